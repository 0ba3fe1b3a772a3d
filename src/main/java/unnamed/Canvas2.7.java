package unnamed;

import java.io.IOException;

public final class Canvas2 {
    public boolean enabled;
    public GameCore cameraState;

    /**
     * A null table or an index outside 0..size-1 leaves the selection unchanged. Resources reload
     * only when the selection actually changes. Returns whether index is the selection afterwards.
     */
    public static boolean setSlot(int index) {
        final ResourceState resources = GameCore.getResources();
        final byte previousSelected = resources.selected;
        if (resources.table != null && index >= 0 && index < resources.size)
        {
            resources.selected = (byte) index;
        }

        if (resources.selected != previousSelected) {
            resources.scanning = true;
            // Slot 0 is never loaded, and slots with flag 64 are skipped.
            for (int slot = 1; slot < resources.count; ++slot) {
                if (TrackPlayer.isTrackUsable(slot) && (resources.flags[slot] & 64) == 0)
                {
                    GameCore.loadResource(slot);
                }
            }
            resources.scanning = false;

            // The count is applied again only when it differs from the previous slot's count and
            // is above 1.
            if (resources.counts[resources.selected] != resources.counts[previousSelected] && resources.counts[resources.selected] > 1)
            {
                resources.applyCount(resources.counts[resources.selected]);
            }
        }

        return resources.selected == index;
    }

    public static void clampSprites() {
        if (GameState.attrFlags == 1 && (GameState.buttonMask & 0xF) != 0) {
            Renderer.clampPoint(8471, 16007, 2340);
        }

        if (GameState.attrFlags == 1024) {
            for (int i = 0; i < 2; i++)
            {
                for (int j = 0; j < 11; j++) {
                    final int[] entry = GameState.boardTable[i][j];
                    // Field 18 is moved to 7447 only when it lies strictly within 1024 of 8471, so
                    // 9000 moves and 9495 does not.
                    if (8471 - entry[18] < 1024 && 8471 - entry[18] > -1024) {
                        entry[18] = 7447;
                    }

                    // Field 19 is clamped on one side only, and the side depends on where
                    // playerState[1] lies relative to 16007.
                    if (GameState.playerState[1] < 16007) {
                        if (entry[19] < 4469) {
                            entry[19] = 4469;
                        }
                    } else if (entry[19] > 27546) {
                        entry[19] = 27546;
                    }
                }
            }
        }

        if ((GameState.attrFlags & 0x10003000) != 0) {
            Renderer.clampPoint(GameState.playerState[0], GameState.playerState[1], 2342);
        }
    }

    public static void initBoard() {
        GameState.activeBank = GameState.blockTimer & 1;
        // Counts the active bank's counter down, wrapping from 0 to 10, until it reaches an entry
        // whose field 43 is not 2. It therefore ends in 1..10. At least one such entry must exist,
        // or this loop does not end.
        do {
            final int[] bankCounters = GameState.bankCounters;
            final int bank = GameState.activeBank;
            if (--bankCounters[bank] <= 0) {
                GameState.bankCounters[GameState.activeBank] = 10;
            }
        } while (GameState.boardTable[GameState.activeBank][GameState.bankCounters[GameState.activeBank]][43] == 2);

        Renderer.placeEntry(GameState.boardTable[0][0], 0, 0, 0, 0);
        Renderer.placeEntry(GameState.boardTable[1][0], 1, 0, 0, 0);
        GameCore.dispatchEvent(1024, 8192, 1024, 16384);
        for (int bank = 0; bank < 2; ++bank)
        {
            for (int count = 0; count < 11; count++)
            {
                final int[] entry = GameState.boardTable[bank][count];
                // Masking to 16 bits keeps the remainder non-negative. Bank 0 gets 4235..6351 and
                // bank 1 gets 9882..11998.
                entry[0] = 4235 + bank * 5647 + (nextRandom() & 65535) % 2117;
                entry[18] = entry[0];
                entry[1] = 16007 + (nextRandom() & 65535) % 2117;
                entry[19] = entry[1];
                entry[21] = 0;
            }
        }
        GameState.aimAt(GameState.activeBank ^ 1, GameState.boardTable[GameState.activeBank ^ 1][0]);
        TrackPlayer.setChannelVolume(0, 5);
        TrackPlayer.setChannelVolume(1, 5);
    }

