package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Runs the MIDlet in MicroEmulator (headless, same class loader) from start to the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    static void startGame() throws Exception {
        if (GameCore.midlet == null) {
            Thread host = new Thread(() -> org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--quiet",
                "--rms", "memory", "--propertiesjad", "game.jad", "unnamed.MidletInfo"}));
            host.setDaemon(true);
            host.start();
        }
        for (int k = 0; k < 100 && GameState.loadStep <= 5; k++) {
            Thread.sleep(100);
        }
    }

    static void press(int keyCode) throws Exception {
        GameCore.queueEvent((short) 1, (short) keyCode, (short) 0, GameCore.midlet);
        GameCore.queueEvent((short) 2, (short) keyCode, (short) 0, GameCore.midlet);
        Thread.sleep(300);
    }

    @Test
    public void startsOnTheMainMenuAndMovesItsSelection() throws Exception {
        startGame();
        assertEquals(0, GameState.loadError);
        assertEquals(1, GameState.menuId);
        assertEquals(4, GameState.menuScreen);
        int before = GameState.selectedItem;
        press(GameCanvas.KEY_NUM8);
        assertEquals((before + 1) % GameState.menuCount, GameState.selectedItem);
        assertTrue(GameState.selectedPos > 0);
    }

    @Test
    public void pauseAndResumePassThroughTheQueue() throws Exception {
        startGame();
        int before = GameState.selectedItem;
        GameCore.midlet.pauseApp();
        Thread.sleep(200);
        assertTrue(GameCore.midlet.paused);
        press(GameCanvas.KEY_NUM8);
        assertEquals(before, GameState.selectedItem);
        GameCore.midlet.startApp();
        Thread.sleep(200);
        press(GameCanvas.KEY_NUM2);
        assertEquals((before + 1) % GameState.menuCount, GameState.selectedItem);
        assertEquals(4, GameState.menuScreen);
    }

    @Test
    public void zExitItemLeavesThroughExitApp() throws Exception {
        startGame();
        while (GameState.selectedItem != 1) {
            press(GameCanvas.KEY_NUM8);
        }
        press(GameCanvas.KEY_NUM5);
        assertTrue(GameCore.midlet.destroyed);
    }
}
