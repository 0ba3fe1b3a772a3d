package unnamed;

public class SpriteLoader {
    public static boolean active;
    public Object dataReady;
    public int pending;
    /**
     * leave stub: the human player's move by key (0 tackle/move in GameState.mode, 1 refused, 2/3 kick variants, 5 header);
     * the action codes [22] for these are not in the given code.
     */
    public static void applyState(int[] a0, int a1) {
        throw new UnsupportedOperationException("SpriteLoader.applyState");
    }

    /**
     * Clears the hold state of direction key slot k when the key is released (dispatchInput also zeroes trackState[k][2]).
     */
    public static void clearSlot(int k) {
        for (int j = 0; j < 4; j++) {
            GameState.trackState[k][j] = 0;
        }
    }

    /**
     * leave stub: called right after GameState.start(...) starts the power gauge; what the turn end changes is not visible.
     */
    public static void endTurn() {
        throw new UnsupportedOperationException("SpriteLoader.endTurn");
    }

    /**
     * leave stub: runScript's end of the tutorial (state 6) passes 7; it could be screen 7, but nothing confirms that.
     */
    public static void enterState(int a0) {
        throw new UnsupportedOperationException("SpriteLoader.enterState");
    }

    /**
     * Whether side (the human side) has the ball: then key 128 is refused (muted), else it tackles.
     * setupScene sets ball[10] bit 0x80 when a player takes the ball.
     */
    public static boolean isOccupied(int side) {
        return GameState.team == side && (GameState.ball[10] & 0x80) != 0;
    }

    /**
     * Whether the free kick in progress is a direct shot (arg1 2048): the direction keys then move the aim inside the goal mouth.
     */
    public static boolean isPaused() {
        return GameState.eventArg1 == 2048;
    }

    public void load() {
        throw new UnsupportedOperationException("SpriteLoader.load");
    }

    /**
     * leave stub: front-end refresh after a screen switch (updateState); nothing is read back.
     */
    public static void refreshAll() {
        throw new UnsupportedOperationException("SpriteLoader.refreshAll");
    }

    /** The text resource slot of a language choice: the language itself. */
    public static int resolveSprite(int language) {
        return language;
    }

    /** Whether the front end's sprite updates run; each screen switch stops them. */
    public static void setActive(boolean on) {
        active = on;
    }

    /**
     * leave stub: front-end (updateState with resetFlags(2)); the frame value 2 has no visible reader.
     */
    public static void setFrame(int a0) {
        throw new UnsupportedOperationException("SpriteLoader.setFrame");
    }

    /**
     * leave stub: front-end loader switch (updateState, true for mode 19); no reader in the given code.
     */
    public static void setRunning(boolean a0) {
        throw new UnsupportedOperationException("SpriteLoader.setRunning");
    }

    /**
     * leave stub: front-end visibility switch (updateState); no reader in the given code.
     */
    public static void setVisible(boolean a0) {
        throw new UnsupportedOperationException("SpriteLoader.setVisible");
    }

    /**
     * Asks the carrier for a kick, as the AI does in updateFrame/updateEnemy: 1 pass, 2 shot, 3 through pass
     * (script op 6 maps codes 0, 1, 14 to these after writing the receiver into [25]).
     */
    public static void startTimer(int kind) {
        if (kind == 1) {
            GameState.passing = true;
        } else if (kind == 2) {
            GameState.shooting = true;
        } else if (kind == 3) {
            GameState.throughPassing = true;
        }
    }

}
