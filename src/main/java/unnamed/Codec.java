package unnamed;

public class Codec extends ResourceState {
    public byte[][] bankData;
    public byte[] bankEntry;
    public byte[] bankOf;
    public int[] bankSizes;
    public int bufferSize;
    public Canvas2 canvas;
    public byte[] encodings;
    public int[] entryCounts;
    public int[][] entrySizes;
    public Font font;
    public int[] offsetCounts;
    public short[][] offsets;
    public CodecSettings settings;
    public short[] shortBuffer;
    public int storageMode;
    public Canvas2 target;
    /** Width of a glyph; glyphs are drawn with the phone's font. */
    public int charWidth(int glyph) {
        return javax.microedition.lcdui.Font.getDefaultFont().charWidth((char) glyph);
    }

    /** The glyph of a character: the phone's font draws the character itself. */
    public int glyph4(short c, int fontSize) {
        return c;
    }

    /**
     * Reads the text header (all numbers big-endian): u8 languages L, u8 banks B, u8 storage
     * mode; L x (2-byte language code, u8 encoding); B x (u8 flags, u16 entry count); then L x B
     * u16 bank sizes in bytes. Bank b is kept in slot b.
     */
    public static Codec load(String path) {
        Codec codec = new Codec();
        // The first character of path is dropped before the read, so "/t.bin" reads "t.bin".
        byte[] data = GameCore.readResource(path.substring(1));
        // The counts are signed bytes read as they stand, so only 0..127 give a usable count.
        int languages = data[0];
        int banks = data[1];
        codec.storageMode = data[2];
        codec.size = languages;
        codec.languageCodes = new byte[languages][];
        codec.encodings = new byte[languages];
        codec.counts = new int[languages];
        int pos = 3;
        for (int k = 0; k < languages; k++, pos += 3) {
            codec.languageCodes[k] = new byte[] {data[pos], data[pos + 1]};
            codec.encodings[k] = data[pos + 2];
        }
        codec.entryCount = banks;
        codec.entryFlags = new int[banks];
        codec.entryCounts = new int[banks];
        codec.bankOf = new byte[banks];
        codec.offsetCounts = new int[banks];
        codec.bankSizes = new int[banks];
        codec.bankData = new byte[banks][];
        codec.offsets = new short[banks][];
        codec.bankEntry = new byte[banks];
        for (int b = 0; b < banks; b++, pos += 3) {
            codec.entryFlags[b] = data[pos] & 0xff;
            // The mask reads the count unsigned, 0..65535.
            codec.entryCounts[b] = GameCore.readShortBE(data, pos + 1) & 0xffff;
            codec.bankOf[b] = (byte) b;
            // There is one offset more than entries, so 10 entries give 11.
            codec.offsetCounts[b] = codec.entryCounts[b] + 1;
        }
        codec.entrySizes = new int[languages][banks];
        for (int k = 0; k < languages; k++) {
            for (int b = 0; b < banks; b++, pos += 2) {
                codec.entrySizes[k][b] = GameCore.readShortBE(data, pos) & 0xffff;
                // A bank's size is the largest over all languages, so one buffer of that size fits
                // the bank in any language. Sizes 300 and 420 give 420.
                codec.bankSizes[b] = Math.max(codec.bankSizes[b], codec.entrySizes[k][b]);
            }
        }
        codec.font = new Font();
        // Only the third metric is set: the line height of the phone's default font.
        codec.font.metrics = new int[] {0, 0, javax.microedition.lcdui.Font.getDefaultFont().getHeight()};
        codec.settings = new CodecSettings();
        codec.settings.values = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 1};
        return codec;
    }

}
