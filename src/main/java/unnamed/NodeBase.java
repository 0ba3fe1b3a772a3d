package unnamed;

public class NodeBase {
    public Logic logic;
    public Codec resources;
}
