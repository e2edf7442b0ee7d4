package app.game;

import app.data.Platform;
import app.util.Geometry;
import game.Graphics;
import game.GameLoop;
import game.Sprite;
import game.TouchListener;
import game.animation.FixedMath;
import game.animation.Renderable;

public class BattleScreen extends GameLoop implements Renderable, TouchListener
{
   public Battle game;
   public ScreenButton leftArrow;
   public ScreenButton commandArea;
   public int cursorOffset;
   public int panelState;
   public int panelTimer;
   public Widget2 subMenuButton1;
   public Widget2 subMenuButton2;
   public Widget2 subMenuButton3;
   public Widget2 battleClearBar;
   public GameCharList unitCache = new GameCharList(300);
   public ScreenButton actionButton;

   // ============================================================================
   //  DRAWING
   // ============================================================================
   public final void drawBattleInfo(Graphics g, int x, int y) {
      ItemRecord ch1 = game.attackerUnit.slot;
      ItemRecord ch2 = game.attackerTarget.slot;
      int x1;
      int x2;
      // isAttackerFirst() decides which side each unit is drawn on. When true, ch1 (the attacker)
      // takes the left slots (x 130/170) and ch2 the right (355/260). Every later block repeats
      // this swap, so all of them must change together.
      if (game.isAttackerFirst()) {
         x1 = 130;
         x2 = 355;
      } else {
         x1 = 355;
         x2 = 130;
      }

      ResourceManager.getInstance().getFont(2).drawText(g, ch1.name, x1 + x, 20 + y + 5 + 6, 2);
      ResourceManager.getInstance().getFont(2).drawText(g, ch2.name, x2 + x, 20 + y + 5 + 6, 2);
      if (game.isAttackerFirst()) {
         x1 = 170;
         x2 = 260;
      } else {
         x1 = 260;
         x2 = 170;
      }

      Sprite anmhd = ResourceManager.getInstance().getAnimation(41);
      anmhd.drawAt(g, 55, x1 + x, y + 25 - 5);
      anmhd.drawAt(g, 55, x2 + x, y + 25 - 5);
      Geometry.alignText(x1 + x, 30, ResourceManager.getInstance().getFont(4), g, Geometry.textBuilder("").append(ch1.rating).toString(), 25 + y, 4)
            .drawText(g, Geometry.textBuilder("").append(ch2.rating).toString(), x2 + 30 + x, 25 + y);
      int x3;
      int y3;
      int x4;
      int y4;
      int l2;
      int l4;
      if (game.isAttackerFirst()) {
         // y3/y4 add an extra x shift when a level has two or more digits (above 9), and 5 px
         // instead of 2 in that case. Both branches differ only in y4.
         if (ch2.slot > 9) {
            x3 = 10 + 30;
            x4 = 430;
            y3 = 0;
            y4 = 5;
         } else {
            x3 = 10 + 30;
            x4 = 430;
            y3 = 0;
            y4 = 2;
         }
      } else {
         if (ch1.slot > 9) {
            x3 = 10 + 430;
            y3 = 5;
         } else {
            x3 = 430;
            y3 = 2;
         }
         x4 = 40;
         y4 = 0;
      }

      Font f;
      String s;
      // With language 2 the level label sits left of the number (x3 - 13) and the number moves
      // right by 15 plus the digit shift. In other languages the number comes first and the label
      // is pushed right by the digit shift.
      if (GameMain.langIndex == 2)
      {
         ResourceManager.getInstance().getFont(4).drawText(g, Geometry.textBuilder("").append(ch1.slot).toString(), x + x3 + y3 + 15, y + 70 + 3, 12);
         ResourceManager.getInstance().getFont(2).drawText(g, GameText.levelLabel, x3 + x - 13, 70 + y, 9);
         ResourceManager.getInstance().getFont(4).drawText(g, Geometry.textBuilder("").append(ch2.slot).toString(), x4 + x + y4 + 15, y + 70 + 3, 12);
         f = ResourceManager.getInstance().getFont(2);
         s = GameText.levelLabel;
         l2 = x4 + x - 13;
         l4 = y + 70;
         f.drawText(g, s, l2, l4, 9);
      } else {
         ResourceManager.getInstance().getFont(4).drawText(g, Geometry.textBuilder("").append(ch1.slot).toString(), x + x3, y + 70, 12);
         ResourceManager.getInstance().getFont(2).drawText(g, GameText.levelLabel, x3 + x + y3, 70 + y, 9);
         ResourceManager.getInstance().getFont(4).drawText(g, Geometry.textBuilder("").append(ch2.slot).toString(), x4 + x, y + 70, 12);
         f = ResourceManager.getInstance().getFont(2);
         s = GameText.levelLabel;
         l2 = x4 + x + y4;
         l4 = y + 70;
         f.drawText(g, s, l2, l4, 9);
      }

      int l7 = ch1.exp;
      int l8 = ch1.hp;
      int l9 = ch2.exp;
      int l10 = ch2.hp;
      int l5;
      int l6;
      if (game.isAttackerFirst()) {
         l5 = 88;
         l6 = 335;
      } else {
         l5 = 335;
         l6 = 88;
      }

      // The bar is skipped entirely while exp is 0, so no zero-width line is drawn.
      if (l7 != 0) { // EX bar 1
         // Bar width: current / max scaled to 60 px, in 20.12 fixed point
         int i2 = FixedMath.multiply(l7 << 12, FixedMath.divide(245760, l8 << 12)) >> 12;
         g.setColor(0xfaa634);
         // Each bar is seven 1 px horizontal lines, rows y+50 to y+56, with a colour per row. The
         // end x is start + width - 1, so exactly width pixels are filled.
         g.drawLine(l5 + x, 1 + y + 49, (i2 + (l5 + x)) - 1, 1 + y + 49);
         g.setColor(0xffee66);
         g.drawLine(l5 + x, 2 + y + 49, (i2 + (l5 + x)) - 1, 2 + y + 49);
         g.setColor(0xffffff);
         g.drawLine(l5 + x, 3 + y + 49, (i2 + (l5 + x)) - 1, 3 + y + 49);
         g.setColor(0xd67c0c);
         g.drawLine(l5 + x, 4 + y + 49, (i2 + (l5 + x)) - 1, 4 + y + 49);
         g.drawLine(l5 + x, 5 + y + 49, (i2 + (l5 + x)) - 1, 5 + y + 49);
         g.setColor(0xfaa634);
         g.drawLine(l5 + x, 6 + y + 49, (i2 + (l5 + x)) - 1, 6 + y + 49);
         g.setColor(0xfcca4d);
         g.drawLine(l5 + x, 7 + y + 49, (i2 + (l5 + x)) - 1, 7 + y + 49);
      }

      if (l9 != 0) { // EX bar 2
         // This uses the same scaling as bar 1: 245760 is 60 << 12, so the width is 60 * exp / hp
         // pixels. For example, exp 30 and hp 120 give a 15 px bar.
         int j2 = FixedMath.multiply(l9 << 12, FixedMath.divide(245760, l10 << 12)) >> 12;
         g.setColor(0xfaa634);
         g.drawLine(l6 + x, 1 + y + 49, (j2 + (l6 + x)) - 1, 1 + y + 49);
         g.setColor(0xffee66);
         g.drawLine(l6 + x, 2 + y + 49, (j2 + (l6 + x)) - 1, 2 + y + 49);
         g.setColor(0xffffff);
         g.drawLine(l6 + x, 3 + y + 49, (j2 + (l6 + x)) - 1, 3 + y + 49);
         g.setColor(0xd67c0c);
         g.drawLine(l6 + x, 4 + y + 49, (j2 + (l6 + x)) - 1, 4 + y + 49);
         g.drawLine(l6 + x, 5 + y + 49, (j2 + (l6 + x)) - 1, 5 + y + 49);
         g.setColor(0xfaa634);
         g.drawLine(l6 + x, 6 + y + 49, (j2 + (l6 + x)) - 1, 6 + y + 49);
         g.setColor(0xfcca4d);
         g.drawLine(l6 + x, 7 + y + 49, (j2 + (l6 + x)) - 1, 7 + y + 49);
      }

      // The "exp/hp" text is right-aligned by hand. The start x moves 10 px left for each extra
      // digit of exp, then again for hp. For example, exp 150 and hp 200 give 290 - 20 = 270. Only
      // values up to four digits have their own step.
      if (game.isAttackerFirst()) // Text over EX bars
      {
         l5 = 160;
         l6 = 310;
         if (l9 > 999) {
            l6 = 280;
         } else {
            if (l9 > 99) {
               l6 = 290;
            } else {
               if (l9 > 9) {
                  l6 = 300;
               }
            }
         }
         if (l10 <= 999) {
            if (l10 > 99) {
               l6 -= 20;
            } else {
               if (l10 > 9) {
                  l6 -= 10;
               }
            }
         } else {
            l6 -= 10;
         }
      } else {
         l6 = 160;
         l5 = 310;
         if (l7 > 999) {
            l5 = 280;
         } else {
            if (l7 > 99) {
               l5 = 290;
            } else {
               if (l7 > 9) {
                  l5 = 300;
               }
            }
         }
         if (l8 <= 999) {
            if (l8 > 99) {
               l5 -= 20;
            } else {
               if (l8 > 9) {
                  l5 -= 10;
               }
            }
         } else {
            l5 -= 10;
         }
      }

      ResourceManager.getInstance().getFont(4).drawText(g, l7 + "/" + l8, l5 + x, 45 + y);
      ResourceManager.getInstance().getFont(4).drawText(g, l9 + "/" + l10, l6 + x, 45 + y);
      int j1;
      int l3;
      int exPos;
      // These second-half positions reuse l2, x3 and x4 as plain coordinates for drawUnitInfo.
      // Their earlier values from the level text no longer apply here.
      if (game.isAttackerFirst()) {
         j1 = 20;
         l3 = 340;
         l2 = 40;
         exPos = 100;
         x3 = 335;
         x4 = 400;
      } else {
         j1 = 340;
         l3 = 20;
         l2 = 335;
         exPos = 400;
         x3 = 40;
         x4 = 100;
      }

      int i6 = game.attackerSkillIdx;
      HudPanels.drawItemInfo(g, i6, j1 + x, 235 + y);
      int j6 = game.defenderIdx;
      HudPanels.drawItemInfo(g, j6, l3 + x, 235 + y);
      game.drawUnitInfo(g, x, 230 + y, l2, exPos, x3, x4, 40, 60);
      int sStatusPos1;
      int sStatusPos2;
      if (game.isAttackerFirst()) {
         sStatusPos1 = 430;
         sStatusPos2 = 20;
      } else {
         sStatusPos1 = 20;
         sStatusPos2 = 430;
      }

      int ai[] = game.attackerUnit.statusIcons;

      // Each unit shows at most 4 status icons, spaced 30 px apart vertically. A zero entry is an
      // empty slot and leaves a gap rather than shifting later icons up.
      for (int l = 0; l < 4; l++) { // Left column status icons
         if (ai[l] == 0) {
            continue;
         }
         IconPainter.drawBadge2(g, ai[l], x + sStatusPos2, 100 + y + (l * 30));
         GameLoop.drawViewport(g);
         // The highlight colour is written onto the shared attackerQueue style just before each
         // drawShapes call. Every overlay must set its colour first, or it inherits the previous
         // one.
         if ((game.leftFlag && ai[l] == 15) || (game.attackerUnit.hasPassive(8) && ai[l] == 8)
               || (game.atkSkillFlag && ai[l] == 20) || (ai[l] == 10) || (game.attackerUnit.buffs && ai[l] == 12)
               || (game.atkPrevResult == 2 && ai[l] == 2) || (game.atkStatusTimer != 0 && ai[l] == 17)) {
            game.attackerQueue.style.color = 0x1a7caf;
            game.attackerQueue.drawShapes(g, 10 + x + sStatusPos2, 10 + y + 100 + (l * 30));
         } else if ((!game.atkSkillFlag2 && game.attackerUnit.atk != 0 && ai[l] == 18)
               || (game.roundBonusFlag && ai[l] == 19) || (game.atkExtraFlag && ai[l] == 21)
               || (game.atkExtraFlag2 && ai[l] == 22) || (game.defSkillFlag && ai[l] == 14)
               || (game.attackerUnit.atkSideFlag && ai[l] == 16) || (game.attackerUnit.physDamageFlag && ai[l] == 23)
               || (ai[l] == 9 && game.speedFlag)) {
            game.attackerQueue.style.color = 0xb43d94;
            game.attackerQueue.drawShapes(g, 10 + x + sStatusPos2, 10 + y + 100 + (l * 30));
         }
         // This is a separate if, not an else, so a brown overlay can be drawn on top of a blue or
         // purple one for the same icon.
         if ((game.defStunFlag && ai[l] == 3)
               || (game.atkCritDamage != 0 && ai[l] == 4)
               || (game.atkPrevResult == 7 && ai[l] == 7) || (game.atkStatusLevel == 1 && ai[l] == 1)
               || (game.atkPrevResult == 2 && ai[l] == 2) || (game.atkPrevResult == 6 && ai[l] == 6)
               || (game.atkPrevResult == 5 && ai[l] == 5)) {
            game.attackerQueue.style.color = 0xa5693d;
            game.attackerQueue.drawShapes(g, 10 + x + sStatusPos2, 10 + y + 100 + (l * 30));
         }
      }

      ai = game.attackerTarget.statusIcons;
      for (int i1 = 0; i1 < 4; i1++) { // Right column status icons
         if (ai[i1] != 0) {
            IconPainter.drawBadge2(g, ai[i1], x + sStatusPos1, 100 + y + (i1 * 30));
            GameLoop.drawViewport(g);
            // On the right column all three overlay tests are chained with else, so at most one
            // highlight is drawn per icon.
            if ((game.defenderIdx != -1 && ai[i1] == 13
                  && (!game.attackerUnit.hasPassive(13)))
                  || (game.defCritFlag && ai[i1] == 15) || (game.attackerTarget.hasPassive(8) && ai[i1] == 8)
                  || (game.defExtraSkillFlag && ai[i1] == 20) || (game.attackerUnit.buffs && ai[i1] == 12)
                  || (game.defRoundDamage == 2 && ai[i1] == 2)
                  || (game.defPrevResult != 0 && ai[i1] == 17)) {
               game.defenderQueue.style.color = 0x1a7caf;
               game.defenderQueue.drawShapes(g, 10 + x + sStatusPos1, 10 + y + 100 + (i1 * 30));
            } else if ((game.defBonusFlag && ai[i1] == 21)
                  || (game.defTargetFlag && ai[i1] == 22)
                  || (game.defTempFlag && ai[i1] == 14) || (game.attackerTarget.physDamageFlag && ai[i1] == 23)
                  || (ai[i1] == 9 && game.defSpeedFlag)) {
               game.defenderQueue.style.color = 0xb43d94;
               game.defenderQueue.drawShapes(g, 10 + x + sStatusPos1, 10 + y + 100 + (i1 * 30));
            } else if ((game.defBuffFlag && ai[i1] == 3)
                  || (game.atkSkillDamage != 0 && ai[i1] == 4)
                  || (game.defRoundDamage == 7 && ai[i1] == 7)
                  || (game.defStatusLevel == 1 && ai[i1] == 1)
                  || (game.defRoundDamage == 2 && ai[i1] == 2) || (game.defRoundDamage == 6 && ai[i1] == 6)
                  || (game.defRoundDamage == 5 && ai[i1] == 5)) {
               game.defenderQueue.style.color = 0xa5693d;
               game.defenderQueue.drawShapes(g, 10 + x + sStatusPos1, 10 + y + 100 + (i1 * 30));
            }
         }
      }

      GameLoop.drawViewport(g);
      // markerFlag draws on the attacker's side, while atkEvadeFlag below draws on the opposite
      // side. When both are set, both corners get a yellow overlay.
      if (game.markerFlag) {
         if (game.isAttackerFirst()) {
            game.attackerQueue.style.color = 0xffff00;
            game.attackerQueue.drawShapes(g, x + 20, 100 + y + 320 - 40);
         } else {
            game.defenderQueue.style.color = 0xffff00;
            game.defenderQueue.drawShapes(g, x + 480 - 140, 100 + y + 320 - 40);
         }
      }
      if (game.atkEvadeFlag) {
         if (!game.isAttackerFirst()) {
            game.defenderQueue.style.color = 0xffff00;
            game.defenderQueue.drawShapes(g, x + 20, 100 + y + 320 - 40);
         } else {
            game.attackerQueue.style.color = 0xffff00;
            game.attackerQueue.drawShapes(g, x + 480 - 140, 100 + y + 320 - 40);
         }

      }

   }

