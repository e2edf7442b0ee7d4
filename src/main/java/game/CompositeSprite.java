/*
 * Draws a frame that is assembled from frames of other sprites instead of from one image region.
 * frameChildren lists the part indices for each frame. Each part names a child sprite through
 * childSlot, a child frame through childFrames, an offset through childX and childY, and
 * optionally a second transform through childTransforms. The draw methods move the caller's
 * position back by the frame's bounds offsets, add each part's offset and pass the part to its
 * child sprite. The size queries read frameBounds, and applyModifiers is a standalone helper that
 * rewrites one coordinate relative to another entry.
 */
package game;

public class CompositeSprite extends Sprite
{
    public String[] names;
    public Sprite[] children;
    /**
     * Per frame, the part indices to draw, in order; an entry of -1 is skipped.
     */
    public int[][] frameChildren;
    /**
     * Per frame, four values: width at index 0, height at 1, and at 2 and 3 the x and y amounts
     * that the draw methods subtract from the position.
     */
    public int[][] frameBounds;
    public int[] reserveA;
    public int[] reserveB;
    public int[] reserveC;
    /**
     * Per part, the index into children to draw with, or -1 to skip the part.
     */
    public int[] childSlot;
    public int[] childFrames;
    /**
     * Per part, the offset added to the frame origin; drawTransformed negates or swaps it
     * according to the transform.
     */
    public int[] childX;
    public int[] childY;
    /**
     * Per part, a second transform; when this array is null, parts are drawn through drawAt or
     * drawTransformed and drawFlagged is not used.
     */
    public int[] childTransforms;
    
    public CompositeSprite() 
    {
        super();
    }
    
    // Rewrites array[n] relative to the entry array4[n] refers to, using bits 0-1, 2-3 and 4-5
    // of array3[n] to pick the scaling, the added base and the subtracted amount.
    public static void applyModifiers(final int[] array, final int[] array2, final int[] array3, final int[] array4, final int n) {
        // array4[n] names the referenced entry, and its current value is read here, so a
        // referenced entry that is itself relative has to be rewritten before this one.
        final int n2 = array[array4[n]];
        final int n3 = array2[array4[n]];
        int getGetOffsetA = array[n];
        // Scaling: 0 keeps the value, 1 multiplies by array2[2], 2 multiplies by array2[2] and
        // shifts right by 4 (dividing by 16 and rounding down), and 3 takes the value as a
        // percentage of the referenced entry's size, truncating toward zero.
        switch (array3[n] >> 0 & 0x3) {
            case 1: {
                getGetOffsetA *= array2[2];
                break;
            }
            case 2: {
                getGetOffsetA = (getGetOffsetA * array2[2] >> 4);
                break;
            }
            case 3: {
                getGetOffsetA = getGetOffsetA * array2[array4[n]] / 100;
                break;
            }
        }
        final int n5 = getGetOffsetA;
        // Base: 0 adds the referenced position, 1 adds it plus half the referenced size, 2 adds it
        // plus the full size, and 3 adds nothing. Example: array3[n] = 35 (scale 3, base 0,
        // subtract 2) with referenced position 10, size 100, value 50 and own size 20 gives 50,
        // then 60, then 40.
        switch (array3[n] >> 2 & 0x3) {
            case 0: {
                getGetOffsetA = n5 + n2;
            	break;
            }
            case 1: {
            	getGetOffsetA=n5+n2+n3/2;
            	break;
            }
            case 2: {
            	getGetOffsetA = n5 + n2 + n3;
            	break;
            }
        }
        // Subtraction: 1 removes half of this entry's own size array2[n], 2 removes all of it, and
        // 0 and 3 leave the value alone.
        switch (array3[n] >> 4 & 0x3) {
            default: {
            	break;
            }
            case 1: {
            	getGetOffsetA -= array2[n] / 2;
            	break;
            }
            case 2: {
                getGetOffsetA -= array2[n];
                break;
            }
        }
        array[n] = getGetOffsetA;
    }
    
    @Override
    public int getCurrent() {
        // The frame count comes from frameChildren, not from the per-frame arrays that the base
        // class uses.
        return this.frameChildren.length;
    }
    
    @Override
    public int getHeight(final int n) {
        return this.frameBounds[n][1];
    }
    
    /**
     * Unlike the base drawAt, the transform field is not read here; a part gets a transform only
     * through childTransforms.
     */
    @Override
    public void drawAt(final Graphics graphics, final int n, final int n2, final int n3) {
        // Frame origin is the position minus the bounds offsets, and each part lands at origin
        // plus its offset. Example: offsets 10 and 5, part offset 3 and 4, drawn at 100 and 50,
        // puts the part at 93 and 49.
        final int n4 = n2 - this.frameBounds[n][2];
        final int n5 = n3 - this.frameBounds[n][3];
        final int[] array = this.frameChildren[n];
        for (int i = 0; i < array.length; ++i) {
            final int n6 = array[i];
            if (n6 != -1) {
                if (this.childSlot[n6] != -1) {
                    final int n7 = n4 + this.childX[n6];
                    final int n8 = n5 + this.childY[n6];
                    if (this.childTransforms == null) {
                        this.children[this.childSlot[n6]].drawAt(graphics, this.childFrames[n6], n7, n8);
                    }
                    else {
                        // Frame transform 0 is passed along with the part's own transform, and the
                        // child's drawFlagged combines the two.
                        this.children[this.childSlot[n6]].drawFlagged(graphics, this.childFrames[n6], n7, n8, 0, this.childTransforms[n6]);
                    }
                }
            }
        }
    }

