package unnamed;

/**
 * An instance is a text (data, offset, size, shown, encoding); the static fields hold the game's
 * shared state.
 */
public class GameState {
    /** An own copy of s; own texts keep two bytes a char and flag 0x40 in encoding. */
    public GameState(String s) {
        this();
        appendString(s);
    }

    public GameState() {
        // 32 bytes hold 16 two-byte chars before setChar has to grow the array.
        data = new byte[32];
        // 0x40 flags an own copy. Encoding bits 0..5 all zero mean two bytes a char.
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
    /**
     * The pitch runs from y 0 to 32015; the centre line is at 16007.
     */
    public static int[] goalLineY = new int[] {0, 32015};
    public static TrackPlayer animator;
    public static com.ea.sdk.SDKMIDlet app;
    public static int[] atanTable;
    public static boolean attackedFlag;
    public static boolean autoPass;
    public static boolean autoThrough;
    public static int[] auxData;
    public static int[] ball;
    public static Screen[] banners;
    public static int barIndex;
    public static int[] barValues;
    public static byte[] baseLengths = new byte[] {45, 45, 15, 15, 0, 0};
    public static int blinkFlag;
    public static int bonus;
    public static int bonusBase;
    public static int[] roundResults;
    public static int bonusValue2;
    public static int bottomY;
    public static int[] bounds = new int[2];
    public static int[][] boundsTable = new int[32][2];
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
    public static char[][][] charTable = new char[2][54][];
    public static boolean clearing;
    public static int clipHeight;
    public static int clipTop;
    public static int clock;
    public static int[][] colorTable;
    public static int[][] colors = new int[3][5];
    public static int columnCount;
    public static Object commandBytes;
    public static int[] configA;
    public static int cooldown;
    public static int cooldown2;
    public static int[] stamina = new int[256];
    public static int hintSituation;
    public static int hintCooldown;
    public static int scorerSide;
    public static int scorerIndex;
    public static int[] squadTable = new int[3];
    /**
     * Place k shows squad member squadOrder[k]; menu action 15 swaps two entries.
     */
    public static int[] squadOrder = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};
    public static boolean setPieceKick;
    public static int cullMargin = 16;
    public static int scriptSide;
    public static int currentIndex;
    public static int[] currentRow;
    public static int gameKeys;
    public static int periodMinutes;
    public static int cursor;
    public byte[] data;
    public static StringBuffer dataPathBuf = new StringBuffer();
    public static boolean dataReady;
    public static GameState defaultInstance = new GameState();
    public static boolean deflectFlag;
    public static int delayTicks;
    /**
     * The minute at which each period starts: halves of 45 minutes, then extra-time periods of 15.
     */
    public static int[] periodStartMinutes = new int[] {0, 45, 90, 105, 120, 0};
    public static int[] deltaX;
    public static int[] deltaY;
    public static byte[] digitBuf;
    public static boolean dirty;
    public static byte[][] dither = new byte[2][39];
    public static int dodgeTimer;
    public static int[][] drawList = new int[26][4];
    public static int[] drawOrder = new int[26];
    public static int drawOrderSize;
    public static boolean[][] drawnFlags = new boolean[2][11];
    public static int gaugeMarker;
    public static int clockStartMillis;
    public byte encoding;
    public static boolean ended;
    public static int[] enemyUnit;
    public static Sprite ballSprite;
    public static byte errorCode;
    public static int heldEventType;
    public static int eventArg1;
    public static int eventArg2;
    public static int heldEventSubType;
    public static int heldEventArg1;
    public static int eventCode;
    public static int heldEventArg2;
    public static boolean eventFlag;
    public static int eventSubType;
    public static int eventType;
    public static int substituteRow;
    public static int[] extraTable = new int[256];
    public static boolean failed;
    public static int favouriteTeam = -1;
    public static int[] fieldPos = new int[8];
    public static boolean gaugeTimedOut;
    public static boolean stepDone;
    public static boolean key256Held;
    public static boolean finishing;
    public static int[][] fixedSprites = new int[4][2];
    public static int[] fixtureResults;
    public static byte[][] fixtures;
    public static int fontTable;
    public static int forcedType;
    public static int[][] formationData = new int[][] {{3, 4, 4, 2}, {3, 4, 3, 3}, {3, 3, 5, 2}, {3, 4, 5, 1}, {3, 5, 3, 2}, {3, 3, 4, 3}, {4, 4, 2, 3, 1}, {4, 4, 4, 1, 1}, {3, 5, 4, 1}, {4, 4, 3, 2, 1}};
    public static int[][] formationPos;
    public static int[][] formations = formationData;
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
    public static int gaugeRangeCount;
    public static int gauge;
    public static int gaugeMax;
    public static int gaugeStep;
    public static int gear;
    public static int goalsAgainst;
    public static int goalsFor;
    public static Screen gaugeRangeSprite;
    public static boolean hasAudio;
    public static boolean hasGoal;
    public static boolean hasSecondary;
    public static boolean hasSlope;
    public static int gaugeKind;
    public static int headerB;
    public static GameState[] sideNameTexts = new GameState[2];
    public static int[] headings = new int[] {0, 4, 0, 0, 6, 5, 7, 0, 2, 3, 1, 0, 0, 0, 0, 0};
    public static boolean highlight;
    public static byte[][][] history;
    public static int historyIndex;
    public static int tutorialPos;
    public static int[] teamMode = new int[2];
    public static int gaugeStart;
    public static int gaugeTimeout;
    public static int gaugeResult;
    public static int menuKeys;
    public static int loadMenu = 1;
    public static int loadStep;
    public static int scriptTimer;
    public static int[] cameraHistory = new int[64];
    public static int releaseCount;
    public static int[][] hitCounts = new int[18][10];
    public static int[] hitPoints;
    public static boolean sharpTurn;
    public static int hudHeight;
    public static Screen[] iconSets = new Screen[2];
    public static Screen iconSprite;
    public static int idCounter;
    public static boolean inAir;
    public static boolean inMenu;
    public static int clockMillis;
    public static boolean initialized;
    public static boolean inputLatched;
    /**
     * Six characters fit the longest clock, such as 120:00.
     */
    public static GameState clockText = new GameState("000:00");
    public static int[] intersection;
    public static boolean key128Held;
    public static boolean key16Held;
    public static int renderCount;
    public static boolean keyReleased;
    public static boolean kickoffPending;
    public static int topGoalLineY;
    public static int bottomGoalLineY;
    public static int[] lastBallPos;
    public static int lastCount;
    public static int lastDistance;
    public static int lastFlags;
    public static byte lastKey;
    public static int[] lastPasser;
    public static int[] lastPos = new int[2];
    public static int[] lastShooter;
    public static Object lastToucher;
    public static int[] lastUnit;
    public static int headerY;
    public static int headerTextY;
    public static int[] lengthVariance = new int[] {3, 5, 1, 2, 0, 0};
    public static int[] levelCodes = new int[6];
    public static byte[] setPieceTakers = new byte[] {1, 1, 1};
    public static int matchKind;
    public static int[][] levels;
    public static short[] lineBreaks;
    public static int lineCount;
    public static int loadError;
    public static boolean loaded;
    public static boolean waitPrompted;
    public static boolean looped;
    public static int mapHeight = 300;
    public static int marginX;
    public static int marginY;
    public static Object markTarget;
    public static int[][] matchStats = new int[18][11];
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
    /** The stored volume step (volume / 51): full, as the playback channel starts at 255. */
    public static byte musicLevel = 5;
    public static int musicPos;
    public static boolean muted;
    public static Screen nameSprite;
    public static int nameY;
    public static boolean needsRefresh;
    public static byte[] neighbours;
    public static int nextPhase;
    public static int[] fouler;
    public static int nextStage;
    public static int nodeTable;
    public static String[] sideNames = new String[2];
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
    public static int[][] opcodeCounts = new int[18][7];
    public static boolean orderLocked;
    public static int otherSideColor;
    public static byte[][] pairs;
    public static int[] palette = new int[4];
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
    public static int penaltyCount = 5;
    public static Screen penaltyIcons;
    public static int penaltyRound;
    public static boolean[][] penaltyScored;
    public static int[] penaltyTaker;
    public static int[] penaltyTakers;
    public static int penaltyTeam;
    public static int appliedLanguage;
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
    public static byte[][][] pieceTable = new byte[12][20][10];
    public static int[] playerStats = new int[60];
    public static int[][][] players;
    public static int pointTotal;
    public static Screen pointerSprite;
    public static int points;
    public static int[] markingPos = new int[20];
    public static int posY;
    public static int posZ;
    public static boolean[] pressed;
    public static int pressureDist;
    public static int prevEventType;
    public static int[] progress = new int[256];
    public static boolean quickPass;
    public static java.util.Random random = new java.util.Random();
    public static int[] rangeBounds = new int[8];
    public static int[][][] ranges;
    public static int drawRule;
    public static int rankCount;
    public static int substitutionsMade;
    public static int readPos;
    public static boolean ready;
    public static boolean canEndPeriod;
    public static int[] receiverA;
    public static int[] receiverB;
    public static short[] rect = new short[8];
    public static short[][] rectStack = new short[8][4];
    public static int remainingLives;
    public static boolean repeatFlag;
    public static boolean replayFlag;
    public static int replayFrame;
    public static int resultPage;
    public static char[][][] resultText = charTable;
    public static java.util.Random rng = new java.util.Random();
    public static GameState root = new GameState();
    public static int replacedRow;
    public static int[][] substitutionRows;
    public static Object[] rowBuffers;
    public static Object rowCache;
    public static int rowCount;
    public static int rowIndex;
    public static boolean saveEvent;
    public static int savedMode;
    public static int savedVelX;
    public static int savedVelY;
    public static int savedVelZ;
    public static int savedY;
    public static int scoreDiff;
    public static Screen scoreSprite;
    public static int[][] scoreTable;
    public static int[] scratchTable = new int[39];
    public static Canvas2 screen;
    public static int screenData;
    public static Screen[][] screenGrid = new Screen[4][4];
    public static int screenHeight;
    public static Screen[] screens = new Screen[4];
    public static int scriptIndex;
    public static int scriptStart;
    public static int[] scroll = new int[10];
    public static int scrollLine;
    public static int scrollMode;
    public static int seconds;
    public static long seed = 1L;
    public static int segmentCount;
    public static int[][] teamRecords;
    public static int[][] segmentEnds;
    public static boolean[][] segmentFlags;
    public static int[] segmentOffsets;
    public static int[][] segmentPoints;
    public static int[] segmentStarts;
    public static int[][] segments;
    public static int[] selected;
    public static int selectedIndex;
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
    public static short[] shortBuffer = new short[6];
    public static boolean shotEvent;
    public static int shotType;
    public int shown;
    public static int fouledSide;
    public static int[] sinTable;
    public int size;
    public static int[] markingSizes = new int[20];
    public static Screen gaugeSprite;
    public static int replacedPlace;
    public static int substitutePlace;
    public static int slotIndex;
    public static int[] substitutionPlaces;
    public static int[] snowData = new int[256];
    public static Settings sound;
    public static byte language;
    public static int[] spareTrack;
    public static int sparkColorA;
    public static int sparkColorB;
    public static int[] sparkCoords = new int[256];
    public static Screen sparkSprite;
    public static int speed = 22;
    public static int speedTarget = 1;
    public static int[] markingArcs = new int[14];
    public static SpriteLoader spriteLoader;
    public static int[][] spriteScreenPos = new int[26][2];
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
    public static int tutorialState;
    public static int gaugeState;
    public static int stateFlagA;
    public static int stateFlagB;
    public static int[] stateFlags = new int[11];
    public static int stepCount;
    public static int[] stepDx = new int[16];
    public static int[] stepDy = new int[16];
    public static int stepState;
    public static int[] stepX = new int[] {0, 0, 0, 0, -128, 0, 0, 0, 128};
    public static int[] stepY = new int[] {0, 48, -48, 0, 0, 0, 0, 0, 0};
    public static boolean stopFlag;
    public static int stoppage;
    public static int[][] strengthTable = new int[10][11];
    public static int scriptOpcode;
    public static int[] subTypeTimers;
    public static boolean tackleEvent;
    public static boolean tackleFlag;
    public static int targetDist;
    public static int targetSlot;
    public static int foulX;
    public static int foulY;
    public static int team;
    public static byte[] teamData;
    public static GameState[][] teamNames = new GameState[2][20];
    public static int[] teamOrder = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};
    public static short[][] teamState;
    public static GameState scoreText = new GameState("  ");
    public static GameState textBuf;
    public static GameState[][] textBuffers = new GameState[1][32];
    public static int textOffset;
    public static int[] seasonRecord = new int[256];
    public static boolean throughPassing;
    public static int[] throughTarget;
    public static int[] shortReceiver;
    public static Object[] tileCache;
    public static int[] tilePixels = new int[576];
    public static int timer;
    public static int[] timerCopy;
    public static int topY;
    public static int[] touchCount;
    public static int[][] keyStates;
    public static int trainCount;
    public static int trainScore;
    public static int trainStage;
    public static boolean training;
    public static int[][] trajectories;
    public static int transition;
    /**
     * Row n holds n entries, an ordering of 0..n-1.
     */
    public static int[][] transitions = new int[][] {{}, {0}, {0, 1}, {1, 0, 2}, {1, 2, 0, 3}, {2, 1, 3, 0, 4}};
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
    public static int viewHeight = 300;
    public static int viewWidth = 240;
    public static int visibleLines;
    public static boolean[] visited = new boolean[3];
    public static int volumeMax;
    public static int waitCount;
    public static int[][] wallOrder = new int[][] {{4, 3, 5, 6, 7}, {4, 3, 5, 6, 7}};
    public static int[] wallSizes = new int[] {5, 4, 3, 2};
    public static int[] weights;
    public static int windDir;
    public static int windSpeed;
    public static int substitutionsQueued;
    public static int[][] zones = new int[8][5];
    public static int abs(int value) {
        // Integer.MIN_VALUE stays negative, as its negation overflows.
        return value < 0 ? -value : value;
    }

    public void append(GameState text) {
        for (int k = 0; k < text.size; k++) {
            // Chars go through setChar one at a time, so this text becomes an own copy even when
            // text shares its bytes.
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

    /**
     * Fills neighbours (4 per player of team: slot 0 key 4, 1 key 8, 2 key 2, 3 key 1) with the nearest team-mate that way, and sets selectedIndex to passer's nearest team-mate.
     * MoveSelection reads these slots; stepGame saves and restores selectedIndex and passTarget around this call, so the call overwrites them.
     */
    public static void buildNeighbours(int[] passer) {
        int bestAll = Integer.MAX_VALUE;
        for (int i = 0; i < 11; i++) {
            int[] from = players[team][i];
            int[] best = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
            for (int d = 0; d < 4; d++) {
                // -1 marks that no team-mate lies that way.
                neighbours[(i << 2) + d] = -1;
            }
            // j starts at 1, so the keeper (place 0) is never a neighbour nor the selected player.
            for (int j = 1; j < 11; j++) {
                int[] to = players[team][j];
                // Skips the player himself, the passer, and anyone sent off ([43] == 2).
                if (j == i || to == passer || to[43] == 2) {
                    continue;
                }
                // The shift by 4 before squaring keeps the sum inside int. The widest spans, 16942
                // and 32015, give 1058 and 2000, about 5.1 million squared.
                int dx = to[0] - from[0] >> 4;
                int dy = to[1] - from[1] >> 4;
                int dist = dx * dx + dy * dy;
                // Screen x = pitch x and screen down = +y are assumed (see the open questions).
                int d = abs(dx) >= abs(dy) ? (dx < 0 ? 0 : 1) : (dy > 0 ? 2 : 3);
                // A tie |dx| == |dy| counts as sideways. Two players on the same spot land in slot
                // 1.
                if (dist < best[d]) {
                    best[d] = dist;
                    neighbours[(i << 2) + d] = (byte) j;
                }
                // selectedIndex changes only when passer is one of the team's eleven; otherwise it
                // keeps its old value.
                if (from == passer && dist < bestAll) {
                    bestAll = dist;
                    selectedIndex = (byte) j;
                }
            }
        }
    }

    /**
     * The fixtures of round roundNumber of a single round robin of teamCount teams: pairs[i] = {home, away}, the teams by the season's
     * draw order progress[140 + slot] (Canvas2.shuffleIndices), -1 the bye of an odd count. GameCore.playOtherFixtures reads the
     * same rows as fixtures and writes the results into fixtureResults, which screen 32 reads as roundResults.
     */
    public static void buildFixtures(int roundNumber, int teamCount) {
        // 12 pairs fit up to 24 teams.
        if (pairs == null) {
            pairs = new byte[12][2];
            roundResults = new int[12];
        }
        fixtures = pairs;
        fixtureResults = roundResults;
        // An odd count gets one dummy place, so every team has a partner; 5 teams give 6 places
        // and 3 pairs.
        int substitutionPlaces = teamCount + (teamCount & 1);
        // A count of 0 or less leaves pairs as they were, but fixtures still points at them.
        if (substitutionPlaces < 2) {
            return;
        }
        // There are places - 1 rounds, and later round numbers wrap: with 6 places, round 7 plays
        // as round 2.
        int round = roundNumber % (substitutionPlaces - 1);
        for (int i = 0; i < substitutionPlaces >> 1; i++) {
            // Place places - 1 stays in the first pair while the other places rotate by one each
            // round.
            int a = i == 0 ? substitutionPlaces - 1 : (round + i) % (substitutionPlaces - 1);
            int b = (round + substitutionPlaces - 1 - i) % (substitutionPlaces - 1);
            // Home and away swap with the parity of round + i, so the fixed place is not always at
            // home.
            if (((round + i) & 1) != 0) {
                int swap = a;
                a = b;
                b = swap;
            }
            // A place at or past teamCount is the dummy and gives -1, the bye.
            pairs[i][0] = (byte) (a < teamCount ? progress[140 + a] : -1);
            pairs[i][1] = (byte) (b < teamCount ? progress[140 + b] : -1);
        }
    }

    /** Character i of the text: two bytes, high first, for encoding 0, and one byte otherwise. */
    public short charAt(int i) {
        // Only bits 0..5 choose the encoding, so own texts (0x40 set, low bits 0) read two bytes a
        // char.
        if ((encoding & 0x3f) == 0) {
            // Bytes 0x01, 0x02 give the char 0x0102.
            return (short) ((data[offset + (i << 1)] & 0xff) << 8 | data[offset + (i << 1) + 1] & 0xff);
        }
        return (short) (data[offset + i] & 0xff);
    }

    /**
     * Precalculation at initMode(0): the sine table (256 steps, scale 65536), the arctangent table that angleIndex reads, and the match tables nothing else allocates.
     * sinTable/atanTable/pathData/trajectories/segments/intersection/players/ball/teamState are read but never allocated elsewhere; angleIndex needs 64 entries per octant (bits 0x40 swap, 0x80 dy<0, 0x100 dx<0) plus 512 + octant for dx == dy.
     */
    public static void initTables() {
        sinTable = new int[256];
        for (int a = 0; a < 256; a++) {
            // Entry a is the sine of a/256 of a turn times 65536: entry 64 is 65536 and entry 192
            // is -65536.
            sinTable[a] = (int) (Math.sin(a * Math.PI / 128) * 65536);
        }
        atanTable = new int[520];
        for (int i = 0; i < 520; i++) {
            // Entries 0..511 are 8 octants of 64 ratios each; entries 512..519 are the diagonal of
            // each octant.
            int octant = i < 512 ? i >> 6 : i - 512;
            // CLDC 1.1 has no Math.atan: a is the rounded arctangent of (i & 63) / 64 in 256ths of a turn, the count of
            // half steps whose tangent it reaches.
            int a = 0;
            while (i < 512 && Math.tan((a + 0.5) * Math.PI / 128) <= (i & 63) / 64.0) {
                a++;
            }
            if (i >= 512) {
                // The diagonal is an eighth of a turn, 32 of 256.
                a = 32;
            }
            // Each octant bit mirrors the base angle: the swap bit about 45 degrees (64 - a), the
            // next about 90 (128 - a), the last about 180 (256 - a).
            if ((octant & 1) != 0) {
                a = 64 - a;
            }
            if ((octant & 2) != 0) {
                a = 128 - a;
            }
            if ((octant & 4) != 0) {
                a = 256 - a;
            }
            // The mask turns 256 (octant 4 with a = 0) back into 0.
            atanTable[i] = a & 0xff;
        }
        pathData = new int[1][12];
        trajectories = new int[2][12];
        segments = new int[4][2];
        intersection = new int[2];
        // The player, ball and team tables are kept on a second call; the path tables are made
        // fresh each time.
        if (players == null) {
            players = new int[2][11][55];
            for (int k = 0; k < 22; k++) {
                // [13] is each player's place: k & 1 alternates the sides and k >> 1 counts 0..10
                // on each.
                players[k & 1][k >> 1][13] = k >> 1;
            }
            ball = new int[18];
            teamState = new short[2][16];
        }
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
        // Bytes 0x34, 0x12 give 0x1234. n + 1 must lie inside teamData.
        return teamData[n] & 0xff | (teamData[n + 1] & 0xff) << 8;
    }

    /**
     * The squad screens' texts, from the squad setupScreen loaded into charTable[0]: textBuffers[0][k] the name in place k
     * (11 starters, then 7 substitutes) and [18..20] the set-piece takers' (setPieceTakers: corners, free kicks, penalties; the
     * places findTaker takes). a0 (true on screen 24) is not read.
     */
    public static void loadSquadTexts(boolean a0) {
        for (int k = 0; k < 18; k++) {
            // charTable[0] holds three rows per squad member, and the name is the first of them,
            // read up to its 0.
            textBuffers[0][k] = fromChars(charTable[0][k * 3], 0, -1);
        }
        for (int j = 0; j < 3; j++) {
            // A taker's entry is the same text object as his place, not a copy.
            textBuffers[0][18 + j] = textBuffers[0][setPieceTakers[j]];
        }
    }

    public static void drawFrame(Canvas2 g, int x, int y, int width, int height) {
        g.drawRect(x, y, width, height);
    }

    /**
     * Draws a stretchable columns x rows frame of the equal-sized sub-elements at node + 2 over (left, top, width, height): corner cells once, edge and middle cells tiled.
     * Kinds 4/10/11 call it with 3x3, 3x1, 1x3 and elementSize measures only the first child (all the same size).
     */
    public static void drawGrid(int node, int left, int top, int width, int height, int columns, int rows) {
        int child = node + 2;
        int size = GameCore.elementSize(child);
        Screen sheet = sprites[menuData[child + 2] & 0xff];
        int frame = (menuData[child] & 0xff) == 1 ? menuData[child + 3] & 0xff : 0;
        // The minimum of 1 keeps the tiling loops from running forever on a zero-sized frame.
        int cw = Canvas2.maxOf(sheet.frameWidth(frame), 1);
        int ch = Canvas2.maxOf(sheet.frameHeight(frame), 1);
        for (int r = 0; r < rows; r++) {
            // Row 0 uses the top cell height, the last row the bottom one, and a middle row tiles
            // the span between; a single row spans the whole height.
            int y0 = rows == 1 || r == 0 ? top : r == rows - 1 ? top + height - ch : top + ch;
            int y1 = rows == 1 || r == rows - 1 ? top + height : r == 0 ? top + ch : top + height - ch;
            for (int c = 0; c < columns; c++) {
                // Columns follow the same rule across the width.
                int x0 = columns == 1 || c == 0 ? left : c == columns - 1 ? left + width - cw : left + cw;
                int x1 = columns == 1 || c == columns - 1 ? left + width : c == 0 ? left + cw : left + width - cw;
                for (int y = y0; y < y1; y += ch) {
                    for (int x = x0; x < x1; x += cw) {
                        // Cells are row-major, each size bytes after the one before. min clips the
                        // last tile, so a span of 50 with 16-wide cells draws 16, 16, 16 and 2.
                        GameCore.drawElement(child + (r * columns + c) * size, true, x, y, min(cw, x1 - x), min(ch, y1 - y), 0);
                    }
                }
            }
        }
    }

    /** Draws length characters of text with the phone's font (the menus' font art is blank). */
    public static void drawString(int x, int y, int font, GameState text, int length, int palette, int anchor) {
        char[] chars = new char[length];
        for (int k = 0; k < length; k++) {
            chars[k] = (char) text.charAt(k);
        }
        javax.microedition.lcdui.Graphics g = screen.core.graphics;
        // Yellow marks the highlighted item and white the rest.
        g.setColor(Mapper.highlighted ? 0xFFFF00 : 0xFFFFFF);
        // Only the horizontal anchor bits are kept (0x0d: HCENTER, LEFT, RIGHT); text always hangs
        // from its top.
        g.drawChars(chars, 0, length, x, y, anchor & 0x0d | javax.microedition.lcdui.Graphics.TOP);
    }

    /** The place (0 top) of team teamIndex in the table that sortTable() has just sorted into the screen's rows; -1 if absent. */
    public static int tablePlace(int teamIndex) {
        // A linear search over the sorted rows; progress[193] is the team count.
        for (int r = 0; r < progress[193]; r++) {
            if (uiFlags[10 + (r << 2)] == teamIndex) {
                return r;
            }
        }
        return -1;
    }

    /**
     * Makes taker the set-piece taker (carrier) whose pass targets the human picks: builds the neighbour table around him and drops targets out of reach.
     * Every caller reads players[team][selectedIndex] as passTarget straight after, and GameCore.pruneNeighbours (prunes neighbours by distance to the carrier) is never called.
     */
    public static void focusOn(int[] taker) {
        carrier = taker;
        buildNeighbours(taker);
        GameCore.pruneNeighbours();
    }

    /** Text of bytes, one a char. */
    public static GameState fromBytes(byte[] bytes, int startGauge, int length) {
        GameState text = new GameState();
        // The bytes are shared, not copied; the first setChar turns them into an own two-byte
        // copy.
        text.data = bytes;
        text.offset = startGauge;
        text.size = length;
        text.shown = length;
        // Encoding 1 reads one byte a char.
        text.encoding = 1;
        return text;
    }

    /** Own text of length chars from start; length -1 takes them up to a 0 or the end. */
    public static GameState fromChars(char[] chars, int startGauge, int length) {
        GameState text = new GameState();
        // A start at or past the array's end gives an empty text.
        for (int k = startGauge; k < chars.length && (length < 0 ? chars[k] != 0 : k < startGauge + length); k++) {
            text.setChar(k - startGauge, chars[k]);
        }
        return text;
    }

    /** The team data that screens 18 and 19 draw the teams from (a league's team count at dataOffset(2 * league + 1)). */
    public static byte[] getTeamData() {
        return teamData;
    }

    public static int getCount() {
        throw new UnsupportedOperationException("GameState.getCount");
    }

    /**
     * Stores the season (progress, record 16, as GameCore.writeSetting(1) does for the options). Screen 32 calls it with
     * progress[185] one round on, so the stored season resumes at the next round; screens 21 and 31 at a season's start and end.
     */
    public static void saveSeason() {
        GameCore.writeSetting(1);
    }

    /**
     * The match phase counter.
     * The name only; stepGame's end of a period, which read targetDist - getPhase() > 5, reads the pair as
     * written, minutes - periodMinutes (the minutes past the period's length).
     */
    public static int getPhase() {
        return phase;
    }

    /**
     * The result of the last kick gauge: 0 none yet, 1 released outside the green ranges, 2 inside.
     * The tutorial's wait 15 completes the step when getGaugeResult() == 2 once gaugeState is back to 0.
     */
    public static int getGaugeResult() {
        return gaugeResult;
    }

    /** The squad screens' table: [2] gets the code of the league progress[230] (levelCodes); nothing else reads it. */
    public static int[] getTable() {
        return squadTable;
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
        // A missing file gives null from getResourceAsStream, hence false.
        java.io.InputStream in = app.getClass().getResourceAsStream(path);
        if (in == null) {
            return false;
        }
        try {
            screen.frames = new int[in.read()][];
            for (int k = 0; k < screen.frames.length; k++) {
                // The width and height are one byte each, 0..255.
                screen.frames[k] = new int[] {in.read(), in.read()};
            }
            in.close();
        } catch (java.io.IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Fills the rows of the full-time screen 11 (after its man of the match line): the squad's result marks
     * (booked 2, sent off 4, injured 8) from GameCore.markResults, the only code that writes them.
     */
    public static void loadRow() {
        GameCore.markResults(true);
    }

    public static int min(int a, int b) {
        return a <= b ? a : b;
    }

    /**
     * The player of side nearest to point[0..1]: never point itself nor one sent off, and outfieldOnly == 1 leaves out the keeper; sets pressureDist (raw units).
     * UpdateEnemy reads pressureDist (< 1792) right after the call; updateComputerSetPieces asks for the carrier's nearest team-mate, so the carrier must be left out.
     */
    public static int[] nearestPlayer(int[] point, int side, int outfieldOnly) {
        int[] best = null;
        int bestDist = Integer.MAX_VALUE;
        // Place 0 is the keeper, so outfieldOnly 1 starts at place 1.
        for (int k = outfieldOnly == 1 ? 1 : 0; k < 11; k++) {
            int[] p = players[side][k];
            // p == point compares identity, so a point that is itself a player skips that player.
            if (p == point || p[43] == 2) {
                continue;
            }
            int dx = p[0] - point[0] >> 4;
            int dy = p[1] - point[1] >> 4;
            if (dx * dx + dy * dy < bestDist) {
                bestDist = dx * dx + dy * dy;
                best = p;
            }
        }
        // pressureDist is scaled back to pitch units: 100 shifted units across give 1600. No
        // candidate at all gives Integer.MAX_VALUE.
        pressureDist = best == null ? Integer.MAX_VALUE : sqrt(bestDist) << 4;
        return best;
    }

    public static void nextId() {
        throw new UnsupportedOperationException("GameState.nextId");
    }

    /**
     * Puts keeper, the keeper of side, on the goal line of the half the ball is in, facing the pitch, at a standstill.
     * Called for the defending side before the penalty spot is set from that half (2808/29207); shoot-outs then set keeper [17] = 128, which faces the 32015 goal's keeper outwards.
     */
    public static void placeKeeper(int side, int[] keeper) {
        // A ball in the low half (y < 16007) puts the keeper on the y 512 line facing 0; otherwise
        // he goes to y 31503 facing 128.
        int low = ball[1] < 16007 ? 1 : 0;
        // 8471 is the pitch's centre x, half of 16942.
        keeper[0] = 8471;
        keeper[14] = 8471;
        keeper[1] = low == 1 ? 512 : 31503;
        keeper[15] = keeper[1];
        keeper[3] = 0;
        keeper[4] = 0;
        keeper[21] = 0;
        keeper[16] = low == 1 ? 0 : 128;
        keeper[17] = keeper[16];
    }

    /**
     * Counts remainingLives down and returns the new value; stepGame puts it back to 24 once it is below 0, so it cycles every 25 stopped frames.
     * The only call is failed && popCounter() < 0 -> remainingLives = 24, and remainingLives has no other use.
     */
    public static int popCounter() {
        return --remainingLives;
    }

    /**
     * Turns the held keys heldKeys (bits 1..256) into dispatchInput phases per key: 0 on press, 2 once held 6 frames (again 6 frames after the handler clears keyStates[k][2]), 1 on a short release, 3 on release.
     * keyStates is [9][4], one row per key bit, and the direction phase-2 handler clears keyStates[k][2]; cursor keeps the call running for the release frame, and needsRefresh is a one-frame request.
     */
    public static void processKeys(int heldKeys) {
        needsRefresh = false;
        for (int k = 0; k < 9; k++) {
            int bit = 1 << k;
            int[] s = keyStates[k];
            if ((heldKeys & bit) != 0) {
                cursor = 2;
                // s[0] counts the frames held, so phase 0 is sent only on the first frame.
                if (s[0]++ == 0) {
                    Canvas2.dispatchInput(bit, 0);
                }
                // Phase 2 is sent once, when s[2] reaches 6. The handler resetting s[2] to 0 sends
                // it again 6 frames later.
                if (++s[2] == 6) {
                    Canvas2.dispatchInput(bit, 2);
                }
            } else if (s[0] > 0) {
                // A release within 6 frames is a tap: phase 1 goes out before phase 3.
                if (s[0] < 6) {
                    Canvas2.dispatchInput(bit, 1);
                }
                Canvas2.dispatchInput(bit, 3);
                s[0] = 0;
                s[2] = 0;
                cursor = 2;
            }
        }
    }

    /**
     * Notes a one-two: the last passer got the ball back while a combination was running.
     * The only call is in giveBall under player == lastPasser && passCombo > 0; a3 (player[6], run speed) and any stat column are unknown.
     */
    public static void recordPass(int[] a0, int a1, int a2, int a3) {
        oneTwo = true;
        passCombo = 0;
        lastPasser = null;
    }

    /**
     * Ends a running gauge on release (keepRunning true would leave it running): records whether the marker stood in a green range and stops it.
     * The only call is the key-16 release with gaugeState == 1 and gaugeKind == 3, the same release stepGame forces when gaugeTimedOut is set.
     */
    public static void endGauge(boolean keepRunning) {
        gaugeResult = 1;
        for (int i = 0; i < gaugeRangeCount; i++) {
            // The bounds are inclusive, and overlapping ranges still give 2.
            if (gaugeMarker >= rangeBounds[i << 1] && gaugeMarker <= rangeBounds[(i << 1) + 1]) {
                gaugeResult = 2;
            }
        }
        gaugeState = keepRunning ? 1 : 0;
        gaugeTimedOut = false;
    }

    /**
     * Sorts the league table (progress[30 + 5t]: points, wins, draws, losses, goal difference; progress[162 + t] played)
     * into the screen's rows, 4 ints a row from uiFlags[10] as screen 32 has them: team, played, goal difference, points;
     * by points, then goal difference, then wins. The user's row (progress[192]) gets screen 32's highlight uiFlags[54 + r].
     */
    public static void sortTable() {
        for (int r = 0; r < progress[193]; r++) {
            int best = -1;
            for (int t = 0; t < progress[193]; t++) {
                boolean placed = false;
                // Teams already placed in rows 0..r-1 are skipped, which makes the sort cubic in
                // the team count.
                for (int q = 0; q < r; q++) {
                    placed |= uiFlags[10 + (q << 2)] == t;
                }
                // Only a strictly better team replaces the best so far, so a full tie keeps the
                // lower team index first.
                if (!placed && (best < 0 || progress[30 + t * 5] > progress[30 + best * 5]
                        || progress[30 + t * 5] == progress[30 + best * 5] && (progress[34 + t * 5] > progress[34 + best * 5]
                        || progress[34 + t * 5] == progress[34 + best * 5] && progress[31 + t * 5] > progress[31 + best * 5]))) {
                    best = t;
                }
            }
            uiFlags[10 + (r << 2)] = best;
            uiFlags[11 + (r << 2)] = progress[162 + best];
            uiFlags[12 + (r << 2)] = progress[34 + best * 5];
            uiFlags[13 + (r << 2)] = progress[30 + best * 5];
            uiFlags[54 + r] = best == progress[192] ? 6624263 : 0;
        }
    }

    /**
     * Match teardown before the scene goes back to the menus: stops the match music and drops the match's player references and kick gauge.
     * All three calls are "stopFlag = false; leaveMatch(); Renderer.setGameState(3)" when leaving the match or shoot-out.
     */
    public static void leaveMatch() {
        Renderer.setMusic(false, -1);
        GameCore.setSelected(null);
        carrier = null;
        passTarget = null;
        throughTarget = null;
        gaugeState = 0;
        gaugeTimedOut = false;
    }

    /**
     * Puts both teams at the kickoff: everyone (not sent off) on his home spot, mirrored into his own half, standing and facing his attack heading; ball in the centre, nobody selected.
     * dispatchEvent(1, 2) calls it between the walk-out (sub 1) and sub 4, which puts two players at 7959/8983,16007 and keepOpponentsBack empties the centre circle.
     */
    public static void restartHalf() {
        carrier = null;
        GameCore.setSelected(null);
        for (int i = 0; i < 6; i++) {
            // Clears the ball's position and velocity ([0..5]) before putting it on the centre
            // spot (8471, 16007).
            ball[i] = 0;
        }
        ball[0] = 8471;
        ball[1] = 16007;
        // ball[10] of 0 drops the held bit (0x80) and every flight bit, so nobody has the ball.
        ball[10] = 0;
        for (int side = 0; side < 2; side++) {
            // A clear bit 0 means the side's own half is y < 16007.
            boolean ownHalfLow = (teamState[side][0] & 1) == 0;
            for (int k = 0; k < 11; k++) {
                int[] p = players[side][k];
                if (p[43] == 2) {
                    continue;
                }
                // Mirrors the home spot into the side's own half: y 10000 becomes 22015.
                if (ownHalfLow != p[19] < 16007) {
                    p[19] = 32015 - p[19];
                }
                p[0] = p[18];
                p[14] = p[18];
                p[1] = p[19];
                p[15] = p[19];
                p[3] = 0;
                p[4] = 0;
                p[21] = 0;
                // [53] is the attack heading, 0 or 128, which moveUnit sets from the same team
                // bit.
                p[16] = p[53];
                p[17] = p[53];
                p[22] = 0;
            }
        }
    }

    /**
     * Back to open play after a stoppage: the set-piece carrier is done and every player still in a set-piece action (wall, mark, corner spot, walk home...) goes back to free play, action 0,
     * and no set-piece kick the human asked for (setPieceKick) is left over.
     * Type 2 is the open-play state that updateUnitAi and stepGame work on (actions 0/71/93 are "free" there); the kickoff caller places its two players again right after.
     */
    public static void restartPlay() {
        carrier = null;
        setPieceKick = false;
        for (int side = 0; side < 2; side++) {
            for (int k = 0; k < 11; k++) {
                int[] p = players[side][k];
                // Players sent off and those in actions 9, 10 and 13 keep their action.
                if (p[43] != 2 && p[22] != 9 && p[22] != 10 && p[22] != 13) {
                    p[22] = 0;
                }
            }
        }
    }

    /**
     * Writes length bytes of bytes as the first record of the store named Integer.toString(recordId), as GameCore.readRecord reads it back.
     * SaveStats (post-match records, 5 x 20 x 6 BE16) is its only caller; Renderer.writeRecordInts does the same for int tables.
     */
    public static void saveRecord(int recordId, byte[] bytes, int length) {
        try {
            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(Integer.toString(recordId), true);
            // An empty store gets its first record; otherwise the first id the enumeration yields
            // is overwritten.
            if (store.getNumRecords() == 0) {
                store.addRecord(bytes, 0, length);
            } else {
                store.setRecord(store.enumerateRecords(null, null, false).nextRecordId(), bytes, 0, length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /** Sets char i, making the text its own copy first and growing it to i + 1 chars. */
    public void setChar(int i, char c) {
        // Copies when the text is not its own (0x40 clear) or too short for char i. With size 3
        // and i 20 the copy is max(32, 48) = 48 bytes.
        if ((encoding & 0x40) == 0 || (i << 1) + 1 >= data.length) {
            byte[] own = new byte[Math.max(32, (i + size + 1) << 1)];
            for (int k = 0; k < size; k++) {
                // charAt reads before data and encoding change, so the old form is decoded.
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
        // Writing past size leaves the chars in between as they were in data: zero in a fresh
        // copy.
        if (i >= size) {
            size = i + 1;
        }
        shown = size;
    }

    public void setLength(int length) {
        if (length > size) {
            // Growing writes a space only at the new last place; chars between the old size and it
            // are left as they are in data.
            setChar(length - 1, ' ');
        }
        size = length;
        shown = length;
    }

    /** Integer square root, rounded down. */
    public static int sqrt(int value) {
        int root = 0;
        // Works out one result bit per step, 16 in all. sqrt(10) is 3, and a negative value gives
        // 0.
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

    /**
     * Starts the kick gauge: rangeCount green ranges, timeout in ms, kind (kept in gaugeKind), aim the aim value; gaugeState 1 runs it.
     * Render draws the gauge while gaugeState == 1 with gaugeRangeCount ranges from rangeBounds (0..100) and the marker at gaugeMarker; gaugeTimedOut forces release of key 16 when gaugeKind == 3, else key 128.
     */
    public static void startGauge(int rangeCount, int timeout, int kind, int aim) {
        gaugeRangeCount = rangeCount;
        gaugeKind = kind;
        gaugeTimeout = timeout;
        gaugeStart = (int) System.currentTimeMillis();
        gaugeResult = 0;
        gaugeMarker = 0;
        gaugeTimedOut = false;
        gaugeState = 1;
        // Kind 3 takes the aim's magnitude >> 8, kind 2 the middle 50, and any other kind aim
        // itself. The result is then held to 10..90.
        int centre = kind == 3 ? abs(aim) >> 8 : kind == 2 ? 50 : aim;
        centre = Canvas2.maxOf(min(centre, 90), 10);
        // A rangeCount of 0 gives no range, so endGauge then always records 1.
        rangeBounds = new int[rangeCount << 1];
        for (int i = 0; i < rangeCount; i++) {
            // Ranges are 16 wide and centred at centre * (i + 1) / rangeCount. Centre 60 with 2
            // ranges gives 22..38 and 52..68.
            int mid = centre * (i + 1) / rangeCount;
            rangeBounds[i << 1] = mid - 8;
            rangeBounds[(i << 1) + 1] = mid + 8;
        }
    }

    /**
     * Moves all 22 players (moveUnit, then turnPlayer, as stepGame does for a substitute), moves a free ball, and reports it out of play or in the goal.
     * ball[10] 0x100 is how stepGame's state-2 branch scores a goal; type 4 with arg1 16777216 / 67108864 / (64, 131072) starts the throw-in, goal kick and corner.
     * A ball over a touchline is put back on it, where it left play, for the throw-in spot (lastBallPos).
     */
    public static void movePlayersAndBall() {
        for (int side = 0; side < 2; side++) {
            for (int k = 0; k < 11; k++) {
                moveUnit(players[side][k], teamState[side], side);
                Canvas2.turnPlayer(players[side][k]);
            }
        }
        // A held ball (0x80) is placed by updatePlayer, not here.
        if ((ball[10] & 0x80) == 0) {
            if ((ball[10] & 0x800060) != 0) {
                // Bit 0x800000 flies along trajectories[1], and bits 0x60 along pathData[0].
                int[] curve = (ball[10] & 0x800000) != 0 ? trajectories[1] : pathData[0];
                int x = ball[0];
                int y = ball[1];
                int z = ball[2];
                ball[3] += ball[4];
                // t is the curve parameter in 256ths, held at 256 for the end point.
                int t = min(ball[3], 256);
                long u = 256 - t;
                // The four weights sum to 256 cubed (2^24), since u + t is 256.
                long b0 = u * u * u;
                long b1 = 3 * u * u * t;
                long b2 = 3 * u * t * t;
                long b3 = (long) t * t * t;
                // The control points are stored quartered: >> 24 for the weights, << 2 for the points.
                for (int i = 0; i < 3; i++) {
                    ball[i] = (int) (b0 * curve[i] + b1 * curve[3 + i] + b2 * curve[6 + i] + b3 * curve[9 + i] >> 22);
                }
                // The last step's movement is kept as the velocity for when the curve ends.
                savedVelX = ball[0] - x;
                savedVelY = ball[1] - y;
                savedVelZ = ball[2] - z;
                if (t >= 256) {
                    // Only 0x800000 is cleared here; the 0x60 bits stay set.
                    ball[10] &= ~0x800000;
                    GameCore.restoreBallVelocity();
                }
            } else {
                ball[0] += ball[3];
                ball[1] += ball[4];
                ball[2] += ball[5];
                // A ball in the air falls 32 faster each frame.
                if (ball[2] > 0) {
                    ball[5] -= 32;
                } else if (ball[5] < -64) {
                    // A landing faster than 64 downwards hands its velocity to
                    // restoreBallVelocity.
                    savedVelX = ball[3];
                    savedVelY = ball[4];
                    savedVelZ = ball[5];
                    GameCore.restoreBallVelocity();
                } else {
                    // A slow landing or a rolling ball stays on the ground and loses a sixteenth
                    // of its speed each frame: 160 becomes 150, and 15 or less becomes 0.
                    ball[2] = 0;
                    ball[5] = 0;
                    ball[3] = ball[3] * 15 / 16;
                    ball[4] = ball[4] * 15 / 16;
                }
            }
        }
        // Only in open play (event 2) and while no goal is already marked.
        if (eventType == 2 && (ball[10] & 0x100) == 0) {
            // A shoot-out is game mode 3, or period 4 of game mode 1.
            if ((gameMode == 3 || gameMode == 1 && period == 4) && (ball[0] < 0 || ball[0] > 16942 || ball[1] < 0 || ball[1] > 32015)) {
                // A shoot-out kick is over once the ball leaves the pitch, in the goal or not: the next penalty follows,
                // as awardFreeKick sends it (4, then 1024/8192), and TrackPlayer.nextPenalty counts the goal.
                if ((ball[1] < 0 || ball[1] > 32015) && abs(ball[0] - 8471) < 1024 && ball[2] < 687) {
                    ball[10] |= 0x100;
                }
                GameCore.dispatchEvent(4, -1, 1024, 8192);
            } else if (ball[0] < 0 || ball[0] > 16942) {
                // Holds x on the touchline it crossed.
                ball[0] = ball[0] < 0 ? 0 : 16942;
                GameCore.dispatchEvent(4, -1, 16777216, -1);
            } else if (ball[1] < 0 || ball[1] > 32015) {
                // The goal mouth is within 1024 of the centre x and below height 687.
                if (abs(ball[0] - 8471) < 1024 && ball[2] < 687) {
                    ball[10] |= 0x100;
                } else if (((teamState[team][0] & 1) == 1) == (ball[1] < 0)) {
                    // The end line crossed and the team's half bit choose between the goal kick
                    // and the corner.
                    GameCore.dispatchEvent(4, -1, 67108864, -1);
                } else {
                    GameCore.dispatchEvent(4, -1, 64, 131072);
                }
            }
        }
    }

    /**
     * One frame of a menu. The screen record's skipped bytes are pairs (element, value index):
     * the element shows progress[index] (index 255: the volume level, 254: uiFlags[0], the screen's own value such
     * as the half-time advice of screen 12), as its text index (kind
     * 7) or its number (kind 12). Up and down move the selection over the screen's menuCount
     * items, fire or the left soft key run the selected item's action and the right soft key
     * goes back to the screen in byte 4 of the screen record (255 none). An item's first two
     * action bytes are an action and its argument: 1 opens screen arg, 2 exits, 3 turns the
     * sound on or off, 4 the vibration, 5 presses key node arg (11 volume up, 12 down), 6
     * chooses language arg and goes back, 7 opens "more games" entry arg, 8 starts a match of
     * game mode arg between two teams drawn from the team data (action bytes 3 and 4: matchKind, 2 a cup match, and
     * drawRule, the cup's rule for a draw; matchKind 1 plays the season's next fixture, progress[233] at home to [234], and stores
     * the season first; its full time goes on to the round's results, screen 32), 9 quits the match to the front
     * end and 10 resumes it, starting the next period when the break was the end of one (event 8), 11 opens screen
     * arg + uiFlags[0] (screen 32's last round goes on to 31), 12 chooses league arg for a new season and 13 its team
     * arg, each then opening the screen in action byte 3 (13 also keeps the team in progress[189]/[190], which screen 21
     * makes the squad screens' team, progress[202]/[203]), 15 on the squad screen 1 marks place arg, or swaps it with
     * the marked one (uiFlags[120]: the marked place + 1), 16 on screen 28 steps the set-piece taker progress[arg]
     * (5 corners, 6 free kicks, 7 penalties: place progress[arg] + 1), 17 opens the substitution screen arg with the
     * squad's names, where 18 marks the player on the pitch in place arg, then queues him off for the substitute in place
     * arg (three at most: substitutionRows's rows 1, 3, 5 take the substitute, a copy of the player he replaces, and
     * slots the two places; the match makes the change at its next stoppage), and 14 steps the team choice of screen 19 (uiFlags[arg]:
     * the home league, home team, away league, away team); from screen 19, action 8 leaves it first, which stores the
     * teams chosen (progress[230]/[200] at home to [232]/[201]) and plays them. Value indexes 128..253 show uiFlags[index - 128].
     */
    public static void updateMenu() {
        int keys = menuKeys;
        // Keys are cleared before use, so each press acts on one frame only.
        menuKeys = 0;
        // With no screen (scriptIndex < 0) the keys are dropped.
        if (scriptIndex < 0) {
            return;
        }
        // Byte 7 of the screen record counts the bytes of the pairs that start at byte 8.
        for (int pos = scriptIndex + 8, end = pos + (menuBin[scriptIndex + 7] & 0xff); pos < end; pos += 2) {
            // menuData starts with a table of 16-bit little-endian node offsets, two bytes per
            // element number.
            int node = menuData[(menuBin[pos] & 0xff) << 1] & 0xff | (menuData[((menuBin[pos] & 0xff) << 1) + 1] & 0xff) << 8;
            // volume / 51 maps 0..255 to the levels 0..5.
            int value = (menuBin[pos + 1] & 0xff) == 255 ? GameCore.getPlayback().volume / 51
                    : (menuBin[pos + 1] & 0xff) == 254 ? uiFlags[0] : (menuBin[pos + 1] & 0xff) >= 128
                    ? uiFlags[(menuBin[pos + 1] & 0xff) - 128] : progress[menuBin[pos + 1] & 0xff];
            if (menuData[node] == 12) {
                // Kind 12 stores the number big-endian in bytes 6..9; every other kind stores its
                // low byte in byte 6.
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
                // Adding menuCount - 1 moves up with wrap, so item 0 goes to the last item.
                selectedItem = (selectedItem + menuCount - 1) % menuCount;
            }
            if ((keys & 2) != 0) {
                selectedItem = (selectedItem + 1) % menuCount;
            }
            // Bit 16 is fire and bit 32 the left soft key. A selectedPos of 0 means the item has
            // no action.
            if ((keys & 48) != 0 && selectedPos > 0) {
                menuPos = selectedPos;
                // The action and its argument are the first two bytes read from menuPos; actions
                // 8, 12 and 13 read more.
                int action = GameCore.readMenuByte();
                int arg = GameCore.readMenuByte();
                switch (action) {
                    case 1:
                        Canvas2.switchScreen(arg);
                        break;
                    case 2:
                        Canvas2.releaseState();
                        GameCore.requestExit(GameCore.midlet);
                        break;
                    case 3:
                        // A progress[0] of 0 means sound on.
                        progress[0] ^= 1;
                        Renderer.setSoundOn(progress[0] == 0);
                        break;
                    case 4:
                        // progress[16] toggles between 0 and 1, and vibraMode follows it. A 200 ms
                        // vibration is asked for after the flag changes.
                        vibraMode = progress[16] ^= 1;
                        GameCore.getSettings().vibration.enabled = vibraMode != 0;
                        GameCore.vibrate(200, GameCore.getSettings().vibration);
                        break;
                    case 5:
                        // A release and then a press of node arg, as a tap of that key.
                        GameCore.updateNode(arg, false, GameCore.keyTree);
                        GameCore.updateNode(arg, true, GameCore.keyTree);
                        // musicLevel keeps the 0..5 step after the change.
                        musicLevel = (byte) (GameCore.getPlayback().volume / 51);
                        break;
                    case 6:
                        language = (byte) (progress[2] = arg);
                        Canvas2.switchScreen(back);
                        break;
                    case 7:
                        GameCore.openUrl(moreGames.groupLabels[0][arg]);
                        break;
                    case 8:
                        matchKind = GameCore.readMenuByte();
                        drawRule = GameCore.readMenuByte();
                        // Random leagues 0..3 and teams; the loop draws again while both picks are
                        // the same team.
                        int[] league = {abs(random.nextInt()) % 4, abs(random.nextInt()) % 4};
                        int[] team = new int[2];
                        do {
                            // A league's team count is the byte at dataOffset(2 * league + 1).
                            team[0] = abs(random.nextInt()) % teamData[dataOffset((league[0] << 1) + 1)];
                            team[1] = abs(random.nextInt()) % teamData[dataOffset((league[1] << 1) + 1)];
                        } while (league[0] == league[1] && team[0] == team[1]);
                        // Screen 19 replaces the random draw with the teams chosen there.
                        if (menuScreen == 19) {
                            Canvas2.switchScreen(back);
                            league = new int[] {progress[230], progress[232]};
                            team = new int[] {progress[200], progress[201]};
                        }
                        if (matchKind == 1) {
                            // When progress[184] is 0, a season match starts nothing.
                            if (progress[184] == 0) {
                                break;
                            }
                            league[0] = league[1] = progress[230];
                            team[0] = progress[233];
                            team[1] = progress[234];
                            GameCore.readRecordInts(seasonRecord, 256, 6, false);
                            // The stored season resumes one round on.
                            seasonRecord[60] = progress[185] + 1;
                            if (teamRecords == null) {
                                teamRecords = new int[5][120];
                                byte[] saved = GameCore.readRecord(0);
                                // teamRecords holds 600 big-endian 16-bit values in 5 rows of 120;
                                // a missing record leaves zeros.
                                for (int k = 0; saved != null && k < 600; k++) {
                                    teamRecords[k / 120][k % 120] = (saved[k << 1] & 0xff) << 8 | saved[(k << 1) + 1] & 0xff;
                                }
                            }
                            loaded = true;
                            initialized = false;
                            GameCore.writeSetting(1);
                        }
                        MidletInfo.startMatch(arg, league, team);
                        // The user's team is the away side here, so side 1 gets flag 2 and side 0
                        // none.
                        if (matchKind == 1 && team[1] == progress[192]) {
                            teamState[0][0] = 0;
                            teamState[1][0] = 2;
                            // The phone's squad stays in charTable[0], where its readers look, and the home side's in 1.
                            char[][] home = charTable[0];
                            charTable[0] = charTable[1];
                            charTable[1] = home;
                        }
                        break;
                    case 9:
                        inMenu = false;
                        Canvas2.releaseState();
                        // Back to the front end: loading starts over at step 0 with menu 1.
                        loadMenu = 1;
                        loadStep = 0;
                        break;
                    case 10:
                        inMenu = false;
                        // Event 8 is the end of a period; other breaks resume without starting a
                        // new one.
                        if (eventType == 8) {
                            Renderer.setGameState(0);
                            GameCore.startPeriod(period + 1);
                        }
                        break;
                    case 11:
                        Canvas2.switchScreen(arg + uiFlags[0]);
                        break;
                    case 12:
                        progress[191] = arg;
                        GameCore.loadNames(0, arg);
                        Canvas2.switchScreen(GameCore.readMenuByte());
                        break;
                    case 14:
                        // An even arg steps a league among 4; an odd arg steps a team of the
                        // league in uiFlags[arg - 1]. So arg 0 is the home league and arg 1 its
                        // team.
                        int count = (arg & 1) == 0 ? 4 : teamData[dataOffset((uiFlags[arg - 1] << 1) + 1)];
                        uiFlags[arg] = (uiFlags[arg] + 1) % count;
                        if ((arg & 1) == 0) {
                            // A new league resets its team to 0, so the team stays within the new
                            // league's count.
                            uiFlags[arg + 1] = 0;
                        }
                        Renderer.setCamera(-255, 2);
                        break;
                    case 15:
                        // The mark is stored as place + 1, so that 0 means nothing marked.
                        if (uiFlags[120] == 0) {
                            uiFlags[120] = arg + 1;
                        } else {
                            int other = squadOrder[uiFlags[120] - 1];
                            squadOrder[uiFlags[120] - 1] = squadOrder[arg];
                            squadOrder[arg] = other;
                            uiFlags[120] = 0;
                            // The screen is rebuilt from the new order before the names are read
                            // again.
                            Canvas2.setupScreen(progress[203], progress[202], screenData);
                            loadSquadTexts(false);
                        }
                        break;
                    case 16:
                        do {
                            // Steps through places 1..10, skipping those whose flag byte has bit 2
                            // set.
                            progress[arg] = (progress[arg] + 1) % 10;
                        } while ((charTable[0][(progress[arg] + 1) * 3 + 2][0] & 2) != 0);
                        // For arg 5..7 this is entry 18..20, the taker texts.
                        textBuffers[0][13 + arg] = textBuffers[0][progress[arg] + 1];
                        break;
                    case 17:
                        loadSquadTexts(false);
                        Canvas2.switchScreen(arg);
                        break;
                    case 18:
                        if (uiFlags[120] == 0) {
                            uiFlags[120] = arg + 1;
                        } else if (substitutionsQueued < 3) {
                            // Odd rows take the incoming player as a copy of the one going off,
                            // with [45] his place. A fourth choice is ignored and leaves the mark
                            // set.
                            int[] on = substitutionRows[(substitutionsQueued << 1) + 1];
                            System.arraycopy(players[Canvas2.findActiveSide()][uiFlags[120] - 1], 0, on, 0, on.length);
                            on[45] = arg;
                            substitutionPlaces[substitutionsQueued << 1] = uiFlags[120] - 1;
                            substitutionPlaces[(substitutionsQueued << 1) + 1] = arg;
                            // Bit 16 flags the player going off and bit 32 the substitute.
                            charTable[0][(uiFlags[120] - 1) * 3 + 2][0] |= 16;
                            charTable[0][arg * 3 + 2][0] |= 32;
                            substitutionsQueued++;
                            Canvas2.switchScreen(back);
                        }
                        break;
                    case 13:
                        progress[189] = progress[191];
                        progress[190] = arg;
                        progress[192] = arg;
                        progress[193] = teamData[dataOffset((progress[191] << 1) + 1)];
                        Canvas2.switchScreen(GameCore.readMenuByte());
                        break;
                    default:
                        break;
                }
                // One action per frame; the back key is not checked after it.
                return;
            }
        }
        // Byte 4 of 255 means the screen has no back.
        if ((keys & 64) != 0 && back != 255) {
            Canvas2.switchScreen(back);
        }
    }

    /**
     * One frame of play control: the human's player runs by the held direction keys, the computer's holder decides
     * (updateComputerCarrier) and dribbles, the human's holder aims at the team-mate he faces (passTarget, [25]), the kicks asked
     * for are made and a free ball is picked up. Kicks are asked for by the flags updateComputerSetPieces, updateComputerCarrier and
     * requestKick set, and by setPieceKick, the human's set-piece kick of dispatchInput, aimed at aimPoint as stepGame keeps it.
     * The human's own pass waits until fire is let go, so that holding fire (phase 2, requestKick(2)) shoots instead.
     * A keeper who picks the ball up holds it for his kick-out (536870912, the one event that gives him action 12).
     */
    public static void updatePlayer() {
        // dispatchInput and render test enemyUnit where updateComputerSetPieces tests shortReceiver, the short kick-out receiver.
        enemyUnit = shortReceiver;
        if (selected != null) {
            // Action 9 runs along the ball's heading [15] instead of his own.
            int heading = selected[22] == 9 ? ball[15] : selected[16];
            int run = (gameKeys & 15) != 0 ? 1 : 0;
            // While a direction key is held the target is one step ahead (sinTable >> 4, up to
            // 4096 units); otherwise it is his own spot.
            selected[14] = selected[0] + run * (sinTable[heading & 0xff] >> 4);
            selected[15] = selected[1] + run * (sinTable[heading + 64 & 0xff] >> 4);
        }
        int[] kicker = null;
        if ((ball[10] & 0x80) != 0) {
            // ball[14] packs the holder as place << 1 | side.
            int side = ball[14] & 1;
            int[] holder = players[side][ball[14] >> 1];
            holder[46]++;
            if (holder != selected && eventType == 2) {
                // With bit 2 of the flags clear, the holder's choices come from
                // updateComputerCarrier.
                if ((teamState[side][0] & 2) == 0) {
                    // A missing target, or one that is the holder himself, becomes his nearest
                    // outfield team-mate.
                    if (passTarget == null || passTarget == holder) {
                        passTarget = nearestPlayer(holder, side, 1);
                    }
                    GameCore.updateComputerCarrier(holder);
                }
                holder[14] = holder[0] + (sinTable[ball[15] & 0xff] >> 4);
                holder[15] = holder[1] + (sinTable[ball[15] + 64 & 0xff] >> 4);
            } else if (holder == selected && eventType == 2) {
                if (holder[22] == 13 || holder[22] == 34) {
                    // stepGame's idle branch sends the nearest players to a ball left still; the human's holder keeps it (action 9).
                    Renderer.setAction(holder, side, 0, 0, 9);
                }
                aimPoint[0] = holder[0] + (sinTable[ball[15] & 0xff] >> 4);
                aimPoint[1] = holder[1] + (sinTable[ball[15] + 64 & 0xff] >> 4);
                passTarget = Mapper.findNearest(aimPoint, side, 0, holder);
                // [25] packs the target as place << 1 | side, in the same way as ball[14].
                holder[25] = passTarget[13] << 1 | side;
            }
            // The ball sits 243 units in front of the holder, as giveBall puts it.
            ball[0] = holder[0] + (sinTable[holder[17] & 0xff] * 243 >> 16);
            ball[1] = holder[1] + (sinTable[holder[17] + 64 & 0xff] * 243 >> 16);
            ball[2] = 0;
            // The held ball moves with its holder, so stepGame's idle count (ball[3], ball[4] zero) runs only while he stands.
            ball[3] = holder[3];
            ball[4] = holder[4];
            kicker = holder;
            // An opponent going for the ball (actions 1, 34, 93) who reaches it wins it one frame in 16, and one such
            // tackle in four is a foul on side: stepGame's moveTimer then gives it a free kick, or a penalty in the box (awardFreeKick).
            // A booking (stepState 3) would book fouler, but nothing in the code says which foul is one, so none is.
            for (int k = 1; k < 11 && eventType == 2 && moveTimer == 0; k++) {
                int[] p = players[side ^ 1][k];
                if ((p[22] == 1 || p[22] == 34 || p[22] == 93) && abs(p[0] - ball[0]) < 192 && abs(p[1] - ball[1]) < 192
                        && (Canvas2.nextRandom() & 15) == 0) {
                    if ((Canvas2.nextRandom() & 3) == 0) {
                        fouledSide = side;
                        foulX = ball[0];
                        foulY = ball[1];
                        fouler = p;
                        stepState = 2;
                        moveTimer = 1;
                    } else {
                        GameCore.giveBall(p, teamState[side ^ 1], side ^ 1);
                    }
                    // Returning ends the frame, so no kick follows a tackle.
                    return;
                }
            }
        } else if (carrier != null && carrier[22] == 12) {
            kicker = carrier;
        }
        // The human's own kick waits while fire (16) is held, unless it is a shot.
        if (kicker != null && (passing || throughPassing || shooting || clearing || setPieceKick)
                && (kicker != selected || (gameKeys & 16) == 0 || shooting)) {
            int kickType = 32;
            // Shots, and direct free kicks at event 8192, kick as type 0.
            if (shooting || setPieceKick && eventType == 8192 && Renderer.isDirectFreeKick()) {
                kickType = 0;
                if (eventType == 2) {
                    // An open-play shot aims at a random offset from the goal's centre x.
                    aimPoint[0] = 8471 + Canvas2.nextRandom() % 900;
                    // A [53] of 0 attacks the 32015 end.
                    aimPoint[1] = kicker[53] == 0 ? 32015 : 0;
                    // Shot type 1 aims at height 687, the top of the goal mouth as
                    // movePlayersAndBall counts it; the other type aims at 343.
                    aimPoint[2] = shotType == 1 ? 687 : 343;
                }
                offsetX = aimPoint[0];
                offsetY = aimPoint[1];
                offsetZ = aimPoint[2];
            } else if (clearing) {
                // A clearance goes straight up the pitch from the kicker's x towards the end he
                // attacks.
                kickType = 16;
                offsetX = kicker[0];
                offsetY = kicker[53] == 0 ? 32015 : 0;
                offsetZ = 0;
            } else if (setPieceKick && (eventType & 0x24000000) == 0) {
                offsetX = aimPoint[0];
                offsetY = aimPoint[1];
                offsetZ = 0;
            } else {
                // The event bits 0x24000000 pick the set-piece receivers instead of the target in
                // [25].
                int[] to = (eventType & 0x24000000) == 0 ? players[kicker[25] & 1][kicker[25] >> 1] : passing || setPieceKick ? shortReceiver : receiverB;
                offsetX = to[0];
                offsetY = to[1];
                offsetZ = 0;
                if (throughPassing && !passing) {
                    // A through pass leads the target by sinTable >> 5, up to 2048 units along his
                    // attack heading.
                    offsetX += sinTable[to[53] & 0xff] >> 5;
                    offsetY += sinTable[to[53] + 64 & 0xff] >> 5;
                }
                lastPasser = kicker;
                passCombo++;
            }
            Canvas2.launchBall(kicker, kickType);
            // For 10 frames the kicker cannot pick the ball up again, since pickup needs [24] ==
            // 0.
            kicker[24] = 10;
            // Every kick flag is cleared, so one request gives one kick.
            passing = false;
            throughPassing = false;
            shooting = false;
            clearing = false;
            setPieceKick = false;
            if (eventType != 2) {
                // A throw-in (event 32) is in flight (event 16) until stepGame sees the ball back on the pitch.
                GameCore.dispatchEvent(eventType == 32 ? 16 : 2, -1, -1, -1);
            }
        } else if ((ball[10] & 0x80) == 0 && eventType == 2 && ball[2] < 384) {
            // A free ball below height 384 goes to the first player in side and place order who is
            // in reach.
            for (int side = 0; side < 2; side++) {
                for (int k = 0; k < 11; k++) {
                    int[] p = players[side][k];
                    // Reach is [11], at least 192 units, tested as a box on x and y.
                    int reach = Canvas2.maxOf(p[11], 192);
                    if (p[43] != 2 && p[24] == 0 && abs(p[0] - ball[0]) < reach && abs(p[1] - ball[1]) < reach) {
                        GameCore.giveBall(p, teamState[side], side);
                        // Only the keeper (place 0) taking the ball raises event 536870912.
                        if (k == 0) {
                            GameCore.dispatchEvent(536870912, -1, -1, -1);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * One frame of movement for one unit of side: runs towards its target ([18],[19] for action 0, the ball for 34/93, else [14],[15]) along [17], then refreshes [26]/[27]; 11 turns 12 on arrival.
     * A unit in action 12 (at the ball for a restart) is the carrier that stepGame and dispatchInput wait for; nothing else sets it for free kicks, goal kicks and kick-outs.
     * stepGame calls it each frame for the substitute (substitutionRows row, not in players) just before turnPlayer, and waits for unit[0] == unit[18]; takers are sent with 11 and waited for at 12.
     */
    public static void moveUnit(int[] unit, short[] teamFlags, int side) {
        // [53], the attack heading, comes from bit 0 of the team flags.
        unit[53] = (teamFlags[0] & 1) == 0 ? 0 : 128;
        if (unit[22] == 12) {
            // carrier ends up as the last unit moved in action 12.
            carrier = unit;
        }
        unit[47]++;
        if (unit[24] > 0) {
            unit[24]--;
        }
        int tx = unit[14];
        int ty = unit[15];
        if (unit[22] == 0) {
            tx = unit[18];
            ty = unit[19];
        } else if (unit[22] == 34 || unit[22] == 93) {
            tx = ball[0];
            ty = ball[1];
        }
        // Shifting by 4 before squaring and back after the root keeps the squares inside int.
        int dx = tx - unit[0] >> 4;
        int dy = ty - unit[1] >> 4;
        int dist = sqrt(dx * dx + dy * dy) << 4;
        // Within 64 units the unit snaps onto its target and stops.
        if (dist > 64) {
            unit[16] = GameCore.angleIndex(dx, dy);
            // Speed ramps up by 16 a frame to [6], with a floor of 64.
            unit[21] = min(unit[21] + 16, Canvas2.maxOf(unit[6], 64));
        } else {
            unit[21] = 0;
            unit[0] = tx;
            unit[1] = ty;
            if (unit[22] == 11) {
                unit[22] = 12;
                unit[16] = GameCore.angleIndex(ball[0] - unit[0], ball[1] - unit[1]);
            }
        }
        // Actions 9 and 10 face the way they run at once; others move along [17] as it stands.
        if (unit[22] == 9 || unit[22] == 10) {
            unit[17] = unit[16];
        }
        // The step never passes the target, and a unit that has snapped on moves 0.
        int step = min(unit[21], dist);
        // A full sine of 65536 with step 100 moves 100: 65536 >> 8 is 256, times 100, >> 8.
        unit[3] = (sinTable[unit[17] & 0xff] >> 8) * step >> 8;
        unit[4] = (sinTable[unit[17] + 64 & 0xff] >> 8) * step >> 8;
        unit[0] += unit[3];
        unit[1] += unit[4];
        int bx = ball[0] - unit[0];
        int by = ball[1] - unit[1];
        unit[26] = GameCore.angleIndex(bx, by);
        // [27] is the distance to the ball in 256-unit tiles.
        unit[27] = sqrt((bx >> 8) * (bx >> 8) + (by >> 8) * (by >> 8));
    }

    /**
     * Distance band of spot from the nearer goal centre, 10 tiles (2560 units) a band, capped at the last wallSizes entry.
     * It only indexes wallSizes for the free-kick wall, and the wall grows as the spot gets nearer the goal; wallSizes is never filled.
     */
    public static int distanceBand(int[] spot) {
        // A spot 5120 straight out from the goal centre is 20 tiles away, band 2; bands past 3 are
        // held at 3.
        int dx = abs(spot[0] - 8471) >> 8;
        int dy = min(spot[1], 32015 - spot[1]) >> 8;
        return min(sqrt(dx * dx + dy * dy) / 10, wallSizes.length - 1);
    }

}
