package app.game;

import android.content.Intent;
import android.net.Uri;
import app.data.Platform;
import game.GameLoop;
import game.SystemMenu;
import game.TouchListener;
import game.animation.Renderable;
import game.animation.SpriteState;

/**
 * 战斗系统
 */
public class BattleScreen extends GameLoop implements Renderable, TouchListener {
	public static InfoLabel firstInfoLabel;
	public static InfoLabel secondInfoLabel;
	public static InfoLabel thirdInfoLabel;
	public int mode;
	public HitBox confirmButton;
	public HitBox cancelButton;
	public ItemMenu attackItemSpr;
	public boolean isShowSeletedReady;
	public Board floorA;
	public int hoveredUnitIndex;
	public boolean menuButtonPressed;
	public Duel duel;
	public boolean hasAlerted;
	public BattleAi battleAi;
	public TouchButton backButton;
	public int phase;
	public int currentState2;
	public int lastTappedIndex;
	public int selectedIndex;
	public boolean quitRequested;
	public int lastUnitIndex;
	public boolean skipRequested;
	public int currentUnitIndex;
	public int targetIndex;
	public int exchangeUnitIndex;
	public boolean exitConfirmShowing;
	public int exchangeDirection;
	public int moveStep;
	public TouchButton useButton;
	public TouchButton firstSkillInfoButton;
	public TouchButton secondSkillInfoButton;
	public boolean isMessage;
	public int counter;
	public BattleScript battleScript;
	public boolean pendingTap;
	public boolean pendingDrag;
	public boolean isAttributeInfo;
	public boolean isDirty;
	public int pressX;
	public int pressY;
	public HitBox menuButton;
	public HitBox endTurnButton;
	public HitBox systemButton;
	public HitBox skipButton;
	public HitBox resumeButton;
	public HitBox abilityNavigSpr;
	public HitBox secondMenuButton;
	public HitBox clickSpr;
	public HitBox thirdMenuButton;
	public HitBox cancelIcon;
	public HitBox fourthMenuButton;
	public HitBox waitButton;
	public HitBox exitButton;
	public HitBox supportButton;
	public HitBox moreGamesButton;
	public HitBox itemButton;
	public HitBox exchangeButton;
	public HitBox moveButton;
	public TouchButton nextSkillArrow;
	public TouchButton prevSkillArrow;
	public boolean active;
	public SpriteState spriteNode = new SpriteState();
	public UnitList units = new UnitList(300);
	public int[] cursorPos = new int[2];
	public int[] lastTargetTile = new int[2];
	public int[] lastSupportTile = new int[2];
	public int[] lastExchangeTile = new int[2];
	public ResultPanel rlepSpr = new ResultPanel(2);
	public ProgressPanel progressSpr = new ProgressPanel();
	public MessageBox messagebox = new MessageBox();
	public ListPanel listPanel = new ListPanel();
	public FixedLength unitRenderer = new FixedLength(10);
	public ShapeAnimator apCalculator = new ShapeAnimator();
	public SelectionMarker selectionMarker;
	public TouchButton upArrow;
	public TouchButton downArrow;
	public SkillSelector itemSelector;
	public TouchArea confirmArea;
	public TextBox descBox;
	public TouchButton ownSlot1;
	public TouchButton ownSlot2;
	public TouchButton ownSlot3;
	public TouchButton ownSlot4;
	public TouchButton foeSlot1;
	public TouchButton foeSlot2;
	public TouchButton foeSlot3;
	public TouchButton foeSlot4;
	public int attributeIndex;
	public int highlightColumn;
	public int highlightRow;

