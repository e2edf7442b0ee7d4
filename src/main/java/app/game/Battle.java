/*
 * Runs one exchange between an attacking and a defending Squad. initBattle works out each side's
 * power, guard, hit and critical figures from the squads' data, their selected skills, the terrain
 * and nearby squads. runRound then plays the slots of roundAttackFlags one call at a time: it
 * rolls hit, critical and tag effects and hands each result to applyDamage. updateFormation sets
 * the fixed, hidden and dirty flags that initBattle and runRound read, and refresh clears the
 * figures that initBattle writes only in some branches. roundIndex, lastRoundIndex, repeatCount
 * and the chain counts carry progress between calls, and the drawing methods read the same state
 * to paint the stat panel, the slot markers and the two squads.
 */
package app.game;

import app.data.Platform;
import app.util.Geometry;
import game.CompositeSprite;
import game.GameLoop;
import game.Graphics;
import game.Sprite;
import java.io.PrintStream;

/**
 * All state is public and mutable, and one instance describes a single pairing: attackerUnit is
 * the attacking side and attackerTarget the defending side. Left and right placement in the
 * drawing methods is chosen by isAttackerFirst, which reads attackerUnit.data.equipped.
 */
public class Battle {
    /**
     * X offsets added to the caller's xOffset when drawRoundMarker and drawPhaseIcon place a slot
     * marker. Calls through drawAt use the POS_DEF pair and calls through drawTransformed use the
     * POS_ATK pair, and the two methods invert the isAttackerFirst test, so attacker and defender
     * markers land in opposite columns.
     */
    private static final int POS_ATK_SIDE_ICON = 290;
    private static final int POS_ATK_SIDE_ICON_ALT = 260;
    private static final int POS_DEF_SIDE_ICON = 220;
    private static final int POS_DEF_SIDE_ICON_ALT = 190;
    /**
     * Defender damage per plain hit: its power minus the attacker's guard, floored at zero in
     * initBattle, then raised by sideBonus and fieldBonusX when those apply.
     */
    public int defDamage;
    /**
     * Set when hasSkill 9 or 10 adds 5 to an attacker guard value; drawUnitInfo then draws that
     * guard in font 5 instead of 4.
     */
    public boolean atkFlashFlag;
    public int defMaxHp;
    public boolean defFlashFlag;
    public int defBaseAtk;
    public boolean atkHpShown;
    public int defHp;
    public boolean defHpShown;
    public int defPosX;
    public boolean atkCountShown;
    /**
     * Defender hit chance in percent, kept between 0 and 100 and compared with a randomRange(0,
     * 100) roll in runRound.
     */
    public int defHitRate;
    public boolean defCountShown;
    /**
     * Defender critical chance in percent; a roll below it, or a dirty attacker, sends the
     * defender's hit to the multiplied-damage branch.
     */
    public int defCritRate;
    /**
     * Cleared by a successful tag 1 or tag 2 roll and while a chain still has strikes left. While
     * it is false, the bookkeeping at the end of runRound leaves roundIndex in place, so the same
     * side acts again on the next call.
     */
    public boolean roundNotOver;
    /**
     * Skill id the defender counters with, or -1 when it has none that qualifies; runRound does
     * nothing in defender slots while it is -1.
     */
    public int defenderIdx;
    /**
     * Number of strikes of the current chain already played, shared by both sides. The chain
     * bookkeeping compares it with the side's chain count minus one and sets it back to zero when
     * the slot moves on.
     */
    public int repeatCount;
    public int defenderType;
    /**
     * Difference of the two squads' data.slot values, oriented by isAttackerFirst, set in
     * initBattle and used as the curve input of calcCounterRate.
     */
    public int speedDiff;
    public int defHitBonus;
    public boolean atkTwoStrike;
    public int atkBaseDamage;
    public boolean atkStunFlag;
    public int atkSkillDamage;
    public boolean atkSkillFlag;
    public int atkExtraDamage;
    public boolean atkExtraFlag;
    /**
     * One entry per slot of the exchange: true means the attacker acts in that slot, false means
     * the defender acts. reorderTurns and swapTurns rearrange the entries from roundIndex onward.
     */
    public boolean[] roundAttackFlags;
    public int[] attackerCoords;
    /**
     * Parallel to roundAttackFlags. A marked slot that roundIndex has not yet passed is drawn with
     * the alternating pending marker by drawBottomBar.
     */
    public boolean[] specialStrikes;
    public int[] defenderCoords;
    /**
     * Next slot runRound will play. It equals roundAttackFlags.length once the exchange is over,
     * which is what isFinished tests and endBattle forces.
     */
    public int roundIndex;
    /**
     * Slot played by the latest runRound call; isCurrentAttack, hasNextRound and both marker
     * methods read it.
     */
    public int lastRoundIndex;
    /**
     * Outcome code of the attacker's latest action as runRound assigns it: 1 plain hit, 2
     * critical, 3 miss, 4 stunned, 5 own guard skill, and 6 to 11 for the tag 17, 4 and 7
     * variants. A later assignment in the same action overrides an earlier one. defRoundState
     * holds the same codes for the defender.
     */
    public int atkRoundState;
    public int roundCount;
    public int defRoundState;
    /**
     * Chain length of the attacker's current slot: 1 when no chain is running, raised to 2 or 4 by
     * the chain bookkeeping in runRound, and put back to 1 when the chain ends.
     */
    public int atkChainCount;
    /**
     * Set by the attacker's tag 7 roll. runRound spends the defender's next slot as a stun and
     * clears the flag; atkCounterFlag is the same thing in the other direction.
     */
    public boolean defCounterFlag;
    public int defChainCount;
    public boolean atkCounterFlag;
    public int defAttackDamage;
    /**
     * Damage of the latest action after applyDamage's tag 17 addition, or -1 for a miss.
     */
    public int finalAtkDamage;
    /**
     * Extra-action code (0, 1 or 2) of the attacker's latest action. atkPrevResult copies it only
     * on calls without replay, and the tag 18 checks read the copy.
     */
    public int atkLastResult;
    public int atkPrevResult;
    public int defLastResult;
    public int defPrevResult;
    public boolean pausedFlag;
    /**
     * Extra-action code of the attacker's current action: 0 for none, 1 or 2 when the tag 1 or tag
     * 2 roll succeeded. It is copied into atkLastResult when the action ends.
     */
    public int atkRoundDamage;
    public Squad attackerUnit;
    /**
     * Tag number (3 or 18) of the attacker skill that fired during the current action, 0
     * otherwise.
     */
    public int atkSkillShown;
    public int atkBaseAtk;
    public int atkGuardSkill;
    public int attackerStrikes;
    public int defRoundDamage;
    public int attackerSpecialCount;
    public int defSkillShown;
    /**
     * Attacker power for skills not of kind 5: data.atk plus the skill's growth and any matchup
     * bonus. initBattle subtracts the defender's guard from it to get atkMaxDefense.
     */
    public int atkBaseDef;
    public int defSkillDamage;
    /**
     * Attacker guard against the defender's attacks that are not kind 5: terrain width plus
     * data.maxSp, plus 5 from hasSkill 9.
     */
    public int atkDefense;
    /**
     * Largest damage the attacker has dealt so far, kept by applyDamage as a running maximum. A
     * defender with tag 17 adds a percentage of it to its next hit, and that clears it.
     */
    public int defSkillBonus;
    /**
     * Attacker base damage per hit for skills not of kind 5: atkBaseDef minus defBaseDefValue,
     * floored at zero, plus sideBonus and fieldBonusX when those apply.
     */
    public int atkMaxDefense;
    /**
     * Largest damage the defender has dealt so far, the value an attacker with tag 17 pays back.
     */
    public int defRoundBonus;
    /**
     * Attacker power for kind 5 skills: data.def plus the same growth and matchup bonus as
     * atkBaseDef.
     */
    public int atkMaxHpValue;
    public boolean atkSkillFlag2;
    /**
     * Attacker guard against kind 5 attacks: data.speed, plus 5 from hasSkill 10.
     */
    public int atkPosition;
    public boolean defSkillFlag;
    /**
     * Attacker base damage per hit for kind 5 skills: atkMaxHpValue minus defBaseAtk, floored at
     * zero.
     */
    public int atkHpRemain;
    public boolean defStunFlag;
    /**
     * data.mp minus the part of the skill cost that exceeds half of data.atk. initBattle doubles
     * it into the attacker's evade.
     */
    public int atkRowPos;
    public boolean defRowFlag;
    /**
     * Attacker hit chance in percent, kept between 0 and 100 and compared with a randomRange(0,
     * 100) roll in runRound.
     */
    public int atkSpeed;
    public boolean defTwoStrikeFlag;
    /**
     * Attacker critical chance in percent; a roll below it, or a dirty target, sends the hit to
     * the multiplied-damage branch.
     */
    public int atkHitChance;
    public boolean atkExtraFlag2;
    /**
     * Skill id the attacker uses, or -1 when none reaches the defender. runRound does nothing in
     * attacker slots while it is -1, and the attacker's derived figures stay at zero.
     */
    public int attackerSkillIdx;
    public boolean roundBonusFlag;
    public int attackerSkillType;
    public boolean speedFlag;
    /**
     * Added to the threshold of every attacker tag roll in runRound; initBattle sets it to
     * Config.weaponBonus under hasSkill 11.
     */
    public int atkBuffValue;
    public boolean defBuffFlag;
    /**
     * Tag 18 damage bonus, zeroed at the start of every runRound call.
     */
    public int atkTempDamage;
    public boolean atkEvadeFlag2;
    /**
     * Tag 4 damage bonus of the current attacker action.
     */
    public int atkCritDamage;
    public boolean defTempFlag;
    /**
     * Tag 20 streak bonus. It grows by Config.bonusStep on each attacker hit that follows an
     * attacker hit, and applyDamage zeroes it on an attacker miss and on every defender action.
     */
    public int atkBonusDamage;
    public boolean defBonusFlag;
    /**
     * The defending squad; getDefender returns it.
     */
    public Squad attackerTarget;
    public boolean defTargetFlag;
    /**
     * Defender terrain id from setupUnits, read through Platform.terrains; atkBaseAtk holds the
     * attacker's.
     */
    public int defBaseDef;
    public boolean defSpeedFlag;
    /**
     * Number of strikes the defender gets, from its data.range and skill range in initBattle;
     * getDefenderHits returns it.
     */
    public int defenderStrikes;
    public boolean atkSpeedFlag;
    public int defenderSpecialCount;
    public boolean atkEvadeFlag;
    public int defPhysDamage;
    public boolean atkPhysFlag;
    /**
     * Defender guard against attacks that are not kind 5: terrain width plus data.maxSp, plus 5
     * from hasSkill 9.
     */
    public int defBaseDefValue;
    public boolean defPhysFlag;
    /**
     * Per-side animation queues, each advanced by (20, 0) on every nextTurn call.
     */
    public ShapeAnimator attackerQueue = new ShapeAnimator();
    public ShapeAnimator defenderQueue = new ShapeAnimator();
    // Per-battle results and one-shot skill flags; BattleScreen.resolveTurn clears them before
    // each battle and sets the berserk and toughness ones.
    public boolean attackerDefeated, defenderDefeated, attackerLevelUp, defenderLevelUp;
    public boolean attackerPursuitUsed, defenderPursuitUsed, attackerBerserkUsed, defenderBerserkUsed;
    public boolean attackerToughnessUsed, defenderToughnessUsed, attackerGuardUsed, defenderGuardUsed;
    public boolean attackerFocusUsed, defenderFocusUsed, attackerRallyUsed, defenderRallyUsed;
    public boolean attackerCounterUsed, defenderCounterUsed, attackerStunned, defenderStunned;
    public boolean attackerCounterShown, defenderCounterShown, attackerPursuitShown, defenderPursuitShown;
    public boolean attackerToughnessShown, defenderToughnessShown, attackerFocusShown, defenderFocusShown;
    public boolean attackerBerserkShown, defenderBerserkShown;
    public int attackerHealed, defenderHealed, attackerDamageDealt, defenderDamageDealt;
    public int attackerRecoil, defenderRecoil, attackerHpLoss, defenderHpLoss;
    public int attackerStatus, defenderStatus, attackerExp, defenderExp, attackerAbsorb, defenderAbsorb;
    public int attackerSpeedBonus, defenderSpeedBonus, attackerDefenseBonus, defenderDefenseBonus;
    public int attackerAttackBonus, defenderAttackBonus, attackerMultiplier, defenderMultiplier;
    public int attackerShield, defenderShield;

