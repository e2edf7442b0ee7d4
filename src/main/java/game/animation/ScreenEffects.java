/*
 * Static drawing helpers that share one set of static state. setColor stores base RGB channels,
 * and stepColors offsets them by channelSteps and by a running time advanced by delta, giving the
 * layered dots of drawDots a color gradient. drawIcon cuts a 40-pixel cell out of the status bar
 * image supplied by stage, and drawShadowText outlines text. setColor should come before drawDots
 * so the gradient starts from the chosen color.
 */
package game.animation;

import game.Graphics;
import game.Image;

public class ScreenEffects {

    public static int[] channels = new int[3];
    public static int[] channelSteps = new int[3];
    public static int time;
    public static int delta;
    public static int size = 1;
    public static ScreenEffects.Tag stage;

    /**
     * Rounds a 12-bit fixed-point value to an integer, with halves going away from zero: 6144
     * gives 2, and -6144 gives -2.
     */
    public static int round(int value) {
        return (value >= 0 ? value + '\u0800' : value - '\u0800') >> 12;
    }

    public static final void setSize(int newSize) {
        if (newSize > 0) {
            size = newSize;
        }
    }

    public static final void stepColors(Graphics g) {
        // With delta 0, the paint keeps the color from setColor and time is not advanced.
        if (delta == 0) {
            return;
        }

        time += delta;
        int r = channels[0] + round(channelSteps[0]) + time;
        int gr = channels[1] + round(channelSteps[1]) + time;
        int b = channels[2] + round(channelSteps[2]) + time;

        // Each channel is clamped to 0..255; e.g. red 250 with delta 4 gives 254 on the first
        // call, then 258 clamped to 255 on the second.
        if (r > 255) {
            r = 255;
        } else if (r < 0) {
            r = 0;
        }

        if (gr > 255) {
            gr = 255;
        } else if (gr < 0) {
            gr = 0;
        }

        if (b > 255) {
            b = 255;
        } else if (b < 0) {
            b = 0;
        }

        g.setColorRgb(r, gr, b);
    }

    public static final void drawDots(Graphics g, int x, int y) {
        // time restarts at 0 so each dot begins its gradient from the base color.
        time = 0;
        int radius;
        int decision;
        if (size > 6) {
            int step = 0;
            time = 0;
            decision = 3 - size * 2;

            // midpoint circle, filled with vertical lines
            for (radius = size; step <= radius; ++step) {
                stepColors(g);
                int leftX = x - radius;
                int innerTop = y - step;
                int innerBottom = y + step;
                g.drawLine(leftX, innerTop, leftX, innerBottom);
                int innerLeft = x - step;
                int outerTop = y - radius;
                int outerBottom = y + radius;
                g.drawLine(innerLeft, outerTop, innerLeft, outerBottom);
                int rightX = x + radius;
                g.drawLine(rightX, innerBottom, rightX, innerTop);
                int innerRight = x + step;
                g.drawLine(innerRight, outerBottom, innerRight, outerTop);
                // Midpoint decision: a negative value keeps the radius; otherwise the outer
                // columns move one pixel inward.
                if (decision < 0) {
                    decision += step * 4 + 6;
                } else {
                    decision += (step - radius) * 4 + 10;
                    --radius;
                }
            }
        } else {
            // larger sizes fall through and also draw every smaller pattern
            switch (size) {
                case 1:
                    break;
                case 6:
                    {
                        stepColors(g);
                        g.fillRect(x - 4, y - 2, 9, 5);
                        g.fillRect(x - 2, y - 4, 5, 9);
                        stepColors(g);
                        int left = x - 3;
                        int top = y - 3;
                        g.fillRect(left, top, 7, 7);
                        g.fillRect(left, top, 7, 7);
                    }
                case 5:
                    stepColors(g);
                    g.fillRect(x - 2, y - 2, 5, 5);
                    stepColors(g);
                    g.fillRect(x - 3, y - 1, 7, 3);
                    g.fillRect(x - 1, y - 3, 3, 7);
                case 4:
                    stepColors(g);
                    g.fillRect(x - 2, y - 1, 5, 3);
                    g.fillRect(x - 1, y - 2, 3, 5);
                case 3:
                    stepColors(g);
                    g.fillRect(x - 1, y - 1, 3, 3);
                // Each layer calls stepColors first, so later, smaller layers take later gradient
                // colors; size 3 paints a 3x3 square, a plus and the center pixel across three
                // color steps.
                case 2:
                    stepColors(g);
                    g.fillRect(x, y - 1, 1, 3);
                    g.fillRect(x - 1, y, 3, 1);
                    break;
                // Only sizes of 0 or below reach here, and they draw nothing.
                default:
                    return;
            }
            stepColors(g);
            g.fillRect(x, y, 1, 1);
        }

    }

    public static final void setColor(Graphics g, int rgb) {
        channels[0] = rgb >> 16 & 255;
        channels[1] = rgb >> 8 & 255;
        channels[2] = rgb & 255;
        // OR-ing in the top byte makes the paint fully opaque.
        g.paint.setColor(-16777216 | rgb);
    }

    public static final void drawIcon(Graphics g, int x, int y, int frame) {
        // stage must be set before any call, even one with frame -1.
        Image statusBar = ScreenEffects.stage.getStatusBar();
        // The 40x40 clip stays set after return; frames 1 and 2 shift the image left by 40 or 80
        // pixels so that cell shows through the clip.
        g.setClip(x, y, 40, 40);
        switch (frame) {
            case -1:
                return;
            case 0:
                g.drawImage(statusBar, x, y, 0);
                return;
            case 1:
                x -= 40;
                break;
            case 2:
                x -= 80;
                break;
            default:
                return;
        }

        g.drawImage(statusBar, x, y, 0);
    }

    public static final void drawShadowText(Graphics g, int x, int y, String text, int anchor, int color, int shadowColor) {
        // The shadow is drawn up-left and down-right before the text, and the paint is left at the
        // text color.
        g.paint.setColor(-16777216 | shadowColor);
        g.drawString(text, x - 1, y - 1, anchor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.paint.setColor(-16777216 | color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * The owner of the screen (GameMain), which hands out the status bar image.
     */
    public interface Tag {
        Image getStatusBar();
    }
}
