package app.game;

import app.common.Geometry;
import app.data.Platform;
import game.Graphics;
import java.util.Vector;

/**
 * Draws the two units of the current attack for one animation frame, then the hit effect and
 * result values over the target. The frame can also hand the turn on. Most placement rules live in
 * drawSlots.
 */
public class AttackAnimator extends Panel {
    public boolean actionLocked;
    public boolean autoPlay;
    public Battle battle;
    public int cursorX;
    public int cursorY;
    public int phase;

    public Vector labels = new Vector();
    public Vector events = new Vector();
    public ShapeAnimator animator = new ShapeAnimator();
    public int baseY = Layout.offsetY;

    // Draws both units for the given frame of the current attack, then the hit effect over the target.
    public final void drawSlots(Graphics state, int xPos, int yPos, int frame, boolean mirrored) {
        // The caller's row is kept as baseY, so later drawing in this panel uses the same row as
        // the last frame.
        this.baseY = yPos;
        // In this method "defender" names whichever unit is drawn as the target. Several branches
        // reassign it to the attacker on the other side's turn, so check which branch you are in
        // before reading a draw call.
        Squad defender = battle.getOtherUnit();
        Squad attacker = battle.getFrontUnit();
        int[] defPos = defender.getPosition();
        int[] attPos = attacker.getPosition();
        boolean flipDefault = false;
        // Only the x distance is taken as an absolute value; Geometry.distance receives the raw y
        // values. Any distance over 1 counts as ranged, and this flag picks the ranged or close
        // variant of each animation.
        int dx = Math.abs(defPos[0] - attPos[0]);
        int ranged;
        if (Geometry.distance(defPos[1], attPos[1], dx) > 1) {
            ranged = 1;
        } else {
            ranged = 0;
        }
        // The weapon level and selected skill come from the defender on a side turn and from the
        // attacker otherwise. Every branch below keys off this level, so both units must have a
        // selected skill.
        int weaponLevel;
        Skill skill;
        if (battle.isSideTurn()) {
            weaponLevel = defender.getData().getLevel();
            skill = defender.getSelected();
        } else {
            weaponLevel = attacker.getData().getLevel();
            skill = attacker.getSelected();
        }
        // The skill id is passed to Platform.getSkillType, and for levels 16 to 18 two ids are
        // tested directly. A level whose skill type is not accepted draws no units at all.
        int effect = skill.getSkillId();
        int targetBase;
        // Each nested labeled block is a shared tail. A case fills in the coordinates it needs and
        // then breaks to the label whose tail finishes the drawing. Breaking to a label runs every
        // statement after that block, outward up to "drawn", so moving a statement between blocks
        // changes several cases at once.
        drawn: {
            // Reaching the end of noAttack means no level matched or a level 0/1 attack ran off
            // its script. In that case targetBase becomes 0 and the effect is drawn at xPos
            // itself.
            noAttack: {
                // Breaking to skip leaves both units undrawn this frame, but targetBase keeps its
                // value, so the effect still lands over the target.
                skip: {
                    boolean userFlip;
                    int userX;
                    int userY;
                    Squad user;
                    drawUser: {
                        userAtY: {
                            userAtBase: {
                                int actorX;
                                int actorY;
                                int actorFrame;
                                Squad actor;
                                boolean actorFlip;
                                drawActor: {
                                    actorAtBase: {
                                        int actorBase;
                                        int targetX;
                                        int targetFrame;
                                        boolean targetFlip;
                                        targetFramed: {
                                            targetSet: {
                                                actorZeroFrame: {
                                                    actorRaised: {
                                                        int lastX;
                                                        lastTarget: {
                                                            frameOne: {
                                                                // The breaks inside this switch depend on the labels
                                                                // above. A case that only sets coordinates must end
                                                                // in a labeled break, or control falls into the
                                                                // shared tails.
                                                                byLevel: switch (weaponLevel) {
                                                                    // Levels 0 and 1 animate only when it is the side's
                                                                    // turn; otherwise they break to noAttack. These
                                                                    // levels step on tick, not on frame.
                                                                    case 0:
                                                                    case 1:
                                                                        if (battle.isSideTurn()) {
                                                                            // The argument false here, and true on the other
                                                                            // side's turn in later branches, selects the unit's
                                                                            // facing before any drawing happens.
                                                                            attacker.updateAnimation(false);
                                                                            shot: {
                                                                                int hitX;
                                                                                int hitY;
                                                                                hit: {
                                                                                    // The mirrored variant draws a trail of shots moving
                                                                                    // left from xPos + 120. For example, tick 3 draws
                                                                                    // shots at startX - 13, startX - 33 and startX - 53,
                                                                                    // and one final shot at startX - 63.
                                                                                    if (mirrored) {
                                                                                        aimed: {
                                                                                            int lastShotX;
                                                                                            lastShot: {
                                                                                                int shotX;
                                                                                                int shotY;
                                                                                                // Each case either sets lastShotX and breaks to
                                                                                                // lastShot, or draws its own shots and breaks out of
                                                                                                // the switch. The second kind ends up at the shared
                                                                                                // hit position xPos + 360.
                                                                                                switch (tick) {
                                                                                                case 0:
                                                                                                    lastShotX = xPos + 120;
                                                                                                    break lastShot;
                                                                                                case 1:
                                                                                                {
                                                                                                    int startX = xPos + 120;
                                                                                                    drawSlot(state, defender, startX - 10 - 1, yPos, 10, true);
                                                                                                    lastShotX = startX - 30 - 1;
                                                                                                    break lastShot;
                                                                                                }
                                                                                                case 2:
                                                                                                {
                                                                                                    int startX = xPos + 120;
                                                                                                    drawSlot(state, defender, startX - 10 - 2, yPos, 10, true);
                                                                                                    drawSlot(state, defender, startX - 30 - 2, yPos, 10, true);
                                                                                                    lastShotX = startX - 40 - 2;
                                                                                                    break lastShot;
                                                                                                }
                                                                                                case 3:
                                                                                                {
                                                                                                    int startX = xPos + 120;
                                                                                                    drawSlot(state, defender, startX - 10 - 3, yPos, 10, true);
                                                                                                    drawSlot(state, defender, startX - 30 - 3, yPos, 10, true);
                                                                                                    drawSlot(state, defender, startX - 50 - 3, yPos, 10, true);
                                                                                                    lastShotX = startX - 60 - 3;
                                                                                                    break lastShot;
                                                                                                }
                                                                                                // These ticks draw no shot but still place the
                                                                                                // attacker at the base hit position.
                                                                                                case 4:
                                                                                                case 6:
                                                                                                case 10:
                                                                                                case 11:
                                                                                                case 12:
                                                                                                case 13:
                                                                                                case 14:
                                                                                                case 15:
                                                                                                    break;
                                                                                                case 5:
                                                                                                {
                                                                                                    int startX = xPos + 120;
                                                                                                    drawSlot(state, defender, startX - 10, yPos, 10, true);
                                                                                                    int lowY;
                                                                                                    shotY = lowY = yPos - 10;
                                                                                                    drawSlot(state, defender, startX - 30, lowY, 10, true);
                                                                                                    drawSlot(state, defender, startX - 50, yPos, 10, true);
                                                                                                    shotX = startX - 70;
                                                                                                    drawSlot(state, defender, shotX, shotY, 10, true);
                                                                                                    break;
                                                                                                }
                                                                                                case 7:
                                                                                                {
                                                                                                    int startX = xPos + 120;
                                                                                                    drawSlot(state, defender, startX - 10, yPos, 10, true);
                                                                                                    drawSlot(state, defender, startX - 30, yPos, 10, true);
                                                                                                    drawSlot(state, defender, startX - 50, yPos, 10, true);
                                                                                                    lastShotX = startX - 70;
                                                                                                    break lastShot;
                                                                                                }
                                                                                                case 8:
                                                                                                case 9:
                                                                                                {
                                                                                                    int startX = xPos + 120;
                                                                                                    int nearX = startX - 30;
                                                                                                    drawSlot(state, defender, nearX, yPos - 40, 10, true);
                                                                                                    shotX = startX - 70;
                                                                                                    drawSlot(state, defender, shotX, yPos - 80, 10, true);
                                                                                                    drawSlot(state, defender, nearX, yPos, 10, true);
                                                                                                    shotY = yPos + 60;
                                                                                                    drawSlot(state, defender, shotX, shotY, 10, true);
                                                                                                    break;
                                                                                                }
                                                                                                // Ticks 16 to 19 jitter the attacker by ±10 and then
                                                                                                // ±5 around xPos + 360 without drawing a shot. The
                                                                                                // opposite signs on x and y give a diagonal shake.
                                                                                                case 16:
                                                                                                    hitX = xPos + 360 + 10;
                                                                                                    hitY = yPos - 10;
                                                                                                    break aimed;
                                                                                                case 17:
                                                                                                    hitX = xPos + 360 - 10;
                                                                                                    hitY = yPos + 10;
                                                                                                    break aimed;
                                                                                                case 18:
                                                                                                    hitX = xPos + 360 + 5;
                                                                                                    hitY = yPos - 5;
                                                                                                    break aimed;
                                                                                                case 19:
                                                                                                    hitX = xPos + 360 - 5;
                                                                                                    hitY = yPos + 5;
                                                                                                    break aimed;
                                                                                                case 20:
                                                                                                case 21:
                                                                                                case 22:
                                                                                                case 23:
                                                                                                case 24:
                                                                                                case 25:
                                                                                                    // Ticks 20 to 29 draw one shot. At range it always
                                                                                                    // sits at xPos + 160. Close in, it moves from xPos +
                                                                                                    // 260 at ticks 20 to 25 down to xPos + 180 at tick
                                                                                                    // 29, so it moves back toward the start.
                                                                                                    if (ranged != 0) {
                                                                                                        shotX = xPos + 120 + 40;
                                                                                                        shotY = yPos;
                                                                                                        drawSlot(state, defender, shotX, shotY, 10, true);
                                                                                                        break;
                                                                                                    }
                                                                                                    shotX = xPos + 120 + 140;
                                                                                                    shotY = yPos;
                                                                                                    drawSlot(state, defender, shotX, shotY, 10, true);
                                                                                                    break;
                                                                                                case 26:
                                                                                                    if (ranged != 0) {
                                                                                                        shotX = xPos + 120 + 40;
                                                                                                        shotY = yPos;
                                                                                                        drawSlot(state, defender, shotX, shotY, 10, true);
                                                                                                        break;
                                                                                                    }
                                                                                                    shotX = xPos + 120 + 120;
                                                                                                    shotY = yPos;
                                                                                                    drawSlot(state, defender, shotX, shotY, 10, true);
                                                                                                    break;
                                                                                                case 27:
                                                                                                    if (ranged != 0) {
                                                                                                        shotX = xPos + 120 + 40;
                                                                                                        shotY = yPos;
                                                                                                        drawSlot(state, defender, shotX, shotY, 10, true);
                                                                                                        break;
                                                                                                    }
                                                                                                    shotX = xPos + 120 + 100;
                                                                                                    shotY = yPos;
                                                                                                    drawSlot(state, defender, shotX, shotY, 10, true);
                                                                                                    break;
                                                                                                case 28:
                                                                                                    if (ranged != 0) {
                                                                                                        shotX = xPos + 120 + 40;
                                                                                                        shotY = yPos;
                                                                                                        drawSlot(state, defender, shotX, shotY, 10, true);
                                                                                                        break;
                                                                                                    }
                                                                                                    shotX = xPos + 120 + 80;
                                                                                                    shotY = yPos;
                                                                                                    drawSlot(state, defender, shotX, shotY, 10, true);
                                                                                                    break;
                                                                                                case 29:
                                                                                                    if (ranged != 0) {
                                                                                                        shotX = xPos + 120 + 40;
                                                                                                        shotY = yPos;
                                                                                                        drawSlot(state, defender, shotX, shotY, 10, true);
                                                                                                        break;
                                                                                                    }
                                                                                                    shotX = xPos + 120 + 60;
                                                                                                    shotY = yPos;
                                                                                                    drawSlot(state, defender, shotX, shotY, 10, true);
                                                                                                    break;
                                                                                                // A tick past 29 breaks to shot, which skips the
                                                                                                // attacker draw, but targetBase is still set to 120
                                                                                                // afterwards.
                                                                                                default:
                                                                                                    break shot;
                                                                                                }
                                                                                                hitX = xPos + 360;
                                                                                                hitY = yPos;
                                                                                                break hit;
                                                                                            }
                                                                                            // Only ticks 0 to 3 and 7 get here. They draw the
                                                                                            // final shot on the base row.
                                                                                            drawSlot(state, defender, lastShotX, yPos, 10, true);
                                                                                            hitX = xPos + 360;
                                                                                            hitY = yPos;
                                                                                        }
                                                                                    } else {
                                                                                        hitAtBase: {
                                                                                            // In the unmirrored ranged variant, ticks 0 to 6
                                                                                            // move a shot out from xPos + 120, ticks 7 to 9 hold
                                                                                            // still, and ticks 10 to 14 shake the attacker while
                                                                                            // a frame 3 or 0 slot sits at xPos + 160.
                                                                                            if (ranged != 0) {
                                                                                                int slotX;
                                                                                                int slotFrame;
                                                                                                switch (tick) {
                                                                                                case 0:
                                                                                                    slotX = xPos + 120;
                                                                                                    slotFrame = 10;
                                                                                                    drawSlot(state, defender, slotX, yPos, slotFrame, true);
                                                                                                    hitX = xPos + 360;
                                                                                                    hitY = yPos;
                                                                                                    break;
                                                                                                case 1:
                                                                                                    slotX = xPos + 120 + 10;
                                                                                                    slotFrame = 11;
                                                                                                    drawSlot(state, defender, slotX, yPos, slotFrame, true);
                                                                                                    hitX = xPos + 360;
                                                                                                    hitY = yPos;
                                                                                                    break;
                                                                                                case 2:
                                                                                                    slotX = xPos + 120 + 20;
                                                                                                    slotFrame = 12;
                                                                                                    drawSlot(state, defender, slotX, yPos, slotFrame, true);
                                                                                                    hitX = xPos + 360;
                                                                                                    hitY = yPos;
                                                                                                    break;
                                                                                                case 3:
                                                                                                {
                                                                                                    int startX = xPos + 120;
                                                                                                    drawSlot(state, defender, startX + 20, yPos, 12, true);
                                                                                                    slotX = startX + 40;
                                                                                                    slotFrame = 11;
                                                                                                    drawSlot(state, defender, slotX, yPos, slotFrame, true);
                                                                                                    hitX = xPos + 360;
                                                                                                    hitY = yPos;
                                                                                                    break;
                                                                                                }
                                                                                                case 4:
                                                                                                {
                                                                                                    int startX = xPos + 120;
                                                                                                    drawSlot(state, defender, startX + 20, yPos, 10, true);
                                                                                                    drawSlot(state, defender, startX + 30, yPos, 11, true);
                                                                                                    slotX = startX + 40;
                                                                                                    slotFrame = 12;
                                                                                                    drawSlot(state, defender, slotX, yPos, slotFrame, true);
                                                                                                    hitX = xPos + 360;
                                                                                                    hitY = yPos;
                                                                                                    break;
                                                                                                }
                                                                                                case 5:
                                                                                                    slotX = xPos + 120 + 40;
                                                                                                    slotFrame = 11;
                                                                                                    drawSlot(state, defender, slotX, yPos, slotFrame, true);
                                                                                                    hitX = xPos + 360;
                                                                                                    hitY = yPos;
                                                                                                    break;
                                                                                                case 6:
                                                                                                    slotX = xPos + 120 + 40;
                                                                                                    slotFrame = 10;
                                                                                                    drawSlot(state, defender, slotX, yPos, slotFrame, true);
                                                                                                    hitX = xPos + 360;
                                                                                                    hitY = yPos;
                                                                                                    break;
                                                                                                case 7:
                                                                                                case 8:
                                                                                                case 9:
                                                                                                    // Ticks 7 to 9 leave hitY unset here; the hitAtBase
                                                                                                    // tail sets it to yPos.
                                                                                                    hitX = xPos + 360;
                                                                                                    break hitAtBase;
                                                                                                case 10:
                                                                                                    drawSlot(state, defender, xPos + 120 + 40, yPos, 3, false);
                                                                                                    hitX = xPos + 360 + 10;
                                                                                                    hitY = yPos - 10;
                                                                                                    break;
                                                                                                case 11:
                                                                                                    drawSlot(state, defender, xPos + 120 + 40, yPos, 3, false);
                                                                                                    hitX = xPos + 360 - 10;
                                                                                                    hitY = yPos + 10;
                                                                                                    break;
                                                                                                case 12:
                                                                                                    drawSlot(state, defender, xPos + 120 + 40, yPos, 3, false);
                                                                                                    hitX = xPos + 360 + 5;
                                                                                                    hitY = yPos - 5;
                                                                                                    break;
                                                                                                case 13:
                                                                                                    drawSlot(state, defender, xPos + 120 + 40, yPos, 0, false);
                                                                                                    hitX = xPos + 360 - 5;
                                                                                                    hitY = yPos + 5;
                                                                                                    break;
                                                                                                case 14:
                                                                                                    drawSlot(state, defender, xPos + 120 + 40, yPos, 0, false);
                                                                                                    hitX = xPos + 360;
                                                                                                    hitY = yPos;
                                                                                                    break;
                                                                                                default:
                                                                                                    break shot;
                                                                                                }
                                                                                                break hit;
                                                                                            }
                                                                                            // The close variant draws the attacker itself and
                                                                                            // breaks straight to drawn. It never reaches the
                                                                                            // shared attacker draw after the hit block.
                                                                                            int slotX;
                                                                                            int slotFrame;
                                                                                            switch (tick) {
                                                                                            case 0:
                                                                                                drawSlot(state, defender, xPos + 120, yPos, 0, true);
                                                                                                actorX = xPos + 360;
                                                                                                actorY = yPos;
                                                                                                break;
                                                                                            case 1:
                                                                                                slotX = xPos + 120 + 10;
                                                                                                slotFrame = 11;
                                                                                                drawSlot(state, defender, slotX, yPos, slotFrame, true);
                                                                                                actorX = xPos + 360;
                                                                                                actorY = yPos;
                                                                                                break;
                                                                                            case 2:
                                                                                                slotX = xPos + 120 + 20;
                                                                                                slotFrame = 12;
                                                                                                drawSlot(state, defender, slotX, yPos, slotFrame, true);
                                                                                                actorX = xPos + 360;
                                                                                                actorY = yPos;
                                                                                                break;
                                                                                            case 3:
                                                                                            {
                                                                                                int startX = xPos + 120;
                                                                                                drawSlot(state, defender, startX + 20, yPos, 12, true);
                                                                                                slotX = startX + 40;
                                                                                                slotFrame = 11;
                                                                                                drawSlot(state, defender, slotX, yPos, slotFrame, true);
                                                                                                actorX = xPos + 360;
                                                                                                actorY = yPos;
                                                                                                break;
                                                                                            }
                                                                                            case 4:
                                                                                            {
                                                                                                int startX = xPos + 120;
                                                                                                drawSlot(state, defender, startX + 20, yPos, 10, true);
                                                                                                drawSlot(state, defender, startX + 30, yPos, 11, true);
                                                                                                // At tick 4 four shots span startX + 20 to startX +
                                                                                                // 60, which is the widest trail of the close
                                                                                                // sequence.
                                                                                                drawSlot(state, defender, startX + 50, yPos, 12, true);
                                                                                                slotX = startX + 60;
                                                                                                slotFrame = 10;
                                                                                                drawSlot(state, defender, slotX, yPos, slotFrame, true);
                                                                                                actorX = xPos + 360;
                                                                                                actorY = yPos;
                                                                                                break;
                                                                                            }
                                                                                            case 5:
                                                                                            {
                                                                                                int startX = xPos + 120;
                                                                                                drawSlot(state, defender, startX + 40, yPos, 11, true);
                                                                                                drawSlot(state, defender, startX + 60, yPos, 10, true);
                                                                                                slotX = startX + 80;
                                                                                                slotFrame = 11;
                                                                                                drawSlot(state, defender, slotX, yPos, slotFrame, true);
                                                                                                actorX = xPos + 360;
                                                                                                actorY = yPos;
                                                                                                break;
                                                                                            }
                                                                                            case 6:
                                                                                            {
                                                                                                int startX = xPos + 120;
                                                                                                drawSlot(state, defender, startX + 80, yPos, 11, true);
                                                                                                slotX = startX + 100;
                                                                                                slotFrame = 12;
                                                                                                drawSlot(state, defender, slotX, yPos, slotFrame, true);
                                                                                                actorX = xPos + 360;
                                                                                                actorY = yPos;
                                                                                                break;
                                                                                            }
                                                                                            // Ticks 7 to 9 draw only the attacker, at its rest
                                                                                            // position.
                                                                                            case 7:
                                                                                            case 8:
                                                                                            case 9:
                                                                                                actorX = xPos + 360;
                                                                                                actorY = yPos;
                                                                                                actor = attacker;
                                                                                                actorFrame = 0;
                                                                                                actorFlip = false;
                                                                                                targetBase = 120;
                                                                                                drawSlot(state, actor, actorX, actorY, actorFrame, actorFlip);
                                                                                                break drawn;
                                                                                            case 10:
                                                                                                // The shots at ticks 10 to 14 step back from xPos +
                                                                                                // 300 to xPos + 200 while the attacker shakes.
                                                                                                drawSlot(state, defender, xPos + 120 + 180, yPos, 3, false);
                                                                                                actorX = xPos + 360 + 10;
                                                                                                actorY = yPos - 10;
                                                                                                break;
                                                                                            case 11:
                                                                                                drawSlot(state, defender, xPos + 120 + 180, yPos, 3, false);
                                                                                                actorX = xPos + 360 - 10;
                                                                                                actorY = yPos + 10;
                                                                                                break;
                                                                                            case 12:
                                                                                                drawSlot(state, defender, xPos + 120 + 180, yPos, 3, false);
                                                                                                actorX = xPos + 360 + 5;
                                                                                                actorY = yPos - 5;
                                                                                                break;
                                                                                            case 13:
                                                                                                drawSlot(state, defender, xPos + 120 + 120, yPos, 0, false);
                                                                                                actorX = xPos + 360 - 5;
                                                                                                actorY = yPos + 5;
                                                                                                break;
                                                                                            // Tick 14 settles the attacker at xPos + 360. The
                                                                                            // hitAtBase tail sets its row to yPos.
                                                                                            case 14:
                                                                                                drawSlot(state, defender, xPos + 120 + 80, yPos, 0, false);
                                                                                                hitX = xPos + 360;
                                                                                                break hitAtBase;
                                                                                            default:
                                                                                                break shot;
                                                                                            }
                                                                                            targetBase = 120;
                                                                                            actor = attacker;
                                                                                            actorFrame = 0;
                                                                                            actorFlip = false;
                                                                                            drawSlot(state, actor, actorX, actorY, actorFrame, actorFlip);
                                                                                            break drawn;
                                                                                        }
                                                                                        hitY = yPos;
                                                                                    }
                                                                                }
                                                                                // Here attacker holds the unit placed at hitX and
                                                                                // hitY with frame 0, unflipped.
                                                                                drawSlot(state, attacker, hitX, hitY, 0, false);
                                                                            }
                                                                            targetBase = 120;
                                                                            break drawn;
                                                                        }
                                                                        break noAttack;
                                                                    // Levels 2, 4, 9 and 10 step on frame. On a side
                                                                    // turn, dir is +1: the target is based at 120, the
                                                                    // user at 360, and the target is drawn flipped. On
                                                                    // the other turn every value is mirrored.
                                                                    case 2:
                                                                    case 4:
                                                                    case 9:
                                                                    case 10:
                                                                        {
                                                                            int dir;
                                                                            int ownBase;
                                                                            boolean flip;
                                                                            if (battle.isSideTurn()) {
                                                                                attacker.updateAnimation(false);
                                                                                user = attacker;
                                                                                dir = 1;
                                                                                targetBase = 120;
                                                                                ownBase = 360;
                                                                                flip = true;
                                                                                userFlip = false;
                                                                            } else {
                                                                                defender.updateAnimation(true);
                                                                                user = defender;
                                                                                // From here "defender" is the unit drawn as the
                                                                                // target. On this turn that is the front unit.
                                                                                defender = attacker;
                                                                                dir = -1;
                                                                                targetBase = 360;
                                                                                ownBase = 120;
                                                                                flip = false;
                                                                                userFlip = true;
                                                                            }
                                                                            int hitX;
                                                                            int hitFrame;
                                                                            hit: {
                                                                                hitNine: {
                                                                                    hitAtBase: {
                                                                                        int stepBase;
                                                                                        int step;
                                                                                        stepped: {
                                                                                            stepOne: {
                                                                                                int closeX;
                                                                                                int closeFrame;
                                                                                                closeIn: {
                                                                                                closeInRanged: {
                                                                                                int finalX;
                                                                                                finish: {
                                                                                                int raiseX;
                                                                                                int raiseFrame;
                                                                                                int backStep;
                                                                                                int backBase;
                                                                                                int nineBase;
                                                                                                int nineStep;
                                                                                                int elevenBase;
                                                                                                int elevenStep;
                                                                                                // The close variant is split again by mirrored. The
                                                                                                // mirrored branch uses a larger approach per frame:
                                                                                                // 40 and 60 against 30 and 40.
                                                                                                if (ranged == 0) {
                                                                                                if (!mirrored) {
                                                                                                // Frames 0 to 5 push the target out from its base.
                                                                                                // For example, with dir = +1 frame 3 draws it at
                                                                                                // xPos + 150 with frame 10.
                                                                                                if (frame == 0) {
                                                                                                break hitAtBase;
                                                                                                }
                                                                                                if (frame == 1) {
                                                                                                break stepOne;
                                                                                                }
                                                                                                if (frame != 2) {
                                                                                                if (frame == 3) {
                                                                                                stepBase = xPos + targetBase;
                                                                                                step = dir * 30;
                                                                                                break stepped;
                                                                                                }
                                                                                                if (frame == 4) {
                                                                                                nineBase = xPos + targetBase;
                                                                                                nineStep = dir * 40;
                                                                                                hitX = nineStep + nineBase;
                                                                                                break hitNine;
                                                                                                }
                                                                                                if (frame != 5) {
                                                                                                // Frames 10 to 12 pair a target slot with a user
                                                                                                // shake of ±10 then ±5. Frame 13 continues in the
                                                                                                // closeIn tail, and other frames draw only the user
                                                                                                // at its base.
                                                                                                switch (frame) {
                                                                                                case 10:
                                                                                                drawSlot(state, defender, dir * 180 + (xPos + targetBase), yPos, 10, flip);
                                                                                                userX = xPos + ownBase + dir * 10;
                                                                                                userY = yPos - 10;
                                                                                                break userAtY;
                                                                                                case 11:
                                                                                                drawSlot(state, defender, dir * 160 + (xPos + targetBase), yPos, 9, flip);
                                                                                                backBase = xPos + ownBase;
                                                                                                backStep = dir * 10;
                                                                                                userX = backBase - backStep;
                                                                                                userY = yPos + 10;
                                                                                                break userAtY;
                                                                                                case 12:
                                                                                                raiseX = dir * 140 + (xPos + targetBase);
                                                                                                raiseFrame = 10;
                                                                                                drawSlot(state, defender, raiseX, yPos, raiseFrame, flip);
                                                                                                userX = xPos + ownBase + dir * 5;
                                                                                                userY = yPos - 5;
                                                                                                break userAtY;
                                                                                                case 13:
                                                                                                closeX = dir * 120 + (xPos + targetBase);
                                                                                                closeFrame = 11;
                                                                                                break closeIn;
                                                                                                default:
                                                                                                break;
                                                                                                }
                                                                                                // Frames 6 to 9 and 14 and up, in the unmirrored
                                                                                                // close branch, reach here and draw the user only.
                                                                                                userX = xPos + ownBase;
                                                                                                break userAtBase;
                                                                                                }
                                                                                                // Frame 5 reuses the stepped tail with an 80-pixel
                                                                                                // step.
                                                                                                stepBase = xPos + targetBase;
                                                                                                step = dir * 80;
                                                                                                break stepped;
                                                                                                }
                                                                                                } else {
                                                                                                // In the mirrored branch, frame 13 breaks to
                                                                                                // closeInRanged, not closeIn. It then lands in the
                                                                                                // ranged tail that draws the closeX slot. Frame 14
                                                                                                // goes to finish.
                                                                                                switch (frame) {
                                                                                                case 0:
                                                                                                break hitAtBase;
                                                                                                case 1:
                                                                                                break stepOne;
                                                                                                case 2:
                                                                                                break;
                                                                                                case 3:
                                                                                                stepBase = xPos + targetBase;
                                                                                                step = dir * 40;
                                                                                                break stepped;
                                                                                                case 4:
                                                                                                nineBase = xPos + targetBase;
                                                                                                nineStep = dir * 60;
                                                                                                hitX = nineStep + nineBase;
                                                                                                break hitNine;
                                                                                                case 5:
                                                                                                stepBase = xPos + targetBase;
                                                                                                step = dir * 80;
                                                                                                break stepped;
                                                                                                case 6:
                                                                                                elevenBase = xPos + targetBase;
                                                                                                elevenStep = dir * 100;
                                                                                                hitX = elevenStep + elevenBase;
                                                                                                hitFrame = 11;
                                                                                                break hit;
                                                                                                case 7:
                                                                                                elevenBase = xPos + targetBase;
                                                                                                elevenStep = dir * 120;
                                                                                                hitX = elevenStep + elevenBase;
                                                                                                hitFrame = 11;
                                                                                                break hit;
                                                                                                case 8:
                                                                                                case 9:
                                                                                                userX = xPos + ownBase;
                                                                                                break userAtBase;
                                                                                                case 10:
                                                                                                drawSlot(state, defender, dir * 180 + (xPos + targetBase), yPos, 10, flip);
                                                                                                userX = xPos + ownBase + dir * 10;
                                                                                                userY = yPos - 10;
                                                                                                break userAtY;
                                                                                                case 11:
                                                                                                drawSlot(state, defender, dir * 160 + (xPos + targetBase), yPos, 9, flip);
                                                                                                backBase = xPos + ownBase;
                                                                                                backStep = dir * 10;
                                                                                                userX = backBase - backStep;
                                                                                                userY = yPos + 10;
                                                                                                break userAtY;
                                                                                                case 12:
                                                                                                raiseX = dir * 140 + (xPos + targetBase);
                                                                                                raiseFrame = 10;
                                                                                                drawSlot(state, defender, raiseX, yPos, raiseFrame, flip);
                                                                                                userX = xPos + ownBase + dir * 5;
                                                                                                userY = yPos - 5;
                                                                                                break userAtY;
                                                                                                case 13:
                                                                                                closeX = dir * 120 + (xPos + targetBase);
                                                                                                closeFrame = 11;
                                                                                                break closeInRanged;
                                                                                                case 14:
                                                                                                finalX = dir * 80 + (xPos + targetBase);
                                                                                                break finish;
                                                                                                default:
                                                                                                break skip;
                                                                                                }
                                                                                                }
                                                                                                // Frame 2 of either close branch draws the target 20
                                                                                                // pixels out with frame 11.
                                                                                                elevenBase = xPos + targetBase;
                                                                                                elevenStep = dir * 20;
                                                                                                hitX = elevenStep + elevenBase;
                                                                                                hitFrame = 11;
                                                                                                break hit;
                                                                                                }
                                                                                                // The ranged variant plays only for skill types 1
                                                                                                // and 3. Any other type draws nothing for these
                                                                                                // levels.
                                                                                                int skillType = Platform.getInstance().getSkillType(effect);
                                                                                                if (skillType != 1 && skillType != 3) {
                                                                                                break skip;
                                                                                                }
                                                                                                switch (frame) {
                                                                                                case 0:
                                                                                                break hitAtBase;
                                                                                                case 1:
                                                                                                case 3:
                                                                                                break stepOne;
                                                                                                case 2:
                                                                                                elevenBase = xPos + targetBase;
                                                                                                // dir * 10 * 2 equals dir * 20. It is written as a
                                                                                                // product to match the other ranged offsets.
                                                                                                elevenStep = dir * 10 * 2;
                                                                                                hitX = elevenStep + elevenBase;
                                                                                                hitFrame = 11;
                                                                                                break hit;
                                                                                                case 4:
                                                                                                case 5:
                                                                                                case 6:
                                                                                                case 7:
                                                                                                case 8:
                                                                                                case 9:
                                                                                                nineBase = xPos + targetBase;
                                                                                                nineStep = dir * 10;
                                                                                                hitX = nineStep + nineBase;
                                                                                                break hitNine;
                                                                                                case 10:
                                                                                                {
                                                                                                int stepX = dir * 10;
                                                                                                drawSlot(state, defender, xPos + targetBase + stepX, yPos, 9, flip);
                                                                                                userX = xPos + ownBase + stepX;
                                                                                                userY = yPos - 10;
                                                                                                break userAtY;
                                                                                                }
                                                                                                case 11:
                                                                                                backStep = dir * 10;
                                                                                                drawSlot(state, defender, xPos + targetBase + backStep, yPos, 1, flip);
                                                                                                backBase = xPos + ownBase;
                                                                                                userX = backBase - backStep;
                                                                                                userY = yPos + 10;
                                                                                                break userAtY;
                                                                                                case 12:
                                                                                                raiseX = dir * 10 + (xPos + targetBase);
                                                                                                raiseFrame = 2;
                                                                                                drawSlot(state, defender, raiseX, yPos, raiseFrame, flip);
                                                                                                userX = xPos + ownBase + dir * 5;
                                                                                                userY = yPos - 5;
                                                                                                break userAtY;
                                                                                                case 13:
                                                                                                closeX = dir * 10 + (xPos + targetBase);
                                                                                                closeFrame = 1;
                                                                                                break closeInRanged;
                                                                                                case 14:
                                                                                                {
                                                                                                int baseX = xPos + targetBase;
                                                                                                drawSlot(state, defender, dir * 10 + baseX, yPos, 2, flip);
                                                                                                finalX = dir * 30 + baseX;
                                                                                                // Frame 14 of the ranged variant draws two target
                                                                                                // slots, at +10 with frame 2 and at +30 through the
                                                                                                // finish tail.
                                                                                                break;
                                                                                                }
                                                                                                default:
                                                                                                break skip;
                                                                                                }
                                                                                                }
                                                                                                // The finish tail draws the target with frame 0 and
                                                                                                // places the user at rest.
                                                                                                drawSlot(state, defender, finalX, yPos, 0, flip);
                                                                                                userX = xPos + ownBase;
                                                                                                userY = yPos;
                                                                                                break userAtY;
                                                                                                }
                                                                                                }
                                                                                                // closeIn and closeInRanged share this tail. It
                                                                                                // draws the close slot and lowers the user by 5
                                                                                                // pixels against dir.
                                                                                                drawSlot(state, defender, closeX, yPos, closeFrame, flip);
                                                                                                userX = xPos + ownBase - dir * 5;
                                                                                                userY = yPos + 5;
                                                                                                break userAtY;
                                                                                            }
                                                                                            stepBase = xPos + targetBase;
                                                                                            step = dir * 10;
                                                                                        }
                                                                                        hitX = step + stepBase;
                                                                                        hitFrame = 10;
                                                                                        break hit;
                                                                                    }
                                                                                    // Frame 0 lands here, with the target at its base
                                                                                    // and frame 9.
                                                                                    hitX = xPos + targetBase;
                                                                                }
                                                                                hitFrame = 9;
                                                                            }
                                                                            drawSlot(state, defender, hitX, yPos, hitFrame, flip);
                                                                            userX = xPos + ownBase;
                                                                            userY = yPos;
                                                                            break userAtY;
                                                                        }
                                                                    // Level 3 has no skill-type filter. Its ranged
                                                                    // variant switches on tick, while its close variant
                                                                    // switches on frame.
                                                                    case 3:
                                                                        {
                                                                            int dir;
                                                                            int ownBase;
                                                                            boolean flip;
                                                                            if (battle.isSideTurn()) {
                                                                                attacker.updateAnimation(false);
                                                                                actor = attacker;
                                                                                dir = 1;
                                                                                targetBase = 120;
                                                                                flip = true;
                                                                                ownBase = 360;
                                                                                actorFlip = false;
                                                                            } else {
                                                                                defender.updateAnimation(true);
                                                                                actor = defender;
                                                                                defender = attacker;
                                                                                dir = -1;
                                                                                targetBase = 360;
                                                                                flip = false;
                                                                                ownBase = 120;
                                                                                actorFlip = true;
                                                                            }
                                                                            actorReady: {
                                                                                actorPlaced: {
                                                                                    int hitX;
                                                                                    int hitFrame;
                                                                                    hit: {
                                                                                        hitFramed: {
                                                                                            hitNine: {
                                                                                                hitAtBase: {
                                                                                                int finalX;
                                                                                                finish: {
                                                                                                if (ranged != 0) {
                                                                                                // This second updateAnimation(false) also runs on
                                                                                                // the other side's turn, when attacker names the
                                                                                                // unit drawn as the target.
                                                                                                attacker.updateAnimation(false);
                                                                                                switch (tick) {
                                                                                                case 0:
                                                                                                break hitAtBase;
                                                                                                case 1:
                                                                                                // The ranged tick offsets add plain +10 to +40
                                                                                                // without dir. On the other side's turn the target
                                                                                                // still moves right, toward its user.
                                                                                                hitX = xPos + targetBase + 10;
                                                                                                hitFrame = 10;
                                                                                                break hitFramed;
                                                                                                case 2:
                                                                                                hitX = xPos + targetBase + 20;
                                                                                                break;
                                                                                                case 3:
                                                                                                case 5:
                                                                                                hitX = xPos + targetBase + 40;
                                                                                                hitFrame = 10;
                                                                                                break hitFramed;
                                                                                                case 4:
                                                                                                hitX = xPos + targetBase + 40;
                                                                                                break hitNine;
                                                                                                case 6:
                                                                                                hitX = xPos + targetBase + 40;
                                                                                                break;
                                                                                                case 7:
                                                                                                case 8:
                                                                                                case 9:
                                                                                                actorX = xPos + ownBase;
                                                                                                break actorAtBase;
                                                                                                case 10:
                                                                                                drawSlot(state, defender, xPos + targetBase + 40, yPos, 3, flip);
                                                                                                actorX = xPos + ownBase + 10;
                                                                                                actorY = yPos - 10;
                                                                                                break actorPlaced;
                                                                                                case 11:
                                                                                                drawSlot(state, defender, xPos + targetBase + 40, yPos, 3, flip);
                                                                                                actorX = xPos + ownBase - 10;
                                                                                                actorY = yPos + 10;
                                                                                                break actorPlaced;
                                                                                                case 12:
                                                                                                drawSlot(state, defender, xPos + targetBase + 30, yPos, 3, flip);
                                                                                                actorX = xPos + ownBase + 5;
                                                                                                actorY = yPos - 5;
                                                                                                break actorPlaced;
                                                                                                case 13:
                                                                                                drawSlot(state, defender, xPos + targetBase + 20, yPos, 0, flip);
                                                                                                actorX = xPos + ownBase - 5;
                                                                                                actorY = yPos + 5;
                                                                                                actorFrame = 0;
                                                                                                break actorReady;
                                                                                                case 14:
                                                                                                finalX = xPos + targetBase + 10;
                                                                                                break finish;
                                                                                                default:
                                                                                                // A tick past 14 breaks to drawn, so neither unit is
                                                                                                // drawn.
                                                                                                break drawn;
                                                                                                }
                                                                                                hitFrame = 11;
                                                                                                break hitFramed;
                                                                                                }
                                                                                                int stepBase;
                                                                                                int step;
                                                                                                switch (frame) {
                                                                                                case 0:
                                                                                                break hitAtBase;
                                                                                                case 1:
                                                                                                hitX = xPos + targetBase + dir * 10;
                                                                                                break hitNine;
                                                                                                case 2:
                                                                                                hitX = xPos + targetBase + dir * 20;
                                                                                                hitFrame = 10;
                                                                                                break hitFramed;
                                                                                                case 3:
                                                                                                {
                                                                                                int baseX = xPos + targetBase;
                                                                                                drawSlot(state, defender, dir * 20 + baseX, yPos, 10, flip);
                                                                                                hitX = dir * 40 + baseX;
                                                                                                break;
                                                                                                }
                                                                                                case 4:
                                                                                                stepBase = xPos + targetBase;
                                                                                                hitFrame = 9;
                                                                                                // Frames 4 and 5 scatter extra target slots above
                                                                                                // and below the row, up to 60 pixels up and 40
                                                                                                // pixels down, before the final one.
                                                                                                drawSlot(state, defender, dir * 20 + stepBase, yPos - 20, 9, flip);
                                                                                                drawSlot(state, defender, dir * 30 + stepBase, yPos - 60, 9, flip);
                                                                                                drawSlot(state, defender, dir * 50 + stepBase, yPos + 40, 9, flip);
                                                                                                step = dir * 70;
                                                                                                hitX = step + stepBase;
                                                                                                break hitFramed;
                                                                                                case 5:
                                                                                                stepBase = xPos + targetBase;
                                                                                                hitFrame = 9;
                                                                                                drawSlot(state, defender, dir * 40 + stepBase, yPos + 20, 9, flip);
                                                                                                drawSlot(state, defender, dir * 60 + stepBase, yPos - 40, 9, flip);
                                                                                                step = dir * 90;
                                                                                                hitX = step + stepBase;
                                                                                                break hitFramed;
                                                                                                case 6:
                                                                                                {
                                                                                                int baseX = xPos + targetBase;
                                                                                                drawSlot(state, defender, dir * 80 + baseX, yPos, 9, flip);
                                                                                                hitX = dir * 110 + baseX;
                                                                                                break;
                                                                                                }
                                                                                                case 7:
                                                                                                case 8:
                                                                                                case 9:
                                                                                                actorX = xPos + ownBase;
                                                                                                break actorAtBase;
                                                                                                case 10:
                                                                                                actorFrame = 9;
                                                                                                drawSlot(state, defender, dir * 180 + (xPos + targetBase), yPos, 9, flip);
                                                                                                actorX = xPos + ownBase + dir * 10;
                                                                                                actorY = yPos - 10;
                                                                                                break actorReady;
                                                                                                case 11:
                                                                                                actorFrame = 9;
                                                                                                drawSlot(state, defender, dir * 180 + (xPos + targetBase), yPos, 9, flip);
                                                                                                actorX = xPos + ownBase - dir * 10;
                                                                                                actorY = yPos + 10;
                                                                                                break actorReady;
                                                                                                case 12:
                                                                                                actorFrame = 0;
                                                                                                drawSlot(state, defender, dir * 180 + (xPos + targetBase), yPos, 0, flip);
                                                                                                actorX = xPos + ownBase + dir * 5;
                                                                                                actorY = yPos - 5;
                                                                                                break actorReady;
                                                                                                case 13:
                                                                                                {
                                                                                                int baseX = xPos + targetBase;
                                                                                                drawSlot(state, defender, dir * 140 + baseX, yPos, 0, flip);
                                                                                                drawSlot(state, defender, dir * 120 + baseX, yPos, 0, flip);
                                                                                                actorX = xPos + ownBase - dir * 5;
                                                                                                actorY = yPos + 5;
                                                                                                actorFrame = 0;
                                                                                                break actorReady;
                                                                                                }
                                                                                                case 14:
                                                                                                {
                                                                                                int baseX = xPos + targetBase;
                                                                                                drawSlot(state, defender, dir * 120 + baseX, yPos, 0, flip);
                                                                                                drawSlot(state, defender, dir * 100 + baseX, yPos, 0, flip);
                                                                                                finalX = dir * 80 + baseX;
                                                                                                break finish;
                                                                                                }
                                                                                                default:
                                                                                                break drawn;
                                                                                                }
                                                                                                hitFrame = 9;
                                                                                                break hit;
                                                                                                }
                                                                                                // The finish tail draws the target's last slot with
                                                                                                // frame 0 and returns the actor to rest.
                                                                                                drawSlot(state, defender, finalX, yPos, 0, flip);
                                                                                                actorX = xPos + ownBase;
                                                                                                actorY = yPos;
                                                                                                actorFrame = 0;
                                                                                                break actorReady;
                                                                                                }
                                                                                                hitX = xPos + targetBase;
                                                                                            }
                                                                                            hitFrame = 9;
                                                                                        }
                                                                                    }
                                                                                    drawSlot(state, defender, hitX, yPos, hitFrame, flip);
                                                                                    actorX = xPos + ownBase;
                                                                                    actorY = yPos;
                                                                                }
                                                                                actorFrame = 0;
                                                                            }
                                                                            break drawActor;
                                                                        }
                                                                    // Levels 5 and 6 have a ranged and a close table
                                                                    // with the same shape. They differ only in the step
                                                                    // sizes: 20 at range, and 40 to 180 close in.
                                                                    case 5:
                                                                    case 6:
                                                                        {
                                                                            boolean flip;
                                                                            int dir;
                                                                            int ownBase;
                                                                            if (battle.isSideTurn()) {
                                                                                attacker.updateAnimation(false);
                                                                                actor = attacker;
                                                                                flip = true;
                                                                                dir = 1;
                                                                                targetBase = 120;
                                                                                ownBase = 360;
                                                                                actorFlip = false;
                                                                            } else {
                                                                                defender.updateAnimation(true);
                                                                                actor = defender;
                                                                                defender = attacker;
                                                                                flip = false;
                                                                                dir = -1;
                                                                                targetBase = 360;
                                                                                ownBase = 120;
                                                                                actorFlip = true;
                                                                            }
                                                                            actorReady: {
                                                                                actorPlaced: {
                                                                                    int hitX;
                                                                                    int hitFrame;
                                                                                    hit: {
                                                                                        hitNine: {
                                                                                            hitAtBase: {
                                                                                                int stepBase;
                                                                                                int step;
                                                                                                stepped: {
                                                                                                stepOne: {
                                                                                                int farBase;
                                                                                                int farStep;
                                                                                                farStepped: {
                                                                                                farStepTwo: {
                                                                                                int endBase;
                                                                                                int endStep;
                                                                                                int closeBase;
                                                                                                int closeStep;
                                                                                                int raiseBase;
                                                                                                int raiseStep;
                                                                                                int dropBase;
                                                                                                int dropStep;
                                                                                                int liftBase;
                                                                                                int liftStep;
                                                                                                int nineBase;
                                                                                                int nineStep;
                                                                                                if (ranged != 0) {
                                                                                                switch (frame) {
                                                                                                case 0:
                                                                                                break hitAtBase;
                                                                                                case 1:
                                                                                                break stepOne;
                                                                                                case 2:
                                                                                                case 6:
                                                                                                break farStepTwo;
                                                                                                case 3:
                                                                                                case 5:
                                                                                                stepBase = xPos + targetBase;
                                                                                                step = dir * 20;
                                                                                                break stepped;
                                                                                                case 4:
                                                                                                nineBase = xPos + targetBase;
                                                                                                nineStep = dir * 20;
                                                                                                hitX = nineStep + nineBase;
                                                                                                break hitNine;
                                                                                                case 7:
                                                                                                case 8:
                                                                                                case 9:
                                                                                                actorX = xPos + ownBase;
                                                                                                actorY = yPos;
                                                                                                break;
                                                                                                case 10:
                                                                                                liftBase = xPos + targetBase;
                                                                                                liftStep = dir * 20;
                                                                                                // Frames 10 to 12 draw the target facing away, with
                                                                                                // !flip, while the actor shakes.
                                                                                                drawSlot(state, defender, liftStep + liftBase, yPos, 2, !flip);
                                                                                                actorX = dir * 10 + (xPos + ownBase);
                                                                                                actorY = yPos - 10;
                                                                                                break;
                                                                                                case 11:
                                                                                                dropBase = xPos + targetBase;
                                                                                                dropStep = dir * 20;
                                                                                                drawSlot(state, defender, dropStep + dropBase, yPos, 2, !flip);
                                                                                                actorX = xPos + ownBase - dir * 10;
                                                                                                actorY = yPos + 10;
                                                                                                break;
                                                                                                case 12:
                                                                                                raiseBase = xPos + targetBase;
                                                                                                raiseStep = dir * 20;
                                                                                                drawSlot(state, defender, raiseStep + raiseBase, yPos, 2, !flip);
                                                                                                actorX = dir * 5 + (xPos + ownBase);
                                                                                                actorY = yPos - 5;
                                                                                                break;
                                                                                                case 13:
                                                                                                closeBase = xPos + targetBase;
                                                                                                closeStep = dir * 20;
                                                                                                drawSlot(state, defender, closeStep + closeBase, yPos, 1, flip);
                                                                                                actorX = xPos + ownBase - dir * 5;
                                                                                                actorY = yPos + 5;
                                                                                                break;
                                                                                                case 14:
                                                                                                endBase = xPos + targetBase;
                                                                                                endStep = dir * 20;
                                                                                                drawSlot(state, defender, endStep + endBase, yPos, 0, flip);
                                                                                                actorX = xPos + ownBase;
                                                                                                break actorPlaced;
                                                                                                default:
                                                                                                break skip;
                                                                                                }
                                                                                                } else {
                                                                                                switch (frame) {
                                                                                                case 0:
                                                                                                break hitAtBase;
                                                                                                case 1:
                                                                                                break stepOne;
                                                                                                case 2:
                                                                                                break farStepTwo;
                                                                                                case 3:
                                                                                                stepBase = xPos + targetBase;
                                                                                                step = dir * 40;
                                                                                                break stepped;
                                                                                                case 4:
                                                                                                nineBase = xPos + targetBase;
                                                                                                nineStep = dir * 60;
                                                                                                hitX = nineStep + nineBase;
                                                                                                break hitNine;
                                                                                                case 5:
                                                                                                stepBase = xPos + targetBase;
                                                                                                step = dir * 80;
                                                                                                break stepped;
                                                                                                case 6:
                                                                                                farBase = xPos + targetBase;
                                                                                                farStep = dir * 100;
                                                                                                break farStepped;
                                                                                                case 7:
                                                                                                case 8:
                                                                                                case 9:
                                                                                                actorX = xPos + ownBase;
                                                                                                actorY = yPos;
                                                                                                break;
                                                                                                case 10:
                                                                                                liftBase = xPos + targetBase;
                                                                                                liftStep = dir * 180;
                                                                                                drawSlot(state, defender, liftStep + liftBase, yPos, 2, !flip);
                                                                                                actorX = dir * 10 + (xPos + ownBase);
                                                                                                actorY = yPos - 10;
                                                                                                break;
                                                                                                case 11:
                                                                                                dropBase = xPos + targetBase;
                                                                                                dropStep = dir * 180;
                                                                                                drawSlot(state, defender, dropStep + dropBase, yPos, 2, !flip);
                                                                                                actorX = xPos + ownBase - dir * 10;
                                                                                                actorY = yPos + 10;
                                                                                                break;
                                                                                                case 12:
                                                                                                raiseBase = xPos + targetBase;
                                                                                                raiseStep = dir * 180;
                                                                                                drawSlot(state, defender, raiseStep + raiseBase, yPos, 2, !flip);
                                                                                                actorX = dir * 5 + (xPos + ownBase);
                                                                                                actorY = yPos - 5;
                                                                                                break;
                                                                                                case 13:
                                                                                                closeBase = xPos + targetBase;
                                                                                                closeStep = dir * 120;
                                                                                                drawSlot(state, defender, closeStep + closeBase, yPos, 1, flip);
                                                                                                actorX = xPos + ownBase - dir * 5;
                                                                                                actorY = yPos + 5;
                                                                                                break;
                                                                                                case 14:
                                                                                                endBase = xPos + targetBase;
                                                                                                endStep = dir * 80;
                                                                                                drawSlot(state, defender, endStep + endBase, yPos, 0, flip);
                                                                                                actorX = xPos + ownBase;
                                                                                                break actorPlaced;
                                                                                                default:
                                                                                                break skip;
                                                                                                }
                                                                                                }
                                                                                                // Frames 7 to 13 set the actor directly and skip the
                                                                                                // hit tails. The actor is always drawn with frame 0.
                                                                                                break actorReady;
                                                                                                }
                                                                                                farBase = xPos + targetBase;
                                                                                                farStep = dir * 20;
                                                                                                }
                                                                                                hitX = farStep + farBase;
                                                                                                hitFrame = 11;
                                                                                                break hit;
                                                                                                }
                                                                                                stepBase = xPos + targetBase;
                                                                                                step = dir * 10;
                                                                                                }
                                                                                                hitX = step + stepBase;
                                                                                                hitFrame = 10;
                                                                                                break hit;
                                                                                            }
                                                                                            hitX = xPos + targetBase;
                                                                                        }
                                                                                        hitFrame = 9;
                                                                                    }
                                                                                    drawSlot(state, defender, hitX, yPos, hitFrame, flip);
                                                                                    actorX = xPos + ownBase;
                                                                                }
                                                                                actorY = yPos;
                                                                            }
                                                                            actorFrame = 0;
                                                                            drawSlot(state, actor, actorX, actorY, actorFrame, actorFlip);
                                                                            break drawn;
                                                                        }
                                                                    // Levels 7 and 8 use actorBase and targetFlip, not
                                                                    // local copies, because they end in the shared
                                                                    // targetSet and actorAtBase tails outside this case.
                                                                    case 7:
                                                                    case 8:
                                                                        {
                                                                            int dir;
                                                                            if (battle.isSideTurn()) {
                                                                                attacker.updateAnimation(false);
                                                                                actor = attacker;
                                                                                dir = 1;
                                                                                targetBase = 120;
                                                                                targetFlip = true;
                                                                                actorBase = 360;
                                                                                actorFlip = false;
                                                                            } else {
                                                                                defender.updateAnimation(true);
                                                                                actor = defender;
                                                                                defender = attacker;
                                                                                dir = -1;
                                                                                targetBase = 360;
                                                                                targetFlip = false;
                                                                                actorBase = 120;
                                                                                actorFlip = true;
                                                                            }
                                                                            int twoBase;
                                                                            int twoStep;
                                                                            if (ranged != 0) {
                                                                                // At range these levels play only for skill type 3.
                                                                                if (Platform.getInstance().getSkillType(effect) != 3) {
                                                                                    break skip;
                                                                                }
                                                                                switch (frame) {
                                                                                    case 0:
                                                                                        targetX = xPos + targetBase;
                                                                                        targetFrame = 8;
                                                                                        break targetSet;
                                                                                    case 1:
                                                                                    case 3:
                                                                                        targetX = xPos + targetBase + dir * 10;
                                                                                        targetFrame = 9;
                                                                                        break targetSet;
                                                                                    case 2:
                                                                                        twoBase = xPos + targetBase;
                                                                                        twoStep = dir * 10 * 2;
                                                                                        targetX = twoBase + twoStep;
                                                                                        targetFrame = 10;
                                                                                        break targetSet;
                                                                                    case 4:
                                                                                    case 5:
                                                                                    case 6:
                                                                                    case 7:
                                                                                    case 8:
                                                                                    case 9:
                                                                                        targetX = dir * 10 + (xPos + targetBase);
                                                                                        // Frames 4 to 9 leave byLevel with attacker set to
                                                                                        // the target unit. The tails after the switch then
                                                                                        // set targetFrame to 1 and copy attacker back into
                                                                                        // defender.
                                                                                        attacker = defender;
                                                                                        break byLevel;
                                                                                    case 10:
                                                                                        {
                                                                                            int stepX = dir * 10;
                                                                                            actorFrame = 0;
                                                                                            drawSlot(state, defender, xPos + targetBase + stepX, yPos, 0, targetFlip);
                                                                                            actorX = xPos + actorBase + stepX;
                                                                                            actorY = yPos - 10;
                                                                                            // Frame 10 skips the actorAtBase tail, so actorY
                                                                                            // stays at yPos - 10.
                                                                                            break drawActor;
                                                                                        }
                                                                                    case 11:
                                                                                        {
                                                                                            int stepX = dir * 10;
                                                                                            drawSlot(state, defender, xPos + targetBase + stepX, yPos, 1, targetFlip);
                                                                                            actorX = xPos + actorBase - stepX;
                                                                                            actorY = yPos + 10;
                                                                                            break;
                                                                                        }
                                                                                    case 12:
                                                                                        drawSlot(state, defender, dir * 10 + (xPos + targetBase), yPos, 2, targetFlip);
                                                                                        actorX = xPos + actorBase + dir * 5;
                                                                                        actorY = yPos - 5;
                                                                                        break;
                                                                                    case 13:
                                                                                        drawSlot(state, defender, dir * 10 + (xPos + targetBase), yPos, 1, targetFlip);
                                                                                        actorX = xPos + actorBase - dir * 5;
                                                                                        actorY = yPos + 5;
                                                                                        break;
                                                                                    case 14:
                                                                                        {
                                                                                            int baseX = xPos + targetBase;
                                                                                            // attacker is reassigned before the lastTarget tail,
                                                                                            // which draws a second slot with attacker.
                                                                                            attacker = defender;
                                                                                            drawSlot(state, attacker, dir * 10 + baseX, yPos, 2, targetFlip);
                                                                                            lastX = dir * 30 + baseX;
                                                                                            break lastTarget;
                                                                                        }
                                                                                    default:
                                                                                        break skip;
                                                                                }
                                                                                // Frames 11 to 13 keep the actor shake offsets set
                                                                                // above.
                                                                                actorFrame = 0;
                                                                                break drawActor;
                                                                            }
                                                                            int pairBase;
                                                                            int pairStep;
                                                                            switch (frame) {
                                                                                case 0:
                                                                                    targetX = xPos + targetBase;
                                                                                    targetFrame = 8;
                                                                                    break targetSet;
                                                                                case 1:
                                                                                    targetX = xPos + targetBase + dir * 10;
                                                                                    targetFrame = 9;
                                                                                    break targetSet;
                                                                                case 2:
                                                                                    twoBase = xPos + targetBase;
                                                                                    twoStep = dir * 20;
                                                                                    targetX = twoBase + twoStep;
                                                                                    targetFrame = 10;
                                                                                    break targetSet;
                                                                                case 3:
                                                                                    pairBase = xPos + targetBase;
                                                                                    drawSlot(state, defender, dir * 20 + pairBase, yPos, 10, targetFlip);
                                                                                    pairStep = dir * 40;
                                                                                    break;
                                                                                case 4:
                                                                                    {
                                                                                        int baseX = xPos + targetBase;
                                                                                        drawSlot(state, defender, dir * 20 + baseX, yPos, 9, targetFlip);
                                                                                        drawSlot(state, defender, dir * 30 + baseX, yPos, 10, targetFlip);
                                                                                        drawSlot(state, defender, dir * 50 + baseX, yPos, 9, targetFlip);
                                                                                        targetX = dir * 60 + baseX;
                                                                                        targetFrame = 8;
                                                                                        break targetFramed;
                                                                                    }
                                                                                case 5:
                                                                                    pairBase = xPos + targetBase;
                                                                                    drawSlot(state, defender, dir * 40 + pairBase, yPos, 9, targetFlip);
                                                                                    drawSlot(state, defender, dir * 60 + pairBase, yPos, 8, targetFlip);
                                                                                    pairStep = dir * 80;
                                                                                    break;
                                                                                case 6:
                                                                                    {
                                                                                        int baseX = xPos + targetBase;
                                                                                        drawSlot(state, defender, dir * 80 + baseX, yPos, 9, targetFlip);
                                                                                        targetX = dir * 100 + baseX;
                                                                                        targetFrame = 10;
                                                                                        break targetFramed;
                                                                                    }
                                                                                case 7:
                                                                                case 8:
                                                                                case 9:
                                                                                    actorX = xPos + actorBase;
                                                                                    break actorAtBase;
                                                                                case 10:
                                                                                    drawSlot(state, defender, dir * 180 + (xPos + targetBase), yPos, 0, targetFlip);
                                                                                    actorX = dir * 10 + (xPos + actorBase);
                                                                                    // actorRaised sets the actor 10 pixels up after this
                                                                                    // break.
                                                                                    break actorRaised;
                                                                                case 11:
                                                                                    drawSlot(state, defender, dir * 180 + (xPos + targetBase), yPos, 0, targetFlip);
                                                                                    actorX = xPos + actorBase - dir * 10;
                                                                                    actorY = yPos + 10;
                                                                                    break actorZeroFrame;
                                                                                case 12:
                                                                                    drawSlot(state, defender, dir * 180 + (xPos + targetBase), yPos, 0, targetFlip);
                                                                                    actorX = dir * 5 + (xPos + actorBase);
                                                                                    actorY = yPos - 5;
                                                                                    break actorZeroFrame;
                                                                                case 13:
                                                                                    {
                                                                                        int baseX = xPos + targetBase;
                                                                                        drawSlot(state, defender, dir * 140 + baseX, yPos, 0, targetFlip);
                                                                                        drawSlot(state, defender, dir * 120 + baseX, yPos, 0, targetFlip);
                                                                                        actorX = xPos + actorBase - dir * 5;
                                                                                        actorY = yPos + 5;
                                                                                        break actorZeroFrame;
                                                                                    }
                                                                                case 14:
                                                                                    {
                                                                                        int baseX = xPos + targetBase;
                                                                                        attacker = defender;
                                                                                        drawSlot(state, attacker, dir * 120 + baseX, yPos, 0, targetFlip);
                                                                                        drawSlot(state, attacker, dir * 100 + baseX, yPos, 0, targetFlip);
                                                                                        lastX = dir * 80 + baseX;
                                                                                        break lastTarget;
                                                                                    }
                                                                                default:
                                                                                    break skip;
                                                                            }
                                                                            targetX = pairStep + pairBase;
                                                                            targetFrame = 9;
                                                                            break targetFramed;
                                                                        }
                                                                    // Levels 11 and 12 close in with a steady walk, from
                                                                    // 20 out to 80 out. At range they play only for
                                                                    // skill types 2 and 3.
                                                                    case 11:
                                                                    case 12:
                                                                        {
                                                                            int dir;
                                                                            int ownBase;
                                                                            boolean flip;
                                                                            if (battle.isSideTurn()) {
                                                                                attacker.updateAnimation(false);
                                                                                actor = attacker;
                                                                                targetBase = 120;
                                                                                dir = 1;
                                                                                ownBase = 360;
                                                                                flip = true;
                                                                                actorFlip = false;
                                                                            } else {
                                                                                defender.updateAnimation(true);
                                                                                actor = defender;
                                                                                defender = attacker;
                                                                                targetBase = 360;
                                                                                dir = -1;
                                                                                ownBase = 120;
                                                                                flip = false;
                                                                                actorFlip = true;
                                                                            }
                                                                            actorPlaced: {
                                                                                int hitX;
                                                                                int hitFrame;
                                                                                hit: {
                                                                                    int stepBase;
                                                                                    int step;
                                                                                    stepped: {
                                                                                        stepOne: {
                                                                                            int closeX;
                                                                                            int closeFrame;
                                                                                            closeIn: {
                                                                                                int finalX;
                                                                                                int raiseX;
                                                                                                int raiseFrame;
                                                                                                int backStep;
                                                                                                int backBase;
                                                                                                int tenBase;
                                                                                                int tenStep;
                                                                                                int elevenBase;
                                                                                                int elevenStep;
                                                                                                if (ranged == 0) {
                                                                                                int farBase;
                                                                                                int farStep;
                                                                                                switch (frame) {
                                                                                                case 0:
                                                                                                break stepOne;
                                                                                                case 1:
                                                                                                tenBase = xPos + targetBase;
                                                                                                tenStep = dir * 20;
                                                                                                hitX = tenStep + tenBase;
                                                                                                hitFrame = 10;
                                                                                                break hit;
                                                                                                case 2:
                                                                                                elevenBase = xPos + targetBase;
                                                                                                elevenStep = dir * 30;
                                                                                                hitX = elevenStep + elevenBase;
                                                                                                hitFrame = 11;
                                                                                                break hit;
                                                                                                case 3:
                                                                                                farBase = xPos + targetBase;
                                                                                                farStep = dir * 40;
                                                                                                break;
                                                                                                case 4:
                                                                                                farBase = xPos + targetBase;
                                                                                                farStep = dir * 50;
                                                                                                break;
                                                                                                case 5:
                                                                                                farBase = xPos + targetBase;
                                                                                                farStep = dir * 60;
                                                                                                break;
                                                                                                case 6:
                                                                                                farBase = xPos + targetBase;
                                                                                                farStep = dir * 70;
                                                                                                break;
                                                                                                case 7:
                                                                                                case 8:
                                                                                                // Frames 7 and 8 draw no target slot.
                                                                                                actorX = xPos + ownBase;
                                                                                                actorY = yPos;
                                                                                                break actorPlaced;
                                                                                                case 9:
                                                                                                farBase = xPos + targetBase;
                                                                                                farStep = dir * 80;
                                                                                                break;
                                                                                                case 10:
                                                                                                drawSlot(state, defender, dir * 60 + (xPos + targetBase), yPos, 0, flip);
                                                                                                actorX = xPos + ownBase + dir * 10;
                                                                                                actorY = yPos - 10;
                                                                                                break actorPlaced;
                                                                                                case 11:
                                                                                                drawSlot(state, defender, dir * 50 + (xPos + targetBase), yPos, 0, flip);
                                                                                                backBase = xPos + ownBase;
                                                                                                backStep = dir * 10;
                                                                                                actorX = backBase - backStep;
                                                                                                actorY = yPos + 10;
                                                                                                break actorPlaced;
                                                                                                case 12:
                                                                                                raiseX = dir * 40 + (xPos + targetBase);
                                                                                                raiseFrame = 0;
                                                                                                drawSlot(state, defender, raiseX, yPos, raiseFrame, flip);
                                                                                                actorX = xPos + ownBase + dir * 5;
                                                                                                actorY = yPos - 5;
                                                                                                break actorPlaced;
                                                                                                case 13:
                                                                                                closeX = dir * 30 + (xPos + targetBase);
                                                                                                closeFrame = 0;
                                                                                                break closeIn;
                                                                                                case 14:
                                                                                                stepBase = xPos + targetBase;
                                                                                                step = dir * 20;
                                                                                                break stepped;
                                                                                                default:
                                                                                                // Unknown frames break to drawn, which skips both
                                                                                                // units.
                                                                                                break drawn;
                                                                                                }
                                                                                                finalX = farBase + farStep;
                                                                                                drawSlot(state, defender, finalX, yPos, 0, flip);
                                                                                                actorX = xPos + ownBase;
                                                                                                actorY = yPos;
                                                                                                break actorPlaced;
                                                                                                }
                                                                                                int skillType = Platform.getInstance().getSkillType(effect);
                                                                                                if (skillType != 2 && skillType != 3) {
                                                                                                break drawn;
                                                                                                }
                                                                                                switch (frame) {
                                                                                                case 0:
                                                                                                finalX = xPos + targetBase;
                                                                                                drawSlot(state, defender, finalX, yPos, 0, flip);
                                                                                                actorX = xPos + ownBase;
                                                                                                actorY = yPos;
                                                                                                break actorPlaced;
                                                                                                case 1:
                                                                                                break stepOne;
                                                                                                case 2:
                                                                                                tenBase = xPos + targetBase;
                                                                                                tenStep = dir * 10 * 2;
                                                                                                hitX = tenStep + tenBase;
                                                                                                hitFrame = 10;
                                                                                                break hit;
                                                                                                case 3:
                                                                                                elevenBase = xPos + targetBase;
                                                                                                elevenStep = dir * 10;
                                                                                                hitX = elevenStep + elevenBase;
                                                                                                hitFrame = 11;
                                                                                                break hit;
                                                                                                case 4:
                                                                                                case 5:
                                                                                                case 6:
                                                                                                case 7:
                                                                                                case 8:
                                                                                                case 9:
                                                                                                tenBase = xPos + targetBase;
                                                                                                tenStep = dir * 10;
                                                                                                hitX = tenStep + tenBase;
                                                                                                hitFrame = 10;
                                                                                                break hit;
                                                                                                case 10:
                                                                                                {
                                                                                                int stepX = dir * 10;
                                                                                                drawSlot(state, defender, xPos + targetBase + stepX, yPos, 9, flip);
                                                                                                actorX = xPos + ownBase + stepX;
                                                                                                actorY = yPos - 10;
                                                                                                break actorPlaced;
                                                                                                }
                                                                                                case 11:
                                                                                                backStep = dir * 10;
                                                                                                drawSlot(state, defender, xPos + targetBase + backStep, yPos, 1, flip);
                                                                                                backBase = xPos + ownBase;
                                                                                                actorX = backBase - backStep;
                                                                                                actorY = yPos + 10;
                                                                                                break actorPlaced;
                                                                                                case 12:
                                                                                                raiseX = dir * 10 + (xPos + targetBase);
                                                                                                raiseFrame = 2;
                                                                                                drawSlot(state, defender, raiseX, yPos, raiseFrame, flip);
                                                                                                actorX = xPos + ownBase + dir * 5;
                                                                                                actorY = yPos - 5;
                                                                                                break actorPlaced;
                                                                                                case 13:
                                                                                                closeX = dir * 10 + (xPos + targetBase);
                                                                                                closeFrame = 1;
                                                                                                break;
                                                                                                case 14:
                                                                                                {
                                                                                                int baseX = xPos + targetBase;
                                                                                                drawSlot(state, defender, dir * 10 + baseX, yPos, 2, flip);
                                                                                                finalX = dir * 30 + baseX;
                                                                                                drawSlot(state, defender, finalX, yPos, 0, flip);
                                                                                                actorX = xPos + ownBase;
                                                                                                actorY = yPos;
                                                                                                break actorPlaced;
                                                                                                }
                                                                                                default:
                                                                                                break drawn;
                                                                                                }
                                                                                            }
                                                                                            drawSlot(state, defender, closeX, yPos, closeFrame, flip);
                                                                                            actorX = xPos + ownBase - dir * 5;
                                                                                            actorY = yPos + 5;
                                                                                            break actorPlaced;
                                                                                        }
                                                                                        stepBase = xPos + targetBase;
                                                                                        step = dir * 10;
                                                                                    }
                                                                                    hitX = step + stepBase;
                                                                                    hitFrame = 9;
                                                                                }
                                                                                drawSlot(state, defender, hitX, yPos, hitFrame, flip);
                                                                                actorX = xPos + ownBase;
                                                                                actorY = yPos;
                                                                            }
                                                                            actorFrame = 0;
                                                                            drawSlot(state, actor, actorX, actorY, actorFrame, actorFlip);
                                                                            break drawn;
                                                                        }
                                                                    // Levels 13 to 15 place the user through the
                                                                    // userReady chain. The ranged variant accepts skill
                                                                    // types 1, 2 and 3. The close variant switches on
                                                                    // tick.
                                                                    case 13:
                                                                    case 14:
                                                                    case 15:
                                                                        {
                                                                            int dir;
                                                                            int ownBase;
                                                                            boolean flip;
                                                                            if (battle.isSideTurn()) {
                                                                                attacker.updateAnimation(false);
                                                                                user = attacker;
                                                                                dir = 1;
                                                                                targetBase = 120;
                                                                                flip = true;
                                                                                userFlip = false;
                                                                                ownBase = 360;
                                                                            } else {
                                                                                defender.updateAnimation(true);
                                                                                user = defender;
                                                                                defender = attacker;
                                                                                dir = -1;
                                                                                targetBase = 360;
                                                                                flip = false;
                                                                                userFlip = true;
                                                                                ownBase = 120;
                                                                            }
                                                                            userReady: {
                                                                                userLevel: {
                                                                                    int plainX;
                                                                                    plainHit: {
                                                                                        plainAtBase: {
                                                                                            int hitX;
                                                                                            int hitFrame;
                                                                                            hit: {
                                                                                                hitSet: {
                                                                                                hitOne: {
                                                                                                userSet: {
                                                                                                userShifted: {
                                                                                                userLowered: {
                                                                                                if (ranged != 0) {
                                                                                                int skillType = Platform.getInstance().getSkillType(effect);
                                                                                                if (skillType != 1 && skillType != 2 && skillType != 3) {
                                                                                                break skip;
                                                                                                }
                                                                                                int stepBase;
                                                                                                int step;
                                                                                                switch (frame) {
                                                                                                case 0:
                                                                                                break plainAtBase;
                                                                                                case 1:
                                                                                                case 5:
                                                                                                case 7:
                                                                                                hitX = dir * 10 + (xPos + targetBase);
                                                                                                hitFrame = 1;
                                                                                                break hitSet;
                                                                                                case 2:
                                                                                                stepBase = xPos + targetBase;
                                                                                                step = dir * 10 * 2;
                                                                                                break;
                                                                                                case 3:
                                                                                                hitX = dir * 10 + (xPos + targetBase);
                                                                                                hitFrame = 3;
                                                                                                break hitSet;
                                                                                                case 4:
                                                                                                case 14:
                                                                                                stepBase = xPos + targetBase;
                                                                                                step = dir * 10;
                                                                                                break;
                                                                                                case 6:
                                                                                                plainX = dir * 10 + (xPos + targetBase);
                                                                                                break plainHit;
                                                                                                case 8:
                                                                                                hitX = dir * 10 + (xPos + targetBase);
                                                                                                hitFrame = 10;
                                                                                                break hitSet;
                                                                                                case 9:
                                                                                                break hitOne;
                                                                                                case 10:
                                                                                                {
                                                                                                int stepX = dir * 10;
                                                                                                drawSlot(state, defender, xPos + targetBase + stepX, yPos, 12, flip);
                                                                                                userX = xPos + ownBase + stepX;
                                                                                                userY = yPos - 10;
                                                                                                break userReady;
                                                                                                }
                                                                                                case 11:
                                                                                                {
                                                                                                int stepX = dir * 10;
                                                                                                drawSlot(state, defender, xPos + targetBase + stepX, yPos, 12, flip);
                                                                                                userX = xPos + ownBase - stepX;
                                                                                                userY = yPos + 10;
                                                                                                break userReady;
                                                                                                }
                                                                                                case 12:
                                                                                                drawSlot(state, defender, dir * 10 + (xPos + targetBase), yPos, 0, flip);
                                                                                                userX = dir * 5 + (xPos + ownBase);
                                                                                                userY = yPos - 5;
                                                                                                break userSet;
                                                                                                case 13:
                                                                                                drawSlot(state, defender, dir * 10 + (xPos + targetBase), yPos, 1, flip);
                                                                                                userX = xPos + ownBase - dir * 5;
                                                                                                break userLowered;
                                                                                                default:
                                                                                                break skip;
                                                                                                }
                                                                                                hitX = step + stepBase;
                                                                                                hitFrame = 2;
                                                                                                break hitSet;
                                                                                                }
                                                                                                int pairBase;
                                                                                                int midX;
                                                                                                boolean midFlip;
                                                                                                int midFrame;
                                                                                                int sweepBase;
                                                                                                int sweepStep;
                                                                                                switch (tick) {
                                                                                                case 0:
                                                                                                break plainAtBase;
                                                                                                case 1:
                                                                                                break hitOne;
                                                                                                case 2:
                                                                                                hitX = dir * 20 + (xPos + targetBase);
                                                                                                hitFrame = 12;
                                                                                                break hitSet;
                                                                                                case 3:
                                                                                                {
                                                                                                int baseX = xPos + targetBase;
                                                                                                drawSlot(state, defender, dir * 20 + baseX, yPos, 11, flip);
                                                                                                // The second slot here uses userFlip, so it faces
                                                                                                // the other way from the first. The break to
                                                                                                // drawUser draws the user at rest.
                                                                                                drawSlot(state, defender, dir * 40 + baseX, yPos, 12, userFlip);
                                                                                                userX = xPos + ownBase;
                                                                                                userY = yPos;
                                                                                                break drawUser;
                                                                                                }
                                                                                                case 4:
                                                                                                sweepBase = xPos + targetBase;
                                                                                                drawSlot(state, defender, dir * 20 + sweepBase, yPos, 12, flip);
                                                                                                drawSlot(state, defender, dir * 30 + sweepBase, yPos, 11, flip);
                                                                                                drawSlot(state, defender, dir * 50 + sweepBase, yPos, 10, flip);
                                                                                                sweepStep = dir * 60;
                                                                                                break;
                                                                                                case 5:
                                                                                                pairBase = xPos + targetBase;
                                                                                                midFlip = flip;
                                                                                                drawSlot(state, defender, dir * 40 + pairBase, yPos, 12, midFlip);
                                                                                                midX = dir * 60 + pairBase;
                                                                                                midFrame = 11;
                                                                                                drawSlot(state, defender, midX, yPos, midFrame, midFlip);
                                                                                                hitX = dir * 80 + pairBase;
                                                                                                hitFrame = 10;
                                                                                                break hit;
                                                                                                case 6:
                                                                                                sweepBase = xPos + targetBase;
                                                                                                drawSlot(state, defender, dir * 80 + sweepBase, yPos, 12, flip);
                                                                                                sweepStep = dir * 100;
                                                                                                break;
                                                                                                case 7:
                                                                                                case 8:
                                                                                                case 9:
                                                                                                userX = xPos + ownBase;
                                                                                                break userLevel;
                                                                                                case 10:
                                                                                                drawSlot(state, defender, dir * 180 + (xPos + targetBase), yPos, 11, flip);
                                                                                                // These user offsets add a fixed 10 without dir.
                                                                                                // Unlike most other levels, the shake keeps the same
                                                                                                // screen direction on both turns.
                                                                                                userX = xPos + ownBase + 10;
                                                                                                userY = yPos - 10;
                                                                                                break userShifted;
                                                                                                case 11:
                                                                                                drawSlot(state, defender, dir * 180 + (xPos + targetBase), yPos, 11, flip);
                                                                                                userX = xPos + ownBase - 10;
                                                                                                userY = yPos + 10;
                                                                                                break userShifted;
                                                                                                case 12:
                                                                                                drawSlot(state, defender, dir * 180 + (xPos + targetBase), yPos, 11, !flip);
                                                                                                userX = xPos + ownBase + 5;
                                                                                                userY = yPos - 5;
                                                                                                break userShifted;
                                                                                                case 13:
                                                                                                {
                                                                                                int baseX = xPos + targetBase;
                                                                                                drawSlot(state, defender, dir * 140 + baseX, yPos, 10, !flip);
                                                                                                drawSlot(state, defender, dir * 120 + baseX, yPos, 10, !flip);
                                                                                                userX = xPos + ownBase - 5;
                                                                                                break userLowered;
                                                                                                }
                                                                                                case 14:
                                                                                                pairBase = xPos + targetBase;
                                                                                                drawSlot(state, defender, dir * 120 + pairBase, yPos, 10, !flip);
                                                                                                midX = dir * 100 + pairBase;
                                                                                                midFlip = !flip;
                                                                                                midFrame = 10;
                                                                                                drawSlot(state, defender, midX, yPos, midFrame, midFlip);
                                                                                                hitX = dir * 80 + pairBase;
                                                                                                hitFrame = 10;
                                                                                                break hit;
                                                                                                default:
                                                                                                break skip;
                                                                                                }
                                                                                                hitX = sweepStep + sweepBase;
                                                                                                hitFrame = 11;
                                                                                                break hit;
                                                                                                }
                                                                                                // userLowered puts the user 5 pixels down and falls
                                                                                                // through userSet to the user draw.
                                                                                                userY = yPos + 5;
                                                                                                }
                                                                                                }
                                                                                                break userReady;
                                                                                                }
                                                                                                hitX = dir * 10 + (xPos + targetBase);
                                                                                                hitFrame = 11;
                                                                                                }
                                                                                            }
                                                                                            drawSlot(state, defender, hitX, yPos, hitFrame, flip);
                                                                                            userX = xPos + ownBase;
                                                                                            userY = yPos;
                                                                                            break userReady;
                                                                                        }
                                                                                        plainX = xPos + targetBase;
                                                                                    }
                                                                                    drawSlot(state, defender, plainX, yPos, 0, flip);
                                                                                    userX = xPos + ownBase;
                                                                                }
                                                                                userY = yPos;
                                                                            }
                                                                            break drawUser;
                                                                        }
                                                                    // Levels 16 to 18 lift the target vertically. Skill
                                                                    // ids 95 and 203 use the tick-driven arc, which
                                                                    // climbs to 160 above the row and comes back. Other
                                                                    // skills need type 2 or 3.
                                                                    case 16:
                                                                    case 17:
                                                                    case 18:
                                                                        {
                                                                            int dir;
                                                                            int ownBase;
                                                                            boolean flip;
                                                                            if (battle.isSideTurn()) {
                                                                                attacker.updateAnimation(false);
                                                                                user = attacker;
                                                                                dir = 1;
                                                                                targetBase = 120;
                                                                                flip = true;
                                                                                ownBase = 360;
                                                                                userFlip = false;
                                                                            } else {
                                                                                defender.updateAnimation(true);
                                                                                user = defender;
                                                                                defender = attacker;
                                                                                dir = -1;
                                                                                targetBase = 360;
                                                                                flip = false;
                                                                                ownBase = 120;
                                                                                userFlip = true;
                                                                            }
                                                                            int hitX;
                                                                            int hitFrame;
                                                                            int hitY;
                                                                            hit: {
                                                                                hitSet: {
                                                                                    hitFramed: {
                                                                                        hitEleven: {
                                                                                            hitHigh: {
                                                                                                // All three switches fall to userAtY after the shake
                                                                                                // cases, so the user is drawn at the userX and userY
                                                                                                // set in the case.
                                                                                                if (ranged != 0) {
                                                                                                int skillType = Platform.getInstance().getSkillType(effect);
                                                                                                int raiseX;
                                                                                                int raiseY;
                                                                                                int dropX;
                                                                                                int dropY;
                                                                                                int liftX;
                                                                                                int liftY;
                                                                                                if (effect != 95 && effect != 203) {
                                                                                                if (skillType != 2 && skillType != 3) {
                                                                                                break skip;
                                                                                                }
                                                                                                switch (frame) {
                                                                                                case 0:
                                                                                                hitX = xPos + targetBase;
                                                                                                hitFrame = 10;
                                                                                                hitY = yPos;
                                                                                                break hit;
                                                                                                case 1:
                                                                                                case 3:
                                                                                                hitX = xPos + targetBase;
                                                                                                hitY = yPos - 30;
                                                                                                break hitEleven;
                                                                                                case 2:
                                                                                                hitX = xPos + targetBase;
                                                                                                hitY = yPos - 40;
                                                                                                hitFrame = 12;
                                                                                                break hitFramed;
                                                                                                case 4:
                                                                                                case 6:
                                                                                                hitX = xPos + targetBase;
                                                                                                hitY = yPos - 50;
                                                                                                hitFrame = 10;
                                                                                                break hitFramed;
                                                                                                case 5:
                                                                                                hitX = xPos + targetBase;
                                                                                                hitY = yPos - 40;
                                                                                                hitFrame = 9;
                                                                                                break hitFramed;
                                                                                                case 7:
                                                                                                hitX = xPos + targetBase;
                                                                                                hitY = yPos - 50;
                                                                                                break hitEleven;
                                                                                                case 8:
                                                                                                hitX = xPos + targetBase;
                                                                                                hitY = yPos - 50;
                                                                                                hitFrame = 12;
                                                                                                break hitFramed;
                                                                                                case 9:
                                                                                                break hitHigh;
                                                                                                case 10:
                                                                                                liftX = xPos + targetBase;
                                                                                                liftY = yPos - 50;
                                                                                                drawSlot(state, defender, liftX, liftY, 10, flip);
                                                                                                userX = dir * 10 + (xPos + ownBase);
                                                                                                userY = yPos - 10;
                                                                                                break;
                                                                                                case 11:
                                                                                                dropX = xPos + targetBase;
                                                                                                dropY = yPos - 50;
                                                                                                drawSlot(state, defender, dropX, dropY, 10, flip);
                                                                                                userX = xPos + ownBase - dir * 10;
                                                                                                userY = yPos + 10;
                                                                                                break;
                                                                                                case 12:
                                                                                                raiseX = xPos + targetBase;
                                                                                                raiseY = yPos - 30;
                                                                                                drawSlot(state, defender, raiseX, raiseY, 9, flip);
                                                                                                userX = dir * 5 + (xPos + ownBase);
                                                                                                userY = yPos - 5;
                                                                                                break;
                                                                                                case 13:
                                                                                                drawSlot(state, defender, xPos + targetBase, yPos - 20, 10, flip);
                                                                                                userX = xPos + ownBase - dir * 5;
                                                                                                userY = yPos + 5;
                                                                                                break;
                                                                                                case 14:
                                                                                                hitX = xPos + targetBase;
                                                                                                hitY = yPos - 10;
                                                                                                break hitEleven;
                                                                                                default:
                                                                                                break skip;
                                                                                                }
                                                                                                } else {
                                                                                                switch (frame) {
                                                                                                case 0:
                                                                                                hitX = xPos + targetBase;
                                                                                                hitFrame = 10;
                                                                                                hitY = yPos;
                                                                                                break hit;
                                                                                                case 1:
                                                                                                case 3:
                                                                                                case 7:
                                                                                                case 9:
                                                                                                hitX = xPos + targetBase;
                                                                                                hitY = yPos - 20;
                                                                                                break hitEleven;
                                                                                                case 2:
                                                                                                case 8:
                                                                                                hitX = xPos + targetBase;
                                                                                                hitY = yPos - 20;
                                                                                                hitFrame = 12;
                                                                                                break hitFramed;
                                                                                                case 4:
                                                                                                case 6:
                                                                                                hitX = xPos + targetBase;
                                                                                                hitY = yPos - 20;
                                                                                                hitFrame = 10;
                                                                                                break hitFramed;
                                                                                                case 5:
                                                                                                hitX = xPos + targetBase;
                                                                                                hitY = yPos - 20;
                                                                                                hitFrame = 9;
                                                                                                break hitFramed;
                                                                                                case 10:
                                                                                                liftX = xPos + targetBase;
                                                                                                liftY = yPos - 20;
                                                                                                drawSlot(state, defender, liftX, liftY, 10, flip);
                                                                                                userX = dir * 10 + (xPos + ownBase);
                                                                                                userY = yPos - 10;
                                                                                                break;
                                                                                                case 11:
                                                                                                dropX = xPos + targetBase;
                                                                                                dropY = yPos - 20;
                                                                                                drawSlot(state, defender, dropX, dropY, 10, flip);
                                                                                                userX = xPos + ownBase - dir * 10;
                                                                                                userY = yPos + 10;
                                                                                                break;
                                                                                                case 12:
                                                                                                raiseX = xPos + targetBase;
                                                                                                raiseY = yPos - 20;
                                                                                                drawSlot(state, defender, raiseX, raiseY, 9, flip);
                                                                                                userX = dir * 5 + (xPos + ownBase);
                                                                                                userY = yPos - 5;
                                                                                                break;
                                                                                                case 13:
                                                                                                drawSlot(state, defender, xPos + targetBase, yPos - 20, 10, flip);
                                                                                                userX = xPos + ownBase - dir * 5;
                                                                                                userY = yPos + 5;
                                                                                                break;
                                                                                                case 14:
                                                                                                hitX = xPos + targetBase;
                                                                                                hitY = yPos - 10;
                                                                                                break hitEleven;
                                                                                                default:
                                                                                                break skip;
                                                                                                }
                                                                                                }
                                                                                                } else {
                                                                                                switch (tick) {
                                                                                                case 0:
                                                                                                drawSlot(state, defender, xPos + targetBase, yPos, 0, flip);
                                                                                                userX = xPos + ownBase;
                                                                                                userY = yPos;
                                                                                                break;
                                                                                                case 1:
                                                                                                break hitHigh;
                                                                                                case 2:
                                                                                                hitX = xPos + targetBase + dir * 10;
                                                                                                hitY = yPos - 60;
                                                                                                hitFrame = 12;
                                                                                                break hitFramed;
                                                                                                case 3:
                                                                                                hitX = xPos + targetBase + dir * 10;
                                                                                                hitY = yPos - 50;
                                                                                                break hitEleven;
                                                                                                case 4:
                                                                                                hitX = xPos + targetBase + dir * 10 * 2;
                                                                                                hitY = yPos - 70;
                                                                                                hitFrame = 12;
                                                                                                break hitFramed;
                                                                                                case 5:
                                                                                                hitX = xPos + targetBase + dir * 10 * 2;
                                                                                                hitY = yPos - 110;
                                                                                                hitFrame = 10;
                                                                                                break hitFramed;
                                                                                                case 6:
                                                                                                hitX = xPos + targetBase + dir * 10 * 3;
                                                                                                hitY = yPos - 140;
                                                                                                break hitEleven;
                                                                                                case 7:
                                                                                                hitX = xPos + targetBase + dir * 10 * 3;
                                                                                                hitY = yPos - 160;
                                                                                                hitFrame = 12;
                                                                                                break hitFramed;
                                                                                                case 8:
                                                                                                {
                                                                                                int baseX = xPos + targetBase;
                                                                                                int stepX = dir * 10;
                                                                                                drawSlot(state, defender, stepX * 3 + baseX, yPos - 160, 11, flip);
                                                                                                hitY = yPos - 80;
                                                                                                hitX = stepX * 10 + baseX;
                                                                                                hitFrame = 12;
                                                                                                break hitSet;
                                                                                                }
                                                                                                case 9:
                                                                                                {
                                                                                                int baseX = xPos + targetBase;
                                                                                                int stepX = dir * 10;
                                                                                                drawSlot(state, defender, stepX * 3 + baseX, yPos - 160, 10, flip);
                                                                                                drawSlot(state, defender, stepX * 10 + baseX, yPos - 80, 11, flip);
                                                                                                hitY = yPos - 40;
                                                                                                hitX = stepX * 14 + baseX;
                                                                                                hitFrame = 10;
                                                                                                break hitSet;
                                                                                                }
                                                                                                case 10:
                                                                                                drawSlot(state, defender, dir * 180 + (xPos + targetBase), yPos, 10, flip);
                                                                                                userX = xPos + ownBase + 10;
                                                                                                userY = yPos - 10;
                                                                                                break;
                                                                                                case 11:
                                                                                                drawSlot(state, defender, dir * 180 + (xPos + targetBase), yPos, 10, flip);
                                                                                                userX = xPos + ownBase - 10;
                                                                                                userY = yPos + 10;
                                                                                                break;
                                                                                                case 12:
                                                                                                drawSlot(state, defender, dir * 180 + (xPos + targetBase), yPos, 11, !flip);
                                                                                                userX = xPos + ownBase + 5;
                                                                                                userY = yPos - 5;
                                                                                                break;
                                                                                                case 13:
                                                                                                drawSlot(state, defender, dir * 120 + (xPos + targetBase), yPos, 12, !flip);
                                                                                                userX = xPos + ownBase - 5;
                                                                                                userY = yPos + 5;
                                                                                                break;
                                                                                                case 14:
                                                                                                hitX = dir * 80 + (xPos + targetBase);
                                                                                                hitFrame = 10;
                                                                                                hitY = yPos;
                                                                                                break hit;
                                                                                                default:
                                                                                                break skip;
                                                                                                }
                                                                                                }
                                                                                                // Cases that set only a hit position jump past this
                                                                                                // line into the hit tails. Cases that set the user
                                                                                                // place it directly.
                                                                                                break userAtY;
                                                                                            }
                                                                                            hitX = xPos + targetBase;
                                                                                            hitY = yPos - 40;
                                                                                        }
                                                                                        hitFrame = 11;
                                                                                    }
                                                                                }
                                                                            }
                                                                            drawSlot(state, defender, hitX, hitY, hitFrame, flip);
                                                                            userX = xPos + ownBase;
                                                                            // The user is drawn at ownBase with the hitY row
                                                                            // only when a hit tail ran; userAtBase then sets the
                                                                            // row to yPos.
                                                                            break userAtBase;
                                                                        }
                                                                    // Levels 19 and 20 play only for skill type 4. Level
                                                                    // 20 toggles the target flip on every frame, so
                                                                    // level 20 mirrors level 19's target.
                                                                    case 19:
                                                                    case 20:
                                                                        {
                                                                            int dir;
                                                                            int ownBase;
                                                                            boolean flip;
                                                                            if (battle.isSideTurn()) {
                                                                                attacker.updateAnimation(false);
                                                                                flip = true;
                                                                                actor = attacker;
                                                                                targetBase = 120;
                                                                                dir = 1;
                                                                                ownBase = 360;
                                                                                actorFlip = false;
                                                                            } else {
                                                                                defender.updateAnimation(true);
                                                                                flip = false;
                                                                                actor = defender;
                                                                                defender = attacker;
                                                                                targetBase = 360;
                                                                                dir = -1;
                                                                                ownBase = 120;
                                                                                actorFlip = true;
                                                                            }
                                                                            if (Platform.getInstance().getSkillType(effect) != 4) {
                                                                                break drawn;
                                                                            }
                                                                            actorPlaced: {
                                                                                int hitX;
                                                                                int hitFrame;
                                                                                switch (frame) {
                                                                                    case 0:
                                                                                        if (weaponLevel == 19) {
                                                                                            hitX = dir * 10 + (xPos + targetBase);
                                                                                        } else {
                                                                                            hitX = dir * 10 + (xPos + targetBase);
                                                                                            flip ^= true;
                                                                                        }
                                                                                        hitFrame = 0;
                                                                                        break;
                                                                                    case 1:
                                                                                        if (weaponLevel == 19) {
                                                                                            hitX = dir * 10 + (xPos + targetBase);
                                                                                            hitFrame = 1;
                                                                                            break;
                                                                                        }
                                                                                        hitX = dir * 10 + (xPos + targetBase);
                                                                                        flip ^= true;
                                                                                        hitFrame = 1;
                                                                                        break;
                                                                                    case 2:
                                                                                        if (weaponLevel == 19) {
                                                                                            hitX = dir * 10 + (xPos + targetBase);
                                                                                            hitFrame = 2;
                                                                                            break;
                                                                                        }
                                                                                        hitX = dir * 10 + (xPos + targetBase);
                                                                                        flip ^= true;
                                                                                        hitFrame = 2;
                                                                                        break;
                                                                                    case 3:
                                                                                        if (weaponLevel == 19) {
                                                                                            hitX = dir * 10 + (xPos + targetBase);
                                                                                            hitFrame = 1;
                                                                                            break;
                                                                                        }
                                                                                        hitX = dir * 10 + (xPos + targetBase);
                                                                                        flip ^= true;
                                                                                        hitFrame = 1;
                                                                                        break;
                                                                                    case 4:
                                                                                    case 5:
                                                                                    case 6:
                                                                                    case 7:
                                                                                    case 8:
                                                                                    case 9:
                                                                                        if (weaponLevel == 19) {
                                                                                            hitX = dir * 10 + (xPos + targetBase);
                                                                                            hitFrame = 2;
                                                                                            break;
                                                                                        }
                                                                                        hitX = dir * 10 + (xPos + targetBase);
                                                                                        flip ^= true;
                                                                                        hitFrame = 2;
                                                                                        break;
                                                                                    case 10:
                                                                                        {
                                                                                            int slotX;
                                                                                            if (weaponLevel == 19) {
                                                                                                slotX = dir * 10 + (xPos + targetBase);
                                                                                            } else {
                                                                                                slotX = dir * 10 + (xPos + targetBase);
                                                                                                flip ^= true;
                                                                                            }
                                                                                            drawSlot(state, defender, slotX, yPos, 2, flip);
                                                                                            actorX = xPos + ownBase + dir * 10;
                                                                                            actorY = yPos - 10;
                                                                                            break actorPlaced;
                                                                                        }
                                                                                    case 11:
                                                                                        {
                                                                                            int slotX;
                                                                                            if (weaponLevel == 19) {
                                                                                                slotX = dir * 10 + (xPos + targetBase);
                                                                                            } else {
                                                                                                slotX = dir * 10 + (xPos + targetBase);
                                                                                                flip ^= true;
                                                                                            }
                                                                                            drawSlot(state, defender, slotX, yPos, 2, flip);
                                                                                            actorX = xPos + ownBase - dir * 10;
                                                                                            actorY = yPos + 10;
                                                                                            break actorPlaced;
                                                                                        }
                                                                                    case 12:
                                                                                        {
                                                                                            int slotX;
                                                                                            if (weaponLevel == 19) {
                                                                                                slotX = dir * 10 + (xPos + targetBase);
                                                                                            } else {
                                                                                                slotX = dir * 10 + (xPos + targetBase);
                                                                                                flip ^= true;
                                                                                            }
                                                                                            drawSlot(state, defender, slotX, yPos, 1, flip);
                                                                                            actorX = xPos + ownBase + dir * 5;
                                                                                            actorY = yPos - 5;
                                                                                            break actorPlaced;
                                                                                        }
                                                                                    case 13:
                                                                                        {
                                                                                            int slotX;
                                                                                            if (weaponLevel == 19) {
                                                                                                slotX = dir * 10 + (xPos + targetBase);
                                                                                            } else {
                                                                                                slotX = dir * 10 + (xPos + targetBase);
                                                                                                flip ^= true;
                                                                                            }
                                                                                            drawSlot(state, defender, slotX, yPos, 0, flip);
                                                                                            actorX = xPos + ownBase - dir * 5;
                                                                                            actorY = yPos + 5;
                                                                                            break actorPlaced;
                                                                                        }
                                                                                    case 14:
                                                                                        if (weaponLevel == 19) {
                                                                                            hitX = xPos + targetBase;
                                                                                        } else {
                                                                                            hitX = xPos + targetBase;
                                                                                            flip ^= true;
                                                                                        }
                                                                                        hitFrame = 0;
                                                                                        break;
                                                                                    default:
                                                                                        break drawn;
                                                                                }
                                                                                drawSlot(state, defender, hitX, yPos, hitFrame, flip);
                                                                                actorX = xPos + ownBase;
                                                                                actorY = yPos;
                                                                            }
                                                                            actorFrame = 0;
                                                                            drawSlot(state, actor, actorX, actorY, actorFrame, actorFlip);
                                                                            break drawn;
                                                                        }
                                                                    case 21:
                                                                    case 22:
                                                                    case 25:
                                                                    case 26:
                                                                        {
                                                                            int dir;
                                                                            if (battle.isSideTurn()) {
                                                                                attacker.updateAnimation(false);
                                                                                // On a side turn levels 21, 22 and 25 draw the
                                                                                // target unflipped and only 26 flips it. On the
                                                                                // other turn those three flip, and 26 uses
                                                                                // flipDefault, which is false.
                                                                                targetFlip = weaponLevel != 25 && weaponLevel != 21 && weaponLevel != 22;
                                                                                actor = attacker;
                                                                                actorBase = 360;
                                                                                actorFlip = false;
                                                                                dir = 1;
                                                                                // From here attacker names the target unit. The tail
                                                                                // after byLevel copies it back into defender.
                                                                                attacker = defender;
                                                                                targetBase = 120;
                                                                            } else {
                                                                                defender.updateAnimation(true);
                                                                                targetFlip = weaponLevel == 25 || weaponLevel == 21 || weaponLevel == 22 ? true
                                                                                        : flipDefault;
                                                                                actor = defender;
                                                                                targetBase = 360;
                                                                                actorBase = 120;
                                                                                actorFlip = true;
                                                                                dir = -1;
                                                                            }
                                                                            // From frame 4 on, the target is always drawn at its
                                                                            // base. This happens before any later case adds its
                                                                            // own slot.
                                                                            if (frame > 3) {
                                                                                drawSlot(state, attacker, xPos + targetBase, yPos, 0, targetFlip);
                                                                            }
                                                                            if (frame == 0) {
                                                                                // Frame 0 calls Geometry.trigger(56, 1) once. Frame
                                                                                // 0 then continues to lastTarget like frames 4 to
                                                                                // 20.
                                                                                Geometry.trigger(56, 1);
                                                                            }
                                                                            if (frame != 0) {
                                                                                if (frame == 1) {
                                                                                    targetX = xPos + targetBase;
                                                                                    break;
                                                                                }
                                                                                if (frame == 2) {
                                                                                    targetX = xPos + targetBase;
                                                                                    targetFrame = 2;
                                                                                    break frameOne;
                                                                                }
                                                                                if (frame == 3) {
                                                                                    targetX = xPos + targetBase;
                                                                                    break;
                                                                                }
                                                                                // Frames 21 to 24 shake the actor. Every other frame
                                                                                // past 3 falls to lastTarget, which draws the target
                                                                                // once more at its base.
                                                                                switch (frame) {
                                                                                    case 21:
                                                                                        drawSlot(state, attacker, xPos + targetBase, yPos, 0, targetFlip);
                                                                                        actorX = dir * 10 + (xPos + actorBase);
                                                                                        break actorRaised;
                                                                                    case 22:
                                                                                        drawSlot(state, attacker, xPos + targetBase, yPos, 0, targetFlip);
                                                                                        actorX = xPos + actorBase - dir * 10;
                                                                                        actorY = yPos + 10;
                                                                                        break actorZeroFrame;
                                                                                    case 23:
                                                                                        drawSlot(state, attacker, xPos + targetBase, yPos, 0, targetFlip);
                                                                                        actorX = dir * 5 + (xPos + actorBase);
                                                                                        actorY = yPos - 5;
                                                                                        break actorZeroFrame;
                                                                                    case 24:
                                                                                        drawSlot(state, attacker, xPos + targetBase, yPos, 0, targetFlip);
                                                                                        actorX = xPos + actorBase - dir * 5;
                                                                                        actorY = yPos + 5;
                                                                                        break actorZeroFrame;
                                                                                    default:
                                                                                        break;
                                                                                }
                                                                            }
                                                                            lastX = xPos + targetBase;
                                                                            break lastTarget;
                                                                        }
                                                                    default:
                                                                        break noAttack;
                                                                }
                                                                // targetFrame 1 is the default for frames 1 and 3 of
                                                                // levels 21 to 26 and for the ranged frames 4 to 9
                                                                // of levels 7 and 8.
                                                                targetFrame = 1;
                                                            }
                                                            defender = attacker;
                                                            break targetSet;
                                                        }
                                                        drawSlot(state, attacker, lastX, yPos, 0, targetFlip);
                                                        actorX = xPos + actorBase;
                                                        actorY = yPos;
                                                        actorFrame = 0;
                                                        break drawActor;
                                                    }
                                                    // actorRaised places the actor 10 pixels up, then
                                                    // falls through to the frame-0 actor draw.
                                                    actorY = yPos - 10;
                                                }
                                                actorFrame = 0;
                                                break drawActor;
                                            }
                                        }
                                        drawSlot(state, defender, targetX, yPos, targetFrame, targetFlip);
                                        actorX = xPos + actorBase;
                                    }
                                    actorFrame = 0;
                                    actorY = yPos;
                                }
                                drawSlot(state, actor, actorX, actorY, actorFrame, actorFlip);
                                break drawn;
                            }
                            userY = yPos;
                        }
                    }
                    drawSlot(state, user, userX, userY, 0, userFlip);
                }
                break drawn;
            }
            // Without an attack, the effect below is drawn at xPos itself.
            targetBase = 0;
        }
        // Hit effect and result values over the target, then hand the turn on once the effect ends.
        int labelValue = Integer.parseInt((String) labels.firstElement());
        // Both Vectors must hold at least one numeric String. An empty Vector throws
        // NoSuchElementException and a non-numeric entry throws NumberFormatException, in every
        // frame.
        int eventValue = Integer.parseInt((String) events.firstElement());
        // The effect shows only while cursorY is below 10 and at least one value is non-zero.
        if ((labelValue != 0 || eventValue != 0) && this.cursorY < 10) {
            if (phase == 1) {
                // Shapes are drawn only in phase 1, with current set to 255, before the two value
                // lines.
                this.animator.setCurrent(255);
                this.animator.drawShapes(state, xPos + targetBase, yPos);
            }
            int count = this.cursorY;
            int effectX = xPos + targetBase;
            drawEffect(state, count, labelValue, effectX, yPos - 40);
            drawEffect(state, this.cursorY, eventValue, effectX, yPos - 60);
            if (phase > 1) {
                // After phase 1, the turn is handed on once, on the first frame where eventValue
                // is 3. actionLocked blocks repeats until something outside this method clears it.
                if (eventValue != 3 || actionLocked) {
                    return;
                }
                actionLocked = true;
                if (this.autoPlay) {
                    battle.reorderTurns();
                    return;
                }
            } else {
                // In phase 1 or earlier, the hand-off happens only on cursor step 9. No lock is
                // set, so each such frame can hand on again.
                if (this.cursorY != 9 || eventValue != 3) {
                    return;
                }
                // With autoPlay set, battle.reorderTurns is called instead of battle.swapTurns.
                if (this.autoPlay) {
                    battle.reorderTurns();
                    return;
                }
            }
            battle.swapTurns();
        }
    }
}
