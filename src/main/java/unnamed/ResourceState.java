package unnamed;

/** The language selection of the text resources; Codec adds the text banks themselves. */
public class ResourceState {
    public int entryCount;
    public int[] counts;
    public int[] entryFlags;
    public boolean forceReload;
    /**
     * A byte, like GameState.language, which writeRecordInts stores as a byte in its header.
     */
    public byte language;
    public byte[][] languageCodes;
    public int size;

    public void applyCount(int count) {
        throw new UnsupportedOperationException("ResourceState.applyCount");
    }
}
