/*
 * Holds a vertical list of options: setBounds and setup give the area and row sizes, touch turns a
 * tap into a selected row index, and drawOption draws one of four shop labels.
 */
package app.game;

import game.Graphics;

public class OptionMenu {


    public int originX, originY, width, height, rowHeight;

    public String[] labels;

    public boolean hit;

    public int selectedIndex, lastIndex = -1, left;

    public int offsets[] = {0, 19, 36, 52, 68, 80, 0};

    public int getSelected() {
        return selectedIndex;
    }

    public void select(int index) {
        selectedIndex = index;
        lastIndex = selectedIndex;
    }

    public void setBounds(int x, int y, int w, int h) {
        originX = x;
        originY = y;
        width = w;
        height = h;
    }

    public void setup(int l, int rh, String[] l2) {
        left = l;
        rowHeight = rh;
        labels = l2;
    }

    public void drawOption(Graphics graphics, int index, int l, int yOffset) {
        FontRenderer f = null;
        // Indices 0 to 3 each draw one shop label with font 3 at (l, yOffset); any other index
        // draws nothing.
        switch (index) {
            case 0:
                f = ResourceManager.getInstance().getFont(3);
                f.drawTextWidth(graphics, GameText.shopExchange, l, yOffset, 3);
                break;
            case 1:
                f = ResourceManager.getInstance().getFont(3);
                f.drawTextWidth(graphics, GameText.shopStorage, l, yOffset, 3);
                break;
            case 2:
                f = ResourceManager.getInstance().getFont(3);
                f.drawTextWidth(graphics, GameText.shopStore, l, yOffset, 3);
                break;
            case 3:
                f = ResourceManager.getInstance().getFont(3);
                f.drawTextWidth(graphics, GameText.shopPawnshop, l, yOffset, 3);
                break;
        }
    }


    public boolean touch(int x, int y) {
        // The hit area is height times rowHeight tall, while the row index divides by height
        // alone: with originY 100 and height 30, a tap at y 175 selects row 2.
        if (IconPainter.intersects(x, y, originX, originY, originX + width, originY + height * rowHeight)) {
            selectedIndex = (y - originY) / height;
            lastIndex = selectedIndex;
            hit = true;
        } else
            hit = false;
        return this.hit;
    }


    /**
     * Leaves selectedIndex as it is; only hit and lastIndex are cleared.
     */
    public void clearSelection() {
        hit = false;
        lastIndex = -1;
    }

}
