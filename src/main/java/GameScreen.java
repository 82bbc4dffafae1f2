import javax.microedition.lcdui.Graphics;

/** The game in play (state 101) */
public final class GameScreen {

    /** Set by the engine when play is interrupted, cleared on resume */
    public static boolean interrupted;

    /** State the engine moves to when it interrupts play */
    public static int nextState;

    /** State that Resume returns to */
    static int resumeState = 101;

    static SpriteImage scene;

    /** Milliseconds played */
    static long playTime;

    public static void setResumeState(int state) {
        resumeState = state;
    }

    /** Start a new game */
    public static void start() {
        // playTime is reset only here, so a pause and resume keeps the time played.
        scene = new SpriteImage(ResourceLoader.loadResource(0x06000000));
        playTime = 0;
    }

    public static void update(int timeDelta) {
        if (Input.pressed(Input.SOFT_RIGHT)) {
            // The return skips adding this frame's time.
            GameEngine.pauseGame(false);
            return;
        }
        playTime += timeDelta;
        // Once the limit is reached, showMessage moves to state 32, so this update stops being
        // called.
        if (GameEngine.timedDemo && playTime >= GameEngine.demoTimeLimitMs) {
            GameLogic.showMessage(GameEngine.demoExpiryPrompt);
        }
    }

    public static void paint(Graphics g) {
        Painter.fill(g, 0);
        scene.drawAligned(g, GameEngine.halfWidth, GameEngine.halfBufferHeight, Graphics.VCENTER | Graphics.HCENTER);
        // Whole seconds only, e.g. 2500 ms shows 2.
        GameLogic.font.drawString(g, String.valueOf(playTime / 1000), GameEngine.halfWidth, 2, Graphics.TOP | Graphics.HCENTER);
    }
}
