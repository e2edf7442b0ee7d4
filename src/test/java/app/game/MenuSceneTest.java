package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirator.witchcraftsuppression.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import game.GameLoop;
import loading.RecordStore;

/**
 * The main menu (MenuScene mode 0), played with taps: its rows open their screens and each
 * screen's Back leads to the menu again; the settings a player changes are in the store the next
 * boot reads; the extra row stays locked until the game has been finished once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-mdpi")
public class MenuSceneTest {

    @Test
    public void rowsOpenLoadTutorialAboutAndTheLockedExtra() {
        Visit visit = new Visit();
        try {
            visit.boot();
            // Load: the load view of the save screen; Back
            visit.device.tap(240, 135);
            visit.await("the load screen", () -> Visit.screen(SaveScreen.class) != null, 5000);
            // State 2 is the load view of the save screen.
            assertEquals(2, Visit.screen(SaveScreen.class).state);
            // (410, 30) is the Back button at the top right, used by every screen here.
            visit.device.tap(410, 30);
            visit.await("the main menu", () -> Visit.menu(0) != null, 5000);

            // Tutorial: the chapter list, its first chapter's pages; Back, Back
            visit.device.tap(240, 185);
            visit.await("the chapter list", () -> Visit.menu(4) != null, 5000);
            visit.device.tap(240, 85);
            visit.await("the tutorial", () -> Visit.screen(TutorialScreen.class) != null, 5000);
            // Stage 0 is the first chapter's pages.
            assertEquals(0, Visit.screen(TutorialScreen.class).stage);
            visit.device.tap(410, 30);
            visit.await("the chapter list", () -> Visit.menu(4) != null, 5000);
            visit.device.tap(410, 30);
            visit.await("the main menu", () -> Visit.menu(0) != null, 5000);

            // About; its Back button
            visit.device.tap(240, 275);
            visit.await("the about page", () -> Visit.screen(HelpScreen2.class) != null, 5000);
            assertEquals(1, Visit.screen(HelpScreen2.class).mode);
            assertTrue(Visit.screen(HelpScreen2.class).window.text.contains("tactics RPG"));
            visit.device.tap(240, 265);
            visit.await("the main menu", () -> Visit.menu(0) != null, 5000);

            // the list scrolls up to its last rows; the extra row is locked: ??? and no screen
            MenuScene menu = Visit.menu(0);
            // An upward drag of 200 px scrolls the list to its last rows; the idle lets the scroll
            // settle before the taps.
            visit.device.drag(240, 280, 240, 80);
            visit.device.idle(300);
            assertEquals(GameText.settingTutorialShort, menu.menuItems.items.get(6).text);
            visit.device.tap(240, 215);
            visit.device.idle(500);
            // The same menu object is still current, so the locked row opened nothing.
            assertSame(menu, GameLoop.currentState);
            // once the last stage is won (progress 1) it opens the concept art pages
            GameMain.progress = 1;
            visit.device.tap(240, 215);
            visit.await("the extra pages", () -> Visit.screen(HelpScreen.class) != null, 5000);
            assertEquals(3, Visit.screen(HelpScreen.class).mode);
            visit.device.tap(240, 160);
            // The tap returns to the same menu object, not a new one.
            visit.await("the main menu", () -> GameLoop.currentState == menu, 5000);
            assertNull(Device.crash());
        } finally {
            // Progress is a static and is reset even when the test fails.
            GameMain.progress = 0;
            visit.end();
        }
    }

    @Test
    public void settingsAreInTheStoreTheNextBootReads() {
        Visit visit = new Visit();
        try {
            visit.boot();
            // These are the values after the boot, which the taps below change.
            assertEquals(2, GameMain.bgmLevel);
            assertEquals(2, GameMain.effectLevel);
            assertFalse(GameMain.showHints);
            assertTrue(GameMain.sfxEnabled);

            // Game Setting (a row below: scroll), Sound: music +1, effects -1, Apply
            visit.device.drag(240, 280, 240, 80);
            visit.device.idle(300);
            visit.device.tap(240, 165);
            visit.await("the settings", () -> Visit.menu(1) != null, 5000);
            visit.device.tap(240, 125);
            visit.await("the volumes", () -> Visit.menu(5) != null, 5000);
            // Music + at (349, 136) takes 2 to 3; effects - at (50, 186) takes 2 to 1.
            visit.device.tap(349, 136);
            visit.device.tap(50, 186);
            visit.device.tap(240, 275);
            visit.await("the settings", () -> Visit.menu(1) != null, 5000);
            // Options: the second, third (Speed) and fourth switches, Back
            visit.device.tap(240, 175);
            visit.await("the options", () -> Visit.screen(OptionsScreen.class) != null, 5000);
            // The three switches turn hints on, Speed (cheatsUsed) on and effect sounds off, as
            // the read-back shows.
            visit.device.tap(275, 150);
            visit.device.tap(370, 210);
            visit.device.tap(370, 270);
            visit.device.tap(410, 30);
            visit.await("the settings", () -> Visit.menu(1) != null, 5000);
            assertNull(Device.crash());

            // the boot opens the store and reads the settings (GameMain.nextState)
            GameMain.bgmLevel = GameMain.effectLevel = 0;
            GameMain.showHints = false;
            GameMain.sfxEnabled = true;
            GameMain.cheatsUsed = false;
            // Opens the store as the boot does; persist(false) then reads it.
            RecordStore.openStore(100000);
            GameMain.persist(false);
            assertEquals(3, GameMain.bgmLevel);
            assertEquals(1, GameMain.effectLevel);
            assertTrue(GameMain.showHints);
            assertFalse(GameMain.sfxEnabled);
            assertTrue(GameMain.soundEnabled);
            assertTrue(GameMain.cheatsUsed);
        } finally {
            // cheatsUsed is a static and is reset even when the test fails.
            GameMain.cheatsUsed = false;
            visit.end();
        }
    }
}
