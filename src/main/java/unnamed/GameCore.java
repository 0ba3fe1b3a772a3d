/*
 * Ties a MIDP game to its platform, and runs much of its match and menu logic through static
 * methods over shared state in GameState, Holder, Channel and related classes. Audio calls climb a
 * channel to its kind-2 ancestor and guard MMAPI players with acquireLock, a re-entrant two-thread
 * lock; each caller releases it by decrementing lockDepth for its own thread index. startTrack
 * keeps prefetched players in a fixed number of mixer slots and evicts the one with the oldest
 * stamp. Key codes become small game key numbers, events are packed into a bounded queue, and
 * resources, text banks and record-store settings are read into arrays. dispatchEvent sets up each
 * restart by writing timers, ball state and player actions, updateComputerSetPieces and
 * updateComputerCarrier pick passes and shots through targets and flags, and renderNode with
 * drawElement draw menus from the loaded menu binary.
 */
package unnamed;

import com.ea.sdk.SDKMIDlet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Each instance keeps only a coordinate triple, a bounds rectangle and an optional Graphics; all
 * methods and the remaining fields are static.
 */
public final class GameCore {
    public int state;
    /**
     * Bounds as {0, 0, width, height}, set by initBuffers with width and height narrowed to short.
     */
    public short[] shortBuf;
    /**
     * Copy of the first three ints of the size array: width, height and a third value, 24 when the
     * size came through newCoords3.
     */
    public int[] coords;
    /**
     * Set only by the Size constructor, from the Surface's image; the int[] constructor leaves it
     * null. drawElement's tiled background draws through a core's graphics.
     */
    public Graphics graphics;

    public static long lastTick;
    public static boolean muted;
    public static MidletInfo midletRef;
    /**
     * Turn token for acquireLock: a thread entering first writes the other thread's index here,
     * then waits while that thread holds or wants the lock and the token has not come back.
     */
    public static int currentId;
    /**
     * Lock nesting depth per thread, indexed by threadIndex: slot 1 belongs to midlet.owner and
     * slot 0 to any other thread. acquireLock raises it, and every caller releases by decrementing
     * its own slot.
     */
    public static int[] lockDepth;
    /**
     * Lazily supplies buffer, settings and playback through getBuffer, getSettings and
     * getPlayback, and holds the node that getResources and getCanvasRef cast to NodeBase.
     */
    public static Holder sharedState;
    public static Object lock;
    public static MidletInfo midlet;
    public static NodeSet keyTree;
    /**
     * Used by mapKeyCode and toGameKey to call getGameAction on codes they do not map themselves.
     */
    public static GameCanvas canvas;
    public static GameCore instance;
    /**
     * How many mixer slots startTrack and removeFromSlots scan; mixer.slots and mixer.slotTimes
     * must have at least this many entries.
     */
    public static short slotCount;

    /**
     * size needs at least three entries. They are copied, so later changes to the caller's array
     * do not reach this instance. The Graphics3D instance is fetched and its result discarded.
     */
    public GameCore(int[] size) {
        GameCore.initBuffers(size, this);
        Graphics3D.getInstance();
    }

    /**
     * size must be a Surface, or the cast throws ClassCastException after the buffers are built.
     * newCoords3 fixes the third coordinate at 24, and graphics draws into the Surface's image.
     */
    public GameCore(Size size) {
        GameCore.initBuffers(GameCore.newCoords3(size.width, size.height), this);
        Graphics3D.getInstance();
        this.graphics = ((Surface) size).image.getGraphics();
    }

    /**
     * Builds both buffers from a size triple. coords is a fresh copy; shortBuf narrows width and
     * height to short, so a width of 40000 would wrap to -25536.
     */
    private static void initBuffers(int[] size, GameCore core) {
        int[] coords = new int[3];
        coords[0] = size[0];
        coords[1] = size[1];
        coords[2] = size[2];
        core.coords = coords;
        short width = (short) size[0];
        short height = (short) size[1];
        short[] bounds = new short[4];
        bounds[0] = 0;
        bounds[1] = 0;
        bounds[2] = width;
        bounds[3] = height;
        core.shortBuf = bounds;
    }

    /**
     * Starts playback for a channel's track in two phases. The first runs only for a REALIZED
     * player and loops until the player is PREFETCHED or no slot can be had: it scans the mixer
     * for a slot, evicts a victim if needed, prefetches, and records the track with a fresh stamp.
     * The second starts a prefetched player unless the playback channel is looping. The channel or
     * one of its ancestors must be of kind 2, because the climb follows parent until it finds one.
     */
    public static void startTrack(Channel channel) {
        for (; channel.kind != 2; channel = channel.parent) {}
        TrackHolder track;
        // getPlayerState yields 0 for a missing player, so this branch runs only for a player that
        // exists and is REALIZED. An UNREALIZED, PREFETCHED or STARTED player goes straight to the
        // start phase.
        if (getPlayerState(track = channel.holder) == Player.REALIZED && (track.player != null || createPlayer(track))) {
            Channel playback = getPlayback();
            // On the first pass an empty slot is taken as soon as one is found. After any
            // exception firstTry drops to 0, and later passes only evict the oldest occupied slot.
            int firstTry = 1;
            int done = 0;
            // Each pass takes the lock at the top and releases it after the labelled block. The
            // inner scan takes it again and releases it on both of its exits, so the depth is back
            // at its starting value when the loop ends.
            while (done == 0) {
                acquireLock();
                attempt: {
                    try {
                        // A player that is already PREFETCHED needs no slot, so the pass falls
                        // through to done = 1.
                        if (track.player.getState() != Player.PREFETCHED) {
                            Channel mixer = playback.mixer;
                            String type = track.mediaType;
                            int allowEmpty = firstTry;
                            // Smallest stamp among occupied slots of any type. It is tracked only
                            // while the type limit has not been reached.
                            int oldestTime = Integer.MAX_VALUE;
                            int oldestSlot = -1;
                            int full = 0;
                            TrackHolder[] slots = mixer.slots;
                            // Smallest stamp among occupied slots of the same media type, used as
                            // the victim once the type limit is reached.
                            int oldestSameTime = Integer.MAX_VALUE;
                            int oldestSameSlot = -1;
                            short sameType = 0;
                            acquireLock();
                            int slot = 0;
                            // Scans the slots, then leaves search with slot set to the chosen
                            // index or to -1. An empty slot ends the scan early, but only while
                            // empty slots are allowed and the limit has not been hit.
                            while (true) {
                                search: {
                                    if (slot < slotCount) {
                                        if (slots[slot] == null) {
                                            if (allowEmpty != 0 && full == 0) {
                                                lockDepth[threadIndex(Thread.currentThread())]--;
                                                break search;
                                            }
                                        } else if (slots[slot].mediaType == type) {
                                            // Media types are compared by reference, so only slots
                                            // holding the very same String object count as the
                                            // same type.
                                            sameType++;
                                        }
                                        // Per-type limits: counting a third MIDI or WAV track, or
                                        // a fourth AMR track, marks the type full. Example: with
                                        // three MIDI slots occupied, full becomes 1 as the third
                                        // is counted, and the victim becomes the oldest MIDI slot.
                                        if (type.equals("audio/midi")) {
                                            if (sameType == 3) {
                                                full = 1;
                                            }
                                        } else if (type.equals("audio/x-wav")) {
                                            if (sameType == 3) {
                                                full = 1;
                                            }
                                        } else if (type.equals("audio/amr") && sameType == 4) {
                                            full = 1;
                                        }
                                        if (slots[slot] != null && slots[slot].mediaType == type
                                                && mixer.slotTimes[slot] < oldestSameTime) {
                                            oldestSameTime = mixer.slotTimes[slot];
                                            oldestSameSlot = slot;
                                        }
                                        // Once full is set, later slots stop updating the any-type
                                        // candidate; the same-type candidate replaces it below in
                                        // any case.
                                        if (mixer.slotTimes[slot] < oldestTime && full == 0 && slots[slot] != null) {
                                            oldestTime = mixer.slotTimes[slot];
                                            oldestSlot = slot;
                                        }
                                        slot++;
                                        continue;
                                    }
                                    // With the type at its limit, the victim must be of the same
                                    // type, so the limit still holds after the new track is added.
                                    if (full != 0) {
                                        oldestSlot = oldestSameSlot;
                                    }
                                    // Frees the victim's slot. The loop body runs for k = 0 only:
                                    // if the victim is what the first playback track's channel is
                                    // playing, its player is deallocated and kept; otherwise it is
                                    // closed and dropped. Both calls clear the slot through
                                    // removeFromSlots.
                                    if (oldestSlot != -1) {
                                        TrackHolder victim = slots[oldestSlot];
                                        int k = 0;
                                        while (true) {
                                            if (k > 0) {
                                                closePlayer(victim);
                                                break;
                                            }
                                            if (getPlayback().tracks[k].channel.playing.alias == victim) {
                                                releasePlayer(victim);
                                                break;
                                            }
                                            k++;
                                        }
                                    }
                                    // Releases the scan's lock; the empty-slot exit above does the
                                    // same before it breaks out.
                                    lockDepth[threadIndex(Thread.currentThread())]--;
                                    slot = oldestSlot;
                                }
                                // No slot was free and nothing could be evicted, so the loop ends
                                // and done is set below.
                                if (slot == -1) {
                                    break;
                                }
                                // prefetch may throw a MediaException. The catch then clears
                                // firstTry, and the next pass evicts instead of using an empty
                                // slot.
                                track.player.prefetch();
                                Channel target = playback.mixer;
                                acquireLock();
                                target.slots[slot] = track;
                                // Stamps the slot with the mixer's running counter, so the
                                // smallest stamp marks the least recently filled slot. Example:
                                // stamps 4, 9 and 6 make slot 0 the next candidate for eviction.
                                target.slotTimes[slot] = target.counter++;
                                lockDepth[threadIndex(Thread.currentThread())]--;
                                // Skips done = 1, so the loop runs once more; that pass finds the
                                // player PREFETCHED and ends.
                                break attempt;
                            }
                        }
                        done = 1;
                    } catch (Throwable e) {
                        // A failure anywhere in the pass, including the scan or prefetch, forces
                        // another pass that does not use empty slots.
                        firstTry = 0;
                    }
                }
                lockDepth[threadIndex(Thread.currentThread())]--;
            }
        }
        // The start phase runs whether or not a slot was found, but starts the player only if it
        // reached PREFETCHED.
        acquireLock();
        try {
            if (getPlayerState(track) == Player.PREFETCHED) {
                // The first call only makes sure the playback channel exists. The next line reads
                // its looping flag, and while that flag is set no track is started here.
                getPlayback();
                if (!getPlayback().looping) {
                    // Applies the channel volume, scaled by the playback's parentVolume, before
                    // the player starts.
                    setVolume(channel);
                    if (channel.paused) {
                        channel.paused = false;
                    }
                    track.player.start();
                }
            }
        } catch (Throwable e) {
            // A failing start is retried recursively, at most 20 times per channel over its
            // lifetime, since channel.counter is never sortTable here.
            if (channel.counter < 20) {
                channel.counter++;
                startTrack(channel);
            }
        }
        // Each recursive retry takes and releases its own lock, so this releases only the acquire
        // made by this call.
        lockDepth[threadIndex(Thread.currentThread())]--;
    }

    /**
     * Stops a channel's track. checkMediaType with mode 0 returns true for any track, which
     * selects the first branch. That branch leaves a track alone if it is neither started nor
     * paused. Otherwise it rebuilds or deallocates the player, as checkMediaType mode 1 decides,
     * and clears the paused flag.
     */
    public static void stopPlayer(Channel channel) {
        for (; channel.kind != 2; channel = channel.parent) {}
        TrackHolder track;
        if ((track = channel.holder) != null && track.player != null) {
            // Held until the end of the method; the early return below releases it before leaving.
            acquireLock();
            if (checkMediaType((byte) 0, track)) {
                if (!isPlayerStarted(channel)) {
                    acquireLock();
                    // The paused flag is read under a nested acquire, which is released right
                    // after the read.
                    boolean paused = channel.paused;
                    lockDepth[threadIndex(Thread.currentThread())]--;
                    // A player that is neither playing nor paused has nothing to stop, so both
                    // lock levels taken so far are released before returning.
                    if (!paused) {
                        lockDepth[threadIndex(Thread.currentThread())]--;
                        return;
                    }
                }
                // checkMediaType returns false for mode 1 whatever the media type, which selects
                // the deallocate branch. The other branch closes and re-creates the player, then
                // applies the channel's volume and loop setting to the new player.
                if (checkMediaType((byte) 1, track)) {
                    acquireLock();
                    channel.paused = false;
                    TrackHolder current = channel.holder;
                    acquireLock();
                    closePlayer(current);
                    createPlayer(current);
                    lockDepth[threadIndex(Thread.currentThread())]--;
                    setVolume(channel);
                    setLooping(channel.looping, channel);
                    lockDepth[threadIndex(Thread.currentThread())]--;
                } else {
                    // deallocate returns the player to REALIZED and frees its mixer slot, so a
                    // later startTrack prefetches it again.
                    releasePlayer(track);
                    channel.paused = false;
                }
            } else {
                // Pauses a started player with stop() and marks it paused, then rewinds it to time
                // 0.
                acquireLock();
                pause: {
                    try {
                        if (!isPlayerStarted(channel)) {
                            lockDepth[threadIndex(Thread.currentThread())]--;
                            break pause;
                        }
                        channel.holder.player.stop();
                        channel.paused = true;
                    } catch (Throwable e) {}
                    lockDepth[threadIndex(Thread.currentThread())]--;
                }
                // The rewind runs whether or not the player was started or the stop failed, and it
                // leaves paused false in every case.
                try {
                    channel.paused = false;
                    track.player.setMediaTime(0L);
                } catch (Throwable e) {}
            }
            lockDepth[threadIndex(Thread.currentThread())]--;
        }
    }

