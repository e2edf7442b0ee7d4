/*
 * Drives a family of menu screens, one per mode number passed to the constructor: 0 is the main
 * list, 1 a settings list, 2 and 5 volume sliders, 4 the tutorial list and 6 the language pick and
 * title sequence. The constructor builds only the widgets that mode uses. onPaint draws them, and
 * nextState runs a 50 ms tick loop that acts on what the touch callbacks left in shared fields.
 * queueTap, onPointerMove and onPointerCancel set selectedItem, actionPending, dragged,
 * exitRequested, nextCode and restartFlag; the loop clears and consumes them. The loop then runs
 * nested states in place, or returns the next state or null to leave.
 */
package app.game;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;

import java.io.IOException;

import app.data.Platform;
import app.util.Geometry;
import game.FrameLoop;
import game.GameCanvas;
import game.GameLoop;
import game.Graphics;
import game.Image;
import game.SoundPlayer;
import game.animation.ScreenEffects;

/**
 * One instance serves exactly one mode for its lifetime, so moving between menu screens means
 * building a new MenuScene and either running it nested through GameLoop.runStates or returning it
 * from nextState.
 */
public class MenuScene extends GameLoop {
  /**
   * Read only by the new-game branch of nextState. Any value other than 1 skips the opening help
   * screen and jumps the game state cursor straight to that stage, with BattleScreen.resumeStage
   * set.
   */
  public static int startStage = 1;
  /**
   * In the shown loop this is only read, in the fallback branch, when nextCode is 1; a value above
   * 2 ends that tick's command handling early.
   */
  public int phase;
  /**
   * Per-tick scroll movement for the list modes, taken from the scroller and clamped so the list
   * cannot leave its view. It is added onto every item's y and reset to 0 on each handled pointer
   * release.
   */
  public int scrollOffset;
  /**
   * Set on a release that lands on a list item; the tick loop clears it before acting on
   * selectedItem. While it is set, pointer moves are not forwarded and releases are ignored, so a
   * second tap cannot replace the choice before it is handled.
   */
  public boolean actionPending;
  /**
   * Setting this ends the while loop in nextState, which then returns null so the caller's state
   * runner goes back to whatever launched this scene.
   */
  public boolean exitRequested;
  /**
   * Non-null only while the language resources load after the title screen. onPaint then draws
   * nothing but the splash callback of this frame loop.
   */
  public FrameLoop dialog;
  /**
   * Used by mode 6. At 0 the three language buttons are shown; a tap on one moves it to 1, which
   * plays the title animation timed by animTick.
   */
  public int subState;
  /**
   * True once the scroller reports more than 3 pixels of movement. A release while it is set
   * scrolls the list instead of choosing an item, and the release handler clears it afterwards.
   */
  public boolean dragged;
  /**
   * Command code for the fallback branch of the loop. 2 saves and leaves, 3 runs a ConfirmScreen
   * and resets to 0, and 1 is checked against phase. It is zeroed when nextState starts.
   */
  public int nextCode;
  /**
   * Feeds menuHeight below: 7 slots of 40 plus 20 gives 300.
   */
  public int slotCount;
  /**
   * Incremented once per 50 ms tick for the whole scene; mode 6 in subState 0 uses it to time the
   * background blink and the fade-in of the language buttons.
   */
  public int frameCount;
  /**
   * Fixed at construction from slotCount; with 7 slots it is (50 - 10) * 7 + 20 = 300.
   */
  public final int menuHeight;
  /**
   * Set by a tap on the finished title screen. The next tick of the loop then reloads text and
   * fonts for the chosen language and returns a fresh main menu.
   */
  public boolean restartFlag;
  /**
   * Index of the list item under the pointer, or -1 for none. The loop maps it to an action by
   * position, so it must match the order items are added in the constructor.
   */
  public int selectedItem;
  /**
   * Counts ticks only while subState is 1, so every threshold in the mode 6 title drawing is
   * measured from the moment a language was picked.
   */
  public int animTick;
  /**
   * One Paint is reused for every translucent draw. Each draw sets its alpha right before drawing,
   * so a draw that skipped setAlpha would inherit whatever value the previous layer left.
   */
  public Paint paint;
  /**
   * Working alpha for mode 6. It is overwritten per layer while drawing, and in subState 0 it also
   * accumulates the += 5 per paint that fades the background in.
   */
  public int alpha;
  /**
   * Chosen once by the constructor and never changed. Every method branches on it, so a new mode
   * needs matching cases in the constructor, onPaint, nextState and the pointer handlers.
   */
  public int mode;
  /**
   * Built for every mode, at 120 by 40 near the top right. The list modes honour it only when mode
   * is not 0, and the slider modes honour it always; mode 6 never tests it.
   */
  public HitBox exitButton;
  /**
   * The three mode 6 language buttons share y 280 and height 30 and sit side by side: left spans
   * 90 to 180, middle 190 to 300, right 310 to 400, all relative to the icon offset. A release on
   * right selects language 0, left selects 1 and middle selects 2.
   */
  public HitBox buttonLeft;
  public HitBox buttonMiddle;
  public HitBox buttonRight;
  /**
   * Holds the item widgets for modes 0, 1 and 4; it stays null in the other modes, which is why
   * the list code is guarded by the same mode tests everywhere.
   */
  public ListLayout menuItems;
  /**
   * Tracks drags for the scrolling lists. It is created only in modes 0 and 4, so mode 1 shows its
   * three items without scrolling and every use is null-checked or mode-guarded.
   */
  public Widget scroller;
  /**
   * The two volume bars are 260 wide with cellSize 260 / 5 = 52, so a level of 5 fills the whole
   * bar and each step adds 52 pixels of gradient.
   */
  public TileGrid sliderFirst;
  public TileGrid sliderSecond;
  /**
   * Local copies of GameMain.bgmLevel and effectLevel, kept in step with them by the plus and
   * minus handlers and clamped to 0..5. onPaint uses these copies to size the bars.
   */
  public int firstValue;
  public int secondValue;
  /**
   * Plus and minus hit areas of 40 by 40 flanking each bar. The decrement boxes start at x 30,
   * just left of the bar at 70; the increment boxes start at 89 + 240 = 329, at the bar's right
   * end of 70 + 260 = 330.
   */
  public HitBox decrementFirst;
  public HitBox incrementFirst;
  public HitBox decrementSecond;
  public HitBox incrementSecond;
  /**
   * Apply button for the slider modes. Its x of offsetX + 240 - 30 with the 60 passed at
   * construction puts its middle at 240, half of the 480 wide layout used elsewhere in this class.
   */
  public Widget2 confirmButton;

