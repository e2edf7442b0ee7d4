/*
 * Runs the between-battle item screen as a GameLoop state. A main menu (state 1) opens exchange
 * between squads (4, with 10 and 11), storage (5), the shop (2, 16, 17, 18 and 13) and the
 * sell-and-use view (6, 9, 7, 19 and 21), all entered through setState, which also applies each
 * state's layout and hint text. nextState is the update loop: each pass snaps the two squad
 * columns to their centre slot and routes drag deltas to the visible list, until exitRequested
 * makes it return null. onPaint reads the same fields to draw the current state, queueTap starts
 * touch tracking, onPointerMove drags lists and onPointerCancel, called on release, performs the
 * tap's action. All sliding panels share one FlingScroller: beginFling or startFling starts it,
 * and refreshScrollOffset turns its position into panelShift and slideOffset, which move the lists
 * and the detail card.
 */
package app.game;

import java.io.PrintStream;
import java.util.Vector;
import app.data.Platform;
import game.CompositeSprite;
import game.GameLoop;
import game.Graphics;
import game.Image;
import app.util.Geometry;

public class GameScreen extends GameLoop
{
    /**
     * Top-left of the sell hotspot beside the selected own-bag row in state 6; drawHoveredItem
     * recomputes it on each paint from the row index and the list's scroll offset.
     */
    public static int useButtonX;
    public static int useButtonY;
    /**
     * Top-left of the buy hotspot beside the selected shop row; onPaint recomputes it in states 16
     * and 18 from the row index and the shop list's scroll offset.
     */
    public static int buyButtonX;
    public static int buyButtonY;
    /**
     * Last pointer position, written by both the press and the move handlers; onPointerMove reads
     * touchX to decide whether the drag is over the second list.
     */
    public static int touchX;
    public static int touchY;
    /**
     * Horizontal shift of the item detail card and its buttons. refreshScrollOffset adds twice
     * each slide step, so the card moves twice as far as the lists, and setState(1) puts it back
     * to 0.
     */
    public static int slideOffset;
    /**
     * Screen anchors: every layout value below adds IconPainter's offsets, so the whole screen
     * moves with them. With both offsets 0, BASE_X is 10 and TITLE_LEFT is 10 + 150 + 20 = 180.
     */
    public static final int BASE_X = IconPainter.offsetX + 10;
    public static final int BASE_Y = IconPainter.offsetY + 10;
    public static final int TITLE_LEFT = BASE_X + 150 + 20;
    public static final int TITLE_TOP = BASE_Y;
    /**
     * The finals without initialisers are assigned once in the static block below, in an order
     * where each one only reads values already set.
     */
    public static final int VISIBLE_TOP;
    public static final int MAIN_MENU_X;
    public static final int MAIN_MENU_Y;
    public static final int SUB_MENU_X;
    public static final int SUB_MENU_Y;
    /**
     * Width of each list's tap band; tap tests accept x strictly between the list's left edge and
     * that edge plus listWidth (150).
     */
    public static int listWidth;
    public static final int LIST_X;
    public static final int LIST_Y;
    public static final int BUTTON1_X;
    public static final int BUTTONS_Y;
    public static final int BUTTON2_X;
    /**
     * Width of the band, measured from the second list's left edge, in which onPointerMove
     * forwards drags to that list.
     */
    public static int dragAreaWidth;
    /**
     * Row pitch and first-row top used to place the sell and buy hotspots level with a selected
     * row.
     */
    public static int rowHeight;
    public static final int ROW_X;
    public static int rowTop;
    public static final int PORTRAIT_TOP;
    public static final int PORTRAIT_BOTTOM;
    public static final int SIDE_BAR_X;
    public static final int SIDE_BAR_Y;
    public static final int HINT_X;
    public static final int HINT_Y;
    public static final int LEFT_BAR_X;
    public static final int LEFT_BAR_Y;
    public static final int LEFT_BAR_TOP;
    /**
     * Left edge of the portrait column on the right side; with offsetX 0 it is 0 + 480 - 80 = 400,
     * so the 70-wide column ends at 470.
     */
    public static int portraitColumnX;
    public static final int DETAIL_Y;
    public static int detailX;
    public static final int DETAIL_TOP;
    /**
     * Bounds of the back button in the top-right corner; a release inside them runs the back
     * handling at the end of onPointerCancel.
     */
    public static int backButtonWidth;
    public static int backButtonHeight;
    public static int backButtonX;
    public static int backButtonY;
    public static final int TITLE_X;
    public static final int TITLE_Y;
    public static final int DIALOG_X;
    public static final int DIALOG_Y;
    public static final int YES_X;
    public static final int YES_Y;
    public static final int NO_X;
    public static final int NO_Y;
    /**
     * Left edge of the unit column on the left side, used in the exchange states; taps left of
     * unitColumnX + 70 count as taps on that column.
     */
    public static int unitColumnX;

    /**
     * Guards beginFling so only one slide starts per transition; callers clear it when a later
     * slide must be allowed again.
     */
    public boolean transitionStarted;
    public boolean slideRequested;
    /**
     * True while the exchange slide is still running; onPaint refreshes it from updateTransition
     * and releases are ignored until it turns false.
     */
    public boolean sliding;
    /**
     * Per-row vertical offsets of the open menu, rebuilt by drawPanel on every paint.
     */
    public int[] rowOffsets;
    public int rowShift;
    /**
     * Y of the last menu row once the intro slide has ended; the release handler subtracts a fixed
     * amount from it to place the menu's touch bounds.
     */
    public int menuBottom;
    /**
     * Last fling position copied from momentum by updateTransition; animY drives the menu slide
     * and animX the panel slide.
     */
    public int animY;
    public int animX;
    /**
     * Drag flags set while a list or column is being dragged, so the other lists leave the gesture
     * alone; resetDragFlags clears all four before a release is handled.
     */
    public boolean itemListDragged;
    public boolean bagListDragged;
    public boolean portraitsMoved;
    public boolean unitsMoved;
    /**
     * Result of the latest list hit test; in state 6 the link buttons react only after a row was
     * hit.
     */
    public boolean hit;
    /**
     * Index in members of the squad centred in the portrait column, refreshed on every paint; its
     * bag is the one shown in the own-bag list.
     */
    public int currentSquad;
    /**
     * What the Apply button of the confirm dialog does: 0 credits the item's calcCooldown to the
     * gold and removes it, 1 charges calcPower and sets the item's level to 0, 3 runs applyEffect;
     * 2 is set before the buy dialog, whose state handles the purchase itself.
     */
    public int confirmAction;
    /**
     * Squad picked by the latest column tap, or -1; onPointerMove clears it on every move.
     */
    public int touchedSquad;
    public boolean showUseButton;
    /**
     * Shows infoBox as a message with no buttons; the next release only clears it and returns.
     */
    public boolean messageShown;
    /**
     * Message text built by applyEffect, a failed repair or a purchase, shown through infoBox.
     */
    public String pendingText;
    /**
     * Storage group currently loaded into storageList, fetched from the queue as group category +
     * 1.
     */
    public Skill[] storedItems;
    /**
     * True when both columns have settled on the same squad in the exchange state. Exchange taps
     * are then ignored, drags over the second list are skipped and onPaint marks both centre
     * slots.
     */
    public boolean squadsAligned;
    /**
     * Set by the back button in state 1; nextState then returns null, which ends this screen.
     */
    public boolean exitRequested;
    /**
     * A link text box is open; any release closes it before anything else is handled.
     */
    public boolean dialogOpen;
    /**
     * Number of menu entries drawn: 4 for the main menu (labelsA), 7 for the category menu
     * (labelsB).
     */
    public int menuCount;
    public String hintText;
    /**
     * Current horizontal shift of the lists, equal to the fling's x position. The own bag is drawn
     * at LIST_X + panelShift and the second list at LIST_X - panelShift, so a slide pulls the two
     * lists apart.
     */
    public int panelShift;
    /**
     * Change of panelShift on the latest refreshScrollOffset call; lastShift holds the previous
     * animX value it is measured from.
     */
    public int shiftDelta;
    /**
     * Horizontal distance handed to beginFling; most states use 240 - LIST_X, which is 80 when
     * offsetX is 0.
     */
    public int slideDistance;
    /**
     * Category drawn on the previous paint; when category differs, the visible list is scrolled
     * back to 0 before drawing.
     */
    public int lastCategory;
    /**
     * Squad whose bag filled the second list on the previous paint; a change resets that list's
     * scroll offset.
     */
    public int lastSlot;
    public int lastShift;
    /**
     * Compared with 6 to choose how the item card is drawn; it is only ever set to 0 here.
     */
    public int displayMode;
    /**
     * Current screen state; written only through setState, so each change also applies that
     * state's layout and hint.
     */
    public int state;
    /**
     * Main-menu entry picked by a first tap, or -1; a second tap on the same entry opens it.
     */
    public int menuChoice;
    /**
     * Selected category: index into itemGroups in the shop and into labelsB; storage reads queue
     * group category + 1.
     */
    public int category;
    /**
     * Index of the squad in the unit column during exchange; onPaint sets it to -1 in every other
     * state.
     */
    public int targetSquad;
    /**
     * Selected row of the current squad's own bag, or -1 for none.
     */
    public int selectedItem;
    /**
     * Selected row of the second list (the other squad's bag, the shop list or storage), or -1.
     */
    public int selectedRow;
    /**
     * Row restored into selectedItem after applyEffect consumes an item; setState(2) resets it to
     * 0.
     */
    public int savedItem;
    /**
     * Shows the Apply and Cancel dialog over infoBox.
     */
    public boolean confirmVisible;
    /**
     * Set when applyEffect meets an item of kinds 1 to 6; setState(1) and setState(8) clear it.
     */
    public boolean statusShown;
    /**
     * Bag size shown in the carry counter and the row count of the second list; the move, buy and
     * storage checks compare against the literal 8.
     */
    public int bagCapacity;
    /**
     * Shop offers split into seven groups: kinds 1 to 6 go to groups 0 to 5 and every other kind
     * to group 6. The groups are filled when the shop opens and stay null until then.
     */
    public int[][] itemGroups;
    /**
     * Description text box shared by the hover card, the exchange preview and the shop card; each
     * caller sets its own bounds before setText.
     */
    public TextBox overlay;
    public final String[] labelsA;
    public final String[] labelsB;
    /**
     * Squad shown on the previous paint; when currentSquad differs, the own-bag list is scrolled
     * to the top and its selection reset.
     */
    public int lastSquad;
    /**
     * True while a fling started by beginFling is running; refreshScrollOffset keeps following it
     * until updateTransition reports the end.
     */
    public boolean transitionDone;
    /**
     * Set once the menu intro slide has been started, so drawPanel starts it only on its first
     * call.
     */
    public boolean introDone;
    /**
     * True while the menu intro slide runs; releases are ignored until it ends, and in the shop
     * states a false value lets the panel slide start.
     */
    public boolean animationEx;
    /**
     * Duration passed to every FlingScroller.startScroll call.
     */
    public int transitionTime;
    /**
     * Row of the first tap of a two-tap move, or -1; a second tap on the same row in the same list
     * performs the move.
     */
    public int pendingIndex;
    // Whether pendingIndex is a row of the second list (the other squad's bag, or storage).
    private boolean pendingFromOtherList;
    /**
     * Set once a list's scroll delta exceeds 2 pixels during a move; a release that follows a drag
     * does not select, and the release handler clears the flag.
     */
    public boolean dragged;
    /**
     * Main-menu entry whose icon frame is drawn at the top left, or -1 for the default frame.
     */
    public int menuIcon;
    /**
     * Squads whose bags are managed here; the constructor hands this same Vector to several views
     * and then reorders it.
     */
    public Vector<Squad> members;
    /**
     * Storage for items outside the bags, read group by group through getItems.
     */
    public ItemList3 queue;
    public OptionMenu menu;
    public TouchHandler touch;
    public ItemMenu itemMenu;
    public ScrollList scrollList;
    public HudPanels panels;
    public Button panelButton;
    public ScrollList2 portraits;
    public ScrollList2 unitList;
    public ItemMenu2 storageList;
    public Hotspot hotspot;
    public TextBox messageBox;
    public TextBox infoBox;
    public FlingScroller momentum;
    public HitBox headerBox;
    /**
     * Link buttons beside an item card; setState moves prevButton and nextButton to each state's
     * place.
     */
    public HitBox prevButton;
    public HitBox nextButton;
    /**
     * Touch trackers: topScroll over the portrait column, leftScroll over the unit column,
     * bottomScroll over the own bag and rightScroll over the second list. Each reports a scroll
     * delta that nextState and onPointerMove forward to its list.
     */
    public Widget topScroll;
    public Widget leftScroll;
    public Widget bottomScroll;
    public Widget rightScroll;

    static
    {
        // Runs once at class load, after the initialisers above. With both IconPainter offsets 0
        // it yields VISIBLE_TOP 70, LIST_X 160, LIST_Y 40, BUTTON1_X 210, BUTTON2_X 290 and rowTop
        // 70.
        int offsetX = IconPainter.offsetX;
        // Top of the visible band for the sell hotspot; drawHoveredItem draws it only between
        // VISIBLE_TOP - 15 and VISIBLE_TOP + 200.
        VISIBLE_TOP = BASE_Y + 30 + 30;
        MAIN_MENU_X = offsetX - 10;
        MAIN_MENU_Y = IconPainter.offsetY + 60;
        SUB_MENU_X = IconPainter.offsetX;
        SUB_MENU_Y = IconPainter.offsetY + 40;
        listWidth = 150;
        LIST_X = IconPainter.offsetX + 160;
        int offsetY = IconPainter.offsetY;
        LIST_Y = offsetY + 40;
        int listX = LIST_X;
        BUTTON1_X = listX + 50;
        BUTTONS_Y = offsetY + 260;
        // The second button sits 80 pixels right of the first: 60 for the button's width plus a
        // 20-pixel gap.
        BUTTON2_X = BUTTON1_X + 60 + 20;
        dragAreaWidth = 150;
        rowHeight = 40;
        ROW_X = listX;
        rowTop = LIST_Y + 30;
        // The columns run from 10 pixels above to 10 pixels below the 320-pixel screen height, so
        // the outer rows scroll partly out of view.
        PORTRAIT_TOP = offsetY - 10;
        PORTRAIT_BOTTOM = offsetY + 320 + 10;
        SIDE_BAR_X = IconPainter.offsetX + 390;
        SIDE_BAR_Y = IconPainter.offsetY + 100;
        HINT_X = IconPainter.offsetX + 190;
        HINT_Y = IconPainter.offsetY + 40;
        LEFT_BAR_X = IconPainter.offsetX;
        LEFT_BAR_Y = SIDE_BAR_Y;
        LEFT_BAR_TOP = PORTRAIT_TOP;
        // Keeps the 70-wide portrait column inside the 480-wide screen: it spans offsetX + 400 to
        // offsetX + 470.
        portraitColumnX = LEFT_BAR_X + 480 - 80;
        int listY = LIST_Y;
        DETAIL_Y = listY + 40;
        detailX = LIST_X + 10;
        DETAIL_TOP = listY + 10;
        backButtonWidth = 140;
        backButtonHeight = 50;
        // Right-aligns the 140-wide back button: with offsetX 0 it spans x 340 to 480.
        backButtonX = IconPainter.offsetX + 480 - backButtonWidth;
        backButtonY = IconPainter.offsetY;
        TITLE_X = TITLE_LEFT;
        TITLE_Y = TITLE_TOP;
        // Touch input is switched on as a side effect of loading this class, before any instance
        // exists.
        GameLoop.enableTouch(true);
        DIALOG_X = IconPainter.offsetX + 110;
        DIALOG_Y = IconPainter.offsetY + 90;
        int dialogX = DIALOG_X;
        // The dialog buttons are placed from the dialog's corner: with offsets 0 the dialog is at
        // (110, 90), Apply at (145, 190) and Cancel at (285, 190).
        YES_X = dialogX + 65 - 30;
        YES_Y = DIALOG_Y + 140 - 30 - 10;
        NO_X = dialogX + 195 - 20;
        NO_Y = YES_Y;
        unitColumnX = IconPainter.offsetX + 10;
    }

