package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brirator.witchcraftsuppression.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.data.Platform;

/**
 * The camp's temple (ReviveScreen), played with taps: Class change takes a level-20 unit that
 * carries its class's crest to the class it may become (the crest is used up, the class's bonuses
 * are added, hp is full); Resurrect brings a fallen unit back for 500 + 100 per level in gold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-mdpi")
public class ReviveScreenTest {

    @Test
    public void templeChangesTheClassForTheCrestAndRevivesForThePrice() {
        Visit visit = new Visit();
        try {
            visit.boot();
            // as stage 1 brings him: Bran, Lancer (class 2), level 20, carries the Knight Crest;
            // he is wounded (1 hp left), Lina has fallen (state 9, no hp)
            Squad lina = Visit.member(2, 3, 9, 35, 80);
            // exp is given values the asserts below can tell apart from hp.
            lina.data.exp = 0;
            Squad bran = Visit.member(3, 20, 14, 10, 123);
            bran.data.exp = 1;
            StageScreen camp = visit.camp(2, 5000, Visit.member(1, 3, 14, 1, 80), lina, bran);
            // the camp's party, as the save brought it back
            lina = GameState.getInstance().actors.elementAt(1);
            bran = GameState.getInstance().actors.elementAt(2);
            assertEquals(0, lina.data.exp);
            assertEquals(1, bran.data.exp);
            int hp = bran.data.hp;
            // The class Bran changes to is read before the change.
            int target = bran.data.cost;

            // Temple; a tap on Class change opens the class change
            visit.campRow(2);
            visit.device.tap(340, 205);
            visit.await("the class change", () -> Visit.screen(ReviveScreen.class) != null, 5000);
            ReviveScreen temple = Visit.screen(ReviveScreen.class);
            // Only Bran qualifies for a class change.
            assertEquals(1, temple.units.size());
            // Bran's row twice opens his panel; Apply
            visit.device.tap(150, 100);
            visit.device.tap(150, 100);
            visit.device.tap(170, 265);
            visit.device.idle(300);
            assertEquals(3, target);
            assertEquals(target, bran.data.level);
            // hp grows by the first stat of the new class.
            assertEquals(hp + Platform.unitTable.getStats(target)[0], bran.data.hp);
            assertEquals(bran.data.hp, bran.data.exp);
            // The crest is used up; one item, id 10, is left.
            assertEquals(1, bran.count);
            assertEquals(10, bran.getSlot(0).skillId);
            // After the change no unit is left in the list.
            assertEquals(0, temple.units.size());
            // (420, 35) closes the temple.
            visit.device.tap(420, 35);
            visit.await("the camp", () -> Visit.screen(StageScreen.class) == camp, 5000);

            // the choices have closed, Temple is still marked: a tap on it, a tap on Resurrect
            visit.device.tap(400, 190);
            visit.device.tap(340, 265);
            visit.await("the resurrection", () -> Visit.screen(ReviveScreen.class) != null, 5000);
            temple = Visit.screen(ReviveScreen.class);
            assertEquals(1, temple.units.size());
            // Lina's row twice asks for the price; Apply
            visit.device.tap(150, 100);
            visit.device.tap(150, 100);
            visit.device.tap(170, 215);
            visit.device.idle(300);
            // 500 + 100 for each of her 3 levels
            assertEquals(5000 - (500 + 100 * 3), GameState.getInstance().offsetX);
            // Her status now reads 14, the value the standing members were created with.
            assertEquals(14, lina.data.luck);
            assertEquals(lina.data.hp, lina.data.exp);
            assertEquals(0, temple.units.size());
            assertNull(Device.crash());
        } finally {
            visit.end();
        }
    }
}
