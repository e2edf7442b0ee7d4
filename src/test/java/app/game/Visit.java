package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirator.witchcraftsuppression.Device;

import java.util.Random;
import java.util.function.BooleanSupplier;

import app.data.Platform;
import game.GameLoop;
import loading.LoadingScreen;

/**
 * A player's visit on the 480x320 stand-in phone (Device): the boot to the main menu (the splash
 * skipped with a tap, English picked on the title) and the way to a camp, which a player takes by
 * loading a camp save from the main menu. Taps go to the places the screens draw their rows and
 * buttons.
 */
final class Visit {
    final Device device = new Device();

    /** Idles until the condition holds; fails with the crash dialog's text or the screen shown. */
    void await(String what, BooleanSupplier condition, long ms) {
        // The crash is checked before the result, so a crash reports its own text instead of a
        // timeout.
        boolean met = device.waitFor(condition, ms);
        assertNull(Device.crash());
        assertTrue(what + " did not show; the screen is " + GameLoop.currentState, met);
    }

    /** The running screen when it is of the given class, else null. */
    static <T> T screen(Class<T> type) {
        GameLoop state = GameLoop.currentState;
        // isInstance also accepts subclasses; any other screen gives null.
        return type.isInstance(state) ? type.cast(state) : null;
    }

    /** The running MenuScene when it is in the given mode, else null. */
    static MenuScene menu(int mode) {
        MenuScene menu = screen(MenuScene.class);
        return menu != null && menu.mode == mode ? menu : null;
    }

    /**
     * Starts the game, as a new process (no stage loaded, no game state), and plays to the main
     * menu in English.
     */
    Visit boot() {
        // The singletons are cleared so each boot starts like a new process, with no state carried
        // over from an earlier test in the same JVM.
        StageLoader.instance = null;
        GameState.instance = null;
        device.start();
        await("the splash", () -> screen(LoadingScreen.class) != null, 10000);
        // The tap skips the splash.
        device.tap(240, 160);
        // the language bar shows once it fades in (from tick 50)
        await("the language choice", () -> menu(6) != null && menu(6).frameCount > 55, 15000);
        device.tap(245, 295);
        // the title takes its tap after 30 ticks
        await("the title", () -> menu(6) != null && menu(6).animTick > 32, 5000);
        device.tap(240, 160);
        await("the main menu", () -> menu(0) != null, 15000);
        device.idle(300);
        return this;
    }

    /**
     * A party member as a stage script makes one (StageScreen's preset units): template, class,
     * the stats of its level, its bag; state 14 is ready for the next battle, 9 fallen.
     */
    static Squad member(int id, int level, int state, int... items) {
        // The unit is built, marked as the player's (equipped), given its class and its level's
        // stats, then its bag, and its state is set last.
        Squad squad = Platform.itemStats.buildRecord(id);
        squad.data.equipped = true;
        squad.applyClass(squad.data.level);
        Platform.growthTable.setLevelStats(squad, level);
        for (int item : items) {
            squad.addSlot(new Skill(item));
        }
        squad.setState(state);
        return squad;
    }

    /**
     * Writes a camp save of the stage, gold and party to slot 0 (what the camp's save writes:
     * SaveScreen's new Unit and GameMain.persist), then loads it from the main menu as a player
     * does: the camp of that stage opens with that party.
     */
    StageScreen camp(int stage, int gold, Squad... party) {
        GameState state = GameState.getInstance();
        // cursor holds the stage and offsetX the gold. Storage and the party are emptied before
        // the given party is added.
        state.cursor = stage;
        state.offsetX = gold;
        state.offsetY = 3;
        state.screen.clear();
        state.actors.removeAllElements();
        for (Squad squad : party) {
            state.actors.addElement(squad);
        }
        GameMain.records[0] = new Unit(0, stage, state.actors, "camp");
        // The save is written before load reads it back through the menu.
        GameMain.persist(true);
        load(0);
        return screen(StageScreen.class);
    }

