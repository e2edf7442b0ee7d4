/*
 * Displays one creature of a roster at a time: its name, level, stats, up to four tags and its
 * slot list, with a stat or tag dialog and a cost message drawn over them when opened. The pointer
 * handlers only change fields (currentIndex, the selected stat, tag or card, the visibility
 * flags), and onPaint redraws everything from those fields on every call. The hit boxes built in
 * the constructors use the same offsets that onPaint draws at, so moving a drawn element means
 * moving its box too. nextState keeps updating the dialog, the info frame and the scroller until a
 * tap on the close button sets exitRequested, and then returns null.
 */
package app.game;

import app.data.Platform;
import app.util.Geometry;
import game.GameLoop;
import game.Graphics;
import game.Image;
import java.util.Vector;

/**
 * Creature details screen.
 * Shows creature stats, equipment, and action buttons.
 */
public class CreatureScreen extends GameLoop {
   /**
    * Static, so every instance shares it. Each constructor overwrites it with its start index, and
    * onPaint and the prev/next handlers read it as the position in roster.
    */
   public static int currentIndex;
   public static final int panelX = IconPainter.offsetX + 240 - 80;
   public static final int panelY = IconPainter.offsetY + 160 - 80;
   /**
    * Set in the static block to offsetX+360 and offsetY+70. onPaint draws stat labels at statsX+20
    * and values at statsX+70, which puts each label inside the matching stat hit box that starts
    * at offsetX+370, offsetY+70.
    */
   public static final int statsX;
   public static final int statsY;
   public static final int characterColor;
   /**
    * Set by a tap on closeButton in onPointerCancel. nextState returns as soon as it sees it set.
    */
   public boolean exitRequested;
   /**
    * True while a heal or revive cost is shown. The next release only hides it and does nothing
    * else.
    */
   public boolean messageVisible;
   public int pointerX;
   public int pointerY;
   /**
    * Set in onPointerMove once the scroller's scroll delta exceeds 3 in magnitude, so the release
    * that follows is not taken as a tap on the list.
    */
   public boolean dragged;
   /**
    * True while the stat or tag dialog is drawn. The next release only hides it.
    */
   public boolean dialogVisible = false;
   public ItemMenu cardList = new ItemMenu();
   public HitBox prevButton = new HitBox();
   public HitBox nextButton = new HitBox();
   public HudPanels infoPanel;
   /**
    * -1 when nothing is selected. Values 0 to 7 follow the eight stat boxes, from powerButton to
    * luckButton.
    */
   public int selectedStat;
   /**
    * -1 when nothing is selected. Values 0 to 3 index squad.tags through the four tag boxes.
    */
   public int selectedTag;
   public HitBox closeButton;
   public HitBox powerButton;
   public HitBox attackButton;
   public HitBox defenseButton;
   public HitBox speedButton;
   public HitBox accuracyButton;
   public HitBox evasionButton;
   public HitBox criticalButton;
   public HitBox luckButton;
   public HitBox firstTagButton;
   public HitBox secondTagButton;
   public HitBox thirdTagButton;
   public HitBox fourthTagButton;
   public HitBox healButton;
   public HitBox reviveButton;
   public TextBox messageBox;
   public Button messageIcon;
   public GameCharList roster;
   /**
    * The prev and next buttons only stop on creatures whose data.equipped equals this flag.
    */
   public boolean ownedOnly;
   public TextBox detailDialog;
   /**
    * Passed to drawCharacterCard when a card is selected.
    */
   public TextBox infoFrame;
   /**
    * Follows touch movement over the card list. Its scroll delta feeds both the dragged flag and
    * cardList.drag.
    */
   public Widget scroller;

   static {
      int contentX = IconPainter.offsetX;
      statsX = IconPainter.offsetX + 360;
      statsY = IconPainter.offsetY + 70;
      int contentXCopy = IconPainter.offsetX;
      characterColor = Geometry.offsetX(panelY, 140, 140, 10);
      GameLoop.fontHeight(true);
   }

