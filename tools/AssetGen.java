/*
 * AssetGen: writes every file the game reads from src/main/assets.
 *
 * Run from the project folder with `java tools/AssetGen.java` (Java 17, single-file launch; an
 * optional argument names another output folder). It makes placeholder content, not the game's
 * art: each file is the plainest one that the game's readers accept and that shows something.
 *
 *  - Images img000..img220 (.png; img079 also _cn/_en) as IconIds.IMAGES names them, one solid
 *    shape each, sized for where the code draws it and for every frame cut from it; the loading
 *    screen's j_loading.png and j_loading_sc.png.
 *  - Animation sprites (game.Sprite.load) anim20..anim24, the ones the screens draw (anim31, 32,
 *    37, 41..46, 48; IconIds.animationImage) and anim50..anim76; composite sprites
 *    (ResourceManager.loadAnimationEx) animex29..animex33 and animex40..animex66. The window
 *    composites 29..33 have one part per frame, all cut from the window sheet img083; each unit
 *    class c has a class sheet image (ResourceManager.getFlagIndex), animation 50+c with 13 frames
 *    (0-1 standing, 2-3 walking down, 4-5 up, 6-7 sideways, 8-12 the combat poses AttackAnimator
 *    draws) and composite 40+c that shows them.
 *  - Map layer groups map01..map20 with a ground layer (grid file "tiles.grid", cut from the map
 *    tile sheet img220) and an object layer (object file "mapobj.obj", sprite "mapobj"); walk
 *    grids p01.atr..p20.atr holding the terrain ids of AttrTable (negative: see Maps).
 *  - Bitmap fonts: tsmallword/tbigword (+ "_cn", "_en", as ResourceManager.loadFont names them)
 *    as .png + .ref, holding every character of the game's texts, tables and stage scripts,
 *    drawn with DejaVu Sans and, for the Chinese characters, WenQuanYi Micro Hei (Debian package
 *    fonts-wqy-microhei, needed only when generating); the grid fonts font0..font7 (printable
 *    ASCII in IconIds.fontSetB's cell sizes).
 *  - Sounds snd00.wav..snd82.wav: a short tone each (aapt stores .wav uncompressed, which
 *    AssetManager.openFd needs).
 *  - Stage scripts STAGE001..STAGE020 (+ "_CN", "_EN") in StageLoader.loadStage's line format.
 *  - Table row files tbl_stat, tbl_item, tbl_unit, tbl_growth, tbl_attr, tbl_text, tbl_string
 *    (+ "_CN", "_EN") in app.data.Platform's format.
 */

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

public class AssetGen {

    static File out;

    public static void main(String[] args) throws Exception {
        // Headless, so the AWT image and font calls below need no display.
        System.setProperty("java.awt.headless", "true");
        out = new File(args.length > 0 ? args[0] : "src/main/assets");
        out.mkdirs();
        // Fonts load before anything else: every label below draws text, and a missing font file
        // stops the run before any asset is written.
        Draw.loadFonts();

        Art.writeLoadingScreen();
        // Plain images come before the class sheets: writeClasses skips any index already in
        // Art.written.
        Art.writeImages();
        Sprites.writeWindowComposites();
        Sprites.writeFixedAnimations();
        Sprites.writeClasses();
        Maps.write();
        Sounds.write();
        Data.write();       // stage scripts and tables; also collects their characters
        Glyphs.write();     // fonts last: they hold the characters of everything above
        // Every writer above adds its index to Art.written, so an index from 0 to 220 that none of
        // them covers ends the run with an error; files already written stay in place.
        for (int i = 0; i <= 220; i++) {
            if (!Art.written.contains(i)) {
                throw new IllegalStateException("no image " + imageName(i));
            }
        }
        System.out.println("AssetGen: wrote " + count + " files to " + out);
    }

    // ------------------------------------------------------------------ writing files

    static int count;

    interface Body {
        void write(DataOutputStream o) throws IOException;
    }

    /** Writes a big-endian binary file, as DataInputStream reads it. */
    static void binary(String name, Body body) throws IOException {
        // The whole file is built in memory and written in one call, so a body that throws leaves
        // no partial file; Files.write replaces an older file of the same name.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        body.write(o);
        o.flush();
        Files.write(new File(out, name).toPath(), bytes.toByteArray());
        count++;
    }

    static void png(String name, BufferedImage image) throws IOException {
        ImageIO.write(image, "png", new File(out, name));
        count++;
    }

    // ------------------------------------------------------------------ drawing

    /** Small drawing helpers on ARGB images. */
    static class Draw {
        static Font latin;
        static Font cjk;

