package app.game;

/**
 * Tuning constants of the battle rules and of unit progress. Percentages are out of 100; rate
 * divisors turn a skill power into a trigger chance (power * 100 / divisor percent).
 */
public class Config {

    // ---- skill trigger rolls: random(0, 100) < power * 100 / divisor + bonus + chanceBonus

    /** Flat percentage added to every tag skill's trigger chance. */
    public static int chanceBonus = 5;
    /** Tag 1 (strike again). */
    public static int skill1RateDivisor = 400;
    /** Tag 2 (second strike). */
    public static int skill2RateDivisor = 400;
    /** Tag 3. */
    public static int skill3RateDivisor = 300;
    /** Tag 4 (armor break). */
    public static int skill4RateDivisor = 300;
    /** Tag 5 (iron wall). */
    public static int skill5RateDivisor = 300;
    /** Tag 6 (cancels ranged damage). */
    public static int skill6RateDivisor = 400;
    /** Tag 7 (stun). */
    public static int skill7RateDivisor = 400;
    /** Added to a side's attack or defense when its weapon suits the foe's movement type. */
    public static int skillStatBonus = 20;
    /** Skill-trigger bonus set by a weapon with effect 11. */
    public static int weaponBonus = 10;

    // ---- damage

    /** Tag 18: level * skill18Percent / 100 is added to damage (level 40 at 25% adds 10). */
    public static int skill18Percent = 25;
    /** Tag 20: added to damage on each hit while the tag is active. */
    public static int bonusStep = 5;
    /** Armor break adds this percentage of the defender's guard; also a skill's power scale. */
    public static int skillPowerPercent = 100;
    /** The damage sum is scaled by this percentage (20 damage at 150% gives 30). */
    public static int multiplierPercent = 150;
    /** Tag 5 (iron wall): flat damage reduction, floored at 0. */
    public static int guardReduction = 20;
    /** Tag 17: share of the stored maximum damage paid back (a maximum of 40 at 50% adds 20). */
    public static int doubleReturnPercent = 50;
    /** Added to power and damage by the tag 21 and 22 field effects. */
    public static int fieldBonusX = 10;
    /** Added to power and damage of a fixed (entrenched) unit. */
    public static int sideBonus = 10;
    /** Added to the hit rate of a fixed unit. */
    public static int sideBonus2 = 10;
    /** Added to the hit rate by the tag 21 and 22 field effects. */
    public static int tickBonus = 10;
    /** Tag 8: added to the critical rate, capped at 100. */
    public static int hitBonusPercent = 20;
    /** Hit and evade bonus of a hidden unit. */
    public static int tacticsOffsetA = 10;
    /**
     * This value pairs with tacticsOffsetA above for a hidden unit.
     */
    public static int tacticsOffsetB = 10;
    /** Tag 9 range bonus 2 * (hp - exp) * speedFactor * range / (hp * speedDivisor). */
    public static int speedFactor = 1;
    /**
     * Worked: hp 100, exp 40 and range 2 with both factors at 1 give 2 * 60 * 1 * 2 / (100 * 1) =
     * 2. speedDivisor must not be 0.
     */
    public static int speedDivisor = 1;
    /** Tag 14 (berserk) at half hp or less: added to the critical or hit rate, capped at 100. */
    public static int berserkBonus = 30;
    /** Tag 15 (toughness) at half hp or less: added to this side's guard. */
    public static int toughnessBonus = 10;
    /** Tag 15: taken off the opposing side's damage, floored at 0. */
    public static int toughnessPenalty = 10;
    /** Each helper next to a unit adds bonus * supportBonus / 100 to its power (20 at 50 adds 10). */
    public static int supportBonus = 50;

    // ---- counter rate: rate * (d + 10)(d + 11)(d + 12) / 1320 + offset, d the speed difference

    public static int twoStrikeRate = 30;
    /**
     * At equal speed (d = 0) the cube term is 10 * 11 * 12 / 1320 = 1, so the rate is
     * twoStrikeRate itself, 30. At d = 2 it is 30 * 2184 / 1320, about 49. At d = -10 it is 0. The
     * offset is added after the cube term.
     */
    public static int twoStrikeOffset = 0;
    /**
     * The stun rate follows the same curve: 40 at equal speed.
     */
    public static int stunRate = 40;
    public static int stunOffset = 0;
    /**
     * The normal counter rate is 50 at equal speed.
     */
    public static int normalRate = 50;
    public static int normalOffset = 0;

    /** Speed a side spends on each strike when the strikes of a round are ordered. */
    public static int stepSize = 10;

    // ---- units

    /** Level cap; a unit at the cap gains no experience. */
    public static int maxLevel = 99;
    /** Level from which a unit can change to its next class. */
    public static int promotionLevel = 20;
    /** Revive price: scale * level + base. */
    public static int scale = 100;
    /**
     * Worked: a level 10 unit costs 100 * 10 + 500 = 1500 to revive.
     */
    public static int base = 500;
    /** Experience a healer gains for a heal: shown by the progress animation, then given. */
    public static int stepSpeed = 20;
    /** The state a healer is left in after its progress animation: 7, done for the round. */
    public static int defaultState = 7;
    /** Pixels a unit walks per frame on the map; divides the 40-pixel tile. */
    public static int moveSpeed = 8;
}
