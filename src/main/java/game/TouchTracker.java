/*
 * Turns raw down, move, up and cancel events into gesture callbacks on a TouchListener.
 * handleTouch records each point in a ten-entry sample window, decides on drag, release, double
 * tap or fling from distances and times, and sets pending timer flags. checkTimers, called from
 * GameLoop.tick, fires the timed callbacks once their deadlines after the last down have passed.
 * Distance thresholds are compared as squared pixel distances.
 */
package game;

public class TouchTracker{
    
    //
    // Gesture detector settings
    //
    
    // Minimum fling velocity and maximum fling velocity  
    public int minimumFlingVelocity = 50;   
    /**
     * Velocities are in pixels per second; a fling slower than the minimum on both axes is not
     * reported, and faster ones are clamped to plus or minus the maximum.
     */
    public int maximumFlingVelocity = 4000; 

    public boolean longPressEnabled = true;

    /**
     * Moving more than 20 px from the down point ends tap candidacy; moving more than 25 px starts
     * a drag.
     */
    public int touchSlopSquare = 20*20;

    public int dragSlopSquare = 25*25;

    /**
     * A second down within 300 ms of the previous up and within 100 px of the earlier down point
     * counts as a double tap.
     */
    private static final int doubleTapTimeout = 300;

    public int doubleTapSlopSquare = 100*100;

    /**
     * The press callback fires 113 + 500 = 613 ms after down if it is still pending.
     */
    private static final int longPressTimeout = 500;

    public TouchTracker() {
        sampleTimes = new long[NUMSAMPLES];
        sampleX = new float[NUMSAMPLES];
        sampleY = new float[NUMSAMPLES];
    }
    public boolean scrolling;
    public boolean tapCandidate;
    public float lastX;
    public float lastY;

    public long upTime;
    private static final long tapTimeout = 113;
	/**
	 * Static, so the pending flags are shared by every tracker; the this. accesses in setListener
	 * and checkTimers reach these shared flags.
	 */
	public static boolean dragPending;
	public static boolean longPressPending;
	public static boolean tapPending;

    private static final int NUMSAMPLES = 10;
    public  long[] sampleTimes;
    public  float[] sampleX;
    public  float[] sampleY;
    public  int sampleCount;
    public  float velocityX;
    public  float velocityY;
    public long downTime;
    public int downX, downY;
    public boolean hasDown;

    public boolean suppressed;
    public boolean pressed;
    public boolean swiped;
    public boolean longPressed;
    public TouchListener listener;

    /**
     * Zeroing the times matters, because the fling code treats a zero time as the end of the valid
     * samples.
     */
    public void clearSamples() {
        for (int i = 0; i < sampleCount; i++) {
            sampleX[i] = 0;
            sampleY[i] = 0;
            sampleTimes[i] = 0;
        }
        sampleCount = 0;
    }

    public void checkTimers(long now){
        // Deadlines after the last down: onCancel at 113 ms, onPress at 613 ms (which also marks
        // the touch suppressed so its up is swallowed), and onLongPress at 300 ms if the finger is
        // still pressed.
        if(tapPending && (now > downTime + tapTimeout)){
            tapPending = false;
            listener.onCancel(downX, downY);
        }
        if(longPressPending && (now > downTime + tapTimeout + longPressTimeout)){
            longPressPending = false;
            this.dragPending = false;
            this.suppressed = true;
            listener.onPress(downX, downY);
        }
        if(dragPending && (now > downTime + 300)){
            dragPending = false;
            if(listener != null && pressed){
                listener.onLongPress(downX, downY);
            }
        }
    }
    
