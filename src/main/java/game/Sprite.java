/*
 * Holds a sheet image and, for each frame, a source rectangle and an anchor offset, and draws
 * frames onto a Graphics. Frame data comes either from an int table through create or initFrames,
 * or from a stream through load, and each path reports the finished sprite to an optional
 * GameScreen. Every draw call subtracts the anchor offset from the given position, and the
 * transform variants first convert that offset, and the size, for the transform through the
 * getTransformed helpers. Clipped drawing goes through drawClippedFrame, which sets a clip and
 * draws the whole image shifted, or, for transformed frames in drawFlaggedClipped, crops the
 * source region by hand.
 */
package game;

import java.io.DataInputStream;
import java.io.IOException;
import loading.RecordStore;

public class Sprite
{
    public Image image;
    /**
     * Per frame, the top-left corner of the frame's rectangle within image.
     */
    public int[] srcX;
    public int[] srcY;
    public int[] widths;
    public int[] heights;
    /**
     * Per frame, the anchor point inside the frame, measured from its top-left corner, which is
     * subtracted from the draw position.
     */
    public int[] offsetX;
    public int[] offsetY;
    /**
     * Transform that drawAt applies when it is nonzero; it starts at 0, and with 0 frames are
     * drawn as stored.
     */
    public int transform;
    /**
     * Set only by load, from the stream.
     */
    public String name;
    
    public Sprite() 
    {
        super();
        transform = 0;
    }
    
    /**
     * Rebuilds all six per-frame arrays from rows of width, height, srcX, srcY and an optional
     * offsetX and offsetY. A row with fewer than six values keeps offset 0, a row with fewer than
     * four throws ArrayIndexOutOfBoundsException, and an empty table leaves zero frames. image is
     * not touched, and the same sprite is returned.
     */
    public static Sprite initFrames(final Sprite sprite, final int[][] array, final GameScreen gameScreen) {
        sprite.srcX = new int[array.length];
        sprite.srcY = new int[array.length];
        sprite.widths = new int[array.length];
        sprite.heights = new int[array.length];
        sprite.offsetX = new int[array.length];
        sprite.offsetY = new int[array.length];
        for (int i = 0; i < array.length; ++i) {
            sprite.srcX[i] = array[i][2];
            sprite.srcY[i] = array[i][3];
            sprite.widths[i] = array[i][0];
            sprite.heights[i] = array[i][1];
            if (array[i].length >= 6) {
                sprite.offsetX[i] = array[i][4];
                sprite.offsetY[i] = array[i][5];
            }
        }
        // The event fires only after every frame has been filled in.
        if (gameScreen != null) {
            gameScreen.handleEvent(sprite);
        }
        return sprite;
    }
    
    /**
     * image is set before the frames are built, so the GameScreen event sees a sprite that has
     * both.
     */
    public static Sprite create(final Image image, final int[][] array, final GameScreen gameScreen) {
        final Sprite instance = new Sprite();
        instance.image = image;
        initFrames(instance, array, gameScreen);
        return instance;
    }
    
    /**
     * Reads from the stream that RecordStore.openStream gives for name. Frame positions and sizes
     * are stored divided by two scale values that follow the name. load never sets image, so it
     * stays null until a caller assigns it.
     */
    public static Sprite load(final String name, final GameScreen gameScreen) throws IOException {
        final Sprite instance = new Sprite();
        final DataInputStream openStream = RecordStore.openStream(name);
        try {
            // The leading int is read and dropped, and so is the int that follows the two scale
            // values.
            openStream.readInt();
            instance.name = openStream.readUTF();
            final int int1 = openStream.readInt();
            final int int2 = openStream.readInt();
            openStream.readInt();
            final int int3 = openStream.readInt();
            // A negative frame count throws NegativeArraySizeException here, and finally still
            // closes the stream.
            instance.srcX = new int[int3];
            instance.srcY = new int[int3];
            instance.widths = new int[int3];
            instance.heights = new int[int3];
            instance.offsetX = new int[int3];
            instance.offsetY = new int[int3];
            for (int i = 0; i < int3; ++i) {
                // Example: x scale 2 with a stored srcX of 5 and width of 8 gives srcX 10 and
                // width 16; offsets are read unscaled.
                instance.srcX[i] = openStream.readInt() * int1;
                instance.srcY[i] = openStream.readInt() * int2;
                instance.widths[i] = openStream.readInt() * int1;
                instance.heights[i] = openStream.readInt() * int2;
                instance.offsetX[i] = openStream.readInt();
                instance.offsetY[i] = openStream.readInt();
            }
        }
        finally {
            // finally also runs when a read throws; the exception then propagates and the
            // GameScreen event is skipped.
            openStream.close();
        }
        if (gameScreen != null) {
            gameScreen.handleEvent(instance);
        }
        return instance;
    }
    
