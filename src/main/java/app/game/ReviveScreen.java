/*
 * Runs the temple screen where the player picks a unit from a scrollable list and either changes
 * its class (mode 1) or revives it (mode 2); modes 3 and 4 show the empty-list message for each
 * action. Touch callbacks only set fields (selectedIndex, lastClicked, healRequested,
 * reviveRequested, exited and the two popup flags). The loop in nextState polls those fields
 * between GameLoop.tick calls, applies the chosen action and removes the unit. onPaint reads the
 * same fields to pick which panel to draw. units, listView rows and, in mode 1, icons stay
 * index-aligned, with each unit owning icons 2i and 2i+1.
 */
package app.game;

import app.util.Geometry;
import app.data.Platform;
import game.GameLoop;
import game.Graphics;
import game.Sprite;
import game.TouchListener;
import game.animation.Animation;
import java.io.PrintStream;
import java.util.Vector;

//修锻还活死人列表
public class ReviveScreen extends GameLoop implements TouchListener {
    /**
     * Close area 100x30 at offset (370, 20); a tap inside it sets exited, which makes nextState
     * return.
     */
    public HitBox closeBounds = new HitBox();
    public ButtonList listView;
    /**
     * Index into units and listView of the current pick, -1 for none. The confirm panel opens only
     * when it equals lastClicked, which happens when the same row is tapped twice in a row.
     */
    public int selectedIndex = -1;
    public int lastClicked = -1;
    public int mode;//1 修锻，2 还魂，3、4 列表已空
    /**
     * Created only in mode 1. It holds two animations per unit: the current class at 2i and the
     * target class (data.cost) at 2i+1.
     */
    public Vector<Animation> icons;
    // colour names usable in "/[...]/" tags of the info text
    public static final String[] colorNames = new String[]{"green", "blue", "red", "yellow"};
    /**
     * Rows pair with colorNames by index, two values per colour, and both arrays are handed to
     * infoLabel.setTags.
     */
    public static final int[][] colorTable = new int[][]{new int[]{-16711936, -16777216}, new int[]{655341, -16777216}, new int[]{-65536, -16777216}, new int[]{-256, -16777216}};
    /**
     * One Button used both for drawing and for hit testing; onPointerCancel moves it with
     * setBounds to each apply or cancel position before calling contains.
     */
    public Button buttons;
    public TextBox titleLabel;
    public TextBox statusLabel;
    public TextBox infoLabel;
    public HitBox yesBounds;
    public HitBox noBounds;
    /**
     * Set by the close tap and checked at the top of every loop pass in nextState.
     */
    public boolean exited;
    /**
     * healRequested and reviveRequested are raised by the apply taps and cleared by the loop the
     * first time it handles them.
     */
    public boolean healRequested;
    public boolean reviveRequested;
    /**
     * messageShown and hintShown are popups; the next tap only dismisses them, before any other
     * handling.
     */
    public boolean messageShown;
    public boolean hintShown;
    /**
     * Units offered by this screen; an entry is removed once its action succeeds.
     */
    public Vector<Squad> units;

    static {
        int originX = IconPainter.offsetX;
        int originY = IconPainter.offsetY;
        int secondOriginX = IconPainter.offsetX;
        int secondOriginY = IconPainter.offsetY;
    }

