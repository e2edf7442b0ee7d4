/*
 * Draws the strike and arrow effects of a battle round by passing an FX id and a frame to
 * IconPainter.drawEffectFrame. That method places the frame in the shared effects animation 32 and
 * draws nothing for a frame outside the effect's run, so callers can pass a raw frame offset
 * unchecked; flip draws the effect mirrored.
 */
package app.game;

import game.Graphics;

/**
 * The weapon strikes and missiles that AttackAnimator draws over the target: each is a run of
 * frames of the effects animation that IconPainter lays out (IconPainter.drawEffectFrame).
 */
public class BannerRenderer {

    public static void drawSlash(Graphics g, int x, int y, boolean flip, int frame) {
        // The slash's run is 6 frames starting at animation frame 1, so frame 2 draws animation
        // frame 3 and frame 6 draws nothing.
        IconPainter.drawEffectFrame(g, IconPainter.FX_SLASH, frame, x, y, flip);
    }

    public static void drawPowerSlash(Graphics g, int x, int y, boolean flip, int frame) {
        // The power slash's 8 frames start at animation frame 15: 1, plus 6 slash frames and 8
        // double-slash frames.
        IconPainter.drawEffectFrame(g, IconPainter.FX_POWER_SLASH, frame, x, y, flip);
    }

    public static void drawCut(Graphics g, int x, int y, boolean flip, int frame) {
        IconPainter.drawEffectFrame(g, IconPainter.FX_CUT, frame, x, y, flip);
    }

    public static void drawChop(Graphics g, int x, int y, boolean flip, int frame) {
        IconPainter.drawEffectFrame(g, IconPainter.FX_CHOP, frame, x, y, flip);
    }

    public static void drawStab(Graphics g, int x, int y, boolean flip, int frame) {
        IconPainter.drawEffectFrame(g, IconPainter.FX_STAB, frame, x, y, flip);
    }

    public static void drawPowerThrust(Graphics g, int x, int y, boolean flip, int frame) {
        IconPainter.drawEffectFrame(g, IconPainter.FX_POWER_THRUST, frame, x, y, flip);
    }

    public static void drawSpear(Graphics g, int x, int y, boolean flip, int frame) {
        IconPainter.drawEffectFrame(g, IconPainter.FX_SPEAR, frame, x, y, flip);
    }

    public static void drawLunge(Graphics g, int x, int y, boolean flip, int frame) {
        IconPainter.drawEffectFrame(g, IconPainter.FX_LUNGE, frame, x, y, flip);
    }

    public static void drawClaw(Graphics g, int x, int y, boolean flip, int frame) {
        IconPainter.drawEffectFrame(g, IconPainter.FX_CLAW, frame, x, y, flip);
    }

    public static void drawPowerClaw(Graphics g, int x, int y, boolean flip, int frame) {
        IconPainter.drawEffectFrame(g, IconPainter.FX_POWER_CLAW, frame, x, y, flip);
    }

    public static void drawThrustFlash(Graphics g, int x, int y, boolean flip) {
        // The thrust flash's run is one frame long, so frame 0 is the only frame it has.
        IconPainter.drawEffectFrame(g, IconPainter.FX_THRUST_FLASH, 0, x, y, flip);
    }

    public static void drawArrow(Graphics g, int x, int y, boolean flip, int frame) {
        // The arrow's 6 frames start at animation frame 97; the frames carry the flight from the
        // point the caller gives.
        IconPainter.drawEffectFrame(g, IconPainter.FX_ARROW, frame, x, y, flip);
    }

    /** The sword arc of AttackAnimator.drawCell; a strong attack draws it two or three times side by side. */
    public static void drawFrame(Graphics g, int x, int y, boolean flip, int frame) {
        // The arc's 6 frames start at animation frame 87: 1, plus the 86 frames of the thirteen
        // strike runs before it.
        IconPainter.drawEffectFrame(g, IconPainter.FX_ARC, frame, x, y, flip);
    }
}
