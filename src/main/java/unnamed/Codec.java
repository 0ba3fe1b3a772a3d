package unnamed;

public class Codec extends ResourceState {
    public byte[][] bankData;
    public byte[] bankEntry;
    public byte[] bankOf;
    public int[] bankSizes;
    public int bufferSize;
    public Canvas2 canvas;
    public byte[] encodings;
    public int entryCount;
    public int[] entryCounts;
    public int[] entryFlags;
    public int[][] entrySizes;
    public Font font;
    public boolean forceReload;
    public byte language;
    public byte[][] languageCodes;
    public int[] offsetCounts;
    public short[][] offsets;
    public CodecSettings settings;
    public short[] shortBuffer;
    public int storageMode;
    public Canvas2 target;
    public int charWidth(int a0) {
        throw new UnsupportedOperationException("Codec.charWidth");
    }

    public int glyph4(short a0, int a1) {
        throw new UnsupportedOperationException("Codec.glyph4");
    }

}
