package app.game;

import app.engine.core.fx.Geometry;
import game.Feedback;
import game.GameLoop;
import game.Graphics;
import lib.shared.store.data.Platform;

/**
 * Draws one frame of the battle attack animation for the unit whose turn it is. The effects chosen
 * depend on that unit's class id, its selected item and whether the two units stand more than one
 * tile apart.
 */
public class AttackAnimator extends Panel {
   public int state;
   public boolean enabled;
   public Battler battle;

   /**
    * Draws frame animId onto dst, with posRef as the horizontal origin and posBase as the
    * baseline; every effect x is posRef plus 120 or 360. When objRef is set, the alternate variant
    * of each move is drawn and its alternate sound is played. When silent is set, the impact, the
    * hit flash, the vibration and most sounds are skipped, but the move itself is still drawn.
    * Sounds tied to animId 7 and the Geometry.playSound calls in the spell cases ignore silent.
    * Class ids with no case draw nothing.
    */
   public final void drawFrame(Graphics dst, int posRef, int posBase, int animId, boolean objRef, boolean silent) {
      Unit otherUnit = this.battle.getOtherUnit();
      Unit frontUnit = this.battle.getFrontUnit();
      int[] otherPos = otherUnit.getPosition();
      int[] frontPos = frontUnit.getPosition();

      // units more than one tile apart fight at range
      boolean ranged = Geometry.distance(otherPos[1], frontPos[1], Math.abs(otherPos[0] - frontPos[0])) > 1;

      // The class id comes from the acting unit: otherUnit when isSideTurn is true, frontUnit
      // otherwise. itemId below uses the same selection, so a class and an item from different
      // units are never mixed.
      int idObj = (this.battle.isSideTurn() ? otherUnit : frontUnit).getData().getClassId();

      int itemId;
      boolean flipped;
      int offset;
      // These three values stay consistent with each other. On the side turn nothing is mirrored
      // and effects anchor at posRef + 360. Otherwise the frame is mirrored and effects anchor at
      // posRef + 120. The arrow, bolt and spell branches pick 120 or 360 from isSideTurn directly,
      // and they choose the opposite anchor to offset, which is the other unit's x.
      if (this.battle.isSideTurn()) {
         itemId = otherUnit.getSelected().getItemId();
         flipped = false;
         offset = 360;
      } else {
         itemId = frontUnit.getSelected().getItemId();
         flipped = true;
         offset = 120;
      }

      switch (idObj) {
         case 0:
         case 1: {
            if (animId == 3) {
               if (objRef && !silent) {
                  Game.getInstance().getTile(73).play(1);
               }
            } else if (animId == 7 && !objRef) {
               Game.getInstance().getTile(40).play(1);
            }

            if (!silent) {
               if (objRef) {
                  if (animId == 14) {
                     Geometry.playSound(52, 1);
                  }
               } else if (animId == 10) {
                  Geometry.playSound(52, 1);
               }
            }

            if (ranged) {
               if (itemId != 95 && itemId != 203) {
                  return;
               }

               int arrowX = posRef + 360;
               int arrowY;
               int arrowFrame;
               if (objRef) {
                  // The inner trail step returns the y that the outer step continues from, so the
                  // two segments join. The outer step starts two frames later (offset -17 against
                  // -15) and sets the final arrowY. Swapping the nesting would change where the
                  // projectile lands.
                  arrowY = Geometry.drawTrailStep(
                     animId,
                     -17,
                     dst,
                     arrowX,
                     Geometry.drawTrailStep(animId, -15, dst, arrowX, posBase - 10, flipped, posBase, -30),
                     flipped,
                     posBase,
                     -50
                  );
                  // The projectile sprite starts at animId 19, after both trail steps. The
                  // non-objRef path starts it at animId 10.
                  arrowFrame = animId - 19;
               } else {
                  arrowY = Geometry.drawTrailStep(animId, -9, dst, arrowX, posBase - 30, flipped, posBase, -20);
                  arrowFrame = animId - 10;
               }

               IconPainter.drawProjectile(dst, arrowX, arrowY, flipped, arrowFrame);
               if (!silent && animId > 9) {
                  // A shared pattern starts here: the impact is drawn on every frame after 9, and
                  // the hit animation plus a 100 ms vibration fire only on frame 10. Because frame
                  // 10 also passes the animId > 9 test, both trigger together there.
                  Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
               }

               if (!silent && animId == 10) {
                  Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                  Feedback.vibrate(100);
               }
               return;
            }

            if (objRef) {
               // The lunge shifts 30 pixels toward the target: left when mirrored, right
               // otherwise. It starts at frame 11 and vibrates only on frame 22. It returns before
               // the shared impact block, so the objRef melee lunge never draws an impact.
               BannerRenderer.drawLunge(dst, posRef + offset + (flipped ? -30 : 30), posBase, flipped, animId - 11);
               if (animId == 22) {
                  Feedback.vibrate(100);
               }
               return;
            }

            if (!silent && animId > 9) {
               Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
            }

            if (!silent && animId == 10) {
               Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
               Feedback.vibrate(100);
            }

            // prepare runs on dst before the slash, so the slash is drawn with whatever state it
            // sets. Keep it ahead of drawSlash.
            GameLoop.prepare(dst);
            // The frame index is animId - 9, so the slash starts at frame 9. For example, animId
            // 12 draws slash frame 3.
            BannerRenderer.drawSlash(dst, posRef + offset, posBase, flipped, animId - 9);
            break;
         }
         case 2:
         case 3: {
            if (animId == 7) {
               Game.getInstance().getTile(40).play(1);
            } else if (!silent) {
               if (!objRef) {
                  if (animId == 10) {
                     Game.getInstance().getTile(50).play(1);
                  }
               } else if (animId == 6) {
                  Game.getInstance().getTile(51).play(1);
               }
            }

            if (objRef && animId > 8 && animId < 12) {
               IconPainter.drawFlash(dst, posRef + offset, posBase, flipped);
            }

            if (!silent && animId > 9) {
               Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
            }

            if (!silent && animId == 10) {
               Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
               Feedback.vibrate(100);
            }

            if (objRef) {
               IconPainter.drawDoubleSlash(dst, posRef + offset, posBase, flipped, animId - 8);
            } else {
               BannerRenderer.drawSlash(dst, posRef + offset, posBase, flipped, animId - 9);
            }

            // For this class the melee slash is already drawn above. A ranged attack with item 95
            // or 203 adds a projectile on top of it, and any other ranged item gets only the
            // slash.
            if (!ranged) {
               return;
            }

            if (itemId != 95 && itemId != 203) {
               return;
            }

            // Unlike the branch for class ids 0 and 1, the projectile here anchors at offset, so
            // it follows the acting side.
            int arrowX = posRef + offset;
            int arrowY;
            int arrowFrame;
            if (objRef) {
               arrowY = Geometry.drawTrailStep(
                  animId,
                  -17,
                  dst,
                  arrowX,
                  Geometry.drawTrailStep(animId, -15, dst, arrowX, posBase - 10, flipped, posBase, -30),
                  flipped,
                  posBase,
                  -50
               );
               arrowFrame = animId - 19;
            } else {
               arrowY = Geometry.drawTrailStep(animId, -9, dst, arrowX, posBase - 30, flipped, posBase, -20);
               arrowFrame = animId - 10;
            }

            IconPainter.drawProjectile(dst, arrowX, arrowY, flipped, arrowFrame);
            if (!silent && animId > 9) {
               Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
            }

            if (!silent && animId == 10) {
               Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
               Feedback.vibrate(100);
            }
            break;
         }
         case 4: {
            if (!ranged) {
               if (animId == 7) {
                  Game.getInstance().getTile(36).play(1);
               } else if (animId == 10 && !silent) {
                  Game.getInstance().getTile(objRef ? 47 : 46).play(1);
               }

               if (objRef && animId > 8 && animId < 12) {
                  IconPainter.drawFlash(dst, posRef + offset, posBase, flipped);
               }

               if (!silent && animId > 9) {
                  Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
               }

               if (!silent && animId == 10) {
                  Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                  Feedback.vibrate(100);
               }

               BannerRenderer.drawChop(dst, posRef + offset, posBase, flipped, animId - 9);
            } else if (Platform.getInstance().getCategory(itemId) == 3) {
               if (animId == 7) {
                  Game.getInstance().getTile(38).play(1);
               } else if (animId == 10 && !silent) {
                  Game.getInstance().getTile(objRef ? 43 : 42).play(1);
               }

               if (!silent && animId > 9) {
                  Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
               }

               if (!silent && animId == 10) {
                  Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                  Feedback.vibrate(100);
               }

               // The arrow starts at the anchor opposite offset, which is the other unit's x. The
               // objRef variant adds a second arrow 10 pixels higher and one frame later.
               if (this.battle.isSideTurn()) {
                  BannerRenderer.drawArrow(dst, posRef + 120, posBase - 10, flipped, animId - 8);
                  if (objRef) {
                     BannerRenderer.drawArrow(dst, posRef + 120, posBase - 20, flipped, animId - 9);
                  }
               } else {
                  BannerRenderer.drawArrow(dst, posRef + 360, posBase - 10, flipped, animId - 8);
                  if (objRef) {
                     BannerRenderer.drawArrow(dst, posRef + 360, posBase - 20, flipped, animId - 9);
                  }
               }
            }

            // This block is not exclusive with the category 3 branch above. A ranged item 95 or
            // 203 in category 3 gets both the arrows and the projectile.
            if (ranged && (itemId == 95 || itemId == 203)) {
               int arrowX = posRef + offset;
               int arrowY;
               int arrowFrame;
               if (objRef) {
                  arrowY = Geometry.drawTrailStep(
                     animId,
                     -17,
                     dst,
                     arrowX,
                     Geometry.drawTrailStep(animId, -15, dst, arrowX, posBase - 10, flipped, posBase, -30),
                     flipped,
                     posBase,
                     -50
                  );
                  arrowFrame = animId - 19;
               } else {
                  arrowY = Geometry.drawTrailStep(animId, -9, dst, arrowX, posBase - 30, flipped, posBase, -20);
                  arrowFrame = animId - 10;
               }

               IconPainter.drawProjectile(dst, arrowX, arrowY, flipped, arrowFrame);
               if (!silent && animId > 9) {
                  Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
               }

               if (!silent && animId == 10) {
                  Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                  Feedback.vibrate(100);
               }
            }
            break;
         }
         case 5:
         case 6: {
            if (animId == 7) {
               Game.getInstance().getTile(40).play(1);
            } else if (animId == 10 && !silent) {
               Game.getInstance().getTile(objRef ? 51 : 50).play(1);
            }

            if (!silent && animId > 9) {
               Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
            }

            if (itemId == 95 || itemId == 203) {
               // For these classes the projectile x is always posRef + 360, whichever side acts,
               // while impacts still use offset.
               int arrowX = posRef + 360;
               int arrowY;
               int arrowFrame;
               if (objRef) {
                  arrowY = Geometry.drawTrailStep(
                     animId,
                     -3,
                     dst,
                     arrowX,
                     Geometry.drawTrailStep(animId, -1, dst, arrowX, posBase - 10, flipped, posBase, -30),
                     flipped,
                     posBase,
                     -50
                  );
                  // The trail offsets here are -1 and -3, so this projectile starts at frame 5,
                  // much earlier than the frame 19 used by the class 0 to 3 variant.
                  arrowFrame = animId - 5;
               } else {
                  // Without objRef, the first projectile is drawn directly at frame animId. The
                  // second follows 10 pixels lower and one frame behind, so it is visible one
                  // frame later.
                  IconPainter.drawProjectile(dst, arrowX, posBase - 30, flipped, animId);
                  arrowY = posBase - 20;
                  arrowFrame = animId - 1;
               }

               IconPainter.drawProjectile(dst, arrowX, arrowY, flipped, arrowFrame);

               if (!silent && animId > 9) {
                  Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
               }

               if (!silent && animId == 10) {
                  Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                  Feedback.vibrate(100);
               }
            } else {
               // Items other than 95 and 203 draw a cut. They get the frame-10 hit flash but never
               // the continuous impact, because the impact block above already ran for every item.
               if (!silent && animId == 10) {
                  Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                  Feedback.vibrate(100);
               }

               if (objRef) {
                  BannerRenderer.drawPowerSlash(dst, posRef + offset, posBase, flipped, animId - 6);
               } else {
                  BannerRenderer.drawCut(dst, posRef + offset, posBase, flipped, animId - 6);
               }
            }
            break;
         }
         case 7:
         case 8:
            if (ranged) {
               // At range, these classes draw only category 3 arrows. Any other category returns
               // without a sound or a drawing.
               if (Platform.getInstance().getCategory(itemId) != 3) {
                  return;
               }

               if (animId == 7) {
                  Game.getInstance().getTile(38).play(1);
               } else if (animId == 10 && !silent) {
                  Game.getInstance().getTile(objRef ? 43 : 42).play(1);
               }

               if (!silent && animId > 9) {
                  Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
               }

               if (!silent && animId == 10) {
                  Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                  Feedback.vibrate(100);
               }

               if (this.battle.isSideTurn()) {
                  BannerRenderer.drawArrow(dst, posRef + 120, posBase - 10, flipped, animId - 8);
                  if (objRef) {
                     BannerRenderer.drawArrow(dst, posRef + 120, posBase - 20, flipped, animId - 9);
                  }
               } else {
                  BannerRenderer.drawArrow(dst, posRef + 360, posBase - 10, flipped, animId - 8);
                  if (objRef) {
                     BannerRenderer.drawArrow(dst, posRef + 360, posBase - 20, flipped, animId - 9);
                  }
               }
               return;
            }

            if (animId == 7) {
               Game.getInstance().getTile(36).play(1);
            } else if (animId == 10 && !silent) {
               Game.getInstance().getTile(objRef ? 47 : 46).play(1);
            }

            // drawCell receives both anchors, 120 and 360, together with offset, so it can place
            // effects on either side.
            drawCell(dst, posRef, offset, 120, 360, posBase, flipped, objRef, animId, silent);
            break;
         case 9:
         case 10:
            if (ranged) {
               if (Platform.getInstance().getCategory(itemId) != 3) {
                  return;
               }

               if (animId == 7) {
                  Game.getInstance().getTile(38).play(1);
               } else if (animId == 10 && !silent) {
                  Game.getInstance().getTile(objRef ? 43 : 42).play(1);
               }

               if (!silent && animId > 9) {
                  Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
               }

               if (!silent && animId == 10) {
                  Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                  Feedback.vibrate(100);
               }

               if (this.battle.isSideTurn()) {
                  BannerRenderer.drawArrow(dst, posRef + 120, posBase - 10, flipped, animId - 8);
                  if (objRef) {
                     BannerRenderer.drawArrow(dst, posRef + 120, posBase - 20, flipped, animId - 9);
                  }
               } else {
                  BannerRenderer.drawArrow(dst, posRef + 360, posBase - 10, flipped, animId - 8);
                  if (objRef) {
                     BannerRenderer.drawArrow(dst, posRef + 360, posBase - 20, flipped, animId - 9);
                  }
               }
               return;
            }

            if (animId == 7) {
               Game.getInstance().getTile(36).play(1);
            } else if (animId == 10 && !silent) {
               Game.getInstance().getTile(objRef ? 47 : 46).play(1);
            }

            drawCell(dst, posRef, offset, 120, 360, posBase, flipped, objRef, animId, silent);
            break;
         case 11:
         case 12:
            if (ranged) {
               // At range, only categories 2 and 3 draw anything. Every other category returns
               // immediately.
               switch (Platform.getInstance().getCategory(itemId)) {
                  case 2:
                     if (animId == 7) {
                        Game.getInstance().getTile(39).play(1);
                     } else if (animId == 10 && !silent) {
                        Game.getInstance().getTile(objRef ? 45 : 44).play(1);
                     }

                     if (animId > 8 && animId < 12) {
                        IconPainter.drawSpark(dst, posRef + offset, posBase, flipped);
                     }

                     if (!silent && animId > 9) {
                        Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
                     }

                     if (!silent && animId == 10) {
                        Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                        Feedback.vibrate(100);
                     }

                     // The thrust starts at frame 8, one frame before the spark window of frames 9
                     // to 11 ends.
                     IconPainter.drawThrust(dst, posRef + offset, posBase, flipped, animId - 8);
                     return;
                  case 3:
                     if (animId == 7) {
                        Game.getInstance().getTile(38).play(1);
                     } else if (animId == 10 && !silent) {
                        Game.getInstance().getTile(objRef ? 43 : 42).play(1);
                     }

                     if (!silent && animId > 9) {
                        Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
                     }

                     if (!silent && animId == 10) {
                        Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                        Feedback.vibrate(100);
                     }

                     if (this.battle.isSideTurn()) {
                        BannerRenderer.drawArrow(dst, posRef + 120, posBase - 10, flipped, animId - 8);
                        if (objRef) {
                           BannerRenderer.drawArrow(dst, posRef + 120, posBase - 20, flipped, animId - 9);
                        }
                     } else {
                        BannerRenderer.drawArrow(dst, posRef + 360, posBase - 10, flipped, animId - 8);
                        if (objRef) {
                           BannerRenderer.drawArrow(dst, posRef + 360, posBase - 20, flipped, animId - 9);
                        }
                     }
                     return;
                  default:
                     return;
               }
            }

            switch (Platform.getInstance().getCategory(itemId)) {
               case 2:
                  if (animId == 7) {
                     Game.getInstance().getTile(37).play(1);
                  } else if (animId == 10 && !silent) {
                     Game.getInstance().getTile(objRef ? 49 : 48).play(1);
                  }

                  if (animId > 8 && animId < 12) {
                     // The thrust flash sits 40 pixels ahead of the anchor, in the direction the
                     // frame faces: minus 40 when mirrored, plus 40 otherwise. It is also raised
                     // 20 pixels.
                     BannerRenderer.drawThrustFlash(dst, posRef + offset - (flipped ? 1 : -1) * 40, posBase - 20, flipped);
                  }

                  if (!silent && animId > 9) {
                     Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
                  }

                  if (!silent && animId == 10) {
                     Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                     Feedback.vibrate(100);
                  }

                  if (objRef) {
                     // Both variants start at frame 7, so the objRef choice changes only the
                     // sprite, not the timing.
                     BannerRenderer.drawPowerThrust(dst, posRef + offset, posBase, flipped, animId - 7);
                  } else {
                     BannerRenderer.drawStab(dst, posRef + offset, posBase, flipped, animId - 7);
                  }
                  return;
               case 3:
                  if (animId == 7) {
                     Game.getInstance().getTile(36).play(1);
                  } else if (animId == 10 && !silent) {
                     Game.getInstance().getTile(objRef ? 47 : 46).play(1);
                  }

                  drawCell(dst, posRef, offset, 120, 360, posBase, flipped, objRef, animId, silent);
                  return;
               default:
                  return;
            }
         case 13:
         case 14:
         case 15: {
            if (ranged) {
               switch (Platform.getInstance().getCategory(itemId)) {
                  case 2:
                     if (animId == 7) {
                        Game.getInstance().getTile(39).play(1);
                     } else if (animId == 10 && !silent) {
                        Game.getInstance().getTile(objRef ? 45 : 44).play(1);
                     }

                     if (animId > 8 && animId < 12) {
                        IconPainter.drawSpark(dst, posRef + offset, posBase, flipped);
                     }

                     if (!silent && animId > 9) {
                        Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
                     }

                     if (!silent && animId == 10) {
                        Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                        Feedback.vibrate(100);
                     }

                     BannerRenderer.drawSpear(dst, posRef + offset, posBase, flipped, animId - 8);
                     // Here break, unlike the return in the branch for class ids 11 and 12, falls
                     // through to the item check below. A ranged category 2 or 3 item that is also
                     // 95 or 203 draws both effects.
                     break;
                  case 3:
                     if (animId == 7) {
                        Game.getInstance().getTile(38).play(1);
                     } else if (animId == 10 && !silent) {
                        Game.getInstance().getTile(objRef ? 43 : 42).play(1);
                     }

                     if (!silent && animId > 9) {
                        Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
                     }

                     if (!silent && animId == 10) {
                        Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                        Feedback.vibrate(100);
                     }

                     if (this.battle.isSideTurn()) {
                        BannerRenderer.drawArrow(dst, posRef + 120, posBase - 10, flipped, animId - 8);
                        if (objRef) {
                           BannerRenderer.drawArrow(dst, posRef + 120, posBase - 20, flipped, animId - 9);
                        }
                     } else {
                        BannerRenderer.drawArrow(dst, posRef + 360, posBase - 10, flipped, animId - 8);
                        if (objRef) {
                           BannerRenderer.drawArrow(dst, posRef + 360, posBase - 20, flipped, animId - 9);
                        }
                     }
                     break;
                  default:
                     break;
               }

               // Only items 95 and 203 continue on to the projectile. All other ranged items end
               // after the category effect.
               if (itemId != 95 && itemId != 203) {
                  return;
               }

               if (animId == 7) {
                  Game.getInstance().getTile(40).play(1);
               } else if (!silent) {
                  if (!objRef) {
                     if (animId == 10) {
                        Game.getInstance().getTile(50).play(1);
                     }
                  } else if (animId == 6) {
                     Game.getInstance().getTile(51).play(1);
                  }
               }

               int arrowX = posRef + 360;
               int arrowY;
               int arrowFrame;
               if (objRef) {
                  arrowY = Geometry.drawTrailStep(
                     animId,
                     -3,
                     dst,
                     arrowX,
                     Geometry.drawTrailStep(animId, -1, dst, arrowX, posBase - 10, flipped, posBase, -30),
                     flipped,
                     posBase,
                     -50
                  );
                  arrowFrame = animId - 5;
               } else {
                  IconPainter.drawProjectile(dst, arrowX, posBase - 30, flipped, animId);
                  arrowY = posBase - 20;
                  arrowFrame = animId - 1;
               }

               IconPainter.drawProjectile(dst, arrowX, arrowY, flipped, arrowFrame);

               if (!silent && animId > 9) {
                  Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
               }

               if (!silent && animId == 10) {
                  Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                  Feedback.vibrate(100);
               }
               return;
            }

            switch (Platform.getInstance().getCategory(itemId)) {
               case 1:
                  if (animId == 7) {
                     Game.getInstance().getTile(40).play(1);
                  } else if (!silent) {
                     if (!objRef) {
                        if (animId == 10) {
                           Game.getInstance().getTile(50).play(1);
                        }
                     } else if (animId == 6) {
                        Game.getInstance().getTile(51).play(1);
                     }
                  }

                  if (objRef && animId > 8 && animId < 12) {
                     IconPainter.drawFlash(dst, posRef + offset, posBase, flipped);
                  }

                  if (!silent && animId > 9) {
                     Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
                  }

                  if (!silent && animId == 10) {
                     Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                     Feedback.vibrate(100);
                  }

                  if (objRef) {
                     IconPainter.drawDoubleSlash(dst, posRef + offset, posBase, flipped, animId - 8);
                  } else {
                     BannerRenderer.drawSlash(dst, posRef + offset, posBase, flipped, animId - 9);
                  }
                  return;
               case 2:
                  if (animId == 7) {
                     Game.getInstance().getTile(37).play(1);
                  } else if (animId == 10 && !silent) {
                     Game.getInstance().getTile(objRef ? 49 : 48).play(1);
                  }

                  if (objRef && animId > 8 && animId < 12) {
                     // In this melee path the thrust flash is drawn only with objRef and without
                     // the 40-pixel shift, while the stab is drawn for both variants.
                     BannerRenderer.drawThrustFlash(dst, posRef + offset, posBase, flipped);
                  }

                  if (!silent && animId > 9) {
                     Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
                  }

                  if (!silent && animId == 10) {
                     Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                     Feedback.vibrate(100);
                  }

                  BannerRenderer.drawStab(dst, posRef + offset, posBase, flipped, animId - 7);
                  return;
               case 3:
                  if (animId == 7) {
                     Game.getInstance().getTile(36).play(1);
                  } else if (animId == 10 && !silent) {
                     Game.getInstance().getTile(objRef ? 47 : 46).play(1);
                  }

                  drawCell(dst, posRef, offset, 120, 360, posBase, flipped, objRef, animId, silent);
                  return;
               default:
                  return;
            }
         }
         case 16:
         case 17:
         case 18: {
            // Every path that reaches drawSpear assigns both values. The remaining paths return
            // before reaching it.
            int spearX;
            int spearFrame;
            if (ranged) {
               // At range, items 95 and 203 take the projectile path and skip the category check,
               // even when they belong to category 2.
               if (itemId == 95 || itemId == 203) {
                  int arrowX = posRef + 360;
                  int arrowY;
                  int arrowFrame;
                  if (objRef) {
                     arrowY = Geometry.drawTrailStep(
                        animId,
                        -3,
                        dst,
                        arrowX,
                        Geometry.drawTrailStep(animId, -1, dst, arrowX, posBase - 10, flipped, posBase, -30),
                        flipped,
                        posBase,
                        -50
                     );
                     arrowFrame = animId - 5;
                  } else {
                     IconPainter.drawProjectile(dst, arrowX, posBase - 30, flipped, animId);
                     arrowY = posBase - 20;
                     arrowFrame = animId - 1;
                  }

                  IconPainter.drawProjectile(dst, arrowX, arrowY, flipped, arrowFrame);
                  if (!silent && animId > 9) {
                     Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
                  }

                  if (!silent && animId == 10) {
                     Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                     Feedback.vibrate(100);
                  }
                  return;
               }

               if (Platform.getInstance().getCategory(itemId) != 2) {
                  return;
               }

               if (animId == 7) {
                  Game.getInstance().getTile(39).play(1);
               } else if (animId == 10 && !silent) {
                  Game.getInstance().getTile(objRef ? 45 : 44).play(1);
               }

               if (animId > 8 && animId < 12) {
                  IconPainter.drawSpark(dst, posRef + offset, posBase, flipped);
               }

               if (!silent && animId > 9) {
                  Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
               }

               if (!silent && animId == 10) {
                  Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                  Feedback.vibrate(100);
               }

               spearX = posRef + offset;
               // The ranged spear starts at frame 7, one frame earlier than the melee spear below,
               // which starts at frame 8.
               spearFrame = animId - 7;
            } else {
               switch (Platform.getInstance().getCategory(itemId)) {
                  case 1:
                     if (objRef && animId > 8 && animId < 12) {
                        IconPainter.drawGlow(dst, posRef + offset, posBase, flipped);
                     }

                     if (!silent && animId > 9) {
                        // This melee path draws drawBars at the anchor instead of the shared
                        // impact. It plays no tile sound at frame 7.
                        drawBars(dst, posRef + offset, posBase);
                     }

                     if (!silent && animId == 10) {
                        Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                        Feedback.vibrate(100);
                     }

                     IconPainter.drawSwing(dst, posRef + offset, posBase, flipped, animId - 8);
                     return;
                  case 2:
                     if (animId == 7) {
                        Game.getInstance().getTile(37).play(1);
                     } else if (animId == 10 && !silent) {
                        Game.getInstance().getTile(objRef ? 49 : 48).play(1);
                     }

                     if (!silent && animId > 9) {
                        Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
                     }

                     if (!silent && animId == 10) {
                        Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
                        Feedback.vibrate(100);
                     }

                     spearX = posRef + offset;
                     spearFrame = animId - 8;
                     break;
                  default:
                     // Melee items outside categories 1 and 2 draw nothing for these classes.
                     return;
               }
            }

            BannerRenderer.drawSpear(dst, spearX, posBase, flipped, spearFrame);
            break;
         }
         case 19:
         case 20:
            // Claw sounds play on frame 6, not frame 10. The claw sprites start at frame 8 for
            // both variants.
            if (!silent && animId == 6) {
               Game.getInstance().getTile(objRef ? 55 : 54).play(1);
            }

            if (!silent && animId > 9) {
               Geometry.drawImpact(posRef, offset, 50, this, dst, posBase);
            }

            if (!silent && animId == 10) {
               Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 50, posBase - 50);
               Feedback.vibrate(100);
            }

            if (objRef) {
               BannerRenderer.drawPowerClaw(dst, posRef + offset, posBase, flipped, animId - 8);
            } else {
               BannerRenderer.drawClaw(dst, posRef + offset, posBase, flipped, animId - 8);
            }
            break;
         case 21:
         case 22:
         case 25:
         case 26: {
            // Every spell plays this sound on frame 0, before any item check. Even an item with no
            // case below still plays it.
            if (animId == 0) {
               Geometry.playSound(56, 1);
            }

            switch (itemId) {
               case 80: {
                  if (animId == 10) {
                     Geometry.playSound(57, 1);
                  }

                  // The tile sound on frame 20 is chosen by objRef (65 or 64). The spell's own
                  // sound is played earlier through playSound and ignores silent.
                  if (!silent && animId == 20) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  // The volley is drawn as one bolt per call, each starting one frame after the
                  // one before. Their y offsets vary, so the bolts spread out over animId 13 to
                  // 20. A bolt's frame index stays negative until its own start.
                  int boltX = this.battle.isSideTurn() ? posRef + 360 : posRef + 120;
                  IconPainter.drawBolt(dst, boltX, posBase - 40, flipped, animId - 13);
                  IconPainter.drawBolt(dst, boltX, posBase - 20, flipped, animId - 14);
                  IconPainter.drawBolt(dst, boltX, posBase - 60, flipped, animId - 15);
                  IconPainter.drawBolt(dst, boltX, posBase - 40, flipped, animId - 16);
                  IconPainter.drawBolt(dst, boltX, posBase - 80, flipped, animId - 16);
                  IconPainter.drawBolt(dst, boltX, posBase - 30, flipped, animId - 17);
                  IconPainter.drawBolt(dst, boltX, posBase - 20, flipped, animId - 18);
                  IconPainter.drawBolt(dst, boltX, posBase - 50, flipped, animId - 18);
                  IconPainter.drawBolt(dst, boltX, posBase, flipped, animId - 19);
                  IconPainter.drawBolt(dst, boltX, posBase - 80, flipped, animId - 19);
                  IconPainter.drawBolt(dst, boltX, posBase - 40, flipped, animId - 20);
                  break;
               }
               case 81:
                  if (animId == 10) {
                     Geometry.playSound(58, 1);
                  }

                  if (!silent && animId == 20) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  // drawRing receives the raw animId, so its timing comes from drawRing itself,
                  // not from an offset here.
                  IconPainter.drawRing(dst, animId, posRef + offset, posBase);
                  break;
               case 82: {
                  if (animId == 10) {
                     Geometry.playSound(59, 1);
                  }

                  if (!silent && animId == 20) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  int trailX = this.battle.isSideTurn() ? posRef + 360 : posRef + 120;
                  // Each trail step continues from the y returned by the previous one, one frame
                  // later: the offsets run -14 to -18. The projectile then takes over at frame 19.
                  int trailY = Geometry.drawTrailStep(animId, -14, dst, trailX, posBase - 40, flipped, posBase, -10);
                  trailY = Geometry.drawTrailStep(animId, -15, dst, trailX, trailY, flipped, posBase, -60);
                  trailY = Geometry.drawTrailStep(animId, -16, dst, trailX, trailY, flipped, posBase, -30);
                  trailY = Geometry.drawTrailStep(animId, -17, dst, trailX, trailY, flipped, posBase, -20);
                  trailY = Geometry.drawTrailStep(animId, -18, dst, trailX, trailY, flipped, posBase, -50);
                  IconPainter.drawProjectile(dst, trailX, trailY, flipped, animId - 19);
                  break;
               }
               case 83: {
                  if (animId == 10) {
                     Geometry.playSound(60, 1);
                  }

                  if (!silent && animId == 20) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  // The pillar is drawn 20 pixels below the baseline, starting at frame 17. The
                  // burst and the shockwave share the frame animId - 11 and are drawn at the
                  // anchor opposite offset.
                  IconPainter.drawPillar(dst, posRef + offset, posBase + 20, flipped, animId - 17);
                  int burstFrame;
                  int burstX;
                  if (this.battle.isSideTurn()) {
                     burstFrame = animId - 11;
                     burstX = posRef + 120;
                  } else {
                     burstFrame = animId - 11;
                     burstX = posRef + 360;
                  }

                  IconPainter.drawBurst(dst, burstFrame, burstX, posBase);
                  IconPainter.drawShockwave(dst, burstX, posBase, flipped, burstFrame);
                  break;
               }
               case 84: {
                  if (animId == 8) {
                     Geometry.playSound(61, 1);
                  }

                  if (!silent && animId == 20) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  int meteorFrame = animId - 10;
                  // While meteorFrame is below 8 (animId below 18), the meteor rises 5 pixels per
                  // frame from posBase - 80. For example, animId 10 gives posBase - 130 and animId
                  // 17 gives posBase - 165. From animId 18 on, it holds at posBase - 105.
                  int meteorY = meteorFrame < 8 ? posBase - 80 - animId * 5 : (animId > 10 ? posBase - 80 - 25 : 0);
                  IconPainter.drawMeteor(dst, this.battle.isSideTurn() ? posRef + 120 : posRef + 360, meteorY, flipped, meteorFrame);
                  break;
               }
               case 85:
                  // The sound repeats every 8 frames, at 2, 10, 18 and 26. Each tile sound follows
                  // one frame later, at 3, 11, 19 and 27.
                  if (animId == 2 || animId == 10 || animId == 18 || animId == 26) {
                     Geometry.playSound(57, 1);
                  }

                  if (!silent
                     && (animId == 3 || animId == 11 || animId == 19 || animId == 27)) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  IconPainter.drawWave(dst, animId, this.battle.isSideTurn() ? posRef + 360 : posRef + 120, posBase, flipped);
                  break;
               case 86:
                  if (animId == 13 || animId == 18) {
                     Geometry.playSound(58, 1);
                  }

                  if (!silent && (animId == 14 || animId == 19)) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  // The beam starts 200 pixels inward from the opposite anchor: x is 320 on the
                  // side turn and 160 otherwise. It is drawn with the inverted flip, so it points
                  // back across the field.
                  IconPainter.drawBeam(dst, this.battle.isSideTurn() ? posRef + 120 + 200 : posRef + 360 - 200, posBase, !flipped, animId - 15);
                  break;
               case 87:
                  if (animId == 12 || animId == 16 || animId == 20 || animId == 24) {
                     Geometry.playSound(59, 1);
                  }

                  if (!silent && animId == 24) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  // Nothing is drawn until frame 11. The vortex frame is animId - 20, while the
                  // storm and blast get the raw animId. The blast starts after frame 18 and is
                  // drawn with the inverted flip.
                  if (animId > 10) {
                     if (this.battle.isSideTurn()) {
                        IconPainter.drawVortex(dst, animId - 20, posRef + 360, posBase, flipped);
                        if (animId > 10) {
                           IconPainter.drawStorm(dst, animId, posRef + 120, posBase, flipped);
                        }

                        if (animId > 18) {
                           IconPainter.drawBlast(dst, animId, posRef + 120, posBase, !flipped);
                        }
                     } else {
                        IconPainter.drawVortex(dst, animId - 20, posRef + 120, posBase, flipped);
                        if (animId > 10) {
                           IconPainter.drawStorm(dst, animId, posRef + 360, posBase, flipped);
                        }

                        if (animId > 18) {
                           IconPainter.drawBlast(dst, animId, posRef + 360, posBase, !flipped);
                        }
                     }
                  }
                  break;
               case 88:
                  if (animId == 20 || animId == 22 || animId == 24) {
                     Geometry.playSound(60, 1);
                  }

                  if (!silent && (animId == 21 || animId == 23 || animId == 25)) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  // The lightning receives the raw animId along with a fixed 240 by 100 size.
                  IconPainter.drawLightning(dst, animId, this.battle.isSideTurn() ? posRef + 120 : posRef + 360, posBase, 240, 100, flipped);
                  break;
               case 89:
                  if (animId == 18) {
                     Geometry.playSound(57, 1);
                  }

                  if (!silent && (animId == 20 || animId == 25)) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  IconPainter.drawTornado(dst, this.battle.isSideTurn() ? posRef + 120 : posRef + 360, posBase, flipped, animId - 11);
                  break;
               case 90: {
                  // The sound repeats every 5 frames, at 2, 7, 12 and 17. The tile sound fires
                  // once, at frame 20.
                  if (animId == 2 || animId == 7 || animId == 12 || animId == 17) {
                     Geometry.playSound(62, 1);
                  }

                  if (!silent && animId == 20) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  boolean sideTurn = this.battle.isSideTurn();
                  int auraFrame = animId - 6;
                  int haloX;
                  if (sideTurn) {
                     // The aura uses the same anchor as offset. The halo uses the opposite anchor
                     // and the raw animId.
                     IconPainter.drawAura(dst, auraFrame, posRef + 360, posBase, flipped, true);
                     haloX = posRef + 120;
                  } else {
                     IconPainter.drawAura(dst, auraFrame, posRef + 120, posBase, flipped, true);
                     haloX = posRef + 360;
                  }

                  IconPainter.drawHalo(dst, animId, haloX, posBase, flipped);
                  break;
               }
               case 91:
                  if (animId == 15 || animId == 20) {
                     Geometry.playSound(63, 1);
                  }

                  if (!silent && (animId == 16 || animId == 21)) {
                     (objRef ? Game.getInstance().getTile(65) : Game.getInstance().getTile(64)).play(1);
                  }

                  // The flare frame starts at 8. Its sounds play at 15 and 20, and the tile sounds
                  // follow one frame later.
                  IconPainter.drawFlare(dst, animId - 8, this.battle.isSideTurn() ? posRef + 360 : posRef + 120, posBase, flipped, true);
                  break;
               default:
                  break;
            }

            // Spells hit later than melee attacks. The impact runs on every frame after 20, with
            // 40 passed in place of the 50 used elsewhere, and the flash plus vibration fire on
            // frame 22. This applies to every spell item, including ones with no case above.
            if (!silent && animId > 20) {
               Geometry.drawImpact(posRef, offset, 40, this, dst, posBase);
            }

            if (!silent && animId == 22) {
               Game.getInstance().getAnimation(32).drawAt(dst, 0, posRef + offset - 40, posBase - 50);
               Feedback.vibrate(100);
            }
            break;
         }
         default:
            break;
      }
   }
}
