/*
 * Holds per-row stat growth rates and applies them to a Squad's ItemRecord, using the record's
 * slot as its level and pos minus one as the row. loadTable must run first, because it creates the
 * arrays that every other method reads. A stat's growth part at level L is rate * L / 100 with
 * integer division. statGain and applyGrowth add the difference between two consecutive levels,
 * while setLevelStats writes the whole amount at once on top of a base value from
 * Platform.itemStats. The differences telescope, so stepping one level at a time from 0 to L adds
 * exactly rate * L / 100.
 */
package app.game;

import app.data.Platform;

public class GrowthTable {
	/**
	 * Column 0 of each row; the methods here pick a row by its position, not by this value.
	 */
	public int[] levelIds;
	public int[] hpRates;
	public int[] strRates;
	public int[] wisRates;
	public int[] dexRates;
	public int[] agiRates;
	public int[] defRates;
	public int[] resRates;
	public int[] lukRates;
	public int[] apRates;

	/**
	 * Returns one stat's gain for the step from level to level + 1. idx is 1-based, and type 0 to
	 * 8 picks hp, str, wis, dex, agi, def, res, luk or ap; any other type returns 0. Example: rate
	 * 350 with level 2 shifted to 3 gives 1050 / 100 = 10 minus 700 / 100 = 7, so 3. An idx of 0,
	 * or one past the table, throws ArrayIndexOutOfBoundsException.
	 */
	public int statGain(int idx, int level, int type) {
		level = level + 1;
		idx = idx - 1;
		int base;
		int scaled;

		System.out.println("lv:" + level);
		System.out.println("420/100:4");
		System.out.println("370/100:3");
		System.out.println("350/100:3");
		System.out.println("340/100:3");

		switch (type) {
		case 0:
			System.out.println("HpRate:" + this.hpRates[idx]);
			scaled = this.hpRates[idx] * level / 100;
			base = level - 1;
			base = this.hpRates[idx] * base / 100;
			return scaled - base;
		case 1:
			System.out.println("strRate:" + this.strRates[idx]);
			scaled = this.strRates[idx] * level / 100;
			base = level - 1;
			base = this.strRates[idx] * base / 100;
			return scaled - base;
		case 2:
			System.out.println("wisRate:" + this.wisRates[idx]);
			scaled = this.wisRates[idx] * level / 100;
			base = level - 1;
			base = this.wisRates[idx] * base / 100;
			return scaled - base;
		case 3:
			System.out.println("dexRate:" + this.dexRates[idx]);
			scaled = this.dexRates[idx] * level / 100;
			base = level - 1;
			base = this.dexRates[idx] * base / 100;
			return scaled - base;
		case 4:
			System.out.println("agiRate:" + this.agiRates[idx]);
			scaled = this.agiRates[idx] * level / 100;
			base = level - 1;
			base = this.agiRates[idx] * base / 100;
			return scaled - base;
		case 5:
			System.out.println("defRate:" + this.defRates[idx]);
			scaled = this.defRates[idx] * level / 100;
			base = level - 1;
			base = this.defRates[idx] * base / 100;
			return scaled - base;
		case 6:
			System.out.println("resRate:" + this.resRates[idx]);
			scaled = this.resRates[idx] * level / 100;
			base = level - 1;
			base = this.resRates[idx] * base / 100;
			return scaled - base;
		case 7:
			System.out.println("lukRate:" + this.lukRates[idx]);
			scaled = this.lukRates[idx] * level / 100;
			base = level - 1;
			base = this.lukRates[idx] * base / 100;
			return scaled - base;
		case 8:
			System.out.println("apRate:" + this.apRates[idx]);
			scaled = this.apRates[idx] * level / 100;
			base = level - 1;
			base = this.apRates[idx] * base / 100;
			return scaled - base;

		}
		return 0;
	}

	/**
	 * Raises slot by one and adds each stat's one-level gain. Rates pair with stats as hp to hp,
	 * str to atk, wis to def, dex to damage, agi to mp, def to maxSp, res to speed, luk to agility
	 * and ap to range.
	 */
	public void applyGrowth(Squad ch) {
		ItemRecord ci = ch.data;
		int rateIdx = ci.pos - 1;
		int newLevel = ci.slot;

		int oldHp = ci.hp;
		int oldAtk = ci.atk;
		int oldDef = ci.def;
		int oldDamage = ci.damage;
		int oldMp = ci.mp;
		int oldMaxSp = ci.maxSp;
		int oldSpeed = ci.speed;
		int oldAgility = ci.agility;
		int oldRange = ci.range;

		newLevel += 1;
		ci.slot = newLevel;
		// Example: hpRate 420 moving from level 3 to 4 adds 1680 / 100 = 16 minus 1260 / 100 = 12,
		// so 4.
		ci.setHp(oldHp
				+ (this.hpRates[rateIdx] * newLevel / 100 - this.hpRates[rateIdx]
						* (newLevel - 1) / 100));
		ci.setAtk(oldAtk
				+ (this.strRates[rateIdx] * newLevel / 100 - this.strRates[rateIdx]
						* (newLevel - 1) / 100));
		ci.setDef(oldDef
				+ (this.wisRates[rateIdx] * newLevel / 100 - this.wisRates[rateIdx]
						* (newLevel - 1) / 100));
		ci.setDamage(oldDamage
				+ (this.dexRates[rateIdx] * newLevel / 100 - this.dexRates[rateIdx]
						* (newLevel - 1) / 100));
		ci.setMp(oldMp
				+ (this.agiRates[rateIdx] * newLevel / 100 - this.agiRates[rateIdx]
						* (newLevel - 1) / 100));
		ci.setMaxSp(oldMaxSp
				+ (this.defRates[rateIdx] * newLevel / 100 - this.defRates[rateIdx]
						* (newLevel - 1) / 100));
		ci.setSpeed(oldSpeed
				+ (this.resRates[rateIdx] * newLevel / 100 - this.resRates[rateIdx]
						* (newLevel - 1) / 100));
		ci.setAgility(oldAgility
				+ (this.lukRates[rateIdx] * newLevel / 100 - this.lukRates[rateIdx]
						* (newLevel - 1) / 100));
		ci.setRange(oldRange
				+ (newLevel * this.apRates[rateIdx] / 100 - (newLevel - 1)
						* this.apRates[rateIdx] / 100));
	}