  /**
   * Sets common fields, then builds only the widgets the given mode needs; modes outside 0, 1, 2,
   * 4, 5 and 6 get just the exit button. For the list modes it then clips every item to the list's
   * box and places items at their starting positions.
   */
  public MenuScene(int mode) {

    this.slotCount = 7;
    this.frameCount = 0;
    this.menuHeight = (50 - 10) * this.slotCount + 20;
    this.restartFlag = false;
    this.selectedItem = -1;
    this.animTick = 0;
    this.paint = new Paint();
    this.alpha = 0;

    // Stored before the switch because the closing block after it checks this.mode, not the
    // parameter.
    this.mode = mode;

    this.exitButton = new HitBox();
    this.exitButton.x = IconPainter.offsetX + 350;
    this.exitButton.y = IconPainter.offsetY + 10;
    this.exitButton.width = 120;
    this.exitButton.height = 40;
    // These three locals are reused for every item in every case: each item gets a fresh Widget2,
    // and the same font and text variables are just reassigned.
    FontRenderer font;
    Widget2 widget;
    String text;
    switch (mode) {
      // The main menu adds eight items, and their order is the contract with nextState. Index 0 is
      // new game, 1 load, 2 tutorials, 3 download, 4 about, 5 settings, 6 the progress-dependent
      // entry and 7 exit.
      case 0:
        menuItems = new ListLayout();
        menuItems.setLayout(240, 240 - 10, 50);
        // 顯示位置
        menuItems.originX = IconPainter.offsetX + 120;
        menuItems.originY = IconPainter.offsetY + 60;
        // Item labels are read from GameText fields here, at construction time. A language change
        // only shows after a new MenuScene is built, which is why the restart path returns new
        // MenuScene(0).
        font = ResourceManager.getInstance().getFont(3);
        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.menuNewGame;
        widget.renderer = font;
        widget.text = text;
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.menuLoad;
        widget.renderer = font;
        widget.text = text;
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.menuTutorial;
        widget.renderer = font;
        widget.text = text;
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.menuDownload;
        widget.renderer = font;
        widget.text = text;
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.menuAbout;
        widget.renderer = font;
        widget.text = text;
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.menuGameSetting;
        widget.renderer = font;
        widget.text = text;
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        // The seventh label depends on progress. The matching action in nextState also runs only
        // when progress is non-zero, so at progress 0 this entry shows a label but does nothing
        // when chosen.
        if (GameMain.progress == 0)
          text = GameText.settingTutorialShort;
        else
          text = GameText.settingConceptArt;

        widget.renderer = font;
        widget.text = text;
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.menuExit;
        widget.renderer = font;
        widget.text = text;
        menuItems.addItem(widget);

        // The scroller covers the same box as the list, taking origin and the list's columns and
        // rows as its size. Its view height matches the 240 - 10 given to setLayout, so drags are
        // measured over the visible part of the list.
        scroller = new Widget(menuItems.originX, menuItems.originY, menuItems.columns,
            menuItems.rows);
        scroller.viewWidth = menuItems.columns;
        scroller.viewHeight = 240 - 10; // 畫面捲軸時可視區塊
        scroller.layout();
        // any record with a non-zero kind clears the loading flag
        boolean unlocked = false;
        // Stops at the first record whose kind is non-zero. With no records, or all kinds 0, the
        // loading flag is left as it was.
        for (int i = 0; i < GameMain.records.length; ++i) {
          if (GameMain.records[i].kind == 0)
            continue;

          unlocked = true;
          break;
        }
        if (unlocked)
          GameMain.loading = false;
        break;

      // The settings list has three items, starting lower at originY + 100. Their indices 0 to 2
      // map in nextState to the sound sliders, the options screen and the tutorial list.
      case 1:
        font = ResourceManager.getInstance().getFont(3);
        menuItems = new ListLayout();
        menuItems.setLayout(240, 240 - 10, 50);
        menuItems.originX = IconPainter.offsetX + 120;
        menuItems.originY = IconPainter.offsetY + 100;

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.menuSound;
        widget.renderer = font;
        widget.text = text;
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.settingTitle;
        widget.renderer = font;
        widget.text = text;
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.settingTutorial;
        widget.renderer = font;
        widget.text = text;
        menuItems.addItem(widget);
        break;

      // Modes 2 and 5 share one slider layout; onPaint only adds extra header sprites for mode 5.
      // Neither mode has a list or scroller, so all input is handled as hit tests in
      // onPointerCancel.
      case 2:
      case 5:
        sliderFirst = new TileGrid();
        sliderFirst.x = IconPainter.offsetX + 70;
        sliderFirst.y = IconPainter.offsetY + 116;
        sliderFirst.width = 260;
        sliderFirst.height = 40;
        sliderFirst.cellSize = sliderFirst.width / 5;
        sliderSecond = new TileGrid();
        sliderSecond.x = IconPainter.offsetX + 70;
        sliderSecond.y = IconPainter.offsetY + 166;
        sliderSecond.width = 260;
        sliderSecond.height = 40;
        sliderSecond.cellSize = sliderFirst.width / 5;
        sliderSecond.setOffset(GameMain.effectLevel);
        // The displayed levels start from the current global settings, so opening the screen shows
        // the values already in effect.
        this.firstValue = GameMain.bgmLevel;
        this.secondValue = GameMain.effectLevel;
        this.decrementFirst = new HitBox();
        decrementFirst.x = IconPainter.offsetX + 30;
        decrementFirst.y = IconPainter.offsetY + 116;
        decrementFirst.width = 40;
        decrementFirst.height = 40;
        this.incrementFirst = new HitBox();
        incrementFirst.x = IconPainter.offsetX + 89 + 240;
        incrementFirst.y = IconPainter.offsetY + 116;
        incrementFirst.width = 40;
        incrementFirst.height = 40;
        this.decrementSecond = new HitBox();
        decrementSecond.x = IconPainter.offsetX + 30;
        decrementSecond.y = IconPainter.offsetY + 166;
        decrementSecond.width = 40;
        decrementSecond.height = 40;
        this.incrementSecond = new HitBox();
        incrementSecond.x = IconPainter.offsetX + 89 + 240;
        incrementSecond.y = IconPainter.offsetY + 166;
        incrementSecond.width = 40;
        incrementSecond.height = 40;
        // Font 2 is the smaller label font; the same index is used in onPaint for the volume and
        // effects captions.
        font = ResourceManager.getInstance().getFont(2);

        this.confirmButton =
            new Widget2(ResManager.getInstance().getAnimationEx(29), 21, 21, 60, 30);
        // Made visible explicitly, unlike the list items whose visibility is recomputed from their
        // position.
        confirmButton.visible = true;
        text = GameText.labelApply;
        confirmButton.renderer = font;
        confirmButton.text = text;
        confirmButton.x = IconPainter.offsetX + 240 - 30;
        confirmButton.y = IconPainter.offsetY + 260;
        break;
      // Six tutorial entries, each with a small hint label in a second font. The item index chosen
      // here is passed unchanged to TutorialScreen, so entry k opens tutorial k.
      case 4:
        font = ResourceManager.getInstance().getFont(3);
        FontRenderer hintFont = ResManager.getInstance().getFont(7);

        menuItems = new ListLayout();
        menuItems.setLayout(240, 240 - 10, 50);
        menuItems.originX = IconPainter.offsetX + 120;
        menuItems.originY = IconPainter.offsetY + 60;

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.tutorialApSystem;
        widget.renderer = font;
        widget.text = text;
        widget.hintFont = hintFont;
        widget.hint = "001";
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.tutorialChangeCharacter;
        widget.renderer = font;
        widget.text = text;
        widget.hintFont = hintFont;
        widget.hint = "002";
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.tutorialBattle;
        widget.renderer = font;
        widget.text = text;
        widget.hintFont = hintFont;
        widget.hint = "003";
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.tutorialStatusCheck;
        widget.renderer = font;
        widget.text = text;
        widget.hintFont = hintFont;
        widget.hint = "004";
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.tutorialMoveAttack;
        widget.renderer = font;
        widget.text = text;
        widget.hintFont = hintFont;
        widget.hint = "005";
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.tutorialCursor;
        widget.renderer = font;
        widget.text = text;
        widget.hintFont = hintFont;
        widget.hint = "006";
        menuItems.addItem(widget);

        scroller = new Widget(menuItems.originX, menuItems.originY, menuItems.columns,
            menuItems.rows);
        scroller.viewWidth = menuItems.columns;
        scroller.viewHeight = 240 - 10;
        scroller.layout();
        break;
      // Mode 6 needs only the three language buttons; its images are drawn directly in onPaint
      // from animation timers, not from widgets.
      case 6:
        this.buttonLeft = new HitBox();
        this.buttonLeft.x = IconPainter.offsetX + 90;
        this.buttonLeft.y = IconPainter.offsetY + 280;
        this.buttonLeft.width = 90;
        this.buttonLeft.height = 30;
        this.buttonMiddle = new HitBox();
        this.buttonMiddle.x = IconPainter.offsetX + 190;
        this.buttonMiddle.y = IconPainter.offsetY + 280;
        this.buttonMiddle.width = 110;
        this.buttonMiddle.height = 30;
        this.buttonRight = new HitBox();
        this.buttonRight.x = IconPainter.offsetX + 310;
        this.buttonRight.y = IconPainter.offsetY + 280;
        this.buttonRight.width = 90;
        this.buttonRight.height = 30;
        break;
    }
    // Only the list modes have menuItems, so this block and the matching ones in onPaint and
    // nextState must keep the same mode test or they would dereference null.
    if (this.mode == 0 || this.mode == 1 || this.mode == 4) {
      int itemCount = this.menuItems.items.size();
      for (int i = 0; i < itemCount; ++i) {
        Widget2 item = this.menuItems.items.get(i);
        int ox = this.menuItems.originX;
        int oy = this.menuItems.originY + 0;
        int w = this.menuItems.columns;
        int h = this.menuItems.rows;
        // Every item gets the list's whole box as its clip, so an item partly scrolled out of the
        // view is cut at the box edge rather than drawn over the header.
        item.clipX = ox;
        item.clipY = oy;
        item.clipWidth = w;
        item.clipHeight = h;
      }
      itemCount = this.menuItems.items.size();
      // keep the first item inside the scrollable range
      if (this.menuItems.spacing * itemCount > this.menuItems.rows && itemCount > 0) {
        Widget2 item = this.menuItems.items.get(0);
        item.y += 0;
        int ox = this.menuItems.originY;
        int ox2 =
            this.menuItems.originY + this.menuItems.rows - this.menuItems.spacing * itemCount;
        int y = item.y;
        if (y > ox)
          item.y = ox;
        else if (y < ox2)
          item.y = ox2;
      }
      // Restacks every item from item 0 at spacing intervals, then marks visible only those
      // overlapping the view. An item counts if its bottom edge (y + spacing) reaches originY and
      // its top is at or above originY + rows.
      for (int i = 0; i < itemCount; ++i) {
        Widget2 item = this.menuItems.items.get(i);
        item.y = this.menuItems.items.get(0).y + this.menuItems.spacing * i;
        int y = item.y;
        if (y + this.menuItems.spacing >= this.menuItems.originY
            && y <= this.menuItems.originY + this.menuItems.rows)
          item.visible = true;
        else
          item.visible = false;
      }
    }
  }

