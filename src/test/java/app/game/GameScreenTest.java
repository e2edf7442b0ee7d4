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
 * The camp's bazaar (GameScreen), played with taps: the Store sells the stage's wares for gold
 * (GameState.offsetX) into the centred unit's bag, or into the storage once the bag holds eight;
 * the Pawnshop buys a bag item back for half its price while it has all its uses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-mdpi")
public class GameScreenTest {

    @Test
    public void buyingTakesGoldIntoBagThenStorageAndSellingGivesHalfThePriceBack() {
        Visit visit = new Visit();
        try {
            visit.boot();
            Squad alan = Visit.member(1, 3, 14, 1, 80, 302, 10, 20, 25, 35);
            visit.camp(2, 5000, alan);
            visit.campRow(1);
            visit.await("the bazaar", () -> Visit.screen(GameScreen.class) != null, 5000);
            GameScreen shop = Visit.screen(GameScreen.class);
            visit.device.idle(1000);
            // the centred unit, the camp's Alan as the save brought him back
            alan = shop.members.elementAt(shop.currentSquad);
            assertEquals("Alan", alan.data.name);
            int steelSword = 2;
            int price = Platform.table.getPrice(steelSword);

            // Store, the swords (first category), the Steel Sword row, its Buy button, Yes
            visit.device.tap(60, 185);
            visit.device.tap(60, 185);
            visit.device.idle(1200);
            visit.device.tap(160, 128);
            visit.device.idle(500);
            visit.device.tap(200, 128);
            visit.device.tap(175, 215);
            visit.device.idle(300);
            assertEquals(5000 - price, GameState.getInstance().offsetX);
            assertEquals(8, alan.count);
            assertEquals(steelSword, alan.getSlot(7).skillId);

            // the bag is full: the next one is paid for and goes to the storage, with a message
            visit.device.tap(200, 128);
            visit.device.tap(175, 215);
            visit.device.idle(300);
            assertEquals(5000 - 2 * price, GameState.getInstance().offsetX);
            assertEquals(8, alan.count);
            assertEquals(1, GameState.getInstance().screen.items.size());
            assertEquals(steelSword, ((Skill) GameState.getInstance().screen.items.get(0)).skillId);
            // the first tap puts the message away, the second leaves it for the shop
            visit.device.tap(240, 160);
            visit.device.tap(240, 160);

            // Back twice to the bazaar's menu, the Pawnshop, the Iron Sword, its Sell button, Yes
            visit.device.tap(420, 35);
            visit.device.tap(420, 35);
            visit.device.idle(500);
            visit.device.tap(60, 235);
            visit.device.tap(60, 235);
            visit.device.idle(1200);
            visit.device.tap(240, 88);
            visit.device.idle(500);
            visit.device.tap(225, 95);
            visit.device.tap(175, 215);
            visit.device.idle(300);
            assertEquals(5000 - 2 * price + Platform.table.getPrice(1) / 2,
                    GameState.getInstance().offsetX);
            assertEquals(7, alan.count);
            assertEquals(80, alan.getSlot(0).skillId);
            assertNull(Device.crash());
        } finally {
            visit.end();
        }
    }
}
