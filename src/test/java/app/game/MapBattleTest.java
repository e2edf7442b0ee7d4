package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirator.witchcraftsuppression.Device;

import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import game.GameLoop;

/**
 * The first stage's map battle, reached as a player reaches it on a 480x320 phone (Device): the
 * boot, New Game on the main menu, the prologue (HelpScreen mode 0, held to scroll faster), the
 * stage's opening talk and tutorial page, then the player's first turn. Units are tapped at their
 * cells as the battle screen maps touches (cell = (camera + touch) / 40); buttons at the places
 * the screen gives them.
 *
 * Stage 1 (STAGE001): Alan (id 1, the hero, lose_die), Lina (2) and Bran (3) on the left; two
 * Bandits (101), a Bowman (103) and the Chief (105, the only enemy that moves to attack) on the
 * right; win ANNIHILATE.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-mdpi")
public class MapBattleTest {

    /** The states in which a unit that has moved shows its action menu (applyMoveState). */
    private static final int[] ACTION_MENUS = {16, 18, 56, 58, 61, 62, 63, 64};

    private final Visit visit = new Visit();
    private final Device device = visit.device;
    private final Random random = GameLoop.random;

    @After
    public void stopDevice() {
        visit.end();
        GameLoop.random = random;
    }

    @Test
    public void newGameReachesTheFirstStageWithItsUnits() {
        BattleScreen b = firstTurn();
        assertEquals(1, GameState.getInstance().cursor);
        assertEquals(1, StageLoader.getInstance().stageNumber);
        int players = 0;
        int enemies = 0;
        for (int i = 0; i < b.unitCache.size; i++) {
            if (b.unitCache.getAt(i).data.equipped) {
                players++;
            } else {
                enemies++;
            }
        }
        assertEquals("the stage's three party members", 3, players);
        assertEquals("the stage's enemy list", 4, enemies);
        assertCell(unit(b, 1), 2, 4);
        assertCell(unit(b, 105), 12, 6);
        assertTrue(b.isHumanTurn);
        assertEquals(0, b.levelIndex);
    }

    @Test
    public void aSelectedUnitWalksToAReachableCell() {
        BattleScreen b = firstTurn();
        Squad alan = unit(b, 1);
        tapCell(b, 2, 4);
        await("the unit is selected", () -> b.currentState2 == 13 && b.getSelectedUnit2() == alan);
        int[] target = farthestReachable(b, alan);
        assertNotNull("the board shows no cell the unit can reach", target);
        tapCell(b, target[0], target[1]);
        await("the unit walks and opens its action menu", () -> isActionMenu(b.currentState2));
        assertCell(alan, target[0], target[1]);
        assertEquals(target[0] * 40, alan.getOffset()[0]);
        assertEquals(target[1] * 40, alan.getOffset()[1]);
    }

    @Test
    public void aUnitAttacksAnEnemyInReachAndTheExchangeIsApplied() {
        BattleScreen b = firstTurn();
        Squad alan = unit(b, 1);
        Squad chief = unit(b, 105);
        // The Chief comes within Alan's reach, placed as the stage places its units.
        b.moveSpriteTo(chief, 6, 4, false);
        tapCell(b, 2, 4);
        await("the unit is selected", () -> b.currentState2 == 13);
        tapCell(b, 5, 4);
        await("the unit walks next to the enemy", () -> isActionMenu(b.currentState2));
        assertTrue("no attack offered next to the enemy", b.blueSprite.visible);
        tapWidget(b.blueSprite);
        await("the attack range shows", () -> b.currentState2 == 27);
        // one tap marks the target, the second opens the preview; Apply starts the exchange
        tapCell(b, 6, 4);
        if (b.currentState2 == 27) {
            tapCell(b, 6, 4);
        }
        await("the attack preview shows", () -> b.currentState2 == 19);
        int chiefHp = chief.data.exp;
        int alanHp = alan.data.exp;
        tapWidget(b.attackPromptLabel);
        await("the exchange is fought", () -> b.currentState2 >= 29 && b.currentState2 <= 38);
        tapThroughExchange();
        await("the attacker's action ends", () -> b.currentState2 == 8 || chief.getStatus() == 9);
        // Alan hits the Chief every time (hit 100): at least one blow lands
        assertTrue("the Chief took no damage", chief.data.exp < chiefHp || chief.getStatus() == 9);
        assertTrue(alan.data.exp <= alanHp);
        assertEquals("the attacker has acted", 7, alan.getStatus());
    }

    @Test
    public void endingThePlayerTurnRunsTheEnemyTurnAndHandsItBack() {
        BattleScreen b = firstTurn();
        // the planner breaks ties between equal moves at random
        GameLoop.random = new Random(7);
        Squad chief = unit(b, 105);
        // Alan goes as far towards the enemy as he can and stands by; the others stand by where
        // they are, which ends the player's turn.
        Squad alan = unit(b, 1);
        tapCell(b, 2, 4);
        await("the unit is selected", () -> b.currentState2 == 13);
        int[] target = farthestReachable(b, alan);
        tapCell(b, target[0], target[1]);
        await("the unit walks", () -> isActionMenu(b.currentState2));
        tapWidget(b.itemButton);
        standBy(b, unit(b, 2));
        standBy(b, unit(b, 3));
        await("the enemy turn starts", () -> !b.isHumanTurn);
        // The Chief closes in and attacks; the player picks the counter weapon and confirms.
        await("an enemy attacks", () -> b.currentState2 == 32);
        assertNotEquals(12, chief.position[0]);
        tapWidget(b.attackPromptLabel);
        await("the exchange is fought", () -> b.currentState2 >= 29 && b.currentState2 <= 38);
        tapThroughExchange();
        await("the turn comes back to the player", () -> b.isHumanTurn && b.currentState2 == 8);
        assertEquals("the second round", 1, b.levelIndex);
        assertTrue("the Chief did not reach Alan",
            Math.abs(chief.position[0] - alan.position[0]) + Math.abs(chief.position[1] - alan.position[1]) == 1);
    }

    @Test
    public void defeatingEveryEnemyWinsTheStage() {
        BattleScreen b = firstTurn();
        // Every enemy falls as a lost exchange leaves it (refreshCursor): no hp, status 9.
        for (int i = 0; i < b.unitCache.size; i++) {
            Squad u = b.unitCache.getAt(i);
            if (!u.data.equipped) {
                fall(u);
            }
        }
        standBy(b, unit(b, 2));
        // The clear event's talk and its reward, then the camp of the next stage.
        long end = System.currentTimeMillis() + 30000;
        while (!(GameLoop.currentState instanceof StageScreen) && System.currentTimeMillis() < end
                && Device.crash() == null) {
            device.tap(240, 160);
            device.idle(700);
        }
        assertNull(Device.crash());
        assertTrue("the battle did not end; the screen is " + GameLoop.currentState,
            GameLoop.currentState instanceof StageScreen);
        assertEquals("the next stage", 2, GameState.getInstance().cursor);
    }

    @Test
    public void losingTheHeroLosesTheStage() {
        BattleScreen b = firstTurn();
        fall(unit(b, 1));
        standBy(b, unit(b, 2));
        boolean menu = device.waitFor(() -> Visit.menu(0) != null, 30000);
        assertNull(Device.crash());
        assertTrue("the battle did not end in defeat; the screen is " + GameLoop.currentState, menu);
        assertEquals("the stage was not won", 1, GameState.getInstance().cursor);
    }

    // ------------------------------------------------------------------ driving the game

    /** Boots to the main menu, starts a new game and taps through to the player's first turn. */
    private BattleScreen firstTurn() {
        visit.boot();
        device.tap(240, 84);
        await("the prologue", () -> GameLoop.currentState instanceof HelpScreen);
        // holding the screen scrolls the prologue five times faster
        long end = System.currentTimeMillis() + 30000;
        while (GameLoop.currentState instanceof HelpScreen && System.currentTimeMillis() < end) {
            device.hold(240, 160, 1000);
        }
        await("the battle", () -> battle() != null && battle().currentState2 == 52);
        // the opening talk, the tutorial page it opens (Back, top right), the second talk
        end = System.currentTimeMillis() + 30000;
        while (!(battle() != null && battle().isHumanTurn && battle().currentState2 == 8)
                && System.currentTimeMillis() < end && Device.crash() == null) {
            if (GameLoop.currentState instanceof TutorialScreen) {
                device.tap(425, 35);
            } else {
                device.tap(240, 160);
            }
            device.idle(700);
        }
        assertNull(Device.crash());
        BattleScreen b = battle();
        assertNotNull("the battle did not start; the screen is " + GameLoop.currentState, b);
        assertEquals("the player's turn", 8, b.currentState2);
        return b;
    }

    private static BattleScreen battle() {
        GameLoop state = GameLoop.currentState;
        return state instanceof BattleScreen ? (BattleScreen) state : null;
    }

    private void await(String what, BooleanSupplier condition) {
        boolean reached = device.waitFor(condition, 30000);
        assertNull(Device.crash());
        BattleScreen b = battle();
        assertTrue(what + ": not reached; the screen is " + GameLoop.currentState
            + (b == null ? "" : " in state " + b.currentState2), reached);
    }

    /** A tap on the middle of a map cell, wherever the camera stands. */
    private void tapCell(BattleScreen b, int col, int row) {
        device.tap(col * 40 + 20 - b.touchTracker.position.x + IconPainter.offsetX,
            row * 40 + 20 - b.touchTracker.position.y + IconPainter.offsetY);
        device.idle(400);
    }

    private void tapWidget(Widget2 w) {
        device.tap(w.x + w.width / 2, w.y + w.height / 2);
        device.idle(400);
    }

    /** Taps through the exchange (states 29 to 38) until its experience panel takes the tap. */
    private void tapThroughExchange() {
        long end = System.currentTimeMillis() + 30000;
        while (battle() != null && battle().currentState2 >= 29 && battle().currentState2 <= 38
                && System.currentTimeMillis() < end && Device.crash() == null) {
            device.tap(240, 160);
            device.idle(600);
        }
        assertNull(Device.crash());
    }

    /** Selects a unit where it stands and ends its action with the Stand by button beside it. */
    private void standBy(BattleScreen b, Squad u) {
        await("the player's turn", () -> b.currentState2 == 8);
        tapCell(b, u.position[0], u.position[1]);
        await("the unit is selected", () -> b.currentState2 == 13 && b.getSelectedUnit2() == u);
        assertTrue("no Stand by button", b.clickSpr.visible);
        tapWidget(b.clickSpr);
        // the last unit to stand by hands the turn over, which sets every unit ready again
        await("the unit stands by", () -> u.getStatus() == 7 || !b.isHumanTurn);
    }

    /** The reachable empty cell farthest right (towards the enemy) of the selected unit. */
    private static int[] farthestReachable(BattleScreen b, Squad u) {
        int[] best = null;
        for (int x = 0; x < b.board.width; x++) {
            for (int y = 0; y < b.board.height; y++) {
                if (b.board.isReachable(x, y) && b.findUnitIndex(x, y) == -1
                        && (best == null || x > best[0])) {
                    best = new int[] {x, y};
                }
            }
        }
        return best;
    }

    /** A unit after a lost exchange: no hp left, status 9, counted as defeated. */
    private static void fall(Squad u) {
        u.data.exp = 0;
        u.setState(9);
        u.defeated = true;
    }

    private static Squad unit(BattleScreen b, int id) {
        for (int i = 0; i < b.unitCache.size; i++) {
            if (b.unitCache.getAt(i).data.id == id) {
                return b.unitCache.getAt(i);
            }
        }
        throw new AssertionError("no unit " + id + " on the board");
    }

    private static void assertCell(Squad u, int col, int row) {
        assertEquals(u.data.name + "'s column", col, u.position[0]);
        assertEquals(u.data.name + "'s row", row, u.position[1]);
    }

    private static boolean isActionMenu(int state) {
        for (int s : ACTION_MENUS) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }
}
