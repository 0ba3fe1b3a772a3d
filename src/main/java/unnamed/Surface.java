/*
 * Pairs a Size with a MIDP Image to draw.
 */
package unnamed;

public class Surface extends Size {
    public javax.microedition.lcdui.Image image;
}
