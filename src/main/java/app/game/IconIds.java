package app.game;

/**
 * Resource names and load queues, and the lookups from game ids (unit classes, character
 * portraits, tags) to resource indices.
 *
 * A load queue entry is kind + index, with the kinds of ResourceManager.loadPending: 1000 images,
 * 2000 map layer groups (SPRITES), 3000 animations, 4000 composite animations, 5000 sounds and
 * 6000 fonts. An image comes before the animations and maps that name it, and an animation comes
 * before the composites that link to it.
 */
public class IconIds {

    /**
     * Kinds are 1000 apart, so every index must stay below 1000 for kind + index to be read back
     * unambiguously. The largest count, 221 images, keeps within this.
     */
    public static final int IMAGE = 1000;
    public static final int MAP = 2000;
    public static final int ANIMATION = 3000;
    public static final int ANIMATION_EX = 4000;
    public static final int SOUND = 5000;
    public static final int FONT = 6000;

    /**
     * These counts size the name tables, such as IMAGE_COUNT 221 giving "img000".."img220".
     * Raising one adds file names that must exist.
     */
    public static final int IMAGE_COUNT = 221;
    public static final int ANIMATION_COUNT = 77;
    public static final int ANIMATION_EX_COUNT = 67;
    public static final int STAGE_COUNT = 20;
    public static final int SOUND_COUNT = 83;
    public static final int FONT_COUNT = 8;

    /** Unit classes (the component of ResourceManager.getFlagIndex and buildComponent). */
    public static final int CLASS_COUNT = 27;
    /** First animation and first composite animation of the unit classes, one per class. */
    public static final int CLASS_ANIMATION_BASE = 50;
    /**
     * The class ranges end exactly at the tables' ends. Animations run 50 + 0..26 = 50..76, which
     * is ANIMATION_COUNT - 1. Composites run 40..66, which is ANIMATION_EX_COUNT - 1. Adding a
     * class requires raising both counts.
     */
    public static final int CLASS_ANIMATION_EX_BASE = 40;

    /** Character portraits: tier t (1..PORTRAIT_COUNT) is image PORTRAIT_IMAGE_BASE + t. */
    public static final int PORTRAIT_IMAGE_BASE = 50;
    /**
     * Portrait images are 51..69 (50 + 1 to 50 + 19).
     */
    public static final int PORTRAIT_COUNT = 19;

    /**
     * Tag (skill) t (1..TAG_COUNT) has icon t - 1: frame t - 1 of animation 42 (frame 23 is the
     * empty slot) and image 170 + t - 1 (170..192).
     */
    public static final int TAG_COUNT = 23;

    /** The map tile sheet the stage grids name. */
    public static final int MAP_TILES_IMAGE = 220;

    /** Image names "img000".."img220" (220: the map tiles); RecordStore.loadImage adds ".png". */
    public static final String[] IMAGES = names("img", IMAGE_COUNT, 3, "");
    /** Animation files "anim00".."anim76". */
    public static final String[] ANIMATIONS = names("anim", ANIMATION_COUNT, 2, "");
    /** Composite animation files "animex00".."animex66". */
    public static final String[] ANIMATIONS_EX = names("animex", ANIMATION_EX_COUNT, 2, "");
    /** Map layer groups, one per stage: stage s uses SPRITES[s - 1], "map01".."map20". */
    public static final String[] SPRITES = names("map", STAGE_COUNT, 2, "", 1);
    /** Sounds "snd00.wav".."snd82.wav". */
    public static final String[] TILES = names("snd", SOUND_COUNT, 2, ".wav");

    /**
     * Font glyph labels, one array per font, in the order of the cells of the font image. Fonts 2
     * and 3 take their glyphs from their .ref files, so their labels here are not read.
     */
    public static final String[][] fontSetA = {
        asciiLabels(), asciiLabels(), asciiLabels(), asciiLabels(),
        asciiLabels(), asciiLabels(), asciiLabels(), asciiLabels()
    };

    /** Font images and cell sizes {image, cell width, cell height}: "font0".."font7". */
    public static final String[][] fontSetB = {
        {"font0", "8", "12"},
        {"font1", "10", "14"},
        {"font2", "0", "0"},
        {"font3", "0", "0"},
        {"font4", "8", "12"},
        {"font5", "8", "12"},
        {"font6", "8", "12"},
        {"font7", "10", "14"}
    };

