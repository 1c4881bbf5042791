/*
 * Draws and drives the game's front-end on a 240x320 full-screen canvas: a loading screen, an
 * animated splash, then the main menu and its sub-screens (level select, help, high scores,
 * options, about, and the exit and reset confirmations), all chosen by the integer screenState.
 * The thread started by startGameLoop runs run, which repaints on a fixed sleep and moves
 * screenState on from the loading and splash screens by itself. keyPressed changes screenState,
 * the selected indices and the cursor-animation fields, and paint and updateAnimation then read
 * those same fields. Images are loaded lazily by loadSplashImages and loadMenuImages, which must
 * run before the screens that draw them, and the release methods drop them again. A high-score
 * name form is also built here, and its commands come back through commandAction, which saves the
 * score and returns to the menu.
 */
package unnamed;

import com.quarelin.GameMidlet;
import com.quarelin.VSERV_BCI_CLASS_000;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;

/**
 * Acts as the painter (paint), as the Runnable of its own repaint thread and as the
 * CommandListener of the high-score form it builds, so every piece of state is a field shared
 * between the key thread and the repaint thread.
 */
public final class MainMenuCanvas extends Canvas implements Runnable, CommandListener {

    public GameMidlet midlet;
    /**
     * Set true when a game is started from the menu so that later key presses are dropped.
     * loadMenuImages clears it, and so does the end of the splash in run.
     */
    public boolean inputLocked = false;
    // splash screen
    public Image splashBgImage, splashTitleImage, splashPlaneImage;
    public Image firingImage, firingImageFlipped;
    public Image titleImage, frameHalfImage, frameHalfImageFlipped, lineImage, logoImage;
    public Image bgSplashImage, planeImage;
    // menu list
    public Image[][] menuImages;
    public Image[][] optionImages;
    public Image gipUpImage, gipDownImage;

    /* scroll arrows of the help screen */
    public Image downBlueImage, downGreenImage, downBlueImageFlipped,
            downGreenImageFlipped;
    /**
     * Set by the help-screen scroll keys and cleared at the end of paintHelp, so the green arrow
     * shows for just the next frame.
     */
    public boolean scrollDownPressed = false, scrollUpPressed = false;

    // animation thread
    public Thread gameThread;
    /**
     * Loop flag for run; stopGameLoop clears it.
     */
    public boolean running;
    /**
     * Time of the last updateAnimation call. run compares against it so the menu animation steps
     * no faster than once every 160 ms.
     */
    public long lastUpdateTime;
    // layout
    public int topMargin, titleHeight, itemGap, itemPadding, itemHeight,
            fontHeight, buttonHeight, listTop;
    /**
     * screenState values: -1 loading, 0 splash, 1 level select, 2 main menu, 3 help, 4 high
     * scores, 5 options, 6 about, 7 exit confirm, 8 reset confirm, 9 reset message. mainMenuIndex
     * runs 0 to 5, settingsIndex 0 to 2 and levelIndex 1 to levelCount + 1.
     */
    public int mainMenuIndex, settingsIndex, levelIndex, levelCount,
            screenState;
    /**
     * Top y of each of the six menu rows, filled by loadMenuImages. The main menu uses rows 0 to
     * 5, while options and level select shift down one and read itemY[i + 1].
     */
    public int[] itemY;
    // plane and title on the splash screen
    public int splashY;
    public boolean splashFalling = false;
    public boolean titleFalling = false;
    /**
     * frameTicks counts run iterations on the loading and splash screens, and powerAnimIndex picks
     * the enlarged letter of the loading word.
     */
    public int splashX, splashTargetY, powerAnimIndex = 0, frameTicks = 0;
    /**
     * Copies drawn per smoke trail, and the pixels each trail head moves sideways and down on
     * every splash paint.
     */
    public int flightCount = 7,
            flightSpeedX = 8,
            flightSpeedY = 14;
    /**
     * Current head position of each of the four trails; paintFlightPlanes moves them and resets
     * them.
     */
    public int[][] flightPos = new int[4][2];
    /**
     * Offset of each trail's start from the plane image's top-left corner, used whenever a trail
     * restarts.
     */
    public int[][] flightOffsets = new int[4][2];
    public Form highScoreForm;
    public StringItem highScoreMessage;
    public TextField nameField;
    public Command okCommand, cancelCommand;
    public char[] loadingChars = {'L', 'O', 'A', 'D', 'I', 'N', 'G'};
    /**
     * True while the selection animation runs; keyPressed ignores all keys until updateAnimation
     * clears it.
     */
    public boolean cursorMoving = false;
    /**
     * cursorTop and cursorBottom are the y positions of the upper and lower frame pieces while
     * they spread apart. blinkPhase is 0 or 1 and picks the image column of the selected row.
     */
    public int cursorTop, cursorBottom, blinkPhase;
    /**
     * Side the cursor plane starts from. updateAnimation flips it after each move, so the next
     * flight crosses the other way.
     */
    public boolean cursorOnLeft = true;
    public Sprite cursorSprite;
    /**
     * Pixels the cursor sprite moves on each paint.
     */
    public int cursorOffset = 15;
    /**
     * Name and score halves of the high-score entry being drawn.
     */
    public String[] parts = new String[2];
    public int optionImageIndex;
    public int score = 0;
    public byte[] nameBytes;
    public String playerName;
    /**
     * Row the cursor plane starts its flight from, set by the up and down keys.
     */
    public int prevIndex;
    /**
     * Built and filled only in showAd.
     */
    static Hashtable vservConfigHashTable;

    /**
     * Goes full screen and starts the menu track with -1 as the playSound argument, while the
     * one-off menu sounds elsewhere pass 1.
     */
    public MainMenuCanvas(GameMidlet gameMidlet) {
        midlet = gameMidlet;
        setFullScreenMode(true);
        if (GameMidlet.soundEnabled) {
            midlet.sounds.playSound("menuSound", -1);
        }
    }

    /**
     * Reuses a thread only if the field is still set. Java's Thread.start throws when a thread is
     * started twice, so stopGameLoop must run before startGameLoop is called again.
     */
    public final void startGameLoop() {
        if (gameThread == null) {
            gameThread = new Thread(this);
        }
        running = true;
        gameThread.start();
    }

    /**
     * Only clears the flag and drops the reference. The running thread leaves its loop after its
     * current sleep, and the next startGameLoop creates a fresh Thread.
     */
    public final void stopGameLoop() {
        running = false;
        if (gameThread != null) {
            gameThread = null;
        }
    }

