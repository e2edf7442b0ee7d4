package app.game;

import game.Graphics;
import game.GameLoop;
import game.Sprite;

/**
 * The origin of the 480x320 logical screen on the real screen, point-in-rectangle tests, and
 * small painters shared by the screens.
 */
public class IconPainter {

    /** Width and height of the logical screen every layout is written for. */
    public static final int LOGICAL_WIDTH = 480;
    public static final int LOGICAL_HEIGHT = 320;

    /**
     * Left and top of the logical screen: the 480x320 area is centred on the real screen, so on
     * a 800x480 screen it starts at (160, 80). Set by setScreenSize before any screen is built.
     */
    public static int offsetX;
    public static int offsetY;

    /** Frames of the sideways slide of the two fighters in a battle round. */
    public static int lastFrame = 5;

    /** Top and bottom colours of the selection bar that drawColorGradient fills. */
    public static int colorA = 0xF0D070;
    public static int colorB = 0x906010;

    /**
     * Frame counter of the battle exchange, stepped once per frame by the battle states
     * (stepOffsets), for painters that move with the exchange.
     */
    public static int exchangeTick;

    /** Debug names of the computer player's modes (TacticsPlanner ranks 1 to 5). */
    public static final String[] AI_LABELS = {"NONE", "STAY", "REACH", "CHARGE", "GOTO", "SUPPORT"};

    /**
     * Centres the logical screen on a screen of the given size. A screen smaller than 480x320
     * gives a negative origin, which crops the edges evenly.
     */
    public static void setScreenSize(int width, int height) {
        // Integer division drops the odd pixel: a width of 801 gives 160, leaving the extra column
        // on the right. A width of 470 gives -5.
        offsetX = (width - LOGICAL_WIDTH) / 2;
        offsetY = (height - LOGICAL_HEIGHT) / 2;
    }

    /** Whether point (px, py) lies in the rectangle from (left, top) to (right, bottom). */
    public static boolean intersects(int px, int py, int left, int top, int right, int bottom) {
        // All four edges count as inside: with left 0 and right 10, px 10 matches, so the test
        // covers 11 columns.
        return px >= left && px <= right && py >= top && py <= bottom;
    }

    /** Draws text in font fontIndex at (x, y). */
    public static void drawText(Graphics g, int fontIndex, String text, int x, int y) {
        ResourceManager.getInstance().getFont(fontIndex).drawText(g, text, x, y);
    }

    // ---- Battle effect painters (AttackAnimator) ----
    // Every attack effect is a run of frames in one animation, EFFECTS. Its frame 0 is the hit
    // flash that AttackAnimator draws itself at (x - 50, y - 50); the runs follow it in the order
    // of the FX_ ids, EFFECT_FRAMES[id] frames each. A painter is given a frame of its run; a frame
    // before the run or past its end draws nothing, so the callers pass "animId - start" as it is.
    // flip mirrors the effect, which then points left, at the unit drawn on the left.

    /** The animation that holds the battle effects. */
    public static final int EFFECTS = 32;

    public static final int FX_SLASH = 0;
    public static final int FX_DOUBLE_SLASH = 1;
    public static final int FX_POWER_SLASH = 2;
    public static final int FX_CUT = 3;
    public static final int FX_CHOP = 4;
    public static final int FX_STAB = 5;
    public static final int FX_THRUST = 6;
    public static final int FX_POWER_THRUST = 7;
    public static final int FX_SPEAR = 8;
    public static final int FX_SWING = 9;
    public static final int FX_LUNGE = 10;
    public static final int FX_CLAW = 11;
    public static final int FX_POWER_CLAW = 12;
    public static final int FX_ARC = 13;
    public static final int FX_FLASH = 14;
    public static final int FX_GLOW = 15;
    public static final int FX_SPARK = 16;
    public static final int FX_THRUST_FLASH = 17;
    public static final int FX_ARROW = 18;
    public static final int FX_PROJECTILE = 19;
    public static final int FX_BOLT = 20;
    public static final int FX_METEOR = 21;
    public static final int FX_IMPACT = 22;
    public static final int FX_LATE_IMPACT = 23;
    public static final int FX_PILLAR = 24;
    public static final int FX_BURST = 25;
    public static final int FX_SHOCKWAVE = 26;
    public static final int FX_RING = 27;
    public static final int FX_WAVE = 28;
    public static final int FX_BEAM = 29;
    public static final int FX_VORTEX = 30;
    public static final int FX_STORM = 31;
    public static final int FX_BLAST = 32;
    public static final int FX_LIGHTNING = 33;
    public static final int FX_TORNADO = 34;
    public static final int FX_AURA = 35;
    public static final int FX_HALO = 36;
    public static final int FX_FLARE = 37;
    public static final int FX_SYMBOL = 38;
    public static final int FX_STROBE = 39;
    public static final int FX_SWEEP = 40;
    public static final int FX_GLYPH = 41;
    public static final int FX_BADGE = 42;
    public static final int FX_FIGURE = 43;
    public static final int FX_BUBBLES = 44;
    public static final int FX_BACKDROP = 45;
    public static final int FX_GROUND_PAIR = 46;
    public static final int FX_GROUND = 47;

