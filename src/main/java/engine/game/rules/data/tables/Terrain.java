package engine.game.rules.data.tables;

import app.data.Platform;
import app.game.Squad;

/**
 * The terrain rules, looked up in Platform.terrains (one row per map cell id; see AttrTable for
 * the columns).
 */
public class Terrain {

    /** The cost of entering tile for movement type (1 to 7); 100 or more is impassable. */
    public static int moveCost(int tile, int movementType) {
        // movementType picks the column, so UnitClasses.movementType feeds straight into it.
        return Platform.terrains.attrOf(tile, movementType);
    }

    /** The defence bonus of standing on tile (width column). */
    public static int cover(int tile) {
        return Platform.terrains.widthOf(tile);
    }

    /** The evasion bonus of standing on tile (height column). */
    public static int evasion(int tile) {
        return Platform.terrains.heightOf(tile);
    }

    /** The movement type of the unit's class (see UnitClasses.movementType). */
    public static int terrainOf(Squad unit) {
        // unit.data.level holds the class id, so this returns the class's movement type, not a
        // terrain.
        return Platform.unitTable.getCost(unit.data.level);
    }

    /** Whether the unit's class can use item id (its weapon kinds include the item's kind). */
    public static boolean isPassable(Squad unit, int id) {
        // The lookup goes by class, so every unit of one class gets the same answer.
        return Platform.unitTable.isAllowed(unit.data.level, id);
    }
}
