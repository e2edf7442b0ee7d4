/*
 * Draws the box as width / cellSize side-by-side columns, each cellSize wide and full height; any
 * leftover width stays undrawn, and a cellSize of 0 throws ArithmeticException.
 */
package app.game;

import game.Graphics;

public class TileGrid extends HitBox {
    public int cellSize;

    public void setOffset(int offset) {
    }

    @Override
    public void draw(Graphics g) {
        g.setColor(65535);
        int cells = this.width / this.cellSize;

        for (int col = 0; col < cells; ++col) {
            g.drawRect(
                this.x + this.cellSize * col,
                this.y,
                this.cellSize,
                this.height
            );
        }
    }
}
