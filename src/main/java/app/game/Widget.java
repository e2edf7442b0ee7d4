/*
 * A node in a tree of widgets that draws itself and its children under a stack of saved clip
 * rectangles, and turns touch events into drag offsets, a velocity and a touchAction code. State 3
 * is the dormant state a widget is built in. layout moves a dormant widget to the active state 2.
 * update runs once per frame: it moves state 0 to 2 and state 1 to 3 with StateListener callbacks,
 * decays the velocity, and latches touchAction into touchState. Content is drawn and touches are
 * handled only in state 2, and touches also stop while the widget is locked. Children get draw
 * offsets and touch points shifted by this widget's x and y, so each child works in its parent's
 * coordinates.
 */
package app.game;

import game.Graphics;
import java.util.Vector;

public class Widget {
    public Vector children;
    public Vector listeners;
    public int clipIndex;
    public int[][] clipRects;
    public boolean clipping;
    public boolean locked;
    public boolean visible;
    public int frameCount;
    public int height;
    public int scrollX;
    public int scrollY;
    public int state;
    /**
     * touchAction is 2 after a down or move inside the view, 3 for an up while touchState is still
     * 1, 4 for a tap, and 0 otherwise. touchState is 1 after a down, 2 after a move unless it is
     * still 1, and 3 after an up that did not give action 3; each update overwrites it with
     * touchAction.
     */
    public volatile int touchAction;
    public volatile int touchState;
    public int viewHeight;
    public int viewWidth;
    public int width;
    public int x;
    public int y;
    /**
     * Turns pixels per millisecond into velocity: moving 10 px in 20 ms gives 40 * 10 / 20 = 20.
     */
    public int velocityScale = 40;
    public int anchorX;
    public int anchorY;
    /**
     * Holds -1 when no press is tracked; the time elapsed since -1 is far beyond 500 ms, so an up
     * with no recorded down is never a tap.
     */
    public long pressTime;
    public int pressX;
    public int pressY;
    /**
     * Percent of velocity removed on each update: 20 becomes 18, then 16 (18 * 90 / 100 = 16.2,
     * floored).
     */
    public volatile int friction = 10;
    public volatile int velocityX;
    public volatile int velocityY;
    public volatile int dragX;
    public volatile int dragY;
    public volatile boolean dragging;
    public long lastTime;
    public int lastX;
    public int lastY;

    public Widget() {
        this.state = 3;
        this.frameCount = 0;
        this.locked = false;
        this.visible = true;
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
        this.clipIndex = -1;
        this.clipping = false;
        this.scrollX = 0;
        this.scrollY = 0;
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.touchState = 0;
        this.touchAction = 0;
        this.pressTime = -1L;
    }

