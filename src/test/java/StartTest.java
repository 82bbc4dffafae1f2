/*
 * Boots the game once and checks its first screen: state 30, the main menu's five item ids and
 * labels, the Select soft key, and the first row painted highlighted only while selected.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

    @BeforeClass
    public static void boot() {
        Boot.start();
    }

    @Test
    public void opensOnTheMainMenuWithItsItems() {
        assertEquals(30, GameLogic.state);
        assertArrayEquals(new int[]{0, 1, 2, 3, 4}, ListMenu.itemIds);
        assertArrayEquals(new String[]{"Play", "Sound: off", "More games", "About the demo", "Exit"}, GameLogic.menuLabels);
        assertEquals("Select", Input.leftLabel);
    }

    @Test
    public void paintsTheSelectedRowHighlighted() {
        assertEquals(0x2060C0, firstRowColor());
        // One step down moves the highlight off the first row.
        Boot.press(Boot.key(Canvas.DOWN));
        assertEquals(0x202020, firstRowColor());
        // Moving back up restores the selection, as the other test shares this static menu state.
        Boot.press(Boot.key(Canvas.UP));
    }

    /** The colour of the first row, the first pixel that is not black down a column */
    private static int firstRowColor() {
        Image image = Image.createImage(GameEngine.screenWidth, GameEngine.bufferHeight);
        Graphics g = image.getGraphics();
        // Clearing to zero first means any non-zero pixel found below was painted by the menu.
        Painter.fill(g, 0);
        GameLogic.paint(g);
        int y = 0;
        while (Boot.pixel(image, GameEngine.screenWidth / 4, y) == 0) {
            y++;
        }
        return Boot.pixel(image, GameEngine.screenWidth / 4, y);
    }
}
