package com.brirator.witchcraftsuppression;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import game.GameLoop;

/**
 * Stands in for the device and a player: starts the game as a phone would (Device) and plays a
 * script, one step a line: wait MS, tap X Y, drag X1 Y1 X2 Y2, hold X Y MS, key CODE, shot NAME
 * (other lines, such as # comments, are skipped).
 * Each shot is saved as target/play/NAME.png. Run it with
 * mvn -q test -Dtest=Play -Dplay.script=FILE
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-mdpi")
public class Play {

    @Test
    public void play() throws Exception {
        // Relative to the working folder, which is the project folder under mvn.
        String script = System.getProperty("play.script", "play/boot.txt");
        List<String> lines = Files.readAllLines(new File(script).toPath());
        File out = new File("target/play");
        out.mkdirs();
        Device device = new Device();
        device.start();
        String crash = null;
        try {
            for (String line : lines) {
                // A blank line splits into a single empty word and falls through to default; words
                // are split on whitespace, so a shot NAME cannot hold spaces.
                String[] w = line.trim().split("\\s+");
                switch (w[0]) {
                    // A missing or non-numeric argument throws and fails the test; the finally
                    // block still stops the device.
                    case "wait": device.idle(Long.parseLong(w[1])); break;
                    case "tap": device.tap(i(w[1]), i(w[2])); break;
                    case "drag": device.drag(i(w[1]), i(w[2]), i(w[3]), i(w[4])); break;
                    case "hold": device.hold(i(w[1]), i(w[2]), Long.parseLong(w[3])); break;
                    case "key":
                        // Both events carry the same key code; the idle after them lets the loop
                        // act on the key.
                        GameLoop.gameCanvas.onKeyDown(i(w[1]), new KeyEvent(KeyEvent.ACTION_DOWN, i(w[1])));
                        GameLoop.gameCanvas.onKeyUp(i(w[1]), new KeyEvent(KeyEvent.ACTION_UP, i(w[1])));
                        device.idle(100);
                        break;
                    case "shot":
                        try (FileOutputStream f = new FileOutputStream(new File(out, w[1] + ".png"))) {
                            // The frame is a copy, so compressing it does not race the loop
                            // posting the next frame.
                            device.frame().compress(Bitmap.CompressFormat.PNG, 100, f);
                        }
                        System.out.println("shot " + w[1] + ": " + screen());
                        break;
                    default:
                        break;
                }
                // Checked after every step, so the script stops at the first crash instead of
                // tapping at the dialog.
                crash = Device.crash();
                if (crash != null) {
                    System.out.println("CRASH: " + crash);
                    break;
                }
            }
        } finally {
            device.stop();
        }
        // Asserted only after stop, so the loop thread is ended whether or not the game crashed.
        assertTrue("the game crashed: " + crash, crash == null);
    }

    /** The running screen's class, and its mode when it has one (MenuScene: 0 is the main menu). */
    static String screen() {
        GameLoop state = GameLoop.currentState;
        String name = state == null ? "none" : state.getClass().getSimpleName();
        try {
            // getField sees only public fields, so a screen with no public "mode" gives its name
            // alone; a null state gives "none" through the caught NullPointerException.
            return name + " mode " + state.getClass().getField("mode").get(state);
        } catch (ReflectiveOperationException | NullPointerException e) {
            return name;
        }
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }
}
