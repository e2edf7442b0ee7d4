package app.game;

public abstract class IndexCursor {
    public int current;

    public int limit;

    public boolean wraps;

    public int getCurrent() {
        return current;
    }

    public abstract int getLimit();

    public boolean isAtLimit() {
        // This is true only once current equals limit, which reset sets to getLimit() - 1, the
        // last index.
        return (current == limit);
    }

    /**
     * Steps current forward by one. At limit it wraps to 0 when wraps is set and otherwise stays
     * put. For example, with limit 2: 0, 1, 2, then 0 or 2.
     */
    public void advance() {
        int n;
        if (current < limit)
            n = current + 0x1;
        else if (!wraps)
            return;
        else
            n = 0;
        current = n;
    }

    /**
     * Call this before advance, because limit stays 0 until reset derives it from getLimit().
     */
    public void reset() {
        current = 0;
        limit = getLimit() - 0x1;
    }

    /**
     * Starts the panel over, as reset does.
     */
    public void show() {
        reset();
    }

    /**
     * True once the panel has run to its limit and waits for the player's tap; panels draw their
     * cursor box then.
     */
    public boolean isFocused() {
        return isAtLimit();
    }

    /**
     * True once the panel has run to its limit, so a tap can close it.
     */
    public boolean isClosed() {
        return isAtLimit();
    }
}
