/*
 * Animates an experience bar for one item record. setup takes the starting level and percent from
 * the record, together with a gain. draw then reads the inherited cursor value current and turns
 * it into progress shown as a bar and a level number. When the bar passes 100 and the level rises,
 * a later draw swaps to a panel of nine stat-gain values taken from the growth table. getLimit
 * tells the cursor how many steps the animation runs.
 */
package app.game;

import game.Graphics;
import game.animation.FixedMath;
import app.data.Platform;

public class ProgressPanel extends IndexCursor {
    // Progress reached so far, in percent points.
    public int baseProgress;
    // Level shown after applying the progress.
    public int displayLevel;
    // Starting level taken from the item record.
    public int kind;
    // Starting progress percentage.
    public int startPercent;
    // Counter incremented on every advance.
    public int ticks;
    public int gain;
    public int segments;
    public int stepPercent;
    public boolean hasIcons;
    public int[] iconIds;
    // Text label shown for the header.
    public String label;

    public ProgressPanel() {
        label = GameText.statLevel;
        segments = 1;
    }

    /**
     * At Config.maxLevel the gain is forced to 0, so the bar cannot move and no icons are
     * prepared.
     */
    public void setup(ItemRecord source, int gainValue) {
        kind = source.slot;
        if (kind == Config.maxLevel) {
            gainValue = 0;
        }
        startPercent = source.rank;
        gain = gainValue;
        // The gain is split into 1 to 6 segments, one for every 10 points of gain. Gain 35 gives
        // 3, gain 5 gives 1, and gain 80 gives 6.
        segments = Math.min(Math.max(gain / 10, 1), 6);
        baseProgress = startPercent;
        // Percent per segment still left before the next level. Starting at 40 with 3 segments
        // gives (100 - 40) / 3 = 20.
        stepPercent = (100 - baseProgress) / segments;

        // Reaching 100 means a level is gained, so the nine stat gains (indexes 0 to 8) for this
        // record's pos and level are fetched now for the stats view.
        if (baseProgress + gain >= 100) {
            hasIcons = true;
            iconIds = new int[] {
                    Platform.growthTable.statGain(source.pos, kind, 0),
                    Platform.growthTable.statGain(source.pos, kind, 1),
                    Platform.growthTable.statGain(source.pos, kind, 2),
                    Platform.growthTable.statGain(source.pos, kind, 3),
                    Platform.growthTable.statGain(source.pos, kind, 4),
                    Platform.growthTable.statGain(source.pos, kind, 5),
                    Platform.growthTable.statGain(source.pos, kind, 6),
                    Platform.growthTable.statGain(source.pos, kind, 7),
                    Platform.growthTable.statGain(source.pos, kind, 8)
            };
        } else {
            hasIcons = false;
        }
    }

    public void draw(Graphics g, int originX, int originY) {
        // displayLevel is updated only by the bar branch below. The stats view therefore appears
        // only after an earlier draw has already shown a level gain and the cursor has passed
        // stepPercent.
        if (current > stepPercent && kind < displayLevel) {
            g.drawImage(ResourceManager.getInstance().getImage(167), (originX + 240) - 160, originY + 100, 0);
            IconPainter.drawStats(g, iconIds, originX + 100, originY + 130, 5);

            if (isAtLimit()) {
                // Alternates a 2-pixel offset every two ticks: ticks 0 and 1 draw 2 lower, ticks 2
                // and 3 draw at 0.
                int bounce = ticks % 4 >= 2 ? 0 : 2;
                ResourceManager.getInstance().getAnimation(31).drawAt(g, 0, originX + 240 + 140, originY + 160 + bounce);
            }
            return;
        }

        g.drawImage(ResourceManager.getInstance().getImage(167), (originX + 240) - 150, originY + 100, 0);

        // Progress rises by segments per cursor step and is capped at start plus gain. Start 40,
        // gain 35, segments 3 and current 20 give 100, which is then capped to 75.
        baseProgress = (current * segments) + startPercent;
        if (baseProgress > startPercent + gain) {
            baseProgress = startPercent + gain;
        }

        // Whole hundreds become levels. Progress 130 from level 5 shows level 6, with 30 percent
        // carried into the bar.
        displayLevel = kind + (baseProgress / 100);
        // The ratio 491520/409600 equals 120/100, so the remaining percent (0 to 99) scales to the
        // 120-pixel bar. 30 percent becomes a 36-pixel fill.
        int fillWidth = FixedMath.multiply((baseProgress % 100) << 12, FixedMath.divide(491520, 409600)) >> 12;

        g.setColor(5188893);
        g.fillRect(originX + 180 + 10, originY + 140 + 10, 120, 9);
        g.setColor(16426548);
        g.drawLine(originX + 180 + 10, originY + 140 + 10 + 1, (originX + 180 + 10 + fillWidth) - 1, originY + 140 + 10 + 1);
        g.setColor(16772710);
        g.drawLine(originX + 180 + 10, originY + 140 + 10 + 2, (originX + 180 + 10 + fillWidth) - 1, originY + 140 + 10 + 2);
        g.setColor(16777215);
        g.drawLine(originX + 180 + 10, originY + 140 + 10 + 3, (originX + 180 + 10 + fillWidth) - 1, originY + 140 + 10 + 3);
        g.setColor(14056460);
        g.drawLine(originX + 180 + 10, originY + 140 + 10 + 4, (originX + 180 + 10 + fillWidth) - 1, originY + 140 + 10 + 4);
        g.drawLine(originX + 180 + 10, originY + 140 + 10 + 5, (originX + 180 + 10 + fillWidth) - 1, originY + 140 + 10 + 5);
        g.setColor(16426548);
        g.drawLine(originX + 180 + 10, originY + 140 + 10 + 6, (originX + 180 + 10 + fillWidth) - 1, originY + 140 + 10 + 6);
        g.setColor(16566861);
        g.drawLine(originX + 180 + 10, originY + 140 + 10 + 7, (originX + 180 + 10 + fillWidth) - 1, originY + 140 + 10 + 7);

        ResourceManager.getInstance().getFont(2).drawTextAligned(g, label, originX + 180, originY + 140 + 20, 70, 20, 2);
        ResourceManager.getInstance().getFont(0).drawTextAligned(g, new StringBuilder().append("").append(displayLevel).toString(), (originX + 180) + 60 + 10, originY + 140 + 20, 70, 20, 2);
        ResourceManager.getInstance().getFont(2).drawTextWidth(g, GameText.battleExpGain, originX + 180 + 10, (originY + 140) - 15, 9);
        ResourceManager.getInstance().getFont(0).drawTextWidth(g, new StringBuilder().append("").append(gain).toString(), (originX + 180 + 120) - 10, ((originY + 140) - 15) + 1, 12);

        if (isAtLimit()) {
            int bounce = ticks % 4 >= 2 ? 0 : 2;
            ResourceManager.getInstance().getAnimation(31).drawAt(g, 0, originX + 240 + 120, originY + 160 - 20 + bounce);
        }
    }

    @Override
    public int getLimit() {
        // A level gain adds 20 extra steps, which leaves time for the stats view. Gain 35 in 3
        // segments gives 10 + 11 = 21 steps without a level gain and 41 with one.
        int bonus = (startPercent + gain) >= 100 ? 20 : 0;
        return 10 + (gain / segments) + bonus;
    }

    @Override
    public void advance() {
        // ticks only feeds the bounce offset; it counts calls here, independent of the cursor
        // value.
        super.advance();
        ticks++;
    }

    public int getStepPercent() {
        return stepPercent;
    }

    public boolean isFull() {
        return hasIcons;
    }
}
