package com.quarelin;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BitmapFont;
import unnamed.GameScreen;
import unnamed.MainMenuCanvas;
import unnamed.ScoreStore;
import unnamed.SoundManager;

/**
 * The MIDlet entry point. It owns the display, sounds, score store and the menu and game canvases,
 * and switches between them.
 */
public class GameMidlet extends MIDlet
{
    //midlet components
    public Display display;
    public MainMenuCanvas menuScreen;
    public SoundManager sounds;
    private GameScreen gameScreen;
    public BitmapFont assets;
    public ScoreStore scoreStore;

    //declare public midlet attributes
    public int score;
    public int level;

    //declare sound fx booleans
    public static boolean soundEnabled = true;
    public static boolean vibrationEnabled = true;

    /**
     * These are static so they keep their values across repeated startApp calls.
     */
    static Hashtable vservConfigHashTable;
    static boolean isStartInstanceRunning;


    public void constructorMainApp()
    {
        //initialize pointers to null
        display = null;
        gameScreen = null;
        menuScreen = null;
        sounds = null;
        assets = null;
        scoreStore = null;

        //initialize default score and level
        score = 0;
        level = 1;

        //get the display handle
        display = Display.getDisplay(this);
    }

    public void startMainApp()
    {
        //instantiate asset manager
        assets = new BitmapFont();

        //instantiate sound manager
        sounds = new SoundManager();

        //instantiate score storage object
        scoreStore = new ScoreStore();

        //create the MENU CANVAS
        menuScreen = new MainMenuCanvas(this);

        //call method to display menu scren
        callMenu(true);
    }

    /**
     * With resetMenu true this does a full start: splash and menu images, sound effects, and
     * splash state -1. With false it acts only when a game screen exists: it returns to the main
     * menu (state 2) and frees the game images. Otherwise nothing happens.
     */
    public void callMenu(boolean resetMenu)
    {
        if(resetMenu)
        {
            //lock the input
            menuScreen.inputLocked = true;

            //load menu images
            menuScreen.loadSplashImages();
            menuScreen.loadMenuImages();

            //load sound effects
            sounds.loadEffects();

            //menu should start in splash screen mode
            menuScreen.screenState = -1;
            menuScreen.running = true; //animation loop is running
            menuScreen.startGameLoop();
            display.setCurrent(menuScreen);
         }
            else if(gameScreen != null)
        {
            // game screen is already iniialized but intro is not needed
            // cycle animation loop then display the menu canvas
            menuScreen.loadMenuImages();
            menuScreen.screenState = 2; //main menu
            menuScreen.startGameLoop();
            display.setCurrent(menuScreen);

            //unload game screen images
            gameScreen.unloadImages();
            // Dropping the reference makes the next callGame build a fresh GameScreen.
            gameScreen = null;
        }
    }

    /**
     * The menu loop stops and its images are released before the game images load, so both sets
     * are not held together. Errors in that teardown are ignored. score is reset after the
     * attempt, whether or not the game started.
     */
    public void callGame(int startLevel)
    {
        //pause the menu animation
        try
        {
            if(menuScreen != null)
            {
                menuScreen.running = false;
                menuScreen.stopGameLoop(); //pause the loop
                menuScreen.releaseMenuImages(); //release the menu images
             }
        }
        catch (Exception e) { }

        //instantiate game screen if not instantiated
        try
        {
            if(gameScreen == null) gameScreen = new GameScreen(this);
            gameScreen.loadImages(); //load game image assets
            gameScreen.startLevel(startLevel); //start specified level
            display.setCurrent(gameScreen); //start game
        }
        catch (Exception e)
        {
            //the menu is already stopped: go back to it
            System.out.println("error starting the game" + e);
            callMenu(false);
        }

        //reset score attribute
        score = 0;
    }

    /**
     * The platform calls startApp at launch and again on every resume. The flag lets the start
     * configuration and showAtStart run only on the first call. Later calls build the menu only if
     * it does not exist yet, so a resume leaves the current screen as it is.
     */
    protected void startApp()
    {
        //start ad already shown, go straight to the game; a resume keeps the game as it is
        if(isStartInstanceRunning)
        {
            if(menuScreen == null) startMainApp();
            return;
        }
        isStartInstanceRunning = true;
        vservConfigHashTable = new Hashtable();
        vservConfigHashTable.put("showAt", "both");
        vservConfigHashTable.put("appId_start", "YOUR_VSERV_APP_ID");
        vservConfigHashTable.put("viewMandatory_start", "false");
        VSERV_BCI_CLASS_000 cls = new VSERV_BCI_CLASS_000(this,vservConfigHashTable);
        cls.showAtStart();
    }

    public void destroyApp(boolean unconditional)
    {

    }

    public void pauseApp()
    {

    }

    /**
     * Display.vibrate takes milliseconds, so this buzzes for 400 ms when vibration is on.
     */
    public void startVibration()
    {
        if(vibrationEnabled)
        display.vibrate(400);
    }

    /**
     * This uses the "_end" keys and showAtEnd, mirroring the "_start" setup in startApp.
     */
    public void exitToGame()
    {
        try {
            destroyApp(false);
            vservConfigHashTable = new Hashtable();
            vservConfigHashTable.put("showAt", "both");
            vservConfigHashTable.put("appId_end", "YOUR_VSERV_APP_ID");
            vservConfigHashTable.put("viewMandatory_end", "false");
            VSERV_BCI_CLASS_000 cls = new VSERV_BCI_CLASS_000(this,vservConfigHashTable);
            cls.showAtEnd();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
