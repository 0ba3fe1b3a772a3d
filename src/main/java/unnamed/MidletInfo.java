package unnamed;

import com.ea.sdk.SDKMIDlet;

import javax.microedition.lcdui.Display;

/**
 * The game's MIDlet. Its start sets up what GameCore reads and starts the owner thread, whose
 * loop takes the queued events, steps the game and repaints. Pause and resume go through
 * GameCore.queueEvent as events 3 and 6; a key press is event 1 and a release event 2.
 */
public class MidletInfo extends SDKMIDlet implements Runnable {
    /**
     * Set by destroyApp; run checks it once a frame and ends the owner thread.
     */
    public boolean destroyed;
    /**
     * eventBuf is both the queue and its lock. Each entry holds the type in bits 48..63 and the
     * arg in bits 32..47.
     */
    public long[] eventBuf = new long[8];
    public int eventCount;
    public boolean exiting;
    public String launchUrl;
    public Thread owner;
    public boolean paused;
    public boolean platformRequested;
    public long lastFrame;
    public long startTime = -1L;
    public boolean suspended;

    protected void startApp() {
        // The platform calls startApp again after a pause. The first start made the owner thread,
        // so a later call only queues resume (6) instead of setting everything up again.
        if (owner != null) {
            GameCore.queueEvent((short) 6, (short) 0, (short) 0, this);
            return;
        }
        GameCore.midlet = this;
        GameCore.midletRef = this;
        GameState.app = this;
        GameCore.lockDepth = new int[2];
        GameCore.slotCount = 4;
        Holder holder = new Holder();
        holder.midlet = this;
        GameCore.sharedState = holder;
        GameCanvas canvas = new GameCanvas(this);
        GameCore.canvas = canvas;
        NodeSet nodes = new NodeSet();
        nodes.parents = new short[33];
        nodes.children = new short[33];
        nodes.canvas = canvas;
        nodes.resources = Codec.load("/t_index");
        holder.node = nodes;
        GameCore.keyTree = nodes;
        GameState.sound = GameCore.getSettings();
        GameState.spriteLoader = new SpriteLoader();
        GameCore.loadTextBank(1);
        GameCore.instance = new GameCore(GameCore.newCoords3(240, 320));
        holder.value = new SynchronizedBlock();
        GameState.animator = new TrackPlayer(GameCore.getPlayback());
        GameState.pressed = new boolean[] {true, true, true, true};
        GameState.volumeMax = 255;
        Renderer.setSoundOn(GameState.sound.active);
        Renderer.setMusic(true, 8);
        Canvas2.initMode(0);
        Display.getDisplay(this).setCurrent(canvas);
        owner = new Thread(this);
        owner.start();
    }

    protected void pauseApp() {
        GameCore.queueEvent((short) 3, (short) 0, (short) 0, this);
    }

    protected void destroyApp(boolean unconditional) {
        destroyed = true;
    }

