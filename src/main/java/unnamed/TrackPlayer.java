package unnamed;

/**
 * Keeps each loaded track once in tracks, keyed by id, and plays it through its own channel.
 */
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
            // The entry is only appended here, so its index is the last one; an id is never added
            // twice.
            tracks.addElement(entry);
            index = tracks.size() - 1;
        }
        TrackHolder holder = ((Node) tracks.elementAt(index)).target.alias;
        // An existing Player is reused; a new one is made only when there is none, and the loop
        // count is set only if that creation succeeds.
        if (holder.player != null || GameCore.createPlayer(holder)) {
            try {
                // -1 is the MMAPI count for looping forever. If the Player refuses the count, the
                // exception is swallowed and the old count stays.
                holder.player.setLoopCount(channel.looping ? -1 : 1);
            } catch (Exception e) {}
        }
    }

    /**
     * Moves unit one frame along its facing [17] at speed [6], storing the velocity in [3],[4] (the substitute's walk in stepGame).
     * sinTable is scaled by 65536; the extra >> 2 makes speed 256 about 64 units a frame. side is unused.
     */
    public static void walkUnit(int[] unit, int side) {
        // The product must fit an int: 65536 * speed stays under 2^31 only while speed is below
        // 32768. At facing 64, sinTable holds its peak, so speed 256 gives 65536 * 256 >> 18 = 64.
        unit[3] = GameState.sinTable[unit[17] & 0xff] * unit[6] >> 18;
        // +64 is a quarter turn of the 256-step circle, so this reads the cosine. The & 0xff wraps
        // facings past 255.
        unit[4] = GameState.sinTable[unit[17] + 64 & 0xff] * unit[6] >> 18;
        unit[0] += unit[3];
        unit[1] += unit[4];
    }

    /**
     * Clips to the HUD strip (hudHeight, the header and the shoot-out's marks); render draws the scores and the clock
     * itself, so nothing is drawn a second time here.
     */
    public static void clipToHud(Canvas2 g) {
        // This replaces any earlier clip, so later drawing is confined to the top hudHeight rows.
        g.setClip(0, 0, 240, GameState.hudHeight);
    }

    /**
     * Draws a pitch marking band of height pixels at world pixel row y across the pitch (16942 units wide, 8 a pixel) in
     * the colour render has just set (14 for topGoalLineY/bottomGoalLineY, 8 for statA..D).
     */
    public static void drawPitchLine(Canvas2 g, int y, int height) {
        // 16942 >> 3 = 2117 whole pixels; the +1 covers the partial last pixel (2117.75).
        // Subtracting the camera turns world pixels into screen pixels.
        g.fillRect(-GameState.cameraX, y - GameState.cameraY, (16942 >> 3) + 1, height);
    }

    /**
     * Draws the in-match menu screen (menuScreen 5..9, -68) that is loaded; render ignores its exceptions.
     */
    public static void drawMenu(Canvas2 g) {
        Renderer.renderScreen(GameState.menuId);
    }

    /**
     * The next shoot-out kick, once the last one is over (cooldown2 after event 4): that kick, of side penaltyRound & 1,
     * counts as scored when the ball went in (ball[10] 0x100) into penaltyScored, which drawPenaltyMarks shows, and
     * teamState[side][15]. When one side can no longer be caught after five kicks each, or a sudden-death pair ends
     * uneven, the shoot-out ends (1073741824: stepGame then goes back to the front end); else setupShootOutKick steps the other
     * side's taker (penaltyTakers) down and sets his penalty up.
     */
    public static void nextPenalty() {
        // Even rounds are side 0's kicks, so side 0 always kicks first.
        int side = GameState.penaltyRound & 1;
        boolean scored = (GameState.ball[10] & 0x100) != 0;
        // Each side has five slots. Sudden death wraps around: round 11 is side 1's sixth kick and
        // goes into slot 0.
        GameState.penaltyScored[side][(GameState.penaltyRound >> 1) % 5] = scored;
        if (scored) {
            GameState.teamState[side][15]++;
        }
        // The round is counted before the test, so round is the number of kicks taken, including
        // this one.
        int round = ++GameState.penaltyRound;
        int lead = GameState.teamState[0][15] - GameState.teamState[1][15];
        // Side 0 has taken (round+1)>>1 kicks and side 1 has taken round>>1. At round 6, 3-0 beats
        // side 1's 2 remaining kicks, so it ends. At round 5, 3-0 does not exceed 3. After ten
        // kicks, it ends only on a completed pair with a lead.
        if (round < 10 ? lead > 5 - (round >> 1) || -lead > 5 - (round + 1 >> 1) : (round & 1) == 0 && lead != 0) {
            GameCore.dispatchEvent(1073741824, -1, -1, -1);
        } else {
            Canvas2.setupShootOutKick();
        }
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

    /**
     * Not implemented: first test of the training hint classifier (hintSituation bit 8) on the ball for side 1; the zone meant is not shown.
     */
    public static boolean isBlocked(int[] a0, int a1) {
        throw new UnsupportedOperationException("TrackPlayer.isBlocked");
    }

    /** Stops the channel's track by closing its Player; addTrack makes a new one. */
    public void release() {
        if (channel.holder != null) {
            GameCore.closePlayer(channel.holder);
        }
    }

    /** Sets the loop count of the next track: -1 loops it, 1 plays it once. */
    public void setState(int loopCount) {
        // Any value other than -1 plays the track once.
        GameCore.setLooping(loopCount == -1, channel);
    }

    /** Sets the channel's volume (0..255) and applies it to its Player. */
    public void setVolume(int volume) {
        // The volume is stored on the channel first, because GameCore.setVolume takes only the
        // channel.
        channel.volume = (short) volume;
        GameCore.setVolume(channel);
    }

    /**
     * Sends the outfield player of each side nearest the ball running to it; the phone's
     * selected player is left to the keys. It runs every 8th frame of open play and while the
     * ball is loose.
     */
    public static void chaseBall() {
        for (int side = 0; side < 2; side++) {
            int[] p = GameState.nearestPlayer(GameState.ball, side, 1);
            // nearestPlayer may give null. The carrier is skipped so that he is not sent running
            // to the ball he holds.
            if (p != null && p != GameState.selected && GameState.carrier != p) {
                Renderer.setAction(p, side, GameState.ball[0], GameState.ball[1], 1);
            }
        }
    }

    /**
     * Body sprite frame of unit: its facing [17] as one of 8 directions, the same rounding render uses for the icon frames.
     */
    public static int facingFrame(int[] unit) {
        // +16 is half of a 32-step sector, so the facing rounds to the nearest direction. Facing
        // 15 gives frame 0, facing 16 gives 1, and facing 240 gives 256 >> 5 = 8, which & 7 wraps
        // back to 0.
        return unit[17] + 16 >> 5 & 7;
    }

}
