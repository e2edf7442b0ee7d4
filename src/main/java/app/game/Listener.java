/*
 * A single callback that is handed a TextBox through onSelected.
 */
package app.game;

public interface Listener {
    void onSelected(TextBox overlay);
}
