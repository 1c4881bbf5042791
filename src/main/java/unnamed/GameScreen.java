/*
 * A full-screen MIDP canvas that runs a two-level scrolling shooter, with its own game thread and
 * key handling. Each 100 ms tick in the RUNNING state scrolls the background, checks win and lose
 * conditions, and advances the player, the bullet pool, the jets, planes, helicopter, power-ups
 * and the level-2 ships and boss. It then repaints synchronously. In the other states the tick
 * only counts stateTicks, which gates the confirm keys. loadImages and startLevel must run before
 * the thread does, because startLevel creates the Random and the entity arrays that every update
 * and paint pass reads.
 */
package unnamed;

import com.quarelin.GameMidlet;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Implements Runnable so that this object is also the body of the game thread, while Canvas
 * supplies paint, key and visibility callbacks.
 */
public final class GameScreen extends Canvas implements Runnable {

  public Image playerImage = null;
  public Image[] bulletImages = null;
  /**
   * Static, so one jet sheet is shared by every GameScreen instance and stays loaded until
   * unloadImages clears it.
   */
  public static Image jetSheetImage = null;
  public Image[] blastImages = null;
  public Image smallBossImage = null;
  public Image spareImage = null;
  /**
   * From level 2 on, startLevel copies this into smallBossImage, so the spawn-width math for the
   * helicopter and the boss then uses this image.
   */
  public Image smallBossAltImage = null;
  public Image cornerJetImage = null;
  public Image[] powerImages = null;
  public Image[] bossImages = null;
  public Image playerCoverImage = null;
  /**
   * Indexed by paint: 0 game won, 1 game over, 2 level cleared, 3 the overlay stripe tiled down
   * the screen, and 4 the pause image.
   */
  public Image[] infoImages = null;
  /**
   * One background per level, read as backgroundImages[level - 1], so only levels 1 and 2 can be
   * drawn.
   */
  private Image[] backgroundImages = null;
  /**
   * Set when the level-2 helicopter phase ends; updateBoss then counts bossTimer down before
   * creating the Bomber.
   */
  public boolean bossPending;
  public int bombCount;
  public int bonusScore;
  public Wanderer[] powerUps;
  public boolean powerUpsActive;
  public Plane helicopter;
  public Ship[] ships;
  public short dropCounter;
  public int fireCooldown;
  /**
   * checkLevelState reacts once this exceeds 40, which means 41 hits, and resets it to 0 between
   * the two level-2 phases.
   */
  public byte bossHits;
  /**
   * Holds one of the constants below; only RUNNING advances the simulation, and EXIT_OPTION
   * remembers the state it came from in prevState.
   */
  private int gameState;
  /**
   * Counts 100 ms ticks on the end screens; the confirm keys require at least 20, which is about
   * two seconds, so a held key cannot skip the screen at once.
   */
  public int stateTicks;
  public Puff blast;
  public Explosion shield;
  public boolean shieldActive,  blastShown;
  public Image[] playerBulletImages;
  public Image playerAniImage;
  public Sprite playerSprite = null;
  /**
   * Start position of each ship as {x, y}; the negative y values place them above the screen at
   * staggered heights.
   */
  public int[][] shipOffsets;
  /**
   * Position of each of the two background tiles as {x, y}; x pans between -100 and 0 when the
   * player pushes against a side edge.
   */
  private int[][] backgroundOffsets;

  public boolean jetsSpawned,  playerHit,  planesSpawned;

  private Random random = null;

  /**
   * Fixed pool of bullet slots filled round-robin by spawnBullet; empty slots are null and are
   * skipped by update and paint.
   */
  public Enemy[] bullets;

  /**
   * The run loop keeps going only while this still refers to the running thread, so setting it to
   * null ends the loop after the current tick.
   */
  private Thread gameThread = null;
  public GameMidlet midlet = null;

  public int level;
  // miscellaneous variables
  public short blastTicks = 0;
  /**
   * Shield life; updateShield takes 50 per tick, so 5000 lasts 100 ticks.
   */
  private int shieldTimer = 5000;
  /**
   * Shields left this level; startLevel grants 2.
   */
  private int shieldCount;
  public int bulletIndex;
  /**
   * Ticks since the last bomb; a bomb needs more than 5.
   */
  public int shotTimer;
  /**
   * Countdowns in the same units: helicopter and power-up timers lose 100 per tick (200 and 60
   * ticks), the boss timer loses 50 per tick (200 ticks).
   */
  public int energy,  powerUpTimer = 6000,  helicopterTimer = 20000,  bossTimer = 10000;
  public boolean helicopterSent;
  private boolean scrollStopped;
  /**
   * Alternates between 1 and 2 so that successive plane waves enter from opposite sides.
   */
  public int planeSide = 1;
  /**
   * Jet formation type, 1 to 3; spawnJets always picks a value different from the previous one.
   */
  public int nextEnemyType;
  public Bomber boss;
  public Player2 player = null;
  public Jet[] jets;
  public Bullet[] planes;
  private boolean charging;
  /**
   * Cycles 0 to 6 in animatePlayer to choose between the two animation frames of the current
   * direction.
   */
  private int playerFrameTimer;
  public boolean running = false,  moveLeft,  moveRight,  moveUp,  moveDown;
  /**
   * Number of power-up rounds so far; updates and drawing of power-ups stop after 6.
   */
  private short powerUpsSpawned = 0;

