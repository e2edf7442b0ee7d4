/*
 * Holds one combat unit's battle state: an ItemRecord of stats, up to eight Skill slots, four tag
 * values, a grid position with a pixel offset, and a Vector of pending LevelScreen effects whose
 * consumed ids are logged as strings in events. setState stores the status both in state and
 * data.luck and starts a matching animation clip, and draw later reads data.luck to choose
 * blinking, the normal animation or a fixed sprite pair, plus a gauge. The skill queries filter
 * the filled slots through the Platform tables and the unit's grid position. clone builds a fresh
 * Squad from Platform.itemStats and copies skills, stats and placement field by field.
 */
package app.game;

import app.data.Platform;
import game.GameLoop;
import game.Graphics;
import game.animation.Animation;
import game.animation.FixedMath;
import java.util.Vector;

public class Squad {

	/**
	 * Set only by setPosition as y shifted left 10 bits plus x, so cell (3, 5) packs to 5 * 1024 +
	 * 3 = 5123; values stay distinct only while x is below 1024.
	 */
	public int packedPosition;
	/**
	 * Frame counter that draw advances while data.luck is 8 or 9 and resets to 0 in any other
	 * state.
	 */
	public int blinkCounter;
	/**
	 * Recomputed by placeAt as the number of non-null slots; it is only printed there.
	 */
	public int occupied;
	public Animation animator;
	public ItemRecord data;
	public int width;
	public int height;
	public TacticsPlanner controller;
	public boolean flagged;
	public int level;
	/**
	 * Number of filled slots counted from index 0; addSlot writes at slots[count], and the slot
	 * loops read slots[0..count-1] and dereference each one, so those entries must be non-null.
	 */
	public int count;
	/**
	 * Searched by findEffect and drained by removeEffect and clearEvents, each of which also
	 * appends the removed id to events.
	 */
	public Vector effects;
	public Vector events;
	public int rank;
	public int[] target;
	public boolean stunned;
	public boolean facingLeft;
	public boolean hidden;
	public boolean ready;
	public int power;
	public boolean fixed;
	public boolean dirty;
	public int state;
	public Skill[] slots = new Skill[8];
	/**
	 * -1 means nothing is selected, and getSelected then returns null.
	 */
	public int selectedIndex = -1;
	/**
	 * Entries equal to 0 count as free; addTag fills the first free entry.
	 */
	public int[] tags = new int[4];
	public boolean visible = true;
	public int[] offset = new int[2];
	public int[] position = new int[2];
	public int slotIndex = -1;
	public int unitId = -1;
	public boolean defeated;
	/** A scripted ally (NPC) fighting on the player side. */
	public boolean guest;

	public int getRank() {
		return rank;
	}

	/**
	 * Logs the effect id as a decimal string in events so getEvents can parse it back later;
	 * events must already exist.
	 */
	public void removeEffect(LevelScreen event) {
		events.addElement(new StringBuffer("").append(event.id).toString());
		effects.removeElement(event);
	}

