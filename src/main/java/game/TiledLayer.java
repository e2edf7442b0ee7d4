/*
 * Draws the visible part of a grid of tiles stored row-major in cells, where -1 marks an empty
 * cell. paint works out which columns and rows fall inside the parent's clip window and clamps
 * them to the grid. It then draws each non-empty cell in one of two ways. In liveMode 1 it cuts a
 * region out of image at the tile's recorded coordinates. In liveMode 2 it asks sprite to draw the
 * tile as a frame. Any other liveMode draws nothing. orientation 1 walks each row from right to
 * left instead of left to right.
 */
package game;

public class TiledLayer extends Sprite2 {

    public Image     image;
    public int       cellWidth;
    public int       cellHeight;
    public int       columns;
    public int       rows;
    public int[]     cells;
    public int       orientation;
    public int       baseXOffset;
    public int       baseYOffset;
    public WrappedSprite sprite;
    public int       liveMode;
    public String    label;
    public int[]     tileXCoords;
    public int[]     tileYCoords;
    public int       tileSpacingX;
    public int       tileSpacingY;
    public int       tilePaddingX;
    public int       tilePaddingY;

    @Override
    public void paint(Graphics g) {
        // Compute visible tile range
        int xOffset = parent.originX - this.x - this.tilePaddingX;
        int yOffset = parent.originY - this.y - this.tilePaddingY;
        // The window starts at the parent's origin, taken relative to this layer and widened by
        // the padding. It spans the parent's clip size plus padding and base offset. All values
        // are pixels.
        int xRange  = xOffset + parent.clipWidth  + this.tilePaddingX + this.baseXOffset;
        int yRange  = yOffset + parent.clipHeight + this.tilePaddingY + this.baseYOffset;

        // Clamping the start at zero keeps startCol and startRow non-negative when the layer
        // begins inside the window.
        if (xOffset < 0) xOffset = 0;
        if (yOffset < 0) yOffset = 0;

        // Clamping the end at the grid's pixel size keeps the draw loops from indexing past the
        // last column or row.
        if (xRange > columns * cellWidth)  xRange = columns * cellWidth;
        if (yRange > rows    * cellHeight) yRange = rows    * cellHeight;

        int startCol = xOffset                / cellWidth;
        int startRow = yOffset                / cellHeight;
        // The start uses floor division and the end uses ceiling division, so partly visible cells
        // are still drawn. With cellWidth 16 and a window from 40 to 140, startCol is 2 and endCol
        // is (140 + 15) / 16 = 9, which covers columns 2 to 8.
        int endCol   = (xRange + cellWidth  - 1) / cellWidth;
        int endRow   = (yRange + cellHeight - 1) / cellHeight;

        // Nothing is drawn when the window starts past the grid's right or bottom edge.
        if (columns <= startCol || rows <= startRow || endCol < 0 || endRow < 0)
            return;

        // Extra shift applied to sprite-drawn tiles when the range starts before the first tile
        int shiftX = 0;
        int shiftY = 0;
        if (startCol < 0) { shiftX = -startCol * cellWidth;  startCol = 0; }
        if (startRow < 0) { shiftY = -startRow * cellHeight; startRow = 0; }

        // endCol and endRow are exclusive bounds, and these lines keep them within the grid.
        if (columns < endCol) endCol = columns;
        if (rows    < endRow) endRow = rows;

        // An empty or inverted range draws nothing.
        if (endCol < startCol) return;
        if (endRow < startRow) return;

        switch (liveMode) {
            case 0:
            default:
                return;

            case 1:
                for (int row = startRow; row < endRow; row++) {
                    if (this.orientation == 1) {
                        // idx starts at the row-major index of the row's last visible cell and
                        // steps down as col moves left. Tiles further left are therefore painted
                        // over their right-hand neighbours.
                        int idx = columns * row + endCol - 1;
                        for (int col = endCol; --col >= startCol; idx--) {
                            int tile = cells[idx];
                            if (tile != -1) {
                                // The source region is enlarged by tileSpacingX/Y, and the
                                // destination moves up and left by the same amount. The extra
                                // margin lands above and left of the cell, while the region's
                                // right and bottom edges still meet the cell's.
                                g.drawRegion(image, tileXCoords[tile], tileYCoords[tile],
                                        cellWidth + tileSpacingX, cellHeight + tileSpacingY, 0,
                                        cellWidth * col + x - tileSpacingX,
                                        cellHeight * row + y - tileSpacingY, 20);
                            }
                        }
                    } else {
                        // In the left-to-right walk, idx starts at the row's first visible cell
                        // and advances with col.
                        int idx = columns * row + startCol;
                        for (int col = startCol; col < endCol; col++, idx++) {
                            int tile = cells[idx];
                            if (tile != -1) {
                                g.drawRegion(image, tileXCoords[tile], tileYCoords[tile],
                                        cellWidth + tileSpacingX, cellHeight + tileSpacingY, 0,
                                        cellWidth * col + x - tileSpacingX,
                                        cellHeight * row + y - tileSpacingY, 20);
                            }
                        }
                    }
                }
                return;

            case 2:
                for (int row = startRow; row < endRow; row++) {
                    if (this.orientation == 1) {
                        int idx = columns * row + endCol - 1;
                        for (int col = endCol; --col >= startCol; idx--) {
                            int tile = cells[idx];
                            // The cell value serves as the sprite frame index, drawn at the cell's
                            // pixel position plus shiftX/shiftY.
                            if (-1 != tile)
                                sprite.drawAt(g, tile, x + shiftX + cellWidth * col, y + shiftY + cellHeight * row);
                        }
                    } else {
                        int idx = columns * row + startCol;
                        for (int col = startCol; col < endCol; col++, idx++) {
                            int tile = cells[idx];
                            if (-1 != tile)
                                sprite.drawAt(g, tile, x + shiftX + cellWidth * col, y + shiftY + cellHeight * row);
                        }
                    }
                }
                return;
        }
    }
}
