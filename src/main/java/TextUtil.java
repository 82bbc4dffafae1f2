/** Text helpers */
public final class TextUtil {

    /** @return True only for "true" in any case */
    public static boolean parseFlag(String s) {
        return "true".equalsIgnoreCase(s);
    }

    /**
     * Replace {0}, {1}, ... with the arguments
     * @param text Text with placeholders
     * @param args Arguments
     * @return Formatted text
     */
    public static String format(String text, String[] args) {
        for (int i = 0; i < args.length; i++) {
            String key = "{" + i + "}";
            int at = text.indexOf(key);
            while (at >= 0) {
                // The search resumes after the inserted argument, so an argument holding "{0}" is
                // not expanded again. Example: "{0}{0}" with "x" gives "xx".
                text = text.substring(0, at) + args[i] + text.substring(at + key.length());
                at = text.indexOf(key, at + args[i].length());
            }
        }
        return text;
    }
}
