/*
 * Runs a two-sided ball match one frame at a time and draws each frame, with almost every piece of
 * state kept in static fields of GameState that all methods here read and write. stepGame is the
 * per-frame driver. It clears per-frame flags and handles menu mode, key and gauge expiry and team
 * counters. It then takes one branch chosen by eventType and eventSubType, and ends with a shared
 * tail: cooldowns, the period-end check, player update, movement and idle recovery. dispatchInput
 * turns a key bit and a phase 0..3 into aiming, kicking and gauge actions, and render paints
 * pitch, units, pointers and HUD from the draw list that stepGame builds. runScript drives the
 * tutorial bytecode, switchScreen leaves one menu screen and sets up the next, and the remaining
 * static helpers build ball paths, place units, wrap text, load data and switch audio tracks.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

/**
 * Drawing methods forward to core.graphics. stepGame advances one frame from static
 * GameState, mainly by eventType and eventSubType. The order of its steps decides which flags later
 * steps see.
 */
public final class Canvas2 {

    /**
     * Set to true by the sprite constructor; the no-argument constructor leaves it at false.
     */
    public boolean enabled;
    /** Drawing target wrapping the graphics context. */
    public GameCore core;

    // --- Rendering primitives (wrap core.graphics) ---
    /** Line from (x1,y1) to (x2,y2). */
    public final void drawLine(int x1, int y1, int x2, int y2) {
        this.core.graphics.drawLine(x1, y1, x2, y2);
    }

    /** Draw rectangle border at (x,y) width w height h. */
    public final void drawRect(int x, int y, int w, int h) {
        this.core.graphics.drawRect(x, y, w + 1 - 1, h + 1 - 1);
    }

    /** Blit a region of the sprite's image at (xDest,yDest). */
    public final void drawRegion(Sprite sprite, int xSrc, int ySrc, int w, int h, int transform, int xDest, int yDest, int anchor) {
        // The shift pair keeps only the low 16 bits of transform, so whatever the caller passes is
        // reduced to 0..65535 before it reaches Graphics.drawRegion.
        this.core.graphics.drawRegion(sprite.sheet.getImage(), xSrc, ySrc, w, h, transform << 16 >>> 16, xDest, yDest, anchor);
    }

    /** Fill rect at (x,y) width w height h with color. */
    public final void fillRect(int x, int y, int w, int h) {
        this.core.graphics.fillRect(x, y, w, h);
    }

    /** Fill a triangle with the given three points and the current color. */
    public final void fillTriangle(int x, int y, int x1, int y1, int x2, int y2) {
        this.core.graphics.fillTriangle(x, y, x1, y1, x2, y2);
    }

    /** Set clipping region. */
    public final void setClip(int clipX, int clipY, int w, int h) {
        this.core.graphics.setClip(clipX, clipY, w, h);
    }

    /** Set RGB color (upper bits masked off). */
    public final void setColor(int color) {
        this.core.graphics.setColor(color & 0xFFFFFF);
    }

    /** Draw the whole sprite image at (x,y). */
    public final void drawSprite(Sprite sprite, int x, int y, int anchor) {
        // Copies from (0, 0) using the sheet's stored width and height as the source size, with
        // transform 0, so the whole sheet is drawn at the anchor point.
        drawRegion(sprite, 0, 0, sprite.sheet.sheetWidth, sprite.sheet.sheetHeight, 0, x, y, anchor);
    }

    // --- Lifecycle ---
    public Canvas2(Sprite sprite) {
        this.enabled = true;
        // Every drawing method goes through core.graphics, so core must exist before any draw
        // call; this constructor builds it from the sprite's sheet.
        this.core = new GameCore(sprite.sheet);

        short[] source = this.core.shortBuf;
        short[] dest = new short[4];
        dest[0] = source[0];
        dest[1] = source[1];
        dest[2] = source[2];
        dest[3] = source[3];
    }

    /**
     * Leaves core null and enabled false, so every drawing method throws
     * NullPointerException until core is set.
     */
    public Canvas2() {}

