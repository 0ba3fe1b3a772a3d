package unnamed;

/** An entry of TrackPlayer.tracks (id, target) or the node it targets (alias: the TrackHolder). */
public class Node {
    /**
     * Only the targeted node's alias is read here: setMusic sets the channel holder from
     * target.alias.
     */
    public TrackHolder alias;
    public int id;
    public Node target;
}
