/*
 * Runs one of four full-screen sequences chosen by the constructor's mode. Mode 0 shows the
 * GameText.storyPrologue text over a still image, mode 1 shows GameText.storyEpilogue over a
 * slowly scrolling image, mode 2 shows GameText.credits and then the GameText.thankYou prompt, and
 * mode 3 is a pager over 44 images with previous and next arrows. The constructor loads images and
 * builds the text boxes, and nextState then loops once per tick, updating text and scroll state
 * until finished is set. The input handlers write finished, scrollStep and pendingAction, the loop
 * consumes them, and onPaint only draws the resulting state.
 */
package app.game;

import app.util.Geometry;
import game.GameLoop;
import game.Graphics;
import game.Image;
import game.TextStyle;
import java.io.IOException;

public class HelpScreen extends GameLoop {

    /**
     * Set when the panel's scroll ends in modes 0 and 1, or by a tap in modes 2 and 3. nextState
     * checks it once per loop iteration and leaves the screen when it is true.
     */
    public boolean finished;
    public TextBox mainPanel;
    public TextBox scroller;
    /**
     * Carries a page request in mode 3 from onPointerCancel to the nextState loop: 0 means none, 1
     * previous and 2 next. The loop clears it after turning the page, and taps are ignored while
     * it is non-zero.
     */
    public int pendingAction;
    public HitBox prevArrow;
    public HitBox nextArrow;
    /**
     * Vertical shift of the background image. It grows by one per tick in mode 1 and is reset to 0
     * on each page change in mode 3.
     */
    public int scrollOffset;
    /**
     * Page index for mode 3, kept in 0..43, with image id page + 120. It starts at -1 so that the
     * constructor's nextPage call lands on page 0.
     */
    public int page = -1;
    public HitBox helpButton;
    /**
     * Counts mode 3 loop iterations; its parity makes the second arrow frame blink on alternate
     * ticks.
     */
    public int frameCounter;
    /**
     * Counts loop iterations in modes 0 to 2, and mode 2 uses it to bob the indicator above the
     * prompt.
     */
    public int tick;
    /**
     * Becomes true once the mode 2 prompt reaches the vertical centre; until then taps in mode 2
     * are ignored.
     */
    public boolean ready;
    public int mode;
    public String title;

    /**
     * Draws only from state. Mode 0 falls out of the switch and paints the text panel over its
     * background, modes 1 and 2 draw the panel inside their cases, and mode 3 draws no text panel.
     */
    @Override
    public void onPaint(Graphics g) {
        switch (this.mode) {
            case 0:
                g.setColor(7999274);
                g.fillRect(IconPainter.offsetX, IconPainter.offsetY, 480, 320);
                g.drawImage(ResourceManager.getInstance().getImage(119), IconPainter.offsetX + 240, IconPainter.offsetY + 320, 33);
                break;
            case 1:
                g.setColor(16777215);
                g.fillRect(IconPainter.offsetX, IconPainter.offsetY, 480, 320);
                g.drawImage(ResourceManager.getInstance().getImage(120), IconPainter.offsetX + 240, IconPainter.offsetY + 320 + scrollOffset, 33);
                ResourceManager.getInstance().getAnimationEx(29).drawAt(g, 1, IconPainter.offsetX, IconPainter.offsetY);
                this.mainPanel.drawWithChildren(g, 0, 0);
                return;
            case 2:
                ResourceManager.getInstance().getAnimationEx(29).drawAt(g, 1, IconPainter.offsetX, IconPainter.offsetY);
                this.mainPanel.drawWithChildren(g, 0, 0);
                if (ready) {
                    // Alternates every two ticks: tick % 4 of 0 or 1 gives 2, and 2 or 3 gives 0,
                    // so the indicator bobs by 2 pixels. It sits 30 pixels in from the prompt's
                    // right edge and 15 above its top.
                    int OY = (tick % 4) >= 2 ? 0 : 2;
                    ResourceManager.getInstance().getAnimation(31).drawAt(g, 0, scroller.x + scroller.width - 30, scroller.y - 15 + OY);
                }
                this.scroller.drawWithChildren(g, 0, 0);
                return;
            case 3:
                Image pageImage = ResourceManager.getInstance().getImage(page + 120);
                // A missing page image also skips both arrows, because the method returns before
                // drawing them.
                if (pageImage == null) {
                    return;
                }
                g.drawImage(pageImage, IconPainter.offsetX + 240, IconPainter.offsetY + 320 + scrollOffset, 33);
                ResourceManager.getInstance().getAnimationEx(29).drawAt(g, 1, IconPainter.offsetX, IconPainter.offsetY);
                // The previous arrow is hidden on page 0 and the next arrow on page 43, matching
                // the limits that onPointerCancel enforces. Each arrow is centred vertically using
                // the height of frame 58. Frame 67 is drawn 24 pixels lower on even frameCounter
                // values only, so it blinks.
                if (this.page != 0) {
                    ResourceManager.getInstance().getAnimation(41).drawAt(g, 58, IconPainter.offsetX, IconPainter.offsetY + ((320 - ResourceManager.getInstance().getAnimation(41).getHeight(58)) / 2));
                    if ((frameCounter % 2) == 0) {
                        ResourceManager.getInstance().getAnimation(41).drawAt(g, 67, IconPainter.offsetX, IconPainter.offsetY + ((320 - ResourceManager.getInstance().getAnimation(41).getHeight(58)) / 2) + 24);
                    }
                }
                if (this.page != 43) {
                    // The next arrow reuses the same frames at the right edge, drawn through
                    // drawTransformed with transform 2.
                    ResourceManager.getInstance().getAnimation(41).drawTransformed(g, 58, IconPainter.offsetX + 480, IconPainter.offsetY + ((320 - ResourceManager.getInstance().getAnimation(41).getHeight(58)) / 2), 2);
                    if ((frameCounter % 2) == 0) {
                        ResourceManager.getInstance().getAnimation(41).drawTransformed(g, 67, IconPainter.offsetX + 480, IconPainter.offsetY + ((320 - ResourceManager.getInstance().getAnimation(41).getHeight(58)) / 2) + 24, 2);
                    }
                    return;
                }
                return;
            default:
                return;
        }

        this.mainPanel.drawWithChildren(g, 0, 0);
    }

