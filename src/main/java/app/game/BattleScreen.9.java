package app.game;

import app.support.util.helper.Geometry;
import engine.core.model.data.Platform;
import game.animation.Renderable;
import java.util.Vector;

public class BattleScreen extends game.GameLoop
  implements Renderable, game.TouchListener
{
    @Override
    public void queueTap(int i, int j)
    {
        // While animator3 is in phase 2, taps are dropped entirely, including the button
        // hit-testing below.
        if(animator3.phase == 2)
            return;
        switch(currentState2)
        {
        default:
            break;

        case 38:
            if(animator.isDone())
            {
                ResourceManager.getInstance().getTile(76).start();
                int k1 = game.calcCounterRate();
                game.getOtherUnit().applyCounterRate(k1);
                actionQueue.active = true;
                actionQueue.finished = false;
                actionQueue.beginShow();
                handleKey(49);
            }
            break;

        case 60:
            if(animator.isDone())
            {
                ResourceManager.getInstance().getTile(76).start();
                getSelectedUnit2().setState(Config.defaultState);
                animationQueue = cursorUnit.findTouchedActor(unitCache);
                if(animationQueue == null)
                    openActionMenu();
                else
                    handleKey(71);
            }
            break;

        case 1:
            canAttackAt(i, j);
            break;

        case 8:
            if(!canAttackAt(i, j))
                actionButton.selected = actionButton.containsPoint(i, j);
            break;

        case 13:
            // The assignment inside the condition records actionButton2's hit state; buttonG is
            // only tested when neither an attack target nor actionButton2 took the point.
            if(!canAttackAt(i, j) && !(actionButton2.selected = actionButton2.containsPoint(i, j)))
                buttonG.selected = buttonG.containsPoint(i, j);
            break;

        case 3:
            if(!(actionButton2.selected = actionButton2.containsPoint(i, j)))
                bottomPanel.selected = bottomPanel.containsPoint(i, j);
            break;

        case 51:
        case 52:
            if(Activation.input.isOpen())
                if(!actionMenu.update())
                    handleKey(51);
                else
                    actionMenu.updateActive();
            // lastUpdate is stamped only once, on the first tap after it was reset to zero,
            // whether or not the input was open.
            if(Activation.input.lastUpdate == 0L)
                Activation.input.lastUpdate = System.currentTimeMillis();
            break;

        case 76:
        case 80:
            if(Activation.input.isOpen())
            {
                // A tap while text is still printing skips to the end of the text instead of
                // leaving the state; only a tap on a finished text ends the turn.
                boolean flag = false;
                if(gameOverLabel.textBox.isActive())
                {
                    gameOverLabel.textBox.skip();
                    flag = true;
                }
                if(!flag)
                {
                    endTurn2();
                    // Replays the last key code so the flow continues from where it was before
                    // this text was shown.
                    handleKey(lastKeyCode);
                } else
                {
                    gameOverLabel.textBox.autoPage = true;
                    gameOverLabel.textBox.resetScroll();
                }
            }
            if(Activation.input.lastUpdate == 0L)
                Activation.input.lastUpdate = System.currentTimeMillis();
            break;
        }
        // hit-test the buttons of the (possibly changed) current state
        switch(currentState2)
        {
        // Reached also when the first switch changed currentState2, so a tap that moved the screen
        // into this state is hit-tested against the new state's buttons in the same call.
        case 15:
            // Buttons are tested in a fixed order and the first hit returns, so at most one of the
            // earlier buttons ends up marked selected; later buttons keep whatever selected flag
            // they had.
            if(attackPromptLabel.selected = attackPromptLabel.containsPoint(i, j))
                return;
            if(cancelButton.selected = cancelButton.containsPoint(i, j))
                return;
            if(buttonI.selected = buttonI.containsPoint(i, j))
                return;
            if(buttonJ.selected = buttonJ.containsPoint(i, j))
                return;
            if(buttonK.selected = buttonK.containsPoint(i, j))
                return;
            // The hover on expBar only updates when no button in this state took the point.
            if(!(buttonL.selected = buttonL.containsPoint(i, j)) && expBar.contains(i, j))
                expBar.updateHover(i, j);
            return;

        case 17:
        case 20:
            cardSelector.touchX = i;
            cardSelector.touchY = j;
            return;

        case 16:
        case 18:
        case 44:
        case 56:
        case 58:
        case 61:
        case 62:
        case 63:
        case 64:
            // Short-circuit evaluation stops at the first button containing the point, so only
            // that button's selected flag is written; buttons after it keep their previous value.
            if((itemButton.selected = itemButton.containsPoint(i, j))
                || (downButton.selected = downButton.containsPoint(i, j))
                || (equipButton.selected = equipButton.containsPoint(i, j))
                || (buttonM.selected = buttonM.containsPoint(i, j))
                || (background.selected = background.containsPoint(i, j))
                || (blueSprite.selected = blueSprite.containsPoint(i, j)))
                Geometry.trigger(16, 1);
            return;

        case 19:
        case 32:
            // When attackButton misses, only bannerSprite is tested and no trigger fires; the
            // trigger fires only for an attackButton hit.
            if(!(attackButton.selected = attackButton.containsPoint(i, j)))
            {
                bannerSprite.selected = bannerSprite.containsPoint(i, j);
                return;
            }
            Geometry.trigger(16, 1);
            return;

        default:
            return;
        }
    }

    public boolean findHealTarget(int i)
    {
        for(int j = 0; j < unitCache.size; j++)
        {
            Squad actor = unitCache.getAt(j);
            if(!actor.status.inactive)
            {
                Effect effect = null;
                if(actor.effects != null)
                {
                    int l = actor.effects.size();
                    for(int i1 = 0; i1 < l; i1++)
                    {
                        Effect effect1 = (Effect)actor.effects.elementAt(i1);
                        // Matches the first kind-6 effect whose limit is at least i; units flagged
                        // inactive are skipped.
                        if(effect1.kind == 6 && i <= effect1.limit)
                        {
                            effect = effect1;
                            break;
                        }
                    }

                }
                if(effect != null)
                {
                    activeUnit = actor;
                    activeEffect = effect;
                    return true;
                }
            }
        }

        // On failure activeUnit is cleared but activeEffect keeps its previous value, so callers
        // should check the return value or activeUnit, not activeEffect.
        activeUnit = null;
        return false;
    }

    public void openActionMenu()
    {
        if(isHumanTurn)
        {
            animationQueue = cursorUnit.findTouchedActor(unitCache);
            if(animationQueue != null)
            {
                lastStep = 8;
                handleKey(71);
            } else
            if(!isUnitSelected())
            {
                handleKey(8);
                if(!checkAttackEnd(true, true))
                {
                    cancelMove();
                } else
                {
                    System.out.println("========================================================================================");
                    System.out.println(">>> "+selectedIndex);
                    // Both indices end at -1 after these three assignments; the first line's
                    // values are overwritten straight away.
                    animator3.toIndex = animator3.fromIndex = selectedIndex;
                    animator3.fromIndex = -1;
                    animator3.toIndex = -1;
                }
            }
        }
    }

    public boolean findSkillEffect(int i)
    {
        for(int j = 0; j < unitCache.size; j++)
        {
            Squad actor = unitCache.getAt(j);
            if(!actor.status.inactive)
            {
                Effect effect = null;
                if(actor.effects != null)
                {
                    int l = actor.effects.size();
                    for(int i1 = 0; i1 < l; i1++)
                    {
                        Effect effect1 = (Effect)actor.effects.elementAt(i1);
                        // Unlike findHealTarget, this needs an exact targetId match on a kind-1
                        // effect; the first match in unit order wins.
                        if(effect1.kind == 1 && i == effect1.targetId)
                        {
                            effect = effect1;
                            break;
                        }
                    }

                }
                if(effect != null)
                {
                    activeUnit = actor;
                    activeEffect = effect;
                    return true;
                }
            }
        }

        activeUnit = null;
        return false;
    }

    public final void spawnUnitsForStep(int step)
    {
        Vector v = cursorUnit.steps;
        int n = v.size();
        for(int i = 0; i < n; i++)
        {
            StageData ev = (StageData)v.elementAt(i);
            // Repeatable steps never spawn units here.
            if(ev.repeatable)
                continue;
            Vector v1 = ev.levelTokens;
            int k = v1.size();
            // levelTokens holds x,y pairs as strings, so index j/2 is the spawn spec number:
            // tokens "3","4","7","1" give spec 0 at (3,4) and spec 1 at (7,1). An odd count would
            // make elementAt(j + 1) go out of range on the last pair.
            for(int j = 0; j < k; j += 2)
            {
                // The step check does not depend on j, so steps whose index differs from step add
                // nothing but are still scanned.
                if(ev.index == step)
                {
                    Squad sprite = spawnFromSpec(ev, j / 2);
                    // parseInt throws NumberFormatException when a token is not a plain integer.
                    moveSpriteTo(sprite, Integer.parseInt((String)v1.elementAt(j)), Integer.parseInt((String)v1.elementAt(j + 1)), true);
                    unitCache.add(sprite);
                }
            }

        }

    }

    @Override
    public void onPointerCancel(int i, int j)
    {
        // Records where the pointer was cancelled; pointerCancelled stays set until other code
        // clears it.
        cardDeckStartX = i;
        cardDeckStartY = j;
        pointerCancelled = true;
    }

    public void spawnQueuedUnits()
    {
        animationQueue = cursorUnit.findActorByKind(0);
        if(animationQueue != null)
        {
            // The count is read once before the loop, so each next() call consumes exactly one
            // script of this queue.
            int count = animationQueue.scripts.size();
            for(int i = 0; i < count; i++)
            {
                GameObjectData script = animationQueue.next();
                int kind = script.kind;
                if(kind == 2)
                {
                    Squad actor = createSprite(script.getUnitId(), true);
                    int ai[] = script.getSlotIds();
                    for(int k1 = 0; k1 < ai.length; k1++)
                        actor.addSlot(new Slot(ai[k1]));

                    Platform.loader.apply(actor, script.getAttributes());
                    ai = script.getPosition();
                    actor.setPosition(ai[0], ai[1]);
                    // Offset is the tile position scaled to pixels, e.g. tile (2,5) with tileSize
                    // 16 gives offset (32,80).
                    actor.setOffset(ai[0] * Strings.tileSize, ai[1] * Strings.tileSize);
                    // Kind-2 units join both the global actor list and this screen's cache, while
                    // kind-9 guests only enter unitCache.
                    GameState.getInstance().actors.addElement(actor);
                    unitCache.add(actor);
                } else
                if(kind == 9)
                {
                    Squad actor1 = createSprite(script.getGuestUnitId(), true);
                    actor1.guest = true;
                    int ai1[] = script.getGuestSlotIds();
                    for(int l1 = 0; l1 < ai1.length; l1++)
                        actor1.addSlot(new Slot(ai1[l1]));

                    Platform.loader.apply(actor1, script.getGuestAttributes());
                    ai1 = script.getGuestPosition();
                    actor1.setPosition(ai1[0], ai1[1]);
                    actor1.setOffset(ai1[0] * Strings.tileSize, ai1[1] * Strings.tileSize);
                    unitCache.add(actor1);
                }
            }

            // The queue is removed after all its scripts are spawned, so a later call finds the
            // next kind-0 actor, if any.
            cursorUnit.removeActor(animationQueue);
        }
    }

    public void checkTurnEnd()
    {
        if(!isHumanTurn)
        {
            handleKey(9);
            // Computer turn: finishTurn runs only when checkAttackEnd reports that no attack is
            // pending.
            if(!checkAttackEnd(false, true))
                finishTurn();
        }
    }

    public static ResourceGroup resources;
    public static Resource primaryResource;
    public static Resource secondaryResource;
    public Widget2 attackButton;
    public Widget2 bannerSprite;
    public ItemMenu cardSelector;
    public Battle game;
    public StageEvents cursorUnit;
    public ItemLoader actionMenu;
    public HitBox expBar;
    public MessagePanel gameOverLabel;
    public int currentState2;
    public int selectedIndex;
    public boolean isHumanTurn;
    public int exchangeIndex;
    public CommandQueue animationQueue;
    public int cameraZoom;
    public Squad activeUnit;
    public Effect activeEffect;
    public int lastKeyCode;
    public int lastStep;
    public boolean attacking;
    public int attackCount;
    public ValueHolder valueHolder;
    public int cardDeckStartX;
    public AttackAnimator camera;
    public int cursorFrame;
    public int cardDeckStartY;
    public boolean pointerCancelled;
    public Widget2 actionButton;
    public Widget2 bottomPanel;
    public Widget2 attackPromptLabel;
    public Widget2 actionButton2;
    public Widget2 cancelButton;
    public Widget2 buttonG;
    public Widget2 buttonI;
    public Widget2 blueSprite;
    public Widget2 buttonJ;
    public Widget2 itemButton;
    public Widget2 buttonK;
    public Widget2 downButton;
    public Widget2 buttonL;
    public Widget2 equipButton;
    public Widget2 buttonM;
    public Widget2 background;
    public HitBox attackArea;
    public boolean animating;
    public UnitList unitCache = new UnitList(300);
    public ReelPanel actionQueue = new ReelPanel();
    public ProgressPanel animator = new ProgressPanel();
    public FixedLength effectQueue = new FixedLength(10);
    public InfoPanel deployQueue = new InfoPanel();
    public FixedLength gateQueue = new FixedLength(10);
    public CardDeck animator3;
    public HitBox helpButton;
}
