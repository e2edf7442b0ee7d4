/*
 * Plans one squad's turn on a tile grid: where it moves, which weapon slot it uses, and whether it
 * attacks or supports another unit. takeTurn dispatches on the squad's rank. It either walks a
 * rank-4 squad toward its target tile or calls planAction, which runs every cached unit through
 * evaluateTargets. evaluateTargets spreads move points over the map and records per-tile
 * Candidates in an ActionPlan; the plans are then ranked, the target lists sorted by score or
 * distance, and the first workable option is carried out through BattleScreen calls such as
 * dragPiece, resolveTurn or applyHeal. findPathTo spreads travel cost back from a goal to step
 * toward units out of reach, and several searches read the board's workDistance window, treating
 * low non-negative values as reachable tiles.
 */
package app.game;

import engine.game.rules.data.tables.Terrain;
import engine.game.rules.data.tables.UnitClasses;
import engine.game.rules.data.tables.Weapons;
import game.GameLoop;
import app.util.Geometry;
import java.util.Vector;

/**
 * Has no fields of its own: every method works from its arguments, from
 * StageLoader.getInstance().tileGrid and from the rule tables, so one instance can serve any
 * number of squads.
 */
public class TacticsPlanner
{

    /**
     * One tile the acting squad could stand on, together with the best weapon slot found so far
     * for acting from it.
     */
    public class Candidate
    {

        /**
         * Column and row of the tile on the stage grid.
         */
        public int col;
        public int row;
        /**
         * Index into the acting squad's slots; it stays -1 until addEntry records a real score for
         * the tile.
         */
        public int weaponIndex;
        /**
         * Value of the best weapon from this tile, from attackValue or, for category 6 slots, the
         * weapon's base power; it starts at -1 so that any real score replaces it.
         */
        public int score;
        /**
         * Filled by evaluateTargets with Terrain.cover of the tile, and weighted together with
         * bonus to break ties in rank.
         */
        public int power;
        /**
         * Filled with Terrain.evasion of the tile.
         */
        public int bonus;

        /**
         * The argument order differs from the field order: power and bonus come before the weapon
         * index and the score.
         */
        public Candidate(int c, int r, int p, int b, int wi, int s)
        {
            col = c;
            row = r;
            weaponIndex = wi;
            score = s;
            power = p;
            bonus = b;
        }
    }

    /**
     * Gathers the Candidates for one acting squad against one other unit; rank then picks the
     * entry the planner will act on.
     */
    public class ActionPlan
    {

        /**
         * Holds at most one Candidate per tile, because addEntry merges entries by coordinates.
         */
        public Vector entries;
        /**
         * Is 0 for attack plans and 1 for support plans; rank scores the two modes differently.
         */
        public int mode;
        /**
         * bestIndex and bestScore are written only by rank and stay -1 when the plan has no
         * entries.
         */
        public int bestIndex;
        public int bestScore;

        /**
         * Keeps one entry per tile and the best weapon for it. Example: an entry at (3,4) for slot
         * 0 with score 12, then for slot 2 with score 20, leaves slot 2 with score 20; a later
         * slot 1 with score 15 is ignored. A score of -1 is dropped. power and bonus come only
         * from the first call for the tile.
         */
        public void addEntry(int c, int r, int power, int bonus, int w, int score)
        {
            if(score == -1)
                return;
            // A linear search by coordinates; i ends equal to size() when the tile is not yet
            // listed.
            int i;
            for(i = 0; i < entries.size(); i++)
                if(((Candidate)entries.elementAt(i)).col == c && ((Candidate)entries.elementAt(i)).row == r)
                    break;

            Candidate candidate;
            if(i == entries.size())
            {
                candidate = new Candidate(c, r, power, bonus, -1, -1);
                entries.addElement(candidate);
            } else
            {
                candidate = (Candidate)entries.elementAt(i);
            }
            // The comparison is strict, so a later weapon with an equal score does not replace the
            // earlier slot.
            if(candidate.score < score)
            {
                candidate.weaponIndex = w;
                candidate.score = score;
            }
        }

        /**
         * character is the unit the plan is aimed at, as planAction passes it. Each entry gets
         * score b, the target's mobilityScore. In mode 0, b also gets CLEAR_PATH_BONUS unless one
         * of the target's own usable weapons reaches the tile from where the target stands.
         * Because b rarely differs between tiles, the tie-breaks below usually decide the pick.
         */
        public void rank(Squad character)
        {
            bestIndex = -1;
            bestScore = -1;
            for(int i = 0; i < entries.size(); i++)
            {
                Candidate candidate = (Candidate)entries.elementAt(i);
                int b = 0;
                if(mode == 0)
                {
                    b = mobilityScore(character);
                    int bonus = Balance.CLEAR_PATH_BONUS;
                    // Targets of level 23 or 24 always keep the full bonus, whatever weapons they
                    // carry.
                    if(character.data.level != 24 && character.data.level != 23)
                    {
                        int distance = distance(character.position[0], character.position[1], candidate.col, candidate.row);
                        // Only slots of category below 6 with uses left are counted, the same
                        // filter that maxRange applies.
                        for(int j = 0; j < character.count; j++)
                            if(Weapons.category(character.getSlot(j).skillId) < 6 && hasRemainingUses(character.getSlot(j)))
                            {
                                int maxRange = Weapons.maxRange(character.getSlot(j).skillId);
                                int minRange = Weapons.minRange(character.getSlot(j).skillId);
                                // a weapon already reaches the candidate tile
                                if(distance <= maxRange && distance >= minRange)
                                {
                                    bonus = 0;
                                    break;
                                }
                            }

                    }
                    b += bonus;
                } else
                if(mode == 1)
                    b = mobilityScore(character);
                // Order of preference: higher b first, then the higher candidate score, then the
                // higher weighted cover and evasion. Example: with POWER_WEIGHT 60 and
                // BONUS_WEIGHT 40, cover 10 and evasion 20 weigh 6 + 8 = 14.
                if(b > bestScore || b == bestScore && ((Candidate)entries.elementAt(bestIndex)).score < candidate.score)
                {
                    bestIndex = i;
                    bestScore = b;
                } else
                if(b == bestScore && ((Candidate)entries.elementAt(bestIndex)).score == candidate.score)
                {
                    int k = candidate.power * Balance.POWER_WEIGHT / 100 + candidate.bonus * Balance.BONUS_WEIGHT / 100;
                    int l = ((Candidate)entries.elementAt(bestIndex)).power * Balance.POWER_WEIGHT / 100 + ((Candidate)entries.elementAt(bestIndex)).bonus * Balance.BONUS_WEIGHT / 100;
                    if(k > l)
                    {
                        bestIndex = i;
                        bestScore = b;
                    }
                }
            }

            if(bestIndex >= 0)
            {
                Candidate candidate1 = (Candidate)entries.elementAt(bestIndex);
            }
        }

        /**
         * mode is fixed here; bestIndex and bestScore stay -1 until rank runs.
         */
        public ActionPlan(int i)
        {
            bestIndex = -1;
            bestScore = -1;
            mode = i;
            entries = new Vector();
        }
    }


    public TacticsPlanner()
    {
    }

