/*
 * Reads a stage's script records and path grid into a singleton that holds the loaded stage until
 * reset() clears it. loadStage walks the script line by line. Section tags and the static
 * ScriptParser.scratch0/1/2 values decide whether each value line goes to the battle state, to the
 * current enemy entry, to its last event, or to the last scenario actor. Unit graphics are loaded
 * as units are met. After the script, it picks the stage's LayerGroup by number and builds a
 * DistanceMap from the binary grid file, using that group's width. Callers then read the results
 * through getState, getCurrentStage and isStage.
 */
package app.game;

import java.io.DataInputStream;
import java.io.IOException;
import loading.RecordStore;
import game.GameScreen;
import game.LayerGroup;
import app.data.Platform;
import app.util.Geometry;

/**
 * Only one instance is meant to be used, through getInstance(). Its fields stay null until
 * loadStage fills them, and reset() nulls them again.
 */
public class StageLoader {
    /**
     * Created on the first getInstance() call. reset() clears the loaded data but keeps this
     * object, so later calls return the same instance.
     */
    public static StageLoader instance = null;
    /**
     * Built in full by loadStage and published only after convertLists() runs on it.
     */
    public BattleState battleState;
    /**
     * Its cells come from the stage's grid file. Its distance, workDistance and queue arrays are
     * the parts reset() drops.
     */
    public DistanceMap tileGrid;
    public LayerGroup currentStage;

    /**
     * Set first thing in loadStage, so it already holds the new id while that stage is still
     * parsing. reset() sets it back to zero.
     */
    public int stageNumber;

    public static StageLoader getInstance() {
        if (instance == null) {
            instance = new StageLoader();
        }
        return instance;
    }

    /**
     * The file holds a big-endian int count followed by that many ints. The height is derived by
     * integer division: 600 cells at width 30 give a height of 20. A count that is not a multiple
     * of width loses the remainder from the height, though the cells stay in the array.
     */
    public final DistanceMap loadGrid(String filename, int width) {
        DistanceMap grid = new DistanceMap();
        int[] cells;
        try {
            DataInputStream in = RecordStore.openStream(filename);
            int length = in.readInt();
            int[] cells2 = new int[length];
            int i = 0;
            while (i < length) {
                cells2[i] = in.readInt();
                i++;
            }
            cells = cells2;
        }
        catch (IOException e) {
            // Prints a fixed message on a read error and leaves cells null.
            System.out.println("\u8b80\u53d6PATH\u8cc7\u6599\u932f\u8aa4");
            cells = null;
        }
        grid.cells = cells;
        grid.width = width;
        grid.height = grid.cells.length / width;
        return grid;
    }

    /**
     * Expects a stage to be loaded, since it dereferences tileGrid and battleState without checks.
     * The grid's work arrays are released before the grid itself.
     */
    public void reset() {
        this.tileGrid.distance = null;
        this.tileGrid.workDistance = null;
        this.tileGrid.queue = null;
        this.tileGrid = null;
        this.currentStage = null;
        BattleState state = this.battleState;
        // Empties the actors vector before the field is dropped, so any other holder of this
        // vector sees it empty.
        state.actors.removeAllElements();
        state.actors = null;
        state.soundIds = null;
        state.soundNames = null;
        state.spawnPoints = null;
        state.spawnDefs = null;
        state.bonusIds = null;
        state.bonusNames = null;
        state.gridCells = null;
        state.gridDefs = null;
        state.waypoints = null;
        state.waypointDefs = null;
        state.items = null;
        state.steps = null;
        state.lanes = null;
        state.rewards = null;
        this.battleState = null;
        // Zero means no stage is loaded, so isStage(0) is true after a reset.
        this.stageNumber = 0;
    }