   /**
    * Builds the screen for an existing roster. startIndex must be a valid index, because
    * getAt(startIndex) is read at once. ownedOnly copies the starting creature's equipped flag, so
    * prev and next stay among creatures with that flag, and the starting creature always matches
    * it.
    */
   public CreatureScreen(GameCharList roster, int startIndex) {
      this.nextButton.x = IconPainter.offsetX + 340;
      this.nextButton.y = IconPainter.offsetY + 230;
      this.nextButton.width = 30;
      this.nextButton.height = 30;
      this.prevButton.x = IconPainter.offsetX + 20;
      this.prevButton.y = IconPainter.offsetY + 230;
      this.prevButton.width = 30;
      this.prevButton.height = 30;
      this.infoPanel = new HudPanels();
      // onPointerCancel only opens a stat or tag dialog while both of these are -1 and no card is
      // selected.
      this.selectedStat = -1;
      this.selectedTag = -1;
      this.closeButton = new HitBox();
      this.closeButton.x = IconPainter.offsetX + 370;
      this.closeButton.y = IconPainter.offsetY + 20;
      this.closeButton.width = 100;
      this.closeButton.height = 30;
      // The four tag boxes sit 30 apart from offsetY+60. This matches the rows that onPaint draws
      // tags at, tagY + slot*30.
      this.firstTagButton = new HitBox();
      this.firstTagButton.x = IconPainter.offsetX + 220;
      this.firstTagButton.y = IconPainter.offsetY + 60;
      this.firstTagButton.width = 100;
      this.firstTagButton.height = 30;
      this.secondTagButton = new HitBox();
      this.secondTagButton.x = IconPainter.offsetX + 220;
      this.secondTagButton.y = IconPainter.offsetY + 90;
      this.secondTagButton.width = 100;
      this.secondTagButton.height = 30;
      this.thirdTagButton = new HitBox();
      this.thirdTagButton.x = IconPainter.offsetX + 220;
      this.thirdTagButton.y = IconPainter.offsetY + 120;
      this.thirdTagButton.width = 100;
      this.thirdTagButton.height = 30;
      this.fourthTagButton = new HitBox();
      this.fourthTagButton.x = IconPainter.offsetX + 220;
      this.fourthTagButton.y = IconPainter.offsetY + 150;
      this.fourthTagButton.width = 100;
      this.fourthTagButton.height = 30;
      // The eight stat boxes run 30 apart from offsetY+70 to offsetY+280. Their order matches the
      // stat labels in onPaint and fixes which selectedStat value, 0 to 7, each box sets.
      this.powerButton = new HitBox();
      this.powerButton.x = IconPainter.offsetX + 370;
      this.powerButton.y = IconPainter.offsetY + 70;
      this.powerButton.width = 70;
      this.powerButton.height = 20;
      this.attackButton = new HitBox();
      this.attackButton.x = IconPainter.offsetX + 370;
      this.attackButton.y = IconPainter.offsetY + 100;
      this.attackButton.width = 70;
      this.attackButton.height = 20;
      this.defenseButton = new HitBox();
      this.defenseButton.x = IconPainter.offsetX + 370;
      this.defenseButton.y = IconPainter.offsetY + 130;
      this.defenseButton.width = 70;
      this.defenseButton.height = 20;
      this.speedButton = new HitBox();
      this.speedButton.x = IconPainter.offsetX + 370;
      this.speedButton.y = IconPainter.offsetY + 160;
      this.speedButton.width = 70;
      this.speedButton.height = 20;
      this.accuracyButton = new HitBox();
      this.accuracyButton.x = IconPainter.offsetX + 370;
      this.accuracyButton.y = IconPainter.offsetY + 190;
      this.accuracyButton.width = 70;
      this.accuracyButton.height = 20;
      this.evasionButton = new HitBox();
      this.evasionButton.x = IconPainter.offsetX + 370;
      this.evasionButton.y = IconPainter.offsetY + 220;
      this.evasionButton.width = 70;
      this.evasionButton.height = 20;
      this.criticalButton = new HitBox();
      this.criticalButton.x = IconPainter.offsetX + 370;
      this.criticalButton.y = IconPainter.offsetY + 250;
      this.criticalButton.width = 70;
      this.criticalButton.height = 20;
      this.luckButton = new HitBox();
      this.luckButton.x = IconPainter.offsetX + 370;
      this.luckButton.y = IconPainter.offsetY + 280;
      this.luckButton.width = 70;
      this.luckButton.height = 20;
      // Heal and revive are hit-tested only while a card is selected. While a card is selected,
      // the stat checks are never reached, so the revive box overlapping powerButton leads to no
      // double hit.
      this.healButton = new HitBox();
      this.healButton.width = 40;
      this.healButton.height = 40;
      this.reviveButton = new HitBox();
      this.reviveButton.width = 40;
      this.reviveButton.height = 40;
      this.healButton.x = IconPainter.offsetX + 340;
      this.healButton.y = IconPainter.offsetY + 70;
      this.reviveButton.x = IconPainter.offsetX + 380;
      this.reviveButton.y = IconPainter.offsetY + 70;
      this.messageBox = new TextBox("", 3, IconPainter.offsetX + 110 + 10, IconPainter.offsetY + 90, 260, 140);
      this.messageBox.align = 2;
      this.messageBox.layout();
      this.messageIcon = new Button();
      this.roster = roster;
      currentIndex = startIndex;
      this.ownedOnly = roster.getAt(startIndex).data.equipped;
      this.detailDialog = new TextBox("", 0, IconPainter.offsetX + 110, IconPainter.offsetY + 130, 280, 100);
      this.detailDialog.align = 2;
      this.detailDialog.layout();
      this.infoFrame = new TextBox("", 0, IconPainter.offsetX + 120, IconPainter.offsetY + 280, 90, 80);
      this.infoFrame.x = IconPainter.offsetX + 230;
      this.infoFrame.y = IconPainter.offsetY + 130;
      // layout() is called only after the position and bounds have been replaced.
      this.infoFrame.setBounds(200, 110);
      this.infoFrame.layout();
      // Loads the starting creature's slots into the list. prev and next reload the list every
      // time the creature changes.
      this.cardList.setItems(this.roster.getAt(currentIndex).slots, 8, false);
      this.cardList.setSize(160, 110);
      this.cardList.scrollable = false;
      // The scroller covers exactly the list's size, at the same origin where onPaint draws
      // cardList, so touch movement over the list drives both of them.
      this.scroller = new Widget(
         IconPainter.offsetX + 30,
         IconPainter.offsetY + 30 + 5,
         this.cardList.width,
         this.cardList.height
      );
      this.scroller.viewWidth = this.cardList.width;
      this.scroller.viewHeight = this.cardList.height;
      this.scroller.layout();
   }

