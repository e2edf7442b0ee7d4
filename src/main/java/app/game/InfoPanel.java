/*
 * Draws a panel for the Squad in target: a filled background, a frame sprite, the figure with an
 * optional shadow ellipse, and the name, level label and slot number. Each call writes visibility
 * and blinkCounter back onto target, so the blink advances one step per render call. target must
 * be set before render, since it is used without a check.
 */
package app.game;

import game.CompositeSprite;
import game.Graphics;

public class InfoPanel extends IndexCursor {
	public Squad target;

	public void render( Graphics g, int x, int y ) {
		g.setColor( 0x131f1b );
		g.fillRect( x - 40, y, 250, 80 );
		
		CompositeSprite charBoxA = ResourceManager.getInstance().getAnimationEx( 33 );
		charBoxA.drawAt( g, 18, x - 50, y - 10 );
		if ( target.animator != null ) {  
			final int sx = x + 10, sy = y + 75;
			// state 8 blinks every third frame, state 9 hides the figure and its shadow
			if ( target.data.luck == 8 ) {
				target.blinkCounter++;
				// With luck 8 and a counter starting at 0, successive calls give 1, 2, 3 and show
				// visible, visible, hidden.
				target.visible = target.blinkCounter % 3 != 0;
			} else if ( target.data.luck == 9 ) {
				target.visible = false;
				target.blinkCounter = -1;
			} else { 
				target.visible = true;
				target.blinkCounter = 0;
			}
			
			if ( target.blinkCounter != -1 ) {
				g.setColor( 0x000000 );
				g.fillArc( sx - 16, sy - 4, 32, 8, 0, 360 );
			}
			
			if ( target.visible )
				target.animator.draw( g, sx, sy );
		}
			
		Game.getInstance().getFont( 2 ).drawTextAligned( g, target.data.name, x + 60, y + 40 - 15, 120, 20, 10 );
		ResourceManager.getInstance().getFont( 2 ).drawTextAligned( g, GameText.statLevel, x + 60, y + 60 - 15, 60, 20, 12 );
		Game.getInstance().getFont( 0 ).drawTextAligned( g, "" + target.data.slot, x + 60 + 60, y + 60 - 15, 60, 20, 10 );
	}

	@Override
	public int getLimit() {
		return 24;
	}
	
	public void	 clearTarget() {
		target = null;
	}
	
}