    /**
     * Returns the number of attacks times the effective power. Example: range 9 over an
     * attackCount of 4 gives 2 attacks; base power 8 plus atk 5 on a category 2 weapon gives 13,
     * so the result is 26 before effects.
     */
    public final int attackValue(int weaponIdx, Squad attacker, Squad target)
    {
        int destType = target.data.level;
        int effPwr = 0;
        // This is integer division, so the table's attackCount for the weapon must be nonzero; a
        // remainder is discarded.
        int attackCount = attacker.data.range / Weapons.attackCount(weaponIdx);
        System.out.println("可攻擊次數:" + attackCount);
        effPwr = Weapons.basePower(weaponIdx);
        // Categories below 5 add the attacker's atk, category 5 adds def, and higher categories
        // use the base power alone.
        if(Weapons.category(weaponIdx) < 5)
            effPwr += attacker.data.atk;
        if(Weapons.category(weaponIdx) == 5)
            effPwr += attacker.data.def;
        int effData1 = Weapons.effect(weaponIdx);
        int effData2 = Weapons.effect(weaponIdx);
        // Effect 1 doubles the attack count, 2 multiplies it by four and 3 adds one. Effects 4 to
        // 8 add ADVANTAGE_BONUS when the target's movement type is 2, 1, 7, 5 or 3 respectively.
        switch(effData1)
        {
        case 1: // '\001'
            attackCount *= 2;
            break;

        case 2: // '\002'
            attackCount *= 4;
            break;

        case 3: // '\003'
            attackCount += 1;
            break;

        case 4: // '\004'
            if(UnitClasses.movementType(destType) == 2)
                effPwr += Balance.ADVANTAGE_BONUS;
            break;

        case 5: // '\005'
            if(UnitClasses.movementType(destType) == 1)
                effPwr += Balance.ADVANTAGE_BONUS;
            break;

        case 6: // '\006'
            if(UnitClasses.movementType(destType) == 7)
                effPwr += Balance.ADVANTAGE_BONUS;
            break;

        case 7: // '\007'
            if(UnitClasses.movementType(destType) == 5)
                effPwr += Balance.ADVANTAGE_BONUS;
            break;

        case 8: // '\b'
            if(UnitClasses.movementType(destType) == 3)
                effPwr += Balance.ADVANTAGE_BONUS;
            break;

        default:
            break;
        }
        // effData2 comes from the same Weapons.effect call, so this switch repeats the first one
        // on the already adjusted values. With effect 1 the count ends at four times the base;
        // with effect 3 it ends two higher.
        switch(effData2)
        {
        case 1: // '\001'
            attackCount *= 2;
            break;

        case 2: // '\002'
            attackCount *= 4;
            break;

        case 3: // '\003'
            attackCount += 1;
            break;

        case 4: // '\004'
            if(UnitClasses.movementType(destType) == 2)
                effPwr += Balance.ADVANTAGE_BONUS;
            break;

        case 5: // '\005'
            if(UnitClasses.movementType(destType) == 1)
                effPwr += Balance.ADVANTAGE_BONUS;
            break;

        case 6: // '\006'
            if(UnitClasses.movementType(destType) == 7)
                effPwr += Balance.ADVANTAGE_BONUS;
            break;

        case 7: // '\007'
            if(UnitClasses.movementType(destType) == 5)
                effPwr += Balance.ADVANTAGE_BONUS;
            break;

        case 8: // '\b'
            if(UnitClasses.movementType(destType) == 3)
                effPwr += Balance.ADVANTAGE_BONUS;
            break;

        default:
            break;
        }
        return attackCount * effPwr;
    }

