/*
 * Loads small row arrays into each table and checks the lookups by the id in the first column.
 * Unknown ids give 10000 from attrOf, 0 from widthOf and null text.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Terrain attributes and names are looked up by id in the tables after load. */
public class TablesTest {

    @Test
    public void attrTableFindsEachAttributeByIdAndMarksUnknownIds() {
        AttrTable table = new AttrTable();
        table.load(new String[][] {
            {"1", "ab", "-", "5", "6", "-", "11", "12", "13", "14", "15", "16", "17"},
            {"2", "c", "-", "7", "8", "-", "21", "22", "23", "24", "25", "26", "27"},
        });
        // Width comes from column 3 and height from column 4: id 2 gives 7, id 1 gives 6.
        assertEquals(7, table.widthOf(2));
        assertEquals(6, table.heightOf(1));
        // Attribute n is at column 5 + n: for id 2, n = 3 reads column 8, which is 23.
        assertEquals(23, table.attrOf(2, 3));
        assertEquals(17, table.attrOf(1, 7));
        assertEquals(2, table.labels[0].length);
        // An unknown id returns 10000 rather than throwing.
        assertEquals(10000, table.attrOf(9, 1));
        assertEquals(0, table.widthOf(9));
    }

    @Test
    public void stringTableReadsNameAndTextColumns() {
        StringTable table = new StringTable();
        // Column 1 is the name and column 3 the text; column 2 is skipped.
        table.load(new String[][] {{"4", "sword", "x", "A plain sword"}});
        assertEquals("A plain sword", table.getText(4));
        assertEquals("sword", table.getName(4));
        assertNull(table.getText(5));
    }

    @Test
    public void textTableReadsTheThirdColumn() {
        TextTable table = new TextTable();
        table.load(new String[][] {{"1", "skip", "first"}, {"2", "skip", "second"}});
        // size counts the rows loaded.
        assertEquals(2, table.size);
        assertEquals("second", table.getText(2));
        assertNull(table.getText(3));
    }
}
