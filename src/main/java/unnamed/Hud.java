package unnamed;

public class Hud {
    /**
     * Starts a season (screen 21, with newSeason true): round 0, a cleared table (progress[30..139], 5 ints a team, and
     * the games played, [162..183]) and a fresh draw order of the progress[193] teams, which buildFixtures reads right after.
     * Nothing else clears the table or calls Canvas2.shuffleIndices.
     */
    public static void startSeason(boolean newSeason) {
        if (newSeason) {
            // 110 ints (30..139) are 22 teams of 5, the same 22 as the games-played slots
            // 162..183.
            for (int k = 30; k < 140; k++) {
                GameState.progress[k] = 0;
            }
            for (int k = 162; k < 184; k++) {
                GameState.progress[k] = 0;
            }
            GameState.progress[185] = 0;
            // The shuffle comes after the clears, so buildFixtures sees a new draw order together
            // with an empty table.
            Canvas2.shuffleIndices(GameState.progress[193]);
        }
    }

    /**
     * The panel of in-game screens 5 (a message) and 8 with penaltyCount 5, called with (0, 42). Nothing
     * reads what it would set, so it does nothing: the screens open without it (the shoot-out hint, the training prompts).
     */
    public static void drawPanel(int a0, int a1) {
    }

    /**
     * Plays out the rest of the league round with the user's result (team 0 goals | team 1 goals << 16): the same packing as
     * GameCore.playOtherFixtures, which has no other caller.
     */
    public static void playRound(int result) {
        GameCore.playOtherFixtures(result);
    }

}