  // game state variables
  public static final int RUNNING = 1;
  public static final int OVER = 3;
  public static final int LEVEL_CLEARED = 2;
  public static final int EXIT_OPTION = 7;
  public static final int GAME_WON = 4;

  // state to return to from the exit dialog
  private int prevState = -1;

  /**
   * Loads only the two level backgrounds, because paint needs them before loadImages runs; a
   * missing resource is printed and leaves that slot null.
   */
  public GameScreen(GameMidlet midlet) {
    super();
    super.setFullScreenMode(true);
    this.midlet = midlet;
    try {
      if (backgroundImages == null) {
        backgroundImages = new Image[2];
      }
      for (int i = 0; i < backgroundImages.length; i++) {
        if (backgroundImages[i] == null) {
          backgroundImages[i] = Image.createImage("/Image/game/back" + (i + 1) + ".png");
        }
      }
    } catch (Exception e) {
      System.out.println("error game canvas constructor" + e);
    }
  }

  /**
   * Creates three ships from shipOffsets; the first two get type argument 2 and the last gets 1,
   * and each receives its index.
   */
  private void initShips() {
    shipOffsets = new int[3][2];

    shipOffsets[0][0] = 5;
    shipOffsets[0][1] = -50;

    shipOffsets[1][0] = 75;
    shipOffsets[1][1] = -250;

    shipOffsets[2][0] = 125;
    shipOffsets[2][1] = -550;

    ships = new Ship[3];

    for (int i = 0; i < ships.length; i++) {
      if (i < 2) {
        ships[i] = new Ship(this, shipOffsets[i][0], shipOffsets[i][1], 2, i);
      } else {
        ships[i] = new Ship(this, shipOffsets[i][0], shipOffsets[i][1], 1, i);
      }
    }
  }

  /**
   * The two tiles are stacked 320 pixels apart vertically, so together they cover the screen
   * height while scrollBackground moves them down.
   */
  private void initBackgroundOffsets() {
    backgroundOffsets = new int[2][2];

    backgroundOffsets[0][0] = -50;
    backgroundOffsets[0][1] = 0;

    backgroundOffsets[1][0] = -50;
    backgroundOffsets[1][1] = -(320);
  }

  /**
   * Resets all per-level state and switches to RUNNING. Level 1 gives 50 energy; level 2 or higher
   * gives 100, builds the ships, and rebuilds the entity arrays. The HUD bar width matches these
   * two values. It creates the Random before randomInt is first called in this method.
   */
  public final void startLevel(int level) {
    initBackgroundOffsets();
    charging = false;
    shotTimer = 5;
    fireCooldown = 5;
    stateTicks = 0;
    if (random == null) {
      random = new Random();
    }
    player = new Player2(this);
    bullets = new Enemy[1000];
    jets = new Jet[3];
    planes = new Bullet[3];
    powerUps = new Wanderer[2];
    this.level = level;
    energy = 50;
    if (shield != null) {
      shield = null;
    }
    if (helicopter != null) {
      helicopter = null;
    }
    // The level-2 branch replaces the arrays created above and swaps the boss image; the swap
    // needs loadImages to have loaded smallBossAltImage.
    if (this.level >= 2) {
      energy = 100;
      initShips();
      player = null;
      player = new Player2(this);

      // reset bullets
      for (int i = 0; i < bullets.length; i++) {
        bullets[i] = null;
      }
      bullets = new Enemy[1000];

      for (int i = 0; i < jets.length; i++) {
        jets[i] = null;
      }
      jets = new Jet[3];

      helicopter = null;

      if (boss != null) {
        boss = null;
      }
      smallBossImage = smallBossAltImage;

      for (int i = 0; i < planes.length; i++) {
        planes[i] = null;
      }
      planes = new Bullet[3];

      for (int i = 0; i < powerUps.length; i++) {
        powerUps[i] = null;
      }

      powerUps = new Wanderer[2];
    }


    bossTimer = 10000;
    helicopterTimer = 20000;
    // reset the power-up spawn timer
    powerUpTimer = 6000;

    running = true;
    bulletIndex = 0;
    playerFrameTimer = 0;
    moveLeft = moveRight = moveDown = moveUp = false;
    scrollStopped = false;
    jetsSpawned = false;
    planesSpawned = false;
    powerUpsActive = false;
    helicopterSent = false;
    dropCounter = 0;
    powerUpsSpawned = 0;
    bombCount = 0;
    // Seeds the previous jet type, so the first spawnJets call picks one of the two other types.
    nextEnemyType = randomInt(3);
    bossHits = 0;
    bonusScore = 0;
    playerHit = false;
    shieldTimer = 5000;
    shieldActive = false;
    shieldCount = 2;
    if (blast != null) {
      blast = null;
    }

    prevState = -1;

    // switch to running state
    gameState = RUNNING;
  }

