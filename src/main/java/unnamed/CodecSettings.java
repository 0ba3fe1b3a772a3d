/*
 * Holds an int array that Codec.load sets to ten values, all 0 except the last, 1.
 */
package unnamed;

public class CodecSettings {
    public int[] values;
}
