package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The English stage scripts read as a stage starts (StageScreen: the stage's resource pack, then
 * StageLoader.loadStage): the enemy records, the party, and the win and lose conditions.
 */
@RunWith(RobolectricTestRunner.class)
public class StageLoaderTest {
    /**
     * Taken when the test object is built, before setUp replaces the instance; put back after each
     * test.
     */
    private final ResourceManager previous = ResourceManager.instance;

    @Before
    public void setUp() throws IOException {
        // The tables load first, then a fresh ResourceManager gets the name lists the stage packs
        // refer to.
        LoadedTables.loadTables();
        ResourceManager resources = ResourceManager.instance = new ResourceManager();
        resources.setImageNames(IconIds.IMAGES);
        resources.setAnimationNames(IconIds.ANIMATIONS);
        resources.setAnimationExNames(IconIds.ANIMATIONS_EX);
        resources.setSpriteNames(IconIds.SPRITES);
    }

    @After
    public void restoreTheResources() {
        ResourceManager.instance = previous;
    }

    private static BattleState load(int stage) throws IOException {
        // Stages count from 1 and packs from 0, so stage 1 loads stagePacks[0]. The pack is loaded
        // before the script is read.
        ResourceManager.getInstance().loadQueue = IconIds.stagePacks[stage - 1];
        ResourceManager.getInstance().loadPending(null);
        StageLoader loader = new StageLoader();
        loader.loadStage(stage, null);
        return loader.battleState;
    }

    @Test
    public void stageOneReadsTheEnemyRecordsThePartyAndTheLoseCondition() throws IOException {
        BattleState stage = load(1);
        // lost when Alan (unit 1) falls; no turn limit
        assertArrayEquals(new int[] {1}, stage.items);
        assertFalse(stage.hasLimit);
        // the default party: Alan, Lina, Bran at levels 1, 1, 20; Bran with a lance and a crest
        assertArrayEquals(new int[] {1, 1, 20}, stage.bonusIds);
        assertArrayEquals(new int[] {10, 123}, stage.spawnPoints[2]);
        assertArrayEquals(new int[] {1, 3}, stage.waypoints[0]);
        // the Chief: template 105 at level 3 with an axe and a potion, charging (ai 2)
        StageData chief = (StageData) stage.steps.elementAt(2);
        assertEquals("Chief", chief.name);
        assertEquals(105, chief.getTime());
        assertEquals(3, chief.width);
        assertArrayEquals(new int[] {20, 80}, chief.tiles);
        assertEquals(2, chief.layer);
        // the Bandit stands at one of its two cells and drops a potion
        StageData bandit = (StageData) stage.steps.elementAt(0);
        // Two candidate cells as text tokens in x, y pairs: (11,3) and (11,6).
        assertArrayEquals(new Object[] {"11", "3", "11", "6"}, bandit.levelTokens.toArray());
        assertArrayEquals(new int[] {80}, bandit.starts);
        assertArrayEquals(new int[] {1}, bandit.ends);
    }

    @Test
    public void theOtherWinConditionsAndTheTurnLimit() throws IOException {
        BattleState defeat = load(2);
        // Kind 2 is defeating template 105. Kind 3 is reaching cell (13,4) within a limit of 15.
        // Kind 4 carries an amount of 5.
        assertEquals(2, defeat.getKind());
        assertEquals(105, defeat.targetId);
        BattleState reach = load(3);
        assertEquals(3, reach.getKind());
        assertEquals(13, reach.getX());
        assertEquals(4, reach.getY());
        assertTrue(reach.hasLimit);
        assertEquals(15, reach.limit);
        BattleState defend = load(4);
        assertEquals(4, defend.getKind());
        assertEquals(5, defend.amount);
    }
}
