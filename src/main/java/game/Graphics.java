/*
 * Adapts an Android Canvas to integer drawing calls with anchor bit flags and transform codes.
 * Going by the code's own comments, the anchors are 0x01 horizontal center, 0x04 left, 0x08 right,
 * 0x02 vertical center, 0x10 top and 0x20 bottom. setCanvas must run before any drawing: it saves
 * the canvas state that setClip later restores to, and it seeds the clip rectangle that translate
 * and setClip keep in step with the canvas. Every call reuses the same paint, rectangles and path,
 * mutating them each time. drawRegion checks its anchor strictly and uses the transform to mirror
 * and rotate the canvas about the destination point, then restores it afterwards.
 */
package game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class Graphics {

	/**
	 * Null until setCanvas is called.
	 */
	public Canvas canvas;

	/**
	 * Text is measured with this style's own paint, while drawing uses paint, which setFont loads
	 * with the style's typeface, size and underline.
	 */
	public TextStyle font;

	/**
	 * Tracks the current clip in the current translated coordinates.
	 */
	public Rect clip;

	/**
	 * Shared by every draw call; fill and stroke calls set its style before drawing.
	 */
	public Paint paint = new Paint();
	/**
	 * Store the position in source image.
	 * */
	public Rect srcRect = new Rect(0, 0, 0, 0);

	/**
	 * Store the position on view.
	 * */
	public Rect dstRect = new Rect(0, 0, 0, 0);

	/**
	 * Rebuilt by fillTriangle on each call.
	 */
	public Path path = new Path();

	/**
	 * Holds the bounding oval for drawArc and fillArc.
	 */
	public RectF rF = new RectF();
	

	public Graphics() {
		setFont(GameLoop.textFont);
	}


	public int getTranslateX() {
		// Only the translation component of the matrix is read, and the cast truncates it to an
		// int.
		float[] m = new float[9];
		canvas.getMatrix().getValues(m);
		return (int) m[Matrix.MTRANS_X];
	}

	public void setColor(int color) {
		// OR-ing in 0xFF000000 discards any alpha passed in, so 0x00FF00 becomes opaque
		// 0xFF00FF00.
		paint.setColor(0xFF000000 | color);
	}
	public void translate(  int x, int y )
		{
		canvas.translate( x, y );
		// The clip moves opposite to the canvas so it stays in local coordinates: with clip
		// (0,0,100,100), translate(10,5) gives (-10,-5,90,95).
		clip.left -= x;
		clip.right -= x;
		clip.top -= y;
		clip.bottom -= y;
	}
	public void setColorRgb(int red, int green, int blue) {
		// Each channel must be 0–255, since a larger value spills into the next channel's bits.
		paint.setColor(0xFF000000 | (red << 16) | (green << 8) | blue);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		// On each axis the larger coordinate, or the second one when equal, grows by one, so
		// (5,2)-(1,8) is drawn as (6,2)-(1,9).
		if (x1 > x2)
			x1++;
		else
			x2++;

		if (y1 > y2)
			y1++;
		else
			y2++;

		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		// The oval spans x..x+width and y..y+height; the angles are in degrees, and useCenter
		// false draws only the curve.
		rF.set(x, y, x + width, + y + height);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawArc(rF, startAngle, arcAngle, false, paint);
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
		// This save is the base state that setClip restores to, and the bounds are read after it
		// so clip starts as the canvas's current clip.
		this.canvas.save();
		clip = this.canvas.getClipBounds();
	}

	/**
	 * Sets the font used for rendering the text; null selects the default
	 * style.
	 * 
	 * @param f
	 */
	public void setFont(TextStyle f) {
		font = f == null ? TextStyle.defaultStyle : f;
		// Only typeface, size and underline are copied, so the colour already set on paint is
		// kept.
		paint.setTypeface(font.paint.getTypeface());
		paint.setTextSize(font.paint.getTextSize());
		paint.setUnderlineText(font.paint.isUnderlineText());

	}

	public void drawImage(Image img, int x, int y, int anchor) {
		drawImagePaint(img, x, y, anchor, null);
	}

	/**
	 * @param src
	 *            of image
	 * @param x_src
	 *            of image
	 * @param y_src
	 *            of image
	 * @param width_src
	 * @param height_src
	 * @param transform
	 * @param x_dest
	 * @param y_dest
	 * @param anchor
	 */
	public void drawRegion(Image src, int x_src, int y_src, int width_src, int height_src, int transform, int x_dest,
			int y_dest, int anchor) {
		// The region must lie inside the image, so a 100-pixel-wide image with x_src 90 and
		// width_src 20 fails because 110 > 100.
		if (x_src + width_src > src.getWidth() || y_src + height_src > src.getHeight() || width_src < 0
				|| height_src < 0 || x_src < 0 || y_src < 0) {
			throw new IllegalArgumentException("Area out of Image");
		}

		Graphics g = null;
		if (src.mutable) {
			if (src.mutable) {
				Canvas c = new Canvas(src.bitmap);
				int cw = src.getWidth();
				int ch = src.getHeight();
				c.clipRect(0, 0, cw, ch);
				g = new Graphics();
				g.setCanvas(c);
				g.setColor(0x000000);
				g.translate(-g.getTranslateX(), -g.getTranslateY());
			}
			if (g == this)
				throw new IllegalArgumentException("Image is source and target");
		}

		// An anchor of 0 means 0x14, which is left plus top.
		if (anchor == 0) {
			anchor = 0x14;
		}

		// only bits within 0x3f are accepted, 0x40 is always rejected
		boolean badAnchor = (anchor & 0x7f) != anchor || (anchor & 0x40) != 0;

		// horizontal anchor: 0x01 center, 0x08 right, 0x04 left
		int xAnchor, yAnchor;
		// Exactly one horizontal flag is allowed; combining center with left or right, such as
		// 0x05, is rejected.
		if ((anchor & 0x01) != 0) {
			if ((anchor & (0x04 | 0x08)) == 0) {
				xAnchor = 0x01;
			} else {
				badAnchor = true;
				xAnchor = -1;
			}
		} else if ((anchor & 0x08) != 0) {
			if ((anchor & 0x04) == 0) {
				xAnchor = 0x08;
			} else {
				badAnchor = true;
				xAnchor = -1;
			}
		} else if ((anchor & 0x04) != 0) {
			xAnchor = 0x04;
		} else {
			badAnchor = true;
			xAnchor = -1;
		}

		// vertical anchor: 0x02 center, 0x20 bottom, 0x10 top
		if ((anchor & 0x20) != 0) {
			if ((anchor & (0x10 | 0x02)) == 0) {
				yAnchor = 0x20;
			} else {
				badAnchor = true;
				yAnchor = -1;
			}
		} else if ((anchor & 0x02) != 0) {
			if ((anchor & 0x10) == 0) {
				yAnchor = 0x02;
			} else {
				badAnchor = true;
				yAnchor = -1;
			}
		} else if ((anchor & 0x10) != 0) {
			yAnchor = 0x10;
		} else {
			badAnchor = true;
			yAnchor = -1;
		}

		// As an example, 0x11 passes this check with xAnchor 0x01 and yAnchor 0x10.
		if (badAnchor) {
			throw new IllegalArgumentException("Bad Anchor");
		}

		Bitmap bitmap = src.bitmap;

		// The source rectangle uses bitmap pixels, and the destination gets the same size, so
		// nothing is scaled.
		srcRect.set(x_src, y_src, x_src + width_src, y_src + height_src);

		// Saving only when a transform changes the matrix lets the restore at the end undo the
		// scale and rotate without touching any earlier state.
		if (transform != 0) {
			canvas.save();
		}

		int xDraw, yDraw;

		// transform codes 1-7 mirror and/or rotate around the destination point
		switch (transform) {
		case 0:
			switch (xAnchor) {
			case 0x01:
				// The center offset is (width-1)>>>1, so a 10-pixel width puts xDraw at x_dest-4,
				// and a right anchor puts it at x_dest-9.
				xDraw = x_dest - ((width_src - 1) >>> 1);
				break;
			case 0x08:
				xDraw = x_dest - (width_src - 1);
				break;
			default:
				xDraw = x_dest;
			}

			switch (yAnchor) {
			case 0x02:
				yDraw = y_dest - ((height_src - 1) >>> 1);
				break;
			case 0x20:
				yDraw = y_dest - (height_src - 1);
				break;
			default:
				yDraw = y_dest;
			}
			break;

		// Mirroring x and then rotating 180° nets a vertical flip about y_dest, so y offsets grow
		// by one; for example, height 10 with a top anchor draws at y_dest-10 and flips onto
		// y_dest..y_dest+10.
		case 1:
			switch (xAnchor) {
			case 0x01:
				xDraw = x_dest - ((width_src - 1) >>> 1);
				break;
			case 0x08:
				xDraw = x_dest - (width_src - 1);
				break;
			default:
				xDraw = x_dest;
			}

			switch (yAnchor) {
			case 0x02:
				yDraw = y_dest - (((height_src - 1) >>> 1) + 1);
				break;
			case 0x10:
				yDraw = y_dest - (height_src - 1) - 1;
				break;
			case 0x20:
				yDraw = y_dest - 1;
				break;
			default:
				yDraw = y_dest;
			}

			canvas.scale(-1.0f, 1.0f, x_dest, y_dest);

			canvas.rotate(180.0f, x_dest, y_dest);
			break;

		// A horizontal mirror about x_dest; with a left anchor, xDraw = x_dest-width, which
		// mirrors onto x_dest..x_dest+width.
		case 2:
			switch (xAnchor) {
			case 0x01:
				xDraw = x_dest - (((width_src - 1) >>> 1) + 1);
				break;
			case 0x04:
				xDraw = x_dest - (width_src - 1) - 1;
				break;
			case 0x08:
				xDraw = x_dest - 1;
				break;
			default:
				xDraw = x_dest;
			}

			switch (yAnchor) {
			case 0x02:
				yDraw = y_dest - ((height_src - 1) >>> 1);
				break;
			case 0x20:
				yDraw = y_dest - (height_src - 1);
				break;
			default:
				yDraw = y_dest;
			}

			canvas.scale(-1.0f, 1.0f, x_dest, y_dest);
			break;

		// Rotating 180° mirrors both axes, so both axes use the shifted offsets.
		case 3:
			switch (xAnchor) {
			case 0x01:
				xDraw = x_dest - (((width_src - 1) >>> 1) + 1);
				break;
			case 0x04:
				xDraw = x_dest - (width_src - 1) - 1;
				break;
			case 0x08:
				xDraw = x_dest - 1;
				break;
			default:
				xDraw = x_dest;
			}

			switch (yAnchor) {
			case 0x02:
				yDraw = y_dest - (((height_src - 1) >>> 1) + 1);
				break;
			case 0x10:
				yDraw = y_dest - (height_src - 1) - 1;
				break;
			case 0x20:
				yDraw = y_dest - 1;
				break;
			default:
				yDraw = y_dest;
			}

			canvas.rotate(180.0f, x_dest, y_dest);
			break;

		// Mirroring plus a 90° rotation transposes the image about the destination point, so the
		// vertical anchor positions xDraw and the horizontal anchor positions yDraw.
		case 4:
			switch (yAnchor) {
			case 0x02:
				xDraw = x_dest - ((width_src - 1) >>> 1);
				break;
			case 0x20:
				xDraw = x_dest - (width_src - 1);
				break;
			default:
				xDraw = x_dest;
			}

			switch (xAnchor) {
			case 0x01:
				yDraw = y_dest - ((height_src - 1) >>> 1);
				break;
			case 0x08:
				yDraw = y_dest - (height_src - 1);
				break;
			default:
				yDraw = y_dest;
			}

			canvas.scale(-1.0f, 1.0f, x_dest, y_dest);

			canvas.rotate(90.0f, x_dest, y_dest);
			break;

		// A plain 90° rotation also swaps the axes, and the axis that ends up reversed takes the
		// shifted offsets.
		case 5:
			switch (yAnchor) {
			case 0x02:
				xDraw = x_dest - ((width_src - 1) >>> 1);
				break;
			case 0x20:
				xDraw = x_dest - (width_src - 1);
				break;
			default:
				xDraw = x_dest;
			}

			switch (xAnchor) {
			case 0x01:
				yDraw = y_dest - (((height_src - 1) >>> 1) + 1);
				break;
			case 0x04:
				yDraw = y_dest - (height_src - 1) - 1;
				break;
			case 0x08:
				yDraw = y_dest - 1;
				break;
			default:
				yDraw = y_dest;
			}

			canvas.rotate(90.0f, x_dest, y_dest);
			break;

		// A 270° rotation swaps the axes with the reversal on the other axis compared with the 90°
		// case.
		case 6:
			switch (yAnchor) {
			case 0x02:
				xDraw = x_dest - (((width_src - 1) >>> 1) + 1);
				break;
			case 0x10:
				xDraw = x_dest - (width_src - 1) - 1;
				break;
			case 0x20:
				xDraw = x_dest - 1;
				break;
			default:
				xDraw = x_dest;
			}

			switch (xAnchor) {
			case 0x01:
				yDraw = y_dest - ((height_src - 1) >>> 1);
				break;
			case 0x08:
				yDraw = y_dest - (height_src - 1);
				break;
			default:
				yDraw = y_dest;
			}

			canvas.rotate(270.0f, x_dest, y_dest);
			break;

		// Mirroring plus 270° also swaps the axes and reverses both, so both use shifted offsets.
		case 7:
			switch (yAnchor) {
			case 0x02:
				xDraw = x_dest - (((width_src - 1) >>> 1) + 1);
				break;
			case 0x10:
				xDraw = x_dest - (width_src - 1) - 1;
				break;
			case 0x20:
				xDraw = x_dest - 1;
				break;
			default:
				xDraw = x_dest;
			}

			switch (xAnchor) {
			case 0x01:
				yDraw = y_dest - (((height_src - 1) >>> 1) + 1);
				break;
			case 0x04:
				yDraw = y_dest - (height_src - 1) - 1;
				break;
			case 0x08:
				yDraw = y_dest - 1;
				break;
			default:
				yDraw = y_dest;
			}

			canvas.scale(-1.0f, 1.0f, x_dest, y_dest);

			canvas.rotate(270.0f, x_dest, y_dest);
			break;

		// Any other code draws untransformed, but since it is nonzero the save above is still
		// matched by the restore below.
		default:
			xDraw = x_dest;
			yDraw = y_dest;
		}

		dstRect.set(xDraw, yDraw, xDraw + width_src, yDraw + height_src);
		canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

		if (transform != 0) {
			canvas.restore();
		}
	}

	public void drawImagePaint(Image img, int p_x, int p_y, int anchor, Paint mPaint) {
		int x = p_x;
		int y = p_y;
		if (anchor == 0) {
			anchor = 0x14;
		}

		// Unlike drawRegion, anchors are not validated here; right wins over center and bottom
		// wins over center, and the full size is used, so a 10-pixel image anchored right at x=50
		// starts at 40.
		if ((anchor & 0x08) != 0) {
			x -= img.getWidth();
		} else if ((anchor & 0x01) != 0) {
			x -= img.getWidth() >> 1;
		}

		if ((anchor & 0x20) != 0) {
			y -= img.getHeight();
		} else if ((anchor & 0x02) != 0) {
			y -= img.getHeight() >> 1;
		}

		// A null mPaint falls back to the shared paint.
		if (mPaint == null) {
			canvas.drawBitmap(img.bitmap, x, y, paint);
		} else {
			canvas.drawBitmap(img.bitmap, x, y, mPaint);
		}
	}

	public void drawString(String str, int x, int y, int anchor) {
		if (anchor == 0) {
			anchor = 0x14;
		}

		// The compound assignment truncates the float, so a 25-pixel string centered at x=100
		// starts at 87.
		if ((anchor & 0x08) != 0) {
			x -= font.paint.measureText(str);
		} else if ((anchor & 0x01) != 0) {
			x -= font.paint.measureText(str) / 2.0f;
		}

		// By default y is the baseline; a top anchor subtracts the negative ascent, so an ascent
		// of -12 moves y down 12, while vertical center leaves the baseline unchanged.
		if ((anchor & 0x20) != 0) {
			y -= font.paint.getFontMetricsInt().descent;
		} else if ((anchor & 0x10) != 0) {
			y -= font.paint.getFontMetricsInt().ascent;
		}

		canvas.drawText(str, x, y, paint);
	}

	public int getTranslateY() {
		float[] m = new float[9];
		canvas.getMatrix().getValues(m);
		return (int) m[Matrix.MTRANS_Y];
	}

	public void drawRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {

		rF.set(x, y, x + width, + y + height);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawArc(rF, startAngle, arcAngle, false, paint);
	}

	public void fillRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		// Filling closes the three-point path back to its start.
		path.reset();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);

		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);
	}

	public void setClip(int clipX, int clipY, int clipWidth, int clipHeight) {
		// If the requested rectangle equals the current clip, it returns without touching the
		// canvas.
		if (clipX == clip.left && clipX + clipWidth == clip.right && clipY == clip.top
				&& clipY + clipHeight == clip.bottom) {
			return;
		}

		// A rectangle that reaches past the current clip cannot be reached by intersecting, so the
		// state saved in setCanvas is restored first; a rectangle inside the current clip only
		// narrows it further.
		if ((clipX < clip.left) || (clipX + clipWidth > clip.right) || (clipY < clip.top)
				|| (clipY + clipHeight > clip.bottom)) {
			// reset clip
			// The restore would also drop the translation made since setCanvas: it is kept.
			Matrix translation = canvas.getMatrix();
			canvas.restore();
			canvas.save();
			canvas.setMatrix(translation);
		}

		// The field records the requested rectangle, while clipRect intersects it with whatever
		// clip is in effect after any restore.
		clip.left = clipX;
		clip.top = clipY;
		clip.right = clipX + clipWidth;
		clip.bottom = clipY + clipHeight;
		canvas.clipRect(clip);
	}

}
