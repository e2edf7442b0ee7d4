/*
 * Holds one record per item id in parallel column arrays loaded from string rows, and answers
 * lookups by linear search guarded by a single cached id/index pair that every getter shares, so
 * alternating ids keep replacing the cache. Several getters read a column other than their name:
 * getCost reads defense, getMaxLevel reads minLevel, getMinLevel reads maxLevel, kindOf reads
 * attack, getDefense reads skillFlag and getGrowth reads cost. The check methods combine these
 * columns with a Squad's stats and go through Platform.table and Platform.unitTable rather than
 * this instance. An unknown id yields 0, null or false.
 */
package app.game;

import app.data.Platform;
import app.util.Geometry;

public class StatTable {
    /**
     * Id and row of the last successful lookup, shared by all getters; a miss leaves them
     * unchanged.
     */
    public int cachedId;
    public int cachedIndex;

    public int[] ids;
    public String[] names;
    public int[] hp;
    public int[] attack;
    public int[] defense;
    public int[] speed;
    public int[] range;
    public int[] cost;
    /**
     * Number of rows filled; it bounds every search and serves as the write position during load.
     */
    public int count;
    public int[] price;
    public int[] maxLevel;
    public int[] minLevel;
    public int[] levelUp;
    public int[] levelCap;
    public int[] skillFlag;
    public int[] slot;
    public int[] target;
    public String[] descriptions;

    /**
     * Same pattern as every getter: a cache hit returns at once, otherwise the first matching row
     * is cached and its column returned, so with duplicate ids only the first row is reachable.
     */
    public int getRange(int id) {
        if (cachedId == id) {
            return range[cachedIndex];
        }
        for (int i = 0; i < count; i++) {
            if (ids[i] == id) {
                cachedId = id;
                cachedIndex = i;
                return range[i];
            }
        }
        return 0;
    }

    /**
     * Each row needs at least 17 cells: 0 id, 1 name, 2 hp, 3 attack, 4 defense, 5 speed, 6 range,
     * 7 cost, 8 price, 9 maxLevel, 10 minLevel, 11 levelUp, 12 levelCap, 13 skillFlag, 14 slot, 15
     * target, 16 description. Integer.parseInt throws NumberFormatException on a non-numeric cell.
     */
    public void load(String[][] rows) {
        int length = rows.length;
        ids = new int[length];
        names = new String[length];
        hp = new int[length];
        attack = new int[length];
        defense = new int[length];
        speed = new int[length];
        range = new int[length];
        cost = new int[length];
        price = new int[length];
        maxLevel = new int[length];
        minLevel = new int[length];
        levelUp = new int[length];
        levelCap = new int[length];
        skillFlag = new int[length];
        slot = new int[length];
        target = new int[length];
        descriptions = new String[length];

        for (int row = 0; row < length; row++) {
            // Each parsed cell lands at index count, which advances once per row, so rows keep
            // their input order.
            ids[count] = Integer.parseInt(rows[row][0]);
            names[count] = rows[row][1];
            hp[count] = Integer.parseInt(rows[row][2]);
            attack[count] = Integer.parseInt(rows[row][3]);
            defense[count] = Integer.parseInt(rows[row][4]);
            speed[count] = Integer.parseInt(rows[row][5]);
            range[count] = Integer.parseInt(rows[row][6]);
            cost[count] = Integer.parseInt(rows[row][7]);
            price[count] = Integer.parseInt(rows[row][8]);
            maxLevel[count] = Integer.parseInt(rows[row][9]);
            minLevel[count] = Integer.parseInt(rows[row][10]);
            levelUp[count] = Integer.parseInt(rows[row][11]);
            levelCap[count] = Integer.parseInt(rows[row][12]);
            skillFlag[count] = Integer.parseInt(rows[row][13]);
            slot[count] = Integer.parseInt(rows[row][14]);
            target[count] = Integer.parseInt(rows[row][15]);
            descriptions[count] = rows[row][16];
            count++;
        }
    }

    /**
     * True when either the slot column or the target column of id equals value; an unknown id
     * compares 0 against value.
     */
    public boolean hasSkill(int id, int value) {
        return getSlot(id) == value || getTarget(id) == value;
    }

    /**
     * The bounds are inclusive and come crosswise: low is the maxLevel column via getMinLevel,
     * high the minLevel column via getMaxLevel. If they hold 1 and 2, a distance class of 2 passes
     * and 3 fails.
     */
    public boolean inRange(int id, int x1, int y1, int x2, int y2) {
        int low = getMinLevel(id);
        int high = getMaxLevel(id);
        int distance = Geometry.classifyDistance(y2, y1, Math.abs(x2 - x1));
        return distance >= low && distance <= high;
    }