  /**
   * The arrays are recreated on every call, so their slots are always reloaded, while single
   * images load only when they are still null. If one createImage throws, the catch skips every
   * image after it, and those stay null.
   */
  public final void loadImages() {
    blastImages = new Image[2];
    bulletImages = new Image[4];
    powerImages = new Image[2];
    bossImages = new Image[1];
    infoImages = new Image[5];
    playerBulletImages = new Image[3];

    try {
      for (int i = 0; i < playerBulletImages.length; i++) {
        if (playerBulletImages[i] == null) {
          playerBulletImages[i] = Image.createImage("/Image/game/playerBullet" + (i + 1) + ".png");
        }
      }

      if (playerImage == null) {
        playerImage = Image.createImage("/Image/game/player.png");
      }
      if (playerAniImage == null) {
        playerAniImage = Image.createImage("/Image/game/playerAni.png");
        // The animation strip is split into six equal-width frames, which matches the frame
        // indices 0 to 5 that animatePlayer produces.
        playerSprite = new Sprite(playerAniImage, playerAniImage.getWidth() / 6, playerAniImage.getHeight());
      }

      for (int i = 0; i < bulletImages.length; i++) {
        if (bulletImages[i] == null) {
          bulletImages[i] = Image.createImage("/Image/game/bullet" + (i + 1) + ".png");
        }
      }

      if (jetSheetImage == null) {
        jetSheetImage = Image.createImage("/Image/game/jetImage.png");
      }

      for (int i = 0; i < blastImages.length; i++) {
        if (blastImages[i] == null) {
          blastImages[i] = Image.createImage("/Image/game/blast" + (i + 1) + ".png");
        }
      }
      if (smallBossImage == null) {
        smallBossImage = Image.createImage("/Image/game/smallBossImage.png");
      }
      if (smallBossAltImage == null) {
        smallBossAltImage = Image.createImage("/Image/game/smallBossImage1.png");
      }

      if (cornerJetImage == null) {
        cornerJetImage = Image.createImage("/Image/game/cornerJetImage.png");
      }

      for (int i = 0; i < powerImages.length; i++) {
        if (powerImages[i] == null) {
          powerImages[i] = Image.createImage("/Image/game/power" + (i + 1) + ".png");
        }
      }

      for (int i = 0; i < bossImages.length; i++) {
        if (bossImages[i] == null) {
          bossImages[i] = Image.createImage("/Image/game/" + (i + 1) + ".png");
        }
      }
      if (playerCoverImage == null) {
        playerCoverImage = Image.createImage("/Image/game/playerCover.png");
      }
      for (int i = 0; i < infoImages.length; i++) {
        if (infoImages[i] == null) {
          infoImages[i] = Image.createImage("/Image/game/info" + (i + 1) + ".png");
        }
      }

    } catch (Exception e) {
      System.out.println("error in image loading method" + e);
    }
  }

  /**
   * Drops references so the images can be collected. If loadImages never ran, the array fields are
   * null, and the resulting exception is caught and printed.
   */
  public final void unloadImages() {
    try {
      if (playerImage != null) {
        playerImage = null;
      }
      if (playerAniImage != null) {
        playerSprite = null;
        playerAniImage = null;
      }
      for (int i = 0; i < playerBulletImages.length; i++) {
        if (playerBulletImages[i] != null) {
          playerBulletImages[i] = null;
        }
      }

      for (int i = 0; i < bulletImages.length; i++) {
        if (bulletImages[i] != null) {
          bulletImages[i] = null;
        }
      }
      if (jetSheetImage != null) {
        jetSheetImage = null;
      }
      for (int i = 0; i < blastImages.length; i++) {
        if (blastImages[i] != null) {
          blastImages[i] = null;
        }
      }
      if (smallBossImage != null) {
        smallBossImage = null;
      }
      if (spareImage != null) {
        spareImage = null;
      }
      if (cornerJetImage != null) {
        cornerJetImage = null;
      }
      for (int i = 0; i < powerImages.length; i++) {
        powerImages[i] = null;
      }
      for (int i = 0; i < bossImages.length; i++) {
        if (bossImages[i] != null) {
          bossImages[i] = null;
        }
      }
      if (playerCoverImage != null) {
        playerCoverImage = null;
      }
      for (int i = 0; i < infoImages.length; i++) {
        if (infoImages[i] != null) {
          infoImages[i] = null;
        }
      }


    } catch (Exception e) {
      System.out.println("error in image loading method" + e);
    }
  }

  /**
   * serviceRepaints blocks until paint has finished, so each tick's frame is drawn before the
   * thread sleeps.
   */
  private final void refreshScreen() {
    repaint();
    serviceRepaints();
  }

  /**
   * Returns a value from 1 to i inclusive, for example 1, 2 or 3 for i = 3; it needs random, which
   * startLevel creates.
   */
  public final int randomInt(int i) {
    return (1 + Math.abs(random.nextInt()) % i);
  }

  /**
   * Starts a thread only when play is running and none exists, so repeated calls do not start a
   * second loop.
   */
  private final void startThread() {
    if (running && gameThread == null) {
      gameThread = new Thread(this);
      gameThread.start();
    }
  }

  /**
   * Only clears the reference; the loop in run sees that its thread is no longer current and
   * returns after its sleep.
   */
  private final void stopThread() {
    if (!running && gameThread != null) {
      gameThread = null;
    }
  }

