/*
 * Holds hit-testing and drag-scroll state for a vertical list of 40-pixel rows in a 150-pixel-wide
 * column starting at left. setGroup picks a row of a shared int table, and that row's length
 * becomes count, which bounds select and contains. select turns a touch y into a row index.
 * scrollBy reads the current touch from GameScreen and shifts scrollOffset while the touch stays
 * in the column.
 */
package app.game;

public class ScrollList {
    public int left;
    public int top;
    public boolean hovered;
    public int selected = -1;
    public int mouseX;
    public int mouseY;
    public int scrollOffset;
    public boolean dragging;
    public int dragDelta;
    public int count;
    public int lastDelta;
    public int headerHeight;
    public int scrollLimit;
    public int row;
    public int[][] table;

    public int getSelected() {
        return this.selected;
    }

    /**
     * Reads the given column of the table row chosen by the last setGroup call.
     */
    public int getCell(int column) {
        return this.table[this.row][column];
    }

    public void setGroup(int row, int[][] table) {
        this.row = row;
        this.count = table[this.row].length;
        this.table = table;
    }

    /**
     * The column test for scrolling spans y 0 to 320 whatever top is. The offset moves only on a
     * call made while dragging is already set from the previous call, and only if top + offset +
     * delta stays strictly between top - scrollLimit and top. With top 50, limit 100, offset -20
     * and delta -30, the new top is 0, which lies in (-50, 50), so the offset becomes -50.
     */
    public boolean scrollBy(float delta) {
        int sign = delta > 0.0F ? 1 : delta == 0.0F ? 0 : -1;
        this.mouseX = GameScreen.touchX;
        this.mouseY = GameScreen.touchY;
        boolean inside;
        if (IconPainter.intersects(this.mouseX, this.mouseY, this.left, 0, this.left + 150, 320)) {
            this.lastDelta = (int) delta;
            if (this.dragging) {
                this.dragDelta = this.lastDelta;
                int newTop = this.top + this.scrollOffset + this.dragDelta;
                if (newTop > this.top - this.scrollLimit && newTop < this.top) {
                    this.scrollOffset += this.dragDelta;
                }
            }

            inside = true;
        } else {
            inside = false;
        }

        this.dragging = inside;
        return this.dragging;
    }

    public boolean select(int x, int y) {
        this.mouseX = x;
        this.mouseY = y;
        // Rows begin below the header. With top 60, header 20 and y 125, the row is 45 / 40 = 1; a
        // row index of count or more is rejected.
        boolean inside = IconPainter.intersects(this.mouseX, this.mouseY, this.left, this.top + this.headerHeight, this.left + 150, this.count * 40 + (this.top + this.headerHeight));
        if (inside) {
            // rows are 40 pixels high
            this.selected = (this.mouseY - (this.top + this.headerHeight)) / 40;
            if (this.selected >= this.count) {
                return false;
            }

            this.hovered = true;
        } else {
            this.selected = -1;
            this.hovered = false;
        }

        return this.hovered;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    /**
     * Uses the same rectangle as select but changes no state.
     */
    public boolean contains(int x, int y) {
        return IconPainter.intersects(x, y, this.left, this.top + this.headerHeight, this.left + 150, this.count * 40 + (this.top + this.headerHeight));
    }
}
