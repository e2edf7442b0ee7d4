/*
 * Holds one animation entry: its image, optional step-to-index table and id.
 */
package game.animation;

import app.game.ItemSlot;

public class Frame {
    
    public ItemSlot image;
    public int[] pixels;
    public int frameId;

    public int getFrameId() {
        return this.frameId;
    }
}
