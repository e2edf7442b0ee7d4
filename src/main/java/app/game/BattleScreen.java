package app.game;

import java.util.Vector;

import app.lib.core.math.Geometry;
import core.game.unit.data.setup.Loadout;
import app.game.StatTable;
import game.Controller;
import game.Display;
import game.GameLoop;
import game.TouchListener;
import game.animation.Renderable;
import game.animation.SpriteState;

public class BattleScreen extends GameLoop implements Renderable, TouchListener {

    public static TextLabel titleLabel;
    public static NumberFont hpDigits;
    public static NumberFont damageDigits;
    public static NumberFont healDigits;
    public static NumberFont levelDigits;
    public static NumberFont turnDigits;
    public int mapColumns;
    public TextLabel turnLabel;
    public Widget confirmWindow;
    public int lastMajorAction;
    public Widget exitWindow;
    public Minimap minimap;
    public boolean showGrid;
    public TacticsPlanner tactics;
    public int menuIndex;
    public boolean showRange;
    public Engagement game;
    public TextLabel goldLabel;
    public boolean showDanger;
    public ScriptManager scriptManager;
    public ActionMenu actionMenu;
    public HitBox backButton;
    public int cursorX2;
    public MessageWindow messageWindow;
    public int mapRows;
    public int blinkTimer;
    public int lastRow;
    public boolean menuVisible;
    public int selectedIndex;
    public boolean infoVisible;
    public int previousIndex;
    public boolean isHumanTurn;
    public int hoverIndex2;
    public int levelIndex;
    public int exchangeIndex;
    public Script script;
    public boolean scrolling;
    public int scrollX;
    public ScriptCommand command;
    public int scrollY;
    public Squad activeUnit;
    public HitBox nextButton;
    public int scrollStep;
    public CameraPath cameraPath;
    public HitBox prevButton;
    public ScriptCommand animList;
    public HitBox commandArea;
    public int scriptIndex;
    public boolean dragging;
    public int scriptEndAction;
    public int animFrame;
    public int rewardGold;
    public int rewardExp;
    public MapView mapView;
    public boolean hasChanged;
    public boolean hasReserve;
    public int tileSize;
    public boolean dirty;
    public boolean flinging;
    public Tileset tileset;
    public boolean hasAlerted;
    public int pageIndex;
    public TurnBanner turnBanner;
    public int pressX;
    public int pageCount;
    public int pressY;
    public boolean isInfoOpen;
    public Widget moveWindow;
    public Widget attackWindow;
    public Widget waitWindow;
    public Widget mapWindow;
    public Widget statusWindow;
    public Widget helpWindow;
    public Widget commandWindow;
    public Widget optionWindow;
    public Widget itemWindow;
    public Widget unitWindow;
    public Widget skillWindow;
    public Widget enemyWindow;
    public Widget infoWindow;
    public Widget terrainWindow;
    public Widget resultWindow;
    public Widget expWindow;
    public TextLabel nameLabel;
    public Widget levelWindow;
    public TextLabel hpLabel;
    public Widget rewardWindow;
    public TextLabel levelLabel;
    public TextLabel classLabel;
    public TextLabel attackLabel;
    public HitBox cancelIcon;
    public TextLabel defenseLabel;
    public HitBox musicButton;
    public TextLabel moveLabel;
    public int selectedSlot;
    public boolean paused;
    public TextLabel rangeLabel;
    public EffectLayer effectLayer;
    public SpriteState touchTracker = new SpriteState();
    public GameCharList unitCache = new GameCharList(300);
    public int[] cursorPos = new int[2];
    public int[] lastPressPos = new int[2];
    public int[] targetPosB = new int[2];
    public int[] targetPosC = new int[2];
    public Counter primaryCounter = new Counter(2);
    public Counter secondaryCounter = new Counter(1);
    public MoveTrail moveTrail = new MoveTrail();
    public DamageInfo damageInfo = new DamageInfo();
    public IntList moveList = new IntList(10);
    public EffectQueue effectQueue = new EffectQueue();
    public HealEffect healEffect = new HealEffect();
    public EventOverlay eventOverlay = new EventOverlay();
    public Notice notice = new Notice();
    public UnitFocus unitFocus = new UnitFocus();
    public Tooltip tooltip = new Tooltip();
    public IntList rangeList = new IntList(20);
    public IntList targetList = new IntList(10);
    public int speed = 1;
    public int[] savedCursorPos = new int[2];
    public int[] cachedCoords = new int[2];
    public Route route = new Route();
    public Flash flash = new Flash();
    public int fadeLevel;
    public Viewport viewport;
    public HitBox leftArrowButton;
    public HitBox rightArrowButton;
    public StatusPanel statusPanel;
    public InfoPanel infoPanel;
    public ProgressPanel progressPanel;
    public ReelPanel reelPanel;
    public TextBox hintBox;
    public TextBox messageBox;
    public HitBox firstLeftButton;
    public HitBox secondLeftButton;
    public HitBox thirdLeftButton;
    public HitBox fourthLeftButton;
    public HitBox firstRightButton;
    public HitBox secondRightButton;
    public HitBox thirdRightButton;
    public HitBox fourthRightButton;
    public int hoverIndex;
    public int pressedButton;
    public int focusedButton;
    public int mapHeight;

