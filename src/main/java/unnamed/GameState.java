package unnamed;

public class GameState {
    /** An own copy of s; own texts keep two bytes a char and flag 0x40 in encoding. */
    public GameState(String s) {
        this();
        appendString(s);
    }

    public GameState() {
        data = new byte[32];
        encoding = 0x40;
    }

    public static int actionCode;
    public static boolean active;
    public static int activeCode;
    public static Object activeSprite;
    public static int[] activeUnit;
    public static int addedTime;
    public static boolean aiPass;
    public static int aiPhase;
    public static boolean aiShot;
    public static int[] aimPoint;
    public static int[] anchorPos;
    public static TrackPlayer animator;
    public static com.ea.sdk.SDKMIDlet app;
    public static int[] atanTable;
    public static boolean attackedFlag;
    public static boolean autoPass;
    public static boolean autoThrough;
    public static int[] auxData;
    public static int[] ball;
    public static int[] bankCounters;
    public static Screen[] banners;
    public static int barIndex;
    public static int[] barValues;
    public static byte[] baseLengths;
    public static int blinkFlag;
    public static int blockTimer;
    public static int bonus;
    public static int bonusBase;
    public static int[] bonusTable;
    public static int bonusValue;
    public static int bonusValue2;
    public static int bottomY;
    public static int[] bounds;
    public static int[][] boundsTable;
    public static boolean braking;
    public static Object cacheC;
    public static int cachedFont;
    public static int cachedPalette;
    public static int cameraX;
    public static int cameraY;
    public static Canvas2 canvas;
    public static Screen cardSprite;
    public static int cards;
    public static int[] carrier;
    public static char[][][] charTable;
    public static boolean clearing;
    public static int clipHeight;
    public static int clipTop;
    public static int clock;
    public static int[][] colorTable;
    public static int[][] colors;
    public static int columnCount;
    public static Object commandBytes;
    public static int[] configA;
    public static int cooldown;
    public static int cooldown2;
    public static int[] cooldownTimers;
    public static int countC;
    public static int countD;
    public static int countE;
    public static int countF;
    public static int[] countTable;
    public static boolean crashed;
    public static int cullMargin;
    public static int currentBoard;
    public static int currentHeaderIndex;
    public static int currentIndex;
    public static int[] currentRow;
    public static int currentTargetIndex;
    public static int currentTimeUnit;
    public static int cursor;
    public byte[] data;
    public static StringBuffer dataPathBuf = new StringBuffer();
    public static boolean dataReady;
    public static GameState defaultInstance = new GameState();
    public static boolean deflectFlag;
    public static int delayTicks;
    public static int[] delays;
    public static int[] deltaX;
    public static int[] deltaY;
    public static byte[] digitBuf;
    public static boolean dirty;
    public static byte[][] dither;
    public static int dodgeTimer;
    public static int[][] drawList;
    public static int[] drawOrder;
    public static int drawOrderSize;
    public static boolean[][] drawnFlags;
    public static int elapsed;
    public static int elapsedMillis;
    public byte encoding;
    public static boolean ended;
    public static int[] enemyUnit;
    public static Sprite engine;
    public static byte errorCode;
    public static int eventA;
    public static int eventArg1;
    public static int eventArg2;
    public static int eventB;
    public static int eventC;
    public static int eventCode;
    public static int eventD;
    public static boolean eventFlag;
    public static int eventSubType;
    public static int eventType;
    public static int exitIndex;
    public static int[] exitPoint;
    public static int[] extraTable;
    public static boolean failed;
    public static int favouriteTeam = -1;
    public static int[] fieldPos;
    public static boolean finished;
    public static boolean finished2;
    public static boolean finished3;
    public static boolean finishing;
    public static int fixedSide;
    public static int[][] fixedSprites;
    public static int[] fixtureResults;
    public static byte[][] fixtures;
    public static int fontTable;
    public static int forcedType;
    public static int[][] formationData;
    public static int[][] formationPos;
    public static int[][] formations;
    public static boolean foulEvent;
    public static boolean foulFlag;
    public static int fouls;
    public static int frameCount;
    public static int frameParity;
    public static int[][] frameRows;
    public static int[][] frameSets;
    public static int gameMode;
    public static boolean gameOver;
    public static int gameState;
    public static int gameType;
    public static int gauge;
    public static int gaugeMax;
    public static int gaugeStep;
    public static int gear;
    public static int goalsAgainst;
    public static int goalsFor;
    public static Screen greenGame;
    public static boolean hasAudio;
    public static boolean hasGoal;
    public static boolean hasSecondary;
    public static boolean hasSlope;
    public static int hasZones;
    public static int headerB;
    public static GameState[] headerText;
    public static int[] headings;
    public static boolean highlight;
    public static byte[][][] history;
    public static int historyIndex;
    public static int tutorialPos;
    public static int menuKeys;
    public static int loadMenu = 1;
    public static int loadStep;
    public static int scriptTimer;
    public static int[] cameraHistory;
    public static int releaseCount;
    public static int[][] hitCounts;
    public static int[] hitPoints;
    public static boolean honking;
    public static int hudHeight;
    public static Screen[] iconSets;
    public static Screen iconSprite;
    public static int idCounter;
    public static boolean inAir;
    public static boolean inMenu;
    public static int index;
    public static int[] indexTable;
    public static boolean initialized;
    public static boolean inputLatched;
    public static GameState instance;
    public static int[] intersection;
    public static boolean key128Held;
    public static boolean key16Held;
    public static int keyCount;
    public static boolean keyReleased;
    public static boolean kickoffPending;
    public static int labelA;
    public static int labelB;
    public static int[] lastBallPos;
    public static int lastCount;
    public static int lastDistance;
    public static int lastFlags;
    public static byte lastKey;
    public static int[] lastPasser;
    public static int[] lastPos;
    public static int[] lastShooter;
    public static Object lastToucher;
    public static int[] lastUnit;
    public static int layoutA;
    public static int layoutB;
    public static int[] lengthVariance;
    public static int[] levelCodes;
    public static byte[] levelIds;
    public static int levelKind;
    public static int[][] levels;
    public static short[] lineBreaks;
    public static int lineCount;
    public static int loadError;
    public static boolean loaded;
    public static boolean loaded2;
    public static boolean looped;
    public static int mapHeight;
    public static int marginX;
    public static int marginY;
    public static Object markTarget;
    public static int[][] matchStats;
    public static byte[] menuBin;
    public static int menuCount;
    public static byte[] menuData;
    public static int menuDelay;
    public static int menuId;
    public static int menuOption;
    public static int menuPos;
    public static int menuReturn;
    public static byte[] menuScratch;
    public static int menuScreen;
    public static int menuState;
    public static int menuStep;
    public static MidletInfo midlet;
    public static int minutes;
    public static int mode;
    public static Renderer moreGames;
    public static boolean moveFlag;
    public static int moveTimer;
    public static byte musicLevel;
    public static int musicPos;
    public static boolean muted;
    public static int nameIdxA;
    public static int nameIdxB;
    public static Screen nameSprite;
    public static int nameY;
    public static boolean needsRefresh;
    public static byte[] neighbours;
    public static int nextPhase;
    public static int[] nextRow;
    public static int nextStage;
    public static int nodeTable;
    public static String[] nodes;
    public static GameState numberBuf;
    public static GameState numberText = new GameState();
    public int offset;
    public static int offsetX;
    public static int offsetY;
    public static int offsetZ;
    public static boolean offside;
    public static boolean onGround;
    public static boolean oneTwo;
    public static int opA;
    public static int opB;
    public static int opC;
    public static int opD;
    public static int[][] opcodeCounts;
    public static boolean orderLocked;
    public static int otherSideColor;
    public static int pairA;
    public static int pairB;
    public static int pairCount;
    public static int[][] pairPlayers;
    public static int pairValueA;
    public static int pairValueB;
    public static int[] pairValues;
    public static byte[][] pairs;
    public static int[] palette;
    public static Object paletteBytes;
    public static int particleCount;
    public static int[] particleHeight;
    public static int particleIndex;
    public static int[] particleOrder;
    public static int[] particleWidth;
    public static int[] particleX;
    public static int[] particleY;
    public static int passCombo;
    public static boolean passEvent;
    public static int[] passTarget;
    public static boolean passing;
    public static Object path;
    public static StringBuffer pathBuf = new StringBuffer();
    public static int[][] pathData;
    public static int[] pathSpare;
    public static byte[][] patterns;
    public static int penaltyCount;
    public static Screen penaltyIcons;
    public static int penaltyRound;
    public static boolean[][] penaltyScored;
    public static int[] penaltyTaker;
    public static int[] penaltyTakers;
    public static int penaltyTeam;
    public static int pendingA;
    public static int pendingB;
    public static int pendingC;
    public static int pendingId;
    public static boolean pendingReset;
    public static int pendingScreen = -1;
    public static int pendingType;
    public static int pendingUnlocks;
    public static int period;
    public static byte periodLength;
    public static byte[] periodLengths;
    public static int phase;
    public static Screen pieceSprite;
    public static byte[][][] pieceTable;
    public static int[] playerStats;
    public static int[][][] players;
    public static int pointTotal;
    public static Screen pointerSprite;
    public static int points;
    public static int[] posX;
    public static int posY;
    public static int posZ;
    public static boolean[] pressed;
    public static int pressureDist;
    public static int prevEventType;
    public static int[] progress = new int[256];
    public static boolean quickPass;
    public static java.util.Random random;
    public static int[] rangeBounds;
    public static int[][][] ranges;
    public static int rank;
    public static int rankCount;
    public static int readIndex;
    public static int readPos;
    public static boolean ready;
    public static boolean ready2;
    public static int[] receiverA;
    public static int[] receiverB;
    public static short[] rect = new short[8];
    public static short[][] rectStack = new short[8][4];
    public static int remainingLives;
    public static boolean repeatFlag;
    public static boolean replayFlag;
    public static int replayFrame;
    public static int restartX;
    public static int restartY;
    public static int resultPage;
    public static char[][][] resultText;
    public static java.util.Random rng;
    public static GameState root;
    public static int routeIndex;
    public static int[][] routeTable;
    public static Object[] rowBuffers;
    public static Object rowCache;
    public static int rowCount;
    public static int rowIndex;
    public static boolean saveEvent;
    public static int savedArg1;
    public static int savedArg2;
    public static int savedMode;
    public static int savedSubType;
    public static int savedType;
    public static int savedVelX;
    public static int savedVelY;
    public static int savedVelZ;
    public static int savedY;
    public static int scoreDiff;
    public static Screen scoreSprite;
    public static int[][] scoreTable;
    public static int[] scratchTable;
    public static Canvas2 screen;
    public static int screenData;
    public static Screen[][] screenGrid;
    public static int screenHeight;
    public static Screen[] screens;
    public static int scriptIndex;
    public static int scriptStart;
    public static int[] scroll = new int[10];
    public static int scrollLine;
    public static int scrollMode;
    public static int seconds;
    public static long seed;
    public static int segmentCount;
    public static int[][] segmentData;
    public static int[][] segmentEnds;
    public static boolean[][] segmentFlags;
    public static int[] segmentOffsets;
    public static int[][] segmentPoints;
    public static int[] segmentStarts;
    public static int[][] segments;
    public static int[] selected;
    public static byte selectedIndex;
    public static int selectedItem;
    public static int selectedPos;
    public static int selectedSlot;
    public static boolean selectionLocked;
    public static boolean setPieceEvent;
    public static int shakeTimer;
    public static boolean shaking;
    public static int[] shooter;
    public static int shooterIndex;
    public static boolean shooting;
    public static int shootingTeam;
    public static short[] shortBuffer;
    public static boolean shotEvent;
    public static int shotType;
    public int shown;
    public static int sideIndex;
    public static int[] sinTable;
    public int size;
    public static int[] sizeTable;
    public static Screen skillBar;
    public static int slotA;
    public static int slotB;
    public static int slotIndex;
    public static int[] slots;
    public static int[] snowData;
    public static Settings sound;
    public static byte soundLevel;
    public static int[] spareTrack;
    public static int sparkColorA;
    public static int sparkColorB;
    public static int[] sparkCoords;
    public static Screen sparkSprite;
    public static int speed;
    public static int speedTarget;
    public static int[] spriteAngles;
    public static SpriteLoader spriteLoader;
    public static int[][] spriteScreenPos;
    public static Screen[] sprites;
    public static byte[][] squadFlags;
    public static int stackDepth;
    public static int stage;
    public static int starCount;
    public static int starTimer;
    public static int[] stars;
    public static boolean starsVisible;
    public static int statA;
    public static int statB;
    public static int statC;
    public static int statD;
    public static int state;
    public static int state2;
    public static int stateFlagA;
    public static int stateFlagB;
    public static int[] stateFlags;
    public static int stepCount;
    public static int[] stepDx;
    public static int[] stepDy;
    public static int stepState;
    public static int[] stepX;
    public static int[] stepY;
    public static boolean stopFlag;
    public static int stoppage;
    public static int[][] strengthTable;
    public static int subState;
    public static int[] subTypeTimers;
    public static boolean tackleEvent;
    public static boolean tackleFlag;
    public static int targetDist;
    public static int targetSlot;
    public static int targetX;
    public static int targetY;
    public static int team;
    public static byte[] teamData;
    public static GameState[][] teamNames;
    public static int[] teamOrder;
    public static short[][] teamState;
    public static GameState textBox2;
    public static GameState textBuf;
    public static GameState[][] textBuffers = new GameState[1][32];
    public static int textOffset;
    public static int[] thresholdTable;
    public static boolean throughPassing;
    public static int[] throughTarget;
    public static int[] thrower;
    public static Object[] tileCache;
    public static int[] tilePixels;
    public static int timer;
    public static int[] timerCopy;
    public static int topY;
    public static int[] touchCount;
    public static int[][] trackState;
    public static int trainCount;
    public static int trainScore;
    public static int trainStage;
    public static boolean training;
    public static int[][] trajectories;
    public static int transition;
    public static int[][] transitions;
    public static int turnDelay;
    public static int turnMode;
    public static int[] tutorialData;
    public static int[] typeTimers;
    public static int[] uiFlags = new int[256];
    public static boolean underPressure;
    public static Screen unitSprite;
    public static int unlocked;
    public static int[] version = new int[3];
    public static int vibraMode;
    public static int viewHeight;
    public static int viewWidth;
    public static int visibleLines;
    public static boolean[] visited;
    public static int volumeMax;
    public static int waitCount;
    public static int[][] wallOrder;
    public static int[] wallSizes;
    public static int[] weights;
    public static int windDir;
    public static int windSpeed;
    public static int writeIndex;
    public static int[][] zones;
    public static int abs(int value) {
        return value < 0 ? -value : value;
    }