    /**
     * Translates a platform key code into the game's key number. Codes -20 to -22 are first folded
     * onto 20 to 22. A fixed list of negative codes, plus star, pound and 20 to 22, map directly,
     * and several listed codes map to 0. Digit keys give 17 to 26; for example KEY_NUM5 (53) gives
     * 53 - 48 + 17 = 22. Any other code asks the canvas for its game action: UP 1, DOWN 2, LEFT 3,
     * RIGHT 4, FIRE 7, and 0 otherwise.
     */
    public static int mapKeyCode(int keyCode) {
        // Folding first lets these codes share the 20, 21 and 22 cases below, which map to 7, 13
        // and 14.
        if (keyCode == -20) {
            keyCode = 20;
        } else if (keyCode == -21) {
            keyCode = 21;
        } else if (keyCode == -22) {
            keyCode = 22;
        }
        if (keyCode == -9996) {
            return 1;
        }
        if (keyCode == -9997) {
            return 2;
        }
        if (keyCode == -9998) {
            return 3;
        }
        if (keyCode == -9999) {
            return 4;
        }
        if (keyCode == 99999) {
            return 9;
        }
        if (keyCode == -8) {
            return 10;
        }
        if (keyCode == Canvas.KEY_STAR) {
            return 16;
        }
        if (keyCode == Canvas.KEY_POUND) {
            return 15;
        }
        if (keyCode == 20) {
            return 7;
        }
        if (keyCode == 21) {
            return 13;
        }
        if (keyCode == 22) {
            return 14;
        }
        if (keyCode == -10) {
            return 0;
        }
        if (keyCode == 99999) {
            return 0;
        }
        if (keyCode == 99999) {
            return 0;
        }
        if (keyCode == 99999) {
            return 0;
        }
        if (keyCode == 99999) {
            return 0;
        }
        if (keyCode == 99999) {
            return 0;
        }
        if (keyCode == -30) {
            return 0;
        }
        if (keyCode == -31) {
            return 0;
        }
        if (keyCode == -100) {
            return 0;
        }
        if (keyCode == -101) {
            return 0;
        }
        int original = keyCode;
        int result;
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            result = keyCode - Canvas.KEY_NUM0 + 17;
        } else {
            switch (keyCode) {
                case 0:
                    result = 0;
                    break;
                case Canvas.KEY_POUND:
                    result = 15;
                    break;
                case Canvas.KEY_STAR:
                    result = 16;
                    break;
                default: {
                    // At this level only code 8 gains a value, 10; other codes keep 0 and go on to
                    // the game-action lookup.
                    if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
                        result = keyCode - Canvas.KEY_NUM0 + 17;
                    } else {
                        switch (keyCode) {
                            case 8:
                                result = 10;
                                break;
                            case Canvas.KEY_POUND:
                                result = 15;
                                break;
                            case Canvas.KEY_STAR:
                                result = 16;
                                break;
                            default:
                                result = 0;
                                break;
                        }
                    }
                    int action = result;
                    // A code without a fixed mapping is offered to getGameAction. Canvas throws
                    // IllegalArgumentException for codes it does not recognise, which leaves the
                    // result at 0.
                    if (result == 0) {
                        try {
                            switch (canvas.getGameAction(original)) {
                                case Canvas.UP:
                                    action = 1;
                                    break;
                                case Canvas.LEFT:
                                    action = 3;
                                    break;
                                case Canvas.RIGHT:
                                    action = 4;
                                    break;
                                case Canvas.DOWN:
                                    action = 2;
                                    break;
                                case Canvas.FIRE:
                                    action = 7;
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {}
                        result = action;
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Presses or releases a key node in a NodeSet. Nodes 11 and 12 are volume keys: a press steps
     * the playback level by 51, giving 5 steps across 0 to 255, and a release does nothing. Any
     * other node resolves to a group, which is its parents entry or the node itself when that
     * entry is 0. The group's parent holds a single child slot. A press claims the slot, first
     * releasing any other occupant, and a release clears it only if this node holds it. setKeyHeld
     * reports each change to the canvas.
     */
    public static final void updateNode(int node, boolean remove, NodeSet nodes) {
        while (true) {
            switch (node) {
                case 0:
                    return;
                case 11:
                    if (!remove) {
                        Channel playback;
                        setVolumeLevel((short) ((playback = sharedState.playback).volume + 51), playback);
                    }
                    return;
                case 12:
                    if (!remove) {
                        Channel playback;
                        setVolumeLevel((short) ((playback = sharedState.playback).volume - 51), playback);
                    }
                    return;
                default: {
                    int group = node;
                    // A nonzero parents entry means the node belongs to that group. The group's
                    // own parents entry then names the slot its members share.
                    if (nodes.parents[node] != 0) {
                        group = nodes.parents[node];
                    }
                    int target = group;
                    short parent = nodes.parents[group];
                    short child = nodes.children[parent];
                    // Release path: only the node that owns the slot can clear it and report the
                    // group released.
                    if (remove) {
                        if (child == node) {
                            nodes.children[parent] = 0;
                            if (nodes.root == node) {
                                nodes.root = 0;
                            }
                            nodes.canvas.setKeyHeld(target, false);
                            return;
                        }
                        // With finished set, a release from a node that does not own the slot
                        // becomes a release of the current owner, by looping with node set to that
                        // child.
                        if (nodes.finished) {
                            remove = true;
                            node = child;
                            continue;
                        }
                    } else if (child != 0) {
                        // Slot taken: pressing another member of the same group is ignored.
                        // Otherwise the occupant is released first and, unless finished is set,
                        // the loop retries this press against the slot as the release left it.
                        if (parent != 0) {
                            short childGroup = child;
                            if (nodes.parents[child] != 0) {
                                childGroup = nodes.parents[child];
                            }
                            if (childGroup == target) {
                                return;
                            }
                        }
                        updateNode(child, true, nodes);
                        if (!nodes.finished) {
                            remove = false;
                            continue;
                        }
                    } else {
                        // Empty slot: this node takes it, becomes root, and timeout is pushed to
                        // Integer.MAX_VALUE. setKeyHeld reports the group, not the node.
                        nodes.children[parent] = (short) node;
                        nodes.root = node;
                        nodes.timeout = Integer.MAX_VALUE;
                        nodes.canvas.setKeyHeld(group, true);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Queues an event as one packed long under the monitor of app.eventBuf. Events are taken only
     * while the app is neither exiting nor paused, except type 6, which is always accepted. Type 5
     * marks the app exiting and calls vibrate with duration 0, which stops vibration on MIDP when
     * vibration is enabled. It then empties the queue first, so it always fits.
     */
    public static void queueEvent(short type, short arg1, short arg2, MidletInfo app) {
        if (!app.exiting && !app.paused || type == 6) {
            switch (type) {
                case 5: {
                    app.exiting = true;
                    getPlayback();
                    getPlayback();
                    vibrate(0, getSettings().vibration);
                    // Setting the count to 0 discards every pending event; the break inside the
                    // synchronized block leaves the switch.
                    synchronized (app.eventBuf) {
                        app.eventCount = 0;
                        break;
                    }
                }
                case 6: {
                    getPlayback();
                    break;
                }
                default:
                    break;
            }
            // Capacity depends on the type: type 1 is refused once 5 events are queued, types 5
            // and 6 at 8, and all others at 6. So eventBuf needs at least 8 entries, and ordinary
            // events always leave two entries free for types 5 and 6.
            int accept = 1;
            synchronized (app.eventBuf) {
                switch (type) {
                    case 1:
                        if (app.eventCount >= 5) {
                            accept = 0;
                        }
                        break;
                    case 5:
                    case 6:
                        if (app.eventCount >= 8) {
                            accept = 0;
                        }
                        break;
                    default:
                        if (app.eventCount >= 6) {
                            accept = 0;
                        }
                        break;
                }
                // Each argument is masked to 16 bits after the shift, so sign extension does not
                // spill into the fields above: arg1 = -1 becomes 0xffff in bits 32..47. The low 16
                // bits stay 0. Example: type 5, arg1 2, arg2 3 gives 0x0005000200030000.
                if (accept != 0) {
                    // type in bits 48..63, arg1 in 32..47, arg2 in 16..31
                    app.eventBuf[app.eventCount++] = (long) type << 48 | (long) arg1 << 32 & 0xffff00000000L
                            | (long) arg2 << 16 & 0xffff0000L;
                }
            }
            return;
        }
    }

    /**
     * Reads a JAR resource fully into a new array of exactly the bytes read. The leading slash
     * makes the name absolute, and the Class of System.out performs the lookup. Bytes are read one
     * at a time into a ByteBuf that grows on demand. A read error ends the data there, and the
     * bytes read so far are returned.
     */
    public static byte[] readResource(String name) {
        String path = new StringBuffer().append("/").append(name).toString();
        InputStream inputStream = System.out.getClass().getResourceAsStream(path);
        ByteBuf buf = new ByteBuf();
        int read;
        try {
            read = inputStream.read();
        } catch (IOException e) {
            read = -1;
        }
        while (read != -1) {
            byte value = (byte) read;
            int index;
            int newCount;
            // When the array is full it grows to capacity + grow if grow exceeds the one byte
            // needed, else to exactly count + 1. Example: with grow 64, capacity 0 becomes 64,
            // then 128 when the 65th byte arrives. A grow of 1 or less adds one byte per read.
            int newSize = newCount = (index = buf.count) + 1;
            int capacity;
            if (buf.data == null) {
                capacity = 0;
            } else {
                capacity = buf.data.length;
            }
            if (capacity < newCount) {
                if (newCount - capacity < buf.grow) {
                    newSize = capacity + buf.grow;
                }
                byte[] grown = new byte[newSize];
                // Copies the old bytes by hand. On the first growth data is still null, but count
                // is 0 then, so the loop body never runs.
                for (int k = 0; k < buf.count; k++) {
                    grown[k] = buf.data[k];
                }
                buf.data = grown;
            }
            buf.data[index] = value;
            buf.count = newCount;
            try {
                read = inputStream.read();
            } catch (IOException e) {
                read = -1;
            }
        }
        try {
            inputStream.close();
        } catch (IOException e) {}
        // Trims to the bytes actually read, so the caller never sees spare capacity.
        byte[] result = new byte[buf.count];
        for (int k = 0; k < buf.count; k++) {
            result[k] = buf.data[k];
        }
        return result;
    }

    /**
     * Hands url to the platform by exiting the app. An empty string, whose first entry is 0,
     * returns false at once. Otherwise the Browser-Launch-Enabled property, or "NULL" when absent,
     * is copied into a Props value. The MIDlet is then flagged with platformRequested and
     * launchUrl, and exitApp issues the platform request and destroys the app. true means exitApp
     * returned without throwing.
     */
    private static boolean launchBrowser(ShortString url) {
        int empty;
        if (url.chars[0] == 0) {
            empty = 1;
        } else {
            empty = 0;
        }
        boolean launched;
        if (empty != 0) {
            launched = false;
        } else {
            String target = GameCore.toJavaString(url);
            MidletInfo app = GameCore.midlet;
            boolean ok = false;
            ShortString key = GameCore.toShortString("Browser-Launch-Enabled");
            Props props = new Props();
            String keyName = GameCore.toJavaString(key);
            ShortString value = props.value;
            ShortString property = GameCore.toShortString(GameCore.getAppProperty2(keyName));
            GameCore.assignShorts(property.chars, GameCore.strLength(property.chars), value);
            GameCore.toJavaString(props.value);
            try {
                app.platformRequested = true;
                app.launchUrl = target;
                GameCore.exitApp(app);
                ok = true;
            } catch (Throwable e) {}
            launched = ok;
        }
        return launched;
    }

    /**
     * Same digit, pound, star and game-action mapping as the tail of mapKeyCode, without its
     * special negative codes: KEY_NUM0 gives 17, KEY_POUND 15, KEY_STAR 16, code 8 gives 10 and
     * code 0 gives 0. A code that getGameAction rejects with an exception gives 0.
     */
    public static int toGameKey(int keyCode) {
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            return keyCode - Canvas.KEY_NUM0 + 17;
        }
        switch (keyCode) {
            case 0:
                return 0;
            case Canvas.KEY_POUND:
                return 15;
            case Canvas.KEY_STAR:
                return 16;
            default: {
                int result;
                if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
                    result = keyCode - Canvas.KEY_NUM0 + 17;
                } else {
                    switch (keyCode) {
                        case 8:
                            result = 10;
                            break;
                        case Canvas.KEY_POUND:
                            result = 15;
                            break;
                        case Canvas.KEY_STAR:
                            result = 16;
                            break;
                        default:
                            result = 0;
                            break;
                    }
                }
                int action = result;
                // A fixed mapping wins; only a 0 result asks the canvas for a game action.
                if (result != 0) {
                    return result;
                }
                try {
                    switch (canvas.getGameAction(keyCode)) {
                        case Canvas.UP:
                            action = 1;
                            break;
                        case Canvas.LEFT:
                            action = 3;
                            break;
                        case Canvas.RIGHT:
                            action = 4;
                            break;
                        case Canvas.DOWN:
                            action = 2;
                            break;
                        case Canvas.FIRE:
                            action = 7;
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {}
                return action;
            }
        }
    }

    /**
     * true only when the kind-2 ancestor has a player in STARTED state. A missing holder or player
     * gives false without taking the lock.
     */
    public static boolean isPlayerStarted(Channel channel) {
        for (; channel.kind != 2; channel = channel.parent) {}
        TrackHolder trackHolder;
        boolean ready;
        if ((trackHolder = channel.holder) != null && trackHolder.player != null) {
            GameCore.acquireLock();
            if (trackHolder != null && GameCore.getPlayerState(trackHolder) == Player.STARTED) {
                ready = true;
            } else {
                ready = false;
            }
            lockDepth[threadIndex(Thread.currentThread())]--;
        } else {
            ready = false;
        }
        return ready;
    }

    /**
     * Records the flag on the kind-2 channel even when no player exists, so stopPlayer can apply
     * it to a rebuilt player later. A loop count of -1 repeats without end and 1 plays once; if
     * the player rejects the change, the exception is ignored.
     */
    public static void setLooping(boolean looping, Channel channel) {
        for (; channel.kind != 2; channel = channel.parent) {}
        GameCore.acquireLock();
        channel.looping = looping;
        if (channel.holder != null && channel.holder.player != null) {
            try {
                channel.holder.player.setLoopCount(looping ? -1 : 1);
            } catch (Exception e) {}
        }
        lockDepth[threadIndex(Thread.currentThread())]--;
    }

    /**
     * Builds a player over the track's in-memory bytes, registers the playback mixer as its
     * listener and realizes it. Any failure closes whatever was made and leaves player null, so
     * the return value always matches whether player is set.
     */
    public static boolean createPlayer(TrackHolder track) {
        acquireLock();
        try {
            track.player = Manager.createPlayer(new ByteArrayInputStream(track.source.data), track.mediaType);
            track.player.addPlayerListener(getPlayback().mixer);
            track.player.realize();
        } catch (Throwable e) {
            if (track.player != null) {
                track.player.close();
            }
            track.player = null;
        }
        lockDepth[threadIndex(Thread.currentThread())]--;
        boolean created;
        if (track.player != null) {
            created = true;
        } else {
            created = false;
        }
        return created;
    }

    /**
     * Copies a 0-terminated short string into a new array of length + 1 entries. Copying stops
     * after the first 0, and the last entry is forced to 0, so the target ends with a 0 even when
     * source has none within length. Example: source {65, 66, 0, 9} with length 4 gives {65, 66,
     * 0, 0, 0}. When target already uses source, nothing is copied.
     */
    public static final void assignShorts(short[] source, int length, ShortString target) {
        if (target.chars == source) {
            return;
        }
        target.chars = null;
        target.chars = new short[length + 1];
        short[] chars = target.chars;
        for (int k = 0; k < length; k++) {
            chars[k] = source[k];
            if (source[k] == 0) {
                break;
            }
        }
        target.chars[target.chars.length - 1] = 0;
    }

    /**
     * Shuts the app down. It flags the app destroyed, stops the first playback track under the
     * lock, asks for garbage collection, and issues a pending platform request before calling
     * notifyDestroyed. A failing request is ignored, so notifyDestroyed still runs.
     */
    public static void exitApp(MidletInfo app) {
        app.destroyed = true;
        Channel playback = getPlayback();
        acquireLock();
        // Runs once, for track 0.
        for (int k = 0; k <= 0; k++) {
            stopPlayer(playback.tracks[0].channel);
        }
        lockDepth[threadIndex(Thread.currentThread())]--;
        System.gc();
        if (app.platformRequested) {
            try {
                app.platformRequest(app.launchUrl);
            } catch (Exception e) {}
        }
        app.notifyDestroyed();
    }

    // Re-entrant spin lock shared by the application thread and the other thread.
    public static void acquireLock() {
        // Peterson-style entry. A thread not yet holding the lock marks itself in lockDepth, hands
        // the turn to the other thread, then sleeps in 10 ms steps until the other thread neither
        // holds nor wants the lock, or hands the turn back. A thread that already holds it only
        // deepens its count. Each thread releases by decrementing its own slot, and a missed
        // decrement keeps the other thread spinning.
        Thread thread;
        int index = threadIndex(thread = Thread.currentThread());
        if (lockDepth[index] <= 0) {
            int other;
            // other is the opposite of threadIndex: 0 for the owner thread, whose own index is 1,
            // and 1 for any other thread. Threads other than the owner all share index 0, so the
            // lock separates the owner from all the rest rather than one thread from another.
            if (thread == midlet.owner) {
                other = 0;
            } else {
                other = 1;
            }
            int waitFor = other;
            lockDepth[index] = 1;
            currentId = other;
            while (lockDepth[waitFor] > 0 && currentId != index) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {}
            }
        } else {
            lockDepth[index]++;
        }
    }

    /**
     * Sets the channel player's platform volume to 100 * volume * parentVolume >> 16, both on a
     * 0..255 scale, with parentVolume taken from the shared playback channel. Example: 255 and 255
     * give 6502500 >> 16 = 99; 204 and 204 give 63. A missing player throws inside the try, and
     * the level is left unchanged.
     */
    public static void setVolume(Channel channel) {
        acquireLock();
        try {
            VolumeControl control;
            if (channel.holder != null
                    && (control = (VolumeControl) channel.holder.player.getControl("VolumeControl")) != null) {
                getPlayback();
                control.setLevel(100 * channel.volume * sharedState.playback.parentVolume >> 16);
            }
        } catch (Exception e) {}
        lockDepth[threadIndex(Thread.currentThread())]--;
    }

    /**
     * Mode 0 returns true and every other mode false, whatever the holder's media type; the
     * results of the equals calls are discarded.
     */
    private static boolean checkMediaType(byte mode, TrackHolder holder) {
        if (mode == 1) {
            holder.mediaType.equals("audio/x-wav");
            holder.mediaType.equals("audio/midi");
            if (holder.mediaType.equals("audio/amr")) {}
        } else if (mode == 0) {
            holder.mediaType.equals("audio/x-wav");
            holder.mediaType.equals("audio/midi");
            holder.mediaType.equals("audio/amr");
            return true;
        }
        return false;
    }

    /**
     * Closes a track's player and forgets it. The slot is cleared first, under the lock, so
     * startTrack cannot pick the closed player as a victim again. Setting player to null makes
     * getPlayerState report 0 and lets createPlayer build a new one. A track without a player is
     * left untouched, including any slot it holds.
     */
    public static void closePlayer(TrackHolder trackHolder) {
        if (trackHolder.player == null) {
            return;
        }
        acquireLock();
        removeFromSlots(trackHolder, getPlayback().mixer);
        try {
            trackHolder.player.close();
        } catch (Exception e) {}
        trackHolder.player = null;
        lockDepth[threadIndex(Thread.currentThread())]--;
        Runtime.getRuntime().gc();
    }

    /**
     * Clamps the level to 0..255 and stores it as both volume and parentVolume of the channel,
     * then reapplies the volume on the first track's channel. Example: 230 + 51 = 281 clamps to
     * 255, and 30 - 51 = -21 clamps to 0.
     */
    private static void setVolumeLevel(short level, Channel channel) {
        if (level > 255) {
            level = 255;
        }
        if (level < 0) {
            level = 0;
        }
        channel.volume = level;
        channel.parentVolume = channel.volume;
        // Runs once, for track 0 only.
        for (int i = 0; i <= 0; i++) {
            setVolume(channel.tracks[0].channel);
        }
    }

    /**
     * Records the time of the first call in startTime, where -1 means unset. A quit event (type 5)
     * is queued only while the app is not exiting, paused, suspended or destroyed, and queueEvent
     * then applies its own checks.
     */
    public static void requestExit(MidletInfo app) {
        long now = System.currentTimeMillis();
        if (app.startTime == -1L) {
            app.startTime = now;
        }
        if (!app.exiting && !app.paused && !app.suspended && !app.destroyed) {
            queueEvent((short) 5, (short) 0, (short) 0, app);
        }
    }

    /**
     * Clears the first slot that holds this exact track object; any later slot holding it again
     * keeps it.
     */
    public static void removeFromSlots(TrackHolder track, Channel mixer) {
        acquireLock();
        for (int k = 0; k < slotCount; k++) {
            if (mixer.slots[k] == track) {
                mixer.slots[k] = null;
                break;
            }
        }
        lockDepth[threadIndex(Thread.currentThread())]--;
    }

    /**
     * Converts the entries before the first 0 into a String, casting each short back to char.
     * chars must contain a 0, or strLength runs off the end.
     */
    public static String toJavaString(ShortString text) {
        int length = strLength(text.chars);
        int pos = 0;
        char[] chars = new char[length];
        for (int k = 0; k < length; k++) {
            int at = pos;
            pos++;
            chars[k] = (char) text.chars[at];
        }
        return new String(chars);
    }

    /**
     * Searches entries low..high of a table sorted ascending as unsigned 16-bit values and returns
     * the index of key, or notFound. A key below the middle value recurses on the left half; a
     * larger key continues the loop on the right. Example: table {3, 7, 9} with key 9: mid 1 holds
     * 7, so low becomes 2, and mid 2 holds 9, giving 2. The & 0xffff makes entries above 32767
     * compare as large positive values.
     */
    public static final int binarySearch(short[] table, int key, int low, int high, int notFound, Codec codec) {
        int mid;
        for (; low <= high; low = mid + 1) {
            mid = low + high >> 1;
            int value = table[mid] & 0xffff;
            if (key == value) {
                return mid;
            }
            if (key < value) {
                return binarySearch(table, key, low, mid - 1, notFound, codec);
            }
        }
        return notFound;
    }

    /**
     * Frees a track's slot and deallocates its player without closing it, so the player stays
     * usable. Any failure, such as a null player, is ignored, and the lock is still released.
     */
    public static final void releasePlayer(TrackHolder track) {
        acquireLock();
        try {
            removeFromSlots(track, getPlayback().mixer);
            track.player.deallocate();
        } catch (Throwable e) {}
        lockDepth[threadIndex(Thread.currentThread())]--;
    }

    /**
     * Builds a 0-terminated short string of length + 1 entries, each char cast to short. Chars
     * above 32767 become negative shorts, and toJavaString's char cast turns them back.
     */
    public static ShortString toShortString(String text) {
        char[] chars;
        short[] result = new short[(chars = text.toCharArray()).length + 1];
        for (int k = 0; k < chars.length; k++) {
            result[k] = (short) chars[k];
        }
        result[result.length - 1] = 0;
        return new ShortString(result);
    }

    /**
     * Reads the player state under the lock; 0 stands for a track with no player.
     */
    public static int getPlayerState(TrackHolder trackHolder) {
        acquireLock();
        int state = 0;
        if (trackHolder.player != null) {
            state = trackHolder.player.getState();
        }
        lockDepth[threadIndex(Thread.currentThread())]--;
        return state;
    }

    /**
     * Vibrates the shared MIDlet's display only when vibration is enabled; a duration of 0 stops
     * vibration on MIDP.
     */
    public static void vibrate(int duration, Vibration vibration) {
        if (vibration.enabled) {
            Display.getDisplay(GameCore.sharedState.midlet).vibrate(duration);
            System.currentTimeMillis();
        }
    }

    /**
     * Size triple for the int[] constructor path: width, height and a fixed 24.
     */
    public static int[] newCoords3(int width, int height) {
        int[] coords = new int[3];
        coords[0] = width;
        coords[1] = height;
        coords[2] = 24;
        return coords;
    }

    /**
     * Big-endian: the first byte is the high one. Example: {0x01, 0x2C} gives 300, and {0xFF,
     * 0xFF} gives -1 after the short cast.
     */
    public static short readShortBE(byte[] bytes, int pos) {
        return (short) ((bytes[pos] & 255) << 8 | bytes[pos + 1] & 255);
    }

    /**
     * Created on first use; later calls return the same Buffer.
     */
    public static Buffer getBuffer() {
        Holder holder;
        if ((holder = GameCore.sharedState).buffer == null) {
            holder.buffer = new Buffer();
        }
        return holder.buffer;
    }

    /**
     * Empties all 33 child slots and the root; children must have at least 33 entries.
     */
    public static final void clearTree(NodeSet nodes) {
        short[] children = nodes.children;
        for (int k = 0; k < 33; k++) {
            children[k] = 0;
        }
        nodes.root = 0;
    }

    public static Settings getSettings() {
        if (sharedState.settings == null) {
            sharedState.settings = new Settings(0);
        }
        return sharedState.settings;
    }

    /**
     * Created on first use with argument 1. Every audio method goes through this shared channel
     * for its mixer, tracks, volume and looping flag.
     */
    public static Channel getPlayback() {
        if (sharedState.playback == null) {
            sharedState.playback = new Channel(1);
        }
        return sharedState.playback;
    }

    /**
     * Never returns null: a missing property or a failing lookup gives the string "NULL".
     */
    public static String getAppProperty2(String key) {
        String value = null;
        try {
            value = midlet.getAppProperty(key);
        } catch (Exception e) {}
        if (value == null) {
            value = "NULL";
        }
        return value;
    }

    /**
     * The shared node must be a NodeBase, or the cast throws.
     */
    public static Codec getResources() {
        return ((NodeBase) GameCore.sharedState.node).resources;
    }

    /**
     * 1 for the MIDlet's owner thread and 0 for every other thread; this is the index into
     * lockDepth.
     */
    public static int threadIndex(Thread thread) {
        int index;
        if (thread == midlet.owner) {
            index = 1;
        } else {
            index = 0;
        }
        return index;
    }

    /**
     * Clears every slot first, so no held key survives, then records node's group.
     */
    public static final void setNode(int node, int group, NodeSet nodes) {
        GameCore.clearTree(nodes);
        nodes.parents[node] = (short) group;
    }

    public static void copyShorts(short[] source, short[] target, int length) {
        System.arraycopy(source, 0, target, 0, length);
    }

    /**
     * Counts the entries before the first 0; an array without a 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int strLength(short[] chars) {
        int length;
        for (length = 0; chars[length] != 0; length++) {}
        return length;
    }

    public static NodeBase getCanvasRef() {
        return (NodeBase) sharedState.node;
    }

    /**
     * Sets up the game for a match event. The event's type and subtype go into GameState, timers
     * and argument overrides come from per-type and per-subtype tables, and the branch for the
     * type places ball and players, starts music and sets GameState.timer. Types 131072 and 524288
     * redirect: the loop runs again with the type and subtype held in eventArg1 and eventArg2. Any
     * type without its own branch leaves the loop, and after the loop only 65536, the booking, is
     * handled.
     */
    public static void dispatchEvent(int type, int subType, int arg1, int arg2) {
        while (true) {
            // previous and previousSub hold the event being replaced; several branches below
            // depend on them.
            int previous = GameState.eventType;
            int previousSub = GameState.eventSubType;
            GameState.prevEventType = previous;
            // eventFlag is cleared unless the previous type includes bit value 4.
            if ((GameState.eventType & 4) == 0) {
                GameState.eventFlag = false;
            }
            // While a substitution is queued, most events are diverted into type 1 / subType
            // 8388608 with arguments -1. The diverted event is saved in GameState.heldEventType..heldEventArg2 unless
            // a substitution itself is already running.
            if (Canvas2.hasPendingSubstitution() && subType != 8388608 && type != 65536 && (previous == 131072 || previous == 524288
                    || previous == 65536 || previous == 1 && (previousSub == 33554432 || previousSub == 1)
                    || type == 16777216 || type == 1 && subType == 4)) {
                if (previous != 1 || previousSub != 33554432) {
                    GameState.heldEventType = type;
                    GameState.heldEventSubType = subType;
                    GameState.heldEventArg1 = arg1;
                    GameState.heldEventArg2 = arg2;
                }
                type = 1;
                subType = 8388608;
                arg1 = -1;
                arg2 = -1;
            }
            GameState.eventType = type;
            GameState.eventSubType = subType;
            GameState.eventArg1 = arg1;
            GameState.eventArg2 = arg2;
            if (previous == 4 && type == 4) {
                GameState.eventType = type;
            }
            // Per-type table with two ints per slot: a timer and an override for eventArg1, each
            // applied only when positive. resetState fills every slot with timer 100 and override
            // -1, so by default an event starts timer 100 and keeps its own arg1 before its branch
            // below may set another timer.
            int slot = Canvas2.log2Ceil(type) << 1;
            if (type > 0) {
                if (GameState.typeTimers[slot] > 0) {
                    GameState.timer = GameState.typeTimers[slot];
                }
                if (GameState.typeTimers[slot + 1] > 0) {
                    GameState.eventArg1 = GameState.typeTimers[slot + 1];
                }
            }
            if (subType > 0) {
                // The subtype lookup indexes the table by the event type, not by subType. Each
                // slot holds three ints: a timer and the overrides of eventArg1 and eventArg2.
                int subSlot = Canvas2.log2Ceil(type) * 3;
                if (GameState.subTypeTimers[subSlot] > 0) {
                    GameState.timer = GameState.subTypeTimers[subSlot];
                }
                if (GameState.subTypeTimers[subSlot + 1] > 0) {
                    GameState.eventArg1 = GameState.subTypeTimers[subSlot + 1];
                }
                if (GameState.subTypeTimers[subSlot + 2] > 0) {
                    GameState.eventArg2 = GameState.subTypeTimers[subSlot + 2];
                }
            }
            // Leaving a period's end (type 8) stops its music.
            if (previous == 8 && type != 8) {
                Renderer.setMusic(false, -1);
                GameState.musicPos = 0;
            }
            // Sets eventFlag and returns without any other change.
            if (type == 262144) {
                GameState.eventFlag = true;
                return;
            }
            if (type == 1) {
                int sub = subType;
                // Kick-off wait: a one-tick timer, and the pending kick-off flag cleared.
                if (subType == 4096) {
                    GameState.timer = 1;
                    GameState.kickoffPending = false;
                    return;
                }
                // Period start: both teams get mode 4 and channel 2 plays. Music track 0, 2, 4 or
                // 6 starts for periods 0, 1, 2 and 4; period 3 starts none.
                if (subType == 1) {
                    Mapper.setTeamMode(0, 4);
                    Mapper.setTeamMode(1, 4);
                    Canvas2.playChannel(2);
                    GameState.timer = 70;
                    if (GameState.period == 0) {
                        Renderer.setMusic(true, 0);
                        return;
                    }
                    if (GameState.period == 1) {
                        Renderer.setMusic(true, 2);
                        return;
                    }
                    if (GameState.period == 2) {
                        Renderer.setMusic(true, 4);
                        return;
                    }
                    if (GameState.period == 4) {
                        Renderer.setMusic(true, 6);
                        return;
                    }
                } else {
                    if (subType == 2) {
                        GameState.restartHalf();
                        return;
                    }
                    // Kick-off placement. From index 10 down, the first two outfield players whose
                    // [43] has not reached 2, the count the booking branch keeps, take actions 5
                    // and 6. They stand at x 7959 and 8983, 512 either side of 8471, on y 16007.
                    // Index 0 is never scanned.
                    if (subType == 4) {
                        GameState.timer = 50;
                        int first = 0;
                        for (int k = 10; k > 0; k--) {
                            if (GameState.players[GameState.team][k][43] != 2) {
                                Renderer.setAction(GameState.players[GameState.team][k], GameState.team, 7959, 16007, 5);
                                first = k;
                                break;
                            }
                        }
                        for (int k = 10; k > 0; k--) {
                            if (GameState.players[GameState.team][k][43] != 2 && k != first) {
                                Renderer.setAction(GameState.players[GameState.team][k], GameState.team, 8983, 16007, 6);
                                break;
                            }
                        }
                        Canvas2.setCursorPosition(9, 9);
                        return;
                    }
                    // Ball reset to the point (8471, 16007), with motion fields 2..5 and flags
                    // [10] cleared.
                    if (subType == 8) {
                        Canvas2.setCursorPosition(9, 9);
                        GameState.ball[0] = 8471;
                        GameState.ball[1] = 16007;
                        GameState.ball[2] = 0;
                        GameState.ball[3] = 0;
                        GameState.ball[4] = 0;
                        GameState.ball[5] = 0;
                        GameState.ball[10] = 0;
                        Canvas2.playChannel(1);
                        GameState.timer = 10;
                        return;
                    }
                    if (subType == 1048576) {
                        GameState.timer = 9;
                        return;
                    }
                    // Goal, subtype 512 or 1024. In modes 3 and 4 and in period 4 of mode 1 only
                    // the timer is set and lastShooter cleared. Otherwise a side is chosen from
                    // the ball's half and bit 0 of team 0's flags; it gets mode 7, and the
                    // opposite side's [6] count rises by one. scoreDiff is taken before the
                    // increase, as the active side minus the other side.
                    if (subType == 512 || subType == 1024) {
                        GameState.timer = 80;
                        if (GameState.gameMode != 4 && GameState.gameMode != 3
                                && (GameState.gameMode != 1 || GameState.period != 4)) {
                            int scoringTeam;
                            if (GameState.ball[1] < 16007) {
                                if ((GameState.teamState[0][0] & 1) == 0) {
                                    scoringTeam = 0;
                                } else {
                                    scoringTeam = 1;
                                }
                            } else if ((GameState.teamState[0][0] & 1) == 1) {
                                scoringTeam = 0;
                            } else {
                                scoringTeam = 1;
                            }
                            GameState.scoreDiff = GameState.teamState[Canvas2.findActiveSide()][6]
                                    - GameState.teamState[Canvas2.findActiveSide() ^ 1][6];
                            GameState.teamState[scoringTeam ^ 1][6]++;
                            Mapper.setTeamMode(scoringTeam, 7);
                            // ball[14] packs the last toucher as index << 1 | side. A keeper
                            // (index 0) with a lastShooter on record hands the credit to that
                            // player, and the side bit is flipped.
                            int shooterId = GameState.ball[14];
                            int[] shooterData = GameState.players[shooterId & 1][shooterId >> 1];
                            GameState.shooterIndex = shooterId >> 1;
                            if (shooterId >> 1 == 0 && GameState.lastShooter != null) {
                                shooterData = GameState.lastShooter;
                                GameState.shooterIndex = GameState.lastShooter[13];
                                shooterId = shooterId & 1 ^ 1;
                                GameState.ball[14] = shooterId;
                            }
                            // Stats are kept only for the active side and subtype 512: the low
                            // byte of playerStats[stat + 20] counts up with the other bytes kept,
                            // and matchStats[stat][4] rises.
                            if ((shooterId & 1) == Canvas2.findActiveSide() && sub == 512) {
                                int statIndex = GameState.players[shooterId & 1][GameState.shooterIndex][45];
                                int count = (GameState.playerStats[statIndex + 20] & 0xff) + 1;
                                GameState.playerStats[statIndex + 20] &= ~0xff;
                                GameState.playerStats[statIndex + 20] |= count;
                                GameState.matchStats[statIndex][4]++;
                            }
                            // Reaction for the shooter when he is not on the chosen side. With
                            // scoreDiff 0 or -1, roll parity picks 101 or 129. When positive,
                            // rolls 0 to 4 pick 127, 101, 99, 129, 129; below -1 it is always 127.
                            // Actions 101 and 129 run 3072 outward from 8471 on the ball's side
                            // and 3072 toward y 16007. The others run to x 0 or 16942, on the
                            // shooter's side, at y 16007.
                            if ((shooterId & 1) != scoringTeam) {
                                int roll = (Canvas2.nextRandom() & 0xff) % 5;
                                int targetX;
                                if (shooterData[0] > 8471) {
                                    targetX = 16942;
                                } else {
                                    targetX = 0;
                                }
                                int targetY = 16007;
                                int action;
                                if (GameState.scoreDiff != 0 && GameState.scoreDiff != -1) {
                                    if (GameState.scoreDiff > 0) {
                                        switch (roll) {
                                            case 0:
                                                action = 127;
                                                break;
                                            case 1:
                                                action = 101;
                                                break;
                                            case 2:
                                                action = 99;
                                                break;
                                            default:
                                                action = 129;
                                                break;
                                        }
                                    } else {
                                        action = 127;
                                    }
                                } else if ((roll & 1) == 0) {
                                    action = 101;
                                } else {
                                    action = 129;
                                }
                                if (action == 101 || action == 129) {
                                    if (GameState.ball[0] > 8471) {
                                        targetX = shooterData[0] + 3072;
                                    } else {
                                        targetX = shooterData[0] - 3072;
                                    }
                                    if (shooterData[1] > 16007) {
                                        targetY = shooterData[1] - 3072;
                                    } else {
                                        targetY = shooterData[1] + 3072;
                                    }
                                }
                                Renderer.setAction(shooterData, shooterId & 1, targetX, targetY, action);
                            }
                        }
                        // Cleared after every goal setup, whether or not the goal was counted.
                        GameState.lastShooter = null;
                        return;
                    }
                    // Restart with the team's keeper: his [14] is set to 6131 or 10811, 2340
                    // either side of 8471 by his half, and his [15] to 3159 or 28856 by bit 0 of
                    // the team's flags.
                    if (subType == 32) {
                        setSelected(null);
                        GameState.carrier = null;
                        int[] keeper;
                        if ((keeper = GameState.players[GameState.team][0])[0] < 8471) {
                            keeper[14] = 6131;
                        } else {
                            keeper[14] = 10811;
                        }
                        int goalY = 3159;
                        if ((GameState.teamState[GameState.team][0] & 1) == 1) {
                            goalY = 28856;
                        }
                        GameState.players[GameState.team][0][15] = goalY;
                        Mapper.resetPlayers();
                        int chosen = 0;
                        // Repositions both squads for the restart. Exactly one outfield player of
                        // the team in possession is picked as shortReceiver: index 1 when the ball is on
                        // the left half, the formation's chosen index on the right. Players with
                        // state 2 in [43] are skipped.
                        for (int side = 0; side < 2; side++) {
                            for (int k = 1; k < 11; k++) {
                                int[] p;
                                if ((p = GameState.players[side][k])[43] != 2) {
                                    if (side == GameState.team && chosen == 0 && (k == 1 && GameState.ball[0] <= 8471
                                            || k == GameState.formations[GameState.teamState[side][4]][1]
                                            && GameState.ball[0] > 8471)) {
                                        GameState.shortReceiver = p;
                                        // The shortReceiver stands 20 units behind his facing.
                                        // sinTable[(a + 64) & 0xff] is the cosine of the 8-bit
                                        // angle, and >> 8 removes the table scale.
                                        Renderer.setAction(p, -1, p[18], p[19] + (-GameState.sinTable[p[53] + 64 & 0xff] * 20 >> 8), 17);
                                        chosen = 1;
                                    } else if (p[22] == 14) {
                                        // A player in state 14 only has [23] set to 71 instead of
                                        // receiving a new action.
                                        p[23] = 71;
                                    } else {
                                        Renderer.setAction(p, side, p[18], p[19], 71);
                                    }
                                }
                            }
                        }
                    } else {
                        if (subType == 8388608) {
                            // Pair slots are two entries per substitutionsMade: A = 2n, B = 2n + 1.
                            GameState.replacedRow = GameState.substitutionsMade << 1;
                            GameState.substituteRow = (GameState.substitutionsMade << 1) + 1;
                            GameState.replacedPlace = GameState.substitutionPlaces[GameState.replacedRow];
                            GameState.substitutePlace = GameState.substitutionPlaces[GameState.substituteRow];
                            GameState.substitutionRows[GameState.replacedRow] =
                                    GameState.players[Canvas2.findActiveSide()][GameState.substitutionRows[GameState.substituteRow][13]];
                            GameState.timer = 5;
                            Canvas2.switchScreen(8);
                            return;
                        }
                        // Substitution swap. The substitute enters at (-256, 16007), takes the
                        // replaced player's position as his target [14], [15], and copies his
                        // [23]. The replaced player walks to (-2560, 16007) with action 121, and
                        // the substitute runs action 122. substitutionsMade then moves on to the
                        // next pair.
                        if (subType == 16777216) {
                            int playerTeam = Canvas2.findActiveSide();
                            GameState.substitutionRows[GameState.substituteRow][0] = -256;
                            GameState.substitutionRows[GameState.substituteRow][1] = 16007;
                            GameState.substitutionRows[GameState.substituteRow][14] = GameState.substitutionRows[GameState.replacedRow][0];
                            GameState.substitutionRows[GameState.substituteRow][15] = GameState.substitutionRows[GameState.replacedRow][1];
                            GameState.substitutionRows[GameState.substituteRow][23] = GameState.substitutionRows[GameState.replacedRow][23];
                            Renderer.setAction(GameState.substitutionRows[GameState.replacedRow], playerTeam, -2560, 16007, 121);
                            Renderer.setAction(GameState.substitutionRows[GameState.substituteRow], playerTeam, 0, 0, 122);
                            GameState.substitutionsMade++;
                            return;
                        }
                        if (subType == 67108864) {
                            GameState.timer = 5;
                            return;
                        }
                    }
                }
                return;
            }
            // Play resumes: stoppage is cleared and ball flag 0x100 removed.
            if (type == 2) {
                GameState.stoppage = 0;
                GameState.restartPlay();
                GameState.ball[10] &= ~0x100;
                return;
            }
            // Ball out of play. Channel 1 plays except in shoot-outs and when arg1 has any bit of
            // 0x10000400. The ball position is saved in lastBallPos for the restart branches. In
            // mode 1 possession switches and only the new team keeps flag value 4; other modes
            // give possession to team 0.
            if (type == 4) {
                if ((GameState.gameMode != 1 || GameState.period != 4) && GameState.gameMode != 3
                        && (arg1 & 0x10000400) == 0) {
                    Canvas2.playChannel(1);
                }
                GameState.lastBallPos[0] = GameState.ball[0];
                GameState.lastBallPos[1] = GameState.ball[1];
                GameState.lastBallPos[2] = GameState.ball[2];
                GameState.timer = 25;
                if (GameState.gameMode == 1) {
                    GameState.team ^= 1;
                    GameState.teamState[0][0] &= ~4;
                    GameState.teamState[1][0] &= ~4;
                    GameState.teamState[0][0] = (short) (GameState.teamState[0][0] | (GameState.team == 0 ? 4 : 0));
                    GameState.teamState[1][0] = (short) (GameState.teamState[1][0] | (GameState.team == 1 ? 4 : 0));
                } else {
                    GameState.team = 0;
                }
                // In mode 4, a stop straight after type 2 sets turnDelay to 20.
                if (GameState.gameMode == 4 && previous == 2) {
                    GameState.turnDelay = 20;
                }
                // Keeps only flag 0x100 of ball[10], the flag that type 2 clears.
                GameState.ball[10] &= 0x100;
                return;
            }
            if (type == 128) {
                Canvas2.switchScreen(11);
                return;
            }
            // Shows hint 496 once, when progress[105] is still 0 and the active side has the ball,
            // then sets the flag so it is not shown again.
            if (type == 2048) {
                if (GameState.progress[105] == 0 && Canvas2.findActiveSide() == GameState.team) {
                    Renderer.showHint(496, 1);
                    GameState.progress[105] = 1;
                }
                Canvas2.setCursorPosition(9, 8);
                return;
            }
            // Free-kick setup. The ball goes to the foul spot, and spot is a point ahead of it
            // toward the post on the ball's side. The wall size comes from wallSizes by spot's
            // distance band, and count averages it with the band size at the wall's far end.
            // Defenders from wallOrder stand along a line a quarter turn from that angle, at
            // offsets that grow with k * 3 - 2. The taker stands behind the ball, away from the
            // far post, with action 11 and gets focus; in mode 4 he is moved to his target at
            // once.
            if (type == 268435456) {
                Canvas2.setCursorPosition(9, 9);
                GameState.replayFrame = 0;
                GameState.carrier = null;
                setSelected(null);
                for (int k = 0; k < 5; k++) {
                    GameState.ball[k] = 0;
                }
                GameState.ball[0] = GameState.foulX;
                GameState.ball[1] = GameState.foulY;
                Mapper.resetPlayers();
                int defending = GameState.team ^ 1;
                int attacking = GameState.team;
                int[] wall = new int[13];
                int[] spot = new int[13];
                spot[0] = GameState.ball[0];
                spot[1] = GameState.ball[1];
                int side;
                if (GameState.ball[0] < 8471) {
                    side = -1;
                } else {
                    side = 1;
                }
                int dir = side;
                // side is -1 in the left half and 1 in the right, so this post lies 1024 from 8471
                // toward the ball.
                int postX = (side << 10) + 8471;
                int goalY;
                // Goal line of the side being attacked: y 0 when bit 0 of the attacking team's
                // flags is set, else 32015.
                if ((GameState.teamState[attacking][0] & 1) == 1) {
                    goalY = 0;
                } else {
                    goalY = 32015;
                }
                int angle = angleIndex(postX - GameState.ball[0] >> 8, goalY - GameState.ball[1] >> 8);
                spot[0] += GameState.sinTable[angle & 0xff] * 2342 >> 16;
                spot[1] += GameState.sinTable[angle + 64 & 0xff] * 2342 >> 16;
                int size = GameState.wallSizes[GameState.distanceBand(spot)];
                int across;
                // A quarter turn is 64 steps on the 256-step circle; its sign follows bit 0 of the
                // attacking team's flags.
                if ((GameState.teamState[attacking][0] & 1) == 0) {
                    across = angle + 64 & 0xff;
                } else {
                    across = angle - 64 & 0xff;
                }
                wall[0] = spot[0] + dir * (GameState.sinTable[across] * ((size - 1) * 3 - 1) >> 1);
                wall[1] = spot[1] + dir * (GameState.sinTable[across + 64 & 0xff] * ((size - 1) * 3 - 1) >> 1);
                int count = size + GameState.wallSizes[GameState.distanceBand(wall)] >> 1;
                for (int k = 0; k < count; k++) {
                    Renderer.setAction(GameState.players[defending][GameState.wallOrder[defending][k]], defending,
                            spot[0] + (dir * (GameState.sinTable[across & 0xff] * (k * 3 - 2) >> 1) >> 8),
                            spot[1] + (dir * (GameState.sinTable[across + 64 & 0xff] * (k * 3 - 2) >> 1) >> 8), 20);
                }
                int farSide;
                if (GameState.ball[0] < 8471) {
                    farSide = 1;
                } else {
                    farSide = -1;
                }
                int farPostX = (farSide << 10) + 8471;
                int farPostY;
                if ((GameState.teamState[GameState.team][0] & 1) == 1) {
                    farPostY = 0;
                } else {
                    farPostY = 32015;
                }
                int farAngle = angleIndex(farPostX - GameState.ball[0] >> 8, farPostY - GameState.ball[1] >> 8);
                int[] taker = Canvas2.findTaker(1, GameState.team);
                Renderer.setAction(taker, GameState.team, GameState.ball[0] - ((GameState.sinTable[farAngle & 0xff] >> 8) * 1280 >> 8),
                        GameState.ball[1] - ((GameState.sinTable[farAngle + 64 & 0xff] >> 8) * 1280 >> 8), 11);
                GameState.focusOn(taker);
                if (GameState.gameMode == 4) {
                    taker[0] = taker[14];
                    taker[1] = taker[15];
                }
                if (GameState.progress[107] == 0 && Canvas2.findActiveSide() == GameState.team) {
                    Renderer.showHint(499, 0);
                    GameState.progress[107] = 1;
                    return;
                }
                return;
            }
            // The ball sits 256 beyond lastBallPos, on its side of 8471, with no motion. The first
            // outfield player from index 1 who stands strictly on the same side of 8471 as
            // lastBallPos, or index 10 regardless, and whose [43] is not 2, becomes carrier and
            // walks to the ball with action 11.
            if (type == 16777216) {
                setSelected(null);
                GameState.passTarget = null;
                GameState.throughTarget = null;
                Mapper.resetPlayers();
                int offset;
                if (GameState.lastBallPos[0] < 8471) {
                    offset = -256;
                } else {
                    offset = 256;
                }
                GameState.ball[0] = GameState.lastBallPos[0] + offset;
                GameState.ball[1] = GameState.lastBallPos[1];
                GameState.ball[2] = 0;
                GameState.ball[3] = 0;
                GameState.ball[4] = 0;
                GameState.ball[5] = 0;
                int k = 1;
                while (k < 11) {
                    int[] p = GameState.players[GameState.team][k];
                    // Skip test: a player passes the side check only when he and lastBallPos are
                    // both below 8471 or both above it. Index 10 always passes it, and state 2 in
                    // [43] always skips.
                    if (k != 10 && (p[0] >= 8471 || GameState.lastBallPos[0] >= 8471)
                            && (p[0] <= 8471 || GameState.lastBallPos[0] <= 8471) || p[43] == 2) {
                        k++;
                        continue;
                    }
                    GameState.carrier = p;
                    int shift;
                    if (GameState.lastBallPos[0] < 8471) {
                        shift = -256;
                    } else {
                        shift = 256;
                    }
                    Renderer.setAction(p, -1, GameState.lastBallPos[0] + shift, GameState.lastBallPos[1], 11);
                    return;
                }
                return;
            }
            // For a side with bit 2 set, focus moves to the carrier and the aim goes to the
            // selected team-mate's position; passing is cleared either way.
            if (type == 32) {
                GameState.passing = false;
                if ((GameState.teamState[GameState.team][0] & 2) == 2) {
                    GameState.focusOn(GameState.carrier);
                    GameState.passTarget = GameState.players[GameState.team][GameState.selectedIndex];
                    GameState.throughTarget = null;
                    GameState.aimPoint[0] = GameState.passTarget[0];
                    GameState.aimPoint[1] = GameState.passTarget[1];
                    return;
                }
                return;
            }
            if (type == 16) {
                GameState.timer = 5;
                return;
            }
            if (type == 1024) {
                switch (GameState.eventSubType) {
                    // Penalty setup. In a normal match the spot is 2808 or 29207, by ball half.
                    // Shoot-outs always use 29207 and take players from penaltyTakers instead of
                    // findTaker.
                    case 8192: {
                        Canvas2.setCursorPosition(9, 9);
                        GameState.timer = 22;
                        if (GameState.gameMode != 3 && (GameState.gameMode != 1 || GameState.period != 4)) {
                            Mapper.resetPlayers();
                            GameState.placeKeeper(GameState.team ^ 1, GameState.players[GameState.team ^ 1][0]);
                        }
                        setSelected(null);
                        GameState.ball[0] = 8471;
                        int spotY;
                        if (GameState.gameMode != 3 && (GameState.gameMode != 1 || GameState.period != 4)) {
                            if (GameState.ball[1] < 16007) {
                                spotY = 2808;
                            } else {
                                spotY = 29207;
                            }
                        } else {
                            spotY = 29207;
                        }
                        GameState.ball[1] = spotY;
                        GameState.ball[10] = 0;
                        GameState.ball[2] = 0;
                        Canvas2.clearVelocity(GameState.ball);
                        int[] taker;
                        if (GameState.gameMode != 3 && (GameState.gameMode != 1 || GameState.period != 4)) {
                            taker = Canvas2.findTaker(2, GameState.team);
                        } else {
                            taker = GameState.players[GameState.team][GameState.penaltyTakers[GameState.team]];
                        }
                        GameState.carrier = taker;
                        GameState.penaltyTaker = taker;
                        GameState.penaltyTeam = GameState.team;
                        GameState.aimPoint[0] = 8471;
                        // Aim height is 343 at the goal centre x. Aim y is 0 for a normal penalty
                        // with the ball in the top half, and 32015 otherwise.
                        GameState.aimPoint[2] = 343;
                        if (GameState.gameMode != 3 && (GameState.gameMode != 1 || GameState.period != 4)
                                && GameState.ball[1] <= 16007) {
                            GameState.aimPoint[1] = 0;
                            return;
                        }
                        GameState.aimPoint[1] = 32015;
                        return;
                    }
                    // Aim jitter: when the team on the ball is not the active side, nextRandom() %
                    // 2048 / 2 and nextRandom() % 687 / 2 are added to aim x and height. Each
                    // shift stays under 1024 and 344 in size.
                    case 16384:
                        Canvas2.setCursorPosition(9, 9);
                        if (GameState.team != Canvas2.findActiveSide()) {
                            GameState.aimPoint[0] += Canvas2.nextRandom() % 2048 / 2;
                            GameState.aimPoint[2] += Canvas2.nextRandom() % 687 / 2;
                            return;
                        }
                        return;
                    // Hint 496 is shown once per kind: progress[103] guards normal penalties and
                    // progress[101] shoot-out kicks. Shoot-outs also clear uiFlags 253 and 254.
                    case 32768:
                        if (GameState.gameMode != 3 && (GameState.gameMode != 1 || GameState.period != 4)) {
                            if (GameState.progress[103] == 0 && Canvas2.findActiveSide() == GameState.team) {
                                Renderer.showHint(496, 1);
                                GameState.progress[103] = 1;
                            }
                            Canvas2.setCursorPosition(9, 8);
                            break;
                        }
                        if (GameState.progress[101] == 0 && Canvas2.findActiveSide() == GameState.team) {
                            Renderer.showHint(496, 1);
                            GameState.progress[101] = 1;
                        }
                        Canvas2.setCursorPosition(9, 8);
                        GameState.uiFlags[253] = 0;
                        GameState.uiFlags[254] = 0;
                        return;
                    case 65536:
                        Canvas2.setCursorPosition(9, 9);
                        return;
                    default:
                        break;
                }
                return;
            }
            if (type == 64) {
                switch (GameState.eventSubType) {
                    // Corner setup. The ball goes 150 inside the corner nearest lastBallPos: x 150
                    // or 16792, y 150 or 31865. The taker from findTaker(0) stands 1024 further
                    // out along x with action 11, and both keepers get action 71. A number of
                    // players per side, taken from the table by teamState[side][5], go to random
                    // cells of a 5-by-10 grid in front of goal.
                    case 131072: {
                        setSelected(null);
                        if (GameState.lastBallPos[0] < 8471) {
                            GameState.ball[0] = 150;
                        } else {
                            GameState.ball[0] = 16792;
                        }
                        if (GameState.lastBallPos[1] < 16007) {
                            GameState.ball[1] = 150;
                        } else {
                            GameState.ball[1] = 31865;
                        }
                        GameState.ball[2] = 0;
                        GameState.ball[3] = 0;
                        GameState.ball[4] = 0;
                        GameState.ball[5] = 0;
                        int[] taker;
                        GameState.carrier = taker = Canvas2.findTaker(0, GameState.team);
                        Mapper.resetPlayers();
                        int ballX = GameState.ball[0];
                        int shift;
                        if (GameState.ball[0] < 8471) {
                            shift = -1024;
                        } else {
                            shift = 1024;
                        }
                        Renderer.setAction(taker, -1, ballX + shift, GameState.ball[1], 11);
                        for (int side = 0; side < 2; side++) {
                            Renderer.setAction(GameState.players[side][0], -1, 0, 0, 71);
                        }
                        int[] counts = new int[2];
                        counts[0] = 0;
                        counts[1] = 0;
                        // Column 1 is the base count: rows 3, 5 and 7 give 4 and the rest 3. Value
                        // 1 then removes one and value 2 adds one; for example teamState[side][5]
                        // = 2 takes 3 and adds one, giving 4 players.
                        int[][] table = {
                                {0, 3}, {1, 3}, {2, 3}, {3, 4}, {4, 3}, {5, 4}, {6, 3}, {7, 4}, {8, 3}, {9, 3}
                        };
                        for (int side = 0; side < 2; side++) {
                            counts[side] = table[GameState.teamState[side][5]][1];
                            if (GameState.teamState[side][5] == 1) {
                                counts[side]--;
                            } else if (GameState.teamState[side][5] == 2) {
                                counts[side]++;
                            }
                        }
                        byte[] cells = new byte[50];
                        for (int k = 0; k < 50; k++) {
                            cells[k] = -1;
                        }
                        for (int side = 0; side < 2; side++) {
                            int index = 10;
                            int placed = 0;
                            while (placed < counts[side]) {
                                int cell;
                                // cell is the product of two values 0..7, so only such products
                                // can come up, for example 0, 12 or 49. A cell already used is
                                // drawn again.
                                do {
                                    cell = (Canvas2.nextRandom() & 7) * (Canvas2.nextRandom() & 7);
                                } while (cells[cell] != -1);
                                int found = 0;
                                // Searching down from index: a player in role 68 counts as placed
                                // without taking a cell, and a role outside 11, 12, 18, 20, 21, 22
                                // and 68 takes the cell. Other roles are passed over. index then
                                // drops once more, so the next search starts below the player just
                                // used. When index reaches 0 the search gives up but still counts
                                // the placement.
                                while (true) {
                                    int role;
                                    if ((role = GameState.players[side][index][22]) == 68) {
                                        found = 1;
                                    } else if (role != 12 && role != 11 && role != 18 && role != 22 && role != 68
                                            && role != 21 && role != 20) {
                                        found = 1;
                                        cells[cell] = (byte) (index << 1 | side);
                                    } else {
                                        index--;
                                    }
                                    if (found != 0 || index <= 0) {
                                        index--;
                                        placed++;
                                        break;
                                    }
                                }
                            }
                        }
                        for (int cell = 0; cell <= 49; cell++) {
                            if (cells[cell] != -1) {
                                int[] p = GameState.players[cells[cell] & 1][cells[cell] >> 1];
                                // Cell to pitch: column cell % 5 gives x = 4781 + 1459 * column
                                // and row cell / 5 gives y = 695 + 358 * row, mirrored as 32015 -
                                // y at the far end. Example: cell 12 is column 2, row 2, giving
                                // (7699, 1411).
                                int x = 4781 + cell % 5 * 1459;
                                int y = 695 + cell / 5 * 358;
                                if (GameState.ball[1] > 16007) {
                                    y = 32015 - y;
                                }
                                Renderer.setAction(p, cells[cell] & 1, x, y, 68);
                            }
                        }
                        // Aim (8471, 3200), mirrored to y 28815 when the ball is in the far half.
                        GameState.aimPoint[0] = 8471;
                        GameState.aimPoint[1] = 3200;
                        GameState.aimPoint[2] = 0;
                        if (GameState.ball[1] > 16007) {
                            GameState.aimPoint[1] = 32015 - GameState.aimPoint[1];
                            return;
                        }
                        return;
                    }
                    // For each outfield player of the team on the ball other than the carrier,
                    // depth is his y, or 32015 - y when bit 0 of the team's flags is clear. A
                    // player within 0..8003 is marked by his nearest opponent with action 117, at
                    // a short step back toward the ball from the player's target.
                    case 262144:
                        GameState.passing = false;
                        GameState.throughPassing = false;
                        for (int k = 1; k < 11; k++) {
                            int depth = GameState.players[GameState.team][k][1];
                            if ((GameState.teamState[GameState.team][0] & 1) == 0) {
                                depth = 32015 - depth;
                            }
                            int inBox;
                            if (depth >= 0 && depth <= 8003) {
                                inBox = 1;
                            } else {
                                inBox = 0;
                            }
                            if (inBox != 0 && GameState.players[GameState.team][k] != GameState.carrier) {
                                int[] marker = GameState.nearestPlayer(GameState.players[GameState.team][k], GameState.team ^ 1, 0);
                                int angle = angleIndex(GameState.players[GameState.team][k][14] - GameState.ball[0] >> 8,
                                        GameState.players[GameState.team][k][15] - GameState.ball[1] >> 8);
                                Renderer.setAction(marker, GameState.team ^ 1,
                                        GameState.players[GameState.team][k][14] - ((GameState.sinTable[angle & 0xff] >> 8) * 192 >> 8),
                                        GameState.players[GameState.team][k][15] - ((GameState.sinTable[angle + 64 & 0xff] >> 8) * 192 >> 8), 117);
                            }
                        }
                        GameState.aimPoint[0] = 8471;
                        GameState.aimPoint[1] = 3200;
                        GameState.aimPoint[2] = 0;
                        if (GameState.ball[1] > 16007) {
                            GameState.aimPoint[1] = 32015 - GameState.aimPoint[1];
                        }
                        if ((GameState.teamState[GameState.team][0] & 2) == 2) {
                            GameState.focusOn(GameState.carrier);
                            GameState.throughTarget = null;
                        }
                        if (GameState.progress[106] == 0 && Canvas2.findActiveSide() == GameState.team) {
                            Renderer.showHint(498, 0);
                            GameState.progress[106] = 1;
                            return;
                        }
                        return;
                    // Only a 2-tick timer is set.
                    case 524288:
                        GameState.timer = 2;
                        break;
                    default:
                        break;
                }
                return;
            }
            // Restart from the goal area. The ball goes to x 6131 or 10811 and y 1405 or 30610 by
            // lastBallPos, with no motion, and the keeper walks to (ball x, 512 or 32015) with
            // action 11. One short receiver is chosen as in subtype 32, and everyone else takes
            // action 71. Aim is ball x + 4235 + 256 * (nextRandom() % 5), with y 16007 + 256 *
            // (nextRandom() % 10).
            if (type == 67108864) {
                GameState.carrier = null;
                setSelected(null);
                GameState.shortReceiver = null;
                GameState.receiverA = null;
                GameState.receiverB = null;
                GameState.timer = 20;
                int offset;
                if (GameState.lastBallPos[0] < 8471) {
                    offset = -2340;
                } else {
                    offset = 2340;
                }
                GameState.ball[0] = offset + 8471;
                if (GameState.lastBallPos[0] < 8471) {
                    GameState.ball[0] = 6131;
                } else {
                    GameState.ball[0] = 10811;
                }
                if (GameState.lastBallPos[1] < 16007) {
                    GameState.ball[1] = 1405;
                } else {
                    GameState.ball[1] = 30610;
                }
                GameState.ball[2] = 0;
                GameState.ball[3] = 0;
                GameState.ball[4] = 0;
                GameState.ball[5] = 0;
                Mapper.resetPlayers();
                int keeperX = GameState.ball[0];
                int keeperY;
                if (GameState.lastBallPos[1] < 16007) {
                    keeperY = 512;
                } else {
                    keeperY = 32015;
                }
                Renderer.setAction(GameState.players[GameState.team][0], GameState.team, keeperX, keeperY, 11);
                int chosen = 0;
                for (int side = 0; side < 2; side++) {
                    for (int k = 1; k < 11; k++) {
                        int[] p;
                        if ((p = GameState.players[side][k])[43] != 2) {
                            if (side == GameState.team && chosen == 0 && (k == 1 && GameState.ball[0] <= 8471
                                    || k == GameState.formations[GameState.teamState[side][4]][1] && GameState.ball[0] > 8471)) {
                                GameState.shortReceiver = p;
                                Renderer.setAction(p, -1, p[18], p[19] + (-GameState.sinTable[p[53] + 64 & 0xff] * 20 >> 8), 17);
                                chosen = 1;
                            } else {
                                Renderer.setAction(p, side, p[18], p[19], 71);
                            }
                        }
                    }
                }
                GameState.aimPoint[0] = GameState.ball[0] + (4235 + (Canvas2.nextRandom() % 5 << 8));
                GameState.aimPoint[1] = 16007 + (Canvas2.nextRandom() % 10 << 8);
                int[] own = GameState.nearestPlayer(GameState.aimPoint, GameState.team, 1);
                int[] opponent = GameState.nearestPlayer(GameState.aimPoint, GameState.team ^ 1, 1);
                int angle = angleIndex(own[14] - GameState.ball[0] >> 8, own[15] - GameState.ball[1] >> 8);
                int markX = own[14] - ((GameState.sinTable[angle & 0xff] >> 8) * 192 >> 8);
                int markY = own[15] - ((GameState.sinTable[angle + 64 & 0xff] >> 8) * 192 >> 8);
                GameState.receiverA = own;
                if ((GameState.teamState[GameState.team][0] & 2) == 2) {
                    GameState.receiverB = opponent;
                } else {
                    GameState.receiverB = own;
                }
                Renderer.setAction(opponent, GameState.team ^ 1, markX, markY, 117);
                // Mode 2 replaces the flag test: receiverB is the opponent when team 1 has the
                // ball and the own player otherwise.
                if (GameState.gameMode == 2) {
                    if (GameState.team == 1) {
                        GameState.receiverB = opponent;
                        return;
                    }
                    GameState.receiverB = own;
                    return;
                }
                return;
            }
            if (type == 256) {
                GameState.timer = 10;
                return;
            }
            // Same restart as type 67108864 without moving the ball. The keeper takes action 12 on
            // the spot, the aim stays on ball x with only y randomised, and nearestPlayer is
            // called with 0 instead of 1.
            if (type == 536870912) {
                GameState.carrier = null;
                setSelected(null);
                GameState.shortReceiver = null;
                GameState.receiverA = null;
                GameState.receiverB = null;
                GameState.timer = 20;
                Renderer.setAction(GameState.players[GameState.team][0], GameState.team, 0, 0, 12);
                Mapper.resetPlayers();
                int chosen = 0;
                for (int side = 0; side < 2; side++) {
                    for (int k = 1; k < 11; k++) {
                        int[] p;
                        if ((p = GameState.players[side][k])[43] != 2) {
                            if (side == GameState.team && chosen == 0
                                    && (k == 1 && GameState.ball[0] <= 8471
                                    || k == GameState.formations[GameState.teamState[side][4]][1] && GameState.ball[0] > 8471)) {
                                GameState.shortReceiver = p;
                                Renderer.setAction(p, side, p[18], p[19] + (-(GameState.sinTable[p[53] + 64 & 0xff] * 20) >> 8), 17);
                                chosen = 1;
                            } else {
                                Renderer.setAction(p, side, p[18], p[19], 71);
                            }
                        }
                    }
                }
                GameState.aimPoint[0] = GameState.ball[0];
                GameState.aimPoint[1] = 16007 + (Canvas2.nextRandom() % 10 << 8);
                int[] own = GameState.nearestPlayer(GameState.aimPoint, GameState.team, 0);
                int[] opponent = GameState.nearestPlayer(GameState.aimPoint, GameState.team ^ 1, 0);
                int angle = angleIndex(own[14] - GameState.ball[0] >> 8, own[15] - GameState.ball[1] >> 8);
                int markX = own[14] - ((GameState.sinTable[angle & 0xff] >> 8) * 192 >> 8);
                int markY = own[15] - ((GameState.sinTable[angle + 64 & 0xff] >> 8) * 192 >> 8);
                GameState.receiverA = own;
                if ((GameState.teamState[GameState.team][0] & 2) == 2) {
                    GameState.receiverB = opponent;
                } else {
                    GameState.receiverB = own;
                }
                Renderer.setAction(opponent, GameState.team ^ 1, markX, markY, 117);
                if (GameState.gameMode == 2) {
                    if (GameState.team == 1) {
                        GameState.receiverB = opponent;
                        return;
                    }
                    GameState.receiverB = own;
                    return;
                }
                return;
            }
            // Free kick. The pass, through and shot flags are cleared and the timer set to 30. A
            // side without bit 2 picks the team-mate at the largest y when bit 0 is clear, or the
            // smallest when it is set, leaving out the carrier. The player nearest that point,
            // again not the carrier, runs there with action 1 and becomes the aim.
            if (type == 8192) {
                Canvas2.setCursorPosition(9, 9);
                GameState.passing = false;
                GameState.throughPassing = false;
                GameState.shooting = false;
                GameState.timer = 30;
                // These values lie far outside the 0..32015 pitch, behind the side's own goal, so in
                // the possession branch any forward team-mate overwrites them.
                GameState.aimPoint[0] = 2168576;
                GameState.aimPoint[1] = (GameState.teamState[GameState.team][0] & 1) == 0 ? -4097920 : 4097920;
                Canvas2.keepOpponentsBack();
                if ((GameState.teamState[GameState.team][0] & 2) == 0) {
                    for (int k = 1; k < 11; k++) {
                        if (GameState.players[GameState.team][k] != GameState.carrier
                                && ((GameState.teamState[GameState.team][0] & 1) == 0
                                && GameState.players[GameState.team][k][1] > GameState.aimPoint[1]
                                || (GameState.teamState[GameState.team][0] & 1) == 1
                                && GameState.players[GameState.team][k][1] < GameState.aimPoint[1])) {
                            GameState.aimPoint[0] = GameState.players[GameState.team][k][0];
                            GameState.aimPoint[1] = GameState.players[GameState.team][k][1];
                        }
                    }
                    int[] target;
                    Renderer.setAction(target = Mapper.findNearest(GameState.aimPoint, GameState.team, 0, GameState.carrier),
                            GameState.team, GameState.aimPoint[0], GameState.aimPoint[1], 1);
                    target[23] = 0;
                    GameState.aimPoint[0] = target[0];
                    GameState.aimPoint[1] = target[1];
                    return;
                }
                // A side with bit 2 set aims at the goal centre at height 343 for a direct free
                // kick, with y 32015 or 0 by the ball's half; otherwise it aims at the selected
                // team-mate.
                if (Renderer.isDirectFreeKick()) {
                    GameState.aimPoint[0] = 8471;
                    GameState.aimPoint[2] = 343;
                    if (GameState.ball[1] > 16007) {
                        GameState.aimPoint[1] = 32015;
                        return;
                    }
                    GameState.aimPoint[1] = 0;
                    return;
                }
                GameState.focusOn(GameState.carrier);
                GameState.passTarget = GameState.players[GameState.team][GameState.selectedIndex];
                GameState.aimPoint[0] = GameState.passTarget[0];
                GameState.aimPoint[1] = GameState.passTarget[1];
                return;
            }
            // Period end with timer 20. After periods other than 0 and 2, if the [6] counts
            // differ, the side with more gets mode 6 and the other 7; otherwise both get 6.
            // Outside shoot-outs, music 1 follows period 0 and music 3 period 1.
            if (type == 8) {
                GameState.timer = 20;
                if (GameState.period != 0 && GameState.period != 2 && GameState.teamState[0][6] != GameState.teamState[1][6]) {
                    if (GameState.teamState[0][6] > GameState.teamState[1][6]) {
                        Mapper.setTeamMode(0, 6);
                        Mapper.setTeamMode(1, 7);
                    } else {
                        Mapper.setTeamMode(0, 7);
                        Mapper.setTeamMode(1, 6);
                    }
                } else {
                    Mapper.setTeamMode(0, 6);
                    Mapper.setTeamMode(1, 6);
                }
                Canvas2.playChannel(1);
                if (GameState.gameMode != 3 && (GameState.gameMode != 1 || GameState.period != 4)) {
                    if (GameState.period == 0) {
                        Renderer.setMusic(true, 1);
                        return;
                    }
                    if (GameState.period == 1) {
                        Renderer.setMusic(true, 3);
                        return;
                    }
                }
                return;
            }
            if (type == 1073741824) {
                GameState.timer = 30;
                return;
            }
            // Redirect: the event waiting in eventArg1 and eventArg2, read after any table
            // override above, is dispatched in its place with arguments -1.
            if (type == 131072) {
                int nextType = GameState.eventArg1;
                int nextSub = GameState.eventArg2;
                arg2 = -1;
                arg1 = -1;
                subType = nextSub;
                type = nextType;
                continue;
            }
            // Every other type without a branch leaves the loop; 524288 chains the same way as
            // 131072.
            if (type != 524288) {
                break;
            }
            int nextType = GameState.eventArg1;
            int nextSub = GameState.eventArg2;
            arg2 = -1;
            arg1 = -1;
            subType = nextSub;
            type = nextType;
        }
        // Booking. Both teams get mode 0, the timer is set to 50, and every outfield player is
        // reset with action 0 before the card is processed.
        if (type == 65536) {
            Mapper.setTeamMode(0, 0);
            Mapper.setTeamMode(1, 0);
            GameState.timer = 50;
            // A booking of the fouler (fouledSide is the fouled side), counted by his [43]:
            // 1 on the first pass, 2 on the second. bits
            // 0..2 of playerStats hold a streak that sets bit 0x10 at 5 and restarts. Bits 8..15
            // and 16..23 of playerStats[+20] are further 8-bit counters.
            int statIndex = GameState.fouler[45];
            int row = GameState.fouler[54];
            for (int side = 0; side < 2; side++) {
                for (int k = 1; k < 11; k++) {
                    Renderer.setAction(GameState.players[side][k], side, 0, 0, 0);
                }
            }
            GameState.fouler[43]++;
            if ((GameState.teamState[GameState.fouledSide ^ 1][0] & 2) == 2 && GameState.fouler[43] == 1) {
                int streak = (GameState.playerStats[statIndex] & 7) + 1;
                GameState.playerStats[statIndex] &= ~7;
                if (streak >= 5) {
                    GameState.playerStats[statIndex] |= 0x10;
                    streak = 0;
                }
                GameState.playerStats[statIndex] |= streak;
                int count = (GameState.playerStats[statIndex + 20] >> 8 & 0xff) + 1;
                GameState.playerStats[statIndex + 20] &= ~0xff00;
                GameState.playerStats[statIndex + 20] |= count << 8;
            }
            // Second booking: the [11] count of the fouler's side rises and he walks to (-512,
            // 16007) with action 75. Otherwise the [12] count rises and he takes action 76 on the
            // spot.
            if (GameState.fouler[43] == 2) {
                GameState.teamState[GameState.fouledSide ^ 1][11]++;
                Renderer.setAction(GameState.fouler, GameState.fouledSide, -512, 16007, 75);
            } else {
                GameState.teamState[GameState.fouledSide ^ 1][12]++;
                Renderer.setAction(GameState.fouler, GameState.fouledSide, 0, 0, 76);
            }
            // The result page is resultPage when the fouled side is the active side, else page 0.
            // Mark 1 or 2 is ORed into the first char of the fouler's row cell.
            int page;
            if (GameState.fouledSide == Canvas2.findActiveSide()) {
                page = GameState.resultPage;
            } else {
                page = 0;
            }
            int mark;
            if (GameState.fouler[43] == 1) {
                mark = 1;
            } else {
                mark = 2;
            }
            char[] cell = GameState.resultText[page][row * 3 + 2];
            cell[0] = (char) (mark | cell[0]);
            // On a second booking for a bit-2 side, when bits 3..5 of playerStats are 0, bit 0x10
            // is set and the 8-bit counter in bits 16..23 of playerStats[stat + 20] rises.
            if ((GameState.teamState[GameState.fouledSide ^ 1][0] & 2) == 2 && GameState.fouler[43] == 2
                    && (GameState.playerStats[statIndex] & 0x38) >> 3 == 0) {
                GameState.playerStats[statIndex] |= 0x10;
                int count = (GameState.playerStats[statIndex + 20] >> 16 & 0xff) + 1;
                GameState.playerStats[statIndex + 20] &= ~0xff0000;
                GameState.playerStats[statIndex + 20] |= count << 16;
            }
        }
    }

    /**
     * Draws one menu element stored at menuData[node] as a kind byte, an enabled byte and
     * kind-specific bytes; a disabled element draws nothing. align 1 anchors on the right edge, x
     * + width, and 2 on the centre; other values anchor left. The byte offsets read here must
     * match elementSize.
     */
    public static void drawElement(int node, boolean fixedSize, int x, int y, int width, int height, int align) {
        int left = x;
        // Screens 5 to 9 and -68 of menu 3, outside menu state 5, are clipped to the band starting
        // at clipTop with height clipHeight; everything else uses the full 240-by-300 screen.
        if (GameState.menuId == 3 && GameState.menuState != 5 && (GameState.menuScreen == 6 || GameState.menuScreen == 7
                || GameState.menuScreen == -68 || GameState.menuScreen == 8 || GameState.menuScreen == 5
                || GameState.menuScreen == 9)) {
            GameState.screen.setClip(0, GameState.clipTop, 240, GameState.clipHeight);
        } else {
            GameState.screen.setClip(0, 0, 240, 300);
        }
        int anchor;
        if (align == 1) {
            x += width;
            anchor = Graphics.RIGHT;
        } else if (align == 2) {
            x += width / 2;
            anchor = Graphics.HCENTER;
        } else {
            anchor = Graphics.LEFT;
        }
        byte[] data = GameState.menuData;
        switch (data[node] & 0xff) {
            // Sprite frame: a sprite byte and two frame bytes, clipped to the box.
            case 1:
                GameState.screen.setClip(left, y, width, height);
                if (data[node + 1] != 0) {
                    GameState.sprites[data[node + 2] & 0xff].draw(GameState.screen, x, y, data[node + 3] & 0xff,
                            data[node + 4] & 0xff, anchor, 0);
                    return;
                }
                break;
            case 3:
                if (data[node + 1] != 0) {
                    GameState.sprites[data[node + 2] & 0xff].draw(GameState.screen, x, y, 0, data[node + 3] & 0xff, anchor, 0);
                    return;
                }
                break;
            case 4:
                if (data[node + 1] != 0) {
                    GameState.drawGrid(node, x, y, width, height, 3, 3);
                    return;
                }
                break;
            // Panel. Unless fixedSize, width and height come from bytes 2 and 3. A negative byte
            // 13 first fills in the colour from bytes 10..12, offset by one pixel. A byte 14 other
            // than 255 tiles a 24-by-24 pixel block over the box and stops. Colour bytes 4..6
            // equal to 1, 2, 3 draw only the frame in colour 7..9; otherwise the box is filled
            // with 4..6 and framed with 7..9.
            case 5:
                if (data[node + 1] != 0) {
                    if (!fixedSize) {
                        width = data[node + 2] & 0xff;
                        height = data[node + 3] & 0xff;
                    }
                    GameState.screen.setClip(0, 0, 240, 300);
                    if (data[node + 13] < 0) {
                        GameState.screen.setColor((data[node + 10] & 0xff) << 16 | (data[node + 11] & 0xff) << 8 | data[node + 12] & 0xff);
                        Renderer.fillBox(GameState.screen, x + 1, y + 1, width, height);
                    }
                    if ((data[node + 14] & 0xff) != 255) {
                        // tiled 24x24 background
                        int tileHeight = height;
                        int tileWidth = width;
                        int top = y;
                        int leftX = x;
                        Canvas2 target;
                        (target = GameState.screen).setClip(x, top, width, height);
                        // The loops run one tile past each edge so partial tiles cover the box;
                        // the clip trims the overhang.
                        for (int dx = 0; dx <= tileWidth + 24; dx += 24) {
                            for (int dy = 0; dy <= tileHeight + 24; dy += 24) {
                                target.core.graphics.drawRGB(GameState.tilePixels, 0, 24, leftX + dx, top + dy, 24, 24, true);
                            }
                        }
                        break;
                    }
                    if (data[node + 4] == 1 && data[node + 5] == 2 && data[node + 6] == 3) {
                        GameState.screen.setColor((data[node + 7] & 0xff) << 16 | (data[node + 8] & 0xff) << 8 | data[node + 9] & 0xff);
                        GameState.drawFrame(GameState.screen, x, y, width - 1, height - 1);
                        return;
                    }
                    GameState.screen.setColor((data[node + 4] & 0xff) << 16 | (data[node + 5] & 0xff) << 8 | data[node + 6] & 0xff);
                    Renderer.fillBox(GameState.screen, x, y, width, height);
                    GameState.screen.setColor((data[node + 7] & 0xff) << 16 | (data[node + 8] & 0xff) << 8 | data[node + 9] & 0xff);
                    GameState.drawFrame(GameState.screen, x, y, width - 1, height - 1);
                    return;
                }
                break;
            // Bar of repeated sprite frames. The big-endian value in bytes 5..8 scales the width
            // when it is below the maximum in byte 4; for example value 3, maximum 6 and width 60
            // give 30 pixels. Byte 3 is the repeat count, and each copy sits one frame width right
            // of the last.
            case 6:
                if (data[node + 1] != 0) {
                    int current;
                    if ((current = (data[node + 5] & 0xff) << 24 | (data[node + 6] & 0xff) << 16
                            | (data[node + 7] & 0xff) << 8 | data[node + 8] & 0xff) < data[node + 4]) {
                        width = current * width / data[node + 4];
                    }
                    GameState.screen.setClip(x, y, width, height);
                    for (int k = data[node + 3] & 0xff; k > 0; k--) {
                        GameState.sprites[data[node + 2] & 0xff].draw(GameState.screen, x, y, 0, data[node + 9] & 0xff, anchor, 0);
                        x += GameState.sprites[data[node + 2] & 0xff].frameWidth(0);
                    }
                }
                break;
            // Text looked up from bytes 4..5 and 6, drawn in font 7 and palette 8 along the top
            // edge.
            case 7:
                if (data[node + 1] != 0) {
                    GameState.textBuf = Renderer.loadText(GameState.textBuf, (data[node + 4] & 0xff) << 8 | data[node + 5] & 0xff,
                            data[node + 6] & 0xff);
                    GameState.drawString(x, y, data[node + 7] & 0xff, GameState.textBuf, GameState.textBuf.length(),
                            data[node + 8] & 0xff, Graphics.TOP | anchor);
                    return;
                }
                break;
            // Wrapped, scrollable text. lineBreaks splits it for the box width, visibleLines
            // counts the lines that fit, and uiFlags 253 and 254 say whether lines lie above or
            // below. With byte 9 zero, short text is centred vertically; for example 40 pixels of
            // text in a 60-pixel box moves down 10. The box is then filled in colour 10..12 unless
            // that colour is 16777214.
            case 8:
                if (data[node + 1] != 0) {
                    GameState.textBuf = Renderer.loadText(GameState.textBuf, (data[node + 4] & 0xff) << 8 | data[node + 5] & 0xff,
                            data[node + 6] & 0xff);
                    byte font = data[node + 7];
                    GameState text = GameState.textBuf;
                    int length = GameState.textBuf.length();
                    int fontIndex = (font & 0xff) * 6 + GameState.fontTable;
                    GameState.sprites[GameState.menuBin[fontIndex] & 0xff].frame(0);
                    GameState.cachedFont = -1;
                    Canvas2.wrapText(text, length, GameState.lineBreaks, width, (short) 92);
                    int lineHeight = Renderer.lineHeight();
                    GameState.visibleLines = height / lineHeight;
                    GameState.lineCount = GameState.lineBreaks[0];
                    if (GameState.scrollLine <= 0) {
                        GameState.uiFlags[253] = 0;
                    } else {
                        GameState.uiFlags[253] = 1;
                    }
                    if (GameState.scrollLine + GameState.visibleLines >= GameState.lineCount) {
                        GameState.uiFlags[254] = 0;
                    } else {
                        GameState.uiFlags[254] = 1;
                    }
                    int textHeight = GameState.lineCount * lineHeight;
                    if (data[node + 9] == 0) {
                        if (textHeight < height) {
                            y += (height - textHeight) / 2;
                            height = textHeight;
                        }
                        GameState.screen.setClip(0, 0, 240, 300);
                        GameState.screen.setColor((data[node + 10] & 0xff) << 16 | (data[node + 11] & 0xff) << 8 | data[node + 12] & 0xff);
                        if (((data[node + 10] & 0xff) << 16 | (data[node + 11] & 0xff) << 8 | data[node + 12] & 0xff)
                                != 16777214) {
                            Renderer.fillBox(GameState.screen, x - 1, y, width + 4, height);
                        }
                    }
                    int centerX = x + width / 2;
                    int palette = data[node + 8] & 0xff;
                    GameState shownText = GameState.textBuf;
                    int fontId = data[node + 7] & 0xff;
                    int top = y;
                    int firstLine = GameState.scrollLine;
                    Canvas2 target = GameState.screen;
                    getResources().target = target;
                    if (GameState.cachedFont != fontId || GameState.cachedPalette != palette) {
                        GameState.sprites[GameState.menuBin[GameState.fontTable + fontId * 6] & 0xff].frame(palette);
                        GameState.cachedPalette = palette;
                        GameState.cachedFont = fontId;
                    }
                    int lines = GameState.visibleLines;
                    // firstLine is 1-based for drawLines. A scroll of n lines starts drawing at
                    // line n + 1. When that runs past the end, drawing falls back to the whole
                    // text from line 1.
                    if (GameState.lineCount - firstLine <= lines) {
                        lines = GameState.lineCount - firstLine;
                    }
                    if (firstLine <= 0) {
                        firstLine = 1;
                    } else {
                        firstLine++;
                    }
                    if (firstLine > GameState.lineCount) {
                        firstLine = 1;
                        lines = GameState.lineCount;
                    }
                    Canvas2.drawLines(shownText, GameState.lineBreaks, firstLine, lines, centerX, top, 17);
                    return;
                }
                break;
            case 10:
                if (data[node + 1] != 0) {
                    GameState.drawGrid(node, x, y, width, height, 3, 1);
                    return;
                }
                break;
            case 11:
                if (data[node + 1] != 0) {
                    GameState.drawGrid(node, x, y, width, height, 1, 3);
                    return;
                }
                break;
            case 12:
                // Number. Values below 1000, including every negative one, print with up to three
                // digits and a leading minus, so -42 becomes '-', '4', '2' with length 3. Larger
                // values print the digit count from byte 2, keeping leading zeros only if byte 3
                // is nonzero and always printing the last digit. Example: 1234 with 6 digits and
                // byte 3 zero gives "1234".
                if (data[node + 1] != 0) {
                    int value;
                    if ((value = (data[node + 6] & 0xff) << 24 | (data[node + 7] & 0xff) << 16
                            | (data[node + 8] & 0xff) << 8 | data[node + 9] & 0xff) < 1000) {
                        int pos;
                        if (value < 0) {
                            pos = 1;
                            GameState.numberText.setChar(0, '-');
                            value = -value;
                        } else {
                            pos = 0;
                        }
                        int length;
                        if (value < 10) {
                            length = pos + 1;
                            GameState.numberText.setChar(pos, (char) (value + 48));
                        } else if (value < 100) {
                            length = pos + 2;
                            GameState.numberText.setChar(pos, (char) (value / 10 + 48));
                            GameState.numberText.setChar(pos + 1, (char) (value % 10 + 48));
                        } else {
                            length = pos + 3;
                            int rest = value % 100;
                            GameState.numberText.setChar(pos, (char) (value / 100 + 48));
                            char tens = (char) (rest / 10 + 48);
                            GameState.numberText.setChar(pos + 1, tens);
                            GameState.numberText.setChar(pos + 2, (char) (value % 10 + 48));
                        }
                        GameState.drawString(x, y, data[node + 4] & 0xff, GameState.numberText, length,
                                data[node + 5] & 0xff, Graphics.TOP | anchor);
                        return;
                    }
                    byte leading = data[node + 3];
                    byte digits = data[node + 2];
                    int rest = value;
                    byte[] buf = GameState.digitBuf;
                    int length = 0;
                    if (value < 0) {
                        buf[0] = 45;
                        rest = -value;
                        length = 1;
                    }
                    // divisor starts at 10 to the power digits - 1, so the first pass reads the
                    // highest wanted digit.
                    int divisor = 1;
                    for (int k = digits - 1; k > 0; k--) {
                        divisor *= 10;
                    }
                    for (int k = digits; k > 0; k--) {
                        int digit = rest / divisor % 10;
                        if (k == 1 || leading != 0 || digit != 0) {
                            buf[length] = (byte) (digit + 48);
                            leading = 1;
                            length++;
                        }
                        divisor /= 10;
                    }
                    GameState.numberBuf = GameState.fromBytes(GameState.digitBuf, 0, length);
                    GameState.drawString(x, y, data[node + 4] & 0xff, GameState.numberBuf, length,
                            data[node + 5] & 0xff, Graphics.TOP | anchor);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws one node of the menu tree read from menuBin at readPos, then its children recursively,
     * and returns the running count of selectable items. readPos moves past everything read, so
     * the tree must be walked in order. The low two bits of the header pick a container (0 or 1),
     * a leaf (2) or a link to another tree (3).
     */
    public static int renderNode(int item, int flags, int offsetX, int offsetY) {
        int overlay = 255;
        short[] rect = GameState.rect;
        int header = Renderer.readByte();
        // Box: four little-endian shorts for x, y, width and height, relative to the parent's
        // base, which is added below.
        for (int k = 0; k < 4; k++) {
            int value = GameState.menuBin[GameState.readPos] & 0xff | (GameState.menuBin[GameState.readPos + 1] & 0xff) << 8;
            GameState.readPos += 2;
            rect[k] = (short) value;
        }
        // Flag 1 marks a scrolled list: the box shifts by scroll[1] and scroll[6]. With scroll[7]
        // > 0, a box above 0 or at scroll[8] or beyond gets flag 2, which suppresses drawing while
        // the node is still walked.
        if ((flags & 1) != 0) {
            flags = 0;
            rect[0] -= GameState.scroll[1];
            rect[1] -= GameState.scroll[6];
            if (GameState.scroll[7] > 0 && (rect[1] < 0 || rect[1] >= GameState.scroll[8])) {
                flags = 2;
            }
        }
        rect[0] += offsetX;
        rect[1] += offsetY;
        int baseX = rect[0];
        short baseY = rect[1];
        int background;
        int childCount;
        int mode;
        // Container: a child count, then an optional background (0x80), a highlighted background
        // (0x40), a skipped byte that turns on list scrolling for the children (0x20), horizontal
        // scroll of the children's base (0x10) and an overlay drawn after the children (8). Its
        // box is copied into rect[4..7] as the parent frame for the leaves that follow.
        if ((header & 3) < 2) {
            int highlighted = 255;
            background = 255;
            childCount = Renderer.readByte();
            if ((header & 0x80) != 0) {
                background = Renderer.readByte();
            }
            if ((header & 0x40) != 0) {
                highlighted = Renderer.readByte();
            }
            if (GameState.highlight && highlighted != 255) {
                background = highlighted;
            }
            if ((header & 0x20) != 0) {
                Renderer.readByte();
                flags = 1;
            }
            if ((header & 0x10) != 0) {
                baseX -= GameState.scroll[1];
            }
            if ((header & 8) != 0) {
                overlay = Renderer.readByte();
            }
            System.arraycopy(rect, 0, rect, 4, 4);
            mode = 0;
        } else {
            // Link: renders the tree at nodeTable entry link in place, at this node's base, then
            // restores readPos so the walk continues after the link. With 0x80 the link is a
            // selectable item: it gets the highlight when scrollMode is 0 or it is the selected
            // item, and item counts it.
            if ((header & 3) == 3) {
                // link to another node tree
                int link = Renderer.readByte();
                Mapper.toggleClip();
                Mapper.setHighlight(true);
                if ((header & 0x80) != 0) {
                    if (GameState.scrollMode == 0 || GameState.selectedItem == item) {
                        GameState.highlight = true;
                        GameState.selectedPos = GameState.readPos;
                    }
                    // Skips four bytes, then a block whose length is the next byte read.
                    GameState.readPos += 4;
                    GameState.readPos = Renderer.readByte() + GameState.readPos;
                    item++;
                }
                int saved = GameState.readPos;
                GameState.readPos = GameState.menuBin[GameState.nodeTable + (link << 1)] & 0xff
                        | (GameState.menuBin[GameState.nodeTable + (link << 1) + 1] & 0xff) << 8;
                Renderer.readByte();
                Mapper.setHighlight(GameState.highlight);
                renderNode(item, flags, baseX, baseY);
                GameState.highlight = false;
                Mapper.toggleClip();
                GameState.readPos = saved;
                return item;
            }
            // Leaf: a background sprite node and a mode byte. The low two bits of mode are the
            // alignment and mode >> 2 is the placement kind.
            background = Renderer.readByte();
            mode = Renderer.readByte();
            childCount = 0;
        }
        if ((flags & 2) != 0) {
            background = 255;
            overlay = 255;
        }
        // The background's sprite node offset is a little-endian short at menuData[background *
        // 2].
        if (background != 255 && (flags & 2) == 0) {
            int spriteNode = GameState.menuData[background << 1] & 0xff | (GameState.menuData[(background << 1) + 1] & 0xff) << 8;
            int kind = mode >> 2;
            int menu = GameState.menuId;
            int draw = 1;
            switch (menu) {
                case 1:
                    // Menu 1, kind 33, draws a bar instead of a sprite, filled in proportion to
                    // barValues out of 5000; for example 2500 in an 80-wide box fills 40. It then
                    // moves to the next bar.
                    if (kind == 33) {
                        short barX = rect[0];
                        short barY = rect[1];
                        short barWidth = rect[2];
                        short barHeight = rect[3];
                        int filled = GameState.barValues[GameState.teamOrder[GameState.barIndex + GameState.scroll[5]]] * barWidth / 5000;
                        GameState.screen.setClip(0, 0, 240, 300);
                        GameState.screen.setColor(13631488);
                        GameState.screen.fillRect(barX, barY, barWidth, barHeight);
                        GameState.screen.setColor(53248);
                        GameState.screen.fillRect(barX, barY, filled, barHeight);
                        GameState.screen.setColor(0);
                        GameState.screen.drawRect(barX, barY, barWidth, barHeight);
                        GameState.barIndex++;
                        draw = 0;
                    }
                    // Kind 1 aligns the box with the frame's left edge and centres it vertically.
                    // Kinds 2 to 11 place it at a formation position: entry [1], on a 0..32015
                    // scale, across the frame's width, and entry [0], on 0..16942, down its
                    // height. Example: entry [1] = 16007 in a 100-wide frame lands 50 in.
                    if (kind == 1) {
                        rect[0] = rect[4];
                        rect[1] = (short) (rect[5] + rect[7] / 2 - rect[3] / 2);
                    }
                    if (kind >= 2 && kind <= 11) {
                        rect[0] = (short) (rect[4] + GameState.formationPos[kind - 1][1] * rect[6] / 32015);
                        rect[1] = (short) (rect[5] + GameState.formationPos[kind - 1][0] * rect[7] / 16942);
                        rect[1] -= rect[3] / 2 - 1;
                    }
                    // Kinds 30 to 32 centre the box in the frame, moved up a quarter of the frame
                    // for 30, down a quarter for 31, and placed at the three-quarter point across
                    // for 32, with further shifts for uiFlags[1] values 1, 3 and 4.
                    if (kind == 30) {
                        int textHeight = GameState.sprites[16].frameHeight(2);
                        if (GameState.uiFlags[1] == 1 || GameState.uiFlags[1] == 2) {
                            textHeight = GameState.sprites[16].frameHeight(0);
                        }
                        rect[0] = (short) (rect[4] + (rect[6] - rect[2]) / 2);
                        rect[1] = (short) (rect[5] + (rect[7] - textHeight) / 2 - rect[7] / 4);
                        if (GameState.uiFlags[1] == 4) {
                            rect[1] -= (rect[7] - textHeight) / 6;
                        }
                        if (GameState.uiFlags[1] == 3) {
                            rect[1] -= (rect[7] - textHeight) / 8;
                        }
                    } else if (kind == 31) {
                        int textHeight = GameState.sprites[16].frameHeight(2);
                        if (GameState.uiFlags[1] == 1 || GameState.uiFlags[1] == 2) {
                            textHeight = GameState.sprites[16].frameHeight(0);
                        }
                        rect[0] = (short) (rect[4] + (rect[6] - rect[2]) / 2);
                        rect[1] = (short) (rect[5] + (rect[7] - textHeight) / 2 + rect[7] / 4);
                        if (GameState.uiFlags[1] == 4) {
                            rect[1] += (rect[7] - textHeight) / 6;
                        }
                        if (GameState.uiFlags[1] == 3) {
                            rect[1] += (rect[7] - textHeight) / 8;
                        }
                    } else if (kind == 32) {
                        int textHeight = GameState.sprites[16].frameHeight(0);
                        if (GameState.uiFlags[1] == 3) {
                            textHeight = GameState.sprites[16].frameHeight(2);
                        }
                        rect[0] = (short) (rect[4] + (rect[6] - rect[2]) * 3 / 4);
                        rect[1] = (short) (rect[5] + (rect[7] - textHeight) / 2);
                        if (GameState.uiFlags[1] == 3) {
                            rect[0] -= (rect[6] - rect[2]) / 8;
                        }
                    }
                    if (GameState.uiFlags[1] == 1 && kind >= 30 && kind <= 32) {
                        rect[0] -= (rect[6] - rect[2]) / 8;
                    }
                    break;
                default:
                    break;
            }
            if (draw != 0) {
                // On these menu 3 screens the box is pinned 18 pixels above the screen bottom and
                // made 4 pixels taller.
                if (GameState.menuId == 3 && (GameState.menuScreen == 6 || GameState.menuScreen == 7
                        || GameState.menuScreen == -68 || GameState.menuScreen == 8 || GameState.menuScreen == 5
                        || GameState.menuScreen == 9)) {
                    rect[1] = (short) (GameState.screenHeight - 18 - rect[3]);
                    rect[3] += 4;
                }
                boolean fixed;
                if (mode != 2) {
                    fixed = true;
                } else {
                    fixed = false;
                }
                drawElement(spriteNode, fixed, rect[0], rect[1], rect[2], rect[3], mode & 3);
            }
        }
        // Overlays nest at most 8 deep; an overlay deeper than that is dropped instead of being
        // pushed on rectStack.
        if (overlay != 255 && GameState.stackDepth < 8) {
            System.arraycopy(rect, 0, GameState.rectStack[GameState.stackDepth++], 0, 4);
        } else {
            overlay = 255;
        }
        // Children are drawn relative to this node's base, which horizontal scroll may have
        // shifted; item is threaded through them.
        for (int k = 0; k < childCount; k++) {
            item = renderNode(item, flags, baseX, baseY);
        }
        // The overlay is drawn after the children so it lies over them. It uses the box saved
        // before they ran, because children overwrite rect.
        if (overlay != 255) {
            short[] saved = GameState.rectStack[--GameState.stackDepth];
            int spriteNode = GameState.menuData[overlay << 1] & 0xff | (GameState.menuData[(overlay << 1) + 1] & 0xff) << 8;
            boolean fixed;
            if (mode != 2) {
                fixed = true;
            } else {
                fixed = false;
            }
            drawElement(spriteNode, fixed, saved[0], saved[1], saved[2], saved[3], mode & 3);
        }
        return item;
    }

    /**
     * Drives set pieces for a side without bit 2 in its flags. Each block tests the current event
     * and a carrier in role 12, then sets aim, targets and the pass or shot flags that the rest of
     * the game acts on. Where a timer is tested, its decrement sits at the end of the condition,
     * so it counts down only while the earlier tests hold.
     */
    public static void updateComputerSetPieces() {
        if ((GameState.teamState[GameState.team][0] & 2) == 0) {
            // Event 32: pass to passTarget, else play through to throughTarget, else turn by a
            // random amount of up to 63 and take the nearest team-mate as passTarget. The new
            // heading is limited to 128..255 in the left half and 0..128 in the right.
            if (GameState.eventType == 32 && GameState.carrier != null && GameState.carrier[22] == 12) {
                if (GameState.passTarget != null) {
                    GameState.autoPass = true;
                    GameState.passing = true;
                    // carrier[25] packs the receiver as index << 1 | side, the same form as
                    // ball[14].
                    GameState.carrier[25] = GameState.passTarget[13] << 1 | GameState.team;
                } else if (GameState.throughTarget != null) {
                    GameState.autoThrough = true;
                    GameState.throughPassing = true;
                    GameState.carrier[25] = GameState.throughTarget[13] << 1 | GameState.team;
                } else {
                    int heading = GameState.carrier[16] + Canvas2.nextRandom() % 64;
                    GameState.carrier[16] &= 0xff;
                    int clamped;
                    if (GameState.carrier[0] < 8471) {
                        clamped = GameState.min(Canvas2.maxOf(heading, 128), 255);
                    } else {
                        clamped = GameState.min(Canvas2.maxOf(heading, 0), 128);
                    }
                    GameState.carrier[16] = clamped;
                    GameState.passTarget = GameState.nearestPlayer(GameState.carrier, GameState.team, 0);
                }
            }
            // Penalty: once the timer falls to 64, aim x is 8471 plus a random offset limited to
            // 1280 either way, y is the goal line of the ball's half, and height is 343 +
            // nextRandom() % 768. A type-3 shot is then flagged.
            if (GameState.eventType == 1024 && GameState.eventSubType == 16384 && GameState.carrier != null
                    && GameState.carrier[22] == 12 && --GameState.timer <= 64) {
                int spread;
                int offset;
                // Shot x offset is at most 1280 from the centre on either side, e.g. a spread of
                // 300 stays 300 and -2000 becomes -1280.
                if ((spread = Canvas2.nextRandom() % 2560) > 0) {
                    offset = GameState.min(spread, 1280);
                } else {
                    offset = Canvas2.maxOf(spread, -1280);
                }
                Canvas2.nextRandom();
                Canvas2.nextRandom();
                GameState.aiShot = true;
                GameState.aimPoint[0] = offset + 8471;
                int goalY;
                if (GameState.ball[1] < 16007) {
                    goalY = 0;
                } else {
                    goalY = 32015;
                }
                GameState.aimPoint[1] = goalY;
                GameState.aimPoint[2] = 343 + Canvas2.nextRandom() % 768;
                GameState.shooting = true;
                GameState.shotType = 3;
            }
            if (GameState.eventType == 8192 && GameState.carrier != null && GameState.carrier[22] == 12 && --GameState.timer <= 0) {
                int depth = GameState.ball[1];
                if ((GameState.teamState[GameState.team][0] & 1) == 0) {
                    depth = 32015 - depth;
                }
                if ((Canvas2.nextRandom() & 0xff) > 64 && depth < 10240 && depth > 0) {
                    int spread;
                    int offset;
                    if ((spread = Canvas2.nextRandom() % 2560) > 0) {
                        offset = GameState.min(spread, 1280);
                    } else {
                        offset = Canvas2.maxOf(spread, -1280);
                    }
                    Canvas2.nextRandom();
                    Canvas2.nextRandom();
                    GameState.aiShot = true;
                    GameState.aimPoint[0] = offset + 8471;
                    int goalY;
                    if ((GameState.teamState[GameState.team][0] & 1) == 0) {
                        goalY = 31915;
                    } else {
                        goalY = 100;
                    }
                    GameState.aimPoint[1] = goalY;
                    GameState.aimPoint[2] = 343 + Canvas2.nextRandom() % 768;
                    GameState.shooting = true;
                    GameState.shotType = 3;
                } else {
                    int[] target = GameState.nearestPlayer(GameState.carrier, 1, 0);
                    int furthest = 0;
                    if (GameState.carrier[53] == 128) {
                        furthest = 32015;
                    }
                    for (int k = 1; k < 11; k++) {
                        int[] p = GameState.players[Canvas2.findActiveSide() ^ 1][k];
                        if (k != GameState.carrier[13] && p[27] < 60) {
                            if (GameState.carrier[53] == 128) {
                                if (p[1] >> 8 < furthest && p[1] < GameState.carrier[1]) {
                                    furthest = p[1] >> 8;
                                    target = p;
                                }
                            } else if (p[1] >> 8 > furthest && p[1] > GameState.carrier[1]) {
                                furthest = p[1] >> 8;
                                target = p;
                            }
                        }
                    }
                    GameState.passTarget = target;
                    GameState.aiPass = true;
                    GameState.passing = true;
                    GameState.carrier[25] = GameState.passTarget[13] << 1 | 1;
                }
            }
            // Goal-area restarts, types 67108864 and 536870912, when the timer runs out. Mode 1
            // plays short to the short receiver on 3 draws in 16 and otherwise plays through to
            // receiverB; mode 2 always plays through when receiverB exists.
            if ((GameState.eventType & 0x24000000) != 0 && --GameState.timer <= 0) {
                if (GameState.gameMode == 1) {
                    if ((Canvas2.nextRandom() & 0xf) > 12) {
                        if (GameState.shortReceiver != null) {
                            GameState.receiverB = null;
                            GameState.receiverA = null;
                            GameState.passing = true;
                        }
                    } else if (GameState.receiverB != null) {
                        GameState.throughPassing = true;
                    }
                } else if (GameState.gameMode == 2 && GameState.receiverB != null) {
                    GameState.throughPassing = true;
                }
            }
            // Corners, type 64 with subtype 131072 or 262144. Aim x is 8471 + 256 * (nextRandom()
            // % 20), kept within 3840..13102. Aim y is 2808 + 256 * (nextRandom() % 10) kept
            // within 512..6400, or 29207 plus the same kept within 25615..31503 at the far end.
            // The nearest side-1 player becomes the pass target.
            if ((GameState.eventType & 0x40) != 0 && (GameState.eventSubType & 0x60000) != 0 && GameState.carrier != null
                    && GameState.carrier[22] == 12 && GameState.aimPoint != null) {
                GameState.aimPoint[0] = (Canvas2.nextRandom() % 20 << 8) + 8471;
                GameState.aimPoint[0] = Canvas2.maxOf(GameState.aimPoint[0], 3840);
                GameState.aimPoint[0] = GameState.min(GameState.aimPoint[0], 13102);
                if (GameState.ball[1] < 16007) {
                    GameState.aimPoint[1] = (Canvas2.nextRandom() % 10 << 8) + 2808;
                    GameState.aimPoint[1] = GameState.min(GameState.aimPoint[1], 6400);
                    GameState.aimPoint[1] = Canvas2.maxOf(GameState.aimPoint[1], 512);
                } else {
                    GameState.aimPoint[1] = (Canvas2.nextRandom() % 10 << 8) + 29207;
                    GameState.aimPoint[1] = GameState.min(GameState.aimPoint[1], 31503);
                    GameState.aimPoint[1] = Canvas2.maxOf(GameState.aimPoint[1], 25615);
                }
                if ((GameState.passTarget = GameState.nearestPlayer(GameState.aimPoint, 1, 0)) != null) {
                    GameState.autoPass = true;
                    GameState.passing = true;
                    GameState.carrier[25] = GameState.passTarget[13] << 1 | 1;
                }
            }
        }
    }

    /**
     * Chooses what a computer carrier does this tick: shoot or lob, turn away from an opponent or
     * the pitch edge, or pass when under pressure or after a long run. It sets ball[15] as the
     * wanted heading and sets GameState flags rather than moving the player.
     */
    public static void updateComputerCarrier(int[] player) {
        int distX = GameState.abs(GameState.ball[0] - 8471);
        int depth;
        if ((GameState.teamState[GameState.team][0] & 1) == 1) {
            depth = GameState.ball[1];
        } else {
            depth = 32015 - GameState.ball[1];
        }
        // toGoal is the ball's y, or 32015 - y when bit 0 of the team's flags is clear.
        int toGoal = depth;
        int runLong = 0;
        int pressured = 0;
        int shoot = 0;
        int lob = 0;
        int[] marker = GameState.nearestPlayer(player, GameState.team ^ 1, 0);
        int close;
        // Marked closely when pressureDist is under 1792 and the nearest opponent is not in role
        // 14 or 72.
        if (GameState.pressureDist < 1792 && marker[22] != 14 && marker[22] != 72) {
            close = 1;
        } else {
            close = 0;
        }
        int closeMarked = close;
        int dx = player[0] - player[18];
        int dy = player[1] - player[19];
        // Long run: more than 2560 from the reference point [18], [19] (2560 squared is 6553600),
        // and [46] above 15. dy must also be negative with bit 0 set or positive with it clear,
        // unless [46] is above 100.
        if (dx * dx + dy * dy > 6553600
                && (dy < 0 && (GameState.teamState[GameState.team][0] & 1) == 1
                || dy > 0 && (GameState.teamState[GameState.team][0] & 1) == 0 || player[46] > 100)
                && player[46] > 15) {
            runLong = 1;
        }
        if (GameState.underPressure && (closeMarked != 0 || toGoal < 2106)) {
            pressured = 1;
        }
        // Shooting zone: toGoal under 6403 and within 5120 of 8471 across. From 3702 to 4980 a lob
        // is chosen when the keeper stands more than 1300 off his line and either is in role 27 or
        // 28 or a 10-in-100 draw hits. Without a lob, a shot follows when closely marked, at 3701
        // or closer, or when abs(nextRandom() % 100) is 0.
        if (toGoal < 6403 && distX < 5120) {
            if (toGoal > 3701 && toGoal < 4981) {
                int[] keeper = GameState.players[GameState.team ^ 1][0];
                int keeperDepth;
                if ((GameState.teamState[GameState.team][0] & 1) == 1) {
                    keeperDepth = keeper[1];
                } else {
                    keeperDepth = 32015 - keeper[1];
                }
                if (keeperDepth > 1300 && (keeper[22] == 27 || keeper[22] == 28 || GameState.abs(Canvas2.nextRandom() % 100) < 10)) {
                    lob = 1;
                }
            }
            if (lob == 0) {
                int chance = GameState.abs(Canvas2.nextRandom() % 100);
                if (closeMarked != 0 || toGoal <= 3701 || chance <= 0) {
                    shoot = 1;
                }
            }
        }
        int facing = player[17];
        int turned = 0;
        // Looks 15 table units ahead along facing [17]. Inside the pitch, each opponent with [27]
        // under 15 is checked.
        int aheadX = player[0] + (GameState.sinTable[facing] * 15 >> 8);
        int aheadY = player[1] + (GameState.sinTable[facing + 64 & 0xff] * 15 >> 8);
        if (aheadX >= 0 && aheadX <= 16942) {
            if (aheadY >= 0 && aheadY <= 32015) {
                for (int k = 0; k < 11; k++) {
                    int[] opponent;
                    if ((opponent = GameState.players[GameState.team ^ 1][k])[27] < 15) {
                        int diff;
                        int sign;
                        // diff is the angle between the opponent's [26] turned half a circle (128)
                        // and the facing, folded into 0..128, and sign records which way to turn.
                        // Within 16 steps, once dodgeTimer runs out, the wanted heading swings 32
                        // steps away and the timer restarts at 15.
                        if ((diff = (opponent[26] + 128 & 0xff) - facing) > 0) {
                            sign = 1;
                        } else {
                            sign = -1;
                        }
                        if (diff < -128 || diff > 128) {
                            sign = -sign;
                        }
                        if (diff < 0) {
                            diff = -diff;
                        }
                        if (diff > 128) {
                            diff = 256 - diff;
                        }
                        if (--GameState.dodgeTimer <= 0 && diff <= 16) {
                            turned = 1;
                            GameState.ball[15] = facing + 32 * -sign & 0xff;
                            GameState.dodgeTimer = 15;
                        }
                    }
                }
            } else if (player[53] == 0 && aheadX < 8471 || player[53] == 128 && aheadX > 8471) {
                GameState.ball[15] = facing + 32 & 0xff;
            } else {
                GameState.ball[15] = facing - 32 & 0xff;
            }
        } else {
            // Ahead point off the side of the pitch: turn 32 steps one way or the other, chosen by
            // heading [53] and the side crossed, and record the turn.
            if (player[53] == 0 && aheadX < 0 || player[53] == 128 && aheadX > 16942) {
                GameState.ball[15] = facing + 32 & 0xff;
            } else {
                GameState.ball[15] = facing - 32 & 0xff;
            }
            turned = 1;
        }
        // Free and not turning: the heading goes back to [53]. A player with [40] == 3 heads
        // instead for the corner nearest him when the distance tests pass.
        if (turned == 0 && closeMarked == 0) {
            GameState.ball[15] = player[53];
            if (player[40] == 3 && distX > 8471 && toGoal < 16007) {
                int cornerX;
                if (player[0] > 8471) {
                    cornerX = 16942;
                } else {
                    cornerX = 0;
                }
                int toCornerX = cornerX - player[0];
                int cornerY;
                if (player[1] > 16007) {
                    cornerY = 32015;
                } else {
                    cornerY = 0;
                }
                int toCornerY = cornerY - player[1];
                GameState.ball[15] = angleIndex(toCornerX, toCornerY);
            }
        }
        // No shot. Under pressure or after a long run, the pass target is used if its index is
        // nonzero, else the through target. Under pressure both pass flags are then cleared and
        // clearing is set instead, even when a receiver was stored in [25].
        if (shoot == 0 && lob == 0) {
            if (pressured != 0 || runLong != 0) {
                if (GameState.passTarget != null && GameState.passTarget[13] != 0) {
                    player[25] = GameState.passTarget[13] << 1 | GameState.team;
                    GameState.passing = true;
                } else if (GameState.throughTarget != null && GameState.throughTarget[13] != 0) {
                    player[25] = GameState.throughTarget[13] << 1 | GameState.team;
                    GameState.throughPassing = true;
                }
                if (pressured != 0) {
                    GameState.clearing = true;
                    GameState.throughPassing = false;
                    GameState.passing = false;
                }
            }
            return;
        }
        // shotType is 1 for a lob and 6 for a shot.
        GameState.shooting = true;
        int kind;
        if (lob != 0) {
            kind = 1;
        } else {
            kind = 6;
        }
        GameState.shotType = kind;
    }

    // Simulates the remaining fixtures of the round and updates the league table.
    public static void playOtherFixtures(int defaultResult) {
        // Simulates the first progress[193] / 2 fixtures. A fixture holding -1 sets skip for the
        // rest of the run, and from then on each pass moves one fixture further. Fixtures
        // involving team progress[192] take defaultResult. Results pack away goals << 16 | home
        // goals into fixtureResults and update the table rows.
        int skip = 0;
        int last;
        for (int k = 0; k < GameState.progress[193] / 2; k = last + 1) {
            if (GameState.fixtures[k][0] == -1 || GameState.fixtures[k][1] == -1) {
                skip = 1;
            }
            last = k;
            if (skip != 0) {
                k++;
            }
            int result;
            if (GameState.fixtures[k][0] != GameState.progress[192] && GameState.fixtures[k][1] != GameState.progress[192]) {
                byte[] fixture = GameState.fixtures[k];
                byte away = GameState.fixtures[k][1];
                byte home = fixture[0];
                int[] goals = new int[2];
                int[][] skills = new int[2][5];
                goals[0] = 0;
                goals[1] = 0;
                int base;
                // Team records are found through dataOffset, starting from the league entry for
                // progress[230]; byte 29 of a record is the team's rating. Each of five zones gets
                // the rating plus a random -6..9 at home or -7..8 away.
                int homeData = GameState.dataOffset((home << 1) + (base = GameState.dataOffset((GameState.progress[230] << 1) + 1)) + 1);
                int awayData = GameState.dataOffset((away << 1) + base + 1);
                for (int m = 0; m < 5; m++) {
                    skills[0][m] = GameState.teamData[homeData + 29] + ((GameState.rng.nextInt() & 0xf) - 6);
                    skills[1][m] = GameState.teamData[awayData + 29] + ((GameState.rng.nextInt() & 0xf) - 7);
                }
                // Each side gets 7 to 14 attacks. An attack wins its duel when its zone skill plus
                // 2..9 reaches the opponent's mirrored zone skill plus 0..7, and a win moves one
                // zone forward. Reaching zone 5 scores for the side whose run this is on a byte
                // above 64 (191 of 256 values), restarting at zone 2, or else drops to zone 1; the
                // ball changes hands either way. A lost duel hands the ball over at the mirrored
                // zone, at least 1.
                int attacks = 7 + (GameState.rng.nextInt() & 7);
                for (int side = 0; side < 2; side++) {
                    int holder = side;
                    int zone = 2;
                    for (int attack = 0; attack < attacks; attack++) {
                        if (skills[holder][zone] + (GameState.rng.nextInt() >> 7 & 7) + 2
                                >= skills[holder ^ 1][4 - zone] + (GameState.rng.nextInt() & 7)) {
                            if (++zone == 5) {
                                if ((GameState.rng.nextInt() >> 9 & 0xff) > 64) {
                                    goals[side]++;
                                    zone = 2;
                                } else {
                                    zone = 1;
                                }
                                holder ^= 1;
                            }
                        } else {
                            holder ^= 1;
                            if ((zone = 4 - zone) <= 0) {
                                zone = 1;
                            }
                        }
                    }
                }
                // Example: 2-1 to the home team gives 0x10002.
                result = goals[1] << 16 | goals[0];
            } else {
                result = defaultResult;
            }
            byte homeTeam = GameState.fixtures[k][0];
            byte awayTeam = GameState.fixtures[k][1];
            GameState.fixtureResults[k] = result;
            // Home goals are read from the low byte only, so simulated scores must stay under 256.
            int homeGoals = result & 0xff;
            int awayGoals = result >> 16;
            // progress[162 + team] counts games played.
            GameState.progress[162 + homeTeam]++;
            GameState.progress[awayTeam + 162]++;
            // Table rows are five ints per team starting at progress[30]: +0 points, +1 wins, +2
            // draws, +3 losses, +4 goal difference. Example: a 2-1 home win adds 3 points and a
            // win to home, a loss to away, and +1 and -1 difference.
            int homeRow = homeTeam * 5;
            int awayRow = awayTeam * 5;
            if (homeGoals == awayGoals) {
                GameState.progress[homeRow + 30]++;
                GameState.progress[awayRow + 30]++;
                GameState.progress[homeRow + 32]++;
                GameState.progress[awayRow + 32]++;
            } else if (homeGoals > awayGoals) {
                GameState.progress[homeRow + 30] += 3;
                GameState.progress[homeRow + 31]++;
                GameState.progress[awayRow + 33]++;
            } else {
                GameState.progress[awayRow + 30] += 3;
                GameState.progress[homeRow + 33]++;
                GameState.progress[awayRow + 31]++;
            }
            GameState.progress[homeRow + 34] += homeGoals - awayGoals;
            GameState.progress[awayRow + 34] += awayGoals - homeGoals;
        }
    }

    /**
     * Hands the ball to player on side newTeam. Per-possession flags are cleared, and on a change
     * of side the pass, through, marking and last-passer targets are cleared too. The previous
     * holder in ball[14] loses his holding action, the ball takes part of the receiver's velocity
     * and a spot in front of him, ball[14] is rewritten, and the receiver's action depends on ball
     * height and any queued quick pass.
     */
    public static void giveBall(int[] player, short[] teamFlags, int newTeam) {
        GameState.lastToucher = null;
        int changed;
        if (GameState.team != newTeam) {
            changed = 1;
        } else {
            changed = 0;
        }
        int turnover = changed;
        GameState.teamState[0][1] = 0;
        GameState.teamState[1][1] = 0;
        GameState.moveFlag = false;
        GameState.tackleFlag = false;
        GameState.foulFlag = false;
        GameState.clearing = false;
        GameState.deflectFlag = false;
        GameState.shooting = false;
        GameState.passing = false;
        GameState.replayFlag = false;
        if (changed != 0) {
            GameState.passTarget = null;
            GameState.selectionLocked = false;
            GameState.throughTarget = null;
            GameState.markTarget = null;
            GameState.lastPasser = null;
            GameState.oneTwo = false;
            GameState.quickPass = false;
        }
        int holder = GameState.ball[14];
        int role;
        // A previous holder in role 9, 37 or 38 gets action 0 when his side keeps the ball, or
        // action 14 when it changes; a selected player of a bit-2 side then loses the selection.
        if ((role = GameState.players[GameState.ball[14] & 1][GameState.ball[14] >> 1][22]) == 9 || role == 38 || role == 37) {
            if (newTeam == GameState.team) {
                Renderer.setAction(GameState.players[holder & 1][holder >> 1], -1, 0, 0, 0);
            } else {
                Renderer.setAction(GameState.players[holder & 1][holder >> 1], holder & 1, 0, 0, 14);
                if ((GameState.teamState[holder & 1][0] & 2) == 2 && GameState.players[holder & 1][holder >> 1] == GameState.selected) {
                    setSelected(null);
                }
            }
        }
        // Except for the listed roles, the ball takes entries 3 and 4 from the player and then
        // halves entries 3 to 5. Example: a player speed of 200 across gives the ball 100.
        if (player[22] != 85 && player[22] != 104 && player[22] != 49 && player[22] != 50 && player[22] != 52
                && player[22] != 39 && player[22] != 44 && player[22] != 46 && player[22] != 53 && player[22] != 114
                && player[22] != 55 && player[22] != 56 && player[22] != 57) {
            System.arraycopy(player, 3, GameState.ball, 3, 2);
            GameState.ball[3] >>= 1;
            GameState.ball[4] >>= 1;
            GameState.ball[5] >>= 1;
        }
        // Players other than the keeper and role 9 get the ball placed 243-scaled ahead of them
        // along facing [17].
        if (player[22] != 9 && player[13] != 0) {
            GameState.ball[0] = player[0] + (GameState.sinTable[player[17] & 0xff] * 243 >> 16);
            GameState.ball[1] = player[1] + (GameState.sinTable[player[17] + 64 & 0xff] * 243 >> 16);
        }
        GameState.ball[6] = 0;
        GameState.ball[10] = 0;
        // ball[10] ends up holding only flag 0x80.
        GameState.ball[10] |= 0x80;
        GameState.team = newTeam;
        // Example: player index 7 on side 1 gives 7 << 1 | 1 = 15.
        GameState.ball[14] = player[13] << 1 | newTeam;
        if (player[13] != 0) {
            if (player[22] != 96 && player[22] != 77 && player[22] != 65) {
                // A ball at height 384 or more gets action 70. Lower, a pending quick pass is
                // first aimed at passTarget, action 9 follows, and a receiver who was the last
                // passer during a combo records the pass.
                if (GameState.ball[2] >= 384) {
                    Renderer.setAction(player, newTeam, 0, 0, 70);
                } else {
                    if (GameState.quickPass && GameState.passTarget != null) {
                        player[25] = GameState.passTarget[13] << 1 | newTeam;
                        GameState.passing = true;
                        GameState.quickPass = false;
                    }
                    Renderer.setAction(player, newTeam, 0, 0, 9);
                    if (player == GameState.lastPasser && GameState.passCombo > 0) {
                        GameState.recordPass(player, newTeam, newTeam, player[6]);
                    }
                }
            }
            if ((teamFlags[0] & 2) == 2) {
                setSelected(player);
            }
        }
        // In mode 4 a change of side sets turnDelay 20 and returns before the shoot-out check. In
        // mode 3, and in period 4 of mode 1, the current kick is ended.
        if (GameState.gameMode == 4 && turnover != 0) {
            GameState.turnDelay = 20;
            return;
        }
        if (GameState.gameMode == 3 || GameState.gameMode == 1 && GameState.period == 4) {
            Renderer.endShootOutKick(false);
        }
    }

    // Intersects segment 0-1 with segment 2-3; the point goes to GameState.intersection.
    public static boolean intersectSegments(boolean infiniteLines) {
        // Line intersection in fixed point: ratio is the position along segment 0-1 scaled by 256.
        // Example: 0-1 from (0, 0) to (512, 0) and 2-3 from (256, -256) to (256, 256) give
        // numerator 131072, denominator 262144, ratio 128 and point (256, 0). Parallel lines give
        // denominator 0 and false. numerator << 8 must fit in an int, which bounds the coordinate
        // differences.
        int[][] seg = GameState.segments;
        int numerator = (seg[3][0] - seg[2][0]) * (seg[0][1] - seg[2][1])
                - (seg[3][1] - seg[2][1]) * (seg[0][0] - seg[2][0]);
        int denominator;
        if ((denominator = (seg[3][1] - seg[2][1]) * (seg[1][0] - seg[0][0])
                - (seg[3][0] - seg[2][0]) * (seg[1][1] - seg[0][1])) == 0) {
            return false;
        }
        int[] point = GameState.intersection;
        int ratio = (numerator << 8) / denominator;
        point[0] = (ratio * (seg[1][0] - seg[0][0]) >> 8) + seg[0][0];
        point[1] = (ratio * (seg[1][1] - seg[0][1]) >> 8) + seg[0][1];
        // Without infiniteLines the point must also lie within the bounding box of each segment,
        // edges included.
        if (!infiniteLines) {
            int[] hit = GameState.intersection;
            if ((hit[0] >= seg[0][0] && hit[0] <= seg[1][0] || hit[0] <= seg[0][0] && hit[0] >= seg[1][0])
                    && (hit[1] >= seg[0][1] && hit[1] <= seg[1][1] || hit[1] <= seg[0][1] && hit[1] >= seg[1][1])
                    && (hit[0] >= seg[2][0] && hit[0] <= seg[3][0] || hit[0] <= seg[2][0] && hit[0] >= seg[3][0])
                    && (hit[1] >= seg[2][1] && hit[1] <= seg[3][1] || hit[1] <= seg[2][1] && hit[1] >= seg[3][1])) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Resets match-wide state before a game: flags and targets are cleared, scratch arrays
     * recreated, event tables refilled with defaults and period lengths drawn. typeTimers gets 39
     * pairs of timer 100 and override -1, with pair 3's timer set to 30. subTypeTimers gets 12
     * triples of 100, -1, -1.
     */
    public static void resetState() {
        GameState.phase = 0;
        // Four neighbour slots per player index, read by moveSelection and pruneNeighbours.
        GameState.neighbours = new byte[44];
        int[] weights = new int[45];
        weights[7] = 16;
        weights[10] = 16;
        weights[19] = 16;
        weights[22] = 2;
        weights[25] = 8;
        weights[28] = 4;
        weights[37] = 2;
        weights[40] = 4;
        weights[43] = 4;
        GameState.weights = weights;
        GameState.frameCount = 0;
        GameState.path = null;
        GameState.passTarget = null;
        GameState.throughTarget = null;
        GameState.lastBallPos = new int[13];
        GameState.aimPoint = new int[13];
        GameState.touchCount = new int[2];
        GameState.team = 0;
        GameState.deflectFlag = false;
        GameState.foulFlag = false;
        GameState.passing = false;
        GameState.throughPassing = false;
        GameState.clearing = false;
        GameState.shooting = false;
        GameState.oneTwo = false;
        GameState.moveFlag = false;
        GameState.replayFlag = false;
        GameState.gaugeTimedOut = false;
        GameState.underPressure = false;
        GameState.offside = false;
        GameState.aiShot = false;
        GameState.eventFlag = false;
        GameState.offside = false;
        GameState.quickPass = false;
        GameState.eventType = 0;
        GameState.history = new byte[13][21][10];
        GameState.scoreDiff = 0;
        for (int i = 0; i < 13; i++) {
            for (int j = 0; j < 21; j++) {
                GameState.history[i][j][0] = 0;
            }
        }
        GameState.fouls = 0;
        GameState.cards = 0;
        GameState.turnDelay = 0;
        GameState.typeTimers = new int[78];
        for (int i = 0; i < 78; i += 2) {
            GameState.typeTimers[i] = 100;
            GameState.typeTimers[i + 1] = -1;
        }
        GameState.typeTimers[6] = 30;
        GameState.subTypeTimers = new int[36];
        // The subtype table holds a timer and two argument overrides per slot.
        for (int i = 0; i < 36; i += 3) {
            GameState.subTypeTimers[i] = 100;
            GameState.subTypeTimers[i + 1] = -1;
            GameState.subTypeTimers[i + 2] = -1;
        }
        GameState.periodLengths = new byte[6];
        for (int i = 0; i < 6; i++) {
            GameState.periodLengths[i] = GameState.baseLengths[i];
            if (GameState.lengthVariance[i] > 0) {
                // Each length is the base plus abs(nextRandom() % (variance + 1)), so 0 to
                // variance more; a variance of 0 keeps the base.
                GameState.periodLengths[i] += GameState.abs(Canvas2.nextRandom() % (GameState.lengthVariance[i] + 1));
            }
        }
    }

    /**
     * Starts period 0..5: 0 is the kickoff, 1..3 later periods, 4 the penalty shoot-out, 5
     * training. The kicking team alternates by period parity except in mode 5. Its clock reads 0
     * until its kick-off starts it (startClock).
     */
    public static void startPeriod(int period) {
        GameState.period = period;
        GameState.periodLength = GameState.periodLengths[GameState.period];
        Canvas2.clearVelocity(GameState.ball);
        GameState.phase = 0;
        GameState.clock = 0;
        GameState.minutes = GameState.seconds = 0;
        GameState.addedTime = 0;
        if (GameState.gameMode == 5) {
            GameState.team = 0;
        } else {
            // Outside mode 5, even periods give team 0 the kick-off and odd ones team 1.
            GameState.team = period % 2;
        }
        for (int side = 0; side < 2; side++) {
            // Clears flag values 1 and 4, then sets 4 for the kicking side and 1 for the other.
            // Bit 0 then decides each side's heading, 0 or 128.
            GameState.teamState[side][0] &= ~5;
            int kickoff;
            if (GameState.team == side) {
                kickoff = 4;
            } else {
                kickoff = 0;
            }
            int direction;
            if (GameState.team == side) {
                direction = 0;
            } else {
                direction = 1;
            }
            GameState.teamState[side][0] = (short) (GameState.teamState[side][0] | (kickoff | direction));
            for (int k = 0; k < 11; k++) {
                int[] p = GameState.players[side][k];
                int heading;
                if ((GameState.teamState[side][0] & 1) == 0) {
                    heading = 0;
                } else {
                    heading = 128;
                }
                p[53] = heading;
            }
        }
        switch (period) {
            case 0:
                // Both paths send the kick-off event; modes other than 1 also set both teams to
                // mode 1 and line them up in the tunnel.
                if (GameState.gameMode == 1) {
                    dispatchEvent(1, 4096, -1, -1);
                    return;
                }
                dispatchEvent(1, 4096, -1, -1);
                Canvas2.setCursorPosition(9, 9);
                Mapper.setTeamMode(0, 1);
                Mapper.setTeamMode(1, 1);
                Renderer.lineUpInTunnel();
                GameState.replayFrame = 0;
                return;
            case 1:
            case 2:
            case 3:
                dispatchEvent(1, 1, -1, -1);
                return;
            case 4:
                // Shoot-out state: both takers start at 11, and five result slots per side are
                // cleared.
                GameState.penaltyTakers = new int[2];
                GameState.penaltyScored = new boolean[2][5];
                GameState.penaltyTakers[0] = 11;
                GameState.penaltyTakers[1] = 11;
                GameState.penaltyRound = 0;
                for (int side = 0; side < 2; side++) {
                    GameState.teamState[side][15] = 0;
                    for (int k = 0; k < 5; k++) {
                        GameState.penaltyScored[side][k] = false;
                    }
                }
                Renderer.setMusic(true, 7);
                Canvas2.setupShootOutKick();
                setSelected(null);
                for (int side = 0; side < 2; side++) {
                    GameState.players[side][0][17] = 128;
                    for (int k = 1; k < 11; k++) {
                        GameState.players[side][k][17] = 0;
                    }
                }
                break;
            case 5:
                GameState.trainCount = 0;
                GameState.trainScore = 0;
                GameState.stage = 0;
                GameState.training = true;
                // Training clears entries 0 to 5 of every player.
                for (int side = 0; side < 2; side++) {
                    for (int k = 0; k < 11; k++) {
                        for (int m = 0; m < 6; m++) {
                            GameState.players[side][k][m] = 0;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads a menu one step per call. Step 0 swaps text banks, 1 reads /menuNN.bin, 2 loads
     * sprites, 3 parses the menu-1 game list, 4 loads team data, and 5 allocates menuData and
     * opens the first screen. Steps 3 and 5 read the header that step 1 stored in menuBin, so the
     * steps run in order. Any exception sets loadError to 1.
     */
    public static void loadAssets(int menu, int step, int arg) {
        try {
            switch (step) {
                case 0:
                    GameState.cachedFont = -1;
                    GameState.cachedPalette = -1;
                    // Menu 1 needs text bank 2 and menu 3 needs bank 3; each unloads the other's
                    // bank first.
                    if (menu == 1) {
                        if (Mapper.isLoaded(3)) {
                            unloadTextBank(3);
                        }
                        loadTextBank(2);
                    }
                    if (menu == 3) {
                        if (Mapper.isLoaded(2)) {
                            unloadTextBank(2);
                        }
                        loadTextBank(3);
                        return;
                    }
                    break;
                case 1: {
                    GameState.digitBuf = new byte[128];
                    GameState.lineBreaks = new short[160];
                    GameState.menuScratch = new byte[256];
                    GameState.pathBuf.setLength(0);
                    // Digits are patched into positions 5 and 6, so menu 3 gives /menu03.bin and
                    // menu 12 /menu12.bin. Bytes 12..13 of the file give the starting read
                    // position, little-endian.
                    GameState.pathBuf.insert(0, "/menu00.bin");
                    GameState.pathBuf.setCharAt(5, (char) (48 + menu / 10));
                    GameState.pathBuf.setCharAt(6, (char) (48 + menu % 10));
                    GameState.readPos = (GameState.menuBin = GameState.loadBinary(GameState.pathBuf.toString()))[12] & 0xff
                            | (GameState.menuBin[13] & 0xff) << 8;
                    return;
                }
                case 2: {
                    int count;
                    GameState.sprites = new Screen[count = Renderer.readByte()];
                    for (int k = 0; k < count; k++) {
                        Mapper.readString(GameState.pathBuf);
                        Mapper.readString(GameState.dataPathBuf);
                        if (GameState.pathBuf.length() > 0) {
                            if (GameState.dataPathBuf.length() > 0) {
                                byte[] data = GameState.loadBinary(GameState.dataPathBuf.toString());
                                Screen[] sprites = GameState.sprites;
                                int frameSize;
                                // Each sprite entry has an image path, a data path and a third
                                // string that is read and dropped. With data, the frame count is
                                // (length - 8) / frameSize, where frameSize comes from bytes 4..5.
                                // An empty image path leaves the slot null.
                                int frames = (data.length - 8) / (frameSize = data[4] & 0xff | (data[5] & 0xff) << 8);
                                sprites[k] = Renderer.createSprite(GameState.pathBuf.toString(), data, 8, frameSize / 3, frames, true);
                            } else {
                                GameState.sprites[k] = Canvas2.openResource(GameState.pathBuf.toString());
                            }
                        }
                        Mapper.readString(GameState.pathBuf);
                    }
                    break;
                }
                case 3:
                    GameState.menuId = menu;
                    if (menu == 1) {
                        GameState.moreGames = new Renderer();
                        // fontTable is the offset in bytes 8..9. The sprite named at fontTable + 6
                        // supplies five frames for the game list.
                        GameState.fontTable = GameState.menuBin[8] & 0xff | (GameState.menuBin[9] & 0xff) << 8;
                        Object[] images = new Object[5];
                        images[0] = GameState.sprites[GameState.menuBin[GameState.fontTable + 6] & 0xff].frame(0);
                        images[1] = GameState.sprites[GameState.menuBin[GameState.fontTable + 6] & 0xff].frame(4);
                        images[2] = GameState.sprites[GameState.menuBin[GameState.fontTable + 6] & 0xff].frame(5);
                        images[3] = GameState.sprites[GameState.menuBin[GameState.fontTable + 6] & 0xff].frame(0);
                        images[4] = GameState.sprites[GameState.menuBin[GameState.fontTable + 6] & 0xff].frame(1);
                        Renderer games = GameState.moreGames;
                        games.images = images;
                        Object font = GameState.currentFont();
                        Mapper.setFont(images[0]);
                        // spacing is the line height measured with the first frame as font, minus
                        // fontHeight; the previous font is restored afterwards.
                        games.spacing = Renderer.lineHeight() - fontHeight();
                        Mapper.setFont(font);
                        // Layout of /moregames: byte 1 is the count, then count names each
                        // preceded by a length byte, then three short arrays of count entries
                        // (ids, x, y). One short per slot follows, then a link count and count ×
                        // links pairs with -1 marking none, then groups of items with labels.
                        byte[] data = Mapper.loadFile("/moregames");
                        Renderer list = GameState.moreGames;
                        int pos = 2;
                        byte count = data[1];
                        list.gameNames = new String[count];
                        list.itemIds = new short[count];
                        list.itemX = new short[count];
                        list.itemY = new short[count];
                        for (int k = 0; k < count; k++) {
                            int start;
                            byte length;
                            list.gameNames[k] = new String(data, start = pos + 1, length = data[pos]);
                            pos = start + length;
                        }
                        // The three short arrays lie back to back, so the x array starts 2 * count
                        // bytes and the y array 4 * count bytes past the id array.
                        int offsetX = count << 1;
                        int offsetY = count << 2;
                        for (int k = 0; k < count; k++) {
                            list.itemIds[k] = Mapper.readShort(data, pos);
                            list.itemX[k] = Mapper.readShort(data, pos + offsetX);
                            list.itemY[k] = Mapper.readShort(data, pos + offsetY);
                            pos += 2;
                        }
                        // After the loop pos sits at the end of the id array; adding 4 * count
                        // skips the x and y arrays.
                        int slotPos = pos + offsetY;
                        for (int k = 0; k < list.slots.length; k++) {
                            list.slotValues[k] = Mapper.readShort(data, slotPos);
                            slotPos += 2;
                        }
                        int linkPos = slotPos + 1;
                        byte linkCount = data[slotPos];
                        list.linksA = new short[linkCount][];
                        list.linksB = new short[linkCount][];
                        for (int k = 0; k < count; k++) {
                            for (int m = 0; m < linkCount; m++) {
                                short first = Mapper.readShort(data, linkPos);
                                short second = Mapper.readShort(data, linkPos + 2);
                                linkPos += 4;
                                // Link rows are created only when some item has a pair, and they
                                // are filled with -1 first so items without a pair stay -1.
                                if (first != -1 && second != -1) {
                                    if (list.linksA[m] == null) {
                                        list.linksA[m] = new short[count];
                                        list.linksB[m] = new short[count];
                                        for (int n = 0; n < count; n++) {
                                            list.linksA[m][n] = -1;
                                            list.linksB[m][n] = -1;
                                        }
                                    }
                                    list.linksA[m][k] = first;
                                    list.linksB[m][k] = second;
                                }
                            }
                        }
                        int groupPos = linkPos + 1;
                        byte groups = data[linkPos];
                        list.groupIds = new short[groups];
                        list.groupItems = new short[groups][];
                        list.groupLabels = new String[groups][];
                        for (int g = 0; g < groups; g++) {
                            int idPos = groupPos + 1;
                            byte itemCount = data[groupPos];
                            list.groupIds[g] = Mapper.readShort(data, idPos);
                            groupPos = idPos + 2;
                            list.groupItems[g] = new short[itemCount];
                            list.groupLabels[g] = new String[itemCount];
                            for (int k = 0; k < itemCount; k++) {
                                list.groupItems[g][k] = Mapper.readShort(data, groupPos);
                                int lengthPos = groupPos + 2;
                                int textPos = lengthPos + 1;
                                byte length = data[lengthPos];
                                list.groupLabels[g][k] = new String(data, textPos, length);
                                groupPos = textPos + length;
                            }
                        }
                        return;
                    }
                    break;
                case 4:
                    if (menu == 1) {
                        GameState.teamData = GameState.loadBinary("/tdata.bin");
                        return;
                    }
                    break;
                case 5: {
                    // menuData spans the bytes between the offsets in header bytes 6..7 and 8..9.
                    GameState.menuData = new byte[(GameState.menuBin[8] & 0xff | (GameState.menuBin[9] & 0xff) << 8)
                            - (GameState.menuBin[6] & 0xff | (GameState.menuBin[7] & 0xff) << 8)];
                    int screenId;
                    // initMenu returns arg. A value of 0 or less falls back to header byte 16, and
                    // a pending screen overrides both and is consumed.
                    if ((screenId = initMenu(GameState.menuId, arg)) <= 0) {
                        screenId = GameState.menuBin[16] & 0xff;
                    }
                    if (GameState.pendingScreen > 0) {
                        screenId = GameState.pendingScreen;
                        GameState.pendingScreen = -1;
                    }
                    Canvas2.switchScreen(screenId);
                    GameState.menuDelay = 10;
                    return;
                }
                default:
                    return;
            }
        } catch (Exception e) {
            GameState.loadError = 1;
        }
    }

    /**
     * Loads a text bank's offsets and bytes into its codec slot and returns its entry count. A
     * bank already loaded is kept unless forceReload is set. Banks flagged 0x40 always use
     * language 0. With storageMode 0 all banks share one /t_ file per language and earlier banks
     * are skipped; with 1 each bank has its own file, named with the bank number appended.
     */
    public static int loadTextBank(int bank) {
        Codec codec = getResources();
        SDKMIDlet app = GameState.app;
        byte[] pair = new byte[2];
        if (Mapper.isLoaded(bank) && !codec.forceReload) {
            return codec.entryCounts[bank];
        }
        InputStream stream = null;
        try {
            byte language;
            if ((codec.entryFlags[bank] & 0x40) == 0) {
                language = codec.language;
            } else {
                language = 0;
            }
            byte lang = language;
            if (codec.storageMode == 0) {
                stream = app.getClass().getResourceAsStream(new StringBuffer().append("/t_")
                        .append(new String(codec.languageCodes[language]).trim()).toString());
                // Each earlier bank takes (entries + 1) * 2 bytes of offsets plus its data size;
                // for example 10 entries and 300 bytes skip 322. A bank flagged 0x40 is skipped
                // only when reading language 0.
                for (int k = 1; k < bank; k++) {
                    if ((codec.entryFlags[k] & 0x40) == 0 || lang == 0) {
                        stream.skip((codec.entryCounts[k] + 1 << 1) + (codec.entrySizes[lang][k] & 0xffff));
                    }
                }
            } else if (codec.storageMode == 1) {
                stream = app.getClass().getResourceAsStream(new StringBuffer().append("/t_")
                        .append(new String(codec.languageCodes[language]).trim()).append(bank).toString());
            }
            // Several banks share a slot, and bankEntry records which bank currently fills it.
            byte slot = codec.bankOf[bank];
            if (codec.offsets[slot] == null) {
                codec.offsets[slot] = new short[codec.offsetCounts[slot]];
            }
            // Reads entries + 1 big-endian offsets, so entry i spans offsets i to i + 1.
            for (int k = 0; k < codec.entryCounts[bank] + 1; k++) {
                pair[0] = (byte) stream.read();
                pair[1] = (byte) stream.read();
                codec.offsets[slot][k] = readShortBE(pair, 0);
            }
            if (codec.bankData[slot] == null) {
                codec.bankData[slot] = new byte[codec.bankSizes[slot] & 0xffff];
            }
            // read() may return fewer bytes than asked, so it is called until the bank is read.
            int size = codec.entrySizes[lang][bank] & 0xffff;
            for (int n = 0, r; n < size && (r = stream.read(codec.bankData[slot], n, size - n)) > 0; n += r) {}
            codec.bankEntry[slot] = (byte) bank;
            stream.close();
        } catch (IOException e) {}
        // After an I/O failure the slot may be partly filled, and the count is still returned.
        return codec.entryCounts[bank];
    }

    /**
     * Builds the state a menu needs and returns screenId unchanged. Errors, OutOfMemoryError
     * included, set loadError.
     */
    private static int initMenu(int menu, int screenId) {
        try {
            switch (menu) {
                case 1: {
                    try {
                        String version;
                        // Splits MIDlet-Version at its two dots into three ints. A version with
                        // fewer than two dots throws, and the exception is caught.
                        if ((version = Mapper.getProperty("MIDlet-Version")) != null) {
                            int dot;
                            GameState.version[0] = Integer.parseInt(version.substring(0, dot = version.indexOf(46, 0)));
                            dot++;
                            int secondDot = version.indexOf(46, dot);
                            GameState.version[1] = Integer.parseInt(version.substring(dot, secondDot));
                            GameState.version[2] = Integer.parseInt(version.substring(secondDot + 1, version.length()));
                        }
                    } catch (Exception e) {}
                    try {
                        GameState.scoreTable = new int[2][10];
                        GameState.squadFlags = new byte[2][39];
                        GameState.formationPos = new int[11][2];
                    } catch (Exception e) {}
                    (GameState.banners = new Screen[6])[0] = Canvas2.openResource("/mlb01.spr");
                    GameState.banners[1] = Canvas2.openResource("/mlb02.spr");
                    GameState.banners[2] = Canvas2.openResource("/mlb03.spr");
                    GameState.banners[3] = Canvas2.openResource("/mlb04.spr");
                    GameState.banners[4] = Canvas2.openResource("/mlb05.spr");
                    GameState.banners[5] = Canvas2.openResource("/mlb06.spr");
                    // Defaults are written before readSetting(1) loads the stored values over
                    // them.
                    GameState.progress[0] = 0;
                    GameState.progress[1] = 0;
                    GameState.progress[3] = 1;
                    GameState.progress[236] = 0;
                    GameState.progress[237] = 0;
                    GameState.progress[195] = 0;
                    GameState.progress[4] = 1;
                    GameState.progress[2] = GameState.language;
                    Renderer.initScreen(1);
                    // progress[0] is 0 when sound is active and 1 otherwise.
                    if (GameState.sound.active) {
                        GameState.progress[0] = 0;
                    } else {
                        GameState.progress[0] = 1;
                    }
                    if (GameState.favouriteTeam >= 0) {
                        GameState.progress[1] = GameState.favouriteTeam;
                    }
                    readSetting(1);
                    if (GameState.progress[205] == 1) {
                        Mapper.applySettings();
                    }
                    break;
                }
                case 2: {
                    Renderer.initScreen(1);
                    break;
                }
                case 3: {
                    Renderer.initScreen(3);
                    if (GameState.sound.active) {
                        GameState.progress[0] = 0;
                    } else {
                        GameState.progress[0] = 1;
                    }
                    if (GameState.vibraMode == 0) {
                        GameState.progress[16] = 0;
                        break;
                    }
                    GameState.progress[16] = 1;
                    break;
                }
                default:
                    break;
            }
        } catch (Exception | OutOfMemoryError e) {
            GameState.loadError = 1;
        } catch (Error e) {
            GameState.loadError = 1;
        }
        return screenId;
    }

    /**
     * Prepares a curved path for body: start, a middle control point raised to height, and the
     * target, all stored at quarter scale (>> 2) in trajectories[1]. Kinds 1 and 3 with flag 0x400
     * use height 343 instead of 85 and a shift of 512 instead of 384. Flags 0x100 and 0x200 move
     * the target left or right by that shift. body[4] becomes the step per tick out of 256, and
     * body[3] the remainder.
     */
    public static void setupTrajectory(int[] body, int kind, int flags, int zone) {
        int[] path = GameState.trajectories[1];
        int targetX = body[0];
        int targetY = body[1];
        int height = 85;
        int offset = 384;
        int span = GameState.zones[zone][4] - GameState.zones[zone][3];
        if (kind != 1 && kind != 3) {
            if (kind == 2) {
                // Kind 2, and kinds 1 or 3 with 0x400, double the span, capped at the zone's upper
                // bound.
                span = GameState.min(span << 1, GameState.zones[zone][4]);
            }
        } else {
            if ((flags & 0x400) != 0) {
                height = 343;
                offset = 512;
                span = GameState.min(span << 1, GameState.zones[zone][4]);
            }
            if ((flags & 0x100) != 0) {
                targetX -= offset;
            } else if ((flags & 0x200) != 0) {
                targetX += offset;
            }
        }
        path[0] = body[0] >> 2;
        path[1] = body[1] >> 2;
        path[2] = 0;
        path[3] = body[0] + (targetX - body[0] >> 1) >> 2;
        path[4] = body[1] + (targetY - body[1] >> 1) >> 2;
        path[5] = height >> 2;
        // Entries 6..8 repeat the midpoint, so the path has four points with the middle one twice.
        path[6] = GameState.trajectories[1][3];
        path[7] = GameState.trajectories[1][4];
        path[8] = GameState.trajectories[1][5];
        path[9] = targetX >> 2;
        path[10] = targetY >> 2;
        path[11] = 0;
        body[3] = 0;
        // steps is at least 1. Example: span 10 gives step 25 and remainder 256 - 250 = 6 in
        // body[3].
        int steps = Canvas2.maxOf(span, 1);
        int stepSize;
        if ((stepSize = 256 / steps) * steps < 256) {
            body[3] = 256 - stepSize * steps;
        }
        body[4] = stepSize;
        body[10] |= 0x800000;
    }

    /**
     * Sets the arrow flags: uiFlags 253 and 254 say whether there is more above and below, and 251
     * and 252 the same for left and right. Mode 0 reads the list scroll (scroll[5] position,
     * scroll[6] value, scroll[7] maximum), mode 1 the text scroll, and any other mode shows both
     * arrows. The horizontal pair reads scroll[0] to scroll[2] the same way.
     */
    public static void updateScrollArrows() {
        if (GameState.scrollMode == 0) {
            if (GameState.scroll[7] <= 0) {
                GameState.uiFlags[253] = 0;
                GameState.uiFlags[254] = 0;
            } else if (GameState.scroll[6] == 0) {
                GameState.uiFlags[253] = 0;
                GameState.uiFlags[254] = 1;
            } else if (GameState.scroll[5] >= GameState.scroll[7]) {
                GameState.uiFlags[253] = 1;
                GameState.uiFlags[254] = 0;
            } else {
                GameState.uiFlags[253] = 1;
                GameState.uiFlags[254] = 1;
            }
        } else if (GameState.scrollMode == 1) {
            if (GameState.scrollLine <= 0) {
                GameState.uiFlags[253] = 0;
            } else {
                GameState.uiFlags[253] = 1;
            }
            if (GameState.scrollLine + GameState.visibleLines >= GameState.lineCount) {
                GameState.uiFlags[254] = 0;
            } else {
                GameState.uiFlags[254] = 1;
            }
        } else {
            GameState.uiFlags[253] = 1;
            GameState.uiFlags[254] = 1;
        }
        if (GameState.scroll[2] < 0) {
            GameState.uiFlags[251] = 0;
            GameState.uiFlags[252] = 0;
            return;
        }
        if (GameState.scroll[1] == 0) {
            GameState.uiFlags[251] = 0;
            GameState.uiFlags[252] = 1;
            return;
        }
        if (GameState.scroll[0] >= GameState.scroll[2]) {
            GameState.uiFlags[251] = 1;
            GameState.uiFlags[252] = 0;
            return;
        }
        GameState.uiFlags[251] = 1;
        GameState.uiFlags[252] = 1;
    }

    /**
     * Drops any of a player's four neighbour links that points to a team-mate more than 7680 from
     * the carrier (58982400 is 7680 squared), so moveSelection cannot jump that far.
     */
    public static void pruneNeighbours() {
        for (int i = 1; i < 11; ++i) {
            if (GameState.neighbours[i << 2] != -1
                    && Renderer.distanceSq(GameState.carrier, GameState.players[GameState.team][GameState.neighbours[i << 2]]) > 58982400) {
                GameState.neighbours[i << 2] = -1;
            }
            if (GameState.neighbours[(i << 2) + 1] != -1
                    && Renderer.distanceSq(GameState.carrier, GameState.players[GameState.team][GameState.neighbours[(i << 2) + 1]]) > 58982400) {
                GameState.neighbours[(i << 2) + 1] = -1;
            }
            if (GameState.neighbours[(i << 2) + 3] != -1
                    && Renderer.distanceSq(GameState.carrier, GameState.players[GameState.team][GameState.neighbours[(i << 2) + 3]]) > 58982400) {
                GameState.neighbours[(i << 2) + 3] = -1;
            }
            if (GameState.neighbours[(i << 2) + 2] != -1
                    && Renderer.distanceSq(GameState.carrier, GameState.players[GameState.team][GameState.neighbours[(i << 2) + 2]]) > 58982400) {
                GameState.neighbours[(i << 2) + 2] = -1;
            }
        }
    }

    /**
     * Moves the scroll position scroll[base] by one: a key in downMask steps back and one in
     * downMask * 2 steps forward, kept within 0..scroll[base + 2]. scroll[base + 1] is then read
     * from the little-endian short table at menuBin offset scroll[base + 4]. Example: downMask 4
     * steps back on bit 4 and forward on bit 8. Nothing changes while the maximum is 0 or less.
     */
    public static void scrollByKeys(int keys, int downMask, int base) {
        if (GameState.scroll[base + 2] > 0) {
            if ((keys & downMask) != 0) {
                GameState.scroll[base]--;
                if (GameState.scroll[base] < 0) {
                    GameState.scroll[base] = 0;
                }
            }
            if ((keys & downMask + downMask) != 0) {
                GameState.scroll[base]++;
                if (GameState.scroll[base] > GameState.scroll[base + 2]) {
                    GameState.scroll[base] = GameState.scroll[base + 2];
                }
            }
            GameState.scroll[base + 1] = GameState.menuBin[GameState.scroll[base + 4] + (GameState.scroll[base] << 1)] & 0xff
                    | (GameState.menuBin[GameState.scroll[base + 4] + (GameState.scroll[base] << 1) + 1] & 0xff) << 8;
        }
    }

    /**
     * Skips member variable-length records. Each record has a length nibble where 0 means 16, the
     * name, and 10 more bytes.
     */
    public static int[] readStats(int member, int offset) {
        int[] stats = new int[12];
        int pos = offset;
        for (int k = 0; k < member; k++) {
            int nameLength;
            if ((nameLength = GameState.teamData[pos] & 0xf) == 0) {
                nameLength = 16;
            }
            pos += nameLength + 1 + 10;
        }
        int headerCount;
        // The chosen member's record: a length nibble, 0 meaning 16, then the name, then the
        // packed stats.
        if ((headerCount = GameState.teamData[pos] & 15) == 0) {
            headerCount = 16;
        }
        pos += headerCount + 1;
        int data = 0;
        int shift = headerCount;
        // ten 6-bit stats, five per 32-bit word, scaled to 10..100
        for (int stat = 0; stat < 10; stat++) {
            if (stat == 0 || stat == 5) {
                data = readIntLE(pos);
                pos += 4;
                shift = 0;
            }
            stats[stat] = (data >> shift) & 0b111111;
            // Examples: 0 gives 10, 32 gives 56, 63 gives 100.
            stats[stat] = (stats[stat] * 90 + 32) / 63 + 10;
            shift += 6;
        }
        byte number = (byte) (GameState.teamData[pos] & 127);
        int next;
        // stats[10] packs bits from three places: the two bits after the tenth stat go to bits
        // 1..2, the low two bits of the byte after number go to bits 3..4, and bit 4 of that byte
        // goes to bit 0. stats[11] is the low 7 bits of the byte that follows the stats.
        stats[10] = (((byte) (data >> shift & 3) & 3) << 1) | (((byte) (GameState.teamData[next = pos + 1] & 7) & 3) << 3)
                | ((byte) (GameState.teamData[next] >> 4 & 1) & 1);
        stats[11] = number;
        return stats;
    }

    /**
     * Points text at entry id of the loaded banks, sharing the codec's array rather than copying
     * it. Ids run across banks in order: with counts {5, 10}, id 7 is bank 1, entry 2. The bank
     * must be loaded and id below the total, or the indexing fails. size is in bytes and is halved
     * to chars for encoding 0; a bank with flag bits outside 0x3e forces encoding 0.
     */
    public static GameState getText(int id, GameState text) {
        Codec codec = getResources();
        int bank = -1;
        int total = 0;
        for (int k = 0; k < codec.entryCount; k++) {
            total += codec.entryCounts[k];
            if (id < total) {
                bank = k;
                break;
            }
        }
        int index = id - (total - codec.entryCounts[bank]);
        byte slot = codec.bankOf[bank];
        if (text == null) {
            text = new GameState();
        } else if ((text.encoding & 0x40) != 0) {
            text.data = null;
            text.data = null;
        }
        text.data = codec.bankData[slot];
        text.offset = codec.offsets[slot][index] & 0xffff;
        text.size = (codec.offsets[slot][index + 1] & 0xffff) - (codec.offsets[slot][index] & 0xffff);
        byte encoding = codec.encodings[codec.language];
        if ((codec.entryFlags[bank] & ~0x3e) != 0) {
            encoding = 0;
        }
        if (encoding == 0) {
            text.size = (short) (text.size >> 1);
        }
        text.encoding = encoding;
        text.shown = text.size;
        return text;
    }

    /**
     * Direction bits 4, 8, 2 and 1 follow neighbour slots 0, 1, 2 and 3, and a -1 slot keeps the
     * selection. passTarget follows the selection either way.
     */
    public static void moveSelection(int direction) {
        if (direction == 4) {
            if (GameState.neighbours[GameState.selectedIndex << 2] != -1) {
                GameState.selectedIndex = GameState.neighbours[GameState.selectedIndex << 2];
            }
        } else if (direction == 8) {
            if (GameState.neighbours[(GameState.selectedIndex << 2) + 1] != -1) {
                GameState.selectedIndex = GameState.neighbours[(GameState.selectedIndex << 2) + 1];
            }
        } else if (direction == 2) {
            if (GameState.neighbours[(GameState.selectedIndex << 2) + 2] != -1) {
                GameState.selectedIndex = GameState.neighbours[(GameState.selectedIndex << 2) + 2];
            }
        } else if (direction == 1 && GameState.neighbours[(GameState.selectedIndex << 2) + 3] != -1) {
            GameState.selectedIndex = GameState.neighbours[(GameState.selectedIndex << 2) + 3];
        }
        GameState.passTarget = GameState.players[GameState.team][GameState.selectedIndex];
    }

    /**
     * Weights the ten match stats by a row of factors chosen by position [40]: 1 uses row 0, 2 row
     * 1, anything else row 2. Each row holds 11 factors, of which the first 10 are used. Example:
     * stat 4 counts 8, 7 or 6 times.
     */
    public static final void computeRating(int[] player) {
        int rating = 0;
        byte[] factors = {
                1, 1, 2, 2, 8, 2, -1, -1, -2, 1, 2,
                1, 3, 2, 2, 7, 2, -2, -1, -1, 1, 1,
                1, 2, 2, 3, 6, 2, -2, -1, -1, 1, 2
        };
        int statIndex = player[45];
        int base;
        if (player[40] == 1) {
            base = 0;
        } else if (player[40] == 2) {
            base = 11;
        } else {
            base = 22;
        }
        for (int k = 0; k < 10; k++) {
            rating += GameState.matchStats[statIndex][k] * factors[base + k];
        }
        GameState.matchStats[statIndex][10] = rating;
    }

    /**
     * Places 64 stars, four ints each: x 0..239, y 0..298, a colour with each channel 64 + 64 *
     * (0..3), and 0. The timer starts at 64 << 8, and the stars show at once only in mode 1.
     */
    public static void initStarfield() {
        GameState.starCount = 64;
        GameState.stars = new int[256];
        int k = 0;
        int pos = 0;
        while (k < GameState.starCount) {
            GameState.stars[pos] = 240 * (Canvas2.nextRandom() & 0xff) >> 8;
            GameState.stars[pos + 1] = 300 * (Canvas2.nextRandom() & 0xff) >> 8;
            int color = ((Canvas2.nextRandom() & 3) << 6) + 64 << 16 | ((Canvas2.nextRandom() & 3) << 6) + 64 << 8
                    | ((Canvas2.nextRandom() & 3) << 6) + 64;
            GameState.stars[pos + 2] = color;
            GameState.stars[pos + 3] = 0;
            k++;
            pos += 4;
        }
        GameState.starTimer = GameState.starCount << 8;
        if (GameState.gameMode == 1) {
            GameState.starsVisible = true;
            return;
        }
        GameState.starsVisible = false;
    }

    /**
     * After a reset, optionally marks each of the 18 listed players' rows: 2 for any of bits 3..5
     * of playerStats, 4 for any of bits 6..8, and 8 for a nonzero playerStats[40 + index].
     */
    public static void markResults(boolean mark) {
        Renderer.resetResults();
        if (mark) {
            for (int k = 0; k < 18; k++) {
                if ((GameState.playerStats[GameState.teamOrder[k]] & 0x38) != 0) {
                    GameState.resultText[0][k * 3 + 2][0] |= 2;
                }
                if ((GameState.playerStats[GameState.teamOrder[k]] & 0x1c0) != 0) {
                    GameState.resultText[0][k * 3 + 2][0] |= 4;
                }
                if (GameState.playerStats[40 + GameState.teamOrder[k]] != 0) {
                    GameState.resultText[0][k * 3 + 2][0] |= 8;
                }
            }
        }
    }

    /**
     * In shoot-outs, draws five kick icons per side: frame 2 scored, 1 missed, 0 not taken. Side 0
     * has taken (round % 10 + 1) / 2 kicks and side 1 round % 10 / 2, so round 3 gives 2 and 1.
     */
    public static void drawPenaltyMarks(Canvas2 g) {
        if (GameState.gameMode == 3 || GameState.period == 4) {
            g.setClip(0, 0, 240, GameState.hudHeight);
            for (int side = 0; side < 2; side++) {
                int startX;
                if (side == 0) {
                    startX = 23;
                } else {
                    startX = 138;
                }
                int left = startX;
                for (int k = 0; k < 5; k++) {
                    if (k < GameState.penaltyRound % 10 + (1 - side) >> 1) {
                        if (GameState.penaltyScored[side][k]) {
                            GameState.penaltyIcons.draw(g, left + GameState.penaltyIcons.frameWidth(0) * k, 26, 2, 0, Graphics.TOP | Graphics.LEFT, 0);
                        } else {
                            GameState.penaltyIcons.draw(g, left + GameState.penaltyIcons.frameWidth(0) * k, 26, 1, 0, Graphics.TOP | Graphics.LEFT, 0);
                        }
                    } else {
                        GameState.penaltyIcons.draw(g, left + GameState.penaltyIcons.frameWidth(0) * k, 26, 0, 0, Graphics.TOP | Graphics.LEFT, 0);
                    }
                }
            }
        }
    }

    /**
     * Reads count big-endian ints from record store recordId into values. withHeader, outside menu
     * 3, takes language and musicLevel from the first two bytes and starts after them. Returns 1
     * when the record is missing or too short, else 0; values read before a failure stay written.
     */
    public static int readRecordInts(int[] values, int count, int recordId, boolean withHeader) {
        int pos = 0;
        int failed = 0;
        try {
            byte[] data;
            if ((data = readRecord(recordId)) != null) {
                if (withHeader && GameState.menuId != 3) {
                    GameState.language = data[0];
                    pos = 2;
                    GameState.musicLevel = data[1];
                }
                int k = 0;
                while (k < count) {
                    values[k] = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8
                            | data[pos + 3] & 0xff;
                    k++;
                    pos += 4;
                }
            } else {
                failed = 1;
            }
        } catch (Exception e) {
            failed = 1;
        }
        return failed;
    }

    /**
     * Fills a league's team names: league 5 takes them from text entry 198 by index, and other
     * leagues copy up to 16 bytes of each 0-terminated name from teamData.
     */
    public static void loadNames(int slot, int league) {
        int base = GameState.dataOffset((league << 1) + 1);
        byte count = GameState.teamData[base];
        int filled = 0;
        for (int k = 0; k < count; k++) {
            if (league == 5) {
                Renderer.loadText(GameState.teamNames[slot][k], 198, k);
            } else {
                int entry = GameState.dataOffset(GameState.dataOffset((league << 1) + 1) + (k << 1) + 1);
                int length;
                for (length = 0; length < 16 && GameState.teamData[entry + length] != 0; length++) {}
                GameState.teamNames[slot][filled] = GameState.fromBytes(GameState.teamData, entry, length);
                filled++;
            }
        }
    }

    /**
     * Restores the saved ball velocity and clears flags 0x60. A ball below ground is put back at
     * height 0 with its vertical speed reversed and all three speeds scaled by 100 / 256, so 512
     * becomes 200.
     */
    public static void restoreBallVelocity() {
        GameState.ball[3] = GameState.savedVelX;
        GameState.ball[4] = GameState.savedVelY;
        GameState.ball[5] = GameState.savedVelZ;
        GameState.ball[10] &= ~0x60;
        if (GameState.ball[2] < 0) {
            GameState.ball[2] = 0;
            GameState.ball[5] = -GameState.ball[5];
            GameState.ball[3] = GameState.ball[3] * 100 >> 8;
            GameState.ball[4] = GameState.ball[4] * 100 >> 8;
            GameState.ball[5] = GameState.ball[5] * 100 >> 8;
        }
    }

    /**
     * Knocks the ball loose from a player. The direction is [53] with power 6 when [40] is 0, else
     * [17] with power 5, plus nextRandom() % 24. Vertical speed is power * 80, 480 or 400, and the
     * ball flags and the shot, move, deflect and toucher state are cleared.
     */
    public static void initUnit(int[] player) {
        GameState.ball[10] = 0;
        int angle;
        int power;
        if (player[40] == 0) {
            angle = player[53] + Canvas2.nextRandom() % 24;
            power = 6;
        } else {
            angle = player[17] + Canvas2.nextRandom() % 24;
            power = 5;
        }
        GameState.ball[3] = GameState.sinTable[angle & 255] * power >> 9;
        GameState.ball[4] = GameState.sinTable[angle + 64 & 255] * power >> 9;
        GameState.ball[5] = power * 80;
        GameState.shooting = false;
        GameState.moveFlag = false;
        GameState.deflectFlag = false;
        GameState.lastToucher = null;
    }

    // 8-bit angle of the vector (dx, dy) from the arctangent table.
    public static int angleIndex(int dx, int dy) {
        // Table layout: a negative dx adds 256 to the index, a negative dy adds 128, and dx larger
        // than dy swaps them and adds 64. The entry is then (smaller << 6) / larger, 0..63, plus
        // those offsets; equal sizes use entries 512..519 by octant >> 6. Example: (1, 2) reads
        // entry 32 and (2, 1) entry 96. The table needs 520 entries, and any exception yields 0.
        int angle = 0;
        try {
            int octant = 0;
            if (dx < 0) {
                octant = 256;
                dx = -dx;
            }
            if (dy < 0) {
                octant |= 0x80;
                dy = -dy;
            }
            if (dx == dy) {
                angle = GameState.atanTable[512 + (octant >> 6)] & 0xff;
            } else {
                if (dy < dx) {
                    octant |= 0x40;
                    int swap = dx;
                    dx = dy;
                    dy = swap;
                }
                if (dy == 0) {
                    angle = GameState.atanTable[octant] & 0xff;
                } else {
                    angle = GameState.atanTable[(dx << 6) / dy + octant] & 0xff;
                }
            }
        } catch (Exception e) {}
        return angle;
    }

    /**
     * Byte length of a menu element of each kind. It must agree with the offsets drawElement reads.
     * Grid kinds are measured from the child at node + 2 only, repeated 9 or 3 times.
     */
    public static int elementSize(int node) {
        // Example: a kind-4 grid whose child is a kind-3 element measures 2 + 9 * 4 = 38 bytes.
        // Unknown kinds measure 0.
        int size = 0;
        switch (GameState.menuData[node] & 0xff) {
            case 1:
                size = 5;
                break;
            case 3:
                size = 4;
                break;
            case 4: {
                int child = node + 2;
                size = 2;
                for (int k = 0; k < 9; k++) {
                    size += elementSize(child);
                }
                break;
            }
            case 5:
                size = 15;
                break;
            case 6:
                size = 10;
                break;
            case 7:
                size = 9;
                break;
            case 8:
                size = 13;
                break;
            case 10:
            case 11: {
                int child = node + 2;
                size = 2;
                for (int k = 0; k < 3; k++) {
                    size += elementSize(child);
                }
                break;
            }
            default:
                break;
        }
        return size;
    }

    /**
     * Example: bytes 0x01, 0x00, 0x00, 0x00 at pos give 1.
     */
    public static int readIntLE(int pos) {
        return GameState.teamData[pos] & 255 | (GameState.teamData[pos + 1] & 255) << 8 | (GameState.teamData[pos + 2] & 255) << 16
                | (GameState.teamData[pos + 3] & 255) << 24;
    }

    /**
     * The state changes only on 5 to 0, on 2 to 3, or when no option is set (menuOption < 0).
     * menuReturn then packs the screen in the high 16 bits and uiFlags[0] in the low bits, and
     * transition is reset to -1. The option is stored in every case.
     */
    public static void setMenuState(int menuState, int option) {
        if (GameState.menuState == 5 && menuState == 0 || GameState.menuState == 2 && menuState == 3 || GameState.menuOption < 0) {
            GameState.menuState = menuState;
            GameState.menuReturn = GameState.menuScreen << 16 | GameState.uiFlags[0] & 0xffff;
            GameState.transition = -1;
        }
        GameState.menuOption = option;
    }

    /**
     * Frees the slot the bank uses, and bank 0 is never unloaded; a later loadTextBank fills the
     * slot again.
     */
    private static void unloadTextBank(int bank) {
        Codec codec = getResources();
        if (bank > 0) {
            codec.bankData[codec.bankOf[bank]] = null;
            codec.offsets[codec.bankOf[bank]] = null;
            codec.bankData[codec.bankOf[bank]] = null;
            codec.offsets[codec.bankOf[bank]] = null;
        }
    }

    /**
     * Rating from the byte at offset 29 of the team record: (byte - 65) * 6, so 65 gives 0 and 68
     * gives 18.
     */
    public static int letterRating(int league, int team) {
        int pos = GameState.dataOffset(GameState.dataOffset((league << 1) + 1) + (team << 1) + 1) + 29;
        return (GameState.teamData[pos] - 65) * 6;
    }

    /**
     * Example: [29] = 80 gives 20 + 2401 / 100 = 44 for shot type 2, and 25 + 3201 / 100 = 57
     * otherwise.
     */
    public static int shotPower(int[] player) {
        if (GameState.shotType == 2) {
            return 20 + (1 + player[29] * 30) / 100;
        }
        return 25 + (1 + player[29] * 40) / 100;
    }

    /**
     * Opens the store named by the decimal id without creating it, reads its first enumerated
     * record and closes the store. Any failure, including a missing store, yields null.
     */
    public static byte[] readRecord(int id) {
        RecordStore store = null;
        byte[] record = null;
        String name = Integer.toString(id);
        try {
            RecordStore opened = RecordStore.openRecordStore(name, false);
            store = opened;
            record = opened.getRecord(opened.enumerateRecords(null, null, false).nextRecordId());
        } catch (Exception e) {}
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {}
        }
        return record;
    }

    /**
     * Little-endian over bytes bytes: 0x34 then 0x12 gives 0x1234. At end of stream read() returns
     * -1, which adds a 0xff byte.
     */
    public static int readLE(InputStream stream, int bytes) throws IOException {
        int value = 0;
        int bits = bytes << 3;
        for (int shift = 0; shift < bits; shift += 8) {
            value |= (stream.read() & 0xff) << shift;
        }
        return value;
    }

    /**
     * Angles wrap at 256: true when angle lies at most (to - from) & 0xff steps past from.
     * Example: from 240 to 16 spans 32 steps, and angle 5 is 21 past, so it is in range.
     */
    public static boolean inAngleRange(int angle, int from, int to) {
        int delta;
        if (((delta = angle - from) & 0xff) >= 0 && (delta & 0xff) <= (to - from & 0xff)) {
            return true;
        }
        return false;
    }

    /**
     * Moves pending unlocks into unlocked, then clears the pending set.
     */
    public static void commitUnlocks() {
        GameState.unlocked |= GameState.pendingUnlocks;
        GameState.pendingUnlocks &= ~GameState.pendingUnlocks;
        GameState.replayFrame = 0;
    }

    /**
     * -1 when the name is not found or its stream cannot be opened.
     */
    public static int findId(String name) {
        int resource;
        if ((resource = Renderer.findResource(name)) == -1) {
            return -1;
        }
        try {
            return new ResourceStream(resource).id;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Makes sure the shared buffer exists, then copies url into a 0-terminated short string for
     * launchBrowser.
     */
    public static boolean openUrl(String url) {
        getBuffer();
        short[] chars = toShortString(new String(url)).chars;
        return launchBrowser(new ShortString(chars));
    }

    /**
     * true when goalsFor is at least goalsAgainst + 2: 3-1 is true, 2-1 is false.
     */
    public static boolean hasLeadOfTwo() {
        boolean leading;
        if (GameState.goalsFor >= GameState.goalsAgainst + 2) {
            leading = true;
        } else {
            leading = false;
        }
        return leading;
    }

    /**
     * Reads at menuPos, a cursor separate from readPos.
     */
    public static int readMenuByte() {
        int value = GameState.menuBin[GameState.menuPos] & 0xff;
        GameState.menuPos++;
        return value;
    }

    public static void drawText(GameState text, int x, int y, int anchor) {
        Mapper.drawTextRange(text, 0, text.size, x, y, anchor);
    }

    /**
     * Loads entry base + offset into text, then returns its length.
     */
    public static int textLength(GameState text, int base, int offset) {
        getText(base + offset, text);
        return text.length();
    }

    /**
     * Linear in skill: 100 gives 1000, 50 gives 3500, 0 gives 6000.
     */
    public static int delayFor(int skill) {
        return 5000 * (100 - skill) / 100 + 1000;
    }

    public static int teamPoints(int team) {
        return GameState.progress[30 + team * 5];
    }

    public static void setSelected(int[] player) {
        if (GameState.selected != player) {
            GameState.selectionLocked = false;
        }
        GameState.selected = player;
    }

    public static int readSetting(int n) {
        return readRecordInts(GameState.progress, 256, n + 15, true);
    }

    public static int fontHeight() {
        return getResources().font.metrics[2];
    }

    /**
     * Starts the period's clock at its first kick-off (startPeriod clears clock): the period ends
     * once periodLength minutes have run on it.
     */
    public static void startClock(int type, int delay) {
        if (GameState.clock == 0) {
            GameState.clock = 1;
            GameState.clockStartMillis = (int) System.currentTimeMillis() - delay;
            GameState.periodMinutes = GameState.periodLength;
        }
    }


    /** Writes the settings of menu n to the store that readSetting(n) reads. */
    public static void writeSetting(int n) {
        Renderer.writeRecordInts(GameState.progress, 256, n + 15, true);
    }
}
