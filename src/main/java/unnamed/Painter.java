package unnamed;

public class Painter {
    public static void applyDelta(int a0, int a1) {
        throw new UnsupportedOperationException("Painter.applyDelta");
    }

    public static void drawChars(GameState a0, int a1, int a2, int a3, int a4, int a5) {
        throw new UnsupportedOperationException("Painter.drawChars");
    }

}
