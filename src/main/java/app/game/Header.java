/*
 * Header is a cursor over 16 positions (getLimit) that draws one icon chosen by the current
 * position, plus four horizontal bars for positions 6 to 12. advance and reset first run the
 * superclass step and then forward to each bar, so the bars stay in step with the cursor.
 */
package app.game;

import game.GameLoop;
import game.Graphics;
import game.Image;

public class Header extends IndexCursor {

    public Starfield barOne = new Starfield(15, 10461087);
    public Starfield barTwo = new Starfield(15, 8158332);
    public Starfield barThree = new Starfield(15, 4868682);
    public Starfield barFour = new Starfield(15, 3487029);

    /**
     * The viewport is drawn first, then the four bars 40 pixels apart, starting 80 pixels to the
     * right of x.
     */
    public final void drawBars(Graphics g, int x, int y) {
        GameLoop.drawViewport(g);
        barOne.draw(g, x + 80, y);
        barTwo.draw(g, x + 120, y);
        barThree.draw(g, x + 160, y);
        barFour.draw(g, x + 200, y);
    }

    @Override
    public int getLimit() {
        return 16;
    }

    public void drawIcon(Graphics g, int x, int y) {
        Image image;
        // No break: positions 6 to 12 draw the bars and then fall through to the icon choice
        // below.
        switch (current) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                drawBars(g, x, y);
        }
        // Icon by range: 0–1 uses image 116, 2–3 image 117, 4–12 image 118, and 13 or higher
        // returns with no icon; for example, current 5 picks image 118.
        if (current < 2) {
            image = Game.getInstance().getImage(116);
        } else if (current < 4) {
            image = Game.getInstance().getImage(117);
        } else if (current < 13) {
            image = Game.getInstance().getImage(118);
        } else {
            return;
        }
        // Centred in a 480-wide area using the width of image 116, shifted by IconPainter.offsetX,
        // and drawn 30 pixels above y.
        int drawX = (480 - ResourceManager.getInstance().getImage(116).getWidth()) / 2 + IconPainter.offsetX;
        g.drawImage(image, drawX, y - 30, 0);
    }

    @Override
    public void advance() {
        super.advance();
        barOne.update();
        barTwo.update();
        barThree.update();
        barFour.update();
    }

    @Override
    public void reset() {
        super.reset();
        barOne.reset();
        barTwo.reset();
        barThree.reset();
        barFour.reset();
    }
}