    /**
     * Fills the ActionPlan with every reachable tile from which a usable slot hits character1, and
     * returns the slot index with the highest value over all tiles, or -1. flag selects attack
     * (true) or support (false) weapons; flag1 restricts attacks to the squad's own tile.
     */
    public final int evaluateTargets(BattleScreen battle, Squad character, Squad character1, ActionPlan actionplan, boolean flag, boolean flag1)
    {
        // A null plan gets a fresh one whose mode follows flag; planAction always passes its own
        // plan.
        ActionPlan actionplan1 = actionplan == null ? new ActionPlan(flag ? 0 : 1) : actionplan;
        int as[] = new int[2];
        as[0] = character.position[0];
        as[1] = character.position[1];
        // ai is the board's workDistance window. i and j are its origin and k its row stride, used
        // to turn map coordinates into indexes of ai.
        int ai[] = StageLoader.getInstance().tileGrid.workDistance;
        int i = StageLoader.getInstance().tileGrid.originX;
        int j = StageLoader.getInstance().tileGrid.originY;
        int k = StageLoader.getInstance().tileGrid.stride;
        int l = character.position[0];
        int i1 = character.position[1];
        // The unit class's move range is the budget spread out from the squad's tile.
        int unitClass = UnitClasses.moveRange(character.data.level);
        int width = StageLoader.getInstance().tileGrid.width;
        int height = StageLoader.getInstance().tileGrid.height;
        // ai1 holds the move points left on arrival at each tile, with -1 for unreached; aflag
        // marks tiles improved during the current wave.
        int ai1[][] = new int[width][height];
        boolean aflag[][] = new boolean[width][height];
        for(int j2 = 0; j2 < ai1.length; j2++)
        {
            for(int k2 = 0; k2 < ai1[j2].length; k2++)
            {
                ai1[j2][k2] = -1;
                aflag[j2][k2] = false;
            }

        }

        // spread the remaining move points over the map
        Vector vector = new Vector();
        Vector vector1 = new Vector();
        // The starting tile holds the full budget, and the first wave contains only that tile.
        ai1[l][i1] = unitClass;
        vector.addElement(new int[] {
            l, i1
        });
        // Works in waves. A tile is queued again whenever a route reaches it with more points
        // left, so the loop runs until no tile improves.
        do
        {
            if(vector.size() == 0)
                break;
            for(int i3 = 0; i3 < vector.size(); i3++)
            {
                int ai2[] = (int[])vector.elementAt(i3);
                int j3 = ai1[ai2[0]][ai2[1]];
                if(ai2[0] + 1 < width && ai2[0] + 1 >= 0 && ai2[1] < height && ai2[1] >= 0)
                {
                    int i5 = Terrain.moveCost(StageLoader.getInstance().tileGrid.cellAt(ai2[0] + 1, ai2[1]), UnitClasses.movementType(character.data.level));
                    int j7 = j3 - i5;
                    // A neighbour is updated only if the points left stay non-negative, beat its
                    // current value, and the terrain cost is below 100. Example: 5 points entering
                    // a cost-2 tile leave 3.
                    if(j7 >= 0 && j7 > ai1[ai2[0] + 1][ai2[1]] && i5 < 100)
                    {
                        aflag[ai2[0] + 1][ai2[1]] = true;
                        ai1[ai2[0] + 1][ai2[1]] = j7;
                    }
                }
                if(ai2[0] - 1 < width && ai2[0] - 1 >= 0 && ai2[1] < height && ai2[1] >= 0)
                {
                    int k5 = Terrain.moveCost(StageLoader.getInstance().tileGrid.cellAt(ai2[0] - 1, ai2[1]), UnitClasses.movementType(character.data.level));
                    int k7 = j3 - k5;
                    if(k7 >= 0 && k7 > ai1[ai2[0] - 1][ai2[1]] && k5 < 100)
                    {
                        aflag[ai2[0] - 1][ai2[1]] = true;
                        ai1[ai2[0] - 1][ai2[1]] = k7;
                    }
                }
                if(ai2[0] < width && ai2[0] >= 0 && ai2[1] - 1 < height && ai2[1] - 1 >= 0)
                {
                    int l5 = Terrain.moveCost(StageLoader.getInstance().tileGrid.cellAt(ai2[0], ai2[1] - 1), UnitClasses.movementType(character.data.level));
                    int l7 = j3 - l5;
                    if(l7 >= 0 && l7 > ai1[ai2[0]][ai2[1] - 1] && l5 < 100)
                    {
                        aflag[ai2[0]][ai2[1] - 1] = true;
                        ai1[ai2[0]][ai2[1] - 1] = l7;
                    }
                }
                if(ai2[0] < width && ai2[0] >= 0 && ai2[1] + 1 < height && ai2[1] + 1 >= 0)
                {
                    int i6 = Terrain.moveCost(StageLoader.getInstance().tileGrid.cellAt(ai2[0], ai2[1] + 1), UnitClasses.movementType(character.data.level));
                    int i8 = j3 - i6;
                    if(i8 >= 0 && i8 > ai1[ai2[0]][ai2[1] + 1] && i6 < 100)
                    {
                        aflag[ai2[0]][ai2[1] + 1] = true;
                        ai1[ai2[0]][ai2[1] + 1] = i8;
                    }
                }
            }

            // Flagged tiles are moved into the next frontier in row-major order and their flags
            // are cleared, so each tile is queued once per wave.
            for(int j5 = 0; j5 < height; j5++)
            {
                for(int i4 = 0; i4 < width; i4++)
                    if(aflag[i4][j5])
                    {
                        vector1.addElement(new int[] {
                            i4, j5
                        });
                        aflag[i4][j5] = false;
                    }

            }

            // The frontiers are swapped; the old list is cleared and a new empty list takes the
            // place of the next frontier.
            vector.removeAllElements();
            Vector vector2 = new Vector();
            vector = vector1;
            vector1 = vector2;
        } while(true);
        // The reachable tiles are counted first so that ai3 can be sized exactly, then filled in
        // the same row-major order.
        int j4 = 0;
        for(int k6 = 0; k6 < height; k6++)
        {
            for(int k3 = 0; k3 < width; k3++)
                if(ai1[k3][k6] >= 0)
                    j4++;

        }

        int ai3[][] = new int[j4][2];
        int l3 = 0;
        for(int l6 = 0; l6 < height; l6++)
        {
            for(int l4 = 0; l4 < width; l4++)
                if(ai1[l4][l6] >= 0)
                {
                    ai3[l3][0] = l4;
                    ai3[l3][1] = l6;
                    l3++;
                }

        }

        vector.removeAllElements();
        vector1.removeAllElements();
        // j1 is the slot returned to the caller; it stays -1 when no tile and slot qualify.
        int j1 = -1;
        if(flag)
        {
            int k1 = -1;
            for(int i7 = 0; i7 < ai3.length; i7++)
            {
                // Converts map coordinates to a workDistance index. Example: origin (2,1), stride
                // 10 and tile (5,4) give 3 + 3 × 10 = 33.
                int j8 = ai3[i7][0] - i + (ai3[i7][1] - j) * k;
                // A tile is kept only if it is in the board's reachable window (0 to 99) or is the
                // squad's own tile, and also either is empty with flag1 off or is the squad's own
                // tile. So with flag1 set, only the standing tile is tried.
                if(!((ai[j8] >= 0 && ai[j8] < 100 || battle.findUnitIndex(ai3[i7][0], ai3[i7][1]) == battle.indexOf(character)) && (battle.findUnitIndex(ai3[i7][0], ai3[i7][1]) == -1 && !flag1 || battle.findUnitIndex(ai3[i7][0], ai3[i7][1]) == battle.indexOf(character))))
                    continue;
                for(int k8 = 0; k8 < character.count; k8++)
                {
                    int l8 = Weapons.minRange(character.getSlot(k8).skillId);
                    int j9 = Weapons.maxRange(character.getSlot(k8).skillId);
                    int k9 = distance(ai3[i7][0], ai3[i7][1], character1.position[0], character1.position[1]);
                    // The slot is skipped unless the distance from this tile to the target lies
                    // within its minimum and maximum range.
                    if(k9 < l8 || k9 > j9)
                        continue;
                    Skill slot = character.getSlot(k8);
                    Skill slot1;
                    // flag is always true in this branch, so the slot passes only if canUseAbility
                    // accepts it: category below 6, category listed for the unit class, and uses
                    // left.
                    if(flag)
                        slot1 = canUseAbility(character, slot) ? slot : null;
                    else
                    if(canUseSkill(character, slot) && mobilityScore(character1) > 10)
                        slot1 = slot;
                    else
                        slot1 = null;
                    if(slot1 != null && Weapons.usableBy(character, character.getSlot(k8).skillId))
                    {
                        int l9;
                        // Category 6 slots are valued by base power alone; other slots go through
                        // attackValue against this target.
                        if(Weapons.category(character.getSlot(k8).skillId) == 6)
                            l9 = Weapons.basePower(character.getSlot(k8).skillId);
                        else
                            l9 = attackValue(character.getSlot(k8).skillId, character, character1);
                        DistanceMap l10 = StageLoader.getInstance().tileGrid;
                        // Records the tile's cover and evasion with the slot and value; addEntry
                        // keeps only the best slot per tile.
                        actionplan1.addEntry(ai3[i7][0], ai3[i7][1], Terrain.cover(l10.cellAt(ai3[i7][0], ai3[i7][1])), Terrain.evasion(l10.cellAt(ai3[i7][0], ai3[i7][1])), k8, l9);
                        // Tracks the best slot across all tiles; the first strictly higher value
                        // wins.
                        if(l9 > k1)
                        {
                            k1 = l9;
                            j1 = k8;
                        }
                    }
                }

            }

        } else
        {
            // The support branch loops over slots first, then tiles. A slot qualifies through
            // canUseSkill (a category 6 slot listed for the unit class, with uses left) and only
            // while the other unit's mobilityScore is above 10.
            int l1 = -1;
            for(int i2 = 0; i2 < character.count; i2++)
            {
                Skill slot2 = character.getSlot(i2);
                Skill slot3;
                if(flag)
                    slot3 = canUseAbility(character, slot2) ? slot2 : null;
                else
                if(canUseSkill(character, slot2) && mobilityScore(character1) > 10)
                    slot3 = slot2;
                else
                    slot3 = null;
                if(slot3 != null && Weapons.usableBy(character, character.getSlot(i2).skillId))
                {
                    for(int i9 = 0; i9 < ai3.length; i9++)
                    {
                        int l7 = ai3[i9][0] - i + (ai3[i9][1] - j) * k;
                        int j10 = distance(ai3[i9][0], ai3[i9][1], character1.position[0], character1.position[1]);
                        int k10 = Weapons.minRange(character.getSlot(i2).skillId);
                        int i11 = Weapons.maxRange(character.getSlot(i2).skillId);
                        // Applies the same range and tile tests as the attack branch, in a
                        // different order.
                        if(j10 >= k10 && j10 <= i11 && (battle.findUnitIndex(ai3[i9][0], ai3[i9][1]) == -1 && !flag1 || battle.findUnitIndex(ai3[i9][0], ai3[i9][1]) == battle.indexOf(character)) && (ai[l7] >= 0 && ai[l7] < 100 || battle.findUnitIndex(ai3[i9][0], ai3[i9][1]) == battle.indexOf(character)))
                        {
                            int i12;
                            if(Weapons.category(character.getSlot(i2).skillId) == 6)
                                i12 = Weapons.basePower(character.getSlot(i2).skillId);
                            else
                                i12 = attackValue(character.getSlot(i2).skillId, character, character1);
                            DistanceMap board = StageLoader.getInstance().tileGrid;
                            actionplan1.addEntry(ai3[i9][0], ai3[i9][1], Terrain.cover(board.cellAt(ai3[i9][0], ai3[i9][1])), Terrain.evasion(board.cellAt(ai3[i9][0], ai3[i9][1])), i2, i12);
                            if(i12 > l1)
                            {
                                j1 = i2;
                                l1 = i12;
                            }
                        }
                    }

                }
            }

        }
        // Puts the squad back at the coordinates saved in as before the search.
        character.setPosition(as[0], as[1]);
        return j1;
    }

