package app.game;

import app.core.Geometry;
import game.GameLoop;
import game.SoundPlayer;
import game.TouchListener;
import game.animation.Renderable;
import game.animation.SpriteState;
import java.util.Vector;

public class BattleScreen extends GameLoop implements Renderable, TouchListener {
    public static InfoLabel attackButton;
    public static InfoLabel fontMedium;
    public SelectList secondaryList;
    public MenuItem attackPromptLabel;
    public MenuItem attackButton2;
    public DistanceMap board;
    public boolean confirmPressed;
    public Battle game;
    public BattleState objective;
    public int stateParam;
    public int state;
    public int selectedIndex;
    public boolean isHumanTurn;
    public int targetIndex;
    public int turn;
    public int otherIndex;
    public ValueHolder pendingEvent;
    public BattleAction eventAction;
    public int rangeType;
    public Effect activeEffect;
    public BattleAction effectAction;
    public int lastKeyCode;
    public int nextState;
    public int modeParam;
    public CombatPanel battleMap;
    public boolean attacking;
    public int stepCount;
    public boolean flinging;
    public Overlay overlay;
    public int frameCount;
    public int drawOffset;
    public boolean pendingFlag;
    public MenuItem menuButton;
    public MenuItem actionButton2;
    public MenuItem bannerSprite;
    public MenuItem backButton;
    public MenuItem actionButton;
    public MenuItem helpButton;
    public MenuItem optionButton;
    public boolean autoBattle;
    public SelectList primaryList;
    public SpriteState touchTracker = new SpriteState();
    public UnitList unitCache = new UnitList(300);
    public int[] cursorPos = new int[2];
    public int[] targetPosA = new int[2];
    public int[] targetPosB = new int[2];
    public int[] targetPosC = new int[2];
    public ResultPanel itemPanel = new ResultPanel(1);
    public ReelPanel actionQueue = new ReelPanel();
    public ProgressPanel animator = new ProgressPanel();
    public FixedLength effectQueue = new FixedLength(10);
    public EndState finishState = new EndState();
    public ListPanel messageState = new ListPanel();
    public int[] lastSelectedCell = new int[2];
    public CardDeck animator3;
    public Button marker;
    public Button attackArea;
    public ItemList2 arrowPanel;
    public SelectionMenu itemSelector;
    public int endIndex;
    public int lastSelection;

