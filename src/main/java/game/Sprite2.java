/*
 * Paints a tree of sprites depth-first. paintChildren translates the Graphics to the parent
 * position minus the origin, then paints each visible child whose box overlaps the window from
 * originX/originY of size clipWidth by clipHeight. It recurses into that child's children and then
 * undoes the translation.
 */
package game;

import android.util.Log;

import java.util.Vector;

public class Sprite2 {

	public int x, y;
	public int width, height;
	public Sprite2 parent;
	public boolean visible = true;
	public int originX = 0;
	public int originY = 0;
	public int clipWidth = Integer.MAX_VALUE;
	public int clipHeight = Integer.MAX_VALUE;

	public Vector children2 = new Vector();

	public void paint(Graphics g) {
		Log.d("XXXXXX", "XXXXXXXXXXXXXX");
	}

	public final void paintChildren(Graphics g, int parentX, int parentY) {
		if (children2.size() > 0) {
			g.translate(parentX - originX, parentY - originY);

			// Children are visited from the last index to the first, so earlier entries are
			// painted over later ones.
			for (int i = children2.size(); --i >= 0;) {
				Sprite2 s = (Sprite2) children2.elementAt(i);
				// skip hidden children and those outside the clip area
				if (s.visible && s.x < (originX + clipWidth) && s.y < (originY + clipHeight)
						&& s.x + s.width >= originX && s.y + s.height >= originY) {
					try {
						// A child's exception is logged, and its own children are still painted.
						s.paint(g);
					} catch (Exception e) {
						Log.d("00000000", "g!=null");
						Log.d("00000000", "" + e);
					}

					s.paintChildren(g, s.x, s.y);
				}
			}

			g.translate(-(parentX - originX), -(parentY - originY));
		}
	}
}
