/*
 * Draws text in the device's default font in white, and breaks text into lines that fit a pixel
 * width. wrap measures with the same font that drawString uses, so each wrapped line matches the
 * width it is later drawn at.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** The system font, drawn in white */
public final class GameFont {

    private final Font font = Font.getDefaultFont();

    public int getHeight() {
        return font.getHeight();
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        g.setFont(font);
        g.setColor(0xFFFFFF);
        g.drawString(s, x, y, anchor);
    }

    /**
     * Break text into lines at spaces
     * @param text Text
     * @param width Widest line in pixels
     * @return The lines
     */
    public String[] wrap(String text, int width) {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            // A word starts a new line only when the current line already holds text. So a single
            // word wider than width still gets a line of its own instead of being split or lost.
            if (line.length() > 0 && font.stringWidth(line + " " + word) > width) {
                lines.addElement(line);
                line = word;
            } else {
                line = line.length() > 0 ? line + " " + word : word;
            }
            start = end + 1;
        }
        // The last line is always added, so empty text yields one empty line rather than none.
        lines.addElement(line);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