    static {
        // Touches IconPainter so its static state is initialized.
        int offset = IconPainter.offsetY;
    }

    /**
     * Called between actions. It rewinds both squads' animators, advances both queues and
     * increments roundCount. The parity of roundCount makes the pending special-slot markers
     * switch frames.
     */
    public void nextTurn() {
        this.attackerUnit.animator.reset();
        this.attackerTarget.animator.reset();
        this.attackerQueue.advance(20, 0);
        this.defenderQueue.advance(20, 0);
        this.roundCount++;
    }

    /**
     * A squad whose data.exp has reached zero is put into state 8; each side is checked on its
     * own.
     */
    public void settleUnits() {
        Squad attacker = this.attackerUnit;
        if (attacker.data.exp == 0) {
            attacker.setState(8);
        }
        Squad defender = this.attackerTarget;
        if (defender.data.exp == 0) {
            defender.setState(8);
        }
    }

    /**
     * Takes the damage of the action just rolled, or -1 for a miss, and updates three cross-turn
     * values: the tag 17 payback, each side's record of its largest hit, and both tag 20 streaks.
     * The acting side is read from roundAttackFlags[roundIndex], so runRound calls it before
     * roundIndex moves.
     */
    public final void applyDamage(int i) {
        this.finalAtkDamage = i;
        // Tag 17 payback adds a percentage of the largest hit the other side has landed, then
        // zeroes that record so it pays once. Example with doubleReturnPercent at 50: if the
        // defender's best hit was 12, an attacker hit of 8 becomes 8 + 6 = 14 and defRoundBonus
        // drops to 0.
        if (i != -1) {
            if (this.roundAttackFlags[this.roundIndex]) {
                if (this.attackerUnit.hasTag(17)) {
                    System.out.println("[攻擊方]有<<加倍奉還>>技能");
                    this.defRoundBonus = this.defRoundBonus * Config.doubleReturnPercent / 100;
                    this.finalAtkDamage += this.defRoundBonus;
                    this.defRoundBonus = 0;
                }
            } else if (this.attackerTarget.hasTag(17)) {
                System.out.println("[防守方]有<<加倍奉還>>技能");
                this.defSkillBonus = this.defSkillBonus * Config.doubleReturnPercent / 100;
                this.finalAtkDamage += this.defSkillBonus;
                this.defSkillBonus = 0;
            }
        }
        PrintStream out;
        StringBuilder builder;
        int maxDamage;
        // An attacker action ends the defender's tag 20 streak and either continues the attacker's
        // streak on a hit or ends it on a miss. A miss leaves the record unchanged, because -1
        // never exceeds a record of zero or more.
        if (this.roundAttackFlags[this.roundIndex]) {
            this.atkExtraFlag = false;
            this.atkExtraDamage = 0;
            if (i == -1) {
                this.atkSkillFlag = false;
                this.atkBonusDamage = 0;
            } else {
                this.atkSkillFlag = true;
            }
            this.defSkillBonus = this.finalAtkDamage <= this.defSkillBonus ? this.defSkillBonus : this.finalAtkDamage;
            out = System.out;
            builder = Geometry.newBuilder("紀錄攻擊方造成的最大傷害值:");
            maxDamage = this.defSkillBonus;
        } else {
            this.atkSkillFlag = false;
            this.atkBonusDamage = 0;
            if (i == -1) {
                this.atkExtraFlag = false;
                this.atkExtraDamage = 0;
            } else {
                this.atkExtraFlag = true;
            }
            this.defRoundBonus = this.finalAtkDamage <= this.defRoundBonus ? this.defRoundBonus : this.finalAtkDamage;
            out = System.out;
            builder = Geometry.newBuilder("紀錄防守方造成的最大傷害值:");
            maxDamage = this.defRoundBonus;
        }
        Geometry.printOutOfBounds(builder, maxDamage, out);
    }

    /**
     * Binds the attacker and defender together with their terrain ids i and j. A squad whose
     * data.level is 16, 17 or 18 gets terrain 0 instead. A defender terrain of -57, -58 or -59
     * sets defAttackDamage to 1, and drawFrame passes that value to IconPainter.
     */
    public void setupUnits(Squad squad, int i, Squad squad2, int j) {
        this.attackerUnit = squad;
        this.atkBaseAtk = 0;
        int atkLevel = squad.data.level;
        if (atkLevel != 18 && atkLevel != 17 && atkLevel != 16) {
            this.atkBaseAtk = i;
        }
        this.attackerTarget = squad2;
        this.defBaseDef = 0;
        int defLevel = squad2.data.level;
        if (defLevel != 18 && defLevel != 17 && defLevel != 16) {
            this.defBaseDef = j;
        }
        this.defAttackDamage = 0;
        int terrain = this.defBaseDef;
        if (terrain == -58 || terrain == -57 || terrain == -59) {
            this.defAttackDamage = 1;
        }
        // getFrontUnit reads attackerUnit.data.equipped, so both squads must be bound before this
        // line. Both arrays come from the front unit's data.
        this.attackerCoords = getFrontUnit().data.buffs;
        this.defenderCoords = getFrontUnit().data.debuffs;
    }

    /**
     * Sets squad.hidden when the squad has tag 12 itself, or when a squad with tag 12 stands on
     * the same side (matching data.equipped) one or two squares away along its row or column, or
     * on one of its four diagonal neighbours. The checks stop at the first match. initBattle turns
     * hidden into the tacticsOffsetA hit and tacticsOffsetB evade adjustments.
     */
    public final void updateHidden(Squad squad, BattleScreen battleScreen) {
        if (squad.hasTag(12)) {
            squad.hidden = true;
        } else {
            boolean found = canMoveTo(squad, 1, 0, battleScreen);
            if (!found) {
                found = canMoveTo(squad, 1, 0, battleScreen);
            }
            if (!found) {
                found = canMoveTo(squad, 2, 0, battleScreen);
            }
            if (!found) {
                found = canMoveTo(squad, -1, 0, battleScreen);
            }
            if (!found) {
                found = canMoveTo(squad, -2, 0, battleScreen);
            }
            if (!found) {
                found = canMoveTo(squad, 0, 1, battleScreen);
            }
            if (!found) {
                found = canMoveTo(squad, 0, 2, battleScreen);
            }
            if (!found) {
                found = canMoveTo(squad, 0, -1, battleScreen);
            }
            if (!found) {
                found = canMoveTo(squad, 0, -2, battleScreen);
            }
            if (!found) {
                found = canMoveTo(squad, 1, 1, battleScreen);
            }
            if (!found) {
                found = canMoveTo(squad, 1, -1, battleScreen);
            }
            if (!found) {
                found = canMoveTo(squad, -1, -1, battleScreen);
            }
            // The last diagonal check decides the result only when every earlier check failed.
            squad.hidden = !found ? canMoveTo(squad, -1, 1, battleScreen) : found;
        }
    }

    /**
     * Recomputes the positional flags of both squads: fixed for a squad with tag 16, then hidden
     * and dirty for each side. initBattle reads fixed and hidden, and runRound reads dirty, so
     * this runs before them. A squad without tag 16 keeps its previous fixed value.
     */
    public void updateFormation(Squad squad, Squad squad2, BattleScreen battleScreen) {
        if (squad.hasTag(16)) {
            int[] from = squad.position;
            int[] to = squad2.position;
            boolean fixed = false;
            int dxAbs = Math.abs(to[0] - from[0]);
            // The tag 16 bonus needs close range, meaning Geometry.classifyDistance is at most 1,
            // and a unit on this squad's side on the square past the target. Example: squad at (3,
            // 4) and target at (4, 4) give dx 1 and dy 0, so (5, 4) is checked.
            if (Geometry.classifyDistance(to[1], from[1], dxAbs) <= 1) {
                int dx = to[0] - from[0];
                int dy = to[1] - from[1];
                // The square right behind the target, seen from this squad.
                int index = battleScreen.findUnitIndex(to[0] + dx, to[1] + dy);
                if (index != -1) {
                    Squad behind = battleScreen.getUnit(index);
                    // Same side means both data.equipped flags agree.
                    if (squad.data.equipped && behind.data.equipped || !squad.data.equipped && !behind.data.equipped) {
                        fixed = true;
                    }
                }
            }
            squad.fixed = fixed;
        }
        updateHidden(squad, battleScreen);
        updateHidden(squad2, battleScreen);
        updateGuardSide(squad, battleScreen);
        updateGuardSide(squad2, battleScreen);
    }

    /**
     * Draws the two squads' tier icons from animation 43, the left one at w + 10 and the right one
     * at w + 400. isAttackerFirst decides which squad is on the left, matching drawFrame.
     */
    public void drawHpBars(Graphics g, int w, int h) {
        int atkerTier = this.attackerUnit.data.tier;
        int defTier = this.attackerTarget.data.tier;
        int leftIcon;
        int rightIcon;
        if (isAttackerFirst()) {
            leftIcon = IconIds.iconFor(atkerTier);
            rightIcon = IconIds.iconFor(defTier);
        } else {
            leftIcon = IconIds.iconFor(defTier);
            rightIcon = IconIds.iconFor(atkerTier);
        }
        ResourceManager.getInstance().getAnimation(43).drawAt(g, leftIcon, w + 10, h);
        ResourceManager.getInstance().getAnimation(43).drawAt(g, rightIcon, w + 400, h);
    }

