package app.game;

import core.util.math.geom.Geometry;
import engine.core.runtime.device.Platform;
import game.Feedback;
import game.GameLoop;
import game.Graphics;
import java.util.Vector;

// Draws the effects of an attack round over the board.
public class AttackAnimator extends Panel
{
    public Battler battle;

    public boolean autoPlay;
    public int lastValue;
    public int cursorX;
    public int cursorY;
    public int phase;
    public boolean actionLocked;

    public Vector damageQueue = new Vector();
    public Vector columnOne = new Vector();
    public Vector labels = new Vector();
    public Vector events = new Vector();
    public Vector labels2 = new Vector();

    // Bars drawn by drawBars.
    public Bar leftPanel = new Bar(15, 10461087);
    public Bar bottomBar = new Bar(15, 10461087);

    public ShapeAnimator animator = new ShapeAnimator();
    public int baseY = Layout.offsetY;

    public boolean enabled = false;

    public AttackAnimator(Battler battle)
    {
        this.battle = battle;
    }

    /**
     * Runs the round first, because finalAtkDamage is read from the battler afterwards. The value
     * is recorded and then returned.
     */
    public int refreshValue(boolean animate)
    {
        battle.runRound(animate);
        int value = battle.finalAtkDamage;
        recordAction(value);
        return value;
    }

    public void addRowId(int id)
    {
        // The id is stored as its decimal string, not as a number.
        damageQueue.addElement("" + id);
    }

    /**
     * Appends one entry to labels and one to events, so an id and its value share the same index
     * in the two vectors.
     */
    public void addLabelValue(int id, int value)
    {
        labels.addElement("" + id);
        events.addElement("" + value);
    }

    public final void drawBars(Graphics g, int x, int y)
    {
        // The viewport is drawn before the bars so the bars land on top of it. The left bar sits
        // at x + 80 and the bottom bar at x + 120.
        GameLoop.drawViewport(g);
        leftPanel.draw(g, x + 80, y);
        bottomBar.draw(g, x + 120, y);
    }

    // Draws the attack effect that belongs to the acting unit's weapon.
    public final void drawIndicator(Graphics g, int boardX, int boardY, int frameIndex)
    {
        Character other = battle.getOtherUnit();
        Character front = battle.getFrontUnit();

        // Horizontal distance between the two units. Geometry.rangeOf gets it together with their
        // vertical positions.
        int spread = Math.abs(other.position[0] - front.position[0]);
        boolean spreadMax = Geometry.rangeOf(other.position[1], front.position[1], spread) > 1;

        boolean flipX;
        int actionCode;

        // On the side's turn the other unit acts and the effect is not mirrored. Otherwise the
        // front unit acts and flipX is set.
        if (battle.isSideTurn())
        {
            actionCode = other.data.actionType;
            flipX = false;
        }
        else
        {
            actionCode = front.data.actionType;
            flipX = true;
        }

        // The weapon comes from the same unit as actionCode, so the effect matches the acting
        // unit.
        Weapon weapon = battle.isSideTurn() ? other.getSelected() : front.getSelected();
        int weaponId = weapon.unitId;

        // Codes 2 to 18 reach triggerEffect only when spreadMax is true and draw nothing
        // themselves. Codes 21, 22, 25 and 26 draw their effect and return without triggering. Any
        // other code returns at once.
        switch (actionCode)
        {
            case 2:
            case 3:
            case 4:
            {
                if (spreadMax)
                {
                    break;
                }
                return;
            }

            case 7:
            case 8:
            {
                if (spreadMax)
                {
                    break;
                }
                return;
            }

            case 9:
            case 10:
            {
                if (spreadMax)
                {
                    break;
                }
                return;
            }

            case 11:
            case 12:
            {
                if (spreadMax)
                {
                    break;
                }
                return;
            }

            case 13:
            case 14:
            case 15:
            {
                if (spreadMax)
                {
                    break;
                }
                return;
            }

            case 16:
            case 17:
            case 18:
            {
                if (spreadMax)
                {
                    break;
                }
                return;
            }

            case 21:
            case 22:
            case 25:
            case 26:
            {
                int originX;

                // Horizontal offset of the acting side.
                if (battle.isSideTurn())
                {
                    originX = 120;
                }
                else
                {
                    originX = 360;
                }

                int frameCount;

                switch (weaponId)
                {
                    case 80:
                    case 85:
                    case 89:
                    case 241:
                    {
                        frameCount = 1;
                        break;
                    }

                    case 81:
                    case 86:
                    case 243:
                    {
                        frameCount = 2;
                        break;
                    }

                    case 82:
                    case 87:
                    case 240:
                    {
                        frameCount = 3;
                        break;
                    }

                    case 83:
                    case 88:
                    case 242:
                    case 245:
                    {
                        frameCount = 5;
                        break;
                    }

                    case 84:
                    // Impacts are placed on the side opposite originX, at x 360 on the side's turn
                    // and at x 120 otherwise. Each impact starts at its own frame 0. At frameIndex
                    // 11 drawImpact gets frame 0, and at frameIndex 21 drawLateImpact gets frame
                    // 0, 10 pixels higher.
                    case 244:
                    {
                        // Impacts appear once the animation is far enough along.
                        if (battle.isSideTurn())
                        {
                            if (frameIndex > 10)
                            {
                                Layout.drawImpact(g, boardX + 360, boardY, flipX, frameIndex - 11);
                            }
                            if (frameIndex > 20)
                            {
                                Layout.drawLateImpact(g, boardX + 360, boardY - 10, flipX, frameIndex - 21);
                            }
                        }
                        else
                        {
                            if (frameIndex > 10)
                            {
                                Layout.drawImpact(g, boardX + 120, boardY, flipX, frameIndex - 11);
                            }
                            if (frameIndex > 20)
                            {
                                Layout.drawLateImpact(g, boardX + 120, boardY - 10, flipX, frameIndex - 21);
                            }
                        }

                        frameCount = 4;
                        break;
                    }

                    case 90:
                    case 246:
                    {
                        // Like the impacts, this effect is drawn on the acting side, mirrored when
                        // it is not the side's turn.
                        int strobeX;
                        boolean strobeFlip;

                        if (battle.isSideTurn())
                        {
                            strobeX = boardX + 120;
                            strobeFlip = false;
                        }
                        else
                        {
                            strobeX = boardX + 360;
                            strobeFlip = true;
                        }

                        Layout.drawStrobe(g, frameIndex, strobeX, Math.abs(-240), boardY, strobeFlip);
                        frameCount = 6;
                        break;
                    }

                    case 91:
                    {
                        int arcX;
                        boolean arcFlip;

                        if (battle.isSideTurn())
                        {
                            arcX = boardX + 120;
                            arcFlip = false;
                        }
                        else
                        {
                            arcX = boardX + 360;
                            arcFlip = true;
                        }

                        Layout.drawFrame(g, frameIndex, arcX, Math.abs(-240), boardY, arcFlip);
                        frameCount = 4;
                        break;
                    }

                    // Weapons not listed here still draw a symbol, with a frame count of 0.
                    default:
                    {
                        frameCount = 0;
                        break;
                    }
                }

                // Weapons 90 and 91 draw only their own effect.
                if (weaponId != 91 && weaponId != 90)
                {
                    Layout.drawSymbol(g, boardX + originX, boardY, flipX, frameIndex, frameCount);
                }

                return;
            }

            default:
            {
                return;
            }
        }

        // Reached when a ranged action breaks out of the switch above.
        Platform.current.triggerEffect(weaponId);
    }

