package app.game;

import java.util.Vector;

/**
 * 指令佇列 / Sequential command queue
 * <p>
 * 依序存放 GameObjectData 指令，並記錄最近一次設定的操作碼與參數。
 * <p>
 * Stores GameObjectData commands in order and records the last
 * opcode set together with its arguments.
 */
public class CommandQueue {

    public int id;
    public Vector commands = new Vector();
    public int cursor;

    /**
     * Holds only the most recent push. Argument fields from earlier pushes keep their old values.
     */
    public int opcode;
    public int arg1, arg2;
    public int target;
    public int extra;
    public int kind;

    public void pushKind(int k) {
        opcode = 1;
        kind = k;
    }

    public void add(StageEvent cmd) {
        commands.addElement(cmd);
    }

    public void pushPair(int a, int b) {
        opcode = 3;
        arg1 = a;
        arg2 = b;
    }

    public void pushEnd() {
        opcode = 9;
    }

    public void pushStop() {
        opcode = 4;
    }

    // Shares the target field with pushTarget.
    public void pushAmount(int a) {
        opcode = 7;
        target = a;
    }

    public void pushTarget(int t) {
        opcode = 6;
        target = t;
    }

    public void pushExtra(int e) {
        opcode = 8;
        extra = e;
    }

    /**
     * Returns null once every command has been read. The cursor never rewinds, so commands added
     * later are still returned in order.
     */
    public StageEvent next() {
        if (cursor == commands.size()) {
            return null;
        }
        StageEvent result = (StageEvent) commands.elementAt(cursor);
        cursor += 1;
        return result;
    }

    /**
     * Throws if no command was ever added.
     */
    public StageEvent getLast() {
        return (StageEvent) commands.lastElement();
    }

    public int getOpcode() {
        return opcode;
    }
}