    /**
     * The frame count is taken from widths; initFrames and load give all six arrays this length.
     */
    public int getCurrent() {
        return this.widths.length;
    }
    
    public int getHeight(final int n) {
        return this.getTransformedHeight(n, 0);
    }
    
    /**
     * Transforms 4 to 7 swap the axes, so the height after them is the stored width; every other
     * value, including out-of-range ones, returns the stored height.
     */
    public int getTransformedHeight(final int n, final int n2) {
        switch (n2) {
            case 4:
            case 5:
            case 6:
            case 7: {
                return this.widths[n];
            }
            default: {
                return this.heights[n];
            }
        }
    }
    
    public int getOffsetX(final int n) {
        return this.getTransformedOffsetX(n, 0);
    }
    
    /**
     * Gives the x amount that drawTransformed subtracts for transform n2. Transforms 0 and 1 use
     * offsetX, 2 and 3 use width minus offsetX, 4 and 6 use offsetY, 5 and 7 use height minus
     * offsetY, and other values give 0. Example: width 20 and offsetX 5 give 5 for transform 0 and
     * 15 for transform 2.
     */
    public int getTransformedOffsetX(final int n, final int n2) {
        switch (n2) {
            default: {
                return 0;
            }
            case 0: {
                return this.offsetX[n];
            }
            case 2: {
                return this.widths[n] - this.offsetX[n];
            }
            case 3: {
                return this.widths[n] - this.offsetX[n];
            }
            case 1: {
                return this.offsetX[n];
            }
            case 4: {
                return this.offsetY[n];
            }
            case 5: {
                return this.heights[n] - this.offsetY[n];
            }
            case 6: {
                return this.offsetY[n];
            }
            case 7: {
                return this.heights[n] - this.offsetY[n];
            }
        }
    }
    
    public int getWidth(final int n) {
        return this.getTransformedWidth(n, 0);
    }
    
    /**
     * Counterpart for y: 0 and 2 keep offsetY, 1 and 3 use height minus offsetY, 4 and 5 take
     * offsetX, 6 and 7 use width minus offsetX, and other values give 0.
     */
    public int getTransformedOffsetY(final int n, final int n2) {
        switch (n2) {
            default: {
                return 0;
            }
            case 1: {
                return this.heights[n] - this.offsetY[n];
            }
            case 3: {
                return this.heights[n] - this.offsetY[n];
            }
            case 0: {
                return this.offsetY[n];
            }
            case 2: {
                return this.offsetY[n];
            }
            case 4: {
                return this.offsetX[n];
            }
            case 5: {
                return this.offsetX[n];
            }
            case 6: {
                return this.widths[n] - this.offsetX[n];
            }
            case 7: {
                return this.widths[n] - this.offsetX[n];
            }
        }
    }
    
    /**
     * Mirror of getTransformedHeight: transforms 4 to 7 return the stored height.
     */
    public int getTransformedWidth(final int n, final int n2) {
        switch (n2) {
            case 4:
            case 5:
            case 6:
            case 7: {
                return this.heights[n];
            }
            default: {
                return this.widths[n];
            }
        }
    }
    
    /**
     * Reads the sprite's own transform field, and a nonzero value sends the call through
     * drawTransformed so the offsets are converted for that transform.
     */
    public void drawAt(final Graphics graphics, final int n, final int n2, final int n3) {
        final int transform = this.transform;
        if (transform != 0) {
            this.drawTransformed(graphics, n, n2, n3, transform);
            return;
        }
        GameLoop.drawViewport(graphics);
        // The anchor offsets are subtracted from the position, and the region is passed with
        // transform 0.
        graphics.drawRegion(this.image, this.srcX[n], this.srcY[n], this.widths[n], this.heights[n], 0, n2 - this.offsetX[n], n3 - this.offsetY[n], 20);
    }
    
