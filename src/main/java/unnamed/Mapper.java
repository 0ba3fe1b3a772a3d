package unnamed;

public class Mapper {
    public static Object font;
    public static boolean highlighted;

    /**
     * Plays the pass target in behind: fire tries it when that team-mate stands within 3840 of the line he attacks
     * (goalLineY), asking for a through pass (requestKick(3)) to him; returns whether it did (false with no target).
     */
    public static boolean playThroughPass() {
        if (GameState.selected == null || GameState.passTarget == null) {
            return false;
        }
        // Packs the target's squad index above the team bit: target 7 for team 1 gives 7 << 1 | 1
        // = 15.
        GameState.selected[25] = GameState.passTarget[13] << 1 | GameState.team;
        SpriteLoader.requestKick(3);
        return true;
    }

    /** Applies the stored options: sound, vibration, volume and language. */
    public static void applySettings() {
        // progress[0] is 0 when sound is on.
        Renderer.setSoundOn(GameState.progress[0] == 0);
        GameCore.getSettings().vibration.enabled = GameState.progress[16] != 0;
        Channel playback = GameCore.getPlayback();
        // Steps of 51 give 0..255, so a musicLevel of 5 reaches 255, the volumeMax set in
        // startApp.
        playback.volume = playback.parentVolume = (short) (GameState.musicLevel * 51);
        Canvas2.setSlot(GameState.progress[2]);
    }

    /**
     * Clears the tutorial's input flags when a step is done; runScript sets setPieceKick, key256Held, active, inAir, gameOver again right after it.
     */
    public static void clearTutorialFlags() {
        GameState.setPieceKick = false;
        GameState.key256Held = false;
        GameState.active = false;
        GameState.inAir = false;
        GameState.gameOver = false;
        GameState.hasGoal = false;
        GameState.braking = false;
        GameState.muted = false;
        GameState.inputLatched = false;
        GameState.hasSecondary = false;
        GameState.finishing = false;
    }

    /**
     * Draws count chars of text from start at (x, y); GameCore.drawText passes the whole text.
     */
    public static void drawTextRange(GameState text, int start, int count, int x, int y, int anchor) {
        Painter.drawChars(text, start, count, x, y, anchor);
    }

    /**
     * Nearest player of side to point, skipping exclude; dispatchEvent(8192) sends it to the aim point with action 1.
     */
    public static int[] findNearest(int[] point, int side, int withKeeper, int[] exclude) {
        int[] best = null;
        long bestDistance = Long.MAX_VALUE;
        // Index 0 is the keeper, so he is skipped unless withKeeper is non-zero.
        for (int k = withKeeper != 0 ? 0 : 1; k < 11; k++) {
            int[] p = GameState.players[side][k];
            // Skips the point's own player, the excluded one, and anyone with state [43] equal to
            // 2.
            if (p == point || p == exclude || p[43] == 2) {
                continue;
            }
            // long keeps the squared distances from wrapping for points far apart.
            long dx = p[0] - point[0];
            long dy = p[1] - point[1];
            // A strict < means that on a tie the lower index wins; null is returned when every
            // player is skipped.
            if (dx * dx + dy * dy < bestDistance) {
                bestDistance = dx * dx + dy * dy;
                best = p;
            }
        }
        return best;
    }

    public static String getProperty(String key) {
        return GameCore.midlet.getAppProperty(key);
    }

    /** Whether text bank bank is in its slot. */
    public static boolean isLoaded(int bank) {
        Codec codec = GameCore.getResources();
        // A slot can be taken over by another bank, so the slot's bankEntry must still name this
        // bank.
        int slot = codec.bankOf[bank];
        return codec.bankData[slot] != null && codec.bankEntry[slot] == bank;
    }

    public static byte[] loadFile(String path) {
        return GameState.loadBinary(path);
    }

    /** Little-endian signed 16-bit value at pos. */
    public static short readShort(byte[] data, int pos) {
        // Bytes 0x34, 0x12 give 0x1234; 0xFF, 0xFF give -1.
        return (short) (data[pos] & 0xff | (data[pos + 1] & 0xff) << 8);
    }

    /** Reads a string of the menu file at readPos: u8 length, then that many ASCII bytes. */
    public static void readString(StringBuffer text) {
        int length = Renderer.readByte();
        // A length of 0 leaves text empty.
        text.setLength(0);
        for (int k = 0; k < length; k++) {
            text.append((char) Renderer.readByte());
        }
    }

    /** Forgets the planned pass path, as GameCore.resetState does, so the set piece is aimed afresh. */
    public static void resetPath() {
        GameState.path = null;
    }

    /**
     * Stops every player before a restart (goal kick, free kick, throw-in, corner, penalty); actions [22] are kept,
     * since callers test p[22] == 14 and set keeper action 12 right before it, but for the last holder (9) and those
     * running at the ball (34, 93), who go home ([18],[19]): the restart puts the ball where only its taker goes.
     */
    public static void resetPlayers() {
        for (int side = 0; side < 2; side++) {
            for (int k = 0; k < 11; k++) {
                int[] p = GameState.players[side][k];
                p[3] = 0;
                p[4] = 0;
                p[5] = 0;
                p[6] = 0;
                p[24] = 0;
                // Clears only bit 0x200 of the flags in [10].
                p[10] &= ~0x200;
                if (p[22] == 9 || p[22] == 34 || p[22] == 93) {
                    p[22] = 0;
                }
            }
        }
    }

    public static void setFont(Object image) {
        font = image;
    }

    /** Highlighted elements draw their text in the highlight colour. */
    public static void setHighlight(boolean on) {
        highlighted = on;
    }

    /**
     * Sets the team-wide mode of side: 1 walk-on, 4 to kick-off positions, 5 shoot-out, 6 ahead/level, 7 behind or conceded, 0 normal.
     * Kept in the new field GameState.teamMode for the player update.
     */
    public static void setTeamMode(int side, int mode) {
        GameState.teamMode[side] = mode;
    }

    /**
     * Ends the running kick gauge when its key is let go, as endGauge does (getGaugeResult then tells whether the marker
     * stood in a green range); a set-piece taker waiting at the ball (carrier action 12, the penalty's power phase)
     * then shoots at aimPoint.
     */
    public static void releaseGauge() {
        GameState.endGauge(false);
        if (GameState.carrier != null && GameState.carrier[22] == 12) {
            GameState.shooting = true;
        }
    }

    /** Linked node trees are clipped per element by GameCore.drawElement; nothing else is kept. */
    public static void toggleClip() {
    }

}