   /**
    * Builds the screen from a vector of squads, added one by one into a new roster sized to the
    * vector. ownedOnly is forced to true, so prev and next only stop on creatures with
    * data.equipped set. Opening a dialog repositions and resizes detailDialog anyway, so its
    * starting box here only matters before the first dialog opens.
    */
   public CreatureScreen(Vector<Squad> squads, int startIndex) {
      this.nextButton.x = IconPainter.offsetX + 340;
      this.nextButton.y = IconPainter.offsetY + 230;
      this.nextButton.width = 30;
      this.nextButton.height = 30;
      this.prevButton.x = IconPainter.offsetX + 20;
      this.prevButton.y = IconPainter.offsetY + 230;
      this.prevButton.width = 30;
      this.prevButton.height = 30;
      this.infoPanel = new HudPanels();
      this.selectedStat = -1;
      this.selectedTag = -1;
      this.closeButton = new HitBox();
      this.closeButton.x = IconPainter.offsetX + 370;
      this.closeButton.y = IconPainter.offsetY + 20;
      this.closeButton.width = 100;
      this.closeButton.height = 30;
      this.firstTagButton = new HitBox();
      this.firstTagButton.x = IconPainter.offsetX + 220;
      this.firstTagButton.y = IconPainter.offsetY + 60;
      this.firstTagButton.width = 100;
      this.firstTagButton.height = 30;
      this.secondTagButton = new HitBox();
      this.secondTagButton.x = IconPainter.offsetX + 220;
      this.secondTagButton.y = IconPainter.offsetY + 90;
      this.secondTagButton.width = 100;
      this.secondTagButton.height = 30;
      this.thirdTagButton = new HitBox();
      this.thirdTagButton.x = IconPainter.offsetX + 220;
      this.thirdTagButton.y = IconPainter.offsetY + 120;
      this.thirdTagButton.width = 100;
      this.thirdTagButton.height = 30;
      this.fourthTagButton = new HitBox();
      this.fourthTagButton.x = IconPainter.offsetX + 220;
      this.fourthTagButton.y = IconPainter.offsetY + 150;
      this.fourthTagButton.width = 100;
      this.fourthTagButton.height = 30;
      this.powerButton = new HitBox();
      this.powerButton.x = IconPainter.offsetX + 370;
      this.powerButton.y = IconPainter.offsetY + 70;
      this.powerButton.width = 70;
      this.powerButton.height = 20;
      this.attackButton = new HitBox();
      this.attackButton.x = IconPainter.offsetX + 370;
      this.attackButton.y = IconPainter.offsetY + 100;
      this.attackButton.width = 70;
      this.attackButton.height = 20;
      this.defenseButton = new HitBox();
      this.defenseButton.x = IconPainter.offsetX + 370;
      this.defenseButton.y = IconPainter.offsetY + 130;
      this.defenseButton.width = 70;
      this.defenseButton.height = 20;
      this.speedButton = new HitBox();
      this.speedButton.x = IconPainter.offsetX + 370;
      this.speedButton.y = IconPainter.offsetY + 160;
      this.speedButton.width = 70;
      this.speedButton.height = 20;
      this.accuracyButton = new HitBox();
      this.accuracyButton.x = IconPainter.offsetX + 370;
      this.accuracyButton.y = IconPainter.offsetY + 190;
      this.accuracyButton.width = 70;
      this.accuracyButton.height = 20;
      this.evasionButton = new HitBox();
      this.evasionButton.x = IconPainter.offsetX + 370;
      this.evasionButton.y = IconPainter.offsetY + 220;
      this.evasionButton.width = 70;
      this.evasionButton.height = 20;
      this.criticalButton = new HitBox();
      this.criticalButton.x = IconPainter.offsetX + 370;
      this.criticalButton.y = IconPainter.offsetY + 250;
      this.criticalButton.width = 70;
      this.criticalButton.height = 20;
      this.luckButton = new HitBox();
      this.luckButton.x = IconPainter.offsetX + 370;
      this.luckButton.y = IconPainter.offsetY + 280;
      this.luckButton.width = 70;
      this.luckButton.height = 20;
      this.healButton = new HitBox();
      this.healButton.width = 40;
      this.healButton.height = 40;
      this.reviveButton = new HitBox();
      this.reviveButton.width = 40;
      this.reviveButton.height = 40;
      this.healButton.x = IconPainter.offsetX + 340;
      this.healButton.y = IconPainter.offsetY + 70;
      this.reviveButton.x = IconPainter.offsetX + 380;
      this.reviveButton.y = IconPainter.offsetY + 70;
      this.messageBox = new TextBox("", 3, IconPainter.offsetX + 110 + 10, IconPainter.offsetY + 90, 260, 140);
      this.messageBox.align = 2;
      this.messageBox.layout();
      this.messageIcon = new Button();
      this.roster = new GameCharList(squads.size());

      for (int i = 0; i < squads.size(); i++) {
         this.roster.add(squads.elementAt(i));
      }

      currentIndex = startIndex;
      this.ownedOnly = true;
      this.detailDialog = new TextBox("", 0, IconPainter.offsetX + 90, IconPainter.offsetY + 120, 300, 100);
      this.detailDialog.align = 2;
      this.detailDialog.layout();
      this.infoFrame = new TextBox("", 0, IconPainter.offsetX + 120, IconPainter.offsetY + 280, 90, 80);
      this.infoFrame.x = IconPainter.offsetX + 230;
      this.infoFrame.y = IconPainter.offsetY + 130;
      this.infoFrame.setBounds(200, 110);
      this.infoFrame.layout();
      this.cardList.setItems(this.roster.getAt(currentIndex).slots, 8, false);
      this.cardList.setSize(160, 110);
      this.cardList.scrollable = false;
      this.scroller = new Widget(
         IconPainter.offsetX + 30,
         IconPainter.offsetY + 30 + 5,
         this.cardList.width,
         this.cardList.height
      );
      this.scroller.viewWidth = this.cardList.width;
      this.scroller.viewHeight = this.cardList.height;
      this.scroller.layout();
   }

