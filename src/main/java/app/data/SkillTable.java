package app.data;

/**
 * The skill and weapon rules that Skill reads, looked up in Platform.statTable (one row per item
 * id; see StatTable for the columns).
 */
public class SkillTable {

    /** The kind (attack column): 1 to 5 weapons, 6 support, above 6 other items. */
    public static int getCategory(int id) {
        return Platform.table.kindOf(id);
    }

    /** The power, or the recovery of a support item (cost column). */
    public static int getBaseValue(int id) {
        return Platform.table.getGrowth(id);
    }

    /** The number of uses (skillFlag column); a Skill whose level reaches it is used up. */
    public static int getMaxLevel(int id) {
        return Platform.table.getDefense(id);
    }
}
