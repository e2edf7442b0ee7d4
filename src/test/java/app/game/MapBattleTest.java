package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirator.witchcraftsuppression.Device;

import java.util.Random;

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

    private final Visit visit = new Visit();
    private final Device device = visit.device;
    /**
     * The game's random source is kept here so stopDevice can put it back after a test swaps in
     * fixed rolls.
     */
    private final Random random = GameLoop.random;

    @After
    public void stopDevice() {
        // The device stops first, then the shared statics are restored; cheatsUsed is set by the
        // speed test and would leak into later tests.
        visit.end();
        GameLoop.random = random;
        GameMain.cheatsUsed = false;
    }

    @Test
    public void newGameReachesTheFirstStageWithItsUnits() {
        BattleScreen b = visit.firstTurn();
        assertEquals(1, GameState.getInstance().cursor);
        assertEquals(1, StageLoader.getInstance().stageNumber);
        int players = 0;
        int enemies = 0;
        // Units are counted by the equipped flag: true is a party member, false an enemy.
        for (int i = 0; i < b.unitCache.size; i++) {
            if (b.unitCache.getAt(i).data.equipped) {
                players++;
            } else {
                enemies++;
            }
        }
        assertEquals("the stage's three party members", 3, players);
        assertEquals("the stage's enemy list", 4, enemies);
        Visit.assertCell(Visit.unit(b, 1), 2, 4);
        Visit.assertCell(Visit.unit(b, 105), 12, 6);
        assertTrue(b.isHumanTurn);
        // levelIndex counts rounds from 0.
        assertEquals(0, b.levelIndex);
    }

    @Test
    public void aSelectedUnitWalksToAReachableCellAtTheSpeedSet() {
        BattleScreen b = visit.firstTurn();
        Squad alan = Visit.unit(b, 1);
        visit.tapCell(b, 2, 4);
        visit.await("the unit is selected", () -> b.currentState2 == 13 && b.getSelectedUnit2() == alan);
        int[] target = Visit.farthestReachable(b, alan);
        assertNotNull("the board shows no cell the unit can reach", target);
        visit.tapCell(b, target[0], target[1]);
        visit.await("the unit walks and opens its action menu", () -> Visit.isActionMenu(b.currentState2));
        Visit.assertCell(alan, target[0], target[1]);
        // Offsets are in pixels, 40 a cell: cell (5, 4) is at (200, 160).
        assertEquals(target[0] * 40, alan.getOffset()[0]);
        assertEquals(target[1] * 40, alan.getOffset()[1]);
        // app.game.Config is written out in full because Config here is the Robolectric
        // annotation.
        assertEquals("the walk glides at the table speed", app.game.Config.moveSpeed, b.moveSpeed);
        // with Speed on (the third switch of the options) the next walk snaps a whole cell a frame
        visit.tapWidget(b.itemButton);
        visit.await("the unit stands by", () -> b.currentState2 == 8);
        // Set only after the first walk is measured, so only Lina's walk uses the Speed setting.
        GameMain.cheatsUsed = true;
        Squad lina = Visit.unit(b, 2);
        visit.tapCell(b, lina.position[0], lina.position[1]);
        visit.await("the next unit is selected", () -> b.currentState2 == 13 && b.getSelectedUnit2() == lina);
        int[] cell = Visit.farthestReachable(b, lina);
        visit.tapCell(b, cell[0], cell[1]);
        visit.await("the unit walks", () -> Visit.isActionMenu(b.currentState2));
        // With Speed on, the step per frame is a whole tile.
        assertEquals(GameText.tileSize, b.moveSpeed);
    }

    @Test
    public void endingThePlayerTurnRunsTheEnemyTurnAndHandsItBack() {
        BattleScreen b = visit.firstTurn();
        // every roll fixed: the planner's ties and the counter's blows come out the same each run
        GameLoop.random = Visit.rollsOf99();
        Squad chief = Visit.unit(b, 105);
        // Alan goes as far towards the enemy as he can and stands by; the others stand by where
        // they are, which ends the player's turn.
        Squad alan = Visit.unit(b, 1);
        visit.tapCell(b, 2, 4);
        visit.await("the unit is selected", () -> b.currentState2 == 13);
        int[] target = Visit.farthestReachable(b, alan);
        visit.tapCell(b, target[0], target[1]);
        visit.await("the unit walks", () -> Visit.isActionMenu(b.currentState2));
        visit.tapWidget(b.itemButton);
        visit.standBy(b, Visit.unit(b, 2));
        visit.standBy(b, Visit.unit(b, 3));
        visit.await("the enemy turn starts", () -> !b.isHumanTurn);
        // The Chief closes in and attacks; the player picks the counter weapon and confirms.
        visit.await("an enemy attacks", () -> b.currentState2 == 32);
        // The Chief started in column 12, so he has moved.
        assertNotEquals(12, chief.position[0]);
        visit.tapWidget(b.attackPromptLabel);
        // Any of states 29 to 38 means the exchange is under way.
        visit.await("the exchange is fought", () -> b.currentState2 >= 29 && b.currentState2 <= 38);
        visit.tapThroughExchange();
        visit.await("the turn comes back to the player", () -> b.isHumanTurn && b.currentState2 == 8);
        assertEquals("the second round", 1, b.levelIndex);
        assertTrue("the Chief did not reach Alan",
            Math.abs(chief.position[0] - alan.position[0]) + Math.abs(chief.position[1] - alan.position[1]) == 1);
    }

    @Test
    public void defeatingEveryEnemyWinsTheStage() {
        BattleScreen b = visit.firstTurn();
        // Every enemy falls as a lost exchange leaves it (refreshCursor): no hp, status 9.
        for (int i = 0; i < b.unitCache.size; i++) {
            Squad u = b.unitCache.getAt(i);
            if (!u.data.equipped) {
                Visit.fall(u);
            }
        }
        // One player action after the falls; the end of the battle is awaited from here.
        visit.standBy(b, Visit.unit(b, 2));
        // The clear event's talk and its reward, then the camp of the next stage; the VICTORY
        // banner (state 65) is counted as it shows.
        int[] banners = {0, 0};
        long end = System.currentTimeMillis() + 30000;
        // Ends at the next camp, after 30 s, or on a crash.
        while (!(GameLoop.currentState instanceof StageScreen) && System.currentTimeMillis() < end
                && Device.crash() == null) {
            // A tap at the screen centre moves the talk and the banners on.
            device.tap(240, 160);
            // The condition never returns true: waitFor only idles 700 ms while the state is
            // sampled.
            device.waitFor(() -> {
                int shown = b.currentState2 == 65 ? 1 : 0;
                banners[0] += shown > banners[1] ? 1 : 0;
                banners[1] = shown;
                return false;
            }, 700);
        }
        assertNull(Device.crash());
        assertTrue("the battle did not end; the screen is " + GameLoop.currentState,
            GameLoop.currentState instanceof StageScreen);
        assertEquals("the next stage", 2, GameState.getInstance().cursor);
        assertEquals("VICTORY banners", 1, banners[0]);
    }

    @Test
    public void losingTheHeroLosesTheStage() {
        BattleScreen b = visit.firstTurn();
        Visit.fall(Visit.unit(b, 1));
        visit.standBy(b, Visit.unit(b, 2));
        // Reaching the main menu is the defeat; a win would go to the camp.
        boolean menu = device.waitFor(() -> Visit.menu(0) != null, 30000);
        assertNull(Device.crash());
        assertTrue("the battle did not end in defeat; the screen is " + GameLoop.currentState, menu);
        // The cursor stays at 1, the stage that was lost.
        assertEquals("the stage was not won", 1, GameState.getInstance().cursor);
    }
}