    /**
     * Draws with the explicit transform n4, ignores the transform field, and subtracts the offsets
     * converted for n4.
     */
    public void drawTransformed(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        GameLoop.drawViewport(graphics);
        graphics.drawRegion(this.image, this.srcX[n], this.srcY[n], this.widths[n], this.heights[n], n4, n2 - this.getTransformedOffsetX(n, n4), n3 - this.getTransformedOffsetY(n, n4), 20);
    }
    
    public void drawFlagged(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5) {
        // The all-zero clip rectangle tells drawFlaggedClipped to draw without clipping.
        this.drawFlaggedClipped(graphics, n, n2, n3, n4, n5, 0, 0, 0, 0);
    }
    
    /**
     * Draws source rectangle (n, n2, n3, n4) of image at (n5, n6), limited to clip rectangle (n7,
     * n8, n9, n10). Instead of cutting a sub-region, it sets the clip to the visible part and
     * draws the whole image, shifted by the source corner.
     */
    public static final void drawClippedFrame(final Graphics graphics, final Image image, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8, final int n9, final int n10) {
    	int n11=n5;
    	int n12=n6;
    	int n13=n;
    	int n14=n2;
    	int n15=n3;
    	int n16=n4;
    	
        // A frame that lies wholly outside the clip on either axis draws nothing.
        if (n11 >= n7 + n9 || n11 + n15 <= n7) {
            return;
        }
        if (n12 >= n8 + n10 || n12 + n16 <= n8) {
            return;
        }
        // The left overhang is trimmed: the destination moves to the clip edge and the source
        // advances by the same amount. Example: destination x 5, clip x 10, width 20 and source x
        // 40 become destination 10, source 45 and width 15.
        if (n11 > n7 - n15 && n11 < n7) {
            final int n17 = n7 - n11;
            n11 = n7;
            n13 += n17;
            n15 -= n17;
        }
        if (n12 > n8 - n16 && n12 < n8) {
            final int n18 = n8 - n12;
            n12 = n8;
            n14 += n18;
            n16 -= n18;
        }
        // The width is cut so the frame ends at the clip's right edge, and the bottom edge is
        // handled the same way next.
        if (n11 > n7 + n9 - n15) {
            n15 = n7 + n9 - n11;
        }
        if (n12 > n8 + n10 - n16) {
            n16 = n8 + n10 - n12;
        }
        graphics.setClip(n11, n12, n15, n16);
        // The image goes at the destination minus the source corner; in the example that is 10 -
        // 45 = -35.
        graphics.drawImage(image, n11 - n13, n12 - n14, 20);
    }
    
    public void drawClipped(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7) {
        // Applies the anchor offsets and clips without any transform, and the transform field is
        // not read.
        drawClippedFrame(graphics, this.image, this.srcX[n], this.srcY[n], this.widths[n], this.heights[n], n2 - this.offsetX[n], n3 - this.offsetY[n], n4, n5, n6, n7);
    }
    
