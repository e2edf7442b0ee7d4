package app.game.battle;

import android.util.Log;
import game.animation.Renderable;
import game.animation.SpriteState;
import content.data.tables.units.lookup.SkillTable;
import content.data.tables.units.lookup.UnitTable;
import game.GameLoop;
import game.GameScreen;
import game.TouchListener;
import java.util.Vector;

public class Battle extends GameLoop implements Renderable, TouchListener {
    public static InfoLabel attackButton2;
    public static InfoLabel fontMedium;
    public int lastMajorAction;
    public ItemMenu cardSelector;
    public DistanceMap board;
    public Board cursorUnit;
    public int cameraZoom;
    public int currentState2;
    public int lastRow;
    public int selectedIndex;
    public int previousIndex;
    public boolean isHumanTurn;
    public int hoverIndex2;
    public int levelIndex;
    public int exchangeIndex;
    public boolean attacking;
    public int cursorX2;
    public boolean flinging;
    public EffectLayer animator2;
    public int attackPower;
    public int delayTicks;
    public boolean animating;
    public Widget2 background, itemButton, actionButton2, bannerSprite, equipButton, blueSprite, buttonM, buttonB, actionButton, downButton;
    public boolean autoBattle;
    public SpriteState touchTracker = new SpriteState();
    public GameCharList unitCache = new GameCharList(300);
    public int[] cursorPos = new int[2];
    public TacticsPlanner actionHandler = new TacticsPlanner();
    public CardDeck animator3;
    public HitBox attackArea;
    public int frameCounter;
    public int endIndex;
    public int mapWidth;

    public void startPlayback(GameScreen gamescreen) {
        boolean flags[] = GameState.getInstance().flags;
        int[][] waypoints = cursorUnit.waypoints;
        // Waypoints are handed out in order to the units that get placed
        int placed = 0;
        for (int i = 0, k = flags.length; i < k; i++) {
            if (flags[i]) {
                Squad gamechar = GameState.getInstance().actors.elementAt(i);
                int level = gamechar.data.level;
                int dead = ResourceIds.imageId(level, true, gamechar.data.alive);
                int frame = ResourceIds.frameId(level);
                int icon = ResourceIds.iconId(level);
                try {
                    ResourceManager.getInstance().loadImage(dead, gamescreen);
                    ResourceManager.getInstance().loadAnimation(frame, gamescreen);
                    ResourceManager.getInstance().loadAnimationEx(icon, gamescreen);
                } catch (Exception e) {
                }
                // Blocks until the image for this unit is available, yielding rather than
                // sleeping. If loadImage failed inside the try above, this loop never ends.
                for (; ResourceManager.getInstance().getImage(dead) == null; Thread.yield()) ;
                ResourceManager.getInstance().loadComponent(gamechar, gamechar.data.alive);
                gamechar.height = gamechar.width = GameText.tileSize;
                gamechar.setState(1);
                // Unit number placed takes waypoints[placed], so waypoints must have at least as
                // many rows as there are set flags, or this throws.
                moveSpriteTo(gamechar, waypoints[placed][0], waypoints[placed][1], true);
                unitCache.add(gamechar);
                placed++;
            }
        }

        // The first unit found by indexOfUnit(1) becomes both the selected and previous index, and
        // the view is centred on its position. If no such unit exists, getAt fails here.
        int first = indexOfUnit(1);
        int position[] = unitCache.getAt(first).position;
        saveTouchOrigin(position[0], position[1], 3);
        previousIndex = selectedIndex = first;
    }