   public final void drawCursor(Graphics g, int x, int y, int tx, int ty) {
      GameLoop.drawViewport(g);
      // tx and ty are tile coordinates and are converted to pixels by GameText.tileSize before the
      // corners are placed.
      x += tx * GameText.tileSize;
      y += ty * GameText.tileSize;
      Sprite anmhd_k = ResourceManager.getInstance().getAnimation(31);

      // corners pulse outwards for three ticks out of every six
      int offset = 0;
      if ((cursorOffset % 6) < 3) {
         offset = 2;
      }
      // top-left
      anmhd_k.drawAt(g, 8, x - offset, y - offset);
      // top-right
      anmhd_k.drawAt(g, 9, GameText.tileSize + x - 10 + offset, y - offset);
      // bottom-left
      anmhd_k.drawAt(g, 10, x - offset, GameText.tileSize + y - 10 + offset);
      // bottom-right
      anmhd_k.drawAt(g, 11, GameText.tileSize + x - 10 + offset, GameText.tileSize + y - 10 + offset);
   }

   public final void drawUnitCard(Graphics g, int uid, int sx, int sy, boolean sideNum) {
      // A uid of -1 means no unit, and nothing is drawn.
      if (uid == -1) {
         return;
      }

      int x;
      int x2;
      ItemRecord ch = unitCache.getAt(uid).slot;
      String name = ch.name;
      int s = ch.slot;
      int expBar = ch.exp;
      int hpBar = ch.hp;
      int tile_num = ch.tier;
      // When sideNum is true the card is drawn at the left edge; otherwise the whole card shifts
      // right by 260 px.
      if (sideNum) {
         x = 30;
         x2 = 0;
      } else {
         x = 290;
         x2 = 260;
      }
      int y = 10;

      GameLoop.drawViewport(g);
      g.setColor(0x131f1b);
      g.fillRect(30 + sx + x2, 30 + sy + y, 80 * 2, 30);
      ResourceManager.getInstance().getAnimationEx(33).drawAt(g, 0, sx + x2, sy + y);
      ResourceManager.getInstance().getFont(2).drawText(g, name, (sx + x) + 70, (sy + y) + 10 + 5);
      if (GameMain.langIndex == 2)
      {
         ResourceManager.getInstance().getFont(0).drawText(g, "" + s, (sx + x) + 100 + 2, (sy + y) + 10 + 5 + 20 + 2);
         ResourceManager.getInstance().getFont(2).drawText(g, GameText.levelLabel, (sx + x) + 80, (sy + y) + 10 + 5 + 20);
      } else {
         ResourceManager.getInstance().getFont(0).drawText(g, "" + s, (sx + x) + 80, (sy + y) + 10 + 5 + 20);
         ResourceManager.getInstance().getFont(2).drawText(g, GameText.levelLabel, (sx + x) + 100, (sy + y) + 10 + 5 + 20);
      }
      // A four-digit hp moves the "exp/hp" text 10 px left so the extra digit still fits on the
      // card.
      if (hpBar > 999) {
         ResourceManager.getInstance().getFont(0).drawText(g, expBar + "/" + hpBar,
               (sx + x) + 70, (sy + y) + 10 + 5 + 40);
      } else {
         ResourceManager.getInstance().getFont(0).drawText(g, expBar + "/" + hpBar,
               (sx + x) + 80, (sy + y) + 10 + 5 + 40);
      }

      HudPanels.drawTile(g, sx + x, sy + y + 10, tile_num);
   }

