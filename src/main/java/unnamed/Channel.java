package unnamed;

public class Channel implements javax.microedition.media.PlayerListener {
    public Channel(int a0) {
    }

    public int counter;
    public TrackHolder holder;
    public int kind;
    public boolean looping;
    public Channel mixer;
    public Channel parent;
    public short parentVolume;
    public boolean paused;
    public Node playing;
    public Channel owner;
    public int offset;
    public TrackHolder slot;
    public int[] slotTimes;
    public TrackHolder[] slots;
    public TrackPlayer[] tracks;
    public short volume;

    public void playerUpdate(javax.microedition.media.Player player, String event, Object data) {
    }
}
