/*
 * Renders strings from a sprite sheet of glyphs. The constructor maps each character string to its
 * frame index, measureWidth and charWidth size text, and alignPosition turns an alignment code and
 * a box into a start point stored in position. The draw methods walk the string one glyph at a
 * time. The aligned draws call alignPosition and then read position, so the shared array only
 * holds the right point immediately after that call.
 */
package app.game;

import java.util.Hashtable;
import java.util.Vector;

public class FontRenderer
{
    public FontRenderer(game.Sprite renderer, String[] charTable, boolean mono)
    {
        this.renderer = renderer;
        // The key is the one-character string and the value its index in charTable; a repeated
        // entry keeps the later index.
        charIndex = new Hashtable(charTable.length);
        for (int i = 0; i < charTable.length; i++)
            charIndex.put(charTable[i], new Integer(i));

        monospace = mono;
        spacing = 0;
        position = new int[2];
    }

    public static FontRenderer create(game.Sprite renderer, String[] charTable, boolean mono)
    {
        return new FontRenderer(renderer, charTable, mono);
    }

    public int getHeight()
    {
        return renderer.getHeight(0);
    }

    public final int getGlyphIndex(String ch)
    {
        ch.charAt(0);

        // The character must appear in charTable; an unknown one makes get return null, and the
        // unboxing then throws NullPointerException.
        return ((Integer)charIndex.get(ch)).intValue();
    }

    /* Positions the text inside the given box based on the alignment supplied:
       1, 2 and 4 pick left, centre or right; 8 and 16 pick top or bottom, otherwise the text is centred vertically */
    public final void alignPosition(int strWidth, int x, int y, int w, int h, int align)
    {
        // Unlisted codes leave position at -1, -1. Codes act as flags: 1 left, 2 centre, 4 right,
        // 8 top, 16 bottom. Example: strWidth 40, x 0, w 120 and code 2 give 0 + (60 - 20) = 40.
        position[0] = position[1] = -1;
        int height = getHeight();
        switch(align)
        {
            case 1:
            case 3:
                position[0] = x;
                position[1] = y + (h / 2 - height / 2);
                break;
            case 2:
                position[0] = x + (w / 2 - strWidth / 2);
                position[1] = y + (h / 2 - height / 2);
                break;
            case 4:
            case 6:
                position[0] = x + w - strWidth;
                position[1] = y + (h / 2 - height / 2);
                break;
            case 8:
            case 10:
                position[0] = x + (w / 2 - strWidth / 2);
                position[1] = y;
                break;
            case 9:
                position[0] = x;
                position[1] = y;
                break;
            case 12:
                position[0] = x + w - strWidth;
                position[1] = y;
                break;
            case 16:
            case 18:
                position[0] = x + (w / 2 - strWidth / 2);
                position[1] = y + h - height;
                break;
            case 17:
                position[0] = x;
                position[1] = y + h - height;
                break;
            case 20:
                position[0] = x + w - strWidth;
                position[1] = y + h - height;
                break;
        }
    }

    public void drawText(game.Graphics g, String str, int x, int y)
    {
        int w = 0;
        for (int i = 0; i < str.length(); i++)
        {
            String ch = str.substring(i, i + 1);
            renderer.drawAt(g, getGlyphIndex(ch), x + w, y);
            // Each glyph advances by its measured width plus spacing; there is no wrapping or
            // clipping.
            w += charWidth(ch) + spacing;
        }
    }

    public void drawTextWidth(game.Graphics g, String str, int x, int y, int align)
    {
        // With w and h both zero the box is a point, so code 2 centres the text on x, and vertical
        // centring places it height/2 above y.
        drawTextAligned(g, str, x, y, 0, 0, align);
    }

    public void drawTextAligned(game.Graphics g, String str, int x, int y, int w, int h, int align)
    {
        alignPosition(measureWidth(str), x, y, w, h, align);
        drawText(g, str, position[0], position[1]);
    }

    public void drawTextClipped(game.Graphics g, String str, int x, int y, int cX, int cY, int cW, int cH)
    {
        int w = 0;
        for (int i = 0; i < str.length(); i++)
        {
            String ch = str.substring(i, i + 1);
            renderer.drawClipped(g, getGlyphIndex(ch), x + w, y, cX, cY, cW, cH);
            w += charWidth(ch) + spacing;
        }
    }

    public void drawTextFull(game.Graphics g, String str, int x, int y, int w, int h, int align, int cX, int cY, int cW, int cH)
    {
        alignPosition(measureWidth(str), x, y, w, h, align);
        drawTextClipped(g, str, position[0], position[1], cX, cY, cW, cH);
    }

    public final void setMonospace(boolean monospace)
    {
        this.monospace = monospace;
    }

    public String[] wrapText(String original, int width)
    {
        // Width is clamped to at least 1 so the measure test has a positive bound.
        if (width <= 0)
            width = 1;

        Vector strings = new Vector();
        int i = 1;
        int index = 0;
        // Grows a candidate from index to i. Once it measures wider than width, the part before
        // the last character is emitted and a new line starts at that character. If every
        // character measures 5 and width is 10, "abcd" yields "ab" then "cd". An empty string
        // returns an empty array.
        for (; i <= original.length(); i++)
        {
            String line = original.substring(index, i);
            if (measureWidth(line) > width)
            {
                strings.addElement(original.substring(index, i - 1));
                index = i - 1;
            }
            if (i == original.length())
                strings.addElement(original.substring(index, i));
        }

        String[] retStr = new String[strings.size()];
        for (i = 0; i < retStr.length; i++)
            retStr[i] = (String)strings.elementAt(i);

        return retStr;
    }

    public int measureWidth(String str)
    {
        int width = 0;
        // Monospace multiplies the first character's width by the length instead of summing each
        // glyph.
        if (!monospace)
            for (int i = 0; i < str.length(); i++)
                width += charWidth(str.substring(i, i + 1));
        else
            width = charWidth(str.substring(0, 1)) * str.length();

        // Spacing is added once per gap, so "AB" with glyph widths 8 and 9 and spacing 1 measures
        // 18.
        width += spacing * (str.length() - 1);
        return width;
    }

    public final int charWidth(String chStr)
    {
        int space = 0;
        // Only the first character is read, so a longer string is measured by its first glyph; of
        // the classes below, only class 3 changes the result.
        char ch = chStr.charAt(0);

        //Classify the character: digit, upper case, lower case, space or above U+0100
        if ((ch >= 48) && (ch <= 57))
            space = 1;
        else if ((ch >= 65) && (ch <= 90))
            space = 2;
        else if ((ch >= 97) && (ch <= 122))
            space = 3;
        else if (ch == ' ')
            space = 4;
        else if (ch > '\u0100')
            space = 5; 
        else
            space = -1;

        //Lower case glyphs are drawn 2 pixels narrower than their sprite
        if (space == 3)
            return renderer.getWidth(getGlyphIndex(chStr)) - 2;
        else
            return renderer.getWidth(getGlyphIndex(chStr));
    }

    public game.Sprite renderer;
    public Hashtable charIndex;

    public boolean monospace;

    public int[] position;
    public int spacing;
}
