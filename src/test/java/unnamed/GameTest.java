/*
 * Plays level one on the emulator's single shared MIDlet: before each test a new game is started
 * from main menu item 0 and the test waits until it runs, and after each test the exit dialog
 * takes it back to the main menu, so the next test starts from there. Tests drive the game with
 * key codes and set its public fields directly to skip slow play. The field shotTimer serves as a
 * frame counter: it is read to tell whether the game loop is moving or standing still.
 */
package unnamed;

import com.quarelin.GameMidlet;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.await;
import static unnamed.Emulator.press;
import static unnamed.Emulator.release;
import static unnamed.Emulator.awaitGameState;
import static unnamed.Emulator.gameState;
import static unnamed.Emulator.screen;

public class GameTest {

    /**
     * The MIDlet from Emulator.start, the same object for every test in the JVM.
     */
    private GameMidlet midlet;
    /**
     * The game screen of the current test, a new one for each test.
     */
    private GameScreen game;

    @Before
    public void newGame() throws Exception {
        midlet = Emulator.start();
        // Item 0 of the main menu leads to the game screen; Emulator.game waits up to 10 seconds
        // for it to become current.
        Emulator.selectMenuItem(0);
        game = Emulator.game();
        // Keys sent before the game reaches RUNNING could be lost, so the test body only starts
        // once it has.
        awaitGameState(game, GameScreen.RUNNING, 10);
    }

    @After
    public void backToMenu() throws Exception {
        // Only leaves through the exit dialog when the game is still showing; a test that already
        // went back to the menu needs nothing more.
        if (midlet.display.getCurrent() == game) {
            Emulator.leaveGame();
        }
    }

    @Test
    public void levelOneRunsThePlayerMovesWithinTheScreenAndHitsScoreAndCostEnergy() throws Exception {
        // A new game is on level 1 with the score text at 0.
        assertEquals(1, game.level);
        assertTrue(screen(game).contains("SCORE : 0"));
        press(-4);
        // Holding -4 moves the player right until its right side reaches the 240-pixel-wide
        // screen; edge then checks it stays there.
        int right = edge("right", () -> game.player.x >= 240 - game.player.sprite.getWidth());
        release(-4);
        press(Canvas.KEY_NUM4);
        int left = edge("left", () -> game.player.x <= 0);
        release(Canvas.KEY_NUM4);
        // Both stopping points keep part of the player on screen: x below 240 and above minus its
        // width.
        assertTrue(right < 240 && left > -game.player.sprite.getWidth());
        // Holding -1 moves the player up; it must stop exactly at row 160, not beyond it.
        press(-1);
        await("the player to reach its highest row", 10, () -> game.player.y <= 160);
        release(-1);
        assertEquals(160, game.player.y);
        // The player is placed at a fixed column and left alone, so the game's own fire and the
        // enemies' fire trade hits for up to 90 seconds.
        game.player.x = 105;
        await("hits on the enemies and on the player", 90, () -> midlet.score > 0 && game.energy < 50);
        // The painted score must match the MIDlet's score field.
        assertTrue(screen(game).contains("SCORE : " + midlet.score));
    }

    /** Waits for the player to reach an edge, then checks that it stops there. */
    private int edge(String side, Emulator.Condition reached) throws Exception {
        await("the player to reach the " + side + " edge", 10, reached);
        // shotTimer is read as a frame count: once it is more than 3 past this value, at least
        // four frames have passed with the key still held, and x must not have changed.
        int x = game.player.x, ticks = game.shotTimer;
        await("three more frames", 5, () -> game.shotTimer > ticks + 3);
        assertEquals(x, game.player.x);
        return x;
    }

    @Test
    public void specialBombNeedsCollectedBombsAndUsesOneUp() throws Exception {
        // KEY_NUM1 with no bombs collected must fire nothing.
        press(Canvas.KEY_NUM1);
        assertEquals(0, bombsInFlight());
        await("the power-ups", 20, () -> game.powerUpsActive);
        // On each poll the player is moved onto the first power-up still present, so the game's
        // own collision picks it up; a picked power-up leaves a null slot.
        await("a power-up picked up", 20, () -> {
            for (Wanderer w : game.powerUps) {
                if (w != null) {
                    game.player.x = w.sprite.getX();
                    game.player.y = w.sprite.getY();
                    break;
                }
            }
            return game.bombCount > 0;
        });
        // Counts the null slots as picked power-ups; each gives five bombs, so two picked means
        // bombCount 10.
        int picked = 0;
        for (Wanderer w : game.powerUps) {
            picked += w == null ? 1 : 0;
        }
        assertEquals(5 * picked, game.bombCount);
        int bombs = game.bombCount;
        // Waits for shotTimer to pass 5 before KEY_NUM3, the delay before firing is taken.
        await("the fire delay", 5, () -> game.shotTimer > 5);
        press(Canvas.KEY_NUM3);
        // KEY_NUM3 launches exactly one bullet of type 5 and uses up one collected bomb.
        assertEquals(1, bombsInFlight());
        assertEquals(bombs - 1, game.bombCount);
    }

