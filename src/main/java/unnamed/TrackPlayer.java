package unnamed;

public class TrackPlayer {
    public Channel channel;
    public int currentId;
    public boolean enabled;
    public int mode;
    public java.util.Vector tracks = new java.util.Vector();

    /** Plays on its own kind-2 channel under the playback root. */
    public TrackPlayer(Channel playback) {
        channel = new Channel(2);
        channel.parent = playback;
        channel.owner = channel;
    }
    public void addTrack(int a0) {
        throw new UnsupportedOperationException("TrackPlayer.addTrack");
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

    public int indexOfTrack(int a0) {
        throw new UnsupportedOperationException("TrackPlayer.indexOfTrack");
    }

    public static boolean isBlocked(int[] a0, int a1) {
        throw new UnsupportedOperationException("TrackPlayer.isBlocked");
    }

    public void release() {
        throw new UnsupportedOperationException("TrackPlayer.release");
    }

    public static void setChannelState(int a0, int a1) {
        throw new UnsupportedOperationException("TrackPlayer.setChannelState");
    }

    public static void setChannelVolume(int a0, int a1) {
        throw new UnsupportedOperationException("TrackPlayer.setChannelVolume");
    }

    public void setState(int a0) {
        throw new UnsupportedOperationException("TrackPlayer.setState");
    }

    public void setVolume(int a0) {
        throw new UnsupportedOperationException("TrackPlayer.setVolume");
    }

    public static void silence() {
        throw new UnsupportedOperationException("TrackPlayer.silence");
    }

    public static int tileFrame(int[] a0) {
        throw new UnsupportedOperationException("TrackPlayer.tileFrame");
    }

}
