/*
 * Holds a skill id, level and slot, and derives power and cooldown from the per-id base value,
 * category and maximum level in SkillTable.
 */
package app.game;

import app.data.SkillTable;

public class Skill {
    public int skillId;
    public int level;
    public int slot;

    public Skill(final int skillId) {
        this.skillId = skillId;
    }

    public Skill(final Skill other) {
        this.skillId = other.skillId;
        this.level = other.level;
        this.slot = other.slot;
    }

    public int calcPower() {
        if (SkillTable.getCategory(this.skillId) <= 6) {
            // The max-level terms cancel to level, so power is base * level *
            // Config.skillPowerPercent / 100 / max; base 50, level 2, percent 100, max 5 gives 20,
            // truncating at each step.
            return SkillTable.getBaseValue(this.skillId) * (SkillTable.getMaxLevel(this.skillId) - (SkillTable.getMaxLevel(this.skillId) - this.level)) * Config.skillPowerPercent / 100 / SkillTable.getMaxLevel(this.skillId);
        }
        return -1;
    }

    public void setLevel(final int level) {
        this.level = level;
    }

    public int getId() {
        return this.skillId;
    }

    public int getSlot() {
        return this.slot;
    }

    public int calcCooldown() {
        // Cooldown shrinks as the level rises but never drops below 10: max 5, level 1, base 60
        // gives 4 * 30 / 5 = 24.
        return Math.max(10, (SkillTable.getMaxLevel(this.skillId) - this.level) * (SkillTable.getBaseValue(this.skillId) / 2) / SkillTable.getMaxLevel(this.skillId));
    }

    public int getLevel() {
        return this.level;
    }

    public boolean isMaxed() {
        return this.level >= SkillTable.getMaxLevel(this.skillId);
    }

    public void levelUp() {
        // Not bounded by the maximum level; isMaxed reports when it is reached.
        ++this.level;
    }
}
