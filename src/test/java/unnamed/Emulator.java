package unnamed;

import com.quarelin.GameMidlet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.microedition.lcdui.Graphics;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/** Starts the game once per test JVM in MicroEmulator's headless mode and plays it with keys. */
final class Emulator {

    /**
     * Lets a wait poll code that throws checked exceptions, such as the reflection in gameState.
     */
    interface Condition {
        boolean holds() throws Exception;
    }

    static GameMidlet midlet;
    /** The menu states seen while the game started, and the text of its first screen. */
    static final List<Integer> startStates = new ArrayList<Integer>();
    static String firstScreen;

    static GameMidlet start() throws Exception {
        // The emulator starts only once per JVM; later tests reuse this MIDlet, so each test has
        // to leave it where the next one expects it.
        if (midlet == null) {
            // Record stores are kept in memory, so scores and levels saved in one JVM run are gone
            // in the next.
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "com.quarelin.GameMidlet"});
            await("the game MIDlet", 20, () -> MIDletBridge.getCurrentMIDlet() instanceof GameMidlet);
            midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
            await("the main menu", 60, () -> {
                int state = midlet.menuScreen.screenState;
                // A state is recorded only when it differs from the last one recorded. A state
                // shorter than one 20 ms poll can be missed.
                if (startStates.isEmpty() || startStates.get(startStates.size() - 1) != state) {
                    startStates.add(state);
                    if (state == -1) {
                        // The first screen is read while state -1 is still on.
                        firstScreen = screen(midlet.menuScreen);
                    }
                }
                // The wait also needs input unlocked, so the first key a test sends meets a menu
                // that takes it.
                return state == 2 && !midlet.menuScreen.inputLocked;
            });
        }
        return midlet;
    }

    static void await(String what, int seconds, Condition condition) throws Exception {
        // The deadline is computed in long milliseconds, so a large seconds value cannot overflow
        // int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.holds()) {
            // The condition is checked before the deadline, so one that already holds passes even
            // with 0 seconds.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Presses a key as MicroEmulator does: an event to the current canvas, handled on the display's event thread. */
    static void press(int key) throws Exception {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(key);
        // The empty job is queued behind the key event, so the press returns only after the game
        // has handled the key.
        onEventThread(() -> { });
    }

    static void release(int key) throws Exception {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(key);
        onEventThread(() -> { });
    }

    /** Runs an action on the display's event thread, after the events before it, and waits for it. */
    static void onEventThread(Runnable action) throws Exception {
        Throwable[] outcome = new Throwable[1];
        boolean[] done = new boolean[1];
        midlet.display.callSerially(() -> {
            try {
                action.run();
            } catch (Throwable e) {
                outcome[0] = e;
            }
            done[0] = true;
        });
        // If the event thread has ended, this wait fails after 10 seconds.
        await("the event thread", 10, () -> done[0]);
        if (outcome[0] != null) {
            throw new AssertionError(outcome[0]);
        }
    }

    /** Presses a key on the menu once its cursor has stopped, and waits for the cursor to stop again. */
    static void menuKey(int key) throws Exception {
        MainMenuCanvas menu = midlet.menuScreen;
        // Waiting before and after the key means each key starts from a still cursor and returns
        // on one.
        await("the menu cursor", 5, () -> !menu.cursorMoving);
        press(key);
        await("the menu cursor", 5, () -> !menu.cursorMoving);
    }

    /** Moves the main menu selection to an item and selects it. */
    static void selectMenuItem(int index) throws Exception {
        await("the main menu", 10, () -> midlet.display.getCurrent() == midlet.menuScreen && midlet.menuScreen.screenState == 2);
        // This relies on the menu wrapping, so down keys reach any index from any start.
        while (midlet.menuScreen.mainMenuIndex != index) {
            menuKey(-2);
        }
        menuKey(-5);
    }

    static GameScreen game() throws Exception {
        await("the game screen", 10, () -> midlet.display.getCurrent() instanceof GameScreen);
        return (GameScreen) midlet.display.getCurrent();
    }

    static int gameState(GameScreen game) throws Exception {
        // gameState is read by reflection because the tests do not touch it directly.
        Field field = GameScreen.class.getDeclaredField("gameState");
        field.setAccessible(true);
        return field.getInt(game);
    }

    static void awaitGameState(GameScreen game, int state, int seconds) throws Exception {
        await("game state " + state, seconds, () -> gameState(game) == state);
    }

    /** From the game, the exit dialog's YES goes back to the main menu. */
    static void leaveGame() throws Exception {
        // -7 opens the exit dialog and -6 answers YES, as ExitTest and GameTest show.
        press(-7);
        press(-6);
        await("the main menu", 10, () -> midlet.display.getCurrent() == midlet.menuScreen && midlet.menuScreen.screenState == 2);
    }

    static String screen(MainMenuCanvas menu) throws Exception {
        return screen(menu::paint);
    }

    static String screen(GameScreen game) throws Exception {
        return screen(game::paint);
    }

    /** The text a painter shows, painted on the display's event thread as the canvases are. */
    static String screen(Consumer<Graphics> painter) throws Exception {
        String[] text = new String[1];
        onEventThread(() -> text[0] = ScreenText.of(painter));
        return text[0];
    }
}