    /**
     * Builds the widgets, lays out both squad columns, sorts the squads by level and ends in the
     * main menu. setState(1) runs before bottomScroll exists, which is why setState's state-1 case
     * checks it for null.
     */
    public GameScreen(Vector<Squad> squads, ItemList3 storage)
    {
        // Outer index of the squad sort further down.
        int squadIndex = 0;
        displayMode = 0;
        state = 0;
        menuChoice = -1;
        category = 0;
        targetSquad = -1;
        selectedItem = -1;
        selectedRow = -1;
        savedItem = 0;
        confirmVisible = false;
        statusShown = false;
        bagCapacity = 8;
        // Seven shop groups, left null until the shop is opened from the main menu.
        itemGroups = new int[7][];
        overlay = new TextBox();
        // Main menu labels in entry order; choices 0, 1, 2 and 3 open exchange (state 4), storage
        // (5), the shop (2) and selling (6).
        labelsA = new String[]{GameText.shopExchange, GameText.shopStorage, GameText.shopStore, GameText.shopPawnshop};
        // Seven category labels, one per entry of the category menu and per group of itemGroups.
        labelsB = new String[]{GameText.weaponSword, GameText.weaponLance, GameText.weaponAxe,
                GameText.weaponBow, GameText.weaponBook, GameText.weaponStaff, GameText.weaponItem};
        lastSquad = 2;
        transitionDone = false;
        introDone = false;
        animationEx = true;
        transitionTime = 1000;
        pendingIndex = -1;
        dragged = false;
        menuIcon = -1;
        // The same Vector goes to touch, itemMenu, portraits and unitList below, before the sort
        // reorders it.
        members = squads;
        queue = storage;
        menu = new OptionMenu();
        touch = new TouchHandler(squads);
        ItemMenu squadItems = new ItemMenu();
        squadItems.menuEntries = squads;
        itemMenu = squadItems;
        scrollList = new ScrollList();
        panels = new HudPanels();
        panelButton = new Button();
        // Portrait column: one 70-pixel row per squad stacked from PORTRAIT_TOP. The loop cycles
        // squad indices, but since rowCount equals the squad count, row i gets squad i; with three
        // squads rowY is top, top + 70, top + 140 and rowSquad is 0, 1, 2.
        portraits = new ScrollList2(squads);
        ScrollList2 rows = portraits;
        rows.areaY = SIDE_BAR_Y;
        rows.areaHeight = 50;
        int rowsOrigin = PORTRAIT_TOP;
        rows.x = portraitColumnX;
        rows.width = 70;
        rows.rowHeight = 70;
        rows.originY = rowsOrigin;
        rows.rowCount = rows.squads.size();
        int rowsCount = rows.rowCount;
        rows.rowY = new int[rowsCount];
        rows.rowSquad = new int[rowsCount];
        int rowsSquad = -1;
        for (int row = 0; row < rows.rowCount; row++)
        {
            if (rowsSquad < rows.squads.size() - 1)
            {
                rowsSquad++;
            } else
            {
                rowsSquad = 0;
            }
            rows.rowY[row] = rows.rowHeight * row + rowsOrigin;
            rows.rowSquad[row] = rowsSquad;
        }
        portraits.markerY = SIDE_BAR_Y + 30;
        // The unit column gets the same layout in the left-hand column.
        unitList = new ScrollList2(squads);
        ScrollList2 units = unitList;
        units.areaY = SIDE_BAR_Y;
        units.areaHeight = 50;
        int unitsOrigin = PORTRAIT_TOP;
        units.x = unitColumnX;
        units.width = 70;
        units.rowHeight = 70;
        units.originY = unitsOrigin;
        units.rowCount = units.squads.size();
        int unitsCount = units.rowCount;
        units.rowY = new int[unitsCount];
        units.rowSquad = new int[unitsCount];
        int unitsSquad = -1;
        for (int row = 0; row < units.rowCount; row++)
        {
            if (unitsSquad < units.squads.size() - 1)
            {
                unitsSquad++;
            } else
            {
                unitsSquad = 0;
            }
            units.rowY[row] = units.rowHeight * row + unitsOrigin;
            units.rowSquad[row] = unitsSquad;
        }
        // Refreshes selected and selectedIndex, which the exclusion below reads.
        units.updateSelection();
        // The portrait column's centred squad is the one kept out; with fewer than three rows no
        // row sits in the centre slot (row 2) yet.
        units.excludedSquad = units.rowCount > 2 ? portraits.getSelected() : -1;
        units.excludedRow = units.selectedIndex;
        int selectedUnit = units.selected;
        // keep the excluded squad out of the centre row
        if (selectedUnit == units.excludedSquad)
        {
            int[] unitRows = units.rowY;
            int excludedRow = units.excludedRow;
            int swapped = unitRows[excludedRow];
            // If a squad follows the excluded one, the two rows swap places so the next squad
            // takes the centre. Example with rows at 0, 70 and 140 and row 1 excluded: the rows
            // end at 0, 140 and 70.
            if (selectedUnit + 1 < units.rowCount)
            {
                int nextRow = excludedRow + 1;
                unitRows[excludedRow] = unitRows[nextRow];
                unitRows[nextRow] = swapped;
            } else
            {
                // The first row takes the excluded row's place and the others follow it in order,
                // as the column's end clamps in the swap state expect.
                unitRows[0] = swapped;
                for (int row = 1; row < units.rowCount; row++)
                {
                    unitRows[row] = unitRows[row - 1] + units.rowHeight;
                }
            }
        }
        unitList.markerY = SIDE_BAR_Y + 30;
        storageList = new ItemMenu2();
        hotspot = new Hotspot();
        // Title text box, 160 wide; hint strings wider than 160 pixels scroll inside it, as set up
        // by showMessage.
        messageBox = new TextBox("", 2, TITLE_X, TITLE_Y, 160, 30);
        messageBox.align = 2;
        // Dialog text box inside the panel that panelButton.drawIcon draws at offset (110, 90);
        // confirm dialogs, messages and link texts all reuse it.
        this.infoBox = new TextBox("", 3, IconPainter.offsetX + 110 + 10, IconPainter.offsetY + 90, 260, 140);
        TextBox infoBox = this.infoBox;
        infoBox.align = 2;
        infoBox.layout();
        TouchHandler bag = touch;
        // Chained assignment: the second list gets 8 rows and capacity keeps the same value. Rows
        // are 40 high in a 220-high view, so slack is 8 × 40 − 220 = 100 pixels of scroll.
        int capacity = bag.count = bagCapacity;
        bag.slack = bag.count * 40 - 220;
        ItemMenu itemList = itemMenu;
        // The own-bag list uses the same 8 rows; its scroll limit is 8 × 40 minus its own height.
        itemList.itemCount = capacity;
        itemList.maxScroll = itemList.itemCount * 40 - itemList.height;
        // Enters the main menu before the sort runs and before bottomScroll and the other scroll
        // widgets are created.
        setState(1);
        showMessage(messageBox, GameText.hintPrepareItems, 160);
        messageBox.setText(GameText.hintPrepareItems);
        // order squads by level, moving a squad with status 1 to slot 2
        for (; squadIndex < members.size(); squadIndex++)
        {
            // Selection sort by level, highest first: for each position every later squad is
            // compared, and a higher-level one swaps places with the squad at that position.
            // Removing both and reinserting them at each other's index leaves all other squads in
            // place. Example: levels 3, 5, 4 become 5, 3, 4 and then 5, 4, 3.
            for (int other = squadIndex; other < members.size(); other++)
            {
                Squad squadMin = members.elementAt(squadIndex);
                Squad squadJ = members.elementAt(other);
                ItemRecord statsMin = squadMin.data;
                // A squad whose data.luck is 1 is moved to index 2 instead, and the inner loop
                // stops for this position.
                if (statsMin.luck == 1)
                {
                    members.removeElement(squadMin);
                    members.insertElementAt(squadMin, 2);
                    break;
                }
                ItemRecord statsJ = squadJ.data;
                if (statsJ.luck == 1)
                {
                    members.removeElement(squadJ);
                    members.insertElementAt(squadJ, 2);
                    break;
                }
                if (statsJ.level > statsMin.level)
                {
                    members.removeElement(squadMin);
                    members.removeElement(squadJ);
                    members.insertElementAt(squadJ, squadIndex);
                    members.insertElementAt(squadMin, other);
                }
            }
        }
        momentum = new FlingScroller();
        overlay.layout();
        this.headerBox = new HitBox();
        HitBox headerBox = this.headerBox;
        // Header hit area at offset (320, 20), 120 by 30.
        headerBox.x = IconPainter.offsetX + 320;
        headerBox.y = IconPainter.offsetY + 20;
        headerBox.width = 120;
        headerBox.height = 30;
        this.prevButton = new HitBox();
        HitBox prevButton = this.prevButton;
        // Link buttons are 40 by 40; setState places them per state.
        prevButton.width = 40;
        prevButton.height = 40;
        nextButton = new HitBox();
        HitBox next = nextButton;
        next.width = 40;
        next.height = 40;
        ScrollList2 rowList;
        // Tracks drags over the portrait column: the column's x and width, from y 45 down 260
        // pixels.
        this.topScroll = new Widget((rowList = portraits).x, 45, rowList.width, 260);
        Widget topScroll = this.topScroll;
        topScroll.width = portraits.width;
        topScroll.height = 260;
        topScroll.layout();
        ScrollList2 unitRowList;
        this.leftScroll = new Widget((unitRowList = unitList).x, 45, unitRowList.width, 260);
        Widget leftScroll = this.leftScroll;
        leftScroll.width = unitList.width;
        leftScroll.height = 260;
        leftScroll.layout();
        bottomScroll = new Widget();
        Widget bottom = bottomScroll;
        // Own-bag scroll area, 160 by 250 at the list origin since panelShift is still 0; setState
        // later moves it to LIST_X + listWidth / 2.
        int bottomX = LIST_X + panelShift;
        int bottomY = LIST_Y;
        bottom.x = bottomX;
        bottom.y = bottomY;
        bottom.width = 160;
        bottom.height = 250;
        bottom.setViewSize(bottom.width, bottom.height);
        bottom.layout();
        rightScroll = new Widget();
        Widget right = rightScroll;
        // Second-list scroll area, half a list width left of LIST_X, that is LIST_X − 75.
        int rightX = LIST_X - (listWidth >> 1);
        int rightY = LIST_Y;
        right.x = rightX;
        right.y = rightY;
        right.width = 160;
        right.height = 250;
        right.setViewSize(right.width, right.height);
        right.layout();
    }

    /**
     * Starts the panel slide from (x, y) by (dx, dy) unless one has already been started, and sets
     * transitionDone so refreshScrollOffset follows it. Callers clear transitionStarted when a new
     * slide is allowed, as setState(1) and setState(6) do.
     */
    public void beginFling(int x, int y, int dx, int dy)
    {
        if (!transitionStarted)
        {
            momentum.startScroll(x, y, dx, dy, transitionTime);
            transitionStarted = true;
            transitionDone = transitionStarted;
        }
    }

    /**
     * Chooses how box shows message: when the text is wider than maxWidth pixels in the text font,
     * the box scrolls (type 2, frameDiv 5, restarting at offset 0); otherwise it is static.
     * Callers still set the text with setText afterwards.
     */
    public void showMessage(TextBox box, String message, int maxWidth)
    {
        if (GameLoop.textWidth(GameLoop.textFont, message) > maxWidth)
        {
            box.scrollType = 2;
            box.frameDiv = 5;
            box.scrollOffset = 0;
        } else
        {
            box.scrollType = 0;
        }
        box.layout();
    }

    /**
     * Consumes the item in slot index of squad and applies it, leaving the result text in
     * pendingText with messageShown set. Kind 28 teaches a skill, kinds 8 to 16 raise one stat by
     * the item's growth value, kinds 1 to 6 only set statusShown and keep the item, and any other
     * kind returns with nothing changed. A consumed item is removed with removeSlotAndShift and
     * selectedItem goes back to savedItem.
     */
    public final void applyEffect(Squad squad, int index)
    {
        int type = Platform.table.kindOf(squad.getSlot(index).skillId);
        StringBuilder builder;
        if (type != 28)
        {
            switch (type)
            {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    // Kinds 1 to 6 are not consumed here: the slot, pendingText and messageShown
                    // stay as they were.
                    if (!statusShown)
                    {
                        statusShown = true;
                    }
                    return;
                default:
                {
                    StatTable table;
                    Skill item;
                    switch (type)
                    {
                        // Each stat case adds the growth value to one field through its setter and
                        // starts a "stat+" text; the number is appended after the switch. Example:
                        // growth 5 on hp 40 sets hp to 45 and the text ends in +5.
                        case 8:
                        {
                            ItemRecord stats = squad.data;
                            int maxHp = stats.hp;
                            stats.setHp(Platform.table.getGrowth(squad.getSlot(index).skillId) + maxHp);
                            ItemRecord healed = squad.data;
                            // After an hp raise, exp is set equal to the new hp value.
                            healed.exp = healed.hp;
                            builder = new StringBuilder();
                            builder.append(GameText.statHp);
                            builder.append("+");
                            table = Platform.table;
                            item = squad.getSlot(index);
                            break;
                        }
                        case 9:
                        {
                            ItemRecord stats = squad.data;
                            int maxMp = stats.range;
                            stats.setRange(Platform.table.getGrowth(squad.getSlot(index).skillId) + maxMp);
                            builder = new StringBuilder();
                            builder.append(GameText.statAp);
                            builder.append("+");
                            table = Platform.table;
                            item = squad.getSlot(index);
                            break;
                        }
                        case 10:
                        {
                            ItemRecord stats = squad.data;
                            int power = stats.atk;
                            stats.setAtk(Platform.table.getGrowth(squad.getSlot(index).skillId) + power);
                            builder = new StringBuilder();
                            builder.append(GameText.statStrength);
                            builder.append("+");
                            table = Platform.table;
                            item = squad.getSlot(index);
                            break;
                        }
                        case 11:
                        {
                            ItemRecord stats = squad.data;
                            int defense = stats.maxSp;
                            stats.setMaxSp(Platform.table.getGrowth(squad.getSlot(index).skillId) + defense);
                            builder = new StringBuilder();
                            builder.append(GameText.statDefense);
                            builder.append("+");
                            table = Platform.table;
                            item = squad.getSlot(index);
                            break;
                        }
                        case 12:
                        {
                            ItemRecord stats = squad.data;
                            int magicPower = stats.def;
                            stats.setDef(Platform.table.getGrowth(squad.getSlot(index).skillId) + magicPower);
                            builder = new StringBuilder();
                            builder.append(GameText.statWisdom);
                            builder.append("+");
                            table = Platform.table;
                            item = squad.getSlot(index);
                            break;
                        }
                        case 13:
                        {
                            ItemRecord stats = squad.data;
                            int magicDefense = stats.speed;
                            stats.setSpeed(Platform.table.getGrowth(squad.getSlot(index).skillId) + magicDefense);
                            builder = new StringBuilder();
                            builder.append(GameText.statResistance);
                            builder.append("+");
                            table = Platform.table;
                            item = squad.getSlot(index);
                            break;
                        }
                        case 14:
                        {
                            ItemRecord stats = squad.data;
                            int speed = stats.mp;
                            stats.setMp(Platform.table.getGrowth(squad.getSlot(index).skillId) + speed);
                            builder = new StringBuilder();
                            builder.append(GameText.statAgility);
                            builder.append("+");
                            table = Platform.table;
                            item = squad.getSlot(index);
                            break;
                        }
                        case 15:
                        {
                            ItemRecord stats = squad.data;
                            int luck = stats.agility;
                            stats.setAgility(Platform.table.getGrowth(squad.getSlot(index).skillId) + luck);
                            builder = new StringBuilder();
                            builder.append(GameText.statLuck);
                            builder.append("+");
                            table = Platform.table;
                            item = squad.getSlot(index);
                            break;
                        }
                        case 16:
                        {
                            ItemRecord stats = squad.data;
                            int evasion = stats.damage;
                            stats.setDamage(Platform.table.getGrowth(squad.getSlot(index).skillId) + evasion);
                            builder = new StringBuilder();
                            builder.append(GameText.statDexterity);
                            builder.append("+");
                            table = Platform.table;
                            item = squad.getSlot(index);
                            break;
                        }
                        default:
                            return;
                    }
                    // table and item were set by whichever case ran, so this appends that item's
                    // growth value to the text.
                    builder.append(table.getGrowth(item.skillId));
                    break;
                }
            }
        } else
        {
            // Book ids 301 to 323 map to skills 1 to 23 (id − 300), each with its name from
            // stringTable; any other id gives skill 0 and no name.
            int bookId = squad.getSlot(index).skillId;
            boolean learned = false;
            String skillName;
            int skillId;
            switch (bookId)
            {
                case 301:
                    skillName = Platform.stringTable.getName(1);
                    skillId = 1;
                    break;
                case 302:
                    skillId = 2;
                    skillName = Platform.stringTable.getName(2);
                    break;
                case 303:
                    skillId = 3;
                    skillName = Platform.stringTable.getName(3);
                    break;
                case 304:
                    skillId = 4;
                    skillName = Platform.stringTable.getName(4);
                    break;
                case 305:
                    skillId = 5;
                    skillName = Platform.stringTable.getName(5);
                    break;
                case 306:
                    skillId = 6;
                    skillName = Platform.stringTable.getName(6);
                    break;
                case 307:
                    skillId = 7;
                    skillName = Platform.stringTable.getName(7);
                    break;
                case 308:
                    skillId = 8;
                    skillName = Platform.stringTable.getName(8);
                    break;
                case 309:
                    skillId = 9;
                    skillName = Platform.stringTable.getName(9);
                    break;
                case 310:
                    skillId = 10;
                    skillName = Platform.stringTable.getName(10);
                    break;
                case 311:
                    skillId = 11;
                    skillName = Platform.stringTable.getName(11);
                    break;
                case 312:
                    skillId = 12;
                    skillName = Platform.stringTable.getName(12);
                    break;
                case 313:
                    skillId = 13;
                    skillName = Platform.stringTable.getName(13);
                    break;
                case 314:
                    skillId = 14;
                    skillName = Platform.stringTable.getName(14);
                    break;
                case 315:
                    skillId = 15;
                    skillName = Platform.stringTable.getName(15);
                    break;
                case 316:
                    skillId = 16;
                    skillName = Platform.stringTable.getName(16);
                    break;
                case 317:
                    skillId = 17;
                    skillName = Platform.stringTable.getName(17);
                    break;
                case 318:
                    skillId = 18;
                    skillName = Platform.stringTable.getName(18);
                    break;
                case 319:
                    skillId = 19;
                    skillName = Platform.stringTable.getName(19);
                    break;
                case 320:
                    skillId = 20;
                    skillName = Platform.stringTable.getName(20);
                    break;
                case 321:
                    skillId = 21;
                    skillName = Platform.stringTable.getName(21);
                    break;
                case 322:
                    skillId = 22;
                    skillName = Platform.stringTable.getName(22);
                    break;
                case 323:
                    skillId = 23;
                    skillName = Platform.stringTable.getName(23);
                    break;
                default:
                    skillName = null;
                    skillId = 0;
                    break;
            }
            // A skill the squad already has leaves the book in the bag and only shows the notice.
            if (squad.hasTag(skillId))
            {
                pendingText = GameText.messageSkillLearned;
                messageShown = true;
                return;
            }
            int[] skills = {skillId};
            // When hasEnoughItems is false the skill is applied at once. Otherwise runStates runs
            // a SelectionScreen2 with the current state as its listener, and the squad's tags are
            // checked once it returns.
            if (!SelectionScreen2.hasEnoughItems(squad, skills))
            {
                SelectionScreen2.applyChoices(squad, skills);
                learned = true;
            } else
            {
                // no free slot: let the player pick a skill to replace
                GameLoop screen = new SelectionScreen2(squad, skills);
                screen.listener = GameLoop.currentState;
                try
                {
                    GameLoop.runStates(screen);
                } catch (Exception e)
                {
                    // A failure in the nested screen is printed and the tag check below still
                    // runs.
                    e.printStackTrace();
                }
                int[] known = squad.tags;
                int matches = 0;
                // Counts how many of the requested skills now appear in the squad's tags. The book
                // counts as used only if all of them do, so backing out of the selection keeps the
                // item.
                for (int i = 0; i < skills.length; i++)
                {
                    for (int k = 0; k < known.length; k++)
                    {
                        if (skills[i] == known[k])
                        {
                            matches++;
                        }
                    }
                }
                if (matches == skills.length)
                {
                    learned = true;
                }
            }
            // Without a learned skill the book stays in the bag and no message is set.
            if (!learned)
            {
                return;
            }
            builder = new StringBuilder();
            builder.append(GameText.battleSkillPrefix);
            builder.append(skillName);
        }
        // Shared tail for stat items and learned skills: publish the message, drop the slot and
        // restore the earlier selection.
        pendingText = builder.toString();
        messageShown = true;
        squad.removeSlotAndShift(index);
        selectedItem = savedItem;
    }

