/*
 * Full-screen canvas whose callbacks hand everything to GameEngine: run hosts the game loop, paint
 * renders, and size changes reach the engine. Key events become key bit indices under a lock on
 * the MIDlet object. Hiding pauses and suspends the game, and showing starts it again, unless
 * ignoreNotify is set.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** The full-screen canvas that runs and paints the game */
public final class MainCanvas extends Canvas implements Runnable {

    public MainCanvas() {
        setFullScreenMode(true);
    }

    public void run() {
        GameEngine.gameLoop();
    }

    protected void paint(Graphics g) {
        GameEngine.render(g);
    }

    protected void sizeChanged(int w, int h) {
        GameEngine.setScreenSize(w, h);
    }

    protected void keyPressed(int keyCode) {
        synchronized (GameEngine.midlet) {
            // A key with no mapping gives index -1, which releases the held keys just like a key
            // release.
            Input.setPressedKey(Input.keyIndex(keyCode));
        }
    }

    protected void keyReleased(int keyCode) {
        synchronized (GameEngine.midlet) {
            // Any release clears all held keys, not just the one released.
            Input.setPressedKey(-1);
        }
    }

    protected void hideNotify() {
        if (!GameEngine.ignoreNotify) {
            GameEngine.pauseGame(true);
            GameEngine.suspendGame();
        }
    }

    protected void showNotify() {
        if (!GameEngine.ignoreNotify) {
            GameEngine.startGame();
        }
    }
}
