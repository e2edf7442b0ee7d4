/*
 * Draws heads-up panels and item cards. Static helpers paint single icons: drawTile cuts a cell
 * from a tile sheet, drawStatIcon maps an id to a frame of an icon animation, and drawItemInfo and
 * drawIconAt wrap it. Instance methods build panels on top of drawFrame. drawCharacterCard lays
 * out one of three card layouts, chosen by the kind Platform.table reports for the id, and reads
 * its stats from that table and, when one is given, from the Skill. The static panelX and panelY
 * place drawMessage.
 */
package app.game;

import app.data.Platform;
import game.Sprite;

public class HudPanels
{
    public static final void drawTile(game.Graphics g, int x, int y, int tileId)
    {
        // The sheet has 5 columns of 70-pixel cells (10 * 7). Index 7 gives column 2, row 1, so
        // the image is drawn at x - 140, y - 70, and the 70 x 70 clip leaves only that cell
        // visible at x, y.
        int index = IconIds.iconIndex(tileId);
        int col = index % 5;
        int row = index / 5;
        game.Image img = Game.getInstance().getImage(76);
        g.setClip(x, y, 70, 70);
        g.drawImage(img, x - col * 10 * 7, y - row * 10 * 7, 0x14);
    }

    /* Maps an item id to its frame in the item icon animation */
    public static final void drawStatIcon(game.Graphics g, int id, int x, int y, int w, int h, int col, int row)
    {
        // Ids in each numbered range are packed into consecutive frames by subtracting an offset;
        // for example 40 becomes 36 and 80 becomes 68. Groups such as 95 and 200-206 share one
        // frame. Any unlisted id keeps bId 0, the frame of id 1.
        int bId = 0;        
        switch (id)
        {
        case 1: case 2: case 3: case 4: case 5: case 6:
        case 7: case 8: case 9: case 10: case 11: case 12:
        case 13: case 14: case 15: case 16: case 17: case 18:
        case 19: case 20: case 21: case 22: case 23: case 24:
        case 25: case 26: case 27: case 28: case 29: case 30:
        case 31: case 32: case 33: case 34: case 35: case 36:
            bId = id - 1;
            break;
        case 40: case 41: case 42: case 43: case 44: case 45:
        case 46: case 47: case 48: case 49: case 50: case 51:
        case 52: case 53: case 54: case 55:
            bId = id - 4;
            break;
        case 60: case 61: case 62: case 63: case 64: case 65:
        case 66: case 67: case 68: case 69: case 70: case 71:
        case 72: case 73: case 74:
            bId = id - 7;
            break;
        case 75:
        case 230: case 231: case 232: case 233:
        case 234: case 235: case 236: case 237:
            bId = 109;
            break;
        case 80: case 81: case 82: case 83: case 84: case 85:
        case 86: case 87: case 88: case 89: case 90: case 91:
            bId = id - 12;
            break;
        case 95:
        case 200: case 201: case 202: case 203:
        case 204: case 205: case 206:
            bId = 106;
            break;
        case 100: case 101: case 102: case 103: case 104: case 105:
            bId = id - 20;
            break;
        case 110: case 111: case 112: case 113: case 114: case 115:
        case 116: case 117: case 118: case 119: case 120: case 121:
        case 122:
            bId = id - 24;
            break;
        case 123: case 124: case 125: case 126:
        case 127: case 128: case 129:
            bId = id - 25;
            break;
        case 210: case 211: case 212: case 213:
        case 214: case 215: case 216: case 217:
            bId = 107;
            break;
        case 220: case 221: case 222: case 223:
        case 224: case 225: case 226: case 227:
            bId = 108;
            break;
        case 240:
            bId = 110;
            break;
        case 241:
            bId = 111;
            break;
        case 242:
            bId = 112;
            break;
        case 243:
            bId = 113;
            break;
        case 244:
            bId = 114;
            break;
        case 245:
            bId = 115;
            break;
        case 246:
            bId = 116;
            break;
        case 250:
        case 251:
        case 252:
            bId = 117;
            break;
        case 260:
            bId = 118;
            break;
        case 140:
        case 301: case 302: case 303: case 304: case 305: case 306:
        case 307: case 308: case 309: case 310: case 311: case 312:
        case 313: case 314: case 315: case 316: case 317: case 318:
        case 319: case 320: case 321: case 322: case 323:
            bId = 119;
            break;        
        }

        Sprite ico = Game.getInstance().getAnimationEx(31);
        // The frame is drawn 5 pixels right of x. w, h, col and row fill the four clip slots of
        // drawClipped, the slots FontRenderer fills with cX, cY, cW, cH.
        ico.drawClipped(g, bId, x + 5, y, w, h, col, row);
    }

