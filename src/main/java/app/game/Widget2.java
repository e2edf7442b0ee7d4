/*
 * Draws a sprite widget with a normal or selected frame from a CompositeSprite, optionally
 * clipped, plus a label and a hint placed after it. A selected flag is set by hit tests and by
 * setPressed. Hidden widgets neither draw nor report hits. ItemList2 and ListLayout set its
 * position and visibility.
 */
package app.game;

import game.CompositeSprite;
import game.GameLoop;
import game.Graphics;

public class Widget2 {
    public int x, y;
    public int width, height;
    public int normalIcon;
    public int selectedIcon;
    public CompositeSprite drawer;
    public String text;
    public FontRenderer renderer;
    public boolean selected;
    public boolean visible;
    public int clipX, clipY, clipWidth, clipHeight;
    public String hint;
    public FontRenderer hintFont;

    public Widget2(CompositeSprite drawer, int normalIcon, int selectedIcon, int width, int height) {
        this.drawer = drawer;
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public void setLabel(FontRenderer font, String text) {
        this.renderer = font;
        this.text = text;
    }

    public void draw(Graphics g) {
        if (!this.visible) return;
        // A zero clip width and height means unclipped; any other clip sends both the sprite and
        // the text through clipped drawing.
        if (this.clipWidth == 0 && this.clipHeight == 0) {
            CompositeSprite sprite = this.drawer;
            int frame = this.selected ? this.selectedIcon : this.normalIcon;
            sprite.drawAt(g, frame, this.x, this.y);
        } else {
            CompositeSprite sprite = this.drawer;
            int frame = this.selected ? this.selectedIcon : this.normalIcon;
            sprite.drawClipped(g, frame, this.x, this.y, this.clipX, this.clipY, this.clipWidth, this.clipHeight);
        }
        // The hint is drawn only alongside a label that has a renderer.
        if (this.text != null && this.renderer != null) {
            if (this.clipWidth == 0 && this.clipHeight == 0) {
                this.renderer.drawTextAligned(g, this.text, this.x, this.y, this.width, this.height, 2);
            } else {
                this.renderer.drawTextFull(g, this.text, this.x, this.y, this.width, this.height, 2, this.clipX, this.clipY, this.clipWidth, this.clipHeight);
            }
            if (this.hint != null && this.hintFont != null) {
                if (this.clipWidth == 0 && this.clipHeight == 0) {
                    // The hint is offset 20 pixels per label character, so a 3-character label
                    // puts it 60 pixels right of x.
                    this.hintFont.drawTextAligned(g, this.hint, this.x + this.text.length() * 20, this.y, this.width, this.height, 2);
                } else {
                    this.hintFont.drawTextFull(g, this.hint, this.x + this.text.length() * 20, this.y, this.width, this.height, 2, this.clipX, this.clipY, this.clipWidth, this.clipHeight);
                }
            }
        } else if (this.text != null) {
            // With text but no renderer, the label falls back to g.drawString in white (16777215
            // is 0xFFFFFF), anchored at the widget's horizontal centre.
            GameLoop.drawViewport(g);
            g.setColor(16777215);
            g.drawString(this.text, this.x + (this.width >> 1), this.y, 17);
        }
    }

    /**
     * Draws the sprite at the given point, always through the clip; the renderer text still uses
     * the widget's own x and y, not the passed ones.
     */
    public void drawAt(Graphics g, int x, int y) {
        if (!this.visible) return;
        CompositeSprite sprite = this.drawer;
        int frame = this.selected ? this.selectedIcon : this.normalIcon;
        sprite.drawClipped(g, frame, x, y, this.clipX, this.clipY, this.clipWidth, this.clipHeight);
        // The clip stays set on g after return, so later drawing on the same Graphics is limited
        // to this rectangle until it is reset.
        g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
        if (this.text != null && this.renderer != null) {
            this.renderer.drawTextFull(g, this.text, this.x, this.y, this.width, this.height, 2, this.clipX, this.clipY, this.clipWidth, this.clipHeight);
        } else if (this.text != null) {
            GameLoop.drawViewport(g);
            g.setColor(16777215);
            g.drawString(this.text, x + (this.width >> 1), y + (this.height >> 1), 17);
        }
    }

    public void setPressed(boolean selected) {
        this.selected = selected;
    }

    public boolean trackTouch(int px, int py) {
        // The hit result is stored, so a touch outside clears the selection.
        return this.selected = this.containsPoint(px, py);
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean containsPoint(int px, int py) {
        // A hidden widget never reports a hit, even if the point lies inside its bounds.
        if (!this.visible) return false;
        return IconPainter.intersects(px, py, this.x, this.y, this.x + this.width, this.y + this.height);
    }
}
