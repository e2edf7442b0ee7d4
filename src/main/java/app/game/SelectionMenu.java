/*
 * Shows a row of skill icons and maps pointer positions to an index in that row. Icon i sits at
 * itemX + 30 * i, itemY with a 20 by 20 hit box, a layout shared by draw(), isOverItem() and
 * select(). selected holds the chosen index, or -1 for none, and next() and previous() cycle it
 * with wrap-around.
 */
package app.game;

import game.Graphics;

public class SelectionMenu {

    public int selected;
    public Skill[] items;
    public static final int itemX = 70 + IconPainter.offsetX;
    public static final int itemY = 100 + IconPainter.offsetY + 5;

    public SelectionMenu() {
        ResourceManager.getInstance().getAnimationEx(31);
        selected = -1;
    }

    public void draw(Graphics g) {
        if (items.length == 0) {
            return;
        }
        for (int i = 0, size = items.length; i < size; i++) {
            HudPanels.drawIconAt(g, items[i].skillId, itemX + i * 30, itemY);
        }
    }

    public boolean isOverItem(int x, int y) {
        for (int i = 0, size = items.length; i < size; i++) {
            if (IconPainter.intersects(x, y, itemX + i * 30, itemY, itemX + i
                    * 30 + 20, itemY + 20)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the first icon whose box holds the point and remembers it, and a miss resets to -1; a
     * point at itemX + 35 lands in icon 1, whose box runs from itemX + 30 to itemX + 50.
     */
    public int select(int x, int y) {
        for (int i = 0, size = items.length; i < size; i++) {
            if (IconPainter.intersects(x, y, itemX + i * 30, itemY, itemX + i
                    * 30 + 20, itemY + 20)) {
                selected = i;
                return selected;
            }
        }
        selected = -1;
        return selected;
    }

    public int getSelectedIndex() {
        return selected;
    }

    public Skill[] getSkills() {
        return items;
    }

    public void setItems(Skill[] magics) {
        items = magics;
    }

    public void setSelected(int index) {
        selected = index;
    }

    /**
     * Wraps from the last index to 0; it needs at least one item, since taking the modulo of a
     * zero length throws ArithmeticException.
     */
    public void next() {
        selected++;
        selected %= items.length;
    }

    public void previous() {
        selected--;
        if (selected < 0) {
            selected = items.length - 1;
        }
    }
}
