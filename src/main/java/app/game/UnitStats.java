package app.game;

/**
 * The stat block of a saved unit (UnitSpec.stats): the ItemRecord values that Unit writes and
 * reads back, with level holding the class id and tags the four skill tags.
 */
public class UnitStats {
    public int hp;
    public int slot;
    public int atk;
    public int def;
    public int mp;
    public int range;
    public int maxSp;
    public int damage;
    public int agility;
    public int speed;
    public int rank;
    /**
     * The class id, not an experience level, so class table lookups index with it.
     */
    public int level;
    public int[] tags;
}
