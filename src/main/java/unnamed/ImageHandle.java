/*
 * The type of the handle field of Image.
 */
package unnamed;

public class ImageHandle {
    public Object getData() {
        throw new UnsupportedOperationException("ImageHandle.getData");
    }

}
