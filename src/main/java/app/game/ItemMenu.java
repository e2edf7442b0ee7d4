/*
 * Keeps a vertical list of skill rows, each 40 pixels tall, draws it clipped to a width-by-height
 * view and maps touches back to row indices. draw records the origin and scroll offset it used.
 * touchDown, selectAt, hasItemAt and isOverList test against those recorded values, so a draw must
 * come before the hit tests give sensible answers. Dragging goes through drag and applyScroll,
 * which move scrollOffset inside the range set by maxScroll. When selectedItems is set, taps
 * toggle a skill between selectedItems and unselectedItems, and draw highlights the rows found in
 * visibleItems; otherwise only the selectedIndex row is highlighted.
 */
package app.game;

import app.data.Platform;
import game.GameLoop;
import game.Graphics;
import java.util.ArrayList;
import java.util.Vector;

public class ItemMenu
{

    /**
     * Row data; it may hold null slots and may be longer or shorter than itemCount, so draw and
     * the hit tests check both the length and null before reading a slot.
     */
    public Skill items[];
    /**
     * -1 means no row is selected, and getSelectedItem then returns null.
     */
    public int selectedIndex;
    /**
     * Number of rows drawn and scrolled, independent of items.length; it sets maxScroll and the
     * height of the tap area.
     */
    public int itemCount;
    public Vector<Squad> menuEntries;
    public boolean scrollable;
    public boolean itemToggled;
    /**
     * selectAt sets its finished flag on every tap.
     */
    public FlingScroller touchState;
    /**
     * Vertical shift added to every row's y; applyScroll only accepts values strictly between
     * -maxScroll and 0.
     */
    public int scrollOffset;
    public boolean dragging;
    /**
     * Drag distance stored by drag with its sign flipped, waiting for applyScroll.
     */
    public int dragPending;
    public int scrollDelta;
    public int width;
    public int height;
    public int originX;
    public int originY;
    /**
     * Copy of scrollOffset taken at the start of draw; the hit tests use this copy so they match
     * what was last drawn.
     */
    public int listOffset;
    public ArrayList<Skill> selectedItems;
    public ArrayList<Skill> unselectedItems;
    public ArrayList<Skill> visibleItems;
    public boolean pressed;
    /**
     * Content height minus view height: for 10 rows and height 220 it is 400 - 220 = 180. It goes
     * negative when the rows fit the view, which leaves no offset that applyScroll accepts.
     */
    public int maxScroll;
    /**
     * Last touch point from touchDown or selectAt; drag tests this point, not the position passed
     * to it.
     */
    public int touchX;
    public int touchY;

    /**
     * Starts as a 160 by 220 view with no row selected; selectedItems starts null, so
     * single-select behaviour applies until the public lists are assigned.
     */
    public ItemMenu()
    {
        selectedItems = null;
        touchState = new FlingScroller();
        width = 160;
        height = 220;
        scrollable = true;
        selectedIndex = -1;
    }

    public Skill getSelectedItem()
    {
        if(selectedIndex == -1)
        {
            return null;
        } else
        {
            return items[selectedIndex];
        }
    }

    public Skill getItem(int i)
    {
        return items[i];
    }

    /**
     * Row k is drawn at y = originY + k * 40 + listOffset, clipped to the rectangle (i, originY,
     * width, height). With j = 100, so originY = 130, and an offset of -50, row 2 lands at 130 +
     * 80 - 50 = 160.
     */
    public void draw(Graphics graphics, int i, int j)
    {
        listOffset = scrollOffset;
        originX = i;
        originY = 30 + j;
        // In multi-select mode the highlight set is rebuilt from selectedItems every frame, so a
        // toggle made by selectAt shows on the next draw.
        if(selectedItems != null)
        {
            visibleItems.clear();
            visibleItems.addAll(selectedItems);
        }
        GameLoop.drawViewport(graphics);
        graphics.setColor(0x102018);
        if(scrollable)
        {
            graphics.fillRect(i, j + 10, width, height + 40);
            ResourceManager.getInstance().getSprite(29, false).drawAt(graphics, 17, i, j);
        } else
        {
            graphics.fillRect(i + 10, originY, width - 20, height - 20 + 20);
        }
        for(int k = 0; k < itemCount; k++)
        {
            // Slots past the array end or holding null still get a frame, so the list keeps its
            // full itemCount height.
            if(k >= items.length || items[k] == null)
            {
                ResourceManager.getInstance().getSprite(29, false).drawClipped(graphics, 15, i, originY + k * 40 + listOffset, i, originY, width, height);
            } else
            {
                // Multi-select highlights every row whose skill is in visibleItems; otherwise only
                // the row at selectedIndex gets the highlighted frame.
                if(visibleItems != null)
                {
                    if(visibleItems.contains(items[k]))
                    {
                        ResourceManager.getInstance().getSprite(29, false).drawClipped(graphics, 13, i, originY + k * 40 + listOffset, i, originY, width, height);
                    } else
                    {
                        ResourceManager.getInstance().getSprite(29, false).drawClipped(graphics, 14, i, originY + k * 40 + listOffset, i, originY, width, height);
                    }
                } else
                if(k == selectedIndex)
                {
                    ResourceManager.getInstance().getSprite(29, false).drawClipped(graphics, 13, i, originY + selectedIndex * 40 + listOffset, i, originY, width, height);
                } else
                {
                    ResourceManager.getInstance().getSprite(29, false).drawClipped(graphics, 14, i, originY + k * 40 + listOffset, i, originY, width, height);
                }
                // Icon and name sit 10 pixels below the row top and are clipped to the same view
                // as the frame.
                HudPanels.drawStatIcon(graphics, items[k].skillId, i + 20 + 5, originY + 10 + k * 40 + listOffset, i, originY, width, height);
                ResourceManager.getInstance().getFont(2).drawTextClipped(graphics, Platform.table.getName(items[k].skillId), i + 50 + 5, originY + 10 + k * 40 + listOffset, i, originY, width, height);
            }
        }

    }

