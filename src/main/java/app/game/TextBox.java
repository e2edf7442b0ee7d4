/*
 * Splits text into wrapped lines, optionally strips inline style tags into offset ranges, and
 * draws the lines inside a width2 by height2 area placed at paddingLeft, paddingTop. setText is
 * the entry point for new content: it parses tags, wraps, then calls reset to rewind the scroll
 * state for the current scrollType. resize, setRenderMode, setTags and setAlignment all lead back
 * into setText, either through reload or directly. onActivated advances the animation each tick,
 * and drawContent renders from the shared firstLine, lineIndex, charIndex and scrollOffset state.
 * listeners2 receives onSelected when a reveal finishes or a marquee completes a lap.
 */
package app.game;

import app.util.Geometry;
import game.GameLoop;
import game.Graphics;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Scrolling text box. scrollType picks the behaviour: 0 static paged text, 1 typewriter reveal one
 * line at a time, 2 marquee that wraps around and notifies listeners each lap, 3 free scrolling
 * driven by getScrollDelta. mode picks the renderer: 0 plain drawString, 1 outlined text, 2 the
 * FontRenderer in renderer.
 */
public class TextBox extends Widget {
    public String text = null;
    public String[] lines = null;
    public int align = 9;
    public int mode = 1;
    public int fontStyle = 0;
    public int color = 16777215;
    public int scrollType = 0;
    public boolean wrap = true;
    public int paddingLeft = 0;
    public int paddingTop = 0;
    /**
     * Size of the text area; wrapping uses width2 and visibleLines derives from height2. Both are
     * set through resize.
     */
    public int width2 = 0;
    public int height2 = 0;
    /**
     * Lines scrollPage advances by; 0, or a value not below visibleLines, means a full page.
     */
    public int pageStep = 0;
    /**
     * Index of the top line in the window for scroll types 0 and 1.
     */
    public int firstLine = 0;
    /**
     * Whole lines that fit in height2, kept at least 1.
     */
    public int visibleLines = 0;
    public int lineSpacing = 0;
    public int lineHeight;
    public Vector listeners2;
    /**
     * Typewriter progress: lineIndex is the line being revealed and charIndex how many of its
     * characters show; lineIndex equals lines.length once everything is shown.
     */
    public int charIndex;
    public int lineIndex;
    /**
     * The reveal advances only on frames where frameCount is a multiple of frameDiv, by charStep
     * characters each time.
     */
    public int frameDiv;
    public int charStep;
    /**
     * When true, the reveal pauses at the end of the window's bottom line until scrollPage or
     * resetScroll moves on.
     */
    public boolean autoPage;
    /**
     * Pixel distance moved by the marquee or the free scroll; drawContent subtracts it from the
     * text position.
     */
    public int scrollOffset;
    public int pageLines;
    public int scrollStep;
    /**
     * 0 makes the marquee scroll one unwrapped line horizontally, 1 scrolls all lines vertically.
     */
    public int direction;
    /**
     * Laps finished by the marquee, counted in notifyListeners.
     */
    public int scrollCount;
    public boolean scrollEnabled;
    public String openTag;
    public String closeTag;
    public String[] tagNames;
    /**
     * Maps each tag name to its style array: index 0 is the colour, index 1 the font style used by
     * outlined text.
     */
    public Hashtable tagStyles;
    /**
     * Parallel lists of tag ranges: the start and end character offsets into the tag-free text and
     * the tag name, all at the same index.
     */
    public Vector tagStarts;
    public Vector tagEnds;
    public Vector tagKeys;
    public FontRenderer renderer;

    public TextBox() {
        // lineSpacing is still 0 here; reset recomputes lineHeight with the renderer in use.
        this.lineHeight = GameLoop.fontHeight(false) + this.lineSpacing;
        this.listeners2 = new Vector();
        this.charIndex = 0;
        this.lineIndex = 0;
        this.frameDiv = 1;
        this.charStep = 1;
        this.autoPage = false;
        this.scrollOffset = 0;
        this.pageLines = 0;
        this.scrollStep = 3;
        this.direction = 0;
        this.scrollEnabled = true;
    }