  /**
   * Called by the platform when the canvas becomes visible, so play resumes automatically.
   */
  public final void showNotify() {
    running = true;
    startThread();
  }

  /**
   * Called when the canvas is hidden, for example by another screen, so the game loop stops.
   */
  public final void hideNotify() {
    running = false;
    stopThread();
  }

  /**
   * After 200 ticks, places one helicopter at a random x that keeps the boss image inside the
   * 240-pixel width, starting 100 pixels above the screen. helicopterSent blocks a second spawn.
   */
  private void updateHelicopter() {
    if (helicopterTimer > 0) {
      helicopterTimer -= 100;
    } else {
      if (!helicopterSent) {
        if (helicopter == null) {
          helicopter = new Plane(this, randomInt(240 - smallBossImage.getWidth()), -100);
        }
        // set intro played flag
        helicopterSent = true;
      }
    }
    if (helicopterSent) {
      if (helicopter != null) {
        helicopter.update();
      }
    }
  }

  /**
   * Waits 60 ticks, then spawns a round and updates it every tick while powerUpsActive stays set.
   */
  private void updatePowerUps() {
    if (!powerUpsActive) {
      if (powerUpTimer > 0) {
        powerUpTimer -= 100;
      } else {
        spawnPowerUps();
      }
    } else {
      for (int i = 0; i < powerUps.length; i++) {
        if (powerUps[i] != null) {
          powerUps[i].update();
        }
      }
    }
  }

  /**
   * Fires an automatic shot when the counter exceeds 5, that is on every sixth tick, from just
   * right of the first quarter of the sprite width at half its height.
   */
  private void firePlayerBullet() {
    fireCooldown++;
    if (fireCooldown > 5) {
      spawnBullet(player.x + ((player.sprite.getWidth() / 4) + 6), player.y + player.sprite.getHeight() / 2, 1, 0);
      fireCooldown = 0;
    }
  }

  /**
   * The loop body runs once per 100 ms. Exceptions are caught per tick, so one failing update
   * skips the rest of that tick but does not end the thread.
   */
  public final void run() {

    while (running && gameThread == Thread.currentThread()) {
      try {
        if (gameState == RUNNING) {

          // scroll background
          scrollBackground();

          // check level state
          checkLevelState();

          // update player and bullets
          if (player != null) {
            // Counts the bomb cooldown checked in keyPressed.
            shotTimer++;
            if (!charging) {
              firePlayerBullet();
            }
            updatePlayer();
            animatePlayer();
            updateBullets();
          }

          // Jets and planes spawn while their flag is false and are only updated once it is set.
          if (!jetsSpawned) {
            spawnJets();
          } else {
            updateJets();
          }

          // update plane

          if (!planesSpawned) {
            spawnPlanes();
          } else {
            for (int i = 0; i < planes.length; i++) {
              if (planes[i] != null) {
                planes[i].update();
              }
            }
          }

          // update the helicopter
          updateHelicopter();
          // update power ups
          if (powerUpsSpawned < 6) {
            updatePowerUps();
          }

          // level 2 updates //
          if (level == 2) {
            updateBoss();
            if (boss != null) {
              boss.update();
            }
            for (int i = 0; i < ships.length; i++) {
              if (ships[i] != null) {
                ships[i].update();
              }
            }
          }

          // update the blast
          if (blast != null) {
            updateBlast();
          }

          // refresh the screen
          refreshScreen();

        } else if (gameState == GAME_WON) {
          // The end screens freeze the simulation and only count ticks for the key guard.
          stateTicks++;
        } else if (gameState == LEVEL_CLEARED) {
          stateTicks++;
        } else if (gameState == OVER) {
          stateTicks++;
        }

        Thread.sleep(100);

      } catch (Exception e) {
        // print out exception info to the console
        System.out.println("error in run method" + e);
      }
    }
  }

  /**
   * Once bossPending is set, waits 10000/50 = 200 ticks, then creates the Bomber above the screen
   * at a random x.
   */
  private void updateBoss() {
    if (bossPending) {
      if (bossTimer > 0) {
        bossTimer -= 50;
      } else {
        boss = null;
        boss = new Bomber(this, randomInt(240 - smallBossImage.getWidth()), -100);
        bossPending = false;
      }
    }
  }

  /**
   * Checks energy first; an empty bar ends the game and clears the score. Level 1 is cleared, and
   * level 1 saved, after 41 boss hits. Level 2 has two phases: 41 hits while the helicopter exists
   * remove it, reset the count and schedule the Bomber; 41 hits when no helicopter exists win the
   * game.
   */
  private void checkLevelState() {
    if (energy <= 0) {
      stateTicks = 0;
      midlet.score = 0;
      gameState = OVER;
      if (GameMidlet.soundEnabled) {
        midlet.sounds.playSound("gameover", -1);
      }
    }
    if (level == 1) {
      if (bossHits > 40) {
        stateTicks = 0;
        helicopter = null;
        midlet.scoreStore.saveLevel(1);
        if (GameMidlet.soundEnabled) {
          midlet.sounds.playSound("win", -1);
        }
        gameState = LEVEL_CLEARED;
      }
    } else if (level == 2) {
      if (helicopter != null) {
        if (bossHits > 40) {
          if (energy > 0) {
            helicopter = null;
            bossPending = true;
            bossHits = 0;
          }
        }
      } else {
        if (bossHits > 40) {
          if (energy > 0) {
            stateTicks = 0;
            boss = null;
            if (GameMidlet.soundEnabled) {
              midlet.sounds.playSound("win", -1);
            }
            gameState = GAME_WON;
          }
        }
      }
    }
  }

