/*
 * Drives the main menu through keys on the single shared MIDlet and checks its state numbers, its
 * selection index and the text its canvas paints, read back through ScreenText. menuKey waits for
 * the cursor to stop before and after each key, so each assertion sees the finished move. State 2
 * is the main menu; tests that open submenus start from it and go back with -7.
 */
package unnamed;

import com.quarelin.GameMidlet;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.await;
import static unnamed.Emulator.menuKey;
import static unnamed.Emulator.screen;
import static unnamed.Emulator.selectMenuItem;

public class MenuTest {

    private GameMidlet midlet;
    private MainMenuCanvas menu;

    @Before
    public void toMainMenu() throws Exception {
        midlet = Emulator.start();
        menu = midlet.menuScreen;
        // An earlier test may have left the menu canvas on another screen; one back press (-7)
        // returns it to state 2 before each test.
        if (midlet.display.getCurrent() == menu && menu.screenState != 2) {
            menuKey(-7);
        }
    }

    @Test
    public void startShowsPoweredByThenSplashThenMainMenu() throws Exception {
        // Emulator.start records each state change while starting: -1 for the Powered By screen, 0
        // next, then 2 for the main menu.
        assertEquals(Arrays.asList(-1, 0, 2), Emulator.startStates);
        assertTrue(Emulator.firstScreen, Emulator.firstScreen.contains("Powered By"));
        assertEquals(menu, midlet.display.getCurrent());
        assertTrue(screen(menu).contains("SELECT"));
    }

    @Test
    public void downAndUpMoveOverSixItemsAndWrap() throws Exception {
        // -2 moves down and wraps over six items: starting at 4, two presses give 0; -1 then moves
        // back, 5 and then 4 positions on from the start.
        int first = menu.mainMenuIndex;
        for (int i = 1; i <= 6; i++) {
            menuKey(-2);
            assertEquals((first + i) % 6, menu.mainMenuIndex);
        }
        menuKey(-1);
        assertEquals((first + 5) % 6, menu.mainMenuIndex);
        menuKey(-1);
        assertEquals((first + 4) % 6, menu.mainMenuIndex);
    }

    @Test
    public void loadLevelWithNothingSavedSaysNoLevels() throws Exception {
        // Item 1 opens the level list as state 1; with no level saved it shows NO LEVELS and -5
        // keeps the menu canvas current.
        selectMenuItem(1);
        assertEquals(1, menu.screenState);
        assertTrue(screen(menu).contains("NO LEVELS"));
        menuKey(-5);
        assertEquals(menu, midlet.display.getCurrent());
    }

    @Test
    public void helpScrollsOnlyAsFarAsThereIsText() throws Exception {
        // Item 2 opens help at BitmapFont.scrollY 20, the top; -1 there must not move it.
        selectMenuItem(2);
        assertTrue(screen(menu).contains("SHOOT DOWN THE HOSTILES"));
        scroll(-1);
        assertEquals("Up at the top", 20, BitmapFont.scrollY);
        int downs = 0;
        // BitmapFont.isTop true means more text lies below, so -2 is pressed until it turns false,
        // counting the presses.
        while (BitmapFont.isTop) {
            scroll(-2);
            downs++;
        }
        // At the bottom one more -2 must leave scrollY as it is, and the last lines of the help
        // text must show.
        int bottom = BitmapFont.scrollY;
        scroll(-2);
        assertEquals("Down at the bottom", bottom, BitmapFont.scrollY);
        String text = screen(menu);
        assertTrue(text, text.contains("PLAYER SHIELD : HASH     \n                     KEY\n"));
        // The same number of -1 presses must bring scrollY back to 20, where scrolling up is no
        // longer allowed.
        for (int i = 0; i < downs; i++) {
            scroll(-1);
        }
        assertEquals(20, BitmapFont.scrollY);
        assertFalse(BitmapFont.isBottom);
    }

