package unnamed;

public class Painter {
    /**
     * leave stub: chooseAction calls (0, ±score difference) when a side leads by more than two; what it adjusts is not visible.
     */
    public static void applyDelta(int a0, int a1) {
        throw new UnsupportedOperationException("Painter.applyDelta");
    }

    /**
     * Draws count chars of text from start at (x, y) with the phone's font (one wrapped line from Canvas2.drawLines).
     */
    public static void drawChars(GameState text, int start, int count, int x, int y, int anchor) {
        GameState line = new GameState();
        for (int k = 0; k < count; k++) {
            line.setChar(k, (char) text.charAt(start + k));
        }
        GameState.drawString(x, y, 0, line, count, 0, anchor);
    }

}
