/*
 * Stores one stage event filled from script text: position, tile ids and size, groups, mode, flags
 * and lists of labels, points and notes. Setters parse their text fields through ScriptParser and
 * Integer.parseInt. The getters return the stored arrays themselves, while list getters convert
 * the stored Vectors into arrays. Only type 1 creates the Vectors, so for any other type the list
 * adders and list getters throw NullPointerException.
 */
package app.game;

import java.util.Vector;

public class StageEvent {

  public int type;

  public int[] tileIds;
  public int[] size;

  public int col;
  public int row;

  public int[] groupA;
  public int[] groupB;
  public int groupId;

  public int mode;
  public int[] modeArgs;

  public StageData target;

  public String name;
  public int level;

  public String label;
  public String tag;

  public int[] flags;

  public int[] extraIds;

  public Vector labels;
  public Vector markers;
  public Vector counts;

  public int state;

  public Vector notes;
  public Vector points;

  public boolean enabled;

  /**
   * Only type 1 allocates the five Vectors.
   */
  public StageEvent(int type) {
    this.type = type;
    if (type == 1) {
      labels = new Vector();
      markers = new Vector();
      counts = new Vector();
      notes = new Vector();
      points = new Vector();
    }
  }

  public int getType() {
    return type;
  }

  public void setState(int value) {
    state = value;
  }

  /**
   * sizeData must have at least two fields, read as size[0] and size[1]; fewer throw
   * ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
   */
  public void setPosition(int x, int y, String cellData, String sizeData) {
    col = x;
    row = y;
    tileIds = ScriptParser.parseInts(ScriptParser.splitCsv(cellData));
    String[] parts = ScriptParser.splitCsv(sizeData);
    size = new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) };
  }

  public void setDetails(int x, int y, String cellData, String sizeData, String labelText, String tagText,
      int levelValue) {
    col = x;
    row = y;
    tileIds = ScriptParser.parseInts(ScriptParser.splitCsv(cellData));
    String[] parts = ScriptParser.splitCsv(sizeData);
    size = new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) };
    label = labelText;
    tag = tagText;
    level = levelValue;
  }

  public void setGroups(int id, int[] first, int[] second) {
    groupId = id;
    groupA = first;
    groupB = second;
  }

  public void addUnit(StageData value) {
    target = value;
  }

  public void setMode(String text) {
    String[] parts = ScriptParser.splitCsv(text);
    mode = Integer.parseInt(parts[0]);
    // Only mode 4 reads two more fields into modeArgs; for other modes modeArgs stays as it was.
    if (mode == 4) {
      modeArgs = new int[2];
      modeArgs[0] = Integer.parseInt(parts[1]);
      modeArgs[1] = Integer.parseInt(parts[2]);
    }
  }

  /**
   * The count is stored as a string and parsed back in getCountValues.
   */
  public void addLabel(String labelText, String markerValue, int countValue) {
    labels.addElement(labelText);
    markers.addElement(markerValue);
    counts.addElement("" + countValue);
  }

  public void setEnabled(boolean value) {
    enabled = value;
  }

  public void setFlags(int[] value) {
    flags = value;
  }

  public StageData getTarget() {
    return target;
  }

  public void setName(String value) {
    name = value;
  }

  public void setExtraIds(int[] value) {
    extraIds = value;
  }

  public void addPoint(String value) {
    points.addElement(value);
  }

  public int[] getGroupB() {
    return groupB;
  }

  public void addNote(String value) {
    notes.addElement(value);
  }

  public int[] getGroupA() {
    return groupA;
  }

  public int getGroupId() {
    return groupId;
  }

  public int getColumn() {
    return col;
  }

  public int[] getTileIds() {
    return tileIds;
  }

  public int getRow() {
    return row;
  }

  public int[] getSize() {
    return size;
  }

  public int getState() {
    return state;
  }

  public int getPosX() {
    return col;
  }

  public int[] getCells() {
    return tileIds;
  }

  public int getRowIndex() {
    return row;
  }

  public int[] getDimensions() {
    return size;
  }

  public int getMode() {
    return mode;
  }

  public int[] getModeArgs() {
    return modeArgs;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public String getName() {
    return name;
  }

  public int[] getPointIds() {
    int count = points.size();
    int[] values = new int[count];
    for (int i = 0; i < count; i++) {
      values[i] = Integer.parseInt((String) points.elementAt(i));
    }
    return values;
  }

  public int[] getCountValues() {
    int count = counts.size();
    int[] values = new int[count];
    for (int i = 0; i < count; i++) {
      values[i] = Integer.parseInt((String) counts.elementAt(i));
    }
    return values;
  }

  public String[] getLabels() {
    int count = labels.size();
    String[] values = new String[count];
    for (int i = 0; i < count; i++) {
      values[i] = (String) labels.elementAt(i);
    }
    return values;
  }

  public boolean[] getMarkers() {
    int count = markers.size();
    boolean[] values = new boolean[count];
    for (int i = 0; i < count; i++) {
      // U gives true, D gives false, and = repeats the previous entry. Any other marker stays
      // false, and = at index 0 throws ArrayIndexOutOfBoundsException. Example: U, =, D gives
      // true, true, false.
      if ("U".equals((String) markers.elementAt(i))) {
        values[i] = true;
      } else if ("D".equals((String) markers.elementAt(i))) {
        values[i] = false;
      } else if ("=".equals((String) markers.elementAt(i))) {
        values[i] = values[i - 1];
      }
    }
    return values;
  }

  public String[] getNotes() {
    int count = notes.size();
    String[] values = new String[count];
    for (int i = 0; i < count; i++) {
      values[i] = (String) notes.elementAt(i);
    }
    return values;
  }

  public int[] getFlags() {
    return flags;
  }

  public int[] getExtraIds() {
    return extraIds;
  }
}
