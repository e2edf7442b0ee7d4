package app.game;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirator.witchcraftsuppression.Device;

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
        boolean met = device.waitFor(condition, ms);
        assertNull(Device.crash());
        assertTrue(what + " did not show; the screen is " + GameLoop.currentState, met);
    }

    /** The running screen when it is of the given class, else null. */
    static <T> T screen(Class<T> type) {
        GameLoop state = GameLoop.currentState;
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
        StageLoader.instance = null;
        GameState.instance = null;
        device.start();
        await("the splash", () -> screen(LoadingScreen.class) != null, 10000);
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
        state.cursor = stage;
        state.offsetX = gold;
        state.offsetY = 3;
        state.screen.clear();
        state.actors.removeAllElements();
        for (Squad squad : party) {
            state.actors.addElement(squad);
        }
        GameMain.records[0] = new Unit(0, stage, state.actors, "camp");
        GameMain.persist(true);
        load(0);
        return screen(StageScreen.class);
    }

    /** From the main menu: Load, the slot, Apply; waits for the camp the save opens. */
    void load(int slot) {
        device.tap(240, 135);
        await("the load screen", () -> screen(SaveScreen.class) != null, 5000);
        device.tap(240, 85 + 50 * slot);
        device.tap(170, 215);
        await("the camp", () -> screen(StageScreen.class) != null
                && screen(StageScreen.class).footerPanel != null, 20000);
        // the row menu slides in
        device.idle(1200);
    }

    /** Picks a camp row: the first tap marks it, the second opens it. */
    void campRow(int row) {
        device.tap(400, 85 + 50 * row);
        device.tap(400, 85 + 50 * row);
    }

    void end() {
        device.stop();
    }
}
