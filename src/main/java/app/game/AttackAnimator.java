package app.game;

import app.util.Geometry;
import app.data.Platform;
import game.Feedback;
import game.GameLoop;
import game.Graphics;
import game.Sprite;
import java.util.Vector;

// Draws the effects of an attack round over the board.
/**
 * Draws the two units of the current attack for one animation frame, then the hit effect and
 * result values over the target. The frame can also hand the turn on. Most placement rules live in
 * drawSlots.
 *
 * Draws one frame of the battle attack animation for the unit whose turn it is. The effects chosen
 * depend on that unit's class id, its selected item and whether the two units stand more than one
 * tile apart.
 *
 * AttackAnimator — draws battle squads and records attack rounds of a Battle.
 * This class handles slot rendering and the command list display.
 *
 * Draws one frame of the attack sequence. The frame number is the inherited current field. Three
 * Vectors are used as queues of numeric strings, and only their first elements are read here. The
 * enabled flag picks which window of frames the impact effects fall in.
 */
public class AttackAnimator extends IndexCursor
{
    public Battle battle;

    public boolean autoPlay;
    public int lastValue;
    public int cursorX;
    public int cursorY;
    public int phase;
    public boolean actionLocked;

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
    public Vector labels = new Vector();
    public Vector events = new Vector();
    /**
     * The head element is read as the sprite code that picks the switch branch in drawPanel. Codes
     * outside 1 to 10 draw only the background and viewport.
     */
    public Vector labels2 = new Vector();

    // Bars drawn by drawBars.
    public Starfield leftPanel = new Starfield(15, 10461087);
    public Starfield bottomBar = new Starfield(15, 10461087);

    public ShapeAnimator animator = new ShapeAnimator();
    public int baseY = IconPainter.offsetY;

    /**
     * Shifts the impact frame windows. When true, the flash frames are 20 to 23 and the labels
     * start after frame 21 or 22. When false, the flash frames are 9 to 12 and the labels start
     * after frame 7 or 9.
     */
    public boolean enabled = false;

