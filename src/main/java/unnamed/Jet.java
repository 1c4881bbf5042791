/*
 * Controls one enemy jet on one of three routes chosen by mode: a straight dive that turns back
 * up, or a climb to the right or left followed by a dive. While diving it fires through
 * spawnBullet, and each movement step checks collision with the player and shield, clearing its
 * slot in game.jets and updating game.jetsSpawned on a collision or when it leaves the screen.
 */
package unnamed;

import com.quarelin.GameMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Jet
{
    //dependencies
    public GameScreen game;
    public Sprite sprite;

    //attributes
    public int x;
    public int y;
    public int mode;

    /**
     * Index of this jet in game.jets; checkHit uses it to clear the jet's own slot.
     */
    public int slot;
    /**
     * Latches false once the first leg of a route ends, so the jet never goes back to that leg.
     */
    public boolean moving;

    public int fireTimer = 0;

    public Jet(GameScreen game,int x,int y,int mode,int slot)
    {
        //initialize pointer refs to null
        this.game = null;
        this.sprite = null;

        //initialize attributes
        this.game = game;
        this.x=x;
        this.y=y;

        this.mode = mode;
        this.moving = true;

        //slot of this jet in the game's jet array
        this.slot = slot;

        try
        {
            // On level 2 every new jet reloads the shared static jetSheetImage, so each jet built
            // afterwards, and any other reader of that field, uses the second-level picture.
            if(game.level == 2)
                GameScreen.jetSheetImage = Image.createImage("/Image/game/secondLevelJetImage.png");
        }catch (IOException ex)
        {
            ex.printStackTrace();
        }


        sprite = new Sprite(GameScreen.jetSheetImage,
                            GameScreen.jetSheetImage.getWidth(),
                            GameScreen.jetSheetImage.getHeight());

        sprite.setFrame(0);
        sprite.setRefPixelPosition(this.x,this.y);
    }

    public final void update()
    {
        // Modes other than 1, 2 and 3 leave the jet where it is but still refresh the sprite
        // position.
        switch(mode)
        {
            case 1:
                descend();
                break;
            case 2:
                flyRight();
                break;
            case 3:
                flyLeft();
                break;
            default :
                break;

        }
        sprite.setRefPixelPosition(this.x,this.y);
    }

    private final void fire()
    {
        fireTimer++;
        // Two random draws per tick give two chances to fire, while fireTimer above 4 keeps at
        // least five ticks between shots.
        if(game.randomInt(20) == 1 || game.randomInt(20) == 2)
        {
            if(fireTimer > 4)
            {
                game.spawnBullet(x + (sprite.getWidth()/2) -4,
                                 y + (sprite.getHeight()/2) +7,
                                 2,
                                 0 );
                fireTimer = 0;
            }
        }
    }

    private final void flyRight()
    {
        if(moving && y > 0)
        {
            // TRANS_MIRROR_ROT180 flips the image vertically, so the jet faces up while climbing 6
            // px and shifting 8 px sideways per tick until y reaches 0.
            sprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
            y = y - 6;
            x = x + 8;

        }
        else
        {
            sprite.setTransform(Sprite.TRANS_NONE);
            moving = false;
            // The dive goes on 6 px per tick past the bottom edge until y reaches 320 plus three
            // sheet heights; with a 40 px sheet the jet leaves at y 440.
            if(y < ( 320 + (GameScreen.jetSheetImage.getHeight() * 3) ))
            {
                y += 6;
                fire();
            }
            else //Goes Out of Screen
            {
                game.jetsSpawned = false;
            }
        }
        checkHit(slot);
    }

    private final void flyLeft()
    {
        if(moving && y > 0)
        {
            sprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
            y = y - 6;
            x = x - 8;
        }
        else
        {
            sprite.setTransform(Sprite.TRANS_NONE);
            moving = false;
            if(y < ( 320 + (GameScreen.jetSheetImage.getHeight() * 3) ))
            {
                y += 6;
                fire();
            }
            else //Goes Out of Screen
            {
                game.jetsSpawned = false;
            }
        }
        checkHit(slot);
    }

    private final void descend()
    {
        // Dives 6 px per tick while firing until its top reaches 320 minus its height, then flips
        // and retreats 4 px up and 1 px left per tick; with a 40 px sheet it is gone once y drops
        // to -360 or below.
        if(moving && y < (320 - GameScreen.jetSheetImage.getHeight()) )
        {
            y+=6;
            fire();
        }
        else
        {
            sprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
            moving = false;
            if(y > -(320 + GameScreen.jetSheetImage.getHeight()) )
            {
                y -= 4;
                x--;
            }
            else //Goes Out of Screen
            {
                game.jetsSpawned = false;
            }
         }
        checkHit(slot);
    }

    private void checkHit(int index)
    {
        boolean playerHit = false;
        boolean shieldHit = false;

        // The player test is pixel-level while the shield test uses bounding boxes only, and the
        // shield is checked just when the player was not hit.
        if(game.jets[index].sprite.collidesWith(game.player.sprite,true))
        {
            playerHit = true;
        }
        else if(game.shield != null)
        {
            if(game.jets[index].sprite.collidesWith(game.shield.sprite,false))
            {
                shieldHit = true;
            }
        }
        //handle the collision
        if(playerHit || shieldHit)
        {
            if(game.jets[index] != null)
            {
                if (playerHit)
                {
                    if(GameMidlet.soundEnabled) game.midlet.sounds.playSound("blast",1);
                    game.showBlast(game.player.x,
                                    game.player.y,
                                    (byte)2);

                    game.playerHit = true;
                    game.midlet.startVibration();
                    game.energy -= 2;
                }
                else
                {
                    if(GameMidlet.soundEnabled) game.midlet.sounds.playSound("fire",1);
                    game.showBlast(this.x,
                                    this.y,
                                    (byte)2);
                }
                game.jets[index] = null;
                // After this loop jetsSpawned reflects only the last slot; the check below then
                // sets it true if slot 0 or 1 still holds a jet.
                for (int i = 0; i < game.jets.length; i++)
                {
                    if (game.jets[i] == null)
                    {
                        game.jetsSpawned = false;
                    } else game.jetsSpawned = true;
                }
                if (game.jets[0] != null || game.jets[1] != null)
                {
                    game.jetsSpawned = true;
                }
            }
        }
    }

    public final void paint(Graphics g)
    {
        sprite.paint(g);
    }
}
