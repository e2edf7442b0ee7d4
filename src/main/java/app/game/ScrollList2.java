package app.game;

import java.util.Vector;

public class ScrollList2 {
    public Vector<Squad> squads;
    public int x, width, rowHeight;
    public int[] rowY;
    public int[] rowSquad;
    public int rowCount;
    public int selectedIndex;
    public FlingScroller painter;

    public int range;
    public int selected;
    public int contentHeight;
    public int pageSize;
    public int maxScroll;

    // Visible window used for selection
    public int areaY;
    public int areaHeight;

    // Layout read by GameScreen: the top the rows are laid out from (the centre slot is row 2 below
    // it), where the centre marker goes, and the squad kept out of the centre row with its row.
    public int originY;
    public int markerY;
    public int excludedSquad;
    public int excludedRow;
    /**
     * Set while the rows are not aligned after a snap; GameScreen keeps the item list still then.
     */
    public boolean busy;

    // Hit-test state
    public boolean defaultHit;
    public int hitLeft, hitTop, hitRight, hitBottom;
    public int touchX, touchY;
    public int hitIndex;
    public boolean hit;
    public boolean locked2;

    public ScrollList2(Vector<Squad> squads) {
        this.range = 1000;
        this.rowCount = 0;
        this.defaultHit = false;
        this.locked2 = false;
        this.squads = squads;
        this.painter = new FlingScroller();
    }

    /**
     * Scans every item, so when several offsets fall in the view window the last one wins. If none
     * falls inside, the earlier selection is kept.
     */
    public void updateSelection() {
        for (int index = 0; index < this.rowCount; ++index) {
            if (this.rowY[index] >= this.areaY &&
                this.rowY[index] < this.areaY + this.areaHeight) {
                this.selectedIndex = index;
                this.selected = this.rowSquad[index];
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
    public boolean select(int px, int py) {
        this.touchX = px;
        this.touchY = py;

        for (int index = 0; index < this.rowCount; ++index) {
            this.hitLeft = this.x;
            this.hitTop = this.rowY[index];
            this.hitRight = this.width + this.x;
            this.hitBottom = this.rowY[index] + this.rowHeight;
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

    public int getSelected() {
        this.updateSelection();
        return this.selected;
    }

    public int pickSquad() {
        return this.rowSquad[this.hitIndex];
    }

    /**
     * Starts a scroll of contentHeight minus the hit item's offset over range, which is 1000 by
     * default. Needs a valid hitIndex and itemOffsets.
     */
    public boolean snap() {
        int offset = this.contentHeight - this.rowY[this.hitIndex];
        FlingScroller scroller = this.painter;
        scroller.startScroll(0, 0, 0, offset, this.range);
        return true;
    }

    /**
     * Marks whether the rows sit aligned after a snap; busy is its opposite.
     */
    public void setAligned(boolean aligned) {
        this.busy = !aligned;
    }
}
