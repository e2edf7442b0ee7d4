/*
 * Paints a splash screen: it fills the area with colour 0, draws fixed image 111, and adds one of
 * images 112 to 115 chosen by frame. The lifecycle hooks are empty.
 */
package app.game;

import game.Graphics;

public class SplashScreen {

    public int frame;

    public SplashScreen() {
        frame = 0;
    }

    public void onShow() {
    }

    public void onTick() {
    }

    public void draw(Graphics g) {
        g.setColor(0);
        // Fills a 490 by 320 area from the IconPainter offsets.
        g.fillRect(IconPainter.offsetX, IconPainter.offsetY, 490, 320);
        g.drawImage(ResourceManager.getInstance().getImage(111), IconPainter.offsetX + 54, IconPainter.offsetY + 69, 0);
        switch (frame) {
            case 0:
                g.drawImage(ResourceManager.getInstance().getImage(112), IconPainter.offsetX + 58, IconPainter.offsetY + 172, 0);
                break;
            case 1:
                g.drawImage(ResourceManager.getInstance().getImage(113), IconPainter.offsetX + 58, IconPainter.offsetY + 172, 0);
                break;
            case 2:
                g.drawImage(ResourceManager.getInstance().getImage(114), IconPainter.offsetX + 58, IconPainter.offsetY + 172, 0);
                break;
            case 3:
                g.drawImage(ResourceManager.getInstance().getImage(115), IconPainter.offsetX + 58, IconPainter.offsetY + 172, 0);
                break;
        }
        // frame advances on every draw call rather than in onTick, cycling 0, 1, 2, 3, 0, so the
        // animation speed follows the draw rate.
        frame = (frame + 1) % 4;
    }

    public void onHide() {
    }
}
