/*
 * Axis-aligned box at x, y of size width by height whose point tests go through
 * IconPainter.intersects, with the far corner at x + width, y + height; updateHover also keeps the
 * result in hovered for isHovered.
 */
package app.game;

import game.Graphics;

public class HitBox {
    public boolean hovered;
    public int height;
    public int width;
    public int x;
    public int y;

    public void draw(Graphics g) {
    }

    public boolean isHovered() {
        return this.hovered;
    }

    // Tests whether the point lies within the box bounds
    public boolean contains(int px, int py) {
        return IconPainter.intersects(px, py, this.x, this.y,
            this.x + this.width, this.y + this.height);
    }

    public boolean updateHover(int px, int py) {
        this.hovered = IconPainter.intersects(px, py, this.x, this.y,
            this.x + this.width, this.y + this.height);
        return this.hovered;
    }
}
