/*
 * Draws image 194 when flipped, else 195, centred in a 480 by 320 area at IconPainter's offset (an
 * 80-wide image lands at offsetX + 200), and gives 25 as the cursor limit.
 */
package app.game;

import game.Graphics;

public class CenteredIcon extends IndexCursor {
    public boolean flipped;

    public void draw(Graphics surface) {
        int imageId = flipped ? 194 : 195;
        surface.drawImage(
                ResourceManager.getInstance().getImage(imageId),
                IconPainter.offsetX + (480 - ResourceManager.getInstance().getImage(imageId).getWidth()) / 2,
                IconPainter.offsetY + (320 - ResourceManager.getInstance().getImage(imageId).getHeight()) / 2,
                2
        );
    }

    @Override
    public int getLimit() {
        return 25;
    }

}
