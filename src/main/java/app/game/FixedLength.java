/*
 * Supplies IndexCursor with a fixed limit, the value passed at construction.
 */
package app.game;

public class FixedLength extends IndexCursor
{
    public int value;

    public FixedLength(int value)
    {
        this.value = value;
    }

    @Override
    public int getLimit()
    {
        return value;
    }
}
