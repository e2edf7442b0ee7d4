/*
 * Keeps a table of attribute records parsed from string rows and answers lookups by numeric id.
 * The records are stored as parallel arrays indexed by row. load must run first to fill the
 * arrays. widthOf, heightOf and attrOf then scan ids in order and remember the last matched id and
 * row in lastId and lastIndex, so repeated queries for the same id skip the scan. That cache is
 * shared by all three lookups, so a match found by one also serves the others.
 */
package app.game;

public class AttrTable {
    /**
     * Parallel arrays: entry i of ids, labels, widths, heights and each attribute array describe
     * the same row, and only the first count entries are filled.
     */
    public int[] ids;
    public String[][] labels;
    public int count;
    public int[] widths;
    public int[] heights;
    public int[] sizeAttr;
    public int[] styleAttr;
    public int[] colorAttr;
    public int[] shadowAttr;
    public int[] lineAttr;
    public int[] spaceAttr;
    public int[] indentAttr;
    /**
     * lastId and lastIndex form a one-entry cache of the most recent successful lookup; each match
     * writes both, so lastIndex is then the row whose id is lastId.
     */
    public int lastId;
    public int lastIndex;

    /**
     * Returns the width of the row with id n, or 0 when no row has that id; a found row updates
     * the cache.
     */
    public int widthOf(final int n) {
        int n2;
        if (this.lastId == n) {
            n2 = this.widths[this.lastIndex];
        }
        else {
            for (int i = 0; i < this.count; ++i) {
                if (this.ids[i] == n) {
                    this.lastId = n;
                    this.lastIndex = i;
                    return this.widths[i];
                }
            }
            n2 = 0;
        }
        return n2;
    }
    
    /**
     * Returns attribute n2 of the row with id n, where 1 to 7 select size, style, color, shadow,
     * line, space and indent in that order; e.g. attrOf(5, 3) returns colorAttr of the row whose
     * id is 5.
     */
    public int attrOf(final int n, final int n2) {
        if (this.lastId == n) {//改匹配過或改為最後一個匹配的id
            switch (n2) {
                case 1: {
                    return this.sizeAttr[this.lastIndex];
                }
                case 2: {
                    return this.styleAttr[this.lastIndex];
                }
                case 3: {
                    return this.colorAttr[this.lastIndex];
                }
                case 4: {
                    return this.shadowAttr[this.lastIndex];
                }
                case 5: {
                    return this.lineAttr[this.lastIndex];
                }
                case 6: {
                    return this.spaceAttr[this.lastIndex];
                }
                case 7: {
                    return this.indentAttr[this.lastIndex];
                }
            }
        }
        
        // Cache miss: scan for the id, store the match in the cache and pick the column with the
        // same selector as above.
        for (int i = 0; i < this.count; ++i) {
            if (this.ids[i] == n) {
                this.lastId = n;
                this.lastIndex = i;
                switch (n2) {
                    case 1: {
                        return this.sizeAttr[this.lastIndex];
                    }
                    case 2: {
                        return this.styleAttr[this.lastIndex];
                    }
                    case 3: {
                        return this.colorAttr[this.lastIndex];
                    }
                    case 4: {
                        return this.shadowAttr[this.lastIndex];
                    }
                    case 5: {
                        return this.lineAttr[this.lastIndex];
                    }
                    case 6: {
                        return this.spaceAttr[this.lastIndex];
                    }
                    case 7: {
                        return this.indentAttr[this.lastIndex];
                    }
                }
            }
        }
        // Reached when no row matched; prints a message and returns 10000 as the failure value.
        System.out.println("地圖屬性有問題!!!");
        return 10000;
    }
    
    /**
     * Fills the tables from rows of strings: column 0 is the id, 1 the label, 3 the width, 4 the
     * height and 6 to 12 the seven attributes; columns 2 and 5 are not read. Each row needs at
     * least 13 columns and numeric cells where numbers are read, or Integer.parseInt throws
     * NumberFormatException.
     */
    public void load(final String[][] array) {
        final int length = array.length;
        this.ids = new int[length];
        this.labels = new String[length][];
        this.widths = new int[length];
        this.heights = new int[length];
        this.sizeAttr = new int[length];
        this.styleAttr = new int[length];
        this.colorAttr = new int[length];
        this.shadowAttr = new int[length];
        this.lineAttr = new int[length];
        this.spaceAttr = new int[length];
        this.indentAttr = new int[length];
        for (int i = 0; i < length; ++i) {
            this.ids[this.count] = Integer.parseInt(array[i][0]);
            
            // Splits the label into one-character strings, so "AB" becomes {"A", "B"}.
            this.labels[this.count] = new String[array[i][1].length()];
            for (int j = 0; j < this.labels[this.count].length; ++j) {
                this.labels[this.count][j] = array[i][1].substring(j, j + 1);
            }
            
            this.widths[this.count] = Integer.parseInt(array[i][3]);
            
            this.heights[this.count] = Integer.parseInt(array[i][4]);
            
            this.sizeAttr[this.count] = Integer.parseInt(array[i][6]);
            
            this.styleAttr[this.count] = Integer.parseInt(array[i][7]);
            
            this.colorAttr[this.count] = Integer.parseInt(array[i][8]);
            
            this.shadowAttr[this.count] = Integer.parseInt(array[i][9]);
            
            this.lineAttr[this.count] = Integer.parseInt(array[i][10]);
            
            this.spaceAttr[this.count] = Integer.parseInt(array[i][11]);
            
            this.indentAttr[this.count] = Integer.parseInt(array[i][12]);
            
            ++this.count;
        }
    }
    
    /**
     * Same cached lookup as widthOf, returning the height, or 0 when the id is absent.
     */
    public int heightOf(final int n) {
        if (this.lastId == n) {
            return this.heights[this.lastIndex];
        }
        for (int i = 0; i < this.count; ++i) {
            if (this.ids[i] == n) {
                this.lastId = n;
                this.lastIndex = i;
                return this.heights[i];
            }
        }
        return 0;
    }
}
