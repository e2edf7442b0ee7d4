/*
 * Holds item rows as parallel arrays that load fills from string columns, and lets callers look up
 * a row by id either one field at a time or as a whole Squad with its ItemRecord filled in. Index
 * i in every array refers to the same row, so load replaces all the arrays together. Every lookup
 * is a linear scan over ids.
 */
package app.game;

/**
 * Simple item definition table keyed by item id.
 */
public class ItemTable {

    public int[] ids;
    public String[] names;
    public boolean[] enabled;
    public int[] levels;
    public int[] costs;
    public int[] tiers;
    public int[] exps;
    public int[] hps;
    public int[] luckValues;
    public int[] atks;
    public int[] defs;
    public int[] speeds;
    public int[] damages;
    public int[] mps;
    public int[] agilities;
    public int[] positions;
    public int[] attrs0;
    public int[] attrs1;
    public int[] attrs2;
    public int[] attrs3;

    /** Builds a Character whose ItemRecord is filled from the row with the given id; null when absent. */
    public Squad buildRecord(int itemId) {
        // The Squad and record are created before the id is known to exist; on a miss they are
        // dropped and null is returned.
        Squad c = new Squad();

        ItemRecord record = new ItemRecord();
        c.data = record;

        record.id = itemId;

        int count = ids.length;
        int idx = -1;
        // The scan does not stop at a match, so with duplicate ids the last row wins, whereas the
        // single-field getters return the first.
        for (int i = 0; i < count; i++) {
            if (ids[i] == itemId) {
                idx = i;
            }
        }
        if (idx == -1) {
            return null;
        }

        record.name = names[idx];
        record.tier = tiers[idx];
        record.exp = exps[idx];
        // Setters run rather than plain stores: most clamp to Balance.maxStat, while setHp and
        // setRange turn a negative value into Integer.MAX_VALUE, so an exps of -5 gives hp
        // Integer.MAX_VALUE.
        record.setHp(exps[idx]);
        record.alive = enabled[idx];
        record.setAtk(hps[idx]);
        record.setDef(luckValues[idx]);
        record.setDamage(atks[idx]);
        record.setMp(defs[idx]);
        record.setMaxSp(speeds[idx]);
        record.setSpeed(damages[idx]);
        record.setAgility(mps[idx]);
        record.setRange(agilities[idx]);

        record.stats[0] = attrs0[idx];
        record.stats[1] = attrs1[idx];
        record.stats[2] = attrs2[idx];
        record.stats[3] = attrs3[idx];

        // applyClass is called only after the stats and the four stat slots are set; cost and pos
        // are written after it.
        c.applyClass(levels[idx]);

        record.cost = costs[idx];
        record.pos = positions[idx];

        return c;
    }

    /** Loads the table from rows of string columns. */
    public void load(String[][] rows) {
        int count = rows.length;

        ids = new int[count];
        names = new String[count];
        enabled = new boolean[count];
        levels = new int[count];
        costs = new int[count];
        int[] cooldown = new int[count];
        tiers = new int[count];
        exps = new int[count];
        hps = new int[count];
        luckValues = new int[count];
        atks = new int[count];
        defs = new int[count];
        speeds = new int[count];
        damages = new int[count];
        mps = new int[count];
        agilities = new int[count];
        positions = new int[count];
        attrs0 = new int[count];
        attrs1 = new int[count];
        attrs2 = new int[count];
        attrs3 = new int[count];

        for (int i = 0; i < count; i++) {
            // Each row needs at least 38 columns, since indices up to 37 are read; a non-numeric
            // cell makes parseInt throw NumberFormatException and stops the load partway, with the
            // new arrays already in place.
            ids[i] = Integer.parseInt(rows[i][0]);
            names[i] = rows[i][1];
            // A row is enabled only when column 3 parses to exactly 1; 0, 2 or -1 all give false.
            enabled[i] = Integer.parseInt(rows[i][3]) == 1;
            levels[i] = Integer.parseInt(rows[i][5]);
            costs[i] = Integer.parseInt(rows[i][7]);
            tiers[i] = Integer.parseInt(rows[i][8]);
            exps[i] = Integer.parseInt(rows[i][9]);
            hps[i] = Integer.parseInt(rows[i][10]);
            luckValues[i] = Integer.parseInt(rows[i][11]);
            atks[i] = Integer.parseInt(rows[i][12]);
            defs[i] = Integer.parseInt(rows[i][13]);
            speeds[i] = Integer.parseInt(rows[i][14]);
            damages[i] = Integer.parseInt(rows[i][15]);
            mps[i] = Integer.parseInt(rows[i][16]);
            agilities[i] = Integer.parseInt(rows[i][17]);
            positions[i] = Integer.parseInt(rows[i][19]);
            attrs0[i] = Integer.parseInt(rows[i][34]);
            attrs1[i] = Integer.parseInt(rows[i][35]);
            attrs2[i] = Integer.parseInt(rows[i][36]);
            attrs3[i] = Integer.parseInt(rows[i][37]);
        }
    }

    public int getTier(int itemId) {
        int count = ids.length;
        for (int i = 0; i < count; i++) {
            if (ids[i] == itemId) {
                return tiers[i];
            }
        }
        // An unknown id gives tier 0.
        return 0;
    }

    public boolean isEnabled(int itemId) {
        int count = ids.length;
        for (int i = 0; i < count; i++) {
            if (ids[i] == itemId) {
                return enabled[i];
            }
        }
        // An unknown id counts as enabled.
        return true;
    }

    public int getLevel(int itemId) {
        int count = ids.length;
        for (int i = 0; i < count; i++) {
            if (ids[i] == itemId) {
                return levels[i];
            }
        }
        return 0;
    }

    public String getName(int itemId) {
        int count = ids.length;
        for (int i = 0; i < count; i++) {
            if (ids[i] == itemId) {
                return names[i];
            }
        }
        // An unknown id gives null rather than an empty name.
        return null;
    }
}
