package unnamed;

public class Mapper {
    public static Object font;
    public static boolean highlighted;

    public static boolean advanceTrack() {
        throw new UnsupportedOperationException("Mapper.advanceTrack");
    }

    /** Applies the stored options: sound, vibration, volume and language. */
    public static void applySettings() {
        Renderer.setPaused(GameState.progress[0] == 0);
        GameCore.getSettings().vibration.enabled = GameState.progress[16] != 0;
        Channel playback = GameCore.getPlayback();
        playback.volume = playback.parentVolume = (short) (GameState.musicLevel * 51);
        Canvas2.setSlot(GameState.progress[2]);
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

    public static String getProperty(String key) {
        return GameCore.midlet.getAppProperty(key);
    }

    /** Whether text bank bank is in its slot. */
    public static boolean isLoaded(int bank) {
        Codec codec = GameCore.getResources();
        int slot = codec.bankOf[bank];
        return codec.bankData[slot] != null && codec.bankEntry[slot] == bank;
    }

    public static byte[] loadFile(String path) {
        return GameState.loadBinary(path);
    }

    /** Little-endian signed 16-bit value at pos. */
    public static short readShort(byte[] data, int pos) {
        return (short) (data[pos] & 0xff | (data[pos + 1] & 0xff) << 8);
    }

    /** Reads a string of the menu file at readPos: u8 length, then that many ASCII bytes. */
    public static void readString(StringBuffer text) {
        int length = Renderer.readByte();
        text.setLength(0);
        for (int k = 0; k < length; k++) {
            text.append((char) Renderer.readByte());
        }
    }

    public static void resetPath() {
        throw new UnsupportedOperationException("Mapper.resetPath");
    }

    public static void resetPlayers() {
        throw new UnsupportedOperationException("Mapper.resetPlayers");
    }

    public static void setFont(Object image) {
        font = image;
    }

    /** Highlighted elements draw their text in the highlight colour. */
    public static void setHighlight(boolean on) {
        highlighted = on;
    }

    public static void setTeamState(int a0, int a1) {
        throw new UnsupportedOperationException("Mapper.setTeamState");
    }

    public static void stopRoute() {
        throw new UnsupportedOperationException("Mapper.stopRoute");
    }

    /** Linked node trees are clipped per element by drawSprite; nothing else is kept. */
    public static void toggleClip() {
    }

}
