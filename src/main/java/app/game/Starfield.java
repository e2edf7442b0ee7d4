/*
 * Small particle burst kept as parallel arrays indexed by particle. Each particle has a remaining
 * lifetime, a per-update velocity and a position offset from the draw origin. update moves only
 * particles with life left and counts their life down, while draw renders every particle through
 * the shared static settings of ScreenEffects.
 */
package app.game;

import game.GameLoop;
import game.Graphics;
import game.animation.ScreenEffects;

public class Starfield {

    public int[] lifetimes;
    public int[] velX;
    public int[] velY;
    public int[] posX;
    public int[] posY;
    public int count;//lifetimes.length

    public int scale;//颜色值

    /**
     * Lifetimes come from randomRange(10, 50), velocities from randomRange(-5, 5), and starting
     * offsets from randomRange(-10, 10) on each axis.
     */
    public Starfield(int count, int scale) {


        this.count = count;
        this.scale = scale;

        this.lifetimes = new int[this.count];
        int i;
        //设置寿命
        for (i = 0; i < this.count; ++i) {

            lifetimes[i] = GameLoop.randomRange(10, 50);
        }

        this.velX = new int[this.count];
        //设置横向速度
        for (i = 0; i < this.count; ++i) {

            velX[i] = GameLoop.randomRange(-5, 5);
        }

        this.velY = new int[this.count];
        //设置竖向速度
        for (i = 0; i < this.count; ++i) {

            velY[i] = GameLoop.randomRange(-5, 5);
        }

        this.posX = new int[this.count];
        //设置横向坐标
        for (i = 0; i < this.count; ++i) {

            posX[i] = GameLoop.randomRange(-10, 10);
        }

        this.posY = new int[this.count];
        //设置竖向坐标
        for (i = 0; i < this.count; ++i) {

            posY[i] = GameLoop.randomRange(-10, 10);
        }
    }

    /**
     * Rerolls every value into the existing arrays, so count stays the same.
     */
    public void reset() {

        int i;

        //设置寿命
        for (i = 0; i < this.count; ++i) {

            lifetimes[i] = GameLoop.randomRange(10, 50);
        }

        //设置横向速度
        for (i = 0; i < this.count; ++i) {

            velX[i] = GameLoop.randomRange(-5, 5);
        }

        //设置竖向速度
        for (i = 0; i < this.count; ++i) {

            velY[i] = GameLoop.randomRange(-5, 5);
        }

        //设置横向坐标
        for (i = 0; i < this.count; ++i) {

            posX[i] = GameLoop.randomRange(-10, 10);
        }

        //设置竖向坐标
        for (i = 0; i < this.count; ++i) {

            posY[i] = GameLoop.randomRange(-10, 10);
        }
    }

    public void draw(Graphics g, int dx, int dy) {


        // Size, colour, time and delta are static ScreenEffects state, so each is set again before
        // drawDots for every particle. Size shrinks with life: lifetime 35 gives 35 / 10 + 1 = 4,
        // and a spent particle still draws at size 1 where it stopped.
        for (int i = 0; i < this.count; i++) {

            ScreenEffects.setSize(lifetimes[i] / 10 + 1);
            ScreenEffects.setColor(g, this.scale);
            ScreenEffects.time = 0;
            ScreenEffects.delta = lifetimes[i];
            ScreenEffects.drawDots(g, dx + posX[i], dy + posY[i]);
        }
    }

    public void update() {

        for (int i = 0; i < this.count; ++i) {

            if (lifetimes[i] > 0) {

                posX[i] += velX[i];
                posY[i] += velY[i];
                lifetimes[i]--;
            }
        }
    }
}
