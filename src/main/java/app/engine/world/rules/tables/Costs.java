package app.engine.world.rules.tables;

import app.data.Platform;

/**
 * Movement costs of map cells, looked up in Platform.terrains.
 */
public class Costs {

    /** The cost of entering a cell of tile id for movement type (1 to 7). */
    public static int movementCost(int tile, int movementType) {
        // Both arguments pass straight to the table loaded from "tbl_attr".
        return Platform.terrains.attrOf(tile, movementType);
    }
}
