/*
 * Acts as the static hub of the game: it holds the screen size, pointer position, current state
 * and drawing canvas, and drives the main loop. Each GameLoop instance is one state. run waits for
 * the surface, then walks the chain returned by nextState until a state returns null or gameState
 * becomes FLAG_STOP, and finally releases sounds and ends the process. tick performs one frame:
 * pause handling, pending tap and resize processing, touch timers, drawing and frame pacing.
 * Helper methods wrap text, draw outlined text and measure strings with textFont.
 */
package game;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

public class GameLoop implements Runnable {

	/**
	 * Values of gameState; tick returns false on FLAG_STOP and blocks while the value is
	 * FLAG_PAUSE.
	 */
	public static final int FLAG_STOP = 0;
	public static final int FLAG_RUNNING = 1;
	public static final int FLAG_PAUSE = 2;

	public static int bufferSize = 100;

	static {
		// key buffers, allocated but not kept
		int[] keyCache = new int[GameLoop.bufferSize];
		int[] keyHistory = new int[GameLoop.bufferSize];
	}

	public static GameCanvas gameCanvas;
	/**
	 * Font used by wrapText, textWidth and fontHeight, and set on the Graphics at every drawFrame.
	 */
	static public TextStyle textFont = TextStyle.createWithSize(16);
	/**
	 * Volatile so the pause wait loop in tick sees changes made from other threads.
	 */
	public static volatile int gameState;
	/**
	 * currentState is the state whose hooks tick and drawFrame call; runStates compares it with
	 * rootState to tell an outermost call from a nested one.
	 */
	public static GameLoop currentState;
	public static GameLoop rootState;
	public static Vibrator vibrator;
	public static boolean musicEnabled;
	/** Whether the screens take touch input; GameScreen turns it on when its class loads. */
	public static boolean touchEnabled;

	public static void enableTouch(boolean enabled) {
		touchEnabled = enabled;
	}

	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Size requested by requestResize; tick copies it into screenWidth and screenHeight on the
	 * loop thread and then calls onShow.
	 */
	public static int resizeWidth;
	public static int resizeHeight;
	public static boolean resizePending;

	public static volatile int pointerX = 0;
	public static volatile int pointerY = 0;

	/**
	 * Tap queued by queueTap; tick resolves it against hitRegions and then resets both values to
	 * Integer.MIN_VALUE.
	 */
	public static int pendingX;
	public static int pendingY;

	/**
	 * Rows of {x, y, width, height, a, b}; findHit returns {a, b} for the first row containing the
	 * point, and tick stores a in pointerY and b in pointerX.
	 */
	public int[][] hitRegions = null;
	public boolean hitPending = false;

	public static void setColor(Graphics g, int rgb) {
		// Forces full alpha so a plain 0xRRGGBB value draws opaque.
		g.paint.setColor(rgb | 0xff000000);
	}

	public static void setRgb(Graphics g, int r, int gg, int b) {
		// Each component is masked to 8 bits, so out-of-range input wraps, e.g. r=300 keeps 300 &
		// 0xff = 44.
		g.setColor(((r << 16) & 0x00ff0000) | ((gg << 8) & 0x0000ff00)
				| (b & 0x000000ff));
	}

	public static int fontHeight(boolean forceAscii) {
		int f = 0;
		Paint s=textFont.paint;
		android.graphics.Paint.FontMetricsInt fm=s.getFontMetricsInt();
		// getFontMetricsInt(fm) fills fm and returns the font's recommended line spacing, which
		// becomes the returned height.
		f+=s.getFontMetricsInt(fm);
		return f;
	}

