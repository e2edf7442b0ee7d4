/*
 * Draws the frame of a CompositeSprite given by the cursor value current, and reports its
 * frameChildren count as the cursor limit.
 */
package app.game;

import game.CompositeSprite;
import game.Graphics;

public class SquadRenderer extends IndexCursor {
	public CompositeSprite sprite;

	public SquadRenderer(CompositeSprite animation) {
		sprite = animation;
	}

	public void draw(Graphics graphics, int x, int y) {
		sprite.drawAt(graphics, current, x, y);
	}

	@Override
	public int getLimit() {
		return sprite.frameChildren.length;
	}
}
