/*
 * Checks that the sound choice from the menu survives a reload from storage, and that a bad
 * settings record clears the stores but the demo game count is still read back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsTest {

    @BeforeClass
    public static void boot() {
        Boot.start();
    }

    @Test
    public void soundSettingIsSavedAndLoaded() {
        Boot.choose(1);
        assertTrue(Audio.enabled);
        assertEquals("Sound: on", GameLogic.menuLabels[1]);
        // Only the in-memory flag is cleared, so true afterwards must come from the saved setting.
        Audio.enabled = false;
        GameEngine.loadSettings();
        assertTrue(Audio.enabled);
        Boot.choose(1);
        GameEngine.loadSettings();
        assertFalse(Audio.enabled);
    }

    @Test
    public void unreadableSettingsResetTheStoresButTheDemoCount() {
        Storage.write(0, 1, new byte[]{1});
        Storage.write(3, 1, new byte[]{2});
        GameEngine.loadSettings();
        assertFalse(Audio.enabled);
        assertFalse(Storage.exists(0));
        assertEquals(2, GameEngine.gamesRemaining);
    }
}
