/*
 * Carries an id and a size; the constructor does not keep its int argument.
 */
package unnamed;

public class ResourceStream {
    public ResourceStream(int a0) {
    }

    public int id;
    public int size;
    public int read() {
        throw new UnsupportedOperationException("ResourceStream.read");
    }

}
