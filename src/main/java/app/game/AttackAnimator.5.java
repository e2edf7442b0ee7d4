package app.game;

import app.util.Geometry;
import core.data.Platform;
import game.GameLoop;
import game.Graphics;
import java.util.Vector;

/**
 * Draws one frame of the attack sequence. The frame number is the inherited current field. Three
 * Vectors are used as queues of numeric strings, and only their first elements are read here. The
 * enabled flag picks which window of frames the impact effects fall in.
 */
public class AttackAnimator extends IndexCursor {
    public int primaryCount;
    public int secondaryCount;
    public boolean finished;
    /**
     * Only the head element is read here, as the damage number shown in the falling label. It must
     * be a decimal integer string, or parsing fails.
     */
    public Vector damageQueue = new Vector();
    /**
     * The head element is read as the attack code. The values 20 and 10 switch off the impact
     * flash and choose their own glyph, badge and label sets. Any other value gets the standard
     * flash-and-damage treatment.
     */
    public Vector columnOne = new Vector();
    /**
     * The head element is read as the sprite code that picks the switch branch in drawPanel. Codes
     * outside 1 to 10 draw only the background and viewport.
     */
    public Vector labels2 = new Vector();
    /**
     * Shifts the impact frame windows. When true, the flash frames are 20 to 23 and the labels
     * start after frame 21 or 22. When false, the flash frames are 9 to 12 and the labels start
     * after frame 7 or 9.
     */
    public boolean enabled = false;
    public Battler battle;

