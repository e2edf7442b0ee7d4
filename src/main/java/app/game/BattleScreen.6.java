package app.game;

import app.media.Geometry;
import engine.motion.SpeedTable;
import game.GameLoop;
import game.PlayerCallback;
import game.SoundPlayer;
import game.TouchListener;
import game.animation.Renderable;
import game.animation.SpriteState;

/**
 * Per-frame battle screen: handleInput runs one step of a state machine keyed on currentState2,
 * and most cases either advance a timer or, once it reaches its limit, call handleKey to switch
 * state.
 */
public class BattleScreen extends GameLoop implements Renderable, TouchListener {
    public static BattleRecord lastRecord;
    public boolean isDragging;
    public Board board;
    public boolean isAwaitingMenu;
    public Battle game;
    public boolean hasAlerted;
    public EventTable events;
    public ActionMenu actionMenu;
    public int turnIndex;
    public SkillHud skillHud;
    public int currentState2;
    public int actionCount;
    public boolean isInfoOpen;
    public boolean isAnimating;
    public int previousIndex;
    public int selectedIndex;
    public boolean cheatsUsed;
    public int lastTouchIndex;
    public int levelIndex;
    public int exchangeIndex;
    public GameObjectData pendingEvent;
    public EffectStep attackRange2;
    public int nGoldTotal;
    public Squad effectOwner;
    public Effect effect1;
    public EffectStep group;
    public int resumeState;
    public int nextState;
    public int currentRound;
    public int animTicks;
    public BattleMap battleMap;
    public boolean initNewGamePlus;
    public boolean attacking;
    public int canMoveTo;
    public boolean menuVisible;
    public ActionButton actionButton;
    public CameraPeriod period2;
    public int frameDelay;
    public boolean autoBattle;
    public Button menuButton;
    public Button infoButton;
    public Button actionButton2;
    public Button bannerSprite;
    public Button equipButton;
    public Button backButton;
    public boolean dirty;
    public Overlay overlay;
    public SpriteState spriteState = new SpriteState();
    public UnitList unitCache = new UnitList(300);
    public int[] cursorPos = new int[2];
    public int[] touchStart = new int[2];
    public int[] touchEnd = new int[2];
    public int[] touchDelta = new int[2];
    public Delay turnDelay = new Delay(2);
    public Delay stageDelay = new Delay(1);
    public ResultBanner resultBanner = new ResultBanner();
    public Animator animator = new Animator();
    public StepQueue effectQueue = new StepQueue(10);
    public MessageBox messageBox = new MessageBox();
    public CounterTimer counterTimer = new CounterTimer();
    public OutroTimer outroTimer = new OutroTimer();
    public MessageState messageState = new MessageState();
    public RetreatTimer retreatTimer = new RetreatTimer();
    public HeaderBar headerBar = new HeaderBar();
    public StepQueue stepQueue = new StepQueue(20);
    public StepQueue confirmQueue = new StepQueue(10);
    public int[] cachedCoords = new int[2];
    public TacticsPlanner actionHandler = new TacticsPlanner();
    public ScreenShake screenShake = new ScreenShake();
    public int moveSpeed;
    public CardDeck cardDeck;
    public TurnLog turnLog;
    public int scoreValue;
    public int bonusValue;

