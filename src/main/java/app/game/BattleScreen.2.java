package app.game;

import android.util.Log;
import java.util.Vector;
import app.data.Platform;
import app.util.Geometry;
import game.GameLoop;
import game.TouchListener;
import game.animation.Renderable;
import game.animation.SpriteState;

public class BattleScreen extends GameLoop implements Renderable, TouchListener {

	public static GameFont titleFont;
	public static GameFont menuFont;
	public BattleMap battleMap;
	public Battle game;
	public int currentState2;
	public boolean isHumanTurn;
	public int hoverIndex2;
	public int exchangeIndex;
	public int moveCount;
	public StatusBar statusBar;
	public boolean attacking;
	public boolean dirty;
	public int attackPower;
	public int delayTicks;
	public boolean autoBattle;
	public Widget2 attackButton;
	public Widget2 actionButton;
	public Widget2 bottomBar;
	public Widget2 buttonB;
	public Widget2 actionButton2;
	public Widget2 bannerSprite;
	public Widget2 blueSprite;
	public Widget2 itemButton;
	public Widget2 downButton;
	public Widget2 equipButton;
	public ItemList bottomLeftBlock;
	public Widget2 buttonM;
	public ItemList bottomRightBlock;
	public Widget2 background;
	public ItemList captureMenu;
	public ItemList pitBlock;
	public ItemList atkLabel;
	public ItemList dropMenu;
	public ItemList centerBlock;
	public boolean animating;
	public ItemList attackMenu;
	public SpriteState touchTracker = new SpriteState();
	public GameCharList unitCache = new GameCharList(300);
	public int[] cursorPos = new int[2];
	public int[] targetPosA = new int[2];
	public int[] targetPosB = new int[2];
	public int[] targetPosC = new int[2];
	public ResultPanel itemPanel = new ResultPanel(1);
	public ReelPanel actionQueue = new ReelPanel();
	public ProgressPanel animator = new ProgressPanel();
	public ListPanel messageState = new ListPanel();
	public int moveDirection = 1;
	public int[] maxSelectedCell = new int[2];
	public int[] targetCell = new int[2];
	public TacticsPlanner actionHandler = new TacticsPlanner();
	public CardDeck animator3;
	public HitBox attackArea;
	public ItemList2 arrowPanel;
	public int frameCounter;