	/**
	 * Draws a shadow ellipse under an animated unit, then either its animation or, for data.luck
	 * 7, 8 or 9, sprite 37 at a frame taken from level, alive and equipped together with sprite 41
	 * frame 56 above it. A unit with no animator gets only a filled rectangle whose color depends
	 * on equipped and the status.
	 */
	public void draw(Graphics g, int x, int y, boolean showGauge) {
		ItemRecord data = this.data;
		// The status comes from data.luck, which setState keeps equal to this.state.
		int state = data.luck;
		if (animator != null) {
			GameLoop.drawViewport(g);
			g.setColor(3355443);
			g.fillArc(x + offset[0], y + offset[1] + (height >> 1) + 10, width, height >> 2, 0, 360);
			if ((state == 8) || (state == 9)) {
				blinkCounter++;
				// Counter values 3, 6, 9 and so on leave remainder 0 and skip drawing, so the unit
				// blinks, hidden one frame in three.
				visible = ((blinkCounter % 3) == 0 ? false : true);
			} else {
				blinkCounter = 0;
				visible = true;
			}
			if (visible) {
				if ((state != 8) && (state != 9) && (state != 7)) {
					animator.draw(g, x + offset[0] + (width >> 1), y + offset[1] + (height >> 1) + 10 + 4);
				} else {
					ResourceManager.getInstance().getAnimation(37).drawAt(g,
							ResourceManager.getInstance().getFlagIndex(data.level, data.alive, data.equipped),
							x + offset[0] + (width >> 1), y + offset[1] + (height >> 1) + 10 + 8);
					ResourceManager.getInstance().getAnimation(41).drawAt(g, 56, x + offset[0] + (width >> 1),
							y + offset[1] + (height >> 1) - 10);
				}
			}
			if (showGauge) {
				GameLoop.drawViewport(g);
				int exp = data.exp;
				int hp = data.hp;
				// A zero value skips the whole gauge, background included. The shifts put both
				// operands in 12-bit fixed point, so the width is about exp * tileSize / hp: with
				// tileSize 48, exp 30 and hp 60 it is 24 pixels.
				if (exp != 0) {
					// gauge length scaled to the tile size, in 12-bit fixed point
					int gaugeWidth = FixedMath.multiply(exp << 12,
							FixedMath.divide(GameText.tileSize << 12, hp << 12)) >> 12;
					int x2 = x + offset[0];
					int y2 = y + offset[1] - (GameText.tileSize >> 1);
					g.setColor(5242880);
					// The background bar is one pixel wider than a tile and is drawn first so the
					// colored lines land on top of it.
					g.fillRect(x2 - 1, y2 - 5, GameText.tileSize + 1, 5);
					int edgeColor;
					int fillColor;
					// Statuses 7 to 9 use grey colors; other units are colored by equipped and,
					// for equipped ones, by facingLeft.
					if ((state == 8) || (state == 9) || (state == 7)) {
						edgeColor = 8355711;
						fillColor = 10526880;
					} else if (data.equipped) {
						if (facingLeft) {
							edgeColor = 16426548;
							fillColor = 16566861;
						} else {
							edgeColor = 5272194;
							fillColor = 9094598;
						}
					} else {
						edgeColor = 14237085;
						fillColor = 16737996;
					}
					g.setColor(edgeColor);
					// x3 is the inclusive end point, so each line covers gaugeWidth pixels
					// starting at x2.
					int x3 = gaugeWidth + x2 - 1;
					g.drawLine(x2, y2 - 4, x3, y2 - 4);
					g.setColor(fillColor);
					g.drawLine(x2, y2 - 3, x3, y2 - 3);
					g.drawLine(x2, y2 - 2, x3, y2 - 2);
				}
			}
		} else {
			// Fallback when no animator is loaded; any status without a case draws nothing.
			if (data.equipped) {
				switch (state) {
				case 1:
					g.setColor(255);
					g.fillRect(x + offset[0], y + offset[1], width, height);
					break;
				case 2:
					g.setColor(65280);
					g.fillRect(x + offset[0], y + offset[1], width, height);
					break;
				case 3:
				case 4:
				case 5:
				case 6:
					g.setColor(85);
					g.fillRect(x + offset[0], y + offset[1], width, height);
					break;
				case 7:
					g.setColor(5592405);
					g.fillRect(x + offset[0], y + offset[1], width, height);
					break;
				default:
					break;
				}
			} else {
				switch (state) {
				case 1:
					g.setColor(16711680);
					g.fillRect(x + offset[0], y + offset[1], width, height);
					break;
				case 3:
					g.setColor(85);
					g.fillRect(x + offset[0], y + offset[1], width, height);
					break;
				case 4:
					g.setColor(85);
					g.fillRect(x + offset[0], y + offset[1], width, height);
					break;
				case 5:
					g.setColor(85);
					g.fillRect(x + offset[0], y + offset[1], width, height);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Sets frame offset 2 when moving and 0 otherwise on the animator's current image; animator
	 * must not be null.
	 */
	public void setAnimMode(boolean isMoving) {
		animator.getImage().offset = 2 * (isMoving ? 1 : 0);
	}

	/**
	 * For each id, removes every matching effect and logs the id to events. The index is not
	 * advanced after a removal because removeElementAt shifts the next element into the same
	 * position. A null array does nothing.
	 */
	public void clearEvents(int[] effects) {
		if (effects == null) {
			return;
		}
		for (int i = 0, length = effects.length, currSize; i < length; i++) {
			currSize = 0;
			while (true) {
				if (currSize < this.effects.size()) {
					if (((LevelScreen)this.effects.elementAt(currSize)).id == effects[i]) {
						System.out
								.println(new StringBuffer("----").append(data.name).append("清除已發生事件").append(effects)
										.toString());
						events.addElement(new StringBuffer("").append(effects[i]).toString());
						this.effects.removeElementAt(currSize);
						continue;
					}
					currSize++;
					continue;
				}
				break;
			}
		}
	}

	/**
	 * data.slot acts as the level and data.rank as progress toward the next one, 100 points per
	 * level. Example: slot 3, rank 80, exp 45 gives total 125, rank 25 and newLevel 4, so
	 * applyGrowth runs once and true is returned. Past Config.maxLevel the level clamps and rank
	 * becomes 100; a unit already at the cap is left unchanged and gets false. data.slot is not
	 * written here.
	 */
	public boolean gainExperience(int exp) {
		if (data.slot >= Config.maxLevel)
			return false;
		int totalExp = data.rank + exp;
		data.rank = totalExp % 100;
		int newLevel = data.slot + totalExp / 100;
		if (newLevel > Config.maxLevel) {
			data.rank = 100;
			newLevel = Config.maxLevel;
		}
		int levelDiff = newLevel - data.slot;
		int i = 0;
		while (i < levelDiff) {
			Platform.growthTable.applyGrowth(this);
			i++;
		}
		if (levelDiff > 0)
			return true;
		else
			return false;
	}

	/**
	 * Uses the same eligibility test as findTargets but stops at the first match; invertAttackType
	 * makes it accept only kind-6 skills instead of excluding them.
	 */
	public boolean hasTargetAt(int attSlot, int defSlot, boolean invertAttackType) {
		for (int i = 0, skillId; i < count; i++) {
			skillId = slots[i].skillId;
			if ((!slots[i].isMaxed()) && ((!invertAttackType && (Platform.table.kindOf(skillId) != 6))
					|| (invertAttackType && (Platform.table.kindOf(skillId) == 6)))
					&& (Platform.table.isPhysical(skillId))
					&& (Platform.unitTable.isAllowed(data.level, skillId))
					&& (Platform.table.isReady(this, skillId))
					&& (Platform.table.meetsRequirement(this, skillId))
					&& Platform.table.inRange(skillId, position[0], position[1], attSlot, defSlot)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Appends at the first index past count and stores that index in aSkill.slot; returns false
	 * when all eight slots are filled.
	 */
	public boolean addSlot(Skill aSkill) {
		if (count == slots.length) {
			return false;
		}
		slots[count] = aSkill;
		aSkill.slot = count;
		count++;
		return true;
	}

	/**
	 * Writes the skill into slots[index], replacing whatever was there, and stores index in
	 * aSkill.slot; it is refused only when count already equals capacity.
	 */
	public boolean placeAt(Skill aSkill, int index) {
		occupied = 0;
		for (int i = 0; i < slots.length; i++)
			if (slots[i] != null) {
				occupied++;
			}
		System.out.println(
				new StringBuffer("tempcount = ").append(occupied).append("  ,  count = ").append(count).toString());
		if (count == slots.length) {
			return false;
		}
		if (index != slots.length) {
			count++;
		}
		slots[index] = aSkill;
		aSkill.slot = index;
		return true;
	}

	/**
	 * Runs two passes with identical filters: the first counts matches to size the array exactly,
	 * the second fills it. Changing one filter without the other would make the array length and
	 * the fill disagree. A skill qualifies when it is not maxed, is not kind 6, is physical, is
	 * allowed for data.level, meets its requirement, is ready and is in range from position to the
	 * given slots.
	 */
	public Skill[] findTargets(int aIndex, int dIndex) {
		int j = 0;
		for (int i = 0, skillId; i < count; i++) {
			skillId = slots[i].skillId;
			if ((!getSlot(i).isMaxed()) && (Platform.table.kindOf(skillId) != 6)
					&& (Platform.table.isPhysical(skillId))
					&& (Platform.unitTable.isAllowed(data.level, skillId))
					&& (Platform.table.meetsRequirement(this, skillId))
					&& (Platform.table.isReady(this, skillId))
					&& Platform.table.inRange(skillId, position[0], position[1], aIndex, dIndex)) {
				j++;
			}
		}
		Skill[] targets = new Skill[j];
		if (j == 0) {
			return targets;
		}
		for (int i = 0, skillId, k = 0; i < count; i++) {
			skillId = slots[i].skillId;
			if ((!getSlot(i).isMaxed()) && (Platform.table.kindOf(skillId) != 6)
					&& (Platform.table.isPhysical(skillId))
					&& (Platform.unitTable.isAllowed(data.level, skillId))
					&& (Platform.table.meetsRequirement(this, skillId))
					&& (Platform.table.isReady(this, skillId))
					&& Platform.table.inRange(skillId, position[0], position[1], aIndex, dIndex)) {
				targets[k] = slots[i];
				k++;
				// Stops as soon as all j matches are stored, skipping the remaining slots.
				if (k == j) {
					return targets;
				}
			}
		}
		return targets;
	}

	public void setFlagged(boolean flag) {
		flagged = flag;
	}

	/**
	 * Scans in order and returns false when the tag is found before the first free entry, or when
	 * all four entries are taken. Adding 0 also returns false, since the first free entry already
	 * equals 0.
	 */
	public boolean addTag(int tag) {
		int ct = tags.length;
		for (int i = 0; i < ct; i++) {
			if (tags[i] == tag) {
				return false;
			}
			if (tags[i] == 0) {
				tags[i] = tag;
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the slots array itself, so changes made by the caller affect this squad.
	 */
	public Skill[] getItems() {
		return slots;
	}

	/**
	 * Same two-pass sizing as findTargets, but it keeps only kind-6 skills whose level is still
	 * below the table's getDefense value, and it does not check readiness.
	 */
	public Skill[] findTargetsOfType(int aIndex, int dIndex) {
		int j = 0;
		for (int i = 0, skillId; i < count; i++) {
			skillId = slots[i].skillId;
			if ((getSlot(i).level < Platform.table.getDefense(skillId))
					&& (Platform.table.kindOf(skillId) == 6)
					&& (Platform.table.isPhysical(skillId))
					&& (Platform.unitTable.isAllowed(data.level, skillId))
					&& (Platform.table.meetsRequirement(this, skillId))
					&& Platform.table.inRange(skillId, position[0], position[1], aIndex, dIndex)) {
				j++;
			}
		}
		Skill[] targets = new Skill[j];
		if (j == 0) {
			return targets;
		}
		for (int i = 0, skillId, k = 0; i < count; i++) {
			skillId = slots[i].skillId;
			if ((getSlot(i).level < Platform.table.getDefense(skillId))
					&& (Platform.table.kindOf(skillId) == 6)
					&& (Platform.table.isPhysical(skillId))
					&& (Platform.unitTable.isAllowed(data.level, skillId))
					&& (Platform.table.meetsRequirement(this, skillId))
					&& Platform.table.inRange(skillId, position[0], position[1], aIndex, dIndex)) {
				targets[k] = slots[i];
				k++;
				if (k == j) {
					return targets;
				}
			}
		}
		return targets;
	}

	/**
	 * Trigger 2 returns the first effect with opcode 2. Trigger 5 returns the first opcode-5
	 * effect whose pageIndex is 0, which matches any param, or equals param. Any other trigger, or
	 * no match, gives null.
	 */
	public LevelScreen findEffect(int trigger, int param) {
		if (effects == null) {
			return null;
		}
		int ct = effects.size();
		LevelScreen current;
		System.out.println(new StringBuffer("EFFECT:").append(ct).toString());
		for (int i = 0; i < ct; i++) {
			current = (LevelScreen)effects.elementAt(i);
			System.out.println(new StringBuffer("EFFECT STATE:").append(current.opcode).toString());
			switch (trigger) {
			case 2:
				if (current.opcode == trigger) {
					return current;
				}
				break;
			case 5:
				if (current.opcode == trigger) {
					System.out.println(
							new StringBuffer("TriggerBattle: ").append(current.pageIndex).append(" == ").append(param)
									.toString());
					if (current.opcode == 5) {
						if ((current.pageIndex == 0) || (current.pageIndex == param)) {
							return current;
						}
					}
				}
				break;
			}
		}
		return null;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	/**
	 * The listed unit types get offset 0 when downLeft is set and 2 otherwise; all other types use
	 * the reverse mapping.
	 */
	public void updateAnimation(boolean downLeft) {
		ItemSlot img = animator.getImage();
		int unitType = data.level;
		if ((unitType == 0) || (unitType == 1) || (unitType == 5) || (unitType == 6) || (unitType == 20)
				|| (unitType == 21) || (unitType == 22) || (unitType == 25)) {
			if (downLeft) {
				img.offset = 0;
			} else {
				img.offset = 2;
			}
		} else if (downLeft) {
			img.offset = 2;
		} else {
			img.offset = 0;
		}
	}

	public int[] getTags() {
		return tags;
	}

	/**
	 * Each skill is copied as a new Skill with the same id and level, so the copy can level up its
	 * skills without touching this squad's.
	 */
	@Override
	public Object clone() {
		Squad tempSquad = Platform.itemStats.buildRecord(data.id);
		Skill tempSkill;
		for (int i = 0; i < count; i++) {
			tempSkill = new Skill(getSlot(i).skillId);
			tempSkill.level = getSlot(i).level;
			tempSquad.addSlot(tempSkill);
		}
		for (int i = 0; i < tags.length; i++) {
			tempSquad.addTag(tags[i]);
		}
		// A fresh record is created when the built squad has no data.
		if (tempSquad.data == null) {
			tempSquad.data = new ItemRecord();
		}
		tempSquad.data.tier = data.tier;
		tempSquad.data.slot = data.slot;
		tempSquad.data.name = data.name;
		// applyClass runs on the new record, so its tags come from that record's stats and the
		// class table for data.level.
		tempSquad.applyClass(data.level);
		tempSquad.data.setAtk(data.atk);
		tempSquad.data.setDef(data.def);
		tempSquad.data.setMp(data.mp);
		tempSquad.data.setMaxSp(data.maxSp);
		tempSquad.data.setDamage(data.damage);
		tempSquad.data.setSpeed(data.speed);
		tempSquad.data.setAgility(data.agility);
		tempSquad.data.setRange(data.range);
		tempSquad.data.equipped = data.equipped;
		tempSquad.data.exp = data.exp;
		tempSquad.data.setHp(data.hp);
		tempSquad.data.rank = data.rank;
		tempSquad.data.alive = data.alive;
		tempSquad.data.pos = data.pos;
		tempSquad.data.buffs = data.buffs;
		tempSquad.data.debuffs = data.debuffs;
		// The animation must be loaded before setState, because setState only records the status
		// and plays no clip while animator is null.
		if (tempSquad.animator == null) {
			ResourceManager.getInstance().loadComponent(tempSquad, tempSquad.data.alive);
		}
		tempSquad.setState(data.luck);
		tempSquad.flagged = false;
		if (tempSquad.data.equipped) {
			tempSquad.facingLeft = true;
		} else {
			tempSquad.facingLeft = false;
		}
		tempSquad.controller = controller;
		tempSquad.rank = rank;
		tempSquad.stunned = stunned;
		tempSquad.setPosition(position[0], position[1]);
		// Pixel offset derived from the grid cell: with tileSize 48 and x 12, the x offset is 12 *
		// 48 - 480 = 96.
		tempSquad.setOffset(tempSquad.position[0] * GameText.tileSize - 480,
				tempSquad.position[1] * GameText.tileSize + -IconPainter.offsetY);
		tempSquad.height = GameText.tileSize;
		tempSquad.width = GameText.tileSize;
		return tempSquad;
	}

	public ItemRecord getData() {
		return data;
	}

	/**
	 * Returns null for indexes outside 0..7 and for empty entries.
	 */
	public Skill getSlot(int i) {
		if ((i > 7) || (i < 0)) {
			return null;
		}
		return slots[i];
	}

	public void setTarget(int x, int y) {
		target = new int[2];
		target[0] = x;
		target[1] = y;
	}

	/**
	 * selectedIndex is not checked against count, so an index past the filled slots can return
	 * null.
	 */
	public Skill getSelected() {
		if (selectedIndex == -1) {
			return null;
		}
		return slots[selectedIndex];
	}

	public void setOffset(int x, int y) {
		offset[0] = x;
		offset[1] = y;
	}

	/**
	 * Checking for 0 returns true whenever any entry is free.
	 */
	public boolean hasTag(int tag) {
		for (int i = 0; i < 4; i++) {
			if (tags[i] == tag)
				return true;
		}
		return false;
	}

	public void setPosition(int x, int y) {
		position[0] = x;
		position[1] = y;
		packedPosition = (position[1] << 10) + position[0];
	}

	public int[] getOffset() {
		return offset;
	}

	/**
	 * Clears the entry and decrements count without moving the later skills or changing their slot
	 * fields.
	 */
	public void removeSlot(int index) {
		if ((index >= count) || (index < 0) || (count == 0)) {
			return;
		}
		slots[index] = null;

		count--;
	}

	public int getUnitId() {
		return unitId;
	}

	/**
	 * Example: with count 4, removing index 1 renumbers the skills at 2 and 3 to slots 1 and 2,
	 * copies those two entries down one place and leaves count at 3.
	 */
	public void removeSlotAndShift(int index) {
		if ((index >= count) || (index < 0) || (count == 0)) {
			return;
		}

		slots[index] = null;

		// 把後面的搬到null格子補位
		for (int i = index + 1; i < count; i++) {
			slots[i].slot = (i - 1);
		}

		System.arraycopy(slots, index + 1, slots, index, count - (index + 1));

		count--;

		// The copy leaves the former last skill in both its old and new positions; clearing the
		// old one keeps the entries past count empty.
		slots[count] = null;
	}

	public int getCount() {
		return count;
	}

	public void setBehavior(int rank) {
		this.rank = rank;
	}

	public int getStatus() {
		return state;
	}

	/**
	 * Rebuilds tags from scratch: first the non-zero entries among the first four of data.stats,
	 * then those from the class table. addTag drops duplicates and anything beyond four entries,
	 * and data.stats must hold at least four values.
	 */
	public void applyClass(int classId) {
		int[] classSkills = data.stats;
		tags = new int[4];
		for (int i = 0; i < 4; i++) {
			if (classSkills[i] != 0) {
				addTag(classSkills[i]);
			}
		}
		int[] jobSkills = Platform.unitTable.getUnits(classId);
		for (int i = 0, ct = jobSkills.length; i < ct; i++) {
			if (jobSkills[i] != 0) {
				addTag(jobSkills[i]);
			}
		}
		data.level = classId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public TacticsPlanner getController() {
		return controller;
	}

	/**
	 * An unchanged status returns at once without replaying a clip. Statuses 1, 11, 14 and 5 break
	 * out of the switch to reset the mode to standing, 6 and 12 switch to the moving mode, 7
	 * resets it before playing, and the rest keep the current mode.
	 */
	public void setState(int state) {
		if (state == this.state) {
			return;
		}
		this.state = state;
		data.luck = state;
		if (animator == null) {
			return;
		}
		switch (state) {
		case 1:
		case 11:
		case 14:
			animator.playById(0, 0);
			break;
		case 2:
			animator.playById(3, 0);
			return;
		case 3:
			animator.playById(2, 0);
			return;
		case 4:
			animator.playById(1, 0);
			return;
		case 5:
			animator.playById(3, 0);
			break;
		case 6:
			animator.playById(3, 0);
			setAnimMode(true);
			return;
		case 7:
			setAnimMode(false);
			animator.playById(0, 0);
			return;
		case 8:
		case 9:
			animator.playById(0, 0);
			return;
		case 12:
			animator.playById(0, 0);
			setAnimMode(true);
			return;
		default:
			return;
		}
		setAnimMode(false);
	}

	/**
	 * Levels up the skill and removes it, shifting the others down, once its level reaches the
	 * table's getDefense value. It returns false only when the slot is empty or the index is out
	 * of range.
	 */
	public boolean removeIfExhausted(int index) {
		Skill tempSkill = getSlot(index);
		if (tempSkill == null)
			return false;
		int tempDef = Platform.table.getDefense(tempSkill.skillId);
		tempSkill.levelUp();
		if (tempSkill.level >= tempDef)
			removeSlotAndShift(index);
		return true;
	}

	/**
	 * Parses each id stored by removeEffect or clearEvents back to an int, in the order they were
	 * recorded; returns null when events is absent.
	 */
	public int[] getEvents() {
		if (events == null) {
			return null;
		}
		int size = events.size();
		int[] eventsBuffer = new int[size];
		for (int i = 0; i < size; i++) {
			eventsBuffer[i] = Integer.parseInt((String)events.elementAt(i));
			System.out
					.println(new StringBuffer("得到已發生事件").append(eventsBuffer[i]).toString());
		}
		return eventsBuffer;
	}

	public int countTags() {
		int sum = 0;
		for (int i = 0; i < tags.length; i++) {
			if (tags[i] != 0) {
				sum++;
			}
		}
		return sum;
	}

	public Animation getAnimator() {
		return animator;
	}

	public int[] getPosition() {
		return position;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public boolean isFixed() {
		return fixed;
	}

	public boolean isFacingLeft() {
		return facingLeft;
	}

	/**
	 * Clears the highest-index non-zero entry; does nothing when every entry is 0.
	 */
	public void removeLastTag() {
		for (int i = tags.length - 1; i > -1; i--) {
			if (tags[i] != 0) {
				tags[i] = 0;
				return;
			}
		}
	}

	public void clearSelection() {
		selectedIndex = -1;
	}
}