    /** Loaded at start-up: the title screen's images. Unloaded when the language is chosen. */
    public static final int[] QUEUE_MAIN = concat(
        images(82),
        images(range(199, 218))
    );

    /** Loaded at start-up: every sound. */
    public static final int[] QUEUE_SECOND = concat(
        kind(SOUND, range(0, SOUND_COUNT - 1))
    );

    /** Loaded at start-up: the loading splash and the windows every screen shares. */
    public static final int[] QUEUE_THIRD = concat(
        images(70, 111, 112, 113, 114, 115, 167, 168),
        animation(31), animation(41), animation(46),
        animationEx(29), animationEx(30), animationEx(31), animationEx(32), animationEx(33)
    );

    /**
     * The main menu and the screens it opens (save, options, help), with the windows and sounds
     * every screen shares: loaded after the language is chosen and when a game returns to the
     * menu (leaving the camp unloads everything first). Fonts are loaded here, after
     * ResourceManager.setFontData; unloadPending leaves them loaded.
     */
    public static final int[] loadQueueMain = concat(
        images(70, 82, 111, 112, 113, 114, 115, 167, 168),
        images(range(199, 218)),
        animation(31), animation(41), animation(46),
        animationEx(29), animationEx(30), animationEx(31), animationEx(32), animationEx(33),
        kind(SOUND, range(0, SOUND_COUNT - 1)),
        kind(FONT, range(0, FONT_COUNT - 1))
    );

    /** The main menu's own pictures (the title art): unloaded when a game starts. */
    public static final int[] loadQueueStage = concat(
        images(82),
        images(range(199, 218))
    );

    /** The credits (HelpScreen mode 1). */
    public static final int[] sceneAssets = concat(
        images(120),
        animation(31), animation(41),
        animationEx(29)
    );

    /**
     * Everything the battle and the screens between battles draw, except the unit classes
     * (loaded per unit) and the stage maps (stagePacks).
     */
    public static final int[] commonPack = concat(
        images(3, 70, 76, 111, 112, 113, 114, 115, 116, 117, 118, 165, 166, 167, 168, 169, 193,
            194, 195, 196, 197, 198, 219),
        images(range(170, 192)),
        animation(31), animation(32), animation(37), animation(41), animation(42), animation(43),
        animation(44), animation(45), animation(46), animation(48),
        animationEx(29), animationEx(30), animationEx(31), animationEx(32), animationEx(33)
    );

    /** Per stage: the map tile sheet, then the stage's map. Stage s uses stagePacks[s - 1]. */
    public static final int[][] stagePacks = stagePacks();

    // ---------------------------------------------------------------- lookups

    /** The animation of unit class component. */
    public static int animationId(int component) {
        return CLASS_ANIMATION_BASE + component;
    }

    /** The composite animation of unit class component. */
    public static int animationExId(int component) {
        return CLASS_ANIMATION_EX_BASE + component;
    }

    /** The portrait image of character tier, or -1 when the character has none. */
    public static int spriteOf(int tier) {
        // Tier 0 and any tier past 19 have no portrait.
        if (tier < 1 || tier > PORTRAIT_COUNT) {
            return -1;
        }
        return PORTRAIT_IMAGE_BASE + tier;
    }

    /**
     * How far left of its anchor a portrait is drawn: half its width, so the portrait is centred
     * on the anchor. 0 while the portrait is not loaded.
     */
    public static int offsetOf(int tier) {
        int index = spriteOf(tier);
        if (index == -1) {
            return 0;
        }
        // getImage gives null while the portrait is not loaded, and that case offsets by 0.
        game.Image image = ResourceManager.getInstance().getImage(index);
        return image == null ? 0 : image.getWidth() / 2;
    }

    /** Releases every portrait image. */
    public static void clear() {
        for (int tier = 1; tier <= PORTRAIT_COUNT; tier++) {
            // Tiers here are always 1..19, so spriteOf never returns -1 in this loop.
            ResourceManager.getInstance().unloadImage(spriteOf(tier));
        }
    }

    /** The frame of character tier's head icon in animation 43. */
    public static int iconFor(int tier) {
        // The frame is the tier itself, so tier 0 selects frame 0.
        return tier;
    }

