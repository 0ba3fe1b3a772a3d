package unnamed;

public class Mapper {
    public static boolean advanceTrack() {
        throw new UnsupportedOperationException("Mapper.advanceTrack");
    }

    public static void applySettings() {
        throw new UnsupportedOperationException("Mapper.applySettings");
    }

    public static void clearSlots() {
        throw new UnsupportedOperationException("Mapper.clearSlots");
    }

    public static int[] createFrame(int[] a0, int a1, int a2, int[] a3) {
        throw new UnsupportedOperationException("Mapper.createFrame");
    }

    public static void drawTextRange(GameState a0, int a1, int a2, int a3, int a4, int a5) {
        throw new UnsupportedOperationException("Mapper.drawTextRange");
    }

    public static int[] findNearest(int[] a0, int a1, int a2, int[] a3) {
        throw new UnsupportedOperationException("Mapper.findNearest");
    }

    public static String getProperty(String a0) {
        throw new UnsupportedOperationException("Mapper.getProperty");
    }

    public static boolean isLoaded(int a0) {
        throw new UnsupportedOperationException("Mapper.isLoaded");
    }

    public static byte[] loadFile(String a0) {
        throw new UnsupportedOperationException("Mapper.loadFile");
    }

    public static short readShort(byte[] a0, int a1) {
        throw new UnsupportedOperationException("Mapper.readShort");
    }

    public static void readString(StringBuffer a0) {
        throw new UnsupportedOperationException("Mapper.readString");
    }

    public static void resetPath() {
        throw new UnsupportedOperationException("Mapper.resetPath");
    }

    public static void resetPlayers() {
        throw new UnsupportedOperationException("Mapper.resetPlayers");
    }

    public static void setFont(Object a0) {
        throw new UnsupportedOperationException("Mapper.setFont");
    }

    public static void setHighlight(boolean a0) {
        throw new UnsupportedOperationException("Mapper.setHighlight");
    }

    public static void setTeamState(int a0, int a1) {
        throw new UnsupportedOperationException("Mapper.setTeamState");
    }

    public static void stopRoute() {
        throw new UnsupportedOperationException("Mapper.stopRoute");
    }

    public static void toggleClip() {
        throw new UnsupportedOperationException("Mapper.toggleClip");
    }

}
