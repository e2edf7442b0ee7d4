package app.game;

import java.util.Vector;
import app.util.Geometry;
import game.GameLoop;
import game.TouchListener;
import game.animation.Renderable;
import game.animation.Animation;
import game.animation.SpriteState;
import android.util.Log;
import app.data.Platform;
import game.Graphics;
import game.Sprite;
import game.animation.FixedMath;
import com.brirator.witchcraftsuppression.Joymaster;
import game.CompositeSprite;
import game.animation.ScreenEffects;
import game.PlayerCallback;
import game.SoundPlayer;
import java.io.IOException;
import game.Image;
import game.TouchTracker;
import android.content.Intent;
import android.net.Uri;
import java.io.PrintStream;
import game.GameScreen;

// Paints the battle screen: the tiles, the units, the cursor, the menus and the unit information panels,
// depending on the current state.
/**
 * Per-frame battle screen: handleInput runs one step of a state machine keyed on currentState2,
 * and most cases either advance a timer or, once it reaches its limit, call handleKey to switch
 * state.
 */
/**
 * SLGの関卡画面クラス
 */
// Battle screen: draws the movement path, the move highlights and the HUD, and handles
// key, touch and unit-selection input.
/**
 * 战斗系统
 */
public class BattleScreen extends GameLoop implements Renderable, TouchListener {

    /** Set by the main menu when a new game starts at a stage other than 1 (the help intro is skipped). */
    public static boolean resumeStage;

    public int mapColumns;
    public Widget confirmWindow;
    public int lastMajorAction;
    public Widget exitWindow;
    public boolean showGrid;
    public TacticsPlanner tactics;
    public int menuIndex;
    public boolean showRange;
    /**
     * ゲームロジックモジュール
     */
    public Battle game;
    public boolean showDanger;
    public ItemLoader actionMenu;
    /** The game state that was active before the current one. */
    public int cursorX2;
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
    public boolean scrolling;
    public int scrollX;
    public StageEvent group;
    public int scrollY;
    public Squad activeUnit;
    public HitBox nextButton;
    public int scrollStep;
    public HitBox prevButton;
    public HitBox commandArea;
    public int scriptIndex;
    public boolean dragging;
    public int animFrame;
    public int rewardGold;
    public int rewardExp;
    public boolean hasChanged;
    public boolean isMessage;
    public int tileSize;
    public boolean dirty;
    public boolean isDirty;
    public boolean hasAlerted;
    public int pageIndex;
    public int pressX;
    public int pageCount;
    public int pressY;
    public boolean isInfoOpen;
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
    public Widget levelWindow;
    public Widget rewardWindow;
    public HitBox cancelIcon;
    public HitBox musicButton;
    public int attributeIndex;
    public boolean paused;
    public SpriteState touchTracker = new SpriteState();
    /**
     * ユニット一覧
     */
    public GameCharList unitCache = new GameCharList(300);
    public int[] cursorPos = new int[2];
    public int[] lastPressPos = new int[2];
    public int[] targetPosB = new int[2];
    public int[] targetPosC = new int[2];
    public FixedLength effectQueue = new FixedLength(10);
    public int speed = 1;
    public int[] savedCursorPos = new int[2];
    public int[] cachedCoords = new int[2];
    public int fadeLevel;
    public HitBox leftArrowButton;
    public HitBox rightArrowButton;
    public InfoPanel infoPanel = new InfoPanel();
    public ProgressPanel progressPanel;
    public ReelPanel reelPanel;
    public TextBox hintBox;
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
    public static FontRenderer titleFont;
    public static FontRenderer menuFont;
    public CombatPanel battleMap;
    public int currentState2;
    public int moveCount;
    public boolean attacking;
    public int attackPower;
    public int delayTicks;
    public boolean autoBattle;
    public Widget2 attackButton;
    public Widget2 actionButton;
    public Widget2 bottomBar;
    public Widget2 buttonB;
    public Widget2 abilityNavigSpr;
    public Widget2 clickSpr;
    public Widget2 blueSprite;
    public Widget2 itemButton;
    public Widget2 downButton;
    public Widget2 equipButton;
    public ItemList bottomLeftBlock;
    public Widget2 buttonM;
    public ItemList bottomRightBlock;
    public Widget2 background;
    public ItemList captureMenu;
    public ItemList pitBlock;
    public ItemList atkLabel;
    public ItemList dropMenu;
    public ItemList centerBlock;
    // 保留中のタッチ処理があるか
    public boolean animating;
    public ItemList attackMenu;
    public int[] targetPosA = new int[2];
    public ResultPanel itemPanel = new ResultPanel(1);
    public ReelPanel actionQueue = new ReelPanel();
    public ProgressPanel animator = new ProgressPanel();
    public ListPanel messageState = new ListPanel();
    /** Which tracked cell is being moved toward lastSelectedCell; 1 means none. */
    public int moveDirection = 1;
    public TacticsPlanner actionHandler = new TacticsPlanner();
    public CardDeck animator3;
    public HitBox attackArea;
    public ItemList2 arrowPanel;
    public int frameCounter;
    public DistanceMap board;
    public boolean bottomBarFlag;
    public int defensePower;
    public HitBox leftArrow;
    public int cursorOffset;
    public int panelState;
    public int panelTimer;
    public Widget2 subMenuButton1;
    public Widget2 subMenuButton2;
    public Widget2 subMenuButton3;
    public Widget2 battleClearBar;
    public Widget2 versusLeftButton;
    public Widget2 versusRightButton;
    public ItemMenu attackItemSpr;
    public boolean exitConfirmShowing;
    public LevelScreen effect1;
    public int damageTotal;
    public int tickCount;
    public boolean isAttributeInfo;
    public int waitCounter;
    public Widget2 cancelButton;
    public Widget2 firstTabButton;
    public Widget2 bottomPanel;
    public Widget2 secondTabButton;
    public Widget2 thirdTabButton;
    public Widget2 fourthTabButton;
    public Widget2 fifthTabButton;
    public Widget2 sixthTabButton;
    public int blinkCounter;
    public boolean extraFlag;
    public Animation cursorMarker;
    public MessageBox dialogBox = new MessageBox();
    public TextBox overlay = new TextBox();
    public Header dialogState = new Header();
    public ShapeAnimator rangeState = new ShapeAnimator();
    public HitBox marker;
    public HudPanels cardPainter = new HudPanels();
    public Button frameSprite;
    public TextBox descBox;
    public TextBox textStyle;
    public int extraIndex;
    public int extraValue;
    public boolean isDragging;
    public boolean isAwaitingMenu;
    public int turnIndex;
    public int actionCount;
    public boolean isAnimating;
    public int lastTouchIndex;
    public ValueHolder pendingEvent;
    public StageEvent attackRange2 = new StageEvent(0);
    public Squad effectOwner;
    public int nextState;
    public int currentRound;
    public int animTicks;
    public int canMoveTo;
    public int frameDelay;
    public Button infoButton;
    public SpriteState spriteState = new SpriteState();
    public int[] touchStart = new int[2];
    public int[] touchEnd = new int[2];
    public int[] touchDelta = new int[2];
    public FixedLength stepQueue = new FixedLength(20);
    public FixedLength confirmQueue = new FixedLength(10);
    public int moveSpeed;
    public int scoreValue;
    public int bonusValue;
    // デバッグメニュー
    public static ItemList debugPanel;
    // デバッグ用の数値入力
    public static InfoLabel characterIdLabel;
    public static InfoLabel fontLarge;
    public static InfoLabel attackButton2;
    public static InfoLabel fontMedium;
    public static InfoLabel aiLabel;
    // 1フレームの待ち時間
    public int cursorX;
    public ItemList attackPanel;
    public Widget2 attackPromptLabel;
    public ItemList commandMenu;
    public HitBox helpButton;
    public int lastIndex;
    public int turnCount;
    public CenteredIcon cameraQueue = new CenteredIcon();
    public int drawOffset;
    public ValueHolder animationQueue;
    public AttackAnimator animator2;
    public int cursorFrame;
    public EffectLayer resultBanner;
    public Widget2 buttonG;
    public Widget2 buttonI;
    public Widget2 buttonJ;
    public Widget2 buttonK;
    public Widget2 buttonL;
    public HitBox expBar;
    public HitBox itemButton2;
    public IndexCursor cursorFrame2;
    public int[] selectedPos = new int[2];
    public FadingIcon headerBar = new FadingIcon();
    public InfoPanel deployQueue = new InfoPanel();
    public HitBox cancelBtn;
    public int mapWidth;
    public BattleState cursorUnit;
    public int attackCount;
    public int lastKeyCode;
    public int endIndex;
    public ResultPanel commandPanel = new ResultPanel(2);
    public int autoTimer;
    public int cameraZoom;
    public ValueHolder valueHolder;
    public FixedLength gateQueue = new FixedLength(10);
    public static InfoLabel firstInfoLabel;
    public static InfoLabel secondInfoLabel;
    public static InfoLabel thirdInfoLabel;
    public int mode;
    public boolean isShowSeletedReady;
    public int hoveredUnitIndex;
    public int phase;
    public int lastTappedIndex;
    public int lastUnitIndex;
    public int currentUnitIndex;
    public int exchangeDirection;
    public int counter;
    public boolean pendingTap;
    public boolean pendingDrag;
    public boolean active;
    public SelectionMenu itemSelector;
    public int highlightColumn;
    public int highlightRow;
    public ItemList secondaryList;
    public boolean confirmPressed;
    public int stateParam;
    public int state;
    public int turn;
    public StageEvent eventAction;
    public int rangeType;
    public StageEvent effectAction;
    public int modeParam;
    public int stepCount;
    public int frameCount;
    public boolean pendingFlag;
    public Widget2 optionButton;
    public ItemList primaryList;
    public CenteredIcon period2 = new CenteredIcon();
    public int[] lastSelectedCell = new int[2];
    public int lastSelection;
    public int tornado;
    public int lastCol;
    public Widget2 mapContainer;
    public int startX;
    public int startY;

    static {
        int contentX = IconPainter.offsetX;
        int contentY = IconPainter.offsetY;
    }

