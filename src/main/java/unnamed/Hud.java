package unnamed;

public class Hud {
    public static void applyTrophies(boolean a0) {
        throw new UnsupportedOperationException("Hud.applyTrophies");
    }

    public static void drawPanel(int a0, int a1) {
        throw new UnsupportedOperationException("Hud.drawPanel");
    }

    public static void loadTable(int[] a0, int a1, int a2, boolean a3) {
        throw new UnsupportedOperationException("Hud.loadTable");
    }

    public static int readByte() {
        throw new UnsupportedOperationException("Hud.readByte");
    }

    public static void setStatus(int a0) {
        throw new UnsupportedOperationException("Hud.setStatus");
    }

    public static void setStatusAt(int a0) {
        throw new UnsupportedOperationException("Hud.setStatusAt");
    }

    public static void setText(GameState a0, int a1, int a2) {
        throw new UnsupportedOperationException("Hud.setText");
    }

    public static void updateHud() {
        throw new UnsupportedOperationException("Hud.updateHud");
    }

}
