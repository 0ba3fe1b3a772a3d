package unnamed;

public class Renderer {
    /** The more-games list; it has no slot table. */
    public Renderer() {
        // Empty tables rather than null, so their length is 0 and can be read safely.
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
    /**
     * Whether the free kick in progress was set up as a direct shot (arg1 2048, see the 268435456 branch of stepGame).
     * GameCore dispatchEvent(8192) then aims at the goal centre instead of a team-mate; render draws the aim cross in the
     * goal, else the pass-target panel shows.
     */
    public static boolean isDirectFreeKick() {
        return GameState.eventArg1 == 2048;
    }

    /**
     * Keeps the side without the ball at least r units from (x, y): centre circle at kick-offs (2340), 2342 at free kicks.
     * Called every frame by Canvas2.keepOpponentsBack; the kicking side's takers stand inside the circle, so only team ^ 1 is pushed.
     */
    public static void pushOutOfCircle(int x, int y, int r) {
        // team ^ 1 flips 0 and 1, so team must be 0 or 1.
        int[][] side = GameState.players[GameState.team ^ 1];
        for (int k = 0; k < 11; k++) {
            int[] p = side[k];
            int dx = p[0] - x;
            int dy = p[1] - y;
            // Squared distances spare a square root for players already outside; r * r overflows
            // int past r of about 46340.
            if (dx * dx + dy * dy >= r * r) {
                continue;
            }
            int d = GameState.sqrt(dx * dx + dy * dy);
            // A player exactly on the point has no direction. He is pushed along y, toward y 0
            // when the point is before 16007 (half of inShootingRange's 32015).
            if (d == 0) {
                dy = y < 16007 ? -1 : 1;
                d = 1;
            }
            // Scales the offset to length r. For example, dx 300, dy 400, d 500 and r 2340 put him
            // at (x + 1404, y + 1872). Integer division can leave him a unit inside r.
            p[0] = x + dx * r / d;
            p[1] = y + dy * r / d;
            // The target moves with him so he does not walk straight back into the circle.
            p[14] = p[0];
            p[15] = p[1];
        }
    }

    /**
     * Skips the walk-on: every player jumps to its target [14],[15] and stops (key 32 / needsRefresh in stepGame event 1).
     * Event 1 sub 4 calls it right before teleporting the two kick-off takers the same way.
     */
    public static void skipWalkOn() {
        for (int side = 0; side < 2; side++) {
            for (int k = 0; k < 11; k++) {
                int[] p = GameState.players[side][k];
                // Zeroing [2] (height, as select reads it) through [6] (speed) leaves nobody
                // moving after the jump.
                p[0] = p[14];
                p[1] = p[15];
                p[2] = 0;
                p[3] = 0;
                p[4] = 0;
                p[5] = 0;
                p[6] = 0;
            }
        }
    }

    /**
     * Puts unit on the position of source (ball) and stops it; used for the kick-off taker before action 10 and setSelected.
     * Mode 1 is the only value passed; it is kept for the callers.
     */
    public static void placeOnBall(int[] source, int[] unit, int mode) {
        // Height [2] and speed [6] are left as they were, unlike skipWalkOn; mode is not read.
        unit[0] = source[0];
        unit[1] = source[1];
        unit[3] = 0;
        unit[4] = 0;
        unit[5] = 0;
    }

    /**
     * Squad id ([45]) of side's best-rated player, its man of the match; stored in rowIndex and looked up in squadOrder by screen 11.
     * Ratings come from GameCore.computeRating into matchStats[id][10].
     */
    public static int findManOfTheMatch(int side) {
        // Stays -1 only if every rating is Integer.MIN_VALUE. The strict > keeps the first of tied
        // players.
        int best = -1;
        int bestRating = Integer.MIN_VALUE;
        for (int k = 0; k < 11; k++) {
            int[] p = GameState.players[side][k];
            // Rating is computed before matchStats[..][10] is read, so the value compared is this
            // frame's.
            GameCore.computeRating(p);
            if (GameState.matchStats[p[45]][10] > bestRating) {
                bestRating = GameState.matchStats[p[45]][10];
                best = p[45];
            }
        }
        return best;
    }

    /**
     * A sprite sheet for path with frames blank frames (art is a placeholder); loadAssets stores it in GameState.sprites.
     * The image file's own frame sizes are used when it exists, as Canvas2.openResource does.
     */
    public static Screen createSprite(String path, byte[] data, int offset, int frameBytes, int frames, boolean own) {
        Screen screen = new Screen();
        // On failure each frame gets a 0 x 0 size, so frameWidth and frameHeight still answer for
        // any index below frames.
        if (!GameState.loadImage(path, screen, data, offset, frameBytes, frames, own)) {
            screen.frames = new int[frames][];
            for (int k = 0; k < frames; k++) {
                screen.frames[k] = new int[] {0, 0};
            }
        }
        return screen;
    }

    /**
     * Squared pitch distance between two units; pruneNeighbours compares it with 58982400 = 7680 squared.
     */
    public static int distanceSq(int[] a, int[] b) {
        int dx = a[0] - b[0];
        int dy = a[1] - b[1];
        // Overflows int once the distance passes about 46340 units; 7680 is well below that.
        return dx * dx + dy * dy;
    }

    /**
     * Drawn by render when no in-match menu screen (5..9, -68) is open: the menu screen is drawn while it is open and at
     * full time (event 128, screen 11 or 2, whose keys stepGame reads); otherwise the match draws nothing more.
     */
    public static void drawScreen(Canvas2 g) {
        if (GameState.inMenu || GameState.eventType == 128) {
            renderScreen(GameState.menuId);
        }
    }

    /**
     * Builds the frame's draw list after the players moved: camera on the ball, players (type 0) and ball (type 2) sorted by screen y,
     * plus pointer entries 4..6 (selected, pass target, aux target) whose positions render copies into shortBuffer (-999 = none).
     */
    public static void buildDrawList() {
        // Centres the camera on the ball's pixel. For example, ball (8000, 16000, 0) in a 240 x
        // 300 view gives cameraX 880 and cameraY 1850.
        select(GameState.ball[0], GameState.ball[1], GameState.ball[2]);
        GameState.cameraX = GameState.lastPos[0] - (GameState.viewWidth >> 1);
        GameState.cameraY = GameState.lastPos[1] - (GameState.viewHeight >> 1);
        // Reset every frame so a pointer missing now is not drawn at last frame's place.
        for (int k = 0; k < 6; k++) {
            GameState.shortBuffer[k] = -999;
        }
        // 26 = 22 players + ball + 3 pointers. drawList, spriteScreenPos and drawOrder need at
        // least that many rows.
        int[][] units = new int[26][];
        int n = 0;
        for (int side = 0; side < 2; side++) {
            for (int k = 0; k < 11; k++, n++) {
                units[n] = GameState.players[side][k];
                GameState.drawList[n][0] = 0;
                GameState.drawList[n][1] = side;
                GameState.drawList[n][2] = k;
            }
        }
        units[n] = GameState.ball;
        GameState.drawList[n][0] = 2;
        GameState.drawList[n][1] = 0;
        GameState.drawList[n++][2] = 0;
        int[][] pointers = {GameState.selected,
                GameState.passTarget != null ? GameState.passTarget : GameState.enemyUnit,
                GameState.auxData != null ? GameState.auxData : GameState.lastUnit != null ? GameState.lastUnit : GameState.pathSpare};
        for (int k = 0; k < 3; k++) {
            if (pointers[k] != null) {
                units[n] = pointers[k];
                GameState.drawList[n][0] = 4 + k;
                GameState.drawList[n][1] = 0;
                GameState.drawList[n++][2] = 0;
            }
        }
        // Insertion sort as each entry is added: drawOrder[0..k] stays ascending by screen y, so
        // lower sprites are drawn later, over those behind. The strict > keeps equal-y entries in
        // list order.
        for (int k = 0; k < n; k++) {
            select(units[k][0], units[k][1], units[k][2]);
            GameState.spriteScreenPos[k][0] = GameState.lastPos[0] - GameState.cameraX;
            GameState.spriteScreenPos[k][1] = GameState.lastPos[1] - GameState.cameraY;
            // Column 3 ties the entry to its row in spriteScreenPos.
            GameState.drawList[k][3] = k;
            int j = k;
            for (; j > 0 && GameState.spriteScreenPos[GameState.drawOrder[j - 1]][1] > GameState.spriteScreenPos[k][1]; j--) {
                GameState.drawOrder[j] = GameState.drawOrder[j - 1];
            }
            GameState.drawOrder[j] = k;
        }
        GameState.drawOrderSize = n;
    }

    public static void fillBox(Canvas2 g, int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    /**
     * Resource archive index of name, or -1: this port has no archive (ResourceStream cannot read), so callers take their "missing" path.
     * GameCore.findId returns -1 and Canvas2.loadShorts returns null on -1.
     */
    public static int findResource(String name) {
        return -1;
    }

    /**
     * Ends the squad screen 0's set-up (after setupScreen, reload and loadSquadTexts); with blank art and the texts
     * already in place there is nothing left to do.
     */
    public static void finish() {
    }

    /**
     * One frame of the running kick gauge (gaugeState 1, started by GameState.startGauge): the marker gaugeMarker sweeps 0..100 and
     * back, and once gaugeTimeout ms have passed gaugeTimedOut asks stepGame to let the key go. Assumes a sweep a second.
     */
    public static void stepGauge() {
        // The subtraction gives elapsed ms only if gaugeStart holds the clock truncated to int the
        // same way.
        int time = (int) System.currentTimeMillis() - GameState.gaugeStart;
        // 10 ms a step and 200 steps a cycle make 2 s per round trip. For example, 1350 ms gives
        // step 135 and marker 200 - 135 = 65.
        int sweep = time / 10 % 200;
        GameState.gaugeMarker = sweep <= 100 ? sweep : 200 - sweep;
        GameState.gaugeTimedOut = time >= GameState.gaugeTimeout;
    }

    /**
     * Pixel height of one text line; Canvas2.drawLines multiplies it by the line count and steps each line by it.
     */
    public static int getScale() {
        return lineHeight();
    }

    /** Sets the drawn screen (240 x 300) that a menu's elements are placed and clipped in. */
    public static void initScreen(int menu) {
        // menu is not read; every menu gets the same 300-pixel area.
        GameState.screenHeight = 300;
        GameState.clipTop = 0;
        GameState.clipHeight = 300;
    }

    /**
     * Clears the hold state of key slot t (keyStates row, one per key bit 1..256); initMode calls it for t = 0..8 after allocating keyStates[9][4].
     */
    public static void clearKeyHold(int t) {
        for (int k = 0; k < 4; k++) {
            GameState.keyStates[t][k] = 0;
        }
    }

    /**
     * Whether the ball is in direct-shot range of the goal the team in possession attacks (bit 0 of teamState[team][0] set: goal at y 0).
     * stepGame's 268435456 branch then sets the free kick up as a shot (arg1 2048); 10240 is the AI's own shooting depth in updateComputerSetPieces.
     */
    public static boolean inShootingRange() {
        // With bit 0 clear the attacked goal is at y 32015, so depth is measured from that end.
        int toGoal = (GameState.teamState[GameState.team][0] & 1) == 1 ? GameState.ball[1] : 32015 - GameState.ball[1];
        // Both limits are strict. For example, ball (9000, 2000) attacking y 0 is in range: depth
        // 2000, 529 sideways.
        return toGoal < 10240 && GameState.abs(GameState.ball[0] - 8471) < 6400;
    }

    public static boolean isReady(int side) {
        throw new UnsupportedOperationException("Renderer.isReady");
    }

    public static int lineHeight() {
        return javax.microedition.lcdui.Font.getDefaultFont().getHeight();
    }

    /**
     * Fills text with entry base + index of the text banks. Base 0xFFFF copies the screen's
     * own text textBuffers[0][index] instead, and base 0xFFFE the name of team index of the league that
     * GameCore.loadNames(0, league) read (teamNames[0], as the season screens' team indexes need).
     */
    public static GameState loadText(GameState text, int base, int index) {
        // Both special bases reuse text when given and clear it first, so it holds only the new
        // string.
        if (base == 0xFFFF) {
            if (text == null) {
                text = new GameState();
            }
            text.setLength(0);
            text.append(GameState.textBuffers[0][index]);
            return text;
        }
        if (base == 0xFFFE) {
            if (text == null) {
                text = new GameState();
            }
            text.setLength(0);
            text.append(GameState.teamNames[0][index]);
            return text;
        }
        // Other bases pass text to GameCore.getText as given, null included.
        return GameCore.getText(base + index, text);
    }

    /**
     * Projects a unit position into world pixels in lastPos, as select does; stepGame compares it with the camera to see if the substitute left the view.
     */
    public static void projectUnit(int x, int y, int z) {
        select(x, y, z);
    }

    /**
     * Holds the play for ms after a goal (stepGame): delayTicks is counted down once a frame in stepGame and never set elsewhere.
     * Assumes about 15 frames a second.
     */
    public static void pauseFor(int ms) {
        // 66 ms a frame. For example, 2000 ms gives 30 ticks; anything below 66 ms gives 0, so no
        // pause.
        GameState.delayTicks = ms / 66;
    }

    /**
     * Shows one-shot in-match tip text id (496) like showHint; the caller sets the progress[100..104] flag so it shows once.
     */
    public static void showTip(int textId, int arg) {
        showHint(textId, arg);
    }

    /**
     * Animation step of a unit after it moved (substitute walk-on in stepGame): counts frames in the action [47] and cycles
     * the run frame [50] (0..7, read by render) while it has speed [6].
     */
    public static void animateUnit(int[] unit) {
        unit[47]++;
        // + binds tighter than &, so this is (frame + 1) & 7 and frame 7 wraps to 0. A unit
        // without speed shows frame 0.
        unit[50] = unit[6] > 0 ? unit[50] + 1 & 7 : 0;
    }

    public static int readByte() {
        // readPos must point inside menuBin; it is left past the byte just read.
        return GameState.menuBin[GameState.readPos++] & 0xff;
    }

    /** The squad screens' art reload (screens 0, 1, between setupScreen and loadSquadTexts): the art is blank, so nothing. */
    public static void reload() {
    }

    /**
     * Draws the current screen of the loaded menu: its node tree starts after the screen record's
     * skipped bytes and its two scroll blocks. The highlight is cleared after it, so that the texts
     * drawn next (the match's header) are not in the highlight colour.
     */
    public static void renderScreen(int menu) {
        // Draws nothing unless menu is the loaded one and its script and data are present.
        if (GameState.menuId != menu || GameState.scriptIndex < 0 || GameState.menuBin == null || GameState.menuData == null) {
            return;
        }
        // Skips 7 fixed bytes, then a length byte with that many bytes plus 2, then two blocks
        // each led by its length byte. For example, scriptIndex 100 with lengths 4, 2 and 5 gives
        // pos 114, 117, then 123.
        int pos = GameState.scriptIndex + 7;
        pos += (GameState.menuBin[pos] & 0xff) + 3;
        for (int k = 0; k < 2; k++) {
            pos += (GameState.menuBin[pos] & 0xff) + 1;
        }
        GameState.readPos = pos;
        // Depth starts at 0 so renderNode begins at the tree root.
        GameState.stackDepth = 0;
        Mapper.setHighlight(false);
        GameCore.renderNode(0, 0, 0, 0);
        Mapper.setHighlight(false);
    }

    /**
     * Lines both squads up in the tunnel behind the y = 0 end for the walk-on (team mode 1) at the first kick-off;
     * render clips sprites above world pixel y -90 to the strip at world pixel x 1086..1138, i.e. units 8688..9104.
     */
    public static void lineUpInTunnel() {
        for (int side = 0; side < 2; side++) {
            for (int k = 0; k < 11; k++) {
                int[] p = GameState.players[side][k];
                // Sides sit 272 apart at x 8760 and 9032, both inside the 8688..9104 strip. Rows
                // run 320 apart, from y -800 back to -4000.
                p[0] = 8760 + side * 272;
                p[1] = -800 - k * 320;
                p[2] = 0;
                p[3] = 0;
                p[4] = 0;
                p[5] = 0;
                p[17] = 0;
            }
        }
    }

    /**
     * Resets the squad order table to 0..17 when ensureUniqueOrder finds it broken (values must be 0..17 and distinct).
     */
    public static void resetSquadOrder() {
        for (int k = 0; k < GameState.squadOrder.length; k++) {
            GameState.squadOrder[k] = k;
        }
    }

    /**
     * Clears the result marks 2, 4 and 8 that GameCore.markResults ORs into resultText[0][k * 3 + 2][0] for the 18 squad rows.
     */
    public static void resetResults() {
        for (int k = 0; k < 18; k++) {
            // ~14 clears bits 2, 4 and 8 and keeps the rest of the mark char, on rows 2, 5, ...
            // 53.
            GameState.resultText[0][k * 3 + 2][0] &= (char) ~14;
        }
    }

    /**
     * Projects pitch point (x, y, height z) into world pixels in lastPos; render subtracts cameraX/cameraY to draw the aim cross, ball and gauge.
     * Assumes 8 pitch units a pixel (ball 7 px, player 48 px), height lifting the point up.
     */
    public static void select(int x, int y, int z) {
        if (GameState.lastPos == null) {
            GameState.lastPos = new int[3];
        }
        // >> 3 divides by 8 rounding toward minus infinity: -800 gives -100, -801 gives -101.
        // lastPos[2] is never written here.
        GameState.lastPos[0] = x >> 3;
        // - binds tighter than >>, so height comes off y before the shift. For example, y 800 and
        // z 80 give pixel 90.
        GameState.lastPos[1] = y - z >> 3;
    }

    /**
     * Gives player action and, when (x, y) is not (0, 0), the target [14],[15]; the player is not moved (mode 4 copies [14],[15] to [0],[1] itself).
     * (0, 0) keeps a target set beforehand (substitute substituteRow, keeper [14]); [47] counts frames in the action; side is unused.
     */
    public static void setAction(int[] player, int side, int x, int y, int action) {
        if (player == null) {
            return;
        }
        player[22] = action;
        // Because (0, 0) means "keep", it can never be set as a target.
        if (x != 0 || y != 0) {
            player[14] = x;
            player[15] = y;
        }
        player[47] = 0;
    }

    /**
     * Projects a unit position into lastPos like select; recordCamera reads lastPos right after it.
     */
    public static void setCamera(int x, int y, int z) {
        select(x, y, z);
    }

    /**
     * Shows the count teams drawn on screens 18 and 19 (league uiFlags[2k], team uiFlags[2k + 1]): their names, read by
     * GameCore.loadNames into teamNames[k] (the season screens read slot 0 again on entry), go into the screen's text
     * slots textBuffers[0][k]; updateMenu's action 14 calls it again after a change. a0 (-255) is not read.
     */
    public static void setCamera(int a0, int count) {
        for (int k = 0; k < count; k++) {
            // uiFlags holds (league, team) pairs at 2k and 2k + 1; count must not exceed the rows
            // of teamNames.
            GameCore.loadNames(k, GameState.uiFlags[k << 1]);
            GameState.textBuffers[0][k] = GameState.teamNames[k][GameState.uiFlags[(k << 1) + 1]];
        }
    }

    /**
     * Not implemented: awardFreeKick calls it only when fouler is in action 81, before a free kick; (true, 5) has no readable effect.
     */
    public static void setLoopMode(boolean a0, int a1) {
        throw new UnsupportedOperationException("Renderer.setLoopMode");
    }

    /**
     * Leaving screen 19 while gameMode is still 3 (a shoot-out was the last game) sets nextPhase 2 and calls this; nothing
     * reads nextPhase or a mode set here, and the match is started by updateMenu's action 8, so it does nothing.
     */
    public static void setMode(int a0, int a1) {
    }

    /**
     * Stops the music, then with on plays music n (track 10 + n: 0..7 the periods of a match, 8
     * the front end) looping on the playback's TrackPlayer while sound is on.
     */
    public static void setMusic(boolean on, int n) {
        TrackPlayer music = GameCore.getPlayback().tracks[0];
        // Released first, so the old track stops even when on is false or sound is off.
        music.release();
        // currentId is kept while sound is off so setSoundOn can restart it; -1 means no music.
        music.currentId = on ? 10 + n : -1;
        if (on && music.enabled) {
            music.setState(-1);
            music.addTrack(music.currentId);
            Channel channel = music.channel;
            channel.playing = ((Node) music.tracks.elementAt(music.indexOfTrack(music.currentId))).target;
            // playing must be set before holder, which is read from it.
            channel.holder = channel.playing.alias;
            GameCore.startTrack(channel);
        }
    }

    /**
     * Applies the sound option (on: sound on). Off stops the music and the effects; on plays the
     * current music again unless it is playing.
     */
    public static void setSoundOn(boolean on) {
        TrackPlayer music = GameCore.getPlayback().tracks[0];
        GameState.sound.active = on;
        music.enabled = on;
        GameState.animator.enabled = on;
        if (!on) {
            music.release();
            GameState.animator.release();
        } else if (music.currentId >= 0 && !GameCore.isPlayerStarted(music.channel)) {
            setMusic(true, music.currentId - 10);
        }
    }

    /**
     * Sets the game state: 7 at half time (render hides HUD and arrows while gameState == 7), 3 when the match is left.
     * Nothing else in the code assigns gameState.
     */
    public static void setGameState(int scene) {
        GameState.gameState = scene;
    }

    /**
     * Puts number value as text element index of the screen (textBuffers[0][index]); switchScreen puts the names in the slot after it.
     */
    public static void setNumberText(int index, int value) {
        GameState text = new GameState();
        text.appendInt(value);
        GameState.textBuffers[0][index] = text;
    }

    /**
     * Shows a one-shot tip text (496..499, once per progress[104..107] flag) on message screen 5, as runScript does
     * with progress[2] = text id, progress[3] = argument.
     */
    public static void showHint(int textId, int arg) {
        GameState.progress[2] = textId;
        GameState.progress[3] = arg;
        Canvas2.switchScreen(5);
    }

    /**
     * A player took the ball in the shoot-out (giveBall, mode 3): a kick still in play (event 2) is over, saved or
     * missed, and the next penalty follows as when the ball leaves the pitch (event 4 with 1024/8192, as awardFreeKick).
     * a0 (always false) is unused.
     */
    public static void endShootOutKick(boolean a0) {
        if (GameState.eventType == 2) {
            GameCore.dispatchEvent(4, -1, 1024, 8192);
        }
    }

    /**
     * Writes count values, big-endian, as the first record of the store named by recordId, as
     * GameCore.readRecordInts reads them: with the header (language, musicLevel) outside the
     * in-game menu.
     */
    public static void writeRecordInts(int[] values, int count, int recordId, boolean withHeader) {
        // The two-byte header goes in only with withHeader and outside menu 3. For example, count
        // 3 gives 14 bytes with it, 12 without.
        int pos = withHeader && GameState.menuId != 3 ? 2 : 0;
        byte[] data = new byte[pos + (count << 2)];
        if (pos == 2) {
            data[0] = GameState.language;
            data[1] = GameState.musicLevel;
        }
        for (int k = 0; k < count; k++, pos += 4) {
            // Big-endian: 0x01020304 is written as 01 02 03 04.
            data[pos] = (byte) (values[k] >> 24);
            data[pos + 1] = (byte) (values[k] >> 16);
            data[pos + 2] = (byte) (values[k] >> 8);
            data[pos + 3] = (byte) values[k];
        }
        // Any RMS exception is swallowed; the caller gets no sign that the values were not
        // written.
        try {
            // The store is named by the decimal id; true creates it when absent.
            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(Integer.toString(recordId), true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                // With records present, the one the enumeration yields first is overwritten rather
                // than a new one added.
                store.setRecord(store.enumerateRecords(null, null, false).nextRecordId(), data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

}
