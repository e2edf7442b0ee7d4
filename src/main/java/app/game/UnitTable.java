/*
 * Holds one record per unit class in parallel arrays loaded from string rows, and looks them up by
 * id with one cached id/index pair shared by every getter, searching up to ids.length. load
 * unpacks two packed numbers per row into pairs and attaches eight stat bonuses; applyBonuses adds
 * those bonuses to a squad and isAllowed tests a skill's kind against one pair. getRangeBounds
 * returns the damageRanges pair, column 6, and getDamageRange returns the rangeBounds pair, column
 * 5. Unknown ids give 0 or null.
 */
package app.game;

import app.data.Platform;

public class UnitTable {

    public int cachedId;
    public int cachedIndex;

    public int[] ids;
    public String[] names;
    public int[] costs;
    public int[] counts;
    public int[] levels;
    public int[][] damageRanges;
    public int[][] rangeBounds;
    public int[][] stats;

    /**
     * A cache hit returns at once; a miss scans every id and caches the first match, so the next
     * getter asking for the same id skips the scan.
     */
    public int getCost(int id) {
        if (this.cachedId == id) {
            return this.costs[this.cachedIndex];
        } else {
            int length = this.ids.length;

            for (int i = 0; i < length; i++) {
                if (this.ids[i] == id) {
                    this.cachedId = id;
                    this.cachedIndex = i;
                    return this.costs[i];
                }
            }

            return 0;
        }
    }

    /**
     * The squad's cost field is the lookup id. Stats 0 to 7 (cells 7 to 14) are added to hp, atk,
     * def, damage, mp, maxSp, speed and range in that order; an unknown id gives null and
     * bonuses[0] throws NullPointerException.
     */
    public void applyBonuses(Squad squad) {
        int[] bonuses = this.getStats(squad.data.cost);
        squad.data.setHp(squad.data.hp + bonuses[0]);
        squad.data.setAtk(squad.data.atk + bonuses[1]);
        squad.data.setDef(squad.data.def + bonuses[2]);
        squad.data.setDamage(squad.data.damage + bonuses[3]);
        squad.data.setMp(squad.data.mp + bonuses[4]);
        squad.data.setMaxSp(squad.data.maxSp + bonuses[5]);
        squad.data.setSpeed(squad.data.speed + bonuses[6]);
        squad.data.setRange(squad.data.range + bonuses[7]);
    }

    /**
     * Cell 2 is never read. Cells 5 and 6 each hold two numbers packed as high * 100 + low: 305
     * becomes {3, 5}, 1207 becomes {12, 7}. Counts are 5 for rows 11, 12, 15 and 26, 20 for rows
     * 16 to 18, and 10 for every other row.
     */
    public void load(String[][] rows) {
        int length = rows.length;
        this.ids = new int[length];
        this.names = new String[length];
        this.costs = new int[length];
        this.levels = new int[length];
        this.rangeBounds = new int[length][2];
        this.damageRanges = new int[length][2];
        this.counts = new int[length];
        this.stats = new int[length][8];

        for (int row = 0; row < length; row++) {
            this.ids[row] = Integer.parseInt(rows[row][0]);
            this.names[row] = rows[row][1];
            this.costs[row] = Integer.parseInt(rows[row][3]);
            this.levels[row] = Integer.parseInt(rows[row][4]);
            int packedBounds = Integer.parseInt(rows[row][5]);
            this.rangeBounds[row][0] = packedBounds / 100;
            this.rangeBounds[row][1] = packedBounds % 100;
            int packedDamage = Integer.parseInt(rows[row][6]);
            this.damageRanges[row][0] = packedDamage / 100;
            this.damageRanges[row][1] = packedDamage % 100;
            // the count depends on the row position, not on the id
            this.counts[row] = row != 11 && row != 12 && row != 26 ? (
                    row != 15 ? (row != 16 && row != 17 && row != 18 ? 10 : 20) : 5
            ) : 5;
            // Each bonus keeps its cell order, which applyBonuses relies on to match stats to
            // fields.
            this.stats[row][0] = Integer.parseInt(rows[row][7]);
            this.stats[row][1] = Integer.parseInt(rows[row][8]);
            this.stats[row][2] = Integer.parseInt(rows[row][9]);
            this.stats[row][3] = Integer.parseInt(rows[row][10]);
            this.stats[row][4] = Integer.parseInt(rows[row][11]);
            this.stats[row][5] = Integer.parseInt(rows[row][12]);
            this.stats[row][6] = Integer.parseInt(rows[row][13]);
            this.stats[row][7] = Integer.parseInt(rows[row][14]);
        }
    }