    /**
     * Every position is relative to IconPainter.offsetX/offsetY. The title starts as the camp
     * temple text and modes 1 and 2 overwrite it. Mode 1 also builds icons and the two 30x30
     * yes/no boxes over the badge spots that onPaint draws.
     */
    public ReviveScreen(Vector<Squad> units, int mode) {
        this.closeBounds.x = IconPainter.offsetX + 370;
        this.closeBounds.y = IconPainter.offsetY + 20;
        this.closeBounds.width = 100;
        this.closeBounds.height = 30;
        this.mode = mode;
        this.units = units;
        this.listView = new ButtonList(units, false);
        this.listView.setBounds(IconPainter.offsetX + 70, IconPainter.offsetY + 80, 340, 150);
        this.listView.shift(IconPainter.offsetX + 70, IconPainter.offsetY + 80);
        this.listView.scrollBy(0);
        this.titleLabel = new TextBox(GameText.campTemple, 2, IconPainter.offsetX + 180, IconPainter.offsetY + 10, 160, 30);
        this.titleLabel.align = 10;
        this.titleLabel.setAlignment(0);
        this.titleLabel.scrollStep = 2;
        this.titleLabel.layout();
        this.statusLabel = new TextBox(null, 0, IconPainter.offsetX + 80 + 5, IconPainter.offsetY + 260, 310, 30);
        this.statusLabel.layout();
        this.statusLabel.align = 2;
        // icons, yesBounds and noBounds exist only here, and every later use of them sits behind a
        // mode == 1 check.
        if (mode == 1) {
            this.icons = new Vector<>();
            this.titleLabel.setText(GameText.templeChangeClassSelect);
            this.yesBounds = new HitBox();
            this.yesBounds.x = IconPainter.offsetX + 70;
            this.yesBounds.y = IconPainter.offsetY + 200;
            this.yesBounds.width = 30;
            this.yesBounds.height = 30;
            this.noBounds = new HitBox();
            this.noBounds.x = IconPainter.offsetX + 110;
            this.noBounds.y = IconPainter.offsetY + 200;
            this.noBounds.width = 30;
            this.noBounds.height = 30;
        } else if (mode == 2) {
            this.titleLabel.setText(GameText.templeResurrectSelect);
        }

        this.buttons = new Button();
        this.infoLabel = new TextBox(null, 0, IconPainter.offsetX + 110 + 5, IconPainter.offsetY + 110, 250, 90);
        this.infoLabel.align = 2;
        this.infoLabel.setTags("/[", "]/", colorNames, colorTable);
        this.infoLabel.layout();
        // Modes 3 and 4 put the empty-list message into infoLabel at once, and onPaint's last
        // branch draws it.
        if (mode == 3) {
            this.infoLabel.setText(GameText.templeNoOneToChangeClass);
        } else if (mode == 4) {
            this.infoLabel.setText(GameText.templeNoOneToResurrect);
        }

        // The status hint is chosen per action, so the empty mode of each action shares its hint:
        // 1 with 3, and 2 with 4.
        if (mode == 3 || mode == 1) {
            this.statusLabel.setText(GameText.templeChangeClassHint);
        } else if (mode == 4 || mode == 2) {
            this.statusLabel.setText(GameText.templeResurrectHint);
        }

    }

    @Override
    public boolean onDrag(int x, int y, float dx, float dy) {
        // Scrolls against the finger's vertical motion; a drag with dy 12 scrolls the list by -12.
        this.listView.scrollBy((int) (-dy));
        return false;
    }

