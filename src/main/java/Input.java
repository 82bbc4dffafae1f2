import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** Keys and soft key labels */
public final class Input {

    /** Key bit indices */
    public static final int UP = 0;
    public static final int DOWN = 1;
    public static final int FIRE = 2;
    public static final int SOFT_LEFT = 3;
    public static final int SOFT_RIGHT = 4;

    /** Soft key codes */
    public static int leftSoftKey;
    public static int rightSoftKey;
    public static int backKey;

    /** Keys of this frame, pressed since the last frame, held */
    public static int keys;
    public static int newKeys;
    public static int heldKeys;

    /** Soft key labels (null = none) */
    public static String leftLabel;
    public static String rightLabel;

    /** True when the soft keys swap sides */
    private static boolean reversed;

    public static void setSoftkeysReversed(boolean reverse) {
        reversed = reverse;
    }

    /** @return True when the key bit is set this frame */
    public static boolean pressed(int key) {
        // keys is a bit mask indexed by the constants above, e.g. SOFT_LEFT tests bit 3 (value 8).
        return (keys & 1 << key) != 0;
    }

    /**
     * @param keyCode Key code from the canvas
     * @return Key bit index, -1 for none
     */
    public static int keyIndex(int keyCode) {
        // Soft keys are checked first, so a soft key code that is also a game action still acts as
        // a soft key.
        if (keyCode == leftSoftKey || keyCode == rightSoftKey) {
            // When reversed is set the comparison flips, so leftSoftKey gives SOFT_RIGHT and
            // rightSoftKey gives SOFT_LEFT.
            return (keyCode == leftSoftKey) != reversed ? SOFT_LEFT : SOFT_RIGHT;
        }
        if (keyCode == backKey) {
            return SOFT_RIGHT;
        }
        // Needs GameEngine.canvas to be set before any key arrives.
        switch (GameEngine.canvas.getGameAction(keyCode)) {
            case Canvas.UP:
                return UP;
            case Canvas.DOWN:
                return DOWN;
            case Canvas.FIRE:
                return FIRE;
        }
        return -1;
    }

    /**
     * @param index Key bit index; -1 releases the held keys
     */
    public static void setPressedKey(int index) {
        // Any release clears all held keys, not only the released one. keyIndex also gives -1 for
        // unmapped keys, so pressing one of those releases them too.
        if (index < 0) {
            heldKeys = 0;
        } else {
            newKeys |= 1 << index;
            heldKeys |= 1 << index;
        }
    }

    /** Draw the soft key labels in the bottom corners */
    public static void paintSoftkeys(Graphics g) {
        // The bar is font height plus 2 tall, and labels sit 2 pixels in from the bottom corners.
        int height = GameLogic.font.getHeight() + 2;
        g.setColor(0);
        g.fillRect(0, GameEngine.bufferHeight - height, GameEngine.screenWidth, height);
        // With reversed set, the left label is drawn on the right, beside the key that now acts
        // for it.
        drawLabel(g, leftLabel, reversed);
        drawLabel(g, rightLabel, !reversed);
    }

    private static void drawLabel(Graphics g, String label, boolean right) {
        if (label != null) {
            GameLogic.font.drawString(g, label, right ? GameEngine.screenWidth - 2 : 2, GameEngine.bufferHeight - 2,
                Graphics.BOTTOM | (right ? Graphics.RIGHT : Graphics.LEFT));
        }
    }
}