  /**
   * Replaces any running blast, so only one is shown at a time.
   */
  public final void showBlast(int x, int y, byte type) {
    blast = new Puff(this, x, y, type);
    blastTicks = 0;
    blastShown = true;
  }

  /**
   * Counts blast.frame down by one per tick and drops the blast when it reaches 0.
   */
  private void updateBlast() {
    if (blastShown) {
      blastTicks++;

      if (blast.frame > 0) {
        blast.frame--;
      } else {
        blastShown = false;
        blast = null;
      }
    }
  }

  /**
   * Picks a formation type different from the last one; with three values, the retry loop ends
   * once randomInt returns either of the other two. Type 1 enters from the top in a diagonal: x 11
   * to 50 plus 55 per jet, y 10, -70, -150. Type 2 enters from the left, starting at x -100, -155,
   * -210. Type 3 enters from the right, starting at x 340 and beyond. Both side types use y 201 to
   * 220 plus 80 per jet.
   */
  private final void spawnJets() {
    try {
      int tempType = nextEnemyType;
      nextEnemyType = randomInt(3);
      while (nextEnemyType == tempType) {
        nextEnemyType = randomInt(3);
      }
      if (jets == null) {
        jets = new Jet[3];
      }
      int x = 0,  y = 0;
      if (nextEnemyType == 1) {
        x = 10 + randomInt(40);
        for (int i = 0; i < jets.length; i++) {
          jets[i] = new Jet(this, x + i * 55, 10 - i * 80, 1, i);
        }
      } else if (nextEnemyType == 2) {
        y = 200 + randomInt(20);
        for (int i = 0; i < jets.length; i++) {
          jets[i] = new Jet(this, -100 - i * 55, y + i * 80, 2, i);
        }
      } else {
        y = 200 + randomInt(20);
        for (int i = 0; i < jets.length; i++) {
          jets[i] = new Jet(this, 340 + i * 55, y + i * 80, 3, i);
        }
      }

      jetsSpawned = true;
    } catch (Exception e) {
      System.out.println("error in create jet enamy" + e);
    }
  }

  private void updateJets() {
    for (int i = 0; i < jets.length; i++) {
      if (jets[i] != null) {
        jets[i].update();
      }
    }
  }

  /**
   * planeSide is flipped before the second test, so a right-side entry builds the type-2 formation
   * outward. For example, with offset 10 and planeSide 1: x = 250, y = -76, planeSide becomes 2,
   * and planes go to (250, -76), (305, -131) and (360, -186). A left entry mirrors this with type
   * 1 and x decreasing.
   */
  private final void spawnPlanes() {
    if (planes == null) {
      planes = new Bullet[3];
    }
    int x = 0,  y = 0;
    if (planeSide == 1) {
      int offset = randomInt(20);
      x = 240 + offset;
      y = -66 - offset;
      planeSide++;
    } else {
      int offset = randomInt(20);
      x = -66 - offset;
      y = -66 - offset;
      planeSide--;
    }
    if (planeSide == 1) {
      for (int i = 0; i < planes.length; i++) {
        planes[i] = new Bullet(this, x - i * 55, y - i * 55, 1, i);
      }
    } else {
      for (int i = 0; i < planes.length; i++) {
        planes[i] = new Bullet(this, x + i * 55, y - i * 55, 2, i);
      }
    }
  }

  /**
   * Each round places both power-ups at x 1 to 240 minus half the icon width and y 51 to 300;
   * after 6 rounds nothing more is spawned.
   */
  private void spawnPowerUps() {
    if (powerUpsSpawned < 6) {
      for (int i = 0; i < powerUps.length; i++) {
        powerUps[i] = new Wanderer(this, randomInt(240 - (powerImages[0].getWidth() / 2)), 50 + randomInt(250),(short)i);
      }
      powerUpsActive = true;
      powerUpsSpawned++;
    }
  }

  private void updateBullets() {
    for (int i = 0; i < bullets.length; i++) {
      if (bullets[i] != null) {
        bullets[i].update();
      }
    }
  }

  /**
   * With player.frame set by the direction keys (1, 2 or 3), ticks 1 and 2 show frame - 1 and
   * ticks 3 to 5 show frame * 2 - 1. For example, moving right with frame 3 shows index 2, then
   * index 5; idle frame 1 shows 0, then 1. The tick after that resets the counter without changing
   * the frame.
   */
  private final void animatePlayer() {
    if (playerFrameTimer < 6) {
      playerFrameTimer++;
      if (playerFrameTimer < 3) {
        player.setFrame(player.frame * 1 - 1);
        return;
      }
      if (playerFrameTimer < 6) {
        player.setFrame(player.frame * 2 - 1);
        return;
      }
    } else {
      playerFrameTimer = 0;
    }
  }

