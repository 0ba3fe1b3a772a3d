package unnamed;

public class Painter {
    /**
     * Puts a number into the screen's text slot: chooseAction passes slot 0 and the goal margin
     * for the half-time talk (screen 12 marks its number place with the "#" of textBuffers[0][17]).
     */
    public static void applyDelta(int slot, int value) {
        // A new text object replaces the slot's entry, so anything holding the old entry keeps the
        // old number.
        GameState.textBuffers[0][slot] = new GameState(Integer.toString(value));
    }

    /**
     * Draws count chars of text from start at (x, y) with the phone's font (one wrapped line from Canvas2.drawLines).
     */
    public static void drawChars(GameState text, int start, int count, int x, int y, int anchor) {
        GameState line = new GameState();
        for (int k = 0; k < count; k++) {
            // start + count must not run past the end of text.
            line.setChar(k, (char) text.charAt(start + k));
        }
        GameState.drawString(x, y, 0, line, count, 0, anchor);
    }

}
