/*
 * Holds down, pressed and released flags for 512 keys and 128 buttons, plus the time of the last
 * update.
 */
package app.game;

public class KeyState {
    public boolean[] keysDown = new boolean[512];
    public boolean[] keysPressed = new boolean[512];
    public boolean[] keysReleased = new boolean[512];
    public boolean[] buttonsDown = new boolean[128];
    public boolean[] buttonsPressed = new boolean[128];
    public boolean[] buttonsReleased = new boolean[128];
    public long lastUpdate;

    public boolean isExpired() {
        // True when no time has passed since lastUpdate or more than 300 ms has; the clock is read
        // twice, so the two checks may see different times.
        return System.currentTimeMillis() - this.lastUpdate == 0L || System.currentTimeMillis() - this.lastUpdate > 300L;
    }
}