    /** A key on the help screen, then a paint, which sets the scroll flags. */
    private void scroll(int key) throws Exception {
        // The flags are only set when the canvas paints, so each key is followed by a paint
        // through screen.
        menuKey(key);
        screen(menu);
    }

    @Test
    public void highScoresShowTheBestFiveHighestFirst() throws Exception {
        // With two scores stored, the five places show TOP above LOW and three empty places, each
        // as a name line and a score line of dashes, so six dash lines.
        midlet.scoreStore.clearHighScores();
        midlet.scoreStore.saveScore("LOW", 10);
        midlet.scoreStore.saveScore("TOP", 300);
        selectMenuItem(3);
        String text = screen(menu);
        assertTrue(text, text.contains("TOP\n300\nLOW\n10\n-------\n-------\n-------\n-------\n-------\n-------"));
    }

    @Test
    public void optionsToggleSoundAndVibrationAndResetClearsScores() throws Exception {
        // Item 4 opens options: -5 on its first item toggles sound off and on, two -2 presses
        // reach vibration, one -1 reaches reset, and -6 confirms it, which empties the stored high
        // scores; -7 then leaves state 5.
        midlet.scoreStore.saveScore("ACE", 50);
        selectMenuItem(4);
        menuKey(-5);
        assertFalse(GameMidlet.soundEnabled);
        menuKey(-5);
        assertTrue(GameMidlet.soundEnabled);
        menuKey(-2);
        menuKey(-2);
        menuKey(-5);
        assertFalse(GameMidlet.vibrationEnabled);
        menuKey(-5);
        assertTrue(GameMidlet.vibrationEnabled);
        menuKey(-1);
        menuKey(-5);
        assertTrue(screen(menu).contains("DO YOU WANT TO RESET"));
        menuKey(-6);
        assertTrue(screen(menu).contains("SCORE RESETED."));
        assertEquals(0, midlet.scoreStore.getHighScores().length);
        menuKey(-7);
        assertEquals(5, menu.screenState);
    }

    @Test
    public void aboutOpensAndBackReturns() throws Exception {
        selectMenuItem(5);
        assertTrue(screen(menu).contains("BATTLE AIR"));
        menuKey(-7);
        assertEquals(2, menu.screenState);
    }

    @Test
    public void highScoreNameOfLettersAndDigitsIsStoredUpperCasedOthersEmptyCancelStoresNothing() throws Exception {
        // Scores are entered as 3, 2 and 1: ace7 is stored as ACE7~3, a b holds a space and is
        // stored with an empty name as ~2, and cancel stores nothing.
        midlet.scoreStore.clearHighScores();
        enterName("ace7", true);
        enterName("a b", true);
        enterName("zed", false);
        String[] scores = midlet.scoreStore.getHighScores();
        assertEquals(Arrays.asList("ACE7~3", "~2"), Arrays.asList(scores));
        assertEquals(menu, midlet.display.getCurrent());
    }

    /**
     * Score for the next name; each enterName call uses it and counts it down by one.
     */
    private int score = 3;

    /** The form as the win screen opens it, over a game. */
    private void enterName(String name, boolean ok) throws Exception {
        // A game is started first so the form opens over the game screen as after a win.
        selectMenuItem(0);
        Emulator.game();
        int entered = score--;
        // The form is opened and its command handled on the event thread, where the canvases
        // handle them too.
        Emulator.onEventThread(() -> menu.showHighScoreForm(entered));
        await("the high-score form", 10, () -> midlet.display.getCurrent() == menu.highScoreForm);
        menu.nameField.setString(name);
        Emulator.onEventThread(() -> menu.commandAction(ok ? menu.okCommand : menu.cancelCommand, menu.highScoreForm));
        await("the menu", 10, () -> midlet.display.getCurrent() == menu);
        // OK leads to state 4 and -7 leaves it; cancel goes straight to the main menu.
        assertEquals(ok ? 4 : 2, menu.screenState);
        if (ok) {
            menuKey(-7);
        }
    }
}
