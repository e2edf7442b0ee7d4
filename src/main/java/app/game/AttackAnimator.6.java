package app.game;

import app.engine.Geometry;
import java.util.Vector;

public class AttackAnimator extends Panel {
  public Starfield leftPanel = new Starfield(15, 10461087);
  public Starfield bottomBar = new Starfield(15, 10461087);
  public ShapeAnimator animator = new ShapeAnimator();
  public Vector damageQueue = new Vector();
  public Vector columnOne = new Vector();
  public boolean autoPlay;
  public Battle battle;
  public int phase;
  public int lastValue;
  public int cursorX;
  public int cursorY;
  public Vector labels = new Vector();
  public Vector events = new Vector();
  public Vector labels2 = new Vector();
  public boolean actionLocked;
  public int baseY = IconPainter.offsetY;
  public boolean enabled = false;

  public void addCommand(int value) {
    this.columnOne.addElement("" + value);
  }

  @Override
  public void advance() {
    this.actionLocked = false;
    boolean special = false;
    int labelValue = Integer.parseInt((String) this.labels.firstElement());
    int eventValue = Integer.parseInt((String) this.events.firstElement());
    // On the first phase with a nonzero label or event, the base animation is held for ten frames
    // while the animator shifts by (15, -3) each frame; the trigger fires only on the first of
    // those frames.
    if((labelValue != 0 || eventValue != 0) && this.phase == 1) {
      if(this.cursorY == 0) {
        Geometry.trigger(33, 1);
      }

      if(this.cursorY < 10) {
        this.animator.advance(15, -3);
        ++this.cursorY;
      }
      else {
        super.advance();
      }
    }
    else {
      super.advance();
    }

    // Both starfields start updating six frames before impact.
    if(this.frame > this.cursorX - 6) {
      this.leftPanel.update();
      this.bottomBar.update();
    }

    int kind = Integer.parseInt(((String) this.labels2.firstElement()));
    // Damage lands only on the exact impact frame cursorX, and kinds 5 and 6 never apply damage
    // here.
    if(this.frame == this.cursorX && kind != 5 && kind != 6) {
      Battle current = this.battle;
      int damage = Integer.parseInt(((String) this.damageQueue.firstElement()));
      ItemRecord attackerStats = current.attackerUnit.stats;
      ItemRecord defenderStats = current.attackerTarget.stats;
      // -1 marks a hit that applies no damage
      if(damage != -1) {
        if(current.isCurrentAttack()) {
          // The defender loses exp on the current attack, the attacker otherwise; exp is floored
          // at 0, so a hit bigger than what remains leaves exactly 0.
          int remaining = defenderStats.exp - damage;
          if(remaining <= 0) {
            // knockedOut and hitLanded are set only when the side taking damage is the one
            // isAttackerFirst points to.
            if(current.isAttackerFirst()) {
              current.knockedOut = true;
            }

            remaining = 0;
          }
          else if(current.isAttackerFirst() && damage > 0) {
            current.hitLanded = true;
          }

          defenderStats.exp = remaining;
        }
        else {
          int remaining = attackerStats.exp - damage;
          if(remaining <= 0) {
            if(!current.isAttackerFirst()) {
              current.knockedOut = true;
            }

            remaining = 0;
          }
          else if(!current.isAttackerFirst() && damage > 0) {
            current.hitLanded = true;
          }

          attackerStats.exp = remaining;
        }

        // skills 14 and 15 trigger once when a side falls to half or less
        if((current.attackerUnit.hasSkill(14)) && (!current.attackerBerserkUsed) && attackerStats.exp <= (attackerStats.hp >> 1)) {
          System.out.println("[攻擊方]技能<<暴走>>發動");
          // Crit rate is capped at 100 after the bonus is added.
          current.attackerCritRate += Config.berserkBonus;
          if(current.attackerCritRate > 100) {
            current.attackerCritRate = 100;
          }

          current.attackerBerserkUsed = true;
          current.attackerBerserkShown = true;
        }

        if((current.attackerUnit.hasSkill(15)) && (!current.attackerToughnessUsed) && attackerStats.exp <= (attackerStats.hp >> 1)) {
          System.out.println("[攻擊方]技能<<韌性>>發動");
          current.atkDefense += Config.toughnessBonus;
          // Each penalty is reduced by toughnessPenalty but never below 0.
          int reduced = current.atkDefensePenalty - Config.toughnessPenalty;
          if(reduced < 0) {
            reduced = 0;
          }

          current.atkDefensePenalty = reduced;
          current.atkPosition += Config.toughnessBonus;
          reduced = current.atkPositionPenalty - Config.toughnessPenalty;
          if(reduced < 0) {
            reduced = 0;
          }

          current.atkPositionPenalty = reduced;
          current.attackerToughnessUsed = true;
          current.attackerToughnessShown = true;
        }

        if((current.attackerTarget.hasSkill(14)) && (!current.defenderBerserkUsed) && (defenderStats.exp <= (defenderStats.hp >> 1))) {
          System.out.println("[防守方]技能<<暴走>>發動");
          current.defenderCritRate += Config.berserkBonus;
          if(current.defenderCritRate > 100) {
            current.defenderCritRate = 100;
          }

          current.defenderBerserkUsed = true;
          current.defenderBerserkShown = true;
        }

        if((current.attackerTarget.hasSkill(15)) && (!current.defenderToughnessUsed) && defenderStats.exp <= (defenderStats.hp >> 1)) {
          System.out.println("[防守方]技能<<韌性>>發動");
          current.defDefense += Config.toughnessBonus;
          int reduced = current.defDefensePenalty - Config.toughnessPenalty;
          if(reduced < 0) {
            reduced = 0;
          }

          current.defDefensePenalty = reduced;
          current.defPosition += Config.toughnessBonus;
          reduced = current.defPositionPenalty - Config.toughnessPenalty;
          if(reduced < 0) {
            reduced = 0;
          }

          current.defPositionPenalty = reduced;
          current.defenderToughnessUsed = true;
          current.defenderToughnessShown = true;
        }
      }
    }

    int remainingHits = this.lastValue;
    // Advances to the next queued hit four frames after the impact frame, and only while more than
    // one hit remains; the last hit stays queued.
    if((remainingHits > 1) && (this.frame == this.cursorX + 4)) {
      ++this.phase;
      this.lastValue = remainingHits - 1;
      // All five queues are popped together, so they must hold the same number of entries and stay
      // index-aligned; firstElement on an empty one throws.
      this.labels2.removeElementAt(0);
      this.damageQueue.removeElementAt(0);
      this.columnOne.removeElementAt(0);
      this.labels.removeElementAt(0);
      this.events.removeElementAt(0);
      this.animator.resetOffsets();
      this.cursorY = 0;
      // Levels 0 and 1 pick timing from the next hit's kind, other levels from the level itself;
      // this mirrors reset, but reset chooses the unit by isAttackerActive rather than autoPlay.
      int level = (this.autoPlay ? this.battle.attackerUnit : this.battle.attackerTarget).stats.level;
      if((level != 1) && (level != 0)) {
        if((level == 21) || (level == 22) || (level == 25) || level == 26) {
          special = true;
        }

        this.enabled = special;
      }
      else {
        kind = Integer.parseInt(((String) this.labels2.firstElement()));
        if((kind == 2) || (kind == 4) || (kind == 8) || kind == 10) {
          special = true;
        }

        this.enabled = special;
      }

      // super.reset() runs before frame and cursorX are set, so the values below replace whatever
      // the base reset leaves in them.
      super.reset();
      if(this.enabled) {
        // Enabled hits start at frame 8 or 14 and impact at 21; others start at 5 and impact at
        // 10.
        if((level == 1) || (level == 0)) {
          this.frame = 8;
        }
        else {
          this.frame = 14;
        }

        this.cursorX = 21;
        return;
      }

      this.frame = 5;
      this.cursorX = 10;
    }
  }

  @Override
  public void reset() {
    this.actionLocked = false;
    // Levels 21, 22, 25, 26 and kinds 2, 4, 8, 10 at levels 0 and 1 use the long timing; at levels
    // 0 and 1 the other kinds start at frame 8.
    int level = (this.battle.isAttackerActive() ? this.battle.getActiveAttacker() : this.battle.getActiveDefender()).stats.level;
    if(level != 21 && level != 22 && level != 25 && level != 26) {
      if(level != 1 && level != 0) {
        this.frame = 5;
        this.cursorX = 10;
        this.enabled = false;
      }
      else {
        int kind = Integer.parseInt(((String) this.labels2.firstElement()));
        if(kind == 2 || kind == 4 || kind == 8 || kind == 10) {
          this.frame = 14;
          this.cursorX = 21;
          this.enabled = true;
        }
        else {
          this.frame = 8;
          this.cursorX = 10;
          this.enabled = false;
        }
      }
    }
    else {
      this.frame = 14;
      this.cursorX = 21;
      this.enabled = true;
    }

    this.animator.resetOffsets();
    this.cursorY = 0;
    this.phase = 1;
    super.reset();
  }
}