    /**
     * Draws the whole screen for the current state, back to front, and also updates per-frame
     * fields: currentSquad, targetSquad, lastSquad, lastSlot, lastCategory and the list scroll
     * limits are set here, so the input handlers work with values from the latest paint.
     */
    @Override
    public void onPaint(Graphics g)
    {
        // Background frame 2 at the screen origin.
        ResourceManager.getInstance().getSprite(29, false).drawAt(g, 2, IconPainter.offsetX, IconPainter.offsetY);
        int shownState = state;
        // targetSquad only has meaning in the exchange states 4, 10 and 11.
        if (shownState != 4 && shownState != 10 && shownState != 11)
        {
            targetSquad = -1;
        }
        ScrollList2 rows = portraits;
        // Portrait column: each row shows a tile picked by its squad's tier, with the name at x +
        // 2, 2 pixels above the row's bottom edge.
        for (int row = 0; row < rows.rowCount; row++)
        {
            g.setColor(-1);
            HudPanels.drawTile(g, rows.x, rows.rowY[row], rows.squads.elementAt(rows.rowSquad[row]).data.tier);
            // The clip is reset to the full 480 by 320 before each name is drawn.
            g.setClip(0, 0, 480, 320);
            ResourceManager.getInstance().getFont(2).drawTextWidth(g, rows.squads.elementAt(rows.rowSquad[row]).data.name,
                    rows.x + 2, rows.rowY[row] + rows.rowHeight - 2, 17);
        }
        int swapState = state;
        if (swapState == 4 || swapState == 10 || swapState == 11)
        {
            // Advances the shared fling; sliding stays true while it runs.
            sliding = updateTransition();
            ScrollList2 units = unitList;
            for (int row = 0; row < units.rowCount; row++)
            {
                g.setColor(-1);
                HudPanels.drawTile(g, units.x, units.rowY[row], units.squads.elementAt(units.rowSquad[row]).data.tier);
                g.setClip(IconPainter.offsetX, IconPainter.offsetY, 480, 320);
                ResourceManager.getInstance().getFont(2).drawTextWidth(g, units.squads.elementAt(units.rowSquad[row]).data.name,
                        units.x + 2, units.rowY[row] + units.rowHeight - 2, 17);
            }
            // Frame 19 is drawn over the unit column at LEFT_BAR_X, LEFT_BAR_Y.
            ResourceManager.getInstance().getSprite(29, false).drawAt(g, 19, LEFT_BAR_X, LEFT_BAR_Y);
        }
        // Frame 2 is drawn again here, above both columns, then the side bar frame.
        ResourceManager.getInstance().getSprite(29, false).drawAt(g, 2, IconPainter.offsetX, IconPainter.offsetY);
        ResourceManager.getInstance().getSprite(29, false).drawAt(g, 18, SIDE_BAR_X, SIDE_BAR_Y);
        int menuState = state;
        if (menuState != 4 || menuState != 10 || menuState != 11)
        {
            // State 1 draws the main menu with 150 by 50 rows; states 2, 5, 13, 16, 17 and 18 draw
            // the category menu with 80 by 40 rows.
            int panelState = state;
            if (panelState == 1)
            {
                drawPanel(g, MAIN_MENU_X, MAIN_MENU_Y, 150, 50);
            } else if (panelState == 2 || panelState == 5 || panelState == 13
                    || panelState == 16 || panelState == 17 || panelState == 18)
            {
                drawPanel(g, SUB_MENU_X, SUB_MENU_Y, 80, 40);
            }
        }
        int bagState = state;
        if (bagState == 4 || bagState == 10 || bagState == 11)
        {
            // While the exchange slide runs, a second slide toward 240 − LIST_X starts once
            // (beginFling ignores repeats) and refreshScrollOffset moves panelShift with it.
            if (sliding)
            {
                slideDistance = 240 - LIST_X;
                beginFling(IconPainter.offsetX, IconPainter.offsetY, slideDistance, 0);
                refreshScrollOffset();
            }
            ScrollList2 units = unitList;
            units.updateSelection();
            // The centred unit row picks the squad whose bag fills the second list; switching
            // squad scrolls that list back to the top.
            targetSquad = units.selected;
            if (lastSlot != targetSquad)
            {
                touch.setOffset(0);
            }
            int slot = lastSlot = targetSquad;
            touch.loadItems(slot);
            TouchHandler bag = touch;
            // The second list is drawn shifted left by panelShift, away from the own bag, which
            // shifts right.
            int listX = LIST_X - panelShift;
            int listY = LIST_Y;
            bag.origin = listX;
            int rowsTop = listY + 30;
            bag.top = rowsTop;
            g.setColor(1056792);
            g.fillRect(listX, listY + 20, 160, 250);
            ResourceManager.getInstance().getSprite(29, false).drawAt(g, 17, listX, listY);
            // Rows are 40 pixels apart from 30 below LIST_Y and clipped to a 160 by 220 window:
            // frame 13 for the selected row, 14 for the others, 15 for an empty slot. Example: row
            // 3 at scroll offset −40 lands at rowsTop + 120 − 40 = rowsTop + 80.
            for (int row = 0; row < bag.count; row++)
            {
                if (bag.items[row] != null)
                {
                    int rowOffset;
                    CompositeSprite sprite;
                    int frame;
                    if (row == bag.selected)
                    {
                        sprite = ResourceManager.getInstance().getSprite(29, false);
                        rowOffset = bag.selected * 40;
                        frame = 13;
                    } else
                    {
                        sprite = ResourceManager.getInstance().getSprite(29, false);
                        rowOffset = row * 40;
                        frame = 14;
                    }
                    sprite.drawClipped(g, frame, listX, rowOffset + rowsTop + bag.offset, listX, rowsTop, 160, 220);
                    int itemId = bag.items[row].skillId;
                    // Icon and name share one y, 10 pixels into the row, at x + 30 and x + 60.
                    int itemY = rowsTop + 10 + row * 40;
                    HudPanels.drawStatIcon(g, itemId, listX + 30, itemY + bag.offset, listX, rowsTop, 160, 220);
                    ResourceManager.getInstance().getFont(2).drawTextClipped(g, Platform.table.getName(bag.items[row].skillId),
                            listX + 60, itemY + bag.offset, listX, rowsTop, 160, 220);
                } else
                {
                    ResourceManager.getInstance().getSprite(29, false).drawClipped(g, 15, listX,
                            row * 40 + rowsTop + bag.offset, listX, rowsTop, 160, 220);
                }
            }
            GameLoop.drawViewport(g);
        }
        // Storage view, drawn like the second list but from storageList.
        if (state == 5)
        {
            refreshScrollOffset();
            if (lastCategory != category)
            {
                storageList.setScrollY(0);
            }
            int shownCategory = lastCategory = category;
            ItemMenu2 list = storageList;
            int listX = LIST_X - panelShift;
            int listY = LIST_Y;
            boolean depositRow;
            // The last group (index 6, itemGroups.length − 1) gets an extra first row for the
            // memory book, drawn before the stored items.
            if (shownCategory == itemGroups.length - 1)
            {
                depositRow = true;
            } else
            {
                depositRow = false;
            }
            Skill[] listItems = list.items;
            // Row count is the group's length; when the group has no array, the last group still
            // counts its extra row and the others count 0.
            list.itemCount = listItems != null ? listItems.length : depositRow ? 1 : 0;
            list.expanded = depositRow;
            list.drawOffset = list.scrollY;
            list.originX = listX;
            list.top = listY + 30;
            g.setColor(1056792);
            g.fillRect(listX, listY + 20, 160, 250);
            ResourceManager.getInstance().getSprite(29, false).drawAt(g, 17, listX, listY);
            if (depositRow)
            {
                CompositeSprite sprite = ResourceManager.getInstance().getSprite(29, false);
                int depositTop = list.top;
                // Frame 14 with icon 140 and the memory book label form the extra row, clipped to
                // a 160 by 180 window.
                sprite.drawClipped(g, 14, listX, depositTop + list.drawOffset, listX, depositTop, 160, 180);
                int iconX = listX + 30;
                int iconTop = list.top;
                HudPanels.drawStatIcon(g, 140, iconX, list.drawOffset + iconTop + 10, listX, iconTop, 160, 180);
                FontRenderer font = ResourceManager.getInstance().getFont(2);
                String label = GameText.labelMemoryBook;
                int textX = listX + 60;
                int textTop = list.top;
                font.drawTextClipped(g, label, textX, textTop + 10 + list.drawOffset, listX, textTop, 160, 180);
                if (list.items != null)
                {
                    for (int row = 0; row < list.itemCount; row++)
                    {
                        Skill[] rowItems = list.items;
                        if (rowItems[row] != null && row < rowItems.length)
                        {
                            CompositeSprite rowSprite;
                            int clipTop;
                            int rowY;
                            int frame;
                            if (row == list.selectedIndex)
                            {
                                rowSprite = ResourceManager.getInstance().getSprite(29, false);
                                clipTop = list.top;
                                // In this branch row positions come from Geometry.rowPosition and
                                // Geometry.offsetX, with the same 40-pixel pitch.
                                rowY = Geometry.rowPosition(row, 40, list.drawOffset + clipTop, 40);
                                frame = 13;
                            } else
                            {
                                rowSprite = ResourceManager.getInstance().getSprite(29, false);
                                clipTop = list.top;
                                rowY = Geometry.rowPosition(row, 40, list.drawOffset + clipTop, 40);
                                frame = 14;
                            }
                            rowSprite.drawClipped(g, frame, listX, rowY, listX, clipTop, 160, 220);
                            Skill item = list.items[row];
                            int itemTop = list.top;
                            int rowOffset = row * 40;
                            HudPanels.drawItemIcon(g, item, iconX, Geometry.offsetX(itemTop + rowOffset, list.drawOffset, 40, 10),
                                    listX, itemTop, 160, 220);
                            FontRenderer rowFont = ResourceManager.getInstance().getFont(2);
                            String name = Platform.table.getName(list.items[row].skillId);
                            int nameTop = list.top;
                            rowFont.drawTextClipped(g, name, textX, Geometry.offsetX(rowOffset + nameTop, list.drawOffset, 40, 10),
                                    listX, nameTop, 160, 220);
                        } else
                        {
                            CompositeSprite rowSprite = ResourceManager.getInstance().getSprite(29, false);
                            int clipTop = list.top;
                            rowSprite.drawClipped(g, 15, listX, row * 40 + (list.drawOffset + clipTop), listX, clipTop, 160, 180);
                        }
                    }
                }
            } else
            {
                for (int row = 0; row < list.itemCount; row++)
                {
                    Skill[] rowItems = list.items;
                    if (rowItems[row] != null && row < rowItems.length)
                    {
                        CompositeSprite sprite;
                        int clipTop;
                        int rowY;
                        int frame;
                        if (row == list.selectedIndex)
                        {
                            sprite = ResourceManager.getInstance().getSprite(29, false);
                            clipTop = list.top;
                            rowY = list.selectedIndex * 40 + clipTop + list.drawOffset;
                            frame = 13;
                        } else
                        {
                            sprite = ResourceManager.getInstance().getSprite(29, false);
                            clipTop = list.top;
                            rowY = row * 40 + clipTop + list.drawOffset;
                            frame = 14;
                        }
                        sprite.drawClipped(g, frame, listX, rowY, listX, clipTop, 160, 220);
                        Skill item = list.items[row];
                        int itemTop = list.top;
                        int scrolledTop = list.drawOffset + itemTop;
                        int rowOffset = row * 40;
                        HudPanels.drawItemIcon(g, item, listX + 30, scrolledTop + rowOffset + 10, listX, itemTop, 160, 220);
                        FontRenderer font = ResourceManager.getInstance().getFont(2);
                        String name = Platform.table.getName(list.items[row].skillId);
                        int nameTop = list.top;
                        font.drawTextClipped(g, name, listX + 60, rowOffset + nameTop + list.drawOffset + 10, listX, nameTop, 160, 220);
                    } else
                    {
                        CompositeSprite sprite = ResourceManager.getInstance().getSprite(29, false);
                        int clipTop = list.top;
                        sprite.drawClipped(g, 15, listX, row * 40 + (list.drawOffset + clipTop), listX, clipTop, 160, 180);
                    }
                }
            }
            // Scroll limit: rows of 40 in a 210-pixel view, plus 40 for the extra row. Example: 6
            // stored items give 240 − 210 = 30, or 70 in the last group.
            int maxScroll = list.itemCount * 40 - 210;
            list.slack = depositRow ? maxScroll + 40 : maxScroll;
            GameLoop.drawViewport(g);
        }
        // Shop list, shown in states 2, 13, 16, 17 and 18 while category is not negative.
        if (category >= 0)
        {
            int shopState = state;
            if (shopState == 18 || shopState == 16 || shopState == 17 || shopState == 2 || shopState == 13)
            {
                // Once the menu intro has ended, the shop slide toward 240 − LIST_X starts;
                // beginFling ignores repeat calls until transitionStarted is cleared.
                if (!animationEx)
                {
                    slideDistance = 240 - LIST_X;
                    beginFling(IconPainter.offsetX, IconPainter.offsetY, slideDistance, 0);
                    refreshScrollOffset();
                }
                if (lastCategory != category)
                {
                    scrollList.setScrollOffset(0);
                }
                lastCategory = category;
                ScrollList list = scrollList;
                int listX = LIST_X - panelShift;
                int listY = LIST_Y;
                list.headerHeight = list.scrollOffset;
                list.left = listX;
                int rowsTop = listY + 30;
                list.top = rowsTop;
                g.setColor(1056792);
                g.fillRect(listX, listY + 20, 160, 250);
                ResourceManager.getInstance().getSprite(29, false).drawAt(g, 17, listX, listY);
                int row = 0;
                int count;
                // Draws rows while row < list.count, taking each item id from the table row the
                // list has selected.
                while (true)
                {
                    count = list.count;
                    if (row >= count)
                    {
                        break;
                    }
                    if (count > row)
                    {
                        CompositeSprite sprite;
                        int rowOffset;
                        int frame;
                        if (row == list.selected)
                        {
                            sprite = ResourceManager.getInstance().getSprite(29, false);
                            rowOffset = list.selected * 40;
                            frame = 13;
                        } else
                        {
                            sprite = ResourceManager.getInstance().getSprite(29, false);
                            rowOffset = row * 40;
                            frame = 14;
                        }
                        sprite.drawClipped(g, frame, listX, rowOffset + rowsTop + list.scrollOffset, listX, list.top, 160, 220);
                        int itemId = list.table[list.row][row];
                        int itemY = row * 40 + (rowsTop + 10);
                        HudPanels.drawStatIcon(g, itemId, listX + 30, itemY + list.scrollOffset, listX, list.top, 160, 220);
                        ResourceManager.getInstance().getFont(2).drawTextClipped(g, Platform.table.getName(list.table[list.row][row]),
                                listX + 60, itemY + list.scrollOffset, listX, list.top, 160, 220);
                    } else
                    {
                        ResourceManager.getInstance().getSprite(29, false).drawClipped(g, 15, listX,
                                row * 40 + rowsTop + list.scrollOffset, listX, list.top, 160, 220);
                    }
                    row++;
                }
                // Scroll limit for rows of 40 in a 220-pixel view; 9 offers give 360 − 220 = 140.
                list.scrollLimit = count * 40 - 220;
                GameLoop.drawViewport(g);
            }
        }
        // The portrait column's centre decides whose bag the own-bag list shows.
        ScrollList2 selectedRows = portraits;
        selectedRows.updateSelection();
        currentSquad = selectedRows.selected;
        if (lastSquad != currentSquad)
        {
            ItemMenu resetList = itemMenu;
            resetList.scrollOffset = 0;
            // Switching squad keeps an active selection but moves it to the first row.
            if (selectedItem >= 0)
            {
                selectedItem = 0;
                resetList.selectedIndex = selectedItem;
            }
        }
        int squadIndex = currentSquad;
        lastSquad = squadIndex;
        ItemMenu squadItems = itemMenu;
        // The own-bag list shows the slots array of the chosen squad, drawn at LIST_X +
        // panelShift.
        squadItems.items = squadItems.menuEntries.elementAt(squadIndex).slots;
        if (squadItems.items != null)
        {
            int bagCount = squadItems.menuEntries.elementAt(squadIndex).count;
        }
        itemMenu.draw(g, LIST_X + panelShift, LIST_Y);
        // The hover card is drawn in every state except 1, 2, 4, 5 and 16.
        if (selectedItem >= 0)
        {
            int hoverState = state;
            if (hoverState != 1 && hoverState != 5 && hoverState != 4 && hoverState != 2 && hoverState != 16)
            {
                drawHoveredItem(g);
            }
        }
        // State 11 previews the picked item from the other squad's bag next to the lists.
        if (selectedRow >= 0 && state == 11)
        {
            touch.loadItems(targetSquad);
            showItemPreview();
            if (touch.getItem(selectedRow) != null)
            {
                refreshScrollOffset();
                panels.drawFrame(g, LIST_X + panelShift, LIST_Y, 240, 250);
                Skill item = touch.getItem(selectedRow);
                panels.drawCharacterCard(g, item, item.skillId, detailX + panelShift, DETAIL_Y, this.overlay, displayMode == 6);
            }
        }
        // Runs in state 16 when a shop row is picked, and in state 18 regardless of the row.
        if (selectedRow >= 0 && state == 16 || state == 18)
        {
            int[][] groups = itemGroups;
            int group = category;
            // For a group with offers the description is first laid out in a 210 by 230 box; the
            // box is then resized to 210 by 170 below the card for drawing.
            if (groups[group] != null && groups[group].length > 0)
            {
                TextBox overlay = this.overlay;
                int boxX = detailX + panelShift + 10;
                int boxY = DETAIL_TOP + 40 + 10;
                overlay.x = boxX;
                overlay.y = boxY;
                overlay.width = 210;
                overlay.height = 230;
                overlay.viewWidth = 210;
                overlay.viewHeight = 230;
                overlay.setSize(210, 230);
                this.overlay.setText(Platform.table.getDescription(itemGroups[category][selectedRow]));
            }
            panels.drawFrame(g, LIST_X + panelShift, LIST_Y, 240, 250);
            TextBox overlay = this.overlay;
            int boxX = detailX + panelShift + 10;
            int boxY = DETAIL_TOP + 40 + 60;
            overlay.x = boxX;
            overlay.y = boxY;
            overlay.width = 210;
            overlay.height = 170;
            overlay.viewWidth = 210;
            overlay.viewHeight = 170;
            overlay.setSize(210, 170);
            panels.drawCharacterCard(g, null, itemGroups[category][selectedRow], detailX + panelShift, DETAIL_Y, this.overlay, false);
            // The buy hotspot sits 70 pixels left of the row and level with it: with offsets 0,
            // row 2 and scroll 0 its y is 40 × 2 + 70 = 150. Its left and top are what
            // hotspot.contains tests on release.
            buyButtonX = ROW_X + panelShift - 70;
            int top = rowTop;
            buyButtonY = rowHeight * selectedRow + top + scrollList.scrollOffset;
            // The hotspot is hidden while the second list is being dragged.
            if (!bagListDragged)
            {
                Hotspot spot = hotspot;
                int spotX = buyButtonX;
                int spotY = buyButtonY;
                spot.left = spotX;
                spot.top = spotY;
                ResourceManager.getInstance().getSprite(29, false).drawAt(g, 28, spotX, spotY);
                ResourceManager.getInstance().getFont(2).drawText(g, GameText.labelBuy, spotX + 20, spotY + 10);
            }
            GameLoop.drawViewport(g);
            prevButton.draw(g);
            nextButton.draw(g);
        }
        // Carry counter "count/bagCapacity" for the current squad, for example 5/8.
        ResourceManager.getInstance().getFont(2).drawText(g, GameText.labelCarry, IconPainter.offsetX + 320, IconPainter.offsetY + 290);
        ResourceManager.getInstance().getFont(0).drawText(g, members.elementAt(currentSquad).count + "/" + bagCapacity,
                IconPainter.offsetX + 360, IconPainter.offsetY + 290);
        if (state == 4)
        {
            g.setColor(-1);
            ResourceManager.getInstance().getSprite(29, false).drawAt(g, 34, HINT_X, HINT_Y);
            g.drawString(GameText.hintTapExchange, HINT_X + 20 + 3, HINT_Y + 30, 2);
        }
        // The confirm dialog adds Apply and Cancel; messages and link texts show the same panel
        // and text box without buttons.
        if (confirmVisible)
        {
            panelButton.drawIcon(g, IconPainter.offsetX + 110, IconPainter.offsetY + 90);
            panelButton.drawLabel(g, GameText.labelApply, 23, YES_X, YES_Y);
            panelButton.drawLabel(g, GameText.labelCancel, 21, NO_X, NO_Y);
            infoBox.drawWithChildren(g, 0, 0);
        }
        if (messageShown)
        {
            panelButton.drawIcon(g, IconPainter.offsetX + 110, IconPainter.offsetY + 90);
            infoBox.drawWithChildren(g, 0, 0);
        }
        if (dialogOpen)
        {
            panelButton.drawIcon(g, IconPainter.offsetX + 110, IconPainter.offsetY + 90);
            infoBox.drawWithChildren(g, 0, 0);
        }
        // Main-menu icon: entries 0 to 3 use frames 3, 2, 4 and 5; no selection uses frame 1.
        switch (menuIcon)
        {
            case 0:
                ResourceManager.getInstance().getAnimation(46).drawAt(g, 3, IconPainter.offsetX + 30, IconPainter.offsetY + 20);
                break;
            case 1:
                ResourceManager.getInstance().getAnimation(46).drawAt(g, 2, IconPainter.offsetX + 30, IconPainter.offsetY + 20);
                break;
            case 2:
                ResourceManager.getInstance().getAnimation(46).drawAt(g, 4, IconPainter.offsetX + 30, IconPainter.offsetY + 20);
                break;
            case 3:
                ResourceManager.getInstance().getAnimation(46).drawAt(g, 5, IconPainter.offsetX + 30, IconPainter.offsetY + 20);
                break;
            default:
                ResourceManager.getInstance().getAnimation(46).drawAt(g, 1, IconPainter.offsetX + 30, IconPainter.offsetY + 20);
                break;
        }
        messageBox.drawWithChildren(g, 0, 0);
        ResourceManager.getInstance().getSprite(29, false).drawAt(g, 6, backButtonX, backButtonY);
        ResourceManager.getInstance().getAnimation(46).drawAt(g, 17, backButtonX + 30, backButtonY + 20);
        GameLoop.drawViewport(g);
        prevButton.draw(g);
        nextButton.draw(g);
        // mark both centred portraits when the same squad is lined up on each side
        if (squadsAligned && topScroll.touchState == 0 && leftScroll.touchState == 0)
        {
            ScrollList2 alignedRows = portraits;
            int[] rowY = alignedRows.rowY;
            alignedRows.updateSelection();
            int centreY = rowY[alignedRows.selected];
            ScrollList2 rowMetrics = portraits;
            int rowsOrigin = rowMetrics.originY;
            // The centre slot is the third row position, originY + 2 × rowHeight; with
            // PORTRAIT_TOP at offsetY − 10 and 70-pixel rows that is offsetY + 130. Both columns
            // must rest exactly on it for the markers to show.
            if (centreY == rowMetrics.rowHeight * 2 + rowsOrigin)
            {
                ScrollList2 alignedUnits = unitList;
                int[] unitY = alignedUnits.rowY;
                alignedUnits.updateSelection();
                int unitCentreY = unitY[alignedUnits.selected];
                ScrollList2 unitMetrics = unitList;
                int unitsOrigin = unitMetrics.originY;
                if (unitCentreY == unitMetrics.rowHeight * 2 + unitsOrigin)
                {
                    Image unitMarker = ResourceManager.getInstance().getImage(169);
                    ScrollList2 markerUnits = unitList;
                    int markerUnitsX = markerUnits.x;
                    int markerUnitsOrigin = markerUnits.originY;
                    g.drawImage(unitMarker, markerUnitsX, markerUnits.rowHeight * 2 + markerUnitsOrigin, 0);
                    Image rowMarker = ResourceManager.getInstance().getImage(169);
                    ScrollList2 markerRows = portraits;
                    int markerRowsX = markerRows.x;
                    int markerRowsOrigin = markerRows.originY;
                    g.drawImage(rowMarker, markerRowsX, markerRows.rowHeight * 2 + markerRowsOrigin, 0);
                }
            }
        }
        GameLoop.drawViewport(g);
        // The scroll widgets are drawn last, above everything else.
        bottomScroll.drawWithChildren(g, 0, 0);
        rightScroll.drawWithChildren(g, 0, 0);
    }