    public static void aimAt(int a0, int[] a1) {
        throw new UnsupportedOperationException("GameState.aimAt");
    }

    public void append(GameState text) {
        for (int k = 0; k < text.size; k++) {
            setChar(size, (char) text.charAt(k));
        }
    }

    public void appendInt(int value) {
        appendString(Integer.toString(value));
    }

    public void appendString(String s) {
        for (int k = 0; k < s.length(); k++) {
            setChar(size, s.charAt(k));
        }
    }

    public static void buildLookup(int[] a0) {
        throw new UnsupportedOperationException("GameState.buildLookup");
    }

    public static void buildPairs(int a0, int a1) {
        throw new UnsupportedOperationException("GameState.buildPairs");
    }

    /** Character i of the text: two bytes, high first, for encoding 0, and one byte otherwise. */
    public short charAt(int i) {
        if ((encoding & 0x3f) == 0) {
            return (short) ((data[offset + (i << 1)] & 0xff) << 8 | data[offset + (i << 1) + 1] & 0xff);
        }
        return (short) (data[offset + i] & 0xff);
    }

    public static void computeSegments() {
        throw new UnsupportedOperationException("GameState.computeSegments");
    }

    public GameState copy() {
        GameState text = new GameState();
        text.append(this);
        return text;
    }

