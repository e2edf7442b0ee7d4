/*
 * Wraps an Android Paint set up with a typeface, a text size and an underline flag.
 */
package game;

import android.graphics.Paint;
import android.graphics.Typeface;

public class TextStyle
{
    public static final TextStyle defaultStyle;
    public Paint paint;
    
    static {
        // Style 0 is Typeface.NORMAL; this one instance and its public paint are shared, so
        // changing them affects every user.
        defaultStyle = new TextStyle(Typeface.create(Typeface.SANS_SERIF, 0), 16, false);
    }
    
    public TextStyle(final Typeface typeface, final int textSize, final boolean underlineText) {
        super();
        this.paint = new Paint();
        this.paint.setTypeface(typeface);
        this.paint.setTextSize(textSize);
        this.paint.setUnderlineText(underlineText);
    }
    
    public static TextStyle createWithSize(final int n) {
        return new TextStyle(Typeface.create(Typeface.SANS_SERIF, 0), n, false);
    }
}
