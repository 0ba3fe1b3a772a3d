package unnamed;

public class Renderer {
    /** The more-games list; it has no slot table. */
    public Renderer() {
        slots = new int[0];
        slotValues = new short[0];
    }

    public String[] gameNames;
    public short[] groupIds;
    public short[][] groupItems;
    public String[][] groupLabels;
    public Object[] images;
    public short[] itemIds;
    public short[] itemX;
    public short[] itemY;
    public short[][] linksA;
    public short[][] linksB;
    public short[] slotValues;
    public int[] slots;
    public int spacing;
    public static boolean canCounter() {
        throw new UnsupportedOperationException("Renderer.canCounter");
    }

    public static void clampPoint(int a0, int a1, int a2) {
        throw new UnsupportedOperationException("Renderer.clampPoint");
    }

    public static void clearScreen() {
        throw new UnsupportedOperationException("Renderer.clearScreen");
    }

    public static void copyState(int[] a0, int[] a1, int a2) {
        throw new UnsupportedOperationException("Renderer.copyState");
    }

    public static int countActive(int a0) {
        throw new UnsupportedOperationException("Renderer.countActive");
    }

    public static Screen createSprite(String a0, byte[] a1, int a2, int a3, int a4, boolean a5) {
        throw new UnsupportedOperationException("Renderer.createSprite");
    }

    public static int distanceSq(int[] a0, int[] a1) {
        throw new UnsupportedOperationException("Renderer.distanceSq");
    }

    public static void drawCell(int[] a0, int a1, int a2, int a3, int a4) {
        throw new UnsupportedOperationException("Renderer.drawCell");
    }

    public static void drawScreen(Canvas2 a0) {
        throw new UnsupportedOperationException("Renderer.drawScreen");
    }

    public static void endFrame() {
        throw new UnsupportedOperationException("Renderer.endFrame");
    }

