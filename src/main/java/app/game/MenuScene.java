package app.game;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;

import java.io.IOException;

import app.platform.Platform;
import app.sound.Geometry;
import game.FrameLoop;
import game.GameCanvas;
import game.GameLoop;
import game.Graphics;
import game.Image;
import game.SoundPlayer;
import game.animation.ScreenEffects;

/**
 * One scene class drives several screens picked by mode: 0 is the main list, 1 the options list, 4
 * the chapter list, 2 and 5 the two volume sliders, and 6 the title with language choice. Only
 * modes 0, 1 and 4 create menuItems, so any code that touches the list must check the mode first.
 */
public class MenuScene extends GameLoop {
  /**
   * This is shared by every instance. Any value other than 1 makes "start" load that stage
   * directly and skips the opening help screen.
   */
  public static int startStage = 1;
  public int phase;
  public int scrollOffset;
  public boolean actionPending;
  public boolean exitRequested;
  public FrameLoop dialog;
  public int subState;
  public boolean dragged;
  public int nextCode;
  public int slotCount;
  public int frameCount;
  public final int menuHeight;
  public boolean restartFlag;
  public int selectedItem;
  public int animTick;
  public Paint paint;
  public int alpha;
  public int mode;
  public HitBox exitButton;
  public HitBox buttonLeft;
  public HitBox buttonMiddle;
  public HitBox buttonRight;
  public ListLayout menuItems;
  public Widget scroller;
  public TileGrid sliderFirst;
  public TileGrid sliderSecond;
  public int firstValue;
  public int secondValue;
  public HitBox decrementFirst;
  public HitBox incrementFirst;
  public HitBox decrementSecond;
  public HitBox incrementSecond;
  public Widget2 confirmButton;

