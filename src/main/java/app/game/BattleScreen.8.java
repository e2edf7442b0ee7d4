package app.game;

import android.util.Log;
import app.base.text.util.Geometry;
import core.data.game.skill.ClassSkills;
import core.data.game.skill.SkillTable;
import game.GameLoop;
import game.Graphics;
import game.Image;
import game.TouchListener;
import game.TouchTracker;
import game.animation.Renderable;
import game.animation.ScreenEffects;
import game.animation.SpriteState;

// Battle screen: draws the movement path, the move highlights and the HUD, and handles
// key, touch and unit-selection input.
public class BattleScreen extends GameLoop implements Renderable, TouchListener {
    public static InfoLabel fontMedium;

    public int lastMajorAction;

    public DistanceMap board;

    public Battle game;

    public Board cursorUnit;

    public int cursorX2;

    public int currentState;

    public int lastRow;

    public int selectedIndex;
    public int previousIndex;

    public int attackCount;

    public int exchangeIndex;

    public int moveCount;

    public int drawOffset;

    public int lastKeyCode;

    public int damageTotal;

    public boolean attacking;

    public EffectLayer animator2;

    public CardDeck animator3;

    public int endIndex;

    public Button buttonB;
    public Button bottomBar;
    public Button actionButton;
    public Button bannerSprite;
    public Button buttonM;
    public Button background;

    public boolean autoBattle;

    public SpriteState touchTracker = new SpriteState();

    public GameCharList unitCache = new GameCharList(300);

    public int[] cursorPos = new int[2];

    public ResultPanel commandPanel = new ResultPanel(2);
    public ResultPanel itemPanel = new ResultPanel(1);

    public GameInfoStack inventoryPanel = new GameInfoStack(10);

    public WaitTimer autoWaitTimer;

    public AttackAnimator camera;

    public ItemList2 arrowPanel;

    public int autoTimer;

