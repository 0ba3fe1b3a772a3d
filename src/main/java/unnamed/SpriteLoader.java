package unnamed;

public class SpriteLoader {
    public static boolean active;
    public static boolean running;
    public Object dataReady;
    public int pending;
    /**
     * The phone's player acts on the ball by key 0 (dispatchInput key 128): he goes for it, for a
     * header (action 70, mode 5) when it is in the air; modes 0 to 3 only tell the kick and
     * tackle variants apart, which the code does not show.
     */
    public static void goForBall(int[] player, int mode) {
        if (player == null) {
            return;
        }
        // Side is 0 when the player sits at his index [13] in side 0's squad, else 1; setAction
        // does not read it. Every mode but 5 gives action 1.
        Renderer.setAction(player, player == GameState.players[0][player[13]] ? 0 : 1, GameState.ball[0], GameState.ball[1], mode == 5 ? 70 : 1);
    }

    /**
     * Clears the hold state of direction key slot k when the key is released (dispatchInput also zeroes keyStates[k][2]).
     */
    public static void clearKeyHold(int k) {
        // k must be below keyStates.length; all four hold values are cleared.
        for (int j = 0; j < 4; j++) {
            GameState.keyStates[k][j] = 0;
        }
    }

    /**
     * One frame of the kick gauge: called right after GameState.startGauge and on each training frame while gaugeState is 1,
     * where stepGame's Renderer.stepGauge does not run.
     */
    public static void stepGauge() {
        Renderer.stepGauge();
    }

    /**
     * runScript's end of the training (state 6): the in-game menu opens, so that the result screen 13, which render
     * chooses for state 6, is drawn and its item (back to the front end) can be chosen. What a0 (7) selects is not shown.
     */
    public static void openInGameMenu(int a0) {
        GameState.inMenu = true;
    }

    /**
     * Whether side (the human side) has the ball: then key 128 is refused (muted), else it tackles.
     * giveBall sets ball[10] bit 0x80 when a player takes the ball.
     */
    public static boolean hasBall(int side) {
        // Both must hold: side is the team in possession and the ball is held. A loose ball counts
        // as not held.
        return GameState.team == side && (GameState.ball[10] & 0x80) != 0;
    }

    /**
     * Whether the free kick in progress is a direct shot (arg1 2048): the direction keys then move the aim inside the goal mouth.
     */
    public static boolean isDirectFreeKick() {
        return GameState.eventArg1 == 2048;
    }

    /** Loads the match sprites on demand when the play screen 2 opens; nothing is left pending (a blank sheet). */
    public void load() {
        dataReady = Canvas2.openResource("/match.spr");
    }

    /**
     * Called with setVisible(false) when screen 19 is left; nothing in the code reads or draws what it would refresh,
     * so it does nothing.
     */
    public static void refreshAll() {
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
     * Not implemented: front-end (switchScreen with writeSetting(2)); the frame value 2 has no visible reader.
     */
    public static void setFrame(int a0) {
        throw new UnsupportedOperationException("SpriteLoader.setFrame");
    }

    /**
     * The front end's loader switch (switchScreen: true on screens 19, 30 and 33, false on the others that reach it);
     * it is kept, as no code reads it.
     */
    public static void setRunning(boolean on) {
        running = on;
    }

    /** See refreshAll: no code reads the visibility, so it does nothing. */
    public static void setVisible(boolean visible) {
    }

    /**
     * Asks the carrier for a kick, as the AI does in updateComputerSetPieces/updateComputerCarrier: 1 pass, 2 shot, 3 through pass
     * (script op 6 maps codes 0, 1, 14 to these after writing the receiver into [25]). Asked while nobody holds the
     * ball, it is quickPass, the pass giveBall makes at the side's next pick-up and drops when the other side wins it.
     */
    public static void requestKick(int kind) {
        // The held check comes first, so with nobody on the ball every kind, even 0 or an unknown
        // one, only sets quickPass.
        if ((GameState.ball[10] & 0x80) == 0) {
            GameState.quickPass = true;
        } else if (kind == 1) {
            GameState.passing = true;
        } else if (kind == 2) {
            GameState.shooting = true;
        } else if (kind == 3) {
            GameState.throughPassing = true;
        }
    }

}