	public void applyMoveState() {

		Squad selUnit = getSelectedUnit2();
		// The unit's level mirrors moveCount here; resetPosition sets both back to 0.
		selUnit.level = moveCount;
		boolean needEx = false;
		Skill[] ss = selUnit.slots;
		// Stops at the first kind-6 skill that is not maxed. One such skill is enough to offer the
		// exchange branch.
		loop:
		for (int i = 0; i < selUnit.count; i++) {

			int type = Platform.units.getKind(ss[i].skillId);

			if (type == 6) {
				if (!ss[i].isMaxed()) {

					needEx = true;
					break loop;
				}
			}
		}
		if (needEx && selectNextPiece(selUnit, true, true)) {
			boolean needSlKill = !checkMoveEnd(true, true);
			if (needSlKill) {
				if (hasAdjacentPiece(selUnit, false)) {

					if (!selUnit.facingLeft) {

						pitBlock.selectedRow = 0;
						arrowPanel.clearItems();
						arrowPanel.addItem(downButton);
						arrowPanel.addItem(equipButton);
						arrowPanel.addItem(buttonM);
						arrowPanel.addItem(itemButton);
						arrowPanel.addItem(background);
						handleKey(63);
					} else {
						captureMenu.selectedRow = 0;
						arrowPanel.clearItems();
						arrowPanel.addItem(downButton);
						arrowPanel.addItem(equipButton);
						arrowPanel.addItem(itemButton);
						arrowPanel.addItem(background);
						handleKey(61);
					}

				} else {
					arrowPanel.clearItems();
					arrowPanel.addItem(downButton);
					arrowPanel.addItem(equipButton);
					arrowPanel.addItem(itemButton);
					arrowPanel.addItem(background);
					handleKey(61);
				}
			} else {

				boolean needBatEnd = hasAdjacentPiece(selUnit, false);
				if (!needBatEnd) {
					centerBlock.selectedRow = 0;
					arrowPanel.clearItems();
					arrowPanel.addItem(blueSprite);
					arrowPanel.addItem(downButton);
					arrowPanel.addItem(equipButton);
					arrowPanel.addItem(itemButton);
					arrowPanel.addItem(background);
					handleKey(62);
				} else if (!selUnit.facingLeft) {
					attackMenu.selectedRow = 0;
					arrowPanel.clearItems();
					arrowPanel.addItem(blueSprite);
					arrowPanel.addItem(downButton);
					arrowPanel.addItem(equipButton);
					arrowPanel.addItem(buttonM);
					arrowPanel.addItem(itemButton);
					arrowPanel.addItem(background);
					handleKey(64);
				} else {
					atkLabel.selectedRow = 0;
					arrowPanel.clearItems();
					arrowPanel.addItem(blueSprite);
					arrowPanel.addItem(equipButton);
					arrowPanel.addItem(itemButton);
					arrowPanel.addItem(background);
					handleKey(62);
				}

			}
		} else {
			boolean needTurnEnd = checkMoveEnd(true, true);
			if (!needTurnEnd) {
				if (hasAdjacentPiece(selUnit, false) && !selUnit.facingLeft) {
					bottomRightBlock.selectedRow = 0;
					arrowPanel.clearItems();
					arrowPanel.addItem(itemButton);
					arrowPanel.addItem(equipButton);
					arrowPanel.addItem(buttonM);
					arrowPanel.addItem(background);
					handleKey(56);
				} else {
					bottomLeftBlock.selectedRow = 0;
					arrowPanel.clearItems();
					arrowPanel.addItem(itemButton);
					arrowPanel.addItem(equipButton);
					arrowPanel.addItem(background);
					handleKey(16);
				}
			} else {
				if (hasAdjacentPiece(selUnit, false) && !selUnit.facingLeft) {
					dropMenu.selectedRow = 0;
					arrowPanel.clearItems();
					arrowPanel.addItem(blueSprite);
					arrowPanel.addItem(equipButton);
					arrowPanel.addItem(buttonM);
					arrowPanel.addItem(itemButton);
					arrowPanel.addItem(background);
					handleKey(58);
				} else {
					atkLabel.selectedRow = 0;
					arrowPanel.clearItems();
					arrowPanel.addItem(blueSprite);
					arrowPanel.addItem(equipButton);
					arrowPanel.addItem(itemButton);
					arrowPanel.addItem(background);
					handleKey(18);
				}
			}
		}

		// Both cycling indices go back to -1 so the next target search starts fresh from the
		// cache.
		exchangeIndex = -1;
		hoverIndex2 = -1;

	}

	/**
	 * Only units on the side whose turn it is are updated: equipped units on the human turn, the
	 * others otherwise. Ready units gain power in exp, capped at hp. For example, hp 10, exp 8 and
	 * power 5 give exp 10.
	 */
	public final void clampSprites() {
		int cnt = unitCache.size;
		for (int i = 0; i < cnt; i++) {
			Squad unit = unitCache.getAt(i);
			if ((!isHumanTurn && unit.data.equipped) || (isHumanTurn && !unit.data.equipped))
				continue;
			if (unit.ready) {
				unit.data.exp = Math.min(unit.data.hp, unit.data.exp + unit.power);
			}
		}
	}

	public void resetPosition() {
		Squad selUnit = getSelectedUnit2();
		// The offset is in pixels (cell times tile size) and the position is in cells; both must
		// agree or the sprite draws away from its logical cell.
		selUnit.setOffset(maxSelectedCell[0] * GameText.tileSize, maxSelectedCell[1] * GameText.tileSize);
		selUnit = getSelectedUnit2();
		selUnit.setPosition(maxSelectedCell[0], maxSelectedCell[1]);
		cursorPos[0] = maxSelectedCell[0];
		cursorPos[1] = maxSelectedCell[1];
		// Reordered after the move, because the sorted order depends on position.
		unitCache.rebuildSorted();
		// Clears the move count and the unit's level together, undoing the value applyMoveState
		// copied into level.
		moveCount = 0;
		selUnit = getSelectedUnit2();
		selUnit.level = 0;
	}



