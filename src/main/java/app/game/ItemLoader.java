/*
 * Steps through a sequence of text entries, routing each one to one of two slots, A or B, that
 * each have a TextBox panel, a label and a selected item id. setup stores the arrays, all indexed
 * by the same entry number. Each advance call shows the next entry in its slot and swaps the
 * loaded sprite when that slot's id changes. update ticks the counter and reports whether the
 * active panel is still scrolling, and draw renders both sprites, the active panel, its label and
 * a bouncing indicator. A separate cursor walks ids through moveNext, currentId and resetCurrent,
 * independent of index. setup must run before the other calls.
 */
package app.game;

import app.util.Geometry;
import game.Graphics;
import game.Image;

public class ItemLoader {

    /**
     * Per entry, true routes the entry to panelA and selectedA, and false routes it to panelB and
     * selectedB.
     */
    public boolean[] useFirstSlot;
    /**
     * A null entry in altNames means the entry uses defaultLabel and defaultId instead of its
     * altNames and altIds values.
     */
    public String[] altNames;
    public int[] altIds;
    /**
     * Points to the next entry for advance. After an advance, index - 1 is the entry on screen.
     */
    public int index;
    public String[] names;
    public int[] ids;
    public String labelA;
    public String labelB;
    public boolean showingA;
    public boolean showingB;
    /**
     * Counts update calls and drives the indicator's bounce.
     */
    public int tick;
    public TextBox panelA = new TextBox(null, 1, 0, 0, 300, 140);
    public TextBox panelB = new TextBox(null, 1, 0, 0, 300, 140);
    public int defaultId;
    public int fallbackId;
    public String defaultLabel;
    /**
     * Both selected ids use -1 to mean nothing is selected for that slot. draw then centres the
     * other slot's sprite alone.
     */
    public int selectedB;
    public int selectedA;
    /**
     * The position in ids, which equals ids.length once exhausted.
     */
    public int cursor;

    public ItemLoader() {
        panelA.frameDiv = 6;
        panelB.frameDiv = 6;
        panelA.layout();
        panelB.layout();
    }

    /**
     * Acts on the entry on screen (index - 1). It turns on autoPage for both panels and resets the
     * scroll of the panel showing that entry. It does nothing before the first advance or past the
     * end.
     */
    public void updateActive() {
        if (index > 0 && index <= useFirstSlot.length) {
            panelA.autoPage = true;
            panelB.autoPage = true;
            if (useFirstSlot[index - 1]) {
                panelA.resetScroll();
            } else {
                panelB.resetScroll();
            }
        }
    }