    /**
     * Looks up the unit's rangeBounds pair (column 5) through Platform.unitTable and the skill
     * kind through Platform.table, then allows the skill when either number equals the kind. A
     * column 5 value of 102 gives {1, 2}, so kind 2 passes and kind 5 fails; an unknown unit id
     * makes types null and types.length throws NullPointerException.
     */
    public boolean isAllowed(int unitId, int skillId) {
        int[] types = Platform.unitTable.getDamageRange(unitId);
        int length = types.length;
        int kind = Platform.table.kindOf(skillId);

        for (int i = 0; i < length; i++) {
            if (types[i] == kind) {
                return true;
            }
        }

        return false;
    }

    public int getCount(int id) {
        if (this.cachedId == id) {
            return this.counts[this.cachedIndex];
        } else {
            int length = this.ids.length;

            for (int i = 0; i < length; i++) {
                if (this.ids[i] == id) {
                    this.cachedId = id;
                    this.cachedIndex = i;
                    return this.counts[i];
                }
            }

            return 0;
        }
    }

    public int getLevel(int id) {
        if (this.cachedId == id) {
            return this.levels[this.cachedIndex];
        } else {
            int length = this.ids.length;

            for (int i = 0; i < length; i++) {
                if (this.ids[i] == id) {
                    this.cachedId = id;
                    this.cachedIndex = i;
                    return this.levels[i];
                }
            }

            return 0;
        }
    }

    public String getName(int id) {
        if (this.cachedId == id) {
            return this.names[this.cachedIndex];
        } else {
            int length = this.ids.length;

            for (int i = 0; i < length; i++) {
                if (this.ids[i] == id) {
                    this.cachedId = id;
                    this.cachedIndex = i;
                    return this.names[i];
                }
            }

            return null;
        }
    }

    /**
     * Returns the row's stored array itself, not a copy, so writing into it changes the table.
     */
    public int[] getRangeBounds(int id) {
        if (this.cachedId == id) {
            return this.damageRanges[this.cachedIndex];
        } else {
            int length = this.ids.length;

            for (int i = 0; i < length; i++) {
                if (this.ids[i] == id) {
                    this.cachedId = id;
                    this.cachedIndex = i;
                    return this.damageRanges[i];
                }
            }

            return null;
        }
    }

    /**
     * The class skill tags of class id, which Squad.applyClass adds: the column 6 pair.
     */
    public int[] getUnits(int id) {
        return getRangeBounds(id);
    }

    /**
     * Like the pair getters, this hands out the table's own row array.
     */
    public int[] getStats(int id) {
        if (this.cachedId == id) {
            return this.stats[this.cachedIndex];
        } else {
            int length = this.ids.length;

            for (int i = 0; i < length; i++) {
                if (this.ids[i] == id) {
                    this.cachedId = id;
                    this.cachedIndex = i;
                    return this.stats[i];
                }
            }

            return null;
        }
    }

    public int[] getDamageRange(int id) {
        if (this.cachedId == id) {
            return this.rangeBounds[this.cachedIndex];
        } else {
            int length = this.ids.length;

            for (int i = 0; i < length; i++) {
                if (this.ids[i] == id) {
                    this.cachedId = id;
                    this.cachedIndex = i;
                    return this.rangeBounds[i];
                }
            }

            return null;
        }
    }
}
