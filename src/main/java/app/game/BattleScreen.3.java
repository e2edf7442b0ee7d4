package app.game;

import app.support.util.text.Geometry;
import core.base.unit.data.items.ItemRules;
import game.GameLoop;
import game.Graphics;
import game.TouchListener;
import game.animation.Renderable;
import game.animation.SpriteState;

public class BattleScreen extends GameLoop implements Renderable, TouchListener {
    public DistanceMap board;
    public Battle game;
    public boolean autoBattle;
    public boolean attacking;
    public MenuItem bottomBar;
    public boolean bottomBarFlag;
    public MenuItem buttonB;
    public MenuItem buttonM;
    public MenuItem actionButton;
    public MenuItem background;
    public int currentState2;
    public int attackPower;
    public int defensePower;
    public SpriteState touchTracker = new SpriteState();
    public int frameCounter;

    public void resolveTurn(Squad attacker, Squad defender) {
        this.game.refresh();
        int[] aPos = attacker.position;
        int[] dPos = defender.position;
        if (attacker.data.canSwapWeapon) {
            // Let the defender equip the usable item that deals the most damage
            Skill[] items = defender.selectable(aPos[0], aPos[1]);
            int bestItem = -1;
            int bestDamage = 0;
            int atkDmg = 0;
            for (int h = 0; h < items.length; ++h) {
                int itemId = items[h].skillId;
                if (ItemRules.canEquip(defender, items[h].slot)) {
                    // selectedIndex is set before setup and calculate so that the simulated battle
                    // uses this item. The final choice is written after the loop.
                    defender.selectedIndex = items[h].slot;
                    System.out.println(Geometry.begin("[EquipItem]").append(ItemRules.getName(defender.getSelected().skillId)).toString());
                    Battle battle = this.game;
                    int aTile = this.board.cellAt(aPos[0], aPos[1]);
                    int[] curPos = defender.position;
                    int dTile = this.board.cellAt(curPos[0], curPos[1]);
                    battle.setup(attacker, aTile, defender, dTile);
                    this.game.refresh();
                    this.game.calculate();
                    int itemType = ItemRules.getType(itemId);
                    // Flag 1 doubles the estimate and flag 2 quadruples it; if both flags are set,
                    // flag 1 takes precedence. Example: 2 hits of 5 damage with flag 2 gives 4 *
                    // 10 = 40.
                    int multiplier = ItemRules.hasFlag(itemId, 1) ? 2 : (ItemRules.hasFlag(itemId, 2) ? 4 : 1);
                    if (itemType == 5) {
                        int hits = this.game.hitCount();
                        // Type 5 is scored with magic damage and types 1 to 4 with physical
                        // damage. Any other type keeps atkDmg from the previous item, because it
                        // is not reset inside the loop.
                        atkDmg = multiplier * (hits * this.game.defenderMagicDamage);
                    } else if (itemType == 1 || itemType == 2 || itemType == 3 || itemType == 4) {
                        int hits = this.game.hitCount();
                        atkDmg = multiplier * (hits * this.game.defenderDamage);
                    }
                    // Uses <= so that on equal damage the later item in the list wins. A
                    // zero-damage item can still be chosen, so bestItem stays -1 only when nothing
                    // could be equipped.
                    if (bestDamage <= atkDmg) {
                        bestItem = items[h].slot;
                        bestDamage = atkDmg;
                    }
                }
            }
            if (bestItem == -1) {
                bestItem = -1;
            }
            System.out.println("[DEFENCE BEST WEAPON]" + bestItem);
            if (bestItem != -1) {
                defender.selectedIndex = bestItem;
            } else if (bestItem == -1) {
                defender.selectedIndex = -1;
            }
        } else if (defender.getSelected() == null && defender.count > 0) {
            defender.selectedIndex = 0;
        }
        Battle battle = this.game;
        int aTile = this.board.cellAt(aPos[0], aPos[1]);
        int dTile = this.board.cellAt(dPos[0], dPos[1]);
        // Setup runs again with the real positions after the trial runs, so none of the trial
        // state is carried into the actual battle.
        battle.setup(attacker, aTile, defender, dTile);
        this.game.prepare(attacker, defender, this);
        Battle battle2 = this.game;
        // Every per-battle flag and counter is cleared before calculate. The multipliers reset to
        // 1 rather than 0, and the weapons reset to -1, meaning none.
        battle2.attackerDefeated = false;
        battle2.defenderDefeated = false;
        battle2.strikeIndex = 0;
        battle2.attackerLevelUp = false;
        battle2.defenderLevelUp = false;
        battle2.attackerPursuitUsed = false;
        battle2.defenderPursuitUsed = false;
        battle2.attackerBerserkUsed = false;
        battle2.defenderBerserkUsed = false;
        battle2.attackerToughnessUsed = false;
        battle2.defenderToughnessUsed = false;
        battle2.attackerGuardUsed = false;
        battle2.defenderGuardUsed = false;
        battle2.attackerFocusUsed = false;
        battle2.defenderFocusUsed = false;
        battle2.attackerRallyUsed = false;
        battle2.attackerCounterUsed = false;
        battle2.defenderCounterUsed = false;
        battle2.defenderRallyUsed = false;
        battle2.attackerStunned = false;
        battle2.defenderStunned = false;
        battle2.attackerHealed = 0;
        battle2.attackerDamageDealt = 0;
        battle2.defenderHealed = 0;
        battle2.defenderRecoil = 0;
        battle2.attackerRecoil = 0;
        battle2.defenderDamageDealt = 0;
        battle2.attackerHpLoss = 0;
        battle2.defenderHpLoss = 0;
        battle2.defenderStatus = 0;
        battle2.attackerStatus = 0;
        battle2.attackerExp = 0;
        battle2.attackerAbsorb = 0;
        battle2.defenderExp = 0;
        battle2.defenderAbsorb = 0;
        battle2.attackerLevelUp = false;
        battle2.defenderLevelUp = false;
        battle2.attackerSpeedBonus = 0;
        battle2.defenderSpeedBonus = 0;
        battle2.attackerDefenseBonus = 0;
        battle2.defenderDefenseBonus = 0;
        battle2.attackerAttackBonus = 0;
        battle2.defenderAttackBonus = 0;
        battle2.attackerSpecialCount = 0;
        battle2.defenderSpecialCount = 0;
        battle2.attackerStrikes = 0;
        battle2.defenderStrikes = 0;
        battle2.attackerMultiplier = 1;
        battle2.defenderMultiplier = 1;
        battle2.attackerShield = 0;
        battle2.defenderShield = 0;
        battle2.attackerCounterShown = false;
        battle2.defenderCounterShown = false;
        battle2.attackerPursuitShown = false;
        battle2.defenderPursuitShown = false;
        battle2.attackerToughnessShown = false;
        battle2.defenderToughnessShown = false;
        battle2.attackerFocusShown = false;
        battle2.defenderFocusShown = false;
        battle2.attackerBerserkShown = false;
        battle2.defenderBerserkShown = false;
        battle2.attackerWeapon = -1;
        battle2.defenderWeapon = -1;
        battle2.refresh();
        battle2.calculate();
        // Speeds are copied into locals and consumed during ordering, leaving the battle's own
        // speed values unchanged.
        int atkSpeed = battle2.attackerSpeed;
        int defSpeed = battle2.defenderSpeed;
        // Defaults to the attacker striking first; the defender goes first only when both sides
        // have a weapon and the defender has tag 13 while the attacker lacks it.
        boolean attackerFirst = !(battle2.defenderWeapon != -1 && battle2.defender.hasTag(13) && battle2.attackerWeapon != -1 && !battle2.attacker.hasTag(13));
        // These are only snapshots; the ordering loop decrements battle2.attackerStrikes and
        // battle2.defenderStrikes themselves, so after this block those fields no longer hold the
        // strike counts.
        int atkStrikes = battle2.attackerStrikes;
        int defStrikes = battle2.defenderStrikes;
        int total = atkStrikes + defStrikes;
        // Strike order: true entries are attacker strikes; specialStrikes marks the strikes that trigger specials
        battle2.attackerTurns = new boolean[total];
        battle2.specialStrikes = new boolean[total];
        // When either side has no strikes, the order is trivial and speed is not consulted.
        if (atkStrikes == 0) {
            for (int strike = 0; strike < total; ++strike) {
                battle2.attackerTurns[strike] = false;
            }
        } else if (defStrikes == 0) {
            for (int strike = 0; strike < total; ++strike) {
                battle2.attackerTurns[strike] = true;
                if (battle2.attackerSpecialCount != 0) {
                    if (battle2.attacker.hasTag(19) && battle2.attacker.level == 0) {
                        // With no defender strikes, strike indexes count the attacker's strikes
                        // directly. Example: total 4 with special count 1 marks only index 3
                        // normally, and indexes 2 and 3 under tag 19 at level 0.
                        if (total - battle2.attackerSpecialCount <= strike + 1) {
                            battle2.specialStrikes[strike] = true;
                        }
                    } else if (total - battle2.attackerSpecialCount <= strike) {
                        battle2.specialStrikes[strike] = true;
                    }
                } else if (battle2.attacker.hasTag(19) && battle2.attacker.level == 0) {
                    // With no special count, tag 19 at level 0 still marks the final strike as
                    // special.
                    battle2.specialStrikes[total - 1] = true;
                }
            }
        } else {
            // Interleaves strikes until all total slots are filled. The first strike goes to the
            // side chosen by attackerFirst, and after that the side with the higher remaining
            // speed strikes next. Each strike costs that side Config.stepSize of speed, so a
            // faster unit can strike twice in a row before the slower one gets a turn.
            int strike = 0;
            do {
                if (strike == 0) {
                    if (attackerFirst) {
                        if (battle2.attackerStrikes > 0) {
                            battle2.attackerStrikes--;
                            battle2.attackerTurns[strike] = true;
                            if (battle2.attackerSpecialCount != 0) {
                                if (battle2.attacker.hasTag(19) && battle2.attacker.level == 0) {
                                    // Tag 19 at level 0 uses <= instead of <, so one extra strike
                                    // counts as special. Example: with 3 strikes and special count
                                    // 1, the later two strikes are marked instead of only the last
                                    // one.
                                    if (battle2.attackerStrikes <= battle2.attackerSpecialCount) {
                                        battle2.specialStrikes[strike] = true;
                                    }
                                } else if (battle2.attackerStrikes < battle2.attackerSpecialCount) {
                                    battle2.specialStrikes[strike] = true;
                                }
                            }
                            atkSpeed -= Config.stepSize;
                            strike++;
                        }
                    } else if (battle2.defenderStrikes > 0) {
                        battle2.defenderStrikes--;
                        battle2.attackerTurns[strike] = false;
                        if (battle2.defenderSpecialCount != 0) {
                            if (battle2.defender.hasTag(19) && battle2.defender.level == 0) {
                                if (battle2.defenderStrikes <= battle2.defenderSpecialCount) {
                                    battle2.specialStrikes[strike] = true;
                                }
                            } else if (battle2.defenderStrikes < battle2.defenderSpecialCount) {
                                battle2.specialStrikes[strike] = true;
                            }
                        }
                        defSpeed -= Config.stepSize;
                        strike++;
                    }
                } else {
                    // next is 1 for an attacker strike and -1 for a defender strike. It is 0 when
                    // speeds are equal and both sides still have strikes; in that case no slot is
                    // filled this pass, and only the side that struck last loses Config.stepSize,
                    // which breaks the tie on the next pass.
                    int next;
                    if (battle2.attackerStrikes >= 1) {
                        if (battle2.defenderStrikes < 1 || atkSpeed > defSpeed) {
                            next = 1;
                        } else if (atkSpeed >= defSpeed) {
                            next = 0;
                        } else {
                            next = -1;
                        }
                    } else {
                        next = -1;
                    }
                    if (next != 1) {
                        if (next == -1) {
                            if (battle2.defenderStrikes > 0) {
                                battle2.defenderStrikes--;
                                battle2.attackerTurns[strike] = false;
                                if (battle2.defenderSpecialCount != 0) {
                                    if (battle2.defender.hasTag(19) && battle2.defender.level == 0) {
                                        if (battle2.defenderStrikes <= battle2.defenderSpecialCount) {
                                            battle2.specialStrikes[strike] = true;
                                        }
                                    } else if (battle2.defenderStrikes < battle2.defenderSpecialCount) {
                                        battle2.specialStrikes[strike] = true;
                                    }
                                }
                                strike++;
                            }
                            // Speed drops even when the defender has no strikes left, so the loop
                            // keeps moving toward giving the attacker its remaining strikes
                            // instead of spinning at equal values.
                            defSpeed -= Config.stepSize;
                        } else if (battle2.attackerTurns[strike - 1]) {
                            atkSpeed -= Config.stepSize;
                        } else {
                            defSpeed -= Config.stepSize;
                        }
                    } else {
                        if (battle2.attackerStrikes > 0) {
                            battle2.attackerStrikes--;
                            battle2.attackerTurns[strike] = true;
                            if (battle2.attackerSpecialCount != 0) {
                                if (battle2.attacker.hasTag(19) && battle2.attacker.level == 0) {
                                    if (battle2.attackerStrikes <= battle2.attackerSpecialCount) {
                                        battle2.specialStrikes[strike] = true;
                                    }
                                } else if (battle2.attackerStrikes < battle2.attackerSpecialCount) {
                                    battle2.specialStrikes[strike] = true;
                                }
                            }
                            strike++;
                        }
                        atkSpeed -= Config.stepSize;
                    }
                }
                // attackerStrikes is pushed to -1 once it reaches 0, so this block runs only once.
                // With tag 19 at level 0, the most recent strike is then marked as special.
                if (battle2.attackerStrikes == 0) {
                    battle2.attackerStrikes--;
                    if (battle2.attacker.hasTag(19) && battle2.attacker.level == 0) {
                        battle2.specialStrikes[strike - 1] = true;
                    }
                }
            } while (strike != total);
        }
        Squad atkUnit = battle2.attacker;
        ComponentInfo atkProps = atkUnit.data;
        ComponentInfo defProps = battle2.defender.data;
        // Triggers at or below half max HP (maxHp >> 1, so 7 of 15 qualifies). It applies at most
        // once per battle because of the Used flag, and hit rate is capped at 100.
        if (atkUnit.hasTag(14) && !battle2.attackerBerserkUsed && atkProps.hp <= atkProps.maxHp >> 1) {
            System.out.println("[\u653b\u64ca\u65b9]\u6280\u80fd<<\u66b4\u8d70>>\u767c\u52d5");
            battle2.attackerHitRate += Config.hitBoost;
            if (battle2.attackerHitRate > 100) {
                battle2.attackerHitRate = 100;
            }
            battle2.attackerBerserkUsed = true;
            battle2.attackerBerserkShown = true;
        }
        if (battle2.attacker.hasTag(15) && !battle2.attackerToughnessUsed && atkProps.hp <= atkProps.maxHp >> 1) {
            System.out.println("[\u653b\u64ca\u65b9]\u6280\u80fd<<\u97cc\u6027>>\u767c\u52d5");
            battle2.attackerDefense += Config.defenseBoost;
            // Lowers the opposing side's damage by Config.damageCut, floored at 0, while raising
            // this side's defense.
            int k = battle2.defenderDamage - Config.damageCut;
            battle2.defenderDamage = k < 0 ? 0 : k;
            battle2.attackerMagicDefense += Config.defenseBoost;
            k = battle2.defenderMagicDamage - Config.damageCut;
            battle2.defenderMagicDamage = k < 0 ? 0 : k;
            battle2.attackerToughnessUsed = true;
            battle2.attackerToughnessShown = true;
        }
        System.out.println("[CHECK]002");
        if (battle2.defender.hasTag(14) && !battle2.defenderBerserkUsed && defProps.hp <= defProps.maxHp >> 1) {
            System.out.println("[\u9632\u5b88\u65b9]\u6280\u80fd<<\u66b4\u8d70>>\u767c\u52d5");
            battle2.defenderHitRate += Config.hitBoost;
            if (battle2.defenderHitRate > 100) {
                battle2.defenderHitRate = 100;
            }
            battle2.defenderBerserkUsed = true;
            battle2.defenderBerserkShown = true;
        }
        if (battle2.defender.hasTag(15) && !battle2.defenderToughnessUsed && defProps.hp <= defProps.maxHp >> 1) {
            System.out.println("[\u9632\u5b88\u65b9]\u6280\u80fd<<\u97cc\u6027>>\u767c\u52d5");
            battle2.defenderDefense += Config.defenseBoost;
            int k = battle2.attackerDamage - Config.damageCut;
            battle2.attackerDamage = k < 0 ? 0 : k;
            battle2.defenderMagicDefense += Config.defenseBoost;
            k = battle2.attackerMagicDamage - Config.damageCut;
            battle2.attackerMagicDamage = k < 0 ? 0 : k;
            battle2.defenderToughnessUsed = true;
            battle2.defenderToughnessShown = true;
        }
    }

