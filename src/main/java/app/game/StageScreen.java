/*
 * Runs the camp screen shown before a stage. nextState loads the stage's resource packs behind a
 * splash FrameLoop and, for stage 1 or when BattleState.enabled is set, spawns the stage's preset
 * squads. Stage 1 goes straight into battle; any other stage enters a loop that polls every 60 ms.
 * Touch callbacks such as queueTap only set flags (selectedRow, selectionChanged, choicesOpen,
 * confirmPending, pendingAll, popupOpen, exitRequested), and the loop acts on them by running
 * sub-screens or returning. After each sub-screen it installs this screen as the listener again.
 * onPaint slides a five-row menu in horizontally with a FlingScroller, using static layout
 * positions computed from IconPainter's offsets.
 */
package app.game;

import app.data.Platform;
import app.util.Geometry;
import game.GameLoop;
import game.Graphics;
import game.TouchListener;
import game.FrameLoop;
import java.util.Vector;

public class StageScreen extends GameLoop implements TouchListener {
   public int scrollSpeed;
   public boolean initialized;
   /**
    * Left edge of the menu column; it starts at offsetX + 300 and onPaint rewrites it while the
    * slide-in runs.
    */
   public static int menuX;
   public static int menuY;
   public static int menuHeight;
   public static int infoX;
   public static int infoY;
   public static final int listY;
   public int itemWidth;
   public int itemHeight;
   public static int panelWidth;
   public static int panelHeight;
   public Widget2 yesButton;
   public Widget2 noButton;
   public static final int footerX;
   public static final int footerY;
   public int selectAlpha;
   public int alpha;
   public int selectedIndex;
   public int hoverRow;
   public boolean scrolled;
   public int pointerX2;
   public int pointerY2;
   public static final int titleX;
   public static final int titleY;
   public BattleScreen owner;
   public boolean popupOpen;
   public boolean confirmPending;
   public boolean pendingAll;
   public boolean exitRequested;
   public boolean choicesOpen;
   public FrameLoop dialog;
   public TextBox mapPanel;
   public TextBox footerPanel;
   public Vector<Squad> items;
   public boolean visible = true;
   public int sideWidth;
   public boolean selectionChanged;
   public boolean needsLayout;
   public HitBox menuButton;
   public boolean debugMode = false;
   public int paintMode;
   public int adjustAmount = 100;
   public int selectedRow;
   public int rowOffset;
   /**
    * Of these codes, only rowCodes[5] is read here, as the frame drawn in the info box.
    */
   public final int[] rowCodes;
   /**
    * Its current x drives the menu slide-in, which onPaint starts on the first paint after
    * initialized is cleared.
    */
   public FlingScroller scroller;
   public Button popup;
   public TextBox popupPanel;
   public static final int leftX;
   public static final int rightX;
   public static final int rightInset;

   /**
    * items is the same Vector object as GameState's actors, not a copy. mapPanel and footerPanel
    * are only built in nextState, and the main branch of onPaint draws both.
    */
   public StageScreen(BattleScreen owner) {
      this.selectedRow = -1;
      this.rowOffset = 0;
      this.rowCodes = new int[]{8, 0, 6, 7, 9, 18};
      this.scrollSpeed = 100;
      this.initialized = false;
      this.needsLayout = true;
      this.itemWidth = IconPainter.offsetX + 310;
      this.itemHeight = IconPainter.offsetY + 50;
      this.selectAlpha = 170;
      this.alpha = 255;
      this.selectedIndex = -1;
      this.scrolled = false;
      this.owner = owner;
      this.scroller = new FlingScroller();
      this.items = GameState.getInstance().actors;
      this.menuButton = new HitBox();
      this.menuButton.x = IconPainter.offsetX + 360;
      this.menuButton.y = IconPainter.offsetY + 10;
      this.menuButton.width = 100;
      this.menuButton.height = 30;
      this.yesButton = new Widget2(ResourceManager.getInstance().getAnimationEx(29), 30, 31, 160, 50);
      this.yesButton.x = IconPainter.offsetX + 260;
      this.yesButton.y = IconPainter.offsetY + 180;
      this.yesButton.renderer = ResourceManager.getInstance().getFont(3);
      this.yesButton.text = GameText.labelClassChange;
      this.yesButton.visible = true;
      this.noButton = new Widget2(ResourceManager.getInstance().getAnimationEx(29), 30, 31, 160, 50);
      this.noButton.x = IconPainter.offsetX + 260;
      this.noButton.y = IconPainter.offsetY + 240;
      this.noButton.renderer = ResourceManager.getInstance().getFont(3);
      this.noButton.text = GameText.labelResurrect;
      this.noButton.visible = true;
      this.popup = new Button();
      this.popupPanel = new TextBox(GameText.campQuitHint, 0, IconPainter.offsetX + 110 + 5, IconPainter.offsetY + 110, 250, 90);
      this.popupPanel.align = 2;
      this.popupPanel.layout();
   }