   /**
    * Repaints the whole screen from the creature at currentIndex, back to front: frame animations,
    * the header rows, the stat column, four tag slots and the card list. After those it draws, if
    * set, the card detail panel, then the dialog, then the cost message. Later draws cover earlier
    * ones, so the dialog and the message overlay everything drawn before them.
    */
   @Override
   public void onPaint(Graphics g) {
      ResourceManager.getInstance().getAnimationEx(33).drawAt(g, 13, IconPainter.offsetX, IconPainter.offsetY);
      ResourceManager.getInstance().getAnimation(46).drawAt(g, 16, IconPainter.offsetX + 30, IconPainter.offsetY + 20);
      ResourceManager.getInstance().getAnimation(46).drawAt(g, 17, IconPainter.offsetX + 380, IconPainter.offsetY + 20);
      Squad squad = this.roster.getAt(currentIndex);
      GameLoop.drawViewport(g);
      HudPanels.drawTile(g, IconPainter.offsetX + 50, IconPainter.offsetY + 210, squad.data.tier);
      int rowY = IconPainter.offsetY + 220;
      int[] effects = squad.data.stats;
      // Badges for effects[1] and then effects[0] share one row starting at offsetX+300, shifted
      // 20 right for each badge already drawn. With both nonzero, effects[1] lands at +300 and
      // effects[0] at +320. With only effects[0] nonzero, it takes +300.
      int iconCount = 0;
      if (effects[1] != 0) {
         IconPainter.drawBadge2(g, effects[1], IconPainter.offsetX + 220 + 80 + iconCount * 20, rowY);
         iconCount++;
      }

      FontRenderer font = ResourceManager.getInstance().getFont(2);
      String text = squad.data.name;
      // fitText returns a font, and later draws use that returned font. So font is reassigned from
      // each call and carries into the following draw.
      font = Geometry.fitText(IconPainter.offsetX, 130, font, g, text, rowY, 2);
      font.drawText(g, Geometry.newBuilder("").append(Platform.unitTable.getName(squad.data.level)).toString(), IconPainter.offsetX + 220, rowY);
      if (effects[0] != 0) {
         IconPainter.drawBadge2(g, effects[0], IconPainter.offsetX + 220 + 80 + iconCount * 20, rowY);
      }

      font = ResourceManager.getInstance().getFont(2);
      text = GameText.labelClassChange;
      font.drawText(g, text, IconPainter.offsetX + 220, rowY + 20);
      font = ResourceManager.getInstance().getFont(0);
      text = Geometry.newBuilder("").append(squad.data.cost).toString();
      font = Geometry.fitText(IconPainter.offsetX, 340, font, g, text, rowY + 20, 2);
      text = GameText.statHp;
      font.drawText(g, text, IconPainter.offsetX + 220, rowY + 40);
      font = ResourceManager.getInstance().getFont(0);
      text = Geometry.newBuilder("").append(squad.data.exp).append("/").append(squad.data.hp).toString();
      font = Geometry.fitText(IconPainter.offsetX, 260, font, g, text, rowY + 40, 2);
      text = GameText.statLevel;
      font = Geometry.fitText(IconPainter.offsetX, 130, font, g, text, rowY + 20, 0);
      text = Geometry.newBuilder("").append(squad.data.slot).toString();
      font = Geometry.fitText(IconPainter.offsetX, 180, font, g, text, rowY + 20, 2);
      text = GameText.statExp;
      font = Geometry.fitText(IconPainter.offsetX, 130, font, g, text, rowY + 40, 0);
      text = Geometry.newBuilder("").append(squad.data.rank).toString();
      font = Geometry.fitText(IconPainter.offsetX, 170, font, g, text, rowY + 40, 2);
      // Each label sits 30 pixels below the previous one, matching the 30-pixel spacing of the
      // stat hit boxes, and values are drawn 50 pixels right of the labels.
      font.drawText(g, GameText.statStrength, statsX + 20, statsY + 2 + 0);
      font = ResourceManager.getInstance().getFont(0);
      font.drawTextWidth(g, Geometry.newBuilder("").append(squad.data.atk).toString(), statsX + 70, statsY + 2 + 0, 12);
      font = ResourceManager.getInstance().getFont(2);
      font.drawText(g, GameText.statWisdom, statsX + 20, statsY + 2 + 30);
      font = ResourceManager.getInstance().getFont(0);
      font.drawTextWidth(g, Geometry.newBuilder("").append(squad.data.def).toString(), statsX + 70, statsY + 2 + 30, 12);
      font = ResourceManager.getInstance().getFont(2);
      font.drawText(g, GameText.statDexterity, statsX + 20, statsY + 2 + 60);
      font = ResourceManager.getInstance().getFont(0);
      font.drawTextWidth(g, Geometry.newBuilder("").append(squad.data.damage).toString(), statsX + 70, statsY + 2 + 60, 12);
      font = ResourceManager.getInstance().getFont(2);
      font.drawText(g, GameText.statAgility, statsX + 20, statsY + 2 + 90);
      font = ResourceManager.getInstance().getFont(0);
      font.drawTextWidth(g, Geometry.newBuilder("").append(squad.data.mp).toString(), statsX + 70, statsY + 2 + 90, 12);
      font = ResourceManager.getInstance().getFont(2);
      font.drawText(g, GameText.statDefense, statsX + 20, statsY + 2 + 120);
      font = ResourceManager.getInstance().getFont(0);
      font.drawTextWidth(g, Geometry.newBuilder("").append(squad.data.maxSp).toString(), statsX + 70, statsY + 2 + 120, 12);
      font = ResourceManager.getInstance().getFont(2);
      font.drawText(g, GameText.statResistance, statsX + 20, statsY + 2 + 150);
      font = ResourceManager.getInstance().getFont(0);
      font.drawTextWidth(g, Geometry.newBuilder("").append(squad.data.speed).toString(), statsX + 70, statsY + 2 + 150, 12);
      font = ResourceManager.getInstance().getFont(2);
      font.drawText(g, GameText.statLuck, statsX + 20, statsY + 2 + 180);
      font = ResourceManager.getInstance().getFont(0);
      font.drawTextWidth(g, Geometry.newBuilder("").append(squad.data.agility).toString(), statsX + 70, statsY + 2 + 180, 12);
      font = ResourceManager.getInstance().getFont(2);
      font.drawText(g, GameText.statAp, statsX + 20, statsY + 2 + 210);
      font = ResourceManager.getInstance().getFont(0);
      font.drawTextWidth(
         g,
         Geometry.newBuilder("").append(squad.data.range).toString(),
         statsX + 70,
         statsY + 2 + 210,
         12
      );
      int tagX = IconPainter.offsetX + 220;
      int tagY = IconPainter.offsetY + 60;
      int[] tags = squad.tags;

      // Always walks four slots, so squad.tags must have at least four entries. Rows are 30 apart
      // from offsetY+60, the same as the tag hit boxes.
      for (int slot = 0; slot < 4; slot++) {
         if (tags[slot] != 0) {
            int tag = tags[slot];
            int slotY = slot * 30 + tagY;
            int icon = IconIds.getIcon(tag);
            ResourceManager.getInstance().getAnimation(42).drawAt(g, icon, tagX, slotY);
            font = ResourceManager.getInstance().getFont(2);
            text = Platform.stringTable.getName(tag);
            font.drawText(g, text, tagX + 30 + 5, slotY + 10 - 3);
         } else {
            // empty tag slot
            ResourceManager.getInstance().getAnimation(42).drawAt(g, 23, tagX, slot * 30 + tagY);
         }
      }

      // Drawn at the scroller's origin, offsetX+30 and offsetY+35, so list drawing and touch
      // tracking agree.
      this.cardList.draw(g, IconPainter.offsetX + 30, IconPainter.offsetY + 30 + 5);
      // A selected card gets a detail panel over the right side of the screen, and infoFrame is
      // passed in for its text.
      if (this.cardList.selectedIndex != -1) {
         this.infoPanel.drawFrame(g, IconPainter.offsetX + 210, IconPainter.offsetY + 40, 240, 250);
         Skill skill = squad.getSlot(this.cardList.selectedIndex);
         this.infoPanel.drawCharacterCard(g, skill, skill.skillId, IconPainter.offsetX + 220, IconPainter.offsetY + 60, this.infoFrame, false);
      }

      // The background is chosen by which selection is set, and a stat selection wins if both are
      // set. For a tag, the icon image id is IconIds.getIcon(tag) + 170, so icon 3 loads image
      // 173.
      if (this.dialogVisible) {
         if (this.selectedStat != -1) {
            Image background = ResourceManager.getInstance().getImage(167);
            g.drawImage(background, IconPainter.offsetX + 80, IconPainter.offsetY + 100, 0);
         } else if (this.selectedTag != -1) {
            g.drawImage(ResourceManager.getInstance().getImage(168), IconPainter.offsetX + 80, IconPainter.offsetY + 100, 0);
            Image tagImage = ResourceManager.getInstance().getImage(IconIds.getIcon(squad.tags[this.selectedTag]) + 170);
            g.drawImage(tagImage, IconPainter.offsetX + 90 + 5, IconPainter.offsetY + 130 + 5, 0);
         }

         this.detailDialog.drawWithChildren(g, 0, 0);
      }

      // Drawn on every frame, even though taps on them are only handled while a card is selected.
      this.healButton.draw(g);
      this.reviveButton.draw(g);
      if (this.messageVisible) {
         this.messageIcon.drawIcon(g, IconPainter.offsetX + 10 + 100, IconPainter.offsetY + 50 + 40);
         this.messageBox.drawWithChildren(g, 0, 0);
      }
   }

