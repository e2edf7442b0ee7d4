/*
 * Draws a timed spark-and-ring effect over every ready squad in the shared world list. The
 * inherited cursor value current serves as the frame number, and getLimit reports 10 as the cursor
 * limit. On frame 0 it rolls ten sparks, each with a random offset inside the tile and a random
 * lifetime. Later frames redraw the rings and move live sparks upward.
 */
package app.game;

import game.GameLoop;
import game.Graphics;

public class EffectLayer extends IndexCursor {
    public GameCharList world;

    // Supports up to 10 sparks.

    // Parallel arrays for sparks.
    public int[] sparkLife;
    public int[] sparkOffsetX;
    public int[] sparkOffsetY;

    /**
     * The three spark arrays are parallel, with index j describing one spark, and their fixed
     * length of 10 matches the loops in drawEffects.
     */
    public EffectLayer(GameCharList world) {
        sparkLife = new int[10];
        sparkOffsetX = new int[10];
        sparkOffsetY = new int[10];
        this.world = world;
    }

    /**
     * Rerolls the sparks only when current is 0, so every later frame reuses the same offsets and
     * lifetimes.
     */
    public void drawEffects(Graphics g1, int gx, int gy) {
        // Initialize sparks on first frame.
        if (current == 0) {
            for (int i = 0; i < 10; i++) {
                sparkOffsetX[i] = GameLoop.randomRange(0, GameText.tileSize);
                sparkOffsetY[i] = GameLoop.randomRange(0, GameText.tileSize >> 1);
                sparkLife[i] = GameLoop.randomRange(4, 10);
            }
        }

        GameLoop.drawViewport(g1);

        int count = world.size;
        for (int i = 0; i < count; i++) {
            Squad squad = world.getAt(i);
            if (squad.ready) {
                int[] offset = squad.offset;

                // The ring-and-spark block is drawn current times in a row with identical
                // coordinates, so frame 0 draws nothing for a squad.
                for (int reps = 0; reps < current; reps++) {
                    // Draw ellipse.
                    g1.setColor(60928);
                    g1.drawArc(gx + offset[0], gy + offset[1] + (GameText.tileSize >> 1), GameText.tileSize, GameText.tileSize >> 1, 150, 240);
                    g1.drawArc(gx + offset[0] - 10, gy + offset[1] + (GameText.tileSize >> 1), GameText.tileSize + 20, GameText.tileSize >> 1, 150, 240);

                    for (int j = 0; j < 10; j++) {
                        // A spark shows only while its lifetime exceeds the frame, so a spark
                        // rolled with life 4 disappears from frame 4 onward.
                        if (sparkLife[j] > current) {
                            int x1 = gx + offset[0] + sparkOffsetX[j];
                            // Each spark rises 5 pixels per frame from its starting offset; at
                            // frame 3 it sits 15 pixels above where it began.
                            int y1 = gy + offset[1] + sparkOffsetY[j] - (current * 5);

                            g1.drawLine(x1, y1 - 3, x1, y1 + 3);
                            g1.drawLine(x1 - 2, y1, x1 + 2, y1);
                            g1.drawLine(x1 - 1, y1 - 1, x1 + 1, y1 + 1);
                            g1.drawLine(x1 + 1, y1 - 1, x1 - 1, y1 + 1);
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getLimit() {
        return 10;
    }
}
