/*
 * Declares enter and exit callbacks that each receive the widget concerned.
 */
package app.game;

public interface StateListener {
    void onEnter(final Widget widget);

    void onExit(final Widget widget);
}
