package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.brirator.witchcraftsuppression.Device;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The camp's Save row (SaveScreen mode 3) and the main menu's Load (SaveScreen mode 1), played
 * with taps: the save keeps the stage, the gold, the saves left, the storage and the party (levels,
 * classes, fallen or not, bags); after leaving the camp for the main menu, loading it brings the
 * camp of that stage back with all of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-mdpi")
public class SaveScreenTest {

    /**
     * A squad's item ids in slot order, so two bags compare by value.
     */
    private static int[] bag(Squad squad) {
        int[] ids = new int[squad.count];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = squad.getSlot(i).skillId;
        }
        return ids;
    }

    @Test
    public void campSaveLoadsBackStageGoldStorageAndParty() {
        Visit visit = new Visit();
        try {
            visit.boot();
            StageScreen camp = visit.camp(2, 5000,
                    Visit.member(1, 3, 14, 1, 80, 302),
                    Visit.member(2, 3, 9, 35, 80),
                    Visit.member(3, 20, 14, 10, 123));
            // gold and storage as a visit to the bazaar would leave them
            GameState state = GameState.getInstance();
            // offsetX holds the gold.
            state.offsetX = 4321;
            state.screen.add(new Skill(81));
            // A copy of the party list; after the load the members are new objects, so fields are
            // compared one by one.
            Vector<Squad> saved = new Vector<>(state.actors);

            // Save, the second slot, Apply, Back to the camp
            visit.campRow(4);
            visit.await("the save screen", () -> Visit.screen(SaveScreen.class) != null, 5000);
            // The second slot, at (240, 135); the first is at 85.
            visit.device.tap(240, 135);
            visit.device.tap(170, 215);
            visit.device.idle(300);
            // The kind of record 1 shows that the second slot was written.
            assertEquals(1, GameMain.records[1].kind);
            visit.device.tap(410, 30);
            visit.await("the camp", () -> Visit.screen(StageScreen.class) == camp, 5000);

            // Menu, Apply: back to the main menu
            visit.device.tap(400, 25);
            visit.device.tap(170, 215);
            visit.await("the main menu", () -> Visit.menu(0) != null, 10000);
            // as another game would leave them
            state.cursor = 7;
            state.offsetX = 1;
            state.offsetY = 0;
            state.screen.clear();
            state.actors.removeAllElements();

            visit.load(1);
            assertEquals(2, state.cursor);
            assertEquals(2, StageLoader.getInstance().stageNumber);
            assertEquals(4321, state.offsetX);
            // offsetY comes back as 3 though it was cleared to 0.
            assertEquals(3, state.offsetY);
            assertEquals(1, state.screen.items.size());
            assertEquals(81, ((Skill) state.screen.items.get(0)).skillId);
            assertEquals(3, state.actors.size());
            for (int i = 0; i < 3; i++) {
                Squad before = saved.elementAt(i);
                Squad after = state.actors.elementAt(i);
                // The loaded members are new objects, not the ones saved.
                assertNotSame(before, after);
                assertEquals(before.data.name, after.data.name);
                assertEquals(before.data.slot, after.data.slot);
                assertEquals(before.data.level, after.data.level);
                assertEquals(before.data.hp, after.data.hp);
                assertEquals(before.data.atk, after.data.atk);
                assertEquals(before.data.luck, after.data.luck);
                assertArrayEquals(bag(before), bag(after));
            }
            assertNull(Device.crash());
        } finally {
            visit.end();
        }
    }
}
