package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.brirator.witchcraftsuppression.Device;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import game.GameLoop;

/**
 * The combat of stage 1 as a player meets it (see MapBattleTest): the duel screen with its two
 * fighters, the blows, a fall that ends the fight, the experience and the level-up, and the enemy
 * phase. Every roll comes out 99 (GameLoop.random), so a strike of hit 100 lands, any other misses,
 * and none is critical.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-mdpi")
public class CombatTest {

    private final Visit visit = new Visit();
    private final Device device = visit.device;
    /**
     * GameLoop.random is static. It is kept here so it can be put back, or every later test would
     * roll 99.
     */
    private final Random random = GameLoop.random;

    @Before
    public void fixRolls() {
        // Fixed rolls make every hit and miss certain before the test starts.
        GameLoop.random = Visit.rollsOf99();
    }

    @After
    public void stopDevice() {
        visit.end();
        GameLoop.random = random;
    }

    @Test
    public void aFightShowsBothFightersAndItsExperience() {
        BattleScreen b = visit.firstTurn();
        Squad alan = Visit.unit(b, 1);
        Squad chief = Visit.unit(b, 105);
        // This puts the Chief at 6,4, next to the cell 5,4 Alan moves to.
        b.moveSpriteTo(chief, 6, 4, false);
        // Alan is half way through his level: this fight's experience takes him to the next
        alan.data.rank = 50;
        visit.moveTo(b, alan, 5, 4);
        // A visible blueSprite is taken as the attack being offered.
        assertTrue("no attack offered next to the enemy", b.blueSprite.visible);
        visit.attack(b, 6, 4);
        // data.exp is what these tests read as hit points. It is taken after the attack is chosen
        // and before it is confirmed.
        int chiefHp = chief.data.exp;
        visit.tapWidget(b.attackPromptLabel);
        visit.await("the duel screen", () -> b.currentState2 == 29);
        device.idle(200);
        // the fighters stand on the ground at x 120 and 360: their bodies show over it
        Bitmap duel = device.frame();
        // x 240, between the two fighters, gives the bare ground colour.
        int ground = duel.getPixel(240, 150);
        assertNotEquals("Alan is not drawn", ground, duel.getPixel(120, 150));
        assertNotEquals("the Chief is not drawn", ground, duel.getPixel(360, 150));
        visit.await("the experience shows", () -> b.currentState2 == 38);
        assertTrue("the Chief took no damage", chief.data.exp < chiefHp);
        // isFull() stands for the level-up showing.
        assertTrue("no level-up shows", b.animator.isFull());
        visit.tapThroughExchange();
        visit.await("the attacker's action ends", () -> b.currentState2 == 8);
        // data.slot holds the level.
        assertEquals("Alan's level", 2, alan.data.slot);
        // Status 7 marks a unit that has acted.
        assertEquals("the attacker has acted", 7, alan.getStatus());
    }

    @Test
    public void aCounterThatFellsTheAttackerEndsTheFight() {
        BattleScreen b = visit.firstTurn();
        Squad bran = Visit.unit(b, 3);
        Squad chief = Visit.unit(b, 105);
        b.moveSpriteTo(chief, 6, 4, false);
        b.moveSpriteTo(bran, 4, 4, false);
        // Bran has one hp and no guard left, the Chief's counter lands (hit 100) and he outlasts
        // Bran's blows
        bran.data.exp = 1;
        bran.data.maxSp = 0;
        chief.data.damage = 100;
        chief.data.hp = 200;
        chief.data.exp = 200;
        // Bran's experience before the fight is kept, to show the fallen Bran gains none.
        int branExp = bran.data.rank;
        visit.moveTo(b, bran, 5, 4);
        visit.attack(b, 6, 4);
        visit.tapWidget(b.attackPromptLabel);
        // This waits for the first blow so chiefHp excludes it. Any later drop would be a blow
        // from the fallen Bran.
        visit.await("Bran's first blow", () -> chief.data.exp < 200);
        int chiefHp = chief.data.exp;
        visit.tapThroughExchange();
        visit.await("the player's turn goes on", () -> b.isHumanTurn && b.currentState2 == 8);
        assertEquals("the fallen Bran struck again", chiefHp, chief.data.exp);
        // Status 9 marks a fallen unit.
        assertEquals("Bran has not fallen", 9, bran.getStatus());
        assertEquals("the fallen Bran was given experience", branExp, bran.data.rank);
        // An indexOf of -1 means the unit is off the board.
        assertEquals("the fallen Bran stays on the board", -1, b.indexOf(bran));
    }

    @Test
    public void theEnemyPhaseAttacksOnlyInReachAndHandsTheTurnBack() {
        BattleScreen b = visit.firstTurn();
        Squad bran = Visit.unit(b, 3);
        Squad chief = Visit.unit(b, 105);
        Squad bandit = b.getUnit(b.findUnitIndex(11, 3));
        // Bran waits next to a Bandit; the Chief comes to him too. Both fall to his counters.
        b.moveSpriteTo(bran, 10, 3, false);
        // All three player units stand by, and the loop below expects the enemy phase to follow.
        visit.standBy(b, Visit.unit(b, 1));
        visit.standBy(b, Visit.unit(b, 2));
        visit.standBy(b, bran);
        int attacks = 0;
        // The one-minute bound and the crash check keep a stuck phase from hanging the test.
        long end = System.currentTimeMillis() + 60000;
        while (!(b.isHumanTurn && b.currentState2 == 8) && System.currentTimeMillis() < end
                && Device.crash() == null) {
            if (b.currentState2 == 32) {
                // A skill of -1 would mean the enemy attacks with no target in its reach.
                assertNotEquals("an enemy attacks with no one in its reach", -1, b.game.getAttackerSkill());
                attacks++;
                visit.tapWidget(b.attackPromptLabel);
            } else {
                // Any other state is tapped through at the centre of the 480x320 screen.
                device.tap(240, 160);
            }
            device.idle(500);
        }
        assertNull(Device.crash());
        assertTrue("the turn did not come back to the player", b.isHumanTurn && b.currentState2 == 8);
        // The count must be exactly two: a third attack or a prompt seen twice fails here.
        assertEquals("the Chief and the Bandit attack", 2, attacks);
        assertEquals("the fallen Chief stays on the board", -1, b.indexOf(chief));
        assertEquals("the fallen Bandit stays on the board", -1, b.indexOf(bandit));
    }
}
