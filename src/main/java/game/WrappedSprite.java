/*
 * Forwards frame count and sizes to target, while drawAt first moves the position back by this
 * sprite's own srcX and srcY for that frame.
 */
package game;

public class WrappedSprite extends Sprite
{
    public String label;
    public Sprite target;
    
    public WrappedSprite() 
    {
        super();
    }
    
    @Override
    public int getCurrent() {
        return this.target.getCurrent();
    }
    
    @Override
    public int getHeight(final int n) {
        return this.target.getHeight(n);
    }
    
    @Override
    public void drawAt(final Graphics graphics, final int n, final int n2, final int n3) {
        // Here srcX and srcY act as per-frame shifts, so they need an entry for every frame that
        // is drawn; the target's drawAt still applies its own transform field.
        this.target.drawAt(graphics, n, n2 - this.srcX[n], n3 - this.srcY[n]);
    }
    
    @Override
    public int getTransformedHeight(final int n, final int n2) {
        return this.target.getTransformedHeight(n, n2);
    }
    
    @Override
    public int getWidth(final int n) {
        return this.target.getWidth(n);
    }
    
    @Override
    public int getTransformedWidth(final int n, final int n2) {
        return this.target.getTransformedWidth(n, n2);
    }
}