    /**
     * Loads only the splash images that are still null, so repeated calls reuse them, then resets
     * the fall animation and the four trail heads. If a load throws IOException, the message is
     * printed and none of the positioning below runs.
     */
    public final void loadSplashImages() {
        try {
            if (splashBgImage == null) {
                splashBgImage = Image.createImage("/Image/menu/splash-bg.png");
            }
            if (splashPlaneImage == null) {
                splashPlaneImage = Image.createImage("/Image/menu/splash-plane.png");
            }
            if (splashTitleImage == null) {
                splashTitleImage = Image.createImage("/Image/menu/splash-title.png");
            }
            if (firingImage == null) {
                firingImage = Image.createImage("/Image/menu/firing-0.png");
            }
            if (firingImageFlipped == null) {
                // Mirrored copy used by the two right-hand trails in paintFlightPlanes.
                firingImageFlipped = Image.createImage(firingImage, 0, 0, firingImage.getWidth(), firingImage.getHeight(),
                        Sprite.TRANS_MIRROR);
            }
            // Starts the plane fully above the top edge so it slides into view.
            splashY = -splashPlaneImage.getHeight();
            splashFalling = true;
            titleFalling = false;
            // Centres the plane on the 240-wide screen; a 100 px wide image gives 120 - 50 = 70.
            splashX = 120 - splashPlaneImage.getWidth() / 2;
            // Resting top of the plane, leaving 20 px below it: a 100 px tall image rests at 320 -
            // 100 - 20 = 200.
            splashTargetY = 320 - splashPlaneImage.getHeight() - 20;
            flightOffsets[0][0] = 20;
            flightOffsets[0][1] = 82;
            flightOffsets[1][0] = 44;
            flightOffsets[1][1] = 87;
            flightOffsets[2][0] = 118;
            flightOffsets[2][1] = 84;
            flightOffsets[3][0] = 142;
            flightOffsets[3][1] = 87;
            // Each trail head starts at the plane's position plus its offset, so the trails begin
            // at the plane while it is still off screen.
            flightPos[0][0] = splashX + flightOffsets[0][0];
            flightPos[0][1] = splashY + flightOffsets[0][1];
            flightPos[1][0] = splashX + flightOffsets[1][0];
            flightPos[1][1] = splashY + flightOffsets[1][1];
            flightPos[2][0] = splashX + flightOffsets[2][0];
            flightPos[2][1] = splashY + flightOffsets[2][1];
            flightPos[3][0] = splashX + flightOffsets[3][0];
            flightPos[3][1] = splashY + flightOffsets[3][1];
        } catch (IOException e) {
            System.err.println("Error Loading SPLASH Images");
            e.printStackTrace();
        }
    }

    /**
     * Loads each menu image not yet held, builds the cursor sprite, then computes the row layout.
     * The loading screen's logo comes from here as well. The layout and the input unlock at the
     * end are skipped if any load throws.
     */
    public final void loadMenuImages() {
        try {
            if (planeImage == null) {
                planeImage = Image.createImage("/Image/menu/plane.png");
            }
            if (bgSplashImage == null) {
                bgSplashImage = Image.createImage("/Image/menu/bg-splash.png");
            }
            if (titleImage == null) {
                titleImage = Image.createImage("/Image/menu/title.png");
            }
            if (frameHalfImage == null) {
                frameHalfImage = Image.createImage("/Image/menu/frame-half.png");
            }
            if (frameHalfImageFlipped == null) {
                // Rotated copy that paintFrame draws directly below the original to form the lower
                // half of the frame.
                frameHalfImageFlipped = Image.createImage(frameHalfImage, 0, 0,
                        frameHalfImage.getWidth(), frameHalfImage.getHeight(), Sprite.TRANS_ROT180);
            }
            if (gipUpImage == null) {
                gipUpImage = Image.createImage("/Image/menu/gip-up-notrans.png");
            }
            if (gipDownImage == null) {
                // TRANS_MIRROR_ROT180 is a vertical flip, so this is the upside-down up-piece that
                // closes the selected row from below.
                gipDownImage = Image.createImage(gipUpImage, 0, 0,
                        gipUpImage.getWidth(), gipUpImage.getHeight(), Sprite.TRANS_MIRROR_ROT180);
            }
            if (lineImage == null) {
                lineImage = Image.createImage("/Image/menu/line.png");
            }
            if (logoImage == null) {
                logoImage = Image.createImage("/Image/menu/logo.png");
            }
            // Rows follow mainMenuIndex order: new game, load level, help, high score, option,
            // about. Column 1 is drawn for unselected rows, and the selected row alternates
            // columns 0 and 1 with blinkPhase.
            if (menuImages == null) {
                menuImages = new Image[6][2];
                for (int i = 0; i < 2; i++) {
                    if (menuImages[0][i] == null) {
                        menuImages[0][i] = Image.createImage("/Image/menu/new-game-" + i + ".png");
                    }
                }
                for (int i = 0; i < 2; i++) {
                    if (menuImages[1][i] == null) {
                        menuImages[1][i] = Image.createImage("/Image/menu/load-level-" + i + ".png");
                    }
                }
                for (int i = 0; i < 2; i++) {
                    if (menuImages[2][i] == null) {
                        menuImages[2][i] = Image.createImage("/Image/menu/help-" + i + ".png");
                    }
                }
                for (int i = 0; i < 2; i++) {
                    if (menuImages[3][i] == null) {
                        menuImages[3][i] = Image.createImage("/Image/menu/high-score-" + i + ".png");
                    }
                }
                for (int i = 0; i < 2; i++) {
                    if (menuImages[4][i] == null) {
                        menuImages[4][i] = Image.createImage("/Image/menu/option-" + i + ".png");
                    }
                }
                for (int i = 0; i < 2; i++) {
                    if (menuImages[5][i] == null) {
                        menuImages[5][i] = Image.createImage("/Image/menu/about-" + i + ".png");
                    }
                }
            }
            // Rows are 0 sound-on, 1 reset, 2 sound-off, 3 vibration-on, 4 vibration-off;
            // paintOptions picks one of them for each options row.
            if (optionImages == null) {
                optionImages = new Image[5][2];
                for (int i = 0; i < 2; i++) {
                    if (optionImages[0][i] == null) {
                        optionImages[0][i] = Image.createImage("/Image/menu/sound-on-" + i + ".png");
                    }
                }
                for (int i = 0; i < 2; i++) {
                    if (optionImages[1][i] == null) {
                        optionImages[1][i] = Image.createImage("/Image/menu/reset-" + i + ".png");
                    }
                }
                for (int i = 0; i < 2; i++) {
                    if (optionImages[2][i] == null) {
                        optionImages[2][i] = Image.createImage("/Image/menu/sound-off-" + i + ".png");
                    }
                }
                for (int i = 0; i < 2; i++) {
                    if (optionImages[3][i] == null) {
                        optionImages[3][i] = Image.createImage("/Image/menu/vibration-on-" + i + ".png");
                    }
                }
                for (int i = 0; i < 2; i++) {
                    if (optionImages[4][i] == null) {
                        optionImages[4][i] = Image.createImage("/Image/menu/vibration-off-" + i + ".png");
                    }
                }
            }
            if (downBlueImage == null) {
                downBlueImage = Image.createImage("/Image/menu/down-blue.png");
            }
            if (downGreenImage == null) {
                downGreenImage = Image.createImage("/Image/menu/down-green.png");
            }
            if (downBlueImageFlipped == null) {
                downBlueImageFlipped = Image.createImage(downBlueImage, 0, 0, downBlueImage.getWidth(),
                        downBlueImage.getHeight(), Sprite.TRANS_ROT180);
            }
            if (downGreenImageFlipped == null) {
                downGreenImageFlipped = Image.createImage(downGreenImage, 0, 0, downBlueImage.getWidth(),
                        downBlueImage.getHeight(), Sprite.TRANS_ROT180);
            }
            if (cursorSprite == null) {
                // Frames are half the image width and the full height, so the plane image yields
                // two frames, which paintCursor alternates with nextFrame.
                cursorSprite = new Sprite(planeImage, planeImage.getWidth() / 2, planeImage.getHeight());
                cursorSprite.setFrame(0);
            }
            Font.getFont(Font.FONT_INPUT_TEXT);
            mainMenuIndex = 0;
            settingsIndex = 0;
            topMargin = 40;
            // Despite its name, fontHeight is the height of the frame piece, which is the space
            // reserved above and below each button.
            fontHeight = gipDownImage.getHeight();
            itemGap = 8;
            titleHeight = 12;
            itemPadding = 5;
            buttonHeight = menuImages[0][0].getHeight();
            // A row is the upper piece, padding, the button, padding and the lower piece;
            // buttonHeight 20 and fontHeight 6 give 20 + 12 + 10 = 42.
            itemHeight = buttonHeight + 2 * fontHeight + 2 * itemPadding;
            // 40 + 12 = 52.
            listTop = topMargin + titleHeight;
            // Row k starts at listTop + k * (itemGap + itemHeight); with itemHeight 42 that gives
            // 52, 102, 152, 202, 252 and 302.
            itemY = new int[6];
            itemY[0] = listTop;
            itemY[1] = listTop + itemGap + itemHeight;
            itemY[2] = listTop + 2 * itemGap + 2 * itemHeight;
            itemY[3] = listTop + 3 * itemGap + 3 * itemHeight;
            itemY[4] = listTop + 4 * itemGap + 4 * itemHeight;
            itemY[5] = listTop + 5 * itemGap + 5 * itemHeight;
            inputLocked = false;
        } catch (IOException e) {
            System.err.println("Error Loading Menu Images");
            e.printStackTrace();
        }
    }

