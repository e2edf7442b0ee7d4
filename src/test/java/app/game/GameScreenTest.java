package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        // With no @After here, each test builds its own Visit and ends it in finally.
        Visit visit = new Visit();
        try {
            visit.boot();
            Squad alan = Visit.member(1, 3, 14, 1, 80, 302, 10, 20, 25, 35);
            // The camp starts with 5000 gold, the figure every gold assertion below starts from.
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
            // The bag held seven items, so the sword takes slot 7 and fills the bag to eight.
            assertEquals(8, alan.count);
            assertEquals(steelSword, alan.getSlot(7).skillId);

            // the bag is full: the next one is paid for and goes to the storage, with a message
            visit.device.tap(200, 128);
            visit.device.tap(175, 215);
            visit.device.idle(300);
            assertEquals(5000 - 2 * price, GameState.getInstance().offsetX);
            assertEquals(8, alan.count);
            // The full bag sends the second sword to storage, yet its price is still paid.
            assertEquals(1, GameState.getInstance().screen.items.size());
            assertEquals(steelSword, ((Skill) GameState.getInstance().screen.items.get(0)).skillId);
            // the first tap puts the message away, the second leaves it for the shop
            visit.device.tap(240, 160);
            visit.device.tap(240, 160);

            // Back twice to the bazaar's menu, the Pawnshop; the bag's last row is below the list's
            // window: drag the list up (a drag is no tap), then the Steel Sword, its Sell button, Yes
            visit.device.tap(420, 35);
            visit.device.tap(420, 35);
            visit.device.idle(500);
            visit.device.tap(60, 235);
            visit.device.tap(60, 235);
            visit.device.idle(1200);
            // The drag scrolls the list by 140 pixels without picking a row.
            visit.device.drag(310, 260, 310, 120);
            visit.device.idle(1000);
            assertEquals("a drag is no tap", 6, shop.state);
            int offset = shop.itemMenu.scrollOffset;
            // Rows start at y 70 and are 40 pixels apart. The +20 aims at the middle of row 7, so
            // an offset of -100 gives 70 + 280 - 100 + 20 = 270.
            int last = 70 + 7 * 40 + offset + 20;
            // The row must sit above y 290 to be tapped.
            assertTrue("the last row shows: " + last, last < 290);
            visit.device.tap(310, last);
            visit.device.idle(1200);
            // Row 7 holds the sword bought into the bag, not the one in storage.
            assertEquals(7, shop.selectedItem);
            visit.device.tap(GameScreen.useButtonX + 20, GameScreen.useButtonY + 15);
            visit.device.tap(175, 215);
            visit.device.idle(300);
            // Half the price comes back with integer division: a price of 75 gives 37.
            assertEquals(5000 - 2 * price + price / 2, GameState.getInstance().offsetX);
            assertEquals(7, alan.count);
            // After the sale, slot 6 is the last and keeps the item it held before.
            assertEquals(35, alan.getSlot(6).skillId);
            assertNull(Device.crash());
        } finally {
            visit.end();
        }
    }

    /**
     * Loads a camp of stage 2 with the party and the stored items and opens the bazaar's menu row
     * (0 to 3).
     */
    private static GameScreen bazaar(Visit visit, int row, int[] stored, Squad... party) {
        // The camp is loaded with 5000 gold. Stored items are added after the camp loads and
        // before the bazaar opens.
        visit.camp(2, 5000, party);
        for (int item : stored) {
            GameState.getInstance().screen.add(new Skill(item));
        }
        visit.campRow(1);
        visit.await("the bazaar", () -> Visit.screen(GameScreen.class) != null, 5000);
        visit.device.idle(1000);
        // Menu rows start at y 85 and are 50 pixels apart: row 0 is at 85 and row 3 at 235. Each
        // is tapped twice.
        visit.device.tap(60, 85 + 50 * row);
        visit.device.tap(60, 85 + 50 * row);
        visit.device.idle(1500);
        return Visit.screen(GameScreen.class);
    }

    @Test
    public void exchangeOpensOnTwoUnitsAndEachDoubleTapMovesOneItem() {
        Visit visit = new Visit();
        try {
            visit.boot();
            GameScreen shop = bazaar(visit, 0, new int[0], Visit.member(1, 3, 14, 1, 80),
                    Visit.member(2, 2, 14, 35, 80), Visit.member(3, 1, 14, 10, 80));
            // The exchange needs two different units, the centred one and the target.
            Squad centre = shop.members.elementAt(shop.currentSquad);
            Squad other = shop.members.elementAt(shop.targetSquad);
            assertNotSame(centre, other);
            int first = centre.getSlot(0).skillId;
            // a pick in one list, then the same row of the other list: that tap only picks
            visit.device.tap(320, 90);
            visit.device.tap(150, 90);
            visit.device.idle(300);
            assertEquals(2, centre.count);
            // the centred unit's first item: picked, moved; a third tap only picks again
            visit.device.tap(320, 90);
            visit.device.tap(320, 90);
            visit.device.tap(320, 90);
            visit.device.idle(300);
            assertEquals(1, centre.count);
            assertEquals(3, other.count);
            // The moved item is added after the other unit's two items, at index 2.
            assertEquals(first, other.getSlot(2).skillId);
            assertNull(Device.crash());
        } finally {
            visit.end();
        }
    }

    @Test
    public void storageTakesOneItemPerDoubleTapIntoItsCategory() {
        Visit visit = new Visit();
        try {
            visit.boot();
            // a Knight Crest (kind 17) and a Sword Crest: the storage groups them under Item, after
            // the six Vulneraries it holds
            GameScreen shop = bazaar(visit, 1, new int[] {80, 80, 80, 80, 80, 80},
                    Visit.member(1, 3, 14, 123, 129));
            Squad alan = shop.members.elementAt(shop.currentSquad);
            visit.device.tap(320, 90);
            visit.device.tap(320, 90);
            visit.device.tap(320, 90);
            visit.device.idle(300);
            assertEquals(1, alan.count);
            assertEquals(6, shop.menu.getSelected());
            // Index 6 comes right after the six stored Vulneraries at 0 to 5.
            assertEquals(123, shop.storageList.items[6].skillId);
            // the crest's row is below the list's window: drag the list up, then take it back
            visit.device.drag(150, 240, 150, 90);
            visit.device.idle(1000);
            // This list has 40 more pixels above its rows than the Pawnshop's. Row 6 is aimed at
            // its middle (+20).
            int row = 70 + 40 + 6 * 40 + shop.storageList.scrollY + 20;
            assertTrue("the crest's row shows: " + row, row < 290);
            visit.device.tap(150, row);
            visit.device.tap(150, row);
            visit.device.idle(300);
            assertEquals(2, alan.count);
            assertEquals(123, alan.getSlot(1).skillId);
            assertNull(Device.crash());
        } finally {
            visit.end();
        }
    }

    @Test
    public void storeListScrollsByDragToItsLastItem() {
        Visit visit = new Visit();
        try {
            visit.boot();
            GameScreen shop = bazaar(visit, 2, new int[0], Visit.member(1, 3, 14, 1));
            // the Item category: sixteen wares, the last the Book: Toughness (303); with its first
            // row (the Vulnerary) picked, the list scrolls as with none
            visit.device.tap(40, 300);
            visit.device.idle(500);
            visit.device.tap(150, 90);
            visit.device.idle(500);
            assertEquals(16, shop.state);
            // Four drags of 160 pixels each go well past the 16 rows of 40 pixels.
            for (int i = 0; i < 4; i++) {
                visit.device.drag(150, 260, 150, 100);
                visit.device.idle(1000);
            }
            assertEquals("a drag is no tap", 16, shop.state);
            // Drags leave the pick on row 0.
            assertEquals(0, shop.selectedRow);
            int offset = shop.scrollList.scrollOffset;
            assertTrue("scrolled to the end: " + offset, offset < -380);
            // This aims at row 15, the last of sixteen, at its middle after the scroll.
            visit.device.tap(150, 70 + 15 * 40 + offset + 20);
            visit.device.idle(300);
            assertEquals(303, shop.scrollList.getCell(shop.selectedRow));
            assertNull(Device.crash());
        } finally {
            visit.end();
        }
    }
}