   @Override
   public void onPress(int x, int y) {
   }

   @Override
   public void onPaint(Graphics graphics) {
      int labelX;
      // The debug overlay replaces the whole screen and shows adjustAmount and GameState's offsetX
      // as text.
      if (this.visible && this.debugMode) {
         graphics.setColor(-1);
         graphics.fillRect(IconPainter.offsetX + 50, IconPainter.offsetY + 50, 200, 100);
         graphics.setColor(-16777216);
         graphics.drawString("上下調幅度, 左右變更", IconPainter.offsetX + 50, IconPainter.offsetY + 50, 20);
         graphics.drawString("變更幅度:" + this.adjustAmount, IconPainter.offsetX + 50, IconPainter.offsetY + 75, 20);
         graphics.drawString("現在金錢:" + GameState.getInstance().offsetX, IconPainter.offsetX + 50, IconPainter.offsetY + 100, 20);
      } else {
         this.paintMode = 0;
         FrameLoop loader = this.dialog;
         // While the loading dialog exists, only its splash callback is painted.
         if (loader == null) {
            this.drawViewport(graphics);
            this.mapPanel.drawWithChildren(graphics, 0, 0);
            ResourceManager.getInstance().getSprite(29, false).drawAt(graphics, 3, titleX, titleY);
            ResourceManager.getInstance().getSprite(29, false).drawAt(graphics, 2, IconPainter.offsetX, IconPainter.offsetY);
            ResourceManager.getInstance().getAnimation(46).drawAt(graphics, 0, IconPainter.offsetX + 30, IconPainter.offsetY + 20);
            ResourceManager.getInstance().getSprite(29, false).drawAt(graphics, 6, infoX, infoY);
            ResourceManager.getInstance().getAnimation(46).drawAt(graphics, this.rowCodes[5], infoX + 10, infoY + 20);
            this.drawViewport(graphics);
            this.footerPanel.drawWithChildren(graphics, 0, 0);
            int baseY = IconPainter.offsetY;
            // Starts the slide from x = 0 to x = 170 over scrollSpeed (100). Clearing initialized
            // replays it.
            if (!this.initialized) {
               this.scrollBy(170, 0);
               this.initialized = true;
            }

            boolean running;
            // needsLayout stays true only while the scroller still runs. Each running frame copies
            // its x into sideWidth and moves menuX to offsetX + 480 - sideWidth, so at the end of
            // the slide menuX = offsetX + 310. When it stops, menuX keeps its last value.
            if (this.needsLayout) {
               running = this.scroller.update();
               if (running) {
                  this.sideWidth = this.scroller.getCurrX();
               }

               this.needsLayout = running;
            }

            if (this.needsLayout) {
               menuX = IconPainter.offsetX + 480 - this.sideWidth;
            }

            // Rows are 50 px apart. The highlighted row uses frame 5 and indents its label 30 px;
            // the others use frame 4 and indent 60 px, so the selected label sits further left.
            for(int row = 0; row < 5; ++row) {
               if (this.selectedRow == this.rowOffset + row) {
                  ResourceManager.getInstance().getSprite(29, false).drawClipped(graphics, 5, menuX, menuY + 50 * row, this.itemWidth, this.itemHeight, this.selectAlpha, this.alpha);
                  labelX = menuX + 20 + 10;
               } else {
                  ResourceManager.getInstance().getSprite(29, false).drawClipped(graphics, 4, menuX, menuY + 50 * row, this.itemWidth, this.itemHeight, this.selectAlpha, this.alpha);
                  labelX = menuX + 20 + 40;
               }

               this.drawRowLabel(graphics, row, labelX, menuY + 50 * row + 10 + 5);
            }

            if (this.choicesOpen) {
               this.yesButton.draw(graphics);
               this.noButton.draw(graphics);
            }

            if (this.popupOpen) {
               this.popup.drawIcon(graphics, IconPainter.offsetX + 100, IconPainter.offsetY + 80);
               this.popup.drawLabel(graphics, GameText.labelApply, 21, IconPainter.offsetX + 140, IconPainter.offsetY + 200);
               this.popup.drawLabel(graphics, GameText.labelCancel, 21, IconPainter.offsetX + 290, IconPainter.offsetY + 200);
               this.popupPanel.drawWithChildren(graphics, 0, 0);
            }
         } else {
            SplashScreen splash = loader.callback;
            if (splash != null) {
               splash.draw(graphics);
            }
         }

      }
   }