    /**
     * An id whose sprite index is -1 has nothing to load. Load exceptions are printed and
     * swallowed, so the caller continues without the image.
     */
    public void loadItem(int id) {
        int imageIndex = IconIds.spriteOf(id);
        if (imageIndex == -1) {
            return;
        }
        try {
            Game.getInstance().loadImage(imageIndex, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void draw(Graphics g, int x, int y) {

        // Image 219 is drawn first whenever either slot is empty.
        if (selectedA == -1 || selectedB == -1) {
            g.drawImage(ResourceManager.getInstance().getImage(219), IconPainter.offsetX, IconPainter.offsetY, 0);
        }
        Image image;
        int baseX;
        int posY;
        // The inactive slot's sprite is drawn before the active one, so the active sprite ends up
        // on top. When both slots are occupied, B sits at x + 100 and A at x + 390, each minus
        // IconIds.offsetOf. A slot drawn alone is centred at x + 240.
        if (showingA) {
            if (IconIds.spriteOf(selectedB) != -1) {
                image = ResourceManager.getInstance().getImage(IconIds.spriteOf(selectedB));
                if (image != null) {

                    if (selectedA == -1) {
                        g.drawImage(image, x + 240 - IconIds.offsetOf(selectedB), y + 160 * 2, 36);
                    } else {
                        g.drawImage(image, x + 100 - IconIds.offsetOf(selectedB), y + 160 * 2, 36);
                        // Because advance never sets both flags, this branch draws image 219 after
                        // the B sprite and before the A sprite, so it lies over B but under A.
                        if (!showingB) {
                            g.drawImage(ResourceManager.getInstance().getImage(219), IconPainter.offsetX, IconPainter.offsetY, 0);
                        }
                    }
                }
            }

            if (IconIds.spriteOf(selectedA) != -1) {
                image = ResourceManager.getInstance().getImage(IconIds.spriteOf(selectedA));
                if (image != null) {

                    if (selectedB == -1) {
                        g.drawImage(image, x + 240 - IconIds.offsetOf(selectedA), y + 160 * 2, 36);
                    } else {
                        g.drawImage(image, x + 390 - IconIds.offsetOf(selectedA), y + 160 * 2, 36);
                        if (!showingA) {
                            g.drawImage(ResourceManager.getInstance().getImage(219), IconPainter.offsetX, IconPainter.offsetY, 0);
                        }
                    }
                }
            }
            // The panel is placed at x + 60, y + 242 (320 - 80 + 2) and resized to 370 by 60.
            baseX = x + 30 * 2;
            posY = y + 160 * 2 - 40 * 2 + 2;
            panelA.x = baseX;
            panelA.y = posY;
            panelA.resize(370, 60);
            image = Game.getInstance().getImage(165);
            // Slot A draws image 165 through drawRegion with transform 2, and its label at x +
            // 250. Slot B draws the same image with plain drawImage and its label at x + 50.
            g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 2, x + 240, y + 160 * 2, 33);
            Game.getInstance().getFont(2).drawTextAligned(g, labelA, x + 480 - 230, y + 160 * 2 - 50 * 2 - 5, 180, 25, 2);
            panelA.drawWithChildren(g, 0, 0);
            if (panelA.isLastVisible() && panelA.isLineEnd()) {
                // Offset alternates every two ticks: tick % 4 of 0 or 1 gives 2, and 2 or 3 gives
                // 0.
                int bounce = tick % 4 >= 2 ? 0 : 2;
                Game.getInstance().getAnimation(31).drawAt(g, 0, x + 205 * 2, y + 160 * 2 - 30 * 2 - 5 + bounce);
            }
        } else if (showingB) {
            if (IconIds.spriteOf(selectedA) != -1) {
                image = ResourceManager.getInstance().getImage(IconIds.spriteOf(selectedA));
                if (image != null) {

                    if (selectedB == -1) {
                        g.drawImage(image, x + 240 - IconIds.offsetOf(selectedA), y + 160 * 2, 36);
                    } else {
                        g.drawImage(image, x + 390 - IconIds.offsetOf(selectedA), y + 160 * 2, 36);
                        if (!showingA) {
                            g.drawImage(ResourceManager.getInstance().getImage(219), IconPainter.offsetX, IconPainter.offsetY, 0);
                        }
                    }
                }
            }

            if (IconIds.spriteOf(selectedB) != -1) {
                image = ResourceManager.getInstance().getImage(IconIds.spriteOf(selectedB));
                if (image != null) {

                    if (selectedA == -1) {
                        g.drawImage(image, x + 240 - IconIds.offsetOf(selectedB), y + 160 * 2, 36);
                    } else {
                        g.drawImage(image, x + 100 - IconIds.offsetOf(selectedB), y + 160 * 2, 36);
                        if (!showingB) {
                            g.drawImage(ResourceManager.getInstance().getImage(219), IconPainter.offsetX, IconPainter.offsetY, 0);
                        }
                    }
                }
            }
            baseX = x + 30 * 2;
            posY = y + 160 * 2 - 40 * 2 + 2;
            panelB.x = baseX;
            panelB.y = posY;
            panelB.resize(370, 60);
            g.drawImage(Game.getInstance().getImage(165), x + 240, y + 160 * 2, 33);
            Game.getInstance().getFont(2).drawTextAligned(g, labelB, x + 25 * 2, y + 160 * 2 - 50 * 2 - 5, 180, 25, 2);
            panelB.drawWithChildren(g, 0, 0);
            if (panelB.isLastVisible() && panelB.isLineEnd()) {
                int bounce = tick % 4 >= 2 ? 0 : 2;
                Game.getInstance().getAnimation(31).drawAt(g, 0, x + 205 * 2, y + 160 * 2 - 30 * 2 - 5 + bounce);
            }
        }
    }

    /**
     * Stores the array references and resets both index and cursor. It clears the labels, the
     * flags and both selections to -1, so the first advance always counts as a change.
     */
    public void setup(boolean[] useFirstSlot, String[] altNames, int[] altIds, String[] names, int[] ids, String defaultLabel, int fallbackId, int defaultId) {
        cursor = 0;
        this.useFirstSlot = useFirstSlot;
        this.altNames = altNames;
        this.altIds = altIds;
        this.names = names;
        index = 0;
        this.ids = ids;
        labelA = "";
        labelB = "";
        showingA = false;
        showingB = false;
        this.defaultId = defaultId;
        this.fallbackId = fallbackId;
        this.defaultLabel = defaultLabel;
        selectedB = -1;
        selectedA = -1;
    }

    public int currentId() {
        // Returns 0 once the cursor is past the end. A stored -1 is replaced by fallbackId.
        if (cursor == ids.length) {
            return 0;
        } else {
            return ids[cursor] == -1 ? fallbackId : ids[cursor];
        }
    }

    /**
     * Clears only the flags and selections. Loaded sprites stay loaded.
     */
    public void clearSelection() {
        showingA = false;
        showingB = false;
        selectedA = -1;
        selectedB = -1;
    }

    /**
     * Returns false at the end, clearing both selections. Otherwise it shows entry index in its
     * slot and then increments index. An id equal to the slot's previous id skips any reload. For
     * example, a previous id of -1 and a new id of 5 count as a change: the sprite of -1 is
     * unloaded and the sprite for 5 is loaded.
     */
    public boolean advance() {
        showingA = false;
        showingB = false;
        if (index == names.length) {
            selectedA = -1;
            selectedB = -1;
            return false;
        } else {
            boolean firstSlot = useFirstSlot[index];
            String text = names[index];
            String label;
            int loadId;
            if (firstSlot) {
                showingA = true;
                panelA.setText(text);
                int previousA = selectedA;
                boolean changed = false;
                if (altNames[index] == null) {
                    changed = selectedA != defaultId;
                    selectedA = defaultId;
                    label = defaultLabel;
                } else {
                    changed = selectedA != altIds[index];
                    selectedA = altIds[index];
                    label = altNames[index];
                }

                labelA = label;
                if (changed) {
                    // Unloading the previous sprite and calling System.gc before loading the next
                    // one keeps only one sprite per slot in memory.
                    ResourceManager.getInstance().unloadImage(IconIds.spriteOf(previousA));
                    System.gc();
                    loadId = selectedA;
                    loadItem(loadId);
                }
            } else {
                showingB = true;
                panelB.setText(text);
                // Only panel B is asked to scroll a page after its text is set.
                panelB.scrollPage();
                int previousB = selectedB;
                boolean changed = false;
                if (altNames[index] == null) {
                    changed = selectedB != defaultId;
                    selectedB = defaultId;
                    label = defaultLabel;
                } else {
                    changed = selectedB != altIds[index];
                    selectedB = altIds[index];
                    label = altNames[index];
                }

                labelB = label;
                if (changed) {
                    ResourceManager.getInstance().unloadImage(IconIds.spriteOf(previousB));
                    System.gc();
                    System.out.println(Geometry.newBuilder("DOWN [LOAD]").append(IconIds.spriteOf(selectedB)).toString());
                    loadId = selectedB;
                    loadItem(loadId);
                }
            }
            index++;

            return true;
        }
    }

    public boolean moveNext() {
        // Returns false without moving when already at the end. Otherwise the cursor can reach
        // ids.length.
        if (cursor == ids.length) {
            return false;
        } else {
            cursor++;
            return true;
        }
    }

    public void clearCache() {
        IconIds.clear();
    }

    public void resetCurrent() {
        if (cursor == ids.length) {
            return;
        }
        // Zeroes the stored id, so currentId then returns 0 for this position.
        ids[cursor] = 0;
    }

    public boolean update() {
        tick++;
        // Returns true when no entry has been shown yet or index has run past the array.
        if (index - 1 >= useFirstSlot.length || index < 1) {
            return true;
        }
        if (useFirstSlot[index - 1]) {
            // A panel that has stopped scrolling gives false. A panel still scrolling receives
            // onActivated, and the call gives true.
            if (!panelA.isScrolling()) {
                return false;
            }
            panelA.onActivated();
        } else {
            if (!panelB.isScrolling()) {
                return false;
            }
            panelB.onActivated();
        }
        return true;
    }
}
