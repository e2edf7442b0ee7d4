/*
 * Plain holder of a sprite's coordinates, size, parent and Position; getSprite returns that
 * Position object itself, not a copy.
 */
package game.animation;

import app.game.Position;

public class SpriteState {
    
    public Position position = new Position();
    public int x;
    public int y;
    public int width;
    public int height;
    public Renderable parent;

    public Position getSprite() {
        return this.position;
    }
    
        public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }
}
