/*
 * Drives an IndexCursor whose limit comes from an anonymous subclass, checking that advance wraps
 * or stops at the last index.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Menus and animations step through IndexCursor: advance stops or wraps at the last index. */
public class IndexCursorTest {

    /**
     * wraps is set before reset so the cursor starts at index 0 with its mode fixed.
     */
    private static IndexCursor cursor(int size, boolean wraps) {
        IndexCursor c = new IndexCursor() {
            @Override
            public int getLimit() {
                return size;
            }
        };
        c.wraps = wraps;
        c.reset();
        return c;
    }

    @Test
    public void advanceWrapsToZeroAfterTheLastIndex() {
        // With a limit of 3, two advances reach index 2; the third wraps to 0.
        IndexCursor c = cursor(3, true);
        c.advance();
        c.advance();
        assertTrue(c.isAtLimit());
        c.advance();
        assertEquals(0, c.getCurrent());
    }

    @Test
    public void advanceStaysOnTheLastIndexWithoutWrap() {
        IndexCursor c = cursor(2, false);
        c.advance();
        c.advance();
        assertEquals(1, c.getCurrent());
    }
}
