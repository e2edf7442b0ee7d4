package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.brirator.witchcraftsuppression.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import game.GameLoop;

/**
 * The first stage's script events, played from a new game (Visit.firstTurn): the village gift
 * (ENTER,2,1: a hint, then item 80 for the unit that stands by there), the item overflow choice
 * it opens when that unit's bag is full (the clear event is in MapBattleTest's win); the opening's
 * tip event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-mdpi")
public class StageEventsTest {

    /**
     * One visit per test; stopDevice ends it even when the test fails.
     */
    private final Visit visit = new Visit();
    private final Device device = visit.device;

    @After
    public void stopDevice() {
        visit.end();
    }

    /** Alan walks onto the village and stands by; the hint and the item notice are tapped away. */
    private Squad giftToAlan(BattleScreen b) {
        // Cell (2,1) is the village of the ENTER,2,1 event.
        visit.moveTo(b, Visit.unit(b, 1), 2, 1);
        visit.tapWidget(b.itemButton);
        // State 76 is the hint and 77 the item notice. The second tap is sent only once the
        // notice's message reports isAtLimit.
        visit.await("the gift's hint", () -> b.currentState2 == 76);
        device.tap(240, 160);
        visit.await("the gift's notice", () -> b.currentState2 == 77 && b.messageState.isAtLimit());
        device.tap(240, 160);
        return Visit.unit(b, 1);
    }

    @Test
    public void theVillageGiftIsGivenAndPlayGoesOn() {
        BattleScreen b = visit.firstTurn();
        // The bag size is taken before the gift, so the gift's slot index equals it. For example,
        // with 3 items the gift lands in slots[3].
        int carried = Visit.unit(b, 1).count;
        Squad alan = giftToAlan(b);
        visit.await("the player's turn goes on", () -> b.currentState2 == 8);
        assertEquals(carried + 1, alan.count);
        assertEquals(80, alan.slots[carried].skillId);
        // A second unit can still stand by, so play has gone on after the event.
        visit.standBy(b, Visit.unit(b, 2));
    }

    /**
     * The opening's tip event with a list across two tutorial chapters (stage 3's "tip 2,3": the
     * first chapter's second page, then the second chapter's first): the next arrow turns to the
     * second chapter, whose picture is loaded.
     */
    @Test
    public void aTipListAcrossChaptersLoadsEachChaptersPictures() {
        BattleScreen b = visit.opening();
        // Before the queued events run, each tip event (type 12) gets the extra ids {1, 2}, so its
        // list spans two chapters.
        for (Object command : b.animationQueue.commands) {
            if (((StageEvent) command).type == 12) {
                ((StageEvent) command).setExtraIds(new int[] {1, 2});
            }
        }
        // The talk is tapped through until the tutorial shows, for at most 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (Visit.screen(TutorialScreen.class) == null && System.currentTimeMillis() < end) {
            device.tap(240, 160);
            device.idle(700);
        }
        TutorialScreen tips = Visit.screen(TutorialScreen.class);
        assertEquals(0, tips.stage);
        // The right edge is the next arrow; it moves from chapter stage 0 to stage 1.
        device.tap(462, 160);
        visit.await("the second chapter's page", () -> tips.stage == 1);
        assertNotNull(ResourceManager.getInstance().getImage(87));
        // Back, top right.
        device.tap(425, 35);
        assertNull(Device.crash());
    }

    @Test
    public void aFullBagPicksWhatGoesToStorage() {
        BattleScreen b = visit.firstTurn();
        Squad alan = Visit.unit(b, 1);
        // The bag is filled to 8 with item 20, so the gift cannot fit and the overflow choice
        // opens.
        while (alan.count < 8) {
            alan.addSlot(new Skill(20));
        }
        giftToAlan(b);
        visit.await("the overflow choice", () -> Visit.screen(GameScene.class) != null);
        GameScene choice = Visit.screen(GameScene.class);
        device.idle(300);
        // the first row (the Iron Sword) picked and taken back: Apply does nothing
        device.tap(choice.leftGrid.originX + 75, choice.leftGrid.originY + 20);
        device.tap(choice.leftGrid.originX + 75, choice.leftGrid.originY + 20);
        device.tap(choice.confirmButton.x + 45, choice.confirmButton.y + 15);
        device.idle(300);
        assertSame(choice, GameLoop.currentState);
        // Once the first row is picked and applied, it goes to storage and the gift takes the
        // freed last slot (index 7).
        device.tap(choice.leftGrid.originX + 75, choice.leftGrid.originY + 20);
        device.tap(choice.confirmButton.x + 45, choice.confirmButton.y + 15);
        visit.await("the player's turn goes on", () -> b.currentState2 == 8);
        assertEquals(8, alan.count);
        assertEquals(80, alan.slots[7].skillId);
        // The Iron Sword (id 1) heads the camp's storage.
        assertEquals(1, ((Skill) GameState.getInstance().screen.items.get(0)).skillId);
    }
}
