/*
 * Turns touches into scroll offsets and row picks for a list of Skill rows, 150 pixels wide and 40
 * pixels per row, starting at column originX. scrollBy follows drags across the full 320-pixel
 * height, while onTouch maps a tap to a row index or, in expanded mode, to the 40-pixel header
 * above the rows. The hit areas are computed from top, drawOffset, itemCount and items, which the
 * caller sets.
 */
package app.game;

public class ItemMenu2 {
    public int scrollY;
    public int top;
    public int originX;
    public FlingScroller touchState;
    public int touchX;
    public int touchY;
    public int dragDistance;
    public boolean dragged;
    public int delta;
    public int slack;
    public int selectedIndex = -1;
    public boolean hasSelection;
    public int drawOffset;
    public boolean expanded;
    public boolean inHeader;
    public Skill[] items;
    public int itemCount;

    {
        touchState = new FlingScroller();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    public void setItems(Skill[] items) {
        this.items = items;
    }

    /**
     * The first drag inside the column only sets dragged; later calls add distance while scrollY +
     * distance stays strictly between -slack and 0, else they return true without moving. With
     * slack 200 and scrollY -50, a distance of -30 gives -80, while +60 is refused.
     */
    public boolean scrollBy(float distance) {
        touchX = GameScreen.touchX;
        touchY = GameScreen.touchY;
        if (!IconPainter.intersects(touchX, touchY, originX, 0, 0 + originX + 150, 320)) {
            dragged = false;
            return dragged;
        } else {
            dragDistance = (int) distance;
            if (dragged) {
                delta = dragDistance;
                if (top + scrollY + delta <= top - slack || top + scrollY + delta >= top) {
                    return true;
                }

                scrollY += delta;
            }

            dragged = true;
            return dragged;
        }
    }

    public boolean onTouch(int x, int y) {
        touchX = x;
        touchY = y;
        touchState.finished = true;
        if (expanded) {
            if (IconPainter.intersects(touchX, touchY, originX, top + drawOffset, 0 + originX + 150, top + drawOffset + 0 + 40)) {
                inHeader = true;
                hasSelection = false;
                selectedIndex = -1;
                return hasSelection;
            }

            if (!IconPainter.intersects(touchX, touchY, originX, top + drawOffset + 40, 0 + originX + 150, itemCount * 40 + top + drawOffset + 40)) {
                inHeader = false;
                selectedIndex = -1;
                hasSelection = false;
                return hasSelection;
            }

            // Rows start 40 pixels below the header: with top 20 and drawOffset 0, touchY 145
            // selects (145 - 60) / 40 = 2.
            selectedIndex = (touchY - (top + drawOffset + 40)) / 40;
            // This early return keeps the computed selectedIndex and leaves hasSelection as it
            // was.
            if (selectedIndex >= itemCount) {
                return false;
            }

            if (items == null || items[selectedIndex] == null) {
                inHeader = false;
                selectedIndex = -1;
                hasSelection = false;
                return hasSelection;
            }
        } else {
            if (!IconPainter.intersects(touchX, touchY, originX, top + drawOffset, originX + 150, top + drawOffset + itemCount * 40)) {
                inHeader = false;
                selectedIndex = -1;
                hasSelection = false;
                return hasSelection;
            }

            selectedIndex = (touchY - (top + drawOffset)) / 40;
            if (selectedIndex >= itemCount) {
                return false;
            }

            if (items == null || items[selectedIndex] == null) {
                inHeader = false;
                selectedIndex = -1;
                hasSelection = false;
                return hasSelection;
            }
        }

        hasSelection = true;
        inHeader = false;
        return hasSelection;
    }

    public boolean isHeader() {
        return inHeader;
    }
}