    public static Object currentFont() {
        return Mapper.font;
    }

    /** The unsigned little-endian 16-bit value at index n of the team data. */
    public static int dataOffset(int n) {
        return teamData[n] & 0xff | (teamData[n + 1] & 0xff) << 8;
    }

    public static void decodeFrameTable(boolean a0) {
        throw new UnsupportedOperationException("GameState.decodeFrameTable");
    }

    public static void drawFrame(Canvas2 g, int x, int y, int width, int height) {
        g.drawRect(x, y, width, height);
    }

    public static void drawGrid(int a0, int a1, int a2, int a3, int a4, int a5, int a6) {
        throw new UnsupportedOperationException("GameState.drawGrid");
    }

    /** Draws length characters of text with the phone's font (the menus' font art is blank). */
    public static void drawString(int x, int y, int font, GameState text, int length, int palette, int anchor) {
        char[] chars = new char[length];
        for (int k = 0; k < length; k++) {
            chars[k] = (char) text.charAt(k);
        }
        javax.microedition.lcdui.Graphics g = screen.cameraState.graphics;
        g.setColor(Mapper.highlighted ? 0xFFFF00 : 0xFFFFFF);
        g.drawChars(chars, 0, length, x, y, anchor & 0x0d | javax.microedition.lcdui.Graphics.TOP);
    }

