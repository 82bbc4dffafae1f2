/** Thread timing */
public final class Timing {

    /** Sleep, ignoring interruption */
    public static void sleep(long ms) {
        try {
            // An interruption ends the sleep early, so the caller may sleep less than ms.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
