package app.engine.world.rules.tables;

import app.data.Platform;
import app.game.Squad;

/**
 * The rules for whether a unit's item acts at range (DistanceMap), looked up in
 * Platform.statTable.
 */
public class Tiles {

    /** True for weapons and support items (kinds 1 to 6). */
    public static boolean isActiveSkill(int id) {
        // Both the kind range and the check are decided in StatTable.isPhysical.
        return Platform.table.isPhysical(id);
    }

    /** Whether the unit has the stat the item requires. */
    public static boolean canActivate(Squad unit, int id) {
        return Platform.table.meetsRequirement(unit, id);
    }

    /** Whether the unit has the AP for at least one use. */
    public static boolean hasRange(Squad unit, int id) {
        // The AP rule lives in StatTable.isReady.
        return Platform.table.isReady(unit, id);
    }

    /** The longest reach in tiles. */
    public static int rangeOf(int id) {
        // Reach is read through StatTable.getMaxLevel, which is not the same as
        // SkillTable.getMaxLevel (uses).
        return Platform.table.getMaxLevel(id);
    }
}
