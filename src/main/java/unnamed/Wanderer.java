package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * A power-up that wanders diagonally around the play area
 */
public final class Wanderer {

    // - Access to parent
    public GameScreen  game   = null;

    // Data members
    public int posX;
    public int posY;

    // - Sprite for the power-up
    public Sprite sprite = null;

    public short slot;
    public short direction;
    public int frame;
    public int frameTick;
    public int timeLeft;

    /**
     * @param game parent screen
     * @param x start x position
     * @param y start y position
     * @param i slot of this power-up in the parent's list
     */
    public Wanderer(GameScreen game, int x, int y, short i) {

        // Set default data
        this.game = game;
        posX = x;
        posY = y;
        this.slot = i;
        frame = 0;
        timeLeft = 10000;

        // Assign random direction
        direction = (short)game.randomInt(4);

        // Create sprites
        sprite = new Sprite(game.powerImages[0],game.powerImages[0].getWidth()/2,game.powerImages[0].getHeight());
        sprite.setPosition(posX,posY);
        sprite.setFrame(frame);
    }

    /**
     * Moves and animates the power-up
     */
    public final void update() {

        // Move in direction
        if(direction == 1) {
            // Moves 7 pixels per update, so it can pass a bound by up to 6 pixels before the check
            // stops it.
            if(posY > 50 && posX > 0) {
                posY-=7;
                posX-=7;
            }else {
                   // At an edge it doesn't move this update; it rerolls until it gets a direction
                   // other than the current one.
                   short oldDirection = direction;
                   while(oldDirection == direction) {
                        direction = (short)game.randomInt(4);
                   }
            }

        }else if(direction == 2) {
                  if(posX > 0 && posY < 320-sprite.getHeight()) {
                      posX-=7;
                      posY+=7;
                  }else {
                         short oldDirection = direction;
                         while(oldDirection == direction) {
                              direction = (short)game.randomInt(4);
                         }
                  }
        }else if(direction == 3) {
                  if(posX < 240-sprite.getWidth() && posY > 50) {
                      posX+=7;
                      posY-=7;
                  }else {
                         short oldDirection = direction;
                         while(oldDirection == direction) {
                              direction = (short)game.randomInt(4);
                         }
                  }
        }else if(direction == 4) {
                  if(posY < 320-sprite.getHeight() && posX < 240-sprite.getWidth()) {
                      posY+=7;
                      posX+=7;
                  }else {
                         short oldDirection = direction;
                         while(oldDirection == direction) {
                              direction = (short)game.randomInt(4);
                         }
                  }
        }

        // Update sprite position
        sprite.setRefPixelPosition(posX,posY);

        // Animate the sprite
        animate();

        // Check for time left and player collision
        handleCollision();
    }

    /**
     * Handles pickup by the player and expiry of the power-ups
     */
    private void handleCollision() {

        // See if the power-up collides with the player
        if(game.player.sprite.collidesWith(sprite,true) == true) {
            // Frees its own slot, but this update goes on, so the countdown below still runs this
            // tick.
            game.powerUps[slot] = null;
            game.dropCounter++;
            game.bombCount = game.bombCount + 5;

            // The second pickup switches power-ups off and sets the timer to 6000.
            if(game.dropCounter == 2) {
                game.powerUpsActive = false;
                game.dropCounter = 0;
                game.powerUpTimer = 6000;
            }
        }

        // Count down, then remove all power-ups
        if(timeLeft > 0) {
            // 10000 at 100 per update gives 100 updates before expiry.
            timeLeft = timeLeft - 100;
        }else {
               // When any one power-up expires, every slot is cleared, this one included.
               for(int i=0; i<game.powerUps.length; i++) {
                    if(game.powerUps[i] != null) {
                        game.powerUps[i] = null;
                    }
                    game.powerUpsActive = false;
                    game.dropCounter = 0;
                    game.powerUpTimer = 6000;
               }
        }
    }

    /**
     * Handles the animation for the sprite
     */
    private void animate() {

        // Animate the sprite
        if(frameTick < 4) {
            // frameTick runs 1 to 4 and then resets to 0, so the cycle is five updates: frame 0
            // for one, frame 1 for four.
            frameTick++;
            if(frameTick < 2) {
               sprite.setFrame(0);
            }else {
                   sprite.setFrame(1);
            }
        }else {
               frameTick = 0;
        }
    }

    /**
     * Paints the power-up
     */
    public final void paint(Graphics g) {
        sprite.paint(g);
    }
}
