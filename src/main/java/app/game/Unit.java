/*
 * Converts unit save data between live game objects and a binary stream. read() accepts two
 * encodings, told apart by a "NEW" marker in the stored label: the marked one stores every number
 * as a 4-byte int, while the other uses signed bytes and shorts for most fields. write() always
 * produces the marked form. kind decides the body: 1 holds level, a stats snapshot and unit
 * records, and 2 adds a slot and a list of extra ints. The two list-based constructors build kinds
 * 1 and 2 from squads through toRecord(), and readRecord() and writeRecord() must keep one field
 * order.
 */
package app.game;

import app.util.Geometry;
import app.data.Platform;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/** Saved unit data.
 *
 * 0 => id only
 * 1 => records and stats
 * 2 => records, stats, slot and extra values
 */
public class Unit {

    public int unitId;
    /**
     * 0, 1 or 2 as in the class comment; for any other value, read() and write() handle only the
     * label and kind.
     */
    public int kind;
    public int slot;
    public int level;
    public String label;
    public GameSnapshot stats;
    /**
     * UnitSpec records; this stays null for kind 0, and write() needs it non-null for kinds 1 and
     * 2.
     */
    public Vector items;
    /**
     * Extra ints for kind 2; null is written as an empty list and read back as an empty array.
     */
    public int[] extra;
    /**
     * Set by read() from the marker; every read helper checks it to choose int or narrow fields,
     * so it must be set before readStats() and readRecord() run.
     */
    public boolean extended;

