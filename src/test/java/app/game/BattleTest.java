package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.GameLoop;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Random;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A fight as the battle screen runs it: resolveTurn readies the Battle (the defender's weapon,
 * damage, hit and critical rates, the order of strikes), then each runRound plays one strike.
 * Units and weapons come from the real tables: Bran (template 3: STR 7, DEX 4, AGI 3, DEF 7, LUK 3,
 * AP 10) and a Soldier (102: STR 4, DEX 3, AGI 3, DEF 5, LUK 1, AP 10); Iron Lance (10: hit 80,
 * weight 7, power 6, AP 5, reach 1) and Javelin (11: hit 65, weight 9, power 5, AP 5, reach 1-2).
 * The rolls GameLoop.randomRange makes are scripted (hit roll, then critical roll, per hit).
 */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {
    /**
     * Negative cell values are terrain ids: PLAIN gives cover 0 and FORT cover 3.
     */
    private static final int PLAIN = -1;
    private static final int FORT = -6;
    private static final int BRAN = 3;
    private static final int SOLDIER = 102;
    private static final int IRON_LANCE = 10;
    private static final int JAVELIN = 11;

    private final Deque<Integer> rolls = new ArrayDeque<>();
    private BattleScreen screen;
    private Battle battle;

    @Before
    public void setUp() throws IOException {
        // The real tables are loaded, so every asserted number follows from the rows in the class
        // comment.
        LoadedTables.loadTables();
        screen = new BattleScreen();
        screen.game = battle = new Battle();
        DistanceMap board = new DistanceMap();
        board.width = 6;
        board.height = 4;
        // The board is 6 by 4 and row-major, so cell (x, y) is y * 6 + x.
        board.cells = new int[24];
        Arrays.fill(board.cells, PLAIN);
        screen.board = board;
        // Only nextInt is scripted, and a roll taken with the queue empty makes remove() throw
        // NoSuchElementException.
        GameLoop.random = new Random() {
            @Override
            public int nextInt() {
                return rolls.remove();
            }
        };
    }

    @After
    public void restoreRandom() {
        // GameLoop.random is static, so a fresh Random keeps the script out of other tests.
        GameLoop.random = new Random();
    }

    private Squad place(int templateId, boolean player, int x, int y, int... items) {
        Squad unit = LoadedTables.unit(templateId, player, x, y, items);
        screen.unitCache.add(unit);
        return unit;
    }

    private void strike(int... scripted) {
        for (int roll : scripted) {
            rolls.add(roll);
        }
        // Each call plays one strike, taking one roll on a miss and two on a hit.
        battle.runRound(false);
    }

    /** Bran attacks a Soldier next to him on the plain: the Soldier holds a Javelin and a Lance. */
    private Squad[] branAttacksTheSoldier() {
        Squad bran = place(BRAN, true, 1, 1, IRON_LANCE);
        bran.selectedIndex = 0;
        // The Javelin comes first, so the Lance being chosen shows the counter goes by damage, not
        // slot order.
        Squad soldier = place(SOLDIER, false, 2, 1, JAVELIN, IRON_LANCE);
        screen.resolveTurn(bran, soldier);
        return new Squad[] {bran, soldier};
    }

    @Test
    public void resolveTurnSetsDamageAsAttackMinusDefenceAndTheCounterWeapon() {
        branAttacksTheSoldier();
        // Bran: STR 7 + power 6 - (DEF 5 + plain 0); the Soldier's lance: 4 + 6 - 7
        assertEquals(8, battle.atkMaxDefense);
        assertEquals(3, battle.defDamage);
        // The defender strikes back with its most damaging weapon: Lance 2 x 3 beats Javelin 2 x 2
        assertEquals(IRON_LANCE, battle.getDefenderSkill());
        // Hit = hit + 2 DEX + LUK - (2 (AGI - max(0, weight - STR/2)) + LUK): 91 - (-3), 87 - 1
        assertEquals(94, battle.atkSpeed);
        assertEquals(86, battle.defHitRate);
        // Critical = DEX/2 + weapon critical - LUK/2 of the foe
        assertEquals(2, battle.atkHitChance);
        assertEquals(0, battle.defCritRate);
        // AP 10 / 5 gives each two strikes; the attacker opens, then they take turns
        assertArrayEquals(new boolean[] {true, false, true, false}, battle.roundAttackFlags);
    }

    @Test
    public void aStrikeHitsOnlyOnARollUnderTheHitRateAndOnlyAHitWearsTheWeapon() {
        Squad[] units = branAttacksTheSoldier();
        // 94 is not under the hit rate 94, so this strike misses: damage -1, state 3.
        strike(94);
        assertEquals(-1, battle.finalAtkDamage);
        assertEquals(3, battle.atkRoundState);
        // 85 is under 86, so the Soldier hits for 3, and 99 is not under its critical rate 0.
        strike(85, 99);
        assertEquals(3, battle.finalAtkDamage);
        assertEquals(1, battle.defRoundState);
        // 93 is under 94 and hits, while 99 misses the critical rate 2, so the damage stays 8.
        strike(93, 99);
        assertEquals(8, battle.finalAtkDamage);
        // 86 equals the Soldier's rate, so it misses, and this fourth strike ends the fight.
        strike(86);
        assertEquals(-1, battle.finalAtkDamage);
        assertTrue(battle.isFinished());
        // Each side hit once and missed once, and the levels reflect only the hits.
        assertEquals(1, units[0].getSelected().level);
        assertEquals(1, units[1].getSelected().level);
    }

    @Test
    public void aCriticalRollUnderTheRateMultipliesTheDamage() {
        branAttacksTheSoldier();
        // Roll 0 hits, and roll 1 is under the critical rate 2.
        strike(0, 1);
        assertEquals(2, battle.atkRoundState);
        // Integer division rounds down; for example, 8 * 150 / 100 gives 12.
        assertEquals(8 * Config.multiplierPercent / 100, battle.finalAtkDamage);
    }

    @Test
    public void aDefenceAboveTheAttackLeavesAHitOfZeroDamage() {
        // Cell (2, 1) on the 6-wide board, where Bran will stand.
        screen.board.cells[1 * 6 + 2] = FORT;
        Squad soldier = place(SOLDIER, false, 1, 1, JAVELIN);
        soldier.selectedIndex = 0;
        place(BRAN, true, 2, 1, IRON_LANCE);
        screen.resolveTurn(soldier, screen.unitCache.getAt(1));
        // 4 + 5 against DEF 7 + fort 3
        assertEquals(0, battle.atkMaxDefense);
        strike(0, 99);
        // State 1 is a hit for no damage, unlike 3 for a miss and 2 for a critical.
        assertEquals(1, battle.atkRoundState);
        assertEquals(0, battle.finalAtkDamage);
    }

    @Test
    public void onlyAWeaponReachingTheAttackerStrikesBack() {
        // Diagonal: distance 1 + 1 = 2, in the Javelin's reach, past the Lance's
        Squad soldier = place(SOLDIER, false, 1, 1, JAVELIN);
        soldier.selectedIndex = 0;
        place(BRAN, true, 2, 2, IRON_LANCE);
        screen.resolveTurn(soldier, screen.unitCache.getAt(1));
        assertEquals(JAVELIN, battle.getAttackerSkill());
        // -1 means there is no counter weapon, because the Lance reaches 1 only.
        assertEquals(-1, battle.getDefenderSkill());
        // With no counter, both of the Soldier's strikes come in a row.
        assertArrayEquals(new boolean[] {true, true}, battle.roundAttackFlags);
    }
}
