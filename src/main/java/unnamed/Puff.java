/*
 * Holds one explosion sprite cut from a six-frame strip: blast type 1 uses the first blast image,
 * any other type the second. It starts on the last frame, and paint applies the frame field each
 * time, so changing frame between paints changes what is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class Puff
{
    //dependencies
    public Sprite sprite;

    //attributes
    public int frame;

    public Puff(GameScreen game,int x,int y, byte blastType)
    {
        //initialize pointer refs to null
        this.sprite = null;

        //instantiate sprite
        if(blastType == 1)
            sprite = new Sprite(game.blastImages[0],
                    (game.blastImages[0].getWidth()/6),
                    game.blastImages[0].getHeight());
        else
            sprite = new Sprite(game.blastImages[1],
                    (game.blastImages[1].getWidth()/6),
                    game.blastImages[1].getHeight());
        frame = 5;
        sprite.setFrame(frame);
        sprite.setRefPixelPosition(x,y);
    }

    public final void paint(Graphics g)
    {
        sprite.setFrame(frame);
        sprite.paint(g);
    }
}
