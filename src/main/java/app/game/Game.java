package app.game;

import game.CompositeSprite;
import game.GameScreen;
import game.Image;
import game.SoundPlayer;
import game.Sprite;

import java.io.IOException;

/**
 * The loaded resources as the battle, panel and loader code reaches them: Game.getInstance() is
 * the one ResourceManager, which implements this type.
 */
public interface Game {

    /**
     * Every caller gets the same ResourceManager instance.
     */
    static Game getInstance() {
        return ResourceManager.getInstance();
    }

    /**
     * Despite its name, this returns a sound: index is into IconIds.TILES, the sound file names.
     */
    SoundPlayer getTile(int index);

    Sprite getAnimation(int index);

    CompositeSprite getAnimationEx(int index);

    Image getImage(int index);

    FontRenderer getFont(int index);

    /**
     * These loaders read from files and may throw IOException. An animation's image must already
     * be loaded, as the load queues arrange.
     */
    void loadImage(int index, GameScreen parent) throws IOException;

    void loadAnimation(int index, GameScreen parent) throws IOException;

    void loadAnimationEx(int index, GameScreen parent) throws IOException;
}
