/*
 * Frame-based sprite animation. Frames are added with an ItemSlot image, an optional index table
 * and an id; playById selects one, advance steps it, and draw renders the current step through the
 * image. When a frame with a positive repeat count has looped enough times, playback returns to
 * the first frame, which then loops without limit, and each listener is told which frame finished.
 */
package game.animation;

import app.game.ItemSlot;
import game.Graphics;

public class Animation {

    /**
     * Stores Frame objects. addFrame grows it: e.g. the tenth add makes size 10 and doubles
     * capacity to 20, so a free slot always exists.
     */
    public BoundedList frames = new BoundedList(10);
    public BoundedList listeners = new BoundedList(1);
    public Frame currentFrame;
    public Frame firstFrame;
    public int loopCount;
    public int frameStep;
    public int repeatCount;

    public ItemSlot getImage() {
        return currentFrame == null ? null : this.currentFrame.image;
    }

    public void playById(int id, int animRepeatCount) {
        for (int index = 0; index < this.frames.size; ++index) {
            Frame frame = (Frame) this.frames.get(index);
            // Only the first frame with a matching id is started; no match leaves playback
            // unchanged.
            if (id == frame.frameId) {
                startFrame(frame, animRepeatCount);
                break;
            }
        }
    }

    public void draw(Graphics g, int x, int y) {
        if (this.currentFrame != null) {
            int frameIndex;
            if (this.currentFrame.pixels != null) {
                // pixels, when present, maps each step to an image frame index; without it, the
                // step itself is the index.
                frameIndex = this.currentFrame.pixels[this.frameStep];
            } else {
                frameIndex = this.frameStep;
            }

            this.currentFrame.image.draw(g, frameIndex, x, y);
        }
    }

    public void advance() {
        if (this.currentFrame == null) {
            this.reset();
            if (this.currentFrame == null) {
                return;
            }
        }

        ++this.frameStep;
        Frame frame = this.currentFrame;
        int frameCount = frame.pixels != null ? frame.pixels.length : (frame.image != null ? frame.image.source.getCurrent() : 0);
        if (this.frameStep >= frameCount) {
            ++this.loopCount;
            this.frameStep = 0;
            // A repeatCount of 0 never finishes; e.g. playById(id, 2) on a 4-step frame returns to
            // firstFrame after 8 advances.
            if (this.repeatCount > 0 && this.loopCount >= this.repeatCount) {
                frame = this.currentFrame;
                // firstFrame is set only by reset, so if it is still null here, the next advance
                // resets.
                this.startFrame(this.firstFrame, 0);

                for (int index = 0; index < this.listeners.size; ++index) {
                    ((FrameListener) this.listeners.get(index)).onFrame(frame);
                }
            }
        }
    }

    public final void reset() {
        this.firstFrame = this.frames.size == 0 ? null : (Frame) this.frames.get(0);
        this.startFrame(this.firstFrame, 0);
    }

    public final void startFrame(Frame frame, int repeats) {
        this.currentFrame = frame;
        this.frameStep = 0;
        this.loopCount = 0;
        this.repeatCount = repeats;
        if (this.repeatCount < 0) {
            this.repeatCount = 0;
        }

    }

    public void addFrame(ItemSlot image, int[] pixels, int frameId) {
        if (image != null) {
            Frame frames = new Frame();
            frames.image = image;
            frames.pixels = pixels;
            frames.frameId = frameId;

            this.frames.elements[this.frames.size] = frames;
            ++this.frames.size;
            if (this.frames.size >= this.frames.elements.length) {
                Object[] grown = new Object[this.frames.elements.length * 2];
                System.arraycopy(this.frames.elements, 0, grown, 0, this.frames.elements.length);
                this.frames.elements = grown;
            }
        }

    }
}