    /**
     * Kind 0 draws nothing. Otherwise the banner text is drawn labelY pixels above boardY.
     */
    public void drawLabel(Graphics g, int labelY, int kind, int boardX, int boardY)
    {
        if (kind != 0)
        {
            String bannerText = null;

            switch (kind)
            {
                case 1:
                {
                    bannerText = Strings.firstBanner;
                    break;
                }

                case 2:
                {
                    bannerText = Strings.secondBanner;
                    break;
                }
                case 3:
                {
                    bannerText = Strings.thirdBanner;
                    break;
                }

                case 18:
                {
                    bannerText = Strings.specialBanner;
                    break;
                }
            }

            Font font;

            if (battle.isSideTurn())
            {
                font = Game.getInstance().getFont(2);
                boardX += 0;
            }
            else
            {
                font = Game.getInstance().getFont(2);
                boardX += 0;
            }

            font.drawText(g, bannerText, boardX, boardY - labelY);
        }
    }

    public final void drawCell(Graphics g, int boardX, int frameOffset, int leftX, int rightX, int boardY, boolean color, boolean showStage, int kind, boolean isCritAttacker)
    {
        int screenX = 0;

        // Bars are drawn only for kinds above 9, offset 50 pixels left of boardX + frameOffset.
        if (kind > 9)
        {
            int barX = boardX + frameOffset - 50;
            drawBars(g, barX, boardY);
        }

        // Only kind 10 for a non-critical attacker shows frame 0 of animation 32 and vibrates the
        // device.
        if (!isCritAttacker)
        {
            if (kind == 10)
            {
                Game game = Game.getInstance();
                Sprite sprite = game.getAnimation(32);
                sprite.drawFrameAt(g, 0, boardX + frameOffset - 50, boardY - 50);
                Feedback.vibrate(100);
            }
        }

        // The first frame is placed at rightX on the side's turn and at leftX otherwise, both
        // relative to boardX.
        if (battle.isSideTurn())
        {
            screenX = boardX + rightX;
        }
        else
        {
            screenX = boardX + leftX;
        }

        // The banner frame index is kind - 9, so kind 10 uses frame 1 and kind 11 uses frame 2.
        BannerRenderer.drawFrame(g, screenX, boardY, color, kind - 9);

        // With showStage set, only kinds 10 and 11 add more frames; any other kind returns after
        // the first. Both add a frame 40 pixels right of the first, and kind 11 also adds one at
        // +70. With screenX 200, kind 11 draws at 200, 270 and 240.
        if (showStage)
        {
            if (battle.isSideTurn())
            {
                switch (kind)
                {
                    default:
                    {
                        return;
                    }
                    case 10:
                    {
                        break;
                    }
                    case 11:
                    {
                        BannerRenderer.drawFrame(g, boardX + rightX + 70, boardY, color, kind - 9);
                        break;
                    }
                }
            }
            else
            {
                switch (kind)
                {
                    default:
                    {
                        return;
                    }
                    case 10:
                    {
                        break;
                    }
                    case 11:
                    {
                        BannerRenderer.drawFrame(g, boardX + leftX + 70, boardY, color, kind - 9);
                        break;
                    }
                }
            }

            int index = screenX + 40;
            BannerRenderer.drawFrame(g, index, boardY, color, kind - 9);
        }
    }
}