   /**
    * Nothing is drawn for actionIdx -1 or a null skill array. Any other index must be valid for
    * skillArray.
    */
   public void drawUnitInfo(Graphics g, int x, int y, Skill skillArray[], int actionIdx) {
      if (actionIdx == -1) {
         return;
      }
      if (skillArray == null) {
         return;
      }
      Skill action = skillArray[actionIdx];
      int skill = action.skillId;
      int usageCat = Platform.table.getAttack(skill);

      HudPanels.drawItemInfo(g, skill, x + 110, y + 5);
      // Physical skills show a stat panel and two border icons. Other skills go through the
      // special-kind lookup below.
      if (Platform.table.isPhysical(skill)) {
         int range = Platform.table.getSlot(skill);
         int range_2 = Platform.table.getTarget(skill);
         boolean range_5;
         // Only attack categories 1 to 5 get the full stat block. Category 6 shows just the effect
         // value, and any other category shows only the icons and the remaining count.
         switch (usageCat) {
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
            range_5 = true;
            break;

         default:
            range_5 = false;
            break;
         }
         Sprite k;
         if (range_5) {
            k = ResourceManager.getInstance().getAnimation(41);
            k.drawAt(g, 55, x + 40, y + 40);
            Geometry.alignText(x, 80, ResourceManager.getInstance().getFont(0), g, Geometry.textBuilder("").append(Platform.table.getRange(skill)).toString(), 40 + y, 2)
            .drawText(g, GameText.growthLabel, x + 40, y + 60);
            ResourceManager.getInstance().getFont(0).drawText(g, Geometry.textBuilder("").append(Platform.table.getGrowth(skill)).toString(), x + 90, y + 60);
            ResourceManager.getInstance().getFont(2).drawText(g, GameText.speedLabel, x + 40, y + 80);
            ResourceManager.getInstance().getFont(0).drawText(g, Geometry.textBuilder("").append(Platform.table.getSpeed(skill)).toString(), x + 90, y + 80);
            ResourceManager.getInstance().getFont(2).drawText(g, GameText.defenseLabel, x + 130, y + 60);
            ResourceManager.getInstance().getFont(0).drawText(g, Geometry.textBuilder("").append(Platform.table.getDefense(skill)).toString(), x + 190, y + 60);
            int efficiency = 0;
            // efficiency stays 0 unless the category is 1 to 5. This always holds here, since this
            // block only runs when range_5 is true.
            switch (usageCat) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
               efficiency = Platform.table.getMaxLevel(skill);
               break;
            }
            ResourceManager.getInstance().getFont(2).drawText(g, GameText.maxLevelLabel, x + 130, y + 80);
            ResourceManager.getInstance().getFont(0).drawText(g, efficiency + "", x + 190, y + 80);
         } else if (usageCat == 6) {
            ResourceManager.getInstance().getFont(2).drawText(g, GameText.effectLabel, x + 10, y + 10 + 20);
            ResourceManager.getInstance().getFont(0).drawText(g, Geometry.textBuilder("").append(Platform.table.getGrowth(skill)).toString(), x + 90 + 0, y + 10 + 20);
         }


         k = ResourceManager.getInstance().getAnimation(48);
         k.drawAt(g, 115, x + 240, 40 + y);
         k = ResourceManager.getInstance().getAnimation(48);
         k.drawAt(g, 115, x + 240 + 40, 40 + y);
         // A range or target value of 0 leaves only the empty frame drawn above, with no border
         // icon.
         if (range != 0) {
            IconPainter.drawBorder(g, range, 240 + x, 40 + y);
         }
         if (range_2 != 0) {
            IconPainter.drawBorder(g, range_2, x + 240 + 40, 40 + y);
         }

         GameLoop.drawViewport(g);
         leftArrow.draw(g);
         commandArea.draw(g);

         // The remaining count is the skill's level cap minus the action's current level.
         Geometry.alignText(x, 40 + 50 + 40, ResourceManager.getInstance().getFont(2), g, GameText.remainingLabel, 40 + y, 0)
         .drawText(g, GameText.countPrefix + (Platform.table.getLevelCap(skill) - action.level), x + 40 + 50 + 40 + 60, 40 + y);
      } else {
         boolean specialSkill = false;
         StatTable group = Platform.table;
         int pos;
         // The table remembers the last id found (cachedId and cachedIndex), so repeated lookups
         // of the same skill skip the linear scan. The found position is then mapped through
         // indexes before the kind check.
         if (group.cachedId == skill) {
            pos = group.cachedIndex;
            pos = group.indexes[pos];
            specialSkill = group.isSpecialKind(pos);
         } else {
            // If the id is not in the table, pos ends at count, the cache is left unchanged, and
            // specialSkill stays false.
            for (pos = 0; pos < group.count; pos++) {
               if (group.ids[pos] == skill) {
                  group.cachedId = skill;
                  group.cachedIndex = pos;
                  pos = group.indexes[pos];
                  specialSkill = group.isSpecialKind(pos);
                  break;
               }
            }
         }
         // Special kinds draw nothing in this panel.
         if (!specialSkill) {
            int growth = Platform.table.getGrowth(skill);

            String s = null;
            // Categories 7 and 8 share one label. Category 28 takes its label from the labels
            // table, keyed by the skill's price. Any other category leaves s null.
            switch (usageCat) {
            case 7:
            case 8:
               s = GameText.categoryLabel7;
               break;

            case 9:
               s = GameText.categoryLabel9;
               break;

            case 10:
               s = GameText.categoryLabel10;
               break;

            case 11:
               s = GameText.categoryLabel11;
               break;

            case 12:
               s = GameText.categoryLabel12;
               break;

            case 13:
               s = GameText.categoryLabel13;
               break;

            case 14:
               s = GameText.categoryLabel14;
               break;

            case 16:
               s = GameText.categoryLabel16;
               break;

            case 15:
               s = GameText.categoryLabel15;
               break;

            case 28:
               s = Platform.labels.getLabel(Platform.table.getPrice(skill));
               break;
            }
            GameLoop.drawViewport(g);

            ResourceManager.getInstance().getFont(2).drawText(g, s, x + 10, y + 10 + 20);
            ResourceManager.getInstance().getFont(0).drawText(g, GameText.growthPrefix + growth, (10 + x) + 60, y + 10 + 20, 60, 30, 2);
            ResourceManager.getInstance().getFont(2).drawText(g, GameText.remainingLabel, x + 10, y + 10 + 40);
            ResourceManager.getInstance().getFont(0).drawText(g, GameText.countPrefix + (Platform.table.getLevelCap(skill) - action.level),
                  x + 70, y + 10 + 40);

         }
      }
   }
}
