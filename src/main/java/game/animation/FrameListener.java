/*
 * Callback run by Animation.advance with the frame whose repeats just ended.
 */
package game.animation;

public interface FrameListener {

    void onFrame(Frame frames);
}