   /**
    * Loops here instead of handing over another state. Each pass updates the dialog, the info
    * frame and the scroller, then calls GameLoop.tick(60L). Input arrives through the pointer
    * handlers, and the loop returns null only after onPointerCancel sets exitRequested.
    */
   @Override
   public GameLoop nextState() {
      clearColor = 1056792;

      // Runs until the close button has been pressed.
      while (true) {
         if (this.detailDialog != null) {
            this.detailDialog.update();
         }

         if (this.infoFrame != null) {
            this.infoFrame.update();
         }

         this.scroller.update();
         if (this.exitRequested) {
            return null;
         }

         GameLoop.tick(60L);
      }
   }

   /**
    * Sets dragged once the scroller's delta passes 3 in magnitude: a delta of 4 or -4 counts, 3
    * does not. The check runs before the new position is forwarded, so it uses the delta from
    * earlier moves.
    */
   @Override
   public void onPointerMove(int x, int y) {
      if (this.scroller != null && Math.abs(this.scroller.getScrollDelta()) > 3) {
         this.dragged = true;
      }

      this.pointerX = x;
      this.pointerY = y;
      this.cardList.touchX = x;
      this.cardList.touchY = y;
      if (this.scroller != null) {
         this.scroller.onTouchMove(x, y);
      }

      // Only a pointer over the list scrolls it, and it scrolls by the negated scroll delta.
      if (this.cardList.isOverList(this.pointerX, this.pointerY)) {
         this.cardList.drag((float) -this.scroller.getScrollDelta());
      }
   }