    public static void fillBox(Canvas2 g, int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    public static int findResource(String a0) {
        throw new UnsupportedOperationException("Renderer.findResource");
    }

    public static void finish() {
        throw new UnsupportedOperationException("Renderer.finish");
    }

    public static void flushFrame() {
        throw new UnsupportedOperationException("Renderer.flushFrame");
    }

    public static int getScale() {
        throw new UnsupportedOperationException("Renderer.getScale");
    }

    /** Sets the drawn screen (240 x 300) that a menu's elements are placed and clipped in. */
    public static void initScreen(int menu) {
        GameState.screenHeight = 300;
        GameState.clipTop = 0;
        GameState.clipHeight = 300;
    }

    public static void initTrack(int a0) {
        throw new UnsupportedOperationException("Renderer.initTrack");
    }

    public static boolean isAnimating() {
        throw new UnsupportedOperationException("Renderer.isAnimating");
    }

    public static boolean isReady(int a0) {
        throw new UnsupportedOperationException("Renderer.isReady");
    }

    public static boolean isReady() {
        throw new UnsupportedOperationException("Renderer.isReady");
    }

    public static int lineHeight() {
        return javax.microedition.lcdui.Font.getDefaultFont().getHeight();
    }

    /**
     * Fills text with entry base + index of the text banks. Base 0xFFFF copies the screen's
     * own text textBuffers[0][index] instead.
     */
    public static GameState loadText(GameState text, int base, int index) {
        if (base == 0xFFFF) {
            if (text == null) {
                text = new GameState();
            }
            text.setLength(0);
            text.append(GameState.textBuffers[0][index]);
            return text;
        }
        return GameCore.getText(base + index, text);
    }

    public static void moveSprite(int a0, int a1, int a2) {
        throw new UnsupportedOperationException("Renderer.moveSprite");
    }

    public static void pauseFor(int a0) {
        throw new UnsupportedOperationException("Renderer.pauseFor");
    }

    public static void placeEntry(int[] a0, int a1, int a2, int a3, int a4) {
        throw new UnsupportedOperationException("Renderer.placeEntry");
    }

    public static void placeUnit(int[] a0, int a1, int a2, int a3, int a4) {
        throw new UnsupportedOperationException("Renderer.placeUnit");
    }

    public static void playEffect(int a0, int a1) {
        throw new UnsupportedOperationException("Renderer.playEffect");
    }

    public static void prepareUnit(int[] a0) {
        throw new UnsupportedOperationException("Renderer.prepareUnit");
    }

    public static int readByte() {
        return GameState.menuBin[GameState.readPos++] & 0xff;
    }

    public static void reload() {
        throw new UnsupportedOperationException("Renderer.reload");
    }

    /**
     * Draws the current screen of the loaded menu: its node tree starts after the screen record's
     * skipped bytes and its two scroll blocks.
     */
    public static void renderScreen(int menu) {
        Canvas2 g = GameState.screen;
        g.setClip(0, 0, 240, 320);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        if (GameState.menuId != menu || GameState.scriptIndex < 0 || GameState.menuBin == null || GameState.menuData == null) {
            return;
        }
        int pos = GameState.scriptIndex + 7;
        pos += (GameState.menuBin[pos] & 0xff) + 3;
        for (int k = 0; k < 2; k++) {
            pos += (GameState.menuBin[pos] & 0xff) + 1;
        }
        GameState.readPos = pos;
        GameState.stackDepth = 0;
        Mapper.setHighlight(false);
        GameCore.renderNode(0, 0, 0, 0);
    }

    public static void resetKickoff() {
        throw new UnsupportedOperationException("Renderer.resetKickoff");
    }

    public static void resetRenderer() {
        throw new UnsupportedOperationException("Renderer.resetRenderer");
    }

    public static void resetResults() {
        throw new UnsupportedOperationException("Renderer.resetResults");
    }

    public static void select(int a0, int a1, int a2) {
        throw new UnsupportedOperationException("Renderer.select");
    }

    public static void setAction(int[] a0, int a1, int a2, int a3, int a4) {
        throw new UnsupportedOperationException("Renderer.setAction");
    }

    public static void setCamera(int a0, int a1) {
        throw new UnsupportedOperationException("Renderer.setCamera");
    }

    public static void setCamera(int a0, int a1, int a2) {
        throw new UnsupportedOperationException("Renderer.setCamera");
    }

    public static void setLoopMode(boolean a0, int a1) {
        throw new UnsupportedOperationException("Renderer.setLoopMode");
    }

    public static void setMode(int a0, int a1) {
        throw new UnsupportedOperationException("Renderer.setMode");
    }

    /**
     * Stops the music, then with on plays music n (track 10 + n: 0..7 the periods of a match, 8
     * the front end) looping on the playback's TrackPlayer while sound is on.
     */
    public static void setMusic(boolean on, int n) {
        TrackPlayer music = GameCore.getPlayback().tracks[0];
        music.release();
        music.currentId = on ? 10 + n : -1;
        if (on && music.enabled) {
            music.setState(-1);
            music.addTrack(music.currentId);
            Channel channel = music.channel;
            channel.playing = ((Node) music.tracks.elementAt(music.indexOfTrack(music.currentId))).target;
            channel.holder = channel.playing.alias;
            GameCore.updatePlayer(channel);
        }
    }

    /**
     * Applies the sound option (on: sound on). Off stops the music and the effects; on plays the
     * current music again unless it is playing.
     */
    public static void setPaused(boolean on) {
        TrackPlayer music = GameCore.getPlayback().tracks[0];
        GameState.sound.active = on;
        music.enabled = on;
        GameState.animator.enabled = on;
        if (!on) {
            music.release();
            GameState.animator.release();
        } else if (music.currentId >= 0 && !GameCore.isPlayerReady(music.channel)) {
            setMusic(true, music.currentId - 10);
        }
    }

    public static void setScene(int a0) {
        throw new UnsupportedOperationException("Renderer.setScene");
    }

    public static void setTile(int a0, int a1) {
        throw new UnsupportedOperationException("Renderer.setTile");
    }

    public static void showHint(int a0, int a1) {
        throw new UnsupportedOperationException("Renderer.showHint");
    }

    public static void updateTurn(boolean a0) {
        throw new UnsupportedOperationException("Renderer.updateTurn");
    }

    /**
     * Writes count values, big-endian, as the first record of the store named by recordId, as
     * GameCore.readRecordInts reads them: with the header (soundLevel, musicLevel) outside the
     * in-game menu.
     */
    public static void writeTable(int[] values, int count, int recordId, boolean withHeader) {
        int pos = withHeader && GameState.menuId != 3 ? 2 : 0;
        byte[] data = new byte[pos + (count << 2)];
        if (pos == 2) {
            data[0] = GameState.soundLevel;
            data[1] = GameState.musicLevel;
        }
        for (int k = 0; k < count; k++, pos += 4) {
            data[pos] = (byte) (values[k] >> 24);
            data[pos + 1] = (byte) (values[k] >> 16);
            data[pos + 2] = (byte) (values[k] >> 8);
            data[pos + 3] = (byte) values[k];
        }
        try {
            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(Integer.toString(recordId), true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(store.enumerateRecords(null, null, false).nextRecordId(), data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

}
