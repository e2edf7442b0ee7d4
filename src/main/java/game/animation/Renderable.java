package game.animation;

/**
 * Marks the owner of sprite states: the screen that draws them (SpriteState.parent).
 */
public interface Renderable {
}
