/*
 * Runs an item screen in one of two modes. Mode 0 is built from two squads and moves or exchanges
 * items between their slot arrays. Mode 1 is built from one squad plus an extra item array, and
 * the player chooses which items stay out of the squad. nextState polls pointerX/pointerY for key
 * input on each 60 ms tick, while the touch callbacks update shared fields (selection lists,
 * locked, done, exitRequested) that the loop reads on its next pass. The loop ends on a mode 0
 * exit input or done, or in mode 1 after resetLists writes the outcome back into the squad and the
 * item array.
 */
package app.game;

import game.GameLoop;
import game.Graphics;
import game.TouchListener;
import java.util.ArrayList;

/**
 * 物品交換場景 / Item exchange scene
 * <p>
 * 模式 0：在兩個背包之間移動或交換物品。
 * 模式 1：背包空間不足時，選出要留在背包外的物品。
 * <p>
 * Mode 0 moves or swaps items between two bags.
 * Mode 1 lets the player pick which items stay out of the bag when it lacks room.
 */
public class GameScene extends GameLoop implements TouchListener {

    /**
     * Cleared on each entry to nextState and set by swapItems, the key-driven exchange and
     * resetLists. Being static, it holds the result of the most recent scene for whoever reads it
     * afterwards.
     */
    public static boolean swapped = false;

    /**
     * Item grids drawn for each bag; in mode 1 only leftGrid is created and it shows the combined
     * list.
     */
    public ItemMenu leftGrid, rightGrid;
    /**
     * locked is true while the pick count equals limit, and mode 1 accepts confirmation only then.
     * exitRequested is set by a confirm tap and makes nextState write back and leave.
     */
    public boolean locked, exitRequested;
    public int mode;
    /**
     * Slots the squad will carry in mode 1: maxSlots minus the touch picks, painted as
     * usedSlots/8.
     */
    public int usedSlots;
    /**
     * Key-driven picks in mode 1, one flag per combined entry in the same order as the grid: squad
     * slots first, then itemSlots.
     */
    public boolean[] selectedFlags;
    public int pickedCount;
    public Skill selectedItem;
    public boolean dragging;
    public int mouseX, mouseY;
    public int maxSlots;
    /**
     * Number of items that must be left out: extra items beyond the squad's free slots, floored at
     * 0.
     */
    public int limit;
    /**
     * The extra item array passed to the mode 1 constructor; resetLists overwrites it in place
     * with the picked items.
     */
    public Skill[] itemSlots;
    public Button background;
    public TextBox confirmWidget;
    public HitBox confirmButton;
    public Squad leftBag, rightBag;
    /**
     * Mode 0 key cursor: cursorSide 0 is the left bag and 1 the right, cursorLeft and cursorRight
     * run 0..7, and pickedLeft and pickedRight hold a picked slot or -1.
     */
    public int cursorSide = 0;
    public int cursorLeft = 0;
    public int cursorRight = 0;
    public int pickedLeft = -1;
    public int pickedRight = -1;
    public Widget leftSlider;
    public Widget rightSlider;
    public HitBox leftButton;
    public boolean done;
    /**
     * Mode 1 key cursor: scrollIndex is the highlighted entry and scrollOffset is the first entry
     * of an eight-entry window.
     */
    public int scrollIndex = 0;
    public int scrollOffset = 0;
    /**
     * Slot of the previous tap in each grid, or -1. A second tap on the same slot moves that item
     * across.
     */
    public int lastLeft = -1;
    public int lastRight = -1;
    /**
     * Drop preview anchor, drawn in onPaint only when both values are set and selectedItem is
     * non-null.
     */
    public int dropX = -1;
    public int dropY = -1;

    public static final int panelTop;
    public static final int bottomY;

    static {
        panelTop = IconPainter.offsetY + 120;
        // bottomY works out to offsetY + 40, so the mode 0 hint text lands at offsetY + 50.
        bottomY = panelTop - 80;
    }

