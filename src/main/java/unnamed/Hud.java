package unnamed;

public class Hud {
    /**
     * leave stub: front-end (updateState after a league round); no trophy data is read in the given code.
     */
    public static void applyTrophies(boolean a0) {
        throw new UnsupportedOperationException("Hud.applyTrophies");
    }

    /**
     * leave stub: front-end panel (updateState screens with penaltyCount 5) with (0, 42); no caller reads anything.
     */
    public static void drawPanel(int a0, int a1) {
        throw new UnsupportedOperationException("Hud.drawPanel");
    }

    /**
     * Plays out the rest of the league round with the user's result (team 0 goals | team 1 goals << 16): the same packing as
     * GameCore.calcDelay, which has no other caller.
     */
    public static void setStatusAt(int result) {
        GameCore.calcDelay(result);
    }

}