    public TextBox(final String text2, final int type, final int left, final int top, final int w, final int h) {
        this();
        this.scrollType = type;
        this.x = left;
        this.y = top;
        this.width = w;
        this.height = h;
        this.paddingLeft = 0;
        this.paddingTop = 0;
        // Sizing runs before setText so the text wraps to w; text is still null at this point, so
        // the reload inside resize only clears lines.
        this.resize(w, h);
        this.scrollX = 0;
        this.scrollY = 0;
        this.viewWidth = w;
        this.viewHeight = h;
        this.setText(text2);
    }

    /**
     * Measures a line with the same font the current mode draws with, so wrapping and alignment
     * agree with what appears on screen; unknown modes measure 0.
     */
    public final int textWidth(final String line) {
        switch (this.mode) {
            case 0:
            case 1: {
                return GameLoop.textWidth(GameLoop.textFont, line);
            }
            case 2: {
                return this.renderer.measureWidth(line);
            }
            default: {
                return 0;
            }
        }
    }



    /**
     * Stores mode as the marquee direction and rebuilds lines by joining the current lines and
     * passing them through setText. A switch between one horizontal line and wrapped vertical
     * lines therefore takes effect at once.
     */
    public void setAlignment(final int mode) {
        this.direction = mode;
        if (this.lines != null) {
            String text2 = "";
            for (int i = 0; i < this.lines.length; ++i) {
                text2 = Geometry.newBuilder(text2).append(this.lines[i]).toString();
            }
            this.setText(text2);
        }
    }

    /**
     * Installs tag markers s and s2, the tag names and one style array per name. The call is
     * ignored when any argument is null or when the name and style counts differ. reload then
     * re-parses the current text with the new tags.
     */
    public void setTags(final String s, final String s2, final String[] array, final int[][] array2) {
        if (s == null || s2 == null || array == null || array2 == null) {
            return;
        }
        if (array.length != array2.length) {
            return;
        }
        this.openTag = s;
        this.closeTag = s2;
        this.tagNames = array;
        this.tagStyles = new Hashtable();
        for (int i = 0; i < array.length; ++i) {
            this.tagStyles.put(array[i], array2[i]);
        }
        this.tagStarts = new Vector();
        this.tagEnds = new Vector();
        this.tagKeys = new Vector();
        this.reload();
    }

    /**
     * Strips tag markup from substring starting at offset n and records each tagged range. With
     * open "[", close "]" and name "red", "a[redbc]d" loses "[" and then "red", giving "abc]d"; it
     * records start 1, end 3 and key "red", then loses "]" and returns "abcd". An unknown name
     * removes only the open marker and stops, and a missing close marker records nothing.
     */
    public final String parseTags(String substring, final int n) {
        final int index = substring.indexOf(this.openTag, n);
        if (index == -1) {
            return substring;
        }
        substring = Geometry.newBuilder(substring.substring(0, index)).append(substring.substring(index + this.openTag.length())).toString();
        String s = null;
        for (int i = 0; i < this.tagNames.length; ++i) {
            if (substring.startsWith(this.tagNames[i], index)) {
                s = this.tagNames[i];
                break;
            }
        }
        if (s == null) {
            return substring;
        }
        substring = Geometry.newBuilder(substring.substring(0, index)).append(substring.substring(index + s.length())).toString();
        final int index2 = substring.indexOf(this.closeTag, index);
        if (index2 == -1) {
            return substring;
        }
        this.tagStarts.addElement(new Integer(index));
        final int n2 = this.tagStarts.size() - 1;
        this.tagKeys.addElement(s);
        // A nested opening tag before this tag's close is parsed first, which shortens the text,
        // so the close marker is searched for again afterwards.
        final int index3 = substring.indexOf(this.openTag, index);
        if (index3 != -1 && index3 < index2) {
            substring = this.parseTags(substring, index3);
        }
        final int index4 = substring.indexOf(this.closeTag, index);
        // The nested call may have appended its own end first; inserting at n2 puts this end at
        // the same index as this tag's start.
        if (n2 >= this.tagEnds.size()) {
            this.tagEnds.addElement(new Integer(index4));
        }
        else {
            this.tagEnds.insertElementAt(new Integer(index4), n2);
        }
        // Removes the close marker and continues scanning from where it stood, to find later tags.
        substring = this.parseTags(Geometry.newBuilder(substring.substring(0, index4)).append(substring.substring(index4 + this.closeTag.length())).toString(), index4);
        return substring;
    }