	public void beginTouchMove() {
		actionQueue.active = true;
		actionQueue.expanded = true;
		actionQueue.reset();
		int rightBanner = game.getOtherUnit().data.tier;
		int leftBanner = game.getFrontUnit().data.tier;
		// The slots are crossed on purpose: the left slot shows the other unit's tier and the
		// right slot shows the front unit's.
		actionQueue.leftSlot = rightBanner;
		actionQueue.rightSlot = leftBanner;
		actionQueue.loadImage(actionQueue.leftSlot);
		actionQueue.loadImage(actionQueue.rightSlot);
		handleKey(47);
	}


	/**
	 * Returns the index of the unit at the given offset from unit's cell only if it is on the same
	 * side and has tag 11; otherwise it returns -1.
	 */
	public final int findSpriteAt(Squad unit, int offX, int offY) {
		int cX = unit.position[0] + offX;
		int cY = unit.position[1] + offY;
		int index = findUnitIndex(cX, cY);
		if (index == -1) return -1;
		boolean take = (unit.data.equipped && unitCache.getAt(index).data.equipped)
				|| (!unit.data.equipped && !unitCache.getAt(index).data.equipped);
		if (!take || !getUnit(index).hasTag(11)) return -1;
		return index;
	}

	/// Returns the index of the nearest other unit whose equipped flag equals forg.
	public int findNearestSprite(Squad comp, boolean forg) {
		int id = 0;
		int MD = 256;
		int temp = 256;
		int cnt = unitCache.size;
		int[] pos = comp.position;
		for (int i = 0; i < cnt; i++) {
			Squad unit = unitCache.getAt(i);
			if (forg) {
				if (unit == comp || unit.data.equipped == false) continue;
				MD = Geometry.distanceScore(pos[1], unit.position[1], Math.abs(pos[0] - unit.position[0]));
			} else {
				if (unit == comp || unit.data.equipped == true) continue;
				MD = Geometry.distanceScore(pos[1], unit.position[1], Math.abs(pos[0] - unit.position[0]));
			}
			if (MD < temp) {
				temp = MD;
				id = i;
			} else {
				continue;
			}
		}
		return id;
	}


	/**
	 * Steps through unitCache from a start index, forward when trigger is set and backward
	 * otherwise, wrapping at both ends. It returns the first equipped unit that comp can target
	 * with exp below hp, or -1 after one full lap with no hit.
	 */
	public int findNextSprite(Squad comp, boolean forg, boolean trigger) {
		int id = 0;
		boolean CC;
		int cnt = unitCache.size;

		// The cache can shrink between calls, so a stale exchangeIndex past the end is reset to -1
		// before it is used as a start.
		if (exchangeIndex >= cnt) exchangeIndex = -1;

		if (forg) {
			id = findNearestSprite(comp, true);
			// Starts one step before the nearest unit so that a forward step lands on it first.
			id--;
		} else {
			id = exchangeIndex;
		}

		for (int k = 0; k < cnt; k++) {
			if (trigger) {
				id++;
				if (id == cnt) id = 0;
			} else {
				id--;
				if (id == -1) id = cnt - 1;
			}

			if (!unitCache.getAt(id).data.equipped) continue;

			// A unit whose exp already equals hp is skipped, since clampSprites never raises exp
			// past hp.
			if (unitCache.getAt(id).data.exp == unitCache.getAt(id).data.hp) continue;

			int[] pos = unitCache.getAt(id).position;
			CC = comp.hasTargetAt(pos[0], pos[1], true);

			if (!CC) {
				continue;
			} else {
				int[] tpos = targetPosB;
				if (tpos[0] == pos[0] && tpos[1] == pos[1] && id == exchangeIndex) {
				}
				return id;
			}
		}
		return -1;
	}


