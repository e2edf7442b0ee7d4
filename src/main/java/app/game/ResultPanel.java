/*
 * Draws an animated banner in one of two colors: a thin top bar, a white pill with a colored rim,
 * a bottom bar and line, a field of moving dots, and in the middle stages a centered caption. The
 * stage index `current` is kept by the base class and stepped by advance(), and draw() picks the
 * layout from it: stages 0 to 4 widen the shapes, and stages 11 to 14 move their start points
 * right. reset() scatters the dots to random positions and speeds, and advance() moves each one
 * right. setValue() stores the caption number as three digits.
 */
package app.game;

import game.Graphics;
import game.GameLoop;
import game.animation.ScreenEffects;
import app.util.Geometry;

/*
 * Animated result banner; its layout depends on the current stage
 */
public class ResultPanel extends IndexCursor {

    /**
     * Digits of the caption number, filled by setValue(); draw() joins them back into one integer.
     */
    public int ones;
    public int tens;
    public int hundreds;
    /**
     * Per-dot state for 30 dots: x offset, y offset around the banner's center line, x step per
     * advance(), and the dot size passed to ScreenEffects.
     */
    public int[] xs;
    public int[] ys;
    public int[] speeds;
    public int[] frames;
    /**
     * Mode 1 selects the first color and the round caption; any other value selects the second
     * color and the enemy-turn caption.
     */
    public int mode;

    public ResultPanel(int mode) {
        this.mode = mode;
        xs = new int[30];
        ys = new int[30];
        speeds = new int[30];
        frames = new int[30];
    }

    /**
     * Stores the value plus one as hundreds, tens and ones; for example 41 becomes 42, which gives
     * hundreds 0, tens 4 and ones 2.
     */
    public void setValue(int value) {
        if (value + 1 > 999) {
            value = 999;
        }
        value++;
        hundreds = value / 100;
        tens = (value - hundreds * 100) / 10;
        ones = value - hundreds * 100 - tens * 10;
    }

    /**
     * Stage count given to the base class; draw() tells apart stages up to 14.
     */
    @Override
    public int getLimit() {
        return 15;
    }

