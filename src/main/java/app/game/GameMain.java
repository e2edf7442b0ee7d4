/*
 * Boots the game and owns its global settings. nextState runs once at start: it registers this
 * object as the sound and effects host, picks a language from the default locale, and loads three
 * resource queues while a FrameLoop paints. It then restores settings from record 0 of the
 * RecordStore before handing over to LoadingScreen and a MenuScene. Sound and language state live
 * in static fields that the level setters, playTrack and persist read and write. persist and
 * saveGame share one record layout: a validity flag, a byte holding both volume levels, four
 * option flags and a progress byte, with persist also appending every entry of records.
 */
package app.game;

import game.Feedback;
import game.FrameLoop;
import game.GameLoop;
import game.Graphics;
import game.Image;
import game.SoundPlayer;
import game.TextStyle;
import game.TouchTracker;
import game.animation.ScreenEffects;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Locale;
import loading.LoadingScreen;
import loading.RecordStore;
import app.data.Platform;
import app.util.Geometry;

public class GameMain extends GameLoop implements SoundPlayer.Host, ScreenEffects.Tag {

    
    /**
     * Set true in nextState before persist runs, so a new or unreadable store falls back to level
     * 2 for both volumes instead of 6.
     */
    public static boolean useLowDefaults;
    public static boolean sfxEnabled;
    public static int langIndex = -1;
    public static int progress = 0;
    public static int bgmLevel;
    public static int effectLevel;
    /**
     * Id of the last track requested through playTrack, or -1 before any. It is updated even while
     * music is off.
     */
    public static int currentSound = -1;
    public static int volumeSteps = 6;
    public static boolean loading = true;
    public static boolean cheatsUsed;
    public static boolean soundEnabled = true;
    public static boolean storeReady; 
    public static String langSuffix = "";
    /**
     * Four Unit slots that nextState fills before persist, whose read and write loops call into
     * every slot.
     */
    public static Unit[] records = new Unit[4];
    public static KeyState profile = new KeyState();
    public static TouchTracker settings = new TouchTracker();
    public static boolean showHints;
    /**
     * Non-null only during nextState's loading phase; onPaint draws its callback then and draws
     * nothing after it is cleared.
     */
    public FrameLoop loader;

    @Override
    public void onPaint(Graphics g) {

        if (this.loader != null && this.loader.callback != null) {

            this.loader.callback.draw(g);
        }
    }

    @Override
    public GameLoop nextState() throws IOException {

        // The hooks are registered before any sound or effect is touched by the loading below.
        SoundPlayer.owner = this;
        ScreenEffects.stage = this;
        
        Feedback.isSoundEnabled();

        useLowDefaults = true;
        this.clearColor = 0xffffff;
        this.loader = new FrameLoop(this,35, null);
        RecordStore.openStore(100000);

        // Locale.CHINESE has no country, so a plain zh locale selects index 0 like Taiwan. zh_CN
        // (PRC, CHINA and SIMPLIFIED_CHINESE are equal locales) selects 1, and anything else
        // selects 2.
        Locale mLocale1 = Locale.getDefault();
        if (!mLocale1.equals(Locale.TAIWAN) && !mLocale1.equals(Locale.TRADITIONAL_CHINESE) && !mLocale1.equals(Locale.CHINESE)) {

            if (!mLocale1.equals(Locale.PRC) && !mLocale1.equals(Locale.SIMPLIFIED_CHINESE) && !mLocale1.equals(Locale.CHINA)) {

                setLanguage(2);
            } else {

                setLanguage(1);
            }
        } else {

            setLanguage(0);
        }

        GameLoop.textFont = TextStyle.createWithSize(14);
        
        // The loader is started before the queues load and stopped only after settings are
        // restored.
        this.loader.start();
        Platform.init();
        ResourceManager.getInstance().setImageNames(IconIds.IMAGES);
        ResourceManager.getInstance().setAnimationNames(IconIds.ANIMATIONS);
        ResourceManager.getInstance().setAnimationExNames(IconIds.ANIMATIONS_EX);
        ResourceManager.getInstance().setSpriteNames(IconIds.SPRITES);
        ResourceManager.getInstance().setTileNames(IconIds.TILES);
        ResourceManager.getInstance().loadQueue = IconIds.QUEUE_MAIN;
        ResourceManager.getInstance().loadPending(this.loader);
        ResourceManager.getInstance().loadQueue = IconIds.QUEUE_SECOND;
        ResourceManager.getInstance().loadPending(this.loader);
        ResourceManager.getInstance().loadQueue = IconIds.QUEUE_THIRD;
        ResourceManager.getInstance().loadPending(this.loader);
        System.out.println("TEST 002");
        // The slots must exist before persist(false) reads saved data into them.
        for (int i = 0; i < GameMain.records.length; i++) {
            GameMain.records[i] = new Unit(i);

        }
        // Restores settings, or writes defaults when the store is new or unreadable; while loading
        // is true the level setters play no sample sound.
        persist(false);
        PrintStream out = System.out;
        Geometry.printOutOfBounds(Geometry.newBuilder("[BGM LEVEL]").append(GameMain.bgmLevel).append("[EFFECT LEVEL]"), GameMain.effectLevel, out);
        Feedback.setVibration(GameMain.soundEnabled);
        this.loader.stop();
        this.loader = null;
        System.out.println("TEST 003");
        GameLoop.runStates(new LoadingScreen());
        return new MenuScene(6);
    }

