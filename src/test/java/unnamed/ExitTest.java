package unnamed;

import com.quarelin.GameMidlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.await;
import static unnamed.Emulator.menuKey;
import static unnamed.Emulator.screen;

public class ExitTest {

    @Test
    public void exitAsksNoReturnsYesEndsTheMidletThroughTheEndAd() throws Exception {
        GameMidlet midlet = Emulator.start();
        // -7 opens the exit question. A second -7 answers NO and goes back to state 2, and a third
        // opens the question again.
        menuKey(-7);
        assertTrue(screen(midlet.menuScreen).contains("DO YOU WANT TO"));
        menuKey(-7);
        assertEquals(2, midlet.menuScreen.screenState);
        menuKey(-7);
        // YES ends the MIDlet and its display's event thread with it: the key is sent without waiting on that thread
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(-6);
        await("the MIDlet to end", 10, () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