    /**
     * Returns 2 for levels 25 and 26, which planAction treats as both attacking and supporting; 1
     * for levels 23 and 24, support only; and 0 otherwise, attack only.
     */
    public final int attackType(Squad character)
    {
        if(isRangedUnit(character))
            return 2;
        return character.data.level != 23 && character.data.level != 24 ? 0 : 1;
    }

    /**
     * Scores a target as its mobilityScore plus a range advantage. Example: an attacker with reach
     * 3 against a target with reach 1 adds (3 − 1) × CLEAR_PATH_BONUS / 3. A target that outranges
     * the attacker adds nothing.
     */
    public final int threatScore(Squad attacker, Squad target)
    {
        int i = mobilityScore(target);
        int j = 0;
        if(target.data.level == 24 || target.data.level == 23)
        {
            j = Balance.CLEAR_PATH_BONUS;
        } else
        {
            int k = maxRange(attacker);
            // The k != 0 test avoids dividing by zero when the attacker has no counted weapon; the
            // extra is then 0.
            if(k != 0)
                j = Math.max(0, (k - maxRange(target)) * Balance.CLEAR_PATH_BONUS / k);
        }
        return i + j;
    }

    /**
     * Collects attack targets in vec1 to vec3 (unit index, best slot, plan) and support targets in
     * vec4 to vec6. Each list is split into an in-range front part and an out-of-range tail,
     * sorted, and then walked until one action is started. If nothing is started, the squad's
     * state becomes 7.
     */
    public final void planAction(BattleScreen b, Squad character)
    {
        int i = attackType(character);
        int rank = character.rank;
        // Rank 1 squads pass flag1, which limits their attacks to the tile they stand on.
        boolean flag1 = rank == 1;
        Vector vec1 = new Vector();
        Vector vec2 = new Vector();
        Vector vec3 = new Vector();
        Vector vec4 = new Vector();
        Vector vec5 = new Vector();
        Vector vec6 = new Vector();
        // j counts all attack entries and i1 the in-range ones; l counts all support entries and k
        // the in-range ones. j1 walks unitCache.
        int j = 0;
        int k = 0;
        int l = 0;
        int i1 = 0;
        int j1 = 0;
        do
        {
            if(j1 >= b.unitCache.size)
                break;
            if(b.unitCache.getAt(j1).data.equipped && (i == 0 || i == 2))
            {
                ActionPlan actionplan = new ActionPlan(0);
                Squad character1 = b.unitCache.getAt(j1);
                int res;
                // A cheap pre-check: a target further away than the longest counted reach plus the
                // move range is not searched at all.
                if(maxRange(character) + UnitClasses.moveRange(character.data.level) >= distance(character1.position[0], character1.position[1], character.position[0], character.position[1]))
                    res = evaluateTargets(b, character, character1, actionplan, true, flag1);
                else
                    res = -1;
                if(res != -1)
                {
                    // Entries with a usable slot are inserted at i1, which keeps them ahead of the
                    // out-of-range entries that follow.
                    vec1.insertElementAt(new Integer(j1), i1);
                    vec2.insertElementAt(new Integer(res), i1);
                    vec3.insertElementAt(actionplan, i1);
                    actionplan.rank(b.unitCache.getAt(j1));
                    i1++;
                    j++;
                } else
                if(rank != 5)
                {
                    vec1.insertElementAt(new Integer(j1), j);
                    vec2.insertElementAt(new Integer(res), j);
                    vec3.insertElementAt(actionplan, j);
                    actionplan.rank(b.unitCache.getAt(j1));
                    j++;
                }
            }
            if(!b.unitCache.getAt(j1).data.equipped && (i == 1 || i == 2))
            {
                ActionPlan actionplan1 = new ActionPlan(1);
                Squad character2 = b.unitCache.getAt(j1);
                int l1 = 0;
                // l1 is the longest reach among category 6 slots with uses left; it is 0 when
                // there are none.
                for(int l2 = 0; l2 < character.count; l2++)
                    if(Weapons.category(character.getSlot(l2).skillId) == 6 && hasRemainingUses(character.getSlot(l2)))
                    {
                        int l3 = Weapons.maxRange(character.getSlot(l2).skillId);
                        if(l3 > l1)
                            l1 = l3;
                    }

                int res1;
                if(l1 + UnitClasses.moveRange(character.data.level) >= distance(character2.position[0], character2.position[1], character.position[0], character.position[1]))
                    res1 = evaluateTargets(b, character, character2, actionplan1, false, flag1);
                else
                    res1 = -1;
                if(res1 != -1)
                {
                    vec4.insertElementAt(new Integer(j1), k);
                    vec5.insertElementAt(new Integer(res1), k);
                    vec6.insertElementAt(actionplan1, k);
                    actionplan1.rank(b.unitCache.getAt(j1));
                    l++;
                    k++;
                } else
                {
                    vec4.insertElementAt(new Integer(j1), l);
                    vec5.insertElementAt(new Integer(res1), l);
                    vec6.insertElementAt(actionplan1, l);
                    actionplan1.rank(b.unitCache.getAt(j1));
                    l++;
                }
            }
            j1++;
        } while(true);
        if(i == 0 || i == 2)
        {
            // Reorders the in-range attack targets by their plan's bestScore, highest first; on
            // ties a random draw below 5 decides whether to swap.
            for(int i2 = 0; i2 < i1; i2++)
            {
                for(int j2 = i2 + 1; j2 < i1; j2++)
                    if(((ActionPlan)vec3.elementAt(i2)).bestScore < ((ActionPlan)vec3.elementAt(j2)).bestScore || ((ActionPlan)vec3.elementAt(i2)).bestScore == ((ActionPlan)vec3.elementAt(j2)).bestScore && GameLoop.randomRange(0, 10) < 5)
                    {
                        Object obj = vec1.elementAt(j2);
                        vec1.insertElementAt(vec1.elementAt(i2), j2);
                        vec1.removeElementAt(j2 + 1);
                        vec1.removeElementAt(i2);
                        vec1.insertElementAt(obj, i2);
                        obj = vec3.elementAt(j2);
                        vec3.insertElementAt(vec3.elementAt(i2), j2);
                        vec3.removeElementAt(j2 + 1);
                        vec3.removeElementAt(i2);
                        vec3.insertElementAt(obj, i2);
                    }

            }

            // Rank 3 orders the out-of-range attack targets nearest first; other ranks order them
            // by threatScore.
            if(rank == 3)
                sortByDistance(b, character, vec1, vec2, i1, j);
            else
                sortByScore(b, character, vec1, vec2, i1, j, true);
        }
        if(i == 1 || i == 2)
        {
            // In-range support targets are ordered by mobilityScore, highest first.
            sortByScore(b, character, vec4, vec5, 0, k, false);
            if(rank == 3)
                sortByDistance(b, character, vec4, vec5, k, l);
            else
                sortByScore(b, character, vec4, vec5, k, l, false);
        }
        int k1 = 0;
        int i3 = 0;
        boolean flag3;
        do
        {
            // k1 and i3 are cursors into the attack and support lists. Each list is walked through
            // its in-range part plus at most two out-of-range entries.
            if(k1 < Math.min(vec1.size(), i1 + 2) || i3 < Math.min(vec4.size(), k + 2))
            {
                int k3 = -1;
                // k3 and i4 stay -1 when their side does not apply to this attack type or is
                // exhausted, so the other side wins the comparison below.
                if((i == 0 || i == 2) && (i1 != 0 || j != 0) && k1 < vec1.size())
                    k3 = threatScore(character, b.getUnit(((Integer)vec1.elementAt(k1)).intValue()));
                int i4 = -1;
                if((i == 1 || i == 2) && (k != 0 || l != 0) && i3 < vec4.size())
                    i4 = mobilityScore(b.getUnit(((Integer)vec4.elementAt(i3)).intValue()));
                // The attack side is taken only when its threat strictly exceeds the support
                // candidate's mobility; ties go to support.
                if(k3 > i4)
                {
                    // This is an in-range attack target; a recorded slot of -1 means
                    // evaluateTargets found no usable weapon.
                    if(k1 < i1)
                    {
                        if(((Integer)vec2.elementAt(k1)).intValue() != -1)
                        {
                            ActionPlan actionplan2 = (ActionPlan)vec3.elementAt(k1);
                            System.out.println("武器決策值idx:" + actionplan2.bestIndex);
                            int i5 = 0;
                            if(actionplan2.bestIndex != -1)
                            {
                                Candidate candidate = (Candidate)actionplan2.entries.elementAt(actionplan2.bestIndex);
                                if(candidate.weaponIndex >= 0)
                                {
                                    int ai[] = {
                                        candidate.col, candidate.row
                                    };
                                    // If the best tile is elsewhere, the squad is dragged there
                                    // with its weapon and target index set. If it is already on
                                    // that tile, the attack is resolved at once.
                                    if(ai[0] != character.position[0] || ai[1] != character.position[1])
                                    {
                                        b.dragPiece(character, ai[0], ai[1]);
                                        character.selectedIndex = candidate.weaponIndex;
                                        b.hoverIndex2 = ((Integer)vec1.elementAt(k1)).intValue();
                                        System.out.println("範圍內有敵人");
                                        System.out.println("equip weapon id:" + character.getSelected().skillId);
                                    } else
                                    {
                                        character.selectedIndex = candidate.weaponIndex;
                                        b.hoverIndex2 = ((Integer)vec1.elementAt(k1)).intValue();
                                        Squad character4 = b.getTargetUnit();
                                        // Asks the target which of its skills can answer from the
                                        // attacker's tile. If any can, the first is preselected,
                                        // the attack prompt is shown and the turn is resolved;
                                        // otherwise the turn is resolved and touch movement
                                        // begins.
                                        Skill aslot[] = character4.findTargets(character.position[0], character.position[1]);
                                        if(aslot.length != 0)
                                        {
                                            b.attackPromptLabel.visible = true;
                                            b.cancelButton.visible = false;
                                            b.getTargetUnit().selectedIndex = aslot[0].slot;
                                            b.itemSelector.selected = 0;
                                            b.itemSelector.items = aslot;
                                            b.resolveTurn(b.getSelectedUnit2(), b.getTargetUnit());
                                            b.attackPromptLabel.renderer = ResourceManager.getInstance().getFont(3);
                                            b.attackPromptLabel.text = GameText.battleAttack;
                                            b.handleKey(32);
                                        } else
                                        {
                                            b.resolveTurn(b.getSelectedUnit2(), b.getTargetUnit());
                                            b.beginTouchMove();
                                        }
                                        System.out.println("原地內有敵人");
                                    }
                                    // i5 marks that an action was started, which ends the loop
                                    // without the fallback state change.
                                    i5 = 1;
                                } else
                                {
                                    System.out.println("武器idx值:" + candidate.weaponIndex);
                                }
                            }
                            if(i5 != 0)
                            {
                                flag3 = false;
                                break;
                            }
                        }
                        k1++;
                        continue;
                    }
                    // Only ranks 3 and 5 chase out-of-range attack targets; other ranks move on to
                    // the next entry.
                    if(rank != 3 && rank != 5)
                    {
                        k1++;
                        continue;
                    }
                    int ai2[] = b.getUnit(((Integer)vec1.elementAt(k1)).intValue()).position;
                    DistanceMap board = StageLoader.getInstance().tileGrid;
                    // The -1 limit means findPathTo excludes no tile by distance.
                    int ai4[] = findPathTo(character, b, board, ai2[0], ai2[1], -1);
                    if(ai4 == null)
                    {
                        k1++;
                        continue;
                    }
                    // A path that leaves the squad where it stands counts as no progress, so the
                    // next target is tried.
                    if(ai4[0] == character.position[0] && ai4[1] == character.position[1])
                    {
                        k1++;
                        continue;
                    }
                    b.dragPiece(character, ai4[0], ai4[1]);
                    flag3 = false;
                    break;
                }
                if(i3 < k)
                {
                    // A slot of -1 means no support slot reached this unit.
                    if(((Integer)vec5.elementAt(i3)).intValue() == -1)
                    {
                        i3++;
                        continue;
                    }
                    boolean flag2 = false;
                    int ai3[] = StageLoader.getInstance().tileGrid.workDistance;
                    int j4 = StageLoader.getInstance().tileGrid.originX;
                    int k4 = StageLoader.getInstance().tileGrid.originY;
                    int l5 = StageLoader.getInstance().tileGrid.stride;
                    // ai5 holds, for each window tile, the distance from the acting squad if a
                    // supporting action from there is possible, else -1.
                    int ai5[] = new int[ai3.length];
                    for(int j5 = 0; j5 < ai3.length; j5++)
                    {
                        int ai6[] = indexToCoord(j5, j4, k4, l5);
                        int ai7[] = b.getUnit(((Integer)vec4.elementAt(i3)).intValue()).position;
                        ai5[j5] = -1;
                        if(((Integer)vec4.elementAt(i3)).intValue() != -1)
                        {
                            int j9 = distance(ai6[0], ai6[1], ai7[0], ai7[1]);
                            int l9 = Weapons.maxRange(character.getSlot(((Integer)vec5.elementAt(i3)).intValue()).skillId);
                            int i10 = Weapons.minRange(character.getSlot(((Integer)vec5.elementAt(i3)).intValue()).skillId);
                            // A tile qualifies if the supported unit lies within the slot's range
                            // from it, and the tile is either reachable and empty or the squad's
                            // own tile.
                            if(j9 <= l9 && j9 >= i10 && (ai3[j5] >= 0 && ai3[j5] < 100 && b.findUnitIndex(ai6[0], ai6[1]) == -1 || b.findUnitIndex(ai6[0], ai6[1]) == b.indexOf(character)))
                            {
                                ai5[j5] = distance(character.position[0], character.position[1], ai6[0], ai6[1]);
                                System.out.println("nearAndAction detail:" + ai6[0] + "," + ai6[1] + "," + ai5[j5]);
                            }
                        }
                    }

                    // The scan keeps the smallest distance; with the strict comparison, the first
                    // such tile in row-major order wins.
                    int l8 = 0x7fffffff;
                    int j7 = -1;
                    for(int i8 = 0; i8 < ai5.length; i8++)
                        if(ai5[i8] >= 0 && ai5[i8] < l8 && ai5[i8] >= 0)
                        {
                            l8 = ai5[i8];
                            j7 = i8;
                        }

                    if(j7 != -1)
                    {
                        int ai8[] = indexToCoord(j7, j4, k4, l5);
                        // Moving sets the slot and exchangeIndex for a later step. Staying put
                        // applies the heal immediately, sends key 59 and plays tile resource 82.
                        if(ai8[0] != character.position[0] || ai8[1] != character.position[1])
                        {
                            b.dragPiece(character, ai8[0], ai8[1]);
                            character.selectedIndex = ((Integer)vec5.elementAt(i3)).intValue();
                            character.getSelected().levelUp();
                            b.exchangeIndex = ((Integer)vec4.elementAt(i3)).intValue();
                            flag2 = true;
                        } else
                        {
                            flag2 = true;
                            character.selectedIndex = ((Integer)vec5.elementAt(i3)).intValue();
                            character.getSelected().levelUp();
                            b.exchangeIndex = ((Integer)vec4.elementAt(i3)).intValue();
                            b.applyHeal();
                            b.handleKey(59);
                            ResourceManager.getInstance().getTile(82).play(1);
                        }
                    }
                    // If no tile qualified, the next support target is tried.
                    if(!flag2)
                    {
                        i3++;
                        continue;
                    }
                    flag3 = false;
                    break;
                }
                // Out-of-range support targets are chased only by rank 5, or by rank 3 when the
                // attack type is not 2.
                if(rank != 3 && rank != 5 || rank == 3 && i == 2)
                {
                    i3++;
                    continue;
                }
                Squad character5 = b.getUnit(((Integer)vec4.elementAt(i3)).intValue());
                int ai9[] = character5.position;
                // Rank 5 skips units whose mobilityScore is below 10 or that are CHASE_RANGE or
                // more away, and no squad chases itself.
                if(rank == 5 && mobilityScore(character5) < 10 || rank == 5 && distance(character.position[0], character.position[1], ai9[0], ai9[1]) >= Balance.CHASE_RANGE || b.getUnit(((Integer)vec4.elementAt(i3)).intValue()) == character)
                {
                    i3++;
                    continue;
                }
                DistanceMap board1 = StageLoader.getInstance().tileGrid;
                int ai10[] = findPathTo(character, b, board1, ai9[0], ai9[1], -1);
                // Units of attack type 1 are not chased, and neither is a unit with no path.
                if(ai10 == null || attackType(character5) == 1)
                {
                    i3++;
                    continue;
                }
                if(ai10[0] != character.position[0] || ai10[1] != character.position[1])
                {
                    b.dragPiece(character, ai10[0], ai10[1]);
                    flag3 = false;
                    break;
                }
                i3++;
                continue;
            }
            // Reached when both lists run out; flag3 then requests the end-of-turn state.
            flag3 = true;
            break;
        } while(true);
        if(flag3)
            character.setState(7);
    }

