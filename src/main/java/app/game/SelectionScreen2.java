/*
 * Lets the player mark entries from a deduplicated list of a squad's tags. On confirmation it
 * removes the squad's last four tags and adds new tags from the marks. nextState polls
 * pointerX/pointerY every 100 ms, and marks can be toggled until their count equals pickLimit,
 * which switches to a confirmed state. In that state one input applies the result and another
 * clears all marks. Mode 0 offers squad tags plus extra ids and keeps exactly four; mode 1 offers
 * only squad tags and appends every extra id after the marked ones.
 */
package app.game;

import game.GameLoop;
import java.util.Vector;

/**
 * 選擇畫面 / Selection UI
 * <p>
 * 從隊伍現有標記與額外項目中（去除重複）選出指定數量，
 * 並以選中的項目取代隊伍最後四個標記。
 * <p>
 * Picks a set number of entries from the squad's tags plus extra ids
 * (duplicates removed) and replaces the squad's last four tags with them.
 */
public class SelectionScreen2 extends GameLoop {

    public boolean confirmed;
    public int cursor = 0;
    public Vector choices;
    public int[] extraItems;
    public boolean[] selectedFlags;
    public int mode;
    public int pickLimit;
    public int pickedCount;
    public Squad bag;

    @Override
    public GameLoop nextState() {
        while (true) {
            tick(100L);
            if (confirmed) {
                // Applies only once the picks reach pickLimit; returning null ends the screen.
                if ((pointerX == 82 || pointerY == 23) && pickedCount >= pickLimit) {
                    if (mode == 1) {
                        // Marked choices come first, in list order, followed by every extra id
                        // unfiltered, zeros included.
                        Vector combined = new Vector();
                        for (int i = 0; i < choices.size(); i++) {
                            if (selectedFlags[i]) {
                                combined.addElement(choices.elementAt(i));
                            }
                        }
                        for (int i = 0; i < extraItems.length; i++) {
                            combined.addElement(new Integer(extraItems[i]));
                        }
                        int[] arr = new int[combined.size()];
                        for (int i = 0; i < arr.length; i++) {
                            arr[i] = ((Integer) combined.elementAt(i)).intValue();
                        }
                        bag.removeLastTag();
                        bag.removeLastTag();
                        bag.removeLastTag();
                        bag.removeLastTag();
                        for (int i = 0; i < arr.length; i++) {
                            bag.addTag(arr[i]);
                        }
                    }
                    if (mode == 0) {
                        bag.removeLastTag();
                        bag.removeLastTag();
                        bag.removeLastTag();
                        bag.removeLastTag();
                        for (int i = 0; i < choices.size(); i++) {
                            if (selectedFlags[i]) {
                                bag.addTag(((Integer) choices.elementAt(i)).intValue());
                            }
                        }
                    }
                    return null;
                }
                // Backing out of the confirmed state clears all marks and starts over.
                if (pointerY == 19 || pointerX == 7 || pointerX == 4) {
                    confirmed = false;
                    for (int i = 0; i < selectedFlags.length; i++) {
                        selectedFlags[i] = false;
                    }
                    pickedCount = 0;
                }
            } else {
                // The cursor wraps at both ends of the choice list.
                if (pointerY == 19) {
                    cursor -= 1;
                    if (cursor < 0) {
                        cursor = selectedFlags.length - 1;
                    }
                }
                if (pointerY == 20) {
                    cursor += 1;
                    if (cursor >= selectedFlags.length) {
                        cursor = 0;
                    }
                }
                if (pointerY == 23) {
                    selectedFlags[cursor] = !selectedFlags[cursor];
                    if (selectedFlags[cursor]) {
                        pickedCount += 1;
                    } else {
                        pickedCount -= 1;
                    }
                    // A mark over pickLimit is undone at once, and reaching the limit exactly
                    // switches to the confirmed state.
                    if (pickedCount > pickLimit) {
                        selectedFlags[cursor] = false;
                        pickedCount -= 1;
                    }
                    if (pickedCount == pickLimit) {
                        confirmed = true;
                    }
                }
            }
            resetPointer();
        }
    }

    /**
     * Mode 0: the extras join the choices and four entries must be picked.
     */
    public SelectionScreen2(Squad b, int[] c) {
        choices = collectChoices(b, c);
        bag = b;
        extraItems = c;
        selectedFlags = new boolean[choices.size()];
        pickLimit = 4;
        mode = 0;
    }

    /**
     * Mode 1: the extras are kept out of the choices by passing an empty array, and p1 sets how
     * many squad tags to keep.
     */
    public SelectionScreen2(Squad b, int p1, int[] c) {
        choices = collectChoices(b, new int[0]);
        bag = b;
        extraItems = c;
        selectedFlags = new boolean[choices.size()];
        pickLimit = p1;
        mode = 1;
    }

    public static boolean hasEnoughItems(Squad bag, int[] items) {
        Vector merged = collectChoices(bag, items);
        return merged.size() > 4;
    }

    /**
     * Squad tags come first, then the nonzero extras. The nested loops scan from the end and
     * remove any entry that matches another one, so only the first occurrence of each value
     * survives and order is kept. Example: [5, 7, 5] becomes [5, 7].
     */
    public static Vector collectChoices(Squad bag, int[] extra) {
        Vector merged = new Vector();
        for (int i = 0; i < bag.countTags(); i++) {
            merged.addElement(new Integer(bag.tags[i]));
        }
        for (int i = 0; i < extra.length; i++) {
            if (extra[i] != 0) {
                merged.addElement(new Integer(extra[i]));
            }
        }
        for (int outer = merged.size() - 1; outer >= 0; outer -= 1) {
            for (int inner = merged.size() - 1; inner >= 0; inner -= 1) {
                if (outer != inner) {
                    int outerVal = ((Integer) merged.elementAt(outer)).intValue();
                    int innerVal = ((Integer) merged.elementAt(inner)).intValue();
                    if (outerVal == innerVal) {
                        merged.removeElementAt(outer);
                        break;
                    }
                }
            }
        }
        for (int i = 0; i < merged.size(); i++) {
        }
        return merged;
    }

    /**
     * Appends every id with addTag, zeros and duplicates included.
     */
    public static void applyChoices(Squad bag, int[] items) {
        for (int i = 0; i < items.length; i++) {
            bag.addTag(items[i]);
        }
    }
}