    public BattleScreen() {
        fadeLevel = 0;
        leftArrowButton = new HitBox();
        HitBox leftArrow = leftArrowButton;
        leftArrow.width = 30;
        leftArrow.height = 30;
        // Both arrow buttons share this y; their x is where paintBoard draws the arrows (the
        // right one mirrored, ending at x 360).
        leftArrow.y = IconPainter.offsetY + 10 + 30;
        leftArrow.x = IconPainter.offsetX + 20;
        this.rightArrowButton = new HitBox();
        HitBox rightArrow = this.rightArrowButton;
        rightArrow.width = 30;
        rightArrow.height = 30;
        rightArrow.y = IconPainter.offsetY + 10 + 30;
        rightArrow.x = IconPainter.offsetX + 330;
        infoPanel = new InfoPanel();
        progressPanel = new ProgressPanel();
        reelPanel = new ReelPanel();
        hintBox = new TextBox(GameText.emptyText, 0, IconPainter.offsetX + 110 + 5, IconPainter.offsetY + 110, 250, 90);
        TextBox hint = hintBox;
        hint.align = 2;
        hint.layout();
        dialogBox = new MessageBox();
        dialogBox.reset();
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
        leftArrowButton = new HitBox();
        HitBox leftArrow = leftArrowButton;
        leftArrow.width = 30;
        leftArrow.height = 30;
        leftArrow.y = IconPainter.offsetY + 10 + 30;
        leftArrow.x = IconPainter.offsetX + 20;
        this.rightArrowButton = new HitBox();
        HitBox rightArrow = this.rightArrowButton;
        rightArrow.width = 30;
        rightArrow.height = 30;
        rightArrow.y = IconPainter.offsetY + 10 + 30;
        rightArrow.x = IconPainter.offsetX + 330;
        infoPanel = new InfoPanel();
        progressPanel = new ProgressPanel();
        reelPanel = new ReelPanel();
        hintBox = new TextBox(GameText.emptyText, 0, IconPainter.offsetX + 110 + 5, IconPainter.offsetY + 110, 250, 90);
        TextBox hint = hintBox;
        hint.align = 2;
        hint.layout();
        dialogBox = new MessageBox();
        dialogBox.reset();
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
                int dist = Geometry.classifyDistance(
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

    public int[] getCursorTile() {
        return cursorPos;
    }

    public GameCharList getUnits() {
        return unitCache;
    }

    public int previousState() {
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
        return cursorPos[0] * GameText.tileSize - touchTracker.position.x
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
                    cancelMove2();
                }
            }
        }
    }

    /**
     * The menu is filled from the current animation list with no speaker, before state 51 is
     * entered. The view is then moved to the active unit, if there is one.
     */
    public void showUnitInfo() {
        actionMenu.setup(group.getMarkers(), group.getLabels(), group.getCountValues(), group.getNotes(), group.getPointIds(), null, 0, 0);
        handleKey(51);

        if (activeUnit != null) {
            saveTouchOrigin(activeUnit.position[0], activeUnit.position[1], 3);
        }
    }

    // Runs the next command of the current script; when the script is done,
    // continues with the action stored in the nextState field.
    public void processScriptCommand() {
        group = animationQueue.next();
        StageEvent current = group;
        int nextState;
        if (current == null) {
            cursorUnit.removeActor(animationQueue);
            animationQueue = null;
            int endAction = this.nextState;
            // End action 65 follows the exit event after the VICTORY banner: the stage ends here.
            if (endAction == 65) {
                nextStage();
                return;
            }
            int state = 67;
            // End action 67 hides the event overlay and flushes the display before entering state
            // 67, so the overlay is not drawn over the new state.
            if (endAction == 67) {
                period2.reset();
                period2.flipped = false;
                GameLoop.drawFrame();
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
                        Squad scriptUnit = animationQueue.value;
                        int classId;
                        String name;
                        int id;
                        // A script with no unit gives the dialog no name, and 0 for both id and
                        // class.
                        if (scriptUnit != null) {
                            ItemRecord stats = scriptUnit.data;
                            name = stats.name;
                            id = stats.id;
                            classId = stats.level;
                        } else {
                            name = null;
                            id = 0;
                            classId = 0;
                        }
                        actionMenu.setup(group.getMarkers(), group.getLabels(), group.getCountValues(), group.getNotes(), group.getPointIds(), name, id, classId);
                        nextState = 51;
                        break;
                    }
                case 2:
                    {
                        Squad unit = createSprite(current.getColumn(), true);
                        int[] skillIds = group.getTileIds();
                        for (int i = 0; i < skillIds.length; i++) {
                            unit.addSlot(new Skill(skillIds[i]));
                        }
                        Platform.growthTable.setLevelStats(unit, group.getRow());
                        GameState.getInstance().actors.addElement(unit);
                        int[] position = group.getSize();
                        moveSpriteTo(unit, position[0], position[1], true);
                        unitCache.add(unit);
                        // A position of (−1, −1) means the unit is created and registered but not
                        // shown on the map. Focus is cleared and state 71 follows. Any other
                        // position pans the view to the new unit and returns without a further
                        // state change.
                        if (position[0] == -1 && position[1] == -1) {
                            infoPanel.clearTarget();
                            infoPanel.target = null;
                            nextState = 71;
                            break;
                        }
                        infoPanel.reset();
                        infoPanel.target = unit;
                        handleKey(78);
                        col = position[0];
                        row = position[1];
                        saveTouchOrigin(col, row, 3);
                        return;
                    }
                case 3:
                    {
                        messageState.show();
                        ListPanel currentNotice = messageState;
                        StageEvent textCommand = attackRange2 = group;
                        currentNotice.setData(textCommand.getGroupA(), textCommand.getGroupB());
                        nextState = 77;
                        break;
                    }
                case 5:
                    handleKey(76);
                    hintBox.setText(group.getName());
                    return;
                case 6:
                    {
                        // Every cached unit whose id matches a listed id is flagged. Duplicate ids
                        // in the list, or several units sharing an id, are all covered by the full
                        // nested scan.
                        int[] flaggedIds = current.getFlags();
                        int length = flaggedIds.length;
                        for (int i = 0; i < length; i++) {
                            int j = 0;
                            while (true) {
                                GameCharList units = unitCache;
                                if (j >= units.size) {
                                    break;
                                }
                                Squad unit = units.getAt(j);
                                if (unit.data.id == flaggedIds[i]) {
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
                        ListPanel currentNotice = messageState;
                        attackRange2 = group;
                        int value = group.getState();
                        currentNotice.clear();
                        // The numeric value is shown as plain text in the notice, after state 79
                        // has been entered.
                        currentNotice.title = String.valueOf(value);
                        messageState.show();
                        return;
                    }
                case 9:
                    {
                        Squad unit = createSprite(current.getColumn(), true);
                        String name = group.label;
                        if (name != null) {
                            unit.data.name = name;
                        }
                        StageEvent spawnCommand = group;
                        int classId = spawnCommand.level;
                        // A class id of 0 keeps the unit's own class. The elite flag is only read
                        // when a class is given, and only the exact string "1" counts as elite.
                        if (classId != 0) {
                            ItemRecord stats = unit.data;
                            stats.level = classId;
                            stats.alive = spawnCommand.tag.equals("1");
                        }
                        int[] skillIds = group.getTileIds();
                        for (int i = 0; i < skillIds.length; i++) {
                            unit.addSlot(new Skill(skillIds[i]));
                        }
                        Platform.growthTable.setLevelStats(unit, group.getRow());
                        unit.guest = true;
                        int[] position = group.getSize();
                        moveSpriteTo(unit, position[0], position[1], true);
                        unitCache.add(unit);
                        // Unlike the spawn command above, this one pans to the unit when both
                        // coordinates differ from −1. It never issues state 71.
                        if (position[0] != -1 && position[1] != -1) {
                            infoPanel.reset();
                            infoPanel.target = unit;
                            handleKey(78);
                            col = position[0];
                            row = position[1];
                            saveTouchOrigin(col, row, 3);
                            return;
                        }
                        return;
                    }
                case 10:
                    hasChanged = current.isEnabled();
                    return;
                case 11:
                    spawnGroup(current.getTarget(), true);
                    return;
                case 12:
                    {
                        int[] rewards = current.getExtraIds();
                        // A failure to open the reward screen is printed and the script simply
                        // continues from its next call.
                        try {
                            GameLoop.runStates(new TutorialScreen(rewards));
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
            GameLoop.runStates(new GameScene(getSelectedUnit2(), (target = exchangeIndex) != -1 ? unitCache.getAt(target) : null));
            GameMain.settings.setListener(this);
            TouchTracker controller = GameMain.settings;
            GameLoop.gameCanvas.touchHandler = controller;
            if (GameScene.swapped) {
                finishAction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openPartyScreen() {
        try {
            GameLoop.runStates(new SelectionScreen(this, GameState.getInstance().actors, cursorUnit));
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
        commandPanel.reset();
        handleKey(45);
        GameLoop.gameCanvas.touchHandler = null;
        ResourceManager.getInstance().getTile(74).play(1);
    }

    public void resetWaitingUnits() {
        int count = unitCache.size;
        for (int i = 0; i < count; i++) {
            Squad unit = unitCache.getAt(i);
            // Only units in state 7 are returned to state 1. Units in any other state keep it.
            if (unit.getStatus() == 7) {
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

        touchTracker.position.x = 0;
        touchTracker.position.y = 0;
    }

    public void startPlayerPhase() {
        GameLoop.gameCanvas.touchHandler = GameMain.settings;
        hoverIndex2 = -1;
        resetHighlights();
        resetWaitingUnits();
        int state;
        // The turn banner is shown, through state 10, only when applyBuffs returns true. Otherwise
        // the game goes straight to state 5.
        if (applyBuffs(true)) {
            resultBanner.reset();
            state = 10;
        } else {
            state = 5;
        }
        handleKey(state);
        attackButton.visible = false;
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
            if (unit.getStatus() != 9) {
                unit.setState(14);
            }
            int id = unit.data.id;
            int j = 0;
            while (true) {
                GameCharList units = unitCache;
                if (j >= units.size) {
                    break;
                }
                if (units.getAt(j).data.id == id) {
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
        int bonus = healer.data.getPower() * Balance.healPercent / 100;
        int amount = Platform.table.getHp(healer.getSelected().skillId) + bonus;
        rangeState.resetOffsets();
        headerBar.reset();
        FadingIcon effect = headerBar;
        int classId = healer.data.level;
        effect.value = amount;
        effect.iconId = classId;
        // A missing or failing sound is printed and ignored, so the heal still happens.
        try {
            Geometry.playSound(68, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The target's tile is copied into targetPosB for the effect. It is copied rather than
        // shared, so a later move of the target does not shift the effect.
        int[] healPos = targetPosB;
        int[] targetPos = target.position;
        healPos[0] = targetPos[0];
        healPos[1] = targetPos[1];
        ItemRecord stats = target.data;
        int newHp = stats.exp + amount;
        int maxHp = stats.hp;
        // Healing never pushes HP above maxHp. For example, hp 25 + 10 with a max of 30 gives 30.
        int hp = newHp <= maxHp ? newHp : maxHp;
        target.data.exp = hp;
    }

    public void saveCursorPos() {
        savedCursorPos[0] = cursorPos[0];
        savedCursorPos[1] = cursorPos[1];
    }

	public void applyMoveState() {

		Squad selUnit = getSelectedUnit2();
		// The unit's level mirrors moveCount here; resetPosition sets both back to 0.
		selUnit.level = moveCount;
		boolean needEx = false;
		Skill[] ss = selUnit.slots;
		// Stops at the first kind-6 skill that is not maxed. One such skill is enough to offer the
		// exchange branch.
		loop:
		for (int i = 0; i < selUnit.count; i++) {

			int type = Platform.table.kindOf(ss[i].skillId);

			if (type == 6) {
				if (!ss[i].isMaxed()) {

					needEx = true;
					break loop;
				}
			}
		}
		if (needEx && selectNextPiece(selUnit, true, true)) {
			boolean needSlKill = !checkMoveEnd(true, true);
			if (needSlKill) {
				if (hasAdjacentPiece(selUnit, false)) {

					if (!selUnit.facingLeft) {

						pitBlock.selectedRow = 0;
						arrowPanel.clearItems();
						arrowPanel.addItem(downButton);
						arrowPanel.addItem(equipButton);
						arrowPanel.addItem(buttonM);
						arrowPanel.addItem(itemButton);
						arrowPanel.addItem(background);
						handleKey(63);
					} else {
						captureMenu.selectedRow = 0;
						arrowPanel.clearItems();
						arrowPanel.addItem(downButton);
						arrowPanel.addItem(equipButton);
						arrowPanel.addItem(itemButton);
						arrowPanel.addItem(background);
						handleKey(61);
					}

				} else {
					arrowPanel.clearItems();
					arrowPanel.addItem(downButton);
					arrowPanel.addItem(equipButton);
					arrowPanel.addItem(itemButton);
					arrowPanel.addItem(background);
					handleKey(61);
				}
			} else {

				boolean needBatEnd = hasAdjacentPiece(selUnit, false);
				if (!needBatEnd) {
					centerBlock.selectedRow = 0;
					arrowPanel.clearItems();
					arrowPanel.addItem(blueSprite);
					arrowPanel.addItem(downButton);
					arrowPanel.addItem(equipButton);
					arrowPanel.addItem(itemButton);
					arrowPanel.addItem(background);
					handleKey(62);
				} else if (!selUnit.facingLeft) {
					attackMenu.selectedRow = 0;
					arrowPanel.clearItems();
					arrowPanel.addItem(blueSprite);
					arrowPanel.addItem(downButton);
					arrowPanel.addItem(equipButton);
					arrowPanel.addItem(buttonM);
					arrowPanel.addItem(itemButton);
					arrowPanel.addItem(background);
					handleKey(64);
				} else {
					atkLabel.selectedRow = 0;
					arrowPanel.clearItems();
					arrowPanel.addItem(blueSprite);
					arrowPanel.addItem(equipButton);
					arrowPanel.addItem(itemButton);
					arrowPanel.addItem(background);
					handleKey(62);
				}

			}
		} else {
			boolean needTurnEnd = checkMoveEnd(true, true);
			if (!needTurnEnd) {
				if (hasAdjacentPiece(selUnit, false) && !selUnit.facingLeft) {
					bottomRightBlock.selectedRow = 0;
					arrowPanel.clearItems();
					arrowPanel.addItem(itemButton);
					arrowPanel.addItem(equipButton);
					arrowPanel.addItem(buttonM);
					arrowPanel.addItem(background);
					handleKey(56);
				} else {
					bottomLeftBlock.selectedRow = 0;
					arrowPanel.clearItems();
					arrowPanel.addItem(itemButton);
					arrowPanel.addItem(equipButton);
					arrowPanel.addItem(background);
					handleKey(16);
				}
			} else {
				if (hasAdjacentPiece(selUnit, false) && !selUnit.facingLeft) {
					dropMenu.selectedRow = 0;
					arrowPanel.clearItems();
					arrowPanel.addItem(blueSprite);
					arrowPanel.addItem(equipButton);
					arrowPanel.addItem(buttonM);
					arrowPanel.addItem(itemButton);
					arrowPanel.addItem(background);
					handleKey(58);
				} else {
					atkLabel.selectedRow = 0;
					arrowPanel.clearItems();
					arrowPanel.addItem(blueSprite);
					arrowPanel.addItem(equipButton);
					arrowPanel.addItem(itemButton);
					arrowPanel.addItem(background);
					handleKey(18);
				}
			}
		}

		// Both cycling indices go back to -1 so the next target search starts fresh from the
		// cache.
		exchangeIndex = -1;
		hoverIndex2 = -1;

	}

	/**
	 * Only units on the side whose turn it is are updated: equipped units on the human turn, the
	 * others otherwise. Ready units gain power in exp, capped at hp. For example, hp 10, exp 8 and
	 * power 5 give exp 10.
	 */
	public final void clampSprites() {
		int cnt = unitCache.size;
		for (int i = 0; i < cnt; i++) {
			Squad unit = unitCache.getAt(i);
			if ((!isHumanTurn && unit.data.equipped) || (isHumanTurn && !unit.data.equipped))
				continue;
			if (unit.ready) {
				unit.data.exp = Math.min(unit.data.hp, unit.data.exp + unit.power);
			}
		}
	}

	public void resetPosition() {
		Squad selUnit = getSelectedUnit2();
		// The offset is in pixels (cell times tile size) and the position is in cells; both must
		// agree or the sprite draws away from its logical cell.
		selUnit.setOffset(cachedCoords[0] * GameText.tileSize, cachedCoords[1] * GameText.tileSize);
		selUnit = getSelectedUnit2();
		selUnit.setPosition(cachedCoords[0], cachedCoords[1]);
		cursorPos[0] = cachedCoords[0];
		cursorPos[1] = cachedCoords[1];
		// Reordered after the move, because the sorted order depends on position.
		unitCache.rebuildSorted();
		// Clears the move count and the unit's level together, undoing the value applyMoveState
		// copied into level.
		moveCount = 0;
		selUnit = getSelectedUnit2();
		selUnit.level = 0;
	}

	public void beginTouchMove() {
		actionQueue.active = true;
		actionQueue.expanded = true;
		actionQueue.reset();
		int rightBanner = game.getOtherUnit().data.tier;
		int leftBanner = game.getFrontUnit().data.tier;
		// The slots are crossed on purpose: the left slot shows the other unit's tier and the
		// right slot shows the front unit's.
		actionQueue.leftSlot = rightBanner;
		actionQueue.rightSlot = leftBanner;
		actionQueue.loadImage(actionQueue.leftSlot);
		actionQueue.loadImage(actionQueue.rightSlot);
		handleKey(47);
	}

	/**
	 * Returns the index of the unit at the given offset from unit's cell only if it is on the same
	 * side and has tag 11; otherwise it returns -1.
	 */
	public final int findSpriteAt(Squad unit, int offX, int offY) {
		int cX = unit.position[0] + offX;
		int cY = unit.position[1] + offY;
		int index = findUnitIndex(cX, cY);
		if (index == -1) return -1;
		boolean take = (unit.data.equipped && unitCache.getAt(index).data.equipped)
				|| (!unit.data.equipped && !unitCache.getAt(index).data.equipped);
		if (!take || !getUnit(index).hasTag(11)) return -1;
		return index;
	}

	/// Returns the index of the nearest other unit whose equipped flag equals forg.
	public int findNearestSprite(Squad comp, boolean forg) {
		int id = 0;
		int MD = 256;
		int temp = 256;
		int cnt = unitCache.size;
		int[] pos = comp.position;
		for (int i = 0; i < cnt; i++) {
			Squad unit = unitCache.getAt(i);
			if (forg) {
				if (unit == comp || unit.data.equipped == false) continue;
				MD = Geometry.classifyDistance(pos[1], unit.position[1], Math.abs(pos[0] - unit.position[0]));
			} else {
				if (unit == comp || unit.data.equipped == true) continue;
				MD = Geometry.classifyDistance(pos[1], unit.position[1], Math.abs(pos[0] - unit.position[0]));
			}
			if (MD < temp) {
				temp = MD;
				id = i;
			} else {
				continue;
			}
		}
		return id;
	}

	/**
	 * Steps through unitCache from a start index, forward when trigger is set and backward
	 * otherwise, wrapping at both ends. It returns the first equipped unit that comp can target
	 * with exp below hp, or -1 after one full lap with no hit.
	 */
	public int findNextSprite(Squad comp, boolean forg, boolean trigger) {
		int id = 0;
		boolean CC;
		int cnt = unitCache.size;

		// The cache can shrink between calls, so a stale exchangeIndex past the end is reset to -1
		// before it is used as a start.
		if (exchangeIndex >= cnt) exchangeIndex = -1;

		if (forg) {
			id = findNearestSprite(comp, true);
			// Starts one step before the nearest unit so that a forward step lands on it first.
			id--;
		} else {
			id = exchangeIndex;
		}

		for (int k = 0; k < cnt; k++) {
			if (trigger) {
				id++;
				if (id == cnt) id = 0;
			} else {
				id--;
				if (id == -1) id = cnt - 1;
			}

			if (!unitCache.getAt(id).data.equipped) continue;

			// A unit whose exp already equals hp is skipped, since clampSprites never raises exp
			// past hp.
			if (unitCache.getAt(id).data.exp == unitCache.getAt(id).data.hp) continue;

			int[] pos = unitCache.getAt(id).position;
			CC = comp.hasTargetAt(pos[0], pos[1], true);

			if (!CC) {
				continue;
			} else {
				int[] tpos = targetPosB;
				if (tpos[0] == pos[0] && tpos[1] == pos[1] && id == exchangeIndex) {
				}
				return id;
			}
		}
		return -1;
	}

	/**
	 * Cycles like findNextSprite, but over units on the side opposite the selected unit, and
	 * checks them with hasTargetAt(..., false).
	 */
	public int findNextSpriteInRange(boolean forg, boolean trigger) {
		int id = 0;
		boolean CC;
		int cnt = unitCache.size;
		Squad comp = getSelectedUnit2();
		boolean man = comp.data.equipped;
		if (hoverIndex2 >= cnt) hoverIndex2 = -1;

		int start = hoverIndex2;
		if (forg) {
			start = findNearestSprite(comp, !man);
			// Starts one step before the nearest opposing unit so that a forward step visits it
			// first.
			id = start - 1;
		} else {
			id = start;
		}

		for (int k = 0; k < cnt; k++) {
			if (trigger) {
				id++;
				if (id == cnt) id = 0;
			} else {
				id--;
				if (id == -1) id = cnt - 1;
			}
			Squad myComp = unitCache.getAt(id);
			if ((man == false && myComp.data.equipped == false) || (man == true && myComp.data.equipped == true)) continue;
			int[] pos = myComp.position;
			CC = comp.hasTargetAt(pos[0], pos[1], false);

			if (!CC) {
				continue;
			} else {
				if (targetPosA[0] == pos[0] && targetPosA[1] == pos[1] && start == id) {
				}
				return id;
			}
		}
		return -1;
	}

	public Squad createSprite(int levelID, boolean forg) {

		Squad temp = Platform.itemStats.buildRecord(levelID);
		temp.data.equipped = forg;

		int spli = temp.data.level;
		int image_idex = ResourceManager.getInstance().getFlagIndex(spli, true, temp.data.alive);
		int anim_index = IconIds.animationId(spli);
		int sprite_index = IconIds.animationExId(spli);

		try {
			ResourceManager.getInstance().loadImage(image_idex, null);
			ResourceManager.getInstance().loadAnimation(anim_index, null);
			ResourceManager.getInstance().loadAnimationEx(sprite_index, null);
		} catch (Exception E) {

		}

		// Blocks the calling thread until the image is available. Load exceptions are swallowed
		// above, so this wait is the only check that loading worked.
		while (ResourceManager.getInstance().getImage(image_idex) == null) {
			Thread.yield();
		}

		temp.width = temp.height = GameText.tileSize;
		ResourceManager.getInstance().loadComponent(temp, temp.data.alive);
		temp.setState(1);
		return temp;
	}

	public Squad spawnFromSpec(StageData specs, int index) {
		int levelID = specs.time;
		boolean image_idex = specs.enabled;
		Squad temp = Platform.itemStats.buildRecord(levelID);
		ResourceManager.getInstance().loadComponent(temp, image_idex);
		temp.data.alive = image_idex;
		temp.width = temp.height = GameText.tileSize;
		temp.data.equipped = false;
		temp.setState(1);
		temp.unitId = specs.activeLevel;
		// slotIndex is offset by activeLevel. For example, activeLevel 3 and group index 2 give
		// slotIndex 5.
		temp.slotIndex = index + specs.activeLevel;
		temp.data.name = specs.name;
		temp.data.tier = specs.height;

		Platform.growthTable.setLevelStats(temp, specs.width);

		temp.data.buffs = specs.starts;
		temp.data.debuffs = specs.ends;
		temp.rank = specs.layer;

		if (temp.rank == 4) {
			temp.setTarget(specs.position[0], specs.position[1]);
		}
		temp.controller = actionHandler;
		temp.effects = specs.entries;
		temp.events = new Vector<>();
		// selectedIndex is set only when the spec lists tiles, so a unit with no skills keeps its
		// default.
		if (specs.tiles != null) {
			for (int i = 0, cnt = specs.tiles.length; i < cnt; i++) {
				temp.addSlot(new Skill(specs.tiles[i]));
			}
			temp.selectedIndex = 0;
		}
		return temp;
	}

	@Override
	public void onLongPress(int x, int y) {
		Log.d("[TOUCH]", "onLongPress");

		switch (currentState2) {

			case 1:
			case 8:
			case 13: {

				// The press is ignored while any of these buttons is held or animator3 is running.
				if (clickSpr.selected || abilityNavigSpr.selected || attackButton.selected) break;
				if (animator3.isEnabled()) break;
				attacking = true;
				// The dirty flag limits the sound to the first long press until something clears
				// it.
				if (GameMain.sfxEnabled && dirty == false) {
					dirty = true;
					Geometry.playSound(77, 1);
				}
				attackPower = x;
				delayTicks = y;

				// Converts the touch to a cell: scroll plus touch minus the draw offset, divided
				// by the tile size. For example, with a tile size of 32, scroll 64, touch 100 and
				// offset 4 give (64 + 100 - 4) / 32 = cell 5.
				Position admin = touchTracker.position;
				int cellX = (admin.x + x - IconPainter.offsetX) / GameText.tileSize;
				int cellY = (admin.y + y - IconPainter.offsetY) / GameText.tileSize;
				moveCursor(cellX, cellY);
				break;
			}

			case 51:
			case 52:
				attacking = true;
				break;
		}
	}

	/**
	 * All three target markers start at the cursor, so each later search compares against the cell
	 * where targeting began.
	 */
	public void saveTouchOrigin(int cellX, int cellY, int direction) {
		handleKey(53);
		targetPosA[0] = cursorPos[0];
		targetPosA[1] = cursorPos[1];
		targetPosB[0] = cursorPos[0];
		targetPosB[1] = cursorPos[1];
		targetPosC[0] = cursorPos[0];
		targetPosC[1] = cursorPos[1];
		moveDirection = direction;
		lastSelectedCell[0] = cellX;
		lastSelectedCell[1] = cellY;
	}

	/**
	 * Each x and y pair in placements yields one unit, and i / 2 is that unit's index within the
	 * group. An odd-length list would read past the end on its last pair.
	 */
	public void spawnGroup(StageData specs, boolean visible) {
		// placements holds alternating x and y cell coordinates as strings
		Vector placements = specs.levelTokens;
		int size = placements.size();
		for (int i = 0; i < size; i += 2) {
			Squad unit = spawnFromSpec(specs, i / 2);
			int cellX = Integer.parseInt((String) placements.elementAt(i));
			int cellY = Integer.parseInt((String) placements.elementAt(i + 1));
			unit.rank = specs.layer;
			if (unit.rank == 4) {
				unit.setTarget(specs.position[0], specs.position[1]);
			}
			unit.controller = actionHandler;
			moveSpriteTo(unit, cellX, cellY, true);
			if (visible) {
				unit.setState(1);
			} else {
				// Units that are not visible are still placed and cached, only in state 7 instead
				// of 1.
				unit.setState(7);
			}
			unitCache.add(unit);
		}
	}

	public void placeSprite(Squad unit) {
		board.computeDistances(unit, unitCache, Platform.unitTable.getLevel(unit.data.level));
		// The cell a cancelled move returns to (resetPosition).
		cachedCoords[0] = unit.position[0];
		cachedCoords[1] = unit.position[1];
	}

	/**
	 * With findFree set and the cell occupied, this scans the 5x5 area to the right of and below
	 * the cell, column by column. It takes the first cell that is free and not tile 10000 or -62.
	 * If none is found, the unit still goes to the requested cell, even though it is occupied.
	 */
	public void moveSpriteTo(Squad unit, int cellX, int cellY, boolean findFree) {
		if (findFree && findUnitIndex(cellX, cellY) != -1) {
			// cell is taken: look for a free, usable cell in the 5x5 area starting at it
			for (int dx = 0; dx < 5; dx++) {
				for (int dy = 0; dy < 5; dy++) {
					int x = cellX + dx;
					int y = cellY + dy;
					if (board.cellAt(x, y) != 10000 && board.cellAt(x, y) != -62 && findUnitIndex(x, y) == -1) {
						unit.setPosition(x, y);
						unit.setOffset(x * GameText.tileSize, y * GameText.tileSize);
						// The sorted order depends on position, so it is rebuilt after every
						// placement.
						unitCache.rebuildSorted();
						return;
					}
				}
			}
		}
		unit.setPosition(cellX, cellY);
		unit.setOffset(cellX * GameText.tileSize, cellY * GameText.tileSize);
		unitCache.rebuildSorted();
	}

    public void resolveTurn(Squad attacker, Squad defender) {
        this.game.refresh();
        int[] aPos = attacker.position;
        int[] dPos = defender.position;
        if (attacker.data.equipped) {
            // Let the defender equip the usable item that deals the most damage
            Skill[] items = defender.findTargets(aPos[0], aPos[1]);
            int bestItem = -1;
            int bestDamage = 0;
            int atkDmg = 0;
            for (int h = 0; h < items.length; ++h) {
                int itemId = items[h].skillId;
                if (Platform.table.isUsable(defender, items[h].slot)) {
                    // selectedIndex is set before setup and calculate so that the simulated battle
                    // uses this item. The final choice is written after the loop.
                    defender.selectedIndex = items[h].slot;
                    System.out.println(Geometry.newBuilder("[EquipItem]").append(Platform.table.getName(defender.getSelected().skillId)).toString());
                    Battle battle = this.game;
                    int aTile = this.board.cellAt(aPos[0], aPos[1]);
                    int[] curPos = defender.position;
                    int dTile = this.board.cellAt(curPos[0], curPos[1]);
                    battle.setupUnits(attacker, aTile, defender, dTile);
                    this.game.refresh();
                    this.game.initBattle();
                    int itemType = Platform.table.kindOf(itemId);
                    // Flag 1 doubles the estimate and flag 2 quadruples it; if both flags are set,
                    // flag 1 takes precedence. Example: 2 hits of 5 damage with flag 2 gives 4 *
                    // 10 = 40.
                    int multiplier = Platform.table.hasSkill(itemId, 1) ? 2 : (Platform.table.hasSkill(itemId, 2) ? 4 : 1);
                    if (itemType == 5) {
                        int hits = this.game.getDefenderHits();
                        // Type 5 is scored with magic damage and types 1 to 4 with physical
                        // damage. Any other type keeps atkDmg from the previous item, because it
                        // is not reset inside the loop.
                        atkDmg = multiplier * (hits * this.game.defHp);
                    } else if (itemType == 1 || itemType == 2 || itemType == 3 || itemType == 4) {
                        int hits = this.game.getDefenderHits();
                        atkDmg = multiplier * (hits * this.game.defDamage);
                    }
                    // Uses <= so that on equal damage the later item in the list wins. A
                    // zero-damage item can still be chosen, so bestItem stays -1 only when nothing
                    // could be equipped.
                    if (bestDamage <= atkDmg) {
                        bestItem = items[h].slot;
                        bestDamage = atkDmg;
                    }
                }
            }
            if (bestItem == -1) {
                bestItem = -1;
            }
            System.out.println("[DEFENCE BEST WEAPON]" + bestItem);
            if (bestItem != -1) {
                defender.selectedIndex = bestItem;
            } else if (bestItem == -1) {
                defender.selectedIndex = -1;
            }
        } else if (defender.getSelected() == null && defender.count > 0) {
            defender.selectedIndex = 0;
        }
        Battle battle = this.game;
        int aTile = this.board.cellAt(aPos[0], aPos[1]);
        int dTile = this.board.cellAt(dPos[0], dPos[1]);
        // Setup runs again with the real positions after the trial runs, so none of the trial
        // state is carried into the actual battle.
        battle.setupUnits(attacker, aTile, defender, dTile);
        this.game.updateFormation(attacker, defender, this);
        Battle battle2 = this.game;
        // Every per-battle flag and counter is cleared before calculate. The multipliers reset to
        // 1 rather than 0, and the weapons reset to -1, meaning none.
        battle2.attackerDefeated = false;
        battle2.defenderDefeated = false;
        battle2.roundIndex = 0;
        battle2.attackerLevelUp = false;
        battle2.defenderLevelUp = false;
        battle2.attackerPursuitUsed = false;
        battle2.defenderPursuitUsed = false;
        battle2.attackerBerserkUsed = false;
        battle2.defenderBerserkUsed = false;
        battle2.attackerToughnessUsed = false;
        battle2.defenderToughnessUsed = false;
        battle2.attackerGuardUsed = false;
        battle2.defenderGuardUsed = false;
        battle2.attackerFocusUsed = false;
        battle2.defenderFocusUsed = false;
        battle2.attackerRallyUsed = false;
        battle2.attackerCounterUsed = false;
        battle2.defenderCounterUsed = false;
        battle2.defenderRallyUsed = false;
        battle2.attackerStunned = false;
        battle2.defenderStunned = false;
        battle2.attackerHealed = 0;
        battle2.attackerDamageDealt = 0;
        battle2.defenderHealed = 0;
        battle2.defenderRecoil = 0;
        battle2.attackerRecoil = 0;
        battle2.defenderDamageDealt = 0;
        battle2.attackerHpLoss = 0;
        battle2.defenderHpLoss = 0;
        battle2.defenderStatus = 0;
        battle2.attackerStatus = 0;
        battle2.attackerExp = 0;
        battle2.attackerAbsorb = 0;
        battle2.defenderExp = 0;
        battle2.defenderAbsorb = 0;
        battle2.attackerLevelUp = false;
        battle2.defenderLevelUp = false;
        battle2.attackerSpeedBonus = 0;
        battle2.defenderSpeedBonus = 0;
        battle2.attackerDefenseBonus = 0;
        battle2.defenderDefenseBonus = 0;
        battle2.attackerAttackBonus = 0;
        battle2.defenderAttackBonus = 0;
        battle2.attackerSpecialCount = 0;
        battle2.defenderSpecialCount = 0;
        battle2.attackerStrikes = 0;
        battle2.defenderStrikes = 0;
        battle2.attackerMultiplier = 1;
        battle2.defenderMultiplier = 1;
        battle2.attackerShield = 0;
        battle2.defenderShield = 0;
        battle2.attackerCounterShown = false;
        battle2.defenderCounterShown = false;
        battle2.attackerPursuitShown = false;
        battle2.defenderPursuitShown = false;
        battle2.attackerToughnessShown = false;
        battle2.defenderToughnessShown = false;
        battle2.attackerFocusShown = false;
        battle2.defenderFocusShown = false;
        battle2.attackerBerserkShown = false;
        battle2.defenderBerserkShown = false;
        battle2.attackerSkillIdx = -1;
        battle2.defenderIdx = -1;
        battle2.refresh();
        battle2.initBattle();
        // Speeds are copied into locals and consumed during ordering, leaving the battle's own
        // speed values unchanged.
        int atkSpeed = battle2.atkRowPos;
        int defSpeed = battle2.defPosX;
        // Defaults to the attacker striking first; the defender goes first only when both sides
        // have a weapon and the defender has tag 13 while the attacker lacks it.
        boolean attackerFirst = !(battle2.defenderIdx != -1 && battle2.attackerTarget.hasTag(13) && battle2.attackerSkillIdx != -1 && !battle2.attackerUnit.hasTag(13));
        // These are only snapshots; the ordering loop decrements battle2.attackerStrikes and
        // battle2.defenderStrikes themselves, so after this block those fields no longer hold the
        // strike counts.
        int atkStrikes = battle2.attackerStrikes;
        int defStrikes = battle2.defenderStrikes;
        int total = atkStrikes + defStrikes;
        // Strike order: true entries are attacker strikes; specialStrikes marks the strikes that trigger specials
        battle2.roundAttackFlags = new boolean[total];
        battle2.specialStrikes = new boolean[total];
        // When either side has no strikes, the order is trivial and speed is not consulted.
        if (atkStrikes == 0) {
            for (int strike = 0; strike < total; ++strike) {
                battle2.roundAttackFlags[strike] = false;
            }
        } else if (defStrikes == 0) {
            for (int strike = 0; strike < total; ++strike) {
                battle2.roundAttackFlags[strike] = true;
                if (battle2.attackerSpecialCount != 0) {
                    if (battle2.attackerUnit.hasTag(19) && battle2.attackerUnit.level == 0) {
                        // With no defender strikes, strike indexes count the attacker's strikes
                        // directly. Example: total 4 with special count 1 marks only index 3
                        // normally, and indexes 2 and 3 under tag 19 at level 0.
                        if (total - battle2.attackerSpecialCount <= strike + 1) {
                            battle2.specialStrikes[strike] = true;
                        }
                    } else if (total - battle2.attackerSpecialCount <= strike) {
                        battle2.specialStrikes[strike] = true;
                    }
                } else if (battle2.attackerUnit.hasTag(19) && battle2.attackerUnit.level == 0) {
                    // With no special count, tag 19 at level 0 still marks the final strike as
                    // special.
                    battle2.specialStrikes[total - 1] = true;
                }
            }
        } else {
            // Interleaves strikes until all total slots are filled. The first strike goes to the
            // side chosen by attackerFirst, and after that the side with the higher remaining
            // speed strikes next. Each strike costs that side Config.stepSize of speed, so a
            // faster unit can strike twice in a row before the slower one gets a turn.
            int strike = 0;
            do {
                if (strike == 0) {
                    if (attackerFirst) {
                        if (battle2.attackerStrikes > 0) {
                            battle2.attackerStrikes--;
                            battle2.roundAttackFlags[strike] = true;
                            if (battle2.attackerSpecialCount != 0) {
                                if (battle2.attackerUnit.hasTag(19) && battle2.attackerUnit.level == 0) {
                                    // Tag 19 at level 0 uses <= instead of <, so one extra strike
                                    // counts as special. Example: with 3 strikes and special count
                                    // 1, the later two strikes are marked instead of only the last
                                    // one.
                                    if (battle2.attackerStrikes <= battle2.attackerSpecialCount) {
                                        battle2.specialStrikes[strike] = true;
                                    }
                                } else if (battle2.attackerStrikes < battle2.attackerSpecialCount) {
                                    battle2.specialStrikes[strike] = true;
                                }
                            }
                            atkSpeed -= Config.stepSize;
                            strike++;
                        }
                    } else if (battle2.defenderStrikes > 0) {
                        battle2.defenderStrikes--;
                        battle2.roundAttackFlags[strike] = false;
                        if (battle2.defenderSpecialCount != 0) {
                            if (battle2.attackerTarget.hasTag(19) && battle2.attackerTarget.level == 0) {
                                if (battle2.defenderStrikes <= battle2.defenderSpecialCount) {
                                    battle2.specialStrikes[strike] = true;
                                }
                            } else if (battle2.defenderStrikes < battle2.defenderSpecialCount) {
                                battle2.specialStrikes[strike] = true;
                            }
                        }
                        defSpeed -= Config.stepSize;
                        strike++;
                    }
                } else {
                    // next is 1 for an attacker strike and -1 for a defender strike. It is 0 when
                    // speeds are equal and both sides still have strikes; in that case no slot is
                    // filled this pass, and only the side that struck last loses Config.stepSize,
                    // which breaks the tie on the next pass.
                    int next;
                    if (battle2.attackerStrikes >= 1) {
                        if (battle2.defenderStrikes < 1 || atkSpeed > defSpeed) {
                            next = 1;
                        } else if (atkSpeed >= defSpeed) {
                            next = 0;
                        } else {
                            next = -1;
                        }
                    } else {
                        next = -1;
                    }
                    if (next != 1) {
                        if (next == -1) {
                            if (battle2.defenderStrikes > 0) {
                                battle2.defenderStrikes--;
                                battle2.roundAttackFlags[strike] = false;
                                if (battle2.defenderSpecialCount != 0) {
                                    if (battle2.attackerTarget.hasTag(19) && battle2.attackerTarget.level == 0) {
                                        if (battle2.defenderStrikes <= battle2.defenderSpecialCount) {
                                            battle2.specialStrikes[strike] = true;
                                        }
                                    } else if (battle2.defenderStrikes < battle2.defenderSpecialCount) {
                                        battle2.specialStrikes[strike] = true;
                                    }
                                }
                                strike++;
                            }
                            // Speed drops even when the defender has no strikes left, so the loop
                            // keeps moving toward giving the attacker its remaining strikes
                            // instead of spinning at equal values.
                            defSpeed -= Config.stepSize;
                        } else if (battle2.roundAttackFlags[strike - 1]) {
                            atkSpeed -= Config.stepSize;
                        } else {
                            defSpeed -= Config.stepSize;
                        }
                    } else {
                        if (battle2.attackerStrikes > 0) {
                            battle2.attackerStrikes--;
                            battle2.roundAttackFlags[strike] = true;
                            if (battle2.attackerSpecialCount != 0) {
                                if (battle2.attackerUnit.hasTag(19) && battle2.attackerUnit.level == 0) {
                                    if (battle2.attackerStrikes <= battle2.attackerSpecialCount) {
                                        battle2.specialStrikes[strike] = true;
                                    }
                                } else if (battle2.attackerStrikes < battle2.attackerSpecialCount) {
                                    battle2.specialStrikes[strike] = true;
                                }
                            }
                            strike++;
                        }
                        atkSpeed -= Config.stepSize;
                    }
                }
                // attackerStrikes is pushed to -1 once it reaches 0, so this block runs only once.
                // With tag 19 at level 0, the most recent strike is then marked as special.
                if (battle2.attackerStrikes == 0) {
                    battle2.attackerStrikes--;
                    if (battle2.attackerUnit.hasTag(19) && battle2.attackerUnit.level == 0) {
                        battle2.specialStrikes[strike - 1] = true;
                    }
                }
            } while (strike != total);
        }
        Squad atkUnit = battle2.attackerUnit;
        ItemRecord atkProps = atkUnit.data;
        ItemRecord defProps = battle2.attackerTarget.data;
        // Triggers at or below half max HP (maxHp >> 1, so 7 of 15 qualifies). It applies at most
        // once per battle because of the Used flag, and hit rate is capped at 100.
        if (atkUnit.hasTag(14) && !battle2.attackerBerserkUsed && atkProps.exp <= atkProps.hp >> 1) {
            System.out.println("[\u653b\u64ca\u65b9]\u6280\u80fd<<\u66b4\u8d70>>\u767c\u52d5");
            battle2.atkSpeed += Config.berserkBonus;
            if (battle2.atkSpeed > 100) {
                battle2.atkSpeed = 100;
            }
            battle2.attackerBerserkUsed = true;
            battle2.attackerBerserkShown = true;
        }
        if (battle2.attackerUnit.hasTag(15) && !battle2.attackerToughnessUsed && atkProps.exp <= atkProps.hp >> 1) {
            System.out.println("[\u653b\u64ca\u65b9]\u6280\u80fd<<\u97cc\u6027>>\u767c\u52d5");
            battle2.atkDefense += Config.toughnessBonus;
            // Lowers the opposing side's damage by Config.damageCut, floored at 0, while raising
            // this side's defense.
            int k = battle2.defDamage - Config.toughnessPenalty;
            battle2.defDamage = k < 0 ? 0 : k;
            battle2.atkPosition += Config.toughnessBonus;
            k = battle2.defHp - Config.toughnessPenalty;
            battle2.defHp = k < 0 ? 0 : k;
            battle2.attackerToughnessUsed = true;
            battle2.attackerToughnessShown = true;
        }
        System.out.println("[CHECK]002");
        if (battle2.attackerTarget.hasTag(14) && !battle2.defenderBerserkUsed && defProps.exp <= defProps.hp >> 1) {
            System.out.println("[\u9632\u5b88\u65b9]\u6280\u80fd<<\u66b4\u8d70>>\u767c\u52d5");
            battle2.defHitRate += Config.berserkBonus;
            if (battle2.defHitRate > 100) {
                battle2.defHitRate = 100;
            }
            battle2.defenderBerserkUsed = true;
            battle2.defenderBerserkShown = true;
        }
        if (battle2.attackerTarget.hasTag(15) && !battle2.defenderToughnessUsed && defProps.exp <= defProps.hp >> 1) {
            System.out.println("[\u9632\u5b88\u65b9]\u6280\u80fd<<\u97cc\u6027>>\u767c\u52d5");
            battle2.defBaseDefValue += Config.toughnessBonus;
            int k = battle2.atkMaxDefense - Config.toughnessPenalty;
            battle2.atkMaxDefense = k < 0 ? 0 : k;
            battle2.defBaseAtk += Config.toughnessBonus;
            k = battle2.atkHpRemain - Config.toughnessPenalty;
            battle2.atkHpRemain = k < 0 ? 0 : k;
            battle2.defenderToughnessUsed = true;
            battle2.defenderToughnessShown = true;
        }
    }

    @Override
    public void onPaint(Graphics g) {
        // Painting is skipped entirely while currentState2 is 82.
        if (this.currentState2 != 82) {
            SpriteState t = this.touchTracker;
            int cx = t.getX();
            int cy = t.getY();
            int cw = t.width;
            int ch = t.height;
            // The clip is set to the tracker's own rectangle before painting. clipRect takes right
            // and bottom edges, hence the x + width and y + height.
            g.canvas.clipRect(cx, cy, cw + cx, ch + cy);
            g.clip = g.canvas.getClipBounds();
            Renderable game = t.parent;
            if (game != null) {
                Position spr = t.position;
                // The position is read again after clipping and passed to the parent, which is
                // expected to be a BattleScreen.
                cx = t.getX();
                cy = t.getY();
                cw = t.width;
                ch = t.height;
                ((BattleScreen)game).paintBoard(g, spr, cx, cy, cw, ch);
            }
            GameLoop.drawViewport(g);
        }
    }

   // ============================================================================
   //  DRAWING
   // ============================================================================
   public final void drawHudOverlay(Graphics g, int x, int y) {
      ItemRecord ch1 = game.attackerUnit.data;
      ItemRecord ch2 = game.attackerTarget.data;
      int x1;
      int x2;
      // isAttackerFirst() decides which side each unit is drawn on. When true, ch1 (the attacker)
      // takes the left slots (x 130/170) and ch2 the right (355/260). Every later block repeats
      // this swap, so all of them must change together.
      if (game.isAttackerFirst()) {
         x1 = 130;
         x2 = 355;
      } else {
         x1 = 355;
         x2 = 130;
      }

      ResourceManager.getInstance().getFont(2).drawTextWidth(g, ch1.name, x1 + x, 20 + y + 5 + 6, 2);
      ResourceManager.getInstance().getFont(2).drawTextWidth(g, ch2.name, x2 + x, 20 + y + 5 + 6, 2);
      if (game.isAttackerFirst()) {
         x1 = 170;
         x2 = 260;
      } else {
         x1 = 260;
         x2 = 170;
      }

      Sprite anmhd = ResourceManager.getInstance().getAnimation(41);
      anmhd.drawAt(g, 55, x1 + x, y + 25 - 5);
      anmhd.drawAt(g, 55, x2 + x, y + 25 - 5);
      Geometry.fitText(x1 + x, 30, ResourceManager.getInstance().getFont(4), g, Geometry.newBuilder("").append(ch1.getPower()).toString(), 25 + y, 4)
            .drawText(g, Geometry.newBuilder("").append(ch2.getPower()).toString(), x2 + 30 + x, 25 + y);
      int x3;
      int y3;
      int x4;
      int y4;
      int l2;
      int l4;
      if (game.isAttackerFirst()) {
         // y3/y4 add an extra x shift when a level has two or more digits (above 9), and 5 px
         // instead of 2 in that case. Both branches differ only in y4.
         if (ch2.slot > 9) {
            x3 = 10 + 30;
            x4 = 430;
            y3 = 0;
            y4 = 5;
         } else {
            x3 = 10 + 30;
            x4 = 430;
            y3 = 0;
            y4 = 2;
         }
      } else {
         if (ch1.slot > 9) {
            x3 = 10 + 430;
            y3 = 5;
         } else {
            x3 = 430;
            y3 = 2;
         }
         x4 = 40;
         y4 = 0;
      }

      FontRenderer f;
      String s;
      // With language 2 the level label sits left of the number (x3 - 13) and the number moves
      // right by 15 plus the digit shift. In other languages the number comes first and the label
      // is pushed right by the digit shift.
      if (GameMain.langIndex == 2)
      {
         ResourceManager.getInstance().getFont(4).drawTextWidth(g, Geometry.newBuilder("").append(ch1.slot).toString(), x + x3 + y3 + 15, y + 70 + 3, 9);
         ResourceManager.getInstance().getFont(2).drawTextWidth(g, GameText.shortLevel, x3 + x - 13, 70 + y, 9);
         ResourceManager.getInstance().getFont(4).drawTextWidth(g, Geometry.newBuilder("").append(ch2.slot).toString(), x4 + x + y4 + 15, y + 70 + 3, 9);
         f = ResourceManager.getInstance().getFont(2);
         s = GameText.shortLevel;
         l2 = x4 + x - 13;
         l4 = y + 70;
         f.drawTextWidth(g, s, l2, l4, 9);
      } else {
         ResourceManager.getInstance().getFont(4).drawTextWidth(g, Geometry.newBuilder("").append(ch1.slot).toString(), x + x3, y + 70, 12);
         ResourceManager.getInstance().getFont(2).drawTextWidth(g, GameText.shortLevel, x3 + x + y3, 70 + y, 9);
         ResourceManager.getInstance().getFont(4).drawTextWidth(g, Geometry.newBuilder("").append(ch2.slot).toString(), x4 + x, y + 70, 12);
         f = ResourceManager.getInstance().getFont(2);
         s = GameText.shortLevel;
         l2 = x4 + x + y4;
         l4 = y + 70;
         f.drawTextWidth(g, s, l2, l4, 9);
      }

      int l7 = ch1.exp;
      int l8 = ch1.hp;
      int l9 = ch2.exp;
      int l10 = ch2.hp;
      int l5;
      int l6;
      if (game.isAttackerFirst()) {
         l5 = 88;
         l6 = 335;
      } else {
         l5 = 335;
         l6 = 88;
      }

      // The bar is skipped entirely while exp is 0, so no zero-width line is drawn.
      if (l7 != 0) { // EX bar 1
         // Bar width: current / max scaled to 60 px, in 20.12 fixed point
         int i2 = FixedMath.multiply(l7 << 12, FixedMath.divide(245760, l8 << 12)) >> 12;
         g.setColor(0xfaa634);
         // Each bar is seven 1 px horizontal lines, rows y+50 to y+56, with a colour per row. The
         // end x is start + width - 1, so exactly width pixels are filled.
         g.drawLine(l5 + x, 1 + y + 49, (i2 + (l5 + x)) - 1, 1 + y + 49);
         g.setColor(0xffee66);
         g.drawLine(l5 + x, 2 + y + 49, (i2 + (l5 + x)) - 1, 2 + y + 49);
         g.setColor(0xffffff);
         g.drawLine(l5 + x, 3 + y + 49, (i2 + (l5 + x)) - 1, 3 + y + 49);
         g.setColor(0xd67c0c);
         g.drawLine(l5 + x, 4 + y + 49, (i2 + (l5 + x)) - 1, 4 + y + 49);
         g.drawLine(l5 + x, 5 + y + 49, (i2 + (l5 + x)) - 1, 5 + y + 49);
         g.setColor(0xfaa634);
         g.drawLine(l5 + x, 6 + y + 49, (i2 + (l5 + x)) - 1, 6 + y + 49);
         g.setColor(0xfcca4d);
         g.drawLine(l5 + x, 7 + y + 49, (i2 + (l5 + x)) - 1, 7 + y + 49);
      }

      if (l9 != 0) { // EX bar 2
         // This uses the same scaling as bar 1: 245760 is 60 << 12, so the width is 60 * exp / hp
         // pixels. For example, exp 30 and hp 120 give a 15 px bar.
         int j2 = FixedMath.multiply(l9 << 12, FixedMath.divide(245760, l10 << 12)) >> 12;
         g.setColor(0xfaa634);
         g.drawLine(l6 + x, 1 + y + 49, (j2 + (l6 + x)) - 1, 1 + y + 49);
         g.setColor(0xffee66);
         g.drawLine(l6 + x, 2 + y + 49, (j2 + (l6 + x)) - 1, 2 + y + 49);
         g.setColor(0xffffff);
         g.drawLine(l6 + x, 3 + y + 49, (j2 + (l6 + x)) - 1, 3 + y + 49);
         g.setColor(0xd67c0c);
         g.drawLine(l6 + x, 4 + y + 49, (j2 + (l6 + x)) - 1, 4 + y + 49);
         g.drawLine(l6 + x, 5 + y + 49, (j2 + (l6 + x)) - 1, 5 + y + 49);
         g.setColor(0xfaa634);
         g.drawLine(l6 + x, 6 + y + 49, (j2 + (l6 + x)) - 1, 6 + y + 49);
         g.setColor(0xfcca4d);
         g.drawLine(l6 + x, 7 + y + 49, (j2 + (l6 + x)) - 1, 7 + y + 49);
      }

      // The "exp/hp" text is right-aligned by hand. The start x moves 10 px left for each extra
      // digit of exp, then again for hp. For example, exp 150 and hp 200 give 290 - 20 = 270. Only
      // values up to four digits have their own step.
      if (game.isAttackerFirst()) // Text over EX bars
      {
         l5 = 160;
         l6 = 310;
         if (l9 > 999) {
            l6 = 280;
         } else {
            if (l9 > 99) {
               l6 = 290;
            } else {
               if (l9 > 9) {
                  l6 = 300;
               }
            }
         }
         if (l10 <= 999) {
            if (l10 > 99) {
               l6 -= 20;
            } else {
               if (l10 > 9) {
                  l6 -= 10;
               }
            }
         } else {
            l6 -= 10;
         }
      } else {
         l6 = 160;
         l5 = 310;
         if (l7 > 999) {
            l5 = 280;
         } else {
            if (l7 > 99) {
               l5 = 290;
            } else {
               if (l7 > 9) {
                  l5 = 300;
               }
            }
         }
         if (l8 <= 999) {
            if (l8 > 99) {
               l5 -= 20;
            } else {
               if (l8 > 9) {
                  l5 -= 10;
               }
            }
         } else {
            l5 -= 10;
         }
      }

      ResourceManager.getInstance().getFont(4).drawText(g, l7 + "/" + l8, l5 + x, 45 + y);
      ResourceManager.getInstance().getFont(4).drawText(g, l9 + "/" + l10, l6 + x, 45 + y);
      int j1;
      int l3;
      int exPos;
      // These second-half positions reuse l2, x3 and x4 as plain coordinates for drawUnitInfo.
      // Their earlier values from the level text no longer apply here.
      if (game.isAttackerFirst()) {
         j1 = 20;
         l3 = 340;
         l2 = 40;
         exPos = 100;
         x3 = 335;
         x4 = 400;
      } else {
         j1 = 340;
         l3 = 20;
         l2 = 335;
         exPos = 400;
         x3 = 40;
         x4 = 100;
      }

      int i6 = game.attackerSkillIdx;
      HudPanels.drawItemInfo(g, i6, j1 + x, 235 + y);
      int j6 = game.defenderIdx;
      HudPanels.drawItemInfo(g, j6, l3 + x, 235 + y);
      game.drawUnitInfo(g, x, 230 + y, l2, exPos, x3, x4, 40, 60);
      int sStatusPos1;
      int sStatusPos2;
      if (game.isAttackerFirst()) {
         sStatusPos1 = 430;
         sStatusPos2 = 20;
      } else {
         sStatusPos1 = 20;
         sStatusPos2 = 430;
      }

      int ai[] = game.attackerUnit.tags;

      // Each unit shows at most 4 status icons, spaced 30 px apart vertically. A zero entry is an
      // empty slot and leaves a gap rather than shifting later icons up.
      for (int l = 0; l < 4; l++) { // Left column status icons
         if (ai[l] == 0) {
            continue;
         }
         IconPainter.drawBadge2(g, ai[l], x + sStatusPos2, 100 + y + (l * 30));
         GameLoop.drawViewport(g);
         // The highlight colour is written onto the shared attackerQueue style just before each
         // drawShapes call. Every overlay must set its colour first, or it inherits the previous
         // one.
         if ((game.attackerToughnessShown && ai[l] == 15) || (game.attackerUnit.hasTag(8) && ai[l] == 8)
               || (game.atkSkillFlag && ai[l] == 20) || (ai[l] == 10) || (game.attackerUnit.hidden && ai[l] == 12)
               || (game.atkPrevResult == 2 && ai[l] == 2) || (game.atkLastResult != 0 && ai[l] == 17)) {
            game.attackerQueue.setCurrent(0x1a7caf);
            game.attackerQueue.drawShapes(g, 10 + x + sStatusPos2, 10 + y + 100 + (l * 30));
         } else if ((!game.atkSkillFlag2 && game.attackerUnit.level != 0 && ai[l] == 18)
               || (game.roundBonusFlag && ai[l] == 19) || (game.atkExtraFlag && ai[l] == 21)
               || (game.atkExtraFlag2 && ai[l] == 22) || (game.defSkillFlag && ai[l] == 14)
               || (game.attackerUnit.fixed && ai[l] == 16) || (game.attackerUnit.dirty && ai[l] == 23)
               || (ai[l] == 9 && game.speedFlag)) {
            game.attackerQueue.setCurrent(0xb43d94);
            game.attackerQueue.drawShapes(g, 10 + x + sStatusPos2, 10 + y + 100 + (l * 30));
         }
         // This is a separate if, not an else, so a brown overlay can be drawn on top of a blue or
         // purple one for the same icon.
         if ((game.defStunFlag && ai[l] == 3)
               || (game.atkCritDamage != 0 && ai[l] == 4)
               || (game.atkPrevResult == 7 && ai[l] == 7) || (game.atkPrevResult == 1 && ai[l] == 1)
               || (game.atkPrevResult == 2 && ai[l] == 2) || (game.atkPrevResult == 6 && ai[l] == 6)
               || (game.atkPrevResult == 5 && ai[l] == 5)) {
            game.attackerQueue.setCurrent(0xa5693d);
            game.attackerQueue.drawShapes(g, 10 + x + sStatusPos2, 10 + y + 100 + (l * 30));
         }
      }

      ai = game.attackerTarget.tags;
      for (int i1 = 0; i1 < 4; i1++) { // Right column status icons
         if (ai[i1] != 0) {
            IconPainter.drawBadge2(g, ai[i1], x + sStatusPos1, 100 + y + (i1 * 30));
            GameLoop.drawViewport(g);
            // On the right column all three overlay tests are chained with else, so at most one
            // highlight is drawn per icon.
            if ((game.defenderIdx != -1 && ai[i1] == 13
                  && (!game.attackerUnit.hasTag(13)))
                  || (game.defenderToughnessShown && ai[i1] == 15) || (game.attackerTarget.hasTag(8) && ai[i1] == 8)
                  || (game.atkExtraFlag && ai[i1] == 20) || (game.attackerUnit.hidden && ai[i1] == 12)
                  || (game.defRoundDamage == 2 && ai[i1] == 2)
                  || (game.defPrevResult != 0 && ai[i1] == 17)) {
               game.defenderQueue.setCurrent(0x1a7caf);
               game.defenderQueue.drawShapes(g, 10 + x + sStatusPos1, 10 + y + 100 + (i1 * 30));
            } else if ((game.defBonusFlag && ai[i1] == 21)
                  || (game.defTargetFlag && ai[i1] == 22)
                  || (game.defTempFlag && ai[i1] == 14) || (game.attackerTarget.dirty && ai[i1] == 23)
                  || (ai[i1] == 9 && game.defSpeedFlag)) {
               game.defenderQueue.setCurrent(0xb43d94);
               game.defenderQueue.drawShapes(g, 10 + x + sStatusPos1, 10 + y + 100 + (i1 * 30));
            } else if ((game.defBuffFlag && ai[i1] == 3)
                  || (game.atkSkillDamage != 0 && ai[i1] == 4)
                  || (game.defRoundDamage == 7 && ai[i1] == 7)
                  || (game.defRoundDamage == 1 && ai[i1] == 1)
                  || (game.defRoundDamage == 2 && ai[i1] == 2) || (game.defRoundDamage == 6 && ai[i1] == 6)
                  || (game.defRoundDamage == 5 && ai[i1] == 5)) {
               game.defenderQueue.setCurrent(0xa5693d);
               game.defenderQueue.drawShapes(g, 10 + x + sStatusPos1, 10 + y + 100 + (i1 * 30));
            }
         }
      }

      GameLoop.drawViewport(g);
      // markerFlag draws on the attacker's side, while atkEvadeFlag below draws on the opposite
      // side. When both are set, both corners get a yellow overlay.
      if (game.atkSpeedFlag) {
         if (game.isAttackerFirst()) {
            game.attackerQueue.setCurrent(0xffff00);
            game.attackerQueue.drawShapes(g, x + 20, 100 + y + 320 - 40);
         } else {
            game.defenderQueue.setCurrent(0xffff00);
            game.defenderQueue.drawShapes(g, x + 480 - 140, 100 + y + 320 - 40);
         }
      }
      if (game.atkEvadeFlag) {
         if (!game.isAttackerFirst()) {
            game.defenderQueue.setCurrent(0xffff00);
            game.defenderQueue.drawShapes(g, x + 20, 100 + y + 320 - 40);
         } else {
            game.attackerQueue.setCurrent(0xffff00);
            game.attackerQueue.drawShapes(g, x + 480 - 140, 100 + y + 320 - 40);
         }

      }

   }

   public final void drawCursor(Graphics g, int x, int y, int tx, int ty) {
      GameLoop.drawViewport(g);
      // tx and ty are tile coordinates and are converted to pixels by GameText.tileSize before the
      // corners are placed.
      x += tx * GameText.tileSize;
      y += ty * GameText.tileSize;
      Sprite anmhd_k = ResourceManager.getInstance().getAnimation(31);

      // corners pulse outwards for three ticks out of every six
      int offset = 0;
      if ((cursorOffset % 6) < 3) {
         offset = 2;
      }
      // top-left
      anmhd_k.drawAt(g, 8, x - offset, y - offset);
      // top-right
      anmhd_k.drawAt(g, 9, GameText.tileSize + x - 10 + offset, y - offset);
      // bottom-left
      anmhd_k.drawAt(g, 10, x - offset, GameText.tileSize + y - 10 + offset);
      // bottom-right
      anmhd_k.drawAt(g, 11, GameText.tileSize + x - 10 + offset, GameText.tileSize + y - 10 + offset);
   }

   public final void drawUnitCard(Graphics g, int uid, int sx, int sy, boolean sideNum) {
      // A uid of -1 means no unit, and nothing is drawn.
      if (uid == -1) {
         return;
      }

      int x;
      int x2;
      ItemRecord ch = unitCache.getAt(uid).data;
      String name = ch.name;
      int s = ch.slot;
      int expBar = ch.exp;
      int hpBar = ch.hp;
      int tile_num = ch.tier;
      // When sideNum is true the card is drawn at the left edge; otherwise the whole card shifts
      // right by 260 px.
      if (sideNum) {
         x = 30;
         x2 = 0;
      } else {
         x = 290;
         x2 = 260;
      }
      int y = 10;

      GameLoop.drawViewport(g);
      g.setColor(0x131f1b);
      g.fillRect(30 + sx + x2, 30 + sy + y, 80 * 2, 30);
      ResourceManager.getInstance().getAnimationEx(33).drawAt(g, 0, sx + x2, sy + y);
      ResourceManager.getInstance().getFont(2).drawText(g, name, (sx + x) + 70, (sy + y) + 10 + 5);
      if (GameMain.langIndex == 2)
      {
         ResourceManager.getInstance().getFont(0).drawText(g, "" + s, (sx + x) + 100 + 2, (sy + y) + 10 + 5 + 20 + 2);
         ResourceManager.getInstance().getFont(2).drawText(g, GameText.shortLevel, (sx + x) + 80, (sy + y) + 10 + 5 + 20);
      } else {
         ResourceManager.getInstance().getFont(0).drawText(g, "" + s, (sx + x) + 80, (sy + y) + 10 + 5 + 20);
         ResourceManager.getInstance().getFont(2).drawText(g, GameText.shortLevel, (sx + x) + 100, (sy + y) + 10 + 5 + 20);
      }
      // A four-digit hp moves the "exp/hp" text 10 px left so the extra digit still fits on the
      // card.
      if (hpBar > 999) {
         ResourceManager.getInstance().getFont(0).drawText(g, expBar + "/" + hpBar,
               (sx + x) + 70, (sy + y) + 10 + 5 + 40);
      } else {
         ResourceManager.getInstance().getFont(0).drawText(g, expBar + "/" + hpBar,
               (sx + x) + 80, (sy + y) + 10 + 5 + 40);
      }

      HudPanels.drawTile(g, sx + x, sy + y + 10, tile_num);
   }

   /**
    * Nothing is drawn for actionIdx -1 or a null skill array. Any other index must be valid for
    * skillArray.
    */
   public void drawUnitInfo(Graphics g, int x, int y, Skill skillArray[], int actionIdx) {
      if (actionIdx == -1) {
         return;
      }
      if (skillArray == null) {
         return;
      }
      Skill action = skillArray[actionIdx];
      int skill = action.skillId;
      int usageCat = Platform.table.kindOf(skill);

      HudPanels.drawItemInfo(g, skill, x + 110, y + 5);
      // Physical skills show a stat panel and two border icons. Other skills go through the
      // special-kind lookup below.
      if (Platform.table.isPhysical(skill)) {
         int range = Platform.table.getSlot(skill);
         int range_2 = Platform.table.getTarget(skill);
         boolean range_5;
         // Only attack categories 1 to 5 get the full stat block. Category 6 shows just the effect
         // value, and any other category shows only the icons and the remaining count.
         switch (usageCat) {
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
            range_5 = true;
            break;

         default:
            range_5 = false;
            break;
         }
         Sprite k;
         if (range_5) {
            k = ResourceManager.getInstance().getAnimation(41);
            k.drawAt(g, 55, x + 40, y + 40);
            Geometry.fitText(x, 80, ResourceManager.getInstance().getFont(0), g, Geometry.newBuilder("").append(Platform.table.getRange(skill)).toString(), 40 + y, 2)
            .drawText(g, GameText.infoAttack, x + 40, y + 60);
            ResourceManager.getInstance().getFont(0).drawText(g, Geometry.newBuilder("").append(Platform.table.getGrowth(skill)).toString(), x + 90, y + 60);
            ResourceManager.getInstance().getFont(2).drawText(g, GameText.infoHit, x + 40, y + 80);
            ResourceManager.getInstance().getFont(0).drawText(g, Geometry.newBuilder("").append(Platform.table.getSpeed(skill)).toString(), x + 90, y + 80);
            ResourceManager.getInstance().getFont(2).drawText(g, GameText.labelUsesLeft, x + 130, y + 60);
            ResourceManager.getInstance().getFont(0).drawText(g, Geometry.newBuilder("").append(Platform.table.getDefense(skill)).toString(), x + 190, y + 60);
            int efficiency = 0;
            // efficiency stays 0 unless the category is 1 to 5. This always holds here, since this
            // block only runs when range_5 is true.
            switch (usageCat) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
               efficiency = Platform.table.getMaxLevel(skill);
               break;
            }
            ResourceManager.getInstance().getFont(2).drawText(g, GameText.labelRange, x + 130, y + 80);
            ResourceManager.getInstance().getFont(0).drawText(g, efficiency + "", x + 190, y + 80);
         } else if (usageCat == 6) {
            ResourceManager.getInstance().getFont(2).drawText(g, GameText.infoRecovery, x + 10, y + 10 + 20);
            ResourceManager.getInstance().getFont(0).drawText(g, Geometry.newBuilder("").append(Platform.table.getGrowth(skill)).toString(), x + 90 + 0, y + 10 + 20);
         }


         k = ResourceManager.getInstance().getAnimation(48);
         k.drawAt(g, 115, x + 240, 40 + y);
         k = ResourceManager.getInstance().getAnimation(48);
         k.drawAt(g, 115, x + 240 + 40, 40 + y);
         // A range or target value of 0 leaves only the empty frame drawn above, with no border
         // icon.
         if (range != 0) {
            IconPainter.drawBadge2(g, range, 240 + x, 40 + y);
         }
         if (range_2 != 0) {
            IconPainter.drawBadge2(g, range_2, x + 240 + 40, 40 + y);
         }

         GameLoop.drawViewport(g);
         leftArrow.draw(g);
         commandArea.draw(g);

         // The remaining count is the skill's level cap minus the action's current level.
         Geometry.fitText(x, 40 + 50 + 40, ResourceManager.getInstance().getFont(2), g, GameText.labelUsesLeft, 40 + y, 0)
         .drawText(g, GameText.emptyText + (Platform.table.getLevelCap(skill) - action.level), x + 40 + 50 + 40 + 60, 40 + y);
      } else {
         boolean specialSkill = false;
         StatTable group = Platform.table;
         int pos;
         // The table remembers the last id found (cachedId and cachedIndex), so repeated lookups
         // of the same skill skip the linear scan. The found position is then mapped through
         // the attack (kind) column before the kind check.
         if (group.cachedId == skill) {
            pos = group.cachedIndex;
            pos = group.attack[pos];
            specialSkill = group.isSpecialKind(pos);
         } else {
            // If the id is not in the table, pos ends at count, the cache is left unchanged, and
            // specialSkill stays false.
            for (pos = 0; pos < group.count; pos++) {
               if (group.ids[pos] == skill) {
                  group.cachedId = skill;
                  group.cachedIndex = pos;
                  pos = group.attack[pos];
                  specialSkill = group.isSpecialKind(pos);
                  break;
               }
            }
         }
         // Special kinds draw nothing in this panel.
         if (!specialSkill) {
            int growth = Platform.table.getGrowth(skill);

            String s = null;
            // Categories 7 and 8 share one label. Category 28 takes its label from the labels
            // table, keyed by the skill's price. Any other category leaves s null.
            switch (usageCat) {
            case 7:
            case 8:
               s = GameText.statHp;
               break;

            case 9:
               s = GameText.statDefense;
               break;

            case 10:
               s = GameText.statResistance;
               break;

            case 11:
               s = GameText.statLuck;
               break;

            case 12:
               s = GameText.statDexterity;
               break;

            case 13:
               s = GameText.statAp;
               break;

            case 14:
               s = GameText.statWisdom;
               break;

            case 16:
               s = GameText.statAgility;
               break;

            case 15:
               s = GameText.statStrength;
               break;

            case 28:
               s = Platform.stringTable.getName(Platform.table.getPrice(skill));
               break;
            }
            GameLoop.drawViewport(g);

            ResourceManager.getInstance().getFont(2).drawText(g, s, x + 10, y + 10 + 20);
            ResourceManager.getInstance().getFont(0).drawTextAligned(g, GameText.plus + growth, (10 + x) + 60, y + 10 + 20, 60, 30, 2);
            ResourceManager.getInstance().getFont(2).drawText(g, GameText.labelUsesLeft, x + 10, y + 10 + 40);
            ResourceManager.getInstance().getFont(0).drawText(g, GameText.emptyText + (Platform.table.getLevelCap(skill) - action.level),
                  x + 70, y + 10 + 40);

         }
      }
   }

    /**
     * The painting order is background, state highlights, entities and cursor, state panels, and
     * then overlays that can cover everything. currentState2 is read again before each step.
     */
    public void paintBoard(Graphics g, Position offset, int x, int y, int width, int height) {
        int shiftX = -offset.getX();
        int shiftY = -offset.getY();
        int state = currentState2;
        // The first background step blanks the play area for the full screen panel states and for
        // hasChanged, so the map is not drawn under those panels. A suspended game clears the
        // whole surface instead, not just the play area.
        if (hasChanged) {
            g.setColor(0);
            g.fillRect(IconPainter.offsetX, IconPainter.offsetY, 480, 320);
        }
        else if ((state == 48) || (state == 49) || (state == 21) || (state == 22) || (state == 32) || (state == 29) || (state == 30) || (state == 31) || (state == 33) || (state == 34) || (state == 36) || (state == 35) || (state == 37) || (state == 38) || (state == 19)) {
            g.setColor(0);
            g.fillRect(IconPainter.offsetX, IconPainter.offsetY, 480, 320);
        }
        else if (game.isSuspended()) {
            g.setColor(0);
            g.fillRect(0, 0, GameLoop.getWidth(), GameLoop.getHeight());
        }
        else {
            if (StageLoader.getInstance().getCurrentStage() != null) {
                StageLoader.getInstance().getCurrentStage().paintChildren(g, x + shiftX, y + shiftY);
            }
            if (cursorUnit.getKind() == 3) {
                GameLoop.drawViewport(g);
                g.setColor(65280);
                ScreenEffects.drawIcon(g, cursorUnit.getX() * GameText.tileSize + (x + shiftX), cursorUnit.getY() * GameText.tileSize + (y + shiftY), 2);
            }
        }
        state = currentState2;
        if ((state == 1) || (state == 2) || (state == 3)) {
            drawMoveHighlights(g, x + shiftX, y + shiftY);
        }
        else if (state == 14) {
            drawTileLayer(g, x + shiftX, y + shiftY);
        }
        else if (state == 27) {
            drawGrid(g, x + shiftX, y + shiftY, 2);
        }
        else if (state == 28) {
            drawGrid(g, x + shiftX, y + shiftY, 3);
        }
        else if ((state == 13) || (state == 42) || (state == 55)) {
            Squad selectedUnit = getSelectedUnit2();
            // The range grid is hidden for a selected unit whose luck value is 7. A null unit also
            // draws no grid.
            if ((selectedUnit != null) && (selectedUnit.getData().getLuck() != 7)) {
                drawGrid(g, x + shiftX, y + shiftY, 1);
            }
        }
        else if (state == 53) {
            LevelScreen effect = effect1;
            if ((effect == null) || (effect.getOpcode() != 5)) {
                // In state 53 the highlights of the state stored in cursorX2 are redrawn under the
                // effect, unless the effect is of type 5.
                int previousState = cursorX2;
                if (previousState == 1) {
                    drawMoveHighlights(g, x + shiftX, y + shiftY);
                }
                else if (previousState == 27) {
                    drawGrid(g, x + shiftX, y + shiftY, 2);
                }
                else if (previousState == 28) {
                    drawGrid(g, x + shiftX, y + shiftY, 3);
                }
            }
        }
        else if (state == 57) {
            // This branch calls getSelectedUnit() without a null check, so state 57 needs a
            // selected unit. It marks the four tiles next to that unit.
            int[] unitTile = getSelectedUnit2().getPosition();
            g.setColor(65280);
            int mapX = x + shiftX;
            int mapY = y + shiftY;
            ScreenEffects.drawIcon(g, (unitTile[0] - 1) * GameText.tileSize + mapX, unitTile[1] * GameText.tileSize + mapY, 1);
            ScreenEffects.drawIcon(g, (unitTile[0] + 1) * GameText.tileSize + mapX, unitTile[1] * GameText.tileSize + mapY, 1);
            ScreenEffects.drawIcon(g, unitTile[0] * GameText.tileSize + mapX, (unitTile[1] - 1) * GameText.tileSize + mapY, 1);
            ScreenEffects.drawIcon(g, unitTile[0] * GameText.tileSize + mapX, (unitTile[1] + 1) * GameText.tileSize + mapY, 1);
        }
        // When hasChanged is set, everything between the map layers and the final overlays is
        // replaced by a black play area.
        if (hasChanged) {
            g.setColor(0);
            g.fillRect(x, y, 480, 320);
        }
        else {
            state = currentState2;
            // Entities and the attack cursor are skipped for the same full screen states as the
            // background step. Keep both lists in step, or units will show through or vanish under
            // the panels.
            if ((state != 48) && (state != 49) && (state != 21) && (state != 22) && (state != 32) && (state != 29) && (state != 30) && (state != 31) && (state != 33) && (state != 35) && (state != 36) && (state != 37) && (state != 34) && (state != 38) && (state != 19) && (!game.isSuspended())) {
                int mapX = x + shiftX;
                int mapY = y + shiftY;
                drawPieces(g, mapX, mapY);
                // With sfxEnabled the animated marker is updated and drawn on each paint, except
                // during states 51 to 53. Without it, a fixed frame of animation 44 is drawn in
                // every state.
                if (attacking) {
                    if (GameMain.sfxEnabled) {
                        int current = currentState2;
                        if ((current != 53) && (current != 51) && (current != 52)) {
                            cursorMarker.advance();
                            cursorMarker.draw(g, cursorPos[0] * GameText.tileSize + mapX, cursorPos[1] * GameText.tileSize + mapY);
                        }
                    }
                    else {
                        ResourceManager.getInstance().getAnimation(44).drawAt(g, 0, cursorPos[0] * GameText.tileSize + mapX, cursorPos[1] * GameText.tileSize + mapY);
                    }
                }
            }
            state = currentState2;
            if ((state == 1) || (state == 2) || (state == 4) || (state == 8) || (state == 9) || (state == 13) || (state == 42) || (state == 54) || (state == 55) || ((state >= 123) && (state <= 127))) {
                drawCursor(g, x + shiftX, y + shiftY, cursorPos[0], cursorPos[1]);
            }
            else if (state == 3) {
                drawMoveHighlights(g, x + shiftX, y + shiftY);
                drawCursor(g, x + shiftX, y + shiftY, cursorPos[0], cursorPos[1]);
            }
            else if (state == 23) {
                int[] unitOffset = getSelectedUnit2().getOffset();
                rangeState.setCurrent(65280);
                // The range shapes are centred on the unit by adding half a tile to its pixel
                // offset.
                int halfTile = GameText.tileSize >> 1;
                rangeState.drawShapes(g, x + shiftX + unitOffset[0] + halfTile, y + shiftY + unitOffset[1] + halfTile);
            }
            else if (state == 27) {
                drawCursor(g, x + shiftX, y + shiftY, targetPosA[0], targetPosA[1]);
            }
            else if (state == 28) {
                drawCursor(g, x + shiftX, y + shiftY, targetPosB[0], targetPosB[1]);
            }
            else if (state == 57) {
                drawCursor(g, x + shiftX, y + shiftY, targetPosC[0], targetPosC[1]);
            }
            else if (state == 53) {
                LevelScreen effect = effect1;
                if ((effect == null) || (effect.getOpcode() != 5)) {
                    int previousState = cursorX2;
                    // Here the unit card is shown only if the stored state was one with a card
                    // panel. The cursor is still drawn for every stored state while the effect is
                    // not type 5.
                    if ((previousState == 8) || (previousState == 1) || (previousState == 13) || (previousState == 28) || (previousState == 27) || (previousState == 57)) {
                        // While the deck is flipped the front index is shown, otherwise the back
                        // index.
                        drawUnitCard(g, animator3.reversed ? animator3.leftIndex : animator3.rightIndex, x, y, animator3.compact);
                    }
                    drawCursor(g, x + shiftX, y + shiftY, cursorPos[0], cursorPos[1]);
                }
            }
            else if (state == 29) {
                game.drawFrame(g, x, y);
                game.drawHpBars(g, x, y + 10);
                ResourceManager.getInstance().getAnimationEx(30).drawAt(g, 0, x, y);
                drawHudOverlay(g, x, y);
                game.drawBottomBar(g, x, y + 170);
                dialogState.drawIcon(g, x + 240 - 120, y + 120);
            }
            else if ((state == 30) || (state == 31) || ((state >= 34) && (state <= 37))) {
                battleMap.drawCombat(g, x, y);
                game.drawHpBars(g, x, y + 10);
                ResourceManager.getInstance().getAnimationEx(30).drawAt(g, 0, x, y);
                drawHudOverlay(g, x, y);
                game.drawBottomBar(g, x, y + 170);
            }
            else if (state == 33) {
                animator2.drawPanel(g, x, y);
                game.drawHpBars(g, x, y + 10);
                ResourceManager.getInstance().getAnimationEx(30).drawAt(g, 0, x, y);
                drawHudOverlay(g, x, y);
                game.drawBottomBar(g, x, y + 170);
            }
            else if (state == 38) {
                game.drawFrame(g, x, y);
                game.drawHpBars(g, x, y + 10);
                ResourceManager.getInstance().getAnimationEx(30).drawAt(g, 0, x, y);
                drawHudOverlay(g, x, y);
                animator.draw(g, x, y);
            }
            else if ((state == 47) || (state == 50)) {
                actionQueue.paint(g, x, y);
            }
            else if ((state == 48) || (state == 49)) {
                game.drawFrame(g, x, y);
                game.drawHpBars(g, x, y + 10);
                ResourceManager.getInstance().getAnimationEx(30).drawAt(g, 0, x, y);
                drawHudOverlay(g, x, y);
                game.drawBottomBar(g, x, y + 170);
                actionQueue.paint(g, x, y);
            }
            else if (state == 75) {
                game.drawFrame(g, x, y);
                game.drawHpBars(g, x, y + 10);
                ResourceManager.getInstance().getAnimationEx(30).drawAt(g, 0, x, y);
                drawHudOverlay(g, x, y);
                // This test can never be true inside the state 75 branch, so the bottom bar is
                // always drawn here.
                if (currentState2 != 32) {
                    game.drawBottomBar(g, x, y + 170);
                }
            }
            // The viewport is reset before the panels, so the panel drawing below is not limited
            // by any clip left by the map layers.
            GameLoop.drawViewport(g);
            state = currentState2;
            if (state == 3) {
                boolean leftpanelStyle = isCursorVisible();
                abilityNavigSpr.draw(g);
                bottomPanel.draw(g);
                // damageTotal holds the unit index found at the shown tile, and -1 when no unit is
                // there. The card and panel code reads it after this paint.
                this.damageTotal = findUnitIndex(cursorPos[0], cursorPos[1]);
                drawUnitCard(g, this.damageTotal, x, y, !leftpanelStyle);
                drawPanelCorner(g, x, y + 250);
            }
            else if ((state == 1) || (state == 2) || (state == 8) || (state == 13) || (state == 27) || (state == 28) || (state == 57)) {
                drawPanelCorner(g, x, y + 250);
                boolean rightpanelStyle = isCursorVisible();
                // isCursorVisible decides the side. When true, the deck, marker, attack area and
                // item list move to the right half (x+290, item list at 330); otherwise they go to
                // the left half (x+30, item list at 20). The marker is always 30 left of the deck
                // and the attack area 160 right of it.
                if (rightpanelStyle) {
                    int deckX = x + 290;
                    animator3.setX(deckX);
                    marker.x = deckX - 30;
                    attackArea.x = deckX + 160;
                    arrowPanel.setOrigin(IconPainter.offsetX + 330, IconPainter.offsetY + 90);
                }
                else {
                    int deckX = x + 30;
                    animator3.setX(deckX);
                    marker.x = deckX - 30;
                    attackArea.x = deckX + 160;
                    arrowPanel.setOrigin(IconPainter.offsetX + 20, IconPainter.offsetY + 90);
                }
                // Prompts and buttons are drawn only while the deck animation is idle. Phase 2
                // draws the scrolling cards, and any other active phase draws the card being
                // shown.
                if (!animator3.isEnabled()) {
                    int cardState = currentState2;
                    if (cardState == 27) {
                        this.damageTotal = findUnitIndex(targetPosA[0], targetPosA[1]);
                        // A target tile with no unit gives -1, and then no card is drawn, but the
                        // prompt still is.
                        if (this.damageTotal != -1) {
                            drawUnitCard(g, this.damageTotal, x, y, !rightpanelStyle);
                            animator3.setY(y + 10 + 10);
                            animator3.drawLayout(g);
                        }
                        CompositeSprite promptFrame = ResourceManager.getInstance().getAnimationEx(33);
                        // The prompt box goes on the opposite half from the unit card.
                        int promptX = rightpanelStyle ? x + 10 : x + 170;
                        int promptY = y + 270;
                        promptFrame.drawAt(g, 7, promptX, promptY);
                        ScreenEffects.drawShadowText(g, promptX + 160, promptY + 10, GameText.hintSelectTarget, 17, 16776960, 0);
                    }
                    else if (cardState == 28) {
                        this.damageTotal = findUnitIndex(targetPosB[0], targetPosB[1]);
                        if (this.damageTotal != -1) {
                            drawUnitCard(g, this.damageTotal, x, y, !rightpanelStyle);
                            animator3.setY(y + 10 + 10);
                            animator3.drawLayout(g);
                        }
                        // Both sides of this choice load the same frame set.
                        CompositeSprite promptFrame = rightpanelStyle ? ResourceManager.getInstance().getAnimationEx(33) : ResourceManager.getInstance().getAnimationEx(33);
                        int promptX = rightpanelStyle ? x + 10 : x + 170;
                        int promptY = y + 270;
                        promptFrame.drawAt(g, 10, promptX, promptY);
                        ScreenEffects.drawShadowText(g, promptX + 160, promptY + 10, GameText.hintSelectHealTarget, 17, 16776960, 0);
                    }
                    else if (cardState == 57) {
                        this.damageTotal = findUnitIndex(targetPosC[0], targetPosC[1]);
                        if (this.damageTotal != -1) {
                            drawUnitCard(g, this.damageTotal, x, y, !rightpanelStyle);
                            animator3.setY(y + 10 + 10);
                            animator3.drawLayout(g);
                        }
                        CompositeSprite promptFrame = ResourceManager.getInstance().getAnimationEx(33);
                        int promptX = rightpanelStyle ? x + 10 : x + 170;
                        int promptY = y + 270;
                        promptFrame.drawAt(g, 8, promptX, promptY);
                        ScreenEffects.drawShadowText(g, promptX + 160, promptY + 10, GameText.hintSelectExchangePosition, 17, 16776960, 0);
                    }
                    else if (cardState == 1) {
                        CompositeSprite promptFrame = ResourceManager.getInstance().getAnimationEx(33);
                        int promptX = rightpanelStyle ? x + 10 : x + 170;
                        int promptY = y + 270;
                        promptFrame.drawAt(g, 9, promptX, promptY);
                        ScreenEffects.drawShadowText(g, promptX + 160, promptY + 10, GameText.hintSwitchPositions, 17, 16776960, 0);
                    }
                    else if (cardState == 2) {
                        // State 2 draws the card without checking for -1, unlike the target
                        // states.
                        this.damageTotal = findUnitIndex(cursorPos[0], cursorPos[1]);
                        drawUnitCard(g, this.damageTotal, x, y, !rightpanelStyle);
                        CompositeSprite promptFrame = ResourceManager.getInstance().getAnimationEx(33);
                        int promptX = rightpanelStyle ? x + 10 : x + 170;
                        int promptY = y + 270;
                        promptFrame.drawAt(g, 9, promptX, promptY);
                        ScreenEffects.drawShadowText(g, promptX + 160, promptY + 10, GameText.hintSelectPosition, 17, 16776960, 0);
                    }
                    else if (!attacking) {
                        this.damageTotal = findUnitIndex(cursorPos[0], cursorPos[1]);
                        if (this.damageTotal != -1) {
                            drawUnitCard(g, this.damageTotal, x, y, !rightpanelStyle);
                            animator3.setY(y + 10 + 10);
                            animator3.drawLayout(g);
                        }
                    }
                    int buttonState = currentState2;
                    if (buttonState == 8) {
                        // The attack button's y is set on each paint before it is drawn.
                        attackButton.y = IconPainter.offsetY + 210;
                        attackButton.draw(g);
                    }
                    else if (buttonState == 1) {
                        buttonB.draw(g);
                        bottomBar.draw(g);
                    }
                    else if ((buttonState == 13) && (!attacking)) {
                        abilityNavigSpr.draw(g);
                        clickSpr.draw(g);
                    }
                }
                else if (animator3.getPhase() == 2) {
                    System.out.println("[PAINT SCROLL] called when we scolling the borad~");
                    animator3.drawCards(g, x, y);
                }
                else {
                    System.out.println("[UNSCROLL]");
                    drawUnitCard(g, animator3.reversed ? animator3.leftIndex : animator3.rightIndex, x, y, !rightpanelStyle);
                }
            }
            else if ((state == 9) || (state == 54) || (state == 55)) {
                drawPanelCorner(g, x, y + 250);
                // The unit card goes on the side away from the cursor: the cursor's pixel column,
                // less the current scroll value read from touchTracker's sprite, is compared with
                // 240, half of the 480 wide play area.
                boolean onRightHalf = (cursorPos[0] * GameText.tileSize - touchTracker.getSprite().getX()) >= 240;
                this.damageTotal = findUnitIndex(cursorPos[0], cursorPos[1]);
                drawUnitCard(g, this.damageTotal, x, y, !onRightHalf);
            }
            else if ((state == 19) || (state == 32)) {
                Squad leftUnit = game.getOtherUnit();
                Squad rightUnit = game.getFrontUnit();
                ItemRecord leftData = leftUnit.getData();
                ItemRecord rightData = rightUnit.getData();
                CompositeSprite frames = ResourceManager.getInstance().getAnimationEx(30);
                Sprite icons = ResourceManager.getInstance().getAnimation(41);
                g.setColor(1056792);
                int boxX = x + 10;
                int boxY = y + 140;
                g.fillRect(boxX, boxY, 70, 70);
                g.fillRect(x + 400, boxY, 70, 70);
                game.drawHpBars(g, x, boxY);
                g.setColor(1056792);
                g.fillRect(x + 170, y + 160, 150, 130);
                int frameY = y + 130;
                frames.drawTransformed(g, 13, x, frameY, 0);
                icons.drawTransformed(g, 47, x + 480, frameY, 2);
                g.setColor(1253147);
                g.fillRect(boxX, y + 30, 360, 70);
                frames.drawAt(g, 14, x, y);
                drawCursor(g, x, y, itemSelector.getSelectedIndex(), itemSelector.getSelectedIndex());
                frames.drawAt(g, 15, x + 40, y + 100);
                versusLeftButton.draw(g);
                versusRightButton.draw(g);
                int leftDigits;
                if (leftData.getSlot() > 9) {
                    leftDigits = 2;
                }
                else {
                    leftDigits = 1;
                }
                int rightDigits;
                if (rightData.getSlot() > 9) {
                    rightDigits = 2;
                }
                else {
                    rightDigits = 1;
                }
                FontRenderer labelFont;
                int labelX;
                int labelY;
                String label;
                if (GameMain.langIndex == 2) {
                    FontRenderer numberFont = ResourceManager.getInstance().getFont(4);
                    String leftLevel = Geometry.newBuilder("").append(leftData.getSlot()).toString();
                    int leftX = x + 25;
                    labelY = y + 210;
                    int numberY = labelY + 2;
                    numberFont.drawTextWidth(g, leftLevel, leftX + 18, numberY, 12);
                    // The level label's x depends on the digit count. For one digit at leftX 25 it
                    // is 1*5+25+0-12 = 18; for two digits it is 2*5+25-10-12 = 13. The number
                    // itself is drawn 18 to the right of leftX in this branch.
                    ResourceManager.getInstance().getFont(2).drawTextWidth(g, GameText.shortLevel, leftDigits * 5 + leftX + (leftDigits == 1 ? 0 : -10) - 12, labelY, 9);
                    FontRenderer rightNumberFont = ResourceManager.getInstance().getFont(4);
                    String rightLevel = Geometry.newBuilder("").append(rightData.getSlot()).toString();
                    int rightX = x + 445;
                    rightNumberFont.drawTextWidth(g, rightLevel, rightX + 18, numberY, 12);
                    labelFont = ResourceManager.getInstance().getFont(2);
                    label = GameText.shortLevel;
                    labelX = rightDigits * 5 + rightX + (rightDigits == 1 ? 0 : -10) - 12;
                }
                else {
                    FontRenderer numberFont = ResourceManager.getInstance().getFont(4);
                    String leftLevel = Geometry.newBuilder("").append(leftData.getSlot()).toString();
                    int leftX = x + 25;
                    labelY = y + 210;
                    int numberY = labelY + 2;
                    numberFont.drawTextWidth(g, leftLevel, leftX, numberY, 12);
                    // Outside language 2 the number sits at leftX and the label is offset by
                    // digits*5, less 10 for two digits. One digit gives 30, two digits give 25.
                    ResourceManager.getInstance().getFont(2).drawTextWidth(g, GameText.shortLevel, (leftDigits == 1 ? 0 : -10) + (leftDigits * 5 + leftX), labelY, 9);
                    FontRenderer rightNumberFont = ResourceManager.getInstance().getFont(4);
                    String rightLevel = Geometry.newBuilder("").append(rightData.getSlot()).toString();
                    int rightX = x + 445;
                    rightNumberFont.drawTextWidth(g, rightLevel, rightX, numberY, 12);
                    labelFont = ResourceManager.getInstance().getFont(2);
                    label = GameText.shortLevel;
                    labelX = (rightDigits == 1 ? 0 : -10) + (rightDigits * 5 + rightX);
                }
                labelFont.drawTextWidth(g, label, labelX, labelY, 9);
                // As on the unit card, the current hp (exp) stands before the slash and getHp, the
                // maximum in the hp text.
                int leftHp = leftData.getExp();
                int leftMax = leftData.getHp();
                int rightHp = rightData.getExp();
                int rightMax = rightData.getHp();
                // The hp text moves left as the numbers get more digits
                int rightTextX = 400;
                if (rightHp > 999) {
                    rightTextX = 370;
                }
                else if (rightHp > 99) {
                    rightTextX = 376;
                }
                else if (rightHp > 9) {
                    rightTextX = 382;
                }
                if (rightMax > 999) {
                    rightTextX -= 30;
                }
                else if (rightMax > 99) {
                    rightTextX -= 24;
                }
                else if (rightMax > 9) {
                    rightTextX -= 18;
                }
                // The left hp text uses 170 for one digit but 152 for two, so a one digit hp is
                // not in the same 6 step sequence as the right side. The max value then moves it
                // the same way as on the right.
                int leftTextX;
                if (leftHp > 999) {
                    leftTextX = 140;
                }
                else if (leftHp > 99) {
                    leftTextX = 146;
                }
                else if (leftHp > 9) {
                    leftTextX = 152;
                }
                else {
                    leftTextX = 170;
                }
                if (leftMax > 999) {
                    leftTextX -= 30;
                }
                else if (leftMax > 99) {
                    leftTextX -= 24;
                }
                else if (leftMax > 9) {
                    leftTextX -= 18;
                }
                ResourceManager.getInstance().getFont(2).drawText(g, GameText.shortHp, IconPainter.offsetX + 90, IconPainter.offsetY + 160 + 5);
                ResourceManager.getInstance().getFont(4).drawText(g, leftHp + "/" + leftMax, IconPainter.offsetX + leftTextX, IconPainter.offsetY + 160 + 5 + 2);
                ResourceManager.getInstance().getFont(2).drawText(g, GameText.shortHp, IconPainter.offsetX + 310, IconPainter.offsetY + 160 + 5);
                ResourceManager.getInstance().getFont(4).drawText(g, rightHp + "/" + rightMax, IconPainter.offsetX + rightTextX, IconPainter.offsetY + 160 + 5 + 2);
                Sprite powerIcons = ResourceManager.getInstance().getAnimation(41);
                int leftIconX = x + 100;
                int iconY = boxY + 5;
                powerIcons.drawAt(g, 55, leftIconX, iconY);
                int rightIconX = x + 330;
                powerIcons.drawAt(g, 55, rightIconX, iconY);
                FontRenderer powerFont = ResourceManager.getInstance().getFont(4);
                String leftPower = Geometry.newBuilder("").append(leftData.getPower()).toString();
                int powerY = y + 150;
                powerFont.drawText(g, leftPower, leftIconX + 30, powerY);
                ResourceManager.getInstance().getFont(4).drawText(g, Geometry.newBuilder("").append(rightData.getPower()).toString(), rightIconX + 30, powerY);
                int duelState = currentState2;
                // States 19 and 32 pass the same two x ranges in swapped order, so the duel is
                // drawn mirrored between them.
                if (duelState == 19) {
                    game.drawUnitInfo(g, x, y + 180, 85, 135, 305, 355, 0, 15);
                }
                else if (duelState == 32) {
                    game.drawUnitInfo(g, x, y + 180, 305, 355, 85, 135, 0, 15);
                }
                Skill[] leftItems = leftUnit.getItems();
                // Slots holding 0 are skipped, so 0 marks an empty item slot. Only the first
                // getItemCount entries of the array are read.
                for (int slot = 0; slot < leftUnit.count; slot++) {
                    if (leftItems[slot] != null) {
                        HudPanels.drawIconAt(g, leftItems[slot].skillId, slot * 40 + (x + 20), y + 230);
                    }
                }
                Skill[] rightItems = rightUnit.getItems();
                for (int slot = 0; slot < rightUnit.count; slot++) {
                    if (rightItems[slot] != null) {
                        HudPanels.drawIconAt(g, rightItems[slot].skillId, slot * 40 + (x + 310), y + 230);
                    }
                }
                itemSelector.draw(g);
                // The arrows alternate between two frames on every paint
                int arrowFrame = blinkCounter % 2 == 0 ? 30 : 31;
                ResourceManager.getInstance().getAnimationEx(33).drawAt(g, arrowFrame, IconPainter.offsetX + 20, IconPainter.offsetY + 100);
                ResourceManager.getInstance().getAnimationEx(33).drawTransformed(g, arrowFrame, IconPainter.offsetX + 360, IconPainter.offsetY + 100, 2);
                blinkCounter++;
                CompositeSprite pointer = ResourceManager.getInstance().getAnimationEx(33);
                int pointerX = IconPainter.offsetX + 70 + 5;
                // The pointer moves 30 pixels for each chargeBar row, starting 75 right of the
                // offset. Row 2, for example, lands at offsetX+135.
                pointer.drawAt(g, 32, itemSelector.getSelectedIndex() * 10 * 3 + pointerX, IconPainter.offsetY + 100);
                int portraitY;
                int rightFace;
                if (game.isAttackerFirst()) {
                    int leftFace = game.getAttacker().data.tier;
                    portraitY = y + 270 + 5;
                    HudPanels.drawTile(g, boxX, portraitY, leftFace);
                    rightFace = game.getDefender().data.tier;
                }
                else {
                    int leftFace = game.getDefender().data.tier;
                    portraitY = y + 270 + 5;
                    HudPanels.drawTile(g, boxX, portraitY, leftFace);
                    rightFace = game.getAttacker().data.tier;
                }
                HudPanels.drawTile(g, x + 320, portraitY, rightFace);
                game.drawBottomBar(g, x, y + 170);
                if (isMessage) {
                    frameSprite.drawIcon(g, IconPainter.offsetX + 100, IconPainter.offsetY + 80);
                    descBox.draw(g);
                }
                else if (isAttributeInfo) {
                    g.setColor(1056792);
                    g.fillRect(IconPainter.offsetX + 90, IconPainter.offsetY + 120, 270, 120);
                    g.drawImage(ResourceManager.getInstance().getImage(168), IconPainter.offsetX + 80, IconPainter.offsetY + 100, 0);
                    // selectedSlot 1 to 4 picks an item from the other unit's slots 0 to 3, and 5
                    // to 8 picks from the facing unit's slots 0 to 3. Zero or any other value
                    // draws no item icon, only the popup frame and cursor.
                    int slot = attributeIndex;
                    if ((slot > 0) && (slot < 5)) {
                        ResourceManager resources = ResourceManager.getInstance();
                        int item = game.getOtherUnit().getItems()[attributeIndex - 1].skillId;
                        // The item icon is drawn from the skill id.
                        HudPanels.drawIconAt(g, item, IconPainter.offsetX + 90 + 5, IconPainter.offsetY + 130 + 5);
                    }
                    else if ((slot > 4) && (slot < 9)) {
                        ResourceManager resources = ResourceManager.getInstance();
                        int item = game.getFrontUnit().getItems()[attributeIndex - 5].skillId;
                        HudPanels.drawIconAt(g, item, IconPainter.offsetX + 90 + 5, IconPainter.offsetY + 130 + 5);
                    }
                    descBox.draw(g);
                }
            }
            else if (state == 15) {
                g.setColor(1056792);
                int panelY = y + 240;
                g.fillRect(x + 20, panelY, 440, 80);
                ResourceManager.getInstance().getAnimationEx(33).drawAt(g, 14, x, y);
                GameLoop.drawViewport(g);
                firstTabButton.draw(g);
                secondTabButton.draw(g);
                thirdTabButton.draw(g);
                fourthTabButton.draw(g);
                fifthTabButton.draw(g);
                sixthTabButton.draw(g);
                IconPainter.drawText(g, 2, GameText.battleRoundPrefix + (levelIndex + 1) + GameText.battleRoundSuffix, x + 240, y + 220);
                FontRenderer fontRenderer0 = ResourceManager.getInstance().getFont(2);
                String leftHeading = GameText.winConditions;
                int leftX = x + 30;
                fontRenderer0.drawText(g, leftHeading, leftX, panelY);
                String description = cursorUnit.describe(getUnits());
                // Only language 2 text is wrapped. Other languages always draw the description on
                // a single line, whatever its width.
                if ((GameMain.langIndex == 2) && (ResourceManager.getInstance().getFont(2).measureWidth(description) > 200)) {
                    // Splits the text into two lines at the first word that makes it wider than 200
                    String[] words = description.split(" ");
                    int split = 0;
                    String line1 = "";
                    while (true) {
                        if (split >= words.length) {
                            split = 0;
                            break;
                        }
                        line1 = Geometry.newBuilder(line1).append(words[split]).append(" ").toString();
                        if (ResourceManager.getInstance().getFont(2).measureWidth(line1) > 200) {
                            break;
                        }
                        split++;
                    }
                    String firstLine = "";
                    for (int index = 0; index < split; index++) {
                        firstLine = Geometry.newBuilder(firstLine).append(words[index]).append(" ").toString();
                    }
                    String line2 = "";
                    for (int index = split; index < words.length; index++) {
                        line2 = Geometry.newBuilder(line2).append(words[index]).append(" ").toString();
                    }
                    IconPainter.drawText(g, 0, firstLine, leftX, panelY + 20);
                    IconPainter.drawText(g, 0, line2, leftX, panelY + 40);
                }
                else {
                    IconPainter.drawText(g, 0, description, leftX, panelY + 20);
                }
                FontRenderer fontRenderer = ResourceManager.getInstance().getFont(2);
                String rightHeading = GameText.loseConditions;
                int rightX = x + 250;
                fontRenderer.drawText(g, rightHeading, rightX, panelY);
                String[] list = cursorUnit.getLabels();
                for (int index = 0; index < list.length; index++) {
                    IconPainter.drawText(g, 0, list[index], rightX, index * 20 + (panelY + 20));
                }
                Sprite animation0 = ResourceManager.getInstance().getAnimation(46);
                int iconY = y + 20;
                animation0.drawAt(g, 14, leftX, iconY);
                ResourceManager.getInstance().getAnimation(46).drawAt(g, 17, x + 380, iconY);
                if (exitConfirmShowing) {
                    frameSprite.drawIcon(g, IconPainter.offsetX + 100, IconPainter.offsetY + 80);
                    frameSprite.drawLabel(g, GameText.labelApply, 21, IconPainter.offsetX + 140, IconPainter.offsetY + 200);
                    frameSprite.drawLabel(g, GameText.labelCancel, 21, IconPainter.offsetX + 290, IconPainter.offsetY + 200);
                    descBox.draw(g);
                }
            }
            else if ((state == 17) || (state == 20)) {
                attackItemSpr.draw(g, x + 20, y + 10);
                // The card details are drawn only when an item is selected, where -1 means no
                // selection.
                if (attackItemSpr.getSelectIndex() != -1) {
                    cardPainter.drawFrame(g, IconPainter.offsetX + 180, IconPainter.offsetY + 40, 240, 250);
                    Skill selectedCard = attackItemSpr.getSelectedItem();
                    textStyle.setPosition(IconPainter.offsetX + 200, IconPainter.offsetY + 140);
                    textStyle.setSize(200, 140);
                    textStyle.setBounds(200, 140);
                    textStyle.resize(200, 140);
                    textStyle.setText(Platform.table.getDescription(selectedCard.getId()));
                    cardPainter.drawCharacterCard(g, selectedCard, selectedCard.getId(), IconPainter.offsetX + 190, IconPainter.offsetY + 60, textStyle, false);
                    // Skills whose description has more than 6 lines get an extra label and the
                    // cancel icon.
                    if (textStyle.lines.length > 6) {
                        ResourceManager.getInstance().getSprite(29, false).drawAt(g, 23, IconPainter.offsetX + 270, IconPainter.offsetY + 240);
                        ResourceManager.getInstance().getFont(2).drawText(g, GameText.labelBack, IconPainter.offsetX + 270 + 10, IconPainter.offsetY + 240 + 10);
                        GameLoop.drawViewport(g);
                        cancelIcon.draw(g);
                    }
                    GameLoop.drawViewport(g);
                    leftArrow.draw(g);
                    commandArea.draw(g);
                    if (isMessage) {
                        frameSprite.drawIcon(g, IconPainter.offsetX + 100, IconPainter.offsetY + 80);
                        descBox.draw(g);
                    }
                }
            }
            else if ((state == 16) || (state == 18) || (state == 44) || (state == 56) || (state == 58) || ((state >= 61) && (state <= 64))) {
                drawHud(g, x, y);
            }
            else if (state == 59) {
                rangeState.setCurrent(65280);
                int mapX = x + shiftX;
                int mapY = y + shiftY;
                int tileSize = GameText.tileSize;
                rangeState.drawShapes(g, targetPosB[0] * tileSize + mapX + (tileSize >> 1), targetPosB[1] * tileSize + mapY + (tileSize >> 1));
                int pickerTile = GameText.tileSize;
                headerBar.drawFading(g, targetPosB[0] * pickerTile + mapX, targetPosB[1] * pickerTile + mapY);
            }
            else if ((state == 118) || (state == 119)) {
                GameLoop.setColor(g, 16777215);
                g.fillRect(IconPainter.offsetX, IconPainter.offsetY, 200, 25);
                GameLoop.setColor(g, 0);
                GameLoop.drawText(g, "\u9078\u64c7\u76ee\u7684\u5730,fire\u78ba\u5b9a, 0\u53d6\u6d88", IconPainter.offsetX, IconPainter.offsetY);
                drawCursor(g, x + shiftX, y + shiftY, cursorPos[0], cursorPos[1]);
            }
            else if (state == 120) {
                debugPanel.draw(g, x + 10, y);
                GameLoop.setColor(g, 16777215);
                g.fillRect(IconPainter.offsetX + 100, IconPainter.offsetY + 100, 100, 50);
                GameLoop.setColor(g, 0);
                GameLoop.drawText(g, "\u4e0a\u4e0b+-1\u5de6\u53f3+-10", IconPainter.offsetX + 100, IconPainter.offsetY + 100);
                // The hp line reads the unit at the cursor twice, so state 120 needs a unit under
                // the cursor.
                GameLoop.drawText(g, "HP" + getUnitAtCursor().getData().getHp() + "/" + getUnitAtCursor().getData().getSpeed(), IconPainter.offsetX + 100, IconPainter.offsetY + 125);
            }
            else if (state == 121) {
                debugPanel.draw(g, x + 10, y);
                characterIdLabel.drawLabel(g, x + 80, y + 30);
            }
            else if (state == 122) {
                debugPanel.draw(g, x + 10, y);
                fontLarge.drawLabel(g, x + 80, y + 30);
            }
            else if (state == 123) {
                debugPanel.draw(g, x + 10, y);
                attackButton2.drawLabel(g, x + 80, y + 30);
            }
            else if ((state == 124) || (state == 125)) {
                debugPanel.draw(g, x + 10, y);
                fontMedium.drawLabel(g, x + 10, y + 10);
            }
            else if (state == 126) {
                debugPanel.draw(g, x + 10, y);
                aiLabel.drawLabel(g, x + 80, y + 20);
            }
            else if (state == 127) {
                debugPanel.draw(g, x + 100, y);
            }
        }
        // The final overlay step runs even when hasChanged is set, so menus, dialogs and notices
        // draw over the black screen.
        state = currentState2;
        if (state == 0) {
            itemPanel.draw(g, x, y);
        }
        else if (state == 4) {
            g.setColor(0);
            g.fillRect(x, y, 480, 320);
            dialogBox.draw(g, x, y);
        }
        else if (state == 41) {
            messageState.draw(g, x + 240 - 80, y + 10);
        }
        else if (state == 60) {
            animator.draw(g, x, y);
        }
        else if ((state == 65) || (state == 67)) {
            period2.draw(g);
        }
        else if ((state == 10) || (state == 11)) {
            resultBanner.drawEffects(g, x + shiftX, y + shiftY);
        }
        else if (state == 45) {
            commandPanel.draw(g, x, y);
        }
        else if (state == 46) {
            itemPanel.draw(g, x, y);
        }
        else if ((state == 23) || (state == 25)) {
            // Here x + 480 >> 1 parses as (x + 480) >> 1, because shift binds looser than
            // addition.
            IconPainter.drawSlotLabel(g, x + 480 >> 1, y + 100, attackItemSpr.getSelectedItem().getId());
        }
        else if ((state == 24) || (state == 26)) {
            // Likewise (y + 320) >> 1 is the vertical centre when y is the top of the play area.
            IconPainter.drawSlotLabel(g, x + 480 >> 1, y + 320 >> 1, -1);
        }
        else if ((state == 35) || (state == 36)) {
            g.setColor(1056792);
            int centerX = x + 240;
            g.fillRect(centerX - 120, y + 120, 250, 70);
            ResourceManager.getInstance().getAnimationEx(33).drawAt(g, 18, centerX - 130, y + 100);
            ScreenEffects.drawShadowText(g, centerX, y + 160 - 20, GameText.weaponBreak, 17, 16777215, 0);
        }
        else if (state == 37) {
            g.setColor(1056792);
            int centerX = x + 240;
            g.fillRect(centerX - 120, y + 120, 250, 70);
            ResourceManager.getInstance().getAnimationEx(33).drawAt(g, 18, centerX - 130, y + 100);
            ScreenEffects.drawShadowText(g, centerX, y + 160 - 20, game.getOtherUnit().getData().getName() + GameText.weaponBroken, 17, 16777215, 0);
        }
        else if ((state == 51) || (state == 52) || (state == 53)) {
            // In states 51 to 53 a suspended game is redrawn as the battle frame behind the friend
            // animation. When not suspended, state 53 skips the animation.
            if (game.isSuspended()) {
                game.drawFrame(g, x, y);
                game.drawHpBars(g, x, y + 10);
                ResourceManager.getInstance().getAnimationEx(30).drawAt(g, 0, x, y);
                drawHudOverlay(g, x, y);
                actionMenu.draw(g, x, y);
            }
            else if (currentState2 != 53) {
                actionMenu.draw(g, x, y);
            }
        }
        else if ((state == 76) || (state == 80)) {
            // The game over label is drawn in both cases, with the battle frame behind it only
            // while the game is suspended.
            if (game.isSuspended()) {
                game.drawFrame(g, x, y);
                game.drawHpBars(g, x, y + 10);
                ResourceManager.getInstance().getAnimationEx(30).drawAt(g, 0, x, y);
                drawHudOverlay(g, x, y);
            }
            hintBox.drawWithChildren(g, x, y);
        }
        else if (state == 77) {
            messageState.draw(g, x + 240 - 90, y + 10);
        }
        else if (state == 78) {
            infoPanel.render(g, x + 240 - 80, y + 160 - 40);
        }
        else if (state == 79) {
            messageState.draw(g, x + 240 - 140, y + 120);
        }
        // Display modes 30 and 10 skip the side bars. Every other mode paints black margins of
        // (width - 480) / 2 on each side. For a width of 640 that is 80 pixels per side.
        int displayMode = Joymaster.scale;
        if ((displayMode != 30) && (displayMode != 10)) {
            // Covers the side margins around the 480 wide play area
            GameLoop.drawViewport(g);
            g.setColor(0);
            int margin = (GameLoop.getWidth() - 480) / 2;
            g.fillRect(0, 0, margin, 320);
            // The right bar starts 2 pixels early and is 4 pixels wider than the margin, so it
            // covers any remainder left by the integer halving of an odd width.
            g.fillRect(GameLoop.getWidth() - margin - 2, IconPainter.offsetY, margin + 4, 320);
        }
    }

    // Advances the battle state machine by one frame.
    public void handleInput() {
        // At most one of these one-shot flags is handled per frame, in this order, and each is
        // cleared before its action so it fires once.
        if (isShowSeletedReady) {
            isShowSeletedReady = false;
            openUnitInfo();
            exchangeIndex = -1;
            clickSpr.setVisible(true);
            abilityNavigSpr.setVisible(true);
        } else if (isAwaitingMenu) {
            isAwaitingMenu = false;
            if (getUnitAtCursor() != null) {
                try {
                    // Runs the creature screen to completion, then moves the cursor onto whichever
                    // unit that screen left selected (CreatureScreen.currentIndex).
                    GameLoop.runStates(new CreatureScreen(getUnits(), indexOf(getUnitAtCursor())));
                    int[] cell = getUnit(CreatureScreen.currentIndex).getPosition();
                    saveTouchOrigin(cell[0], cell[1], 3);
                    cursorPos[0] = cell[0];
                    cursorPos[1] = cell[1];
                } catch (Exception e) {
                }
                // getUnitAtCursor is called again here, so it reflects any cursor move made in the
                // try block above.
                if (getUnitAtCursor().getData().isEquipped()) {
                    clickSpr.setVisible(true);
                    clickSpr.setPressed(false);
                }
            }
            abilityNavigSpr.setVisible(true);
            abilityNavigSpr.setPressed(false);
            // The settings screen must be given this screen as its listener again before it runs,
            // since a sub-screen may have taken it over.
            GameMain.settings.setListener(this);
            GameLoop.gameCanvas.touchHandler = GameMain.settings;
        } else if (isInfoOpen) {
            isInfoOpen = false;
            releaseParty();
            openPartyScreen();
            resetBattleState();
        } else if (isAnimating) {
            isAnimating = false;
            selectedIndex = -1;
            previousIndex = -1;
            setVisible(false);
        }
        // canMoveTo counts every frame, whatever the state.
        canMoveTo++;
        switch (currentState2) {
            case 0:
                if (itemPanel.isAtLimit()) {
                    handleKey(5);
                } else {
                    itemPanel.advance();
                }
                break;
            case 1:
            // States 1, 8 and 13 share the card-deck handling; only 13 also swaps the sprites of
            // the two selected units.
            case 8:
            case 13:
                // Until the deck reaches phase 3 it keeps animating. At phase 3 the swipe is
                // resolved once, then the deck is disabled and reset.
                if (animator3.getPhase() == 3) {
                    CardDeck deck = animator3;
                    int left = deck.leftIndex;
                    int right = deck.rightIndex;
                    // With equal indices nothing was chosen. The frame returns early, so the unit
                    // cleanup and sprite updates at the end are skipped too.
                    if (left == right) {
                        return;
                    }
                    // A reversed deck does not act. It swaps leftIndex and rightIndex instead, so
                    // a later resolve sees them the other way round.
                    if (!deck.reversed) {
                        if (getUnitAtCursor().getData().isEquipped()) {
                            boolean swapping = currentState2 == 13;
                            if (animator3.movingLeft) {
                                // The second argument is the direction of the swipe: false when
                                // moving left, true when moving right.
                                checkAttackEnd(true, false);
                            } else {
                                checkAttackEnd(true, true);
                            }
                            if (swapping) {
                                Squad selected = getSelectedUnit2();
                                Squad other = getSelectedUnit();
                                placeSprite(selected);
                                int[] cell = selected.getPosition();
                                // Copies the position values into cachedCoords instead of keeping
                                // a reference to the unit's own array.
                                int[] coords = cachedCoords;
                                coords[0] = cell[0];
                                coords[1] = cell[1];
                                if (other.getData().getLuck() == 2) {
                                    other.setState(1);
                                }
                                selected.setState(2);
                            }
                        } else {
                            if (animator3.movingLeft) {
                                checkAttackEnd(false, false);
                            } else {
                                checkAttackEnd(false, true);
                            }
                            placeSprite(getSelectedUnit2());
                        }
                    } else {
                        deck.leftIndex = right;
                        deck.rightIndex = left;
                    }
                    animator3.disable();
                    animator3.resetState();
                } else {
                    animator3.animate();
                }
                break;
            case 4:
                if (dialogBox.isAtLimit()) {
                    // After the message, the cursor jumps to the last point of the stage path.
                    int[][] path = cursorUnit.waypoints;
                    int last = path.length - 1;
                    saveTouchOrigin(path[last][0], path[last][1], 3);
                    selectUnitAtCursor();
                    animator3.setIndex(previousIndex);
                } else {
                    dialogBox.advance();
                }
                break;
            case 5:
                nextState = 5;
                // Looks for stage events in a fixed order: actor by kind for the next level index,
                // then retreat, then spawn. The first one found is stored in pendingEvent and goes
                // to state 71. Only the first match breaks; the other two return and skip the
                // end-of-frame cleanup.
                pendingEvent = animationQueue = cursorUnit.findActorByKind(levelIndex + 1);
                if (pendingEvent != null) {
                    handleKey(71);
                    break;
                }
                pendingEvent = animationQueue = cursorUnit.findRetreatActor(unitCache.getOtherCount());
                if (pendingEvent != null) {
                    handleKey(71);
                    return;
                }
                pendingEvent = animationQueue = cursorUnit.findSpawnAfter(unitCache.getOtherCount());
                if (pendingEvent != null) {
                    handleKey(71);
                    return;
                }
                handleKey(8);
                break;
            case 9: {
                // State 9 picks the next unit to act. currentRound runs from 1 to 6 and each round
                // accepts one rank, 5 down to 1 for luck 1, then rank 5 for luck 10 in round 6.
                if (findSkillEffect(levelIndex + 1)) {
                    handleKey(72);
                    break;
                }
                selectedIndex = -1;
                previousIndex = -1;
                boolean searching = true;
                Squad unit = null;
                for (int i = 0; i < unitCache.size; i++) {
                    unit = unitCache.getAt(i);
                    // Both reset for every unit looked at, not only the unit that ends up chosen.
                    moveCount = 0;
                    unit.setLevel(0);
                    if (unit.getController() != null) {
                        // In round 6 luck-7 units are skipped, and in every other round luck-10
                        // units are skipped.
                        if (currentRound == 6 && unit.getData().getLuck() == 7
                                || currentRound != 6 && unit.getData().getLuck() == 10) {
                            continue;
                        }
                        switch (currentRound) {
                            case 1:
                                if (unit.getData().getLuck() == 1 && unit.getRank() == 5) {
                                    if (!actionHandler.hasEnemyInReach(this, unit)) {
                                        // A round-1 rank-5 unit with no enemy in reach gets state
                                        // 10 and still ends the search, but selectedIndex stays
                                        // -1.
                                        unit.setState(10);
                                    } else {
                                        selectedIndex = i;
                                        previousIndex = i;
                                    }
                                    searching = false;
                                }
                                break;
                            case 2:
                                if (unit.getData().getLuck() == 1 && unit.getRank() == 4) {
                                    selectedIndex = i;
                                    previousIndex = i;
                                    searching = false;
                                }
                                break;
                            case 3:
                                if (unit.getData().getLuck() == 1 && unit.getRank() == 3) {
                                    selectedIndex = i;
                                    previousIndex = i;
                                    searching = false;
                                }
                                break;
                            case 4:
                                if (unit.getData().getLuck() == 1 && unit.getRank() == 2) {
                                    selectedIndex = i;
                                    previousIndex = i;
                                    searching = false;
                                }
                                break;
                            case 5:
                                if (unit.getData().getLuck() == 1 && unit.getRank() == 1) {
                                    selectedIndex = i;
                                    previousIndex = i;
                                    searching = false;
                                }
                                break;
                            case 6:
                                if (unit.getData().getLuck() == 10 && unit.getRank() == 5) {
                                    selectedIndex = i;
                                    previousIndex = i;
                                    searching = false;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    if (!searching) {
                        break;
                    }
                }
                // When no unit matches, the round moves on and the search repeats next frame. Once
                // the round passes 6 the turn ends.
                if (searching) {
                    currentRound++;
                } else if (previousIndex != -1) {
                    int[] cell = unit.getPosition();
                    saveTouchOrigin(cell[0], cell[1], 3);
                }
                if (currentRound > 6) {
                    startNextTurn();
                }
                break;
            }
            case 10:
                // States 10 and 11 wait on the same camera period, then go to 5 or to 9.
                if (resultBanner.isAtLimit()) {
                    resultBanner.reset();
                    handleKey(5);
                } else {
                    resultBanner.advance();
                }
                break;
            case 11:
                if (resultBanner.isAtLimit()) {
                    resultBanner.reset();
                    handleKey(9);
                } else {
                    resultBanner.advance();
                }
                break;
            case 14:
            // Moves the selected unit along board.getMoveSteps(), with nGoldTotal as the index of
            // the current step. A step of 0 or the end of the array ends the move.
            case 43: {
                Squad unit = getSelectedUnit2();
                int[] pixel = unit.getOffset();
                int[] cell = unit.getPosition();
                int[] steps = board.getQueue();
                int step = moveCount;
                // When the first step ends the move, step is 0 and steps[step - 1] below reads
                // nothing: a move in place (a tap on the selected unit) keeps the unit's state.
                if (step != steps.length && steps[step] != 0) {
                    if (GameMain.cheatsUsed) {
                        int size = GameText.tileSize;
                        if (moveSpeed != size) {
                            // With Speed on, speed switches to a full cell only while the unit
                            // sits exactly on cell bounds. The first snapped frame then jumps a
                            // whole cell. Mid-cell it moves at the table speed for its move type.
                            if (pixel[0] % size == 0 && pixel[1] % size == 0) {
                                moveSpeed = size;
                            } else {
                                moveSpeed = Config.moveSpeed;
                            }
                        }
                    } else {
                        moveSpeed = Config.moveSpeed;
                    }
                    int axis;
                    // Step codes 3 to 6 are up, down, left and right. Each one also becomes the
                    // unit's facing state. Any other code moves nothing.
                    switch (steps[moveCount]) {
                        case 3:
                            trackCell(cell[0], cell[1] - 1);
                            unit.setState(3);
                            pixel[1] -= moveSpeed;
                            axis = 1;
                            break;
                        case 4:
                            trackCell(cell[0], cell[1] + 1);
                            unit.setState(4);
                            pixel[1] += moveSpeed;
                            axis = 1;
                            break;
                        case 5:
                            trackCell(cell[0] - 1, cell[1]);
                            unit.setState(5);
                            pixel[0] -= moveSpeed;
                            axis = 0;
                            break;
                        case 6:
                            trackCell(cell[0] + 1, cell[1]);
                            unit.setState(6);
                            pixel[0] += moveSpeed;
                            axis = 0;
                            break;
                        default:
                            axis = -1;
                            break;
                    }
                    if (axis != -1) {
                        int size = GameText.tileSize;
                        // the unit reached the next cell of its path
                        if (pixel[axis] % size == 0) {
                            unit.setPosition(pixel[0] / size, pixel[1] / size);
                            moveCount++;
                            // Re-sorting after every cell keeps the cache order current with unit
                            // positions.
                            unitCache.rebuildSorted();
                        }
                    }
                    break;
                }
                // The unit keeps facing the direction of its last step.
                if (step > 0) {
                    unit.setState(steps[step - 1]);
                }
                postMoveActions();
                break;
            }
            case 23:
            case 24:
                // States 23 and 24 shake the screen on every frame until the queue is done, then
                // go to 25 or 26.
                if (confirmQueue.isAtLimit()) {
                    handleKey(currentState2 == 23 ? 25 : 26);
                } else {
                    rangeState.advance(15, -3);
                    confirmQueue.advance();
                }
                break;
            case 27:
                if (animator3.getPhase() == 3) {
                    CardDeck deck = animator3;
                    int left = deck.leftIndex;
                    int right = deck.rightIndex;
                    if (left == right) {
                        return;
                    }
                    if (!deck.reversed) {
                        if (deck.movingLeft) {
                            // The move-end check here always passes false as the first argument,
                            // unlike states 1, 8 and 13, which use whether the unit is equipped.
                            checkMoveEnd(false, false);
                        } else {
                            checkMoveEnd(false, true);
                        }
                    } else {
                        deck.leftIndex = right;
                        deck.rightIndex = left;
                    }
                    animator3.disable();
                    animator3.resetState();
                } else {
                    animator3.animate();
                }
                break;
            case 28:
                if (animator3.getPhase() == 3) {
                    CardDeck deck = animator3;
                    int left = deck.leftIndex;
                    int right = deck.rightIndex;
                    if (left == right) {
                        return;
                    }
                    if (!deck.reversed) {
                        if (deck.movingLeft) {
                            selectNextPiece(getUnitAtCursor(), false, false);
                        } else {
                            selectNextPiece(getUnitAtCursor(), false, true);
                        }
                    } else {
                        deck.leftIndex = right;
                        deck.rightIndex = left;
                    }
                    animator3.disable();
                    animator3.resetState();
                } else {
                    animator3.animate();
                }
                break;
            case 29:
                // The battle states call stepOffsets every frame to keep the icon offsets moving
                // during the exchange.
                IconPainter.stepOffsets();
                if (dialogState.isAtLimit()) {
                    battleMap.reset();
                    handleKey(30);
                } else {
                    dialogState.advance();
                }
                break;
            case 30:
                IconPainter.stepOffsets();
                // A finished battle skips the rest of the map animation.
                if (game.isFinished()) {
                    resolveAttack();
                } else if (battleMap.isAtLimit()) {
                    handleKey(31);
                } else {
                    battleMap.advance();
                }
                break;
            case 31:
                IconPainter.stepOffsets();
                if (game.isFinished()) {
                    resolveAttack();
                    break;
                }
                // Another round runs only while either side has a selected skill that is not
                // maxed. Otherwise the battle ends and the frame returns without the end-of-frame
                // tick.
                if (game.getAttacker().getSelected() != null && !game.getAttacker().getSelected().isMaxed()
                        || game.getDefender().getSelected() != null && !game.getDefender().getSelected().isMaxed()) {
                    game.runRound(false);
                    if (game.isCurrentAttack()) {
                        // If the acting side has no selected skill after the round, the code goes
                        // to state 37 with a fresh step queue instead of state 33.
                        if (game.getAttacker().getSelected() == null) {
                            stepQueue.reset();
                            handleKey(37);
                            break;
                        }
                        updateTurnState(true);
                    } else {
                        if (game.getDefender().getSelected() == null) {
                            stepQueue.reset();
                            handleKey(37);
                            break;
                        }
                        updateTurnState(false);
                    }
                    handleKey(33);
                    break;
                }
                game.endBattle();
                return;
            case 33:
                IconPainter.stepOffsets();
                if (animator2.isAtLimit()) {
                    if (game.isCurrentAttack()) {
                        Skill skill = game.getAttacker().getSelected();
                        // A maxed skill is cleared and reset, then the code waits out the step
                        // queue in state 35 (attacker) or 36 (defender) before confirming.
                        if (skill == null || !skill.isMaxed()) {
                            confirmAction();
                        } else {
                            game.getAttacker().clearSelection();
                            game.resetAttackerSkill();
                            stepQueue.reset();
                            handleKey(35);
                        }
                    } else {
                        Skill skill = game.getDefender().getSelected();
                        if (skill == null || !skill.isMaxed()) {
                            confirmAction();
                        } else {
                            game.getDefender().clearSelection();
                            game.resetDefenderSkill();
                            stepQueue.reset();
                            handleKey(36);
                        }
                    }
                } else {
                    animator2.advance();
                }
                break;
            case 34:
                IconPainter.stepOffsets();
                if (effectQueue.isAtLimit()) {
                    game.nextTurn();
                    Squad attacker = game.getAttacker();
                    Squad defender = game.getDefender();
                    // Luck-8 units get state 9 once the effects have played.
                    if (attacker.getData().getLuck() == 8) {
                        attacker.setState(9);
                    }
                    if (defender.getData().getLuck() == 8) {
                        defender.setState(9);
                    }
                    // An equipped unit with luck 9 on either side skips the experience step and
                    // goes straight to the result banner.
                    if (attacker.getData().isEquipped() && attacker.getData().getLuck() == 9
                            || defender.getData().isEquipped() && defender.getData().getLuck() == 9) {
                        actionQueue.setState(true, false);
                        actionQueue.reset();
                        handleKey(49);
                        game.getAttacker().setState(7);
                        break;
                    }
                    // Experience is shown only when it is non-zero, and it goes to getOtherUnit.
                    int expGain = game.calcCounterRate();
                    if (expGain != 0) {
                        ItemRecord data = game.getOtherUnit().getData();
                        animator.setup(data, expGain);
                        animator.reset();
                        handleKey(38);
                        break;
                    }
                    actionQueue.setState(true, false);
                    actionQueue.reset();
                    handleKey(49);
                } else {
                    effectQueue.advance();
                }
                break;
            case 35:
                IconPainter.stepOffsets();
                if (stepQueue.isAtLimit()) {
                    confirmAction();
                } else {
                    stepQueue.advance();
                }
                break;
            case 36:
                IconPainter.stepOffsets();
                if (stepQueue.isAtLimit()) {
                    confirmAction();
                } else {
                    stepQueue.advance();
                }
                break;
            case 37:
                IconPainter.stepOffsets();
                if (stepQueue.isAtLimit()) {
                    confirmAction();
                } else {
                    stepQueue.advance();
                }
                break;
            case 38:
                IconPainter.stepOffsets();
                // The sound cues depend on whether the animator is full. A full bar plays the
                // event 20 ticks before the limit plus an extra cue at the step percent. Otherwise
                // the event plays 10 ticks before the limit. For example, with a limit of 100 that
                // is tick 80 or tick 90.
                if (animator.isFull()) {
                    if (animator.getCurrent() == 0) {
                        Geometry.playSound(76, 0);
                    }
                    if (animator.getCurrent() == animator.getLimit() - 20) {
                        ResourceManager.getInstance().getTile(76).play(1);
                    }
                    if (animator.getCurrent() == animator.getStepPercent()) {
                        Geometry.playSound(22, 1);
                    }
                } else {
                    if (animator.getCurrent() == 0) {
                        Geometry.playSound(76, 0);
                    }
                    if (animator.getCurrent() == animator.getLimit() - 10) {
                        ResourceManager.getInstance().getTile(76).play(1);
                    }
                }
                animator.advance();
                break;
            case 39: {
                IconPainter.stepOffsets();
                game.settleUnits();
                effectQueue.reset();
                Squad attacker = game.getAttacker();
                Squad defender = game.getDefender();
                // Only when neither side has luck 8 is the effect queue skipped.
                if (attacker.getData().getLuck() != 8 && defender.getData().getLuck() != 8) {
                    refreshCursor();
                } else {
                    handleKey(40);
                }
                break;
            }
            case 40:
                IconPainter.stepOffsets();
                if (effectQueue.isAtLimit()) {
                    refreshCursor();
                } else {
                    effectQueue.advance();
                }
                break;
            case 41:
                // The message only resolves once hasAlerted is also set. Clearing it keeps the
                // reward from being handed out twice.
                if (messageState.isAtLimit() && hasAlerted) {
                    hasAlerted = false;
                    // When the other unit faces left the skills go into the party. Otherwise they
                    // go to a script for that unit.
                    Skill[] skills = buildUnits(game.getAttackerCoords(), game.getDefenderCoords());
                    if (game.getOtherUnit().isFacingLeft()) {
                        for (Skill skill : skills) {
                            GameState.getInstance().screen.items.addElement(skill);
                        }
                        onConfirmPressed();
                    } else {
                        runScript(game.getOtherUnit(), skills);
                    }
                    break;
                }
                if (messageState.getCurrent() == 0) {
                    Geometry.playSound(71, 1);
                }
                messageState.advance();
                break;
            case 45:
                // Starts a new turn: round counter back to 0. If the camera has to move to the
                // team, state 11 waits on the camera first, then goes to 9.
                if (commandPanel.isAtLimit()) {
                    lastTouchIndex = -1;
                    currentRound = 0;
                    resetHighlights();
                    resetWaitingUnits();
                    if (applyBuffs(false)) {
                        resultBanner.reset();
                        handleKey(11);
                    } else {
                        handleKey(9);
                    }
                } else {
                    commandPanel.advance();
                }
                break;
            case 46:
                if (itemPanel.isAtLimit()) {
                    loadLevel(levelIndex + 1);
                    handleKey(70);
                } else {
                    itemPanel.advance();
                }
                break;
            case 47:
                if (actionQueue.isAtLimit()) {
                    actionQueue.setState(false, true);
                    actionQueue.reset();
                    // Which side is equipped decides which of the two gets state 12 and which gets
                    // 11.
                    if (game.getAttacker().getData().isEquipped()) {
                        game.getAttacker().setState(12);
                        game.getDefender().setState(11);
                    } else {
                        game.getAttacker().setState(11);
                        game.getDefender().setState(12);
                    }
                    handleKey(48);
                    // Music only changes outside the final stage. Equipped attackers pick by the
                    // defender's id. Otherwise an attacker with id over 20, or id 19, picks by its
                    // own id. Every other path falls through to track 7.
                    if (!GameMain.isFinalStage(GameState.getInstance().cursor)) {
                        SoundPlayer.releaseAll();
                        if (game.getAttacker().getData().isEquipped()) {
                            if (game.getDefender().getData().getId() < 101 && game.getDefender().getData().getId() != 19) {
                                GameMain.playTrack(5, true);
                            } else {
                                GameMain.playTrack(8, true);
                            }
                            break;
                        }
                        if (game.getAttacker().getData().getId() > 20 || game.getAttacker().getData().getId() == 19) {
                            if (game.getAttacker().getData().getId() < 101 && game.getAttacker().getData().getId() != 19
                                    || game.getOtherUnit() == game.getAttacker()) {
                                GameMain.playTrack(6, true);
                            } else {
                                GameMain.playTrack(8, true);
                            }
                            break;
                        }
                    }
                    GameMain.playTrack(7, true);
                } else {
                    actionQueue.advance();
                }
                break;
            case 48:
                if (actionQueue.isAtLimit()) {
                    actionQueue.releaseImages();
                    game.resume();
                    dialogState.reset();
                    Squad owner;
                    // The effect owner becomes the defender only when the attacker is equipped and
                    // cheatsUsed is set.
                    if (game.getAttacker().getData().isEquipped() && isHumanTurn) {
                        owner = game.getDefender();
                    } else {
                        owner = game.getAttacker();
                    }
                    // Looks for an effect of type 5 keyed on the other unit's id. If one is found
                    // it runs through state 75 before the header bar.
                    LevelScreen effect = owner.findEffect(5, game.getOtherUnit().getData().getId());
                    if (effect != null) {
                        effectOwner = owner;
                        effect1 = effect;
                        handleKey(75);
                        break;
                    }
                    ResourceManager.getInstance().getTile(18).play(1);
                    handleKey(29);
                } else {
                    actionQueue.advance();
                }
                break;
            case 49:
                if (actionQueue.isAtLimit()) {
                    actionQueue.setState(false, false);
                    actionQueue.reset();
                    handleKey(50);
                    GameMain.chooseMusic(isHumanTurn);
                } else {
                    actionQueue.advance();
                }
                break;
            case 50:
                IconPainter.stepOffsets();
                if (actionQueue.isAtLimit()) {
                    handleKey(39);
                } else {
                    actionQueue.advance();
                }
                break;
            case 51: {
                // A non-zero id means a unit was chosen. A chosen id that matches no unit only
                // resets the menu's current entry.
                int unitId = actionMenu.currentId();
                if (unitId != 0) {
                    actionMenu.clearSelection();
                    Squad unit = findUnitById(unitId);
                    if (unit != null) {
                        applyTileEffectShow(unit);
                    } else {
                        actionMenu.resetCurrent();
                    }
                } else if (actionMenu.advance() && actionMenu.moveNext()) {
                    Geometry.playSound(67, 1);
                    handleKey(52);
                } else if (actionMenu.moveNext()) {
                    handleKey(51);
                } else {
                    actionMenu.clearCache();
                    infoPanel.clearTarget();
                    handleKey(lastKeyCode);
                }
                break;
            }
            case 52:
                if (attacking) {
                    actionMenu.updateActive();
                } else {
                    actionMenu.update();
                }
                break;
            case 53:
                System.out.println("[GAMESTATE_UPDATE_CAMERA_MOVE]");
                clearAllState();
                break;
            case 54: {
                // previousIndex is expected to be a valid index here, as set by state 9.
                // After checkAttackEnd it differs from selectedIndex: it is the unit that has
                // just acted, which may have fallen and left the list; state 9 picks the next.
                Squad unit = unitCache.getAt(previousIndex);
                if (previousIndex != selectedIndex || unit.getData().getLuck() == 7) {
                    handleKey(9);
                } else {
                    ((TacticsPlanner) unit.getController()).takeTurn(unit, board, this);
                }
                break;
            }
            case 55:
                // animTicks goes back to 0 every time it reaches 1, so this only puts off the AI
                // turn by one frame.
                animTicks++;
                if (animTicks == 1) {
                    animTicks = 0;
                    handleKey(54);
                }
                break;
            case 57:
                if (animator3.getPhase() == 3) {
                    CardDeck deck = animator3;
                    int left = deck.leftIndex;
                    int right = deck.rightIndex;
                    if (left == right) {
                        return;
                    }
                    if (!deck.reversed) {
                        if (deck.movingLeft) {
                            selectAdjacentUnit(false);
                        } else {
                            selectAdjacentUnit(true);
                        }
                    } else {
                        deck.leftIndex = right;
                        deck.rightIndex = left;
                    }
                    animator3.disable();
                    animator3.resetState();
                } else {
                    animator3.animate();
                }
                break;
            case 59:
                if (headerBar.isAtLimit()) {
                    headerBar.unloadIcon();
                    int next;
                    // With cheatsUsed set, the selected unit's skill is reset and the experience
                    // animation plays (state 60). Otherwise the turn simply passes on to selection
                    // (state 9).
                    if (isHumanTurn) {
                        Squad unit = getSelectedUnit2();
                        unit.getSelected().setLevel(0);
                        unit.setState(7);
                        animator.setup(unit.getData(), Config.stepSpeed);
                        animator.reset();
                        next = 60;
                    } else {
                        getSelectedUnit2().setState(7);
                        next = 9;
                    }
                    handleKey(next);
                    exchangeIndex = -1;
                } else {
                    rangeState.advance(15, -3);
                    headerBar.advance();
                }
                break;
            case 60:
                if (animator.isFull()) {
                    if (animator.getCurrent() == 0) {
                        Geometry.playSound(76, 0);
                    }
                    if (animator.getCurrent() == animator.getLimit() - 20) {
                        ResourceManager.getInstance().getTile(76).play(1);
                    }
                    if (animator.getCurrent() == animator.getStepPercent()) {
                        Geometry.playSound(22, 1);
                    }
                } else {
                    if (animator.getCurrent() == 0) {
                        Geometry.playSound(76, 0);
                    }
                    if (animator.getCurrent() == animator.getLimit() - 10) {
                        ResourceManager.getInstance().getTile(76).play(1);
                    }
                }
                animator.advance();
                break;
            case 65:
                if (period2.isAtLimit()) {
                    // Adds a listener that switches to track 10 when track 9 finishes. Each time
                    // this branch runs it adds another listener.
                    SoundPlayer.addListener(new PlayerCallback() {
                        public void onComplete(String track) {
                            if (track.equals(IconIds.TILES[9]) || GameMain.currentSound == 9) {
                                GameMain.playTrack(10, true);
                            }
                        }
                    });
                    pendingEvent = animationQueue = cursorUnit.findExit();
                    if (pendingEvent != null) {
                        // Pending events return to state 65 afterwards, so outro events are
                        // drained one at a time before finishBattle.
                        nextState = 65;
                        handleKey(66);
                    } else {
                        nextStage();
                    }
                } else {
                    period2.advance();
                }
                break;
            case 66:
            case 68:
            case 71:
                processScriptCommand();
                break;
            case 67:
                if (period2.isAtLimit()) {
                    handleKey(82);
                    setInputLocked(false);
                } else {
                    period2.advance();
                }
                break;
            case 70:
                if (findSkillEffect(levelIndex + 1) || findHealTarget(unitCache.getOtherCount())) {
                    handleKey(73);
                } else {
                    startPlayerPhase();
                }
                break;
            case 72:
            case 73:
                // Runs one group of the stored effect per frame. When the effect runs out it is
                // removed from the owner and from every cached unit with the same unit id, then
                // cleared and set to null.
                group = effect1.next();
                if (group == null) {
                    effectOwner.removeEffect(effect1);
                    int ownerId = effectOwner.getUnitId();
                    for (int i = 0; i < unitCache.size; i++) {
                        if (unitCache.getAt(i).getUnitId() == ownerId) {
                            unitCache.getAt(i).removeEffect(effect1);
                        }
                    }
                    effect1.clear();
                    effect1 = null;
                    effectOwner = null;
                    // State 72 returns to selection; state 73 returns to the level check in 70.
                    if (currentState2 == 72) {
                        if (!isUnitSelected()) {
                            handleKey(9);
                        }
                    } else if (currentState2 == 73) {
                        handleKey(70);
                    }
                    break;
                }
                switch (group.getType()) {
                    case 1:
                        showUnitInfo();
                        break;
                    case 4: {
                        int mode = group.getMode();
                        effectOwner.setBehavior(mode);
                        int ownerId = effectOwner.getUnitId();
                        int count = unitCache.size;
                        for (int i = 0; i < count; i++) {
                            if (unitCache.getAt(i).getUnitId() == ownerId) {
                                unitCache.getAt(i).setBehavior(mode);
                            }
                        }
                        // Behavior mode 4 also needs target coordinates from the group.
                        if (mode == 4) {
                            int[] target = group.getModeArgs();
                            effectOwner.setTarget(target[0], target[1]);
                        }
                        break;
                    }
                    case 5:
                        Geometry.playSound(71, 1);
                        hintBox.setText(group.getName());
                        handleKey(80);
                        break;
                    case 6:
                        for (int marker : group.getFlags()) {
                            for (int i = 0; i < unitCache.size; i++) {
                                Squad unit = unitCache.getAt(i);
                                if (unit.getData().getId() == marker) {
                                    unit.setFlagged(true);
                                }
                            }
                        }
                        break;
                    case 10:
                        hasChanged = group.isEnabled();
                        break;
                    case 11:
                        spawnGroup(group.getTarget(), true);
                        break;
                    case 12: {
                        int[] ids = group.getExtraIds();
                        try {
                            GameLoop.runStates(new TutorialScreen(ids));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 74:
                group = effect1.next();
                if (group == null) {
                    effect1.clear();
                    effect1 = null;
                    // Attacker coordinates, when present, mean a reward message plays first (state
                    // 41).
                    if (game.getAttackerCoords() != null) {
                        messageState.setData(game.getAttackerCoords(), game.getDefenderCoords());
                        messageState.reset();
                        handleKey(41);
                        break;
                    }
                    Squad other = game.getOtherUnit();
                    if (!isUnitSelected()) {
                        if (game.isAttackerFirst() && other.hasTag(10)) {
                            other.setState(2);
                            endUnitTurn(other);
                        } else {
                            other.setState(7);
                            if (isHumanTurn) {
                                openActionMenu();
                            } else {
                                cancelMove2();
                            }
                        }
                    }
                    break;
                }
                switch (group.getType()) {
                    case 1:
                        showUnitInfo();
                        break;
                    case 5:
                        handleKey(80);
                        hintBox.setText(group.getName());
                        break;
                    case 6:
                        for (int marker : group.getFlags()) {
                            for (int i = 0; i < unitCache.size; i++) {
                                Squad unit = unitCache.getAt(i);
                                if (unit.getData().getId() == marker) {
                                    unit.setFlagged(true);
                                }
                            }
                        }
                        break;
                    case 10:
                        hasChanged = group.isEnabled();
                        break;
                    case 11:
                        if (isHumanTurn) {
                            spawnGroup(group.getTarget(), true);
                        } else {
                            spawnGroup(group.getTarget(), false);
                        }
                        break;
                    case 12: {
                        int[] ids = group.getExtraIds();
                        try {
                            GameLoop.runStates(new TutorialScreen(ids));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 75:
                group = effect1.next();
                if (group == null) {
                    // Cleanup waits while a unit is still selected. effect1 stays set and next()
                    // is called again on the following frame.
                    if (!isUnitSelected()) {
                        effectOwner.removeEffect(effect1);
                        int ownerId = effectOwner.getUnitId();
                        for (int i = 0; i < unitCache.size; i++) {
                            if (unitCache.getAt(i).getUnitId() == ownerId) {
                                unitCache.getAt(i).removeEffect(effect1);
                            }
                        }
                        effect1.clear();
                        effect1 = null;
                        ResourceManager.getInstance().getTile(18).play(1);
                        handleKey(29);
                        effectOwner = null;
                    }
                    break;
                }
                switch (group.getType()) {
                    case 1:
                        showUnitInfo();
                        break;
                    case 4: {
                        int mode = group.getMode();
                        effectOwner.setBehavior(mode);
                        int ownerId = effectOwner.getUnitId();
                        int count = unitCache.size;
                        for (int i = 0; i < count; i++) {
                            if (unitCache.getAt(i).getUnitId() == ownerId) {
                                unitCache.getAt(i).setBehavior(mode);
                            }
                        }
                        if (mode == 4) {
                            int[] target = group.getModeArgs();
                            effectOwner.setTarget(target[0], target[1]);
                        }
                        break;
                    }
                    case 5:
                        handleKey(80);
                        hintBox.setText(group.getName());
                        break;
                    case 6:
                        for (int marker : group.getFlags()) {
                            for (int i = 0; i < unitCache.size; i++) {
                                Squad unit = unitCache.getAt(i);
                                if (unit.getData().getId() == marker) {
                                    unit.setFlagged(true);
                                }
                            }
                        }
                        break;
                    case 10:
                        hasChanged = group.isEnabled();
                        break;
                    case 11:
                        spawnGroup(group.getTarget(), true);
                        break;
                    case 12: {
                        int[] ids = group.getExtraIds();
                        try {
                            GameLoop.runStates(new TutorialScreen(ids));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 76:
            case 80:
                hintBox.update();
                break;
            case 77:
                if (messageState.isAtLimit() && hasAlerted) {
                    // This check is always true inside case 77.
                    if (currentState2 == 77) {
                        hasAlerted = false;
                        Skill[] skills = buildUnits(attackRange2.getGroupA(), attackRange2.getGroupB());
                        Squad unit = pendingEvent.getValue();
                        if (unit != null) {
                            if (!unit.isFacingLeft()) {
                                startBattle(pendingEvent.getValue(), skills);
                            } else {
                                for (Skill skill : skills) {
                                    GameState.getInstance().screen.items.addElement(skill);
                                }
                                handleKey(71);
                            }
                        } else if (findUnitById(attackRange2.getGroupId()) != null) {
                            startBattle(findUnitById(attackRange2.getGroupId()), skills);
                        } else {
                            handleKey(71);
                        }
                        messageState.clear();
                        infoPanel.clearTarget();
                        handleKey(lastKeyCode);
                    }
                    break;
                }
                if (messageState.getCurrent() == 0) {
                    Geometry.playSound(71, 1);
                }
                messageState.advance();
                break;
            case 78:
                if (infoPanel.isAtLimit()) {
                    infoPanel.clearTarget();
                    infoPanel.clearTarget();
                    handleKey(71);
                } else {
                    infoPanel.advance();
                }
                break;
            case 79:
                if (messageState.isAtLimit() && hasAlerted) {
                    hasAlerted = false;
                    int gold = GameState.getInstance().getOffsetX();
                    // The gold reward is attackRange2.getState() added to the current gold.
                    GameState.getInstance().setOffsetX(attackRange2.getState() + gold);
                    infoPanel.clearTarget();
                    handleKey(lastKeyCode);
                    break;
                }
                if (messageState.getCurrent() == 0) {
                    Geometry.playSound(71, 1);
                }
                messageState.advance();
                break;
            case 83:
                try {
                    GameLoop.runStates(new SaveScreen(getUnits(), levelIndex));
                } catch (Exception e) {
                }
                GameMain.settings.setListener(this);
                GameLoop.gameCanvas.touchHandler = GameMain.settings;
                // Every sub-screen exception is ignored. Play then goes back to the state that
                // getTurnCount returns.
                handleKey(previousState());
                break;
            case 84: {
                SaveScreen screen = new SaveScreen(this);
                try {
                    GameLoop.runStates(screen);
                } catch (Exception e) {
                }
                GameMain.settings.setListener(this);
                GameLoop.gameCanvas.touchHandler = GameMain.settings;
                // After a load, the turn state is restored only when the save screen reports state
                // 7.
                if (screen.getState() == 7) {
                    handleKey(previousState());
                }
                break;
            }
            case 85:
                try {
                    GameLoop.runStates(new MenuScene(1));
                } catch (Exception e) {
                }
                GameMain.settings.setListener(this);
                GameLoop.gameCanvas.touchHandler = GameMain.settings;
                GameMain.chooseMusic(true);
                handleKey(previousState());
                break;
            default:
                break;
        }
        // Unit cleanup and sprite updates are skipped during the exchange and result states, which
        // tick the battle instead. State 69 gets neither.
        int state = currentState2;
        if (state != 21 && state != 22 && state != 30 && state != 31 && state != 29 && state != 33 && state != 34
                && state != 36 && state != 35 && state != 37 && state != 38 && state != 49 && state != 50) {
            if (state != 69) {
                // drop units flagged for removal, then update the sprites of the rest
                int i = 0;
                while (i < unitCache.size) {
                    if (unitCache.getAt(i).defeated) {
                        removeAt(i);
                        // The index does not advance after a removal, because the next unit has
                        // shifted into slot i.
                        continue;
                    }
                    i++;
                }
                for (int j = 0; j < unitCache.size; j++) {
                    unitCache.getAt(j).getAnimator().advance();
                }
            }
        } else {
            game.nextTurn();
        }
    }

    /**
     * Runs a level session and returns the scene that follows it.
     */
    @Override
    public GameLoop nextState()
            throws IOException
    {
        autoBattle=true;
        cursorX=60;

        // The touch area covers a fixed 480x320 region starting at the viewport origin.
        final int w = 480;
        final int h = 320;

        //タッチ領域の設定
        touchTracker.x = IconPainter.offsetX;
        touchTracker.y = IconPainter.offsetY;
        touchTracker.width = w;
        touchTracker.height = h;
        touchTracker.parent = this;

        game = new Battle();
        animator2 = new AttackAnimator(game);
        battleMap = new CombatPanel(game);
        resultBanner = new EffectLayer(unitCache);

        ResourceManager animAssets = ResourceManager.getInstance();

        FontRenderer font = animAssets.getFont(3);

        actionButton = new Widget2(
                animAssets.getAnimationEx(29),
                0x1E,
                0x1F,
                160,
                50);
        actionButton.visible = true;
        actionButton.text = GameText.pauseResume;
        actionButton.renderer = font;

        buttonG = new Widget2(
                animAssets.getAnimationEx(29),
                0x1E,
                0x1F,
                160,
                50);
        buttonG.visible = true;
        buttonG.text = GameText.commandOption;
        buttonG.renderer = font;

        buttonI = new Widget2(
                animAssets.getAnimationEx(29),
                0x1E,
                0x1F,
                160,
                50);
        buttonI.visible = true;
        buttonI.text = GameText.commandSave;
        buttonI.renderer = font;

        buttonJ = new Widget2(
                animAssets.getAnimationEx(29),
                0x1E,
                0x1F,
                160,
                50);
        buttonJ.visible = true;
        buttonJ.text = GameText.commandLoad;
        buttonJ.renderer = font;

        buttonK = new Widget2(
                animAssets.getAnimationEx(29),
                0x1E,
                0x1F,
                160,
                50);

        buttonK.visible = true;
        buttonK.text = GameText.commandMainMenu;
        buttonK.renderer = font;

        buttonL = new Widget2(
                animAssets.getAnimationEx(29),
                0x1E,
                0x1F,
                160,
                50);
        buttonL.visible = true;
        buttonL.text = GameText.commandDownload;
        buttonL.renderer = font;

        //X Y位置設定
        actionButton.x = IconPainter.offsetX + 60;
        actionButton.y = IconPainter.offsetY + 60;

        buttonI.x = IconPainter.offsetX + 60;
        buttonI.y = IconPainter.offsetY + (60 + 50);


        buttonK.x = IconPainter.offsetX + 60;
        buttonK.y = IconPainter.offsetY + (60 + 50 + 50);

        buttonG.x = IconPainter.offsetX + 60 + 200;
        buttonG.y = IconPainter.offsetY + 60;

        buttonJ.x = IconPainter.offsetX + 60 + 200;
        buttonJ.y = IconPainter.offsetY + (60 + 50);

        buttonL.x = IconPainter.offsetX + 60 + 200;
        buttonL.y = IconPainter.offsetY + (60 + 50 + 50);
        // The pause menu (state 15) draws these six as its tab buttons.
        firstTabButton = actionButton;
        secondTabButton = buttonG;
        thirdTabButton = buttonI;
        fourthTabButton = buttonJ;
        fifthTabButton = buttonK;
        sixthTabButton = buttonL;


        //行動メニュー
        attackMenu = new ItemList(2, 3, 2);
        // The second constructor argument matches the number of labels set here: 3.
        attackMenu.rowLabels = (new String[]{GameText.commandStandBy, GameText.commandItem, GameText.commandCancel});
        attackMenu.tags = null;

        atkLabel = new ItemList(2, 4, 2);
        atkLabel.rowLabels = (new String[]{GameText.commandStandBy, GameText.commandItem, GameText.commandExchange, GameText.commandCancel});
        atkLabel.tags = null;

        centerBlock = new ItemList(2, 4, 2);
        centerBlock.rowLabels = (new String[]{GameText.commandAttack, GameText.commandItem, GameText.commandStandBy, GameText.commandCancel});
        centerBlock.tags = null;

        dropMenu = new ItemList(2, 5, 2);
        dropMenu.rowLabels = (new String[]{GameText.commandAttack, GameText.commandItem, GameText.commandExchange, GameText.commandStandBy, GameText.commandCancel});
        dropMenu.tags = null;

        bottomLeftBlock = new ItemList(2, 4, 2);
        bottomLeftBlock.rowLabels = (new String[]{GameText.commandHeal, GameText.commandItem, GameText.commandStandBy, GameText.commandCancel});
        bottomLeftBlock.tags = null;

        bottomRightBlock = new ItemList(2, 5, 2);
        bottomRightBlock.rowLabels = (new String[]{GameText.commandHeal, GameText.commandItem, GameText.commandExchange, GameText.commandStandBy, GameText.commandCancel});
        bottomRightBlock.tags = null;

        pitBlock = new ItemList(2, 5, 2);
        pitBlock.rowLabels = (new String[]{GameText.commandAttack, GameText.commandHeal, GameText.commandItem, GameText.commandStandBy, GameText.commandCancel});
        pitBlock.tags = null;

        captureMenu = new ItemList(2, 6, 2);
        // Six labels, matching the second constructor argument of 6.
        captureMenu.rowLabels = (new String[]{GameText.commandAttack, GameText.commandHeal, GameText.commandItem, GameText.commandExchange, GameText.commandStandBy, GameText.commandCancel});
        captureMenu.tags = null;

        attackPanel = new ItemList(2, 2, 2);
        attackPanel.rowLabels = (new String[]{GameText.commandStandBy, GameText.commandCancel});
        attackPanel.tags = null;

        attackItemSpr = new ItemMenu();
        commandMenu = new ItemList(4, 10, 4);
        commandMenu.rowLabels = (new String[]{GameText.labelApply, GameText.labelCancel});

        actionMenu = new ItemLoader();

        overlay = new TextBox();

        // デバッグメニュー
        debugPanel = new ItemList(6, 19, 5);
        debugPanel.rowLabels = (new String[]
                {
                        "加入我方角色",
                        "加入敵方角色",
                        "刪除角色",

                        "等級調整",
                        "轉職",
                        "加一個技能",
                        "移除最後技能",
                        "加一個道具",
                        "移除最後道具",

                        "AI切換",
                        "命中率100%(關)",
                        "技能率100%(關)",
                        "高速移動(關)",
                        "直接獲勝",

                        "除錯(關)",
                        " 恢復待機狀態",
                        "升一級",
                        "補血機",

                        "乾坤大挪移",
                        "變性",
                        "地圖檢視(關)",
                        "核爆",

                        "非法複製人口",
                        "必殺率100%(關)",
                        "慢速(關)",
                });

        // デバッグ用の数値入力
        characterIdLabel = new InfoLabel("角色ID(", 1, Platform.itemStats.ids.length);

        // Each input accepts values from 1 up to its upper bound.
        fontLarge = new InfoLabel("技能ID(", 1, 23);
        attackButton2 = new InfoLabel("等級LV(", 1, 50);
        fontMedium = new InfoLabel("道具ITEM(", 1, Platform.table.ids.length);

        aiLabel = new InfoLabel("AI(", 1, 4);


        attackButton = new Widget2(
                animAssets.getAnimationEx(33),
                11,
                11,
                120,
                40);
        attackButton.renderer = font;
        attackButton.text = GameText.commandMenu;

        buttonB = new Widget2(
                animAssets.getAnimationEx(33),
                1,
                2,
                90,
                40);
        buttonB.renderer = font;
        buttonB.text = GameText.labelApply;
        buttonB.visible = true;

        bottomBar = new Widget2(
                animAssets.getAnimationEx(33),
                1,
                2,
                90,
                40);
        bottomBar.renderer = font;
        bottomBar.text = GameText.commandCancel;
        bottomBar.visible = true;

        bottomPanel = new Widget2(
                animAssets.getAnimationEx(33),
                1,
                2,
                90,
                40);
        bottomPanel.renderer = font;
        bottomPanel.text = GameText.commandCancel;
        bottomPanel.visible = true;
        bottomPanel.x = IconPainter.offsetX + 10;
        bottomPanel.y = 20;


        itemButton = new Widget2(
                animAssets.getAnimationEx(33),
                1,
                2,
                90,
                40);
        itemButton.renderer = font;
        itemButton.text = GameText.commandStandBy;

        abilityNavigSpr = new Widget2(
                animAssets.getAnimationEx(33),
                1,
                2,
                90,
                40);
        abilityNavigSpr.renderer = font;
        abilityNavigSpr.text = GameText.commandStatus;


        blueSprite = new Widget2(
                animAssets.getAnimationEx(33),
                5,
                4,
                130,
                40);
        blueSprite.renderer = font;
        blueSprite.text = GameText.commandAttack;

        clickSpr = new Widget2(
                animAssets.getAnimationEx(33),
                5,
                4,
                130,
                40);
        clickSpr.renderer = font;
        clickSpr.text = GameText.commandStandBy;

        downButton = new Widget2(
                animAssets.getAnimationEx(33),
                5,
                4,
                130,
                40);
        downButton.renderer = font;
        downButton.text = GameText.commandHeal;

        equipButton = new Widget2(
                animAssets.getAnimationEx(33),
                5,
                4,
                130,
                40);
        equipButton.renderer = font;
        equipButton.text = GameText.commandItem;
        buttonM = new Widget2(
                animAssets.getAnimationEx(33),
                5,
                4,
                130,
                40);
        buttonM.renderer = font;
        buttonM.text = GameText.commandExchange;
        background = new Widget2(
                animAssets.getAnimationEx(33),
                5,
                4,
                130,
                40);
        background.renderer = font;
        background.text = GameText.commandCancel;

        attackPromptLabel = new Widget2(
                animAssets.getAnimationEx(30),
                16,
                17,
                100,
                50);

        attackPromptLabel.x = IconPainter.offsetX + 380;
        attackPromptLabel.y = IconPainter.offsetY + 10;

        cancelButton = new Widget2(
                animAssets.getAnimationEx(30),
                16,
                17,
                100,
                50);
        cancelButton.renderer = ResourceManager.getInstance().getFont(3);
        cancelButton.text = GameText.commandCancel;


        cancelButton.x = IconPainter.offsetX + 380;
        cancelButton.y = IconPainter.offsetY + 70;
        // The attack preview (states 19 and 32) draws this pair, confirm and cancel, as its two
        // buttons.
        versusLeftButton = attackPromptLabel;
        versusRightButton = cancelButton;


        cursorFrame2 = new FixedLength(animAssets.getAnimationEx(32).getCurrent());
        cursorFrame2.wraps = true;
        cursorFrame2.reset();

        //Touch entry region definitions
        helpButton = new HitBox();
        helpButton.x = IconPainter.offsetX + 380;
        helpButton.y = IconPainter.offsetY + 20;
        helpButton.width = 100;
        helpButton.height = 30;

        expBar = new HitBox();
        expBar.x = IconPainter.offsetX + 20;
        expBar.y = IconPainter.offsetY + 100;
        expBar.width = 30;
        expBar.height = 40;

        itemButton2 = new HitBox();
        itemButton2.x = IconPainter.offsetX + 330;
        itemButton2.y = IconPainter.offsetY + 100;
        itemButton2.width = 30;
        itemButton2.height = 40;

        cancelIcon = new HitBox();
        cancelIcon.x = IconPainter.offsetX + 270;
        cancelIcon.y = IconPainter.offsetY + 240;
        cancelIcon.width = 60;
        cancelIcon.height = 40;

        leftArrow = new HitBox();
        leftArrow.width = 40;
        leftArrow.height = 40;

        commandArea = new HitBox();
        commandArea.width = 40;
        commandArea.height = 40;
        // The unit-card deck with the arrow areas left and right of it, the HUD button column, the
        // skill bar, the message and card text boxes and the yes/no frame; no other code creates
        // them.
        animator3 = new CardDeck(160, 70);
        marker = new HitBox();
        marker.y = IconPainter.offsetY + 20;
        marker.width = 30;
        marker.height = 70;
        attackArea = new HitBox();
        attackArea.y = IconPainter.offsetY + 20;
        attackArea.width = 30;
        attackArea.height = 70;
        arrowPanel = new ItemList2();
        itemSelector = new SelectionMenu();
        descBox = new TextBox(null, 0, IconPainter.offsetX + 115, IconPainter.offsetY + 110, 250, 90);
        descBox.layout();
        textStyle = new TextBox(null, 0, IconPainter.offsetX + 200, IconPainter.offsetY + 140, 200, 140);
        textStyle.layout();
        frameSprite = new Button();

        if (game == null) {
            game = new Battle();
        }

        // A mapWidth of 0 or 1 registers the stage screen. Any other value is reset to 0 and only
        // the music is chosen.
        if (mapWidth == 1 || mapWidth == 0) {
            setVisible(true);
        } else {
            mapWidth = 0;
            GameMain.chooseMusic(true);
        }
        // The animated map cursor drawn while aiming with sound effects on: the cursor animation
        // 44, loaded with the stage above.
        cursorMarker = new Animation();
        cursorMarker.addFrame(new ItemSlot(ResourceManager.getInstance().getAnimation(44)), null, 0);

        // The settings object gets this screen as its listener before it is attached to the
        // canvas, so input reaching the canvas is forwarded here.
        GameMain.settings.setListener(this);
        GameLoop.gameCanvas.touchHandler = GameMain.settings;

        System.out.println("START SLGLevel.....");
        // レベル終了まで1フレームずつ更新する
        while (autoBattle) {
            if (animating) {
                animating = false;
                // The flag is cleared before the handler runs, so a touch the handler stores
                // itself waits for the next frame instead of being lost.
                handleTouch(cursorFrame, defensePower);
            }

            handleInput();
            // cursorX is set to 60 above and is passed here as the per-frame wait.
            GameLoop.tick(cursorX);
        }

        System.out.println("RELEASE SLGLevel RESOURCE.....");
        // This must run before unitCache is set to null below, because highlightRange clears
        // unitCache itself.
        highlightRange(GameState.getInstance().cursor);

        unitCache.clear();
        unitCache.items = null;
        unitCache.sorted = null;

        unitCache = null;
        touchTracker = null;
        game = null;
        selectedPos = null;
        cursorPos = null;

        unitCache = null;
        actionMenu = null;

        centerBlock = null;
        centerBlock = null;
        pitBlock = null;
        dropMenu = null;
        captureMenu = null;
        commandMenu = null;
        attackItemSpr = null;
        attackMenu = null;
        bottomLeftBlock = null;
        atkLabel = null;
        bottomRightBlock = null;
        touchTracker = null;
        messageState = null;
        dialogState = null;
        battleMap = null;
        deployQueue = null;
        effectQueue = null;
        animator2 = null;
        headerBar = null;
        actionQueue = null;
        animator = null;
        attackArea = null;
        attackRange2 = null;
        group = null;
        effect1 = null;
        animationQueue = null;
        dialogBox = null;
        cameraQueue = null;
        System.gc();

        GameLoop childScene;
        // Only states 81 and 82 name a following scene; any other value ends the session with
        // null.
        switch (currentState2) {
            case 81:
                // Sounds are released before the next scene's assets are queued, so both sets are
                // not held at once.
                SoundPlayer.releaseAll();
                ResourceManager.getInstance().loadQueue = IconIds.sceneAssets;
                ResourceManager.getInstance().loadPending(null);
                childScene = new HelpScreen(1);
                return childScene;

            case 82:

                SoundPlayer.releaseAll();

                try {
                    // The level assets are unloaded before the menu assets are loaded.
                    ResourceManager.getInstance().loadQueue = IconIds.commonPack;
                    ResourceManager.getInstance().unloadPending();

                    /**
                     * リソースリロード
                     */
                    ResourceManager.getInstance().loadQueue = IconIds.loadQueueMain;
                    ResourceManager.getInstance().loadPending(null);


                    System.out.println("[LMenu.MENU_TYPE_MAIN]");

                    childScene = new MenuScene(0);
                    return childScene;

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return null;
        }

        return null;

    }

    /**
     * ユニットの描画資源を解放し、指定ステージの資源を読み込む
     */
    public void highlightRange(int cursorMode2) {

        unitCache.clear();
        StageLoader.getInstance().reset();

        Vector<Squad> charas = GameState.getInstance().actors;
        for (int i = 0; i < charas.size(); i++) {
            Squad unit = charas.elementAt(i);
            // Units with enabled value 8 or 9 keep their current state; every other unit is put in
            // state 14.
            if (unit.getStatus() != 9 && unit.getStatus() != 8) {
                unit.setState(14);
            }
            // The animator reference is dropped for every unit so the following System.gc() can
            // reclaim its sprites.
            unit.animator = null;
        }

        System.gc();

        ResourceManager.getInstance().init();

        ResourceManager.getInstance().loadQueue = IconIds.commonPack;
        ResourceManager.getInstance().unloadPending();

        int cursorMode = cursorMode2;
        // cursorMode is 1-based: a value of 1 picks stageAssets[0], so 0 or a value above the
        // array length throws.
        ResourceManager.getInstance().loadQueue = IconIds.stagePacks[cursorMode - 1];
        ResourceManager.getInstance().unloadPending();
    }

    /**
     * このラウンドのユニットの行動を終える
     *
     * @param squad 現在行動したユニット
     */
    public void endUnitTurn(Squad squad) {

        // In this branch the cursor jumps to the current unit's tile and key 42 is fed in, instead
        // of planning a move.
        if (game.isAttackerFirst()) {
            int[] poo = game.getAttacker().position;
            cachedCoords[0] = poo[0];
            cachedCoords[1] = poo[1];

            moveCursor(cachedCoords[0], cachedCoords[1]);
            computeRange();
            handleKey(42);
        } else {

            // Only units whose rank is not 1 get a planned move; rank 1 units end their action
            // where they stand.
            if (squad.rank != 1) {
                drawOffset = board.distanceAt(squad.position[0], squad.position[1]);
                computeRange();

                // This cast requires any unit with a rank other than 1 to have a TacticsPlanner
                // controller.
                int[] currentPosition = ((TacticsPlanner) squad.controller).findBestTile(this, board, squad);
                // A null result or the unit's own tile counts as "stay": the unit goes to state 7
                // and the selection is cleared without moving.
                if (currentPosition != null && (currentPosition[0] != squad.position[0] || currentPosition[1] != squad.position[1])) {
                    dragPiece(squad, currentPosition[0], currentPosition[1]);
                } else {
                    squad.setState(7);
                    cancelMove2();
                }
            } else {
                squad.setState(7);
                cancelMove2();
            }
            // Resets the target cycling used by checkMoveEnd, so the next search starts fresh.
            previousIndex = -1;
        }
    }

    /**
    * 選択中のマスの地形情報を描画する
    *
    * @param graphics
    * @param baseX
    * @param ry
    */
    public final void drawPanelCorner(Graphics graphics, int baseX, int ry) {

        int terrainId;
        // In state 27 the tile under the selection is shown; in every other state the tile under
        // the cursor is shown.
        if (currentState2 == 27) {
            terrainId = board.cellAt(selectedPos[0], selectedPos[1]);
        } else {
            terrainId = board.cellAt(cursorPos[0], cursorPos[1]);
        }

        int hitBonus = Platform.terrains.widthOf(terrainId);
        int defenseBonus = Platform.terrains.heightOf(terrainId);

        //地形名 (前回の検索結果を使い回す)
        AttrTable table = Platform.terrains;
        String[] names = null;
        // The last found id and its index are cached on the shared table, so repeated frames on
        // the same tile skip the linear search. The cache only changes when the id is found.
        if (table.lastId != terrainId) {
            for (int i = 0; i < table.count; i++) {
                if (table.ids[i] == terrainId) {
                    table.lastId = terrainId;
                    table.lastIndex = i;
                    names = table.labels[i];
                    break;
                }
            }
        } else {
            names = table.labels[table.lastIndex];
        }

        // An id not in the table leaves names null; a message is printed and nothing is drawn for
        // this frame.
        if (names == null) {
            System.out.println("資料有錯誤!! 請檢查地圖資料該格屬性屬性是否為空白, 或者是值為0");
        } else {

            int tempy = ry, x = baseX;
            int x2;

            // While the cursor is visible the panel is drawn 300 pixels further right, and
            // attackButton moves with it.
            if (isCursorVisible()) {
                x2 = x + 310;
                attackButton.x = IconPainter.offsetX + 330;
            } else {
                x2 = x + 10;
                attackButton.x = IconPainter.offsetX + 30;
            }

            /**
             * 地形情報背景
             */
            GameLoop.drawViewport(graphics);
            graphics.drawImage(ResourceManager.getInstance().getImage(166), x2, ry, 0);

            FontRenderer f2 = ResourceManager.getInstance().getFont(2);

            // Language 2 joins every name part into one string; other languages draw only parts 0
            // and 1, so those need at least two entries.
            if (GameMain.langIndex == 2) {
                String terrainName = "";
                for (int i = 0; i < names.length; i++) {
                    terrainName += "" + names[i];
                }
                f2.drawTextWidth(graphics, terrainName, x2 + 75, 15 + tempy, 2);
            } else {
                f2.drawTextWidth(graphics, names[0], x2 + 40 - 10, 10 + tempy, 9);
                f2.drawTextWidth(graphics, names[1], x2 + 80 + 40 - 10, 10 + tempy, 9);
            }


                /*地形命中率*/
            f2.drawTextWidth(graphics, GameText.statHit, x2 + 20, tempy + 30, 9);

            StringBuilder sb = new StringBuilder();
            // Non-negative values get an explicit "+"; negatives already carry "-". For example 5
            // gives "+5", 0 gives "+0" and -3 gives "-3".
            if (hitBonus >= 0) {
                sb.append("+");
            } else {
                sb.append("");
            }
            sb.append(hitBonus);
            ResourceManager.getInstance().getFont(0).drawTextWidth(graphics, sb.toString(), x2 + 70, 30 + tempy, 9);

            /*地形回避補正値*/
            f2.drawTextWidth(graphics, GameText.labelDodge, x2 + 20, tempy + 40 + 5, 9);
            sb = new StringBuilder();
            if (defenseBonus >= 0) {
                sb.append("+");
            } else {
                sb.append("");
            }
            sb.append(defenseBonus);
            ResourceManager.getInstance().getFont(0).drawTextWidth(graphics, sb.toString(), x2 + 70, 40 + 5 + tempy, 9);
        }
    }

    /**
     * 関卡画面を登録し、BGMを再生する
     *
     * @param force
     */
    public void setVisible(boolean force) {
        try {

            // A new StageScreen listener is registered on every call. Any exception here or in
            // music selection is printed and ignored.
            GameLoop.runStates(new StageScreen(this));
            // force selects the music through chooseMusic; otherwise track 10 is played.
            if (force) {
                GameMain.chooseMusic(true);
            } else {
                GameMain.playTrack(10, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onDoubleTap(int x, int y) {
        // Returning false leaves double taps unhandled by this screen.
        return false;
    }

    /**
     * 選択中のユニットが攻撃できる敵対ユニットへ対象を切り替える
     *
     * @param moveStart 最寄りのユニットから探し始めるか
     * @param findPlayer 順方向に探すか
     * @return 対象が見つかったか
     */
    public boolean checkMoveEnd(boolean moveStart, boolean findPlayer) {

        int tags = unitCache.size;
        Squad unit = getSelectedUnit2();
        // The selected unit's flag marks its side; only units whose flag differs from it are
        // targets.
        boolean drawDelayPassage = unit.data.equipped;

        int xp;
        // An index left over from a larger list is reset, so the cycling stays inside 0..count-1.
        if (previousIndex >= tags) {
            previousIndex = -1;
        }
        if (moveStart) {
            previousIndex = findNearestSprite(unit, !drawDelayPassage);
            // Starting one before the nearest unit means a forward search checks the nearest unit
            // first. For example, if the nearest is index 3, xp starts at 2 and the first step
            // lands on 3.
            xp = previousIndex - 1;
        } else {
            xp = previousIndex;
        }


        // The search makes at most count steps and wraps at both ends. An empty list returns false
        // at once.
        for (int j = 0; j < tags; j++) {

            if (findPlayer) {
                if (++xp == tags) {
                    xp = 0;
                }
            } else {
                if (--xp == -1) {
                    xp = tags - 1;
                }
            }
            Squad bout = unitCache.getAt(xp);


            if ((!drawDelayPassage && bout.data.equipped)
                    ||
                    (drawDelayPassage && !bout.data.equipped)) {


                int terrainId = bout.position[0];
                int Ratio = bout.position[1];

                if (unit.hasTargetAt(terrainId, Ratio, false)) {

                    // If the target is already the selected one, the cursor and indices stay as
                    // they are, but true is still returned.
                    if (selectedPos[0] == terrainId && selectedPos[1] == Ratio && previousIndex == xp) {

                    } else {
                        //対象ユニットへカーソルを移す
                        saveTouchOrigin(terrainId, Ratio, 5);
                        // The old index is kept in lastIndex so the previous target can be found
                        // again.
                        lastIndex = previousIndex;
                        previousIndex = xp;
                        // the unit the cursor now marks is the target the attack preview reads
                        hoverIndex2 = xp;
                    }
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * 通し番号に当たるステージ定義からユニットを生成する
     */
    public Squad findUnitAt(int unitIndex) {
        Vector stages = cursorUnit.steps;

        int stageCount = stages.size();
        for (int i = 0; i < stageCount; ++i) {
            StageData stage = (StageData) stages.elementAt(i);
            Vector units = stage.levelTokens;
            int stageMinIndex = stage.activeLevel;

            // Each stage owns units.size()/2 consecutive indices starting at activeLevel. For
            // example, activeLevel 10 with 6 tokens covers 10, 11 and 12.
            int stageMaxIndex = stageMinIndex + (units.size() / 2);

            if (unitIndex >= stageMinIndex && unitIndex < stageMaxIndex) {
                // The index is passed relative to the stage, so the stage's first unit is 0.
                return spawnFromSpec(stage, unitIndex - stageMinIndex);
            }
        }

        // An index outside every stage's range gives null.
        return null;
    }

    public void drawUnitRange(Squad squad) {
        Skill[] spells = squad.slots;
        // The unit's slots are passed with a fixed argument of 8.
        attackItemSpr.setItems(spells, 8, false);
    }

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
    public boolean checkAttackEnd(boolean playerSide, boolean forward) {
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
            if (playerSide && unit.data.equipped || !playerSide && !unit.data.equipped) {
                int status = unit.getStatus();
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
    public void onCancel(int x, int y) {
        System.out.println("onShowPress");
    }

    @Override
    public void onPress(int x, int y) {
    }

    public void applyTileEffectShow(Squad foe) {
        saveTouchOrigin(foe.position[0], foe.position[1], 2);
    }

    public void drawHud(Graphics gc, int x, int y) {
        boolean leftSide;
        // The HUD goes to the side opposite the cursor. If the cursor's screen x is 240 pixels or
        // more, the panel sits at the left (x + 20), otherwise at x + 330.
        if (cursorPos[0] * GameText.tileSize - touchTracker.position.x >= 240) {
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
        AttackAnimator layer = animator2;
        layer.damageQueue.removeAllElements();
        layer.labels2.removeAllElements();
        layer.columnOne.removeAllElements();
        layer.labels.removeAllElements();
        layer.events.removeAllElements();
        layer.lastValue = 0;
        layer.leftPanel.reset();
        layer.bottomBar.reset();
        layer.animator.resetOffsets();
        layer.cursorY = 0;
        // The reset sets autoMode to false, so it has to be set again from the argument on the
        // next line.
        layer.autoPlay = false;
        animator2.autoPlay = autoMode;
        // windRadius holds the running damage total. Each extra hit adds refreshValue(true), and
        // every follow-up check compares it against the target's remaining hp.
        int windRadius = game.finalAtkDamage;
        animator2.recordAction(windRadius);
        int totalEvents;
        // Leaving through keepChain keeps totalEvents at the chain count. Leaving through endChain
        // falls through and sets totalEvents to 0. That happens when the target would drop to 0 hp
        // or below, or when the attacker has no equipped item or it is broken.
        keepChain: {
            endChain: {
                if (game.isCurrentAttack()) {
                    totalEvents = game.atkChainCount;
                    int mode = game.atkRoundDamage;
                    if (mode == 1) {
                        if (game.attackerTarget.data.exp - windRadius > 0 && game.attackerUnit.getSelected() != null
                                && !game.attackerUnit.getSelected().isMaxed()) {
                            windRadius += animator2.refreshValue(true);
                            if (game.attackerTarget.data.exp - windRadius > 0 && game.attackerUnit.getSelected() != null
                                    && !game.attackerUnit.getSelected().isMaxed()) {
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
                                if (game.attackerTarget.data.exp - windRadius <= 0 || game.attackerUnit.getSelected() == null
                                        || game.attackerUnit.getSelected().isMaxed()) {
                                    break endChain;
                                }
                                windRadius += animator2.refreshValue(true);
                                if (game.attackerTarget.data.exp - windRadius <= 0 || game.attackerUnit.getSelected() == null
                                        || game.attackerUnit.getSelected().isMaxed()) {
                                    break endChain;
                                }
                                if (game.atkRoundDamage == 2) {
                                    continue;
                                }
                                round++;
                            }
                            break keepChain;
                        }
                        if (game.attackerTarget.data.exp - windRadius > 0 && game.attackerUnit.getSelected() != null
                                && !game.attackerUnit.getSelected().isMaxed()) {
                            break keepChain;
                        }
                    }
                } else {
                    // This is the defender's turn, so the checks use the attacker's hp and the
                    // defender's equipment.
                    totalEvents = game.defChainCount;
                    int mode = game.defRoundDamage;
                    if (mode == 1) {
                        if (game.attackerUnit.data.exp - windRadius > 0 && game.attackerTarget.getSelected() != null
                                && !game.attackerTarget.getSelected().isMaxed()) {
                            windRadius += animator2.refreshValue(true);
                            if (game.attackerUnit.data.exp - windRadius > 0 && game.attackerTarget.getSelected() != null
                                    && !game.attackerTarget.getSelected().isMaxed()) {
                                break keepChain;
                            }
                        }
                    } else {
                        if (mode == 2) {
                            int round = 0;
                            while (round < 1) {
                                if (game.attackerUnit.data.exp - windRadius <= 0 || game.attackerTarget.getSelected() == null
                                        || game.attackerTarget.getSelected().isMaxed()) {
                                    break endChain;
                                }
                                windRadius += animator2.refreshValue(true);
                                if (game.attackerUnit.data.exp - windRadius <= 0 || game.attackerTarget.getSelected() == null
                                        || game.attackerTarget.getSelected().isMaxed()) {
                                    break endChain;
                                }
                                if (game.defRoundDamage == 2) {
                                    continue;
                                }
                                round++;
                            }
                            break keepChain;
                        }
                        if (game.attackerUnit.data.exp - windRadius > 0 && game.attackerTarget.getSelected() != null
                                && !game.attackerTarget.getSelected().isMaxed()) {
                            break keepChain;
                        }
                    }
                }
            }
            totalEvents = 0;
        }
        AttackAnimator labels = animator2;
        for (int q = 0; q < labels.labels2.size(); q++) {
            System.out.println(Geometry.newBuilder("[STATE]")
                    .append(labels.labels2.elementAt(q)).toString());
        }
        // Follow-up hits are only queued for a chain of two or more, and the first hit is already
        // in the queue, so totalEvents - 1 are added.
        if (totalEvents > 1) {
            AttackAnimator chain = animator2;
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
    public boolean isInside(int x, int y) {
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
            if (forPlayer && current.data.equipped || !forPlayer && !current.data.equipped) {
                if (current.hasTag(11)) {
                    current.ready = true;
                    current.power = current.power + ((current.data.getPower() * Config.supportBonus) / 100);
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
                                + ((getUnit(helperUnit).data.getPower() * Config.supportBonus) / 100);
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
    public void setPointer(int x, int y) {
        int state = currentState2;
        // Touch input is ignored in states 31, 33 and 39. Otherwise x is stored 256 places into
        // the key arrays, so touch slots stay apart from key slots.
        if (state != 31 && state != 33 && state != 39) {
            KeyState profile = GameMain.profile;
            profile.keysDown[x + 256] = profile.keysPressed[x + 256] = profile.buttonsDown[y] = profile.buttonsPressed[y] = true;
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
                if (other.data.equipped && !other.facingLeft) {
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
    public void onPointerDown(int x, int y) {
        int state = currentState2;
        if (state != 31 && state != 33 && state != 39) {
            KeyState profile = GameMain.profile;
            // Releasing the pointer resets idleTime, so any touch-up counts as activity.
            profile.lastUpdate = 0L;
            profile.buttonsDown[y] = false;
            profile.keysDown[x + 256] = false;
            profile.buttonsReleased[y] = true;
            profile.keysReleased[x + 256] = true;
        }
    }

    /**
     * Stores action as the new currentState, after running the work the action needs. The previous
     * state is recorded first in cursorX2, and lastMajorAction is updated when that previous state
     * is one of the listed codes.
     */
    public void handleKey(int action) {
        if (currentState2 == 13 && action == 8) {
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
                if (magic[i].level < Platform.table.getDefense(skillId)
                        && Platform.table.kindOf(skillId) != 6
                        && Platform.table.isPhysical(skillId)
                        && Platform.unitTable.isAllowed(current.data.level, skillId)
                        && Platform.table.meetsRequirement(current, skillId)) {
                    int minRadius = Platform.table.getMinLevel(magic[i].skillId);
                    int skillMaxRadius = Platform.table.getMaxLevel(magic[i].skillId);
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
                if (magic[i].level < Platform.table.getDefense(skillId)
                        && Platform.table.kindOf(skillId) == 6
                        && Platform.table.isPhysical(skillId)
                        && Platform.unitTable.isAllowed(current.data.level, skillId)
                        && Platform.table.meetsRequirement(current, skillId)) {
                    int minRadius = Platform.table.getMinLevel(magic[i].skillId);
                    int skillMaxRadius = Platform.table.getMaxLevel(magic[i].skillId);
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
        cursorX2 = this.currentState2;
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
            GameMain.settings.setListener(this);
            TouchTracker settings = GameMain.settings;
            GameLoop.gameCanvas.touchHandler = settings;
        }
        // This must stay last: every check above reads the state being left.
        currentState2 = action;
    }

    @Override
    public void onPointerMove(int x, int y) {
    }

    public void setTouchModeValue(int v) {
        lastRow = v;
    }

    @Override
    public void queueTap(int i, int j)
    {
        // While animator3 is in phase 2, taps are dropped entirely, including the button
        // hit-testing below.
        if(animator3.phase == 2)
            return;
        switch(currentState2)
        {
        default:
            break;

        case 38:
            if(animator.isAtLimit())
            {
                ResourceManager.getInstance().getTile(76).play(1);
                int k1 = game.calcCounterRate();
                game.getOtherUnit().gainExperience(k1);
                actionQueue.active = true;
                actionQueue.expanded = false;
                actionQueue.reset();
                handleKey(49);
            }
            break;

        case 60:
            if(animator.isAtLimit())
            {
                ResourceManager.getInstance().getTile(76).play(1);
                getSelectedUnit2().gainExperience(Config.stepSpeed);
                getSelectedUnit2().setState(Config.defaultState);
                animationQueue = cursorUnit.findTouchedActor(unitCache);
                pendingEvent = animationQueue;
                if(animationQueue == null)
                    openActionMenu();
                else
                    handleKey(71);
            }
            break;

        case 1:
            handleTouchDown(i, j);
            break;

        case 8:
            if(!handleTouchDown(i, j))
                attackButton.selected = attackButton.containsPoint(i, j);
            break;

        case 13:
            // The assignment inside the condition records actionButton2's hit state; buttonG is
            // only tested when neither an attack target nor actionButton2 took the point.
            if(!handleTouchDown(i, j) && !(abilityNavigSpr.selected = abilityNavigSpr.containsPoint(i, j)))
                clickSpr.selected = clickSpr.containsPoint(i, j);
            break;

        case 3:
            if(!(abilityNavigSpr.selected = abilityNavigSpr.containsPoint(i, j)))
                bottomPanel.selected = bottomPanel.containsPoint(i, j);
            break;

        case 51:
        case 52:
            if(GameMain.profile.isExpired())
                if(!actionMenu.update())
                    handleKey(51);
                else
                    actionMenu.updateActive();
            // lastUpdate is stamped only once, on the first tap after it was reset to zero,
            // whether or not the input was open.
            if(GameMain.profile.lastUpdate == 0L)
                GameMain.profile.lastUpdate = System.currentTimeMillis();
            break;

        case 76:
        case 80:
            if(GameMain.profile.isExpired())
            {
                // A tap while text is still printing skips to the end of the text instead of
                // leaving the state; only a tap on a finished text ends the turn.
                boolean flag = false;
                if(hintBox.isScrolling())
                {
                    hintBox.scrollPage();
                    flag = true;
                }
                if(!flag)
                {
                    hintBox.reset();
                    // Replays the last key code so the flow continues from where it was before
                    // this text was shown.
                    handleKey(lastKeyCode);
                } else
                {
                    hintBox.autoPage = true;
                    hintBox.resetScroll();
                }
            }
            if(GameMain.profile.lastUpdate == 0L)
                GameMain.profile.lastUpdate = System.currentTimeMillis();
            break;
        }
        // hit-test the buttons of the (possibly changed) current state
        switch(currentState2)
        {
        // Reached also when the first switch changed currentState2, so a tap that moved the screen
        // into this state is hit-tested against the new state's buttons in the same call.
        case 15:
            // Buttons are tested in a fixed order and the first hit returns, so at most one of the
            // earlier buttons ends up marked selected; later buttons keep whatever selected flag
            // they had.
            if(actionButton.selected = actionButton.containsPoint(i, j))
                return;
            if(buttonG.selected = buttonG.containsPoint(i, j))
                return;
            if(buttonI.selected = buttonI.containsPoint(i, j))
                return;
            if(buttonJ.selected = buttonJ.containsPoint(i, j))
                return;
            if(buttonK.selected = buttonK.containsPoint(i, j))
                return;
            // The hover on expBar only updates when no button in this state took the point.
            if(!(buttonL.selected = buttonL.containsPoint(i, j)) && expBar.contains(i, j))
                expBar.updateHover(i, j);
            return;

        case 17:
        case 20:
            attackItemSpr.touchX = i;
            attackItemSpr.touchY = j;
            return;

        case 16:
        case 18:
        case 44:
        case 56:
        case 58:
        case 61:
        case 62:
        case 63:
        case 64:
            // Short-circuit evaluation stops at the first button containing the point, so only
            // that button's selected flag is written; buttons after it keep their previous value.
            if((itemButton.selected = itemButton.containsPoint(i, j))
                || (downButton.selected = downButton.containsPoint(i, j))
                || (equipButton.selected = equipButton.containsPoint(i, j))
                || (buttonM.selected = buttonM.containsPoint(i, j))
                || (background.selected = background.containsPoint(i, j))
                || (blueSprite.selected = blueSprite.containsPoint(i, j)))
                Geometry.playSound(16, 1);
            return;

        case 19:
        case 32:
            // When attackButton misses, only bannerSprite is tested and no trigger fires; the
            // trigger fires only for an attackButton hit.
            if(!(attackPromptLabel.selected = attackPromptLabel.containsPoint(i, j)))
            {
                cancelButton.selected = cancelButton.containsPoint(i, j);
                return;
            }
            Geometry.playSound(16, 1);
            return;

        default:
            return;
        }
    }

    public boolean findHealTarget(int i)
    {
        for(int j = 0; j < unitCache.size; j++)
        {
            Squad actor = unitCache.getAt(j);
            if(!actor.defeated)
            {
                LevelScreen effect = null;
                if(actor.effects != null)
                {
                    int l = actor.effects.size();
                    for(int i1 = 0; i1 < l; i1++)
                    {
                        LevelScreen activeEffect = (LevelScreen)actor.effects.elementAt(i1);
                        // Matches the first kind-6 effect whose limit is at least i; units flagged
                        // inactive are skipped.
                        if(activeEffect.kind == 6 && i <= activeEffect.target)
                        {
                            effect = activeEffect;
                            break;
                        }
                    }

                }
                if(effect != null)
                {
                    activeUnit = actor;
                    effect1 = effect;
                    return true;
                }
            }
        }

        // On failure activeUnit is cleared but activeEffect keeps its previous value, so callers
        // should check the return value or activeUnit, not activeEffect.
        activeUnit = null;
        return false;
    }

    public void openActionMenu()
    {
        if(isHumanTurn)
        {
            animationQueue = cursorUnit.findTouchedActor(unitCache);
            pendingEvent = animationQueue;
            if(animationQueue != null)
            {
                nextState = 8;
                handleKey(71);
            } else
            if(!isUnitSelected())
            {
                handleKey(8);
                if(!checkAttackEnd(true, true))
                {
                    startEnemyPhase();
                } else
                {
                    System.out.println("========================================================================================");
                    System.out.println(">>> "+selectedIndex);
                    // Both indices end at -1 after these three assignments; the first line's
                    // values are overwritten straight away.
                    animator3.rightIndex = animator3.leftIndex = selectedIndex;
                    animator3.leftIndex = -1;
                    animator3.rightIndex = -1;
                }
            }
        }
    }

    public boolean findSkillEffect(int i)
    {
        for(int j = 0; j < unitCache.size; j++)
        {
            Squad actor = unitCache.getAt(j);
            if(!actor.defeated)
            {
                LevelScreen effect = null;
                if(actor.effects != null)
                {
                    int l = actor.effects.size();
                    for(int i1 = 0; i1 < l; i1++)
                    {
                        LevelScreen activeEffect = (LevelScreen)actor.effects.elementAt(i1);
                        // Unlike findHealTarget, this needs an exact targetId match on a kind-1
                        // effect; the first match in unit order wins.
                        if(activeEffect.kind == 1 && i == activeEffect.target)
                        {
                            effect = activeEffect;
                            break;
                        }
                    }

                }
                if(effect != null)
                {
                    activeUnit = actor;
                    effect1 = effect;
                    return true;
                }
            }
        }

        activeUnit = null;
        return false;
    }

    public final void spawnUnitsForStep(int step)
    {
        Vector v = cursorUnit.steps;
        int n = v.size();
        for(int i = 0; i < n; i++)
        {
            StageData ev = (StageData)v.elementAt(i);
            // Repeatable steps never spawn units here.
            if(ev.repeatable)
                continue;
            Vector v1 = ev.levelTokens;
            int k = v1.size();
            // levelTokens holds x,y pairs as strings, so index j/2 is the spawn spec number:
            // tokens "3","4","7","1" give spec 0 at (3,4) and spec 1 at (7,1). An odd count would
            // make elementAt(j + 1) go out of range on the last pair.
            for(int j = 0; j < k; j += 2)
            {
                // The step check does not depend on j, so steps whose index differs from step add
                // nothing but are still scanned.
                if(ev.index == step)
                {
                    Squad sprite = spawnFromSpec(ev, j / 2);
                    // parseInt throws NumberFormatException when a token is not a plain integer.
                    moveSpriteTo(sprite, Integer.parseInt((String)v1.elementAt(j)), Integer.parseInt((String)v1.elementAt(j + 1)), true);
                    unitCache.add(sprite);
                }
            }

        }

    }

    @Override
    public void onPointerCancel(int i, int j)
    {
        // Records where the pointer was released; animating stays set until the frame loop in
        // nextState clears it and hands the tap to handleTouch.
        cursorFrame = i;
        defensePower = j;
        animating = true;
    }

    public void spawnQueuedUnits()
    {
        animationQueue = cursorUnit.findActorByKind(0);
        if(animationQueue != null)
        {
            // The count is read once before the loop, so each next() call consumes exactly one
            // script of this queue.
            int count = animationQueue.commands.size();
            for(int i = 0; i < count; i++)
            {
                StageEvent script = animationQueue.next();
                int kind = script.type;
                if(kind == 2)
                {
                    Squad actor = createSprite(script.getColumn(), true);
                    int ai[] = script.getTileIds();
                    for(int k1 = 0; k1 < ai.length; k1++)
                        actor.addSlot(new Skill(ai[k1]));

                    Platform.growthTable.setLevelStats(actor, script.getRow());
                    ai = script.getSize();
                    actor.setPosition(ai[0], ai[1]);
                    // Offset is the tile position scaled to pixels, e.g. tile (2,5) with tileSize
                    // 16 gives offset (32,80).
                    actor.setOffset(ai[0] * GameText.tileSize, ai[1] * GameText.tileSize);
                    // Kind-2 units join both the global actor list and this screen's cache, while
                    // kind-9 guests only enter unitCache.
                    GameState.getInstance().actors.addElement(actor);
                    unitCache.add(actor);
                } else
                if(kind == 9)
                {
                    Squad actor1 = createSprite(script.getColumn(), true);
                    actor1.guest = true;
                    int ai1[] = script.getTileIds();
                    for(int l1 = 0; l1 < ai1.length; l1++)
                        actor1.addSlot(new Skill(ai1[l1]));

                    Platform.growthTable.setLevelStats(actor1, script.getRow());
                    ai1 = script.getSize();
                    actor1.setPosition(ai1[0], ai1[1]);
                    actor1.setOffset(ai1[0] * GameText.tileSize, ai1[1] * GameText.tileSize);
                    unitCache.add(actor1);
                }
            }

            // The queue is removed after all its scripts are spawned, so a later call finds the
            // next kind-0 actor, if any.
            cursorUnit.removeActor(animationQueue);
        }
    }

    public void cancelMove2()
    {
        if(!isHumanTurn)
        {
            handleKey(9);
            // Computer turn: finishTurn runs only when checkAttackEnd reports that no attack is
            // pending.
            if(!checkAttackEnd(false, true))
                startNextTurn();
        }
    }

	/**
	 * 按当前战斗状态处理一次触屏点击
	 * @param x
	 * @param y
	 */
	public void handleTouch(int x, int y) {
		// 触摸点所在的格子坐标
		int tileX = ((touchTracker.getSprite().getX() + x
				  - IconPainter.offsetX) / GameText.tileSize);
		int tileY = ((touchTracker.getSprite().getY() + y 
				- IconPainter.offsetY) / GameText.tileSize);
		// Every tap clears the highlighted cell first, so a highlight never outlives the tap that
		// set it.
		highlightColumn = -1;
		highlightRow = -1;
		switch (currentState2) {
		case 1:
			// An overlay that handleTouch2 consumes wins over the board. This early return, like
			// every other return here, also skips the pendingTap, flinging and pendingDrag reset at
			// the end of the method.
			if (handleTouch2(x, y)) {
				return;
			}
			// A set flinging swallows exactly one tap and clears itself, so the tap that ends a
			// drag never selects a tile.
			if (isDirty) {
				isDirty = false;
				return;
			}
			if (this.buttonB.containsPoint(x, y)) {
				ResourceManager.getInstance().getTile(21).play(1);
				this.buttonB.setPressed(false);
				resetBattleState();
				ResourceManager.getInstance().init();
				dialogBox.setCaption(cursorUnit.name);
				dialogBox.show();
				// Deployment ends in this order: sound, resetBattleState, resource refresh, stage
				// caption, and only then the state switch.
				handleKey(4);
			} else if (this.bottomBar.containsPoint(x, y)) {
				this.bottomBar.setPressed(false);
				isInfoOpen = true;
			} else {
				moveCursor(tileX, tileY);
				Squad unit = selectUnitAtCursor();
				if (unit != null && unit.getData().isEquipped()) {
					// Only player units can be picked here. Tapping an enemy or an empty tile just
					// moves the cursor.
					selectUnderCursor();
					handleKey(2);
				}
			}
			// The buttons go to the side away from the cursor. When isCursorVisible() is false
			// they sit at the right edge, so with a attackButton width of 60 they land at offsetX +
			// 480 - 60 - 10 = offsetX + 410. Both buttons use attackButton's width, not their own.
			if (!isCursorVisible()) {
				this.buttonB.x = (IconPainter.offsetX + 480 - this.attackButton
						.getWidth() - 10);
				this.bottomBar.x = (IconPainter.offsetX + 480 - this.attackButton
						.getWidth() - 10);
			} else {
				this.buttonB.x = (IconPainter.offsetX + 10);
				this.bottomBar.x = (IconPainter.offsetX + 10);
			}
			this.buttonB.y = (IconPainter.offsetY + 20);
			this.bottomBar.y = (IconPainter.offsetY + 80);
			break;
		case 2: {
			moveCursor(tileX, tileY);
			//相对X坐标决定按钮放在左边还是右边
			if (!isCursorVisible()) {
				this.buttonB.x = (IconPainter.offsetX + 480 - this.attackButton
						.getWidth() - 10);		
				this.bottomBar.x = (IconPainter.offsetX + 480 - this.attackButton
						.getWidth() - 10);
			} else {
				this.buttonB.x = (IconPainter.offsetX + 10);
				this.bottomBar.x = (IconPainter.offsetX + 10);
			}
			this.buttonB.y = (IconPainter.offsetY + 20);
			this.bottomBar.y = (IconPainter.offsetY + 80);
			// Three cases follow. Tapping the selected unit again does nothing, tapping an empty
			// tile moves it, and tapping another unit swaps the two.
			Squad unit1 = getUnitAtCursor();
			Squad userSpr = unitCache.getAt(selectedIndex);
			if (userSpr != unit1) {
				if (unit1 == null) {
					//如果选中玩家方角色且可移动
					if (userSpr != null
							&& (userSpr.getData().isEquipped() || userSpr.guest)) {
						int[] unit31 = getCursorTile();
						if (isWaypoint(unit31[0], unit31[1])) {
							moveSpriteTo(userSpr, unit31[0], unit31[1], false);
						}
					}
				} else {
					//如果两个武将均可移动，交换位置
					if (userSpr != null
							&& (unit1.getData().isEquipped() || unit1.guest)
							&& (userSpr.getData().isEquipped() || userSpr.guest)) {
						// The selected unit's tile is read before either unit moves. Then the
						// tapped unit goes to that tile first and the selected unit to the cursor
						// tile, so both units keep a distinct target.
						int[] unit41 = userSpr.getPosition();
						int[] unit51 = getCursorTile();
						moveSpriteTo(unit1, unit41[0], unit41[1], false);
						moveSpriteTo(userSpr, unit51[0], unit51[1],
								false);
					}
				}
			}
			// The selection is cleared and the state goes back to 1 whether or not anything moved.
			resetSelection();
			handleKey(1);
			break;
		}
		case 3:
			// A press on the ability button takes priority over the skip button and over the
			// board, and only one of the three is handled per tap.
			if (this.abilityNavigSpr.isSelected()) {
				this.abilityNavigSpr.setVisible(false);
				this.abilityNavigSpr.setPressed(false);
				isAwaitingMenu = true;
			} else if (this.bottomPanel.isSelected()) {
				ResourceManager.getInstance().getTile(14).play(1);
				this.bottomPanel.setPressed(false);
				isAnimating = true;
			} else {
				moveCursor(tileX, tileY);
				boolean flag = isCursorVisible();
				if (flag) {
					this.bottomPanel.x = (IconPainter.offsetX + 10);
				} else {
					this.bottomPanel.x = (IconPainter.offsetX + 480 - this.bottomPanel.getWidth());
				}
				this.bottomPanel.y = (IconPainter.offsetY + 280);
				Squad unit = selectUnitAtCursor();
				if (unit != null) {
					if (!flag) {
						this.abilityNavigSpr.x = (IconPainter.offsetX + 20);
					} else {
						this.abilityNavigSpr.x = (IconPainter.offsetX + 280);
					}
					this.abilityNavigSpr.y = (IconPainter.offsetY + 90);
					// The ability button only appears for non-player units.
					if (!unit.getData().isEquipped()) {
						this.abilityNavigSpr.setVisible(true);
					} else {
						this.abilityNavigSpr.setVisible(false);
					}
				} else {
					this.abilityNavigSpr.setVisible(false);
				}
				this.abilityNavigSpr.setPressed(false);
			}
			break;
		case 8: {
			if (handleTouch2(x, y)) {
				return;
			}
			if (isDirty) {
				isDirty = false;
				return;
			}
			// When the menu button is pressed, the cursor stays where it is and state 15 opens.
			if (attackButton.isSelected()) {
				ResourceManager.getInstance().getTile(80).play(1);
				handleKey(15);
				break;
			}
			moveCursor(tileX, tileY);
			Squad uiSpr = selectUnitAtCursor();
			boolean flag = isCursorVisible();
			// On an empty tile the menu button is placed opposite the cursor, and the unit buttons
			// are left as they are.
			if (uiSpr == null) {
				attackButton.x = (flag ? IconPainter.offsetX + 330
						: IconPainter.offsetX + 30);
				attackButton.setVisible(true);
				break;
			}
			attackButton.setVisible(false);
			if (flag) {
				abilityNavigSpr.x = (IconPainter.offsetX + 280);
				clickSpr.x = (IconPainter.offsetX + 370);
			} else {
				abilityNavigSpr.x = (IconPainter.offsetX + 20);
				clickSpr.x = (IconPainter.offsetX + 110);
			}
			abilityNavigSpr.y = (IconPainter.offsetY + 90);
			clickSpr.y = (IconPainter.offsetY + 90);
			abilityNavigSpr.setVisible(true);
			abilityNavigSpr.setPressed(false);
			this.handleKey(13);
			// Only a unit in info state 1 gets its tile effect shown. A player unit in that state
			// is also marked with status 2 and its move range is drawn. Other units get the panel
			// without the click button.
			if (uiSpr.getStatus() == 1) {
				this.applyTileEffectShow(uiSpr);
				if (uiSpr.getData().isEquipped()) {
					uiSpr.setState(2);
					placeSprite(getSelectedUnit2());
					clickSpr.setVisible(true);
				} else {
					clickSpr.setVisible(false);
				}
				clickSpr.setPressed(false);
				ResourceManager.getInstance().getTile(23).play(1);
				break;
			}
			clickSpr.setVisible(false);
			clickSpr.setPressed(false);
			break;
		}
		// show move menu
		case 13: {
			if (handleTouch2(x, y)) {
				return;
			}
			if (isDirty) {
				isDirty = false;
				return;
			}
			moveCursor(tileX, tileY);
			Squad unit = getUnitAtCursor();
			boolean flag = isCursorVisible();
			if (flag) {
				this.abilityNavigSpr.x = (IconPainter.offsetX + 280);
				this.clickSpr.x = (IconPainter.offsetX + 370);
			} else {
				this.abilityNavigSpr.x = (IconPainter.offsetX + 20);
				this.clickSpr.x = (IconPainter.offsetX + 110);
			}
			this.abilityNavigSpr.y = (IconPainter.offsetY + 90);
			this.clickSpr.y = (IconPainter.offsetY + 90);
			// A tap on an empty tile while a unit is selected either moves the unit there, if the
			// tile is reachable, or drops the selection and returns to state 8.
			if (unit == null) {
				int unit2[] = getCursorTile();
				// This branch relies on getSelectedUnit2() returning a unit, because state 13 is
				// only reached with a selection.
				Squad hoverCharB = this.getSelectedUnit2();
				if (hoverCharB.getData().isEquipped()) {
					if (hoverCharB.getStatus() == 2) {
						if (this.board.isReachable(unit2[0], unit2[1])) {
							this.board.searchFrom(getSelectedUnit2(), unit2[0], unit2[1]);
							moveCount = 0;
							this.handleKey(14);
							hintBox.setText(hoverCharB.getData().getName());
							break;
						}
						// The selected unit had status 2 but the tapped tile was out of range. The
						// unit drops back to status 1 and both unit indexes are cleared to -1.
						hoverCharB.setState(1);
						currentUnitIndex = -1;
						lastUnitIndex = -1;
						this.attackButton.x = ((flag ? IconPainter.offsetX + 330				
								: IconPainter.offsetX + 30));
						this.attackButton.setVisible(true);
						this.handleKey(8);
						this.abilityNavigSpr.setVisible(false);
					} else {
						this.handleKey(8);
						this.abilityNavigSpr.setVisible(true);
					}
					this.abilityNavigSpr.setPressed(false);
					this.clickSpr.setVisible(false);
					this.clickSpr.setPressed(false);
					break;
				}
				this.handleKey(8);
				// For a non-player selection, only a status of 2 is reset. Any other status is
				// left alone.
				if (hoverCharB.getStatus() == 2) {
					hoverCharB.setState(1);
				}
				currentUnitIndex = -1;
				lastUnitIndex = -1;
				clickSpr.setVisible(false);
				clickSpr.setPressed(false);
				break;
			}
			// The click button is offered only for player units whose info state is 1 or 2. Every
			// other unit gets the ability panel alone.
			if (!unit.getData().isEquipped()
					|| unit.getStatus() != 1 && unit.getStatus() != 2) {
				this.abilityNavigSpr.setVisible(true);
				this.abilityNavigSpr.setPressed(false);
				this.clickSpr.setVisible(false);
			} else {
				this.abilityNavigSpr.setVisible(true);
				this.abilityNavigSpr.setPressed(false);
				this.clickSpr.setVisible(true);
			}
			this.clickSpr.setPressed(false);
			selectUnitAtCursor();
			int unit3 = indexOf(unit);
			animator3.setIndex(lastUnitIndex);
			int unitState = unit.getStatus();
			if (unitState == 1) {
				ResourceManager.getInstance().getTile(23).play(1);
				this.applyTileEffectShow(unit);
				if (unit.getData().isEquipped()) {
					unit.setState(2);
					placeSprite(getSelectedUnit2());
				}
			} else if (unitState == 2) {
				this.handleKey(14);
				dragPiece(getSelectedUnit2(), cursorPos[0], cursorPos[1]);
				break;
			}
			// The previously selected unit drops from status 2 back to 1, so that at most one unit
			// shows its move range at a time.
			if (currentUnitIndex != -1) {
				Squad unit5 = unitCache.getAt(currentUnitIndex);
				if (unit5.getStatus() == 2) {
					unit5.setState(1);
				}
			}
			currentUnitIndex = unit3;
			break;
		}
		case 15:
			// While the exit prompt is open, a tap only checks its two boxes. Taps anywhere else
			// are ignored, and the prompt stays open.
			if (exitConfirmShowing) {
				ResourceManager.getInstance().getTile(14).play(1);
				// 退出确认框：是
				frameSprite.setBounds(IconPainter.offsetX + 140, IconPainter.offsetY + 200, 60, 30);
				if (frameSprite.contains(x, y)) {
					buttonK.setPressed(false);
					exitConfirmShowing = false;
					handleKey(82);
					setInputLocked(false);
					break;
				}
				// 退出确认框：否
				frameSprite.setBounds(IconPainter.offsetX + 290, IconPainter.offsetY + 200, 60, 30);
				if (frameSprite.contains(x, y)) {
					ResourceManager.getInstance().getTile(12).play(1);
					exitConfirmShowing = false;
				}
				break;
			}
			if (actionButton.isSelected()) {
				ResourceManager.getInstance().getTile(12).play(1);
				actionButton.setPressed(false);
				handleKey(8);
				break;
			}
			if (buttonG.isSelected()) {
				ResourceManager.getInstance().getTile(12).play(1);
				buttonG.setPressed(false);
				handleKey(85);
				break;
			}
			if (buttonI.isSelected()) {
				ResourceManager.getInstance().getTile(12).play(1);
				buttonI.setPressed(false);
				handleKey(83);
				break;
			}
			if (buttonJ.isSelected()) {
				ResourceManager.getInstance().getTile(12).play(1);
				buttonJ.setPressed(false);
				handleKey(84);
				break;
			}
			// Unlike the other buttons, buttonK is left pressed here. Its pressed state is
			// cleared only when "yes" is chosen.
			if (buttonK.isSelected()) {
				ResourceManager.getInstance().getTile(12).play(1);
				descBox.setText(GameText.confirmBack);
				exitConfirmShowing = true;
				break;
			}
			if (buttonL.isSelected()) {
				ResourceManager.getInstance().getTile(12).play(1);
				buttonL.setPressed(false);
				// This opens the store search through an implicit VIEW intent on the shared
				// context.
				GameLoop.activity.startActivity(new Intent("android.intent.action.VIEW",
						Uri.parse("market://search?q=pub:\"Sample Studio\"")));
				break;
			}
			if (clickSpr.isSelected()) {
				ResourceManager.getInstance().getTile(14).play(1);
				handleKey(8);
			}
			break;
		case 16:
		case 18:
		case 56:
		case 58:
		case 61:
		case 62:
		case 63:
		case 64: {
			// States 16, 18, 56, 58 and 61 to 64 share one action menu. The buttons are tested in
			// a fixed priority, and the first hit ends the tap.
			Squad mainSquad = this.getSelectedUnit2();
			if (itemButton.isSelected()) {
				itemButton.setPressed(false);
				System.out.println("[TOUCH][this.mWaitTouchButton]");
				finishAction();
				break;
			}
			if (this.downButton.isSelected()) {
				this.downButton.setPressed(false);
				this.handleKey(28);
				this.selectNextPiece(mainSquad, true, true);
				break;
			}
			if (this.equipButton.isSelected()) {
				this.equipButton.setPressed(false);
				// A unit with no items keeps the menu open. Only the button's pressed flag is
				// cleared.
				if (mainSquad.count == 0) {
					break;
				}
				this.drawUnitRange(mainSquad);
				leftArrow.x = IconPainter.offsetX + 310;
				leftArrow.y = IconPainter.offsetY + 70;
				commandArea.x = IconPainter.offsetX + 350;
				commandArea.y = IconPainter.offsetY + 70;
				this.handleKey(17);
				break;
			}
			// 换位
			if (this.buttonM.isSelected()) {
				this.buttonM.setPressed(false);
				System.out.println("[TOUCH][this.mExchangeTouchButton]");
				this.handleKey(57);
				selectAdjacentUnit(true);
				break;
			}
			// blueSprite is hit-tested by coordinates, while the other menu buttons rely on their
			// pressed flag.
			if (blueSprite.containsPoint(x, y)) {
				blueSprite.setPressed(false);
				this.abilityNavigSpr.setPressed(false);
				this.handleKey(27);
				checkMoveEnd(true, true);
				break;
			}
			if (this.background.isSelected()) {
				this.background.setPressed(false);
			}
			// Any tap that hits no button falls through to here and reopens the move view for the
			// selected unit, with status 2 and state 13.
			resetPosition();
			trackCell(cursorPos[0], cursorPos[1]);
			applyTileEffectShow(getSelectedUnit2());
			mainSquad.setState(2);
			this.handleKey(13);
			if (isCursorVisible()) {
				this.abilityNavigSpr.x = ((IconPainter.offsetX + 280));
				clickSpr.x = (IconPainter.offsetX + 370);
			} else {
				this.abilityNavigSpr.x = ((IconPainter.offsetX + 20));
				clickSpr.x = (IconPainter.offsetX + 110);
			}
			this.abilityNavigSpr.y = (IconPainter.offsetY + 90);
			clickSpr.y = (IconPainter.offsetY + 90);
			this.clickSpr.setVisible(true);
			this.abilityNavigSpr.setVisible(true);
			break;
		}
		case 17:
			// An open skill message eats the next tap, which only closes it.
			if (isMessage) {
				ResourceManager.getInstance().getTile(67).play(1);
				isMessage = false;
				break;
			}
			if (attackItemSpr.touchDown(x, y)) {
				if (isDirty) {
					break;
				}
				attackItemSpr.selectAt(x, y);
				hoveredUnitIndex = this.attackItemSpr.getSelectIndex();
			} else if ((this.attackItemSpr.getSelectIndex() != -1)
					&& (!IconPainter.intersects(x, y, IconPainter.offsetX + 180,
							IconPainter.offsetY + 40, IconPainter.offsetX + 420,
							IconPainter.offsetY + 340))
					|| (this.attackItemSpr.getSelectIndex() == -1)) {
				// release attack item
				hoveredUnitIndex = -1;
				attackItemSpr.setSelectedIndex(-1);
				attackItemSpr.release();
				handleKey(lastMajorAction);
				break;
			}
			// Use or info buttons only act once the tapped entry equals the entry already hovered,
			// so the first tap on an entry only hovers it.
			if ((attackItemSpr.getSelectIndex() != -1 && attackItemSpr
					.getSelectIndex() == hoveredUnitIndex)) {
				Squad hovered = this.getSelectedUnit2();
				int currentSkillId = attackItemSpr.getSelectedItem().slot;
				int currentItemId = attackItemSpr.getSelectedItem().getId();
				if (itemButton2.contains(x, y)) {
					// Only item types above 6 can be used from here. Type 28 is the only type
					// checked for an already learned skill, and types 7 to 16 are checked with
					// isTargetReached.
					if (Platform.table.kindOf(currentItemId) > 6) {
						int itemType = Platform.table.kindOf(currentItemId);
						if (itemType == 28) {
							if (!hovered.hasTag(Platform.table.indexOfCode(currentItemId))) {
								this.rangeState.resetOffsets();
								this.effectQueue.reset();
								handleKey(23);
								ResourceManager.getInstance().getTile(72).play(1);
							} else {
								this.effectQueue.reset();
								handleKey(24);
								ResourceManager.getInstance().getTile(71).play(1);
							}
						} else if (itemType >= 7 && itemType <= 16) {
							if (!isTargetReached(hovered, currentSkillId)) {
								this.rangeState.resetOffsets();
								this.effectQueue.reset();
								handleKey(23);
								ResourceManager.getInstance().getTile(itemType == 7 ? 68 : 81).play(1);
							} else {
								// 使用无效果
								this.effectQueue.reset();
								handleKey(24);
								ResourceManager.getInstance().getTile(71).play(1);
							}
						}
					}
				} else if (leftArrow.contains(pressX, pressY)) {
					int skillID = Platform.table.getSlot(currentItemId);
					// A skill id of 0 means there is no skill, so no message is shown.
					if (skillID != 0) {
						ResourceManager.getInstance().getTile(12).play(1);
						isMessage = true;
						descBox.setText(Platform.table.getName(skillID));
					}
				} else if (commandArea.contains(pressX, pressY)) {
					int skillID = Platform.table.getTarget(currentItemId);
					if (skillID != 0) {
						ResourceManager.getInstance().getTile(12).play(1);
						isMessage = true;
						descBox.setText(Platform.table.getName(skillID));
					}
				}
				if (isMessage) {
					descBox.setPosition(IconPainter.offsetX + 110
							+ 5, IconPainter.offsetY + 110);
					descBox.resize(250, 90);
				}
			}
			break;
		case 19:
		case 32:
			// One tap closes an open skill message, and a separate tap closes an attribute panel.
			// Neither tap reaches the controls below.
			if (isMessage) {
				ResourceManager.getInstance().getTile(67).play(1);
				isMessage = false;
				break;
			}
			if (isAttributeInfo) {
				ResourceManager.getInstance().getTile(67).play(1);
				isAttributeInfo = false;
				break;
			}
			// Changing the chosen skill re-runs resolveTurn straight away, so the preview always
			// matches the selection.
			if (rightArrowButton.contains(x, y)) {
				itemSelector.next();
				ResourceManager.getInstance().getTile(12).play(1);
				Squad newSquad = game.getOtherUnit();
				Skill item = itemSelector.getSkills()[itemSelector.getSelectedIndex()];
				newSquad.setSelectedIndex(item.slot);
				resolveTurn(game.getAttacker(), game.getDefender());
			} else if (leftArrowButton.contains(x, y)) {
				itemSelector.previous();
				ResourceManager.getInstance().getTile(12).play(1);
				Squad newSquad = game.getOtherUnit();
				Skill item = itemSelector.getSkills()[itemSelector.getSelectedIndex()];
				newSquad.setSelectedIndex(item.slot);
				resolveTurn(game.getAttacker(), game.getDefender());
			} else if (itemSelector.isOverItem(x, y)) {
				itemSelector.select(x, y);
				ResourceManager.getInstance().getTile(12).play(1);
				Squad newSquad = game.getOtherUnit();
				Skill item = itemSelector.getSkills()[itemSelector.getSelectedIndex()];
				newSquad.setSelectedIndex(item.slot);
				resolveTurn(game.getAttacker(), game.getDefender());
			} else if (this.attackPromptLabel.isSelected()) {
				this.attackPromptLabel.setVisible(false);
				cancelButton.setVisible(false);
				this.attackPromptLabel.setPressed(false);
				cancelButton.setPressed(false);
				// In state 32 confirming always resolves the turn. In state 19, an item of type 6
				// sets the skill but neither resolves the turn nor cancels the selection.
				if (currentState2 == 32) {
					game.getOtherUnit().setSelectedIndex(itemSelector.getSkills()[itemSelector.getSelectedIndex()].slot);
					resolveTurn(game.getAttacker(), game.getDefender());
					beginTouchMove();
				} else {
					game.getOtherUnit().setSelectedIndex(itemSelector.getSkills()[itemSelector.getSelectedIndex()].slot);
					int selectedItemID = itemSelector.getSkills()[itemSelector.getSelectedIndex()].getId();
					System.out.println("[itemID]" + selectedItemID);
					if (Platform.table.kindOf(selectedItemID) == 6) {
						System.out.println("[GAMECONST.ITEM_TYPE_STAFF]~~~~~~~~~~~~~~~");
					} else {
						resolveTurn(game.getAttacker(), game.getDefender());
						beginTouchMove();
					}
				}
			} else if (cancelButton.isSelected()) {
				attackPromptLabel.setVisible(false);
				cancelButton.setVisible(false);
				attackPromptLabel.setPressed(false);
				cancelButton.setPressed(false);
				// Cancel only goes back to state 27 from state 19. In state 32 it just hides the
				// two buttons.
				if (currentState2 == 19) {
					getSelectedUnit2().setState(
							getSelectedUnit2().getStatus());
					getTargetUnit().setState(
							getTargetUnit().getStatus());
					//返回
					this.handleKey(27);
				}
			} else if (leftArrow.contains(x, y)) {
				int skillID = Platform.table.getSlot(
						itemSelector.getSkills()[itemSelector
								.getSelectedIndex()].getId());
				if (skillID != 0) {
					ResourceManager.getInstance().getTile(12).play(1);
					isMessage = true;
					descBox.setText(Platform.table.getName(skillID));
				}
			} else if (commandArea.contains(x, y)) {
				int skillID = Platform.table.getTarget(
						itemSelector.getSkills()[itemSelector
								.getSelectedIndex()].getId());
				if (skillID != 0) {
					ResourceManager.getInstance().getTile(12).play(1);
					isMessage = true;
					descBox.setText(Platform.table.getName(skillID));
				}
			} else if (firstLeftButton.contains(x, y)) {
				// Each slot opens only if the unit has a skill at that index, because
				// getLastSkillIndex() is the highest filled slot. selectedSlot records the slot:
				// 1 to 4 for the own unit and 5 to 8 for the opponent.
				if (game.getOtherUnit().count - 1 >= 0) {
					int kz_id = game.getOtherUnit().getItems()[0].skillId;
					ResourceManager.getInstance().getTile(12).play(1);
					isAttributeInfo = true;
					descBox.setText(Platform.table.getName(kz_id)
							+ GameText.colon
							+ Platform.table.getDescription(kz_id));
					attributeIndex = 1;
				}
			} else if (secondLeftButton.contains(x, y)) {
				if (game.getOtherUnit().count - 1 >= 1) {
					int kz_id = game.getOtherUnit().getItems()[1].skillId;
					ResourceManager.getInstance().getTile(12).play(1);
					isAttributeInfo = true;
					descBox.setText(Platform.table.getName(kz_id)
							+ GameText.colon
							+ Platform.table.getDescription(kz_id));
					attributeIndex = 2;
				}
			} else if (thirdLeftButton.contains(x, y)) {
				if (game.getOtherUnit().count - 1 >= 2) {
					int kz_id = game.getOtherUnit().getItems()[2].skillId;
					ResourceManager.getInstance().getTile(12).play(1);
					isAttributeInfo = true;
					descBox.setText(Platform.table.getName(kz_id)
							+ GameText.colon
							+ Platform.table.getDescription(kz_id));
					attributeIndex = 3;
				}
			} else if (fourthLeftButton.contains(x, y)) {
				if (game.getOtherUnit().count - 1 >= 3) {
					int kz_id = game.getOtherUnit().getItems()[3].skillId;
					ResourceManager.getInstance().getTile(12).play(1);
					isAttributeInfo = true;
					descBox.setText(Platform.table.getName(kz_id)
							+ GameText.colon
							+ Platform.table.getDescription(kz_id));
					attributeIndex = 4;
				}
			} else if (firstRightButton.contains(x, y)) {
				if (game.getFrontUnit().count - 1 >= 0) {
					int kz_id = game.getFrontUnit().getItems()[0].skillId;
					ResourceManager.getInstance().getTile(12).play(1);
					isAttributeInfo = true;
					descBox.setText(Platform.table.getName(kz_id)
							+ GameText.colon
							+ Platform.table.getDescription(kz_id));
					attributeIndex = 5;
				}
			} else if (secondRightButton.contains(x, y)) {
				if (game.getFrontUnit().count - 1 >= 1) {
					int kz_id = game.getFrontUnit().getItems()[1].skillId;
					ResourceManager.getInstance().getTile(12).play(1);
					isAttributeInfo = true;
					descBox.setText(Platform.table.getName(kz_id)
							+ GameText.colon
							+ Platform.table.getDescription(kz_id));
					attributeIndex = 6;
				}
			} else if (thirdRightButton.contains(x, y)) {
				if (game.getFrontUnit().count - 1 >= 2) {
					int kz_id = game.getFrontUnit().getItems()[2].skillId;
					ResourceManager.getInstance().getTile(12).play(1);
					isAttributeInfo = true;
					descBox.setText(Platform.table.getName(kz_id)
							+ GameText.colon
							+ Platform.table.getDescription(kz_id));
					attributeIndex = 7;
				}
			} else if (fourthRightButton.contains(x, y) && game.getFrontUnit().count - 1 >= 3) {
				int kz_id = game.getFrontUnit().getItems()[3].skillId;
				ResourceManager.getInstance().getTile(12).play(1);
				isAttributeInfo = true;
				descBox.setText(Platform.table.getName(kz_id)
						+ GameText.colon
						+ Platform.table.getDescription(kz_id));
				attributeIndex = 8;
			}
			// The panel size follows whichever text is open. An open exit prompt overrides both
			// layouts.
			if (isMessage) {
				descBox.setPosition(IconPainter.offsetX + 110 + 5,
						IconPainter.offsetY + 110);
				descBox.resize(250, 90);
			} else if (isAttributeInfo) {
				descBox.setPosition(IconPainter.offsetX + 200,
						IconPainter.offsetY + 130);
				descBox.resize(150, 110);
			}
			if (exitConfirmShowing) {
				this.descBox.setPosition(IconPainter.offsetX + 110 + 5,
						IconPainter.offsetY + 110);
				this.descBox.resize(250, 90);
			}
			break;
		case 20:
			// A tap outside both the list and the 200 by 200 area at (200,140) closes the list and
			// returns to the previous state.
			if (!attackItemSpr.touchDown(x, y) && !IconPainter.intersects(x, y,
					IconPainter.offsetX + 200, IconPainter.offsetY + 140, 200, 200)) {
				attackItemSpr.setSelectedIndex(-1);
				attackItemSpr.release();
				handleKey(previousState());
				break;
			}
			// A tap that ends a scroll only releases the list and never selects.
			if (attackItemSpr.isPressed()) {
				attackItemSpr.release();
				break;
			}
			if (attackItemSpr.getSelectIndex() != -1) {
				if (attackItemSpr.selectAt(x, y)) {
					int index = attackItemSpr.getSelectIndex();
					// 连续点中同一项时使用
					if (lastTappedIndex == index) {
						getSelectedUnit2().setSelectedIndex(attackItemSpr.getSelectedItem().slot);
						applyHeal();
						handleKey(59);
						ResourceManager.getInstance().getTile(82).play(1);
						break;
					}
					lastTappedIndex = index;
				}
				break;
			}
			attackItemSpr.selectAt(x, y);
			break;
		case 25:
			applyTileEffect(getSelectedUnit2(),
					this.attackItemSpr.getSelectedItem().slot);
			finishAction();
			break;
		case 26:
			handleKey(17);
			break;
		case 27: {
			if (handleTouch2(x, y)) {
				return;
			}
			if (isDirty) {
				isDirty = false;
				return;
			}
			// A tap that resolves to the already marked target tile is ignored before any board
			// check.
			if (cursorPos[0] == targetPosA[0] && cursorPos[1] == targetPosA[1]) {
				return;
			}
			if (this.board.isReachable(tileX, tileY)) {
				Squad unit = findTileAt(tileX, tileY);
				// Tapping an empty tile leaves targeting. Tapping an own unit is ignored.
				if (unit == null) {
					hoverIndex2 = -1;
					handleKey(lastMajorAction);
					ResourceManager.getInstance().getTile(67).play(1);
					break;
				}
				if (unit.getData().isEquipped()) {
					return;
				}
				int[] targetPos = unit.getPosition();
				// 再次点中同一目标时打开技能选择
				if (targetPosA[0] == targetPos[0] && targetPosA[1] == targetPos[1]) {
					Squad attacker = getSelectedUnit2();
					Skill sks[] = attacker.findTargets(targetPos[0], targetPos[1]);
					if (sks.length > 0) {
						attacker.setSelectedIndex(sks[0].slot);
						resolveTurn(attacker, getTargetUnit());
						attackPromptLabel.setVisible(true);
						attackPromptLabel.setPressed(false);
						cancelButton.setVisible(true);
						cancelButton.setPressed(false);
						// The index is reset before the new skill list is set, so the selector
						// never points past the end of a shorter list.
						itemSelector.setSelected(0);
						itemSelector.setItems(sks);
						attackPromptLabel.setLabel(ResourceManager.getInstance().getFont(3), GameText.labelApply);
						leftArrow.x = IconPainter.offsetX + 230;
						leftArrow.y = IconPainter.offsetY + 30;
						commandArea.x = IconPainter.offsetX + 270;
						commandArea.y = IconPainter.offsetY + 30;
						handleKey(19);
					}
					break;
				}
				targetPosA[0] = tileX;
				targetPosA[1] = tileY;
				hoverIndex2 = indexOf(unit);
				ResourceManager.getInstance().getTile(78).play(1);
				break;
			}
			hoverIndex2 = -1;
			handleKey(lastMajorAction);
			break;
		}
		case 28:
			if (handleTouch2(x, y)) {
				return;
			}
			if (isDirty) {
				isDirty = false;
				return;
			}
			if (this.board.isReachable(tileX, tileY)) {
				Squad unit = findTileAt(tileX, tileY);
				if (unit != null) {
					// A support skill list opens only on a second tap on the same player unit.
					// That unit must be below max HP and within the selected unit's reach.
					if (targetPosB[0] == tileX && targetPosB[1] == tileY
							&& unit.getData().isEquipped()
							&& unit.getData().getExp() != unit.getData()
									.getHp() && this.getSelectedUnit2()
									.hasTargetAt(tileX, tileY, true)) {
						Skill sks[] = this.getSelectedUnit2().findTargetsOfType(tileX, tileY);
						System.out.println("[NAME]" + unit.getData().getHp());
						System.out.println(sks.length);
						for (int i = 0; i < sks.length; i++) {
							System.out.println(i + ":" + sks[i]);
						}
						setMenuState(indexOf(unit));
						this.attackItemSpr.setItems(sks, 8, false);
						this.handleKey(20);
					}
				}
				// The tile is recorded even when no unit is there, so the next tap compares
				// against it.
				targetPosB[0] = tileX;
				targetPosB[1] = tileY;
				break;
			}
			handleKey(lastMajorAction);
			// Leaving support targeting also clears exchangeIndex.
			exchangeIndex = -1;
			break;
		case 41:
		case 77:
		case 79:
			if (messageState != null && messageState.isClosed()
					&& !hasAlerted) {
				hasAlerted = true;
			}
			break;
		case 42: {
			if (handleTouch2(x, y)) {
				return;
			}
			if (isDirty) {
				isDirty = false;
				return;
			}
			Squad mainSquad = getSelectedUnit2();
			if (board.isReachable(tileX, tileY)) {
				moveCursor(tileX, tileY);
				// A tile with no move index is a plain destination. A tile that has one is
				// accepted only if it is the unit's own tile, which ends the move in place.
				if (findUnitIndex(tileX, tileY) == -1) {
					board.searchFrom(getSelectedUnit2(), tileX, tileY);
					moveCount = 0;
					handleKey(43);
					hintBox.setText(mainSquad.getData().getName());
				} else {
					int[] pos = mainSquad.getPosition();
					if (pos[0] == tileX && pos[1] == tileY) {
						board.searchFrom(getSelectedUnit2(), tileX, tileY);
						moveCount = 0;
						handleKey(43);
						dragPiece(getSelectedUnit2(), cursorPos[0], cursorPos[1]);
					}
				}
			}
			break;
		}
		case 44: {
			Squad mainSquad = getSelectedUnit2();
			if (clickSpr.containsPoint(x, y)) {
				clickSpr.setPressed(false);
				finishAction();
				break;
			}
			if (background.containsPoint(x, y)) {
				background.setPressed(false);
				mainSquad.setState(2);
				resetPosition();
				trackCell(cursorPos[0], cursorPos[1]);
				placeSprite(getSelectedUnit2());
				handleKey(42);
			}
			break;
		}
		case 57: {
			if (handleTouch2(x, y)) {
				return;
			}
			if (isDirty) {
				isDirty = false;
				return;
			}
			// As in target selection, a repeat tap on the marked tile is ignored.
			if (cursorPos[0] == targetPosC[0] && cursorPos[1] == targetPosC[1]) {
				return;
			}
			int[] unit01 = this.getSelectedUnit2().getPosition();
			// 只能与上下左右相邻的武将换位
			if ((tileX == unit01[0] - 1 && tileY == unit01[1])
					|| (tileX == unit01[0] + 1 && tileY == unit01[1])
					|| (tileX == unit01[0] && tileY == unit01[1] - 1)
					|| (tileX == unit01[0] && tileY == unit01[1] + 1)) {
				Squad unit = findTileAt(tileX, tileY);
				if (unit != null) {
					// Only non-allied player units can be exchanged with.
					if (!unit.getData().isEquipped() || unit.guest) {
						return;
					}
					// The first tap marks the neighbour and records the direction: 0 is x-1, 1 is
					// x+1, 2 is y-1 and 3 is y+1. The second tap on the same tile sets
					// isShowSeletedReady.
					if (targetPosC[0] == tileX && targetPosC[1] == tileY) {
						exchangeIndex = indexOf(unit);
						this.isShowSeletedReady = true;
					} else {
						targetPosC[0] = tileX;
						targetPosC[1] = tileY;
						exchangeIndex = indexOf(unit);
						if ((tileX == unit01[0] - 1) && (tileY == unit01[1])) {
							this.exchangeDirection = 0;
						} else if ((tileX == unit01[0] + 1)
								&& (tileY == unit01[1])) {
							this.exchangeDirection = 1;
						} else if ((tileX == unit01[0])
								&& (tileY == unit01[1] - 1)) {
							this.exchangeDirection = 2;
						} else if ((tileX == unit01[0])
								&& (tileY == unit01[1] + 1)) {
							this.exchangeDirection = 3;
						}
					}
				}
				break;
			}
			System.out.println("NON-EXCHANGE-SELECTED");
			handleKey(lastMajorAction);
			exchangeIndex = -1;
			break;
		}
		default:
			break;
		}
		//点击之后执行
		this.pendingTap = false;
		isDirty = false;
		pendingDrag = false;
	}

    // Checks the objective for a win or a loss and switches to the matching end state
    public boolean isUnitSelected() {
        // States 65 and 67 are the won and lost end states this method sets, so once either is
        // reached the check is skipped and always reports false.
        if (currentState2 != 65 && currentState2 != 67) {
            BattleState goal = cursorUnit;
            GameCharList units = unitCache;
            int currentTurn = turn;
            int condition = goal.kind;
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
                    if (!units.getAt(i).data.equipped) {
                        int status = units.getAt(i).getStatus();
                        if (status != 9 && status != 8) {
                            won = false;
                            break;
                        }
                    }
                }
            } else if (condition == 2) {
                // Condition 2 relies on targetDefeated, which refreshCursor sets when a unit of
                // cursorUnit.targetId reaches status 9.
                won = goal.targetDefeated;
            } else if (condition == 3) {
                // Condition 3 wins when any unit of type 1 stands on the goal tile.
                int count = units.size;
                for (int i = 0; i < count; i++) {
                    Squad unit = units.getAt(i);
                    if (unit.data.id == 1) {
                        int[] coords = unit.position;
                        if (coords[0] == goal.x && coords[1] == goal.y) {
                            won = true;
                            break;
                        }
                    }
                }
            } else if (condition == 4 && currentTurn == goal.amount + 1) {
                won = true;
            }
            if (won) {
                period2.show();
                period2.flipped = true;
                // Music is switched only when sound is on; soundMode 0 leaves the current track
                // playing.
                if (GameMain.bgmLevel != 0) {
                    SoundPlayer.releaseAll();
                    ResourceManager.getInstance().getTile(9).play(1);
                    GameMain.currentSound = 9;
                }
                handleKey(65);
                return true;
            }
            boolean lost = false;
            // Loss by type: the first defeated unit whose typeId appears in lossTypes ends the
            // battle and records that type in lostType so the matching event can be found below.
            if (goal.hasItems) {
                int listSize = goal.items.length;
                int count = units.size;
                // The outer loop stops as soon as lost is set; the break only leaves the inner
                // loop over lossTypes.
                for (int q = 0; q < count && !lost; q++) {
                    for (int r = 0; r < listSize; r++) {
                        if (units.getAt(q).defeated) {
                            int typeId = units.getAt(q).data.id;
                            int[] lossTypes = goal.items;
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
                    if (units.getAt(i).data.id == 1 && !units.getAt(i).defeated) {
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
                for (int i = 0; i < goal.actors.size(); i++) {
                    ValueHolder local = (ValueHolder) goal.actors.elementAt(i);
                    if (local.opcode == 8 && local.extra == goal.lostType) {
                        found = local;
                        break;
                    }
                }
                pendingEvent = found;
            } else if (goal.hasLimit && currentTurn == goal.limit - 1) {
                ValueHolder found = null;
                for (int i = 0; i < goal.actors.size(); i++) {
                    ValueHolder local = (ValueHolder) goal.actors.elementAt(i);
                    if (local.opcode == 9) {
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
                    animationQueue = pendingEvent;
                    nextState = 67;
                    handleKey(68);
                } else {
                    period2.show();
                    period2.flipped = false;
                    SoundPlayer.releaseAll();
                    handleKey(67);
                }
            }
            return finished;
        }
        return false;
    }

    public Squad findTileAt(int i, int i2) {
        int tile = findUnitIndex(i, i2);
        if (tile != -1) {
            return unitCache.getAt(tile);
        }
        return null;
    }

    public void resetHighlights() {
        for (int i = 0; i < unitCache.size; i++) {
            unitCache.getAt(i).ready = false;
            unitCache.getAt(i).power = 0;
        }
    }

    /**
     * Linear search by board position; returns the first unit on the tile or -1, so two units
     * sharing a tile always resolve to the lower index.
     */
    public int findUnitIndex(int i, int i2) {
        for (int i3 = 0; i3 < unitCache.size; i3++) {
            int[] coords = unitCache.getAt(i3).position;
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
        int leaderStatus = leader.getStatus();
        // Statuses 8 and 9 are treated as down in both branches; the leader is checked first, so
        // when both are down only the leader branch runs.
        if (leaderStatus != 8 && leaderStatus != 9) {
            int targetStatus = target.getStatus();
            if (targetStatus != 8 && targetStatus != 9) {
                // The leader is set to 7 here and again below; condition 10 overrides this with
                // status 2 and lets the unit act again.
                leader.setState(7);
                target.setState(1);
                if (leader.hasTag(10)) {
                    leader.setState(2);
                    endUnitTurn(leader);
                    return;
                }
                leader.setState(7);
                if (isHumanTurn) {
                    openActionMenu();
                    return;
                }
            } else {
                // A downed target is set to status 9, which isUnitSelected counts as beaten.
                target.setState(9);
                if (target.data.id == cursorUnit.targetId) {
                    cursorUnit.targetDefeated = true;
                }
                if (target.data.equipped) {
                    target.defeated = true;
                    // A player unit that falls ends the action early when the win or loss check
                    // switches to an end state.
                    if (isUnitSelected()) {
                        return;
                    }
                    if (isHumanTurn) {
                        openActionMenu();
                        return;
                    }
                } else {
                    target.defeated = true;
                    // A non-player target holding an effect found with (2, 0) applies it and moves
                    // to state 74, its talk; it falls all the same.
                    LevelScreen vh = target.findEffect(2, 0);
                    if (vh != null) {
                        effect1 = vh;
                        target.removeEffect(vh);
                        game.getFrontUnit().flagged = true;
                        handleKey(74);
                        return;
                    }
                    // When attacker coordinates exist, state 41 shows a message first and the rest
                    // of the resolution is left to that state.
                    if (game.attackerCoords != null) {
                        messageState.setData(game.attackerCoords, game.defenderCoords);
                        messageState.show();
                        handleKey(41);
                        return;
                    }
                    if (leader.hasTag(10)) {
                        leader.setState(2);
                        endUnitTurn(leader);
                        return;
                    }
                    leader.setState(7);
                    if (isUnitSelected()) {
                        return;
                    }
                    if (isHumanTurn) {
                        openActionMenu();
                        return;
                    }
                }
            }
        } else {
            // The leader went down in the exchange; the target returns to status 1.
            leader.setState(9);
            target.setState(1);
            if (leader.data.id == cursorUnit.targetId) {
                cursorUnit.targetDefeated = true;
            }
            if (!leader.data.equipped) {
                leader.defeated = true;
                LevelScreen vh = leader.findEffect(2, 0);
                if (vh != null) {
                    effect1 = vh;
                    leader.removeEffect(vh);
                    int id = leader.unitId;
                    // The effect spreads to every unit of the same group
                    for (int i = 0; i < unitCache.size; i++) {
                        if (unitCache.getAt(i).unitId == id) {
                            unitCache.getAt(i).removeEffect(effect1);
                        }
                    }
                    game.getFrontUnit().flagged = true;
                    handleKey(74);
                    return;
                }
                if (game.attackerCoords != null) {
                    messageState.setData(game.attackerCoords, game.defenderCoords);
                    messageState.show();
                    handleKey(41);
                    return;
                }
            } else {
                leader.defeated = true;
            }
            if (isUnitSelected()) {
                return;
            }
            if (isHumanTurn) {
                openActionMenu();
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
        if ((leader.data.equipped && leader.getStatus() == 9)
                || (target.data.equipped && target.getStatus() == 9)) {
            actionQueue.active = true;
            actionQueue.expanded = false;
            actionQueue.show();
            handleKey(49);
        } else {
            // A non-zero counter rate routes through state 38 to show the counter for the other
            // unit's record before the queue.
            int counters = game.calcCounterRate();
            if (counters != 0) {
                ItemRecord r = game.getOtherUnit().data;
                animator.setup(r, counters);
                animator.show();
                handleKey(38);
            } else {
                actionQueue.active = true;
                actionQueue.expanded = false;
                actionQueue.show();
                handleKey(49);
            }
        }
    }

    /**
     * Scans every waypoint without stopping early; the result is the same, and an empty waypoint
     * list gives false.
     */
    public boolean isWaypoint(int aX, int aY) {
        boolean isMoveTile = false;
        for (int i = 0; i < cursorUnit.waypoints.length; i++) {
            if (cursorUnit.waypoints[i][0] == aX && cursorUnit.waypoints[i][1] == aY) {
                isMoveTile = true;
            }
        }
        return isMoveTile;
    }

    public void confirmAction() {
        game.nextTurn();
        // A fighter brought to 0 by this strike is marked status 8 now, so the fight stops here.
        game.settleUnits();
        // Status 8 on either combatant goes through state 34 and the effect queue; otherwise the
        // map is shown in state 30.
        if (game.attackerUnit.getStatus() == 8
                || game.attackerTarget.getStatus() == 8) {
            handleKey(34);
            effectQueue.show();
        } else {
            battleMap.show();
            handleKey(30);
        }
    }

    public boolean handleTouch2(int posX, int posY) {
        // During a slide (phase 2) a release lets the slide finish: it keeps its direction when
        // ready or locked and is reversed otherwise.
        if (getUnitAtCursor() != null && !animator3.animating && animator3.isEnabled()) {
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
        animator3.disable();
        animator3.resetState();
        // The slide direction follows the mirrored layout and is passed to every startSlide call
        // below.
        boolean toLeft = !isCursorVisible();
        // The marker steps backward through the list (false arguments) and sets movingLeft; the
        // attack area below steps forward.
        if (getUnitAtCursor() != null && marker.contains(posX, posY)) {
            if (!animator3.animating) {
                animator3.layout.hovered = true;
                int lastUnit = 0;
                // The state picks which index list is being browsed: 27 targets, 28 allies, 57
                // item targets, and otherwise the active side's own units.
                if (currentState2 == 27) {
                    lastUnit = findNextSpriteInRange(false, false);
                    animator3.setup(unitCache, hoverIndex2, lastUnit, toLeft, true);
                } else if (currentState2 == 28) {
                    lastUnit = findNextSprite(getUnitAtCursor(), false, false);
                    animator3.setup(unitCache, exchangeIndex, lastUnit, toLeft, true);
                } else if (currentState2 == 57) {
                    lastUnit = findNeighborIndex(false);
                    animator3.setup(unitCache, exchangeIndex, lastUnit, toLeft, true);
                } else if (getUnitAtCursor().data.equipped) {
                    lastUnit = findNextTileIndex(true, false);
                    animator3.setup(unitCache, selectedIndex, lastUnit, toLeft, true);
                } else {
                    lastUnit = findNextTileIndex(false, false);
                    animator3.setup(unitCache, selectedIndex, lastUnit, toLeft, true);
                }
                animator3.phase = 2;
                animator3.animating = true;
                animator3.movingLeft = true;
                animator3.reversed = false;
                return true;
            }
        }
        if (getUnitAtCursor() != null && attackArea.contains(posX, posY)) {
            if (!animator3.animating) {
                animator3.layout.hovered = true;
                int lastUnit = 0;
                if (currentState2 == 27) {
                    lastUnit = findNextSpriteInRange(false, true);
                    animator3.setup(unitCache, hoverIndex2, lastUnit, toLeft, false);
                } else if (currentState2 == 28) {
                    lastUnit = findNextSprite(getUnitAtCursor(), false, true);
                    animator3.setup(unitCache, exchangeIndex, lastUnit, toLeft, false);
                } else if (currentState2 == 57) {
                    lastUnit = findNeighborIndex(true);
                    animator3.setup(unitCache, exchangeIndex, lastUnit, toLeft, false);
                } else if (getUnitAtCursor().data.equipped) {
                    lastUnit = findNextTileIndex(true, true);
                    animator3.setup(unitCache, selectedIndex, lastUnit, toLeft, false);
                } else {
                    lastUnit = findNextTileIndex(false, true);
                    animator3.setup(unitCache, selectedIndex, lastUnit, toLeft, false);
                }
                animator3.phase = 2;
                animator3.animating = true;
                animator3.movingLeft = false;
                animator3.reversed = false;
                return true;
            }
        }
        if (currentState2 == 13 && clickSpr.selected) {
            ResourceManager.getInstance().getTile(16).play(1);
            // The banner only ends the unit's turn when the selected unit is at status 2;
            // otherwise the release falls through to the checks below.
            if (getSelectedUnit2().getStatus() == 2) {
                clickSpr.visible = false;
                abilityNavigSpr.visible = false;
                clickSpr.selected = false;
                abilityNavigSpr.selected = false;
                waitUnit();
                return true;
            }
        }
        // The confirm flag is read later by the state logic and not acted on here.
        if (abilityNavigSpr.selected) {
            Geometry.playSound(16, 1);
            clickSpr.visible = false;
            abilityNavigSpr.visible = false;
            clickSpr.selected = false;
            abilityNavigSpr.selected = false;
            isAwaitingMenu = true;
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
            ItemRecord record = act.data;
            // Every actor's value is reset to its base and its defeat cleared before saving, so
            // saved progress never carries over battle damage.
            record.exp = record.hp;
            act.defeated = false;
        }
        GameMain.saveGame();
        int stage = GameState.getInstance().cursor;
        // Cursor 20 is the last stage: the result is applied and state 81 follows. Otherwise the
        // cursor is loaded and then moved to the next stage.
        if (stage == 20) {
            GameMain.progress = 1;
            GameMain.saveGame();
            autoBattle = false;
            handleKey(81);
        } else {
            resetBattleState();
            highlightRange(stage);
            GameState.getInstance().cursor = stage + 1;
            handleKey(69);
            setVisible(false);
        }
    }

    // Moves one of the cursors a tile and scrolls the view when it nears the edge
    public void scrollMap(int x, int i) {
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
                if (cursorRef[1] < board.height - 1) {
                    cursorRef[1]++;
                    if (cursorRef[1] > ty + cH) {
                        if ((touchTracker.position.y + GameText.tileSize) > ((board.height * GameText.tileSize) - touchTracker.height)) {
                            touchTracker.position.y = (board.height * GameText.tileSize) - touchTracker.height;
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
                if (cursorRef[0] < board.width - 1) {
                    cursorRef[0]++;
                    if (cursorRef[0] > tx + cW) {
                        if ((touchTracker.position.x + GameText.tileSize) > ((board.width * GameText.tileSize) - touchTracker.width)) {
                            touchTracker.position.x = (board.width * GameText.tileSize) - touchTracker.width;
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
            itemPanel.setValue(turn);
            itemPanel.show();
            handleKey(46);
            ResourceManager.getInstance().getTile(19).play(1);
        }
    }

    // Scrolls the view so that the given tile and a margin around it are visible
    public void trackCell(int x, int y) {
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
            if (x + 2 < board.width) {
                x = x + 2;
            }
        }
        if (touchTracker.position.y > ty) {
            if (y - 2 > 0) {
                y = y - 2;
            }
        } else if (touchTracker.position.y + 320 <= ty) {
            if (y + 2 < board.height) {
                y = y + 2;
            }
        }
        int cWidth = GameText.tileSize;
        int cHeight = GameText.tileSize;
        if (!isOverlapping(x * cWidth, y * cHeight, cWidth, cHeight)) {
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
        board.computeDistances(getSelectedUnit2(), unitCache, rangeType);
    }

    public void moveCursor(int x, int y) {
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
            clip = effect1;
        } else {
            return;
        }
        // The count is lowered before removal, so it indexes the last item; an empty queue is left
        // as it is.
        if (clip.commands.size() > 0) {
            clip.commands.removeElementAt(clip.commands.size() - 1);
        }
    }

    public boolean handleTouchDown(int posX, int posY) {
        if (isDirty) {
            return false;
        }
        if (attacking) {
            return false;
        }
        if (getUnitAtCursor() == null) {
            return false;
        }
        // Dragging the strip is allowed only when there is more than one unit to flip through:
        // more than one player unit not at status 7, or more than one enemy.
        if (!animator3.animating && animator3.layout.contains(posX, posY)) {
            boolean doGrab = false;
            if (getUnitAtCursor().data.equipped) {
                int fCount = 0;
                for (int i = 0; i < unitCache.size; i++) {
                    Squad[] items = unitCache.items;
                    if (items[i].data.equipped && items[i].getStatus() != 7) {
                        fCount++;
                    }
                }
                if (fCount > 1) {
                    doGrab = true;
                }
            }
            if (!doGrab && !getUnitAtCursor().data.equipped && unitCache.otherCount > 1) {
                doGrab = true;
            }
            if (doGrab) {
                animator3.layout.updateHover(posX, posY);
                if (isCursorVisible()) {
                    animator3.compact = false;
                } else {
                    animator3.compact = true;
                }
                // The drag starts from the unit under the cursor that belongs to the current
                // state, which is the same mapping handleTouchRelease uses.
                if (currentState2 == 27) {
                    animator3.rightIndex = findUnitIndex(targetPosA[0], targetPosA[1]);
                } else if (currentState2 == 57) {
                    animator3.rightIndex = findUnitIndex(targetPosC[0], targetPosC[1]);
                } else if (currentState2 == 28) {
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

    /**
     * What follows a walk (states 14 and 43): a player's unit that has moved opens its action
     * menu (applyMoveState); the computer's unit goes on to its planned attack, and the second
     * move of state 43 to its menu, through finishMove.
     */
    public void postMoveActions() {
        if (isHumanTurn && currentState2 == 14) {
            applyMoveState();
        } else {
            finishMove();
        }
    }

    public void finishMove() {
        unitCache.rebuildSorted();
        if (isHumanTurn) {
            // On the human turn, state 14 ends the unit's turn and state 43 opens the action menu
            // in state 44 with both lists reset to the first row.
            if (currentState2 == 14) {
                waitUnit();
            } else if (currentState2 == 43) {
                handleKey(44);
                secondaryList.selectedRow = 0;
                primaryList.selectedRow = 0;
                arrowPanel.clearItems();
                arrowPanel.addItem(actionButton);
                arrowPanel.addItem(optionButton);
            }
        } else {
            Squad actor = getSelectedUnit2();
            if (getTargetUnit() != null) {
                Squad target = getTargetUnit();
                // On the computer's turn, the slots the target offers at the actor's position
                // decide between a skill prompt in state 32 and a direct attack; the first slot is
                // preselected.
                Skill[] magicSlots = target.findTargets(actor.position[0], actor.position[1]);
                if (magicSlots.length != 0) {
                    attackPromptLabel.visible = true;
                    cancelButton.visible = false;
                    getTargetUnit().selectedIndex = magicSlots[0].slot;
                    itemSelector.selected = 0;
                    itemSelector.items = magicSlots;
                    resolveTurn(getSelectedUnit2(), getTargetUnit());
                    attackPromptLabel.renderer = ResourceManager.getInstance().getFont(2);
                    attackPromptLabel.text = GameText.battleAttack;
                    handleKey(32);
                } else {
                    resolveTurn(getSelectedUnit2(), getTargetUnit());
                    beginTouchMove();
                }
            } else if (exchangeIndex != -1) {
                applyHeal();
                handleKey(59);
                ResourceManager.getInstance().getTile(82).play(1);
            } else {
                actor.setState(7);
                // This assigns currentState2 directly instead of calling handleKey, so whatever
                // handleKey does on a change is skipped here.
                currentState2 = 9;
            }
        }
    }

    public void waitUnit() {
        getSelectedUnit2().setState(7);
        nextState = 7;
        openActionMenu();
    }

    public Squad getSelectedUnit2() {
        // An index of -1 means nothing is selected, and null is returned.
        if (selectedIndex == -1) {
            return null;
        }
        return unitCache.getAt(selectedIndex);
    }

    public Squad getTargetUnit() {
        if (hoverIndex2 == -1) {
            return null;
        }
        return unitCache.getAt(hoverIndex2);
    }

    public int indexOf(Squad unit) {
        int len = this.unitCache.size;
        for (int i2 = 0; i2 < len; i2++) {
            if (unit == this.unitCache.getAt(i2)) {
                return i2;
            }
        }
        return -1;
    }

    /**
     * Searches the four orthogonal neighbours of the selected unit, starting one step past the
     * direction in attackCount and wrapping through 0..3 in the chosen order. Only an equipped
     * neighbour whose facingLeft is false is returned; otherwise the result is -1.
     */
    public int findNeighborIndex(boolean nextNotPrev) {
        int direction = attackCount;
        int[] coldata = this.getSelectedUnit2().position;
        for (int i2 = 0; i2 < 4; i2++) {
            if (nextNotPrev) {
                // Direction 0 is +x, 1 is -x, 2 is +y and 3 is -y. Starting from attackCount 3
                // going forward, the visit order is 0, 1, 2, 3.
                if (++direction == 4) {
                    direction = 0;
                }
            }
            else if (--direction == -1) {
                direction = 3;
            }
            int coorx;
            int coory;
            switch (direction) {
                case 0:
                    coorx = coldata[0] + 1;
                    coory = coldata[1];
                    break;
                case 1:
                    coorx = coldata[0] - 1;
                    coory = coldata[1];
                    break;
                case 2:
                    coorx = coldata[0];
                    coory = coldata[1] + 1;
                    break;
                case 3:
                    coorx = coldata[0];
                    coory = coldata[1] - 1;
                    break;
                // This branch is unreachable, because direction always lies in 0..3 here.
                default:
                    coory = 0;
                    coorx = 0;
                    break;
            }

            int incr = this.findUnitIndex(coorx, coory);
            if (incr != -1) {
                Squad unit = this.unitCache.getAt(incr);
                if (!unit.data.equipped || unit.facingLeft) {
                    continue;
                }
                return incr;
            }
        }
        return -1;
    }

    /**
     * Cycles through every cached unit once, starting after selectedIndex, and returns the first
     * one whose equipped flag matches hasThisFlag and whose luck is neither 7 nor 9. Returns -1
     * when no unit matches, which includes an empty cache.
     */
    public int findNextTileIndex(boolean hasThisFlag, boolean nextNotPrev) {
        int len = this.unitCache.size;
        // An out-of-range selectedIndex is reset so that the first step lands on index 0 when
        // going forward, or on len-1 when going backward. For example, len 5 going backward from
        // -1 starts at 5 and then visits 4.
        if (nextNotPrev) {
            if (this.selectedIndex >= len) {
                this.selectedIndex = -1;
            }
        }
        else if (this.selectedIndex < 0) {
            this.selectedIndex = len;
        }

        int loc = selectedIndex;
        int betterNameThanThat = 0;
        while (betterNameThanThat < len) {

            if (nextNotPrev) {
                if (++loc == len) {
                    loc = 0;
                }
            }
            else if (--loc == -1) {
                loc = len - 1;
            }
            Squad squad1 = this.unitCache.getAt(loc);

            if ((hasThisFlag && squad1.data.equipped) || (!hasThisFlag && !squad1.data.equipped)) {
                int luck = squad1.data.luck;
                if (luck != 7 && luck != 9) {
                    return loc;
                }
            }
            betterNameThanThat++;
        }
        return -1;
    }

    /**
     * Keeps selectedIndex pointing at the same unit after removal. If the removed unit was the
     * selected one, the index moves to the previous unit, and removing index 0 while selected
     * leaves it at -1. exchangeIndex is not adjusted here.
     */
    public final void removeAt(int idx) {
        this.unitCache.remove(idx);
        if (selectedIndex >= idx) {
            this.selectedIndex--;
        }
        this.lastCol = -1;
        this.damageTotal = 0;
    }

    @Override
    public boolean onRelease(int x, int y) {
        System.out.println("onSingleTapUp");
        attacking = false;
        isDirty = false;
        return true;
    }

    /**
     * Moves the selection to the unit's cell before marking distances from it. This order matters
     * because markFrom reads the selected unit through getSelectedUnit2.
     */
    public void dragPiece(Squad room4, int x, int y) {
        int[] loc = room4.position;
        this.moveCursor(loc[0], loc[1]);
        this.board.searchFrom(getSelectedUnit2(), x, y);
        this.moveCount = 0;
        this.handleKey(14);

        ResourceManager.getInstance().getAnimationEx(IconIds.animationExId(room4.data.level));
    }

    /**
     * Applies the consumable in slot typ according to its code kind. Kinds 7 through 16 add
     * amountOf to one stat, kind 28 teaches a skill, and any other kind does nothing.
     */
    public void applyTileEffect(Squad room6, int typ) {
        int code = room6.getSlot(typ).skillId;
        switch (Platform.table.kindOf(code)) {
            case 7: {
                room6.removeIfExhausted(typ);
                // Exp is capped at hp. For example, exp 30 with amount 50 and hp 60 gives 60
                // rather than 80.
                int amount = Platform.table.getGrowth(code) + room6.data.exp;
                int hp = room6.data.hp;
                room6.data.exp = amount < hp ? amount : hp;
                break;
            }
            case 8:
                room6.removeIfExhausted(typ);
                room6.data.setHp(Platform.table.getGrowth(code) + room6.data.hp);
                break;
            case 9:
                room6.removeIfExhausted(typ);
                room6.data.setMaxSp(Platform.table.getGrowth(code) + room6.data.maxSp);
                break;
            case 10:
                room6.removeIfExhausted(typ);
                room6.data.setSpeed(Platform.table.getGrowth(code) + room6.data.speed);
                break;
            case 11:
                room6.removeIfExhausted(typ);
                room6.data.setAgility(Platform.table.getGrowth(code) + room6.data.agility);
                break;
            case 12:
                room6.removeIfExhausted(typ);
                room6.data.setDamage(Platform.table.getGrowth(code) + room6.data.damage);
                break;
            case 13:
                room6.removeIfExhausted(typ);
                room6.data.setRange(Platform.table.getGrowth(code) + room6.data.range);
                break;
            case 14:
                room6.removeIfExhausted(typ);
                room6.data.setDef(Platform.table.getGrowth(code) + room6.data.def);
                break;
            case 15:
                room6.removeIfExhausted(typ);
                room6.data.setAtk(Platform.table.getGrowth(code) + room6.data.atk);
                break;
            case 16:
                room6.removeIfExhausted(typ);
                room6.data.setMp(Platform.table.getGrowth(code) + room6.data.mp);
                break;
            // If the unit already has enough items, a selection screen runs, and the slot is
            // consumed only when every requested id then appears in tags. Otherwise the choices
            // are applied directly and the slot is consumed.
            case 28: {
                int[] opts2 = new int[1];
                opts2[0] = Platform.table.indexOfCode(room6.getSlot(typ).skillId);
                boolean wasLearned = SelectionScreen2.hasEnoughItems(room6, opts2);
                if (wasLearned) {
                    GameLoop newState = new SelectionScreen2(room6, 3, opts2);
                    newState.listener = GameLoop.currentState;
                    try {
                        GameLoop.runStates(newState);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Learned only if every requested id is now among the unit's tags.
                    int[] before = room6.tags;
                    int count = 0;
                    for (int i = 0; i < opts2.length; i++) {
                        for (int j = 0; j < before.length; j++) {
                            if (opts2[i] == before[j]) {
                                count++;
                            }
                        }
                    }

                    // Duplicate entries in tags each add to count, so a repeated id can also make
                    // count equal opts2.length.
                    wasLearned = count == opts2.length;
                }
                else {
                    SelectionScreen2.applyChoices(room6, opts2);
                    wasLearned = true;
                }
                if (wasLearned == true) {
                    room6.removeSlotAndShift(typ);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * When GameScene has room, it runs as a nested state, and the non-null new slots are then
     * added to the shared item list. Otherwise every slot, including a null one, goes to the unit
     * through addSlot. Any exception is printed and swallowed, and in that case onConfirmPressed
     * is skipped.
     */
    public void startBattle(Squad unit, Skill[] result) {
        try {
            // When the scene has room, the non-null results are shown in a new screen and this
            // screen becomes the settings listener. Otherwise every entry, including any nulls,
            // goes straight into the unit's slots.
            if (GameScene.hasRoom(unit, result)) {
                GameScene battle = new GameScene(unit, result);
                GameLoop.runStates(battle);
                GameMain.settings.setListener(this);
                GameLoop.gameCanvas.touchHandler = GameMain.settings;
                int i = 0;
                while (i < result.length) {
                    if (result[i] != null) {
                        GameState.getInstance().screen.items.addElement(result[i]);
                    }
                    ++i;
                }
            } else {
                int i = 0;
                while (i < result.length) {
                    unit.addSlot(result[i]);
                    ++i;
                }
            }
            // Runs on both paths, after the results have been placed.
            this.handleKey(71);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void runScript(Squad unit, Skill[] newSlots) {
        try {
            if (GameScene.hasRoom(unit, newSlots)) {
                GameLoop newState = new GameScene(unit, newSlots);
                newState.listener = GameLoop.currentState;
                GameLoop.runStates(newState);
                // Input listeners are restored after the nested state returns, so that touches
                // reach this battle again.
                GameMain.settings.setListener(this);
                GameLoop.gameCanvas.touchHandler = GameMain.settings;

                for (int i = 0; i < newSlots.length; i++) {
                    if (newSlots[i] == null) {
                        continue;
                    }
                    GameState.getInstance().screen.items.addElement(newSlots[i]);
                }

            }
            else {
                for (int i = 0; i < newSlots.length; i++) {
                    unit.addSlot(newSlots[i]);
                }
            }
            onConfirmPressed();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws the units in sorted order, culling those outside the view. The last draw argument is
     * true for the selected unit, the target, the exchange unit, any unit under the cursor, and
     * every unit when hints are shown.
     */
    public final void drawPieces(Graphics g, int xOffset, int yOffset) {
        int betterNameThanThat = this.unitCache.size;

        for (int i = 0; i < betterNameThanThat; i++) {
            Squad room = unitCache.getSorted(i);
            int[] position = room.offset;
            if (this.isOverlapping(position[0], position[1], room.width, room.height)) {
                if (!GameMain.showHints && room != getSelectedUnit2() && room != this.getTargetUnit()) {
                    // Both operands of this test are identical, so only the exchange unit is
                    // excluded here.
                    if (room != ((this.exchangeIndex != -1) ? this.unitCache.getAt(this.exchangeIndex) : null)
                            && room != ((this.exchangeIndex != -1) ? this.unitCache.getAt(this.exchangeIndex) : null)) {
                        if (this.cursorPos[0] != room.position[0] || this.cursorPos[1] != room.position[1]) {
                            room.draw(g, xOffset, yOffset, false);
                            continue;
                        }
                    }
                }

                room.draw(g, xOffset, yOffset, true);
            }
        }
    }

    /**
     * Draws a marker on each visible cell of the distance map. Negative distances are never drawn,
     * and mode 1 also skips the value 10000. Any gridMode outside 1..3 draws nothing.
     */
    public final void drawGrid(Graphics g, int xOffset, int yOffset, int gridMode) {
        GameLoop.drawViewport(g);

        DistanceMap m = this.board;
        int[] terrain = m.workDistance;
        if (terrain == null)
            return;
        int width = m.stride;
        int startX = m.originX;
        int startY = m.originY;

        for (int i = 0; i < terrain.length; i++) {
            int cellSize = GameText.tileSize;
            // Cells are stored row-major with width stride and converted to pixels. For example,
            // with stride 10, index 23 and origin (0,0) at cellSize 16, the cell is (3,2), which
            // gives (48,32).
            int x = (i % width + startX) * cellSize;
            int y = (i / width + startY) * cellSize;

            if (!this.isOverlapping(x, y, cellSize, cellSize)) {
                continue;
            }

            int dist = terrain[i];
            if (dist < 0)
                continue;
            switch (gridMode) {
                case 1:
                    if (dist == 10000) {
                        continue;
                    }
                    g.setColor(0x00ff00);
                    ScreenEffects.drawIcon(g, xOffset + x, yOffset + y, 2);
                    break;
                case 2:
                    if (dist < 0)
                        continue;
                    g.setColor(0xff0000);
                    ScreenEffects.drawIcon(g, xOffset + x, yOffset + y, 0);
                    break;
                case 3:
                    if (dist < 0) {
                        continue;
                    }
                    g.setColor(0x00ff00);
                    ScreenEffects.drawIcon(g, xOffset + x, yOffset + y, 2);
                    break;
            }

        }
    }

    /**
     * Returns true at the first orthogonal neighbour whose equipped flag matches the active piece.
     * When curIfEquipped is false, that first match alone decides the result, through its
     * facingLeft flag, and no other neighbours are checked.
     */
    public boolean hasAdjacentPiece(Squad activePiece, boolean curIfEquipped) {
        int[] coldata = activePiece.position;
        for (int i2 = 0; i2 < 4; i2++) {
            int coory;
            int coorx;
            switch (i2) {
                case 0:
                    coorx = coldata[0] + 1;
                    coory = coldata[1];
                    break;
                case 1:
                    coorx = coldata[0] - 1;
                    coory = coldata[1];
                    break;
                case 2:
                    coorx = coldata[0];
                    coory = coldata[1] + 1;
                    break;
                case 3:
                    coorx = coldata[0];
                    coory = coldata[1] - 1;
                    break;
                default:
                    coorx = 0;
                    coory = 0;
                    break;
            }
            int incr = this.findUnitIndex(coorx, coory);
            if (incr != -1 && ((activePiece.data.equipped && unitCache.getAt(incr).data.equipped)
                    || (!activePiece.data.equipped && !unitCache.getAt(incr).data.equipped))) {
                if (curIfEquipped) {
                    return true;
                }
                return !unitCache.getAt(incr).facingLeft;
            }
        }
        return false;
    }

    /**
     * Finds the next equipped unit whose exp differs from hp and that the active piece can target,
     * then makes it the exchange unit. On an initial lookup the search starts at the nearest
     * sprite itself, because loc is set one before it.
     */
    public boolean selectNextPiece(final Squad activePiece, boolean isInitialLookup, boolean nextNotPrev) {

        int len = this.unitCache.size;
        if (this.exchangeIndex >= len) {
            this.exchangeIndex = -1;
        }
        int loc = this.exchangeIndex;
        if (isInitialLookup) {
            exchangeIndex = findNearestSprite(activePiece, true);
            loc = exchangeIndex - 1;
        }

        for (int i = 0; i < len; i++) {
            if (nextNotPrev) {
                if (++loc == len) {
                    loc = 0;
                }
            }
            else if (--loc == -1) {
                loc = len - 1;
            }
            final ItemRecord room2 = unitCache.getAt(loc).data;
            if (!room2.equipped) {
                continue;
            }

            if (room2.exp != room2.hp) {
                final int[] coldata = unitCache.getAt(loc).position;
                if (!activePiece.hasTargetAt(coldata[0], coldata[1], true)) {
                    continue;
                }
                // The touch origin and previousIndex are updated only when the target actually
                // changes, so reselecting the same unit keeps previousIndex as it was.
                if (targetPosB[0] != coldata[0] || targetPosB[1] != coldata[1] || loc != exchangeIndex) {

                    this.saveTouchOrigin(coldata[0], coldata[1], 6);
                    this.previousIndex = this.exchangeIndex;
                    this.exchangeIndex = loc;
                }
                return true;
            }

        }
        return false;
    }

    /**
     * Dispatches on moveDirection. Mode 1 restores the previous state and lays out its widgets.
     * Modes 2, 3, 5, 6 and 8 step the cursor or one target cell toward lastSelectedCell for up to
     * 10 steps per call, and mode 4 jumps there directly.
     */
    public final void clearAllState() {
        PrintStream out = System.out;
        Geometry.printOutOfBounds(Geometry.newBuilder("this.selectSwitchMode:"), moveDirection, out);

        switch (moveDirection) {
            case 1: {
                PrintStream out1 = System.out;
                Geometry.printOutOfBounds(Geometry.newBuilder("[this.currentGameState ]"), this.currentState2, out1);
                PrintStream out2 = System.out;
                Geometry.printOutOfBounds(Geometry.newBuilder("[this.lastGameState ]"), this.cursorX2, out2);
                int state = this.cursorX2;
                // Returning from state 9 re-places the selected sprite and switches to state 55
                // rather than 9.
                if (state == 9) {
                    placeSprite(this.unitCache.getAt(this.selectedIndex));
                    state = 55;
                }
                else if (state == 44) {
                    this.handleKey(8);
                    break;
                }
                else if (state == 51) {
                    infoPanel.clearTarget();
                    ItemLoader ref = this.actionMenu;
                    int idx = ref.cursor;
                    int[] ids = ref.ids;
                    // Clears the menu id at the cursor only while the cursor is inside the array;
                    // cursor equal to ids.length is treated as past the end.
                    if (idx != ids.length) {
                        ids[idx] = 0;
                    }
                    state = this.cursorX2;
                }
                else if (state == 4) {
                    itemPanel.setValue(0);
                    itemPanel.reset();
                    this.handleKey(0);
                    break;
                }
                else if (state == 1) {
                    // The panels are placed at the side opposite the cursor. The x values are
                    // relative to IconPainter.offsetX, and 480 is taken as the right edge.
                    this.buttonB.x =
                            (this.isCursorVisible()) ? IconPainter.offsetX + 10
                                    : IconPainter.offsetX + 480 - this.attackButton.width - 10;
                    this.bottomBar.x = this.buttonB.x;
                    this.buttonB.y = IconPainter.offsetY + 20;
                    this.bottomBar.y = this.buttonB.y + 60;
                    state = this.cursorX2;
                }
                else if (state == 3) {
                    boolean cursorVisible = this.isCursorVisible();
                    this.bottomPanel.x =
                            (!cursorVisible) ? IconPainter.offsetX + 480 - this.attackButton.width
                                    : IconPainter.offsetX + 10;
                    this.bottomPanel.y = IconPainter.offsetY + 280;

                    this.abilityNavigSpr.x = (!cursorVisible) ? IconPainter.offsetX + 20
                            : IconPainter.offsetX + 280;
                    this.abilityNavigSpr.y = IconPainter.offsetY + 90;
                    state = this.cursorX2;
                }
                else if (state == 8 || state == 13) {
                    boolean isCursorHidden = this.isCursorVisible();

                    this.abilityNavigSpr.x = IconPainter.offsetX + ((isCursorHidden) ? 280 : 20);
                    this.clickSpr.x = IconPainter.offsetX + ((isCursorHidden) ? 370 : 110);

                    this.attackButton.x = IconPainter.offsetX + ((isCursorHidden) ? 330 : 30);
                    this.attackButton.visible = true;

                    Squad tile = this.getUnitAtCursor();
                    if (tile != null) {
                        int level = tile.data.luck;
                        this.abilityNavigSpr.visible = true;
                        this.abilityNavigSpr.selected = false;
                        this.clickSpr.visible = true;
                        this.clickSpr.selected = false;
                    }
                    state = this.cursorX2;
                }
                this.handleKey(state);
                break;
            }
            case 2:
                // Steps the cursor one axis at a time toward lastSelectedCell.
                for (int i = 0; i < 10; i++) {

                    if (this.cursorPos[0] != this.lastSelectedCell[0]) {
                        if (this.cursorPos[0] < this.lastSelectedCell[0]) {
                            this.scrollMap(4, 1);
                        }
                        else if (this.cursorPos[0] > this.lastSelectedCell[0]) {
                            this.scrollMap(3, 1);
                        }
                    }
                    else if (this.cursorPos[1] != this.lastSelectedCell[1]) {
                        if (this.cursorPos[1] < this.lastSelectedCell[1]) {
                            this.scrollMap(2, 1);
                        }
                        else if (this.cursorPos[1] > this.lastSelectedCell[1]) {
                            this.scrollMap(1, 1);
                        }
                    }
                    else {
                        this.moveDirection = 1;
                    }

                }
                break;
            case 3:
                // Unlike mode 2, this moves diagonally, one step on each axis per iteration. The
                // second argument of scrollMap selects the tracked cell: 1 for the cursor, 2 for
                // targetPosA, 3 for targetPosB and 4 for targetPosC.
                for (int i = 0; i < 10; i++) {
                    if (this.cursorPos[0] != this.lastSelectedCell[0]
                            || this.cursorPos[1] != this.lastSelectedCell[1]) {
                        if (this.cursorPos[0] > this.lastSelectedCell[0]) {
                            this.scrollMap(3, 1);
                        }
                        else if (this.cursorPos[0] < this.lastSelectedCell[0]) {
                            this.scrollMap(4, 1);
                        }
                        if (this.cursorPos[1] > this.lastSelectedCell[1]) {
                            this.scrollMap(1, 1);
                        }
                        else if (this.cursorPos[1] < this.lastSelectedCell[1]) {
                            this.scrollMap(2, 1);
                        }
                        if (this.cursorPos[0] == this.lastSelectedCell[0]
                                && this.cursorPos[1] == this.lastSelectedCell[1]) {
                            this.moveDirection = 1;
                        }
                    }
                    else {
                        this.moveDirection = 1;
                    }
                }
                break;
            case 4:
                this.cursorPos[0] = this.lastSelectedCell[0];
                this.cursorPos[1] = this.lastSelectedCell[1];
                this.moveDirection = 1;
                break;
            case 5:
                for (int i = 0; i < 10; i++) {
                    if (this.targetPosA[0] != this.lastSelectedCell[0]
                            || this.targetPosA[1] != this.lastSelectedCell[1]) {
                        if (this.targetPosA[0] > this.lastSelectedCell[0]) {
                            this.scrollMap(3, 2);
                        }
                        else if (this.targetPosA[0] < this.lastSelectedCell[0]) {
                            this.scrollMap(4, 2);
                        }
                        if (this.targetPosA[1] > this.lastSelectedCell[1]) {
                            this.scrollMap(1, 2);
                        }
                        else if (this.targetPosA[1] < this.lastSelectedCell[1]) {
                            this.scrollMap(2, 2);
                        }
                        if (this.targetPosA[0] == this.lastSelectedCell[0]
                                && this.targetPosA[1] == this.lastSelectedCell[1]) {
                            this.moveDirection = 1;
                        }
                    }
                    else {
                        this.moveDirection = 1;
                    }
                }
                break;
            case 6:
                for (int m = 0; m < 10; m++) {

                    if (this.targetPosB[0] != this.lastSelectedCell[0]
                            || this.targetPosB[1] != this.lastSelectedCell[1]) {
                        if (this.targetPosB[0] > this.lastSelectedCell[0]) {
                            this.scrollMap(3, 3);
                        }
                        else if (this.targetPosB[0] < this.lastSelectedCell[0]) {
                            this.scrollMap(4, 3);
                        }
                        if (this.targetPosB[1] > this.lastSelectedCell[1]) {
                            this.scrollMap(1, 3);
                        }
                        else if (this.targetPosB[1] < this.lastSelectedCell[1]) {
                            this.scrollMap(2, 3);
                        }
                        if (this.targetPosB[0] == this.lastSelectedCell[0]
                                && this.targetPosB[1] == this.lastSelectedCell[1]) {
                            this.moveDirection = 1;
                        }
                    }
                    else {
                        this.moveDirection = 1;
                    }
                }

                break;
            case 8:
                for (int m = 0; m < 10; m++) {
                    if (this.targetPosC[0] != this.lastSelectedCell[0]
                            || this.targetPosC[1] != this.lastSelectedCell[1]) {
                        if (this.targetPosC[0] > this.lastSelectedCell[0]) {
                            this.scrollMap(3, 4);
                        }
                        else if (this.targetPosC[0] < this.lastSelectedCell[0]) {
                            this.scrollMap(4, 4);
                        }
                        if (this.targetPosC[1] > this.lastSelectedCell[1]) {
                            this.scrollMap(1, 4);
                        }
                        else if (this.targetPosC[1] < this.lastSelectedCell[1]) {
                            this.scrollMap(2, 4);
                        }
                        if (this.targetPosC[0] == this.lastSelectedCell[0]
                                && this.targetPosC[1] == this.lastSelectedCell[1]) {
                            this.moveDirection = 1;
                        }
                    }
                    else {
                        this.moveDirection = 1;
                    }
                }
                break;
            default:
                break;
        }

    }

    public void startPlayback(GameScreen gamescreen) {
        boolean flags[] = GameState.getInstance().flags;
        int[][] waypoints = cursorUnit.waypoints;
        // Waypoints are handed out in order to the units that get placed
        int placed = 0;
        for (int i = 0, k = flags.length; i < k; i++) {
            if (flags[i]) {
                Squad gamechar = GameState.getInstance().actors.elementAt(i);
                int level = gamechar.data.level;
                int dead = ResourceManager.getInstance().getFlagIndex(level, true, gamechar.data.alive);
                int frame = IconIds.animationId(level);
                int icon = IconIds.animationExId(level);
                try {
                    ResourceManager.getInstance().loadImage(dead, gamescreen);
                    ResourceManager.getInstance().loadAnimation(frame, gamescreen);
                    ResourceManager.getInstance().loadAnimationEx(icon, gamescreen);
                } catch (Exception e) {
                }
                // Blocks until the image for this unit is available, yielding rather than
                // sleeping. If loadImage failed inside the try above, this loop never ends.
                for (; ResourceManager.getInstance().getImage(dead) == null; Thread.yield()) ;
                ResourceManager.getInstance().loadComponent(gamechar, gamechar.data.alive);
                gamechar.height = gamechar.width = GameText.tileSize;
                gamechar.setState(1);
                // Unit number placed takes waypoints[placed], so waypoints must have at least as
                // many rows as there are set flags, or this throws.
                moveSpriteTo(gamechar, waypoints[placed][0], waypoints[placed][1], true);
                unitCache.add(gamechar);
                placed++;
            }
        }

        // The first unit found by indexOfUnit(1) becomes both the selected and previous index, and
        // the view is centred on its position. If no such unit exists, getAt fails here.
        int first = indexOfUnit(1);
        int position[] = unitCache.getAt(first).position;
        saveTouchOrigin(position[0], position[1], 3);
        previousIndex = selectedIndex = first;
    }

    public void loadEntries(Vector vector, int stageIndex, int level, int removedActors[], GameScreen gamescreen) {
        GameState.getInstance().cursor = stageIndex;
        mapWidth = 2;
        levelIndex = level;
        // Empties the cache from the end so that removing an entry never shifts an index still to
        // be visited.
        for (int k = unitCache.size - 1; k >= 0; k--) {
            unitCache.remove(k);
        }

        for (int l = 0; l < vector.size(); l++) {
            UnitSpec instruction = (UnitSpec) vector.elementAt(l);
            int templateId = instruction.templateId;
            boolean hasStats = instruction.hasStats;
            int model;
            if (hasStats) {
                model = instruction.stats.level;
            } else {
                model = Platform.itemStats.getLevel(templateId);
            }
            int dead = ResourceManager.getInstance().getFlagIndex(model, hasStats, Platform.itemStats.isEnabled(templateId));
            int frame = IconIds.animationId(model);
            int icon = IconIds.animationExId(model);

            try {
                ResourceManager.getInstance().loadImage(dead, gamescreen);
                ResourceManager.getInstance().loadAnimation(frame, gamescreen);
                ResourceManager.getInstance().loadAnimationEx(icon, gamescreen);
            } catch (Exception e) {
            }
            // Lets the screen handle an event between units so it stays responsive during a long
            // load, followed by a collection after each unit.
            if (gamescreen != null) {
                gamescreen.handleEvent(null);
            }
            System.gc();
        }

        int currentStage = GameState.getInstance().cursor;
        // The common and stage queues are loaded every time (a load from the pause menu has freed
        // them); the stage itself only when the loader holds a
        // different stage. Reloading the same stage skips the board reset and the actor removal
        // below.
        boolean stageLoaded = StageLoader.getInstance().stageNumber == currentStage;

        try {
            ResourceManager.getInstance().loadQueue = IconIds.commonPack;
            ResourceManager.getInstance().loadPending(gamescreen);
            // The stage number counts from 1, so stage n uses stageQueues[n - 1]. A cursor of
            // 0 would index -1.
            ResourceManager.getInstance().loadQueue = IconIds.stagePacks[GameState.getInstance().cursor - 1];
            ResourceManager.getInstance().loadPending(gamescreen);
        } catch (Exception e) {
        }

        if (!stageLoaded) {
            System.gc();
            try {
                StageLoader.getInstance().loadStage(currentStage, gamescreen);
            } catch (Exception e) {
                System.out.println("LODAING~\u8b80\u53d6\u8cc7\u6599\u5931\u6557...");
            }
            System.gc();

            cursorUnit = StageLoader.getInstance().battleState;
            board = StageLoader.getInstance().tileGrid;
            hoverIndex2 = -1;
            lastMajorAction = -1;
            lastRow = -1;
            isHumanTurn = true;

            // Sets up levelIndex + 2 slots, so level 0 still gets two.
            for (int slot = 0; slot < levelIndex + 2; slot++) {
                spawnUnitsForStep(slot);
            }

            StageLoader.getInstance().battleState.removeActors(removedActors);
            System.gc();
        }

        // Keep cached units that appear in the list again, drop the rest
        for (int index = 0; index < unitCache.size; ) {
            if (!unitCache.getAt(index).data.equipped) {
                boolean found = false;
                for (int n = 0; n < vector.size(); n++) {
                    if (((UnitSpec) vector.elementAt(n)).variant != unitCache.getAt(index).slotIndex) {
                        continue;
                    }
                    found = true;
                    unitCache.getAt(index).controller = actionHandler;
                    UnitSpec.applyTo(unitCache.getAt(index), (UnitSpec) vector.elementAt(n));
                    break;
                }

                if (!found) {
                    unitCache.remove(index);
                } else {
                    index++;
                }
            } else {
                index++;
            }
        }

        // The actors list is rebuilt from scratch below, from the specs that carry stats.
        GameState.getInstance().actors.removeAllElements();

        // Equipped units were skipped by the filter above. They are dropped here, walking
        // backwards so removal stays index-safe.
        for (int k = unitCache.size - 1; k >= 0; k--) {
            if (unitCache.getAt(k).data.equipped) {
                unitCache.remove(k);
            }
        }

        for (int n = 0; n < vector.size(); n++) {
            Squad gamechar;

            if (((UnitSpec) vector.elementAt(n)).hasStats) {
                gamechar = UnitSpec.create((UnitSpec) vector.elementAt(n));
                // Only units not facing left join the actor list. Luck values 9 and 14 keep a unit
                // out of the cache but not out of actors.
                if (!gamechar.facingLeft) {
                    GameState.getInstance().actors.addElement(gamechar);
                }
                if (gamechar.data.luck != 9 && gamechar.data.luck != 14) {
                    unitCache.add(gamechar);
                }
            } else {
                // A spec without stats refers to an existing unit by variant. If none is found,
                // clearing its events is silently skipped.
                gamechar = findUnitAt(((UnitSpec) vector.elementAt(n)).variant);
                if (gamechar != null) {
                    gamechar.clearEvents(((UnitSpec) vector.elementAt(n)).extra);
                }
            }
        }

        for (int n = 0; n < vector.size(); n++) {
            if (!((UnitSpec) vector.elementAt(n)).hasStats) {
                // A variant of -1 means a fresh unit built from the spec. Any other variant reuses
                // the unit at that slot, unless the cache already holds one with that slotIndex.
                if (((UnitSpec) vector.elementAt(n)).variant != -1) {
                    UnitSpec spec = (UnitSpec) vector.elementAt(n);
                    boolean cached = false;
                    for (int c = 0; c < unitCache.size; c++) {
                        if (spec.variant == unitCache.getAt(c).slotIndex) {
                            cached = true;
                            break;
                        }
                    }

                    if (!cached) {
                        Squad gamechar = findUnitAt(((UnitSpec) vector.elementAt(n)).variant);
                        // findUnitAt is not checked for null here, unlike in the loop above.
                        UnitSpec.applyTo(gamechar, spec);
                        gamechar.controller = actionHandler;
                        unitCache.add(gamechar);
                    }
                    continue;
                }
                Squad gamechar = UnitSpec.create((UnitSpec) vector.elementAt(n));
                gamechar.controller = actionHandler;
                unitCache.add(gamechar);
            }
        }

        previousIndex = selectedIndex = indexOfUnit(1);
    }

    @Override
    public boolean onDrag(int i, int j, float f, float f1) {
        if (!attacking) {
            isDirty = true;
        }

        // When both values are -1, no drag is in progress, so the first event seeds the tracked
        // point with the touch position. Later events subtract each delta.
        if (frameCounter == -1 && endIndex == -1) {
            frameCounter = i;
            endIndex = j;
        }
        frameCounter -= f;
        endIndex -= f1;

        switch (currentState2) {
            case 1:
            case 3:
            case 8:
            case 13:
            case 27:
            case 28:
            case 42:
            case 57:
                if (animator3.isEnabled() && !animator3.animating) {
                    boolean flag = !isCursorVisible();
                    // In phase 1, a leftward move (f < 0) sets the deck up toward the next
                    // candidate with a final false, and a rightward move uses true. The candidate
                    // source depends on the state: 27 uses range targets, 28 nearby sprites, 57
                    // neighbours, and the rest tiles filtered by whether the cursor unit is
                    // equipped.
                    if (animator3.phase == 1) {
                        if (f < 0.0F) {
                            int next;
                            if (currentState2 == 27) {
                                next = findNextSpriteInRange(false, true);
                                animator3.setup(unitCache, hoverIndex2, next, flag, false);
                            } else if (currentState2 == 28) {
                                next = findNextSprite(getUnitAtCursor(), false, true);
                                animator3.setup(unitCache, exchangeIndex, next, flag, false);
                            } else if (currentState2 == 57) {
                                next = findNeighborIndex(true);
                                animator3.setup(unitCache, exchangeIndex, next, flag, false);
                            } else {
                                next = getUnitAtCursor().data.equipped ? findNextTileIndex(true, true) : findNextTileIndex(false, true);
                                animator3.setup(unitCache, selectedIndex, next, flag, false);
                            }
                        } else if (f > 0.0F) {
                            int next;
                            if (currentState2 == 27) {
                                next = findNextSpriteInRange(false, false);
                                animator3.setup(unitCache, hoverIndex2, next, flag, true);
                            } else if (currentState2 == 28) {
                                next = findNextSprite(getUnitAtCursor(), false, false);
                                animator3.setup(unitCache, exchangeIndex, next, flag, true);
                            } else if (currentState2 == 57) {
                                next = findNeighborIndex(false);
                                animator3.setup(unitCache, exchangeIndex, next, flag, true);
                            } else {
                                next = getUnitAtCursor().data.equipped ? findNextTileIndex(true, false) : findNextTileIndex(false, false);
                                animator3.setup(unitCache, selectedIndex, next, flag, true);
                            }
                        }
                    }
                    // Swipe the deck: clamp the offset to +-160, snap once it passes +-80
                    CardDeck deck = animator3;
                    // The deck moves opposite to the scroll delta. The flags are assigned just
                    // before their test, so the zero-clamp branches never run and only the ±160
                    // clamp applies. For example, offset -70 with delta -20 gives -90, which
                    // passes -80 and snaps left.
                    int delta = (int) (-f);
                    if (!deck.animating) {
                        deck.phase = 2;
                        deck.offset += delta;
                        if (delta < 0) {
                            deck.movingLeft = true;
                            if (!deck.movingLeft) {
                                if (deck.offset < 0) {
                                    deck.offset = 0;
                                }
                            } else if (deck.offset <= -160) {
                                deck.offset = -160;
                            }
                            int offset = deck.offset;
                            if (offset < -80 && offset >= -160) {
                                deck.ready = true;
                                // Returning early on a snap leaves snapLeft set. Otherwise both
                                // snap flags are cleared below.
                                return false;
                            }
                        } else {
                            deck.movingLeft = false;
                            if (deck.movingLeft) {
                                if (deck.offset > 0) {
                                    deck.offset = 0;
                                }
                            } else if (deck.offset >= 160) {
                                deck.offset = 160;
                            }
                            int offset = deck.offset;
                            if (offset > 80 && offset <= 160) {
                                deck.locked = true;
                                return false;
                            }
                        }
                        deck.ready = false;
                        deck.locked = false;
                    }
                    break;
                }
                // While attacking, the drag moves a cursor in tile units rather than the map. For
                // example, with tileSize 32, a sprite x of 100, an attackPower of 40 and an
                // offsetX of 12, (100+40-12)/32 gives column 4. The map scrolls one step toward
                // that cell, checking x before y.
                if (attacking) {
                    attackPower -= f;
                    delayTicks -= f1;
                    int xp = (touchTracker.position.x + attackPower - IconPainter.offsetX) / GameText.tileSize;
                    int yp = (touchTracker.position.y + delayTicks - IconPainter.offsetY) / GameText.tileSize;
                    if (xp < cursorPos[0]) {
                        scrollMap(3, 1);
                    } else if (xp > cursorPos[0]) {
                        scrollMap(4, 1);
                    } else if (yp < cursorPos[1]) {
                        scrollMap(1, 1);
                    } else if (yp > cursorPos[1]) {
                        scrollMap(2, 1);
                    }
                    moveCursor(xp, yp);
                } else { // Move map
                    int spriteX = touchTracker.position.x;
                    int spriteY = touchTracker.position.y;
                    // The view can scroll up to board size minus view size. For example, a 20-tile
                    // board at tileSize 32 with a 480 view allows x in 0..160. If the board is
                    // smaller than the view, the upper bound is negative and the result clamps to
                    // 0.
                    int normalizedBoundX = (board.width * GameText.tileSize) - touchTracker.width;
                    int normalizedBoundY = (board.height * GameText.tileSize) - touchTracker.height;
                    int limitedX = spriteX + (int) f;
                    if (limitedX < 0) {
                        limitedX = 0;
                    } else if (limitedX > normalizedBoundX) {
                        limitedX = normalizedBoundX;
                    }
                    int limitedY = spriteY + (int) f1;
                    if (limitedY < 0) {
                        limitedY = 0;
                    } else if (limitedY > normalizedBoundY) {
                        limitedY = normalizedBoundY;
                    }

                    touchTracker.position.x = limitedX;
                    touchTracker.position.y = limitedY;
                }
                // The two buttons switch between a right-hand and a left-hand layout depending on
                // cursor visibility. The 90px gap between them is kept in both.
                if (isCursorVisible()) {
                    abilityNavigSpr.x = IconPainter.offsetX + 280;
                    clickSpr.x = IconPainter.offsetX + 370;
                } else {
                    abilityNavigSpr.x = IconPainter.offsetX + 20;
                    clickSpr.x = IconPainter.offsetX + 110;
                }

                break;
            case 16:
            case 18:
            case 56:
            case 58:
            case 61:
            case 62:
            case 63:
            case 64:
                // In these menu states, every button receives the same accumulated drag point.
                blueSprite.trackTouch(frameCounter, endIndex);
                buttonM.trackTouch(frameCounter, endIndex);
                buttonB.trackTouch(frameCounter, endIndex);
                actionButton.trackTouch(frameCounter, endIndex);
                downButton.trackTouch(frameCounter, endIndex);
                equipButton.trackTouch(frameCounter, endIndex);
                break;
            case 17:
            case 20:
                attackItemSpr.drag(f1);
                break;
        }
        return false;
    }

    /**
     * Rectangle-intersection test against a 480x320 view whose top-left is the tracker sprite
     * position. The negations cancel out.
     */
    public final boolean isOverlapping(int spriteX, int spriteY, int spriteWidth, int spriteHeight) {
        int left = -touchTracker.position.x;
        int top = -touchTracker.position.y;
        return -left < spriteX + spriteWidth && -left + 480 > spriteX && -top < spriteY + spriteHeight && (-top + 320 > spriteY);
    }

    @Override
    public boolean onFling(int i, int j, int k, int l, float f, float f1) {
        Log.d("[TOUCH]", "onFling");
        return false;
    }

    public boolean isTargetReached(Squad gamechar, int slot) {
        int skillId = gamechar.getSlot(slot).skillId;
        // Returns true when the stat the skill raises is already at its cap. For hp and range, the
        // cap is Integer.MAX_VALUE, so those can only be true at that exact value. Unlisted effect
        // types always return false.
        switch (Platform.table.kindOf(skillId)) {
            case 7:
                if (gamechar.data.exp == gamechar.data.hp) {
                    return true;
                }
                break;
            case 8:
                if (gamechar.data.hp >= Integer.MAX_VALUE) {
                    return true;
                }
                break;
            case 9:
                if (gamechar.data.atk >= Balance.maxStat) {
                    return true;
                }
                break;
            case 10:
                if (gamechar.data.def >= Balance.maxStat) {
                    return true;
                }
                break;
            case 11:
                if (gamechar.data.damage >= Balance.maxStat) {
                    return true;
                }
                break;
            case 12:
                if (gamechar.data.mp >= Balance.maxStat) {
                    return true;
                }
                break;
            case 13:
                if (gamechar.data.maxSp >= Balance.maxStat) {
                    return true;
                }
                break;
            case 14:
                if (gamechar.data.speed >= Balance.maxStat) {
                    return true;
                }
                break;
            case 15:
                if (gamechar.data.range >= Integer.MAX_VALUE) {
                    return true;
                }
                break;
            case 16:
                if (gamechar.data.agility >= Balance.maxStat) {
                    return true;
                }
                break;
        }
        return false;
    }

    public Skill[] buildUnits(int skillIds[], int counts[]) {
        int length = skillIds.length;
        int skillCount = 0;
        int bonus = 0;
        for (int n = 0; n < length; n++) {
            // Effect type 27 entries produce no Skill objects. Their counts are summed and added
            // to the global offsetY instead.
            if (Platform.table.kindOf(skillIds[n]) == 27) {
                bonus += counts[n];
            } else {
                skillCount += counts[n];
            }
        }

        // The array is sized to the exact number of non-27 copies, so the second pass fills it
        // completely. For example, ids {a, b27, c} with counts {2, 5, 1} give 3 skills and a bonus
        // of 5. A negative count would make the array size wrong.
        Skill datas[] = new Skill[skillCount];
        int filled = 0;
        for (int n = 0; n < length; n++) {
            if (Platform.table.kindOf(skillIds[n]) != 27) {
                for (int c = 0; c < counts[n]; c++) {
                    datas[filled] = new Skill(skillIds[n]);
                    filled++;
                }
            }
        }

        if (bonus != 0) {
            GameState.getInstance().offsetY += bonus;
        }
        return datas;
    }

    /**
     * Ends the selected unit's action: on the human turn the unit waits (state 7) and the turn goes
     * on; on the computer's turn the next computer unit is picked.
     */
    public void finishAction() {
        if (isHumanTurn) {
            waitUnit();
        } else {
            cancelMove2();
        }
    }

    /** Sets the turn index that the turn-triggered events and the round banner read. */
    /**
     * Enters round level (0 is the first): the enemies whose showup round it is (level + 1) join
     * the board, and on the first round also those with no showup (step 0), as loadEntries
     * spawns steps 0 to levelIndex + 1 for a saved stage.
     */
    public void loadLevel(int level) {
        levelIndex = level;
        for (int step = (level == 0) ? 0 : level + 1; step <= level + 1; step++) {
            spawnUnitsForStep(step);
        }
    }

    /** Clears the selected, previous, target and exchange units. */
    public void resetSelection() {
        selectedIndex = -1;
        previousIndex = -1;
        hoverIndex2 = -1;
        exchangeIndex = -1;
    }

    /**
     * Points both cards of the deck at the unit on the cell that beginTargeting stored last, so a
     * mid-stage save loaded into a new screen starts like one loaded into a running screen
     * (SaveScreen).
     */
    public void setupPhase() {
        animator3.setIndex(findUnitIndex(lastSelectedCell[0], lastSelectedCell[1]));
    }
}