    /**
     * The owner thread: events, one step of the game and a repaint a frame, until exit. A match step that asks for
     * a break (pendingReset: key 64 with progress[1] 0 opens the pause screen 0; half time has chosen its screen
     * and set progress[1] 1) opens the in-game menu; one that left the match (scene 3) loads the front end, at
     * the round's results (screen 32) after a season match's full time.
     */
    public void run() {
        while (!destroyed) {
            long frameStart = System.currentTimeMillis();
            // The match clock (updateElapsedTime) is real time from the kick-off: a frame in which the match was not
            // stepped (the MIDlet paused, an in-game menu open) moves its start on.
            if (paused || GameState.inMenu) {
                // Example: the last frame was 50 ms ago and the menu is open, so clockStartMillis
                // moves 50 ms later and the match clock stands still.
                GameState.clockStartMillis += (int) (frameStart - lastFrame);
            }
            lastFrame = frameStart;
            long[] events;
            int count;
            // Events are copied out and the count reset while the lock is held, so queueEvent from
            // other threads can add new ones while these are handled.
            synchronized (eventBuf) {
                events = new long[eventCount];
                System.arraycopy(eventBuf, 0, events, 0, eventCount);
                count = eventCount;
                eventCount = 0;
            }
            for (int k = 0; k < count; k++) {
                // A release of key code -5 is stored as type 2 with arg -5; the cast to short
                // keeps the sign.
                int type = (int) (events[k] >>> 48);
                short arg = (short) (events[k] >>> 32);
                switch (type) {
                    case 1:
                    case 2:
                        GameCore.updateNode(GameCore.mapKeyCode(arg), type == 2, GameCore.keyTree);
                        break;
                    case 3:
                        paused = true;
                        break;
                    case 5:
                        // Exit returns at once, with no step or repaint for this frame.
                        GameCore.exitApp(this);
                        return;
                    case 6:
                        paused = false;
                        break;
                    default:
                        break;
                }
            }
            if (!paused) {
                // Loading runs one step a frame, 0 through 5. An error jumps straight to 6, which
                // ends loading.
                if (GameState.loadStep <= 5) {
                    GameCore.loadAssets(GameState.loadMenu, GameState.loadStep, 0);
                    if (GameState.loadStep == 5) {
                        // Bytes 6..7 of menuBin hold the little-endian offset of the menu data.
                        System.arraycopy(GameState.menuBin, Mapper.readShort(GameState.menuBin, 6), GameState.menuData, 0,
                                GameState.menuData.length);
                    }
                    GameState.loadStep = GameState.loadError == 0 ? GameState.loadStep + 1 : 6;
                } else if (GameState.menuId == 3 && !GameState.inMenu) {
                    // Training keeps menuKeys, since the in-game screen's keys drive the script.
                    if (GameState.gameMode != 5) {
                        GameState.menuKeys = 0;
                    }
                    Canvas2.stepGame();
                    if (GameState.gameMode == 5) {
                        // Training: stepGame ran the in-game screen's keys; the script runs until it waits (state 4
                        // and 6 end it), a step done clears the wait's flags for the next one, and the players and the
                        // ball move as at the end of stepGame.
                        if (GameState.tutorialState < 4) {
                            Canvas2.runScript();
                        }
                        if (GameState.stepDone) {
                            GameState.stepDone = false;
                            GameState.waitPrompted = false;
                        }
                        GameState.updatePlayer();
                        Renderer.buildDrawList();
                        GameState.movePlayersAndBall();
                    } else {
                        // The strips over the pitch (screen 5's tips) show their bound texts, as stepGame's
                        // training branch has them shown; a match's keys are not the menu's.
                        GameState.updateMenu();
                    }
                    // Leaving the match (scene 3) restarts loading at step 0 with the front end
                    // (loadMenu 1).
                    if (GameState.gameState == 3) {
                        Renderer.setGameState(0);
                        Canvas2.releaseState();
                        GameState.loadMenu = 1;
                        GameState.loadStep = 0;
                        if (GameState.matchKind == 1 && GameState.eventType == 128) {
                            GameState.pendingScreen = 32;
                        }
                    } else if (GameState.pendingReset) {
                        GameState.pendingReset = false;
                        GameState.inMenu = true;
                        if (GameState.progress[1] == 0) {
                            Canvas2.switchScreen(0);
                        }
                    }
                } else {
                    GameState.updateMenu();
                }
                // Keys no longer held are dropped from gameKeys, so a release seen this frame
                // clears them.
                GameState.gameKeys &= GameCore.canvas.held;
                GameCore.canvas.repaint();
                GameCore.canvas.serviceRepaints();
            }
            // Frames aim at 50 ms (20 a second). The sleep is at least 5 ms even after an overrun:
            // a 42 ms step sleeps 8 ms, a 60 ms step sleeps 5 ms.
            long rest = 50 - (System.currentTimeMillis() - frameStart);
            try {
                Thread.sleep(rest > 5 ? rest : 5);
            } catch (InterruptedException e) {
            }
        }
    }

    /** Home spots of a 4-4-2 for the side that defends the y = 0 end; the other side mirrors y. */
    private static final int[] HOME = {8471, 1000, 2500, 5000, 6500, 5000, 10500, 5000, 14500, 5000, 2500, 10000,
        6500, 10000, 10500, 10000, 14500, 10000, 6500, 14500, 10500, 14500};