    /**
     * rangeBounds holds a start/end pair for each range. Returns the smallest gap to a start still
     * ahead or to an end already passed, capped at 100. A time inside a range adds nothing. With
     * {50, 80}, elapsed 30 gives 20, 90 gives 10 and 60 gives 100.
     */
    public static int distanceToBounds() {
        int nearest = 100;
        for (int i = 0; i < GameState.gameType; ++i) {
            if (GameState.elapsed < GameState.rangeBounds[i << 1] && GameState.rangeBounds[i << 1] - GameState.elapsed < nearest) {
                nearest = GameState.rangeBounds[i << 1] - GameState.elapsed;
            }

            if (GameState.elapsed > GameState.rangeBounds[(i << 1) + 1] && GameState.elapsed - GameState.rangeBounds[(i << 1) + 1] < nearest) {
                nearest = GameState.elapsed - GameState.rangeBounds[(i << 1) + 1];
            }
        }

        return nearest;
    }

    public static void refreshPairs() {
        GameState.buildPairs(GameState.aiParams[185], GameState.aiParams[193]);
        // If several pairs contain aiParams[192], the last one wins.
        for (int i = 0; i < (GameState.aiParams[193] / 2); i++) {
            if (GameState.pairs[i][0] == GameState.aiParams[192] || GameState.pairs[i][1] == GameState.aiParams[192]) {
                GameState.aiParams[233] = GameState.aiParams[200] = GameState.pairs[i][0];
                GameState.aiParams[234] = GameState.aiParams[201] = GameState.pairs[i][1];
            }
        }
    }

    public static int readTableOffset(final int index, final int base) {
        // little-endian 16-bit start of the table, then the little-endian 16-bit value at the index
        final int offset = ((GameState.buffer2[1 + (base << 1)] & 0xFF) | (GameState.buffer2[1 + (base << 1) + 1] & 0xFF) << 8)
                + 1 + (index << 1);
        // The +1 skips byte 0. Example: with base 0, bytes 1 and 2 holding 16 and 0 give start 16,
        // and index 3 then reads byte 23 (low) and byte 24 (high).
        return (GameState.buffer2[offset + 1] & 0xFF) << 8 | GameState.buffer2[offset] & 0xFF;
    }

    /**
     * Fills aiParams[140..140+maxSize-1] with a permutation of 0..maxSize-1, drawing again
     * whenever a value repeats.
     */
    public static void shuffleIndices(final int maxSize) {
        for (int i = 0; i < maxSize; i++) {
            boolean duplicate;
            do {
                GameState.aiParams[i + 140] = (GameState.random.nextInt() & 65535) % maxSize;
                duplicate = false;
                for (int j = 0; j < i; j++) {
                    if (GameState.aiParams[j + 140] == GameState.aiParams[i + 140]) {
                        duplicate = true;
                        break;
                    }
                }
            } while (duplicate);
        }
    }

    public static void resetCounters() {
        GameState.readIndex = 0;
        GameState.writeIndex = 0;
        GameState.routeIndex = 0;
        GameState.exitIndex = 1;
        GameState.slots = new int[6];
        for (int i = 0; i < 6; i++) {
            GameState.slots[i] = -1;
        }
        GameState.routeTable = new int[6][];
        // Only rows 1, 3 and 5 are allocated, and the even rows stay null.
        for (int i = 0; i < 3; i++) {
            GameState.routeTable[(i << 1) + 1] = new int[55];
        }
    }

    public static boolean isPointClear() {
        int x = GameState.playerState[0];
        int y = GameState.playerState[1];
        if (GameState.activeBank == 1 && (GameState.tileFlags[0][0] & 1) == 1 || GameState.activeBank == 0 && (GameState.tileFlags[1][0] & 1) == 1) {
            // Mirrors y about 32015 when the opposite bank's tile has bit 1 set, so 30000 becomes
            // 2015.
            y = 32015 - y;
        }

        // The point is blocked when x is within 5897..11045 inclusive or when the possibly
        // mirrored y is 4213 or more.
        if (x >= 5897 && x <= 11045 || y >= 4213) {
            return false;
        }
        return true;
    }

    public static int[] findFreeEntry(final int baseIndex, final int player) {
        int[] outNumber = GameState.boardTable[player][GameState.levelIds[baseIndex]];
        if (outNumber[43] != 2) {
            return outNumber;
        }
        // The fallback scans entries 10 down to 1, so entry 0 is reachable only through levelIds.
        // Returns null when every candidate has field 43 equal to 2.
        for (int i = 10; i > 0; --i) {
            outNumber = GameState.boardTable[player][i];
            if (outNumber[43] != 2) {
                return outNumber;
            }
        }
        return null;
    }

