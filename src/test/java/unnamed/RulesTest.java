/*
 * Checks the storage, sound and help-scroll rules by calling ScoreStore, SoundManager and
 * BitmapFont directly rather than through keys. The emulator is started once for the class so the
 * MIDP record store, media players, display event thread and the MIDlet's assets all exist.
 * Records are name and score joined by a tilde, listed highest first.
 */
package unnamed;

import java.util.Arrays;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.await;

/** The rules the jobs rest on: high-score and level storage, sound players and the help scroll. */
public class RulesTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own ScoreStore.
     */
    private final ScoreStore store = new ScoreStore();

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Test
    public void aSixthScoreReplacesTheLowestOnlyWhenHigher() {
        // Five records from 10 to 50 fill the table; a sixth at 10 is not higher than the lowest
        // and is dropped, while 35 pushes out P10~10 and takes its place in descending order.
        store.clearHighScores();
        for (int score = 10; score <= 50; score += 10) {
            store.saveScore("P" + score, score);
        }
        store.saveScore("LOW", 10);
        assertArrayEquals(new String[] {"P50~50", "P40~40", "P30~30", "P20~20", "P10~10"}, store.getHighScores());
        store.saveScore("NEW", 35);
        assertArrayEquals(new String[] {"P50~50", "P40~40", "NEW~35", "P30~30", "P20~20"}, store.getHighScores());
    }

    @Test
    public void isHighScoreWithFewerThanFiveAndWithFiveRecords() {
        // With fewer than five records any score qualifies, even 0; with five at 100 a score must
        // beat the lowest, so 100 fails and 101 passes.
        store.clearHighScores();
        store.saveScore("A", 100);
        assertTrue(store.isHighScore(0));
        for (int i = 0; i < 4; i++) {
            store.saveScore("B", 100);
        }
        assertFalse(store.isHighScore(100));
        assertTrue(store.isHighScore(101));
    }

    @Test
    public void splitKeepsEmptyParts() {
        // Empty parts before, between and after separators are kept: ~5~ gives three parts; a
        // string without the separator gives one part.
        assertEquals(Arrays.asList("ACE", "120"), Arrays.asList(ScoreStore.split("ACE~120", '~')));
        assertEquals(Arrays.asList("", "5", ""), Arrays.asList(ScoreStore.split("~5~", '~')));
        assertEquals(Arrays.asList("NONE"), Arrays.asList(ScoreStore.split("NONE", '~')));
    }

    @Test
    public void levelLoadsAsZeroUntilSavedThenAsSaved() {
        // Loading twice reads 0 both times, so loading creates nothing that changes the result.
        assertEquals(0, store.loadLevel());
        assertEquals(0, store.loadLevel());
        store.saveLevel(1);
        assertEquals(1, store.loadLevel());
    }

    @Test
    public void eachSoundStartsItsOwnPlayerAndStopsTheOneBefore() throws Exception {
        // Each name is played in turn: its own player must be STARTED and its media time must
        // advance, while the previous one is back in REALIZED; stopCurrent then stops the last.
        SoundManager sounds = new SoundManager();
        sounds.loadEffects();
        String[] names = {"menuSound", "menuKeyUpDownSound", "menuSelectSound", "blast", "fire", "gameover", "missilefire", "win"};
        Player[] players = {sounds.backgroundPlayer, sounds.keyUpDownPlayer, sounds.selectPlayer, sounds.blastPlayer,
                sounds.firePlayer, sounds.gameOverPlayer, sounds.missileFirePlayer, sounds.winPlayer};
        for (int i = 0; i < names.length; i++) {
            sounds.playSound(names[i], -1);
            Player player = players[i];
            assertEquals(names[i], Player.STARTED, player.getState());
            await(names[i] + " to play", 5, () -> player.getMediaTime() > 0);
            if (i > 0) {
                assertEquals(names[i - 1] + " stopped", Player.REALIZED, players[i - 1].getState());
            }
        }
        sounds.stopCurrent();
        assertEquals(Player.REALIZED, sounds.winPlayer.getState());
    }

    @Test
    public void helpScrollFlagsAtTheLimits() throws Exception {
        // For this short text at y 45, down stays allowed for scrollY above -80 and up is allowed
        // below 10: 10 allows down only, 9 and -79 both, -80 up only.
        String text = "ONE TWO THREE";
        assertScroll(10, text, true, false);
        assertScroll(9, text, true, true);
        assertScroll(-79, text, true, true);
        assertScroll(-80, text, false, true);
    }

    private void assertScroll(int dy, String text, boolean downAllowed, boolean upAllowed) throws Exception {
        // scrollY is a static short read by the draw, so it is set before painting.
        BitmapFont.scrollY = (short) dy;
        String shown = Emulator.screen(g -> Emulator.midlet.assets.drawWrapped(g, text, 35, 45, -45));
        // The captured text starts with a line break, hence the trim; the whole text must show
        // unwrapped.
        assertEquals(text, shown.trim());
        assertEquals("Down at scrollY " + dy, downAllowed, BitmapFont.isTop);
        assertEquals("Up at scrollY " + dy, upAllowed, BitmapFont.isBottom);
    }
}
