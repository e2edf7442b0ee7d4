package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import game.GameLoop;

/**
 * The action menu's commands in the first stage, played from the start as MapBattleTest plays the
 * battle: Item, Exchange, the healer's staff and the attack preview's weapon arrows. Stage 1:
 * Alan (2,4) carries an Iron Sword, a Vulnerary (80) and a book; Lina (1,5) a healing staff and a
 * Vulnerary; Bran (2,6) a lance and a Knight Crest (123).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-mdpi")
public class UnitCommandsTest {

    private final Visit visit = new Visit();

    @After
    public void stopDevice() {
        visit.end();
    }

    /** Item, then the list's second row (the Vulnerary) and its Use button. */
    private void useSecondItem(BattleScreen b) {
        visit.tapWidget(b.equipButton);
        visit.await("the item list", () -> b.currentState2 == 17);
        visit.device.tap(95, 100);
        visit.device.tap(345, 120);
    }

    @Test
    public void theVulneraryIsUsedFromTheItemList() {
        BattleScreen b = visit.firstTurn();
        Squad alan = Visit.unit(b, 1);
        int menu = visit.moveTo(b, alan, 3, 4);
        // at full hp it has no effect; the list comes back and a tap beside it leaves it
        useSecondItem(b);
        visit.await("the no-effect message", () -> b.currentState2 == 26);
        visit.device.tap(240, 160);
        visit.await("the item list", () -> b.currentState2 == 17);
        visit.device.tap(460, 300);
        visit.await("the action menu", () -> b.currentState2 == menu);
        alan.data.exp = 10;
        useSecondItem(b);
        visit.await("the item's message", () -> b.currentState2 == 25);
        visit.device.tap(240, 160);
        visit.await("the unit's action ends", () -> alan.getStatus() == 7);
        assertEquals("the Vulnerary heals 10", 20, alan.data.exp);
        assertEquals("one of its uses gone", 1, alan.getSlot(1).level);
    }

    /** Exchange; Lina, above Bran, is marked: a tap on her opens the exchange screen. */
    private void exchangeWithLina(BattleScreen b) {
        visit.tapWidget(b.buttonM);
        visit.await("the exchange", () -> b.currentState2 == 57);
        visit.tapCell(b, 1, 5);
        visit.await("the exchange screen", () -> Visit.screen(GameScene.class) != null);
    }

    @Test
    public void twoAdjacentUnitsExchangeItems() {
        BattleScreen b = visit.firstTurn();
        Squad lina = Visit.unit(b, 2);
        Squad bran = Visit.unit(b, 3);
        visit.standBy(b, Visit.unit(b, 1));
        int menu = visit.moveTo(b, bran, 1, 6);
        // a cell that is not next to Bran leaves the exchange
        visit.tapWidget(b.buttonM);
        visit.await("the exchange", () -> b.currentState2 == 57);
        visit.tapCell(b, 5, 7);
        visit.await("the action menu", () -> b.currentState2 == menu);
        exchangeWithLina(b);
        // Bran's Knight Crest, its row tapped twice (as GameScene's comment asks), goes to Lina; Back
        visit.device.tap(160, 128);
        assertEquals("the first tap only picks", 2, bran.count);
        visit.device.tap(160, 128);
        visit.device.tap(410, 30);
        visit.await("the unit's action ends", () -> Visit.battle() != null && bran.getStatus() == 7);
        assertEquals(1, bran.count);
        assertEquals(123, lina.getSlot(2).skillId);
    }

    /** The ids of the squads' items, sorted; an empty slot within a bag's count fails. */
    private static List<Integer> items(Squad... squads) {
        List<Integer> ids = new ArrayList<>();
        for (Squad squad : squads) {
            for (int i = 0; i < squad.count; i++) {
                ids.add(squad.getSlot(i).skillId);
            }
        }
        Collections.sort(ids);
        return ids;
    }

    private static void key(int code) {
        GameLoop.gameCanvas.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        GameLoop.gameCanvas.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    @Test
    public void theDPadExchangeKeepsEveryItem() {
        BattleScreen b = visit.firstTurn();
        Squad lina = Visit.unit(b, 2);
        Squad bran = Visit.unit(b, 3);
        visit.standBy(b, Visit.unit(b, 1));
        visit.moveTo(b, bran, 1, 6);
        exchangeWithLina(b);
        List<Integer> before = items(bran, lina);
        // the centre key trades the first rows (Bran's lance, Lina's staff); Back
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        visit.device.idle(300);
        key(KeyEvent.KEYCODE_BACK);
        visit.await("the unit's action ends", () -> Visit.battle() != null && bran.getStatus() == 7);
        assertEquals(before, items(bran, lina));
    }

    @Test
    public void linaHealsAHurtAlly() {
        BattleScreen b = visit.firstTurn();
        Squad alan = Visit.unit(b, 1);
        Squad lina = Visit.unit(b, 2);
        alan.data.exp = 10;
        // ten points short of her next level: the heal's experience takes her past it
        lina.data.rank = 90;
        int hp = lina.data.hp;
        visit.moveTo(b, lina, 2, 5);
        // a cell out of reach leaves the targeting; the staff again
        visit.tapWidget(b.downButton);
        visit.await("the heal's targets", () -> b.currentState2 == 28);
        visit.tapCell(b, 6, 7);
        visit.await("the action menu", () -> Visit.isActionMenu(b.currentState2));
        visit.tapWidget(b.downButton);
        visit.await("the heal's targets", () -> b.currentState2 == 28);
        visit.tapCell(b, 2, 4);
        visit.await("the staff list", () -> b.currentState2 == 20);
        visit.device.tap(95, 60);
        visit.device.tap(95, 60);
        visit.await("the heal's experience", () -> b.currentState2 == 60 && b.animator.isAtLimit());
        assertTrue("Alan was not healed", alan.data.exp > 10);
        assertTrue("no level-up shows", b.animator.isFull());
        int shownHp = b.animator.iconIds[0];
        visit.device.tap(240, 160);
        visit.await("the board", () -> b.currentState2 == 8);
        assertEquals("the experience shown is given", 90 + b.animator.gain - 100, lina.data.rank);
        assertEquals("Lina's level", 2, lina.data.slot);
        assertEquals("the hp gain shown is given", hp + shownHp, lina.data.hp);
        assertEquals("the healer has acted", 7, lina.getStatus());
    }

    @Test
    public void theAttackPreviewSwitchesWeaponsByItsArrowsAndGoesBackOnCancel() {
        BattleScreen b = visit.firstTurn();
        Squad alan = Visit.unit(b, 1);
        // a second sword after the three items; the Chief within reach
        alan.addSlot(new Skill(2));
        b.moveSpriteTo(Visit.unit(b, 105), 6, 4, false);
        visit.moveTo(b, alan, 5, 4);
        visit.attack(b, 6, 4);
        assertEquals(1, alan.getSelected().skillId);
        // the arrows stand at the ends of the weapon row
        visit.device.tap(345, 55);
        visit.device.idle(300);
        assertEquals("the right arrow picks the second sword", 2, alan.getSelected().skillId);
        visit.device.tap(35, 55);
        visit.device.idle(300);
        assertEquals("the left arrow picks the first again", 1, alan.getSelected().skillId);
        visit.tapWidget(b.cancelButton);
        visit.await("the attack range again", () -> b.currentState2 == 27);
        // an empty cell leaves the targeting for the action menu
        visit.tapCell(b, 4, 5);
        visit.await("the action menu", () -> Visit.isActionMenu(b.currentState2));
    }
}
