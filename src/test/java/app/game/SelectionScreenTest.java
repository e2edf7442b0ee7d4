package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.brirator.witchcraftsuppression.Device;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The camp's Campaign row (SelectionScreen), played with taps: the hero comes along from the
 * start, Select adds the picked unit until the stage's limit (6) is reached, and Apply sends the
 * chosen units, and only them, onto the map for the next battle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-mdpi")
public class SelectionScreenTest {

    /** Taps the unit's row, then the Select button the screen then shows beside it. */
    private static void select(Visit visit, SelectionScreen screen, int row) {
        // The row tap only moves the cursor. The Select button gets a position only once a row is
        // picked (its x is -1 before), so the two taps must come in this order.
        Widget2 button = screen.itemList.buttons[row];
        visit.device.tap(button.x + 60, button.y + 25);
        // The idle lets the tap be handled before the cursor is checked.
        visit.device.idle(150);
        assertEquals(row, screen.cursor);
        visit.device.tap(screen.toggleButton.x + 40, screen.toggleButton.y + 25);
        visit.device.idle(150);
    }

    /** Each row is marked as its unit is going, and only then. */
    private static void assertMarks(SelectionScreen screen) {
        // Rows index visibleEntries, but checked is indexed by allEntries, so each row's unit is
        // mapped through indexOf rather than by row number.
        for (int row = 0; row < screen.visibleEntries.size(); row++) {
            Squad squad = screen.visibleEntries.elementAt(row);
            assertEquals(squad.data.name + "'s mark", screen.checked[screen.allEntries.indexOf(squad)],
                    screen.itemList.buttons[row].selected);
        }
    }

    private static boolean onMap(BattleScreen battle, Squad squad) {
        // Compared by identity: the very Squad objects of the party must be placed on the map.
        for (int i = 0; i < battle.unitCache.size; i++) {
            if (battle.unitCache.getAt(i) == squad) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void partyTakesTheHeroAndPickedUnitsUpToTheStageLimit() {
        Visit visit = new Visit();
        try {
            visit.boot();
            // Seven members against a stage limit of six, so exactly one must stay behind. State
            // 14 makes each member ready for the battle.
            visit.camp(9, 5000,
                    Visit.member(1, 9, 14, 1), Visit.member(2, 9, 14, 35), Visit.member(3, 20, 14, 10),
                    Visit.member(4, 9, 14, 30), Visit.member(5, 9, 14, 25), Visit.member(6, 9, 14, 10),
                    Visit.member(7, 9, 14, 10));
            Vector<Squad> party = GameState.getInstance().actors;
            // Campaign: the camp opens the screen on the second touch-down, and the finger is
            // lifted over the second unit's row once it shows: that release picks nothing
            visit.device.tap(400, 85);
            visit.device.hold(400, 85, 500);
            visit.await("the party screen", () -> Visit.screen(SelectionScreen.class) != null, 5000);
            SelectionScreen screen = Visit.screen(SelectionScreen.class);
            visit.device.idle(300);
            // Frame 6 is the stage's party limit, which the loop below reaches.
            assertEquals(6, StageLoader.getInstance().battleState.frame);
            assertEquals(7, screen.visibleEntries.size());
            assertEquals("Alan", screen.visibleEntries.elementAt(0).data.name);
            assertEquals("no row picked, no Select button", -1, screen.toggleButton.x);
            // The hero is checked before any tap.
            assertEquals(1, screen.checkedCount);
            assertMarks(screen);
            // the hero stays in
            select(visit, screen, 0);
            // Selecting the hero again leaves the count at 1, so the hero cannot be taken out.
            assertEquals(1, screen.checkedCount);
            assertMarks(screen);

            // Rows 1 to 5 bring the count from 2 up to the limit of 6.
            for (int row = 1; row <= 5; row++) {
                select(visit, screen, row);
                assertEquals(row + 1, screen.checkedCount);
                assertMarks(screen);
            }
            // the seventh is below the list's window: drag the list up; once it stops gliding,
            // a tap (on the empty cell beside her) is taken as the end of the scroll
            visit.device.drag(150, 210, 150, 110);
            visit.device.idle(1500);
            // Without this tap, the next row tap would be taken as the end of the scroll and the
            // cursor would not move.
            visit.device.tap(330, screen.itemList.buttons[6].y + 25);
            Squad seventh = screen.visibleEntries.elementAt(6);
            select(visit, screen, 6);
            // At the limit, Select on the seventh adds nothing.
            assertEquals(6, screen.checkedCount);
            assertFalse(screen.checked[party.indexOf(seventh)]);
            assertMarks(screen);

            // Apply.
            visit.device.tap(240, 275);
            visit.await("the map", () -> Visit.screen(BattleScreen.class) != null, 10000);
            BattleScreen battle = Visit.screen(BattleScreen.class);
            // flags is indexed like the party vector.
            boolean[] going = GameState.getInstance().flags;
            int players = 0;
            for (int i = 0; i < battle.unitCache.size; i++) {
                // Visit.member sets equipped on every party member, so this counts the player's
                // units on the map.
                if (battle.unitCache.getAt(i).data.equipped) {
                    players++;
                }
            }
            assertEquals(6, players);
            for (int i = 0; i < party.size(); i++) {
                // Every member but the seventh goes, and a unit is on the map exactly when its
                // flag says so.
                assertEquals(party.elementAt(i) != seventh, going[i]);
                assertEquals(going[i], onMap(battle, party.elementAt(i)));
            }
            assertNull(Device.crash());
        } finally {
            visit.end();
        }
    }
}