    // Path direction codes: 3 up, 4 down, 5 left, 6 right; any other code ends the path.
    public final void drawTileLayer(Graphics gc, int offsetX, int offsetY) {
        Squad origin = getSelectedUnit2();
        int[] path = board.queue;
        int length = path.length;
        int[] position = origin.position;
        int tile = GameText.tileSize;
        // The path is drawn starting from the selected unit's tile, and each step moves one tile
        // before its piece is drawn, so a piece lands on the tile the step enters.
        int y = position[1] * tile + offsetY;
        int x = position[0] * tile + offsetX;
        // Entries before moveCount are skipped, but x and y still start at the unit's tile, so a
        // nonzero moveCount draws the remaining path offset from that tile.
        for (int i = moveCount; i < length; i++) {
            int direction = path[i];
            int next = i + 1;
            Image image;
            int transform;
            // Each step picks an image by comparing its direction with the next one: image 198 for
            // straight, 197 for a turn, and 196 for the final step. The drawRegion transform
            // rotates or mirrors that image to fit.
            switch (direction) {
                case 3:
                    y -= GameText.tileSize;
                    if (next < length) {
                        switch (path[next]) {
                            case 3:
                                image = ResourceManager.getInstance().getImage(198);
                                transform = 5;
                                break;
                            case 5:
                                image = ResourceManager.getInstance().getImage(197);
                                transform = 6;
                                break;
                            case 6:
                                image = ResourceManager.getInstance().getImage(197);
                                transform = 3;
                                break;
                            default:
                                // An unexpected next code skips drawing this tile, but x and y
                                // have already moved, so later tiles stay aligned.
                                continue;
                        }
                        gc.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, 0);
                    } else {
                        gc.drawImage(ResourceManager.getInstance().getImage(196), x, y, 0);
                    }
                    break;
                case 4:
                    y += GameText.tileSize;
                    if (next < length) {
                        switch (path[next]) {
                            case 4:
                                image = ResourceManager.getInstance().getImage(198);
                                transform = 5;
                                break;
                            case 5:
                                gc.drawImage(ResourceManager.getInstance().getImage(197), x, y, 0);
                                continue;
                            case 6:
                                image = ResourceManager.getInstance().getImage(197);
                                transform = 5;
                                break;
                            default:
                                continue;
                        }
                    } else {
                        image = ResourceManager.getInstance().getImage(196);
                        transform = 3;
                    }
                    gc.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, 0);
                    break;
                case 5:
                    x -= GameText.tileSize;
                    if (next < length) {
                        switch (path[next]) {
                            case 3:
                                image = ResourceManager.getInstance().getImage(197);
                                transform = 2;
                                break;
                            case 4:
                                image = ResourceManager.getInstance().getImage(197);
                                transform = 3;
                                break;
                            case 5:
                                gc.drawImage(ResourceManager.getInstance().getImage(198), x, y, 0);
                                continue;
                            default:
                                continue;
                        }
                    } else {
                        image = ResourceManager.getInstance().getImage(196);
                        transform = 6;
                    }
                    gc.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, 0);
                    break;
                case 6:
                    x += GameText.tileSize;
                    if (next < length) {
                        switch (path[next]) {
                            case 3:
                                gc.drawImage(ResourceManager.getInstance().getImage(197), x, y, 0);
                                break;
                            case 4:
                                image = ResourceManager.getInstance().getImage(197);
                                gc.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 1, x, y, 0);
                                break;
                            case 6:
                                gc.drawImage(ResourceManager.getInstance().getImage(198), x, y, 0);
                                break;
                        }
                    } else {
                        image = ResourceManager.getInstance().getImage(196);
                        gc.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 5, x, y, 0);
                    }
                    break;
                // A terminator code ends the path. If it is not the first entry, an end piece is
                // drawn on the current tile, turned to match the step that led here, and then
                // drawing stops.
                default:
                    if (i > 0) {
                        switch (path[i - 1]) {
                            case 3:
                                gc.drawImage(ResourceManager.getInstance().getImage(196), x, y, 0);
                                break;
                            case 4:
                                image = ResourceManager.getInstance().getImage(196);
                                gc.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 3, x, y, 0);
                                break;
                            case 5:
                                image = ResourceManager.getInstance().getImage(196);
                                gc.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 6, x, y, 0);
                                break;
                            case 6:
                                image = ResourceManager.getInstance().getImage(196);
                                gc.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 5, x, y, 0);
                                break;
                        }
                    }
                    return;
            }
        }
    }

    public void setInputLocked(boolean flag) {
        autoBattle = flag;
    }

    /**
     * Cycles through unitCache from selectedIndex in either direction, wrapping at both ends. It
     * picks the first unit on the requested side whose status is neither 7 nor 9, centres on it
     * and returns true. It returns false if no unit qualifies, and then selectedIndex may hold -1
     * or count.
     */
    public boolean selectNextUnit(boolean playerSide, boolean forward) {
        int count = unitCache.size;
        int current = selectedIndex;
        // An index past either end is pulled back to one step outside the range, so the first
        // increment or decrement lands on 0 or count - 1.
        if (forward) {
            if (current >= count) {
                selectedIndex = -1;
            }
        } else if (current < 0) {
            selectedIndex = count;
        }
        int index = selectedIndex;
        // At most count units are checked, so every unit, including the current one, is tried once
        // before giving up.
        for (int i = 0; i < count; i++) {
            if (forward) {
                if (++index == count) {
                    index = 0;
                }
            } else if (--index == -1) {
                index = count - 1;
            }
            Squad unit = unitCache.getAt(index);
            if (playerSide && unit.data.isPlayer || !playerSide && !unit.data.isPlayer) {
                int status = unit.data.status;
                if (status != 7 && status != 9) {
                    int[] position = unit.position;
                    saveTouchOrigin(position[0], position[1], 2);
                    previousIndex = selectedIndex;
                    selectedIndex = index;
                    return true;
                }
            }
        }
        return false;
    }

    public Squad findUnitById(int id) {
        int index = indexOfUnit(id);
        if (index == -1) {
            return null;
        }
        return unitCache.getAt(index);
    }

    @Override
    public void onShowPress(int x, int y) {
        System.out.println("onShowPress");
    }

    public void centerOnUnit(Squad foe) {
        saveTouchOrigin(foe.position[0], foe.position[1], 2);
    }

    public void drawHud(Graphics gc, int x, int y) {
        boolean leftSide;
        // The HUD goes to the side opposite the cursor. If the cursor's screen x is 240 pixels or
        // more, the panel sits at the left (x + 20), otherwise at x + 330.
        if (cursorPos[0] * GameText.tileSize - touchTracker.sprite.x >= 240) {
            arrowPanel.setOrigin(x + 20, y + 90);
            leftSide = true;
        } else {
            arrowPanel.setOrigin(x + 330, y + 90);
            leftSide = false;
        }
        // This stores a unit index, not a damage value; drawUnitCard receives it as is, including
        // -1 when no unit is under the cursor.
        damageTotal = findUnitIndex(cursorPos[0], cursorPos[1]);
        drawUnitCard(gc, damageTotal, x, y, leftSide);
        ItemList2 panel = arrowPanel;
        int size = panel.items.size();
        for (int i = 0; i < size; i++) {
            panel.items.get(i).draw(gc);
        }
    }

    // Rebuilds the battle effect queue and, for chained attacks, queues the follow-up hits.
    public final void updateTurnState(boolean autoMode) {
        EffectLayer layer = animator2;
        layer.actions.removeAllElements();
        layer.labels2.removeAllElements();
        layer.hits.removeAllElements();
        layer.counters.removeAllElements();
        layer.effects.removeAllElements();
        layer.actionIndex = 0;
        layer.hitTimer.clear();
        layer.counterTimer.clear();
        layer.effectTimer.clear();
        layer.elapsed = 0;
        // The reset sets autoMode to false, so it has to be set again from the argument on the
        // next line.
        layer.autoMode = false;
        animator2.autoMode = autoMode;
        // windRadius holds the running damage total. Each extra hit adds refreshValue(true), and
        // every follow-up check compares it against the target's remaining hp.
        int windRadius = game.finalAtkDamage;
        animator2.prepare(windRadius);
        int totalEvents;
        // Leaving through keepChain keeps totalEvents at the chain count. Leaving through endChain
        // falls through and sets totalEvents to 0. That happens when the target would drop to 0 hp
        // or below, or when the attacker has no equipped item or it is broken.
        keepChain: {
            endChain: {
                if (game.isCurrentAttack()) {
                    totalEvents = game.atkChainCount;
                    int mode = game.atkRoundResult;
                    if (mode == 1) {
                        if (game.attackerTarget.data.hp - windRadius > 0 && game.attackerUnit.getEquipped() != null
                                && !game.attackerUnit.getEquipped().isBroken()) {
                            windRadius += animator2.refreshValue(true);
                            if (game.attackerTarget.data.hp - windRadius > 0 && game.attackerUnit.getEquipped() != null
                                    && !game.attackerUnit.getEquipped().isBroken()) {
                                break keepChain;
                            }
                        }
                    } else {
                        if (mode == 2) {
                            int round = 0;
                            // Each iteration adds a hit. The loop ends only when atkRoundResult is
                            // no longer 2 or when a stop condition jumps to endChain, so it keeps
                            // going while mode 2 persists.
                            while (round < 1) {
                                if (game.attackerTarget.data.hp - windRadius <= 0 || game.attackerUnit.getEquipped() == null
                                        || game.attackerUnit.getEquipped().isBroken()) {
                                    break endChain;
                                }
                                windRadius += animator2.refreshValue(true);
                                if (game.attackerTarget.data.hp - windRadius <= 0 || game.attackerUnit.getEquipped() == null
                                        || game.attackerUnit.getEquipped().isBroken()) {
                                    break endChain;
                                }
                                if (game.atkRoundResult == 2) {
                                    continue;
                                }
                                round++;
                            }
                            break keepChain;
                        }
                        if (game.attackerTarget.data.hp - windRadius > 0 && game.attackerUnit.getEquipped() != null
                                && !game.attackerUnit.getEquipped().isBroken()) {
                            break keepChain;
                        }
                    }
                } else {
                    // This is the defender's turn, so the checks use the attacker's hp and the
                    // defender's equipment.
                    totalEvents = game.defChainCount;
                    int mode = game.defRoundDamage;
                    if (mode == 1) {
                        if (game.attackerUnit.data.hp - windRadius > 0 && game.attackerTarget.getEquipped() != null
                                && !game.attackerTarget.getEquipped().isBroken()) {
                            windRadius += animator2.refreshValue(true);
                            if (game.attackerUnit.data.hp - windRadius > 0 && game.attackerTarget.getEquipped() != null
                                    && !game.attackerTarget.getEquipped().isBroken()) {
                                break keepChain;
                            }
                        }
                    } else {
                        if (mode == 2) {
                            int round = 0;
                            while (round < 1) {
                                if (game.attackerUnit.data.hp - windRadius <= 0 || game.attackerTarget.getEquipped() == null
                                        || game.attackerTarget.getEquipped().isBroken()) {
                                    break endChain;
                                }
                                windRadius += animator2.refreshValue(true);
                                if (game.attackerUnit.data.hp - windRadius <= 0 || game.attackerTarget.getEquipped() == null
                                        || game.attackerTarget.getEquipped().isBroken()) {
                                    break endChain;
                                }
                                if (game.defRoundDamage == 2) {
                                    continue;
                                }
                                round++;
                            }
                            break keepChain;
                        }
                        if (game.attackerUnit.data.hp - windRadius > 0 && game.attackerTarget.getEquipped() != null
                                && !game.attackerTarget.getEquipped().isBroken()) {
                            break keepChain;
                        }
                    }
                }
            }
            totalEvents = 0;
        }
        EffectLayer labels = animator2;
        for (int q = 0; q < labels.labels2.size(); q++) {
            System.out.println(Geometry.builder("[STATE]")
                    .append(labels.labels2.elementAt(q)).toString());
        }
        // Follow-up hits are only queued for a chain of two or more, and the first hit is already
        // in the queue, so totalEvents - 1 are added.
        if (totalEvents > 1) {
            EffectLayer chain = animator2;
            game.isCurrentAttack();
            chain.walkAttacks(totalEvents - 1, windRadius);
        }
        animator2.reset();
    }

    public Squad getUnit(int index) {
        return unitCache.getAt(index);
    }

    public final void drawMoveHighlights(Graphics gc, int cameraX, int cameraY) {
        GameLoop.drawViewport(gc);
        gc.setColor(0xff00);
        int[][] cells = cursorUnit.waypoints;
        int length = cells.length;
        for (int i = 0; i < length; i++) {
            int tile = GameText.tileSize;
            int px = cells[i][0] * tile;
            int py = cells[i][1] * tile;
            // Only tiles that overlap the visible area are drawn, and the camera offset is added
            // afterwards.
            if (isOverlapping(px, py, tile, tile)) {
                ScreenEffects.drawIcon(gc, px + cameraX, py + cameraY, 1);
            }
        }
    }

    @Override
    public boolean onDoubleTapEvent(int x, int y) {
        Log.d("[TOUCH]", "SLGLevel+onDoubleTapEvent");
        return false;
    }

    /**
     * Boosts every unit on the requested side. Tag 11 and each unit found in the four orthogonal
     * neighbours add bonus * supportBonus / 100 to power. For example, a bonus of 20 with
     * supportBonus 50 adds 10. The method returns true if any boost was applied.
     */
    public boolean applyBuffs(boolean forPlayer) {
        int count = unitCache.size;
        boolean result = false;
        for (int i = 0; i < count; ++i) {
            Squad current = unitCache.getAt(i);
            if (forPlayer && current.data.isPlayer || !forPlayer && !current.data.isPlayer) {
                if (current.hasTag(11)) {
                    current.ready = true;
                    current.power = current.power + ((current.data.bonus * Config.supportBonus) / 100);
                    result = true;
                }
                for (int dir = 0; dir < 4; ++dir) {
                    int helperUnit;
                    switch (dir) {
                        case 0:
                            helperUnit = findSpriteAt(current, 1, 0);
                            break;
                        case 1:
                            helperUnit = findSpriteAt(current, -1, 0);
                            break;
                        case 2:
                            helperUnit = findSpriteAt(current, 0, 1);
                            break;
                        case 3:
                            helperUnit = findSpriteAt(current, 0, -1);
                            break;
                        default:
                            // dir only runs from 0 to 3. If this branch were ever reached, index 0
                            // would count as a helper.
                            helperUnit = 0; // Unreachable
                            break;
                    }
                    // findSpriteAt returns -1 when no helper stands at that offset.
                    if (helperUnit != -1) {
                        current.ready = true;
                        current.power = current.power
                                + ((getUnit(helperUnit).data.bonus * Config.supportBonus) / 100);
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    public int indexOfUnit(int id) {
        int count = unitCache.size;
        for (int i = 0; i < count; i++) {
            if (unitCache.getAt(i).data.id == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onPointerDown(int x, int y) {
        int state = currentState;
        // Touch input is ignored in states 31, 33 and 39. Otherwise x is stored 256 places into
        // the key arrays, so touch slots stay apart from key slots.
        if (state != 31 && state != 33 && state != 39) {
            KeyState profile = GameMain.profile;
            profile.held[x + 256] = profile.pressed[x + 256] = profile.touchHeld[y] = profile.touchPressed[y] = true;
        }
    }

    public boolean selectAdjacentUnit(boolean forward) {
        // attackCount stores the last chosen direction, so the search continues from the next
        // direction clockwise or counter-clockwise: 0 right, 1 left, 2 down, 3 up.
        int direction = attackCount;
        int[] position = getSelectedUnit2().position;
        for (int k = 0; k < 4; k++) {
            if (forward) {
                if (++direction == 4) {
                    direction = 0;
                }
            } else if (--direction == -1) {
                direction = 3;
            }
            int currentX;
            int currentY;
            switch (direction) {
                case 0:
                    currentX = position[0] + 1;
                    currentY = position[1];
                    break;
                case 1:
                    currentX = position[0] - 1;
                    currentY = position[1];
                    break;
                case 2:
                    currentX = position[0];
                    currentY = position[1] + 1;
                    break;
                case 3:
                    currentX = position[0];
                    currentY = position[1] - 1;
                    break;
                default:
                    currentX = 0;
                    currentY = 0;
                    break;
            }
            int nextCacheIndex = findUnitIndex(currentX, currentY);
            if (nextCacheIndex != -1) {
                Squad other = unitCache.getAt(nextCacheIndex);
                // Only a player unit whose facingLeft is false can be selected.
                if (other.data.isPlayer && !other.facingLeft) {
                    attackCount = direction;
                    previousIndex = exchangeIndex;
                    exchangeIndex = nextCacheIndex;
                    saveTouchOrigin(currentX, currentY, 8);
                    return true;
                }
            }
        }
        return false;
    }

    public void setMenuState(int index) {
        exchangeIndex = index;
    }

    @Override
    public void onPointerUp(int x, int y) {
        int state = currentState;
        if (state != 31 && state != 33 && state != 39) {
            KeyState profile = GameMain.profile;
            // Releasing the pointer resets idleTime, so any touch-up counts as activity.
            profile.idleTime = 0L;
            profile.touchHeld[y] = false;
            profile.held[x + 256] = false;
            profile.touchReleased[y] = true;
            profile.released[x + 256] = true;
        }
    }

    /**
     * Stores action as the new currentState, after running the work the action needs. The previous
     * state is recorded first in cursorX2, and lastMajorAction is updated when that previous state
     * is one of the listed codes.
     */
    public void handleKey(int action) {
        if (currentState == 13 && action == 8) {
            unitCache.rebuildSorted();
        }
        if (action == 13 || action == 43) {
            GameCharList h = unitCache;
            Squad current = getSelectedUnit2();
            // Swaps the selected unit with the next one in sorted order when both are on the same
            // row. The loop continues after a swap, so the unit is found again at i + 1 and can
            // move further along its row.
            for (int i = 0; i < h.size; i++) {
                Squad[] sorted = h.sorted;
                if (sorted[i] == current) {
                    int next = i + 1;
                    if (next < h.size && sorted[next].position[1] == current.position[1]) {
                        Squad temp2 = sorted[next];
                        sorted[next] = current;
                        sorted[i] = temp2;
                    }
                }
            }
        } else if (action == 14) {
            drawOffset = board.distanceAt(cursorPos[0], cursorPos[1]);
        } else if (action == 46) {
            commandPanel.reset();
        } else if (action == 45) {
            itemPanel.reset();
        } else if (action == 27) {
            Squad current = getSelectedUnit2();
            Skill[] magic = current.slots;
            // Scans the first count slots for skills that are below max level, not type 6, active,
            // allowed for the class and usable. It takes the smallest minimum range and the
            // largest maximum range of those skills and uses them as the range band around the
            // cursor.
            int j = current.count;
            int maxRadius = 0;
            // If no skill qualifies, the band passed on is maxRadius 0 and min Integer.MAX_VALUE.
            int temp = Integer.MAX_VALUE;
            for (int i = 0; i < j; i++) {
                int skillId = magic[i].skillId;
                if (magic[i].level < SkillTable.maxLevel(skillId)
                        && SkillTable.getType(skillId) != 6
                        && SkillTable.isActive(skillId)
                        && ClassSkills.allows(current.data.classId, skillId)
                        && SkillTable.canUse(current, skillId)) {
                    int minRadius = SkillTable.minRange(magic[i].skillId);
                    int skillMaxRadius = SkillTable.maxRange(magic[i].skillId);
                    if (minRadius < temp)
                        temp = minRadius;
                    if (skillMaxRadius > maxRadius)
                        maxRadius = skillMaxRadius;
                }
            }
            board.relax(cursorPos[0], cursorPos[1], maxRadius, temp);
        } else if (action == 28) {
            Squad current = getSelectedUnit2();
            Skill[] magic = current.slots;
            int j = current.count;
            int maxRadius = 0;
            int temp = Integer.MAX_VALUE;
            for (int i = 0; i < j; i++) {
                int skillId = magic[i].skillId;
                // This is the same scan as action 27, but it accepts only type 6 skills.
                if (magic[i].level < SkillTable.maxLevel(skillId)
                        && SkillTable.getType(skillId) == 6
                        && SkillTable.isActive(skillId)
                        && ClassSkills.allows(current.data.classId, skillId)
                        && SkillTable.canUse(current, skillId)) {
                    int minRadius = SkillTable.minRange(magic[i].skillId);
                    int skillMaxRadius = SkillTable.maxRange(magic[i].skillId);
                    if (minRadius < temp)
                        temp = minRadius;
                    if (skillMaxRadius > maxRadius)
                        maxRadius = skillMaxRadius;
                }
            }
            board.relax(cursorPos[0], cursorPos[1], maxRadius, temp);
        }
        // cursorX2 is assigned the state being left, before currentState is overwritten at the
        // end.
        cursorX2 = this.currentState;
        if (this.cursorX2 == 0x12 || this.cursorX2 == 0x3a
                || this.cursorX2 == 0x3e || this.cursorX2 == 0x40
                || this.cursorX2 == 0x10 || this.cursorX2 == 0x38
                || this.cursorX2 == 0x3d || this.cursorX2 == 0x3f
                || this.cursorX2 == 0x2c) {
            lastMajorAction = cursorX2;
        }
        if (action == 0x47 || action == 0x48 || action == 0x49
                || action == 0x4a || action == 0x4b || action == 0x42
                || action == 0x44) {
            lastKeyCode = action;
        }
        // Action 1 hands touch input over to the settings tracker.
        if (action == 0x1) {
            GameMain.settings.attach(this);
            TouchTracker settings = GameMain.settings;
            GameLoop.gameCanvas.listener = settings;
        }
        // This must stay last: every check above reads the state being left.
        currentState = action;
    }

    @Override
    public void onPointerMove(int x, int y) {
    }

    public void setTouchModeValue(int v) {
        lastRow = v;
    }
}