    // Checks the objective for a win or a loss and switches to the matching end state
    public boolean isUnitSelected() {
        // States 65 and 67 are the won and lost end states this method sets, so once either is
        // reached the check is skipped and always reports false.
        if (state != 65 && state != 67) {
            BattleState goal = objective;
            UnitList units = unitCache;
            int currentTurn = turn;
            int condition = goal.winCondition;
            // Starts true and is cleared only when neither a loss nor a last-turn event applies,
            // so a win returns early and every other path reports finished unless the final else
            // runs.
            boolean finished = true;
            boolean won = false;
            // Condition 1 wins when no non-player unit remains outside statuses 8 and 9; with no
            // enemies at all the loop never clears won, so it counts as a win.
            if (condition == 1) {
                won = true;
                int count = units.size;
                for (int i = 0; i < count; i++) {
                    if (!units.get(i).record.isPlayer) {
                        int status = units.get(i).record.status;
                        if (status != 9 && status != 8) {
                            won = false;
                            break;
                        }
                    }
                }
            } else if (condition == 2) {
                // Condition 2 relies on targetDefeated, which refreshCursor sets when a unit of
                // objective.targetType reaches status 9.
                won = goal.targetDefeated;
            } else if (condition == 3) {
                // Condition 3 wins when any unit of type 1 stands on the goal tile.
                int count = units.size;
                for (int i = 0; i < count; i++) {
                    Squad unit = units.get(i);
                    if (unit.record.typeId == 1) {
                        int[] coords = unit.position;
                        if (coords[0] == goal.goalX && coords[1] == goal.goalY) {
                            won = true;
                            break;
                        }
                    }
                }
            } else if (condition == 4 && currentTurn == goal.surviveTurns + 1) {
                won = true;
            }
            if (won) {
                finishState.show();
                finishState.won = true;
                // Music is switched only when sound is on; soundMode 0 leaves the current track
                // playing.
                if (GameConfig.soundMode != 0) {
                    SoundPlayer.releaseAll();
                    ResourceManager.getInstance().getTile(9).start(1);
                    GameConfig.currentMusic = 9;
                }
                setState(65);
                return true;
            }
            boolean lost = false;
            // Loss by type: the first defeated unit whose typeId appears in lossTypes ends the
            // battle and records that type in lostType so the matching event can be found below.
            if (goal.checkLossTypes) {
                int listSize = goal.lossTypes.length;
                int count = units.size;
                // The outer loop stops as soon as lost is set; the break only leaves the inner
                // loop over lossTypes.
                for (int q = 0; q < count && !lost; q++) {
                    for (int r = 0; r < listSize; r++) {
                        if (units.get(q).defeated) {
                            int typeId = units.get(q).record.typeId;
                            int[] lossTypes = goal.lossTypes;
                            if (typeId == lossTypes[r]) {
                                goal.lostType = lossTypes[r];
                                lost = true;
                                break;
                            }
                        }
                    }
                }
            }
            // Losing every type-1 unit is always a loss, with lostType 1, even when checkLossTypes
            // is off.
            if (!lost) {
                int count = units.size;
                boolean foundLeader = false;
                for (int i = 0; i < count; i++) {
                    if (units.get(i).record.typeId == 1 && !units.get(i).defeated) {
                        foundLeader = true;
                    }
                }
                if (!foundLeader) {
                    goal.lostType = 1;
                    lost = true;
                }
            }
            if (lost) {
                ValueHolder found = null;
                // Looks for an event of kind 8 whose slot equals lostType; pendingEvent stays null
                // when none matches, and the plain lost screen is shown instead.
                for (int i = 0; i < goal.events.size(); i++) {
                    ValueHolder local = (ValueHolder) goal.events.elementAt(i);
                    if (local.kind == 8 && local.slot == goal.lostType) {
                        found = local;
                        break;
                    }
                }
                pendingEvent = found;
            } else if (goal.hasTurnLimit && currentTurn == goal.maxTurns - 1) {
                ValueHolder found = null;
                for (int i = 0; i < goal.events.size(); i++) {
                    ValueHolder local = (ValueHolder) goal.events.elementAt(i);
                    if (local.kind == 9) {
                        found = local;
                        break;
                    }
                }
                pendingEvent = found;
            } else {
                finished = false;
            }
            if (finished) {
                // With an event pending, state 68 runs it first and nextState 67 queues the lost
                // state to follow.
                if (pendingEvent != null) {
                    nextState = 67;
                    setState(68);
                } else {
                    finishState.show();
                    finishState.won = false;
                    SoundPlayer.releaseAll();
                    setState(67);
                }
            }
            return finished;
        }
        return false;
    }

    public Squad findTileAt(int i, int i2) {
        int tile = findUnitIndex(i, i2);
        if (tile != -1) {
            return unitCache.get(tile);
        }
        return null;
    }

    public void resetHighlights() {
        for (int i = 0; i < unitCache.size; i++) {
            unitCache.get(i).highlighted = false;
            unitCache.get(i).highlightLevel = 0;
        }
    }

    /**
     * Linear search by board position; returns the first unit on the tile or -1, so two units
     * sharing a tile always resolve to the lower index.
     */
    public int findUnitIndex(int i, int i2) {
        for (int i3 = 0; i3 < unitCache.size; i3++) {
            int[] coords = unitCache.get(i3).position;
            if (coords[0] == i && coords[1] == i2) {
                return i3;
            }
        }
        return -1;
    }

