/*
 * Draws a sliding pair of unit info cards and advances the slide. setup picks a GameCharList and
 * two indices, then clears state through resetState. Callers then set animating, and each animate
 * call moves offset 16 pixels toward its end, setting phase to 3 once the end is reached.
 * drawCards reads offset to draw the leftIndex and rightIndex cards 160 pixels apart, both clipped
 * to one 160 by 70 window, so one card slides out as the other slides in. layout holds the hit box
 * used for touch.
 */
package app.game;

import game.GameLoop;
import game.Graphics;
import game.Sprite;

/**
 * 遊戲中 Unit資訊的呈現卡片
 */
public class CardDeck {

    public boolean shown;

    public boolean movingLeft;

    public boolean reversed;

    public boolean compact;

    public boolean ready;

    /**
     * offset is the current slide in pixels and is added to every x that drawCard draws; phase
     * starts at 1 and becomes 3 when animate reaches its end.
     */
    public int offset, leftIndex = -1, rightIndex = -1, phase = 1;

    public GameCharList deck;

    public boolean locked;

    public boolean animating;

    public boolean highlighted;

    public int getPhase() {
        return phase;
    }

    public void setIndex(int index) {
        this.leftIndex = index;
        this.rightIndex = index;
    }

    /**
     * resetState runs last and clears animating, so a caller must set animating after setup for
     * animate to move anything.
     */
    public void setup(GameCharList tar, int start, int end, boolean compacted, boolean movingLeft) {
        this.deck = tar;
        this.leftIndex = start;
        this.rightIndex = end;
        this.movingLeft = movingLeft;
        compact = compacted;
        resetState();
    }

    public HitBox layout = new HitBox();

    public CardDeck(int width, int height) {
        this.layout.width = width;
        this.layout.height = height;
    }

    public void drawLayout(Graphics graphics) {
        layout.draw(graphics);
    }

    /**
     * 繪製一個 CardBox
     *
     * @param elapsed  滑動偏移量
     */
    public void drawCard(Graphics graphics, ItemRecord record, int cursorX, int cursorY, int elapsed, int regionX, int regionY, int regionWidth, int regionHeight) {
        String state = record.name;
        int name = record.slot;
        int atk = record.exp;
        int hp = record.hp;
        int power = record.tier;
        // Cards are shifted right by 290 pixels, or 30 in compact mode; drawCards uses the same
        // 290 or 30 for its clip window, so text and window stay aligned.
        int i = 290;
        if (compact)
            i = 30;
        cursorX += i;
        cursorY += 10;
        ResourceManager.getInstance().getFont(2).drawTextClipped(graphics, state, cursorX + 70 + elapsed, cursorY + 5, regionX, regionY, regionWidth, regionHeight);
        ResourceManager.getInstance().getFont(0).drawTextClipped(graphics, name + "", cursorX + 80 + elapsed, cursorY + 5 + 20, regionX, regionY, regionWidth, regionHeight);
        ResourceManager.getInstance().getFont(2).drawTextClipped(graphics, GameText.shortLevel, cursorX + 100 + elapsed, cursorY + 5 + 20, regionX, regionY, regionWidth, regionHeight);
        ResourceManager.getInstance().getFont(0).drawTextClipped(graphics, atk + "/" + hp, cursorX + 80 + elapsed, cursorY + 5 + 40, regionX, regionY, regionWidth, regionHeight);
        // The icon sheet is read as 5 columns of 70 pixel cells: icon index 7 gives column 2, row
        // 1, so the source cell is at (140, 70).
        int c = IconIds.iconIndex(power);
        int columns = 5;
        int cellSize = 10 * 7;
        int j = c % columns * cellSize;
        int k = c / columns * cellSize;

        int width = 10 * 7;
        int height = 10 * 7;

        Sprite.drawClippedFrame(graphics, ResourceManager.getInstance().getImage(76), j, k, width, height,
            cursorX + elapsed, cursorY, regionX, regionY, regionWidth, regionHeight);
    }

    public void drawCards(Graphics graphics, int x, int y) {
        // The second card sits one card width away: +160 when moving left, -160 otherwise, and
        // reversed flips the sign again.
        int width = 160;
        if (movingLeft)
            width = 160;
        else
            width = -width;
        if (reversed)
            width = -width;
        int regionX = 0;
        int panelX = x;
        if (!compact) {
            regionX = 290;
            panelX += 260;
        } else
            regionX += 30;
        GameLoop.drawViewport(graphics);

        graphics.setColor(0x131F1B);
        graphics.fillRect(panelX + 30, y + 40, 160, 30);

        ResourceManager.getInstance().getAnimationEx(33).drawAt(graphics, 0, panelX, y + 10);
        // Both cards are drawn with the same offset, so they move together; leftIndex and
        // rightIndex must both be valid positions in deck.
        ItemRecord record = deck.getAt(leftIndex).data;
        drawCard(graphics, record, x, y + 10, offset, x + regionX, y + 20, 160, 70);
        record = deck.getAt(rightIndex).data;
        drawCard(graphics, record, x + width, y + 10, offset, x + regionX, y + 20, 160, 70);
    }

    public void setX(int i) {
        layout.x = i;
    }

    public boolean isEnabled() {
        return layout.hovered;
    }

    public void setY(int i) {
        layout.y = i;
    }

    public void resetState() {
        offset = 0;
        phase = 1;
        ready = false;
        locked = false;
        shown = false;
        highlighted = false;
        animating = false;
        reversed = false;
    }

    public void disable() {
        layout.hovered = false;
    }

    public void animate() {
        if (!animating)
            return;
        // Moving left and not reversed runs offset from 0 down to -160; reversed runs it down to
        // 0. Each call subtracts 16 and returns while the limit has not been passed.
        if (movingLeft) {
            offset -= 16;
            if (reversed) {
                if (offset >= 0)
                    return;
            } else {
                System.out.println("[LEFT]~~~~~~~~~~~~~~");
                if (offset >= -160)
                    return;
            }
        } else {
            offset += 16;
            if (reversed) {
                if (offset <= 0)
                    return;
            } else if (offset <= 160)
                return;
        }
        // Reached only after stepping past the end, so offset is clamped back: starting at 0 and
        // moving left, the eleventh call gives -176, which is clamped to -160, and phase becomes
        // 3.
        offset = reversed ? 0 : (movingLeft ? -160 : 160);
        phase = 3;
    }
}
