package app.game;

import game.CompositeSprite;
import game.GameScreen;
import game.Image;
import game.Sprite;

import java.io.IOException;

/**
 * The loaded resources as the menu reaches them: ResManager.getInstance() is the one
 * ResourceManager, which implements this type.
 */
public interface ResManager {

    /**
     * Delegates to ResourceManager.getInstance(), so callers of either type reach the same object.
     */
    static ResManager getInstance() {
        return ResourceManager.getInstance();
    }

    Sprite getAnimation(int index);

    CompositeSprite getAnimationEx(int index);

    Image getImage(int index);

    FontRenderer getFont(int index);

    void setFontData(String[][] labels, String[][] data);

    void loadPending(GameScreen parent) throws IOException;
}