    public AttackAnimator(Battle battle)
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
    public final void drawSparkles(Graphics g, int boardX, int boardY, int frameIndex)
    {
        Squad other = battle.getOtherUnit();
        Squad front = battle.getFrontUnit();

        // Horizontal distance between the two units. Geometry.distance gets it together with their
        // vertical positions.
        int spread = Math.abs(other.position[0] - front.position[0]);
        boolean spreadMax = Geometry.classifyDistance(other.position[1], front.position[1], spread) > 1;

        boolean flipX;
        int actionCode;

        // On the side's turn the other unit acts and the effect is not mirrored. Otherwise the
        // front unit acts and flipX is set.
        if (battle.isSideTurn())
        {
            actionCode = other.data.level;
            flipX = false;
        }
        else
        {
            actionCode = front.data.level;
            flipX = true;
        }

        // The weapon comes from the same unit as actionCode, so the effect matches the acting
        // unit.
        Skill weapon = battle.isSideTurn() ? other.getSelected() : front.getSelected();
        int weaponId = weapon.skillId;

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
                                IconPainter.drawImpact(g, boardX + 360, boardY, flipX, frameIndex - 11);
                            }
                            if (frameIndex > 20)
                            {
                                IconPainter.drawLateImpact(g, boardX + 360, boardY - 10, flipX, frameIndex - 21);
                            }
                        }
                        else
                        {
                            if (frameIndex > 10)
                            {
                                IconPainter.drawImpact(g, boardX + 120, boardY, flipX, frameIndex - 11);
                            }
                            if (frameIndex > 20)
                            {
                                IconPainter.drawLateImpact(g, boardX + 120, boardY - 10, flipX, frameIndex - 21);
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

                        IconPainter.drawStrobe(g, frameIndex, strobeX, Math.abs(-240), boardY, strobeFlip);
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

                        IconPainter.drawFrame(g, frameIndex, arcX, Math.abs(-240), boardY, arcFlip);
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
                    IconPainter.drawSymbol(g, boardX + originX, boardY, flipX, frameIndex, frameCount);
                }

                return;
            }

            default:
            {
                return;
            }
        }

        // Reached when a ranged action breaks out of the switch above.
        // The weapon's device effect: a vibration of weaponId milliseconds while the shot is drawn.
        Feedback.vibrate(weaponId);
    }

    /**
     * Kind 0 draws nothing. Otherwise the banner text is drawn labelY pixels above boardY.
     */
    public void drawEffect(Graphics g, int labelY, int kind, int boardX, int boardY)
    {
        if (kind != 0)
        {
            String bannerText = null;

            switch (kind)
            {
                case 1:
                {
                    bannerText = GameText.firstBanner;
                    break;
                }

                case 2:
                {
                    bannerText = GameText.secondBanner;
                    break;
                }
                case 3:
                {
                    bannerText = GameText.thirdBanner;
                    break;
                }

                case 18:
                {
                    bannerText = GameText.specialBanner;
                    break;
                }
            }

            FontRenderer font;

            if (battle.isSideTurn())
            {
                font = ResourceManager.getInstance().getFont(2);
                boardX += 0;
            }
            else
            {
                font = ResourceManager.getInstance().getFont(2);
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
                ResourceManager game = ResourceManager.getInstance();
                Sprite sprite = game.getAnimation(32);
                sprite.drawAt(g, 0, boardX + frameOffset - 50, boardY - 50);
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

    // Draws both units for the given frame of the current attack, then the hit effect over the target.
    public final void drawTarget(Graphics state, int xPos, int yPos, int frame, boolean mirrored) {
        // The caller's row is kept as baseY, so later drawing in this panel uses the same row as
        // the last frame.
        this.baseY = yPos;
        // Levels 0 and 1 step on tick, the cursor's current step (0 to getLimit() - 1).
        int tick = this.current;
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
        if (Geometry.classifyDistance(defPos[1], attPos[1], dx) > 1) {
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
        // The skill id is passed to Platform.statTable.getSkillType, and for levels 16 to 18 two ids are
        // tested directly. A level whose skill type is not accepted draws no units at all.
        int effect = skill.getId();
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
                                                                                                int skillType = Platform.table.kindOf(effect);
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
                                                                                if (Platform.table.kindOf(effect) != 3) {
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
                                                                                                int skillType = Platform.table.kindOf(effect);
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
                                                                                                int skillType = Platform.table.kindOf(effect);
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
                                                                                                int skillType = Platform.table.kindOf(effect);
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
                                                                            if (Platform.table.kindOf(effect) != 4) {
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
                                                                                Geometry.playSound(56, 1);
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

   public int state;

   /**
    * Draws frame animId onto dst, with posRef as the horizontal origin and posBase as the
    * baseline; every effect x is posRef plus 120 or 360. When objRef is set, the alternate variant
    * of each move is drawn and its alternate sound is played. When silent is set, the impact, the
    * hit flash, the vibration and most sounds are skipped, but the move itself is still drawn.
    * Sounds tied to animId 7 and the Geometry.playSound calls in the spell cases ignore silent.
    * Class ids with no case draw nothing.
    */
   public final void drawActor(Graphics dst, int posRef, int posBase, int animId, boolean objRef, boolean silent) {
      Squad otherUnit = this.battle.getOtherUnit();
      Squad frontUnit = this.battle.getFrontUnit();
      int[] otherPos = otherUnit.getPosition();
      int[] frontPos = frontUnit.getPosition();

      // units more than one tile apart fight at range
      boolean ranged = Geometry.classifyDistance(otherPos[1], frontPos[1], Math.abs(otherPos[0] - frontPos[0])) > 1;

      // The class id comes from the acting unit: otherUnit when isSideTurn is true, frontUnit
      // otherwise. itemId below uses the same selection, so a class and an item from different
      // units are never mixed.
      int idObj = (this.battle.isSideTurn() ? otherUnit : frontUnit).getData().getLevel();

      int itemId;
      boolean flipped;
      int offset;
      // These three values stay consistent with each other. On the side turn nothing is mirrored
      // and effects anchor at posRef + 360. Otherwise the frame is mirrored and effects anchor at
      // posRef + 120. The arrow, bolt and spell branches pick 120 or 360 from isSideTurn directly,
      // and they choose the opposite anchor to offset, which is the other unit's x.
      if (this.battle.isSideTurn()) {
         itemId = otherUnit.getSelected().getId();
         flipped = false;
         offset = 360;
      } else {
         itemId = frontUnit.getSelected().getId();
         flipped = true;
         offset = 120;
      }

      switch (idObj) {
         case 0:
         case 1: {
            if (animId == 3) {
               if (objRef && !silent) {
                  Game.getInstance().getTile(73).play(1);
               }
            } else if (animId == 7 && !objRef) {
               Game.getInstance().getTile(40).play(1);
            }

            if (!silent) {
               if (objRef) {
                  if (animId == 14) {
                     Geometry.playSound(52, 1);
                  }
               } else if (animId == 10) {
                  Geometry.playSound(52, 1);
               }
            }

            if (ranged) {
               if (itemId != 95 && itemId != 203) {
                  return;
               }

               int arrowX = posRef + 360;
               int arrowY;
               int arrowFrame;
               if (objRef) {
                  // The inner trail step returns the y that the outer step continues from, so the
                  // two segments join. The outer step starts two frames later (offset -17 against
                  // -15) and sets the final arrowY. Swapping the nesting would change where the
                  // projectile lands.
                  arrowY = Geometry.drawTrailStep(
                     animId,
                     -17,
                     dst,
                     arrowX,
                     Geometry.drawTrailStep(animId, -15, dst, arrowX, posBase - 10, flipped, posBase, -30),
                     flipped,
                     posBase,
                     -50
                  );
                  // The projectile sprite starts at animId 19, after both trail steps. The
                  // non-objRef path starts it at animId 10.
                  arrowFrame = animId - 19;
               } else {
                  arrowY = Geometry.drawTrailStep(animId, -9, dst, arrowX, posBase - 30, flipped, posBase, -20);
                  arrowFrame = animId - 10;
               }

               IconPainter.drawProjectile(dst, arrowX, arrowY, flipped, arrowFrame);
               if (!silent && animId > 9) {
                  // A shared pattern starts here: the impact is drawn on every frame after 9, and
                  // the hit animation plus a 100 ms vibration fire only on frame 10. Because frame
                  // 10 also passes the animId > 9 test, both trigger together there.
                  Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
               }

               if (!silent && animId == 10) {
                  Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                  Feedback.vibrate(100);
               }
               return;
            }

            if (objRef) {
               // The lunge shifts 30 pixels toward the target: left when mirrored, right
               // otherwise. It starts at frame 11 and vibrates only on frame 22. It returns before
               // the shared impact block, so the objRef melee lunge never draws an impact.
               BannerRenderer.drawLunge(dst, posRef + offset + (flipped ? -30 : 30), posBase, flipped, animId - 11);
               if (animId == 22) {
                  Feedback.vibrate(100);
               }
               return;
            }

            if (!silent && animId > 9) {
               Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
            }

            if (!silent && animId == 10) {
               Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
               Feedback.vibrate(100);
            }

            // prepare runs on dst before the slash, so the slash is drawn with whatever state it
            // sets. Keep it ahead of drawSlash.
            GameLoop.drawViewport(dst);
            // The frame index is animId - 9, so the slash starts at frame 9. For example, animId
            // 12 draws slash frame 3.
            BannerRenderer.drawSlash(dst, posRef + offset, posBase, flipped, animId - 9);
            break;
         }
         case 2:
         case 3: {
            if (animId == 7) {
               Game.getInstance().getTile(40).play(1);
            } else if (!silent) {
               if (!objRef) {
                  if (animId == 10) {
                     Game.getInstance().getTile(50).play(1);
                  }
               } else if (animId == 6) {
                  Game.getInstance().getTile(51).play(1);
               }
            }

            if (objRef && animId > 8 && animId < 12) {
               IconPainter.drawFlash(dst, posRef + offset, posBase, flipped);
            }

            if (!silent && animId > 9) {
               Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
            }

            if (!silent && animId == 10) {
               Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
               Feedback.vibrate(100);
            }

            if (objRef) {
               IconPainter.drawDoubleSlash(dst, posRef + offset, posBase, flipped, animId - 8);
            } else {
               BannerRenderer.drawSlash(dst, posRef + offset, posBase, flipped, animId - 9);
            }

            // For this class the melee slash is already drawn above. A ranged attack with item 95
            // or 203 adds a projectile on top of it, and any other ranged item gets only the
            // slash.
            if (!ranged) {
               return;
            }

            if (itemId != 95 && itemId != 203) {
               return;
            }

            // Unlike the branch for class ids 0 and 1, the projectile here anchors at offset, so
            // it follows the acting side.
            int arrowX = posRef + offset;
            int arrowY;
            int arrowFrame;
            if (objRef) {
               arrowY = Geometry.drawTrailStep(
                  animId,
                  -17,
                  dst,
                  arrowX,
                  Geometry.drawTrailStep(animId, -15, dst, arrowX, posBase - 10, flipped, posBase, -30),
                  flipped,
                  posBase,
                  -50
               );
               arrowFrame = animId - 19;
            } else {
               arrowY = Geometry.drawTrailStep(animId, -9, dst, arrowX, posBase - 30, flipped, posBase, -20);
               arrowFrame = animId - 10;
            }

            IconPainter.drawProjectile(dst, arrowX, arrowY, flipped, arrowFrame);
            if (!silent && animId > 9) {
               Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
            }

            if (!silent && animId == 10) {
               Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
               Feedback.vibrate(100);
            }
            break;
         }
         case 4: {
            if (!ranged) {
               if (animId == 7) {
                  Game.getInstance().getTile(36).play(1);
               } else if (animId == 10 && !silent) {
                  Game.getInstance().getTile(objRef ? 47 : 46).play(1);
               }

               if (objRef && animId > 8 && animId < 12) {
                  IconPainter.drawFlash(dst, posRef + offset, posBase, flipped);
               }

               if (!silent && animId > 9) {
                  Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
               }

               if (!silent && animId == 10) {
                  Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                  Feedback.vibrate(100);
               }

               BannerRenderer.drawChop(dst, posRef + offset, posBase, flipped, animId - 9);
            } else if (Platform.table.kindOf(itemId) == 3) {
               if (animId == 7) {
                  Game.getInstance().getTile(38).play(1);
               } else if (animId == 10 && !silent) {
                  Game.getInstance().getTile(objRef ? 43 : 42).play(1);
               }

               if (!silent && animId > 9) {
                  Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
               }

               if (!silent && animId == 10) {
                  Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                  Feedback.vibrate(100);
               }

               // The arrow starts at the anchor opposite offset, which is the other unit's x. The
               // objRef variant adds a second arrow 10 pixels higher and one frame later.
               if (this.battle.isSideTurn()) {
                  BannerRenderer.drawArrow(dst, posRef + 120, posBase - 10, flipped, animId - 8);
                  if (objRef) {
                     BannerRenderer.drawArrow(dst, posRef + 120, posBase - 20, flipped, animId - 9);
                  }
               } else {
                  BannerRenderer.drawArrow(dst, posRef + 360, posBase - 10, flipped, animId - 8);
                  if (objRef) {
                     BannerRenderer.drawArrow(dst, posRef + 360, posBase - 20, flipped, animId - 9);
                  }
               }
            }

            // This block is not exclusive with the category 3 branch above. A ranged item 95 or
            // 203 in category 3 gets both the arrows and the projectile.
            if (ranged && (itemId == 95 || itemId == 203)) {
               int arrowX = posRef + offset;
               int arrowY;
               int arrowFrame;
               if (objRef) {
                  arrowY = Geometry.drawTrailStep(
                     animId,
                     -17,
                     dst,
                     arrowX,
                     Geometry.drawTrailStep(animId, -15, dst, arrowX, posBase - 10, flipped, posBase, -30),
                     flipped,
                     posBase,
                     -50
                  );
                  arrowFrame = animId - 19;
               } else {
                  arrowY = Geometry.drawTrailStep(animId, -9, dst, arrowX, posBase - 30, flipped, posBase, -20);
                  arrowFrame = animId - 10;
               }

               IconPainter.drawProjectile(dst, arrowX, arrowY, flipped, arrowFrame);
               if (!silent && animId > 9) {
                  Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
               }

               if (!silent && animId == 10) {
                  Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                  Feedback.vibrate(100);
               }
            }
            break;
         }
         case 5:
         case 6: {
            if (animId == 7) {
               Game.getInstance().getTile(40).play(1);
            } else if (animId == 10 && !silent) {
               Game.getInstance().getTile(objRef ? 51 : 50).play(1);
            }

            if (!silent && animId > 9) {
               Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
            }

            if (itemId == 95 || itemId == 203) {
               // For these classes the projectile x is always posRef + 360, whichever side acts,
               // while impacts still use offset.
               int arrowX = posRef + 360;
               int arrowY;
               int arrowFrame;
               if (objRef) {
                  arrowY = Geometry.drawTrailStep(
                     animId,
                     -3,
                     dst,
                     arrowX,
                     Geometry.drawTrailStep(animId, -1, dst, arrowX, posBase - 10, flipped, posBase, -30),
                     flipped,
                     posBase,
                     -50
                  );
                  // The trail offsets here are -1 and -3, so this projectile starts at frame 5,
                  // much earlier than the frame 19 used by the class 0 to 3 variant.
                  arrowFrame = animId - 5;
               } else {
                  // Without objRef, the first projectile is drawn directly at frame animId. The
                  // second follows 10 pixels lower and one frame behind, so it is visible one
                  // frame later.
                  IconPainter.drawProjectile(dst, arrowX, posBase - 30, flipped, animId);
                  arrowY = posBase - 20;
                  arrowFrame = animId - 1;
               }

               IconPainter.drawProjectile(dst, arrowX, arrowY, flipped, arrowFrame);

               if (!silent && animId > 9) {
                  Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
               }

               if (!silent && animId == 10) {
                  Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                  Feedback.vibrate(100);
               }
            } else {
               // Items other than 95 and 203 draw a cut. They get the frame-10 hit flash but never
               // the continuous impact, because the impact block above already ran for every item.
               if (!silent && animId == 10) {
                  Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                  Feedback.vibrate(100);
               }

               if (objRef) {
                  BannerRenderer.drawPowerSlash(dst, posRef + offset, posBase, flipped, animId - 6);
               } else {
                  BannerRenderer.drawCut(dst, posRef + offset, posBase, flipped, animId - 6);
               }
            }
            break;
         }
         case 7:
         case 8:
            if (ranged) {
               // At range, these classes draw only category 3 arrows. Any other category returns
               // without a sound or a drawing.
               if (Platform.table.kindOf(itemId) != 3) {
                  return;
               }

               if (animId == 7) {
                  Game.getInstance().getTile(38).play(1);
               } else if (animId == 10 && !silent) {
                  Game.getInstance().getTile(objRef ? 43 : 42).play(1);
               }

               if (!silent && animId > 9) {
                  Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
               }

               if (!silent && animId == 10) {
                  Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                  Feedback.vibrate(100);
               }

               if (this.battle.isSideTurn()) {
                  BannerRenderer.drawArrow(dst, posRef + 120, posBase - 10, flipped, animId - 8);
                  if (objRef) {
                     BannerRenderer.drawArrow(dst, posRef + 120, posBase - 20, flipped, animId - 9);
                  }
               } else {
                  BannerRenderer.drawArrow(dst, posRef + 360, posBase - 10, flipped, animId - 8);
                  if (objRef) {
                     BannerRenderer.drawArrow(dst, posRef + 360, posBase - 20, flipped, animId - 9);
                  }
               }
               return;
            }

            if (animId == 7) {
               Game.getInstance().getTile(36).play(1);
            } else if (animId == 10 && !silent) {
               Game.getInstance().getTile(objRef ? 47 : 46).play(1);
            }

            // drawCell receives both anchors, 120 and 360, together with offset, so it can place
            // effects on either side.
            drawCell(dst, posRef, offset, 120, 360, posBase, flipped, objRef, animId, silent);
            break;
         case 9:
         case 10:
            if (ranged) {
               if (Platform.table.kindOf(itemId) != 3) {
                  return;
               }

               if (animId == 7) {
                  Game.getInstance().getTile(38).play(1);
               } else if (animId == 10 && !silent) {
                  Game.getInstance().getTile(objRef ? 43 : 42).play(1);
               }

               if (!silent && animId > 9) {
                  Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
               }

               if (!silent && animId == 10) {
                  Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                  Feedback.vibrate(100);
               }

               if (this.battle.isSideTurn()) {
                  BannerRenderer.drawArrow(dst, posRef + 120, posBase - 10, flipped, animId - 8);
                  if (objRef) {
                     BannerRenderer.drawArrow(dst, posRef + 120, posBase - 20, flipped, animId - 9);
                  }
               } else {
                  BannerRenderer.drawArrow(dst, posRef + 360, posBase - 10, flipped, animId - 8);
                  if (objRef) {
                     BannerRenderer.drawArrow(dst, posRef + 360, posBase - 20, flipped, animId - 9);
                  }
               }
               return;
            }

            if (animId == 7) {
               Game.getInstance().getTile(36).play(1);
            } else if (animId == 10 && !silent) {
               Game.getInstance().getTile(objRef ? 47 : 46).play(1);
            }

            drawCell(dst, posRef, offset, 120, 360, posBase, flipped, objRef, animId, silent);
            break;
         case 11:
         case 12:
            if (ranged) {
               // At range, only categories 2 and 3 draw anything. Every other category returns
               // immediately.
               switch (Platform.table.kindOf(itemId)) {
                  case 2:
                     if (animId == 7) {
                        Game.getInstance().getTile(39).play(1);
                     } else if (animId == 10 && !silent) {
                        Game.getInstance().getTile(objRef ? 45 : 44).play(1);
                     }

                     if (animId > 8 && animId < 12) {
                        IconPainter.drawSpark(dst, posRef + offset, posBase, flipped);
                     }

                     if (!silent && animId > 9) {
                        Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
                     }

                     if (!silent && animId == 10) {
                        Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                        Feedback.vibrate(100);
                     }

                     // The thrust starts at frame 8, one frame before the spark window of frames 9
                     // to 11 ends.
                     IconPainter.drawThrust(dst, posRef + offset, posBase, flipped, animId - 8);
                     return;
                  case 3:
                     if (animId == 7) {
                        Game.getInstance().getTile(38).play(1);
                     } else if (animId == 10 && !silent) {
                        Game.getInstance().getTile(objRef ? 43 : 42).play(1);
                     }

                     if (!silent && animId > 9) {
                        Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
                     }

                     if (!silent && animId == 10) {
                        Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                        Feedback.vibrate(100);
                     }

                     if (this.battle.isSideTurn()) {
                        BannerRenderer.drawArrow(dst, posRef + 120, posBase - 10, flipped, animId - 8);
                        if (objRef) {
                           BannerRenderer.drawArrow(dst, posRef + 120, posBase - 20, flipped, animId - 9);
                        }
                     } else {
                        BannerRenderer.drawArrow(dst, posRef + 360, posBase - 10, flipped, animId - 8);
                        if (objRef) {
                           BannerRenderer.drawArrow(dst, posRef + 360, posBase - 20, flipped, animId - 9);
                        }
                     }
                     return;
                  default:
                     return;
               }
            }

            switch (Platform.table.kindOf(itemId)) {
               case 2:
                  if (animId == 7) {
                     Game.getInstance().getTile(37).play(1);
                  } else if (animId == 10 && !silent) {
                     Game.getInstance().getTile(objRef ? 49 : 48).play(1);
                  }

                  if (animId > 8 && animId < 12) {
                     // The thrust flash sits 40 pixels ahead of the anchor, in the direction the
                     // frame faces: minus 40 when mirrored, plus 40 otherwise. It is also raised
                     // 20 pixels.
                     BannerRenderer.drawThrustFlash(dst, posRef + offset - (flipped ? 1 : -1) * 40, posBase - 20, flipped);
                  }

                  if (!silent && animId > 9) {
                     Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
                  }

                  if (!silent && animId == 10) {
                     Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                     Feedback.vibrate(100);
                  }

                  if (objRef) {
                     // Both variants start at frame 7, so the objRef choice changes only the
                     // sprite, not the timing.
                     BannerRenderer.drawPowerThrust(dst, posRef + offset, posBase, flipped, animId - 7);
                  } else {
                     BannerRenderer.drawStab(dst, posRef + offset, posBase, flipped, animId - 7);
                  }
                  return;
               case 3:
                  if (animId == 7) {
                     Game.getInstance().getTile(36).play(1);
                  } else if (animId == 10 && !silent) {
                     Game.getInstance().getTile(objRef ? 47 : 46).play(1);
                  }

                  drawCell(dst, posRef, offset, 120, 360, posBase, flipped, objRef, animId, silent);
                  return;
               default:
                  return;
            }
         case 13:
         case 14:
         case 15: {
            if (ranged) {
               switch (Platform.table.kindOf(itemId)) {
                  case 2:
                     if (animId == 7) {
                        Game.getInstance().getTile(39).play(1);
                     } else if (animId == 10 && !silent) {
                        Game.getInstance().getTile(objRef ? 45 : 44).play(1);
                     }

                     if (animId > 8 && animId < 12) {
                        IconPainter.drawSpark(dst, posRef + offset, posBase, flipped);
                     }

                     if (!silent && animId > 9) {
                        Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
                     }

                     if (!silent && animId == 10) {
                        Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                        Feedback.vibrate(100);
                     }

                     BannerRenderer.drawSpear(dst, posRef + offset, posBase, flipped, animId - 8);
                     // Here break, unlike the return in the branch for class ids 11 and 12, falls
                     // through to the item check below. A ranged category 2 or 3 item that is also
                     // 95 or 203 draws both effects.
                     break;
                  case 3:
                     if (animId == 7) {
                        Game.getInstance().getTile(38).play(1);
                     } else if (animId == 10 && !silent) {
                        Game.getInstance().getTile(objRef ? 43 : 42).play(1);
                     }

                     if (!silent && animId > 9) {
                        Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
                     }

                     if (!silent && animId == 10) {
                        Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                        Feedback.vibrate(100);
                     }

                     if (this.battle.isSideTurn()) {
                        BannerRenderer.drawArrow(dst, posRef + 120, posBase - 10, flipped, animId - 8);
                        if (objRef) {
                           BannerRenderer.drawArrow(dst, posRef + 120, posBase - 20, flipped, animId - 9);
                        }
                     } else {
                        BannerRenderer.drawArrow(dst, posRef + 360, posBase - 10, flipped, animId - 8);
                        if (objRef) {
                           BannerRenderer.drawArrow(dst, posRef + 360, posBase - 20, flipped, animId - 9);
                        }
                     }
                     break;
                  default:
                     break;
               }

               // Only items 95 and 203 continue on to the projectile. All other ranged items end
               // after the category effect.
               if (itemId != 95 && itemId != 203) {
                  return;
               }

               if (animId == 7) {
                  Game.getInstance().getTile(40).play(1);
               } else if (!silent) {
                  if (!objRef) {
                     if (animId == 10) {
                        Game.getInstance().getTile(50).play(1);
                     }
                  } else if (animId == 6) {
                     Game.getInstance().getTile(51).play(1);
                  }
               }

               int arrowX = posRef + 360;
               int arrowY;
               int arrowFrame;
               if (objRef) {
                  arrowY = Geometry.drawTrailStep(
                     animId,
                     -3,
                     dst,
                     arrowX,
                     Geometry.drawTrailStep(animId, -1, dst, arrowX, posBase - 10, flipped, posBase, -30),
                     flipped,
                     posBase,
                     -50
                  );
                  arrowFrame = animId - 5;
               } else {
                  IconPainter.drawProjectile(dst, arrowX, posBase - 30, flipped, animId);
                  arrowY = posBase - 20;
                  arrowFrame = animId - 1;
               }

               IconPainter.drawProjectile(dst, arrowX, arrowY, flipped, arrowFrame);

               if (!silent && animId > 9) {
                  Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
               }

               if (!silent && animId == 10) {
                  Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                  Feedback.vibrate(100);
               }
               return;
            }

            switch (Platform.table.kindOf(itemId)) {
               case 1:
                  if (animId == 7) {
                     Game.getInstance().getTile(40).play(1);
                  } else if (!silent) {
                     if (!objRef) {
                        if (animId == 10) {
                           Game.getInstance().getTile(50).play(1);
                        }
                     } else if (animId == 6) {
                        Game.getInstance().getTile(51).play(1);
                     }
                  }

                  if (objRef && animId > 8 && animId < 12) {
                     IconPainter.drawFlash(dst, posRef + offset, posBase, flipped);
                  }

                  if (!silent && animId > 9) {
                     Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
                  }

                  if (!silent && animId == 10) {
                     Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                     Feedback.vibrate(100);
                  }

                  if (objRef) {
                     IconPainter.drawDoubleSlash(dst, posRef + offset, posBase, flipped, animId - 8);
                  } else {
                     BannerRenderer.drawSlash(dst, posRef + offset, posBase, flipped, animId - 9);
                  }
                  return;
               case 2:
                  if (animId == 7) {
                     Game.getInstance().getTile(37).play(1);
                  } else if (animId == 10 && !silent) {
                     Game.getInstance().getTile(objRef ? 49 : 48).play(1);
                  }

                  if (objRef && animId > 8 && animId < 12) {
                     // In this melee path the thrust flash is drawn only with objRef and without
                     // the 40-pixel shift, while the stab is drawn for both variants.
                     BannerRenderer.drawThrustFlash(dst, posRef + offset, posBase, flipped);
                  }

                  if (!silent && animId > 9) {
                     Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
                  }

                  if (!silent && animId == 10) {
                     Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                     Feedback.vibrate(100);
                  }

                  BannerRenderer.drawStab(dst, posRef + offset, posBase, flipped, animId - 7);
                  return;
               case 3:
                  if (animId == 7) {
                     Game.getInstance().getTile(36).play(1);
                  } else if (animId == 10 && !silent) {
                     Game.getInstance().getTile(objRef ? 47 : 46).play(1);
                  }

                  drawCell(dst, posRef, offset, 120, 360, posBase, flipped, objRef, animId, silent);
                  return;
               default:
                  return;
            }
         }
         case 16:
         case 17:
         case 18: {
            // Every path that reaches drawSpear assigns both values. The remaining paths return
            // before reaching it.
            int spearX;
            int spearFrame;
            if (ranged) {
               // At range, items 95 and 203 take the projectile path and skip the category check,
               // even when they belong to category 2.
               if (itemId == 95 || itemId == 203) {
                  int arrowX = posRef + 360;
                  int arrowY;
                  int arrowFrame;
                  if (objRef) {
                     arrowY = Geometry.drawTrailStep(
                        animId,
                        -3,
                        dst,
                        arrowX,
                        Geometry.drawTrailStep(animId, -1, dst, arrowX, posBase - 10, flipped, posBase, -30),
                        flipped,
                        posBase,
                        -50
                     );
                     arrowFrame = animId - 5;
                  } else {
                     IconPainter.drawProjectile(dst, arrowX, posBase - 30, flipped, animId);
                     arrowY = posBase - 20;
                     arrowFrame = animId - 1;
                  }

                  IconPainter.drawProjectile(dst, arrowX, arrowY, flipped, arrowFrame);
                  if (!silent && animId > 9) {
                     Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
                  }

                  if (!silent && animId == 10) {
                     Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                     Feedback.vibrate(100);
                  }
                  return;
               }

               if (Platform.table.kindOf(itemId) != 2) {
                  return;
               }

               if (animId == 7) {
                  Game.getInstance().getTile(39).play(1);
               } else if (animId == 10 && !silent) {
                  Game.getInstance().getTile(objRef ? 45 : 44).play(1);
               }

               if (animId > 8 && animId < 12) {
                  IconPainter.drawSpark(dst, posRef + offset, posBase, flipped);
               }

               if (!silent && animId > 9) {
                  Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
               }

               if (!silent && animId == 10) {
                  Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                  Feedback.vibrate(100);
               }

               spearX = posRef + offset;
               // The ranged spear starts at frame 7, one frame earlier than the melee spear below,
               // which starts at frame 8.
               spearFrame = animId - 7;
            } else {
               switch (Platform.table.kindOf(itemId)) {
                  case 1:
                     if (objRef && animId > 8 && animId < 12) {
                        IconPainter.drawGlow(dst, posRef + offset, posBase, flipped);
                     }

                     if (!silent && animId > 9) {
                        // This melee path draws drawBars at the anchor instead of the shared
                        // impact. It plays no tile sound at frame 7.
                        drawBars(dst, posRef + offset, posBase);
                     }

                     if (!silent && animId == 10) {
                        Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                        Feedback.vibrate(100);
                     }

                     IconPainter.drawSwing(dst, posRef + offset, posBase, flipped, animId - 8);
                     return;
                  case 2:
                     if (animId == 7) {
                        Game.getInstance().getTile(37).play(1);
                     } else if (animId == 10 && !silent) {
                        Game.getInstance().getTile(objRef ? 49 : 48).play(1);
                     }

                     if (!silent && animId > 9) {
                        Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
                     }

                     if (!silent && animId == 10) {
                        Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                        Feedback.vibrate(100);
                     }

                     spearX = posRef + offset;
                     spearFrame = animId - 8;
                     break;
                  default:
                     // Melee items outside categories 1 and 2 draw nothing for these classes.
                     return;
               }
            }

            BannerRenderer.drawSpear(dst, spearX, posBase, flipped, spearFrame);
            break;
         }
         case 19:
         case 20:
            // Claw sounds play on frame 6, not frame 10. The claw sprites start at frame 8 for
            // both variants.
            if (!silent && animId == 6) {
               Game.getInstance().getTile(objRef ? 55 : 54).play(1);
            }

            if (!silent && animId > 9) {
               Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
            }

            if (!silent && animId == 10) {
               Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
               Feedback.vibrate(100);
            }

            if (objRef) {
               BannerRenderer.drawPowerClaw(dst, posRef + offset, posBase, flipped, animId - 8);
            } else {
               BannerRenderer.drawClaw(dst, posRef + offset, posBase, flipped, animId - 8);
            }
            break;
         case 21:
         case 22:
         case 25:
         case 26: {
            // Every spell plays this sound on frame 0, before any item check. Even an item with no
            // case below still plays it.
            if (animId == 0) {
               Geometry.playSound(56, 1);
            }

            switch (itemId) {
               case 80: {
                  if (animId == 10) {
                     Geometry.playSound(57, 1);
                  }

                  // The tile sound on frame 20 is chosen by objRef (65 or 64). The spell's own
                  // sound is played earlier through playSound and ignores silent.
                  if (!silent && animId == 20) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  // The volley is drawn as one bolt per call, each starting one frame after the
                  // one before. Their y offsets vary, so the bolts spread out over animId 13 to
                  // 20. A bolt's frame index stays negative until its own start.
                  int boltX = this.battle.isSideTurn() ? posRef + 360 : posRef + 120;
                  IconPainter.drawBolt(dst, boltX, posBase - 40, flipped, animId - 13);
                  IconPainter.drawBolt(dst, boltX, posBase - 20, flipped, animId - 14);
                  IconPainter.drawBolt(dst, boltX, posBase - 60, flipped, animId - 15);
                  IconPainter.drawBolt(dst, boltX, posBase - 40, flipped, animId - 16);
                  IconPainter.drawBolt(dst, boltX, posBase - 80, flipped, animId - 16);
                  IconPainter.drawBolt(dst, boltX, posBase - 30, flipped, animId - 17);
                  IconPainter.drawBolt(dst, boltX, posBase - 20, flipped, animId - 18);
                  IconPainter.drawBolt(dst, boltX, posBase - 50, flipped, animId - 18);
                  IconPainter.drawBolt(dst, boltX, posBase, flipped, animId - 19);
                  IconPainter.drawBolt(dst, boltX, posBase - 80, flipped, animId - 19);
                  IconPainter.drawBolt(dst, boltX, posBase - 40, flipped, animId - 20);
                  break;
               }
               case 81:
                  if (animId == 10) {
                     Geometry.playSound(58, 1);
                  }

                  if (!silent && animId == 20) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  // drawRing receives the raw animId, so its timing comes from drawRing itself,
                  // not from an offset here.
                  IconPainter.drawRing(dst, animId, posRef + offset, posBase);
                  break;
               case 82: {
                  if (animId == 10) {
                     Geometry.playSound(59, 1);
                  }

                  if (!silent && animId == 20) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  int trailX = this.battle.isSideTurn() ? posRef + 360 : posRef + 120;
                  // Each trail step continues from the y returned by the previous one, one frame
                  // later: the offsets run -14 to -18. The projectile then takes over at frame 19.
                  int trailY = Geometry.drawTrailStep(animId, -14, dst, trailX, posBase - 40, flipped, posBase, -10);
                  trailY = Geometry.drawTrailStep(animId, -15, dst, trailX, trailY, flipped, posBase, -60);
                  trailY = Geometry.drawTrailStep(animId, -16, dst, trailX, trailY, flipped, posBase, -30);
                  trailY = Geometry.drawTrailStep(animId, -17, dst, trailX, trailY, flipped, posBase, -20);
                  trailY = Geometry.drawTrailStep(animId, -18, dst, trailX, trailY, flipped, posBase, -50);
                  IconPainter.drawProjectile(dst, trailX, trailY, flipped, animId - 19);
                  break;
               }
               case 83: {
                  if (animId == 10) {
                     Geometry.playSound(60, 1);
                  }

                  if (!silent && animId == 20) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  // The pillar is drawn 20 pixels below the baseline, starting at frame 17. The
                  // burst and the shockwave share the frame animId - 11 and are drawn at the
                  // anchor opposite offset.
                  IconPainter.drawPillar(dst, posRef + offset, posBase + 20, flipped, animId - 17);
                  int burstFrame;
                  int burstX;
                  if (this.battle.isSideTurn()) {
                     burstFrame = animId - 11;
                     burstX = posRef + 120;
                  } else {
                     burstFrame = animId - 11;
                     burstX = posRef + 360;
                  }

                  IconPainter.drawBurst(dst, burstFrame, burstX, posBase);
                  IconPainter.drawShockwave(dst, burstX, posBase, flipped, burstFrame);
                  break;
               }
               case 84: {
                  if (animId == 8) {
                     Geometry.playSound(61, 1);
                  }

                  if (!silent && animId == 20) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  int meteorFrame = animId - 10;
                  // While meteorFrame is below 8 (animId below 18), the meteor rises 5 pixels per
                  // frame from posBase - 80. For example, animId 10 gives posBase - 130 and animId
                  // 17 gives posBase - 165. From animId 18 on, it holds at posBase - 105.
                  int meteorY = meteorFrame < 8 ? posBase - 80 - animId * 5 : (animId > 10 ? posBase - 80 - 25 : 0);
                  IconPainter.drawMeteor(dst, this.battle.isSideTurn() ? posRef + 120 : posRef + 360, meteorY, flipped, meteorFrame);
                  break;
               }
               case 85:
                  // The sound repeats every 8 frames, at 2, 10, 18 and 26. Each tile sound follows
                  // one frame later, at 3, 11, 19 and 27.
                  if (animId == 2 || animId == 10 || animId == 18 || animId == 26) {
                     Geometry.playSound(57, 1);
                  }

                  if (!silent
                     && (animId == 3 || animId == 11 || animId == 19 || animId == 27)) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  IconPainter.drawWave(dst, animId, this.battle.isSideTurn() ? posRef + 360 : posRef + 120, posBase, flipped);
                  break;
               case 86:
                  if (animId == 13 || animId == 18) {
                     Geometry.playSound(58, 1);
                  }

                  if (!silent && (animId == 14 || animId == 19)) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  // The beam starts 200 pixels inward from the opposite anchor: x is 320 on the
                  // side turn and 160 otherwise. It is drawn with the inverted flip, so it points
                  // back across the field.
                  IconPainter.drawBeam(dst, this.battle.isSideTurn() ? posRef + 120 + 200 : posRef + 360 - 200, posBase, !flipped, animId - 15);
                  break;
               case 87:
                  if (animId == 12 || animId == 16 || animId == 20 || animId == 24) {
                     Geometry.playSound(59, 1);
                  }

                  if (!silent && animId == 24) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  // Nothing is drawn until frame 11. The vortex frame is animId - 20, while the
                  // storm and blast get the raw animId. The blast starts after frame 18 and is
                  // drawn with the inverted flip.
                  if (animId > 10) {
                     if (this.battle.isSideTurn()) {
                        IconPainter.drawVortex(dst, animId - 20, posRef + 360, posBase, flipped);
                        if (animId > 10) {
                           IconPainter.drawStorm(dst, animId, posRef + 120, posBase, flipped);
                        }

                        if (animId > 18) {
                           IconPainter.drawBlast(dst, animId, posRef + 120, posBase, !flipped);
                        }
                     } else {
                        IconPainter.drawVortex(dst, animId - 20, posRef + 120, posBase, flipped);
                        if (animId > 10) {
                           IconPainter.drawStorm(dst, animId, posRef + 360, posBase, flipped);
                        }

                        if (animId > 18) {
                           IconPainter.drawBlast(dst, animId, posRef + 360, posBase, !flipped);
                        }
                     }
                  }
                  break;
               case 88:
                  if (animId == 20 || animId == 22 || animId == 24) {
                     Geometry.playSound(60, 1);
                  }

                  if (!silent && (animId == 21 || animId == 23 || animId == 25)) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  // The lightning receives the raw animId along with a fixed 240 by 100 size.
                  IconPainter.drawLightning(dst, animId, this.battle.isSideTurn() ? posRef + 120 : posRef + 360, posBase, 240, 100, flipped);
                  break;
               case 89:
                  if (animId == 18) {
                     Geometry.playSound(57, 1);
                  }

                  if (!silent && (animId == 20 || animId == 25)) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  IconPainter.drawTornado(dst, this.battle.isSideTurn() ? posRef + 120 : posRef + 360, posBase, flipped, animId - 11);
                  break;
               case 90: {
                  // The sound repeats every 5 frames, at 2, 7, 12 and 17. The tile sound fires
                  // once, at frame 20.
                  if (animId == 2 || animId == 7 || animId == 12 || animId == 17) {
                     Geometry.playSound(62, 1);
                  }

                  if (!silent && animId == 20) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  boolean sideTurn = this.battle.isSideTurn();
                  int auraFrame = animId - 6;
                  int haloX;
                  if (sideTurn) {
                     // The aura uses the same anchor as offset. The halo uses the opposite anchor
                     // and the raw animId.
                     IconPainter.drawAura(dst, auraFrame, posRef + 360, posBase, flipped, true);
                     haloX = posRef + 120;
                  } else {
                     IconPainter.drawAura(dst, auraFrame, posRef + 120, posBase, flipped, true);
                     haloX = posRef + 360;
                  }

                  IconPainter.drawHalo(dst, animId, haloX, posBase, flipped);
                  break;
               }
               case 91:
                  if (animId == 15 || animId == 20) {
                     Geometry.playSound(63, 1);
                  }

                  if (!silent && (animId == 16 || animId == 21)) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  // The flare frame starts at 8. Its sounds play at 15 and 20, and the tile sounds
                  // follow one frame later.
                  IconPainter.drawFlare(dst, animId - 8, this.battle.isSideTurn() ? posRef + 360 : posRef + 120, posBase, flipped, true);
                  break;
               default:
                  break;
            }

            // Spells hit later than melee attacks. The impact runs on every frame after 20, with
            // 40 passed in place of the 50 used elsewhere, and the flash plus vibration fire on
            // frame 22. This applies to every spell item, including ones with no case above.
            if (!silent && animId > 20) {
               Geometry.drawImpact(posRef, offset, 40, this, dst, posBase);
            }

            if (!silent && animId == 22) {
               Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 40, posBase - 50);
               Feedback.vibrate(100);
            }
            break;
         }
         default:
            break;
      }
   }

    public final void drawSlot(Graphics g, Squad squad, int screenX, int screenY, int frame, boolean flip) {
        ItemSlot animSlot = squad.animator.getImage();
        // Frame 0 keeps the current anim mode, and flip is applied only for other frames.
        if (frame != 0) {
            squad.setAnimMode(flip);
        }
        GameLoop.drawViewport(g);
        g.setColor(3355443);
        // shadow ellipse under the squad
        g.fillArc(screenX - 20, this.baseY - screenY + (screenY - 5), 40, 10, 0, 360);
        // screenY + 5 - 5 is just screenY.
        animSlot.draw(g, frame, screenX, screenY + 5 - 5);
    }

    @Override
    public int getLimit() {
        // The limit doubles from 15 to 30 while enabled is set.
        return this.enabled ? 30 : 15;
    }

    public void recordAction(int row) {
        // Counts every call, including those that return early without recording a row.
        this.lastValue++;

        // capture state
        Battle battle = this.battle;
        int atkRound = battle.atkRoundState;
        int defRound = battle.defRoundState;

        // determine damage for the acting side
        if (battle.isAttackerTurn()) {
            if (defRound == 5) {
                // This branch only runs on the attacker's turn, so the condition always picks
                // atkSkillResult.
                int skillResult = this.battle.isAttackerTurn() ? this.battle.atkGuardSkill : this.battle.defRoundDamage;
                // Skill results 5 and 6 give commands 10 and 20, and every other value gives 0.
                if (skillResult == 5) {
                    addCommand(10);
                } else if (skillResult == 6) {
                    addCommand(20);
                } else {
                    addCommand(0);
                }
            } else {
                addCommand(0);
            }
            System.out.println(
                    this.battle.isAttackerTurn() + "[ROUND ATTACK]" + this.battle.atkRoundDamage + "," + this.battle.atkSkillShown);
            addLabelValue(this.battle.atkRoundDamage, this.battle.atkSkillShown);
        } else {
            if (atkRound == 5) {
                // This branch only runs on the defender's turn, so the condition always picks
                // defSkillResult.
                int skillResult = this.battle.isAttackerTurn() ? this.battle.atkRoundDamage : this.battle.defSkillDamage;
                if (skillResult == 5) {
                    addCommand(10);
                } else if (skillResult == 6) {
                    addCommand(20);
                } else {
                    addCommand(0);
                }
            } else {
                addCommand(0);
            }
            addLabelValue(this.battle.defRoundDamage, this.battle.defSkillShown);
            // the label below follows the defender's state on this branch
            atkRound = defRound;
        }

        // status damage bonus from results
        switch (atkRound) {
            case 1:
                this.labels2.addElement("1");
                break;
            case 2:
                this.labels2.addElement("2");
                break;
            case 3:
                // States 3 and 4 record row 0 instead of the given row and return at once; states
                // 0, 5 and values above 11 add no label and no row id.
                this.labels2.addElement("6");
                addRowId(0);
                return;
            case 4:
                this.labels2.addElement("5");
                addRowId(0);
                return;
            case 6:
                this.labels2.addElement("4");
                break;
            case 7:
                this.labels2.addElement("3");
                break;
            case 8:
                this.labels2.addElement("8");
                break;
            case 9:
                this.labels2.addElement("7");
                break;
            case 10:
                this.labels2.addElement("10");
                break;
            case 11:
                this.labels2.addElement("9");
                break;
            default:
                return;
        }

        addRowId(row);
    }

    public void walkAttacks(int total, int startHp) {
        int count = 0;
        while (count < total) {
            startHp += refreshValue(false);
            if (this.battle.isAttackerTurn()) {
                Battle battle = this.battle;
                if (battle.attackerTarget.data.exp - startHp <= 0 || battle.attackerUnit.getSelected() == null || this.battle.attackerUnit.getSelected().isMaxed()) {
                    // The target's front HP minus the damage accumulated so far decides whether
                    // the walk stops; a stopped attacker, a missing target or a dead target also
                    // ends it before the requested total is reached.
                    return;
                }
            } else {
                Battle battle = this.battle;
                if (battle.attackerUnit.data.exp - startHp <= 0 || battle.attackerTarget.getSelected() == null || this.battle.attackerTarget.getSelected().isMaxed()) {
                    return;
                }
            }
            if (this.battle.isAttackerTurn()) {
                Battle battle = this.battle;
                int result = battle.atkRoundDamage;
                // A result of 1 refreshes twice in one pass, once at the top and once here, and
                // counts twice, so one pass can consume two of the requested attacks.
                if (result == 1) {
                    startHp += refreshValue(true);
                    count++;
                    Battle current = this.battle;
                    if (current.attackerTarget.data.exp - startHp > 0 && current.attackerUnit.getSelected() != null && !this.battle.attackerUnit.getSelected().isMaxed()) {
                        continue;
                    }
                    return;
                }
                // A result of 2 adds no extra refresh and does not advance count, so the loop can
                // run more times than total as long as the target survives.
                if (result == 2) {
                    // repeats without counting while the target still stands
                    if (battle.attackerTarget.data.exp - startHp > 0 && battle.attackerUnit.getSelected() != null && !this.battle.attackerUnit.getSelected().isMaxed()) {
                        continue;
                    }
                    return;
                }
            } else {
                Battle battle = this.battle;
                // On the defender's turn the result is read from defRoundDamage, mirroring
                // atkRoundResult on the attacker's side.
                int result = battle.defRoundDamage;
                if (result == 1) {
                    startHp += refreshValue(true);
                    count++;
                    Battle current = this.battle;
                    if (current.attackerUnit.data.exp - startHp > 0 && current.attackerTarget.getSelected() != null && !this.battle.attackerTarget.getSelected().isMaxed()) {
                        continue;
                    }
                    return;
                }
                if (result == 2) {
                    // repeats without counting while the target still stands
                    if (battle.attackerUnit.data.exp - startHp > 0 && battle.attackerTarget.getSelected() != null && !this.battle.attackerTarget.getSelected().isMaxed()) {
                        continue;
                    }
                    return;
                }
            }
            count++;
        }
    }

    public int primaryCount;
    public int secondaryCount;
    public boolean finished;

    public void drawPanel(Graphics canvas, int screenX, int screenY) {
        // An empty Vector throws NoSuchElementException here. A head element that is not a decimal
        // integer throws NumberFormatException. Either way the frame is not drawn at all, so the
        // queues must be filled before the first draw.
        int attackCode = Integer.parseInt((String) columnOne.firstElement());
        int damage = Integer.parseInt((String) damageQueue.firstElement());
        // Both weapons are looked up on every frame, but only sprite code 5 draws them. A missing
        // unit or equipment still fails here for every code.
        ItemSlot defenderWeapon = battle.getOtherUnit().getAnimator().getImage();
        ItemSlot attackerWeapon = battle.getFrontUnit().getAnimator().getImage();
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
        // y values go to Geometry.distance.
        int[] attackerPos = battle.getAttacker().getPosition();
        int[] defenderPos = battle.getDefender().getPosition();
        // The background and viewport are painted first. Every flash and sprite below is drawn on
        // top of them, in call order.
        IconPainter.drawBackdrop(canvas, screenX, screenY);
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
                        || Platform.table.kindOf(battle.getAttacker().getSelected().getId()) == 5
                        || battle.getAttacker().getSelected().getId() == 84) {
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
                    FontRenderer font = ResourceManager.getInstance().getFont(2);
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
                    FontRenderer font = ResourceManager.getInstance().getFont(2);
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
                FontRenderer font = ResourceManager.getInstance().getFont(0);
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
                        || Platform.table.kindOf(battle.getAttacker().getSelected().getId()) == 5) {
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
                    FontRenderer font = ResourceManager.getInstance().getFont(2);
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
                    FontRenderer font = ResourceManager.getInstance().getFont(2);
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
                FontRenderer font = ResourceManager.getInstance().getFont(2);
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
                        || Platform.table.kindOf(battle.getAttacker().getSelected().getId()) == 5) {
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
                    FontRenderer font = ResourceManager.getInstance().getFont(2);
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
                    FontRenderer font = ResourceManager.getInstance().getFont(2);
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
                FontRenderer font = ResourceManager.getInstance().getFont(2);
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
                        || Platform.table.kindOf(battle.getAttacker().getSelected().getId()) == 5) {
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
                    FontRenderer font = ResourceManager.getInstance().getFont(2);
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
                    FontRenderer font = ResourceManager.getInstance().getFont(2);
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
                FontRenderer font = ResourceManager.getInstance().getFont(2);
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
                        || Platform.table.kindOf(battle.getAttacker().getSelected().getId()) == 5) {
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
                        || Platform.table.kindOf(battle.getAttacker().getSelected().getId()) == 5) {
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
                    FontRenderer font = ResourceManager.getInstance().getFont(2);
                    int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                    font = Geometry.drawLabel(this.current, -2, baseY, -40, font, canvas, GameText.spriteSevenLabel, labelX, 2);
                    font.drawText(canvas, GameText.codeTwentyLabel, labelX, Geometry.labelY(this.current, -2, baseY, 20));
                    ResourceManager.getInstance().getFont(1).drawText(canvas, "-0",
                            Geometry.offsetX(screenX, baseX, startDx, stepOffset), this.current * -2 + baseY);
                    return;
                }
                // The font is assigned in both remaining paths and then used once, for the damage
                // number.
                FontRenderer font;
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
                        || Platform.table.kindOf(battle.getAttacker().getSelected().getId()) == 5) {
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
                    FontRenderer font = ResourceManager.getInstance().getFont(2);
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
                FontRenderer font;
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
                        || Platform.table.kindOf(battle.getAttacker().getSelected().getId()) == 5) {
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
                    FontRenderer font = ResourceManager.getInstance().getFont(2);
                    int labelX = Geometry.offsetX(screenX, sideX, startDx, stepOffset);
                    // Unlike other codes, the code 20 label goes through drawFinalLabel here, and
                    // "-0" is drawn with the returned font rather than font 1.
                    font = Geometry.drawLabel(this.current, -2, baseY, -40, font, canvas, GameText.spriteNineLabel, labelX, 2);
                    font = Geometry.drawFinalLabel(this.current, -2, baseY, 20, font, canvas, GameText.codeTwentyLabel, labelX, 1);
                    font.drawText(canvas, "-0", Geometry.offsetX(screenX, baseX, startDx, stepOffset),
                            this.current * -2 + baseY);
                    return;
                }
                FontRenderer font;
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
                        || Platform.table.kindOf(battle.getAttacker().getSelected().getId()) == 5) {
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
                    FontRenderer font = ResourceManager.getInstance().getFont(2);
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
                FontRenderer font;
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

  public void addCommand(int value) {
    this.columnOne.addElement("" + value);
  }

  @Override
  public void advance() {
    this.actionLocked = false;
    boolean special = false;
    int labelValue = Integer.parseInt((String) this.labels.firstElement());
    int eventValue = Integer.parseInt((String) this.events.firstElement());
    // On the first phase with a nonzero label or event, the base animation is held for ten frames
    // while the animator shifts by (15, -3) each frame; the trigger fires only on the first of
    // those frames.
    if((labelValue != 0 || eventValue != 0) && this.phase == 1) {
      if(this.cursorY == 0) {
        Geometry.playSound(33, 1);
      }

      if(this.cursorY < 10) {
        this.animator.advance(15, -3);
        ++this.cursorY;
      }
      else {
        super.advance();
      }
    }
    else {
      super.advance();
    }

    // Both starfields start updating six frames before impact.
    if(this.current > this.cursorX - 6) {
      this.leftPanel.update();
      this.bottomBar.update();
    }

    int kind = Integer.parseInt(((String) this.labels2.firstElement()));
    // Damage lands only on the exact impact frame cursorX, and kinds 5 and 6 never apply damage
    // here.
    if(this.current == this.cursorX && kind != 5 && kind != 6) {
      Battle current = this.battle;
      int damage = Integer.parseInt(((String) this.damageQueue.firstElement()));
      ItemRecord attackerStats = current.attackerUnit.data;
      ItemRecord defenderStats = current.attackerTarget.data;
      // -1 marks a hit that applies no damage
      if(damage != -1) {
        if(current.isCurrentAttack()) {
          // The defender loses exp on the current attack, the attacker otherwise; exp is floored
          // at 0, so a hit bigger than what remains leaves exactly 0.
          int remaining = defenderStats.exp - damage;
          if(remaining <= 0) {
            // knockedOut and hitLanded are set only when the side taking damage is the one
            // isAttackerFirst points to.
            if(current.isAttackerFirst()) {
              current.atkTwoStrike = true;
            }

            remaining = 0;
          }
          else if(current.isAttackerFirst() && damage > 0) {
            current.atkStunFlag = true;
          }

          defenderStats.exp = remaining;
        }
        else {
          int remaining = attackerStats.exp - damage;
          if(remaining <= 0) {
            if(!current.isAttackerFirst()) {
              current.atkTwoStrike = true;
            }

            remaining = 0;
          }
          else if(!current.isAttackerFirst() && damage > 0) {
            current.atkStunFlag = true;
          }

          attackerStats.exp = remaining;
        }

        // skills 14 and 15 trigger once when a side falls to half or less
        if((current.attackerUnit.hasTag(14)) && (!current.attackerBerserkUsed) && attackerStats.exp <= (attackerStats.hp >> 1)) {
          System.out.println("[攻擊方]技能<<暴走>>發動");
          // Crit rate is capped at 100 after the bonus is added.
          current.atkHitChance += Config.berserkBonus;
          if(current.atkHitChance > 100) {
            current.atkHitChance = 100;
          }

          current.attackerBerserkUsed = true;
          current.attackerBerserkShown = true;
        }

        if((current.attackerUnit.hasTag(15)) && (!current.attackerToughnessUsed) && attackerStats.exp <= (attackerStats.hp >> 1)) {
          System.out.println("[攻擊方]技能<<韌性>>發動");
          current.atkDefense += Config.toughnessBonus;
          // Each penalty is reduced by toughnessPenalty but never below 0.
          int reduced = current.defDamage - Config.toughnessPenalty;
          if(reduced < 0) {
            reduced = 0;
          }

          current.defDamage = reduced;
          current.atkPosition += Config.toughnessBonus;
          reduced = current.defHp - Config.toughnessPenalty;
          if(reduced < 0) {
            reduced = 0;
          }

          current.defHp = reduced;
          current.attackerToughnessUsed = true;
          current.attackerToughnessShown = true;
        }

        if((current.attackerTarget.hasTag(14)) && (!current.defenderBerserkUsed) && (defenderStats.exp <= (defenderStats.hp >> 1))) {
          System.out.println("[防守方]技能<<暴走>>發動");
          current.defCritRate += Config.berserkBonus;
          if(current.defCritRate > 100) {
            current.defCritRate = 100;
          }

          current.defenderBerserkUsed = true;
          current.defenderBerserkShown = true;
        }

        if((current.attackerTarget.hasTag(15)) && (!current.defenderToughnessUsed) && defenderStats.exp <= (defenderStats.hp >> 1)) {
          System.out.println("[防守方]技能<<韌性>>發動");
          current.defBaseDefValue += Config.toughnessBonus;
          int reduced = current.atkMaxDefense - Config.toughnessPenalty;
          if(reduced < 0) {
            reduced = 0;
          }

          current.atkMaxDefense = reduced;
          current.defBaseAtk += Config.toughnessBonus;
          reduced = current.atkHpRemain - Config.toughnessPenalty;
          if(reduced < 0) {
            reduced = 0;
          }

          current.atkHpRemain = reduced;
          current.defenderToughnessUsed = true;
          current.defenderToughnessShown = true;
        }
      }
    }

    int remainingHits = this.lastValue;
    // Advances to the next queued hit four frames after the impact frame, and only while more than
    // one hit remains; the last hit stays queued.
    if((remainingHits > 1) && (this.current == this.cursorX + 4)) {
      ++this.phase;
      this.lastValue = remainingHits - 1;
      // All five queues are popped together, so they must hold the same number of entries and stay
      // index-aligned; firstElement on an empty one throws.
      this.labels2.removeElementAt(0);
      this.damageQueue.removeElementAt(0);
      this.columnOne.removeElementAt(0);
      this.labels.removeElementAt(0);
      this.events.removeElementAt(0);
      this.animator.resetOffsets();
      this.cursorY = 0;
      // Levels 0 and 1 pick timing from the next hit's kind, other levels from the level itself;
      // this mirrors reset, but reset chooses the unit by isAttackerActive rather than autoPlay.
      int level = (this.autoPlay ? this.battle.attackerUnit : this.battle.attackerTarget).data.level;
      if((level != 1) && (level != 0)) {
        if((level == 21) || (level == 22) || (level == 25) || level == 26) {
          special = true;
        }

        this.enabled = special;
      }
      else {
        kind = Integer.parseInt(((String) this.labels2.firstElement()));
        if((kind == 2) || (kind == 4) || (kind == 8) || kind == 10) {
          special = true;
        }

        this.enabled = special;
      }

      // super.reset() runs before frame and cursorX are set, so the values below replace whatever
      // the base reset leaves in them.
      super.reset();
      if(this.enabled) {
        // Enabled hits start at frame 8 or 14 and impact at 21; others start at 5 and impact at
        // 10.
        if((level == 1) || (level == 0)) {
          this.current = 8;
        }
        else {
          this.current = 14;
        }

        this.cursorX = 21;
        return;
      }

      this.current = 5;
      this.cursorX = 10;
    }
  }

  @Override
  public void reset() {
    this.actionLocked = false;
    // Levels 21, 22, 25, 26 and kinds 2, 4, 8, 10 at levels 0 and 1 use the long timing; at levels
    // 0 and 1 the other kinds start at frame 8.
    int level = (this.battle.isCurrentAttack() ? this.battle.getAttacker() : this.battle.getDefender()).data.level;
    if(level != 21 && level != 22 && level != 25 && level != 26) {
      if(level != 1 && level != 0) {
        this.current = 5;
        this.cursorX = 10;
        this.enabled = false;
      }
      else {
        int kind = Integer.parseInt(((String) this.labels2.firstElement()));
        if(kind == 2 || kind == 4 || kind == 8 || kind == 10) {
          this.current = 14;
          this.cursorX = 21;
          this.enabled = true;
        }
        else {
          this.current = 8;
          this.cursorX = 10;
          this.enabled = false;
        }
      }
    }
    else {
      this.current = 14;
      this.cursorX = 21;
      this.enabled = true;
    }

    this.animator.resetOffsets();
    this.cursorY = 0;
    this.phase = 1;
    super.reset();
  }
}