    /** From the main menu: Load, the slot, Apply; waits for the camp the save opens. */
    void load(int slot) {
        // 240,135 is Load on the main menu. Slot rows start at y 85, 50 px apart, and 170,215 is
        // Apply.
        device.tap(240, 135);
        await("the load screen", () -> screen(SaveScreen.class) != null, 5000);
        device.tap(240, 85 + 50 * slot);
        device.tap(170, 215);
        // StageScreen shows before its footerPanel is set; taps only go to the camp once both
        // exist.
        await("the camp", () -> screen(StageScreen.class) != null
                && screen(StageScreen.class).footerPanel != null, 20000);
        // the row menu slides in
        device.idle(1200);
    }

    /** Picks a camp row: the first tap marks it, the second opens it. */
    void campRow(int row) {
        // Rows sit 50 px apart from y 85, the same grid as the load screen's slots.
        device.tap(400, 85 + 50 * row);
        device.tap(400, 85 + 50 * row);
    }

    // ------------------------------------------------------------------ the map battle

    /** The states in which a unit that has moved shows its action menu (applyMoveState). */
    static final int[] ACTION_MENUS = {16, 18, 56, 58, 61, 62, 63, 64};

    /** Rolls (GameLoop.random) that all come out 99: a strike of hit 100 lands, any other misses. */
    static Random rollsOf99() {
        return new Random() {
            @Override
            public int nextInt() {
                return 99;
            }
        };
    }

    /** Boots to the main menu, starts a new game and holds through the prologue to the opening talk. */
    BattleScreen opening() {
        boot();
        // 240,84 is New game.
        device.tap(240, 84);
        await("the prologue", () -> GameLoop.currentState instanceof HelpScreen);
        // holding the screen scrolls the prologue five times faster
        long end = System.currentTimeMillis() + 30000;
        while (GameLoop.currentState instanceof HelpScreen && System.currentTimeMillis() < end) {
            // One-second holds for up to 30 s in all.
            device.hold(240, 160, 1000);
        }
        // State 52 is the opening talk.
        await("the battle", () -> battle() != null && battle().currentState2 == 52);
        return battle();
    }

    /** Boots to the main menu, starts a new game and taps through to the player's first turn. */
    BattleScreen firstTurn() {
        opening();
        // the opening talk, the tutorial page it opens (Back, top right), the second talk
        long end = System.currentTimeMillis() + 30000;
        // The loop runs until it is the human's turn in state 8, stops on a crash, and gives up
        // after 30 s.
        while (!(battle() != null && battle().isHumanTurn && battle().currentState2 == 8)
                && System.currentTimeMillis() < end && Device.crash() == null) {
            if (GameLoop.currentState instanceof TutorialScreen) {
                device.tap(425, 35);
            } else {
                device.tap(240, 160);
            }
            device.idle(700);
        }
        assertNull(Device.crash());
        BattleScreen b = battle();
        assertNotNull("the battle did not start; the screen is " + GameLoop.currentState, b);
        assertEquals("the player's turn", 8, b.currentState2);
        return b;
    }

    static BattleScreen battle() {
        GameLoop state = GameLoop.currentState;
        return state instanceof BattleScreen ? (BattleScreen) state : null;
    }

    void await(String what, BooleanSupplier condition) {
        // 30 s by default; on failure, the message adds the battle state when a battle is shown.
        boolean reached = device.waitFor(condition, 30000);
        assertNull(Device.crash());
        BattleScreen b = battle();
        assertTrue(what + ": not reached; the screen is " + GameLoop.currentState
            + (b == null ? "" : " in state " + b.currentState2), reached);
    }

    /** Selects the unit where it stands and walks it to the cell, where its action menu opens. */
    int moveTo(BattleScreen b, Squad u, int col, int row) {
        // The unit is selected first (state 13), then walked to the target cell. The state
        // returned is whichever action menu opened.
        tapCell(b, u.position[0], u.position[1]);
        await("the unit is selected", () -> b.currentState2 == 13 && b.getSelectedUnit2() == u);
        tapCell(b, col, row);
        await("the unit's action menu", () -> isActionMenu(b.currentState2));
        return b.currentState2;
    }