    public final void refreshCursor() {
        Battle battle = game;
        Squad leader = battle.attackerUnit;
        Squad target = battle.attackerTarget;
        int leaderStatus = leader.record.status;
        // Statuses 8 and 9 are treated as down in both branches; the leader is checked first, so
        // when both are down only the leader branch runs.
        if (leaderStatus != 8 && leaderStatus != 9) {
            int targetStatus = target.record.status;
            if (targetStatus != 8 && targetStatus != 9) {
                // The leader is set to 7 here and again below; condition 10 overrides this with
                // status 2 and lets the unit act again.
                leader.setStatus(7);
                target.setStatus(1);
                if (leader.hasCondition(10)) {
                    leader.setStatus(2);
                    reactivateUnit(leader);
                    return;
                }
                leader.setStatus(7);
                if (isHumanTurn) {
                    continueTurn();
                    return;
                }
            } else {
                // A downed target is set to status 9, which isUnitSelected counts as beaten.
                target.setStatus(9);
                if (target.record.typeId == objective.targetType) {
                    objective.targetDefeated = true;
                }
                if (target.record.isPlayer) {
                    target.defeated = true;
                    // A player unit that falls ends the action early when the win or loss check
                    // switches to an end state.
                    if (isUnitSelected()) {
                        return;
                    }
                    if (isHumanTurn) {
                        continueTurn();
                        return;
                    }
                } else {
                    // A non-player target holding an effect found with (2, 0) applies it and moves
                    // to state 74 instead of being marked defeated.
                    Effect vh = target.findEffect(2, 0);
                    if (vh != null) {
                        activeEffect = vh;
                        target.applyEffect(vh);
                        game.getFrontUnit().flagged = true;
                        setState(74);
                        return;
                    }
                    target.defeated = true;
                    // When attacker coordinates exist, state 41 shows a message first and the rest
                    // of the resolution is left to that state.
                    if (game.attackerCoords != null) {
                        messageState.setData(game.attackerCoords, game.defenderCoords);
                        messageState.show();
                        setState(41);
                        return;
                    }
                    if (leader.hasCondition(10)) {
                        leader.setStatus(2);
                        reactivateUnit(leader);
                        return;
                    }
                    leader.setStatus(7);
                    if (isUnitSelected()) {
                        return;
                    }
                    if (isHumanTurn) {
                        continueTurn();
                        return;
                    }
                }
            }
        } else {
            // The leader went down in the exchange; the target returns to status 1.
            leader.setStatus(9);
            target.setStatus(1);
            if (leader.record.typeId == objective.targetType) {
                objective.targetDefeated = true;
            }
            if (!leader.record.isPlayer) {
                Effect vh = leader.findEffect(2, 0);
                if (vh != null) {
                    activeEffect = vh;
                    leader.applyEffect(vh);
                    int id = leader.groupId;
                    // The effect spreads to every unit of the same group
                    for (int i = 0; i < unitCache.size; i++) {
                        if (unitCache.get(i).groupId == id) {
                            unitCache.get(i).applyEffect(activeEffect);
                        }
                    }
                    game.getFrontUnit().flagged = true;
                    setState(74);
                    return;
                }
                leader.defeated = true;
                if (game.attackerCoords != null) {
                    messageState.setData(game.attackerCoords, game.defenderCoords);
                    messageState.show();
                    setState(41);
                    return;
                }
            } else {
                leader.defeated = true;
            }
            if (isUnitSelected()) {
                return;
            }
            if (isHumanTurn) {
                continueTurn();
                return;
            }
        }
        // Reached on the computer's turn, or when a player turn has no win or loss to handle.
        finishAction();
    }

    public void resolveAttack() {
        game.pausedFlag = false;
        Squad leader = game.attackerUnit;
        Squad target = game.attackerTarget;
        // If either side is a player unit at status 9, the counter step is skipped and the action
        // queue is shown in state 49.
        if ((leader.record.isPlayer && leader.record.status == 9)
                || (target.record.isPlayer && target.record.status == 9)) {
            actionQueue.active = true;
            actionQueue.expanded = false;
            actionQueue.show();
            setState(49);
        } else {
            // A non-zero counter rate routes through state 38 to show the counter for the other
            // unit's record before the queue.
            int counters = game.calcCounterRate();
            if (counters != 0) {
                ItemRecord r = game.getOtherUnit().record;
                animator.setCounter(r, counters);
                animator.show();
                setState(38);
            } else {
                actionQueue.active = true;
                actionQueue.expanded = false;
                actionQueue.show();
                setState(49);
            }
        }
    }

    /**
     * Scans every waypoint without stopping early; the result is the same, and an empty waypoint
     * list gives false.
     */
    public boolean isWaypoint(int aX, int aY) {
        boolean isMoveTile = false;
        for (int i = 0; i < objective.waypoints.length; i++) {
            if (objective.waypoints[i][0] == aX && objective.waypoints[i][1] == aY) {
                isMoveTile = true;
            }
        }
        return isMoveTile;
    }

