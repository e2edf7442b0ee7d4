/*
 * Animates 14 small shapes around a point. advance moves each shape's phase forward, picks new
 * random jitter and adds vertical drift. drawShapes then draws each shape at its jittered, drifted
 * spot, with a size taken from the shared Sequence pattern at its phase. All shapes share one
 * color, set through setCurrent, with white marks on top. resetOffsets clears the drift without
 * touching phases or jitter.
 */
package app.game;

import app.util.Geometry;
import game.GameLoop;
import game.Graphics;

public class ShapeAnimator {
	
	public Sequence sequence;
	
	public int[] offsets;
	public int[] dxs;
	public int[] dys;
	public int[] phases;
	
	public ShapeAnimator() {
		sequence = new Sequence();
		// Sizes rise from 1 to 5 and fall back to 0, so over a cycle each shape grows, shrinks and
		// ends as a single pixel.
		sequence.pattern = new int[] { 1, 2, 3, 5, 4, 3, 2, 2, 1, 1, 1, 0, 0, 0 };
		offsets = new int[14];
		dxs = new int[14];
		dys = new int[14];
		phases = new int[14];
	}
	
	public void resetOffsets() {
		for ( int i = 0; i < 14; i++ )
			offsets[ i ] = 0;
	}

	public void setCurrent( int color ) {
		sequence.current = color;
	}
	
	public void advance( int range, int incr ) {
		for ( int i = 0; i < 14; i++ ) {
			phases[ i ]++;
			// Phases run 0..14, one more than the pattern has entries; drawShapes clamps 14 to the
			// last entry.
			if ( phases[ i ] > 14 )
				phases[ i ] = 0;
			
			for ( int j = 0; j < 1; j++ ) {
				// This single-pass loop replaces the jitter on each call with a value between
				// -range and range, so shapes shake in place rather than wander.
				dxs[ i ] = GameLoop.randomRange( -range, range );
				dys[ i ] = GameLoop.randomRange( -range, range );
			}
			
			// Drift accumulates: with incr 1, a shape sits 10 pixels below y after ten calls,
			// until resetOffsets.
			offsets[ i ] += incr;
		}
		
	}