	/**
	 * Sets slot to level and rebuilds each stat as a base value plus rate * level / 100. Each of
	 * the nine scans takes the first index in ids that equals the record's id and reads that index
	 * of one column, which assumes the column is at least as long as ids. An id that is not found
	 * leaves every base at 0.
	 */
	public void setLevelStats(Squad ch, int level) {
		ItemRecord ci = ch.data;
		int rateIdx = ci.pos - 1;
		int itemId = ci.id;

		int baseExp = 0;
		int[] ids = Platform.itemStats.ids;
		int[] vals = Platform.itemStats.exps;
		for (int k = 0; k < ids.length; k++) {
			if (ids[k] == itemId) {
				baseExp = vals[k];
				break;
			}
		}

		int baseHp = 0;
		vals = Platform.itemStats.hps;
		for (int k = 0; k < ids.length; k++) {
			if (ids[k] == itemId) {
				baseHp = vals[k];
				break;
			}
		}

		int baseLuk = 0;
		vals = Platform.itemStats.luckValues;
		for (int k = 0; k < ids.length; k++) {
			if (ids[k] == itemId) {
				baseLuk = vals[k];
				break;
			}
		}

		int baseAtk = 0;
		vals = Platform.itemStats.atks;
		for (int k = 0; k < ids.length; k++) {
			if (ids[k] == itemId) {
				baseAtk = vals[k];
				break;
			}
		}

		int baseDef = 0;
		vals = Platform.itemStats.defs;
		for (int k = 0; k < ids.length; k++) {
			if (ids[k] == itemId) {
				baseDef = vals[k];
				break;
			}
		}

		int baseSpeed = 0;
		vals = Platform.itemStats.speeds;
		for (int k = 0; k < ids.length; k++) {
			if (ids[k] == itemId) {
				baseSpeed = vals[k];
				break;
			}
		}

		int baseDamage = 0;
		vals = Platform.itemStats.damages;
		for (int k = 0; k < ids.length; k++) {
			if (ids[k] == itemId) {
				baseDamage = vals[k];
				break;
			}
		}

		int baseMp = 0;
		vals = Platform.itemStats.mps;
		for (int k = 0; k < ids.length; k++) {
			if (ids[k] == itemId) {
				baseMp = vals[k];
				break;
			}
		}

		int baseRange = 0;
		vals = Platform.itemStats.agilities;
		for (int k = 0; k < ids.length; k++) {
			if (ids[k] == itemId) {
				baseRange = vals[k];
				break;
			}
		}

		ci.slot = level;

		// Columns pair with stats as exps to hp, hps to atk, luckValues to def, atks to damage,
		// defs to mp, speeds to maxSp, damages to speed, mps to agility and agilities to range.
		// Example: base 50, hpRate 420 and level 5 give 50 + 21 = 71.
		ci.setHp(baseExp + this.hpRates[rateIdx] * level / 100);
		// exp takes the hp field as it stands after setHp, not the argument passed to setHp.
		ci.exp = ci.hp;
		ci.setAtk(baseHp + this.strRates[rateIdx] * level / 100);
		ci.setDef(baseLuk + this.wisRates[rateIdx] * level / 100);

		ci.setDamage(baseAtk + this.dexRates[rateIdx] * level / 100);
		ci.setMp(baseDef + this.agiRates[rateIdx] * level / 100);
		ci.setMaxSp(baseSpeed + this.defRates[rateIdx] * level / 100);
		ci.setSpeed(baseDamage + this.resRates[rateIdx] * level / 100);
		ci.setAgility(baseMp + this.lukRates[rateIdx] * level / 100);
		ci.setRange(baseRange + level * this.apRates[rateIdx] / 100);
	}

	/**
	 * Replaces all ten arrays with new ones sized to the row count, then parses cells 0 to 9 of
	 * each row as ints. A short row or a non-numeric cell throws partway through, which leaves the
	 * later entries at 0. Cells past the tenth are ignored.
	 */
	public void loadTable(String[][] data) {
		int count = data.length;
		this.levelIds = new int[count];
		this.hpRates = new int[count];
		this.strRates = new int[count];
		this.wisRates = new int[count];
		this.dexRates = new int[count];
		this.agiRates = new int[count];
		this.defRates = new int[count];
		this.resRates = new int[count];
		this.lukRates = new int[count];
		this.apRates = new int[count];

		for (int i = 0; i < count; i++) {
			this.levelIds[i] = Integer.parseInt(data[i][0]);
			this.hpRates[i] = Integer.parseInt(data[i][1]);
			this.strRates[i] = Integer.parseInt(data[i][2]);
			this.wisRates[i] = Integer.parseInt(data[i][3]);
			this.dexRates[i] = Integer.parseInt(data[i][4]);
			this.agiRates[i] = Integer.parseInt(data[i][5]);
			this.defRates[i] = Integer.parseInt(data[i][6]);
			this.resRates[i] = Integer.parseInt(data[i][7]);
			this.lukRates[i] = Integer.parseInt(data[i][8]);
			this.apRates[i] = Integer.parseInt(data[i][9]);
		}
	}
}
