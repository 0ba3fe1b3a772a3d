package unnamed;

public class ShortString {
    public ShortString(short[] a0) {
    }

    public short[] chars;
}
