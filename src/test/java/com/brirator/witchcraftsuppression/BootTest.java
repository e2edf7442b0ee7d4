package com.brirator.witchcraftsuppression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.game.GameMain;
import app.game.MenuScene;
import game.GameLoop;

/**
 * Boots the game as a new player does on a 480x320 phone (Device): Joymaster starts GameMain (store,
 * language, resource queues, settings), the logo splash plays, the title asks for the language
 * (English, the middle button), a tap on the title loads that language and opens the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-mdpi")
public class BootTest {

    /** The running MenuScene's mode, or -1 while another screen runs. */
    private static int menuMode() {
        // Read once, so the type test and the cast see the same screen even if the loop thread
        // switches screens in between.
        GameLoop state = GameLoop.currentState;
        return state instanceof MenuScene ? ((MenuScene) state).mode : -1;
    }

    @Test
    public void bootReachesTheMainMenu() {
        Device device = new Device();
        device.start();
        try {
            // the splash runs about 8 s, then the title (mode 6) fades in its language bar
            boolean title = device.waitFor(() -> menuMode() == 6, 20000);
            // A crash dialog also ends waitFor early, so this is checked first: a crash then shows
            // as a crash, not as a missing title.
            assertNull(Device.crash());
            assertTrue("the title did not show; the screen is " + GameLoop.currentState, title);
            device.idle(3500);
            // A point inside the middle (English) button of the language bar, tapped once the bar
            // has had 3.5 s to fade in.
            device.tap(245, 295);
            // the title takes a tap once its words are in (30 ticks)
            device.idle(2500);
            device.tap(240, 160);
            boolean menu = device.waitFor(() -> menuMode() == 0, 20000);
            assertNull(Device.crash());
            assertTrue("the main menu did not show; the screen is " + GameLoop.currentState, menu);
            // 2 is English in the order AssetGen's Data names the languages (0 Traditional, 1
            // Simplified, 2 English).
            assertEquals(2, GameMain.langIndex);
        } finally {
            device.stop();
        }
        // Checked after stop, so a loop thread that outlives the test fails it here rather than
        // running on into the next test.
        assertTrue("the game loop still runs", Device.loopThreads().isEmpty());
    }
}
