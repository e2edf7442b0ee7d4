/*
 * Turns touches on a vertical list of Skill slots into a selected row and a scroll offset;
 * loadItems takes the slots from one Squad in owner. handleTouch picks a row, scrollBy moves
 * offset during a fling until stopFling, and sortItems reorders the slots in place, which reorders
 * the Squad's own slots array, since items refers to it.
 */
package app.game;

import android.view.ViewConfiguration;

import java.util.Vector;

public class TouchHandler {
    public int top;
    public int barHeight;
    public int origin;
    public int count;
    public Vector<Squad> owner;
    public int slack;
    public int touchX;
    public int touchY;
    public boolean flinging;
    public int selected;
    public boolean dragged;
    public int velocity;
    public int offset;
    public int delta;

    public TouchHandler(Vector<Squad> owner) {
        selected = -1;
        this.owner = owner;
        ViewConfiguration.getScrollFriction();
    }

    public int selectedIndex() {
        return selected;
    }

    public Skill getItem(int i) {
        return items[i];
    }

    public Skill[] items;

    /**
     * Applies fling distance f to offset when the touch falls in the list column tested by
     * IconPainter.intersects. offset moves only on calls after the first while flinging stays
     * true, and only if top plus the new offset stays strictly between top minus slack and top.
     * With top 100, slack 50, offset -10 and f -20, the result 70 is in range, so offset becomes
     * -30.
     */
    public boolean scrollBy(float f) {
        byte mode;
        if (f > 0.0F)
            mode = 1;
        else
        if (f == 0.0F)
            mode = 0;
        else
            mode = -1;
        touchX = GameScreen.touchX;
        touchY = GameScreen.touchY;
        boolean flag = false;
        if (IconPainter.intersects(touchX, touchY, origin, 0, origin + 150, 320))
        {
            velocity = (int) f;
            if (flinging) {
                delta = velocity;
                int i = top + offset + delta;
                if (i > top - slack && i < top)
                    offset += delta;
            }
            flag = true;
        }
        flinging = flag;
        return flinging;
    }

    /**
     * Maps the touch to a 40-pixel row below top plus barHeight, e.g. touchY 135 with top 20 and
     * barHeight 30 gives row 2, and reports dragged only when that slot holds a skill.
     */
    public boolean handleTouch(int i, int j) {
        touchX = i;
        touchY = j;
        if (IconPainter.intersects(touchX, touchY, origin, top + barHeight, origin + 150, (top + barHeight) + count * 40)) {
            selected = (touchY - (top + barHeight)) / 40;
            if (selected >= count)
                return false;
            if (items[selected] != null)
                dragged = true;
            else
            {
                selected = -1;
                dragged = false;
            }
        } else {
            selected = -1;
            dragged = false;
        }
        return dragged;
    }

    public void stopFling() {
        flinging = false;
    }

    public void loadItems(int i) {
        items = owner.elementAt(i).slots;
        if (items != null && owner.elementAt(i).count == 0);
    }

    /**
     * Orders slots by ascending skillId, counting empty slots as 10000 so they move toward the
     * end.
     */
    public void sortItems() {
        for (int i = 0; i < items.length; i++) {
            for (int j = i + 1; j < items.length; j++) {
                Skill first = items[i];
                Skill second = items[j];
                int k = first != null ? first.skillId : 10000;
                int l = second != null ? second.skillId : 10000;
                if (l < k) {
                    items[j] = first;
                    items[i] = second;
                }
            }

        }

    }

    public void setOffset(int i) {
        offset = i;
    }
}