    /**
     * maxScroll is computed from the count i, not from the array length. With markUnselected every
     * array entry, nulls included, is added to unselectedItems, which must already exist.
     */
    public void setItems(Skill newItems[], int i, boolean markUnselected)
    {
        itemCount = i;
        maxScroll = itemCount * 40 - height;
        items = newItems;
        if(markUnselected)
        {
            int j = newItems.length;
            for(int k = 0; k < j; k++)
            {
                unselectedItems.add(newItems[k]);
            }

        }
    }

    /**
     * Responds only while the last touch point lies in a 150 by 320 box at the list origin. f is
     * negated, so a positive f lowers scrollOffset and moves the rows up; the return tells whether
     * a drag is in progress.
     */
    public boolean drag(float f)
    {
        if(IconPainter.intersects(touchX, touchY, originX, originY, originX + 150, originY + 320))
        {
            dragPending = (int)(-f);
            // the scroll only moves when the previous call was already dragging
            applyScroll();
            dragging = true;
        } else
        {
            dragging = false;
        }
        return dragging;
    }

    /**
     * The top edge of the test area moves with listOffset while the bottom stays at originY +
     * height.
     */
    public boolean isOverList(int i, int j)
    {
        if(IconPainter.intersects(i, j, originX, originY + listOffset, originX + width, originY + height))
        {
            return true;
        } else
        {
            return false;
        }
    }

    public int getSelectIndex()
    {
        return selectedIndex;
    }

    public void setSelectedIndex(int i)
    {
        selectedIndex = i;
    }

    /**
     * The point is recorded for later drag calls even when it misses; the return only says whether
     * it fell inside the 150-wide list area.
     */
    public boolean touchDown(int i, int j)
    {
        touchX = i;
        touchY = j;
        if(IconPainter.intersects(i, j, originX, originY + listOffset, originX + 150, originY + height))
        {
            System.out.println(" [TOUCH THE ITEMMENU!!!!!]");
            return true;
        } else
        {
            return false;
        }
    }

    public void setScrollOffset(int i)
    {
        scrollOffset = i;
    }

    public boolean isPressed()
    {
        return pressed;
    }

    /**
     * Turns the tap into a row by integer division: with originY 130, listOffset -50 and touchY
     * 175, (175 - 80) / 40 = 2. A hit on a real skill returns true and, in multi-select mode,
     * toggles it; a miss or an empty slot resets selectedIndex to -1.
     */
    public boolean selectAt(int i, int j)
    {
        dragging = false;
        touchX = i;
        touchY = j;
        // Any tap ends the drag and finishes the scroller, whether or not it hits a row.
        touchState.finished = true;
        if(IconPainter.intersects(touchX, touchY, originX, originY + listOffset, originX + 150, originY + listOffset + itemCount * 40))
        {
            selectedIndex = (touchY - (originY + listOffset)) / 40;
            if(items != null && selectedIndex < items.length && items[selectedIndex] != null)
            {
                if(selectedItems != null)
                {
                    if(selectedItems.contains(items[selectedIndex]))
                    {
                        selectedItems.remove(items[selectedIndex]);
                        unselectedItems.add(items[selectedIndex]);
                    } else
                    {
                        selectedItems.add(items[selectedIndex]);
                        unselectedItems.remove(items[selectedIndex]);
                    }
                }
                itemToggled = true;
                return true;
            }
            selectedIndex = -1;
            itemToggled = false;
            return itemToggled;
        } else
        {
            selectedIndex = -1;
            itemToggled = false;
            return itemToggled;
        }
    }

    public void release()
    {
        pressed = false;
    }

    /**
     * maxScroll depends on height, so it is recomputed here, just as setItems does for the count.
     */
    public void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
        maxScroll = itemCount * 40 - this.height;
    }

    public void clearDrag()
    {
        dragging = false;
    }

    /**
     * Uses the same row arithmetic as selectAt without changing the selection.
     */
    public boolean hasItemAt(int i, int j)
    {
        if(IconPainter.intersects(i, j, originX, originY + listOffset, originX + 150, originY + listOffset + itemCount * 40))
        {
            int k = (j - (originY + listOffset)) / 40;
            if(items != null && k < items.length && items[k] != null)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The bounds test reduces to -maxScroll < scrollOffset + delta < 0. A step that would cross a
     * bound is dropped whole, not clamped: with maxScroll 180, offset -170 and delta -20 nothing
     * moves.
     */
    public void applyScroll()
    {
        if(dragging)
        {
            scrollDelta = dragPending;
            if(originY + scrollOffset + scrollDelta > originY - maxScroll && originY + scrollOffset + scrollDelta < originY)
            {
                scrollOffset += scrollDelta;
            }
        }
    }

    // orders the items by skill id, empty slots last
    public void sortItems()
    {
        // Exchange sort: each pair i < j is swapped when the later id is smaller, so after pass i
        // slot i holds the smallest remaining id. Null slots count as id 10000.
        for(int i = 0; i < items.length; i++)
        {
            for(int j = i + 1; j < items.length; j++)
            {
                Skill skill1 = items[i];
                Skill skill2 = items[j];
                int k = 10000;
                if(skill1 != null)
                {
                    k = skill1.skillId;
                }
                int l = 10000;
                if(skill2 != null)
                {
                    l = skill2.skillId;
                }
                if(l < k)
                {
                    items[j] = skill1;
                    items[i] = skill2;
                }
            }

        }

    }
}
