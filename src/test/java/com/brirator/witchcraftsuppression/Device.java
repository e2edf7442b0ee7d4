package com.brirator.witchcraftsuppression;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import game.GameCanvas;
import game.GameLoop;

/**
 * Stand-in for the Android device, which Robolectric does not fully play: a 480x320 screen backed
 * by a bitmap (Robolectric's SurfaceView never creates its surface and its holder draws nowhere),
 * the surface callbacks a device would make, finger touches and a media-info provider so that
 * MediaPlayer accepts the game's sound files. Used by the Play driver and the boot test.
 */
public class Device implements SurfaceHolder {
    public static final int WIDTH = 480;
    public static final int HEIGHT = 320;

    private final Bitmap screen = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    private Bitmap lastFrame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    public ActivityController<Joymaster> controller;

    /** Starts the activity and gives the game its screen, as the device does on launch. */
    public Joymaster start() {
        // Every media source reports a 200 ms length and no preparation delay, so MediaPlayer
        // accepts each sound file the game opens.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Only create and start here: the screen is handed to the game before resume, so by the
        // time resume runs the canvas already has its holder and size.
        controller = Robolectric.buildActivity(Joymaster.class).create().start();
        GameCanvas canvas = GameLoop.gameCanvas;
        // Everything the game draws now goes through this holder into the screen bitmap.
        canvas.holder = this;
        canvas.surfaceCreated(this);
        // Format 0; the size always matches WIDTH x HEIGHT and getSurfaceFrame.
        canvas.surfaceChanged(this, 0, WIDTH, HEIGHT);
        controller.resume().visible();
        return controller.get();
    }

    /**
     * Ends the activity and the game loop. The game's screens loop until the player leaves them,
     * whatever the activity does (after onDestroy they spin), and its loop only ends with the
     * process; so, as the system would end the process, the stand-in stops the loop thread while
     * it waits in its pause, then destroys the activity (gameState 0, so the next start builds
     * the game anew).
     */
    @SuppressWarnings({"deprecation", "removal"})
    public void stop() {
        // Pausing first sends the loop into its pause wait; the 300 ms give it time to get there
        // before its thread is stopped.
        controller.pause();
        idle(300);
        // Without an activity the loop's crash handler can show no dialog: the thread just ends.
        GameLoop.activity = null;
        for (Thread thread : loopThreads()) {
            // The empty handler takes the ThreadDeath that stop raises in the thread, so it is
            // neither reported nor shown as a crash.
            thread.setUncaughtExceptionHandler((t, e) -> { });
            thread.stop();
            try {
                // The wait is bounded at 2 s so a thread that does not end cannot hang the test;
                // BootTest's last check then reports it.
                thread.join(2000);
            } catch (InterruptedException e) {
                // On interrupt the remaining threads are left running and the activity is still
                // destroyed.
                break;
            }
        }
        controller.stop().destroy();
        // Runs the work that destroy posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The threads running GameLoop.run (the game loop) or a FrameLoop (a loading animation). */
    static List<Thread> loopThreads() {
        List<Thread> loops = new ArrayList<>();
        // A thread counts when any frame of its stack is run() of either class, so a loop found
        // deep inside a nested call is still listed.
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement s : e.getValue()) {
                if (s.getMethodName().equals("run")
                        && (s.getClassName().equals("game.GameLoop") || s.getClassName().equals("game.FrameLoop"))) {
                    loops.add(e.getKey());
                    // One matching frame is enough: each thread is listed at most once.
                    break;
                }
            }
        }
        return loops;
    }

    /** Lets the loop thread run for ms milliseconds while the main looper runs posted work. */
    public void idle(long ms) {
        // The do-while always idles the main looper at least once, so idle(0) still runs the work
        // already posted.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The 20 ms sleeps give the loop thread real time to run between the passes over
                // the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the idle early.
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Idles until the condition holds or the loop shows its crash dialog; false after ms. */
    public boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            // A crash ends the wait at once; both a crash and a timeout return false, and callers
            // tell them apart with crash().
            if (crash() != null || System.currentTimeMillis() > end) {
                return false;
            }
            // The condition is checked again about every 50 ms, plus the time one pass takes.
            idle(50);
        }
        return true;
    }

    private void touch(int action, int x, int y) {
        // Down time and event time are the same instant: each event is sent as a fresh gesture
        // step with meta state 0.
        long t = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
        GameLoop.gameCanvas.dispatchTouchEvent(ev);
        // obtain takes the event from a pool; recycle returns it once dispatch has returned.
        ev.recycle();
    }

    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // The finger stays down 60 ms so the loop can run while it is down before the release
        // comes.
        idle(60);
        touch(MotionEvent.ACTION_UP, x, y);
        // The 100 ms after the release let the loop handle it before the next scripted step.
        idle(100);
    }

    public void hold(int x, int y, long ms) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        idle(ms);
        touch(MotionEvent.ACTION_UP, x, y);
        idle(100);
    }

    public void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        // Eight moves, the i-th at i/8 of the way with integer division: from (0, 0) to (80, 40)
        // they are (10, 5), (20, 10) ... (80, 40), the last one at the end point.
        for (int i = 1; i <= 8; i++) {
            idle(30);
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        idle(100);
    }

    /** The last frame the game posted. */
    public synchronized Bitmap frame() {
        // A copy, so the returned bitmap stays the same while the loop posts later frames;
        // synchronized with unlockCanvasAndPost so lastFrame is never read while it is being
        // replaced.
        return lastFrame.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** The text of the loop's crash dialog, or null when none shows. */
    public static String crash() {
        // Any alert dialog counts here, whatever shows it.
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a null message into "null", so while a dialog shows this is never
        // null.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    // SurfaceHolder: a screen drawn into a bitmap.
    @Override public Canvas lockCanvas() { return new Canvas(screen); }
    @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
    @Override public synchronized void unlockCanvasAndPost(Canvas canvas) {
        // The frame is copied at post time, so the loop's next lockCanvas can draw into screen
        // while a test reads lastFrame.
        lastFrame = screen.copy(Bitmap.Config.ARGB_8888, false);
    }
    @Override public Rect getSurfaceFrame() { return new Rect(0, 0, WIDTH, HEIGHT); }
    /**
     * There is no Surface behind this holder: this always returns null.
     */
    @Override public Surface getSurface() { return null; }
    @Override public boolean isCreating() { return false; }
    /**
     * Callbacks are never registered or called through the holder; start calls surfaceCreated and
     * surfaceChanged itself.
     */
    @Override public void addCallback(Callback callback) { }
    @Override public void removeCallback(Callback callback) { }
    @Override public void setType(int type) { }
    @Override public void setFixedSize(int width, int height) { }
    @Override public void setSizeFromLayout() { }
    @Override public void setFormat(int format) { }
    @Override public void setKeepScreenOn(boolean screenOn) { }
}
