package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.brirator.witchcraftsuppression.Device;

import game.GameLoop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The map battle's pause menu (state 15), opened as a player opens it on the first stage: the
 * Menu button at the bottom of the board, then Resume, Options and back, Save and back, Load of
 * that save after a move, and Main Menu, No then Yes; after each, Resume returns to the board.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-mdpi")
public class PauseMenuTest {

    private final Visit visit = new Visit();
    private final Device device = visit.device;

    @After
    public void stopDevice() {
        visit.end();
    }

    @Test
    public void theMenuButtonOpensThePauseMenuWhoseButtonsWork() {
        BattleScreen b = visit.firstTurn();
        // a tap on an empty cell shows the Menu button
        visit.tapCell(b, 6, 4);
        // The spot where Resume will be drawn is sampled while only the board is there.
        int x = b.actionButton.x + 10;
        int y = b.actionButton.y + 10;
        int board = device.frame().getPixel(x, y);
        assertTrue("no Menu button on the board", b.attackButton.visible);
        // The Menu button's pixel is kept to check that the button is drawn again after the load.
        int menu = device.frame().getPixel(b.attackButton.x + 10, b.attackButton.y + 10);
        visit.tapWidget(b.attackButton);
        visit.await("the pause menu", () -> b.currentState2 == 15);
        // The idle lets the pause menu draw before the pixel is read again.
        device.idle(300);
        assertNotEquals("the Resume button is not drawn", board, device.frame().getPixel(x, y));

        visit.tapWidget(b.actionButton);
        visit.await("Resume returns to the board", () -> b.currentState2 == 8);

        visit.tapWidget(b.attackButton);
        visit.await("the pause menu again", () -> b.currentState2 == 15);
        visit.tapWidget(b.buttonG);
        visit.await("the options", () -> Visit.menu(1) != null, 5000);
        // Back, top right
        device.tap(410, 30);
        visit.await("the options go back to the pause menu", () -> Visit.battle() == b && b.currentState2 == 15);
        visit.tapWidget(b.actionButton);
        visit.await("Resume after the options returns to the board", () -> b.currentState2 == 8);
        Squad alan = Visit.unit(b, 1);
        // Alan is moved and stood by before the save, so the save holds a board that differs from
        // the start.
        visit.moveTo(b, alan, 3, 4);
        visit.tapWidget(b.itemButton);

        // Save to the first slot, Back, Resume
        openPauseMenu(b);
        visit.tapWidget(b.buttonI);
        visit.await("the save screen", () -> Visit.screen(SaveScreen.class) != null, 5000);
        // First slot at (240, 85), then Apply at (170, 215) in the confirm box.
        device.tap(240, 85);
        device.tap(170, 215);
        device.idle(300);
        device.tap(410, 30);
        visit.await("the save screen goes back to the pause menu", () -> Visit.battle() == b && b.currentState2 == 15);
        visit.tapWidget(b.actionButton);
        visit.await("Resume after the save returns to the board", () -> b.currentState2 == 8);

        // Bran moves after the save; loading the slot puts him back, on a painted board
        visit.moveTo(b, Visit.unit(b, 3), 4, 6);
        visit.tapWidget(b.itemButton);
        openPauseMenu(b);
        visit.tapWidget(b.buttonJ);
        visit.await("the load screen", () -> Visit.screen(SaveScreen.class) != null, 5000);
        device.tap(240, 85);
        device.tap(170, 215);
        // A load can take longer than a tap, hence the 20 s.
        visit.await("the loaded board", () -> Visit.battle() == b && b.currentState2 == 8, 20000);
        Visit.assertCell(Visit.unit(b, 1), 3, 4);
        Visit.assertCell(Visit.unit(b, 3), 2, 6);
        visit.tapCell(b, 6, 4);
        device.idle(300);
        // The same pixel as before the load means the button is painted again.
        assertEquals("the Menu button is not drawn after the load", menu,
                device.frame().getPixel(b.attackButton.x + 10, b.attackButton.y + 10));

        // Main Menu: No stays in the pause menu
        visit.tapWidget(b.attackButton);
        visit.await("the pause menu after the load", () -> b.currentState2 == 15);
        visit.tapWidget(b.buttonK);
        // No, at (320, 215) in the confirm box.
        device.tap(320, 215);
        device.idle(500);
        assertEquals("Main Menu, No", 15, b.currentState2);
        visit.tapWidget(b.buttonK);
        // the confirm box's Apply
        device.tap(170, 215);
        visit.await("Main Menu, Yes: the main menu", () -> Visit.menu(0) != null, 20000);
        device.idle(500);
        // New Game at (240, 84) reaching the prologue shows that the menu works after leaving a
        // battle.
        device.tap(240, 84);
        visit.await("New Game: the prologue", () -> GameLoop.currentState instanceof HelpScreen, 10000);
    }

    /** A tap on an empty cell shows the Menu button; the button opens the pause menu. */
    private void openPauseMenu(BattleScreen b) {
        visit.tapCell(b, 6, 4);
        visit.tapWidget(b.attackButton);
        visit.await("the pause menu", () -> b.currentState2 == 15);
    }
}
