package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Drawing methods forward to cameraState.graphics. stepGame advances one frame from static
 * GameState, mainly by attrFlags and buttonMask. The order of its steps decides which flags later
 * steps see.
 */
public final class Canvas2 {

    public boolean enabled;
    /** Drawing target wrapping the graphics context. */
    public GameCore cameraState;

    // --- Rendering primitives (wrap cameraState.graphics) ---
    /** Line from (x1,y1) to (x2,y2). */
    public final void drawLine(int x1, int y1, int x2, int y2) {
        this.cameraState.graphics.drawLine(x1, y1, x2, y2);
    }

    /** Draw rectangle border at (x,y) width w height h. */
    public final void drawRect(int x, int y, int w, int h) {
        // "+ 1 - 1" cancels, so w and h pass through unchanged. MIDP drawRect covers w + 1 by h +
        // 1 pixels.
        this.cameraState.graphics.drawRect(x, y, w + 1 - 1, h + 1 - 1);
    }

    /** Blit a region of the sprite's image at (xDest,yDest). */
    public final void drawRegion(Sprite c1, int xSrc, int ySrc, int w, int h, int transform, int xDest, int yDest, int anchor) {
        GameCore cam = this.cameraState;
        Image image = c1.sheet.getImage();
        // Keeps the low 16 bits of transform. Values 0..7 pass unchanged; 0x10003 becomes 3 and -1
        // becomes 65535.
        cam.graphics.drawRegion(image, xSrc, ySrc, w, h, transform << 16 >>> 16, xDest, yDest, anchor);
    }

    /** Fill rect at (x,y) width w height h with color. */
    public final void fillRect(int x, int y, int w, int h) {
        this.cameraState.graphics.fillRect(x, y, w, h);
    }

    /** Fill a triangle with the given three points and the current color. */
    public final void fillTriangle(int x, int y, int x1, int y1, int x2, int y2) {
        this.cameraState.graphics.fillTriangle(x, y, x1, y1, x2, y2);
    }

    /** Set clipping region. */
    public final void setClip(int clipX, int clipY, int w, int h) {
        this.cameraState.graphics.setClip(clipX, clipY, w, h);
    }

    /** Set RGB color (upper bits masked off). */
    public final void setColor(int color) {
        // Drops the top byte, so an ARGB value can be passed. Example: 0xFF336699 becomes
        // 0x336699.
        this.cameraState.graphics.setColor(color & 0xFFFFFF);
    }

    /** Draw the whole sprite image at (x,y). */
    public final void drawSprite(Sprite c1, int x, int y, int anchor) {
        // Whole sheet from its top-left corner, with no transform.
        drawRegion(c1, 0, 0, c1.sheet.sheetWidth, c1.sheet.sheetHeight, 0, x, y, anchor);
    }

    // --- Lifecycle ---
    public Canvas2(Sprite race) {
        this.enabled = true;
        Level level = race.sheet;
        this.cameraState = new GameCore(level);

        short[] source = this.cameraState.shortBuf;
        short[] dest = new short[4];
        dest[0] = source[0];
        dest[1] = source[1];
        dest[2] = source[2];
        dest[3] = source[3];
    }

    /**
     * Leaves cameraState null and enabled false, so every drawing method throws
     * NullPointerException until cameraState is set.
     */
    public Canvas2() {}

