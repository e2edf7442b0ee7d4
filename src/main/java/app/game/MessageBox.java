/*
 * Draws a fixed panel frame with a caption centred horizontally 240 pixels right of the panel's
 * left edge and 160 below its top.
 */
package app.game;

import game.Graphics;

public class MessageBox extends IndexCursor {
    public String caption;

    public void draw(Graphics g, int x, int y) {
        ResourceManager.getInstance().getAnimationEx(29).drawAt(g, 39, x, y);
        ResourceManager.getInstance().getFont(3).drawText(g, this.caption, x + 240 - ResourceManager.getInstance().getFont(3).measureWidth(this.caption) / 2, y + 160);
    }

    public void setCaption(String caption) {
        // Null becomes an empty string, so draw and measureWidth always receive a string.
        if (caption == null) {
            this.caption = "";
        } else {
            this.caption = caption;
        }
    }

    @Override
    public int getLimit() {
        return 14;
    }
}