    public static int updateElapsedTime() {
        // Both operands are int, so elapsedMillis must hold currentTimeMillis truncated the same
        // way.
        GameState.index = (int) System.currentTimeMillis() - GameState.elapsedMillis;
        // Example: index 7500 with speed 2 gives 2500, so minutes is 41 and seconds is 40.
        GameState.minutes = GameState.index / (GameState.speed + 1) / 60;
        GameState.seconds = GameState.index / (GameState.speed + 1) % 60;
        if (GameState.minutes > GameState.currentTimeUnit) {
            return 1;
        }
        return 0;
    }

    public static short[] loadShorts(final String key) {
        short[] outArray = null;
        final int loadedResource = Renderer.findResource(key);
        if (loadedResource == -1) {
            return null;
        }
        try {
            final ResourceStream resourceBuffer = new ResourceStream(loadedResource);
            // An odd trailing byte is dropped. The array exists before reading, so a failure
            // partway through returns it with zeros after the last value read. Only a failure to
            // open the stream yields null.
            outArray = new short[resourceBuffer.size >> 1];
            for (int i = 0; i < outArray.length; ++i) {
                outArray[i] = (short) (resourceBuffer.read() & 255 | (resourceBuffer.read() & 255) << 8);
            }
        } catch (final Exception ex) {
        }
        return outArray;
    }

    public static void setPairFlags(final int x, final int base) {
        for (int i = 0; i < 5; i++) {
            // Position 0 is always 0, and position i is 1 only when x < 22*i. For x = 50 the
            // values are 0, 0, 0, 1, 1.
            if (i == 0 || x >= i * 22) {
                GameState.displayValues[base + i] = 0;
            } else {
                GameState.displayValues[base + i] = 1;
            }

        }
    }

    public static void setCursorPosition(final int x, final int y) {
        // The update is skipped only when all of these hold: state 6, attrFlags 1, bit 0 or bit 12
        // of buttonMask set, and the point is (9, 9).
        if (GameState.gameState != 6 || GameState.attrFlags != 1 || (GameState.buttonMask & 4097) == 0 || x != 9 || y != 9) {
            GameState.bounds[0] = x;
            GameState.bounds[1] = y;
        }
    }

    public static int findActiveSide() {
        int m_ii = -1;
        // Side 0 wins when both sides have bit 2 set. The result is -1 when neither does.
        if ((GameState.tileFlags[0][0] & 2) == 2) {
            m_ii = 0;
        } else if ((GameState.tileFlags[1][0] & 2) == 2) {
            m_ii = 1;
        }
        return m_ii;
    }

    public static void begin(final Canvas2 canvas, final int left, final int top, final int right, final GameState winText, final int option, final int bottom) {
        GameState.canvas = canvas;
        GameCore.getResources().canvas = canvas;
        GameState.drawTile(left, top, right, winText, option, 1, bottom);
    }

    private static void runWithArray(final int[] aiParamsCopy, final int screenType) {
        final int[] originalAiParams = GameState.aiParams;
        final int originalScreenType = GameState.screenType;
        GameState.aiParams = aiParamsCopy;
        GameState.screenType = screenType;
        // The previous array and type are put back after rendering, so the swap lasts for this one
        // render only.
        Renderer.renderScreen(screenType);
        GameState.aiParams = originalAiParams;
        GameState.screenType = originalScreenType;
    }