    /**
     * Draws the tagged parts of line i over the plain text already drawn at n, n2. n3 and n4 are
     * the line's start and end offsets in the joined text. For example, a line at offset 10 of
     * length 8 and a tag covering 15 to 25 redraws characters 15 to 18 in the tag style, shifted
     * right by the width of the line's first 5 characters. Mode 2 draws nothing here.
     */
    public final void drawStyled(final Graphics graphics, final String s, int i, final int n, final int n2) {
        int n3 = 0;
        for (int j = 0; j < i; ++j) {
            n3 += this.lines[j].length();
        }
        final int n4 = n3 + s.length();
        i = 0;
        while (i < this.tagStarts.size()) {
            final int n5 = (Integer) this.tagStarts.elementAt(i);
            final int n6 = (Integer) this.tagEnds.elementAt(i);
            // Skips tags that end before this line starts or start after it ends.
            if (n5 > n4 || n3 > n6) {
                ++i;
            }
            else {
                final int max = Math.max(n5, n3);
                final int min = Math.min(n6, n4);
                // styled ranges are stored as offsets into the whole text, so join all lines first
                String joined;
                if (this.lines == null) {
                    joined = null;
                }
                else {
                    joined = "";
                    for (int k = 0; k < this.lines.length; ++k) {
                        joined = Geometry.newBuilder(joined).append(this.lines[k]).toString();
                    }
                }
                final String s2 = joined.substring(max, min);
                // The styled piece's x offset is measured on the line's own text, so it lines up
                // with the plain text drawn beneath it.
                final int textWidth = this.textWidth(s.substring(0, max - n3));
                switch (this.mode) {
                    case 0: {
                        GameLoop.setColor(graphics, ((int[]) this.tagStyles.get(this.tagKeys.elementAt(i)))[0]);
                        graphics.drawString(s2, n + textWidth, n2, 20);
                        break;
                    }
                    case 1: {
                        final int[] array = (int[]) this.tagStyles.get(this.tagKeys.elementAt(i));
                        GameLoop.drawOutlinedText(graphics, s2, n + textWidth, n2, array[1], array[0]);
                        break;
                    }
                }
                ++i;
            }
        }
    }

    /**
     * Replaces the text and rebuilds lines. Null clears them. When markers are set, the old tag
     * ranges are cleared and tags are stripped before wrapping, so ranges from earlier text are
     * not kept. Every path ends with reset.
     */
    public void setText(final String text2) {
        this.text = text2;
        if (this.text == null) {
            this.lines = null;
        }
        else {
            String text3 = this.text;
            if (this.hasTagMarkers()) {
                this.tagStarts.removeAllElements();
                this.tagEnds.removeAllElements();
                this.tagKeys.removeAllElements();
                text3 = this.parseTags(text3, 0);
            }
            // A horizontal marquee scrolls the whole text as one line, so it is not wrapped.
            if (this.scrollType == 2 && this.direction == 0) {
                (this.lines = new String[1])[0] = text3;
            }
            else {
                switch (this.mode) {
                    case 0:
                    case 1: {
                        this.lines = GameLoop.wrapText(text3, this.width2);
                        break;
                    }
                    case 2: {
                        this.lines = this.renderer.wrapText(text3, this.width2);
                        break;
                    }
                }
            }
        }
        this.reset();
    }