    /**
     * Paints both stat panels: for each side, power and guard in one column and hit and critical
     * in the other. Each value is drawn in font 5 when an initBattle bonus flag is set and in font
     * 4 otherwise. Labels use font 2 and sit two pixels higher when GameMain.langIndex is 2.
     */
    public void drawUnitInfo(Graphics g, int x, int y, int atkColumnX, int atkRateX, int defColumnX, int defRateX, int firstRowY, int secondRowY) {
        // The attacker guard shown depends on the defender's skill kind: atkPosition against kind
        // 5, atkDefense otherwise.
        int atkGuard = Platform.table.kindOf(this.defenderIdx) == 5 ? this.atkPosition : this.atkDefense;
        int skillIdx = this.attackerSkillIdx;
        int atkPower;
        int atkHit;
        int atkCrit;
        // Power is rebuilt from the value before bonuses, so the fieldBonusX and sideBonus that
        // initBattle folded into the damage figures are added again here to keep the panel in
        // step.
        if (skillIdx != -1) {
            if (Platform.table.kindOf(skillIdx) == 5) {
                atkPower = this.atkMaxHpValue;
            } else {
                atkPower = this.atkBaseDef;
            }
            atkHit = this.atkSpeed;
            atkCrit = this.atkHitChance;
            if (this.atkExtraFlag2 || this.defTwoStrikeFlag) {
                atkPower += Config.fieldBonusX;
            }
            if (this.attackerUnit.fixed) {
                atkPower += Config.sideBonus;
            }
        } else {
            atkPower = 0;
            atkHit = 0;
            atkCrit = 0;
        }
        int labelShift;
        if (GameMain.langIndex == 2) {
            labelShift = -2;
        } else {
            labelShift = 0;
        }
        int atkColumn = x + atkColumnX;
        int firstRow = y + firstRowY;
        int firstLabelRow = firstRow + labelShift;
        ResourceManager.getInstance().getFont(2).drawText(g, GameText.statAttack, atkColumn, firstLabelRow);
        // atkPhysFlag marks a power raised by a matchup skill, by fixed, or by tag 21 or 22.
        ResourceManager.getInstance().getFont(this.atkPhysFlag ? 5 : 4).drawText(g, "" + atkPower, atkColumn + 30, firstRow);
        int defIdx = this.defenderIdx;
        String atkGuardLabel;
        // The guard label follows the opponent's skill kind, so it names the value drawn next to
        // it.
        if (defIdx != -1 && Platform.table.kindOf(defIdx) == 5) {
            atkGuardLabel = GameText.statResistance;
        } else {
            atkGuardLabel = GameText.statDefense;
        }
        ResourceManager.getInstance().getFont(2).drawText(g, atkGuardLabel, atkColumn, y + secondRowY + labelShift);
        ResourceManager.getInstance().getFont(this.atkFlashFlag ? 5 : 4).drawText(g, "" + atkGuard, atkColumn + 30, y + secondRowY);
        int atkRateColumn = x + atkRateX - 2;
        ResourceManager.getInstance().getFont(2).drawText(g, GameText.statHit, atkRateColumn, firstLabelRow);
        FontRenderer atkCritLabelFont = Geometry.fitText(atkRateColumn, 30, ResourceManager.getInstance().getFont(this.atkHpShown ? 5 : 4), g, "" + atkHit, firstRow, 2);
        int secondRow = y + secondRowY;
        int secondLabelRow = labelShift + secondRow;
        atkCritLabelFont.drawText(g, GameText.statCritical, atkRateColumn, secondLabelRow);
        ResourceManager.getInstance().getFont(this.atkCountShown ? 5 : 4).drawText(g, "" + atkCrit, atkRateColumn + 30, secondRow);
        // The defender guard shown is defBaseAtk against an attacker kind 5 skill and
        // defBaseDefValue otherwise.
        int defGuard = Platform.table.kindOf(this.attackerSkillIdx) == 5 ? this.defBaseAtk : this.defBaseDefValue;
        int defSkillIdx = this.defenderIdx;
        int defPower;
        if (defSkillIdx != -1) {
            if (Platform.table.kindOf(defSkillIdx) == 5) {
                defPower = this.defMaxHp;
            } else {
                defPower = this.defPhysDamage;
            }
            if (this.defTargetFlag || this.defBonusFlag) {
                defPower += Config.fieldBonusX;
            }
            if (this.attackerTarget.fixed) {
                defPower += Config.sideBonus;
            }
        } else {
            defPower = 0;
        }
        // Defender hit and critical are shown as initBattle left them, with no change made for the
        // panel.
        int defHit = this.defHitRate;
        int defCrit = this.defCritRate;
        int defColumn = x + defColumnX;
        ResourceManager.getInstance().getFont(2).drawText(g, GameText.statAttack, defColumn, firstLabelRow);
        ResourceManager.getInstance().getFont(this.defPhysFlag ? 5 : 4).drawText(g, "" + defPower, defColumn + 30, firstRow);
        int atkSkillIdx = this.attackerSkillIdx;
        String defGuardLabel;
        if (atkSkillIdx != -1 && Platform.table.kindOf(atkSkillIdx) == 5) {
            defGuardLabel = GameText.statResistance;
        } else {
            defGuardLabel = GameText.statDefense;
        }
        ResourceManager.getInstance().getFont(2).drawText(g, defGuardLabel, defColumn, secondLabelRow);
        FontRenderer defRateLabelFont = Geometry.fitText(defColumn, 30, ResourceManager.getInstance().getFont(this.defFlashFlag ? 5 : 4), g, "" + defGuard, secondRow, 2);
        int defRateColumn = x + defRateX - 2;
        defRateLabelFont.drawText(g, GameText.statHit, defRateColumn, firstLabelRow);
        Geometry.fitText(defRateColumn, 30, ResourceManager.getInstance().getFont(this.defHpShown ? 5 : 4), g, "" + defHit, firstRow, 2).drawText(g, GameText.statCritical, defRateColumn, secondLabelRow);
        ResourceManager.getInstance().getFont(this.defCountShown ? 5 : 4).drawText(g, "" + defCrit, x + 30 + defRateX - 2, secondRow);
    }

    /**
     * Draws the marker of attacker slot yOffset, placed ten pixels per slot below cycle. Slots up
     * to lastRoundIndex use frame 3, upcoming slots frame 1, and a pending special slot switches
     * between frame 1 and frame 2 with the parity of roundCount. Example with lastRoundIndex 2:
     * slot 1 gets frame 3 and slot 4 frame 1.
     */
    public final void drawRoundMarker(Graphics g, int yOffset, int xOffset, int cycle, boolean isCurrentRound) {
        int currentRoundIdx = this.lastRoundIndex;
        CompositeSprite iconSprite = ResourceManager.getInstance().getAnimationEx(30);
        int frame = 3;
        int drawFrame = 2;
        int drawX;
        if (isAttackerFirst()) {
            if (!isCurrentRound) {
                if (yOffset <= currentRoundIdx) {
                    iconSprite.drawAt(g, 3, xOffset + POS_DEF_SIDE_ICON_ALT, (yOffset * 10) + cycle);
                    return;
                }
                iconSprite.drawAt(g, 1, xOffset + POS_DEF_SIDE_ICON_ALT, (yOffset * 10) + cycle);
                return;
            }
            // Even roundCount shows the pending slot as frame 1 in the drawAt column; odd
            // roundCount shows frame 2 through drawTransformed in the other column.
            if (this.roundCount % 2 == 0) {
                iconSprite.drawAt(g, 1, xOffset + POS_DEF_SIDE_ICON_ALT, (yOffset * 10) + cycle);
                return;
            }
            drawX = xOffset + POS_ATK_SIDE_ICON_ALT;
        } else {
            // Attacker not first: drawAt is used only for the odd-roundCount pending frame, and
            // everything else goes through drawTransformed at POS_ATK_SIDE_ICON.
            if (isCurrentRound) {
                if (this.roundCount % 2 != 0) {
                    iconSprite.drawAt(g, 2, xOffset + POS_DEF_SIDE_ICON, (yOffset * 10) + cycle);
                    return;
                }
                frame = 1;
            } else if (yOffset > currentRoundIdx) {
                frame = 1;
            }
            drawX = xOffset + POS_ATK_SIDE_ICON;
            drawFrame = frame;
        }
        iconSprite.drawTransformed(g, drawFrame, drawX, (yOffset * 10) + cycle, 2);
    }