    /**
     * Called from run when the splash ends. After it, paintSplash has nothing to draw until
     * loadSplashImages runs again, and System.gc asks the VM to reclaim the memory.
     */
    private void releaseSplashImages() {
        if (splashBgImage != null) {
            splashBgImage = null;
        }
        if (splashTitleImage != null) {
            splashTitleImage = null;
        }
        if (splashPlaneImage != null) {
            splashPlaneImage = null;
        }
        if (firingImage != null) {
            firingImage = null;
        }
        if (firingImageFlipped != null) {
            firingImageFlipped = null;
        }
        System.gc();
    }

    /**
     * Expects both image arrays to be non-null, since the loops index them unchecked, so it must
     * follow loadMenuImages. Each field is set to null, so the next loadMenuImages reloads it.
     */
    public final void releaseMenuImages() {
        for (int i = 0; i < 6; i++) {
            for (int i1 = 0; i1 < 2; i1++) {
                if (menuImages[i][i1] != null) {
                    menuImages[i][i1] = null;
                }
            }
        }
        for (int i = 0; i < 5; i++) {
            for (int i1 = 0; i1 < 2; i1++) {
                if (optionImages[i][i1] != null) {
                    menuImages[i][i1] = null;
                }
            }
        }
        if (bgSplashImage != null) {
            bgSplashImage = null;
        }
        if (titleImage != null) {
            titleImage = null;
        }
        if (frameHalfImage != null) {
            frameHalfImage = null;
        }
        if (frameHalfImageFlipped != null) {
            frameHalfImageFlipped = null;
        }
        if (gipDownImage != null) {
            gipDownImage = null;
        }
        if (gipUpImage != null) {
            gipUpImage = null;
        }
        if (lineImage != null) {
            lineImage = null;
        }
        if (logoImage != null) {
            logoImage = null;
        }
        if (menuImages != null) {
            menuImages = null;
        }
        if (planeImage != null) {
            planeImage = null;
        }
        if (downBlueImage != null) {
            downBlueImage = null;
        }
        if (downGreenImage != null) {
            downGreenImage = null;
        }
        if (downBlueImageFlipped != null) {
            downBlueImageFlipped = null;
        }
        if (downGreenImageFlipped != null) {
            downGreenImageFlipped = null;
        }
        if (optionImages != null) {
            optionImages = null;
        }
        System.gc();
    }

    /**
     * The loading (-1) and splash (0) screens paint their own full background. Every other state
     * gets background, title and frame first, then its content on top.
     */
    public final void paint(Graphics g) {
        if (screenState != -1 && screenState != 0) {
            paintBackground(g);
            paintTitle(g);
            paintFrame(g);
        }
        paintScreen(g);
    }