    @Override
    public void onPointerMove(int x, int y) {

    }

    /**
     * Runs the screen until it ends and returns the next state: null for modes 0 and 3, a mode 2
     * HelpScreen after mode 1, and a MenuScene after mode 2.
     */
    @Override
    public GameLoop nextState() throws IOException {
        switch (this.mode) {
            case 0:
            case 1:
                // Sound 11 is recorded as current even when bgmLevel is 0, so a later pass here
                // skips it for as long as currentSound stays 11.
                if (GameMain.currentSound != 11) {
                    if (GameMain.bgmLevel != 0) {
                        Geometry.playSound(11, 0);
                    }
                    GameMain.currentSound = 11;
                }
                break;
            case 2:
                GameMain.playTrack(0, true);
                break;
        }

        clearColor = 0;

        while (true) {
            // Mode 3 has no text panel, so the panel update and the tick count run only in modes 0
            // to 2.
            if (this.mode != 3) {
                mainPanel.update();
                tick++;
                // This is checked right after each update, so scrollType drops to 0 on the first
                // tick the panel reports its last line visible and at a line end.
                if (mainPanel.isLastVisible() && mainPanel.isLineEnd()) {
                    mainPanel.scrollType = 0;
                }
            }

            switch (this.mode) {
                case 0:
                case 1:
                    if (mainPanel.scrollCount == 1) {
                        finished = true;
                    }
                    break;
                case 2:
                    // Mode 2 runs in two phases. First the panel scrolls until scrollCount reaches
                    // 1 and is then locked. On every later tick the hidden prompt is shown, slid
                    // into place and updated.
                    if (mainPanel.locked) {
                        if (!scroller.visible) {
                            scroller.visible = true;
                        }
                        // slide the prompt up until it is vertically centred
                        if (scroller.y > IconPainter.offsetY + ((320 - scroller.height) / 2)) {
                            scroller.y = scroller.y - 5;
                        } else if (scroller.y < IconPainter.offsetY + ((320 - scroller.height) / 2)) {
                            scroller.y = IconPainter.offsetY + ((320 - scroller.height) / 2);
                        }
                        if (scroller.y == IconPainter.offsetY + ((320 - scroller.height) / 2)) {
                            ready = true;
                        }
                        scroller.update();
                    } else if (mainPanel.scrollCount == 1) {
                        mainPanel.setLocked(true);
                    }
                    break;
            }


            // Each exit unloads the image its mode was showing: id 119 for mode 0 and the current
            // page id for mode 3.
            if (finished) {
                switch (this.mode) {
                    case 0:
                        ResourceManager.getInstance().unloadImage(119);
                        return null;
                    case 1:
                        return new HelpScreen(2);
                    case 2:
                        // Before the main menu returns, the menu load queue is loaded and the font is
                        // changed back to size 14, undoing the size 16 that mode 2 sets.
                        ResourceManager.getInstance().loadQueue = IconIds.loadQueueMain;
                        ResourceManager.getInstance().loadPending(null);
                        GameLoop.textFont = TextStyle.createWithSize(14);
                        return new MenuScene(0);
                    case 3:
                        ResourceManager.getInstance().unloadImage(page + 120);
                        return null;
                }
            } else if (this.mode == 1) {
                // Scrolls the mode 1 background one pixel per tick, capped at the image height
                // minus the 320-pixel screen. An image 800 pixels high stops at 480 after 480
                // ticks.
                this.scrollOffset += 1;
                if (this.scrollOffset > ResourceManager.getInstance().getImage(120).getHeight() - 320) {
                    this.scrollOffset = ResourceManager.getInstance().getImage(120).getHeight() - 320;
                }
            } else if (this.mode == 3) {
                // Page turns happen here, not in the input handler. The old image is unloaded, the
                // index moves, the new image is loaded, and clearing pendingAction lets taps
                // through again. A failed load is only printed.
                if (pendingAction == 1) {
                    ResourceManager.getInstance().unloadImage(page + 120);
                    pendingAction = 0;
                    scrollOffset = 0;
                    page--;
                    // Going back from page 0 wraps to 43, which keeps page + 120 within the 44
                    // page ids.
                    if (page == -1) {
                        page = 43;
                    }
                    try {
                        ResourceManager.getInstance().loadImage(page + 120, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (pendingAction == 2) {
                    nextPage();
                }
                frameCounter++;
            }
            GameLoop.tick(60);
        }
    }

    /**
     * In mode 0 a press sets the panel's scrollStep to 5, and onPointerCancel sets it back to 1.
     */
    @Override
    public void queueTap(int x, int y) {
        if (mode == 0) {

            mainPanel.scrollStep = 5;
        }
    }

    /**
     * Handles taps per mode. In mode 2 a tap closes the screen only after ready is set. In mode 3
     * a tap on an enabled arrow queues a page turn, and any other tap closes the pager.
     */
    @Override
    public void onPointerCancel(int x, int y) {

        switch (this.mode) {
            case 0:
                mainPanel.scrollStep = 1;
                break;
            case 2:
                if (!ready) {
                    return;
                }
                finished = true;
                break;
            case 3:
                // A turn still pending from an earlier tap blocks new input until the loop
                // consumes it.
                if (pendingAction != 0) {
                    return;
                }

                if (prevArrow.contains(x, y) && page != 0) {
                    pendingAction = 1;
                }

                if (nextArrow.contains(x, y) && this.page != 43) {
                    pendingAction = 2;
                }

                // A tap on the previous arrow at page 0, or on the next arrow at page 43, sets
                // nothing, so it closes the pager like any other tap.
                if (pendingAction != 0) {
                    return;
                }

                finished = true;
                break;
        }
    }

    /**
     * Prepares what each mode needs before nextState starts. Mode 0 loads image 119, mode 2
     * switches to the size 16 font, and mode 3 builds the arrow hit boxes and loads page 0 through
     * nextPage.
     */
    public HelpScreen(int mode) {
        this.mode = mode;
        switch (this.mode) {
            case 0:
                try {
                    ResourceManager.getInstance().loadImage(119, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.title = GameText.storyPrologue;
                mainPanel = new TextBox(title, 2, IconPainter.offsetX + 50, IconPainter.offsetY, 380, 320);
                break;
            case 1:
                this.title = GameText.storyEpilogue;
                mainPanel = new TextBox(title, 2, IconPainter.offsetX + 50, IconPainter.offsetY + 60, 380, 200);
                break;
            case 2:
                textFont = TextStyle.createWithSize(16);
                this.title = GameText.credits;
                mainPanel = new TextBox(title, 2, IconPainter.offsetX + 65, IconPainter.offsetY + 10, 350, 300);
                scroller = new TextBox(GameText.thankYou, 0, IconPainter.offsetX + 65, IconPainter.offsetY + 320 - 50, 350, 30);
                break;
            case 3:
                this.prevArrow = new HitBox();
                prevArrow.x = IconPainter.offsetX;
                // Both arrows are 80 by 80 and vertically centred, with their top at 320 / 2 - 40
                // = 120 below offsetY. The next arrow starts 80 pixels in from the right edge.
                prevArrow.y = IconPainter.offsetY + (320 / 2) - 40;
                prevArrow.width = 80;
                prevArrow.height = 80;

                this.nextArrow = new HitBox();
                nextArrow.x = IconPainter.offsetX + 480 - 80;
                nextArrow.y = IconPainter.offsetY + (320 / 2) - 40;
                nextArrow.width = 80;
                nextArrow.height = 80;

                this.helpButton = new HitBox();
                helpButton.x = IconPainter.offsetX + 350;
                helpButton.y = IconPainter.offsetY + 10;
                helpButton.width = 120;
                helpButton.height = 40;

                nextPage();
                break;
        }
        if (this.mode != 3) {
            mainPanel.align = 10;
            mainPanel.setAlignment(1);
            mainPanel.scrollStep = 1;
            mainPanel.layout();
        }
        if (this.mode == 2) {
            scroller.align = 2;
            scroller.layout();
            // The prompt stays hidden until the credits panel locks in nextState. At that point it
            // is made visible and slides up from its starting y of offsetY + 270.
            scroller.visible = false;
        }
    }

    /**
     * Advances the mode 3 page, wrapping from 43 to 0, and unloads the old page image before
     * loading the new one. On the constructor's first call page is -1, so the unload targets id
     * 119 and page 0 (id 120) is loaded.
     */
    public void nextPage() {
        ResourceManager.getInstance().unloadImage(page + 120);
        pendingAction = 0;
        scrollOffset = 0;
        page += 1;
        if (page == 44) {
            page = 0;
        }
        try {
            ResourceManager.getInstance().loadImage(page + 120, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
