package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.StatTable;
import org.junit.Test;

/**
 * The grid distance, rows apart plus columns apart, as a weapon's reach is measured
 * (StatTable.inRange): a Javelin reaches from 1 to 2 cells.
 */
public class GeometryTest {

    @Test
    public void reachIsMeasuredAsRowsApartPlusColumnsApart() {
        StatTable items = new StatTable();
        items.load(new String[][] {
            {"11", "Javelin", "0", "2", "9", "65", "5", "5", "500", "1", "2", "0", "20", "20", "7", "0", "-"},
        });
        // The arguments after the item id are two cells; (3, 3) and (4, 4) are 1 + 1 = 2 apart,
        // exactly the Javelin's longest reach.
        assertTrue(items.inRange(11, 3, 3, 4, 4));
        assertTrue(items.inRange(11, 4, 4, 3, 3));
        assertTrue(items.inRange(11, 3, 3, 3, 1));
        // 2 + 1 = 3 apart, one past the longest reach.
        assertFalse(items.inRange(11, 3, 3, 5, 4));
        assertFalse(items.inRange(11, 3, 5, 4, 3));
        // The same cell is 0 apart, under the shortest reach of 1, so a Javelin never reaches its
        // own cell.
        assertFalse(items.inRange(11, 3, 3, 3, 3));
    }
}
