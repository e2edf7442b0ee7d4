package app.game;

/**
 * Stores an id and a page index; setBattleCount sets opcode to 5, markDone sets it to 2.
 */
public class LevelScreen extends CommandQueue {
    public int pageIndex;
    public LevelScreen(int kind) {
        this.id = kind;
    }

    public void setBattleCount(int index) {
        opcode = 5;
        this.pageIndex = index;
    }

    public void clear() {
        this.commands.removeAllElements();
        // After this the queue holds no command list, so any later use of commands here fails
        // until it is reassigned.
        this.commands = null;
    }

    public void markDone() {
        this.opcode = 2;
    }
}