    public void showAttackOutcome() {
        game.resetAnimations();
        // Status 8 on either combatant goes through state 34 and the effect queue; otherwise the
        // map is shown in state 30.
        if (game.attackerUnit.record.status == 8
                || game.attackerTarget.record.status == 8) {
            setState(34);
            effectQueue.show();
        } else {
            battleMap.show();
            setState(30);
        }
    }

    public boolean handleTouchRelease(int posX, int posY) {
        // During a slide (phase 2) a release lets the slide finish: it keeps its direction when
        // ready or locked and is reversed otherwise.
        if (getActiveUnit() != null && !animator3.animating && animator3.isOpen()) {
            if (animator3.phase == 2) {
                if (animator3.animating) {
                    return false;
                }
                animator3.animating = true;
                if (animator3.ready || animator3.locked) {
                    animator3.reversed = false;
                } else {
                    animator3.reversed = true;
                    animator3.movingLeft = !animator3.movingLeft;
                }
                return false;
            }
        }
        animator3.stopScroll();
        animator3.resetScroll();
        // The slide direction follows the mirrored layout and is passed to every startSlide call
        // below.
        boolean toLeft = !isMirrored();
        // The marker steps backward through the list (false arguments) and sets movingLeft; the
        // attack area below steps forward.
        if (getActiveUnit() != null && marker.contains(posX, posY)) {
            if (!animator3.animating) {
                animator3.layout.pressed = true;
                int lastUnit = 0;
                // The state picks which index list is being browsed: 27 targets, 28 allies, 57
                // item targets, and otherwise the active side's own units.
                if (state == 27) {
                    lastUnit = findTargetIndex(false, false);
                    animator3.startSlide(unitCache, targetIndex, lastUnit, toLeft, true);
                } else if (state == 28) {
                    lastUnit = findAllyIndex(getActiveUnit(), false, false);
                    animator3.startSlide(unitCache, otherIndex, lastUnit, toLeft, true);
                } else if (state == 57) {
                    lastUnit = nextItemTargetIndex(false);
                    animator3.startSlide(unitCache, otherIndex, lastUnit, toLeft, true);
                } else if (getActiveUnit().record.isPlayer) {
                    lastUnit = nextUnitIndex(true, false);
                    animator3.startSlide(unitCache, selectedIndex, lastUnit, toLeft, true);
                } else {
                    lastUnit = nextUnitIndex(false, false);
                    animator3.startSlide(unitCache, selectedIndex, lastUnit, toLeft, true);
                }
                animator3.phase = 2;
                animator3.animating = true;
                animator3.movingLeft = true;
                animator3.reversed = false;
                return true;
            }
        }
        if (getActiveUnit() != null && attackArea.contains(posX, posY)) {
            if (!animator3.animating) {
                animator3.layout.pressed = true;
                int lastUnit = 0;
                if (state == 27) {
                    lastUnit = findTargetIndex(false, true);
                    animator3.startSlide(unitCache, targetIndex, lastUnit, toLeft, false);
                } else if (state == 28) {
                    lastUnit = findAllyIndex(getActiveUnit(), false, true);
                    animator3.startSlide(unitCache, otherIndex, lastUnit, toLeft, false);
                } else if (state == 57) {
                    lastUnit = nextItemTargetIndex(true);
                    animator3.startSlide(unitCache, otherIndex, lastUnit, toLeft, false);
                } else if (getActiveUnit().record.isPlayer) {
                    lastUnit = nextUnitIndex(true, true);
                    animator3.startSlide(unitCache, selectedIndex, lastUnit, toLeft, false);
                } else {
                    lastUnit = nextUnitIndex(false, true);
                    animator3.startSlide(unitCache, selectedIndex, lastUnit, toLeft, false);
                }
                animator3.phase = 2;
                animator3.animating = true;
                animator3.movingLeft = false;
                animator3.reversed = false;
                return true;
            }
        }
        if (state == 13 && bannerSprite.selected) {
            ResourceManager.getInstance().getTile(16).start(1);
            // The banner only ends the unit's turn when the selected unit is at status 2;
            // otherwise the release falls through to the checks below.
            if (getSelectedUnit().record.status == 2) {
                bannerSprite.visible = false;
                actionButton2.visible = false;
                bannerSprite.selected = false;
                actionButton2.selected = false;
                endUnitTurn();
                return true;
            }
        }
        // The confirm flag is read later by the state logic and not acted on here.
        if (actionButton2.selected) {
            Geometry.trigger(16, 1);
            bannerSprite.visible = false;
            actionButton2.visible = false;
            bannerSprite.selected = false;
            actionButton2.selected = false;
            confirmPressed = true;
            return true;
        }
        // While an attack is running, taps are queued rather than handled.
        if (attacking) {
            queueTap(posX, posY);
        }
        return false;
    }

