package unnamed;

/**
 * Input dispatch and the tutorial script interpreter. All state they read and change lives in
 * GameState statics.
 */
public final class Canvas2 {
    public boolean enabled;

    // Handles one input event: type is the key bit, action the event phase.
    public static void dispatchInput(int type, int action) {
        // 1 only when bits 5 to 7 (mask 0xe0) of playerState[10] are all clear. Several branches
        // accept this in place of the active bank's tile flag.
        int isFree = (GameState.playerState[10] & 0xe0) == 0 ? 1 : 0;
        switch (type) {
            case 1:
            case 2:
            case 4:
            case 8:
                switch (action) {
                    case 0:
                        if (GameState.gameMode != 5) {
                            // An action is queued only when bit 1 of the active bank's tile flags
                            // is set, whatever the mode test gives.
                            if (((GameState.attrFlags & 0x2020) != 0 && !SpriteLoader.isPaused() || GameState.attrFlags == 64 || GameState.buttonMask == 262144) && (GameState.tileFlags[GameState.activeBank][0] & 2) == 2) {
                                GameCore.queueAction(type);
                            } else if (GameState.attrFlags == 8192 && SpriteLoader.isPaused()) {
                                // The side of fallbackRoute[1] relative to 16007 decides whether
                                // stepX moves coordinate 0 down or up. Phase 0 applies half a
                                // step, and phase 1 applies a full step.
                                if (GameState.fallbackRoute[1] < 16007) {
                                    int[] is = GameState.fallbackRoute;
                                    is[0] = is[0] - (GameState.stepX[type] >> 1);
                                } else {
                                    int[] is = GameState.fallbackRoute;
                                    is[0] = is[0] + (GameState.stepX[type] >> 1);
                                }
                                GameState.fallbackRoute[2] = GameState.fallbackRoute[2] + (GameState.stepY[type] >> 1);
                                // Clamps coordinate 0 to 7447..9495 and coordinate 2 to 0..687.
                                // For example, 9400 plus a half step of 150 becomes 9495.
                                GameState.fallbackRoute[0] = maxOf(GameState.fallbackRoute[0], 7447);
                                GameState.fallbackRoute[0] = GameState.min(GameState.fallbackRoute[0], 9495);
                                GameState.fallbackRoute[2] = maxOf(GameState.fallbackRoute[2], 0);
                                GameState.fallbackRoute[2] = GameState.min(GameState.fallbackRoute[2], 687);
                            }
                            if (GameState.enemyTarget != null) {
                                updateDirection(GameState.enemyTarget, type);
                            }
                            if (GameState.attrFlags == 1024 && GameState.buttonMask == 16384) {
                                if (GameState.fallbackRoute[1] < 16007) {
                                    int[] is = GameState.fallbackRoute;
                                    is[0] = is[0] - GameState.stepX[type];
                                } else {
                                    int[] is = GameState.fallbackRoute;
                                    is[0] = is[0] + GameState.stepX[type];
                                }
                                GameState.fallbackRoute[2] = GameState.fallbackRoute[2] + (GameState.stepY[type] >> 1);
                                // This phase-0 branch bounds coordinate 0 only from above, while
                                // coordinate 2 keeps both bounds.
                                GameState.fallbackRoute[0] = GameState.min(GameState.fallbackRoute[0], 9495);
                                GameState.fallbackRoute[2] = maxOf(GameState.fallbackRoute[2], 0);
                                GameState.fallbackRoute[2] = GameState.min(GameState.fallbackRoute[2], 687);
                                break;
                            }
                        }
                        break;
                    case 1:
                        if (GameState.attrFlags == 1024 && GameState.buttonMask == 16384) {
                            if (GameState.fallbackRoute[1] < 16007) {
                                int[] is = GameState.fallbackRoute;
                                is[0] = is[0] - GameState.stepX[type];
                            } else {
                                int[] is = GameState.fallbackRoute;
                                is[0] = is[0] + GameState.stepX[type];
                            }
                            GameState.fallbackRoute[2] = GameState.fallbackRoute[2] + GameState.stepY[type];
                            GameState.fallbackRoute[0] = maxOf(GameState.fallbackRoute[0], 7447);
                            GameState.fallbackRoute[0] = GameState.min(GameState.fallbackRoute[0], 9495);
                            GameState.fallbackRoute[2] = maxOf(GameState.fallbackRoute[2], 0);
                            GameState.fallbackRoute[2] = GameState.min(GameState.fallbackRoute[2], 687);
                            break;
                        }
                        break;
                    case 2:
                        if (GameState.enemyTarget != null && !GameState.finished3 && GameState.gameMode != 5) {
                            updateDirection(GameState.enemyTarget, type);
                            // Only reached for keys 1, 2, 4 and 8, so each key clears its own
                            // trackState slot and sprite slot.
                            GameState.trackState[log2Ceil(type)][2] = 0;
                            SpriteLoader.clearSlot(log2Ceil(type));
                        }
                        if (GameState.attrFlags == 1024 && GameState.buttonMask == 16384 || GameState.attrFlags == 8192) {
                            GameState.pendingType = type;
                        }
                        if (((GameState.attrFlags & 0x2020) != 0 && !SpriteLoader.isPaused() || GameState.attrFlags == 64 || GameState.buttonMask == 262144) && (GameState.tileFlags[GameState.activeBank][0] & 2) == 2) {
                            GameCore.queueAction(type);
                        }
                        break;
                    case 3:
                        // Releasing any direction key drops the key-256 latch and any pending
                        // direction.
                        GameState.finished3 = false;
                        GameState.pendingType = 0;
                        break;
                }
                break;
            case 16:
                switch (action) {
                    case 0:
                        // Phases 0, 1 and 2 repeat this same test. It keeps pendingAction unless
                        // the button mask is exactly 2, and it always requests a refresh.
                        if ((GameState.attrFlags & 0x15010004) != 0 || GameState.attrFlags == 1 && (GameState.buttonMask & 0x380160f) != 0 || GameState.attrFlags == 64 && GameState.buttonMask == 131072 || GameState.attrFlags == 1024 && GameState.buttonMask == 8192) {
                            if (GameState.buttonMask != 2) {
                                GameState.pendingAction = 0;
                            }
                            GameState.needsRefresh = true;
                        }
                        if (GameState.gameMode == 5) {
                            if (GameState.frameData != null) {
                                // In mode 5 the crash flag is set only when a frame exists.
                                // Otherwise control falls out of the switch with nothing else
                                // done.
                                GameState.crashed = true;
                                break;
                            }
                        } else if ((GameState.tileFlags[GameState.activeBank][0] & 2) == 2) {
                            if (GameState.attrFlags != 2) {
                                if (GameState.attrFlags == 32) {
                                    if (GameState.frameData != null) {
                                        GameState.hasSecondary = true;
                                        GameState.crashed = true;
                                        // Uses the same packing as the script: bank in bit 0,
                                        // frameData[13] above it. For example, bank 1 and
                                        // frameData[13] 3 give 7.
                                        GameState.currentUnit[25] = GameState.activeBank | (GameState.frameData[13] << 1);
                                        break;
                                    } else {
                                        GameState.hasSecondary = true;
                                        GameState.crashed = true;
                                        // Builds the frame first because the packing on the next
                                        // line reads frameData[13].
                                        GameState.frameData = Mapper.createFrame(GameState.currentUnit, GameState.activeBank, 0, GameState.frameData);
                                        GameState.currentUnit[25] = GameState.activeBank | (GameState.frameData[13] << 1);
                                        break;
                                    }
                                } else if ((GameState.attrFlags & 0x24000000) != 0) {
                                    if (GameState.currentUnit != null && GameState.currentUnit[22] == 12 && GameState.enemyUnit != null) {
                                        GameState.lastUnit = null;
                                        GameState.pathSpare = null;
                                        Mapper.resetPath();
                                        GameState.crashed = true;
                                        break;
                                    }
                                } else if ((GameState.attrFlags & 0x2000) != 0 || (GameState.buttonMask & 0x40000) != 0) {
                                    GameState.crashed = true;
                                    break;
                                } else if (GameState.attrFlags == 1024 && GameState.currentUnit[22] == 12) {
                                    if (GameState.currentUnit != null && GameState.buttonMask == 16384) {
                                        GameCore.dispatchEvent(1024, 32768, 2, -1);
                                        break;
                                    }
                                } else if (GameState.attrFlags == 8192 && GameState.currentUnit[22] == 12 && SpriteLoader.isPaused()) {
                                    if (GameState.currentUnit != null) {
                                        GameCore.dispatchEvent(2048, -1, 2, -1);
                                        break;
                                    }
                                }
                            } else {
                                // Counts one more step in pathData[0][11] and sends event 10 for
                                // the last unit before the target checks.
                                if (GameState.lastUnit != null) {
                                    GameState.pathData[0][11]++;
                                    SpriteLoader.sendEvent(GameState.lastUnit, GameState.activeBank, 0, 0, 10);
                                }
                                int offset;
                                // Because of short-circuiting, offset is computed only when
                                // frameData is set and aiPhase is not 2. advanceTrack runs only
                                // when offset lies strictly between 0 and 3840.
                                if (GameState.enemyTarget != null && (GameState.playerState[10] & 0x40) == 0 && (GameState.frameData == null || GameState.aiPhase == 2
                                        || (offset = (GameState.sinTable[GameState.frameData[53] + 64 & 0xff] >> 16) * (GameState.anchorPos[GameState.activeBank ^ 1] - GameState.frameData[1])) <= 0
                                        || offset >= 3840 || !Mapper.advanceTrack())) {
                                    // Timer 1 starts when there is no frame, in AI phase 2, when
                                    // offset is out of range, or when advanceTrack returns false.
                                    SpriteLoader.startTimer(1);
                                    if (GameState.crashed || GameState.gameOver) {
                                        SpriteLoader.applyState(GameState.enemyTarget, GameState.crashed ? 3 : 2);
                                    }
                                }
                                break;
                            }
                        } else {
                            // Reached when the active bank lacks tile flag bit 1 outside mode 5.
                            GameState.attackedFlag = true;
                        }
                        break;
                    case 1:
                        if ((GameState.attrFlags & 0x15010004) != 0 || GameState.attrFlags == 1 && (GameState.buttonMask & 0x380160f) != 0 || GameState.attrFlags == 64 && GameState.buttonMask == 131072 || GameState.attrFlags == 1024 && GameState.buttonMask == 8192) {
                            if (GameState.buttonMask != 2) {
                                GameState.pendingAction = 0;
                            }
                            GameState.needsRefresh = true;
                        }
                        // Continues only with a target, attrFlags 2, bit 0x40 of playerState[10]
                        // clear, and either the bank's tile flag or isFree.
                        if (GameState.enemyTarget == null || (GameState.tileFlags[GameState.activeBank][0] & 2) != 2 && isFree == 0 || GameState.attrFlags != 2 || GameState.enemyTarget == null || (GameState.playerState[10] & 0x40) != 0) break;
                        GameState.inputLatched = true;
                        SpriteLoader.startTimer(3);
                        // applyState runs only when active or gameOver is set. Active takes
                        // priority and gives 3, otherwise 2.
                        if (!GameState.active && !GameState.gameOver) break;
                        SpriteLoader.applyState(GameState.enemyTarget, GameState.active ? 3 : 2);
                        break;
                    case 2:
                        if ((GameState.attrFlags & 0x15010004) != 0 || GameState.attrFlags == 1 && (GameState.buttonMask & 0x380160f) != 0 || GameState.attrFlags == 64 && GameState.buttonMask == 131072 || GameState.attrFlags == 1024 && GameState.buttonMask == 8192) {
                            if (GameState.buttonMask != 2) {
                                GameState.pendingAction = 0;
                            }
                            GameState.needsRefresh = true;
                        }
                        if (GameState.gameMode == 5) {
                            if ((GameState.tileFlags[GameState.activeBank][0] & 2) == 2) {
                                GameState.finishing = true;
                                GameState.gameOver = true;
                            }
                            GameState.key16Held = true;
                        } else if ((GameState.tileFlags[GameState.activeBank][0] & 2) == 2 || isFree != 0) {
                            if (GameState.attrFlags == 1024 && GameState.currentUnit[22] == 12) {
                                if (GameState.currentUnit != null && GameState.buttonMask == 16384) {
                                    GameCore.dispatchEvent(1024, 32768, 2, -1);
                                }
                            } else if (GameState.enemyTarget != null && (GameState.playerState[10] & 0x40) == 0) {
                                SpriteLoader.startTimer(2);
                                if (GameState.crashed || GameState.gameOver) {
                                    SpriteLoader.applyState(GameState.enemyTarget, GameState.crashed ? 3 : 2);
                                } else if (GameState.finishing && GameState.enemyTarget != null) {
                                    // enemyTarget[25] decodes as board = bit 0 and row = the rest.
                                    // The start value is that entry's field 1 minus
                                    // enemyTarget[1].
                                    GameState.start(1, 3000, 3, GameState.boardTable[GameState.enemyTarget[25] & 1][GameState.enemyTarget[25] >> 1][1] - GameState.enemyTarget[1]);
                                    SpriteLoader.endTurn();
                                }
                            }
                        }
                        if ((GameState.tileFlags[GameState.activeBank][0] & 2) == 2) {
                            if ((GameState.attrFlags & 0x24000000) != 0 && GameState.currentUnit != null && GameState.currentUnit[22] == 12 && GameState.pathSpare != null) {
                                Mapper.resetPath();
                                GameState.finishing = true;
                            }
                        } else if ((GameState.tileFlags[GameState.activeBank ^ 1][0] & 2) == 2 && GameState.enemyTarget != null) {
                            int[] is = GameState.enemyTarget;
                            // Marks enemyTarget while only the other bank holds tile flag bit 1.
                            // Phase 3 clears the same bit 0x200 again (0xfffffdff is its
                            // complement).
                            is[10] = is[10] | 0x200;
                        }
                        break;
                    case 3:
                        if (GameState.gameMode == 5) {
                            GameState.key16Held = false;
                            if (GameState.state2 == 1) {
                                Mapper.stopRoute();
                            }
                        }
                        if (GameState.enemyTarget != null) {
                            int[] is = GameState.enemyTarget;
                            is[10] = is[10] & 0xfffffdff;
                        }
                        if (GameState.state2 == 1 && GameState.enemyTarget != null) {
                            if (GameState.hasZones == 3) {
                                GameState.refreshView(false);
                            } else if ((GameState.tileFlags[GameState.activeBank ^ 1][0] & 2) == 2 && GameState.enemyTarget[22] == 13) {
                                Mapper.stopRoute();
                                updateDirectionList(GameState.enemyTarget);
                                SpriteLoader.sendEvent(GameState.enemyTarget, 0, 0, 0, 91);
                            }
                        }
                        break;
                }
                break;
            case 64:
                // Key 64 has no phase switch, so every phase of it gets the same refresh check.
                if ((GameState.attrFlags & 0xe0000) != 0 && GameState.gameState != 7) {
                    GameState.needsRefresh = true;
                }
                break;
            case 128:
                switch (action) {
                    case 0:
                        if (GameState.gameMode == 5) {
                            GameState.hasGoal = true;
                            GameState.braking = true;
                        } else if (GameState.enemyTarget != null && (GameState.rankCount > 0 || GameState.gameMode == 2)) {
                            if ((GameState.tileFlags[GameState.activeBank][0] & 2) == 2 || isFree != 0) {
                                if ((GameState.playerState[10] & 0x2000) != 0) {
                                    GameState.inAir = true;
                                    SpriteLoader.applyState(GameState.enemyTarget, 5);
                                } else {
                                    // isFree can let control in without the active bank's flag. In
                                    // that case the occupancy test uses the other bank.
                                    int t = GameState.activeBank;
                                    if ((GameState.tileFlags[GameState.activeBank][0] & 2) == 0) {
                                        t = GameState.activeBank ^ 1;
                                    }
                                    if (!SpriteLoader.isOccupied(t)) {
                                        GameState.hasGoal = true;
                                        GameState.mode = 2;
                                        SpriteLoader.applyState(GameState.enemyTarget, 0);
                                    } else {
                                        GameState.muted = true;
                                        SpriteLoader.applyState(GameState.enemyTarget, 1);
                                    }
                                }
                            } else {
                                SpriteLoader.sendEvent(GameState.enemyTarget, 0, 0, 0, 91);
                            }
                        } else if (GameState.currentUnit != null && GameState.attrFlags == 1024 && GameState.currentUnit[22] == 12 && GameState.buttonMask == 16384) {
                            GameCore.dispatchEvent(1024, 32768, 2, -1);
                        }
                        break;
                    case 1:
                        if (GameState.enemyTarget != null && ((GameState.tileFlags[GameState.activeBank][0] & 2) == 2 || isFree != 0)) {
                            if ((GameState.playerState[10] & 0x2000) != 0) {
                                GameState.inAir = true;
                                if (GameState.gameMode != 5) {
                                    SpriteLoader.applyState(GameState.enemyTarget, 5);
                                }
                            } else {
                                // Counts each phase-1 press that sets a goal.
                                GameState.posY++;
                                GameState.hasGoal = true;
                                GameState.mode = 1;
                                if (GameState.gameMode != 5) {
                                    SpriteLoader.applyState(GameState.enemyTarget, 0);
                                }
                            }
                        }
                        break;
                    case 2:
                        if (GameState.gameMode == 5) {
                            GameState.key128Held = true;
                        } else if ((GameState.tileFlags[GameState.activeBank][0] & 2) == 2 || isFree != 0) {
                            if (GameState.gameMode == 3 || GameState.gameMode == 1 && GameState.flagState == 4) {
                                GameCore.showMessage(null);
                            }
                            if (GameState.enemyTarget != null) {
                                if (GameState.attrFlags == 2) {
                                    if ((GameState.playerState[10] & 0x2000) != 0) {
                                        GameState.inAir = true;
                                        SpriteLoader.applyState(GameState.enemyTarget, 5);
                                    } else {
                                        int t = GameState.activeBank;
                                        if ((GameState.tileFlags[GameState.activeBank][0] & 2) == 0) {
                                            t = GameState.activeBank ^ 1;
                                        }
                                        // Starts the run only in game modes 1 and 2 with a free
                                        // bank. Every other case is muted with state 1.
                                        if (!SpriteLoader.isOccupied(t) && (GameState.gameMode == 1 || GameState.gameMode == 2)) {
                                            GameState.mode = 0;
                                            GameState.start(2, 3000, 1, GameState.enemyTarget[28]);
                                            SpriteLoader.endTurn();
                                        } else {
                                            GameState.muted = true;
                                            SpriteLoader.applyState(GameState.enemyTarget, 1);
                                        }
                                    }
                                } else {
                                    GameCore.showMessage(null);
                                }
                            } else if (GameState.currentUnit != null) {
                                if (GameState.attrFlags == 1024 && GameState.currentUnit[22] == 12) {
                                    if (GameState.buttonMask == 32768) {
                                        GameState.mode = 3;
                                        GameState.start(1, 9999999, 2, 0);
                                        SpriteLoader.endTurn();
                                    }
                                } else if (GameState.attrFlags == 2048 && GameState.currentUnit[22] == 12) {
                                    GameState.mode = 3;
                                    GameState.start(1, 3000, 2, 0);
                                    SpriteLoader.endTurn();
                                }
                            }
                        }
                        break;
                    case 3:
                        if (GameState.gameMode == 5) {
                            GameState.key128Held = false;
                        }
                        if (GameState.state2 == 1) {
                            Mapper.stopRoute();
                            if ((GameState.tileFlags[GameState.activeBank][0] & 2) == 2 || isFree != 0) {
                                GameState.hasGoal = true;
                                // Counts each release that ends a route with the bank flag or
                                // isFree present.
                                GameState.posX++;
                                SpriteLoader.applyState(GameState.enemyTarget, 0);
                            }
                        }
                        break;
                }
                break;
            case 256:
                switch (action) {
                    case 2:
                        // finished3 stays set from phase 2 to phase 3 of key 256. While set it
                        // blocks direction updates and satisfies script wait 6.
                        GameState.finished3 = true;
                        break;
                    case 3:
                        GameState.finished3 = false;
                        break;
                }
                break;
        }
    }