	/**
	 * Splits text into lines no wider than the given width.
	 * 
	 * @param width
	 * @return the lines, or null if text is null
	 */
	public static String[] wrapText(String text, int width) {
		if (text == null) {
			return null;
		}

		int i, end, x, charWidth, start;
		char c;
		boolean cr;
		StringBuffer sb = new StringBuffer();
		Vector lines = new Vector();
		int textLength = text.length();
		end = textLength - 1;
		start = 0;
		// Walks the text once and cuts it into words at break characters; each word joins the
		// current line until the line's measured width would exceed width.
		for (i = 0, x = 0; i <= end; i++) {
			c = text.charAt(i);
			if ((c == '*') && (i - 1 >= 0)) {
				cr = ((text.charAt(i - 1)) == '/') ? false : true;
			} else if ((c == '/')
					&& (((i + 1) <= end) && (text.charAt(i + 1) == '*'))) {
				cr = false;
			} else {
				cr = true;
			}

			if ((i == end)
					|| (c >= 256)
					|| (cr ? (c == '*') : (c == '/'))
					|| (c == '>') || (c == '<') || (c == ' ') || (c == '-')
					|| (c == ',') || (c == '.') || (c == '@') || (c == '?')
					|| (c == '!') || (c == ':') || (c == ';')) {

				// The word runs from start through i, leaving out a trailing '*' or space; e.g.
				// for "ab cd" at i=2 the word is "ab".
				String sub = text.substring(start, i
						+ ((c != '*') && (c != ' ') ? 1 : 0));
				charWidth = textWidth(textFont, sub);
				x += charWidth;
				// When the new word overflows the line, the current line is emitted and the word
				// starts the next one, with x set to the word's width.
				if (x > width) {
					String out = sb.toString();
					lines.addElement(out);
					sb.setLength(0);
					x = charWidth;
				}
				sb.append(sub);

				// dong thoi append khoang trang
				if (c == ' ') {
					// The space's width is added after the word so that later words are measured
					// including it.
					charWidth = (int) textFont.paint.measureText(new char[]{' '},0,1);
					x += charWidth;
					sb.append(' ');
				}
				// dong thoi append dong trong
				if ((c == '*') && cr) {
					// A forced break emits the line even when it is empty, so "a**b" yields "a",
					// "" and "b".
					String out = sb.toString();
					lines.addElement(out);
					sb.setLength(0);
					x = 0;
				}
				start = i + 1;
			}
		}

		// Whatever remains becomes the final line, so an empty text returns a single empty string.
		String out = sb.toString();
		lines.addElement(out);
		sb.setLength(0);

		int size = lines.size();

		String[] result = new String[size];
		for (i = 0; i < size; i++) {
			result[i] = (String) lines.elementAt(i);
		}

		return result;
	}
	public static void drawText(Graphics g, String text, int x, int y) {
		g.drawString(text, x, y, 20);
	}
	public static void drawOutlinedText(Graphics g, String acText, int xC,
										int yC, int nBorderColor,
										int nTextColor)

	{


		// Draws the text at the eight one-pixel offsets around (xC, yC) in the border colour, then
		// once on top in the text colour, giving a one-pixel outline.
		g.paint.setColor(nBorderColor | 0xff000000);
		for (int nPosX = -1; nPosX < 2; nPosX++) {
			for (int nPosY = -1; nPosY < 2; nPosY++) {
				if ((nPosX != 0) || (nPosY != 0)) {
					g.drawString(acText, xC + nPosX, yC + nPosY, 20);
				}
			}
		}
		g.paint.setColor(nTextColor | 0xff000000);
		g.drawString(acText, xC, yC, 20);
	}

	public static void drawViewport(Graphics g) {

		// Negates the canvas translation so the clip lands on the visible screen in translated
		// coordinates; e.g. a translation of (-40, 0) gives clipX 40.
		float[] m = new float[9];
		g.canvas.getMatrix().getValues(m);
		int clipX;
		clipX = -(int) m[Matrix.MTRANS_X];
		float[] m1 = new float[9];
		g.canvas.getMatrix().getValues(m1);
		int clipY;
		clipY = -(int) m1[Matrix.MTRANS_Y];
		// clip with extra 2 pixels
		g.setClip(clipX, clipY, getWidth() + 2, gameCanvas.getHeight() + 2);
	}

	public static int getWidth() {
		return GameLoop.screenWidth;
	}

	public static int getHeight() {
		return GameLoop.screenHeight;
	}

	public static int textWidth(TextStyle ts, String text) {
		// Returns 0 for a null style and for null or empty text, without measuring.
		if (ts == null) {
			return 0;
		}

		int w = 0;

		if ((text != null) && text.length() != 0) {
			w += (int) ts.paint.measureText(text);


		}



		return w;
	}

	/**
	 * Calls onHide on the current state for every value, so currentState must already be set.
	 */
	public static void setGameState(int flag) {
		GameLoop.gameState = flag;
		currentState.onHide();
		if (flag == GameLoop.FLAG_PAUSE) {
			GameScreen.setFlag(true);
		}
	}