  @Override
  public void onPaint(Graphics canvas) {
    // While the language loading dialog is active the menu itself is not drawn at all; the splash
    // owned by the frame loop takes the whole frame, and nothing is drawn if it has no callback.
    if (this.dialog != null) {
      SplashScreen splash = this.dialog.callback;
      if (splash != null) {
        splash.draw(canvas);
      }
      return;
    }
    Image image;
    int x;
    int y;
    switch (this.mode) {
      case 6:
        // keeps rising every frame; fades in the title before the blink starts
        this.alpha += 5;
        if (this.subState == 1) {
          // Alternates every three ticks: animTick 0 to 2 gives 255, 3 to 5 gives 155, and so on,
          // so the background pulses while the title builds.
          this.alpha = this.animTick / 3 % 2 == 0 ? 255 : 155;
          this.paint.setAlpha(this.alpha);
          canvas.drawImagePaint(ResManager.getInstance().getImage(199),
              IconPainter.offsetX, IconPainter.offsetY, 0, this.paint);
          // The same three-tick cycle switches between two strip images, so the strip and the
          // background pulse in step.
          image = ResManager.getInstance().getImage(this.animTick / 3 % 2 == 0 ? 208 : 209);
          canvas.drawImage(image, IconPainter.offsetX, IconPainter.offsetY + 90, 0);
          // Fades the button artwork out over the first ten ticks after a language is picked:
          // alpha 255 at tick 0, 230 at tick 1, down to 30 at tick 9, after which it is not drawn.
          if (this.animTick < 10) {
            this.alpha = 255 - this.animTick * 25;
            this.paint.setAlpha(this.alpha);
            image = ResManager.getInstance().getImage(82);
            canvas.drawImagePaint(image, this.buttonLeft.x, this.buttonLeft.y, 0, this.paint);
          }
          // Each layer below appears at its own tick T and fades in at 25 per tick, then holds at
          // 255. For T = 128: tick 129 gives 25, tick 138 gives 250 and tick 139 onward 255.
          // Layers are drawn from the latest T to the earliest, so earlier layers end up painted
          // on top.
          if (this.animTick > 128) {
            this.alpha = this.animTick > 138 ? 255 : (this.animTick - 128) * 25;
            this.paint.setAlpha(this.alpha);
            canvas.drawImagePaint(ResManager.getInstance().getImage(207),
                IconPainter.offsetX + 39, IconPainter.offsetY + 4, 0, this.paint);
          }
          if (this.animTick > 116) {
            this.alpha = this.animTick > 126 ? 255 : (this.animTick - 116) * 25;
            this.paint.setAlpha(this.alpha);
            canvas.drawImagePaint(ResManager.getInstance().getImage(206),
                IconPainter.offsetX, IconPainter.offsetY + 23, 0, this.paint);
          }
          if (this.animTick > 104) {
            this.alpha = this.animTick > 114 ? 255 : (this.animTick - 104) * 25;
            this.paint.setAlpha(this.alpha);
            canvas.drawImagePaint(ResManager.getInstance().getImage(205),
                IconPainter.offsetX + 49, IconPainter.offsetY + 18, 0, this.paint);
          }
          if (this.animTick > 91) {
            this.alpha = this.animTick > 101 ? 255 : (this.animTick - 91) * 25;
            this.paint.setAlpha(this.alpha);
            canvas.drawImagePaint(ResManager.getInstance().getImage(204),
                IconPainter.offsetX + 144, IconPainter.offsetY + 59, 0, this.paint);
          }
          if (this.animTick > 78) {
            this.alpha = this.animTick > 88 ? 255 : (this.animTick - 78) * 25;
            this.paint.setAlpha(this.alpha);
            canvas.drawImagePaint(ResManager.getInstance().getImage(203),
                IconPainter.offsetX + 102, IconPainter.offsetY + 104, 0, this.paint);
          }
          if (this.animTick > 64) {
            this.alpha = this.animTick > 74 ? 255 : (this.animTick - 64) * 25;
            this.paint.setAlpha(this.alpha);
            canvas.drawImagePaint(ResManager.getInstance().getImage(202),
                IconPainter.offsetX + 188, IconPainter.offsetY + 84, 0, this.paint);
          }
          if (this.animTick > 50) {
            this.alpha = this.animTick > 60 ? 255 : (this.animTick - 50) * 25;
            this.paint.setAlpha(this.alpha);
            canvas.drawImagePaint(ResManager.getInstance().getImage(201),
                IconPainter.offsetX, IconPainter.offsetY + 58, 0, this.paint);
          }
          if (this.animTick > 35) {
            this.alpha = this.animTick > 45 ? 255 : (this.animTick - 35) * 25;
            this.paint.setAlpha(this.alpha);
            canvas.drawImagePaint(ResManager.getInstance().getImage(200),
                IconPainter.offsetX + 233, IconPainter.offsetY, 0, this.paint);
          }
          // logo pieces slide in, one set per language
          switch (GameMain.langIndex) {
            case 2:
              image = ResManager.getInstance().getImage(218);
              x = IconPainter.offsetX + 18
                  + (this.animTick >= 10 ? 0 : (10 - this.animTick) * 46);
              canvas.drawImage(image, x, IconPainter.offsetY + 94, 0);
              if (this.animTick > 20) {
                image = ResManager.getInstance().getImage(217);
                // Offset is (10 - (animTick - 20)) * 44, so at tick 21 the piece is 396 pixels
                // right of rest and it lands at tick 30.
                x = IconPainter.offsetX + 37
                    + (this.animTick >= 30 ? 0 : (10 - (this.animTick - 20)) * 44);
                canvas.drawImage(image, x, IconPainter.offsetY + 209, 0);
              }
              if (this.animTick > 5) {
                image = ResManager.getInstance().getImage(216);
                // This piece moves in from the left, so its offset is subtracted: at tick 6 it
                // sits 63 pixels left of rest, and from tick 15 it stays put.
                x = IconPainter.offsetX + 75
                    - (this.animTick >= 15 ? 0 : (10 - (this.animTick - 5)) * 7);
                canvas.drawImage(image, x, IconPainter.offsetY + 190, 0);
              }
              break;
            case 1:
              image = ResManager.getInstance().getImage(215);
              x = IconPainter.offsetX + 14
                  + (this.animTick >= 10 ? 0 : (10 - this.animTick) * 46);
              canvas.drawImage(image, x, IconPainter.offsetY + 158, 0);
              if (this.animTick > 20) {
                image = ResManager.getInstance().getImage(214);
                // In this language the second piece also rises into place: at tick 21 it is 342
                // pixels right and 90 pixels above its rest spot, landing at tick 30.
                x = IconPainter.offsetX + 92
                    + (this.animTick >= 30 ? 0 : (10 - (this.animTick - 20)) * 38);
                y = IconPainter.offsetY + 192
                    - (this.animTick >= 30 ? 0 : (10 - (this.animTick - 20)) * 10);
                canvas.drawImage(image, x, y, 0);
              }
              if (this.animTick > 5) {
                image = ResManager.getInstance().getImage(213);
                x = IconPainter.offsetX + 60
                    - (this.animTick >= 15 ? 0 : (10 - (this.animTick - 5)) * 6);
                canvas.drawImage(image, x, IconPainter.offsetY + 186, 0);
              }
              break;
            case 0:
              image = ResManager.getInstance().getImage(212);
              x = IconPainter.offsetX + 16
                  + (this.animTick >= 10 ? 0 : (10 - this.animTick) * 46);
              canvas.drawImage(image, x, IconPainter.offsetY + 157, 0);
              if (this.animTick > 20) {
                image = ResManager.getInstance().getImage(211);
                x = IconPainter.offsetX + 93
                    + (this.animTick >= 30 ? 0 : (10 - (this.animTick - 20)) * 38);
                y = IconPainter.offsetY + 192
                    - (this.animTick >= 30 ? 0 : (10 - (this.animTick - 20)) * 10);
                canvas.drawImage(image, x, y, 0);
              }
              if (this.animTick > 5) {
                image = ResManager.getInstance().getImage(210);
                x = IconPainter.offsetX + 62
                    - (this.animTick >= 15 ? 0 : (10 - (this.animTick - 5)) * 6);
                canvas.drawImage(image, x, IconPainter.offsetY + 189, 0);
              }
              break;
          }
          // After tick 140 the prompt shows for three ticks and hides for three (animTick % 6
          // below 3), so it blinks once the logo has finished.
          if (this.animTick > 140 && this.animTick % 6 < 3) {
            switch (GameMain.langIndex) {
              case 2:
                // Centred in the 480 wide layout by halving the unused width, then nudged one
                // pixel left; each language measures its own string because the widths differ.
                x = IconPainter.offsetX
                    + (480 - GameLoop.textWidth(GameLoop.textFont, GameText.tutorialTouchScreenEn)) / 2 - 1;
                y = IconPainter.offsetY + 320 - 60;
                ScreenEffects.drawShadowText(canvas, x, y, GameText.tutorialTouchScreenEn, 0, 0, 16777215);
                break;
              case 1:
                x = IconPainter.offsetX
                    + (480 - GameLoop.textWidth(GameLoop.textFont, GameText.tutorialTouchScreenSc)) / 2 - 1;
                y = IconPainter.offsetY + 320 - 60;
                ScreenEffects.drawShadowText(canvas, x, y, GameText.tutorialTouchScreenSc, 0, 0, 16777215);
                break;
              case 0:
                x = IconPainter.offsetX
                    + (480 - GameLoop.textWidth(GameLoop.textFont, GameText.tutorialTouchScreenTc)) / 2 - 1;
                y = IconPainter.offsetY + 320 - 60;
                ScreenEffects.drawShadowText(canvas, x, y, GameText.tutorialTouchScreenTc, 0, 0, 16777215);
                break;
            }
          }
        } else if (this.subState == 0) {
          // Before frame 51 the background's alpha comes from the += 5 at the top of this case, so
          // it fades in from frame 3. After frame 50 it blinks between 255 and 200 every three
          // frames.
          if (this.frameCount > 2) {
            if (this.frameCount > 50)
              this.alpha = this.frameCount / 3 % 2 == 0 ? 255 : 200;
            this.paint.setAlpha(this.alpha);
            canvas.drawImagePaint(ResManager.getInstance().getImage(199),
                IconPainter.offsetX, IconPainter.offsetY, 0, this.paint);
          }
          image = ResManager.getInstance().getImage(this.frameCount / 3 % 2 == 0 ? 208 : 209);
          canvas.drawImage(image, IconPainter.offsetX, IconPainter.offsetY + 90, 0);
          // The buttons fade in from frame 51 at 20 per frame, reaching 200 at frame 60 and
          // holding there. Their hit boxes are drawn on top of the shared button image.
          if (this.frameCount > 50) {
            this.alpha = this.frameCount > 60 ? 200 : (this.frameCount - 50) * 20;
            this.paint.setAlpha(this.alpha);
            canvas.drawImagePaint(ResManager.getInstance().getImage(82),
                this.buttonLeft.x, this.buttonLeft.y, 0, this.paint);
            this.buttonLeft.draw(canvas);
            this.buttonRight.draw(canvas);
            this.buttonMiddle.draw(canvas);
          }
        }
        break;
      case 0:
        // If the main menu sprite set is not loaded yet, the whole paint is skipped, including the
        // list below, rather than drawing a half-built screen.
        if (ResManager.getInstance().getAnimationEx(33) == null)
          return;
        ResManager.getInstance().getAnimationEx(33).drawAt(canvas, 21, IconPainter.offsetX,
            IconPainter.offsetY);
        ResManager.getInstance().getAnimation(46).drawAt(canvas, 20, IconPainter.offsetX + 170,
            IconPainter.offsetY + 20);
        break;
      case 1:
        ResManager.getInstance().getAnimationEx(29).drawAt(canvas, 2, IconPainter.offsetX,
            IconPainter.offsetY);
        ResManager.getInstance().getAnimation(46).drawAt(canvas, 12, IconPainter.offsetX + 30,
            IconPainter.offsetY + 20);
        ResManager.getInstance().getAnimationEx(29).drawAt(canvas, 7,
            IconPainter.offsetX + 480 - 120, IconPainter.offsetY);
        ResManager.getInstance().getAnimation(46).drawAt(canvas, 17, IconPainter.offsetX + 380,
            IconPainter.offsetY + 20);
        break;
      case 4:
        ResManager.getInstance().getAnimationEx(29).drawAt(canvas, 2, IconPainter.offsetX,
            IconPainter.offsetY);
        ResManager.getInstance().getAnimation(46).drawAt(canvas, 15, IconPainter.offsetX + 30,
            IconPainter.offsetY + 20);
        ResManager.getInstance().getAnimationEx(29).drawAt(canvas, 7,
            IconPainter.offsetX + 480 - 120, IconPainter.offsetY);
        ResManager.getInstance().getAnimation(46).drawAt(canvas, 17, IconPainter.offsetX + 380,
            IconPainter.offsetY + 20);
        break;
      default:
        ResManager.getInstance().getAnimationEx(29).drawAt(canvas, 2, IconPainter.offsetX,
            IconPainter.offsetY);
        break;
    }
    if (this.mode == 0 || this.mode == 1 || this.mode == 4) {
      // Every item is drawn at item 0's x and at item 0's y plus spacing * i. The on-screen layout
      // therefore follows item 0 alone, even though nextState also moves each item's own y.
      int startX = this.menuItems.items.get(0).x;
      int startY = this.menuItems.items.get(0).y;
      int itemCount = this.menuItems.items.size();
      for (int i = 0; i < itemCount; ++i) {
        this.menuItems.items.get(i).drawAt(canvas, startX, this.menuItems.spacing * i + startY);
      }
    } else if (this.mode == 2 || this.mode == 5) {
      ResManager.getInstance().getAnimation(46).drawAt(canvas, 13, IconPainter.offsetX + 30,
          IconPainter.offsetY + 20);
      if (this.mode == 5) {
        ResManager.getInstance().getAnimationEx(29).drawAt(canvas, 7,
            IconPainter.offsetX + 480 - 120, IconPainter.offsetY);
        ResManager.getInstance().getAnimation(46).drawAt(canvas, 17, IconPainter.offsetX + 380,
            IconPainter.offsetY + 20);
      }
      ResManager.getInstance().getAnimationEx(33).drawAt(canvas, 17, IconPainter.offsetX + 29,
          IconPainter.offsetY + 81);
      FontRenderer desc = ResManager.getInstance().getFont(2);
      String text = GameText.settingVolume;
      desc.drawTextWidth(canvas, text, IconPainter.offsetX + 395, IconPainter.offsetY + 135, 2);
      text = GameText.settingEffects;
      desc.drawTextWidth(canvas, text, IconPainter.offsetX + 395, IconPainter.offsetY + 185, 2);
      GameLoop.drawViewport(canvas);

      // gradient bars, one line per row
      int h = sliderFirst.height / 3 + 3;
      for (int i = 0; i < h; ++i) {
        canvas.setColorRgb(
            (int) (-255.0D * (1.0D * i / (h - 1)) + 255.0D),
            (int) (-87.0D * (1.0D * i / (h - 1)) + 87.0D),
            (int) ((1.0D * i / (h - 1)) * -28.0D + 28.0D));

        canvas.drawLine(sliderFirst.x, sliderFirst.height / 3 + sliderFirst.y + i,
            sliderFirst.cellSize * this.firstValue + sliderFirst.x,
            sliderFirst.height / 3 + sliderFirst.y + i);
      }
      GameLoop.drawViewport(canvas);
      // Same construction as the first bar, fading from (28, 255, 137) to black. Its row offset is
      // taken from the first bar's height, which equals its own at 40.
      h = sliderSecond.height / 3 + 3;
      for (int i = 0; i < h; ++i) {
        canvas.setColorRgb(
            (int) (-28.0D * (1.0D * i / (h - 1)) + 28.0D),
            (int) (-255.0D * (1.0D * i / (h - 1)) + 255.0D),
            (int) ((1.0D * i / (h - 1)) * -137.0D + 137.0D));

        canvas.drawLine(sliderSecond.x, sliderFirst.height / 3 + sliderSecond.y + i,
            sliderSecond.cellSize * this.secondValue + sliderSecond.x,
            sliderFirst.height / 3 + sliderSecond.y + i);
      }
      this.decrementFirst.draw(canvas);
      this.incrementFirst.draw(canvas);
      this.decrementSecond.draw(canvas);
      this.incrementSecond.draw(canvas);
      // The decrement arrows reuse the increment sprite through drawTransformed with flag 2,
      // placed 35 pixels into the box; the increment arrows are drawn plainly 3 pixels in.
      ResManager.getInstance().getAnimation(41).drawTransformed(canvas, 61,
          this.decrementFirst.x + 35, this.decrementFirst.y + 2, 2);
      ResManager.getInstance().getAnimation(41).drawAt(canvas, 61, this.incrementFirst.x + 3,
          this.incrementFirst.y + 2);
      ResManager.getInstance().getAnimation(41).drawTransformed(canvas, 61,
          this.decrementSecond.x + 35, this.decrementSecond.y + 2, 2);
      ResManager.getInstance().getAnimation(41).drawAt(canvas, 61, this.incrementSecond.x + 3,
          this.incrementSecond.y + 2);
      this.confirmButton.draw(canvas);
    }
  }

