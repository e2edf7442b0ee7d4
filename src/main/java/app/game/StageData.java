/*
 * Holds one stage's settings, filled in by setters and by CSV parsers from ScriptParser. Each
 * level line adds its first two fields to levelTokens and takes a number from a static counter
 * shared by all instances. activeLevel keeps the number of the stage's first level.
 */
package app.game;

import java.util.Vector;

/**
 * 關卡定義 / Stage definition
 * <p>
 * 保存關卡名稱、索引、尺寸、時間、圖塊 ID、
 * 每行的起訖值（{@code starts[]} / {@code ends[]}）、
 * 畫面項目清單、關卡代號清單以及位置座標。
 * <p>
 * Holds a stage's name, index, size, time, tile ids,
 * per-row start/end values ({@code starts[]} / {@code ends[]}),
 * screen entries, level tokens and position.
 */
public class StageData {

    /**
     * Shared by all stages. Example: if the first stage parses two levels it takes 0 and 1, so the
     * next stage's activeLevel is 2.
     */
    public static int counter;
    public int width;
    public int height;
    public String name;

    public boolean repeatable;
    public boolean enabled;

    public int index;

    public int layer;
    public Vector entries;
    public Vector levelTokens;

    public int activeLevel;

    public int time;
    public int[] tiles;
    public int[] starts;
    public int[] ends;

    public int position[];

    /**
     * Only the first two CSV fields are stored. activeLevel is set once, because the constructor
     * starts it at -1.
     */
    public void parseLevel(String src) {
        String[] tokens = ScriptParser.splitCsv(src);
        if (levelTokens == null) {
            levelTokens = new Vector();
        }
        levelTokens.addElement(tokens[0]);
        levelTokens.addElement(tokens[1]);
        if (activeLevel == -1) {
            activeLevel = counter;
        }
        counter += 1;
    }

    public void parseTileIds(String ids) {
        tiles = ScriptParser.parseInts(ScriptParser.splitCsv(ids));
    }

    public void addEntry(int level) {
        if (entries == null) {
            entries = new Vector();
        }
        entries.addElement(new LevelScreen(level));
    }

    public void setEnabled(boolean on) {
        enabled = on;
    }

    /**
     * Call addEntry first, since entries stays null until then.
     */
    public LevelScreen lastEntry() {
        return (LevelScreen) entries.lastElement();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setIndex(int id) {
        index = id;
    }

    public void setWidth(int w) {
        width = w;
    }

    public void setHeight(int h) {
        height = h;
    }

    public void setTime(int t) {
        time = t;
    }

    public int getTime() {
        return time;
    }

    public void setLayer(int l) {
        layer = l;
    }

    public void setPosition(int x, int y) {
        position = new int[2];
        position[0] = x;
        position[1] = y;
    }

    public void setName(String n) {
        name = n;
    }

    /**
     * Fields are read as start,end pairs. For example, "0,4,6,9" gives starts {0, 6} and ends {4,
     * 9}.
     */
    public void parseTiles(String rowData) {
        String[] parts = ScriptParser.splitCsv(rowData);
        int count = parts.length;
        starts = new int[count >> 1];
        ends = new int[count >> 1];
        int idx = 0;
        int i = 0;
        while (i < count) {
            starts[idx] = Integer.parseInt(parts[i]);
            ends[idx] = Integer.parseInt(parts[i + 1]);
            idx += 1;
            i += 2;
        }
    }

    public StageData(boolean isLast) {
        repeatable = isLast;
        activeLevel = -1;
    }
}
