/*
 * Runs the save and load slot screen. Touches arrive in onPointerCancel, which picks a slot and
 * opens a confirm state, then either writes a Unit into GameMain.records and persists it or moves
 * to state 8. nextState polls state every 60 ms, and on state 7 or 8 it replaces the records and
 * returns the next GameLoop, starting a loaded game or battle for state 8. step 0 means saving and
 * step 1 means loading; mode and source pick what is saved and where a load goes. onPaint draws
 * the slot list, the confirm box and any message from the same state.
 */
package app.game;

import app.util.Geometry;
import game.FrameLoop;
import game.GameLoop;
import game.Graphics;
import game.SoundPlayer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SaveScreen extends GameLoop {
    /**
     * Computed once when the class initialises, from the IconPainter offsets at that moment; later
     * offset changes do not move the slot list or the footer.
     */
    public static final int SLOT_X;
    public static final int SLOT_Y;
    public static final int FOOTER_X;
    public static final int FOOTER_Y;

    static {
        SLOT_X = IconPainter.offsetX + 30;
        SLOT_Y = IconPainter.offsetY + 60;
        FOOTER_X = IconPainter.offsetX + 110;
        FOOTER_Y = IconPainter.offsetY + 320 - 40;
    }

    /**
     * When true, saving from a pending record goes ahead even when the remaining count in
     * GameState.offsetY is zero or less.
     */
    public boolean saveLocked;

    /**
     * previousState is the list state (1 save, 2 load) to return to when the confirm box of state
     * 6 is cancelled; selectedSlot is -1 while no slot is picked.
     */
    public int previousState, selectedSlot;

    public int lastSelectedSlot;

    /**
     * state: 1 save list, 2 load list, 6 confirm box, 7 leave, 8 perform the load.
     */
    public int state, slotCount;

    public TextBox titleLabel;

    public int mode;

    /**
     * While non-null, a load is in progress: onPaint draws only its SplashScreen callback and
     * onPointerCancel ignores touches.
     */
    public FrameLoop dialog;

    public HitBox slot0Button, slot1Button, slot2Button, slot3Button;

    public SaveScreen() {
        saveLocked = false;
        slotCount = 4;
        selectedSlot = -1;
        lastSelectedSlot = -1;

        GameMain.persist(false);

        // The four slot rows are 50 pixels tall, stacked at y 60, 110, 160 and 210, matching the
        // SLOT_Y + frame * 50 rows that onPaint draws.
        this.slot0Button = new HitBox();
        this.slot0Button.x = (IconPainter.offsetX + 30);
        this.slot0Button.y = (IconPainter.offsetY + 60);
        this.slot0Button.width = 420;
        this.slot0Button.height = 50;

        this.slot1Button = new HitBox();
        this.slot1Button.x = (IconPainter.offsetX + 30);
        this.slot1Button.y = (IconPainter.offsetY + 110);
        this.slot1Button.width = 420;
        this.slot1Button.height = 50;

        this.slot2Button = new HitBox();
        this.slot2Button.x = (IconPainter.offsetX + 30);
        this.slot2Button.y = (IconPainter.offsetY + 160);
        this.slot2Button.width = 420;
        this.slot2Button.height = 50;

        this.slot3Button = new HitBox();
        this.slot3Button.x = (IconPainter.offsetX + 30);
        this.slot3Button.y = (IconPainter.offsetY + 210);
        this.slot3Button.width = 420;
        this.slot3Button.height = 50;

        this.backButton = new HitBox();
        this.backButton.x = (IconPainter.offsetX + 350);
        this.backButton.y = (IconPainter.offsetY + 10);
        this.backButton.width = 120;
        this.backButton.height = 40;

        this.saveButton = new Button();
        this.messageBox = new HudPanels();

        // Centred text (align 2) for the confirm question; setState2 fills it with the save or the
        // load prompt.
        this.titleLabel = new TextBox(null, 0, IconPainter.offsetX + 110 + 5, IconPainter.offsetY + 110, 250, 90);
        this.titleLabel.align = 2;
        this.titleLabel.layout();
    }

    public HitBox backButton;

    public Button saveButton;

    public int step, source;

    public HudPanels messageBox;

    public BattleScreen game;

    /**
     * Mode 3 opens the save list with step 0 and source 0, so confirming writes the current
     * GameState; any other mode opens the load list with step 1.
     */
    public SaveScreen(int i) {
        this();
        this.mode = i;
        if (mode == 3) {
            source = 0;
            this.step = 0;
            setState2(1);
        } else {
            this.step = 1;
            setState2(2);
        }
    }

    /**
     * Saves from a pending GameCharList and slot: source 1 makes each save spend one use from
     * GameState.offsetY and put pendingRecord and pendingSlot into the Unit.
     */
    public SaveScreen(GameCharList $src, int slot) {
        this();
        source = 1;
        pendingRecord = $src;
        mode = 2;
        pendingSlot = slot;
        setState2(1);
    }

    public GameCharList pendingRecord;

    public int pendingSlot;

    /**
     * Loads into an existing BattleScreen; mode 2 makes nextState reload that game in place rather
     * than build a new one.
     */
    public SaveScreen(BattleScreen _game) {
        this();
        this.step = 1;
        setState2(2);
        source = 1;
        mode = 2;
        game = _game;
    }

    @Override
    public void onPaint(Graphics graphics) {
        if (dialog != null) {
            SplashScreen listener = dialog.callback;
            if (listener != null)
                listener.draw(graphics);
        } else {
            switch (state) {
                case 1:
                case 2:
                case 6:
                    // A row is drawn for each of the slotCount records; the selected row gets
                    // highlight frame 16 under its text.
                    int shift = selectedSlot;
                    ResourceManager.getInstance().getAnimationEx(33).drawAt(graphics, 15, IconPainter.offsetX, IconPainter.offsetY);
                    for (int frame = 0; frame < slotCount; frame++) {
                        int cursorX = SLOT_X;
                        int cursorY = SLOT_Y + frame * 50;
                        boolean z = shift == frame;
                        if (z)
                            ResourceManager.getInstance().getAnimationEx(33).drawAt(graphics, 16, cursorX, cursorY);
                        if (GameMain.records[frame] == null) {
                            IconPainter.drawText(graphics, 2, GameText.labelNone, cursorX + 210, cursorY + 20);
                        } else {
                            String str;
                            // Kind 1 labels a chapter from level, and kind 2 adds a round from
                            // slot plus one; langIndex 2 puts the chapter word first. For kind 2
                            // with level 3 and slot 0, outside langIndex 2, the label is prefix,
                            // 3, chapter, a dash, prefix, 1 and suffix.
                            switch (GameMain.records[frame].kind) {
                                case 0:
                                    str = GameText.labelNone;
                                    break;
                                case 1:
                                    if (GameMain.langIndex != 2)
                                        str = GameText.battleRoundPrefix + GameMain.records[frame].level + GameText.battleChapter;
                                    else
                                        str = GameText.battleChapter + " " + GameMain.records[frame].level;
                                    break;
                                case 2:
                                    if (GameMain.langIndex != 2)
                                        str = GameText.battleRoundPrefix + GameMain.records[frame].level + GameText.battleChapter + "-" + GameText.battleRoundPrefix + (1 + GameMain.records[frame].slot) + GameText.battleRoundSuffix;
                                    else
                                        str = GameText.battleChapter + " " + GameMain.records[frame].level + "-" + GameText.battleRoundPrefix + " " + (1 + GameMain.records[frame].slot);
                                    break;
                                default:
                                    str = "GAME_REC_" + GameMain.records[frame].unitId;
                                    break;
                            }
                            IconPainter.drawText(graphics, 2, str, cursorX + 120, cursorY + 20);

                            if (GameMain.records[frame].getLabel() != null) {
                                ResourceManager.getInstance().getFont(5).drawText(graphics, GameMain.records[frame].getLabel(), cursorX + 220, cursorY + 20);
                            }
                        }
                    }
                    ResourceManager.getInstance().getFont(2).drawText(graphics, GameText.labelUsesLeft, FOOTER_X + 10, FOOTER_Y);
                    // Right-aligns the count by subtracting 20 pixels per digit: a value of 12 is
                    // drawn at FOOTER_X + 190.
                    ResourceManager.getInstance().getFont(0).drawText(graphics, "" + GameState.getInstance().offsetY, (FOOTER_X + 240) - ("" + GameState.getInstance().offsetY).length() * 10 * 2 - 10, FOOTER_Y);
                    if (state == 6) {
                        saveButton.drawIcon(graphics, IconPainter.offsetX + 100, IconPainter.offsetY + 80);
                        saveButton.drawLabel(graphics, GameText.labelApply, 0x15, IconPainter.offsetX + 140, IconPainter.offsetY + 200);
                        saveButton.drawLabel(graphics, GameText.labelCancel, 0x15, IconPainter.offsetX + 290, IconPainter.offsetY + 200);
                        titleLabel.drawWithChildren(graphics, 0, 0);

                    }
                    break;
                // While nextState performs a load, the screen draws nothing from this branch
                // onward.
                case 8:
                    return;
            }

            switch (state) {
                default:
                    break;
                case 1:
                    ResourceManager.getInstance().getAnimation(46).drawAt(graphics, 0 + 9, IconPainter.offsetX + 30, IconPainter.offsetY + 20);
                    break;
                case 2:
                    ResourceManager.getInstance().getAnimation(46).drawAt(graphics, 10 + 9, IconPainter.offsetX + 30, IconPainter.offsetY + 20);
                    break;
                case 6:
                    // In the confirm box the title frame follows the list it was opened from: 9
                    // for save, 19 for load.
                    switch (previousState) {
                        case 1:
                            ResourceManager.getInstance().getAnimation(46).drawAt(graphics, 0 + 9, IconPainter.offsetX + 30, IconPainter.offsetY + 20);
                            break;
                        case 2:
                            ResourceManager.getInstance().getAnimation(46).drawAt(graphics, 10 + 9, IconPainter.offsetX + 30, IconPainter.offsetY + 20);
                            break;
                    }
                    break;
            }
            ResourceManager.getInstance().getAnimation(46).drawAt(graphics, 8 + 9, IconPainter.offsetX + 380, IconPainter.offsetY + 20);
            if (showingMessage) {
                messageBox.drawMessage(graphics, message);
            }
        }
    }

    public String message;

    public boolean showingMessage;

    /**
     * Also sets slotCount to the length of GameMain.records, which is the bound of the row loop in
     * onPaint.
     */
    public void setState2(int newState) {
        state = newState;
        switch (state) {
            case 1:
                titleLabel.setText(GameText.confirmSave);
                break;
            case 2:
                titleLabel.setText(GameText.confirmLoad);
                break;
        }
        slotCount = GameMain.records.length;
    }

    @Override
    public GameLoop nextState() {
        String str1 = GameText.labelApply;
        String str2 = GameText.confirmSave;
        if (str1 != null)
            str1.length();
        if (str2 != null)
            str2.length();

        // resetPointer runs only when this screen is the current GameLoop.
        if (GameLoop.currentState == this)
            resetPointer();
        while (true) {
            // Back was pressed: every slot is replaced by a new Unit before leaving; modes 2 and 3
            // return null, other modes go to MenuScene(0).
            if (state == 7)
                try {
                    System.out.println("放掉存檔");
                    for (int idx = 0; idx < GameMain.records.length; idx++)
                        GameMain.records[idx] = new Unit(idx);
                    if (mode != 2 && mode != 3) {
                        return new MenuScene(0);
                    }
                    return null;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            if (state == 8) {
                // Sounds are released and currentSound is set to -1 before any load, so the chosen
                // music starts afresh afterwards.
                SoundPlayer.releaseAll();
                GameMain.currentSound = -1;
                GameLoop.tick(10L);
                if (mode == 2) {
                    if (step == 1) {
                        // Kind 2 is a mid-battle save: resources are re-initialised, and loadQueue
                        // is set to the common pack and then to the stage pack for cursor - 1,
                        // with unloadPending called after each, before game reloads its entries
                        // behind the splash dialog.
                        if (GameMain.records[selectedSlot].kind == 2) {
                            ResourceManager.getInstance().init();
                            System.out.println("[release face Image...]");
                            ResourceManager.getInstance().loadQueue = IconIds.commonPack;
                            ResourceManager.getInstance().unloadPending();
                            ResourceManager.getInstance().loadQueue = IconIds.stagePacks[GameState.getInstance().cursor - 1];
                            ResourceManager.getInstance().unloadPending();

                            game.resetSelection();

                            dialog = new FrameLoop(this, 80, new SplashScreen());
                            dialog.start();

                            System.out.println("[release save file...]");
                            // Every other slot is replaced first; the selected slot is read for
                            // items, level, slot and extra, and is replaced only after the load,
                            // so anything that reads it must come before that replacement.
                            for (int k = 0; k < GameMain.records.length; k++) {
                                if (k != selectedSlot)
                                    GameMain.records[k] = new Unit(k);
                            }
                            GameMain.records[selectedSlot].stats.clear();
                            game.loadEntries(GameMain.records[selectedSlot].items,
                                    GameMain.records[selectedSlot].level, GameMain.records[selectedSlot].slot,
                                    GameMain.records[selectedSlot].extra, dialog);

                            dialog.stop();
                            dialog = null;
                            GameMain.chooseMusic(true);
                            game.handleKey(8);
                            // After loading, the unit with id 1 gives the touch origin and the
                            // unit index that both animator3 sides point at.
                            int[] point = game.findUnitById(1).position;
                            game.saveTouchOrigin(point[0], point[1], 3);
                            game.animator3.rightIndex = game.animator3.leftIndex = game.findUnitIndex(point[0], point[1]);

                            GameMain.records[selectedSlot] = new Unit(selectedSlot);
                            return null;
                        }
                        // A kind other than 2 restarts the chapter: cursor becomes the saved level
                        // and actors are rebuilt from the saved items, except at level 1, where
                        // actors stay empty.
                        game.unitCache.clear();
                        ResourceManager.getInstance().init();
                        MenuScene.startStage = 1;
                        BattleState.enabled = false;
                        GameState.getInstance().cursor = GameMain.records[selectedSlot].level;
                        GameState.getInstance().actors.removeAllElements();
                        System.out.println("放掉存檔");
                        for (int k = 0; k < GameMain.records.length; k++) {
                            if (k != selectedSlot)
                                GameMain.records[k] = new Unit(k);
                        }
                        GameMain.records[selectedSlot].stats.clear();
                        if (GameMain.records[selectedSlot].level != 1) {
                            for (int k = 0; k < GameMain.records[selectedSlot].items.size(); k++) {
                                GameState state = GameState.getInstance();
                                Squad squad = UnitSpec.create((UnitSpec) GameMain.records[selectedSlot].items.elementAt(k));
                                state.actors.addElement(squad);
                            }
                        }
                        game.handleKey(82);
                        game.setVisible(false);
                        GameMain.records[selectedSlot] = new Unit(selectedSlot);
                        return null;
                    }
                    return null;
                }
                // Mode 1 builds a new BattleScreen and returns it as the next GameLoop instead of
                // reloading an existing game.
                if (mode == 1) {
                    if (step == 1) {
                        if (GameMain.records[selectedSlot].kind == 2) {
                            BattleScreen stage = new BattleScreen();
                            dialog = new FrameLoop(this, 30, new SplashScreen());
                            dialog.start();
                            System.out.println("放掉存檔");
                            for (int k = 0; k < GameMain.records.length; k++) {
                                if (k != selectedSlot)
                                    GameMain.records[k] = new Unit(k);
                            }
                            stage.loadEntries(GameMain.records[selectedSlot].items,
                                    GameMain.records[selectedSlot].level, GameMain.records[selectedSlot].slot,
                                    GameMain.records[selectedSlot].extra, dialog);
                            dialog.stop();
                            dialog = null;
                            GameMain.records[selectedSlot].stats.clear();
                            GameMain.records[selectedSlot] = new Unit(selectedSlot);
                            stage.handleKey(8);
                            int[] point = stage.findUnitById(1).position;
                            stage.saveTouchOrigin(point[0], point[1], 3);
                            stage.setupPhase();
                            return stage;
                        }
                        System.out.println("放掉存檔");
                        for (int k = 0; k < GameMain.records.length; k++) {
                            if (k != selectedSlot)
                                GameMain.records[k] = new Unit(k);
                        }
                        MenuScene.startStage = 1;
                        GameMain.records[selectedSlot].stats.clear();
                        BattleState.enabled = false;
                        BattleScreen stage = new BattleScreen(GameMain.records[selectedSlot].level, GameMain.records[selectedSlot].items);
                        GameMain.records[selectedSlot] = new Unit(selectedSlot);
                        return stage;
                    }
                    // Not a load: all slots are replaced and the main menu is returned.
                    try {
                        System.out.println("放掉存檔");
                        for (int idx = 0; idx < GameMain.records.length; idx++)
                            GameMain.records[idx] = new Unit(idx);
                        return new MenuScene(0);
                    } catch (Exception exception) {
                    }
                }
                // Mode 3 replaces all slots and returns null.
                if (mode == 3) {
                    System.out.println("放掉存檔");
                    for (int idx = 0; idx < GameMain.records.length; idx++)
                        GameMain.records[idx] = new Unit(idx);
                    return null;
                }
            }
            // Any pass that returns nothing waits 60 ms and checks state again.
            GameLoop.tick(60L);
        }
    }

    /**
     * Taps are not queued here; every touch is handled by onPointerCancel.
     */
    @Override
    public void queueTap(int x, int y) {
    }

    public int getState() {
        return state;
    }

    @Override
    public void onPointerCancel(int x, int y) {
        // 1.載入動畫進行中不處理
        if (dialog != null) {
            return;
        }
        // 2.訊息顯示中則先關閉訊息
        if (showingMessage) {
            showingMessage = false;
            return;
        }
        // Back is checked before the confirm box, so it works in every state; it plays a sound and
        // sets state 7 so that nextState leaves.
        if (backButton.contains(x, y)) {
            Geometry.playSound(14, 1);
            setState2(7);
            return;
        }

        // 3.儲存狀態只能按選項
        if (state == 6) {
            // The one Button serves both choices: its bounds are set to the apply area and tested,
            // then moved to the cancel area at x + 290.
            saveButton.setBounds(IconPainter.offsetX + 140, IconPainter.offsetY + 200, 60, 30);
            if (saveButton.contains(x, y)) {
                ResourceManager.getInstance().getTile(15).play(1);
                // The save time is formatted as yyyy-MM-dd HH:mm in GMT+8 and stored in the new
                // Unit.
                SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                simpleDateformat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                String date = simpleDateformat.format(new Date());
                // step 0 saves: with source 1 a use is spent from GameState.offsetY, or messageMax
                // is shown when none is left and saveLocked is false. In both cases the state
                // returns to 1, the save list.
                if (step == 0) {
                    System.gc();
                    if (source == 1) {
                        if (GameState.getInstance().offsetY <= 0 && !saveLocked) {
                            showingMessage = true;
                            message = GameText.messageMax;
                        } else {
                            GameState.getInstance().offsetY--;
                            GameMain.records[selectedSlot] = new Unit(selectedSlot, GameState.getInstance().cursor, pendingSlot, pendingRecord, GameState.getInstance().actors, date);
                            GameMain.persist(true);
                        }
                    } else {
                        GameMain.records[selectedSlot] = new Unit(selectedSlot, GameState.getInstance().cursor, GameState.getInstance().actors, date);
                        GameMain.persist(true);
                    }
                    setState2(step + 1);
                }
                // step 1 loads: state 8 hands the work to nextState, which reads selectedSlot.
                switch (step) {
                    default:
                        break;
                    case 1:
                        setState2(8);
                        break;
                }
                return;
            }

            saveButton.setBounds(IconPainter.offsetX + 290, IconPainter.offsetY + 200, 60, 30);
            if (saveButton.contains(x, y)) {
                Geometry.playSound(12, 1);
                // Cancel returns to the list the confirm box was opened from.
                lastSelectedSlot = -1;
                setState2(previousState);
            }
            return;
        }
        // 4.跳到另一選項區
        if (slot0Button.contains(x, y)) {
            // lastSelectedSlot keeps the previous pick, so the sound plays only when the selection
            // changes.
            lastSelectedSlot = selectedSlot;
            selectedSlot = 0;
            if (lastSelectedSlot != selectedSlot)
                Geometry.playSound(12, 1);
        } else if (slot1Button.contains(x, y)) {
            lastSelectedSlot = selectedSlot;
            selectedSlot = 1;
            if (lastSelectedSlot != selectedSlot)
                Geometry.playSound(12, 1);
        } else if (slot2Button.contains(x, y)) {
            lastSelectedSlot = selectedSlot;
            selectedSlot = 2;
            if (lastSelectedSlot != selectedSlot)
                Geometry.playSound(12, 1);
        } else if (slot3Button.contains(x, y)) {
            lastSelectedSlot = selectedSlot;
            selectedSlot = 3;
            if (lastSelectedSlot != selectedSlot)
                Geometry.playSound(12, 1);
        } else {
            // A touch outside every row clears the selection.
            selectedSlot = -1;
        }

        // 5.儲存狀態開啟
        if (slot0Button.contains(x, y) && (step == 0 || GameMain.records[0].kind != 0)
                || slot1Button.contains(x, y) && (step == 0 || GameMain.records[1].kind != 0)
                || slot2Button.contains(x, y) && (step == 0 || GameMain.records[2].kind != 0)
                || slot3Button.contains(x, y) && (step == 0 || GameMain.records[3].kind != 0)) {
            // Reached for any touched row when saving; when loading, only for a row whose record
            // kind is not 0. previousState keeps the list to return to on cancel.
            Geometry.playSound(12, 1);
            previousState = state;
            setState2(6);
        }
    }
}