    /**
     * Throws IOException only from reads that are not caught here. Image and animation load
     * failures inside the loop are swallowed, so a missing sprite does not stop the stage from
     * loading.
     */
    public void loadStage(int stageId, GameScreen screen)
            throws IOException {
        StageEvent shopAdd;
        StageEvent npc;
        StageEvent item;
        StageEvent retreat;
        StageEvent hint;
        this.stageNumber = stageId;
        // For stage 7 the script record is "STAGE007" and the grid file is "p07.atr". Only the
        // script name gets the language suffix below.
        String stageName2 = String.format("STAGE%03d", Integer.valueOf(stageId));
        String gridFile = String.format("p%02d.atr", Integer.valueOf(stageId));
        String stageName = stageName2;
        // When GameMain.langSuffix is set, the localized script record is read in place of the
        // base one.
        if (GameMain.langSuffix != "") {
            stageName = Geometry.newBuilder(stageName2).append(GameMain.langSuffix).toString();
        }
        // Numbers events in the order they appear across the whole script, shared by enemy-list
        // entries and scenario actors. Two enemy events followed by one scenario event get 0, 1
        // and 2.
        int actorIndex = 0;
        BattleState state = new BattleState();
        String[] lines = RecordStore.readStringArray(stageName);
        // Cleared before each parse.
        StageData.counter = 0;
        int lineIndex = 0;
        // Tags that take a value advance lineIndex over the lines they consume. The single
        // increment at the loop's end then moves past the last consumed line. Unknown lines and
        // closing tags with empty branches are skipped one line at a time.
        int lineCount = lines.length;
        // ScriptParser.scratch0 holds the current section: 1 limit, 2 enemy list, 5 scenario, 6 default
        while (lineIndex < lineCount) {
            int otherMode;
            if (lines[lineIndex].equals("stage")) {
            } else if (lines[lineIndex].equals("briefing")) {
            } else if (lines[lineIndex].equals("win")) {
                // The win condition is one CSV line. ANNIHILATE calls state.reset(). DEFEAT takes
                // a target id, ENTER an x,y pair, DEFEND an amount. Any other keyword is ignored.
                lineIndex++;
                String[] parts = ScriptParser.splitCsv(lines[lineIndex]);
                if (parts[0].equals("ANNIHILATE")) {
                    state.reset();
                } else if (parts[0].equals("DEFEAT")) {
                    state.setTargetId(Integer.parseInt(parts[1]));
                } else if (parts[0].equals("ENTER")) {
                    state.setPosition(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                } else if (parts[0].equals("DEFEND")) {
                    state.setAmount(Integer.parseInt(parts[1]));
                }
            } else if (lines[lineIndex].equals("#win")) {
            } else if (lines[lineIndex].equals("lose_die")) {
                lineIndex++;
                state.setItems(lines[lineIndex]);
            } else if (lines[lineIndex].equals("#lose_die")) {
            } else if (lines[lineIndex].equals("lose_turn")) {
                lineIndex++;
                // The lose-turn value is a plain integer line.
                state.setLimit(Integer.parseInt(lines[lineIndex]));
            } else if (lines[lineIndex].equals("#lose_turn")) {
            } else if (lines[lineIndex].equals("#briefing")) {
            } else if (lines[lineIndex].equals("player_unit")) {
            } else if (lines[lineIndex].equals("limit")) {
                lineIndex++;
                // The value here goes to setFrame. Closing this block then switches scratch0 to 1,
                // so later xy lines become waypoint definitions.
                state.setFrame(Integer.parseInt(lines[lineIndex]));
            } else if (lines[lineIndex].equals("#limit")) {
                otherMode = 1;
                ScriptParser.scratch0 = otherMode;
            } else if (lines[lineIndex].equals("xy")) {
                // What one xy line means depends on the section and on the last command. It is a
                // waypoint in mode 1. In the enemy list it applies to the last step right after
                // addEnemy (scratch2 15), and otherwise to the current enemy unit. In the scenario
                // it applies only right after addEnemy. In other cases the coordinate line is
                // consumed and dropped.
                lineIndex++;
                String coords = lines[lineIndex];
                if (ScriptParser.scratch0 == 1) {
                    state.addWaypointDef(coords);
                } else if (ScriptParser.scratch0 == 2) {
                    if (ScriptParser.scratch2 == 15) {
                        state.getLastStep().parseLevel(coords);
                    } else {
                        state.lastEntryUnit().parseLevel(coords);
                    }
                } else if (ScriptParser.scratch0 == 5 && ScriptParser.scratch2 == 15) {
                    state.getLastStep().parseLevel(coords);
                }
            } else if (lines[lineIndex].equals("#xy")) {
            } else if (lines[lineIndex].equals("available")) {
                lineIndex++;
                state.setLanes(lines[lineIndex]);
            } else if (lines[lineIndex].equals("#available")) {
            } else if (lines[lineIndex].equals("chapter")) {
                lineIndex++;
                state.setName(lines[lineIndex]);
            } else if (lines[lineIndex].equals("#chapter")) {
            } else if (lines[lineIndex].equals("story")) {
                lineIndex++;
                state.setDescription(lines[lineIndex]);
            } else if (lines[lineIndex].equals("#story")) {
            } else if (lines[lineIndex].equals("#player_unit")) {
            } else if (lines[lineIndex].equals("enemy_list")) {
                otherMode = 2;
                ScriptParser.scratch0 = otherMode;
            } else if (lines[lineIndex].equals("enemy")) {
                // A new enemy block resets the last-command marker, so xy, drop and ai lines
                // address this unit and not an earlier addEnemy step. scratch1 3 makes ai lines
                // configure the unit itself.
                ScriptParser.scratch2 = 0;
                ScriptParser.scratch1 = 3;
                state.addStep(false);
                // Fixed offsets: the first value sits two lines after the tag, and each later
                // value sits three lines after the previous one. A block laid out differently
                // shifts every read that follows.
                lineIndex += 2;
                state.lastEntryUnit().setName(lines[lineIndex]);
                lineIndex += 3;
                state.lastEntryUnit().setTime(Integer.parseInt(lines[lineIndex]));
                lineIndex += 3;
                state.lastEntryUnit().setWidth(Integer.parseInt(lines[lineIndex]));
                lineIndex += 3;
                state.lastEntryUnit().setEnabled(Integer.parseInt(lines[lineIndex]) == 1);
                lineIndex += 3;
                state.lastEntryUnit().setHeight(Integer.parseInt(lines[lineIndex]));
                lineIndex += 3;
                state.lastEntryUnit().parseTileIds(lines[lineIndex]);
                // Leaves lineIndex on the last consumed line, so the loop's increment moves past
                // it.
                lineIndex++;
                // The value stored with setTime is used as a unit id here. Its level picks the
                // flag sprite index, mirrored by the unit's enabled flag, plus the two animation
                // ids to preload.
                int targetId = state.lastEntryUnit().getTime();
                int effectId = Platform.itemStats.getLevel(targetId);
                boolean isMirrored = state.lastEntryUnit().isEnabled();
                int overworldIdx2 = ResourceManager.getInstance().getFlagIndex(effectId, false, isMirrored);
                int battleIdx2 = IconIds.animationId(effectId);
                int overworldIdx3 = IconIds.animationExId(effectId);
                try {
                    Game.getInstance().loadImage(overworldIdx2, screen);
                    Game.getInstance().loadAnimation(battleIdx2, screen);
                    Game.getInstance().loadAnimationEx(overworldIdx3, screen);
                }
                catch (Exception exception) {
                }
                // After each unit's graphics load, the screen gets a null event. This step is
                // skipped when no screen was passed in.
                if (screen != null) {
                    screen.handleEvent(null);
                }
            } else if (lines[lineIndex].equals("#enemy")) {
                // Requests garbage collection at the close of each enemy block, after its graphics
                // have been loaded.
                System.gc();
            } else if (lines[lineIndex].equals("drop")) {
                // A drop line directly followed by "#drop" is an empty drop list. It is left for
                // the loop to step over and is not parsed. The scenario path also prints the raw
                // drop line to standard output.
                if (ScriptParser.scratch0 == 2) {
                    if (ScriptParser.scratch2 == 15) {
                        lineIndex++;
                        if (lines[lineIndex].equals("#drop")) {
                        } else {
                            state.getLastStep().parseTiles(lines[lineIndex]);
                        }
                    } else {
                        lineIndex++;
                        if (lines[lineIndex].equals("#drop")) {
                        } else {
                            state.lastEntryUnit().parseTiles(lines[lineIndex]);
                        }
                    }
                } else if (ScriptParser.scratch0 == 5 && ScriptParser.scratch2 == 15) {
                    lineIndex++;
                    System.out.println(Geometry.newBuilder("\u6389\u5bf6\u4ee3\u78bc==>:").append(lines[lineIndex]).toString());
                    if (lines[lineIndex].equals("#drop")) {
                    } else {
                        state.getLastStep().parseTiles(lines[lineIndex]);
                    }
                }
            } else if (lines[lineIndex].equals("#drop")) {
            } else if (lines[lineIndex].equals("showup")) {
                // The pre-increment consumes the value line. This always targets the current enemy
                // unit, whatever the section.
                state.lastEntryUnit().setIndex(Integer.parseInt(lines[++lineIndex]));
            } else if (lines[lineIndex].equals("#showup")) {
            } else if (lines[lineIndex].equals("ai")) {
                // In the enemy list, scratch1 decides the target. Mode 3, set by an enemy block,
                // configures the unit. Mode 4, set by an event, configures either the last
                // addEnemy step or the current event. Only AI mode 4 reads an extra x,y pair:
                // "4,10,12" sets position (10,12). Modes 1 to 3 only store the mode.
                if (ScriptParser.scratch0 == 2) {
                    if (ScriptParser.scratch1 == 3) {
                        int aiMode;
                        lineIndex++;
                        String[] aiParts = ScriptParser.splitCsv(lines[lineIndex]);
                        aiMode = Integer.parseInt(aiParts[0]);
                        state.lastEntryUnit().setLayer(aiMode);
                        if (aiMode == 1) {
                        } else if (aiMode == 2) {
                        } else if (aiMode == 3) {
                        } else if (aiMode == 4) {
                            state.lastEntryUnit().setPosition(Integer.parseInt(aiParts[1]), Integer.parseInt(aiParts[2]));
                        }
                    } else if (ScriptParser.scratch1 == 4) {
                        if (ScriptParser.scratch2 == 15) {
                            lineIndex++;
                            String[] aiParts2 = ScriptParser.splitCsv(lines[lineIndex]);
                            int aiMode2 = Integer.parseInt(aiParts2[0]);
                            state.getLastStep().setLayer(aiMode2);
                            if (aiMode2 == 1) {
                            } else if (aiMode2 == 2) {
                            } else if (aiMode2 == 3) {
                            } else if (aiMode2 == 4) {
                                state.getLastStep().setPosition(Integer.parseInt(aiParts2[1]), Integer.parseInt(aiParts2[2]));
                            }
                        } else {
                            // An ai line inside an event that does not follow addEnemy becomes a
                            // kind-4 StageEvent. Its mode is the raw next line, and it is appended
                            // to the current entry's last event.
                            ScriptParser.scratch2 = 19;
                            if (ScriptParser.scratch2 == 19) {
                                StageEvent event = new StageEvent(4);
                                lineIndex++;
                                event.setMode(lines[lineIndex]);
                                state.lastEntryUnit().lastEntry().add(event);
                            }
                        }
                    }
                } else if (ScriptParser.scratch0 == 5) {
                    // In the scenario, the mode is always stored on the last step. The x,y pair
                    // for mode 4 is applied only right after addEnemy.
                    lineIndex++;
                    String[] aiParts3 = ScriptParser.splitCsv(lines[lineIndex]);
                    int aiMode3 = Integer.parseInt(aiParts3[0]);
                    state.getLastStep().setLayer(aiMode3);
                    if (ScriptParser.scratch2 != 15) {
                    } else if (aiMode3 == 1) {
                    } else if (aiMode3 == 2) {
                    } else if (aiMode3 == 3) {
                    } else if (aiMode3 == 4) {
                        state.getLastStep().setPosition(Integer.parseInt(aiParts3[1]), Integer.parseInt(aiParts3[2]));
                    }
                }
            } else if (lines[lineIndex].equals("#ai")) {
            } else if (lines[lineIndex].equals("event_list")) {
            } else if (lines[lineIndex].equals("#event_list")) {
            } else if (lines[lineIndex].equals("event")) {
                // Each event resets the last-command marker. In the enemy list it opens a new
                // entry on the current unit and switches ai handling to the event form. In the
                // scenario it adds a new actor. In any other section no event container is
                // created.
                ScriptParser.scratch2 = 0;
                if (ScriptParser.scratch0 == 2) {
                    ScriptParser.scratch1 = 4;
                    state.lastEntryUnit().addEntry(actorIndex);
                    actorIndex++;
                } else if (ScriptParser.scratch0 == 5) {
                    state.addActor(actorIndex);
                    actorIndex++;
                }
            } else if (lines[lineIndex].equals("trigger")) {
                // Trigger keywords map to push calls on the current container. Some apply only in
                // one section: DEFEAT and BATTLE only in the enemy list; ENTER, CLEAR and LOSE
                // only in the scenario. TURN, ENEMY_LESS and ENEMY_MORE apply in both.
                lineIndex++;
                String[] parts2 = ScriptParser.splitCsv(lines[lineIndex]);
                if (parts2[0].equals("TURN")) {
                    if (ScriptParser.scratch0 == 2) {
                        state.lastEntryUnit().lastEntry().pushKind(Integer.parseInt(parts2[1]));
                    } else if (ScriptParser.scratch0 == 5) {
                        state.getLastActor().pushKind(Integer.parseInt(parts2[1]));
                    }
                } else if (parts2[0].equals("DEFEAT")) {
                    if (ScriptParser.scratch0 == 2) {
                        state.lastEntryUnit().lastEntry().markDone();
                    }
                } else if (parts2[0].equals("ENTER")) {
                    if (ScriptParser.scratch0 == 2) {
                    } else if (ScriptParser.scratch0 == 5) {
                        state.getLastActor().pushPair(Integer.parseInt(parts2[1]), Integer.parseInt(parts2[2]));
                    }
                } else if (parts2[0].equals("BATTLE")) {
                    if (ScriptParser.scratch0 == 2) {
                        // "BATTLE,3" sets a battle count of 3. A bare "BATTLE" sets 0.
                        if (parts2.length == 2) {
                            state.lastEntryUnit().lastEntry().setBattleCount(Integer.parseInt(parts2[1]));
                        } else {
                            state.lastEntryUnit().lastEntry().setBattleCount(0);
                        }
                    }
                } else if (parts2[0].equals("CLEAR")) {
                    if (ScriptParser.scratch0 == 2) {
                    } else if (ScriptParser.scratch0 == 5) {
                        state.getLastActor().pushStop();
                    }
                } else if (parts2[0].equals("LOSE")) {
                    if (ScriptParser.scratch0 == 2) {
                    } else if (ScriptParser.scratch0 == 5) {
                        // "LOSE,TURN" pushes an end marker. Any other second field must parse as
                        // an integer and is pushed as an extra value.
                        if (parts2[1].equals("TURN")) {
                            state.getLastActor().pushEnd();
                        } else {
                            state.getLastActor().pushExtra(Integer.parseInt(parts2[1]));
                        }
                    }
                } else if (parts2[0].equals("ENEMY_LESS")) {
                    int threshold = Integer.parseInt(parts2[1]);
                    if (ScriptParser.scratch0 == 2) {
                        state.lastEntryUnit().lastEntry().pushTarget(threshold);
                    } else if (ScriptParser.scratch0 == 5) {
                        state.getLastActor().pushTarget(threshold);
                    }
                } else if (parts2[0].equals("ENEMY_MORE")) {
                    int threshold2 = Integer.parseInt(parts2[1]);
                    if (ScriptParser.scratch0 == 2) {
                        state.lastEntryUnit().lastEntry().pushAmount(threshold2);
                    } else if (ScriptParser.scratch0 == 5) {
                        state.getLastActor().pushAmount(threshold2);
                    }
                }
            } else if (lines[lineIndex].equals("#trigger")) {
            } else if (lines[lineIndex].equals("msg")) {
                // Opens a message event of kind 1. Following who, say and camera lines fill its
                // last item through getLast().
                ScriptParser.scratch2 = 17;
                StageEvent msgEvent = new StageEvent(1);
                if (ScriptParser.scratch0 == 2) {
                    state.lastEntryUnit().lastEntry().add(msgEvent);
                } else if (ScriptParser.scratch0 == 5) {
                    state.getLastActor().add(msgEvent);
                }
            } else if (lines[lineIndex].equals("#camera")) {
            } else if (lines[lineIndex].equals("bg")) {
                ScriptParser.scratch2 = 11;
                StageEvent bgEvent = new StageEvent(10);
                lineIndex++;
                bgEvent.setEnabled(Integer.parseInt(lines[lineIndex]) == 1);
                if (ScriptParser.scratch0 == 2) {
                    state.lastEntryUnit().lastEntry().add(bgEvent);
                } else if (ScriptParser.scratch0 == 5) {
                    state.getLastActor().add(bgEvent);
                }
            } else if (lines[lineIndex].equals("#bg")) {
            } else if (lines[lineIndex].equals("who")) {
                // Two CSV forms are accepted. "A,3" adds label A with "=" and value 3. Three-field
                // lines use the third field as the middle argument: "A,3,B" adds (A, B, 3), and
                // "x,ENTER,B" adds (null, B, -1).
                if (ScriptParser.scratch0 == 2) {
                    lineIndex++;
                    String[] parts3 = ScriptParser.splitCsv(lines[lineIndex]);
                    if (parts3.length != 2) {
                        if (parts3[1].equals("ENTER")) {
                            state.lastEntryUnit().lastEntry().getLast().addLabel(null, parts3[2], -1);
                        } else {
                            state.lastEntryUnit().lastEntry().getLast().addLabel(parts3[0], parts3[2], Integer.parseInt(parts3[1]));
                        }
                    } else {
                        state.lastEntryUnit().lastEntry().getLast().addLabel(parts3[0], "=", Integer.parseInt(parts3[1]));
                    }
                } else if (ScriptParser.scratch0 == 5) {
                    lineIndex++;
                    String[] parts4 = ScriptParser.splitCsv(lines[lineIndex]);
                    if (parts4.length != 2) {
                        if (parts4[1].equals("ENTER")) {
                            state.getLastActor().getLast().addLabel(null, parts4[2], -1);
                        } else {
                            state.getLastActor().getLast().addLabel(parts4[0], parts4[2], Integer.parseInt(parts4[1]));
                        }
                    } else {
                        state.getLastActor().getLast().addLabel(parts4[0], "=", Integer.parseInt(parts4[1]));
                    }
                }
                // Two lines back is the line before the "who" tag. When it is not "#camera",
                // meaning no camera block came right before, a default point "0" is added for this
                // speaker.
                if (!lines[lineIndex - 2].equals("#camera")) {
                    if (ScriptParser.scratch0 == 2) {
                        state.lastEntryUnit().lastEntry().getLast().addPoint("0");
                    } else if (ScriptParser.scratch0 == 5) {
                        state.getLastActor().getLast().addPoint("0");
                    }
                }
            } else if (lines[lineIndex].equals("#who")) {
            } else if (lines[lineIndex].equals("say")) {
                if (ScriptParser.scratch0 == 2) {
                    // The pre-increment consumes the text line and stores it verbatim as a note.
                    state.lastEntryUnit().lastEntry().getLast().addNote(lines[++lineIndex]);
                } else if (ScriptParser.scratch0 == 5) {
                    state.getLastActor().getLast().addNote(lines[++lineIndex]);
                }
            } else if (lines[lineIndex].equals("#say")) {
            } else if (lines[lineIndex].equals("#msg")) {
            } else if (lines[lineIndex].equals("tip")) {
                ScriptParser.scratch2 = 20;
                StageEvent tipEvent = new StageEvent(12);
                lineIndex++;
                // Tip ids are shifted down by one before storing, so "3,5" is kept as {2, 4}.
                int[] tips = ScriptParser.parseIntArray(ScriptParser.splitCsv(lines[lineIndex]));
                int i = 0;
                int length = tips.length;
                while (i < length) {
                    tips[i] = tips[i] - 1;
                    i++;
                }
                tipEvent.setExtraIds(tips);
                if (ScriptParser.scratch0 == 2) {
                    state.lastEntryUnit().lastEntry().add(tipEvent);
                } else if (ScriptParser.scratch0 == 5) {
                    state.getLastActor().add(tipEvent);
                }
            } else if (lines[lineIndex].equals("#tip")) {
            } else if (lines[lineIndex].equals("camera")) {
                // ENTER is stored as the point "-1", the same value a who line uses for an ENTER
                // speaker. Other targets are stored as their raw text.
                String camTarget = lines[++lineIndex];
                if (camTarget.equals("ENTER")) {
                    camTarget = "-1";
                }
                if (ScriptParser.scratch0 == 2) {
                    state.lastEntryUnit().lastEntry().getLast().addPoint(camTarget);
                } else if (ScriptParser.scratch0 == 5) {
                    state.getLastActor().getLast().addPoint(camTarget);
                }
            } else if (lines[lineIndex].equals("#event")) {
                // Requests garbage collection at the close of each event block.
                System.gc();
            } else if (lines[lineIndex].equals("#enemy_list")) {
            } else if (lines[lineIndex].equals("scenario")) {
                otherMode = 5;
                ScriptParser.scratch0 = otherMode;
            } else if (lines[lineIndex].equals("#scenario")) {
            } else if (lines[lineIndex].equals("default")) {
                otherMode = 6;
                ScriptParser.scratch0 = otherMode;
            } else if (lines[lineIndex].equals("#default")) {
            } else if (lines[lineIndex].equals("shop")) {
                lineIndex++;
                state.setRewards(lines[lineIndex]);
            } else if (lines[lineIndex].equals("#shop")) {
            } else if (lines[lineIndex].equals("addMember")) {
                // The four values are the unit id, two more fields, and the flip flag, read three
                // lines apart as in enemy blocks. The unit's sprite is always chosen from the
                // second flag set (true), mirrored by the unit's enabled flag, not by the parsed
                // flip field.
                ScriptParser.scratch2 = 12;
                lineIndex += 2;
                String rewardXY = lines[lineIndex];
                lineIndex += 3;
                String state2 = lines[lineIndex];
                lineIndex += 3;
                String facing = lines[lineIndex];
                lineIndex += 3;
                String flipStr = lines[lineIndex];
                int unitId = Integer.parseInt(rewardXY);
                int effectId2 = Platform.itemStats.getLevel(unitId);
                int spriteIdx2 = ResourceManager.getInstance().getFlagIndex(effectId2, true, Platform.itemStats.isEnabled(unitId));
                int imageIdx2 = IconIds.animationId(effectId2);
                int tileIdx2 = IconIds.animationExId(effectId2);
                lineIndex++;
                try {
                    Game.getInstance().loadImage(spriteIdx2, screen);
                    Game.getInstance().loadAnimation(imageIdx2, screen);
                    Game.getInstance().loadAnimationEx(tileIdx2, screen);
                }
                catch (Exception spriteIdx) {
                }
                if (screen != null) {
                    screen.handleEvent(null);
                }
                // In the default section a member becomes a spawn from the raw strings. Elsewhere
                // it becomes a kind-2 event on the last scenario actor.
                if (ScriptParser.scratch0 == 6) {
                    state.addSpawn(rewardXY, state2, facing, flipStr);
                } else {
                    shopAdd = new StageEvent(2);
                    shopAdd.setPosition(Integer.parseInt(rewardXY), Integer.parseInt(state2), facing, flipStr);
                    state.getLastActor().add(shopAdd);
                }
            } else if (lines[lineIndex].equals("#addMember")) {
            } else if (lines[lineIndex].equals("addNPC")) {
                // Optional fields are marked by a line starting with "#" where the value would be.
                // That means the field is empty, so the reader steps one line less. A missing name
                // falls back to the unit's catalogue name, a missing facing to "1" or "0" from
                // isEnabled, and a missing cell to the unit's tier.
                ScriptParser.scratch2 = 13;
                lineIndex += 2;
                String name;
                if (!lines[lineIndex].startsWith("#")) {
                    name = lines[lineIndex];
                    lineIndex += 2;
                } else {
                    name = null;
                    lineIndex++;
                }
                int npcUnitId = Integer.parseInt(lines[++lineIndex]);
                String title = name == null ? Platform.itemStats.getName(npcUnitId) : name;
                lineIndex += 3;
                int level = Integer.parseInt(lines[lineIndex]);
                lineIndex += 3;
                String facing2 = lines[lineIndex];
                if (!facing2.startsWith("#")) {
                    lineIndex += 2;
                } else {
                    facing2 = Geometry.newBuilder("").append(Platform.itemStats.isEnabled(npcUnitId) ? 1 : 0).toString();
                    lineIndex++;
                }
                lineIndex++;
                String spawnStr = lines[lineIndex];
                int cell;
                if (!spawnStr.startsWith("#")) {
                    cell = Integer.parseInt(spawnStr);
                    lineIndex += 2;
                } else {
                    cell = Platform.itemStats.getTier(npcUnitId);
                    lineIndex++;
                }
                lineIndex++;
                String relative = lines[lineIndex];
                lineIndex += 2;
                int npcEffectId = Platform.itemStats.getLevel(npcUnitId);
                int npcSpriteIdx = ResourceManager.getInstance().getFlagIndex(npcEffectId, true, Integer.parseInt(facing2) == 1);
                int npcImageIdx = IconIds.animationId(npcEffectId);
                int npcTileIdx = IconIds.animationExId(npcEffectId);
                try {
                    Game.getInstance().loadImage(npcSpriteIdx, screen);
                    Game.getInstance().loadAnimation(npcImageIdx, screen);
                    Game.getInstance().loadAnimationEx(npcTileIdx, screen);
                }
                catch (Exception npcName) {
                }
                if (screen != null) {
                    screen.handleEvent(null);
                }
                lineIndex++;
                String stances = lines[lineIndex];
                lineIndex++;
                // The NPC event goes to the last scenario actor in every section.
                npc = new StageEvent(9);
                npc.setDetails(npcUnitId, level, relative, stances, title, facing2, cell);
                state.getLastActor().add(npc);
            } else if (lines[lineIndex].equals("#addNPC")) {
            } else if (lines[lineIndex].equals("addEnemy")) {
                // Marks addEnemy as the last command, so xy, drop and ai lines that follow
                // configure this new step. Optional name, flip and level fields follow the same
                // "#" convention as addNPC, with defaults from the unit catalogue.
                ScriptParser.scratch2 = 15;
                StageEvent enemyEv = new StageEvent(11);
                state.addStep(true);
                lineIndex += 2;
                String name2 = lines[lineIndex];
                if (!name2.startsWith("#")) {
                    lineIndex += 2;
                } else {
                    name2 = null;
                    lineIndex++;
                }
                int enemyUnitId = Integer.parseInt(lines[++lineIndex]);
                state.getLastStep().setTime(enemyUnitId);
                String displayName = name2 == null ? Platform.itemStats.getName(enemyUnitId) : name2;
                state.getLastStep().setName(displayName);
                lineIndex += 3;
                int stanceVal = Integer.parseInt(lines[lineIndex]);
                state.getLastStep().setWidth(stanceVal);
                lineIndex += 3;
                String flipStr2 = lines[lineIndex];
                if (!flipStr2.startsWith("#")) {
                    lineIndex += 2;
                } else {
                    flipStr2 = Geometry.newBuilder("").append(Platform.itemStats.isEnabled(enemyUnitId) ? 1 : 0).toString();
                    lineIndex++;
                }
                boolean facing3 = Integer.parseInt(flipStr2) == 1;
                state.getLastStep().setEnabled(facing3);
                String lvStr = lines[++lineIndex];
                int enemyLevel;
                if (!lvStr.startsWith("#")) {
                    enemyLevel = Integer.parseInt(lvStr);
                    lineIndex += 2;
                } else {
                    enemyLevel = Platform.itemStats.getTier(enemyUnitId);
                    lineIndex++;
                }
                state.getLastStep().setHeight(enemyLevel);
                lineIndex++;
                String enemyStats = lines[lineIndex];
                state.getLastStep().parseTileIds(enemyStats);
                int enemyEffectId = Platform.itemStats.getLevel(enemyUnitId);
                // Enemies use the first flag set (false), mirrored by the resolved flip flag,
                // unlike members and NPCs.
                int enemySpriteIdx = ResourceManager.getInstance().getFlagIndex(enemyEffectId, false, facing3);
                int enemyImageIdx = IconIds.animationId(enemyEffectId);
                int enemyTileIdx = IconIds.animationExId(enemyEffectId);
                try {
                    Game.getInstance().loadImage(enemySpriteIdx, screen);
                    Game.getInstance().loadAnimation(enemyImageIdx, screen);
                    Game.getInstance().loadAnimationEx(enemyTileIdx, screen);
                }
                catch (Exception enemyEffectId2) {
                }
                if (screen != null) {
                    screen.handleEvent(null);
                }
                // The step is both registered in the state by addStep(true) and wrapped in a
                // kind-11 event. The event then goes to the current enemy entry or scenario actor.
                enemyEv.addUnit(state.getLastStep());
                if (ScriptParser.scratch0 == 2) {
                    state.lastEntryUnit().lastEntry().add(enemyEv);
                } else if (ScriptParser.scratch0 == 5) {
                    state.getLastActor().add(enemyEv);
                }
                // Steps past the stats line so the loop's increment lands beyond this block.
                lineIndex++;
            } else if (lines[lineIndex].equals("#addEnemy")) {
            } else if (lines[lineIndex].equals("addMoney")) {
                ScriptParser.scratch2 = 14;
                lineIndex++;
                int moneyAmount = Integer.parseInt(lines[lineIndex]);
                StageEvent moneyEv = new StageEvent(8);
                moneyEv.setState(moneyAmount);
                if (ScriptParser.scratch0 == 2) {
                    state.lastEntryUnit().lastEntry().add(moneyEv);
                } else if (ScriptParser.scratch0 == 5) {
                    state.getLastActor().add(moneyEv);
                }
            } else if (lines[lineIndex].equals("#addMoney")) {
            } else if (lines[lineIndex].equals("addItem")) {
                ScriptParser.scratch2 = 16;
                lineIndex++;
                String itemStr = lines[lineIndex];
                item = new StageEvent(3);
                String[] parts5 = ScriptParser.splitCsv(itemStr);
                // The first field is a group and the rest are id,value pairs, so the line is
                // expected to have an odd number of fields. "ENTER,7,2,9,1" gives group 0, ids {7,
                // 9} and values {2, 1}. A numeric first field is used as the group.
                int pairCount = (parts5.length - 1) >> 1;
                int[] scanIds = new int[pairCount];
                int[] valueIds = new int[pairCount];
                int pairIndex = 0;
                int idx = 0;
                while (pairIndex < parts5.length - 1) {
                    scanIds[idx] = Integer.parseInt(parts5[pairIndex + 1]);
                    pairIndex += 2;
                    valueIds[idx] = Integer.parseInt(parts5[pairIndex]);
                    idx++;
                }
                if (parts5[0].equals("ENTER")) {
                    item.setGroups(0, scanIds, valueIds);
                } else {
                    item.setGroups(Integer.parseInt(parts5[0]), scanIds, valueIds);
                }
                // Item events go to the last scenario actor in every section.
                state.getLastActor().add(item);
            } else if (lines[lineIndex].equals("#addItem")) {
            } else if (lines[lineIndex].equals("retreat")) {
                ScriptParser.scratch2 = 18;
                lineIndex++;
                String retreatStr = lines[lineIndex];
                retreat = new StageEvent(6);
                String[] parts6 = ScriptParser.splitCsv(retreatStr);
                // Every field must parse as an integer. They are stored in order as the retreat
                // event's flags.
                int[] mapIds = new int[parts6.length];
                int j = 0;
                int length2 = parts6.length;
                while (j < length2) {
                    mapIds[j] = Integer.parseInt(parts6[j]);
                    j++;
                }
                retreat.setFlags(mapIds);
                if (ScriptParser.scratch0 == 2) {
                    state.lastEntryUnit().lastEntry().add(retreat);
                } else if (ScriptParser.scratch0 == 5) {
                    state.getLastActor().add(retreat);
                }
            } else if (lines[lineIndex].equals("#retreat")) {
            } else if (lines[lineIndex].equals("hint")) {
                ScriptParser.scratch2 = 10;
                lineIndex++;
                String hintText = lines[lineIndex];
                hint = new StageEvent(5);
                hint.setName(hintText);
                if (ScriptParser.scratch0 == 2) {
                    state.lastEntryUnit().lastEntry().add(hint);
                } else if (ScriptParser.scratch0 == 5) {
                    state.getLastActor().add(hint);
                }
            } else if (lines[lineIndex].equals("#hint")) {
            } else if (lines[lineIndex].equals("#stage")) {
            } else if (lines[lineIndex].equals("testMode")) {
            } else if (lines[lineIndex].equals("#testMode")) {
            }
            ++lineIndex;
        }
        // Runs once after the whole script is parsed, before the state is published to the field.
        state.convertLists();
        this.battleState = state;
        LayerGroup group = null;
        // Stage ids start at 1, so stage 3 takes sprites[2]. If the array is missing or the id is
        // out of range, group stays null.
        LayerGroup[] stages = ResourceManager.getInstance().sprites;
        if (stages != null && stageId - 1 >= 0 && stageId - 1 < stages.length) {
            group = stages[stageId - 1];
        }
        this.currentStage = group;
        // The grid's width comes from the stage group, so the group must be set before the grid
        // file is read.
        this.tileGrid = loadGrid(gridFile, this.currentStage.maxWidth);
        GameText.mapHeight = this.currentStage.maxHeight;
    }

    /**
     * True for 0 after reset(). During loadStage it is already true for the stage being parsed.
     */
    public boolean isStage(int n) {
        return this.stageNumber == n;
    }

    public LayerGroup getCurrentStage() {
        return this.currentStage;
    }

    public BattleState getState() {
        return this.battleState;
    }
}
