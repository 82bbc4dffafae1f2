/*
 * Plays through the booted MIDlet to check pausing and resuming with the right soft key, a host
 * pause through pauseApp, and soft key reversal. Each test that starts a game returns to the main
 * menu at the end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.DeviceFactory;

public class PlayTest {

    @BeforeClass
    public static void boot() {
        Boot.start();
    }

    @Test
    public void pauseKeyOpensThePauseMenuAndResumeGoesOn() {
        Boot.choose(0);
        Boot.waitFor(101);
        assertEquals("Pause", Input.rightLabel);
        Boot.press(Boot.RIGHT);
        Boot.waitFor(31);
        assertEquals("Resume", Input.rightLabel);
        long played = GameScreen.playTime;
        assertTrue(played > 0);
        // In the pause menu, Right yields back id 0, which resumes play.
        Boot.press(Boot.RIGHT);
        Boot.waitFor(101);
        // Play time grows again after resuming, so the pause did not end the game.
        assertTrue(GameScreen.playTime > played);
        Boot.press(Boot.RIGHT);
        Boot.waitFor(31);
        Boot.choose(1);
        Boot.waitFor(30);
    }

    @Test
    public void hostPauseHaltsTheLoopInThePauseMenuUntilStart() {
        Boot.choose(0);
        Boot.waitFor(101);
        // The pause menu is already set when pauseApp returns, with no wait needed.
        GameEngine.midlet.pauseApp();
        assertEquals(31, GameLogic.state);
        Image screen = DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        boolean text = false;
        // Scans the row at the vertical centre for a white pixel, which shows that the suspend
        // screen drew text.
        for (int x = 0; x < GameEngine.screenWidth; x++) {
            text |= Boot.pixel(screen, x, GameEngine.halfBufferHeight - GameLogic.font.getHeight() / 2) == 0xFFFFFF;
        }
        assertTrue("suspend screen text", text);
        int selected = ListMenu.selected;
        // While suspended, a Down press leaves the selection unchanged because the loop is halted.
        Boot.press(Boot.key(Canvas.DOWN));
        assertEquals(selected, ListMenu.selected);
        // startApp resumes the loop, after which pause-menu item 1 returns to the main menu.
        GameEngine.midlet.startApp();
        Boot.choose(1);
        Boot.waitFor(30);
    }

    @Test
    public void reversedSoftkeysSwapTheirActions() {
        // When reversed, the left key code maps to the right soft key and the right code to the
        // left.
        Input.setSoftkeysReversed(true);
        assertEquals(Input.SOFT_RIGHT, Input.keyIndex(Boot.LEFT));
        assertEquals(Input.SOFT_LEFT, Input.keyIndex(Boot.RIGHT));
        Input.setSoftkeysReversed(false);
        assertEquals(Input.SOFT_LEFT, Input.keyIndex(Boot.LEFT));
    }
}
