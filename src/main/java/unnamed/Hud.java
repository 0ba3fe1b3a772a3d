package unnamed;

public class Hud {
    public static void applyTrophies(boolean a0) {
        throw new UnsupportedOperationException("Hud.applyTrophies");
    }

    public static void drawPanel(int a0, int a1) {
        throw new UnsupportedOperationException("Hud.drawPanel");
    }

    public static void setStatusAt(int a0) {
        throw new UnsupportedOperationException("Hud.setStatusAt");
    }

}
