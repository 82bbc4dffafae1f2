import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/** Jar resources and the strings of the current locale */
public final class Resources {

    /** Patched resources: base id, then patch id two slots on */
    public static final int[] table = {0x02000001, 0, 0x02000002};

    /** Missing strings show as "#index" */
    public static boolean testLocalisation;

    /** Set by the engine while the game is paused */
    public static boolean paused;

    /** Strings by index (id & 32767) */
    private static Hashtable strings = new Hashtable();

    /**
     * Load the strings of a locale, English when it has none
     * @param locale Locale name, may be null
     */
    public static void setLocale(String locale) {
        // A null locale goes straight to English.
        byte[] data = locale == null ? null : read("/strings_" + locale + ".txt");
        if (data == null) {
            data = read("/strings_en.txt");
        }
        // If neither file exists, new String throws and is caught, leaving no strings.
        strings.clear();
        try {
            String text = new String(data, "UTF-8");
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                // trim drops the \r of CRLF lines and any spaces around the line.
                String line = text.substring(start, end).trim();
                int equals = line.indexOf('=');
                // Skips lines with no '=' or starting with '='. A non-numeric key throws and ends
                // loading, keeping the lines read so far.
                if (equals > 0) {
                    // A repeated key replaces the earlier text.
                    strings.put(Integer.valueOf(line.substring(0, equals)), line.substring(equals + 1));
                }
                start = end + 1;
            }
        } catch (Exception e) {
        }
    }

    /**
     * @param id String id
     * @return The text, null (or "#index" when testing localisation) when missing
     */
    public static String getString(int id) {
        // Only the low 15 bits select the text, so ids that differ only above bit 14 give the same
        // string.
        String text = (String) strings.get(new Integer(id & 32767));
        if (text == null && testLocalisation) {
            text = "#" + (id & 32767);
        }
        return text;
    }

    /**
     * @param id Resource id, named in hex in the jar
     * @return Its bytes, null when there is none
     */
    public static byte[] load(int id) {
        // The name has no leading zeros, e.g. 0x02000001 reads "/2000001".
        return read("/" + Integer.toHexString(id));
    }

    private static byte[] read(String name) {
        InputStream in = Resources.class.getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            // Stops when read returns 0 or -1.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