    static {
        int contentX = IconPainter.contentX;
        int contentY = IconPainter.contentY;
    }

    public BattleScreen() {
        fadeLevel = 0;
        this.viewport = new Viewport(160, 70);
        leftArrowButton = new HitBox();
        HitBox leftArrow = leftArrowButton;
        leftArrow.width = 30;
        leftArrow.height = 30;
        // Both arrow buttons share this y; their x is left at its default here.
        leftArrow.y = IconPainter.offsetY + 10 + 30;
        this.rightArrowButton = new HitBox();
        HitBox rightArrow = this.rightArrowButton;
        rightArrow.width = 30;
        rightArrow.height = 30;
        rightArrow.y = IconPainter.offsetY + 10 + 30;
        statusPanel = new StatusPanel();
        infoPanel = new InfoPanel();
        progressPanel = new ProgressPanel();
        reelPanel = new ReelPanel();
        hintBox = new TextBox(Strings.hintText, 0, IconPainter.offsetX + 110 + 5, IconPainter.offsetY + 110, 250, 90);
        TextBox hint = hintBox;
        hint.style = 2;
        hint.layout();
        messageBox = new TextBox();
        messageBox.layout();
        firstLeftButton = new HitBox();
        HitBox button1 = firstLeftButton;
        // The four left buttons sit 40 px apart, starting at x 20. The four right buttons, which
        // follow, start at x 310. All eight are 30 px squares on the same row.
        button1.x = IconPainter.offsetX + 20;
        button1.y = IconPainter.offsetY + 230;
        button1.width = 30;
        button1.height = 30;
        secondLeftButton = new HitBox();
        HitBox button2 = secondLeftButton;
        button2.x = IconPainter.offsetX + 60;
        button2.y = IconPainter.offsetY + 230;
        button2.width = 30;
        button2.height = 30;
        thirdLeftButton = new HitBox();
        HitBox button3 = thirdLeftButton;
        button3.x = IconPainter.offsetX + 100;
        button3.y = IconPainter.offsetY + 230;
        button3.width = 30;
        button3.height = 30;
        fourthLeftButton = new HitBox();
        HitBox button4 = fourthLeftButton;
        button4.x = IconPainter.offsetX + 140;
        button4.y = IconPainter.offsetY + 230;
        button4.width = 30;
        button4.height = 30;
        firstRightButton = new HitBox();
        HitBox button5 = firstRightButton;
        button5.x = IconPainter.offsetX + 310;
        button5.y = IconPainter.offsetY + 230;
        button5.width = 30;
        button5.height = 30;
        secondRightButton = new HitBox();
        HitBox button6 = secondRightButton;
        button6.x = IconPainter.offsetX + 350;
        button6.y = IconPainter.offsetY + 230;
        button6.width = 30;
        button6.height = 30;
        thirdRightButton = new HitBox();
        HitBox button7 = thirdRightButton;
        button7.x = IconPainter.offsetX + 390;
        button7.y = IconPainter.offsetY + 230;
        button7.width = 30;
        button7.height = 30;
        fourthRightButton = new HitBox();
        HitBox button8 = fourthRightButton;
        button8.x = IconPainter.offsetX + 430;
        button8.y = IconPainter.offsetY + 230;
        button8.width = 30;
        button8.height = 30;
        // −1 marks that no button is hovered, pressed or focused.
        hoverIndex = -1;
        pressedButton = -1;
        focusedButton = -1;
    }

