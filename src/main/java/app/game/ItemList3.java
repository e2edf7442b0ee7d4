/*
 * Keeps Skill objects in a Vector, returns them filtered by the kind Platform.table reports for
 * each skill id, and can sort them by ascending skill id. Lookups return null instead of an empty
 * array, so callers must check for null.
 */
package app.game;

import app.data.Platform;
import java.util.Vector;

public class ItemList3 {

    public Vector items;

    public ItemList3() {
        items = new Vector();
    }

    public void clear() {
        items.removeAllElements();
    }

    public void add(Skill skill) {
        items.addElement(skill);
    }

    /**
     * Type 9, for example, returns the skills of kind 7, 8, 12 and so on, in list order, while
     * type 3 returns only kind 3.
     */
    public Skill[] getItems(int type) {
        if (items.size() == 0) {
            return null;
        } else {
            Vector matching = new Vector();

            for (int i = 0; i < items.size(); i++) {
                Skill skill = (Skill) items.elementAt(i);
                // types from 7 upward are grouped together
                if (type < 7
                        ? Platform.table.kindOf(skill.skillId) == type
                        : Platform.table.kindOf(skill.skillId) >= 7) {
                    matching.addElement(skill);
                }
            }

            if (matching.size() == 0) {
                return null;
            } else {
                Skill[] result = new Skill[matching.size()];

                for (int i = 0; i < matching.size(); i++) {
                    result[i] = (Skill) matching.elementAt(i);
                }

                return result;
            }
        }
    }

    /**
     * Swaps out-of-order pairs in place: after second is removed and first inserted at j,
     * removeElement drops first's earlier copy at i, then second goes to i. Ids [3, 1] become [1,
     * 3].
     */
    public void sortByPriority() {
        for (int i = 0; i < items.size(); i++) {
            for (int j = i + 1; j < items.size(); j++) {
                Skill first = (Skill) items.elementAt(i);
                Skill second = (Skill) items.elementAt(j);
                if (second.skillId < first.skillId) {
                    items.removeElement(second);
                    items.insertElementAt(first, j);
                    items.removeElement(first);
                    items.insertElementAt(second, i);
                }
            }
        }
    }

    public void remove(Skill skill) {
        items.removeElement(skill);
    }
}
