package app.game;

import game.CompositeSprite;
import game.Graphics;
import game.Sprite;

/**
 * Draws a sprite after optionally swapping in an image by iconIndex. Mode 1 targets
 * children[frameIndex], which needs a composite sprite and frameIndex set.
 */
public class ItemSlot {
    public Sprite source;
    public int mode;
    public int offset;
    public int frameIndex = -1;
    public int iconIndex = -1;

    public ItemSlot(CompositeSprite sprite) {
        this.source = sprite;
        this.mode = 1;
        this.offset = 0;
    }

    /** A plain sprite, drawn as it is (mode 0, no image swapped in). */
    public ItemSlot(Sprite sprite) {
        this.source = sprite;
    }

    public void draw(Graphics g, int frame, int x, int y) {
        if (this.iconIndex != -1) {
            // mode 0 replaces the whole sprite's image, otherwise only one child's
            if (this.mode == 0) {
                this.source.image = ResourceManager.getInstance().getImage(this.iconIndex);
            } else {
                ((CompositeSprite) this.source).children[this.frameIndex].image = ResourceManager.getInstance().getImage(this.iconIndex);
            }
        }

        this.source.drawTransformed(g, frame, x, y, this.offset);
    }
}
