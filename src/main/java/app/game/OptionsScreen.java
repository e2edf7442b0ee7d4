/*
 * Runs the options menu as a blocking screen state with four on/off rows and an exit button. The
 * constructor places one hit box on each side of every row; the rows sit 60 pixels apart, from 70
 * below IconPainter's origin. onPaint draws the backgrounds, labels and the current value of four
 * GameMain flags. It then draws the hit boxes. onPointerCancel flips the flag of the row that was
 * hit. nextState ticks until the exit box sets exitRequested, saves the game and returns null.
 */
package app.game;

import app.util.Geometry;
import game.Feedback;
import game.GameLoop;
import game.Graphics;

public class OptionsScreen extends GameLoop {
    /**
     * Set only by a hit on exitButton; nextState polls it on its tick loop.
     */
    public boolean exitRequested;
    /**
     * All boxes are positioned relative to IconPainter.offsetX/offsetY as read at construction
     * time, so a later change to that origin does not move them.
     */
    public HitBox exitButton;
    public HitBox leftButton1;
    public HitBox rightButton1;
    public HitBox leftButton2;
    public HitBox rightButton2;
    public HitBox leftButton3;
    public HitBox rightButton3;
    public HitBox leftButton4;
    public HitBox rightButton4;

    public OptionsScreen() {
        // Exit button.
        exitButton = new HitBox();
        // The exit box spans x 350 to 470 and y 10 to 50 from the origin, well above the first row
        // at y 70.
        exitButton.x = IconPainter.offsetX + 350;
        exitButton.y = IconPainter.offsetY + 10;
        exitButton.width = 120;
        exitButton.height = 40;

        // Left button of option row 1.
        leftButton1 = new HitBox();
        // The left box spans x 255 to 295, covering the left arrow drawn at 290. The right box
        // starts at 350, where the right arrow is drawn.
        leftButton1.x = IconPainter.offsetX + 260 - 5;
        // Every row box sits 5 pixels below its row band and is 30 high, so it stays inside the
        // 35-pixel band.
        leftButton1.y = IconPainter.offsetY + 70 + 5;
        leftButton1.width = 40;
        leftButton1.height = 30;

        // Right button of option row 1.
        rightButton1 = new HitBox();
        rightButton1.x = IconPainter.offsetX + 350;
        rightButton1.y = IconPainter.offsetY + 70 + 5;
        rightButton1.width = 40;
        rightButton1.height = 30;

        // Left button of option row 2.
        leftButton2 = new HitBox();
        leftButton2.x = IconPainter.offsetX + 260 - 5;
        leftButton2.y = IconPainter.offsetY + 130 + 5;
        leftButton2.width = 40;
        leftButton2.height = 30;

        // Right button of option row 2.
        rightButton2 = new HitBox();
        rightButton2.x = IconPainter.offsetX + 350;
        rightButton2.y = IconPainter.offsetY + 130 + 5;
        rightButton2.width = 40;
        rightButton2.height = 30;

        // Left button of option row 3.
        leftButton3 = new HitBox();
        leftButton3.x = IconPainter.offsetX + 260 - 5;
        leftButton3.y = IconPainter.offsetY + 190 + 5;
        leftButton3.width = 40;
        leftButton3.height = 30;

        // Right button of option row 3.
        rightButton3 = new HitBox();
        rightButton3.x = IconPainter.offsetX + 350;
        rightButton3.y = IconPainter.offsetY + 190 + 5;
        rightButton3.width = 40;
        rightButton3.height = 30;

        // Left button of option row 4.
        leftButton4 = new HitBox();
        leftButton4.x = IconPainter.offsetX + 260 - 5;
        leftButton4.y = IconPainter.offsetY + 250 + 5;
        leftButton4.width = 40;
        leftButton4.height = 30;

        // Right button of option row 4.
        rightButton4 = new HitBox();
        rightButton4.x = IconPainter.offsetX + 350;
        rightButton4.y = IconPainter.offsetY + 250 + 5;
        rightButton4.width = 40;
        rightButton4.height = 30;
    }

