package app.game;

/**
 * Holds one Squad; the kind passed in is stored on the queue.
 */
public class ValueHolder extends CommandQueue{

    public Squad value;
    public ValueHolder(int kind) {
        this.kind = kind;
    }

    public Squad getValue() {
        return value;
    }
}