    public BattleScreen(int levelId, Vector<UnitSpec> partyDefs) {
        fadeLevel = 0;
        this.viewport = new Viewport(160, 70);
        leftArrowButton = new HitBox();
        HitBox leftArrow = leftArrowButton;
        leftArrow.width = 30;
        leftArrow.height = 30;
        leftArrow.y = IconPainter.offsetY + 10 + 30;
        this.rightArrowButton = new HitBox();
        HitBox rightArrow = this.rightArrowButton;
        rightArrow.width = 30;
        rightArrow.height = 30;
        rightArrow.y = IconPainter.offsetY + 10 + 30;
        statusPanel = new StatusPanel();
        infoPanel = new InfoPanel();
        progressPanel = new ProgressPanel();
        reelPanel = new ReelPanel();
        hintBox = new TextBox(Strings.hintText, 0, IconPainter.offsetX + 110 + 5, IconPainter.offsetY + 110, 250, 90);
        TextBox hint = hintBox;
        hint.style = 2;
        hint.layout();
        messageBox = new TextBox();
        messageBox.layout();
        firstLeftButton = new HitBox();
        HitBox button1 = firstLeftButton;
        button1.x = IconPainter.offsetX + 20;
        button1.y = IconPainter.offsetY + 230;
        button1.width = 30;
        button1.height = 30;
        secondLeftButton = new HitBox();
        HitBox button2 = secondLeftButton;
        button2.x = IconPainter.offsetX + 60;
        button2.y = IconPainter.offsetY + 230;
        button2.width = 30;
        button2.height = 30;
        thirdLeftButton = new HitBox();
        HitBox button3 = thirdLeftButton;
        button3.x = IconPainter.offsetX + 100;
        button3.y = IconPainter.offsetY + 230;
        button3.width = 30;
        button3.height = 30;
        fourthLeftButton = new HitBox();
        HitBox button4 = fourthLeftButton;
        button4.x = IconPainter.offsetX + 140;
        button4.y = IconPainter.offsetY + 230;
        button4.width = 30;
        button4.height = 30;
        firstRightButton = new HitBox();
        HitBox button5 = firstRightButton;
        button5.x = IconPainter.offsetX + 310;
        button5.y = IconPainter.offsetY + 230;
        button5.width = 30;
        button5.height = 30;
        secondRightButton = new HitBox();
        HitBox button6 = secondRightButton;
        button6.x = IconPainter.offsetX + 350;
        button6.y = IconPainter.offsetY + 230;
        button6.width = 30;
        button6.height = 30;
        thirdRightButton = new HitBox();
        HitBox button7 = thirdRightButton;
        button7.x = IconPainter.offsetX + 390;
        button7.y = IconPainter.offsetY + 230;
        button7.width = 30;
        button7.height = 30;
        fourthRightButton = new HitBox();
        HitBox button8 = fourthRightButton;
        button8.x = IconPainter.offsetX + 430;
        button8.y = IconPainter.offsetY + 230;
        button8.width = 30;
        button8.height = 30;
        hoverIndex = -1;
        this.pressedButton = -1;
        focusedButton = -1;

        // The shared game state records the level id before the actor list is rebuilt.
        GameState.getInstance().cursor = levelId;
        GameState.getInstance().actors.removeAllElements();

        // Level 1 starts with no party units. For every other level, each spec is turned into a
        // unit and added to the shared actor list, which was emptied just before.
        if (levelId != 1) {
            for (int i = 0; i < partyDefs.size(); i++) {
                GameState state = GameState.getInstance();
                Squad unit = UnitSpec.create(partyDefs.elementAt(i));
                state.actors.addElement(unit);
            }
        }

        mapHeight = 1;
    }