    /** A tap on the middle of a map cell, wherever the camera stands. */
    void tapCell(BattleScreen b, int col, int row) {
        // Cells are 40 px and the tap goes to the centre, shifted by the camera and the painter's
        // offset. For example, column 2 with both at 0 taps x 100.
        device.tap(col * 40 + 20 - b.touchTracker.position.x + IconPainter.offsetX,
            row * 40 + 20 - b.touchTracker.position.y + IconPainter.offsetY);
        device.idle(400);
    }

    /** From the action menu: Attack, the target's cell (a first tap may mark it), the preview. */
    void attack(BattleScreen b, int col, int row) {
        tapWidget(b.blueSprite);
        await("the attack range shows", () -> b.currentState2 == 27);
        tapCell(b, col, row);
        // A first tap may only mark the target; if the range is still shown, a second tap opens
        // the preview.
        if (b.currentState2 == 27) {
            tapCell(b, col, row);
        }
        await("the attack preview shows", () -> b.currentState2 == 19);
    }

    void tapWidget(Widget2 w) {
        // The widget's centre.
        device.tap(w.x + w.width / 2, w.y + w.height / 2);
        device.idle(400);
    }

    /** Taps through the exchange (states 29 to 38) until its experience panel takes the tap. */
    void tapThroughExchange() {
        long end = System.currentTimeMillis() + 30000;
        // The loop ends once the state leaves 29 to 38, after 30 s, or on a crash.
        while (battle() != null && battle().currentState2 >= 29 && battle().currentState2 <= 38
                && System.currentTimeMillis() < end && Device.crash() == null) {
            device.tap(240, 160);
            device.idle(600);
        }
        assertNull(Device.crash());
    }

    /** Selects a unit where it stands and ends its action with the Stand by button beside it. */
    void standBy(BattleScreen b, Squad u) {
        await("the player's turn", () -> b.currentState2 == 8);
        tapCell(b, u.position[0], u.position[1]);
        await("the unit is selected", () -> b.currentState2 == 13 && b.getSelectedUnit2() == u);
        assertTrue("no Stand by button", b.clickSpr.visible);
        tapWidget(b.clickSpr);
        // the last unit to stand by hands the turn over, which sets every unit ready again
        await("the unit stands by", () -> u.getStatus() == 7 || !b.isHumanTurn);
    }

    /** The reachable empty cell farthest right (towards the enemy) of the selected unit. */
    static int[] farthestReachable(BattleScreen b, Squad u) {
        int[] best = null;
        // Only a strictly larger x replaces the best, so within a column the smallest y wins. The
        // result is null when no empty cell is reachable.
        for (int x = 0; x < b.board.width; x++) {
            for (int y = 0; y < b.board.height; y++) {
                if (b.board.isReachable(x, y) && b.findUnitIndex(x, y) == -1
                        && (best == null || x > best[0])) {
                    best = new int[] {x, y};
                }
            }
        }
        return best;
    }

    /** A unit after a lost exchange: no hp left, status 9, counted as defeated. */
    static void fall(Squad u) {
        // data.exp holds the hp.
        u.data.exp = 0;
        u.setState(9);
        u.defeated = true;
    }

    static Squad unit(BattleScreen b, int id) {
        for (int i = 0; i < b.unitCache.size; i++) {
            // Found by data.id, not by index; a missing id fails the test with an AssertionError.
            if (b.unitCache.getAt(i).data.id == id) {
                return b.unitCache.getAt(i);
            }
        }
        throw new AssertionError("no unit " + id + " on the board");
    }

    static void assertCell(Squad u, int col, int row) {
        assertEquals(u.data.name + "'s column", col, u.position[0]);
        assertEquals(u.data.name + "'s row", row, u.position[1]);
    }

    static boolean isActionMenu(int state) {
        for (int s : ACTION_MENUS) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }

    void end() {
        // Tests call this from finally or @After, so the device stops even when a test fails.
        device.stop();
    }
}
