/*
 * Tests RecordStore against real files in a Robolectric activity's files folder. Each test first
 * swaps a fresh Activity into the static GameLoop.activity, so openStore writes there, and puts
 * the old one back afterwards. reopen clears RecordStore's static copies before calling openStore
 * again, so any value checked after it must have come back from the files.
 */
package loading;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import game.GameLoop;

/**
 * The save store: a 22-byte header file and a data file, "<package>.jms.hdr" and ".data" in the
 * app's files, written with openFileOutput and read back with openFileInput.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {

    private Activity activity;
    private Activity oldActivity;

    @Before
    public void setUp() {
        oldActivity = GameLoop.activity;
        activity = Robolectric.buildActivity(Activity.class).create().get();
        // GameLoop.activity is static and shared by every test, hence the save in setUp and the
        // restore in tearDown.
        GameLoop.activity = activity;
    }

    @After
    public void tearDown() {
        GameLoop.activity = oldActivity;
    }

    private File storeFile(String ext) {
        // For example ext ".hdr" gives "<package>.jms.hdr" inside getFilesDir().
        return new File(activity.getFilesDir(), activity.getPackageName() + ".jms" + ext);
    }

    /** What a restart does: the statics forgotten, the store opened again from its files. */
    private static void reopen(int capacity) {
        // Every static field is cleared, so no stale value can pass for one read back from disk.
        RecordStore.headerBytes = null;
        RecordStore.dataBytes = null;
        RecordStore.createdTime = RecordStore.modifiedTime = 0;
        RecordStore.dirty = false;
        RecordStore.version = 0;
        RecordStore.openStore(capacity);
    }

    @Test
    public void aNewStoreWritesItsHeaderAndAnEmptyDataFile() {
        assertFalse(storeFile(".hdr").exists());
        RecordStore.openStore(64);
        assertFalse(RecordStore.recordExists);
        assertEquals(22, storeFile(".hdr").length());
        assertEquals(64, storeFile(".data").length());
        assertArrayEquals(new byte[64], RecordStore.dataBytes);
    }

    @Test
    public void headerAndRecordSurviveAReopen() throws IOException {
        // The header fields are set before openStore so that the new store writes them into its
        // header file.
        RecordStore.createdTime = 1234567890123L;
        RecordStore.modifiedTime = 42L;
        RecordStore.dirty = true;
        RecordStore.version = 200;
        RecordStore.openStore(64);

        // The record at offset 10 is 4 bytes of int plus 6 of UTF (2 length bytes and "hero"),
        // ending at 20, well inside 64.
        DataOutputStream out = RecordStore.openWriter(10);
        out.writeInt(0x01020304);
        out.writeUTF("hero");
        out.close();

        reopen(64);
        assertTrue(RecordStore.recordExists);
        assertEquals(1234567890123L, RecordStore.createdTime);
        assertEquals(42L, RecordStore.modifiedTime);
        assertTrue(RecordStore.dirty);
        assertEquals(200, RecordStore.version);
        DataInputStream in = RecordStore.readFrom(10);
        assertEquals(0x01020304, in.readInt());
        assertEquals("hero", in.readUTF());
        // Offset 0 was never written, so it still reads as zero.
        assertEquals(0, RecordStore.readFrom(0).readInt());
    }

    @Test
    public void aRecordPastTheEndIsRefusedAndLeavesTheStoreAsItWas() throws IOException {
        RecordStore.openStore(16);
        // Offset 12 plus an 8-byte long reaches 20, past the 16-byte store, so close must fail.
        DataOutputStream out = RecordStore.openWriter(12);
        out.writeLong(-1L);
        try {
            out.close();
            fail("a record running past the store was accepted");
        } catch (IOException expected) {
        }
        reopen(16);
        // All zeros after the reopen shows that none of the refused bytes reached the data file.
        assertArrayEquals(new byte[16], RecordStore.dataBytes);
    }
}