    /**
     * Starts a match of game mode mode between team team[0] of league league[0], the phone's
     * side, and team[1] of league[1], at 0-0: the players' skills and the names of all 18 of each squad come from the team
     * data, then the front end is released, the match set up and the in-game menu loaded.
     */
    public static void startMatch(int mode, int[] league, int[] team) {
        for (int side = 0; side < 2; side++) {
            // Two lookups: the league's entry at (league << 1) + 1, then the team's entry at (team
            // << 1) + 1 within it.
            int entry = GameState.dataOffset(GameState.dataOffset((league[side] << 1) + 1) + (team[side] << 1) + 1);
            Canvas2.setupScreen(team[side], league[side], side);
            GameState.teamState[side][0] = (short) (side == 0 ? 2 : 0);
            GameState.teamState[side][6] = GameState.teamState[side][15] = 0;
            // Only the team stored in progress[202] (league) and [203] (team) takes its starters
            // in squadOrder; other teams use squad order 0..10.
            boolean ordered = team[side] == GameState.progress[203] && league[side] == GameState.progress[202];
            for (int k = 0; k < 11; k++) {
                int[] stats = GameCore.readStats(ordered ? GameState.squadOrder[k] : k, entry + 30);
                int[] p = GameState.players[side][k];
                // Ten stats go to p[28..37].
                System.arraycopy(stats, 0, p, 28, 10);
                p[13] = k;
                // Roles follow the 4-4-2 order of HOME: 0 keeper (1), 1..4 (2), 5..8 (3), 9..10
                // (4).
                p[40] = k == 0 ? 1 : k < 5 ? 2 : k < 9 ? 3 : 4;
                p[43] = 0;
                p[45] = k;
                p[54] = k;
                p[6] = 128;
                p[42] = 16;
            }
        }
        for (int k = 0; k < 256; k++) {
            GameState.stamina[k] = 5000;
            GameState.sparkCoords[k] = -1;
        }
        Screen blank = Canvas2.openResource("/match.spr");
        GameState.sparkSprite = GameState.iconSprite = GameState.unitSprite = GameState.pieceSprite = blank;
        GameState.gaugeSprite = GameState.scoreSprite = GameState.nameSprite = GameState.gaugeRangeSprite = GameState.cardSprite = blank;
        GameState.pointerSprite = GameState.penaltyIcons = blank;
        GameState.iconSets[0] = GameState.iconSets[1] = blank;
        // The header's sprite and its row of names, scores and clock at the top; the shoot-out's marks under it at y 26
        // (drawPenaltyMarks) end the HUD strip; the ball-holder's panel below it: its sprite, its name row, its bar.
        GameState.headerY = 0;
        GameState.headerTextY = 2;
        // The HUD strip ends one frame-0 penalty icon below y 26.
        GameState.hudHeight = 26 + GameState.penaltyIcons.frameHeight(0);
        GameState.nameY = GameState.hudHeight + 2;
        GameState.topY = GameState.nameY + 2;
        GameState.bottomY = GameState.topY + 16;
        // The phone's squad is charTable[0] (setupScreen, and the away swap of updateMenu's action 8), the opponent's 1.
        GameState.otherSideColor = 1;
        // The pitch's lines in world pixels (8 units a pixel, Renderer.select) on the 16942 by 32015 pitch: the goal lines
        // at y 0 and 32015, the halfway line at 16007, the centre circle (radius 2340, keepOpponentsBack), the arcs of the boxes
        // (4213 deep, awardFreeKick) round the penalty spots (2808, 29207), the goals (8471 +/- 1024) behind their lines, the
        // spots; then the touchlines and the centre spot.
        GameState.topGoalLineY = -7;
        // World to pixels is >> 3: 32015 >> 3 = 4001, minus 7 gives 3994; the halfway line is
        // 16007 >> 3 = 2000, minus 4 gives 1996.
        GameState.bottomGoalLineY = (32015 >> 3) - 7;
        GameState.statA = GameState.statB = GameState.statC = GameState.statD = (16007 >> 3) - 4;
        // These are the same world values >> 3: 8471 gives 1058, 2808 gives 351, 29207 gives 3650,
        // 16942 gives 2117.
        System.arraycopy(new int[] {1058, 2000, 1058, 351, 1058, 3650, 1058, 0, 1058, 4001, 1058, 351, 1058, 3650,
            0, 2000, 2117, 2000, 1058, 2000}, 0, GameState.markingPos, 0, 20);
        System.arraycopy(new int[] {585, 585, 585, 585, 585, 585, 256, 32, 256, 32, 5, 5, 5, 5,
            4, 4002, 4, 4002, 6, 6}, 0, GameState.markingSizes, 0, 20);
        System.arraycopy(new int[] {0, 360, 217, 106, 37, 106, 0, 180, 180, 180, 0, 360, 0, 360}, 0, GameState.markingArcs, 0, 14);
        // Every row is sized to, and filled with, blank's frame count.
        GameState.frameSets = new int[4][blank.frames.length];
        for (int v = 0; v < 4; v++) {
            GameState.screens[v] = blank;
            for (int k = 0; k < blank.frames.length; k++) {
                GameState.frameSets[v][k] = blank.frames.length;
                GameState.screenGrid[v][k & 3] = blank;
            }
        }
        Level sheet = new Level();
        sheet.image = javax.microedition.lcdui.Image.createImage(28, 28);
        sheet.width = sheet.height = sheet.sheetWidth = sheet.sheetHeight = 28;
        GameState.ballSprite = new Sprite();
        GameState.ballSprite.sheet = sheet;
        GameState.ballSprite.level = new Bitmap();
        GameState.ballSprite.level.width = GameState.ballSprite.level.height = 28;
        // barValues is the stamina array itself, not a copy, so the bars show stamina.
        GameState.barValues = GameState.stamina;
        GameState.gameMode = mode;
        Canvas2.releaseState();
        GameCore.resetState();
        Canvas2.initMode(2);
        Canvas2.resetCounters();
        // Mode 3 keeps the positions that resetState and initMode left.
        for (int side = 0; side < 2 && mode != 3; side++) {
            for (int k = 0; k < 11; k++) {
                int[] p = GameState.players[side][k];
                p[18] = p[14] = HOME[k << 1];
                // Bit 0 of teamState[side][0] picks the mirrored y.
                p[19] = p[15] = (GameState.teamState[side][0] & 1) == 0 ? HOME[(k << 1) + 1] : 32015 - HOME[(k << 1) + 1];
            }
        }
        if (mode == 5) {
            byte[] script = GameState.loadBinary("/tutorial");
            GameState.tutorialData = new int[script.length];
            for (int k = 0; k < script.length; k++) {
                // The bytes are sign-extended, so values 128..255 become negative ints.
                GameState.tutorialData[k] = script[k];
            }
            GameState.tutorialPos = GameState.waitCount = GameState.tutorialState = 0;
            GameState.waitPrompted = GameState.stepDone = false;
        }
        // With loadMenu 3 and step 0, run loads the in-game assets over the next six frames.
        GameState.loadMenu = 3;
        GameState.loadStep = 0;
    }
}
