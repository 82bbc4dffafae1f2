import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** Music through the MIDP media API */
public final class Audio {

    /** The sound setting */
    public static boolean enabled;

    /** The playing player, if any */
    private static Player player;

    /**
     * Loop a MIDI resource while sound is enabled and nothing plays
     * @param id Resource id
     */
    public static void play(int id) {
        // The player check keeps the per-frame calls from the main menu from stacking a second
        // player while one is looping.
        if (!enabled || player != null) {
            return;
        }
        try {
            player = Manager.createPlayer(new ByteArrayInputStream(Resources.load(id)), "audio/midi");
            // A loop count of -1 repeats with no end, until pause closes the player.
            player.setLoopCount(-1);
            player.start();
        } catch (Exception e) {
        }
    }

    /** Stop and drop the playing player */
    public static void pause() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
