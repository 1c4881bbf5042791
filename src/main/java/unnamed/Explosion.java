/*
 * Wraps the game's playerCoverImage in a one-frame sprite whose top-left sits at the given point;
 * paint draws it there.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class Explosion {

    public Sprite sprite = null;
    public int x;
    public int y;
    public GameScreen game = null;

    public Explosion(GameScreen game, int x, int y) {
        this.game = game;
        this.x = x;
        this.y = y;
        
        sprite = new Sprite(game.playerCoverImage);
        sprite.setRefPixelPosition(this.x, this.y);
    }


    public final void paint(Graphics g) {
        sprite.paint(g);
    }   
}
