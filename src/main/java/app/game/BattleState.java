/*
 * Holds one battle's setup and its runtime lists: the goal (kind, with targetId, x/y or amount),
 * item and turn-limit conditions, rewards, script steps and a list of trigger actors. Loading code
 * passes comma-separated rows to the add and set methods, which parse them with ScriptParser into
 * raw vectors. It then calls convertLists once to turn those vectors into the int arrays. During
 * play the find methods scan actors in list order, match on opcode and return the first hit. The
 * remove methods drop actors and log each removed id as a string in messages.
 */
package app.game;

import java.util.Vector;
import app.data.Platform;

public class BattleState {
    public static boolean enabled;

    public boolean ready;
    public int[][] waypoints;
    public int[] soundIds;
    public int[] bonusIds;
    public int[][] spawnPoints;
    public int[][] gridCells;
    /**
     * Compared with data.id of each unit in describe; it is set only through setTargetId, which
     * also switches kind to 2.
     */
    public int targetId;
    public boolean hasItems;
    public int limit;
    public int[] items;
    public int amount;
    public int frame;
    public boolean hasLimit;
    public int[] lanes;
    public int[] rewards;
    public int spareValue;
    public boolean targetDefeated;
    public int lostType;
    public Vector steps;
    /**
     * Stays -1 until addStep(false) runs, so lastEntryUnit fails before that call.
     */
    public int activeIndex;
    /**
     * ValueHolder triggers; every finder below walks this list from index 0, so when two actors
     * match, the earlier one wins.
     */
    public Vector actors;
    /**
     * Receives the decimal text of each actor id removed by removeActor or removeActors, in
     * removal order.
     */
    public Vector messages;
    // Raw rows collected while parsing; converted to arrays by convertLists().
    public Vector waypointDefs;
    /**
     * Each entry must be a decimal string, because convertLists runs Integer.parseInt on it; index
     * i lines up with bonusNames, spawnDefs and gridDefs at the same i.
     */
    public Vector soundNames;
    public Vector bonusNames;
    public Vector spawnDefs;
    public Vector gridDefs;
    public String name;
    public String description;
    /**
     * Picks the goal text in describe: 1 returns goalDefeatAll, 2 names a target unit, 3 returns
     * goalReachTarget, 4 builds a round count from amount. Any other value gives an empty string.
     */
    public int kind;
    public int x;
    public int y;

    public BattleState() {
        activeIndex = -1;
        steps = new Vector();
        actors = new Vector();
        messages = new Vector();
        waypointDefs = new Vector();
        soundNames = new Vector();
        bonusNames = new Vector();
        spawnDefs = new Vector();
        gridDefs = new Vector();
    }

