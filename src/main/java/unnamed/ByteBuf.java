package unnamed;

/** A growable byte buffer: data holds count bytes and grows by at least grow bytes at a time. */
public class ByteBuf {
    /**
     * The number of bytes in use; data may be longer than count.
     */
    public int count;
    public byte[] data;
    public int grow = 256;
}
