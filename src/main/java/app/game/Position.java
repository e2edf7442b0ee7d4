/*
 * Holds a mutable x, y pair exposed through plain getters.
 */
package app.game;

public class Position
{
    public int x;
    public int y;

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }
}
