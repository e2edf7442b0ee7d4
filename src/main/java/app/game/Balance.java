package app.game;

/**
 * Caps and weights: the stat cap, the heal share, and the weights of the computer player's move
 * scores.
 */
public class Balance {

    /** Upper bound of every unit stat. */
    public static int maxStat = 999;

    /** A heal adds this percentage of the healer's power (power 40 at 25 adds 10). */
    public static int healPercent = 25;

    /** Added to the computer player's score for a weapon used against the movement type it suits. */
    public static int ADVANTAGE_BONUS = 20;
    /** Score of a tile no opposing weapon can reach. */
    public static int CLEAR_PATH_BONUS = 30;
    /** Terrain weights in percent: cover and evasion (cover 20 at 50 plus evasion 10 at 30 is 13). */
    public static int POWER_WEIGHT = 50;
    /**
     * Evasion weight. Each weight applies as a percentage of its terrain value: cover 20 * 50 /
     * 100 + evasion 10 * 30 / 100 = 10 + 3 = 13.
     */
    public static int BONUS_WEIGHT = 30;
    /** Scale of the remaining-hp score, in percent of hp (a full unit scores SCORE_SCALE). */
    public static int SCORE_SCALE = 100;
    /** A support unit only moves toward targets nearer than this. */
    public static int CHASE_RANGE = 6;
}