    /**
     * Fields are reset as in the default constructor, then the bounds are set; the view starts at
     * the widget's own size with no scroll.
     */
    public Widget(int x, int y, int width, int height) {
        this.state = 3;
        this.frameCount = 0;
        this.locked = false;
        this.visible = true;
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
        this.clipIndex = -1;
        this.clipping = false;
        this.scrollX = 0;
        this.scrollY = 0;
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.touchState = 0;
        this.touchAction = 0;
        this.pressTime = -1L;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.scrollX = 0;
        this.scrollY = 0;
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public int getChildCount() {
        return this.children == null ? 0 : this.children.size();
    }

    /**
     * Returns null when there are no children; an index out of range throws from Vector.elementAt.
     */
    public Widget getChild(int index) {
        return this.children == null ? null : (Widget)this.children.elementAt(index);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;

        for (int index = 0; index < this.getChildCount(); ++index) {
            this.getChild(index).setLocked(locked);
        }
    }

    /**
     * Pops the clip stack by reapplying the rectangle saved at clipIndex; with nothing pushed it
     * does nothing. Each call must pair with a pushClip.
     */
    public void restoreClip(Graphics g) {
        if (this.clipIndex >= 0 && this.clipRects != null) {
            g.setClip(this.clipRects[this.clipIndex][0], this.clipRects[this.clipIndex][1],
                this.clipRects[this.clipIndex][2], this.clipRects[this.clipIndex][3]);
            --this.clipIndex;
        }
    }

    /**
     * Offsets accumulate down the tree: a child at (5, 5) inside a parent at (10, 10), drawn from
     * offset (0, 0), lands at (15, 15).
     */
    public void drawWithChildren(Graphics g, int offsetX, int offsetY) {
        if (this.visible) {
            // The clip is pushed and popped even when the widget is not active, which keeps the
            // stack balanced; children drawn in between stay inside this widget's rectangle.
            if (this.clipping) {
                this.drawRectClipped(g, offsetX + this.x, offsetY + this.y, this.width, this.height);
            }

            if (this.state == 2) {
                this.drawContent(g, offsetX + this.x, offsetY + this.y, this.width, this.height);

                for (int index = 0; index < this.getChildCount(); ++index) {
                    this.getChild(index).drawWithChildren(g, offsetX + this.x, offsetY + this.y);
                }
            }

            if (this.clipping) {
                this.restoreClip(g);
            }
        }
    }

    /**
     * Saves the current clip, then sets the clip to its intersection with the given rectangle.
     * Example: a saved clip of (0, 0, 100, 100) and a rectangle of (80, 90, 50, 50) give left 80,
     * top 90, width min(100, 130) - 80 = 20 and height min(100, 140) - 90 = 10. With no overlap,
     * the width or height comes out zero or negative and is passed on as is.
     */
    public void drawRectClipped(Graphics g, int left, int top, int w, int h) {
        this.pushClip(g);
        int clipLeft = Math.max(this.clipRects[this.clipIndex][0], left);
        int clipTop = Math.max(this.clipRects[this.clipIndex][1], top);
        int clipWidth = Math.min(
            this.clipRects[this.clipIndex][0] + this.clipRects[this.clipIndex][2], left + w
        ) - clipLeft;
        int clipHeight = Math.min(
            this.clipRects[this.clipIndex][1] + this.clipRects[this.clipIndex][3], top + h
        ) - clipTop;
        g.setClip(clipLeft, clipTop, clipWidth, clipHeight);
    }

    public boolean isActive() {
        return this.state == 2;
    }

    /**
     * While dragging, returns the vertical drag gathered since the last update, which zeroes it;
     * otherwise returns the decaying fling velocity.
     */
    public int getScrollDelta() {
        if (this.dragging) {
            return this.dragY;
        }
        return this.velocityY;
    }

    public void draw(Graphics g) {
        this.drawWithChildren(g, 0, 0);
    }

    public void drawContent(Graphics g, int left, int top, int w, int h) {
    }

    // Saves the current clip rectangle, growing the stack by one when full
    public final void pushClip(Graphics g) {
        ++this.clipIndex;
        if (this.clipRects == null) {
            this.clipRects = new int[1][4];
        }

        // When the array is full, it grows by one and the index increment is undone before the
        // retry, so the recursive call lands in the branch that stores the rectangle. The first
        // push, from clipIndex -1, fills slot 0.
        if (this.clipRects.length <= this.clipIndex) {
            int[][] grown = new int[this.clipRects.length + 1][4];

            for (int index = 0; index < this.clipRects.length; ++index) {
                grown[index][0] = this.clipRects[index][0];
                grown[index][1] = this.clipRects[index][1];
                grown[index][2] = this.clipRects[index][2];
                grown[index][3] = this.clipRects[index][3];
            }

            this.clipRects = grown;
            --this.clipIndex;
            this.pushClip(g);
        } else {
            // Stored as x, y, width, height taken from the clip's edges, the form restoreClip
            // passes to setClip.
            this.clipRects[this.clipIndex][0] = g.clip.left;
            this.clipRects[this.clipIndex][1] = g.clip.top;
            this.clipRects[this.clipIndex][2] = g.clip.right - g.clip.left;
            this.clipRects[this.clipIndex][3] = g.clip.bottom - g.clip.top;
        }
    }

    /**
     * The view is (x + scrollX, y + scrollY, viewWidth, viewHeight) with strict bounds, so a point
     * on an edge counts as outside. The last point is kept from the previous down or move even
     * when it was outside the view, and it decides whether the pointer has just entered or left.
     */
    public void onTouchMove(int px, int py) {
        if (this.isActive() && !this.locked) {
            long now = System.currentTimeMillis();
            if (px > this.x + this.scrollX && px < this.x + this.scrollX + this.viewWidth
                    && py > this.y + this.scrollY && py < this.y + this.scrollY + this.viewHeight) {
                // Pointer came in from outside the view: restart drag tracking here
                if (this.lastX <= this.x + this.scrollX || this.lastX >= this.x + this.scrollX + this.viewWidth
                        || this.lastY <= this.y + this.scrollY || this.lastY >= this.y + this.scrollY + this.viewHeight) {
                    int bound;
                    if (this.lastX > this.x + this.scrollX) {
                        bound = this.x + this.scrollX + this.viewWidth;
                    }

                    if (this.lastY > this.y + this.scrollY) {
                        bound = this.y + this.scrollY + this.viewHeight;
                    }

                    // On entry the anchor and drag totals restart at this point, so the jump from
                    // outside is not counted as drag.
                    this.anchorX = px;
                    this.anchorY = py;
                    this.dragX = 0;
                    this.dragY = 0;
                    this.dragging = true;
                    this.lastTime = now;
                }

                // A touchState of 1 from onTouchDown survives moves until update overwrites it;
                // only after that do moves mark it 2.
                if (this.touchState != 1) {
                    this.touchState = 2;
                }

                this.touchAction = 2;
                this.dragX += px - this.anchorX;
                this.dragY += py - this.anchorY;
                this.anchorX = px;
                this.anchorY = py;
                // Elapsed time is clamped to at least 1 ms so that two events in the same
                // millisecond do not divide by zero.
                int elapsed = (int)(now - this.lastTime);
                if (elapsed <= 0) {
                    elapsed = 1;
                }

                this.velocityX = this.velocityScale * (px - this.lastX) / elapsed;
                this.velocityY = this.velocityScale * (py - this.lastY) / elapsed;
                this.lastTime = now;

                if (this.children != null) {
                    for (int index = 0; index < this.children.size(); ++index) {
                        ((Widget)this.children.elementAt(index)).onTouchMove(px - this.x, py - this.y);
                    }
                }
            }

            // Leaving the view: the previous point was inside and this one is not, so dragging
            // ends and the action clears.
            if (this.isActive() && !this.locked) {
                if (this.lastX > this.x + this.scrollX && this.lastX < this.x + this.scrollX + this.viewWidth
                        && this.lastY > this.y + this.scrollY && this.lastY < this.y + this.scrollY + this.viewHeight) {
                    // Pointer left the view: stop dragging
                    if (px <= this.x + this.scrollX || px >= this.x + this.scrollX + this.viewWidth
                            || py <= this.y + this.scrollY || py >= this.y + this.scrollY + this.viewHeight) {
                        if (px > this.x + this.scrollX) {
                            int right = this.x + this.scrollX + this.viewWidth;
                        }

                        if (py > this.y + this.scrollY) {
                            int bottom = this.y + this.scrollY + this.viewHeight;
                        }

                        this.dragging = false;
                        this.touchAction = 0;
                    }
                }
            }

            this.lastX = px;
            this.lastY = py;
        }
    }

    /**
     * A down inside the view starts a press: touchState 1, action 2, drag totals cleared and the
     * anchor set to the point. Any down on an active, unlocked widget records the last point,
     * press point and time, even when it falls outside the view.
     */
    public void onTouchDown(int px, int py) {
        if (this.isActive() && !this.locked) {
            long now = System.currentTimeMillis();
            if (px > this.x + this.scrollX && px < this.x + this.scrollX + this.viewWidth
                    && py > this.y + this.scrollY && py < this.y + this.scrollY + this.viewHeight) {
                this.touchState = 1;
                this.touchAction = 2;
                this.pressTime = now;
                this.anchorX = px;
                this.anchorY = py;
                this.dragX = 0;
                this.dragY = 0;
                this.dragging = true;
                if (this.children != null) {
                    for (int index = 0; index < this.children.size(); ++index) {
                        ((Widget)this.children.elementAt(index)).onTouchDown(px - this.x, py - this.y);
                    }
                }
            }

            this.lastX = px;
            this.lastY = py;
            this.pressX = px;
            this.pressY = py;
            this.lastTime = now;
        }
    }

    public void onTouchUp(int px, int py) {
        if (this.isActive() && !this.locked) {
            if (px > this.x + this.scrollX && px < this.x + this.scrollX + this.viewWidth
                    && py > this.y + this.scrollY && py < this.y + this.scrollY + this.viewHeight) {
                // touchState still being 1 means no update has run since the down, so the up
                // reports action 3; otherwise touchState becomes 3 and the action 0.
                if (this.touchState == 1) {
                    this.touchAction = 3;
                } else {
                    this.touchState = 3;
                    this.touchAction = 0;
                }

                // A quick press that barely moved counts as a tap
                if (System.currentTimeMillis() - this.pressTime <= 500L) {
                    int dx = px - this.pressX;
                    int dy = py - this.pressY;
                    // Tap test: an up within 500 ms that is under 8 px from the press point,
                    // compared squared. dx 5, dy 6 gives 61 and counts as a tap; dx 6, dy 6 gives
                    // 72 and does not.
                    if (dx * dx + dy * dy < 64) {
                        this.touchAction = 4;
                    }
                }

                if (this.children != null) {
                    for (int index = 0; index < this.children.size(); ++index) {
                        ((Widget)this.children.elementAt(index)).onTouchUp(px - this.x, py - this.y);
                    }
                }
            }

            this.pressTime = -1L;
            this.dragging = false;
            // After an up the action is always 0, 3 or 4, because a leftover 2 from a press or
            // drag is cleared here.
            if (this.touchAction != 3 && this.touchAction != 4 && this.touchAction != 0) {
                this.touchAction = 0;
            }
        }
    }

    /**
     * Only a dormant widget (state 3) is laid out. It unlocks and resets itself and its subtree,
     * lays out each child, and ends in state 2, so update's 0-to-2 branch and its onEnter
     * callbacks do not run for it.
     */
    public void layout() {
        if (this.state == 3) {
            this.state = 0;
            this.frameCount = 0;
            this.setLocked(false);
            this.reset();

            for (int index = 0; index < this.getChildCount(); ++index) {
                this.getChild(index).layout();
            }

            this.state = 2;
        }
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void reset() {
        this.touchState = 0;
        this.touchAction = 0;

        for (int index = 0; index < this.getChildCount(); ++index) {
            this.getChild(index).reset();
        }
    }

    public void onActivated() {
    }

    public void setViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    /**
     * Per-frame step, which does nothing in state 3 or while locked. frameCount also counts the
     * frame in which a 0 or 1 transition happens.
     */
    public void update() {
        if (this.state != 3 && !this.locked) {
            if (this.state == 0) {
                this.state = 2;
                if (this.listeners != null) {
                    for (int index = 0; index < this.listeners.size(); ++index) {
                        ((StateListener)this.listeners.elementAt(index)).onEnter(this);
                    }
                }
            } else if (this.state == 1) {
                this.state = 3;
                if (this.listeners != null) {
                    for (int index = 0; index < this.listeners.size(); ++index) {
                        ((StateListener)this.listeners.elementAt(index)).onExit(this);
                    }
                }
            }

            if (this.state == 2) {
                this.onActivated();
                this.velocityX = this.velocityX * (100 - this.friction) / 100;
                this.velocityY = this.velocityY * (100 - this.friction) / 100;
                this.dragX = 0;
                this.dragY = 0;
                // touchState holds this frame's action until the next update. Actions 3 and 4 are
                // then cleared, so a tap shows in touchState for one frame, and the next update
                // sets it back to 0 unless a new touch has arrived.
                this.touchState = this.touchAction;
                if (this.touchAction == 3 || this.touchAction == 4) {
                    this.touchAction = 0;
                }

                for (int index = 0; index < this.getChildCount(); ++index) {
                    this.getChild(index).update();
                }
            }

            ++this.frameCount;
        }
    }
}
