package app.util;

import app.game.AttackAnimator;
import app.game.FontRenderer;
import app.game.IconPainter;
import app.game.ResourceManager;
import game.Graphics;

import java.io.PrintStream;

/**
 * Small helpers shared by many classes: short coordinate sums, the grid distance between two
 * cells, a labelled debug print, a text draw that hands on the next font, and the play-sound call.
 */
public final class Geometry {

    private Geometry() {
    }

    /** A builder that starts with text, for the debug and label strings. */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /** Appends value to the labelled builder and prints the line on out. */
    public static void printOutOfBounds(StringBuilder label, int value, PrintStream out) {
        out.println(label.append(value).toString());
    }

    /** Plays sound id (a ResourceManager tile) times times; 0 loops it. */
    public static void playSound(int id, int times) {
        ResourceManager.getInstance().getTile(id).play(times);
    }

    /**
     * Grid distance between two cells: the difference of the rows a and b plus the column
     * distance dx that the caller has already made absolute.
     */
    public static int classifyDistance(int a, int b, int dx) {
        // dx must already be non-negative, since only a - b is made absolute here. For example,
        // rows 1 and 3 with dx 2 give 4.
        return Math.abs(a - b) + dx;
    }

    /** a + b + c + d, a position built from an origin and three offsets. */
    public static int offsetX(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    /** a * b + c + d: row a of height b below top c, moved by d. */
    public static int rowPosition(int a, int b, int c, int d) {
        return a * b + c + d;
    }

    /** a * b + c - d: a line that moves b pixels per step a from c, d pixels above it. */
    public static int labelY(int a, int b, int c, int d) {
        // For example, step 3 of 10 pixels from 50, drawn 8 above, gives 3 * 10 + 50 - 8 = 72.
        return a * b + c - d;
    }

    /**
     * Draws text with font at (a + b, y) and returns font nextFont, which the caller draws its
     * next text with.
     */
    public static FontRenderer fitText(int a, int b, FontRenderer font, Graphics g, String text, int y, int nextFont) {
        font.drawText(g, text, a + b, y);
        // The font is fetched after drawing, so this text always uses the passed font, never
        // nextFont.
        return ResourceManager.getInstance().getFont(nextFont);
    }

    /**
     * Draws text with font at (x, a * b + c + d), so a negative d puts it -d pixels above the
     * moving line a * b + c, and returns font nextFont.
     */
    public static FontRenderer drawLabel(int a, int b, int c, int d, FontRenderer font, Graphics g, String text, int x, int nextFont) {
        // d is added here but subtracted in drawFinalLabel, so -4 here lands where 4 does there.
        font.drawText(g, text, x, a * b + c + d);
        return ResourceManager.getInstance().getFont(nextFont);
    }

    /**
     * Draws text with font at (x, labelY(a, b, c, d)), d pixels above the moving line a * b + c,
     * and returns font nextFont.
     */
    public static FontRenderer drawFinalLabel(int a, int b, int c, int d, FontRenderer font, Graphics g, String text, int x, int nextFont) {
        font.drawText(g, text, x, labelY(a, b, c, d));
        return ResourceManager.getInstance().getFont(nextFont);
    }

    /**
     * Draws the horizontal line from (x1, y1) to (a + b, y2) and returns c + d, the coordinate
     * the caller uses next.
     */
    public static int drawAndOffset(int a, int b, Graphics g, int x1, int y1, int y2, int c, int d) {
        // The line is horizontal only when the caller passes equal y1 and y2.
        g.drawLine(x1, y1, a + b, y2);
        return c + d;
    }

    /**
     * The impact of an attack (AttackAnimator.drawBars): the animator's bars drawn c pixels left
     * of a + b, on the line y.
     */
    public static void drawImpact(int a, int b, int c, AttackAnimator animator, Graphics g, int y) {
        // For example, a 100, b 20 and c 8 draw the bars at x 112.
        animator.drawBars(g, a + b - c, y);
    }

    /**
     * One step of a projectile's trail: projectile frame a + b at (x, y), mirrored when flip.
     * Returns c + d, the y the next step starts from.
     */
    public static int drawTrailStep(int a, int b, Graphics g, int x, int y, boolean flip, int c, int d) {
        IconPainter.drawProjectile(g, x, y, flip, a + b);
        // The returned y does not depend on the drawn frame, so the caller can chain it into the
        // next step.
        return c + d;
    }
}
