/*
 * Wraps a Bitmap with a mutable flag that drawRegion reads; its size comes from the bitmap.
 */
package game;

import android.graphics.Bitmap;

public class Image {

	public boolean mutable;

	public Bitmap bitmap = null;

	public Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

}
