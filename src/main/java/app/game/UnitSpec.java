/*
 * Turns a unit description into a Squad: template, facing, position, stats, skills and tags.
 * create builds a new Squad from the template through UnitFactory and fills it, while applyTo
 * writes the same data onto an existing Squad, skips the label and first removes up to eight
 * existing slots. In both, setPosition must run before the pixel offset is derived from
 * u.position. loadComponent is passed the alive flag as it stands after the stats are applied.
 * Tags are replaced only when hasStats is set.
 */
package app.game;

import app.data.UnitFactory;

public class UnitSpec {
    public int flag;
    public int templateId;
    public int variant;
    public boolean hasStats;
    public String label;
    public int tier;
    public int rank;
    public int posX;
    public int posY;
    public int direction;
    public int[] itemIds;
    public int[] itemLevels;
    public int gold;
    public int offsetX;
    public int offsetY;
    public int[] extra;
    public UnitStats stats;

    public UnitSpec() {
        this.stats = new UnitStats();
    }

    public static Squad create(UnitSpec spec) {
        Squad u = UnitFactory.create(spec.templateId);
        // Only flag 1 sets facing left; any other value leaves the template's facing as it was.
        if (spec.flag == 1) {
            u.facingLeft = true;
        }
        u.data.equipped = spec.hasStats;
        u.slotIndex = spec.variant;
        u.data.name = spec.label;
        u.data.exp = spec.tier;
        // Without hasStats the template's own stats stay; with it, applyClass runs after the
        // individual stat setters.
        if (spec.hasStats) {
            u.data.setHp(spec.stats.hp);
            u.data.slot = spec.stats.slot;
            u.data.setAtk(spec.stats.atk);
            u.data.setDef(spec.stats.def);
            u.data.setMp(spec.stats.mp);
            u.data.setRange(spec.stats.range);
            u.data.setMaxSp(spec.stats.maxSp);
            u.data.setDamage(spec.stats.damage);
            u.data.setAgility(spec.stats.agility);
            u.data.setSpeed(spec.stats.speed);
            u.data.rank = spec.stats.rank;
            u.applyClass(spec.stats.level);
        }
        u.data.tier = spec.rank;
        u.setPosition(spec.posX, spec.posY);
        // Tile coordinates become pixels: position (3, 2) with a tile size of 16 gives offset (48,
        // 32).
        u.setOffset(u.position[0] * GameText.tileSize, u.position[1] * GameText.tileSize);
        u.height = GameText.tileSize;
        u.width = GameText.tileSize;
        ResourceManager.getInstance().loadComponent(u, u.data.alive);
        u.setState(spec.direction);
        // itemIds and itemLevels are read as parallel arrays, so itemLevels needs at least as many
        // entries; zero ids are skipped and add no slot.
        for (int i = 0; i < spec.itemIds.length; ++i) {
            if (spec.itemIds[i] != 0) {
                final Skill s = new Skill(spec.itemIds[i]);
                s.level = spec.itemLevels[i];
                u.addSlot(s);
            }
        }
        if (spec.hasStats) {
            // Four tags are removed and then four are added, so spec.stats.tags needs at least
            // four entries.
            for (int i = 0; i < 4; ++i) {
                u.removeLastTag();
            }
            for (int i = 0; i < 4; ++i) {
                u.addTag(spec.stats.tags[i]);
            }
        }
        // gold goes to the Squad's rank, while spec.rank went to data.tier and spec.tier to
        // data.exp.
        u.rank = spec.gold;
        u.setTarget(spec.offsetX, spec.offsetY);
        u.clearEvents(spec.extra);
        return u;
    }

    public static void applyTo(Squad u, UnitSpec spec) {
        if (spec.flag == 1) {
            u.facingLeft = true;
        }
        u.data.equipped = spec.hasStats;
        u.slotIndex = spec.variant;
        // Unlike create, data.name is left untouched.
        u.data.exp = spec.tier;
        if (spec.hasStats) {
            u.data.setHp(spec.stats.hp);
            u.data.slot = spec.stats.slot;
            u.data.setAtk(spec.stats.atk);
            u.data.setDef(spec.stats.def);
            u.data.setMp(spec.stats.mp);
            u.data.setRange(spec.stats.range);
            u.data.setMaxSp(spec.stats.maxSp);
            u.data.setDamage(spec.stats.damage);
            u.data.setAgility(spec.stats.agility);
            u.data.setSpeed(spec.stats.speed);
            u.data.rank = spec.stats.rank;
            u.applyClass(spec.stats.level);
        }
        u.data.tier = spec.rank;
        u.setPosition(spec.posX, spec.posY);
        u.setOffset(u.position[0] * GameText.tileSize, u.position[1] * GameText.tileSize);
        u.height = GameText.tileSize;
        u.width = GameText.tileSize;
        ResourceManager.getInstance().loadComponent(u, u.data.alive);
        u.setState(spec.direction);
        // drop up to 8 existing slots before the new ones are added
        for (int i = 0; i < 8; ++i) {
            // Each pass removes the last slot while any remain, so a unit with three slots is
            // empty after three passes and the later passes do nothing.
            if (u.count != 0) {
                u.removeSlot(u.count - 1);
            }
        }
        for (int i = 0; i < spec.itemIds.length; ++i) {
            if (spec.itemIds[i] != 0) {
                final Skill s = new Skill(spec.itemIds[i]);
                s.level = spec.itemLevels[i];
                u.addSlot(s);
            }
        }
        if (spec.hasStats) {
            for (int i = 0; i < 4; ++i) {
                u.removeLastTag();
            }
            for (int i = 0; i < 4; ++i) {
                u.addTag(spec.stats.tags[i]);
            }
        }
        u.rank = spec.gold;
        u.setTarget(spec.offsetX, spec.offsetY);
        u.clearEvents(spec.extra);
    }
}