    public void nextStage() {
        Vector<Squad> actors = GameState.getInstance().actors;
        int qA = actors.size();
        for (int i = 0; i < qA; i++) {
            Squad act = actors.elementAt(i);
            ItemRecord record = act.record;
            // Every actor's value is reset to its base and its defeat cleared before saving, so
            // saved progress never carries over battle damage.
            record.value = record.baseValue;
            act.defeated = false;
        }
        saveProgress();
        int stage = GameState.getInstance().cursor;
        // Cursor 20 is the last stage: the result is applied and state 81 follows. Otherwise the
        // cursor is loaded and then moved to the next stage.
        if (stage == 20) {
            GameConfig.pendingResult = 1;
            GameConfig.applyResult();
            autoBattle = false;
            setState(81);
        } else {
            resetStage();
            loadStage(stage);
            GameState.getInstance().cursor = stage + 1;
            setState(69);
            setVisible(false);
        }
    }

    // Moves one of the cursors a tile and scrolls the view when it nears the edge
    public void moveCursor(int x, int i) {
        // Works in whole tiles: tx and ty give the first visible tile column and row, and cW and
        // cH how many tiles fit in the view.
        int tx = touchTracker.position.x / GameText.tileSize;
        int ty = touchTracker.position.y / GameText.tileSize;
        int cW = (touchTracker.width / GameText.tileSize);
        int cH = (touchTracker.height / GameText.tileSize);
        // Two tiles are kept as margin at each edge, with one tile less when the view is not a
        // whole number of tiles; for a 480-pixel view with 32-pixel tiles, cW is 15 minus 3, which
        // is 12.
        if (touchTracker.width % GameText.tileSize == 0) {
            cW -= 3;
        } else {
            cW -= 2;
        }
        if (touchTracker.height % GameText.tileSize == 0) {
            cH -= 3;
        } else {
            cH -= 2;
        }
        int[] cursorRef = null;
        // Indices 1 to 4 select the cursor; any other value leaves cursorRef null and fails on the
        // first movement case.
        if (i == 1) {
            cursorRef = cursorPos;
        } else if (i == 2) {
            cursorRef = targetPosA;
        } else if (i == 3) {
            cursorRef = targetPosB;
        } else if (i == 4) {
            cursorRef = targetPosC;
        }
        // Directions are 1 up, 2 down, 3 left and 4 right. The cursor stops at the board edge, and
        // the view scrolls one tile at most, clamped to the board in pixels.
        switch (x) {
            case 1:
                if (cursorRef[1] > 0) {
                    cursorRef[1]--;
                    if (cursorRef[1] < ty + 2) {
                        if ((touchTracker.position.y - GameText.tileSize) < 0) {
                            touchTracker.position.y = 0;
                        } else {
                            touchTracker.position.y -= GameText.tileSize;
                        }
                    }
                }
                break;
            case 2:
                if (cursorRef[1] < board.rows - 1) {
                    cursorRef[1]++;
                    if (cursorRef[1] > ty + cH) {
                        if ((touchTracker.position.y + GameText.tileSize) > ((board.rows * GameText.tileSize) - touchTracker.height)) {
                            touchTracker.position.y = (board.rows * GameText.tileSize) - touchTracker.height;
                        } else {
                            touchTracker.position.y += GameText.tileSize;
                        }
                    }
                }
                break;
            case 3:
                if (cursorRef[0] > 0) {
                    cursorRef[0]--;
                    if (cursorRef[0] < tx + 2) {
                        if ((touchTracker.position.x - GameText.tileSize) < 0) {
                            touchTracker.position.x = 0;
                        } else {
                            touchTracker.position.x -= GameText.tileSize;
                        }
                    }
                }
                break;
            case 4:
                if (cursorRef[0] < board.columns - 1) {
                    cursorRef[0]++;
                    if (cursorRef[0] > tx + cW) {
                        if ((touchTracker.position.x + GameText.tileSize) > ((board.columns * GameText.tileSize) - touchTracker.width)) {
                            touchTracker.position.x = (board.columns * GameText.tileSize) - touchTracker.width;
                        } else {
                            touchTracker.position.x += GameText.tileSize;
                        }
                    }
                }
                break;
        }
    }

