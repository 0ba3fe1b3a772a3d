/*
 * Empty subclass of Size; it adds no fields or methods of its own.
 */
package unnamed;

public class Bitmap extends Size {

}
