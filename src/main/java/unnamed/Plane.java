/*
 * Drives a smaller boss-type enemy: it slides down until its top reaches y 10, then patrols
 * sideways in short random bursts and fires single bullets at random through the game's
 * spawnBullet. update moves the sprite to the new x and y, so paint draws the latest position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class Plane
{
    public GameScreen game;
    public int x;
    public int y;
    public Sprite sprite;
    public int state;

    public int frameCount =0;

    public Plane(GameScreen game,int x,int y)
    {
        //initialize pointers to null
        this.game = null;
        this.sprite = null;

        //initialize attributes
        this.game = game;
        this.x=x;
        this.y=y;
        this.state = game.randomInt(2);

        //instantiate sprite
        if(this.sprite != null) this.sprite = null;
        // Frame size equals the whole smallBossImage, so the sprite has one frame; its default
        // reference pixel is the top-left corner.
        sprite = new Sprite(game.smallBossImage,
                game.smallBossImage.getWidth(),
                game.smallBossImage.getHeight());
    }

    /*-------------------------------------------------------------------------*/
    /* UPDATE                                                                  */
    /*-------------------------------------------------------------------------*/
    public final void update()
    {
        //slide in from the top before patrolling
        if(this.y < 10)
        {
            // From y -30 the plane reaches 10 after five ticks: -22, -14, -6, 2, 10.
            this.y += 8;
        }
        else
        {
            // State 1 moves right and state 2 left, 4 px per tick for up to 5 ticks (20 px), after
            // which a new state is drawn; other states keep the plane still.
            if(this.state == 1 ) // Anim Right
            {
                // The right limit is 240 minus the image width; at either limit the while loop
                // redraws until the state changes, turning the plane away from the edge.
                if(x >= (240-game.smallBossImage.getWidth()))
                {
                    int currentState = state;
                    this.state = game.randomInt(2);
                    while(this.state == currentState) this.state = game.randomInt(2);

                    this.frameCount = 0;
                }
                else if(this.frameCount < 5 )
                {

                    this.x += 4;
                    this.frameCount++;

                }
                else
                {
                    this.frameCount = 0;
                    this.state = game.randomInt(2);
                }
            }
            else if(this.state == 2 ) // Anim Left
            {
                if(x <= 0)
                {
                    int currentState = state;
                    this.state = game.randomInt(2);
                    while(this.state == currentState) this.state = game.randomInt(2);

                    this.frameCount = 0;
                }
                else if(this.frameCount < 5 )
                {

                    this.x -= 4;
                    this.frameCount++;

                }
                else
                {
                    this.frameCount = 0;
                    this.state = game.randomInt(2);
                }
            }
        }
        fire(); //give a chance to fire
        sprite.setRefPixelPosition(this.x,this.y);
    }

    private final void fire()
    {
        if(this.y > 0)
        {
            // One draw per tick and no cooldown, so shots are spaced only by chance; the bullet
            // starts at the sprite's center.
            if(game.randomInt(15) == 4)
            {
                game.spawnBullet(x + (sprite.getWidth()/2),
                        y + (sprite.getHeight()/2),
                        3,
                        0 );
            }
        }
    }

    /*-------------------------------------------------------------------------*/
    /* PAINT                                                                   */
    /*-------------------------------------------------------------------------*/
    public final void paint(Graphics g)
    {
        sprite.paint(g);
    }
}