	/**
	 * Runs the given state chain; when called from inside a running chain the
	 * previous state is restored afterwards, otherwise the root loop thread is
	 * started.
	 */
	public static void runStates(GameLoop state) throws IOException {
		// Nested call: the current state is not the root, so the chain runs synchronously on the
		// calling thread and the caller's state becomes current again afterwards.
		GameLoop previous = currentState;
		GameLoop root = rootState;
		if (previous != root) {
			do {
				// Each state gets a cleared pointer before it becomes current; its nextState call
				// runs it and returns the following state.
				state.resetPointer();
				currentState = state;
				state = state.nextState();
			} while (gameState != FLAG_STOP && state != null);
			// The caller's state also gets a cleared pointer, so input from the nested chain does
			// not carry back into it.
			previous.resetPointer();
			currentState = previous;
			return;
		}
		// Outermost call: records the first state and starts the root's run on a new thread, which
		// walks the chain.
		currentState = state;
		new Thread(root).start();
	}

	public static boolean tick(long timePerFrame) {
		// Returning false tells the caller's loop to end.
		if (gameState == FLAG_STOP) {
			return false;
		}
		// On pause, the state receives the last pointer as a press and the pointer is cleared,
		// playing sounds (state 1) are paused (state 2), and the thread sleeps in 200 ms steps
		// until gameState changes; players still in state 2 then resume.
		if (gameState == FLAG_PAUSE) {
			currentState.onPointerDown(GameLoop.pointerX,
					GameLoop.pointerY);
			currentState.resetPointer();
			if (Feedback.instance != null) {
				throw new NullPointerException();
			}
			Feedback.syncFlags();
			Vector v = SoundPlayer.getPlayers();

			int i;
			for (i = 0; i < v.size(); i++) {
				SoundPlayer player = (SoundPlayer) v.elementAt(i);
				if (player.mediaPlayer != null) {
					if (player.state == 1) {
						player.state = 2;
						player.applyState();
					}
				}
			}
			
			while (gameState == FLAG_PAUSE) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
			}
			
			v = SoundPlayer.getPlayers();
			for (i = 0; i < v.size(); i++) {
				SoundPlayer player = (SoundPlayer) v.elementAt(i);
				if (player.mediaPlayer != null) {
					if (player.state == 2) {
						player.state = 1;
						player.applyState();
					}
				}
			}
		}

		
		// A queued tap is mapped through hitRegions; a match overwrites the pointer with the
		// region's last two values, and the queue is cleared whether or not anything matched.
		if (currentState.hitRegions != null && currentState.hitPending) {
			int[] result = currentState.findHit(
					GameLoop.pendingX, GameLoop.pendingY, currentState.hitRegions);

			if (result != null) {
				pointerY = result[0];
				pointerX = result[1];
			}

			currentState.hitPending = false;
			GameLoop.pendingX = GameLoop.pendingY = Integer.MIN_VALUE;
		}
		// The resize is applied here on the loop thread, between frames, and onShow lets the state
		// react to the new size.
		if (resizePending) {
			screenWidth = resizeWidth;
			screenHeight = resizeHeight;
			resizePending = false;
			currentState.onShow();
		}
		TouchTracker touchHandler = gameCanvas.touchHandler;
		if (touchHandler != null) {
			touchHandler.checkTimers(System.currentTimeMillis());
		}
		
		drawFrame();	
		Thread.yield();

