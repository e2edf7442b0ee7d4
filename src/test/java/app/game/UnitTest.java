/*
 * Round-trips one save slot through the store. The test fills the GameState camp, builds two party
 * members from the loaded tables, puts them into a Unit in records[1] and calls persist(true). It
 * then replaces every record, reopens the store as a boot would and calls persist(false),
 * comparing the result field by field. The field initialisers capture the GameMain statics when
 * the test instance is built, and tearDown puts them back because persist(false) overwrites them.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import game.GameLoop;
import java.io.IOException;
import java.util.Vector;
import loading.RecordStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The save slots, GameMain.records: the save screen puts a Unit of the camp and its party into a
 * slot and persists the records into the store (StoreOutputStream, which writes the save file);
 * the next boot opens the store again and reads each Unit back, one UnitSpec per party member.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitTest {
    /**
     * Template ids passed to LoadedTables.unit and checked against UnitSpec.templateId.
     */
    private static final int BRAN = 3;
    private static final int LINA = 2;

    private final int bgmLevel = GameMain.bgmLevel;
    private final int effectLevel = GameMain.effectLevel;
    /**
     * tearDown restores these by index, so this order must match it.
     */
    private final boolean[] switches = {GameMain.storeReady, GameMain.soundEnabled, GameMain.showHints,
        GameMain.cheatsUsed, GameMain.sfxEnabled};
    private final int progress = GameMain.progress;
    /**
     * Captured when the instance is built, before setUp replaces the activity.
     */
    private final Activity oldActivity = GameLoop.activity;

    @Before
    public void setUp() throws IOException {
        // The tables must be loaded before LoadedTables.unit can build squads.
        LoadedTables.loadTables();
        GameLoop.activity = Robolectric.buildActivity(Activity.class).create().get();
        RecordStore.openStore(100000);
        for (int i = 0; i < GameMain.records.length; i++) {
            GameMain.records[i] = new Unit(i);
        }
    }

    /** Puts back the settings persist(false) read, which the game keeps in statics. */
    @After
    public void tearDown() {
        GameMain.bgmLevel = bgmLevel;
        GameMain.effectLevel = effectLevel;
        GameMain.storeReady = switches[0];
        GameMain.soundEnabled = switches[1];
        GameMain.showHints = switches[2];
        GameMain.cheatsUsed = switches[3];
        GameMain.sfxEnabled = switches[4];
        GameMain.progress = progress;
        for (int i = 0; i < GameMain.records.length; i++) {
            GameMain.records[i] = new Unit(i);
        }
        // Drops the singleton, so the next getInstance builds a new camp with no stored items.
        GameState.instance = null;
        GameLoop.activity = oldActivity;
    }

    @Test
    public void aSavedPartyReadsBackTheSameAfterARestart() {
        GameState camp = GameState.getInstance();
        // These read back as stats.savedX and savedY; the two values differ, so a swap would fail.
        camp.offsetX = 1250;
        camp.offsetY = 3;
        // One stored item of level 2 reads back as savedIds {80} and savedStates {2}.
        Skill stored = new Skill(80);
        stored.level = 2;
        camp.screen.items.addElement(stored);
        // Bran at column 2, row 6, carrying items 10 and 123, which the spec later shows as posX,
        // posY and itemIds.
        Squad bran = LoadedTables.unit(BRAN, true, 2, 6, 10, 123);
        // Values that differ from the built squad (slot 20, rank 45, atk 11, first item level 7,
        // tag 3), so reading them back proves they were saved.
        bran.data.slot = 20;
        bran.data.rank = 45;
        bran.data.setAtk(11);
        bran.slots[0].level = 7;
        bran.addTag(3);
        Squad lina = LoadedTables.unit(LINA, true, 1, 5, 35);
        Vector<Squad> party = new Vector<>();
        party.addElement(bran);
        party.addElement(lina);

        // Kind 1 and level 4, both asserted after the reload, plus a label that must come back
        // unchanged.
        GameMain.records[1] = new Unit(1, 4, party, "2024-05-01 10:00");
        GameMain.persist(true);
        // Wiping the records means every value asserted below has to come from the store.
        for (int i = 0; i < GameMain.records.length; i++) {
            GameMain.records[i] = new Unit(i);
        }
        // Reopening the store as at boot, before the read.
        RecordStore.openStore(100000);
        GameMain.persist(false);

        Unit slot = GameMain.records[1];
        // Slot 0 was never saved, so it reads back as kind 0.
        assertEquals(0, GameMain.records[0].kind);
        assertEquals(1, slot.kind);
        assertEquals(4, slot.level);
        assertEquals("2024-05-01 10:00", slot.getLabel());
        assertEquals(1250, slot.stats.savedX);
        assertEquals(3, slot.stats.savedY);
        assertArrayEquals(new int[] {80}, slot.stats.savedIds);
        assertArrayEquals(new int[] {2}, slot.stats.savedStates);
        assertEquals(2, slot.items.size());
        UnitSpec spec = (UnitSpec) slot.items.elementAt(0);
        assertEquals(BRAN, spec.templateId);
        assertEquals("Bran", spec.label);
        assertTrue(spec.hasStats);
        assertEquals(2, spec.posX);
        assertEquals(6, spec.posY);
        // Stats that were not changed are compared with Bran's live values; only the changed slot,
        // atk and rank are literal.
        assertArrayEquals(new int[] {bran.data.hp, 20, 11, bran.data.def, bran.data.mp, bran.data.range,
            bran.data.maxSp, bran.data.damage, bran.data.agility, bran.data.speed, 45, bran.data.level},
            new int[] {spec.stats.hp, spec.stats.slot, spec.stats.atk, spec.stats.def, spec.stats.mp,
                spec.stats.range, spec.stats.maxSp, spec.stats.damage, spec.stats.agility, spec.stats.speed,
                spec.stats.rank, spec.stats.level});
        // Tags read back padded with zeros to four entries, and item ids and levels to eight.
        assertArrayEquals(new int[] {3, 0, 0, 0}, spec.stats.tags);
        assertArrayEquals(new int[] {10, 123, 0, 0, 0, 0, 0, 0}, spec.itemIds);
        assertArrayEquals(new int[] {7, 0, 0, 0, 0, 0, 0, 0}, spec.itemLevels);
        // The party keeps its order: Bran first, Lina second.
        assertEquals(LINA, ((UnitSpec) slot.items.elementAt(1)).templateId);
    }
}
