package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import game.SoundPlayer;

/**
 * The camp between stages (StageScreen), reached by loading a camp save of stage 2 from the main
 * menu: its screen, its Menu back to the main menu, the battlefield preview (Preview row, battle
 * state 3) and the deployment that Campaign and the party screen lead to (battle state 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-mdpi")
public class CampTest {

    /**
     * Each test gets its own Visit, and end() runs after every test, whether it passed or failed.
     */
    private final Visit visit = new Visit();

    @After
    public void end() {
        visit.end();
    }

    private void campOfStage2() {
        visit.boot();
        visit.camp(2, 0, Visit.member(1, 3, 14, 1));
    }

    /** The colour the last frame shows on the top edge of a button (its label is lower down). */
    private int edge(Widget2 w) {
        // The sample is taken at the button's centre column and 4 pixels below its top, above the
        // label, so buttons compare by background alone. A button at x 10 and width 100 is read at
        // x 60.
        return visit.device.frame().getPixel(w.x + w.width / 2, w.y + 4);
    }

    @Test
    public void campIsClearedEachFrameAndMenuLeavesForTheMainMenuWithItsTrack() {
        campOfStage2();
        // A second of frames means any splash pixel the camp fails to clear would show as
        // non-black below.
        visit.device.idle(1000);
        // inside the map panel, right of its text, nothing of the loading splash stays
        Bitmap frame = visit.device.frame();
        // Column 270 is sampled every 5 pixels, from y 60 to 285.
        for (int y = 60; y < 290; y += 5) {
            assertEquals("the panel at 270," + y, Color.BLACK, frame.getPixel(270, y));
        }
        // Menu, Apply
        visit.device.tap(410, 25);
        visit.device.tap(170, 215);
        visit.await("the main menu", () -> Visit.menu(0) != null, 15000);
        // This lets the main menu's first frames run before its track is looked for.
        visit.device.idle(300);
        assertTrue("the main menu's track plays",
                SoundPlayer.getPlayers().contains(ResourceManager.getInstance().getTile(0)));
    }

    @Test
    public void previewShowsStatusAndCancelWhereTheyAct() {
        campOfStage2();
        visit.campRow(3);
        visit.await("the preview", () -> Visit.battle() != null && Visit.battle().currentState2 == 3);
        BattleScreen b = Visit.battle();
        // the stage's first enemy
        Squad enemy = b.unitCache.getAt(0);
        visit.tapCell(b, enemy.position[0], enemy.position[1]);
        // abilityNavigSpr acts as Status (it opens the unit's details) and bottomPanel as Cancel
        // (it returns to the camp). Their top edges must draw in the same colour.
        assertEquals("the Status button shows as the Cancel does", edge(b.bottomPanel), edge(b.abilityNavigSpr));
        visit.tapWidget(b.abilityNavigSpr);
        visit.await("the unit's details", () -> Visit.screen(CreatureScreen.class) != null, 5000);
        // Back
        visit.device.tap(420, 35);
        // The check is ==: the same BattleScreen must come back, not a new one.
        visit.await("the preview", () -> Visit.battle() == b, 5000);
        visit.device.idle(300);
        assertEquals("the Cancel shows as the Status button does", edge(b.abilityNavigSpr), edge(b.bottomPanel));
        visit.tapWidget(b.bottomPanel);
        visit.await("the camp", () -> Visit.screen(StageScreen.class) != null, 10000);
    }

    /** From the party screen: its Apply, then the deployment of the chosen units. */
    private BattleScreen deploy() {
        visit.await("the party screen", () -> Visit.screen(SelectionScreen.class) != null, 5000);
        visit.device.tap(240, 275);
        // State 1 is the deployment. Checking battle() alone would accept any battle screen.
        visit.await("the deployment", () -> Visit.battle() != null && Visit.battle().currentState2 == 1);
        visit.device.idle(300);
        return Visit.battle();
    }

    @Test
    public void deploymentCancelsToThePartyScreenAndAppliesIntoTheBattle() {
        campOfStage2();
        visit.campRow(0);
        BattleScreen b = deploy();
        // bottomBar is the Cancel (back to the party screen) and buttonB is the Apply (into the
        // battle).
        assertEquals("the Cancel shows as the Apply does", edge(b.buttonB), edge(b.bottomBar));
        visit.tapWidget(b.bottomBar);
        // The returned screen is dropped; the steps below go on with b.
        deploy();
        visit.tapWidget(b.buttonB);
        // the stage's opening talk
        visit.await("the battle", () -> b.currentState2 == 52);
    }
}
