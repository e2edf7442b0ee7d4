/*
 * Runs a short loading animation. nextState loads the sprite sheets and then ticks 50 times,
 * raising progress by one per tick and switching stage at set progress values. onPaint draws the
 * frames that progress and stage select. A tap, or a non-zero pointerX, jumps to the final state,
 * which ends after one long tick. running gates onPaint so it draws only while nextState's loop is
 * active.
 */
package loading;

import game.GameLoop;
import game.Graphics;
import game.Image;
import game.Sprite;

import java.io.IOException;

public class LoadingScreen extends GameLoop {

    public boolean     running;
    public int         stage;
    public int         progress;
    public Sprite      loadingSprite;
    public Sprite      overlaySprite;
    public int         offsetX;
    public int         offsetY;
    public boolean     overlayEnabled;
    public String      overlayName;
    public int         flags;

    public volatile boolean skipRequested;

    /**
     * onPaint reads each FRAME_TABLE row as {frame, x offset, y offset} for one progress value
     * from 0 to 44. Each OFFSET_TABLE row is an {x, y} offset for frame 0 during the slide.
     */
    public static final int[][] FRAME_TABLE;
    public static final int[][] OFFSET_TABLE;

    static {
        FRAME_TABLE = new int[][]{
                {1, -60, -12}, {1, -42, -6}, {1, -24, 6}, {2, -6, 18},
                {1, 0, 12}, {3, 6, 6}, {1, 12, 12}, {2, 18, 18},
                {1, 24, 12}, {3, 30, 6}, {1, 36, 12}, {2, 42, 18},
                {1, 48, 12}, {3, 54, 6}, {1, 60, 12}, {2, 66, 18},
                {1, 66, 12}, {3, 66, 6}, {1, 66, 12}, {2, 66, 18},
                {4, 60, 12}, {5, 54, 6}, {6, 48, -6}, {6, 54, 0},
                {6, 48, -6}, {6, 54, 0}, {6, 48, -6}, {5, 54, 6},
                {4, 60, 12}, {2, 66, 18}, {1, 48, 12}, {3, 36, 6},
                {1, 24, 12}, {2, 12, 18}, {1, 6, 12}, {2, -12, 18},
                {1, -12, 12}, {3, -12, 6}, {1, -12, 12}, {2, -12, 18},
                {1, -12, 0}, {1, -6, -18}, {3, 0, -30}, {1, 11, -12},
                {1, 11, 0}
        };

        OFFSET_TABLE = new int[][]{
                {162, 0}, {126, 0}, {84, 0}, {42, 0},
                {18, 0}, {6, 0}, {0, 0}
        };
    }

    public LoadingScreen() {
        this.flags = 1;
        this.overlayEnabled = false;
        this.overlayEnabled = true;
    }

    @Override
    public void onPaint(Graphics g) {
        // Until nextState sets running the sprites may not exist, so painting is skipped.
        if (!this.running) return;

        g.paint.setColor(0xFFFFFFFF);
        g.fillRect(0, 0, screenWidth, screenHeight);

        switch (this.stage) {
            case 0:
                break;
            // Stage 2 draws frames 7 to 11 of the loading sheet and, when the overlay is on,
            // overlay frames 0 to 4. It then falls through so the stage-1 image is drawn too.
            case 2:
                // step counts ticks since progress 44, capped at 4. For example, progress 46 gives
                // step 2 and frame 9.
                int step = Math.min(this.progress - 44, 4);
                this.loadingSprite.drawAt(g, 7 + step,
                        this.offsetX + 144, this.offsetY + 18);
                if (this.overlayEnabled && (this.flags & 1) > 0)
                    this.overlaySprite.drawAt(g, step, this.offsetX + 66, this.offsetY + 30);
            case 1:
                // slide counts ticks since progress 29, capped at the table's last index, 6. Frame
                // 0 therefore moves in from x offset 162 and rests at offset 0 from progress 35
                // on.
                int slide = Math.min(this.progress - 29, OFFSET_TABLE.length - 1);
                this.loadingSprite.drawAt(g, 0,
                        this.offsetX + OFFSET_TABLE[slide][0],
                        this.offsetY + OFFSET_TABLE[slide][1]);
                break;
            // Any other stage draws only the white background.
            default:
                return;
        }

        // The index is capped at 44, the last FRAME_TABLE row, so once progress passes 44 the
        // animation holds its final pose.
        int frameIdx = Math.min(this.progress, 44);
        this.loadingSprite.drawAt(g,
                FRAME_TABLE[frameIdx][0],
                this.offsetX + FRAME_TABLE[frameIdx][1],
                this.offsetY + FRAME_TABLE[frameIdx][2]);
    }