    public static void drawItemIcon(game.Graphics g, Skill mSkill, int x, int y, int w, int h, int col, int row)
    {
        // A null skill draws nothing.
        if (mSkill == null)
            return;

        drawStatIcon(g, mSkill.skillId, x, y, w, h, col, row);
    }

    public static final void drawItemInfo(game.Graphics g, int stat, int x, int y)
    {
        // A missing name falls back to labelNone, so the label drawn is never null.
        String statName = Platform.table.getName(stat);
        if (statName == null)
            statName = GameText.labelNone;

        drawStatIcon(g, stat, x, y, 0, 0, 0, 0);

        FontRenderer font = ResourceManager.getInstance().getFont(2);        
        // Code 1 left-aligns the name in a 120 x 20 box beside the icon and centres it vertically.
        font.drawTextAligned(g, statName, x + 30, y, 120, 20, 1);
    }

    public static final void drawIconAt(game.Graphics g, int stat, int x, int y)
    {
        drawStatIcon(g, stat, x, y, 0, 0, 0, 0);
    }

    public void drawSummary(game.Graphics g, int panelX, int panelY)
    {
        // The frame is 240 x 250; the icon sprite and the number from GameState.offsetX are placed
        // relative to a point 40 right of and 10 below its corner.
        drawFrame(g, panelX, panelY, 240, 250);

        int x = panelX + 40;
        int y = panelY + 10;

        Sprite sprite = ResourceManager.getInstance().getSprite(29, false);
        sprite.drawAt(g, 0x1a, x, y);

        String num = new StringBuilder().append("").append(GameState.getInstance().offsetX).toString();
        Game.getInstance().getFont(0).drawText(g, num, x + 40, y + 10);
    }

    public void drawFrame(game.Graphics g, int panelX, int panelY, int w, int h)
    {
        // The order sets the layering: the viewport first, the fill over it, and the frame sprite
        // last on top. The fill starts 10 right and 20 down and is shrunk by the same amounts, so
        // it ends at panelX + w, panelY + h.
        game.GameLoop.drawViewport(g);

        g.setColor(0xff131f1b);
        g.fillRect(panelX + 10, panelY + 20, w - 10, h - 20);

        Sprite sprite = ResourceManager.getInstance().getSprite(29, false);
        sprite.drawAt(g, 0x14, panelX, panelY);
    }