    @Override
    public void drawTransformed(Graphics graphics, int n0, int n1, int n2, int n3)
    {
        int xOrigin = n1;
        int yOrigin = n2;
        
        // Each bounds offset is added or subtracted according to the transform, and transforms 4
        // to 7 use the y offset for x and the x offset for y. Any value outside 0 to 7 is handled
        // as 0.
        switch (n3)
        {
            default:
            case 0:
            {
                xOrigin -= frameBounds[n0][2];
                yOrigin -= frameBounds[n0][3];
            } break;
            
            case 2:
            {
                xOrigin += frameBounds[n0][2];
                yOrigin -= frameBounds[n0][3];
            } break;
            
            case 1:
            {
                xOrigin -= frameBounds[n0][2];
                yOrigin += frameBounds[n0][3];
            } break;
            
            case 5:
            {
                xOrigin += frameBounds[n0][3];
                yOrigin -= frameBounds[n0][2];
            } break;
            
            case 4:
            {
                xOrigin -= frameBounds[n0][3];
                yOrigin -= frameBounds[n0][2];
            } break;
            
            case 3:
            {
                xOrigin += frameBounds[n0][2];
                yOrigin += frameBounds[n0][3];
            } break;
            
            case 6:
            {
                xOrigin -= frameBounds[n0][3];
                yOrigin += frameBounds[n0][2];
            } break;
            
            case 7:
            {
                xOrigin += frameBounds[n0][3];
                yOrigin += frameBounds[n0][2];
            }
        }
        
        int[] frame = frameChildren[n0];
        
        for (int i = 0; i < frame.length; i++)
        {
            if (frame[i] != -1)
            {
                if (childSlot[frame[i]] != -1)
                {
                    int x = xOrigin;
                    int y = yOrigin;
                    
                    // Each part offset gets the same sign flips and swaps as the origin. Example:
                    // offsets 10 and 5, part offset 3 and 4, at 100 and 50, gives 93 and 49 for
                    // transform 0 and 107 and 49 for transform 2.
                    switch (n3)
                    {
                        default:
                        case 0:
                        {
                            x += childX[frame[i]];
                            y += childY[frame[i]];
                        } break;
                        
                        case 2:
                        {
                            x -= childX[frame[i]];
                            y += childY[frame[i]];
                        } break;
                        
                        case 1:
                        {
                            x += childX[frame[i]];
                            y -= childY[frame[i]];
                        } break;
                        
                        case 5:
                        {
                            x -= childY[frame[i]];
                            y += childX[frame[i]];
                        } break;
                        
                        case 4:
                        {
                            x += childY[frame[i]];
                            y += childX[frame[i]];
                        } break;
                        
                        case 3:
                        {
                            x -= childX[frame[i]];
                            y -= childY[frame[i]];
                        } break;
                        
                        case 6:
                        {
                            x += childY[frame[i]];
                            y -= childX[frame[i]];
                        } break;
                        
                        case 7:
                        {
                            x -= childY[frame[i]];
                            y -= childX[frame[i]];
                        }
                    }
                    
                    if (childTransforms == null)
                    {
                        // The whole transform n3 is handed down, so a child that is itself
                        // composite applies it again to its own parts.
                        children[childSlot[frame[i]]].drawTransformed(graphics, childFrames[frame[i]], x, y, n3);
                    }
                    else
                    {
                        children[childSlot[frame[i]]].drawFlagged(graphics, childFrames[frame[i]], x, y, n3, childTransforms[frame[i]]);
                    }
                }
            }
        }
    }
    
    @Override
    public void drawClipped(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7) {
        // Parts are placed as in drawAt, and the clip rectangle n4 to n7 is passed unchanged to
        // every part so each child clips itself.
        final int n8 = n2 - this.frameBounds[n][2];
        final int n9 = n3 - this.frameBounds[n][3];
        final int[] array = this.frameChildren[n];
        for (int i = 0; i < array.length; ++i) {
            final int n10 = array[i];
            if (n10 != -1) {
                if (this.childSlot[n10] != -1) {
                    final int n11 = n8 + this.childX[n10];
                    final int n12 = n9 + this.childY[n10];
                    if (this.childTransforms == null) {
                        this.children[this.childSlot[n10]].drawClipped(graphics, this.childFrames[n10], n11, n12, n4, n5, n6, n7);
                    }
                    else {
                        this.children[this.childSlot[n10]].drawFlaggedClipped(graphics, this.childFrames[n10], n11, n12, 0, this.childTransforms[n10], n4, n5, n6, n7);
                    }
                }
            }
        }
    }
    
    @Override
    public int getOffsetX(final int n) {
        return this.frameBounds[n][2];
    }
    
    @Override
    public int getWidth(final int n) {
        return this.frameBounds[n][0];
    }
}
