/*
 * Base for screens tied to a GameLoop state: the constructor stores the owner and sets its
 * clearColor to -1, so drawFrame never clears the screen before painting that state.
 */
package game;

public class GameScreen {
	public GameLoop owner;

	static {
		int[][] optionGroups = {
		        {14, 114, 211},
		        {18, 49, 87},
		        {18, 49, 87},
		        {32, 86, 153},
		        {32, 86, 153},
		        {45, 121, 215}
		};

		int[][] physicsButtons = {
			{252, 54, 0, 0},
			{252, 36, 0, 54},
			{9, 18, 252, 0}
		};
	}

	public GameScreen(GameLoop owner, int border) {
		this.owner = owner;
		owner.clearColor = -1;
		int scx, scy;
		scx = (GameLoop.getWidth() - 360) / 2;
		scy = (GameLoop.getHeight() - 360) / 2;
	}

	public void handleEvent(Object anyObject) {
		throw new NullPointerException();
	}

	public static void setFlag(boolean b) {
	}
}