    /**
     * Mode 0 constructor. Each grid is loaded with its bag's slots array and a count of 8. The two
     * sliders cover the left and right columns, and nextState feeds their scroll deltas to the
     * grids.
     */
    public GameScene(Squad bag1, Squad bag2) {
        String leftName = bag1.data.name;
        String rightName = bag2.data.name;
        leftBag = bag1;
        rightBag = bag2;
        leftGrid = new ItemMenu();
        rightGrid = new ItemMenu();
        leftGrid.setItems(leftBag.slots, 8, false);
        rightGrid.setItems(rightBag.slots, 8, false);
        mode = 0;
        leftButton = new HitBox();
        leftButton.x = IconPainter.offsetX + 350;
        leftButton.y = IconPainter.offsetY + 10;
        leftButton.width = 120;
        leftButton.height = 40;
        leftSlider = new Widget(105, 50, 155, 250);
        leftSlider.layout();
        rightSlider = new Widget(265, 50, 155, 250);
        rightSlider.layout();
    }

    /**
     * Mode 1 constructor, which lists every squad item followed by every extra item. Example: a
     * squad holding 6 items plus 3 extras gives maxSlots 9 and 2 free slots, so limit is 3 - 2 = 1
     * item to leave out.
     */
    public GameScene(Squad bag, Skill[] extra) {
        String bagName = bag.data.name;
        leftBag = bag;
        maxSlots = bag.count + extra.length;
        usedSlots = maxSlots;
        selectedFlags = new boolean[maxSlots];
        limit = extra.length - (8 - bag.count);
        if (limit < 0) {
            limit = 0;
        }
        itemSlots = extra;
        mode = 1;
        locked = false;
        leftGrid = new ItemMenu();
        // The lists are created here because resetLists and the mode 1 tap handler read them
        // directly.
        leftGrid.selectedItems = new ArrayList();
        leftGrid.unselectedItems = new ArrayList();
        leftGrid.visibleItems = new ArrayList();
        int totalMoves = leftBag.count + itemSlots.length;
        // Entries are new Skill objects built from the originals. Squad slots fill indices
        // 0..count-1 and extras follow, which matches the index order of selectedFlags.
        Skill[] combined = new Skill[totalMoves];
        for (int j = 0; j < leftBag.count; j++) {
            combined[j] = new Skill(leftBag.slots[j]);
        }
        for (int j = leftBag.count; j < leftBag.count + itemSlots.length; j++) {
            combined[j] = new Skill(itemSlots[(j - leftBag.count)]);
        }
        leftGrid.setItems(combined, combined.length, true);
        background = new Button();
        confirmWidget = new TextBox(GameText.messageTransferToStorage, 0,
                IconPainter.offsetX + 20, IconPainter.offsetY + 100, 250, 120);
        confirmWidget.align = 2;
        confirmWidget.layout();
        confirmButton = new HitBox();
        confirmButton.x = IconPainter.offsetX + 110;
        confirmButton.y = IconPainter.offsetY + 260;
        confirmButton.width = 90;
        confirmButton.height = 30;
    }

    /** Returns true when the bag's free slots cannot hold all extra items. */
    public static boolean hasRoom(Squad bag, Skill[] extra) {
        // Free slots assume a capacity of 8. Example: count 5 and 4 extras leaves 3 free, fewer
        // than 4, so the result is true.
        int b = 8 - bag.count;
        if (b >= extra.length) {
            System.out.println("空間有夠喔");
            return false;
        } else {
            System.out.println("空間不足喔");
            return true;
        }
    }

    /**
     * Either index may be -1 for an empty side. With both items present, they trade places at the
     * same indices. With one present, removeSlotAndShift takes it out of its bag and addSlot
     * appends it to the other. With neither, only swapped is set.
     */
    public static void swapItems(Squad bag1, Squad bag2, int idx1, int idx2) {
        swapped = true;
        Skill item1 = null;
        Skill item2 = null;
        if (idx1 >= 0) {
            item1 = bag1.slots[idx1];
        }
        if (idx2 >= 0) {
            item2 = bag2.slots[idx2];
        }
        System.out.println("[tempItem1]" + item1 + "[tempItem2]" + item2);
        if (item1 != null) {
            if (item2 != null) {
                bag1.removeSlot(idx1);
                bag2.removeSlot(idx2);
                bag1.placeAt(item2, idx1);
                bag2.placeAt(item1, idx2);
            } else {
                bag1.removeSlotAndShift(idx1);
                bag2.addSlot(item1);
            }
        } else {
            if (item2 != null) {
                bag2.removeSlotAndShift(idx2);
                bag1.addSlot(item2);
            }
        }
    }

