/*
 * Places widgets in one vertical column at a fixed spacing below an origin and hit-tests a point
 * against them, marking the widget that is hit as selected; columns and rows are stored by
 * setLayout but not read here.
 */
package app.game;

import java.util.ArrayList;

public class ListLayout {
    public int originX;
    public int originY;
    public ArrayList<Widget2> items;
    public int columns;
    public int rows;
    public int spacing;

    public ListLayout() {
        this.items = new ArrayList<>();
    }

    public int computeY(int index) {
        // Positions are measured from the first item's y, so an empty list throws; index 3 with
        // spacing 40 and a first y of 100 gives 220.
        return this.items.get(0).y + this.spacing * index;
    }

    public int indexAt(int px, int py) {
        for (int i = 0, count = this.items.size(); i < count; ++i) {
            final Widget2 item = this.items.get(i);
            // Items before the hit are cleared, but items after it keep their old selected flag;
            // clearHover resets them all.
            item.selected = item.containsPoint(px, py);
            if (item.selected) {
                return i;
            }
        }
        return -1;
    }

    public void clearHover() {
        for (int i = 0, count = this.items.size(); i < count; ++i) {
            this.items.get(i).selected = false;
        }
    }

    public void setLayout(int columns, int rows, int spacing) {
        this.columns = columns;
        this.rows = rows;
        this.spacing = spacing;
    }

    public void addItem(final Widget2 item) {
        item.x = this.originX;
        final int size = this.items.size();
        if (size > 0) {
            // Both branches give originY + spacing * size, since a size of 0 yields originY.
            item.y = this.originY + this.spacing * size;
        } else {
            item.y = this.originY;
        }
        this.items.add(item);
    }
}