    /** Frames in each effect's run, indexed by the FX_ ids. */
    public static final int[] EFFECT_FRAMES = {
        6, 8, 8, 6, 6, 6, 6, 8, 6, 6, 6, 6, 8, 6,   // strikes: slash .. power claw, arc
        1, 1, 1, 1,                                  // flash, glow, spark, thrust flash
        6, 6, 6, 10,                                 // arrow, projectile, bolt, meteor
        6, 6,                                        // impact, late impact
        8, 8, 8, 10, 8, 8, 8, 8, 8, 6, 10, 8, 5, 8,  // spells: pillar .. flare
        6, 6, 6,                                     // symbol, strobe, sweep
        5, 5, 7, 6,                                  // glyph, badge, figure, bubbles
        1, 2, 2                                      // backdrop, ground under both, ground under one
    };

    /** First frame of each run in EFFECTS; the runs follow the hit flash one after another. */
    public static final int[] EFFECT_START = new int[EFFECT_FRAMES.length];

    static {
        // Runs start at frame 1 because frame 0 is the hit flash. Slash starts at 1, double slash
        // at 7 and power slash at 15. The 48 runs total 293 frames, so EFFECTS must hold at least
        // 294 frames.
        int first = 1;
        for (int i = 0; i < EFFECT_FRAMES.length; i++) {
            EFFECT_START[i] = first;
            first += EFFECT_FRAMES[i];
        }
    }

    /** Draws frame of effect fx's run at (x, y), mirrored when flip; nothing outside the run. */
    public static void drawEffectFrame(Graphics g, int fx, int frame, int x, int y, boolean flip) {
        // A negative frame, including the -1 from repeatingFrame, draws nothing. An fx outside
        // 0..47 throws ArrayIndexOutOfBoundsException.
        if (frame < 0 || frame >= EFFECT_FRAMES[fx]) {
            return;
        }
        Sprite effects = ResourceManager.getInstance().getAnimation(EFFECTS);
        if (flip) {
            // Transform 2 draws the frame mirrored.
            effects.drawTransformed(g, EFFECT_START[fx] + frame, x, y, 2);
        } else {
            effects.drawAt(g, EFFECT_START[fx] + frame, x, y);
        }
    }

    /** Frame of an effect that starts at frame start of the round and then repeats every period frames. */
    public static int repeatingFrame(int animId, int start, int period) {
        // With start 2 and period 8, animId 10 gives 0 and animId 13 gives 3. The wave and halo
        // periods equal their runs (8 and 5), so their loops have no gap.
        return animId < start ? -1 : (animId - start) % period;
    }

    // Strikes, drawn over the target from the frame the weapon meets it.

    public static void drawDoubleSlash(Graphics g, int x, int y, boolean flip, int frame) {
        // The double slash run has 8 frames.
        drawEffectFrame(g, FX_DOUBLE_SLASH, frame, x, y, flip);
    }





    public static void drawThrust(Graphics g, int x, int y, boolean flip, int frame) {
        drawEffectFrame(g, FX_THRUST, frame, x, y, flip);
    }



    public static void drawSwing(Graphics g, int x, int y, boolean flip, int frame) {
        drawEffectFrame(g, FX_SWING, frame, x, y, flip);
    }





    // One-frame flashes at the weapon's tip, shown while the caller's window lasts.
    public static void drawFlash(Graphics g, int x, int y, boolean flip) {
        // Flash, glow and spark are one-frame runs, so only frame 0 exists.
        drawEffectFrame(g, FX_FLASH, 0, x, y, flip);
    }

    public static void drawGlow(Graphics g, int x, int y, boolean flip) {
        drawEffectFrame(g, FX_GLOW, 0, x, y, flip);
    }

    public static void drawSpark(Graphics g, int x, int y, boolean flip) {
        drawEffectFrame(g, FX_SPARK, 0, x, y, flip);
    }


    // Missiles; the frames of a run carry the flight, the caller gives the starting point.