    @Override
    public GameLoop nextState() {
        // Routes touch input for this scene through GameMain.settings before polling starts.
        GameMain.settings.setListener(this);
        gameCanvas.touchHandler = GameMain.settings;
        swapped = false;
        while (true) {
            if (mode == 1) {
                if (locked) {
                    // In the locked mode 1 state, pointerX 82 or pointerY 23 accepts the picks.
                    // pointerY 19, pointerX 4 or pointerX 7 clears every key pick and unlocks.
                    if (pointerX == 82 || pointerY == 23) {
                        resetLists();
                        break;
                    }
                    if (pointerY == 19 || pointerX == 4 || pointerX == 7) {
                        locked = false;
                        for (int k = 0; k < selectedFlags.length; k++) {
                            selectedFlags[k] = false;
                        }
                        pickedCount = 0;
                    }
                } else {
                    // Moving back from the first entry wraps to the last one and shifts the window
                    // so the last eight show. With 10 entries that gives index 9 and offset 2;
                    // with fewer than 8 entries the offset stays 0.
                    if (pointerY == 19) {
                        scrollIndex -= 1;
                        if (scrollIndex < 0) {
                            scrollIndex = selectedFlags.length - 1;
                            scrollOffset = selectedFlags.length - 8;
                            if (scrollOffset < 0) {
                                scrollOffset = 0;
                            }
                        }
                        if (scrollIndex < scrollOffset) {
                            scrollOffset -= 1;
                        }
                    }
                    // Moving forward past the last entry returns to the top. Otherwise the window
                    // scrolls by one once the cursor is 8 past its start.
                    if (pointerY == 20) {
                        scrollIndex += 1;
                        if (scrollIndex >= selectedFlags.length) {
                            scrollIndex = 0;
                            scrollOffset = 0;
                        }
                        if (scrollIndex - scrollOffset >= 8) {
                            scrollOffset += 1;
                        }
                    }
                    // Toggles the highlighted entry. A pick beyond limit is undone at once, and
                    // reaching limit exactly locks the screen.
                    if (pointerY == 23) {
                        selectedFlags[scrollIndex] = !selectedFlags[scrollIndex];
                        if (selectedFlags[scrollIndex]) {
                            pickedCount += 1;
                        } else {
                            pickedCount -= 1;
                        }
                        if (pickedCount > limit) {
                            selectedFlags[scrollIndex] = false;
                            pickedCount -= 1;
                        }
                        if (pickedCount == limit) {
                            locked = true;
                        }
                    }
                }
                // Set by a confirm tap while locked; the outcome is written back before the loop
                // ends.
                if (exitRequested) {
                    resetLists();
                    break;
                }
            }
            if (mode == 0) {
                if (pointerY == 21) {
                    // Adding 2 before the modulo keeps the result non-negative, so side 0 becomes
                    // 1 and side 1 becomes 0.
                    cursorSide = (cursorSide - 1 + 2) % 2;
                }
                if (pointerY == 22) {
                    cursorSide = (cursorSide + 1) % 2;
                }
                // Cursor moves apply only to the active side and wrap within slots 0..7.
                if (pointerY == 19) {
                    if (cursorSide == 0) {
                        cursorLeft -= 1;
                        if (cursorLeft < 0) {
                            cursorLeft = 7;
                        }
                    }
                    if (cursorSide == 1) {
                        cursorRight -= 1;
                        if (cursorRight < 0 && mode == 0) {
                            cursorRight = 7;
                        }
                    }
                }
                if (pointerY == 20) {
                    if (cursorSide == 0) {
                        cursorLeft += 1;
                        if (cursorLeft >= 8) {
                            cursorLeft = 0;
                        }
                    }
                    if (cursorSide == 1) {
                        cursorRight += 1;
                        if (mode == 0 && cursorRight >= 8) {
                            cursorRight = 0;
                        }
                    }
                }
                // Picking on one side hands the cursor to the other side while that side has no
                // pick yet.
                if (pointerY == 23) {
                    if (cursorSide == 0) {
                        pickedLeft = cursorLeft;
                        if (pickedRight == -1) {
                            cursorSide = 1;
                        }
                    } else if (cursorSide == 1) {
                        pickedRight = cursorRight;
                        if (pickedLeft == -1) {
                            cursorSide = 0;
                        }
                    }
                    // With a slot picked on both sides, both items are removed first and each is
                    // then appended to the opposite bag. Their final positions therefore come from
                    // addSlot, not from the picked indices, and an empty side just receives the
                    // other item.
                    if (pickedLeft != -1 && pickedRight != -1 && mode == 0) {
                        swapped = true;
                        Skill leftItem = leftBag.slots[pickedLeft];
                        Skill rightItem = rightBag.slots[pickedRight];
                        if (leftItem != null) {
                            leftBag.removeSlotAndShift(pickedLeft);
                        }
                        if (rightItem != null) {
                            rightBag.removeSlotAndShift(pickedRight);
                        }
                        if (rightItem != null) {
                            leftBag.addSlot(rightItem);
                        }
                        if (leftItem != null) {
                            rightBag.addSlot(leftItem);
                        }
                    }
                    // Both picks are cleared after an exchange so the next pair starts fresh.
                    if (pickedLeft != -1 && pickedRight != -1) {
                        pickedLeft = -1;
                        pickedRight = -1;
                    }
                }
                // done is set by a tap on leftButton in onPointerCancel.
                if (pointerX == 7 || pointerX == 4 || done) {
                    break;
                }
            }

            // Slider movement of 3 or less counts as no drag. Larger deltas scroll the grid and
            // mark it as dragging.
            if (mode == 0 && leftSlider != null) {
                int ld = leftSlider.getScrollDelta();
                if (Math.abs(ld) > 3) {
                    leftGrid.dragPending = ld;
                    leftGrid.applyScroll();
                    leftGrid.dragging = true;
                    leftSlider.update();
                } else {
                    leftGrid.dragging = false;
                }
            }
            if (mode == 0 && rightSlider != null) {
                int rd = rightSlider.getScrollDelta();
                if (Math.abs(rd) > 3) {
                    rightGrid.dragPending = rd;
                    rightGrid.applyScroll();
                    rightGrid.dragging = true;
                    rightSlider.update();
                } else {
                    rightGrid.dragging = false;
                }
            }

            // Waits 60 ms between polls. The breaks above are the loop's only exits, and the scene
            // then returns null.
            tick(60L);
        }
        return null;
    }

