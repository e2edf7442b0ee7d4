/*
 * Shows a box of centred, typewriter-revealed text over image 167; draw lays it out relative to
 * the given origin each frame, and advance steps the reveal.
 */
package app.game;

import game.Graphics;

public class OverlayPanel
{

    public TextBox overlay = new TextBox(null, 1, 0, 0, 0, 0);

    public OverlayPanel()
    {
        overlay.align = 2;
        overlay.layout();
    }

    public void draw(Graphics g, int x, int y)
    {
        g.drawImage(Game.getInstance().getImage(167), x + 80, y + 100, 0);
        overlay.paddingLeft = x + 100 + 8;
        overlay.paddingTop = y + 130;
        overlay.resize(260, 80);
        overlay.drawWithChildren(g, 0, 0);
    }

    public void setText(String text)
    {
        overlay.setText(text);
        int count = text.length() / 13;
    }

    /**
     * Returns false once the reveal has finished, else steps it one frame.
     */
    public boolean advance()
    {
        if(!overlay.isScrolling())
            return false;
        overlay.update();
        return true;
    }
}
