package unnamed;

public class NodeBase {
    public GameCanvas logic;
    public Codec resources;
}
