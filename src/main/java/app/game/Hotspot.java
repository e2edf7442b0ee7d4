/*
 * Hit-tests a point against a rectangle offset from left and top.
 */
package app.game;

public class Hotspot {
    public int left;
    public int top;

    public boolean contains(int x, int y) {
        return IconPainter.intersects(x, y, left - 20, top, left + 100, top + 50);
    }
}
