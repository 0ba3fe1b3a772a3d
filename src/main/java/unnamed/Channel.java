package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * A node of the sound tree. Kind 1 is the playback root (volume, mixer, tracks), the mixer holds
 * the prefetched TrackHolders in slots, and kind 2 is a channel that plays one TrackHolder.
 */
public class Channel implements PlayerListener {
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

    /** Every channel starts at full volume; a playback root also gets its mixer and one TrackPlayer. */
    public Channel(int kind) {
        this.kind = kind;
        volume = 255;
        if (kind == 1) {
            parentVolume = 255;
            // The mixer is a kind 0 node that only holds the slots and their times, one per
            // GameCore.slotCount.
            mixer = new Channel(0);
            mixer.slots = new TrackHolder[GameCore.slotCount];
            mixer.slotTimes = new int[GameCore.slotCount];
            tracks = new TrackPlayer[] {new TrackPlayer(this)};
        }
    }

    /**
     * The mixer listens to the players: a player that has ended gives its slot back. It is closed,
     * as MicroEmulator closes a MIDI player at its end; TrackPlayer.addTrack makes a new one.
     */
    public void playerUpdate(Player player, String event, Object data) {
        // Only the mixer has slots, so other channels ignore every event. The mixer itself ignores
        // every event but end of media.
        if (slots != null && PlayerListener.END_OF_MEDIA.equals(event)) {
            for (int k = 0; k < slots.length; k++) {
                if (slots[k] != null && slots[k].player == player) {
                    // The match is by player identity, so every slot holding this player is
                    // released, not just the first.
                    GameCore.closePlayer(slots[k]);
                }
            }
        }
    }
}