  @Override
  public GameLoop nextState() throws IOException {
    // Runs the scene until exitRequested is set or an action returns. Each pass handles at most
    // one pending action, clamps and applies list scrolling, then sleeps 50 ms. Returning null
    // leaves this scene; returning a GameLoop hands control to that state.
    GameCanvas.text = "LMenu perform";

    // Music starts before the loop: the language screen plays its own track on entry, and the main
    // menu restarts track 0 only when something other than track 0 is playing.
    if (this.mode == 6 && this.subState == 0) {
      GameMain.playTrack(79, true);
    }

    if (this.mode == 0 && GameMain.currentSound != 0) {
      GameMain.playTrack(0, true);
    }
    this.nextCode = 0;
    while (!exitRequested) {
      switch (this.mode) {
        case 6:
          // The flag is cleared first so this block runs once per tap. The splash dialog is
          // created and started before the language switch and the loading, so the paint path
          // shows it while loadPending works.
          if (this.restartFlag) {
            this.restartFlag = false;
            ResourceManager.getInstance().loadQueue = IconIds.QUEUE_MAIN;
            ResourceManager.getInstance().unloadPending();
            this.dialog =
                new FrameLoop(this, 40, new SplashScreen());
            this.dialog.start();
            // switch the text tables and fonts to the chosen language
            switch (GameMain.langIndex) {
              case 0:
                GameText.extraText = GameText.extraTextTc;
                GameText.stateStandBy = "\u5f85\u6a5f";
                GameText.stateSelect = "\u9078\u64c7";
                GameText.stateMoveUp = "\u79fb\u52d5(\u4e0a)";
                GameText.stateMoveDown = "\u79fb\u52d5(\u4e0b)";
                GameText.stateMoveLeft = "\u79fb\u52d5(\u5de6)";
                GameText.stateMoveRight = "\u79fb\u52d5(\u53f3)";
                GameText.stateComplete = "\u5b8c\u6210";
                GameText.stateDefeated = "\u88ab\u6253\u6557";
                GameText.stateDead = "\u6b7b\u4ea1";
                GameText.stateWaitingForHeal = "\u7b49\u5f85\u6cbb\u7642";
                GameText.stateReady = "\u6e96\u5099";
                GameText.stateTempleIdle = "\u795e\u6bbf\u5f85\u6a5f";
                GameText.messageSkillLearned = "\u5df2\u6709\u6b64\u6280\u80fd";
                GameText.skillDoubleAttack = "\u4e8c\u9023\u64ca";
                GameText.skillContinuousStrike = "\u9023\u821e";
                GameText.skillFlurry = "\u884c\u96f2\u6d41\u6c34";
                GameText.skillPulverize = "\u7834\u7532";
                GameText.skillIronFortress = "\u9435\u58c1";
                GameText.skillBlock = "\u683c\u64cb";
                GameText.skillStunningStrike = "\u6688\u7729\u653b\u64ca";
                GameText.skillFinesse = "\u5fc5\u6bba";
                GameText.skillAdrenalize = "\u4ea2\u596e";
                GameText.skillHitAndRun = "\u4e00\u64ca\u812b\u96e2";
                GameText.skillWindOfSage = "\u8056\u8005\u4e4b\u98a8";
                GameText.skillCommander = "\u7d71\u5e25";
                GameText.skillFirstAttack = "\u5148\u5236\u653b\u64ca";
                GameText.skillRampage = "\u66b4\u8d70";
                GameText.skillToughness = "\u97cc\u6027";
                GameText.skillPincerAttack = "\u593e\u64ca";
                GameText.skillPayback = "\u52a0\u500d\u5949\u9084";
                GameText.skillChargingAttack = "\u8cab\u901a";
                GameText.skillFocusAttack = "\u96c6\u4e2d\u653b\u64ca";
                GameText.skillRepeatingAssault = "\u9023\u7e8c\u52a0\u6210";
                GameText.skillLadyKiller = "\u5973\u58eb\u6bba\u624b";
                GameText.skillBlackWidow = "\u9ed1\u5be1\u5a66";
                GameText.skillJinx = "\u9020\u5316\u5f04\u4eba";
                GameText.skillDodge = "\u8ff4\u907f";
                GameText.skillStun = "\u6688\u7729";
                GameText.effectDoubleHit = "\u6bcf\u6b21\u4e8c\u56de\u9023\u7e8c\u653b\u64ca";
                GameText.effectMultiHit = "\u6bcf\u6b21\u56db\u56de\u9023\u7e8c\u653b\u64ca";
                GameText.effectExtraAttack = "\u4f7f\u7528\u8005\u653b\u64ca\u56de\u6578\u589e\u52a01";
                GameText.effectVsHeavyKnight = "\u5c0d\u4ed8\u91cd\u6b65\u5175\u6709\u52a0\u6210\u6548\u679c";
                GameText.effectVsLightInfantry = "\u5c0d\u4ed8\u8f15\u6b65\u5175\u6709\u52a0\u6210\u6548\u679c";
                GameText.effectVsFlyer = "\u5c0d\u4ed8\u98db\u5175\u6709\u52a0\u6210\u6548\u679c";
                GameText.effectVsRider = "\u5c0d\u4ed8\u9a0e\u5175\u6709\u52a0\u6210\u6548\u679c";
                GameText.effectVsMage = "\u5c0d\u4ed8\u6cd5\u5e2b\u6709\u52a0\u6210\u6548\u679c";
                GameText.effectAddDefense = "\u4f7f\u7528\u8005\u7269\u7406\u9632\u79a6\u589e\u52a05";
                GameText.effectAddResistance = "\u4f7f\u7528\u8005\u9b54\u6cd5\u6297\u6027\u589e\u52a05";
                GameText.effectAddSkillRate = "\u4f7f\u7528\u8005\u6280\u80fd\u767c\u52d5\u7387\u589e\u52a020%";
                GameText.statAttack = "\u653b\u64ca";
                GameText.statHit = "\u547d\u4e2d";
                GameText.statCritical = "\u5fc5\u6bba";
                GameText.statHp = "\u751f\u547d";
                GameText.statStrength = "\u529b\u91cf";
                GameText.statWisdom = "\u9b54\u6cd5";
                GameText.statDexterity = "\u6280\u80fd";
                GameText.statAgility = "\u901f\u5ea6";
                GameText.statDefense = "\u9632\u79a6";
                GameText.statResistance = "\u6297\u6027";
                GameText.statAp = "\u884c\u52d5";
                GameText.statLuck = "\u904b\u6c23";
                GameText.statExp = "\u7d93\u9a57";
                GameText.statLevel = "\u7b49\u7d1a";
                GameText.messageOutOfRange = "\u7121\u6cd5\u653b\u64ca";
                GameText.messageMax = "\u9054\u4f7f\u7528\u4e0a\u9650";
                GameText.orderDefend = "\u6b7b\u5b88";
                GameText.orderStay = "\u8b66\u6212";
                GameText.orderRush = "\u885d\u92d2";
                GameText.orderTargetLocation = "\u6307\u5b9a\u76ee\u7684\u5730";
                GameText.orderHeal = "\u88dc\u8840";
                GameText.weaponBreak = GameText.weaponBreakTc;
                GameText.weaponBroken = GameText.weaponBrokenTc;
                GameText.labelDodge = GameText.labelDodgeTc;
                GameText.labelDefense = GameText.labelDefenseTc;
                GameText.labelNone = GameText.labelNoneTc;
                GameText.labelExchange = GameText.labelExchangeTc;
                GameText.labelApply = GameText.labelApplyTc;
                GameText.labelCancel = GameText.labelCancelTc;
                GameText.labelBack = GameText.labelBackTc;
                GameText.labelSelect = GameText.labelSelectTc;
                GameText.labelStart = GameText.labelStartTc;
                GameText.labelOption = GameText.labelOptionTc;
                GameText.labelBuy = GameText.labelBuyTc;
                GameText.labelSell = GameText.labelSellTc;
                GameText.labelUse = GameText.labelUseTc;
                GameText.labelRepair = GameText.labelRepairTc;
                GameText.labelOn = GameText.labelOnTc;
                GameText.labelOff = GameText.labelOffTc;
                GameText.labelPeople = GameText.labelPeopleTc;
                GameText.labelMemoryBook = GameText.labelMemoryBookTc;
                GameText.labelPrice = GameText.labelPriceTc;
                GameText.labelSellPrice = GameText.labelSellPriceTc;
                GameText.labelResurrect = GameText.labelResurrectTc;
                GameText.labelClassChange = GameText.labelClassChangeTc;
                GameText.labelUsesLeft = GameText.labelUsesLeftTc;
                GameText.labelRecovery = GameText.labelRecoveryTc;
                GameText.labelRange = GameText.labelRangeTc;
                GameText.labelNeed = GameText.labelNeedTc;
                GameText.hintPrepareItems = GameText.hintPrepareItemsTc;
                GameText.hintPrepareInfo = GameText.hintPrepareInfoTc;
                GameText.hintExchange = GameText.hintExchangeTc;
                GameText.hintStorage = GameText.hintStorageTc;
                GameText.hintPurchaseSelect = GameText.hintPurchaseSelectTc;
                GameText.hintPurchaseTap = GameText.hintPurchaseTapTc;
                GameText.hintSellSelect = GameText.hintSellSelectTc;
                GameText.hintSellTap = GameText.hintSellTapTc;
                GameText.messageNotEnoughMoney = GameText.messageNotEnoughMoneyTc;
                GameText.messageNotEnoughMemoryBook = GameText.messageNotEnoughMemoryBookTc;
                GameText.messageTransferToStorage = GameText.messageTransferToStorageTc;
                GameText.confirmBuy = GameText.confirmBuyTc;
                GameText.confirmSell = GameText.confirmSellTc;
                GameText.confirmRepair = GameText.confirmRepairTc;
                GameText.confirmUse = GameText.confirmUseTc;
                GameText.messageInventoryFull = GameText.messageInventoryFullTc;
                GameText.messageNoRepairNeeded = GameText.messageNoRepairNeededTc;
                GameText.menuNewGame = GameText.menuNewGameTc;
                GameText.menuLoad = GameText.menuLoadTc;
                GameText.menuTutorial = GameText.menuTutorialTc;
                GameText.menuDownload = GameText.menuDownloadTc;
                GameText.menuGameSetting = GameText.menuGameSettingTc;
                GameText.menuExit = GameText.menuExitTc;
                GameText.menuAbout = GameText.menuAboutTc;
                GameText.menuSound = GameText.menuSoundTc;
                GameText.settingVibration = GameText.settingVibrationTc;
                GameText.settingLifeBar = GameText.settingLifeBarTc;
                GameText.settingSpeed = GameText.settingSpeedTc;
                GameText.settingCrosshairs = GameText.settingCrosshairsTc;
                GameText.settingTitle = GameText.settingTitleTc;
                GameText.settingTutorial = GameText.settingTutorialTc;
                GameText.settingVolume = GameText.settingVolumeTc;
                GameText.settingEffects = GameText.settingEffectsTc;
                GameText.settingConceptArt = GameText.settingConceptArtTc;
                GameText.tutorialApSystem = GameText.tutorialApSystemTc;
                GameText.tutorialChangeCharacter = GameText.tutorialChangeCharacterTc;
                GameText.tutorialBattle = GameText.tutorialBattleTc;
                GameText.tutorialStatusCheck = GameText.tutorialStatusCheckTc;
                GameText.tutorialMoveAttack = GameText.tutorialMoveAttackTc;
                GameText.tutorialCursor = GameText.tutorialCursorTc;
                GameText.shopExchange = GameText.shopExchangeTc;
                GameText.shopStorage = GameText.shopStorageTc;
                GameText.shopStore = GameText.shopStoreTc;
                GameText.shopPawnshop = GameText.shopPawnshopTc;
                GameText.weaponSword = GameText.weaponSwordTc;
                GameText.weaponLance = GameText.weaponLanceTc;
                GameText.weaponAxe = GameText.weaponAxeTc;
                GameText.weaponBow = GameText.weaponBowTc;
                GameText.weaponBook = GameText.weaponBookTc;
                GameText.weaponStaff = GameText.weaponStaffTc;
                GameText.weaponItem = GameText.weaponItemTc;
                GameText.campCampaign = GameText.campCampaignTc;
                GameText.campBazaar = GameText.campBazaarTc;
                GameText.campTemple = GameText.campTempleTc;
                GameText.campPreview = GameText.campPreviewTc;
                GameText.campSave = GameText.campSaveTc;
                GameText.campNextBattleHint = GameText.campNextBattleHintTc;
                GameText.campBazaarHint = GameText.campBazaarHintTc;
                GameText.campTempleHint = GameText.campTempleHintTc;
                GameText.campPreviewHint = GameText.campPreviewHintTc;
                GameText.campSaveHint = GameText.campSaveHintTc;
                GameText.campQuitHint = GameText.campQuitHintTc;
                GameText.shortHp = GameText.shortHpTc;
                GameText.shortStrength = GameText.shortStrengthTc;
                GameText.shortWisdom = GameText.shortWisdomTc;
                GameText.shortDexterity = GameText.shortDexterityTc;
                GameText.shortAgility = GameText.shortAgilityTc;
                GameText.shortDefense = GameText.shortDefenseTc;
                GameText.shortResistance = GameText.shortResistanceTc;
                GameText.shortAction = GameText.shortActionTc;
                GameText.shortLuck = GameText.shortLuckTc;
                GameText.shortLevel = GameText.shortLevelTc;
                GameText.shortMove = GameText.shortMoveTc;
                GameText.infoAttack = GameText.infoAttackTc;
                GameText.infoCritical = GameText.infoCriticalTc;
                GameText.infoHit = GameText.infoHitTc;
                GameText.infoRecovery = GameText.infoRecoveryTc;
                GameText.infoWeight = GameText.infoWeightTc;
                GameText.battleSkillPrefix = GameText.battleSkillPrefixTc;
                GameText.commandAttack = GameText.commandAttackTc;
                GameText.commandHeal = GameText.commandHealTc;
                GameText.commandItem = GameText.commandItemTc;
                GameText.commandExchange = GameText.commandExchangeTc;
                GameText.commandStandBy = GameText.commandStandByTc;
                GameText.commandCancel = GameText.commandCancelTc;
                GameText.commandMenu = GameText.commandMenuTc;
                GameText.commandSortie = GameText.commandSortieTc;
                GameText.commandStatus = GameText.commandStatusTc;
                GameText.commandAction = GameText.commandActionTc;
                GameText.commandMainMenu = GameText.commandMainMenuTc;
                GameText.commandDownload = GameText.commandDownloadTc;
                GameText.commandOption = GameText.commandOptionTc;
                GameText.commandStart = GameText.commandStartTc;
                GameText.commandReset = GameText.commandResetTc;
                GameText.commandSave = GameText.commandSaveTc;
                GameText.commandLoad = GameText.commandLoadTc;
                GameText.commandTurnEnd = GameText.commandTurnEndTc;
                GameText.battleAttack = GameText.battleAttackTc;
                GameText.battleCounter = GameText.battleCounterTc;
                GameText.battleRoundPrefix = GameText.battleRoundPrefixTc;
                GameText.battleRoundSuffix = GameText.battleRoundSuffixTc;
                GameText.battleEnemyTurn = GameText.battleEnemyTurnTc;
                GameText.goalDefeatAll = GameText.goalDefeatAllTc;
                GameText.goalDefeat = GameText.goalDefeatTc;
                GameText.goalReachTarget = GameText.goalReachTargetTc;
                GameText.goalDefense = GameText.goalDefenseTc;
                GameText.goalOver = GameText.goalOverTc;
                GameText.goalDead = GameText.goalDeadTc;
                GameText.goalProtagonist = GameText.goalProtagonistTc;
                GameText.battleChapter = GameText.battleChapterTc;
                GameText.battleExpGain = GameText.battleExpGainTc;
                GameText.hintSelectPosition = GameText.hintSelectPositionTc;
                GameText.hintSelectTarget = GameText.hintSelectTargetTc;
                GameText.hintSelectExchangePosition = GameText.hintSelectExchangePositionTc;
                GameText.hintSelectHealTarget = GameText.hintSelectHealTargetTc;
                GameText.winConditions = GameText.winConditionsTc;
                GameText.loseConditions = GameText.loseConditionsTc;
                GameText.hintTapExchange = GameText.hintTapExchangeTc;
                GameText.labelCoin = GameText.labelCoinTc;
                GameText.labelCarry = GameText.labelCarryTc;
                GameText.confirmSave = GameText.confirmSaveTc;
                GameText.confirmLoad = GameText.confirmLoadTc;
                GameText.confirmBack = GameText.confirmBackTc;
                GameText.tutorialApIntro = GameText.tutorialApIntroTc;
                GameText.tutorialWeaponAp = GameText.tutorialWeaponApTc;
                GameText.tutorialCharacterAp = GameText.tutorialCharacterApTc;
                GameText.tutorialApExplanation = GameText.tutorialApExplanationTc;
                GameText.tutorialAttackOrder = GameText.tutorialAttackOrderTc;
                GameText.tutorialSwitchCharacter = GameText.tutorialSwitchCharacterTc;
                GameText.tutorialBattlePreview = GameText.tutorialBattlePreviewTc;
                GameText.tutorialWeaponInfo = GameText.tutorialWeaponInfoTc;
                GameText.tutorialEquippedWeapon = GameText.tutorialEquippedWeaponTc;
                GameText.tutorialCharacterStatus = GameText.tutorialCharacterStatusTc;
                GameText.tutorialCharacterSkill = GameText.tutorialCharacterSkillTc;
                GameText.tutorialStepTwo = GameText.tutorialStepTwoTc;
                GameText.tutorialStatusChange = GameText.tutorialStatusChangeTc;
                GameText.tutorialStepOne = GameText.tutorialStepOneTc;
                GameText.tutorialSwitchWeapon = GameText.tutorialSwitchWeaponTc;
                GameText.tutorialSkillTap = GameText.tutorialSkillTapTc;
                GameText.tutorialSkillDescription = GameText.tutorialSkillDescriptionTc;
                GameText.tutorialItemTab = GameText.tutorialItemTabTc;
                GameText.tutorialSkillTab = GameText.tutorialSkillTabTc;
                GameText.tutorialStatusTab = GameText.tutorialStatusTabTc;
                GameText.tutorialSwitchCharacterTitle = GameText.tutorialSwitchCharacterTitleTc;
                GameText.tutorialMoveIntro = GameText.tutorialMoveIntroTc;
                GameText.tutorialClickToMove = GameText.tutorialClickToMoveTc;
                GameText.tutorialDragMap = GameText.tutorialDragMapTc;
                GameText.tutorialActionMenu = GameText.tutorialActionMenuTc;
                GameText.tutorialAttackRange = GameText.tutorialAttackRangeTc;
                GameText.tutorialFight = GameText.tutorialFightTc;
                GameText.tutorialCrosshairHold = GameText.tutorialCrosshairHoldTc;
                GameText.tutorialCrosshairMove = GameText.tutorialCrosshairMoveTc;
                GameText.tutorialCrosshairRelease = GameText.tutorialCrosshairReleaseTc;
                GameText.templeNoOneToResurrect = GameText.templeNoOneToResurrectTc;
                GameText.templeNoOneToChangeClass = GameText.templeNoOneToChangeClassTc;
                GameText.templeCost = GameText.templeCostTc;
                GameText.templeCoinToResurrect = GameText.templeCoinToResurrectTc;
                GameText.templeQuestionMark = GameText.templeQuestionMarkTc;
                GameText.templeChangeClassHint = GameText.templeChangeClassHintTc;
                GameText.templeResurrectHint = GameText.templeResurrectHintTc;
                GameText.templeResurrected = GameText.templeResurrectedTc;
                GameText.templeResurrectSelect = GameText.templeResurrectSelectTc;
                GameText.templeClassChanged = GameText.templeClassChangedTc;
                GameText.templeChangeClassSelect = GameText.templeChangeClassSelectTc;
                GameText.templeNeedPrefix = GameText.templeNeedPrefixTc;
                GameText.templeNeedSuffix = GameText.templeNeedSuffixTc;
                GameText.pauseTitle = GameText.pauseTitleTc;
                GameText.pauseResume = GameText.pauseResumeTc;
                GameText.storyPrologue = GameText.storyPrologueTc;
                GameText.storyEpilogue = GameText.storyEpilogueTc;
                GameText.LIST_TITLE = GameText.LIST_TITLETc;
                // Runs after every text field for this language has been reassigned, so anything
                // it links from them sees the new strings.
                GameText.linkBattleLabels();
                Platform.prepare();
                ResManager.getInstance().setFontData(IconIds.fontSetA, IconIds.fontSetB);
                ResourceManager.getInstance().loadQueue = IconIds.loadQueueMain;
                break;
              case 1:
                GameText.extraText = GameText.extraTextSc;
                GameText.stateStandBy = GameText.stateStandBySc;
                GameText.stateSelect = GameText.stateSelectSc;
                GameText.stateMoveUp = GameText.stateMoveUpSc;
                GameText.stateMoveDown = GameText.stateMoveDownSc;
                GameText.stateMoveLeft = GameText.stateMoveLeftSc;
                GameText.stateMoveRight = GameText.stateMoveRightSc;
                GameText.stateComplete = GameText.stateCompleteSc;
                GameText.stateDefeated = GameText.stateDefeatedSc;
                GameText.stateDead = GameText.stateDeadSc;
                GameText.stateWaitingForHeal = GameText.stateWaitingForHealSc;
                GameText.stateReady = GameText.stateReadySc;
                GameText.stateTempleIdle = GameText.stateTempleIdleSc;
                GameText.messageSkillLearned = GameText.messageSkillLearnedSc;
                GameText.skillDoubleAttack = GameText.skillDoubleAttackSc;
                GameText.skillContinuousStrike = GameText.skillContinuousStrikeSc;
                GameText.skillFlurry = GameText.skillFlurrySc;
                GameText.skillPulverize = GameText.skillPulverizeSc;
                GameText.skillIronFortress = GameText.skillIronFortressSc;
                GameText.skillBlock = GameText.skillBlockSc;
                GameText.skillStunningStrike = GameText.skillStunningStrikeSc;
                GameText.skillFinesse = GameText.skillFinesseSc;
                GameText.skillAdrenalize = GameText.skillAdrenalizeSc;
                GameText.skillHitAndRun = GameText.skillHitAndRunSc;
                GameText.skillWindOfSage = GameText.skillWindOfSageSc;
                GameText.skillCommander = GameText.skillCommanderSc;
                GameText.skillFirstAttack = GameText.skillFirstAttackSc;
                GameText.skillRampage = GameText.skillRampageSc;
                GameText.skillToughness = GameText.skillToughnessSc;
                GameText.skillPincerAttack = GameText.skillPincerAttackSc;
                GameText.skillPayback = GameText.skillPaybackSc;
                GameText.skillChargingAttack = GameText.skillChargingAttackSc;
                GameText.skillFocusAttack = GameText.skillFocusAttackSc;
                GameText.skillRepeatingAssault = GameText.skillRepeatingAssaultSc;
                GameText.skillLadyKiller = GameText.skillLadyKillerSc;
                GameText.skillBlackWidow = GameText.skillBlackWidowSc;
                GameText.skillJinx = GameText.skillJinxSc;
                GameText.skillDodge = GameText.skillDodgeSc;
                GameText.skillStun = GameText.skillStunSc;
                GameText.effectDoubleHit = GameText.effectDoubleHitSc;
                GameText.effectMultiHit = GameText.effectMultiHitSc;
                GameText.effectExtraAttack = GameText.effectExtraAttackSc;
                GameText.effectVsHeavyKnight = GameText.effectVsHeavyKnightSc;
                GameText.effectVsLightInfantry = GameText.effectVsLightInfantrySc;
                GameText.effectVsFlyer = GameText.effectVsFlyerSc;
                GameText.effectVsRider = GameText.effectVsRiderSc;
                GameText.effectVsMage = GameText.effectVsMageSc;
                GameText.effectAddDefense = GameText.effectAddDefenseSc;
                GameText.effectAddResistance = GameText.effectAddResistanceSc;
                GameText.effectAddSkillRate = GameText.effectAddSkillRateSc;
                GameText.statAttack = GameText.statAttackSc;
                GameText.statHit = GameText.statHitSc;
                GameText.statCritical = GameText.statCriticalSc;
                GameText.statHp = GameText.statHpSc;
                GameText.statStrength = GameText.statStrengthSc;
                GameText.statWisdom = GameText.statWisdomSc;
                GameText.statDexterity = GameText.statDexteritySc;
                GameText.statAgility = GameText.statAgilitySc;
                GameText.statDefense = GameText.statDefenseSc;
                GameText.statResistance = GameText.statResistanceSc;
                GameText.statAp = GameText.statApSc;
                GameText.statLuck = GameText.statLuckSc;
                GameText.statExp = GameText.statExpSc;
                GameText.statLevel = GameText.statLevelSc;
                GameText.messageOutOfRange = GameText.messageOutOfRangeSc;
                GameText.messageMax = GameText.messageMaxSc;
                GameText.orderDefend = GameText.orderDefendSc;
                GameText.orderStay = GameText.orderStaySc;
                GameText.orderRush = GameText.orderRushSc;
                GameText.orderTargetLocation = GameText.orderTargetLocationSc;
                GameText.orderHeal = GameText.orderHealSc;
                GameText.weaponBreak = GameText.weaponBreakSc;
                GameText.weaponBroken = GameText.weaponBrokenSc;
                GameText.labelDodge = GameText.labelDodgeSc;
                GameText.labelDefense = GameText.labelDefenseSc;
                GameText.labelNone = GameText.labelNoneSc;
                GameText.labelExchange = GameText.labelExchangeSc;
                GameText.labelApply = GameText.labelApplySc;
                GameText.labelCancel = GameText.labelCancelSc;
                GameText.labelBack = GameText.labelBackSc;
                GameText.labelSelect = GameText.labelSelectSc;
                GameText.labelStart = GameText.labelStartSc;
                GameText.labelOption = GameText.labelOptionSc;
                GameText.labelBuy = GameText.labelBuySc;
                GameText.labelSell = GameText.labelSellSc;
                GameText.labelUse = GameText.labelUseSc;
                GameText.labelRepair = GameText.labelRepairSc;
                GameText.labelOn = GameText.labelOnSc;
                GameText.labelOff = GameText.labelOffSc;
                GameText.labelPeople = GameText.labelPeopleSc;
                GameText.labelMemoryBook = GameText.labelMemoryBookSc;
                GameText.labelPrice = GameText.labelPriceSc;
                GameText.labelSellPrice = GameText.labelSellPriceSc;
                GameText.labelResurrect = GameText.labelResurrectSc;
                GameText.labelClassChange = GameText.labelClassChangeSc;
                GameText.labelUsesLeft = GameText.labelUsesLeftSc;
                GameText.labelRecovery = GameText.labelRecoverySc;
                GameText.labelRange = GameText.labelRangeSc;
                GameText.labelNeed = GameText.labelNeedSc;
                GameText.hintDeployment = GameText.hintDeploymentSc;
                GameText.hintPrepareItems = GameText.hintPrepareItemsSc;
                GameText.hintPrepareInfo = GameText.hintPrepareInfoSc;
                GameText.hintExchange = GameText.hintExchangeSc;
                GameText.hintStorage = GameText.hintStorageSc;
                GameText.hintPurchaseSelect = GameText.hintPurchaseSelectSc;
                GameText.hintPurchaseTap = GameText.hintPurchaseTapSc;
                GameText.hintSellSelect = GameText.hintSellSelectSc;
                GameText.hintSellTap = GameText.hintSellTapSc;
                GameText.messageNotEnoughMoney = GameText.messageNotEnoughMoneySc;
                GameText.messageNotEnoughMemoryBook = GameText.messageNotEnoughMemoryBookSc;
                GameText.messageTransferToStorage = GameText.messageTransferToStorageSc;
                GameText.confirmBuy = GameText.confirmBuySc;
                GameText.confirmSell = GameText.confirmSellSc;
                GameText.confirmRepair = GameText.confirmRepairSc;
                GameText.confirmUse = GameText.confirmUseSc;
                GameText.messageInventoryFull = GameText.messageInventoryFullSc;
                GameText.messageNoRepairNeeded = GameText.messageNoRepairNeededSc;
                GameText.menuNewGame = GameText.menuNewGameSc;
                GameText.menuLoad = GameText.menuLoadSc;
                GameText.menuTutorial = GameText.menuTutorialSc;
                GameText.menuDownload = GameText.menuDownloadSc;
                GameText.menuGameSetting = GameText.menuGameSettingSc;
                GameText.menuExit = GameText.menuExitSc;
                GameText.menuAbout = GameText.menuAboutSc;
                GameText.menuSound = GameText.menuSoundSc;
                GameText.settingVibration = GameText.settingVibrationSc;
                GameText.settingLifeBar = GameText.settingLifeBarSc;
                GameText.settingSpeed = GameText.settingSpeedSc;
                GameText.settingCrosshairs = GameText.settingCrosshairsSc;
                GameText.settingTitle = GameText.settingTitleSc;
                GameText.settingTutorial = GameText.settingTutorialSc;
                GameText.settingVolume = GameText.settingVolumeSc;
                GameText.settingEffects = GameText.settingEffectsSc;
                GameText.settingConceptArt = GameText.settingConceptArtSc;
                GameText.tutorialApSystem = GameText.tutorialApSystemSc;
                GameText.tutorialChangeCharacter = GameText.tutorialChangeCharacterSc;
                GameText.tutorialBattle = GameText.tutorialBattleSc;
                GameText.tutorialStatusCheck = GameText.tutorialStatusCheckSc;
                GameText.tutorialMoveAttack = GameText.tutorialMoveAttackSc;
                GameText.tutorialCursor = GameText.tutorialCursorSc;
                GameText.shopExchange = GameText.shopExchangeSc;
                GameText.shopStorage = GameText.shopStorageSc;
                GameText.shopStore = GameText.shopStoreSc;
                GameText.shopPawnshop = GameText.shopPawnshopSc;
                GameText.weaponSword = GameText.weaponSwordSc;
                GameText.weaponLance = GameText.weaponLanceSc;
                GameText.weaponAxe = GameText.weaponAxeSc;
                GameText.weaponBow = GameText.weaponBowSc;
                GameText.weaponBook = GameText.weaponBookSc;
                GameText.weaponStaff = GameText.weaponStaffSc;
                GameText.weaponItem = GameText.weaponItemSc;
                GameText.campCampaign = GameText.campCampaignSc;
                GameText.campBazaar = GameText.campBazaarSc;
                GameText.campTemple = GameText.campTempleSc;
                GameText.campPreview = GameText.campPreviewSc;
                GameText.campSave = GameText.campSaveSc;
                GameText.campNextBattleHint = GameText.campNextBattleHintSc;
                GameText.campBazaarHint = GameText.campBazaarHintSc;
                GameText.campTempleHint = GameText.campTempleHintSc;
                GameText.campPreviewHint = GameText.campPreviewHintSc;
                GameText.campSaveHint = GameText.campSaveHintSc;
                GameText.campQuitHint = GameText.campQuitHintSc;
                GameText.shortHp = GameText.shortHpSc;
                GameText.shortStrength = GameText.shortStrengthSc;
                GameText.shortWisdom = GameText.shortWisdomSc;
                GameText.shortDexterity = GameText.shortDexteritySc;
                GameText.shortAgility = GameText.shortAgilitySc;
                GameText.shortDefense = GameText.shortDefenseSc;
                GameText.shortResistance = GameText.shortResistanceSc;
                GameText.shortAction = GameText.shortActionSc;
                GameText.shortLuck = GameText.shortLuckSc;
                GameText.shortLevel = GameText.shortLevelSc;
                GameText.shortMove = GameText.shortMoveSc;
                GameText.infoAttack = GameText.infoAttackSc;
                GameText.infoCritical = GameText.infoCriticalSc;
                GameText.infoHit = GameText.infoHitSc;
                GameText.infoRecovery = GameText.infoRecoverySc;
                GameText.infoWeight = GameText.infoWeightSc;
                GameText.battleSkillPrefix = GameText.battleSkillPrefixSc;
                GameText.commandAttack = GameText.commandAttackSc;
                GameText.commandHeal = GameText.commandHealSc;
                GameText.commandItem = GameText.commandItemSc;
                GameText.commandExchange = GameText.commandExchangeSc;
                GameText.commandStandBy = GameText.commandStandBySc;
                GameText.commandCancel = GameText.commandCancelSc;
                GameText.commandMenu = GameText.commandMenuSc;
                GameText.commandSortie = GameText.commandSortieSc;
                GameText.commandStatus = GameText.commandStatusSc;
                GameText.commandAction = GameText.commandActionSc;
                GameText.commandMainMenu = GameText.commandMainMenuSc;
                GameText.commandDownload = GameText.commandDownloadSc;
                GameText.commandOption = GameText.commandOptionSc;
                GameText.commandStart = GameText.commandStartSc;
                GameText.commandReset = GameText.commandResetSc;
                GameText.commandSave = GameText.commandSaveSc;
                GameText.commandLoad = GameText.commandLoadSc;
                GameText.commandTurnEnd = GameText.commandTurnEndSc;
                GameText.battleAttack = GameText.battleAttackSc;
                GameText.battleCounter = GameText.battleCounterSc;
                GameText.battleRoundPrefix = GameText.battleRoundPrefixSc;
                GameText.battleRoundSuffix = GameText.battleRoundSuffixSc;
                GameText.battleEnemyTurn = GameText.battleEnemyTurnSc;
                GameText.goalDefeatAll = GameText.goalDefeatAllSc;
                GameText.goalDefeat = GameText.goalDefeatSc;
                GameText.goalReachTarget = GameText.goalReachTargetSc;
                GameText.goalDefense = GameText.goalDefenseSc;
                GameText.goalOver = GameText.goalOverSc;
                GameText.goalDead = GameText.goalDeadSc;
                GameText.goalProtagonist = GameText.goalProtagonistSc;
                GameText.battleChapter = GameText.battleChapterSc;
                GameText.battleExpGain = GameText.battleExpGainSc;
                GameText.hintSwitchPositions = GameText.hintSwitchPositionsSc;
                GameText.hintSelectPosition = GameText.hintSelectPositionSc;
                GameText.hintSelectTarget = GameText.hintSelectTargetSc;
                GameText.hintSelectExchangePosition = GameText.hintSelectExchangePositionSc;
                GameText.hintSelectHealTarget = GameText.hintSelectHealTargetSc;
                GameText.winConditions = GameText.winConditionsSc;
                GameText.loseConditions = GameText.loseConditionsSc;
                GameText.hintTapExchange = GameText.hintTapExchangeSc;
                GameText.labelCoin = GameText.labelCoinSc;
                GameText.labelCarry = GameText.labelCarrySc;
                GameText.confirmSave = GameText.confirmSaveSc;
                GameText.confirmLoad = GameText.confirmLoadSc;
                GameText.confirmBack = GameText.confirmBackSc;
                GameText.tutorialApIntro = GameText.tutorialApIntroSc;
                GameText.tutorialWeaponAp = GameText.tutorialWeaponApSc;
                GameText.tutorialCharacterAp = GameText.tutorialCharacterApSc;
                GameText.tutorialApExplanation = GameText.tutorialApExplanationSc;
                GameText.tutorialAttackOrder = GameText.tutorialAttackOrderSc;
                GameText.tutorialSwitchCharacter = GameText.tutorialSwitchCharacterSc;
                GameText.tutorialBattlePreview = GameText.tutorialBattlePreviewSc;
                GameText.tutorialWeaponInfo = GameText.tutorialWeaponInfoSc;
                GameText.tutorialEquippedWeapon = GameText.tutorialEquippedWeaponSc;
                GameText.tutorialCharacterStatus = GameText.tutorialCharacterStatusSc;
                GameText.tutorialCharacterSkill = GameText.tutorialCharacterSkillSc;
                GameText.tutorialStepTwo = GameText.tutorialStepTwoSc;
                GameText.tutorialStatusChange = GameText.tutorialStatusChangeSc;
                GameText.tutorialStepOne = GameText.tutorialStepOneSc;
                GameText.tutorialSwitchWeapon = GameText.tutorialSwitchWeaponSc;
                GameText.tutorialSkillTap = GameText.tutorialSkillTapSc;
                GameText.tutorialSkillDescription = GameText.tutorialSkillDescriptionSc;
                GameText.tutorialItemTab = GameText.tutorialItemTabSc;
                GameText.tutorialSkillTab = GameText.tutorialSkillTabSc;
                GameText.tutorialStatusTab = GameText.tutorialStatusTabSc;
                GameText.tutorialSwitchCharacterTitle = GameText.tutorialSwitchCharacterTitleSc;
                GameText.tutorialMoveIntro = GameText.tutorialMoveIntroSc;
                GameText.tutorialClickToMove = GameText.tutorialClickToMoveSc;
                GameText.tutorialDragMap = GameText.tutorialDragMapSc;
                GameText.tutorialActionMenu = GameText.tutorialActionMenuSc;
                GameText.tutorialAttackRange = GameText.tutorialAttackRangeSc;
                GameText.tutorialFight = GameText.tutorialFightSc;
                GameText.tutorialCrosshairHold = GameText.tutorialCrosshairHoldSc;
                GameText.tutorialCrosshairMove = GameText.tutorialCrosshairMoveSc;
                GameText.tutorialCrosshairRelease = GameText.tutorialCrosshairReleaseSc;
                GameText.templeNoOneToResurrect = GameText.templeNoOneToResurrectSc;
                GameText.templeNoOneToChangeClass = GameText.templeNoOneToChangeClassSc;
                GameText.templeCost = GameText.templeCostSc;
                GameText.templeCoinToResurrect = GameText.templeCoinToResurrectSc;
                GameText.templeQuestionMark = GameText.templeQuestionMarkSc;
                GameText.templeChangeClassHint = GameText.templeChangeClassHintSc;
                GameText.templeResurrectHint = GameText.templeResurrectHintSc;
                GameText.templeResurrected = GameText.templeResurrectedSc;
                GameText.templeResurrectSelect = GameText.templeResurrectSelectSc;
                GameText.templeClassChanged = GameText.templeClassChangedSc;
                GameText.templeChangeClassSelect = GameText.templeChangeClassSelectSc;
                GameText.templeNeedPrefix = GameText.templeNeedPrefixSc;
                GameText.templeNeedSuffix = GameText.templeNeedSuffixSc;
                GameText.pauseTitle = GameText.pauseTitleSc;
                GameText.pauseResume = GameText.pauseResumeSc;
                GameText.storyPrologue = GameText.storyPrologueSc;
                GameText.storyEpilogue = GameText.storyEpilogueSc;
                GameText.LIST_TITLE = GameText.LIST_TITLESc;
                GameText.linkBattleLabels();
                Platform.prepare();
                ResourceManager.getInstance().setFontData(IconIds.fontSetA, IconIds.fontSetB);
                ResourceManager.getInstance().loadQueue = IconIds.loadQueueMain;
                break;
              case 2:
                GameText.copyLegacyStrings();
                Platform.prepare();
                ResourceManager.getInstance().setFontData(IconIds.fontSetA, IconIds.fontSetB);
                ResourceManager.getInstance().loadQueue = IconIds.loadQueueMain;
                break;
              default:
                Platform.prepare();
                ResManager.getInstance().setFontData(IconIds.fontSetA, IconIds.fontSetB);
                ResourceManager.getInstance().loadQueue = IconIds.loadQueueMain;
                break;
            }
            // The dialog is passed to the loader, presumably to report progress on the splash. It
            // is stopped and cleared before returning, so the next scene does not inherit a live
            // frame loop.
            ResManager.getInstance().loadPending(this.dialog);
            this.dialog.stop();
            this.dialog = null;
            // A new main menu is built rather than reusing this one, because list labels are read
            // from GameText only in the constructor.
            return new MenuScene(0);
          }
          break;
        case 0:
          // The flag is cleared before acting, so a nested state run by the action cannot see it
          // still set when control comes back here.
          if (this.actionPending) {
            this.actionPending = false;
            switch (this.selectedItem) {
              case 0:
                // New game: sound is released and the persistent game state is reset before the
                // stage load queue is installed. The comment below lists the values, written
                // through the fields offsetX, cursor and offsetY.
                SoundPlayer.releaseAll();
                // A new game resets the game state to gold 10000, stage 1 and save count 1, with
                // an empty party and storage and no deployment flags.
                GameState manager = GameState.getInstance();
                manager.actors.removeAllElements();
                manager.screen.clear();
                manager.flags = null;
                manager.offsetX = 10000;
                manager.cursor = 1;
                manager.offsetY = 1;
                // Switches the loader to the stage queue and unloads what that queue does not
                // need, before the battle screen is built.
                ResourceManager.getInstance().setLoadQueue(IconIds.loadQueueStage);
                ResourceManager.getInstance().unloadPending();
                if (startStage != 1) {
                  BattleScreen.resumeStage = true;
                  GameState.getInstance().setCursor(startStage);
                } else {
                  BattleScreen.resumeStage = false;
                  // The opening help screen runs nested and must finish before the battle starts.
                  // Any exception it throws is printed and the new game still proceeds.
                  try {
                    GameLoop.runStates(new HelpScreen(0));
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
                System.out.println("SLGLevel: START");
                return new BattleScreen();
              case 1:
                return new SaveScreen(1);
              case 2:
                // The tutorial list runs nested; when it exits, control returns here and the main
                // menu resumes. The listener is cleared first so this scene stops receiving input
                // meanwhile.
                this.setListener(null);
                GameLoop.runStates(new MenuScene(4));
                break;
              case 3:
                // Opens an app store search through an ACTION_VIEW intent with a market: URI, then
                // restarts the menu music.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:\"Sample Studio\""));
                GameLoop.activity.startActivity(intent);
                GameMain.playTrack(0, true);
                break;
              case 4:
                GameLoop.runStates(new HelpScreen2(1));
                break;
              case 5:
                // The settings list runs nested; nextCode is reset afterwards so a code set during
                // that visit cannot trigger anything here.
                GameLoop.runStates(new MenuScene(1));
                this.nextCode = 0;
                break;
              case 6:
                if (GameMain.progress != 0) {
                  GameLoop.runStates(new HelpScreen(3));
                }
                break;
              case 7:
                // Exit releases all sounds and unloads every resource before returning null, which
                // ends this scene with nothing to follow.
                SoundPlayer.releaseAll();
                ResourceManager.getInstance().unloadAll();
                return null;
              default:
                break;
            }
            // Reached only by actions that stay in this scene, so the next tap starts from no
            // selection.
            this.selectedItem = -1;
          }
          break;
        case 1:
          if (this.actionPending) {
            this.actionPending = false;
            // Settings list: 0 opens the volume sliders in mode 5, 1 the options screen and 2 the
            // tutorial list, each nested so this list resumes afterwards.
            switch (this.selectedItem) {
              case 0:
                GameLoop.runStates(new MenuScene(5));
                break;
              case 1:
                GameLoop.runStates(new OptionsScreen());
                break;
              case 2:
                GameLoop.runStates(new MenuScene(4));
                break;
              case 3:
                return null;
            }
          }
          break;
        case 4:
          if (this.actionPending) {
            this.actionPending = false;
            // The tapped index 0 to 5 goes straight to TutorialScreen, matching the order the six
            // entries were added.
            GameLoop.runStates(new TutorialScreen(this.selectedItem));
          }
          break;
        default: {
          // Modes 2, 3 and 5 are steered only by nextCode. Code 2, set by the apply button, saves
          // and ends the scene by returning null; code 3 runs a confirm screen once and resets.
          int code = this.nextCode;
          if (code == 1) {
            if (this.phase > 2)
              break;
          } else if (code == 2) {
            GameMain.saveGame();
            return null;
          }
          if (this.nextCode == 3) {
            GameLoop.runStates(new ConfirmScreen());
            this.nextCode = 0;
          }
          break;
        }
      }

      // Only modes with a scroller scroll. The drag delta is clamped so item 0 never goes below
      // originY and the last item never rises above the view's bottom. For example, originY 60,
      // rows 230, spacing 50 and eight items, with item 0 at 60: a delta of +30 becomes 0 and a
      // delta of -200 becomes -170.
      if (this.mode == 0 || this.mode == 4) {
        // clamp the drag so the list stays inside its visible area
        this.scrollOffset = this.scroller.getScrollDelta();
        int itemCount = this.menuItems.items.size();
        int y = this.menuItems.computeY(0) + this.scrollOffset;
        if (y > this.menuItems.originY) {
          this.scrollOffset = this.menuItems.originY - this.menuItems.computeY(0);
        } else {
          y = this.menuItems.computeY(0) + this.scrollOffset;
          if (y < this.menuItems.originY + this.menuItems.rows - this.menuItems.spacing * itemCount)
            this.scrollOffset = this.menuItems.originY + this.menuItems.rows
                - this.menuItems.spacing * itemCount - this.menuItems.computeY(0);
        }
        // The offset is added onto each item's current y rather than to a fixed base, so it works
        // as a per-tick movement. Visibility is then recomputed with the same overlap test used in
        // the constructor.
        for (int i = 0; i < itemCount; ++i) {
          Widget2 widget = this.menuItems.items.get(i);
          widget.y += this.scrollOffset;
          y = this.menuItems.items.get(i).y;
          if (y + this.menuItems.spacing >= this.menuItems.originY
              && y <= this.menuItems.originY + this.menuItems.rows)
            widget.setVisible(true);
          else
            widget.setVisible(false);
        }
        // Called after the items have moved, so the scroller's own state advances only once the
        // clamped movement has been applied.
        if (this.scroller != null)
          this.scroller.update();
      }

      // One tick is 50 ms. animTick advances only in subState 1, so the title animation starts at
      // 0 when a language is picked, while frameCount keeps counting from scene start.
      GameLoop.tick(50L);
      ++this.frameCount;
      if (this.subState == 1)
        this.animTick++;
    }
    return null;
  }

  @Override
  public void onPointerMove(int x, int y) {
    // Dragging is detected from the scroller's delta here, not from pointer distance. A move of
    // more than 3 pixels in either direction marks the gesture as a drag, and the release handler
    // then ignores it as a selection.
    if (this.scroller != null && Math.abs(this.scroller.getScrollDelta()) > 3)
      this.dragged = true;

    if (this.actionPending)
      return;
    // Scrolling is forwarded only for the two modes that created a scroller; mode 1 has menu items
    // but no scroller.
    if (this.mode == 0 || this.mode == 4) {
      if (scroller != null)
        scroller.onTouchMove(x, y);
    }
  }

  @Override
  public void queueTap(int x, int y) {
    // Touch down starts scroller tracking whenever a scroller exists. In the list modes it also
    // preselects the item under the finger, unless a drag is still flagged.
    if (this.scroller != null) {
      this.scroller.onTouchDown(x, y);
    }
    if (this.mode == 0 || this.mode == 1 || this.mode == 4) {
      if (!this.dragged) {
        this.menuItems.clearHover();
        this.selectedItem = this.menuItems.indexAt(x, y);
      }
    }
  }

  /**
   * Acts as the release handler for every mode. List modes choose an item or exit, mode 6 picks a
   * language or continues past the title, and modes 2 and 5 work the sliders and apply button.
   */
  @Override
  public void onPointerCancel(int x, int y) {
    if (this.actionPending)
      return;
    switch (this.mode) {
      case 0:
      case 1:
      case 4:
        if (this.scroller != null)
          scroller.onTouchUp(x, y);

        // A drag release never selects. On the main menu (mode 0) the exit area does nothing, so
        // leaving goes through the exit item; other list modes play sound 14 and stop their loop.
        if (!this.dragged) {
          if (this.exitButton.contains(x, y)) {
            if (this.mode != 0) {
              Geometry.playSound(14, 1);
              exitRequested = true;
            }
          } else {
            this.menuItems.clearHover();
            // A release outside every item gives -1 and leaves actionPending false, so the loop
            // does nothing for that tap.
            this.selectedItem = this.menuItems.indexAt(x, y);
            if (this.selectedItem != -1) {
              this.actionPending = true;
              Geometry.playSound(12, 1);
            }
          }
        }
        break;
      case 6:
        // Once a language is chosen, taps are ignored until animTick passes 30, which is three
        // seconds at 50 ms per tick. After that a tap sets restartFlag for the loop to load the
        // language.
        if (this.subState != 0) {
          if (this.subState == 1 && this.animTick > 30) {
            this.restartFlag = true;
          }
        } else {
          HitBox target;

          // Buttons are tested right, then left, then middle. A tap outside all three leaves
          // target null and keeps the screen in subState 0.
          boolean touched = buttonRight.contains(x, y);

          if (touched) {
            GameMain.setLanguage(0);
            target = buttonRight;
          } else {
            touched = buttonLeft.contains(x, y);

            if (touched) {
              GameMain.setLanguage(1);
              target = buttonLeft;
            } else {
              touched = buttonMiddle.contains(x, y);

              if (touched) {
                GameMain.setLanguage(2);
                target = buttonMiddle;
              } else {
                target = null;
              }
            }
          }

          if (target != null) {
            this.subState = 1;
            GameMain.playTrack(0, true);
          }
        }
        break;
      case 2:
      case 5:
        // Hit tests run in a fixed order and only the first match acts. A release that hits
        // nothing still plays sound 12.
        if (this.exitButton.contains(x, y)) {
          Geometry.playSound(14, 1);
          exitRequested = true;
        } else if (this.confirmButton.selected = this.confirmButton.containsPoint(x, y)) {
          GameMain.saveGame();
          this.nextCode = 2;
        } else if (decrementFirst.contains(x, y)) {
          // Steps the music level down and clamps at 0: from 0 it goes to -1 and back to 0.
          // setBgmLevel is still called, so the unchanged level is applied again.
          GameMain.bgmLevel--;
          this.firstValue--;
          if (GameMain.bgmLevel == -1) {
            GameMain.bgmLevel = 0;
            this.firstValue = 0;
          }
          GameMain.setBgmLevel(GameMain.bgmLevel);
          Geometry.playSound(12, 1);
        } else if (incrementFirst.contains(x, y)) {
          // Steps up and clamps at 5: from 5 the value reaches 6 and is set back to 5, keeping the
          // bar at its full 260 pixels.
          GameMain.bgmLevel++;
          this.firstValue++;
          if (GameMain.bgmLevel == 6) {
            GameMain.bgmLevel = 5;
            this.firstValue = 5;
          }
          GameMain.setBgmLevel(GameMain.bgmLevel);
          Geometry.playSound(12, 1);
        } else if (decrementSecond.contains(x, y)) {
          // Same step-and-clamp as the music controls, applied to the effects level through
          // setEffectLevel, with the 0..5 range held in both the global and the local copy.
          GameMain.effectLevel--;
          this.secondValue--;
          if (GameMain.effectLevel == -1) {
            GameMain.effectLevel = 0;
            this.secondValue = 0;
          }
          GameMain.setEffectLevel(GameMain.effectLevel);
          Geometry.playSound(12, 1);
        } else if (incrementSecond.contains(x, y)) {
          GameMain.effectLevel++;
          this.secondValue++;
          if (GameMain.effectLevel == 6) {
            GameMain.effectLevel = 5;
            this.secondValue = 5;
          }
          GameMain.setEffectLevel(GameMain.effectLevel);
          Geometry.playSound(12, 1);
        } else
          Geometry.playSound(12, 1);
        break;
    }
    // Reached only when no action was pending; the early return at the top leaves dragged and
    // scrollOffset as they were until a later release gets here.
    this.dragged = false;
    this.scrollOffset = 0;
  }
}