   @Override
   public boolean onDrag(int x, int y, float deltaX, float deltaY) {
      return false;
   }

   @Override
   public boolean onFling(int startX, int startY, int endX, int endY, float velocityX, float velocityY) {
      return false;
   }

   /**
    * Maps a squad's level value to a resource id and returns -1 for any value not listed,
    * including negative ones. filterUnlocked and the confirm branch of nextState treat -1 as not
    * eligible. Example: 5 gives 123, 6 gives -1.
    */
   public final int spriteIdFor(int classId) {
      switch(classId) {
      case -1:
      case 1:
      case 3:
      case 4:
      case 6:
      case 8:
      case 10:
      case 12:
      case 14:
      case 15:
      case 17:
      case 18:
      case 20:
      case 22:
      default:
         return -1;
      case 0:
         return 129;
      case 2:
      case 5:
         return 123;
      case 7:
      case 9:
         return 124;
      case 11:
      case 13:
         return 125;
      case 16:
         return 127;
      case 19:
         return 126;
      case 21:
      case 23:
         return 128;
      }
   }

   /**
    * Keeps a squad only if its slot is at least Config.promotionLevel, its level maps to an id,
    * luck is not 9, and cost is non-zero and differs from level. The scan under confirmPending in
    * nextState tests the negation of this rule, so the two must change together.
    */
   public Vector<Squad> filterUnlocked(Vector<Squad> squads) {
      Vector result = new Vector();

      for(int index = 0; index < squads.size(); ++index) {
         Squad squad = squads.elementAt(index);
         if (squad.data.slot >= Config.promotionLevel && this.spriteIdFor(squad.data.level) != -1 && squad.data.luck != 9) {
            int nextClassId = squad.data.cost;
            if (nextClassId != 0 && nextClassId != squad.data.level) {
               result.addElement(squads.elementAt(index));
            }
         }
      }

      return result;
   }

   /**
    * Keeps only squads whose luck equals 9, in their original order.
    */
   public Vector<Squad> selectMarked(Vector<Squad> squads) {
      Vector result = new Vector();

      for(int index = 0; index < squads.size(); ++index) {
         Squad squad = squads.elementAt(index);
         if (squad.data.luck == 9) {
            result.addElement(squads.elementAt(index));
         }
      }

      return result;
   }

   /**
    * Rows 0 to 4 draw their camp label with font 3; any other row draws nothing.
    */
   public void drawRowLabel(Graphics graphics, int row, int x, int y) {
      FontRenderer font;
      String label;
      switch(row) {
      case -1:
      default:
         break;
      case 0:
         font = ResourceManager.getInstance().getFont(3);
         label = GameText.campCampaign;
         font.drawText(graphics, label, x, y);
         break;
      case 1:
         font = ResourceManager.getInstance().getFont(3);
         label = GameText.campBazaar;
         font.drawText(graphics, label, x, y);
         break;
      case 2:
         font = ResourceManager.getInstance().getFont(3);
         label = GameText.campTemple;
         font.drawText(graphics, label, x, y);
         break;
      case 3:
         font = ResourceManager.getInstance().getFont(3);
         label = GameText.campPreview;
         font.drawText(graphics, label, x, y);
         break;
      case 4:
         font = ResourceManager.getInstance().getFont(3);
         label = GameText.campSave;
         font.drawText(graphics, label, x, y);
      }

   }

   @Override
   public boolean onRelease(int x, int y) {
      return false;
   }