    /**
     * A selection-style pass over positions from to to−1 of both parallel vectors, nearest unit to
     * the squad first. Equal distances swap on a random draw below 5, so ties come out shuffled.
     */
    public final void sortByDistance(BattleScreen battle, Squad character, Vector vector, Vector vector1, int from, int to)
    {
        int ai[] = character.position;
        for(int i = from; i < to; i++)
        {
            for(int j = i + 1; j < to; j++)
            {
                int ai1[] = battle.getUnit(((Integer)vector.elementAt(i)).intValue()).position;
                int ai2[] = battle.getUnit(((Integer)vector.elementAt(j)).intValue()).position;
                int k = distance(ai[0], ai[1], ai1[0], ai1[1]);
                int l = distance(ai[0], ai[1], ai2[0], ai2[1]);
                if(k > l || k == l && GameLoop.randomRange(0, 10) < 5)
                {
                    // Swaps entries i and j without changing the size: the element at i is
                    // inserted at j, the displaced one is removed, then the saved element is put
                    // back at i. This relies on i being less than j.
                    Object obj = vector.elementAt(j);
                    vector.insertElementAt(vector.elementAt(i), j);
                    vector.removeElementAt(j + 1);
                    vector.removeElementAt(i);
                    vector.insertElementAt(obj, i);
                    obj = vector1.elementAt(j);
                    vector1.insertElementAt(vector1.elementAt(i), j);
                    vector1.removeElementAt(j + 1);
                    vector1.removeElementAt(i);
                    vector1.insertElementAt(obj, i);
                }
            }

        }

    }