        static void loadFonts() throws Exception {
            // Fonts are read from their files by path, not looked up by family name.
            latin = Font.createFont(Font.TRUETYPE_FONT,
                new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
            File wqy = new File("/usr/share/fonts/truetype/wqy/wqy-microhei.ttc");
            if (!wqy.exists()) {
                throw new IOException("install fonts-wqy-microhei (apt-get install -y fonts-wqy-microhei)");
            }
            cjk = Font.createFont(Font.TRUETYPE_FONT, wqy);
        }

        /** The font that has the character: DejaVu for Latin, else the CJK font. */
        static Font fontFor(int c, float size) {
            // Picked per character; label picks by the first code point alone, so a label mixing
            // scripts is drawn in the font of its first character.
            return (latin.canDisplay(c) ? latin : cjk).deriveFont(size);
        }

        static BufferedImage image(int w, int h) {
            return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        }

        static Graphics2D g(BufferedImage image) {
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            return g;
        }

        /** A colour that differs from its neighbours for consecutive keys. */
        static Color hue(int key, float saturation, float brightness) {
            // Steps the hue by the golden ratio's fraction: keys 1, 2, 3 give hues 0.618, 0.236
            // and 0.854, so neighbouring keys never come out alike.
            float h = (key * 0.61803f) % 1f;
            return Color.getHSBColor(h, saturation, brightness);
        }

        static Color alpha(Color c, int a) {
            // Keeps the colour and replaces its alpha, 0..255.
            return new Color(c.getRed(), c.getGreen(), c.getBlue(), a);
        }

        /** Text drawn white with a dark outline, so it reads on any background. */
        static void label(Graphics2D g, String text, int x, int y, int w, int h, float size) {
            // Null or empty text draws nothing, which is how the boxes with "" get no label.
            if (text == null || text.isEmpty()) {
                return;
            }
            float s = size;
            FontMetrics m;
            while (true) {
                g.setFont(fontFor(text.codePointAt(0), s));
                m = g.getFontMetrics();
                // Shrinks 1 pt at a time until the text fits w - 2 (1 px each side for the
                // outline) and its ascent fits h; at 6 pt it stops even if the text still
                // overflows.
                if ((m.stringWidth(text) <= w - 2 && m.getAscent() <= h) || s <= 6) {
                    break;
                }
                s -= 1;
            }
            // Centred horizontally; text still wider than w starts left of x.
            int tx = x + (w - m.stringWidth(text)) / 2;
            // Centres ascent plus descent in h: with h 20, ascent 12 and descent 3 the baseline is
            // y + 2 + 12 = y + 14.
            int ty = y + (h - m.getAscent() - m.getDescent()) / 2 + m.getAscent();
            g.setColor(Color.BLACK);
            // The eight neighbouring offsets, centre skipped, draw a 1 px black outline for the
            // white text drawn after it.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    if (dx != 0 || dy != 0) {
                        g.drawString(text, tx + dx, ty + dy);
                    }
                }
            }
            g.setColor(Color.WHITE);
            g.drawString(text, tx, ty);
        }

        /** A filled rounded box with a lighter rim and a centred label. */
        static void box(Graphics2D g, int x, int y, int w, int h, Color c, String text) {
            g.setColor(c);
            g.fillRoundRect(x, y, w, h, 8, 8);
            g.setColor(c.brighter().brighter());
            g.setStroke(new BasicStroke(2));
            // Inset 1 px and 3 px smaller, so the 2 px rim stroke stays inside the filled box.
            g.drawRoundRect(x + 1, y + 1, w - 3, h - 3, 8, 8);
            // The label size is h * 0.45 kept between 8 and 18 pt: 13.5 pt for a 30 px box, 18 pt
            // from 40 px up.
            label(g, text, x + 2, y + 2, w - 4, h - 4, Math.min(18, Math.max(8, h * 0.45f)));
        }

        /** Only a rim: the inside stays transparent, for frames drawn over other content. */
        static void rim(Graphics2D g, int x, int y, int w, int h, Color c, String text) {
            g.setColor(c);
            g.setStroke(new BasicStroke(3));
            // The 3 px stroke is inset 2 px and 5 px smaller, so it stays inside w x h.
            g.drawRoundRect(x + 2, y + 2, w - 5, h - 5, 10, 10);
            if (text != null) {
                // The label sits at the top-left edge of the rim, at most 90 px wide and 14 px
                // high.
                label(g, text, x + 6, y + 4, Math.min(w - 12, 90), 14, 10);
            }
        }

        static void triangle(Graphics2D g, int x, int y, int w, int h, int pointing, Color c) {
            // pointing: 0 right, 1 left, 2 down, anything else up; the point sits at the middle of
            // the far edge.
            Polygon p = new Polygon();
            switch (pointing) {
                case 0: // right
                    p.addPoint(x, y); p.addPoint(x + w, y + h / 2); p.addPoint(x, y + h);
                    break;
                case 1: // left
                    p.addPoint(x + w, y); p.addPoint(x, y + h / 2); p.addPoint(x + w, y + h);
                    break;
                case 2: // down
                    p.addPoint(x, y); p.addPoint(x + w, y); p.addPoint(x + w / 2, y + h);
                    break;
                default: // up
                    p.addPoint(x, y + h); p.addPoint(x + w, y + h); p.addPoint(x + w / 2, y);
                    break;
            }
            g.setColor(c);
            g.fillPolygon(p);
            g.setColor(Color.BLACK);
            g.setStroke(new BasicStroke(1));
            g.drawPolygon(p);
        }
    }

    // ------------------------------------------------------------------ sheets

    /** How a cell is painted. */
    enum Style { SOLID, RIM, SHADE, ICON, ARROW_RIGHT, ARROW_LEFT, ARROW_DOWN, CORNER, FIGURE }

    /** One picture in an image: a frame of a sprite is cut from it. */
    static class Cell {
        final int w, h;
        final Color color;
        final String text;
        final Style style;
        final int variant;
        /**
         * Set by Sheet.pack or by the caller; writeAnimation writes them, so they must be placed
         * before the sprite file is written.
         */
        int x, y;
        /** How far above its anchor a window frame is drawn (0: the anchor is its top-left corner). */
        int lift;

        Cell(int w, int h, Color color, String text, Style style) {
            this(w, h, color, text, style, 0);
        }

        Cell(int w, int h, Color color, String text, Style style, int variant) {
            this.w = w;
            this.h = h;
            this.color = color;
            this.text = text;
            this.style = style;
            this.variant = variant;
        }

        void paint(Graphics2D g) {
            switch (style) {
                case SOLID:
                    Draw.box(g, x, y, w, h, color, text);
                    break;
                case RIM:
                    Draw.rim(g, x, y, w, h, color, text);
                    break;
                case SHADE:
                    g.setColor(color);
                    g.fillRect(x, y, w, h);
                    g.setColor(Color.WHITE);
                    g.setStroke(new BasicStroke(1));
                    // w - 1 and h - 1 keep the 1 px outline inside the cell.
                    g.drawRect(x, y, w - 1, h - 1);
                    break;
                case ICON:
                    g.setColor(color);
                    g.fillOval(x + 1, y + 1, w - 2, h - 2);
                    g.setColor(Color.BLACK);
                    g.drawOval(x + 1, y + 1, w - 3, h - 3);
                    Draw.label(g, text, x + 1, y + 1, w - 2, h - 2, Math.max(7, h * 0.5f));
                    break;
                case ARROW_RIGHT:
                    Draw.triangle(g, x, y, w, h, 0, color);
                    break;
                case ARROW_LEFT:
                    Draw.triangle(g, x, y, w, h, 1, color);
                    break;
                case ARROW_DOWN:
                    Draw.triangle(g, x, y, w, h, 2, color);
                    break;
                case CORNER: {
                    // An L-shaped bracket; variant 0..3 = top-left, top-right, bottom-left, bottom-right.
                    g.setColor(color);
                    boolean right = variant == 1 || variant == 3;
                    boolean bottom = variant >= 2;
                    // 3 px bars along one vertical and one horizontal edge of the cell, both
                    // reaching its full length.
                    g.fillRect(right ? x + w - 3 : x, y, 3, h);
                    g.fillRect(x, bottom ? y + h - 3 : y, w, 3);
                    break;
                }
                case FIGURE:
                    figure(g, this);
                    break;
                default:
                    break;
            }
        }
    }

    /** A unit seen from above: body, head and a mark for the facing and the step. */
    static void figure(Graphics2D g, Cell c) {
        // Variants 0..7 are map frames; 8 and up are combat poses.
        if (c.variant >= 8) {
            attackPose(g, c);
            return;
        }
        int x = c.x, y = c.y, w = c.w, h = c.h;
        int facing = c.variant / 2;     // 0 standing, 1 down, 2 up, 3 sideways
        int step = c.variant % 2;
        // The sex is read from the cell text, "f" female; cells with null text draw male.
        boolean female = c.text != null && c.text.endsWith("f");
        g.setColor(c.color);
        g.fillOval(x + w / 5, y + h / 3, w * 3 / 5, h * 3 / 5);
        g.setColor(female ? new Color(255, 220, 230) : new Color(240, 210, 170));
        g.fillOval(x + w * 3 / 10, y + h / 10, w * 2 / 5, h * 2 / 5);
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(1));
        g.drawOval(x + w / 5, y + h / 3, w * 3 / 5 - 1, h * 3 / 5 - 1);
        g.setColor(Color.WHITE);
        int cx = x + w / 2, cy = y + h * 2 / 3;
        switch (facing) {
            case 1: Draw.triangle(g, cx - 4, cy - 1, 8, 6, 2, Color.WHITE); break;
            case 2: Draw.triangle(g, cx - 4, cy - 3, 8, 6, 3, Color.WHITE); break;
            case 3: Draw.triangle(g, cx - 2, cy - 4, 6, 8, 0, Color.WHITE); break;
            default: g.fillRect(cx - 3, cy - 1, 6, 3); break;
        }
        // The feet swap on the second frame of each pair.
        g.setColor(Color.DARK_GRAY);
        // With w 32, step 0 puts the feet at x + 10 and x + 17; step 1 moves them 4 px inward to x
        // + 14 and x + 13, so they cross.
        g.fillRect(x + w / 3 + (step == 0 ? 0 : 4), y + h - 4, 4, 3);
        g.fillRect(x + w * 2 / 3 - 4 - (step == 0 ? 0 : 4), y + h - 4, 4, 3);
        if (female) {
            g.setColor(new Color(200, 60, 120));
            g.fillRect(x + w * 3 / 10, y + h / 10, w * 2 / 5, 3);
        }
    }

    /**
     * A combat pose (AttackAnimator.drawSlot, frames 8-12), seen from the side facing right (the
     * animator mirrors it for the other side): 8 ready, 9 step in, 10 weapon raised, 11 strike,
     * 12 follow-through. Body and head as in figure, a weapon bar whose angle tells the pose.
     */
    static void attackPose(Graphics2D g, Cell c) {
        int x = c.x, y = c.y, w = c.w, h = c.h;
        // pose 0..4 indexes tips; a variant above 12 would run past its end.
        int pose = c.variant - 8;
        boolean female = c.text != null && c.text.endsWith("f");
        // Steps 9 and 11 lean the body forward (right), 12 leans it back.
        int lean = pose == 1 || pose == 3 ? 2 : pose == 4 ? -1 : 0;
        g.setColor(c.color);
        g.fillOval(x + w / 5 + lean, y + h / 3, w * 3 / 5, h * 3 / 5);
        g.setColor(female ? new Color(255, 220, 230) : new Color(240, 210, 170));
        g.fillOval(x + w * 3 / 10 + lean, y + h / 10, w * 2 / 5, h * 2 / 5);
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(1));
        g.drawOval(x + w / 5 + lean, y + h / 3, w * 3 / 5 - 1, h * 3 / 5 - 1);
        // The weapon: from the hand at the body's right side, pointing by pose.
        int hx = x + w * 3 / 4 + lean, hy = y + h * 3 / 5;
        // Tip offsets from the hand, one pair per pose 0..4, as fractions of the cell size.
        int[][] tips = {{w / 4, -h / 4}, {w / 4, -h / 8}, {-w / 8, -h / 2 + 2}, {w / 4 + 2, 0}, {w / 8, h / 3}};
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(3));
        // The tip is held inside the cell (no further right than 2 px from its edge, no higher
        // than 1 px below its top), so the weapon never draws into the next frame on the sheet:
        // pose 3 at w 32 reaches x + 26 + 10 = x + 36 and is held at x + 30.
        int tx = Math.min(x + w - 2, hx + tips[pose][0]), ty = Math.max(y + 1, hy + tips[pose][1]);
        g.drawLine(hx, hy, tx, ty);
        g.setColor(Color.DARK_GRAY);
        g.setStroke(new BasicStroke(1));
        if (pose == 3) {
            // The strike: a short flash at the weapon's tip.
            g.setColor(Color.YELLOW);
            g.fillOval(tx - 3, ty - 3, 6, 6);
            g.setColor(Color.DARK_GRAY);
        }
        // Feet apart on the step and the strike, together otherwise.
        int spread = pose == 1 || pose == 3 ? 4 : 0;
        g.fillRect(x + w / 3 - spread + lean, y + h - 4, 4, 3);
        g.fillRect(x + w * 2 / 3 - 4 + spread + lean, y + h - 4, 4, 3);
        if (female) {
            g.setColor(new Color(200, 60, 120));
            g.fillRect(x + w * 3 / 10 + lean, y + h / 10, w * 2 / 5, 3);
        }
    }

    /** Cells packed row by row into one image. */
    static class Sheet {
        final List<Cell> cells = new ArrayList<>();
        int width, height;

        Cell add(Cell c) {
            cells.add(c);
            return c;
        }

        /** Places the cells in rows no wider than maxWidth (or the widest cell). */
        BufferedImage pack(int maxWidth) {
            // The limit grows to the widest cell, so a cell wider than maxWidth gets a row to
            // itself instead of never fitting.
            int limit = maxWidth;
            for (Cell c : cells) {
                limit = Math.max(limit, c.w);
            }
            int x = 0, y = 0, rowHeight = 0;
            for (Cell c : cells) {
                // A row ends when the next cell would pass the limit; each row is as tall as its
                // tallest cell.
                if (x + c.w > limit) {
                    x = 0;
                    y += rowHeight;
                    rowHeight = 0;
                }
                c.x = x;
                c.y = y;
                x += c.w;
                rowHeight = Math.max(rowHeight, c.h);
                width = Math.max(width, x);
            }
            height = y + rowHeight;
            // At least 1 x 1, as BufferedImage takes no zero size; an empty sheet gives a 1 x 1
            // transparent image.
            BufferedImage image = Draw.image(Math.max(1, width), Math.max(1, height));
            Graphics2D g = Draw.g(image);
            // Painted only after every cell has its place, since paint draws at c.x, c.y.
            for (Cell c : cells) {
                c.paint(g);
            }
            g.dispose();
            return image;
        }
    }

    /** A frame of an animation sprite: a cell and the anchor offset subtracted when drawn. */
    static class Frame {
        final Cell cell;
        final int offX, offY;

        Frame(Cell cell, int offX, int offY) {
            this.cell = cell;
            this.offX = offX;
            this.offY = offY;
        }
    }

    /**
     * Writes an animation sprite file (game.Sprite.load): int; UTF image name; int scale x;
     * int scale y; int; int n; n x {srcX, srcY, w, h, offX, offY}.
     */
    static void writeAnimation(String file, String imageName, List<Frame> frames) throws IOException {
        binary(file, o -> {
            o.writeInt(0);
            o.writeUTF(imageName);
            // Scale 1 x 1: the reader multiplies the source rectangles by these (SpriteTest), so
            // the cells are stored in plain pixels.
            o.writeInt(1);
            o.writeInt(1);
            o.writeInt(0);
            o.writeInt(frames.size());
            for (Frame f : frames) {
                o.writeInt(f.cell.x);
                o.writeInt(f.cell.y);
                o.writeInt(f.cell.w);
                o.writeInt(f.cell.h);
                o.writeInt(f.offX);
                o.writeInt(f.offY);
            }
        });
    }

    /**
     * Writes a composite sprite (ResourceManager.loadAnimationEx) whose frame k shows frame k of
     * the one part animation partName. Slots 0..2 are the layout slots the reader resizes to the
     * screen, so they draw nothing (child -1); slot 3 + k holds part frame k at (0, 0). Each frame
     * lists its one slot; its bounds are {w, h, anchor x, anchor y, 0, 0, 0}.
     */
    static void writeComposite(String file, String partName, int[][] bounds) throws IOException {
        int frames = bounds.length;
        binary(file, o -> {
            o.writeInt(0);
            o.writeInt(1);
            o.writeUTF(partName);
            o.writeUTF("");
            o.writeInt(0);
            // Three layout slots plus one slot per frame: 13 frames give 16 slots.
            o.writeInt(3 + frames);
            for (int s = 0; s < 3 + frames; s++) {
                boolean part = s >= 3;
                o.writeInt(part ? 0 : -1);          // child slot (part index), -1 none
                o.writeInt(part ? s - 3 : 0);       // child frame
                o.writeInt(0);                      // reserve
                o.writeInt(0);                      // x
                o.writeInt(0);                      // y
                o.writeInt(part ? bounds[s - 3][0] : 0);    // w
                o.writeInt(part ? bounds[s - 3][1] : 0);    // h
                o.writeInt(0);                      // transform
                o.writeInt(0);                      // x relative to slot 0
                o.writeInt(0);                      // y relative to slot 0
                o.writeInt(0);                      // x modifier
                o.writeInt(0);                      // y modifier
            }
            o.writeInt(0);
            // Frame k lists one slot, 3 + k: frame 5 of a 13-frame composite uses slot 8, which
            // shows part frame 5.
            o.writeInt(frames);
            for (int k = 0; k < frames; k++) {
                o.writeInt(1);
                o.writeInt(3 + k);
            }
            o.writeInt(0);
            for (int k = 0; k < frames; k++) {
                // Anchor x and y are the third and fourth values; the window composites pass lift
                // as anchor y, the class composites (16, 32).
                o.writeInt(bounds[k][0]);
                o.writeInt(bounds[k][1]);
                o.writeInt(bounds[k][2]);
                o.writeInt(bounds[k][3]);
                o.writeInt(0);
                o.writeInt(0);
                o.writeInt(0);
            }
        });
    }

    static String imageName(int index) {
        // Three digits: 5 gives "img005"; the animation and composite names below use two, so 5
        // gives "anim05" and 50 "anim50".
        return String.format("img%03d", index);
    }

    static String animationName(int index) {
        return String.format("anim%02d", index);
    }

    static String compositeName(int index) {
        return String.format("animex%02d", index);
    }

    // ------------------------------------------------------------------ plain images

    /** Images drawn whole; the images that sprites cut frames from are written by Sprites. */
    static class Art {

        /** Images written so far, so the last check can see that none is missing. */
        static final java.util.Set<Integer> written = new java.util.HashSet<>();

        static void image(int index, BufferedImage image) throws IOException {
            png(imageName(index) + ".png", image);
            // Recorded for main's last check; files written with png directly, such as img079's
            // language variants, are not recorded.
            written.add(index);
        }

        /** A box of w x h in colour c with a label. */
        static BufferedImage box(int w, int h, Color c, String text) {
            BufferedImage image = Draw.image(w, h);
            Graphics2D g = Draw.g(image);
            Draw.box(g, 0, 0, w, h, c, text);
            g.dispose();
            return image;
        }

        /** A rim only, for frames drawn over other content. */
        static BufferedImage rim(int w, int h, Color c, String text) {
            BufferedImage image = Draw.image(w, h);
            Graphics2D g = Draw.g(image);
            Draw.rim(g, 0, 0, w, h, c, text);
            g.dispose();
            return image;
        }

        /** A translucent fill. */
        static BufferedImage shade(int w, int h, Color c) {
            BufferedImage image = Draw.image(w, h);
            Graphics2D g = Draw.g(image);
            g.setColor(c);
            g.fillRect(0, 0, w, h);
            g.dispose();
            return image;
        }

        /**
         * LoadingScreen cuts j_loading.png with its frame table {w, h, x, y}: frame 0 is the
         * 144x30 sign, 1..6 small pieces to its right, 7..11 the 18x6 bars below it. The overlay
         * j_loading_sc.png has five 78x18 frames stacked.
         */
        static void writeLoadingScreen() throws IOException {
            // The image is 168 x 42 because frame 6 (12 wide at x 156) reaches x 168 and the bars
            // (6 high at y 36) reach y 42.
            int[][] frames = {
                {144, 30, 0, 0}, {6, 6, 144, 0}, {6, 6, 150, 0}, {6, 6, 156, 0}, {6, 12, 144, 6},
                {12, 12, 144, 18}, {12, 24, 156, 6}, {18, 6, 0, 36}, {18, 6, 18, 36},
                {18, 6, 36, 36}, {18, 6, 54, 36}, {18, 6, 72, 36}
            };
            BufferedImage image = Draw.image(168, 42);
            Graphics2D g = Draw.g(image);
            // Frame 0 gets a labelled box; the small frames are plain fills, each in its own hue.
            Draw.box(g, 0, 0, 144, 30, new Color(40, 90, 160), "LOADING");
            for (int i = 1; i < frames.length; i++) {
                g.setColor(Draw.hue(i, 0.8f, 0.9f));
                g.fillRect(frames[i][2], frames[i][3], frames[i][0], frames[i][1]);
            }
            g.dispose();
            png("j_loading.png", image);

            BufferedImage overlay = Draw.image(78, 90);
            g = Draw.g(overlay);
            // Frame i's green bar is (i + 1) * 74 / 5 px: 14, 29, 44, 59, 74, the last one full
            // width.
            for (int i = 0; i < 5; i++) {
                g.setColor(new Color(30, 30, 30));
                g.fillRect(0, i * 18 + 2, 78, 14);
                g.setColor(new Color(60, 170, 80));
                g.fillRect(2, i * 18 + 4, (i + 1) * 74 / 5, 10);
            }
            g.dispose();
            png("j_loading_sc.png", overlay);
        }

        static void writeImages() throws IOException {
            // Portraits (character tier 1..19 is image 50 + tier), drawn bottom-left anchored,
            // shifted left by half their width (IconIds.offsetOf).
            for (int tier = 1; tier <= 19; tier++) {
                // Tier 0 has no large portrait; it appears only on the face sheet.
                image(50 + tier, portrait(tier, 140, 200));
            }
            // 70: ScreenEffects.drawIcon cuts three 40x40 cells: highlights laid over map cells.
            BufferedImage bar = Draw.image(120, 40);
            Graphics2D g = Draw.g(bar);
            Color[] marks = {new Color(60, 120, 255, 110), new Color(255, 60, 60, 110), new Color(60, 220, 90, 110)};
            for (int i = 0; i < 3; i++) {
                g.setColor(marks[i]);
                g.fillRect(i * 40, 0, 40, 40);
                g.setColor(Draw.alpha(marks[i], 230));
                // 39 keeps the outline inside its own 40 px cell.
                g.drawRect(i * 40, 0, 39, 39);
            }
            g.dispose();
            image(70, bar);
            // 76: the face sheet, 5 columns of 70x70 cells, cell = character tier (0..19).
            BufferedImage faces = Draw.image(350, 280);
            g = Draw.g(faces);
            for (int tier = 0; tier < 20; tier++) {
                // Tier t lands at column t % 5, row t / 5: tier 13 at (210, 140); 350 x 280 holds
                // the 5 x 4 cells.
                g.drawImage(portrait(tier, 70, 70), tier % 5 * 70, tier / 5 * 70, null);
            }
            g.dispose();
            image(76, faces);
            // 79: the only image with language variants.
            image(79, box(200, 60, new Color(120, 80, 40), "img079"));
            // Written through png, not image, so these variants are not in Art.written; only index
            // 79 is checked.
            png(imageName(79) + "_cn.png", box(200, 60, new Color(120, 80, 40), "img079 简"));
            png(imageName(79) + "_en.png", box(200, 60, new Color(120, 80, 40), "img079 EN"));
            // 82: the language bar under the three language buttons of the first screen (left
            // 90 px: Simplified, middle 110 px: English, right 90 px: Traditional; 10 px apart).
            BufferedImage languages = Draw.image(310, 30);
            g = Draw.g(languages);
            Draw.box(g, 0, 0, 90, 30, new Color(170, 60, 60), "简体中文");
            Draw.box(g, 100, 0, 110, 30, new Color(60, 100, 170), "English");
            Draw.box(g, 220, 0, 90, 30, new Color(60, 150, 80), "繁體中文");
            g.dispose();
            image(82, languages);
            // 84: the tutorial's title bar; 85..92: marks laid over the tutorial pictures;
            // 93..110: the tutorial pictures (three sets of six), drawn at (31, 92).
            image(84, box(354, 36, new Color(90, 70, 140), "Tutorial"));
            for (int i = 85; i <= 92; i++) {
                image(i, box(64, 40, Draw.hue(i, 0.7f, 0.9f), "Tap " + (i - 84)));
            }
            for (int i = 93; i <= 110; i++) {
                image(i, box(418, 190, Draw.hue(i, 0.35f, 0.45f), "Tutorial picture " + (i - 92)));
            }
            // 111: splash logo; 112..115: the splash's four lines, shown one after another.
            image(111, box(372, 100, new Color(30, 60, 120), "SPLASH"));
            for (int i = 112; i <= 115; i++) {
                image(i, box(364, 40, Draw.hue(i, 0.5f, 0.6f), "Splash " + (i - 111)));
            }
            // 116..118: the stage banners of Header (same width, centred by 116's width).
            for (int i = 116; i <= 118; i++) {
                image(i, box(200, 40, Draw.hue(i, 0.6f, 0.6f), "Chapter " + (i - 115)));
            }
            // 119: the prologue picture; 120: the credits, taller than the screen, scrolled.
            image(119, box(480, 240, new Color(70, 90, 60), "Prologue"));
            BufferedImage credits = Draw.image(480, 640);
            g = Draw.g(credits);
            g.setColor(new Color(210, 215, 225));
            g.fillRect(0, 0, 480, 640);
            for (int i = 0; i < 8; i++) {
                Draw.box(g, 90, 20 + i * 78, 300, 50, Draw.hue(i, 0.4f, 0.5f), "Credits " + (i + 1));
            }
            g.dispose();
            image(120, credits);
            // 121..163: help pages 1..43 (page p is image 120 + p).
            for (int i = 121; i <= 163; i++) {
                image(i, box(480, 320, Draw.hue(i, 0.3f, 0.35f), "Help page " + (i - 120)));
            }
            // 165: the dialogue panel, bottom-centred under the speakers; 166: the terrain panel;
            // 167, 168: popup panels; 169: the marker laid over the middle row of a list.
            image(165, box(480, 110, new Color(25, 35, 55), ""));
            image(166, box(160, 100, new Color(30, 50, 40), ""));
            image(167, box(320, 140, new Color(35, 35, 60), ""));
            image(168, box(280, 160, new Color(45, 30, 50), ""));
            image(169, rim(80, 80, new Color(255, 220, 60), null));
            // 170..192: the large pictures of the 23 tags (170 + tag - 1), drawn on popup 168;
            // 186 and 187 are also the two concept art pages of HelpScreen2.
            for (int i = 170; i <= 192; i++) {
                // 186 and 187 get the larger concept-art size; the other tags stay 60 x 60.
                if (i == 186 || i == 187) {
                    image(i, box(300, 200, Draw.hue(i - 170, 0.5f, 0.5f), "Art " + (i - 185) + " / Tag " + (i - 169)));
                } else {
                    image(i, box(60, 60, Draw.hue(i - 170, 0.7f, 0.75f), "Tag " + (i - 169)));
                }
            }
            // 220: the map tile sheet (written with the maps).
            // 193: the spark of the round reel.
            image(193, box(40, 40, new Color(250, 200, 40), "*"));
            // 194, 195: the end-of-battle banners (won, lost), drawn centred.
            image(194, box(300, 80, new Color(200, 160, 30), "VICTORY"));
            image(195, box(300, 80, new Color(110, 30, 30), "DEFEAT"));
            // 196..198: the move path over the map cells: arrow head, bend, straight piece.
            image(196, pathPiece(0));
            image(197, pathPiece(1));
            image(198, pathPiece(2));
            // 199: title background; 200..207: the logo pieces; 208, 209: the blinking strip;
            // 210..218: the title words (210..212 Traditional, 213..215 Simplified, 216..218 English).
            image(199, box(480, 320, new Color(20, 30, 60), ""));
            // MenuScene draws the logo pieces at fixed places (200 at 233,0; 201 at 0,58; 202 at
            // 188,84; 203 at 102,104; 204 at 144,59; 205 at 49,18; 206 at 0,23; 207 at 39,4): each
            // is sized to reach the next one, so together they tile the logo without covering each
            // other's label.
            int[][] pieces = {{247, 59}, {144, 46}, {292, 60}, {86, 50}, {336, 25}, {184, 40}, {49, 35}, {194, 14}};
            // Piece i uses pieces[i - 200]: 200 is 247 x 59 at (233, 0), which reaches x 480, the
            // screen's right edge.
            for (int i = 200; i <= 207; i++) {
                image(i, box(pieces[i - 200][0], pieces[i - 200][1], Draw.hue(i, 0.6f, 0.7f), "Logo " + (i - 199)));
            }
            image(208, box(480, 40, new Color(150, 120, 40), ""));
            image(209, box(480, 40, new Color(190, 160, 60), ""));
            // The words are drawn over the logo, per language: the title (212 at 16,157; 215 at
            // 14,158; 218 at 18,94), the second line (211 at 93,192; 214 at 92,192; 217 at 37,209)
            // and last, on top, a small piece (210 at 62,189; 213 at 60,186; 216 at 75,190), kept
            // clear of the second line's word.
            String[] titleWords = {"", "Witchcraft Suppression", "巫術鎮壓", "", "Witchcraft Suppression", "巫术镇压",
                "", "Suppression", "Witchcraft"};
            int[][] words = {{30, 44}, {300, 40}, {448, 32}, {30, 44}, {300, 40}, {452, 32}, {330, 16}, {406, 44}, {444, 50}};
            // titleWords and words are indexed by i - 210; the "" entries (210, 213, 216) are the
            // small pieces and carry no label.
            for (int i = 210; i <= 218; i++) {
                image(i, box(words[i - 210][0], words[i - 210][1], Draw.hue(i, 0.6f, 0.55f), titleWords[i - 210]));
            }
            // 219: the shade laid over the silent speaker of a dialogue.
            image(219, shade(480, 320, new Color(0, 0, 0, 120)));
        }

        /** A character portrait: a figure on a coloured card, with the tier number. */
        static BufferedImage portrait(int tier, int w, int h) {
            BufferedImage image = Draw.image(w, h);
            Graphics2D g = Draw.g(image);
            Color c = Draw.hue(tier + 3, 0.55f, 0.8f);
            g.setColor(Draw.alpha(c.darker(), 255));
            g.fillRoundRect(0, 0, w, h, 12, 12);
            g.setColor(c);
            g.fillOval(w / 5, h / 2, w * 3 / 5, h / 2 + 10);
            g.setColor(new Color(240, 215, 180));
            g.fillOval(w * 3 / 10, h / 6, w * 2 / 5, h * 2 / 5);
            // The tier number fills the bottom quarter; the label loop shrinks the h / 6 size
            // until it fits (33 pt asked for a 200 px portrait).
            Draw.label(g, "" + tier, 0, h - h / 4, w, h / 4, h / 6f);
            g.dispose();
            return image;
        }

        /** One 40x40 piece of the move path: 0 arrow head, 1 bend, 2 straight. */
        static BufferedImage pathPiece(int kind) {
            BufferedImage image = Draw.image(40, 40);
            Graphics2D g = Draw.g(image);
            Color c = new Color(255, 240, 80, 200);
            g.setColor(c);
            // All pieces are 40 x 40 with an 8 px band at y 16..24, so the pieces join at the cell
            // edges; the bend turns from the left edge down to the bottom edge.
            switch (kind) {
                case 0:
                    g.fillRect(0, 16, 20, 8);
                    Draw.triangle(g, 20, 8, 16, 24, 0, c);
                    break;
                case 1:
                    g.fillRect(0, 16, 24, 8);
                    g.fillRect(16, 16, 8, 24);
                    break;
                default:
                    g.fillRect(0, 16, 40, 8);
                    break;
            }
            g.dispose();
            return image;
        }
    }

    // ------------------------------------------------------------------ sprites

    static class Sprites {

        static final Color PANEL = new Color(24, 36, 44);
        static final Color BUTTON = new Color(50, 90, 130);
        static final Color PRESSED = new Color(200, 140, 40);

        static Cell solid(int w, int h, Color c, String text) {
            return new Cell(w, h, c, text, Style.SOLID);
        }

        static Cell rim(int w, int h, Color c) {
            return new Cell(w, h, c, null, Style.RIM);
        }

        /** A frame no caller draws: a small numbered box. */
        static Cell spare(int composite, int frame) {
            // Labelled "composite:frame", so a frame drawn where no screen expects one shows which
            // it is.
            return new Cell(60, 30, new Color(90, 90, 90), composite + ":" + frame, Style.SOLID);
        }

        /**
         * The window composites and the part animations they show (IconIds.compositePart and
         * animationImage): composites 29..33 show animations 20..24, which all cut their frames
         * from one sheet, image 83. Frames are sized for where the screens draw them; frames
         * drawn over other content are rims, frames that text is drawn on carry no word.
         */
        static void writeWindowComposites() throws IOException {
            // Each array is one longer than its highest frame; the null slots become spares below,
            // so every frame index up to the last has a cell.
            Cell[] c29 = new Cell[40];
            c29[1] = rim(480, 320, new Color(200, 180, 120));          // help and credits border
            c29[2] = solid(180, 60, BUTTON, "");                       // title tab (top left)
            c29[3] = rim(280, 250, new Color(120, 170, 220));          // camp story frame
            c29[4] = solid(170, 50, BUTTON, "");                       // camp menu row
            c29[5] = solid(170, 50, PRESSED, "");                      // camp menu row, selected
            c29[6] = solid(140, 60, new Color(70, 110, 80), "");       // info tab (top right)
            c29[7] = solid(120, 60, new Color(110, 60, 60), "");       // back tab (top right)
            c29[8] = solid(220, 50, BUTTON, "");                       // bazaar menu row
            c29[9] = solid(220, 50, PRESSED, "");                      // bazaar menu row, selected
            c29[13] = solid(160, 40, PRESSED, "");                     // list row, selected
            c29[14] = solid(160, 40, BUTTON, "");                      // list row
            c29[15] = solid(160, 40, new Color(45, 50, 55), "-");      // empty list row
            c29[17] = solid(180, 270, PANEL, "");                      // list panel
            c29[18] = rim(90, 220, new Color(200, 200, 120));          // right bar, over faces
            c29[19] = rim(90, 220, new Color(200, 200, 120));          // left bar, over faces
            c29[20] = solid(240, 250, PANEL, "");                      // item card frame
            c29[21] = solid(60, 30, BUTTON, "");                       // small button (Button.drawLabel)
            c29[23] = solid(60, 30, new Color(60, 130, 90), "");      // small button, second kind
            c29[26] = new Cell(36, 36, new Color(230, 190, 40), "G", Style.ICON);  // gold
            c29[28] = solid(80, 50, new Color(60, 130, 90), "");       // buy / details button
            c29[29] = solid(80, 50, new Color(140, 80, 120), "");      // sell / select button
            c29[30] = solid(160, 50, BUTTON, "");                      // big button
            c29[31] = solid(160, 50, PRESSED, "");                     // big button, pressed
            c29[32] = solid(400, 210, PANEL, "");                      // party list panel
            c29[33] = solid(140, 50, new Color(60, 130, 90), "");      // confirm button
            c29[34] = solid(220, 60, new Color(70, 60, 100), "");      // hint box
            c29[36] = solid(200, 40, BUTTON, "");                      // dialog option
            c29[37] = solid(200, 40, PRESSED, "");                     // dialog option, selected
            c29[38] = solid(120, 30, new Color(90, 70, 50), "");
            c29[39] = solid(480, 300, PANEL, "");                      // message window
            Cell[][] windows = new Cell[5][];
            windows[0] = c29;

            Cell[] c30 = new Cell[18];
            c30[0] = rim(480, 320, new Color(120, 170, 220));         // duel screen frame, over the fighters
            c30[1] = new Cell(16, 8, new Color(150, 150, 150), null, Style.ICON);  // round to come
            c30[2] = new Cell(16, 8, new Color(250, 220, 60), null, Style.ICON);   // this round
            c30[3] = new Cell(16, 8, new Color(60, 60, 60), null, Style.ICON);     // round past
            c30[13] = rim(240, 190, new Color(120, 170, 220));         // lower panel, left half
            c30[16] = solid(100, 50, BUTTON, "");                      // button
            c30[17] = solid(100, 50, PRESSED, "");                     // button, pressed
            windows[1] = c30;

            // Composite 31: the item icons of HudPanels.drawStatIcon, frames 0..119.
            Cell[] c31 = new Cell[120];
            for (int i = 0; i < c31.length; i++) {
                c31[i] = new Cell(20, 20, Draw.hue(i / 6, 0.7f, 0.85f), "" + i, Style.ICON);
            }
            windows[2] = c31;

            // Composite 32: a blinking cell cursor.
            Cell[] c32 = new Cell[4];
            for (int i = 0; i < c32.length; i++) {
                c32[i] = rim(40, 40, new Color(255, 255, 80 + i * 50));
            }
            windows[3] = c32;

            Cell[] c33 = new Cell[33];
            c33[0] = solid(200, 60, new Color(40, 60, 80), "");        // unit name card
            c33[1] = solid(90, 40, BUTTON, "");                        // small button
            c33[2] = solid(90, 40, PRESSED, "");                       // small button, pressed
            c33[4] = solid(130, 40, PRESSED, "");                      // command, selected
            c33[5] = solid(130, 40, BUTTON, "");                       // command
            for (int i = 7; i <= 10; i++) {
                c33[i] = solid(320, 40, new Color(60, 50, 80), "");    // prompt boxes
            }
            c33[11] = solid(120, 40, new Color(70, 110, 80), "");      // terrain panel title
            c33[13] = solid(180, 60, BUTTON, "");                      // title tab
            c33[14] = rim(480, 320, new Color(120, 170, 220));         // full screen frame
            c33[15] = solid(480, 320, PANEL, "");                      // save screen backdrop
            c33[16] = new Cell(420, 50, new Color(255, 220, 80, 90), null, Style.SHADE);  // slot cursor
            c33[17] = solid(420, 200, PANEL, "");                      // settings panel
            c33[18] = solid(270, 110, PANEL, "");                      // notice panel
            c33[21] = solid(480, 320, new Color(20, 28, 40), "");      // main menu backdrop
            c33[22] = solid(240, 50, BUTTON, "");                      // menu button
            c33[23] = solid(240, 50, PRESSED, "");                     // menu button, selected
            c33[24] = solid(480, 320, new Color(22, 30, 36), "");      // extras backdrop
            c33[25] = solid(330, 50, new Color(45, 60, 75), "");       // option row
            // the attack preview's weapon arrows: paintBoard anchors them at y 100 and they stand
            // above it, on their hit boxes (30 px squares at y 40, BattleScreen's constructors)
            c33[30] = new Cell(30, 30, new Color(240, 200, 60), null, Style.ARROW_LEFT);
            c33[31] = new Cell(30, 30, new Color(255, 250, 160), null, Style.ARROW_LEFT); // lit
            // paintBoard anchors the arrows at y 100 and their hit boxes start at y 40: 100 - 40 =
            // 60 px above the anchor.
            c33[30].lift = c33[31].lift = 60;
            c33[32] = new Cell(24, 24, new Color(250, 120, 60), null, Style.ARROW_DOWN);  // pointer
            windows[4] = c33;

            Sheet sheet = new Sheet();
            // All five window sets go into one sheet, in order, and keep their places from pack,
            // so each animation's frames cut from the same image 83.
            for (int w = 0; w < windows.length; w++) {
                for (int i = 0; i < windows[w].length; i++) {
                    if (windows[w][i] == null) {
                        windows[w][i] = spare(29 + w, i);
                    }
                    sheet.add(windows[w][i]);
                }
            }
            // Packed before any sprite file is written: writeAnimation reads the cell positions
            // pack sets.
            Art.image(83, sheet.pack(480));
            for (int w = 0; w < windows.length; w++) {
                List<Frame> frames = new ArrayList<>();
                int[][] bounds = new int[windows[w].length][];
                for (int i = 0; i < windows[w].length; i++) {
                    Cell c = windows[w][i];
                    frames.add(new Frame(c, 0, 0));
                    // Anchor x 0 and anchor y lift: most window frames are drawn from their
                    // top-left corner; the weapon arrows stand 60 px above theirs.
                    bounds[i] = new int[] {c.w, c.h, 0, c.lift};
                }
                writeAnimation(animationName(20 + w), imageName(83), frames);
                writeComposite(compositeName(29 + w), animationName(20 + w), bounds);
            }
        }

        /** An animation whose frames are the cells given, anchored at their top-left corner. */
        static void animation(int index, int image, Cell[] cells, int[][] offsets) throws IOException {
            Sheet sheet = new Sheet();
            // One shared blank for every null frame, added to the sheet once, after the real
            // cells.
            Cell blank = new Cell(8, 8, new Color(128, 128, 128, 160), null, Style.SHADE);
            List<Frame> frames = new ArrayList<>();
            boolean blankUsed = false;
            for (int i = 0; i < cells.length; i++) {
                Cell c = cells[i];
                if (c == null) {
                    c = blank;
                    blankUsed = true;
                } else if (!sheet.cells.contains(c)) {
                    sheet.add(c);
                }
                // Frames with no offset given are anchored at their top-left corner.
                int[] off = offsets != null && offsets[i] != null ? offsets[i] : new int[] {0, 0};
                frames.add(new Frame(c, off[0], off[1]));
            }
            if (blankUsed) {
                sheet.add(blank);
            }
            // Each animation gets its own sheet image, numbered by the image argument.
            Art.image(image, sheet.pack(480));
            writeAnimation(animationName(index), imageName(image), frames);
        }

        /** The animations the screens draw directly (IconIds.animationImage). */
        static void writeFixedAnimations() throws IOException {
            // 31: pointers. 0 the "go on" arrow, 1 its left twin, 8..11 the corners of the cell
            // cursor (top-left, top-right, bottom-left, bottom-right).
            Cell[] a31 = new Cell[12];
            a31[0] = new Cell(14, 14, new Color(255, 230, 90), null, Style.ARROW_RIGHT);
            a31[1] = new Cell(14, 14, new Color(255, 230, 90), null, Style.ARROW_LEFT);
            for (int i = 2; i < 8; i++) {
                // Frames 2..7 are filler icons; the doc lists only 0, 1 and 8..11 as drawn.
                a31[i] = new Cell(12, 12, Draw.hue(i, 0.7f, 0.9f), null, Style.ICON);
            }
            for (int i = 0; i < 4; i++) {
                a31[8 + i] = new Cell(10, 10, new Color(255, 255, 255), null, Style.CORNER, i);
            }
            animation(31, 71, a31, null);

            writeEffects();

            // 37: a unit that is down, one frame per class image (getFlagIndex), anchored at its
            // bottom centre like the unit animations.
            Cell[] a37 = new Cell[51];
            int[][] o37 = new int[51][];
            for (int f = 0; f < 51; f++) {
                // Frame f is class image f (0..50); its colour comes from the first class that
                // lists that image.
                a37[f] = new Cell(32, 20, Draw.alpha(Draw.hue(classOfImage(f), 0.3f, 0.55f), 255), null, Style.ICON);
                // {16, 20} is the bottom centre of the 32 x 20 cell.
                o37[f] = new int[] {16, 20};
            }
            animation(37, 73, a37, o37);

            // 41: icons. 47 the lower panel's right half (drawn mirrored), 55 the power icon, 56
            // the mark over a waiting unit, 58 the page arrow, 61 the slider arrow, 67 the arrow's
            // blink.
            Cell[] a41 = new Cell[68];
            int[][] o41 = new int[68][];
            a41[47] = rim(240, 190, new Color(120, 170, 220));
            a41[55] = new Cell(24, 20, new Color(230, 90, 60), "P", Style.ICON);
            a41[56] = new Cell(16, 16, new Color(255, 255, 255), null, Style.ARROW_DOWN);
            // Bottom centre of the 16 x 16 arrow, so it points down at the anchor.
            o41[56] = new int[] {8, 16};
            a41[58] = new Cell(40, 80, new Color(240, 200, 60), null, Style.ARROW_LEFT);
            a41[61] = new Cell(30, 26, new Color(240, 200, 60), null, Style.ARROW_RIGHT);
            a41[67] = new Cell(40, 32, new Color(255, 255, 255, 110), null, Style.SHADE);
            animation(41, 74, a41, o41);

            // 42: the tag icons (tag t is frame t - 1) and 23, the empty tag slot.
            Cell[] a42 = new Cell[24];
            for (int i = 0; i < 23; i++) {
                a42[i] = new Cell(32, 32, Draw.hue(i, 0.7f, 0.75f), "" + (i + 1), Style.ICON);
            }
            a42[23] = rim(32, 32, new Color(160, 160, 160));
            animation(42, 75, a42, null);

            // 43: the head icon of each character tier.
            Cell[] a43 = new Cell[20];
            for (int i = 0; i < 20; i++) {
                a43[i] = new Cell(30, 30, Draw.hue(i + 3, 0.55f, 0.8f), "" + i, Style.ICON);
            }
            animation(43, 77, a43, null);

            // 44: the map cursor over one 40x40 cell.
            animation(44, 78, new Cell[] {rim(40, 40, new Color(255, 240, 60))}, null);

            // 45: the round gauge, a full and an empty mark.
            animation(45, 80, new Cell[] {
                new Cell(10, 8, new Color(240, 80, 60), null, Style.ICON),
                new Cell(10, 8, new Color(110, 110, 110), null, Style.ICON)}, null);

            // 46: the screen titles, drawn on the title tabs; 17 is "Back" on the back tab.
            String[] words = {"Camp", "Bazaar", "Storage", "Trade", "Store", "Pawnshop", "Temple",
                "Preview", "Party", "Save", "Revive", "Promote", "Game", "Sound", "Records",
                "Tutorial", "Status", "Back", "Menu", "Load", "Main Menu"};
            Cell[] a46 = new Cell[words.length];
            for (int i = 0; i < words.length; i++) {
                a46[i] = new Cell(120, 30, Draw.hue(i, 0.45f, 0.45f), words[i], Style.SOLID);
            }
            animation(46, 81, a46, null);

            // 48: 115 is the empty box an item's tag icon is drawn into.
            Cell[] a48 = new Cell[116];
            a48[115] = rim(36, 36, new Color(170, 170, 170));
            // Frames 0..114 are all the shared blank, stored once on the sheet.
            animation(48, 164, a48, null);
        }

        /**
         * 32: the battle effects in IconPainter's layout: frame 0 the 100x100 hit flash, then one
         * run per effect (EFFECT_FRAMES frames each); the last three runs are the backdrop and the
         * ground under the fighters (one frame per terrain picture).
         */
        static void writeEffects() throws IOException {
            int[] runs = {
                6, 8, 8, 6, 6, 6, 6, 8, 6, 6, 6, 6, 8, 6,
                1, 1, 1, 1,
                6, 6, 6, 10,
                6, 6,
                8, 8, 8, 10, 8, 8, 8, 8, 8, 6, 10, 8, 5, 8,
                6, 6, 6,
                5, 5, 7, 6,
                1, 2, 2
            };
            Sheet sheet = new Sheet();
            List<Frame> frames = new ArrayList<>();
            // The flash is frame 0, so run fx starts at frame 1 plus the sum of the runs before
            // it.
            Cell flash = sheet.add(new Cell(100, 100, new Color(255, 255, 200, 200), null, Style.ICON));
            frames.add(new Frame(flash, 0, 0));
            // 48 runs, so the backdrop is run 45 and the two grounds are runs 46 and 47.
            int backdrop = runs.length - 3;
            for (int fx = 0; fx < runs.length; fx++) {
                Cell[] kinds;
                int offX, offY;
                if (fx == backdrop) {
                    kinds = new Cell[] {sheet.add(solid(480, 320, new Color(30, 40, 70), ""))};
                    offX = 0;
                    offY = 0;
                } else if (fx == backdrop + 1) {
                    kinds = new Cell[] {
                        sheet.add(new Cell(400, 40, new Color(70, 110, 50), null, Style.SHADE)),
                        sheet.add(new Cell(400, 40, new Color(120, 100, 60), null, Style.SHADE))};
                    // Anchored at the top centre: 200 is half the 400 px width, and 80 below is
                    // half of 160.
                    offX = 200;
                    offY = 0;
                } else if (fx == backdrop + 2) {
                    kinds = new Cell[] {
                        sheet.add(new Cell(160, 40, new Color(70, 110, 50), null, Style.SHADE)),
                        sheet.add(new Cell(160, 40, new Color(120, 100, 60), null, Style.SHADE))};
                    offX = 80;
                    offY = 0;
                } else {
                    // One picture per effect, shared by the frames of its run.
                    Color c = Draw.alpha(Draw.hue(fx, 0.8f, 1f), 190);
                    kinds = new Cell[] {sheet.add(new Cell(48, 48, c, "" + fx, Style.ICON))};
                    offX = 24;
                    // 24, 24 is the centre of the 48 x 48 picture.
                    offY = 24;
                }
                for (int k = 0; k < runs[fx]; k++) {
                    // k % kinds.length: a one-picture run repeats its cell; the ground runs
                    // alternate their two cells.
                    frames.add(new Frame(kinds[k % kinds.length], offX, offY));
                }
            }
            Art.image(72, sheet.pack(480));
            writeAnimation(animationName(32), imageName(72), frames);
        }

        /**
         * ResourceManager.getFlagIndex: the class image of each unit class, {male, female}
         * (classes 0, 1 and 26 have one image).
         */
        static final int[][] CLASS_IMAGES = {
            {30, 30}, {16, 16}, {43, 44}, {41, 42}, {8, 9}, {31, 32}, {4, 5}, {49, 50}, {47, 48},
            {26, 27}, {6, 7}, {2, 3}, {33, 34}, {19, 18}, {22, 23}, {12, 13}, {24, 25}, {10, 11},
            {14, 15}, {0, 1}, {39, 40}, {20, 21}, {45, 46}, {28, 29}, {35, 36}, {37, 38}, {17, 17}
        };

        /**
         * Frames per class sprite: 0-7 the map's (ResourceManager's frameSeq), 8-12 the combat
         * poses AttackAnimator.drawSlot asks for (it also uses 0-3).
         */
        static final int CLASS_FRAMES = 13;

        /**
         * The first class listing the image, 0 when none does.
         */
        static int classOfImage(int image) {
            for (int c = 0; c < CLASS_IMAGES.length; c++) {
                if (CLASS_IMAGES[c][0] == image || CLASS_IMAGES[c][1] == image) {
                    return c;
                }
            }
            return 0;
        }

        /**
         * Each unit class c: its class images (male and female, the same layout: rows of 4 cells of
         * 32x32, frames 0-1 standing, 2-3 walking down, 4-5 up, 6-7 sideways, 8-12 the combat poses
         * of attackPose), animation 50 + c naming the male image, and composite 40 + c whose 13
         * frames show those frames anchored at their bottom centre (Squad draws a unit at the
         * middle of the bottom of its cell).
         */
        static void writeClasses() throws IOException {
            for (int c = 0; c < CLASS_IMAGES.length; c++) {
                Color color = Draw.hue(c, 0.75f, 0.85f);
                for (int sex = 0; sex < 2; sex++) {
                    int index = CLASS_IMAGES[c][sex];
                    // Classes 0, 1 and 26 list the same image twice, so the second pass finds it
                    // written and skips it; the male drawing is kept.
                    if (Art.written.contains(index)) {
                        continue;
                    }
                    // 13 frames in rows of 4 need (13 + 3) / 4 = 4 rows: a 128 x 128 sheet.
                    BufferedImage sheet = Draw.image(128, 32 * ((CLASS_FRAMES + 3) / 4));
                    Graphics2D g = Draw.g(sheet);
                    for (int f = 0; f < CLASS_FRAMES; f++) {
                        // "f" or "m" decides the drawing; figure reads the sex from the text's
                        // last letter.
                        Cell cell = new Cell(32, 32, color, sex == 1 ? "f" : "m", Style.FIGURE, f);
                        cell.x = f % 4 * 32;
                        cell.y = f / 4 * 32;
                        cell.paint(g);
                    }
                    g.dispose();
                    Art.image(index, sheet);
                }
                List<Frame> frames = new ArrayList<>();
                int[][] bounds = new int[CLASS_FRAMES][];
                for (int f = 0; f < CLASS_FRAMES; f++) {
                    // These cells are never painted: only their place and size go into the sprite
                    // file, the same as on the sheets above.
                    Cell cell = new Cell(32, 32, color, null, Style.FIGURE, f);
                    cell.x = f % 4 * 32;
                    cell.y = f / 4 * 32;
                    frames.add(new Frame(cell, 0, 0));
                    // {32, 32, 16, 32}: the bottom centre of the 32 x 32 frame is the anchor.
                    bounds[f] = new int[] {32, 32, 16, 32};
                }
                // The animation names only the male image; the female sheet has the same layout,
                // so the same rectangles fit it.
                writeAnimation(animationName(50 + c), imageName(CLASS_IMAGES[c][0]), frames);
                writeComposite(compositeName(40 + c), animationName(50 + c), bounds);
            }
        }
    }

    // ------------------------------------------------------------------ maps

    /**
     * Stage maps. Every stage s has the layer group SPRITES[s - 1] = "mapNN" with two layers:
     * "mapNN.ground" (mode 1: its label "tiles.grid" names the grid file that cuts the 40x40
     * cells of the tile sheet img220) and "mapNN.objects" (mode 2: its label "mapobj.obj" names
     * the object file of the sprite "mapobj", trees and flags cut from the same sheet). The walk
     * grid pNN.atr holds, per cell, the terrain id of the cell's tile in AttrTable.
     */
    static class Maps {

        static final int W = 15, H = 10, CELL = 40;

        /** The tiles of the sheet, in order; their AttrTable ids are TERRAIN_IDS. */
        static final String[] TILES = {"Plain", "Forest", "Hill", "Road", "Village", "Fort", "River", "Wall"};
        static final Color[] TILE_COLORS = {
            new Color(110, 170, 80), new Color(40, 110, 50), new Color(150, 130, 80), new Color(200, 180, 130),
            new Color(190, 120, 90), new Color(130, 130, 150), new Color(60, 110, 200), new Color(90, 80, 80)
        };
        /**
         * Terrain ids are negative: DistanceMap copies the grid into its work array, where a
         * value of 0 or more means "reached with that many move points left" and a negative value
         * "not reached yet". The wall is -62, the cell BattleScreen.placeUnit never puts a unit on.
         */
        static final int[] TERRAIN_IDS = {-1, -2, -3, -4, -5, -6, -7, -62};

        static final int PLAIN = 0, FOREST = 1, HILL = 2, ROAD = 3, VILLAGE = 4, FORT = 5, RIVER = 6, WALL = 7;

        /** The tile of cell (x, y) of stage s: a road across, a river with a bridge, a few patches. */
        static int tileAt(int s, int x, int y) {
            // The road row is 4, 5 or 6 (stage 1: 5, 2: 6, 3: 4); Stages.stage computes the same
            // row for its win cell and must stay in step with this.
            int road = 4 + s % 3;
            // The checks run in order and the first match wins: fort, villages, road, unit
            // columns, river, wall, patches.
            if (x == 13 && y == road) {
                return FORT;
            }
            if ((x == 2 && y == 1) || (x == 12 && y == H - 2)) {
                return VILLAGE;
            }
            // The road is checked before the river column, so it crosses x 7 on every stage: that
            // crossing is the bridge.
            if (y == road) {
                return ROAD;
            }
            // Units stand in columns 1..3 (players) and 10..13 (enemies): keep them open.
            if ((x >= 1 && x <= 3) || (x >= 10 && x <= 13)) {
                return PLAIN;
            }
            if (x == 7) {
                // Even stages have the river in rows 0..2 of column 7, odd stages in rows 7..9.
                return (s % 2 == 0 ? y < 3 : y > H - 4) ? RIVER : PLAIN;
            }
            if (x == 0 && y == 0) {
                return WALL;
            }
            // For stage 1, (8, 2): 56 + 6 + 1 = 63, a multiple of 9, so that cell is forest.
            if ((x * 7 + y * 3 + s) % 9 == 0) {
                return FOREST;
            }
            if ((x * 5 + y * 11 + s) % 13 == 0) {
                return HILL;
            }
            return PLAIN;
        }

        static void write() throws IOException {
            // The tile sheet: rows 0-1 the eight terrain tiles, row 2 the objects (tree, flag).
            BufferedImage sheet = Draw.image(4 * CELL, 3 * CELL);
            Graphics2D g = Draw.g(sheet);
            for (int t = 0; t < TILES.length; t++) {
                // Tile t sits at column t % 4, row t / 4 of the sheet, so the ground layer's tile
                // index t is the sheet's t-th cell in row order, 4 per row.
                int x = t % 4 * CELL, y = t / 4 * CELL;
                g.setColor(TILE_COLORS[t]);
                g.fillRect(x, y, CELL, CELL);
                g.setColor(TILE_COLORS[t].darker());
                g.drawRect(x, y, CELL - 1, CELL - 1);
                g.setFont(Draw.latin.deriveFont(9f));
                g.setColor(new Color(0, 0, 0, 120));
                // The first two letters of the tile name, faint, in the top-left corner.
                g.drawString(TILES[t].substring(0, 2), x + 3, y + 11);
            }
            // Tree.
            g.setColor(new Color(30, 80, 30));
            // The tree fills cell (0, 2) and the flag cell (1, 2), the two cells the object sprite
            // cuts.
            g.fillOval(8, 2 * CELL + 4, 24, 24);
            g.setColor(new Color(90, 60, 30));
            g.fillRect(18, 2 * CELL + 26, 4, 12);
            // Flag.
            g.setColor(new Color(90, 60, 30));
            g.fillRect(CELL + 10, 2 * CELL + 4, 3, 32);
            g.setColor(new Color(220, 40, 40));
            g.fillRect(CELL + 13, 2 * CELL + 4, 18, 12);
            g.dispose();
            Art.image(220, sheet);

            // The grid file: int; UTF image name; cell w; cell h; cells per row; rows; precached.
            binary("tiles.grid", o -> {
                o.writeInt(0);
                o.writeUTF(imageName(220));
                o.writeInt(CELL);
                o.writeInt(CELL);
                // 4 cells per row and 3 rows, the 160 x 120 sheet cut into 40 px cells.
                o.writeInt(4);
                o.writeInt(3);
                o.writeBoolean(true);
            });
            // The object sprite: frame 0 the tree, frame 1 the flag.
            Cell tree = new Cell(CELL, CELL, Color.BLACK, null, Style.SHADE);
            tree.x = 0;
            tree.y = 2 * CELL;
            Cell flag = new Cell(CELL, CELL, Color.BLACK, null, Style.SHADE);
            flag.x = CELL;
            flag.y = 2 * CELL;
            writeAnimation("mapobj", imageName(220), List.of(new Frame(tree, 0, 0), new Frame(flag, 0, 0)));
            // The object file: int; UTF sprite file; ushort n; n x {short x, short y}, the shift
            // of each object (0 keeps them in their cell).
            binary("mapobj.obj", o -> {
                o.writeInt(0);
                o.writeUTF("mapobj");
                // Two objects, the same count as the frames of "mapobj".
                o.writeShort(2);
                for (int i = 0; i < 2; i++) {
                    o.writeShort(0);
                    o.writeShort(0);
                }
            });

            for (int s = 1; s <= 20; s++) {
                // A final copy for the lambdas below, as s itself changes.
                final int stage = s;
                String map = String.format("map%02d", s);
                int[] ground = new int[W * H];
                int[] objects = new int[W * H];
                int[] walk = new int[W * H];
                for (int y = 0; y < H; y++) {
                    for (int x = 0; x < W; x++) {
                        int t = tileAt(s, x, y);
                        ground[y * W + x] = t;
                        // The walk grid holds terrain ids, not tile indices: the wall tile 7
                        // becomes -62.
                        walk[y * W + x] = TERRAIN_IDS[t];
                        // A tree on every forest cell where x + y is even, a flag on the fort, -1
                        // (empty) elsewhere; the values are frames of "mapobj".
                        objects[y * W + x] = t == FOREST && (x + y) % 2 == 0 ? 0 : t == FORT ? 1 : -1;
                    }
                }
                // Group: int; int L; L x {UTF layer file, int x, int y, int depth}. The reader
                // places each layer at (y, depth), so both stay 0.
                binary(map, o -> {
                    o.writeInt(0);
                    o.writeInt(2);
                    for (String layer : new String[] {map + ".ground", map + ".objects"}) {
                        o.writeUTF(layer);
                        o.writeInt(0);
                        o.writeInt(0);
                        o.writeInt(0);
                    }
                });
                layer(map + ".ground", "tiles.grid", 1, ground);
                layer(map + ".objects", "mapobj.obj", 2, objects);
                binary(String.format("p%02d.atr", stage), o -> {
                    // The count first, then 15 * 10 = 150 values row by row, index y * W + x.
                    o.writeInt(walk.length);
                    for (int v : walk) {
                        o.writeInt(v);
                    }
                });
            }
        }

        /**
         * A layer: int; UTF label; int mode; tile w; tile h; columns; rows; orientation;
         * spacing x; spacing y; columns * rows tile indices (-1 empty).
         */
        static void layer(String name, String label, int mode, int[] cells) throws IOException {
            binary(name, o -> {
                o.writeInt(0);
                o.writeUTF(label);
                o.writeInt(mode);
                o.writeInt(CELL);
                o.writeInt(CELL);
                o.writeInt(W);
                o.writeInt(H);
                // Orientation and the two spacings are all 0.
                o.writeInt(0);
                o.writeInt(0);
                o.writeInt(0);
                for (int c : cells) {
                    o.writeInt(c);
                }
            });
        }
    }

    // ------------------------------------------------------------------ sounds

    /** One short tone per sound id, 8 kHz 8-bit mono PCM, each at its own pitch. */
    static class Sounds {
        static void write() throws IOException {
            for (int i = 0; i < 83; i++) {
                final int index = i;
                int rate = 8000;
                // 800 samples at 8000 Hz: a tenth of a second.
                int samples = rate / 10;
                // i % 24 semitones above 220 Hz, two octaves that repeat every 24 ids: id 12 plays
                // 440 Hz, id 24 220 Hz again.
                double freq = 220 * Math.pow(2, (i % 24) / 12.0);
                binary(String.format("snd%02d.wav", i), o -> {
                    o.writeBytes("RIFF");
                    // WAV fields are little-endian and DataOutputStream writes big-endian, hence
                    // each reverseBytes; the RIFF size is the 36 header bytes after it plus the
                    // data.
                    o.writeInt(Integer.reverseBytes(36 + samples));
                    o.writeBytes("WAVE");
                    o.writeBytes("fmt ");
                    o.writeInt(Integer.reverseBytes(16));
                    o.writeShort(Short.reverseBytes((short) 1));      // PCM
                    o.writeShort(Short.reverseBytes((short) 1));      // mono
                    o.writeInt(Integer.reverseBytes(rate));
                    // Byte rate is rate * 1 channel * 1 byte.
                    o.writeInt(Integer.reverseBytes(rate));           // bytes per second
                    o.writeShort(Short.reverseBytes((short) 1));      // block align
                    o.writeShort(Short.reverseBytes((short) 8));      // bits per sample
                    o.writeBytes("data");
                    // One byte per sample, so the data size equals the sample count.
                    o.writeInt(Integer.reverseBytes(samples));
                    for (int k = 0; k < samples; k++) {
                        double fade = 1.0 - (double) k / samples;
                        // 8-bit WAV samples are unsigned with silence at 128; the amplitude falls
                        // linearly from 60 to 0, keeping values within 68..188.
                        int v = (int) (128 + 60 * fade * Math.sin(2 * Math.PI * freq * k / rate));
                        o.writeByte(v);
                    }
                });
            }
        }
    }

    // ------------------------------------------------------------------ tables and scripts

    /**
     * The data tables and the stage scripts, in the three languages: 0 Traditional Chinese (no
     * suffix), 1 Simplified Chinese ("_CN"), 2 English ("_EN"), as GameMain.setLanguage names
     * them. Column meanings: /work/coord/tables.md and the tables' load methods.
     */
    static class Data {

        static final String[] SUFFIX = {"", "_CN", "_EN"};

        /** The characters of each language's texts, for the fonts. */
        static final List<TreeSet<Integer>> CHARS = List.of(new TreeSet<>(), new TreeSet<>(), new TreeSet<>());

        static TreeSet<Integer> characters(int lang) {
            return CHARS.get(lang);
        }

        /** One text in the three languages. */
        static String[] t(String tc, String sc, String en) {
            return new String[] {tc, sc, en};
        }

        static void write() throws IOException {
            for (int lang = 0; lang < 3; lang++) {
                // The files are named for the tables that read them: tbl_stat holds the items
                // (StatTable), tbl_item the characters (ItemTable), tbl_unit the classes
                // (UnitTable).
                table("tbl_stat", lang, items(lang));
                table("tbl_item", lang, units(lang));
                table("tbl_unit", lang, classes(lang));
                // The growth rows have no text, but a file is still written for each language
                // suffix.
                table("tbl_growth", lang, growth());
                table("tbl_attr", lang, terrain(lang));
                table("tbl_text", lang, statTexts(lang));
                table("tbl_string", lang, skills(lang));
                for (int s = 1; s <= 20; s++) {
                    Script script = Stages.stage(s, lang);
                    List<String> lines = script.lines;
                    binary(String.format("STAGE%03d", s) + SUFFIX[lang], o -> {
                        // The line count, then one writeUTF per line; writeUTF allows at most
                        // 65535 encoded bytes per line.
                        o.writeInt(lines.size());
                        for (String line : lines) {
                            o.writeUTF(line);
                        }
                    });
                    for (String line : lines) {
                        // Collected here because Glyphs.write runs after Data.write and builds the
                        // fonts from these sets.
                        line.codePoints().forEach(CHARS.get(lang)::add);
                    }
                }
            }
        }

        /** A row file (Platform.readRows): int rows; per row int columns and that many UTF strings. */
        static void table(String name, int lang, List<String[]> rows) throws IOException {
            binary(name + SUFFIX[lang], o -> {
                o.writeInt(rows.size());
                for (String[] row : rows) {
                    o.writeInt(row.length);
                    for (String cell : row) {
                        o.writeUTF(cell);
                    }
                }
            });
            for (String[] row : rows) {
                for (String cell : row) {
                    cell.codePoints().forEach(CHARS.get(lang)::add);
                }
            }
        }

        static String[] row(Object... cells) {
            String[] r = new String[cells.length];
            for (int i = 0; i < cells.length; i++) {
                // Every cell becomes text: the row files hold strings only, numbers included.
                r[i] = String.valueOf(cells[i]);
            }
            return r;
        }

        // -------------------------------------------------------------- tbl_stat: items

        /**
         * Items (StatTable, 17 columns): id, name, critical, kind (1 sword, 2 lance, 3 axe, 4 bow,
         * 5 magic, 6 staff; 7 potion, 8..16 stat seeds; 17 class-change crest; 27 gold; 28 skill
         * book), weight, hit, AP per attack, power (or recovery, or seed amount), price, shortest
         * reach, longest reach, required stat (0 none), required value, uses, effect 1, effect 2,
         * description. The ids follow the icon frames of
         * HudPanels.drawStatIcon; the crests 123..129 are the ones StageScreen.spriteIdFor and
         * ReviveScreen.iconFor ask for; the books 301.. teach skill id - 300.
         */
        static List<String[]> items(int lang) {
            List<String[]> rows = new ArrayList<>();
            // id, names, crit, kind, weight, hit, ap, power, price, min, max, reqKind, reqValue, uses, eff1, eff2, description
            item(rows, lang, 1, t("鐵劍", "铁剑", "Iron Sword"), 0, 1, 5, 85, 5, 5, 300, 1, 1, 0, 30, 30, 0, 0,
                t("普通的劍。", "普通的剑。", "A plain sword."));
            item(rows, lang, 2, t("鋼劍", "钢剑", "Steel Sword"), 5, 1, 8, 75, 5, 8, 700, 1, 1, 0, 25, 25, 0, 0,
                t("沉重的劍。", "沉重的剑。", "A heavy sword."));
            item(rows, lang, 3, t("殺手劍", "杀手剑", "Killer Edge"), 30, 1, 6, 80, 5, 7, 1300, 1, 1, 8, 20, 20, 3, 0,
                t("需要技巧二十。", "需要技巧二十。", "Needs 20 skill."));
            item(rows, lang, 10, t("鐵槍", "铁枪", "Iron Lance"), 0, 2, 7, 80, 5, 6, 350, 1, 1, 0, 30, 30, 0, 0,
                t("普通的槍。", "普通的枪。", "A plain lance."));
            // GeometryTest loads this same row by hand to check the reach of 1 to 2; changing it
            // here does not change that test.
            item(rows, lang, 11, t("標槍", "标枪", "Javelin"), 0, 2, 9, 65, 5, 5, 500, 1, 2, 0, 20, 20, 7, 0,
                t("可以投擲。", "可以投掷。", "Can be thrown."));
            item(rows, lang, 20, t("鐵斧", "铁斧", "Iron Axe"), 0, 3, 10, 70, 10, 8, 300, 1, 1, 0, 30, 30, 0, 0,
                t("普通的斧。", "普通的斧。", "A plain axe."));
            item(rows, lang, 21, t("手斧", "手斧", "Hand Axe"), 0, 3, 12, 60, 10, 7, 450, 1, 2, 0, 20, 20, 0, 0,
                t("可以投擲。", "可以投掷。", "Can be thrown."));
            item(rows, lang, 25, t("鐵弓", "铁弓", "Iron Bow"), 0, 4, 5, 85, 5, 6, 400, 2, 2, 0, 30, 30, 0, 0,
                t("普通的弓。", "普通的弓。", "A plain bow."));
            item(rows, lang, 26, t("長弓", "长弓", "Long Bow"), 0, 4, 9, 65, 5, 7, 900, 2, 3, 0, 20, 20, 6, 0,
                t("射程很遠。", "射程很远。", "Shoots far."));
            item(rows, lang, 30, t("火焰", "火焰", "Fire"), 0, 5, 4, 90, 5, 5, 500, 1, 2, 0, 30, 30, 0, 0,
                t("火的魔法。", "火的魔法。", "Fire magic."));
            item(rows, lang, 31, t("雷電", "雷电", "Thunder"), 5, 5, 6, 80, 5, 8, 800, 1, 2, 0, 25, 25, 8, 0,
                t("雷的魔法。", "雷的魔法。", "Thunder magic."));
            item(rows, lang, 35, t("治療杖", "治疗杖", "Heal"), 0, 6, 2, 100, 5, 10, 400, 1, 1, 0, 30, 30, 0, 0,
                t("恢復生命。", "恢复生命。", "Restores HP."));
            item(rows, lang, 36, t("回復杖", "回复杖", "Mend"), 0, 6, 3, 100, 5, 20, 800, 1, 2, 0, 20, 20, 0, 0,
                t("大量恢復生命。", "大量恢复生命。", "Restores much HP."));
            item(rows, lang, 80, t("傷藥", "伤药", "Vulnerary"), 0, 7, 0, 0, 5, 10, 50, 0, 0, 0, 3, 3, 0, 0,
                t("恢復十點生命。", "恢复十点生命。", "Restores 10 HP."));
            item(rows, lang, 81, t("靈藥", "灵药", "Elixir"), 0, 7, 0, 0, 5, 99, 300, 0, 0, 0, 1, 1, 0, 0,
                t("完全恢復生命。", "完全恢复生命。", "Restores all HP."));
            // in the order of the kinds 8..16 that GameScreen.applyEffect raises
            String[][] seeds = {
                t("生命種子", "生命种子", "HP Seed"), t("行動種子", "行动种子", "AP Seed"),
                t("力量種子", "力量种子", "Power Seed"), t("守備種子", "守备种子", "Guard Seed"),
                t("魔力種子", "魔力种子", "Magic Seed"), t("魔防種子", "魔防种子", "Ward Seed"),
                t("速度種子", "速度种子", "Speed Seed"), t("幸運種子", "幸运种子", "Luck Seed"),
                t("技巧種子", "技巧种子", "Skill Seed")};
            // The seeds must stay in the order of kinds 8..16; the ids skip 106..109.
            int[] seedIds = {100, 101, 102, 103, 104, 105, 110, 111, 112};
            for (int i = 0; i < seeds.length; i++) {
                // The power column holds the seed amount: 5 for the HP seed, 2 for the rest.
                item(rows, lang, seedIds[i], seeds[i], 0, 8 + i, 0, 0, 5, i == 0 ? 5 : 2, 1000, 0, 0, 0, 1, 1, 0, 0,
                    t("永久提升能力。", "永久提升能力。", "Raises a stat for good."));
            }
            String[][] crests = {
                t("騎士勳章", "骑士勋章", "Knight Crest"), t("引導之戒", "引导之戒", "Guiding Ring"),
                t("天空勳章", "天空勋章", "Wing Crest"), t("英雄勳章", "英雄勋章", "Hero Crest"),
                t("獵神之箭", "猎神之箭", "Orion Bolt"), t("大師印章", "大师印章", "Master Seal"),
                t("劍之勳章", "剑之勋章", "Sword Crest")};
            for (int i = 0; i < crests.length; i++) {
                item(rows, lang, 123 + i, crests[i], 0, 17, 0, 0, 5, 0, 2000, 0, 0, 0, 1, 1, 0, 0,
                    t("在神殿轉職時使用。", "在神殿转职时使用。", "Used for a class change at the temple."));
            }
            item(rows, lang, 240, t("金袋", "金袋", "Gold Bag"), 0, 27, 0, 0, 5, 0, 0, 0, 0, 0, 1, 1, 0, 0,
                t("裝著金幣。", "装着金币。", "Holds gold."));
            int[] books = {1, 2, 3};
            for (int i = 0; i < books.length; i++) {
                // Book 300 + n names skill n, SKILLS[n - 1]: 302 teaches Rampage.
                String[] skill = SKILLS[books[i] - 1];
                item(rows, lang, 300 + books[i], t("技能書·" + skill[0], "技能书·" + skill[1], "Book: " + skill[2]),
                    0, 28, 0, 0, 5, 0, 1000, 0, 0, 0, 1, 1, 0, 0,
                    t("學會一個技能。", "学会一个技能。", "Teaches a skill."));
            }
            return rows;
        }

        static void item(List<String[]> rows, int lang, int id, String[] name, int crit, int kind, int weight,
                int hit, int ap, int power, int price, int minReach, int maxReach, int reqKind, int reqValue,
                int uses, int effect1, int effect2, String[] description) {
            // The argument order is the column order; a swapped pair shifts no column, so it goes
            // unnoticed.
            rows.add(row(id, name[lang], crit, kind, weight, hit, ap, power, price, minReach, maxReach,
                reqKind, reqValue, uses, effect1, effect2, description[lang]));
        }

        // -------------------------------------------------------------- tbl_item: characters

        /** Characters the scripts use: players 1..8, enemies 101..106. */
        static final int HERO = 1, HEALER = 2, LANCER = 3, MAGE = 4, ARCHER = 5, RIDER = 6, FLYER = 7, ELDER = 8;
        static final int BANDIT = 101, SOLDIER = 102, BOWMAN = 103, WARLOCK = 104, CHIEF = 105, WYVERN = 106;

        static final String[][] NAMES = {
            null,
            t("亞倫", "亚伦", "Alan"), t("莉娜", "莉娜", "Lina"), t("布蘭", "布兰", "Bran"),
            t("米拉", "米拉", "Mira"), t("凱", "凯", "Kai"), t("洛克", "洛克", "Rook"),
            t("瑟拉", "瑟拉", "Sera"), t("長老", "长老", "Elder")
        };
        static final String[][] ENEMY_NAMES = {
            t("山賊", "山贼", "Bandit"), t("士兵", "士兵", "Soldier"), t("弓手", "弓手", "Bowman"),
            t("術士", "术士", "Warlock"), t("頭目", "头目", "Chief"), t("飛龍", "飞龙", "Wyvern")
        };

        static String name(int id, int lang) {
            // Ids above 100 are enemies at ENEMY_NAMES[id - 101]; NAMES[0] is null, so id 0 has no
            // name.
            return id > 100 ? ENEMY_NAMES[id - 101][lang] : NAMES[id][lang];
        }

        /**
         * Characters (ItemTable, 38 columns): 0 id, 1 name, 3 form flag (1: the class's first
         * image), 5 class, 7 class after a class change, 8 portrait 1..19, 9..17 base hp, STR,
         * WIS, DEX, AGI, DEF, RES, LUK, AP, 19 growth row (1-based), 34..37 innate skill tags.
         */
        static List<String[]> units(int lang) {
            List<String[]> rows = new ArrayList<>();
            // id, flag, class, next class, portrait, hp, str, wis, dex, agi, def, res, luk, ap, growth, tag
            unit(rows, lang, HERO, 1, 0, 1, 1, 22, 6, 1, 6, 6, 4, 1, 5, 10, 1, 1);
            unit(rows, lang, HEALER, 0, 7, 8, 2, 16, 1, 5, 4, 5, 2, 5, 6, 10, 2, 0);
            unit(rows, lang, LANCER, 1, 2, 3, 3, 26, 7, 0, 4, 3, 7, 1, 3, 10, 3, 0);
            unit(rows, lang, MAGE, 0, 5, 6, 4, 17, 0, 7, 5, 5, 2, 5, 4, 10, 4, 0);
            unit(rows, lang, ARCHER, 1, 4, 0, 5, 19, 5, 0, 7, 6, 3, 1, 4, 10, 5, 0);
            unit(rows, lang, RIDER, 1, 9, 10, 6, 24, 6, 0, 5, 6, 5, 1, 3, 10, 3, 0);
            unit(rows, lang, FLYER, 0, 11, 12, 7, 18, 4, 2, 6, 8, 3, 5, 6, 10, 5, 12);
            unit(rows, lang, ELDER, 1, 18, 0, 8, 20, 2, 6, 4, 3, 3, 6, 5, 10, 4, 0);
            unit(rows, lang, BANDIT, 1, 13, 0, 10, 20, 5, 0, 2, 3, 3, 0, 1, 10, 6, 0);
            unit(rows, lang, SOLDIER, 1, 19, 0, 11, 20, 4, 0, 3, 3, 5, 0, 1, 10, 6, 0);
            unit(rows, lang, BOWMAN, 1, 16, 0, 12, 17, 4, 0, 4, 4, 2, 0, 1, 10, 6, 0);
            unit(rows, lang, WARLOCK, 0, 23, 0, 14, 16, 0, 5, 3, 4, 1, 4, 1, 10, 6, 0);
            unit(rows, lang, CHIEF, 1, 14, 0, 13, 30, 8, 0, 4, 4, 6, 1, 2, 10, 6, 2);
            unit(rows, lang, WYVERN, 1, 12, 0, 15, 24, 7, 0, 4, 5, 7, 0, 1, 10, 6, 0);
            return rows;
        }

        static void unit(List<String[]> rows, int lang, int id, int flag, int classId, int nextClass, int portrait,
                int hp, int str, int wis, int dex, int agi, int def, int res, int luk, int ap, int growth, int tag) {
            String[] r = new String[38];
            // Columns not set below stay "0"; innate tags 35..37 are always 0.
            java.util.Arrays.fill(r, "0");
            r[0] = "" + id;
            r[1] = name(id, lang);
            r[3] = "" + flag;
            r[5] = "" + classId;
            r[7] = "" + nextClass;
            r[8] = "" + portrait;
            int[] stats = {hp, str, wis, dex, agi, def, res, luk, ap};
            for (int i = 0; i < stats.length; i++) {
                // Stats fill columns 9..17 in the order hp, STR, WIS, DEX, AGI, DEF, RES, LUK, AP.
                r[9 + i] = "" + stats[i];
            }
            r[19] = "" + growth;
            r[34] = "" + tag;
            rows.add(r);
        }

        // -------------------------------------------------------------- tbl_unit: classes

        /**
         * Unit classes 0..26 (UnitTable, 15 columns): id, name, -, movement type (1 light
         * infantry, 2 heavy infantry, 3 mage, 5 rider, 7 flyer), move points, two weapon kinds
         * packed a*100+b, two class skill tags packed, class-change bonuses to hp, STR, WIS, DEX,
         * AGI, DEF, RES, AP (read for the class a unit changes into). The promoted classes (1, 3,
         * 6, 8, 10, 12, 14, 17, 20, 22, 24) carry a skill and bonuses.
         */
        static List<String[]> classes(int lang) {
            String[][] names = {
                t("劍士", "剑士", "Fighter"), t("劍聖", "剑圣", "Swordmaster"), t("槍兵", "枪兵", "Lancer"),
                t("將軍", "将军", "General"), t("弓兵", "弓兵", "Archer"), t("法師", "法师", "Mage"),
                t("賢者", "贤者", "Sage"), t("修女", "修女", "Cleric"), t("主教", "主教", "Bishop"),
                t("騎兵", "骑兵", "Rider"), t("聖騎士", "圣骑士", "Paladin"), t("天馬騎士", "天马骑士", "Flyer"),
                t("龍騎士", "龙骑士", "Wyvern Lord"), t("斧兵", "斧兵", "Axeman"), t("戰士", "战士", "Warrior"),
                t("盜賊", "盗贼", "Thief"), t("獵人", "猎人", "Hunter"), t("狙擊手", "狙击手", "Sniper"),
                t("僧侶", "僧侣", "Monk"), t("士兵", "士兵", "Soldier"), t("戟兵", "戟兵", "Halberdier"),
                t("山賊", "山贼", "Brigand"), t("狂戰士", "狂战士", "Berserker"), t("魔女", "魔女", "Witch"),
                t("大魔女", "大魔女", "Sorceress"), t("重騎士", "重骑士", "Knight"), t("領主", "领主", "Lord")};
            // movement type, move points, weapon kinds, skill tags
            int[][] rules = {
                {1, 5, 100, 0}, {1, 6, 100, 7}, {2, 4, 200, 0}, {2, 5, 203, 3}, {1, 5, 400, 0},
                {3, 4, 500, 0}, {3, 5, 506, 8}, {3, 4, 600, 0}, {3, 5, 605, 15}, {5, 7, 200, 0},
                {5, 8, 102, 6}, {7, 7, 200, 0}, {7, 8, 203, 4}, {1, 5, 300, 0}, {1, 6, 304, 2},
                {1, 6, 100, 12}, {1, 5, 400, 0}, {1, 6, 400, 5}, {3, 4, 506, 0}, {2, 4, 200, 0},
                {2, 5, 200, 16}, {1, 5, 300, 0}, {1, 6, 300, 17}, {3, 4, 500, 0}, {3, 5, 506, 11},
                {2, 4, 200, 15}, {1, 6, 103, 23}};
            List<String[]> rows = new ArrayList<>();
            for (int c = 0; c < names.length; c++) {
                // A class is promoted when it has a skill tag, except 15, 25 and 26, which keep
                // their skill without the bonuses.
                boolean promoted = rules[c][3] != 0 && c != 15 && c != 26 && c != 25;
                // Promotion bonuses: hp +5, the six stats +2, AP +0; the others get eight zeros.
                int[] bonus = promoted ? new int[] {5, 2, 2, 2, 2, 2, 2, 0} : new int[8];
                // Weapon kinds packed as a * 100 + b: 203 is kinds 2 and 3; 100 is kind 1 alone.
                rows.add(row(c, names[c][lang], 0, rules[c][0], rules[c][1], rules[c][2], rules[c][3],
                    bonus[0], bonus[1], bonus[2], bonus[3], bonus[4], bonus[5], bonus[6], bonus[7]));
            }
            return rows;
        }

        // -------------------------------------------------------------- tbl_growth

        /** Growth rows (1-based position): id, then % per level of hp, STR, WIS, DEX, AGI, DEF, RES, LUK, AP. */
        static List<String[]> growth() {
            List<String[]> rows = new ArrayList<>();
            // The growth row is found by its 1-based position; the id here matches that position.
            rows.add(row(1, 90, 50, 10, 50, 50, 40, 20, 40, 0));     // hero
            rows.add(row(2, 60, 10, 50, 40, 40, 15, 50, 50, 0));     // healer
            rows.add(row(3, 100, 50, 5, 30, 20, 60, 10, 20, 0));     // heavy
            rows.add(row(4, 55, 5, 60, 40, 45, 15, 45, 30, 0));      // mage
            rows.add(row(5, 70, 40, 5, 60, 45, 25, 15, 35, 0));      // archer, flyer
            rows.add(row(6, 80, 40, 20, 35, 30, 30, 20, 20, 0));     // enemies
            return rows;
        }

        // -------------------------------------------------------------- tbl_attr: terrain

        /**
         * Terrain (AttrTable, 13 columns): id (the walk grid value, Maps.TERRAIN_IDS), name (one
         * label per character; the battle screen shows two for the Chinese texts), -, defence
         * bonus, evasion bonus, -, move cost for movement types 1..7 (100 = impassable).
         */
        static List<String[]> terrain(int lang) {
            String[][] names = {
                t("平原", "平原", "Plain"), t("森林", "森林", "Forest"), t("山丘", "山丘", "Hill"),
                t("道路", "道路", "Road"), t("村莊", "村庄", "Village"), t("城寨", "城寨", "Fort"),
                t("河川", "河川", "River"), t("城牆", "城墙", "Wall")};
            String[][] notes = {
                t("平坦的土地", "平坦的土地", "Open ground"), t("容易躲避", "容易躲避", "Good cover"),
                t("難以行走", "难以行走", "Hard going"), t("容易行走", "容易行走", "Easy going"),
                t("可以拜訪", "可以拜访", "Can be visited"), t("堅固的據點", "坚固的据点", "A strong hold"),
                t("只有飛兵能過", "只有飞兵能过", "Only flyers cross"), t("無法通過", "无法通过", "Blocks the way")};
            // defence, evasion, costs for movement types 1..7
            int[][] rules = {
                {0, 0, 1, 1, 1, 1, 1, 1, 1}, {1, 20, 2, 3, 2, 2, 3, 2, 1}, {2, 10, 3, 4, 3, 3, 4, 3, 1},
                {0, 0, 1, 1, 1, 1, 1, 1, 1}, {1, 10, 1, 1, 1, 1, 1, 1, 1}, {3, 20, 2, 2, 2, 2, 2, 2, 1},
                {0, 0, 100, 100, 100, 100, 100, 100, 1}, {0, 0, 100, 100, 100, 100, 100, 100, 100}};
            List<String[]> rows = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                int[] r = rules[i];
                // The note text fills both "-" columns, 2 and 5.
                rows.add(row(Maps.TERRAIN_IDS[i], names[i][lang], notes[i][lang], r[0], r[1], notes[i][lang],
                    r[2], r[3], r[4], r[5], r[6], r[7], r[8]));
            }
            return rows;
        }

        // -------------------------------------------------------------- tbl_text, tbl_string

        /** TextTable (0 id, 1 -, 2 text): the status page's stat explanations (ids 1..9). */
        static List<String[]> statTexts(int lang) {
            String[][] texts = {
                t("生命：歸零時倒下。", "生命：归零时倒下。", "HP: the unit falls at 0."),
                t("力量：物理攻擊力。", "力量：物理攻击力。", "Strength: weapon damage."),
                t("魔法：魔法攻擊力。", "魔法：魔法攻击力。", "Magic: spell damage."),
                t("技能：命中與必殺。", "技能：命中与必杀。", "Skill: hit and critical."),
                t("速度：迴避。", "速度：回避。", "Speed: evasion."),
                t("防禦：減少物理傷害。", "防御：减少物理伤害。", "Defense: less weapon damage."),
                t("抗性：減少魔法傷害。", "抗性：减少魔法伤害。", "Resistance: less spell damage."),
                t("行動：攻擊次數。", "行动：攻击次数。", "AP: attacks per turn."),
                t("幸運：各種好運。", "幸运：各种好运。", "Luck: good fortune.")};
            List<String[]> rows = new ArrayList<>();
            for (int i = 0; i < texts.length; i++) {
                // Column 1 is always 0.
                rows.add(row(i + 1, 0, texts[i][lang]));
            }
            return rows;
        }

        /** The skills (tags 1..23): name in the three languages. */
        static final String[][] SKILLS = {
            t("先制攻擊", "先制攻击", "First Strike"), t("暴走", "暴走", "Rampage"), t("韌性", "韧性", "Toughness"),
            t("夾擊", "夹击", "Pincer"), t("加倍奉還", "加倍奉还", "Payback"), t("貫通", "贯通", "Pierce"),
            t("集中攻擊", "集中攻击", "Focus"), t("連續加成", "连续加成", "Combo"), t("女士殺手", "女士杀手", "Lady Killer"),
            t("黑寡婦", "黑寡妇", "Black Widow"), t("造化弄人", "造化弄人", "Jinx"), t("迴避", "回避", "Dodge"),
            t("暈眩", "晕眩", "Stun"), t("二連擊", "二连击", "Double Attack"), t("鐵壁", "铁壁", "Iron Wall"),
            t("格擋", "格挡", "Block"), t("粉碎", "粉碎", "Crush"), t("震擊", "震击", "Stun Strike"),
            t("亂舞", "乱舞", "Flurry"), t("衝鋒", "冲锋", "Charge"), t("魅力", "魅力", "Charm"),
            t("誘惑", "诱惑", "Allure"), t("決心", "决心", "Resolve")};

        /** StringTable (0 id, 1 name, 2 -, 3 text): the skills 1..23. */
        static List<String[]> skills(int lang) {
            List<String[]> rows = new ArrayList<>();
            for (int i = 0; i < SKILLS.length; i++) {
                String[] text = t("特殊技能：" + SKILLS[i][0] + "。", "特殊技能：" + SKILLS[i][1] + "。",
                    "A special skill: " + SKILLS[i][2] + ".");
                // Skill i + 1 is tag i + 1, SKILLS[i]; column 2 is 0.
                rows.add(row(i + 1, SKILLS[i][lang], 0, text[lang]));
            }
            return rows;
        }
    }

    // ------------------------------------------------------------------ stage scripts

    /**
     * A stage script as StageLoader.loadStage reads it: one token per line. A value stands on its
     * own line between its tag line and a closing "#tag" line; records (enemy, addMember, addNPC,
     * addEnemy) are runs of such triples at the fixed offsets the reader steps over.
     */
    static class Script {
        final List<String> lines = new ArrayList<>();

        Script line(String... words) {
            for (String w : words) {
                // Each word goes on a line of its own, as the reader takes one token per line.
                lines.add(w);
            }
            return this;
        }

        /** tag, value, #tag. */
        Script value(String tag, Object value) {
            // value("lv", 3) adds three lines: "lv", "3", "#lv".
            return line(tag, String.valueOf(value), "#" + tag);
        }

        /**
         * An enemy record (section enemy_list, or addEnemy in the scenario): name, character id,
         * level, form flag (1 the class's first image), portrait, item ids; then its group's cells.
         */
        Script unitRecord(String tag, String name, int id, int level, int flag, int portrait, String items,
                int[][] cells, int ai) {
            // The record is left open: the caller adds drop, showup or an event and then the
            // closing line.
            line(tag);
            value("name", name);
            value("id", id);
            value("lv", level);
            value("flag", flag);
            value("face", portrait);
            value("item", items);
            for (int[] c : cells) {
                value("xy", c[0] + "," + c[1]);
            }
            value("ai", ai);
            return this;
        }

        /** addMember: character id, level, item ids, cell. */
        Script member(int id, int level, String items, int x, int y) {
            line("addMember");
            value("id", id);
            value("lv", level);
            value("item", items);
            value("xy", x + "," + y);
            return line("#addMember");
        }

        /**
         * addNPC: name, character id, level, form flag, class (BattleScreen: 0 keeps the
         * character's own class), item ids, cell.
         */
        Script npc(String name, int id, int level, int flag, int classId, String items, int x, int y) {
            line("addNPC");
            value("name", name);
            value("id", id);
            value("lv", level);
            value("flag", flag);
            value("class", classId);
            value("item", items);
            value("xy", x + "," + y);
            return line("#addNPC");
        }

        /** One message: lines of {speaker name, portrait, U or D (the speaker's side), text}. */
        Script msg(String[]... talk) {
            line("msg");
            for (String[] t : talk) {
                // One "who" value: name, portrait and side joined by commas.
                value("who", t[0] + "," + t[1] + "," + t[2]);
                value("say", t[3]);
            }
            return line("#msg");
        }
    }

    /**
     * The twenty stages. Every stage has a briefing (chapter, story, win and lose conditions, the
     * shop), deploy cells for the party (limit and the xy after #limit), its enemies and a
     * scenario. Stage 1 brings the first three characters in its default section; later stages
     * add characters by event. Across the stages the scripts use every win condition (annihilate,
     * defeat a leader, reach a cell, defend for some turns), the lose conditions, dialogue, an
     * item reward for visiting a village, a gold reward, reinforcements, a joining character, a
     * guest, retreating enemies, hints and tutorial tips.
     */
    static class Stages {

        static Script stage(int s, int lang) {
            Script sc = new Script();
            // Must match Maps.tileAt's road row, or the ENTER cell below would not be the fort.
            int road = 4 + s % 3;                       // Maps.tileAt: the road row, fort at (13, road)
            // The goal cycles by stage: 1 annihilate, 2 chief, 3 fort, 4 defend, 5 annihilate
            // again.
            int kind = (s - 1) % 4;                     // 0 annihilate, 1 defeat the chief, 2 reach the fort, 3 defend
            String hero = Data.name(Data.HERO, lang);
            String healer = Data.name(Data.HEALER, lang);

            sc.line("stage");
            sc.line("briefing");
            sc.value("chapter", new String[] {"第" + s + "章", "第" + s + "章", "Chapter " + s}[lang]);
            String[][] stories = {
                Data.t("敵人來襲，擊退所有敵人。", "敌人来袭，击退所有敌人。", "Enemies attack. Defeat them all."),
                Data.t("山賊頭目在此，打倒他。", "山贼头目在此，打倒他。", "The bandit chief is here. Defeat him."),
                Data.t("前往東方的城寨。", "前往东方的城寨。", "Reach the fort in the east."),
                Data.t("守住陣地五個回合。", "守住阵地五个回合。", "Hold out for five turns.")};
            sc.value("story", stories[kind][lang]);
            switch (kind) {
                case 0: sc.value("win", "ANNIHILATE"); break;
                case 1: sc.value("win", "DEFEAT," + Data.CHIEF); break;
                case 2: sc.value("win", "ENTER,13," + road); break;
                default: sc.value("win", "DEFEND,5"); break;
            }
            // Stages 1 and 2 are lost only when the hero dies ("1"), later stages also when the
            // healer does ("1,2").
            sc.value("lose_die", s < 3 ? "" + Data.HERO : Data.HERO + "," + Data.HEALER);
            if (kind == 2) {
                sc.value("lose_turn", 15);
            }
            // Every id here must be a row of the item table: 123 and 129 are the only crests for
            // sale.
            sc.value("shop", "1,2,3,10,11,20,21,25,26,30,31,35,36,80,81,100,101,102,103,104,105,110,111,112,123,129,301,302,303");
            sc.line("#briefing");

            // Deploy cells: limit, then "#limit" opens the list of cells.
            sc.line("player_unit");
            // 6 of the 10 deploy cells may be used; all of them lie in the open player columns
            // 1..3.
            sc.value("limit", 6);
            int[][] deploy = {{1, 3}, {2, 3}, {1, 4}, {2, 4}, {3, 4}, {1, 5}, {2, 5}, {1, 6}, {2, 6}, {1, 7}};
            for (int[] d : deploy) {
                sc.value("xy", d[0] + "," + d[1]);
            }
            if (s == 6) {
                sc.value("available", Data.HERO + "," + Data.HEALER + "," + Data.LANCER + "," + Data.MAGE + "," + Data.ARCHER);
            }
            sc.line("#player_unit");

            // Enemies.
            int level = 1 + s / 2;
            sc.line("enemy_list");
            sc.unitRecord("enemy", Data.name(Data.BANDIT, lang), Data.BANDIT, level, 1, 10, "20",
                new int[][] {{11, 3}, {11, 6}}, 1);
            if (s == 1) {
                // A dropped item: pairs of item id and count.
                sc.value("drop", "80,1");
            }
            sc.line("#enemy");
            // Even stages add a soldier (portrait 11, lance), odd ones a bowman (portrait 12,
            // bow).
            sc.unitRecord("enemy", Data.name(s % 2 == 0 ? Data.SOLDIER : Data.BOWMAN, lang),
                s % 2 == 0 ? Data.SOLDIER : Data.BOWMAN, level, 1, s % 2 == 0 ? 11 : 12,
                s % 2 == 0 ? "10" : "25", new int[][] {{12, 2}}, 1);
            sc.line("#enemy");
            if (s >= 3) {
                // From stage 3: a wyvern on stages divisible by 3, else a warlock; ai 2 on stages
                // divisible by 5.
                sc.unitRecord("enemy", Data.name(s % 3 == 0 ? Data.WYVERN : Data.WARLOCK, lang),
                    s % 3 == 0 ? Data.WYVERN : Data.WARLOCK, level + 1, s % 3 == 0 ? 1 : 0, s % 3 == 0 ? 15 : 14,
                    s % 3 == 0 ? "10" : "30", new int[][] {{12, 8}}, s % 5 == 0 ? 2 : 1);
                sc.line("#enemy");
            }
            // The chief also appears on stages 1 and 20, whose win conditions do not name him.
            if (kind == 1 || s == 1 || s == 20) {
                // The chief waits by the fort; when he falls he speaks (an enemy's own event).
                sc.unitRecord("enemy", Data.name(Data.CHIEF, lang), Data.CHIEF, level + 2, 1, 13, "20,80",
                    new int[][] {{12, road == 6 ? 5 : 6}}, 2);
                sc.line("event");
                sc.value("trigger", "DEFEAT");
                sc.msg(new String[] {Data.name(Data.CHIEF, lang), "13", "U",
                    Data.t("可惡……", "可恶……", "Curses...")[lang]});
                sc.line("#event");
                sc.line("#enemy");
            }
            if (kind == 3) {
                // Late arrivals: this group shows up on turn 3.
                sc.unitRecord("enemy", Data.name(Data.BANDIT, lang), Data.BANDIT, level, 1, 10, "21",
                    new int[][] {{13, 2}, {13, 8}}, 1);
                sc.value("showup", 3);
                sc.line("#enemy");
            }
            sc.line("#enemy_list");

            // Scenario events.
            sc.line("scenario");
            sc.line("event");
            sc.value("trigger", "TURN,1");
            // The portrait strings equal the character ids: the hero's portrait is 1, the healer's
            // 2.
            sc.msg(new String[] {hero, "1", "U", Data.t("大家小心，敵人來了！", "大家小心，敌人来了！", "Careful, everyone. Here they come!")[lang]},
                new String[] {healer, "2", "D", Data.t("我會治療大家的傷。", "我会治疗大家的伤。", "I will tend to your wounds.")[lang]});
            if (s == 1) {
                sc.value("tip", "1");
            }
            sc.line("#event");

            // Visiting the village at (2, 1) gives the visitor an item.
            sc.line("event");
            sc.value("trigger", "ENTER,2,1");
            sc.value("hint", Data.t("村民送來了物品。", "村民送来了物品。", "The villagers give you a gift.")[lang]);
            // Odd stages give a vulnerary, even ones an AP seed; stage 2 adds crest 123:
            // "ENTER,101,1,123,1".
            sc.value("addItem", "ENTER," + (s % 2 == 1 ? "80,1" : "101,1") + (s == 2 ? ",123,1" : ""));
            sc.line("#event");

            // Stages 2, 6, 10, 14, 18, all kind 1, so the chief who calls the reinforcements is on
            // the map.
            if (s % 4 == 2) {
                // Reinforcements on turn 2.
                sc.line("event");
                sc.value("trigger", "TURN,2");
                sc.msg(new String[] {Data.name(Data.CHIEF, lang), "13", "U",
                    Data.t("援軍到了！", "援军到了！", "Reinforcements, to me!")[lang]});
                sc.unitRecord("addEnemy", Data.name(Data.BANDIT, lang), Data.BANDIT, level, 1, 10, "20",
                    new int[][] {{13, 3}, {13, 7}}, 1);
                sc.line("#addEnemy");
                sc.line("#event");
            }
            if (s == 2 || s == 5 || s == 7 || s == 9) {
                // A new character joins on turn 1.
                int joiner = s == 2 ? Data.MAGE : s == 5 ? Data.ARCHER : s == 7 ? Data.RIDER : Data.FLYER;
                String items = joiner == Data.MAGE ? "30" : joiner == Data.ARCHER ? "25" : "10";
                sc.line("event");
                sc.value("trigger", "TURN,1");
                sc.msg(new String[] {Data.name(joiner, lang), "" + joiner, "U",
                    Data.t("我也來幫忙！", "我也来帮忙！", "Let me help too!")[lang]});
                // (3, 7) is in the open player columns.
                sc.member(joiner, s, items, 3, 7);
                sc.line("#event");
            }
            // Stages 3, 7, 11, 15, 19, all kind 2 (reach the fort).
            if (s % 4 == 3) {
                // A guest on turn 2, and a hint.
                sc.line("event");
                sc.value("trigger", "TURN,2");
                // Class 0 keeps the elder's own class; "35" is the Heal staff.
                sc.npc(Data.name(Data.ELDER, lang), Data.ELDER, s, 1, 0, "35", 3, 8);
                sc.msg(new String[] {Data.name(Data.ELDER, lang), "8", "U",
                    Data.t("旅人，我來幫你們。", "旅人，我来帮你们。", "Travellers, I will help you.")[lang]});
                sc.value("hint", Data.t("長老會治療同伴。", "长老会治疗同伴。", "The elder heals your people.")[lang]);
                sc.line("#event");
            }
            if (kind == 3) {
                // When few enemies are left, the bandits fall back; the map is blanked (bg 1) while
                // they call it, and shown again (bg 0).
                sc.line("event");
                sc.value("trigger", "ENEMY_LESS,2");
                sc.value("bg", 1);
                sc.msg(new String[] {Data.name(Data.BANDIT, lang), "10", "U",
                    Data.t("撤退！", "撤退！", "Fall back!")[lang]});
                sc.value("bg", 0);
                sc.value("retreat", "" + Data.BANDIT);
                sc.line("#event");
            }
            // Clearing the stage pays gold.
            sc.line("event");
            sc.value("trigger", "CLEAR");
            sc.msg(new String[] {hero, "1", "U", Data.t("我們贏了！", "我们赢了！", "We won!")[lang]});
            // 200 + 50 * s: 250 gold for stage 1, 1200 for stage 20.
            sc.value("addMoney", 200 + 50 * s);
            if (s == 3) {
                sc.value("tip", "2,3");
            }
            sc.line("#event");
            sc.line("#scenario");

            if (s == 1) {
                // The first stage brings the starting party; the lancer is ready for a class
                // change (level 20, carrying the crest his class asks for).
                sc.line("default");
                // Iron Sword, a vulnerary and book 302 (skill 2).
                sc.member(Data.HERO, 1, "1,80,302", 2, 4);
                sc.member(Data.HEALER, 1, "35,80", 1, 5);
                // Class 2 with next class 3; crest 123 is in the bag for the temple.
                sc.member(Data.LANCER, 20, "10,123", 2, 6);
                sc.line("#default");
            }
            sc.line("#stage");
            return sc;
        }
    }


    // ------------------------------------------------------------------ fonts

    /**
     * The bitmap fonts. Fonts 2 and 3 (tsmallword, tbigword; "_cn" and "_en" for languages 1 and
     * 2) are a .png of glyph cells and a .ref listing them: int n; n x {UTF character, int x,
     * int y, int w, int h}. A drawn character missing from the .ref fails, so each holds every
     * character of the game's string literals, of the tables and of the stage scripts. Lowercase
     * Latin cells are 2 px wider, because FontRenderer advances them 2 px less than their width.
     * The grid fonts font0..font7 are printable ASCII in equal cells, in IconIds.fontSetA's order.
     */
    static class Glyphs {

        static void write() throws IOException {
            TreeSet<Integer> shared = new TreeSet<>();
            // Printable ASCII is always included, whatever the texts hold.
            for (int c = 0x20; c <= 0x7e; c++) {
                shared.add(c);
            }
            shared.addAll(sourceCharacters());
            String[] suffixes = {"", "_cn", "_en"};
            for (int lang = 0; lang < 3; lang++) {
                TreeSet<Integer> chars = new TreeSet<>(shared);
                chars.addAll(Data.characters(lang));
                // Small font: 13 pt in 16 px cells; big font: 18 pt in 22 px cells.
                writeRefFont("tsmallword" + suffixes[lang], chars, 13f, 16);
                writeRefFont("tbigword" + suffixes[lang], chars, 18f, 22);
            }
            // IconIds.fontSetB: {image, cell width, cell height}; fonts 2 and 3 are above.
            int[][] cells = {{8, 12}, {10, 14}, null, null, {8, 12}, {8, 12}, {8, 12}, {10, 14}};
            Color[] colors = {Color.WHITE, new Color(255, 240, 150), null, null,
                new Color(255, 150, 130), new Color(150, 255, 150), new Color(150, 200, 255), new Color(255, 210, 80)};
            for (int f = 0; f < cells.length; f++) {
                if (cells[f] != null) {
                    writeGridFont("font" + f, cells[f][0], cells[f][1], colors[f]);
                }
            }
        }

        /** Every character in the string and char literals of src/main/java. */
        static TreeSet<Integer> sourceCharacters() throws IOException {
            TreeSet<Integer> chars = new TreeSet<>();
            // The java folder beside the output folder (src/main/java when writing to
            // src/main/assets), else that path under the working folder.
            Path root = new File(out.getAbsoluteFile().getParentFile(), "java").toPath();
            if (!Files.isDirectory(root)) {
                root = Path.of("src/main/java");
            }
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                    String text = Files.readString(file, StandardCharsets.UTF_8);
                    for (String literal : literals(text)) {
                        // Control characters such as '\n' get no glyph.
                        literal.codePoints().filter(c -> c >= 0x20).forEach(chars::add);
                    }
                }
            }
            return chars;
        }

        /** The string and char literals of a Java source, comments skipped, escapes resolved. */
        static List<String> literals(String src) {
            List<String> found = new ArrayList<>();
            int i = 0, n = src.length();
            while (i < n) {
                char c = src.charAt(i);
                // Comments are skipped so that quotes and characters in them are not read as
                // literals.
                if (c == '/' && i + 1 < n && src.charAt(i + 1) == '/') {
                    while (i < n && src.charAt(i) != '\n') i++;
                } else if (c == '/' && i + 1 < n && src.charAt(i + 1) == '*') {
                    int end = src.indexOf("*/", i + 2);
                    // An unclosed block comment runs to the end of the file.
                    i = end < 0 ? n : end + 2;
                } else if (c == '"' || c == '\'') {
                    StringBuilder sb = new StringBuilder();
                    i++;
                    // A literal ends at its own quote kind, so '"' and "'" are read whole; it also
                    // ends at a line break.
                    while (i < n && src.charAt(i) != c && src.charAt(i) != '\n') {
                        char d = src.charAt(i);
                        if (d == '\\' && i + 1 < n) {
                            char e = src.charAt(i + 1);
                            if (e == 'u') {
                                // Java allows several 'u's in a Unicode escape; after them exactly
                                // four hex digits are taken.
                                int j = i + 1;
                                while (j < n && src.charAt(j) == 'u') j++;
                                sb.append((char) Integer.parseInt(src.substring(j, j + 4), 16));
                                i = j + 4;
                                continue;
                            }
                            switch (e) {
                                case 'n': sb.append('\n'); break;
                                case 't': sb.append('\t'); break;
                                case 'r': sb.append('\r'); break;
                                case 'b': sb.append('\b'); break;
                                case 'f': sb.append('\f'); break;
                                case '0': sb.append('\0'); break;
                                // Any other escaped character stands for itself: \" gives ", \\
                                // gives \.
                                default: sb.append(e); break;
                            }
                            i += 2;
                        } else {
                            sb.append(d);
                            i++;
                        }
                    }
                    // Steps past the closing quote.
                    i++;
                    found.add(sb.toString());
                } else {
                    i++;
                }
            }
            return found;
        }

        /** A .png + .ref font of the characters, drawn at size in cells cellHeight high. */
        static void writeRefFont(String name, TreeSet<Integer> chars, float size, int cellHeight) throws IOException {
            // A 1 x 1 image used only to measure the characters.
            BufferedImage probe = Draw.image(1, 1);
            Graphics2D pg = Draw.g(probe);
            List<int[]> cells = new ArrayList<>();     // {codepoint, x, y, w, h}
            int x = 0, y = 0, width = 512;
            for (int c : chars) {
                pg.setFont(Draw.fontFor(c, size));
                // At least 2 px, plus 1 px each side for the outline: a 7 px character gets a 9 px
                // cell, a lowercase one 11.
                int w = Math.max(2, pg.getFontMetrics().charWidth(c)) + 2;
                if (c >= 'a' && c <= 'z') {
                    w += 2;
                }
                // Rows are 512 px wide; a cell that would pass the edge starts the next row.
                if (x + w > width) {
                    x = 0;
                    y += cellHeight;
                }
                cells.add(new int[] {c, x, y, w, cellHeight});
                x += w;
            }
            pg.dispose();
            BufferedImage image = Draw.image(width, y + cellHeight);
            Graphics2D g = Draw.g(image);
            for (int[] cell : cells) {
                g.setFont(Draw.fontFor(cell[0], size));
                FontMetrics m = g.getFontMetrics();
                String s = new String(Character.toChars(cell[0]));
                int baseline = cell[2] + (cellHeight - m.getAscent() - m.getDescent()) / 2 + m.getAscent();
                // 1 px in from the cell edge, the room kept for the outline.
                int gx = cell[1] + 1;
                g.setColor(new Color(0, 0, 0, 200));
                // Four shadow offsets at alpha 200, not a full ring, then the white glyph on top.
                g.drawString(s, gx + 1, baseline + 1);
                g.drawString(s, gx - 1, baseline);
                g.drawString(s, gx + 1, baseline);
                g.drawString(s, gx, baseline - 1);
                g.setColor(Color.WHITE);
                g.drawString(s, gx, baseline);
            }
            g.dispose();
            png(name + ".png", image);
            binary(name + ".ref", o -> {
                o.writeInt(cells.size());
                for (int[] cell : cells) {
                    // Characters above U+FFFF are written as their two-char string; cells follow
                    // the TreeSet's code point order.
                    o.writeUTF(new String(Character.toChars(cell[0])));
                    o.writeInt(cell[1]);
                    o.writeInt(cell[2]);
                    o.writeInt(cell[3]);
                    o.writeInt(cell[4]);
                }
            });
        }

        /** Printable ASCII in cells of w x h, 16 to a row, in DejaVu Sans Mono. */
        static void writeGridFont(String name, int w, int h, Color color) throws IOException {
            int count = 0x7e - 0x20 + 1;
            // 95 characters, 16 to a row: (95 + 15) / 16 = 6 rows, so an 8 x 12 cell gives a 128 x
            // 72 image.
            int rows = (count + 15) / 16;
            BufferedImage image = Draw.image(16 * w, rows * h);
            Graphics2D g = Draw.g(image);
            Font mono;
            try {
                mono = Font.createFont(Font.TRUETYPE_FONT,
                    new File("/usr/share/fonts/truetype/dejavu/DejaVuSansMono-Bold.ttf"));
            } catch (Exception e) {
                throw new IOException(e);
            }
            // The smaller of w / 0.61 and h * 0.95: for 8 x 12 cells, 13.1 and 11.4, so 11.4 pt.
            float size = Math.min(w / 0.61f, h * 0.95f);
            g.setFont(mono.deriveFont(size));
            FontMetrics m = g.getFontMetrics();
            for (int i = 0; i < count; i++) {
                int cx = i % 16 * w, cy = i / 16 * h;
                String s = String.valueOf((char) (0x20 + i));
                int baseline = cy + (h - m.getAscent() - m.getDescent()) / 2 + m.getAscent();
                // Each character is centred in its own cell.
                int gx = cx + (w - m.stringWidth(s)) / 2;
                g.setColor(Color.BLACK);
                g.drawString(s, gx + 1, baseline + 1);
                g.setColor(color);
                g.drawString(s, gx, baseline);
            }
            g.dispose();
            png(name + ".png", image);
        }
    }
}
