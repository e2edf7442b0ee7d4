package app.game;

import game.animation.Renderable;
import game.animation.SpriteState;
import core.data.model.defs.Platform;
import game.GameLoop;
import game.Graphics;
import game.SoundPlayer;
import game.TouchListener;
import java.io.IOException;
import java.util.Vector;

/**
 * SLGの関卡画面クラス
 */
public class BattleScreen extends GameLoop implements Renderable, TouchListener {
    // デバッグメニュー
    public static ItemList defaultFont;
    // デバッグ用の数値入力
    public static InfoLabel characterIdLabel;
    public static InfoLabel fontLarge;
    public static InfoLabel attackButton2;
    public static InfoLabel fontMedium;
    public static InfoLabel aiLabel;
    // 1フレームの待ち時間
    public int cursorX;
    public ItemList attackPanel;
    public Widget2 attackPromptLabel;
    public Widget2 cancelButton;
    public ItemMenu cardSelector;
    public DistanceMap board;
    /**
     * ゲームロジックモジュール
     */
    public Battle game;
    public LevelMap levelMap;
    public ItemList commandMenu;
    public ItemLoader actionMenu;
    public HitBox helpButton;
    public Overlay overlay;
    public int currentState2;
    public int lastIndex;
    public int previousIndex;
    public MessageBox dialogBox;
    public int turnCount;
    public ValueHolder cameraQueue;
    public HitBox cancelIcon;
    public int drawOffset;
    public LevelScreen activeEffect;
    public HitBox leftArrow;
    public ValueHolder animationQueue;
    public HitBox commandArea;
    public CombatPanel battleMap;
    public AttackAnimator camera;
    public int cursorFrame;
    public EffectLayer animator2;
    public int defensePower;
    // 保留中のタッチ処理があるか
    public boolean animating;
    public Widget2 attackButton;
    public Widget2 buttonB;
    public Widget2 bottomBar;
    public Widget2 bottomPanel;
    public Widget2 actionButton;
    public Widget2 itemButton;
    public Widget2 buttonG;
    public Widget2 actionButton2;
    public Widget2 buttonI;
    public Widget2 blueSprite;
    public Widget2 buttonJ;
    public Widget2 bannerSprite;
    public Widget2 buttonK;
    public Widget2 downButton;
    public Widget2 buttonL;
    public Widget2 equipButton;
    public ItemList attackMenu;
    public Widget2 buttonM;
    public ItemList atkLabel;
    public Widget2 background;
    public ItemList bottomLeftBlock;
    public ItemList bottomRightBlock;
    public ItemList centerBlock;
    public HitBox expBar;
    public ItemList dropMenu;
    public HitBox itemButton2;
    public ItemList pitBlock;
    public boolean autoBattle;
    public ItemList captureMenu;
    public IndexCursor cursorFrame2;
    public SpriteState touchTracker = new SpriteState();
    /**
     * ユニット一覧
     */
    public UnitList unitCache = new UnitList(300);
    public int[] cursorPos = new int[2];
    public int[] selectedPos = new int[2];
    public ProgressPanel animator = new ProgressPanel();
    public ReelPanel actionQueue = new ReelPanel();
    public FadingIcon eventState = new FadingIcon(10);
    public InfoPanel deployQueue = new InfoPanel();
    public FixedLength effectQueue = new FixedLength();
    public AnimationList animList = new AnimationList();
    public AttackArea attackArea = new AttackArea();
    public Header dialogState = new Header();
    public ListPanel messageState = new ListPanel();
    public int[] cachedCoords = new int[2];
    public GameObjectData attackRange2 = new GameObjectData();
    public HitBox cancelBtn;
    public int mapWidth;

