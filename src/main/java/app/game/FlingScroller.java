/*
 * Tracks a scroll position that moves from a start point toward a final point over time, and
 * callers poll it each frame. startScroll sets up mode 0, which follows a spline curve (or an
 * interpolator) from start to final over duration milliseconds. Mode 1 moves along a
 * constant-deceleration path, clamped to the min/max bounds. In both modes, update recomputes
 * currX and currY from the wall clock, and callers read them through the getters.
 */
package app.game;

import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

public class FlingScroller {
    public float ratioY;
    /**
     * Android's scroll friction multiplied by a fixed constant; mode 1 uses it as the deceleration
     * in its distance formula.
     */
    public float flingFriction;
    public float ratioX;
    public int startX;
    public int startY;
    public int finalX;
    public int finalY;
    public int minX;
    public int maxX;
    public int minY;
    public int maxY;
    public int currX;
    public int currY;
    public long startTime;
    public int duration;
    public float deltaX;
    public float deltaY;
    public float scale;
    public boolean finished;
    public Interpolator interpolator;
    public int mode;
    public float velocity;
    public float decay = 0.0F;
    public float invDuration;

    public FlingScroller() {
        this.ratioX = 0.0F;
        // With ratioX 0 and ratioY 1, mode 1 moves only along Y.
        this.ratioY = 0.0F + 1.0F;
        this.flingFriction = 0.0F;
        this.flingFriction = ViewConfiguration.getScrollFriction() * 61732.156F;
    }

    /**
     * Maps elapsed fraction to travel fraction with an exponential ease-out curve shaped by decay,
     * then multiplies by scale. Below 1 the decayed time follows x - (1 - e^-x); from 1 up it
     * approaches 1.
     */
    public final float getSplineDeceleration(float velocity) {
        float decay = this.decay * velocity;
        float reduced = decay < 1.0F
            ? decay - (1.0F - (float) Math.exp((double) (-decay)))
            : (1.0F - (float) Math.exp((double) (1.0F - decay))) * 0.63212055F + 0.36787945F;
        return reduced * this.scale;
    }

    /**
     * Returns false only when the scroll already finished before this call. The call that reaches
     * the final point still returns true and sets finished.
     */
    public boolean update() {
        if (this.finished) {
            return false;
        }

        int timePassed = (int) (System.currentTimeMillis() - this.startTime);
        if (timePassed < this.duration) {
            switch (this.mode) {
                case 0:
                    float elapsed = (float) timePassed * this.invDuration;
                    float distance;
                    if (this.interpolator == null) {
                        distance = this.getSplineDeceleration(elapsed);
                    } else {
                        distance = this.interpolator.getInterpolation(elapsed);
                    }

                    this.currX = this.startX + Math.round(this.deltaX * distance);
                    this.currY = this.startY + Math.round(this.deltaY * distance);
                    // Mode 0 reports motion while the rounded position differs from the final one.
                    // Once both match, it falls through and marks itself finished early.
                    if (this.currX != this.finalX || this.currY != this.finalY) {
                        return true;
                    }
                    break;
                case 1:
                    float timePassedSeconds = (float) timePassed / 1000.0F;
                    // Distance is v*t - f*t*t/2. For example, with velocity 1000 and t 0.5
                    // seconds, it is 500 minus an eighth of flingFriction.
                    distance = this.velocity * timePassedSeconds - this.flingFriction * timePassedSeconds * timePassedSeconds / 2.0F;
                    this.currX = this.startX + Math.round((float) (this.ratioX * distance));
                    this.currX = Math.min(this.currX, this.maxX);
                    this.currX = Math.max(this.currX, this.minX);
                    this.currY = this.startY + Math.round((float) (this.ratioY * distance));
                    this.currY = Math.min(this.currY, this.maxY);
                    this.currY = Math.max(this.currY, this.minY);
                    if (this.currX != this.finalX || this.currY != this.finalY) {
                        return true;
                    }
                    break;
                default:
                    // Unknown modes keep running without finishing.
                    return true;
            }
        } else {
            // Once duration has elapsed the position snaps exactly to the final point, whatever
            // rounding the curve left.
            this.currX = this.finalX;
            this.currY = this.finalY;
        }

        this.finished = true;
        return true;
    }

    public boolean startScroll(int startX, int startY, int dx, int dy, int duration) {
        this.mode = 0;
        this.finished = false;
        this.duration = duration;
        this.startTime = System.currentTimeMillis();
        this.startX = startX;
        this.startY = startY;
        this.finalX = startX + dx;
        this.finalY = startY + dy;
        this.deltaX = (float) dx;
        this.deltaY = (float) dy;
        // A duration of 0 makes this infinite, but then timePassed is never below duration, so
        // update snaps straight to the final point.
        this.invDuration = 1.0F / (float) this.duration;
        this.decay = 8.0F;
        this.scale = 1.0F;
        // scale is first set to 1 so the call returns the raw curve value at t = 1. Taking its
        // reciprocal makes the curve end exactly at 1, so the full dx and dy are covered.
        this.scale = 1.0F / this.getSplineDeceleration(1.0F);
        return true;
    }

    public final int getCurrX() {
        return this.currX;
    }

    public final int getCurrY() {
        return this.currY;
    }
}