    public void loadEntries(Vector vector, int stageIndex, int level, int removedActors[], GameScreen gamescreen) {
        GameState.getInstance().cursor = stageIndex;
        mapWidth = 2;
        levelIndex = level;
        // Empties the cache from the end so that removing an entry never shifts an index still to
        // be visited.
        for (int k = unitCache.size - 1; k >= 0; k--) {
            unitCache.remove(k);
        }

        for (int l = 0; l < vector.size(); l++) {
            UnitSpec instruction = (UnitSpec) vector.elementAt(l);
            int templateId = instruction.templateId;
            boolean hasStats = instruction.hasStats;
            int model;
            if (hasStats) {
                model = instruction.stats.modelId;
            } else {
                model = UnitTable.modelId(templateId);
            }
            int dead = ResourceIds.imageId(model, hasStats, UnitTable.alive(templateId));
            int frame = ResourceIds.frameId(model);
            int icon = ResourceIds.iconId(model);

            try {
                ResourceManager.getInstance().loadImage(dead, gamescreen);
                ResourceManager.getInstance().loadAnimation(frame, gamescreen);
                ResourceManager.getInstance().loadAnimationEx(icon, gamescreen);
            } catch (Exception e) {
            }
            // Lets the screen handle an event between units so it stays responsive during a long
            // load, followed by a collection after each unit.
            if (gamescreen != null) {
                gamescreen.handleEvent(null);
            }
            System.gc();
        }

        int currentStage = GameState.getInstance().cursor;
        // The common queue, the stage queue and the stage are only loaded when the loader holds a
        // different stage. Reloading the same stage skips the board reset and the actor removal
        // below.
        boolean stageLoaded = StageLoader.getInstance().stageNumber == currentStage;

        if (!stageLoaded) {
            try {
                ResourceManager.getInstance().loadQueue = ResourceIds.commonQueue;
                ResourceManager.getInstance().loadPending(gamescreen);
                // The stage number counts from 1, so stage n uses stageQueues[n - 1]. A cursor of
                // 0 would index -1.
                ResourceManager.getInstance().loadQueue = ResourceIds.stageQueues[GameState.getInstance().cursor - 1];
                ResourceManager.getInstance().loadPending(gamescreen);
            } catch (Exception e) {
            }

            System.gc();
            try {
                StageLoader.getInstance().loadStage(currentStage, gamescreen);
            } catch (Exception e) {
                System.out.println("LODAING~\u8b80\u53d6\u8cc7\u6599\u5931\u6557...");
            }
            System.gc();

            cursorUnit = StageLoader.getInstance().battleState;
            board = StageLoader.getInstance().tileGrid;
            hoverIndex2 = -1;
            lastMajorAction = -1;
            lastRow = -1;
            isHumanTurn = true;

            // Sets up levelIndex + 2 slots, so level 0 still gets two.
            for (int slot = 0; slot < levelIndex + 2; slot++) {
                initSlot(slot);
            }

            StageLoader.getInstance().battleState.removeActors(removedActors);
            System.gc();
        }

        // Keep cached units that appear in the list again, drop the rest
        for (int index = 0; index < unitCache.size; ) {
            if (!unitCache.getAt(index).data.equipped) {
                boolean found = false;
                for (int n = 0; n < vector.size(); n++) {
                    if (((UnitSpec) vector.elementAt(n)).variant != unitCache.getAt(index).slotIndex) {
                        continue;
                    }
                    found = true;
                    unitCache.getAt(index).controller = actionHandler;
                    UnitSpec.applyTo(unitCache.getAt(index), (UnitSpec) vector.elementAt(n));
                    break;
                }

                if (!found) {
                    unitCache.remove(index);
                } else {
                    index++;
                }
            } else {
                index++;
            }
        }

        // The actors list is rebuilt from scratch below, from the specs that carry stats.
        GameState.getInstance().actors.removeAllElements();

        // Equipped units were skipped by the filter above. They are dropped here, walking
        // backwards so removal stays index-safe.
        for (int k = unitCache.size - 1; k >= 0; k--) {
            if (unitCache.getAt(k).data.equipped) {
                unitCache.remove(k);
            }
        }

        for (int n = 0; n < vector.size(); n++) {
            Squad gamechar;

            if (((UnitSpec) vector.elementAt(n)).hasStats) {
                gamechar = UnitSpec.create((UnitSpec) vector.elementAt(n));
                // Only units not facing left join the actor list. Luck values 9 and 14 keep a unit
                // out of the cache but not out of actors.
                if (!gamechar.facingLeft) {
                    GameState.getInstance().actors.addElement(gamechar);
                }
                if (gamechar.data.luck != 9 && gamechar.data.luck != 14) {
                    unitCache.add(gamechar);
                }
            } else {
                // A spec without stats refers to an existing unit by variant. If none is found,
                // the experience gain is silently skipped.
                gamechar = findUnitAt(((UnitSpec) vector.elementAt(n)).variant);
                if (gamechar != null) {
                    gamechar.gainExperience(((UnitSpec) vector.elementAt(n)).extra);
                }
            }
        }

        for (int n = 0; n < vector.size(); n++) {
            if (!((UnitSpec) vector.elementAt(n)).hasStats) {
                // A variant of -1 means a fresh unit built from the spec. Any other variant reuses
                // the unit at that slot, unless the cache already holds one with that slotIndex.
                if (((UnitSpec) vector.elementAt(n)).variant != -1) {
                    UnitSpec spec = (UnitSpec) vector.elementAt(n);
                    boolean cached = false;
                    for (int c = 0; c < unitCache.size; c++) {
                        if (spec.variant == unitCache.getAt(c).slotIndex) {
                            cached = true;
                            break;
                        }
                    }

                    if (!cached) {
                        Squad gamechar = findUnitAt(((UnitSpec) vector.elementAt(n)).variant);
                        // findUnitAt is not checked for null here, unlike in the loop above.
                        UnitSpec.applyTo(gamechar, spec);
                        gamechar.controller = actionHandler;
                        unitCache.add(gamechar);
                    }
                    continue;
                }
                Squad gamechar = UnitSpec.create((UnitSpec) vector.elementAt(n));
                gamechar.controller = actionHandler;
                unitCache.add(gamechar);
            }
        }

        previousIndex = selectedIndex = indexOfUnit(1);
    }

