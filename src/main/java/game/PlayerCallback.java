package game;

/**
 * Type of the objects passed to SoundPlayer.addListener; told when a sound file finishes playing.
 */
public interface PlayerCallback {

    void onComplete(String file);
}