    /**
     * Plays the slot at roundIndex, then advances roundIndex or leaves it in place when the same
     * side must act again. Setting replay stops the update of atkPrevResult and defPrevResult. A
     * side without a usable skill does nothing in its slot, and the slot is skipped.
     */
    public void runRound(boolean replay) {
        System.out.println("[RUN BATTLE]============================================================");
        boolean[] flags = this.roundAttackFlags;
        int length = flags.length;
        int index = this.roundIndex;
        // Nothing is left to play once roundIndex reaches the end, as after endBattle.
        if (index == length) {
            return;
        }
        ItemRecord atkData = this.attackerUnit.data;
        ItemRecord defData = this.attackerTarget.data;
        // data.damage is the base of every tag roll's chance: value * 100 / that tag's divisor,
        // plus the side's weapon bonus and Config.chanceBonus, compared against randomRange(0,
        // 100). Example: damage 20 with a divisor of 200 gives 10 plus those bonuses.
        int atkPower = atkData.damage;
        int defPower = defData.damage;
        this.roundNotOver = true;
        this.atkTempDamage = 0;
        this.atkBaseDamage = 0;
        this.atkCritDamage = 0;
        this.atkSkillDamage = 0;
        if (flags[index]) {
            System.out.println("ROUND: [攻擊方]攻擊");
            if (this.attackerSkillIdx != -1) {
                // A stun from the defender's tag 7 uses up this slot. State 4 is recorded and
                // roundIndex moves on directly, which bypasses the chain bookkeeping at the end.
                if (this.atkCounterFlag) {
                    this.atkCounterFlag = false;
                    this.defRoundState = 0;
                    System.out.println("[攻擊方]發生暈眩!!");
                    this.atkRoundState = 4;
                    this.roundNotOver = true;
                    this.lastRoundIndex = this.roundIndex;
                    this.roundIndex = this.lastRoundIndex + 1;
                    return;
                }
                this.atkRoundState = 0;
                this.defRoundState = 0;
                this.atkRoundDamage = 0;
                this.atkSkillShown = 0;
                // Tag 1 and tag 2 each grant an extra action by clearing roundNotOver. Tag 1
                // cannot fire on the action right after one where it fired, because of the
                // atkLastResult test. Tag 2 is rolled only when tag 1 did not fire.
                if (this.atkLastResult != 1 && this.attackerUnit.hasTag(1)
                        && GameLoop.randomRange(0, 100) < atkPower * 100 / Config.skill1RateDivisor + this.atkBuffValue + Config.chanceBonus) {
                    this.roundNotOver = false;
                    this.atkRoundDamage = 1;
                }
                if (this.atkRoundDamage != 1 && this.attackerUnit.hasTag(2)
                        && GameLoop.randomRange(0, 100) < atkPower * 100 / Config.skill2RateDivisor + this.atkBuffValue + Config.chanceBonus) {
                    this.roundNotOver = false;
                    this.atkRoundDamage = 2;
                }
                // Once atkSkillFlag2 is set, the tag 18 bonus stops. This check and the matching
                // one after the bookkeeping both set it, and atkTempDamage is zeroed at the top of
                // every call, so the bonus counts only on actions that reach here while the flag
                // is still clear.
                if (this.attackerUnit.hasTag(18) && !this.atkSkillFlag2) {
                    int level = this.attackerUnit.level;
                    if (level != 0) {
                        this.atkTempDamage = level * Config.skill18Percent / 100;
                        int prevResult = this.atkPrevResult;
                        if (prevResult == 1 || prevResult == 2 || this.atkChainCount != 1) {
                            this.atkSkillFlag2 = true;
                        }
                        this.atkSkillShown = 18;
                    }
                }
                // Tag 3 fires at most once while defSkillFlag stays set; here it only records 3 in
                // atkSkillShown.
                if (this.attackerUnit.hasTag(3) && !this.defSkillFlag
                        && GameLoop.randomRange(0, 100) < atkPower * 100 / Config.skill3RateDivisor + this.atkBuffValue + Config.chanceBonus) {
                    this.defSkillFlag = true;
                    this.atkSkillShown = 3;
                }
                // The hit chance is clamped and written back, so later calls compare against the
                // clamped value.
                int hitRoll = GameLoop.randomRange(0, 100);
                int hitRate = this.atkSpeed;
                if (hitRate < 0) {
                    hitRate = 0;
                } else if (hitRate > 100) {
                    hitRate = 100;
                }
                this.atkSpeed = hitRate;
                if (hitRoll < this.atkSpeed) {
                    // Tag 20 streak: each hit right after an attacker hit adds bonusStep more.
                    // With bonusStep 2, three hits in a row carry +0, +2 and +4.
                    if (this.attackerUnit.hasTag(20) && this.atkSkillFlag) {
                        this.atkBonusDamage += Config.bonusStep;
                    }
                    // levelUp on the selected skill runs once per hit: here for kind 5, and after
                    // the damage sum for other kinds.
                    if (this.attackerSkillType == 5 && this.attackerSkillIdx != -1) {
                        this.attackerUnit.getSelected().levelUp();
                    }
                    int critRoll = GameLoop.randomRange(0, 100);
                    int damage;
                    // A dirty target or a roll below atkHitChance takes the critical branch. The
                    // plain branch uses state 1, or 7 with a pending payback, 9 with tag 4 and 11
                    // with tag 7, each later one overriding; the critical branch uses 2, 6, 8 and
                    // 10.
                    if (!this.attackerTarget.dirty && critRoll >= this.atkHitChance) {
                        this.atkRoundState = 1;
                        if (this.attackerUnit.hasTag(17) && this.defRoundBonus != 0) {
                            this.atkRoundState = 7;
                        }
                        if (this.attackerUnit.hasTag(4)
                                && GameLoop.randomRange(0, 100) < atkPower * 100 / Config.skill4RateDivisor + this.atkBuffValue + Config.chanceBonus) {
                            // Tag 4 adds a skillPowerPercent share of the defender's guard, the
                            // same guard that was subtracted to get the base damage.
                            this.atkCritDamage = (this.attackerSkillType == 5 ? this.defBaseAtk : this.defBaseDefValue) * Config.skillPowerPercent / 100;
                            this.atkRoundState = 9;
                        }
                        if (this.attackerUnit.hasTag(7)
                                && GameLoop.randomRange(0, 100) < atkPower * 100 / Config.skill7RateDivisor + this.atkBuffValue + Config.chanceBonus) {
                            // Tag 7 stuns the defender, so its next slot is spent doing nothing.
                            this.atkRoundState = 11;
                            this.defCounterFlag = true;
                        }
                        if (this.attackerSkillType == 5) {
                            damage = this.atkHpRemain + this.atkTempDamage + this.atkCritDamage + this.atkBonusDamage;
                        } else {
                            // Damage is the base damage plus the tag 18, tag 4 and tag 20 bonuses.
                            // Example: base 10, tag 4 bonus 4 and streak 2 give 16; in the
                            // critical branch with multiplierPercent 300 this becomes 48.
                            damage = this.atkMaxDefense + this.atkTempDamage + this.atkCritDamage + this.atkBonusDamage;
                            if (this.attackerSkillIdx != -1) {
                                this.attackerUnit.getSelected().levelUp();
                            }
                        }
                    } else {
                        this.atkRoundState = 2;
                        if (this.attackerUnit.hasTag(17) && this.defRoundBonus != 0) {
                            this.atkRoundState = 6;
                        }
                        if (this.attackerUnit.hasTag(4)
                                && GameLoop.randomRange(0, 100) < atkPower * 100 / Config.skill4RateDivisor + this.atkBuffValue + Config.chanceBonus) {
                            this.atkCritDamage = (this.attackerSkillType == 5 ? this.defBaseAtk : this.defBaseDefValue) * Config.skillPowerPercent / 100;
                            this.atkRoundState = 8;
                        }
                        if (this.attackerUnit.hasTag(7)
                                && GameLoop.randomRange(0, 100) < atkPower * 100 / Config.skill7RateDivisor + this.atkBuffValue + Config.chanceBonus) {
                            this.atkRoundState = 10;
                            this.defCounterFlag = true;
                        }
                        if (this.attackerSkillType == 5) {
                            damage = (this.atkHpRemain + this.atkTempDamage + this.atkCritDamage + this.atkBonusDamage) * Config.multiplierPercent / 100;
                        } else {
                            damage = (this.atkMaxDefense + this.atkTempDamage + this.atkCritDamage + this.atkBonusDamage) * Config.multiplierPercent / 100;
                            if (this.attackerSkillIdx != -1) {
                                this.attackerUnit.getSelected().levelUp();
                            }
                        }
                    }
                    // The defender's guards act once the damage is known: tag 5 subtracts
                    // guardReduction, floored at zero.
                    if (this.attackerTarget.hasTag(5)
                            && GameLoop.randomRange(0, 100) < defPower * 100 / Config.skill5RateDivisor + this.defHitBonus + Config.chanceBonus) {
                        System.out.println("[防守方]發動<<鐵壁>>技能");
                        damage -= Config.guardReduction;
                        if (damage < 0) {
                            damage = 0;
                        }
                        this.atkGuardSkill = 5;
                        this.defRoundState = 5;
                    }
                    // Tag 6 cancels the hit completely when the attacker's skill kind is neither 5
                    // nor 6 and Geometry.classifyDistance of the two positions is above 1.
                    if (this.attackerTarget.hasTag(6)
                            && GameLoop.randomRange(0, 100) < defPower * 100 / Config.skill6RateDivisor + this.defHitBonus + Config.chanceBonus) {
                        int skillType = this.attackerSkillType;
                        if (skillType != 6 && skillType != 5) {
                            int[] atkPos = this.attackerUnit.position;
                            int[] defPos = this.attackerTarget.position;
                            int dxAbs = Math.abs(defPos[0] - atkPos[0]);
                            if (Geometry.classifyDistance(defPos[1], atkPos[1], dxAbs) > 1) {
                                this.atkGuardSkill = 6;
                                this.defRoundState = 5;
                                damage = 0;
                            }
                        }
                    }
                    applyDamage(damage);
                } else {
                    // A miss still goes through applyDamage, so both tag 20 streaks are reset.
                    applyDamage(-1);
                    this.atkRoundState = 3;
                }
                // A result of 1 or 2 keeps the slot in place in the bookkeeping below.
                int result = this.atkLastResult = this.atkRoundDamage;
                if (!replay) {
                    this.atkPrevResult = result;
                }
            }
        } else {
            System.out.println("ROUND: [防守方]攻擊");
            // The defender's slot follows the same steps with its own fields. It has no tag 18
            // step, its tag 3 roll also needs defLastResult other than 1, and it caps defCritRate
            // at 100 before the critical roll.
            if (this.defenderIdx != -1) {
                if (this.defCounterFlag) {
                    this.defCounterFlag = false;
                    this.atkRoundState = 0;
                    System.out.println("[防守方]發生暈眩!!");
                    this.defRoundState = 4;
                    this.roundNotOver = true;
                    this.lastRoundIndex = this.roundIndex;
                    this.roundIndex = this.lastRoundIndex + 1;
                    return;
                }
                this.atkRoundState = 0;
                this.defRoundState = 0;
                this.defRoundDamage = 0;
                this.defSkillShown = 0;
                if (this.defLastResult != 1 && this.attackerTarget.hasTag(1)
                        && GameLoop.randomRange(0, 100) < defPower * 100 / Config.skill1RateDivisor + this.defHitBonus + Config.chanceBonus) {
                    this.roundNotOver = false;
                    this.defRoundDamage = 1;
                }
                if (this.defRoundDamage != 1 && this.attackerTarget.hasTag(2)
                        && GameLoop.randomRange(0, 100) < defPower * 100 / Config.skill2RateDivisor + this.defHitBonus + Config.chanceBonus) {
                    this.roundNotOver = false;
                    this.defRoundDamage = 2;
                }
                if (this.defLastResult != 1 && this.attackerTarget.hasTag(3) && !this.defBuffFlag
                        && GameLoop.randomRange(0, 100) < defPower * 100 / Config.skill3RateDivisor + this.defHitBonus + Config.chanceBonus) {
                    this.defBuffFlag = true;
                    this.defSkillShown = 3;
                }
                int hitRoll = GameLoop.randomRange(0, 100);
                int hitRate = this.defHitRate;
                if (hitRate < 0) {
                    hitRate = 0;
                } else if (hitRate > 100) {
                    hitRate = 100;
                }
                this.defHitRate = hitRate;
                if (hitRoll < this.defHitRate) {
                    // The defender's tag 20 streak is held in atkExtraFlag and atkExtraDamage.
                    if (this.attackerTarget.hasTag(20) && this.atkExtraFlag) {
                        this.atkExtraDamage += Config.bonusStep;
                    }
                    if (this.defenderType == 5 && this.defenderIdx != -1) {
                        this.attackerTarget.getSelected().levelUp();
                    }
                    int critRoll = GameLoop.randomRange(0, 100);
                    if (this.defCritRate > 100) {
                        this.defCritRate = 100;
                    }
                    int damage;
                    // A dirty attacker or a roll below defCritRate takes the critical branch, with
                    // the same state codes as on the attacker's side.
                    if (!this.attackerUnit.dirty && critRoll >= this.defCritRate) {
                        this.defRoundState = 1;
                        if (this.attackerTarget.hasTag(17) && this.defSkillBonus != 0) {
                            this.defRoundState = 7;
                        }
                        if (this.attackerTarget.hasTag(4)
                                && GameLoop.randomRange(0, 100) < defPower * 100 / Config.skill4RateDivisor + this.defHitBonus + Config.chanceBonus) {
                            System.out.println("[防守方]發動<<破甲>>技能");
                            this.atkSkillDamage = (this.defenderType == 5 ? this.atkPosition : this.atkDefense) * Config.skillPowerPercent / 100;
                            this.defRoundState = 9;
                        }
                        if (this.attackerTarget.hasTag(7)
                                && GameLoop.randomRange(0, 100) < defPower * 100 / Config.skill7RateDivisor + this.defHitBonus + Config.chanceBonus) {
                            System.out.println("[防守方]發動<<暈眩>>技能");
                            this.defRoundState = 11;
                            this.atkCounterFlag = true;
                        }
                        // Defender damage uses defHp for kind 5 skills and defDamage otherwise,
                        // plus the tag 4 and tag 20 bonuses.
                        if (this.defenderType == 5) {
                            damage = this.defHp + this.atkBaseDamage + this.atkSkillDamage + this.atkExtraDamage;
                        } else {
                            damage = this.defDamage + this.atkBaseDamage + this.atkSkillDamage + this.atkExtraDamage;
                            if (this.defenderIdx != -1) {
                                this.attackerTarget.getSelected().levelUp();
                            }
                        }
                    } else {
                        this.defRoundState = 2;
                        if (this.attackerTarget.hasTag(17) && this.defSkillBonus != 0) {
                            this.defRoundState = 6;
                        }
                        if (this.attackerTarget.hasTag(4)
                                && GameLoop.randomRange(0, 100) < defPower * 100 / Config.skill4RateDivisor + this.defHitBonus + Config.chanceBonus) {
                            this.atkSkillDamage = (this.defenderType == 5 ? this.atkPosition : this.atkDefense) * Config.skillPowerPercent / 100;
                            this.defRoundState = 8;
                        }
                        if (this.attackerTarget.hasTag(7)
                                && GameLoop.randomRange(0, 100) < defPower * 100 / Config.skill7RateDivisor + this.defHitBonus + Config.chanceBonus) {
                            this.defRoundState = 10;
                            this.atkCounterFlag = true;
                        }
                        if (this.defenderType == 5) {
                            damage = (this.defHp + this.atkBaseDamage + this.atkSkillDamage + this.atkExtraDamage) * Config.multiplierPercent / 100;
                        } else {
                            damage = (this.defDamage + this.atkBaseDamage + this.atkSkillDamage + this.atkExtraDamage) * Config.multiplierPercent / 100;
                            if (this.defenderIdx != -1) {
                                this.attackerTarget.getSelected().levelUp();
                            }
                        }
                    }
                    // The attacker's guard tags 5 and 6 act on the defender's hit and record their
                    // code in defSkillDamage.
                    if (this.attackerUnit.hasTag(5)
                            && GameLoop.randomRange(0, 100) < atkPower * 100 / Config.skill5RateDivisor + this.atkBuffValue + Config.chanceBonus) {
                        System.out.println("[攻擊方]發動技能<<鐵壁>>");
                        damage -= Config.guardReduction;
                        if (damage < 0) {
                            damage = 0;
                        }
                        this.defSkillDamage = 5;
                        this.atkRoundState = 5;
                    }
                    if (this.attackerUnit.hasTag(6)
                            && GameLoop.randomRange(0, 100) < atkPower * 100 / Config.skill6RateDivisor + this.atkBuffValue + Config.chanceBonus) {
                        int skillType = this.defenderType;
                        if (skillType != 6 && skillType != 5) {
                            int[] atkPos = this.attackerUnit.position;
                            int[] defPos = this.attackerTarget.position;
                            int dxAbs = Math.abs(atkPos[0] - defPos[0]);
                            if (Geometry.classifyDistance(atkPos[1], defPos[1], dxAbs) > 1) {
                                this.defSkillDamage = 6;
                                this.atkRoundState = 5;
                                damage = 0;
                            }
                        }
                    }
                    applyDamage(damage);
                } else {
                    applyDamage(-1);
                    this.defRoundState = 3;
                }
                // On calls without replay, defPrevResult takes defSkillDamage, the code of the
                // attacker's last guard skill.
                this.defLastResult = this.defRoundDamage;
                if (!replay) {
                    this.defPrevResult = this.defSkillDamage;
                }
            }
        }
        // lastRoundIndex becomes the slot just played. The branches below then move roundIndex on,
        // or leave it in place for another action.
        PrintStream out = System.out;
        Geometry.printOutOfBounds(Geometry.newBuilder("[戰鬥結算] 回合"), this.lastRoundIndex, out);
        int current = this.lastRoundIndex = this.roundIndex;
        // Bookkeeping runs only when the acting side had a skill. Otherwise the else branch clears
        // repeatCount, restores roundNotOver and skips the slot.
        if ((!this.roundAttackFlags[current] || this.attackerSkillIdx != -1) && (this.roundAttackFlags[this.roundIndex] || this.defenderIdx != -1)) {
            if (this.roundAttackFlags[this.roundIndex]) {
                // hasSkill 1 makes a two-strike chain and hasSkill 2 a four-strike chain. Example
                // with 2: the first call raises atkChainCount to 2 and repeatCount goes from 0 to
                // 1, so the slot stays; the second call finds repeatCount at 1, resets both and
                // advances. A result of 1 or 2 leaves repeatCount untouched, so an extra action
                // does not use up a chain strike.
                if (Platform.table.hasSkill(this.attackerSkillIdx, 1)) {
                    PrintStream chainOut = System.out;
                    Geometry.printOutOfBounds(Geometry.newBuilder("攻擊方[2回合連續攻擊]"), this.repeatCount, chainOut);
                    if (this.atkChainCount == 1) {
                        this.atkChainCount = 2;
                    }
                    int lastResult = this.atkLastResult;
                    if (lastResult != 1 && lastResult != 2) {
                        int repeat = this.repeatCount;
                        if (repeat != this.atkChainCount - 1) {
                            this.roundNotOver = false;
                            this.repeatCount = repeat + 1;
                        } else {
                            System.out.println("攻擊方結束　切換到下一回合");
                            this.repeatCount = 0;
                            this.atkChainCount = 1;
                            this.roundIndex++;
                        }
                    }
                } else if (!Platform.table.hasSkill(this.attackerSkillIdx, 2)) {
                    if (this.roundNotOver) {
                        System.out.println("攻擊方結束　切換到下一回合");
                        this.repeatCount = 0;
                        this.roundIndex++;
                    }
                } else {
                    PrintStream chainOut = System.out;
                    Geometry.printOutOfBounds(Geometry.newBuilder("攻擊方[4回合連續攻擊]"), this.repeatCount, chainOut);
                    if (this.atkChainCount == 1) {
                        this.atkChainCount = 4;
                    }
                    int lastResult = this.atkLastResult;
                    if (lastResult != 1 && lastResult != 2) {
                        int repeat = this.repeatCount;
                        if (repeat != this.atkChainCount - 1) {
                            this.roundNotOver = false;
                            this.repeatCount = repeat + 1;
                        } else {
                            System.out.println("攻擊方結束　切換到下一回合");
                            this.repeatCount = 0;
                            this.atkChainCount = 1;
                            this.roundIndex++;
                        }
                    }
                }
                // Second half of the tag 18 lock. After an action it uses the atkPrevResult just
                // stored and the chain count as it now stands.
                if (this.attackerUnit.hasTag(18) && !this.atkSkillFlag2 && this.attackerUnit.level != 0) {
                    int prevResult = this.atkPrevResult;
                    if (prevResult != 1 && prevResult != 2 && this.atkChainCount == 1) {
                        this.atkSkillFlag2 = true;
                    }
                }
                // The attacker branch moves roundIndex itself, so it returns before the shared
                // increment at the end.
                return;
            }
            // Defender chains mirror the attacker's chains. Each return keeps the slot in place,
            // and falling through reaches the increment at the end.
            if (Platform.table.hasSkill(this.defenderIdx, 1)) {
                PrintStream chainOut = System.out;
                Geometry.printOutOfBounds(Geometry.newBuilder("防守方[2回合連續攻擊]"), this.repeatCount, chainOut);
                if (this.defChainCount == 1) {
                    this.defChainCount = 2;
                }
                int lastResult = this.defLastResult;
                if (lastResult == 1 || lastResult == 2) {
                    return;
                }
                int repeat = this.repeatCount;
                if (repeat != this.defChainCount - 1) {
                    this.roundNotOver = false;
                    this.repeatCount = repeat + 1;
                    return;
                }
                System.out.println("防守方結束　切換到下一回合");
                this.repeatCount = 0;
                this.defChainCount = 1;
            } else if (!Platform.table.hasSkill(this.defenderIdx, 2)) {
                if (!this.roundNotOver) {
                    return;
                }
                System.out.println("防守方結束　切換到下一回合");
                this.repeatCount = 0;
            } else {
                PrintStream chainOut = System.out;
                Geometry.printOutOfBounds(Geometry.newBuilder("防守方[4回合連續攻擊]"), this.repeatCount, chainOut);
                if (this.defChainCount == 1) {
                    this.defChainCount = 4;
                }
                int lastResult = this.defLastResult;
                if (lastResult == 1 || lastResult == 2) {
                    return;
                }
                int repeat = this.repeatCount;
                if (repeat != this.defChainCount - 1) {
                    this.roundNotOver = false;
                    this.repeatCount = repeat + 1;
                    return;
                }
                System.out.println("防守方結束　切換到下一回合");
                this.repeatCount = 0;
                this.defChainCount = 1;
            }
        } else {
            // The acting side had no skill: repeatCount is cleared and roundNotOver restored
            // before the slot is skipped.
            this.roundNotOver = true;
            this.repeatCount = 0;
        }
        this.roundIndex++;
    }

