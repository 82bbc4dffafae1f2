/*
 * Drives the demo limits through the booted MIDlet by pressing keys and waiting on states, then
 * compares the demo message's text. Each test ends back in the main menu, state 30, so the next
 * one starts from there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class DemoTest {

    @BeforeClass
    public static void boot() {
        Boot.start();
    }

    @Test
    public void gameLimitCountsDownToTheUpgradePrompt() {
        // Seeds the stored remaining-game count with 1 and reloads settings, so exactly one game
        // can be played.
        Storage.write(3, 1, new byte[]{1});
        GameEngine.loadSettings();
        Boot.choose(0);
        Boot.waitFor(101);
        assertEquals(0, Storage.read(3, 1)[0]);
        // Right pauses the game, and pause-menu item 1 returns to the main menu.
        Boot.press(Boot.RIGHT);
        Boot.choose(1);
        Boot.waitFor(30);
        Boot.choose(0);
        Boot.waitFor(32);
        assertEquals(GameEngine.upgradePrompt, text());
        Boot.press(Boot.RIGHT);
        Boot.waitFor(30);
    }

    @Test
    public void timeLimitEndsTheGameOnTheExpiryPrompt() {
        Storage.write(3, 1, new byte[]{1});
        GameEngine.loadSettings();
        Boot.choose(0);
        Boot.waitFor(101);
        // No key is pressed here; the timed demo itself ends play once its limit passes.
        Boot.waitFor(32);
        assertTrue(GameScreen.playTime >= 3000);
        assertEquals(GameEngine.demoExpiryPrompt, text());
        Boot.press(Boot.RIGHT);
        Boot.waitFor(30);
    }

    @Test
    public void demoItemShowsTheInfoTextInLines() {
        Boot.choose(3);
        Boot.waitFor(32);
        assertTrue(GameLogic.message.length > 1);
        assertEquals("Free trial of a few games: You can play 3 games. Each game lasts 3 seconds.", text());
        assertEquals("Buy", Input.leftLabel);
        Boot.press(Boot.RIGHT);
        Boot.waitFor(30);
    }

    /** The demo message's lines, joined */
    private static String text() {
        // Lines are rejoined with single spaces, which undoes wrap for text whose words are
        // separated by one space.
        StringBuffer text = new StringBuffer(GameLogic.message[0]);
        for (int i = 1; i < GameLogic.message.length; i++) {
            text.append(' ').append(GameLogic.message[i]);
        }
        return text.toString();
    }
}
