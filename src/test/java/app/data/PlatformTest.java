/*
 * Checks that Platform.init, run once a Robolectric-built Joymaster activity exists, fills every
 * static table it owns. Each field is nulled first, so every assertion can only pass through this
 * init call; one known entry per table is then read back. Teardown in a finally block keeps later
 * tests on the earlier activity.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import app.game.GameMain;
import com.brirator.witchcraftsuppression.Joymaster;
import game.GameLoop;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * At boot Joymaster hands the game its activity and assets, GameMain picks English for an en_US
 * device and Platform.init names the save store and loads every table from the tbl_*_EN assets.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    @Test
    public void initNamesTheStoreAndFillsEveryTable() throws IOException {
        // Kept because creating Joymaster hands the game its own activity, which must not leak
        // into other tests.
        Activity oldActivity = GameLoop.activity;
        ActivityController<Joymaster> controller = Robolectric.buildActivity(Joymaster.class).create();
        try {
            // Without clearing these, tables left by an earlier test could satisfy the checks even
            // if init loaded nothing.
            Platform.storeName = null;
            Platform.table = null;
            Platform.itemStats = null;
            Platform.unitTable = null;
            Platform.growthTable = null;
            Platform.terrains = null;
            Platform.textTable = null;
            Platform.stringTable = null;
            GameMain.setLanguage(2);
            Platform.init();
            assertEquals("com.brirator.witchcraftsuppression.jms", Platform.storeName);
            assertEquals("Javelin", Platform.table.getName(11));
            // Getmaxlevel is the longest reach, so the Javelin reaches 2 tiles.
            assertEquals(2, Platform.table.getMaxLevel(11));
            assertEquals("Chief", Platform.itemStats.getName(105));
            assertEquals(13, Platform.itemStats.getTier(105));
            assertEquals("Flyer", Platform.unitTable.getName(11));
            assertEquals(7, Platform.unitTable.getLevel(11));
            assertEquals(1, Platform.growthTable.statGain(3, 0, 0));
            assertEquals(3, Platform.terrains.widthOf(-6));
            // One cell id, two movement types: 100 means impassable for type 1, while type 7 pays
            // 1.
            assertEquals(100, Platform.terrains.attrOf(-7, 1));
            assertEquals(1, Platform.terrains.attrOf(-7, 7));
            assertEquals("Luck: good fortune.", Platform.textTable.getText(9));
            assertEquals("First Strike", Platform.stringTable.getName(1));
        } finally {
            controller.destroy();
            GameLoop.activity = oldActivity;
        }
    }
}
