/*
 * Runs the MIDlet's lifecycle: it reads manifest properties into static settings, stores the audio
 * and notification flags, sizes the screen buffer, and drives a single game-loop thread that
 * updates GameLogic and repaints the canvas. createCanvas needs midlet set first, and it must run
 * before gameLoop or requestRepaint because both use canvas. startGame starts the loop thread with
 * the canvas as its Runnable. pauseGame and suspendGame stop updates through shared flags that
 * gameLoop and render read on each frame. render paints either straight to the screen or into a
 * back buffer that it then copies to the screen.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameEngine {

    /** Feature flags: [0] upsell enabled, [2] demo enabled */
    public static final boolean[] demoFlags = new boolean[3];

    /** Persisted settings flags */
    public static boolean soundEnabled;

    public static boolean musicEnabled;

    /**
     * Fourth boolean in the saved settings record, after audio, sound and music.
     */
    public static boolean notifyEnabled = false;

    /** True while the suspend screen is painted */
    private static boolean showSuspendScreen = false;

    /** Indicator drawn on the suspend screen */
    public static Indicator overlay = null;

    /** Current canvas instance */
    public static MainCanvas canvas;

    /** Current MIDlet instance */
    public static GameMIDletSTRANDED2 midlet;

    /** Frame gap in milliseconds above which the game pauses (0 = off) */
    private static int idleThreshold = 0;

    /** Thread slots */
    public static Thread[] threads = new Thread[4];

    /** Set when a repaint has been requested */
    private static boolean repaintPending = true;

    /** True while the game loop is paused */
    private static boolean paused = true;

    /** Set when the screen must be cleared on the next paint */
    private static boolean clearPending = false;

    /** Display of the MIDlet */
    public static Display display;

    /** Screen height including the variance offset */
    public static int bufferHeight;

    /** Screen width */
    public static int screenWidth;

    /** Half of bufferHeight */
    public static int halfBufferHeight;

    /** Half of screenWidth */
    public static int halfWidth;

    /** Paint into a back buffer */
    public static boolean doubleBuffer;

    /** Back buffer used for double buffering */
    private static Image backBuffer = null;

    /** URL opened on exit, if any */
    public static String pendingUrl = null;

    /** Last frame timestamp (milliseconds) */
    private static long lastFrameTime;

    /** Accumulated frame time */
    private static long elapsedTime;

    /** Non-zero sleeps 100 ms per frame instead of 60 ms */
    public static int frameMode = 0;

    /** Main loop thread reference */
    private static Thread gameThread;
    /**
     * Thread currently inside the loop body. gameLoop clears it and returns once gameThread no
     * longer matches it, so setting gameThread to null stops the loop after its current frame.
     */
    private static Thread activeThread;

    /** Demo URL */
    public static String demoUrl;

    /** Upgrade URL text */
    public static String upgradeUrl;

    /** Prompt text to display for full version message */
    public static String upgradePrompt;

    /** Demo messages */
    public static String demoInfoText;
    /**
     * Read from the demo time-expiry prompt property, falling back to a localized resource string.
     */
    public static String demoExpiryPrompt;

    /** Demo game limit */
    public static int demoGameLimit;

    /** Games remaining in the demo */
    public static int gamesRemaining;

    /** Time limit in seconds (0 = no limit) */
    public static int demoTimeLimit;

    /** Raw Glu-Upsell-Enabled value */
    private static String upsellEnabledText;

    /** Upsell URL */
    public static String upsellUrl;

    public static boolean cheatsEnabled;

    public static boolean vibrationDisabled = false;

    /**
     * Starts as true and is replaced by the manifest flag in readAppProperties.
     */
    public static boolean ignoreNotify = true;

    /** Canvas height variance (in pixels) */
    private static int varianceOffset;

    /** MIDlet version string from manifest */
    public static String version;

    /**
     * When set, render fills the target with 0 once before painting and then clears the flag;
     * pauseGame sets it again.
     */
    public static boolean needsFullRedraw = true;

    /**
     * Milliseconds between pauseStart and the last suspendGame call, or 0 when pauseStart is 0.
     */
    public static long idleDuration = 0L;

    /**
     * Replaced by the configured demo time limit in seconds times 1000; for example, 90 becomes
     * 90000.
     */
    public static long demoTimeLimitMs = 60000L;
    public static long pauseStart = 0L;
    /**
     * Becomes true only when readDemoSettings finds a non-zero demo time limit.
     */
    public static boolean timedDemo = false;

    /**
     * Taken from the first render call and reused for every later frame and back-buffer copy.
     */
    private static Graphics screenGraphics = null;
    /**
     * Counts frames until gameLoop calls Audio.pause. pauseGame(true) sets it to 2: frames go 2→1,
     * 1→0, and on the third frame 0→-1 and audio pauses, after which it stays at -1.
     */
    public static int pauseCountdown = -1;
    /**
     * Set to 103 when a pause interrupts state 103, and to -1 for every other in-play state.
     */
    public static int pendingState = -1;

    /** True while the game is suspended */
    private static boolean suspended = false;

    /** Number of suspends */
    public static int pauseCount = 0;

    static {
        char[] dots = {'.', '.', '.'};
    }

    /**
     * Create and initialize the game canvas
     * @return The newly created canvas instance
     */
    public static MainCanvas createCanvas() {
        canvas = new MainCanvas();
        display = Display.getDisplay(midlet);
        // Must be read before setScreenSize, which adds it to the canvas height; a non-integer
        // property makes parseInt throw NumberFormatException.
        varianceOffset = Integer.parseInt(midlet.readProperty("Glu-Canvas-Variance", "0"));
        setScreenSize(canvas.getWidth(), canvas.getHeight());
        return canvas;
    }

    /**
     * Read application properties from manifest
     */
    public static void readAppProperties() {
        // Each property falls back to a default when absent. Integer properties go through
        // Integer.parseInt, so a non-numeric value throws.
        version = midlet.readProperty("MIDlet-Version", "0.0.0");
        // The soft and back key codes default to -1, -4 and -8 when not configured.
        Input.leftSoftKey = Integer.parseInt(midlet.readProperty("Glu-Left-Key-Code", String.valueOf(-1)));
        Input.rightSoftKey = Integer.parseInt(midlet.readProperty("Glu-Right-Key-Code", String.valueOf(-4)));
        Input.backKey = Integer.parseInt(midlet.readProperty("Glu-Back-Key-Code", String.valueOf(-8)));
        Input.setSoftkeysReversed(TextUtil.parseFlag(midlet.readProperty("Glu-Softkey-Reverse", null)));
        ignoreNotify = TextUtil.parseFlag(midlet.readProperty("Glu-Ignore-Notify", null));
        vibrationDisabled = TextUtil.parseFlag(midlet.readProperty("Glu-No-Vibration", null));
        // setScreenSize allocates a back buffer only when this is already true, so the buffer
        // exists from canvas creation only if these properties are read before createCanvas.
        doubleBuffer = TextUtil.parseFlag(midlet.readProperty("Glu-Use-Double-Buffer", null));
        cheatsEnabled = TextUtil.parseFlag(midlet.readProperty("Glu-Cheats-Enable", null));
        Resources.testLocalisation = TextUtil.parseFlag(midlet.readProperty("Glu-Test-Localisation", null));
        idleThreshold = Integer.parseInt(midlet.readProperty("Glu-Idle-Threshold", "0"));
        Resources.setLocale(midlet.readProperty("Glu-Locale", null));
    }

    /**
     * Read demo and upsell settings from the application properties
     */
    public static void readDemoSettings() {
        // Demo settings are read only while this flag is on; the upsell settings at the end are
        // read in either case.
        demoFlags[2] = TextUtil.parseFlag(midlet.readProperty("Glu-Demo-Enabled", null));
        if (demoFlags[2]) {
            demoUrl = midlet.readProperty("Glu-Demo-URL", Resources.getString(570360244));
            midlet.readProperty("Glu-Demo-Text", null);
            GameLogic.menuLabels[3] = midlet.readProperty("Glu-Demo-Menu", Resources.getString(570360701));
            demoGameLimit = Integer.parseInt(midlet.readProperty("Glu-Demo-Game-Limit", "0"));
            demoTimeLimit = Integer.parseInt(midlet.readProperty("Glu-Demo-Time-Limit", "0"));
            // With neither a game limit nor a time limit set, the demo allows one game.
            if (demoGameLimit == 0 && demoTimeLimit == 0) {
                demoGameLimit = 1;
            }
            if (demoTimeLimit != 0) {
                // For example, 120 seconds gives 120000 ms.
                demoTimeLimitMs = demoTimeLimit * 1000;
                timedDemo = true;
            }
            Integer.parseInt(midlet.readProperty("Glu-Demo-Game-Limit", "0"));
            String info = midlet.readProperty("Glu-Demo-Info-Text", Resources.getString(570360718));
            // Each configured limit appends one formatted sentence, separated by a space and
            // ending with a period.
            if (demoGameLimit != 0) {
                info = info + " " + TextUtil.format(Resources.getString(570360150), new String[]{String.valueOf(demoGameLimit)}) + ".";
            }
            if (demoTimeLimit != 0) {
                info = info + " " + TextUtil.format(Resources.getString(570360216), new String[]{String.valueOf(demoTimeLimit)}) + ".";
            }
            int start;
            // start is one past the first '~', or 0 when the text has no '~'.
            if ((start = info.indexOf('~') + 1) == 0) {
                demoInfoText = info;
            } else {
                // The text is read as prefix~gameText~timeText~suffix. The game text is kept when
                // a game limit exists, otherwise the time text. For example, "A~B~C~D" becomes
                // "ABD" with a game limit and "ACD" without one.
                int secondTilde = info.indexOf('~', start);
                int lastTilde = info.lastIndexOf('~');
                demoInfoText = info.substring(0, start - 1);
                if (demoGameLimit != 0) {
                    demoInfoText = demoInfoText + info.substring(start, secondTilde);
                } else {
                    demoInfoText = demoInfoText + info.substring(secondTilde + 1, lastTilde);
                }
                demoInfoText = demoInfoText + info.substring(lastTilde + 1);
            }
            midlet.readProperty("Glu-Demo-Play-Exp", null);
            demoExpiryPrompt = midlet.readProperty("Glu-Demo-Time-Exp-Prompt", Resources.getString(570360496));
            midlet.readProperty("Glu-Demo-Time-Expired-URL-Text", null);
            upgradePrompt = midlet.readProperty("Glu-Demo-Upgrade-Prompt", Resources.getString(570360864));
            upgradeUrl = midlet.readProperty("Glu-Demo-Upgrade-URL-Text", null);
            midlet.readProperty("Glu-Demo-Unavailable-Text", null);
        }
        upsellEnabledText = midlet.readProperty("Glu-Upsell-Enabled", "false");
        upsellUrl = midlet.readProperty("Glu-Upsell-URL", null);
        // The default is "false", so an absent property leaves upsell off; any other value, such
        // as "yes", turns it on.
        demoFlags[0] = !"false".equals(upsellEnabledText);
    }

    /**
     * Load game settings from storage
     */
    public static void loadSettings() {
        // loaded stays 0 when record 0 is absent or unreadable, in which case audio starts off.
        int loaded = 0;
        if (Storage.exists(0)) {
            try {
                // Record 0 holds four booleans in this order (audio, sound, music, notify),
                // matching the order saveSettings writes them.
                byte[] data = Storage.read(0, 1);
                DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
                Audio.enabled = stream.readBoolean();
                soundEnabled = stream.readBoolean();
                musicEnabled = stream.readBoolean();
                notifyEnabled = stream.readBoolean();
                loaded = 1;
            } catch (IOException e) {
                // On a read error Storage.reset is called and the defaults below apply.
                Storage.reset();
            }
        }
        if (loaded == 0) {
            Audio.enabled = false;
        }
        if (demoFlags[2]) {
            if (Storage.exists(3)) {
                // The remaining demo game count is the first byte of record 3; as a signed Java
                // byte, a stored value above 127 reads as negative.
                gamesRemaining = Storage.read(3, 1)[0];
            } else {
                gamesRemaining = demoGameLimit;
            }
        }
    }

    /**
     * Save game settings to storage
     */
    public static void saveSettings() {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream(512);
            DataOutputStream dos = new DataOutputStream(stream);
            dos.writeBoolean(Audio.enabled);
            dos.writeBoolean(soundEnabled);
            dos.writeBoolean(musicEnabled);
            dos.writeBoolean(notifyEnabled);
            // Pads the four written bytes with zeros to a fixed 512-byte record.
            int remaining = 512 - stream.size();
            while (remaining-- > 0) {
                stream.write(0);
            }
            stream.close();
            Storage.write(0, 1, stream.toByteArray());
        } catch (IOException e) {
        }
    }

    /**
     * Set canvas screen dimensions and update buffers
     * @param width Canvas width
     * @param height Canvas height
     */
    public static void setScreenSize(int width, int height) {
        // For example, a canvas 320 high with an offset of 20 gives a buffer height of 340 and a
        // half-height of 170.
        int bufferH = height + varianceOffset;
        // The back buffer is reallocated only when it is missing or has to grow; after a shrink
        // the larger image is kept.
        if (doubleBuffer && (backBuffer == null || bufferH > bufferHeight || width > screenWidth)) {
            // Dropping the old image first lets it be collected before the new one is allocated.
            backBuffer = null;
            backBuffer = Image.createImage(width, bufferH);
        }
        screenWidth = width;
        halfWidth = width >>> 1;
        bufferHeight = bufferH;
        halfBufferHeight = bufferH >>> 1;
    }

    /**
     * Main game loop; only one thread runs it at a time
     */
    public static void gameLoop() {
        // Under the canvas lock, a thread that arrives while another is looping waits in 50 ms
        // steps, and gives up at once unless it is the current gameThread.
        Thread currentThread = Thread.currentThread();
        synchronized (canvas) {
            while (activeThread != null) {
                if (gameThread != currentThread) {
                    return;
                }
                Timing.sleep(50L);
            }
            activeThread = currentThread;
        }
        while (true) {
            clearPending = false;
            long currentTime;
            long timeDelta;
            // Spins until at least 10 ms have passed since the last frame, so timeDelta is never
            // below 10.
            while ((timeDelta = (currentTime = System.currentTimeMillis()) - lastFrameTime) < 10L) {
                // Busy wait for minimum frame time
            }
            lastFrameTime = currentTime;
            // A gap longer than idleThreshold pauses the game, except on the first frame after
            // suspendGame; suspended is cleared right after this check.
            if (idleThreshold > 0 && timeDelta > idleThreshold && !suspended) {
                pauseGame(false);
            }
            suspended = false;
            if (pauseCountdown > 0) {
                pauseCountdown--;
            } else if (pauseCountdown == 0) {
                pauseCountdown--;
                Audio.pause();
            }
            // Caps the step so that a long stall advances the logic by at most 150 ms.
            if (timeDelta > 150L) {
                timeDelta = 150L;
            }
            if (paused) {
                Timing.sleep(50L);
            } else {
                // Under the midlet lock, keys collected since the last frame become this frame's
                // keys and newKeys is cleared before the update runs.
                synchronized (midlet) {
                    Input.keys = Input.newKeys;
                    Input.newKeys = 0;
                    GameLogic.update((int)timeDelta);
                }
                // State 40 ends the app: gameThread is cleared so the loop exits after this frame,
                // and any pendingUrl is opened before notifyDestroyed.
                if (GameLogic.state == 40) {
                    gameThread = null;
                    if (pendingUrl != null) {
                        try {
                            // notifyDestroyed is still called if the platform request throws.
                            try {
                                midlet.platformRequest(pendingUrl);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            midlet.notifyDestroyed();
                        } catch (Exception ex) {
                            midlet.notifyDestroyed();
                        }
                        pendingUrl = null;
                    } else {
                        midlet.notifyDestroyed();
                    }
                }
            }
            if (!paused) {
                requestRepaint();
            }
            // With frameMode 0 the sleep is max(-timeDelta, 60); since timeDelta is at least 10,
            // this gives 60 ms, for example max(-25, 60) = 60.
            long sleepMs = 100L;
            if (frameMode == 0) {
                sleepMs = Math.max(0L - timeDelta, 60L);
            }
            // Adds up the capped deltas, including frames where the game is paused.
            elapsedTime += timeDelta;
            if (sleepMs > 0L) {
                Timing.sleep(sleepMs);
            }
            // Returns when another thread has taken over or gameThread was cleared, freeing
            // activeThread so the next loop thread can enter.
            if (gameThread != activeThread) {
                activeThread = null;
                return;
            }
        }
    }

    /**
     * Render game to screen
     * @param canvas Canvas graphics handle
     */
    public static void render(Graphics canvas) {
        // Only the first Graphics passed in is kept; later arguments are ignored.
        if (screenGraphics == null) {
            screenGraphics = canvas;
        }
        // Paints only after requestRepaint; system-initiated paints at other times draw nothing.
        if (!repaintPending) {
            return;
        }
        try {
            Graphics targetGraphics;
            if (doubleBuffer && backBuffer != null) {
                targetGraphics = backBuffer.getGraphics();
            } else {
                targetGraphics = screenGraphics;
            }
            if (needsFullRedraw) {
                Painter.resetClip(targetGraphics);
                Painter.fill(targetGraphics, 0);
                needsFullRedraw = false;
            }
            // Seen only during the synchronous repaint inside suspendGame: the frame is filled
            // with 0, the message's bottom edge sits at the vertical centre, and the indicator is
            // drawn 10 px below it.
            if (showSuspendScreen) {
                Painter.fill(targetGraphics, 0);
                String message;
                if ((message = Resources.getString(570360826)) != null && GameLogic.font != null) {
                    GameLogic.font.drawString(targetGraphics, message, screenWidth >> 1, bufferHeight >> 1, Graphics.HCENTER | Graphics.BOTTOM);
                }
                if (overlay != null) {
                    overlay.draw(targetGraphics, screenWidth >> 1, (bufferHeight >> 1) + 10);
                }
            } else {
                GameLogic.paint(targetGraphics);
                Input.paintSoftkeys(targetGraphics);
            }
            // When a pause has set clearPending, the frame is filled with 0 instead of being
            // shown, and the back buffer is not copied to the screen.
            if (clearPending) {
                Painter.resetClip(targetGraphics);
                Painter.fill(targetGraphics, 0);
            } else if (doubleBuffer && backBuffer != null) {
                screenGraphics.drawImage(backBuffer, 0, 0, 0);
            }
            // An exception while painting skips this reset, so the next paint call tries again.
            repaintPending = false;
        } catch (Exception e) {
        }
    }

    /**
     * Pause the game and show menu
     * @param immediate If true, also halt the game loop
     */
    protected static void pauseGame(boolean immediate) {
        // Ignored from suspendGame until the loop's next frame clears suspended.
        if (suspended) {
            return;
        }
        if (!paused) {
            // Without immediate, the loop keeps running and only the in-play state switch below
            // takes effect.
            if (immediate) {
                pauseCountdown = 2;
                paused = true;
                Resources.paused = true;
            }
            // States 100 and above, except 109, switch to state 31 and record whether to resume
            // into 103 or into 101.
            if (GameLogic.state >= 100 && GameLogic.state != 109) {
                GameScreen.interrupted = true;
                if (GameLogic.state == 103) {
                    pendingState = 103;
                    GameScreen.setResumeState(103);
                } else {
                    pendingState = -1;
                    GameScreen.setResumeState(101);
                }
                GameScreen.nextState = 31;
                GameLogic.setState(31);
            }
            Input.setPressedKey(-1);
            needsFullRedraw = true;
            ListMenu.dirty = true;
        }
        // Set even when the game is already paused, so the next paint clears the frame.
        clearPending = true;
    }

    /**
     * Resume game after pause
     */
    protected static void startGame() {
        if (suspended) {
            return;
        }
        ListMenu.dirty = true;
        if (paused) {
            paused = false;
            Resources.paused = false;
            // Resetting lastFrameTime keeps the paused span out of the first timeDelta after
            // resuming.
            lastFrameTime = System.currentTimeMillis();
            // Starts a thread only when none is registered; the new thread waits inside gameLoop
            // until any older loop thread has left.
            if (gameThread == null) {
                gameThread = new Thread(canvas);
                gameThread.start();
            }
        }
    }

    /**
     * Suspend the game and paint the suspend screen
     */
    public static void suspendGame() {
        if (pauseStart != 0L) {
            idleDuration = System.currentTimeMillis() - pauseStart;
        } else {
            pauseStart = 0L;
            idleDuration = 0L;
        }
        // Blocks pauseGame, startGame and the loop's idle check until the loop's next frame clears
        // the flag.
        suspended = true;
        Input.keys = 0;
        Input.heldKeys = 0;
        if (overlay != null) {
            overlay.setInterval(150);
        }
        pauseCount++;
        clearPending = false;
        // The flag is on only for the synchronous repaint between these lines, so only that paint
        // shows the suspend screen.
        showSuspendScreen = true;
        requestRepaint();
        showSuspendScreen = false;
    }

    /**
     * Request a screen repaint
     */
    public static void requestRepaint() {
        // serviceRepaints blocks until the queued paint has run, so render sees repaintPending
        // set.
        repaintPending = true;
        canvas.repaint();
        canvas.serviceRepaints();
    }
}
