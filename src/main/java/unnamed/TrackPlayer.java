package unnamed;

public class TrackPlayer {
    public Channel channel;
    public int currentId;
    public boolean enabled;
    public int mode;
    public java.util.Vector tracks = new java.util.Vector();

    /** Plays on its own kind-2 channel under the playback root; no track is current yet. */
    public TrackPlayer(Channel playback) {
        channel = new Channel(2);
        channel.parent = playback;
        channel.owner = channel;
        currentId = -1;
    }

    /**
     * Loads track id (the MIDI resource /s<id>.mid) into tracks unless it is there, and gives it a
     * realized Player that loops as the channel does.
     */
    public void addTrack(int id) {
        int index = indexOfTrack(id);
        if (index < 0) {
            TrackHolder holder = new TrackHolder();
            holder.mediaType = "audio/midi";
            holder.source = new ByteBuf();
            holder.source.data = GameCore.readResource("s" + id + ".mid");
            holder.source.count = holder.source.data.length;
            Node entry = new Node();
            entry.id = id;
            entry.target = new Node();
            entry.target.alias = holder;
            tracks.addElement(entry);
            index = tracks.size() - 1;
        }
        TrackHolder holder = ((Node) tracks.elementAt(index)).target.alias;
        if (holder.player != null || GameCore.createPlayer(holder)) {
            try {
                holder.player.setLoopCount(channel.looping ? -1 : 1);
            } catch (Exception e) {}
        }
    }

    public static void applyTrack(int[] a0, int a1) {
        throw new UnsupportedOperationException("TrackPlayer.applyTrack");
    }

    public static int[] computeTarget(int[] a0, int a1, int a2, int[] a3) {
        throw new UnsupportedOperationException("TrackPlayer.computeTarget");
    }

    public static void drawHud(Canvas2 a0) {
        throw new UnsupportedOperationException("TrackPlayer.drawHud");
    }

    public static void drawLabel(Canvas2 a0, int a1, int a2) {
        throw new UnsupportedOperationException("TrackPlayer.drawLabel");
    }

    public static void drawMenu(Canvas2 a0) {
        throw new UnsupportedOperationException("TrackPlayer.drawMenu");
    }

    public static void finishTrack() {
        throw new UnsupportedOperationException("TrackPlayer.finishTrack");
    }

    /** The index in tracks of track id, or -1. */
    public int indexOfTrack(int id) {
        for (int k = 0; k < tracks.size(); k++) {
            if (((Node) tracks.elementAt(k)).id == id) {
                return k;
            }
        }
        return -1;
    }

    public static boolean isBlocked(int[] a0, int a1) {
        throw new UnsupportedOperationException("TrackPlayer.isBlocked");
    }

    /** Stops the channel's track by closing its Player; addTrack makes a new one. */
    public void release() {
        if (channel.holder != null) {
            GameCore.closePlayer(channel.holder);
        }
    }

    public static void setChannelState(int a0, int a1) {
        throw new UnsupportedOperationException("TrackPlayer.setChannelState");
    }

    public static void setChannelVolume(int a0, int a1) {
        throw new UnsupportedOperationException("TrackPlayer.setChannelVolume");
    }

    /** Sets the loop count of the next track: -1 loops it, 1 plays it once. */
    public void setState(int loopCount) {
        GameCore.setLooping(loopCount == -1, channel);
    }

    /** Sets the channel's volume (0..255) and applies it to its Player. */
    public void setVolume(int volume) {
        channel.volume = (short) volume;
        GameCore.setVolume(channel);
    }

    public static void silence() {
        throw new UnsupportedOperationException("TrackPlayer.silence");
    }

    public static int tileFrame(int[] a0) {
        throw new UnsupportedOperationException("TrackPlayer.tileFrame");
    }

}