    // Advances the battle state machine by one frame.
    public void handleInput() {
        // At most one of these one-shot flags is handled per frame, in this order, and each is
        // cleared before its action so it fires once.
        if (isDragging) {
            isDragging = false;
            leftPressed();
            exchangeIndex = -1;
            bannerSprite.setVisible(true);
            actionButton2.setVisible(true);
        } else if (isAwaitingMenu) {
            isAwaitingMenu = false;
            if (getUnitAtCursor() != null) {
                try {
                    // Runs the creature screen to completion, then moves the cursor onto whichever
                    // unit that screen left selected (CreatureScreen.currentIndex).
                    GameLoop.runStates(new CreatureScreen(getUnits(), indexOf(getUnitAtCursor())));
                    int[] cell = getUnit(CreatureScreen.currentIndex).getPosition();
                    saveTouchOrigin(cell[0], cell[1], 3);
                    cursorPos[0] = cell[0];
                    cursorPos[1] = cell[1];
                } catch (Exception e) {
                }
                // getUnitAtCursor is called again here, so it reflects any cursor move made in the
                // try block above.
                if (getUnitAtCursor().getData().isEquipped()) {
                    bannerSprite.setVisible(true);
                    bannerSprite.setSelected(false);
                }
            }
            actionButton2.setVisible(true);
            actionButton2.setSelected(false);
            // The settings screen must be given this screen as its listener again before it runs,
            // since a sub-screen may have taken it over.
            GameMain.settings.setListener(this);
            runStates(GameMain.settings);
        } else if (isInfoOpen) {
            isInfoOpen = false;
            removeAllUnits();
            openUnitList();
            resetBattleState2();
        } else if (isAnimating) {
            isAnimating = false;
            selectedIndex = -1;
            previousIndex = -1;
            setVisible(false);
        }
        // canMoveTo counts every frame, whatever the state.
        canMoveTo++;
        switch (currentState2) {
            case 0:
                if (stageDelay.isAtLimit()) {
                    handleKey(5);
                } else {
                    stageDelay.advance();
                }
                break;
            case 1:
            // States 1, 8 and 13 share the card-deck handling; only 13 also swaps the sprites of
            // the two selected units.
            case 8:
            case 13:
                // Until the deck reaches phase 3 it keeps animating. At phase 3 the swipe is
                // resolved once, then the deck is disabled and reset.
                if (cardDeck.getPhase() == 3) {
                    CardDeck deck = cardDeck;
                    int left = deck.leftIndex;
                    int right = deck.rightIndex;
                    // With equal indices nothing was chosen. The frame returns early, so the unit
                    // cleanup and sprite updates at the end are skipped too.
                    if (left == right) {
                        return;
                    }
                    // A reversed deck does not act. It swaps leftIndex and rightIndex instead, so
                    // a later resolve sees them the other way round.
                    if (!deck.reversed) {
                        if (getUnitAtCursor().getData().isEquipped()) {
                            boolean swapping = currentState2 == 13;
                            if (cardDeck.movingLeft) {
                                // The second argument is the direction of the swipe: false when
                                // moving left, true when moving right.
                                checkAttackEnd(true, false);
                            } else {
                                checkAttackEnd(true, true);
                            }
                            if (swapping) {
                                Squad selected = getSelectedUnit2();
                                Squad other = getSelectedUnit();
                                placeSprite(selected);
                                int[] cell = selected.getPosition();
                                // Copies the position values into cachedCoords instead of keeping
                                // a reference to the unit's own array.
                                int[] coords = cachedCoords;
                                coords[0] = cell[0];
                                coords[1] = cell[1];
                                if (other.getData().getLuck() == 2) {
                                    other.setState(1);
                                }
                                selected.setState(2);
                            }
                        } else {
                            if (cardDeck.movingLeft) {
                                checkAttackEnd(false, false);
                            } else {
                                checkAttackEnd(false, true);
                            }
                            placeSprite(getSelectedUnit2());
                        }
                    } else {
                        deck.leftIndex = right;
                        deck.rightIndex = left;
                    }
                    cardDeck.disable();
                    cardDeck.resetState();
                } else {
                    cardDeck.animate();
                }
                break;
            case 4:
                if (messageBox.isAtLimit()) {
                    // After the message, the cursor jumps to the last point of the stage path.
                    int[][] path = GameContext.getInstance().getStage().getPath();
                    int last = path.length - 1;
                    saveTouchOrigin(path[last][0], path[last][1], 3);
                    setSelectionFromCursor();
                    cardDeck.setIndex(previousIndex);
                } else {
                    messageBox.advance();
                }
                break;
            case 5:
                nextState = 5;
                // Looks for stage events in a fixed order: actor by kind for the next level index,
                // then retreat, then spawn. The first one found is stored in pendingEvent and goes
                // to state 71. Only the first match breaks; the other two return and skip the
                // end-of-frame cleanup.
                pendingEvent = events.findActorByKind(levelIndex + 1);
                if (pendingEvent != null) {
                    handleKey(71);
                    break;
                }
                pendingEvent = events.findRetreatActor(unitCache.getOtherCount());
                if (pendingEvent != null) {
                    handleKey(71);
                    return;
                }
                pendingEvent = events.findSpawnAfter(unitCache.getOtherCount());
                if (pendingEvent != null) {
                    handleKey(71);
                    return;
                }
                handleKey(8);
                break;
            case 9: {
                // State 9 picks the next unit to act. currentRound runs from 1 to 6 and each round
                // accepts one rank, 5 down to 1 for luck 1, then rank 5 for luck 10 in round 6.
                if (isAttackFrom(levelIndex + 1)) {
                    handleKey(72);
                    break;
                }
                selectedIndex = -1;
                previousIndex = -1;
                boolean searching = true;
                Squad unit = null;
                for (int i = 0; i < unitCache.size(); i++) {
                    unit = unitCache.getAt(i);
                    // Both reset for every unit looked at, not only the unit that ends up chosen.
                    nGoldTotal = 0;
                    unit.setLevel(0);
                    if (unit.getController() != null) {
                        // In round 6 luck-7 units are skipped, and in every other round luck-10
                        // units are skipped.
                        if (currentRound == 6 && unit.getData().getLuck() == 7
                                || currentRound != 6 && unit.getData().getLuck() == 10) {
                            continue;
                        }
                        switch (currentRound) {
                            case 1:
                                if (unit.getData().getLuck() == 1 && unit.getRank() == 5) {
                                    if (!actionHandler.hasEnemyInReach(this, unit)) {
                                        // A round-1 rank-5 unit with no enemy in reach gets state
                                        // 10 and still ends the search, but selectedIndex stays
                                        // -1.
                                        unit.setState(10);
                                    } else {
                                        selectedIndex = i;
                                        previousIndex = i;
                                    }
                                    searching = false;
                                }
                                break;
                            case 2:
                                if (unit.getData().getLuck() == 1 && unit.getRank() == 4) {
                                    selectedIndex = i;
                                    previousIndex = i;
                                    searching = false;
                                }
                                break;
                            case 3:
                                if (unit.getData().getLuck() == 1 && unit.getRank() == 3) {
                                    selectedIndex = i;
                                    previousIndex = i;
                                    searching = false;
                                }
                                break;
                            case 4:
                                if (unit.getData().getLuck() == 1 && unit.getRank() == 2) {
                                    selectedIndex = i;
                                    previousIndex = i;
                                    searching = false;
                                }
                                break;
                            case 5:
                                if (unit.getData().getLuck() == 1 && unit.getRank() == 1) {
                                    selectedIndex = i;
                                    previousIndex = i;
                                    searching = false;
                                }
                                break;
                            case 6:
                                if (unit.getData().getLuck() == 10 && unit.getRank() == 5) {
                                    selectedIndex = i;
                                    previousIndex = i;
                                    searching = false;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    if (!searching) {
                        break;
                    }
                }
                // When no unit matches, the round moves on and the search repeats next frame. Once
                // the round passes 6 the turn ends.
                if (searching) {
                    currentRound++;
                } else if (previousIndex != -1) {
                    int[] cell = unit.getPosition();
                    saveTouchOrigin(cell[0], cell[1], 3);
                }
                if (currentRound > 6) {
                    endTurn2();
                }
                break;
            }
            case 10:
                // States 10 and 11 wait on the same camera period, then go to 5 or to 9.
                if (period2.isAtLimit()) {
                    advanceCamera();
                    handleKey(5);
                } else {
                    period2.advance();
                }
                break;
            case 11:
                if (period2.isAtLimit()) {
                    advanceCamera();
                    handleKey(9);
                } else {
                    period2.advance();
                }
                break;
            case 14:
            // Moves the selected unit along board.getMoveSteps(), with nGoldTotal as the index of
            // the current step. A step of 0 or the end of the array ends the move.
            case 43: {
                Squad unit = getSelectedUnit2();
                int[] pixel = unit.getPixelPosition();
                int[] cell = unit.getPosition();
                int[] steps = board.getMoveSteps();
                int step = nGoldTotal;
                // When the first step ends the move, step is 0 and steps[step - 1] below reads
                // index -1, so a path is expected to hold at least one real step.
                if (step != steps.length && steps[step] != 0) {
                    if (GameMain.gridSnap) {
                        int size = Grid.cellSize;
                        if (moveSpeed != size) {
                            // With gridSnap on, speed switches to a full cell only while the unit
                            // sits exactly on cell bounds. The first snapped frame then jumps a
                            // whole cell. Mid-cell it moves at the table speed for its move type.
                            if (pixel[0] % size == 0 && pixel[1] % size == 0) {
                                moveSpeed = size;
                            } else {
                                moveSpeed = SpeedTable.getInstance().speedFor(unit.getData().getMoveType());
                            }
                        }
                    } else {
                        moveSpeed = SpeedTable.getInstance().speedFor(unit.getData().getMoveType());
                    }
                    int axis;
                    // Step codes 3 to 6 are up, down, left and right. Each one also becomes the
                    // unit's facing state. Any other code moves nothing.
                    switch (steps[nGoldTotal]) {
                        case 3:
                            trackCell(cell[0], cell[1] - 1);
                            unit.setState(3);
                            pixel[1] -= moveSpeed;
                            axis = 1;
                            break;
                        case 4:
                            trackCell(cell[0], cell[1] + 1);
                            unit.setState(4);
                            pixel[1] += moveSpeed;
                            axis = 1;
                            break;
                        case 5:
                            trackCell(cell[0] - 1, cell[1]);
                            unit.setState(5);
                            pixel[0] -= moveSpeed;
                            axis = 0;
                            break;
                        case 6:
                            trackCell(cell[0] + 1, cell[1]);
                            unit.setState(6);
                            pixel[0] += moveSpeed;
                            axis = 0;
                            break;
                        default:
                            axis = -1;
                            break;
                    }
                    if (axis != -1) {
                        int size = Grid.cellSize;
                        // the unit reached the next cell of its path
                        if (pixel[axis] % size == 0) {
                            unit.setCell(pixel[0] / size, pixel[1] / size);
                            nGoldTotal++;
                            // Re-sorting after every cell keeps the cache order current with unit
                            // positions.
                            unitCache.sort();
                        }
                    }
                    break;
                }
                // The unit keeps facing the direction of its last step.
                unit.setState(steps[step - 1]);
                postMoveActions();
                break;
            }
            case 23:
            case 24:
                // States 23 and 24 shake the screen on every frame until the queue is done, then
                // go to 25 or 26.
                if (confirmQueue.isAtLimit()) {
                    handleKey(currentState2 == 23 ? 25 : 26);
                } else {
                    screenShake.apply(15, -3);
                    confirmQueue.advance();
                }
                break;
            case 27:
                if (cardDeck.getPhase() == 3) {
                    CardDeck deck = cardDeck;
                    int left = deck.leftIndex;
                    int right = deck.rightIndex;
                    if (left == right) {
                        return;
                    }
                    if (!deck.reversed) {
                        if (deck.movingLeft) {
                            // The move-end check here always passes false as the first argument,
                            // unlike states 1, 8 and 13, which use whether the unit is equipped.
                            checkMoveEnd(false, false);
                        } else {
                            checkMoveEnd(false, true);
                        }
                    } else {
                        deck.leftIndex = right;
                        deck.rightIndex = left;
                    }
                    cardDeck.disable();
                    cardDeck.resetState();
                } else {
                    cardDeck.animate();
                }
                break;
            case 28:
                if (cardDeck.getPhase() == 3) {
                    CardDeck deck = cardDeck;
                    int left = deck.leftIndex;
                    int right = deck.rightIndex;
                    if (left == right) {
                        return;
                    }
                    if (!deck.reversed) {
                        if (deck.movingLeft) {
                            selectNextPiece(getUnitAtCursor(), false, false);
                        } else {
                            selectNextPiece(getUnitAtCursor(), false, true);
                        }
                    } else {
                        deck.leftIndex = right;
                        deck.rightIndex = left;
                    }
                    cardDeck.disable();
                    cardDeck.resetState();
                } else {
                    cardDeck.animate();
                }
                break;
            case 29:
                // The battle states call stepOffsets every frame to keep the icon offsets moving
                // during the exchange.
                IconPainter.stepOffsets();
                if (headerBar.isAtLimit()) {
                    battleMap.reset();
                    handleKey(30);
                } else {
                    headerBar.advance();
                }
                break;
            case 30:
                IconPainter.stepOffsets();
                // A finished battle skips the rest of the map animation.
                if (game.isFinished()) {
                    chooseAction();
                } else if (battleMap.isAtLimit()) {
                    handleKey(31);
                } else {
                    battleMap.advance();
                }
                break;
            case 31:
                IconPainter.stepOffsets();
                if (game.isFinished()) {
                    chooseAction();
                    break;
                }
                // Another round runs only while either side has a selected skill that is not
                // maxed. Otherwise the battle ends and the frame returns without the end-of-frame
                // tick.
                if (game.getAttacker().getSelected() != null && !game.getAttacker().getSelected().isMaxed()
                        || game.getDefender().getSelected() != null && !game.getDefender().getSelected().isMaxed()) {
                    game.runRound(false);
                    if (game.isCurrentAttack()) {
                        // If the acting side has no selected skill after the round, the code goes
                        // to state 37 with a fresh step queue instead of state 33.
                        if (game.getAttacker().getSelected() == null) {
                            stepQueue.reset();
                            handleKey(37);
                            break;
                        }
                        updateTurnState(true);
                    } else {
                        if (game.getDefender().getSelected() == null) {
                            stepQueue.reset();
                            handleKey(37);
                            break;
                        }
                        updateTurnState(false);
                    }
                    handleKey(33);
                    break;
                }
                game.endBattle();
                return;
            case 33:
                IconPainter.stepOffsets();
                if (actionButton.isAtLimit()) {
                    if (game.isCurrentAttack()) {
                        Skill skill = game.getAttacker().getSelected();
                        // A maxed skill is cleared and reset, then the code waits out the step
                        // queue in state 35 (attacker) or 36 (defender) before confirming.
                        if (skill == null || !skill.isMaxed()) {
                            confirmAction();
                        } else {
                            game.getAttacker().clearSelection();
                            game.resetAttackerSkill();
                            stepQueue.reset();
                            handleKey(35);
                        }
                    } else {
                        Skill skill = game.getDefender().getSelected();
                        if (skill == null || !skill.isMaxed()) {
                            confirmAction();
                        } else {
                            game.getDefender().clearSelection();
                            game.resetDefenderSkill();
                            stepQueue.reset();
                            handleKey(36);
                        }
                    }
                } else {
                    actionButton.advance();
                }
                break;
            case 34:
                IconPainter.stepOffsets();
                if (effectQueue.isAtLimit()) {
                    game.resetAnimations();
                    Squad attacker = game.getAttacker();
                    Squad defender = game.getDefender();
                    // Luck-8 units get state 9 once the effects have played.
                    if (attacker.getData().getLuck() == 8) {
                        attacker.setState(9);
                    }
                    if (defender.getData().getLuck() == 8) {
                        defender.setState(9);
                    }
                    // An equipped unit with luck 9 on either side skips the experience step and
                    // goes straight to the result banner.
                    if (attacker.getData().isEquipped() && attacker.getData().getLuck() == 9
                            || defender.getData().isEquipped() && defender.getData().getLuck() == 9) {
                        resultBanner.configure(true, false);
                        resultBanner.reset();
                        handleKey(49);
                        game.getAttacker().setState(7);
                        break;
                    }
                    // Experience is shown only when it is non-zero, and it goes to getOtherUnit.
                    int expGain = game.getExpGain();
                    if (expGain != 0) {
                        UnitData data = game.getOtherUnit().getData();
                        animator.setup(data, expGain);
                        animator.reset();
                        handleKey(38);
                        break;
                    }
                    resultBanner.configure(true, false);
                    resultBanner.reset();
                    handleKey(49);
                } else {
                    effectQueue.advance();
                }
                break;
            case 35:
                IconPainter.stepOffsets();
                if (stepQueue.isAtLimit()) {
                    confirmAction();
                } else {
                    stepQueue.advance();
                }
                break;
            case 36:
                IconPainter.stepOffsets();
                if (stepQueue.isAtLimit()) {
                    confirmAction();
                } else {
                    stepQueue.advance();
                }
                break;
            case 37:
                IconPainter.stepOffsets();
                if (stepQueue.isAtLimit()) {
                    confirmAction();
                } else {
                    stepQueue.advance();
                }
                break;
            case 38:
                IconPainter.stepOffsets();
                // The sound cues depend on whether the animator is full. A full bar plays the
                // event 20 ticks before the limit plus an extra cue at the step percent. Otherwise
                // the event plays 10 ticks before the limit. For example, with a limit of 100 that
                // is tick 80 or tick 90.
                if (animator.isFull()) {
                    if (animator.getCurrent() == 0) {
                        Geometry.play(76, 0);
                    }
                    if (animator.getCurrent() == animator.getLimit() - 20) {
                        Game.getInstance().getEvent(76).play();
                    }
                    if (animator.getCurrent() == animator.getStepPercent()) {
                        Geometry.play(22, 1);
                    }
                } else {
                    if (animator.getCurrent() == 0) {
                        Geometry.play(76, 0);
                    }
                    if (animator.getCurrent() == animator.getLimit() - 10) {
                        Game.getInstance().getEvent(76).play();
                    }
                }
                animator.advance();
                break;
            case 39: {
                IconPainter.stepOffsets();
                game.finishRound();
                effectQueue.reset();
                Squad attacker = game.getAttacker();
                Squad defender = game.getDefender();
                // Only when neither side has luck 8 is the effect queue skipped.
                if (attacker.getData().getLuck() != 8 && defender.getData().getLuck() != 8) {
                    refreshCursor();
                } else {
                    handleKey(40);
                }
                break;
            }
            case 40:
                IconPainter.stepOffsets();
                if (effectQueue.isAtLimit()) {
                    refreshCursor();
                } else {
                    effectQueue.advance();
                }
                break;
            case 41:
                // The message only resolves once hasAlerted is also set. Clearing it keeps the
                // reward from being handed out twice.
                if (messageState.isAtLimit() && hasAlerted) {
                    hasAlerted = false;
                    // When the other unit faces left the skills go into the party. Otherwise they
                    // go to a script for that unit.
                    Skill[] skills = buildUnits(game.getAttackerCoords(), game.getDefenderCoords());
                    if (game.getOtherUnit().isFacingLeft()) {
                        for (Skill skill : skills) {
                            Director.getInstance().getParty().add(skill);
                        }
                        onItemsCollected();
                    } else {
                        runScript(game.getOtherUnit(), skills);
                    }
                    break;
                }
                if (messageState.getCurrent() == 0) {
                    Geometry.play(71, 1);
                }
                messageState.advance();
                break;
            case 45:
                // Starts a new turn: round counter back to 0. If the camera has to move to the
                // team, state 11 waits on the camera first, then goes to 9.
                if (turnDelay.isAtLimit()) {
                    lastTouchIndex = -1;
                    currentRound = 0;
                    beginTurn();
                    refreshUnits();
                    if (focusCameraOnTeam(false)) {
                        period2.reset();
                        handleKey(11);
                    } else {
                        handleKey(9);
                    }
                } else {
                    turnDelay.advance();
                }
                break;
            case 46:
                if (stageDelay.isAtLimit()) {
                    loadLevel(levelIndex + 1);
                    handleKey(70);
                } else {
                    stageDelay.advance();
                }
                break;
            case 47:
                if (resultBanner.isAtLimit()) {
                    resultBanner.configure(false, true);
                    resultBanner.reset();
                    // Which side is equipped decides which of the two gets state 12 and which gets
                    // 11.
                    if (game.getAttacker().getData().isEquipped()) {
                        game.getAttacker().setState(12);
                        game.getDefender().setState(11);
                    } else {
                        game.getAttacker().setState(11);
                        game.getDefender().setState(12);
                    }
                    handleKey(48);
                    // Music only changes outside the final stage. Equipped attackers pick by the
                    // defender's id. Otherwise an attacker with id over 20, or id 19, picks by its
                    // own id. Every other path falls through to track 7.
                    if (!GameMain.isFinalStage(Director.getInstance().getStage())) {
                        SoundPlayer.stop();
                        if (game.getAttacker().getData().isEquipped()) {
                            if (game.getDefender().getData().getId() < 101 && game.getDefender().getData().getId() != 19) {
                                GameMain.playTrack(5, true);
                            } else {
                                GameMain.playTrack(8, true);
                            }
                            break;
                        }
                        if (game.getAttacker().getData().getId() > 20 || game.getAttacker().getData().getId() == 19) {
                            if (game.getAttacker().getData().getId() < 101 && game.getAttacker().getData().getId() != 19
                                    || game.getOtherUnit() == game.getAttacker()) {
                                GameMain.playTrack(6, true);
                            } else {
                                GameMain.playTrack(8, true);
                            }
                            break;
                        }
                    }
                    GameMain.playTrack(7, true);
                } else {
                    resultBanner.advance();
                }
                break;
            case 48:
                if (resultBanner.isAtLimit()) {
                    resultBanner.finish();
                    game.applyResult();
                    headerBar.reset();
                    Squad owner;
                    // The effect owner becomes the defender only when the attacker is equipped and
                    // cheatsUsed is set.
                    if (game.getAttacker().getData().isEquipped() && cheatsUsed) {
                        owner = game.getDefender();
                    } else {
                        owner = game.getAttacker();
                    }
                    // Looks for an effect of type 5 keyed on the other unit's id. If one is found
                    // it runs through state 75 before the header bar.
                    Effect effect = owner.findEffect(5, game.getOtherUnit().getData().getId());
                    if (effect != null) {
                        effectOwner = owner;
                        effect1 = effect;
                        handleKey(75);
                        break;
                    }
                    Game.getInstance().getEvent(18).play(1);
                    handleKey(29);
                } else {
                    resultBanner.advance();
                }
                break;
            case 49:
                if (resultBanner.isAtLimit()) {
                    resultBanner.configure(false, false);
                    resultBanner.reset();
                    handleKey(50);
                    GameMain.playTrack(cheatsUsed);
                } else {
                    resultBanner.advance();
                }
                break;
            case 50:
                IconPainter.stepOffsets();
                if (resultBanner.isAtLimit()) {
                    handleKey(39);
                } else {
                    resultBanner.advance();
                }
                break;
            case 51: {
                // A non-zero id means a unit was chosen. A chosen id that matches no unit only
                // resets the menu's current entry.
                int unitId = actionMenu.currentId();
                if (unitId != 0) {
                    actionMenu.clearSelection();
                    Squad unit = getUnitById(unitId);
                    if (unit != null) {
                        placeUnit(unit);
                    } else {
                        actionMenu.resetCurrent();
                    }
                } else if (actionMenu.advance() && actionMenu.moveNext()) {
                    Geometry.play(67, 1);
                    handleKey(52);
                } else if (actionMenu.moveNext()) {
                    handleKey(51);
                } else {
                    actionMenu.clearCache();
                    cancelMove2();
                    handleKey(resumeState);
                }
                break;
            }
            case 52:
                if (attacking) {
                    actionMenu.updateActive();
                } else {
                    actionMenu.update();
                }
                break;
            case 53:
                System.out.println("[GAMESTATE_UPDATE_CAMERA_MOVE]");
                clearAllState();
                break;
            case 54: {
                // previousIndex is expected to be a valid index here, as set by state 9.
                Squad unit = unitCache.getAt(previousIndex);
                if (unit.getData().getLuck() == 7) {
                    handleKey(9);
                } else {
                    ((TacticsPlanner) unit.getController()).takeTurn(unit, board, this);
                }
                break;
            }
            case 55:
                // animTicks goes back to 0 every time it reaches 1, so this only puts off the AI
                // turn by one frame.
                animTicks++;
                if (animTicks == 1) {
                    animTicks = 0;
                    handleKey(54);
                }
                break;
            case 57:
                if (cardDeck.getPhase() == 3) {
                    CardDeck deck = cardDeck;
                    int left = deck.leftIndex;
                    int right = deck.rightIndex;
                    if (left == right) {
                        return;
                    }
                    if (!deck.reversed) {
                        if (deck.movingLeft) {
                            selectAdjacentUnit(false);
                        } else {
                            selectAdjacentUnit(true);
                        }
                    } else {
                        deck.leftIndex = right;
                        deck.rightIndex = left;
                    }
                    cardDeck.disable();
                    cardDeck.resetState();
                } else {
                    cardDeck.animate();
                }
                break;
            case 59:
                if (counterTimer.isAtLimit()) {
                    counterTimer.finish();
                    int next;
                    // With cheatsUsed set, the selected unit's skill is reset and the experience
                    // animation plays (state 60). Otherwise the turn simply passes on to selection
                    // (state 9).
                    if (cheatsUsed) {
                        Squad unit = getSelectedUnit2();
                        unit.getSelected().reset();
                        unit.setState(7);
                        animator.setup(unit.getData(), Config.stepSpeed);
                        animator.reset();
                        next = 60;
                    } else {
                        getSelectedUnit2().setState(7);
                        next = 9;
                    }
                    handleKey(next);
                    exchangeIndex = -1;
                } else {
                    screenShake.apply(15, -3);
                    counterTimer.advance();
                }
                break;
            case 60:
                if (animator.isFull()) {
                    if (animator.getCurrent() == 0) {
                        Geometry.play(76, 0);
                    }
                    if (animator.getCurrent() == animator.getLimit() - 20) {
                        Game.getInstance().getEvent(76).play();
                    }
                    if (animator.getCurrent() == animator.getStepPercent()) {
                        Geometry.play(22, 1);
                    }
                } else {
                    if (animator.getCurrent() == 0) {
                        Geometry.play(76, 0);
                    }
                    if (animator.getCurrent() == animator.getLimit() - 10) {
                        Game.getInstance().getEvent(76).play();
                    }
                }
                animator.advance();
                break;
            case 65:
                if (outroTimer.isAtLimit()) {
                    // Adds a listener that switches to track 10 when track 9 finishes. Each time
                    // this branch runs it adds another listener.
                    SoundPlayer.addListener(new PlayerCallback() {
                        public void onComplete(String track) {
                            if (track.equals(IconIds.names[9]) || GameMain.currentSound == 9) {
                                GameMain.playTrack(10, true);
                            }
                        }
                    });
                    pendingEvent = events.findPending();
                    if (pendingEvent != null) {
                        // Pending events return to state 65 afterwards, so outro events are
                        // drained one at a time before finishBattle.
                        nextState = 65;
                        handleKey(66);
                    } else {
                        finishBattle();
                    }
                } else {
                    outroTimer.advance();
                }
                break;
            case 66:
            case 68:
            case 71:
                updateEvent();
                break;
            case 67:
                if (outroTimer.isAtLimit()) {
                    handleKey(82);
                    setInputLocked(false);
                } else {
                    outroTimer.advance();
                }
                break;
            case 70:
                if (isAttackFrom(levelIndex + 1) || isMenuOpen(unitCache.getOtherCount())) {
                    handleKey(73);
                } else {
                    endTurn();
                }
                break;
            case 72:
            case 73:
                // Runs one group of the stored effect per frame. When the effect runs out it is
                // removed from the owner and from every cached unit with the same unit id, then
                // cleared and set to null.
                group = effect1.next();
                if (group == null) {
                    effectOwner.removeEffect(effect1);
                    int ownerId = effectOwner.getUnitId();
                    for (int i = 0; i < unitCache.size(); i++) {
                        if (unitCache.getAt(i).getUnitId() == ownerId) {
                            unitCache.getAt(i).removeEffect(effect1);
                        }
                    }
                    effect1.clear();
                    effect1 = null;
                    effectOwner = null;
                    // State 72 returns to selection; state 73 returns to the level check in 70.
                    if (currentState2 == 72) {
                        if (!isUnitSelected()) {
                            handleKey(9);
                        }
                    } else if (currentState2 == 73) {
                        handleKey(70);
                    }
                    break;
                }
                switch (group.getType()) {
                    case 1:
                        showUnitInfo();
                        break;
                    case 4: {
                        int mode = group.getMode();
                        effectOwner.setBehavior(mode);
                        int ownerId = effectOwner.getUnitId();
                        int count = unitCache.size();
                        for (int i = 0; i < count; i++) {
                            if (unitCache.getAt(i).getUnitId() == ownerId) {
                                unitCache.getAt(i).setBehavior(mode);
                            }
                        }
                        // Behavior mode 4 also needs target coordinates from the group.
                        if (mode == 4) {
                            int[] target = group.getCoords();
                            effectOwner.setTarget(target[0], target[1]);
                        }
                        break;
                    }
                    case 5:
                        Geometry.play(71, 1);
                        skillHud.setMessage(group.getName());
                        handleKey(80);
                        break;
                    case 6:
                        for (int marker : group.getMarkers()) {
                            for (int i = 0; i < unitCache.size(); i++) {
                                Squad unit = unitCache.getAt(i);
                                if (unit.getData().getId() == marker) {
                                    unit.setFlagged(true);
                                }
                            }
                        }
                        break;
                    case 10:
                        initNewGamePlus = group.isEnabled();
                        break;
                    case 11:
                        createSprite(group.getTarget(), true);
                        break;
                    case 12: {
                        int[] ids = group.getExtraIds();
                        try {
                            GameLoop.runStates(new TutorialScreen(ids));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 74:
                group = effect1.next();
                if (group == null) {
                    effect1.clear();
                    effect1 = null;
                    // Attacker coordinates, when present, mean a reward message plays first (state
                    // 41).
                    if (game.getAttackerCoords() != null) {
                        messageState.setup(game.getAttackerCoords(), game.getDefenderCoords());
                        messageState.reset();
                        handleKey(41);
                        break;
                    }
                    Squad other = game.getOtherUnit();
                    if (!isUnitSelected()) {
                        if (game.hasFollowUp() && other.hasTag(10)) {
                            other.setState(2);
                            endUnitTurn(other);
                        } else {
                            other.setState(7);
                            if (cheatsUsed) {
                                openActionMenu();
                            } else {
                                clearSelection();
                            }
                        }
                    }
                    break;
                }
                switch (group.getType()) {
                    case 1:
                        showUnitInfo();
                        break;
                    case 5:
                        handleKey(80);
                        skillHud.setMessage(group.getName());
                        break;
                    case 6:
                        for (int marker : group.getMarkers()) {
                            for (int i = 0; i < unitCache.size(); i++) {
                                Squad unit = unitCache.getAt(i);
                                if (unit.getData().getId() == marker) {
                                    unit.setFlagged(true);
                                }
                            }
                        }
                        break;
                    case 10:
                        initNewGamePlus = group.isEnabled();
                        break;
                    case 11:
                        if (cheatsUsed) {
                            createSprite(group.getTarget(), true);
                        } else {
                            createSprite(group.getTarget(), false);
                        }
                        break;
                    case 12: {
                        int[] ids = group.getExtraIds();
                        try {
                            GameLoop.runStates(new TutorialScreen(ids));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 75:
                group = effect1.next();
                if (group == null) {
                    // Cleanup waits while a unit is still selected. effect1 stays set and next()
                    // is called again on the following frame.
                    if (!isUnitSelected()) {
                        effectOwner.removeEffect(effect1);
                        int ownerId = effectOwner.getUnitId();
                        for (int i = 0; i < unitCache.size(); i++) {
                            if (unitCache.getAt(i).getUnitId() == ownerId) {
                                unitCache.getAt(i).removeEffect(effect1);
                            }
                        }
                        effect1.clear();
                        effect1 = null;
                        Game.getInstance().getEvent(18).play(1);
                        handleKey(29);
                        effectOwner = null;
                    }
                    break;
                }
                switch (group.getType()) {
                    case 1:
                        showUnitInfo();
                        break;
                    case 4: {
                        int mode = group.getMode();
                        effectOwner.setBehavior(mode);
                        int ownerId = effectOwner.getUnitId();
                        int count = unitCache.size();
                        for (int i = 0; i < count; i++) {
                            if (unitCache.getAt(i).getUnitId() == ownerId) {
                                unitCache.getAt(i).setBehavior(mode);
                            }
                        }
                        if (mode == 4) {
                            int[] target = group.getCoords();
                            effectOwner.setTarget(target[0], target[1]);
                        }
                        break;
                    }
                    case 5:
                        handleKey(80);
                        skillHud.setMessage(group.getName());
                        break;
                    case 6:
                        for (int marker : group.getMarkers()) {
                            for (int i = 0; i < unitCache.size(); i++) {
                                Squad unit = unitCache.getAt(i);
                                if (unit.getData().getId() == marker) {
                                    unit.setFlagged(true);
                                }
                            }
                        }
                        break;
                    case 10:
                        initNewGamePlus = group.isEnabled();
                        break;
                    case 11:
                        createSprite(group.getTarget(), true);
                        break;
                    case 12: {
                        int[] ids = group.getExtraIds();
                        try {
                            GameLoop.runStates(new TutorialScreen(ids));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 76:
            case 80:
                skillHud.advance();
                break;
            case 77:
                if (messageState.isAtLimit() && hasAlerted) {
                    // This check is always true inside case 77.
                    if (currentState2 == 77) {
                        hasAlerted = false;
                        Skill[] skills = buildUnits(attackRange2.getAttackerCoords(), attackRange2.getDefenderCoords());
                        Squad unit = pendingEvent.getUnit();
                        if (unit != null) {
                            if (!unit.isFacingLeft()) {
                                giveSkills(pendingEvent.getUnit(), skills);
                            } else {
                                for (Skill skill : skills) {
                                    Director.getInstance().getParty().add(skill);
                                }
                                handleKey(71);
                            }
                        } else if (getUnitById(attackRange2.getTargetId()) != null) {
                            giveSkills(getUnitById(attackRange2.getTargetId()), skills);
                        } else {
                            handleKey(71);
                        }
                        messageState.finish();
                        cancelMove2();
                        handleKey(resumeState);
                    }
                    break;
                }
                if (messageState.getCurrent() == 0) {
                    Geometry.play(71, 1);
                }
                messageState.advance();
                break;
            case 78:
                if (retreatTimer.isAtLimit()) {
                    cancelMove2();
                    retreatTimer.finish();
                    handleKey(71);
                } else {
                    retreatTimer.advance();
                }
                break;
            case 79:
                if (messageState.isAtLimit() && hasAlerted) {
                    hasAlerted = false;
                    int gold = Director.getInstance().getGold();
                    // The gold reward is attackRange2.getState() added to the current gold.
                    Director.getInstance().setGold(attackRange2.getState() + gold);
                    cancelMove2();
                    handleKey(resumeState);
                    break;
                }
                if (messageState.getCurrent() == 0) {
                    Geometry.play(71, 1);
                }
                messageState.advance();
                break;
            case 83:
                try {
                    GameLoop.runStates(new SaveScreen(getUnits(), levelIndex));
                } catch (Exception e) {
                }
                GameMain.settings.setListener(this);
                runStates(GameMain.settings);
                // Every sub-screen exception is ignored. Play then goes back to the state that
                // getTurnCount returns.
                handleKey(getTurnCount());
                break;
            case 84: {
                SaveScreen screen = new SaveScreen(this);
                try {
                    GameLoop.runStates(screen);
                } catch (Exception e) {
                }
                GameMain.settings.setListener(this);
                runStates(GameMain.settings);
                // After a load, the turn state is restored only when the save screen reports state
                // 7.
                if (screen.getState() == 7) {
                    handleKey(getTurnCount());
                }
                break;
            }
            case 85:
                try {
                    GameLoop.runStates(new MenuScene(1));
                } catch (Exception e) {
                }
                GameMain.settings.setListener(this);
                runStates(GameMain.settings);
                GameMain.playTrack(true);
                handleKey(getTurnCount());
                break;
            default:
                break;
        }
        // Unit cleanup and sprite updates are skipped during the exchange and result states, which
        // tick the battle instead. State 69 gets neither.
        int state = currentState2;
        if (state != 21 && state != 22 && state != 30 && state != 31 && state != 29 && state != 33 && state != 34
                && state != 36 && state != 35 && state != 37 && state != 38 && state != 49 && state != 50) {
            if (state != 69) {
                // drop units flagged for removal, then update the sprites of the rest
                int i = 0;
                while (i < unitCache.size()) {
                    if (unitCache.getAt(i).isRemovable()) {
                        removeUnit(i);
                        // The index does not advance after a removal, because the next unit has
                        // shifted into slot i.
                        continue;
                    }
                    i++;
                }
                for (int j = 0; j < unitCache.size(); j++) {
                    unitCache.getAt(j).getSprite().update();
                }
            }
        } else {
            game.tick();
        }
    }
}
