package app.game;

/**
 * Parallel arrays holding (id, text) pairs.
 */
public class TextTable {

    public int[] ids;
    public String[] texts;
    public int size;

    /** Looks up the text stored for `id`, or null when absent. */
    public String getText(int id) {
        int count = size;
        for (int i = 0; i < count; i++) {
            if (ids[i] == id) {
                return texts[i];
            }
        }
        return null;
    }

    /** Loads the table from rows of string columns. */
    public void load(String[][] rows) {
        int count = rows.length;
        ids = new int[count];
        texts = new String[count];
        for (int i = 0; i < count; i++) {
            // Rows are written at index `size`, which grows by one per row, so after loading 3
            // rows `size` is 3.
            int n = size;
            ids[n] = Integer.parseInt(rows[i][0]);
            // The text comes from column 2, and column 1 is skipped.
            texts[n] = rows[i][2];
            size = n + 1;
        }
    }
}