    /**
     * True when the square at the squad's position plus (i, j) holds a unit on the same side
     * (matching data.equipped) that has tag 12; updateHidden uses it.
     */
    public final boolean canMoveTo(Squad squad, int i, int j, BattleScreen battleScreen) {
        int[] position = squad.position;
        int index = battleScreen.findUnitIndex(position[0] + i, position[1] + j);
        return index != -1 && ((squad.data.equipped && battleScreen.unitCache.getAt(index).data.equipped) || (!squad.data.equipped && !battleScreen.unitCache.getAt(index).data.equipped)) && battleScreen.getUnit(index).hasTag(12);
    }

    /**
     * Derives every rate the rounds need from the two squads, their selected skills and the
     * terrain: skills first, then strikes, power, guard, damage, hit and critical for each side,
     * then tag bonuses and clamping. Many fields are written only in some branches, so values from
     * an earlier pairing stay unless refresh cleared them. It also reads fixed and hidden, so
     * updateFormation runs before it.
     */
    public void initBattle() {
        System.out.println("初始化.....");
        if (this.attackerUnit.getSelected() != null) {
            this.attackerSkillIdx = this.attackerUnit.getSelected().skillId;
            this.attackerSkillType = Platform.table.kindOf(this.attackerUnit.getSelected().skillId);
        }
        if (this.attackerTarget.getSelected() != null) {
            Squad squad = this.attackerTarget;
            int[] defPos = squad.position;
            int[] atkPos = this.attackerUnit.position;
            Skill skill = squad.getSelected();
            int skillId = skill.skillId;
            // The defender counters only with a skill that is not maxed, not kind 6, ready for
            // this squad and able to reach the attacker's square from its own. Otherwise
            // defenderIdx keeps its earlier value.
            if (!skill.isMaxed() && Platform.table.kindOf(skillId) != 6 && Platform.table.isReady(this.attackerTarget, skillId)
                    && Platform.table.inRange(skillId, defPos[0], defPos[1], atkPos[0], atkPos[1])) {
                this.defenderIdx = skillId;
                this.defenderType = Platform.table.kindOf(skillId);
            }
        }
        ItemRecord atkData = this.attackerUnit.data;
        ItemRecord defData = this.attackerTarget.data;
        int fromSlot;
        int toSlot;
        if (isAttackerFirst()) {
            fromSlot = defData.slot;
            toSlot = atkData.slot;
        } else {
            fromSlot = atkData.slot;
            toSlot = defData.slot;
        }
        // speedDiff is getFrontUnit's slot minus getOtherUnit's slot.
        this.speedDiff = fromSlot - toSlot;
        this.attackerSkillIdx = -1;
        // attackerSkillIdx is reset here and set again only when the selected skill is not kind 6
        // and reaches the defender's square.
        if (this.attackerUnit.getSelected() != null) {
            int[] defPos = this.attackerTarget.position;
            Squad squad = this.attackerUnit;
            int[] atkPos = squad.position;
            int skillId = squad.getSelected().skillId;
            if (Platform.table.kindOf(skillId) != 6 && Platform.table.inRange(this.attackerUnit.getSelected().skillId, atkPos[0], atkPos[1], defPos[0], defPos[1])) {
                this.attackerSkillIdx = this.attackerUnit.getSelected().skillId;
                this.attackerSkillType = Platform.table.kindOf(skillId);
            }
        }
        int atkRangeBonus;
        // Tag 9 adds range that grows with hp - exp. Example with speedFactor 1 and speedDivisor
        // 2: hp 40, exp 10 and range 20 give 60 * 20 / 80 = 15.
        if (this.attackerUnit.hasTag(9)) {
            int hp = atkData.hp;
            atkRangeBonus = ((hp - atkData.exp) << 1) * Config.speedFactor * atkData.range / (hp * Config.speedDivisor);
            if (atkRangeBonus != 0) {
                this.speedFlag = true;
            }
        } else {
            atkRangeBonus = 0;
        }
        int defRangeBonus;
        if (this.attackerTarget.hasTag(9)) {
            int hp = defData.hp;
            defRangeBonus = ((hp - defData.exp) << 1) * Config.speedFactor * defData.range / (hp * Config.speedDivisor);
            if (defRangeBonus != 0) {
                this.defSpeedFlag = true;
            }
        } else {
            defRangeBonus = 0;
        }
        int atkSkill = this.attackerSkillIdx;
        if (atkSkill != -1 && Platform.table.kindOf(atkSkill) != 6) {
            // Strikes are the range plus the tag 9 bonus, capped at 127, divided by the skill's
            // getRange. attackerSpecialCount is the number that comes from the bonus, and hasSkill
            // 3 adds one more. Example: range 30, bonus 15 and getRange 10 give 4 strikes, 1 of
            // them special.
            int baseCount = atkData.range / Platform.table.getRange(this.attackerSkillIdx);
            int range = atkRangeBonus + atkData.range;
            this.attackerStrikes = (range > 127 ? 127 : range) / Platform.table.getRange(this.attackerSkillIdx);
            this.attackerSpecialCount = this.attackerStrikes - baseCount;
            if (Platform.table.hasSkill(this.attackerSkillIdx, 3)) {
                this.attackerStrikes++;
            }
        } else {
            this.attackerStrikes = 0;
        }
        int defSkill = this.defenderIdx;
        if (defSkill != -1 && Platform.table.kindOf(defSkill) != 6) {
            int baseCount = defData.range / Platform.table.getRange(this.defenderIdx);
            int range = defRangeBonus + defData.range;
            this.defenderStrikes = (range > 127 ? 127 : range) / Platform.table.getRange(this.defenderIdx);
            this.defenderSpecialCount = this.defenderStrikes - baseCount;
            if (Platform.table.hasSkill(this.defenderIdx, 3)) {
                this.defenderStrikes++;
            }
        } else {
            this.defenderStrikes = 0;
        }
        int atkBonus;
        if (this.attackerSkillIdx != -1) {
            atkBonus = Platform.table.getGrowth(this.attackerSkillIdx);
        } else {
            atkBonus = 0;
        }
        int defBonus;
        if (this.defenderIdx != -1) {
            defBonus = Platform.table.getGrowth(this.defenderIdx);
        } else {
            defBonus = 0;
        }
        if (this.attackerSkillIdx != -1) {
            // A matchup skill adds skillStatBonus when the defender's unit cost matches it:
            // hasSkill 8 needs cost 3, 4 needs 2, 6 needs 7, 5 needs 1 and 7 needs 5. Each test
            // needs a different cost, so at most one applies.
            if (Platform.table.hasSkill(this.attackerSkillIdx, 8) && Platform.unitTable.getCost(defData.level) == 3) {
                atkBonus += Config.skillStatBonus;
                this.atkSpeedFlag = true;
                this.atkPhysFlag = true;
            }
            if (Platform.table.hasSkill(this.attackerSkillIdx, 4) && Platform.unitTable.getCost(defData.level) == 2) {
                atkBonus += Config.skillStatBonus;
                this.atkSpeedFlag = true;
                this.atkPhysFlag = true;
            }
            if (Platform.table.hasSkill(this.attackerSkillIdx, 6) && Platform.unitTable.getCost(defData.level) == 7) {
                atkBonus += Config.skillStatBonus;
                this.atkSpeedFlag = true;
                this.atkPhysFlag = true;
            }
            if (Platform.table.hasSkill(this.attackerSkillIdx, 5) && Platform.unitTable.getCost(defData.level) == 1) {
                atkBonus += Config.skillStatBonus;
                this.atkSpeedFlag = true;
                this.atkPhysFlag = true;
            }
            if (Platform.table.hasSkill(this.attackerSkillIdx, 7) && Platform.unitTable.getCost(defData.level) == 5) {
                atkBonus += Config.skillStatBonus;
                this.atkSpeedFlag = true;
                this.atkPhysFlag = true;
            }
            this.atkBaseDef = atkData.atk + atkBonus;
        } else {
            this.atkBaseDef = 0;
        }
        // The defender's matchup bonuses test the attacker's unit cost and are applied only for a
        // skill that is not kind 6.
        if (this.defenderIdx != -1) {
            if (Platform.table.kindOf(this.defenderIdx) != 6) {
                if (Platform.table.hasSkill(this.defenderIdx, 8) && Platform.unitTable.getCost(atkData.level) == 3) {
                    defBonus += Config.skillStatBonus;
                    this.atkEvadeFlag = true;
                    this.defPhysFlag = true;
                }
                if (Platform.table.hasSkill(this.defenderIdx, 4) && Platform.unitTable.getCost(atkData.level) == 2) {
                    defBonus += Config.skillStatBonus;
                    this.atkEvadeFlag = true;
                    this.defPhysFlag = true;
                }
                if (Platform.table.hasSkill(this.defenderIdx, 6) && Platform.unitTable.getCost(atkData.level) == 7) {
                    defBonus += Config.skillStatBonus;
                    this.atkEvadeFlag = true;
                    this.defPhysFlag = true;
                }
                if (Platform.table.hasSkill(this.defenderIdx, 5) && Platform.unitTable.getCost(atkData.level) == 1) {
                    defBonus += Config.skillStatBonus;
                    this.atkEvadeFlag = true;
                    this.defPhysFlag = true;
                }
                if (Platform.table.hasSkill(this.defenderIdx, 7) && Platform.unitTable.getCost(atkData.level) == 5) {
                    defBonus += Config.skillStatBonus;
                    this.atkEvadeFlag = true;
                    this.defPhysFlag = true;
                }
            }
            this.defPhysDamage = defData.atk + defBonus;
        } else {
            this.defPhysDamage = 0;
        }
        // Guard against attacks that are not kind 5 is terrain width plus data.maxSp. hasSkill 9
        // adds 5 when the opponent's kind is not 5.
        this.atkDefense = Platform.terrains.widthOf(this.atkBaseAtk) + atkData.maxSp;
        this.defBaseDefValue = Platform.terrains.widthOf(this.defBaseDef) + defData.maxSp;
        if (this.defenderType != 5) {
            if (this.attackerSkillIdx != -1 && Platform.table.hasSkill(this.attackerSkillIdx, 9)) {
                this.atkDefense += 5;
                this.atkFlashFlag = true;
            }
        }
        if (this.attackerSkillType != 5) {
            if (this.defenderIdx != -1 && Platform.table.hasSkill(this.defenderIdx, 9)) {
                this.defBaseDefValue += 5;
                this.defFlashFlag = true;
            }
        }
        if (this.attackerSkillIdx != -1 && Platform.table.kindOf(this.attackerSkillIdx) != 6) {
            int diff = this.atkBaseDef - this.defBaseDefValue;
            // Base damage floors at zero: power 18 against guard 7 gives 11, and against guard 20
            // it gives 0.
            this.atkMaxDefense = diff < 0 ? 0 : diff;
        }
        if (this.defenderIdx != -1 && Platform.table.kindOf(this.defenderIdx) != 6) {
            int diff = this.defPhysDamage - this.atkDefense;
            this.defDamage = diff < 0 ? 0 : diff;
        }
        if (this.attackerSkillIdx != -1 && Platform.table.kindOf(this.attackerSkillIdx) != 6) {
            this.atkMaxHpValue = atkData.def + atkBonus;
        }
        if (this.defenderIdx != -1 && Platform.table.kindOf(this.defenderIdx) != 6) {
            this.defMaxHp = defData.def + defBonus;
        }
        // Guard against kind 5 attacks is data.speed. hasSkill 10 adds 5 when the opponent's kind
        // is 5.
        this.atkPosition = atkData.speed;
        this.defBaseAtk = defData.speed;
        if (this.defenderType == 5) {
            if (this.attackerSkillIdx != -1 && Platform.table.hasSkill(this.attackerSkillIdx, 10)) {
                this.atkPosition += 5;
                this.atkFlashFlag = true;
            }
        }
        if (this.attackerSkillType == 5) {
            if (this.defenderIdx != -1 && Platform.table.hasSkill(this.defenderIdx, 10)) {
                this.defBaseAtk += 5;
                this.defFlashFlag = true;
            }
        }
        if (this.attackerSkillIdx != -1 && Platform.table.kindOf(this.attackerSkillIdx) != 6) {
            int diff = this.atkMaxHpValue - this.defBaseAtk;
            this.atkHpRemain = diff < 0 ? 0 : diff;
        }
        if (this.defenderIdx != -1 && Platform.table.kindOf(this.defenderIdx) != 6) {
            int diff = this.defMaxHp - this.atkPosition;
            this.defHp = diff < 0 ? 0 : diff;
        }
        if (this.attackerSkillIdx != -1 && Platform.table.kindOf(this.attackerSkillIdx) != 6) {
            // Skill cost above half of data.atk comes off data.mp. Cost 12 with atk 16 leaves a
            // penalty of 4, so mp 10 becomes 6.
            int penalty = Platform.table.getCost(this.attackerSkillIdx) - (atkData.atk >> 1);
            int clamped = penalty < 0 ? 0 : penalty;
            this.atkRowPos = atkData.mp - clamped;
        } else {
            this.atkRowPos = atkData.mp;
        }
        if (this.defenderIdx != -1 && Platform.table.kindOf(this.defenderIdx) != 6) {
            int penalty = Platform.table.getCost(this.defenderIdx) - (defData.atk >> 1);
            int clamped = penalty < 0 ? 0 : penalty;
            this.defPosX = defData.mp - clamped;
        } else {
            this.defPosX = defData.mp;
        }
        int atkHit;
        if (this.attackerSkillIdx != -1 && Platform.table.kindOf(this.attackerSkillIdx) != 6) {
            // Hit is twice data.damage plus agility plus the skill's getSpeed. Evade is twice the
            // adjusted mp plus agility plus the terrain height.
            int base = (atkData.damage << 1) + atkData.agility;
            atkHit = Platform.table.getSpeed(this.attackerSkillIdx) + base;
        } else {
            atkHit = 0;
        }
        int defHit;
        if (this.defenderIdx != -1 && Platform.table.kindOf(this.defenderIdx) != 6) {
            int base = (defData.damage << 1) + defData.agility;
            defHit = Platform.table.getSpeed(this.defenderIdx) + base;
        } else {
            defHit = 0;
        }
        int atkEvadeBase = (this.atkRowPos << 1) + atkData.agility;
        int atkEvade = Platform.terrains.heightOf(this.atkBaseAtk) + atkEvadeBase;
        int defEvadeBase = (this.defPosX << 1) + defData.agility;
        int defEvade = Platform.terrains.heightOf(this.defBaseDef) + defEvadeBase;
        // A hidden squad gets tacticsOffsetA on its hit and tacticsOffsetB on its evade, and its
        // hit is drawn in font 5.
        if (this.attackerUnit.hidden) {
            atkHit += Config.tacticsOffsetA;
            atkEvade += Config.tacticsOffsetB;
            this.atkHpShown = true;
        }
        if (this.attackerTarget.hidden) {
            defHit += Config.tacticsOffsetA;
            defEvade += Config.tacticsOffsetB;
            this.defHpShown = true;
        }
        if (this.attackerSkillIdx != -1 && Platform.table.kindOf(this.attackerSkillIdx) != 6) {
            // Hit chance is the side's own hit minus the opponent's evade, clamped to 0..100: hit
            // 95 against evade 30 gives 65.
            int rate = atkHit - defEvade;
            if (rate < 0) {
                rate = 0;
            } else if (rate > 100) {
                rate = 100;
            }
            this.atkSpeed = rate;
        }
        if (this.defenderIdx != -1 && Platform.table.kindOf(this.defenderIdx) != 6) {
            int rate = defHit - atkEvade;
            if (rate < 0) {
                rate = 0;
            } else if (rate > 100) {
                rate = 100;
            }
            this.defHitRate = rate;
        }
        // fixed, set under tag 16, adds sideBonus to the base damage and sideBonus2 to the hit
        // chance.
        if (this.attackerSkillIdx != -1 && Platform.table.kindOf(this.attackerSkillIdx) != 6 && this.attackerUnit.fixed) {
            this.atkMaxDefense += Config.sideBonus;
            this.atkSpeed += Config.sideBonus2;
            if (this.atkSpeed < 0) {
                this.atkSpeed = 0;
            } else if (this.atkSpeed > 100) {
                this.atkSpeed = 100;
            }
            this.atkPhysFlag = true;
            this.atkHpShown = true;
        }
        if (this.defenderIdx != -1 && Platform.table.kindOf(this.defenderIdx) != 6 && this.attackerTarget.isFixed()) {
            this.defDamage += Config.sideBonus;
            this.defHitRate += Config.sideBonus2;
            if (this.defHitRate < 0) {
                this.defHitRate = 0;
            } else if (this.defHitRate > 100) {
                this.defHitRate = 100;
            }
            this.defPhysFlag = true;
            this.defHpShown = true;
        }
        if (this.attackerSkillIdx != -1 && Platform.table.kindOf(this.attackerSkillIdx) != 6) {
            // Tag 22 applies against an opponent whose data.isAlive() is true, and tag 21 against
            // one where it is false. Either one adds tickBonus to the hit chance and fieldBonusX
            // to the base damage. atkExtraFlag2 or defTwoStrikeFlag tells drawUnitInfo which of
            // the two fired.
            if (defData.isAlive()) {
                if (this.attackerUnit.hasTag(22)) {
                    this.atkSpeed += Config.tickBonus;
                    if (this.atkSpeed < 0) {
                        this.atkSpeed = 0;
                    } else if (this.atkSpeed > 100) {
                        this.atkSpeed = 100;
                    }
                    this.atkMaxDefense += Config.fieldBonusX;
                    this.atkExtraFlag2 = true;
                    this.atkPhysFlag = true;
                    this.atkHpShown = true;
                }
            } else if (this.attackerUnit.hasTag(21)) {
                this.atkSpeed += Config.tickBonus;
                if (this.atkSpeed < 0) {
                    this.atkSpeed = 0;
                } else if (this.atkSpeed > 100) {
                    this.atkSpeed = 100;
                }
                this.atkMaxDefense += Config.fieldBonusX;
                this.defTwoStrikeFlag = true;
                this.atkPhysFlag = true;
                this.atkHpShown = true;
            }
        }
        if (this.defenderIdx != -1 && Platform.table.kindOf(this.defenderIdx) != 6) {
            if (atkData.isAlive()) {
                if (this.attackerTarget.hasTag(22)) {
                    this.defHitRate += Config.tickBonus;
                    if (this.defHitRate < 0) {
                        this.defHitRate = 0;
                    } else if (this.defHitRate > 100) {
                        this.defHitRate = 100;
                    }
                    this.defDamage += Config.fieldBonusX;
                    this.defTargetFlag = true;
                    this.defPhysFlag = true;
                    this.defHpShown = true;
                }
            } else if (this.attackerTarget.hasTag(21)) {
                this.defHitRate += Config.tickBonus;
                if (this.defHitRate < 0) {
                    this.defHitRate = 0;
                } else if (this.defHitRate > 100) {
                    this.defHitRate = 100;
                }
                this.defDamage += Config.fieldBonusX;
                this.defBonusFlag = true;
                this.defPhysFlag = true;
                this.defHpShown = true;
            }
        }
        PrintStream out = System.out;
        Geometry.printOutOfBounds(Geometry.newBuilder("[驗算]-----------------[實戰命中率][攻擊方]")
                .append(this.atkSpeed).append("  [防守方]"), this.defHitRate, out);
        PrintStream out1 = System.out;
        Geometry.printOutOfBounds(Geometry.newBuilder("[驗算]-----------------[物理實戰傷害值][攻擊方]")
                .append(this.atkMaxDefense).append("  [防守方]"), this.defDamage, out1);
        int atkCrit;
        if (this.attackerSkillIdx != -1 && Platform.table.kindOf(this.attackerSkillIdx) != 6) {
            // Critical chance is critValue plus the skill's getHp, minus half the opponent's
            // critGuard, floored at zero. Tag 8 then adds hitBonusPercent, capped at 100.
            int base = atkData.critValue();
            atkCrit = Platform.table.getHp(this.attackerSkillIdx) + base;
        } else {
            atkCrit = 0;
        }
        int defCrit;
        if (this.defenderIdx != -1 && Platform.table.kindOf(this.defenderIdx) != 6) {
            int base = defData.critValue();
            defCrit = Platform.table.getHp(this.defenderIdx) + base;
        } else {
            defCrit = 0;
        }
        int atkResist = atkData.critGuard() >> 1;
        int defResist = defData.critGuard() >> 1;
        if (this.attackerSkillIdx != -1 && Platform.table.kindOf(this.attackerSkillIdx) != 6) {
            int chance = atkCrit - defResist;
            this.atkHitChance = chance < 0 ? 0 : chance;
        } else {
            this.atkHitChance = 0;
        }
        if (this.defenderIdx != -1 && Platform.table.kindOf(this.defenderIdx) != 6) {
            int chance = defCrit - atkResist;
            this.defCritRate = chance < 0 ? 0 : chance;
        } else {
            this.defCritRate = 0;
        }
        if (this.attackerSkillIdx != -1 && Platform.table.kindOf(this.attackerSkillIdx) != 6 && this.attackerUnit.hasTag(8)) {
            this.atkHitChance += Config.hitBonusPercent;
            if (this.atkHitChance > 100) {
                this.atkHitChance = 100;
            }
            this.atkCountShown = true;
        }
        if (this.defenderIdx != -1 && Platform.table.kindOf(this.defenderIdx) != 6 && this.attackerTarget.hasTag(8)) {
            this.defCritRate += Config.hitBonusPercent;
            if (this.defCritRate > 100) {
                this.defCritRate = 100;
            }
            this.defCountShown = true;
        }
        PrintStream out2 = System.out;
        Geometry.printOutOfBounds(Geometry.newBuilder("[驗算]-----------------[實戰爆擊機率][攻擊方]")
                .append(this.atkHitChance).append("  [防守方]"), this.defCritRate, out2);
        // hasSkill 11 raises the threshold of every tag roll of that side in runRound by
        // weaponBonus.
        if (this.attackerSkillIdx != -1 && Platform.table.hasSkill(this.attackerSkillIdx, 11)) {
            PrintStream out3 = System.out;
            Geometry.printOutOfBounds(Geometry.newBuilder("[攻擊方][武器附加效果]　攻擊技能發動機率+"), Config.weaponBonus, out3);
            this.atkBuffValue = Config.weaponBonus;
            this.atkCountShown = true;
        }
        if (this.defenderIdx != -1 && Platform.table.hasSkill(this.defenderIdx, 11)) {
            PrintStream out3 = System.out;
            Geometry.printOutOfBounds(Geometry.newBuilder("[防守方][武器附加效果]　攻擊技能發動機率+"), Config.weaponBonus, out3);
            this.defHitBonus = Config.weaponBonus;
            this.defCountShown = true;
        }
        // Tag 19, with getLevel() at zero, grants the attacker one more strike.
        if (this.attackerUnit.hasTag(19) && this.attackerUnit.getLevel() == 0) {
            this.attackerStrikes++;
            this.roundBonusFlag = true;
        }
        // Final caps on both critical chances.
        if (this.atkHitChance > 100) {
            this.atkHitChance = 100;
        }
        if (this.defCritRate > 100) {
            this.defCritRate = 100;
        }
    }

