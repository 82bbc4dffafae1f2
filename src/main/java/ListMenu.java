import javax.microedition.lcdui.Graphics;

/** A list of labelled items, one selected */
public final class ListMenu {

    /** Set when the screen must be cleared before the next paint */
    public static boolean dirty = true;

    /** Id of each shown item, and the selected index */
    public static int[] itemIds = new int[0];
    public static int selected;

    private static String[] labels;
    private static int backId;
    private static int x;
    private static int y;
    private static int width;
    private static int rowHeight;

    /**
     * @param all Item labels; null ones are left out, the others keep their index as id
     * @param back Id chosen by the right soft key (-1 none)
     * @param left Left soft key label
     * @param right Right soft key label
     */
    public static void setup(String[] all, int back, String left, String right) {
        int count = 0;
        // The first pass counts the non-null labels so both arrays get their exact size.
        for (int i = 0; i < all.length; i++) {
            if (all[i] != null) {
                count++;
            }
        }
        labels = new String[count];
        itemIds = new int[count];
        count = 0;
        for (int i = 0; i < all.length; i++) {
            if (all[i] != null) {
                labels[count] = all[i];
                // Ids keep the original index, so hidden items leave gaps, e.g. {A, null, C} gives
                // ids {0, 2}.
                itemIds[count++] = i;
            }
        }
        backId = back;
        Input.leftLabel = left;
        Input.rightLabel = right;
        // Forces a full clear on the next paint, so rows of a longer previous menu do not remain.
        dirty = true;
    }

    /** Select an item; the index wraps around */
    public static void select(int index) {
        // Adding the length before the second modulo wraps negatives, e.g. -1 with 3 items gives
        // 2. There must be at least one item.
        selected = (index % itemIds.length + itemIds.length) % itemIds.length;
    }

    public static void layout(int left, int top, int w, int h, int rowH) {
        x = left;
        y = top;
        width = w;
        rowHeight = rowH;
    }

    /** @return The chosen id this frame, -1 for none */
    public static int update() {
        if (Input.pressed(Input.UP)) {
            select(selected - 1);
        }
        if (Input.pressed(Input.DOWN)) {
            select(selected + 1);
        }
        if (Input.pressed(Input.FIRE) || Input.pressed(Input.SOFT_LEFT)) {
            // Fire and the left soft key both choose the selected item.
            return itemIds[selected];
        }
        // A back id of -1 makes the right soft key do nothing.
        return Input.pressed(Input.SOFT_RIGHT) ? backId : -1;
    }

    public static void paint(Graphics g) {
        if (dirty) {
            // The clip is reset first so the fill covers the whole buffer.
            Painter.resetClip(g);
            Painter.fill(g, 0);
            dirty = false;
        }
        for (int i = 0; i < labels.length; i++) {
            g.setColor(i == selected ? 0x2060C0 : 0x202020);
            g.fillRect(x, y + i * rowHeight, width, rowHeight - 2);
            GameLogic.font.drawString(g, labels[i], x + width / 2, y + i * rowHeight + 1, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