    public static void drawProjectile(Graphics g, int x, int y, boolean flip, int frame) {
        // Projectile and bolt have 6 frames; the meteor has 10.
        drawEffectFrame(g, FX_PROJECTILE, frame, x, y, flip);
    }

    public static void drawBolt(Graphics g, int x, int y, boolean flip, int frame) {
        drawEffectFrame(g, FX_BOLT, frame, x, y, flip);
    }

    public static void drawMeteor(Graphics g, int x, int y, boolean flip, int frame) {
        drawEffectFrame(g, FX_METEOR, frame, x, y, flip);
    }

    // Impacts of a spell on the target (AttackAnimator.drawSparkles).
    public static void drawImpact(Graphics g, int x, int y, boolean flip, int frame) {
        drawEffectFrame(g, FX_IMPACT, frame, x, y, flip);
    }

    public static void drawLateImpact(Graphics g, int x, int y, boolean flip, int frame) {
        drawEffectFrame(g, FX_LATE_IMPACT, frame, x, y, flip);
    }

    // Spells. Those given the round's raw animId time themselves, as their cast sounds do.
    public static void drawPillar(Graphics g, int x, int y, boolean flip, int frame) {
        drawEffectFrame(g, FX_PILLAR, frame, x, y, flip);
    }

    /**
     * Unlike the strike painters, this one takes the frame before x and y, and the burst is never
     * mirrored.
     */
    public static void drawBurst(Graphics g, int frame, int x, int y) {
        drawEffectFrame(g, FX_BURST, frame, x, y, false);
    }

    public static void drawShockwave(Graphics g, int x, int y, boolean flip, int frame) {
        drawEffectFrame(g, FX_SHOCKWAVE, frame, x, y, flip);
    }

    /** The ring opens at frame 10, with the spell's cast sound. */
    public static void drawRing(Graphics g, int animId, int x, int y) {
        // The ring's 10 frames play over animId 10..19.
        drawEffectFrame(g, FX_RING, animId - 10, x, y, false);
    }

    /** A wave rolls every 8 frames from frame 2, with the sounds at 2, 10, 18 and 26. */
    public static void drawWave(Graphics g, int animId, int x, int y, boolean flip) {
        drawEffectFrame(g, FX_WAVE, repeatingFrame(animId, 2, 8), x, y, flip);
    }

    public static void drawBeam(Graphics g, int x, int y, boolean flip, int frame) {
        drawEffectFrame(g, FX_BEAM, frame, x, y, flip);
    }

    /**
     * The frame comes before x here as well.
     */
    public static void drawVortex(Graphics g, int frame, int x, int y, boolean flip) {
        drawEffectFrame(g, FX_VORTEX, frame, x, y, flip);
    }

    /** The storm starts at frame 11, the first frame its caller draws anything. */
    public static void drawStorm(Graphics g, int animId, int x, int y, boolean flip) {
        // The storm's 8 frames play over animId 11..18.
        drawEffectFrame(g, FX_STORM, animId - 11, x, y, flip);
    }

    /** The blast starts at frame 19, the first frame its caller draws it. */
    public static void drawBlast(Graphics g, int animId, int x, int y, boolean flip) {
        // The blast's 8 frames play over animId 19..26.
        drawEffectFrame(g, FX_BLAST, animId - 19, x, y, flip);
    }

    /**
     * Lightning over the width x height box that runs from x toward the target (left when flip)
     * and up from the line y; it strikes from frame 20, with the sounds at 20, 22 and 24.
     */
    public static void drawLightning(Graphics g, int animId, int x, int y, int width, int height, boolean flip) {
        int dir = flip ? -1 : 1;
        // The effect is anchored at the box's centre: width 100 and height 60 give x + 50 (x - 50
        // when flipped) and y - 30. Its 6 frames play over animId 20..25.
        drawEffectFrame(g, FX_LIGHTNING, animId - 20, x + dir * width / 2, y - height / 2, flip);
    }

    public static void drawTornado(Graphics g, int x, int y, boolean flip, int frame) {
        drawEffectFrame(g, FX_TORNADO, frame, x, y, flip);
    }

    /** With loop set the aura keeps cycling once its run has played. */
    public static void drawAura(Graphics g, int frame, int x, int y, boolean flip, boolean loop) {
        // The aura run has 8 frames, so looping frame 9 gives 1 and frame 8 gives 0. Frames of 0
        // or below pass through unchanged, so a negative frame still draws nothing.
        drawEffectFrame(g, FX_AURA, loop && frame > 0 ? frame % EFFECT_FRAMES[FX_AURA] : frame, x, y, flip);
    }

