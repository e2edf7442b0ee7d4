/*
 * Copies GameState's offsetX/offsetY and each screen item's skillId and level into parallel
 * arrays. clear() puts these values back, replacing the items with new Skill objects built from
 * the saved ids.
 */
package app.game;

/**
 * 遊戲快照 / Game state snapshot
 * <p>
 * 保存並還原遊戲狀態的偏移量與物品清單。
 * <p>
 * Saves and restores the game state's offsets and item list.
 */
public class GameSnapshot {

    public int savedX, savedY;
    public int savedCount;
    public int[] savedIds;
    public int[] savedStates;

    public void save() {
        savedX = GameState.getInstance().offsetX;
        savedY = GameState.getInstance().offsetY;
        savedCount = GameState.getInstance().screen.items.size();
        savedIds = new int[savedCount];
        savedStates = new int[savedCount];
        for (int i = 0; i < savedCount; i++) {
            Skill item = (Skill) GameState.getInstance().screen.items.elementAt(i);
            savedIds[i] = item.skillId;
            savedStates[i] = item.level;
        }
    }

    /**
     * Call save first. With nothing saved, savedCount is 0, so this sets both offsets to 0 and
     * leaves the item list empty.
     */
    public void clear() {
        GameState.getInstance().offsetX = savedX;
        GameState.getInstance().offsetY = savedY;
        GameState.getInstance().screen.items.removeAllElements();
        for (int i = 0; i < savedCount; i++) {
            Skill item = new Skill(savedIds[i]);
            item.level = savedStates[i];
            GameState.getInstance().screen.items.addElement(item);
        }
    }
}