    @Override
    public GameLoop nextState() throws IOException {
        this.clearColor = 0xFFFFFF;
        int[][] frames = new int[][]{
                {0x90, 0x1e, 0, 0}, {6, 6, 0x90, 0}, {6, 6, 0x96, 0},
                {6, 6, 0x9c, 0}, {6, 0xc, 0x90, 6}, {0xc, 0xc, 0x90, 0x12},
                {0xc, 0x18, 0x9c, 6}, {0x12, 6, 0, 0x24}, {0x12, 6, 0x12, 0x24},
                {0x12, 6, 0x24, 0x24}, {0x12, 6, 0x36, 0x24}, {0x12, 6, 72, 36}
        };

        Sprite sprite = new Sprite();
        {
            String resName = "j_loading.png";
            Image image = RecordStore.loadImage(resName);
            sprite.image = image;
            Sprite.initFrames(sprite, frames, null);
        }
        this.loadingSprite = sprite;
        // Frame 0's size sets these offsets, which centre that frame on the screen; every other
        // frame is placed relative to them.
        this.offsetX = (this.screenWidth  - this.loadingSprite.getWidth(0))  / 2;
        this.offsetY = (this.screenHeight - this.loadingSprite.getHeight(0)) / 2;

        // The overlay sheet is loaded only when bit 0 of flags is set and overlayEnabled is true,
        // the same test onPaint makes before drawing it. When overlayName is set, it replaces the
        // default image name.
        if ((this.flags & 1) > 0) {
            int[][] overlayFrames = new int[][]{
                    {0x4e, 0x12, 0, 0}, {0x4e, 0x12, 0, 0x12},
                    {0x4e, 0x12, 0, 0x24}, {0x4e, 0x12, 0, 0x36},
                    {0x4e, 0x12, 0, 0x48}
            };
            if (this.overlayEnabled) {
                String resName = this.overlayName;
                if (resName == null) {
                    resName = "j_loading_sc.png";
                }
                Sprite overlay = new Sprite();
                Image image = RecordStore.loadImage(resName);
                overlay.image = image;
                Sprite.initFrames(overlay, overlayFrames, null);
                this.overlaySprite = overlay;
            }
        }

        this.running = true;
        int delay = 100;
        for (int i = 0; i < 50; i++) {
            // A skip sets i to 49, making this the last pass, and sets progress to 49 with stage
            // 2. onPaint then gives step 4, slide 6 and frame row 44, which is the finished
            // picture.
            if (0 != this.pointerX || this.skipRequested) {
                this.resetPointer();
                i = 49;
                this.skipRequested = false;
                this.progress = 49;
                this.stage = 2;
            }

            // This check runs before progress is incremented, so the tick at progress 29 already
            // paints stage 1. From progress 44 on, each tick lasts 250 instead of 100.
            switch (this.progress) {
                case 29:
                    this.stage = 1;
                    break;
                case 44:
                    this.stage = 2;
                    delay = 250;
                    break;
            }

            // The last pass always waits 2000, holding the final picture before the screen ends.
            boolean tick = i == 49;
            if (tick) {
                delay = 2000;
            }
            this.tick(delay);
            this.progress++;
        }
        // running is cleared before loadingSprite is dropped, so onPaint's early return stops it
        // from drawing with the sprite.
        this.running = false;
        this.loadingSprite = null;
        return null;
    }

    @Override
    public void queueTap(int x, int y) {
        // This only raises a flag, which the loop in nextState reads on its next pass. volatile
        // makes the write visible there.
        this.skipRequested = true;
    }
}
