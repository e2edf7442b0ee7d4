package app.game;

import app.data.Platform;
import java.io.IOException;
import loading.RecordStore;
import org.robolectric.RuntimeEnvironment;

/** Test fixture: the data tables read from the assets in English, as the game loads them at boot. */
final class LoadedTables {

    private LoadedTables() {
    }

    static void loadTables() throws IOException {
        RecordStore.assets = RuntimeEnvironment.getApplication().getAssets();
        // Language 2 must be set before prepare, or the tables would be read in another language.
        GameMain.setLanguage(2);
        Platform.prepare();
    }

    /** Character template id as the tables build it, holding the given items, at (x, y). */
    static Squad unit(int templateId, boolean player, int x, int y, int... itemIds) {
        Squad unit = Platform.itemStats.buildRecord(templateId);
        // The equipped flag marks a party unit; MapBattleTest counts players by it.
        unit.data.equipped = player;
        unit.setPosition(x, y);
        for (int id : itemIds) {
            unit.addSlot(new Skill(id));
        }
        return unit;
    }
}
