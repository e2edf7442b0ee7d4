package app.game;

/**
 * Holds one Squad; the id passed in is stored on the queue.
 */
public class ValueHolder extends CommandQueue{

    public Squad value;
    public ValueHolder(int kind) {
        this.id = kind;
    }

    public Squad getValue() {
        return value;
    }
}