    /**
     * Music volume: stores level and sets every existing tile from 0 to 11, plus tile 79, to level
     * * 20, so level 3 gives 60. A nonzero level set outside loading first plays tile 12 once as
     * an audible sample.
     */
    public static void setBgmLevel(int level) {

        if (!GameMain.loading && level != 0) {
            if (ResourceManager.getInstance().getTile(12) != null) {
                Geometry.playSound(12, 1);
            }
        }
        GameMain.bgmLevel = level;
        for (int j = 0; j < 12; ++j) {

            if (ResourceManager.getInstance().getTile(j) != null) {
                ResourceManager.getInstance().getTile(j).setVolume(GameMain.bgmLevel * 20);
            }
        }

        if (ResourceManager.getInstance().getTile(79) != null) {
            ResourceManager.getInstance().getTile(79).setVolume(GameMain.bgmLevel * 20);
        }
    }

    /**
     * Effect counterpart of setBgmLevel: tiles 12 to 78 except 20, then tiles 80 to 82, get
     * effectLevel * 20, and tile 12 again serves as the sample.
     */
    public static void setEffectLevel(int level) {

        if (!GameMain.loading && level != 0) {
            if (ResourceManager.getInstance().getTile(12) != null) {
                Geometry.playSound(12, 1);
            }
        }
        GameMain.effectLevel = level;
        for (int j = 12; j <= 78; ++j) {

            if (j != 20 && ResourceManager.getInstance().getTile(j) != null) {

                ResourceManager.getInstance().getTile(j).setVolume(effectLevel * 20);
            }
        }

        if (ResourceManager.getInstance().getTile(80) != null) {
            ResourceManager.getInstance().getTile(80).setVolume(effectLevel * 20);
        }
        if (ResourceManager.getInstance().getTile(81) != null) {
            ResourceManager.getInstance().getTile(81).setVolume(effectLevel * 20);
        }
        if (ResourceManager.getInstance().getTile(82) != null) {
            ResourceManager.getInstance().getTile(82).setVolume(effectLevel * 20);
        }
    }

    /**
     * With music at level 0 nothing plays, but currentSound still records id. When id is already
     * current, the tile is replayed only if its locked flag is set; otherwise all players are
     * released first so two tracks do not overlap. The play argument is 0 when looping and 1
     * otherwise.
     */
    public static void playTrack(int id, boolean loop) {

        if (GameMain.bgmLevel != 0) {
            if (GameMain.currentSound == id) {

                if (ResourceManager.getInstance().getTile(id).locked) {

                    ResourceManager.getInstance().getTile(id).play(!loop ? 1 : 0);
                }
            } else {

                SoundPlayer.releaseAll();
                ResourceManager.getInstance().getTile(id).play(!loop ? 1 : 0);
            }
        }

        GameMain.currentSound = id;
    }

    /**
     * Picks the track from GameState's cursor. Stage 13 uses track 7, which is not restarted if
     * already current. Otherwise odd cursors use track 1 when mode is true or 3 when false, and
     * even cursors use 2 or 4; cursor 4 with mode false plays track 4.
     */
    public static void chooseMusic(boolean mode) {

        if (GameMain.isFinalStage(GameState.getInstance().cursor)) {

            if (currentSound != 7) {

                GameMain.playTrack(7, true);
            }

        } else if (mode) {

            if (GameState.getInstance().cursor % 2 == 1) {

                GameMain.playTrack(1, true);
            } else {

                GameMain.playTrack(2, true);
            }
        } else if (GameState.getInstance().cursor % 2 == 1) {

            GameMain.playTrack(3, true);
        } else {
            GameMain.playTrack(4, true);
        }
    }