    // Runs the tutorial script until it waits again.
    public static void runScript() {
        // One tick of the script per call. After a waiting opcode returns, waitCount is already 0
        // or below, so every later call re-enters the loop and re-runs that opcode until it
        // completes.
        --GameState.waitCount;
        if (GameState.waitCount > 0) {
            return;
        }
        GameState.textBuffers[0][17] = new GameState("#");
        do {
            // Each opcode byte and each operand read advances scriptPos by one. subState keeps the
            // opcode last fetched. Opcode values with no case here consume only their own byte.
            switch (GameState.subState = GameState.tutorialData[GameState.scriptPos++]) {
                case 0: {
                    for (int i = 0; i < 2; ++i) {
                        for (int j = 0; j < 11; ++j) {
                            for (int k = 0; k < 55; ++k) {
                                if (k == 12 || k == 11 || k == 6 || k == 13) continue;
                                // Fields 6, 11, 12 and 13 survive the reset, and 13 is then
                                // rewritten with the row index. This covers 2 boards of 11 entries
                                // with 55 fields each.
                                GameState.boardTable[i][j][k] = 0;
                            }
                            GameState.boardTable[i][j][13] = j;
                        }
                    }
                    for (int i = 0; i < 18; ++i) {
                        if (i == 12 || i == 11) continue;
                        // playerState slots 11 and 12 survive. Slots 0 to 17 are otherwise zeroed.
                        GameState.playerState[i] = 0;
                    }
                    Mapper.clearSlots();
                    GameState.enemyTarget = null;
                    GameState.frameData = null;
                    GameState.auxData = null;
                    GameState.state2 = 3;
                    GameState.targetSlot = -1;
                    GameState.activeBank = 0;
                    break;
                }
                case 1: {
                    GameState.opA = GameState.tutorialData[GameState.scriptPos++];
                    GameState.opB = GameState.tutorialData[GameState.scriptPos++];
                    GameState.opC = GameState.tutorialData[GameState.scriptPos++];
                    GameState.opD = GameState.tutorialData[GameState.scriptPos++];
                    // The stored value is opC shifted left by opD. For example, 5 and 8 give 1280.
                    GameState.boardTable[GameState.currentBoard][GameState.opA][GameState.opB] = GameState.opC << GameState.opD;
                    break;
                }
                case 2: {
                    GameState.opA = GameState.tutorialData[GameState.scriptPos++];
                    GameState.opB = GameState.tutorialData[GameState.scriptPos++];
                    GameState.opC = GameState.tutorialData[GameState.scriptPos++];
                    // Same shift encoding as opcode 1, written to playerState instead.
                    GameState.playerState[GameState.opA] = GameState.opB << GameState.opC;
                    break;
                }
                case 3: {
                    GameState.currentBoard = GameState.tutorialData[GameState.scriptPos++];
                    break;
                }
                case 4: {
                    if (!GameState.loaded2) {
                        GameState.loaded2 = true;
                        GameState.state = 2;
                        GameState.timer = 50;
                        GameState.aiParams[2] = 408;
                        GameState.aiParams[3] = GameState.stage;
                        updateState(5);
                    }
                    GameState.opA = GameState.tutorialData[GameState.scriptPos++];
                    // The wait is satisfied by an exact match with currentTargetIndex. It is also
                    // satisfied by operand 120 when any of the low four bits are set, or by
                    // operand 119 when bit 0x80 is set.
                    if (GameState.currentTargetIndex != GameState.opA && (GameState.opA != 120 || (GameState.currentTargetIndex & 0xF) == 0) && (GameState.opA != 119 || (GameState.currentTargetIndex & 0x80) == 0)) {
                        // Rewinds over the opcode and its one operand so the same wait runs again
                        // next call. The entry setup above is guarded by loaded2 so it runs only
                        // once per wait.
                        GameState.scriptPos -= 2;
                        return;
                    }
                    GameState.finished2 = true;
                    GameState.state = 3;
                    GameState.timer = 0;
                    break;
                }
                case 5: {
                    GameState.opA = GameState.tutorialData[GameState.scriptPos++];
                    // The first entry shown on board 0 becomes the target, and bank 0 gets tile
                    // flag bit 1.
                    if (GameState.currentBoard == 0 && GameState.enemyTarget == null) {
                        GameState.tileFlags[GameState.currentBoard][0] = 2;
                        GameState.enemyTarget = GameState.boardTable[GameState.currentBoard][GameState.opA];
                    }
                    GameCore.setupScene(GameState.boardTable[GameState.currentBoard][GameState.opA], GameState.tileFlags[GameState.currentBoard], GameState.currentBoard);
                    break;
                }
                case 6: {
                    GameState.opA = GameState.tutorialData[GameState.scriptPos++];
                    if ((GameState.opB = GameState.tutorialData[GameState.scriptPos++]) == 9) {
                        // Operand 9 only advances the track and writes no board entry.
                        Mapper.advanceTrack();
                        break;
                    }
                    int index = GameState.playerState[14];
                    // Packs the board into bit 0 and opA into the higher bits. This matches the
                    // index & 1 / index >> 1 decoding of playerState[14] used to pick the entry.
                    // For example, opA 5 on board 1 gives 11.
                    GameState.boardTable[index & 1][index >> 1][25] = GameState.opA << 1 | GameState.currentBoard;
                    GameState.boardTable[index & 1][index >> 1][0] = GameState.playerState[0];
                    GameState.boardTable[index & 1][index >> 1][1] = GameState.playerState[1];
                    if (GameState.opB == 0) {
                        SpriteLoader.startTimer(1);
                        break;
                    }
                    if (GameState.opB == 1) {
                        SpriteLoader.startTimer(2);
                        break;
                    }
                    if (GameState.opB != 14) break;
                    SpriteLoader.startTimer(3);
                    SpriteLoader.applyState(GameState.enemyTarget, 3);
                    break;
                }
                case 7: {
                    GameState.opA = GameState.tutorialData[GameState.scriptPos++];
                    // nextStage cycles through 150 steps: at 100 it loads 457, and from 150 on it
                    // resets to 0 and loads 408. It advances once per pass through this opcode,
                    // including waiting passes.
                    if (++GameState.nextStage == 100) {
                        GameState.gauge = 0;
                        GameState.aiParams[2] = 457;
                        GameState.aiParams[3] = GameState.stage;
                        updateState(5);
                    } else if (GameState.nextStage >= 150) {
                        GameState.gauge = 0;
                        GameState.nextStage = 0;
                        GameState.aiParams[2] = 408;
                        GameState.aiParams[3] = GameState.stage;
                        updateState(5);
                    }
                    if (GameState.opA == 5 && (GameState.currentTargetIndex & 0xF) != 0) {
                        Mapper.clearSlots();
                        GameState.finished2 = true;
                    }
                    if (GameState.opA == 14 && GameState.inputLatched) {
                        Mapper.clearSlots();
                        GameState.active = true;
                        GameState.finished2 = true;
                    }
                    if (GameState.opA == 6 && GameState.finished3) {
                        Mapper.clearSlots();
                        GameState.finished3 = true;
                        GameState.finished2 = true;
                    }
                    if (GameState.opA == 0) {
                        if (GameState.crashed) {
                            Mapper.clearSlots();
                            GameState.finished2 = true;
                            GameState.crashed = true;
                        }
                    } else if (GameState.opA == 9 && GameState.crashed) {
                        Mapper.clearSlots();
                        GameState.finished2 = true;
                    }
                    if ((GameState.opA == 2 || GameState.opA == 3) && GameState.hasGoal) {
                        Mapper.clearSlots();
                        GameState.forcedType = 8;
                        if (GameState.opA == 3) {
                            GameState.inAir = true;
                        }
                        GameState.finished2 = true;
                    }
                    if (GameState.opA == 13 && GameState.hasGoal && GameState.mode == 1) {
                        GameState.forcedType = 10;
                        Mapper.clearSlots();
                        GameState.finished2 = true;
                    }
                    if (GameState.opA == 4 && GameState.braking) {
                        Mapper.clearSlots();
                        GameState.finished2 = true;
                    }
                    if (GameState.finished2) break;
                    // Rewinds over this opcode and its operand so the check repeats next call.
                    // Only the first failing pass sets state 2 with timer 50 and loads 408; later
                    // passes return at once.
                    GameState.scriptPos -= 2;
                    if (GameState.loaded2) return;
                    GameState.loaded2 = true;
                    GameState.state = 2;
                    GameState.timer = 50;
                    GameState.aiParams[2] = 408;
                    GameState.aiParams[3] = GameState.stage;
                    updateState(5);
                    return;
                }
                case 8: {
                    GameState.opA = GameState.tutorialData[GameState.scriptPos++];
                    GameState.opB = GameState.tutorialData[GameState.scriptPos++];
                    int index = GameState.playerState[14];
                    GameState.boardTable[index & 1][index >> 1][25] = GameState.opA << 1 | GameState.currentBoard;
                    // Operand 3 updates only the packed field 25 and leaves the position fields 0
                    // and 1 unchanged.
                    if (GameState.opB != 3) {
                        GameState.boardTable[index & 1][index >> 1][0] = GameState.playerState[0];
                        GameState.boardTable[index & 1][index >> 1][1] = GameState.playerState[1];
                    }
                    GameState.hasGoal = true;
                    break;
                }
                case 9: {
                    if ((GameState.opA = GameState.tutorialData[GameState.scriptPos++]) == 1) {
                        GameState.ready = true;
                        break;
                    }
                    // Any operand other than 1 clears ready and reloads state 2 with timer 50 and
                    // parameter 408.
                    GameState.ready = false;
                    GameState.state = 2;
                    GameState.timer = 50;
                    GameState.aiParams[2] = 408;
                    GameState.aiParams[3] = GameState.stage;
                    updateState(5);
                    break;
                }
                case 10: {
                    GameState.opA = GameState.tutorialData[GameState.scriptPos++];
                    SpriteLoader.sendEvent(GameState.boardTable[GameState.currentBoard][GameState.opA], GameState.currentBoard, 0, 0, 91);
                    break;
                }
                case 11: {
                    GameState.opA = GameState.tutorialData[GameState.scriptPos++];
                    if ((GameState.opB = GameState.tutorialData[GameState.scriptPos++]) == 0) {
                        GameState.frameData = GameState.boardTable[GameState.currentBoard][GameState.opA];
                        break;
                    }
                    if (GameState.opB != 1) break;
                    GameState.auxData = GameState.boardTable[GameState.currentBoard][GameState.opA];
                    break;
                }
                case 12: {
                    GameState.opA = GameState.tutorialData[GameState.scriptPos++];
                    SpriteLoader.sendEvent(GameState.boardTable[GameState.currentBoard][GameState.opA], GameState.currentBoard, 0, 0, 85);
                    break;
                }
                case 13: {
                    GameState.targetSlot = GameState.opA = GameState.tutorialData[GameState.scriptPos++];
                    break;
                }
                case 14: {
                    // Both operands are limited to 0..255 before use.
                    GameState.opA = GameState.tutorialData[GameState.scriptPos++] & 0xFF;
                    GameState.opB = GameState.tutorialData[GameState.scriptPos++] & 0xFF;
                    if (GameState.currentBoard == 0 && GameState.enemyTarget == null) {
                        GameState.tileFlags[GameState.currentBoard][0] = 2;
                        GameState.enemyTarget = GameState.boardTable[GameState.currentBoard][GameState.opA];
                    }
                    SpriteLoader.sendEvent(GameState.boardTable[GameState.currentBoard][GameState.opA], GameState.currentBoard, 0, 0, GameState.opB);
                    break;
                }
                case 15: {
                    // Same 150-step cycle as opcode 7, counted before the operand is read.
                    ++GameState.nextStage;
                    if (GameState.nextStage == 100) {
                        GameState.gauge = 0;
                        GameState.aiParams[2] = 457;
                        GameState.aiParams[3] = GameState.stage;
                        updateState(5);
                    } else if (GameState.nextStage >= 150) {
                        GameState.gauge = 0;
                        GameState.nextStage = 0;
                        GameState.aiParams[2] = 408;
                        GameState.aiParams[3] = GameState.stage;
                        updateState(5);
                    }
                    int n = GameState.opA = GameState.tutorialData[GameState.scriptPos++];
                    // Start runs only while key 16 or key 128 is held and no route is active
                    // (state2 1).
                    if (n == 7 && GameState.key16Held && GameState.state2 != 1) {
                        GameState.start(1, 5000, 0, 100);
                    }
                    if (GameState.opA == 8 && GameState.key128Held && GameState.state2 != 1) {
                        GameState.start(2, 5000, 1, 50);
                    }
                    if ((GameState.opA == 1 || GameState.opA == 10) && GameState.key16Held && GameState.state2 != 1) {
                        GameState.start(1, 5000, 3, 50);
                    }
                    if (GameState.state2 == 1) {
                        SpriteLoader.endTurn();
                    } else if (GameState.state2 == 0) {
                        // In state2 0, a result of 2 from getState completes the step. Operand 10
                        // also ends the game.
                        if (GameState.getState() == 2) {
                            GameState.forcedType = 9;
                            Mapper.clearSlots();
                            GameState.finished2 = true;
                            if (GameState.opA == 10) {
                                GameState.gameOver = true;
                            }
                        } else {
                            GameState.getState();
                        }
                    }
                    if (GameState.finished2) break;
                    // Same rewind as opcode 7: the opcode and its one operand are re-read next
                    // call until finished2 is set.
                    GameState.scriptPos -= 2;
                    if (GameState.loaded2) return;
                    GameState.loaded2 = true;
                    GameState.state = 2;
                    GameState.timer = 50;
                    GameState.aiParams[2] = 408;
                    GameState.aiParams[3] = GameState.stage;
                    updateState(5);
                    return;
                }
                case 20: {
                    GameState.opA = GameState.tutorialData[GameState.scriptPos++];
                    GameState.opB = GameState.tutorialData[GameState.scriptPos++];
                    // The loop exits only when this sets waitCount above zero. For example, opA 3
                    // and opB 4 give 48 calls before the next opcode. A result of 0 or less does
                    // not pause, and decoding continues.
                    GameState.waitCount = GameState.opA << GameState.opB;
                    break;
                }
                case 21: {
                    // Ends the script without the loop test. Stage 14 with forced type 10 goes to
                    // state 4, and everything else goes to state 6.
                    if (GameState.stage == 14 && GameState.forcedType == 10) {
                        GameState.state = 4;
                        GameState.timer = 50;
                        return;
                    }
                    GameState.state = 6;
                    SpriteLoader.enterState(7);
                    return;
                }
            }
        } while (GameState.waitCount <= 0);
    }

}