    /** The halo pulses every 5 frames from frame 2, with the sounds at 2, 7, 12 and 17. */
    public static void drawHalo(Graphics g, int animId, int x, int y, boolean flip) {
        drawEffectFrame(g, FX_HALO, repeatingFrame(animId, 2, 5), x, y, flip);
    }

    /** With loop set the flare keeps cycling once its run has played. */
    public static void drawFlare(Graphics g, int frame, int x, int y, boolean flip, boolean loop) {
        // The flare run also has 8 frames and loops the same way.
        drawEffectFrame(g, FX_FLARE, loop && frame > 0 ? frame % EFFECT_FRAMES[FX_FLARE] : frame, x, y, flip);
    }

    /**
     * The spell's symbol under the caster: it cycles through frameCount frames of its run; a
     * spell with no frame count shows the first one still.
     */
    public static void drawSymbol(Graphics g, int x, int y, boolean flip, int frameIndex, int frameCount) {
        // frameCount > 0 guards the modulo. A frameCount above the symbol's 6-frame run leaves its
        // extra frames blank.
        drawEffectFrame(g, FX_SYMBOL, frameCount > 0 ? frameIndex % frameCount : 0, x, y, flip);
    }

    /**
     * An effect that crosses distance pixels from x toward the target (left when flip) over the
     * frames of its run, then stays there cycling.
     */
    public static void drawTravelling(Graphics g, int fx, int frameIndex, int x, int distance, int y, boolean flip) {
        if (frameIndex < 0) {
            return;
        }
        // The run must have at least two frames or the division by last fails. Strobe and sweep
        // have 6, so last is 5.
        int last = EFFECT_FRAMES[fx] - 1;
        int step = frameIndex < last ? frameIndex : last;
        int dir = flip ? -1 : 1;
        // With distance 100, frame 2 draws at x + 40. From frame 5 on, it stays at x + 100 while
        // the frame keeps cycling through the run.
        drawEffectFrame(g, fx, frameIndex % EFFECT_FRAMES[fx], x + dir * distance * step / last, y, flip);
    }

    public static void drawStrobe(Graphics g, int frameIndex, int x, int distance, int y, boolean flip) {
        drawTravelling(g, FX_STROBE, frameIndex, x, distance, y, flip);
    }

    public static void drawFrame(Graphics g, int frameIndex, int x, int distance, int y, boolean flip) {
        drawTravelling(g, FX_SWEEP, frameIndex, x, distance, y, flip);
    }

    // Result marks of AttackAnimator.drawPanel: the block glyph, the iron-wall badge, the
    // armor-break figure and the stun bubbles.
    public static void drawGlyph(Graphics g, int x, int y, int frame, boolean flip) {
        drawEffectFrame(g, FX_GLYPH, frame, x, y, flip);
    }

    public static void drawShadedBadge(Graphics g, int x, int y, boolean flip, int frame) {
        drawEffectFrame(g, FX_BADGE, frame, x, y, flip);
    }

    public static void drawFigure(Graphics g, int x, int y, boolean flip, int frame) {
        drawEffectFrame(g, FX_FIGURE, frame, x, y, flip);
    }

    public static void drawBubbles(Graphics g, int x, int y, int frame) {
        drawEffectFrame(g, FX_BUBBLES, frame, x, y, false);
    }

    // The battle scene under the two units: the backdrop, then the ground they stand on. The
    // ground frame is the terrain variant: 0 plain, 1 when the defender stands on terrain -57 to
    // -59 (Battle.defAttackDamage). The units stand at x + 120 and x + 360 on the line y.

    /** The backdrop of the 480x320 battle scene whose top left is (x, y). */
    public static void drawBackdrop(Graphics g, int x, int y) {
        drawEffectFrame(g, FX_BACKDROP, 0, x, y, false);
    }

    /** One stretch of ground under both units, for units standing next to each other. */
    public static void drawTogether(Graphics g, int x, int y, int terrain) {
        // x + 240 is the middle of the 480 scene, between the units at 120 and 360. The pair run
        // has 2 frames, so a terrain value other than 0 or 1 draws nothing.
        drawEffectFrame(g, FX_GROUND_PAIR, terrain, x + 240, y, false);
    }

    /** The ground under the left unit, for units apart. */
    public static void drawFirst(Graphics g, int x, int y, int terrain) {
        // The single ground run also has 2 frames.
        drawEffectFrame(g, FX_GROUND, terrain, x + 120, y, false);
    }

    /** The ground under the right unit, for units apart. */
    public static void drawSecond(Graphics g, int x, int y, int terrain) {
        drawEffectFrame(g, FX_GROUND, terrain, x + 360, y, false);
    }

