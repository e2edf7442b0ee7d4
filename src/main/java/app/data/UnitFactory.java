package app.data;

import app.game.Squad;

/**
 * Makes units from the character templates of Platform.itemTable.
 */
public class UnitFactory {

    /** A new Squad built from template id, or null when the table has no such row. */
    public static Squad create(int id) {
        // Templates are rows of the table loaded from "tbl_item".
        return Platform.itemStats.buildRecord(id);
    }
}