    // Combines the frame transform n4 with a second transform n5 and draws the frame,
    // cut to the rectangle n6..n9 unless that rectangle is all zero.
    public void drawFlaggedClipped(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8, final int n9) {
        // Starts from the position minus the offsets converted for frame transform n4.
        int transformedOffsetX = n2 - this.getTransformedOffsetX(n, n4);
        int transformedOffsetY = n3 - this.getTransformedOffsetY(n, n4);
        // Corrections here happen only when both anchor offsets are nonzero, and only for second
        // transforms 1, 2, 3, 5 and 6. For n4 = 0 they add the converted offsets back, so the base
        // position becomes (n2, n3) itself. Frame transforms 4 and 7 get no correction.
        if (this.offsetX[n] != 0 && this.offsetY[n] != 0) {
            switch (n4) {
                case 0: {
                switch (n5) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 6: {
                        transformedOffsetX += this.getTransformedOffsetX(n, n4);
                        transformedOffsetY += this.getTransformedOffsetY(n, n4);
                        break;
                    }
                }
                break;
            }
                case 1: {
                    switch (n5) {
                        case 2: {
                            transformedOffsetX = transformedOffsetX + this.getTransformedOffsetX(n, 0) + this.heights[n];
                            transformedOffsetY -= this.getTransformedOffsetY(n, 0);
                            break;
                        }
                        case 1:
                        case 3:
                        case 5:
                        case 6: {
                            transformedOffsetX += this.getTransformedOffsetX(n, 0);
                            transformedOffsetY -= this.getTransformedOffsetY(n, 0);
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                switch (n5) {
                    case 2: {
                        transformedOffsetX = transformedOffsetX - this.getTransformedOffsetX(n, 0) - this.getOffsetX(n);
                        break;
                    }
                    case 1:
                    case 3:
                    case 5:
                    case 6: {
                        transformedOffsetX -= this.getTransformedOffsetX(n, 0);
                        transformedOffsetY += this.getTransformedOffsetY(n, n4);
                        break;
                    }
                }
                break;
            }
                case 3: {
                switch (n5) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 6: {
                        transformedOffsetX -= this.getTransformedOffsetX(n, 0);
                        transformedOffsetY -= this.getTransformedOffsetY(n, 0);
                        break;
                    }
                }
                break;
            }
                case 5: {
                switch (n5) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 6: {
                        transformedOffsetX -= this.getTransformedOffsetY(n, 0);
                        transformedOffsetY += this.getTransformedOffsetY(n, n4);
                        break;
                    }
                }
                break;
            }
                case 6: {
                switch (n5) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 6: {
                        transformedOffsetX += this.getTransformedOffsetY(n, 0);
                        transformedOffsetY -= this.getTransformedOffsetX(n, 0);
                        break;
                    }
                }
                break;
            }
            }
        }
        // n10 receives the combined transform, and the position shifts by the frame's width or
        // height to match. Other n5 values, and n4 values not listed under an n5, keep n4.
        // Example: n4 = 0, n5 = 2, width 20, nonzero offsets, at (100, 50) ends at (80, 50) with
        // transform 2.
        int n10 = 7;
        switch (n5) {
            case 1: {
                switch (n4) {
                    case 1: {
                        transformedOffsetY += this.heights[n];
                        n10 = 0;
                        break;
                    }
                    case 5: {
                        transformedOffsetX += this.heights[n];
                        n10 = 4;
                        break;
                    }
                    case 6: {
                        transformedOffsetX -= this.heights[n];
                        transformedOffsetY = transformedOffsetY - this.widths[n] + this.widths[n];
                        break;
                    }
                    default: {
                        n10 = n4;
                        break;
                    }
                    case 0: {
                        transformedOffsetY -= this.heights[n];
                        n10 = 1;
                        break;
                    }
                    case 3: {
                        transformedOffsetX = transformedOffsetX - this.widths[n] + this.widths[n];
                        transformedOffsetY += this.heights[n];
                        n10 = 2;
                        break;
                    }
                    case 2: {
                        transformedOffsetY -= this.heights[n];
                        n10 = 3;
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (n4) {
                    case 2: {
                        n10 = 0;
                        transformedOffsetX += this.widths[n];
                        break;
                    }
                    case 1: {
                        transformedOffsetX -= this.widths[n];
                        transformedOffsetY = transformedOffsetY - this.heights[n] + this.heights[n];
                        n10 = 3;
                        break;
                    }
                    case 0: {
                        transformedOffsetX -= this.widths[n];
                        n10 = 2;
                        break;
                    }
                    case 3: {
                        transformedOffsetX += this.widths[n];
                        n10 = 1;
                        break;
                    }
                    case 5: {
                        transformedOffsetY -= this.widths[n];
                        break;
                    }
                    case 6: {
                        transformedOffsetY += this.widths[n];
                        n10 = 4;
                        break;
                    }
                    default: {
                        n10 = n4;
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (n4) {
                    case 5: {
                        transformedOffsetX += this.heights[n];
                        transformedOffsetY -= this.widths[n];
                        n10 = 6;
                        break;
                    }
                    case 6: {
                        transformedOffsetX -= this.heights[n];
                        transformedOffsetY += this.widths[n];
                        n10 = 5;
                        break;
                    }
                    default: {
                        n10 = n4;
                        break;
                    }
                    case 0: {
                        transformedOffsetX -= this.widths[n];
                        transformedOffsetY -= this.heights[n];
                        n10 = 3;
                        break;
                    }
                    case 1: {
                        transformedOffsetX -= this.widths[n];
                        n10 = 2;
                        transformedOffsetY += this.heights[n];
                        break;
                    }
                    case 2: {
                        transformedOffsetX += this.widths[n];
                        transformedOffsetY -= this.heights[n];
                        n10 = 1;
                        break;
                    }
                    case 3: {
                        transformedOffsetX += this.widths[n];
                        transformedOffsetY += this.heights[n];
                        n10 = 0;
                        break;
                    }
                }
                break;
            }
            case 5: {
                switch (n4) {
                    case 6: {
                        transformedOffsetY += this.widths[n];
                        n10 = 0;
                        break;
                    }
                    default: {
                        n10 = n4;
                        break;
                    }
                    case 1: {
                        transformedOffsetX -= this.heights[n];
                        transformedOffsetY = transformedOffsetY - this.widths[n] + this.heights[n];
                        break;
                    }
                    case 2: {
                        n10 = 4;
                        transformedOffsetX += this.widths[n];
                        break;
                    }
                    case 3: {
                        transformedOffsetX += this.widths[n];
                        transformedOffsetY = transformedOffsetY - this.widths[n] + this.heights[n];
                        n10 = 6;
                        break;
                    }
                    case 5: {
                        transformedOffsetX = transformedOffsetX - this.widths[n] + this.heights[n];
                        transformedOffsetY -= this.heights[n];
                        n10 = 3;
                        break;
                    }
                    case 0: {
                        transformedOffsetX -= this.heights[n];
                        n10 = 5;
                        break;
                    }
                }
                break;
            }
            case 6: {
                switch (n4) {
                    default: {
                        n10 = n4;
                        break;
                    }
                    case 0: {
                        n10 = 6;
                        transformedOffsetY -= this.widths[n];
                        break;
                    }
                    case 1: {
                        n10 = 4;
                        transformedOffsetY += this.heights[n];
                        break;
                    }
                    case 2: {
                        transformedOffsetX = transformedOffsetX - this.heights[n] + this.widths[n];
                        transformedOffsetY -= this.widths[n];
                        break;
                    }
                    case 3: {
                        n10 = 5;
                        transformedOffsetX = transformedOffsetX - this.heights[n] + this.widths[n];
                        transformedOffsetY += this.heights[n];
                        break;
                    }
                    case 5: {
                        n10 = 0;
                        transformedOffsetX += this.heights[n];
                        break;
                    }
                    case 6: {
                        transformedOffsetX -= this.widths[n];
                        transformedOffsetY = transformedOffsetY - this.heights[n] + this.widths[n];
                        n10 = 3;
                        break;
                    }
                }
                break;
            }
            default: {
                n10 = n4;
                break;
            }
        }
        int n11 = this.srcX[n];
        int n12 = this.srcY[n];
        int n13 = this.widths[n];
        int n14 = this.heights[n];
        // An all-zero rectangle means no clipping, and the region is drawn whole after
        // drawViewport.
        if (n6 == 0 && n7 == 0 && n8 == 0 && n9 == 0) {
            GameLoop.drawViewport(graphics);
        }
        else {
            // A combined transform of 0 can use drawClippedFrame's clip-and-shift drawing; any
            // other value is cropped by hand below.
            if (n10 == 0) {
                drawClippedFrame(graphics, this.image, n11, n12, n13, n14, transformedOffsetX, transformedOffsetY, n6, n7, n8, n9);
                return;
            }
            GameLoop.drawViewport(graphics);
            // Cropping follows drawClippedFrame's steps: it returns when the frame misses the
            // clip, trims the left and top overhang by moving the source corner, and cuts the
            // width and height at the right and bottom edges.
            if (transformedOffsetX >= n6 + n8 || transformedOffsetX + n13 <= n6) {
                return;
            }
            if (transformedOffsetY >= n7 + n9 || transformedOffsetY + n14 <= n7) {
                return;
            }
            if (transformedOffsetX > n6 - n13 && transformedOffsetX < n6) {
                final int n15 = n6 - transformedOffsetX;
                n13 -= n15;
                n11 += n15;
                transformedOffsetX = n6;
            }
            if (transformedOffsetY > n7 - n14 && transformedOffsetY < n7) {
                final int n16 = n7 - transformedOffsetY;
                n14 -= n16;
                n12 += n16;
                transformedOffsetY = n7;
            }
            if (transformedOffsetX > n6 + n8 - n13) {
                n13 = n6 + n8 - transformedOffsetX;
            }
            if (transformedOffsetY > n7 + n9 - n14) {
                n14 = n7 + n9 - transformedOffsetY;
            }
        }
        // Reached by the unclipped path and by hand-cropped frames that overlap the clip.
        graphics.drawRegion(this.image, n11, n12, n13, n14, n10, transformedOffsetX, transformedOffsetY, 20);
    }
}
