/*
 * Help page showing a scrollable TextBox of help text and a back button. The constructor builds
 * the box, then nextState loops one frame every 60 ms, paging the box forward or back when
 * pointerY holds 20 or 19. The touch callbacks forward presses, drags and releases to the box. A
 * release inside titleBox sets back, which ends the loop, unloads images 186 and 187 and returns
 * null.
 */
package app.game;

import game.GameLoop;
import game.Graphics;
import app.util.Geometry;

public class HelpScreen2 extends GameLoop {

    
    public int panelX = IconPainter.offsetX;
    public int panelY = IconPainter.offsetY + 60;
    public int panelWidth = 460;
    public int panelHeight = 210;
    public int mode = 0;

    public String[] helpTexts = new String[]{

        "選單操作:"
        + "*移動選項:上下/28"
        + "*切換選項:左右/46"
        + "*確認選項:發射鍵/5"
        + "*返回/取消:右軟鍵/0"
        + "*系統選單:左軟鍵*"
        + "*遊戲操作:"
        + "*移動游標框:上下左右/2846"
        + "*確認選項:發射鍵/5"
        + "*返回/取消:右軟鍵/0"
        + "*查看角色資訊:游標框選擇角色時按 # 鍵"
        + "*快速鎖定我方角色: ＊ 鍵"
        + "*快速跳過對話:按住發射鍵/5不放"
        + "*戰場選單:游標框未選角色時按下發射鍵/5"
        + "*系統選單:左軟鍵*"
        + "*編成畫面操作:"
        + "*移動游標框:上下左右/2846"
        + "*確認選項:發射鍵/5"
        + "*返回/取消:右軟鍵/0"
        + "*查看角色資訊:游標框選擇角色後按 # 鍵",
        
        GameText.extraText,
        
    };


    public int frames;


    public TextBox window;
    public HitBox titleBox;
    public boolean back;

    /**
     * Only modes 0 and 1 build window, which painting, the loop and every touch handler use. Mode
     * 1 also loads images 186 and 187, and a failed load is only printed.
     */
    public HelpScreen2(int id) {

        this.mode = id;
        titleBox = new HitBox();

        switch (this.mode) {
            case 0:
                window = new TextBox(helpTexts[0], 3, IconPainter.offsetX + 50, IconPainter.offsetY + 60, 380, 150);
                window.align = 10;
                window.wrap = false;
                window.layout();
                break;

            case 1:
                // Because mode is 1 here, helpTexts[mode] is the second entry, GameText.extraText.
                window = new TextBox(helpTexts[mode], 3, IconPainter.offsetX + 50, IconPainter.offsetY + 60, 380, 150);
                window.align = 10;
                window.wrap = false;
                window.layout();
                try {
                    ResourceManager.getInstance().loadImage(186, null);
                    ResourceManager.getInstance().loadImage(187, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

        

        titleBox.x = IconPainter.offsetX + 130 + 5;
        titleBox.y = IconPainter.offsetY + 250;
        titleBox.width = 210;
        titleBox.height = 30;
    }

    @Override
    public void onPaint(Graphics g) {


        g.setColor(0x102018);
        g.fillRect(window.x, window.y, window.width, window.height);
        ResourceManager.getInstance().getAnimationEx(33).drawAt(g,24, IconPainter.offsetX, IconPainter.offsetY);
        window.drawWithChildren(g,0,0);
        titleBox.draw(g);
        // The back label is centred on titleBox, whose bounds also decide the back tap.
        ResourceManager.getInstance().getFont(3).drawTextWidth(g, GameText.labelBack, titleBox.x + titleBox.width / 2, titleBox.y + titleBox.height / 2, 2);

    }

    @Override
    public GameLoop nextState() {
        for (;;) {
            this.frames++;
            window.update();
            
            if (pointerY == 20) {
                window.scrollPage();
            }
            // Rewinds one page only when text exists, the box is not mid-scroll, the text is
            // taller than height2 and the view is not already at the top. The step is pageStep
            // when it lies between 1 and visibleLines - 1, otherwise visibleLines. For example,
            // firstLine 12 with visibleLines 7 and pageStep 0 moves to 5, and firstLine 3 would
            // reach -4, which is clamped to 0.
            if (pointerY == 19) {
                // scroll one page back
                if (window.lines != null && !window.isScrolling() && window.lines.length * window.lineHeight > window.height2 && window.firstLine > 0) {
                    int n = window.firstLine;
                    int pageStep = window.pageStep > 0 && window.pageStep < window.visibleLines ? window.pageStep : window.visibleLines;
                    window.firstLine = n - pageStep;
                    if (window.firstLine <= 0) {
                        window.firstLine = 0;
                    }
                }

            }
            if (back) {
                ResourceManager.getInstance().unloadImage(186);
                ResourceManager.getInstance().unloadImage(187);
                return null;

            }


            tick(60L);
        }
    }

    @Override
    public void onPointerMove(int x, int y) {
        window.onTouchMove(x, y);
    }

    @Override
    public void queueTap(int x, int y) {
        window.onTouchDown(x, y);
    }

    /**
     * The release reaches the box first; then, if it landed on the button, sound 14 plays and back
     * is flagged.
     */
    @Override
    public void onPointerCancel(int x, int y) {

        

        window.onTouchUp(x, y);
        if (titleBox.contains(x, y)) {
            
            Geometry.playSound(14, 1);
            back = true;
        }

    }
}