    /**
     * Sets squad.dirty when the squad has tag 23 itself, or when an orthogonal neighbour one
     * square away has tag 23, whichever side that unit is on. runRound sends every hit on a dirty
     * squad to the critical branch.
     */
    public final void updateGuardSide(Squad squad, BattleScreen screen) {
        if (squad.hasTag(23)) {
            squad.dirty = true;
        } else {
            boolean guarded = isFlankReachable(squad, 1, 0, screen);
            if (!guarded) {
                guarded = isFlankReachable(squad, 1, 0, screen);
            }
            if (!guarded) {
                guarded = isFlankReachable(squad, -1, 0, screen);
            }
            if (!guarded) {
                guarded = isFlankReachable(squad, 0, 1, screen);
            }
            squad.dirty = !guarded ? isFlankReachable(squad, 0, -1, screen) : guarded;
        }
    }

    /**
     * Draws the slot column. Each slot gets the attacker's or the defender's marker, plus gauge
     * frame 0 for a side with a hasSkill 1 chain or frame 1 for hasSkill 2, drawn ten pixels above
     * the marker. A slot counts as pending when it is marked in specialStrikes and roundIndex has
     * not passed it.
     */
    public void drawBottomBar(Graphics g, int xOffset, int cycle) {
        Skill currentSkill = this.attackerUnit.getSelected();
        boolean isParticipantAtk = false;
        boolean isSupportAtk = false;
        if (currentSkill != null) {
            if (Platform.table.hasSkill(currentSkill.skillId, 1)) {
                isParticipantAtk = true;
            } else if (Platform.table.hasSkill(currentSkill.skillId, 2)) {
                isSupportAtk = true;
            }
        }
        Skill currentSkill2 = this.attackerTarget.getSelected();
        boolean isParticipantDef = false;
        boolean isSupportDef = false;
        if (currentSkill2 != null) {
            if (Platform.table.hasSkill(currentSkill2.skillId, 1)) {
                isParticipantDef = true;
            } else if (Platform.table.hasSkill(currentSkill2.skillId, 2)) {
                isSupportDef = true;
            }
        }
        Sprite gaugeSprite = ResourceManager.getInstance().getAnimation(45);
        int atkSideXOffset;
        int defSideXOffset;
        // The gauge columns swap with isAttackerFirst, so each side's gauge stays next to its own
        // markers.
        if (isAttackerFirst()) {
            atkSideXOffset = 180;
            defSideXOffset = 280;
        } else {
            atkSideXOffset = 280;
            defSideXOffset = 180;
        }
        int roundCount = this.roundAttackFlags.length;
        for (int i = 0; i < roundCount; i++) {
            if (this.roundAttackFlags[i]) {
                boolean isLate = this.specialStrikes[i] && this.roundIndex <= i;
                drawRoundMarker(g, i, xOffset, cycle, isLate);
                if (isParticipantAtk) {
                    gaugeSprite.drawAt(g, 0, xOffset + atkSideXOffset, ((i - 1) * 10) + cycle);
                } else if (isSupportAtk) {
                    gaugeSprite.drawAt(g, 1, xOffset + atkSideXOffset, ((i - 1) * 10) + cycle);
                }
            } else {
                boolean isLate2 = this.specialStrikes[i] && this.roundIndex <= i;
                drawPhaseIcon(g, i, xOffset, cycle, isLate2);
                if (isParticipantDef) {
                    gaugeSprite.drawAt(g, 0, xOffset + defSideXOffset, ((i - 1) * 10) + cycle);
                } else if (isSupportDef) {
                    gaugeSprite.drawAt(g, 1, xOffset + defSideXOffset, ((i - 1) * 10) + cycle);
                }
            }
        }
    }

