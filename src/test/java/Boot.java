import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/** Boots the real MIDlet headless, once per JVM, and presses keys as the canvas does */
final class Boot {

    /**
     * These must equal the soft key codes the test JAD sets, or press would not reach the soft
     * keys.
     */
    static final int LEFT = -6;
    static final int RIGHT = -7;

    static void start() {
        // midlet stays null until startApp runs, so later test classes in the same JVM reuse the
        // running MIDlet.
        if (GameEngine.midlet == null) {
            Headless.main(new String[]{"--usesystemclassloader", "GameMIDletSTRANDED2",
                "--propertiesjad", "src/test/resources/Test.jad"});
            // Waits for the main menu, up to 100 × 60 ms.
            waitFor(30);
        }
    }

    /** A key code for a game action */
    static int key(int gameAction) {
        return GameEngine.canvas.getKeyCode(gameAction);
    }

    static void press(int keyCode) {
        // Takes the same lock as MainCanvas. The sleep after it gives the game loop time to handle
        // the press.
        synchronized (GameEngine.midlet) {
            GameEngine.canvas.keyPressed(keyCode);
            GameEngine.canvas.keyReleased(keyCode);
        }
        Timing.sleep(300);
    }

    /** Choose a menu item by its id */
    static void choose(int id) {
        // At most 5 steps, and the menu wraps, so any shown id is reached. A missing id fires
        // whatever ends up selected.
        for (int i = 0; i < 5 && ListMenu.itemIds[ListMenu.selected] != id; i++) {
            press(key(Canvas.DOWN));
        }
        press(key(Canvas.FIRE));
    }

    static void waitFor(int state) {
        for (int i = 0; i < 100 && GameLogic.state != state; i++) {
            Timing.sleep(60);
        }
        // Fails with the actual state after about 6 seconds.
        assertEquals(state, GameLogic.state);
    }

    /** The RGB of one pixel */
    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte.
        return rgb[0] & 0xFFFFFF;
    }
}