	/**
	 * Cycles like findNextSprite, but over units on the side opposite the selected unit, and
	 * checks them with hasTargetAt(..., false).
	 */
	public int findNextSpriteInRange(boolean forg, boolean trigger) {
		int id = 0;
		boolean CC;
		int cnt = unitCache.size;
		Squad comp = getSelectedUnit2();
		boolean man = comp.data.equipped;
		if (hoverIndex2 >= cnt) hoverIndex2 = -1;

		int start = hoverIndex2;
		if (forg) {
			start = findNearestSprite(comp, !man);
			// Starts one step before the nearest opposing unit so that a forward step visits it
			// first.
			id = start - 1;
		} else {
			id = start;
		}

		for (int k = 0; k < cnt; k++) {
			if (trigger) {
				id++;
				if (id == cnt) id = 0;
			} else {
				id--;
				if (id == -1) id = cnt - 1;
			}
			Squad myComp = unitCache.getAt(id);
			if ((man == false && myComp.data.equipped == false) || (man == true && myComp.data.equipped == true)) continue;
			int[] pos = myComp.position;
			CC = comp.hasTargetAt(pos[0], pos[1], false);

			if (!CC) {
				continue;
			} else {
				if (targetPosA[0] == pos[0] && targetPosA[1] == pos[1] && start == id) {
				}
				return id;
			}
		}
		return -1;
	}


	public Squad createSprite(int levelID, boolean forg) {

		Squad temp = Platform.registry.create(levelID);
		temp.data.equipped = forg;

		int spli = temp.data.level;
		int image_idex = IconIds.imageIndex(spli, true, temp.data.alive);
		int anim_index = IconIds.animationIndex(spli);
		int sprite_index = IconIds.spriteIndex(spli);

		try {
			ResourceManager.getInstance().loadImage(image_idex, null);
			ResourceManager.getInstance().loadAnimation(anim_index, null);
			ResourceManager.getInstance().loadAnimationEx(sprite_index, null);
		} catch (Exception E) {

		}

		// Blocks the calling thread until the image is available. Load exceptions are swallowed
		// above, so this wait is the only check that loading worked.
		while (ResourceManager.getInstance().getImage(image_idex) == null) {
			Thread.yield();
		}

		temp.width = temp.height = GameText.tileSize;
		ResourceManager.getInstance().loadComponent(temp, temp.data.alive);
		temp.setState(1);
		return temp;
	}

	public Squad spawnFromSpec(StageData specs, int index) {
		int levelID = specs.time;
		boolean image_idex = specs.enabled;
		Squad temp = Platform.registry.create(levelID);
		ResourceManager.getInstance().loadComponent(temp, image_idex);
		temp.data.alive = image_idex;
		temp.width = temp.height = GameText.tileSize;
		temp.data.equipped = false;
		temp.setState(1);
		temp.unitId = specs.activeLevel;
		// slotIndex is offset by activeLevel. For example, activeLevel 3 and group index 2 give
		// slotIndex 5.
		temp.slotIndex = index + specs.activeLevel;
		temp.data.name = specs.name;
		temp.data.tier = specs.height;

		Platform.spriteSetup.setup(temp, specs.width);

		temp.data.buffs = specs.starts;
		temp.data.debuffs = specs.ends;
		temp.rank = specs.layer;

		if (temp.rank == 4) {
			temp.setTarget(specs.position[0], specs.position[1]);
		}
		temp.controller = actionHandler;
		temp.effects = specs.entries;
		temp.events = new Vector<>();
		// selectedIndex is set only when the spec lists tiles, so a unit with no skills keeps its
		// default.
		if (specs.tiles != null) {
			for (int i = 0, cnt = specs.tiles.length; i < cnt; i++) {
				temp.addSlot(new Skill(specs.tiles[i]));
			}
			temp.selectedIndex = 0;
		}
		return temp;
	}

