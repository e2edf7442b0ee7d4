/*
 * Draws a timed popup: an icon fading in and out, then a "+value" label floating upward, driven by
 * the inherited current tick up to the limit of 30.
 */
package app.game;

import android.graphics.Paint;

public class FadingIcon extends IndexCursor
{
    @Override
    public int getLimit()
    {
        return 30;
    }

    /* Fades the icon in and out over the first 20 ticks, then shows the value rising */
    public void drawFading(game.Graphics g, int x, int y)
    {
        game.Image img = ResourceManager.getInstance().getImage(IconIds.spriteOf(iconId));
        if (img != null)
        {
            if (current < 20)
            {
                // Alpha ramps from 0 to 225 over ticks 0-9, then falls from 255; tick 15 gives 255
                // - 125 = 130.
                if (current >= 10)
                    paint.setAlpha(255 - 25 * (current - 10));
                else
                    paint.setAlpha(25 * current);

                g.drawImagePaint(img, IconPainter.offsetX + 240, IconPainter.offsetY + 320, 0x21, paint);
            }
            else
            {
                game.GameLoop.drawViewport(g);
                FontRenderer font = Game.getInstance().getFont(0);
                // The text rises 2 pixels per tick after tick 20: at tick 25 it sits at y - 20.
                font.drawText(g, GameText.plus + value, x, y - 10 - (current - 20) * 2);
            }
        }
    }

    public void unloadIcon()
    {
        ResourceManager.getInstance().unloadImage(IconIds.spriteOf(iconId));
    }

    public Paint paint;
    public int value;
    public int iconId;

    public FadingIcon()
    {
        paint = new Paint();
    }
}
