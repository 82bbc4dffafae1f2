/*
 * Chooses More games, waits for exit state 40, and then checks three things. The pending URL must
 * be consumed, the host must have shown a message ending in the upsell address, and the MIDlet
 * must no longer be current.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Ends the MIDlet, so it runs in a JVM of its own */
public class ExitTest {

    private String shown = "";

    @Test
    public void moreGamesHandsTheUrlToTheHostAndEnds() {
        Boot.start();
        // Records the text of the last message the emulator shows.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                shown = text;
            }
        });
        Boot.choose(2);
        Boot.waitFor(40);
        // The extra wait gives the engine time to finish after state 40 is entered.
        Timing.sleep(500);
        assertNull(GameEngine.pendingUrl);
        assertTrue(shown, shown.endsWith("http://localhost/more"));
        assertNotSame(GameEngine.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
