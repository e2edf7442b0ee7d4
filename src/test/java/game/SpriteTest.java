package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import loading.RecordStore;

/**
 * An animation file read by Sprite.load (through RecordStore, which takes a file under basePath
 * before the bundled asset), and the frames it yields for each drawing transform.
 */
public class SpriteTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String oldBase;

    @Before
    public void useTestFolder() {
        // basePath is static and shared with other tests, so it is saved here and put back after
        // each test.
        oldBase = RecordStore.basePath;
        RecordStore.basePath = folder.getRoot().getPath() + File.separator;
    }

    @After
    public void restoreBase() {
        RecordStore.basePath = oldBase;
    }

    /** int; UTF image name; int sx; int sy; int; int n; then the given ints (six per frame). */
    private void writeAnimation(String file, int sx, int sy, int count, int... frames) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(folder.getRoot(), file)))) {
            // The leading int and the fifth int are written as 0; these tests read neither back.
            out.writeInt(0);
            // The image name is only recorded: load with a null second argument leaves
            // sprite.image null.
            out.writeUTF("img083");
            out.writeInt(sx);
            out.writeInt(sy);
            out.writeInt(0);
            out.writeInt(count);
            for (int v : frames) {
                out.writeInt(v);
            }
        }
    }

    @Test
    public void loadScalesSourceRectanglesButNotAnchors() throws IOException {
        // Scale 8 x 4. Frame 0: srcX 1 * 8 = 8, srcY 2 * 4 = 8, width 3 * 8 = 24, height 4 * 4 =
        // 16, anchor (5, 6) unscaled; frame 1: 0, 1 * 4 = 4, 2 * 8 = 16, 2 * 4 = 8, anchor (-3,
        // 7).
        writeAnimation("walk", 8, 4, 2,
                1, 2, 3, 4, 5, 6,
                0, 1, 2, 2, -3, 7);
        Sprite sprite = Sprite.load("walk", null);
        assertEquals("img083", sprite.name);
        assertNull(sprite.image);
        // Pins getCurrent to the announced frame count, 2.
        assertEquals(2, sprite.getCurrent());
        assertArrayEquals(new int[] {8, 0}, sprite.srcX);
        assertArrayEquals(new int[] {8, 4}, sprite.srcY);
        assertArrayEquals(new int[] {24, 16}, sprite.widths);
        assertArrayEquals(new int[] {16, 8}, sprite.heights);
        assertArrayEquals(new int[] {5, -3}, sprite.offsetX);
        assertArrayEquals(new int[] {6, 7}, sprite.offsetY);
    }

    @Test
    public void transformsMirrorAnchorsAndSwapAxes() throws IOException {
        // Scale 1 x 1, so the frame is used as written: 24 x 16 anchored at (5, 6).
        writeAnimation("one", 1, 1, 1, 0, 0, 24, 16, 5, 6);
        Sprite sprite = Sprite.load("one", null);
        // per transform 0..7: drawn width, height, anchor x, anchor y of a 24x16 frame anchored at (5, 6)
        int[][] expected = {
            {24, 16, 5, 6}, {24, 16, 5, 10}, {24, 16, 19, 6}, {24, 16, 19, 10},
            {16, 24, 6, 5}, {16, 24, 10, 5}, {16, 24, 6, 19}, {16, 24, 10, 19},
        };
        // As the table shows: bit 1 mirrors the anchor across the frame's height (16 - 6 = 10),
        // bit 2 across its width (24 - 5 = 19), and bit 4 swaps the drawn width and height, so
        // each mirrored value moves to the other axis.
        for (int t = 0; t < 8; t++) {
            int[] got = {
                sprite.getTransformedWidth(0, t), sprite.getTransformedHeight(0, t),
                sprite.getTransformedOffsetX(0, t), sprite.getTransformedOffsetY(0, t),
            };
            assertArrayEquals("transform " + t, expected[t], got);
        }
    }

    @Test
    public void truncatedFileFailsInsteadOfGivingAHalfSprite() throws IOException {
        // two frames announced, one and a half written
        writeAnimation("cut", 1, 1, 2, 0, 0, 8, 8, 0, 0, 8, 0, 8);
        try {
            Sprite.load("cut", null);
            fail("a short animation file was accepted");
        } catch (EOFException expected) {
        }
    }
}