  /**
   * Only one direction is applied per tick, in the order left, right, up, down, at 10 pixels each.
   * At a side edge the background pans instead of the player, within -100 to 0. Vertical movement
   * is kept to the lower half of the 320-pixel screen.
   */
  private final void updatePlayer() {
    scrollStopped = false;
    if (moveLeft) {
      if (player.x > 0) {
        player.x -= 10;
      } else {
        scrollStopped = true;
      }
      if (scrollStopped) {
        for (int i = 0; i < backgroundOffsets.length; i++) {
          if (backgroundOffsets[i][0] < 0) {
            backgroundOffsets[i][0] += 10;
          }
        }
      }
    } else if (moveRight) {
      scrollStopped = false;
      if (player.x < 240 - player.sprite.getWidth()) {
        player.x += 10;
      } else {
        scrollStopped = true;
      }
      if (scrollStopped) {
        for (int i = 0; i < backgroundOffsets.length; i++) {
          if (backgroundOffsets[i][0] > -100) {
            backgroundOffsets[i][0] -= 10;
          }
        }
      }
    } else if (moveUp) {
      if (player.y > 160) {
        player.y -= 10;
      }
    } else if (moveDown) {
      if (player.y < 320 - player.sprite.getHeight()) {
        player.y += 10;
      }
    }
    if (playerHit) {
      player.animate();
    }
    // Syncs the sprite after every move, before the shield reads player.x and player.y.
    player.setPosition(player.x, player.y);
    updateShield();
  }

  /**
   * Keeps the shield 8 pixels left of and 5 pixels above the player until its 100 ticks run out,
   * then removes it.
   */
  private void updateShield() {
    if (shieldActive) {
      if (shieldTimer > 0) {
        shield.x = player.x - 8;
        shield.y = player.y - 5;
        shield.sprite.setRefPixelPosition(shield.x, shield.y);
        shieldTimer -= 50;
      } else {
        shieldActive = false;
        if (shield != null) {
          shield = null;
        }
      }
    }
  }

  /**
   * Moves both tiles down 5 pixels per tick and sends a tile back to -320 once it passes 320; for
   * example, a tile starting at 0 wraps after 65 ticks.
   */
  private void scrollBackground() {
    if (backgroundOffsets[0][1] > 320) {
      backgroundOffsets[0][1] = -320;
    } else {
      backgroundOffsets[0][1] += 5;
    }
    if (backgroundOffsets[1][1] > 320) {
      backgroundOffsets[1][1] = -320;
    } else {
      backgroundOffsets[1][1] += 5;
    }
  }

  /**
   * Draw order sets the layering: the background first, then the HUD, ships and boss, bullets,
   * player, helicopter, jets, planes, power-ups, blast and shield, with the soft-key labels on
   * top.
   */
  public final void paint(Graphics graphics) {
    graphics.fillRect(0, 0, 0, 0);
    drawBackground(graphics);

    if (gameState == RUNNING) {

      // draw hud
      drawHud(graphics);

      if (level == 2) {
        for (int i = 0; i < ships.length; i++) {
          if (ships[i] != null) {
            ships[i].paint(graphics);
          }
        }
        if (boss != null) {
          boss.paint(graphics);
        }
      }

      // draw bullets
      for (int i = 0; i < bullets.length; i++) {
        if (bullets[i] != null) {
          bullets[i].paint(graphics);
        }
      }

      if (player != null) {
        player.paint(graphics);
      }
      if (helicopter != null) {
        helicopter.paint(graphics);
      }

      for (int i = 0; i < jets.length; i++) {
        if (jets[i] != null) {
          jets[i].paint(graphics);
        }
      }
      for (int i = 0; i < planes.length; i++) {
        if (planes[i] != null) {
          planes[i].paint(graphics);
        }
      }
      if (powerUpsSpawned < 6) {
        for (int i = 0; i < powerUps.length; i++) {
          if (powerUps[i] != null) {
            powerUps[i].paint(graphics);
          }
        }

      }

      if (blast != null) {
        blast.paint(graphics);
      }
      if (shield != null) {
        shield.paint(graphics);
      }
      drawControls(graphics);

    } else if (gameState == LEVEL_CLEARED) {
      drawBackground(graphics);
      for (int i = 0; i < 320; i += 3) {
        graphics.drawImage(infoImages[3], 0, i, Graphics.TOP | Graphics.LEFT);
      }
      graphics.drawImage(infoImages[2], 120, 160, Graphics.HCENTER | Graphics.VCENTER);

    } else if (gameState == GAME_WON) {
      drawBackground(graphics);
      for (int i = 0; i < 320; i += 3) {
        graphics.drawImage(infoImages[3], 0, i, Graphics.TOP | Graphics.LEFT);
      }
      graphics.drawImage(infoImages[0], 120, 160, Graphics.HCENTER | Graphics.VCENTER);

    } else if (gameState == OVER) {
      drawBackground(graphics);
      for (int i = 0; i < 320; i += 3) {
        graphics.drawImage(infoImages[3], 0, i, Graphics.TOP | Graphics.LEFT);
      }
      graphics.drawImage(infoImages[1], 120, 160, Graphics.HCENTER | Graphics.VCENTER);
    } else if (gameState == EXIT_OPTION) {
      drawExitDialog(graphics);

    }
    // draw controls
    drawControls(graphics);

  }

