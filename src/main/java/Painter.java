/*
 * Covers the whole drawing area, screen width by buffer height: resetClip widens the clip to it
 * and fill paints it one colour.
 */
import javax.microedition.lcdui.Graphics;

/** Whole-screen drawing */
public final class Painter {

    public static void resetClip(Graphics g) {
        g.setClip(0, 0, GameEngine.screenWidth, GameEngine.bufferHeight);
    }

    public static void fill(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.bufferHeight);
    }
}