    @Override
    public boolean onFling(int startX, int startY, int endX, int endY, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(int x, int y) {
    }

    @Override
    public void onPress(int x, int y) {
    }

    @Override
    public boolean onRelease(int x, int y) {
        return false;
    }

    @Override
    public boolean onDoubleTap(int x, int y) {
        return false;
    }

    /**
     * Makes itself the listener of GameMain.settings and puts that object in charge of canvas
     * touches, so taps reach onPointerCancel through it. It then preloads the art and runs the
     * polling loop until exited, returning null.
     */
    @Override
    public GameLoop nextState() {
        GameMain.settings.setListener(this);
        GameLoop.gameCanvas.touchHandler = GameMain.settings;

        // For each unit it loads the flag image, animation and extended animation keyed by its
        // level. In mode 1 it loads the same for the target class data.cost and adds two icons in
        // that order, which produces the 2i/2i+1 layout.
        int count = this.units.size();
        // An exception ends preloading for the remaining units and is swallowed, so the loop below
        // still runs.
        try {
            for (int index = 0; index < count; ++index) {
                Squad squad = this.units.get(index);
                boolean equipped = squad.data.equipped;
                int level = squad.data.level;
                boolean alive = squad.data.alive;
                int imageId = ResourceManager.getInstance().getFlagIndex(level, equipped, alive);
                int animationId = IconIds.animationId(level);
                int animationExId = IconIds.animationExId(level);
                ResourceManager.getInstance().loadImage(imageId, null);
                ResourceManager.getInstance().loadAnimation(animationId, null);
                ResourceManager.getInstance().loadAnimationEx(animationExId, null);
                if (this.mode == 1) {
                    this.icons.add(ResourceManager.getInstance().buildComponent(squad.data.level, true, squad.data.alive));
                    int targetClass = squad.data.cost;
                    int targetImageId = ResourceManager.getInstance().getFlagIndex(targetClass, equipped, alive);
                    int targetAnimationId = IconIds.animationId(targetClass);
                    int targetAnimationExId = IconIds.animationExId(targetClass);
                    ResourceManager.getInstance().loadImage(targetImageId, null);
                    ResourceManager.getInstance().loadAnimation(targetAnimationId, null);
                    ResourceManager.getInstance().loadAnimationEx(targetAnimationExId, null);
                    this.icons.add(ResourceManager.getInstance().buildComponent(squad.data.cost, true, squad.data.alive));
                }
            }
        } catch (Exception ignored) {
        }

        // One pass scrolls the title, returns if exited, handles at most one class-change request
        // and one revive request, then ticks.
        while (true) {
            this.titleLabel.update();
            if (this.exited) {
                return null;
            }

            // A class change needs at least one slot holding the item that iconFor gives for the
            // unit's level; for example, level 7 needs item 124.
            if (this.healRequested) {
                this.healRequested = false;
                Squad squad = this.units.get(this.selectedIndex);
                int itemId = this.iconFor(squad.data.level);
                int itemCount = 0;

                // Only whether the count is above zero matters below.
                for (int slot = 0; slot < squad.slots.length; ++slot) {
                    if (squad.getSlot(slot) != null && squad.getSlot(slot).skillId == itemId) {
                        ++itemCount;
                    }
                }

                boolean done;
                if (itemCount > 0) {
                    if (squad.animator == null) {
                        ResourceManager.getInstance().loadComponent(squad, squad.data.alive);
                    }

                    itemId = this.iconFor(squad.data.level);
                    int found = -1;

                    // Since itemCount > 0 guarantees a match, found is set to the first matching
                    // slot here.
                    for (int slot = 0; slot < squad.slots.length; ++slot) {
                        if (squad.getSlot(slot) != null && squad.getSlot(slot).skillId == itemId) {
                            found = slot;
                            break;
                        }
                    }

                    // The steps run in this order: the item's slot is removed and later slots
                    // shifted, unitTable bonuses are applied, the class becomes data.cost, the
                    // component is reloaded for it, and exp is set equal to hp.
                    squad.removeSlotAndShift(found);
                    Platform.unitTable.applyBonuses(squad);
                    squad.applyClass(squad.data.cost);
                    ResourceManager.getInstance().loadComponent(squad, squad.data.alive);
                    squad.data.exp = squad.data.hp;
                    // the upgraded entry is removed below, so it must not be the last one
                    if (this.units != null && this.units.size() > 1) {
                        this.statusLabel.setText(squad.data.name + GameText.templeClassChanged);
                    } else {
                        // If this was the last unit, the mode switches to its empty form 3, so
                        // onPaint shows the empty message instead of the status line.
                        this.mode = 3;
                        this.infoLabel.setText(GameText.templeNoOneToChangeClass);
                    }

                    done = true;
                } else {
                    // When the item is missing, a popup names the required item and the unit stays
                    // in the list.
                    this.messageShown = true;
                    this.infoLabel.setText(GameText.templeNeedPrefix + Platform.table.getName(this.iconFor(squad.data.level)) + GameText.templeNeedSuffix);
                    done = false;
                }

                if (done) {
                    // Removes the same index everywhere. icons.remove(2i) is called twice because
                    // the first removal shifts the target icon down into 2i; for selectedIndex 1,
                    // icons 2 and 3 both go through remove(2).
                    this.units.remove(this.selectedIndex);
                    this.icons.remove(this.selectedIndex << 1);
                    this.icons.remove(this.selectedIndex << 1);
                    this.listView.removeAt(this.selectedIndex);
                }

                // The selection is cleared whether or not the change went through, so the next tap
                // starts a fresh pick.
                this.selectedIndex = -1;
                this.lastClicked = -1;
            }

            // A revive charges scaleOffset(data.slot) from the money held in GameState's offsetX,
            // puts the squad into state 14 and sets exp equal to hp.
            if (this.reviveRequested) {
                this.reviveRequested = false;
                PrintStream out = System.out;
                // Logs the selected index to standard output under a "[DO REVIVE]" tag.
                Geometry.printOutOfBounds(Geometry.newBuilder("[DO REVIVE]"), this.selectedIndex, out);
                Squad squad = this.units.get(this.selectedIndex);
                int money = GameState.getInstance().offsetX;
                int price = this.scaleOffset(squad.data.slot);
                boolean done;
                // An equal amount is enough: with money 100 and price 100 the unit is revived and
                // money drops to 0.
                if (money >= price) {
                    squad.setState(14);
                    squad.data.exp = squad.data.hp;
                    GameState.getInstance().offsetX = money - price;
                    // the revived entry is removed below, so it must not be the last one
                    if (this.units != null && this.units.size() > 1) {
                        this.statusLabel.setText(squad.data.name + GameText.templeResurrected);
                    } else {
                        // If this was the last unit, the mode switches to its empty form 4.
                        this.mode = 4;
                        this.infoLabel.setText(GameText.templeNoOneToResurrect);
                    }

                    done = true;
                } else {
                    this.messageShown = true;
                    this.infoLabel.setText(GameText.messageNotEnoughMoney);
                    done = false;
                }

                if (done) {
                    // Only units and listView are trimmed here, since icons exists only in mode 1.
                    this.units.remove(this.selectedIndex);
                    this.listView.removeAt(this.selectedIndex);
                }

                this.selectedIndex = -1;
                this.lastClicked = -1;
            }

            GameLoop.tick(60L);
        }
    }

    /**
     * Revive price is scale * value + base, the same formula onPointerCancel shows in its prompt,
     * so the quoted and charged amounts match. With scale 50 and base 100, slot 3 costs 250.
     */
    public final int scaleOffset(int value) {
        int base = Config.base;
        return Config.scale * value + base;
    }

    /**
     * Draws the background, the mode frame (frame 11 for class-change modes, 10 for revive modes),
     * the close art and the list. It then draws one overlay: message popup, confirm panel, status
     * line or empty message. The hint popup comes after that, and the title is drawn last so it is
     * always on top.
     */
    @Override
    public void onPaint(Graphics g) {
        drawViewport(g);
        ResourceManager.getInstance().getSprite(29, false).drawAt(g, 2, IconPainter.offsetX, IconPainter.offsetY);
        Sprite panel;
        if (this.mode == 1 || this.mode == 3) {
            panel = ResourceManager.getInstance().getAnimation(46);
            panel.drawAt(g, 11, IconPainter.offsetX + 30, IconPainter.offsetY + 20);
        } else if (this.mode == 2 || this.mode == 4) {
            panel = ResourceManager.getInstance().getAnimation(46);
            panel.drawAt(g, 10, IconPainter.offsetX + 30, IconPainter.offsetY + 20);
        }

        ResourceManager.getInstance().getAnimationEx(29).drawAt(g, 7, IconPainter.offsetX + 360, IconPainter.offsetY);
        ResourceManager.getInstance().getAnimation(46).drawAt(g, 17, IconPainter.offsetX + 380, IconPainter.offsetY + 20);
        ResourceManager.getInstance().getAnimationEx(29).drawAt(g, 32, IconPainter.offsetX + 40, IconPainter.offsetY + 50);
        this.listView.draw(g);
        // A pending message popup replaces the confirm panel until a tap dismisses it.
        if (this.messageShown) {
            drawViewport(g);
            g.setColor(1056792);
            g.fillRect(this.infoLabel.x, this.infoLabel.y, this.infoLabel.width, this.infoLabel.height);
            this.buttons.drawIcon(g, IconPainter.offsetX + 100, IconPainter.offsetY + 90);
            this.infoLabel.drawWithChildren(g, 0, 0);
        } else if (this.mode != 4 && this.mode != 3) {
            // The panel appears only after the same row was tapped twice; otherwise the status
            // line is shown.
            if (this.selectedIndex != -1 && this.selectedIndex == this.lastClicked) {
                if (this.mode == 1) {
                    drawViewport(g);
                    g.setColor(1056792);
                    g.fillRect(IconPainter.offsetX + 50, IconPainter.offsetY + 50, 380, 230);
                    ResourceManager.getInstance().getAnimationEx(29).drawAt(g, 38, IconPainter.offsetX + 30, IconPainter.offsetY + 20);
                    ItemRecord data = this.units.get(this.selectedIndex).data;
                    int level = data.level;
                    int cost = data.cost;
                    // Each icon advances one frame per paint; the current class is drawn on the
                    // left (x+110) and the target class on the right (x+240).
                    this.icons.get(this.selectedIndex << 1).advance();
                    this.icons.get(this.selectedIndex << 1).draw(g, IconPainter.offsetX + 110, IconPainter.offsetY + 130);
                    this.icons.get((this.selectedIndex << 1) + 1).advance();
                    this.icons.get((this.selectedIndex << 1) + 1).draw(g, IconPainter.offsetX + 240, IconPainter.offsetY + 130);
                    // Bonus indices do not follow row order: the rows below use 0, 7, 1, 5, 4, 2,
                    // 6, 3 for hp, action, strength, defense, agility, wisdom, resistance and
                    // dexterity. A bonus is drawn 40 px right of its value only when it is
                    // non-zero.
                    int[] bonuses = Platform.unitTable.getStats(cost);
                    ResourceManager.getInstance().getFont(2).drawText(g, Platform.unitTable.getName(level), IconPainter.offsetX + 100, IconPainter.offsetY + 140);
                    ResourceManager.getInstance().getFont(2).drawText(g, Platform.unitTable.getName(cost), IconPainter.offsetX + 210, IconPainter.offsetY + 140);
                    int badge;
                    // Non-zero entries of getUnits(cost) are drawn as badges. The first goes at
                    // x+70 and the second at x+110, or at x+70 when the first is zero, so present
                    // badges pack to the left over yesBounds and noBounds.
                    if (Platform.unitTable.getUnits(cost)[0] != 0) {
                        badge = Platform.unitTable.getUnits(cost)[0];
                        int badgeX = IconPainter.offsetX + 70;
                        int badgeY = IconPainter.offsetY + 200;
                        IconPainter.drawBadge2(g, badge, badgeX, badgeY);
                    }

                    if (Platform.unitTable.getUnits(cost)[1] != 0) {
                        if (Platform.unitTable.getUnits(cost)[0] != 0) {
                            badge = Platform.unitTable.getUnits(cost)[1];
                            IconPainter.drawBadge2(g, badge, IconPainter.offsetX + 110, IconPainter.offsetY + 200);
                        } else {
                            badge = Platform.unitTable.getUnits(cost)[1];
                            IconPainter.drawBadge2(g, badge, IconPainter.offsetX + 70, IconPainter.offsetY + 200);
                        }
                    }

                    // Stat column at x+320 with 20 px rows, from y+45 down to y+205 for the tenth
                    // row.
                    int labelX = IconPainter.offsetX + 320;
                    int rowY = IconPainter.offsetY + 40 + 5;
                    ResourceManager.getInstance().getFont(2).drawText(g, GameText.shortHp, labelX, rowY);
                    ResourceManager.getInstance().getFont(0).drawText(g, GameText.colon + data.hp, labelX + 40, rowY);
                    if (bonuses[0] != 0) {
                        ResourceManager.getInstance().getFont(1).drawText(g, GameText.plus + bonuses[0], labelX + 40 + 40, rowY);
                    }

                    rowY += 20;
                    ResourceManager.getInstance().getFont(2).drawText(g, GameText.shortAction, labelX, rowY);
                    ResourceManager.getInstance().getFont(0).drawText(g, GameText.colon + data.range, labelX + 40, rowY);
                    if (bonuses[7] != 0) {
                        ResourceManager.getInstance().getFont(1).drawText(g, GameText.plus + bonuses[7], labelX + 40 + 40, rowY);
                    }

                    rowY += 20;
                    ResourceManager.getInstance().getFont(2).drawText(g, GameText.shortStrength, labelX, rowY);
                    ResourceManager.getInstance().getFont(0).drawText(g, GameText.colon + data.atk, labelX + 40, rowY);
                    if (bonuses[1] != 0) {
                        ResourceManager.getInstance().getFont(1).drawText(g, GameText.plus + bonuses[1], labelX + 40 + 40, rowY);
                    }

                    rowY += 20;
                    ResourceManager.getInstance().getFont(2).drawText(g, GameText.shortDefense, labelX, rowY);
                    ResourceManager.getInstance().getFont(0).drawText(g, GameText.colon + data.maxSp, labelX + 40, rowY);
                    if (bonuses[5] != 0) {
                        ResourceManager.getInstance().getFont(1).drawText(g, GameText.plus + bonuses[5], labelX + 40 + 40, rowY);
                    }

                    rowY += 20;
                    ResourceManager.getInstance().getFont(2).drawText(g, GameText.shortAgility, labelX, rowY);
                    ResourceManager.getInstance().getFont(0).drawText(g, GameText.colon + data.mp, labelX + 40, rowY);
                    if (bonuses[4] != 0) {
                        ResourceManager.getInstance().getFont(1).drawText(g, GameText.plus + bonuses[4], labelX + 40 + 40, rowY);
                    }

                    rowY += 20;
                    ResourceManager.getInstance().getFont(2).drawText(g, GameText.shortWisdom, labelX, rowY);
                    ResourceManager.getInstance().getFont(0).drawText(g, GameText.colon + data.def, labelX + 40, rowY);
                    if (bonuses[2] != 0) {
                        ResourceManager.getInstance().getFont(1).drawText(g, GameText.plus + bonuses[2], labelX + 40 + 40, rowY);
                    }

                    rowY += 20;
                    ResourceManager.getInstance().getFont(2).drawText(g, GameText.shortResistance, labelX, rowY);
                    ResourceManager.getInstance().getFont(0).drawText(g, GameText.colon + data.speed, labelX + 40, rowY);
                    if (bonuses[6] != 0) {
                        ResourceManager.getInstance().getFont(1).drawText(g, GameText.plus + bonuses[6], labelX + 40 + 40, rowY);
                    }

                    rowY += 20;
                    ResourceManager.getInstance().getFont(2).drawText(g, GameText.shortDexterity, labelX, rowY);
                    ResourceManager.getInstance().getFont(0).drawText(g, GameText.colon + data.damage, labelX + 40, rowY);
                    if (bonuses[3] != 0) {
                        ResourceManager.getInstance().getFont(1).drawText(g, GameText.plus + bonuses[3], labelX + 40 + 40, rowY);
                    }

                    rowY += 20;
                    ResourceManager.getInstance().getFont(2).drawText(g, GameText.shortMove, labelX, rowY);
                    // Move shows the level-table value for the current class, plus the difference
                    // to the target class when it is non-zero; values 4 and 5 give an extra "+1".
                    ResourceManager.getInstance().getFont(0).drawText(g, GameText.colon + Platform.unitTable.getLevel(level), labelX + 40, rowY);
                    if (Platform.unitTable.getLevel(cost) - Platform.unitTable.getLevel(level) != 0) {
                        ResourceManager.getInstance().getFont(1).drawText(g, GameText.plus + (Platform.unitTable.getLevel(cost) - Platform.unitTable.getLevel(level)), labelX + 40 + 40, rowY);
                    }

                    rowY += 20;
                    // Luck has no bonus entry.
                    ResourceManager.getInstance().getFont(2).drawText(g, GameText.shortLuck, labelX, rowY);
                    ResourceManager.getInstance().getFont(0).drawText(g, GameText.colon + data.agility, labelX + 40, rowY);
                    // Label positions match the apply and cancel rectangles that onPointerCancel
                    // tests: x+140 and x+300 at y+250.
                    this.buttons.drawLabel(g, GameText.labelApply, 21, IconPainter.offsetX + 110 + 30, IconPainter.offsetY + 250);
                    this.buttons.drawLabel(g, GameText.labelCancel, 21, IconPainter.offsetX + 110 + 190, IconPainter.offsetY + 250);
                    drawViewport(g);
                    this.yesBounds.draw(g);
                    this.noBounds.draw(g);
                } else if (this.mode == 2) {
                    drawViewport(g);
                    g.setColor(1056792);
                    g.fillRect(IconPainter.offsetX + 110, IconPainter.offsetY + 100, 240, 120);
                    this.buttons.drawIcon(g, IconPainter.offsetX + 100, IconPainter.offsetY + 90);
                    this.buttons.drawLabel(g, GameText.labelApply, 21, IconPainter.offsetX + 110 + 30, IconPainter.offsetY + 90 + 110);
                    this.buttons.drawLabel(g, GameText.labelCancel, 21, IconPainter.offsetX + 110 + 170, IconPainter.offsetY + 90 + 110);
                    this.infoLabel.drawWithChildren(g, 0, 0);
                }
            } else {
                drawViewport(g);
                this.statusLabel.drawWithChildren(g, 0, 0);
            }
        } else {
            // Modes 3 and 4 show only the empty-list message in infoLabel.
            this.buttons.drawIcon(g, IconPainter.offsetX + 100, IconPainter.offsetY + 90);
            this.infoLabel.drawWithChildren(g, 0, 0);
        }

        // The hint popup from the yes/no boxes is drawn over every overlay except the title.
        if (this.hintShown) {
            this.buttons.drawIcon(g, IconPainter.offsetX + 100, IconPainter.offsetY + 90);
            this.infoLabel.drawWithChildren(g, 0, 0);
        }

        drawViewport(g);
        this.titleLabel.drawWithChildren(g, 0, 0);
    }

    /**
     * Maps a class level to the id of the item a class change consumes; levels not listed give -1.
     * For example, levels 2 and 5 both need 123.
     */
    public int iconFor(int level) {
        int iconId;
        switch (level) {
            case 0:
                iconId = 129;
                break;
            case 2:
            case 5:
                iconId = 123;
                break;
            case 7:
            case 9:
                iconId = 124;
                break;
            case 11:
            case 13:
                iconId = 125;
                break;
            case 16:
                iconId = 127;
                break;
            case 19:
                iconId = 126;
                break;
            case 21:
            case 23:
                iconId = 128;
                break;
            default:
                iconId = -1;
        }

        return iconId;
    }

    @Override
    public boolean isInside(int x, int y) {
        return false;
    }

    @Override
    public void queueTap(int x, int y) {
        this.listView.scrollBy(0);
    }

    @Override
    public void onCancel(int x, int y) {
    }

    /**
     * Serves as the tap handler, and each tap does exactly one thing, in this order of priority:
     * close the hint, close the message, close the screen, act on the open panel or selection, or
     * pick a row.
     */
    @Override
    public void onPointerCancel(int x, int y) {
        this.listView.scrollBy(0);
        StringBuilder builder;
        String text;
        if (this.hintShown) {
            this.hintShown = false;
        } else if (this.messageShown) {
            this.messageShown = false;
        } else if (this.closeBounds.contains(x, y)) {
            Geometry.playSound(14, 1);
            this.exited = true;
        } else if (this.selectedIndex != -1) {
            // Equal indices mean the confirm panel is open, so the tap goes to its controls.
            if (this.selectedIndex == this.lastClicked) {
                if (this.mode == 1) {
                    // The yes box shows the first badge item's description, or the second item's
                    // when the first is zero. The no box shows the second item's description.
                    // Names are wrapped in the "/[yellow ... ]/" tag set up by setTags.
                    int targetClass = this.units.get(this.selectedIndex).data.cost;
                    int firstItem = Platform.unitTable.getUnits(targetClass)[0];
                    int secondItem = Platform.unitTable.getUnits(targetClass)[1];
                    if (this.yesBounds.contains(x, y)) {
                        if (firstItem != 0) {
                            builder = Geometry.newBuilder("/[yellow");
                            builder.append(Platform.stringTable.getName(firstItem));
                            builder.append("]/");
                            builder.append("*");
                            text = Platform.stringTable.getText(firstItem);
                            this.infoLabel.setText(builder.append(text).toString());
                            this.hintShown = true;
                            return;
                        }

                        if (secondItem == 0) {
                            return;
                        }

                        builder = new StringBuilder();
                        builder.append("/[yellow");
                        builder.append(Platform.stringTable.getName(secondItem));
                        builder.append("]/");
                        builder.append("*");
                        text = Platform.stringTable.getText(secondItem);
                        this.infoLabel.setText(builder.append(text).toString());
                        this.hintShown = true;
                        return;
                    }

                    if (this.noBounds.contains(x, y)) {
                        builder = new StringBuilder();
                        builder.append("/[yellow");
                        builder.append(Platform.stringTable.getName(secondItem));
                        builder.append("]/");
                        builder.append("*");
                        text = Platform.stringTable.getText(secondItem);
                        this.infoLabel.setText(builder.append(text).toString());
                        this.hintShown = true;
                        return;
                    }

                    // The shared button is placed on apply first and then on cancel; a tap outside
                    // both returns with the panel still open.
                    this.buttons.setBounds(IconPainter.offsetX + 110 + 30, IconPainter.offsetY + 250, 60, 30);
                    if (this.buttons.contains(x, y)) {
                        Geometry.playSound(22, 1);
                        // Only raises the request; nextState's loop performs the change for the
                        // unit at selectedIndex.
                        this.healRequested = true;
                    } else {
                        this.buttons.setBounds(IconPainter.offsetX + 110 + 190, IconPainter.offsetY + 250, 60, 30);
                        if (!this.buttons.contains(x, y)) {
                            return;
                        }

                        this.selectedIndex = -1;
                        this.lastClicked = -1;
                    }

                    // Both apply and cancel clear the list highlight; on apply selectedIndex is
                    // kept so the loop knows which unit to change.
                    this.listView.clearSelection();
                } else if (this.mode == 2) {
                    // The revive panel uses the same scheme with its own coordinates: apply at
                    // y+200 with sound 72, cancel restores the status hint.
                    this.buttons.setBounds(IconPainter.offsetX + 110 + 30, IconPainter.offsetY + 90 + 110, 60, 30);
                    if (this.buttons.contains(x, y)) {
                        Geometry.playSound(72, 1);
                        this.reviveRequested = true;
                        this.listView.clearSelection();
                    } else {
                        this.buttons.setBounds(IconPainter.offsetX + 110 + 170, IconPainter.offsetY + 90 + 110, 60, 30);
                        if (this.buttons.contains(x, y)) {
                            this.selectedIndex = -1;
                            this.lastClicked = -1;
                            this.listView.clearSelection();
                            this.statusLabel.setText(GameText.templeResurrectHint);
                        }
                    }
                }
            } else {
                // No panel is open yet, so the current pick moves to lastClicked and the new
                // hit-test result becomes the pick. Tapping row i twice makes both equal and opens
                // the panel, and a miss gives -1.
                this.lastClicked = this.selectedIndex;
                this.selectedIndex = this.listView.hitTest(x, y);
                Geometry.playSound(12, 1);
                if (this.selectedIndex != -1) {
                    Squad picked = this.units.get(this.selectedIndex);
                    // In revive mode the price is base + scale * slot, the same formula as
                    // scaleOffset, and it is built into the prompt shown in the panel.
                    if (this.mode != 1 && this.mode == 2) {
                        text = GameText.templeCost;
                        int slot = picked.data.slot;
                        int price = Config.base + Config.scale * slot;
                        this.infoLabel.setText(text + price + GameText.templeCoinToResurrect + picked.data.name + GameText.templeQuestionMark);
                    }
                }
            }
        } else {
            // First tap with nothing picked: lastClicked becomes -1 and the tapped row, if any,
            // becomes the pick.
            this.lastClicked = this.selectedIndex;
            this.selectedIndex = this.listView.hitTest(x, y);
            Geometry.playSound(12, 1);
        }

    }
}
