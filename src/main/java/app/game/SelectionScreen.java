/*
 * Builds a pick list of squads whose data.luck is 14. When the battle state has an unlock list, a
 * squad must also have its id in that list; the squad with id 1 is put first and checked from the
 * start. checked is indexed by position in the full squad vector, while cursor and the list
 * buttons use positions in the reordered visible list, so toggling maps one to the other through
 * indexOf. Touch handlers only set request flags, and the nextState loop acts on them once per 60
 * ms tick. It opens a stage or creature screen, or stores the checked flags in GameState and hands
 * control to the battle navigator.
 */
package app.game;

import app.util.Geometry;
import game.FrameLoop;
import game.GameLoop;
import game.Graphics;
import java.util.Vector;

/**
 * Screen for choosing which squads to take, with the count capped by the stage limit (battleState.frame).
 */
public class SelectionScreen extends GameLoop
{

    public static final int TITLE_X = IconPainter.offsetX;
    public static final int TITLE_Y = IconPainter.offsetY;
    public static final int LIST_X = TITLE_X + 10;
    public static final int LIST_Y = TITLE_Y + 30;
    public static final int BUTTON_X = IconPainter.offsetX + 10;
    public static final int BOTTOM_Y = LIST_Y + 230 + 30;
    public static final int PANEL_HEIGHT = GameLoop.fontHeight(true);
    public static final int INFO_X = BUTTON_X + 80;
    /**
     * Works out to INFO_X = offsetX + 90 and INFO_Y = TITLE_Y + 420, where infoBar is placed.
     */
    public static final int INFO_Y = BOTTOM_Y + 120 + 10;
    public BattleScreen navigator;
    /**
     * Squads shown, in display order; cursor and the list's buttons index into this vector.
     */
    public Vector<Squad> visibleEntries;
    /**
     * The full squad vector as passed in; checked is indexed by position in it.
     */
    public Vector<Squad> allEntries;
    /**
     * One flag per squad in allEntries, hidden ones included; handed to GameState on confirm.
     */
    public boolean[] checked;
    public Widget scroller;
    public ButtonList itemList;
    public HitBox exitButton;
    public HitBox detailButton;
    public HitBox toggleButton;
    public HitBox confirmButton;
    /**
     * These four flags are set by onPointerCancel and cleared by nextState when it acts, so a tap
     * takes effect on the next loop pass.
     */
    public boolean exitRequested;
    public boolean detailRequested;
    public boolean toggleRequested;
    public boolean confirmRequested;
    /**
     * When set, the next release outside the buttons is swallowed. It is set after each scroll,
     * and at start when a press is still held.
     */
    public boolean skipNextTouch;
    /**
     * Index into visibleEntries of the picked row, or -1 for none, which keeps the detail and
     * toggle buttons from drawing or reacting.
     */
    public int cursor;
    /**
     * Permutation that follows each move made to visibleEntries in the constructor; only
     * printOrder reads it.
     */
    public int[] order;
    /**
     * Count of true flags in checked; toggling a squad on is refused once it reaches
     * battleState.frame.
     */
    public int checkedCount;
    public TextBox infoBar;
    /**
     * Non-null only for the span of startPlayback during confirm; onPaint then draws only its
     * callback.
     */
    public FrameLoop popup;

    /**
     * Prints the values on one line, each followed by a bar, as in 2|0|1|.
     */
    public void printOrder(int[] values)
    {
        for(int i = 0; i < values.length; i++)
        {
            System.out.print(values[i] + "|");
        }

        System.out.println("");
    }