    public void drawCharacterCard(game.Graphics g, Skill skill, int id, int panelX, int panelY, TextBox ttbox, boolean inEquip)
    {
        // With neither a skill nor an id, only the tooltip box is drawn, if there is one.
        if (skill == null && id == -1)
        {
            if (ttbox != null)
                ttbox.drawWithChildren(g, 0, 0);
            return;
        }

        // Kind 6 and kinds below 6 share the icon, name, two badge slots and range row but differ
        // in their stat rows; kinds above 6 get a short card plus the tooltip box.
        int type = Platform.table.kindOf(id);

        if (type == 6)
        {            
            int col;
            int x;
            int y;
            int row;
            int col2;
            int xx1;
            int rm2;
            int rm1;
            int h;
            
            // Layout grid: columns at x for labels, x + 30 for the name, x + 60 for values, then x
            // + 100 and x + 160; rows at y, y + 30, y + 50, y + 90, y + 110 and y + 130.
            x = panelX + 10;
            y = panelY + 20;
            col = x + 120 - 20;
            col2 = col + 40;
            rm2 = y + 30;
            rm1 = y + 30 + 20;
            h = (rm1 + 20) + 20;
            row = h + 20;            
            xx1 = (x + 30);
            int xx2 = (col2 + 20);
            int xx3 = (x + 60);

            drawIconAt(g, id, x, y);
            ResourceManager.getInstance().getFont(2).drawText(g, (new StringBuilder()).append("").append(Platform.table.getName(id)).toString(), xx1, y);
            Sprite wpnFrame = Game.getInstance().getAnimation(48);
            // Two slot frames sit at x + 120 and x + 160; a badge is drawn over each only when the
            // table returns a nonzero slot or target id.
            wpnFrame.drawAt(g, 0x73, col + 20, y);
            wpnFrame = Game.getInstance().getAnimation(48);
            wpnFrame.drawAt(g, 0x73, xx2, y);
            int wpnId = Platform.table.getSlot(id);
            if (wpnId != 0)
                IconPainter.drawBadge2(g, wpnId, col + 20, y);
            wpnId = Platform.table.getTarget(id);
            if (wpnId != 0)
                IconPainter.drawBadge2(g, wpnId, xx2, y);

            Sprite cooldownBar = Game.getInstance().getAnimation(41);
            // Bar frame 55 is drawn 2 pixels above the row at col, with the range value 30 pixels
            // to its right.
            cooldownBar.drawAt(g, 55, col, rm2 - 2);
            ResourceManager.getInstance().getFont(0).drawText(g, (new StringBuilder()).append("").append(Platform.table.getRange(id)).toString(), col + 30, rm2);

            ResourceManager.getInstance().getFont(2).drawText(g, GameText.infoRecovery, x, rm1);
            ResourceManager.getInstance().getFont(0).drawText(g, (new StringBuilder()).append("").append(Platform.table.getGrowth(id)).toString(), xx3, rm1);

            ResourceManager.getInstance().getFont(2).drawText(g, GameText.labelUsesLeft, x, rm2);
            // For the uses-left value, a skill with a nonzero level shows the table value minus
            // skill.level in font 0; otherwise the full table value is shown in font 1. Example:
            // table 10 and level 3 show 7.
            if (skill == null)
                ResourceManager.getInstance().getFont(1).drawText(g, (new StringBuilder()).append("").append(Platform.table.getDefense(id)).toString(), xx3, rm2);
            else if (skill.level != 0)
                ResourceManager.getInstance().getFont(0).drawText(g, (new StringBuilder()).append("").append(Platform.table.getDefense(id) - skill.level).toString(), xx3, rm2);
            else
                ResourceManager.getInstance().getFont(1).drawText(g, (new StringBuilder()).append("").append(Platform.table.getDefense(id)).toString(), xx3, rm2);

            ResourceManager.getInstance().getFont(2).drawText(g, GameText.labelRange, x, h);
            // The range row shows the min and max levels joined by a dash, such as "3-7".
            ResourceManager.getInstance().getFont(0).drawText(g, (new StringBuilder()).append("").append(Platform.table.getMinLevel(id)).append("-").append(Platform.table.getMaxLevel(id)).toString(), xx1 + 30, h);

            if (Platform.table.getLevelUp(id) != 0)
            {
                // getLevelUp values 6 to 14 index the nine menuLabels; for example 8 selects
                // statDexterity. Language 2 puts the stat label before labelNeed, and the others
                // put it after.
                if (GameMain.langIndex == 2)
                    ResourceManager.getInstance().getFont(2).drawText(g, (new StringBuilder()).append(menuLabels[(Platform.table.getLevelUp(id) - 6)]).append(GameText.labelNeed).toString(), x, row + 20);
                else
                    ResourceManager.getInstance().getFont(2).drawText(g, (new StringBuilder()).append(GameText.labelNeed).append(menuLabels[(Platform.table.getLevelUp(id) - 6)]).toString(), x, row + 20);
                ResourceManager.getInstance().getFont(0).drawText(g, (new StringBuilder()).append("").append(Platform.table.getLevelCap(id)).toString(), xx3, row + 20);
            }

            // In the equip view the sell value comes from skill.calcCooldown and is skipped
            // without a skill; elsewhere the table price is shown.
            if (inEquip)
            {
                if (skill != null)
                {
                    ResourceManager.getInstance().getFont(2).drawText(g, GameText.labelSellPrice, x, row);
                    Game.getInstance().getFont(0).drawText(g, (new StringBuilder()).append("").append(skill.calcCooldown()).toString(), xx3, row);
                }
            } 
            else
            {                
                ResourceManager.getInstance().getFont(2).drawText(g, GameText.labelPrice, x, row);
                ResourceManager.getInstance().getFont(0).drawText(g, (new StringBuilder()).append("").append(Platform.table.getPrice(id)).toString(), xx3, row);
            }
        } 
        else if (type > 6)
        {          
            // Here y holds the horizontal position panelX + 10 and rm2 the vertical position
            // panelY + 20; col is 60 right of the labels.
            int y = (panelX + 10);
            int rm2 = (panelY + 20);
            int rm1 = ((rm2 + 30));
            int col = ((y + 60));
  
            drawIconAt(g, id, y, rm2);
            ResourceManager.getInstance().getFont(2).drawText(g, (new StringBuilder()).append("").append(Platform.table.getName(id)).toString(), y + 30, rm2);

            if (ttbox != null)
            {
                // The tooltip box is given the item kind through setAlignment before it is drawn.
                ttbox.setAlignment(Platform.table.kindOf(id));
                ttbox.drawWithChildren(g, 0, 0);
            }

            if (skill != null && inEquip)
            {                
                // The sell value sits 10 pixels above the name row and is shown only for an
                // equipped skill.
                ResourceManager.getInstance().getFont(2).drawText(g, GameText.labelSellPrice, y, rm2 - 20 + 10);
                Game.getInstance().getFont(0).drawText(g, (new StringBuilder()).append("").append(skill.calcCooldown()).toString(), col, rm2 - 20 + 10);
            }
            // Unlike the other layouts, both cases draw the value in font 0.
            if (skill == null)
            {
                ResourceManager.getInstance().getFont(2).drawText(g, GameText.labelUsesLeft, y, rm1);
                ResourceManager.getInstance().getFont(0).drawText(g, (new StringBuilder()).append("").append(Platform.table.getDefense(id)).toString(), col, rm1);
            } 
            else
            {                
                ResourceManager.getInstance().getFont(2).drawText(g, GameText.labelUsesLeft, y, rm1);
                ResourceManager.getInstance().getFont(0).drawText(g, (new StringBuilder()).append("").append(Platform.table.getDefense(id) - skill.level).toString(), col, rm1);
            }
        } 
        else
        {            
            // Uses the same columns as kind 6, with xx2 computed as col + 60, but tighter rows: y,
            // y + 30, y + 50, y + 70 and y + 90, with the price or sell value at y + 110.
            int x = panelX + 10;
            int y = panelY + 20;
            int xx1 = (x + 30);
            int col = (x + 120 - 20);
            int xx2 = (col + 60);
            int col2 = (col + 40);
            int rm2 = (y + 30);
            int rm1 = (y + 30 + 20);
            int h = (rm1 + 20);
            int row = (h + 20);
            int xx3 = (x + 60);

            drawIconAt(g, id, x, y);
            ResourceManager.getInstance().getFont(2).drawText(g, (new StringBuilder()).append("").append(Platform.table.getName(id)).toString(), xx1, y);
            Sprite wpnFrame = Game.getInstance().getAnimation(48);
            wpnFrame.drawAt(g, 0x73, col + 20, y);
            wpnFrame = Game.getInstance().getAnimation(48);
            wpnFrame.drawAt(g, 0x73, col2 + 20, y);
            int wpnId = Platform.table.getSlot(id);
            if (wpnId != 0)
                IconPainter.drawBadge2(g, wpnId, col + 20, y);
            wpnId = Platform.table.getTarget(id);
            if (wpnId != 0)
                IconPainter.drawBadge2(g, wpnId, col2 + 20, y);

            Sprite cooldownBar = Game.getInstance().getAnimation(41);
            cooldownBar.drawAt(g, 55, col, rm2 - 2);
            ResourceManager.getInstance().getFont(0).drawText(g, (new StringBuilder()).append("").append(Platform.table.getRange(id)).toString(), col + 30, rm2);
            ResourceManager.getInstance().getFont(2).drawText(g, GameText.labelUsesLeft, x, rm2);
            if (skill == null)
                ResourceManager.getInstance().getFont(1).drawText(g, (new StringBuilder()).append("").append(Platform.table.getDefense(id)).toString(), xx3, rm2);
            else if (skill.level != 0)
                ResourceManager.getInstance().getFont(0).drawText(g, (new StringBuilder()).append("").append(Platform.table.getDefense(id) - skill.level).toString(), xx3, rm2);
            else
                ResourceManager.getInstance().getFont(1).drawText(g, (new StringBuilder()).append("").append(Platform.table.getDefense(id)).toString(), xx3, rm2);

            // Four stats fill a two-column grid: labels at x and col, values at x + 60 and x +
            // 160.
            ResourceManager.getInstance().getFont(2).drawText(g, GameText.infoAttack, x, rm1);
            ResourceManager.getInstance().getFont(0).drawText(g, (new StringBuilder()).append("").append(Platform.table.getGrowth(id)).toString(), xx3, rm1);
            ResourceManager.getInstance().getFont(2).drawText(g, GameText.infoCritical, col, rm1);
            ResourceManager.getInstance().getFont(0).drawText(g, (new StringBuilder()).append("").append(Platform.table.getHp(id)).toString(), xx2, rm1);
            ResourceManager.getInstance().getFont(2).drawText(g, GameText.infoHit, x, h);
            ResourceManager.getInstance().getFont(0).drawText(g, (new StringBuilder()).append("").append(Platform.table.getSpeed(id)).toString(), xx3, h);
            ResourceManager.getInstance().getFont(2).drawText(g, GameText.infoWeight, col, h);
            ResourceManager.getInstance().getFont(0).drawText(g, (new StringBuilder()).append("").append(Platform.table.getCost(id)).toString(), xx2, h);

            ResourceManager.getInstance().getFont(2).drawText(g, GameText.labelRange, x, row);
            ResourceManager.getInstance().getFont(0).drawText(g, (new StringBuilder()).append("").append(Platform.table.getMinLevel(id)).append("-").append(Platform.table.getMaxLevel(id)).toString(), xx3, row);

            if (inEquip)
            {
                if (skill != null)
                {
                    ResourceManager.getInstance().getFont(2).drawText(g, GameText.labelSellPrice, x, row + 20);
                    Game.getInstance().getFont(0).drawText(g, (new StringBuilder()).append("").append(skill.calcCooldown()).toString(), xx3, row + 20);
                }
            } 
            else
            {                
                ResourceManager.getInstance().getFont(2).drawText(g, GameText.labelPrice, x, row + 20);
                ResourceManager.getInstance().getFont(0).drawText(g, (new StringBuilder()).append("").append(Platform.table.getPrice(id)).toString(), xx3, row + 20);
            }

            // The level-up requirement shares the range row, placed in the second column at col
            // and xx2.
            if (Platform.table.getLevelUp(id) != 0)
            {
                if (GameMain.langIndex == 2)
                    ResourceManager.getInstance().getFont(2).drawText(g, (new StringBuilder()).append(menuLabels[(Platform.table.getLevelUp(id) - 6)]).append(GameText.labelNeed).toString(), col, row);
                else
                    ResourceManager.getInstance().getFont(2).drawText(g, (new StringBuilder()).append(GameText.labelNeed).append(menuLabels[(Platform.table.getLevelUp(id) - 6)]).toString(), col, row);
                ResourceManager.getInstance().getFont(0).drawText(g, (new StringBuilder()).append("").append(Platform.table.getLevelCap(id)).toString(), xx2, row);
            }
        }
    }

    public void drawMessage(game.Graphics g, String message)
    {
        // Uses the static panelX and panelY rather than parameters; the text is placed 140 right
        // of and 70 below that corner.
        g.drawImage(Game.getInstance().getImage(168), panelX, panelY, 0);
        IconPainter.drawText(g, 2, message, panelX + 140, panelY + 70);
    }
    
    /**
     * The order matters: drawCharacterCard reads entry getLevelUp(id) - 6, so the first label
     * matches value 6.
     */
    public static final String[] menuLabels = {
        GameText.statStrength,
        GameText.statWisdom,
        GameText.statDexterity,
        GameText.statAgility,
        GameText.statDefense,
        GameText.statResistance,
        GameText.statLuck,
        GameText.statAp,
        GameText.statLevel
    };
    /**
     * Computed once, when the class is initialised, from the IconPainter offsets at that moment.
     */
    public static int panelX = IconPainter.offsetX + 100;
    public static int panelY = IconPainter.offsetY + 75;

    public HudPanels()
    {
    }
}
