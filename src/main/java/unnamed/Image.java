/*
 * Wraps an ImageHandle and can be built from a String or from a byte array and an int.
 */
package unnamed;

public class Image {
    public ImageHandle handle;

    public Image(String a0) {
    }

    public Image(byte[] a0, int a1) {
    }
}