    /**
     * Repeating the current id returns early. Index 0 gives an empty suffix, 1 gives "_CN", and
     * every other value gives "_EN".
     */
    public static void setLanguage(int id) {

        if (GameMain.langIndex == id) {
            return;
        }
        GameMain.langIndex = id;

        switch (langIndex) {

            case 0:

                langSuffix = "";
                return;

            case 1:

                langSuffix = "_CN";
                return;

            default:

                langSuffix = "_EN";
                return;
        }
    }

    public static boolean isFinalStage(int stageNo) {
        return stageNo == 13;
    }

    public int getEffectLevel() {

        return effectLevel;
    }

    public Image getStatusBar() {
        return ResourceManager.getInstance().getImage(70);
    }

    /**
     * Writes only the settings header of the record layout, without the per-slot data that
     * persist(true) appends.
     */
    public static void saveGame() {

        DataOutputStream output = null;

        try {

            output = RecordStore.openWriter(0);
            output.writeBoolean(true);
            // Both levels share one byte as tens and units, so music 2 and effects 6 store 26;
            // this works only while effectLevel stays below 10.
            output.writeByte(GameMain.bgmLevel * 10 + GameMain.effectLevel);
            output.writeBoolean(GameMain.soundEnabled);
            output.writeBoolean(GameMain.showHints);
            output.writeBoolean(GameMain.cheatsUsed);
            output.writeBoolean(GameMain.sfxEnabled);
            output.writeByte(GameMain.progress);

        } catch (Exception exception) {

            exception.printStackTrace();
        } finally {

            try {
                output.flush();
                output.close();
            } catch (Exception exception2) {
            }
        }
    }

    /**
     * With store false, loads record 0. A false first flag, or any read exception, resets every
     * option to its default, language index 2 and progress 0, then calls persist(true) so the
     * defaults are on disk for the next start. With store true, writes the full layout including
     * each records entry.
     */
    public static void persist(boolean store) {

        int k = 0;

        DataInputStream r = null;
        DataOutputStream w = null;
        if (!store) {
            try {

                r = RecordStore.readFrom(0);
                storeReady = r.readBoolean();

                if (!storeReady) {
                    System.out.println("isstore:" + storeReady);
                    storeReady = true;

                    if (useLowDefaults) {

                        setBgmLevel(2);
                        setEffectLevel(2);

                    } else {
                        setBgmLevel(6);
                        setEffectLevel(6);
                    }

                    soundEnabled = true;
                    showHints = false;
                    cheatsUsed = false;
                    sfxEnabled = true;
                    

                    setLanguage(2);


                    progress = 0;
                    persist(true);

                } else {

                    // Unpacks the tens/units byte: 26 gives music 2 and effects 6.
                    int soundLevel = r.readByte();
                    System.out.println("soundLevel:" + soundLevel);

                    setBgmLevel(soundLevel / 10);
                    setEffectLevel(soundLevel % 10);
                    
                    
                    

                    soundEnabled = r.readBoolean();
                    showHints = r.readBoolean();
                    cheatsUsed = r.readBoolean();
                    sfxEnabled = r.readBoolean();


                    progress = r.readByte();
                    
                    // Slots are read in index order, matching the write loop in the store branch.
                    for (k = 0; k < GameMain.records.length; ++k) {

                        GameMain.records[k].read(r);
                    }

                }

            } catch (Exception exception) {

                exception.printStackTrace();
                storeReady = true;
                
                if (useLowDefaults) {
                    
                    setBgmLevel(2);
                    setEffectLevel(2);
                    
                } else {
                    setBgmLevel(6);
                    setEffectLevel(6);
                }
                
                soundEnabled = true;
                showHints = false;
                cheatsUsed = false;
                sfxEnabled = true;

                setLanguage(2);


                progress = 0;
                persist(true);


            } finally {

                try {
                    r.close();
                } catch (Exception exception) {
                }
            }
        } else {

            System.out.println("[SAVE]");

            try {

                w = RecordStore.openWriter(0);
                w.writeBoolean(true);
                w.writeByte(GameMain.bgmLevel * 10 + GameMain.effectLevel);
                w.writeBoolean(GameMain.soundEnabled);
                w.writeBoolean(GameMain.showHints);
                w.writeBoolean(GameMain.cheatsUsed);
                w.writeBoolean(GameMain.sfxEnabled);
                w.writeByte(GameMain.progress);
                for (k = 0; k < GameMain.records.length; ++k) {

                    GameMain.records[k].write(w);
                }
            } catch (Exception exception) {

                exception.printStackTrace();
            } finally {

                try {
                    w.flush();
                    w.close();
                } catch (Exception exception2) {
                }
            }
        }
    }
}
