/*
 * Plain holder of an int width and height, with no behaviour.
 */
package unnamed;

public class Size {
    public int height;
    public int width;
}