    /**
     * Defender counterpart of drawRoundMarker with the isAttackerFirst test inverted, so defender
     * markers take the column pair that attacker markers do not use.
     */
    public final void drawPhaseIcon(Graphics g, int offset, int xOffset, int cycle, boolean isCurrentRound) {
        int currentRoundIdx = this.lastRoundIndex;
        CompositeSprite iconSprite = ResourceManager.getInstance().getAnimationEx(30);
        int frame = 3;
        int drawFrame = 2;
        int drawX;
        if (!isAttackerFirst()) {
            if (!isCurrentRound) {
                if (offset <= currentRoundIdx) {
                    iconSprite.drawAt(g, 3, xOffset + POS_DEF_SIDE_ICON_ALT, (offset * 10) + cycle);
                    return;
                }
                iconSprite.drawAt(g, 1, xOffset + POS_DEF_SIDE_ICON_ALT, (offset * 10) + cycle);
                return;
            }
            if (this.roundCount % 2 == 0) {
                iconSprite.drawAt(g, 1, xOffset + POS_DEF_SIDE_ICON_ALT, (offset * 10) + cycle);
                return;
            }
            drawX = xOffset + POS_ATK_SIDE_ICON_ALT;
        } else {
            if (isCurrentRound) {
                if (this.roundCount % 2 != 0) {
                    iconSprite.drawAt(g, 2, xOffset + POS_DEF_SIDE_ICON, (offset * 10) + cycle);
                    return;
                }
                frame = 1;
            } else if (offset > currentRoundIdx) {
                frame = 1;
            }
            drawX = xOffset + POS_ATK_SIDE_ICON;
            drawFrame = frame;
        }
        iconSprite.drawTransformed(g, drawFrame, drawX, (offset * 10) + cycle, 2);
    }

