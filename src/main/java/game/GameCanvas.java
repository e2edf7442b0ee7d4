/*
 * Bridges an Android SurfaceView to the game by forwarding surface lifecycle, key and touch input
 * to the static GameLoop.currentState, which must be non-null before the first callback arrives.
 * Key presses pass both the raw code and a filtered code, and key releases go to onPointerDown.
 * Touches go first to the optional touchHandler, then to the state by action. Surface callbacks
 * keep surfaceReady and the screen size in GameLoop and IconPainter in step with the real surface.
 * paintChain draws a chain of loops so that the one passed in ends up on top.
 */
package game;

import android.content.Context;
import app.game.IconPainter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameCanvas extends SurfaceView implements android.view.SurfaceHolder.Callback {
	/**
	 * True only between surfaceCreated and surfaceDestroyed.
	 */
	public boolean surfaceReady;

	/**
	 * Optional; while null it is skipped, and when set it sees each touch before
	 * GameLoop.currentState does.
	 */
	public TouchTracker touchHandler;

	public SurfaceHolder holder;

	public Graphics graphics;

	public static String text = "";

	public GameCanvas(Context context) {
		super(context);
		holder = getHolder();
		// Without this registration the three surface callbacks below would never run and
		// surfaceReady would stay false.
		holder.addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);

		// The Graphics constructor reads GameLoop.textFont, and a null font there falls back to
		// the default style.
		graphics = new Graphics();
	}

	/** Returns the key code for the supported keys and 0 for all others. */
	public int mapKeyCode(int keyCode) {
		// Each case returns its own code, so for example KEYCODE_DPAD_UP yields itself while
		// KEYCODE_VOLUME_UP yields 0.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return KeyEvent.KEYCODE_BACK;

		case KeyEvent.KEYCODE_MENU:
			return KeyEvent.KEYCODE_MENU;

		case KeyEvent.KEYCODE_STAR:
			return KeyEvent.KEYCODE_STAR;

		case KeyEvent.KEYCODE_POUND:
			return KeyEvent.KEYCODE_POUND;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			return KeyEvent.KEYCODE_DPAD_LEFT;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return KeyEvent.KEYCODE_DPAD_RIGHT;

		case KeyEvent.KEYCODE_DPAD_UP:
			return KeyEvent.KEYCODE_DPAD_UP;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			return KeyEvent.KEYCODE_DPAD_DOWN;

		case KeyEvent.KEYCODE_DPAD_CENTER:
			return KeyEvent.KEYCODE_DPAD_CENTER;
		}
		return 0;
	}

	/** Paints the listener chain first, then the given loop. */
	public final void paintChain(Graphics g, GameLoop s) {
		// Recursing before painting puts the deepest listener at the bottom and the given loop on
		// top; the listener links must end in null or the recursion never stops.
		if (s.listener != null) {
			paintChain(g, s.listener);
		}
		s.onPaint(g);
	}

	/** Handles the key down event. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("onKeyDown()", "KeyEvent info: " + event.toString());

		int key = 0;
		try {
			key = mapKeyCode(keyCode);
		} catch (Exception e) {
		}

		// The raw keyCode always reaches the state, while key is 0 for any key outside the nine
		// mapped ones.
		GameLoop.currentState.setPointer(keyCode, key);

		// Returning true consumes BACK and MENU so the platform does not apply its own handling to
		// them; other keys return false and continue to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			return true;

		}
		return false;
	}

	/** Handles the key up event. */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.d("onKeyUp()", "KeyEvent info: " + event.toString());

		int key = 0;
		try {
			key = mapKeyCode(keyCode);
		} catch (Exception e) {
		}

		// A key release is delivered through onPointerDown, with the same raw and filtered pair as
		// in onKeyDown.
		GameLoop.currentState.onPointerDown(keyCode, key);

		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			return true;

		}
		return false;
	}

	/** Handles the touch event. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touchHandler != null) {
			touchHandler.handleTouch(ev.getAction(), (int) ev.getX(), (int) ev.getY());
		}

		// Handle the event
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		// getAction() is compared unmasked, so multi-touch pointer actions and ACTION_CANCEL reach
		// the default branch and are not consumed.
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// A press is queued as a tap at the integer-truncated touch point.
			GameLoop.currentState.queueTap(x, y);
			break;

		case MotionEvent.ACTION_MOVE:
			GameLoop.currentState.onPointerMove(x, y);
			break;

		case MotionEvent.ACTION_UP:
			// Lifting the finger is reported through onPointerCancel.
			GameLoop.currentState.onPointerCancel(x, y);
			break;

		default:
			return false;
		}
		return true;
	}

	/** Called when the surface is created. */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag is set before onResume so the state already sees a ready surface when it
		// resumes.
		surfaceReady = true;

		GameLoop.currentState.onResume();

		Log.d("GameCanvas", "surfaceCreated()");
	}

	/** Called when the surface is destroyed. */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared before onPause so nothing treats the surface as drawable while pausing.
		surfaceReady = false;
		GameLoop.currentState.onPause();

		Log.d("GameCanvas", "surfaceDestroyed()");
	}

	/** Called when the surface state changes. */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The new size is stored in GameLoop and IconPainter before requestResize, so the state
		// reads the new values when it handles the resize.
		GameLoop.screenWidth = width;
		GameLoop.screenHeight = height;
		IconPainter.setScreenSize(width, height);

		GameLoop.currentState.requestResize(width, height);

		Log.d("GameCanvas", "surfaceChanged()");
	}
}