    // Returns the x,y pairs of the tiles whose distance from the center lies
    // between minRange and maxRange; range 0 puts the center tile first.
    public static int[] ringTiles(int centerX, int centerY, int minRange, int maxRange) {
        // The scan starts one column left of the range. That column is then dropped by the
        // distance test, like every other tile outside maxRange.
        int x = centerX - maxRange - 1;
        int minY = centerY - maxRange - 1;
        int maxX = centerX + maxRange;
        int maxY = centerY + maxRange;
        int outerSide = maxRange * 2 + 1;
        int currentCnt = 2;
        int outerCnt = (outerSide * outerSide - 1) / 2;
        // The inner count removes the tiles closer than minRange. With minRange 1 the side is 1
        // and the count is 0. With minRange 0 the side is −1, and (1 − 1) / 2 is also 0.
        int innerSide = (minRange - 1) * 2 + 1;
        // Two extra ints are reserved only when minRange is 0, for the center pair. For example,
        // maxRange 2 with minRange 0 gives 26 ints.
        int[] tilePos = new int[(outerCnt - (innerSide * innerSide - 1) / 2) * 2 + (minRange == 0 ? 2 : 0)];

        // The center is written by hand into slots 0 and 1, and the write position starts at 2 so
        // the loop does not overwrite it. minRange is then raised to 1 so the loop cannot add the
        // center a second time.
        if (minRange == 0) {
            tilePos[0] = centerX;
            tilePos[1] = centerY;
            minRange = 1;
        } else {
            currentCnt = 0;
        }

        for (; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                int dist = Geometry.distance(
                        centerY, y, Math.abs(centerX - x));

                // Only tiles inside both limits are stored. If the distance measure ever admitted
                // more tiles than the size formula counts, these writes would run past the end of
                // the array.
                if (dist <= maxRange && dist >= minRange) {
                    tilePos[currentCnt++] = x;
                    tilePos[currentCnt++] = y;
                }
            }
        }

