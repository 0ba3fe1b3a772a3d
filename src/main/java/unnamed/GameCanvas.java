package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas. Keys and visibility go to the MIDlet's event queue; setKeyHeld
 * takes the game's key changes from the node set; paint draws through a Canvas2.
 */
public class GameCanvas extends Canvas {
    private final MidletInfo app;
    private final Canvas2 target = new Canvas2();

    public GameCanvas(MidletInfo app) {
        this.app = app;
        // Full screen gives the canvas the whole display.
        setFullScreenMode(true);
    }

    protected void keyPressed(int keyCode) {
        // Event types are 1 press, 2 release, 3 hidden and 6 shown; the key code rides in the
        // first argument.
        GameCore.queueEvent((short) 1, (short) keyCode, (short) 0, app);
    }

    protected void keyReleased(int keyCode) {
        GameCore.queueEvent((short) 2, (short) keyCode, (short) 0, app);
    }

    protected void hideNotify() {
        GameCore.queueEvent((short) 3, (short) 0, (short) 0, app);
    }

    protected void showNotify() {
        GameCore.queueEvent((short) 6, (short) 0, (short) 0, app);
    }

    /**
     * The game's key bit of each key number from mapKeyCode: up 1, down 2, left 4, right 8 (also
     * digits 2, 8, 4, 6), fire 16 (also 5), left soft key 32, right soft key, clear and # 64, and 0 the second
     * action key 128 (held: the power of a penalty kick; which key the phone had for it is not in the code).
     */
    private static final int[] KEY_BITS = {0, 1, 2, 4, 8, 0, 0, 16, 0, 0, 64, 0, 0, 32, 64, 64, 0,
        128, 0, 1, 0, 4, 16, 8, 0, 2, 0, 0, 0, 0, 0, 0, 0};

    /** The game's key bits of the keys that are down. */
    public int held;

    /**
     * Key changes from the node set. A press sets its bit in the game's keys and in the presses
     * not yet taken; the loop drops a released key from the game's keys after the next frame, so
     * that a press shorter than a frame is seen.
     */
    public void setKeyHeld(int key, boolean pressed) {
        if (pressed) {
            // key indexes KEY_BITS, so it must be a mapKeyCode number 0..32.
            held |= KEY_BITS[key];
            GameState.gameKeys |= KEY_BITS[key];
            GameState.menuKeys |= KEY_BITS[key];
        } else {
            // A release clears only held. gameKeys and menuKeys keep the bit until their readers
            // take it, so a tap shorter than a frame still counts.
            held &= ~KEY_BITS[key];
        }
    }

    protected void paint(Graphics g) {
        // The Graphics of this paint call goes to the core before anything draws, and it is used
        // only within this call.
        GameCore.instance.graphics = g;
        target.core = GameCore.instance;
        GameState.screen = target;
        // Nothing is drawn until loading has passed step 5.
        if (GameState.loadStep <= 5) {
            return;
        }
        if (GameState.menuId == 3) {
            Canvas2.render(target);
            // In-game screens 5 to 9 are strips over the pitch while it plays (GameCore.drawElement).
            if (!GameState.inMenu && (GameState.menuScreen < 5 || GameState.menuScreen > 9)) {
                return;
            }
        }
        Renderer.renderScreen(GameState.menuId);
    }
}
