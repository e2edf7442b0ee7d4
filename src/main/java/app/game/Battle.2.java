package app.game;

import app.util.text.log.Geometry;
import core.data.item.slot.Platform;
import game.GameLoop;
import game.Graphics;
import game.TouchListener;
import game.animation.Renderable;
import game.animation.ScreenEffects;
import java.io.PrintStream;

public class Battle
    extends GameLoop
    implements Renderable, TouchListener
{
    public static InfoLabel attackButton2;
    public DistanceMap board;
    public Board cursorUnit;
    public ItemLoader actionMenu;
    /** The game state that was active before the current one. */
    public int cursorX2;
    /**
     * Holds the game state that was active before the current one; the javadoc above cursorX2
     * belongs to this field, since clearAllState reads cursorX2 as the last state and prints it
     * under that label.
     */
    public int currentState2;
    public int tornado;
    public int selectedIndex;
    public int previousIndex;
    public int lastCol;
    public int exchangeIndex;
    public int attackCount;
    public int moveCount;
    public int damageTotal;
    public boolean attacking;
    public int hoverIndex2;
    public boolean flinging;
    public boolean animating;
    public Widget2 attackButton;
    public Widget2 buttonB;
    public Widget2 bottomBar;
    public Widget2 bottomPanel;
    public Widget2 buttonM;
    public Widget2 actionButton2;
    public Widget2 bannerSprite;
    public Widget2 actionButton;
    public Widget2 mapContainer;
    public boolean autoBattle;
    public GameCharList unitCache = new GameCharList(300);
    public int[] cursorPos = new int[2];
    public int[] targetPosA = new int[2];
    public int[] targetPosB = new int[2];
    public int[] targetPosC = new int[2];
    public ResultPanel itemPanel = new ResultPanel(1);
    public CenteredIcon cameraQueue = new CenteredIcon();
    /** Which tracked cell is being moved toward lastSelectedCell; 1 means none. */
    public int moveDirection = 1;
    public int[] lastSelectedCell = new int[2];
    public CardDeck animator3;
    public int startX;
    public int startY;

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
        flinging = false;
        return true;
    }

    /**
     * Moves the selection to the unit's cell before marking distances from it. This order matters
     * because markFrom reads the selected unit through getSelectedUnit2.
     */
    public void dragPiece(Squad room4, int x, int y) {
        int[] loc = room4.position;
        this.setSelectedCell(loc[0], loc[1]);
        this.board.markFrom(getSelectedUnit2(), x, y);
        this.moveCount = 0;
        this.handleKey(14);

        IconIds.showLevel(room4.data.level);
    }

    /**
     * Applies the consumable in slot typ according to its code kind. Kinds 7 through 16 add
     * amountOf to one stat, kind 28 teaches a skill, and any other kind does nothing.
     */
    public void applyTileEffect(Squad room6, int typ) {
        int code = room6.getSlot(typ).skillId;
        switch (Platform.Codes.kindOf(code)) {
            case 7: {
                room6.removeIfExhausted(typ);
                // Exp is capped at hp. For example, exp 30 with amount 50 and hp 60 gives 60
                // rather than 80.
                int amount = Platform.Codes.amountOf(code) + room6.data.exp;
                int hp = room6.data.hp;
                room6.data.exp = amount < hp ? amount : hp;
                break;
            }
            case 8:
                room6.removeIfExhausted(typ);
                room6.data.setHp(Platform.Codes.amountOf(code) + room6.data.hp);
                break;
            case 9:
                room6.removeIfExhausted(typ);
                room6.data.setBurst(Platform.Codes.amountOf(code) + room6.data.burst);
                break;
            case 10:
                room6.removeIfExhausted(typ);
                room6.data.setMobility(Platform.Codes.amountOf(code) + room6.data.mobility);
                break;
            case 11:
                room6.removeIfExhausted(typ);
                room6.data.setAgility(Platform.Codes.amountOf(code) + room6.data.agility);
                break;
            case 12:
                room6.removeIfExhausted(typ);
                room6.data.setDamage(Platform.Codes.amountOf(code) + room6.data.damage);
                break;
            case 13:
                room6.removeIfExhausted(typ);
                room6.data.setMaxEnergy(Platform.Codes.amountOf(code) + room6.data.maxEnergy);
                break;
            case 14:
                room6.removeIfExhausted(typ);
                room6.data.setDef(Platform.Codes.amountOf(code) + room6.data.def);
                break;
            case 15:
                room6.removeIfExhausted(typ);
                room6.data.setAtk(Platform.Codes.amountOf(code) + room6.data.atk);
                break;
            case 16:
                room6.removeIfExhausted(typ);
                room6.data.setEvasion(Platform.Codes.amountOf(code) + room6.data.evasion);
                break;
            // If the unit already has enough items, a selection screen runs, and the slot is
            // consumed only when every requested id then appears in tags. Otherwise the choices
            // are applied directly and the slot is consumed.
            case 28: {
                int[] opts2 = new int[1];
                opts2[0] = Platform.Codes.idOf(room6.getSlot(typ).skillId);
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
    public void runScript(Squad unit, Skill[] newSlots) {
        try {
            if (GameScene.hasRoom(unit, newSlots)) {
                GameLoop newState = new GameScene(unit, newSlots);
                newState.listener = GameLoop.currentState;
                GameLoop.runStates(newState);
                // Input listeners are restored after the nested state returns, so that touches
                // reach this battle again.
                GameMain.settings.setListener(this);
                GameLoop.gameCanvas.listener = GameMain.settings;

                for (int i = 0; i < newSlots.length; i++) {
                    if (newSlots[i] == null) {
                        continue;
                    }
                    GameState.getInstance().itemList.items.addElement(newSlots[i]);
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
            int cellSize = GameText.cellSize;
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
        Geometry.printLine(Geometry.tag("this.selectSwitchMode:"), moveDirection, out);

        switch (moveDirection) {
            case 1: {
                PrintStream out1 = System.out;
                Geometry.printLine(Geometry.tag("[this.currentGameState ]"), this.currentState2, out1);
                PrintStream out2 = System.out;
                Geometry.printLine(Geometry.tag("[this.lastGameState ]"), this.cursorX2, out2);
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
                    this.cancelMove2();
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
                            (cursorVisible) ? IconPainter.offsetX + 480 - this.attackButton.width
                                    : IconPainter.offsetX + 10;
                    this.bottomPanel.y = IconPainter.offsetY + 20;

                    this.actionButton2.x = (!cursorVisible) ? IconPainter.offsetX + 20
                            : IconPainter.offsetX + 280;
                    this.actionButton2.y = IconPainter.offsetY + 90;
                    state = this.cursorX2;
                }
                else if (state == 8 || state == 13) {
                    boolean isCursorHidden = this.isCursorVisible();

                    this.actionButton2.x = IconPainter.offsetX + ((isCursorHidden) ? 280 : 20);
                    this.bannerSprite.x = IconPainter.offsetX + ((isCursorHidden) ? 370 : 110);

                    this.attackButton.x = IconPainter.offsetX + ((isCursorHidden) ? 330 : 30);
                    this.attackButton.visible = true;

                    Squad tile = this.getUnitAtCursor();
                    if (tile != null) {
                        int level = tile.data.luck;
                        this.actionButton2.visible = true;
                        this.actionButton2.selected = false;
                        this.bannerSprite.visible = true;
                        this.bannerSprite.selected = false;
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

}
