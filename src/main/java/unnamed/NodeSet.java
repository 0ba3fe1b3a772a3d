/*
 * Adds parent and child short arrays, an int root, timeout and finished flag to NodeBase.
 */
package unnamed;

public class NodeSet extends NodeBase {
    public short[] children;
    public boolean finished;
    public short[] parents;
    public int root;
    public int timeout;
}
