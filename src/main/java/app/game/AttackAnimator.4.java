package app.game;

import game.GameLoop;
import game.Graphics;
import java.util.Vector;

/**
 * AttackAnimator — draws battle squads and records attack rounds of a Battle.
 * This class handles slot rendering and the command list display.
 */
public class AttackAnimator extends IndexCursor {
    public Battle battle;
    public int lastValue;
    public int cursorX;
    public Vector events = new Vector();
    public Vector labels2 = new Vector();
    public int baseY = Screen.height;
    public boolean enabled = false;

    public final void drawSlot(Graphics g, Squad squad, int screenX, int screenY, int frame, boolean flip) {
        ItemSlot animSlot = squad.animator.getAnimator();
        // Frame 0 keeps the current anim mode, and flip is applied only for other frames.
        if (frame != 0) {
            squad.setAnimMode(flip);
        }
        GameLoop.drawViewport(g);
        g.setColor(3355443);
        // shadow ellipse under the squad
        g.fillArc(screenX - 20, this.baseY - screenY + (screenY - 5), 40, 10, 0, 360);
        // screenY + 5 - 5 is just screenY.
        animSlot.draw(g, frame, screenX, screenY + 5 - 5);
    }

    @Override
    public int getLimit() {
        // The limit doubles from 15 to 30 while enabled is set.
        return this.enabled ? 30 : 15;
    }

    public void recordAction(int row) {
        // Counts every call, including those that return early without recording a row.
        this.lastValue++;

        // capture state
        Battle battle = this.battle;
        int atkRound = battle.attackerState;
        int defRound = battle.defenderState;

        // determine damage for the acting side
        if (battle.isAttackerTurn()) {
            if (defRound == 5) {
                // This branch only runs on the attacker's turn, so the condition always picks
                // atkSkillResult.
                int skillResult = this.battle.isAttackerTurn() ? this.battle.atkSkillResult : this.battle.defRoundDamage;
                // Skill results 5 and 6 give commands 10 and 20, and every other value gives 0.
                if (skillResult == 5) {
                    addCommand(10);
                } else if (skillResult == 6) {
                    addCommand(20);
                } else {
                    addCommand(0);
                }
            } else {
                addCommand(0);
            }
            System.out.println(
                    this.battle.isAttackerTurn() + "[ROUND ATTACK]" + this.battle.atkRoundResult + "," + this.battle.atkRoundDamage);
            addLabelValue(this.battle.atkRoundResult, this.battle.atkRoundDamage);
        } else {
            if (atkRound == 5) {
                // This branch only runs on the defender's turn, so the condition always picks
                // defSkillResult.
                int skillResult = this.battle.isAttackerTurn() ? this.battle.atkRoundResult : this.battle.defSkillResult;
                if (skillResult == 5) {
                    addCommand(10);
                } else if (skillResult == 6) {
                    addCommand(20);
                } else {
                    addCommand(0);
                }
            } else {
                addCommand(0);
            }
            addLabelValue(this.battle.defRoundDamage, this.battle.defSkillShown);
            // the label below follows the defender's state on this branch
            atkRound = defRound;
        }

        // status damage bonus from results
        switch (atkRound) {
            case 1:
                this.labels2.addElement("1");
                break;
            case 2:
                this.labels2.addElement("2");
                break;
            case 3:
                // States 3 and 4 record row 0 instead of the given row and return at once; states
                // 0, 5 and values above 11 add no label and no row id.
                this.labels2.addElement("6");
                addRowId(0);
                return;
            case 4:
                this.labels2.addElement("5");
                addRowId(0);
                return;
            case 6:
                this.labels2.addElement("4");
                break;
            case 7:
                this.labels2.addElement("3");
                break;
            case 8:
                this.labels2.addElement("8");
                break;
            case 9:
                this.labels2.addElement("7");
                break;
            case 10:
                this.labels2.addElement("10");
                break;
            case 11:
                this.labels2.addElement("9");
                break;
            default:
                return;
        }

        addRowId(row);
    }

    public void walkAttacks(int total, int startHp) {
        int count = 0;
        while (count < total) {
            startHp += refreshValue(false);
            if (this.battle.isAttackerTurn()) {
                Battle battle = this.battle;
                if (battle.attackerTarget.front.hp - startHp <= 0 || battle.attackerUnit.getTarget() == null || this.battle.attackerUnit.getTarget().isDead()) {
                    // The target's front HP minus the damage accumulated so far decides whether
                    // the walk stops; a stopped attacker, a missing target or a dead target also
                    // ends it before the requested total is reached.
                    return;
                }
            } else {
                Battle battle = this.battle;
                if (battle.attackerUnit.front.hp - startHp <= 0 || battle.attackerTarget.getTarget() == null || this.battle.attackerTarget.getTarget().isDead()) {
                    return;
                }
            }
            if (this.battle.isAttackerTurn()) {
                Battle battle = this.battle;
                int result = battle.atkRoundResult;
                // A result of 1 refreshes twice in one pass, once at the top and once here, and
                // counts twice, so one pass can consume two of the requested attacks.
                if (result == 1) {
                    startHp += refreshValue(true);
                    count++;
                    Battle current = this.battle;
                    if (current.attackerTarget.front.hp - startHp > 0 && current.attackerUnit.getTarget() != null && !this.battle.attackerUnit.getTarget().isDead()) {
                        continue;
                    }
                    return;
                }
                // A result of 2 adds no extra refresh and does not advance count, so the loop can
                // run more times than total as long as the target survives.
                if (result == 2) {
                    // repeats without counting while the target still stands
                    if (battle.attackerTarget.front.hp - startHp > 0 && battle.attackerUnit.getTarget() != null && !this.battle.attackerUnit.getTarget().isDead()) {
                        continue;
                    }
                    return;
                }
            } else {
                Battle battle = this.battle;
                // On the defender's turn the result is read from defRoundDamage, mirroring
                // atkRoundResult on the attacker's side.
                int result = battle.defRoundDamage;
                if (result == 1) {
                    startHp += refreshValue(true);
                    count++;
                    Battle current = this.battle;
                    if (current.attackerUnit.front.hp - startHp > 0 && current.attackerTarget.getTarget() != null && !this.battle.attackerTarget.getTarget().isDead()) {
                        continue;
                    }
                    return;
                }
                if (result == 2) {
                    // repeats without counting while the target still stands
                    if (battle.attackerUnit.front.hp - startHp > 0 && battle.attackerTarget.getTarget() != null && !this.battle.attackerTarget.getTarget().isDead()) {
                        continue;
                    }
                    return;
                }
            }
            count++;
        }
    }
}