    public static void stepGame() {
        // Cleared each frame so only the branch taken now can set them. failed is read at 1189 and
        // ready2 at 1127.
        GameState.failed = false;
        GameState.ready2 = false;

        // Wraps at 65536, a multiple of 8, so the "& 3" and "& 7" cadences below stay regular
        // across the wrap (65535 is followed by 0). Since 6 & 3 == 2, the AI update at "& 7 == 6"
        // always runs on a target-selection frame, after the selection.
        GameState.frameParity = (GameState.frameParity + 1) & 0xFFFF;

        // Menu mode returns early and skips everything below, including updatePlayer,
        // updateAllCars and the failed check.
        if (GameState.gameMode == 5) {
            GameState.updateMenu();
            if (GameState.menuState == 4 || GameState.menuState == 7 || GameState.menuState == 15) {
                GameState.processKeys(GameState.currentTargetIndex);
                if (GameState.finished && GameState.menuStep >= 2) {
                    if (GameState.hasZones == 3) {
                        dispatchInput(16, 3);
                    } else {
                        dispatchInput(128, 3);
                    }
                }
            }

            // The decrement only runs while lastDistance >= 0, so the countdown stops at -1 and
            // the clear happens once. Example: 2 clears on the third frame. 0xf7ffffff clears bit
            // 27.
            if (GameState.lastDistance >= 0 && --GameState.lastDistance < 0 && (GameState.playerState[10] & 0x8000) != 0) {
                GameState.playerState[10] = 0;
                GameState.stateFlags[10] &= 0xf7ffffff;
            }

            // Bits 64 and 512 request a reset. They are consumed by clearing currentTargetIndex,
            // and aiParams[1] is 1 only in state 128.
            if ((GameState.currentTargetIndex & 64) != 0 || (GameState.currentTargetIndex & 512) != 0 || GameState.pendingReset) {
                if (GameState.attrFlags == 128) {
                    GameState.aiParams[1] = 1;
                } else {
                    GameState.aiParams[1] = 0;
                }
                GameState.pendingReset = true;
                GameState.currentTargetIndex = 0;
            }
            return;
        }

        // The decrement always runs because it is evaluated first, so cursor keeps falling every
        // frame. processKeys runs while it is still positive or while any target bit is set.
        if (--GameState.cursor > 0 || GameState.currentTargetIndex != 0) {
            GameState.processKeys(GameState.currentTargetIndex);
        }

        if (GameState.state2 == 1) {
            Renderer.flushFrame();
        }

        if (GameState.finished) {
            if (GameState.hasZones == 3) {
                dispatchInput(16, 3);
            } else {
                dispatchInput(128, 3);
            }
        }

        if (GameState.attrFlags == 2 && GameState.aiPhase != 0 && (GameState.playerState[10] & 128) != 0 && (GameState.tileFlags[GameState.activeBank][0] & 2) == 2) {
            // Post-decrement compares the old value. After phase 1 sets cooldown to 24, phase 2
            // therefore lasts 25 qualifying frames. If any outer condition fails, aiPhase drops
            // straight to 0.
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

        // States 131072 and 524288 take the outer branch but change nothing, so the reset bits
        // stay in currentTargetIndex. States 8, 128 and 1073741824 land in the else branch and
        // clear pendingReset.
        if (GameState.attrFlags != 8 && GameState.attrFlags != 128 && GameState.attrFlags != 1073741824
                && ((GameState.currentTargetIndex & 64) != 0 || (GameState.currentTargetIndex & 512) != 0 || GameState.pendingReset)) {
            if (GameState.attrFlags != 131072 && GameState.attrFlags != 524288) {
                GameState.aiParams[1] = 0;
                GameState.pendingReset = true;
                GameState.currentTargetIndex = 0;
            }
        } else {
            GameState.pendingReset = false;
        }

        // This is a short array. The counter wraps from 32767 to -32768, which makes the threshold
        // test at 156 fail until it climbs back.
        GameState.tileFlags[GameState.activeBank][1]++;

        for (int side = 0; side < 2; side++) {
            // Bit 4 should be set only on the active bank. A mismatch is corrected only after the
            // active bank's counter [1] exceeds that side's threshold [2].
            if ((((GameState.tileFlags[side][0] & 4) == 4 && GameState.activeBank != side) || ((GameState.tileFlags[side][0] & 4) == 0 && GameState.activeBank == side))
                    && GameState.tileFlags[GameState.activeBank][1] > GameState.tileFlags[side][2]) {
                short[] tileFlag0 = GameState.tileFlags[side];
                tileFlag0[0] &= ~4;
                tileFlag0[0] |= (GameState.activeBank == side) ? 4 : 0;
            }
        }

        if (GameState.attrFlags == 1) {
            GameState.failed = true;
            if (GameState.buttonMask == 4096) {
                if ((GameState.gameMode == 1 || GameState.gameMode == 6) && GameState.levelKind != 3) {
                    setCursorPosition(9, 279);
                }

                if ((GameState.currentTargetIndex & 32) != 0 || GameState.gameMode == 2) {
                    setCursorPosition(9, 9);
                    TrackPlayer.setChannelState(0, 1);
                    TrackPlayer.setChannelState(1, 1);
                    Renderer.clearScreen();
                    GameState.currentTargetIndex = 0;
                }

                TrackPlayer.setChannelState(0, 4);
                TrackPlayer.setChannelState(1, 4);
                GameCore.dispatchEvent(1, 1, -1, -1);
                // The second dispatch needs pendingAction to be exactly 0 before the decrement.
                // pendingAction only counts down while repeatFlag is set.
                if (GameState.repeatFlag && GameState.pendingAction-- == 0) {
                    GameCore.dispatchEvent(1, 1, -1, -1);
                }
            } else if (GameState.buttonMask == 1) {
                if ((GameState.gameMode == 1 || GameState.gameMode == 6) && GameState.levelKind != 3) {
                    setCursorPosition(9, 279);
                }

                if ((GameState.currentTargetIndex & 32) != 0) {
                    setCursorPosition(9, 9);
                    TrackPlayer.setChannelState(0, 1);
                    TrackPlayer.setChannelState(1, 1);
                    Renderer.clearScreen();
                    GameState.currentTargetIndex = 0;
                }

                if (GameState.needsRefresh) {
                    Renderer.clearScreen();
                    GameCore.dispatchEvent(1, 2, -1, -1);
                }

                if (--GameState.pendingAction <= 0) {
                    GameCore.dispatchEvent(1, 2, -1, -1);
                }

                GameState.playerState[0] = 8471;
                GameState.playerState[1] = 16007;
                GameState.playerState[2] = 0;
            } else if (GameState.buttonMask == 2) {
                clampSprites();
                GameState.pendingAction--;
                GameCore.dispatchEvent(1, 4, -1, -1);
                GameState.playerState[0] = 8471;
                GameState.playerState[1] = 16007;
                GameState.playerState[2] = 0;
            } else if (GameState.buttonMask == 4) {
                // needsRefresh forces pendingAction to 1, so the pre-decrement reaches 0 and the
                // placement runs this frame.
                if (GameState.needsRefresh) {
                    GameState.pendingAction = 1;
                }

                clampSprites();
                if (--GameState.pendingAction <= 0) {
                    Renderer.clearScreen();
                    int slot = 0;

                    // Scans slots 10 down to 1; slot 0 is never used. The second loop takes the
                    // next eligible slot below the first. With only one eligible slot, the second
                    // loop places nothing. The two x values are 8471 -/+ 512.
                    for (int slotIdx = 10; slotIdx > 0; slotIdx--) {
                        if (GameState.boardTable[GameState.activeBank][slotIdx][43] != 2) {
                            Renderer.placeUnit(GameState.boardTable[GameState.activeBank][slotIdx], GameState.activeBank, 7959, 16007, 5);
                            slot = slotIdx;
                            GameState.boardTable[GameState.activeBank][slotIdx][0] = 7959;
                            GameState.boardTable[GameState.activeBank][slotIdx][1] = 16007;
                            break;
                        }
                    }

                    for (int slotIdx = 10; slotIdx > 0; slotIdx--) {
                        if (GameState.boardTable[GameState.activeBank][slotIdx][43] != 2 && slotIdx != slot) {
                            Renderer.placeUnit(GameState.boardTable[GameState.activeBank][slotIdx], GameState.activeBank, 8983, 16007, 6);
                            GameState.boardTable[GameState.activeBank][slotIdx][0] = 8983;
                            GameState.boardTable[GameState.activeBank][slotIdx][1] = 16007;
                            break;
                        }
                    }

                    GameCore.dispatchEvent(1, 8, -1, -1);
                }
            } else if (GameState.buttonMask == 8) {
                if (GameState.needsRefresh) {
                    GameState.hasSlope = true;
                }

                clampSprites();
                // The two alternatives are exclusive on bit 2, so pendingAction is decremented
                // exactly once per frame either way. With bit 2 set, the expiry also needs
                // hasSlope, which may have been armed by needsRefresh in an earlier frame.
                if (((GameState.tileFlags[GameState.activeBank][0] & 2) == 0 && --GameState.pendingAction <= 0) || ((GameState.tileFlags[GameState.activeBank][0] & 2) == 2 && --GameState.pendingAction <= 0 && GameState.hasSlope)) {
                    GameCore.dispatchEvent(2, -1, -1, -1);
                    GameCore.scheduleEvent(5, 0);
                    int slot = 0;

                    for (int slotIdx = 10; slotIdx > 0; slotIdx--) {
                        if (GameState.boardTable[GameState.activeBank][slotIdx][43] != 2) {
                            Renderer.placeUnit(GameState.boardTable[GameState.activeBank][slotIdx], GameState.activeBank, 0, 0, 0);
                            slot = slotIdx;
                            break;
                        }
                    }

                    for (int slotIdx = 10; slotIdx > 0; slotIdx--) {
                        if (GameState.boardTable[GameState.activeBank][slotIdx][43] != 2 && slotIdx != slot) {
                            Renderer.copyState(GameState.playerState, GameState.boardTable[GameState.activeBank][slotIdx], 1);
                            Renderer.placeUnit(GameState.boardTable[GameState.activeBank][slotIdx], GameState.activeBank, 0, 0, 10);

                            if ((GameState.tileFlags[GameState.activeBank][0] & 2) == 2) {
                                GameCore.selectEnemy(GameState.boardTable[GameState.activeBank][slotIdx]);
                            }
                            break;
                        }
                    }

                    // Cleared only after the action fires, so an earlier needsRefresh stays armed
                    // until then.
                    GameState.hasSlope = false;
                }
            } else if ((GameState.buttonMask & 1536) != 0) {
                if (--GameState.pendingAction <= 0) {
                    if (GameState.gameMode == 3 || (GameState.gameMode == 1 && GameState.flagState == 4)) {
                        GameState.cooldown2 = 1;
                    } else {
                        // 0 when playerState[1] is on the half that bit 1 of tileFlags[0][0]
                        // selects, otherwise 1. At exactly 16007 neither comparison holds, so the
                        // result is 1.
                        int eventIndex = (GameState.playerState[1] < 16007 && (GameState.tileFlags[0][0] & 1) == 1) || (GameState.playerState[1] > 16007 && (GameState.tileFlags[0][0] & 1) == 0) ? 0 : 1;

                        if (GameState.gameMode == 1) {
                            GameState.activeBank = eventIndex ^ 1;
                        } else if (GameState.gameMode == 2) {
                            GameState.activeBank = 0;
                        }

                        GameState.playerState[0] = 8471;
                        GameState.playerState[1] = 16007;
                        TrackPlayer.setChannelState(0, 1);
                        TrackPlayer.setChannelState(1, 1);

                        if (GameState.gameMode != 2) {
                            GameCore.dispatchEvent(131072, -1, 1, 4);
                        } else {
                            GameCore.dispatchEvent(1, 4, 2, -1);
                        }
                    }
                }
            } else if (GameState.buttonMask == 1048576) {
                // Post-decrement tests the old value, so this fires one frame later than the "--x
                // <= 0" form. Example: pendingAction 2 fires on the third frame instead of the
                // second.
                if (GameState.pendingAction-- <= 0) {
                    GameCore.dispatchEvent(GameState.maskX, GameState.maskY, -1, -1);
                }
            } else if (GameState.buttonMask == 32) {
                GameState.ready2 = true;
            } else if (GameState.buttonMask == 8388608) {
                if (--GameState.pendingAction <= 0) {
                    GameCore.dispatchEvent(1, 16777216, -1, -1);
                }
            } else if (GameState.buttonMask != 16777216 && GameState.buttonMask != 33554432) {
                if (GameState.buttonMask == 67108864 && --GameState.pendingAction <= 0) {
                    GameCore.dispatchEvent(GameState.eventA, GameState.eventB, GameState.eventC, GameState.eventD);
                }
            } else {
                // unitTemp (row exitIndex) takes over from spareSwap (row routeIndex). On the
                // 33554432 path it is written into the board slot unitTemp[13] when it is
                // off-view.
                int[] unitTemp = GameState.routeTable[GameState.exitIndex];
                int[] spareSwap = GameState.routeTable[GameState.routeIndex];

                int side = findActiveSide();
                GameState.updateUnitState(unitTemp, GameState.tileFlags[side], side);
                smoothChannel(unitTemp);
                TrackPlayer.applyTrack(unitTemp, side);
                Renderer.prepareUnit(unitTemp);

                if (GameState.buttonMask == 16777216) {
                    if (spareSwap[0] < 0) {
                        GameCore.dispatchEvent(1, 33554432, -1, -1);
                    }
                } else {
                    Renderer.moveSprite(unitTemp[0], unitTemp[1], unitTemp[2]);

                    // Last position relative to the camera. It counts as off-view once it is past
                    // an edge by more than the margin. Example: lastPos 50, cameraX 100, marginX
                    // 40 gives -50 + 40 < 0. The vertical bound is mapHeight.
                    int shrinkX = GameState.lastPos[0] - GameState.cameraX;
                    int shrinkY = GameState.lastPos[1] - GameState.cameraY;
                    int borderX = GameState.marginX;
                    int borderY = GameState.marginY;

                    if (shrinkX + borderX < 0 || shrinkX - borderX > GameState.viewWidth || shrinkY + borderY < 0 || shrinkY - borderY > GameState.mapHeight || (unitTemp[0] == unitTemp[18] && unitTemp[0] == unitTemp[18])) {
                        GameState.charTable[0][GameState.slotA * 3 + 2][0] &= ~16;
                        GameState.charTable[0][GameState.slotA * 3 + 2][0] |= 64;
                        GameState.charTable[0][GameState.slotB * 3 + 2][0] &= ~32;
                        GameState.boardTable[side][unitTemp[13]] = unitTemp;

                        // Identity checks, not content checks. Every global reference that still
                        // points at the replaced spareSwap array is moved to unitTemp, so none is
                        // left pointing at the row that left the board.
                        if (GameState.frameData == spareSwap) {
                            GameState.frameData = unitTemp;
                        }
                        if (GameState.auxData == spareSwap) {
                            GameState.auxData = unitTemp;
                        }
                        if (GameState.currentUnit == spareSwap) {
                            GameState.currentUnit = unitTemp;
                        }
                        if (GameState.nextRow == spareSwap) {
                            GameState.nextRow = unitTemp;
                        }
                        if (GameState.activeUnit == spareSwap) {
                            GameState.activeUnit = unitTemp;
                        }
                        if (GameState.enemyUnit == spareSwap) {
                            GameState.enemyUnit = unitTemp;
                        }
                        if (GameState.lastUnit == spareSwap) {
                            GameState.lastUnit = unitTemp;
                        }
                        if (GameState.pathSpare == spareSwap) {
                            GameState.pathSpare = unitTemp;
                        }
                        if (GameState.spareTrack == spareSwap) {
                            GameState.spareTrack = unitTemp;
                        }
                        if (GameState.hitPoints == spareSwap) {
                            GameState.hitPoints = unitTemp;
                        }
                        if (GameState.costTable == spareSwap) {
                            GameState.costTable = unitTemp;
                        }

                        if (hasPendingInput()) {
                            int tA = GameState.eventA;
                            int tB = GameState.eventB;
                            int tC = GameState.eventC;
                            int tD = GameState.eventD;
                            GameState.eventA = tA;
                            GameState.eventB = tB;
                            GameState.eventC = tC;
                            GameState.eventD = tD;

                            GameCore.dispatchEvent(1, 8388608, -1, -1);
                        } else {
                            GameCore.dispatchEvent(1, 67108864, -1, -1);
                        }
                    }
                }
            }
        } else if (GameState.attrFlags == 2) {
            GameState.ready2 = true;
            if (GameState.lastDistance >= 0 && --GameState.lastDistance < 0 && (GameState.playerState[10] & 0x8000) != 0) {
                GameState.playerState[10] = 0;
                GameState.stateFlags[10] &= 0xf7ffffff;
            }

            if (GameState.gameMode == 2) {
                GameState.countC = 0;
                // Exactly one bit is set, in priority order: blocked 8, clear 2, not ready 4,
                // otherwise 1.
                if (TrackPlayer.isBlocked(GameState.playerState, 1)) {
                    GameState.countC |= 8;
                } else if (isPointClear()) {
                    GameState.countC |= 2;
                } else if (!Renderer.isReady(0)) {
                    GameState.countC |= 4;
                } else {
                    GameState.countC |= 1;
                }

                int indexs = 0;
                int side = 0;
                int found = 0;
                int i = 0;
                GameState.countD--;

                int chosen = -1;
                if (GameState.penaltyCount == 5) {
                    // scratchTable holds 13 records of 3 entries (39 in all). [i] marks the record
                    // as used, [i+1] is a required countC mask (0 means any), and [i+2] marks the
                    // follow-up as used.
                    while (indexs < 13) {
                        if (GameState.scratchTable[i] == 0
                                && (GameState.scratchTable[i + 1] == 0 || (GameState.countC & GameState.scratchTable[i + 1]) != 0)
                                && GameState.countD < 0) {
                            GameState.scratchTable[i] = 1;
                            GameState.countD = 150;
                            chosen = indexs;
                            break;
                        }

                        if (GameState.scratchTable[i] == 1 && GameState.scratchTable[i + 2] == 0) {
                            switch (indexs) {
                                case 1:
                                    if (GameState.shotEvent) {
                                        found = 1;
                                        side = 8;
                                    }
                                    break;
                                case 4:
                                    if (GameState.passEvent) {
                                        found = 1;
                                        side = 1;
                                    }
                                    break;
                                case 5:
                                    if (GameState.tackleEvent) {
                                        found = 1;
                                        side = 0;
                                    }
                                    break;
                                case 7:
                                    if (GameState.foulEvent) {
                                        found = 1;
                                        side = 6;
                                    }
                                    break;
                                case 8:
                                    if (GameState.setPieceEvent && GameState.mode == 2) {
                                        found = 1;
                                        side = 4;
                                    }
                                    break;
                                case 9:
                                    if (GameState.setPieceEvent && GameState.mode == 0) {
                                        found = 1;
                                        side = 2;
                                    }
                                    break;
                                case 10:
                                    if (GameState.saveEvent) {
                                        found = 1;
                                        side = 7;
                                    }
                                    break;
                                case 12:
                                    if (GameState.setPieceEvent && GameState.mode == 1) {
                                        found = 1;
                                        side = 3;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        if (found != 0) {
                            GameState.scratchTable[i + 2] = 1;
                            GameState.countD = 150;
                            // Follow-ups are offset by 13 to tell them apart from record picks
                            // (0..12). The subtraction at 505 removes the offset again.
                            chosen = side + 13;
                            break;
                        }

                        indexs++;
                        i += 3;
                    }
                }

                // -1 when nothing was picked this frame, and also when penaltyCount is not 5.
                GameState.selectedSlot = chosen;
                if (GameState.selectedSlot >= 0 && GameState.selectedSlot >= 13) {
                    GameState.selectedSlot -= 13;
                }
            }

            if ((GameState.playerState[10] & 256) != 0) {
                int unitIndex = GameState.playerState[14];
                // playerState[14] packs a unit: the low bit is the side and the remaining bits are
                // the slot. Example: 7 means side 1, slot 3.
                int[] unit = GameState.boardTable[unitIndex & 1][unitIndex >> 1];
                GameState.countE = unitIndex & 1;
                GameState.countF = unitIndex >> 1;

                // Slot 0 is replaced by costTable when it is set. The side is flipped and the slot
                // comes from costTable[13].
                if ((unitIndex >> 1) == 0 && GameState.costTable != null) {
                    unit = GameState.costTable;
                    GameState.countE = GameState.countE ^ 1;
                    GameState.countF = GameState.costTable[13];
                }

                playChannel(2);
                Renderer.pauseFor(2000);

                if (GameState.gameMode != 3 && (GameState.gameMode != 1 || GameState.flagState != 4)) {
                    if ((GameState.playerState[1] < 16007 && unit[53] == 0) || (GameState.playerState[1] > 16007 && unit[53] == 128)) {
                        GameCore.dispatchEvent(1, 1048576, 1, 1024);
                        if ((GameState.tileFlags[unitIndex & 1][0] & 2) == 2) {
                            GameState.hitCounts[unit[45]][8]++;
                        }
                    } else {
                        GameCore.dispatchEvent(1, 1048576, 1, 512);
                        // Re-packs the reference with the unit's own slot and the original side
                        // bit.
                        GameState.playerState[14] = (unit[13] << 1) | (unitIndex & 1);
                    }
                }

                GameCore.selectEnemy(null);
                GameState.frameData = null;
                GameState.auxData = null;
            } else {
                GameState.tileFlags[GameState.activeBank][7]++;
                // Acts only on the frame the timer reaches 0. The "> 0" guard keeps it at 0
                // afterwards.
                if (GameState.moveTimer > 0 && --GameState.moveTimer == 0) {
                    if (GameState.stepState == 2 || GameState.stepState == 4) {
                        switchTurn(GameState.stepState, true);
                    }
                    if (GameState.stepState == 3) {
                        GameCore.dispatchEvent(131072, -1, 65536, -1);
                    }
                }

                // Every 4th frame.
                if ((GameState.frameParity & 3) == 2) {
                    // decides whether the defending side should pick a new target
                    boolean bl = false;
                    if (GameState.state2 != 1) {
                        int side = (GameState.tileFlags[0][0] & 2) == 0 ? 1 : 0;
                        boolean far = false;

                        if (GameState.activeBank != side && GameState.enemyTarget != null) {
                            int deltaX = GameState.enemyTarget[0] - GameState.playerState[0];
                            int deltaY = GameState.enemyTarget[1] - GameState.playerState[1];

                            if (GameState.sqrt(deltaX * deltaX + deltaY * deltaY) > 4096) {
                                far = true;
                            }
                        }

                        if (far) {
                            bl = true;
                        } else if (GameState.enemyTarget == null || (GameState.playerState[10] & 128) == 0) {
                            bl = true;
                        } else {
                            int carKind = GameState.enemyTarget[22];

                            if (GameState.activeBank != side || carKind == 0) {
                                if (GameState.attackedFlag || (GameState.enemyTarget[24] > 0 && GameState.enemyTarget[22] != 32)) {
                                    bl = true;
                                } else {
                                    int relePlayer = GameCore.angleIndex(GameState.playerState[3], GameState.playerState[4]);
                                    int distEnemy = GameState.enemyTarget[27];
                                    // Angles run 0..255 per turn. "+128 & 0xFF" turns the enemy
                                    // angle round by half a turn, and the difference is folded
                                    // into 0..128. Example: 250 vs 10 gives 240, folded to 16.
                                    int relEnemy = (GameState.enemyTarget[26] + 128 & 0xFF) - relePlayer;

                                    if (relEnemy < 0) {
                                        relEnemy = -relEnemy;
                                    }
                                    if (relEnemy > 128) {
                                        relEnemy = 256 - relEnemy;
                                    }

                                    if (distEnemy < 19 && relEnemy < 64) {
                                        bl = false;
                                    } else if (GameState.activeSprite != null) {
                                        relEnemy = GameState.enemyTarget[26] & 0xFF;

                                        // Bit 1 of the active bank's tileFlags picks the heading
                                        // band: 193..255 and 0..63 when set, 64..192 when clear.
                                        // Inside the band the reach is 39, outside it is 23.
                                        if ((GameState.tileFlags[GameState.activeBank][0] & 1) == 1 && (relEnemy > 192 || relEnemy < 64)
                                                || (GameState.tileFlags[GameState.activeBank][0] & 1) == 0 && relEnemy <= 192 && relEnemy >= 64) {
                                            bl = distEnemy >= 39;
                                        } else {
                                            bl = distEnemy >= 23;
                                        }
                                    } else {
                                        bl = true;
                                    }
                                }
                            }
                        }
                    }

                    if (bl) {
                        int nearestDistance = 1000;
                        int nearestIndex = -1;
                        int directionDistance = 1000;
                        int directionIndex = -1;
                        int directionFarDistance = 1000;
                        int directionFarIndex = -1;
                        int nearestAnyDistance = 1000;
                        int nearestAnyIndex = -1;

                        int relePlayer = GameCore.angleIndex(GameState.playerState[3], GameState.playerState[4]);
                        int side = (GameState.tileFlags[0][0] & 2) == 0 ? 1 : 0;

                        // Only slots 1..10 are scanned. Busy units ([24] > 0) are skipped unless
                        // in state 69, and so is the current target while attackedFlag is set.
                        for (int index = 1; index < 11; index++) {
                            int currentDistance;
                            int currentRole;
                            int[] enemy = GameState.boardTable[side][index];

                            if (enemy[24] > 0 && enemy[22] != 69) {
                                continue;
                            }

                            if (enemy[22] != 38 && enemy[22] != 37 && enemy[43] != 2
                                    && (!GameState.attackedFlag || GameState.enemyTarget == null || index != GameState.enemyTarget[13])) {
                                if ((GameState.playerState[10] & 32) != 0) {
                                    // Subtraction binds before the shift, so this is ((p << 2) -
                                    // e) >> 8. Example: p 4096 and e 16128 give (16384 - 16128) >>
                                    // 8 = 1.
                                    int deltaX = (GameState.pathData[0][9] << 2) - enemy[0] >> 8;
                                    int deltaY = (GameState.pathData[0][10] << 2) - enemy[1] >> 8;
                                    currentDistance = GameState.sqrt(deltaX * deltaX + deltaY * deltaY);
                                    currentRole = GameCore.angleIndex(deltaX, deltaY);
                                } else {
                                    currentDistance = enemy[27];
                                    currentRole = enemy[26] + 128 & 0xFF;
                                }

                                currentRole = currentRole - relePlayer;
                                if (currentRole < 0) {
                                    currentRole = -currentRole;
                                }
                                if (currentRole > 128) {
                                    currentRole = 256 - currentRole;
                                }

                                // Any candidate under 19 that is closer than the current best
                                // replaces it, with or without the angle test. Only candidates not
                                // taken here go into the band checks.
                                if (currentDistance < nearestDistance && currentDistance < 19 && currentRole < 64) {
                                    nearestDistance = currentDistance;
                                    nearestIndex = index;
                                } else if (currentDistance < nearestDistance && currentDistance < 19) {
                                    nearestDistance = currentDistance;
                                    nearestIndex = index;
                                } else {
                                    currentRole = enemy[26] & 0xFF;

                                    if ((GameState.tileFlags[GameState.activeBank][0] & 1) == 1 && (currentRole > 192 || currentRole < 64)
                                            || (GameState.tileFlags[GameState.activeBank][0] & 1) == 0 && currentRole <= 192 && currentRole >= 64) {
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

                        // Priority: nearest under 19, then in-band under 39, then out-of-band
                        // under 23, then closest of all. Slots start at 1, so "> 0" means a
                        // candidate was found.
                        if ((GameState.tileFlags[side][0] & 2) == 2) {
                            if (nearestIndex > 0) {
                                GameCore.selectEnemy(GameState.boardTable[side][nearestIndex]);
                            } else if (directionIndex > 0) {
                                GameCore.selectEnemy(GameState.boardTable[side][directionIndex]);
                            } else if (directionFarIndex > 0) {
                                GameCore.selectEnemy(GameState.boardTable[side][directionFarIndex]);
                            } else if (nearestAnyIndex > 0) {
                                GameCore.selectEnemy(GameState.boardTable[side][nearestAnyIndex]);
                            }

                            // Code 13 is not reissued to a target already in state 13 or 10.
                            if (GameState.enemyTarget != null && GameState.enemyTarget[22] != 13 && GameState.enemyTarget[22] != 10) {
                                Renderer.placeUnit(GameState.enemyTarget, side, 0, 0, 13);
                            }
                        }

                        GameState.attackedFlag = false;
                    }
                }

                // Every 8th frame: silence on phase 3 and the AI update on phase 6, never both in
                // one frame.
                if (GameState.gameMode != 3 && (GameState.gameMode != 1 || GameState.flagState != 4)) {
                    if ((GameState.frameParity & 7) == 3) {
                        TrackPlayer.silence();
                    } else if ((GameState.frameParity & 7) == 6) {
                        updateUnitAi();
                    }
                }
            }
        } else if (GameState.attrFlags == 4) {
            GameCore.selectEnemy(null);
            if (--GameState.pendingAction <= 0) {
                if (GameState.maskY == 131072 || GameState.maskX == 67108864) {
                    if (GameState.gameMode == 2) {
                        GameCore.dispatchEvent(GameState.maskX, GameState.maskY, -1, -1);
                    } else {
                        GameCore.dispatchEvent(131072, -1, GameState.maskX, GameState.maskY);
                    }
                } else if (GameState.stepState == 4) {
                    GameCore.dispatchEvent(524288, -1, GameState.maskX, GameState.maskY);
                } else if (GameState.gameMode == 3 || (GameState.gameMode == 1 && GameState.flagState == 4)) {
                    GameState.cooldown2 = 1;
                } else {
                    GameCore.dispatchEvent(GameState.maskX, GameState.maskY, -1, -1);
                }
            }
        } else if (GameState.attrFlags == 16777216) {
            GameState.failed = true;
            if (GameState.frameData != null && GameState.frameData[22] != 36 && GameState.frameData[22] != 1) {
                Renderer.placeUnit(GameState.frameData, -1, 0, 0, 0);
            }

            if (GameState.currentUnit[22] == 12) {
                GameCore.dispatchEvent(32, -1, -1, -1);
            }
        } else if (GameState.attrFlags == 32) {
            // These two fields are restored after the calls, so anything buildLookup or
            // clearEvents wrote to them is discarded. frameData must be non-null for 738.
            int savedBonus = GameState.bonusValue;
            int[] savedFrame = GameState.frameData;
            GameState.buildLookup(GameState.currentUnit);
            GameCore.clearEvents();
            GameState.bonusValue = savedBonus;
            GameState.frameData = savedFrame;
            GameState.fallbackRoute[0] = GameState.frameData[0];
            GameState.fallbackRoute[1] = GameState.frameData[1];
        } else if (GameState.attrFlags == 16) {
            if (GameState.playerState[0] > 1 && GameState.playerState[0] < 16941) {
                GameCore.dispatchEvent(2, -1, -1, -1);
            }
        } else if (GameState.attrFlags == 64) {
            if (GameState.buttonMask == 131072) {
                GameState.failed = true;
                if (GameState.currentUnit != null && GameState.currentUnit[22] == 12) {
                    GameCore.dispatchEvent(64, 262144, -1, -1);
                }
            } else if (GameState.buttonMask == 262144) {
                if ((GameState.tileFlags[GameState.activeBank][0] & 2) == 0) {
                    // Clamp bands: y to 100..6400 on the low half and 25615..31915 on the high
                    // half, each 6300 wide. x goes to 3840..13102, whose midpoint is 8471, the
                    // reset x used above.
                    int[] vec = TrackPlayer.computeTarget(GameState.fallbackRoute, GameState.activeBank, 0, GameState.currentUnit);
                    GameState.fallbackRoute[0] = vec[0];
                    GameState.fallbackRoute[1] = vec[1];

                    if (GameState.playerState[1] < 16007) {
                        GameState.fallbackRoute[1] = GameState.min(GameState.fallbackRoute[1], 6400);
                        GameState.fallbackRoute[1] = maxOf(GameState.fallbackRoute[1], 100);
                    } else {
                        GameState.fallbackRoute[1] = GameState.min(GameState.fallbackRoute[1], 31915);
                        GameState.fallbackRoute[1] = maxOf(GameState.fallbackRoute[1], 25615);
                    }

                    GameState.fallbackRoute[0] = maxOf(GameState.fallbackRoute[0], 3840);
                    GameState.fallbackRoute[0] = GameState.min(GameState.fallbackRoute[0], 13102);
                } else {
                    GameState.auxData = GameState.boardTable[GameState.activeBank][GameState.bonusValue];
                    GameState.fallbackRoute[0] = GameState.auxData[0];
                    GameState.fallbackRoute[1] = GameState.auxData[1];
                }
            } else if (GameState.buttonMask == 524288) {
                if (--GameState.pendingAction <= 0) {
                    GameCore.dispatchEvent(2, -1, -1, -1);
                }
            }
        } else if (GameState.attrFlags == 4096) {
            setCursorPosition(9, 9);
        } else if (GameState.attrFlags == 268435456) {
            GameState.failed = true;
            if (GameState.currentUnit != null && GameState.currentUnit[22] == 12) {
                if (Renderer.isAnimating() && (GameState.tileFlags[GameState.activeBank][0] & 2) == 2) {
                    GameCore.dispatchEvent(8192, -1, 2048, -1);
                } else {
                    GameCore.dispatchEvent(8192, -1, 4096, -1);
                }
            }
        } else if ((GameState.attrFlags & 0x24000100) != 0) {
            TrackPlayer.silence();
            if (GameState.attrFlags == 536870912) {
                GameState.ready2 = true;
            }
        } else if (GameState.attrFlags == 8192) {
            if ((GameState.tileFlags[GameState.activeBank][0] & 2) == 0) {
                // Each slot beyond the current fallback y, in the direction of bit 1, replaces it.
                // Later slots are compared against the updated y, so the extreme unit wins.
                // currentUnit is excluded.
                for (int slot = 1; slot < 11; slot++) {
                    if (GameState.boardTable[GameState.activeBank][slot] != GameState.currentUnit) {
                        if (((GameState.tileFlags[GameState.activeBank][0] & 1) == 0 && GameState.boardTable[GameState.activeBank][slot][1] > GameState.fallbackRoute[1])
                                || ((GameState.tileFlags[GameState.activeBank][0] & 1) == 1 && GameState.boardTable[GameState.activeBank][slot][1] < GameState.fallbackRoute[1])) {
                            GameState.fallbackRoute[0] = GameState.boardTable[GameState.activeBank][slot][0];
                            GameState.fallbackRoute[1] = GameState.boardTable[GameState.activeBank][slot][1];
                            GameState.frameData = GameState.boardTable[GameState.activeBank][slot];
                        }
                    }
                }
            } else if (Renderer.isAnimating()) {
                // aiParams[104], [100] and [102] are one-shot flags, so effect 496 plays once per
                // flag until something resets it.
                if (GameState.aiParams[104] == 0 && findActiveSide() == GameState.activeBank) {
                    Renderer.playEffect(496, 0);
                    GameState.aiParams[104] = 1;
                }

                // x moves by stepDx, with the sign set by the half. It is clamped to 7447..9495,
                // which is 8471 +/- 1024. Height [2] is clamped to 0..687.
                if (GameState.stepCount > 0) {
                    if (GameState.fallbackRoute[1] < 16007) {
                        GameState.fallbackRoute[0] -= GameState.stepDx[GameState.stepCount];
                    } else {
                        GameState.fallbackRoute[0] += GameState.stepDx[GameState.stepCount];
                    }

                    GameState.fallbackRoute[2] += GameState.stepDy[GameState.stepCount];
                    GameState.fallbackRoute[0] = maxOf(GameState.fallbackRoute[0], 7447);
                    GameState.fallbackRoute[0] = GameState.min(GameState.fallbackRoute[0], 9495);
                    GameState.fallbackRoute[2] = maxOf(GameState.fallbackRoute[2], 0);
                    GameState.fallbackRoute[2] = GameState.min(GameState.fallbackRoute[2], 687);
                    GameState.ready2 = false;
                }
            } else {
                GameState.frameData = GameState.boardTable[GameState.activeBank][GameState.bonusValue];
                GameState.fallbackRoute[0] = GameState.frameData[0];
                GameState.fallbackRoute[1] = GameState.frameData[1];
            }

            if (GameState.fallbackRoute[2] > 0) {
            }
        } else if (GameState.attrFlags == 1024 && GameState.buttonMask == 8192) {
            if (GameState.exitPoint != null && GameState.exitPoint[22] == 12) {
                GameCore.dispatchEvent(1024, 16384, 1024, 5);
            } else if (GameState.gameMode != 3 && (GameState.gameMode != 1 || GameState.flagState != 4) || GameState.pendingAction-- <= 0) {
                int[] icons = GameState.exitPoint;
                int x = GameState.playerState[0];
                int y = GameState.playerState[1];
                // Offset of 1536 toward the 16007 line, positive on the low half and negative on
                // the high half.
                int distance = GameState.playerState[1] < 16007 ? 1536 : -1536;
                Renderer.placeUnit(icons, -1, x, y + distance, 11);
            }
        } else if (GameState.attrFlags == 1024 && GameState.buttonMask == 16384) {
            if (GameState.gameMode == 3 || (GameState.gameMode == 1 && GameState.flagState == 4)) {
                if (GameState.aiParams[100] == 0 && findActiveSide() == GameState.activeBank) {
                    Renderer.playEffect(496, 0);
                    GameState.aiParams[100] = 1;

                    if (GameState.fallbackRoute[1] < 16007) {
                        // When this one-shot fires and this side is also the active side, 868
                        // applies another half step in the same frame, so the route moves a full
                        // stepDx on that frame.
                        GameState.fallbackRoute[0] -= GameState.stepDx[GameState.stepCount] >> 1;
                    } else {
                        GameState.fallbackRoute[0] += GameState.stepDx[GameState.stepCount] >> 1;
                    }

                    GameState.fallbackRoute[2] += GameState.stepDy[GameState.stepCount];
                    GameState.fallbackRoute[0] = maxOf(GameState.fallbackRoute[0], 7447);
                    GameState.fallbackRoute[0] = GameState.min(GameState.fallbackRoute[0], 9495);
                    GameState.fallbackRoute[2] = maxOf(GameState.fallbackRoute[2], 0);
                    GameState.fallbackRoute[2] = GameState.min(GameState.fallbackRoute[2], 687);
                }
            } else if (GameState.aiParams[102] == 0 && findActiveSide() == GameState.activeBank) {
                Renderer.playEffect(496, 0);
                GameState.aiParams[102] = 1;
            }

            if (GameState.activeBank == findActiveSide()) {
                if (GameState.stepCount > 0) {
                    if (GameState.fallbackRoute[1] < 16007) {
                        GameState.fallbackRoute[0] -= GameState.stepDx[GameState.stepCount] >> 1;
                    } else {
                        GameState.fallbackRoute[0] += GameState.stepDx[GameState.stepCount] >> 1;
                    }

                    GameState.fallbackRoute[2] += GameState.stepDy[GameState.stepCount];
                    GameState.fallbackRoute[0] = maxOf(GameState.fallbackRoute[0], 7447);
                    GameState.fallbackRoute[0] = GameState.min(GameState.fallbackRoute[0], 9495);
                    GameState.fallbackRoute[2] = maxOf(GameState.fallbackRoute[2], 0);
                    GameState.fallbackRoute[2] = GameState.min(GameState.fallbackRoute[2], 687);
                }
            } else {
                GameState.mode = 3;
                GameState.setPieceEvent = true;
            }

            GameState.ready2 = false;
        } else if (GameState.attrFlags == 1024 && GameState.buttonMask == 32768) {
            if ((GameState.currentTargetIndex & 32) != 0 && GameState.state2 == 0) {
                GameCore.dispatchEvent(1024, 16384, -1, -1);
            }
        } else if (GameState.attrFlags == 2048) {
            if ((GameState.currentTargetIndex & 32) != 0 && (GameState.state2 == 0 || GameState.state2 == 2)) {
                GameCore.dispatchEvent(8192, -1, 2048, -1);
            }
        } else if (GameState.attrFlags == 128) {
            // Rewritten every frame while in this state, so the countdown starts at 100 on the
            // frame the state changes.
            GameState.pendingAction = 100;
            GameState.ready2 = false;
            GameState.blinkFlag = 1;

            if ((GameState.currentTargetIndex & 80) != 0) {
                switch (GameState.currentMode) {
                    case 0:
                    case 2:
                    case 11:
                        GameState.pendingId = -1;
                        GameState.stopFlag = false;
                        GameState.resetFlags();
                        Renderer.setScene(3);
                        break;
                    default:
                        break;
                }
            } else if ((GameState.currentTargetIndex & 32) != 0) {
                GameCore.clearFlags();
                switch (GameState.currentMode) {
                    case 2:
                        updateState(11);
                        break;
                    case 11:
                        updateState(2);
                        break;
                    default:
                        break;
                }
            }
        } else if (GameState.attrFlags == 8) {
            // Exact "== 0": if pendingAction is already 0 or less on entry, this never fires and
            // keeps falling.
            if (--GameState.pendingAction == 0) {
                // Timers are capped at 5000. 1250 reaches the cap in 4 applications; 312 needs 17
                // (16 give 4992). The loop needs at least 256 entries.
                int amount = (GameState.flagState & 1) == 1 ? 1250 : 312;

                for (int i = 0; i < 256; i++) {
                    GameState.cooldownTimers[i] += amount;
                    GameState.cooldownTimers[i] = GameState.min(GameState.cooldownTimers[i], 5000);
                }

                if (GameState.flagState == 0 || GameState.flagState == 2) {
                    Renderer.setScene(7);
                    GameState.aiParams[1] = 1;
                    updateState(2);
                    GameState.pendingReset = true;
                } else {
                    if (GameState.gameMode != 1 || GameState.levelKind != 2) {
                        GameCore.dispatchEvent(1073741824, -1, -1, -1);
                    } else {
                        boolean startRace = false;
                        boolean startRedo = false;

                        if (GameState.rank == 0 || GameState.tileFlags[0][6] != GameState.tileFlags[1][6]) {
                            startRedo = true;
                        } else if (GameState.flagState == 1 && (GameState.rank == 1 || GameState.rank == 3)) {
                            startRace = true;
                        } else if (GameState.flagState == 1 && GameState.rank == 2) {
                            GameState.flagState = 3;
                            startRace = true;
                        } else if (GameState.flagState == 3 && GameState.rank == 1) {
                            startRedo = true;
                        } else if (GameState.flagState == 3) {
                            startRace = true;
                        }

                        if (startRedo) {
                            GameCore.dispatchEvent(1073741824, -1, -1, -1);
                        }

                        if (startRace) {
                            Renderer.setScene(7);
                            GameState.aiParams[1] = 1;
                            updateState(2);
                            GameState.pendingReset = true;
                        }
                    }
                }

                GameState.currentTargetIndex = 0;
            }
        } else if (GameState.attrFlags == 1073741824) {
            // Plays once, on the frame pendingAction is exactly 20.
            if (GameState.pendingAction == 20) {
                if (GameState.tileFlags[findActiveSide()][6] > GameState.tileFlags[findActiveSide() ^ 1][6]) {
                    playChannel(1);
                } else {
                    playChannel(2);
                }
            }

            // Once pendingAction reaches 0, the decrement keeps it at or below 0, so this block
            // runs again on every later frame in this state. The scene change at 1079 therefore
            // waits until it has fallen below -100, about 101 frames after the first run.
            if (--GameState.pendingAction <= 0 && GameState.penaltyCount == 5) {
                if (GameState.gameMode == 3) {
                    GameState.eventCode = -1;
                    GameState.stopFlag = false;
                    GameState.resetFlags();
                    Renderer.setScene(3);
                } else {
                    for (int i = 0; i < 2; i++) {
                        if ((GameState.tileFlags[i][0] & 2) == 2) {
                            if (GameState.tileFlags[i ^ 1][6] == 0) {
                                for (int j = 0; j < 18; j++) {
                                    GameState.hitCounts[j][9]++;
                                }
                            }

                            GameState.rowIndex = Renderer.countActive(i);
                        }
                    }

                    if (GameState.levelKind == 1) {
                        GameState.eventCode = 32;

                        for (int index = 0; index < 18; index++) {
                            int unit = index;

                            int sideIndex = findActiveSide();
                            boolean active = false;

                            for (int k = 0; k < 11; k++) {
                                // An id counts as active if it appears in [45] of any of the 11
                                // board slots of the active side, or in the first rowCount * 2
                                // route rows.
                                if (unit == GameState.boardTable[sideIndex][k][45]) {
                                    active = true;
                                }
                            }

                            for (int k = 0; k < (GameState.rowCount << 1); k++) {
                                if (unit == GameState.routeTable[k][45]) {
                                    active = true;
                                }
                            }

                            if (!active) {
                                GameState.cooldownTimers[index] = 5000;
                            }

                            // Bits 3-5 (mask 56) hold a 3-bit level. It is lowered by one and
                            // levels 0 and 1 both end at 0. Example: 43 has level 5; it is cleared
                            // to 3 and rebuilt as 3 | (4 << 3) = 35.
                            int level = (GameState.thresholdTable[index] & 56) >> 3;
                            GameState.thresholdTable[index] &= ~56;

                            if (level > 1) {
                                GameState.thresholdTable[index] = ((level - 1) << 3) | GameState.thresholdTable[index];
                            }

                            // Same rule for bits 6-8 (mask 448): a level of 1 or 0 ends cleared,
                            // higher levels drop by one.
                            int level2 = (GameState.thresholdTable[index] & 448) >> 6;
                            GameState.thresholdTable[index] &= ~448;

                            if (level2 > 1) {
                                GameState.thresholdTable[index] = ((level2 - 1) << 6) | GameState.thresholdTable[index];
                            }

                            // Clears entries 40..57, one per index 0..17.
                            GameState.thresholdTable[index + 40] = 0;
                        }

                        // Entries 61/62 and 63/64 keep the best score per side with [60] beside
                        // it. 65..68 and 69..72 keep the widest losing and winning margins.
                        if (GameState.thresholdTable[61] < GameState.tileFlags[findActiveSide() ^ 1][6]) {
                            GameState.thresholdTable[61] = GameState.tileFlags[findActiveSide() ^ 1][6];
                            GameState.thresholdTable[62] = GameState.thresholdTable[60];
                        }

                        if (GameState.thresholdTable[63] < GameState.tileFlags[findActiveSide()][6]) {
                            GameState.thresholdTable[63] = GameState.tileFlags[findActiveSide()][6];
                            GameState.thresholdTable[64] = GameState.thresholdTable[60];
                        }

                        if (GameState.tileFlags[findActiveSide() ^ 1][6] > GameState.tileFlags[findActiveSide()][6]
                                && GameState.thresholdTable[65] < (GameState.tileFlags[findActiveSide() ^ 1][6] - GameState.tileFlags[findActiveSide()][6])) {
                            GameState.thresholdTable[65] = GameState.tileFlags[findActiveSide() ^ 1][6] - GameState.tileFlags[findActiveSide()][6];
                            GameState.thresholdTable[68] = GameState.thresholdTable[60];
                            GameState.thresholdTable[66] = GameState.tileFlags[findActiveSide() ^ 1][6];
                            GameState.thresholdTable[67] = GameState.tileFlags[findActiveSide()][6];
                        }

                        if (GameState.tileFlags[findActiveSide()][6] > GameState.tileFlags[findActiveSide() ^ 1][6]
                                && GameState.thresholdTable[69] < (GameState.tileFlags[findActiveSide()][6] - GameState.tileFlags[findActiveSide() ^ 1][6])) {
                            GameState.thresholdTable[69] = GameState.tileFlags[findActiveSide()][6] - GameState.tileFlags[findActiveSide() ^ 1][6];
                            GameState.thresholdTable[72] = GameState.thresholdTable[60];
                            GameState.thresholdTable[70] = GameState.tileFlags[findActiveSide() ^ 1][6];
                            GameState.thresholdTable[71] = GameState.tileFlags[findActiveSide()][6];
                        }

                        GameState.thresholdTable[73] = GameState.rowIndex;
                        // Array assignment: timerCopy becomes the same array as cooldownTimers,
                        // not a copy, so later writes to either are seen through both.
                        GameState.timerCopy = GameState.cooldownTimers;
                        Renderer.writeTable(GameState.thresholdTable, 256, 6, false);
                        Renderer.writeTable(GameState.timerCopy, 18, 9, false);
                    } else {
                        GameState.eventCode = 2;
                    }

                    if (GameState.gameMode == 1 && GameState.levelKind != 3) {
                        GameCore.dispatchEvent(128, -1, -1, -1);
                    } else if (GameState.pendingAction < -100) {
                        GameState.stopFlag = false;
                        GameState.resetFlags();
                        Renderer.setScene(3);
                    }
                }
            }
        } else {
            // These states return early and skip the per-frame tail: cooldowns, ready2,
            // updatePlayer, updateAllCars, the idle check and the failed check.
            if (GameState.attrFlags == 131072 || GameState.attrFlags == 524288) {
                GameState.ready2 = false;
                if (GameState.needsRefresh) {
                    GameCore.dispatchEvent(GameState.maskX, GameState.maskY, 2, -1);
                }
                return;
            }

            // Dispatches every frame while in this state and also skips the tail.
            if (GameState.attrFlags == 262144) {
                GameCore.dispatchEvent(GameState.maskX, GameState.maskY, 2, -1);
                return;
            }

            if (GameState.attrFlags == 65536) {
                if (GameState.currentRow[22] != 75 && --GameState.pendingAction <= 0) {
                    switchTurn(2, false);
                }

                if (GameState.currentRow[22] == 75 && GameState.needsRefresh) {
                    GameState.currentRow[14] = -5120;
                    GameState.currentRow[0] = -5120;
                    GameState.currentRow[1] = GameState.currentRow[15];
                }
            }
        }

        // The two cooldown2 blocks cover disjoint modes. Only the second one finishes the track
        // when the value reaches 0.
        if (GameState.gameMode == 4 && GameState.cooldown2 > 0) {
            GameState.cooldown2--;
        }

        if (GameState.gameMode == 3 || (GameState.gameMode == 1 && GameState.flagState == 4)) {
            if (GameState.cooldown2 > 0 && --GameState.cooldown2 == 0) {
                TrackPlayer.finishTrack();
            }
        }

        // ready2 is forced off in these modes, so the auto-dispatch of event 8 below never happens
        // there.
        if (GameState.gameMode == 4 || GameState.gameMode == 2 || GameState.gameMode == 3 || (GameState.gameMode == 1 && GameState.flagState == 4)) {
            GameState.ready2 = false;
        }

        if (GameState.ready2 && getPhaseOrElapsed() > 0) {
            int fire = 0;

            // With bit 1 of tileFlags[..][10] clear, this fires at y <= 24011; with it set, at y
            // >= 8003. Both limits are 8004 from 16007.
            if (((GameState.tileFlags[GameState.activeBank][10] & 1) != 0 || GameState.playerState[1] - 24011 <= 0) && ((GameState.tileFlags[GameState.activeBank][10] & 1) != 1 || GameState.playerState[1] - 8003 >= 0)) {
                fire = 1;
            }

            if (GameState.targetDist - GameState.getPhase() > 5 && GameState.attrFlags != 1024) {
                fire = 1;
            }

            // Bits 64 and 256 (320) veto the dispatch even when the checks above passed.
            if ((GameState.playerState[10] & 320) != 0) {
                fire = 0;
            }

            if (fire != 0) {
                GameCore.dispatchEvent(8, -1, -1, -1);
            }
        }

        // State 128 skips player update and frame end; states 128 and 2 both skip updateFrame.
        if (GameState.attrFlags != 128) {
            GameState.updatePlayer();
            Renderer.endFrame();
        }

        GameState.updateAllCars();

        if (GameState.attrFlags != 128 && GameState.attrFlags != 2) {
            GameCore.updateFrame();
        }

        if (GameState.delayTicks > 0) {
            GameState.delayTicks--;
        }

        // The idle counter only grows in state 2 while both velocity components are zero.
        if (GameState.attrFlags != 2 || GameState.abs(GameState.playerState[3]) != 0 || GameState.abs(GameState.playerState[4]) != 0) {
            GameState.playerState[16] = 0;
        } else {
            GameState.playerState[16]++;

            // Once a threshold is passed, the counter is not reset here, so the placements repeat
            // every idle frame until the player moves or the state changes.
            if (GameState.playerState[16] > 60 || (GameState.playerState[16] > 10 && (GameState.playerState[10] & 128) == 0) || (GameState.playerState[10] & 2048) != 0 || (GameState.playerState[10] & 32768) != 0) {
                for (int i = 0; i < 2; i++) {
                    int[] unit;

                    if ((GameState.tileFlags[i][0] & 2) == 0) {
                        unit = TrackPlayer.computeTarget(GameState.playerState, i, 1, GameState.boardTable[GameState.playerState[14] & 1][GameState.playerState[14] >> 1]);
                    } else {
                        unit = GameState.findNearest(GameState.playerState, i, 1);

                        // The current target keeps code 13 rather than 34, except in the listed
                        // states or when [40] is 0.
                        if (unit == GameState.enemyTarget && unit[22] != 13 && unit[22] != 95 && unit[22] != 92
                                && unit[22] != 96 && unit[22] != 77 && unit[22] != 65 && unit[22] != 88
                                && unit[22] != 10 && unit[40] != 0) {
                            Renderer.placeUnit(unit, i, 0, 0, 13);
                            continue;
                        }
                    }

                    Renderer.placeUnit(unit, i, 0, 0, 34);
                }
            }
        }

        // popCounter is called only when failed is set.
        if (GameState.failed && GameState.popCounter() < 0) {
            GameState.remainingLives = 24;
        }
    }
}
