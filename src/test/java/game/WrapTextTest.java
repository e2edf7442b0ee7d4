package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * GameLoop.wrapText breaks text at delimiters (space, punctuation, '*' as a line break) and
 * before any character from 256 up, measuring chunks with the real font (NATIVE graphics).
 */
@RunWith(RobolectricTestRunner.class)
public class WrapTextTest {

    private static int width(String text) {
        return GameLoop.textWidth(GameLoop.textFont, text);
    }

    @Test
    public void wrapsWordsAtSpacesAndAfterPunctuation() {
        // measureText gives a float and the cast truncates it, so the line holds "one", a space
        // and "two", with no room left for "three".
        int spaceWidth = (int) GameLoop.textFont.paint.measureText(" ");
        int lineWidth = width("one") + spaceWidth + width("two");
        // The space stays at the end of the first line.
        assertArrayEquals(new String[] {"one two ", "three"},
                GameLoop.wrapText("one two three", lineWidth));
        // the comma stays with its word; the next word starts the new line
        assertArrayEquals(new String[] {"ab,", "cd"}, GameLoop.wrapText("ab,cd", width("ab,")));
    }

    @Test
    public void starBreaksTheLineUnlessItOpensAComment() {
        // At 1000 px all of it fits one line, so the only break is the one '*' makes.
        assertArrayEquals(new String[] {"ab", "cd"}, GameLoop.wrapText("ab*cd", 1000));
        // After '/', the '*' stays in the text and breaks nothing.
        assertArrayEquals(new String[] {"a/*b"}, GameLoop.wrapText("a/*b", 1000));
    }

    @Test
    public void wideCharactersBreakOneByOne() {
        int glyph = width("\u4f60");
        // Guards that the font measures the character at all; with a width of 0 the line width
        // below would be 0.
        assertTrue(glyph > 0);
        // Room for exactly two glyphs; as every character from 256 up may start a line, the text
        // splits two by two.
        assertArrayEquals(new String[] {"\u4f60\u597d", "\u4e16\u754c"},
                GameLoop.wrapText("\u4f60\u597d\u4e16\u754c", width("\u4f60") + width("\u597d")));
    }

    @Test
    public void aWordWiderThanTheLineStaysWhole() {
        // A 1 px line fits no chunk; only the last line is checked, and it holds the whole word.
        String[] lines = GameLoop.wrapText("abcdefgh", 1);
        assertEquals("abcdefgh", lines[lines.length - 1]);
        // Empty text gives one empty line; null text gives null, not an empty array.
        assertArrayEquals(new String[] {""}, GameLoop.wrapText("", 100));
        assertNull(GameLoop.wrapText(null, 100));
    }
}