		// Sleeps for the rest of the frame budget, measured from the end of the previous tick, but
		// never less than 10 ms; e.g. timePerFrame 50 with 35 ms elapsed sleeps 15 ms, and with 45
		// ms elapsed sleeps 10 ms.
		long timeElapsedInFrame = System.currentTimeMillis() - GameLoop.lastFrameTime;
		long sleepTime = timePerFrame - timeElapsedInFrame;
		try {
			if (sleepTime > 10) {
				Thread.sleep(sleepTime);
			} else {
				Thread.sleep(10);
			}
		} catch (InterruptedException ex) {
		}
		GameLoop.lastFrameTime = System.currentTimeMillis();
		return true;
	}

	public static volatile long lastFrameTime;
	public static Activity activity;
	public static Random random;

	static {
		random = new Random(System.currentTimeMillis());
	}

	public static void drawFrame() {
		GameCanvas view = gameCanvas;
		// The canvas is posted back in finally, and only when non-null, so it is unlocked even if
		// painting throws.
		Canvas canvas = view.holder.lockCanvas();
		
		try {
			// While the surface is not ready the frame is skipped and the thread waits 100 ms.
			if (!view.surfaceReady) {
				Log.d("GameCanvas", "surface not ready!");
				Thread.sleep(100);
			} else {
				final Graphics g = view.graphics;
				g.setCanvas(canvas);
				// A clearColor of -1 means the screen is not cleared; GameScreen sets this value
				// for its owner.
				if (currentState.clearColor != -1) {
					g.setClip(0, 0, screenWidth, screenHeight);
					g.setColor(currentState.clearColor);
					g.fillRect(0, 0, screenWidth, screenHeight);
				}
				
				g.setFont(textFont);
				// paintChain runs before onPaint, so the state's own painting is drawn last.
				if (currentState.listener != null) {
				    view.paintChain(g, currentState.listener);
				}
				currentState.onPaint(g);
			}
		} catch (Exception e) {
			// Exceptions during drawing are caught here, so a failed frame does not end the loop.
			e.toString();
		} finally {
			if (canvas != null) {
				view.holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	static public int randomRange(int s, int e) {
		int ran = random.nextInt();
		// Example: with s=2, e=5 and nextInt 7, the result is 7 % 3 + 2 = 3; e must differ from s,
		// or the modulo divides by zero.
		return (((ran > 0) ? ran : -ran) % (e - s)) + s;
	}

	public static void sleepMillis(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	public void onPaint(Graphics g) {
	}

	public void resetPointer() {
		GameLoop.pointerX = 0;
		GameLoop.pointerY = 0;
	}

	public void setListener(TouchTracker touchHandler) {
		this.gameCanvas.touchHandler = touchHandler;
	}

	public GameLoop listener;
	public int clearColor;

	public GameLoop nextState() throws IOException {
		return null;
	}

	public void setPointer(int x, int y) {
		GameLoop.pointerX = x;
		GameLoop.pointerY = y;
	}

	public void onPointerDown(int x, int y) {
	}

	public void onPointerMove(int x, int y) {
	}

	/**
	 * Only records the tap; tick resolves it against hitRegions on the loop thread.
	 */
	public void queueTap(int x, int y) {
		hitPending = true;
		GameLoop.pendingX = x;
		GameLoop.pendingY = y;
	}

	public int[] findHit(int x, int y, int[][] regions) {
		// Regions are checked in order and the first one containing the point wins; right and
		// bottom edges are exclusive, e.g. x 10 with width 20 covers x 10 to 29.
		for (int i = 0; i < regions.length; i++) {
			int originX = regions[i][0];
			int originY = regions[i][1];
			int width = regions[i][2];
			int height = regions[i][3];
			boolean hit = (x >= originX && x < originX + width && y >= originY && y < originY
					+ height);
			if (hit) {
				return new int[] { regions[i][4], regions[i][5] };
			}
		}
		return null;
	}

	public void onPointerCancel(int x, int y) {
	}

    public void requestResize(int width, int height) {
		// Deferred to tick so the screen size changes only between frames.
		GameLoop.resizeWidth = width;
		GameLoop.resizeHeight = height;
		resizePending = true;
	}

	public void onEnter() {
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	@Override
	public void run() {
		// Blocks until the surface is ready and a nonzero width has been set.
		while (!gameCanvas.surfaceReady || screenWidth == 0) {
			System.out
			.println("Level.java: waiting surface object being ready !!");
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
			}
		}
		
		gameState = FLAG_RUNNING;
		try {
			
			
			// Starts from the state runStates stored in currentState.
			GameLoop state = currentState;
			do {
				state.resetPointer();
				
				currentState = state;
				state = state.nextState();
			} while (gameState != FLAG_STOP && state != null);
			currentState = rootState;


		} catch (Throwable t) {
			// Any throwable from a state is shown in a dialog built on this thread; Looper.prepare
			// and Looper.loop give the thread the message loop the dialog needs, and loop blocks
			// here.
			Looper.prepare();
			AlertDialog.Builder dialogAlert = new AlertDialog.Builder(activity);
			dialogAlert.setTitle("错误提示");
			
			String msg=t.getMessage();
			
	        for (StackTraceElement s : t.getStackTrace()) { 
	            msg += "\nat " + s; 
	        } 
			dialogAlert.setMessage(msg);
			dialogAlert.show();
			Looper.loop();

			return;

		}

		// On a normal end the state is set to stop, every sound player is released, and the
		// process is then killed.
		gameState = FLAG_STOP;
		Feedback.syncFlags();
		SoundPlayer.releaseAll();

		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