    @Override
    public void onPaint(Graphics g) {
        // Header on the left side.
        ResourceManager.getInstance().getAnimationEx(29).drawAt(g, 2, IconPainter.offsetX, IconPainter.offsetY);
        // The header pieces and the exit box's area are fixed pixel offsets from the same origin
        // as the hit boxes.
        ResourceManager.getInstance().getAnimation(46).drawAt(g, 14, IconPainter.offsetX + 30, IconPainter.offsetY + 20);

        // Header on the right side.
        ResourceManager.getInstance().getSprite(29, false).drawAt(g, 6, (IconPainter.offsetX + 480) - 140, IconPainter.offsetY);
        ResourceManager.getInstance().getAnimation(46).drawAt(g, 17, IconPainter.offsetX + 380, IconPainter.offsetY + 20);

        // Option row backgrounds.
        g.setColor(1253147);
        // Each band is 300 wide and 35 tall, with tops at 70, 130, 190 and 250, the same y values
        // the hit boxes use plus 5.
        g.fillRect(IconPainter.offsetX + 80, IconPainter.offsetY + 70, 300, 35);
        g.fillRect(IconPainter.offsetX + 80, IconPainter.offsetY + 70 + 60, 300, 35);
        g.fillRect(IconPainter.offsetX + 80, IconPainter.offsetY + 70 + 120, 300, 35);
        g.fillRect(IconPainter.offsetX + 80, IconPainter.offsetY + 70 + 180, 300, 35);

        // The row decoration is drawn 20 pixels above each band top, after the bands, so it
        // overlays them.
        ResourceManager.getInstance().getAnimationEx(33).drawAt(g, 25, IconPainter.offsetX + 80 - 5, IconPainter.offsetY + 50);
        ResourceManager.getInstance().getAnimationEx(33).drawAt(g, 25, IconPainter.offsetX + 80 - 5, IconPainter.offsetY + 50 + 60);
        ResourceManager.getInstance().getAnimationEx(33).drawAt(g, 25, IconPainter.offsetX + 80 - 5, IconPainter.offsetY + 50 + 120);
        ResourceManager.getInstance().getAnimationEx(33).drawAt(g, 25, IconPainter.offsetX + 80 - 5, IconPainter.offsetY + 50 + 180);

        // Row i's arrows sit at y 70 + i*60, matching band i; transform 2 is passed only to the
        // left arrow.
        for (int i = 0; i < 4; i++) {
            // Transformed arrow on each row's left side.
            ResourceManager.getInstance().getAnimation(41).drawTransformed(g, 61, IconPainter.offsetX + 290, IconPainter.offsetY + 70 + i * 60, 2);
            // Normal arrow on each row's right side.
            ResourceManager.getInstance().getAnimation(41).drawAt(g, 61, IconPainter.offsetX + 350, IconPainter.offsetY + 70 + i * 60);
        }

        // Row labels.
        ResourceManager.getInstance().getFont(3).drawTextWidth(g, GameText.settingVibration, IconPainter.offsetX + 160, IconPainter.offsetY + 90, 2);
        // Labels, state text and hit boxes share a row by their matching y offsets, so this label,
        // the state at y 140 and leftButton2/rightButton2 form row two.
        ResourceManager.getInstance().getFont(3).drawTextWidth(g, GameText.settingLifeBar, IconPainter.offsetX + 160, IconPainter.offsetY + 90 + 60, 2);
        ResourceManager.getInstance().getFont(3).drawTextWidth(g, GameText.settingSpeed, IconPainter.offsetX + 160, IconPainter.offsetY + 90 + 120, 2);
        ResourceManager.getInstance().getFont(3).drawTextWidth(g, GameText.settingCrosshairs, IconPainter.offsetX + 160, IconPainter.offsetY + 90 + 180, 2);

        // On/Off state of each row.
        g.setColor(16776960);
        // Row one shows soundEnabled, row two showHints, row three cheatsUsed and row four
        // sfxEnabled, the same flags the matching boxes flip.
        g.drawString(GameMain.soundEnabled ? GameText.labelOn : GameText.labelOff, IconPainter.offsetX + 310, IconPainter.offsetY + 80, 0);
        g.drawString(GameMain.showHints ? GameText.labelOn : GameText.labelOff, IconPainter.offsetX + 310, IconPainter.offsetY + 80 + 60, 0);
        g.drawString(GameMain.cheatsUsed ? GameText.labelOn : GameText.labelOff, IconPainter.offsetX + 310, IconPainter.offsetY + 80 + 120, 0);
        g.drawString(GameMain.sfxEnabled ? GameText.labelOn : GameText.labelOff, IconPainter.offsetX + 310, IconPainter.offsetY + 80 + 180, 0);

        // The hit boxes are drawn after drawViewport, unlike the art above.
        GameLoop.drawViewport(g);
        leftButton1.draw(g);
        rightButton1.draw(g);
        leftButton2.draw(g);
        rightButton2.draw(g);
        leftButton3.draw(g);
        rightButton3.draw(g);
        leftButton4.draw(g);
        rightButton4.draw(g);
        exitButton.draw(g);
    }

    @Override
    public GameLoop nextState() {
        // Blocks the caller, ticking every 60 milliseconds until a pointer event sets
        // exitRequested. The save runs only after leaving.
        while (!exitRequested) {
            tick(60L);
        }
        GameMain.saveGame();
        return null;
    }

    @Override
    public void onPointerMove(int x, int y) {}

    /**
     * The else-if chain tests the exit box first, then the rows top to bottom, so at most one
     * action happens per event. Left and right boxes of a row do the same thing: they flip the
     * flag rather than step it.
     */
    @Override
    public void onPointerCancel(int x, int y) {
        // The top-right button leaves the options screen.
        if (exitButton.contains(x, y)) {
            // Sound 14 marks leaving; every row toggle plays 12.
            Geometry.playSound(14, 1);
            exitRequested = true;
        } else if (leftButton1.contains(x, y) || rightButton1.contains(x, y)) {
            // First row toggles sound on/off.
            Geometry.playSound(12, 1);
            GameMain.soundEnabled = !GameMain.soundEnabled;
            // The vibration setting follows the new soundEnabled value right after the flip.
            Feedback.setVibration(GameMain.soundEnabled);
        } else if (leftButton2.contains(x, y) || rightButton2.contains(x, y)) {
            // Second row toggles the hint flag.
            Geometry.playSound(12, 1);
            GameMain.showHints = !GameMain.showHints;
        } else if (leftButton3.contains(x, y) || rightButton3.contains(x, y)) {
            // Third row toggles its flag.
            Geometry.playSound(12, 1);
            GameMain.cheatsUsed = !GameMain.cheatsUsed;
        } else if (leftButton4.contains(x, y) || rightButton4.contains(x, y)) {
            // Fourth row toggles the SFX flag.
            Geometry.playSound(12, 1);
            GameMain.sfxEnabled = !GameMain.sfxEnabled;
        }
    }
}
