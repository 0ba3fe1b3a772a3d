package unnamed;

public class Node {
    public TrackHolder alias;
    public Node target;
}