    public static int[] findNearest(int[] a0, int a1, int a2) {
        throw new UnsupportedOperationException("GameState.findNearest");
    }

    public static int findSlot(int a0) {
        throw new UnsupportedOperationException("GameState.findSlot");
    }

    public static void focusOn(int[] a0) {
        throw new UnsupportedOperationException("GameState.focusOn");
    }

    /** Text of bytes, one a char. */
    public static GameState fromBytes(byte[] bytes, int start, int length) {
        GameState text = new GameState();
        text.data = bytes;
        text.offset = start;
        text.size = length;
        text.shown = length;
        text.encoding = 1;
        return text;
    }

    /** Own text of length chars from start; length -1 takes them up to a 0 or the end. */
    public static GameState fromChars(char[] chars, int start, int length) {
        GameState text = new GameState();
        for (int k = start; k < chars.length && (length < 0 ? chars[k] != 0 : k < start + length); k++) {
            text.setChar(k - start, chars[k]);
        }
        return text;
    }

    public static byte[] getBuffer() {
        throw new UnsupportedOperationException("GameState.getBuffer");
    }

    public static int getCount() {
        throw new UnsupportedOperationException("GameState.getCount");
    }

    public static void getFlag() {
        throw new UnsupportedOperationException("GameState.getFlag");
    }

