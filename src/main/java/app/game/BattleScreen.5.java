package app.game;

import app.base.text.util.Geometry;
import com.brirator.witchcraftsuppression.Joymaster;
import game.CompositeSprite;
import game.GameLoop;
import game.Graphics;
import game.Sprite;
import game.TouchListener;
import game.animation.Renderable;
import game.animation.ScreenEffects;
import game.animation.SpriteState;
import lib.data.skill.table.Platform;

// Paints the battle screen: the tiles, the units, the cursor, the menus and the unit information panels,
// depending on the current state.
public class BattleScreen extends GameLoop implements Renderable, TouchListener {
    public static DebugPanel debugPanel;
    public static DebugLabel fourthDebugLabel;
    public static DebugLabel fifthDebugLabel;
    public static DebugLabel thirdDebugLabel;
    public static DebugLabel secondDebugLabel;
    public static DebugLabel firstDebugLabel;
    public MenuItem versusLeftButton;
    public MenuItem versusRightButton;
    public ItemMenu cardSelector;
    public Battle game;
    public TileSelector selector;
    public FriendAnimation friendAnimation;
    public int cursorX2;
    public MessagePanel gameOverLabel;
    public int currentState2;
    public int levelIndex;
    public boolean hasMoved;
    public HitBox cancelIcon;
    public BattleEffect activeEffect;
    public HitBox leftArrow;
    public HitBox commandArea;
    public boolean hasReserve;
    public int damageTotal;
    public NoticePanel noticePanel;
    public boolean hasChanged;
    public boolean attacking;
    public int tickCount;
    public boolean showItemPopup;
    public ReportPanel reportPanel;
    public int waitCounter;
    public EffectLayer effectLayer;
    public MenuItem attackButton;
    public MenuItem buttonB;
    public MenuItem cancelButton;
    public MenuItem bottomBar;
    public MenuItem firstTabButton;
    public MenuItem bottomPanel;
    public MenuItem secondTabButton;
    public MenuItem bannerSprite;
    public MenuItem thirdTabButton;
    public MenuItem fourthTabButton;
    public MenuItem fifthTabButton;
    public MenuItem sixthTabButton;
    public MenuItem menuButton;
    public int blinkCounter;
    public boolean extraFlag;
    public CursorMarker cursorMarker;
    public SpriteState touchTracker = new SpriteState();
    public int[] cursorPos = new int[2];
    public int[] targetPosA = new int[2];
    public int[] targetPosB = new int[2];
    public int[] targetPosC = new int[2];
    public OptionMenu operationMenu = new OptionMenu(2);
    public OptionMenu itemOperationMenu = new OptionMenu(1);
    public MessageBox dialogBox = new MessageBox();
    public FlashPanel flashPanel = new FlashPanel();
    public TitlePanel titlePanel = new TitlePanel();
    public UnitPicker unitPicker = new UnitPicker();
    public Overlay overlay = new Overlay();
    public Header dialogState = new Header();
    public InfoPanel infoPanel = new InfoPanel();
    public CommandDialog commandDialog = new CommandDialog();
    public ShapeAnimator rangeState = new ShapeAnimator();
    public CardDeck animator3;
    public HitBox marker;
    public HitBox attackArea;
    public ItemStrip itemList;
    public ChargeBar chargeBar;
    public CardPainter cardPainter;
    public Button frameSprite;
    public TextBox cursorSprite;
    public TextBox textStyle;
    public int selectedSlot;
    public int extraIndex;
    public int extraValue;