    public void startNextTurn() {
        // A new turn starts only when the battle has not ended; turn is raised before the counter
        // is shown, so the first turn after 0 shows 1.
        if (!isUnitSelected()) {
            isHumanTurn = true;
            turn++;
            itemPanel.setNumber(turn);
            itemPanel.show();
            setState(46);
            ResourceManager.getInstance().getTile(19).start(1);
        }
    }

    // Scrolls the view so that the given tile and a margin around it are visible
    public void scrollTo(int x, int y) {
        // tx and ty are taken before x and y get their margin, so the on-screen test compares
        // against the original tile.
        int tx = x * GameText.tileSize;
        int ty = y * GameText.tileSize;
        if (touchTracker.position.x > tx) {
            // A two-tile margin is added toward the scroll direction when it stays inside the
            // board.
            if (x - 2 > 0) {
                x = x - 2;
            }
        } else if (touchTracker.position.x + 480 <= tx) {
            if (x + 2 < board.columns) {
                x = x + 2;
            }
        }
        if (touchTracker.position.y > ty) {
            if (y - 2 > 0) {
                y = y - 2;
            }
        } else if (touchTracker.position.y + 320 <= ty) {
            if (y + 2 < board.rows) {
                y = y + 2;
            }
        }
        int cWidth = GameText.tileSize;
        int cHeight = GameText.tileSize;
        if (!isOnScreen(x * cWidth, y * cHeight, cWidth, cHeight)) {
            if (touchTracker.position.x > tx) {
                if (tx < 0) {
                    x = 0;
                }
                touchTracker.position.x = x * GameText.tileSize;
            } else if (touchTracker.position.x + 480 <= tx) {
                // Places the tile at the right edge of the view: with tile 20 and 32-pixel tiles,
                // x is 640 minus 480 plus 32, which is 192.
                touchTracker.position.x = (x * GameText.tileSize) - 480 + GameText.tileSize;
            }
            if (touchTracker.position.y > ty) {
                if (ty < 0) {
                    y = 0;
                }
                touchTracker.position.y = y * GameText.tileSize;
            } else if (touchTracker.position.y + 320 <= ty) {
                touchTracker.position.y = (y * GameText.tileSize) - 320 + GameText.tileSize;
            }
        }
    }

    public void computeRange() {
        board.compute(getSelectedUnit(), unitCache, rangeType);
    }

    public void setCursor(int x, int y) {
        cursorPos[0] = x;
        cursorPos[1] = y;
        // The last selected cell copies the cursor so it can be restored later.
        lastSelectedCell[0] = cursorPos[0];
        lastSelectedCell[1] = cursorPos[1];
    }

    // Drops the last command queued for the state that was left
    public void undoLastCommand() {
        CommandQueue clip = null;
        // Key codes 66 and 71 belong to the event queue; 72, 74 and 75 belong to the effect queue.
        // Any other code changes nothing.
        if (lastKeyCode == 66 || lastKeyCode == 71) {
            eventAction = null;
            clip = pendingEvent;
        } else if (lastKeyCode == 72 || lastKeyCode == 74 || lastKeyCode == 75) {
            effectAction = null;
            clip = activeEffect;
        } else {
            return;
        }
        // The count is lowered before removal, so it indexes the last item; an empty queue is left
        // as it is.
        if (clip.count > 0) {
            clip.count--;
            clip.items.removeElementAt(clip.count);
        }
    }

