/*
 * Holds metrics; Codec.load sets them to 0, 0 and the default font's height.
 */
package unnamed;

public class Font {
    public int[] metrics;
}
