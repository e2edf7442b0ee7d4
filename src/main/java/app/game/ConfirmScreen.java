/*
 * Shows a single apply button on a black 480 by 320 panel and blocks until the button is confirmed
 * with two taps. onPointerCancel moves selected and then finished, onPaint draws frame 23 when
 * selected and 22 otherwise, and nextState waits on finished.
 */
package app.game;

import game.GameLoop;
import game.Graphics;

/**
 * 確認畫面：按鈕點一次為選取，再點一次結束
 */
public class ConfirmScreen extends GameLoop {
    public boolean finished = false;
    public boolean selected = false;
    public HitBox hitBox;

    public ConfirmScreen() {
        this.hitBox = new HitBox();
        this.hitBox.width = 240;
        this.hitBox.height = 50;
        // Centres the 240 by 50 button in the 480 by 320 area: x is 120 and y is 135 plus 15, both
        // shifted by the IconPainter offsets.
        this.hitBox.x = (480 - hitBox.width) / 2 + IconPainter.offsetX;
        this.hitBox.y = (320 - hitBox.height) / 2 + IconPainter.offsetY + 15;
    }


    @Override
    public void onPaint(Graphics graphics) {
        graphics.setColorRgb(0, 0, 0);
        graphics.fillRect(IconPainter.offsetX, IconPainter.offsetY, 480, 320);

        int leftx = IconPainter.offsetX;
        int topy = IconPainter.offsetY;

        ResourceManager.getInstance().getAnimationEx(29).drawAt(graphics, 39, leftx, topy + 20);
        ResourceManager.getInstance().getAnimationEx(29).drawAt(graphics, 2, leftx, topy);
        ResourceManager.getInstance().getFont(3).drawTextAligned(graphics, GameText.confirmBack, leftx + 10, topy + 10, 160, 40, 2);

        ResourceManager.getInstance().getAnimationEx(33).drawAt(graphics, selected ? 23 : 22, hitBox.x, hitBox.y);
        ResourceManager.getInstance().getFont(2).drawTextAligned(graphics, GameText.labelApply, hitBox.x, hitBox.y, hitBox.width, hitBox.height, 2);

        hitBox.draw(graphics);
    }


    @Override
    public GameLoop nextState() {

        // Polls every 100 ms until the second tap sets finished, then returns null.
        while (!finished)
            GameLoop.tick(100L);

        return null;
    }

    @Override
    public void onPointerCancel(int x, int y) {
        if (hitBox.contains(x,y)) {
            if (selected)
                finished = true;
            else
                selected = true;
        }else {
            // A tap outside the button drops a pending selection, so the next tap on the button
            // selects again instead of finishing.
            if (selected)
                selected = false;
        }
    }
}
