package app.data;

import app.game.AttrTable;
import app.game.GameMain;
import app.game.GrowthTable;
import app.game.ItemTable;
import app.game.StatTable;
import app.game.StringTable;
import app.game.TextTable;
import app.game.UnitTable;
import game.GameLoop;
import loading.RecordStore;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Holds the game's data tables and the name of the save store, and loads the tables.
 *
 * Each table is read from a file of rows named TABLE_FILES[i] plus the language suffix
 * (GameMain.langSuffix), through RecordStore: an int row count, then per row an int column
 * count and that many UTF strings. The rows go to the table's own load method.
 */
public class Platform {

    /** Base name of the save files (".hdr" and ".data" are added). */
    public static String storeName;

    public static StatTable table;
    public static ItemTable itemStats;
    public static UnitTable unitTable;
    public static GrowthTable growthTable;
    public static AttrTable terrains;
    public static TextTable textTable;
    public static StringTable stringTable;

    /** Row files, in the order table, itemStats, unitTable, growthTable, terrains, textTable, stringTable. */
    public static final String[] TABLE_FILES = {
        "tbl_stat", "tbl_item", "tbl_unit", "tbl_growth", "tbl_attr", "tbl_text", "tbl_string"
    };

    /** Names the save store after the package and loads the tables in the current language. */
    public static void init() throws IOException {
        // The store name is the package name plus ".jms", so each installed package keeps its own
        // save files.
        storeName = GameLoop.activity.getComponentName().getPackageName() + ".jms";
        prepare();
    }

    /**
     * Loads every table afresh in the current language; called again after the language
     * changes. New table objects are made, because the load methods fill a table only once.
     */
    public static void prepare() throws IOException {
        // All seven tables are read into locals first. An IOException on any file leaves every
        // static field holding the previous language's table, so a failed language switch never
        // leaves a mix of languages.
        StatTable stats = new StatTable();
        stats.load(readRows(TABLE_FILES[0]));
        ItemTable items = new ItemTable();
        items.load(readRows(TABLE_FILES[1]));
        UnitTable units = new UnitTable();
        units.load(readRows(TABLE_FILES[2]));
        GrowthTable growth = new GrowthTable();
        growth.loadTable(readRows(TABLE_FILES[3]));
        AttrTable attrs = new AttrTable();
        attrs.load(readRows(TABLE_FILES[4]));
        TextTable texts = new TextTable();
        texts.load(readRows(TABLE_FILES[5]));
        StringTable strings = new StringTable();
        strings.load(readRows(TABLE_FILES[6]));

        // The fields are set only after all seven loads have returned without throwing.
        table = stats;
        itemStats = items;
        unitTable = units;
        growthTable = growth;
        terrains = attrs;
        textTable = texts;
        stringTable = strings;
    }

    /** Reads the rows of table file name in the current language. */
    public static String[][] readRows(String name) throws IOException {
        // The file name is the base name with the language suffix appended to it, such as
        // "tbl_stat" plus GameMain.langSuffix.
        DataInputStream in = RecordStore.openStream(name + GameMain.langSuffix);
        try {
            // The row count comes first. A count of 0 gives an empty table, and a negative count
            // throws NegativeArraySizeException.
            String[][] rows = new String[in.readInt()][];
            for (int i = 0; i < rows.length; i++) {
                // Each row carries its own column count, so rows may differ in length.
                rows[i] = new String[in.readInt()];
                for (int j = 0; j < rows[i].length; j++) {
                    // readUTF reads a two-byte length and then modified UTF-8. A file that ends
                    // early throws EOFException.
                    rows[i][j] = in.readUTF();
                }
            }
            return rows;
        } finally {
            // The stream is closed even when a read throws.
            in.close();
        }
    }
}
