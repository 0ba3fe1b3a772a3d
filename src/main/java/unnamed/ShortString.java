package unnamed;

/** A 0-terminated string of 16-bit chars. */
public class ShortString {
    public short[] chars;

    public ShortString(short[] chars) {
        // Keeps the given array itself, so later writes to it change this string.
        this.chars = chars;
    }
}