    /**
     * The body has four parts. Menu mode (gameMode 5) is handled first and returns early. A head
     * runs on every other frame (keys, gauge, AI phase, reset request, team flags). Then exactly
     * one branch runs, chosen by eventType and, inside eventType 1, by eventSubType. Last comes a
     * tail of cooldowns, period end, player update, movement, idle placement and the failed check.
     * A few eventTypes return before that tail, so their frames skip it entirely.
     */
    public static void stepGame() {
        // Cleared each frame so only the branch taken now can set them.
        GameState.failed = false;
        GameState.canEndPeriod = false;

        // frameParity counts frames modulo 65536. Later steps test its low bits ((& 3) == 2 for
        // target picking, (& 7) == 3 or 6 for chase and AI) to spread that work over different
        // frames.
        GameState.frameParity = (GameState.frameParity + 1) & 0xFFFF;

        // Menu mode returns early and skips everything below, including updatePlayer,
        // movePlayersAndBall and the failed check.
        if (GameState.gameMode == 5) {
            GameState.updateMenu();
            // In menu states 4, 7 and 15 the held keys are processed. A gauge that timed out once
            // menuStep has reached 2 is released by a synthetic phase-3 input: key 16 when
            // gaugeKind is 3, key 128 for any other kind.
            if (GameState.menuState == 4 || GameState.menuState == 7 || GameState.menuState == 15) {
                GameState.processKeys(GameState.gameKeys);
                if (GameState.gaugeTimedOut && GameState.menuStep >= 2) {
                    if (GameState.gaugeKind == 3) {
                        dispatchInput(16, 3);
                    } else {
                        dispatchInput(128, 3);
                    }
                }
            }

            // lastDistance only counts down while it is non-negative. The frame it drops below
            // zero, and only if bit 0x8000 of ball[10] is set, ball[10] is cleared and bit 27 of
            // stateFlags[10] is removed. Example: 1 becomes 0 with no effect, next frame 0 becomes
            // -1 and clears; after that the counter stays at -1.
            if (GameState.lastDistance >= 0 && --GameState.lastDistance < 0 && (GameState.ball[10] & 0x8000) != 0) {
                GameState.ball[10] = 0;
                GameState.stateFlags[10] &= 0xf7ffffff;
            }

            // Bits 64 and 512 request a sortTable. They are consumed by clearing gameKeys,
            // and progress[1] is 1 only in state 128.
            if ((GameState.gameKeys & 64) != 0 || (GameState.gameKeys & 512) != 0 || GameState.pendingReset) {
                if (GameState.eventType == 128) {
                    GameState.progress[1] = 1;
                } else {
                    GameState.progress[1] = 0;
                }
                GameState.pendingReset = true;
                GameState.gameKeys = 0;
            }
            return;
        }

        // cursor falls on every non-menu frame. Keys are processed while it is still positive, or
        // on any frame where a key bit is held. Once it is at 0 or below it keeps falling, and
        // only held keys cause processing.
        if (--GameState.cursor > 0 || GameState.gameKeys != 0) {
            GameState.processKeys(GameState.gameKeys);
        }

        // The gauge advances once per frame, and only while gaugeState is 1.
        if (GameState.gaugeState == 1) {
            Renderer.stepGauge();
        }

        // Same synthetic release as in menu mode but without the menuStep test: key 16 phase 3 for
        // gaugeKind 3, key 128 phase 3 for any other kind.
        if (GameState.gaugeTimedOut) {
            if (GameState.gaugeKind == 3) {
                dispatchInput(16, 3);
            } else {
                dispatchInput(128, 3);
            }
        }

        // The AI phase survives only in eventType 2, with bit 0x80 of ball[10] set and the current
        // team's bank holding bit 1; any other frame resets it to 0. Phase 1 waits for cooldown to
        // run out, then moves to phase 2 with a fresh cooldown of 24 and clears activeUnit. Phase
        // 2 drops to 0 when that cooldown runs out.
        if (GameState.eventType == 2 && GameState.aiPhase != 0 && (GameState.ball[10] & 128) != 0 && (GameState.teamState[GameState.team][0] & 2) == 2) {
            // Post-decrement tests the old value. After phase 2 sets cooldown to 24, the old
            // values seen are 24, 23, ..., 0, so phase 2 ends on the 25th frame.
            if (GameState.cooldown-- <= 0) {
                switch (GameState.aiPhase) {
                    case 1:
                        GameState.aiPhase = 2;
                        GameState.cooldown = 24;
                        GameState.activeUnit = null;
                        break;
                    case 2:
                        GameState.aiPhase = 0;
                        break;
                    default:
                        break;
                }
            }
        } else {
            GameState.aiPhase = 0;
        }

        // States 131072 and 524288 take the outer branch but change nothing, so the sortTable bits
        // stay in gameKeys. States 8, 128 and 1073741824 land in the else branch and
        // clear pendingReset.
        if (GameState.eventType != 8 && GameState.eventType != 128 && GameState.eventType != 1073741824
                && ((GameState.gameKeys & 64) != 0 || (GameState.gameKeys & 512) != 0 || GameState.pendingReset)) {
            if (GameState.eventType != 131072 && GameState.eventType != 524288) {
                GameState.progress[1] = 0;
                GameState.pendingReset = true;
                GameState.gameKeys = 0;
            }
        } else {
            // pendingReset is itself part of the outer test above. Once it is set, it stays set on
            // every non-menu frame until eventType becomes 8, 128 or 1073741824, which are the
            // only cases that reach this else with it set.
            GameState.pendingReset = false;
        }

        // This is a short array. The counter wraps from 32767 to -32768, which makes the threshold
        // test below fail until it climbs back.
        GameState.teamState[GameState.team][1]++;

        // For each side, bit 2 (value 4) of teamState[side][0] is driven toward "set only for the
        // current team". A side whose bit disagrees is corrected only once the team's counter in
        // [1] exceeds that side's threshold in [2]. Example: team 0, counter 31, side 1 with
        // threshold 30 and bit set: side 1's bit is cleared this frame.
        for (int side = 0; side < 2; side++) {
            if ((((GameState.teamState[side][0] & 4) == 4 && GameState.team != side) || ((GameState.teamState[side][0] & 4) == 0 && GameState.team == side))
                    && GameState.teamState[GameState.team][1] > GameState.teamState[side][2]) {
                GameState.teamState[side][0] &= ~4;
                GameState.teamState[side][0] |= (GameState.team == side) ? 4 : 0;
            }
        }

        // Every eventType 1 sub-type raises failed, so the tail's popCounter check runs on all
        // these frames.
        if (GameState.eventType == 1) {
            GameState.failed = true;
            if (GameState.eventSubType == 4096) {
                // In modes 1 and 6, unless matchKind is 3, the cursor is moved to (9, 279) on
                // every frame of this sub-type.
                if ((GameState.gameMode == 1 || GameState.gameMode == 6) && GameState.matchKind != 3) {
                    setCursorPosition(9, 279);
                }

                // Key 32, or mode 2 on every frame, calls skipWalkOn: the cursor goes to (9, 9)
                // and both teams go to mode 1. gameKeys is cleared so the same press is not seen
                // again on the next frame.
                if ((GameState.gameKeys & 32) != 0 || GameState.gameMode == 2) {
                    setCursorPosition(9, 9);
                    Mapper.setTeamMode(0, 1);
                    Mapper.setTeamMode(1, 1);
                    Renderer.skipWalkOn();
                    GameState.gameKeys = 0;
                }

                // Both teams are then set to mode 4 whether or not the skip ran. Because this
                // comes after the mode 1 calls, mode 4 is what remains at the end of the frame.
                Mapper.setTeamMode(0, 4);
                Mapper.setTeamMode(1, 4);
                // Event (1, 1) is dispatched on every frame of sub-type 4096, not only when a
                // timer expires.
                GameCore.dispatchEvent(1, 1, -1, -1);
                // The second dispatch needs timer to be exactly 0 before the decrement.
                // timer only counts down while repeatFlag is set.
                if (GameState.repeatFlag && GameState.timer-- == 0) {
                    GameCore.dispatchEvent(1, 1, -1, -1);
                }
            } else if (GameState.eventSubType == 1) {
                if ((GameState.gameMode == 1 || GameState.gameMode == 6) && GameState.matchKind != 3) {
                    setCursorPosition(9, 279);
                }

                if ((GameState.gameKeys & 32) != 0) {
                    setCursorPosition(9, 9);
                    Mapper.setTeamMode(0, 1);
                    Mapper.setTeamMode(1, 1);
                    Renderer.skipWalkOn();
                    GameState.gameKeys = 0;
                }

                // needsRefresh is raised by dispatchInput for key 16 phases 0..2 in matching
                // states, and for key 64. Here it triggers skipWalkOn and dispatches (1, 2) at
                // once, without waiting for the timer.
                if (GameState.needsRefresh) {
                    Renderer.skipWalkOn();
                    GameCore.dispatchEvent(1, 2, -1, -1);
                }

                // The timer path dispatches (1, 2) as well. If needsRefresh is set on the same
                // frame the timer expires, the dispatch happens twice. Example: timer 3 fires on
                // the third frame.
                if (--GameState.timer <= 0) {
                    GameCore.dispatchEvent(1, 2, -1, -1);
                }

                // The ball is parked at (8471, 16007, 0) on every frame of sub-types 1 and 2. This
                // is the same point keepOpponentsBack pushes units away from in eventType 1.
                GameState.ball[0] = 8471;
                GameState.ball[1] = 16007;
                GameState.ball[2] = 0;
            } else if (GameState.eventSubType == 2) {
                // Sub-type 2 lowers timer but dispatches (1, 4) on every frame whatever the timer
                // holds.
                keepOpponentsBack();
                GameState.timer--;
                GameCore.dispatchEvent(1, 4, -1, -1);
                GameState.ball[0] = 8471;
                GameState.ball[1] = 16007;
                GameState.ball[2] = 0;
            } else if (GameState.eventSubType == 4) {
                // needsRefresh forces timer to 1, so the pre-decrement reaches 0 and the
                // placement runs this frame.
                if (GameState.needsRefresh) {
                    GameState.timer = 1;
                }

                keepOpponentsBack();
                if (--GameState.timer <= 0) {
                    Renderer.skipWalkOn();
                    // slot records the slot chosen by the first loop, so the second loop is forced
                    // to pick a different unit.
                    int slot = 0;

                    // Scans slots 10 down to 1 (slot 0 is never chosen) for the first unit whose
                    // field 43 is not 2. That unit gets action 5 toward (7959, 16007), and its
                    // position fields 0 and 1 are also written directly so it is there at once.
                    for (int slotIdx = 10; slotIdx > 0; slotIdx--) {
                        if (GameState.players[GameState.team][slotIdx][43] != 2) {
                            Renderer.setAction(GameState.players[GameState.team][slotIdx], GameState.team, 7959, 16007, 5);
                            slot = slotIdx;
                            GameState.players[GameState.team][slotIdx][0] = 7959;
                            GameState.players[GameState.team][slotIdx][1] = 16007;
                            break;
                        }
                    }

                    // The second pass takes the next eligible slot, below the first one, and
                    // places it at (8983, 16007) with action 6. The two x values sit 512 either
                    // side of 8471. If only one unit is eligible, nothing is placed here.
                    for (int slotIdx = 10; slotIdx > 0; slotIdx--) {
                        if (GameState.players[GameState.team][slotIdx][43] != 2 && slotIdx != slot) {
                            Renderer.setAction(GameState.players[GameState.team][slotIdx], GameState.team, 8983, 16007, 6);
                            GameState.players[GameState.team][slotIdx][0] = 8983;
                            GameState.players[GameState.team][slotIdx][1] = 16007;
                            break;
                        }
                    }

                    // Event (1, 8) is dispatched only on the frame the two placements run.
                    GameCore.dispatchEvent(1, 8, -1, -1);
                }
            } else if (GameState.eventSubType == 8) {
                if (GameState.needsRefresh) {
                    GameState.hasSlope = true;
                }

                keepOpponentsBack();
                // The two alternatives are exclusive on bit 2, so timer is decremented
                // exactly once per frame either way. With bit 2 set, the expiry also needs
                // hasSlope, which may have been armed by needsRefresh in an earlier frame.
                if (((GameState.teamState[GameState.team][0] & 2) == 0 && --GameState.timer <= 0) || ((GameState.teamState[GameState.team][0] & 2) == 2 && --GameState.timer <= 0 && GameState.hasSlope)) {
                    // On expiry, play resumes as eventType 2 and startClock(5, 0) is called. Two
                    // units are then picked with the same top-down slot scan used in sub-type 4.
                    GameCore.dispatchEvent(2, -1, -1, -1);
                    GameCore.startClock(5, 0);
                    int slot = 0;

                    for (int slotIdx = 10; slotIdx > 0; slotIdx--) {
                        if (GameState.players[GameState.team][slotIdx][43] != 2) {
                            // The highest eligible slot is reset to action 0.
                            Renderer.setAction(GameState.players[GameState.team][slotIdx], GameState.team, 0, 0, 0);
                            slot = slotIdx;
                            break;
                        }
                    }

                    for (int slotIdx = 10; slotIdx > 0; slotIdx--) {
                        if (GameState.players[GameState.team][slotIdx][43] != 2 && slotIdx != slot) {
                            // The next eligible unit is first moved onto the ball with placeOnBall
                            // and then given action 10, so both calls see the same unit.
                            Renderer.placeOnBall(GameState.ball, GameState.players[GameState.team][slotIdx], 1);
                            Renderer.setAction(GameState.players[GameState.team][slotIdx], GameState.team, 0, 0, 10);
                            // The ball's heading, which the holder aims and runs along, faces the goal that the kicking
                            // side attacks, not the last carrier's way (after a goal, towards the kicking side's own goal).
                            GameState.ball[15] = GameState.players[GameState.team][slotIdx][53];

                            // The unit is selected only when the current team's bank holds bit 1.
                            if ((GameState.teamState[GameState.team][0] & 2) == 2) {
                                GameCore.setSelected(GameState.players[GameState.team][slotIdx]);
                            }
                            break;
                        }
                    }

                    // hasSlope is cleared after use, so a later sub-type 8 frame needs
                    // needsRefresh again to arm it.
                    GameState.hasSlope = false;
                }
            } else if ((GameState.eventSubType & 1536) != 0) {
                if (--GameState.timer <= 0) {
                    if (GameState.gameMode == 3 || (GameState.gameMode == 1 && GameState.period == 4)) {
                        // cooldown2 of 1 is decremented to 0 in the tail of this same frame, which
                        // then calls TrackPlayer.nextPenalty.
                        GameState.cooldown2 = 1;
                    } else {
                        // 0 when ball[1] is on the half that bit 1 of teamState[0][0]
                        // selects, otherwise 1. At exactly 16007 neither comparison holds, so the
                        // result is 1.
                        int eventIndex = (GameState.ball[1] < 16007 && (GameState.teamState[0][0] & 1) == 1) || (GameState.ball[1] > 16007 && (GameState.teamState[0][0] & 1) == 0) ? 0 : 1;

                        // Mode 1 gives the restart to the side opposite eventIndex, mode 2 always
                        // restarts with team 0, and any other mode keeps the current team.
                        if (GameState.gameMode == 1) {
                            GameState.team = eventIndex ^ 1;
                        } else if (GameState.gameMode == 2) {
                            GameState.team = 0;
                        }

                        GameState.ball[0] = 8471;
                        GameState.ball[1] = 16007;
                        Mapper.setTeamMode(0, 1);
                        Mapper.setTeamMode(1, 1);

                        // Outside mode 2 the restart goes through eventType 131072. Compare the
                        // 131072 handling near the end of this method, which dispatches
                        // (eventArg1, eventArg2, 2, -1) once needsRefresh is set. Mode 2
                        // dispatches (1, 4) directly with third argument 2.
                        if (GameState.gameMode != 2) {
                            GameCore.dispatchEvent(131072, -1, 1, 4);
                        } else {
                            GameCore.dispatchEvent(1, 4, 2, -1);
                        }
                    }
                }
            } else if (GameState.eventSubType == 1048576) {
                // Post-decrement tests the old value, so this fires one frame later than the "--x
                // <= 0" form. Example: timer 2 fires on the third frame instead of the
                // second.
                if (GameState.timer-- <= 0) {
                    // The scoring path in eventType 2 dispatches (1, 1048576, 1, 1024) or (1,
                    // 1048576, 1, 512). This line re-dispatches the stored eventArg1 and eventArg2
                    // once the delay has run out.
                    GameCore.dispatchEvent(GameState.eventArg1, GameState.eventArg2, -1, -1);
                }
            } else if (GameState.eventSubType == 32) {
                // Sub-type 32 only re-enables the period-end check in the tail.
                GameState.canEndPeriod = true;
            } else if (GameState.eventSubType == 8388608) {
                // Sub-type 8388608 waits on timer, then dispatches (1, 16777216), which falls into
                // the substitution walk in the final else below.
                if (--GameState.timer <= 0) {
                    GameCore.dispatchEvent(1, 16777216, -1, -1);
                }
            } else if (GameState.eventSubType != 16777216 && GameState.eventSubType != 33554432) {
                if (GameState.eventSubType == 67108864 && --GameState.timer <= 0) {
                    // On expiry the held event quadruple (heldEventType, heldEventSubType,
                    // heldEventArg1, heldEventArg2) is dispatched again.
                    GameCore.dispatchEvent(GameState.heldEventType, GameState.heldEventSubType, GameState.heldEventArg1, GameState.heldEventArg2);
                }
            } else {
                // incoming (row substituteRow) takes over from outgoing (row replacedRow). On the
                // 33554432 path it is written into the board slot incoming[13] when it is
                // off-view.
                int[] incoming = GameState.substitutionRows[GameState.substituteRow];
                int[] outgoing = GameState.substitutionRows[GameState.replacedRow];

                // findActiveSide returns -1 when neither bank holds bit 1, and teamState[-1] would
                // throw. This path therefore needs one bank with bit 1 set.
                int side = findActiveSide();
                // The incoming row is moved, turned toward its target heading, walked and animated
                // on every frame of both sub-types, whether or not it has arrived.
                GameState.moveUnit(incoming, GameState.teamState[side], side);
                turnPlayer(incoming);
                TrackPlayer.walkUnit(incoming, side);
                Renderer.animateUnit(incoming);

                // On 16777216 the step waits until outgoing[0] is negative, then dispatches (1,
                // 33554432).
                if (GameState.eventSubType == 16777216) {
                    if (outgoing[0] < 0) {
                        GameCore.dispatchEvent(1, 33554432, -1, -1);
                    }
                } else {
                    // lastPos is read right after projectUnit as the projected point. Subtracting
                    // the camera gives a screen point that is tested against the view plus the
                    // margins.
                    Renderer.projectUnit(incoming[0], incoming[1], incoming[2]);

                    int screenX = GameState.lastPos[0] - GameState.cameraX;
                    int screenY = GameState.lastPos[1] - GameState.cameraY;
                    int borderX = GameState.marginX;
                    int borderY = GameState.marginY;

                    // The swap completes once the incoming unit lies beyond the view plus margin
                    // on any edge, or has reached its target point in fields 18 and 19.
                    if (screenX + borderX < 0 || screenX - borderX > GameState.viewWidth || screenY + borderY < 0 || screenY - borderY > GameState.mapHeight || (incoming[0] == incoming[18] && incoming[1] == incoming[19])) {
                        // Column 2 of each squad place in charTable holds flag bits. The replaced
                        // place loses 16 and gains 64, and the substitute place loses 32.
                        GameState.charTable[0][GameState.replacedPlace * 3 + 2][0] &= ~16;
                        GameState.charTable[0][GameState.replacedPlace * 3 + 2][0] |= 64;
                        GameState.charTable[0][GameState.substitutePlace * 3 + 2][0] &= ~32;
                        GameState.players[side][incoming[13]] = incoming;

                        // Identity checks, not content checks. Every global reference that still
                        // points at the replaced outgoing array is moved to incoming, so none is
                        // left pointing at the row that left the board.
                        if (GameState.passTarget == outgoing) {
                            GameState.passTarget = incoming;
                        }
                        if (GameState.auxData == outgoing) {
                            GameState.auxData = incoming;
                        }
                        if (GameState.carrier == outgoing) {
                            GameState.carrier = incoming;
                        }
                        if (GameState.fouler == outgoing) {
                            GameState.fouler = incoming;
                        }
                        if (GameState.activeUnit == outgoing) {
                            GameState.activeUnit = incoming;
                        }
                        if (GameState.enemyUnit == outgoing) {
                            GameState.enemyUnit = incoming;
                        }
                        if (GameState.lastUnit == outgoing) {
                            GameState.lastUnit = incoming;
                        }
                        if (GameState.pathSpare == outgoing) {
                            GameState.pathSpare = incoming;
                        }
                        if (GameState.spareTrack == outgoing) {
                            GameState.spareTrack = incoming;
                        }
                        if (GameState.hitPoints == outgoing) {
                            GameState.hitPoints = incoming;
                        }
                        if (GameState.lastShooter == outgoing) {
                            GameState.lastShooter = incoming;
                        }

                        // If more substitutions are queued, the sequence goes through the 8388608
                        // wait again; otherwise it ends with the 67108864 delay that replays the
                        // held event.
                        if (hasPendingSubstitution()) {
                            GameCore.dispatchEvent(1, 8388608, -1, -1);
                        } else {
                            GameCore.dispatchEvent(1, 67108864, -1, -1);
                        }
                    }
                }
            }
        } else if (GameState.eventType == 2) {
            // eventType 2 always allows the period end and repeats the same lastDistance countdown
            // used in menu mode.
            GameState.canEndPeriod = true;
            if (GameState.lastDistance >= 0 && --GameState.lastDistance < 0 && (GameState.ball[10] & 0x8000) != 0) {
                GameState.ball[10] = 0;
                GameState.stateFlags[10] &= 0xf7ffffff;
            }

            // Mode 2 puts exactly one bit into hintSituation, in priority order: 8 when the ball
            // is blocked, 2 when the point is clear, 4 when side 0 is not ready, and 1 otherwise.
            if (GameState.gameMode == 2) {
                GameState.hintSituation = 0;
                if (TrackPlayer.isBlocked(GameState.ball, 1)) {
                    GameState.hintSituation |= 8;
                } else if (isPointClear()) {
                    GameState.hintSituation |= 2;
                } else if (!Renderer.isReady(0)) {
                    GameState.hintSituation |= 4;
                } else {
                    GameState.hintSituation |= 1;
                }

                // record counts table records and i is its base offset (3 * record). found and
                // followUp note a follow-up whose event flag is set for a record that was already
                // used.
                int record = 0;
                int followUp = 0;
                int found = 0;
                int i = 0;
                // hintCooldown falls every frame in mode 2. A new record is taken only while it is
                // negative, and each pick resets it to 150, so record picks are at least 151
                // frames apart. Follow-ups do not wait for it, but they also reset it.
                GameState.hintCooldown--;

                int chosen = -1;
                // Hints are chosen only while penaltyCount is 5; otherwise chosen stays -1.
                if (GameState.penaltyCount == 5) {
                    // scratchTable holds 13 records of 3 entries (39 in all). [i] marks the record
                    // as used, [i+1] is a required hintSituation mask (0 means any), and [i+2] marks the
                    // follow-up as used.
                    while (record < 13) {
                        if (GameState.scratchTable[i] == 0
                                && (GameState.scratchTable[i + 1] == 0 || (GameState.hintSituation & GameState.scratchTable[i + 1]) != 0)
                                && GameState.hintCooldown < 0) {
                            GameState.scratchTable[i] = 1;
                            GameState.hintCooldown = 150;
                            chosen = record;
                            break;
                        }

                        // A used record whose follow-up is still unused fires that follow-up when
                        // its event flag is set. Records without a case below never have a
                        // follow-up.
                        if (GameState.scratchTable[i] == 1 && GameState.scratchTable[i + 2] == 0) {
                            switch (record) {
                                case 1:
                                    if (GameState.shotEvent) {
                                        found = 1;
                                        followUp = 8;
                                    }
                                    break;
                                case 4:
                                    if (GameState.passEvent) {
                                        found = 1;
                                        followUp = 1;
                                    }
                                    break;
                                case 5:
                                    if (GameState.tackleEvent) {
                                        found = 1;
                                        followUp = 0;
                                    }
                                    break;
                                case 7:
                                    if (GameState.foulEvent) {
                                        found = 1;
                                        followUp = 6;
                                    }
                                    break;
                                case 8:
                                    if (GameState.setPieceEvent && GameState.mode == 2) {
                                        found = 1;
                                        followUp = 4;
                                    }
                                    break;
                                case 9:
                                    if (GameState.setPieceEvent && GameState.mode == 0) {
                                        found = 1;
                                        followUp = 2;
                                    }
                                    break;
                                case 10:
                                    if (GameState.saveEvent) {
                                        found = 1;
                                        followUp = 7;
                                    }
                                    break;
                                case 12:
                                    if (GameState.setPieceEvent && GameState.mode == 1) {
                                        found = 1;
                                        followUp = 3;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        if (found != 0) {
                            GameState.scratchTable[i + 2] = 1;
                            GameState.hintCooldown = 150;
                            // Follow-ups are offset by 13 to tell them apart from record picks
                            // (0..12). The subtraction below removes the offset again.
                            chosen = followUp + 13;
                            break;
                        }

                        record++;
                        i += 3;
                    }
                }

                // selectedSlot ends as -1 for no pick, 0..12 for a record, or the follow-up number
                // 0..8 once the offset of 13 is removed. Example: record 7's follow-up 6 is stored
                // as 19 and becomes 6.
                GameState.selectedSlot = chosen;
                if (GameState.selectedSlot >= 0 && GameState.selectedSlot >= 13) {
                    GameState.selectedSlot -= 13;
                }
            }

            // Bit 256 of ball[10] takes the scoring path, which fills scorerSide and scorerIndex.
            // Otherwise the open-play logic runs.
            if ((GameState.ball[10] & 256) != 0) {
                int unitIndex = GameState.ball[14];
                // ball[14] packs a unit: the low bit is the side and the remaining bits are
                // the slot. Example: 7 means side 1, slot 3.
                int[] unit = GameState.players[unitIndex & 1][unitIndex >> 1];
                GameState.scorerSide = unitIndex & 1;
                GameState.scorerIndex = unitIndex >> 1;

                // Slot 0 is replaced by lastShooter when it is set. The side is flipped and the slot
                // comes from lastShooter[13].
                if ((unitIndex >> 1) == 0 && GameState.lastShooter != null) {
                    unit = GameState.lastShooter;
                    GameState.scorerSide = GameState.scorerSide ^ 1;
                    GameState.scorerIndex = GameState.lastShooter[13];
                }

                // Channel 2 plays and Renderer.pauseFor(2000) is called before any restart is
                // queued.
                playChannel(2);
                Renderer.pauseFor(2000);

                // Outside mode 3 and mode 1 period 4, the restart depends on whether the credited
                // unit's field 53 agrees with the ball's half: 0 with y below 16007, or 128 above.
                // A match queues (1, 1024) through the 1048576 delay and, for a bank with bit 1,
                // counts hitCounts column 8. A mismatch queues (1, 512).
                if (GameState.gameMode != 3 && (GameState.gameMode != 1 || GameState.period != 4)) {
                    if ((GameState.ball[1] < 16007 && unit[53] == 0) || (GameState.ball[1] > 16007 && unit[53] == 128)) {
                        GameCore.dispatchEvent(1, 1048576, 1, 1024);
                        if ((GameState.teamState[unitIndex & 1][0] & 2) == 2) {
                            GameState.hitCounts[unit[45]][8]++;
                        }
                    } else {
                        GameCore.dispatchEvent(1, 1048576, 1, 512);
                        // The repack uses the same format (side in the low bit, slot above it).
                        // The side stays unitIndex & 1, while the slot comes from unit[13], which
                        // differs from the original slot when lastShooter replaced the unit.
                        GameState.ball[14] = (unit[13] << 1) | (unitIndex & 1);
                    }
                }

                // The selection, pass target and auxData are cleared on every frame of the scoring
                // path.
                GameCore.setSelected(null);
                GameState.passTarget = null;
                GameState.auxData = null;
            } else {
                // teamState[team][7] counts open-play frames for the current team.
                GameState.teamState[GameState.team][7]++;
                // moveTimer counts down only while positive. On the frame it reaches 0, stepState
                // 2 or 4 awards a free kick with setSpeech true, and stepState 3 dispatches 131072
                // with argument 65536.
                if (GameState.moveTimer > 0 && --GameState.moveTimer == 0) {
                    if (GameState.stepState == 2 || GameState.stepState == 4) {
                        awardFreeKick(GameState.stepState, true);
                    }
                    if (GameState.stepState == 3) {
                        GameCore.dispatchEvent(131072, -1, 65536, -1);
                    }
                }

                // Target selection runs one frame in four.
                if ((GameState.frameParity & 3) == 2) {
                    // decides whether the defending side should pick a new target
                    boolean pickTarget = false;
                    if (GameState.gaugeState != 1) {
                        // side is 0 when bank 0 holds bit 1 and 1 otherwise. It is computed again
                        // the same way before the candidate scan.
                        int side = (GameState.teamState[0][0] & 2) == 0 ? 1 : 0;
                        boolean far = false;

                        if (GameState.team != side && GameState.selected != null) {
                            int deltaX = GameState.selected[0] - GameState.ball[0];
                            int deltaY = GameState.selected[1] - GameState.ball[1];

                            // far means the selected unit is more than 4096 units from the ball
                            // while the current team is not side.
                            if (GameState.sqrt(deltaX * deltaX + deltaY * deltaY) > 4096) {
                                far = true;
                            }
                        }

                        if (far) {
                            pickTarget = true;
                        } else if (GameState.selected == null || (GameState.ball[10] & 128) == 0) {
                            pickTarget = true;
                        } else {
                            // angleGap is the shortest gap on a 256-step circle between the
                            // reversed facing (selected[26] + 128) and the ball's heading.
                            // Example: facing 10 gives 138; with ball heading 250 the raw gap is
                            // 112, which is not over 128, so it stays 112.
                            int action = GameState.selected[22];

                            if (GameState.team != side || action == 0) {
                                if (GameState.attackedFlag || (GameState.selected[24] > 0 && GameState.selected[22] != 32)) {
                                    pickTarget = true;
                                } else {
                                    int ballHeading = GameCore.angleIndex(GameState.ball[3], GameState.ball[4]);
                                    int distance = GameState.selected[27];
                                    int angleGap = (GameState.selected[26] + 128 & 0xFF) - ballHeading;

                                    if (angleGap < 0) {
                                        angleGap = -angleGap;
                                    }
                                    if (angleGap > 128) {
                                        angleGap = 256 - angleGap;
                                    }

                                    // The current target is kept when it is close (field 27 below
                                    // 19) and within a quarter turn (64 steps) of the ball's path.
                                    if (distance < 19 && angleGap < 64) {
                                        pickTarget = false;
                                    } else if (GameState.activeSprite != null) {
                                        angleGap = GameState.selected[26] & 0xFF;

                                        // Bit 1 of the active bank's teamState picks the heading
                                        // band: 193..255 and 0..63 when set, 64..192 when clear.
                                        // Inside the band the reach is 39, outside it is 23.
                                        if ((GameState.teamState[GameState.team][0] & 1) == 1 && (angleGap > 192 || angleGap < 64)
                                                || (GameState.teamState[GameState.team][0] & 1) == 0 && angleGap <= 192 && angleGap >= 64) {
                                            pickTarget = distance >= 39;
                                        } else {
                                            pickTarget = distance >= 23;
                                        }
                                    } else {
                                        pickTarget = true;
                                    }
                                }
                            }
                        }
                    }

                    // Four candidates are tracked, each starting at 1000: nearest within 19,
                    // nearest inside the heading band within 39, nearest outside the band within
                    // 23, and nearest overall. They are tried in that order when the new selection
                    // is made.
                    if (pickTarget) {
                        int nearestDistance = 1000;
                        int nearestIndex = -1;
                        int directionDistance = 1000;
                        int directionIndex = -1;
                        int directionFarDistance = 1000;
                        int directionFarIndex = -1;
                        int nearestAnyDistance = 1000;
                        int nearestAnyIndex = -1;

                        int ballHeading = GameCore.angleIndex(GameState.ball[3], GameState.ball[4]);
                        int side = (GameState.teamState[0][0] & 2) == 0 ? 1 : 0;

                        // Only slots 1..10 are scanned, so slot 0 is never picked here.
                        for (int index = 1; index < 11; index++) {
                            int currentDistance;
                            int currentAngle;
                            int[] enemy = GameState.players[side][index];

                            // A unit whose field 24 is positive is skipped unless its action is
                            // 69.
                            if (enemy[24] > 0 && enemy[22] != 69) {
                                continue;
                            }

                            // Actions 37 and 38, and units whose field 43 is 2, are excluded.
                            // While attackedFlag is set, the currently selected slot is excluded
                            // too, which forces a different pick.
                            if (enemy[22] != 38 && enemy[22] != 37 && enemy[43] != 2
                                    && (!GameState.attackedFlag || GameState.selected == null || index != GameState.selected[13])) {
                                // With bit 32 of ball[10] set, distance and angle are measured to
                                // the path end in pathData[0][9..10]. Those values are shifted <<
                                // 2 back to world units, and the difference is then >> 8.
                                // Otherwise the unit's stored distance (field 27) and reversed
                                // facing are used.
                                if ((GameState.ball[10] & 32) != 0) {
                                    int deltaX = (GameState.pathData[0][9] << 2) - enemy[0] >> 8;
                                    int deltaY = (GameState.pathData[0][10] << 2) - enemy[1] >> 8;
                                    currentDistance = GameState.sqrt(deltaX * deltaX + deltaY * deltaY);
                                    currentAngle = GameCore.angleIndex(deltaX, deltaY);
                                } else {
                                    currentDistance = enemy[27];
                                    currentAngle = enemy[26] + 128 & 0xFF;
                                }

                                currentAngle = currentAngle - ballHeading;
                                if (currentAngle < 0) {
                                    currentAngle = -currentAngle;
                                }
                                if (currentAngle > 128) {
                                    currentAngle = 256 - currentAngle;
                                }

                                if (currentDistance < nearestDistance && currentDistance < 19 && currentAngle < 64) {
                                    nearestDistance = currentDistance;
                                    nearestIndex = index;
                                } else if (currentDistance < nearestDistance && currentDistance < 19) {
                                    nearestDistance = currentDistance;
                                    nearestIndex = index;
                                } else {
                                    currentAngle = enemy[26] & 0xFF;

                                    if ((GameState.teamState[GameState.team][0] & 1) == 1 && (currentAngle > 192 || currentAngle < 64)
                                            || (GameState.teamState[GameState.team][0] & 1) == 0 && currentAngle <= 192 && currentAngle >= 64) {
                                        if (currentDistance < 39 && currentDistance < directionDistance) {
                                            directionDistance = currentDistance;
                                            directionIndex = index;
                                        }
                                    } else if (currentDistance < 23 && currentDistance < directionFarDistance) {
                                        directionFarDistance = currentDistance;
                                        directionFarIndex = index;
                                    }
                                }

                                if (currentDistance < nearestAnyDistance) {
                                    nearestAnyDistance = currentDistance;
                                    nearestAnyIndex = index;
                                }
                            }
                        }

                        // Only a bank holding bit 1 has its selection changed. attackedFlag is
                        // cleared after any scan either way.
                        if ((GameState.teamState[side][0] & 2) == 2) {
                            if (nearestIndex > 0) {
                                GameCore.setSelected(GameState.players[side][nearestIndex]);
                            } else if (directionIndex > 0) {
                                GameCore.setSelected(GameState.players[side][directionIndex]);
                            } else if (directionFarIndex > 0) {
                                GameCore.setSelected(GameState.players[side][directionFarIndex]);
                            } else if (nearestAnyIndex > 0) {
                                GameCore.setSelected(GameState.players[side][nearestAnyIndex]);
                            }

                            // A newly selected unit that is not already in action 13 or 10 is put
                            // into action 13.
                            if (GameState.selected != null && GameState.selected[22] != 13 && GameState.selected[22] != 10) {
                                Renderer.setAction(GameState.selected, side, 0, 0, 13);
                            }
                        }

                        GameState.attackedFlag = false;
                    }
                }

                // Every 8th frame: chaseBall on phase 3 and the AI update on phase 6, never both in
                // one frame.
                if (GameState.gameMode != 3 && (GameState.gameMode != 1 || GameState.period != 4)) {
                    if ((GameState.frameParity & 7) == 3) {
                        TrackPlayer.chaseBall();
                    } else if ((GameState.frameParity & 7) == 6) {
                        updateUnitAi();
                    }
                }
            }
        } else if (GameState.eventType == 4) {
            // eventType 4 drops the selection every frame. When timer runs out it dispatches the
            // stored follow-up by one of four routes.
            GameCore.setSelected(null);
            if (--GameState.timer <= 0) {
                // If eventArg2 is 131072 or eventArg1 is 67108864, mode 2 dispatches the pair
                // directly and other modes wrap it in 131072. Otherwise stepState 4 wraps it in
                // 524288, mode 3 or mode 1 period 4 arm cooldown2, and anything else is dispatched
                // directly.
                if (GameState.eventArg2 == 131072 || GameState.eventArg1 == 67108864) {
                    if (GameState.gameMode == 2) {
                        GameCore.dispatchEvent(GameState.eventArg1, GameState.eventArg2, -1, -1);
                    } else {
                        GameCore.dispatchEvent(131072, -1, GameState.eventArg1, GameState.eventArg2);
                    }
                } else if (GameState.stepState == 4) {
                    GameCore.dispatchEvent(524288, -1, GameState.eventArg1, GameState.eventArg2);
                } else if (GameState.gameMode == 3 || (GameState.gameMode == 1 && GameState.period == 4)) {
                    GameState.cooldown2 = 1;
                } else {
                    GameCore.dispatchEvent(GameState.eventArg1, GameState.eventArg2, -1, -1);
                }
            }
        } else if (GameState.eventType == 16777216) {
            // eventType 16777216 raises failed and resets passTarget to action 0 unless it is in
            // action 36 or 1. It moves to eventType 32 once the carrier is in action 12; carrier
            // must be non-null here.
            GameState.failed = true;
            if (GameState.passTarget != null && GameState.passTarget[22] != 36 && GameState.passTarget[22] != 1) {
                Renderer.setAction(GameState.passTarget, -1, 0, 0, 0);
            }

            if (GameState.carrier[22] == 12) {
                GameCore.dispatchEvent(32, -1, -1, -1);
            }
        } else if (GameState.eventType == 32) {
            // These two fields are restored after the calls, so anything buildNeighbours or
            // pruneNeighbours wrote to them is discarded. passTarget must be non-null below.
            int savedIndex = GameState.selectedIndex;
            int[] savedTarget = GameState.passTarget;
            GameState.buildNeighbours(GameState.carrier);
            GameCore.pruneNeighbours();
            GameState.selectedIndex = savedIndex;
            GameState.passTarget = savedTarget;
            // aimPoint follows passTarget on every frame of eventType 32.
            GameState.aimPoint[0] = GameState.passTarget[0];
            GameState.aimPoint[1] = GameState.passTarget[1];
        } else if (GameState.eventType == 16) {
            // eventType 16 resumes play as eventType 2 once ball x is strictly between 1 and
            // 16941.
            if (GameState.ball[0] > 1 && GameState.ball[0] < 16941) {
                GameCore.dispatchEvent(2, -1, -1, -1);
            }
        } else if (GameState.eventType == 64) {
            // eventType 64 has three sub-types. 131072 waits for the carrier's action 12 and then
            // moves to 262144. 262144 places aimPoint. 524288 waits on timer and then resumes
            // play.
            if (GameState.eventSubType == 131072) {
                GameState.failed = true;
                if (GameState.carrier != null && GameState.carrier[22] == 12) {
                    GameCore.dispatchEvent(64, 262144, -1, -1);
                }
            } else if (GameState.eventSubType == 262144) {
                if ((GameState.teamState[GameState.team][0] & 2) == 0) {
                    // Clamp bands: y to 100..6400 on the low half and 25615..31915 on the high
                    // half, each 6300 wide. x goes to 3840..13102, whose midpoint is 8471, the
                    // sortTable x used above.
                    int[] vec = Mapper.findNearest(GameState.aimPoint, GameState.team, 0, GameState.carrier);
                    GameState.aimPoint[0] = vec[0];
                    GameState.aimPoint[1] = vec[1];

                    if (GameState.ball[1] < 16007) {
                        GameState.aimPoint[1] = GameState.min(GameState.aimPoint[1], 6400);
                        GameState.aimPoint[1] = maxOf(GameState.aimPoint[1], 100);
                    } else {
                        GameState.aimPoint[1] = GameState.min(GameState.aimPoint[1], 31915);
                        GameState.aimPoint[1] = maxOf(GameState.aimPoint[1], 25615);
                    }

                    GameState.aimPoint[0] = maxOf(GameState.aimPoint[0], 3840);
                    GameState.aimPoint[0] = GameState.min(GameState.aimPoint[0], 13102);
                } else {
                    // A bank with bit 1 aims at its selectedIndex slot and stores that unit in
                    // auxData.
                    GameState.auxData = GameState.players[GameState.team][GameState.selectedIndex];
                    GameState.aimPoint[0] = GameState.auxData[0];
                    GameState.aimPoint[1] = GameState.auxData[1];
                }
            } else if (GameState.eventSubType == 524288) {
                if (--GameState.timer <= 0) {
                    GameCore.dispatchEvent(2, -1, -1, -1);
                }
            }
        } else if (GameState.eventType == 4096) {
            // eventType is 4096 here, so setCursorPosition never skips this (9, 9) move.
            setCursorPosition(9, 9);
        } else if (GameState.eventType == 268435456) {
            // eventType 268435456 waits for the carrier's action 12. It then moves to 8192 with
            // argument 2048 when the team's bank holds bit 1 and is in shooting range, and with
            // 4096 otherwise.
            GameState.failed = true;
            if (GameState.carrier != null && GameState.carrier[22] == 12) {
                if (Renderer.inShootingRange() && (GameState.teamState[GameState.team][0] & 2) == 2) {
                    GameCore.dispatchEvent(8192, -1, 2048, -1);
                } else {
                    GameCore.dispatchEvent(8192, -1, 4096, -1);
                }
            }
        } else if ((GameState.eventType & 0x24000100) != 0) {
            TrackPlayer.chaseBall();
            if (GameState.eventType == 536870912) {
                GameState.canEndPeriod = true;
            }
        } else if (GameState.eventType == 8192) {
            // eventType 8192: a bank without bit 1 picks the extreme teammate as passTarget. A
            // bank with bit 1 steers aimPoint while in shooting range, and otherwise aims at its
            // selectedIndex slot.
            if ((GameState.teamState[GameState.team][0] & 2) == 0) {
                // Each slot beyond the current fallback y, in the direction of bit 1, replaces it.
                // Later slots are compared against the updated y, so the extreme unit wins.
                // carrier is excluded.
                for (int slot = 1; slot < 11; slot++) {
                    if (GameState.players[GameState.team][slot] != GameState.carrier) {
                        if (((GameState.teamState[GameState.team][0] & 1) == 0 && GameState.players[GameState.team][slot][1] > GameState.aimPoint[1])
                                || ((GameState.teamState[GameState.team][0] & 1) == 1 && GameState.players[GameState.team][slot][1] < GameState.aimPoint[1])) {
                            GameState.aimPoint[0] = GameState.players[GameState.team][slot][0];
                            GameState.aimPoint[1] = GameState.players[GameState.team][slot][1];
                            GameState.passTarget = GameState.players[GameState.team][slot];
                        }
                    }
                }
            } else if (Renderer.inShootingRange()) {
                // progress[104], [100] and [102] are one-shot flags, so effect 496 plays once per
                // flag until something resets it.
                if (GameState.progress[104] == 0 && findActiveSide() == GameState.team) {
                    Renderer.showTip(496, 0);
                    GameState.progress[104] = 1;
                }

                // stepCount indexes stepDx and stepDy. The x step is subtracted or added depending
                // on the half of aimPoint[1]. x is clamped to 7447..9495, which is 8471 ± 1024,
                // and height aimPoint[2] to 0..687. canEndPeriod is blocked while steering.
                if (GameState.stepCount > 0) {
                    if (GameState.aimPoint[1] < 16007) {
                        GameState.aimPoint[0] -= GameState.stepDx[GameState.stepCount];
                    } else {
                        GameState.aimPoint[0] += GameState.stepDx[GameState.stepCount];
                    }

                    GameState.aimPoint[2] += GameState.stepDy[GameState.stepCount];
                    GameState.aimPoint[0] = maxOf(GameState.aimPoint[0], 7447);
                    GameState.aimPoint[0] = GameState.min(GameState.aimPoint[0], 9495);
                    GameState.aimPoint[2] = maxOf(GameState.aimPoint[2], 0);
                    GameState.aimPoint[2] = GameState.min(GameState.aimPoint[2], 687);
                    GameState.canEndPeriod = false;
                }
            } else {
                GameState.passTarget = GameState.players[GameState.team][GameState.selectedIndex];
                GameState.aimPoint[0] = GameState.passTarget[0];
                GameState.aimPoint[1] = GameState.passTarget[1];
            }

            if (GameState.aimPoint[2] > 0) {
            }
        } else if (GameState.eventType == 1024 && GameState.eventSubType == 8192) {
            // Once the taker is in action 12, phase 16384 begins. Until then the taker is sent
            // 1536 units from the ball toward y 16007: +1536 on the low half and -1536 on the high
            // half.
            if (GameState.penaltyTaker != null && GameState.penaltyTaker[22] == 12) {
                GameCore.dispatchEvent(1024, 16384, 1024, 5);
            } else if (GameState.gameMode != 3 && (GameState.gameMode != 1 || GameState.period != 4) || GameState.timer-- <= 0) {
                int[] taker = GameState.penaltyTaker;
                int x = GameState.ball[0];
                int y = GameState.ball[1];
                int distance = GameState.ball[1] < 16007 ? 1536 : -1536;
                Renderer.setAction(taker, -1, x, y + distance, 11);
            }
        } else if (GameState.eventType == 1024 && GameState.eventSubType == 16384) {
            if (GameState.gameMode == 3 || (GameState.gameMode == 1 && GameState.period == 4)) {
                if (GameState.progress[100] == 0 && findActiveSide() == GameState.team) {
                    Renderer.showTip(496, 0);
                    GameState.progress[100] = 1;

                    if (GameState.aimPoint[1] < 16007) {
                        // When this one-shot fires and this side is also the active side, the block
                        // below applies another half step in the same frame, so the route moves a full
                        // stepDx on that frame.
                        GameState.aimPoint[0] -= GameState.stepDx[GameState.stepCount] >> 1;
                    } else {
                        GameState.aimPoint[0] += GameState.stepDx[GameState.stepCount] >> 1;
                    }

                    GameState.aimPoint[2] += GameState.stepDy[GameState.stepCount];
                    GameState.aimPoint[0] = maxOf(GameState.aimPoint[0], 7447);
                    GameState.aimPoint[0] = GameState.min(GameState.aimPoint[0], 9495);
                    GameState.aimPoint[2] = maxOf(GameState.aimPoint[2], 0);
                    GameState.aimPoint[2] = GameState.min(GameState.aimPoint[2], 687);
                }
            } else if (GameState.progress[102] == 0 && findActiveSide() == GameState.team) {
                Renderer.showTip(496, 0);
                GameState.progress[102] = 1;
            }

            // The active side keeps steering aimPoint by half steps. When the current team is not
            // the active side, mode 3 and setPieceEvent are raised instead.
            if (GameState.team == findActiveSide()) {
                if (GameState.stepCount > 0) {
                    if (GameState.aimPoint[1] < 16007) {
                        GameState.aimPoint[0] -= GameState.stepDx[GameState.stepCount] >> 1;
                    } else {
                        GameState.aimPoint[0] += GameState.stepDx[GameState.stepCount] >> 1;
                    }

                    GameState.aimPoint[2] += GameState.stepDy[GameState.stepCount];
                    GameState.aimPoint[0] = maxOf(GameState.aimPoint[0], 7447);
                    GameState.aimPoint[0] = GameState.min(GameState.aimPoint[0], 9495);
                    GameState.aimPoint[2] = maxOf(GameState.aimPoint[2], 0);
                    GameState.aimPoint[2] = GameState.min(GameState.aimPoint[2], 687);
                }
            } else {
                GameState.mode = 3;
                GameState.setPieceEvent = true;
            }

            GameState.canEndPeriod = false;
        } else if (GameState.eventType == 1024 && GameState.eventSubType == 32768) {
            // Phase 32768 waits for key 32 while gaugeState is 0, then returns to phase 16384.
            if ((GameState.gameKeys & 32) != 0 && GameState.gaugeState == 0) {
                GameCore.dispatchEvent(1024, 16384, -1, -1);
            }
        } else if (GameState.eventType == 2048) {
            // eventType 2048 moves to 8192 with argument 2048 on key 32 while gaugeState is 0 or
            // 2.
            if ((GameState.gameKeys & 32) != 0 && (GameState.gaugeState == 0 || GameState.gaugeState == 2)) {
                GameCore.dispatchEvent(8192, -1, 2048, -1);
            }
        } else if (GameState.eventType == 128) {
            // eventType 128 holds timer at 100 and blocks the period end every frame. Keys 16 or
            // 64 (mask 80) call leaveMatch from screens 0, 2 and 11. Key 32 commits unlocks and
            // toggles between screens 2 and 11.
            GameState.timer = 100;
            GameState.canEndPeriod = false;
            GameState.blinkFlag = 1;

            if ((GameState.gameKeys & 80) != 0) {
                switch (GameState.menuScreen) {
                    case 0:
                    case 2:
                    case 11:
                        GameState.pendingId = -1;
                        GameState.stopFlag = false;
                        GameState.leaveMatch();
                        Renderer.setGameState(3);
                        break;
                    default:
                        break;
                }
            } else if ((GameState.gameKeys & 32) != 0) {
                GameCore.commitUnlocks();
                switch (GameState.menuScreen) {
                    case 2:
                        switchScreen(11);
                        break;
                    case 11:
                        switchScreen(2);
                        break;
                    default:
                        break;
                }
            }
        } else if (GameState.eventType == 8) {
            // Exact "== 0": if timer is already 0 or less on entry, this never fires and
            // keeps falling.
            if (--GameState.timer == 0) {
                // All 256 stamina entries gain 1250 after odd periods and 312 after even ones,
                // capped at 5000.
                int amount = (GameState.period & 1) == 1 ? 1250 : 312;

                for (int i = 0; i < 256; i++) {
                    GameState.stamina[i] += amount;
                    GameState.stamina[i] = GameState.min(GameState.stamina[i], 5000);
                }

                // After periods 0 and 2 the game goes to state 7 and screen 2 with a pending
                // reset. After any other period the match ends, unless mode 1 with matchKind 2
                // calls for more play.
                if (GameState.period == 0 || GameState.period == 2) {
                    Renderer.setGameState(7);
                    GameState.progress[1] = 1;
                    switchScreen(2);
                    GameState.pendingReset = true;
                } else {
                    if (GameState.gameMode != 1 || GameState.matchKind != 2) {
                        GameCore.dispatchEvent(1073741824, -1, -1, -1);
                    } else {
                        boolean playOn = false;
                        boolean endMatch = false;

                        // drawRule settles a level score in column 6: rule 0 always ends; rules 1
                        // and 3 play on after period 1; rule 2 jumps period to 3 and plays on;
                        // after period 3, rule 1 ends and the others play on. Any score difference
                        // ends the match.
                        if (GameState.drawRule == 0 || GameState.teamState[0][6] != GameState.teamState[1][6]) {
                            endMatch = true;
                        } else if (GameState.period == 1 && (GameState.drawRule == 1 || GameState.drawRule == 3)) {
                            playOn = true;
                        } else if (GameState.period == 1 && GameState.drawRule == 2) {
                            GameState.period = 3;
                            playOn = true;
                        } else if (GameState.period == 3 && GameState.drawRule == 1) {
                            endMatch = true;
                        } else if (GameState.period == 3) {
                            playOn = true;
                        }

                        if (endMatch) {
                            GameCore.dispatchEvent(1073741824, -1, -1, -1);
                        }

                        if (playOn) {
                            Renderer.setGameState(7);
                            GameState.progress[1] = 1;
                            switchScreen(2);
                            GameState.pendingReset = true;
                        }
                    }
                }

                // Keys are cleared only on the frame timer reaches 0.
                GameState.gameKeys = 0;
            }
        } else if (GameState.eventType == 1073741824) {
            // Plays once, on the frame timer is exactly 20.
            if (GameState.timer == 20) {
                // Channel 1 plays when the active side leads in column 6, and channel 2 otherwise,
                // draws included.
                if (GameState.teamState[findActiveSide()][6] > GameState.teamState[findActiveSide() ^ 1][6]) {
                    playChannel(1);
                } else {
                    playChannel(2);
                }
            }

            // Once timer reaches 0, the decrement keeps it at or below 0, so this block
            // runs again on every later frame in this state. The scene change below therefore
            // waits until it has fallen below -100, about 101 frames after the first run.
            if (--GameState.timer <= 0 && GameState.penaltyCount == 5) {
                // Mode 3 leaves at once with eventCode -1. Other modes record end-of-match data
                // and then either dispatch 128 (mode 1 outside matchKind 3) or leave once timer is
                // below -100.
                if (GameState.gameMode == 3) {
                    GameState.eventCode = -1;
                    GameState.stopFlag = false;
                    GameState.leaveMatch();
                    Renderer.setGameState(3);
                } else {
                    // For each bank with bit 1, an opponent column 6 of 0 adds 1 to hitCounts
                    // column 9 for all 18 ids, and rowIndex is set from findManOfTheMatch.
                    for (int i = 0; i < 2; i++) {
                        if ((GameState.teamState[i][0] & 2) == 2) {
                            if (GameState.teamState[i ^ 1][6] == 0) {
                                for (int j = 0; j < 18; j++) {
                                    GameState.hitCounts[j][9]++;
                                }
                            }

                            GameState.rowIndex = Renderer.findManOfTheMatch(i);
                        }
                    }

                    // matchKind 1 updates the season record for all 18 squad ids, sets eventCode
                    // 32 and writes the record stores.
                    if (GameState.matchKind == 1) {
                        GameState.eventCode = 32;

                        for (int index = 0; index < 18; index++) {
                            int sideIndex = findActiveSide();
                            boolean active = false;

                            for (int k = 0; k < 11; k++) {
                                // An id counts as active if it appears in [45] of any of the 11
                                // board slots of the active side, or in the first substitutionsMade * 2
                                // route rows (the substitutions made).
                                if (index == GameState.players[sideIndex][k][45]) {
                                    active = true;
                                }
                            }

                            for (int k = 0; k < (GameState.substitutionsMade << 1); k++) {
                                if (index == GameState.substitutionRows[k][45]) {
                                    active = true;
                                }
                            }

                            // Ids that took no part in the match are reset to full stamina of
                            // 5000.
                            if (!active) {
                                GameState.stamina[index] = 5000;
                            }

                            // Bits 3..5 (mask 56) and bits 6..8 (mask 448) hold two 3-bit
                            // counters, each lowered by one per match. A value of 1 drops to 0.
                            // Example: 3 becomes 2, 1 becomes 0, and 0 stays 0.
                            int level = (GameState.seasonRecord[index] & 56) >> 3;
                            GameState.seasonRecord[index] &= ~56;

                            if (level > 1) {
                                GameState.seasonRecord[index] = ((level - 1) << 3) | GameState.seasonRecord[index];
                            }

                            int level2 = (GameState.seasonRecord[index] & 448) >> 6;
                            GameState.seasonRecord[index] &= ~448;

                            if (level2 > 1) {
                                GameState.seasonRecord[index] = ((level2 - 1) << 6) | GameState.seasonRecord[index];
                            }

                            // seasonRecord[40..57] is cleared, one entry per id.
                            GameState.seasonRecord[index + 40] = 0;
                        }

                        // seasonRecord[61..72] keep best values, each with the current
                        // seasonRecord[60] stored beside it. [61]/[62] hold the highest other-side
                        // score, [63]/[64] the highest active-side score, [65..68] the largest
                        // deficit with both scores, and [69..72] the largest lead.
                        if (GameState.seasonRecord[61] < GameState.teamState[findActiveSide() ^ 1][6]) {
                            GameState.seasonRecord[61] = GameState.teamState[findActiveSide() ^ 1][6];
                            GameState.seasonRecord[62] = GameState.seasonRecord[60];
                        }

                        if (GameState.seasonRecord[63] < GameState.teamState[findActiveSide()][6]) {
                            GameState.seasonRecord[63] = GameState.teamState[findActiveSide()][6];
                            GameState.seasonRecord[64] = GameState.seasonRecord[60];
                        }

                        if (GameState.teamState[findActiveSide() ^ 1][6] > GameState.teamState[findActiveSide()][6]
                                && GameState.seasonRecord[65] < (GameState.teamState[findActiveSide() ^ 1][6] - GameState.teamState[findActiveSide()][6])) {
                            GameState.seasonRecord[65] = GameState.teamState[findActiveSide() ^ 1][6] - GameState.teamState[findActiveSide()][6];
                            GameState.seasonRecord[68] = GameState.seasonRecord[60];
                            GameState.seasonRecord[66] = GameState.teamState[findActiveSide() ^ 1][6];
                            GameState.seasonRecord[67] = GameState.teamState[findActiveSide()][6];
                        }

                        if (GameState.teamState[findActiveSide()][6] > GameState.teamState[findActiveSide() ^ 1][6]
                                && GameState.seasonRecord[69] < (GameState.teamState[findActiveSide()][6] - GameState.teamState[findActiveSide() ^ 1][6])) {
                            GameState.seasonRecord[69] = GameState.teamState[findActiveSide()][6] - GameState.teamState[findActiveSide() ^ 1][6];
                            GameState.seasonRecord[72] = GameState.seasonRecord[60];
                            GameState.seasonRecord[70] = GameState.teamState[findActiveSide() ^ 1][6];
                            GameState.seasonRecord[71] = GameState.teamState[findActiveSide()][6];
                        }

                        GameState.seasonRecord[73] = GameState.rowIndex;
                        // Array assignment: timerCopy becomes the same array as stamina,
                        // not a copy, so later writes to either are seen through both.
                        GameState.timerCopy = GameState.stamina;
                        Renderer.writeRecordInts(GameState.seasonRecord, 256, 6, false);
                        Renderer.writeRecordInts(GameState.timerCopy, 18, 9, false);
                    } else {
                        GameState.eventCode = 2;
                    }

                    if (GameState.gameMode == 1 && GameState.matchKind != 3) {
                        GameCore.dispatchEvent(128, -1, -1, -1);
                    } else if (GameState.timer < -100) {
                        GameState.stopFlag = false;
                        GameState.leaveMatch();
                        Renderer.setGameState(3);
                    }
                }
            }
        } else {
            // These states return early and skip the per-frame tail: cooldowns, canEndPeriod,
            // updatePlayer, movePlayersAndBall, the idle check and the failed check.
            if (GameState.eventType == 131072 || GameState.eventType == 524288) {
                GameState.canEndPeriod = false;
                if (GameState.needsRefresh) {
                    GameCore.dispatchEvent(GameState.eventArg1, GameState.eventArg2, 2, -1);
                }
                return;
            }

            if (GameState.eventType == 262144) {
                GameCore.dispatchEvent(GameState.eventArg1, GameState.eventArg2, 2, -1);
                return;
            }

            // eventType 65536: unless the fouler is in action 75, the free kick is awarded when
            // timer runs out. In action 75, needsRefresh moves the fouler to x -5120 with y taken
            // from field 15.
            if (GameState.eventType == 65536) {
                if (GameState.fouler[22] != 75 && --GameState.timer <= 0) {
                    awardFreeKick(2, false);
                }

                if (GameState.fouler[22] == 75 && GameState.needsRefresh) {
                    GameState.fouler[14] = -5120;
                    GameState.fouler[0] = -5120;
                    GameState.fouler[1] = GameState.fouler[15];
                }
            }
        }

        // Mode 4 only counts cooldown2 down. Mode 3 and mode 1 period 4 call nextPenalty on the
        // frame it reaches 0.
        if (GameState.gameMode == 4 && GameState.cooldown2 > 0) {
            GameState.cooldown2--;
        }

        if (GameState.gameMode == 3 || (GameState.gameMode == 1 && GameState.period == 4)) {
            if (GameState.cooldown2 > 0 && --GameState.cooldown2 == 0) {
                TrackPlayer.nextPenalty();
            }
        }

        // canEndPeriod is forced off in these modes, so the auto-dispatch of event 8 below never happens
        // there.
        if (GameState.gameMode == 4 || GameState.gameMode == 2 || GameState.gameMode == 3 || (GameState.gameMode == 1 && GameState.period == 4)) {
            GameState.canEndPeriod = false;
        }

        // Short-circuit means updateElapsedTime runs here only when canEndPeriod is set, so
        // minutes and seconds are refreshed by this call only on those frames.
        if (GameState.canEndPeriod && updateElapsedTime() > 0) {
            int fire = 0;

            // With bit 1 of teamState[..][10] clear, this fires at y <= 24011; with it set, at y
            // >= 8003. Both limits are 8004 from 16007.
            if (((GameState.teamState[GameState.team][10] & 1) != 0 || GameState.ball[1] - 24011 <= 0) && ((GameState.teamState[GameState.team][10] & 1) != 1 || GameState.ball[1] - 8003 >= 0)) {
                fire = 1;
            }

            // More than 5 minutes past periodMinutes forces the end outside eventType 1024, even
            // when the ball is outside the y band.
            if (GameState.minutes - GameState.periodMinutes > 5 && GameState.eventType != 1024) {
                fire = 1;
            }

            // Bits 64 or 256 (mask 320) of ball[10] block the end on this frame.
            if ((GameState.ball[10] & 320) != 0) {
                fire = 0;
            }

            if (fire != 0) {
                GameCore.dispatchEvent(8, -1, -1, -1);
            }
        }

        // State 128 skips player update and frame end; states 128 and 2 both skip updateComputerSetPieces.
        if (GameState.eventType != 128) {
            GameState.updatePlayer();
            Renderer.buildDrawList();
        }

        // Movement runs on every frame that reaches the tail, state 128 included.
        GameState.movePlayersAndBall();

        if (GameState.eventType != 128 && GameState.eventType != 2) {
            GameCore.updateComputerSetPieces();
        }

        // delayTicks counts down to 0 and stops there.
        if (GameState.delayTicks > 0) {
            GameState.delayTicks--;
        }

        // ball[16] counts frames of eventType 2 with both ball[3] and ball[4] at 0, and is reset
        // on any other frame.
        if (GameState.eventType != 2 || GameState.abs(GameState.ball[3]) != 0 || GameState.abs(GameState.ball[4]) != 0) {
            GameState.ball[16] = 0;
        } else {
            GameState.ball[16]++;

            // Once a threshold is passed, the counter is not sortTable here, so the placements repeat
            // every idle frame until the player moves or the state changes.
            if (GameState.ball[16] > 60 || (GameState.ball[16] > 10 && (GameState.ball[10] & 128) == 0) || (GameState.ball[10] & 2048) != 0 || (GameState.ball[10] & 32768) != 0) {
                for (int i = 0; i < 2; i++) {
                    int[] unit;

                    if ((GameState.teamState[i][0] & 2) == 0) {
                        // A bank without bit 1 picks with findNearest, excluding the unit packed
                        // in ball[14]. A bank with bit 1 takes its nearest player; if that is the
                        // selected unit, not in any listed action and with field 40 non-zero, it
                        // gets action 13 instead of 34.
                        unit = Mapper.findNearest(GameState.ball, i, 1, GameState.players[GameState.ball[14] & 1][GameState.ball[14] >> 1]);
                    } else {
                        unit = GameState.nearestPlayer(GameState.ball, i, 1);

                        if (unit == GameState.selected && unit[22] != 13 && unit[22] != 95 && unit[22] != 92
                                && unit[22] != 96 && unit[22] != 77 && unit[22] != 65 && unit[22] != 88
                                && unit[22] != 10 && unit[40] != 0) {
                            Renderer.setAction(unit, i, 0, 0, 13);
                            continue;
                        }
                    }

                    Renderer.setAction(unit, i, 0, 0, 34);
                }
            }
        }

        // popCounter is called only on frames where a branch raised failed. A negative result sets
        // remainingLives to 24.
        if (GameState.failed && GameState.popCounter() < 0) {
            GameState.remainingLives = 24;
        }
    }

    /**
     * core supplies the graphics object used directly for arcs.
     */


    /** draws a frame */
    public static void render(Canvas2 g) {

        // Paints in layer order: background, pitch lines, markings, sparks, low aim marker, unit
        // icons in two passes, the sorted draw list, high aim marker, weather, gauge, pointers,
        // header and panels, centred message, then menu or screen and overlays. It reads the draw
        // list that stepGame built with buildDrawList.
        int i, j, temp2, temp3;

        /* fills background with color */
        g.setClip(0, 0, 240, 300);
        g.setClip(0, 0, 240, GameState.viewHeight);
        // The play area is cleared to a flat fill before anything else is drawn.
        g.setColor(0x77AA44);
        g.fillRect(0, 0, 240, 300);
        g.setClip(0, 0, 240, GameState.viewHeight);

        /* draws labels */
        if (GameState.particleCount == 0) {
            // particleCount picks the line colour: the lighter shade with no particles, the darker
            // one with particles.
            g.setColor(0xBAE896);
        } else {
            g.setColor(0xA6D482);
        }
        TrackPlayer.drawPitchLine(g, GameState.topGoalLineY, 14);

        if (GameState.particleCount == 0) {
            g.setColor(0xBAE896);
        } else {
            g.setColor(0xA6D482);
        }
        TrackPlayer.drawPitchLine(g, GameState.bottomGoalLineY, 14);

        // Four more lines at statA..statD use size argument 8 instead of 14 and the colour set
        // last.
        TrackPlayer.drawPitchLine(g, GameState.statA, 8);
        TrackPlayer.drawPitchLine(g, GameState.statB, 8);
        TrackPlayer.drawPitchLine(g, GameState.statC, 8);
        TrackPlayer.drawPitchLine(g, GameState.statD, 8);

        /* draws arcs (first 7 entries) and rectangles (rest) */
        g.setColor(0xBAE896);
        // The ten markings share markingPos and markingSizes. Entries 0..6 are outline arcs culled
        // against the camera; entries 7..9 are filled rectangles drawn without culling.
        for (i = 0; i < 10; i++) {
            if (i < 7) {
                // markingPos and markingSizes hold pairs, with x and width at 2i and y and height at 2i +
                // 1. The box is centred on the position.
                int temp1 = GameState.markingPos[i << 1] - (GameState.markingSizes[i << 1] >> 1);
                temp2 = GameState.markingPos[(i << 1) + 1] - (GameState.markingSizes[(i << 1) + 1] >> 1);
                // The box is drawn only when it overlaps the view, which is 240 wide from cameraX
                // and viewHeight tall from cameraY.
                if (temp1 + GameState.markingSizes[i << 1] >= GameState.cameraX && temp1 <= GameState.cameraX + 240 && temp2 + GameState.markingSizes[(i << 1) + 1] >= GameState.cameraY && temp2 <= GameState.cameraY + GameState.viewHeight) {
                    // drawArc covers width + 1 by height + 1 pixels, so size - 1 keeps the arc
                    // inside the box. markingArcs supplies the start angle and arc length pair.
                    g.core.graphics.drawArc(temp1 - GameState.cameraX, temp2 - GameState.cameraY, GameState.markingSizes[i << 1] - 1, GameState.markingSizes[(i << 1) + 1] - 1, GameState.markingArcs[i << 1], GameState.markingArcs[(i << 1) + 1]);
                }
            } else {
                g.fillRect(GameState.markingPos[i << 1] - (GameState.markingSizes[i << 1] >> 1) - GameState.cameraX, GameState.markingPos[(i << 1) + 1] - (GameState.markingSizes[(i << 1) + 1] >> 1) - GameState.cameraY, GameState.markingSizes[i << 1], GameState.markingSizes[(i << 1) + 1]);
            }
        }

        /* draws sparks */
        for (i = 0; i < 256; i += 4) {
            // sparkCoords holds 64 records of four ints. A negative x marks an unused record.
            // Fields 2 and 3 go to draw as its last and third arguments.
            if (GameState.sparkCoords[i] >= 0) {
                temp2 = GameState.sparkCoords[i] - GameState.cameraX;
                temp3 = GameState.sparkCoords[i + 1] - GameState.cameraY;
                if (temp2 >= -GameState.cullMargin && temp2 <= GameState.viewWidth + GameState.cullMargin && temp3 >= -GameState.cullMargin && temp3 <= GameState.mapHeight + GameState.cullMargin) {
                    int temp6 = GameState.sparkColorA;
                    // A world y above 96 switches the spark to sparkColorB.
                    if (GameState.sparkCoords[i + 1] > 96) {
                        temp6 = GameState.sparkColorB;
                    }
                    GameState.sparkSprite.draw(g, GameState.sparkCoords[i] - GameState.cameraX, GameState.sparkCoords[i + 1] - GameState.cameraY, GameState.sparkCoords[i + 3], temp6, Graphics.HCENTER | Graphics.VCENTER, GameState.sparkCoords[i + 2]);
                }
            }
        }

        /* draws target pointer */
        if ((GameState.eventType == 1024 && GameState.eventSubType == 16384 || GameState.eventType == 8192 && Renderer.isDirectFreeKick()) && (GameState.teamState[GameState.team][0] & 2) == 2) {
            // The aim marker is drawn twice: here at height 0 in dark green, and again after the
            // units at aimPoint[2] in yellow, so the raised marker appears above the units.
            Renderer.select(GameState.aimPoint[0], GameState.aimPoint[1], 0);
            GameState.lastPos[0] -= GameState.cameraX;
            GameState.lastPos[1] -= GameState.cameraY;
            g.setClip(0, 0, 240, GameState.viewHeight);
            g.setColor(0xff00ff);
            g.setColor(0x408008);
            g.fillRect(GameState.lastPos[0] - 4, GameState.lastPos[1] - 1, 8, 2);
            g.fillRect(GameState.lastPos[0] - 1, GameState.lastPos[1] - 2, 2, 4);
        }

        /* resets flags */
        for (i = 0; i < 2; i++) {
            // drawnFlags marks units whose icon is drawn in pass 1, so pass 2 does not draw them
            // again.
            for (j = 0; j < 11; j++) {
                GameState.drawnFlags[i][j] = false;
            }
        }

        /* draws blocks (pass 1) */
        for (i = 0; i < GameState.drawOrderSize; i++) {
            // drawOrder holds draw list indices, and negative entries are skipped. Each drawList
            // row is [kind, side, slot, screen position index].
            if ((temp3 = GameState.drawOrder[i]) >= 0) {
                if (GameState.drawList[temp3][0] == 1) {
                    int[] tile = GameState.players[GameState.drawList[temp3][1]][GameState.drawList[temp3][2]];
                    TrackPlayer.facingFrame(tile);
                    temp2 = 0;
                    if (tile[51] == 16 || tile[51] == 27) {
                        temp2 = 1 + ((7 + (tile[17] + 16 >> 5) & 7) << 3) + tile[50] & 7;
                    }
                    g.setClip(0, 0, 240, GameState.viewHeight);
                    // The icon's right edge sits 4 pixels past the screen x and its bottom edge 2
                    // pixels below the screen y.
                    GameState.iconSprite.draw(g, GameState.spriteScreenPos[GameState.drawList[temp3][3]][0] - GameState.iconSprite.frameWidth(temp2) + 4, GameState.spriteScreenPos[GameState.drawList[temp3][3]][1] - GameState.iconSprite.frameHeight(temp2) + 2, temp2, 0, Graphics.TOP | Graphics.LEFT, 0);
                    GameState.drawnFlags[GameState.drawList[temp3][1]][GameState.drawList[temp3][2]] = true;
                }
            }
        }

        /* draws blocks (pass 2) */
        for (i = 0; i < GameState.drawOrderSize; i++) {
            if ((temp3 = GameState.drawOrder[i]) >= 0) {
                // Pass 2 draws icons for kinds 0 and 12 that pass 1 has not already drawn.
                if ((GameState.drawList[temp3][0] == 0) || (GameState.drawList[temp3][0] == 12)) {
                    if (!GameState.drawnFlags[GameState.drawList[temp3][1]][GameState.drawList[temp3][2]]) {
                        int[] tile = GameState.players[GameState.drawList[temp3][1]][GameState.drawList[temp3][2]];
                        TrackPlayer.facingFrame(tile);
                        temp2 = 0;
                        if (tile[51] == 16 || tile[51] == 27) {
                            temp2 = 1 + ((7 + (tile[17] + 16 >> 5) & 7) << 3) + tile[50] & 7;
                        }
                        g.setClip(0, 0, 240, GameState.viewHeight);
                        GameState.iconSprite.draw(g, GameState.spriteScreenPos[GameState.drawList[temp3][3]][0] - GameState.iconSprite.frameWidth(temp2) + 4, GameState.spriteScreenPos[GameState.drawList[temp3][3]][1] - GameState.iconSprite.frameHeight(temp2) + 2, temp2, 0, Graphics.TOP | Graphics.LEFT, 0);
                    }
                }
            }
        }

        /* draws drawing list objects */
        for (i = 0; i < GameState.drawOrderSize; i++) {
            if ((temp3 = GameState.drawOrder[i]) >= 0) {
                // Pass 3 handles the rest. Kind 2 is the ball, 4..6 store pointer positions, 7..10
                // and 13..16 are fixed sprites, and kinds 0 and 12 draw layered unit sprites.
                if (GameState.drawList[temp3][0] != 0 && GameState.drawList[temp3][0] != 12) {
                    if (GameState.drawList[temp3][0] == 2) {
                        g.setClip(0, 0, 240, GameState.viewHeight);
                        // Bit 0x20000 of ball[10] hides both the frame 64 icon and the ball cell.
                        if ((GameState.ball[10] & 0x20000) == 0) {
                            GameState.iconSprite.draw(g, GameState.spriteScreenPos[GameState.drawList[temp3][3]][0] - (GameState.iconSprite.frameWidth(64) >> 1) - 2, GameState.spriteScreenPos[GameState.drawList[temp3][3]][1] - GameState.iconSprite.frameHeight(64) + 1, 64, 0, Graphics.TOP | Graphics.LEFT, 0);
                            Renderer.select(GameState.ball[0], GameState.ball[1], GameState.ball[2]);
                            GameState.lastPos[0] -= GameState.cameraX;
                            GameState.lastPos[1] -= GameState.cameraY;
                            GameState.lastPos[0] -= 3;
                            GameState.lastPos[1] -= 5;
                            // slotIndex is (ball[13] >> 2) & 3, so 0..3, and each slot is a
                            // 7x7 cell in the ballSprite image. Slots whose row would start at or past
                            // the image height wrap into a second column at x = 7. For example, with
                            // height 14, slot 3 gives 21 > 14, so the source is x 7, y 7.
                            if ((GameState.slotIndex = GameState.ball[13] >> 2 & 3) * 7 >= GameState.ballSprite.level.height) {
                                temp2 = 7;
                            } else {
                                temp2 = 0;
                            }
                            if (GameState.slotIndex * 7 >= GameState.ballSprite.level.height) {
                                temp3 = GameState.slotIndex * 7 - GameState.ballSprite.level.height;
                            } else {
                                temp3 = GameState.slotIndex * 7;
                            }
                            if (temp2 + 7 <= GameState.ballSprite.level.width && temp3 + 7 <= GameState.ballSprite.level.height) {
                                g.drawRegion(GameState.ballSprite, temp2, temp3, 7, 7, 0, GameState.lastPos[0], GameState.lastPos[1], Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    } else if (GameState.drawList[temp3][0] == 4 || GameState.drawList[temp3][0] == 5 || GameState.drawList[temp3][0] == 6) {
                        // Kinds 4, 5 and 6 store x, y into shortBuffer[0..1], [2..3] and [4..5].
                        // The pointer loop later reads these three pairs and treats -999, -999 as
                        // none.
                        GameState.shortBuffer[GameState.drawList[temp3][0] - 4 << 1] = (short) GameState.spriteScreenPos[GameState.drawList[temp3][3]][0];
                        GameState.shortBuffer[(GameState.drawList[temp3][0] - 4 << 1) + 1] = (short) GameState.spriteScreenPos[GameState.drawList[temp3][3]][1];
                    } else if (GameState.drawList[temp3][0] >= 7 && GameState.drawList[temp3][0] <= 10) {
                        temp2 = GameState.drawList[temp3][0] - 7;
                        // Kinds 7..10 draw unitSprite frame kind - 7 at the matching fieldPos
                        // pair.
                        GameState.unitSprite.draw(g, GameState.fieldPos[temp2 << 1] - GameState.cameraX, GameState.fieldPos[(temp2 << 1) + 1] - GameState.cameraY, temp2, 0, Graphics.TOP | Graphics.LEFT, 0);
                    } else if (GameState.drawList[temp3][0] >= 13 && GameState.drawList[temp3][0] <= 16) {
                        temp2 = GameState.drawList[temp3][0] - 13;
                        g.setClip(0, 0, 240, GameState.viewHeight);
                        GameState.pieceSprite.draw(g, GameState.fixedSprites[temp2][0] - GameState.cameraX, GameState.fixedSprites[temp2][1] - GameState.cameraY, temp2, 0, Graphics.TOP | Graphics.LEFT, 0);
                    }
                } else {
                    int[] unit;
                    if (GameState.drawList[temp3][0] == 0) {
                        unit = GameState.players[GameState.drawList[temp3][1]][GameState.drawList[temp3][2]];
                    } else {
                        // Kind 12 draws the incoming substitution row rather than a board slot.
                        unit = GameState.substitutionRows[GameState.substituteRow];
                    }
                    temp2 = TrackPlayer.facingFrame(unit);
                    // bits packs the side (bit 8), the bounds table variant for field 51 (bits
                    // 6-7) and the low five bits of unit[44]. Only the side and the variant are
                    // unpacked below.
                    int bits = (GameState.drawList[temp3][1] & 1) << 8 | (GameState.boundsTable[unit[51]][1] & 3) << 6 | (unit[44] >> 3 & 3) << 3 | (unit[44] >> 1 & 3) << 1 | unit[44] & 1;
                    g.setClip(0, 0, 240, GameState.viewHeight);
                    int temp4 = 0;
                    // Bit 0x2000 of unit[10] adds the screens[variant] layer on top.
                    if ((unit[10] & 0x2000) != 0) {
                        temp4 = 1;
                    }
                    // The unit frame's top-left is 24 pixels left of and 48 above the projected
                    // point.
                    int temp5 = GameState.spriteScreenPos[GameState.drawList[temp3][3]][0] - 24;
                    int temp6 = GameState.spriteScreenPos[GameState.drawList[temp3][3]][1] - 48;
                    int color = bits >> 8 & 1;
                    int variant = bits >> 6 & 3;
                    // eventSubType -1 has every bit set, so it is excluded before the bit-0 test.
                    // When bit 0 is set and the sprite starts above world y -90, drawing is
                    // limited to a 52-pixel-wide strip at world x 1086.
                    if (GameState.eventSubType != -1 && (GameState.eventSubType & 1) != 0 && temp6 < -90 - GameState.cameraY) {
                        g.setClip(1086 - GameState.cameraX, -90 - GameState.cameraY, 52, 300);
                    } else {
                        g.setClip(0, 0, 240, 300);
                    }
                    // Four layers of screenGrid[variant] are stacked with the same frame; only
                    // layer 0 gets the side colour.
                    GameState.screenGrid[variant][0].draw(g, temp5, temp6, temp2, color, 0, 0);
                    GameState.screenGrid[variant][1].draw(g, temp5, temp6, temp2, 0, 0, 0);
                    GameState.screenGrid[variant][2].draw(g, temp5, temp6, temp2, 0, 0, 0);
                    GameState.screenGrid[variant][3].draw(g, temp5, temp6, temp2, 0, 0, 0);
                    // frameSets[variant] maps a body frame to an icon frame. A value equal to the
                    // array length means no icon.
                    if (GameState.frameSets[variant][temp2] != GameState.frameSets[variant].length) {
                        GameState.iconSets[0].draw(g, temp5, temp6, GameState.frameSets[variant][temp2], color, 0, 0);
                        GameState.iconSets[1].draw(g, temp5, temp6, GameState.frameSets[variant][temp2], 0, 0, 0);
                    }
                    if (temp4 != 0) {
                        GameState.screens[variant].draw(g, temp5, temp6, temp2, 0, 0, 0);
                    }
                    g.setClip(0, 0, 240, GameState.viewHeight);
                }
            }
        }

        /* draws target pointer again, above the objects */
        if ((GameState.eventType == 1024 && GameState.eventSubType == 16384 || GameState.eventType == 8192 && Renderer.isDirectFreeKick()) && (GameState.teamState[GameState.team][0] & 2) == 2) {
            Renderer.select(GameState.aimPoint[0], GameState.aimPoint[1], GameState.aimPoint[2]);
            GameState.lastPos[0] -= GameState.cameraX;
            GameState.lastPos[1] -= GameState.cameraY;
            g.setClip(0, 0, 240, GameState.viewHeight);
            g.setColor(0xff00ff);
            g.setColor(0xF8F800);
            g.fillRect(GameState.lastPos[0] - 4, GameState.lastPos[1] - 1, 8, 2);
            g.fillRect(GameState.lastPos[0] - 1, GameState.lastPos[1] - 4, 2, 8);
        }

        /* draws snow */
        if (GameState.gameMode != 5 && GameState.eventType == 1 && (GameState.eventSubType == 4096 || GameState.eventSubType == 1) && (GameState.initialized || GameState.shaking)) {
            g.setClip(0, 0, 240, GameState.viewHeight);
            // shakeTimer >> 8 gives the number of four-int snow records drawn this frame.
            for (i = 0, temp3 = 0; i < GameState.shakeTimer >> 8; i++, temp3 += 4) {
                // A depth d in field 3 below 3 draws a streak 3 - d tall in the base colour. From
                // 3 up it draws d - 3 tall in a colour raised by 0x333333.
                if (GameState.snowData[temp3 + 3] < 3) {
                    temp2 = 3 - GameState.snowData[temp3 + 3];
                    g.setColor(GameState.snowData[temp3 + 2]);
                } else {
                    temp2 = GameState.snowData[temp3 + 3] - 3;
                    g.setColor(GameState.snowData[temp3 + 2] + 0x333333);
                }
                // & 0xffff makes the camera-relative offset non-negative before % wraps it into
                // 240 by 300.
                g.fillRect((GameState.snowData[temp3] - GameState.cameraX & 0xffff) % 240, ((GameState.snowData[temp3 + 1] - GameState.cameraY & 0xffff) % 300) - temp2 >> 1, 3, temp2);
                // A record past 240 or 300 in stored coordinates is respawned. 240 * (r & 0xff) >>
                // 8 maps the random byte to 0..239, and the same with 300 gives 0..299.
                if (GameState.snowData[temp3] > 240 || GameState.snowData[temp3 + 1] > 300) {
                    GameState.snowData[temp3] = 240 * (nextRandom() & 0xff) >> 8;
                    GameState.snowData[temp3 + 1] = 300 * (nextRandom() & 0xff) >> 8;
                }
            }
        }

        /* draws rain */
        if (GameState.gameMode != 5 && GameState.particleCount > 0) {
            g.setClip(0, 0, 240, GameState.viewHeight);
            // The 100 drops fall into three colour bands by world y: below 0, below 96, or beyond.
            // Each drop is four segments coloured from colors[band][0..3].
            for (i = 0; i < 100; i++) {
                int temp1;
                if (GameState.cameraY + GameState.particleY[i] < 0) {
                    temp1 = 0;
                } else if (GameState.cameraY + GameState.particleY[i] < 96) {
                    temp1 = 1;
                } else {
                    temp1 = 2;
                }
                for (j = 0; j < 4; j++) {
                    // Segment j covers a quarter of the drop's width and height, starting j
                    // quarters along. The width runs toward lower x.
                    int x1 = GameState.particleX[i] - (GameState.particleWidth[GameState.particleOrder[i]] * j >> 2);
                    int x2 = x1 - (GameState.particleWidth[GameState.particleOrder[i]] >> 2);
                    int y1 = GameState.particleY[i] + (GameState.particleHeight[GameState.particleOrder[i]] * j >> 2);
                    int y2 = y1 + (GameState.particleHeight[GameState.particleOrder[i]] >> 2) - 1;
                    g.setColor(GameState.colors[temp1][j]);
                    g.drawLine(x1, y1, x2, y2);
                }
            }
            GameState.windSpeed = GameState.cameraX;
        }

        /* advances the stage intro state */
        if (GameState.gameState != 7) {
            // Only mode 5 acts here. State 1 reopens screen 5 on every frame it lasts; state 4 is
            // guarded by progress[2], so it opens once; states 6 and 7 open screen 13.
            if (GameState.gameMode == 5) {
                if (GameState.tutorialState == 1) {
                    GameState.progress[2] = 470;
                    GameState.progress[3] = GameState.stage;
                    switchScreen(5);
                    GameState.blinkFlag = 1;
                } else if (GameState.tutorialState == 4 && GameState.progress[2] != 407) {
                    GameState.progress[2] = 407;
                    GameState.progress[3] = 0;
                    switchScreen(5);
                    GameState.blinkFlag = 1;
                } else if (GameState.tutorialState == 6 || GameState.tutorialState == 7) {
                    switchScreen(13);
                    GameState.blinkFlag = 1;
                }
            }
        }

        /* draws battle gauge */
        int xPos = -1, yPos = -1;
        // The gauge is anchored 30 pixels left of the selected unit, or of the carrier in phase
        // 32768 or eventType 2048. With neither, it stays at (-1, -1).
        if (GameState.gaugeState == 1) {
            if (GameState.selected != null) {
                Renderer.select(GameState.selected[0], GameState.selected[1], GameState.selected[2]);
                GameState.lastPos[0] -= GameState.cameraX + 30;
                GameState.lastPos[1] -= GameState.cameraY;
                xPos = GameState.lastPos[0];
                yPos = GameState.lastPos[1];
            } else if (GameState.eventSubType == 32768 || GameState.eventType == 2048) {
                Renderer.select(GameState.carrier[0], GameState.carrier[1], 0);
                GameState.lastPos[0] -= GameState.cameraX + 30;
                GameState.lastPos[1] -= GameState.cameraY;
                xPos = GameState.lastPos[0];
                yPos = GameState.lastPos[1];
            }
            // temp3 is the bar's right-end tile (the bar is 60 wide, the cap 4), and j is where
            // the fill tiles start after the left cap.
            temp3 = xPos + 60 - 4;
            j = xPos + 4;
            if (GameState.gaugeKind == 0) {
                g.setClip(0, 0, 240, GameState.viewHeight);
                GameState.gaugeSprite.draw(g, xPos, yPos - 67, 0, 0, 0, 0);
                GameState.gaugeSprite.draw(g, xPos + 60 - 4, yPos - 67, 3, 0, 0, 0);
                for (i = j; i <= temp3 - 4; i += 4) {
                    GameState.gaugeSprite.draw(g, i, yPos - 67, 1, 0, 0, 0);
                }
                for (i = 0; i < GameState.gaugeRangeCount; i++) {
                    // rangeBounds values scale by 520/1000. Example: a bound of 50 lands 26 pixels
                    // right of j.
                    temp2 = j + GameState.rangeBounds[i << 1] * 520 / 1000;
                    temp3 = j + GameState.rangeBounds[(i << 1) + 1] * 520 / 1000;
                    // A one-pixel range collapses to zero width.
                    if (temp3 - temp2 == 1) {
                        temp3 = temp2;
                    }
                    g.setClip(temp2, yPos - 67, temp3 - temp2, 12);
                    // Range tiles 4 pixels apart are drawn only when the range is wider than 7
                    // pixels, and the clip trims them to the range.
                    if (temp2 < temp3 + 4 - 11) {
                        for (; temp2 <= temp3 + 4; temp2 += 4) {
                            GameState.gaugeRangeSprite.draw(g, temp2 + 1, yPos - 67, 2, 0, 0, 0);
                        }
                    }
                }
            } else {
                g.setClip(0, 0, 240, GameState.viewHeight);
                // Any gaugeKind other than 0 draws three fixed bands: 10 pixels yellow, then 22
                // orange and 22 red.
                temp2 = xPos + 4;
                g.setColor(0xffff00);
                g.fillRect(temp2, yPos - 67, 10, 12);
                g.setColor(0xff8800);
                g.fillRect(temp2 + 10, yPos - 67, 22, 12);
                g.setColor(0xff0000);
                g.fillRect(temp2 + 10 + 22, yPos - 67, 22, 12);
            }
            g.setClip(0, 0, 240, GameState.viewHeight);
            // The marker moves 0.49 pixels per unit of gaugeMarker. For example, gaugeMarker 100 places it
            // at xPos + 53.
            GameState.gaugeSprite.draw(g, xPos + GameState.gaugeMarker * 490 / 1000 + 4, yPos - 67, 4, 0, 0, 0);
        }

        /* draws enemy/target arrows */
        if (GameState.eventType != 1 || (GameState.eventSubType & 0x100f) == 0) {
            // Pointers are not drawn for eventType 1 sub-types with any of bits 0..3 or 12 set
            // (mask 0x100f).
            g.setClip(0, 0, 240, GameState.viewHeight);
            for (i = 0; i < 3; i++) {
                GameState.lastPos[0] = GameState.shortBuffer[i << 1];
                GameState.lastPos[1] = GameState.shortBuffer[(i << 1) + 1];
                // Pointer i uses the pair stored by draw list kind 4 + i, and is skipped in
                // gameState 7.
                if (GameState.lastPos[0] == -999 && GameState.lastPos[1] == -999 || GameState.gameState == 7) {
                    continue;
                }
                int[] temp8 = GameState.lastPos;
                int temp1 = i;
                int temp4;
                // temp4 is 1 when bits 5..7 of ball[10] are clear, the same test as isFree in
                // dispatchInput.
                if ((GameState.ball[10] & 0xe0) == 0) {
                    temp4 = 1;
                } else {
                    temp4 = 0;
                }
                int temp7 = 0;
                switch (temp1) {
                case 0:
                    // Pointer 0 is skipped while gaugeState is 1 or in eventType 67108864, and
                    // drawn otherwise.
                    if (GameState.gaugeState != 1 && GameState.eventType != 67108864) {
                        break;
                    }
                    continue;
                case 1:
                    // Pointer 1 needs a passTarget or enemyUnit and a bank with bit 1. With ball
                    // bits 5..7 clear it shows only in eventTypes 64, 32 and 8192. Its base frame
                    // is 4.
                    if (GameState.passTarget == null && GameState.enemyUnit == null || (GameState.teamState[GameState.team][0] & 2) == 0 || (GameState.teamState[GameState.team][0] & 2) == 2 && temp4 != 0 && GameState.eventType != 64 && GameState.eventType != 32 && GameState.eventType != 8192) {
                        continue;
                    }
                    temp7 = 4;
                    break;
                case 2:
                    // Pointer 2 needs auxData, lastUnit or pathSpare, and is never shown in 8192.
                    // Its base frame is 2. In 67108864 or 536870912, a negative x is replaced by
                    // pathSpare's fields 0 and 1.
                    if (GameState.auxData == null && GameState.lastUnit == null && GameState.pathSpare == null || GameState.eventType == 8192 || (GameState.teamState[GameState.team][0] & 2) == 0 || (GameState.teamState[GameState.team][0] & 2) == 2 && temp4 != 0 && GameState.eventType != 64 && GameState.eventType != 32 && GameState.eventType != 8192) {
                        continue;
                    }
                    if (temp8[0] < 0 && (GameState.eventType == 67108864 || GameState.eventType == 536870912) && GameState.pathSpare != null) {
                        temp8[0] = GameState.pathSpare[0];
                        temp8[1] = GameState.pathSpare[1];
                    }
                    temp7 = 2;
                    break;
                default:
                    break;
                }
                temp2 = 0;
                // No pointers are drawn in mode 3, mode 1 period 4, or eventType 1 sub-types in
                // mask 0x1ea00.
                if (GameState.gameMode == 3 || GameState.gameMode == 1 && GameState.period == 4 || GameState.eventType == 1 && (GameState.eventSubType & 0x1ea00) != 0) {
                    continue;
                }
                // For a bank with bit 1, ball bit 32 hides the pointers. onGround makes pointers 1
                // and 2 blink, except pointer 1 while auxData is set outside eventType 64. An
                // activeUnit equal to passTarget or auxData makes that pointer blink.
                if ((GameState.teamState[GameState.team][0] & 2) == 2) {
                    if ((GameState.ball[10] & 0x20) != 0) {
                        continue;
                    }
                    if (GameState.onGround && (temp1 == 1 || temp1 == 2)) {
                        if (GameState.auxData != null && temp1 == 1 && GameState.eventType != 64) {
                            continue;
                        }
                        temp2 = 1;
                    }
                    if (GameState.eventType != 67108864 && GameState.activeUnit != null) {
                        if (GameState.activeUnit == GameState.passTarget && temp1 == 1) {
                            temp2 = 1;
                        }
                        if (GameState.activeUnit == GameState.auxData && temp1 == 2) {
                            temp2 = 1;
                        }
                    }
                }
                // renderCount rises once per frame, so this block runs on every odd frame. Each run
                // flips visited[temp1], so the pointer frame alternates 1 and 5 across odd frames.
                // Even frames keep the base frame chosen above.
                if (temp2 != 0 && (GameState.renderCount & 1) != 0) {
                    if (GameState.visited[temp1]) {
                        temp7 = 1;
                        GameState.visited[temp1] = false;
                    } else {
                        temp7 = 5;
                        GameState.visited[temp1] = true;
                    }
                }
                if (temp1 == 1 || temp1 == 2) {
                    int[] unit;
                    if (temp1 == 1) {
                        unit = GameState.passTarget;
                    } else {
                        unit = GameState.auxData;
                    }
                    if (unit == null) {
                        continue;
                    }
                    // && binds tighter than ||, so turnMode only gates the first alternative. A
                    // unit past the opposing anchor with teamState bit 0 clear always gets frame
                    // 3.
                    if (GameState.turnMode == 1 && (GameState.teamState[findActiveSide()][0] & 1) == 1 && unit[1] < GameState.goalLineY[findActiveSide() ^ 1] || (GameState.teamState[findActiveSide()][0] & 1) == 0 && unit[1] > GameState.goalLineY[findActiveSide() ^ 1]) {
                        temp7 = 3;
                    }
                }
                // The pointer is anchored 12 pixels left of and 54 above the point.
                temp8[0] -= 12;
                temp8[1] -= 54;
                int temp5 = GameState.mapHeight;
                int direction = 0;
                int m = GameState.pointerSprite.frameWidth(0);
                int n = GameState.pointerSprite.frameHeight(0);
                // Nothing is drawn when both coordinates are negative. Otherwise the pointer is
                // clamped into view, and direction records the edge: 1 left, 3 right, plus 2 when
                // clamped at the top.
                if (temp8[0] >= 0 || temp8[1] >= 0) {
                    /* clamps the pointer to the screen edge */
                    if (temp8[0] < 0) {
                        direction = 1;
                        temp8[0] = 0;
                        if (temp8[1] < 0) {
                            temp8[1] = 0;
                        } else if (temp8[1] > temp5 - m) {
                            temp8[1] = temp5 - m;
                        }
                    } else if (temp8[0] > GameState.viewWidth - n) {
                        direction = 3;
                        temp8[0] = GameState.viewWidth - n - n;
                        if (temp8[1] < 0) {
                            temp8[1] = 0;
                        } else if (temp8[1] > temp5 - m) {
                            temp8[1] = temp5 - m;
                        }
                    }
                    if (temp8[1] < 0) {
                        direction += 2;
                        temp8[1] = 0;
                    } else if (temp8[1] > temp5 - n) {
                        temp8[1] = temp5 - n - n;
                    }
                    int[] temp9 = null;
                    switch (i) {
                    case 0:
                        temp9 = GameState.selected;
                        break;
                    case 1:
                        temp9 = GameState.passTarget;
                        break;
                    case 2:
                        temp9 = GameState.auxData;
                        break;
                    default:
                        break;
                    }
                    if (temp9 != null) {
                        // Direction 4 replaces the edge frame when bit 8 is set in the unit's
                        // squad-place flags (charTable column 2).
                        if ((GameState.charTable[0][temp9[54] * 3 + 2][0] & 8) != 0) {
                            direction = 4;
                        }

                        /* draws enemy/target pointer */
                        GameState.pointerSprite.draw(g, temp8[0], temp8[1], direction, temp7, 0, 0);
                    }
                }
            }
        }
        // The HUD is skipped in mode 5, in gameState 7, and for eventTypes in mask 0x40000088,
        // which are 8, 128 and 1073741824.
        if (GameState.gameMode != 5) {
            if (GameState.gameState != 7 && (GameState.eventType & 0x40000088) == 0) {
                // Mode 2, and sub-type 512 while the active side matches ball[14]'s side, skip the
                // score header and the clock.
                if (GameState.gameMode != 2 && (GameState.eventType != 1 || GameState.eventSubType != 512 || findActiveSide() != (GameState.ball[14] & 1))) {
                    if (GameState.eventType != 1 || (GameState.eventSubType & (4096 | 3)) == 0) {
                        /* draws status header */
                        g.setClip(0, 0, 240, 300);
                        GameState.scoreSprite.draw(g, 11, GameState.headerY, 0, 0, 0, 0);
                        begin(g, 26, GameState.headerTextY, 0, GameState.sideNameTexts[0], GameState.sideNameTexts[0].length(), Graphics.TOP | Graphics.LEFT);
                        begin(g, 141, GameState.headerTextY, 0, GameState.sideNameTexts[1], GameState.sideNameTexts[1].length(), Graphics.TOP | Graphics.LEFT);
                        int value1;
                        // Mode 3, or mode 1 with period 4, reads score column 15 instead of 6.
                        if (GameState.gameMode != 3 && (GameState.gameMode != 1 || GameState.period != 4)) {
                            value1 = GameState.teamState[0][6];
                        } else {
                            value1 = GameState.teamState[0][15];
                        }
                        // Values from 10 up use two digits; below 10 a space pads the first
                        // character. 48 is the code of '0'.
                        if (value1 >= 10) {
                            GameState.scoreText.setChar(0, (char) (value1 / 10 + 48));
                            GameState.scoreText.setChar(1, (char) (value1 % 10 + 48));
                        } else {
                            GameState.scoreText.setChar(0, ' ');
                            GameState.scoreText.setChar(1, (char) (value1 + 48));
                        }
                        begin(g, 51, GameState.headerTextY, 0, GameState.scoreText, 2, Graphics.TOP | Graphics.LEFT);
                        int value2;
                        if (GameState.gameMode != 3 && (GameState.gameMode != 1 || GameState.period != 4)) {
                            value2 = GameState.teamState[1][6];
                        } else {
                            value2 = GameState.teamState[1][15];
                        }
                        if (value2 >= 10) {
                            GameState.scoreText.setChar(0, (char) (value2 / 10 + 48));
                            GameState.scoreText.setChar(1, (char) (value2 % 10 + 48));
                        } else {
                            GameState.scoreText.setChar(0, ' ');
                            GameState.scoreText.setChar(1, (char) (value2 + 48));
                        }
                        begin(g, 166, GameState.headerTextY, 0, GameState.scoreText, 2, Graphics.TOP | Graphics.LEFT);
                    }

                    if ((GameState.eventType != 1 || (GameState.eventSubType & (4096 | 3)) == 0) && GameState.gameMode != 3 && GameState.period != 4) {

                        /* formats and draws the counter */
                        int temp1;
                        // Values of 100 and up fill slot 0 with the hundreds digit, lower ones with
                        // '0'. For example, 123 gives '1', '2', '3'. The seconds always fill slots 4
                        // and 5 with two digits.
                        if ((temp1 = GameState.periodStartMinutes[GameState.period] + GameState.minutes) >= 100) {
                            GameState.clockText.setChar(0, (char) (temp1 / 100 + 48));
                            GameState.clockText.setChar(1, (char) (temp1 / 10 % 10 + 48));
                        } else {
                            GameState.clockText.setChar(0, '0');
                            GameState.clockText.setChar(1, (char) (temp1 / 10 + 48));
                        }
                        GameState.clockText.setChar(2, (char) (temp1 % 10 + 48));
                        GameState.clockText.setChar(4, (char) (GameState.seconds / 10 + 48));
                        GameState.clockText.setChar(5, (char) (GameState.seconds % 10 + 48));
                        begin(g, 83, GameState.headerTextY, 0, GameState.clockText, 6, Graphics.TOP | Graphics.LEFT);
                    }
                }

                // The target panel, name, icons and bar are drawn only while penaltyCount is 5.
                if (GameState.penaltyCount == 5) {

                    /* draws target status panel */
                    if (GameState.eventType != 8 && GameState.eventType != 1073741824 && (GameState.eventType != 1 || (GameState.eventSubType & (4096 | 3)) == 0)) {
                        g.setClip(0, 0, 240, 300);
                        GameState.nameSprite.draw(g, 11, GameState.nameY, 0, 0, 0, 0);
                    }

                    // The target is picked by successive overrides, and the last matching rule
                    // wins. The order is: enemy target or auxData (or penaltyTaker), then passTarget,
                    // then board slot 0 when still null, then fouler for 65536, then lastShooter
                    // or the player's board cell.
                    int[] unit;
                    temp3 = findActiveSide();
                    if (GameState.gameMode != 3 && GameState.eventType != 1024) {
                        if (GameState.selected != null) {
                            unit = GameState.selected;
                        } else {
                            unit = GameState.auxData;
                        }
                    } else {
                        unit = GameState.penaltyTaker;
                        temp3 = GameState.penaltyTeam;
                    }
                    if ((GameState.eventType & 0x20) != 0 || (GameState.eventType & 0x40) != 0 && (GameState.eventSubType & 0x40000) != 0 || (GameState.eventType & 0x2000) != 0 && !Renderer.isDirectFreeKick() && GameState.passTarget != null) {
                        unit = GameState.passTarget;
                    }
                    boolean hidden = false;
                    if (unit == null) {
                        if ((GameState.eventType & 0x2400c300) == 0 && (GameState.eventType != 1 || (GameState.eventSubType & 0x30) == 0) || (GameState.teamState[GameState.team][0] & 2) != 2) {
                            hidden = true;
                        } else {
                            unit = GameState.players[findActiveSide()][0];
                        }
                    }
                    if (GameState.eventType == 65536) {
                        unit = GameState.fouler;
                        temp3 = GameState.fouledSide ^ 1;
                        hidden = false;
                    }
                    // Ball bit 64, or eventType 1 sub-types 1048576, 512 and 1024, show
                    // lastShooter, or else the unit packed in ball[14], and clear hidden.
                    int temp4 = (GameState.ball[10] & 0x40) != 0 ? 1 : 0;
                    if (temp4 != 0 || GameState.eventType == 1 && (GameState.eventSubType == 1048576 || GameState.eventSubType == 512 || GameState.eventSubType == 1024)) {
                        if (GameState.lastShooter != null) {
                            unit = GameState.lastShooter;
                        } else {
                            unit = GameState.players[GameState.ball[14] & 1][GameState.ball[14] >> 1];
                        }
                        hidden = false;
                    }

                    if (GameState.eventType != 8 && GameState.eventType != 1073741824 && (unit != null || (GameState.teamState[GameState.team][0] & 2) == 2 && GameState.eventSubType == 262144 || GameState.gameMode == 3 || GameState.eventType == 1024) && (GameState.eventType != 1 || (GameState.eventSubType & (4096 | 3)) == 0) && !hidden) {

                        /* draws target info */
                        int color;
                        // The name uses colour row 0 for the active side and otherSideColor for
                        // the other.
                        if (temp3 == findActiveSide()) {
                            color = 0;
                        } else {
                            color = GameState.otherSideColor;
                        }
                        GameState temp10 = GameState.fromChars(GameState.charTable[color][unit[54] * 3], 0, -1);
                        begin(g, 54, GameState.topY, 0, temp10, temp10.length(), Graphics.TOP | Graphics.LEFT);

                        /* draws name */
                        int width = GameCore.textLength(temp10, 27 + GameState.strengthTable[GameState.teamState[findActiveSide()][4]][unit[13]], 0);
                        begin(g, 26, GameState.topY, 0, temp10, width, Graphics.HCENTER);
                        g.setClip(0, 0, 240, 300);

                        /* draws status icons */
                        GameState.textOffset = 3;
                        int x1 = GameState.nameSprite.frameWidth(0);
                        // Icons are right-aligned from x1 + 11 leftward. textOffset grows by each
                        // icon's width plus 2, so the next icon sits to its left. Field 43 of 1 or
                        // 2 picks card frame 1 or 2.
                        if (unit[43] == 1) {
                            GameState.cardSprite.draw(g, x1 + 11 - GameState.textOffset, GameState.topY + 3, 1, 0, Graphics.TOP | Graphics.RIGHT, 0);
                            GameState.textOffset += GameState.cardSprite.frameWidth(1) + 2;
                        } else if (unit[43] == 2) {
                            GameState.cardSprite.draw(g, x1 + 11 - GameState.textOffset, GameState.topY + 3, 2, 0, Graphics.TOP | Graphics.RIGHT, 0);
                            GameState.textOffset += GameState.cardSprite.frameWidth(2) + 2;
                        }
                        if ((unit[10] & 0x1000000) != 0) {
                            GameState.cardSprite.draw(g, x1 + 11 - GameState.textOffset, GameState.topY + 3, 3, 0, Graphics.TOP | Graphics.RIGHT, 0);
                            GameState.textOffset += GameState.cardSprite.frameWidth(3) + 2;
                        }
                        if (!(GameState.eventSubType == 4 || GameState.eventSubType == 8)) {
                            if ((GameState.charTable[0][unit[54] * 3 + 2][0] & 8) != 0) {
                                GameState.cardSprite.draw(g, x1 + 11 - GameState.textOffset, GameState.topY + 3, 6, 0, Graphics.TOP | Graphics.RIGHT, 0);
                            }
                        }
                    }
                    if (hidden) {
                        temp4 = 0;
                    } else {
                        // Stamina 0..5000 maps to 1..91. The dark bar then covers the rest of a
                        // 90-pixel track starting at 12 + temp4. Example: stamina 2500 gives 46,
                        // so 44 pixels are covered.
                        temp4 = (GameState.stamina[unit[45]] * 90 / 5000) + 1;
                    }

                    /* draws target health bar */
                    if ((GameState.eventType != 1 || (GameState.eventSubType & (4096 | 3)) == 0) && !hidden) {
                        g.setColor(0x3f00);
                        g.fillRect(12 + temp4, GameState.bottomY, 90 - temp4, 3);
                    }
                }

                // The phase header for sub-type bit 0 shows both side names, with scores after
                // period 0, at 2/16 and 4/16 of the map height. Period 0 adds text 281/7 between
                // them at 3/16.
                if (GameState.eventType == 1 && (GameState.eventSubType & 1) != 0) {

                    /* draws phase header */
                    GameState.defaultInstance.setLength(0);
                    GameState.defaultInstance.appendString(GameState.sideNames[0]);
                    if (GameState.period != 0) {
                        GameState.defaultInstance.appendString(" " + GameState.teamState[0][6]);
                    }
                    begin(g, GameState.viewWidth >> 1, (GameState.mapHeight >> 4) << 1, 0, GameState.defaultInstance, GameState.defaultInstance.length(), Graphics.TOP | Graphics.HCENTER);
                    if (GameState.period == 0) {
                        GameCore.textLength(GameState.root, 281, 7);
                        begin(g, GameState.viewWidth >> 1, (GameState.mapHeight >> 4) * 3, 0, GameState.root, GameState.root.length(), Graphics.TOP | Graphics.HCENTER);
                    }
                    GameState.defaultInstance.setLength(0);
                    GameState.defaultInstance.appendString(GameState.sideNames[1]);
                    if (GameState.period != 0) {
                        GameState.defaultInstance.appendString(" " + GameState.teamState[1][6]);
                    }
                    begin(g, GameState.viewWidth >> 1, (GameState.mapHeight >> 4) << 2, 0, GameState.defaultInstance, GameState.defaultInstance.length(), Graphics.TOP | Graphics.HCENTER);
                }
            }

            if (GameState.gameState != 7) {
                /* picks the centred message */
                int temp1 = -1;
                // temp1 is an entry of text table 281, and -1 means no message.
                if (GameState.eventType == 4) {
                    switch (GameState.eventArg1) {
                    case 64:
                        temp1 = 1;
                        break;
                    case 16777216:
                        temp1 = 0;
                        break;
                    case 67108864:
                        temp1 = 2;
                        break;
                    case 268435456:
                        if (GameState.stepState == 4) {
                            temp1 = 19;
                            break;
                        }
                        temp1 = 3;
                        break;
                    default:
                        break;
                    }
                } else if (GameState.eventType == 1) {
                    if (GameState.eventSubType == 8) {
                        switch (GameState.period) {
                        case 0:
                            if (GameState.minutes <= 0) {
                                temp1 = 4;
                            }
                            break;
                        case 1:
                            if (GameState.minutes <= 0) {
                                temp1 = 5;
                            }
                            break;
                        case 2:
                        case 3:
                            if (GameState.minutes <= 0) {
                                temp1 = 6;
                            }
                            break;
                        default:
                            break;
                        }
                    } else if (GameState.eventSubType == 512) {
                        temp1 = 16;
                    } else if (GameState.eventSubType == 1024) {
                        temp1 = 15;
                    }
                } else if (GameState.eventType == 65536) {
                    if (GameState.stepState == 3) {
                        if (GameState.fouler[43] == 2) {
                            temp1 = 13;
                        } else {
                            temp1 = 12;
                        }
                    }
                } else if (GameState.eventType == 8) {
                    switch (GameState.period) {
                    case 0:
                        temp1 = 8;
                        break;
                    case 1:
                    case 3:
                        temp1 = 20;
                        break;
                    case 2:
                        temp1 = 18;
                        break;
                    default:
                        break;
                    }
                } else if (GameState.eventType == 1073741824) {
                    int value1 = GameState.teamState[findActiveSide()][6];
                    int value2 = GameState.teamState[findActiveSide() ^ 1][6];
                    if (GameState.period == 4) {
                        value1 = GameState.teamState[findActiveSide()][15];
                        value2 = GameState.teamState[findActiveSide() ^ 1][15];
                    }
                    if (value1 > value2) {
                        temp1 = 9;
                    } else if (value1 == value2) {
                        temp1 = 10;
                    } else {
                        temp1 = 11;
                    }
                } else if (GameState.eventSubType == 8192 && GameState.period != 4) {
                    temp1 = 17;
                }

                if (temp1 >= 0) {
                    g.setClip(0, 0, 240, 300);
                    temp2 = GameCore.textLength(GameState.root, 281, temp1);
                    begin(g, GameState.viewWidth >> 1, GameState.mapHeight >> 1, 0, GameState.root, temp2, Graphics.HCENTER);
                }
            }
        }
        // While penaltyCount is not 5 and one of the listed menu screens is open, the menu is
        // drawn in place of drawScreen.
        if (GameState.penaltyCount != 5 && (GameState.menuScreen == 6 || GameState.menuScreen == 7 || GameState.menuScreen == -68 || GameState.menuScreen == 8 || GameState.menuScreen == 5 || GameState.menuScreen == 9)) {
            // Any exception from drawMenu is discarded, so the overlays and the renderCount increment
            // still run.
            try {
                TrackPlayer.drawMenu(g);
            } catch (Exception err) {
            }
        } else {
            Renderer.drawScreen(g);
        }

        /* draws overlays */
        if (GameState.gameMode != 5 && GameState.gameState != 7 && GameState.eventType != 128) {
            // Penalty marks and the HUD clip are applied last, outside mode 5, gameState 7 and
            // eventType 128.
            GameCore.drawPenaltyMarks(g);
            TrackPlayer.clipToHud(g);
        }

        /* increments frame counter */
        GameState.renderCount++;
    }


    // Handles one input event: type is the key bit, action the event phase.
    public static void dispatchInput(int type, int action) {
        // 1 only when bits 5 to 7 (mask 0xe0) of ball[10] are all clear. Several branches
        // accept this in place of the active bank's tile flag.
        int isFree = (GameState.ball[10] & 0xe0) == 0 ? 1 : 0;
        // Keys 1, 2, 4 and 8 index stepX, stepY and the direction update. Keys 16 and 128 drive
        // kicks and the gauge, and 64 and 256 only set flags. action is the phase 0..3, and
        // stepGame sends phase 3 itself when a gauge times out.
        switch (type) {
            case 1:
            case 2:
            case 4:
            case 8:
                switch (action) {
                    case 0:
                        if (GameState.gameMode != 5) {
                            // Phase 0 of a direction key moves the selection for a bank with bit 1
                            // in eventTypes with bits 0x2020 and no direct free kick, in eventType
                            // 64, or in sub-type 262144.
                            if (((GameState.eventType & 0x2020) != 0 && !SpriteLoader.isDirectFreeKick() || GameState.eventType == 64 || GameState.eventSubType == 262144) && (GameState.teamState[GameState.team][0] & 2) == 2) {
                                GameCore.moveSelection(type);
                            } else if (GameState.eventType == 8192 && SpriteLoader.isDirectFreeKick()) {
                                // The side of aimPoint[1] relative to 16007 decides whether
                                // stepX moves coordinate 0 down or up. Phase 0 applies half a
                                // step, and phase 1 applies a full step.
                                if (GameState.aimPoint[1] < 16007) {
                                    GameState.aimPoint[0] = GameState.aimPoint[0] - (GameState.stepX[type] >> 1);
                                } else {
                                    GameState.aimPoint[0] = GameState.aimPoint[0] + (GameState.stepX[type] >> 1);
                                }
                                GameState.aimPoint[2] = GameState.aimPoint[2] + (GameState.stepY[type] >> 1);
                                GameState.aimPoint[0] = maxOf(GameState.aimPoint[0], 7447);
                                GameState.aimPoint[0] = GameState.min(GameState.aimPoint[0], 9495);
                                GameState.aimPoint[2] = maxOf(GameState.aimPoint[2], 0);
                                GameState.aimPoint[2] = GameState.min(GameState.aimPoint[2], 687);
                            }
                            // Outside mode 5, the selected unit's direction is updated on every
                            // phase 0 in any state.
                            if (GameState.selected != null) {
                                updateDirection(GameState.selected, type);
                            }
                            // In phase 16384 of eventType 1024, phase 0 moves x by a full step and
                            // height by half a step.
                            if (GameState.eventType == 1024 && GameState.eventSubType == 16384) {
                                if (GameState.aimPoint[1] < 16007) {
                                    GameState.aimPoint[0] = GameState.aimPoint[0] - GameState.stepX[type];
                                } else {
                                    GameState.aimPoint[0] = GameState.aimPoint[0] + GameState.stepX[type];
                                }
                                GameState.aimPoint[2] = GameState.aimPoint[2] + (GameState.stepY[type] >> 1);
                                GameState.aimPoint[0] = GameState.min(GameState.aimPoint[0], 9495);
                                GameState.aimPoint[2] = maxOf(GameState.aimPoint[2], 0);
                                GameState.aimPoint[2] = GameState.min(GameState.aimPoint[2], 687);
                                break;
                            }
                        }
                        break;
                    case 1:
                        if (GameState.eventType == 1024 && GameState.eventSubType == 16384) {
                            if (GameState.aimPoint[1] < 16007) {
                                GameState.aimPoint[0] = GameState.aimPoint[0] - GameState.stepX[type];
                            } else {
                                GameState.aimPoint[0] = GameState.aimPoint[0] + GameState.stepX[type];
                            }
                            GameState.aimPoint[2] = GameState.aimPoint[2] + GameState.stepY[type];
                            GameState.aimPoint[0] = maxOf(GameState.aimPoint[0], 7447);
                            GameState.aimPoint[0] = GameState.min(GameState.aimPoint[0], 9495);
                            GameState.aimPoint[2] = maxOf(GameState.aimPoint[2], 0);
                            GameState.aimPoint[2] = GameState.min(GameState.aimPoint[2], 687);
                            break;
                        }
                        break;
                    case 2:
                        if (GameState.selected != null && !GameState.key256Held && GameState.gameMode != 5) {
                            updateDirection(GameState.selected, type);
                            // Only reached for keys 1, 2, 4 and 8, so each key clears its own
                            // keyStates slot and sprite slot.
                            GameState.keyStates[log2Ceil(type)][2] = 0;
                            SpriteLoader.clearKeyHold(log2Ceil(type));
                        }
                        // pendingType records the last direction key while aiming in phase 16384
                        // or eventType 8192; phase 3 of a direction key clears it.
                        if (GameState.eventType == 1024 && GameState.eventSubType == 16384 || GameState.eventType == 8192) {
                            GameState.pendingType = type;
                        }
                        if (((GameState.eventType & 0x2020) != 0 && !SpriteLoader.isDirectFreeKick() || GameState.eventType == 64 || GameState.eventSubType == 262144) && (GameState.teamState[GameState.team][0] & 2) == 2) {
                            GameCore.moveSelection(type);
                        }
                        break;
                    case 3:
                        // Phase 3 of any direction key also releases key256Held.
                        GameState.key256Held = false;
                        GameState.pendingType = 0;
                        break;
                }
                break;
            case 16:
                switch (action) {
                    case 0:
                        // Phases 0, 1 and 2 repeat this same test. It keeps timer unless
                        // the button mask is exactly 2, and it always requests a refresh.
                        if ((GameState.eventType & 0x15010004) != 0 || GameState.eventType == 1 && (GameState.eventSubType & 0x380160f) != 0 || GameState.eventType == 64 && GameState.eventSubType == 131072 || GameState.eventType == 1024 && GameState.eventSubType == 8192) {
                            if (GameState.eventSubType != 2) {
                                GameState.timer = 0;
                            }
                            GameState.needsRefresh = true;
                        }
                        // In mode 5, a set passTarget raises setPieceKick and ends phase 0.
                        if (GameState.gameMode == 5) {
                            if (GameState.passTarget != null) {
                                GameState.setPieceKick = true;
                                break;
                            }
                        } else if ((GameState.teamState[GameState.team][0] & 2) == 2) {
                            // A bank with bit 1 handles set pieces outside eventType 2 and kicks
                            // or passes inside it. A bank without bit 1 only raises attackedFlag,
                            // which forces a new target pick in stepGame.
                            if (GameState.eventType != 2) {
                                if (GameState.eventType == 32) {
                                    if (GameState.passTarget != null) {
                                        GameState.hasSecondary = true;
                                        GameState.setPieceKick = true;
                                        // Uses the same packing as the script: bank in bit 0,
                                        // passTarget[13] above it. For example, bank 1 and
                                        // passTarget[13] 3 give 7.
                                        GameState.carrier[25] = GameState.team | (GameState.passTarget[13] << 1);
                                        break;
                                    } else {
                                        GameState.hasSecondary = true;
                                        GameState.setPieceKick = true;
                                        // Builds the frame first because the packing on the next
                                        // line reads passTarget[13].
                                        GameState.passTarget = Mapper.findNearest(GameState.carrier, GameState.team, 0, GameState.passTarget);
                                        GameState.carrier[25] = GameState.team | (GameState.passTarget[13] << 1);
                                        break;
                                    }
                                } else if ((GameState.eventType & 0x24000000) != 0) {
                                    // In eventTypes 67108864 or 536870912, with the carrier in
                                    // action 12 and an enemyUnit set, the path targets are
                                    // cleared, the path is reset and the kick is flagged.
                                    if (GameState.carrier != null && GameState.carrier[22] == 12 && GameState.enemyUnit != null) {
                                        GameState.lastUnit = null;
                                        GameState.pathSpare = null;
                                        Mapper.resetPath();
                                        GameState.setPieceKick = true;
                                        break;
                                    }
                                } else if ((GameState.eventType & 0x2000) != 0 || (GameState.eventSubType & 0x40000) != 0) {
                                    GameState.setPieceKick = true;
                                    break;
                                } else if (GameState.eventType == 1024 && GameState.carrier[22] == 12) {
                                    if (GameState.carrier != null && GameState.eventSubType == 16384) {
                                        GameCore.dispatchEvent(1024, 32768, 2, -1);
                                        break;
                                    }
                                } else if (GameState.eventType == 8192 && GameState.carrier[22] == 12 && SpriteLoader.isDirectFreeKick()) {
                                    if (GameState.carrier != null) {
                                        GameCore.dispatchEvent(2048, -1, 2, -1);
                                        break;
                                    }
                                }
                            } else {
                                // In eventType 2, a pending lastUnit increments pathData[0][11]
                                // and is given action 10.
                                if (GameState.lastUnit != null) {
                                    GameState.pathData[0][11]++;
                                    Renderer.setAction(GameState.lastUnit, GameState.team, 0, 0, 10);
                                }
                                int offset;
                                // Because of short-circuiting, offset is computed only when
                                // passTarget is set and aiPhase is not 2. playThroughPass runs only
                                // when offset lies strictly between 0 and 3840.
                                if (GameState.selected != null && (GameState.ball[10] & 0x40) == 0 && (GameState.passTarget == null || GameState.aiPhase == 2
                                        || (offset = (GameState.sinTable[GameState.passTarget[53] + 64 & 0xff] >> 16) * (GameState.goalLineY[GameState.team ^ 1] - GameState.passTarget[1])) <= 0
                                        || offset >= 3840 || !Mapper.playThroughPass())) {
                                    // Timer 1 starts when there is no frame, in AI phase 2, when
                                    // offset is out of range, or when playThroughPass returns false.
                                    SpriteLoader.requestKick(1);
                                    if (GameState.setPieceKick || GameState.gameOver) {
                                        SpriteLoader.goForBall(GameState.selected, GameState.setPieceKick ? 3 : 2);
                                    }
                                }
                                break;
                            }
                        } else {
                            GameState.attackedFlag = true;
                        }
                        break;
                    case 1:
                        if ((GameState.eventType & 0x15010004) != 0 || GameState.eventType == 1 && (GameState.eventSubType & 0x380160f) != 0 || GameState.eventType == 64 && GameState.eventSubType == 131072 || GameState.eventType == 1024 && GameState.eventSubType == 8192) {
                            if (GameState.eventSubType != 2) {
                                GameState.timer = 0;
                            }
                            GameState.needsRefresh = true;
                        }
                        // Continues only with a target, eventType 2, bit 0x40 of ball[10]
                        // clear, and either the bank's tile flag or isFree.
                        if (GameState.selected == null || (GameState.teamState[GameState.team][0] & 2) != 2 && isFree == 0 || GameState.eventType != 2 || GameState.selected == null || (GameState.ball[10] & 0x40) != 0) break;
                        GameState.inputLatched = true;
                        SpriteLoader.requestKick(3);
                        // goForBall runs only when active or gameOver is set. Active takes
                        // priority and gives 3, otherwise 2.
                        if (!GameState.active && !GameState.gameOver) break;
                        SpriteLoader.goForBall(GameState.selected, GameState.active ? 3 : 2);
                        break;
                    case 2:
                        if ((GameState.eventType & 0x15010004) != 0 || GameState.eventType == 1 && (GameState.eventSubType & 0x380160f) != 0 || GameState.eventType == 64 && GameState.eventSubType == 131072 || GameState.eventType == 1024 && GameState.eventSubType == 8192) {
                            if (GameState.eventSubType != 2) {
                                GameState.timer = 0;
                            }
                            GameState.needsRefresh = true;
                        }
                        if (GameState.gameMode == 5) {
                            if ((GameState.teamState[GameState.team][0] & 2) == 2) {
                                GameState.finishing = true;
                                GameState.gameOver = true;
                            }
                            // In mode 5, key16Held stays set until phase 3 of key 16. runScript
                            // opcode 15 reads it to start a gauge.
                            GameState.key16Held = true;
                        } else if ((GameState.teamState[GameState.team][0] & 2) == 2 || isFree != 0) {
                            if (GameState.eventType == 1024 && GameState.carrier[22] == 12) {
                                if (GameState.carrier != null && GameState.eventSubType == 16384) {
                                    GameCore.dispatchEvent(1024, 32768, 2, -1);
                                }
                            } else if (GameState.selected != null && (GameState.ball[10] & 0x40) == 0) {
                                SpriteLoader.requestKick(2);
                                if (GameState.setPieceKick || GameState.gameOver) {
                                    SpriteLoader.goForBall(GameState.selected, GameState.setPieceKick ? 3 : 2);
                                } else if (GameState.finishing && GameState.selected != null) {
                                    // selected[25] decodes as board = bit 0 and row = the rest.
                                    // The start value is that entry's field 1 minus
                                    // selected[1].
                                    GameState.startGauge(1, 3000, 3, GameState.players[GameState.selected[25] & 1][GameState.selected[25] >> 1][1] - GameState.selected[1]);
                                    SpriteLoader.stepGauge();
                                }
                            }
                        }
                        if ((GameState.teamState[GameState.team][0] & 2) == 2) {
                            if ((GameState.eventType & 0x24000000) != 0 && GameState.carrier != null && GameState.carrier[22] == 12 && GameState.pathSpare != null) {
                                Mapper.resetPath();
                                GameState.finishing = true;
                            }
                        } else if ((GameState.teamState[GameState.team ^ 1][0] & 2) == 2 && GameState.selected != null) {
                            // Marks selected while only the other bank holds tile flag bit 1.
                            // Phase 3 clears the same bit 0x200 again (0xfffffdff is its
                            // complement).
                            GameState.selected[10] = GameState.selected[10] | 0x200;
                        }
                        break;
                    case 3:
                        if (GameState.gameMode == 5) {
                            GameState.key16Held = false;
                            if (GameState.gaugeState == 1) {
                                Mapper.releaseGauge();
                            }
                        }
                        if (GameState.selected != null) {
                            GameState.selected[10] = GameState.selected[10] & 0xfffffdff;
                        }
                        if (GameState.gaugeState == 1 && GameState.selected != null) {
                            if (GameState.gaugeKind == 3) {
                                GameState.endGauge(false);
                            } else if ((GameState.teamState[GameState.team ^ 1][0] & 2) == 2 && GameState.selected[22] == 13) {
                                Mapper.releaseGauge();
                                updateDirectionList(GameState.selected);
                                Renderer.setAction(GameState.selected, 0, 0, 0, 91);
                            }
                        }
                        break;
                }
                break;
            case 64:
                // Key 64 only requests a refresh in eventTypes 131072, 262144 or 524288 (mask
                // 0xe0000), and never in gameState 7.
                if ((GameState.eventType & 0xe0000) != 0 && GameState.gameState != 7) {
                    GameState.needsRefresh = true;
                }
                break;
            case 128:
                switch (action) {
                    case 0:
                        // In mode 5, phase 0 of key 128 raises hasGoal and braking, which
                        // runScript opcode 7 checks for operands 2, 3 and 4.
                        if (GameState.gameMode == 5) {
                            GameState.hasGoal = true;
                            GameState.braking = true;
                        } else if (GameState.selected != null && (GameState.rankCount > 0 || GameState.gameMode == 2)) {
                            if ((GameState.teamState[GameState.team][0] & 2) == 2 || isFree != 0) {
                                if ((GameState.ball[10] & 0x2000) != 0) {
                                    GameState.inAir = true;
                                    SpriteLoader.goForBall(GameState.selected, 5);
                                } else {
                                    int side = GameState.team;
                                    if ((GameState.teamState[GameState.team][0] & 2) == 0) {
                                        side = GameState.team ^ 1;
                                    }
                                    if (!SpriteLoader.hasBall(side)) {
                                        GameState.hasGoal = true;
                                        GameState.mode = 2;
                                        SpriteLoader.goForBall(GameState.selected, 0);
                                    } else {
                                        GameState.muted = true;
                                        SpriteLoader.goForBall(GameState.selected, 1);
                                    }
                                }
                            } else {
                                Renderer.setAction(GameState.selected, 0, 0, 0, 91);
                            }
                        } else if (GameState.carrier != null && GameState.eventType == 1024 && GameState.carrier[22] == 12 && GameState.eventSubType == 16384) {
                            GameCore.dispatchEvent(1024, 32768, 2, -1);
                        }
                        break;
                    case 1:
                        if (GameState.selected != null && ((GameState.teamState[GameState.team][0] & 2) == 2 || isFree != 0)) {
                            if ((GameState.ball[10] & 0x2000) != 0) {
                                GameState.inAir = true;
                                if (GameState.gameMode != 5) {
                                    SpriteLoader.goForBall(GameState.selected, 5);
                                }
                            } else {
                                // posY counts these phase-1 presses. chooseAction offers its
                                // option 5 while it is below 3.
                                GameState.posY++;
                                GameState.hasGoal = true;
                                GameState.mode = 1;
                                if (GameState.gameMode != 5) {
                                    SpriteLoader.goForBall(GameState.selected, 0);
                                }
                            }
                        }
                        break;
                    case 2:
                        if (GameState.gameMode == 5) {
                            GameState.key128Held = true;
                        } else if ((GameState.teamState[GameState.team][0] & 2) == 2 || isFree != 0) {
                            // Mode 3 and mode 1 period 4 drop the selection first, so the carrier
                            // branch handles phase 2 there.
                            if (GameState.gameMode == 3 || GameState.gameMode == 1 && GameState.period == 4) {
                                GameCore.setSelected(null);
                            }
                            if (GameState.selected != null) {
                                if (GameState.eventType == 2) {
                                    if ((GameState.ball[10] & 0x2000) != 0) {
                                        GameState.inAir = true;
                                        SpriteLoader.goForBall(GameState.selected, 5);
                                    } else {
                                        int side = GameState.team;
                                        if ((GameState.teamState[GameState.team][0] & 2) == 0) {
                                            side = GameState.team ^ 1;
                                        }
                                        // A gauge starts with startGauge(2, 3000, 1, selected[28])
                                        // only when the side is not on the ball in mode 1 or 2;
                                        // otherwise goForBall 1 is used.
                                        if (!SpriteLoader.hasBall(side) && (GameState.gameMode == 1 || GameState.gameMode == 2)) {
                                            GameState.mode = 0;
                                            GameState.startGauge(2, 3000, 1, GameState.selected[28]);
                                            SpriteLoader.stepGauge();
                                        } else {
                                            GameState.muted = true;
                                            SpriteLoader.goForBall(GameState.selected, 1);
                                        }
                                    }
                                } else {
                                    GameCore.setSelected(null);
                                }
                            } else if (GameState.carrier != null) {
                                if (GameState.eventType == 1024 && GameState.carrier[22] == 12) {
                                    if (GameState.eventSubType == 32768) {
                                        GameState.mode = 3;
                                        // Phase 32768 starts the gauge with second argument
                                        // 9999999, while eventType 2048 below uses 3000.
                                        GameState.startGauge(1, 9999999, 2, 0);
                                        SpriteLoader.stepGauge();
                                    }
                                } else if (GameState.eventType == 2048 && GameState.carrier[22] == 12) {
                                    GameState.mode = 3;
                                    GameState.startGauge(1, 3000, 2, 0);
                                    SpriteLoader.stepGauge();
                                }
                            }
                        }
                        break;
                    case 3:
                        if (GameState.gameMode == 5) {
                            GameState.key128Held = false;
                        }
                        // Releasing key 128 while a gauge runs releases it. For a bank with bit 1
                        // or a free ball, hasGoal is raised, releaseCount counts the release
                        // (chooseAction option 4 while it is below 3) and goForBall 0 follows.
                        if (GameState.gaugeState == 1) {
                            Mapper.releaseGauge();
                            if ((GameState.teamState[GameState.team][0] & 2) == 2 || isFree != 0) {
                                GameState.hasGoal = true;
                                GameState.releaseCount++;
                                SpriteLoader.goForBall(GameState.selected, 0);
                            }
                        }
                        break;
                }
                break;
            case 256:
                switch (action) {
                    case 2:
                        // key256Held stays set from phase 2 to phase 3 of key 256. While set it
                        // blocks direction updates and satisfies script wait 6.
                        GameState.key256Held = true;
                        break;
                    case 3:
                        GameState.key256Held = false;
                        break;
                }
                break;
        }
    }

    // Runs the tutorial script until it waits again.
    public static void runScript() {
        // waitCount, set by opcode 20, makes each call return until it reaches 0. The loop then
        // runs opcodes until one sets waitCount positive again or returns.
        --GameState.waitCount;
        if (GameState.waitCount > 0) {
            return;
        }
        // textBuffers[0][17] is reset to "#" each time the script resumes.
        GameState.textBuffers[0][17] = new GameState("#");
        do {
            // Each opcode byte and each operand read advances tutorialPos by one. scriptOpcode keeps the
            // opcode last fetched. Opcode values with no case here consume only their own byte.
            switch (GameState.scriptOpcode = GameState.tutorialData[GameState.tutorialPos++]) {
                // Opcode 0 clears both boards and the ball apart from the kept fields, clears
                // tutorial flags and selections, and hands control to team 0 with gaugeState 3 and
                // targetSlot -1.
                case 0: {
                    for (int i = 0; i < 2; ++i) {
                        for (int j = 0; j < 11; ++j) {
                            for (int k = 0; k < 55; ++k) {
                                if (k == 12 || k == 11 || k == 6 || k == 13) continue;
                                // Fields 6, 11, 12 and 13 survive the sortTable, and 13 is then
                                // rewritten with the row index. This covers 2 boards of 11 entries
                                // with 55 fields each.
                                GameState.players[i][j][k] = 0;
                            }
                            GameState.players[i][j][13] = j;
                        }
                    }
                    for (int i = 0; i < 18; ++i) {
                        if (i == 12 || i == 11) continue;
                        // ball slots 11 and 12 survive. Slots 0 to 17 are otherwise zeroed.
                        GameState.ball[i] = 0;
                    }
                    Mapper.clearTutorialFlags();
                    GameState.selected = null;
                    GameState.passTarget = null;
                    GameState.auxData = null;
                    GameState.gaugeState = 3;
                    GameState.targetSlot = -1;
                    GameState.team = 0;
                    break;
                }
                case 1: {
                    GameState.opA = GameState.tutorialData[GameState.tutorialPos++];
                    GameState.opB = GameState.tutorialData[GameState.tutorialPos++];
                    GameState.opC = GameState.tutorialData[GameState.tutorialPos++];
                    GameState.opD = GameState.tutorialData[GameState.tutorialPos++];
                    // Opcode 1 writes opC << opD into field opB of scriptSide's slot opA, so small
                    // operands can encode large values. Example: opC 3 and opD 8 store 768.
                    GameState.players[GameState.scriptSide][GameState.opA][GameState.opB] = GameState.opC << GameState.opD;
                    break;
                }
                case 2: {
                    GameState.opA = GameState.tutorialData[GameState.tutorialPos++];
                    GameState.opB = GameState.tutorialData[GameState.tutorialPos++];
                    GameState.opC = GameState.tutorialData[GameState.tutorialPos++];
                    // Same shift encoding as opcode 1, written to ball instead.
                    GameState.ball[GameState.opA] = GameState.opB << GameState.opC;
                    break;
                }
                case 3: {
                    GameState.scriptSide = GameState.tutorialData[GameState.tutorialPos++];
                    break;
                }
                case 4: {
                    if (!GameState.waitPrompted) {
                        GameState.waitPrompted = true;
                        GameState.tutorialState = 2;
                        GameState.scriptTimer = 50;
                        GameState.progress[2] = 408;
                        GameState.progress[3] = GameState.stage;
                        switchScreen(5);
                    }
                    GameState.opA = GameState.tutorialData[GameState.tutorialPos++];
                    // The wait is satisfied by an exact match with gameKeys. It is also
                    // satisfied by operand 120 when any of the low four bits are set, or by
                    // operand 119 when bit 0x80 is set.
                    if (GameState.gameKeys != GameState.opA && (GameState.opA != 120 || (GameState.gameKeys & 0xF) == 0) && (GameState.opA != 119 || (GameState.gameKeys & 0x80) == 0)) {
                        // Rewinds over the opcode and its one operand so the same wait runs again
                        // next call. The entry setup above is guarded by waitPrompted so it runs only
                        // once per wait.
                        GameState.tutorialPos -= 2;
                        return;
                    }
                    // A satisfied wait sets stepDone and tutorialState 3 and stops scriptTimer.
                    GameState.stepDone = true;
                    GameState.tutorialState = 3;
                    GameState.scriptTimer = 0;
                    break;
                }
                case 5: {
                    GameState.opA = GameState.tutorialData[GameState.tutorialPos++];
                    // Opcode 5 with side 0 and nothing selected sets bank 0's flags to exactly 2
                    // and selects unit opA. The unit is then given the ball.
                    if (GameState.scriptSide == 0 && GameState.selected == null) {
                        GameState.teamState[GameState.scriptSide][0] = 2;
                        GameState.selected = GameState.players[GameState.scriptSide][GameState.opA];
                    }
                    GameCore.giveBall(GameState.players[GameState.scriptSide][GameState.opA], GameState.teamState[GameState.scriptSide], GameState.scriptSide);
                    break;
                }
                case 6: {
                    GameState.opA = GameState.tutorialData[GameState.tutorialPos++];
                    // Opcode 6 with opB 9 plays a through pass. Otherwise the unit packed in
                    // ball[14] gets target opA (packed with scriptSide) and the ball's position,
                    // then a kick of kind 1 for opB 0, 2 for opB 1, or 3 plus goForBall for opB
                    // 14.
                    if ((GameState.opB = GameState.tutorialData[GameState.tutorialPos++]) == 9) {
                        Mapper.playThroughPass();
                        break;
                    }
                    int index = GameState.ball[14];
                    // Packs the board into bit 0 and opA into the higher bits. This matches the
                    // index & 1 / index >> 1 decoding of ball[14] used to pick the entry.
                    // For example, opA 5 on board 1 gives 11.
                    GameState.players[index & 1][index >> 1][25] = GameState.opA << 1 | GameState.scriptSide;
                    GameState.players[index & 1][index >> 1][0] = GameState.ball[0];
                    GameState.players[index & 1][index >> 1][1] = GameState.ball[1];
                    if (GameState.opB == 0) {
                        SpriteLoader.requestKick(1);
                        break;
                    }
                    if (GameState.opB == 1) {
                        SpriteLoader.requestKick(2);
                        break;
                    }
                    if (GameState.opB != 14) break;
                    SpriteLoader.requestKick(3);
                    SpriteLoader.goForBall(GameState.selected, 3);
                    break;
                }
                case 7: {
                    GameState.opA = GameState.tutorialData[GameState.tutorialPos++];
                    // Opcodes 7 and 15 count calls in nextStage. At 100 prompt 457 appears; at 150
                    // prompt 408 appears and the count starts again from 0.
                    if (++GameState.nextStage == 100) {
                        GameState.gauge = 0;
                        GameState.progress[2] = 457;
                        GameState.progress[3] = GameState.stage;
                        switchScreen(5);
                    } else if (GameState.nextStage >= 150) {
                        GameState.gauge = 0;
                        GameState.nextStage = 0;
                        GameState.progress[2] = 408;
                        GameState.progress[3] = GameState.stage;
                        switchScreen(5);
                    }
                    // opA names the awaited action: 5 any direction, 14 a latched input, 6 key
                    // 256, 0 or 9 a set-piece kick, 2 or 3 hasGoal, 13 hasGoal with mode 1, and 4
                    // braking.
                    if (GameState.opA == 5 && (GameState.gameKeys & 0xF) != 0) {
                        Mapper.clearTutorialFlags();
                        GameState.stepDone = true;
                    }
                    if (GameState.opA == 14 && GameState.inputLatched) {
                        Mapper.clearTutorialFlags();
                        GameState.active = true;
                        GameState.stepDone = true;
                    }
                    if (GameState.opA == 6 && GameState.key256Held) {
                        Mapper.clearTutorialFlags();
                        GameState.key256Held = true;
                        GameState.stepDone = true;
                    }
                    if (GameState.opA == 0) {
                        if (GameState.setPieceKick) {
                            Mapper.clearTutorialFlags();
                            GameState.stepDone = true;
                            GameState.setPieceKick = true;
                        }
                    } else if (GameState.opA == 9 && GameState.setPieceKick) {
                        Mapper.clearTutorialFlags();
                        GameState.stepDone = true;
                    }
                    if ((GameState.opA == 2 || GameState.opA == 3) && GameState.hasGoal) {
                        Mapper.clearTutorialFlags();
                        GameState.forcedType = 8;
                        if (GameState.opA == 3) {
                            GameState.inAir = true;
                        }
                        GameState.stepDone = true;
                    }
                    if (GameState.opA == 13 && GameState.hasGoal && GameState.mode == 1) {
                        GameState.forcedType = 10;
                        Mapper.clearTutorialFlags();
                        GameState.stepDone = true;
                    }
                    if (GameState.opA == 4 && GameState.braking) {
                        Mapper.clearTutorialFlags();
                        GameState.stepDone = true;
                    }
                    // When not satisfied, the opcode and operand are rewound, and prompt 408 is
                    // shown once per wait.
                    if (GameState.stepDone) break;
                    GameState.tutorialPos -= 2;
                    if (GameState.waitPrompted) return;
                    GameState.waitPrompted = true;
                    GameState.tutorialState = 2;
                    GameState.scriptTimer = 50;
                    GameState.progress[2] = 408;
                    GameState.progress[3] = GameState.stage;
                    switchScreen(5);
                    return;
                }
                case 8: {
                    GameState.opA = GameState.tutorialData[GameState.tutorialPos++];
                    GameState.opB = GameState.tutorialData[GameState.tutorialPos++];
                    int index = GameState.ball[14];
                    // Opcode 8 uses opcode 6's packing without any kick. opB 3 keeps the unit's
                    // position, and hasGoal is raised.
                    GameState.players[index & 1][index >> 1][25] = GameState.opA << 1 | GameState.scriptSide;
                    if (GameState.opB != 3) {
                        GameState.players[index & 1][index >> 1][0] = GameState.ball[0];
                        GameState.players[index & 1][index >> 1][1] = GameState.ball[1];
                    }
                    GameState.hasGoal = true;
                    break;
                }
                case 9: {
                    // Opcode 9: operand 1 sets ready. Any other value clears it and shows prompt
                    // 408.
                    if ((GameState.opA = GameState.tutorialData[GameState.tutorialPos++]) == 1) {
                        GameState.ready = true;
                        break;
                    }
                    GameState.ready = false;
                    GameState.tutorialState = 2;
                    GameState.scriptTimer = 50;
                    GameState.progress[2] = 408;
                    GameState.progress[3] = GameState.stage;
                    switchScreen(5);
                    break;
                }
                case 10: {
                    GameState.opA = GameState.tutorialData[GameState.tutorialPos++];
                    Renderer.setAction(GameState.players[GameState.scriptSide][GameState.opA], GameState.scriptSide, 0, 0, 91);
                    break;
                }
                case 11: {
                    GameState.opA = GameState.tutorialData[GameState.tutorialPos++];
                    if ((GameState.opB = GameState.tutorialData[GameState.tutorialPos++]) == 0) {
                        GameState.passTarget = GameState.players[GameState.scriptSide][GameState.opA];
                        break;
                    }
                    if (GameState.opB != 1) break;
                    GameState.auxData = GameState.players[GameState.scriptSide][GameState.opA];
                    break;
                }
                case 12: {
                    GameState.opA = GameState.tutorialData[GameState.tutorialPos++];
                    Renderer.setAction(GameState.players[GameState.scriptSide][GameState.opA], GameState.scriptSide, 0, 0, 85);
                    break;
                }
                case 13: {
                    // Opcode 13 stores its operand in targetSlot as well as opA.
                    GameState.targetSlot = GameState.opA = GameState.tutorialData[GameState.tutorialPos++];
                    break;
                }
                case 14: {
                    // & 0xFF reads the operands as 0..255, so action ids above 127 can be given.
                    GameState.opA = GameState.tutorialData[GameState.tutorialPos++] & 0xFF;
                    GameState.opB = GameState.tutorialData[GameState.tutorialPos++] & 0xFF;
                    if (GameState.scriptSide == 0 && GameState.selected == null) {
                        GameState.teamState[GameState.scriptSide][0] = 2;
                        GameState.selected = GameState.players[GameState.scriptSide][GameState.opA];
                    }
                    Renderer.setAction(GameState.players[GameState.scriptSide][GameState.opA], GameState.scriptSide, 0, 0, GameState.opB);
                    break;
                }
                case 15: {
                    ++GameState.nextStage;
                    if (GameState.nextStage == 100) {
                        GameState.gauge = 0;
                        GameState.progress[2] = 457;
                        GameState.progress[3] = GameState.stage;
                        switchScreen(5);
                    } else if (GameState.nextStage >= 150) {
                        GameState.gauge = 0;
                        GameState.nextStage = 0;
                        GameState.progress[2] = 408;
                        GameState.progress[3] = GameState.stage;
                        switchScreen(5);
                    }
                    GameState.opA = GameState.tutorialData[GameState.tutorialPos++];
                    // Start runs only while key 16 or key 128 is held and no route is active
                    // (gaugeState 1).
                    if (GameState.opA == 7 && GameState.key16Held && GameState.gaugeState != 1) {
                        GameState.startGauge(1, 5000, 0, 100);
                    }
                    if (GameState.opA == 8 && GameState.key128Held && GameState.gaugeState != 1) {
                        GameState.startGauge(2, 5000, 1, 50);
                    }
                    if ((GameState.opA == 1 || GameState.opA == 10) && GameState.key16Held && GameState.gaugeState != 1) {
                        GameState.startGauge(1, 5000, 3, 50);
                    }
                    if (GameState.gaugeState == 1) {
                        SpriteLoader.stepGauge();
                    } else if (GameState.gaugeState == 0) {
                        // In gaugeState 0, a result of 2 from getGaugeResult completes the step. Operand 10
                        // also ends the game.
                        if (GameState.getGaugeResult() == 2) {
                            GameState.forcedType = 9;
                            Mapper.clearTutorialFlags();
                            GameState.stepDone = true;
                            if (GameState.opA == 10) {
                                GameState.gameOver = true;
                            }
                        } else {
                            GameState.getGaugeResult();
                        }
                    }
                    if (GameState.stepDone) break;
                    // Same rewind as opcode 7: the opcode and its one operand are re-read next
                    // call until stepDone is set.
                    GameState.tutorialPos -= 2;
                    if (GameState.waitPrompted) return;
                    GameState.waitPrompted = true;
                    GameState.tutorialState = 2;
                    GameState.scriptTimer = 50;
                    GameState.progress[2] = 408;
                    GameState.progress[3] = GameState.stage;
                    switchScreen(5);
                    return;
                }
                case 20: {
                    GameState.opA = GameState.tutorialData[GameState.tutorialPos++];
                    GameState.opB = GameState.tutorialData[GameState.tutorialPos++];
                    // Opcode 20 sets the delay, and a positive value ends the loop. Example: opA 5
                    // and opB 2 give 20, so the script resumes on the 20th later call.
                    GameState.waitCount = GameState.opA << GameState.opB;
                    break;
                }
                case 21: {
                    // Opcode 21 ends the script. Stage 14 with forcedType 10 sets tutorialState 4;
                    // otherwise tutorialState 6 is set and in-game menu 7 opens.
                    if (GameState.stage == 14 && GameState.forcedType == 10) {
                        GameState.tutorialState = 4;
                        GameState.scriptTimer = 50;
                        return;
                    }
                    GameState.tutorialState = 6;
                    SpriteLoader.openInGameMenu(7);
                    return;
                }
            }
        } while (GameState.waitCount <= 0);
    }


  // Leaves the current mode of the current screen type and sets up the given one.
  public static void switchScreen(int nextScreen) {
    // result becomes 5 or 6 only when going to mode 2 on screen type 1; 6 redirects the switch to
    // screen 3.
    int result;
    // Runs more than once only when mode 2 on screen type 1 is redirected to mode 15. The leave
    // step then runs again with the new target; menuScreen is unchanged, so the same mode is left
    // twice.
    while (true) {
      // Re-entering mode 32 before it is initialized steps progress[185] back by one, balancing
      // the increment made when mode 32 is left.
      if ((nextScreen == GameState.menuScreen) && (nextScreen == 32) && !(GameState.initialized)) {
        GameState.progress[185]--;
      }

      // Leaving the current mode: finish it before switching
      if (nextScreen != GameState.menuScreen) {
        int i;
        int j;

        i = nextScreen;
        j = GameState.menuScreen;
        // Leaving any screen resets gauge and gaugeMax first.
        GameState.gaugeMax = 0;
        GameState.gauge = 0;
        switch (GameState.menuId) {
          case 1:
            switch (j) {
              case 1:
                // Leaving mode 1 on screen type 1 with progress[194] at 2 and the order not locked
                // makes squadOrder unique and copies it into progress[10..27].
                if ((GameState.progress[194] == 2) && !(GameState.orderLocked)) {
                  ensureUniqueOrder(false);
                  for (int k = 0; k < 18; k++) {
                    GameState.progress[k + 10] = GameState.squadOrder[k];
                  }
                }

                // setPieceTakers hold progress[5..7] plus one, and mode 28 subtracts it again. For
                // example, progress[5] = 3 is stored as 4 and read back as 3.
                GameState.setPieceTakers[0] = (byte) (GameState.progress[5] + 1);
                GameState.setPieceTakers[1] = (byte) (GameState.progress[6] + 1);
                GameState.setPieceTakers[2] = (byte) (GameState.progress[7] + 1);
                break;
              case 19:
                // Leaving 19 copies the choices: uiFlags[0] to progress[230], [2] to [232], [1] to
                // [200] and [3] to [201].
                GameState.progress[230] = GameState.uiFlags[0];
                GameState.progress[232] = GameState.uiFlags[2];
                GameState.progress[200] = GameState.uiFlags[1];
                GameState.progress[201] = GameState.uiFlags[3];
                // Happens once, since progress[205] becomes 1. Entering 18 or 19 later reuses
                // progress[242] and [241] instead of drawing fresh values.
                if ((GameState.progress[205] == 0) && (GameState.uiFlags[0] != 5)) {
                  GameState.progress[242] = GameState.uiFlags[0];
                  GameState.progress[241] = GameState.uiFlags[1];
                  GameState.progress[205] = 1;
                }

                // In mode 3, leaving 19 also sets nextPhase 2, activates the loader and calls
                // Renderer.setMode for the current menuId.
                if (GameState.gameMode == 3) {
                  GameState.nextPhase = 2;
                  SpriteLoader.setActive(true);
                  Renderer.setMode(GameState.menuId, 0);
                }

                SpriteLoader.setVisible(false);
                SpriteLoader.refreshAll();
                break;
              case 23:
                if (GameState.progress[194] == 2) {

                  // With progress[194] at 2, leaving 23 saves [202]/[203] into [189]/[190] unless
                  // ended is set, then clears ended. Leaving 24 saves [5..7] into [186..188]
                  // unless ended is set, then sets ended.
                  if (!(GameState.ended)) {
                    GameState.progress[189] = GameState.progress[202];
                    GameState.progress[190] = GameState.progress[203];
                  }

                  GameState.ended = false;
                }
                break;
              case 24:
                if (GameState.progress[194] == 2) {
                  if (!(GameState.ended)) {
                    GameState.progress[186] = GameState.progress[5];
                    GameState.progress[187] = GameState.progress[6];
                    GameState.progress[188] = GameState.progress[7];
                  }

                  GameState.ended = true;
                }

                // Mode 28 rebuilds progress[5..7] from setPieceTakers, so they are refreshed when
                // leaving for it.
                if (i == 28) {
                  GameState.setPieceTakers[0] = (byte) (GameState.progress[5] + 1);
                  GameState.setPieceTakers[1] = (byte) (GameState.progress[6] + 1);
                  GameState.setPieceTakers[2] = (byte) (GameState.progress[7] + 1);
                }
                break;
              case 25:
                GameCore.writeSetting(1);
                break;
              case 10:
                GameCore.writeSetting(1);
                // The sprite slot is reloaded only when progress[2] changed.
                if (GameState.appliedLanguage != GameState.progress[2]) {
                  GameState.appliedLanguage = GameState.progress[2];
                  setSlot(SpriteLoader.resolveSprite(GameState.appliedLanguage));
                  GameCore.writeSetting(1);
                }
                break;
              case 32:
                GameState.progress[185] = GameState.progress[185] + 1;
                break;
              case 16:
                // Leaving 16 stores 28 in savedMode.
                GameState.savedMode = 28;
                break;
            }

            break;
          case 2:
            switch (j) {
              case 1:
                // pendingB receives progress[2] first. appliedLanguage and progress[2] are then taken
                // back from pendingB after GameCore.writeSetting and setFrame have run.
                GameState.appliedLanguage = GameState.pendingB = GameState.progress[2];
                GameCore.writeSetting(2);
                SpriteLoader.setFrame(2);
                GameState.appliedLanguage = GameState.pendingB;
                GameState.progress[2] = GameState.appliedLanguage;
                GameState.eventCode = 2;
                setSlot(SpriteLoader.resolveSprite(GameState.appliedLanguage));
                break;
            }

            break;
          case 3:
            // Leaving a type 3 screen only moves the cursor to (9, 9).
            setCursorPosition(9, 9);
        }
      }

      result = 0;
      // Only mode 2 on screen type 1 goes on past this point; every other switch leaves the loop
      // with result 0.
      if ((GameState.menuId != 1) || (nextScreen != 2)) {
        break;
      }

      // progress[205] is still 0 until mode 19 is first left with uiFlags[0] != 5, so mode 2
      // is replaced by 15.
      if (GameState.progress[205] == 0) {
        nextScreen = 15;
        continue;
      }

      // Going to mode 2: stats are saved if loaded, the sprite loader loads if it has no data, and
      // pending loader work sets progress[208] to 156, progress[198] to 1 and result to 6.
      result = 5;
      if (GameState.loaded) {
        saveStats();
      }

      SpriteLoader spriteLoader;

      spriteLoader = GameState.spriteLoader;
      if (spriteLoader.dataReady == null) {
        spriteLoader.load();
      }

      if (spriteLoader.pending != 0) {
        GameState.progress[208] = 156;
        result = 6;
        GameState.progress[198] = 1;
      }
      break;
    }

    switch (result) {
      case 7:
      case 6:
        // Result 6 sends the switch to screen 3 instead of the requested one.
        nextScreen = 3;
    }

    GameState.gauge = 0;
    GameState.gaugeStep = 0;
    GameState.selectedItem = 0;
    GameState.dirty = false;
    GameState.scriptStart = -1;
    // Must be set before the script lookup below, which indexes the offset table by menuScreen.
    GameState.menuScreen = nextScreen;
    GameState.blinkFlag = 1;
    // menuBin header: bytes 2-3 point to the mode table, and 4-5, 6-7 and 8-9 point to three other
    // tables. Each is a 16-bit value with the low byte first.
    GameState.nodeTable = GameState.menuBin[4] & 0xff | (GameState.menuBin[5] & 0xff) << 8;
    GameState.headerB = GameState.menuBin[6] & 0xff | (GameState.menuBin[7] & 0xff) << 8;
    GameState.fontTable = GameState.menuBin[8] & 0xff | (GameState.menuBin[9] & 0xff) << 8;
    // The script header holds the number of modes followed by a table of 16-bit offsets, one per mode
    int offset = GameState.readPos = GameState.menuBin[2] & 0xff | (GameState.menuBin[3] & 0xff) << 8;
    // Modes at or beyond the table's count get scriptIndex -1 and no script data.
    if (GameState.menuScreen < (GameState.menuBin[offset] & 0xff)) {
      GameState.readPos++;

      // The entry for mode m sits at offset + 1 + 2m, low byte first. Example: mode 3 reads bytes
      // offset + 7 and offset + 8.
      GameState.scriptIndex = GameState.menuBin[offset + ((GameState.menuScreen << 1) + 1)] & 0xff | (GameState.menuBin[offset + ((GameState.menuScreen << 1) + 1) + 1] & 0xff) << 8;
      GameState.readPos = GameState.scriptIndex + 6;
      // At scriptIndex + 6 a count byte is read, then a length byte; readPos skips that many bytes
      // past the length byte, and then 2 more.
      GameState.menuCount = Renderer.readByte();

      GameState.readPos = Renderer.readByte() + GameState.readPos;
      GameState.readPos += 2;

      // Bytes 2 and 3 of the script give a cursor position, used only when both are non-zero.
      if ((GameState.menuBin[GameState.scriptIndex + 2] != 0) && (GameState.menuBin[GameState.scriptIndex + 3] != 0)) {
        setCursorPosition(GameState.menuBin[GameState.scriptIndex + 2], GameState.menuBin[GameState.scriptIndex + 3]);
      }

      // Two rank blocks of five ints, at scroll[0..4] and scroll[5..9]. A -1 in slot 2 marks an
      // empty block. k is the block length: after the id byte and the 16-bit value, k - 3 bytes
      // remain; their start is kept in slot 4 and they are skipped.
      for (int i = 0, j = 0; i < 2; i++, j += 5) {
        GameState.scroll[j] = 0;
        GameState.scroll[j + 1] = 0;
        GameState.scroll[j + 2] = -1;
        int k;
        if ((k = Renderer.readByte()) > 0) {
          GameState.scroll[j + 2] = Renderer.readByte();
          GameState.scroll[j + 3] = GameState.menuBin[GameState.readPos] & 0xff | (GameState.menuBin[GameState.readPos + 1] & 0xff) << 8;
          GameState.readPos += 2;
          GameState.scroll[j + 4] = GameState.readPos;
          GameState.readPos += k - 3;
        }
      }

    } else {
      GameState.scriptIndex = -1;
    }

    // Every entry has a cleared uiFlags and menuScratch; both arrays need at least 256 entries.
    for (int x = 0; x < 256; x++) {
      GameState.uiFlags[x] = 0;
      GameState.menuScratch[x] = 0;
    }

    SpriteLoader.setActive(false);

    // On screen type 1 a pending value is committed to progress[2] and pendingB is cleared to -1.
    // On other screen types it stays pending.
    if ((GameState.pendingB >= 0) && (GameState.menuId == 1)) {
      GameState.progress[2] = GameState.appliedLanguage = GameState.pendingB;
      GameState.pendingB = -1;
    }

    int type = GameState.menuId;
    int mode = GameState.menuScreen;
    GameCore.updateScrollArrows();
    screenSwitch:
    switch (type) {
      case 1:
        switch (mode) {
          case 0:
            // Modes 0 and 1 load team progress[203] of league progress[202] into side screenData,
            // with table entry 2 set from levelCodes. Mode 0 also calls Renderer.finish.
            GameState.getTable()[2] = GameState.levelCodes[GameState.progress[230]];
            setupScreen(GameState.progress[203], GameState.progress[202], GameState.screenData);
            Renderer.reload();
            GameState.loadSquadTexts(false);
            Renderer.finish();
            break screenSwitch;
          case 1:
            GameState.getTable()[2] = GameState.levelCodes[GameState.progress[230]];
            setupScreen(GameState.progress[203], GameState.progress[202], GameState.screenData);
            Renderer.reload();
            GameState.loadSquadTexts(false);
            break screenSwitch;
          case 8:
            // Mode 8 fills activeCode, a count and lastCount, with bit 128 set on lastFlags in
            // menuScratch[2].
            GameState.uiFlags[0] = GameState.activeCode;
            GameState.uiFlags[1] = GameState.getCount();
            GameState.uiFlags[2] = 0;
            GameState.menuScratch[2] = (byte) (GameState.lastFlags | 128);
            GameState.uiFlags[3] = GameState.lastCount;
            break screenSwitch;
          case 9:
            GameState.uiFlags[0] = GameState.activeCode;
            GameState.uiFlags[3] = GameState.lastCount;
            GameState.lastFlags = 0;
            break screenSwitch;
          case 12:
            GameState.uiFlags[1] = 0;
            break screenSwitch;
          case 31:
            // Mode 31 resets the season counters, saves, sorts the table and finds the team's
            // place. First place shows text 175; any other place shows its number followed by text
            // 194 entry place - 1, capped at entry 3. Example: place 2 uses entry 1.
            GameState.progress[184] = 0;
            GameState.progress[185] = 0;
            GameState.saveSeason();
            GameState.sortTable();
            GameState.slotIndex = GameState.tablePlace(GameState.progress[192]);

            if (GameState.slotIndex == 0) {
              Renderer.loadText(GameState.textBuffers[0][20],
                        175,
                        GameState.progress[191]);
              GameState.uiFlags[0] = 0;
            } else {
              GameState.defaultInstance.setLength(0);
              GameState.defaultInstance.appendInt(GameState.slotIndex + 1);

              if ((GameState.slotIndex + 1) < 4) {
                Renderer.loadText(GameState.root, 194, (GameState.slotIndex + 1) - 1);
                GameState.defaultInstance.append(GameState.root);
              } else {
                Renderer.loadText(GameState.root, 194, 3);
                GameState.defaultInstance.append(GameState.root);
              }

              GameState.textBuffers[0][20] = GameState.defaultInstance.copy();
              GameState.uiFlags[0] = 1;
            }

            break screenSwitch;
          case 7:
            GameState.defaultInstance.setLength(0);
            // The version text joins version[0..2] with dots.
            GameState.defaultInstance.appendString(new StringBuffer().append(GameState.version[0]).append(".").append(GameState.version[1]).append(".").append(GameState.version[2]).toString());
            GameState.textBuffers[0][0] = GameState.defaultInstance.copy();
            break screenSwitch;
          case 14:
            Renderer.loadText(GameState.textBuffers[0][0], 67, 0);
            break screenSwitch;
          case 16: {
            int x;
            char[] array;

            // Mode 16 names both places of pair currentIndex: the second value goes to buffer 0
            // and the first to buffer 1.
            x = GameState.substitutionPlaces[(GameState.currentIndex << 1) + 1] * 3;

            array = GameState.charTable[0][x];
            GameState.textBuffers[0][0] = GameState.fromChars(array, 0, -1);

            x = GameState.substitutionPlaces[GameState.currentIndex << 1] * 3;

            array = GameState.charTable[0][x];
            GameState.textBuffers[0][1] = GameState.fromChars(array, 0, -1);
            break screenSwitch;
          }
          case 17:
            break;
          case 18:
          case 19: {
            int index;
            byte modulus;

            // GameState.random is stepped once; the draws below use nextRandom.
            GameState.random.nextInt();
            // Once mode 19 has been left (progress[205] is 1), the stored side is reused and only
            // uiFlags[2] (0..3) and uiFlags[3] are drawn. The modulus is the byte found at
            // dataOffset(2 * uiFlags[2] + 1). Otherwise all four values are drawn.
            if (GameState.progress[205] == 1) {
              GameState.uiFlags[0] = GameState.progress[242];
              GameState.uiFlags[1] = GameState.progress[241];
              GameState.uiFlags[2] = GameState.abs(nextRandom() & 0xff) % 4;

              index = GameState.dataOffset((GameState.uiFlags[2] << 1) + 1);
              modulus = GameState.getTeamData()[index];
              GameState.uiFlags[3] = GameState.abs(nextRandom() & 0xff) % modulus;
            } else {
              GameState.uiFlags[0] = GameState.abs(nextRandom() & 0xff) % 4;

              index = GameState.dataOffset((GameState.uiFlags[0] << 1) + 1);
              modulus = GameState.getTeamData()[index];
              GameState.uiFlags[1] = GameState.abs(nextRandom() & 0xff) % modulus;

              GameState.uiFlags[2] = GameState.abs(nextRandom() & 0xff) % 4;

              index = GameState.dataOffset((GameState.uiFlags[2] << 1) + 1);
              modulus = GameState.getTeamData()[index];
              GameState.uiFlags[3] = GameState.abs(nextRandom() & 0xff) % modulus;
            }

            Renderer.setCamera(-255, 2);
            // All 256 stamina entries are restored to 5000.
            for (int k = 0; k < 256; k++) {
              GameState.stamina[k] = 5000;
            }

            break;
          }
          case 20:
            // The season's league back in the slot that the team choice (19) also uses for a
            // friendly's home league, as screen 21 sets it.
            GameState.progress[230] = GameState.progress[191];
            break screenSwitch;
          case 21: {
            // Mode 21 sets the leagues from progress[191] and the team from [192], then runs
            // Renderer.renderScreen for types 31 and 32 with seasonRecord and extraTable installed
            // as progress. extraTable is then copied into stamina.
            GameState.progress[194] = 2;
            GameState.progress[230] = GameState.progress[191];
            GameState.progress[232] = GameState.progress[191];
            GameState.progress[200] = GameState.progress[192];
            GameState.progress[184] = 1;
            renderScreenWith(GameState.seasonRecord, 31);
            renderScreenWith(GameState.extraTable, 32);
            System.arraycopy(GameState.extraTable, 0, GameState.stamina, 0, 256);
            // Opposite direction to the copy made when mode 1 is left: here squadOrder is filled
            // from progress[10..27].
            for (int i = 0; i < 18; i++) {
              GameState.squadOrder[i] = GameState.progress[i + 10];
            }

            ensureUniqueOrder(false);
            // Each of the first 11 places whose id has a non-zero counter in bits 3..8 (mask 504)
            // of seasonRecord is swapped with a place from 12 onward. progress[10..27] is updated
            // for both places.
            for (int i = 0; i < 18; i++) {
              if ((i < 11)
                  && ((GameState.seasonRecord[GameState.squadOrder[i]] & 504) > 0)) {
                int index = 12;
                while (true) {
                  boolean check = false;
                  for (int k = 0; k < 11; k++) {
                    if ((GameState.squadOrder[k] == index)
                        || ((GameState.seasonRecord[GameState.squadOrder[index]] & 504) > 0)) {
                      check = true;
                      index++;
                      break;
                    }
                  }

                  if ((check == false) || (index >= 17)) {
                    int temp;

                    temp = GameState.squadOrder[i];
                    GameState.squadOrder[i] = GameState.squadOrder[index];
                    GameState.squadOrder[index] = temp;
                    GameState.progress[i + 10] = GameState.squadOrder[i];
                    GameState.progress[index + 10] = GameState.squadOrder[index];
                    break;
                  }
                }
              }
            }

            Hud.startSeason(true);
            // Unless ended is set, the saved choices are restored into progress[202], [203] and
            // [5..7].
            if (!(GameState.ended)) {
              GameState.progress[202] = GameState.progress[189];
              GameState.progress[203] = GameState.progress[190];
              GameState.progress[5] = GameState.progress[186];
              GameState.progress[6] = GameState.progress[187];
              GameState.progress[7] = GameState.progress[188];
            }

            // Fixtures are built from progress[185] for progress[193] teams, and the season is
            // saved.
            GameState.buildFixtures(GameState.progress[185], GameState.progress[193]);
            GameState.saveSeason();
            break screenSwitch;
          }
          case 32: {
            // The first entry while not initialized saves stats, builds fixtures, loads names and
            // passes the last score to Hud.playRound, packed as side 0 in the low 16 bits and side
            // 1 above them.
            if (!(GameState.initialized)) {
              if (GameState.loaded) {
                saveStats();
              }

              GameState.uiFlags[5] = 0;
              GameState.uiFlags[6] = 1;

              GameState.buildFixtures(GameState.progress[185], GameState.progress[193]);
              // For example, progress[193] = 16 lowers scroll[7] by 3, while mode 26 lowers it by
              // the full 6.
              GameState.scroll[7] -= (22 - GameState.progress[193]) / 2;
              loadLeagueNames(GameState.progress[230]);
              Hud.playRound(GameState.teamState[0][6] | GameState.teamState[1][6] << 16);
              // saveSeason sees progress[185] one higher than stored; the value is restored right
              // after.
              GameState.progress[185]++;
              GameState.saveSeason();
              GameState.progress[185]--;
              GameState.initialized = true;
            }

            GameState.uiFlags[0] = 0;

            // For example, with progress[193] = 16 this is set from progress[185] = 14 on.
            if ((GameState.progress[185] + 1) >= (GameState.progress[193] - 1)) {
              GameState.uiFlags[0] = 1;
            }

            // Once an empty pair is met, every later row reads the pair after it
            boolean check = false;
            int row;
            for (int i = 0; i < (GameState.progress[193] / 2); i = row + 1) {
              if ((GameState.pairs[i][0] == -1) || (GameState.pairs[i][1] == -1)) {
                check = true;
              }

              row = i;
              if (check) {
                i++;
              }

              if ((GameState.pairs[i][0] == GameState.progress[192])
                  || (GameState.pairs[i][1] == GameState.progress[192])) {
                // The row containing progress[192] is marked with a non-zero constant in
                // uiFlags[54 + i]; other rows get 0.
                GameState.uiFlags[i + 54] = 6624263;
              } else {
                GameState.uiFlags[i + 54] = 0;
              }

              int bonus = GameState.roundResults[i];
              byte cardA = GameState.pairs[i][0];
              byte cardB = GameState.pairs[i][1];
              // roundResults packs a level in the low byte and a state in the bits from 16 up.
              int bonusLevel = bonus & 255;
              int pairState  = bonus >> 16;
              // Each row takes four ints starting at 10 + 4 * row. With progress[193] = 22, the 11
              // rows fill 10..53, ending just before the highlights at 54.
              GameState.uiFlags[10 + (row << 2)] = cardA;
              GameState.uiFlags[11 + (row << 2)] = cardB;
              GameState.uiFlags[12 + (row << 2)] = bonusLevel;
              GameState.uiFlags[13 + (row << 2)] = pairState;
            }

            break screenSwitch;
          }
          case 28:
            // Mode 28 decodes the three takers by subtracting one and advances each while the
            // place after it has flag bit 2 set, wrapping from 10 back to 0.
            GameState.progress[5] = GameState.setPieceTakers[0] - 1;
            while ((GameState.charTable[0][(GameState.progress[5] + 1)*3 + 2][0] & 2) != 0){

              GameState.progress[5]++;

              if ((GameState.progress[5]) > 9) {
                GameState.progress[5] = 0;
              }

            }

            GameState.progress[6] = GameState.setPieceTakers[1] - 1;
            while ((GameState.charTable[0][(GameState.progress[6] + 1)*3 + 2][0] & 2) != 0){
              GameState.progress[6]++;

              if ((GameState.progress[6]) > 9) {
                GameState.progress[6] = 0;
              }

            }

            GameState.progress[7] = GameState.setPieceTakers[2] - 1;
            while ((GameState.charTable[0][(GameState.progress[7] + 1)*3 + 2][0] & 2) != 0){
              GameState.progress[7]++;

              if ((GameState.progress[7]) > 9) {
                GameState.progress[7] = 0;
              }

            }
            break screenSwitch;
          case 22:
            // Mode 22 reads seasonRecord and extraTable from record stores 6 and 9, then copies
            // the twelve best-value entries [61..72] into uiFlags[0..11].
            GameCore.readRecordInts(GameState.seasonRecord, 256, 6, false);
            GameCore.readRecordInts(GameState.extraTable, 18, 9, false);
            // The seasonRecord copy below overwrites both of these after loadLeagueNames has run.
            GameState.uiFlags[5] = 0;
            GameState.uiFlags[6] = 1;

            loadLeagueNames(GameState.progress[230]);

            GameState.uiFlags[0] = GameState.seasonRecord[61];
            GameState.uiFlags[1] = GameState.seasonRecord[62];
            GameState.uiFlags[2] = GameState.seasonRecord[63];
            GameState.uiFlags[3] = GameState.seasonRecord[64];
            GameState.uiFlags[4] = GameState.seasonRecord[65];
            GameState.uiFlags[5] = GameState.seasonRecord[66];
            GameState.uiFlags[6] = GameState.seasonRecord[67];
            GameState.uiFlags[7] = GameState.seasonRecord[68];
            GameState.uiFlags[8] = GameState.seasonRecord[69];
            GameState.uiFlags[9] = GameState.seasonRecord[70];
            GameState.uiFlags[10] = GameState.seasonRecord[71];
            GameState.uiFlags[11] = GameState.seasonRecord[72];

            if ((GameState.uiFlags[2] <= 0)) {
              GameState.uiFlags[13] = 0;
            } else {
              GameState.uiFlags[13] = 1;
            }

            if ((GameState.uiFlags[0] <= 0)) {
              GameState.uiFlags[12] = 0;
            } else {
              GameState.uiFlags[12] = 1;
            }

            // Margin entries below -100 are hidden through flags [14] and [15]; scores of 0 or
            // less are hidden through [12] and [13].
            if ((GameState.uiFlags[4] < -100)) {
              GameState.uiFlags[14] = 0;
            } else {
              GameState.uiFlags[14] = 1;
            }

            if ((GameState.uiFlags[8] < -100)) {
              GameState.uiFlags[15] = 0;
            } else {
              GameState.uiFlags[15] = 1;
            }

            break screenSwitch;
          case 30:
          case 33:
            loadLeagueNames(GameState.progress[230]);
            // Modes 30 and 33 find the next fixture. [25]/[26] are 0/1 when progress[192] is the
            // first team of the pair, and 1/0 otherwise.
            findNextFixture();

            GameState.uiFlags[1] = GameState.progress[233];
            GameState.uiFlags[3] = GameState.progress[234];

            if (GameState.uiFlags[1] == GameState.progress[192]) {
              GameState.uiFlags[25] = 0;
              GameState.uiFlags[26] = 1;
            } else {
              GameState.uiFlags[25] = 1;
              GameState.uiFlags[26] = 0;
            }

            // The round number shown is progress[185] + 1, and [101] holds progress[193] - 1.
            GameState.uiFlags[100] = GameState.progress[185] + 1;
            Renderer.setNumberText(20, GameState.uiFlags[100]);

            GameState.uiFlags[101] = GameState.progress[193] - 1;

            SpriteLoader.setRunning(true);
            break screenSwitch;
          case 24:
            GameState.loadSquadTexts(true);
            break screenSwitch;
          case 23:
            loadLeagueNames(GameState.progress[230]);
            setupScreen(GameState.uiFlags[1], GameState.progress[202], GameState.screenData);
            GameState.hashCodeStep();
            break screenSwitch;
          case 26:
            GameState.scroll[7] -= 22 - GameState.progress[193];
            loadLeagueNames(GameState.progress[230]);
            GameState.sortTable();
            break screenSwitch;
          default:
            break screenSwitch;
        }

        // Every screen type 1 mode reaches this point; mode 17 gets the cursor at (15, 9) while
        // mode 19 has not yet been left.
        if ((GameState.progress[205] == 0) && (GameState.menuScreen == 17)) {
          setCursorPosition(15, 9);
        }

        try {
          // The loader runs only on mode 19, and any exception from setRunning is ignored.
          SpriteLoader.setRunning(mode == 19);
        } catch (Exception e) {}

        if (mode == 17) {
          int frame = GameState.uiFlags[0];
          // Reads six entries starting at 6 * uiFlags[1]; a value of 2 gives entries 12..17.
          int col = (GameState.uiFlags[1] * 6) - 2;
            GameState.uiFlags[2] = GameState.frameRows[frame][col + 2];
            GameState.uiFlags[3] = GameState.frameRows[frame][col + 3];
            GameState.uiFlags[4] = GameState.frameRows[frame][col + 4];
            GameState.uiFlags[5] = GameState.frameRows[frame][col + 5];
            GameState.uiFlags[6] = GameState.frameRows[frame][col + 6];
            GameState.uiFlags[7] = GameState.frameRows[frame][col + 7];
        }
        break;
      case 2:
        switch (mode) {
          case 1:
            GameState.progress[2] = GameState.appliedLanguage;
            break;
        }

        break;
      case 3:
        switch (mode) {
          case 11: {
            int index = -1;
            for (int i = 0; i < 18; i++) {
              // rowIndex must be in squadOrder; otherwise index stays -1 and charTable[0][-3]
              // throws.
              if (GameState.squadOrder[i] == GameState.rowIndex) {
                index = i;
                break;
              }
            }

            GameState.defaultInstance.setLength(0);
            // The text reads "number. name" for the squad place that holds rowIndex.
            GameState.defaultInstance.appendString(new StringBuffer().append(getShirtNumber(index)).append(". ").toString());
            char[] array = GameState.charTable[0][index * 3];
            GameState.defaultInstance.append(GameState.fromChars(array, 0, -1));
            GameState.textBuffers[0][0] = GameState.defaultInstance.copy();
            GameState.loadRow();
            setCursorPosition(15, 495);
            break;
          }
          case 13:
            setCursorPosition(17, 18);
            // States other than 6 and 7 leave uiFlags[0] and [1] cleared.
            if ((GameState.tutorialState == 6)) {
              GameState.uiFlags[0] = 444;
              GameState.uiFlags[1] = 0;
            } else if ((GameState.tutorialState == 7)) {
              GameState.nextId();
              Renderer.loadText(GameState.textBuffers[0][0], 48, GameState.idCounter);
              GameState.uiFlags[0] = 455;
              GameState.uiFlags[1] = 0;
            }
            break;
          case 8: {
            GameState.uiFlags[0] = 309;
            int index = findActiveSide();
            GameState.textBuffers[0][0] = GameState.sideNameTexts[index];
            int nameIdxFirst = GameState.substitutePlace;
            int nameIdxSecond = GameState.replacedPlace;
            // Mode 8 fills the substitution banner with shirt numbers from the two places and
            // names from the pair at substitutionsMade.
            int count = GameState.substitutionPlaces[(GameState.substitutionsMade << 1)];
            Renderer.setNumberText(1, getShirtNumber(nameIdxSecond));
            GameState.textBuffers[0][2] = GameState.fromChars(GameState.charTable[0][count * 3], 0, -1);
            count = GameState.substitutionPlaces[(GameState.substitutionsMade << 1) + 1];
            Renderer.setNumberText(3, getShirtNumber(nameIdxFirst));
            GameState.textBuffers[0][4] = GameState.fromChars(GameState.charTable[0][count * 3], 0, -1);
            Hud.drawPanel(0, 42);
            break;
          }
          case 12:
            GameState.textBuffers[0][17] = new GameState("#");
            // chooseAction picks the message index shown on mode 12.
            GameState.uiFlags[0] = chooseAction();
            setCursorPosition(15, 9);
            break;
          case 4:
            GameState.textBuffers[0][17] = new GameState("#");
            GameState.uiFlags[0] = 315;
            // Mode 4 picks one of six variants; & 0xFFFF keeps the value non-negative for %.
            GameState.uiFlags[1] = (GameState.random.nextInt() & 0xFFFF) % 6;
            setCursorPosition(9, 9);
            break;
          case 0:
          case 3:
            setCursorPosition(7, 9);
            // Modes 0 and 3 set penaltyCount to 5, which enables the match panel in render and the
            // hints and end handling in stepGame.
            GameState.penaltyCount = 5;
            GameState.uiFlags[0] = GameState.pendingC;
            GameState.uiFlags[2] = GameState.savedY;
            break;
          case 7:
            GameState.uiFlags[0] = GameState.bonusBase + GameState.bonusValue2;
            break;
          case 5:
            // The strip's text is the one the pair names: text id progress[2] plus its argument progress[3].
            GameState.uiFlags[0] = GameState.progress[2] + GameState.progress[3];
            if (GameState.penaltyCount == 5) {
              Hud.drawPanel(0, 42);
            }

            break;
          case 1:
            setCursorPosition(17, 18);
            break;
          case 2:
            GameCore.updateScrollArrows();
            if (GameState.eventType == 128) {
              setCursorPosition(15, 494);
              break;
            }

            setCursorPosition(15, 9);
            break;
        }

        break;
    }

    GameState.blinkFlag = 1;
  }

	public boolean moved;

	/**
	 * Starts a kick from the ball toward (offsetX, offsetY, offsetZ) and bumps the team's column 8
	 * counter. With bit 16 of kind the ball gets a direct velocity. Otherwise a four-point path is
	 * written to pathData[0] (start, two control points, end, each >> 2), and ball[4] becomes a
	 * per-frame step from distance and speed. activeSprite, hasGoal and braking are then cleared.
	 */
	public static void launchBall(int kicker[], int kind)
	{
		GameState.teamState[GameState.team][8]++;

		int dx = GameState.offsetX - GameState.ball[0];
		int dy = GameState.offsetY - GameState.ball[1];
		
		// dis is the distance divided by 256, since the squared length is >> 16 before the square
		// root. Example: dx 2560 and dy 0 give 6553600 >> 16 = 100, so dis is 10.
		int dis = GameState.sqrt(((dx * dx) + (dy * dy)) >> 16);
		int ang = GameCore.angleIndex(dx, dy);
		
		int amt1x = GameState.sinTable[ang] >> 8;
		// Adding 64 and masking to the 256-entry table gives the quarter-turn companion of the
		// sine above. The + binds before the &.
		int amt1z = GameState.sinTable[ang + 64 & 255] >> 8;
		
		// With bit 16 the sine pair, << 2 then >> 9, becomes ball[3] and ball[4], ball[5] is set
		// to 400 and ball[10] is cleared.
		if ((kind & 16) != 0) 
		{
			GameState.ball[10] = 0;
			GameState.ball[3] = GameState.sinTable[ang & 255] << 2;
			GameState.ball[3] = GameState.ball[3] >> 9;  
			GameState.ball[4] = GameState.sinTable[(ang + 64) & 255] << 2;
			GameState.ball[4] = GameState.ball[4] >> 9;  
			GameState.ball[5] = 400;
		}
		else
		{
			// In path mode ball[10] gets 64 and ball[3] 0; ball[4] is overwritten below by the
			// speed step.
			GameState.ball[10] = 64;
			GameState.ball[3] = 0; 
			GameState.ball[4] = 12;

			GameState.pathData[0][0] = GameState.ball[0] >> 2;
			GameState.pathData[0][1] = GameState.ball[1] >> 2;
			GameState.pathData[0][2] = GameState.ball[2] >> 2;
			
			// Distances under 4 are treated as 4, so the control points move off the start point.
			if (dis < 4)
				dis = 4;
			
			int lY;
			if ((kind & 16) != 0)
				lY = 1500;
			else
				lY = 3523;

			// Bit 32 gives a low height factor (100 for the first point, 200 for the second);
			// otherwise 3523 is used.
			if ((kind & 32) != 0)
				lY = 100;
			else
			{
				if ((GameState.mode == 3) && (GameState.carrier != null) && (GameState.carrier[28] > 30))
				{
					// The aim point is x 8471, with y 32015 when kicker[53] is 0 and y 0
					// otherwise.
					int goalDx = 8471 - GameState.ball[0];
					int goalDz = (kicker[53] == 0 ? 32015 : 0) - GameState.ball[1];
					int goalAngle = GameCore.angleIndex(goalDx, goalDz);

					if (ang < goalAngle)
					{
						// While the play condition holds, the first control point's aim is swung
						// 10 table steps toward one side of the angle to goalAngle. The second point,
						// below, swings only 5.
						amt1x = GameState.sinTable[(ang - 10) & 255] >> 8;
						amt1z = GameState.sinTable[(ang + 64 - 10) & 255] >> 8;
					}
					else
					{
						amt1x = GameState.sinTable[(ang + 10) & 255] >> 8;
						amt1z = GameState.sinTable[(ang + 64 + 10) & 255] >> 8;
					}
				}
			}
			
			// The first control point lies a quarter of dis along the aim vector. Its height is
			// (offsetZ << 8 + dis * lY) >> 10, so offsetZ is divided by 4 like the other stored
			// coordinates.
			GameState.pathData[0][3] = GameState.ball[0] + amt1x * dis / 4 >> 2;
			GameState.pathData[0][4] = GameState.ball[1] + amt1z * dis / 4 >> 2;
			GameState.pathData[0][5] = ((GameState.offsetZ << 8) + dis * lY) >> 10;

			// Above dis 10 a second control point is placed three quarters along. Shorter kicks
			// reuse the first point and recompute both heights with lY2.
			if (dis > 10)
			{
				int lY2;
				if ((kind & 16) != 0)
					lY2 = 1500;
				else
					lY2 = 3523;

				if ((kind & 32) != 0)
					lY2 = 200;
				else
				{
					if ((GameState.mode == 3) && (GameState.carrier != null) && (GameState.carrier[28] > 30))
					{
						int goalDx = 8471 - GameState.ball[0];
						int goalDz = (kicker[53] == 0 ? 32015 : 0) - GameState.ball[1];
						int goalAngle = GameCore.angleIndex(goalDx, goalDz);

						if (ang < goalAngle)
						{
							amt1x = GameState.sinTable[(ang - 5) & 255] >> 8;
							amt1z = GameState.sinTable[(ang + 64 - 5) & 255] >> 8;
						}
						else
						{
							amt1x = GameState.sinTable[(ang + 5) & 255] >> 8;
							amt1z = GameState.sinTable[(ang + 64 + 5) & 255] >> 8;
						}
					}
				}
				
				GameState.pathData[0][6] = GameState.ball[0] + amt1x * dis * 3 / 4 >> 2;
				GameState.pathData[0][7] = GameState.ball[1] + amt1z * dis * 3 / 4 >> 2;
				GameState.pathData[0][8] = ((GameState.offsetZ << 8) + dis * lY2) >> 10;
			}
			else
			{
				GameState.pathData[0][6] = GameState.pathData[0][3];
				GameState.pathData[0][7] = GameState.pathData[0][4];

				int lY2;
				if ((kind & 16) != 0)
					lY2 = 1600;
				else
					lY2 = 3523;

				if ((kind & 32) != 0)
					lY2 = 200;

				GameState.pathData[0][5] = (GameState.offsetZ << 8) + dis * lY2 >> 10;  
				GameState.pathData[0][8] = (GameState.offsetZ << 8) + dis * lY2 >> 10; 
			}
			
			// The end point is the target itself, stored >> 2 like the other points.
			GameState.pathData[0][9] = GameState.offsetX >> 2;
			GameState.pathData[0][10] = GameState.offsetY >> 2;
			GameState.pathData[0][11] = GameState.offsetZ >> 2;
			
			// The speed target is 60 plus 8 per point of kicker[29], plus 40 beyond dis 30, then
			// clamped to 500..900.
			GameState.speedTarget = 60 + (kicker[29] << 3);
			if (dis > 30)
				GameState.speedTarget += 40;

			GameState.speedTarget = maxOf(GameState.speedTarget, 500);
			GameState.speedTarget = GameState.min(GameState.speedTarget, 900);

			// speedTarget is clamped to 500..900 above. For example, dis 40 with target 500 gives
			// k = 10240 / 500 = 20, so ball[4] = 256 / 20 = 12.
			int k = (dis << 8) / GameState.speedTarget;
			// k is 0 when the distance is small compared with the speed target, and the step then
			// falls back to 4.
			if (k != 0)
				GameState.ball[4] = 256 / k; 
			else
				GameState.ball[4] = 4;  

			// A kind of exactly 4 clears ball[10] after the path is built.
			if (kind == 4)
				GameState.ball[10] = 0;
		}
		
		GameState.activeSprite = null;
		GameState.hasGoal = false;
		GameState.braking = false;
	}

	/**
	 * Called every eighth frame from stepGame. When the other bank lacks bit 1, it picks that
	 * bank's unit nearest a point ahead of the ball for action 93. It then places units of the
	 * current team's rows 2..4 while the mirrored ball y is within 0..10671 and the bank holds bit
	 * 2. Last, with ball bits 0x20e0 clear, the nearest unit of one bank is sent toward the ball
	 * with action 34.
	 */
	private static void updateUnitAi()
	{
		int i;
		int i2;
		int k;
		int j;
		int h;

		int target = -1;
		int dist2 = 1 << 30;
		int dx, dz;
		
		if ((GameState.teamState[GameState.team ^ 1][0] & 2) != 2)
		{
			for (i = 1; i < 11; i++)
			{
				// Candidates are units in action 71, 0 or 93 with field 40 equal to 1 or 2 that
				// are not selected.
				k = GameState.players[GameState.team ^ 1][i][40];
				
				j = GameState.players[GameState.team ^ 1][i][22];
				h = GameState.min(k, 3);
				if ((j == 71) || (j == 0) || (j == 93))
					if ((GameState.players[GameState.team ^ 1][i][40] != 3) &&
						(GameState.players[GameState.team ^ 1][i][40] != 4) &&
						(GameState.players[GameState.team ^ 1][i] != GameState.selected) &&
							(h != 0))
					{
						if ((h == 1) || (h == 2))
						{
							// The distance uses the unit's target point in fields 18 and 19, not
							// its position.
							dx = GameState.ball[0] - GameState.players[GameState.team ^ 1][i][18]; 
							// Distance is measured to a point twice ball[4] ahead on z, not
							// to the player itself.
							dz = GameState.ball[1] + (GameState.ball[4] << 1) - GameState.players[GameState.team ^ 1][i][19]; 
							if ((target == -1) || ((dx * dx) + (dz * dz) < dist2))
							{
								dist2 = (dx * dx) + (dz * dz);
								target = i;
							}
						}
					}
			}
			
			if (target != -1)
			{
				// Only the chosen slot is switched to type 93, and only when bit 0x80 of
				// ball[10] is set. Other slots still at 93 revert once unit[47] exceeds 2.
				for (i = 0; i < 11; i++)
				{
					int[] unit = GameState.players[GameState.team ^ 1][i];
					if (i == target)
					{
						if (unit[22] != 93)
							if ((GameState.ball[10] & 0x80) != 0)
								Renderer.setAction(unit, GameState.team ^ 1, 0, 0, 93); 
					}
					else
						if (unit[22] == 93)
							if (unit[47] > 2)
								Renderer.setAction(unit, GameState.team ^ 1, 0, 0, 0); 
				}
			}
		}

		// ta loops over both banks, but only the bank equal to team can act.
		int ta, celm;
		for (ta = 0; ta < 2; ta++)
		{
			celm = 10;
			int zp = GameState.ball[1];
			// zp mirrors the ball's y when the team's bit 0 is clear, so the 0..10671 test applies
			// to the end that bit 0 selects.
			if ((GameState.teamState[GameState.team][0] & 1) == 0)
				zp = 32015 - zp;
			
			if ((zp >= 0) && (zp <= 10671))
				if ((GameState.teamState[ta][0] & 4) != 0)
					if (GameState.team == ta)
					{
						// formationData[f][0] is the number of rows and [1..] the units per row.
						// Rows are walked from last to first, while celm counts slots down from
						// 10.
						for (i = GameState.formationData[GameState.teamState[ta][4]][0] + 1 - 1; i > 0; i--)
						{
							k = GameState.formationData[GameState.teamState[ta][4]][i];
							// In rows 3 and 4, each unit in action 0 or 71 whose field 43 is not 2
							// gets a random point offset from 8471 in x and from 2106 or 4213 in
							// y. The y base is chosen by comparing fields 30 + 31 with 28 + 29,
							// and it is mirrored past 16007 when the ball is there.
							if ((i == 4) || (i == 3))
							{
								for (j = 0; j < k; j++)
								{
									int[] unit = GameState.players[ta][celm];
									int type = unit[22];
									if ((type == 0) || (type == 71))
									{
										if (unit[43] != 2)
										{
											int tx, tz;
											if (unit[30] + unit[31] > unit[28] + unit[29])
											{
												tx = 8471 - (nextRandom() % 5149);
												tz = 2106 + (nextRandom() % 2106);
											}
											else
											{
												tx = 8471 - (nextRandom() % 5149);
												tz = 4213 - (nextRandom() % 2106);
											}
											
											if (GameState.ball[1] > 16007) 
												tz = 32015 - tz;
												
											Renderer.setAction(unit, ta, tx, tz, 69);
										}
									}
									// celm steps down for every unit of these rows, placed or not.
									celm--;
								}
							}
							else if (i == 2)
							{ 
								// i2 is the first slot after row 1 (formationData[f][1] + 1), and
								// transitions[k][j] orders the units of a row of size k.
								i2 = GameState.formationData[GameState.teamState[ta][4]][1] + 1;

								// This caps how many units are placed per row, indexed by
								// teamState[ta][5], which must be 0..5. Units already of type 69
								// or 68 count toward the cap without being placed again.
								int pcts[] = new int[6];
								pcts[0] = 3;
								pcts[1] = 0;
								pcts[2] = 5;
								pcts[3] = 2;
								pcts[4] = 2;
								pcts[5] = 2;

								int made = 0;
								for (j = 0; j < k && made < pcts[GameState.teamState[ta][5]]; j++)
								{
									int unit[] = GameState.players[ta][i2 + GameState.transitions[k][j]];
									int type = unit[22];

									// A unit is placed when the sum of fields 28, 29, 31 and 35 is
									// at least the sum of fields 36, 30, 35 and 37.
									int tekw = unit[28] + unit[29] + unit[31] + unit[35];
									int winv = unit[36] + unit[30] + unit[35] + unit[37];
									
									if ((unit[22] != 69) && (unit[22] != 68))
									{
										if ((type == 0) || (type == 71))
											if (tekw >= winv)
											{
												int tz2, tx3, k3;
												tz2 = 2933 - (nextRandom() % 2304);
												tx3 = 8471 - (nextRandom() % 5120);
												k3 = GameState.ball[1]; 
												if (k3 > 16007) 
													tz2 = 32015 - tz2;
												Renderer.setAction(unit, ta, tx3, tz2, 69);
												made++;
											}
									}
									else
										made++;
								}
							}
							// celm also drops once per row, on top of the per-unit steps in rows 3
							// and 4.
							celm--;
						}
					}
		}
		
		// The AI step runs only when bits 0x20, 0x40, 0x80 and 0x2000 of ball[10] are all
		// clear.
		if ((GameState.ball[10] & 0x20e0) == 0)
		{
			if (GameState.gameMode != 2)
			{
				int ta2 = 0;
				// ta2 is 1 when bank 0 holds bit 1, and 0 otherwise.
				if ((GameState.teamState[0][0] & 2) == 2)
					ta2 = 1;

				int unit[] = GameState.nearestPlayer(GameState.ball, ta2, 0);

				// Units already in action 34, 37 or 38 are left alone.
				if ((unit[22] != 34) && (unit[22] != 37) && (unit[22] != 38)) 
					Renderer.setAction(unit, ta2, 0, 0, 34);
			}	
				
		}
	}
	
	/**
	 * Loads colour sets for two items from team data. id[p] is a two-level dataOffset lookup for
	 * (x1, z1) and (x2, z2). id2 picks offset 0 or 4 per item, and the alternatives are tried
	 * while canMatch still returns true. colors and palette take 24-bit entries, and dither holds
	 * three darkened copies of every channel.
	 */
	public static void loadTileColors(int x1, int z1, int x2, int z2, boolean doDouble)
	{
		int id[] = new int[2];
		int id2[] = new int[2];
		
		id[0] = id[1] = 0;
		id2[0] = id2[1] = 0;
		
		//Find textures..
		id[0] = GameState.dataOffset(z1 * 2 + GameState.dataOffset(x1 * 2 + 1) + 1);
		if (doDouble)
			id[1] = GameState.dataOffset(z2 * 2 + GameState.dataOffset(x2 * 2 + 1) + 1);
		
		// Try the other texture variants while the pair still clashes
		if (doDouble && canMatch(id[0], id[1], id2[0], id2[1]))
		{
			id2[1] = 4;
			if (canMatch(id[0], id[1], id2[0], id2[1]))
			{
				id2[0] = 4;
				id2[1] = 0;
				if (canMatch(id[0], id[1], id2[0], id2[1]))
				{
					id2[1] = 4;
					id2[0] = 0;
				}
			}
		}
		
		int tsb = GameState.teamData[0];
		int pc;
		int co;
		
		for (int poly = 0; poly < 2; poly++)
		{
			// pc, the top two bits of the entry byte, says which shades take the second palette
			// colour: 2 replaces shade 3, and 1 replaces shades 1 and 3.
			pc = (GameState.teamData[id[poly] + 20 + id2[poly]] >> 6) & 3;
			// The colour index is the low 6 bits times 4, after a header of 1 + 2 * teamData[0]
			// bytes. It is read with readIntLE and masked to 24 bits.
			GameState.colors[poly][0] = GameCore.readIntLE(1 + tsb * 2 + ((GameState.teamData[id[poly] + 20 + id2[poly]] & 0x3F) << 2)) & 0xFFFFFF; 
			GameState.colors[poly][3] = GameCore.readIntLE(1 + tsb * 2 + ((GameState.teamData[id[poly] + 20 + id2[poly]] & 0x3F) << 2)) & 0xFFFFFF;
			GameState.colors[poly][1] = GameCore.readIntLE(1 + tsb * 2 + ((GameState.teamData[id[poly] + 20 + id2[poly]] & 0x3F) << 2)) & 0xFFFFFF;
			GameState.colors[poly][4] = GameCore.readIntLE(1 + tsb * 2 + ((GameState.teamData[id[poly] + 22 + id2[poly]] & 0x3F) << 2)) & 0xFFFFFF;
			GameState.colors[poly][2] = GameCore.readIntLE(1 + tsb * 2 + ((GameState.teamData[id[poly] + 19 + id2[poly]] & 0x3F) << 2)) & 0xFFFFFF;
			GameState.palette[poly << 1] = GameState.colors[poly][0];
			GameState.palette[(poly << 1) + 1] = GameCore.readIntLE(1 + tsb * 2 + ((GameState.teamData[id[poly] + 21 + id2[poly]] & 0x3F) << 2)) & 0xFFFFFF;
			
			if (pc == 2)
				GameState.colors[poly][3] = GameState.palette[(poly << 1) + 1];
			else if (pc == 1)
			{
				GameState.colors[poly][3] = GameState.palette[(poly << 1) + 1];
				GameState.colors[poly][1] = GameState.palette[(poly << 1) + 1];
			}
		}
		
		int k;
		
		for (int poly = 0; poly < 2; poly++)
		{
			int count;
			
			// The first three entries are cleared; shaded components follow them
			for (count = 0; count < 3; count++)
				GameState.dither[poly][count] = 0;
				
			// count starts at 3 and rises 36 times (4 colours, 3 steps, 3 channels), so dither
			// rows need 39 entries.
			for (co = 0; co < 4; co++)
				for (k = 0; k < 3; k++)
					for (pc = 0; pc < 3; pc++)
					{
						// Channels are taken with shifts 16, 8 and 0 for pc 0..2. Each byte is
						// lowered by (50 - 10k) * k, that is 0, 40 or 60, and floored at 0.
						GameState.dither[poly][count] = (byte)(GameState.colors[poly][co] >> (8 * -((pc - 2))));
						if ((GameState.dither[poly][count] & 0xFF) - (50 - k * 10) * k < 0)
							GameState.dither[poly][count] = 0;
						else
							GameState.dither[poly][count] -= ((50 - k * 10) * k);
						count++;
					}
		}
	}

	/**
	 * Registers a unit under id value in a 12 by 20 grid of 2048-unit cells (>> 11), clamped to
	 * columns 0..11 and rows 0..19.
	 */
	public static void addToGrid(int unit[], int value)
	{
		byte uval = (byte)value;
		
		// y1, y2, x1 and x2 are the cells reached by the unit's radius in field 11 on each side.
		// Each different neighbour, diagonals included, also gets the id.
		int y1 = GameState.min(maxOf((unit[1] + unit[11]) >> 11, 0), 19);
		int y2 = GameState.min(maxOf((unit[1] - unit[11]) >> 11, 0), 19);
		int x1 = GameState.min(maxOf((unit[0] - unit[11]) >> 11, 0), 11);
		int x2 = GameState.min(maxOf((unit[0] + unit[11]) >> 11, 0), 11);

		int x = GameState.min(maxOf(unit[0] >> 11, 0), 11);
		int y = GameState.min(maxOf(unit[1] >> 11, 0), 19);
		
		if (y != y1)
			if (GameState.pieceTable[x][y1][0] < 9)
				GameState.pieceTable[x][y1][++GameState.pieceTable[x][y1][0]] = uval;
		if (y != y2)
			if (GameState.pieceTable[x][y2][0] < 9)
				GameState.pieceTable[x][y2][++GameState.pieceTable[x][y2][0]] = uval;
		if (x != x1)
			if (GameState.pieceTable[x1][y][0] < 9)
				GameState.pieceTable[x1][y][++GameState.pieceTable[x1][y][0]] = uval;
		if (x != x2)
			if (GameState.pieceTable[x2][y][0] < 9)
				GameState.pieceTable[x2][y][++GameState.pieceTable[x2][y][0]] = uval;
		if (y != y1)
			if (x != x1)
				if (GameState.pieceTable[x1][y1][0] < 9)
					GameState.pieceTable[x1][y1][++GameState.pieceTable[x1][y1][0]] = uval;
		if (y != y2)
			if (x != x1)
				if (GameState.pieceTable[x1][y2][0] < 9)
					GameState.pieceTable[x1][y2][++GameState.pieceTable[x1][y2][0]] = uval;
		if (y != y1)
			if (x != x2)
				if (GameState.pieceTable[x2][y1][0] < 9)
					GameState.pieceTable[x2][y1][++GameState.pieceTable[x2][y1][0]] = uval;
		if (y != y2)
			if (x != x2)
				if (GameState.pieceTable[x2][y2][0] < 9)
					GameState.pieceTable[x2][y2][++GameState.pieceTable[x2][y2][0]] = uval;
		// A cell's [0] counts its ids, and up to 9 are kept; a full cell drops further ids.
		if (GameState.pieceTable[x][y][0] < 9)
				GameState.pieceTable[x][y][++GameState.pieceTable[x][y][0]] = uval;
	}
	
	/**
	 * Turns toward direction key dir on 8 sectors of 32 table steps. headings[dir] is the target
	 * sector and ball[15] >> 5 the current one. A two-sector turn advances one sector with gear 3;
	 * any other turn goes straight to the target with gear 5. The result is applied according to
	 * the unit's action in field 22.
	 */
	public static void updateDirection(int unit[], int dir)
	{
		if (dir == 0)
			return;

		int tH = GameState.headings[dir];
		int pH = GameState.ball[15] >> 5;

		int diff = tH - pH;
		// These four cases turn wraps across sector 0 into two-sector turns. Example: pH 7 and tH
		// 1 give diff 2, and the step lands on sector 0.
		if ((tH == 1) && (pH == 7))
			diff = 2;
		if ((tH == 7) && (pH == 1))
			diff = -2;

		if ((tH == 0) && (pH == 6))
			diff = 2;
		if ((tH == 6) && (pH == 0))
			diff = -2;

		int d2 = diff;
		if (diff < 0)
			d2 = -diff;

		int nC2 = tH;
		if (d2 == 2)
		{
			if (diff > 0)
				nC2 = pH + 1;
			else
				nC2 = pH - 1;

			nC2 = nC2 & 7;
			GameState.gear = 3;
		}
		else
			GameState.gear = 5;

		nC2 = nC2 << 5;

		int diff2;

		if (unit[22] == 9) 
		{
			// A turn sharper than 110 of 256 steps sets sharpTurn. Action 9 then sets the ball
			// heading directly.
			if ((diff2 = GameState.abs(GameState.ball[15] - nC2)) > 128) 
				diff2 = 256 - diff2;

			if ((diff2 > 110) && (unit[22] != 32))  
			{
				if (!GameState.sharpTurn)
					GameState.sharpTurn = true;
			}
			
			GameState.ball[15] = nC2; 
		}
		else if (unit[22] == 13) 
		{
			int amt1x, amt1z;
			// rc is the current team's unit whose slot is packed in ball[14]; the team comes from
			// GameState.team, not from the packed bit.
			int pp = GameState.ball[14] >> 1;
			int rc[] = GameState.players[GameState.team][pp];
	
			if ((diff2 = unit[26] - nC2) < 0)
				diff2 = -diff2;
	
			if (diff2 > 128)
				diff2 = 256 - diff2;
	
			// Within 16 steps and with field 27 below 15, an action-13 unit keeps its facing. If
			// the ball has bit 128, rc is in action 9 and rc is nearer, it instead aims at a point
			// beside rc, 16 steps off rc's heading, on the side given by the heading difference.
			if (diff2 < 16) 
				if (unit[27] < 15) 
				{
					if (((GameState.ball[10] & 128) != 0) && (rc[22] == 9) && (rc[27] < unit[27])) 
					{
						int w = unit[26] - rc[17], w_dir;
	
						if (w > 0) 
							w_dir = 1;
						else 
							w_dir = -1;
	
						if ((w < -128) || (w > 128)) 
							w_dir = -w_dir;
	
						if (w_dir == -1) 
						{
							amt1x = rc[0] + ((GameState.sinTable[(rc[17] + 16) & 255] << 1) >> 8) - unit[0];
							amt1z = rc[1] + ((GameState.sinTable[(rc[17] + 16 + 64) & 255] << 1) >> 8) - unit[1];
							nC2 = GameCore.angleIndex(amt1x, amt1z);
						}
						else 
						{
							amt1x = rc[0] + ((GameState.sinTable[(rc[17] - 16) & 255] << 1) >> 8) - unit[0];
							amt1z = rc[1] + ((GameState.sinTable[(rc[17] - 16 + 64) & 255] << 1) >> 8) - unit[1];
							nC2 = GameCore.angleIndex(amt1x, amt1z);
						}
					}
					else 
						nC2 = unit[26];
				}
	
			unit[16] = nC2;
		}
		else if (unit[22] == 12)
			unit[16] = nC2; 
		else if (unit[22] == 10) 
		{
			// Action 10 sets both unit headings and copies the new heading to the ball.
			unit[17] = unit[16] = nC2; 
			GameState.ball[15] = unit[16]; 
		}
	}

	/**
	 * Fills matrix rows from 1 upward with (x, y) positions for formation maxE (series capped at
	 * 9) under pattern z. Three lines get a band from ranges, narrowed by the pattern's percentage
	 * and shifted by its offset, clamped to 0..32015. vals[k] is about the middle of each band,
	 * and each formation row is spread evenly across x 0..16942.
	 */
	public static void computeSegments(int z, int series, int matrix[][])
	{
		int k;
		int s1;
		int mid2;
		int vals[] = new int[3];
		int vals2[] = new int[3];
		vals[0] = vals[1] = vals[2] = 0;
		vals2[0] = vals2[1] = vals2[2] = 0;
		
		int maxE = GameState.min(series, 9);
	
		for (k = 0; k < 3; k++)
		{
			byte ss1 = GameState.patterns[z][k << 1];
			byte ss2 = GameState.patterns[z][(k << 1) + 1];
		
			int min = GameState.ranges[maxE][k][0] << 8;
			int max;
			// A range given in reverse order is swapped, so min is always the lower end.
			if ((max = GameState.ranges[maxE][k][1] << 8) < min)
			{
				int temp = min;
				min = max;
				max = temp;
			}
			
			int mid = (max - min);
			// span is ss1 percent of the range, centred on the range middle before the ss2 shift.
			int span = ((mid) * ss1) / 100;
			
			s1 = GameState.min(maxOf(min + (mid / 2) - span / 2, 0), 32015);
			mid2 = GameState.min(maxOf(span + s1, 0), 32015) + ss2;
			
			s1 = GameState.min(maxOf(s1 + ss2, 0), 32015);
			mid2 = GameState.min(maxOf(mid2, 0), 32015);
			
			GameState.levels[k][0] = s1;  
			GameState.levels[k][1] = mid2;  
		}
		 
		for (k = 0; k < 3; k++)
		{
			vals2[k] = GameState.levels[k][1] - GameState.levels[k][0];
			if (vals2[k] < 0)
				vals2[k] = -vals2[k];
			// This gives about half the band's width plus its start, with integer truncation.
			// Example: band 1000..3000 gives (512000 / 32015) = 15, then 16007 * 15 >> 8 = 937, so
			// 1937.
			vals[k] = (16007 * ((vals2[k] << 8) / 32015) >> 8) + GameState.levels[k][0];  
		}

		int mx;
		int n = 1;
		
		int count = GameState.formationData[maxE][0];
		
		for (k = 1; k < count + 1; k++)
		{
			int rowSize = GameState.formationData[maxE][k];
			for (mx = rowSize - 1; mx >= 0; mx--)
			{
				// A row of size r places unit mx at the centre of slot mx. Example: r 4 gives
				// 2117, 6352, 10587 and 14822 (4235 per slot, 2117 half). mx counts down, so the
				// matrix holds the row right to left.
				s1 = (mx * (16942 / rowSize)) + (16942 / (rowSize << 1));
				
				if (k == 4)
				{
					mid2 = vals[2];
					if (maxE == 6)
						mid2 += 3072;
				}
				else if ((count == 4) && (k == 3))
					mid2 = vals[2] - 2560;
				else
					mid2 = vals[k - 1];
				
				mid2 = GameState.min(maxOf(mid2, 0), 32015);
				
				matrix[n][0] = s1;
				matrix[n][1] = mid2;
				n++;
			}
		}
	}

  //========== CONSTANTS
  final private static short CUR_PLAYER = 0,
                             OPP_PLAYER = 1;
  /**
   * Stored in errorCode when releaseState or initMode catches an exception.
   */
  final private static byte STATE_ERROR     = 0x01;


  //========== RELEASE STATE

  public final static void releaseState()
  {
    // Saves settings for the current screen type and drops the large buffers so they can be
    // garbage collected. An exception sets errorCode to STATE_ERROR; work done before it is kept.
    try
    {
      int     i,              // Loop variable counter
              j,              // Loop variable segment
              k;              // Loop variable

      GameState.hasAudio = false;

      if ( GameState.menuBin != null)
      {
        switch ( GameState.menuId)
        {
          case 1:
           if ( GameState.progress != null)
           {
             // Read and write previous
             Renderer.setSoundOn( GameState.progress[ 0] == 0);
             // Screen type 1 takes the pause flag from progress[0] and the key from progress[1]
             // unless looping; screen type 3 reads the key from progress[16].
             GameState.pendingC = GameState.progress[ 0];
             if ( !GameState.looped)
             {
               GameState.lastKey = (byte) GameState.progress [ 1];
               GameState.keyReleased = ( GameState.lastKey == 0);
             }
           }

           // Memory cleaning
           if ( GameState.progress != null)
           {
             GameCore.writeSetting( 1);
             if ( GameState.appliedLanguage >= 0)
              GameCore.writeSetting( 1);
           }

           GameState.teamData      = null;
           if ( GameState.rowBuffers != null)
           {
             GameState.rowBuffers[ 0]  = null;
             GameState.rowBuffers[ 1]  = null;
           }
           GameState.rowBuffers   = null;
           GameState.rowCache     = null;
           if ( GameState.tileCache != null)
           {
             GameState.tileCache[ 0]   = null;
             GameState.tileCache[ 1]   = null;
             GameState.tileCache[ 2]   = null;
             GameState.tileCache[ 3]   = null;
             GameState.tileCache[ 4]   = null;
             GameState.tileCache[ 5]   = null;
           }
           GameState.tileCache  = null;
           if ( GameState.progress != null)
           {
             // stateFlagA takes progress[236] with bit 0 flipped, and stateFlagB takes
             // progress[237] unchanged.
             GameState.stateFlagA   = GameState.progress[ 236] ^ 1;
             GameState.stateFlagB   = GameState.progress[ 237];
           }
           if ( GameState.tileCache != null)
           {
             for ( i = 0; i < 6; i++)
               GameState.tileCache[ i] = null;
             GameState.tileCache = null;
           }
           break;

          case 3:
           // Read and write previous
           if ( GameState.progress != null)
           {
             GameCore.writeSetting( 3);
             Renderer.setSoundOn( GameState.progress[ 0] == 0);
             GameState.lastKey = (byte) GameState.progress [ 16];
             GameState.keyReleased = ( GameState.lastKey == 0);
           }
           break;
        }
      }

      // Each store entry's rows are emptied first, then its row array and other buffers are
      // dropped.
      if ( GameState.sprites != null)
      {
        for ( i = 0; i < GameState.sprites.length; ++i)
        {
          if ( GameState.sprites[ i] != null)
          {
            Screen aStoreEntry;
            aStoreEntry = GameState.sprites[ i];

            if ( aStoreEntry.cells != null)
            {
              for ( j = 0; j < aStoreEntry.rowCount; ++j)
              {
                for ( k = 0; k < aStoreEntry.colCount; ++k)
                {
                  aStoreEntry.cells[ j][ k] = null;
                }
                aStoreEntry.cells[ j] = null;
              }
            }

            aStoreEntry.cells = null;
            aStoreEntry.frames = null;
            aStoreEntry.palettes = null;
            aStoreEntry.pixels = null;
            aStoreEntry.offsets = null;
            aStoreEntry.extra = null;
            aStoreEntry.mask = null;

            GameState.sprites[ i] = null;
          }
        }
      }
      // Cleared last so each store entry is emptied first; menuBin is cleared below, so a
      // second call skips the per-screen reads.
      GameState.sprites = null;

      // Memory cleaning
      GameState.menuBin  = null;
      GameState.commandBytes   = null;
      GameState.paletteBytes     = null;
      GameState.cacheC  = null;
      GameState.menuScratch  = null;
    }
    catch ( Exception e)
    {
      // Prompt errors
      GameState.errorCode = STATE_ERROR;
    }
  }


  //========== SAVE STATS
  private static void saveStats()
  {
    // Adds the finished match to teamRecords[progress[242]] for team progress[241], then writes
    // all records as big-endian 16-bit values into record 0.
    int team = GameState.progress[ 241],
        categ = GameState.progress[ 242],
        pos, userSide;

    // Get score position
    pos = 6 * team - 2;

    // Total
    userSide = ( GameState.teamState[ 0][ 0] & 2) == 2 ? CUR_PLAYER : OPP_PLAYER;
    // Team t's six counters sit at 6t .. 6t+5: matches, wins, draws, losses, own score total and
    // opponent score total. The own side is the bank holding bit 1 in bank 0's flags, or else bank
    // 1.
    GameState.teamRecords[ categ][ pos + 2]++;
    GameState.teamRecords[ categ][ pos + 7] += GameState.teamState[ userSide ^ 1][ 6];
    GameState.teamRecords[ categ][ pos + 6] += GameState.teamState[ userSide][ 6];
    if ( GameState.teamState[ userSide][ 6] > GameState.teamState[ userSide ^ 1][ 6] )
      GameState.teamRecords[ categ][ pos + 3]++;
    else if ( GameState.teamState[ userSide][ 6] < GameState.teamState[ userSide ^ 1][ 6] )
      GameState.teamRecords[ categ][ pos + 5]++;
    else
      GameState.teamRecords[ categ][ pos + 4]++;

    // Save data
    GameState.loaded = false;
    // 5 categories × 20 teams × 6 counters × 2 bytes gives 1200 bytes; counters above 16 bits lose
    // their high bits.
    byte dataBytes[] = new byte[ 5 * 20 * 6 * 2];
    int index = 0;
    for ( int n = 0; n < 5; n++)
    {
     for ( int m = 0; m < 20; m++)
     {
       for ( int l = 0; l < 6; l++)
       {
        dataBytes[ index ] = (byte) (GameState.teamRecords[ n][ m * 6 + l] >> 8);
        dataBytes[ index + 1] = (byte) GameState.teamRecords[ n][ m * 6 + l];
        index += 2;
       }
     }
    }
    GameState.saveRecord( 0, dataBytes, 5 * 20 * 6 * 2);
  }





  //========== WRAP TEXT INTO MULTIPLE LINES
  /**
  * Break text in lines. Element 0 holds the index of the last line start,
  * followed by the line start offsets, the text length and the end character.
  */

  public static short[] wrapText( GameState text, int len, short[] arr, int lineWidth, short endchar)
  {
    // oldSpaceWidth is the width since the line start, and newSpaceWidth the width since the last
    // break point. A break at a space carries the partial word's width onto the new line.
    Codec resources = GameCore.getResources();
    int fontSize, oldSpaceWidth, newSpaceWidth, lastSpace, arrIdx;
    boolean dynamicArr = false;

    // If needed, use the shared growable buffer (initially 50 shorts)
    if ( arr == null)
    {
      if ( resources.shortBuffer == null)
      {
        resources.shortBuffer = new short[ 50];
        resources.bufferSize = 50;
      }
      arr = resources.shortBuffer;
      dynamicArr = true;
    }

    // Prepare
    oldSpaceWidth = newSpaceWidth = 0;
    // The low 6 bits of the text's encoding select the font for glyph lookup.
    fontSize  = text.encoding & 0x3f;
    oldSpaceWidth = 0;
    arrIdx    = 1;
    arr[ arrIdx] = 0;
    lastSpace = -1;
    arrIdx = 2;

    // Scan each character of the text
    for ( int i = 0; i < len; i++)
    {
      // Read next char and reallocate string destination if needed
      short currentChar = text.charAt( i);
      // The shared buffer grows by 50 when fewer than four slots remain, which keeps room for the
      // final len and endchar.
      if ( dynamicArr && arrIdx + 3 >= resources.bufferSize)
      {
        resources.shortBuffer = new short[ resources.bufferSize + 50];
        GameCore.copyShorts( arr, resources.shortBuffer, resources.bufferSize);
        arr = resources.shortBuffer;
        resources.bufferSize += 50;
      }

      // Line break
      if ( currentChar == endchar)
      {
        arr[ arrIdx++] = (short) (i + 1);
        oldSpaceWidth  = newSpaceWidth = 0;
        lastSpace = -1;

      // Otherwise, any valid character
      }
      else
      {
        // Measure the character
        int fontChar = resources.glyph4( currentChar, fontSize);
        int charSize = resources.charWidth( fontChar);

        // Increase segment to make this character fit
        oldSpaceWidth += charSize;
        newSpaceWidth += charSize;

        // Reached end of line
        if ( oldSpaceWidth > lineWidth)
        {
          // If there is no end space, split anywhere
          if ( lastSpace == -1)
          {
            // With no break point on the line, the current character starts the next line and
            // carries its own width.
            arr[ arrIdx++] = (short) i;
            oldSpaceWidth = charSize;
            newSpaceWidth = 0;

          // Otherwise, split on the last end space
          }
          else
          {
            // The partial word after the last space moves down. Its width, which includes this
            // character, becomes the new line's width. If this character is itself a space or soft
            // hyphen, it becomes the next break point.
            arr[arrIdx++] = (short) ( lastSpace + 1);
            if ( ( currentChar == ' ') || ( currentChar == '\u00ad'))
              lastSpace = i;
            else
              lastSpace = -1;
            oldSpaceWidth = newSpaceWidth;
            newSpaceWidth = 0;
          }

        // If there is a separator, note it for the future
        }
        else
        {
          if (( currentChar == ' ') || ( currentChar == '\u00ad'))
          {
            // A space or soft hyphen resets the width counted since the last break point.
            lastSpace = i;
            newSpaceWidth = 0;
          }
        }
      }
    }

    // Set limits and size on the string
    arr[ 0] = (short) ( arrIdx - 1);
    // Example: "ab cd" with width 1 per character and lineWidth 3 gives arr = {2, 0, 3, 5,
    // endchar}, that is lines starting at 0 and 3.
    arr[ arrIdx] = (short) len;
    arr[ arrIdx + 1] = endchar;

    // Copy the shared buffer to an exact-size array
    if ( dynamicArr)
    {
      short[] a = new short[ arrIdx + 2];
      GameCore.copyShorts( arr, a, arrIdx + 2);
      arr = a;
    }

    return arr;
  }

  private static boolean canMatch( int x, int y, int xType, int yType)
  {
    int j, k, el1, el2, row1, row2, offset;
    byte[] pos;

    el1 = 0;
    el2 = 0;
    pos = new byte[ 4];

    // Entries are four bytes apart after a header of twice teamData[0] plus four bytes.
    offset = ( GameState.teamData[ 0] << 1) + 1 + 3;
    // The top two bits of each entry's type byte choose row 21 instead of 20 when they equal 1.
    j = ( GameState.teamData[ x + 20 + xType] >> 6) & 3;
    k = ( GameState.teamData[ y + 20 + yType] >> 6) & 3;
    if ( j == 1)
    {
      row1 = 21;
      el1 = 20;
    }
    else
    {
      row1 = 20;
    }
    if ( k == 1)
    {
      row2 = 21;
      el2 = 20;
    }
    else
    {
      row2 = 20;
    }
    pos[ 0] = GameState.teamData[ offset + (( GameState.teamData[ x + row1 + xType] & 63) << 2 ) ];
    pos[ 1] = GameState.teamData[ offset + (( GameState.teamData[ y + row2 + yType] & 63) << 2 ) ];
    if ( j == 1)
    {
      pos[ 2] = GameState.teamData[ offset + ( (GameState.teamData[ y + el1 + xType] & 63) << 2) ];
    }
    if ( k == 1)
    {
      pos[ 3] = GameState.teamData[ offset + (( GameState.teamData[ y + el2 + yType] & 63) << 2) ];
    }

    // Tile 8 counts as tile 1
    for ( j = 0; j < 2; j++)
    {
      if ( pos[ j] == 8)
      {
        pos[ j] = 1;
      }
    }

    // Standard match
    if ( pos[ 0] == pos[1] )
    {
      return true;
    }

    // Tile 9 also matches tiles 2 and 9
    for ( j = 0; j < 2; j++)
    {
      if ( pos[ j] == 9)
      {
        k = j ^ 1;
        if (( pos[ k] == 2) || ( pos[ k] == 9))
          return true;
      }
    }

    return false;
  }

  //========== LOAD INDEX DATA
  public static void loadIndex()
  {
    // Reads the "/index" resource: a header (segment count, entry width, column count), then for
    // each segment a start and columnCount + 1 ends, then for each point a column bitmask, an
    // offset and one value per set bit. All values are little-endian through readLE. An
    // IOException stops reading, and dataReady is set either way.
    InputStream is = GameState.midlet.getClass().getResourceAsStream("/index");

    // Read index data
    try
    {
      // Skip header byte
      GameCore.readLE( is, 1);
      GameState.segmentCount      = GameCore.readLE( is, 2);
      int bytesPerEntry    = GameCore.readLE( is, 1);
      GameState.columnCount      = GameCore.readLE( is, 1);

      GameState.segmentStarts        = new int[ GameState.segmentCount];
      GameState.segmentEnds   = new int[ GameState.segmentCount][ GameState.columnCount + 1];
      for ( int i = 0; i < GameState.segmentCount; i++)
      {
        GameState.segmentStarts[ i]    = GameCore.readLE( is, 2);
        for ( int j = 0; j < GameState.columnCount + 1; j++)
        {
          GameState.segmentEnds[ i][ j] = GameCore.readLE( is, bytesPerEntry);
        }
        // One trailing value per segment is read and discarded.
        GameCore.readLE( is, bytesPerEntry);
      }

      GameState.pointTotal = GameCore.readLE( is, 2);

      // Initialize index data
      int bytesPerReference = GameState.columnCount / 8;
      // The bitmask width is columnCount rounded up to whole bytes. Example: 10 columns need 2
      // bytes.
      if (( GameState.columnCount % 8) > 0)
      {
        bytesPerReference++;
      }
      int nlistNames = GameState.pointTotal;
      GameState.segmentFlags           = new boolean[ nlistNames][ GameState.columnCount];
      GameState.segmentOffsets = new int[ nlistNames];
      GameState.segmentPoints        = new int[ nlistNames][];
      for ( int i = 0; i < nlistNames; i++)
      {
        int bitReference = GameCore.readLE( is, bytesPerReference);
        int bitsTrue = 0;
        for ( int j = 0; j < GameState.columnCount; j++)
        {
          // Bit j of the mask says whether point i has a value for column j, and bitsTrue sizes
          // its value array.
          GameState.segmentFlags[ i][ j] = (( bitReference & ( 1 << j)) != 0);
          if ( GameState.segmentFlags[ i][ j])
          {
            bitsTrue++;
          }
        }

        // Read linked list reference
        GameState.segmentOffsets[ i] = GameCore.readLE( is, bytesPerEntry);

        // Read linked list elements
        GameState.segmentPoints[ i] = new int[ bitsTrue];
        int nlist = 0;
        for ( int j = 0; j < GameState.columnCount; j++)
        {
          if ( GameState.segmentFlags[ i][ j])
          {
            GameState.segmentPoints[ i][ nlist] = GameCore.readLE( is, bytesPerEntry);
            nlist++;
          }
        }
      }

    // IO errors are ignored
    }
    catch ( IOException e)
    {
    }
    try
    {
      is.close();
    }
    catch ( IOException e)
    {
    }

    // Flag as loaded
    GameState.dataReady = true;
  }

  //========== CHOOSE COMPUTER ACTION
  private static int chooseAction()
  {
    // Returns a message index 0..8 for screen 12: 0 when no condition holds, otherwise a random
    // index among those whose condition held. The conditions are a lead or deficit over 2 at
    // certain stages (each also applies a delta through Painter), counters from opcodeCounts
    // columns 1, 5 and 6 summed over 18 ids, releaseCount, posY and posZ. actionCode keeps the
    // last value set.
    int selection;

    // Score difference between the two sides
    selection = (GameState.teamState[ findActiveSide() ][ 6] - GameState.teamState[ findActiveSide() ^ 1][ 6]);
    int shipcount = 0,
        syncounter = 0,
        syncounter2 = 0;
    int selectables[] = new int[ 9];
    boolean isUnselect = false;
    selectables[ 0] = -1;
    selectables[ 1] = -1;
    selectables[ 2] = -1;
    selectables[ 3] = -1;
    selectables[ 4] = -1;
    selectables[ 5] = -1;
    selectables[ 6] = -1;
    selectables[ 7] = -1;
    selectables[ 8] = -1;

    // Sum the counters
    for ( int nfile = 0; nfile < 18; nfile++)
    {
      syncounter  += GameState.opcodeCounts[ nfile][ 1          ];
      syncounter2  += GameState.opcodeCounts[ nfile][ 6          ];
      shipcount   += GameState.opcodeCounts[ nfile][ 5           ];
    }

    // Behind by more than two
    if ( ( ( selection < -2 ) ) && ( GameState.stage < 3 ) )
    {
      Painter.applyDelta( 0, -selection );
      GameState.actionCode = 10;
      selectables[ 0] = 1;
      isUnselect = true;
    }

    // Ahead by more than two
    if ((( selection > 2 ) ) && ( GameState.stage > 1 ) )
    {
      Painter.applyDelta( 0, selection );
      GameState.actionCode = 10;
      selectables[ 1] = 1;
      isUnselect = true;
    }

    if ( syncounter < 2 )
    {
      GameState.actionCode = 11;
      selectables[ 2] = 1;
      isUnselect = true;
    }

    if ( GameState.releaseCount < 3)
    {
      GameState.actionCode = 11;
      selectables[ 4] = 1;
      isUnselect = true;
    }

    if ( GameState.posY < 3)
    {
      GameState.actionCode = 11;
      selectables[ 5] = 1;
      isUnselect = true;
    }

    if ( GameState.posZ < 3)
    {
      GameState.actionCode = 11;
      selectables[ 6] = 1;
      isUnselect = true;
    }

    if ( shipcount < 8 )
    {
      GameState.actionCode = 11;
      selectables[ 7] = 1;
      isUnselect = true;
    }

    if ( syncounter2 > 8 )
    {
      GameState.actionCode = 11;
      selectables[ 8] = 1;
      isUnselect = true;
    }

    // Pick one of the possible actions at random
    if ( isUnselect )
    {
      do
      {
        // & 255 keeps the draw non-negative before % 9, and the loop draws again until it hits an
        // index set to 1.
        selection = ( nextRandom() & 255) % 9;
      }
      while ( selectables[ selection] < 0 );
    }
    else
    {
      selection = 0;
    }

    return selection;
  }

  //========== DRAW TEXT
  public static void drawLines( GameState text, short[] linePoint, int sLine, int lines, int x, int y, int anchor)
  {
    // Draws lines sLine .. sLine + lines - 1 of a wrapText result, stepping scale pixels per line
    // in the direction given by settings values[9]: 1 is +x, 4 is -x, 2 is +y, anything else -y.
    Codec resources = GameCore.getResources();
    int scale = Renderer.getScale(),
        c = 0,
        xstep = 0, ystep = 0;

    // Align text virtually
    if (( anchor & 2) != 0)
    {
      // Anchor bits 2 and 0x20 are turned into 0x10 by moving the start back by half or all of
      // (lines × scale - values[2]). linePoint[0] equals the line count.
      c = ( linePoint[ 0] * scale - resources.settings.values[ 2]) >> 1;
      anchor ^= 2;
    }
    else if (( anchor & 0x20) != 0)
    {
      c = linePoint[ 0] * scale - resources.settings.values[ 2];
      anchor ^= 0x20;
    }
    anchor |= 0x10;

    // Adjust coordinates by text direction
    if ( resources.settings.values[ 9] == 1)
    {
      x -= c;
      xstep = scale;
    }
    else if ( resources.settings.values[ 9] == 4)
    {
      x += c;
      xstep = -scale;
    }
    else if ( resources.settings.values[ 9] == 2)
    {
      y -= c;
      ystep = scale;
    }
    else
    {
      y += c;
      ystep = -scale;
    }

    // Draw each line
    int iniPos, size;
    short ch;
    // endChar sits two entries after the last line start, where wrapText stored it.
    short endChar = linePoint[ ( linePoint[ 0] & 0xffff) + 2];
    for ( int i = sLine; i < sLine + lines; i++)
    {
      iniPos = linePoint[ i] & 0xffff;
      size = ( linePoint[ i + 1] & 0xffff) - iniPos;

      ch = text.charAt( ( linePoint[ i + 1] & 0xffff) - 1);
      // A trailing endChar or space at the end of a line is not drawn.
      if (( ch == endChar) || ( ch == 32))
        size--;

      // Draw
      Painter.drawChars( text, iniPos, size, x, y, anchor);

      // Move next
      x += xstep;
      y += ystep;
    }
  }


  //========== INPUT COORDINATES
  public static void recordCamera( int a[])
  {
    // On a positive count, or on even ticks when the count is zero
    if (( GameState.particleCount > 0) || (( GameState.particleCount == 0)  && (( GameState.renderCount & 1) == 0)) )
    {
      // Update camera position
      Renderer.setCamera( a[ 0], a[ 1], 0);

      // Skip positions close to 96
      if (( GameState.lastPos[ 1] + 16 < 96) || ( GameState.lastPos[ 1] - 16 > 96))
      {
        // Store new position and process angle and velocity
        GameState.cameraHistory[GameState.historyIndex] = GameState.lastPos[ 0];
        GameState.cameraHistory[ GameState.historyIndex + 1] = GameState.lastPos[ 1];
        // Field 17 (6 * 2 + 5) plus 16, >> 5, gives an 8-way sector. Each sector is mapped to the
        // angle and velocity values stored beside the position. Positions within 16 of y 96 are
        // not recorded.
        int angle = ( a[ 6 * 2 + 5] + 16) & 255,
            velocity = 0;
        switch (( angle >> 5))
        {
          case 0:
            angle = 0;
            velocity = 0;
            break;
          case 1:
            angle = 1;
            velocity = 0;
            break;
          case 2:
            angle = 2;
            velocity = 0;
            break;
          case 3:
            angle = 1;
            velocity = 5;
            break;
          case 4:
            angle = 0;
            velocity = 2;
            break;
          case 5:
            angle = 1;
            velocity = 3;
            break;
          case 6:
            angle = 2;
            velocity = 1;
            break;
          default:
            angle = 1;
            velocity = 6;
            break;
        }
        GameState.cameraHistory[ GameState.historyIndex + 2] = velocity;
        GameState.cameraHistory[ GameState.historyIndex + 3] = angle;

        // Increase by 4, wrapping at 64
        GameState.historyIndex += 4;
        // The history holds 16 records of four ints in 64 slots, written in a ring.
        if ( GameState.historyIndex >= 64 )
          GameState.historyIndex = 0;
      }
    }
  }

  //========== CREATE EXTRA DATA FOR THE APPLICATION
  public static void initMode( int mode)
  {
    // Mode 0 builds the input tables, and mode 2 starts the first period: period 0 for modes 1 and
    // 2, 4 for mode 3 and 5 for mode 5, and none while inMenu.
    try
    {
      switch ( mode)
      {
        case 0:
          // Init renderer objects and game state
          GameState.keyStates  = new int[ 9][ 4];
          for ( int t = 0; t < 9; t++)
            Renderer.clearKeyHold( t);
          GameState.configA = new int[] { 0, 4, 0, 0, 6, 5, 7, 0, 2, 3, 1, 0, 0, 0, 0, 0};
          // deltaX and deltaY give ±65 steps at key indices 1, 2, 4 and 8: 1 is -x, 2 is +x, 4 is
          // +y and 8 is -y.
          GameState.deltaX = new int[] { 0, -65, 65, 0, 0, 0, 0, 0, 0};
          GameState.deltaY = new int[] { 0, 0, 0, 0, 65, 0, 0, 0, -65};

          // Precalculate segmentation
          GameState.initTables();
          break;

        case 1:
          break;

        // Start the level for the chosen game mode
        case 2:
          if ( !GameState.inMenu)
          {
            if (( GameState.gameMode == 1) || ( GameState.gameMode == 2))
            {
              GameCore.startPeriod( 0);
            }
            else if ( GameState.gameMode == 3)
            {
              GameCore.startPeriod( 4);
            }
            else if ( GameState.gameMode == 5)
            {
              GameCore.startPeriod( 5);
            }
          }
          break;
      }
    }
    // Set memory errors
    catch ( Exception e)
    {
      // Prompt errors
      GameState.errorCode = STATE_ERROR;
    }
  }

  //========== SWITCH TURN
  private static void awardFreeKick( int k, boolean setSpeech)
  {
    // Gives play to the side opposite fouledSide and counts the event in that side's column 13 (k
    // 4) or column 10. It then dispatches a timed eventType 4. Inside x 3322..13620 with mirrored
    // y up to 4213 the follow-up is 1024/8192; anywhere else it is 1 << 28. Every field unit is
    // then reset to action 0.
    int l = 0, m = 0, p = 0, tmpCursor = 0;

    // Mirror the vertical coordinate depending on the side
    tmpCursor = GameState.foulX;
    l = GameState.foulY;
    if (( GameState.teamState[ GameState.fouledSide][ 0] & 1) == 0)
    {
      l = 32015 - l;
    }

    // Pass the turn to the other side
    GameState.team = GameState.fouledSide ^ 1;
    // Channel 1 plays in both cases when setSpeech is true.
    if ( k == 4)
    {
      GameState.teamState[ GameState.fouledSide ^ 1][ 13]++;
      if ( setSpeech)
        playChannel( 1);
    }
    else
    {
      GameState.teamState[ GameState.fouledSide ^ 1][ 10]++;
      if ( setSpeech)
        playChannel( 1);
    }

    // Dispatch the event depending on the cursor area
    if (( l > 4213) || ( tmpCursor < 3322) || ( tmpCursor > 13620))
    {
      // A fouler in action 81 switches loop mode 5 on first.
      if (( GameState.fouler != null) && ( GameState.fouler[ 22] == 81))
        Renderer.setLoopMode( true, 0x5);
      GameCore.dispatchEvent( 4, -1, 1 << 28, -1);
    }
    else
    {
      GameCore.dispatchEvent( 4, -1, 1024, 8192);
    }

    // Clear target
    if ( GameState.selected != null)
      GameCore.setSelected( null);

    // Redraw board cells
    for ( m = 0; m < 2; m++)
    {
      for ( p = 1; p < 11; p++)
      {
        // Slots 1..10 of both banks are reset; slot 0 is left as it was.
        Renderer.setAction( GameState.players[ m][ p], m, 0, 0, 0);
      }
    }
  }

  //========== MAKE ORDER TABLE ENTRIES UNIQUE
  public static void ensureUniqueOrder( boolean rebuild)
  {
    // Checks that squadOrder[0..17] is a permutation of 0..17. A single duplicate on the first
    // call is repaired by writing the missing value into one of the duplicate slots and checking
    // once more. More duplicates, a second failure, or an out-of-range value (caught as an
    // exception) reset the order through Renderer.resetSquadOrder.
    boolean failed = false;
    try
    {
      // Read numbers and count repeated ones
      boolean temp[] = new boolean[ 18];
      int total = 0;
      for ( int n = 0; n < 18; n++)
      {
        int l = GameState.squadOrder[ n];
        if ( !temp[ l] )
        {
          temp[ l ] = true;
        }
        else
        {
          total++;
        }
      }

      // Repeated values found
      if ( total > 0)
      {
        // A single repeat is repaired on the first pass only
        if ( !rebuild && ( total == 1) )
        {
          // Find the missing value
          int missing = -1;
          for ( int n = 0; n < 18; n++)
          {
            if ( !temp[ n])
              missing = n;
          }

          int maxim = -1, mi = -1;
          boolean b[] = new boolean[ 18];
          // Walks forward until the second occurrence of a value (mi), then scans back for the
          // earliest earlier occurrence (maxim).
          for ( int ni = 0; ni < 18;)
          {
            int repe = GameState.squadOrder[ ni];
            if ( !b[ repe] )
            {
              b[ repe] = true;
              ni++;
            }
            else
            {
              mi = ni;
              ni--;
              while ( ni >= 0)
              {
                // Remember the earliest earlier occurrence
                if ( GameState.squadOrder[ ni] == repe)
                {
                  maxim = ni;
                  ni--;

                // Next
                }
                else
                {
                  ni--;
                }
              }
              break;
            }
          }

          // Set value
          if ( maxim == missing)
            GameState.squadOrder[ maxim] = missing;
          else
            GameState.squadOrder[ mi] = missing;

          // Rebuild
          ensureUniqueOrder( true);
        }
        else
        {
          failed = true;
        }
      }
    // Error - sortTable
    }
    catch ( Exception e)
    {
      failed = true;
    }

    if ( failed)
      Renderer.resetSquadOrder();
  }





  //========== INIT PARTICLE COLORS
  public static void initColors()
  {

    // Precalculate particle colors
    GameState.particleWidth = new int[] { 2, 4, 8};
    // particleWidth and particleHeight give the drop size for depths 0..2.
    GameState.particleHeight = new int[] { 4, 8, 16};
    GameState.colorTable   = new int[][]
      {
        // Grey shades
        {
          0x666666, 0x888888,
          0xaaaaaa, 0xcccccc
        },

        // Olive shades
        {
          0x589018, 0x78a048,
          0x98b078, 0xb8c0a8
        },

        // Green shades
        {
          0x78c028, 0x98d058,
          0xb8e088, 0xd8f0b8
        }
      };

    // Initialize enviroment particles
    if ( GameState.particleCount > 0)
    {
      int particles = 100;
      GameState.windDir   = 1;
      GameState.particleX  = new int[ particles];
      GameState.particleY  = new int[ particles];
      GameState.particleOrder    = new int[ particles];
      // The first 10 drops get depth 2, the next 40 depth 1 and the last 50 depth 0. All start at
      // twice mapHeight.
      int limit1 = 50, limit2 = 10, t = 0;
      for ( int m = 0; m < particles; m++)
      {
        // Set depth
        if ( m < limit2)
        {
          t = 2;
        }
        else if ( m < limit1)
        {
          t = 1;
        }
        else
        {
          t = 0;
        }
        GameState.particleOrder[ m] = t;

        // Set initial position
        GameState.particleY[m] = GameState.mapHeight << 1;
      }

      GameState.particleIndex = 0;
    }
  }

  //========== SMOOTH ROTATION TOWARDS TARGET
  public static void turnPlayer( int[] cursorx)
  {
    // Steps heading field 17 toward target field 16 on a 256-step circle by the shorter way, at
    // most field 42 per call, plus 32 while field 6 is below 128. Units in actions 9, 10, 85, 96,
    // 65, 86 and 90 are not turned. Example: from 10 toward 250 with step 8, the result is 2.
    int tk = 0;

    if ( ( cursorx[ 16] & 255 ) != ( cursorx[ 17] & 255 ) )
    {
      if ( cursorx[ 22 ] != 9 && cursorx[ 22 ] != 10 && cursorx[ 22 ] != 85 && cursorx[ 22 ] != 96
          && cursorx[ 22 ] != 65 && cursorx[ 22 ] != 86 && cursorx[ 22 ] != 90)
      {
        int offset1 = cursorx[ 16] - cursorx[ 17];
        int c = ( offset1 > 0 ) ? 1 : -1;
        // A raw difference beyond ±128 is shorter the other way round, so the direction flips.
        if ( offset1 < -128 || offset1 > 128 )
          c = -c;

        tk = cursorx[ 42];
        if ( cursorx[ 6] < 128 )
          tk += 32;
        int offset = offset1;
        if ( offset < 0 )
          offset = -offset;
        if ( offset > 128 )
          offset = 256 - offset;
        if ( offset < tk )
          tk = offset;
        else
        {
          // A turn larger than the step and over 50 lowers field 6 by 12, clamped to at least 64.
          if ( offset > 50 )
            cursorx[ 6 ] = maxOf( cursorx[ 6 ] - 12, 64);
        }

        // Step the angle towards the target
        cursorx[ 17] += c * tk;
        cursorx[ 17] = ( cursorx[ 17] & 255 );
      }
    }
  }


    /**
     * Switches resources to language index when codes exist and the index is in range. On a
     * change, every loaded text bank without flag 64 is reloaded under forceReload, and a
     * different count above 1 is applied. Returns whether the language now equals index.
     */
    public static boolean setSlot(int index) {
        final ResourceState resources = GameCore.getResources();
        final byte previousSelected = resources.language;
        if (resources.languageCodes != null && index >= 0 && index < resources.size)
        {
            resources.language = (byte) index;
        }

        if (resources.language != previousSelected) {
            resources.forceReload = true;
            // Slot 0 is never reloaded here.
            for (int slot = 1; slot < resources.entryCount; ++slot) {
                if (Mapper.isLoaded(slot) && (resources.entryFlags[slot] & 64) == 0)
                {
                    GameCore.loadTextBank(slot);
                }
            }
            resources.forceReload = false;

            if (resources.counts[resources.language] != resources.counts[previousSelected] && resources.counts[resources.language] > 1)
            {
                resources.applyCount(resources.counts[resources.language]);
            }
        }

        return resources.language == index;
    }

    /**
     * Keeps units away from a restart. eventType 1 sub-types 1..8 push them out of a 2340 circle
     * around (8471, 16007). eventType 1024 moves target points within 1024 of x 8471 to x 7447 and
     * keeps y beyond 4469 or 27546 by half. eventTypes 4096, 8192 and 268435456 push them out of a
     * 2342 circle around the ball.
     */
    public static void keepOpponentsBack() {
        if (GameState.eventType == 1 && (GameState.eventSubType & 0xF) != 0) {
            Renderer.pushOutOfCircle(8471, 16007, 2340);
        }

        if (GameState.eventType == 1024) {
            for (int i = 0; i < 2; i++)
            {
                for (int j = 0; j < 11; j++) {
                    final int[] entry = GameState.players[i][j];
                    // Target fields 18 and 19 are changed, not the positions, so units move there
                    // over later frames.
                    if (8471 - entry[18] < 1024 && 8471 - entry[18] > -1024) {
                        entry[18] = 7447;
                    }

                    // Field 19 is clamped on one side only, and the side depends on where
                    // ball[1] lies relative to 16007.
                    if (GameState.ball[1] < 16007) {
                        if (entry[19] < 4469) {
                            entry[19] = 4469;
                        }
                    } else if (entry[19] > 27546) {
                        entry[19] = 27546;
                    }
                }
            }
        }

        if ((GameState.eventType & 0x10003000) != 0) {
            Renderer.pushOutOfCircle(GameState.ball[0], GameState.ball[1], 2342);
        }
    }

    /**
     * The team alternates with the low bit of penaltyRound. Its taker counter counts down,
     * wrapping from 1 to 10, and skips units whose field 43 is 2. Both slot 0 units are reset,
     * event 1024/8192 is dispatched with 1024/16384, every unit is scattered, and the other bank's
     * slot 0 is placed by placeKeeper.
     */
    public static void setupShootOutKick() {
        GameState.team = GameState.penaltyRound & 1;
        do {
            final int[] bankCounters = GameState.penaltyTakers;
            final int bank = GameState.team;
            if (--bankCounters[bank] <= 0) {
                GameState.penaltyTakers[GameState.team] = 10;
            }
        } while (GameState.players[GameState.team][GameState.penaltyTakers[GameState.team]][43] == 2);

        Renderer.setAction(GameState.players[0][0], 0, 0, 0, 0);
        Renderer.setAction(GameState.players[1][0], 1, 0, 0, 0);
        GameCore.dispatchEvent(1024, 8192, 1024, 16384);
        for (int bank = 0; bank < 2; ++bank)
        {
            for (int count = 0; count < 11; count++)
            {
                final int[] entry = GameState.players[bank][count];
                // & 65535 keeps the draw non-negative. Bank 0 x falls in 4235..6351, bank 1 x in
                // 9882..11998, and y in 16007..18123.
                entry[0] = 4235 + bank * 5647 + (nextRandom() & 65535) % 2117;
                entry[18] = entry[0];
                entry[1] = 16007 + (nextRandom() & 65535) % 2117;
                entry[19] = entry[1];
                entry[21] = 0;
            }
        }
        GameState.placeKeeper(GameState.team ^ 1, GameState.players[GameState.team ^ 1][0]);
        Mapper.setTeamMode(0, 5);
        Mapper.setTeamMode(1, 5);
    }

    /**
     * rangeBounds holds a start/end pair for each range. Returns the smallest gap to a start still
     * ahead or to an end already passed, capped at 100. A time inside a range adds nothing. With
     * {50, 80}, gaugeMarker 30 gives 20, 90 gives 10 and 60 gives 100.
     */
    public static int distanceToBounds() {
        int nearest = 100;
        for (int i = 0; i < GameState.gaugeRangeCount; ++i) {
            if (GameState.gaugeMarker < GameState.rangeBounds[i << 1] && GameState.rangeBounds[i << 1] - GameState.gaugeMarker < nearest) {
                nearest = GameState.rangeBounds[i << 1] - GameState.gaugeMarker;
            }

            if (GameState.gaugeMarker > GameState.rangeBounds[(i << 1) + 1] && GameState.gaugeMarker - GameState.rangeBounds[(i << 1) + 1] < nearest) {
                nearest = GameState.gaugeMarker - GameState.rangeBounds[(i << 1) + 1];
            }
        }

        return nearest;
    }

    /**
     * Stores the pair containing progress[192] into both [233]/[234] and [200]/[201].
     */
    public static void findNextFixture() {
        GameState.buildFixtures(GameState.progress[185], GameState.progress[193]);
        // If several pairs contain progress[192], the last one wins.
        for (int i = 0; i < (GameState.progress[193] / 2); i++) {
            if (GameState.pairs[i][0] == GameState.progress[192] || GameState.pairs[i][1] == GameState.progress[192]) {
                GameState.progress[233] = GameState.progress[200] = GameState.pairs[i][0];
                GameState.progress[234] = GameState.progress[201] = GameState.pairs[i][1];
            }
        }
    }

    /**
     * Example: base 2 reads the table start from teamData[5] and [6], then the value at table
     * start + 1 + 2 * index.
     */
    public static int readTableOffset(final int index, final int base) {
        // little-endian 16-bit start of the table, then the little-endian 16-bit value at the index
        final int offset = ((GameState.teamData[1 + (base << 1)] & 0xFF) | (GameState.teamData[1 + (base << 1) + 1] & 0xFF) << 8)
                + 1 + (index << 1);
        return (GameState.teamData[offset + 1] & 0xFF) << 8 | GameState.teamData[offset] & 0xFF;
    }

    /**
     * Fills progress[140..140+maxSize-1] with a permutation of 0..maxSize-1, drawing again
     * whenever a value repeats.
     */
    public static void shuffleIndices(final int maxSize) {
        for (int i = 0; i < maxSize; i++) {
            boolean duplicate;
            do {
                // & 65535 keeps the draw non-negative before %.
                GameState.progress[i + 140] = (GameState.random.nextInt() & 65535) % maxSize;
                duplicate = false;
                for (int j = 0; j < i; j++) {
                    if (GameState.progress[j + 140] == GameState.progress[i + 140]) {
                        duplicate = true;
                        break;
                    }
                }
            } while (duplicate);
        }
    }

    /**
     * Only the odd rows 1, 3 and 5 get fresh 55-int arrays; the even rows stay null, and
     * substituteRow 1 points at the first fresh row.
     */
    public static void resetCounters() {
        GameState.substitutionsMade = 0;
        GameState.substitutionsQueued = 0;
        GameState.replacedRow = 0;
        GameState.substituteRow = 1;
        GameState.substitutionPlaces = new int[6];
        for (int i = 0; i < 6; i++) {
            GameState.substitutionPlaces[i] = -1;
        }
        GameState.substitutionRows = new int[6][];
        for (int i = 0; i < 3; i++) {
            GameState.substitutionRows[(i << 1) + 1] = new int[55];
        }
    }

    /**
     * y is mirrored when the other bank's bit 0 is set. Returns true only outside the x band
     * 5897..11045 (8471 ± 2574) and with y below 4213.
     */
    public static boolean isPointClear() {
        int x = GameState.ball[0];
        int y = GameState.ball[1];
        if (GameState.team == 1 && (GameState.teamState[0][0] & 1) == 1 || GameState.team == 0 && (GameState.teamState[1][0] & 1) == 1) {
            y = 32015 - y;
        }

        // Either condition alone makes the point not clear.
        if (x >= 5897 && x <= 11045 || y >= 4213) {
            return false;
        }
        return true;
    }

    /**
     * setPieceTakers[baseIndex] is used directly as a slot index, which allows slot 0.
     */
    public static int[] findTaker(final int baseIndex, final int player) {
        int[] outNumber = GameState.players[player][GameState.setPieceTakers[baseIndex]];
        if (outNumber[43] != 2) {
            return outNumber;
        }
        // The fallback scans entries 10 down to 1, so entry 0 is reachable only through setPieceTakers.
        // Returns null when every candidate has field 43 equal to 2.
        for (int i = 10; i > 0; --i) {
            outNumber = GameState.players[player][i];
            if (outNumber[43] != 2) {
                return outNumber;
            }
        }
        return null;
    }

    public static int updateElapsedTime() {
        // Both operands are int, so clockStartMillis must hold currentTimeMillis truncated the same
        // way.
        GameState.clockMillis = (int) System.currentTimeMillis() - GameState.clockStartMillis;
        // Example: clockMillis 7500 with speed 2 gives 2500, so minutes is 41 and seconds is 40.
        GameState.minutes = GameState.clockMillis / (GameState.speed + 1) / 60;
        GameState.seconds = GameState.clockMillis / (GameState.speed + 1) % 60;
        // Returns 1 once minutes passes periodMinutes and 0 otherwise; minutes and seconds are
        // stored either way.
        if (GameState.minutes > GameState.periodMinutes) {
            return 1;
        }
        return 0;
    }

    /**
     * Reads a resource as little-endian 16-bit values. It returns null when the resource is not
     * found or the stream cannot be opened, and a partly filled array if reading fails midway.
     */
    public static short[] loadShorts(final String key) {
        short[] outArray = null;
        final int loadedResource = Renderer.findResource(key);
        if (loadedResource == -1) {
            return null;
        }
        try {
            final ResourceStream resourceBuffer = new ResourceStream(loadedResource);
            outArray = new short[resourceBuffer.size >> 1];
            for (int i = 0; i < outArray.length; ++i) {
                outArray[i] = (short) (resourceBuffer.read() & 255 | (resourceBuffer.read() & 255) << 8);
            }
        } catch (final Exception ex) {
        }
        return outArray;
    }

    /**
     * uiFlags[base] is always 0; [base + i] for i 1..4 is 1 only while x is below 22 × i. Example:
     * x 50 gives 0, 0, 0, 1, 1.
     */
    public static void setPairFlags(final int x, final int base) {
        for (int i = 0; i < 5; i++) {
            if (i == 0 || x >= i * 22) {
                GameState.uiFlags[base + i] = 0;
            } else {
                GameState.uiFlags[base + i] = 1;
            }

        }
    }

    public static void setCursorPosition(final int x, final int y) {
        // The update is skipped only when all of these hold: state 6, eventType 1, bit 0 or bit 12
        // of eventSubType set, and the point is (9, 9).
        if (GameState.gameState != 6 || GameState.eventType != 1 || (GameState.eventSubType & 4097) == 0 || x != 9 || y != 9) {
            GameState.bounds[0] = x;
            GameState.bounds[1] = y;
        }
    }

    /**
     * Bank 0 wins when both banks hold bit 1; the result is -1 when neither does.
     */
    public static int findActiveSide() {
        int side = -1;
        if ((GameState.teamState[0][0] & 2) == 2) {
            side = 0;
        } else if ((GameState.teamState[1][0] & 2) == 2) {
            side = 1;
        }
        return side;
    }

    /**
     * drawString is called right after, so GameState and the resources both point at this canvas
     * while it draws.
     */
    public static void begin(final Canvas2 canvas, final int x, final int y, final int font, final GameState text, final int length, final int anchor) {
        GameState.canvas = canvas;
        GameCore.getResources().canvas = canvas;
        GameState.drawString(x, y, font, text, length, 1, anchor);
    }

    /**
     * Installs table as progress and screenType as menuId for a single renderScreen call, then
     * restores both.
     */
    private static void renderScreenWith(final int[] table, final int screenType) {
        final int[] savedProgress = GameState.progress;
        final int originalScreenType = GameState.menuId;
        GameState.progress = table;
        GameState.menuId = screenType;
        Renderer.renderScreen(screenType);
        GameState.progress = savedProgress;
        GameState.menuId = originalScreenType;
    }

    /**
     * Plays trackId on the shared animator unless gameState is 5, and only if that track's pressed
     * flag is set. Track 0 uses flags 6 (state -1, mode 0), track 3 flags 9 (state 1, mode 1), and
     * all others flag 1 (state 1, mode 0). Volume is set before and after.
     */
    public static void playChannel(final int trackId) {
        if (GameState.gameState == 5) {
            return;
        }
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

            // A mode-1 track whose channel player is already started is not restarted.
            if (animator.enabled && (trackPlayer.mode != 1 || !GameCore.isPlayerStarted(trackPlayer.channel))) {
                trackPlayer.release();
                trackPlayer.addTrack(currentId);

                if (currentId != trackPlayer.currentId) {
                    final int indexOfTrack = trackPlayer.indexOfTrack(currentId);
                    final Node resource = ((Node) trackPlayer.tracks.elementAt(indexOfTrack)).target;
                    final Channel state = trackPlayer.channel;
                    final Node indexedResource = resource;
                    final Channel owner = state.owner;
                    // Each acquireLock is paired with a decrement of this thread's lockDepth
                    // entry, around the owner switch and around the looping check.
                    GameCore.acquireLock();
                    // the owner keeps its node when it already plays the requested one
                    switchNode:
                    {
                        if (owner.holder != null) {
                            if (!GameCore.isPlayerStarted(owner)) {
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
                            // is live, the block is left early and offset is not sortTable.
                            if (owner.playing == indexedResource && owner.holder.source != null) {
                                break switchNode;
                            }
                            if (GameCore.getPlayerState(owner.holder) != Player.PREFETCHED && owner.holder.source != null) {
                                GameCore.closePlayer(owner.holder);
                            }
                        }
                        // A new resource resets the play offset to 0, creates a player for its
                        // alias when none exists, and removes the owner's slot from the playback
                        // mixer.
                        owner.playing = indexedResource;
                        owner.offset = 0;
                        if (owner.playing != null) {
                            owner.holder = indexedResource.alias;
                            if (owner.holder.source == null) {
                                GameCore.createPlayer(owner.holder);
                            }
                            GameCore.removeFromSlots(owner.slot, GameCore.getPlayback().mixer);
                        } else {
                            owner.holder = null;
                        }
                    }
                    --GameCore.lockDepth[GameCore.threadIndex(Thread.currentThread())];

                    trackPlayer.currentId = currentId;
                }

                GameCore.startTrack(trackPlayer.channel);
            }
            GameState.animator.setVolume(GameState.volumeMax);
        }
    }

    /**
     * An image whose handle has no data counts as a failure and is reported as an IOException.
     */
    public static Image loadImage(final String name)
            throws IOException {
        final Image image = new Image(name);
        if (image.handle.getData() == null) {
            throw new IOException("Error creating SDKImage from a file path.");
        }
        return image;
    }

    /**
     * Returns the smallest i with 1 << i >= value. Examples: 1 gives 0, 5 gives 3, 8 gives 3, and
     * 0 gives -1.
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

    /**
     * Column 1 of a squad place holds the shirt number as a single char, written by setupScreen
     * from readStats field 11.
     */
    private static int getShirtNumber(final int localSpriteIndex) {
        return GameState.charTable[0][localSpriteIndex * 3 + 1][0];
    }

    /**
     * Returns null when GameState.loadImage reports failure.
     */
    public static Screen openResource(final String fileName) {
        final Screen screen = new Screen();
        if (!GameState.loadImage(fileName, screen, null, 0, 0, 0, false)) {
            return null;
        }
        return screen;
    }

    /**
     * Swaps the entries at index between two arrays.
     */
    public static void swapAt(final int[] nums1, final int[] nums2, final int index) {
        final int tempValue = nums1[index];
        nums1[index] = nums2[index];
        nums2[index] = tempValue;
    }

    // linear congruential generator
    public static int nextRandom() {
        // seed is a long updated in place. The value returned is the new seed >> 16 cast to int,
        // so it can be negative; callers mask with & 0xff or & 65535 where they need a
        // non-negative value.
        return (int) ((GameState.seed = 1103515245L * GameState.seed + 12345L) >> 16);
    }

    /**
     * stepGame uses this to choose between another substitution and ending the sequence.
     */
    public static boolean hasPendingSubstitution() {

        boolean x;

        if (GameState.substitutionsMade != GameState.substitutionsQueued) {
            x = true;
        } else {
            x = false;
        }

        return x;
    }

    public static Image openStream(final byte[] localStream, final int byteCountOfPrecedingImages) {
        return new Image(localStream, byteCountOfPrecedingImages);
    }

    /**
     * Used with GameState.min to clamp values; on a tie lhs is returned.
     */
    public static int maxOf(final int lhs, final int rhs) {
        return (lhs >= rhs) ? lhs : rhs;
    }

    /**
     * Zeroes fields 3..5, the slots launchBall writes as the ball's motion.
     */
    public static void clearVelocity(final int[] array) {
        array[3] = 0;
        array[4] = 0;
        array[5] = 0;
    }

    private static void loadLeagueNames(final int league) {
        GameCore.loadNames(0, league);
    }

    public static void updateDirectionList(int[] unit) {
        throw new UnsupportedOperationException("Canvas2.updateDirectionList");
    }

    /**
     * Loads team of league from the team data as side's squad: the team's name (sideNames, sideNameTexts) and its 18 players'
     * names, numbers and flags in charTable[side], three entries a squad place. The squad screens (0, 1) show the team
     * progress[203] of league progress[202]; its places follow squadOrder, the order chosen there (startMatch picks its
     * players so too), and other teams keep the order of the team data.
     */
    public static void setupScreen(int team, int league, int side) {
        // A two-level lookup: the league's table first, then entry team within it.
        int entry = GameState.dataOffset(GameState.dataOffset((league << 1) + 1) + (team << 1) + 1);
        int length = 0;
        // The team name is at most 16 bytes and ends early at a zero byte.
        while (length < 16 && GameState.teamData[entry + length] != 0) {
            length++;
        }
        GameState.sideNames[side] = new String(GameState.teamData, entry, length);
        GameState.sideNameTexts[side] = new GameState(GameState.sideNames[side]);
        boolean ordered = team == GameState.progress[203] && league == GameState.progress[202];
        for (int k = 0; k < 18; k++) {
            int member = ordered ? GameState.squadOrder[k] : k;
            int pos = entry + 30;
            for (int j = 0; j < member; j++) {
                // Each player record is its name length (low 4 bits, with 0 meaning 16) plus 11
                // bytes, and earlier records are skipped one by one. Example: a name length of 5
                // advances 16 bytes.
                pos += ((GameState.teamData[pos] & 15) == 0 ? 16 : GameState.teamData[pos] & 15) + 11;
            }
            char[] name = new char[(GameState.teamData[pos] & 15) == 0 ? 16 : GameState.teamData[pos] & 15];
            for (int c = 0; c < name.length; c++) {
                name[c] = (char) GameState.teamData[pos + 1 + c];
            }
            GameState.charTable[side][k * 3] = name;
            // Column 2 starts as a single zero char, the flag word that other code sets bits in.
            GameState.charTable[side][k * 3 + 1] = new char[] {(char) GameCore.readStats(member, entry + 30)[11]};
            GameState.charTable[side][k * 3 + 2] = new char[1];
        }
    }
}
