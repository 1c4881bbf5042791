/*
 * Stand-in for the Vserv ad SDK's class: it shows no ad. At the start it hands
 * on to the game, at the end it ends the MIDlet.
 */
package com.quarelin;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VSERV_BCI_CLASS_000
{
    private final MIDlet midlet;

    public VSERV_BCI_CLASS_000(MIDlet midlet, Hashtable config)
    {
        this.midlet = midlet;
    }

    public void showAtStart()
    {
        GameMidlet game = (GameMidlet) midlet;
        game.constructorMainApp();
        game.startMainApp();
    }

    public void showAtEnd()
    {
        midlet.notifyDestroyed();
    }
}
