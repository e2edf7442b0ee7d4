/*
 * Cursor panel drawn in one of two layouts. With no values set, it shows a single boxed title
 * line; after setData, it shows one row per value with its label and item info, 20 pixels apart. A
 * focus marker bobs by 2 pixels, driven by tick, which each draw advances.
 */
package app.game;

import game.Graphics;

public class ListPanel extends IndexCursor {

    public int[] values;
    public int[] labels;

    public String title;
    public int tick;

    public void draw(Graphics g, int dx, int dy) {
        
        if (this.values == null) {

            g.setColor(0x102018);
            g.fillRect(dx + 10, dy + 20, 250, 80);
            ResourceManager.getInstance().getAnimationEx(33).drawAt(g,18, dx, dy);
            ResourceManager.getInstance().getFont(2).drawText(g, GameText.LIST_TITLE, dx + 20 + 40, dy + 20 + 20 + 5);
            ResourceManager.getInstance().getFont(0).drawTextAligned(g, GameText.ITEM_PREFIX + this.title, dx + 20 + 70, dy + 20 + 40 + 3, 120, 20, 2);
            
            if (this.isFocused()) {//游标框

                // When tick % 4 is below 2 the marker sits 2 pixels lower, so it spends two draws
                // down and two up.
                ResourceManager.getInstance().getAnimation(31).drawAt(g,0, dx + 240 - 10, dy + 160 - 120 + (tick % 4 < 2 ? 2 : 0));
            }

        } else {

            int length2 = this.values.length;
            g.setColor(0x102018);
            g.fillRect(dx, dy + 20, 160, 250);
            ResourceManager.getInstance().getAnimationEx(29).drawAt(g,17, dx, dy);
            // labels must be at least as long as values; row i sits at dy + 43 + i * 20.
            for (int i = 0; i < length2; ++i) {
               
                ResourceManager.getInstance().getFont(0).drawText(g, GameText.ITEM_PREFIX + this.labels[i], dx + 20 + 100, dy + 20 + 20 + 3 + i * 20);
                HudPanels.drawItemInfo(g, this.values[i], dx + 20 - 10, dy + 20 + 20 + i * 20);
            }
            
            if (this.isFocused()) {//游标框

                ResourceManager.getInstance().getAnimation(31).drawAt(g,0, dx + 240 - 240 + 120, dy + 160 + 40 + (tick % 4 < 2 ? 2 : 0));
            }
        }
        ++this.tick;
    }

    @Override
    public int getLimit() {
        return 10;
    }

    public void setData(int[] array, int[] list) {

        // clear runs first, so title and tick are reset as well.
        this.clear();
        this.values = array;
        this.labels = list;

        Skill[] buffer = new Skill[this.values.length];
        for (int i = 0; i < this.values.length; ++i) {

            buffer[i] = new Skill(this.values[i]);
        }
        
    }


    public void clear() {
        this.values = null;
        this.labels = null;
        this.title = null;
        this.tick = 0;
    }
}
