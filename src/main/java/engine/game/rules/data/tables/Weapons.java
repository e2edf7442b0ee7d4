package engine.game.rules.data.tables;

import app.data.Platform;
import app.game.Squad;

/**
 * The weapon rules the computer player scores with (TacticsPlanner), looked up in
 * Platform.statTable (one row per item id; see StatTable for the columns).
 */
public class Weapons {

    /** The kind (attack column): 1 to 5 weapons, 6 support (heal), above 6 other items. */
    public static int category(int id) {
        // Check the kind before reading basePower, because for kind 6 that value is a recovery,
        // not damage.
        return Platform.table.kindOf(id);
    }

    /** The power, or the recovery of a support item (cost column). */
    public static int basePower(int id) {
        return Platform.table.getGrowth(id);
    }

    /** The AP one attack takes (range column): a unit attacks AP / attackCount times. */
    public static int attackCount(int id) {
        // For example, AP 10 and a weapon taking 5 give two attacks, as BattleTest expects.
        return Platform.table.getRange(id);
    }

    /** The longest reach in tiles (minLevel column, which StatTable.getMaxLevel returns). */
    public static int maxRange(int id) {
        // The Javelin (11) gives 2 here and 1 from minRange, so its reach is 1 to 2.
        return Platform.table.getMaxLevel(id);
    }

    /** The shortest reach in tiles (maxLevel column, which StatTable.getMinLevel returns). */
    public static int minRange(int id) {
        // Reach spans from minRange to maxRange inclusive.
        return Platform.table.getMinLevel(id);
    }

    /** The weapon's effect number (slot column; see StatTable.matches). */
    public static int effect(int id) {
        return Platform.table.getSlot(id);
    }

    /** Whether the unit has the stat the weapon requires. */
    public static boolean usableBy(Squad unit, int id) {
        return Platform.table.meetsRequirement(unit, id);
    }

    /** The number of uses (skillFlag column). */
    public static int usesFor(int id) {
        return Platform.table.getDefense(id);
    }
}
