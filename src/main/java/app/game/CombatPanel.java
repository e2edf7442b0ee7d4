/*
 * Draws one frame of a battle scene: it picks a horizontal step of 5 or -5 from the battle's turn
 * order, round damage results and round indices. It then draws the backdrop, either drawTogether
 * or drawFirst plus drawSecond depending on the distance class between attacker and target, the
 * viewport, and the two units. Everything after the backdrop shifts by current times that step, so
 * the scene slides as the inherited cursor advances toward IconPainter.lastFrame. frameCounter
 * rises once per call and makes units with luck 8 blink.
 */
package app.game;

import app.util.Geometry;
import game.Graphics;
import game.GameLoop;

public class CombatPanel extends IndexCursor {

    public Battle owner;
    public int frameCounter;

    public CombatPanel(Battle owner) {
        this.owner = owner;
    }

    public void drawCombat(Graphics surface, int x, int y) {
        Squad otherUnit = this.owner.getOtherUnit();
        ItemSlot otherSlot = otherUnit.animator.getImage();
        Squad frontUnit = this.owner.getFrontUnit();
        ItemSlot frontSlot = frontUnit.animator.getImage();
        Battle battle = this.owner;
        int attackResult = battle.atkRoundDamage;
        int defenseResult = battle.defRoundDamage;
        // horizontal shift of the scene, multiplied by the cursor value
        int direction;

        // The first branch runs when isCurrentAttack equals isAttackerFirst; the paired
        // hasNextRound/isAttackerFirst tests below hold exactly when those two differ. Example:
        // attacker first, current attack, no next round and attack result 0 give -5, unless both
        // round indices are 0, which gives 5.
        if (battle.isCurrentAttack() && battle.isAttackerFirst()
                || !battle.isCurrentAttack() && !battle.isAttackerFirst()) {
            if ((!battle.hasNextRound() || !battle.isAttackerFirst())
                    && (battle.hasNextRound() || battle.isAttackerFirst())
                    && attackResult != 1
                    && attackResult != 2) {
                direction = battle.roundIndex == 0 && battle.lastRoundIndex == 0 ? 5 : -5;
            } else {
                direction = 5;
            }
        } else if ((!battle.hasNextRound() || !battle.isAttackerFirst())
                && (battle.hasNextRound() || battle.isAttackerFirst())
                || defenseResult == 1
                || defenseResult == 2) {
            direction = -5;
        } else {
            direction = battle.roundIndex == 0 && battle.lastRoundIndex == 0 ? -5 : 5;
        }

        IconPainter.drawBackdrop(surface, x, y);
        int[] attackerPosition = battle.attackerUnit.position;
        int[] targetPosition = battle.attackerTarget.position;
        // Distance class 1 takes the single drawTogether call; any other class draws two separate
        // layers.
        if (Geometry.classifyDistance(attackerPosition[1], targetPosition[1], Math.abs(attackerPosition[0] - targetPosition[0])) == 1) {
            IconPainter.drawTogether(surface, current * direction + x, y + 130, battle.defAttackDamage);
        } else {
            IconPainter.drawFirst(surface, current * direction + x, y + 130, battle.defAttackDamage);
            IconPainter.drawSecond(surface, current * direction + x, y + 130, battle.defAttackDamage);
        }

        GameLoop.drawViewport(surface);
        // A unit with luck 8 is drawn only on even frames, so it blinks; every other unit draws on
        // every frame.
        if (otherUnit.data.luck != 8 || otherUnit.data.luck == 8 && this.frameCounter % 2 == 0) {
            surface.setColor(3355443);
            // A filled 40 by 10 ellipse centred at (x + 120, y + 160) before shifting sits beneath
            // the unit drawn at that same point.
            surface.fillArc(current * direction + x + 120 - 20, y + 130 + 30 - 5, 40, 10, 0, 360);
            otherUnit.updateAnimation(true);
            otherSlot.draw(surface, 0, current * direction + x + 120, y + 130 + 30);
        }

        if (frontUnit.data.luck != 8 || frontUnit.data.luck == 8 && this.frameCounter % 2 == 0) {
            surface.setColor(3355443);
            surface.fillArc(current * direction + x + 360 - 20, y + 130 + 30 - 5, 40, 10, 0, 360);
            frontUnit.updateAnimation(false);
            frontSlot.draw(surface, 0, direction * current + x + 360, y + 130 + 30);
        }

        ++this.frameCounter;
    }

    @Override
    public int getLimit() {
        return IconPainter.lastFrame;
    }
}