  /**
   * The stripe overlay is drawn only over the end screens; from RUNNING, the dialog sits directly
   * on the game background. YES sits on the left, matching key -6, which exits; NO sits on the
   * right, matching key -7, which returns.
   */
  private void drawExitDialog(Graphics graphics) {
    if (prevState == GameScreen.LEVEL_CLEARED || prevState == GameScreen.GAME_WON || prevState == GameScreen.OVER) {
      for (int i = 0; i < 320; i += 3) {
        graphics.drawImage(infoImages[3], 0, i, Graphics.TOP | Graphics.LEFT);
      }
    }
    // draw the options
    midlet.assets.drawString(graphics, "DO YOU REALLY WANT TO", 120, 160, 1, 0, 1);
    midlet.assets.drawString(graphics, "EXIT ?", 120, 170, 1, 0, 1);
    midlet.assets.drawString(graphics, "NO", 240 - 17, 295, 2, 0, 1);
    midlet.assets.drawString(graphics, "YES", 17, 295, 0, 0, 1);

  }

  /**
   * The left label names what key -6 does in the current state, and EXIT on the right stands for
   * key -7. While paused, the pause image is also shown.
   */
  private void drawControls(Graphics graphics) {
    if (gameState == RUNNING) {
      if (running) {
        midlet.assets.drawString(graphics, "PAUSE", 0, 310, 0, 0, 1);
      } else {
        graphics.drawImage(infoImages[4], 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        midlet.assets.drawString(graphics, "RESUME", 0, 310, 0, 0, 1);
      }
      midlet.assets.drawString(graphics, "EXIT", 240, 310, 2, 0, 1);
    } else if (gameState == OVER) {
      midlet.assets.drawString(graphics, "RESTART", 0, 310, 0, 0, 1);
      midlet.assets.drawString(graphics, "EXIT", 240, 310, 2, 0, 1);
    } else if (gameState == GAME_WON) {
      midlet.assets.drawString(graphics, "OK", 0, 310, 0, 0, 1);
      midlet.assets.drawString(graphics, "EXIT", 240, 310, 2, 0, 1);
    } else if (gameState == LEVEL_CLEARED) {
      midlet.assets.drawString(graphics, "OK", 0, 310, 0, 0, 1);
      midlet.assets.drawString(graphics, "EXIT", 240, 310, 2, 0, 1);
    }
  }

  private void drawBackground(Graphics graphics) {
    graphics.drawImage(backgroundImages[level - 1], backgroundOffsets[0][0], backgroundOffsets[0][1], Graphics.TOP | Graphics.LEFT);
    graphics.drawImage(backgroundImages[level - 1], backgroundOffsets[1][0], backgroundOffsets[1][1], Graphics.TOP | Graphics.LEFT);
  }

  /**
   * The black outline and red fill cover the full capacity (50 in level 1, 100 otherwise), and the
   * green bar of width energy covers the part that is left. For example, energy 30 in level 1
   * shows green from 0 to 30 and red from 30 to 50. Zero or negative energy draws no green.
   */
  private void drawHud(Graphics graphics) {
    graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    midlet.assets.drawString(graphics, "SCORE : " + midlet.score, 240, 10, 2, 0, 1);
    graphics.setColor(0, 0, 0);
    graphics.drawRect(0, 10, 50, 8);
    graphics.setColor(255, 0, 0);

    if (level == 1) {
      graphics.setColor(0, 0, 0);
      graphics.drawRect(0, 10, 50, 8);
      graphics.setColor(255, 0, 0);
      graphics.fillRect(0, 10, 50, 8);
    } else {
      graphics.setColor(0, 0, 0);
      graphics.drawRect(0, 10, 100, 8);
      graphics.setColor(255, 0, 0);
      graphics.fillRect(0, 10, 100, 8);
    }
    graphics.setColor(0, 255, 0);
    graphics.fillRect(0, 10, energy, 8);
  }

  /**
   * Every branch ends with a synchronous repaint, so the pause overlay and the exit dialog appear
   * even while the game thread is stopped.
   */
  public final void keyPressed(int key) {
    switch (key) {
      case -7:
        // Key -7 opens the exit dialog from any playable or end state and remembers that state, so
        // pressing it again restores it.
        if (gameState == RUNNING || gameState == LEVEL_CLEARED || gameState == OVER || gameState == GAME_WON) {
          prevState = gameState;
          gameState = EXIT_OPTION;
        } else if (gameState == EXIT_OPTION) {
          if (prevState == LEVEL_CLEARED) {
            gameState = LEVEL_CLEARED;
            startThread();
          } else if (prevState == OVER) {
            gameState = OVER;
            startThread();
          } else if (prevState == GAME_WON) {
            gameState = GAME_WON;
            startThread();
          } else if (prevState == RUNNING) {
            gameState = RUNNING;
          }
          // When returning to a paused RUNNING game, running is still false, so startThread does
          // nothing and the game stays paused.
          startThread();
        }
        break;

      case -6:

        // Toggles pause by stopping or restarting the game thread.
        if (gameState == RUNNING) {
          if (running) {
            running = false;
            stopThread();
          } else {
            running = true;
            startThread();
          }
        } else if (gameState == LEVEL_CLEARED) {
          if (stateTicks >= 20) {
            stateTicks = 0;
            midlet.sounds.stopCurrent();
            // level++ followed by startLevel(level++) nets one level: from 1, the field becomes 2,
            // the argument is 2 while the field briefly becomes 3, and startLevel then sets it
            // back to 2. startLevel sets running, so the thread calls keep the existing loop and
            // start one only if none exists.
            level++;
            startLevel(level++);
            stopThread();
            startThread();
          }
        } else if (gameState == GAME_WON) {
          if (stateTicks >= 20) {
            stateTicks = 0;
            midlet.sounds.stopCurrent();
            if (midlet.scoreStore.isHighScore(midlet.score)) {
              midlet.menuScreen.showHighScoreForm(midlet.score);
            } else {
              midlet.callMenu(false);
            }
          }
        } else if (gameState == OVER) {
          if (stateTicks >= 20) {
            stateTicks = 0;
            midlet.sounds.stopCurrent();
            // Restarts the same level; the score was already zeroed when the game ended.
            startLevel(level);
            stopThread();
            startThread();
          }
        } else if (gameState == EXIT_OPTION) {
          running = false;
          stopThread();
          midlet.callMenu(false);
        }
        break;

      case -5:
      case KEY_NUM5:
        if (gameState == RUNNING) {
          // no action while playing
        } else if (gameState == LEVEL_CLEARED) {
          if (stateTicks >= 20) {
            stateTicks = 0;
            midlet.sounds.stopCurrent();
            level++;
            startLevel(level++);
            stopThread();
            startThread();
          }
        } else if (gameState == GAME_WON) {
          if (stateTicks >= 20) {
            stateTicks = 0;
            midlet.sounds.stopCurrent();
            if (midlet.scoreStore.isHighScore(midlet.score)) {
              midlet.menuScreen.showHighScoreForm(midlet.score);
            } else {
              midlet.callMenu(false);
            }
          }
        } else if (gameState == OVER) {
          if (stateTicks >= 20) {
            stateTicks = 0;
            midlet.sounds.stopCurrent();
            startLevel(level);
            stopThread();
            startThread();
          }
        }
        break;

      case KEY_NUM6:
      case -4:
        if (gameState == RUNNING) {
          // These frame numbers feed animatePlayer: 3 for right, 2 for left, and 1 for vertical
          // movement.
          player.frame = 3;
          moveRight = true;
        }
        break;

      case KEY_NUM4:
      case -3:
        if (gameState == RUNNING) {
          player.frame = 2;
          moveLeft = true;
        }
        break;
      case KEY_NUM8:
      case -2:
        if (gameState == RUNNING) {
          player.frame = 1;
          moveDown = true;
        }
        break;
      case KEY_NUM2:
      case -1:
        if (gameState == RUNNING) {
          player.frame = 1;
          moveUp = true;
        }
        break;

      case KEY_NUM3:

      // Key 3 falls through to key 1, so either drops a bomb when one is in stock and more than 5
      // ticks have passed since the last one. Resetting fireCooldown delays the next automatic
      // shot by six ticks.
      case KEY_NUM1:
        if (gameState == RUNNING) {
          if (shotTimer > 5 && bombCount > 0) {
            charging = true;
            fireCooldown = 0;
            spawnBullet(player.x + ((player.sprite.getWidth() / 4) / 2) + 5, player.y + player.sprite.getHeight() / 2 - 15, 5, 0);
            bombCount--;
            shotTimer = 0;

          }
          charging = false;
        }
        break;
      case KEY_POUND:
        if (gameState == RUNNING) {
          // A shield can start only when none is active, at most shieldCount times per level, and
          // lasts 100 ticks.
          if (shieldCount > 0 && !shieldActive) {
            shield = new Explosion(this, player.x - 5, player.y - 5);
            shieldActive = true;
            shieldTimer = 5000;
            shieldCount--;
          }
        }
        break;
    }
    refreshScreen();
  }

  /**
   * Releasing any key stops all movement and returns to the idle frame; it uses player, which
   * startLevel creates.
   */
  public final void keyReleased(int key) {
    player.frame = 1;
    moveLeft = moveRight = moveDown = moveUp = false;
  }

  /**
   * Fills slots in order and passes the slot index to the Enemy constructor. If the current slot
   * is taken, or the index has passed the end, the index resets to 0 and this call creates
   * nothing. The increment then moves it to 1. For example, a shot into free slot 999 leaves the
   * index at 1000, and the next call creates nothing and leaves the index at 1.
   */
  public final void spawnBullet(int x, int y, int anim, int direction) {
    try {
      if (bulletIndex < bullets.length) {
        if (bullets[bulletIndex] == null) {
          bullets[bulletIndex] = new Enemy(this, x, y, anim, bulletIndex, direction);
        } else {
          bulletIndex = 0;
        }
      } else {
        bulletIndex = 0;
      }
      bulletIndex++;
    } catch (Exception e) {
      System.out.println("error in create bullet" + e);
    }
  }
}