    public static int getPhase() {
        throw new UnsupportedOperationException("GameState.getPhase");
    }

    public static int getState() {
        throw new UnsupportedOperationException("GameState.getState");
    }

    public static int[] getTable() {
        throw new UnsupportedOperationException("GameState.getTable");
    }

    public static void hashCodeStep() {
        throw new UnsupportedOperationException("GameState.hashCodeStep");
    }

    public int length() {
        return size;
    }

    /** A whole resource file; a missing file throws, which the loaders count as a load error. */
    public static byte[] loadBinary(String path) {
        return GameCore.readResource(path.substring(1));
    }

    /**
     * Reads a sprite file into the screen: u8 frame count, then u8 width and u8 height of each
     * frame. The art itself is a blank placeholder. Returns false when the file is missing.
     */
    public static boolean loadImage(String path, Screen screen, Object palette, int a, int b, int c, boolean d) {
        java.io.InputStream in = app.getClass().getResourceAsStream(path);
        if (in == null) {
            return false;
        }
        try {
            screen.frames = new int[in.read()][];
            for (int k = 0; k < screen.frames.length; k++) {
                screen.frames[k] = new int[] {in.read(), in.read()};
            }
            in.close();
        } catch (java.io.IOException e) {
            return false;
        }
        return true;
    }

    public static void loadRow() {
        throw new UnsupportedOperationException("GameState.loadRow");
    }

    public static int min(int a, int b) {
        return a <= b ? a : b;
    }

    public static int[] nearestPlayer(int[] a0, int a1, int a2) {
        throw new UnsupportedOperationException("GameState.nearestPlayer");
    }

    public static void nextId() {
        throw new UnsupportedOperationException("GameState.nextId");
    }

    public static void placeKeeper(int a0, int[] a1) {
        throw new UnsupportedOperationException("GameState.placeKeeper");
    }

    public static int popCounter() {
        throw new UnsupportedOperationException("GameState.popCounter");
    }

    public static void processKeys(int a0) {
        throw new UnsupportedOperationException("GameState.processKeys");
    }

    public static void recordPass(int[] a0, int a1, int a2, int a3) {
        throw new UnsupportedOperationException("GameState.recordPass");
    }

    public static void refreshView(boolean a0) {
        throw new UnsupportedOperationException("GameState.refreshView");
    }

    public static void reset() {
        throw new UnsupportedOperationException("GameState.reset");
    }

    public static void resetFlags() {
        throw new UnsupportedOperationException("GameState.resetFlags");
    }

    public static void restartHalf() {
        throw new UnsupportedOperationException("GameState.restartHalf");
    }

    public static void restartPlay() {
        throw new UnsupportedOperationException("GameState.restartPlay");
    }

    public static void saveRecord(int a0, byte[] a1, int a2) {
        throw new UnsupportedOperationException("GameState.saveRecord");
    }

    /** Sets char i, making the text its own copy first and growing it to i + 1 chars. */
    public void setChar(int i, char c) {
        if ((encoding & 0x40) == 0 || (i << 1) + 1 >= data.length) {
            byte[] own = new byte[Math.max(32, (i + size + 1) << 1)];
            for (int k = 0; k < size; k++) {
                short old = charAt(k);
                own[k << 1] = (byte) (old >> 8);
                own[(k << 1) + 1] = (byte) old;
            }
            data = own;
            offset = 0;
            encoding = 0x40;
        }
        data[i << 1] = (byte) (c >> 8);
        data[(i << 1) + 1] = (byte) c;
        if (i >= size) {
            size = i + 1;
        }
        shown = size;
    }

