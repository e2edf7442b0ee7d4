/*
 * Holds strings loaded from row arrays in three parallel arrays and looks them up by numeric id
 * with a linear scan that returns the first match, or null when none matches.
 */
package app.game;

public class StringTable {

    // 字符串id
    public int[] ids;
    // 字符串检索字串
    public String[] names;
    // 字符串
    public String[] texts;

    /**
     * Each row needs at least four columns: column 0 is parsed as the int id, column 1 is the name
     * and column 3 the text, while column 2 is ignored. load must run before either lookup.
     */
    public void load(String[][] rows) {

        this.ids = new int[rows.length];
        this.names = new String[rows.length];
        this.texts = new String[rows.length];

        for (int j = 0; j < rows.length; ++j) {

            this.ids[j] = Integer.parseInt(rows[j][0]);
            this.names[j] = rows[j][1];
            this.texts[j] = rows[j][3];
        }
    }

    public String getText(int id) {

        int length = this.ids.length;
        for (int i = 0; i < length; ++i) {

            if (this.ids[i] == id) {

                return this.texts[i];
            }
        }
        return null;
    }

    public String getName(int id) {

        int length = this.ids.length;
        for (int i = 0; i < length; ++i) {

            if (this.ids[i] == id) {

                return this.names[i];
            }
        }
        return null;
    }
}