    /**
     * Fills the rectangle with a vertical gradient from colorTop on the first row to colorBottom
     * on the last.
     */
    public static void drawColorGradient(Graphics g, int x, int y, int width, int height, int colorTop, int colorBottom) {
        for (int row = 0; row < height; row++) {
            // share runs from 0 on the first row to 256 on the last, so both end colours are
            // exact. With height 5 the values are 0, 64, 128, 192 and 256. A height of 1 takes the
            // top colour and avoids dividing by 0.
            int share = height > 1 ? row * 256 / (height - 1) : 0;
            // Only the low 24 bits are read, as 0xRRGGBB; any higher bits are dropped.
            int red = blend(colorTop >> 16 & 0xFF, colorBottom >> 16 & 0xFF, share);
            int green = blend(colorTop >> 8 & 0xFF, colorBottom >> 8 & 0xFF, share);
            int blue = blend(colorTop & 0xFF, colorBottom & 0xFF, share);
            g.setColor(red << 16 | green << 8 | blue);
            g.fillRect(x, y + row, width, 1);
        }
    }

    private static int blend(int from, int to, int share) {
        // Worked: from 240 to 144 at share 128 gives 240 + (-96 * 128 / 256) = 192.
        return from + (to - from) * share / 256;
    }

    /** Draws small marker icon index (0 points right, 1 left) of the marker animation 31. */
    public static void drawIcon(Graphics g, int index, int x, int y) {
        ResourceManager.getInstance().getAnimation(31).drawAt(g, index, x, y);
    }

    /** Draws the icon of effect (a tag id) from the tag icons, animation 42. */
    public static void drawBadge2(Graphics g, int effect, int x, int y) {
        // Tag t is drawn as frame t - 1.
        ResourceManager.getInstance().getAnimation(42).drawAt(g, IconIds.getIcon(effect), x, y);
    }

    /**
     * Draws the nine stat gains of a level up, in GrowthTable's stat order, three to a row: the
     * stat's name in font 2 and "+gain" in font valueFont.
     */
    public static void drawStats(Graphics g, int[] gains, int x, int y, int valueFont) {
        String[] names = {GameText.statHp, GameText.statStrength, GameText.statWisdom,
            GameText.statDexterity, GameText.statAgility, GameText.statDefense,
            GameText.statResistance, GameText.statLuck, GameText.statAp};
        GameLoop.drawViewport(g);
        for (int i = 0; i < gains.length && i < names.length; i++) {
            // Stats are laid out three columns 100 pixels apart and rows 20 apart: the fifth stat
            // (index 4) sits at (x + 100, y + 20). The loop stops at the shorter of gains and the
            // nine names.
            int cellX = x + i % 3 * 100;
            int cellY = y + i / 3 * 20;
            drawText(g, 2, names[i], cellX, cellY);
            drawText(g, valueFont, "+" + gains[i], cellX + 50, cellY);
        }
    }

    /** The debug name of computer mode value. */
    public static String labelFor(int value) {
        // Values outside 0..5 show as the bare number, so -1 shows "-1".
        return value >= 0 && value < AI_LABELS.length ? AI_LABELS[value] : String.valueOf(value);
    }

    /** Steps the exchange frame counter; the battle states call it once per frame. */
    public static void stepOffsets() {
        exchangeTick++;
    }

    /**
     * Draws the label of the item being used, a 200x30 box centred on centerX with its middle at
     * y: the item's icon and name, or GameText.labelNone for itemId -1.
     */
    public static void drawSlotLabel(Graphics g, int centerX, int y, int itemId) {
        GameLoop.drawViewport(g);
        // The box spans centerX - 100 to centerX + 100 and y - 15 to y + 15.
        int left = centerX - 100;
        int top = y - 15;
        g.setColor(0x101828);
        g.fillRect(left, top, 200, 30);
        g.setColor(0xFFFFFF);
        g.drawRect(left, top, 200, 30);
        FontRenderer font = ResourceManager.getInstance().getFont(2);
        if (itemId == -1) {
            font.drawTextAligned(g, GameText.labelNone, left, top, 200, 30, 2);
            return;
        }
        // The icon is inset 5 pixels. The name fills the rest: from left + 40 over 155 pixels,
        // ending 5 pixels before the right edge.
        HudPanels.drawIconAt(g, itemId, left + 5, top + 5);
        String name = app.data.Platform.table.getName(itemId);
        // An item with no name in the table shows its icon alone.
        if (name != null) {
            font.drawTextAligned(g, name, left + 40, top, 155, 30, 1);
        }
    }
}