    /**
     * Works out the geometry for the current stage, then paints back to front: viewport, top bar,
     * pill, bottom bar and line, dots, caption. The banner is centered on offsetY + 160.
     */
    public void draw(Graphics g, int offsetX, int offsetY) {
        int topLineStart = 0;
        int topLineEnd = 0;
        int topBarX = 0;
        int topBarWidth = 0;
        int pillX = 0;
        int pillWidth = 0;
        int bottomBarX = 0;
        int bottomBarWidth = 0;
        int bottomLineStart = 0;
        int bottomLineEnd = 0;
        int color = mode == 1 ? 0x6DE6ED : 0xFF94BF;
        // Stages 0 to 4 grow the widths while every start stays at zero; stages 11 to 14 move the
        // starts right; any other stage keeps the zero defaults here.
        switch (current) {
            case 0:
                topBarX = 20;
                topBarWidth = 40;
                pillWidth = 60;
                bottomBarWidth = 40;
                bottomLineEnd = 20;
                break;
            case 1:
                topBarX = 70;
                topBarWidth = 100;
                pillWidth = 110;
                bottomBarWidth = 90;
                bottomLineEnd = 60;
                break;
            case 2:
                topBarX = 110;
                topBarWidth = 140;
                pillWidth = 170;
                bottomBarWidth = 130;
                bottomLineEnd = 100;
                break;
            case 3:
                topBarX = 160;
                topBarWidth = 180;
                pillWidth = 210;
                bottomBarWidth = 170;
                bottomLineEnd = 150;
                break;
            case 4:
                topBarX = 210;
                topBarWidth = 220;
                pillWidth = 230;
                bottomBarWidth = 220;
                bottomLineEnd = 200;
                break;
            case 11:
                topLineStart = 120;
                topLineEnd = 90;
                pillX = 150;
                bottomBarX = 110;
                bottomLineStart = 80;
                break;
            case 12:
                topLineStart = 200;
                topLineEnd = 150;
                pillX = 240;
                bottomBarX = 160;
                bottomLineStart = 150;
                break;
            case 13:
                topLineStart = 280;
                topLineEnd = 210;
                pillX = 330;
                bottomBarX = 210;
                bottomLineStart = 230;
                break;
            case 14:
                topLineStart = 360;
                topLineEnd = 380;
                pillX = 420;
                bottomBarX = 310;
                bottomLineStart = 300;
                break;
        }
        // From stage 5 on, every width is the full 480, so stages 5 to 10 show the whole banner
        // and stages 11 to 14 only shift the starts.
        if (current > 4) {
            topBarX = 480;
            bottomBarWidth = 480;
            pillWidth = 480;
            topBarWidth = 480;
            bottomLineEnd = 480;
        }
        GameLoop.drawViewport(g);
        ScreenEffects.setColor(g, color);
        // ScreenEffects keeps its settings in static fields, so they are set again on every draw.
        ScreenEffects.time = 0;
        ScreenEffects.delta = 30;
        g.setColor(color);
        int y = offsetY + 160 - 40;
        // The top bar's x is the value returned by Geometry.drawAndOffset, which also receives the
        // top line's endpoints; the bar is 2 px high, 30 px above center.
        g.fillRect(Geometry.drawAndOffset(offsetX, topBarX, g, topLineEnd + offsetX,
                y, y, offsetX, topLineStart), offsetY + 160 - 30, topBarWidth,
                2);
        y = offsetY + 160 - 20;
        g.fillRect(offsetX + pillX, y, pillWidth, 40);

        g.setColor(0xFFFFFF);
        // The white fill is inset 2 px top and bottom, so the color drawn just before it shows as
        // a thin rim along the pill's long edges.
        g.fillRect(offsetX + pillX, y + 2, pillWidth, 40 - 4);
        // 80 by 40 circles round off the ends of the pill.
        g.fillArc(offsetX + pillX - 40, y, 80, 40, 0, 360);
        g.fillArc(offsetX + pillWidth - 40, y, 80, 40, 0, 360);
        g.setColor(color);

        y = offsetY + 160 + 30 - 2;
        g.fillRect(offsetX + bottomBarX, y, bottomBarWidth, 2);
        y = offsetY + 160 + 40 - 1;
        g.drawLine(offsetX + bottomLineStart, y, offsetX + bottomLineEnd, y);

        // A dot whose frames value is zero or less reuses whatever size ScreenEffects.size last
        // held.
        for (int i = 0, size = xs.length; i < size; i++) {
            if (frames[i] > 0) {
                ScreenEffects.size = frames[i];
            }
            ScreenEffects.drawDots(g, xs[i] + offsetX, ys[i] + offsetY + 160);
        }

        // The caption appears only in stages 4 to 11.
        if (current > 3 && current < 12) {
            if (mode == 1) {
                FontRenderer font = ResourceManager.getInstance().getFont(3);
                // The widths of the prefix, number and suffix are summed first so the three pieces
                // can be centered as one line across 480 px.
                int width = font.measureWidth(GameText.battleRoundPrefix + " ");
                // Rebuilds the integer from the digits; for example 0, 4, 2 gives 42.
                int total = 0;
                if (hundreds != 0) {
                    total = hundreds * 100;
                }
                if (tens != 0) {
                    total += tens * 10;
                }
                if (ones != 0) {
                    total += ones;
                }
                int width2 = ResourceManager.getInstance().getFont(4).measureWidth(String.valueOf(total));
                width += width2;
                int width3 = ResourceManager.getInstance().getFont(3).measureWidth(Geometry.newBuilder(" ").append(GameText.battleRoundSuffix).toString());
                width += width3;

                // draw prefix text
                String text = GameText.battleRoundPrefix;
                font = ResourceManager.getInstance().getFont(3);
                text += " ";
                // The line's left edge is IconPainter.offsetX + (480 - width) / 2; x uses
                // IconPainter.offsetX rather than the offsetX argument, while y uses offsetY.
                font.drawText(g, text, IconPainter.offsetX + (480 - width) / 2,
                        offsetY + 160 - 10);

                // draw number
                font = ResourceManager.getInstance().getFont(4);
                String str = String.valueOf(total);
                // The number starts after the prefix width, in font 4, 5 px lower than the prefix.
                font.drawText(g, str, IconPainter.offsetX + (480 - width) / 2
                                + ResourceManager.getInstance().getFont(3).measureWidth(GameText.battleRoundPrefix + " "),
                        offsetY + 160 + 5 - 10);

                // draw suffix text
                font = ResourceManager.getInstance().getFont(3);
                str = Geometry.newBuilder(" ").append(GameText.battleRoundSuffix).toString();
                // The suffix starts after both the prefix and number widths.
                font.drawText(g, str, IconPainter.offsetX + (480 - width) / 2
                                + ResourceManager.getInstance().getFont(3).measureWidth(GameText.battleRoundPrefix + " ")
                                + ResourceManager.getInstance().getFont(4).measureWidth(String.valueOf(total)),
                        offsetY + 160 - 10);
            } else {
                // The enemy-turn caption sits at a fixed x of offsetX + 200 and is not measured.
                ResourceManager.getInstance().getFont(3).drawText(g,
                        GameText.battleEnemyTurn, offsetX + 240 - 40, offsetY + 160 - 10);
            }

        }
    }


    @Override
    public void advance() {
        // The base class steps the stage, then each dot moves right by its own speed; a dot
        // starting at -160 with speed 40 reaches 0 after four steps.
        super.advance();
        for (int i = 0, size = xs.length; i < size; i++) {
            xs[i] += speeds[i];
        }
    }

    @Override
    public void reset() {
        // After the base reset, each dot gets x from -160 to 0 (left of the banner start), y
        // within 20 of center, a speed from 30 to 50 and a size from 4 to 6, all from
        // GameLoop.randomRange.
        super.reset();
        for (int i = 0, size = xs.length; i < size; i++) {
            xs[i] = GameLoop.randomRange(-160, 0);
            ys[i] = GameLoop.randomRange(-20, 20);
            speeds[i] = GameLoop.randomRange(30, 50);
            frames[i] = GameLoop.randomRange(4, 6);
        }
    }

}