    public SelectionScreen(BattleScreen screen, Vector<Squad> vector, BattleState battlestate)
    {
        popup = null;
        navigator = screen;
        allEntries = vector;
        int unlockedIds[] = StageLoader.getInstance().battleState.lanes;
        checked = new boolean[vector.size()];
        checkedCount = 0;
        visibleEntries = new Vector<>();
        for(int i = 0; i < vector.size(); i++)
        {
            Squad squad = vector.elementAt(i);
            // Only squads with luck 14 are candidates at all.
            if(squad.data.luck == 14)
            {
                int id = squad.data.id;
                // without an unlock list every entry is shown
                boolean unlocked = true;
                if(unlockedIds != null)
                {
                    unlocked = false;
                    for(int k = 0; k < unlockedIds.length; k++)
                    {
                        // Linear search of the unlock list for this squad's id.
                        if(unlockedIds[k] != id)
                        {
                            continue;
                        }
                        unlocked = true;
                        break;
                    }

                }
                if(!unlocked)
                {
                    continue;
                }
                visibleEntries.addElement(squad);
                // The id 1 squad is checked from the start and counts toward the limit.
                boolean isFixed = squad.data.id == 1;
                if(isFixed)
                {
                    // Its flag is stored at its position in the full vector, not in
                    // visibleEntries.
                    checked[vector.indexOf(squad)] = true;
                    checkedCount++;
                }
            }
        }

        // order starts as the identity 0..n-1.
        order = new int[visibleEntries.size()];
        for(int i = 0; i < visibleEntries.size(); i++)
        {
            order[i] = i;
        }

        // the entry with id 1 goes to the front, the others are ordered by slot, highest first
        for(int i = 0; i < visibleEntries.size(); i++)
        {
            for(int j = i; j < visibleEntries.size(); j++)
            {
                Squad first = visibleEntries.elementAt(i);
                Squad second = visibleEntries.elementAt(j);
                // When the id 1 entry sits at slot i, everything before it shifts down one and it
                // moves to slot 0, ending this inner pass.
                if(first.data.id == 1)
                {
                    int moved = order[i];
                    for(int k = i; k >= 1; k--)
                    {
                        order[k] = order[k - 1];
                    }

                    order[0] = moved;
                    System.out.println("i=0");
                    printOrder(order);
                    visibleEntries.removeElement(first);
                    visibleEntries.insertElementAt(first, 0);
                    break;
                }
                // If the id 1 entry turns up as the second element, it also moves to the front
                // instead of being swapped.
                if(second.data.id == 1)
                {
                    int moved = order[j];
                    for(int k = j; k >= 1; k--)
                    {
                        order[k] = order[k - 1];
                    }

                    order[0] = moved;
                    System.out.println("j=0");
                    printOrder(order);
                    visibleEntries.removeElement(second);
                    visibleEntries.insertElementAt(second, 0);
                    break;
                }
                // Otherwise higher slot values move earlier: with slot 2 at i and slot 5 at j the
                // two entries trade places, and order is swapped to match.
                if(second.data.slot > first.data.slot)
                {
                    int firstIndex = order[i];
                    int secondIndex = order[j];
                    order[j] = firstIndex;
                    order[i] = secondIndex;
                    System.out.println("j>i");
                    printOrder(order);
                    visibleEntries.removeElement(first);
                    visibleEntries.removeElement(second);
                    visibleEntries.insertElementAt(second, i);
                    visibleEntries.insertElementAt(first, j);
                }
            }

        }

        // Row 0 is shown checked; when the id 1 squad is visible, the ordering above has put it
        // there.
        itemList = new ButtonList(visibleEntries, true);
        itemList.setBounds(IconPainter.offsetX + 70, IconPainter.offsetY + 80, 340, 150);
        itemList.shift(IconPainter.offsetX + 70, IconPainter.offsetY + 80);
        itemList.scrollBy(0);
        itemList.setChecked(0, true);
        // The scroll widget covers the list bounds but is given a view height of 200, while the
        // list is 150 tall.
        scroller = new Widget(itemList.boundsX, itemList.boundsY, itemList.boundsWidth, itemList.boundsHeight);
        scroller.viewWidth = itemList.boundsWidth;
        scroller.viewHeight = 200;
        scroller.layout();
        infoBar = new TextBox(GameText.campCampaign, 2, INFO_X, INFO_Y, 300, PANEL_HEIGHT);
        infoBar.layout();
        exitButton = new HitBox();
        exitButton.x = 350 + IconPainter.offsetX;
        exitButton.y = 10 + IconPainter.offsetY;
        exitButton.width = 120;
        exitButton.height = 40;
        detailButton = new HitBox();
        // A position of -1 marks the detail and toggle buttons as unplaced until a row is picked;
        // onPaint tests for it.
        detailButton.x = -1;
        detailButton.y = -1;
        detailButton.width = 80;
        detailButton.height = 50;
        toggleButton = new HitBox();
        toggleButton.x = -1;
        toggleButton.y = -1;
        toggleButton.width = 80;
        toggleButton.height = 50;
        confirmButton = new HitBox();
        // The confirm button is 160 wide and spans offsetX + 160 to offsetX + 320, centred on
        // offsetX + 240.
        confirmButton.x = 240 - 80 + IconPainter.offsetX;
        confirmButton.y = 260 + IconPainter.offsetY;
        confirmButton.width = 160;
        confirmButton.height = 30;
        // The camp opens this screen on the touch-down of its Campaign row; the release of that
        // tap, when it is still to come, is no pick.
        skipNextTouch = GameMain.settings.pressed;
    }

