package unnamed;

public class ByteBuf {
    public ByteBuf() {
    }

    public int count;
    public byte[] data;
    public int grow;
}