	@Override
	public void onLongPress(int x, int y) {
		Log.d("[TOUCH]", "onLongPress");

		switch (currentState2) {

			case 1:
			case 8:
			case 13: {

				// The press is ignored while any of these buttons is held or animator3 is running.
				if (bannerSprite.selected || actionButton2.selected || attackButton.selected) break;
				if (animator3.isEnabled()) break;
				attacking = true;
				// The dirty flag limits the sound to the first long press until something clears
				// it.
				if (GameMain.sfxEnabled && dirty == false) {
					dirty = true;
					Geometry.playSound(77, 1);
				}
				attackPower = x;
				delayTicks = y;

				// Converts the touch to a cell: scroll plus touch minus the draw offset, divided
				// by the tile size. For example, with a tile size of 32, scroll 64, touch 100 and
				// offset 4 give (64 + 100 - 4) / 32 = cell 5.
				Position admin = touchTracker.sprite;
				int cellX = (admin.x + x - IconPainter.offsetX) / GameText.tileSize;
				int cellY = (admin.y + y - IconPainter.offsetY) / GameText.tileSize;
				setSelectedCell(cellX, cellY);
				break;
			}

			case 51:
			case 52:
				attacking = true;
				break;
		}
	}

	/**
	 * All three target markers start at the cursor, so each later search compares against the cell
	 * where targeting began.
	 */
	public void beginTargeting(int cellX, int cellY, int direction) {
		handleKey(53);
		targetPosA[0] = cursorPos[0];
		targetPosA[1] = cursorPos[1];
		targetPosB[0] = cursorPos[0];
		targetPosB[1] = cursorPos[1];
		targetPosC[0] = cursorPos[0];
		targetPosC[1] = cursorPos[1];
		moveDirection = direction;
		targetCell[0] = cellX;
		targetCell[1] = cellY;
	}

	/**
	 * Each x and y pair in placements yields one unit, and i / 2 is that unit's index within the
	 * group. An odd-length list would read past the end on its last pair.
	 */
	public void spawnGroup(StageData specs, boolean visible) {
		// placements holds alternating x and y cell coordinates as strings
		Vector placements = specs.placements;
		int size = placements.size();
		for (int i = 0; i < size; i += 2) {
			Squad unit = spawnFromSpec(specs, i / 2);
			int cellX = Integer.parseInt((String) placements.elementAt(i));
			int cellY = Integer.parseInt((String) placements.elementAt(i + 1));
			unit.rank = specs.layer;
			if (unit.rank == 4) {
				unit.setTarget(specs.position[0], specs.position[1]);
			}
			unit.controller = actionHandler;
			placeUnit(unit, cellX, cellY, true);
			if (visible) {
				unit.setState(1);
			} else {
				// Units that are not visible are still placed and cached, only in state 7 instead
				// of 1.
				unit.setState(7);
			}
			unitCache.add(unit);
		}
	}

	public void updateReach(Squad unit) {
		battleMap.computeReach(unit, unitCache, Platform.moveRanges.rangeFor(unit.data.level));
	}

	/**
	 * With findFree set and the cell occupied, this scans the 5x5 area to the right of and below
	 * the cell, column by column. It takes the first cell that is free and not tile 10000 or -62.
	 * If none is found, the unit still goes to the requested cell, even though it is occupied.
	 */
	public void placeUnit(Squad unit, int cellX, int cellY, boolean findFree) {
		if (findFree && findUnitIndex(cellX, cellY) != -1) {
			// cell is taken: look for a free, usable cell in the 5x5 area starting at it
			for (int dx = 0; dx < 5; dx++) {
				for (int dy = 0; dy < 5; dy++) {
					int x = cellX + dx;
					int y = cellY + dy;
					if (battleMap.getTile(x, y) != 10000 && battleMap.getTile(x, y) != -62 && findUnitIndex(x, y) == -1) {
						unit.setPosition(x, y);
						unit.setOffset(x * GameText.tileSize, y * GameText.tileSize);
						// The sorted order depends on position, so it is rebuilt after every
						// placement.
						unitCache.rebuildSorted();
						return;
					}
				}
			}
		}
		unit.setPosition(cellX, cellY);
		unit.setOffset(cellX * GameText.tileSize, cellY * GameText.tileSize);
		unitCache.rebuildSorted();
	}

}
