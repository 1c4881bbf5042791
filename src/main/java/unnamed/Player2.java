package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class Player2
{
    //dependency
    public GameScreen game;

    //sprite reference
    public Sprite sprite = null;
    private Sprite baseSprite = null;

    //sprite attributes
    public int x;
    public int y;
    public int frame;

    public int hitTicks = 0;

    public Player2(GameScreen game)
    {
        //initialize reference to gamescreen
        this.game = game;

        //instantiate sprite
        baseSprite = new Sprite(game.playerImage,
                game.playerImage.getWidth()/6,
                game.playerImage.getHeight());

        //sprite reference = base sprite
        sprite = baseSprite;

        //initial position
        x = 120 - (sprite.getWidth()/2);
        y = 320 - (sprite.getHeight());
        frame = 1;
        //default to the 'normal state' of the plane
        sprite.setFrame(frame);
        sprite.setRefPixelPosition(x,y);
    }

    public final void setFrame(int frameNumber)
    {
        this.sprite.setFrame(frameNumber);
    }

    /**
     * Called each tick during a hit. Calls 1 to 5 show game.playerSprite with playerHit set; the
     * sixth restores the base sprite and clears playerHit.
     */
    public final void animate()
    {
        hitTicks++;
        if(hitTicks < 6)
        {
            game.playerHit = true;
            sprite = game.playerSprite;
        }
        else
        {
            hitTicks = 0;
            game.playerHit = false;
            sprite = baseSprite;
        }
    }

    /**
     * Only the current sprite moves. After animate swaps sprites, the new one keeps its old
     * position until the next setPosition.
     */
    public final void setPosition(int x,int y)
    {
        this.x = x;
        this.y = y;

        //update the position of the sprite based from player coordinates
        this.sprite.setRefPixelPosition(this.x,this.y);
    }

    public final void paint(Graphics g)
    {
        sprite.paint(g);
    }
}