    /**
     * A bomb in flight is a bullet slot holding a bullet of type 5; empty slots are null.
     */
    private int bombsInFlight() {
        int count = 0;
        for (Enemy bullet : game.bullets) {
            count += bullet != null && bullet.type == 5 ? 1 : 0;
        }
        return count;
    }

    @Test
    public void shieldTwicePerLevelDestroysEnemyBulletsItTouches() throws Exception {
        // Two rounds, one for each shield a level allows; the third KEY_POUND after the loop must
        // not turn one on.
        for (int i = 0; i < 2; i++) {
            press(Canvas.KEY_POUND);
            assertTrue(game.shieldActive);
            Explosion shield = game.shield;
            press(Canvas.KEY_POUND);
            // A second KEY_POUND while a shield is on must keep the same shield object.
            assertEquals("no second shield while one is on", shield, game.shield);
            // bulletIndex is read before the spawn so the slot the new bullet fills is known; the
            // enemy bullet is put 7 pixels left of and 10 below the player's position, within the
            // shield.
            int slot = game.bulletIndex;
            game.spawnBullet(game.player.x - 7, game.player.y + 10, 2, 0);
            assertNotNull(game.bullets[slot]);
            await("the shield to destroy the enemy bullet beside the player", 1, () -> game.bullets[slot] == null);
            // The shield turns itself off within 15 seconds and its field goes back to null.
            await("the shield to run out", 15, () -> !game.shieldActive);
            assertNull(game.shield);
        }
        press(Canvas.KEY_POUND);
        assertFalse(game.shieldActive);
    }

    @Test
    public void leftSoftKeyPausesAndResumes() throws Exception {
        // The left soft key (-6) pauses; the paused screen offers RESUME.
        press(-6);
        assertTrue(screen(game).contains("RESUME"));
        // The first sleep lets a frame already under way finish, so that no frame counted after it
        // is a leftover from before the pause.
        Thread.sleep(300);
        int ticks = game.shotTimer;
        Thread.sleep(500);
        assertEquals("the game stands still", ticks, game.shotTimer);
        // The same key resumes: the label goes back to PAUSE and frames count on.
        press(-6);
        assertTrue(screen(game).contains("PAUSE"));
        await("the game to go on", 5, () -> game.shotTimer > ticks);
    }

    /** The first key is queued without waiting, so that both are handled within one frame. */
    @Test
    public void pauseAndResumeWithinOneFrameLeaveOneGameLoop() throws Exception {
        // Both presses are queued before a frame runs; afterwards every thread's stack is searched
        // for GameScreen.run, and exactly one such frame must be found, so resuming must not have
        // started a second game loop. The sleep gives any such thread time to enter run.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(-6);
        press(-6);
        Thread.sleep(300);
        int loops = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                loops += frame.getClassName().equals(GameScreen.class.getName()) && frame.getMethodName().equals("run") ? 1 : 0;
            }
        }
        assertEquals(1, loops);
    }

    /** MicroEmulator pauses the MIDlet when its window is minimised and starts it again when it is restored. */
    @Test
    public void midletPausedAndStartedAgainKeepsTheGame() throws Exception {
        // The same pauseApp then startApp the emulator sends must keep the same menu canvas and
        // game screen, and frames must carry on.
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        MainMenuCanvas menu = midlet.menuScreen;
        access.pauseApp();
        access.startApp();
        assertSame(menu, midlet.menuScreen);
        assertSame(game, midlet.display.getCurrent());
        int ticks = game.shotTimer;
        await("the game to go on", 5, () -> game.shotTimer > ticks);
    }

    @Test
    public void exitDialogResumesOnRightSoftAndLeavesOnLeftSoft() throws Exception {
        // The right soft key (-7) opens the exit dialog, and pressed again it resumes; -7 then -6
        // answers YES and goes back to main menu state 2.
        press(-7);
        assertEquals(GameScreen.EXIT_OPTION, gameState(game));
        assertTrue(screen(game).contains("DO YOU REALLY WANT TO"));
        press(-7);
        assertEquals(GameScreen.RUNNING, gameState(game));
        int ticks = game.shotTimer;
        await("the game to go on", 5, () -> game.shotTimer > ticks);
        press(-7);
        press(-6);
        await("the main menu", 10, () -> midlet.display.getCurrent() == midlet.menuScreen);
        assertEquals(2, midlet.menuScreen.screenState);
    }

    @Test
    public void gameOverAtZeroEnergyAndRestartPlaysTheLevelAgain() throws Exception {
        // Energy set to 0 must bring the OVER state within 5 seconds.
        game.energy = 0;
        awaitGameState(game, GameScreen.OVER, 5);
        assertTrue(screen(game).contains("RESTART"));
        // The key is only sent once stateTicks reaches 20, after the game-over screen has settled.
        await("the game-over screen to settle", 5, () -> game.stateTicks >= 20);
        // -6 restarts level 1 with energy back at 50 and a player in place.
        press(-6);
        assertEquals(GameScreen.RUNNING, gameState(game));
        assertEquals(1, game.level);
        assertEquals(50, game.energy);
        assertNotNull(game.player);
    }
}
