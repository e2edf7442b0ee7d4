/*
 * Checks two things. First, that creating Joymaster on an 800x480 display sets IconPainter's
 * static offsets so the 480x320 logical screen sits centred. Second, that Widget2.containsPoint
 * counts both edges of a button as inside.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.brirator.witchcraftsuppression.Joymaster;
import game.GameLoop;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The 480x320 logical screen on the real one, and the hit test the touch controls share. */
@RunWith(RobolectricTestRunner.class)
public class IconPainterTest {

    @Test
    @Config(qualifiers = "w800dp-h480dp-mdpi")
    public void joymasterCentresTheLogicalScreenOnTheDisplay() {
        // Setting -1 first means a pass proves the activity's creation wrote the offsets, not an
        // earlier test.
        IconPainter.offsetX = IconPainter.offsetY = -1;
        Activity oldActivity = GameLoop.activity;
        ActivityController<Joymaster> controller = Robolectric.buildActivity(Joymaster.class).create();
        try {
            // (800 - 480) / 2 = 160 and (480 - 320) / 2 = 80.
            assertEquals(160, IconPainter.offsetX);
            assertEquals(80, IconPainter.offsetY);
        } finally {
            controller.destroy();
            GameLoop.activity = oldActivity;
        }
    }

    @Test
    public void aButtonTakesTouchesOnItsEdgesAndNotOneBeyond() {
        // A 100x30 button at (10, 20) covers x 10 to 110 and y 20 to 50 inclusive, so 110 and 50
        // are hit while 111 and 51 are not.
        Widget2 button = new Widget2(null, 0, 1, 100, 30);
        button.x = 10;
        button.y = 20;
        button.setVisible(true);
        assertTrue(button.containsPoint(10, 20));
        assertTrue(button.containsPoint(110, 50));
        assertTrue(button.containsPoint(60, 35));
        assertFalse(button.containsPoint(9, 35));
        assertFalse(button.containsPoint(111, 35));
        assertFalse(button.containsPoint(60, 19));
        assertFalse(button.containsPoint(60, 51));
    }
}
