/*
 * Turns comma-separated script text into ints. splitCsv cuts a string at every comma and trims
 * each piece. The parse methods convert token arrays or vectors of strings with Integer.parseInt,
 * and toIntMatrix stacks already-parsed rows into a 2D array. Any token that is not a plain
 * integer throws NumberFormatException, and a null argument throws NullPointerException.
 */
package app.game;

import java.util.Vector;

public class ScriptParser {
    public static int scratch0;
    public static int scratch1;
    public static int scratch2;

    /**
     * The vector must hold only Strings; any other element fails the cast.
     */
    public static int[] toIntArray(Vector values) {
        int count = values.size();
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = Integer.parseInt((String) values.elementAt(i));
        }
        return result;
    }

    public static int[] parseIntArray(String[] values) {
        // Parse each token of the string array.
        int count = values.length;
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = Integer.parseInt(values[i]);
        }
        return result;
    }

    /**
     * Every comma yields a token, so empty fields survive. "1, 2,,3" gives {"1", "2", "", "3"},
     * and an empty input gives one empty token, which the int parsers then reject.
     */
    public static String[] splitCsv(String input) {
        // Split a comma-delimited string into trimmed tokens.
        String remaining = input;
        Vector parts = new Vector();

        int comma;
        while ((comma = remaining.indexOf(",")) >= 0) {
            parts.addElement(remaining.substring(0, comma));
            remaining = remaining.substring(comma + 1);
        }
        parts.addElement(remaining);

        String[] tokens = new String[parts.size()];
        if (parts.size() > 0) {
            for (int i = 0; i < parts.size(); i++) {
                tokens[i] = ((String) parts.elementAt(i)).trim();
            }
        }
        return tokens;
    }

    public static int[] parseInts(String[] tokens) {
        // Parse each token of the string array.
        int count = tokens.length;
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = Integer.parseInt(tokens[i]);
        }
        return result;
    }

    /**
     * The rows go in as the same array objects, so a change to one later shows in the matrix; rows
     * may differ in length.
     */
    public static int[][] toIntMatrix(Vector rows) {
        // Copy a vector of int[] rows into a 2D array.
        int count = rows.size();
        int[][] result = new int[count][];
        for (int i = 0; i < count; i++) {
            result[i] = (int[]) rows.elementAt(i);
        }
        return result;
    }
}
