/*
 * Draws a list of text rows with the selected row highlighted, in one of five layouts chosen by
 * mode. Rows are 20 pixels high, and the block width is columns * 20 + 20, centred at x plus half
 * that width. Callers fill rowLabels, tags, title and selectedRow through the public fields before
 * calling draw. The constructor only stores columns and mode, and a mode outside 1–5 draws
 * nothing.
 */
package app.game;

import app.util.Geometry;
import game.GameLoop;
import game.Graphics;
import game.animation.ScreenEffects;

public class ItemList {

    public String title;
    public int columns;
    /**
     * Used only by mode 5: the labels wrap into a new column every rowsPerColumn rows, with
     * columns columnWidth pixels apart.
     */
    public int rowsPerColumn = 15;
    public int columnWidth = 150;
    public int mode;
    public String[] rowLabels;
    public int[] tags;
    public int selectedRow;

    /**
     * The middle argument is not stored. rowsPerColumn and columnWidth keep their defaults of 15
     * and 150.
     */
    public ItemList(int columns, int ignored, int mode) {
        this.columns = columns;
        this.mode = mode;
    }

    public void draw(Graphics g, int x, int y) {
        // Example: with columns 8, width is 180, halfWidth is 90 and centerX is x + 90.
        int width = columns * 20 + 20;
        int halfWidth = width >> 1;
        int centerX = x + halfWidth;
        String[] labels;
        switch (mode) {
            // Mode 1: a gradient bar behind the selected row, centred labels, and an outline
            // rectangle. With columns 8 and x 0, the bar spans 20 to 160 and the outline spans 10
            // to 170.
            case 1:
                GameLoop.drawViewport(g);
                int listTop = y + 10;
                int selectedY = selectedRow * 20 + listTop;
                int left = centerX - halfWidth;
                IconPainter.drawColorGradient(g, left + 20, selectedY, columns * 20 - 20, 20, IconPainter.colorA, IconPainter.colorB);
                labels = rowLabels;
                if (labels != null) {
                    for (int row = 0; row < labels.length; row++) {
                        Game.getInstance().getFont(2).drawTextWidth(g, rowLabels[row], centerX, row * 20 + listTop, 10);
                    }
                }
                g.setColor(8759001);
                left += 10;
                g.drawRect(left, selectedY, columns * 20, 20);
                break;
            // Mode 2: the bar's position and width come from Geometry.rowPosition. Icons 1 and 0
            // mark the selected row, at x - 20 on the left and at x + width - 10 on the right.
            case 2:
                IconPainter.drawColorGradient(g, x + 10, Geometry.rowPosition(selectedRow, 20, y + 5, 5), Geometry.rowPosition(columns, 20, -10, 4), 19, IconPainter.colorA, IconPainter.colorB);
                g.setColor(16711680);
                labels = rowLabels;
                if (labels != null) {
                    for (int row = 0; row < labels.length; row++) {
                        Game.getInstance().getFont(2).drawTextWidth(g, rowLabels[row], centerX, row * 20 + y + 10, 10);
                    }
                }

                int arrowTop = y + 10;
                IconPainter.drawIcon(g, 1, x - 20, selectedRow * 20 + arrowTop);
                IconPainter.drawIcon(g, 0, x + width - 10, selectedRow * 20 + arrowTop);
                break;
            // Mode 3: an optional title, with rows starting 50 pixels below y. When tags is set,
            // each label is drawn aligned beside a tag icon at x + 10; otherwise labels are
            // centred.
            case 3:
                GameLoop.drawViewport(g);
                if (title != null) {
                    Game.getInstance().getFont(2).drawTextAligned(g, title, x, y + 10, width + 20, 30, 2);
                }

                IconPainter.drawColorGradient(g, centerX - halfWidth + 10, y + (selectedRow * 20 + 50), (columns + 1) * 20 - 10, 20, IconPainter.colorA, IconPainter.colorB);
                labels = rowLabels;
                if (labels != null) {
                    for (int row = 0; row < labels.length; row++) {
                        if (tags != null) {
                            ResourceManager.getInstance().getFont(2).drawTextAligned(g, rowLabels[row], Geometry.offsetX(x, 10, 20, 10), row * 20 + (y + 50), 100, 20, 9);
                        } else {
                            Game.getInstance().getFont(2).drawTextWidth(g, rowLabels[row], (width - 20 >> 1) + (x + 10 + 20), row * 20 + (y + 50), 10);
                        }
                    }
                }

                int[] values = tags;
                if (values != null) {
                    // The number of icons follows tags.length, not rowLabels.length.
                    for (int row = 0; row < values.length; row++) {
                        HudPanels.drawIconAt(g, tags[row], x + 10, row * 20 + (y + 50));
                    }
                }

                IconPainter.drawIcon(g, 1, x - 20, y + (selectedRow * 20 + 50));
                break;
            // Mode 4: exactly two lines, rowLabels[0] and rowLabels[1], 40 pixels apart at x + 50.
            // There is no null or length check, so at least two labels are needed.
            case 4:
                GameLoop.drawViewport(g);
                FontRenderer font = ResourceManager.getInstance().getFont(2);
                String firstLine = rowLabels[0];
                int lineY = y + 0;
                int lineX = x + 50;
                font.drawTextWidth(g, firstLine, lineX, lineY, 10);
                Game.getInstance().getFont(2).drawTextWidth(g, rowLabels[1], lineX, lineY + 40, 10);
                break;
            case 5:
                GameLoop.drawViewport(g);
                labels = rowLabels;
                if (labels != null) {
                    for (int row = 0; row < labels.length; row++) {
                        int column = row / rowsPerColumn;
                        int line = row % rowsPerColumn;
                        ScreenEffects.drawShadowText(g, column * columnWidth + centerX, y + 10 + line * 20, rowLabels[row], 17, 16777215, 0);
                    }
                }

                // The selected row is redrawn with a different last argument and then outlined.
                // This step reads rowLabels[selectedRow] without the null check the loop has, so
                // selectedRow must be a valid index.
                int selectedColumn = selectedRow / rowsPerColumn;
                int selectedLineY = selectedRow % rowsPerColumn * 20 + (y + 10);
                ScreenEffects.drawShadowText(g, columnWidth * selectedColumn + centerX, selectedLineY, rowLabels[selectedRow], 17, 16777215, 6710886);
                g.setColor(8759001);
                g.drawRect(selectedColumn * columnWidth + (centerX - halfWidth + 10), selectedLineY, columns * 20, 20);
        }

    }
}
