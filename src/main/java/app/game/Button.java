/*
 * Draws a button icon or a framed text label with images, sprites and fonts fetched from the
 * ResourceManager singleton, and keeps a rectangle set by setBounds that contains tests points
 * against.
 */
package app.game;

import game.Graphics;

public class Button {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean hovered;

    public void drawIcon(Graphics g, int x, int y) {
        g.drawImage(ResourceManager.getInstance().getImage(168), x, y, 0);
    }

    public void drawLabel(Graphics g, String text, int frame, int x, int y) {
        ResourceManager.getInstance().getSprite(29, false).drawAt(g, frame, x, y);
        // The text is centred in a fixed 60 by 30 box measured from the label's top-left corner,
        // so a text 40 pixels wide is drawn at x + 10.
        ResourceManager.getInstance().getFont(2).drawText(g, text, x + (60 - ResourceManager.getInstance().getFont(2).measureWidth(text)) / 2, y + (30 - ResourceManager.getInstance().getFont(2).getHeight()) / 2);
    }

    public void setBounds(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
    }

    public boolean contains(int px, int py) {
        // Edges are exclusive, so a point on the border counts as outside; the result is also
        // stored in hovered.
        return this.hovered = (px > this.x && px < this.x + this.width && py > this.y && py < this.y + this.height);
    }
}
