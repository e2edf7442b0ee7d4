/*
 * Callbacks that a TouchTracker reports gestures to; the boolean results are ORed into
 * handleTouch's consumed result.
 */
package game;

public interface TouchListener {
	public boolean onDrag(int x, int y,float xDistance, float yDistance);
	public boolean onRelease(int x, int y);
	public boolean onDoubleTap(int x, int y);
	public boolean onFling(int x1, int y1, int x2, int y2,
            float xDistance, float yDistance);
    public void onPress(int x, int y);
	public void onCancel(int x, int y);
	public void onLongPress(int x, int y);
	public boolean isInside(int x, int y);
}
