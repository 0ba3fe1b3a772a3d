/*
 * Stateless class with only an empty public constructor and no members.
 */
package unnamed;

public class Buffer {
    public Buffer() {
    }

}
