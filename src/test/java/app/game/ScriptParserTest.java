/*
 * Checks ScriptParser on small inputs: splitCsv trims each field and keeps empty ones, and
 * parseInts converts every token but fails on an empty one.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** Stage scripts and table cells go through ScriptParser's CSV and int parsing. */
public class ScriptParserTest {

    @Test
    public void splitCsvTrimsTokensAndKeepsEmptyFields() {
        assertArrayEquals(new String[] {"1", "", "2"}, ScriptParser.splitCsv(" 1 ,, 2"));
    }

    @Test
    public void parseIntsReadsEachToken() {
        assertArrayEquals(new int[] {3, -4, 10}, ScriptParser.parseInts(ScriptParser.splitCsv("3,-4,10")));
    }

    @Test(expected = NumberFormatException.class)
    public void parseIntsRejectsAnEmptyToken() {
        // The doubled comma leaves an empty middle token, which parseInts cannot read as a number.
        ScriptParser.parseInts(ScriptParser.splitCsv("1,,2"));
    }
}