    /**
     * Re-wraps only when the mode actually changes, because each mode measures text differently.
     */
    public void setRenderMode(final int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            this.reload();
        }
    }

    /**
     * Rewinds scroll state for scrollType: type 1 falls through into type 0, so it also clears the
     * reveal progress. A horizontal marquee starts at offset width2, which drawContent turns into
     * an x of paddingLeft, so the line begins at the left edge. lineHeight and visibleLines are
     * then refreshed for the current renderer.
     */
    @Override
    public void reset() {
        switch (this.scrollType) {
            case 1: {
                this.lineIndex = 0;
                this.charIndex = 0;
            }
            case 0: {
                this.firstLine = 0;
                break;
            }
            case 2: {
                this.firstLine = 0;
                this.scrollOffset = ((this.direction == 1) ? (this.pageLines * this.lineHeight) : this.width2);
                this.scrollCount = 0;
                break;
            }
            case 3: {
                this.firstLine = 0;
                this.scrollOffset = this.pageLines * this.lineHeight;
                this.scrollCount = 0;
                break;
            }
        }
        this.lineHeight = ((mode == 2) ? this.renderer.getHeight() : GameLoop.fontHeight(false)) + this.lineSpacing;
        this.visibleLines = this.height2 / this.lineHeight;
        // At least one line is kept, because resetScroll takes a remainder by visibleLines.
        if (this.visibleLines <= 0) {
            this.visibleLines = 1;
        }
    }

    /**
     * Advances the animation one step for the current scrollType; does nothing without lines.
     */
    @Override
    public void onActivated() {
        final String[] lines = this.lines;
        if (lines == null) {
            return;
        }
        switch (this.scrollType) {
            case 2: {
                // Lap length is the text width plus the box width horizontally, or all lines plus
                // the box height vertically. With text 100 wide and width2 60, the offset climbs
                // by scrollStep until it passes 160, then restarts at 0 and listeners are told of
                // the lap.
                int width = 0;
                switch (this.direction) {
                    case 0: {
                        width = this.textWidth(lines[0]) + this.width2;
                        break;
                    }
                    case 1: {
                        width = lines.length * this.lineHeight + this.height2;
                        break;
                    }
                }
                this.scrollOffset += this.scrollStep;
                if (this.scrollOffset > width) {
                    this.scrollOffset = 0;
                    this.notifyListeners();
                    break;
                }
                // A negative scrollStep runs the marquee backwards and wraps it to the far end
                // instead.
                if (this.scrollOffset < 0) {
                    this.scrollOffset = width;
                    this.notifyListeners();
                    break;
                }
                break;
            }
            case 3: {
                if (!this.scrollEnabled) {
                    break;
                }
                // Moves by the negated getScrollDelta and clamps the offset between 0 and the
                // content height minus height2. For example, 10 lines of 16 pixels in a 100 pixel
                // box allow offsets 0 to 60, and content that fits allows only 0.
                int scrollDelta = -this.getScrollDelta();
                if (this.scrollType != 3) {
                    break;
                }
                this.scrollOffset += scrollDelta;
                int scrollOffset = this.lines.length * this.lineHeight - this.height2;
                if (scrollOffset <= 0) {
                    scrollOffset = 0;
                }
                if (this.scrollOffset >= scrollOffset) {
                    this.scrollOffset = scrollOffset;
                    break;
                }
                if (this.scrollOffset <= 0) {
                    this.scrollOffset = 0;
                    break;
                }
                break;
            }
            case 1: {
                // Reveals charStep more characters every frameDiv frames until every line is
                // shown.
                if (this.lineIndex < this.lines.length && frameCount % this.frameDiv == 0) {
                    this.charIndex += this.charStep;
                    if (this.charIndex > this.lines[this.lineIndex].length()) {
                        // With autoPage, the reveal parks at the end of the window's bottom line
                        // while more lines follow, waiting for scrollPage or resetScroll.
                        if (this.autoPage && this.isLastVisible() && this.lineIndex < this.lines.length - 1) {
                            this.charIndex = this.lines[this.lineIndex].length();
                            break;
                        }
                        ++this.lineIndex;
                        this.charIndex = 0;
                        // Past the last line, lineIndex is pinned at lines.length, which stops
                        // further steps, and listeners learn the reveal finished; this happens
                        // once, since the outer check then fails.
                        if (this.lineIndex >= this.lines.length) {
                            this.lineIndex = this.lines.length;
                            for (int i = 0; i < this.listeners2.size(); ++i) {
                                ((Listener) this.listeners2.elementAt(i)).onSelected(this);
                            }
                        }
                        // Scrolls the window down one line when the newly started line falls below
                        // it, as long as lines remain below.
                        if (this.lineIndex - this.firstLine >= this.visibleLines && this.visibleLines + this.firstLine < this.lines.length) {
                            ++this.firstLine;
                        }
                        break;
                    }
                    break;
                }
                break;
            }
        }
    }

    /**
     * Sets the widget and the text area to width by height with zero padding and an unscrolled
     * view; resize re-wraps only if the area size changed.
     */
    public void setBounds(final int width, final int height) {
        this.width = width;
        this.height = height;
        this.paddingLeft = 0;
        this.paddingTop = 0;
        this.resize(width, height);
        this.scrollX = 0;
        this.scrollY = 0;
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /**
     * Height in pixels of the lines shown from firstLine; e.g. 2 remaining lines with visibleLines
     * 5 and lineHeight 16 give 32. drawLine uses it to centre or bottom-align the block.
     */
    public final int visibleHeight() {
        if (this.lines.length - this.firstLine < this.visibleLines) {
            return (this.lines.length - this.firstLine) * this.lineHeight;
        }
        return this.visibleLines * this.lineHeight;
    }

    /**
     * Draws lines at origin n, n2, offset by the padding. Types 0 and 1 draw the window from
     * firstLine, then scroll arrows when wrap is set. Types 2 and 3 clip to the text area, draw
     * every line shifted by scrollOffset and return without arrows.
     */
    @Override
    public void drawContent(Graphics graphics, int n, int n2, int n3, int n4) {
        if (this.lines == null) {
            return;
        }
        switch (this.scrollType) {
            case 0: {
                for (int i = 0; i < this.visibleLines && this.firstLine + i < this.lines.length; ++i) {
                    this.drawLine(graphics, this.lines[this.firstLine + i], this.firstLine + i, n + this.paddingLeft, n2 + this.paddingTop + this.lineHeight * i);
                }
                if (!this.wrap) {
                    return;
                }
                break;
            }
            case 1: {
                for (int j = 0; j < this.visibleLines; ++j) {
                    // Only lines up to lineIndex are drawn, and the line being revealed is cut to
                    // its first charIndex characters.
                    if (this.firstLine + j <= this.lineIndex && this.firstLine + j < this.lines.length) {
                        String substring = this.lines[this.firstLine + j];
                        int n5;
                        int n6;
                        int n7;
                        if (this.lineIndex == this.firstLine + j) {
                            substring = substring.substring(0, this.charIndex);
                            n5 = this.firstLine + j;
                            n6 = n + this.paddingLeft;
                            n7 = n2 + this.paddingTop + this.lineHeight * j;
                        }
                        else {
                            n5 = this.firstLine + j;
                            n6 = n + this.paddingLeft;
                            n7 = n2 + this.paddingTop + this.lineHeight * j;
                        }
                        this.drawLine(graphics, substring, n5, n6, n7);
                    }
                }
                if (!this.wrap) {
                    return;
                }
                break;
            }
            case 2: {
                this.drawRectClipped(graphics, n + this.paddingLeft, n2 + this.paddingTop, this.width2, this.height2);
                switch (this.direction) {
                    case 0: {
                        // Horizontal marquee: x falls as scrollOffset grows, moving the line
                        // across from right to left.
                        this.drawLine(graphics, this.lines[0], 0, this.paddingLeft + n + this.width2 - this.scrollOffset, n2 + this.paddingTop);
                        break;
                    }
                    case 1: {
                        for (int k = 0; k < this.lines.length; ++k) {
                            this.drawLine(graphics, this.lines[k], k, n + this.paddingLeft, n2 + this.paddingTop + this.height2 - this.scrollOffset + k * this.lineHeight);
                        }
                        break;
                    }
                }
                this.restoreClip(graphics);
                return;
            }
            case 3: {
                this.drawRectClipped(graphics, n + this.paddingLeft, n2 + this.paddingTop, this.width2, this.height2);
                for (int l = 0; l < this.lines.length; ++l) {
                    // All lines are drawn, and the clip hides those outside the area.
                    this.drawLine(graphics, this.lines[l], l, n + this.paddingLeft, n2 + this.paddingTop - this.scrollOffset + this.lineHeight * l);
                }
                this.restoreClip(graphics);
                return;
            }
            default: {
                return;
            }
        }
        this.drawScrollArrows(graphics, n, n2);
    }

    /**
     * Draws blinking up and down triangles just right of the text area, shown two frames out of
     * four. The up triangle appears when lines are hidden above, the down one when lines remain
     * below, and neither while a reveal is running.
     */
    public final void drawScrollArrows(final Graphics graphics, final int n, final int n2) {
        GameLoop.setColor(graphics, this.color);
        if (this.firstLine > 0 && frameCount / 2 % 2 == 0 && !this.isScrolling()) {
            graphics.fillTriangle(n + this.paddingLeft + this.width2 + 9, n2 + this.paddingTop, n + this.paddingLeft + this.width2, n2 + this.paddingTop + 9, Geometry.offsetX(this.paddingLeft, n, this.width2, 18), n2 + this.paddingTop + 9);
        }
        if (this.firstLine + this.visibleLines < this.lines.length && frameCount / 2 % 2 == 0 && !this.isScrolling()) {
            graphics.fillTriangle(n + this.paddingLeft + this.width2 + 9, n2 + this.paddingTop + this.height2, n + this.paddingLeft + this.width2, Geometry.offsetX(n2, this.paddingTop, this.height2, -9), Geometry.offsetX(n, this.paddingLeft, this.width2, 18), Geometry.offsetX(n2, this.paddingTop, this.height2, -9));
        }
    }

    /**
     * Moves the line's x and y by align before drawing: 1 and 3 centre vertically; 2 centres both
     * ways; 4 and 6 right-align and centre vertically; 8 and 10 centre horizontally; 12
     * right-aligns; 16 and 18 centre horizontally at the bottom; 17 bottom-aligns; 20 right-aligns
     * at the bottom; any other value keeps the given position. n is the line's index, which
     * drawStyled needs to find its tag offsets.
     */
    public final void drawLine(final Graphics graphics, final String s, final int n, int n2, int n3) {
        switch (this.align) {
            case 1:
            case 3: {
                n3 = this.height2 / 2 + n3 - this.visibleHeight() / 2;
                break;
            }
            case 2: {
                n2 = this.width2 / 2 + n2 - this.textWidth(s) / 2;
                n3 = this.height2 / 2 + n3 - this.visibleHeight() / 2;
                break;
            }
            case 4:
            case 6: {
                n2 = n2 + this.width2 - this.textWidth(s);
                n3 = this.height2 / 2 + n3 - this.visibleHeight() / 2;
                break;
            }
            case 8:
            case 10: {
                n2 = this.width2 / 2 + n2 - this.textWidth(s) / 2;
                break;
            }
            case 12: {
                n2 = n2 + this.width2 - this.textWidth(s);
                break;
            }
            case 16:
            case 18: {
                n2 = this.width2 / 2 + n2 - this.textWidth(s) / 2;
                n3 = n3 + this.height2 - this.visibleHeight();
                break;
            }
            case 17: {
                n3 = n3 + this.height2 - this.visibleHeight();
                break;
            }
            case 20: {
                n2 = n2 + this.width2 - this.textWidth(s);
                n3 = n3 + this.height2 - this.visibleHeight();
                break;
            }
        }
        switch (this.mode) {
            case 0: {
                GameLoop.setColor(graphics, this.color);
                graphics.drawString(s, n2, n3, 20);
                // Tag ranges are drawn over the plain text in their own colour; mode 2 draws no
                // tags.
                if (this.hasTagMarkers()) {
                    this.drawStyled(graphics, s, n, n2, n3);
                    return;
                }
                break;
            }
            case 1: {
                GameLoop.drawOutlinedText(graphics, s, n2, n3, this.fontStyle, this.color);
                if (this.hasTagMarkers()) {
                    this.drawStyled(graphics, s, n, n2, n3);
                    return;
                }
                break;
            }
            case 2: {
                this.renderer.drawText(graphics, s, n2, n3);
                break;
            }
        }
    }

    /**
     * Rebuilds lines from the stored text after a change to size, mode or tags.
     */
    public final void reload() {
        if (this.text != null) {
            this.setText(this.text);
        }
        else {
            this.lines = null;
        }
    }

    public final boolean hasTagMarkers() {
        return this.openTag != null && this.closeTag != null && this.tagNames != null;
    }

    /**
     * True while a typewriter reveal is unfinished, and also after it finishes until the last page
     * is in view; other scroll types always return false.
     */
    public boolean isScrolling() {
        if (this.scrollType != 1) {
            return false;
        }
        if (this.lines == null || this.lineIndex >= this.lines.length) {
            if (this.isLastVisible() && this.isLineEnd()) {
                return false;
            }
            return true;
        }
        else {
            return true;
        }
    }

    /**
     * True when nothing more can show without paging. If the window reaches the end of the text,
     * that means once every line is revealed; otherwise it holds only in autoPage mode when the
     * reveal sits on the window's bottom line.
     */
    public boolean isLastVisible() {
        if (this.lines == null) {
            return true;
        }
        if (this.firstLine + this.visibleLines >= this.lines.length) {
            return this.lines.length == this.lineIndex;
        }
        return this.autoPage && this.firstLine + this.visibleLines - 1 == this.lineIndex;
    }

    public boolean isLineEnd() {
        if (this.lines == null || this.lineIndex >= this.lines.length) {
            return true;
        }
        return this.charIndex >= this.lines[this.lineIndex].length();
    }

    /**
     * Moves firstLine down a page when the reveal is done or parked by autoPage, and does nothing
     * when all lines fit or the last page is shown. With 12 lines, visibleLines 5 and pageStep 0,
     * firstLine goes 0, 5, 10 and then stays.
     */
    public void scrollPage() {
        if (this.lines == null) {
            return;
        }
        if (!this.isScrolling() || (this.scrollType == 1 && this.autoPage && this.isLastVisible() && this.isLineEnd())) {
            if (this.lines.length * this.lineHeight <= this.height2) {
                return;
            }
            if (this.firstLine + this.visibleLines >= this.lines.length) {
                return;
            }
            if (this.pageStep > 0 && this.pageStep < this.visibleLines) {
                this.firstLine += this.pageStep;
            }
            else {
                this.firstLine += this.visibleLines;
            }
            // Keeps at least the last line in the window.
            if (this.firstLine >= this.lines.length - 1) {
                this.firstLine = this.lines.length - 1;
            }
        }
    }

    /**
     * Sets the text area size and recounts visibleLines with the current lineHeight. Text is
     * re-wrapped, which also resets scrolling, only when the size changed, so repeated calls with
     * the same size keep the scroll state.
     */
    public void resize(final int n, final int n2) {
        final boolean b = this.width2 != n || this.height2 != n2;
        this.width2 = n;
        this.height2 = n2;
        this.visibleLines = this.height2 / this.lineHeight;
        if (this.visibleLines <= 0) {
            this.visibleLines = 1;
        }
        if (b) {
            this.reload();
        }
    }

    /**
     * Skips ahead in a running reveal. With autoPage, a reveal parked at the bottom pages forward
     * and restarts at the new firstLine; otherwise it jumps to the end of the window's bottom
     * line. Without autoPage, everything is shown and firstLine moves to the last page: 12 lines
     * with visibleLines 5 give firstLine 10, and 10 lines give 5.
     */
    public void resetScroll() {
        if (this.isScrolling()) {
            if (this.autoPage) {
                if (this.isLastVisible() && this.isLineEnd()) {
                    this.scrollPage();
                    this.charIndex = 0;
                    this.lineIndex = this.firstLine;
                }
                else {
                    this.lineIndex = this.firstLine + this.visibleLines - 1;
                    if (this.lineIndex >= this.lines.length) {
                        this.lineIndex = this.lines.length;
                        this.charIndex = this.lines[this.lines.length - 1].length();
                    }
                    else {
                        this.charIndex = this.lines[this.lineIndex].length();
                    }
                }
            }
            else {
                this.lineIndex = this.lines.length;
                if (this.lines.length % this.visibleLines == 0) {
                    this.firstLine = this.lines.length - this.visibleLines;
                }
                else {
                    this.firstLine = this.lines.length - this.lines.length % this.visibleLines;
                }
            }
        }
    }

    /**
     * Counts a finished marquee lap and passes this box to every listener's onSelected.
     */
    public final void notifyListeners() {
        ++this.scrollCount;
        for (int i = 0; i < this.listeners2.size(); ++i) {
            ((Listener) this.listeners2.elementAt(i)).onSelected(this);
        }
    }
}