    private void paintBackground(Graphics g) {
        g.setColor(0);
        // Fills black first so any part the background image does not cover stays black.
        g.fillRect(0, 0, 240, 320);
        g.drawImage(bgSplashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    private void paintFrame(Graphics g) {
        g.drawImage(frameHalfImage, 5, 5, Graphics.TOP | Graphics.LEFT);
        // Lower half sits right under the upper half, both 5 px in from the corner.
        g.drawImage(frameHalfImageFlipped, 5, frameHalfImage.getHeight() + 5, Graphics.TOP | Graphics.LEFT);
    }

    private void paintTitle(Graphics g) {
        g.drawImage(titleImage, 120, 17, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * A state with no case here paints nothing beyond what paint already drew.
     */
    private void paintScreen(Graphics g) {
        switch (screenState) {
            case -1:
                paintPoweredBy(g);
                break;
            case 0:
                paintSplash(g);
                break;
            case 1:
                paintLevelSelect(g);
                break;
            case 2:
                paintMainMenu(g);
                break;
            case 3:
                paintHelp(g);
                break;
            case 4:
                paintHighScores(g);
                break;
            case 5:
                paintOptions(g);
                break;
            case 6:
                paintAbout(g);
                break;
            case 7:
                paintExitConfirm(g);
                break;
            case 8:
                paintResetConfirm(g);
                break;
            case 9:
                paintMessage("SCORE RESETED.", g);
                break;
        }
    }

    /**
     * One letter of the loading word is large, its neighbours medium and the rest small. With
     * powerAnimIndex 3, the letter at index 3 is large and those at 2 and 4 medium. The index
     * steps 0 to 6 on each paint and wraps, so the large letter sweeps the word once every seven
     * paints, about 1.05 s at run's 150 ms sleep. The logo comes from loadMenuImages.
     */
    private void paintPoweredBy(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(logoImage, 120, 80, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0x0000FF);
        g.drawString("Powered By", 120, 170, Graphics.BASELINE | Graphics.HCENTER);
        g.drawString("Acmeplay", 120, 190, Graphics.BASELINE | Graphics.HCENTER);
        for (int i = 0; i < loadingChars.length; i++) {
            if (i == powerAnimIndex) {
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
            } else if (i == powerAnimIndex - 1
                    || i == powerAnimIndex + 1 && i != 0) {
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            } else {
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
            }
            // Letters sit 30 px apart, from x 30 to x 210.
            g.drawChar(loadingChars[i], (i + 1) * 30, 210, Graphics.TOP | Graphics.LEFT);
        }
        if (this.powerAnimIndex <= 5) {
            this.powerAnimIndex++;
        } else {
            this.powerAnimIndex = 0;
        }
    }

    /**
     * The animation advances inside paint, so its speed follows run's 100 ms repaint rate. The
     * plane falls 5 px per paint, then the title falls 3 px per paint from above. run waits for
     * both flags to clear before leaving the splash.
     */
    private void paintSplash(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(splashBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (splashFalling) {
            g.drawImage(splashPlaneImage, this.splashX, this.splashY, Graphics.TOP | Graphics.LEFT);
            this.splashY += 5;
            // Stops within 5 px of the target. A 100 px plane starting at -100 stops once y
            // reaches 195, and from then on the else branch draws it at exactly 200.
            if (this.splashY >= splashTargetY - 5) {
                splashFalling = false;
                // Reuses splashY for the title, starting it just above the top edge.
                splashY = -splashTitleImage.getHeight();
                titleFalling = true;
            }
        } else {
            g.drawImage(splashPlaneImage, this.splashX, 320 - splashPlaneImage.getHeight() - 20, Graphics.TOP | Graphics.LEFT);
        }
        if (!splashFalling) {
            if (titleFalling) {
                g.drawImage(splashTitleImage, 120, splashY, Graphics.TOP | Graphics.HCENTER);
                // The 3 px steps can overshoot 10. After that the fixed draw at y 10 snaps the
                // title into place.
                if (splashY >= 10) {
                    titleFalling = false;
                } else {
                    splashY += 3;
                }
            } else {
                g.drawImage(splashTitleImage, 120, 10, Graphics.TOP | Graphics.HCENTER);
            }
        }
        paintFlightPlanes(g);
    }

    /**
     * Each paint draws the trails and then moves their heads, so trail motion is driven by
     * repaints as well.
     */
    private void paintFlightPlanes(Graphics g) {
        for (int i = 0; i < flightCount; i++) {
            // Copy i of trails 0 and 1 is drawn one image width further left and lower each time,
            // anchored at its right edge. Trails 2 and 3 mirror this to the right. The extra
            // vertical gap is 10 px for trails 0 and 2 and 20 px for trails 1 and 3.
            g.drawImage(firingImage, flightPos[0][0] - i * firingImage.getWidth(),
                    flightPos[0][1] + i * (firingImage.getHeight() + 10), Graphics.TOP | Graphics.RIGHT);
            g.drawImage(firingImage, flightPos[1][0] - i * firingImage.getWidth(),
                    flightPos[1][1] + i * (firingImage.getHeight() + 20), Graphics.TOP | Graphics.RIGHT);
            g.drawImage(firingImageFlipped, flightPos[2][0] + i * firingImage.getWidth(),
                    flightPos[2][1] + i * (firingImage.getHeight() + 10), Graphics.TOP | Graphics.LEFT);
            g.drawImage(firingImageFlipped, flightPos[3][0] + i * firingImage.getWidth(),
                    flightPos[3][1] + i * (firingImage.getHeight() + 20), Graphics.TOP | Graphics.LEFT);
        }
        // Left trails move 8 px left and the right ones 8 px right; all move 14 px down per paint.
        flightPos[0][0] = flightPos[0][0] - flightSpeedX;
        flightPos[0][1] = flightPos[0][1] + flightSpeedY;
        flightPos[1][0] = flightPos[1][0] - flightSpeedX;
        flightPos[1][1] = flightPos[1][1] + flightSpeedY;
        flightPos[2][0] = flightPos[2][0] + flightSpeedX;
        flightPos[2][1] = flightPos[2][1] + flightSpeedY;
        flightPos[3][0] = flightPos[3][0] + flightSpeedX;
        flightPos[3][1] = flightPos[3][1] + flightSpeedY;
        for (int i = 0; i < 4; i++) {
            // A head restarts once y + 3 image heights reaches the screen bottom. It restarts at
            // the plane's current position, so trails follow the falling plane and then its
            // resting spot.
            if (flightPos[i][1] + 3 * firingImage.getHeight() >= 320) {
                if (splashFalling) {
                    flightPos[i][1] = splashY + flightOffsets[i][1];
                } else {
                    this.flightPos[i][1] = splashTargetY + this.flightOffsets[i][1];
                }
                flightPos[i][0] = splashX + flightOffsets[i][0];
            }
        }
    }

    /**
     * Unselected rows show column 1. The selected row shows column 0 plus the spreading frame
     * pieces and cursor plane while cursorMoving is set; otherwise it shows the full frame with
     * the blinking image and the underline on blink phase 1.
     */
    private void paintMainMenu(Graphics g) {
        for (int i = 0; i < 6; i++) {
            if (mainMenuIndex != i) {
                g.drawImage(menuImages[i][1], 120, itemY[i] + fontHeight + itemPadding,
                        Graphics.TOP | Graphics.HCENTER);
            } else if (cursorMoving) {
                g.drawImage(menuImages[i][0], 120, itemY[i] + fontHeight + itemPadding,
                        Graphics.TOP | Graphics.HCENTER);
                g.drawImage(gipUpImage, 120, cursorTop, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(gipDownImage, 120, cursorBottom, Graphics.TOP | Graphics.HCENTER);
                paintCursor(g);
            } else {
                g.drawImage(gipUpImage, 120, itemY[i], Graphics.TOP | Graphics.HCENTER);
                // blinkPhase indexes the column directly, so it must stay 0 or 1.
                g.drawImage(menuImages[i][this.blinkPhase], 120, itemY[i] + fontHeight + itemPadding,
                        Graphics.TOP | Graphics.HCENTER);
                g.drawImage(gipDownImage, 120, itemY[i] + fontHeight + buttonHeight + 2 * itemPadding,
                        Graphics.TOP | Graphics.HCENTER);
                if (blinkPhase == 1) {
                    g.drawImage(lineImage, 120, itemY[i], Graphics.TOP | Graphics.HCENTER);
                }
            }
        }
        // EXIT goes with key -7, which opens the exit confirmation from this screen; SELECT goes
        // with -6, which acts as select.
        midlet.assets.drawString(g, "EXIT", 222, 292, 2, 0, 1);
        midlet.assets.drawString(g, "SELECT", 18, 292, 0, 0, 1);
    }

    /**
     * Runs once per paint, so the plane crosses 15 px per repaint, about every 125 ms. It flies
     * right when it started on the left, and left with a mirrored image otherwise.
     */
    private void paintCursor(Graphics g) {
        if (cursorOnLeft) {
            cursorSprite.setTransform(Sprite.TRANS_NONE);
            cursorSprite.move(cursorOffset, 0);
        } else {
            cursorSprite.setTransform(Sprite.TRANS_MIRROR);
            cursorSprite.move(-cursorOffset, 0);
        }
        cursorSprite.nextFrame();
        cursorSprite.paint(g);
    }

    /**
     * While cursorMoving is set, each step moves the upper piece up and the lower piece down by 2
     * px, until the upper piece comes within 2 px of the target row's top; then the flight ends
     * and the side flips. With itemHeight 42 and fontHeight 6, the top starts 15 px into the row
     * and moves 15, 13 … 1, so the spread ends on the eighth call.
     */
    private void updateAnimation() {
        if (cursorMoving) {
            // Target row: mainMenuIndex on the main menu, settingsIndex + 1 on options, and
            // levelIndex + 1 otherwise, matching the row shift each screen uses.
            if (cursorTop - 2
                    <= itemY[screenState == 2 ? mainMenuIndex
                    : screenState == 5 ? settingsIndex + 1 : levelIndex + 1]) {
                cursorOnLeft = !cursorOnLeft;
                cursorMoving = false;
            } else {
                cursorBottom += 2;
                cursorTop -= 2;
            }
        }
        // Toggles between 0 and 1 on every step, whether or not the cursor is moving.
        if (blinkPhase == 0) {
            blinkPhase = 1;
        } else if (blinkPhase == 1) {
            blinkPhase = 0;
        }
    }

    /**
     * Row 1 holds the heading, and levels 1 to levelCount + 1 use rows 2 onward. Since itemY has
     * six entries, levelCount must be at most 3 for itemY[i + 1] to stay in range.
     */
    private void paintLevelSelect(Graphics g) {
        if (levelCount != 0) {
            midlet.assets.drawString(g, "SELECT A LEVEL ", 120, itemY[1], 1, 0, 1);
            for (int i = 1; i <= levelCount + 1; i++) {
                if (i != levelIndex) {
                    midlet.assets.drawString(g, "LEVEL " + i, 120,
                            itemY[i + 1] + fontHeight + itemPadding, 1, 0, 1);
                } else if (cursorMoving) {
                    midlet.assets.drawString(g, "LEVEL " + i, 120,
                            itemY[i + 1] + fontHeight + itemPadding, 1, 0, 1);
                    g.drawImage(gipUpImage, 120, cursorTop, Graphics.TOP | Graphics.HCENTER);
                    g.drawImage(gipDownImage, 120, cursorBottom, Graphics.TOP | Graphics.HCENTER);
                    paintCursor(g);
                } else {
                    midlet.assets.drawString(g, "LEVEL " + i, 120,
                            itemY[i + 1] + fontHeight + itemPadding, 1, 0, 1);
                    g.drawImage(gipDownImage, 120, itemY[i + 1] + fontHeight + buttonHeight + 2 * itemPadding,
                            Graphics.TOP | Graphics.HCENTER);
                    g.drawImage(gipUpImage, 120, itemY[i + 1], Graphics.TOP | Graphics.HCENTER);
                    if (blinkPhase == 1) {
                        g.drawImage(lineImage, 120, itemY[i + 1], Graphics.TOP | Graphics.HCENTER);
                    }
                }
            }
            midlet.assets.drawString(g, "SELECT", 18, 292, 0, 0, 1);
        } else {
            // With no levels there is no SELECT label, and the select key also does nothing here.
            midlet.assets.drawString(g, "NO LEVELS", 120, 160, 1, 0, 1);
        }
        midlet.assets.drawString(g, "BACK", 222, 292, 2, 0, 1);
    }

    /**
     * Draws the wrapped help text first, then repaints the background, frame and title inside a
     * clip limited to the top band, so text scrolled up under the title is covered.
     */
    private void paintHelp(Graphics g) {
        String text = "SHOOT DOWN THE HOSTILES AND CONQUER THE SKIES IN THIS ELITE FIGHTER PLANE GAME.PROVE YOUR PILOTING SKILLS AND  BECOME A TRUE FIGHTER PILOT.                             GAME CONTROLS:          MOVE LEFT : LEFT KEY OR                        4 MOVE RIGHT : RIGHT KEY                      OR 6 MOVE UP : UP KEY OR 2                           MOVE DOWN : DOWN KEY OR                        8 MISSILE FIRE : 1 OR 3                        KEY PLAYER SHIELD : HASH                         KEY";
        midlet.assets.drawWrapped(g, text, 35, 45, -45);
        // Band height is topMargin + titleHeight, 52 px.
        g.setClip(0, 0, 240, topMargin + titleHeight);
        this.paintBackground(g);
        this.paintFrame(g);
        this.paintTitle(g);
        midlet.assets.drawString(g, "BACK", 222, 292, 2, 0, 1);
        // The left arrow shows while BitmapFont.isBottom is set, and the up key raises scrollY
        // under that same flag. The right arrow shows under isTop, where the down key lowers
        // scrollY.
        if (BitmapFont.isBottom) {
            if (!this.scrollDownPressed) {
                g.drawImage(downBlueImageFlipped, 120, 300, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                g.drawImage(downGreenImageFlipped, 120, 300, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
        if (BitmapFont.isTop) {
            if (!this.scrollUpPressed) {
                g.drawImage(downBlueImage, 120, 300, Graphics.BOTTOM | Graphics.LEFT);
            } else {
                g.drawImage(downGreenImage, 120, 300, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        // Cleared after drawing, so a key press highlights its arrow for a single frame.
        if (this.scrollUpPressed) {
            scrollUpPressed = false;
        }
        if (this.scrollDownPressed) {
            scrollDownPressed = false;
        }
    }

    /**
     * Each stored entry is split at '~' into name and score. An entry such as ANN~1200 puts ANN
     * left-aligned at x 20 and 1200 right-aligned at x 220. The header sits at listTop + 15 (67)
     * and entry i at listTop + (i + 3) * 20, the first at 112.
     */
    private void paintHighScores(Graphics g) {
        String[] scores = midlet.scoreStore.getHighScores();
        midlet.assets.drawString(g, "NAME", 20, listTop + 15, 0, 0, 1);
        midlet.assets.drawString(g, "HIGHSCORE", 220, listTop + 15, 2, 0, 1);
        for (int i = 0; i < scores.length; i++) {
            // Both parts[0] and parts[1] are read, so split must return two parts for every entry.
            parts = ScoreStore.split(scores[i], '~');
            midlet.assets.drawString(g, parts[0].toUpperCase(), 20,
                    listTop + (i + 3) * 20, 0, 0, 1);
            midlet.assets.drawString(g, parts[1].toUpperCase(), 220,
                    listTop + (i + 3) * 20, 2, 0, 1);
        }
        // Pads with dash rows up to five. With five or more entries, this loop does not run.
        for (int i = scores.length; i < 5; i++) {
            midlet.assets.drawString(g, "-------", 20,
                    listTop + (i + 3) * 20, 0, 0, 1);
            midlet.assets.drawString(g, "-------", 220,
                    listTop + (i + 3) * 20, 2, 0, 1);
        }
        midlet.assets.drawString(g, "BACK", 222, 292, 2, 0, 1);
    }

    /**
     * Row 0 is sound, row 1 reset and row 2 vibration, drawn on rows 1 to 3 of itemY. Sound on
     * shows the sound-off image and sound off the sound-on image; vibration works the same way
     * with images 4 and 3.
     */
    private void paintOptions(Graphics g) {
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                if (GameMidlet.soundEnabled) {
                    optionImageIndex = 2;
                } else {
                    optionImageIndex = 0;
                }
            } else if (i == 2) {
                if (GameMidlet.vibrationEnabled) {
                    optionImageIndex = 4;
                } else {
                    optionImageIndex = 3;
                }
            } else {
                optionImageIndex = 1;
            }
            if (settingsIndex != i) {
                g.drawImage(optionImages[optionImageIndex][1], 120,
                        itemY[i + 1] + fontHeight + itemPadding, Graphics.TOP | Graphics.HCENTER);
            } else if (cursorMoving) {
                g.drawImage(optionImages[optionImageIndex][0], 120,
                        itemY[i + 1] + fontHeight + itemPadding, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(gipUpImage, 120, cursorTop, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(gipDownImage, 120, cursorBottom, Graphics.TOP | Graphics.HCENTER);
                paintCursor(g);
            } else {
                g.drawImage(gipUpImage, 120, itemY[i + 1], Graphics.TOP | Graphics.HCENTER);
                g.drawImage(optionImages[optionImageIndex][blinkPhase], 120,
                        itemY[i + 1] + fontHeight + itemPadding, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(gipDownImage, 120,
                        itemY[i + 1] + fontHeight + buttonHeight + 2 * itemPadding, Graphics.TOP | Graphics.HCENTER);
                if (blinkPhase == 1) {
                    g.drawImage(lineImage, 120, itemY[i + 1], Graphics.TOP | Graphics.HCENTER);
                }
            }
        }
        midlet.assets.drawString(g, "BACK", 222, 292, 2, 0, 1);
        midlet.assets.drawString(g, "SELECT", 18, 292, 0, 0, 1);
    }

    /**
     * Text lines stack 12 px apart under the logo, which starts at the top of row 1.
     */
    private void paintAbout(Graphics g) {
        g.drawImage(logoImage, 120, itemY[1], Graphics.TOP | Graphics.HCENTER);
        midlet.assets.drawString(g, "BATTLE AIR", 120, itemY[1] + logoImage.getHeight(),
                1, 0, 1);
        midlet.assets.drawString(g, "COPYRIGHT 2009.", 120, itemY[1] + logoImage.getHeight() + 12,
                1, 0, 1);
        midlet.assets.drawString(g, "ACMEPLAY.EXAMPLE", 120, itemY[1] + logoImage.getHeight() + 24,
                1, 0, 1);
        midlet.assets.drawString(g, "BACK", 222, 292, 2, 0, 1);
    }

    /**
     * YES goes with key -6, which runs showAd from this state; NO goes with -7, which returns to
     * the main menu.
     */
    private void paintExitConfirm(Graphics g) {
        midlet.assets.drawString(g, "DO YOU WANT TO", 120, 160, 1, 0, 1);
        midlet.assets.drawString(g, "EXIT ?", 120, 172, 1, 0, 1);
        midlet.assets.drawString(g, "NO", 222, 292, 2, 0, 1);
        midlet.assets.drawString(g, "YES", 18, 292, 0, 0, 1);
    }

    /**
     * YES goes with -6, which clears the scores and shows the message; NO goes with -7, which
     * returns to options.
     */
    private void paintResetConfirm(Graphics g) {
        midlet.assets.drawString(g, "DO YOU WANT TO RESET", 120, 160, 1, 0, 1);
        midlet.assets.drawString(g, "THE SCORE ?", 120, 172, 1, 0, 1);
        midlet.assets.drawString(g, "NO", 222, 292, 2, 0, 1);
        midlet.assets.drawString(g, "YES", 18, 292, 0, 0, 1);
    }

    private void paintMessage(String text, Graphics g) {
        midlet.assets.drawString(g, text, 120, 160, 1, 0, 1);
        midlet.assets.drawString(g, "BACK", 222, 292, 2, 0, 1);
    }

    /**
     * Three paces: the loading screen repaints every 150 ms, the splash every 100 ms, and every
     * other screen every 125 ms with animation steps gated to at least 160 ms.
     */
    public final void run() {
        while (running) {
            if (screenState == -1) {
                frameTicks++;
                // Ten passes of 150 ms, about 1.5 s, before the splash starts.
                if (frameTicks == 10) {
                    frameTicks = 0;
                    screenState = 0;
                }
                repaint();
                try {
                    Thread.sleep(150);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            } else if (screenState == 0) {
                // Starts counting only after the plane and title have both landed, then waits four
                // more passes, about 0.4 s.
                if (!splashFalling && !titleFalling) {
                    frameTicks++;
                    if (frameTicks == 4) {
                        // State changes before the splash images are dropped. The clock is reset
                        // so the first menu animation step waits the full 160 ms, and input is
                        // unlocked.
                        screenState = 2;
                        releaseSplashImages();
                        midlet.sounds.stopCurrent();
                        lastUpdateTime = System.currentTimeMillis();
                        inputLocked = false;
                    }
                }
                repaint();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            } else {
                // A pass 125 ms after the last step is too early (125 < 160), but the next one at
                // 250 ms passes, so the animation steps about every second repaint.
                if (System.currentTimeMillis() - lastUpdateTime >= 160) {
                    updateAnimation();
                    lastUpdateTime = System.currentTimeMillis();
                }
                repaint();
                try {
                    Thread.sleep(125);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Keys are ignored while input is locked, while the cursor animation runs, and on the loading
     * and splash screens. All four conditions are evaluated with non-short-circuit &, which gives
     * the same result as &&.
     */
    public final void keyPressed(int keyCode) {
        if (!inputLocked & !cursorMoving & screenState != -1 & screenState != 0) {
            switch (keyCode) {
                // -7 works as back: most sub-screens return to the main menu, the main menu opens
                // the exit confirmation, and the reset screens return to options.
                case -7:
                    switch (screenState) {
                        case 1:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            screenState = 2;
                            break;
                        case 2:
                            screenState = 7;
                            break;
                        case 8:
                        case 9:
                            screenState = 5;
                            break;
                    }
                    repaint();
                    break;
                case -6:
                    // Left softkey action
                    if (screenState == 4) {
                        /* High score screen - name field */
                        midlet.display.setCurrent(this.highScoreForm);
                    } else if (screenState == 7) {
                        // From the exit confirmation this ends the application.
                        this.showAd();
                    } else if (screenState == 8) {
                        // Reset confirmation
                        midlet.scoreStore.clearHighScores();
                        // Moves to the reset message, which -7 leaves for options.
                        screenState = 9;
                    } else {
                        // Otherwise act as select
                        keyPressed(-5);
                    }
                    break;
                case -5:
                case Canvas.KEY_NUM5:
                    // Select action
                    switch (screenState) {
                        case 1: // Level select
                            if (levelCount != 0) {
                                // Locks input before handing over to the game, so keys pressed
                                // during the switch are dropped until loadMenuImages unlocks it.
                                inputLocked = true;
                                midlet.callGame(levelIndex);
                                if (GameMidlet.soundEnabled) {
                                    midlet.sounds.playSound("menuSelectSound", 1);
                                }
                            }
                            break;
                        case 2: // Main menu
                            if (mainMenuIndex == 0) {
                                // New game
                                inputLocked = true;
                                midlet.callGame(1); // Start from level 1
                                System.out.println(">>>>> START NEW GAME <<<<<<");
                            } else if (mainMenuIndex == 1) {
                                // Load level
                                this.levelCount = midlet.scoreStore.loadLevel();
                                if (levelCount == 0) {
                                    screenState = 1; // Show "No levels"
                                    System.out.println(">>>>> NO LEVELS <<<<<<");
                                } else {
                                    levelIndex = 1;
                                    screenState = 1; // Show level select
                                }
                            } else if (mainMenuIndex == 2) {
                                // Help
                                BitmapFont.scrollY = 20;
                                screenState = 3;
                            } else if (mainMenuIndex == 3) {
                                // High score
                                screenState = 4;
                            } else if (mainMenuIndex == 4) {
                                // Options
                                screenState = 5;
                            } else if (mainMenuIndex == 5) {
                                // About
                                screenState = 6;
                            }
                            // Plays after the state change, for every main menu row including new
                            // game.
                            if (GameMidlet.soundEnabled) {
                                midlet.sounds.playSound("menuSelectSound", 1);
                            }
                            break;
                        case 5: // Options
                            if (settingsIndex == 0) {
                                // The sound flag is tested after the toggle, so switching sound on
                                // plays the select sound and switching it off stays silent.
                                GameMidlet.soundEnabled = !GameMidlet.soundEnabled;
                            } else if (settingsIndex == 1) {
                                // Only -6 on the confirmation actually clears the scores.
                                screenState = 8; // Reset confirm
                            } else if (settingsIndex == 2) {
                                GameMidlet.vibrationEnabled = !GameMidlet.vibrationEnabled;
                            }
                            if (GameMidlet.soundEnabled) {
                                midlet.sounds.playSound("menuSelectSound", 1);
                            }
                            break;
                        default:
                            break;
                    }
                    repaint();
                    break;
                case Canvas.KEY_NUM8:
                case -2:
                    switch (screenState) {
                        case 1:
                            if (levelCount != 0) {
                                // Wraps from the last entry to the first: with levelCount 2 the
                                // index goes 1, 2, 3, 1.
                                if (levelIndex == levelCount + 1) {
                                    levelIndex = 1;
                                } else {
                                    levelIndex++;
                                }
                                // prevIndex is worked out from the new index alone: the last entry
                                // starts the plane from row 1, the first from the last entry, and
                                // any other from the one before it. The up key reuses the same
                                // mapping.
                                if (levelIndex == levelCount + 1) {
                                    prevIndex = 1;
                                } else if (levelIndex == 1) {
                                    prevIndex = levelCount + 1;
                                } else {
                                    prevIndex = levelIndex - 1;
                                }
                                if (cursorOnLeft) {
                                    // Places the sprite at the left (x 15) or right (x 225) edge
                                    // on the start row's top, from where paintCursor moves it 15
                                    // px per paint.
                                    cursorSprite.setRefPixelPosition(15, itemY[prevIndex + 1]);
                                } else {
                                    cursorSprite.setRefPixelPosition(225, itemY[prevIndex + 1]);
                                }
                                // Both pieces start at the row's middle, where they touch. With
                                // itemHeight 42 and fontHeight 6, the upper piece starts at itemY
                                // + 15 and ends at + 21, where the lower piece begins.
                                cursorTop = itemY[levelIndex + 1] + itemHeight / 2 - fontHeight;
                                cursorBottom = itemY[levelIndex + 1] + itemHeight / 2;
                                // From here, keys stay blocked until updateAnimation finishes the
                                // spread.
                                cursorMoving = true;
                                if (GameMidlet.soundEnabled) {
                                    midlet.sounds.playSound("menuKeyUpDownSound", 1);
                                }
                            }
                            break;
                        case 2:
                            // Main menu wraps from row 5 back to row 0.
                            if (mainMenuIndex == 5) {
                                mainMenuIndex = 0;
                            } else {
                                mainMenuIndex++;
                            }
                            // New row 5 starts the plane from row 0, new row 0 from row 5, and any
                            // other from the row above.
                            if (mainMenuIndex == 5) {
                                prevIndex = 0;
                            } else if (mainMenuIndex == 0) {
                                prevIndex = 5;
                            } else {
                                prevIndex = mainMenuIndex - 1;
                            }
                            // Main menu rows are unshifted, so itemY is indexed directly here,
                            // unlike level select and options.
                            if (cursorOnLeft) {
                                cursorSprite.setRefPixelPosition(15, itemY[prevIndex]);
                            } else {
                                cursorSprite.setRefPixelPosition(225, itemY[prevIndex]);
                            }
                            cursorTop = itemY[mainMenuIndex] + itemHeight / 2 - fontHeight;
                            cursorBottom = itemY[mainMenuIndex] + itemHeight / 2;
                            cursorMoving = true;
                            if (GameMidlet.soundEnabled) {
                                midlet.sounds.playSound("menuKeyUpDownSound", 1);
                            }
                            break;
                        case 3:
                            // On help, this key lowers scrollY by one font line plus 5 px while
                            // isTop holds and highlights its arrow.
                            if (BitmapFont.isTop) {
                                BitmapFont.scrollY -= BitmapFont.menuFont.getHeight() + 5;
                                scrollUpPressed = true;
                            }
                            repaint();
                            break;
                        case 5:
                            // Options wraps from row 2 back to row 0, with the same start-row
                            // mapping as the main menu on three rows.
                            if (settingsIndex == 2) {
                                settingsIndex = 0;
                            } else {
                                settingsIndex++;
                            }
                            if (settingsIndex == 2) {
                                prevIndex = 0;
                            } else if (settingsIndex == 0) {
                                prevIndex = 2;
                            } else {
                                prevIndex = settingsIndex - 1;
                            }
                            if (cursorOnLeft) {
                                cursorSprite.setRefPixelPosition(15, itemY[prevIndex + 1]);
                            } else {
                                cursorSprite.setRefPixelPosition(225, itemY[prevIndex + 1]);
                            }
                            cursorTop = itemY[settingsIndex + 1] + itemHeight / 2 - fontHeight;
                            cursorBottom = itemY[settingsIndex + 1] + itemHeight / 2;
                            cursorMoving = true;
                            if (GameMidlet.soundEnabled) {
                                midlet.sounds.playSound("menuKeyUpDownSound", 1);
                            }
                            break;
                    }
                    repaint();
                    break;
                case Canvas.KEY_NUM2:
                case -1:
                    switch (screenState) {
                        case 1:
                            if (levelCount != 0) {
                                // Up from level 1 wraps to the last entry, levelCount + 1.
                                if (levelIndex == 1) {
                                    levelIndex = levelCount + 1;
                                } else {
                                    levelIndex--;
                                }

                                if (levelIndex == levelCount + 1) {
                                    prevIndex = 1;
                                } else if (levelIndex == 1) {
                                    prevIndex = levelCount + 1;
                                } else {
                                    prevIndex = levelIndex - 1;
                                }
                                if (cursorOnLeft) {
                                    cursorSprite.setRefPixelPosition(15, itemY[prevIndex + 1]);
                                } else {
                                    cursorSprite.setRefPixelPosition(225, itemY[prevIndex + 1]);
                                }
                                cursorTop = itemY[levelIndex + 1] + itemHeight / 2 - fontHeight;
                                cursorBottom = itemY[levelIndex + 1] + itemHeight / 2;
                                cursorMoving = true;
                                if (GameMidlet.soundEnabled) {
                                    midlet.sounds.playSound("menuKeyUpDownSound", 1);
                                }
                            }
                            break;
                        case 2:
                            if (mainMenuIndex == 0) {
                                mainMenuIndex = 5;
                            } else {
                                mainMenuIndex--;
                            }
                            if (mainMenuIndex == 5) {
                                prevIndex = 0;
                            } else if (mainMenuIndex == 0) {
                                prevIndex = 5;
                            } else {
                                prevIndex = mainMenuIndex - 1;
                            }
                            if (cursorOnLeft) {
                                cursorSprite.setRefPixelPosition(15, itemY[prevIndex]);
                            } else {
                                cursorSprite.setRefPixelPosition(225, itemY[prevIndex]);
                            }
                            cursorTop = itemY[mainMenuIndex] + itemHeight / 2 - fontHeight;
                            cursorBottom = itemY[mainMenuIndex] + itemHeight / 2;
                            cursorMoving = true;
                            if (GameMidlet.soundEnabled) {
                                midlet.sounds.playSound("menuKeyUpDownSound", 1);
                            }
                            break;
                        case 3:
                            // On help, this key raises scrollY by one font line plus 5 px while
                            // isBottom holds.
                            if (BitmapFont.isBottom) {
                                BitmapFont.scrollY += BitmapFont.menuFont.getHeight() + 5;
                                this.scrollDownPressed = true;
                            }
                            repaint();
                            break;
                        case 5:
                            // Up from option 0 wraps to option 2.
                            if (settingsIndex == 0) {
                                settingsIndex = 2;
                            } else {
                                settingsIndex--;
                            }
                            if (settingsIndex == 2) {
                                prevIndex = 0;
                            } else if (settingsIndex == 0) {
                                prevIndex = 2;
                            } else {
                                prevIndex = settingsIndex - 1;
                            }
                            if (cursorOnLeft) {
                                cursorSprite.setRefPixelPosition(15, itemY[prevIndex + 1]);
                            } else {
                                cursorSprite.setRefPixelPosition(225, itemY[prevIndex + 1]);
                            }
                            cursorTop = itemY[settingsIndex + 1] + itemHeight / 2 - fontHeight;
                            cursorBottom = itemY[settingsIndex + 1] + itemHeight / 2;
                            cursorMoving = true;
                            if (GameMidlet.soundEnabled) {
                                midlet.sounds.playSound("menuKeyUpDownSound", 1);
                            }
                            break;
                    }
                    repaint();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Calls destroyApp(true) first, then fills the configuration table and passes it with the
     * midlet to the imported class, whose showAtEnd is called last.
     */
    private void showAd() {
        this.midlet.destroyApp(true);
        /* Configure and show the ad at exit */
        vservConfigHashTable = new Hashtable();
        vservConfigHashTable.put("showAt", "both");
        vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
        vservConfigHashTable.put("viewMandatory_end", "false");
        new VSERV_BCI_CLASS_000(midlet, vservConfigHashTable).showAtEnd();
    }

    /**
     * Builds a new form on every call, replacing the fields commandAction compares against, and
     * keeps score for commandAction to save. The name field accepts at most 5 characters.
     */
    public final void showHighScoreForm(int score) {
        this.score = score;
        highScoreForm = new Form("HighScore");
        highScoreMessage = new StringItem("", "You Have Got A High Score.\nEnter Your Name");
        highScoreForm.append(highScoreMessage);
        nameField = new TextField("Name", "", 5, TextField.ANY);
        highScoreForm.append(nameField);
        okCommand = new Command("OK", Command.OK, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        highScoreForm.addCommand(okCommand);
        highScoreForm.addCommand(cancelCommand);
        highScoreForm.setCommandListener(this);
        midlet.display.setCurrent(highScoreForm);
    }
    // Handle form commands

    public final void commandAction(Command c, Displayable d) {
        // Only commands from the form built by the latest showHighScoreForm are handled; the
        // identity check drops any other displayable.
        if (d == this.highScoreForm) {
            if (c == this.okCommand) {
                // Only logs isHighScore; the score below is saved whatever it returns.
                System.out.println(">>>>>>>>    isHighScore = " + midlet.scoreStore.isHighScore(score));
                playerName = nameField.getString().toUpperCase();
                nameBytes = nameField.getString().toUpperCase().getBytes();
                for (int i = 0; i < nameBytes.length; i++) {
                    System.out.println("byte " + i + " = " + nameBytes[i]);
                    // Only A to Z (bytes 65 to 90) and 0 to 9 (48 to 57) are allowed after
                    // upper-casing. Any other byte, such as a space, blanks the whole name, so AB
                    // 1 is saved as an empty name. Empty input skips the loop and also saves an
                    // empty name.
                    boolean isLetter = (nameBytes[i] >= 65 && nameBytes[i] <= 90);
                    boolean isDigit = (nameBytes[i] >= 48 && nameBytes[i] <= 57);
                    if (!isLetter && !isDigit) {
                        playerName = "";
                        break;
                    }
                }
                midlet.scoreStore.saveScore(playerName, score);
                midlet.callMenu(false);
                // Set after callMenu on the midlet's menuScreen, so the menu reopens on the
                // high-score list.
                midlet.menuScreen.screenState = 4;
            } else if (c == this.cancelCommand) {
                // Cancel returns without saving the score.
                midlet.display.setCurrent(this);
                midlet.callMenu(false);
            }
        }
    }
}
