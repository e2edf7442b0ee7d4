package app.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.data.Platform;
import java.io.IOException;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Where a unit can move, as the battle screen asks it (placeSprite: computeDistances with the
 * class's move points, then isReachable per cell) on a 9x9 walk grid of terrain ids. Bran is a
 * Lancer (heavy infantry, 4 move points; forest costs it 3, river and wall are impassable), Sera a
 * Flyer (7 move points; every terrain but the wall costs it 1).
 */
@RunWith(RobolectricTestRunner.class)
public class DistanceMapTest {
    private static final int PLAIN = -1;
    private static final int FOREST = -2;
    private static final int RIVER = -7;
    private static final int WALL = -62;
    private static final int LINA = 2;
    private static final int BRAN = 3;
    private static final int SERA = 7;
    private static final int SOLDIER = 102;
    private static final int IRON_LANCE = 10;

    private DistanceMap board;
    /**
     * This list holds the units other than the mover. JUnit makes a new instance per test, so it
     * starts empty each time.
     */
    private final GameCharList others = new GameCharList(10);

    @Before
    public void setUp() throws IOException {
        // The tables must be loaded before LoadedTables.unit or Platform.unitTable is used.
        LoadedTables.loadTables();
        board = new DistanceMap();
        board.width = 9;
        board.height = 9;
        board.cells = new int[81];
        // Every cell starts as plain, and each test sets only the cells it needs.
        Arrays.fill(board.cells, PLAIN);
    }

    private void set(int x, int y, int terrain) {
        // The grid is row-major with width 9: cell 5,4 is index 4 * 9 + 5 = 41.
        board.cells[y * 9 + x] = terrain;
    }

    private void moveFromCentre(int templateId) {
        Squad unit = LoadedTables.unit(templateId, true, 4, 4, IRON_LANCE);
        // The move points come from the class table by the unit's level field, as placeSprite
        // does.
        board.computeDistances(unit, others, Platform.unitTable.getLevel(unit.data.level));
    }

    @Test
    public void movePointsReachEveryCellWithinTheirCountOnThePlain() {
        moveFromCentre(BRAN);
        assertTrue(board.isReachable(4, 4));
        assertTrue(board.isReachable(4, 0));
        assertTrue(board.isReachable(6, 6));
        assertTrue(board.isReachable(8, 4));
        // On open ground the cost is the distance in steps: 7,6 is 3 + 2 = 5 away, and 0,3 is 4 +
        // 1 = 5, both past 4 points.
        assertFalse(board.isReachable(7, 6));
        assertFalse(board.isReachable(0, 3));
    }

    @Test
    public void terrainCostsComeOutOfTheMovePoints() {
        set(5, 4, FOREST);
        moveFromCentre(BRAN);
        assertTrue(board.isReachable(5, 4));
        // 3 for the forest plus 1 for the plain beyond spends all four points.
        assertTrue(board.isReachable(6, 4));
        // three cells away, but through the forest or around it costs 5
        assertFalse(board.isReachable(7, 4));
    }

    @Test
    public void impassableCellsStopAllButTheMovementTypeThatCrosses() {
        for (int y = 0; y < 9; y++) {
            set(3, y, RIVER);
        }
        set(5, 4, WALL);
        moveFromCentre(BRAN);
        assertFalse(board.isReachable(3, 4));
        // 2,4 lies beyond the river column, which has no gap to go round.
        assertFalse(board.isReachable(2, 4));
        assertFalse(board.isReachable(5, 4));
        // Going round the wall costs exactly 4: up, right twice, down.
        assertTrue(board.isReachable(6, 4));
        moveFromCentre(SERA);
        assertTrue(board.isReachable(3, 4));
        assertTrue(board.isReachable(2, 4));
        assertFalse(board.isReachable(5, 4));
    }

    @Test
    public void enemiesBlockTheWayAndAlliesDoNot() {
        others.add(LoadedTables.unit(SOLDIER, false, 4, 3));
        others.add(LoadedTables.unit(LINA, true, 4, 5));
        moveFromCentre(BRAN);
        assertFalse(board.isReachable(4, 3));
        // three cells up on an open field, five around the enemy
        assertFalse(board.isReachable(4, 1));
        // 4,8 is four cells straight down through Lina's cell, so an ally can be passed through.
        assertTrue(board.isReachable(4, 8));
    }

    @Test
    public void enemiesOnTheWindowsEdgeAndPastTheMapsHeightInItBlockToo() {
        // unarmed Bran's window is the board: this soldier on its first row is his four points away
        others.add(LoadedTables.unit(SOLDIER, false, 4, 0));
        // Sera's window reaches past the board, so this one is in its tenth row
        others.add(LoadedTables.unit(SOLDIER, false, 4, 6));
        // This Bran is built without IRON_LANCE, unlike moveFromCentre.
        Squad unarmed = LoadedTables.unit(BRAN, true, 4, 4);
        board.computeDistances(unarmed, others, Platform.unitTable.getLevel(unarmed.data.level));
        // 4,0 is four points away and reachable on an empty board, so only the soldier blocks it.
        assertFalse(board.isReachable(4, 0));
        moveFromCentre(SERA);
        // 4,6 is two cells from Sera, well inside her 7 points.
        assertFalse(board.isReachable(4, 6));
    }
}