    /**
     * Runs a level session and returns the scene that follows it.
     */
    @Override
    public GameLoop nextState()
            throws IOException
    {
        autoBattle=true;
        cursorX=60;

        // The touch area covers a fixed 480x320 region starting at the viewport origin.
        final int w = 480;
        final int h = 320;

        //タッチ領域の設定
        touchTracker.x = Viewport.originX;
        touchTracker.y = Viewport.originY;
        touchTracker.width = w;
        touchTracker.height = h;
        touchTracker.parent = this;

        game = new Battle();
        camera = new AttackAnimator(game);
        battleMap = new CombatPanel(game);
        animator2 = new EffectLayer(unitCache);

        ResourceManager animAssets = ResourceManager.getInstance();

        FontRenderer font = animAssets.getFont(3);

        actionButton = new Widget2(
                animAssets.getAnimationEx(29),
                0x1E,
                0x1F,
                160,
                50);
        actionButton.visible = true;
        actionButton.text = GameText.SYSTEM_TOP_LEFT;
        actionButton.renderer = font;

        buttonG = new Widget2(
                animAssets.getAnimationEx(29),
                0x1E,
                0x1F,
                160,
                50);
        buttonG.visible = true;
        buttonG.text = GameText.SYSTEM_TOP_RIGHT;
        buttonG.renderer = font;

        buttonI = new Widget2(
                animAssets.getAnimationEx(29),
                0x1E,
                0x1F,
                160,
                50);
        buttonI.visible = true;
        buttonI.text = GameText.SYSTEM_MIDDLE_LEFT;
        buttonI.renderer = font;

        buttonJ = new Widget2(
                animAssets.getAnimationEx(29),
                0x1E,
                0x1F,
                160,
                50);
        buttonJ.visible = true;
        buttonJ.text = GameText.SYSTEM_MIDDLE_RIGHT;
        buttonJ.renderer = font;

        buttonK = new Widget2(
                animAssets.getAnimationEx(29),
                0x1E,
                0x1F,
                160,
                50);

        buttonK.visible = true;
        buttonK.text = GameText.SYSTEM_BOTTOM_LEFT;
        buttonK.renderer = font;

        buttonL = new Widget2(
                animAssets.getAnimationEx(29),
                0x1E,
                0x1F,
                160,
                50);
        buttonL.visible = true;
        buttonL.text = GameText.SYSTEM_BOTTOM_RIGHT;
        buttonL.renderer = font;

        //X Y位置設定
        actionButton.x = Viewport.originX + 60;
        actionButton.y = Viewport.originY + 60;

        buttonI.x = Viewport.originX + 60;
        buttonI.y = Viewport.originY + (60 + 50);


        buttonK.x = Viewport.originX + 60;
        buttonK.y = Viewport.originY + (60 + 50 + 50);

        buttonG.x = Viewport.originX + 60 + 200;
        buttonG.y = Viewport.originY + 60;

        buttonJ.x = Viewport.originX + 60 + 200;
        buttonJ.y = Viewport.originY + (60 + 50);

        buttonL.x = Viewport.originX + 60 + 200;
        buttonL.y = Viewport.originY + (60 + 50 + 50);


        //行動メニュー
        attackMenu = new ItemList(2, 3, 2);
        // The second constructor argument matches the number of labels set here: 3.
        attackMenu.labels = (new String[]{GameText.ACTION_WAIT, GameText.ACTION_ITEM, GameText.CANCEL});
        attackMenu.tags = null;

        atkLabel = new ItemList(2, 4, 2);
        atkLabel.labels = (new String[]{GameText.ACTION_WAIT, GameText.ACTION_ITEM, GameText.ACTION_SPECIAL, GameText.CANCEL});
        atkLabel.tags = null;

        centerBlock = new ItemList(2, 4, 2);
        centerBlock.labels = (new String[]{GameText.ACTION_ATTACK, GameText.ACTION_ITEM, GameText.ACTION_WAIT, GameText.CANCEL});
        centerBlock.tags = null;

        dropMenu = new ItemList(2, 5, 2);
        dropMenu.labels = (new String[]{GameText.ACTION_ATTACK, GameText.ACTION_ITEM, GameText.ACTION_SPECIAL, GameText.ACTION_WAIT, GameText.CANCEL});
        dropMenu.tags = null;

        bottomLeftBlock = new ItemList(2, 4, 2);
        bottomLeftBlock.labels = (new String[]{GameText.ACTION_SKILL, GameText.ACTION_ITEM, GameText.ACTION_WAIT, GameText.CANCEL});
        bottomLeftBlock.tags = null;

        bottomRightBlock = new ItemList(2, 5, 2);
        bottomRightBlock.labels = (new String[]{GameText.ACTION_SKILL, GameText.ACTION_ITEM, GameText.ACTION_SPECIAL, GameText.ACTION_WAIT, GameText.CANCEL});
        bottomRightBlock.tags = null;

        pitBlock = new ItemList(2, 5, 2);
        pitBlock.labels = (new String[]{GameText.ACTION_ATTACK, GameText.ACTION_SKILL, GameText.ACTION_ITEM, GameText.ACTION_WAIT, GameText.CANCEL});
        pitBlock.tags = null;

        captureMenu = new ItemList(2, 6, 2);
        // Six labels, matching the second constructor argument of 6.
        captureMenu.labels = (new String[]{GameText.ACTION_ATTACK, GameText.ACTION_SKILL, GameText.ACTION_ITEM, GameText.ACTION_SPECIAL, GameText.ACTION_WAIT, GameText.CANCEL});
        captureMenu.tags = null;

        attackPanel = new ItemList(2, 2, 2);
        attackPanel.labels = (new String[]{GameText.ACTION_WAIT, GameText.CANCEL});
        attackPanel.tags = null;

        cardSelector = new ItemMenu();
        commandMenu = new ItemList(4, 10, 4);
        commandMenu.labels = (new String[]{GameText.CONFIRM_YES, GameText.CONFIRM_NO});

        actionMenu = new ItemLoader();

        overlay = new Overlay();

        // デバッグメニュー
        defaultFont = new ItemList(6, 19, 5);
        defaultFont.labels = (new String[]
                {
                        "加入我方角色",
                        "加入敵方角色",
                        "刪除角色",

                        "等級調整",
                        "轉職",
                        "加一個技能",
                        "移除最後技能",
                        "加一個道具",
                        "移除最後道具",

                        "AI切換",
                        "命中率100%(關)",
                        "技能率100%(關)",
                        "高速移動(關)",
                        "直接獲勝",

                        "除錯(關)",
                        " 恢復待機狀態",
                        "升一級",
                        "補血機",

                        "乾坤大挪移",
                        "變性",
                        "地圖檢視(關)",
                        "核爆",

                        "非法複製人口",
                        "必殺率100%(關)",
                        "慢速(關)",
                });

        // デバッグ用の数値入力
        characterIdLabel = new InfoLabel("角色ID(", 1, Platform.maxCharacterId);

        // Each input accepts values from 1 up to its upper bound.
        fontLarge = new InfoLabel("技能ID(", 1, 23);
        attackButton2 = new InfoLabel("等級LV(", 1, 50);
        fontMedium = new InfoLabel("道具ITEM(", 1, Platform.maxItemId);

        aiLabel = new InfoLabel("AI(", 1, 4);


        attackButton = new Widget2(
                animAssets.getAnimationEx(33),
                11,
                11,
                120,
                40);
        attackButton.renderer = font;
        attackButton.text = GameText.TERRAIN_PANEL_TITLE;

        buttonB = new Widget2(
                animAssets.getAnimationEx(33),
                1,
                2,
                90,
                40);
        buttonB.renderer = font;
        buttonB.text = GameText.BUTTON_CONFIRM;
        buttonB.visible = true;

        bottomBar = new Widget2(
                animAssets.getAnimationEx(33),
                1,
                2,
                90,
                40);
        bottomBar.renderer = font;
        bottomBar.text = GameText.CANCEL;
        bottomBar.visible = true;

        bottomPanel = new Widget2(
                animAssets.getAnimationEx(33),
                1,
                2,
                90,
                40);
        bottomPanel.renderer = font;
        bottomPanel.text = GameText.CANCEL;
        bottomPanel.visible = true;
        bottomPanel.x = Viewport.originX + 10;
        bottomPanel.y = 20;


        itemButton = new Widget2(
                animAssets.getAnimationEx(33),
                1,
                2,
                90,
                40);
        itemButton.renderer = font;
        itemButton.text = GameText.BUTTON_USE;

        actionButton2 = new Widget2(
                animAssets.getAnimationEx(33),
                1,
                2,
                90,
                40);
        actionButton2.renderer = font;
        actionButton2.text = GameText.BUTTON_INFO;


        blueSprite = new Widget2(
                animAssets.getAnimationEx(33),
                5,
                4,
                130,
                40);
        blueSprite.renderer = font;
        blueSprite.text = GameText.ACTION_ATTACK;

        bannerSprite = new Widget2(
                animAssets.getAnimationEx(33),
                5,
                4,
                130,
                40);
        bannerSprite.renderer = font;
        bannerSprite.text = GameText.ACTION_WAIT;

        downButton = new Widget2(
                animAssets.getAnimationEx(33),
                5,
                4,
                130,
                40);
        downButton.renderer = font;
        downButton.text = GameText.ACTION_SKILL;

        equipButton = new Widget2(
                animAssets.getAnimationEx(33),
                5,
                4,
                130,
                40);
        equipButton.renderer = font;
        equipButton.text = GameText.ACTION_ITEM;
        buttonM = new Widget2(
                animAssets.getAnimationEx(33),
                5,
                4,
                130,
                40);
        buttonM.renderer = font;
        buttonM.text = GameText.ACTION_SPECIAL;
        background = new Widget2(
                animAssets.getAnimationEx(33),
                5,
                4,
                130,
                40);
        background.renderer = font;
        background.text = GameText.CANCEL;

        attackPromptLabel = new Widget2(
                animAssets.getAnimationEx(30),
                16,
                17,
                100,
                50);

        attackPromptLabel.x = Viewport.originX + 380;
        attackPromptLabel.y = Viewport.originY + 10;

        cancelButton = new Widget2(
                animAssets.getAnimationEx(30),
                16,
                17,
                100,
                50);
        cancelButton.renderer = ResourceManager.getInstance().getFont(3);
        cancelButton.text = GameText.CANCEL;


        cancelButton.x = Viewport.originX + 380;
        cancelButton.y = Viewport.originY + 70;


        cursorFrame2 = new IndexCursor(animAssets.getAnimationEx(32));
        cursorFrame2.wraps = true;
        cursorFrame2.reset();

        //Touch entry region definitions
        helpButton = new HitBox();
        helpButton.x = Viewport.originX + 380;
        helpButton.y = Viewport.originY + 20;
        helpButton.width = 100;
        helpButton.height = 30;

        expBar = new HitBox();
        expBar.x = Viewport.originX + 20;
        expBar.y = Viewport.originY + 100;
        expBar.width = 30;
        expBar.height = 40;

        itemButton2 = new HitBox();
        itemButton2.x = Viewport.originX + 330;
        itemButton2.y = Viewport.originY + 100;
        itemButton2.width = 30;
        itemButton2.height = 40;

        cancelIcon = new HitBox();
        cancelIcon.x = Viewport.originX + 270;
        cancelIcon.y = Viewport.originY + 240;
        cancelIcon.width = 60;
        cancelIcon.height = 40;

        leftArrow = new HitBox();
        leftArrow.width = 40;
        leftArrow.height = 40;

        commandArea = new HitBox();
        commandArea.width = 40;
        commandArea.height = 40;

        if (touchTracker.battler == null) {
            touchTracker.battler = new Battler();
        }

        // A mapWidth of 0 or 1 registers the stage screen. Any other value is reset to 0 and only
        // the music is chosen.
        if (mapWidth == 1 || mapWidth == 0) {
            setVisible(true);
        } else {
            mapWidth = 0;
            GameMain.chooseMusic(true);
        }

        // The settings object gets this screen as its listener before it is attached to the
        // canvas, so input reaching the canvas is forwarded here.
        GameMain.settings.setListener(this);
        GameLoop.gameCanvas.listener = GameMain.settings;

        System.out.println("START SLGLevel.....");
        // レベル終了まで1フレームずつ更新する
        while (autoBattle) {
            if (animating) {
                animating = false;
                // The flag is cleared before the handler runs, so a touch the handler stores
                // itself waits for the next frame instead of being lost.
                handleTouch(cursorFrame, defensePower);
            }

            updateState();
            // cursorX is set to 60 above and is passed here as the per-frame wait.
            GameLoop.tick(cursorX);
        }

        System.out.println("RELEASE SLGLevel RESOURCE.....");
        // This must run before unitCache is set to null below, because highlightRange clears
        // unitCache itself.
        highlightRange(GameState.getInstance().cursor);

        unitCache.clear();
        unitCache.items = null;
        unitCache.sorted = null;

        unitCache = null;
        touchTracker = null;
        game = null;
        selectedPos = null;
        cursorPos = null;

        unitCache = null;
        actionMenu = null;

        centerBlock = null;
        centerBlock = null;
        pitBlock = null;
        dropMenu = null;
        captureMenu = null;
        commandMenu = null;
        cardSelector = null;
        attackMenu = null;
        bottomLeftBlock = null;
        atkLabel = null;
        bottomRightBlock = null;
        touchTracker = null;
        messageState = null;
        dialogState = null;
        battleMap = null;
        deployQueue = null;
        effectQueue = null;
        camera = null;
        eventState = null;
        actionQueue = null;
        animator = null;
        attackArea = null;
        attackRange2 = null;
        animList = null;
        activeEffect = null;
        animationQueue = null;
        dialogBox = null;
        cameraQueue = null;
        System.gc();

        GameLoop childScene;
        // Only states 81 and 82 name a following scene; any other value ends the session with
        // null.
        switch (currentState2) {
            case 81:
                // Sounds are released before the next scene's assets are queued, so both sets are
                // not held at once.
                SoundPlayer.releaseAll();
                ResourceManager.getInstance().loadQueue = IconIds.sceneAssets;
                ResourceManager.getInstance().loadPending(null);
                childScene = new HelpScreen(1);
                return childScene;

            case 82:

                SoundPlayer.releaseAll();

                try {
                    // The level assets are unloaded before the menu assets are loaded.
                    ResourceManager.getInstance().loadQueue = IconIds.levelAssets;
                    ResourceManager.getInstance().unloadPending();

                    /**
                     * リソースリロード
                     */
                    ResourceManager.getInstance().loadQueue = IconIds.menuAssets;
                    ResourceManager.getInstance().loadPending(null);


                    System.out.println("[LMenu.MENU_TYPE_MAIN]");

                    childScene = new MenuScene(0);
                    return childScene;

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return null;
        }

        return null;

    }

    /**
     * ユニットの描画資源を解放し、指定ステージの資源を読み込む
     */
    public void highlightRange(int cursorMode2) {

        unitCache.clear();
        StageLoader.getInstance().reset();

        Vector<Squad> charas = GameState.getInstance().actors;
        for (int i = 0; i < charas.size(); i++) {
            Squad unit = charas.elementAt(i);
            // Units with enabled value 8 or 9 keep their current state; every other unit is put in
            // state 14.
            if (unit.data.enabled != 9 && unit.data.enabled != 8) {
                unit.setState(14);
            }
            // The animator reference is dropped for every unit so the following System.gc() can
            // reclaim its sprites.
            unit.animator = null;
        }

        System.gc();

        ResourceManager.getInstance().init();

        ResourceManager.getInstance().loadQueue = IconIds.commonAssets;
        ResourceManager.getInstance().unloadPending();

        int cursorMode = cursorMode2;
        // cursorMode is 1-based: a value of 1 picks stageAssets[0], so 0 or a value above the
        // array length throws.
        ResourceManager.getInstance().loadQueue = IconIds.stageAssets[cursorMode - 1];
        ResourceManager.getInstance().unloadPending();
    }

    /**
     * このラウンドのユニットの行動を終える
     *
     * @param squad 現在行動したユニット
     */
    public void endUnitTurn(Squad squad) {

        // In this branch the cursor jumps to the current unit's tile and key 42 is fed in, instead
        // of planning a move.
        if (game.isAttackerFirst()) {
            int[] poo = game.currentUnit.position;
            cachedCoords[0] = poo[0];
            cachedCoords[1] = poo[1];

            setSelectedCell(cachedCoords[0], cachedCoords[1]);
            drawUnits();
            handleKey(42);
        } else {

            // Only units whose rank is not 1 get a planned move; rank 1 units end their action
            // where they stand.
            if (squad.rank != 1) {
                drawOffset = board.distanceAt(squad.position[0], squad.position[1]);
                drawUnits();

                // This cast requires any unit with a rank other than 1 to have a TacticsPlanner
                // controller.
                int[] currentPosition = ((TacticsPlanner) squad.controller).findBestTile(this, board, squad);
                // A null result or the unit's own tile counts as "stay": the unit goes to state 7
                // and the selection is cleared without moving.
                if (currentPosition != null && (currentPosition[0] != squad.position[0] || currentPosition[1] != squad.position[1])) {
                    dragPiece(squad, currentPosition[0], currentPosition[1]);
                } else {
                    squad.setState(7);
                    clearSelection();
                }
            } else {
                squad.setState(7);
                clearSelection();
            }
            // Resets the target cycling used by checkMoveEnd, so the next search starts fresh.
            previousIndex = -1;
        }
    }

    /**
    * 選択中のマスの地形情報を描画する
    *
    * @param graphics
    * @param baseX
    * @param ry
    */
    public final void drawSelectedTile(Graphics graphics, int baseX, int ry) {

        int terrainId;
        // In state 27 the tile under the selection is shown; in every other state the tile under
        // the cursor is shown.
        if (currentState2 == 27) {
            terrainId = board.cellAt(selectedPos[0], selectedPos[1]);
        } else {
            terrainId = board.cellAt(cursorPos[0], cursorPos[1]);
        }

        int hitBonus = Platform.terrains.widthOf(terrainId);
        int defenseBonus = Platform.terrains.heightOf(terrainId);

        //地形名 (前回の検索結果を使い回す)
        TerrainTable table = Platform.terrains;
        String[] names = null;
        // The last found id and its index are cached on the shared table, so repeated frames on
        // the same tile skip the linear search. The cache only changes when the id is found.
        if (table.cachedId != terrainId) {
            for (int i = 0; i < table.count; i++) {
                if (table.ids[i] == terrainId) {
                    table.cachedId = terrainId;
                    table.cachedIndex = i;
                    names = table.labels[i];
                    break;
                }
            }
        } else {
            names = table.labels[table.cachedIndex];
        }

        // An id not in the table leaves names null; a message is printed and nothing is drawn for
        // this frame.
        if (names == null) {
            System.out.println("資料有錯誤!! 請檢查地圖資料該格屬性屬性是否為空白, 或者是值為0");
        } else {

            int tempy = ry, x = baseX;
            int x2;

            // While the cursor is visible the panel is drawn 300 pixels further right, and
            // attackButton moves with it.
            if (isCursorVisible()) {
                x2 = x + 310;
                attackButton.x = Viewport.originX + 330;
            } else {
                x2 = x + 10;
                attackButton.x = Viewport.originX + 30;
            }

            /**
             * 地形情報背景
             */
            GameLoop.drawViewport(graphics);
            graphics.drawImage(ResourceManager.getInstance().getImage(166), x2, ry, 0);

            FontRenderer f2 = ResourceManager.getInstance().getFont(2);

            // Language 2 joins every name part into one string; other languages draw only parts 0
            // and 1, so those need at least two entries.
            if (GameMain.langIndex == 2) {
                String terrainName = "";
                for (int i = 0; i < names.length; i++) {
                    terrainName += "" + names[i];
                }
                f2.drawTextWidth(graphics, terrainName, x2 + 75, 15 + tempy, 2);
            } else {
                f2.drawTextWidth(graphics, names[0], x2 + 40 - 10, 10 + tempy, 9);
                f2.drawTextWidth(graphics, names[1], x2 + 80 + 40 - 10, 10 + tempy, 9);
            }


                /*地形命中率*/
            f2.drawTextWidth(graphics, GameText.HIT_RATE_LABEL, x2 + 20, tempy + 30, 9);

            StringBuilder sb = new StringBuilder();
            // Non-negative values get an explicit "+"; negatives already carry "-". For example 5
            // gives "+5", 0 gives "+0" and -3 gives "-3".
            if (hitBonus >= 0) {
                sb.append("+");
            } else {
                sb.append("");
            }
            sb.append(hitBonus);
            ResourceManager.getInstance().getFont(0).drawTextWidth(graphics, sb.toString(), x2 + 70, 30 + tempy, 9);

            /*地形回避補正値*/
            f2.drawTextWidth(graphics, GameText.EVASION_LABEL, x2 + 20, tempy + 40 + 5, 9);
            sb = new StringBuilder();
            if (defenseBonus >= 0) {
                sb.append("+");
            } else {
                sb.append("");
            }
            sb.append(defenseBonus);
            ResourceManager.getInstance().getFont(0).drawTextWidth(graphics, sb.toString(), x2 + 70, 40 + 5 + tempy, 9);
        }
    }

    /**
     * 関卡画面を登録し、BGMを再生する
     *
     * @param force
     */
    public void setVisible(boolean force) {
        try {

            // A new StageScreen listener is registered on every call. Any exception here or in
            // music selection is printed and ignored.
            GameLoop.setListener(new StageScreen(this));
            // force selects the music through chooseMusic; otherwise track 10 is played.
            if (force) {
                GameMain.chooseMusic(true);
            } else {
                GameMain.playTrack(10, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onDoubleTap(int x, int y) {
        // Returning false leaves double taps unhandled by this screen.
        return false;
    }


    /**
     * 選択中のユニットが攻撃できる敵対ユニットへ対象を切り替える
     *
     * @param moveStart 最寄りのユニットから探し始めるか
     * @param findPlayer 順方向に探すか
     * @return 対象が見つかったか
     */
    public boolean checkMoveEnd(boolean moveStart, boolean findPlayer) {

        int tags = unitCache.count;
        Squad unit = getSelectedUnit2();
        // The selected unit's flag marks its side; only units whose flag differs from it are
        // targets.
        boolean drawDelayPassage = unit.data.flagged;

        int xp;
        // An index left over from a larger list is reset, so the cycling stays inside 0..count-1.
        if (previousIndex >= tags) {
            previousIndex = -1;
        }
        if (moveStart) {
            previousIndex = findNearestSprite(unit, !drawDelayPassage);
            // Starting one before the nearest unit means a forward search checks the nearest unit
            // first. For example, if the nearest is index 3, xp starts at 2 and the first step
            // lands on 3.
            xp = previousIndex - 1;
        } else {
            xp = previousIndex;
        }


        // The search makes at most count steps and wraps at both ends. An empty list returns false
        // at once.
        for (int j = 0; j < tags; j++) {

            if (findPlayer) {
                if (++xp == tags) {
                    xp = 0;
                }
            } else {
                if (--xp == -1) {
                    xp = tags - 1;
                }
            }
            Squad bout = unitCache.getAt(xp);


            if ((!drawDelayPassage && bout.data.flagged)
                    ||
                    (drawDelayPassage && !bout.data.flagged)) {


                int terrainId = bout.position[0];
                int Ratio = bout.position[1];

                if (unit.hasTargetAt(terrainId, Ratio, false)) {

                    // If the target is already the selected one, the cursor and indices stay as
                    // they are, but true is still returned.
                    if (selectedPos[0] == terrainId && selectedPos[1] == Ratio && previousIndex == xp) {

                    } else {
                        //対象ユニットへカーソルを移す
                        saveTouchOrigin(terrainId, Ratio, 5);
                        // The old index is kept in lastIndex so the previous target can be found
                        // again.
                        lastIndex = previousIndex;
                        previousIndex = xp;
                    }
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * 通し番号に当たるステージ定義からユニットを生成する
     */
    public Squad findUnitAt(int unitIndex) {
        Vector stages = levelMap.stages;

        int stageCount = stages.size();
        for (int i = 0; i < stageCount; ++i) {
            StageData stage = (StageData) stages.elementAt(i);
            Vector units = stage.levelTokens;
            int stageMinIndex = stage.activeLevel;

            // Each stage owns units.size()/2 consecutive indices starting at activeLevel. For
            // example, activeLevel 10 with 6 tokens covers 10, 11 and 12.
            int stageMaxIndex = stageMinIndex + (units.size() / 2);

            if (unitIndex >= stageMinIndex && unitIndex < stageMaxIndex) {
                // The index is passed relative to the stage, so the stage's first unit is 0.
                return spawnFromSpec(stage, unitIndex - stageMinIndex);
            }
        }

        // An index outside every stage's range gives null.
        return null;
    }

    @Override
    public void onLongPress(int x, int y) {
        System.out.println("onSingleTapConfirmed");
    }

    public void drawUnitRange(Squad squad) {
        Slot[] spells = squad.slots;
        // The unit's slots are passed with a fixed argument of 8.
        cardSelector.setItems(spells, 8, false);
    }



}