    @Override
    public boolean onDrag(int i, int j, float f, float f1) {
        if (!attacking) {
            flinging = true;
        }

        // When both values are -1, no drag is in progress, so the first event seeds the tracked
        // point with the touch position. Later events subtract each delta.
        if (frameCounter == -1 && endIndex == -1) {
            frameCounter = i;
            endIndex = j;
        }
        frameCounter -= f;
        endIndex -= f1;

        switch (currentState2) {
            case 1:
            case 3:
            case 8:
            case 13:
            case 27:
            case 28:
            case 42:
            case 57:
                if (animator3.isEnabled() && !animator3.animating) {
                    boolean flag = !isCursorVisible();
                    // In phase 1, a leftward move (f < 0) sets the deck up toward the next
                    // candidate with a final false, and a rightward move uses true. The candidate
                    // source depends on the state: 27 uses range targets, 28 nearby sprites, 57
                    // neighbours, and the rest tiles filtered by whether the cursor unit is
                    // equipped.
                    if (animator3.phase == 1) {
                        if (f < 0.0F) {
                            int next;
                            if (currentState2 == 27) {
                                next = findNextSpriteInRange(false, true);
                                animator3.setup(unitCache, hoverIndex2, next, flag, false);
                            } else if (currentState2 == 28) {
                                next = findNextSprite(getUnitAtCursor(), false, true);
                                animator3.setup(unitCache, exchangeIndex, next, flag, false);
                            } else if (currentState2 == 57) {
                                next = findNeighborIndex(true);
                                animator3.setup(unitCache, exchangeIndex, next, flag, false);
                            } else {
                                next = getUnitAtCursor().data.equipped ? findNextTileIndex(true, true) : findNextTileIndex(false, true);
                                animator3.setup(unitCache, selectedIndex, next, flag, false);
                            }
                        } else if (f > 0.0F) {
                            int next;
                            if (currentState2 == 27) {
                                next = findNextSpriteInRange(false, false);
                                animator3.setup(unitCache, hoverIndex2, next, flag, true);
                            } else if (currentState2 == 28) {
                                next = findNextSprite(getUnitAtCursor(), false, false);
                                animator3.setup(unitCache, exchangeIndex, next, flag, true);
                            } else if (currentState2 == 57) {
                                next = findNeighborIndex(false);
                                animator3.setup(unitCache, exchangeIndex, next, flag, true);
                            } else {
                                next = getUnitAtCursor().data.equipped ? findNextTileIndex(true, false) : findNextTileIndex(false, false);
                                animator3.setup(unitCache, selectedIndex, next, flag, true);
                            }
                        }
                    }
                    // Swipe the deck: clamp the offset to +-160, snap once it passes +-80
                    CardDeck deck = animator3;
                    // The deck moves opposite to the scroll delta. The flags are assigned just
                    // before their test, so the zero-clamp branches never run and only the ±160
                    // clamp applies. For example, offset -70 with delta -20 gives -90, which
                    // passes -80 and snaps left.
                    int delta = (int) (-f);
                    if (!deck.animating) {
                        deck.phase = 2;
                        deck.dragOffset += delta;
                        if (delta < 0) {
                            deck.dragRight = false;
                            deck.dragLeft = true;
                            if (deck.dragRight) {
                                if (deck.dragOffset < 0) {
                                    deck.dragOffset = 0;
                                }
                            } else if (deck.dragOffset <= -160) {
                                deck.dragOffset = -160;
                            }
                            int offset = deck.dragOffset;
                            if (offset < -80 && offset >= -160) {
                                deck.snapLeft = true;
                                // Returning early on a snap leaves snapLeft set. Otherwise both
                                // snap flags are cleared below.
                                return false;
                            }
                        } else {
                            deck.dragLeft = false;
                            deck.dragRight = true;
                            if (deck.dragLeft) {
                                if (deck.dragOffset > 0) {
                                    deck.dragOffset = 0;
                                }
                            } else if (deck.dragOffset >= 160) {
                                deck.dragOffset = 160;
                            }
                            int offset = deck.dragOffset;
                            if (offset > 80 && offset <= 160) {
                                deck.snapRight = true;
                                return false;
                            }
                        }
                        deck.snapLeft = false;
                        deck.snapRight = false;
                    }
                    break;
                }
                // While attacking, the drag moves a cursor in tile units rather than the map. For
                // example, with tileSize 32, a sprite x of 100, an attackPower of 40 and an
                // offsetX of 12, (100+40-12)/32 gives column 4. The map scrolls one step toward
                // that cell, checking x before y.
                if (attacking) {
                    attackPower -= f;
                    delayTicks -= f1;
                    int xp = (touchTracker.sprite.x + attackPower - IconPainter.offsetX) / GameText.tileSize;
                    int yp = (touchTracker.sprite.y + delayTicks - IconPainter.offsetY) / GameText.tileSize;
                    if (xp < cursorPos[0]) {
                        scrollMap(3, 1);
                    } else if (xp > cursorPos[0]) {
                        scrollMap(4, 1);
                    } else if (yp < cursorPos[1]) {
                        scrollMap(1, 1);
                    } else if (yp > cursorPos[1]) {
                        scrollMap(2, 1);
                    }
                    setSelectedCell(xp, yp);
                } else { // Move map
                    int spriteX = touchTracker.sprite.x;
                    int spriteY = touchTracker.sprite.y;
                    // The view can scroll up to board size minus view size. For example, a 20-tile
                    // board at tileSize 32 with a 480 view allows x in 0..160. If the board is
                    // smaller than the view, the upper bound is negative and the result clamps to
                    // 0.
                    int normalizedBoundX = (board.width * GameText.tileSize) - touchTracker.width;
                    int normalizedBoundY = (board.height * GameText.tileSize) - touchTracker.height;
                    int limitedX = spriteX + (int) f;
                    if (limitedX < 0) {
                        limitedX = 0;
                    } else if (limitedX > normalizedBoundX) {
                        limitedX = normalizedBoundX;
                    }
                    int limitedY = spriteY + (int) f1;
                    if (limitedY < 0) {
                        limitedY = 0;
                    } else if (limitedY > normalizedBoundY) {
                        limitedY = normalizedBoundY;
                    }

                    touchTracker.sprite.x = limitedX;
                    touchTracker.sprite.y = limitedY;
                }
                // The two buttons switch between a right-hand and a left-hand layout depending on
                // cursor visibility. The 90px gap between them is kept in both.
                if (isCursorVisible()) {
                    actionButton2.x = IconPainter.offsetX + 280;
                    bannerSprite.x = IconPainter.offsetX + 370;
                } else {
                    actionButton2.x = IconPainter.offsetX + 20;
                    bannerSprite.x = IconPainter.offsetX + 110;
                }

                break;
            case 16:
            case 18:
            case 56:
            case 58:
            case 61:
            case 62:
            case 63:
            case 64:
                // In these menu states, every button receives the same accumulated drag point.
                blueSprite.trackTouch(frameCounter, endIndex);
                buttonM.trackTouch(frameCounter, endIndex);
                buttonB.trackTouch(frameCounter, endIndex);
                actionButton.trackTouch(frameCounter, endIndex);
                downButton.trackTouch(frameCounter, endIndex);
                equipButton.trackTouch(frameCounter, endIndex);
                break;
            case 17:
            case 20:
                cardSelector.drag(f1);
                break;
        }
        return false;
    }