    /**
     * Handles only opcode 3 actors. It matches the first equipped squad standing exactly on the
     * actor's (arg1, arg2) cell. For example, an actor with arg1 4 and arg2 7 matches a squad with
     * position {4, 7} only if data.equipped is true.
     */
    public ValueHolder findTouchedActor(GameCharList unitList) {
        for (int i = 0; i < actors.size(); i++) {
            ValueHolder actor = (ValueHolder) actors.elementAt(i);
            boolean matched = false;
            if (actor.opcode == 3) {
                int count = unitList.size;
                for (int j = 0; j < count; j++) {
                    Squad squad = unitList.getAt(j);
                    if (squad.data.equipped == true
                            && actor.arg1 == squad.position[0]
                            && actor.arg2 == squad.position[1]) {
                        // Records the matching squad on the actor, so callers can read which unit
                        // set off the trigger from the returned holder.
                        actor.value = squad;
                        matched = true;
                        break;
                    }
                }
            }
            if (matched) {
                return actor;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    /**
     * Recreates the list if it was nulled, so an id can be added at any time; the new holder
     * always goes to the end.
     */
    public void addActor(int actorId) {
        if (actors == null) {
            actors = new Vector();
        }
        actors.addElement(new ValueHolder(actorId));
    }

    /**
     * Setting a destination also forces kind to 3, so describe reports the reach-target goal.
     */
    public void setPosition(int viewportX, int viewportY) {
        kind = 3;
        x = viewportX;
        y = viewportY;
    }

    /**
     * Logs the id and then empties and nulls commands and value before the holder leaves the list.
     * The actor must still have a non-null commands vector, or removeAllElements throws.
     */
    public void removeActor(ValueHolder actor) {
        messages.addElement(new StringBuilder().append("").append(actor.id).toString());
        actor.commands.removeAllElements();
        actor.commands = null;
        actor.value = null;
        actors.removeElement(actor);
    }

    /**
     * The whole CSV row is parsed to ints at once, so one non-numeric field throws
     * NumberFormatException and adds no row.
     */
    public void addWaypointDef(String data) {
        String[] parts = ScriptParser.splitCsv(data);
        waypointDefs.addElement(ScriptParser.parseInts(parts));
    }

    /**
     * Appends to four parallel vectors in one call, keeping their indexes aligned. The sound and
     * bonus names stay strings until convertLists parses them.
     */
    public void addSpawn(String sound, String bonus, String spawnData, String gridData) {
        soundNames.addElement(sound);
        bonusNames.addElement(bonus);
        String[] spawnParts = ScriptParser.splitCsv(spawnData);
        spawnDefs.addElement(ScriptParser.parseInts(spawnParts));
        String[] gridParts = ScriptParser.splitCsv(gridData);
        gridDefs.addElement(ScriptParser.parseInts(gridParts));
    }

    /**
     * A record-mode step is only appended. A normal step also becomes the active one, which
     * lastEntryUnit then returns.
     */
    public void addStep(boolean recordMode) {
        steps.addElement(new StageData(recordMode));
        if (!recordMode) {
            activeIndex = steps.size() - 1;
        }
    }

    /**
     * A null array is ignored. Every actor carrying a listed id is removed, and each removal is
     * logged.
     */
    public void removeActors(int[] ids) {
        if (ids == null) {
            return;
        }
        for (int i = 0, len = ids.length; i < len; i++) {
            int j = 0;
            // j advances only when nothing is removed, because removeElementAt shifts the next
            // element into slot j.
            while (j < actors.size()) {
                if (((ValueHolder) actors.elementAt(j)).id == ids[i]) {
                    if (messages == null) {
                        messages = new Vector();
                    }
                    messages.addElement(new StringBuilder().append("").append(ids[i]).toString());
                    actors.removeElementAt(j);
                } else {
                    j++;
                }
            }
        }
    }

    /**
     * Returns the first opcode 4 actor, or null if there is none.
     */
    public ValueHolder findExit() {
        for (int i = 0; i < actors.size(); i++) {
            ValueHolder actor = (ValueHolder) actors.elementAt(i);
            if (actor.opcode == 4) {
                return actor;
            }
        }
        return null;
    }

    public void setLanes(String data) {
        lanes = ScriptParser.parseIntArray(ScriptParser.splitCsv(data));
    }

    /**
     * For kind 2, if no unit in unitList has data.id equal to targetId, the name stays empty and
     * the text falls back to goalDefeatAll.
     */
    public String describe(GameCharList unitList) {
        String suffix = "";
        if (kind == 1) {
            return GameText.goalDefeatAll;
        }
        if (kind == 2) {
            for (int i = 0; i < unitList.size; i++) {
                if (unitList.getAt(i).data.id == targetId) {
                    suffix = new StringBuilder().append("").append(unitList.getAt(i).data.name).toString();
                    break;
                }
            }
            if (suffix.length() <= 0) {
                return GameText.goalDefeatAll;
            }
            return new StringBuilder().append(GameText.goalDefeat).append(suffix).toString();
        }
        if (kind == 3) {
            return GameText.goalReachTarget;
        }
        if (kind == 4) {
            return new StringBuilder().append(GameText.goalDefense).append(amount).append(GameText.battleRoundSuffix).toString();
        }
        return "";
    }

    /**
     * Matches an opcode 6 actor while the step count has not passed its target. For example, with
     * target 5, currentSteps 5 matches and 6 does not.
     */
    public ValueHolder findRetreatActor(int currentSteps) {
        for (int i = 0; i < actors.size(); i++) {
            ValueHolder actor = (ValueHolder) actors.elementAt(i);
            boolean matched = false;
            if (actor.opcode == 6 && currentSteps <= actor.target) {
                matched = true;
            }
            if (matched) {
                return actor;
            }
        }
        return null;
    }

    public void setName(String value) {
        name = value;
    }

    /**
     * This mirrors findRetreatActor for opcode 7: it matches once currentSteps is at or past
     * target, so a target of 5 matches at 5, 6 and so on.
     */
    public ValueHolder findSpawnAfter(int currentSteps) {
        for (int i = 0; i < actors.size(); i++) {
            ValueHolder actor = (ValueHolder) actors.elementAt(i);
            boolean matched = false;
            if (actor.opcode == 7 && currentSteps >= actor.target) {
                matched = true;
            }
            if (matched) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Reads the step chosen by the latest addStep(false), which may not be the last element if
     * record-mode steps were appended after it.
     */
    public StageData lastEntryUnit() {
        return (StageData) steps.elementAt(activeIndex);
    }

    /**
     * lastElement throws NoSuchElementException when actors is empty.
     */
    public ValueHolder getLastActor() {
        return (ValueHolder) actors.lastElement();
    }

    /**
     * Only opcode 1 actors are compared; the parameter hides the field kind, so the match uses the
     * argument, not the battle's goal kind.
     */
    public ValueHolder findActorByKind(int kind) {
        for (int i = 0; i < actors.size(); i++) {
            ValueHolder actor = (ValueHolder) actors.elementAt(i);
            boolean matched = false;
            if (actor.opcode == 1 && kind == actor.kind) {
                matched = true;
            }
            if (matched) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Marks the item condition as present even when the parsed array is empty.
     */
    public void setItems(String data) {
        hasItems = true;
        items = ScriptParser.parseIntArray(ScriptParser.splitCsv(data));
    }

    public int[][] getGridCells() {
        return gridCells;
    }

    public void setRewards(String data) {
        rewards = ScriptParser.parseInts(ScriptParser.splitCsv(data));
    }

    public void setLimit(int newLimit) {
        hasLimit = true;
        limit = newLimit;
    }

    public StageData getLastStep() {
        return (StageData) steps.lastElement();
    }

    public void setDescription(String value) {
        description = value;
    }

    public void setFrame(int value) {
        frame = value;
    }

    /**
     * The item names are joined with "/". For items {a, b}, the text is nameA + "/" + nameB
     * followed by goalDead. With an empty item array, goalProtagonist replaces the names.
     */
    public String[] getLabels() {
        String joinedItems = "";
        if (hasItems) {
            for (int i = 0; i < items.length; i++) {
                joinedItems = new StringBuilder().append(joinedItems).append(i == 0 ? "" : "/").append(Platform.itemStats.getName(items[i])).toString();
            }
            if (joinedItems.length() <= 0) {
                joinedItems = GameText.goalProtagonist;
            }
            joinedItems = new StringBuilder().append(joinedItems).append(GameText.goalDead).toString();
        }

        String limitText = "";
        if (hasLimit) {
            limitText = new StringBuilder().append("").append(GameText.goalOver).append(limit).append(GameText.battleRoundSuffix).toString();
        }

        // The limit text is returned only alongside the item text. When hasItems is false, the
        // result is a single empty label whatever hasLimit says.
        if (joinedItems.length() > 0) {
            if (limitText.length() > 0) {
                return new String[] {joinedItems, limitText};
            }
            return new String[] {joinedItems};
        }
        return new String[] {""};
    }

    public void setTargetId(int value) {
        kind = 2;
        targetId = value;
    }

    public int[] getRewards() {
        return rewards;
    }

    public void setAmount(int value) {
        kind = 4;
        amount = value;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getKind() {
        return kind;
    }

    /**
     * Each raw vector is converted once and then nulled, so a second call does nothing. The add
     * methods must all run before this call, because afterwards their target vectors are null.
     */
    public void convertLists() {
        if (soundNames != null) {
            soundIds = ScriptParser.toIntArray(soundNames);
            soundNames = null;
        }
        if (spawnDefs != null) {
            spawnPoints = ScriptParser.toIntMatrix(spawnDefs);
            spawnDefs = null;
        }
        if (bonusNames != null) {
            bonusIds = ScriptParser.toIntArray(bonusNames);
            bonusNames = null;
        }
        if (gridDefs != null) {
            gridCells = ScriptParser.toIntMatrix(gridDefs);
            gridDefs = null;
        }
        if (waypointDefs != null) {
            waypoints = ScriptParser.toIntMatrix(waypointDefs);
            waypointDefs = null;
        }
    }

    /**
     * Puts the goal back to defeat-all (kind 1); targetId, x, y and amount keep their old values.
     */
    public void reset() {
        kind = 1;
    }
}
