package unnamed;

public class SpriteLoader {
    public static boolean active;
    public Object dataReady;
    public int pending;
    public static void applyState(int[] a0, int a1) {
        throw new UnsupportedOperationException("SpriteLoader.applyState");
    }

    public static void clearSlot(int a0) {
        throw new UnsupportedOperationException("SpriteLoader.clearSlot");
    }

    public static void endTurn() {
        throw new UnsupportedOperationException("SpriteLoader.endTurn");
    }

    public static void enterState(int a0) {
        throw new UnsupportedOperationException("SpriteLoader.enterState");
    }

    public static boolean isOccupied(int a0) {
        throw new UnsupportedOperationException("SpriteLoader.isOccupied");
    }

    public static boolean isPaused() {
        throw new UnsupportedOperationException("SpriteLoader.isPaused");
    }

    public void load() {
        throw new UnsupportedOperationException("SpriteLoader.load");
    }

    public static void refreshAll() {
        throw new UnsupportedOperationException("SpriteLoader.refreshAll");
    }

    /** The text resource slot of a language choice: the language itself. */
    public static int resolveSprite(int language) {
        return language;
    }

    public static void sendEvent(int[] a0, int a1, int a2, int a3, int a4) {
        throw new UnsupportedOperationException("SpriteLoader.sendEvent");
    }

    /** Whether the front end's sprite updates run; each screen switch stops them. */
    public static void setActive(boolean on) {
        active = on;
    }

    public static void setFrame(int a0) {
        throw new UnsupportedOperationException("SpriteLoader.setFrame");
    }

    public static void setRunning(boolean a0) {
        throw new UnsupportedOperationException("SpriteLoader.setRunning");
    }

    public static void setVisible(boolean a0) {
        throw new UnsupportedOperationException("SpriteLoader.setVisible");
    }

    public static void startTimer(int a0) {
        throw new UnsupportedOperationException("SpriteLoader.startTimer");
    }

}