    @Override
    public void onPaint(Graphics graphics)
    {
        // While the splash popup is active, only its callback draws and the selection screen is
        // skipped.
        if(popup != null)
        {
            FrameLoop current = popup;
            if(current.callback != null)
            {
                current.callback.draw(graphics);
            }
            return;
        }
        clearColor = 0;
        graphics.setColor(0x101818);
        graphics.fillRect(IconPainter.offsetX + 60, IconPainter.offsetY + 80, 360, 150);
        ResourceManager.getInstance().getAnimationEx(29).drawAt(graphics, 2, IconPainter.offsetX, IconPainter.offsetY);
        ResourceManager.getInstance().getAnimationEx(29).drawAt(graphics, 7, IconPainter.offsetX + 360, IconPainter.offsetY);
        ResourceManager.getInstance().getAnimationEx(29).drawAt(graphics, 32, IconPainter.offsetX + 40, IconPainter.offsetY + 50);
        ResourceManager.getInstance().getAnimationEx(29).drawAt(graphics, 33, IconPainter.offsetX + 170, IconPainter.offsetY + 260);
        ResourceManager.getInstance().getFont(2).drawTextAligned(graphics, GameText.labelApply, confirmButton.x, confirmButton.y, confirmButton.width, confirmButton.height, 2);
        itemList.draw(graphics);
        // The detail and toggle buttons are drawn only while a row is picked and they have been
        // placed.
        if(detailButton.x != -1 && detailButton.y != -1 && cursor != -1)
        {
            ResourceManager.getInstance().getAnimationEx(29).drawAt(graphics, 28, detailButton.x, detailButton.y);
            ResourceManager.getInstance().getAnimationEx(29).drawAt(graphics, 29, toggleButton.x, toggleButton.y);
            GameLoop.drawViewport(graphics);
            detailButton.draw(graphics);
            ResourceManager.getInstance().getFont(2).drawTextAligned(graphics, GameText.commandStatus, detailButton.x + 10, detailButton.y + 5, detailButton.width - 20, detailButton.height - 20, 2);
            toggleButton.draw(graphics);
            ResourceManager.getInstance().getFont(2).drawTextAligned(graphics, GameText.labelSelect, toggleButton.x, toggleButton.y + 5, toggleButton.width - 20, toggleButton.height - 20, 2);
        }
        ResourceManager.getInstance().getAnimation(46).drawAt(graphics, 8, IconPainter.offsetX + 30, IconPainter.offsetY + 20);
        ResourceManager.getInstance().getAnimation(46).drawAt(graphics, 17, IconPainter.offsetX + 380, IconPainter.offsetY + 20);
        ResourceManager.getInstance().getFont(2).drawText(graphics, GameText.labelPeople, LIST_X + 180, IconPainter.offsetY + 20);
        // Shows checkedCount against the stage limit, for example 3/5.
        ResourceManager.getInstance().getFont(0).drawText(graphics, checkedCount + "/" + StageLoader.getInstance().battleState.frame, LIST_X + 240, IconPainter.offsetY + 20);
        infoBar.drawWithChildren(graphics, 0, 0);
    }

