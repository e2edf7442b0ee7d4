/*
 * Stacks widgets vertically below a movable origin, spacing each by its own height plus 5 pixels,
 * and shifts every placed widget when the origin moves.
 */
package app.game;

import java.util.ArrayList;

public class ItemList2 {
    public int originX;
    public int originY;
    public ArrayList<Widget2> items;

    public ItemList2() {
        this.items = new ArrayList<>();
    }

    public void clearItems() {
        for (int i = 0, count = this.items.size(); i < count; ++i) {
            // Items are hidden before removal so that any remaining reference to them no longer
            // draws.
            this.items.get(i).visible = false;
        }
        this.items.clear();
    }

    public void setOrigin(int x, int y) {
        for (int i = 0, count = this.items.size(); i < count; ++i) {
            // Each item keeps its offset from the origin: an item at x 30 with origin 10 moved to
            // 50 lands at 70.
            this.items.get(i).x = this.items.get(i).x - this.originX + x;
            this.items.get(i).y = this.items.get(i).y - this.originY + y;
        }
        this.originX = x;
        this.originY = y;
    }

    public void addItem(Widget2 item) {
        item.x = this.originX;
        // The new item's own height sets the step, so a third item of height 20 gets originY + 50.
        item.y = (item.height + 5) * this.items.size() + this.originY;
        item.visible = true;
        this.items.add(item);
    }
}