    /**
     * Rectangle-intersection test against a 480x320 view whose top-left is the tracker sprite
     * position. The negations cancel out.
     */
    public final boolean isOverlapping(int spriteX, int spriteY, int spriteWidth, int spriteHeight) {
        int left = -touchTracker.sprite.x;
        int top = -touchTracker.sprite.y;
        return -left < spriteX + spriteWidth && -left + 480 > spriteX && -top < spriteY + spriteHeight && (-top + 320 > spriteY);
    }

    @Override
    public boolean onFling(int i, int j, int k, int l, float f, float f1) {
        Log.d("[TOUCH]", "onFling");
        return false;
    }

    public boolean isTargetReached(Squad gamechar, int slot) {
        int skillId = gamechar.getSlot(slot).skillId;
        // Returns true when the stat the skill raises is already at its cap. For hp and range, the
        // cap is Integer.MAX_VALUE, so those can only be true at that exact value. Unlisted effect
        // types always return false.
        switch (SkillTable.effectType(skillId)) {
            case 7:
                if (gamechar.data.exp == gamechar.data.hp) {
                    return true;
                }
                break;
            case 8:
                if (gamechar.data.hp >= Integer.MAX_VALUE) {
                    return true;
                }
                break;
            case 9:
                if (gamechar.data.atk >= Config.MAX_POINTS) {
                    return true;
                }
                break;
            case 10:
                if (gamechar.data.def >= Config.MAX_POINTS) {
                    return true;
                }
                break;
            case 11:
                if (gamechar.data.damage >= Config.MAX_POINTS) {
                    return true;
                }
                break;
            case 12:
                if (gamechar.data.mp >= Config.MAX_POINTS) {
                    return true;
                }
                break;
            case 13:
                if (gamechar.data.maxSp >= Config.MAX_POINTS) {
                    return true;
                }
                break;
            case 14:
                if (gamechar.data.speed >= Config.MAX_POINTS) {
                    return true;
                }
                break;
            case 15:
                if (gamechar.data.range >= Integer.MAX_VALUE) {
                    return true;
                }
                break;
            case 16:
                if (gamechar.data.agility >= Config.MAX_POINTS) {
                    return true;
                }
                break;
        }
        return false;
    }

    public Skill[] buildUnits(int skillIds[], int counts[]) {
        int length = skillIds.length;
        int skillCount = 0;
        int bonus = 0;
        for (int n = 0; n < length; n++) {
            // Effect type 27 entries produce no Skill objects. Their counts are summed and added
            // to the global offsetY instead.
            if (SkillTable.effectType(skillIds[n]) == 27) {
                bonus += counts[n];
            } else {
                skillCount += counts[n];
            }
        }

        // The array is sized to the exact number of non-27 copies, so the second pass fills it
        // completely. For example, ids {a, b27, c} with counts {2, 5, 1} give 3 skills and a bonus
        // of 5. A negative count would make the array size wrong.
        Skill datas[] = new Skill[skillCount];
        int filled = 0;
        for (int n = 0; n < length; n++) {
            if (SkillTable.effectType(skillIds[n]) != 27) {
                for (int c = 0; c < counts[n]; c++) {
                    datas[filled] = new Skill(skillIds[n]);
                    filled++;
                }
            }
        }

        if (bonus != 0) {
            GameState.getInstance().offsetY += bonus;
        }
        return datas;
    }
}
