/*
 * Drives one diagonal flyer stored in the game's planes array at its index. The constructor builds
 * a one-frame sprite at the start point. Each update moves it 5 pixels down and 5 sideways, may
 * spawn a shot, then tests contact with the player and the shield. A contact removes the flyer
 * from planes and recomputes the shared planesSpawned flag, so the object must sit in planes at
 * index before update runs.
 */
package unnamed;

import com.quarelin.GameMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Bullet {

    public Sprite sprite = null;
    public GameScreen game = null;
    public int x;
    public int y;
    /**
     * Counts moves since the last shot; a new shot needs more than four.
     */
    public int fireDelay = 0;
    // 1 moves down-right, 2 moves down-left
    private int direction;
    private boolean active;

    public Bullet(GameScreen game, int x, int y, int direction, int index) {

        // On level 2 the shared cornerJetImage is reloaded before the sprite is built, so each
        // plane from then on uses that image.
        if(game.level == 2){

         try{

                game.cornerJetImage = Image.createImage("/Image/game/secondLevelCornerImage.png");

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        this.game = game;
        this.x = x;
        this.y = y;
        this.direction = direction;
        active = true;
        this.index = index;
        game.planesSpawned = true;
        // The frame size equals the whole image, giving one frame, and the reference pixel stays
        // at its default top-left corner.
        sprite = new Sprite (game.cornerJetImage,game.cornerJetImage.getWidth(),game.cornerJetImage.getHeight());
        sprite.setRefPixelPosition(this.x, this.y);
    }

    public final void update() {
        switch (direction) {
            case 1:
                moveRight();
                break;

            case 2:
                moveLeft();
                break;
        }
        sprite.setRefPixelPosition(x, y);
    }

    // randomly fires a bullet from the centre of the sprite
    private final void tryFire() {
        fireDelay++;
        // Two separate draws, 1 in 20 each, give close to a 1 in 10 chance per move once fireDelay
        // reaches 5.
        if ((game.randomInt(20) == 1 || game.randomInt(20) == 2) && fireDelay > 4) {
           // The shot starts at the sprite's centre, 5 pixels lower.
           game.spawnBullet(x + (sprite.getWidth() / 2), y + (sprite.getHeight() / 2) + 5, 2,0);
           fireDelay = 0;
        }
    }

    private void moveRight() {
        // Past x 340 the plane stops moving and only clears planesSpawned; collision is still
        // tested each update.
        if (active && x < 340) {
            y = y + 5;
            x = x + 5;
            tryFire();
        } else {
             game.planesSpawned = false;
        }
        checkCollision(index);
    }

    private final void moveLeft() {
        if (active && x > -100) {
            y += 5;
            x -= 5;
            tryFire();
        } else {
            game.planesSpawned = false;
        }
        checkCollision(index);
    }

    private void checkCollision(int planeIndex) {
        boolean playerHit = false;
        boolean shieldHit = false;
        // The player is tested pixel by pixel and the shield only by bounding box; a player hit
        // takes precedence.
        if (game.planes[planeIndex].sprite.collidesWith (game.player.sprite, true)) {
            playerHit = true;
        } else if ((game.shield != null) &&(game.planes[planeIndex].sprite.collidesWith(game.shield.sprite, false))) {
            shieldHit = true;
        }

        if ((playerHit || shieldHit)) {
            if (game.planes[planeIndex] != null) {
             if (playerHit) { // hit player
                    if (GameMidlet.soundEnabled) {
                        game.midlet.sounds.playSound("blast", 1);
                    }
                    game.showBlast(game.player.x, game.player.y, (byte) 2);
                    game.playerHit = true;
                    game.midlet.startVibration();
                    game.energy--;
                } else {// hit shield
                    if (GameMidlet.soundEnabled) {
                        game.midlet.sounds.playSound("fire", 1);
                    }
                     game.showBlast(x, y, (byte) 2);
                }
                game.planes[planeIndex] = null;
                // After this loop the flag matches the last slot, then slots 0 and 1 force it true
                // if either still holds a plane.
                for (int i = 0; i < game.planes.length; i++) {
                    if (game.planes[i] == null) {
                        game.planesSpawned = false;
                    } else {
                         game.planesSpawned = true;
                    }
                }
                if (game.planes[0] != null || game.planes[1] != null) {
                    game.planesSpawned = true;
                }

            }
        }
    }
    public final void paint(Graphics g) {
        sprite.paint(g);
    }
    public int index;
}
