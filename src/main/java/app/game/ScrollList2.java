package app.game;

import java.util.Vector;

public class ScrollList2 {
    public Vector<Character> items;
    public int originX, itemWidth, itemHeight;
    public int[] itemOffsets;
    public int[] itemValues;
    public int itemCount;
    public int selectedIndex;
    public FlingScroller painter;

    public int range;
    public int selectedValue;
    public int contentHeight;
    public int pageSize;
    public int maxScroll;

    // Visible window used for selection
    public int viewTop;
    public int viewHeight2;

    // Hit-test state
    public boolean defaultHit;
    public int hitLeft, hitTop, hitRight, hitBottom;
    public int touchX, touchY;
    public int hitIndex;
    public boolean hit;
    public boolean locked2;

    public ScrollList2(Vector<Character> items) {
        this.range = 1000;
        this.itemCount = 0;
        this.defaultHit = false;
        this.locked2 = false;
        this.items = items;
        this.painter = new FlingScroller();
    }

    /**
     * Scans every item, so when several offsets fall in the view window the last one wins. If none
     * falls inside, the earlier selection is kept.
     */
    public void updateSelection() {
        for (int index = 0; index < this.itemCount; ++index) {
            if (this.itemOffsets[index] >= this.viewTop &&
                this.itemOffsets[index] < this.viewTop + this.viewHeight2) {
                this.selectedIndex = index;
                this.selectedValue = this.itemValues[index];
            }
        }
    }

    public void setFocus(boolean focused) {
    }

    /**
     * Returns on the first item hit while unlocked and records it in hitIndex. With defaultHit set
     * every item counts as hit, so item 0 is chosen. When locked2 is set, hit reflects only the
     * last item and hitIndex stays unchanged. With no items the previous hit value is returned.
     */
    public boolean hitTest(int px, int py) {
        this.touchX = px;
        this.touchY = py;

        for (int index = 0; index < this.itemCount; ++index) {
            this.hitLeft = this.originX;
            this.hitTop = this.itemOffsets[index];
            this.hitRight = this.itemWidth + this.originX;
            this.hitBottom = this.itemOffsets[index] + this.itemHeight;
            boolean inside = false;
            if (this.hitLeft < this.hitRight && this.hitTop < this.hitBottom
                    && this.touchX >= this.hitLeft && this.touchX < this.hitRight
                    && this.touchY >= this.hitTop && this.touchY < this.hitBottom) {
                inside = true;
            }
            if (!inside) {
                inside = this.defaultHit;
            }
            this.hit = inside;
            if (!this.locked2 && this.hit) {
                this.hitIndex = index;
                return this.hit;
            }
        }
        return this.hit;
    }

    public int getSelectedValue() {
        this.updateSelection();
        return this.selectedValue;
    }

    public int getHitValue() {
        return this.itemValues[this.hitIndex];
    }

    /**
     * Starts a scroll of contentHeight minus the hit item's offset over range, which is 1000 by
     * default. Needs a valid hitIndex and itemOffsets.
     */
    public boolean draw() {
        int offset = this.contentHeight - this.itemOffsets[this.hitIndex];
        FlingScroller scroller = this.painter;
        scroller.startScroll(0, 0, 0, offset, this.range);
        return true;
    }
}