	public void drawShapes( Graphics g, int x, int y ) {
		
		for ( int i = 0; i < 14; i++ ) {
			Sequence ds = sequence;
			int phase = phases[ i ];
			
			int linePosX = x + dxs[ i ];
			int linePosY = y + dys[ i ] + offsets[ i ];
			
			// Keeps the index inside the pattern, which covers phase 14 and any value written into
			// the public phases array.
			if ( phase >= ds.pattern.length )
				phase = ds.pattern.length - 1;
			else if ( phase < 0 )
				phase = 0;
			
			// Lengthens the colored strokes in cases 3 to 5; in case 3 the lower stroke runs from
			// 2 to 3 pixels below the center.
			final int offs = 2;
			// the pattern value selects the size of the shape drawn for this phase
			switch ( ds.pattern[ phase ] ) {
				case 0:
					g.setColor( ds.current );
					g.drawLine( linePosX + 0, linePosY + 0, linePosX + 0, linePosY + 0 );
	
					break;
	
				// Puts four colored pixels one step from the center and a white center pixel; case
				// 2 puts its colored pixels two steps out.
				case 1:
					g.setColor( ds.current );
			
					
					g.drawLine( linePosX - 1, linePosY, linePosX - 1, linePosY );
					g.drawLine( linePosX + 1, linePosY, linePosX + 1, linePosY );
					g.drawLine( linePosX, linePosY - 1, linePosX, linePosY - 1 );
					g.drawLine( linePosX, linePosY + 1, linePosX, linePosY + 1 );
					
					g.setColor( 0xffffff );
					
					g.drawLine( linePosX, linePosY, linePosX, linePosY );
					
					break;
	
				case 2:
					g.setColor( ds.current );
					
					g.drawLine( linePosX - 2, linePosY, linePosX - 2, linePosY );
					g.drawLine( linePosX + 2, linePosY, linePosX + 2, linePosY );
					g.drawLine( linePosX, linePosY - 2, linePosX, linePosY - 2 );
					g.drawLine( linePosX, linePosY + 2, linePosX, linePosY + 2 );
					
					g.setColor( 0xffffff );
					
					g.drawLine( linePosX, Geometry.drawAndOffset( linePosX, 1, g, linePosX - 1, linePosY, linePosY, linePosY, -1 ),
								linePosX, linePosY + 1 );
					break;
	
				// Cases 3 to 5 draw in the current color through nested Geometry.drawAndOffset
				// calls, whose results give the start y of a vertical stroke, then add white marks
				// near the center; higher cases reach further out.
				case 3:
					g.setColor( ds.current );
					
					g.drawLine( linePosX, Geometry.drawAndOffset( 	linePosX, offs + 1, g, 
												Geometry.drawAndOffset( linePosX, -offs, g, linePosX - 3, linePosY, linePosY, linePosX, offs ),
												linePosY, linePosY, linePosY, -( offs + 1 ) ),
								linePosX, linePosY - 2 );
					g.drawLine( linePosX, linePosY + 2, linePosX, linePosY + offs + 1 );
					
					g.setColor( 0xffffff );
					
					g.drawLine( linePosX, Geometry.drawAndOffset( linePosX, 1, g, linePosX - 1, linePosY, linePosY, linePosY, -1 ),
								linePosX, linePosY + 1 );
					
					break;
	
				case 4:
					g.setColor( ds.current );
					g.drawLine( linePosX, Geometry.drawAndOffset( 	linePosX, offs + 3, g, 
												Geometry.drawAndOffset( linePosX, -( offs + 1 ), g, linePosX - 5, linePosY, linePosY, linePosX, offs + 1 ),
												linePosY, linePosY, linePosY, -( offs + 3 ) ),
								linePosX, linePosY - 3 );
					g.drawLine( linePosX, linePosY + 3, linePosX, linePosY + offs + 3 );
					
					g.setColor( 0xffffff );
					
					g.drawLine( linePosX - 1, linePosY - 1, linePosX - 1, linePosY - 1 );
					g.drawLine( linePosX + 1, linePosY + 1, linePosX + 1, linePosY + 1 );
					g.drawLine( linePosX + 1, linePosY - 1, linePosX + 1, linePosY - 1 );
					g.drawLine( linePosX - 1, linePosY + 1, linePosX - 1, linePosY + 1 );
					
					g.drawLine( linePosX, Geometry.drawAndOffset( linePosX, 2, g, linePosX - 2, linePosY, linePosY, linePosY, -2 ),
								linePosX, linePosY + 2 );
	
					break;
	
				case 5:
					
					g.setColor( ds.current );	
					g.drawLine( linePosX, Geometry.drawAndOffset( 	linePosX, offs + 6, g, 
												Geometry.drawAndOffset( linePosX, -( offs + 3 ), g, linePosX - 8, linePosY, linePosY, linePosX, offs + 3 ),
												linePosY, linePosY, linePosY, -( offs + 6 ) ),
								linePosX, linePosY - 5 );
					g.drawLine( linePosX, linePosY + 5, linePosX, linePosY + offs + 6 );
					
					g.setColor( 0xffffff );
					
					g.drawLine( linePosX - 2, linePosY - 2, linePosX - 1, linePosY - 1	);
					g.drawLine( linePosX + 1, linePosY + 1, linePosX + 2, linePosY + 2	);
					g.drawLine( linePosX + 1, linePosY - 1, linePosX + 2, linePosY - 2	);
					g.drawLine( linePosX - 2, linePosY + 2, linePosX - 1, linePosY + 1	);
					
					g.drawLine( linePosX, Geometry.drawAndOffset( linePosX, 4, g, linePosX - 4, linePosY, linePosY, linePosY, -4 ),
								linePosX, linePosY + 4 );
	
					break;
	
				// Pattern values outside 0..5 draw nothing for that phase.
				default:
				break;
			}	
		}
		
	}

	
	
	/**
	 * Holds the color shared by all shapes and the size pattern indexed by phase.
	 */
	public class Sequence {
		
		public int current;
		public int[] pattern;
		
		public Sequence() {
			// Defaults to six zeros, since the loop only writes index 0; ShapeAnimator replaces
			// this pattern right after construction.
			pattern = new int[ 6 ];
			
			for ( int i = 0; i < 1; i++ )
				pattern[ i ] = i;
		}
		
	}
	
}