    public void startBattle(Squad unit, Skill[] result) {
        try {
            // When the scene has room, the non-null results are shown in a new screen and this
            // screen becomes the settings listener. Otherwise every entry, including any nulls,
            // goes straight into the unit's slots.
            if (GameScene.hasRoom(unit, result)) {
                GameScene battle = new GameScene(unit, result);
                GameLoop.pushScreen(battle);
                GameMain.settings.setListener(this);
                GameLoop.gameCanvas.listener = GameMain.settings;
                int i = 0;
                while (i < result.length) {
                    if (result[i] != null) {
                        GameState.getInstance().screen.items.addElement(result[i]);
                    }
                    ++i;
                }
            } else {
                int i = 0;
                while (i < result.length) {
                    unit.addSlot(result[i]);
                    ++i;
                }
            }
            // Runs on both paths, after the results have been placed.
            this.handleKey(71);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaint(Graphics g) {
        // Painting is skipped entirely while currentState2 is 82.
        if (this.currentState2 != 82) {
            SpriteState t = this.touchTracker;
            int cx = t.getX();
            int cy = t.getY();
            int cw = t.width;
            int ch = t.height;
            // The clip is set to the tracker's own rectangle before painting. clipRect takes right
            // and bottom edges, hence the x + width and y + height.
            g.canvas.clipRect(cx, cy, cw + cx, ch + cy);
            g.clip = g.canvas.getClipBounds();
            Renderable game = t.parent;
            if (game != null) {
                Position spr = t.sprite;
                // The position is read again after clipping and passed to the parent, which is
                // expected to be a BattleScreen.
                cx = t.getX();
                cy = t.getY();
                cw = t.width;
                ch = t.height;
                ((BattleScreen)game).paintBoard(g, spr, cx, cy, cw, ch);
            }
            GameLoop.drawViewport(g);
        }
    }
}