    /**
     * True when the square at the squad's position plus (dx, dy) holds a unit with tag 23, on
     * either side; updateGuardSide uses it.
     */
    public final boolean isFlankReachable(Squad squad, int dx, int dy, BattleScreen battleScreen) {
        int[] position = squad.position;
        int index = battleScreen.findUnitIndex(position[0] + dx, position[1] + dy);
        return index != -1 && battleScreen.getUnit(index).hasTag(23);
    }

    /**
     * Moves every remaining attacker slot ahead of the remaining defender slots, keeping their
     * order, by swapping each defender slot from roundIndex on with the next attacker slot. A
     * special mark moves forward with the attacker slot when that slot has one; a mark already on
     * the earlier slot stays there. Example: F T F T becomes T F F T, then T T F F.
     */
    public void reorderTurns() {
        int length = this.roundAttackFlags.length;
        for (int i = this.roundIndex; i < length - 1; i++) {
            if (!this.roundAttackFlags[i]) {
                for (int i2 = i + 1; i2 < length; i2++) {
                    if (this.roundAttackFlags[i2]) {
                        if (this.specialStrikes[i2]) {
                            this.specialStrikes[i] = true;
                            this.specialStrikes[i2] = false;
                        }
                        this.roundAttackFlags[i] = true;
                        this.roundAttackFlags[i2] = false;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Draws the scene: the backdrop, then one IconPainter call when classifyDistance of the two
     * positions is 1 or the drawFirst and drawSecond pair otherwise. Each squad is then drawn over
     * a 40 by 10 ellipse centred on its draw point: getOtherUnit at x + 120 and getFrontUnit at x
     * + 360. A squad whose data.luck is 9 is not drawn.
     */
    public void drawFrame(Graphics g, int dX_2, int startY_2) {
        Squad squadV = getOtherUnit();
        Squad squadV2 = getFrontUnit();
        IconPainter.drawBackdrop(g, dX_2, startY_2);
        int[] atkPos = this.attackerUnit.position;
        int[] defPos = this.attackerTarget.position;
        int dxAbs = Math.abs(atkPos[0] - defPos[0]);
        if (Geometry.classifyDistance(atkPos[1], defPos[1], dxAbs) == 1) {
            IconPainter.drawTogether(g, dX_2, startY_2 + 130, this.defAttackDamage);
        } else {
            int lineY = startY_2 + 130;
            IconPainter.drawFirst(g, dX_2, lineY, this.defAttackDamage);
            IconPainter.drawSecond(g, dX_2, lineY, this.defAttackDamage);
        }
        if (squadV.data.luck != 9) {
            GameLoop.drawViewport(g);
            g.setColor(3355443);
            int centerX = dX_2 + 120;
            int centerY = startY_2 + 130 + 30;
            g.fillArc(centerX - 20, centerY - 5, 40, 10, 0, 360);
            // updateAnimation gets true for the left squad and false for the right one.
            squadV.updateAnimation(true);
            squadV.animator.draw(g, centerX, centerY);
        }
        if (squadV2.data.luck != 9) {
            GameLoop.drawViewport(g);
            g.setColor(3355443);
            int centerX = dX_2 + 360;
            int centerY = startY_2 + 130 + 30;
            g.fillArc(centerX - 20, centerY - 5, 40, 10, 0, 360);
            squadV2.updateAnimation(false);
            squadV2.animator.draw(g, centerX, centerY);
        }
    }

    /**
     * Reverse arrangement of reorderTurns: remaining defender slots move ahead of attacker slots,
     * under the same special-mark rule.
     */
    public void swapTurns() {
        int length = this.roundAttackFlags.length;
        for (int i = this.roundIndex; i < length - 1; i++) {
            if (this.roundAttackFlags[i]) {
                for (int i2 = i + 1; i2 < length; i2++) {
                    if (!this.roundAttackFlags[i2]) {
                        if (this.specialStrikes[i2]) {
                            this.specialStrikes[i] = true;
                            this.specialStrikes[i2] = false;
                        }
                        this.roundAttackFlags[i] = false;
                        this.roundAttackFlags[i2] = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Jumps roundIndex to the end, so isFinished reports true and runRound returns at once.
     */
    public void endBattle() {
        this.roundIndex = this.roundAttackFlags.length;
    }

    public Squad getAttacker() {
        return this.attackerUnit;
    }

    public int getAttackerSkill() {
        return this.attackerSkillIdx;
    }

    public int getDefenderHits() {
        return this.defenderStrikes;
    }

    public Squad getDefender() {
        return this.attackerTarget;
    }

    public int getDefenderSkill() {
        return this.defenderIdx;
    }

    public int[] getAttackerCoords() {
        return this.attackerCoords;
    }

    public int[] getDefenderCoords() {
        return this.defenderCoords;
    }

    /**
     * The squad drawn on the right in drawFrame: the defender when isAttackerFirst, the attacker
     * otherwise.
     */
    public Squad getFrontUnit() {
        if (isAttackerFirst()) {
            return this.attackerTarget;
        }
        return this.attackerUnit;
    }

    /**
     * Maps speedDiff d onto a cubic curve: base * (d+10)(d+11)(d+12) / 1320, floored at zero, plus
     * the offset, capped at 100. 1320 is 10 * 11 * 12, so d = 0 gives the base rate. Example with
     * base 30: d = 2 gives 30 * 2184 / 1320 = 49, and d = -10 gives 0. atkTwoStrike is tested
     * before atkStunFlag when picking the Config pair, and the product is computed in long.
     */
    public int calcCounterRate() {
        int baseRate;
        int rateBonus;
        if (this.atkTwoStrike) {
            baseRate = Config.twoStrikeRate;
            rateBonus = Config.twoStrikeOffset;
        } else if (this.atkStunFlag) {
            baseRate = Config.stunRate;
            rateBonus = Config.stunOffset;
        } else {
            baseRate = Config.normalRate;
            rateBonus = Config.normalOffset;
        }
        long base = baseRate;
        int diff = this.speedDiff;
        long curve = base * (diff + 10) * (diff + 11) * (diff + 12) / 1320L;
        long result = (curve < 0L ? 0L : curve) + rateBonus;
        return result > 100L ? 100 : (int) result;
    }

    /**
     * Reports whether the slot after lastRoundIndex is an attacker slot; on the final slot it
     * reports that slot's own flag.
     */
    public boolean hasNextRound() {
        int index = this.lastRoundIndex;
        boolean[] flags = this.roundAttackFlags;
        if (index + 1 < flags.length) {
            index++;
            return flags[index];
        }
        return flags[index];
    }

    /**
     * The squad drawn on the left, the opposite of getFrontUnit.
     */
    public Squad getOtherUnit() {
        if (isAttackerFirst()) {
            return this.attackerUnit;
        }
        return this.attackerTarget;
    }

    /**
     * Reads roundAttackFlags at lastRoundIndex, which runRound sets to the slot it has just
     * played.
     */
    public boolean isCurrentAttack() {
        return this.roundAttackFlags[this.lastRoundIndex];
    }

    /**
     * Layout switch read by the drawing methods and by the speedDiff orientation: the attacker's
     * data.equipped flag.
     */
    public boolean isAttackerFirst() {
        return this.attackerUnit.data.equipped;
    }

    public boolean isFinished() {
        return this.roundIndex == this.roundAttackFlags.length;
    }

    /**
     * True when the side that acted in the last slot is the one getOtherUnit returns: an attacker
     * slot with the attacker first, or a defender slot otherwise.
     */
    public boolean isSingleSided() {
        return isCurrentAttack() && isAttackerFirst() || !isCurrentAttack() && !isAttackerFirst();
    }

    /**
     * The side's turn: the unit drawn on the left (getOtherUnit) is the one acting, so the attack
     * effects are not mirrored (AttackAnimator).
     */
    public boolean isSideTurn() {
        return isSingleSided();
    }

    /** True while the slot just played belongs to the attacker. */
    public boolean isAttackerTurn() {
        return isCurrentAttack();
    }

    /**
     * pause and resume toggle pausedFlag, and this reports it.
     */
    public boolean isSuspended() {
        return this.pausedFlag;
    }

    public void resume() {
        this.pausedFlag = false;
    }

    public void pause() {
        this.pausedFlag = true;
    }

    /**
     * Zeroes the derived figures and sets both skill ids and kinds to -1, so a new initBattle does
     * not inherit values from the previous pairing in the branches it skips. The display flags and
     * strike counts are left as they are.
     */
    public void refresh() {
        this.atkBaseDef = 0;
        this.atkDefense = 0;
        this.atkMaxDefense = 0;
        this.atkMaxHpValue = 0;
        this.atkPosition = 0;
        this.atkHpRemain = 0;
        this.atkRowPos = 0;
        this.atkSpeed = 0;
        this.atkHitChance = 0;
        this.atkBuffValue = 0;
        this.defPhysDamage = 0;
        this.defBaseDefValue = 0;
        this.defDamage = 0;
        this.defMaxHp = 0;
        this.defBaseAtk = 0;
        this.defHp = 0;
        this.defPosX = 0;
        this.defHitRate = 0;
        this.defCritRate = 0;
        this.defHitBonus = 0;
        this.attackerSkillIdx = -1;
        this.attackerSkillType = -1;
        this.defenderIdx = -1;
        this.defenderType = -1;
    }

    /**
     * Clears only the attacker's skill id and kind, so runRound skips the attacker's slots.
     */
    public void resetAttackerSkill() {
        this.attackerSkillIdx = -1;
        this.attackerSkillType = -1;
    }

    /**
     * Clears only the defender's skill id and kind, so runRound skips the defender's slots.
     */
    public void resetDefenderSkill() {
        this.defenderIdx = -1;
        this.defenderType = -1;
    }
}