    /**
     * Draws the menu column at x, y with rows of the given size, sliding it down into place the
     * first time. menuBottom is the last row's final y; 4 rows of 50 at y 60 give 3 × 50 + 60 =
     * 210.
     */
    public final void drawPanel(Graphics g, int x, int y, int width, int height)
    {
        menuBottom = (menuCount - 1) * height + y;
        // The first call starts a vertical fling from 0 to menuBottom; later calls follow it until
        // updateTransition reports the end.
        if (!introDone)
        {
            int bottom = menuBottom;
            momentum.startScroll(IconPainter.offsetX, IconPainter.offsetY, 0, bottom, transitionTime);
            introDone = true;
            animationEx = introDone;
        }
        if (animationEx)
        {
            animationEx = updateTransition();
        } else
        {
            animationEx = false;
        }
        // Every row gets the same start offset, −(menuCount − 1) × height, because count is
        // re-read from menuCount on each pass. Row i is drawn at its offset plus i × height, so
        // with 4 rows of 50 the column starts with its last row at y 0.
        rowOffsets = new int[menuCount];
        int row = 0;
        while (true)
        {
            int count = menuCount;
            if (row >= count)
            {
                break;
            }
            int[] offsets = rowOffsets;
            count--;
            offsets[row] = -(count * height);
            row++;
        }
        // During the slide each row moves down by animY, afterwards by menuBottom. Example: −150 +
        // 210 = 60, so row i ends at 60 + 50 × i, starting from the y passed in.
        for (int i = 0; i < menuCount; i++)
        {
            if (animationEx)
            {
                int shift = animY;
                if (shift != 0)
                {
                    rowShift = shift;
                } else
                {
                    rowShift = 0;
                }
                rowOffsets[i] += rowShift;
            } else
            {
                rowOffsets[i] += menuBottom;
            }
        }
        OptionMenu options = menu;
        int[] offsets = rowOffsets;
        for (int i = 0; i < options.labels.length; i++)
        {
            String label = options.labels[i];
            // options.left is the style given to menu.setup: 1 for the category menu, 0 for the
            // main menu.
            int style = options.left;
            if (style != 0)
            {
                if (style == 1)
                {
                    CompositeSprite sprite;
                    int frame;
                    int rowY;
                    if ((options.selectedIndex == i ? 1 : 0) != 0)
                    {
                        sprite = ResourceManager.getInstance().getSprite(29, false);
                        frame = 37;
                        rowY = offsets[i];
                    } else
                    {
                        sprite = ResourceManager.getInstance().getSprite(29, false);
                        frame = 36;
                        rowY = offsets[i];
                    }
                    int rowOffset = i * height;
                    sprite.drawAt(g, frame, x, rowY + rowOffset);
                    // Every category row but the last gets an icon from animation 31.
                    if (i < options.labels.length - 1)
                    {
                        ResourceManager.getInstance().getAnimationEx(31).drawAt(g, options.offsets[i], x + 5 + 5, offsets[i] + 10 + rowOffset);
                    }
                    ResourceManager.getInstance().getFont(2).drawTextAligned(g, label, x + 10, rowOffset + offsets[i], width, height, 2);
                }
            } else
            {
                int selectedFlag = options.selectedIndex == i ? 1 : 0;
                CompositeSprite sprite = ResourceManager.getInstance().getSprite(29, false);
                int rowOffset;
                int labelX;
                int rowY;
                if (selectedFlag != 0)
                {
                    int top = offsets[i];
                    rowOffset = i * height;
                    sprite.drawAt(g, 9, x, top + rowOffset);
                    // The label's x depends on the selection and on language index 2, and the
                    // label is drawn 25 pixels below the row top.
                    if (GameMain.langIndex == 2)
                    {
                        labelX = x + 60;
                        rowY = offsets[i];
                    } else
                    {
                        labelX = x + 70;
                        rowY = offsets[i];
                    }
                } else
                {
                    int top = offsets[i];
                    rowOffset = i * height;
                    sprite.drawAt(g, 8, x, top + rowOffset);
                    if (GameMain.langIndex == 2)
                    {
                        labelX = x + 40;
                        rowY = offsets[i];
                    } else
                    {
                        labelX = x + 50;
                        rowY = offsets[i];
                    }
                }
                options.drawOption(g, i, labelX, rowY + rowOffset + 25);
            }
        }
    }