    /**
     * Writes the mode 1 outcome back. The squad is emptied and refilled with the unselected
     * entries in list order, and itemSlots is nulled and refilled from index 0 with the selected
     * ones.
     */
    public final void resetLists() {
        swapped = true;
        int i = 0;
        ArrayList sel = leftGrid.selectedItems;
        ArrayList unsel = leftGrid.unselectedItems;
        // If the key picks did not reach limit, the lists built by touch taps are used as they
        // stand.
        if (pickedCount > 0 && pickedCount == limit) {
            // Picks made with the keys live only in selectedFlags, so the lists are rebuilt from them.
            sel.clear();
            unsel.clear();
            for (int j = 0; j < selectedFlags.length; j++) {
                Skill src = j < leftBag.count ? leftBag.slots[j] : itemSlots[j - leftBag.count];
                if (selectedFlags[j]) {
                    sel.add(new Skill(src));
                } else {
                    unsel.add(new Skill(src));
                }
            }
        }
        for (int j = 0; j < leftBag.slots.length; j++) {
            leftBag.slots[j] = null;
        }
        leftBag.count = 0;
        while (i < unsel.size()) {
            leftBag.addSlot((Skill) unsel.get(i));
            i += 1;
        }
        for (int j = 0; j < itemSlots.length; j++) {
            itemSlots[j] = null;
        }
        for (int j = 0; j < sel.size(); j++) {
            itemSlots[j] = (Skill) sel.get(j);
        }
    }