    /**
     * Orders the range highest score first: by threatScore against the squad when flag is set,
     * otherwise by mobilityScore. Ties are broken at random the same way as in sortByDistance.
     */
    public final void sortByScore(BattleScreen battle, Squad character, Vector vector, Vector vector1, int from, int to, boolean flag)
    {
        for(int i = from; i < to; i++)
        {
            for(int j = i + 1; j < to; j++)
            {
                Squad character1 = battle.getUnit(((Integer)vector.elementAt(i)).intValue());
                int k;
                int l;
                if(flag)
                {
                    k = threatScore(character, character1);
                    l = threatScore(character, battle.getUnit(((Integer)vector.elementAt(j)).intValue()));
                } else
                {
                    k = mobilityScore(character1);
                    l = mobilityScore(battle.getUnit(((Integer)vector.elementAt(j)).intValue()));
                }
                if(k < l || k == l && GameLoop.randomRange(0, 10) < 5)
                {
                    Object obj = vector.elementAt(j);
                    vector.insertElementAt(vector.elementAt(i), j);
                    vector.removeElementAt(j + 1);
                    vector.removeElementAt(i);
                    vector.insertElementAt(obj, i);
                    obj = vector1.elementAt(j);
                    vector1.insertElementAt(vector1.elementAt(i), j);
                    vector1.removeElementAt(j + 1);
                    vector1.removeElementAt(i);
                    vector1.insertElementAt(obj, i);
                }
            }

        }

    }

    /**
     * Clears the exchange and hover indexes left over from the previous unit, then acts by rank.
     * Ranks 1, 2, 3 and 5 plan an action; rank 4 walks toward character.target; any other rank
     * does nothing here.
     */
    public void takeTurn(Squad character, DistanceMap board, BattleScreen battle)
    {
        battle.exchangeIndex = -1;
        battle.hoverIndex2 = -1;
        switch(character.rank)
        {
        case 1: // '\001'
        case 2: // '\002'
        case 3: // '\003'
        case 5: // '\005'
            planAction(battle, character);
            break;

        case 4: // '\004'
            // A rank 4 squad that already stands on its target tile ends its turn with state 7.
            int ai[] = character.target;
            if(ai[0] == character.position[0] && ai[1] == character.position[1])
            {
                character.setState(7);
                return;
            }
            int ai1[] = board.workDistance;
            int i1 = board.originX;
            int j1 = board.originY;
            int k1 = board.stride;
            boolean flag = false;
            // Looks for the target tile in the reachable window, accepting values from 0 to 100.
            for(int l = 0; l < ai1.length && !flag; l++)
            {
                int ai2[] = indexToCoord(l, i1, j1, k1);
                if(ai2[0] == ai[0] && ai2[1] == ai[1] && ai1[l] >= 0 && ai1[l] <= 100)
                    flag = true;
            }

            // A reachable, unoccupied target tile is entered directly; otherwise the squad moves
            // to the best tile on the path.
            if(flag && battle.findUnitIndex(ai[0], ai[1]) == -1)
            {
                battle.dragPiece(character, ai[0], ai[1]);
                return;
            }
            int ai3[] = findPathTo(character, battle, board, ai[0], ai[1], -1);
            if(ai3 != null && (ai3[0] != character.position[0] || ai3[1] != character.position[1]))
            {
                battle.dragPiece(character, ai3[0], ai3[1]);
                return;
            }
            // Neither a direct move nor a path step is possible, so the turn ends.
            character.setState(7);
            break;

        default:
            break;
        }
    }

    /**
     * Linear membership test; a null array contains nothing.
     */
    public final boolean contains(int v, int ai[])
    {
        if(ai == null)
            return false;
        for(int i = 0; i < ai.length; i++)
            if(v == ai[i])
                return true;

        return false;
    }