    public void drawPanel(Graphics canvas, int screenX, int screenY) {
        // An empty Vector throws NoSuchElementException here. A head element that is not a decimal
        // integer throws NumberFormatException. Either way the frame is not drawn at all, so the
        // queues must be filled before the first draw.
        int attackCode = Integer.parseInt((String) columnOne.firstElement());
        int damage = Integer.parseInt((String) damageQueue.firstElement());
        // Both weapons are looked up on every frame, but only sprite code 5 draws them. A missing
        // unit or equipment still fails here for every code.
        ItemSlot defenderWeapon = battle.getOtherUnit().getEquipment().getWeapon();
        ItemSlot attackerWeapon = battle.getFrontUnit().getEquipment().getWeapon();
        int spriteCode = Integer.parseInt((String) labels2.firstElement());

        int baseX;
        int startDx;
        int stepDx;
        boolean flipped;
        if (battle.isSideTurn()) {
            // Code 5 puts the damage label on the opposite side from the other codes. For a side
            // turn, code 5 anchors at 100 and all others at 360.
            baseX = spriteCode == 5 ? 100 : 360;
            // The sliding start offset is five pixels per remaining frame. For example, with
            // lastFrame 5, a side turn starts at +20 and moves by -5 per frame, and the other side
            // starts at -20 and moves by +5. Both reach 0 on frame 4.
            startDx = (IconPainter.lastFrame - 1) * 5;
            stepDx = -5;
            flipped = true;
        } else {
            baseX = spriteCode == 5 ? 360 : 100;
            startDx = -(IconPainter.lastFrame - 1) * 5;
            stepDx = 5;
            flipped = false;
        }
        int frame = this.current;
        int frameCount = IconPainter.lastFrame;
        int stepOffset;
        // Clamps the slide once the frame count is passed. With lastFrame 5, frames 4, 5 and later
        // all use stepOffset 4 * step, so shiftX stays at 0 rather than running past the target.
        if (frame < frameCount) {
            stepOffset = stepDx * frame;
        } else {
            stepOffset = stepDx * (frameCount - 1);
        }
        // The net horizontal shift for this frame. With lastFrame 5 on a side turn, frame 2 gives
        // 20 + (-10) = 10.
        int shiftX = startDx + stepOffset;
        // Grid positions are read as index 0 = x and index 1 = y. Only the x distance and the two
        // y values go to classifyDistance.
        int[] attackerPos = battle.getAttacker().getPosition();
        int[] defenderPos = battle.getDefender().getPosition();
        // The background and viewport are painted first. Every flash and sprite below is drawn on
        // top of them, in call order.
        IconPainter.drawBackground(canvas, screenX, screenY);
        GameLoop.drawViewport(canvas);

        // Each branch returns on its own. No branch falls through into the next sprite code.
        switch (spriteCode) {
            case 1: {
                int headX;
                int headY;
                // Flash the screen and shift the unit on the impact frames
                if (attackCode != 20 && attackCode != 10) {
                    if (battle.isSideTurn()) {
                        if (enabled) {
                            switch (this.current) {
                                case 20:
                                    canvas.setColor(0xFFFFFF);
                                    canvas.fillRect(screenX, screenY, 480, 320);
                                    headX = shiftX + 10;
                                    headY = 140;
                                    break;
                                case 21:
                                    headX = shiftX - 10;
                                    headY = 120;
                                    break;
                                case 22:
                                    canvas.setColor(0xFFFFFF);
                                    canvas.fillRect(screenX, screenY, 480, 320);
                                    headX = shiftX + 5;
                                    headY = 135;
                                    break;
                                case 23:
                                    headX = shiftX - 5;
                                    headY = 125;
                                    break;
                                default:
                                    headY = 130;
                                    headX = shiftX;
                                    break;
                            }
                        } else {
                            switch (this.current) {
                                case 9:
                                    canvas.setColor(0xFFFFFF);
                                    canvas.fillRect(screenX, screenY, 480, 320);
                                    headX = shiftX + 10;
                                    headY = 140;
                                    break;
                                case 10:
                                    headX = shiftX - 10;
                                    headY = 120;
                                    break;
                                case 11:
                                    canvas.setColor(0xFFFFFF);
                                    canvas.fillRect(screenX, screenY, 480, 320);
                                    headX = shiftX + 5;
                                    headY = 135;
                                    break;
                                case 12:
                                    headX = shiftX - 5;
                                    headY = 125;
                                    break;
                                default:
                                    headY = 130;
                                    headX = shiftX;
                                    break;
                            }
                        }
                    } else if (!enabled) {
                        switch (this.current) {
                            case 9:
                                canvas.setColor(0xFFFFFF);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX + 10;
                                headY = 120;
                                break;
                            case 10:
                                headX = shiftX - 10;
                                headY = 140;
                                break;
                            case 11:
                                canvas.setColor(0xFFFFFF);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX + 5;
                                headY = 125;
                                break;
                            case 12:
                                headX = shiftX;
                                headY = 135;
                                break;
                            default:
                                headY = 130;
                                headX = shiftX;
                                break;
                        }
                    } else {
                        switch (this.current) {
                            case 20:
                                canvas.setColor(0xFFFFFF);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX + 10;
                                headY = 140;
                                break;
                            case 21:
                                headX = shiftX - 10;
                                headY = 120;
                                break;
                            case 22:
                                canvas.setColor(0xFFFFFF);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX + 5;
                                headY = 135;
                                break;
                            case 23:
                                headX = shiftX - 5;
                                headY = 125;
                                break;
                            default:
                                headY = 130;
                                headX = shiftX;
                                break;
                        }
                    }
                } else {
                    // The attack codes 20 and 10 never shake or flash. The unit stays at the
                    // resting height of 130 and follows only the slide.
                    headY = 130;
                    headX = shiftX;
                }

                // A distance class of 1 draws both units as one group at the shaken position. Any
                // other class draws them separately, with only one of them taking the shake
                // height.
                if (Geometry.classifyDistance(attackerPos[1], defenderPos[1], Math.abs(attackerPos[0] - defenderPos[0])) == 1) {
                    IconPainter.drawTogether(canvas, headX + screenX, screenY + headY, battle.defAttackDamage);
                } else {
                    int unitX;
                    int unitY;
                    // On a side turn the first unit stays at the resting height and the second
                    // takes the shake. Otherwise the order is reversed, so the shake always lands
                    // on the unit that is hit.
                    if (battle.isSideTurn()) {
                        unitX = screenX + shiftX;
                        IconPainter.drawFirst(canvas, unitX, screenY + 130, battle.defAttackDamage);
                        unitY = screenY + headY;
                    } else {
                        unitX = screenX + shiftX;
                        IconPainter.drawFirst(canvas, unitX, screenY + headY, battle.defAttackDamage);
                        unitY = screenY + 130;
                    }
                    IconPainter.drawSecond(canvas, unitX, unitY, battle.defAttackDamage);
                }

                // Sparkles show for every ordinary attack. For codes 20 and 10, they show only
                // when the attacker's profile has kind 5, or when its id is 84.
                if (attackCode != 20 && attackCode != 10
                        || Platform.getInstance().getKind(battle.getAttacker().getProfile().getId()) == 5
                        || battle.getAttacker().getProfile().getId() == 84) {
                    // This passes the same x as weaponX and a y 30 below the base line. The
                    // sparkles therefore sit on the unit's feet rather than its head.
                    drawSparkles(canvas, screenX + startDx + stepOffset, screenY + 130 + 30, this.current);
                }
                int weaponX = screenX + startDx + stepOffset;
                int baseY = screenY + 130;
                int weaponY = baseY + 30;
                // The target is drawn after the units and sparkles so it stays on top. The final
                // flag is false for this sprite code.
                drawTarget(canvas, weaponX, weaponY, this.current, false);
                boolean sideTurn = battle.isSideTurn();
                // The side anchor for glyphs and labels. It is 360 on a side turn and 100
                // otherwise, and it does not depend on the sprite code, unlike baseX.
                int sideX = sideTurn ? 360 : 100;

                if (attackCode == 20) {
                    if (enabled) {
                        // The glyph runs on frames 22 to 25 and gets indices 0 to 3. The other
                        // window uses frames 8 to 12 with indices 0 to 4. Widening either range
                        // needs matching glyph frames.
                        if (this.current > 21 && this.current < 26) {
                            // On a side turn the glyph is nudged 10 pixels right to line up with
                            // its flipped drawing.
                            IconPainter.drawGlyph(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset) + (sideTurn ? 10 : 0),
                                    baseY, this.current - 22, flipped);
                        }
                    } else if (this.current > 7 && this.current < 13) {
                        IconPainter.drawGlyph(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset) + (sideTurn ? 10 : 0),
                                baseY, this.current - 8, flipped);
                    }
                    // The actor is drawn before the frame-window check, so it appears on every
                    // frame, including frames that draw no label.
                    drawActor(canvas, weaponX, weaponY, this.current, false, false);
                    // Outside the label window the method ends here, so the text below is drawn
                    // only while the glyph is animating.
                    if (enabled) {
                        if (this.current <= 21 || this.current >= 26) {
                            return;
                        }
                    } else if (this.current <= 7 || this.current >= 13) {
                        return;
                    }
                    GameFont font = ResourceManager.getInstance().getFont(2);
                    int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                    // The label rises 2 pixels per frame from the base line, via labelY with a
                    // step of -2 and an offset of 20.
                    font.drawText(canvas, GameText.codeTwentyLabel, labelX, Geometry.labelY(this.current, -2, baseY, 20));
                    // Code 20 always shows "-0" in font 1, whatever value the damage queue holds.
                    ResourceManager.getInstance().getFont(1).drawText(canvas, "-0",
                            Geometry.offsetX(screenX, baseX, startDx, stepOffset), this.current * -2 + baseY);
                    return;
                }
                if (attackCode == 10) {
                    if (enabled) {
                        if (this.current > 21 && this.current < 26) {
                            IconPainter.drawShadedBadge(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset),
                                    baseY + 40, flipped, this.current - 22);
                        }
                    } else if (this.current > 7 && this.current < 13) {
                        IconPainter.drawShadedBadge(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset),
                                baseY + 40, flipped, this.current - 8);
                    }
                    drawActor(canvas, weaponX, weaponY, this.current, false, false);
                    if (enabled) {
                        if (this.current <= 21 || this.current >= 26) {
                            return;
                        }
                        // The sound fires only on the first frame of the badge window. It fires
                        // once per draw of that frame, so a frame drawn twice plays it twice.
                        if (this.current == 22) {
                            Geometry.playSound(35, 1);
                        }
                    } else {
                        if (this.current <= 7 || this.current >= 13) {
                            return;
                        }
                        if (this.current == 8) {
                            Geometry.playSound(35, 1);
                        }
                    }
                    GameFont font = ResourceManager.getInstance().getFont(2);
                    int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                    // drawFinalLabel draws the code 10 label and returns the font that the damage
                    // number is drawn with next. Reusing its result keeps the two texts in the
                    // same font.
                    font = Geometry.drawFinalLabel(this.current, -2, baseY, 20, font, canvas, GameText.codeTenLabel, labelX, 1);
                    // The damage is prefixed with a minus sign as parsed. A negative queue value
                    // would show two minus signs.
                    font.drawText(canvas, "-" + damage, Geometry.offsetX(screenX, baseX, startDx, stepOffset),
                            this.current * -2 + baseY);
                    return;
                }
                drawActor(canvas, weaponX, weaponY, this.current, false, false);
                // Ordinary hits show their number only after the flash window ends. That means
                // from frame 23 when enabled, or from frame 10 when not.
                if (enabled) {
                    if (this.current <= 22) {
                        return;
                    }
                } else if (this.current <= 9) {
                    return;
                }
                // This branch uses font 0, unlike the other sprite codes, which use font 2 for the
                // damage number.
                GameFont font = ResourceManager.getInstance().getFont(0);
                font.drawText(canvas, "-" + damage, Geometry.offsetX(screenX, baseX, startDx, stepOffset),
                        this.current * -2 + baseY);
                return;
            }

            case 2: {
                int headX;
                int headY;
                // This code adds two coloured flashes after the white one. Green and red fill the
                // screen on the third and fourth impact frames.
                if (attackCode != 20 && attackCode != 10) {
                    if (enabled) {
                        switch (this.current) {
                            case 20:
                                canvas.setColor(0xFFFFFF);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX + 10;
                                headY = 140;
                                break;
                            case 21:
                                headX = shiftX - 10;
                                headY = 120;
                                break;
                            case 22:
                                canvas.setColor(0x00FF00);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX + 5;
                                headY = 135;
                                break;
                            case 23:
                                canvas.setColor(0xFF0000);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX - 5;
                                headY = 125;
                                break;
                            default:
                                headY = 130;
                                headX = shiftX;
                                break;
                        }
                    } else {
                        switch (this.current) {
                            case 9:
                                canvas.setColor(0xFFFFFF);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX + 10;
                                headY = 120;
                                break;
                            case 10:
                                headX = shiftX - 10;
                                headY = 140;
                                break;
                            case 11:
                                canvas.setColor(0x00FF00);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX + 5;
                                headY = 125;
                                break;
                            case 12:
                                canvas.setColor(0xFF0000);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX - 5;
                                headY = 135;
                                break;
                            default:
                                headY = 130;
                                headX = shiftX;
                                break;
                        }
                    }
                } else {
                    headY = 130;
                    headX = shiftX;
                }

                if (Geometry.classifyDistance(attackerPos[1], defenderPos[1], Math.abs(attackerPos[0] - defenderPos[0])) == 1) {
                    IconPainter.drawTogether(canvas, headX + screenX, screenY + headY, battle.defAttackDamage);
                } else {
                    int unitX;
                    int unitY;
                    // Unlike code 1, the shake moves to the second unit only when both a side turn
                    // and attacker-first hold. All other cases shake the first unit.
                    if (battle.isSideTurn() && battle.isAttackerFirst()) {
                        unitX = screenX + shiftX;
                        IconPainter.drawFirst(canvas, unitX, screenY + 130, battle.defAttackDamage);
                        unitY = screenY + headY;
                    } else {
                        unitX = screenX + shiftX;
                        IconPainter.drawFirst(canvas, unitX, screenY + headY, battle.defAttackDamage);
                        unitY = screenY + 130;
                    }
                    IconPainter.drawSecond(canvas, unitX, unitY, battle.defAttackDamage);
                }

                if (attackCode != 20 && attackCode != 10
                        || Platform.getInstance().getKind(battle.getAttacker().getProfile().getId()) == 5) {
                    drawSparkles(canvas, screenX + startDx + stepOffset, screenY + 130 + 30, this.current);
                }
                int weaponX = screenX + startDx + stepOffset;
                int baseY = screenY + 130;
                int weaponY = baseY + 30;
                // The final flag is true for this sprite code, where codes 1 and 3 pass false.
                drawTarget(canvas, weaponX, weaponY, this.current, true);
                boolean sideTurn = battle.isSideTurn();
                int sideX = sideTurn ? 360 : 100;

                if (attackCode == 20) {
                    if (enabled) {
                        if (this.current > 21 && this.current < 26) {
                            IconPainter.drawGlyph(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset) + (sideTurn ? 10 : 0),
                                    baseY, this.current - 22, flipped);
                        }
                    } else if (this.current > 7 && this.current < 13) {
                        IconPainter.drawGlyph(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset) + (sideTurn ? 10 : 0),
                                baseY, this.current - 8, flipped);
                    }
                    drawActor(canvas, weaponX, weaponY, this.current, true, false);
                    if (enabled) {
                        if (this.current <= 21 || this.current >= 26) {
                            return;
                        }
                    } else if (this.current <= 7 || this.current >= 13) {
                        return;
                    }
                    GameFont font = ResourceManager.getInstance().getFont(2);
                    int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                    // drawLabel draws the sprite-two label 40 pixels above the rising line and
                    // returns the font for the chained code 20 label drawn 20 pixels higher.
                    Geometry.drawLabel(this.current, -2, baseY, -40, font, canvas, GameText.spriteTwoLabel, labelX, 2)
                            .drawText(canvas, GameText.codeTwentyLabel, labelX, this.current * -2 + baseY - 20);
                    ResourceManager.getInstance().getFont(1).drawText(canvas, "-0",
                            Geometry.offsetX(screenX, baseX, startDx, stepOffset), this.current * -2 + baseY);
                    return;
                }
                if (attackCode == 10) {
                    if (enabled) {
                        if (this.current > 21 && this.current < 26) {
                            IconPainter.drawShadedBadge(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset),
                                    baseY + 40, flipped, this.current - 22);
                        }
                    } else if (this.current > 7 && this.current < 13) {
                        IconPainter.drawShadedBadge(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset),
                                baseY + 40, flipped, this.current - 8);
                    }
                    drawActor(canvas, weaponX, weaponY, this.current, true, false);
                    if (enabled) {
                        if (this.current <= 21 || this.current >= 26) {
                            return;
                        }
                        if (this.current == 22) {
                            Geometry.playSound(35, 1);
                        }
                    } else {
                        if (this.current <= 7 || this.current >= 13) {
                            return;
                        }
                        if (this.current == 8) {
                            Geometry.playSound(35, 1);
                        }
                    }
                    GameFont font = ResourceManager.getInstance().getFont(2);
                    int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                    // The sprite label is drawn first and then the code 10 label, each through the
                    // font returned by the call before. Swapping them changes which font the
                    // damage number ends up using.
                    font = Geometry.drawLabel(this.current, -2, baseY, -40, font, canvas, GameText.spriteTwoLabel, labelX, 2);
                    font = Geometry.drawFinalLabel(this.current, -2, baseY, 20, font, canvas, GameText.codeTenLabel, labelX, 1);
                    font.drawText(canvas, "-" + damage, Geometry.offsetX(screenX, baseX, startDx, stepOffset),
                            this.current * -2 + baseY);
                    return;
                }
                drawActor(canvas, weaponX, weaponY, this.current, true, false);
                if (enabled) {
                    if (this.current <= 22) {
                        return;
                    }
                } else if (this.current <= 9) {
                    return;
                }
                GameFont font = ResourceManager.getInstance().getFont(2);
                int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                // An ordinary hit shows only the sprite-two label before the damage number.
                font = Geometry.drawFinalLabel(this.current, -2, baseY, 20, font, canvas, GameText.spriteTwoLabel, labelX, 1);
                font.drawText(canvas, "-" + damage, Geometry.offsetX(screenX, baseX, startDx, stepOffset),
                        this.current * -2 + baseY);
                return;
            }

            case 3: {
                int headX;
                int headY;
                if (attackCode != 20 && attackCode != 10) {
                    if (enabled) {
                        switch (this.current) {
                            case 20:
                                canvas.setColor(0xFFFFFF);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX + 10;
                                headY = 140;
                                break;
                            case 21:
                                headX = shiftX - 10;
                                headY = 120;
                                break;
                            case 22:
                                canvas.setColor(0x00FF00);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX + 5;
                                headY = 135;
                                break;
                            case 23:
                                canvas.setColor(0xFF0000);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX - 5;
                                headY = 125;
                                break;
                            default:
                                headY = 130;
                                headX = shiftX;
                                break;
                        }
                    } else {
                        // With the flag off, this code shakes only vertically. headX stays at
                        // shiftX on every impact frame.
                        switch (this.current) {
                            case 9:
                                canvas.setColor(0xFFFFFF);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX;
                                headY = 120;
                                break;
                            case 10:
                                headX = shiftX;
                                headY = 140;
                                break;
                            case 11:
                                canvas.setColor(0x00FF00);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX;
                                headY = 125;
                                break;
                            case 12:
                                canvas.setColor(0xFF0000);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX;
                                headY = 135;
                                break;
                            default:
                                headY = 130;
                                headX = shiftX;
                                break;
                        }
                    }
                } else {
                    headY = 130;
                    headX = shiftX;
                }

                if (Geometry.classifyDistance(attackerPos[1], defenderPos[1], Math.abs(attackerPos[0] - defenderPos[0])) == 1) {
                    IconPainter.drawTogether(canvas, headX + screenX, screenY + headY, battle.defAttackDamage);
                } else {
                    int unitX;
                    int unitY;
                    if (battle.isSideTurn() && battle.isAttackerFirst()) {
                        unitX = screenX + shiftX;
                        IconPainter.drawFirst(canvas, unitX, screenY + 130, battle.defAttackDamage);
                        unitY = screenY + headY;
                    } else {
                        unitX = screenX + shiftX;
                        IconPainter.drawFirst(canvas, unitX, screenY + headY, battle.defAttackDamage);
                        unitY = screenY + 130;
                    }
                    IconPainter.drawSecond(canvas, unitX, unitY, battle.defAttackDamage);
                }

                if (attackCode != 20 && attackCode != 10
                        || Platform.getInstance().getKind(battle.getAttacker().getProfile().getId()) == 5) {
                    drawSparkles(canvas, screenX + startDx + stepOffset, screenY + 130 + 30, this.current);
                }
                int weaponX = screenX + startDx + stepOffset;
                int baseY = screenY + 130;
                int weaponY = baseY + 30;
                drawTarget(canvas, weaponX, weaponY, this.current, false);
                boolean sideTurn = battle.isSideTurn();
                int sideX = sideTurn ? 360 : 100;

                if (attackCode == 20) {
                    if (enabled) {
                        if (this.current > 21 && this.current < 26) {
                            IconPainter.drawGlyph(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset) + (sideTurn ? 10 : 0),
                                    baseY, this.current - 22, flipped);
                        }
                    } else if (this.current > 7 && this.current < 13) {
                        IconPainter.drawGlyph(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset) + (sideTurn ? 10 : 0),
                                baseY, this.current - 8, flipped);
                    }
                    drawActor(canvas, weaponX, weaponY, this.current, false, false);
                    if (enabled) {
                        if (this.current <= 21 || this.current >= 26) {
                            return;
                        }
                    } else if (this.current <= 7 || this.current >= 13) {
                        return;
                    }
                    GameFont font = ResourceManager.getInstance().getFont(2);
                    int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                    // This matches the sprite-two layout, but shows the sprite-three label
                    // instead.
                    Geometry.drawLabel(this.current, -2, baseY, -40, font, canvas, GameText.spriteThreeLabel, labelX, 2)
                            .drawText(canvas, GameText.codeTwentyLabel, labelX, this.current * -2 + baseY - 20);
                    ResourceManager.getInstance().getFont(1).drawText(canvas, "-0",
                            Geometry.offsetX(screenX, baseX, startDx, stepOffset), this.current * -2 + baseY);
                    return;
                }
                if (attackCode == 10) {
                    if (enabled) {
                        if (this.current > 21 && this.current < 26) {
                            IconPainter.drawShadedBadge(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset),
                                    baseY + 40, flipped, this.current - 22);
                        }
                    } else if (this.current > 7 && this.current < 13) {
                        IconPainter.drawShadedBadge(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset),
                                baseY + 40, flipped, this.current - 8);
                    }
                    drawActor(canvas, weaponX, weaponY, this.current, false, false);
                    if (enabled) {
                        if (this.current <= 21 || this.current >= 26) {
                            return;
                        }
                        if (this.current == 22) {
                            Geometry.playSound(35, 1);
                        }
                    } else {
                        if (this.current <= 7 || this.current >= 13) {
                            return;
                        }
                        if (this.current == 8) {
                            Geometry.playSound(35, 1);
                        }
                    }
                    GameFont font = ResourceManager.getInstance().getFont(2);
                    int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                    font = Geometry.drawLabel(this.current, -2, baseY, -40, font, canvas, GameText.spriteThreeLabel, labelX, 2);
                    font = Geometry.drawFinalLabel(this.current, -2, baseY, 20, font, canvas, GameText.codeTenLabel, labelX, 1);
                    font.drawText(canvas, "-" + damage, Geometry.offsetX(screenX, baseX, startDx, stepOffset),
                            this.current * -2 + baseY);
                    return;
                }
                // Ordinary hits draw the actor with the flag set to true, while the coded attacks
                // above pass false.
                drawActor(canvas, weaponX, weaponY, this.current, true, false);
                if (enabled) {
                    if (this.current <= 22) {
                        return;
                    }
                } else if (this.current <= 9) {
                    return;
                }
                GameFont font = ResourceManager.getInstance().getFont(2);
                int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                font = Geometry.drawFinalLabel(this.current, -2, baseY, 20, font, canvas, GameText.spriteThreeLabel, labelX, 1);
                font.drawText(canvas, "-" + damage, Geometry.offsetX(screenX, baseX, startDx, stepOffset),
                        this.current * -2 + baseY);
                return;
            }

            case 4: {
                int headX;
                int headY;
                // This block picks the shaking path only when the attack code is 10. Other codes
                // take the resting position below.
                if (attackCode != 20 && attackCode == 10) {
                    if (enabled) {
                        switch (this.current) {
                            case 20:
                                canvas.setColor(0xFFFFFF);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX + 10;
                                headY = 140;
                                break;
                            case 21:
                                headX = shiftX - 10;
                                headY = 120;
                                break;
                            case 22:
                                canvas.setColor(0x00FF00);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX + 5;
                                headY = 135;
                                break;
                            case 23:
                                canvas.setColor(0xFF0000);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX - 5;
                                headY = 125;
                                break;
                            default:
                                headY = 130;
                                headX = shiftX;
                                break;
                        }
                    } else {
                        switch (this.current) {
                            case 9:
                                canvas.setColor(0xFFFFFF);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX;
                                headY = 120;
                                break;
                            case 10:
                                headX = shiftX;
                                headY = 140;
                                break;
                            case 11:
                                canvas.setColor(0x00FF00);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX;
                                headY = 125;
                                break;
                            case 12:
                                canvas.setColor(0xFF0000);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX;
                                headY = 135;
                                break;
                            default:
                                headY = 130;
                                headX = shiftX;
                                break;
                        }
                    }
                } else {
                    headY = 130;
                    headX = shiftX;
                }

                if (Geometry.classifyDistance(attackerPos[1], defenderPos[1], Math.abs(attackerPos[0] - defenderPos[0])) == 1) {
                    IconPainter.drawTogether(canvas, headX + screenX, screenY + headY, battle.defAttackDamage);
                } else {
                    int unitX;
                    int unitY;
                    if (battle.isSideTurn() && battle.isAttackerFirst()) {
                        unitX = screenX + shiftX;
                        IconPainter.drawFirst(canvas, unitX, screenY + 130, battle.defAttackDamage);
                        unitY = screenY + headY;
                    } else {
                        unitX = screenX + shiftX;
                        IconPainter.drawFirst(canvas, unitX, screenY + headY, battle.defAttackDamage);
                        unitY = screenY + 130;
                    }
                    IconPainter.drawSecond(canvas, unitX, unitY, battle.defAttackDamage);
                }

                if (attackCode != 20 && attackCode != 10
                        || Platform.getInstance().getKind(battle.getAttacker().getProfile().getId()) == 5) {
                    drawSparkles(canvas, screenX + startDx + stepOffset, screenY + 130 + 30, this.current);
                }
                int weaponX = screenX + startDx + stepOffset;
                int baseY = screenY + 130;
                int weaponY = baseY + 30;
                drawTarget(canvas, weaponX, weaponY, this.current, true);
                boolean sideTurn = battle.isSideTurn();
                int sideX = sideTurn ? 360 : 100;

                if (attackCode == 20) {
                    if (enabled) {
                        if (this.current > 21 && this.current < 26) {
                            IconPainter.drawGlyph(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset) + (sideTurn ? 10 : 0),
                                    baseY, this.current - 22, flipped);
                        }
                    } else if (this.current > 7 && this.current < 13) {
                        IconPainter.drawGlyph(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset) + (sideTurn ? 10 : 0),
                                baseY, this.current - 8, flipped);
                    }
                    drawActor(canvas, weaponX, weaponY, this.current, true, false);
                    if (enabled) {
                        if (this.current <= 21 || this.current >= 26) {
                            return;
                        }
                    } else if (this.current <= 7 || this.current >= 13) {
                        return;
                    }
                    GameFont font = ResourceManager.getInstance().getFont(2);
                    int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                    // Three stacked labels rise together. The sprite-three label is at -60, the
                    // sprite-two label at -40, and the code 20 label is placed by labelY at +20.
                    font = Geometry.drawLabel(this.current, -2, baseY, -60, font, canvas, GameText.spriteThreeLabel, labelX, 2);
                    font = Geometry.drawLabel(this.current, -2, baseY, -40, font, canvas, GameText.spriteTwoLabel, labelX, 2);
                    font.drawText(canvas, GameText.codeTwentyLabel, labelX, Geometry.labelY(this.current, -2, baseY, 20));
                    ResourceManager.getInstance().getFont(1).drawText(canvas, "-0",
                            Geometry.offsetX(screenX, baseX, startDx, stepOffset), this.current * -2 + baseY);
                    return;
                }
                if (attackCode == 10) {
                    if (enabled) {
                        if (this.current > 21 && this.current < 26) {
                            IconPainter.drawShadedBadge(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset),
                                    baseY + 40, flipped, this.current - 22);
                        }
                    } else if (this.current > 7 && this.current < 13) {
                        IconPainter.drawShadedBadge(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset),
                                baseY + 40, flipped, this.current - 8);
                    }
                    drawActor(canvas, weaponX, weaponY, this.current, true, false);
                    if (enabled) {
                        if (this.current <= 21 || this.current >= 26) {
                            return;
                        }
                        if (this.current == 22) {
                            Geometry.playSound(35, 1);
                        }
                    } else {
                        if (this.current <= 7 || this.current >= 13) {
                            return;
                        }
                        if (this.current == 8) {
                            Geometry.playSound(35, 1);
                        }
                    }
                    GameFont font = ResourceManager.getInstance().getFont(2);
                    int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                    font = Geometry.drawLabel(this.current, -2, baseY, -60, font, canvas, GameText.spriteThreeLabel, labelX, 2);
                    font = Geometry.drawLabel(this.current, -2, baseY, -40, font, canvas, GameText.spriteTwoLabel, labelX, 2);
                    font = Geometry.drawFinalLabel(this.current, -2, baseY, 20, font, canvas, GameText.codeTenLabel, labelX, 1);
                    font.drawText(canvas, "-" + damage, Geometry.offsetX(screenX, baseX, startDx, stepOffset),
                            this.current * -2 + baseY);
                    return;
                }
                drawActor(canvas, weaponX, weaponY, this.current, true, false);
                if (enabled) {
                    if (this.current <= 22) {
                        return;
                    }
                } else if (this.current <= 9) {
                    return;
                }
                GameFont font = ResourceManager.getInstance().getFont(2);
                int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                // The ordinary hit stacks the sprite-three label over the sprite-two label before
                // the damage number.
                font = Geometry.drawLabel(this.current, -2, baseY, -40, font, canvas, GameText.spriteThreeLabel, labelX, 2);
                font = Geometry.drawFinalLabel(this.current, -2, baseY, 20, font, canvas, GameText.spriteTwoLabel, labelX, 1);
                font.drawText(canvas, "-" + damage, Geometry.offsetX(screenX, baseX, startDx, stepOffset),
                        this.current * -2 + baseY);
                return;
            }

            case 5: {
                // Code 5 has no shake. In both distance cases the units use the slide and the
                // resting height of 130.
                if (Geometry.classifyDistance(attackerPos[1], defenderPos[1], Math.abs(attackerPos[0] - defenderPos[0])) == 1) {
                    IconPainter.drawTogether(canvas, screenX + shiftX, screenY + 130, battle.defAttackDamage);
                } else {
                    if (battle.isSideTurn()) {
                        battle.isAttackerFirst();
                    }
                    int unitX = screenX + shiftX;
                    int unitY = screenY + 130;
                    IconPainter.drawFirst(canvas, unitX, unitY, battle.defAttackDamage);
                    IconPainter.drawSecond(canvas, unitX, unitY, battle.defAttackDamage);
                }
                // The viewport is drawn a second time, after the units, so what it paints lies
                // above them and below the shadows and weapons.
                GameLoop.drawViewport(canvas);
                // Black ellipses 40 wide and 10 tall are drawn 5 pixels above the weapon line as
                // shadows at both fixed sides, 100 and 360.
                canvas.setColor(0);
                int leftX = screenX + 100;
                int leftShadowX = Geometry.offsetX(leftX, -20, startDx, stepOffset);
                int baseY = screenY + 130;
                int weaponY = baseY + 30;
                int shadowY = weaponY - 5;
                canvas.fillArc(leftShadowX, shadowY, 40, 10, 0, 360);
                int rightX = screenX + 360;
                canvas.fillArc(Geometry.offsetX(rightX, -20, startDx, stepOffset), shadowY, 40, 10, 0, 360);
                // The defender's weapon is drawn at the left anchor and the attacker's at the
                // right. Both use the same slide, so they move together.
                defenderWeapon.draw(canvas, 0, leftX + startDx + stepOffset, weaponY);
                attackerWeapon.draw(canvas, 0, rightX + startDx + stepOffset, weaponY);
                int currentFrame = this.current;
                // The bubbles and label begin after frame 7, whatever the enabled flag is. The
                // bubble frame cycles with period 6, so frame 8 uses index 2 and frame 12 uses
                // index 0.
                if (currentFrame > 7) {
                    int labelX = Geometry.offsetX(screenX, baseX, startDx, stepOffset);
                    IconPainter.drawBubbles(canvas, labelX, baseY, currentFrame % 6);
                    ResourceManager.getInstance().getFont(2).drawText(canvas, GameText.spriteFiveLabel, labelX,
                            this.current * -2 + baseY);
                }
                return;
            }

            case 6: {
                if (Geometry.classifyDistance(attackerPos[1], defenderPos[1], Math.abs(attackerPos[0] - defenderPos[0])) == 1) {
                    IconPainter.drawTogether(canvas, screenX + shiftX, screenY + 130, battle.defAttackDamage);
                } else {
                    if (battle.isSideTurn()) {
                        battle.isAttackerFirst();
                    }
                    int unitX = screenX + shiftX;
                    int unitY = screenY + 130;
                    IconPainter.drawFirst(canvas, unitX, unitY, battle.defAttackDamage);
                    IconPainter.drawSecond(canvas, unitX, unitY, battle.defAttackDamage);
                }
                if (attackCode != 20 && attackCode != 10
                        || Platform.getInstance().getKind(battle.getAttacker().getProfile().getId()) == 5) {
                    drawSparkles(canvas, screenX + startDx + stepOffset, screenY + 130 + 30, this.current);
                }
                int weaponX = screenX + startDx + stepOffset;
                int baseY = screenY + 130;
                int weaponY = baseY + 30;
                drawTarget(canvas, weaponX, weaponY, this.current, false);
                // The last flag is true only for this sprite code. It asks drawActor for its
                // alternate form.
                drawActor(canvas, weaponX, weaponY, this.current, false, true);
                // The label appears from frame 23, or from frame 10 when not enabled. The sound
                // plays only on that first label frame.
                if (enabled) {
                    if (this.current <= 22) {
                        return;
                    }
                    ResourceManager.getInstance().getFont(2).drawText(canvas, GameText.spriteSixLabel,
                            Geometry.offsetX(screenX, baseX, startDx, stepOffset), this.current * -2 + baseY);
                    if (this.current != 23) {
                        return;
                    }
                } else {
                    if (this.current <= 9) {
                        return;
                    }
                    ResourceManager.getInstance().getFont(2).drawText(canvas, GameText.spriteSixLabel,
                            Geometry.offsetX(screenX, baseX, startDx, stepOffset), this.current * -2 + baseY);
                    if (this.current != 10) {
                        return;
                    }
                }
                // Sound 34 belongs to this sprite code. The coded attacks elsewhere use 35.
                Geometry.playSound(34, 1);
                return;
            }

            case 7: {
                int headX;
                int headY;
                if (attackCode != 20 && attackCode != 10) {
                    if (enabled) {
                        switch (this.current) {
                            case 20:
                                canvas.setColor(0xFFFFFF);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX + 10;
                                headY = 140;
                                break;
                            case 21:
                                headX = shiftX - 10;
                                headY = 120;
                                break;
                            case 22:
                                canvas.setColor(0x00FF00);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX + 5;
                                headY = 135;
                                break;
                            case 23:
                                canvas.setColor(0xFF0000);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX - 5;
                                headY = 125;
                                break;
                            default:
                                headY = 130;
                                headX = shiftX;
                                break;
                        }
                    } else {
                        switch (this.current) {
                            case 9:
                                canvas.setColor(0xFFFFFF);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX;
                                headY = 120;
                                break;
                            case 10:
                                headX = shiftX;
                                headY = 140;
                                break;
                            case 11:
                                canvas.setColor(0x00FF00);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX;
                                headY = 125;
                                break;
                            case 12:
                                canvas.setColor(0xFF0000);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX;
                                headY = 135;
                                break;
                            default:
                                headY = 130;
                                headX = shiftX;
                                break;
                        }
                    }
                } else {
                    headY = 130;
                    headX = shiftX;
                }

                if (Geometry.classifyDistance(attackerPos[1], defenderPos[1], Math.abs(attackerPos[0] - defenderPos[0])) == 1) {
                    IconPainter.drawTogether(canvas, headX + screenX, screenY + headY, battle.defAttackDamage);
                } else {
                    int unitX;
                    int unitY;
                    if (battle.isSideTurn() && battle.isAttackerFirst()) {
                        unitX = screenX + shiftX;
                        IconPainter.drawFirst(canvas, unitX, screenY + 130, battle.defAttackDamage);
                        unitY = screenY + headY;
                    } else {
                        unitX = screenX + shiftX;
                        IconPainter.drawFirst(canvas, unitX, screenY + headY, battle.defAttackDamage);
                        unitY = screenY + 130;
                    }
                    IconPainter.drawSecond(canvas, unitX, unitY, battle.defAttackDamage);
                }

                if (attackCode != 20 && attackCode != 10
                        || Platform.getInstance().getKind(battle.getAttacker().getProfile().getId()) == 5) {
                    drawSparkles(canvas, screenX + startDx + stepOffset, screenY + 130 + 30, this.current);
                }
                int weaponX = screenX + startDx + stepOffset;
                int baseY = screenY + 130;
                int weaponY = baseY + 30;
                drawTarget(canvas, weaponX, weaponY, this.current, false);
                boolean sideTurn = battle.isSideTurn();
                int sideX = sideTurn ? 360 : 100;

                if (attackCode == 20) {
                    if (enabled) {
                        if (this.current > 21 && this.current < 26) {
                            IconPainter.drawGlyph(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset) + (sideTurn ? 10 : 0),
                                    baseY, this.current - 22, flipped);
                        }
                    } else if (this.current > 7 && this.current < 13) {
                        IconPainter.drawGlyph(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset) + (sideTurn ? 10 : 0),
                                baseY, this.current - 8, flipped);
                    }
                } else if (attackCode == 10) {
                    if (enabled) {
                        if (this.current > 21 && this.current < 26) {
                            IconPainter.drawShadedBadge(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset),
                                    baseY + 40, flipped, this.current - 22);
                        }
                    } else if (this.current > 7 && this.current < 13) {
                        IconPainter.drawShadedBadge(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset),
                                baseY + 40, flipped, this.current - 8);
                    }
                }
                // The actor is drawn before the figure so the figure overlays it.
                drawActor(canvas, weaponX, weaponY, this.current, false, false);

                // The figure runs for seven frames, 8 to 14 or 22 to 28, with index 0 to 6. Its x
                // offset is 70 on a side turn and 60 otherwise.
                if (battle.isSideTurn()) {
                    if (!enabled) {
                        if (this.current > 7 && this.current < 15) {
                            IconPainter.drawFigure(canvas, screenX + shiftX + 70, baseY + 10, flipped, this.current - 8);
                        }
                    } else if (this.current > 21 && this.current < 29) {
                        IconPainter.drawFigure(canvas, screenX + shiftX + 70, baseY + 10, flipped, this.current - 22);
                    }
                } else if (!enabled) {
                    if (this.current > 7 && this.current < 15) {
                        IconPainter.drawFigure(canvas, screenX + shiftX + 60, baseY + 10, flipped, this.current - 8);
                    }
                } else if (this.current > 21 && this.current < 29) {
                    IconPainter.drawFigure(canvas, screenX + shiftX + 60, baseY + 10, flipped, this.current - 22);
                }

                // The glyph and badge were already drawn above for every frame, so the checks
                // below only decide whether text is shown.
                if (attackCode == 20) {
                    if (enabled) {
                        if (this.current <= 21 || this.current >= 26) {
                            return;
                        }
                    } else if (this.current <= 7 || this.current >= 13) {
                        return;
                    }
                    GameFont font = ResourceManager.getInstance().getFont(2);
                    int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                    font = Geometry.drawLabel(this.current, -2, baseY, -40, font, canvas, GameText.spriteSevenLabel, labelX, 2);
                    font.drawText(canvas, GameText.codeTwentyLabel, labelX, Geometry.labelY(this.current, -2, baseY, 20));
                    ResourceManager.getInstance().getFont(1).drawText(canvas, "-0",
                            Geometry.offsetX(screenX, baseX, startDx, stepOffset), this.current * -2 + baseY);
                    return;
                }
                // The font is assigned in both remaining paths and then used once, for the damage
                // number.
                GameFont font;
                if (attackCode == 10) {
                    if (enabled) {
                        if (this.current <= 21 || this.current >= 26) {
                            return;
                        }
                        if (this.current == 22) {
                            Geometry.playSound(35, 1);
                        }
                    } else {
                        if (this.current <= 7 || this.current >= 13) {
                            return;
                        }
                        if (this.current == 8) {
                            Geometry.playSound(35, 1);
                        }
                    }
                    font = ResourceManager.getInstance().getFont(2);
                    int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                    font = Geometry.drawLabel(this.current, -2, baseY, -40, font, canvas, GameText.spriteSevenLabel, labelX, 2);
                    font = Geometry.drawFinalLabel(this.current, -2, baseY, 20, font, canvas, GameText.codeTenLabel, labelX, 1);
                } else {
                    if (enabled) {
                        if (this.current <= 22) {
                            return;
                        }
                    } else if (this.current <= 9) {
                        return;
                    }
                    font = ResourceManager.getInstance().getFont(2);
                    int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                    // An ordinary hit shows the sprite-seven label through drawFinalLabel and
                    // takes its returned font for the number.
                    font = Geometry.drawFinalLabel(this.current, -2, baseY, 20, font, canvas, GameText.spriteSevenLabel, labelX, 1);
                }
                font.drawText(canvas, "-" + damage, Geometry.offsetX(screenX, baseX, startDx, stepOffset),
                        this.current * -2 + baseY);
                return;
            }

            case 8: {
                int headX;
                int headY;
                if (attackCode != 20 && attackCode != 10) {
                    if (enabled) {
                        switch (this.current) {
                            case 20:
                                canvas.setColor(0xFFFFFF);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX + 10;
                                headY = 140;
                                break;
                            case 21:
                                headX = shiftX - 10;
                                headY = 120;
                                break;
                            case 22:
                                canvas.setColor(0x00FF00);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX + 5;
                                headY = 135;
                                break;
                            case 23:
                                canvas.setColor(0xFF0000);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX - 5;
                                headY = 125;
                                break;
                            default:
                                headY = 130;
                                headX = shiftX;
                                break;
                        }
                    } else {
                        switch (this.current) {
                            case 9:
                                canvas.setColor(0xFFFFFF);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX;
                                headY = 120;
                                break;
                            case 10:
                                headX = shiftX;
                                headY = 140;
                                break;
                            case 11:
                                canvas.setColor(0x00FF00);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX;
                                headY = 125;
                                break;
                            case 12:
                                canvas.setColor(0xFF0000);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX;
                                headY = 135;
                                break;
                            default:
                                headY = 130;
                                headX = shiftX;
                                break;
                        }
                    }
                } else {
                    headY = 130;
                    headX = shiftX;
                }

                if (Geometry.classifyDistance(attackerPos[1], defenderPos[1], Math.abs(attackerPos[0] - defenderPos[0])) == 1) {
                    IconPainter.drawTogether(canvas, headX + screenX, screenY + headY, battle.defAttackDamage);
                } else {
                    int unitX;
                    int unitY;
                    if (battle.isSideTurn() && battle.isAttackerFirst()) {
                        unitX = screenX + shiftX;
                        IconPainter.drawFirst(canvas, unitX, screenY + 130, battle.defAttackDamage);
                        unitY = screenY + headY;
                    } else {
                        unitX = screenX + shiftX;
                        IconPainter.drawFirst(canvas, unitX, screenY + headY, battle.defAttackDamage);
                        unitY = screenY + 130;
                    }
                    IconPainter.drawSecond(canvas, unitX, unitY, battle.defAttackDamage);
                }

                if (attackCode != 20 && attackCode != 10
                        || Platform.getInstance().getKind(battle.getAttacker().getProfile().getId()) == 5) {
                    drawSparkles(canvas, screenX + startDx + stepOffset, screenY + 130 + 30, this.current);
                }
                int weaponX = screenX + startDx + stepOffset;
                int baseY = screenY + 130;
                int weaponY = baseY + 30;
                drawTarget(canvas, weaponX, weaponY, this.current, true);
                boolean sideTurn = battle.isSideTurn();
                int sideX = sideTurn ? 360 : 100;

                if (attackCode == 20) {
                    if (enabled) {
                        // This code keeps the glyph for seven enabled frames, 22 to 28, with
                        // indices 0 to 6, where most codes stop at 25.
                        if (this.current > 21 && this.current < 29) {
                            IconPainter.drawGlyph(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset) + (sideTurn ? 10 : 0),
                                    baseY, this.current - 22, flipped);
                        }
                    } else if (this.current > 7 && this.current < 13) {
                        IconPainter.drawGlyph(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset) + (sideTurn ? 10 : 0),
                                baseY, this.current - 22, flipped);
                    }
                } else if (attackCode == 10) {
                    if (enabled) {
                        if (this.current > 21 && this.current < 26) {
                            IconPainter.drawShadedBadge(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset),
                                    baseY + 40, flipped, this.current - 22);
                        }
                    } else if (this.current > 7 && this.current < 13) {
                        IconPainter.drawShadedBadge(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset),
                                baseY + 40, flipped, this.current - 8);
                    }
                }
                drawActor(canvas, weaponX, weaponY, this.current, true, false);

                if (battle.isSideTurn()) {
                    if (!enabled) {
                        if (this.current > 7 && this.current < 15) {
                            IconPainter.drawFigure(canvas, screenX + shiftX + 70, baseY + 10, flipped, this.current - 8);
                        }
                    } else if (this.current > 21 && this.current < 29) {
                        IconPainter.drawFigure(canvas, screenX + shiftX + 70, baseY + 10, flipped, this.current - 22);
                    }
                } else if (!enabled) {
                    if (this.current > 7 && this.current < 15) {
                        IconPainter.drawFigure(canvas, screenX + shiftX + 60, baseY + 10, flipped, this.current - 8);
                    }
                } else if (this.current > 21 && this.current < 29) {
                    IconPainter.drawFigure(canvas, screenX + shiftX + 60, baseY + 10, flipped, this.current - 22);
                }

                // The code 20 label window is 22 to 28 when enabled, which matches the glyph
                // window above.
                if (attackCode == 20) {
                    if (enabled) {
                        if (this.current <= 21 || this.current >= 29) {
                            return;
                        }
                    } else if (this.current <= 7 || this.current >= 13) {
                        return;
                    }
                    GameFont font = ResourceManager.getInstance().getFont(2);
                    int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                    // Stacked labels rise together: sprite-seven at -60, sprite-two at -40, and
                    // the code 20 label above the number.
                    font = Geometry.drawLabel(this.current, -2, baseY, -60, font, canvas, GameText.spriteSevenLabel, labelX, 2);
                    font = Geometry.drawLabel(this.current, -2, baseY, -40, font, canvas, GameText.spriteTwoLabel, labelX, 2);
                    font.drawText(canvas, GameText.codeTwentyLabel, labelX, Geometry.labelY(this.current, -2, baseY, 20));
                    ResourceManager.getInstance().getFont(1).drawText(canvas, "-0",
                            Geometry.offsetX(screenX, baseX, startDx, stepOffset), this.current * -2 + baseY);
                    return;
                }
                GameFont font;
                if (attackCode == 10) {
                    if (enabled) {
                        if (this.current <= 21 || this.current >= 29) {
                            return;
                        }
                        if (this.current == 22) {
                            Geometry.playSound(35, 1);
                        }
                    } else {
                        if (this.current <= 7 || this.current >= 13) {
                            return;
                        }
                        if (this.current == 8) {
                            Geometry.playSound(35, 1);
                        }
                    }
                    font = ResourceManager.getInstance().getFont(2);
                    int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                    font = Geometry.drawLabel(this.current, -2, baseY, -60, font, canvas, GameText.spriteSevenLabel, labelX, 2);
                    font = Geometry.drawLabel(this.current, -2, baseY, -40, font, canvas, GameText.spriteTwoLabel, labelX, 2);
                    font = Geometry.drawFinalLabel(this.current, -2, baseY, 20, font, canvas, GameText.codeTenLabel, labelX, 1);
                } else {
                    // Ordinary hits start their text after frame 22, or after frame 9 when not
                    // enabled.
                    if (enabled) {
                        if (this.current <= 22) {
                            return;
                        }
                    } else if (this.current <= 9) {
                        return;
                    }
                    font = ResourceManager.getInstance().getFont(2);
                    int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                    font = Geometry.drawLabel(this.current, -2, baseY, -40, font, canvas, GameText.spriteSevenLabel, labelX, 2);
                    font = Geometry.drawFinalLabel(this.current, -2, baseY, 20, font, canvas, GameText.spriteTwoLabel, labelX, 1);
                }
                font.drawText(canvas, "-" + damage, Geometry.offsetX(screenX, baseX, startDx, stepOffset),
                        this.current * -2 + baseY);
                return;
            }

            case 9: {
                int headX;
                int headY;
                if (attackCode != 20 && attackCode != 10) {
                    if (enabled) {
                        switch (this.current) {
                            case 20:
                                canvas.setColor(0xFFFFFF);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX + 10;
                                headY = 140;
                                break;
                            case 21:
                                headX = shiftX - 10;
                                headY = 120;
                                break;
                            case 22:
                                canvas.setColor(0x00FF00);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX + 5;
                                headY = 135;
                                break;
                            case 23:
                                canvas.setColor(0xFF0000);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX - 5;
                                headY = 125;
                                break;
                            default:
                                headY = 130;
                                headX = shiftX;
                                break;
                        }
                    } else {
                        switch (this.current) {
                            case 9:
                                canvas.setColor(0xFFFFFF);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX;
                                headY = 120;
                                break;
                            case 10:
                                headX = shiftX;
                                headY = 140;
                                break;
                            case 11:
                                canvas.setColor(0x00FF00);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX;
                                headY = 125;
                                break;
                            case 12:
                                canvas.setColor(0xFF0000);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX;
                                headY = 135;
                                break;
                            default:
                                headY = 130;
                                headX = shiftX;
                                break;
                        }
                    }
                } else {
                    headY = 130;
                    headX = shiftX;
                }

                if (Geometry.classifyDistance(attackerPos[1], defenderPos[1], Math.abs(attackerPos[0] - defenderPos[0])) == 1) {
                    IconPainter.drawTogether(canvas, headX + screenX, screenY + headY, battle.defAttackDamage);
                } else {
                    int unitX;
                    int unitY;
                    if (battle.isSideTurn() && battle.isAttackerFirst()) {
                        unitX = screenX + shiftX;
                        IconPainter.drawFirst(canvas, unitX, screenY + 130, battle.defAttackDamage);
                        unitY = screenY + headY;
                    } else {
                        unitX = screenX + shiftX;
                        IconPainter.drawFirst(canvas, unitX, screenY + headY, battle.defAttackDamage);
                        unitY = screenY + 130;
                    }
                    IconPainter.drawSecond(canvas, unitX, unitY, battle.defAttackDamage);
                }

                if (attackCode != 20 && attackCode != 10
                        || Platform.getInstance().getKind(battle.getAttacker().getProfile().getId()) == 5) {
                    drawSparkles(canvas, screenX + startDx + stepOffset, screenY + 130 + 30, this.current);
                }
                int weaponX = screenX + startDx + stepOffset;
                int baseY = screenY + 130;
                int weaponY = baseY + 30;
                drawTarget(canvas, weaponX, weaponY, this.current, false);
                boolean sideTurn = battle.isSideTurn();
                int sideX = sideTurn ? 360 : 100;

                if (attackCode == 20) {
                    if (enabled) {
                        if (this.current > 21 && this.current < 29) {
                            IconPainter.drawGlyph(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset) + (sideTurn ? 10 : 0),
                                    baseY, this.current - 22, flipped);
                        }
                    } else if (this.current > 7 && this.current < 13) {
                        IconPainter.drawGlyph(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset) + (sideTurn ? 10 : 0),
                                baseY, this.current - 22, flipped);
                    }
                } else if (attackCode == 10) {
                    if (enabled) {
                        if (this.current > 21 && this.current < 26) {
                            IconPainter.drawShadedBadge(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset),
                                    baseY + 40, flipped, this.current - 22);
                        }
                    } else if (this.current > 7 && this.current < 13) {
                        IconPainter.drawShadedBadge(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset),
                                baseY + 40, flipped, this.current - 8);
                    }
                }
                drawActor(canvas, weaponX, weaponY, this.current, false, false);

                if (attackCode == 20) {
                    if (enabled) {
                        if (this.current <= 21 || this.current >= 29) {
                            return;
                        }
                    } else if (this.current <= 7 || this.current >= 13) {
                        return;
                    }
                    GameFont font = ResourceManager.getInstance().getFont(2);
                    int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                    // Unlike other codes, the code 20 label goes through drawFinalLabel here, and
                    // "-0" is drawn with the returned font rather than font 1.
                    font = Geometry.drawLabel(this.current, -2, baseY, -40, font, canvas, GameText.spriteNineLabel, labelX, 2);
                    font = Geometry.drawFinalLabel(this.current, -2, baseY, 20, font, canvas, GameText.codeTwentyLabel, labelX, 1);
                    font.drawText(canvas, "-0", Geometry.offsetX(screenX, baseX, startDx, stepOffset),
                            this.current * -2 + baseY);
                    return;
                }
                GameFont font;
                if (attackCode == 10) {
                    if (enabled) {
                        if (this.current <= 21 || this.current >= 29) {
                            return;
                        }
                        if (this.current == 22) {
                            Geometry.playSound(35, 1);
                        }
                    } else {
                        if (this.current <= 7 || this.current >= 13) {
                            return;
                        }
                        if (this.current == 8) {
                            Geometry.playSound(35, 1);
                        }
                    }
                    font = ResourceManager.getInstance().getFont(2);
                    int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                    font = Geometry.drawLabel(this.current, -2, baseY, -40, font, canvas, GameText.spriteNineLabel, labelX, 2);
                    font = Geometry.drawFinalLabel(this.current, -2, baseY, 20, font, canvas, GameText.codeTenLabel, labelX, 1);
                } else {
                    // Ordinary hits here use the same closed window as the coded attacks, 22 to 28
                    // or 8 to 12, so the number disappears after the window.
                    if (enabled) {
                        if (this.current <= 21 || this.current >= 29) {
                            return;
                        }
                    } else if (this.current <= 7 || this.current >= 13) {
                        return;
                    }
                    font = ResourceManager.getInstance().getFont(2);
                    int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                    font = Geometry.drawFinalLabel(this.current, -2, baseY, 20, font, canvas, GameText.spriteNineLabel, labelX, 1);
                }
                font.drawText(canvas, "-" + damage, Geometry.offsetX(screenX, baseX, startDx, stepOffset),
                        this.current * -2 + baseY);
                return;
            }

            case 10: {
                int headX;
                int headY;
                if (attackCode != 20 && attackCode != 10) {
                    if (enabled) {
                        switch (this.current) {
                            case 20:
                                canvas.setColor(0xFFFFFF);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX + 10;
                                headY = 140;
                                break;
                            case 21:
                                headX = shiftX - 10;
                                headY = 120;
                                break;
                            case 22:
                                canvas.setColor(0x00FF00);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX + 5;
                                headY = 135;
                                break;
                            case 23:
                                canvas.setColor(0xFF0000);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX - 5;
                                headY = 125;
                                break;
                            default:
                                headY = 130;
                                headX = shiftX;
                                break;
                        }
                    } else {
                        switch (this.current) {
                            case 9:
                                canvas.setColor(0xFFFFFF);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX;
                                headY = 120;
                                break;
                            case 10:
                                headX = shiftX;
                                headY = 140;
                                break;
                            case 11:
                                canvas.setColor(0x00FF00);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX;
                                headY = 125;
                                break;
                            case 12:
                                canvas.setColor(0xFF0000);
                                canvas.fillRect(screenX, screenY, 480, 320);
                                headX = shiftX;
                                headY = 135;
                                break;
                            default:
                                headY = 130;
                                headX = shiftX;
                                break;
                        }
                    }
                } else {
                    headY = 130;
                    headX = shiftX;
                }

                if (Geometry.classifyDistance(attackerPos[1], defenderPos[1], Math.abs(attackerPos[0] - defenderPos[0])) == 1) {
                    IconPainter.drawTogether(canvas, headX + screenX, screenY + headY, battle.defAttackDamage);
                } else {
                    int unitX;
                    int unitY;
                    if (battle.isSideTurn() && battle.isAttackerFirst()) {
                        unitX = screenX + shiftX;
                        IconPainter.drawFirst(canvas, unitX, screenY + 130, battle.defAttackDamage);
                        unitY = screenY + headY;
                    } else {
                        unitX = screenX + shiftX;
                        IconPainter.drawFirst(canvas, unitX, screenY + headY, battle.defAttackDamage);
                        unitY = screenY + 130;
                    }
                    IconPainter.drawSecond(canvas, unitX, unitY, battle.defAttackDamage);
                }

                if (attackCode != 20 && attackCode != 10
                        || Platform.getInstance().getKind(battle.getAttacker().getProfile().getId()) == 5) {
                    drawSparkles(canvas, screenX + startDx + stepOffset, screenY + 130 + 30, this.current);
                }
                int weaponX = screenX + startDx + stepOffset;
                int baseY = screenY + 130;
                int weaponY = baseY + 30;
                drawTarget(canvas, weaponX, weaponY, this.current, true);
                boolean sideTurn = battle.isSideTurn();
                int sideX = sideTurn ? 360 : 100;

                if (attackCode == 20) {
                    if (enabled) {
                        if (this.current > 21 && this.current < 29) {
                            IconPainter.drawGlyph(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset) + (sideTurn ? 10 : 0),
                                    baseY, this.current - 22, flipped);
                        }
                    } else if (this.current > 7 && this.current < 13) {
                        IconPainter.drawGlyph(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset) + (sideTurn ? 10 : 0),
                                baseY, this.current - 22, flipped);
                    }
                } else if (attackCode == 10) {
                    if (enabled) {
                        if (this.current > 21 && this.current < 26) {
                            IconPainter.drawShadedBadge(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset),
                                    baseY + 40, flipped, this.current - 22);
                        }
                    } else if (this.current > 7 && this.current < 13) {
                        IconPainter.drawShadedBadge(canvas, Geometry.offsetX(screenX, sideX, startDx, stepOffset),
                                baseY + 40, flipped, this.current - 8);
                    }
                }
                drawActor(canvas, weaponX, weaponY, this.current, true, false);

                if (attackCode == 20) {
                    if (enabled) {
                        if (this.current <= 21 || this.current >= 29) {
                            return;
                        }
                    } else if (this.current <= 7 || this.current >= 13) {
                        return;
                    }
                    GameFont font = ResourceManager.getInstance().getFont(2);
                    int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                    // Three stacked labels: sprite-nine at -60, sprite-two at -40, and the code 20
                    // label, followed by "-0" in font 1.
                    font = Geometry.drawLabel(this.current, -2, baseY, -60, font, canvas, GameText.spriteNineLabel, labelX, 2);
                    font = Geometry.drawLabel(this.current, -2, baseY, -40, font, canvas, GameText.spriteTwoLabel, labelX, 2);
                    font.drawText(canvas, GameText.codeTwentyLabel, labelX, Geometry.labelY(this.current, -2, baseY, 20));
                    ResourceManager.getInstance().getFont(1).drawText(canvas, "-0",
                            Geometry.offsetX(screenX, baseX, startDx, stepOffset), this.current * -2 + baseY);
                    return;
                }
                GameFont font;
                if (attackCode == 10) {
                    if (enabled) {
                        if (this.current <= 21 || this.current >= 29) {
                            return;
                        }
                        if (this.current == 22) {
                            Geometry.playSound(35, 1);
                        }
                    } else {
                        if (this.current <= 7 || this.current >= 13) {
                            return;
                        }
                        if (this.current == 8) {
                            Geometry.playSound(35, 1);
                        }
                    }
                    font = ResourceManager.getInstance().getFont(2);
                    int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                    font = Geometry.drawLabel(this.current, -2, baseY, -60, font, canvas, GameText.spriteNineLabel, labelX, 2);
                    font = Geometry.drawLabel(this.current, -2, baseY, -40, font, canvas, GameText.spriteTwoLabel, labelX, 2);
                    font = Geometry.drawFinalLabel(this.current, -2, baseY, 20, font, canvas, GameText.codeTenLabel, labelX, 1);
                } else {
                    if (enabled) {
                        if (this.current <= 21 || this.current >= 29) {
                            return;
                        }
                    } else if (this.current <= 7 || this.current >= 13) {
                        return;
                    }
                    font = ResourceManager.getInstance().getFont(2);
                    int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                    font = Geometry.drawLabel(this.current, -2, baseY, -40, font, canvas, GameText.spriteNineLabel, labelX, 2);
                    // Ordinary hits stack the sprite-nine label over the sprite-two label before
                    // the damage number.
                    font = Geometry.drawFinalLabel(this.current, -2, baseY, 20, font, canvas, GameText.spriteTwoLabel, labelX, 1);
                }
                font.drawText(canvas, "-" + damage, Geometry.offsetX(screenX, baseX, startDx, stepOffset),
                        this.current * -2 + baseY);
                return;
            }

            // Unknown sprite codes leave only the background and viewport on screen for this
            // frame.
            default:
                return;
        }
    }
}