    public boolean handleTouchDown(int posX, int posY) {
        if (flinging) {
            return false;
        }
        if (attacking) {
            return false;
        }
        if (getActiveUnit() == null) {
            return false;
        }
        // Dragging the strip is allowed only when there is more than one unit to flip through:
        // more than one player unit not at status 7, or more than one enemy.
        if (!animator3.animating && animator3.layout.contains(posX, posY)) {
            boolean doGrab = false;
            if (getActiveUnit().record.isPlayer) {
                int fCount = 0;
                for (int i = 0; i < unitCache.size; i++) {
                    Squad[] items = unitCache.items;
                    if (items[i].record.isPlayer && items[i].record.status != 7) {
                        fCount++;
                    }
                }
                if (fCount > 1) {
                    doGrab = true;
                }
            }
            if (!doGrab && !getActiveUnit().record.isPlayer && unitCache.enemyCount > 1) {
                doGrab = true;
            }
            if (doGrab) {
                animator3.layout.beginDrag(posX, posY);
                if (isMirrored()) {
                    animator3.compact = false;
                } else {
                    animator3.compact = true;
                }
                // The drag starts from the unit under the cursor that belongs to the current
                // state, which is the same mapping handleTouchRelease uses.
                if (state == 27) {
                    animator3.rightIndex = findUnitIndex(targetPosA[0], targetPosA[1]);
                } else if (state == 57) {
                    animator3.rightIndex = findUnitIndex(targetPosC[0], targetPosC[1]);
                } else if (state == 28) {
                    animator3.rightIndex = findUnitIndex(targetPosB[0], targetPosB[1]);
                } else {
                    animator3.rightIndex = findUnitIndex(cursorPos[0], cursorPos[1]);
                }
                return true;
            }
        }
        if (marker.contains(posX, posY) && !animator3.animating) {
            return true;
        }
        return attackArea.contains(posX, posY) && !animator3.animating;
    }

    public void finishMove() {
        unitCache.refresh();
        if (isHumanTurn) {
            // On the human turn, state 14 ends the unit's turn and state 43 opens the action menu
            // in state 44 with both lists reset to the first row.
            if (state == 14) {
                endUnitTurn();
            } else if (state == 43) {
                setState(44);
                secondaryList.selectedRow = 0;
                primaryList.selectedRow = 0;
                arrowPanel.clear();
                arrowPanel.add(actionButton);
                arrowPanel.add(optionButton);
            }
        } else {
            Squad actor = getSelectedUnit();
            if (getTargetUnit() != null) {
                Squad target = getTargetUnit();
                // On the computer's turn, the slots the target offers at the actor's position
                // decide between a skill prompt in state 32 and a direct attack; the first slot is
                // preselected.
                EquipSlot[] magicSlots = target.getSlotsAt(actor.position[0], actor.position[1]);
                if (magicSlots.length != 0) {
                    attackPromptLabel.visible = true;
                    attackButton2.visible = false;
                    getTargetUnit().skillId = magicSlots[0].id;
                    itemSelector.selected = 0;
                    itemSelector.items = magicSlots;
                    setCombatants(getSelectedUnit(), getTargetUnit());
                    attackPromptLabel.renderer = ResourceManager.getInstance().getFont(2);
                    attackPromptLabel.text = GameText.attackLabel;
                    setState(32);
                } else {
                    setCombatants(getSelectedUnit(), getTargetUnit());
                    startAttack();
                }
            } else if (otherIndex != -1) {
                prepareItemUse();
                setState(59);
                ResourceManager.getInstance().getTile(82).start(1);
            } else {
                actor.setStatus(7);
                // This assigns state directly instead of calling setState, so whatever setState
                // does on a change is skipped here.
                state = 9;
            }
        }
    }

    public void waitUnit() {
        getSelectedUnit().setStatus(7);
        nextState = 7;
        continueTurn();
    }

    public Squad getSelectedUnit() {
        // An index of -1 means nothing is selected, and null is returned.
        if (selectedIndex == -1) {
            return null;
        }
        return unitCache.get(selectedIndex);
    }

    public Squad getTargetUnit() {
        if (targetIndex == -1) {
            return null;
        }
        return unitCache.get(targetIndex);
    }
}
