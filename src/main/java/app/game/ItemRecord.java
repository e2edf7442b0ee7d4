package app.game;

/**
 * A character-like record with a fixed set of 4 stat slots.
 */
public class ItemRecord {

    public int exp;
    public int speed;
    public int range;
    public int id;
    public int level;
    public int maxSp;
    public int hp;
    public int tier;
    public int agility;
    public int pos;
    public int damage;
    public int[] debuffs;
    public int[] buffs;
    public int slot;
    public int atk;
    public int cost;
    public boolean equipped;
    public boolean alive;
    public int rank;
    public int def;
    public String name;
    public int luck;
    /**
     * Fixed at four slots, filled from attrs0 to attrs3 by ItemTable.
     */
    public int[] stats = new int[4];
    public int mp;

    public int getRange() {
        return range;
    }

    public void setMp(int value) {
        // Caps only the upper bound at Balance.maxStat, so negatives are stored unchanged. The
        // same rule applies to the other plain clamping setters.
        mp = value > Balance.maxStat ? Balance.maxStat : value;
    }

    public int getExp() {
        return exp;
    }

    public void setRange(int value) {
        // A negative value saturates to Integer.MAX_VALUE, so setRange(-1) stores 2147483647,
        // while 0 and positive values are stored as given.
        if (value - range > Integer.MAX_VALUE - range || value < 0) {
            range = Integer.MAX_VALUE;
        } else {
            range = value;
        }
    }

    public int getDamage() {
        return damage;
    }

    public void setMaxSp(int value) {
        maxSp = value > Balance.maxStat ? Balance.maxStat : value;
    }

    public void setDamage(int value) {
        damage = value > Balance.maxStat ? Balance.maxStat : value;
    }

    public boolean isAlive() {
        return alive;
    }

    public int getId() {
        return id;
    }

    public void setAgility(int value) {
        agility = value > Balance.maxStat ? Balance.maxStat : value;
    }

    public int getLevel() {
        return level;
    }

    public void setHp(int value) {
        // Same saturation rule as setRange: setHp(-5) stores Integer.MAX_VALUE, and a non-negative
        // value is stored as is.
        if (value - hp > Integer.MAX_VALUE - hp || value < 0) {
            hp = Integer.MAX_VALUE;
        } else {
            hp = value;
        }
    }

    public int getAgility() {
        return agility;
    }

    public void setSpeed(int value) {
        speed = value > Balance.maxStat ? Balance.maxStat : value;
    }

    public int getSlot() {
        return slot;
    }

    public void setAtk(int value) {
        atk = value > Balance.maxStat ? Balance.maxStat : value;
    }

    public int getLuck() {
        return luck;
    }

    public void setDef(int value) {
        def = value > Balance.maxStat ? Balance.maxStat : value;
    }

    public int getHp() {
        return hp;
    }

    public String getName() {
        return name;
    }

    public boolean isEquipped() {
        return equipped;
    }

    public int getSpeed() {
        return speed;
    }

    /**
     * The action points (range), which the battle panels show by the AP icon (frame 55 of
     * animation 41, the icon the item cards put by a weapon's AP cost).
     */
    public int getPower() {
        return range;
    }

    /**
     * Base critical chance: half the skill value (damage), rounded down.
     */
    public int critValue() {
        return damage >> 1;
    }

    /**
     * Critical guard is the luck value (agility); Battle counts it at half.
     */
    public int critGuard() {
        return agility;
    }
}
