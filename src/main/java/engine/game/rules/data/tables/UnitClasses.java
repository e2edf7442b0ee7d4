package engine.game.rules.data.tables;

import app.data.Platform;

/**
 * The unit class rules, looked up in Platform.unitTable (one row per class id; see UnitTable for
 * the columns).
 */
public class UnitClasses {

    /** The movement type (cost column, 1 to 7): the column of the terrain cost in AttrTable. */
    public static int movementType(int classId) {
        // This is the value Terrain.terrainOf gives for any unit of this class.
        return Platform.unitTable.getCost(classId);
    }

    /** The move points per turn (level column). */
    public static int moveRange(int classId) {
        // In the tables, class 11 (Flyer) gets 7.
        return Platform.unitTable.getLevel(classId);
    }

    /** The weapon kinds the class can use (the column 5 pair). */
    public static int[] favoredTerrains(int classId) {
        return Platform.unitTable.getDamageRange(classId);
    }
}
