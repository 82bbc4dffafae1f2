import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet that starts Stranded 2 */
public final class GameMIDletSTRANDED2 extends MIDlet {

    /**
     * @param key Application property name
     * @param def Value when the property is not set
     */
    public String readProperty(String key, String def) {
        String value = getAppProperty(key);
        return value == null ? def : value;
    }

    protected void startApp() {
        // startApp runs again on every resume. This check limits setup to the first call for this
        // MIDlet, while startGame runs every time.
        if (GameEngine.midlet != this) {
            GameEngine.midlet = this;
            GameEngine.readAppProperties();
            GameEngine.readDemoSettings();
            GameEngine.loadSettings();
            GameEngine.overlay = new Indicator();
            Display.getDisplay(this).setCurrent(GameEngine.createCanvas());
        }
        GameEngine.startGame();
    }

    protected void pauseApp() {
        // The same two steps in the same order as MainCanvas.hideNotify.
        GameEngine.pauseGame(true);
        GameEngine.suspendGame();
    }

    protected void destroyApp(boolean unconditional) {
    }
}
