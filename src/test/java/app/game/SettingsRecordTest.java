/*
 * Checks that the settings in record 0 survive a simulated restart. Before each test, setUp puts a
 * fresh Activity into GameLoop.activity and reopens the store with new records. A restart means
 * overwriting the statics in memory, calling openAsAtBoot again and then persist(false), so any
 * value asserted afterwards must come from the store. tearDown puts back only the activity, so the
 * GameMain statics keep whatever the last test left.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import game.GameLoop;
import loading.RecordStore;

/**
 * GameMain.persist: record 0 of the store holds the settings (volume levels, flags, progress)
 * and the four save records; false reads it, true writes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRecordTest {

    private Activity oldActivity;

    @Before
    public void setUp() {
        // The activity is a shared static, so the old value is kept for tearDown to restore.
        oldActivity = GameLoop.activity;
        GameLoop.activity = Robolectric.buildActivity(Activity.class).create().get();
        // as at boot: no sounds are played while loading
        GameMain.loading = true;
        // Every test starts from an opened store with fresh records, as at boot.
        openAsAtBoot();
    }

    @After
    public void tearDown() {
        GameLoop.activity = oldActivity;
    }

    /** GameMain.nextState's order: open the store, make the records, read record 0. */
    private static void openAsAtBoot() {
        // Opens the store with the same size argument that UnitTest uses.
        RecordStore.openStore(100000);
        for (int i = 0; i < GameMain.records.length; i++) {
            // A new Unit per slot throws away whatever an earlier persist(false) loaded, so later
            // asserts see only what the store gives back.
            GameMain.records[i] = new Unit(i);
        }
    }

    @Test
    public void aNewStoreGetsTheDefaultsAndKeepsThem() {
        GameMain.useLowDefaults = true;
        // With storeReady false on a new store, persist(false) is expected to set the flag and
        // leave the low defaults: 2 for music, effects and language.
        GameMain.storeReady = false;
        GameMain.persist(false);
        assertTrue(GameMain.storeReady);
        assertEquals(2, GameMain.bgmLevel);
        assertEquals(2, GameMain.effectLevel);
        assertEquals(2, GameMain.langIndex);

        // The 5s are never written, so reading 2 back shows that the defaults were saved to the
        // store and not just set in memory.
        GameMain.bgmLevel = GameMain.effectLevel = 5;
        openAsAtBoot();
        GameMain.persist(false);
        assertEquals(2, GameMain.bgmLevel);
        assertEquals(2, GameMain.effectLevel);
    }

    @Test
    public void settingsAndRecordsSurviveARestart() {
        // Reads first, so the changes below are written over a record that already exists.
        GameMain.persist(false);
        GameMain.setBgmLevel(3);
        GameMain.setEffectLevel(4);
        GameMain.soundEnabled = false;
        GameMain.showHints = true;
        GameMain.cheatsUsed = true;
        GameMain.sfxEnabled = false;
        GameMain.progress = 7;
        Unit saved = GameMain.records[2];
        saved.kind = 2;
        saved.level = 5;
        saved.slot = 1;
        saved.items = new Vector();
        GameMain.persist(true);

        // Each setting is moved away from its saved value, so every assert after the reload shows
        // the store carried it.
        GameMain.bgmLevel = GameMain.effectLevel = GameMain.progress = 0;
        GameMain.soundEnabled = GameMain.sfxEnabled = true;
        GameMain.showHints = GameMain.cheatsUsed = false;
        openAsAtBoot();
        GameMain.persist(false);
        assertEquals(3, GameMain.bgmLevel);
        assertEquals(4, GameMain.effectLevel);
        assertFalse(GameMain.soundEnabled);
        assertTrue(GameMain.showHints);
        assertTrue(GameMain.cheatsUsed);
        assertFalse(GameMain.sfxEnabled);
        assertEquals(7, GameMain.progress);
        Unit loaded = GameMain.records[2];
        assertEquals(2, loaded.kind);
        assertEquals(5, loaded.level);
        assertEquals(1, loaded.slot);
        // Slot 1 was never filled, so it reads back as an empty record of kind 0.
        assertEquals(0, GameMain.records[1].kind);

        // music and effects both off (the volume screen's 0 and 0) stay off
        GameMain.setBgmLevel(0);
        // Zero is the lowest level; the reload must keep it and not replace it with a default.
        GameMain.setEffectLevel(0);
        GameMain.persist(true);
        openAsAtBoot();
        GameMain.persist(false);
        assertEquals(0, GameMain.bgmLevel);
        assertEquals(0, GameMain.effectLevel);
    }
}
