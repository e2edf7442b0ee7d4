/*
 * Runs a background thread that redraws the current game frame through GameLoop.drawFrame at a
 * fixed pace, and counts events only while running. start resets the count, launches the thread
 * and notifies the splash callback. stop clears the running flag, waits for the thread to end and
 * then notifies the callback again. When the loop exits, the thread draws one last frame after
 * setting frameCount to frameLimit.
 */
package game;

import app.game.SplashScreen;

/**
 * Platform independent utility class for looping frame update (ticking)
 */
public class FrameLoop extends GameScreen implements Runnable {

    public Thread thread;
    public volatile boolean running;
    public int frameCount;
    public int frameLimit;
    /**
     * Target frame period in milliseconds; 100 gives about ten frames per second when drawing is
     * fast.
     */
    public int delay;
    public GameLoop listener;
    public SplashScreen callback;

    public FrameLoop(GameLoop owner, int limit, SplashScreen callback) {
        super(owner, limit);
        this.listener = owner;
        frameLimit = limit;
        frameCount = 0;
        delay = 100;
        running = false;
        this.callback = callback;
    }

    @Override
    public void handleEvent(Object anyObject)
	{
		if (!running) {
			return;
		}
		frameCount++;
		
		// Caps the count at frameLimit so repeated events cannot push it past the limit.
		if (frameCount > frameLimit) {
			frameCount = frameLimit;
		}
		
	}

    public void start() {
        try {
            frameCount = 0;
            running = true;
            thread = new Thread(this);
            thread.start();
            if (callback != null) {
                callback.onShow();
            }
        } catch (Exception ex) {
        }
    }

    public void stop() {
        running = false;
        // Polls every 10 ms until run returns; stop must follow start, because thread is only
        // assigned there.
        while (thread.isAlive()) {
            GameLoop.sleepMillis(10);
        }
        if (callback != null) {
            callback.onHide();
        }
    }

    /**
     * runs frame loop until stopped
     */
    @Override
    public void run() {
        while (running) {
            tickFrame();
            if (callback != null) {
                callback.onTick();
            }
        }
        // Once running clears, the count is set to its limit before one final draw.
        frameCount = frameLimit;
        tickFrame();
    }

    /**
     * ticks a frame: calls GameLoop.drawFrame to draw it and sleeps for the
     * rest of the delay
     */
    public void tickFrame() {
    	long start = System.currentTimeMillis();
    	GameLoop.drawFrame();
        long runLen = System.currentTimeMillis() - start;
        // Example: with delay 100 and a 30 ms draw the thread sleeps 70 ms; a draw of 100 ms or
        // more skips the sleep.
        if (delay - runLen <= 0) {
            return;
        }
        try {
            Thread.sleep(delay - runLen);
        } catch (Exception ex) {
        }
    }
}