    public static void playChannel(final int trackId) {
        if (GameState.gameState == 5) {
            return;
        }
        // Bit 2 selects state -1 and bit 8 selects mode 1. Track 0 (6) gets state -1 and mode 0,
        // track 3 (9) gets state 1 and mode 1, and every other track (1) gets state 1 and mode 0.
        int flags = 1;
        if (trackId == 0) {
            flags = 6;
        } else if (trackId == 3) {
            flags = 9;
        }
        if (GameState.animator.enabled && GameState.pressed[trackId]) {
            if ((flags & 0x2) == 0x2) {
                GameState.animator.setState(-1);
            } else {
                GameState.animator.setState(1);
            }
            if ((flags & 0x8) == 0x8) {
                GameState.animator.mode = 1;
            } else {
                GameState.animator.mode = 0;
            }
            GameState.animator.setVolume(GameState.volumeMax);
            final TrackPlayer animator = GameState.animator;
            final int currentId = trackId;
            final TrackPlayer trackPlayer = animator;

            // A mode-1 player whose channel is already ready is left as it is. Otherwise the track
            // is added again and the owner's node may be switched.
            if (animator.enabled && (trackPlayer.mode != 1 || !GameCore.isPlayerReady(trackPlayer.channel))) {
                trackPlayer.release();
                trackPlayer.addTrack(currentId);

                if (currentId != trackPlayer.currentId) {
                    final int indexOfTrack = trackPlayer.indexOfTrack(currentId);
                    final Node resource = ((Node) trackPlayer.tracks.elementAt(indexOfTrack)).target;
                    final Link state = trackPlayer.channel;
                    final Node indexedResource = resource;
                    final Link owner = state.owner;
                    // Each acquireLock here is paired with a decrement of this thread's lockDepth
                    // entry. The labeled break jumps to the decrement after the block, so every
                    // path leaves the count balanced.
                    GameCore.acquireLock();
                    // the owner keeps its node when it already plays the requested one
                    switchNode:
                    {
                        if (owner.node != null) {
                            if (!GameCore.isPlayerReady(owner)) {
                                GameCore.acquireLock();
                                final boolean wasLooping = owner.looping;
                                --GameCore.lockDepth[GameCore.threadIndex(Thread.currentThread())];
                                if (wasLooping && !((SynchronizedBlock) GameCore.sharedState.value).held) {
                                    GameCore.stopPlayer(owner);
                                }
                            } else {
                                GameCore.stopPlayer(owner);
                            }
                            // When the owner already holds the requested resource and its source
                            // is live, the block is left early and offset is not reset.
                            if (owner.activeNode == indexedResource && owner.node.source != null) {
                                break switchNode;
                            }
                            if (GameCore.getPlayerState(owner.node) != 300 && owner.node.source != null) {
                                GameCore.closePlayer(owner.node);
                            }
                        }
                        owner.activeNode = indexedResource;
                        owner.offset = 0;
                        if (owner.activeNode != null) {
                            owner.node = indexedResource.alias;
                            if (owner.node.source == null) {
                                GameCore.createPlayer(owner.node);
                            }
                            GameCore.removeFromSlots(owner.slot, owner);
                        } else {
                            owner.node = null;
                        }
                    }
                    --GameCore.lockDepth[GameCore.threadIndex(Thread.currentThread())];

                    trackPlayer.currentId = currentId;
                }

                GameCore.releasePlayer(trackPlayer.channel);
            }
            GameState.animator.setVolume(GameState.volumeMax);
        }
    }

    public static Image loadImage(final String name)
            throws IOException {
        final Image image = new Image(name);
        // A null data buffer is reported as an IOException instead of returning an image with no
        // data.
        if (image.handle.getData() == null) {
            throw new IOException("Error creating SDKImage from a file path.");
        }
        return image;
    }

    /**
     * Returns the smallest i with 2^i >= value, so 5 gives 3, 8 gives 3 and 1 gives 0. Zero and
     * anything above 2^30 give -1, because 1 << 31 is negative. Negative values give 0.
     */
    public static int log2Ceil(final int value) {
        if (value != 0) {
            for (int i = 0; i < 32; ++i) {
                if (1 << i >= value) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static int getSpriteY(final int localSpriteIndex) {
        // Each sprite takes three rows, and row 3n+1 holds the value read.
        return GameState.charTable[0][localSpriteIndex * 3 + 1][0];
    }

    public static Screen openResource(final String fileName) {
        final Screen screen = new Screen();
        if (!GameState.loadImage(fileName, screen, null, 0, 0, 0, false)) {
            return null;
        }
        return screen;
    }

    public static void swapAt(final int[] nums1, final int[] nums2, final int index) {
        final int tempValue = nums1[index];
        nums1[index] = nums2[index];
        nums2[index] = tempValue;
    }

    // linear congruential generator
    public static int nextRandom() {
        // The seed is a long. Shifting by 16 drops the low bits, and callers mask with 0xFFFF to
        // keep bits 16..31.
        return (int) ((GameState.seed = 1103515245L * GameState.seed + 12345L) >> 16);
    }

    public static boolean hasPendingInput() {

        boolean x;

        // Equal indices mean nothing is queued.
        if (GameState.readIndex != GameState.writeIndex) {
            x = true;
        } else {
            x = false;
        }

        return x;
    }

    public static Image openStream(final byte[] localStream, final int byteCountOfPrecedingImages) {
        return new Image(localStream, byteCountOfPrecedingImages);
    }

    public static int maxOf(final int lhs, final int rhs) {
        return (lhs >= rhs) ? lhs : rhs;
    }

    public static void clearTriple(final int[] array) {
        array[3] = 0;
        array[4] = 0;
        array[5] = 0;
    }

    private static void applyLevel(final int level) {
        GameCore.loadStrings(0, level);
    }
}