    public void setLength(int length) {
        if (length > size) {
            setChar(length - 1, ' ');
        }
        size = length;
        shown = length;
    }

    /** Integer square root, rounded down. */
    public static int sqrt(int value) {
        int root = 0;
        for (int bit = 1 << 30; bit != 0; bit >>= 2) {
            if (value >= root + bit) {
                value -= root + bit;
                root = (root >> 1) + bit;
            } else {
                root >>= 1;
            }
        }
        return root;
    }

    public static void start(int a0, int a1, int a2, int a3) {
        throw new UnsupportedOperationException("GameState.start");
    }

    public static void updateAllCars() {
        throw new UnsupportedOperationException("GameState.updateAllCars");
    }

    /**
     * One frame of a menu. The screen record's skipped bytes are pairs (element, value index):
     * the element shows progress[index] (index 255: the volume level), as its text index (kind
     * 7) or its number (kind 12). Up and down move the selection over the screen's menuCount
     * items, fire or the left soft key run the selected item's action and the right soft key
     * goes back to the screen in byte 4 of the screen record (255 none). An item's first two
     * action bytes are an action and its argument: 1 opens screen arg, 2 exits, 3 turns the
     * sound on or off, 4 the vibration, 5 presses key node arg (11 volume up, 12 down), 6
     * chooses language arg and goes back, 7 opens "more games" entry arg.
     */
    public static void updateMenu() {
        int keys = menuKeys;
        menuKeys = 0;
        if (scriptIndex < 0) {
            return;
        }
        for (int pos = scriptIndex + 8, end = pos + (menuBin[scriptIndex + 7] & 0xff); pos < end; pos += 2) {
            int node = menuData[(menuBin[pos] & 0xff) << 1] & 0xff | (menuData[((menuBin[pos] & 0xff) << 1) + 1] & 0xff) << 8;
            int value = (menuBin[pos + 1] & 0xff) == 255 ? GameCore.getPlayback().volume / 51 : progress[menuBin[pos + 1] & 0xff];
            if (menuData[node] == 12) {
                menuData[node + 6] = (byte) (value >> 24);
                menuData[node + 7] = (byte) (value >> 16);
                menuData[node + 8] = (byte) (value >> 8);
                menuData[node + 9] = (byte) value;
            } else {
                menuData[node + 6] = (byte) value;
            }
        }
        int back = menuBin[scriptIndex + 4] & 0xff;
        if (menuCount > 0) {
            scrollMode = 1;
            if ((keys & 1) != 0) {
                selectedItem = (selectedItem + menuCount - 1) % menuCount;
            }
            if ((keys & 2) != 0) {
                selectedItem = (selectedItem + 1) % menuCount;
            }
            if ((keys & 48) != 0 && selectedPos > 0) {
                menuPos = selectedPos;
                int action = GameCore.readMenuByte();
                int arg = GameCore.readMenuByte();
                switch (action) {
                    case 1:
                        Canvas2.updateState(arg);
                        break;
                    case 2:
                        Canvas2.releaseState();
                        GameCore.requestExit(GameCore.midlet);
                        break;
                    case 3:
                        progress[0] ^= 1;
                        Renderer.setPaused(progress[0] == 0);
                        break;
                    case 4:
                        vibraMode = progress[16] ^= 1;
                        GameCore.getSettings().vibration.enabled = vibraMode != 0;
                        GameCore.vibrate2(200, GameCore.getSettings().vibration);
                        break;
                    case 5:
                        GameCore.updateNode(arg, false, GameCore.bitTree);
                        GameCore.updateNode(arg, true, GameCore.bitTree);
                        musicLevel = (byte) (GameCore.getPlayback().volume / 51);
                        break;
                    case 6:
                        soundLevel = (byte) (progress[2] = arg);
                        Canvas2.updateState(back);
                        break;
                    case 7:
                        GameCore.openUrl(moreGames.groupLabels[0][arg]);
                        break;
                    default:
                        break;
                }
                return;
            }
        }
        if ((keys & 64) != 0 && back != 255) {
            Canvas2.updateState(back);
        }
    }

    public static void updatePlayer() {
        throw new UnsupportedOperationException("GameState.updatePlayer");
    }

    public static void updateUnitState(int[] a0, short[] a1, int a2) {
        throw new UnsupportedOperationException("GameState.updateUnitState");
    }

    public static int zoneOf(int[] a0) {
        throw new UnsupportedOperationException("GameState.zoneOf");
    }

}