    /**
     * Switches to newState and applies its setup: list positions, hint text, menu labels, link
     * button positions and dialog flags. States without a case only change state;
     * messageBox.update() runs at the end in every case so a new hint shows at once.
     */
    public final void setState(int newState)
    {
        state = newState;
        switch (newState)
        {
            case 1:
            {
                Widget bottom = bottomScroll;
                // bottomScroll is still null when the constructor calls setState(1).
                if (bottom != null)
                {
                    int listX = LIST_X;
                    int listY = LIST_Y;
                    bottom.x = listX;
                    bottom.y = listY;
                }
                showMessage(messageBox, GameText.hintPrepareItems, 160);
                messageBox.setText(GameText.hintPrepareItems);
                // Returning to the main menu clears the bag selection and every slide value, so
                // the lists and card go back to rest, and reselects the last menu choice.
                ItemMenu list = itemMenu;
                list.scrollOffset = 0;
                selectedItem = -1;
                hit = false;
                list.selectedIndex = selectedItem;
                menuCount = 4;
                String[] labelsA = this.labelsA;
                menu.setup(0, menuCount, labelsA);
                menu.select(menuChoice);
                shiftDelta = 0;
                lastShift = 0;
                panelShift = 0;
                slideOffset = 0;
                transitionStarted = false;
                confirmVisible = false;
                statusShown = false;
                transitionStarted = false;
                slideDistance = 0;
                break;
            }
            case 2:
            {
                Widget bottom = bottomScroll;
                // The sub-states move the own-bag scroll area half a list width right, to LIST_X +
                // 75.
                int bottomX = LIST_X + (listWidth >> 1);
                int listY = LIST_Y;
                bottom.x = bottomX;
                bottom.y = listY;
                itemMenu.selectedIndex = -1;
                selectedItem = -1;
                hit = false;
                showMessage(messageBox, GameText.hintPurchaseSelect, 160);
                messageBox.setText(GameText.hintPurchaseSelect);
                savedItem = 0;
                // The shop's category menu has seven entries.
                menuCount = 7;
                String[] labelsB = this.labelsB;
                menu.setup(1, menuCount, labelsB);
                break;
            }
            case 4:
            {
                Widget bottom = bottomScroll;
                int bottomX = LIST_X + (listWidth >> 1);
                int listY = LIST_Y;
                bottom.x = bottomX;
                bottom.y = listY;
                showMessage(messageBox, GameText.hintExchange, 160);
                messageBox.setText(GameText.hintExchange);
                selectedItem = -1;
                pendingIndex = -1;
                break;
            }
            case 5:
            {
                Widget bottom = bottomScroll;
                int bottomX = LIST_X + (listWidth >> 1);
                int listY = LIST_Y;
                bottom.x = bottomX;
                bottom.y = listY;
                showMessage(messageBox, GameText.hintStorage, 160);
                messageBox.setText(GameText.hintStorage);
                pendingIndex = -1;
                menuCount = 7;
                String[] labelsB = this.labelsB;
                menu.setup(1, menuCount, labelsB);
                break;
            }
            case 6:
            {
                Widget bottom = bottomScroll;
                int bottomX = LIST_X + (listWidth >> 1);
                int listY = LIST_Y;
                bottom.x = bottomX;
                bottom.y = listY;
                // The sell view puts the link buttons at (130, 90) and (170, 90) from the offset;
                // state 16 uses (370, 90) and (410, 90).
                HitBox prevButton = this.prevButton;
                prevButton.x = IconPainter.offsetX + 130;
                prevButton.y = IconPainter.offsetY + 90;
                HitBox next = nextButton;
                next.x = IconPainter.offsetX + 170;
                next.y = IconPainter.offsetY + 90;
                showMessage(messageBox, GameText.hintSellTap, 160);
                messageBox.setText(GameText.hintSellTap);
                // Lets the sell slide start afresh; the caller sets selectedItem to −1 right after
                // this.
                transitionStarted = false;
                itemMenu.selectedIndex = 0;
                break;
            }
            // States 7, 18 and 19 show the confirm dialog.
            case 7:
            case 18:
            case 19:
                confirmVisible = true;
                break;
            case 8:
                confirmVisible = false;
                statusShown = false;
                break;
            case 9:
            {
                Widget bottom = bottomScroll;
                int bottomX = LIST_X + (listWidth >> 1);
                int listY = LIST_Y;
                bottom.x = bottomX;
                bottom.y = listY;
                HitBox prevButton = this.prevButton;
                prevButton.x = IconPainter.offsetX + 130;
                prevButton.y = IconPainter.offsetY + 90;
                HitBox next = nextButton;
                next.x = IconPainter.offsetX + 170;
                next.y = IconPainter.offsetY + 90;
                confirmVisible = false;
                break;
            }
            case 13:
                messageShown = true;
                break;
            case 16:
            {
                HitBox prevButton = this.prevButton;
                prevButton.x = IconPainter.offsetX + 370;
                prevButton.y = IconPainter.offsetY + 90;
                HitBox next = nextButton;
                next.x = IconPainter.offsetX + 410;
                next.y = IconPainter.offsetY + 90;
                break;
            }
            case 17:
            {
                HitBox prevButton = this.prevButton;
                prevButton.x = IconPainter.offsetX + 130;
                prevButton.y = IconPainter.offsetY + 90;
                HitBox next = nextButton;
                next.x = IconPainter.offsetX + 170;
                next.y = IconPainter.offsetY + 90;
                break;
            }
            default:
                break;
        }
        messageBox.update();
    }

    /**
     * Update loop of this screen: each pass refreshes the hint box, scrolls and snaps the two
     * squad columns, routes drag deltas to the visible lists and ends with GameLoop.tick(60). It
     * only returns, with null, once exitRequested is set.
     */
    @Override
    public GameLoop nextState()
    {
        while (true)
        {
            messageBox.update();
            if (exitRequested)
            {
                return null;
            }
            // The portrait column moves only while the unit column did not move on the previous
            // pass, so the two columns never scroll together.
            if (!unitsMoved)
            {
                int rowsState = state;
                // Skipped in the confirm states 7 and 19 and in state 8.
                if (rowsState != 7 && rowsState != 19 && rowsState != 8)
                {
                    int released = this.topScroll.touchState == 0 ? 1 : 0;
                    int delta = this.topScroll.getScrollDelta();
                    ScrollList2 rows = portraits;
                    int count = rows.rowCount;
                    int[] rowY = rows.rowY;
                    int firstY = rowY[0] + delta;
                    int originY = rows.originY;
                    int height = rows.rowHeight;
                    int centre;
                    int current;
                    // Clamp: if the first row would pass below the centre slot, delta is cut so
                    // row 0 lands exactly on it, and the last row may not rise above it. With
                    // origin 0 and rows of 70 the centre is 140, so row 0 at 120 dragged by +40
                    // moves only +20. Without a clamp, a released finger and at most 5 pixels of
                    // motion settle the column.
                    if (firstY > height * 2 + originY)
                    {
                        centre = height * 2 + originY;
                        current = rowY[0];
                        delta = centre - current;
                    } else
                    {
                        int last = count - 1;
                        if (rowY[last] + delta < height * 2 + originY)
                        {
                            centre = height * 2 + originY;
                            current = rowY[last];
                            delta = centre - current;
                        } else if (released != 0 && Math.abs(delta) <= 5)
                        {
                            // settle the centred portrait
                            ScrollList2 selectedRows = portraits;
                            selectedRows.updateSelection();
                            int chosen = selectedRows.selected;
                            ScrollList2 units = unitList;
                            units.updateSelection();
                            // The squads count as aligned when both columns have the same squad
                            // centred.
                            if (chosen == units.selected)
                            {
                                squadsAligned = true;
                            } else
                            {
                                squadsAligned = false;
                            }
                            ScrollList2 chosenRows = portraits;
                            int[] chosenY = chosenRows.rowY;
                            int chosenTop = chosenY[chosen];
                            int chosenOrigin = chosenRows.originY;
                            int chosenHeight = chosenRows.rowHeight;
                            // The chosen row creeps 5 pixels per pass toward the centre and snaps
                            // exactly once within 5. Example with centre 140: 152 moves to 147,
                            // then 142, then 140.
                            if (chosenTop > chosenHeight * 2 + chosenOrigin)
                            {
                                delta = -5;
                            } else if (chosenY[chosen] < chosenHeight * 2 + chosenOrigin)
                            {
                                delta = 5;
                            }
                            ScrollList2 snapRows = portraits;
                            int snapOrigin = snapRows.originY;
                            if (Math.abs(snapRows.rowHeight * 2 + snapOrigin - snapRows.rowY[chosen]) <= 5)
                            {
                                ScrollList2 finalRows = portraits;
                                int finalOrigin = finalRows.originY;
                                centre = finalRows.rowHeight * 2 + finalOrigin;
                                current = finalRows.rowY[chosen];
                                delta = centre - current;
                            }
                        }
                    }
                    // The final delta is applied to every row, so the column moves as one block.
                    for (int i = 0; i < count; i++)
                    {
                        portraits.rowY[i] += delta;
                    }
                    portraits.updateSelection();
                    // portraitsMoved reports any movement on this pass and holds the unit column
                    // still until the portraits stop.
                    if (delta != 0)
                    {
                        portraitsMoved = true;
                    } else
                    {
                        portraitsMoved = false;
                    }
                    Widget topScroll = this.topScroll;
                    if (topScroll != null)
                    {
                        topScroll.update();
                    }
                    Widget right = rightScroll;
                    if (right != null)
                    {
                        right.update();
                    }
                }
            }
            if (!portraitsMoved)
            {
                int unitsState = state;
                // The unit column only scrolls in state 4; it mirrors the portrait logic with the
                // clamp checks in the other order.
                if (unitsState == 4 && unitsState != 7 && unitsState != 8)
                {
                    int released = this.leftScroll.touchState == 0 ? 1 : 0;
                    int delta = this.leftScroll.getScrollDelta();
                    ScrollList2 units = unitList;
                    int count = units.rowCount;
                    int[] rowY = units.rowY;
                    int firstY = rowY[0] + delta;
                    int originY = units.originY;
                    int height = units.rowHeight;
                    int centre;
                    int current;
                    if (firstY > height * 2 + originY)
                    {
                        centre = height * 2 + originY;
                        current = rowY[0];
                        delta = centre - current;
                    } else
                    {
                        int last = count - 1;
                        if (rowY[last] + delta >= height * 2 + originY)
                        {
                            if (released != 0 && Math.abs(delta) <= 5)
                            {
                                // settle the centred portrait
                                ScrollList2 selectedUnits = unitList;
                                selectedUnits.updateSelection();
                                int chosen = selectedUnits.selected;
                                ScrollList2 rows = portraits;
                                rows.updateSelection();
                                if (chosen == rows.selected)
                                {
                                    squadsAligned = true;
                                } else
                                {
                                    squadsAligned = false;
                                }
                                ScrollList2 chosenUnits = unitList;
                                int[] chosenY = chosenUnits.rowY;
                                int chosenTop = chosenY[chosen];
                                int chosenOrigin = chosenUnits.originY;
                                int chosenHeight = chosenUnits.rowHeight;
                                if (chosenTop > chosenHeight * 2 + chosenOrigin)
                                {
                                    delta = -5;
                                } else if (chosenY[chosen] < chosenHeight * 2 + chosenOrigin)
                                {
                                    delta = 5;
                                }
                                ScrollList2 snapUnits = unitList;
                                int snapOrigin = snapUnits.originY;
                                if (Math.abs(snapUnits.rowHeight * 2 + snapOrigin - snapUnits.rowY[chosen]) <= 5)
                                {
                                    ScrollList2 finalUnits = unitList;
                                    int finalOrigin = finalUnits.originY;
                                    delta = finalUnits.rowHeight * 2 + finalOrigin - finalUnits.rowY[chosen];
                                }
                            }
                        } else
                        {
                            centre = height * 2 + originY;
                            current = rowY[last];
                            delta = centre - current;
                        }
                    }
                    for (int i = 0; i < count; i++)
                    {
                        unitList.rowY[i] += delta;
                    }
                    unitList.updateSelection();
                    if (delta != 0)
                    {
                        unitsMoved = true;
                    } else
                    {
                        unitsMoved = false;
                    }
                    Widget leftScroll = this.leftScroll;
                    if (leftScroll != null)
                    {
                        leftScroll.update();
                    }
                    Widget right = rightScroll;
                    if (right != null)
                    {
                        right.update();
                    }
                }
            }
            // Alignment only applies in the exchange state.
            if (state != 4)
            {
                squadsAligned = false;
            }
            Widget bottom = bottomScroll;
            if (bottom != null)
            {
                bottom.update();
            }
            // The own bag scrolls against bottomScroll's delta, so content follows the finger.
            int itemDelta = bottomScroll.getScrollDelta();
            itemMenu.drag((float) -itemDelta);
            int listDelta = rightScroll.getScrollDelta();
            // The right-hand scroll delta goes to the one list that is visible: the shop list in
            // states 2 and 16, the other squad's bag in state 4 and storage in state 5. In any other
            // state it is dropped.
            int listState = state;
            if (listState != 2 && listState != 16)
            {
                if (listState != 4)
                {
                    if (listState == 5)
                    {
                        storageList.scrollBy((float) listDelta);
                    }
                } else
                {
                    touch.scrollBy((float) listDelta);
                }
            } else
            {
                scrollList.scrollBy((float) listDelta);
            }
            GameLoop.tick(60L);
        }
    }