	/**
	 * Replacing the listener clears every pending timer, so no timed callback from an earlier
	 * touch reaches the new listener.
	 */
	public synchronized void setListener(TouchListener listener)
	{
        this.listener = listener;
        this.tapPending = false;
        this.longPressPending = false;
        this.dragPending = false;

	}
	/**
	 * Records the sample first for every action, then dispatches on action; returns true if any
	 * listener call reported the event as consumed.
	 */
	public boolean handleTouch(int action, int rawX, int rawY) {
	    boolean consumed = false;
	    int x = rawX;
	    int y = rawY;
	    long now = System.currentTimeMillis();
        // if we've run out of room in the samples arrays, then knock off
        // the first value.
        if (sampleCount == NUMSAMPLES) {
            // Shifts the window left by one so the oldest sample drops out; with a full window the
            // new point lands at index 9.
            System.arraycopy(sampleX, 1, sampleX, 0, (NUMSAMPLES - 1));
            System.arraycopy(sampleY, 1, sampleY, 0, (NUMSAMPLES - 1));
            System.arraycopy(sampleTimes, 1, sampleTimes, 0, (NUMSAMPLES - 1));
            sampleCount--;
        }
        // copy the new sample into the arrays.
        sampleX[sampleCount] = x;
        sampleY[sampleCount] = y;
        sampleTimes[sampleCount] = now;
        sampleCount++;

        //now, check for interesting gestures
        switch(action){
            case ACTION_DOWN:
                if(listener != null){
                    boolean hadDragPending = dragPending;
                    if(hadDragPending){
                        dragPending = false;
                    }
                    // A down that follows an up while the 300 ms drag timer from the previous down
                    // is still pending can be a double tap, if the earlier touch stayed tap-like,
                    // came within 300 ms of its up and lands within 100 px of its down point.
                    if(hasDown && swiped && hadDragPending){
                        boolean second = false;
                        int deltaX = downX - x;
                        int deltaY = downY - y;
                        int deltaSquared = deltaX * deltaX + deltaY * deltaY;
                        boolean sloppyEnough = deltaSquared < doubleTapSlopSquare;
                        if (tapCandidate && (now - upTime <= doubleTapTimeout)
                                && sloppyEnough) {
                            second = true;
                        }
                        if(second){
                            // longPressed makes the following moves and the up report only
                            // isInside; it is cleared on up or cancel.
                            longPressed = true;
                            consumed |= listener.onDoubleTap(x, y);
                            consumed |=listener.isInside(x, y);
                        }else{
                            // Otherwise the drag timer restarts for this new down.
                            dragPending = true;
                        }
                    }else{
                        dragPending = true;
                    }
                }
                hasDown = true;
                lastX = x;
                lastY = y;
                

                // record the saved down and last point.
                downX = x;
                downY = y;
                downTime = now;

                // state variables.
                scrolling = true;
                tapCandidate = true;

                pressed = true;
                suppressed = false;

                // if we're supporting LONG_PRESS, set up a watchdog to see
                // if we've timed out.

                if (longPressEnabled) {
                    longPressPending = true;
                }
                tapPending = true;

                break;
            case ACTION_MOVE:
                // Deltas run from the new point to the last reported one, so moving right gives a
                // negative deltaX.
                float deltaX = lastX - x;
                float deltaY = lastY - y;
                if(longPressed){
                    consumed |= listener.isInside(x, y);
                }else if(scrolling){
                    // Until the finger leaves the 25 px drag slop, moves only update tapCandidate;
                    // crossing it sends the first onDrag and cancels all pending timers. Example:
                    // down at (0,0) and a move to (20,10) gives 500, which is above 400 and ends
                    // the tap but not above 625, so it is not yet a drag.
                    int diffX = x - downX;
                    int diffY = y - downY;
                    int distance = diffX*diffX + diffY*diffY;
                    if(distance > dragSlopSquare){
                        consumed |= listener.onDrag(downX, downY, deltaX, deltaY);
                        lastX = x;
                        lastY = y;
                        scrolling = false;
                        dragPending = false;
                        tapPending = false;
                        longPressPending = false;
                    }
                    if (distance > touchSlopSquare) {
                        tapCandidate = false;
                    }
                }else if(Math.abs(deltaX) >= 1.f || Math.abs(deltaY) >= 1.f){                    
                    // Once dragging has begun, each move of at least one pixel on either axis
                    // reports onDrag and becomes the new reference point.
                    consumed |= listener.onDrag(downX, downY, deltaX, deltaY);
                    lastX = x;
                    lastY = y;
                } 
                break;
            case ACTION_UP:
                pressed = false;
                // Order on up: double-tap mode reports isInside, a fired press swallows the up, a
                // touch that never dragged reports onRelease, and a dragged touch is checked for a
                // fling.
                if(longPressed){
                    consumed |= listener.isInside(x, y);
                }else if(suppressed){
                    dragPending = false;
                    suppressed = false;
                }else if(scrolling){
                    consumed |= listener.onRelease(x,y);
                }else{
                    // Velocity is measured from sample 0. i becomes the count of valid samples (it
                    // stops at the first zero time), minus one when above three, and the speed of
                    // each later sample relative to sample 0 is averaged in. Example: x=0 at t=0
                    // and x=30 at t=20 give 30 / 20 * 1000 = 1500 px/s.
                    final float  vX = this.sampleX[0];
                    final float  vY = this.sampleY[0];
                    final long  vT = sampleTimes[0];
                    int  i = NUMSAMPLES;
                    for (int vi = 0; vi < NUMSAMPLES; vi++) {
                        if (sampleTimes[vi] == 0) {
                            i = vi;
                            break;
                        }
                    }
                    if (i > 3) {
                        i--;
                    }
                    float vhvVelocityX = 0f;
                    float vhvVelocityY = 0f;
                    for (int ivi = 1; ivi < i; ivi++) {
                        final int dt = (int) (sampleTimes[ivi] - vT);
                        if (dt == 0) {
                            continue;
                        }
                        final float hvVelocityX = (sampleX[ivi] - vX) / dt * 1000;
                        // A running value of exactly 0 is replaced instead of averaged; later
                        // samples weigh more, e.g. speeds 1000 then 2000 give 1500, and a further
                        // 3000 gives 2250.
                        if (vhvVelocityX == 0.0f) {
                            vhvVelocityX = hvVelocityX;
                        } else {
                            vhvVelocityX = (vhvVelocityX + hvVelocityX) * 0.5f;
                        }

                        final float hvVelocityY = (sampleY[ivi] - vY) / dt * 1000;
                        if (vhvVelocityY == 0.0f) {
                            vhvVelocityY = hvVelocityY;
                        } else {
                            vhvVelocityY = (vhvVelocityY + hvVelocityY) * 0.5f;
                        }
                    }
                    // Clamps each axis to plus or minus maximumFlingVelocity, e.g. 5000 becomes
                    // 4000.
                    velocityX =((vhvVelocityX<0.0f) ? Math.max(vhvVelocityX, -maximumFlingVelocity) 
                            : Math.min(vhvVelocityX, maximumFlingVelocity));
                    velocityY = ((vhvVelocityY<0.0f) ? Math.max(vhvVelocityY, -maximumFlingVelocity) 
                            : Math.min(vhvVelocityY, maximumFlingVelocity));
                    float velocityX = this.velocityX;
                    float velocityY = this.velocityY;
                    // It is a fling if either axis is faster than minimumFlingVelocity.
                    if(Math.abs(velocityX) > minimumFlingVelocity  || Math.abs(velocityY) > minimumFlingVelocity ){
                        consumed |= listener.onFling(downX, downY, x, y, velocityY, velocityX);
                    }
                }
                // swiped and upTime feed the double-tap check on the next down; clearing the
                // samples makes the next gesture's velocity use only its own points.
                swiped = true;
                upTime = now;
                clearSamples();
                longPressed = false;
                tapPending = false;
                longPressPending = false;
                break;
            case ACTION_CANCEL:
                // Cancel drops all timers and gesture state without calling the listener.
                tapPending = false;
                longPressPending = false;
                dragPending = false;
                clearSamples();
                longPressed = false;
                pressed = false;
                if(suppressed){
                    suppressed = false;
                }
                break;
        }

        return consumed;
	}
    /**
     * Action codes for handleTouch; any other value only records a sample.
     */
    public static final int ACTION_DOWN		= 0;
    public static final int ACTION_UP		= 1;
    public static final int ACTION_MOVE		= 2;
    public static final int ACTION_CANCEL		= 3;

}