   /**
    * Records the press position and does nothing else. All tap handling happens on release in
    * onPointerCancel.
    */
   @Override
   public void queueTap(int x, int y) {
      this.pointerX = x;
      this.pointerY = y;
      this.cardList.touchX = x;
      this.cardList.touchY = y;
   }

   /**
    * Handles a release in strict priority order: close an open dialog, close the cost message,
    * heal or revive on a selected card, then list selection, close, prev, next, and finally stat
    * or tag selection. Each early step that acts returns, which skips the reset of dragged at the
    * end.
    */
   @Override
   public void onPointerCancel(int x, int y) {
      this.pointerX = x;
      this.pointerY = y;
      // The scroller hears about the release before any return, so even a dismissing tap ends its
      // touch.
      if (this.scroller != null) {
         this.scroller.onTouchUp(x, y);
      }

      // Only hides the dialog. selectedStat and selectedTag stay set, so the next tap that reaches
      // the final branch clears them instead of opening a new dialog.
      if (this.dialogVisible) {
         Geometry.playSound(67, 1);
         this.dialogVisible = false;
         return;
      }

      if (this.messageVisible) {
         Geometry.playSound(67, 1);
         this.messageVisible = false;
         return;
      }

      // The cost comes from Platform.table by the card's skillId. A nonzero cost is shown in the
      // message box. A zero cost falls through to the checks below, where the final branch clears
      // the selection.
      if (this.cardList.selectedIndex != -1) {
         if (this.healButton.contains(this.pointerX, this.pointerY)) {
            Skill skill = this.roster.getAt(currentIndex).getSlot(this.cardList.selectedIndex);
            int cost = Platform.table.getSlot(skill.skillId);
            if (cost != 0) {
               Geometry.playSound(12, 1);
               this.messageVisible = true;
               String message = GameText.linkText(cost);
               this.messageBox.setText(message);
               return;
            }
         } else if (this.reviveButton.contains(this.pointerX, this.pointerY)) {
            Skill skill = this.roster.getAt(currentIndex).getSlot(this.cardList.selectedIndex);
            int cost = Platform.table.getTarget(skill.skillId);
            if (cost != 0) {
               Geometry.playSound(12, 1);
               this.messageVisible = true;
               String message = GameText.linkText(cost);
               this.messageBox.setText(message);
               return;
            }
         }
      }

      // A release on the list selects a card only if the scroller was never dragged past the
      // threshold during this gesture.
      if (!this.dragged && this.cardList.isOverList(this.pointerX, this.pointerY)) {
         this.cardList.selectAt(this.pointerX, this.pointerY);
      } else if (this.closeButton.contains(x, y)) {
         this.exitRequested = true;
         Geometry.playSound(14, 1);
      } else if (this.prevButton.contains(x, y)) {
         // skip creatures outside the shown ownership group
         do {
            // Steps back with wrap-around, so from index 0 in a roster of size 5 the next
            // candidate is 4. The loop condition is true whenever data.equipped differs from
            // ownedOnly, so it stops at the first creature whose flag matches.
            currentIndex--;
            if (currentIndex < 0) {
               currentIndex = this.roster.size - 1;
            }
         } while (this.roster.getAt(currentIndex).data.equipped && !this.ownedOnly || !this.roster.getAt(currentIndex).data.equipped && this.ownedOnly);

         this.cardList.setItems(this.roster.getAt(currentIndex).slots, 8, false);
      } else if (this.nextButton.contains(x, y)) {
         do {
            // The same walk forward: from the last index, size-1, it wraps to 0.
            currentIndex++;
            if (currentIndex >= this.roster.size) {
               currentIndex = 0;
            }
         } while (this.roster.getAt(currentIndex).data.equipped && !this.ownedOnly || !this.roster.getAt(currentIndex).data.equipped && this.ownedOnly);

         // This branch also reapplies setSize(160, 110) after reloading the items; the prev branch
         // only reloads them.
         this.cardList.setItems(this.roster.getAt(currentIndex).slots, 8, false);
         this.cardList.setSize(160, 110);
      } else if (this.selectedStat == -1 && this.selectedTag == -1 && this.cardList.selectedIndex == -1) {
         if (this.powerButton.contains(x, y)) {
            this.selectedStat = 0;
         } else if (this.attackButton.contains(x, y)) {
            this.selectedStat = 1;
         } else if (this.defenseButton.contains(x, y)) {
            this.selectedStat = 2;
         } else if (this.speedButton.contains(x, y)) {
            this.selectedStat = 3;
         } else if (this.accuracyButton.contains(x, y)) {
            this.selectedStat = 4;
         } else if (this.evasionButton.contains(x, y)) {
            this.selectedStat = 5;
         } else if (this.criticalButton.contains(x, y)) {
            this.selectedStat = 6;
         } else if (this.luckButton.contains(x, y)) {
            this.selectedStat = 7;
         }

         // Tag boxes span offsetX+220 to +320 and stat boxes start at +370, so one tap can set at
         // most one of selectedStat and selectedTag.
         if (this.firstTagButton.contains(x, y)) {
            this.selectedTag = 0;
         } else if (this.secondTagButton.contains(x, y)) {
            this.selectedTag = 1;
         } else if (this.thirdTagButton.contains(x, y)) {
            this.selectedTag = 2;
         } else if (this.fourthTagButton.contains(x, y)) {
            this.selectedTag = 3;
         }

         // A tap on a tag row past the creature's tag count is dropped. If countTags() returns 2,
         // tapping the fourth row gives 3 > 1, so selectedTag goes back to -1.
         if (this.selectedTag > this.roster.getAt(currentIndex).countTags() - 1) {
            this.selectedTag = -1;
         }

         if (this.selectedStat != -1 || this.selectedTag != -1) {
            Geometry.playSound(12, 1);
            this.dialogVisible = true;
            if (this.selectedStat != -1) {
               // Stats 0 to 6 use text entries 1 to 7. Luck, stat 7, uses entry 9 instead of 8.
               if (this.selectedStat != 7) {
                  this.detailDialog.setText(Platform.textTable.getText(this.selectedStat + 1));
               } else {
                  this.detailDialog.setText(Platform.textTable.getText(this.selectedStat + 2));
               }

               this.detailDialog.x = IconPainter.offsetX + 100;
               this.detailDialog.y = IconPainter.offsetY + 120;
               this.detailDialog.resize(280, 100);
            }

            if (this.selectedTag != -1) {
               int tag = this.roster.getAt(currentIndex).tags[this.selectedTag];
               // The tag dialog shows the tag's name, a separator, then its longer text, both
               // looked up in Platform.stringTable by the tag value.
               String description = Platform.stringTable.getName(tag) + GameText.lineSeparator + Platform.stringTable.getText(tag);
               this.detailDialog.setText(description);
               this.detailDialog.x = IconPainter.offsetX + 200;
               this.detailDialog.y = IconPainter.offsetY + 130;
               this.detailDialog.resize(150, 110);
            }

            // The needed height is the line count times the font height. For example, six lines at
            // a font height of 20 need 120, and the dialog scrolls if height2 is below that.
            int lineCount = this.detailDialog.lines.length;
            int textHeight = GameLoop.fontHeight(true) * lineCount;
            // text taller than the dialog scrolls
            if (textHeight > this.detailDialog.height2) {
               this.detailDialog.scrollType = 2;
               this.detailDialog.setAlignment(1);
               this.detailDialog.scrollStep = 2;
            } else {
               this.detailDialog.scrollType = 0;
            }
         }
      } else {
         // Clears all three selections, so the next tap can open a new dialog or panel. It returns
         // before dragged is reset.
         this.selectedStat = -1;
         this.selectedTag = -1;
         this.cardList.selectedIndex = -1;
         return;
      }

      // Reached only when no earlier branch returned, so the next gesture starts undragged.
      this.dragged = false;
   }
}