    /**
     * Compares the table's use count with slot.level. Example: 3 uses and a level of 3 leave none.
     */
    public final boolean hasRemainingUses(Skill slot)
    {
        return Weapons.usesFor(slot.skillId) - slot.level > 0;
    }

    /**
     * Move costs of 100 and 0 both mean the unit's movement type cannot enter the tile.
     */
    public final boolean canEnterTile(Squad character, int i, int j)
    {
        int k = Terrain.moveCost(StageLoader.getInstance().tileGrid.cellAt(i, j), UnitClasses.movementType(character.data.level));
        return k != 100 && k != 0;
    }

    /**
     * Requires a category 6 slot whose category is listed for the unit class and that has uses
     * left; a null slot fails.
     */
    public final boolean canUseSkill(Squad character, Skill slot)
    {
        if(slot == null)
            return false;
        UnitClasses.favoredTerrains(character.data.level);
        return contains(Weapons.category(slot.skillId), UnitClasses.favoredTerrains(character.data.level)) && Weapons.category(slot.skillId) == 6 && hasRemainingUses(slot);
    }

    /**
     * Inverse of window indexing. Example: index 17, width 5 and origin (2,1) give (2 + 2, 3 + 1)
     * = (4,4).
     */
    public final int[] indexToCoord(int index, int originX, int originY, int width)
    {
        int i = index % width;
        int j = index / width;
        return (new int[] {
            i + originX, j + originY
        });
    }

    /**
     * Picks the reachable, free (or self-occupied) window tile with the highest weighted cover
     * plus evasion; returns null if none qualifies. Example: with both weights at 50, cover 20 and
     * evasion 30 score 10 + 15 = 25.
     */
    public int[] findBestTile(BattleScreen battle, DistanceMap board, Squad character)
    {
        int ai[] = board.workDistance;
        int i = board.originX;
        int j = board.originY;
        int k = board.stride;
        int l = -1;
        int i1 = -1;
        for(int j1 = 0; j1 < ai.length; j1++)
        {
            int ai1[] = indexToCoord(j1, i, j, k);
            // Values below 0 or from 100 up mark unreachable tiles, and negative coordinates fall
            // off the map.
            if((ai[j1] < 0 || ai[j1] >= 100) || ai1[0] < 0 || ai1[1] < 0)
                continue;
            if(battle.findUnitIndex(ai1[0], ai1[1]) != -1 && battle.findUnitIndex(ai1[0], ai1[1]) != battle.indexOf(character))
                continue;
            int l1 = Terrain.cover(board.cellAt(ai1[0], ai1[1])) * Balance.POWER_WEIGHT / 100 + Terrain.evasion(board.cellAt(ai1[0], ai1[1])) * Balance.BONUS_WEIGHT / 100;
            // The comparison is strict, so the first tile in index order keeps a tie.
            if(l1 > i1)
            {
                i1 = l1;
                l = j1;
            }
        }

        if(l == -1)
            return null;
        else
            return indexToCoord(l, i, j, k);
    }

    /**
     * Spreads travel cost outward from goal (i,j) over the whole stage grid. It then returns the
     * reachable window tile with the lowest sum of the board's workDistance and the cost to the
     * goal, or null. A non-negative k additionally drops tiles whose distance to the goal is k or
     * more.
     */
    public final int[] findPathTo(Squad character, BattleScreen battle, DistanceMap board, int i, int j, int k)
    {
        int ai[] = board.workDistance;
        int l = board.originX;
        int i1 = board.originY;
        int j1 = board.stride;
        int i2 = character.position[0];
        int j2 = character.position[1];
        // The cost grid spans the full stage dimensions, not just the board window.
        int k1 = StageLoader.getInstance().tileGrid.width;
        int l1 = StageLoader.getInstance().tileGrid.height;
        int ai1[][] = new int[k1][l1];
        boolean aflag[][] = new boolean[k1][l1];
        for(int k2 = 0; k2 < ai1.length; k2++)
        {
            for(int k3 = 0; k3 < ai1[k2].length; k3++)
            {
                ai1[k2][k3] = -1;
                aflag[k2][k3] = false;
            }

        }

        // accumulate travel cost outwards from the goal tile; -2 marks blocked tiles
        Vector vector = new Vector();
        Vector vector1 = new Vector();
        // The goal is seeded with 1, and -1 marks unvisited tiles. Tiles are queued as row-major
        // indexes built by linearScore and decoded with % and /.
        ai1[i][j] = 1;
        vector.addElement(new Integer(linearScore(i, j, k1)));
        do
        {
            if(vector.size() == 0)
                break;
            for(int l2 = 0; l2 < vector.size(); l2++)
            {
                int l3 = ((Integer)vector.elementAt(l2)).intValue();
                int ai2[] = {
                    l3 % k1, l3 / k1
                };
                int i4 = ai1[ai2[0]][ai2[1]];
                // A neighbour is offered the expanding tile's own terrain cost plus its
                // accumulated cost, and one more is added when it is queued. Example: the goal at
                // 1 on cost-2 terrain gives its neighbours 3, then 4.
                int j5 = Terrain.moveCost(StageLoader.getInstance().tileGrid.cellAt(ai2[0], ai2[1]), UnitClasses.movementType(character.data.level)) + i4;
                // A neighbour is updated if unvisited or if this route is cheaper.
                if(ai2[0] + 1 < k1 && ai2[0] + 1 >= 0 && ai2[1] < l1 && ai2[1] >= 0 && (ai1[ai2[0] + 1][ai2[1]] == -1 || ai1[ai2[0] + 1][ai2[1]] > j5))
                {
                    if(canEnterTile(character, ai2[0] + 1, ai2[1]))
                    {
                        aflag[ai2[0] + 1][ai2[1]] = true;
                        ai1[ai2[0] + 1][ai2[1]] = j5;
                    } else
                    {
                        // Tiles the unit cannot enter get -2. Since -2 is neither -1 nor larger
                        // than a non-negative cost, they are never revisited or expanded.
                        ai1[ai2[0] + 1][ai2[1]] = -2;
                    }
                }
                if(ai2[0] - 1 < k1 && ai2[0] - 1 >= 0 && ai2[1] < l1 && ai2[1] >= 0 && (ai1[ai2[0] - 1][ai2[1]] == -1 || ai1[ai2[0] - 1][ai2[1]] > j5))
                {
                    if(canEnterTile(character, ai2[0] - 1, ai2[1]))
                    {
                        aflag[ai2[0] - 1][ai2[1]] = true;
                        ai1[ai2[0] - 1][ai2[1]] = j5;
                    } else
                    {
                        ai1[ai2[0] - 1][ai2[1]] = -2;
                    }
                }
                if(ai2[0] < k1 && ai2[0] >= 0 && ai2[1] - 1 < l1 && ai2[1] - 1 >= 0 && (ai1[ai2[0]][ai2[1] - 1] == -1 || ai1[ai2[0]][ai2[1] - 1] > j5))
                {
                    if(canEnterTile(character, ai2[0], ai2[1] - 1))
                    {
                        aflag[ai2[0]][ai2[1] - 1] = true;
                        ai1[ai2[0]][ai2[1] - 1] = j5;
                    } else
                    {
                        ai1[ai2[0]][ai2[1] - 1] = -2;
                    }
                }
                if(ai2[0] < k1 && ai2[0] >= 0 && ai2[1] + 1 < l1 && ai2[1] + 1 >= 0 && (ai1[ai2[0]][ai2[1] + 1] == -1 || ai1[ai2[0]][ai2[1] + 1] > j5))
                {
                    if(canEnterTile(character, ai2[0], ai2[1] + 1))
                    {
                        aflag[ai2[0]][ai2[1] + 1] = true;
                        ai1[ai2[0]][ai2[1] + 1] = j5;
                    } else
                    {
                        ai1[ai2[0]][ai2[1] + 1] = -2;
                    }
                }
            }

            for(int i3 = 0; i3 < l1; i3++)
            {
                for(int i5 = 0; i5 < k1; i5++)
                    if(aflag[i5][i3])
                    {
                        // The increment runs once per queued tile per wave, so each step costs at
                        // least one beyond the terrain.
                        ai1[i5][i3]++;
                        vector1.addElement(new Integer(linearScore(i5, i3, k1)));
                        aflag[i5][i3] = false;
                    }

            }

            vector.removeAllElements();
            Vector vector2 = new Vector();
            vector = vector1;
            vector1 = vector2;
        } while(true);
        vector.removeAllElements();
        vector1.removeAllElements();
        int ai3[] = new int[ai.length];
        for(int j3 = 0; j3 < ai.length; j3++)
        {
            int ai4[] = indexToCoord(j3, l, i1, j1);
            // Only window tiles with workDistance 0 to 100 that lie inside the board are
            // candidates.
            if(ai[j3] >= 0 && ai[j3] <= 100 && ai4[0] >= 0 && ai4[1] >= 0 && ai4[0] < board.width && ai4[1] < board.height)
            {
                if(battle.findUnitIndex(ai4[0], ai4[1]) != -1 && battle.findUnitIndex(ai4[0], ai4[1]) != battle.indexOf(character))
                    ai3[j3] = -1;
                else
                if(ai1[ai4[0]][ai4[1]] == -1)
                {
                    ai3[j3] = -1;
                } else
                {
                    int j4 = Math.abs(ai4[0] - i);
                    // Distance to the goal, used only by the k filter.
                    int k4 = Geometry.classifyDistance(ai4[1], j, j4);
                    if(k >= 0 && (k < 0 || k4 >= k))
                        ai3[j3] = -1;
                    else
                        ai3[j3] = ai[j3] + ai1[ai4[0]][ai4[1]];
                }
            } else
            {
                ai3[j3] = -1;
            }
        }

        int k5 = -1;
        int k2 = 0x7fffffff;
        // Keeps the lowest combined score; the first in index order wins ties.
        for(int l4 = 0; l4 < ai3.length; l4++)
            if(ai3[l4] >= 0 && ai3[l4] < k2)
            {
                k2 = ai3[l4];
                k5 = l4;
            }

        if(k5 == -1)
            return null;
        int ai5[] = indexToCoord(k5, l, i1, j1);
        System.out.println(" 最小距離:" + ai5[0] + "," + ai5[1]);
        return indexToCoord(k5, l, i1, j1);
    }

