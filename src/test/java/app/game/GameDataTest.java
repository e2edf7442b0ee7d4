/*
 * Loads one resource of each kind through ResourceManager in a single pending pass, then checks
 * that they are linked to each other as the same objects. The animation holds the loaded image,
 * the composite holds that animation, and the map's ground layer holds the map-tile image. Stage 1
 * is then loaded through StageLoader, which must reuse the map already held in res.sprites[0].
 * GameLoop.activity is a shared static, so it is captured when the test is built and put back
 * afterwards.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.IOException;
import java.util.Enumeration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.data.Platform;
import game.CompositeSprite;
import game.GameLoop;
import game.Image;
import game.LayerGroup;
import game.Sprite;
import game.SoundPlayer;
import game.TiledLayer;
import loading.RecordStore;

/**
 * The game's own files (src/main/assets) load through ResourceManager as GameMain's queues name
 * them (IconIds): an image, an animation, a composite, a stage map with its layers and grid, a
 * bitmap font and a sound; then stage 1's script through StageLoader, in English.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

    /**
     * Captured before the test replaces it, so tearDown can hand the next test the activity it
     * had.
     */
    private Activity oldActivity = GameLoop.activity;

    @After
    public void tearDown() {
        GameLoop.activity = oldActivity;
    }

    @Test
    public void oneFileOfEachKindAndStageOneLoad() throws IOException {
        // A created Activity gives the loads access to src/main/assets, and RecordStore.assets is
        // pointed at it before anything is queued.
        GameLoop.activity = Robolectric.buildActivity(Activity.class).create().get();
        RecordStore.assets = GameLoop.activity.getAssets();
        // Gives every data source a 200 ms duration and no preparation delay, so the sound can
        // open under Robolectric's shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Language 2 is English, which the stage name checked below ("Chapter 1") depends on.
        GameMain.setLanguage(2);
        Platform.init();
        ResourceManager res = ResourceManager.getInstance();
        res.setImageNames(IconIds.IMAGES);
        res.setAnimationNames(IconIds.ANIMATIONS);
        res.setAnimationExNames(IconIds.ANIMATIONS_EX);
        res.setSpriteNames(IconIds.SPRITES);
        res.setTileNames(IconIds.TILES);
        res.setFontData(IconIds.fontSetA, IconIds.fontSetB);
        // the window composite 29 after its part and image (as QUEUE_THIRD), stage 1's pack, font 2, sound 0
        res.loadQueue = new int[] {
            IconIds.IMAGE + IconIds.animationImage(20), IconIds.ANIMATION + 20, IconIds.ANIMATION_EX + 29,
            IconIds.stagePacks[0][0], IconIds.stagePacks[0][1], IconIds.FONT + 2, IconIds.SOUND,
        };
        res.loadPending(null);

        Image image = res.getImage(83);
        assertTrue(image.getWidth() > 0 && image.getHeight() > 0);
        Sprite part = res.getAnimation(20);
        // Same instance, not an equal copy: the animation resolves its image from what the queue
        // loaded before it.
        assertSame("an animation finds its image by name", image, part.image);
        assertTrue(part.getCurrent() > 0);
        CompositeSprite window = res.getAnimationEx(29);
        assertSame("a composite links its part by name", part, window.children[0]);
        assertTrue(window.frameChildren.length > 0);
        assertEquals(7, window.frameBounds[0].length);

        LayerGroup map = res.sprites[0];
        assertArrayEquals(new String[] {"map01.ground", "map01.objects"}, map.layerNames);
        assertEquals(15, map.maxWidth);
        assertEquals(10, map.maxHeight);
        // The layers sit in children2 in the reverse order of layerNames: the last element is the
        // ground and the first holds the objects.
        TiledLayer ground = (TiledLayer) map.children2.lastElement();
        assertSame(res.getImage(IconIds.MAP_TILES_IMAGE), ground.image);
        assertEquals(12, ground.tileXCoords.length);
        TiledLayer objects = (TiledLayer) map.children2.firstElement();
        assertEquals(2, objects.sprite.getCurrent());

        FontRenderer font = res.getFont(2);
        Image atlas = font.renderer.image;
        // Every glyph's source rectangle must fit inside the atlas. For example, a glyph at srcX
        // 250 with width 8 needs an atlas at least 258 pixels wide.
        for (Enumeration<?> glyphs = font.charIndex.elements(); glyphs.hasMoreElements();) {
            int g = (Integer) glyphs.nextElement();
            assertTrue("glyph " + g + " lies outside its atlas",
                    font.renderer.srcX[g] + font.renderer.widths[g] <= atlas.getWidth()
                    && font.renderer.srcY[g] + font.renderer.heights[g] <= atlas.getHeight());
        }
        assertTrue(font.renderer.getWidth(font.getGlyphIndex("A")) > 0);

        SoundPlayer sound = res.getTile(0);
        assertNotNull("snd00.wav did not open", sound);
        // Running the main looper lets the shadow player finish preparing, after which loadState
        // reads 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("prepared", 2, sound.loadState);

        StageLoader loader = new StageLoader();
        loader.loadStage(1, null);
        BattleState stage = loader.battleState;
        assertEquals("Chapter 1", stage.name);
        assertEquals(1, stage.kind);
        assertEquals(6, stage.frame);
        assertEquals(10, stage.waypoints.length);
        assertEquals(3, stage.steps.size());
        assertArrayEquals(new int[] {1, 2, 3}, stage.soundIds);
        assertArrayEquals(new int[] {2, 4}, stage.gridCells[0]);
        // Same object: the stage loader takes the map the resource manager already holds rather
        // than reading it again.
        assertSame(map, loader.currentStage);
        assertEquals(15, loader.tileGrid.width);
        assertEquals(10, loader.tileGrid.height);
        // -62 is the terrain id DistanceMapTest calls WALL.
        assertEquals(-62, loader.tileGrid.cells[0]);
        // The class of template 101 is looked up so that its composite sprite can be checked as
        // loaded with the stage.
        int banditClass = Platform.itemStats.getLevel(101);
        assertNotNull("the bandit's class sprite", res.getAnimationEx(IconIds.animationExId(banditClass)));
    }
}
