/*
 * Holds one lazily created, shared game state: a list of squads, a screen item list, a scroll
 * offset and a cursor index, all reached through getInstance.
 */
package app.game;

import java.util.Vector;

public class GameState {
    public static GameState instance;
    public boolean[] flags;
    public Vector<Squad> actors;
    public ItemList3 screen;
    public int offsetX;
    public int offsetY;
    public int cursor;

    public GameState() {
        this.actors = new Vector<>();
        this.screen = new ItemList3();
    }

    public static GameState getInstance() {
        // The instance is built on the first call and the same one is returned afterwards; the
        // constructor leaves flags null.
        if (GameState.instance == null) {
            GameState.instance = new GameState();
        }
        return GameState.instance;
    }

    public int getCursor() {
        return this.cursor;
    }

    public void setCursor(int index) {
        this.cursor = index;
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    public void setOffsetX(final int offsetX) {
        this.offsetX = offsetX;
    }

    public ItemList3 getScreen() {
        return this.screen;
    }
}