    /**
     * Draws the card of the selected own-bag item with its description and the per-state buttons:
     * Sell plus Use or Repair in state 9, the sell hotspot beside the row in state 6. Returns at
     * once with no selection or an empty slot.
     */
    public void drawHoveredItem(Graphics g)
    {
        int index = selectedItem;
        if (index == -1)
        {
            return;
        }
        Skill item = itemMenu.items[index];
        if (item != null)
        {
            refreshScrollOffset();
            TextBox overlay = this.overlay;
            // The card moves with slideOffset, twice as fast as the lists.
            int boxX = detailX - slideOffset + 10;
            int boxY = DETAIL_TOP + 40 + 60;
            overlay.x = boxX;
            overlay.y = boxY;
            overlay.width = 210;
            overlay.height = 170;
            overlay.viewWidth = 210;
            overlay.viewHeight = 170;
            overlay.setSize(210, 170);
            this.overlay.setText(Platform.table.getDescription(item.skillId));
            panels.drawFrame(g, LIST_X - slideOffset, LIST_Y, 240, 250);
            panels.drawCharacterCard(g, item, item.skillId, detailX - slideOffset, DETAIL_Y, this.overlay, displayMode == 6);
            int shownState = state;
            if (shownState != 6)
            {
                if (shownState == 9)
                {
                    // Sell is drawn in every case; a second button only for kinds below 17 other
                    // than 7, labelled Use for kinds 8 to 16 and Repair for kinds 1 to 6.
                    panelButton.drawLabel(g, GameText.labelSell, 21, BUTTON1_X - slideOffset, BUTTONS_Y);
                    Squad squad = members.elementAt(currentSquad);
                    if (Platform.table.kindOf(squad.getSlot(selectedItem).skillId) != 7
                            && Platform.table.kindOf(squad.getSlot(selectedItem).skillId) < 17)
                    {
                        String label;
                        if (Platform.table.kindOf(squad.getSlot(selectedItem).skillId) >= 8
                                && Platform.table.kindOf(squad.getSlot(selectedItem).skillId) <= 16)
                        {
                            label = GameText.labelUse;
                            hintText = label;
                        } else if (Platform.table.kindOf(squad.getSlot(selectedItem).skillId) >= 1
                                && Platform.table.kindOf(squad.getSlot(selectedItem).skillId) <= 6)
                        {
                            label = GameText.labelRepair;
                            hintText = label;
                        }
                        panelButton.drawLabel(g, hintText, 23, BUTTON2_X - slideOffset, BUTTONS_Y);
                    }
                }
            } else
            {
                // The hotspot sits 40 pixels left of the selected row and level with it after
                // scrolling.
                useButtonX = ROW_X + panelShift - 40;
                int top = rowTop;
                useButtonY = rowHeight * selectedItem + top + itemMenu.scrollOffset;
                if (!itemListDragged && showUseButton && !bagListDragged)
                {
                    int buttonY = useButtonY;
                    int visibleTop = VISIBLE_TOP;
                    // Shown only while its y is within VISIBLE_TOP − 15 to VISIBLE_TOP + 200, with
                    // offsets 0 that is 55 to 270. Example: row 5 has y 5 × 40 + 70 = 270 at
                    // scroll 0 and is shown; at scroll −40 it is at 230.
                    if (buttonY >= visibleTop - 15)
                    {
                        visibleTop += 200;
                        if (buttonY <= visibleTop)
                        {
                            Hotspot spot = hotspot;
                            int buttonX = useButtonX;
                            spot.left = buttonX;
                            spot.top = buttonY;
                            ResourceManager.getInstance().getSprite(29, false).drawAt(g, 29, buttonX, buttonY);
                            FontRenderer font = ResourceManager.getInstance().getFont(2);
                            String label = GameText.labelSell;
                            buttonY += 10;
                            font.drawText(g, label, buttonX + 10, buttonY);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles a drag: records the point, marks the gesture as a drag once a list has moved more
     * than 2 pixels, and forwards the move to the trackers allowed in the current state.
     */
    @Override
    public void onPointerMove(int x, int y)
    {
        touchX = x;
        touchY = y;
        int listDelta = rightScroll.getScrollDelta();
        int itemDelta = bottomScroll.getScrollDelta();
        // Either list moving more than 2 pixels turns the gesture into a drag, so the release will
        // not select anything.
        if (rightScroll != null && Math.abs(listDelta) > 2)
        {
            dragged = true;
        }
        if (bottomScroll != null && Math.abs(itemDelta) > 2)
        {
            dragged = true;
        }
        touchedSquad = -1;
        int dragState = state;
        // In the list states, a drag within dragAreaWidth of the second list's left edge scrolls
        // that list unless the own bag is being dragged or the squads are aligned; outside that
        // band bagListDragged is cleared.
        if (dragState == 4 || dragState == 11 || dragState == 2 || dragState == 16 || dragState == 6 || dragState == 5)
        {
            int pointerX = touchX;
            int rowX = ROW_X;
            int shift = this.panelShift;
            boolean moved;
            if (pointerX > rowX - shift && pointerX < rowX - shift + dragAreaWidth)
            {
                if (!itemListDragged && !squadsAligned)
                {
                    rightScroll.onTouchMove(x, y);
                    moved = touch.scrollBy((float) listDelta);
                    bagListDragged = moved;
                }
            } else
            {
                moved = false;
                bagListDragged = moved;
            }
        }
        // Storage, and outside states 18, 19 and 8 the shop list, scroll by the same right-hand
        // delta whatever the state.
        ItemMenu2 storage = storageList;
        float delta = listDelta;
        storage.scrollBy(delta);
        int shopState = state;
        if (shopState != 18 && shopState != 19 && shopState != 8)
        {
            scrollList.scrollBy(delta);
        }
        int rowsState = state;
        if (rowsState != 7 && rowsState != 19 && rowsState != 8)
        {
            topScroll.onTouchMove(x, y);
        }
        int unitsState = state;
        if (unitsState == 4 && unitsState != 7 && unitsState != 8)
        {
            leftScroll.onTouchMove(x, y);
        }
        // The own bag takes the drag only when the second list does not and the portrait column is
        // not busy; the result becomes itemListDragged.
        if (!bagListDragged && !portraits.busy)
        {
            bottomScroll.onTouchMove(x, y);
            itemListDragged = itemMenu.drag((float) -itemDelta);
        }
    }

    /**
     * Press handler: records the point and starts tracking on the column trackers allowed in this
     * state and on all list trackers; nothing is selected until release.
     */
    @Override
    public void queueTap(int x, int y)
    {
        touchX = x;
        touchY = y;
        int rowsState = state;
        if (rowsState != 7 && rowsState != 19 && rowsState != 8)
        {
            topScroll.onTouchDown(x, y);
        }
        int unitsState = state;
        if (unitsState == 4 && unitsState != 7 && unitsState != 8)
        {
            leftScroll.onTouchDown(x, y);
        }
        // A press only starts tracking. The zero-distance drag calls stop any list still moving
        // from an earlier fling.
        itemMenu.touchDown(x, y);
        bottomScroll.onTouchDown(x, y);
        storageList.scrollBy(0.0F);
        scrollList.scrollBy(0.0F);
        touch.scrollBy(0.0F);
        rightScroll.onTouchDown(x, y);
    }

    /**
     * Clears the four drag flags; the release handler calls it before acting so each gesture
     * starts fresh.
     */
    public void resetDragFlags()
    {
        itemListDragged = false;
        bagListDragged = false;
        portraitsMoved = false;
        unitsMoved = false;
    }

    /**
     * The pick that a tap compares with: previous when it was made in the tapped list, else none
     * (-1). otherList tells the tapped list: the second one (the other squad's bag, or storage) or
     * the own bag. The pending pick then belongs to the tapped list.
     */
    private int previousIn(boolean otherList, int previous)
    {
        // Example: a first tap on own-bag row 3 sets pendingIndex 3 with the flag false; a
        // following tap on row 3 of the second list gets −1 back, so it counts as a first tap
        // there rather than a move.
        if (pendingFromOtherList != otherList)
        {
            previous = -1;
        }
        pendingFromOtherList = otherList;
        return previous;
    }

    /**
     * Release handler that performs the tap. An open link box or a message only closes. Otherwise,
     * once no slide runs, the point is checked against the back button, the portrait column and
     * then the current state's areas. The labelled blocks are shared exits: rememberPick stores a
     * first tap, slideIn sets the slide distance, snapUnits snaps the unit column, refreshBag
     * resorts the second list, toShopState and toSwapState enter states 2 and 4, and changeState
     * enters targetState.
     */
    @Override
    public void onPointerCancel(int x, int y)
    {
        if (!dialogOpen)
        {
            if (messageShown)
            {
                messageShown = false;
                return;
            }
            // The list trackers are released first, even when the tap itself is then ignored.
            bottomScroll.onTouchUp(x, y);
            rightScroll.onTouchUp(x, y);
            // Taps are ignored while the menu intro or the exchange slide is running.
            if (!animationEx && !sliding)
            {
                resetDragFlags();
                int backX = backButtonX;
                int backY = backButtonY;
                handled:
                {
                    int targetState;
                    changeState:
                    {
                        toSwapState:
                        {
                            toShopState:
                            {
                                if (!IconPainter.intersects(x, y, backX, backY, backX + backButtonWidth, backY + backButtonHeight))
                                {
                                    // Portrait column strip: the rightmost 70 pixels, from 50
                                    // below the top down to PORTRAIT_BOTTOM.
                                    boolean onPortraits = IconPainter.intersects(x, y, IconPainter.offsetX + 480 - 70,
                                            IconPainter.offsetY + 50, IconPainter.offsetX + 480, PORTRAIT_BOTTOM);
                                    if (onPortraits)
                                    {
                                        // Ignored while a message or confirm dialog shows, in
                                        // state 16 with a shop row picked, and in state 18.
                                        if (messageShown || confirmVisible || selectedRow >= 0 && state == 16 || state == 18)
                                        {
                                            break handled;
                                        }
                                        // After the column was dragged, the touched squad is
                                        // snapped into place and the own-bag selection cleared; in
                                        // the exchange states this is skipped when it is the squad
                                        // already centred in the unit column.
                                        if (portraitsMoved)
                                        {
                                            touchedSquad = portraits.pickSquad();
                                            int movedState = state;
                                            if (movedState != 4 && movedState != 10 && movedState != 11
                                                    || touchedSquad != unitList.getSelected())
                                            {
                                                ScrollList2 rows = portraits;
                                                rows.snap();
                                                rows.setAligned(true);
                                                itemMenu.setSelectedIndex(-1);
                                            }
                                            portraitsMoved = false;
                                        }
                                        // Every accepted column tap resorts the own bag and
                                        // re-enables the sell hotspot.
                                        itemMenu.sortItems();
                                        showUseButton = true;
                                        break handled;
                                    }
                                    refreshBag:
                                    {
                                        snapUnits:
                                        {
                                            slideIn:
                                            {
                                                int picked;
                                                rememberPick:
                                                {
                                                    int link;
                                                    switch (state)
                                                    {
                                                        case 1:
                                                        {
                                                            // State 1, main menu: taps inside its 150-pixel
                                                            // column are menu taps.
                                                            int menuX = MAIN_MENU_X;
                                                            if (x > menuX && x < menuX + 150)
                                                            {
                                                                // The touch bounds follow the slid menu: with
                                                                // offsets 0 and 4 rows of 50, menuBottom is 210 and
                                                                // the bounds start at 60 + 210 − 200 = 70.
                                                                menu.setBounds(menuX, MAIN_MENU_Y + menuBottom - 200, 150, 50);
                                                                if (menu.touch(x, y))
                                                                {
                                                                    Geometry.playSound(12, 1);
                                                                    menuIcon = menu.getSelected();
                                                                    int previousChoice = menuChoice;
                                                                    int touchedChoice = menuIcon;
                                                                    // A first tap on an entry only selects it and shows
                                                                    // its hint; a second tap on the same entry opens it.
                                                                    if (previousChoice != touchedChoice)
                                                                    {
                                                                        menuChoice = touchedChoice;
                                                                        int choice = menuChoice;
                                                                        if (choice == 0)
                                                                        {
                                                                            messageBox.setText(GameText.hintExchange);
                                                                        } else if (choice == 1)
                                                                        {
                                                                            messageBox.setText(GameText.hintStorage);
                                                                        } else if (choice == 2)
                                                                        {
                                                                            messageBox.setText(GameText.hintPurchaseSelect);
                                                                        } else if (choice == 3)
                                                                        {
                                                                            messageBox.setText(GameText.hintSellSelect);
                                                                        }
                                                                    } else
                                                                    {
                                                                        // second tap on the same entry opens it
                                                                        itemMenu.setScrollOffset(0);
                                                                        // Opening an entry scrolls every list back to the
                                                                        // top and clears the own-bag selection.
                                                                        touch.setOffset(0);
                                                                        scrollList.setScrollOffset(0);
                                                                        storageList.setScrollY(0);
                                                                        selectedItem = -1;
                                                                        itemMenu.setSelectedIndex(selectedItem);
                                                                        // Shop: enter state 2 on category 0 and sort the
                                                                        // battle rewards into itemGroups.
                                                                        if (menuChoice == 2)
                                                                        {
                                                                            setState(2);
                                                                            category = 0;
                                                                            menu.select(category);
                                                                            System.out.println("\u8cb7\u6771\u897f");
                                                                            // Two passes over the rewards: first count per
                                                                            // group, then fill. Kinds 1 to 6 use groups 0 to 5
                                                                            // and all others group 6. Example: kinds 2, 2 and 9
                                                                            // give sizes 0, 2, 0, 0, 0, 0, 1. With no rewards
                                                                            // every group becomes an empty array.
                                                                            int[] groupSizes = new int[7];
                                                                            int[] shopItems = StageLoader.getInstance().battleState.getRewards();
                                                                            int shopCount;
                                                                            if (shopItems == null)
                                                                            {
                                                                                shopCount = 0;
                                                                            } else
                                                                            {
                                                                                shopCount = shopItems.length;
                                                                            }
                                                                            for (int i = 0; i < shopCount; i++)
                                                                            {
                                                                                System.out.print(Platform.table.getName(shopItems[i]));
                                                                                PrintStream out;
                                                                                String note;
                                                                                if (Platform.table.kindOf(shopItems[i]) <= 6)
                                                                                {
                                                                                    groupSizes[Platform.table.kindOf(shopItems[i]) - 1]++;
                                                                                    out = System.out;
                                                                                    note = "\u653e\u4e00\u822c";
                                                                                } else
                                                                                {
                                                                                    groupSizes[6]++;
                                                                                    out = System.out;
                                                                                    note = "\u653e\u96dc\u7269";
                                                                                }
                                                                                out.println(note);
                                                                            }
                                                                            for (int i = 0; i < groupSizes.length; i++)
                                                                            {
                                                                                itemGroups[i] = new int[groupSizes[i]];
                                                                            }
                                                                            // filled holds the next free index of each group, so
                                                                            // offers keep their reward order.
                                                                            int[] filled = new int[7];
                                                                            for (int i = 0; i < shopCount; i++)
                                                                            {
                                                                                if (Platform.table.kindOf(shopItems[i]) <= 6)
                                                                                {
                                                                                    itemGroups[Platform.table.kindOf(shopItems[i]) - 1][filled[Platform.table
                                                                                            .kindOf(shopItems[i]) - 1]] = shopItems[i];
                                                                                    filled[Platform.table.kindOf(shopItems[i]) - 1]++;
                                                                                } else
                                                                                {
                                                                                    itemGroups[6][filled[6]] = shopItems[i];
                                                                                    filled[6]++;
                                                                                }
                                                                            }
                                                                            // The shop list starts on group 0; the panel slide
                                                                            // by 240 − LIST_X starts from onPaint once
                                                                            // transitionStarted is false.
                                                                            scrollList.setGroup(category, itemGroups);
                                                                            slideDistance = 240 - LIST_X;
                                                                            transitionStarted = false;
                                                                        }
                                                                        // Exchange: slide the panel by (offsetX + 80,
                                                                        // offsetY) and let onPaint continue while sliding is
                                                                        // true.
                                                                        if (menuChoice == 0)
                                                                        {
                                                                            System.out.println("[STATE_CHOOSE_CHANGE_GAMECHAR]~~~~~~~~~~~~~~~~~~~");
                                                                            setState(4);
                                                                            transitionStarted = false;
                                                                            slideDistance = 0;
                                                                            startFling(IconPainter.offsetX + 70 + 10, IconPainter.offsetY);
                                                                            slideRequested = true;
                                                                            sliding = slideRequested;
                                                                        }
                                                                        // Selling: selectedItem is cleared after setState(6)
                                                                        // chose row 0 in the list, and the panel slides by
                                                                        // 240 − LIST_X + offsetX, 80 when offsetX is 0.
                                                                        if (menuChoice == 3)
                                                                        {
                                                                            setState(6);
                                                                            selectedItem = -1;
                                                                            slideDistance = 240 - LIST_X + IconPainter.offsetX;
                                                                            beginFling(0, 0, slideDistance, 0);
                                                                            showUseButton = true;
                                                                        }
                                                                        // Storage: sort the queue, open category 0 and load
                                                                        // queue group 1 into storageList.
                                                                        if (menuChoice == 1)
                                                                        {
                                                                            setState(5);
                                                                            queue.sortByPriority();
                                                                            category = 0;
                                                                            menu.select(category);
                                                                            storedItems = queue.getItems(category + 1);
                                                                            storageList.setItems(storedItems);
                                                                            slideDistance = 240 - LIST_X + IconPainter.offsetX;
                                                                            beginFling(0, 0, slideDistance, 0);
                                                                        }
                                                                    }
                                                                }
                                                                break handled;
                                                            }
                                                            // Outside the menu column a release after a drag
                                                            // does nothing. Otherwise the menu selection is
                                                            // cleared; a tap on a bag item opens state 9 with
                                                            // the card sliding in, and a tap elsewhere re-enters
                                                            // state 1, resetting the slides.
                                                            if (dragged)
                                                            {
                                                                break handled;
                                                            }
                                                            menuIcon = -1;
                                                            menuChoice = -1;
                                                            menu.clearSelection();
                                                            hit = itemMenu.selectAt(x, y);
                                                            if (hit)
                                                            {
                                                                Geometry.playSound(12, 1);
                                                                selectedItem = itemMenu.getSelectIndex();
                                                                slideDistance = 240 - LIST_X;
                                                                beginFling(IconPainter.offsetX, IconPainter.offsetY, slideDistance, 0);
                                                                setState(9);
                                                                break handled;
                                                            }
                                                            setState(1);
                                                            transitionStarted = false;
                                                            slideDistance = 0;
                                                            break handled;
                                                        }
                                                        case 2:
                                                        {
                                                            // State 2, shop categories. With offsetY 0,
                                                            // SUB_MENU_Y is 40 and seven rows of 40 give
                                                            // menuBottom 280, so the bounds start at 40 + 280 −
                                                            // 280 = 40, the menu's own top.
                                                            int subX = SUB_MENU_X;
                                                            if (x > subX && x < subX + 80)
                                                            {
                                                                menu.setBounds(subX, SUB_MENU_Y + menuBottom - 280, 80, 40);
                                                                if (menu.touch(x, y))
                                                                {
                                                                    Geometry.playSound(12, 1);
                                                                    // A new category reloads the shop list from
                                                                    // itemGroups and keeps the row under the finger as
                                                                    // selectedRow.
                                                                    category = menu.getSelected();
                                                                    scrollList.setGroup(category, itemGroups);
                                                                    scrollList.select(x, y);
                                                                    selectedRow = scrollList.getSelected();
                                                                }
                                                                break handled;
                                                            }
                                                            // A tap on the own bag, shifted right, opens state
                                                            // 17 with that item's card.
                                                            int itemsLeft = LIST_X + panelShift;
                                                            if (x > itemsLeft && x < itemsLeft + listWidth)
                                                            {
                                                                if (dragged)
                                                                {
                                                                    break handled;
                                                                }
                                                                Geometry.playSound(12, 1);
                                                                hit = itemMenu.selectAt(x, y);
                                                                selectedItem = itemMenu.getSelectIndex();
                                                                if (hit)
                                                                {
                                                                    slideDistance = 240 - LIST_X;
                                                                    setState(17);
                                                                }
                                                                break handled;
                                                            }
                                                            // A tap on the shop list, shifted left, picks an
                                                            // offer and moves to state 16 with the buy hint.
                                                            int shopLeft = LIST_X - panelShift;
                                                            if (x > shopLeft && x < shopLeft + listWidth && !dragged)
                                                            {
                                                                Geometry.playSound(12, 1);
                                                                hit = scrollList.select(x, y);
                                                                selectedRow = scrollList.getSelected();
                                                                if (hit)
                                                                {
                                                                    showMessage(this.messageBox, GameText.hintPurchaseTap, 160);
                                                                    this.messageBox.setText(GameText.hintPurchaseTap);
                                                                    setState(16);
                                                                }
                                                            }
                                                            break handled;
                                                        }
                                                        case 4:
                                                        {
                                                            // State 4, exchange between the centred squad and
                                                            // the unit column's squad; taps do nothing while
                                                            // both columns show the same squad.
                                                            if (squadsAligned)
                                                            {
                                                                break handled;
                                                            }
                                                            int columnX = unitColumnX;
                                                            // A tap on the unit column forgets any pick and,
                                                            // when a squad other than the current one is
                                                            // touched, snaps the column to it and resorts its
                                                            // bag.
                                                            if (IconPainter.intersects(x, y, columnX, PORTRAIT_TOP, columnX + 70, PORTRAIT_BOTTOM))
                                                            {
                                                                pendingIndex = -1;
                                                                portraitsMoved = false;
                                                                if (unitList.select(x, y))
                                                                {
                                                                    touchedSquad = unitList.pickSquad();
                                                                    if (touchedSquad != currentSquad)
                                                                    {
                                                                        ScrollList2 units = unitList;
                                                                        units.snap();
                                                                        units.setAligned(true);
                                                                        touch.sortItems();
                                                                    }
                                                                }
                                                                break handled;
                                                            }
                                                            int itemsLeft = LIST_X + panelShift;
                                                            Skill moving;
                                                            Vector<Squad> squads;
                                                            int receiver;
                                                            if (x > itemsLeft && x < itemsLeft + listWidth)
                                                            {
                                                                if (dragged)
                                                                {
                                                                    break handled;
                                                                }
                                                                hit = itemMenu.selectAt(x, y);
                                                                if (hit)
                                                                {
                                                                    selectedItem = itemMenu.getSelectIndex();
                                                                    PrintStream out = System.out;
                                                                    Geometry.printOutOfBounds(Geometry.newBuilder("...................................")
                                                                            .append(selectedItem).append("/"), pendingIndex, out);
                                                                    // A first tap remembers the row; a second tap on the
                                                                    // same own-bag row moves the item to the other
                                                                    // squad. Example: tapping row 2 twice removes slot 2
                                                                    // here, shifting later slots up, and adds the item
                                                                    // to the other bag.
                                                                    int previous = pendingIndex;
                                                                    picked = selectedItem;
                                                                    previous = previousIn(false, previous);
                                                                    if (previous != picked)
                                                                    {
                                                                        break rememberPick;
                                                                    }
                                                                    // The move needs fewer than 8 items in the receiving
                                                                    // bag; otherwise the pick stays as it is.
                                                                    if (members.elementAt(targetSquad).count >= 8)
                                                                    {
                                                                        break handled;
                                                                    }
                                                                    // second tap on the same item moves it to the other squad
                                                                    moving = members.elementAt(currentSquad).getItems()[pendingIndex];
                                                                    // The item is fetched before removal, so the object
                                                                    // added to the other squad is the one taken out.
                                                                    members.elementAt(currentSquad).removeSlotAndShift(pendingIndex);
                                                                    squads = members;
                                                                    receiver = targetSquad;
                                                                    squads.elementAt(receiver).addSlot(moving);
                                                                    pendingIndex = -1;
                                                                    break handled;
                                                                }
                                                            } else
                                                            {
                                                                int bagLeft = LIST_X - panelShift;
                                                                // Outside both lists only taps left of the unit
                                                                // column's right edge count, handled as unit column
                                                                // taps.
                                                                if (x <= bagLeft || x >= bagLeft + listWidth)
                                                                {
                                                                    if (x < unitColumnX + 70)
                                                                    {
                                                                        pendingIndex = -1;
                                                                        portraitsMoved = false;
                                                                        if (unitList.select(x, y))
                                                                        {
                                                                            touchedSquad = unitList.pickSquad();
                                                                            if (touchedSquad != currentSquad)
                                                                            {
                                                                                break snapUnits;
                                                                            }
                                                                        }
                                                                        break refreshBag;
                                                                    }
                                                                } else
                                                                {
                                                                    if (dragged)
                                                                    {
                                                                        break handled;
                                                                    }
                                                                    hit = touch.handleTouch(x, y);
                                                                    if (hit)
                                                                    {
                                                                        selectedRow = touch.selectedIndex();
                                                                        // The same two-tap rule in the other direction: the
                                                                        // item moves from the other squad to the current one
                                                                        // if the current bag holds fewer than 8.
                                                                        int previous = pendingIndex;
                                                                        picked = selectedRow;
                                                                        previous = previousIn(true, previous);
                                                                        if (previous != picked)
                                                                        {
                                                                            break rememberPick;
                                                                        }
                                                                        if (members.elementAt(currentSquad).count >= 8)
                                                                        {
                                                                            break handled;
                                                                        }
                                                                        // second tap on the same item moves it to the current squad
                                                                        moving = members.elementAt(targetSquad).getItems()[pendingIndex];
                                                                        members.elementAt(targetSquad).removeSlotAndShift(pendingIndex);
                                                                        squads = members;
                                                                        receiver = currentSquad;
                                                                        squads.elementAt(receiver).addSlot(moving);
                                                                        pendingIndex = -1;
                                                                        break handled;
                                                                    }
                                                                }
                                                            }
                                                            // Any tap that neither remembered nor moved a pick
                                                            // clears it.
                                                            pendingIndex = -1;
                                                            break handled;
                                                        }
                                                        case 5:
                                                        {
                                                            // State 5, storage: the category menu reloads
                                                            // storageList with queue group category + 1.
                                                            int subX = SUB_MENU_X;
                                                            if (x > subX && x < subX + 80)
                                                            {
                                                                menu.setBounds(subX, SUB_MENU_Y + menuBottom - 280, 80, 40);
                                                                if (menu.touch(x, y))
                                                                {
                                                                    Geometry.playSound(12, 1);
                                                                    category = menu.getSelected();
                                                                    storedItems = queue.getItems(category + 1);
                                                                    storageList.setItems(queue.getItems(category + 1));
                                                                }
                                                                break handled;
                                                            }
                                                            int itemsLeft = LIST_X + panelShift;
                                                            if (x > itemsLeft && x < itemsLeft + listWidth)
                                                            {
                                                                if (dragged)
                                                                {
                                                                    break handled;
                                                                }
                                                                hit = itemMenu.selectAt(x, y);
                                                                selectedItem = itemMenu.getSelectIndex();
                                                                if (hit)
                                                                {
                                                                    // A second tap on the same own-bag row deposits the
                                                                    // item; a first tap is remembered.
                                                                    int previous = pendingIndex;
                                                                    picked = selectedItem;
                                                                    previous = previousIn(false, previous);
                                                                    if (previous == picked)
                                                                    {
                                                                        // second tap on the same item puts it into storage
                                                                        Skill item = members.elementAt(currentSquad).getItems()[pendingIndex];
                                                                        queue.add(item);
                                                                        // After depositing, the storage view jumps to the
                                                                        // item's own group (type − 1), so the moved item is
                                                                        // visible.
                                                                        // Kinds from 7 up share the last group (6).
                                                                        category = Math.min(Platform.table.kindOf(item.getId()), 7) - 1;
                                                                        menu.select(category);
                                                                        storageList.setItems(queue.getItems(category + 1));
                                                                        members.elementAt(currentSquad).removeSlotAndShift(pendingIndex);
                                                                        pendingIndex = -1;
                                                                        break handled;
                                                                    }
                                                                    break rememberPick;
                                                                }
                                                            } else
                                                            {
                                                                int storageLeft = LIST_X - panelShift;
                                                                if (x > storageLeft && x < storageLeft + listWidth)
                                                                {
                                                                    if (dragged)
                                                                    {
                                                                        break handled;
                                                                    }
                                                                    hit = storageList.onTouch(x, y);
                                                                    selectedRow = storageList.getSelectedIndex();
                                                                    // A tap on storage counts when it hit a row or the
                                                                    // list still holds a selection.
                                                                    if (hit || storageList.hasSelection)
                                                                    {
                                                                        int previous = pendingIndex;
                                                                        previous = previousIn(true, previous);
                                                                        // A first tap, or a tap on a different row, is
                                                                        // remembered and slides the card.
                                                                        if (previous == -1 || previous != selectedRow)
                                                                        {
                                                                            pendingIndex = selectedRow;
                                                                            break slideIn;
                                                                        }
                                                                        // With no array for the group there is nothing to
                                                                        // take; the pick is reset and the handler returns.
                                                                        if (queue.getItems(category + 1) == null)
                                                                        {
                                                                            pendingIndex = -1;
                                                                            return;
                                                                        }
                                                                        PrintStream out = System.out;
                                                                        Geometry.printOutOfBounds(Geometry.newBuilder("[rItem]")
                                                                                .append(queue.getItems(category + 1)).append("/"), pendingIndex,
                                                                                out);
                                                                        // second tap on the same stored item takes it out
                                                                        Skill item = queue.getItems(category + 1)[pendingIndex];
                                                                        // The item leaves storage only if addSlot accepts
                                                                        // it; otherwise the pick is cleared below.
                                                                        if (members.elementAt(currentSquad).addSlot(item))
                                                                        {
                                                                            queue.remove(item);
                                                                            storageList.setItems(queue.getItems(category + 1));
                                                                            pendingIndex = -1;
                                                                            break handled;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            pendingIndex = -1;
                                                            break handled;
                                                        }
                                                        case 6:
                                                        {
                                                            // State 6, sell list: after a drag nothing happens,
                                                            // and an open link box closes first.
                                                            if (dragged)
                                                            {
                                                                break handled;
                                                            }
                                                            if (dialogOpen)
                                                            {
                                                                Geometry.playSound(67, 1);
                                                                dialogOpen = false;
                                                                return;
                                                            }
                                                            // Once a row was hit, the two link buttons open the
                                                            // text linked from the selected item through getSlot
                                                            // or getTarget; a value of 0 opens nothing.
                                                            if (hit)
                                                            {
                                                                int pageLink;
                                                                if (prevButton.contains(x, y))
                                                                {
                                                                    int itemId = itemMenu.getSelectedItem().getId();
                                                                    pageLink = Platform.table.getSlot(itemId);
                                                                    if (pageLink != 0)
                                                                    {
                                                                        Geometry.playSound(12, 1);
                                                                        dialogOpen = true;
                                                                        this.infoBox.setText(GameText.linkText(pageLink));
                                                                    }
                                                                } else if (nextButton.contains(x, y))
                                                                {
                                                                    int itemId = itemMenu.getSelectedItem().getId();
                                                                    pageLink = Platform.table.getTarget(itemId);
                                                                    if (pageLink != 0)
                                                                    {
                                                                        Geometry.playSound(12, 1);
                                                                        dialogOpen = true;
                                                                        this.infoBox.setText(GameText.linkText(pageLink));
                                                                    }
                                                                }
                                                            }
                                                            // A tap on a row selects it and brings back the sell
                                                            // hotspot; a tap on the hotspot opens the sell
                                                            // confirmation in state 19, with the item's
                                                            // calcCooldown as the price.
                                                            boolean onRow = itemMenu.hasItemAt(x, y);
                                                            if (!dialogOpen && onRow)
                                                            {
                                                                hit = itemMenu.selectAt(x, y);
                                                                selectedItem = itemMenu.getSelectIndex();
                                                                showUseButton = true;
                                                                showMessage(this.messageBox, GameText.hintSellTap, 160);
                                                                messageBox.setText(GameText.hintSellTap);
                                                                break handled;
                                                            }
                                                            if (hotspot.contains(x, y))
                                                            {
                                                                confirmVisible = true;
                                                                confirmAction = 0;
                                                                int itemId = itemMenu.getItem(selectedItem).getId();
                                                                this.infoBox.setText(GameText.confirmSell + GameText.quote + Platform.table.getName(itemId) + GameText.quote
                                                                        + GameText.labelPrice + " " + itemMenu.getItem(selectedItem).calcCooldown());
                                                                this.infoBox.update();
                                                                setState(19);
                                                            }
                                                            break handled;
                                                        }
                                                        case 7:
                                                        case 19:
                                                            // States 7 and 19, confirm dialog; a shown message
                                                            // is first dismissed back to state 9.
                                                            if (messageShown)
                                                            {
                                                                messageShown = false;
                                                                setState(9);
                                                                break handled;
                                                            }
                                                            // Apply and Cancel are tested in turn by moving the
                                                            // bounds of the same panelButton.
                                                            panelButton.setBounds(YES_X, YES_Y, 60, 30);
                                                            if (panelButton.contains(x, y))
                                                            {
                                                                int action = confirmAction;
                                                                // Action 3 uses the item through applyEffect and
                                                                // shows its message; 1 repairs; 0 sells.
                                                                if (action != 0)
                                                                {
                                                                    if (action != 1)
                                                                    {
                                                                        if (action == 3)
                                                                        {
                                                                            Geometry.playSound(81, 1);
                                                                            confirmVisible = false;
                                                                            applyEffect(members.elementAt(currentSquad), selectedItem);
                                                                            this.infoBox.setText(pendingText);
                                                                            this.infoBox.update();
                                                                            selectedItem = -1;
                                                                            setState(9);
                                                                        }
                                                                    } else
                                                                    {
                                                                        confirmVisible = false;
                                                                        int confirmState = state;
                                                                        if (confirmState == 7)
                                                                        {
                                                                            setState(9);
                                                                        } else if (confirmState == 19)
                                                                        {
                                                                            setState(6);
                                                                        }
                                                                        Geometry.playSound(70, 1);
                                                                        Skill item = members.elementAt(currentSquad).getItems()[selectedItem];
                                                                        // Repair: gold drops by calcPower and the item's
                                                                        // level goes back to 0.
                                                                        GameState.getInstance().setOffsetX(GameState.getInstance().getOffsetX() - item.calcPower());
                                                                        item.setLevel(0);
                                                                    }
                                                                } else
                                                                {
                                                                    confirmVisible = false;
                                                                    int confirmState = state;
                                                                    if (confirmState == 7)
                                                                    {
                                                                        setState(9);
                                                                    } else if (confirmState == 19)
                                                                    {
                                                                        setState(6);
                                                                    }
                                                                    ResourceManager.getInstance().getTile(69).play(1);
                                                                    GameState player = GameState.getInstance();
                                                                    int gold = GameState.getInstance().getOffsetX();
                                                                    // Sell: gold rises by the item's calcCooldown and
                                                                    // the slot is removed. Example: 100 gold and a value
                                                                    // of 30 leave 130.
                                                                    player.setOffsetX(members.elementAt(currentSquad).getSlot(selectedItem).calcCooldown() + gold);
                                                                    members.elementAt(currentSquad).removeSlotAndShift(selectedItem);
                                                                }
                                                            }
                                                            // Cancel returns to state 9 from 7 and to state 6
                                                            // from 19.
                                                            panelButton.setBounds(NO_X, NO_Y, 60, 30);
                                                            if (panelButton.contains(x, y))
                                                            {
                                                                confirmVisible = false;
                                                                int cancelState = state;
                                                                if (cancelState == 7)
                                                                {
                                                                    setState(9);
                                                                } else if (cancelState == 19)
                                                                {
                                                                    setState(6);
                                                                }
                                                            }
                                                            break handled;
                                                        case 9:
                                                        {
                                                            // State 9, item card: a tap on the own bag selects
                                                            // another item, and a tap on an empty part of it
                                                            // plays sound 14 and resets the slide.
                                                            int itemsLeft = LIST_X + panelShift;
                                                            if (x > itemsLeft && x < itemsLeft + listWidth)
                                                            {
                                                                if (dragged)
                                                                {
                                                                    break handled;
                                                                }
                                                                hit = itemMenu.selectAt(x, y);
                                                                selectedItem = itemMenu.getSelectIndex();
                                                                if (hit)
                                                                {
                                                                    Geometry.playSound(12, 1);
                                                                    break handled;
                                                                }
                                                                Geometry.playSound(14, 1);
                                                                transitionStarted = false;
                                                                slideDistance = 0;
                                                                break handled;
                                                            }
                                                            if (x < LIST_X + panelShift)
                                                            {
                                                                // The unlabelled breaks leave the switch and fall
                                                                // into the link dialog after it, with link holding
                                                                // the nonzero value.
                                                                if (prevButton.contains(x, y))
                                                                {
                                                                    int itemId = itemMenu.getItem(selectedItem).getId();
                                                                    link = Platform.table.getSlot(itemId);
                                                                    if (link != 0)
                                                                    {
                                                                        break;
                                                                    }
                                                                } else if (nextButton.contains(x, y))
                                                                {
                                                                    int itemId = itemMenu.getItem(selectedItem).getId();
                                                                    link = Platform.table.getTarget(itemId);
                                                                    if (link != 0)
                                                                    {
                                                                        break;
                                                                    }
                                                                    break handled;
                                                                }
                                                                // Sell button: confirmation with action 0. Otherwise
                                                                // the second button: kinds 7 and 17 up do nothing,
                                                                // kinds up to 6 go to repair and the rest are used
                                                                // with action 3.
                                                                panelButton.setBounds(BUTTON1_X - slideOffset, BUTTONS_Y, 60, 30);
                                                                showConfirm:
                                                                {
                                                                    TextBox box;
                                                                    StringBuilder builder;
                                                                    if (panelButton.contains(x, y))
                                                                    {
                                                                        Geometry.playSound(12, 1);
                                                                        confirmAction = 0;
                                                                        int itemId = itemMenu.getItem(selectedItem).getId();
                                                                        box = this.infoBox;
                                                                        builder = new StringBuilder();
                                                                        builder.append(GameText.confirmSell);
                                                                        builder.append(GameText.quote);
                                                                        builder.append(Platform.table.getName(itemId));
                                                                        builder.append(GameText.quote);
                                                                        builder.append(GameText.labelPrice);
                                                                        builder.append(" ");
                                                                        builder.append(itemMenu.getItem(selectedItem).calcCooldown());
                                                                    } else
                                                                    {
                                                                        panelButton.setBounds(BUTTON2_X - slideOffset, BUTTONS_Y, 60, 30);
                                                                        if (!panelButton.contains(x, y))
                                                                        {
                                                                            break handled;
                                                                        }
                                                                        Skill item = members.elementAt(currentSquad).getItems()[selectedItem];
                                                                        if (Platform.table.kindOf(item.getId()) == 7
                                                                                || Platform.table.kindOf(item.getId()) >= 17)
                                                                        {
                                                                            break handled;
                                                                        }
                                                                        ResourceManager.getInstance().getTile(12).play(1);
                                                                        if (Platform.table.kindOf(item.getId()) <= 6
                                                                                || Platform.table.kindOf(item.getId()) >= 17)
                                                                        {
                                                                            String text;
                                                                            // Repair reaches the confirmation only when the
                                                                            // item's level is not 0 and calcPower fits the gold;
                                                                            // otherwise a message shows in state 21.
                                                                            if (item.getLevel() == 0)
                                                                            {
                                                                                messageShown = true;
                                                                                text = GameText.messageNoRepairNeeded;
                                                                            } else
                                                                            {
                                                                                if (item.calcPower() <= GameState.getInstance().getOffsetX())
                                                                                {
                                                                                    confirmAction = 1;
                                                                                    this.infoBox.setText(GameText.confirmRepair + GameText.quote + Platform.table.getName(item.getId())
                                                                                            + GameText.quote + GameText.labelPrice + " " + item.calcPower());
                                                                                    this.infoBox.update();
                                                                                    break showConfirm;
                                                                                }
                                                                                messageShown = true;
                                                                                text = GameText.messageNotEnoughMoney;
                                                                            }
                                                                            pendingText = text;
                                                                            this.infoBox.setText(pendingText);
                                                                            this.infoBox.update();
                                                                            setState(21);
                                                                            break handled;
                                                                        }
                                                                        confirmAction = 3;
                                                                        box = this.infoBox;
                                                                        builder = new StringBuilder();
                                                                        builder.append(GameText.confirmUse);
                                                                        builder.append(GameText.quote);
                                                                        builder.append(Platform.table.getName(item.getId()));
                                                                    }
                                                                    box.setText(builder.toString());
                                                                }
                                                                // Both confirmations leave through changeState into
                                                                // state 7.
                                                                targetState = 7;
                                                                break changeState;
                                                            }
                                                            break handled;
                                                        }
                                                        case 10:
                                                            // State 10: a tap left of offsetX + 410 selects an
                                                            // own-bag item and slides; a miss clears the
                                                            // selection and returns to state 4.
                                                            if (x < IconPainter.offsetX + 410 && !dragged)
                                                            {
                                                                hit = itemMenu.selectAt(x, y);
                                                                if (hit)
                                                                {
                                                                    selectedItem = itemMenu.getSelectIndex();
                                                                    break slideIn;
                                                                }
                                                                itemMenu.setSelectedIndex(-1);
                                                                break toSwapState;
                                                            }
                                                            break handled;
                                                        case 11:
                                                            // State 11: unit column taps behave as in state 4, a
                                                            // tap on the other squad's bag previews that item,
                                                            // and a miss returns to state 4.
                                                            if (x < unitColumnX + 70)
                                                            {
                                                                if (dragged)
                                                                {
                                                                    break handled;
                                                                }
                                                                portraitsMoved = false;
                                                                if (unitList.select(x, y))
                                                                {
                                                                    touchedSquad = unitList.pickSquad();
                                                                    if (touchedSquad != currentSquad)
                                                                    {
                                                                        break snapUnits;
                                                                    }
                                                                }
                                                                break refreshBag;
                                                            }
                                                            hit = touch.handleTouch(x, y);
                                                            if (hit)
                                                            {
                                                                selectedRow = touch.selectedIndex();
                                                                showItemPreview();
                                                                break slideIn;
                                                            }
                                                            itemMenu.setSelectedIndex(-1);
                                                            break toSwapState;
                                                        case 13:
                                                        {
                                                            // State 13: a tap anywhere across the 480-pixel
                                                            // width dismisses the message and returns to state
                                                            // 16.
                                                            int left = IconPainter.offsetX;
                                                            if (x > left)
                                                            {
                                                                left += 480;
                                                                if (x < left)
                                                                {
                                                                    messageShown = false;
                                                                    setState(16);
                                                                }
                                                            }
                                                            break handled;
                                                        }
                                                        case 16:
                                                        {
                                                            // State 16, offer card: an open link box closes
                                                            // first, then come the link buttons, then the
                                                            // category menu, which drops back to state 2.
                                                            if (dialogOpen)
                                                            {
                                                                Geometry.playSound(67, 1);
                                                                dialogOpen = false;
                                                                break handled;
                                                            }
                                                            if (selectedRow != -1)
                                                            {
                                                                if (prevButton.contains(x, y))
                                                                {
                                                                    int itemId = scrollList.getCell(selectedRow);
                                                                    link = Platform.table.getSlot(itemId);
                                                                    if (link != 0)
                                                                    {
                                                                        break;
                                                                    }
                                                                } else if (nextButton.contains(x, y))
                                                                {
                                                                    int itemId = scrollList.getCell(selectedRow);
                                                                    link = Platform.table.getTarget(itemId);
                                                                    if (link != 0)
                                                                    {
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                            int subX = SUB_MENU_X;
                                                            if (x > subX && x < subX + 80)
                                                            {
                                                                setState(2);
                                                                menu.setBounds(SUB_MENU_X, SUB_MENU_Y + menuBottom - 280, 80, 40);
                                                                if (menu.touch(x, y))
                                                                {
                                                                    category = menu.getSelected();
                                                                    scrollList.select(x, y);
                                                                    selectedRow = scrollList.getSelected();
                                                                    scrollList.setGroup(category, itemGroups);
                                                                }
                                                                break handled;
                                                            }
                                                            int shopLeft = LIST_X - panelShift;
                                                            // The shop tap band is 40 pixels wider here. A row
                                                            // past the end of the group returns to state 2; the
                                                            // buy hotspot opens the purchase confirmation in
                                                            // state 18 with the offer's price.
                                                            if (x > shopLeft && x < shopLeft + listWidth + 40 && !dragged)
                                                            {
                                                                hit = scrollList.contains(x, y);
                                                                if (hit)
                                                                {
                                                                    scrollList.select(x, y);
                                                                    showMessage(this.messageBox, GameText.hintPurchaseTap, 160);
                                                                    this.messageBox.setText(GameText.hintPurchaseTap);
                                                                    selectedRow = scrollList.getSelected();
                                                                    if (selectedRow >= itemGroups[category].length)
                                                                    {
                                                                        scrollList.select(x, y);
                                                                        messageShown = false;
                                                                        break toShopState;
                                                                    }
                                                                    if (hotspot.contains(x, y))
                                                                    {
                                                                        Geometry.playSound(12, 1);
                                                                        confirmVisible = true;
                                                                        confirmAction = 2;
                                                                        int itemId = itemGroups[category][selectedRow];
                                                                        this.infoBox.setText(GameText.confirmBuy + GameText.quote + Platform.table.getName(itemId)
                                                                                + GameText.quote + GameText.labelPrice + " "
                                                                                + Platform.table.getPrice(itemId));
                                                                        setState(18);
                                                                    }
                                                                }
                                                            }
                                                            break handled;
                                                        }
                                                        case 17:
                                                            if (dialogOpen)
                                                            {
                                                                Geometry.playSound(67, 1);
                                                                dialogOpen = false;
                                                                break handled;
                                                            }
                                                            // State 17, own item card in the shop: link buttons
                                                            // first, then a tap on the own bag selects another
                                                            // item and slides.
                                                            if (selectedItem != -1)
                                                            {
                                                                if (prevButton.contains(x, y))
                                                                {
                                                                    int itemId = itemMenu.getItem(selectedItem).getId();
                                                                    link = Platform.table.getSlot(itemId);
                                                                    if (link != 0)
                                                                    {
                                                                        break;
                                                                    }
                                                                } else if (nextButton.contains(x, y))
                                                                {
                                                                    int itemId = itemMenu.getItem(selectedItem).getId();
                                                                    link = Platform.table.getTarget(itemId);
                                                                    if (link != 0)
                                                                    {
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                            if (x < 410 && itemMenu.isOverList(x, y) && !dragged)
                                                            {
                                                                hit = itemMenu.selectAt(x, y);
                                                                selectedItem = itemMenu.getSelectIndex();
                                                                if (hit)
                                                                {
                                                                    break slideIn;
                                                                }
                                                            }
                                                            break handled;
                                                        case 18:
                                                            // State 18, purchase confirmation: Apply charges the
                                                            // price only when the gold covers it.
                                                            panelButton.setBounds(YES_X, YES_Y, 60, 30);
                                                            if (panelButton.contains(x, y))
                                                            {
                                                                ResourceManager.getInstance().getTile(69).play(1);
                                                                int price = Platform.table.getPrice(itemGroups[category][selectedRow]);
                                                                int gold = GameState.getInstance().getOffsetX();
                                                                if (gold >= price)
                                                                {
                                                                    int carried = members.elementAt(currentSquad).count;
                                                                    confirmVisible = false;
                                                                    // A bag with fewer than 8 items takes the new item;
                                                                    // a full bag sends it to storage with a notice in
                                                                    // state 13. Example: 500 gold and a price of 120
                                                                    // leave 380 either way.
                                                                    if (carried < 8)
                                                                    {
                                                                        setState(16);
                                                                        GameState.getInstance().setOffsetX(gold - price);
                                                                        members.elementAt(currentSquad).addSlot(new Skill(itemGroups[category][selectedRow]));
                                                                    } else
                                                                    {
                                                                        // bag full: the bought item goes to storage
                                                                        pendingText = GameText.messageInventoryFull;
                                                                        this.infoBox.setText(pendingText);
                                                                        this.infoBox.update();
                                                                        setState(13);
                                                                        GameState.getInstance().setOffsetX(gold - price);
                                                                        queue.add(new Skill(itemGroups[category][selectedRow]));
                                                                    }
                                                                } else
                                                                {
                                                                    // Not enough gold: nothing is charged and the notice
                                                                    // shows in state 13.
                                                                    confirmVisible = false;
                                                                    pendingText = GameText.messageNotEnoughMoney;
                                                                    this.infoBox.setText(pendingText);
                                                                    this.infoBox.update();
                                                                    setState(13);
                                                                }
                                                            }
                                                            panelButton.setBounds(NO_X, NO_Y, 60, 30);
                                                            if (panelButton.contains(x, y))
                                                            {
                                                                Geometry.playSound(14, 1);
                                                                confirmVisible = false;
                                                                slideDistance = 0;
                                                                setState(16);
                                                            }
                                                            break handled;
                                                        // State 21: the message is dismissed and the card
                                                        // view in state 9 returns.
                                                        case 21:
                                                            messageShown = false;
                                                            setState(9);
                                                            break handled;
                                                        default:
                                                            break handled;
                                                    }
                                                    // Link dialog exit, reached only through the
                                                    // unlabelled breaks in states 9, 16 and 17, with
                                                    // link nonzero.
                                                    Geometry.playSound(12, 1);
                                                    dialogOpen = true;
                                                    this.infoBox.setText(GameText.linkText(link));
                                                    break handled;
                                                }
                                                // rememberPick exit: the tapped row becomes the
                                                // first tap of a two-tap move.
                                                pendingIndex = picked;
                                            }
                                            // slideIn exit: sets the slide distance for the card.
                                            slideDistance = 240 - LIST_X;
                                            break handled;
                                        }
                                        // snapUnits exit: the unit column snaps to the touched
                                        // squad, then refreshBag resorts the second list.
                                        ScrollList2 units = unitList;
                                        units.snap();
                                        units.setAligned(true);
                                        touch.sortItems();
                                    }
                                    touch.sortItems();
                                    break handled;
                                }
                                // Back button: clears alignment; state 1 leaves the screen, most
                                // states return to the main menu, 10 and 11 return to exchange, 16
                                // and 17 return to the shop categories and other states ignore it.
                                squadsAligned = false;
                                Geometry.playSound(14, 1);
                                switch (state)
                                {
                                    case 1:
                                        exitRequested = true;
                                        break handled;
                                    case 2:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 9:
                                    case 18:
                                    case 20:
                                        setState(1);
                                        break handled;
                                    case 10:
                                    case 11:
                                        break toSwapState;
                                    case 16:
                                    case 17:
                                        break;
                                    default:
                                        break handled;
                                }
                            }
                            setState(2);
                            break handled;
                        }
                        targetState = 4;
                    }
                    setState(targetState);
                }
                // Every handled release ends here: the drag flag is cleared and the column
                // trackers get their release in the same states that received the press.
                dragged = false;
                int rowsState = state;
                if (rowsState != 7 && rowsState != 19 && rowsState != 8)
                {
                    topScroll.onTouchUp(x, y);
                }
                int unitsState = state;
                if (unitsState == 4 && unitsState != 7 && unitsState != 8)
                {
                    leftScroll.onTouchUp(x, y);
                }
            }
            return;
        }
        // An open link box closes on any release.
        Geometry.playSound(67, 1);
        dialogOpen = false;
    }

    /**
     * Loads the description of the other squad's selected item into the overlay, a 210 by 230 box
     * at DETAIL_TOP + 50. Does nothing with no row, no slots array or an empty slot.
     */
    public final void showItemPreview()
    {
        Skill[] items = members.elementAt(targetSquad).slots;
        int row = selectedRow;
        if (row >= 0 && items != null && items[row] != null)
        {
            TextBox overlay = this.overlay;
            int boxX = detailX + panelShift + 10;
            int boxY = DETAIL_TOP + 40 + 10;
            overlay.x = boxX;
            overlay.y = boxY;
            overlay.width = 210;
            overlay.height = 230;
            overlay.viewWidth = 210;
            overlay.viewHeight = 230;
            overlay.setSize(210, 230);
            this.overlay.setText(Platform.table.getDescription(items[selectedRow].skillId));
        }
    }

    /**
     * Turns the running fling into list and card shifts: each call takes the new x, records the
     * step in shiftDelta, sets panelShift to x and adds twice the step to slideOffset. Example: x
     * going 0, 20, 50 gives steps 20 and 30, panelShift 50 and slideOffset 100. After the fling
     * ends only shiftDelta and lastShift reset; panelShift keeps its last value.
     */
    public void refreshScrollOffset()
    {
        if (transitionDone)
        {
            transitionDone = updateTransition();
            int currentX = animX;
            // An x of 0 leaves all shift fields unchanged.
            if (currentX != 0)
            {
                shiftDelta = currentX - lastShift;
                lastShift = currentX;
                panelShift = lastShift;
                int offset = slideOffset;
                slideOffset = shiftDelta * 2 + offset;
            }
        } else
        {
            shiftDelta = 0;
            lastShift = 0;
        }
    }

    /**
     * Advances the shared FlingScroller and copies its position into animX and animY while it
     * runs; once it has finished the last values stay. Returns whether it is still running.
     */
    public boolean updateTransition()
    {
        boolean running = momentum.update();
        if (running)
        {
            FlingScroller fling = momentum;
            animX = fling.currX;
            animY = fling.currY;
        }
        return running;
    }

    /**
     * Starts a slide by (dx, dy) at once, without the transitionStarted guard and without setting
     * transitionDone; always returns true.
     */
    public boolean startFling(int dx, int dy)
    {
        momentum.startScroll(IconPainter.offsetX, IconPainter.offsetY, dx, dy, transitionTime);
        return true;
    }
}