  public MenuScene(int mode) {

    this.slotCount = 7;
    this.frameCount = 0;
    // With slotCount 7 this is (50 - 10) * 7 + 20 = 300.
    this.menuHeight = (50 - 10) * this.slotCount + 20;
    this.restartFlag = false;
    this.selectedItem = -1;
    this.animTick = 0;
    this.paint = new Paint();
    this.alpha = 0;

    this.mode = mode;

    this.exitButton = new HitBox();
    this.exitButton.x = IconPainter.offsetX + 350;
    this.exitButton.y = IconPainter.offsetY + 10;
    this.exitButton.width = 120;
    this.exitButton.height = 40;
    FontRenderer font;
    Widget2 widget;
    String text;
    switch (mode) {
      case 0:
        menuItems = new ListLayout();
        menuItems.setLayout(240, 240 - 10, 50);
        // 顯示位置
        menuItems.originX = IconPainter.offsetX + 120;
        menuItems.originY = IconPainter.offsetY + 60;
        font = ResManager.getInstance().getFont(3);
        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.menuStartLabel;
        widget.font = font;
        widget.text = text;
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.menuLoadLabel;
        widget.font = font;
        widget.text = text;
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.menuChaptersLabel;
        widget.font = font;
        widget.text = text;
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.menuMoreGamesLabel;
        widget.font = font;
        widget.text = text;
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.menuHelpLabel;
        widget.font = font;
        widget.text = text;
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.menuOptionsLabel;
        widget.font = font;
        widget.text = text;
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        // While progress is 0 the extra entry shows its locked label. Its handler in nextState
        // only opens the screen once progress is non-zero.
        if (GameMain.progress == 0)
          text = GameText.menuExtraLockedLabel;
        else
          text = GameText.menuExtraLabel;

        widget.font = font;
        widget.text = text;
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.menuExitLabel;
        widget.font = font;
        widget.text = text;
        menuItems.addItem(widget);

        scroller = new Widget(menuItems.originX, menuItems.originY, menuItems.columns,
            menuItems.rows);
        scroller.viewWidth = menuItems.columns;
        scroller.viewHeight = 240 - 10; // 畫面捲軸時可視區塊
        scroller.start();
        // any record with a non-zero kind clears the loading flag
        boolean unlocked = false;
        // Stops at the first record whose kind is non-zero. If every record has kind 0, or the
        // array is empty, the loading flag is left as it was.
        for (int i = 0; i < GameMain.records.length; ++i) {
          if (GameMain.records[i].kind == 0)
            continue;

          unlocked = true;
          break;
        }
        if (unlocked)
          GameMain.loading = false;
        break;

      case 1:
        font = ResManager.getInstance().getFont(3);
        menuItems = new ListLayout();
        menuItems.setLayout(240, 240 - 10, 50);
        menuItems.originX = IconPainter.offsetX + 120;
        menuItems.originY = IconPainter.offsetY + 100;

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.optionSoundLabel;
        widget.font = font;
        widget.text = text;
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.optionRecordLabel;
        widget.font = font;
        widget.text = text;
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.optionChaptersLabel;
        widget.font = font;
        widget.text = text;
        menuItems.addItem(widget);
        break;

      case 2:
      case 5:
        sliderFirst = new TileGrid();
        sliderFirst.x = IconPainter.offsetX + 70;
        sliderFirst.y = IconPainter.offsetY + 116;
        sliderFirst.width = 260;
        sliderFirst.height = 40;
        // Each slider has 6 levels, 0 to 5. A cell is 260 / 5 = 52 px, so level 5 fills the full
        // 260 px bar.
        sliderFirst.cellSize = sliderFirst.width / 5;
        sliderSecond = new TileGrid();
        sliderSecond.x = IconPainter.offsetX + 70;
        sliderSecond.y = IconPainter.offsetY + 166;
        sliderSecond.width = 260;
        sliderSecond.height = 40;
        sliderSecond.cellSize = sliderFirst.width / 5;
        sliderSecond.setOffset(GameMain.effectLevel);
        this.firstValue = GameMain.bgmLevel;
        this.secondValue = GameMain.effectLevel;
        this.decrementFirst = new HitBox();
        decrementFirst.x = IconPainter.offsetX + 30;
        decrementFirst.y = IconPainter.offsetY + 116;
        decrementFirst.width = 40;
        decrementFirst.height = 40;
        this.incrementFirst = new HitBox();
        // 89 + 240 = 329 puts the plus button against the right end of the slider, which ends at
        // 70 + 260 = 330.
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
        font = ResManager.getInstance().getFont(2);

        this.confirmButton =
            new Widget2(ResManager.getInstance().getAnimationEx(29), 21, 21, 60, 30);
        confirmButton.visible = true;
        text = GameText.confirmLabel;
        confirmButton.font = font;
        confirmButton.text = text;
        // The button is 60 wide, so 240 - 30 centres it on the 480 px wide layout.
        confirmButton.x = IconPainter.offsetX + 240 - 30;
        confirmButton.y = IconPainter.offsetY + 260;
        break;
      case 4:
        font = ResManager.getInstance().getFont(3);
        FontRenderer hintFont = ResManager.getInstance().getFont(7);

        menuItems = new ListLayout();
        menuItems.setLayout(240, 240 - 10, 50);
        menuItems.originX = IconPainter.offsetX + 120;
        menuItems.originY = IconPainter.offsetY + 60;

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.chapter1Label;
        widget.font = font;
        widget.text = text;
        widget.hintFont = hintFont;
        widget.hint = "001";
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.chapter2Label;
        widget.font = font;
        widget.text = text;
        widget.hintFont = hintFont;
        widget.hint = "002";
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.chapter3Label;
        widget.font = font;
        widget.text = text;
        widget.hintFont = hintFont;
        widget.hint = "003";
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.chapter4Label;
        widget.font = font;
        widget.text = text;
        widget.hintFont = hintFont;
        widget.hint = "004";
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.chapter5Label;
        widget.font = font;
        widget.text = text;
        widget.hintFont = hintFont;
        widget.hint = "005";
        menuItems.addItem(widget);

        widget = new Widget2(ResManager.getInstance().getAnimationEx(33), 22, 23, 240, 50);
        text = GameText.chapter6Label;
        widget.font = font;
        widget.text = text;
        widget.hintFont = hintFont;
        widget.hint = "006";
        menuItems.addItem(widget);

        scroller = new Widget(menuItems.originX, menuItems.originY, menuItems.columns,
            menuItems.rows);
        scroller.viewWidth = menuItems.columns;
        scroller.viewHeight = 240 - 10;
        scroller.start();
        break;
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
    // The list modes give every item the same clip window, which is the list origin and its
    // columns by rows. Other modes have no menuItems, so this block must stay limited to these
    // modes.
    if (this.mode == 0 || this.mode == 1 || this.mode == 4) {
      int itemCount = this.menuItems.items.size();
      for (int i = 0; i < itemCount; ++i) {
        Widget2 item = this.menuItems.items.get(i);
        int ox = this.menuItems.originX;
        int oy = this.menuItems.originY + 0;
        int w = this.menuItems.columns;
        int h = this.menuItems.rows;
        item.viewX = ox;
        item.viewY = oy;
        item.viewWidth = w;
        item.viewHeight = h;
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
      for (int i = 0; i < itemCount; ++i) {
        Widget2 item = this.menuItems.items.get(i);
        // Every item is placed from the first item's y at a fixed spacing. Moving only item 0
        // therefore scrolls the whole list.
        item.y = this.menuItems.items.get(0).y + this.menuItems.spacing * i;
        int y = item.y;
        // An item stays visible while any part of its row overlaps the window, from originY to
        // originY + rows.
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
    // While the load dialog is open, only its splash screen is drawn. The scene itself is hidden
    // until the dialog is cleared.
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
          // Blinks every 3 ticks between full alpha and 155.
          this.alpha = this.animTick / 3 % 2 == 0 ? 255 : 155;
          this.paint.setAlpha(this.alpha);
          canvas.drawImagePaint(ResManager.getInstance().getImage(199),
              IconPainter.offsetX, IconPainter.offsetY, 0, this.paint);
          image = ResManager.getInstance().getImage(this.animTick / 3 % 2 == 0 ? 208 : 209);
          canvas.drawImage(image, IconPainter.offsetX, IconPainter.offsetY + 90, 0);
          // The button art from the language screen fades out over 10 ticks at 25 per tick: 255,
          // 230, and so on down to 30.
          if (this.animTick < 10) {
            this.alpha = 255 - this.animTick * 25;
            this.paint.setAlpha(this.alpha);
            image = ResManager.getInstance().getImage(82);
            canvas.drawImagePaint(image, this.buttonLeft.x, this.buttonLeft.y, 0, this.paint);
          }
          // Each logo piece fades in over 10 ticks at 25 per tick, then holds at 255. The start
          // ticks run from 35 up to 128. They are checked from the latest to the earliest, so
          // pieces that appear later are drawn underneath those that appeared earlier.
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
              // The piece slides in from the right. At tick 0 it sits 10 * 46 = 460 px off its
              // place, and it is at rest from tick 10 on. The other two pieces start at ticks 20
              // and 5 and also take 10 ticks each.
              x = IconPainter.offsetX + 18
                  + (this.animTick >= 10 ? 0 : (10 - this.animTick) * 46);
              canvas.drawImage(image, x, IconPainter.offsetY + 94, 0);
              if (this.animTick > 20) {
                image = ResManager.getInstance().getImage(217);
                x = IconPainter.offsetX + 37
                    + (this.animTick >= 30 ? 0 : (10 - (this.animTick - 20)) * 44);
                canvas.drawImage(image, x, IconPainter.offsetY + 209, 0);
              }
              if (this.animTick > 5) {
                image = ResManager.getInstance().getImage(216);
                // This piece comes in from the left, because its offset is subtracted. The step is
                // smaller, so it travels at most 70 px.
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
                x = IconPainter.offsetX + 92
                    + (this.animTick >= 30 ? 0 : (10 - (this.animTick - 20)) * 38);
                // Starting at tick 20, this piece also rises 10 px per tick toward its resting y.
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
          // The start prompt shows only after tick 140. It blinks 3 ticks on and 3 ticks off.
          if (this.animTick > 140 && this.animTick % 6 < 3) {
            switch (GameMain.langIndex) {
              case 2:
                x = IconPainter.offsetX
                    + (480 - GameLoop.textWidth(GameLoop.textFont, GameText.startPromptJa)) / 2 - 1;
                y = IconPainter.offsetY + 320 - 60;
                // 16777215 is 0xFFFFFF, which gives a white prompt.
                ScreenEffects.drawShadowText(canvas, x, y, GameText.startPromptJa, 0, 0, 16777215);
                break;
              case 1:
                x = IconPainter.offsetX
                    + (480 - GameLoop.textWidth(GameLoop.textFont, GameText.startPromptEn)) / 2 - 1;
                y = IconPainter.offsetY + 320 - 60;
                ScreenEffects.drawShadowText(canvas, x, y, GameText.startPromptEn, 0, 0, 16777215);
                break;
              case 0:
                x = IconPainter.offsetX
                    + (480 - GameLoop.textWidth(GameLoop.textFont, GameText.startPromptZh)) / 2 - 1;
                y = IconPainter.offsetY + 320 - 60;
                ScreenEffects.drawShadowText(canvas, x, y, GameText.startPromptZh, 0, 0, 16777215);
                break;
            }
          }
        } else if (this.subState == 0) {
          // The background is hidden for the first 3 frames and fades in through the growing
          // alpha. After frame 50 it blinks between 255 and 200.
          if (this.frameCount > 2) {
            if (this.frameCount > 50)
              this.alpha = this.frameCount / 3 % 2 == 0 ? 255 : 200;
            this.paint.setAlpha(this.alpha);
            canvas.drawImagePaint(ResManager.getInstance().getImage(199),
                IconPainter.offsetX, IconPainter.offsetY, 0, this.paint);
          }
          image = ResManager.getInstance().getImage(this.frameCount / 3 % 2 == 0 ? 208 : 209);
          canvas.drawImage(image, IconPainter.offsetX, IconPainter.offsetY + 90, 0);
          if (this.frameCount > 50) {
            // The language bar fades in at 20 per frame from frame 50 and stops at 200 after frame
            // 60. The hit boxes are drawn only from that point on.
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
        // The main menu draws nothing until this animation is loaded. The early return also skips
        // the list below it.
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
      // Items are drawn from item 0's position plus a spacing per row, so only the first item's x
      // and y affect where the list appears.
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
      String text = GameText.bgmLabel;
      desc.drawTextWidth(canvas, text, IconPainter.offsetX + 395, IconPainter.offsetY + 135, 2);
      text = GameText.soundLabel;
      desc.drawTextWidth(canvas, text, IconPainter.offsetX + 395, IconPainter.offsetY + 185, 2);
      // Sets up the viewport before the raw line drawing. It is called again before the second
      // bar.
      GameLoop.resolveViewport(canvas);

      // gradient bars, one line per row
      int h = sliderFirst.height / 3 + 3;
      for (int i = 0; i < h; ++i) {
        canvas.setColorRgb(
            (int) (-255.0D * (1.0D * i / (h - 1)) + 255.0D),
            (int) (-87.0D * (1.0D * i / (h - 1)) + 87.0D),
            (int) ((1.0D * i / (h - 1)) * -28.0D + 28.0D));

        // The line length is cellSize times the level, so level 0 draws a zero-length line.
        canvas.drawLine(sliderFirst.x, sliderFirst.height / 3 + sliderFirst.y + i,
            sliderFirst.cellSize * this.firstValue + sliderFirst.x,
            sliderFirst.height / 3 + sliderFirst.y + i);
      }
      GameLoop.resolveViewport(canvas);
      h = sliderSecond.height / 3 + 3;
      for (int i = 0; i < h; ++i) {
        canvas.setColorRgb(
            (int) (-28.0D * (1.0D * i / (h - 1)) + 28.0D),
            (int) (-255.0D * (1.0D * i / (h - 1)) + 255.0D),
            (int) ((1.0D * i / (h - 1)) * -137.0D + 137.0D));

        // The vertical offset comes from sliderFirst's height, so both bars share the same inset.
        canvas.drawLine(sliderSecond.x, sliderFirst.height / 3 + sliderSecond.y + i,
            sliderSecond.cellSize * this.secondValue + sliderSecond.x,
            sliderFirst.height / 3 + sliderSecond.y + i);
      }
      this.decrementFirst.draw(canvas);
      this.incrementFirst.draw(canvas);
      this.decrementSecond.draw(canvas);
      this.incrementSecond.draw(canvas);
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
    GameCanvas.text = "LMenu perform";

    // The title track is started only on the language screen, while nothing has been picked yet.
    if (this.mode == 6 && this.subState == 0) {
      GameMain.playTrack(79, true);
    }

    // The menu track is started again only if a different sound is current.
    if (this.mode == 0 && GameMain.currentSound != 0) {
      GameMain.playTrack(0, true);
    }
    this.nextCode = 0;
    // Runs one pass per tick until the exit button is released. Returning from inside the loop
    // hands over the next state, and null means go back to the caller.
    while (!exitRequested) {
      switch (this.mode) {
        case 6:
          if (this.restartFlag) {
            this.restartFlag = false;
            // Restart sequence. It unloads the title resources and shows a splash dialog while the
            // chosen language's tables and fonts load, then returns a fresh main menu.
            ResManager.getInstance().loadQueue = IconIds.loadQueueTitle;
            ResManager.getInstance().unloadPending();
            this.dialog =
                new FrameLoop(this, 40, new SplashScreen());
            this.dialog.start();
            // switch the text tables and fonts to the chosen language
            switch (GameMain.langIndex) {
              case 0:
                GameText.languageTag = GameText.languageTagZh;
                GameText.standby = "\u5f85\u6a5f";
                GameText.select = "\u9078\u64c7";
                GameText.moveUp = "\u79fb\u52d5(\u4e0a)";
                GameText.moveDown = "\u79fb\u52d5(\u4e0b)";
                GameText.moveLeft = "\u79fb\u52d5(\u5de6)";
                GameText.moveRight = "\u79fb\u52d5(\u53f3)";
                GameText.done = "\u5b8c\u6210";
                GameText.defeated = "\u88ab\u6253\u6557";
                GameText.dead = "\u6b7b\u4ea1";
                GameText.awaitingHeal = "\u7b49\u5f85\u6cbb\u7642";
                GameText.ready = "\u6e96\u5099";
                GameText.templeStandby = "\u795e\u6bbf\u5f85\u6a5f";
                GameText.skillOwned = "\u5df2\u6709\u6b64\u6280\u80fd";
                GameText.skillDoubleStrike = "\u4e8c\u9023\u64ca";
                GameText.skillDance = "\u9023\u821e";
                GameText.skillFlowingWater = "\u884c\u96f2\u6d41\u6c34";
                GameText.skillArmorBreak = "\u7834\u7532";
                GameText.skillIronWall = "\u9435\u58c1";
                GameText.skillBlock = "\u683c\u64cb";
                GameText.skillStunAttack = "\u6688\u7729\u653b\u64ca";
                GameText.skillCritical = "\u5fc5\u6bba";
                GameText.skillFrenzy = "\u4ea2\u596e";
                GameText.skillHitAndRun = "\u4e00\u64ca\u812b\u96e2";
                GameText.skillSaintsWind = "\u8056\u8005\u4e4b\u98a8";
                GameText.skillCommand = "\u7d71\u5e25";
                GameText.skillPreemptive = "\u5148\u5236\u653b\u64ca";
                GameText.skillRampage = "\u66b4\u8d70";
                GameText.skillTenacity = "\u97cc\u6027";
                GameText.skillPincer = "\u593e\u64ca";
                GameText.skillPayback = "\u52a0\u500d\u5949\u9084";
                GameText.skillPierce = "\u8cab\u901a";
                GameText.skillFocusAttack = "\u96c6\u4e2d\u653b\u64ca";
                GameText.skillComboBonus = "\u9023\u7e8c\u52a0\u6210";
                GameText.skillLadyKiller = "\u5973\u58eb\u6bba\u624b";
                GameText.skillBlackWidow = "\u9ed1\u5be1\u5a66";
                GameText.skillTwistOfFate = "\u9020\u5316\u5f04\u4eba";
                GameText.skillEvade = "\u8ff4\u907f";
                GameText.skillStun = "\u6688\u7729";
                GameText.descDoubleStrike = "\u6bcf\u6b21\u4e8c\u56de\u9023\u7e8c\u653b\u64ca";
                GameText.descQuadStrike = "\u6bcf\u6b21\u56db\u56de\u9023\u7e8c\u653b\u64ca";
                GameText.descExtraAttack = "\u4f7f\u7528\u8005\u653b\u64ca\u56de\u6578\u589e\u52a01";
                GameText.descVsHeavyInfantry = "\u5c0d\u4ed8\u91cd\u6b65\u5175\u6709\u52a0\u6210\u6548\u679c";
                GameText.descVsLightInfantry = "\u5c0d\u4ed8\u8f15\u6b65\u5175\u6709\u52a0\u6210\u6548\u679c";
                GameText.descVsFlyer = "\u5c0d\u4ed8\u98db\u5175\u6709\u52a0\u6210\u6548\u679c";
                GameText.descVsCavalry = "\u5c0d\u4ed8\u9a0e\u5175\u6709\u52a0\u6210\u6548\u679c";
                GameText.descVsMage = "\u5c0d\u4ed8\u6cd5\u5e2b\u6709\u52a0\u6210\u6548\u679c";
                GameText.descDefenseUp = "\u4f7f\u7528\u8005\u7269\u7406\u9632\u79a6\u589e\u52a05";
                GameText.descResistanceUp = "\u4f7f\u7528\u8005\u9b54\u6cd5\u6297\u6027\u589e\u52a05";
                GameText.descSkillRateUp = "\u4f7f\u7528\u8005\u6280\u80fd\u767c\u52d5\u7387\u589e\u52a020%";
                GameText.statAttack = "\u653b\u64ca";
                GameText.statHit = "\u547d\u4e2d";
                GameText.statCritical = "\u5fc5\u6bba";
                GameText.statHp = "\u751f\u547d";
                GameText.statStrength = "\u529b\u91cf";
                GameText.statMagic = "\u9b54\u6cd5";
                GameText.statSkill = "\u6280\u80fd";
                GameText.statSpeed = "\u901f\u5ea6";
                GameText.statDefense = "\u9632\u79a6";
                GameText.statResistance = "\u6297\u6027";
                GameText.statMove = "\u884c\u52d5";
                GameText.statLuck = "\u904b\u6c23";
                GameText.statExp = "\u7d93\u9a57";
                GameText.statLevel = "\u7b49\u7d1a";
                GameText.cannotAttack = "\u7121\u6cd5\u653b\u64ca";
                GameText.usageLimitReached = "\u9054\u4f7f\u7528\u4e0a\u9650";
                GameText.orderHold = "\u6b7b\u5b88";
                GameText.orderAlert = "\u8b66\u6212";
                GameText.orderCharge = "\u885d\u92d2";
                GameText.orderTarget = "\u6307\u5b9a\u76ee\u7684\u5730";
                GameText.orderHeal = "\u88dc\u8840";
                GameText.infoText01 = GameText.infoText01Zh;
                GameText.infoText02 = GameText.infoText02Zh;
                GameText.infoText03 = GameText.infoText03Zh;
                GameText.infoText04 = GameText.infoText04Zh;
                GameText.infoText05 = GameText.infoText05Zh;
                GameText.infoText06 = GameText.infoText06Zh;
                GameText.confirmLabel = GameText.confirmLabelZh;
                GameText.infoText08 = GameText.infoText08Zh;
                GameText.infoText09 = GameText.infoText09Zh;
                GameText.infoText10 = GameText.infoText10Zh;
                GameText.infoText11 = GameText.infoText11Zh;
                GameText.infoText12 = GameText.infoText12Zh;
                GameText.infoText13 = GameText.infoText13Zh;
                GameText.infoText14 = GameText.infoText14Zh;
                GameText.infoText15 = GameText.infoText15Zh;
                GameText.infoText16 = GameText.infoText16Zh;
                GameText.infoText17 = GameText.infoText17Zh;
                GameText.infoText18 = GameText.infoText18Zh;
                GameText.infoText19 = GameText.infoText19Zh;
                GameText.infoText20 = GameText.infoText20Zh;
                GameText.infoText21 = GameText.infoText21Zh;
                GameText.infoText22 = GameText.infoText22Zh;
                GameText.infoText23 = GameText.infoText23Zh;
                GameText.infoText24 = GameText.infoText24Zh;
                GameText.infoText25 = GameText.infoText25Zh;
                GameText.infoText26 = GameText.infoText26Zh;
                GameText.infoText27 = GameText.infoText27Zh;
                GameText.infoText28 = GameText.infoText28Zh;
                GameText.infoText30 = GameText.infoText30Zh;
                GameText.infoText31 = GameText.infoText31Zh;
                GameText.infoText32 = GameText.infoText32Zh;
                GameText.infoText33 = GameText.infoText33Zh;
                GameText.infoText34 = GameText.infoText34Zh;
                GameText.infoText35 = GameText.infoText35Zh;
                GameText.infoText36 = GameText.infoText36Zh;
                GameText.infoText37 = GameText.infoText37Zh;
                GameText.infoText38 = GameText.infoText38Zh;
                GameText.infoText39 = GameText.infoText39Zh;
                GameText.infoText40 = GameText.infoText40Zh;
                GameText.infoText41 = GameText.infoText41Zh;
                GameText.infoText42 = GameText.infoText42Zh;
                GameText.infoText43 = GameText.infoText43Zh;
                GameText.infoText44 = GameText.infoText44Zh;
                GameText.infoText45 = GameText.infoText45Zh;
                GameText.infoText46 = GameText.infoText46Zh;
                GameText.menuStartLabel = GameText.menuStartLabelZh;
                GameText.menuLoadLabel = GameText.menuLoadLabelZh;
                GameText.menuChaptersLabel = GameText.menuChaptersLabelZh;
                GameText.menuMoreGamesLabel = GameText.menuMoreGamesLabelZh;
                GameText.menuOptionsLabel = GameText.menuOptionsLabelZh;
                GameText.menuExitLabel = GameText.menuExitLabelZh;
                GameText.menuHelpLabel = GameText.menuHelpLabelZh;
                GameText.optionSoundLabel = GameText.optionSoundLabelZh;
                GameText.noticeText1 = GameText.noticeText1Zh;
                GameText.noticeText2 = GameText.noticeText2Zh;
                GameText.noticeText3 = GameText.noticeText3Zh;
                GameText.noticeText4 = GameText.noticeText4Zh;
                GameText.optionRecordLabel = GameText.optionRecordLabelZh;
                GameText.optionChaptersLabel = GameText.optionChaptersLabelZh;
                GameText.bgmLabel = GameText.bgmLabelZh;
                GameText.soundLabel = GameText.soundLabelZh;
                GameText.menuExtraLabel = GameText.menuExtraLabelZh;
                GameText.chapter1Label = GameText.chapter1LabelZh;
                GameText.chapter2Label = GameText.chapter2LabelZh;
                GameText.chapter3Label = GameText.chapter3LabelZh;
                GameText.chapter4Label = GameText.chapter4LabelZh;
                GameText.chapter5Label = GameText.chapter5LabelZh;
                GameText.chapter6Label = GameText.chapter6LabelZh;
                GameText.storyText01 = GameText.storyText01Zh;
                GameText.storyText02 = GameText.storyText02Zh;
                GameText.storyText03 = GameText.storyText03Zh;
                GameText.storyText04 = GameText.storyText04Zh;
                GameText.storyText05 = GameText.storyText05Zh;
                GameText.storyText06 = GameText.storyText06Zh;
                GameText.storyText07 = GameText.storyText07Zh;
                GameText.storyText08 = GameText.storyText08Zh;
                GameText.storyText09 = GameText.storyText09Zh;
                GameText.storyText10 = GameText.storyText10Zh;
                GameText.storyText11 = GameText.storyText11Zh;
                GameText.storyText12 = GameText.storyText12Zh;
                GameText.storyText13 = GameText.storyText13Zh;
                GameText.storyText14 = GameText.storyText14Zh;
                GameText.storyText15 = GameText.storyText15Zh;
                GameText.storyText16 = GameText.storyText16Zh;
                GameText.storyText17 = GameText.storyText17Zh;
                GameText.storyText18 = GameText.storyText18Zh;
                GameText.storyText19 = GameText.storyText19Zh;
                GameText.storyText20 = GameText.storyText20Zh;
                GameText.storyText21 = GameText.storyText21Zh;
                GameText.storyText22 = GameText.storyText22Zh;
                GameText.storyText23 = GameText.storyText23Zh;
                GameText.storyText24 = GameText.storyText24Zh;
                GameText.storyText25 = GameText.storyText25Zh;
                GameText.storyText26 = GameText.storyText26Zh;
                GameText.storyText27 = GameText.storyText27Zh;
                GameText.storyText28 = GameText.storyText28Zh;
                GameText.storyText29 = GameText.storyText29Zh;
                GameText.storyText30 = GameText.storyText30Zh;
                GameText.storyText31 = GameText.storyText31Zh;
                GameText.storyText32 = GameText.storyText32Zh;
                GameText.storyText33 = GameText.storyText33Zh;
                GameText.storyText34 = GameText.storyText34Zh;
                GameText.storyText35 = GameText.storyText35Zh;
                GameText.storyText36 = GameText.storyText36Zh;
                GameText.storyText37 = GameText.storyText37Zh;
                GameText.storyText38 = GameText.storyText38Zh;
                GameText.battleText01 = GameText.battleText01Zh;
                GameText.battleText02 = GameText.battleText02Zh;
                GameText.battleText03 = GameText.battleText03Zh;
                GameText.battleText04 = GameText.battleText04Zh;
                GameText.battleText05 = GameText.battleText05Zh;
                GameText.battleText06 = GameText.battleText06Zh;
                GameText.battleText07 = GameText.battleText07Zh;
                GameText.battleText08 = GameText.battleText08Zh;
                GameText.battleText09 = GameText.battleText09Zh;
                GameText.battleText10 = GameText.battleText10Zh;
                GameText.battleText11 = GameText.battleText11Zh;
                GameText.battleText12 = GameText.battleText12Zh;
                GameText.battleText13 = GameText.battleText13Zh;
                GameText.battleText14 = GameText.battleText14Zh;
                GameText.battleText15 = GameText.battleText15Zh;
                GameText.battleText16 = GameText.battleText16Zh;
                GameText.battleText17 = GameText.battleText17Zh;
                GameText.battleText18 = GameText.battleText18Zh;
                GameText.battleText19 = GameText.battleText19Zh;
                GameText.battleText20 = GameText.battleText20Zh;
                GameText.battleText21 = GameText.battleText21Zh;
                GameText.battleText22 = GameText.battleText22Zh;
                GameText.battleText23 = GameText.battleText23Zh;
                GameText.battleText24 = GameText.battleText24Zh;
                GameText.battleText25 = GameText.battleText25Zh;
                GameText.battleText26 = GameText.battleText26Zh;
                GameText.battleText27 = GameText.battleText27Zh;
                GameText.battleText28 = GameText.battleText28Zh;
                GameText.battleText29 = GameText.battleText29Zh;
                GameText.battleText30 = GameText.battleText30Zh;
                GameText.battleText31 = GameText.battleText31Zh;
                GameText.battleText32 = GameText.battleText32Zh;
                GameText.battleText33 = GameText.battleText33Zh;
                GameText.battleText35 = GameText.battleText35Zh;
                GameText.battleText36 = GameText.battleText36Zh;
                GameText.battleText37 = GameText.battleText37Zh;
                GameText.battleText38 = GameText.battleText38Zh;
                GameText.battleText39 = GameText.battleText39Zh;
                GameText.battleText40 = GameText.battleText40Zh;
                GameText.battleText41 = GameText.battleText41Zh;
                GameText.battleText42 = GameText.battleText42Zh;
                GameText.battleText43 = GameText.battleText43Zh;
                GameText.battleText44 = GameText.battleText44Zh;
                GameText.battleText45 = GameText.battleText45Zh;
                GameText.battleText46 = GameText.battleText46Zh;
                GameText.unitText01 = GameText.unitText01Zh;
                GameText.unitText02 = GameText.unitText02Zh;
                GameText.unitText03 = GameText.unitText03Zh;
                GameText.unitText04 = GameText.unitText04Zh;
                GameText.unitText05 = GameText.unitText05Zh;
                GameText.unitText06 = GameText.unitText06Zh;
                GameText.unitText07 = GameText.unitText07Zh;
                GameText.unitText08 = GameText.unitText08Zh;
                GameText.unitText09 = GameText.unitText09Zh;
                GameText.unitText10 = GameText.unitText10Zh;
                GameText.unitText11 = GameText.unitText11Zh;
                GameText.unitText12 = GameText.unitText12Zh;
                GameText.unitText13 = GameText.unitText13Zh;
                GameText.unitText14 = GameText.unitText14Zh;
                GameText.unitText15 = GameText.unitText15Zh;
                GameText.unitText16 = GameText.unitText16Zh;
                GameText.unitText17 = GameText.unitText17Zh;
                GameText.unitText18 = GameText.unitText18Zh;
                GameText.unitText19 = GameText.unitText19Zh;
                GameText.unitText20 = GameText.unitText20Zh;
                GameText.unitText21 = GameText.unitText21Zh;
                GameText.unitText22 = GameText.unitText22Zh;
                GameText.unitText23 = GameText.unitText23Zh;
                GameText.unitText24 = GameText.unitText24Zh;
                GameText.unitText25 = GameText.unitText25Zh;
                GameText.unitText26 = GameText.unitText26Zh;
                GameText.unitText27 = GameText.unitText27Zh;
                GameText.unitText28 = GameText.unitText28Zh;
                GameText.unitText29 = GameText.unitText29Zh;
                GameText.unitText30 = GameText.unitText30Zh;
                GameText.itemText01 = GameText.itemText01Zh;
                GameText.itemText02 = GameText.itemText02Zh;
                GameText.itemText03 = GameText.itemText03Zh;
                GameText.itemText04 = GameText.itemText04Zh;
                GameText.itemText05 = GameText.itemText05Zh;
                GameText.itemText06 = GameText.itemText06Zh;
                GameText.itemText07 = GameText.itemText07Zh;
                GameText.itemText08 = GameText.itemText08Zh;
                GameText.itemText09 = GameText.itemText09Zh;
                GameText.itemText10 = GameText.itemText10Zh;
                GameText.itemText11 = GameText.itemText11Zh;
                GameText.itemText12 = GameText.itemText12Zh;
                GameText.itemText13 = GameText.itemText13Zh;
                GameText.itemText14 = GameText.itemText14Zh;
                GameText.itemText15 = GameText.itemText15Zh;
                GameText.footerText1 = GameText.footerText1Zh;
                GameText.footerText2 = GameText.footerText2Zh;
                // Platform.prepare runs before the font data is set and the load queue is chosen,
                // in every language branch.
                Platform.prepare();
                ResManager.getInstance().setFontData(IconIds.fontSetA, IconIds.fontSetB);
                ResManager.getInstance().loadQueue = IconIds.loadQueueMain;
                break;
              case 1:
                GameText.languageTag = GameText.languageTagEn;
                GameText.standby = GameText.standbyEn;
                GameText.select = GameText.selectEn;
                GameText.moveUp = GameText.moveUpEn;
                GameText.moveDown = GameText.moveDownEn;
                GameText.moveLeft = GameText.moveLeftEn;
                GameText.moveRight = GameText.moveRightEn;
                GameText.done = GameText.doneEn;
                GameText.defeated = GameText.defeatedEn;
                GameText.dead = GameText.deadEn;
                GameText.awaitingHeal = GameText.awaitingHealEn;
                GameText.ready = GameText.readyEn;
                GameText.templeStandby = GameText.templeStandbyEn;
                GameText.skillOwned = GameText.skillOwnedEn;
                GameText.skillDoubleStrike = GameText.skillDoubleStrikeEn;
                GameText.skillDance = GameText.skillDanceEn;
                GameText.skillFlowingWater = GameText.skillFlowingWaterEn;
                GameText.skillArmorBreak = GameText.skillArmorBreakEn;
                GameText.skillIronWall = GameText.skillIronWallEn;
                GameText.skillBlock = GameText.skillBlockEn;
                GameText.skillStunAttack = GameText.skillStunAttackEn;
                GameText.skillCritical = GameText.skillCriticalEn;
                GameText.skillFrenzy = GameText.skillFrenzyEn;
                GameText.skillHitAndRun = GameText.skillHitAndRunEn;
                GameText.skillSaintsWind = GameText.skillSaintsWindEn;
                GameText.skillCommand = GameText.skillCommandEn;
                GameText.skillPreemptive = GameText.skillPreemptiveEn;
                GameText.skillRampage = GameText.skillRampageEn;
                GameText.skillTenacity = GameText.skillTenacityEn;
                GameText.skillPincer = GameText.skillPincerEn;
                GameText.skillPayback = GameText.skillPaybackEn;
                GameText.skillPierce = GameText.skillPierceEn;
                GameText.skillFocusAttack = GameText.skillFocusAttackEn;
                GameText.skillComboBonus = GameText.skillComboBonusEn;
                GameText.skillLadyKiller = GameText.skillLadyKillerEn;
                GameText.skillBlackWidow = GameText.skillBlackWidowEn;
                GameText.skillTwistOfFate = GameText.skillTwistOfFateEn;
                GameText.skillEvade = GameText.skillEvadeEn;
                GameText.skillStun = GameText.skillStunEn;
                GameText.descDoubleStrike = GameText.descDoubleStrikeEn;
                GameText.descQuadStrike = GameText.descQuadStrikeEn;
                GameText.descExtraAttack = GameText.descExtraAttackEn;
                GameText.descVsHeavyInfantry = GameText.descVsHeavyInfantryEn;
                GameText.descVsLightInfantry = GameText.descVsLightInfantryEn;
                GameText.descVsFlyer = GameText.descVsFlyerEn;
                GameText.descVsCavalry = GameText.descVsCavalryEn;
                GameText.descVsMage = GameText.descVsMageEn;
                GameText.descDefenseUp = GameText.descDefenseUpEn;
                GameText.descResistanceUp = GameText.descResistanceUpEn;
                GameText.descSkillRateUp = GameText.descSkillRateUpEn;
                GameText.statAttack = GameText.statAttackEn;
                GameText.statHit = GameText.statHitEn;
                GameText.statCritical = GameText.statCriticalEn;
                GameText.statHp = GameText.statHpEn;
                GameText.statStrength = GameText.statStrengthEn;
                GameText.statMagic = GameText.statMagicEn;
                GameText.statSkill = GameText.statSkillEn;
                GameText.statSpeed = GameText.statSpeedEn;
                GameText.statDefense = GameText.statDefenseEn;
                GameText.statResistance = GameText.statResistanceEn;
                GameText.statMove = GameText.statMoveEn;
                GameText.statLuck = GameText.statLuckEn;
                GameText.statExp = GameText.statExpEn;
                GameText.statLevel = GameText.statLevelEn;
                GameText.cannotAttack = GameText.cannotAttackEn;
                GameText.usageLimitReached = GameText.usageLimitReachedEn;
                GameText.orderHold = GameText.orderHoldEn;
                GameText.orderAlert = GameText.orderAlertEn;
                GameText.orderCharge = GameText.orderChargeEn;
                GameText.orderTarget = GameText.orderTargetEn;
                GameText.orderHeal = GameText.orderHealEn;
                GameText.infoText01 = GameText.infoText01En;
                GameText.infoText02 = GameText.infoText02En;
                GameText.infoText03 = GameText.infoText03En;
                GameText.infoText04 = GameText.infoText04En;
                GameText.infoText05 = GameText.infoText05En;
                GameText.infoText06 = GameText.infoText06En;
                GameText.confirmLabel = GameText.confirmLabelEn;
                GameText.infoText08 = GameText.infoText08En;
                GameText.infoText09 = GameText.infoText09En;
                GameText.infoText10 = GameText.infoText10En;
                GameText.infoText11 = GameText.infoText11En;
                GameText.infoText12 = GameText.infoText12En;
                GameText.infoText13 = GameText.infoText13En;
                GameText.infoText14 = GameText.infoText14En;
                GameText.infoText15 = GameText.infoText15En;
                GameText.infoText16 = GameText.infoText16En;
                GameText.infoText17 = GameText.infoText17En;
                GameText.infoText18 = GameText.infoText18En;
                GameText.infoText19 = GameText.infoText19En;
                GameText.infoText20 = GameText.infoText20En;
                GameText.infoText21 = GameText.infoText21En;
                GameText.infoText22 = GameText.infoText22En;
                GameText.infoText23 = GameText.infoText23En;
                GameText.infoText24 = GameText.infoText24En;
                GameText.infoText25 = GameText.infoText25En;
                GameText.infoText26 = GameText.infoText26En;
                GameText.infoText27 = GameText.infoText27En;
                GameText.infoText28 = GameText.infoText28En;
                GameText.infoText29 = GameText.infoText29En;
                GameText.infoText30 = GameText.infoText30En;
                GameText.infoText31 = GameText.infoText31En;
                GameText.infoText32 = GameText.infoText32En;
                GameText.infoText33 = GameText.infoText33En;
                GameText.infoText34 = GameText.infoText34En;
                GameText.infoText35 = GameText.infoText35En;
                GameText.infoText36 = GameText.infoText36En;
                GameText.infoText37 = GameText.infoText37En;
                GameText.infoText38 = GameText.infoText38En;
                GameText.infoText39 = GameText.infoText39En;
                GameText.infoText40 = GameText.infoText40En;
                GameText.infoText41 = GameText.infoText41En;
                GameText.infoText42 = GameText.infoText42En;
                GameText.infoText43 = GameText.infoText43En;
                GameText.infoText44 = GameText.infoText44En;
                GameText.infoText45 = GameText.infoText45En;
                GameText.infoText46 = GameText.infoText46En;
                GameText.menuStartLabel = GameText.menuStartLabelEn;
                GameText.menuLoadLabel = GameText.menuLoadLabelEn;
                GameText.menuChaptersLabel = GameText.menuChaptersLabelEn;
                GameText.menuMoreGamesLabel = GameText.menuMoreGamesLabelEn;
                GameText.menuOptionsLabel = GameText.menuOptionsLabelEn;
                GameText.menuExitLabel = GameText.menuExitLabelEn;
                GameText.menuHelpLabel = GameText.menuHelpLabelEn;
                GameText.optionSoundLabel = GameText.optionSoundLabelEn;
                GameText.noticeText1 = GameText.noticeText1En;
                GameText.noticeText2 = GameText.noticeText2En;
                GameText.noticeText3 = GameText.noticeText3En;
                GameText.noticeText4 = GameText.noticeText4En;
                GameText.optionRecordLabel = GameText.optionRecordLabelEn;
                GameText.optionChaptersLabel = GameText.optionChaptersLabelEn;
                GameText.bgmLabel = GameText.bgmLabelEn;
                GameText.soundLabel = GameText.soundLabelEn;
                GameText.menuExtraLabel = GameText.menuExtraLabelEn;
                GameText.chapter1Label = GameText.chapter1LabelEn;
                GameText.chapter2Label = GameText.chapter2LabelEn;
                GameText.chapter3Label = GameText.chapter3LabelEn;
                GameText.chapter4Label = GameText.chapter4LabelEn;
                GameText.chapter5Label = GameText.chapter5LabelEn;
                GameText.chapter6Label = GameText.chapter6LabelEn;
                GameText.storyText01 = GameText.storyText01En;
                GameText.storyText02 = GameText.storyText02En;
                GameText.storyText03 = GameText.storyText03En;
                GameText.storyText04 = GameText.storyText04En;
                GameText.storyText05 = GameText.storyText05En;
                GameText.storyText06 = GameText.storyText06En;
                GameText.storyText07 = GameText.storyText07En;
                GameText.storyText08 = GameText.storyText08En;
                GameText.storyText09 = GameText.storyText09En;
                GameText.storyText10 = GameText.storyText10En;
                GameText.storyText11 = GameText.storyText11En;
                GameText.storyText12 = GameText.storyText12En;
                GameText.storyText13 = GameText.storyText13En;
                GameText.storyText14 = GameText.storyText14En;
                GameText.storyText15 = GameText.storyText15En;
                GameText.storyText16 = GameText.storyText16En;
                GameText.storyText17 = GameText.storyText17En;
                GameText.storyText18 = GameText.storyText18En;
                GameText.storyText19 = GameText.storyText19En;
                GameText.storyText20 = GameText.storyText20En;
                GameText.storyText21 = GameText.storyText21En;
                GameText.storyText22 = GameText.storyText22En;
                GameText.storyText23 = GameText.storyText23En;
                GameText.storyText24 = GameText.storyText24En;
                GameText.storyText25 = GameText.storyText25En;
                GameText.storyText26 = GameText.storyText26En;
                GameText.storyText27 = GameText.storyText27En;
                GameText.storyText28 = GameText.storyText28En;
                GameText.storyText29 = GameText.storyText29En;
                GameText.storyText30 = GameText.storyText30En;
                GameText.storyText31 = GameText.storyText31En;
                GameText.storyText32 = GameText.storyText32En;
                GameText.storyText33 = GameText.storyText33En;
                GameText.storyText34 = GameText.storyText34En;
                GameText.storyText35 = GameText.storyText35En;
                GameText.storyText36 = GameText.storyText36En;
                GameText.storyText37 = GameText.storyText37En;
                GameText.storyText38 = GameText.storyText38En;
                GameText.battleText01 = GameText.battleText01En;
                GameText.battleText02 = GameText.battleText02En;
                GameText.battleText03 = GameText.battleText03En;
                GameText.battleText04 = GameText.battleText04En;
                GameText.battleText05 = GameText.battleText05En;
                GameText.battleText06 = GameText.battleText06En;
                GameText.battleText07 = GameText.battleText07En;
                GameText.battleText08 = GameText.battleText08En;
                GameText.battleText09 = GameText.battleText09En;
                GameText.battleText10 = GameText.battleText10En;
                GameText.battleText11 = GameText.battleText11En;
                GameText.battleText12 = GameText.battleText12En;
                GameText.battleText13 = GameText.battleText13En;
                GameText.battleText14 = GameText.battleText14En;
                GameText.battleText15 = GameText.battleText15En;
                GameText.battleText16 = GameText.battleText16En;
                GameText.battleText17 = GameText.battleText17En;
                GameText.battleText18 = GameText.battleText18En;
                GameText.battleText19 = GameText.battleText19En;
                GameText.battleText20 = GameText.battleText20En;
                GameText.battleText21 = GameText.battleText21En;
                GameText.battleText22 = GameText.battleText22En;
                GameText.battleText23 = GameText.battleText23En;
                GameText.battleText24 = GameText.battleText24En;
                GameText.battleText25 = GameText.battleText25En;
                GameText.battleText26 = GameText.battleText26En;
                GameText.battleText27 = GameText.battleText27En;
                GameText.battleText28 = GameText.battleText28En;
                GameText.battleText29 = GameText.battleText29En;
                GameText.battleText30 = GameText.battleText30En;
                GameText.battleText31 = GameText.battleText31En;
                GameText.battleText32 = GameText.battleText32En;
                GameText.battleText33 = GameText.battleText33En;
                GameText.battleText34 = GameText.battleText34En;
                GameText.battleText35 = GameText.battleText35En;
                GameText.battleText36 = GameText.battleText36En;
                GameText.battleText37 = GameText.battleText37En;
                GameText.battleText38 = GameText.battleText38En;
                GameText.battleText39 = GameText.battleText39En;
                GameText.battleText40 = GameText.battleText40En;
                GameText.battleText41 = GameText.battleText41En;
                GameText.battleText42 = GameText.battleText42En;
                GameText.battleText43 = GameText.battleText43En;
                GameText.battleText44 = GameText.battleText44En;
                GameText.battleText45 = GameText.battleText45En;
                GameText.battleText46 = GameText.battleText46En;
                GameText.unitText01 = GameText.unitText01En;
                GameText.unitText02 = GameText.unitText02En;
                GameText.unitText03 = GameText.unitText03En;
                GameText.unitText04 = GameText.unitText04En;
                GameText.unitText05 = GameText.unitText05En;
                GameText.unitText06 = GameText.unitText06En;
                GameText.unitText07 = GameText.unitText07En;
                GameText.unitText08 = GameText.unitText08En;
                GameText.unitText09 = GameText.unitText09En;
                GameText.unitText10 = GameText.unitText10En;
                GameText.unitText11 = GameText.unitText11En;
                GameText.unitText12 = GameText.unitText12En;
                GameText.unitText13 = GameText.unitText13En;
                GameText.unitText14 = GameText.unitText14En;
                GameText.unitText15 = GameText.unitText15En;
                GameText.unitText16 = GameText.unitText16En;
                GameText.unitText17 = GameText.unitText17En;
                GameText.unitText18 = GameText.unitText18En;
                GameText.unitText19 = GameText.unitText19En;
                GameText.unitText20 = GameText.unitText20En;
                GameText.unitText21 = GameText.unitText21En;
                GameText.unitText22 = GameText.unitText22En;
                GameText.unitText23 = GameText.unitText23En;
                GameText.unitText24 = GameText.unitText24En;
                GameText.unitText25 = GameText.unitText25En;
                GameText.unitText26 = GameText.unitText26En;
                GameText.unitText27 = GameText.unitText27En;
                GameText.unitText28 = GameText.unitText28En;
                GameText.unitText29 = GameText.unitText29En;
                GameText.unitText30 = GameText.unitText30En;
                GameText.itemText01 = GameText.itemText01En;
                GameText.itemText02 = GameText.itemText02En;
                GameText.itemText03 = GameText.itemText03En;
                GameText.itemText04 = GameText.itemText04En;
                GameText.itemText05 = GameText.itemText05En;
                GameText.itemText06 = GameText.itemText06En;
                GameText.itemText07 = GameText.itemText07En;
                GameText.itemText08 = GameText.itemText08En;
                GameText.itemText09 = GameText.itemText09En;
                GameText.itemText10 = GameText.itemText10En;
                GameText.itemText11 = GameText.itemText11En;
                GameText.itemText12 = GameText.itemText12En;
                GameText.itemText13 = GameText.itemText13En;
                GameText.itemText14 = GameText.itemText14En;
                GameText.itemText15 = GameText.itemText15En;
                GameText.footerText1 = GameText.footerText1En;
                GameText.footerText2 = GameText.footerText2En;
                Platform.prepare();
                ResManager.getInstance().setFontData(IconIds.fontSetE, IconIds.fontSetF);
                ResManager.getInstance().loadQueue = IconIds.loadQueueMenu;
                break;
              case 2:
                GameText.copyLegacyStrings();
                Platform.prepare();
                ResManager.getInstance().setFontData(IconIds.fontSetC, IconIds.fontSetD);
                ResManager.getInstance().loadQueue = IconIds.loadQueueBattle;
                break;
              default:
                Platform.prepare();
                ResManager.getInstance().setFontData(IconIds.fontSetA, IconIds.fontSetB);
                ResManager.getInstance().loadQueue = IconIds.loadQueueMain;
                break;
            }
            // The load takes the dialog so that it can report progress. The dialog is stopped and
            // cleared before returning, because onPaint shows only the dialog while it is
            // non-null.
            ResManager.getInstance().loadPending(this.dialog);
            this.dialog.stop();
            this.dialog = null;
            return new MenuScene(0);
          }
          break;
        case 0:
          if (this.actionPending) {
            this.actionPending = false;
            switch (this.selectedItem) {
              case 0:
                SoundPlayer.releaseAll();
                // A new game resets the level manager to funds 10000, chapter 1, turn 1, with no
                // entries and no current level.
                LevelManager manager = LevelManager.getInstance();
                manager.entries.removeAllElements();
                manager.tracker.reset();
                manager.current = null;
                manager.funds = 10000;
                manager.chapter = 1;
                manager.turn = 1;
                ResManager.getInstance().queueLoad(IconIds.loadQueueStage);
                ResManager.getInstance().unloadPending();
                if (startStage != 1) {
                  SlgScene.resumeStage = true;
                  // Resuming at a set stage skips the help intro and marks the stage to resume.
                  LevelManager.getInstance().loadStage(startStage);
                } else {
                  SlgScene.resumeStage = false;
                  try {
                    // A failure in the help screen is only printed, and the game still starts.
                    GameLoop.runStates(new HelpScreen(0));
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
                System.out.println("SLGLevel: START");
                return new SlgLevel();
              case 1:
                return new SaveScreen(1);
              case 2:
                // The listener is detached before the nested chapter list runs.
                this.setListener(null);
                GameLoop.runStates(new MenuScene(4));
                break;
              case 3:
                Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:\"Sample Studio\""));
                GameLoop.activity.startActivity(intent);
                GameMain.playTrack(0, true);
                break;
              case 4:
                GameLoop.runStates(new HelpScreen2(1));
                break;
              case 5:
                GameLoop.runStates(new MenuScene(1));
                this.nextCode = 0;
                break;
              case 6:
                // The extra screen opens only once some progress exists. Otherwise the tap does
                // nothing.
                if (GameMain.progress != 0) {
                  GameLoop.runStates(new HelpScreen(3));
                }
                break;
              case 7:
                SoundPlayer.releaseAll();
                ResManager.getInstance().unloadAll();
                return null;
              default:
                break;
            }
            // The selection is cleared after handling, so that the same item is not acted on again
            // on the next pass.
            this.selectedItem = -1;
          }
          break;
        case 1:
          if (this.actionPending) {
            this.actionPending = false;
            switch (this.selectedItem) {
              case 0:
                GameLoop.runStates(new MenuScene(5));
                break;
              case 1:
                GameLoop.runStates(new RecordScreen());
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
            // The chapter index is the tapped row. ChapterScreen receives it as it is.
            GameLoop.runStates(new ChapterScreen(this.selectedItem));
          }
          break;
        // Modes 2 and 5 land here. Code 2, set by the confirm button, saves and leaves. Code 3
        // opens the info screen once and then resets.
        default: {
          int code = this.nextCode;
          if (code == 1) {
            if (this.phase > 2)
              break;
          } else if (code == 2) {
            GameMain.saveGame();
            return null;
          }
          if (this.nextCode == 3) {
            GameLoop.runStates(new InfoScreen());
            this.nextCode = 0;
          }
          break;
        }
      }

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
        for (int i = 0; i < itemCount; ++i) {
          Widget2 widget = this.menuItems.items.get(i);
          // The offset is added to the current y of each item, so it works as a step applied on
          // every pass, not as an absolute position.
          widget.y += this.scrollOffset;
          y = this.menuItems.items.get(i).y;
          if (y + this.menuItems.spacing >= this.menuItems.originY
              && y <= this.menuItems.originY + this.menuItems.rows)
            widget.setVisible(true);
          else
            widget.setVisible(false);
        }
        if (this.scroller != null)
          this.scroller.update();
      }

      // A 50 ms tick gives about 20 passes per second. frameCount and animTick count these passes,
      // and the title timings are measured in them.
      GameLoop.tick(50L);
      ++this.frameCount;
      if (this.subState == 1)
        this.animTick++;
    }
    return null;
  }

  @Override
  public void onPointerMove(int x, int y) {
    // Motion of more than 3 px marks the gesture as a drag, and a drag suppresses the tap on
    // release.
    if (this.scroller != null && Math.abs(this.scroller.getScrollDelta()) > 3)
      this.dragged = true;

    // Input is ignored while a chosen action is waiting for nextState to handle it.
    if (this.actionPending)
      return;
    if (this.mode == 0 || this.mode == 4) {
      if (scroller != null)
        scroller.onTouchMove(x, y);
    }
  }

  @Override
  public void queueTap(int x, int y) {
    if (this.scroller != null) {
      this.scroller.onTouchDown(x, y);
    }
    if (this.mode == 0 || this.mode == 1 || this.mode == 4) {
      // A drag does not move the highlight. Only a still touch picks a row.
      if (!this.dragged) {
        this.menuItems.clearHover();
        this.selectedItem = this.menuItems.indexAt(x, y);
      }
    }
  }

  /**
   * This handles the pointer release. Every branch ends by clearing the drag state and the scroll
   * offset.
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

        if (!this.dragged) {
          if (this.exitButton.contains(x, y)) {
            // The exit box has no effect on the main menu itself.
            if (this.mode != 0) {
              Geometry.play(14, 1);
              exitRequested = true;
            }
          } else {
            this.menuItems.clearHover();
            this.selectedItem = this.menuItems.indexAt(x, y);
            if (this.selectedItem != -1) {
              this.actionPending = true;
              Geometry.play(12, 1);
            }
          }
        }
        break;
      case 6:
        if (this.subState != 0) {
          // On the title screen, a tap counts only after 30 ticks, so the intro cannot be skipped
          // at once.
          if (this.subState == 1 && this.animTick > 30) {
            this.restartFlag = true;
          }
        } else {
          HitBox target;

          // Right picks language 0, left picks 1 and middle picks 2. A tap outside all three
          // buttons keeps the screen waiting.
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
        if (this.exitButton.contains(x, y)) {
          Geometry.play(14, 1);
          exitRequested = true;
        } else if (this.confirmButton.selected = this.confirmButton.containsPoint(x, y)) {
          GameMain.saveGame();
          this.nextCode = 2;
        } else if (decrementFirst.contains(x, y)) {
          GameMain.bgmLevel--;
          this.firstValue--;
          // The level is kept within 0 to 5. Its mirror value is clamped along with it, so the bar
          // and the stored level agree.
          if (GameMain.bgmLevel == -1) {
            GameMain.bgmLevel = 0;
            this.firstValue = 0;
          }
          GameMain.setBgmLevel(GameMain.bgmLevel);
          Geometry.play(12, 1);
        } else if (incrementFirst.contains(x, y)) {
          GameMain.bgmLevel++;
          this.firstValue++;
          if (GameMain.bgmLevel == 6) {
            GameMain.bgmLevel = 5;
            this.firstValue = 5;
          }
          GameMain.setBgmLevel(GameMain.bgmLevel);
          Geometry.play(12, 1);
        } else if (decrementSecond.contains(x, y)) {
          GameMain.effectLevel--;
          this.secondValue--;
          if (GameMain.effectLevel == -1) {
            GameMain.effectLevel = 0;
            this.secondValue = 0;
          }
          GameMain.setEffectLevel(GameMain.effectLevel);
          Geometry.play(12, 1);
        } else if (incrementSecond.contains(x, y)) {
          GameMain.effectLevel++;
          this.secondValue++;
          if (GameMain.effectLevel == 6) {
            GameMain.effectLevel = 5;
            this.secondValue = 5;
          }
          GameMain.setEffectLevel(GameMain.effectLevel);
          Geometry.play(12, 1);
        } else
          Geometry.play(12, 1);
        break;
    }
    // The drag state is reset after every release, so the next touch starts as a tap.
    this.dragged = false;
    this.scrollOffset = 0;
  }
}