    /** The cell of character tier's face in the 70x70 face sheet, image 76. */
    public static int iconIndex(int tier) {
        return tier;
    }

    /** The icon of tag: its frame in animation 42; icon + 170 is its large image. */
    public static int getIcon(int tag) {
        // Tag 1 maps to frame 0 and tag 23 to frame 22. Tag 0 gives -1.
        return tag - 1;
    }

    // ---------------------------------------------------------------- building the tables

    private static String[] names(String prefix, int count, int digits, String suffix) {
        return names(prefix, count, digits, suffix, 0);
    }

    private static String[] names(String prefix, int count, int digits, String suffix, int first) {
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            // The index is zero-padded to digits: "%03d" of 5 gives "img005". With first = 1 the
            // maps start at "map01".
            names[i] = prefix + String.format("%0" + digits + "d", i + first) + suffix;
        }
        return names;
    }

    /** One label per printable ASCII character, space to tilde. */
    private static String[] asciiLabels() {
        // '~' - ' ' + 1 = 95 labels; label i is the character ' ' + i.
        String[] labels = new String['~' - ' ' + 1];
        for (char c = ' '; c <= '~'; c++) {
            labels[c - ' '] = String.valueOf(c);
        }
        return labels;
    }

    private static int[] range(int first, int last) {
        // The range is inclusive at both ends: range(199, 218) gives 20 values, and range(0, 82)
        // gives the 83 sounds.
        int[] values = new int[last - first + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = first + i;
        }
        return values;
    }

    private static int[] kind(int kind, int... indices) {
        int[] ids = new int[indices.length];
        for (int i = 0; i < indices.length; i++) {
            // The kind is added unchanged to each index, so kind(SOUND, 3) gives 5003.
            ids[i] = kind + indices[i];
        }
        return ids;
    }

    private static int[] images(int... indices) {
        return kind(IMAGE, indices);
    }

    /** The image an animation names, then the animation. */
    private static int[] animation(int index) {
        // The image comes before the animation so that it is loaded by the time the animation
        // names it.
        return new int[] {IMAGE + animationImage(index), ANIMATION + index};
    }

    /** The part animation a composite links to (with its image), then the composite. */
    private static int[] animationEx(int index) {
        // Order is the part's image, then the part animation, then the composite that links to it.
        int part = compositePart(index);
        return concat(animation(part), new int[] {ANIMATION_EX + index});
    }

    /**
     * The image of each fixed animation. The unit class animations name the class's image of
     * ResourceManager.getFlagIndex(component, false, true).
     */
    public static int animationImage(int index) {
        // Animations 20..24, the parts of composites 29..33, all share image 83.
        switch (index) {
            case 31: return 71;
            case 32: return 72;
            case 37: return 73;
            case 41: return 74;
            case 42: return 75;
            case 43: return 77;
            case 44: return 78;
            case 45: return 80;
            case 46: return 81;
            case 48: return 164;
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                return 83;
            default:
                return -1;
        }
    }

    /** The part animation of each fixed composite: composites 29..33 link to animations 20..24. */
    public static int compositePart(int index) {
        if (index >= 29 && index <= 33) {
            // Composite 29 links to animation 20 and composite 33 to animation 24.
            return index - 9;
        }
        // Class composite 40 + c links to class animation 50 + c: composite 45 gives component 5
        // and then animation 55.
        return animationId(index - CLASS_ANIMATION_EX_BASE);
    }

    private static int[][] stagePacks() {
        int[][] packs = new int[STAGE_COUNT][];
        for (int stage = 1; stage <= STAGE_COUNT; stage++) {
            // The tile sheet comes first, then the map. Stage 1 gets MAP + 0, which is "map01".
            packs[stage - 1] = new int[] {IMAGE + MAP_TILES_IMAGE, MAP + stage - 1};
        }
        return packs;
    }

    private static int[] concat(int[]... parts) {
        // The first pass sizes the result and the second copies the parts in argument order, which
        // keeps the load order.
        int length = 0;
        for (int[] part : parts) {
            length += part.length;
        }
        int[] all = new int[length];
        int at = 0;
        for (int[] part : parts) {
            System.arraycopy(part, 0, all, at, part.length);
            at += part.length;
        }
        return all;
    }
}
