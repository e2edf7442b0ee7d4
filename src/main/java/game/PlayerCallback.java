package game;

/**
 * Marker type for objects passed to SoundPlayer.addListener.
 */
public interface PlayerCallback {

}
