/*
 * Draws one line of id information: a filled 140 by 20 box, then text built from the prefix, the
 * numeric value and, for four of the five known prefixes, a name looked up from a Platform table
 * or from IconPainter. The prefix chooses which lookup runs, so it must equal one of the literal
 * strings exactly.
 */
package app.game;

import app.data.Platform;
import app.util.Geometry;
import game.Graphics;

/**
 * A label showing a character/skill/level/item/AI id and a human readable
 * name next to it.
 */
public class InfoLabel {

    public String prefix;
    public int value;

    public InfoLabel(String prefix, int value, int key) {
        this.prefix = prefix;
        // Only prefix comes from the arguments; value starts at 1 and, being public, can be set
        // before drawing.
        this.value = 1;
    }

    /** Draw the label at the given position. */
    public void drawLabel(Graphics g, int x, int y) {
        g.setColor(0x00000000 | 255);
        g.fillRect(x, y, 140, 20);
        g.setColor(0x00000000 | 16777215);

        String text;
        if (prefix.equals("角色ID(")) {
            String codeStr = Platform.itemStats.getName(value);
            String name = codeStr;
            // A name of "0" falls back to other text: the tier stored for this id is used as the
            // key into Platform.textTable.
            if (codeStr.equals("0")) {
                int idx = Platform.itemStats.getTier(value);
                name = Platform.textTable.getText(idx);
            }
            text = Geometry.newBuilder("角色ID(").append(value).append(")  ").append(name).toString();
        } else if (prefix.equals("技能ID(")) {
            String desc = Platform.stringTable.getName(value);
            text = Geometry.newBuilder("技能ID(").append(value).append(")  ").append(desc).toString();
        } else if (prefix.equals("等級LV(")) {
            text = Geometry.newBuilder("等級LV(").append(value).append(")").toString();
        } else if (prefix.equals("道具ITEM(")) {
            String desc = Platform.table.getName(value);
            text = Geometry.newBuilder("道具ITEM(").append(value).append(")  ").append(desc).toString();
        } else if (prefix.equals("AI(")) {
            String label = IconPainter.labelFor(value);
            text = Geometry.newBuilder("AI(").append(value).append(")  ").append(label).toString();
        } else {
            // unknown prefix: no text is drawn
            return;
        }

        g.drawString(text, x, y, 0);
    }
}