    @Override
    public boolean onDrag(int tx, int ty, float dx, float dy) {
        mouseX = (int) (mouseX - dx);
        mouseY = (int) (mouseY - dy);
        dragging = true;
        if (mode == 1) {
            leftGrid.touchX = mouseX;
            leftGrid.touchY = mouseY;
            if (leftGrid.isOverList(mouseX, mouseY)) {
                leftGrid.drag(dy);
            }
        }
        return false;
    }

    @Override
    public void onPaint(Graphics g) {
        switch (mode) {
        case 0:
            g.setColor(1056792);
            g.fillRect(IconPainter.offsetX, IconPainter.offsetY, 480, 320);
            ResourceManager.getInstance().getAnimationEx(29).drawAt(g, 2, IconPainter.offsetX, IconPainter.offsetY);
            ResourceManager.getInstance().getAnimationEx(29).drawAt(g, 7, IconPainter.offsetX + 360, IconPainter.offsetY);
            ResourceManager.getInstance().getFont(2).drawText(g, GameText.hintExchange, IconPainter.offsetX + 200,
                    bottomY + 10);
            leftGrid.draw(g, IconPainter.offsetX + 240 - 160, IconPainter.offsetY + 40);
            rightGrid.draw(g, IconPainter.offsetX + 240, IconPainter.offsetY + 40);
            HudPanels.drawTile(g, IconPainter.offsetX + 10, IconPainter.offsetY + 160 - 20, leftBag.data.tier);
            HudPanels.drawTile(g, IconPainter.offsetX + 480 - 80, IconPainter.offsetY + 160 - 20, rightBag.data.tier);
            ResourceManager.getInstance().getAnimationEx(29).drawAt(g, 19, IconPainter.offsetX,
                    IconPainter.offsetY + 160 - 50);
            ResourceManager.getInstance().getAnimationEx(29).drawAt(g, 18, IconPainter.offsetX + 480 - 90,
                    IconPainter.offsetY + 160 - 50);
            if (dropX != -1 && dropY != -1 && selectedItem != null) {
                int itemRef = selectedItem.skillId;
                ResourceManager.getInstance().getSprite(29, false).drawAt(g, 14, dropX, dropY);
                int previewX = dropX + 30;
                int previewY = dropY + 10;
                HudPanels.drawItemInfo(g, itemRef, previewX, previewY);
            }
            ResourceManager.getInstance().getAnimation(46).drawAt(g, 3, IconPainter.offsetX + 30, IconPainter.offsetY + 20);
            ResourceManager.getInstance().getAnimation(46).drawAt(g, 17, IconPainter.offsetX + 380,
                    IconPainter.offsetY + 20);
            drawViewport(g);
            leftButton.draw(g);
            break;
        case 1:
            g.setColor(1056792);
            g.fillRect(IconPainter.offsetX, IconPainter.offsetY, 480, 320);
            leftGrid.draw(g, IconPainter.offsetX + 290, IconPainter.offsetY + 10);
            drawViewport(g);
            background.drawIcon(g, confirmWidget.x - 10, confirmWidget.y - 20);
            confirmWidget.drawWithChildren(g, 0, 0);
            ResourceManager.getInstance().getAnimationEx(33).drawAt(g, 1, confirmButton.x + 10, confirmButton.y);
            confirmButton.draw(g);
            ResourceManager.getInstance().getFont(2).drawTextAligned(g, GameText.labelApply,
                    confirmButton.x + 10, confirmButton.y + 5,
                    confirmButton.width, confirmButton.height, 2);
            ResourceManager.getInstance().getFont(2).drawText(g, GameText.labelCarry,
                    IconPainter.offsetX + 320, IconPainter.offsetY + 290);
            ResourceManager.getInstance().getFont(0).drawText(g, usedSlots + "/8",
                    IconPainter.offsetX + 360, IconPainter.offsetY + 290);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onFling(int tx, int ty, int x1, int y1, float vx, float vy) {
        return false;
    }

    @Override
    public boolean onDoubleTap(int tx, int ty) {
        return false;
    }

    @Override
    public void onPress(int x, int y) {}

    @Override
    public boolean onRelease(int tx, int ty) {
        return false;
    }

    @Override
    public void onLongPress(int tx, int ty) {}

    @Override
    public void onCancel(int tx, int ty) {}

    @Override
    public boolean isInside(int tx, int ty) {
        return false;
    }

    @Override
    public void onPointerMove(int x, int y) {
        if (leftSlider != null) {
            leftSlider.onTouchMove(x, y);
        }
        if (rightSlider != null) {
            rightSlider.onTouchMove(x, y);
        }
    }

    @Override
    public void queueTap(int x, int y) {
        mouseX = x;
        mouseY = y;
        if (leftSlider != null) {
            leftSlider.onTouchDown(x, y);
        }
        if (rightSlider != null) {
            rightSlider.onTouchDown(x, y);
        }
    }

    @Override
    public void onPointerCancel(int x, int y) {
        mouseX = x;
        mouseY = y;
        switch (mode) {
        case 0:
            if (leftButton.contains(x, y)) {
                // The exit button ends nextState's loop on its next pass.
                done = true;
            }
            // After a drag the tap is skipped; dragging is cleared at the end, so the next release
            // counts again.
            if (!dragging) {
                if (leftSlider != null) {
                    leftSlider.onTouchUp(x, y);
                }
                if (rightSlider != null) {
                    rightSlider.onTouchUp(x, y);
                }
                int prevLeft = lastLeft;
                int prevRight = lastRight;
                boolean lHit = leftGrid.selectAt(x, y);
                boolean rHit = rightGrid.selectAt(x, y);
                if (lHit) {
                    lastLeft = leftGrid.selectedIndex;
                }
                if (rHit) {
                    lastRight = rightGrid.selectedIndex;
                }
                leftGrid.selectAt(x, y);
                rightGrid.selectAt(x, y);
                int li = leftGrid.selectedIndex;
                int ri = rightGrid.selectedIndex;
                // The tap is compared with the picks made before it, not with itself.
                lastLeft = prevLeft;
                lastRight = prevRight;
                // A tap on the same left slot as the previous tap moves that item to the right
                // bag, provided the right bag holds fewer than 8. Example: tap left slot 2, then
                // slot 2 again. The right side works the same way, and any other tap becomes the
                // new previous tap.
                if (li != -1 && rightBag.count < 8 && li == lastLeft) {
                    swapItems(leftBag, rightBag, lastLeft, -1);
                    lastLeft = -1;
                    lastRight = -1;
                } else if (ri != -1 && leftBag.count < 8 && ri == lastRight) {
                    swapItems(leftBag, rightBag, -1, lastRight);
                    lastLeft = -1;
                    lastRight = -1;
                } else {
                    lastLeft = li;
                    lastRight = ri;
                }
            }
            break;
        case 1:
            // The confirm button counts only once the pick count equals limit.
            if (confirmButton.contains(x, y)) {
                if (locked) {
                    exitRequested = true;
                }
            } else if (!dragging) {
                leftGrid.selectAt(x, y);
                ArrayList sel = leftGrid.selectedItems;
                ArrayList unsel = leftGrid.unselectedItems;
                int selCount = sel.size();
                // A tap that pushes the picks past limit moves the newest pick back to the
                // unselected list.
                if (selCount > limit) {
                    unsel.add(sel.get(selCount - 1));
                    sel.remove(selCount - 1);
                    selCount -= 1;
                }
                locked = false;
                if (selCount == limit) {
                    locked = true;
                }
                // Example: maxSlots 9 with 1 pick shows 8/8.
                usedSlots = maxSlots - selCount;
            }
            break;
        default:
            break;
        }
        dragging = false;
    }
}