   /**
    * Never returns a new state for stage 1. For other stages it returns from inside the polling
    * loop: a SelectionScreen for row 0 in normal play, or null when control goes back to the
    * battle or the player quits.
    */
   @Override
   public GameLoop nextState() {
      // Makes this screen the touch listener before loading, so taps arriving during the load
      // reach queueTap, which ignores them while dialog is set.
      GameMain.settings.setListener(this);
      gameCanvas.touchHandler = GameMain.settings;
      int stageId = GameState.getInstance().cursor;
      // The running dialog makes onPaint show the splash and makes queueTap and onPointerMove
      // ignore input until it is cleared.
      this.dialog = new FrameLoop(this, 100, new SplashScreen());
      this.dialog.start();
      BattleScreen battle = this.owner;
      FrameLoop loader = this.dialog;
      // Loading is skipped when StageLoader already holds this stage. Otherwise the common pack
      // loads first, then stagePacks[stageId - 1] (stage 1 reads index 0), then the stage data. A
      // failure is printed and setup continues with whatever was loaded.
      if (!StageLoader.getInstance().isStage(stageId)) {
         try {
            ResourceManager.getInstance().loadQueue = IconIds.commonPack;
            ResourceManager.getInstance().loadPending(loader);
            ResourceManager.getInstance().loadQueue = IconIds.stagePacks[stageId - 1];
            ResourceManager.getInstance().loadPending(loader);
            StageLoader.getInstance().loadStage(stageId, loader);
         } catch (Exception e) {
            e.printStackTrace();
            System.out.println("START~讀取資料失敗...");
         }

         battle.resetSelection();
         battle.cursorUnit = StageLoader.getInstance().battleState;
         battle.board = StageLoader.getInstance().tileGrid;
         battle.loadLevel(battle.levelIndex);
         // The preset-unit arrays are read in parallel by index. unitCount comes from soundIds, so
         // spawnPoints, the grid cells and bonusIds need at least that many entries.
         if (stageId == 1 || BattleState.enabled) {
            int[] unitIds = StageLoader.getInstance().battleState.soundIds;
            int[][] unitSlots = StageLoader.getInstance().battleState.spawnPoints;
            int[][] positions = StageLoader.getInstance().battleState.getGridCells();
            int[] levels = StageLoader.getInstance().battleState.bonusIds;
            int unitCount = unitIds.length;

            for(int index = 0; index < unitCount; ++index) {
               Squad squad = Platform.itemStats.buildRecord(unitIds[index]);
               ItemRecord record = squad.data;
               record.equipped = true;
               squad.applyClass(record.level);
               GameState.getInstance().actors.addElement(squad);
               // Setup runs after the squad is added to actors. squad.data is read again
               // afterwards because the class (level) and alive are taken from it for the resource ids.
               Platform.growthTable.setLevelStats(squad, levels[index]);
               record = squad.data;
               int spriteId = ResourceManager.getInstance().getFlagIndex(record.level, true, record.alive);
               int imageId = IconIds.animationId(record.level);
               int iconId = IconIds.animationExId(record.level);

               // A failed image or animation load is ignored, and the squad is still added to the
               // board.
               try {
                  ResourceManager.getInstance().loadImage(spriteId, loader);
                  ResourceManager.getInstance().loadAnimation(imageId, loader);
                  ResourceManager.getInstance().loadAnimationEx(iconId, loader);
               } catch (Exception e) {
               }

               ResourceManager.getInstance().loadComponent(squad, squad.data.alive);
               squad.setState(1);

               // Each id in this unit's spawnPoints row becomes one Skill on the squad, in array
               // order.
               for(int slot = 0; slot < unitSlots[index].length; ++slot) {
                  squad.addSlot(new Skill(unitSlots[index][slot]));
               }

               // Squads are sized as square tiles of GameText.tileSize.
               squad.height = squad.width = GameText.tileSize;
               battle.moveSpriteTo(squad, positions[index][0], positions[index][1], true);
               battle.unitCache.add(squad);
            }
         }
      }

      // Clearing dialog switches painting back to the camp view and lets taps through again.
      this.dialog.stop();
      this.dialog = null;
      this.clearColor = 0;
      GameMain.playTrack(0, true);
      // Stage 1 bypasses the camp: it starts the battle at once and returns null.
      if (stageId == 1) {
         MenuScene.startStage = 1;
         BattleState.enabled = false;
         battle.resetBattleState();
         MessageBox dialogBox = battle.dialogBox;
         stageId = GameState.getInstance().cursor;
         dialogBox.setCaption(StageLoader.getInstance().battleState.name);
         battle.dialogBox.reset();
         battle.handleKey(4);
         GameMain.chooseMusic(true);
         return null;
      } else {
         ResourceManager.getInstance().getAnimation(31);
         // Frame 3 of sprite 29 is the title panel that onPaint draws at titleX and titleY, and
         // its size bounds mapPanel's text area: 85 px narrower and 70 px shorter.
         panelWidth = ResourceManager.getInstance().getSprite(29, false).getWidth(3);
         panelHeight = ResourceManager.getInstance().getSprite(29, false).getHeight(3);
         this.mapPanel = new TextBox(StageLoader.getInstance().battleState.description, 2, titleX + 20 + 5, titleY + 10, panelWidth - 80 - 5, panelHeight - 70);
         this.mapPanel.setAlignment(1);
         this.mapPanel.scrollStep = 2;
         this.mapPanel.layout();
         this.footerPanel = new TextBox(GameText.hintPrepareInfo, 2, footerX, footerY, 160, 30);
         this.footerPanel.setAlignment(0);
         this.footerPanel.align = 2;
         this.footerPanel.scrollStep = 2;
         this.footerPanel.layout();

         // Each pass updates both text panels, handles at most one of the confirm and all-marked
         // requests, then the menu selection, and sleeps 60 ms. The loop is left only by return.
         while(true) {
            while(true) {
               this.mapPanel.update();
               this.footerPanel.update();
               // Set by the popup's left button. If the exit steps throw, the trace is printed and
               // the loop goes on.
               if (this.exitRequested) {
                  this.exitRequested = false;
                  try {
                     battle.handleKey(82);
                     battle.autoBattle = false;
                     ResourceManager.getInstance().loadQueue = IconIds.commonPack;
                     ResourceManager.getInstance().unloadPending();
                     return null;
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }

               int index;
               // The scan reuses index as a yes/no flag: 1 if any squad passes filterUnlocked's
               // rule, else 0. ReviveScreen then gets mode 1 or 3. Example: with no eligible squad
               // it gets an empty vector and mode 3.
               if (this.confirmPending) {
                  this.confirmPending = false;
                  Vector<Squad> candidates = this.items;
                  index = 0;

                  while(true) {
                     if (index < candidates.size()) {
                        Squad squad = candidates.elementAt(index);
                        if (squad.data.slot < Config.promotionLevel || this.spriteIdFor(squad.data.level) == -1 || squad.data.luck == 9 || squad.data.cost == 0 || squad.data.cost == squad.data.level) {
                           ++index;
                           continue;
                        }

                        index = 1;
                     } else {
                        index = 0;
                     }

                     try {
                        if (index != 0) {
                           GameLoop.runStates(new ReviveScreen(this.filterUnlocked(this.items), 1));
                        } else {
                           GameLoop.runStates(new ReviveScreen(this.filterUnlocked(this.items), 3));
                        }
                     } catch (Exception e) {
                     }
                     break;
                  }

                  // Restores this screen as the listener so taps reach queueTap again once the
                  // sub-screen returns.
                  GameMain.settings.setListener(this);
                  gameCanvas.touchHandler = GameMain.settings;
               } else if (this.pendingAll) {
                  this.pendingAll = false;
                  Vector<Squad> candidates = this.items;
                  index = 0;

                  while(true) {
                     if (index < candidates.size()) {
                        if (candidates.elementAt(index).data.luck == 9) {
                           index = 1;
                           break;
                        }

                        ++index;
                     } else {
                        index = 0;
                        break;
                     }
                  }

                  try {
                     if (index != 0) {
                        GameLoop.runStates(new ReviveScreen(this.selectMarked(this.items), 2));
                     } else {
                        GameLoop.runStates(new ReviveScreen(this.selectMarked(this.items), 4));
                     }
                  } catch (Exception e) {
                  }

                  GameMain.settings.setListener(this);
                  gameCanvas.touchHandler = GameMain.settings;
               }

               // selectionChanged is only set by a second tap on the row that is already
               // highlighted.
               if (this.selectionChanged) {
                  switch(this.selectedRow) {
                  case 0:
                     // Stage 1 or the preset-unit mode goes straight into battle and hands input
                     // to it; normal play moves on to squad selection.
                     if (stageId == 1 || BattleState.enabled) {
                        System.out.println("[SLGStage.TESTMODE THIS 001]");
                        BattleState.enabled = false;
                        battle.resetBattleState();
                        MessageBox dialogBox = battle.dialogBox;
                        stageId = GameState.getInstance().cursor;
                        dialogBox.setCaption(StageLoader.getInstance().battleState.name);
                        battle.dialogBox.reset();
                        battle.handleKey(4);
                        GameMain.settings.setListener(battle);
                        gameCanvas.touchHandler = GameMain.settings;
                        System.out.println("[SLGStage.TESTMODE THIS 002]");
                        return null;
                     }

                     return new SelectionScreen(this.owner, GameState.getInstance().actors, StageLoader.getInstance().battleState);
                  case 1:
                     // Resets the menu state so the slide-in replays and no row is highlighted
                     // when this screen paints again after the sub-screen.
                     try {
                        this.selectionChanged = false;
                        this.scrolled = false;
                        this.needsLayout = true;
                        this.initialized = false;
                        this.selectedRow = -1;
                        GameLoop.runStates(new GameScreen(this.items, GameState.getInstance().screen));
                     } catch (Exception e) {
                     }

                     GameMain.settings.setListener(this);
                     gameCanvas.touchHandler = GameMain.settings;
                     break;
                  case 2:
                     // Opens the two choice buttons; selectedRow is kept below, so the row stays
                     // highlighted while they are shown.
                     this.choicesOpen = true;
                     break;
                  case 3:
                     // Hands control and touch input back to the battle screen and leaves the
                     // camp.
                     battle.handleKey(3);
                     GameMain.settings.setListener(battle);
                     gameCanvas.touchHandler = GameMain.settings;
                     return null;
                  case 4:
                     try {
                        GameLoop.runStates(new SaveScreen(3));
                     } catch (Exception e) {
                     }

                     System.out.println("[CHECK THIS]");
                     GameMain.settings.setListener(this);
                     gameCanvas.touchHandler = GameMain.settings;
                  }

                  // Clears the request. The highlight is kept only while the choice buttons are
                  // open.
                  this.selectionChanged = false;
                  if (!this.choicesOpen) {
                     this.selectedRow = -1;
                  }
               }

               GameLoop.tick(60L);
            }
         }
      }
   }

   @Override
   public boolean isInside(int x, int y) {
      return false;
   }

   @Override
   public void onCancel(int x, int y) {
   }

   @Override
   public void onLongPress(int x, int y) {
   }

   @Override
   public boolean onDoubleTap(int x, int y) {
      return false;
   }

   @Override
   public void onPointerMove(int x, int y) {
      // Hover feedback applies only to the choice buttons and is ignored while loading.
      if (this.dialog == null) {
         if (this.choicesOpen) {
            this.yesButton.selected = this.yesButton.containsPoint(x, y);
            this.noButton.selected = this.noButton.containsPoint(x, y);
         }

      }
   }

   @Override
   public void onPointerCancel(int x, int y) {
      // Same hover update as onPointerMove, but without the loading check.
      if (this.choicesOpen) {
         this.yesButton.selected = this.yesButton.containsPoint(x, y);
         this.noButton.selected = this.noButton.containsPoint(x, y);
      }

   }

   /**
    * Picks the footer hint for the tapped row index. -1 and any other value fall back to the
    * general preparation hint.
    */
   public void updateFooter() {
      if (this.footerPanel != null) {
         String hint;
         switch(this.selectedIndex) {
         case 0:
            hint = GameText.campNextBattleHint;
            break;
         case 1:
            hint = GameText.campBazaarHint;
            break;
         case 2:
            hint = GameText.campTempleHint;
            break;
         case 3:
            hint = GameText.campPreviewHint;
            break;
         case 4:
            hint = GameText.campSaveHint;
            break;
         default:
            hint = GameText.hintPrepareInfo;
         }

         this.footerPanel.setText(hint);
      }
   }

   @Override
   public void queueTap(int tapX, int tapY) {
      // Handled in priority order: the open quit popup, then the menu button, then the open
      // choices, then the menu rows. Nothing is handled while loading.
      if (this.dialog == null) {
         if (this.popupOpen) {
            // Any tap while the popup is open plays sound 12. The left 60x30 area requests exit,
            // the right one only closes the popup, and a tap elsewhere leaves it open.
            Geometry.playSound(12, 1);
            this.popup.setBounds(IconPainter.offsetX + 140, IconPainter.offsetY + 200, 60, 30);
            if (this.popup.contains(tapX, tapY)) {
               this.popupOpen = false;
               this.exitRequested = true;
            } else {
               this.popup.setBounds(IconPainter.offsetX + 290, IconPainter.offsetY + 200, 60, 30);
               if (this.popup.contains(tapX, tapY)) {
                  Geometry.playSound(12, 1);
                  this.popupOpen = false;
               }
            }
         } else if (this.menuButton.contains(tapX, tapY)) {
            Geometry.playSound(14, 1);
            this.popupOpen = true;
         } else if (this.choicesOpen) {
            // A tap on yes queues the promotion list, a tap on no queues the marked list, and a
            // tap anywhere else just closes both buttons.
            this.yesButton.selected = this.yesButton.containsPoint(tapX, tapY);
            this.noButton.selected = this.noButton.containsPoint(tapX, tapY);
            if (this.yesButton.selected) {
               this.yesButton.selected = false;
               this.choicesOpen = false;
               Geometry.playSound(12, 1);
               this.confirmPending = true;
            } else if (this.noButton.selected) {
               this.noButton.selected = false;
               this.choicesOpen = false;
               Geometry.playSound(12, 1);
               this.pendingAll = true;
            } else {
               this.choicesOpen = false;
               this.yesButton.selected = false;
               this.noButton.selected = false;
            }
         } else {
            this.pointerX2 = tapX;
            this.pointerY2 = tapY;
            // Row = (y - (menuY + 10)) / 50, truncated toward zero. Example: menuY = offsetY + 50
            // and a tap at offsetY + 125 give (125 - 60) / 50 = 1. Any y from menuY - 39 to menuY
            // + 59 gives row 0.
            if (this.pointerX2 > menuX && this.pointerX2 < menuX + 170) {
               Geometry.playSound(12, 1);
               this.hoverRow = (this.pointerY2 - (menuY + 10)) / 50;
               if (this.hoverRow < 5) {
                  this.selectedIndex = this.hoverRow;
                  // Row 0 starts a vertical scroll of -25 and row 4 one of +25, each only while
                  // scrolled is false; menu row 1 clears scrolled again.
                  if (this.selectedIndex == 0) {
                     if (!this.scrolled) {
                        this.scrollBy(0, -25);
                        this.scrolled = true;
                     }
                  } else if (this.selectedIndex == 4 && !this.scrolled) {
                     this.scrollBy(0, 25);
                     this.scrolled = true;
                  }

                  // tapping the already highlighted row confirms it
                  if (this.selectedIndex == this.selectedRow) {
                     this.selectionChanged = true;
                  } else {
                     // The first tap on a row only highlights it.
                     this.selectedRow = this.selectedIndex;
                     this.selectionChanged = false;
                  }
               }
            } else {
               // A tap outside the menu column clears the highlight, and the footer returns to the
               // general hint.
               Geometry.playSound(14, 1);
               this.hoverRow = -1;
               this.selectedIndex = -1;
               this.selectedRow = -1;
            }

            this.updateFooter();
         }
      }
   }

   /**
    * Each call restarts the scroller from (0, 0), so the arguments act as absolute end positions
    * rather than additions. It returns true in every case.
    */
   public boolean scrollBy(int deltaX, int deltaY) {
      this.scroller.startScroll(0, 0, deltaX, deltaY, this.scrollSpeed);
      return true;
   }

   static {
      // Layout positions are derived from IconPainter's offsets on a 480-wide layout.
      int marginX = IconPainter.offsetX;
      int marginY = IconPainter.offsetY;
      menuX = IconPainter.offsetX + 300;
      menuY = IconPainter.offsetY + 50;
      menuHeight = 140;
      // With menuHeight 140 this gives infoX = offsetX + 340.
      infoX = IconPainter.offsetX + 480 - menuHeight;
      infoY = IconPainter.offsetY;
      titleX = IconPainter.offsetX + 20;
      titleY = IconPainter.offsetY + 50;
      leftX = titleX;
      // Takes panelWidth's value when the class is initialised; nextState's later assignment to
      // panelWidth does not update rightX or rightInset.
      rightX = panelWidth;
      rightInset = rightX - 20;
      int baseX = IconPainter.offsetX;
      int centerOffset = (480 - rightInset) / 2;
      // Evaluates to menuY - 150, which is offsetY - 100.
      listY = menuY - 140 - 10;
      int halfWidth = screenWidth / 2;
      int baseY = IconPainter.offsetY;
      int halfHeight = screenHeight / 2;
      int width = rightX;
      int narrowOffset = (width - 260) / 2;
      int wideOffset = (rightX - 280) / 2;
      footerX = IconPainter.offsetX + 180;
      footerY = IconPainter.offsetY + 10;
   }
}
