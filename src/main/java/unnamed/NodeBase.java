/*
 * Holds a canvas and a Codec that subclasses such as NodeSet inherit.
 */
package unnamed;

public class NodeBase {
    public GameCanvas canvas;
    public Codec resources;
}
