/*
 * Paints one frame of a full-screen effect, chosen by the inherited current index along one of
 * four paths picked by active and expanded. Without expanded, drawTiles fills stepped black bands
 * in from all four corners; they grow with current when active and shrink when not. With expanded,
 * active frames widen a centre band while two slot sprites close in toward image 193. Inactive
 * expanded frames instead open a letterbox and push the sprites apart. loadImage loads a slot's
 * sprite for drawSlot, getLimit gives the frame count, and releaseImages unloads both sprites.
 */
package app.game;

import game.Graphics;
import game.GameLoop;
import game.Image;

public class ReelPanel extends IndexCursor  {
    /**
     * Together with expanded, picks which of the four frame sets paint draws.
     */
    public boolean active;
    /**
     * Ids passed through IconIds.spriteOf to find the left and right sprites; loadImage, drawSlot
     * and releaseImages all use the same mapping.
     */
    public int leftSlot;
    public int rightSlot;
    public boolean expanded;
    /**
     * Size of one band step in drawTiles. 48 and 32 split the 480 by 320 area into ten steps each
     * way.
     */
    public int tileWidth = 48;
    public int tileHeight = 32;

    /**
     * Loads the sprite image for an id so drawSlot can draw it. An id with no sprite (spriteOf
     * gives -1) is skipped, and a load error is only printed.
     */
    public void loadImage(int id) {
        int iid = IconIds.spriteOf(id);
        if (iid == -1) {
            return;
        }

        try {
            ResourceManager.getInstance().loadImage(iid, null); //load it
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fills use the x and y arguments, the slot sprites use IconPainter's offsets, and image
     * 193 combines IconPainter.offsetX with y.
     */
    public void paint(Graphics g, int x, int y) {
        GameLoop.drawViewport(g);
        if (active) {
            if (expanded) {
                // Centre line of the effect, 140 pixels below y. Each band of height h starts at
                // center - h/2, so frame 8's 48-pixel band covers y + 116 to y + 164.
                int center = 140;
                // Active frames 0 to 23 match the 24 that getLimit gives. The sequence is a thin
                // line, then a band that widens through heights 2, 8, 16, 48, 64 and 80 while the
                // slots close in by 10 pixels per frame from 120 to 10 on each side. The last
                // frames are black with both slots unshifted, and other values draw nothing more.
                switch (current) {
                    case 0:
                    case 1:
                    case 2:
                        g.setColor(0);
                        g.fillRect(x, y, 480, 320);
                        g.setColor(16777215);
                        g.fillRect(x, y + center - 1, 480, 2);
                        return;
                    case 3:
                        g.setColor(0);
                        g.fillRect(x, y, 480, 320);
                        g.setColor(16777215);
                        g.fillRect(x, y + center - 1, 480, 2);
                        drawSlot(g, true, this.leftSlot, -120);
                        drawSlot(g, false, this.rightSlot, 120);
                        // Frame 3 draws image 193 twice, 210 pixels left and 160 right of its
                        // centred position, and returns before the single centred copy.
                        g.drawImage(ResourceManager.getInstance().getImage(193), IconPainter.offsetX + ((480 - ResourceManager.getInstance().getImage(193).getWidth()) / 2) - 210, y + center - (ResourceManager.getInstance().getImage(193).getHeight() >> 1), 0);
                        g.drawImage(ResourceManager.getInstance().getImage(193), IconPainter.offsetX + ((480 - ResourceManager.getInstance().getImage(193).getWidth()) / 2) + 160, y + center - (ResourceManager.getInstance().getImage(193).getHeight() >> 1), 0);
                        return;
                    case 4:
                        g.setColor(0);
                        g.fillRect(x, y, 480, 320);
                        g.setColor(16777215);
                        g.fillRect(x, y + center - 4, 480, 8);
                        drawSlot(g, true, this.leftSlot, -110);
                        drawSlot(g, false, this.rightSlot, 110);
                        break;
                    case 5:
                        g.setColor(0);
                        g.fillRect(x, y, 480, 320);
                        g.setColor(16777215);
                        g.fillRect(x, y + center - 4, 480, 8);
                        drawSlot(g, true, this.leftSlot, -100);
                        drawSlot(g, false, this.rightSlot, 100);
                        break;
                    case 6:
                        g.setColor(0);
                        g.fillRect(x, y, 480, 320);
                        g.setColor(16777215);
                        g.fillRect(x, y + center - 8, 480, 16);
                        drawSlot(g, true, this.leftSlot, -90);
                        drawSlot(g, false, this.rightSlot, 90);
                        break;
                    case 7:
                        g.setColor(0);
                        g.fillRect(x, y, 480, 320);
                        g.setColor(16777215);
                        g.fillRect(x, y + center - 8, 480, 16);
                        drawSlot(g, true, this.leftSlot, -80);
                        drawSlot(g, false, this.rightSlot, 80);
                        break;
                    case 8:
                        g.setColor(0);
                        g.fillRect(x, y, 480, 320);
                        g.setColor(16777215);
                        g.fillRect(x, y + center - 24, 480, 48);
                        drawSlot(g, true, this.leftSlot, -70);
                        drawSlot(g, false, this.rightSlot, 70);
                        break;
                    case 9:
                        g.setColor(0);
                        g.fillRect(x, y, 480, 320);
                        g.setColor(16777215);
                        g.fillRect(x, y + center - 24, 480, 48);
                        drawSlot(g, true, this.leftSlot, -60);
                        drawSlot(g, false, this.rightSlot, 60);
                        break;
                    case 10:
                        g.setColor(0);
                        g.fillRect(x, y, 480, 320);
                        // The band's color changes at frames 10 and 12, along with its height.
                        g.setColor(11184810);
                        g.fillRect(x, y + center - 32, 480, 64);
                        drawSlot(g, true, this.leftSlot, -50);
                        drawSlot(g, false, this.rightSlot, 50);
                        break;
                    case 11:
                        g.setColor(0);
                        g.fillRect(x, y, 480, 320);
                        g.setColor(11184810);
                        g.fillRect(x, y + center - 32, 480, 64);
                        drawSlot(g, true, this.leftSlot, -40);
                        drawSlot(g, false, this.rightSlot, 40);
                        break;
                    case 12:
                        g.setColor(0);
                        g.fillRect(x, y, 480, 320);
                        g.setColor(5526612);
                        g.fillRect(x, y + center - 40, 480, 80);
                        drawSlot(g, true, this.leftSlot, -30);
                        drawSlot(g, false, this.rightSlot, 30);
                        break;
                    case 13:
                        g.setColor(0);
                        g.fillRect(x, y, 480, 320);
                        g.setColor(5526612);
                        g.fillRect(x, y + center - 40, 480, 80);
                        drawSlot(g, true, this.leftSlot, -20);
                        drawSlot(g, false, this.rightSlot, 20);
                        break;
                    case 14:
                        g.setColor(0);
                        g.fillRect(x, y, 480, 320);
                        g.setColor(5526612);
                        g.fillRect(x, y + center - 40, 480, 80);
                        drawSlot(g, true, this.leftSlot, -10);
                        drawSlot(g, false, this.rightSlot, 10);
                        break;
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        g.setColor(0);
                        g.fillRect(x, y, 480, 320); //simply black out the screen
                        drawSlot(g, true, this.leftSlot, 0);
                        drawSlot(g, false, this.rightSlot, 0);
                        break;
                    default:
                        return;
                }
                // Reached by the break cases 4 to 23. Image 193 is centred horizontally against
                // IconPainter.offsetX and vertically on the centre line; an image 100 pixels wide
                // starts 190 pixels right of offsetX.
                g.drawImage(ResourceManager.getInstance().getImage(193), IconPainter.offsetX + ((480 - ResourceManager.getInstance().getImage(193).getWidth()) / 2), y + center - (ResourceManager.getInstance().getImage(193).getHeight() >> 1), 0);
                return;

            } else {
                // Active frames without expanded grow the band pattern as current rises.
                drawTiles(g, x, y, this.current);
                return;
            }
        }
        if (expanded) {
            int center = 140;
            // Inactive frames run the other way. Frames 0 to 2 open a black letterbox around the
            // centre line, and frame 3 fills the screen before drawing the slots. Frames 4 to 11
            // draw only the slots, and 12 to 17 push them apart by doubling shifts from 10 to 320.
            // Frames 18 to 20 draw only two copies of image 193 moving apart, and 21 and above
            // draw nothing after the viewport.
            switch (current) {
                case 0:
                    // Each letterbox opening is centred on y + 140: frame 0 leaves rows 100 to 180
                    // open, frame 1 rows 65 to 215, and frame 2 rows 48 to 232.
                    g.setColor(0);
                    g.fillRect(x, y, 480, 100);
                    g.fillRect(x, y + 100 + 80, 480, 320);
                    drawSlot(g, true, this.leftSlot, 0);
                    drawSlot(g, false, this.rightSlot, 0);
                    break;
                case 1:
                    g.setColor(0);
                    g.fillRect(x, y, 480, 65);
                    g.fillRect(x, y + 65 + 150, 480, 320);
                    drawSlot(g, true, this.leftSlot, 0);
                    drawSlot(g, false, this.rightSlot, 0);
                    break;
                case 2:
                    g.setColor(0);
                    g.fillRect(x, y, 480, 48);
                    g.fillRect(x, y + 48 + 184, 480, 320);
                    drawSlot(g, true, this.leftSlot, 0);
                    drawSlot(g, false, this.rightSlot, 0);
                    break;
                case 3:
                    g.setColor(16777215);
                    g.fillRect(x, y, 480, 320);
                    drawSlot(g, true, this.leftSlot, 0);
                    drawSlot(g, false, this.rightSlot, 0);
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    drawSlot(g, true, this.leftSlot, 0);
                    drawSlot(g, false, this.rightSlot, 0);
                    break;
                case 12:
                    drawSlot(g, true, this.leftSlot, -10);
                    drawSlot(g, false, this.rightSlot, 10);
                    break;
                case 13:
                    drawSlot(g, true, this.leftSlot, -20);
                    drawSlot(g, false, this.rightSlot, 20);
                    break;
                case 14:
                    drawSlot(g, true, this.leftSlot, -40);
                    drawSlot(g, false, this.rightSlot, 40);
                    break;
                case 15:
                    drawSlot(g, true, this.leftSlot, -80);
                    drawSlot(g, false, this.rightSlot, 80);
                    break;
                case 16:
                    drawSlot(g, true, this.leftSlot, -160);
                    drawSlot(g, false, this.rightSlot, 160);
                    break;
                case 17:
                    // At a shift of 320 the slots sit 320 pixels out from their anchors. Two
                    // copies of image 193 replace the centred one, which this case skips by
                    // returning.
                    drawSlot(g, true, this.leftSlot, -320);
                    drawSlot(g, false, this.rightSlot, 320);
                    g.drawImage(ResourceManager.getInstance().getImage(193), IconPainter.offsetX + ((480 - ResourceManager.getInstance().getImage(193).getWidth()) / 2) - 130, y + center - (ResourceManager.getInstance().getImage(193).getHeight() >> 1), 0);
                    g.drawImage(ResourceManager.getInstance().getImage(193), IconPainter.offsetX + ((480 - ResourceManager.getInstance().getImage(193).getWidth()) / 2) + 80, y + center - (ResourceManager.getInstance().getImage(193).getHeight() >> 1), 0);
                    return;
                case 18:
                    // Frames 18 to 20 widen the gap between the two copies: -150/+100, then
                    // -190/+140, then -250/+200 from the centred position.
                    g.drawImage(ResourceManager.getInstance().getImage(193), IconPainter.offsetX + ((480 - ResourceManager.getInstance().getImage(193).getWidth()) / 2) - 150, y + center - (ResourceManager.getInstance().getImage(193).getHeight() >> 1), 0);
                    g.drawImage(ResourceManager.getInstance().getImage(193), IconPainter.offsetX + ((480 - ResourceManager.getInstance().getImage(193).getWidth()) / 2) + 100, y + center - (ResourceManager.getInstance().getImage(193).getHeight() >> 1), 0);
                    return;
                case 19:
                    g.drawImage(ResourceManager.getInstance().getImage(193), IconPainter.offsetX + ((480 - ResourceManager.getInstance().getImage(193).getWidth()) / 2) - 190, y + center - (ResourceManager.getInstance().getImage(193).getHeight() >> 1), 0);
                    g.drawImage(ResourceManager.getInstance().getImage(193), IconPainter.offsetX + ((480 - ResourceManager.getInstance().getImage(193).getWidth()) / 2) + 140, y + center - (ResourceManager.getInstance().getImage(193).getHeight() >> 1), 0);
                    return;
                case 20:
                    g.drawImage(ResourceManager.getInstance().getImage(193), IconPainter.offsetX + ((480 - ResourceManager.getInstance().getImage(193).getWidth()) / 2) - 250, y + center - (ResourceManager.getInstance().getImage(193).getHeight() >> 1), 0);
                    g.drawImage(ResourceManager.getInstance().getImage(193), IconPainter.offsetX + ((480 - ResourceManager.getInstance().getImage(193).getWidth()) / 2) + 200, y + center - (ResourceManager.getInstance().getImage(193).getHeight() >> 1), 0);
                    return;
                default:
                    return;
            }
            g.drawImage(ResourceManager.getInstance().getImage(193), IconPainter.offsetX + ((480 - ResourceManager.getInstance().getImage(193).getWidth()) / 2), y + center - (ResourceManager.getInstance().getImage(193).getHeight() >> 1), 0);

        } else {
            // Inactive frames without expanded shrink the pattern. With the limit of 12, current 0
            // gives 12 rows and current 12 gives none.
            drawTiles(g, x, y, getLimit() - this.current);
        }
    }

    /**
     * Draws multiplier rows of black bands into each corner, row i being tileWidth * (multiplier -
     * i) wide, so bands shorten away from the top and bottom edges; with multiplier 3 the widths
     * are 144, 96 and 48. Top rows start at y + i*tileHeight and bottom rows at y + 320 -
     * i*tileHeight. A zero or negative multiplier draws nothing.
     */
    public final void drawTiles(Graphics g, int x, int y, int multiplier) {
        for (int i = 0; i < multiplier; i++) {
            GameLoop.drawViewport(g);
            g.setColor(0);
            g.fillRect(x, y + (i * this.tileHeight), this.tileWidth * (multiplier - i), this.tileHeight);
            GameLoop.drawViewport(g);
            g.setColor(0);
            g.fillRect(x + 480 - (this.tileWidth * (multiplier - i)), y + (i * this.tileHeight), this.tileWidth * (multiplier - i), this.tileHeight);
            GameLoop.drawViewport(g);
            g.setColor(0);
            g.fillRect(x, y + 320 - (i * this.tileHeight), this.tileWidth * (multiplier - i), this.tileHeight);
            GameLoop.drawViewport(g);
            g.setColor(0);
            g.fillRect(x + 480 - (this.tileWidth * (multiplier - i)), y + 320 - (i * this.tileHeight), this.tileWidth * (multiplier - i), this.tileHeight);
        }
    }

    /**
     * Draws a slot sprite with its y at IconPainter.offsetY + 320. Its x is based at offsetX + 70
     * for the left slot or offsetX + 420 for the right, minus IconIds.offsetOf(slot). The offsetX
     * parameter is the frame's shift, not IconPainter.offsetX, and negative values move the sprite
     * left. A slot with no sprite id, or whose image getImage returns as null, is skipped.
     */
    public void drawSlot(Graphics g, boolean left, int slot, int offsetX) {
        if (IconIds.spriteOf(slot) != -1) {
            Image img = ResourceManager.getInstance().getImage(IconIds.spriteOf(slot));
            if (img != null) {
                g.drawImage(img, (left ? (IconPainter.offsetX + 70) : (IconPainter.offsetX + 420)) - IconIds.offsetOf(slot) + offsetX, IconPainter.offsetY + 320, 36);
            }
        }
    }

    /**
     * getLimit reads expanded, so this also switches the frame count between 12 and 24.
     */
    public void setState(boolean active, boolean expanded) {
        this.active = active;
        this.expanded = expanded;
    }

    @Override
    public int getLimit() {
        return expanded ? 24 : 12;
    }

    /**
     * Unloads the sprite ids of both slots, the same ids that loadImage fills, and then calls
     * System.gc.
     */
    public void releaseImages() {
        ResourceManager.getInstance().unloadImage(IconIds.spriteOf(this.leftSlot));
        ResourceManager.getInstance().unloadImage(IconIds.spriteOf(this.rightSlot));
        System.gc();
    }
}