    public boolean isReady(Squad squad, int skillId) {
        ItemRecord data = squad.data;
        // Kind 6 items are ready before the range column is even consulted.
        if (Platform.table.kindOf(skillId) == 6) {
            return true;
        } else if (Platform.table.getRange(skillId) == 0) {
            return false;
        } else {
            // tag 9 adds a bonus that grows with the missing share of hp
            int bonus = squad.hasTag(9) ? (data.hp - data.exp << 1) * Config.speedFactor * data.range / (data.hp * Config.speedDivisor) : 0;
            // Ready when the squad's range plus bonus covers the item's range column at least
            // once: (10 + 6) / 8 = 2 is ready, (10 + 6) / 20 = 0 is not.
            int uses = (data.range + bonus) / Platform.table.getRange(skillId);
            return uses > 0;
        }
    }

    public int getPrice(int id) {
        if (cachedId == id) {
            return price[cachedIndex];
        } else {
            for (int i = 0; i < count; i++) {
                if (ids[i] == id) {
                    cachedId = id;
                    cachedIndex = i;
                    return price[i];
                }
            }

            return 0;
        }
    }

    /**
     * The levelUp column picks the stat and the levelCap column the minimum: 0 means no
     * requirement; 6 atk, 7 def, 8 damage, 9 mp and 12 agility must reach the value; any other
     * kind fails. Kind 7 with value 15 rejects a squad whose def is 12.
     */
    public boolean meetsRequirement(Squad squad, int skillId) {
        int kind = Platform.table.getLevelUp(skillId);
        int value = Platform.table.getLevelCap(skillId);
        ItemRecord data = squad.data;
        switch (kind) {
            case 0:
                break;
            case 6:
                if (data.atk < value) {
                    return false;
                }
                break;
            case 7:
                if (data.def < value) {
                    return false;
                }
                break;
            case 8:
                if (data.damage < value) {
                    return false;
                }
                break;
            case 9:
                if (data.mp < value) {
                    return false;
                }
                break;
            case 12:
                if (data.agility < value) {
                    return false;
                }
                break;
            default:
                return false;
        }

        return true;
    }

    public int getSlot(int id) {
        if (cachedId == id) {
            return slot[cachedIndex];
        } else {
            for (int i = 0; i < count; i++) {
                if (ids[i] == id) {
                    cachedId = id;
                    cachedIndex = i;
                    return slot[i];
                }
            }

            return 0;
        }
    }

    /**
     * skillId and slotSkillId read the same slot. The && chain stops at the first failing test:
     * slot not maxed, kind 1 to 6, squad.data.level accepted as the first argument of isAllowed,
     * enough range, then the stat requirement.
     */
    public boolean isUsable(Squad squad, int index) {
        int skillId = squad.getSlot(index).skillId;
        int slotSkillId = squad.getSlot(index).skillId;
        return !squad.getSlot(index).isMaxed()
                && Platform.table.isPhysical(slotSkillId)
                && Platform.unitTable.isAllowed(squad.data.level, slotSkillId)
                && Platform.table.isReady(squad, slotSkillId)
                && Platform.table.meetsRequirement(squad, skillId);
    }

    /**
     * Target column, cell 15; hasSkill compares it together with the slot column.
     */
    public int getTarget(int id) {
        if (cachedId == id) {
            return target[cachedIndex];
        } else {
            for (int i = 0; i < count; i++) {
                if (ids[i] == id) {
                    cachedId = id;
                    cachedIndex = i;
                    return target[i];
                }
            }

            return 0;
        }
    }

    /**
     * Unknown ids give null here and in getName, so callers must handle null text.
     */
    public String getDescription(int id) {
        if (cachedId == id) {
            return descriptions[cachedIndex];
        } else {
            for (int i = 0; i < count; i++) {
                if (ids[i] == id) {
                    cachedId = id;
                    cachedIndex = i;
                    return descriptions[i];
                }
            }

            return null;
        }
    }

    public int getSpeed(int id) {
        if (cachedId == id) {
            return speed[cachedIndex];
        } else {
            for (int i = 0; i < count; i++) {
                if (ids[i] == id) {
                    cachedId = id;
                    cachedIndex = i;
                    return speed[i];
                }
            }

            return 0;
        }
    }

    public String getName(int id) {
        if (cachedId == id) {
            return names[cachedIndex];
        } else {
            for (int i = 0; i < count; i++) {
                if (ids[i] == id) {
                    cachedId = id;
                    cachedIndex = i;
                    return names[i];
                }
            }

            return null;
        }
    }

    /**
     * Returns the defense column, cell 4 of a loaded row.
     */
    public int getCost(int id) {
        if (cachedId == id) {
            return defense[cachedIndex];
        } else {
            for (int i = 0; i < count; i++) {
                if (ids[i] == id) {
                    cachedId = id;
                    cachedIndex = i;
                    return defense[i];
                }
            }

            return 0;
        }
    }