    /**
     * Kind 0 unit with level -1 and no stats or label.
     */
    public Unit(int unitId) {
        kind = 0;
        this.unitId = unitId;
        level = -1;
        stats = null;
        label = null;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Reads the label, then the kind, then that kind's body, and closes the stream at the end, so
     * the caller cannot read anything after the unit.
     */
    public void read(DataInputStream in) throws IOException {
        label = in.readUTF();
        // labels written with the "NEW" marker store every field as int
        extended = label.contains("NEW");

        if (extended) {
            label = label.replace("NEW", "");
        }
        // Turns the stored text "null" back into a null label.
        if (label.equals("null")) {
            label = null;
        }
        // Narrow values are signed, so a stored byte 0xFF reads as -1, not 255.
        kind = extended ? in.readInt() : (byte) in.readByte();
        switch (kind) {
            case 1:
                level = extended ? in.readInt() : (byte) in.readByte();
                // Fills an existing snapshot object when there is one instead of replacing it.
                if (stats == null) {
                    stats = new GameSnapshot();
                }
                readStats(in, stats);
                int groupCount = extended ? in.readInt() : (byte) in.readByte();
                items = new Vector();
                for (int i = 0; i < groupCount; i++) {
                    UnitSpec spec = readRecord(in);
                    items.addElement(spec);
                }
                break;
            case 2:
                level = extended ? in.readInt() : (byte) in.readByte();
                slot = extended ? in.readInt() : (short) in.readShort();
                if (stats == null) {
                    stats = new GameSnapshot();
                }
                readStats(in, stats);
                int extraCount = extended ? in.readInt() : (byte) in.readByte();
                // A count of zero gives an empty array rather than null.
                if (extraCount != 0) {
                    extra = new int[extraCount];
                    for (int i = 0; i < extra.length; i++) {
                        extra[i] = extended ? in.readInt() : (byte) in.readByte();
                    }
                } else {
                    extra = new int[0];
                }
                int itemCount = extended ? in.readInt() : (byte) in.readByte();
                items = new Vector();
                for (int i = 0; i < itemCount; i++) {
                    UnitSpec spec = readRecord(in);
                    items.addElement(spec);
                }
                break;
        }
        in.close();
    }

    /**
     * Position and count are ints in both encodings; only each entry's id (short or int) and state
     * (byte or int) change with the format.
     */
    public final void readStats(DataInputStream in, GameSnapshot stats) throws IOException {
        stats.savedX  = in.readInt();
        stats.savedY = in.readInt();
        stats.savedCount = in.readInt();
        stats.savedIds = new int[stats.savedCount];
        stats.savedStates = new int[stats.savedCount];
        for (int i = 0; i < stats.savedCount; i++) {
            stats.savedIds[i] = extended ? in.readInt() : (short) in.readShort();
            stats.savedStates[i] = extended ? in.readInt() : (byte) in.readByte();
        }
    }

    /**
     * Writes the marked form with every number as an int, so reading it back sets extended;
     * afterward it flushes and closes the stream.
     */
    public void write(DataOutputStream out) throws IOException {
        out.writeUTF(Geometry.newBuilder("NEW").append(label).toString());
        out.writeInt(kind);
        if (kind == 1) {
            out.writeInt(level);
            // With no snapshot, a new default GameSnapshot is written in its place.
            if (stats == null) {
                stats = new GameSnapshot();
            }
            writeStats(out, stats);
            out.writeInt(items.size());
            for (int i = 0; i < items.size(); i++) {
                writeRecord(out, (UnitSpec) items.elementAt(i));
            }
        } else if (kind == 2) {
            out.writeInt(level);
            out.writeInt(slot);
            if (stats == null) {
                stats = new GameSnapshot();
            }
            writeStats(out, stats);
            if (extra == null) {
                out.writeInt(0);
            } else {
                out.writeInt(extra.length);
                for (int i = 0; i < extra.length; i++) {
                    out.writeInt(extra[i]);
                }
            }
            out.writeInt(items.size());
            for (int i = 0; i < items.size(); i++) {
                writeRecord(out, (UnitSpec) items.elementAt(i));
            }
        }
        out.flush();
        out.close();
    }

    /**
     * Writes savedCount id and state pairs, so both arrays must hold at least savedCount entries.
     */
    public final void writeStats(DataOutputStream out, GameSnapshot stats) throws IOException {
        out.writeInt(stats.savedX);
        out.writeInt(stats.savedY);
        out.writeInt(stats.savedCount);
        for (int i = 0; i < stats.savedCount; i++) {
            out.writeInt(stats.savedIds[i]);
            out.writeInt(stats.savedStates[i]);
        }
    }

    /**
     * Builds a kind 1 unit: each Squad in ext becomes a record with flag 0, and the snapshot is
     * filled by GameSnapshot.save().
     */
    public Unit(int unitId, int level, Vector ext, String label) {
        kind = 1;
        this.unitId = unitId;
        this.level = level;
        items = new Vector();
        for (int i = 0; i < ext.size(); i++) {
            Squad sr = (Squad) ext.elementAt(i);
            UnitSpec spec = toRecord(sr, 0);
            items.addElement(spec);
        }
        stats = new GameSnapshot();
        stats.save();
        this.label = label;
    }

    /**
     * Builds a kind 2 unit. In list, an entry whose data is not equipped gets flag 2, an equipped
     * one facing left gets flag 1, and an equipped one facing right is left out; every squad in
     * charLst follows with flag 0.
     */
    public Unit(int unitId, int level, int slot, GameCharList list, Vector<Squad> charLst, String label) {
        kind = 2;
        this.unitId = unitId;
        this.level = level;
        this.slot = slot;
        items = new Vector();
        for (int i = 0; i < list.size; i++) {
            if (!list.getAt(i).data.equipped) {
                UnitSpec spec = toRecord(list.getAt(i), 2);
                items.addElement(spec);
            } else if (list.getAt(i).facingLeft) {
                UnitSpec spec = toRecord(list.getAt(i), 1);
                items.addElement(spec);
            }
        }
        for (int i = 0; i < charLst.size(); i++) {
            Squad sr = (Squad) charLst.elementAt(i);
            UnitSpec spec = toRecord(sr, 0);
            items.addElement(spec);
        }

        // Extra ints come from the battle state's messages, each parsed as a decimal int; a
        // non-numeric entry throws NumberFormatException, and a null message vector leaves extra
        // null.
        StageLoader stageLoader = StageLoader.getInstance();
        BattleState board = stageLoader.battleState;
        int[] nums = null;
        Vector vector = board.messages;
        if (vector != null) {
            int count = vector.size();
            nums = new int[count];
            for (int i = 0; i < count; i++) {
                nums[i] = Integer.parseInt((String) board.messages.elementAt(i));
            }
        }
        extra = nums;
        stats = new GameSnapshot();
        stats.save();
        this.label = label;
    }

    /**
     * Copies a squad into a new UnitSpec with the given flag. Stats and the four tags are copied
     * only when the squad's data is equipped, which also sets hasStats, and hasStats decides
     * whether writeRecord() writes them. The item arrays always have 8 slots, empty squad slots
     * stay 0, and a squad with more than 8 slots would overflow them.
     */
    public final UnitSpec toRecord(Squad sr, int mode) {
        boolean hasForm = sr.data.equipped;
        UnitSpec spec = new UnitSpec();
        spec.flag = mode;
        spec.hasStats = hasForm;
        spec.variant = sr.slotIndex;
        spec.templateId = sr.data.id;
        spec.label = sr.data.name;
        spec.tier = sr.data.exp;
        if (hasForm) {
            spec.stats.hp = sr.data.hp;
            spec.stats.slot = sr.data.slot;
            spec.stats.atk = sr.data.atk;
            spec.stats.def = sr.data.def;
            spec.stats.mp = sr.data.mp;
            spec.stats.range = sr.data.range;
            spec.stats.maxSp = sr.data.maxSp;
            spec.stats.damage = sr.data.damage;
            spec.stats.agility = sr.data.agility;
            spec.stats.speed = sr.data.speed;
            spec.stats.rank = sr.data.rank;
            spec.stats.level = sr.data.level;
        }
        spec.rank = sr.data.tier;
        spec.posX = sr.position[0];
        spec.posY = sr.position[1];
        spec.direction = sr.data.luck;
        spec.itemIds = new int[8];
        spec.itemLevels = new int[8];
        for (int i = 0; i < sr.slots.length; i++) {
            Skill skill = sr.slots[i];
            if (skill != null) {
                spec.itemIds[i] = skill.skillId;
                spec.itemLevels[i] = skill.level;
            }
        }
        if (hasForm) {
            spec.stats.tags = new int[4];
            spec.stats.tags[0] = sr.tags[0];
            spec.stats.tags[1] = sr.tags[1];
            spec.stats.tags[2] = sr.tags[2];
            spec.stats.tags[3] = sr.tags[3];
        }
        spec.gold = sr.rank;
        // A missing target is stored as -1, -1.
        if (sr.target != null) {
            spec.offsetX = sr.target[0];
            spec.offsetY = sr.target[1];
        } else {
            spec.offsetX = -1;
            spec.offsetY = -1;
        }
        // Null events become an empty array so that writeRecord() can always write a length.
        if (sr.getEvents() != null) {
            spec.extra = new int[sr.getEvents().length];
            for (int ii = 0; ii < spec.extra.length; ii++) {
                spec.extra[ii] = sr.getEvents()[ii];
            }
        } else {
            spec.extra = new int[0];
        }
        return spec;
    }

    /**
     * Field order mirrors writeRecord() exactly, so any change to one must be made to the other.
     * In the narrow encoding, offsets and counts are signed bytes, so the -1 target marker fits
     * but values above 127 do not.
     */
    public final UnitSpec readRecord(DataInputStream in) throws IOException {
        boolean hasForm = in.readBoolean();
        UnitSpec spec = new UnitSpec();
        spec.hasStats = hasForm;
        spec.flag = extended ? in.readInt() : (byte) in.readByte();
        spec.variant = extended ? in.readInt() : (short) in.readShort();
        spec.templateId = extended ? in.readInt() : (byte) in.readByte();
        // the stored name is skipped; it is looked up by template id instead
        in.readUTF();
        // Falls back to the text NULL when item data is not loaded.
        spec.label = Platform.itemStats == null ? "NULL" : Platform.itemStats.getName(spec.templateId);
        spec.tier = extended ? in.readInt() : (short) in.readShort();
        if (hasForm) {
            spec.stats.hp = extended ? in.readInt() : (short) in.readShort();
            spec.stats.slot = extended ? in.readInt() : (byte) in.readByte();
            spec.stats.atk = extended ? in.readInt() : (byte) in.readByte();
            spec.stats.def = extended ? in.readInt() : (byte) in.readByte();
            spec.stats.mp = extended ? in.readInt() : (byte) in.readByte();
            spec.stats.range = extended ? in.readInt() : (byte) in.readByte();
            spec.stats.maxSp = extended ? in.readInt() : (byte) in.readByte();
            spec.stats.damage = extended ? in.readInt() : (byte) in.readByte();
            spec.stats.agility = extended ? in.readInt() : (byte) in.readByte();
            spec.stats.speed = extended ? in.readInt() : (byte) in.readByte();
            spec.stats.rank = extended ? in.readInt() : (byte) in.readByte();
            spec.stats.level = extended ? in.readInt() : (byte) in.readByte();
        }
        spec.rank = extended ? in.readInt() : (byte) in.readByte();
        spec.posX = extended ? in.readInt() : (short) in.readShort();
        spec.posY = extended ? in.readInt() : (short) in.readShort();
        spec.direction = extended ? in.readInt() : (byte) in.readByte();
        spec.itemIds = new int[8];
        spec.itemLevels = new int[8];
        // Always reads exactly 8 item pairs, so itemIds must have length 8 when it is written.
        for (int i = 0; i < 8; i++) {
            spec.itemIds[i] = extended ? in.readInt() : (short) in.readShort();
            spec.itemLevels[i] = extended ? in.readInt() : (byte) in.readByte();
        }
        if (hasForm) {
            spec.stats.tags = new int[4];
            for (int i = 0; i < 4; i++) {
                spec.stats.tags[i] = extended ? in.readInt() : (byte) in.readByte();
            }
        }
        spec.gold = extended ? in.readInt() : (byte) in.readByte();
        spec.offsetX = extended ? in.readInt() : (byte) in.readByte();
        spec.offsetY = extended ? in.readInt() : (byte) in.readByte();

        int count = extended ? in.readInt() : (byte) in.readByte();
        spec.extra = new int[count];
        for (int i = 0; i < spec.extra.length; i++) {
            spec.extra[i] = extended ? in.readInt() : (byte) in.readByte();
        }
        return spec;
    }

    /**
     * Needs a non-null label for writeUTF, a non-null extra, itemIds and itemLevels of equal
     * length, and, when hasStats is true, four tags.
     */
    public final void writeRecord(DataOutputStream out, UnitSpec spec) throws IOException {
        out.writeBoolean(spec.hasStats);
        out.writeInt(spec.flag);
        out.writeInt(spec.variant);
        out.writeInt(spec.templateId);
        out.writeUTF(spec.label);
        out.writeInt(spec.tier);
        if (spec.hasStats) {
            out.writeInt(spec.stats.hp);
            out.writeInt(spec.stats.slot);
            out.writeInt(spec.stats.atk);
            out.writeInt(spec.stats.def);
            out.writeInt(spec.stats.mp);
            out.writeInt(spec.stats.range);
            out.writeInt(spec.stats.maxSp);
            out.writeInt(spec.stats.damage);
            out.writeInt(spec.stats.agility);
            out.writeInt(spec.stats.speed);
            out.writeInt(spec.stats.rank);
            out.writeInt(spec.stats.level);
        }
        out.writeInt(spec.rank);
        out.writeInt(spec.posX);
        out.writeInt(spec.posY);
        out.writeInt(spec.direction);
        for (int i = 0; i < spec.itemIds.length; i++) {
            out.writeInt(spec.itemIds[i]);
            out.writeInt(spec.itemLevels[i]);
        }
        if (spec.hasStats) {
            for (int i = 0; i < spec.stats.tags.length; i++) {
                out.writeInt(spec.stats.tags[i]);
            }
        }
        out.writeInt(spec.gold);
        out.writeInt(spec.offsetX);
        out.writeInt(spec.offsetY);
        out.writeInt(spec.extra.length);
        for (int ii = 0; ii < spec.extra.length; ii++) {
            out.writeInt(spec.extra[ii]);
        }
    }

}