    /**
     * The painting order is background, state highlights, entities and cursor, state panels, and
     * then overlays that can cover everything. currentState2 is read again before each step.
     */
    public void paintBoard(Graphics g, Position offset, int x, int y, int width, int height) {
        int shiftX = -offset.getX();
        int shiftY = -offset.getY();
        int state = currentState2;
        // The first background step blanks the play area for the full screen panel states and for
        // hasChanged, so the map is not drawn under those panels. A suspended game clears the
        // whole surface instead, not just the play area.
        if (hasChanged) {
            g.setColor(0);
            g.fillRect(IconPainter.offsetX, IconPainter.offsetY, 480, 320);
        }
        else if ((state == 48) || (state == 49) || (state == 21) || (state == 22) || (state == 32) || (state == 29) || (state == 30) || (state == 31) || (state == 33) || (state == 34) || (state == 36) || (state == 35) || (state == 37) || (state == 38) || (state == 19)) {
            g.setColor(0);
            g.fillRect(IconPainter.offsetX, IconPainter.offsetY, 480, 320);
        }
        else if (game.isSuspended()) {
            g.setColor(0);
            g.fillRect(0, 0, GameLoop.getWidth(), GameLoop.getHeight());
        }
        else {
            if (GameContext.getInstance().getMap() != null) {
                GameContext.getInstance().getMap().draw(g, x + shiftX, y + shiftY);
            }
            if (selector.getMode() == 3) {
                GameLoop.drawViewport(g);
                g.setColor(65280);
                ScreenEffects.drawIcon(g, selector.getColumn() * GameText.tileSize + (x + shiftX), selector.getRow() * GameText.tileSize + (y + shiftY), 2);
            }
        }
        state = currentState2;
        if ((state == 1) || (state == 2) || (state == 3)) {
            drawMoveHighlights(g, x + shiftX, y + shiftY);
        }
        else if (state == 14) {
            drawTileLayer(g, x + shiftX, y + shiftY);
        }
        else if (state == 27) {
            drawGrid(g, x + shiftX, y + shiftY, 2);
        }
        else if (state == 28) {
            drawGrid(g, x + shiftX, y + shiftY, 3);
        }
        else if ((state == 13) || (state == 42) || (state == 55)) {
            Squad selectedUnit = getSelectedUnit();
            // The range grid is hidden for a selected unit whose luck value is 7. A null unit also
            // draws no grid.
            if ((selectedUnit != null) && (selectedUnit.getData().getLuck() != 7)) {
                drawGrid(g, x + shiftX, y + shiftY, 1);
            }
        }
        else if (state == 53) {
            Effect effect = activeEffect;
            if ((effect == null) || (effect.getType() != 5)) {
                // In state 53 the highlights of the state stored in cursorX2 are redrawn under the
                // effect, unless the effect is of type 5.
                int previousState = cursorX2;
                if (previousState == 1) {
                    drawMoveHighlights(g, x + shiftX, y + shiftY);
                }
                else if (previousState == 27) {
                    drawGrid(g, x + shiftX, y + shiftY, 2);
                }
                else if (previousState == 28) {
                    drawGrid(g, x + shiftX, y + shiftY, 3);
                }
            }
        }
        else if (state == 57) {
            // This branch calls getSelectedUnit() without a null check, so state 57 needs a
            // selected unit. It marks the four tiles next to that unit.
            int[] unitTile = getSelectedUnit().getTile();
            g.setColor(65280);
            int mapX = x + shiftX;
            int mapY = y + shiftY;
            ScreenEffects.drawIcon(g, (unitTile[0] - 1) * GameText.tileSize + mapX, unitTile[1] * GameText.tileSize + mapY, 1);
            ScreenEffects.drawIcon(g, (unitTile[0] + 1) * GameText.tileSize + mapX, unitTile[1] * GameText.tileSize + mapY, 1);
            ScreenEffects.drawIcon(g, unitTile[0] * GameText.tileSize + mapX, (unitTile[1] - 1) * GameText.tileSize + mapY, 1);
            ScreenEffects.drawIcon(g, unitTile[0] * GameText.tileSize + mapX, (unitTile[1] + 1) * GameText.tileSize + mapY, 1);
        }
        // When hasChanged is set, everything between the map layers and the final overlays is
        // replaced by a black play area.
        if (hasChanged) {
            g.setColor(0);
            g.fillRect(x, y, 480, 320);
        }
        else {
            state = currentState2;
            // Entities and the attack cursor are skipped for the same full screen states as the
            // background step. Keep both lists in step, or units will show through or vanish under
            // the panels.
            if ((state != 48) && (state != 49) && (state != 21) && (state != 22) && (state != 32) && (state != 29) && (state != 30) && (state != 31) && (state != 33) && (state != 35) && (state != 36) && (state != 37) && (state != 34) && (state != 38) && (state != 19) && (!game.isSuspended())) {
                int mapX = x + shiftX;
                int mapY = y + shiftY;
                drawEntities(g, mapX, mapY);
                // With sfxEnabled the animated marker is updated and drawn on each paint, except
                // during states 51 to 53. Without it, a fixed frame of animation 44 is drawn in
                // every state.
                if (attacking) {
                    if (GameMain.sfxEnabled) {
                        int current = currentState2;
                        if ((current != 53) && (current != 51) && (current != 52)) {
                            cursorMarker.update();
                            cursorMarker.draw(g, cursorPos[0] * GameText.tileSize + mapX, cursorPos[1] * GameText.tileSize + mapY);
                        }
                    }
                    else {
                        ResourceManager.getInstance().getAnimation(44).drawFrame(g, 0, cursorPos[0] * GameText.tileSize + mapX, cursorPos[1] * GameText.tileSize + mapY);
                    }
                }
            }
            state = currentState2;
            if ((state == 1) || (state == 2) || (state == 4) || (state == 8) || (state == 9) || (state == 13) || (state == 42) || (state == 54) || (state == 55) || ((state >= 123) && (state <= 127))) {
                drawCursor(g, x + shiftX, y + shiftY, cursorPos[0], cursorPos[1]);
            }
            else if (state == 3) {
                drawMoveHighlights(g, x + shiftX, y + shiftY);
                drawCursor(g, x + shiftX, y + shiftY, cursorPos[0], cursorPos[1]);
            }
            else if (state == 23) {
                int[] unitOffset = getSelectedUnit().getOffset();
                rangeState.setCurrent(65280);
                // The range shapes are centred on the unit by adding half a tile to its pixel
                // offset.
                int halfTile = GameText.tileSize >> 1;
                rangeState.drawShapes(g, x + shiftX + unitOffset[0] + halfTile, y + shiftY + unitOffset[1] + halfTile);
            }
            else if (state == 27) {
                drawCursor(g, x + shiftX, y + shiftY, targetPosA[0], targetPosA[1]);
            }
            else if (state == 28) {
                drawCursor(g, x + shiftX, y + shiftY, targetPosB[0], targetPosB[1]);
            }
            else if (state == 57) {
                drawCursor(g, x + shiftX, y + shiftY, targetPosC[0], targetPosC[1]);
            }
            else if (state == 53) {
                Effect effect = activeEffect;
                if ((effect == null) || (effect.getType() != 5)) {
                    int previousState = cursorX2;
                    // Here the unit card is shown only if the stored state was one with a card
                    // panel. The cursor is still drawn for every stored state while the effect is
                    // not type 5.
                    if ((previousState == 8) || (previousState == 1) || (previousState == 13) || (previousState == 28) || (previousState == 27) || (previousState == 57)) {
                        // While the deck is flipped the front index is shown, otherwise the back
                        // index.
                        drawUnitCard(g, animator3.flipped ? animator3.frontIndex : animator3.backIndex, x, y, animator3.mirrored);
                    }
                    drawCursor(g, x + shiftX, y + shiftY, cursorPos[0], cursorPos[1]);
                }
            }
            else if (state == 29) {
                game.drawFrame(g, x, y);
                game.drawHpBars(g, x, y + 10);
                ResourceManager.getInstance().getAnimationEx(30).drawFrame(g, 0, x, y);
                drawHudOverlay(g, x, y);
                game.drawBottomBar(g, x, y + 170);
                commandDialog.draw(g, x + 240 - 120, y + 120);
            }
            else if ((state == 30) || (state == 31) || ((state >= 34) && (state <= 37))) {
                noticePanel.draw(g, x, y);
                game.drawHpBars(g, x, y + 10);
                ResourceManager.getInstance().getAnimationEx(30).drawFrame(g, 0, x, y);
                drawHudOverlay(g, x, y);
                game.drawBottomBar(g, x, y + 170);
            }
            else if (state == 33) {
                reportPanel.draw(g, x, y);
                game.drawHpBars(g, x, y + 10);
                ResourceManager.getInstance().getAnimationEx(30).drawFrame(g, 0, x, y);
                drawHudOverlay(g, x, y);
                game.drawBottomBar(g, x, y + 170);
            }
            else if (state == 38) {
                game.drawFrame(g, x, y);
                game.drawHpBars(g, x, y + 10);
                ResourceManager.getInstance().getAnimationEx(30).drawFrame(g, 0, x, y);
                drawHudOverlay(g, x, y);
                flashPanel.draw(g, x, y);
            }
            else if ((state == 47) || (state == 50)) {
                dialogBox.draw(g, x, y);
            }
            else if ((state == 48) || (state == 49)) {
                game.drawFrame(g, x, y);
                game.drawHpBars(g, x, y + 10);
                ResourceManager.getInstance().getAnimationEx(30).drawFrame(g, 0, x, y);
                drawHudOverlay(g, x, y);
                game.drawBottomBar(g, x, y + 170);
                dialogBox.draw(g, x, y);
            }
            else if (state == 75) {
                game.drawFrame(g, x, y);
                game.drawHpBars(g, x, y + 10);
                ResourceManager.getInstance().getAnimationEx(30).drawFrame(g, 0, x, y);
                drawHudOverlay(g, x, y);
                // This test can never be true inside the state 75 branch, so the bottom bar is
                // always drawn here.
                if (currentState2 != 32) {
                    game.drawBottomBar(g, x, y + 170);
                }
            }
            // The viewport is reset before the panels, so the panel drawing below is not limited
            // by any clip left by the map layers.
            GameLoop.drawViewport(g);
            state = currentState2;
            if (state == 3) {
                boolean leftpanelStyle = isCursorVisible();
                bottomBar.draw(g);
                bottomPanel.draw(g);
                // damageTotal holds the unit index found at the shown tile, and -1 when no unit is
                // there. The card and panel code reads it after this paint.
                this.damageTotal = findUnitIndex(cursorPos[0], cursorPos[1]);
                drawUnitCard(g, this.damageTotal, x, y, !leftpanelStyle);
                drawPanelCorner(g, x, y + 250);
            }
            else if ((state == 1) || (state == 2) || (state == 8) || (state == 13) || (state == 27) || (state == 28) || (state == 57)) {
                drawPanelCorner(g, x, y + 250);
                boolean rightpanelStyle = isCursorVisible();
                // isCursorVisible decides the side. When true, the deck, marker, attack area and
                // item list move to the right half (x+290, item list at 330); otherwise they go to
                // the left half (x+30, item list at 20). The marker is always 30 left of the deck
                // and the attack area 160 right of it.
                if (rightpanelStyle) {
                    int deckX = x + 290;
                    animator3.setX(deckX);
                    marker.x = deckX - 30;
                    attackArea.x = deckX + 160;
                    itemList.setPosition(IconPainter.offsetX + 330, IconPainter.offsetY + 90);
                }
                else {
                    int deckX = x + 30;
                    animator3.setX(deckX);
                    marker.x = deckX - 30;
                    attackArea.x = deckX + 160;
                    itemList.setPosition(IconPainter.offsetX + 20, IconPainter.offsetY + 90);
                }
                // Prompts and buttons are drawn only while the deck animation is idle. Phase 2
                // draws the scrolling cards, and any other active phase draws the card being
                // shown.
                if (!animator3.isEnabled()) {
                    int cardState = currentState2;
                    if (cardState == 27) {
                        this.damageTotal = findUnitIndex(targetPosA[0], targetPosA[1]);
                        // A target tile with no unit gives -1, and then no card is drawn, but the
                        // prompt still is.
                        if (this.damageTotal != -1) {
                            drawUnitCard(g, this.damageTotal, x, y, !rightpanelStyle);
                            animator3.setY(y + 10 + 10);
                            animator3.drawLayout(g);
                        }
                        CompositeSprite promptFrame = ResourceManager.getInstance().getAnimationEx(33);
                        // The prompt box goes on the opposite half from the unit card.
                        int promptX = rightpanelStyle ? x + 10 : x + 170;
                        int promptY = y + 270;
                        promptFrame.drawFrame(g, 7, promptX, promptY);
                        ScreenEffects.drawShadowText(g, promptX + 160, promptY + 10, GameText.targetPrompt, 17, 16776960, 0);
                    }
                    else if (cardState == 28) {
                        this.damageTotal = findUnitIndex(targetPosB[0], targetPosB[1]);
                        if (this.damageTotal != -1) {
                            drawUnitCard(g, this.damageTotal, x, y, !rightpanelStyle);
                            animator3.setY(y + 10 + 10);
                            animator3.drawLayout(g);
                        }
                        // Both sides of this choice load the same frame set.
                        CompositeSprite promptFrame = rightpanelStyle ? ResourceManager.getInstance().getAnimationEx(33) : ResourceManager.getInstance().getAnimationEx(33);
                        int promptX = rightpanelStyle ? x + 10 : x + 170;
                        int promptY = y + 270;
                        promptFrame.drawFrame(g, 10, promptX, promptY);
                        ScreenEffects.drawShadowText(g, promptX + 160, promptY + 10, GameText.rangePrompt, 17, 16776960, 0);
                    }
                    else if (cardState == 57) {
                        this.damageTotal = findUnitIndex(targetPosC[0], targetPosC[1]);
                        if (this.damageTotal != -1) {
                            drawUnitCard(g, this.damageTotal, x, y, !rightpanelStyle);
                            animator3.setY(y + 10 + 10);
                            animator3.drawLayout(g);
                        }
                        CompositeSprite promptFrame = ResourceManager.getInstance().getAnimationEx(33);
                        int promptX = rightpanelStyle ? x + 10 : x + 170;
                        int promptY = y + 270;
                        promptFrame.drawFrame(g, 8, promptX, promptY);
                        ScreenEffects.drawShadowText(g, promptX + 160, promptY + 10, GameText.skillPrompt, 17, 16776960, 0);
                    }
                    else if (cardState == 1) {
                        CompositeSprite promptFrame = ResourceManager.getInstance().getAnimationEx(33);
                        int promptX = rightpanelStyle ? x + 10 : x + 170;
                        int promptY = y + 270;
                        promptFrame.drawFrame(g, 9, promptX, promptY);
                        ScreenEffects.drawShadowText(g, promptX + 160, promptY + 10, GameText.selectPrompt, 17, 16776960, 0);
                    }
                    else if (cardState == 2) {
                        // State 2 draws the card without checking for -1, unlike the target
                        // states.
                        this.damageTotal = findUnitIndex(cursorPos[0], cursorPos[1]);
                        drawUnitCard(g, this.damageTotal, x, y, !rightpanelStyle);
                        CompositeSprite promptFrame = ResourceManager.getInstance().getAnimationEx(33);
                        int promptX = rightpanelStyle ? x + 10 : x + 170;
                        int promptY = y + 270;
                        promptFrame.drawFrame(g, 9, promptX, promptY);
                        ScreenEffects.drawShadowText(g, promptX + 160, promptY + 10, GameText.movePrompt, 17, 16776960, 0);
                    }
                    else if (!attacking) {
                        this.damageTotal = findUnitIndex(cursorPos[0], cursorPos[1]);
                        if (this.damageTotal != -1) {
                            drawUnitCard(g, this.damageTotal, x, y, !rightpanelStyle);
                            animator3.setY(y + 10 + 10);
                            animator3.drawLayout(g);
                        }
                    }
                    int buttonState = currentState2;
                    if (buttonState == 8) {
                        // The attack button's y is set on each paint before it is drawn.
                        attackButton.y = IconPainter.offsetY + 210;
                        attackButton.draw(g);
                    }
                    else if (buttonState == 1) {
                        buttonB.draw(g);
                        cancelButton.draw(g);
                    }
                    else if ((buttonState == 13) && (!attacking)) {
                        bottomPanel.draw(g);
                        bannerSprite.draw(g);
                    }
                }
                else if (animator3.getPhase() == 2) {
                    System.out.println("[PAINT SCROLL] called when we scolling the borad~");
                    animator3.drawCards(g, x, y);
                }
                else {
                    System.out.println("[UNSCROLL]");
                    drawUnitCard(g, animator3.flipped ? animator3.frontIndex : animator3.backIndex, x, y, !rightpanelStyle);
                }
            }
            else if ((state == 9) || (state == 54) || (state == 55)) {
                drawPanelCorner(g, x, y + 250);
                // The unit card goes on the side away from the cursor: the cursor's pixel column,
                // less the current scroll value read from touchTracker's sprite, is compared with
                // 240, half of the 480 wide play area.
                boolean onRightHalf = (cursorPos[0] * GameText.tileSize - touchTracker.getSprite().getCurrent()) >= 240;
                this.damageTotal = findUnitIndex(cursorPos[0], cursorPos[1]);
                drawUnitCard(g, this.damageTotal, x, y, !onRightHalf);
            }
            else if ((state == 19) || (state == 32)) {
                Squad leftUnit = game.getOtherUnit();
                Squad rightUnit = game.getFacingUnit();
                UnitData leftData = leftUnit.getData();
                UnitData rightData = rightUnit.getData();
                CompositeSprite frames = ResourceManager.getInstance().getAnimationEx(30);
                Sprite icons = ResourceManager.getInstance().getAnimation(41);
                g.setColor(1056792);
                int boxX = x + 10;
                int boxY = y + 140;
                g.fillRect(boxX, boxY, 70, 70);
                g.fillRect(x + 400, boxY, 70, 70);
                game.drawHpBars(g, x, boxY);
                g.setColor(1056792);
                g.fillRect(x + 170, y + 160, 150, 130);
                int frameY = y + 130;
                frames.drawFrame(g, 13, x, frameY, 0);
                icons.drawFrame(g, 47, x + 480, frameY, 2);
                g.setColor(1253147);
                g.fillRect(boxX, y + 30, 360, 70);
                frames.drawFrame(g, 14, x, y);
                drawCursor(g, x, y, chargeBar.getCol(), chargeBar.getRow());
                frames.drawFrame(g, 15, x + 40, y + 100);
                versusLeftButton.draw(g);
                versusRightButton.draw(g);
                int leftDigits;
                if (leftData.getLevel() > 9) {
                    leftDigits = 2;
                }
                else {
                    leftDigits = 1;
                }
                int rightDigits;
                if (rightData.getLevel() > 9) {
                    rightDigits = 2;
                }
                else {
                    rightDigits = 1;
                }
                FontRenderer labelFont;
                int labelX;
                int labelY;
                String label;
                if (GameMain.langIndex == 2) {
                    FontRenderer numberFont = ResourceManager.getInstance().getFont(4);
                    String leftLevel = Geometry.newBuilder("").append(leftData.getLevel()).toString();
                    int leftX = x + 25;
                    labelY = y + 210;
                    int numberY = labelY + 2;
                    numberFont.drawText(g, leftLevel, leftX + 18, numberY, 12);
                    // The level label's x depends on the digit count. For one digit at leftX 25 it
                    // is 1*5+25+0-12 = 18; for two digits it is 2*5+25-10-12 = 13. The number
                    // itself is drawn 18 to the right of leftX in this branch.
                    ResourceManager.getInstance().getFont(2).drawText(g, GameText.levelLabel, leftDigits * 5 + leftX + (leftDigits == 1 ? 0 : -10) - 12, labelY, 9);
                    FontRenderer rightNumberFont = ResourceManager.getInstance().getFont(4);
                    String rightLevel = Geometry.newBuilder("").append(rightData.getLevel()).toString();
                    int rightX = x + 445;
                    rightNumberFont.drawText(g, rightLevel, rightX + 18, numberY, 12);
                    labelFont = ResourceManager.getInstance().getFont(2);
                    label = GameText.levelLabel;
                    labelX = rightDigits * 5 + rightX + (rightDigits == 1 ? 0 : -10) - 12;
                }
                else {
                    FontRenderer numberFont = ResourceManager.getInstance().getFont(4);
                    String leftLevel = Geometry.newBuilder("").append(leftData.getLevel()).toString();
                    int leftX = x + 25;
                    labelY = y + 210;
                    int numberY = labelY + 2;
                    numberFont.drawText(g, leftLevel, leftX, numberY, 12);
                    // Outside language 2 the number sits at leftX and the label is offset by
                    // digits*5, less 10 for two digits. One digit gives 30, two digits give 25.
                    ResourceManager.getInstance().getFont(2).drawText(g, GameText.levelLabel, (leftDigits == 1 ? 0 : -10) + (leftDigits * 5 + leftX), labelY, 9);
                    FontRenderer rightNumberFont = ResourceManager.getInstance().getFont(4);
                    String rightLevel = Geometry.newBuilder("").append(rightData.getLevel()).toString();
                    int rightX = x + 445;
                    rightNumberFont.drawText(g, rightLevel, rightX, numberY, 12);
                    labelFont = ResourceManager.getInstance().getFont(2);
                    label = GameText.levelLabel;
                    labelX = (rightDigits == 1 ? 0 : -10) + (rightDigits * 5 + rightX);
                }
                labelFont.drawText(g, label, labelX, labelY, 9);
                // getSpeed is shown as the second number after the slash, so it acts as the
                // maximum in the hp text.
                int leftHp = leftData.getHp();
                int leftMax = leftData.getSpeed();
                int rightHp = rightData.getHp();
                int rightMax = rightData.getSpeed();
                // The hp text moves left as the numbers get more digits
                int rightTextX = 400;
                if (rightHp > 999) {
                    rightTextX = 370;
                }
                else if (rightHp > 99) {
                    rightTextX = 376;
                }
                else if (rightHp > 9) {
                    rightTextX = 382;
                }
                if (rightMax > 999) {
                    rightTextX -= 30;
                }
                else if (rightMax > 99) {
                    rightTextX -= 24;
                }
                else if (rightMax > 9) {
                    rightTextX -= 18;
                }
                // The left hp text uses 170 for one digit but 152 for two, so a one digit hp is
                // not in the same 6 step sequence as the right side. The max value then moves it
                // the same way as on the right.
                int leftTextX;
                if (leftHp > 999) {
                    leftTextX = 140;
                }
                else if (leftHp > 99) {
                    leftTextX = 146;
                }
                else if (leftHp > 9) {
                    leftTextX = 152;
                }
                else {
                    leftTextX = 170;
                }
                if (leftMax > 999) {
                    leftTextX -= 30;
                }
                else if (leftMax > 99) {
                    leftTextX -= 24;
                }
                else if (leftMax > 9) {
                    leftTextX -= 18;
                }
                ResourceManager.getInstance().getFont(2).drawText(g, GameText.hpLabel, IconPainter.offsetX + 90, IconPainter.offsetY + 160 + 5);
                ResourceManager.getInstance().getFont(4).drawText(g, leftHp + "/" + leftMax, IconPainter.offsetX + leftTextX, IconPainter.offsetY + 160 + 5 + 2);
                ResourceManager.getInstance().getFont(2).drawText(g, GameText.hpLabel, IconPainter.offsetX + 310, IconPainter.offsetY + 160 + 5);
                ResourceManager.getInstance().getFont(4).drawText(g, rightHp + "/" + rightMax, IconPainter.offsetX + rightTextX, IconPainter.offsetY + 160 + 5 + 2);
                Sprite powerIcons = ResourceManager.getInstance().getAnimation(41);
                int leftIconX = x + 100;
                int iconY = boxY + 5;
                powerIcons.drawFrame(g, 55, leftIconX, iconY);
                int rightIconX = x + 330;
                powerIcons.drawFrame(g, 55, rightIconX, iconY);
                FontRenderer powerFont = ResourceManager.getInstance().getFont(4);
                String leftPower = Geometry.newBuilder("").append(leftData.getPower()).toString();
                int powerY = y + 150;
                powerFont.drawText(g, leftPower, leftIconX + 30, powerY);
                ResourceManager.getInstance().getFont(4).drawText(g, Geometry.newBuilder("").append(rightData.getPower()).toString(), rightIconX + 30, powerY);
                int duelState = currentState2;
                // States 19 and 32 pass the same two x ranges in swapped order, so the duel is
                // drawn mirrored between them.
                if (duelState == 19) {
                    game.drawDuel(g, x, y + 180, 85, 135, 305, 355, 0, 15);
                }
                else if (duelState == 32) {
                    game.drawDuel(g, x, y + 180, 305, 355, 85, 135, 0, 15);
                }
                int[] leftItems = leftUnit.getItems();
                // Slots holding 0 are skipped, so 0 marks an empty item slot. Only the first
                // getItemCount entries of the array are read.
                for (int slot = 0; slot < leftUnit.getItemCount(); slot++) {
                    if (leftItems[slot] != 0) {
                        IconPainter.drawItemIcon(g, leftItems[slot], slot * 40 + (x + 20), y + 230);
                    }
                }
                int[] rightItems = rightUnit.getItems();
                for (int slot = 0; slot < rightUnit.getItemCount(); slot++) {
                    if (rightItems[slot] != 0) {
                        IconPainter.drawItemIcon(g, rightItems[slot], slot * 40 + (x + 310), y + 230);
                    }
                }
                chargeBar.draw(g);
                // The arrows alternate between two frames on every paint
                int arrowFrame = blinkCounter % 2 == 0 ? 30 : 31;
                ResourceManager.getInstance().getAnimationEx(33).drawFrame(g, arrowFrame, IconPainter.offsetX + 20, IconPainter.offsetY + 100);
                ResourceManager.getInstance().getAnimationEx(33).drawFrame(g, arrowFrame, IconPainter.offsetX + 360, IconPainter.offsetY + 100, 2);
                blinkCounter++;
                CompositeSprite pointer = ResourceManager.getInstance().getAnimationEx(33);
                int pointerX = IconPainter.offsetX + 70 + 5;
                // The pointer moves 30 pixels for each chargeBar row, starting 75 right of the
                // offset. Row 2, for example, lands at offsetX+135.
                pointer.drawFrame(g, 32, chargeBar.getRow() * 10 * 3 + pointerX, IconPainter.offsetY + 100);
                int portraitY;
                int rightFace;
                if (game.isFirstOnLeft()) {
                    int leftFace = game.getFirstFace();
                    portraitY = y + 270 + 5;
                    CardPainter.drawPortrait(g, leftFace, boxX, portraitY);
                    rightFace = game.getSecondFace();
                }
                else {
                    int leftFace = game.getSecondFace();
                    portraitY = y + 270 + 5;
                    CardPainter.drawPortrait(g, leftFace, boxX, portraitY);
                    rightFace = game.getFirstFace();
                }
                CardPainter.drawPortrait(g, rightFace, x + 320, portraitY);
                game.drawBottomBar(g, x, y + 170);
                if (hasReserve) {
                    frameSprite.drawIcon(g, IconPainter.offsetX + 100, IconPainter.offsetY + 80);
                    cursorSprite.draw(g);
                }
                else if (showItemPopup) {
                    g.setColor(1056792);
                    g.fillRect(IconPainter.offsetX + 90, IconPainter.offsetY + 120, 270, 120);
                    g.drawImage(ResourceManager.getInstance().getImage(168), IconPainter.offsetX + 80, IconPainter.offsetY + 100, 0);
                    // selectedSlot 1 to 4 picks an item from the other unit's slots 0 to 3, and 5
                    // to 8 picks from the facing unit's slots 0 to 3. Zero or any other value
                    // draws no item icon, only the popup frame and cursor.
                    int slot = selectedSlot;
                    if ((slot > 0) && (slot < 5)) {
                        ResourceManager resources = ResourceManager.getInstance();
                        int item = game.getOtherUnit().getItems()[selectedSlot - 1];
                        // Item icons are images stored at index 170 plus the table's icon index.
                        g.drawImage(resources.getImage(ItemTable.getIconIndex(item) + 170), IconPainter.offsetX + 90 + 5, IconPainter.offsetY + 130 + 5, 0);
                    }
                    else if ((slot > 4) && (slot < 9)) {
                        ResourceManager resources = ResourceManager.getInstance();
                        int item = game.getFacingUnit().getItems()[selectedSlot - 5];
                        g.drawImage(resources.getImage(ItemTable.getIconIndex(item) + 170), IconPainter.offsetX + 90 + 5, IconPainter.offsetY + 130 + 5, 0);
                    }
                    cursorSprite.draw(g);
                }
            }
            else if (state == 15) {
                g.setColor(1056792);
                int panelY = y + 240;
                g.fillRect(x + 20, panelY, 440, 80);
                ResourceManager.getInstance().getAnimationEx(33).drawFrame(g, 14, x, y);
                GameLoop.drawViewport(g);
                firstTabButton.draw(g);
                secondTabButton.draw(g);
                thirdTabButton.draw(g);
                fourthTabButton.draw(g);
                fifthTabButton.draw(g);
                sixthTabButton.draw(g);
                IconPainter.drawText(g, 2, GameText.stagePrefix + (levelIndex + 1) + GameText.stageSuffix, x + 240, y + 220);
                FontRenderer fontRenderer0 = ResourceManager.getInstance().getFont(2);
                String leftHeading = GameText.leftHeading;
                int leftX = x + 30;
                fontRenderer0.drawText(g, leftHeading, leftX, panelY);
                String description = GameContext.getInstance().getStage().describe(getUnits());
                // Only language 2 text is wrapped. Other languages always draw the description on
                // a single line, whatever its width.
                if ((GameMain.langIndex == 2) && (ResourceManager.getInstance().getFont(2).measureWidth(description) > 200)) {
                    // Splits the text into two lines at the first word that makes it wider than 200
                    String[] words = description.split(" ");
                    int split = 0;
                    String line1 = "";
                    while (true) {
                        if (split >= words.length) {
                            split = 0;
                            break;
                        }
                        line1 = Geometry.newBuilder(line1).append(words[split]).append(" ").toString();
                        if (ResourceManager.getInstance().getFont(2).measureWidth(line1) > 200) {
                            break;
                        }
                        split++;
                    }
                    String firstLine = "";
                    for (int index = 0; index < split; index++) {
                        firstLine = Geometry.newBuilder(firstLine).append(words[index]).append(" ").toString();
                    }
                    String line2 = "";
                    for (int index = split; index < words.length; index++) {
                        line2 = Geometry.newBuilder(line2).append(words[index]).append(" ").toString();
                    }
                    IconPainter.drawText(g, 0, firstLine, leftX, panelY + 20);
                    IconPainter.drawText(g, 0, line2, leftX, panelY + 40);
                }
                else {
                    IconPainter.drawText(g, 0, description, leftX, panelY + 20);
                }
                FontRenderer fontRenderer = ResourceManager.getInstance().getFont(2);
                String rightHeading = GameText.rightHeading;
                int rightX = x + 250;
                fontRenderer.drawText(g, rightHeading, rightX, panelY);
                String[] list = GameContext.getInstance().getStage().getConditions();
                for (int index = 0; index < list.length; index++) {
                    IconPainter.drawText(g, 0, list[index], rightX, index * 20 + (panelY + 20));
                }
                Sprite animation0 = ResourceManager.getInstance().getAnimation(46);
                int iconY = y + 20;
                animation0.drawFrame(g, 14, leftX, iconY);
                ResourceManager.getInstance().getAnimation(46).drawFrame(g, 17, x + 380, iconY);
                if (hasMoved) {
                    frameSprite.drawIcon(g, IconPainter.offsetX + 100, IconPainter.offsetY + 80);
                    frameSprite.drawButton(g, GameText.dialogLeftLabel, 21, IconPainter.offsetX + 140, IconPainter.offsetY + 200);
                    frameSprite.drawButton(g, GameText.dialogRightLabel, 21, IconPainter.offsetX + 290, IconPainter.offsetY + 200);
                    cursorSprite.draw(g);
                }
            }
            else if ((state == 17) || (state == 20)) {
                cardSelector.draw(g, x + 20, y + 10);
                // The card details are drawn only when an item is selected, where -1 means no
                // selection.
                if (cardSelector.getSelectedIndex() != -1) {
                    cardPainter.drawBackground(g, IconPainter.offsetX + 180, IconPainter.offsetY + 40, 240, 250);
                    CardItem selectedCard = cardSelector.getSelectedItem();
                    textStyle.setPosition(IconPainter.offsetX + 200, IconPainter.offsetY + 140);
                    textStyle.setSize(200, 140);
                    textStyle.setBounds(200, 140);
                    textStyle.resize(200, 140);
                    textStyle.setText(Platform.getInstance().getDescription(selectedCard.getSkillId()));
                    cardPainter.drawCard(g, selectedCard, selectedCard.getSkillId(), IconPainter.offsetX + 190, IconPainter.offsetY + 60, textStyle, false);
                    // Skills whose description has more than 6 lines get an extra label and the
                    // cancel icon.
                    if (Platform.getInstance().getLineCount(selectedCard.getSkillId()) > 6) {
                        ResourceManager.getInstance().getAnimationEx(29, false).drawFrame(g, 23, IconPainter.offsetX + 270, IconPainter.offsetY + 240);
                        ResourceManager.getInstance().getFont(2).drawText(g, GameText.cardExtraLabel, IconPainter.offsetX + 270 + 10, IconPainter.offsetY + 240 + 10);
                        GameLoop.drawViewport(g);
                        cancelIcon.draw(g);
                    }
                    GameLoop.drawViewport(g);
                    leftArrow.draw(g);
                    commandArea.draw(g);
                    if (hasReserve) {
                        frameSprite.drawIcon(g, IconPainter.offsetX + 100, IconPainter.offsetY + 80);
                        cursorSprite.draw(g);
                    }
                }
            }
            else if ((state == 16) || (state == 18) || (state == 44) || (state == 56) || (state == 58) || ((state >= 61) && (state <= 64))) {
                drawStatusPanel(g, x, y);
            }
            else if (state == 59) {
                rangeState.setCurrent(65280);
                int mapX = x + shiftX;
                int mapY = y + shiftY;
                int tileSize = GameText.tileSize;
                rangeState.drawShapes(g, targetPosB[0] * tileSize + mapX + (tileSize >> 1), targetPosB[1] * tileSize + mapY + (tileSize >> 1));
                int pickerTile = GameText.tileSize;
                unitPicker.draw(g, targetPosB[0] * pickerTile + mapX, targetPosB[1] * pickerTile + mapY);
            }
            else if ((state == 118) || (state == 119)) {
                GameLoop.setColor(g, 16777215);
                g.fillRect(IconPainter.offsetX, IconPainter.offsetY, 200, 25);
                GameLoop.setColor(g, 0);
                GameLoop.drawText(g, "\u9078\u64c7\u76ee\u7684\u5730,fire\u78ba\u5b9a, 0\u53d6\u6d88", IconPainter.offsetX, IconPainter.offsetY);
                drawCursor(g, x + shiftX, y + shiftY, cursorPos[0], cursorPos[1]);
            }
            else if (state == 120) {
                debugPanel.draw(g, x + 10, y);
                GameLoop.setColor(g, 16777215);
                g.fillRect(IconPainter.offsetX + 100, IconPainter.offsetY + 100, 100, 50);
                GameLoop.setColor(g, 0);
                GameLoop.drawText(g, "\u4e0a\u4e0b+-1\u5de6\u53f3+-10", IconPainter.offsetX + 100, IconPainter.offsetY + 100);
                // The hp line reads the unit at the cursor twice, so state 120 needs a unit under
                // the cursor.
                GameLoop.drawText(g, "HP" + getUnitAtCursor().getData().getHp() + "/" + getUnitAtCursor().getData().getSpeed(), IconPainter.offsetX + 100, IconPainter.offsetY + 125);
            }
            else if (state == 121) {
                debugPanel.draw(g, x + 10, y);
                firstDebugLabel.draw(g, x + 80, y + 30);
            }
            else if (state == 122) {
                debugPanel.draw(g, x + 10, y);
                secondDebugLabel.draw(g, x + 80, y + 30);
            }
            else if (state == 123) {
                debugPanel.draw(g, x + 10, y);
                thirdDebugLabel.draw(g, x + 80, y + 30);
            }
            else if ((state == 124) || (state == 125)) {
                debugPanel.draw(g, x + 10, y);
                fourthDebugLabel.draw(g, x + 10, y + 10);
            }
            else if (state == 126) {
                debugPanel.draw(g, x + 10, y);
                fifthDebugLabel.draw(g, x + 80, y + 20);
            }
            else if (state == 127) {
                debugPanel.draw(g, x + 100, y);
            }
        }
        // The final overlay step runs even when hasChanged is set, so menus, dialogs and notices
        // draw over the black screen.
        state = currentState2;
        if (state == 0) {
            itemOperationMenu.draw(g, x, y);
        }
        else if (state == 4) {
            g.setColor(0);
            g.fillRect(x, y, 480, 320);
            titlePanel.draw(g, x, y);
        }
        else if (state == 41) {
            dialogState.draw(g, x + 240 - 80, y + 10);
        }
        else if (state == 60) {
            flashPanel.draw(g, x, y);
        }
        else if ((state == 65) || (state == 67)) {
            overlay.draw(g);
        }
        else if ((state == 10) || (state == 11)) {
            effectLayer.draw(g, x + shiftX, y + shiftY);
        }
        else if (state == 45) {
            operationMenu.draw(g, x, y);
        }
        else if (state == 46) {
            itemOperationMenu.draw(g, x, y);
        }
        else if ((state == 23) || (state == 25)) {
            // Here x + 480 >> 1 parses as (x + 480) >> 1, because shift binds looser than
            // addition.
            IconPainter.drawSlotLabel(g, x + 480 >> 1, y + 100, cardSelector.getSelectedItem().getSkillId());
        }
        else if ((state == 24) || (state == 26)) {
            // Likewise (y + 320) >> 1 is the vertical centre when y is the top of the play area.
            IconPainter.drawSlotLabel(g, x + 480 >> 1, y + 320 >> 1, -1);
        }
        else if ((state == 35) || (state == 36)) {
            g.setColor(1056792);
            int centerX = x + 240;
            g.fillRect(centerX - 120, y + 120, 250, 70);
            ResourceManager.getInstance().getAnimationEx(33).drawFrame(g, 18, centerX - 130, y + 100);
            ScreenEffects.drawShadowText(g, centerX, y + 160 - 20, GameText.noticeText, 17, 16777215, 0);
        }
        else if (state == 37) {
            g.setColor(1056792);
            int centerX = x + 240;
            g.fillRect(centerX - 120, y + 120, 250, 70);
            ResourceManager.getInstance().getAnimationEx(33).drawFrame(g, 18, centerX - 130, y + 100);
            ScreenEffects.drawShadowText(g, centerX, y + 160 - 20, game.getOtherUnit().getData().getName() + GameText.unitNoticeSuffix, 17, 16777215, 0);
        }
        else if ((state == 51) || (state == 52) || (state == 53)) {
            // In states 51 to 53 a suspended game is redrawn as the battle frame behind the friend
            // animation. When not suspended, state 53 skips the animation.
            if (game.isSuspended()) {
                game.drawFrame(g, x, y);
                game.drawHpBars(g, x, y + 10);
                ResourceManager.getInstance().getAnimationEx(30).drawFrame(g, 0, x, y);
                drawHudOverlay(g, x, y);
                friendAnimation.draw(g, x, y);
            }
            else if (currentState2 != 53) {
                friendAnimation.draw(g, x, y);
            }
        }
        else if ((state == 76) || (state == 80)) {
            // The game over label is drawn in both cases, with the battle frame behind it only
            // while the game is suspended.
            if (game.isSuspended()) {
                game.drawFrame(g, x, y);
                game.drawHpBars(g, x, y + 10);
                ResourceManager.getInstance().getAnimationEx(30).drawFrame(g, 0, x, y);
                drawHudOverlay(g, x, y);
            }
            gameOverLabel.draw(g, x, y);
        }
        else if (state == 77) {
            dialogState.draw(g, x + 240 - 90, y + 10);
        }
        else if (state == 78) {
            infoPanel.draw(g, x + 240 - 80, y + 160 - 40);
        }
        else if (state == 79) {
            dialogState.draw(g, x + 240 - 140, y + 120);
        }
        // Display modes 30 and 10 skip the side bars. Every other mode paints black margins of
        // (width - 480) / 2 on each side. For a width of 640 that is 80 pixels per side.
        int displayMode = Joymaster.displayMode;
        if ((displayMode != 30) && (displayMode != 10)) {
            // Covers the side margins around the 480 wide play area
            GameLoop.drawViewport(g);
            g.setColor(0);
            int margin = (GameLoop.getWidth() - 480) / 2;
            g.fillRect(0, 0, margin, 320);
            // The right bar starts 2 pixels early and is 4 pixels wider than the margin, so it
            // covers any remainder left by the integer halving of an odd width.
            g.fillRect(GameLoop.getWidth() - margin - 2, IconPainter.offsetY, margin + 4, 320);
        }
    }
}