    public int getHp(int id) {
        if (cachedId == id) {
            return hp[cachedIndex];
        } else {
            for (int i = 0; i < count; i++) {
                if (ids[i] == id) {
                    cachedId = id;
                    cachedIndex = i;
                    return hp[i];
                }
            }

            return 0;
        }
    }

    /**
     * Returns the minLevel column, cell 10; getMinLevel below returns cell 9.
     */
    public int getMaxLevel(int id) {
        if (cachedId == id) {
            return minLevel[cachedIndex];
        } else {
            for (int i = 0; i < count; i++) {
                if (ids[i] == id) {
                    cachedId = id;
                    cachedIndex = i;
                    return minLevel[i];
                }
            }

            return 0;
        }
    }

    public int getMinLevel(int id) {
        if (cachedId == id) {
            return maxLevel[cachedIndex];
        } else {
            for (int i = 0; i < count; i++) {
                if (ids[i] == id) {
                    cachedId = id;
                    cachedIndex = i;
                    return maxLevel[i];
                }
            }

            return 0;
        }
    }

    public int getLevelUp(int id) {
        if (cachedId == id) {
            return levelUp[cachedIndex];
        } else {
            for (int i = 0; i < count; i++) {
                if (ids[i] == id) {
                    cachedId = id;
                    cachedIndex = i;
                    return levelUp[i];
                }
            }

            return 0;
        }
    }

    public int getLevelCap(int id) {
        if (cachedId == id) {
            return levelCap[cachedIndex];
        } else {
            for (int i = 0; i < count; i++) {
                if (ids[i] == id) {
                    cachedId = id;
                    cachedIndex = i;
                    return levelCap[i];
                }
            }

            return 0;
        }
    }

    // maps codes 301..323 to 1..23, anything else to 0
    public int indexOfCode(int code) {
        switch (code) {
            case 301:
                return 1;
            case 302:
                return 2;
            case 303:
                return 3;
            case 304:
                return 4;
            case 305:
                return 5;
            case 306:
                return 6;
            case 307:
                return 7;
            case 308:
                return 8;
            case 309:
                return 9;
            case 310:
                return 10;
            case 311:
                return 11;
            case 312:
                return 12;
            case 313:
                return 13;
            case 314:
                return 14;
            case 315:
                return 15;
            case 316:
                return 16;
            case 317:
                return 17;
            case 318:
                return 18;
            case 319:
                return 19;
            case 320:
                return 20;
            case 321:
                return 21;
            case 322:
                return 22;
            case 323:
                return 23;
            default:
                return 0;
        }
    }

    /**
     * Reads the attack column, cell 3; getType, isPhysical, isReady, ItemList3.getItems and
     * UnitTable.isAllowed treat this value as the item kind.
     */
    public int kindOf(int id) {
        if (cachedId == id) {
            return attack[cachedIndex];
        } else {
            for (int i = 0; i < count; i++) {
                if (ids[i] == id) {
                    cachedId = id;
                    cachedIndex = i;
                    return attack[i];
                }
            }

            return 0;
        }
    }

    /**
     * Returns the skillFlag column, cell 13.
     */
    public int getDefense(int id) {
        if (cachedId == id) {
            return skillFlag[cachedIndex];
        } else {
            for (int i = 0; i < count; i++) {
                if (ids[i] == id) {
                    cachedId = id;
                    cachedIndex = i;
                    return skillFlag[i];
                }
            }

            return 0;
        }
    }

    /**
     * Returns the cost column, cell 7.
     */
    public int getGrowth(int id) {
        if (cachedId == id) {
            return cost[cachedIndex];
        } else {
            for (int i = 0; i < count; i++) {
                if (ids[i] == id) {
                    cachedId = id;
                    cachedIndex = i;
                    return cost[i];
                }
            }

            return 0;
        }
    }

    /**
     * Repeats kindOf's lookup inline; an unknown id returns false directly, the same answer kind 0
     * would give. Kinds 1 to 6 count as physical.
     */
    public boolean isPhysical(int id) {
        int kind;
        if (cachedId == id) {
            kind = attack[cachedIndex];
        } else {
            for (int i = 0; ; i++) {
                if (i >= count) {
                    return false;
                }
                if (ids[i] == id) {
                    cachedId = id;
                    cachedIndex = i;
                    kind = attack[i];
                    break;
                }
            }
        }

        switch (kind) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }

    /**
     * Tests a kind value itself, without any table lookup: 17 to 25 inclusive.
     */
    public final boolean isSpecialKind(int kind) {
        switch (kind) {
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                return true;
            default:
                return false;
        }
    }

    /**
     * The item kind (attack column): 1 to 5 weapons (5 magic), 6 support items, above 6 other
     * items.
     */
    public int getType(int id) {
        return kindOf(id);
    }
}