    /**
     * Runs its own loop instead of returning each frame: it polls the request flags, updates the
     * info bar and scroller, and calls tick with 60 ms per pass. It returns a StageScreen on exit,
     * or null after confirm has handed over to the navigator.
     */
    @Override
    public GameLoop nextState()
    {
        GameMain.playTrack(0, true);
        do
        {
            if(exitRequested)
            {
                exitRequested = false;
                GameLoop.gameCanvas.touchHandler = null;
                try
                {
                    return new StageScreen(navigator);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            }
            if(toggleRequested)
            {
                toggleRequested = false;
                // The id 1 squad cannot be unchecked; toggling it only marks its row as checked
                // again.
                if(visibleEntries.elementAt(cursor).data.id != 1)
                {
                    // cursor indexes visibleEntries, so the squad is looked up in allEntries to
                    // find its flag.
                    int i = allEntries.indexOf(visibleEntries.elementAt(cursor));
                    if(checked[i])
                    {
                        checkedCount--;
                        checked[i] = false;
                        itemList.setChecked(cursor, false);
                    } else
                    if(checkedCount < StageLoader.getInstance().battleState.frame)
                    {
                        checkedCount++;
                        checked[i] = true;
                        itemList.setChecked(cursor, true);
                    }
                } else
                {
                    itemList.setChecked(cursor, true);
                }
            }
            if(confirmRequested)
            {
                confirmRequested = false;
                // Confirm does nothing until at least one flag is set; the id 1 squad, when
                // present, already satisfies that.
                boolean noneChecked = true;
                for(int j = 0; j < checked.length; j++)
                {
                    if(checked[j])
                    {
                        noneChecked = false;
                    }
                }

                if(!noneChecked)
                {
                    // The array is handed over indexed like allEntries, hidden squads included.
                    GameState.getInstance().flags = checked;
                    popup = new FrameLoop(this, 40, new SplashScreen());
                    popup.start();
                    navigator.startPlayback(popup);
                    popup.stop();
                    popup = null;
                    navigator.handleKey(1);
                    // If a unit with id 1 is found, its position becomes the touch origin;
                    // otherwise the navigator's attack-end check runs.
                    Squad squad = navigator.findUnitById(1);
                    if(squad != null)
                    {
                        navigator.saveTouchOrigin(squad.position[0], squad.position[1], 2);
                    } else
                    {
                        navigator.checkAttackEnd(true, true);
                    }
                    // Leaving the loop this way makes nextState return null.
                    break;
                }
            }
            if(detailRequested)
            {
                detailRequested = false;
                try
                {
                    // The creature screen gets the visible list and the picked row.
                    GameLoop.runStates(new CreatureScreen(visibleEntries, cursor));
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            }
            if(infoBar != null)
            {
                infoBar.update();
            }
            if(scroller != null)
            {
                // Scroll steps of 5 pixels or less are ignored. A larger one scrolls the list,
                // clears the pick and sets skipNextTouch, so the release ending the drag is not
                // read as a pick.
                int k = scroller.getScrollDelta();
                if(Math.abs(k) > 5)
                {
                    itemList.scrollBy(k);
                    scroller.update();
                    cursor = -1;
                    skipNextTouch = true;
                }
            }
            GameLoop.tick(60L);
        } while(true);
        return null;
    }

    @Override
    public void onPointerMove(int i, int j)
    {
        if(scroller != null)
        {
            scroller.onTouchMove(i, j);
        }
    }

    /**
     * A press only starts the scroll widget; picks and buttons wait for onPointerCancel.
     */
    @Override
    public void queueTap(int i, int j)
    {
        if(scroller != null)
        {
            scroller.onTouchDown(i, j);
        }
    }

    /**
     * Serves as the release handler. Buttons are tested in the order exit, confirm, detail,
     * toggle, and only a release outside all of them reaches the list. Every path passes the point
     * to scroller.onTouchUp.
     */
    @Override
    public void onPointerCancel(int i, int j)
    {
        if(exitButton.contains(i, j))
        {
            Geometry.playSound(14, 1);
            exitRequested = true;
        } else
        if(confirmButton.contains(i, j))
        {
            GameMain.chooseMusic(true);
            confirmRequested = true;
        } else
        if(detailButton.contains(i, j))
        {
            if(cursor != -1)
            {
                detailRequested = true;
            }
        } else
        if(toggleButton.contains(i, j))
        {
            if(cursor != -1)
            {
                toggleRequested = true;
            }
        } else
        {
            if(skipNextTouch)
            {
                skipNextTouch = false;
                scroller.onTouchUp(i, j);
                return;
            }
            if(IconPainter.intersects(i, j, itemList.boundsX, itemList.boundsY, itemList.boundsX + itemList.boundsWidth, itemList.boundsY + itemList.boundsHeight))
            {
                ButtonList list = itemList;
                // In single-select mode the old pick is dropped first, so a release between rows
                // leaves nothing picked; releasing on the picked row again also clears it.
                if(!list.multiSelect)
                {
                    list.selected = -1;
                }
                for(int k = 0; k < list.count; k++)
                {
                    if(list.buttons[k].containsPoint(i, j))
                    {
                        if(list.selected == k)
                        {
                            list.selected = -1;
                        } else
                        {
                            list.selected = k;
                        }
                        break;
                    }
                }

                cursor = list.selected;
                if(cursor != -1)
                {
                    detailButton.x = IconPainter.offsetX + (cursor % 2 == 0 ? 200 : 370);
                    detailButton.y = 20 + itemList.buttons[0].y + (cursor / 2) * 10 * 5;
                    toggleButton.x = IconPainter.offsetX + (cursor % 2 == 0 ? 50 : 220);
                    toggleButton.y = 20 + itemList.buttons[0].y + (cursor / 2) * 10 * 5;
                } else
                {
                    detailButton.x = -1;
                    detailButton.y = -1;
                    toggleButton.x = -1;
                    toggleButton.y = -1;
                }
            } else
            {
                cursor = -1;
            }
        }
        if(scroller != null)
        {
            scroller.onTouchUp(i, j);
        }
    }

    static 
    {
        if(GameLoop.screenWidth >= 440)
        {
            int i = (GameLoop.screenWidth - 440) / 2;
        }
        if(GameLoop.screenHeight >= 550)
        {
            int j = (GameLoop.screenHeight - 550) / 2;
        }
        Math.max(0, -90);
    }
}
