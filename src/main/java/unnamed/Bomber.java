/*
 * Moves a boss-type enemy built from the first boss image: it slides into view 8 px per tick, then
 * patrols sideways in short random bursts, flashes frame 1 while hitFlash is set, and drops
 * three-bullet volleys through the game's spawnBullet. Each update also moves the sprite to the
 * current x and y, so paint draws the latest position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class Bomber
{
    //dependencies
    public GameScreen game;
    public Sprite sprite;

    //attributes
    public int x;
    public int y;
    public int mode;
    public int timer = 0;

    public boolean hitFlash;
    public byte flashTicks;

    public int dropTimer = 0;

    public Bomber(GameScreen game,int x,int y)
    {
        //initialize pointer refs to null
        this.game = null;
        this.sprite = null;

        //initialize attributes
        this.game = game;
        this.x=x;
        this.y=y;

        flashTicks = 0;

        // The sheet holds two frames side by side, so each frame is half the image width; frame 0
        // is the normal look and frame 1 the hit flash.
        if(sprite == null)
            sprite = new Sprite(this.game.bossImages[0],
                    this.game.bossImages[0].getWidth()/2,
                    this.game.bossImages[0].getHeight());

        sprite.setRefPixelPosition(this.x,this.y);
        mode = this.game.randomInt(2);
    }

    public final void update()
    {
        // A hit shows frame 1 for three updates: flashTicks goes 1, 2, 3, and the fourth update
        // finds 3, restores frame 0 and clears hitFlash.
        if(hitFlash && flashTicks < 3)
        {
            flashTicks++;
            hitFlash = true;
            sprite.setFrame(1);
        }
        else
        {
            sprite.setFrame(0);
            flashTicks = 0;
            hitFlash = false;
        }
        //slide in from the top before patrolling
        if(this.y < 0)
        {
            this.y += 8;
        }
        else 
        {
            // Mode 1 moves right and mode 2 left, 4 px per tick for up to 8 ticks (32 px), after
            // which a new mode is drawn; any other mode leaves the bomber still for that tick.
            if(this.mode == 1) // Anim Right
            {
                // At the right limit the while loop redraws until the mode differs from the
                // current one, so the bomber turns away from the edge.
                if(this.x >= (290 - sprite.getWidth()) )
                {
                    int currentState = this.mode; 
                    this.mode = game.randomInt(2);
                    while(this.mode == currentState) this.mode = game.randomInt(2);
                   
                    //Reset for the transition
                    this.timer = 0;
                }
                else if(this.timer < 8 ) {
                    this.x += 4;
                    this.timer++;
                }
                else{
                    this.timer = 0;
                    this.mode = game.randomInt(2);
                }
            }
            else if(this.mode == 2 ) // Anim Left
            {
                if(this.x <= 0)
                {
                    int currentState = this.mode; 
                    this.mode = game.randomInt(2);
                    while(this.mode == currentState) this.mode = game.randomInt(2);
                   
                    this.timer = 0;
                }
                else if(this.timer < 8 ) {
                    
                    this.x -= 4;
                    this.timer++;
                }
                else{
                    this.timer = 0;
                    this.mode = game.randomInt(2);
                }
            }
        }
        dropBombs(); //give a chance to fire 
        sprite.setRefPixelPosition(this.x,this.y);
    }
            
    private final void dropBombs()
    {
        if(this.y > 0)
        {
            dropTimer++;
            // Two independent draws give two chances per tick, while dropTimer above 8 keeps at
            // least nine ticks between volleys.
            if(game.randomInt(20) == 1 || game.randomInt(20) == 2)
            {
                if(dropTimer > 8)
                {
                    game.spawnBullet(x + 35,
                                     y + 49,
                                     4,
                                     1 );

                    game.spawnBullet(x + 46,
                                     y + 62,
                                     4,
                                     0 );

                    game.spawnBullet(x + 55,
                                     y + 48,
                                     4,
                                     2 );
                    dropTimer = 0;
                }
            }
        }
    }
    
    public final void paint(Graphics g)
    {
        sprite.paint(g);
    }
}