        return tilePos;
    }

    public int[] getCursorPos() {
        return cursorPos;
    }

    public GameCharList getUnits() {
        return unitCache;
    }

    public int getTurnCount() {
        return cursorX2;
    }

    /**
     * previousIndex is −1 when nothing was selected before, and null is returned in that case.
     */
    public Squad getSelectedUnit() {
        if (previousIndex == -1) {
            return null;
        } else {
            return unitCache.getAt(previousIndex);
        }
    }

    public int getStepCount() {
        return lastMajorAction;
    }

    public boolean isCursorVisible() {
        // The cursor column is scaled to pixels and the horizontal scroll is subtracted. The
        // cursor counts as visible only while the result is under 240, and only the x axis is
        // checked.
        return cursorPos[0] * Strings.scale - touchTracker.sprite.x
                < 240;
    }

    public Squad getUnitAtCursor() {
        int cursorX = cursorPos[0];
        int cursorY = cursorPos[1];

        int cursorIndex = findUnitIndex(cursorX, cursorY);

        if (cursorIndex != -1) {
            return unitCache.getAt(cursorIndex);
        } else {
            return null;
        }
    }

    /**
     * Every call moves the old selectedIndex into previousIndex, whether or not a unit is found.
     * When the cursor tile is empty, selectedIndex becomes −1 and null is returned.
     */
    public Squad selectUnitAtCursor() {
        int len;
        int i, cursorX = cursorPos[0];
        int cursorY = cursorPos[1];
        int cursorIndex = -1;

        for (i = 0, len = unitCache.size; i < len; i++) {
            Squad unit = unitCache.getAt(i);
            if (unit.position[0] == cursorX && unit.position[1] == cursorY) {
                cursorIndex = i;
                previousIndex = selectedIndex;
                selectedIndex = i;

                break;
            }
        }

        if (cursorIndex == -1) {
            previousIndex = selectedIndex;
            selectedIndex = cursorIndex;
        }
        return cursorIndex != -1
                ? unitCache.getAt(cursorIndex) : null;
    }

    /**
     * If the attacker acts first and the unit carries tag 10, that unit's turn ends at once.
     * Otherwise the other unit is flagged and this one is put into state 7. The action menu
     * reopens only on the human turn, and only when no unit is still selected.
     */
    public void onConfirmPressed() {
        Squad frontUnit = game.getOtherUnit();
        Squad backUnit = game.getFrontUnit();

        if (game.isAttackerFirst() && frontUnit.hasTag(10)) {
            frontUnit.setState(2);
            endUnitTurn(frontUnit);
        } else {
            backUnit.flagged = true;
            frontUnit.setState(7);

            if (!isUnitSelected()) {
                if (isHumanTurn) {
                    openActionMenu();
                } else {
                    clearSelection();
                }
            }
        }
    }

    /**
     * The menu is filled from the current animation list with no speaker, before state 51 is
     * entered. The view is then moved to the active unit, if there is one.
     */
    public void showUnitInfo() {
        actionMenu.setup(animList.getMarkers(), animList.getLabels(), animList.getCountValues(), animList.getNotes(), animList.getPointIds(), null, 0, 0);
        handleKey(51);

        if (activeUnit != null) {
            saveTouchOrigin(activeUnit.position[0], activeUnit.position[1], 3);
        }
    }

    // Runs the next command of the current script; when the script is done,
    // continues with the action stored in scriptEndAction.
    public void processScriptCommand() {
        command = script.nextCommand();
        ScriptCommand current = command;
        int nextState;
        if (current == null) {
            scriptManager.finish(script);
            script = null;
            int endAction = scriptEndAction;
            // End action 65 goes straight to the next turn, and no state change is issued here.
            if (endAction == 65) {
                advanceTurn();
                return;
            }
            int state = 67;
            // End action 67 hides the event overlay and flushes the display before entering state
            // 67, so the overlay is not drawn over the new state.
            if (endAction == 67) {
                eventOverlay.reset();
                eventOverlay.active = false;
                Display.flush();
                handleKey(state);
                return;
            }
            // On the human turn, end actions 5, 7 and 8 each lead somewhere different. While a
            // unit is still selected, the method returns without changing state.
            if (isHumanTurn) {
                state = 5;
                if (endAction == 5) {
                    if (isUnitSelected()) {
                        return;
                    }
                } else {
                    if (endAction == 7) {
                        openActionMenu();
                        return;
                    }
                    state = 8;
                    if (endAction != 8 || isUnitSelected()) {
                        return;
                    }
                    // For end action 8, the enemy phase starts if checkAttackEnd returns false.
                    // Otherwise both selection indices are cleared and state 8 is entered.
                    if (!checkAttackEnd(true, true)) {
                        startEnemyPhase();
                        return;
                    }
                    previousIndex = -1;
                    selectedIndex = -1;
                }
                handleKey(state);
                return;
            }
            // When it is not the human turn, the script's end falls through to state 9.
            nextState = 9;
        } else {
            int col;
            int row;
            switch (current.type) {
                case 1:
                    {
                        Squad scriptUnit = script.unit;
                        int classId;
                        String name;
                        int id;
                        // A script with no unit gives the dialog no name, and 0 for both id and
                        // class.
                        if (scriptUnit != null) {
                            UnitStats stats = scriptUnit.stats;
                            name = stats.name;
                            id = stats.id;
                            classId = stats.classId;
                        } else {
                            name = null;
                            id = 0;
                            classId = 0;
                        }
                        actionMenu.setup(command.getMarkers(), command.getLabels(), command.getCountValues(), command.getNotes(), command.getPointIds(), name, id, classId);
                        nextState = 51;
                        break;
                    }
                case 2:
                    {
                        Squad unit = createSprite(current.unitId, true);
                        int[] skillIds = command.skillIds;
                        for (int i = 0; i < skillIds.length; i++) {
                            unit.addSkill(new Skill(skillIds[i]));
                        }
                        Loadout.apply(unit, command.loadout);
                        GameState.getInstance().actors.addElement(unit);
                        int[] position = command.position;
                        placeUnit(unit, position[0], position[1], true);
                        unitCache.add(unit);
                        // A position of (−1, −1) means the unit is created and registered but not
                        // shown on the map. Focus is cleared and state 71 follows. Any other
                        // position pans the view to the new unit and returns without a further
                        // state change.
                        if (position[0] == -1 && position[1] == -1) {
                            cancelMove2();
                            unitFocus.unit = null;
                            nextState = 71;
                            break;
                        }
                        unitFocus.reset();
                        unitFocus.unit = unit;
                        handleKey(78);
                        col = position[0];
                        row = position[1];
                        saveTouchOrigin(col, row, 3);
                        return;
                    }
                case 3:
                    {
                        notice.show();
                        Notice currentNotice = notice;
                        ScriptCommand textCommand = command;
                        currentNotice.setText(textCommand.title, textCommand.text);
                        nextState = 77;
                        break;
                    }
                case 5:
                    handleKey(76);
                    messageWindow.show(command.message);
                    return;
                case 6:
                    {
                        // Every cached unit whose id matches a listed id is flagged. Duplicate ids
                        // in the list, or several units sharing an id, are all covered by the full
                        // nested scan.
                        int[] flaggedIds = current.flaggedIds;
                        int length = flaggedIds.length;
                        for (int i = 0; i < length; i++) {
                            int j = 0;
                            while (true) {
                                GameCharList units = unitCache;
                                if (j >= units.size) {
                                    break;
                                }
                                Squad unit = units.getAt(j);
                                if (unit.stats.id == flaggedIds[i]) {
                                    unit.flagged = true;
                                }
                                j++;
                            }
                        }
                        return;
                    }
                case 8:
                    {
                        handleKey(79);
                        Notice currentNotice = notice;
                        int value = command.value;
                        currentNotice.clear();
                        // The numeric value is shown as plain text in the notice, after state 79
                        // has been entered.
                        currentNotice.text = String.valueOf(value);
                        notice.show();
                        return;
                    }
                case 9:
                    {
                        Squad unit = createSprite(current.unitId, true);
                        String name = command.name;
                        if (name != null) {
                            unit.stats.name = name;
                        }
                        ScriptCommand spawnCommand = command;
                        int classId = spawnCommand.classId;
                        // A class id of 0 keeps the unit's own class. The elite flag is only read
                        // when a class is given, and only the exact string "1" counts as elite.
                        if (classId != 0) {
                            UnitStats stats = unit.stats;
                            stats.classId = classId;
                            stats.elite = spawnCommand.eliteFlag.equals("1");
                        }
                        int[] skillIds = command.skillIds;
                        for (int i = 0; i < skillIds.length; i++) {
                            unit.addSkill(new Skill(skillIds[i]));
                        }
                        Loadout.apply(unit, command.loadout);
                        unit.spawned = true;
                        int[] position = command.position;
                        placeUnit(unit, position[0], position[1], true);
                        unitCache.add(unit);
                        // Unlike the spawn command above, this one pans to the unit when both
                        // coordinates differ from −1. It never issues state 71.
                        if (position[0] != -1 && position[1] != -1) {
                            unitFocus.reset();
                            unitFocus.unit = unit;
                            handleKey(78);
                            col = position[0];
                            row = position[1];
                            saveTouchOrigin(col, row, 3);
                            return;
                        }
                        return;
                    }
                case 10:
                    hasChanged = current.changed;
                    return;
                case 11:
                    createSprite(current.spawnId, true);
                    return;
                case 12:
                    {
                        int[] rewards = current.rewards;
                        // A failure to open the reward screen is printed and the script simply
                        // continues from its next call.
                        try {
                            GameLoop.openScreen(new RewardScreen(rewards));
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                default:
                    return;
            }
        }
        handleKey(nextState);
    }

    public void openUnitInfo() {
        try {
            int target;
            // The second unit is passed only when exchangeIndex is set; otherwise null is passed.
            // After the screen returns, this screen takes back the controller's listener.
            GameLoop.openScreen(new UnitInfoScreen(getSelectedUnit2(), (target = exchangeIndex) != -1 ? unitCache.getAt(target) : null));
            Hud.controller.setListener(this);
            Controller controller = Hud.controller;
            GameLoop.current.controller = controller;
            if (UnitInfoScreen.cancelled) {
                cancelSelection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openPartyScreen() {
        try {
            GameLoop.openScreen(new PartyScreen(this, GameState.getInstance().actors, scriptManager));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The counter is reset and the HUD is disabled before the enemy phase runs, so touch input
     * cannot act during the computer's turn.
     */
    public void startEnemyPhase() {
        isHumanTurn = false;
        primaryCounter.reset();
        handleKey(45);
        Hud.setEnabled(false);
        ResourceManager.getInstance().getSound(74).play(1);
    }

    public void resetWaitingUnits() {
        int count = unitCache.size;
        for (int i = 0; i < count; i++) {
            Squad unit = unitCache.getAt(i);
            // Only units in state 7 are returned to state 1. Units in any other state keep it.
            if (unit.stats.state == 7) {
                unit.setState(1);
            }
        }
    }

    public void resetBattleState() {
        hasChanged = false;
        selectedIndex = -1;
        previousIndex = -1;
        hoverIndex2 = -1;
        exchangeIndex = -1;
        lastMajorAction = -1;
        lastRow = -1;
        isHumanTurn = true;
        levelIndex = 0;

        // The loop bound comes from targetPosB, but all four position arrays are cleared. They are
        // all created with length 2.
        for (int i = 0; i < targetPosB.length; i++) {
            lastPressPos[i]
                    = targetPosB[i]
                    = targetPosC[i]
                    = cursorPos[i]
                    = 0;
        }

        touchTracker.sprite.x = 0;
        touchTracker.sprite.y = 0;
    }

    public void startPlayerPhase() {
        Hud.setEnabled(true);
        hoverIndex2 = -1;
        resetHighlights();
        resetWaitingUnits();
        int state;
        // The turn banner is shown, through state 10, only when applyBuffs returns true. Otherwise
        // the game goes straight to state 5.
        if (applyBuffs(true)) {
            turnBanner.reset();
            state = 10;
        } else {
            state = 5;
        }
        handleKey(state);
        moveWindow.visible = false;
        checkAttackEnd(true, true);
    }

    public void clearLastRow() {
        lastRow = -1;
    }

    public void releaseParty() {
        Vector<Squad> actors = GameState.getInstance().actors;
        for (int i = 0; i < actors.size(); i++) {
            Squad unit = actors.elementAt(i);
            // Units already in state 9 keep that state; every other actor is set to 14. Every
            // cache entry with the same id is then removed before the unit's resources are
            // released.
            if (unit.stats.state != 9) {
                unit.setState(14);
            }
            int id = unit.stats.id;
            int j = 0;
            while (true) {
                GameCharList units = unitCache;
                if (j >= units.size) {
                    break;
                }
                if (units.getAt(j).stats.id == id) {
                    removeAt(j);
                }
                j++;
            }
            ResourceManager.getInstance().release(unit);
        }
        // A collection is requested once, after all party units have been released.
        System.gc();
    }

    public void selectUnderCursor() {
        int index = findUnitIndex(cursorPos[0], cursorPos[1]);
        if (index != -1) {
            selectedIndex = index;
        }
    }

    public void applyHeal() {
        Squad healer = unitCache.getAt(selectedIndex);
        Squad target = unitCache.getAt(exchangeIndex);
        // The bonus is a percentage of power, and integer division drops any fraction. For
        // example, power 40 at 25 percent gives 10, which is added to the item's own bonus.
        int bonus = healer.stats.power * Balance.healPercent / 100;
        int amount = StatTable.parseBonus(healer.getItem().code) + bonus;
        flash.start();
        healEffect.reset();
        HealEffect effect = healEffect;
        int classId = healer.stats.classId;
        effect.amount = amount;
        effect.kind = classId;
        // A missing or failing sound is printed and ignored, so the heal still happens.
        try {
            ResourceManager.getInstance().playSound(SoundTable.get(effect.kind), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The target's tile is copied into targetPosB for the effect. It is copied rather than
        // shared, so a later move of the target does not shift the effect.
        int[] healPos = targetPosB;
        int[] targetPos = target.position;
        healPos[0] = targetPos[0];
        healPos[1] = targetPos[1];
        UnitStats stats = target.stats;
        int newHp = stats.hp + amount;
        int maxHp = stats.maxHp;
        // Healing never pushes HP above maxHp. For example, hp 25 + 10 with a max of 30 gives 30.
        int hp = newHp <= maxHp ? newHp : maxHp;
        target.stats.hp = hp;
    }

    public void saveCursorPos() {
        savedCursorPos[0] = cursorPos[0];
        savedCursorPos[1] = cursorPos[1];
    }
}
