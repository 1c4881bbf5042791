/*
 * Moves one enemy ship straight down in a repeating pass, alternating two animation frames and
 * firing at random through spawnBullet. After passing the bottom it returns to the height stored
 * in game.shipOffsets for its row.
 */
package unnamed;

import com.quarelin.GameMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Ship
{
    //dependencies
    public GameScreen game;
    public Image image;
    public Sprite sprite;

    //attributes
    public int x;
    public int y;
    public int row;
    public boolean visible;

    public int frameTick = 0;

    public int shotTimer = 0;

    public Ship(GameScreen game,int x,int y,int type, int row)
    {
        //initialize pointer refs to null
        this.game = null;

        //initialize attributes
        this.game = game;
        this.x=x;
        this.y=y;
        visible = true;
        this.row = row;

        try
        {
            // Type 1 or 2 picks the picture; each sheet holds two frames side by side.
            if(type == 1) image = Image.createImage("/Image/game/wenamy1.png");
               else if(type == 2) image = Image.createImage("/Image/game/wenamy2.png");

            sprite = new Sprite(image, image.getWidth()/2, image.getHeight());
         }catch (IOException e){ System.out.println("exception in bot enamy "+e); }

        sprite.setRefPixelPosition(this.x,this.y);
    }

    public final void update()
    {
        //wrap back to the top after leaving the screen
        if(this.y > 320 ) {
    
            // The ship jumps back to its row's stored height and becomes visible again; on this
            // tick it neither moves down nor fires.
            this.y = game.shipOffsets[row][1];
            this.visible = true;
        }
        else
        {
            this.y += 5;
            fire(); //give a chance to fire
        }
        sprite.setRefPixelPosition(this.x,this.y);
        this.animate();
    }

    private final void fire()
    {
        shotTimer++;
        // Two draws give two chances per tick, while shotTimer above 4 keeps at least five ticks
        // between shots.
        if(game.randomInt(20) == 1 || game.randomInt(20) == 2)
        {
            if(shotTimer > 4)
            {
                if(GameMidlet.soundEnabled) game.midlet.sounds.playSound("blast",1);
                game.spawnBullet(x + (sprite.getWidth()/2) ,
                                 y + (sprite.getHeight()/2) + 5,
                                 2,
                                 0 );
                shotTimer = 0;
            }
            
        }
    }

    private void animate()
    {
        // Calls 1–2 show frame 0, calls 3–6 frame 1, and the seventh call resets the count without
        // changing the frame.
        if(frameTick < 6)
        {
            frameTick++;
            if(frameTick < 3) sprite.setFrame(0);
            else sprite.setFrame(1);
        }
        else frameTick = 0;
    }

    public final void paint(Graphics g)
    {
        if(visible)
        {
            sprite.paint(g);
        }
    }
}