    /**
     * Takes the absolute column difference and passes it with both rows to
     * Geometry.classifyDistance, which every range check here goes through.
     */
    public int distance(int x1, int y1, int x2, int y2)
    {
        int i = Math.abs(x1 - x2);
        return Geometry.classifyDistance(y1, y2, i);
    }

    /**
     * Longest maximum range among slots of category below 6 with uses left; 0 when none.
     */
    public final int maxRange(Squad character)
    {
        int i = 0;
        for(int j = 0; j < character.count; j++)
            if(Weapons.category(character.getSlot(j).skillId) < 6 && hasRemainingUses(character.getSlot(j)))
            {
                int k = Weapons.maxRange(character.getSlot(j).skillId);
                if(k > i)
                    i = k;
            }

        return i;
    }

    /**
     * Returns true if some unit without the equipped flag, with mobilityScore above 10, lies
     * within half the move range plus the longest category 6 reach. For levels 25 and 26 it also
     * returns true if an equipped unit stands in the range ring of a usable non-category-6 slot.
     */
    public boolean hasEnemyInReach(BattleScreen battle, Squad character)
    {
        int n = -1;
        GameCharList unit = battle.unitCache;
        for(int i = 0; i < unit.size; i++)
        {
            Squad character1 = unit.getAt(i);
            // The move range is halved by the shift: 5 becomes 2.
            int j = UnitClasses.moveRange(character.data.level) >> 1;
            int k = -1;
            int l = -1;
            for(int i1 = 0; i1 < character.slots.length; i1++)
            {
                if(character.getSlot(i1) == null || Weapons.category(character.getSlot(i1).skillId) != 6)
                    continue;
                int j1 = Weapons.maxRange(character.getSlot(i1).skillId);
                if(j1 > l)
                    l = j1;
                k = character.getSlot(i1).skillId;
            }

            // A squad with no category 6 slot (l still -1) never counts as reaching anyone in this
            // loop.
            if(l == -1 || character1.data.equipped || mobilityScore(character1) <= 10 || Geometry.classifyDistance(character1.position[1], character.position[1], Math.abs(character1.position[0] - character.position[0])) > j + l)
                continue;
            n = i;
            break;
        }

        if(n != -1)
            return true;
        if(isRangedUnit(character))
        {
            int ai[] = UnitClasses.favoredTerrains(character.data.level);
            int ai1[] = {
                -1, -1
            };
            if(ai != null)
            {
                Skill aslot1[] = character.slots;
                label0:
                for(int k1 = 0; k1 < aslot1.length; k1++)
                {
                    if(aslot1[k1] == null || !contains(Weapons.category(aslot1[k1].skillId), ai) || Weapons.category(aslot1[k1].skillId) == 6 || !hasRemainingUses(aslot1[k1]) || !Weapons.usableBy(character, aslot1[k1].skillId))
                        continue;
                    // ringTiles returns flat x,y pairs, hence the step of 2 below.
                    int ai2[] = BattleScreen.ringTiles(character.position[0], character.position[1], Weapons.minRange(aslot1[k1].skillId), Weapons.maxRange(aslot1[k1].skillId));
                    for(int l1 = 0; l1 < ai2.length; l1 += 2)
                    {
                        int unitIndex = battle.findUnitIndex(ai2[l1], ai2[l1 + 1]);
                        if(unitIndex != -1 && battle.getUnit(unitIndex).data.equipped)
                        {
                            ai1 = (new int[] {
                                k1, battle.findUnitIndex(ai2[l1], ai2[l1 + 1])
                            });
                            break label0;
                        }
                    }

                }

            }
            if(ai1[0] != -1)
                return true;
        }
        return false;
    }

    /**
     * Accepts a slot whose category is listed for the unit class, is below 6, and still has uses;
     * a null slot fails.
     */
    public final boolean canUseAbility(Squad character, Skill slot)
    {
        if(slot == null)
            return false;
        else
            return contains(Weapons.category(slot.skillId), UnitClasses.favoredTerrains(character.data.level)) && Weapons.category(slot.skillId) < 6 && hasRemainingUses(slot);
    }

    /**
     * Scales the share of hp not covered by exp. Example: exp 30 and hp 120 give 100 − 25 = 75,
     * i.e. 75% of SCORE_SCALE. hp must be nonzero.
     */
    public final int mobilityScore(Squad character)
    {
        return (100 - character.data.exp * 100 / character.data.hp) * Balance.SCORE_SCALE / 100;
    }

    public final boolean isRangedUnit(Squad character)
    {
        return character.data.level == 26 || character.data.level == 25;
    }

    /**
     * Row-major index. Example: (3,2) with width 10 gives 23, which findPathTo decodes back with %
     * and /.
     */
    public final int linearScore(int c, int r, int width)
    {
        return r * width + c;
    }
}