	/**
	 * 按当前战斗状态处理一次触屏点击
	 * @param x
	 * @param y
	 */
	public void handleTouch(int x, int y) {
		// 触摸点所在的格子坐标
		int tileX = ((spriteNode.getSprite().getCurrent() + x
				  - IconPainter.offsetX) / GameText.SIZE);
		int tileY = ((spriteNode.getSprite().getCurrentY() + y 
				- IconPainter.offsetY) / GameText.SIZE);
		// Every tap clears the highlighted cell first, so a highlight never outlives the tap that
		// set it.
		highlightColumn = -1;
		highlightRow = -1;
		switch (currentState2) {
		case 1:
			// An overlay that handleTouch2 consumes wins over the board. This early return, like
			// every other return here, also skips the pendingTap, isDirty and pendingDrag reset at
			// the end of the method.
			if (handleTouch2(x, y)) {
				return;
			}
			// A set isDirty swallows exactly one tap and clears itself, so the tap that ends a
			// drag never selects a tile.
			if (isDirty) {
				isDirty = false;
				return;
			}
			if (this.endTurnButton.contains(x, y)) {
				SoundPlayer.getInstance().getSound(21).play(1);
				this.endTurnButton.setPressed(false);
				endPlayerTurn();
				ResourceManager.getInstance().refresh();
				messagebox.setCaption2(GameState.getInstance().getStage().getNumber());
				messagebox.show();
				// The turn ends in this order: sound, endPlayerTurn, resource refresh, stage
				// caption, and only then the state switch. The message box therefore shows the
				// caption for the stage read after the turn has ended.
				handleKey(4);
			} else if (this.systemButton.contains(x, y)) {
				this.systemButton.setPressed(false);
				SystemMenu.open();
				quitRequested = true;
			} else {
				moveCursor(tileX, tileY);
				Squad unit = selectUnitAtCursor();
				if (unit != null && unit.getInfo().isPlayer()) {
					// Only player units can be picked here. Tapping an enemy or an empty tile just
					// moves the cursor.
					selectUnit(indexOf(unit));
					handleKey(2);
				}
			}
			// The buttons go to the side away from the cursor. When isCursorVisible() is false
			// they sit at the right edge, so with a menuButton width of 60 they land at offsetX +
			// 480 - 60 - 10 = offsetX + 410. Both buttons use menuButton's width, not their own.
			if (!isCursorVisible()) {
				this.endTurnButton.x = (IconPainter.offsetX + 480 - this.menuButton
						.getWidth() - 10);
				this.systemButton.x = (IconPainter.offsetX + 480 - this.menuButton
						.getWidth() - 10);
			} else {
				this.endTurnButton.x = (IconPainter.offsetX + 10);
				this.systemButton.x = (IconPainter.offsetX + 10);
			}
			this.endTurnButton.y = (IconPainter.offsetY + 20);
			this.systemButton.y = (IconPainter.offsetY + 80);
			break;
		case 2: {
			moveCursor(tileX, tileY);
			//相对X坐标决定按钮放在左边还是右边
			if (!isCursorVisible()) {
				this.endTurnButton.x = (IconPainter.offsetX + 480 - this.menuButton
						.getWidth() - 10);		
				this.systemButton.x = (IconPainter.offsetX + 480 - this.menuButton
						.getWidth() - 10);
			} else {
				this.endTurnButton.x = (IconPainter.offsetX + 10);
				this.systemButton.x = (IconPainter.offsetX + 10);
			}
			this.endTurnButton.y = (IconPainter.offsetY + 20);
			this.systemButton.y = (IconPainter.offsetY + 80);
			// Three cases follow. Tapping the selected unit again does nothing, tapping an empty
			// tile moves it, and tapping another unit swaps the two.
			Squad unit1 = getUnitAtCursor();
			Squad userSpr = units.get(selectedIndex);
			if (userSpr != unit1) {
				if (unit1 == null) {
					//如果选中玩家方角色且可移动
					if (userSpr != null
							&& (userSpr.getInfo().isPlayer() || userSpr.isAlly())) {
						int[] unit31 = getCursorTile();
						if (isTargetReachedPos(unit31[0], unit31[1])) {
							moveSpriteTo(userSpr, unit31[0], unit31[1], false);
						}
					}
				} else {
					//如果两个武将均可移动，交换位置
					if (userSpr != null
							&& (unit1.getInfo().isPlayer() || unit1.isAlly())
							&& (userSpr.getInfo().isPlayer() || userSpr.isAlly())) {
						// The selected unit's tile is read before either unit moves. Then the
						// tapped unit goes to that tile first and the selected unit to the cursor
						// tile, so both units keep a distinct target.
						int[] unit41 = userSpr.getPosition();
						int[] unit51 = getCursorTile();
						moveSpriteTo(unit1, unit41[0], unit41[1], false);
						moveSpriteTo(userSpr, unit51[0], unit51[1],
								false);
					}
				}
			}
			// The selection is cleared and the state goes back to 1 whether or not anything moved.
			resetSelection();
			handleKey(1);
			break;
		}
		case 3:
			// A press on the ability button takes priority over the skip button and over the
			// board, and only one of the three is handled per tap.
			if (this.abilityNavigSpr.isPressed()) {
				this.abilityNavigSpr.setVisible(false);
				this.abilityNavigSpr.setPressed(false);
				menuButtonPressed = true;
			} else if (this.skipButton.isPressed()) {
				SoundPlayer.getInstance().getSound(14).play(1);
				this.skipButton.setPressed(false);
				skipRequested = true;
			} else {
				moveCursor(tileX, tileY);
				boolean flag = isCursorVisible();
				if (flag) {
					this.skipButton.x = (IconPainter.offsetX + 10);
				} else {
					this.skipButton.x = (IconPainter.offsetX + 480 - this.skipButton.getWidth());
				}
				this.skipButton.y = (IconPainter.offsetY + 280);
				Squad unit = selectUnitAtCursor();
				if (unit != null) {
					if (!flag) {
						this.abilityNavigSpr.x = (IconPainter.offsetX + 20);
					} else {
						this.abilityNavigSpr.x = (IconPainter.offsetX + 280);
					}
					this.abilityNavigSpr.y = (IconPainter.offsetY + 90);
					// The ability button only appears for non-player units.
					if (!unit.getInfo().isPlayer()) {
						this.abilityNavigSpr.setVisible(true);
					} else {
						this.abilityNavigSpr.setVisible(false);
					}
				} else {
					this.abilityNavigSpr.setVisible(false);
				}
				this.abilityNavigSpr.setPressed(false);
			}
			break;
		case 8: {
			if (handleTouch2(x, y)) {
				return;
			}
			if (isDirty) {
				isDirty = false;
				return;
			}
			// When the menu button is pressed, the cursor stays where it is and state 15 opens.
			if (menuButton.isPressed()) {
				SoundPlayer.getInstance().getSound(80).play(1);
				handleKey(15);
				break;
			}
			moveCursor(tileX, tileY);
			Squad uiSpr = selectUnitAtCursor();
			boolean flag = isCursorVisible();
			// On an empty tile the menu button is placed opposite the cursor, and the unit buttons
			// are left as they are.
			if (uiSpr == null) {
				menuButton.x = (flag ? IconPainter.offsetX + 330
						: IconPainter.offsetX + 30);
				menuButton.setVisible(true);
				break;
			}
			menuButton.setVisible(false);
			if (flag) {
				abilityNavigSpr.x = (IconPainter.offsetX + 280);
				clickSpr.x = (IconPainter.offsetX + 370);
			} else {
				abilityNavigSpr.x = (IconPainter.offsetX + 20);
				clickSpr.x = (IconPainter.offsetX + 110);
			}
			abilityNavigSpr.y = (IconPainter.offsetY + 90);
			clickSpr.y = (IconPainter.offsetY + 90);
			abilityNavigSpr.setVisible(true);
			abilityNavigSpr.setPressed(false);
			this.handleKey(13);
			// Only a unit in info state 1 gets its tile effect shown. A player unit in that state
			// is also marked with status 2 and its move range is drawn. Other units get the panel
			// without the click button.
			if (uiSpr.getInfo().getState() == 1) {
				this.applyTileEffectShow(uiSpr);
				if (uiSpr.getInfo().isPlayer()) {
					uiSpr.setStatus(2);
					showMoveRange();
					clickSpr.setVisible(true);
				} else {
					clickSpr.setVisible(false);
				}
				clickSpr.setPressed(false);
				SoundPlayer.getInstance().getSound(23).play(1);
				break;
			}
			clickSpr.setVisible(false);
			clickSpr.setPressed(false);
			break;
		}
		// show move menu
		case 13: {
			if (handleTouch2(x, y)) {
				return;
			}
			if (isDirty) {
				isDirty = false;
				return;
			}
			moveCursor(tileX, tileY);
			Squad unit = getUnitAtCursor();
			boolean flag = isCursorVisible();
			if (flag) {
				this.abilityNavigSpr.x = (IconPainter.offsetX + 280);
				this.clickSpr.x = (IconPainter.offsetX + 370);
			} else {
				this.abilityNavigSpr.x = (IconPainter.offsetX + 20);
				this.clickSpr.x = (IconPainter.offsetX + 110);
			}
			this.abilityNavigSpr.y = (IconPainter.offsetY + 90);
			this.clickSpr.y = (IconPainter.offsetY + 90);
			// A tap on an empty tile while a unit is selected either moves the unit there, if the
			// tile is reachable, or drops the selection and returns to state 8.
			if (unit == null) {
				int unit2[] = getCursorTile();
				// This branch relies on getSelectedUnit2() returning a unit, because state 13 is
				// only reached with a selection.
				Squad hoverCharB = this.getSelectedUnit2();
				if (hoverCharB.getInfo().isPlayer()) {
					if (hoverCharB.getInfo().getState() == 2) {
						if (this.floorA.isReachable(unit2[0], unit2[1])) {
							this.floorA.moveUnit(getSelectedUnit2(), unit2[0], unit2[1]);
							moveStep = 0;
							this.handleKey(14);
							Notice.show(hoverCharB.getInfo().getName());
							break;
						}
						// The selected unit had status 2 but the tapped tile was out of range. The
						// unit drops back to status 1 and both unit indexes are cleared to -1.
						hoverCharB.setStatus(1);
						currentUnitIndex = -1;
						lastUnitIndex = -1;
						this.menuButton.x = ((flag ? IconPainter.offsetX + 330				
								: IconPainter.offsetX + 30));
						this.menuButton.setVisible(true);
						this.handleKey(8);
						this.abilityNavigSpr.setVisible(false);
					} else {
						this.handleKey(8);
						this.abilityNavigSpr.setVisible(true);
					}
					this.abilityNavigSpr.setPressed(false);
					this.clickSpr.setVisible(false);
					this.clickSpr.setPressed(false);
					break;
				}
				this.handleKey(8);
				// For a non-player selection, only a status of 2 is reset. Any other status is
				// left alone.
				if (hoverCharB.getStatus() == 2) {
					hoverCharB.setStatus(1);
				}
				currentUnitIndex = -1;
				lastUnitIndex = -1;
				clickSpr.setVisible(false);
				clickSpr.setPressed(false);
				break;
			}
			// The click button is offered only for player units whose info state is 1 or 2. Every
			// other unit gets the ability panel alone.
			if (!unit.getInfo().isPlayer()
					|| unit.getInfo().getState() != 1 && unit.getInfo().getState() != 2) {
				this.abilityNavigSpr.setVisible(true);
				this.abilityNavigSpr.setPressed(false);
				this.clickSpr.setVisible(false);
			} else {
				this.abilityNavigSpr.setVisible(true);
				this.abilityNavigSpr.setPressed(false);
				this.clickSpr.setVisible(true);
			}
			this.clickSpr.setPressed(false);
			selectUnitAtCursor();
			int unit3 = indexOf(unit);
			this.selectionMarker.select(lastUnitIndex);
			int unitState = unit.getInfo().getState();
			if (unitState == 1) {
				SoundPlayer.getInstance().getSound(23).play(1);
				this.applyTileEffectShow(unit);
				if (unit.getInfo().isPlayer()) {
					unit.setStatus(2);
					showMoveRange();
				}
			} else if (unitState == 2) {
				this.handleKey(14);
				startMove();
				break;
			}
			// The previously selected unit drops from status 2 back to 1, so that at most one unit
			// shows its move range at a time.
			if (currentUnitIndex != -1) {
				Squad unit5 = units.get(currentUnitIndex);
				if (unit5.getStatus() == 2) {
					unit5.setStatus(1);
				}
			}
			currentUnitIndex = unit3;
			break;
		}
		case 15:
			// While the exit prompt is open, a tap only checks its two boxes. Taps anywhere else
			// are ignored, and the prompt stays open.
			if (exitConfirmShowing) {
				SoundPlayer.getInstance().getSound(14).play(1);
				// 退出确认框：是
				confirmArea.setBounds(IconPainter.offsetX + 140, IconPainter.offsetY + 200, 60, 30);
				if (confirmArea.contains(x, y)) {
					exitButton.setPressed(false);
					showMenu(false);
					handleKey(82);
					break;
				}
				// 退出确认框：否
				confirmArea.setBounds(IconPainter.offsetX + 290, IconPainter.offsetY + 200, 60, 30);
				if (confirmArea.contains(x, y)) {
					SoundPlayer.getInstance().getSound(12).play(1);
					exitConfirmShowing = false;
				}
				break;
			}
			if (resumeButton.isPressed()) {
				SoundPlayer.getInstance().getSound(12).play(1);
				resumeButton.setPressed(false);
				resumeGame();
				break;
			}
			if (secondMenuButton.isPressed()) {
				SoundPlayer.getInstance().getSound(12).play(1);
				secondMenuButton.setPressed(false);
				handleKey(85);
				break;
			}
			if (thirdMenuButton.isPressed()) {
				SoundPlayer.getInstance().getSound(12).play(1);
				thirdMenuButton.setPressed(false);
				handleKey(83);
				break;
			}
			if (fourthMenuButton.isPressed()) {
				SoundPlayer.getInstance().getSound(12).play(1);
				fourthMenuButton.setPressed(false);
				handleKey(84);
				break;
			}
			// Unlike the other buttons, exitButton is left pressed here. Its pressed state is
			// cleared only when "yes" is chosen.
			if (exitButton.isPressed()) {
				SoundPlayer.getInstance().getSound(12).play(1);
				descBox.setText(GameText.EXIT_CONFIRM);
				exitConfirmShowing = true;
				break;
			}
			if (moreGamesButton.isPressed()) {
				SoundPlayer.getInstance().getSound(12).play(1);
				moreGamesButton.setPressed(false);
				// This opens the store search through an implicit VIEW intent on the shared
				// context.
				GameLoop.context.startActivity(new Intent("android.intent.action.VIEW",
						Uri.parse("market://search?q=pub:\"Sample Studio\"")));
				break;
			}
			if (backButton.isPressed()) {
				SoundPlayer.getInstance().getSound(14).play(1);
				handleKey(8);
			}
			break;
		case 16:
		case 18:
		case 56:
		case 58:
		case 61:
		case 62:
		case 63:
		case 64: {
			// States 16, 18, 56, 58 and 61 to 64 share one action menu. The buttons are tested in
			// a fixed priority, and the first hit ends the tap.
			Squad mainSquad = this.getSelectedUnit2();
			if (waitButton.isPressed()) {
				waitButton.setPressed(false);
				System.out.println("[TOUCH][this.mWaitTouchButton]");
				finishAction();
				break;
			}
			if (this.supportButton.isPressed()) {
				this.supportButton.setPressed(false);
				this.handleKey(28);
				this.applyBuffs(mainSquad, true, true);
				break;
			}
			if (this.itemButton.isPressed()) {
				this.itemButton.setPressed(false);
				// A unit with no items keeps the menu open. Only the button's pressed flag is
				// cleared.
				if (mainSquad.getItemCount() == 0) {
					break;
				}
				this.openItemMenu(mainSquad);
				firstSkillInfoButton.x = IconPainter.offsetX + 310;
				firstSkillInfoButton.y = IconPainter.offsetY + 70;
				secondSkillInfoButton.x = IconPainter.offsetX + 350;
				secondSkillInfoButton.y = IconPainter.offsetY + 70;
				this.handleKey(17);
				break;
			}
			// 换位
			if (this.exchangeButton.isPressed()) {
				this.exchangeButton.setPressed(false);
				System.out.println("[TOUCH][this.mExchangeTouchButton]");
				this.handleKey(57);
				selectAdjacentUnit(true);
				break;
			}
			// cancelIcon is hit-tested by coordinates, while the other menu buttons rely on their
			// pressed flag.
			if (cancelIcon.contains(x, y)) {
				cancelIcon.setPressed(false);
				this.abilityNavigSpr.setPressed(false);
				this.handleKey(27);
				checkMoveEnd(true, true);
				break;
			}
			if (this.moveButton.isPressed()) {
				this.moveButton.setPressed(false);
			}
			// Any tap that hits no button falls through to here and reopens the move view for the
			// selected unit, with status 2 and state 13.
			resetPosition();
			clampCamera(cursorPos[0], cursorPos[1]);
			applyTileEffectShow(getSelectedUnit2());
			mainSquad.setStatus(2);
			this.handleKey(13);
			if (isCursorVisible()) {
				this.abilityNavigSpr.x = ((IconPainter.offsetX + 280));
				clickSpr.x = (IconPainter.offsetX + 370);
			} else {
				this.abilityNavigSpr.x = ((IconPainter.offsetX + 20));
				clickSpr.x = (IconPainter.offsetX + 110);
			}
			this.abilityNavigSpr.y = (IconPainter.offsetY + 90);
			clickSpr.y = (IconPainter.offsetY + 90);
			this.clickSpr.setVisible(true);
			this.abilityNavigSpr.setVisible(true);
			break;
		}
		case 17:
			// An open skill message eats the next tap, which only closes it.
			if (isMessage) {
				SoundPlayer.getInstance().getSound(67).play(1);
				isMessage = false;
				break;
			}
			if (attackItemSpr.touchDown(x, y)) {
				if (isDirty) {
					break;
				}
				attackItemSpr.selectAt(x, y);
				hoveredUnitIndex = this.attackItemSpr.getSelectIndex();
			} else if ((this.attackItemSpr.getSelectIndex() != -1)
					&& (!IconPainter.intersects(x, y, IconPainter.offsetX + 180,
							IconPainter.offsetY + 40, IconPainter.offsetX + 420,
							IconPainter.offsetY + 340))
					|| (this.attackItemSpr.getSelectIndex() == -1)) {
				// release attack item
				hoveredUnitIndex = -1;
				attackItemSpr.setSelectedIndex(-1);
				attackItemSpr.release();
				handleKey(previousState());
				break;
			}
			// Use or info buttons only act once the tapped entry equals the entry already hovered,
			// so the first tap on an entry only hovers it.
			if ((attackItemSpr.getSelectIndex() != -1 && attackItemSpr
					.getSelectIndex() == hoveredUnitIndex)) {
				Squad hovered = this.getSelectedUnit2();
				int currentSkillId = attackItemSpr.getSelectedItem().getSkillId();
				int currentItemId = attackItemSpr.getSelectedItem().getItemId();
				if (useButton.contains(x, y)) {
					// Only item types above 6 can be used from here. Type 28 is the only type
					// checked for an already learned skill, and types 7 to 16 are checked with
					// isTargetReached.
					if (Platform.getItems().getType(currentItemId) > 6) {
						int itemType = Platform.getItems().getType(currentItemId);
						if (itemType == 28) {
							if (!hovered.hasSkill(Platform.getItems().getLearnedSkill(currentItemId))) {
								this.apCalculator.clear();
								this.unitRenderer.reset();
								handleKey(23);
								SoundPlayer.getInstance().getSound(72).play(1);
							} else {
								this.unitRenderer.reset();
								handleKey(24);
								SoundPlayer.getInstance().getSound(71).play(1);
							}
						} else if (itemType >= 7 && itemType <= 16) {
							if (!isTargetReached(hovered, currentSkillId)) {
								this.apCalculator.clear();
								this.unitRenderer.reset();
								handleKey(23);
								SoundPlayer.getInstance().getSound(itemType == 7 ? 68 : 81).play(1);
							} else {
								// 使用无效果
								this.unitRenderer.reset();
								handleKey(24);
								SoundPlayer.getInstance().getSound(71).play(1);
							}
						}
					}
				} else if (firstSkillInfoButton.contains(pressX, pressY)) {
					int skillID = Platform.getItems().getFirstSkill(currentItemId);
					// A skill id of 0 means there is no skill, so no message is shown.
					if (skillID != 0) {
						SoundPlayer.getInstance().getSound(12).play(1);
						isMessage = true;
						descBox.setText(GameText.getSkillName(skillID));
					}
				} else if (secondSkillInfoButton.contains(pressX, pressY)) {
					int skillID = Platform.getItems().getSecondSkill(currentItemId);
					if (skillID != 0) {
						SoundPlayer.getInstance().getSound(12).play(1);
						isMessage = true;
						descBox.setText(GameText.getSkillName(skillID));
					}
				}
				if (isMessage) {
					descBox.setPosition(IconPainter.offsetX + 110
							+ 5, IconPainter.offsetY + 110);
					descBox.resize(250, 90);
				}
			}
			break;
		case 19:
		case 32:
			// One tap closes an open skill message, and a separate tap closes an attribute panel.
			// Neither tap reaches the controls below.
			if (isMessage) {
				SoundPlayer.getInstance().getSound(67).play(1);
				isMessage = false;
				break;
			}
			if (isAttributeInfo) {
				SoundPlayer.getInstance().getSound(67).play(1);
				isAttributeInfo = false;
				break;
			}
			// Changing the chosen skill re-runs resolveTurn straight away, so the preview always
			// matches the selection.
			if (nextSkillArrow.contains(x, y)) {
				itemSelector.next();
				SoundPlayer.getInstance().getSound(12).play(1);
				Squad newSquad = duel.getOtherUnit();
				Skill item = itemSelector.getSkills()[itemSelector.getSelectedIndex()];
				newSquad.setSkill(item.getSkillId());
				resolveTurn(duel.getAttacker(), duel.getDefender());
			} else if (prevSkillArrow.contains(x, y)) {
				itemSelector.previous();
				SoundPlayer.getInstance().getSound(12).play(1);
				Squad newSquad = duel.getOtherUnit();
				Skill item = itemSelector.getSkills()[itemSelector.getSelectedIndex()];
				newSquad.setSkill(item.getSkillId());
				resolveTurn(duel.getAttacker(), duel.getDefender());
			} else if (itemSelector.hitTest(x, y)) {
				itemSelector.selectAt(x, y);
				SoundPlayer.getInstance().getSound(12).play(1);
				Squad newSquad = duel.getOtherUnit();
				Skill item = itemSelector.getSkills()[itemSelector.getSelectedIndex()];
				newSquad.setSkill(item.getSkillId());
				resolveTurn(duel.getAttacker(), duel.getDefender());
			} else if (this.confirmButton.isPressed()) {
				this.confirmButton.setVisible(false);
				this.cancelButton.setVisible(false);
				this.confirmButton.setPressed(false);
				this.cancelButton.setPressed(false);
				// In state 32 confirming always resolves the turn. In state 19, an item of type 6
				// sets the skill but neither resolves the turn nor cancels the selection.
				if (currentState2 == 32) {
					duel.getOtherUnit().setSkill(itemSelector.getSkills()[itemSelector.getSelectedIndex()].getSkillId());
					resolveTurn(duel.getAttacker(), duel.getDefender());
					cancelSelection();
				} else {
					duel.getOtherUnit().setSkill(itemSelector.getSkills()[itemSelector.getSelectedIndex()].getSkillId());
					int selectedItemID = itemSelector.getSkills()[itemSelector.getSelectedIndex()].getItemId();
					System.out.println("[itemID]" + selectedItemID);
					if (Platform.getItems().getType(selectedItemID) == 6) {
						System.out.println("[GAMECONST.ITEM_TYPE_STAFF]~~~~~~~~~~~~~~~");
					} else {
						resolveTurn(duel.getAttacker(), duel.getDefender());
						cancelSelection();
					}
				}
			} else if (cancelButton.isPressed()) {
				confirmButton.setVisible(false);
				cancelButton.setVisible(false);
				confirmButton.setPressed(false);
				cancelButton.setPressed(false);
				// Cancel only goes back to state 27 from state 19. In state 32 it just hides the
				// two buttons.
				if (currentState2 == 19) {
					getSelectedUnit2().setStatus(
							getSelectedUnit2().getStatus());
					getTargetUnit().setStatus(
							getTargetUnit().getStatus());
					//返回
					this.handleKey(27);
				}
			} else if (firstSkillInfoButton.contains(x, y)) {
				int skillID = Platform.getItems().getFirstSkill(
						itemSelector.getSkills()[itemSelector
								.getSelectedIndex()].getItemId());
				if (skillID != 0) {
					SoundPlayer.getInstance().getSound(12).play(1);
					isMessage = true;
					descBox.setText(GameText.getSkillName(skillID));
				}
			} else if (secondSkillInfoButton.contains(x, y)) {
				int skillID = Platform.getItems().getSecondSkill(
						itemSelector.getSkills()[itemSelector
								.getSelectedIndex()].getItemId());
				if (skillID != 0) {
					SoundPlayer.getInstance().getSound(12).play(1);
					isMessage = true;
					descBox.setText(GameText.getSkillName(skillID));
				}
			} else if (ownSlot1.contains(x, y)) {
				// Each slot opens only if the unit has a skill at that index, because
				// getLastSkillIndex() is the highest filled slot. attributeIndex records the slot:
				// 1 to 4 for the own unit and 5 to 8 for the opponent.
				if (duel.getOtherUnit().getLastSkillIndex() >= 0) {
					int kz_id = duel.getOtherUnit().getSkillIds()[0];
					SoundPlayer.getInstance().getSound(12).play(1);
					isAttributeInfo = true;
					descBox.setText(Platform.getAttributes().getName(kz_id)
							+ GameText.ATTRIBUTE_SEPARATOR
							+ Platform.getAttributes().getDescription(kz_id));
					attributeIndex = 1;
				}
			} else if (ownSlot2.contains(x, y)) {
				if (duel.getOtherUnit().getLastSkillIndex() >= 1) {
					int kz_id = duel.getOtherUnit().getSkillIds()[1];
					SoundPlayer.getInstance().getSound(12).play(1);
					isAttributeInfo = true;
					descBox.setText(Platform.getAttributes().getName(kz_id)
							+ GameText.ATTRIBUTE_SEPARATOR
							+ Platform.getAttributes().getDescription(kz_id));
					attributeIndex = 2;
				}
			} else if (ownSlot3.contains(x, y)) {
				if (duel.getOtherUnit().getLastSkillIndex() >= 2) {
					int kz_id = duel.getOtherUnit().getSkillIds()[2];
					SoundPlayer.getInstance().getSound(12).play(1);
					isAttributeInfo = true;
					descBox.setText(Platform.getAttributes().getName(kz_id)
							+ GameText.ATTRIBUTE_SEPARATOR
							+ Platform.getAttributes().getDescription(kz_id));
					attributeIndex = 3;
				}
			} else if (ownSlot4.contains(x, y)) {
				if (duel.getOtherUnit().getLastSkillIndex() >= 3) {
					int kz_id = duel.getOtherUnit().getSkillIds()[3];
					SoundPlayer.getInstance().getSound(12).play(1);
					isAttributeInfo = true;
					descBox.setText(Platform.getAttributes().getName(kz_id)
							+ GameText.ATTRIBUTE_SEPARATOR
							+ Platform.getAttributes().getDescription(kz_id));
					attributeIndex = 4;
				}
			} else if (foeSlot1.contains(x, y)) {
				if (duel.getOpponent().getLastSkillIndex() >= 0) {
					int kz_id = duel.getOpponent().getSkillIds()[0];
					SoundPlayer.getInstance().getSound(12).play(1);
					isAttributeInfo = true;
					descBox.setText(Platform.getAttributes().getName(kz_id)
							+ GameText.ATTRIBUTE_SEPARATOR
							+ Platform.getAttributes().getDescription(kz_id));
					attributeIndex = 5;
				}
			} else if (foeSlot2.contains(x, y)) {
				if (duel.getOpponent().getLastSkillIndex() >= 1) {
					int kz_id = duel.getOpponent().getSkillIds()[1];
					SoundPlayer.getInstance().getSound(12).play(1);
					isAttributeInfo = true;
					descBox.setText(Platform.getAttributes().getName(kz_id)
							+ GameText.ATTRIBUTE_SEPARATOR
							+ Platform.getAttributes().getDescription(kz_id));
					attributeIndex = 6;
				}
			} else if (foeSlot3.contains(x, y)) {
				if (duel.getOpponent().getLastSkillIndex() >= 2) {
					int kz_id = duel.getOpponent().getSkillIds()[2];
					SoundPlayer.getInstance().getSound(12).play(1);
					isAttributeInfo = true;
					descBox.setText(Platform.getAttributes().getName(kz_id)
							+ GameText.ATTRIBUTE_SEPARATOR
							+ Platform.getAttributes().getDescription(kz_id));
					attributeIndex = 7;
				}
			} else if (foeSlot4.contains(x, y) && duel.getOpponent().getLastSkillIndex() >= 3) {
				int kz_id = duel.getOpponent().getSkillIds()[3];
				SoundPlayer.getInstance().getSound(12).play(1);
				isAttributeInfo = true;
				descBox.setText(Platform.getAttributes().getName(kz_id)
						+ GameText.ATTRIBUTE_SEPARATOR
						+ Platform.getAttributes().getDescription(kz_id));
				attributeIndex = 8;
			}
			// The panel size follows whichever text is open. An open exit prompt overrides both
			// layouts.
			if (isMessage) {
				descBox.setPosition(IconPainter.offsetX + 110 + 5,
						IconPainter.offsetY + 110);
				descBox.resize(250, 90);
			} else if (isAttributeInfo) {
				descBox.setPosition(IconPainter.offsetX + 200,
						IconPainter.offsetY + 130);
				descBox.resize(150, 110);
			}
			if (exitConfirmShowing) {
				this.descBox.setPosition(IconPainter.offsetX + 110 + 5,
						IconPainter.offsetY + 110);
				this.descBox.resize(250, 90);
			}
			break;
		case 20:
			// A tap outside both the list and the 200 by 200 area at (200,140) closes the list and
			// returns to the previous state.
			if (!attackItemSpr.touchDown(x, y) && !IconPainter.intersects(x, y,
					IconPainter.offsetX + 200, IconPainter.offsetY + 140, 200, 200)) {
				attackItemSpr.setSelectedIndex(-1);
				attackItemSpr.release();
				handleKey(previousState());
				break;
			}
			// A tap that ends a scroll only releases the list and never selects.
			if (attackItemSpr.isScrolling()) {
				attackItemSpr.release();
				break;
			}
			if (attackItemSpr.getSelectIndex() != -1) {
				if (attackItemSpr.selectAt(x, y)) {
					int index = attackItemSpr.getSelectIndex();
					// 连续点中同一项时使用
					if (lastTappedIndex == index) {
						getSelectedUnit2().setSkill(attackItemSpr.getSelectedItem().getSkillId());
						consumeItem();
						handleKey(59);
						SoundPlayer.getInstance().getSound(82).play(1);
						break;
					}
					lastTappedIndex = index;
				}
				break;
			}
			attackItemSpr.selectAt(x, y);
			break;
		case 25:
			applyTileEffect(getSelectedUnit2(),
					this.attackItemSpr.getSelectedItem().getSkillId());
			finishAction();
			break;
		case 26:
			handleKey(17);
			break;
		case 27: {
			if (handleTouch2(x, y)) {
				return;
			}
			if (isDirty) {
				isDirty = false;
				return;
			}
			// A tap that resolves to the already marked target tile is ignored before any board
			// check.
			if (cursorPos[0] == lastTargetTile[0] && cursorPos[1] == lastTargetTile[1]) {
				return;
			}
			if (this.floorA.isInside(tileX, tileY)) {
				Squad unit = findTileAt(tileX, tileY);
				// Tapping an empty tile leaves targeting. Tapping an own unit is ignored.
				if (unit == null) {
					targetIndex = -1;
					handleKey(previousState());
					SoundPlayer.getInstance().getSound(67).play(1);
					break;
				}
				if (unit.getInfo().isPlayer()) {
					return;
				}
				int[] targetPos = unit.getPosition();
				// 再次点中同一目标时打开技能选择
				if (lastTargetTile[0] == targetPos[0] && lastTargetTile[1] == targetPos[1]) {
					Squad attacker = getSelectedUnit2();
					Skill sks[] = attacker.getAttackSkills(targetPos[0], targetPos[1]);
					if (sks.length > 0) {
						attacker.setSkill(sks[0].getSkillId());
						resolveTurn(attacker, getTargetUnit());
						confirmButton.setVisible(true);
						confirmButton.setPressed(false);
						cancelButton.setVisible(true);
						cancelButton.setPressed(false);
						// The index is reset before the new skill list is set, so the selector
						// never points past the end of a shorter list.
						itemSelector.setSelectedIndex(0);
						itemSelector.setSkills(sks);
						confirmButton.setContent(SoundPlayer.getInstance().getImage(3), GameText.SKILL_CONFIRM);
						firstSkillInfoButton.x = IconPainter.offsetX + 230;
						firstSkillInfoButton.y = IconPainter.offsetY + 30;
						secondSkillInfoButton.x = IconPainter.offsetX + 270;
						secondSkillInfoButton.y = IconPainter.offsetY + 30;
						handleKey(19);
					}
					break;
				}
				lastTargetTile[0] = tileX;
				lastTargetTile[1] = tileY;
				targetIndex = indexOf(unit);
				SoundPlayer.getInstance().getSound(78).play(1);
				break;
			}
			targetIndex = -1;
			handleKey(previousState());
			break;
		}
		case 28:
			if (handleTouch2(x, y)) {
				return;
			}
			if (isDirty) {
				isDirty = false;
				return;
			}
			if (this.floorA.isInside(tileX, tileY)) {
				Squad unit = findTileAt(tileX, tileY);
				if (unit != null) {
					// A support skill list opens only on a second tap on the same player unit.
					// That unit must be below max HP and within the selected unit's reach.
					if (lastSupportTile[0] == tileX && lastSupportTile[1] == tileY
							&& unit.getInfo().isPlayer()
							&& unit.getInfo().getHp() != unit.getInfo()
									.getMaxHp() && this.getSelectedUnit2()
									.canReach(tileX, tileY, true)) {
						Skill sks[] = this.getSelectedUnit2().getSupportSkills(tileX, tileY);
						System.out.println("[NAME]" + unit.getInfo().getHp());
						System.out.println(sks.length);
						for (int i = 0; i < sks.length; i++) {
							System.out.println(i + ":" + sks[i]);
						}
						setMenuState(indexOf(unit));
						this.attackItemSpr.setItems(sks, 8, false);
						this.handleKey(20);
					}
				}
				// The tile is recorded even when no unit is there, so the next tap compares
				// against it.
				lastSupportTile[0] = tileX;
				lastSupportTile[1] = tileY;
				break;
			}
			handleKey(previousState());
			// Leaving support targeting also clears exchangeUnitIndex.
			exchangeUnitIndex = -1;
			break;
		case 41:
		case 77:
		case 79:
			if (listPanel != null && listPanel.isClosed()
					&& !hasAlerted) {
				hasAlerted = true;
			}
			break;
		case 42: {
			if (handleTouch2(x, y)) {
				return;
			}
			if (isDirty) {
				isDirty = false;
				return;
			}
			Squad mainSquad = getSelectedUnit2();
			if (floorA.isReachable(tileX, tileY)) {
				moveCursor(tileX, tileY);
				// A tile with no move index is a plain destination. A tile that has one is
				// accepted only if it is the unit's own tile, which ends the move in place.
				if (findMoveIndex(tileX, tileY) == -1) {
					floorA.moveUnit(getSelectedUnit2(), tileX, tileY);
					moveStep = 0;
					handleKey(43);
					Notice.show(mainSquad.getInfo().getName());
				} else {
					int[] pos = mainSquad.getPosition();
					if (pos[0] == tileX && pos[1] == tileY) {
						floorA.moveUnit(getSelectedUnit2(), tileX, tileY);
						moveStep = 0;
						handleKey(43);
						startMove();
					}
				}
			}
			break;
		}
		case 44: {
			Squad mainSquad = getSelectedUnit2();
			if (waitButton.contains(x, y)) {
				waitButton.setPressed(false);
				finishAction();
				break;
			}
			if (moveButton.contains(x, y)) {
				moveButton.setPressed(false);
				mainSquad.setStatus(2);
				resetPosition();
				clampCamera(cursorPos[0], cursorPos[1]);
				beginMove();
				handleKey(42);
			}
			break;
		}
		case 57: {
			if (handleTouch2(x, y)) {
				return;
			}
			if (isDirty) {
				isDirty = false;
				return;
			}
			// As in target selection, a repeat tap on the marked tile is ignored.
			if (cursorPos[0] == lastExchangeTile[0] && cursorPos[1] == lastExchangeTile[1]) {
				return;
			}
			int[] unit01 = this.getSelectedUnit2().getPosition();
			// 只能与上下左右相邻的武将换位
			if ((tileX == unit01[0] - 1 && tileY == unit01[1])
					|| (tileX == unit01[0] + 1 && tileY == unit01[1])
					|| (tileX == unit01[0] && tileY == unit01[1] - 1)
					|| (tileX == unit01[0] && tileY == unit01[1] + 1)) {
				Squad unit = findTileAt(tileX, tileY);
				if (unit != null) {
					// Only non-allied player units can be exchanged with.
					if (!unit.getInfo().isPlayer() || unit.isAlly()) {
						return;
					}
					// The first tap marks the neighbour and records the direction: 0 is x-1, 1 is
					// x+1, 2 is y-1 and 3 is y+1. The second tap on the same tile sets
					// isShowSeletedReady.
					if (lastExchangeTile[0] == tileX && lastExchangeTile[1] == tileY) {
						exchangeUnitIndex = indexOf(unit);
						this.isShowSeletedReady = true;
					} else {
						lastExchangeTile[0] = tileX;
						lastExchangeTile[1] = tileY;
						exchangeUnitIndex = indexOf(unit);
						if ((tileX == unit01[0] - 1) && (tileY == unit01[1])) {
							this.exchangeDirection = 0;
						} else if ((tileX == unit01[0] + 1)
								&& (tileY == unit01[1])) {
							this.exchangeDirection = 1;
						} else if ((tileX == unit01[0])
								&& (tileY == unit01[1] - 1)) {
							this.exchangeDirection = 2;
						} else if ((tileX == unit01[0])
								&& (tileY == unit01[1] + 1)) {
							this.exchangeDirection = 3;
						}
					}
				}
				break;
			}
			System.out.println("NON-EXCHANGE-SELECTED");
			handleKey(previousState());
			exchangeUnitIndex = -1;
			break;
		}
		default:
			break;
		}
		//点击之后执行
		this.pendingTap = false;
		isDirty = false;
		pendingDrag = false;
	}
}
