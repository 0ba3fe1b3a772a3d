package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Runs the MIDlet in MicroEmulator (headless, same class loader): start, the main menu and its
 * screens, driven by keys through the MIDlet's event queue.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FrontEndTest {
    /**
     * The emulator boots once per JVM and later tests reuse the running MIDlet, so each test must
     * leave the game on the main menu.
     */
    static void startGame() throws Exception {
        if (GameCore.midlet == null) {
            Thread host = new Thread(() -> org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--quiet",
                "--rms", "memory", "--propertiesjad", "game.jad", "unnamed.MidletInfo"}));
            // A daemon thread, so the emulator does not keep the JVM alive after the tests.
            host.setDaemon(true);
            host.start();
            Thread.sleep(1000);
        }
        // Polls for up to 10 s for the main menu with loading past step 5. It returns silently on
        // timeout, leaving the asserts to fail.
        for (int k = 0; k < 100 && (GameState.menuId != 1 || GameState.loadStep <= 5); k++) {
            Thread.sleep(100);
        }
    }

    /** Waits while a menu file is loading (loadStep 0 to 5). */
    static void waitForLoad() throws Exception {
        // Gives up after 5 s without failing.
        for (int k = 0; k < 50 && GameState.loadStep <= 5; k++) {
            Thread.sleep(100);
        }
    }

    static void press(int keyCode) throws Exception {
        // A key is a press event (1) followed by a release (2); the 300 ms lets the game loop
        // consume both before the caller reads the state.
        GameCore.queueEvent((short) 1, (short) keyCode, (short) 0, GameCore.midlet);
        GameCore.queueEvent((short) 2, (short) keyCode, (short) 0, GameCore.midlet);
        Thread.sleep(300);
    }

    /** Moves the selection to item n and fires it. */
    static void choose(int n) throws Exception {
        // Steps down at most 20 times. Fire is pressed even if item n was never reached.
        for (int k = 0; k < 20 && GameState.selectedItem != n; k++) {
            press(GameCanvas.KEY_NUM8);
        }
        press(GameCanvas.KEY_NUM5);
    }

    @Test
    public void aboutShowsTheVersionFromTheAppProperties() throws Exception {
        startGame();
        choose(2);
        assertEquals(7, GameState.menuScreen);
        // The version text comes from the app properties that game.jad supplies.
        assertEquals("1.0.0", text(GameState.textBuffers[0][0]));
        choose(0);
        assertEquals(4, GameState.menuScreen);
    }

    @Test
    public void optionsChangeVibrationVolumeAndLanguageAndAreStored() throws Exception {
        startGame();
        choose(1);
        assertEquals(25, GameState.menuScreen);
        int vibration = GameState.progress[16];
        choose(1);
        // The vibration item flips progress[16] between 0 and 1.
        assertEquals(vibration ^ 1, GameState.progress[16]);
        assertEquals(GameState.progress[16] != 0, GameCore.getSettings().vibration.enabled);
        choose(3);
        // Item 3 takes the volume to 204 and item 2 back to 255.
        assertEquals(204, GameCore.getPlayback().volume);
        choose(2);
        assertEquals(255, GameCore.getPlayback().volume);
        choose(4);
        assertEquals(10, GameState.menuScreen);
        choose(1);
        assertEquals(25, GameState.menuScreen);
        choose(5);
        assertEquals(1, GameCore.getResources().language);
        assertEquals("A propos", text(GameCore.getText(512, null)));
        // The in-memory value is overwritten and then setting 1 is re-read: getting the toggled
        // value back shows it was stored.
        GameState.progress[16] = vibration;
        GameCore.readSetting(1);
        assertEquals(vibration ^ 1, GameState.progress[16]);
        assertEquals(1, GameState.progress[2]);
    }

    static String text(GameState text) {
        // Copies the length() chars one by one so that texts can be compared with equals.
        StringBuffer s = new StringBuffer();
        for (int k = 0; k < text.length(); k++) {
            s.append((char) text.charAt(k));
        }
        return s.toString();
    }

    /**
     * Plays a friendly of two short halves with fire alone: the phone's side passes, half time shows its screens
     * (2, then 12 with the advice), the second half kicks off, full time shows screen 11 and fire goes back to the
     * front end.
     */
    /**
     * A short friendly played by the keys: while the phone's player holds the ball he runs (key 8 down the screen, +y, or
     * key 2) towards the goal his side attacks, then holds fire to shoot; the goal goes on the score and play goes on to full time.
     */
    @Test
    public void friendlyGoalByTheKeysShowsOnTheScore() throws Exception {
        startGame();
        // Halves of 8 with no variance keep the match within the 400 presses.
        GameState.baseLengths[0] = GameState.baseLengths[1] = 8;
        GameState.lengthVariance[0] = GameState.lengthVariance[1] = 0;
        friendly();
        boolean ranForward = false;
        for (int k = 0; k < 400 && GameState.menuId == 3; k++) {
            int[] b = GameState.ball;
            // ball[14] keeps the side in bit 0 and the player index above it: 9 << 1 | 1 = 19 is
            // player 9 of side 1.
            int[] holder = GameState.players[b[14] & 1][b[14] >> 1];
            // Acts only while the score is still 0, play is open, the ball is held (0x80) and the
            // keys' player holds it.
            if (GameState.teamState[0][6] == 0 && GameState.eventType == 2 && (b[10] & 0x80) != 0 && holder == GameState.selected) {
                // Bit 0 of teamState[0][0] set means side 0 attacks towards smaller y, so key 2
                // runs forward.
                boolean up = (GameState.teamState[0][0] & 1) != 0;
                int y = holder[1];
                hold(up ? GameCanvas.KEY_NUM2 : GameCanvas.KEY_NUM8, 1200);
                ranForward |= up ? holder[1] < y - 1000 : holder[1] > y + 1000;
                hold(GameCanvas.KEY_NUM5, 600);
            } else {
                press(GameCanvas.KEY_NUM5);
            }
        }
        // Defaults are restored before the asserts, so a failed assert does not leave short halves
        // for the later tests that share this state.
        GameState.baseLengths[0] = GameState.baseLengths[1] = 45;
        GameState.lengthVariance[0] = 3;
        GameState.lengthVariance[1] = 5;
        assertTrue(ranForward);
        assertTrue(GameState.teamState[0][6] >= 1);
        waitForLoad();
        assertEquals(1, GameState.menuId);
    }

    /**
     * A foul as a tackle gives it (stepState 2, the spot in foulX/Y, the fouled side in fouledSide) outside the box gives
     * the phone's side a free kick that fire takes; one in the box a penalty that fire and a held key 0 shoot at goal. In
     * the second half, where the computer's side attacks with direction 0, its free kick goes to a team-mate on the pitch.
     */
    @Test
    public void foulsGiveAFreeKickAndAPenaltyTakenByTheKeys() throws Exception {
        startGame();
        // A first half of 1 lets the 100 presses reach period 1.
        GameState.baseLengths[0] = 1;
        GameState.lengthVariance[0] = 0;
        friendly();
        for (int k = 0; k < 100 && GameState.period == 0; k++) {
            press(GameCanvas.KEY_NUM5);
        }
        GameState.baseLengths[0] = 45;
        GameState.lengthVariance[0] = 3;
        assertEquals(1, GameState.period);
        // 16007 is mid-pitch, which gives a free kick (event 8192).
        foul(0, 16007);
        assertTrue(waitFor(8192, -1));
        assertEquals(0, GameState.team);
        for (int k = 0; k < 20 && GameState.eventType == 8192; k++) {
            press(GameCanvas.KEY_NUM5);
        }
        assertEquals(2, GameState.eventType);
        boolean up = (GameState.teamState[0][0] & 1) != 0;
        // A foul deep in the end that side 0 attacks gives a penalty: event 1024, subtype 16384
        // before fire, 32768 while the shot is aimed.
        foul(0, up ? 2000 : 30015);
        assertTrue(waitFor(1024, 16384));
        press(GameCanvas.KEY_NUM5);
        assertTrue(waitFor(1024, 32768));
        hold(GameCanvas.KEY_NUM0, 600);
        assertTrue(waitFor(2, -1));
        Thread.sleep(300);
        // The ball must have travelled 500 units beyond 2808 or 29207 on the side attacked.
        assertTrue(up ? GameState.ball[1] < 2808 - 500 : GameState.ball[1] > 29207 + 500);
        foul(1, 16007);
        assertTrue(waitFor(8192, -1));
        assertEquals(1, GameState.team);
        // Index 0 is skipped; each outfield player's [15] must stay within 0..32015.
        for (int k = 1; k < 11; k++) {
            assertTrue(GameState.players[1][k][15] >= 0 && GameState.players[1][k][15] <= 32015);
        }
        quitMatch();
    }

    /**
     * A substitution from the pause menu (screen 1): fire on a player on the pitch, then on a substitute, queues the change;
     * at the next stoppage screen 8 shows it, the one walks off, the other on, and takes his place in the side.
     */
    @Test
    public void substitutionFromThePauseMenuIsMadeAtTheNextStoppage() throws Exception {
        startGame();
        friendly();
        untilOpenPlay();
        // The back key opens the pause menu, and its item 2 opens the squad (screen 1).
        press(GameCanvas.KEY_POUND);
        choose(2);
        assertEquals(1, GameState.menuScreen);
        String sub = text(GameState.textBuffers[0][12]);
        // Fire on starter 5, then on the substitute in item 12.
        choose(5);
        choose(12);
        assertEquals(0, GameState.menuScreen);
        choose(0);
        untilOpenPlay();
        // Clearing ball[10] and moving the ball to x -100 puts it off the pitch and forces a
        // stoppage.
        GameState.ball[10] = 0;
        GameState.ball[0] = -100;
        boolean shown = false;
        // The substitution is done when player 5's [45] becomes 12. Screen 8 must name the
        // substitute at some point before then.
        for (int k = 0; k < 300 && GameState.players[0][5][45] != 12; k++) {
            shown |= GameState.menuScreen == 8 && sub.equals(text(GameState.textBuffers[0][4]));
            Thread.sleep(100);
        }
        assertTrue(shown);
        assertEquals(12, GameState.players[0][5][45]);
        assertEquals(64, GameState.charTable[0][5 * 3 + 2][0] & 64);
        quitMatch();
    }

    /**
     * The header's counter that render formats from the period's clock (updateElapsedTime) runs once play is on; the
     * time spent in the pause menu, left by Resume, does not run on it.
     */
    @Test
    public void matchClockRunsOnTheHeaderAndNotInThePauseMenu() throws Exception {
        startGame();
        friendly();
        untilOpenPlay();
        for (int k = 0; k < 50 && "000:00".equals(text(GameState.clockText)); k++) {
            Thread.sleep(100);
        }
        assertTrue(!"000:00".equals(text(GameState.clockText)));
        long start = System.currentTimeMillis();
        int clock = GameState.clockMillis;
        press(GameCanvas.KEY_POUND);
        Thread.sleep(3000);
        choose(0);
        assertEquals(2, GameState.eventType);
        // Of the 3 s spent paused, at most 0.5 s may reach the clock. With 3.9 s of wall time, the
        // clock must gain under 1.4 s.
        assertTrue(GameState.clockMillis - clock < System.currentTimeMillis() - start - 2500);
        quitMatch();
    }

    /**
     * A goal against the phone's side (the ball rolled into its goal by an opponent who ran at it) counts; the phone's
     * kick-off then gives open play with the ball's heading, which its taker aims along, facing the goal it attacks, not
     * back at its own. It is read as the kick-off is taken: the fire that starts it also asks for the taker's pass.
     */
    @Test
    public void kickOffAfterAGoalAgainstThePhoneAimsForward() throws Exception {
        startGame();
        friendly();
        untilOpenPlay();
        boolean up = (GameState.teamState[0][0] & 1) != 0;
        GameState.ball[10] = 0;
        // Player 9 of side 1 holds the ball, heading towards side 0's goal.
        GameState.ball[14] = 9 << 1 | 1;
        GameState.team = 1;
        GameState.ball[15] = up ? 0 : 128;
        // 8471 is half of the 16942 pitch width.
        GameState.ball[0] = 8471;
        GameState.ball[1] = up ? 31900 : 100;
        GameState.ball[4] = up ? 300 : -300;
        // Fire until event 1, subtype 8, which is taken here as the goal.
        for (int k = 0; k < 100 && !(GameState.eventType == 1 && GameState.eventSubType == 8); k++) {
            press(GameCanvas.KEY_NUM5);
        }
        assertEquals(1, GameState.teamState[1][6]);
        for (int k = 0; k < 20 && GameState.eventType != 2; k++) {
            press(GameCanvas.KEY_NUM5);
        }
        assertEquals(2, GameState.eventType);
        // The heading must lie in the half-turn (on 256 steps) facing the goal side 0 attacks.
        assertTrue(up ? GameState.ball[15] > 64 && GameState.ball[15] < 192 : GameState.ball[15] < 64 || GameState.ball[15] > 192);
        quitMatch();
    }

    /** Pauses the match with the back key and quits it through the pause screen's second item. */
    static void quitMatch() throws Exception {
        waitForLoad();
        press(GameCanvas.KEY_POUND);
        choose(1);
        waitForLoad();
        assertEquals(4, GameState.menuScreen);
    }

    /**
     * The first Play opens screen 15 (no favourite team yet), then the team choice 19: its items step the home league
     * and team, Play plays them at home and keeps that team as the favourite, which the next team choice draws at home.
     */
    @Test
    public void favouriteTeamIsChosenOnTheFirstStartAndDrawnAtHomeNextTime() throws Exception {
        startGame();
        choose(0);
        assertEquals(15, GameState.menuScreen);
        choose(0);
        assertEquals(19, GameState.menuScreen);
        // The league item steps through 4 leagues and wraps around.
        int league = (GameState.uiFlags[0] + 1) % 4;
        choose(0);
        assertEquals(league, GameState.uiFlags[0]);
        assertEquals(0, GameState.uiFlags[1]);
        choose(1);
        assertEquals(1, GameState.uiFlags[1]);
        String home = text(GameState.textBuffers[0][0]);
        choose(4);
        assertEquals(3, GameState.menuId);
        assertEquals(home, GameState.sideNames[0]);
        quitMatch();
        // With a favourite kept, Play opens screen 2 instead of 15.
        choose(0);
        assertEquals(2, GameState.menuScreen);
        choose(0);
        assertEquals(19, GameState.menuScreen);
        assertEquals(league, GameState.uiFlags[0]);
        assertEquals(1, GameState.uiFlags[1]);
        // Two back presses leave the team choice for the main menu.
        press(GameCanvas.KEY_POUND);
        press(GameCanvas.KEY_POUND);
        assertEquals(4, GameState.menuScreen);
    }

    /** Play, the team choice (screen 19, reached through screen 2, or 15 on the first start) and its play item. */
    static void friendly() throws Exception {
        choose(0);
        choose(0);
        choose(4);
    }

    static void foul(int side, int y) throws Exception {
        untilOpenPlay();
        GameState.fouledSide = side;
        GameState.foulX = 8000;
        GameState.foulY = y;
        GameState.ball[1] = y;
        GameState.stepState = 2;
        GameState.moveTimer = 1;
    }

    /** Fire until open play (event 2): the kick-off, or a restart. */
    static void untilOpenPlay() throws Exception {
        // Gives up after 100 presses without failing.
        for (int k = 0; k < 100 && GameState.eventType != 2; k++) {
            press(GameCanvas.KEY_NUM5);
        }
    }

    /**
     * Both values are matched exactly, so -1 matches only a subtype of -1. It waits up to 30 s.
     */
    static boolean waitFor(int type, int subType) throws Exception {
        for (int k = 0; k < 300 && (GameState.eventType != type || GameState.eventSubType != subType); k++) {
            Thread.sleep(100);
        }
        return GameState.eventType == type && GameState.eventSubType == subType;
    }

    static void hold(int keyCode, int ms) throws Exception {
        GameCore.queueEvent((short) 1, (short) keyCode, (short) 0, GameCore.midlet);
        Thread.sleep(ms);
        // There is no wait after the release, so the caller may read state before the release is
        // handled.
        GameCore.queueEvent((short) 2, (short) keyCode, (short) 0, GameCore.midlet);
    }

    @Test
    public void playsAMatchThroughHalfTimeAndFullTimeBackToTheFrontEnd() throws Exception {
        startGame();
        // Halves of 2 let the 200 presses reach full time.
        GameState.baseLengths[0] = GameState.baseLengths[1] = 2;
        GameState.lengthVariance[0] = GameState.lengthVariance[1] = 0;
        friendly();
        assertEquals(3, GameState.menuId);
        int held = -1;
        boolean passed = false;
        boolean halfTime = false;
        boolean fullTime = false;
        boolean quietAfterTheWhistle = false;
        for (int k = 0; k < 200 && GameState.menuId == 3; k++) {
            // A new holder on side 0 (bit 0 clear) while the ball is held counts as a pass.
            if ((GameState.ball[10] & 0x80) != 0 && (GameState.ball[14] & 1) == 0) {
                passed |= held >= 0 && GameState.ball[14] != held;
                held = GameState.ball[14];
            }
            halfTime |= GameState.menuScreen == 12 && GameState.period == 0;
            fullTime |= GameState.menuScreen == 11 && GameState.eventType == 128 && GameState.period == 1;
            // After the whistle, the playback's first track must have no current id.
            quietAfterTheWhistle |= GameState.eventType == 1073741824 && GameCore.getPlayback().tracks[0].currentId == -1;
            press(GameCanvas.KEY_NUM5);
        }
        GameState.baseLengths[0] = GameState.baseLengths[1] = 45;
        GameState.lengthVariance[0] = 3;
        GameState.lengthVariance[1] = 5;
        assertTrue(passed);
        assertTrue(halfTime);
        assertTrue(fullTime);
        assertTrue(quietAfterTheWhistle);
        assertEquals(2, GameState.eventCode);
        assertTrue(GameState.teamState[0][6] >= 0 && GameState.teamState[1][6] >= 0);
        assertTrue(text(GameState.textBuffers[0][0]).length() > 3);
        waitForLoad();
        assertEquals(1, GameState.menuId);
        assertEquals(4, GameState.menuScreen);
    }

    @Test
    public void startsOnTheMainMenuAndMovesItsSelection() throws Exception {
        startGame();
        assertEquals(0, GameState.loadError);
        assertEquals(1, GameState.menuId);
        assertEquals(4, GameState.menuScreen);
        int before = GameState.selectedItem;
        press(GameCanvas.KEY_NUM8);
        // The selection wraps from the last item to the first.
        assertEquals((before + 1) % GameState.menuCount, GameState.selectedItem);
        assertTrue(GameState.selectedPos > 0);
    }

    @Test
    public void pauseAndResumePassThroughTheQueue() throws Exception {
        startGame();
        int before = GameState.selectedItem;
        // Called directly, not through the emulator. The key pressed while paused must not move
        // the selection.
        GameCore.midlet.pauseApp();
        Thread.sleep(200);
        assertTrue(GameCore.midlet.paused);
        press(GameCanvas.KEY_NUM8);
        assertEquals(before, GameState.selectedItem);
        GameCore.midlet.startApp();
        Thread.sleep(200);
        press(GameCanvas.KEY_NUM8);
        assertEquals((before + 1) % GameState.menuCount, GameState.selectedItem);
        assertEquals(4, GameState.menuScreen);
    }

    /**
     * Plays a penalty shoot-out (item 4, game mode 3): the phone's side shoots with fire, then holds key 0 and lets it go
     * for the power; the kicks alternate and count, and once one side cannot be caught its result (message 9 or 11, text
     * 290 or 292) shows before the front end.
     */
    @Test
    public void penaltyShootOutAlternatesKicksToAWinnerAndBackToTheFrontEnd() throws Exception {
        startGame();
        choose(4);
        assertEquals(3, GameState.gameMode);
        boolean computerKicked = false;
        String shown = null;
        // Up to 90 s, continuing until the front end has loaded again.
        for (int k = 0; k < 900 && (GameState.menuId == 3 || GameState.loadStep <= 5); k++) {
            computerKicked |= GameState.team == 1 && GameState.eventType == 1024 && GameState.eventSubType == 16384;
            if (GameState.menuId == 3 && GameState.eventType == 1073741824) {
                shown = text(GameState.root);
            }
            if (GameState.team == 0 && GameState.eventType == 1024 && GameState.eventSubType == 16384) {
                press(GameCanvas.KEY_NUM5);
            } else if (GameState.team == 0 && GameState.eventType == 1024 && GameState.eventSubType == 32768) {
                hold(GameCanvas.KEY_NUM0, 600);
            }
            Thread.sleep(100);
        }
        assertTrue(computerKicked);
        // Six is the fewest kicks that can decide it: at round 6, 3-0 exceeds side 1's 2 remaining
        // kicks.
        assertTrue(GameState.penaltyRound >= 6);
        assertTrue(GameState.penaltyScored[0][0]);
        assertTrue(GameState.teamState[0][15] != GameState.teamState[1][15]);
        String result = text(GameCore.getText(GameState.teamState[0][15] > GameState.teamState[1][15] ? 290 : 292, null));
        assertTrue(result.length() > 0);
        assertEquals(result, shown);
        assertEquals(1, GameState.menuId);
        assertEquals(4, GameState.menuScreen);
    }

    /**
     * Training (item 5, game mode 5) plays /tutorial: prompt 408 on in-game screen 5, a direction key, fire passes to
     * player 7, fire shoots; the end shows screen 13 with text 444 and fire goes back to the front end. The training
     * starts the stage at 0, whatever it was, and the prompt's pair (408, stage) names text 408.
     */
    @Test
    public void trainingScriptTeachesMovingPassingAndShooting() throws Exception {
        startGame();
        // A non-zero stage checks that training resets it to 0.
        GameState.stage = 14;
        choose(5);
        assertEquals(5, GameState.gameMode);
        Thread.sleep(500);
        assertEquals(408, GameState.progress[2]);
        assertEquals(0, GameState.progress[3]);
        assertEquals(408, GameState.uiFlags[0]);
        assertEquals(5, GameState.menuScreen);
        int waiting = GameState.tutorialPos;
        // Key 0 must not advance the script; the direction key 6 must.
        press(GameCanvas.KEY_NUM0);
        assertEquals(waiting, GameState.tutorialPos);
        press(GameCanvas.KEY_NUM6);
        assertTrue(GameState.tutorialPos > waiting);
        press(GameCanvas.KEY_NUM5);
        for (int k = 0; k < 50 && GameState.ball[14] != 7 << 1; k++) {
            Thread.sleep(100);
        }
        assertEquals(7 << 1, GameState.ball[14]);
        for (int k = 0; k < 50 && !GameState.waitPrompted; k++) {
            Thread.sleep(100);
        }
        press(GameCanvas.KEY_NUM5);
        for (int k = 0; k < 80 && GameState.tutorialState != 6; k++) {
            Thread.sleep(100);
        }
        assertEquals(13, GameState.menuScreen);
        assertEquals(444, GameState.uiFlags[0]);
        press(GameCanvas.KEY_NUM5);
        waitForLoad();
        assertEquals(1, GameState.menuId);
        assertEquals(4, GameState.menuScreen);
    }

    /**
     * A season of team 1 of league 1, then a friendly at home in another league (the team choice keeps its home league
     * in progress[230], the season's league slot): Season, Next match still offers the season's fixture.
     */
    @Test
    public void seasonNextMatchAfterAFriendlyStaysInTheSeasonsLeague() throws Exception {
        startGame();
        choose(6);
        choose(0);
        choose(1);
        choose(1);
        choose(0);
        assertEquals(33, GameState.menuScreen);
        String home = text(GameState.teamNames[0][GameState.uiFlags[1]]);
        String away = text(GameState.teamNames[0][GameState.uiFlags[3]]);
        choose(1);
        choose(6);
        choose(0);
        choose(0);
        assertEquals(19, GameState.menuScreen);
        // Steps the home league away from 1, at most four times.
        for (int k = 0; k < 4 && GameState.uiFlags[0] == 1; k++) {
            choose(0);
        }
        choose(4);
        quitMatch();
        choose(6);
        choose(1);
        assertEquals(33, GameState.menuScreen);
        assertEquals(home, text(GameState.teamNames[0][GameState.uiFlags[1]]));
        assertEquals(away, text(GameState.teamNames[0][GameState.uiFlags[3]]));
        choose(1);
        choose(6);
        assertEquals(4, GameState.menuScreen);
    }

    /**
     * Starts a season with team 1 of league 0 (Season, New season, league, team), plays the first fixture to full
     * time, comes back to the round's results (screen 32: the other fixture simulated) and reads the stored season
     * (record 16: round 1 next, every team played once) and season records (record 6, record 0) back.
     */
    @Test
    public void seasonRoundIsPlayedAndItsTableStored() throws Exception {
        startGame();
        GameState.baseLengths[0] = GameState.baseLengths[1] = 2;
        GameState.lengthVariance[0] = GameState.lengthVariance[1] = 0;
        choose(6);
        assertEquals(20, GameState.menuScreen);
        choose(0);
        choose(0);
        choose(1);
        assertEquals(21, GameState.menuScreen);
        assertEquals(4, GameState.progress[193]);
        choose(0);
        assertEquals(33, GameState.menuScreen);
        assertTrue(GameState.progress[233] == 1 || GameState.progress[234] == 1);
        choose(0);
        assertEquals(1, GameState.matchKind);
        // Leaves right after the fire that was pressed on the full-time screen.
        for (int k = 0; k < 200 && GameState.menuId == 3; k++) {
            boolean fullTime = GameState.menuScreen == 11 && GameState.eventType == 128;
            press(GameCanvas.KEY_NUM5);
            if (fullTime) {
                break;
            }
        }
        for (int k = 0; k < 50 && (GameState.menuId == 3 || GameState.loadStep <= 5); k++) {
            Thread.sleep(100);
        }
        GameState.baseLengths[0] = GameState.baseLengths[1] = 45;
        GameState.lengthVariance[0] = 3;
        GameState.lengthVariance[1] = 5;
        assertEquals(32, GameState.menuScreen);
        int[] season = new int[256];
        assertEquals(0, GameCore.readRecordInts(season, 256, 16, true));
        assertEquals(1, season[185]);
        int points = 0;
        for (int t = 0; t < 4; t++) {
            assertEquals(1, season[162 + t]);
            points += season[30 + t * 5];
        }
        // Each of the two fixtures gives 2 points if drawn and 3 if won, so the total is 4 to 6.
        assertTrue(points >= 4 && points <= 6);
        int[] records = new int[256];
        assertEquals(0, GameCore.readRecordInts(records, 256, 6, false));
        assertEquals(1, records[60]);
        assertEquals(1200, GameCore.readRecord(0).length);
        choose(0);
        assertEquals(30, GameState.menuScreen);
        choose(1);
        choose(6);
        assertEquals(4, GameState.menuScreen);
    }

    /** The season's next match starts at 0-0 and 0-0 on penalties, whatever the match before it left on the score. */
    @Test
    public void seasonNextMatchStartsAtNilNil() throws Exception {
        startGame();
        choose(6);
        choose(0);
        choose(0);
        choose(1);
        choose(0);
        assertEquals(33, GameState.menuScreen);
        // A score left over from before must not carry into the next match.
        GameState.teamState[0][6] = GameState.teamState[1][15] = 2;
        choose(0);
        assertEquals(3, GameState.menuId);
        assertEquals(0, GameState.teamState[0][6] + GameState.teamState[1][6] + GameState.teamState[0][15] + GameState.teamState[1][15]);
        quitMatch();
    }

    /**
     * The season team's squad (Season, Squad: screen 1): fire on a starter marks him and on a substitute swaps the two;
     * the set-piece takers (screen 28) step through the outfield. Leaving keeps both with the season, and its next match
     * fields the substitute.
     */
    @Test
    public void squadOrderAndSetPieceTakersAreKeptForTheSeasonMatch() throws Exception {
        startGame();
        choose(6);
        choose(5);
        assertEquals(1, GameState.menuScreen);
        String sub = text(GameState.textBuffers[0][11]);
        choose(3);
        assertEquals(4, GameState.uiFlags[120]);
        choose(11);
        assertEquals(sub, text(GameState.textBuffers[0][3]));
        choose(18);
        assertEquals(28, GameState.menuScreen);
        int penalties = GameState.progress[7];
        choose(2);
        // The penalty taker steps through 10 outfield players and wraps.
        assertEquals((penalties + 1) % 10, GameState.progress[7]);
        assertEquals(text(GameState.textBuffers[0][penalties + 2]), text(GameState.textBuffers[0][20]));
        choose(3);
        choose(19);
        assertEquals(20, GameState.menuScreen);
        assertEquals(GameState.squadOrder[3], GameState.progress[13]);
        // setPieceTakers holds the taker one above progress[7].
        assertEquals(GameState.progress[7] + 1, GameState.setPieceTakers[2]);
        choose(1);
        choose(0);
        assertEquals(3, GameState.menuId);
        assertEquals(sub, new String(GameState.charTable[0][3 * 3]));
        quitMatch();
    }

    /**
     * Throw-ins by both sides from both touchlines, each with a team-mate of the shortReceiver chasing the ball out (action 34)
     * and fire pressed except while the throw is in the air: every throw comes back into play (event 16, then 2) and the
     * match goes on to full time.
     */
    @Test
    public void throwInsByBothSidesFromBothTouchlinesComeBackIntoPlay() throws Exception {
        startGame();
        GameState.baseLengths[0] = GameState.baseLengths[1] = 16;
        GameState.lengthVariance[0] = GameState.lengthVariance[1] = 0;
        friendly();
        int thrown = 0;
        boolean fullTime = false;
        for (int k = 0; k < 400 && GameState.menuId == 3; k++) {
            // Counts one throw each time play reopens after event 16, up to four; side alternates
            // with the count.
            if (GameState.eventType == 2 && thrown < 4 && (thrown += GameState.prevEventType == 16 ? 1 : 0) < 4) {
                int side = thrown & 1;
                GameState.prevEventType = 0;
                GameState.team = side ^ 1;
                GameState.ball[10] = 0;
                // The ball is placed 100 units inside the touchline, moving outwards: the first
                // two throws go to one touchline, the last two to the other.
                GameState.ball[0] = thrown < 2 ? 100 : 16842;
                GameState.ball[3] = thrown < 2 ? -200 : 200;
                Renderer.setAction(GameState.players[side][9], side, 0, 0, 34);
            }
            fullTime |= GameState.menuScreen == 11 && GameState.eventType == 128;
            // Fire is not pressed while the throw is in the air.
            if (GameState.eventType == 16) {
                Thread.sleep(300);
            } else {
                press(GameCanvas.KEY_NUM5);
            }
        }
        GameState.baseLengths[0] = GameState.baseLengths[1] = 45;
        GameState.lengthVariance[0] = 3;
        GameState.lengthVariance[1] = 5;
        assertEquals(4, thrown);
        assertTrue(fullTime);
    }

    @Test
    public void zExitItemLeavesThroughExitApp() throws Exception {
        startGame();
        choose(7);
        assertTrue(GameCore.midlet.destroyed);
    }
}
