package unnamed;

import com.quarelin.GameMidlet;

import java.util.Arrays;
import java.util.function.Supplier;

import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.await;
import static unnamed.Emulator.press;
import static unnamed.Emulator.menuKey;
import static unnamed.Emulator.screen;

/** The stages end when the player's bullets have hit the helicopter, then the boss, 41 times. */
public class LevelsTest {

    private GameMidlet midlet;
    private GameScreen game;
    /**
     * This caps bossTimer in winLevelTwo. It is 10000 by default, and one test sets 0 so the timer
     * is set to 0.
     */
    private int bossDelay = 10000;

    @Before
    public void start() throws Exception {
        midlet = Emulator.start();
    }

    @Test
    public void levelOneClearedIsSavedAndOkStartsLevelTwo() throws Exception {
        Emulator.selectMenuItem(0);
        game = Emulator.game();
        game.helicopterTimer = 0;
        // Level 1 ends in LEVEL_CLEARED once the helicopter is gone.
        shoot(() -> game.helicopter == null ? null : game.helicopter.sprite, GameScreen.LEVEL_CLEARED);
        assertEquals(Player.STARTED, midlet.sounds.winPlayer.getState());
        // Clearing level 1 saves level 1.
        assertEquals(1, midlet.scoreStore.loadLevel());
        assertTrue(screen(game).contains("OK"));
        await("the level-clear screen to settle", 5, () -> game.stateTicks >= 20);
        press(-6);
        assertEquals(GameScreen.RUNNING, Emulator.gameState(game));
        assertEquals(2, game.level);
        assertEquals(100, game.energy);
        Emulator.leaveGame();
        // Leaving the game releases the info images.
        assertNull("info images released", game.infoImages[0]);
    }

    @Test
    public void levelTwoWonOpensTheHighScoreFormWhenTheScoreMakesTheTopFive() throws Exception {
        // With no scores stored, any score makes the top five.
        midlet.scoreStore.clearHighScores();
        winLevelTwo();
        await("the high-score form", 10, () -> midlet.display.getCurrent() == midlet.menuScreen.highScoreForm);
        int score = midlet.score;
        midlet.menuScreen.nameField.setString("ace1");
        // The OK command is run on the event thread, as a command from the form would be.
        Emulator.onEventThread(() -> midlet.menuScreen.commandAction(midlet.menuScreen.okCommand, midlet.menuScreen.highScoreForm));
        assertEquals(4, midlet.menuScreen.screenState);
        menuKey(-7);
        // The name is stored upper-cased, then "~", then the score.
        assertEquals(Arrays.asList("ACE1~" + score), Arrays.asList(midlet.scoreStore.getHighScores()));
    }

    @Test
    public void levelTwoWonReturnsToTheMenuWhenTheScoreMissesTheTopFive() throws Exception {
        bossDelay = 0;
        midlet.scoreStore.clearHighScores();
        for (int i = 0; i < 5; i++) {
            // Five records of 1000000 keep the level-2 score out of the top five.
            midlet.scoreStore.saveScore("BEST", 1000000);
        }
        winLevelTwo();
        await("the main menu", 10, () -> midlet.display.getCurrent() == midlet.menuScreen);
        assertEquals(2, midlet.menuScreen.screenState);
        assertEquals(5, midlet.scoreStore.getHighScores().length);
    }

    /** Load Level offers both levels once level 1 is saved; level 2 is played to the win screen and OK pressed. */
    private void winLevelTwo() throws Exception {
        // Once level 1 is saved, Load Level lists both levels. One down key then select starts
        // level 2.
        midlet.scoreStore.saveLevel(1);
        Emulator.selectMenuItem(1);
        String levels = screen(midlet.menuScreen);
        assertTrue(levels, levels.contains("LEVEL 1") && levels.contains("LEVEL 2"));
        menuKey(-2);
        menuKey(-5);
        game = Emulator.game();
        assertEquals(2, game.level);
        game.helicopterTimer = 0;
        // On level 2 the helicopter going leaves the game running with the boss pending.
        shoot(() -> game.helicopter == null ? null : game.helicopter.sprite, GameScreen.RUNNING);
        assertTrue(game.bossPending);
        assertNull(game.boss);
        game.bossTimer = Math.min(game.bossTimer, bossDelay);
        game.bonusScore = 0;
        int bombs = game.bombCount;
        shoot(() -> game.boss == null ? null : game.boss.sprite, GameScreen.GAME_WON);
        // Only the counts mod 5 are compared, so bombs from power-ups drop out. For example, 12
        // boss hits give 2 bombs, and one power-up adds 5, which leaves 2 mod 5.
        assertEquals("a bomb for every fifth hit on the boss (a power-up gives five)",
                game.bossHits / 5 % 5, (game.bombCount - bombs) % 5);
        assertTrue(screen(game).contains("OK"));
        await("the win screen to settle", 5, () -> game.stateTicks >= 20);
        press(-6);
    }

    /**
     * Keeps the player alive, and below the target once it has come, while the game's own
     * fire hits it, until the target is gone and the game is in the given state.
     * MicroEmulator's pixel collision throws for a sprite frame other than 0, and the game
     * loop then spins without moving the other sprites while bullets cross such a sprite
     * (the flashing boss, a level-2 ship): then, and before the target comes, the player
     * stands aside in a column free of both.
     */
    private void shoot(Supplier<Sprite> target, int state) throws Exception {
        // clock holds the last 100 ms sample time, the shotTimer at that sample, and the time
        // until which the player stands aside.
        long[] clock = {0, 0, 0};
        boolean[] came = new boolean[1];
        await("the target to come and be shot down", 180, () -> {
            long now = System.currentTimeMillis();
            if (now - clock[0] >= 100) {
                // If shotTimer rose by more than 3 within one sample, the player stands aside for
                // the next 700 ms.
                if (game.shotTimer - clock[1] > 3) {
                    clock[2] = now + 700;
                }
                clock[0] = now;
                clock[1] = game.shotTimer;
            }
            Sprite sprite = target.get();
            came[0] |= sprite != null;
            int centre = sprite == null ? 0 : sprite.getX() + sprite.getWidth() / 2;
            boolean aside = sprite == null || now < clock[2] || game.boss != null && game.boss.hitFlash;
            // With the target centred at 150, the player stands at 134, under it. Aside, it stands
            // at 35 when the centre is past 120, otherwise at 170.
            game.player.x = !aside ? centre - 16 : centre > 120 ? 35 : 170;
            game.player.y = 160;
            // Energy is reset to 40 on every poll, so the game's hits never end the game.
            game.energy = 40;
            // came keeps a target that has not appeared yet, which is also null, from counting as
            // shot down.
            return came[0] && sprite == null && Emulator.gameState(game) == state;
        });
    }
}
