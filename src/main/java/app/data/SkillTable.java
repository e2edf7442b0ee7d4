package app.data;

/**
 * The skill and weapon rules that Skill reads, looked up in Platform.statTable (one row per item
 * id; see StatTable for the columns).
 */
public class SkillTable {

    /** The kind (attack column): 1 to 5 weapons, 6 support, above 6 other items. */
    public static int getCategory(int id) {
        // Only the kind rule lives here; the numbers behind it come from StatTable.kindOf.
        return Platform.table.kindOf(id);
    }

    /**
     * The shop price (price column): Skill prices a bag item from it, half of it scaled by the
     * uses left as the sell price, and the share of it for the uses spent as the repair cost.
     */
    public static int getBaseValue(int id) {
        // Buy price, sell price and repair cost all derive from this one value.
        return Platform.table.getPrice(id);
    }

    /** The number of uses (skillFlag column); a Skill whose level reaches it is used up. */
    public static int getMaxLevel(int id) {
        // The use count is read through StatTable.getDefense.
        return Platform.table.getDefense(id);
    }
}
