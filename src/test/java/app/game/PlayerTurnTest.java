package app.game;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The player's turn on the first stage's board, played from the start as MapBattleTest plays it:
 * a unit cancelled back from its action menu, a unit acting where it stands, the map scrolled by
 * a drag, and a unit's details opened from the board.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-mdpi")
public class PlayerTurnTest {

    private final Visit visit = new Visit();

    @After
    public void stopDevice() {
        visit.end();
    }

    @Test
    public void aCancelledMoveReturnsTheUnitAndATapOnItActsWhereItStands() {
        BattleScreen b = visit.firstTurn();
        Squad alan = Visit.unit(b, 1);
        visit.tapCell(b, 2, 4);
        visit.await("the unit is selected", () -> b.currentState2 == 13 && b.getSelectedUnit2() == alan);
        int[] target = Visit.farthestReachable(b, alan);
        visit.tapCell(b, target[0], target[1]);
        visit.await("the unit walks and opens its action menu", () -> Visit.isActionMenu(b.currentState2));
        // A tap on the background cancels the walk.
        visit.tapWidget(b.background);
        visit.await("Cancel goes back to the selection", () -> b.currentState2 == 13);
        // The cancel puts Alan back on his starting cell.
        Visit.assertCell(alan, 2, 4);
        // the selected unit tapped again opens its action menu where it stands
        visit.tapCell(b, 2, 4);
        visit.await("the action menu in place", () -> Visit.isActionMenu(b.currentState2));
        Visit.assertCell(alan, 2, 4);
    }

    @Test
    public void aDragScrollsTheMap() {
        BattleScreen b = visit.firstTurn();
        visit.tapCell(b, 5, 5);
        int x = b.touchTracker.position.x;
        // A drag 200 px to the left moves the view right, so the tracker's x grows.
        visit.device.drag(300, 200, 100, 200);
        visit.device.idle(400);
        assertTrue("the map did not scroll", b.touchTracker.position.x > x);
    }

    @Test
    public void theStatusButtonBesideASelectedUnitOpensItsDetails() {
        BattleScreen b = visit.firstTurn();
        // The frame before the selection is the reference board.
        Bitmap board = visit.device.frame();
        visit.tapCell(b, 2, 4);
        visit.await("the unit is selected", () -> b.currentState2 == 13);
        visit.device.idle(400);
        // the Status button's edge, away from its word, covers the map cell drawn there before
        Widget2 status = b.abilityNavigSpr;
        // 8 px in from the edge and at mid-height, away from the button's word.
        int px = status.x + 8;
        int py = status.y + status.height / 2;
        assertNotEquals("no Status button is drawn", board.getPixel(px, py), visit.device.frame().getPixel(px, py));
        visit.tapWidget(status);
        visit.await("the unit's details", () -> Visit.screen(CreatureScreen.class) != null);
    }
}
