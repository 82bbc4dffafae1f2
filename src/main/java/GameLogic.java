/*
 * Runs the front end as a state machine on the static state field, with update and paint branching
 * on it each frame. Entering state 30 or 31 builds a menu through StateDispatcher from a config
 * array and lays it out. ListMenu's chosen id then goes through choose to play, the sound toggle,
 * the demo message or exit state 40. State 32 waits for a soft key to buy or go back. Play
 * enforces the demo game limit and keeps the remaining count in storage slot 3.
 */
import javax.microedition.lcdui.Graphics;

/** Game states: 0 start, 30 main menu, 31 pause menu, 32 demo message, 40 exit, 101 playing */
public final class GameLogic {

    public static int state = 0;

    public static GameFont font = new GameFont();

    /** Main menu labels by item id: Play, Sound, More games, demo item, Exit */
    public static String[] menuLabels = new String[5];

    /** Menu configs: {menu state, back id, -1 (load strings), last chosen id} */
    private static final int[] mainMenu = {30, -1, -1, 0};
    private static final int[] pauseMenu = {31, 0, -1, 0};

    /** State array of the open menu */
    private static Object[] menu;

    /** Lines of the demo message */
    static String[] message;

    /** Enter a state */
    public static void setState(int s) {
        state = s;
        if (s == 30 || s == 31) {
            // The returned state array is kept in menu, and later dispatches for layout, paint and
            // choice pass it back.
            menu = StateDispatcher.dispatch(0, 0, new Object[]{null, s == 30 ? mainMenu : pauseMenu, null}, null);
            // The box is centred vertically and spans the middle three quarters of the width. For
            // example, font height 14 gives rows of 20; four items are 80 high, so on a 320 buffer
            // the top is (320 - 80) / 2 = 120.
            int rowHeight = font.getHeight() + 6;
            int height = ListMenu.itemIds.length * rowHeight;
            StateDispatcher.dispatch(0, 1, new Object[]{new int[]{GameEngine.screenWidth / 8,
                (GameEngine.bufferHeight - height) / 2, GameEngine.screenWidth * 3 / 4, height, rowHeight}}, menu);
        } else if (s == 101) {
            // Only a right soft key label is shown in play, and GameScreen.update treats that key
            // as pause.
            GameScreen.interrupted = false;
            Input.leftLabel = null;
            Input.rightLabel = Resources.getString(0x21FF000B);
        }
    }

    /** Show the demo message: left soft key buys, right goes back */
    public static void showMessage(String text) {
        // Wrapping to the width minus 8 leaves 4-pixel margins, matching the x of 4 that paint
        // uses.
        message = font.wrap(text, GameEngine.screenWidth - 8);
        Input.leftLabel = GameEngine.upgradeUrl != null ? GameEngine.upgradeUrl : Resources.getString(0x21FF000A);
        Input.rightLabel = Resources.getString(0x21FF0009);
        setState(32);
    }

    /**
     * Menu data for StateDispatcher
     * @param index 0 item labels, 1 soft key labels
     * @param st The menu's state array
     */
    public static Object getData(int type, int index, Object[] st) {
        boolean main = ((int[]) st[1])[0] == 30;
        if (index == 1) {
            // The left label is the same for both menus. The main menu gets no right label, while
            // the pause menu reuses the label of its first item.
            return new String[]{Resources.getString(0x21FF0008), main ? null : Resources.getString(0x21FF0006)};
        }
        if (!main) {
            // The pause menu's two items are ids 0 and 1; choose resumes on 0 and returns to the
            // main menu on any other id.
            return new String[]{Resources.getString(0x21FF0006), Resources.getString(0x21FF0007)};
        }
        menuLabels[0] = Resources.getString(0x21FF0001);
        // Labels are rebuilt each time the menu opens, so after the toggle re-enters state 30 the
        // Sound item shows the new setting.
        menuLabels[1] = Resources.getString(Audio.enabled ? 0x21FF0002 : 0x21FF0003);
        // A null label leaves the item out, because ListMenu.setup skips null entries while the
        // others keep their index as id. Slot 3 is not written here.
        menuLabels[2] = GameEngine.demoFlags[0] && GameEngine.upsellUrl != null ? Resources.getString(0x21FF0004) : null;
        menuLabels[4] = Resources.getString(0x21FF0005);
        return menuLabels;
    }

    public static void update(int timeDelta) {
        if (state == 0) {
            setState(30);
        } else if (state == 30 || state == 31) {
            if (state == 30) {
                // This is called every frame, but Audio.play returns at once while a player exists
                // or sound is off, so the music starts once until it is paused.
                Audio.play(0x03000001);
            }
            int id = ListMenu.update();
            if (id >= 0) {
                // This runs before choose because choose may call setState, which replaces menu.
                // Dispatching first acts on the menu that was chosen from.
                StateDispatcher.dispatch(0, 3, null, menu);
                choose(id);
            }
        } else if (state == 32) {
            if (Input.pressed(Input.SOFT_LEFT)) {
                GameEngine.pendingUrl = GameEngine.demoUrl;
                setState(40);
            } else if (Input.pressed(Input.SOFT_RIGHT)) {
                setState(30);
            }
        } else if (state == 101) {
            GameScreen.update(timeDelta);
        }
    }

    private static void choose(int id) {
        if (state == 31) {
            // The pause config's back id is 0, so the right soft key also resumes play, returning
            // to resumeState (101 unless changed).
            setState(id == 0 ? GameScreen.resumeState : 30);
            return;
        }
        switch (id) {
            case 0:
                play();
                break;
            case 1:
                Audio.enabled = !Audio.enabled;
                // Stopping the player lets the next main-menu update start the music again if
                // sound is now on.
                Audio.pause();
                GameEngine.saveSettings();
                setState(30);
                break;
            case 2:
                // More games stores the upsell URL, then falls through to exit like Exit (id 4),
                // which leaves pendingUrl untouched.
                GameEngine.pendingUrl = GameEngine.upsellUrl;
                // fall through
            case 4:
                setState(40);
                break;
            case 3:
                showMessage(GameEngine.demoInfoText);
                break;
        }
    }

    /** Start a game, within the demo's game limit */
    private static void play() {
        // The count is checked before it is decremented. With 1 left, one game runs and 0 is
        // stored; the next Play shows the upgrade prompt instead.
        if (GameEngine.demoFlags[2] && GameEngine.demoGameLimit != 0) {
            if (GameEngine.gamesRemaining <= 0) {
                showMessage(GameEngine.upgradePrompt);
                return;
            }
            GameEngine.gamesRemaining--;
            Storage.write(3, 1, new byte[]{(byte) GameEngine.gamesRemaining});
        }
        Audio.pause();
        GameScreen.start();
        setState(101);
    }

    public static void paint(Graphics g) {
        if (state == 30 || state == 31) {
            StateDispatcher.dispatch(0, 2, new Object[]{g}, menu);
        } else if (state == 32) {
            // Message lines are drawn on black, one font height apart, starting at (4, 4).
            Painter.fill(g, 0);
            for (int i = 0; i < message.length; i++) {
                font.drawString(g, message[i], 4, 4 + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        } else if (state == 101) {
            GameScreen.paint(g);
        }
    }
}
