import javax.microedition.lcdui.Graphics;

/** Busy indicator: one to three dots, one more each interval */
public final class Indicator {

    private static final char[] dots = {'.', '.', '.'};

    private int interval = 500;

    public void setInterval(int ms) {
        interval = ms;
    }

    public void draw(Graphics g, int x, int y) {
        // Example: an interval of 500 at 1250 ms gives 1 + 2 % 3 = 3 dots. The interval must not
        // be 0.
        int count = 1 + (int) (System.currentTimeMillis() / interval % 3);
        GameLogic.font.drawString(g, new String(dots, 0, count), x, y, Graphics.TOP | Graphics.HCENTER);
    }
}
