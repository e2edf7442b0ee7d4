package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brirator.witchcraftsuppression.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import game.GameLoop;
import loading.LoadingScreen;
import loading.RecordStore;

/**
 * At boot GameMain picks the language from the device locale: Taiwan (traditional Chinese) 0
 * with no suffix, the PRC (simplified Chinese) 1 with "_CN", any other locale 2 with "_EN".
 * The player has saved settings already (a new store would reset the language to 2); the boot
 * runs on a 480x320 device until GameMain hands over to the loading splash.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageFromLocaleTest {

    /** Saves settings as an earlier run of the game would have. */
    private static void saveSettings() {
        // The store is written with a throwaway activity in place; the previous one is put back at
        // the end so the device started later finds the value it had.
        Activity previous = GameLoop.activity;
        GameLoop.activity = Robolectric.buildActivity(Activity.class).create().get();
        RecordStore.openStore(100000);
        // Every record slot gets a record before the write, record i in slot i.
        for (int i = 0; i < GameMain.records.length; i++) {
            GameMain.records[i] = new Unit(i);
        }
        // These settings are written so that a saved store exists; a new store would set the
        // language to 2 and hide the locale pick.
        GameMain.bgmLevel = GameMain.effectLevel = 2;
        // persist(true) writes the store; MenuSceneTest reads it back with persist(false).
        GameMain.persist(true);
        GameLoop.activity = previous;
    }

    /**
     * Saves the settings, boots the device, waits up to 20 s for the loading splash, then checks
     * the language index and the asset suffix.
     */
    private static void assertBootLanguage(int index, String suffix) {
        saveSettings();
        Device device = new Device();
        device.start();
        try {
            boolean booted = device.waitFor(() -> GameLoop.currentState instanceof LoadingScreen, 20000);
            // The crash is checked before the boot flag so a crash reports its cause rather than a
            // timeout.
            assertNull(Device.crash());
            assertTrue("GameMain did not finish; the screen is " + GameLoop.currentState, booted);
            assertEquals(index, GameMain.langIndex);
            assertEquals(suffix, GameMain.langSuffix);
        } finally {
            // Stopped even when an assertion fails, so the next test does not start with a running
            // device.
            device.stop();
        }
    }

    /**
     * The qualifiers set both the locale under test and the 480x320 mdpi screen the boot needs.
     */
    @Test
    @Config(qualifiers = "zh-rTW-w480dp-h320dp-mdpi")
    public void taiwanGetsTraditionalChinese() {
        assertBootLanguage(0, "");
    }

    @Test
    @Config(qualifiers = "zh-rCN-w480dp-h320dp-mdpi")
    public void prcGetsSimplifiedChinese() {
        assertBootLanguage(1, "_CN");
    }

    @Test
    @Config(qualifiers = "fr-rFR-w480dp-h320dp-mdpi")
    public void otherLocalesGetEnglish() {
        assertBootLanguage(2, "_EN");
    }
}
