package unnamed;

public final class Canvas2 {
  public boolean enabled;

  // Leaves the current mode of the current screen type and sets up the given one.
  public static void updateState(int nextScreen) {
    int result;
    // Runs more than once only when mode 2 on screen type 1 is redirected to mode 15. The leave
    // step then runs again with the new target; currentMode is unchanged, so the same mode is left
    // twice.
    while (true) {
      // Re-entering mode 32 before it is initialized steps aiParams[185] back by one, balancing
      // the increment made when mode 32 is left.
      if ((nextScreen == GameState.currentMode) && (nextScreen == 32) && !(GameState.initialized)) {
        GameState.aiParams[185]--;
      }

      // Leaving the current mode: finish it before switching
      if (nextScreen != GameState.currentMode) {
        int i;
        int j;

        // i is the target mode and j is the mode being left.
        i = nextScreen;
        j = GameState.currentMode;
        GameState.gaugeMax = 0;
        GameState.gauge = 0;
        switch (GameState.screenType) {
          case 1:
            switch (j) {
              case 1:
                if ((GameState.aiParams[194] == 2) && !(GameState.orderLocked)) {
                  ensureUniqueOrder(false);
                  for (int k = 0; k < 18; k++) {
                    GameState.aiParams[k + 10] = GameState.countTable[k];
                  }
                }

                // levelIds hold aiParams[5..7] plus one, and mode 28 subtracts it again. For
                // example, aiParams[5] = 3 is stored as 4 and read back as 3.
                GameState.levelIds[0] = (byte) (GameState.aiParams[5] + 1);
                GameState.levelIds[1] = (byte) (GameState.aiParams[6] + 1);
                GameState.levelIds[2] = (byte) (GameState.aiParams[7] + 1);
                break;
              case 19:
                GameState.aiParams[230] = GameState.displayValues[0];
                GameState.aiParams[232] = GameState.displayValues[2];
                GameState.aiParams[200] = GameState.displayValues[1];
                GameState.aiParams[201] = GameState.displayValues[3];
                // Happens once, since aiParams[205] becomes 1. Entering 18 or 19 later reuses
                // aiParams[242] and [241] instead of drawing fresh values.
                if ((GameState.aiParams[205] == 0) && (GameState.displayValues[0] != 5)) {
                  GameState.aiParams[242] = GameState.displayValues[0];
                  GameState.aiParams[241] = GameState.displayValues[1];
                  GameState.aiParams[205] = 1;
                }

                if (GameState.gameMode == 3) {
                  GameState.nextPhase = 2;
                  SpriteLoader.setActive(true);
                  Renderer.setMode(GameState.screenType, 0);
                }

                SpriteLoader.setVisible(false);
                SpriteLoader.refreshAll();
                break;
              case 23:
                if (GameState.aiParams[194] == 2) {

                  if (!(GameState.ended)) {
                    GameState.aiParams[189] = GameState.aiParams[202];
                    GameState.aiParams[190] = GameState.aiParams[203];
                  }

                  GameState.ended = false;
                }
                break;
              case 24:
                if (GameState.aiParams[194] == 2) {
                  if (!(GameState.ended)) {
                    // Saved here and restored when mode 21 is entered, but only while ended is
                    // false.
                    GameState.aiParams[186] = GameState.aiParams[5];
                    GameState.aiParams[187] = GameState.aiParams[6];
                    GameState.aiParams[188] = GameState.aiParams[7];
                  }

                  GameState.ended = true;
                }

                // Mode 28 rebuilds aiParams[5..7] from levelIds, so they are refreshed when
                // leaving for it.
                if (i == 28) {
                  GameState.levelIds[0] = (byte) (GameState.aiParams[5] + 1);
                  GameState.levelIds[1] = (byte) (GameState.aiParams[6] + 1);
                  GameState.levelIds[2] = (byte) (GameState.aiParams[7] + 1);
                }
                break;
              case 25:
                Hud.setStatus(1);
                break;
              case 10:
                Hud.setStatus(1);
                // The sprite slot is reloaded only when aiParams[2] changed.
                if (GameState.pendingA != GameState.aiParams[2]) {
                  GameState.pendingA = GameState.aiParams[2];
                  setSlot(SpriteLoader.resolveSprite(GameState.pendingA));
                  Hud.setStatus(1);
                }
                break;
              case 32:
                GameState.aiParams[185] = GameState.aiParams[185] + 1;
                break;
              case 16:
                GameState.savedMode = 28;
                break;
            }

            break;
          case 2:
            switch (j) {
              case 1:
                // pendingB receives aiParams[2] first. pendingA and aiParams[2] are then taken
                // back from pendingB after Hud.setStatus and setFrame have run.
                GameState.pendingA = GameState.pendingB = GameState.aiParams[2];
                Hud.setStatus(2);
                SpriteLoader.setFrame(2);
                GameState.pendingA = GameState.pendingB;
                GameState.aiParams[2] = GameState.pendingA;
                GameState.eventCode = 2;
                setSlot(SpriteLoader.resolveSprite(GameState.pendingA));
                break;
            }

            break;
          case 3:
            // Leaving any mode on screen type 3 resets the cursor to 9, 9.
            setCursorPosition(9, 9);
        }
      }

      result = 0;
      if ((GameState.screenType != 1) || (nextScreen != 2)) {
        break;
      }

      // aiParams[205] is still 0 until mode 19 is first left with displayValues[0] != 5, so mode 2
      // is replaced by 15.
      if (GameState.aiParams[205] == 0) {
        nextScreen = 15;
        continue;
      }

      result = 5;
      if (GameState.loaded) {
        saveStats();
      }

      SpriteLoader spriteLoader;
      boolean flag2;

      spriteLoader = GameState.spriteLoader;
      // The sprite data is loaded on demand, before its pending count is checked.
      if (spriteLoader.dataReady == null) {
        spriteLoader.load();
      }

      flag2 = (spriteLoader.pending != 0);
      if (flag2) {
        GameState.aiParams[208] = 156;
        result = 6;
        GameState.aiParams[198] = 1;
      }
      break;
    }

    // A pending sprite load (result 6) sends the switch to mode 3 instead of mode 2.
    switch (result) {
      case 7:
      case 6:
        nextScreen = 3;
    }

    GameState.gauge = 0;
    GameState.gaugeStep = 0;
    GameState.menuSelection = 0;
    GameState.dirty = false;
    GameState.scriptStart = -1;
    // Must be set before the script lookup below, which indexes the offset table by currentMode.
    GameState.currentMode = nextScreen;
    GameState.blinkFlag = 1;
    // Little-endian 16-bit fields; & 0xff stops Java's signed bytes from sign-extending. For
    // example, bytes 0x34, 0x12 give 0x1234.
    GameState.headerA = GameState.scriptBytes[4] & 0xff | (GameState.scriptBytes[5] & 0xff) << 8;
    GameState.headerB = GameState.scriptBytes[6] & 0xff | (GameState.scriptBytes[7] & 0xff) << 8;
    GameState.tileBase = GameState.scriptBytes[8] & 0xff | (GameState.scriptBytes[9] & 0xff) << 8;
    // The script header holds the number of modes followed by a table of 16-bit offsets, one per mode
    int offset = GameState.scriptPos = GameState.scriptBytes[2] & 0xff | (GameState.scriptBytes[3] & 0xff) << 8;
    // A mode at or beyond the count byte has no script entry and gets scriptIndex -1.
    if (GameState.currentMode < (GameState.scriptBytes[offset] & 0xff)) {
      GameState.scriptPos++;

      // The entry for mode m sits at offset + 1 + 2m, so mode 3 reads bytes offset + 7 and offset
      // + 8.
      GameState.scriptIndex = GameState.scriptBytes[offset + ((GameState.currentMode << 1) + 1)] & 0xff | (GameState.scriptBytes[offset + ((GameState.currentMode << 1) + 1) + 1] & 0xff) << 8;
      GameState.scriptPos = GameState.scriptIndex + 6;
      GameState.menuCount = Hud.readByte();

      // Skips the number of bytes given in the next byte, plus two more.
      GameState.scriptPos = Hud.readByte() + GameState.scriptPos;
      GameState.scriptPos += 2;

      // A zero in either byte keeps the current cursor.
      if ((GameState.scriptBytes[GameState.scriptIndex + 2] != 0) && (GameState.scriptBytes[GameState.scriptIndex + 3] != 0)) {
        setCursorPosition(GameState.scriptBytes[GameState.scriptIndex + 2], GameState.scriptBytes[GameState.scriptIndex + 3]);
      }

      // Two rank blocks of five ints, at ranks[0..4] and ranks[5..9]. A -1 in slot 2 marks an
      // empty block. k is the block length: after the id byte and the 16-bit value, k - 3 bytes
      // remain; their start is kept in slot 4 and they are skipped.
      for (int i = 0, j = 0; i < 2; i++, j += 5) {
        GameState.ranks[j] = 0;
        GameState.ranks[j + 1] = 0;
        GameState.ranks[j + 2] = -1;
        int k;
        if ((k = Hud.readByte()) > 0) {
          GameState.ranks[j + 2] = Hud.readByte();
          GameState.ranks[j + 3] = GameState.scriptBytes[GameState.scriptPos] & 0xff | (GameState.scriptBytes[GameState.scriptPos + 1] & 0xff) << 8;
          GameState.scriptPos += 2;
          GameState.ranks[j + 4] = GameState.scriptPos;
          GameState.scriptPos += k - 3;
        }
      }

    } else {
      GameState.scriptIndex = -1;
    }

    // Every entry has a cleared displayValues and limits; both arrays need at least 256 entries.
    for (int x = 0; x < 256; x++) {
      GameState.displayValues[x] = 0;
      GameState.limits[x] = 0;
    }

    SpriteLoader.setActive(false);

    // On screen type 1 a pending value is committed to aiParams[2] and pendingB is cleared to -1.
    // On other screen types it stays pending.
    if ((GameState.pendingB >= 0) && (GameState.screenType == 1)) {
      GameState.aiParams[2] = GameState.pendingA = GameState.pendingB;
      GameState.pendingB = -1;
    }

    int type = GameState.screenType;
    int mode = GameState.currentMode;
    Hud.updateHud();
    screenSwitch:
    switch (type) {
      case 1:
        switch (mode) {
          case 0:
            GameState.getTable()[2] = GameState.levelCodes[GameState.aiParams[230]];
            setupScreen(GameState.aiParams[203], GameState.aiParams[202], GameState.screenData);
            Renderer.reload();
            GameState.decodeFrameTable(false);
            Renderer.finish();
            break screenSwitch;
          case 1:
            GameState.getTable()[2] = GameState.levelCodes[GameState.aiParams[230]];
            setupScreen(GameState.aiParams[203], GameState.aiParams[202], GameState.screenData);
            Renderer.reload();
            GameState.decodeFrameTable(false);
            break screenSwitch;
          case 8:
            GameState.displayValues[0] = GameState.activeCode;
            GameState.displayValues[1] = GameState.getCount();
            GameState.displayValues[2] = 0;
            // Forces the top bit, so the byte is negative. For example, lastFlags 5 gives 133,
            // stored as -123.
            GameState.limits[2] = (byte) (GameState.lastFlags | 128);
            GameState.displayValues[3] = GameState.lastCount;
            break screenSwitch;
          case 9:
            GameState.displayValues[0] = GameState.activeCode;
            GameState.displayValues[3] = GameState.lastCount;
            GameState.lastFlags = 0;
            break screenSwitch;
          case 12:
            GameState.displayValues[1] = 0;
            break screenSwitch;
          case 31:
            GameState.aiParams[184] = 0;
            GameState.aiParams[185] = 0;
            GameState.getFlag();
            GameState.reset();
            GameState.slotIndex = GameState.findSlot(GameState.aiParams[192]);

            if (GameState.slotIndex == 0) {
              Hud.setText(GameState.textBuffers[0][20],
                        175,
                        GameState.aiParams[191]);
              GameState.displayValues[0] = 0;
            } else {
              GameState.defaultInstance.setLength(0);
              GameState.defaultInstance.appendInt(GameState.slotIndex + 1);

              if ((GameState.slotIndex + 1) < 4) {
                Hud.setText(GameState.root, 194, (GameState.slotIndex + 1) - 1);
                GameState.defaultInstance.append(GameState.root);
              } else {
                Hud.setText(GameState.root, 194, 3);
                GameState.defaultInstance.append(GameState.root);
              }

              GameState.textBuffers[0][20] = GameState.defaultInstance.copy();
              GameState.displayValues[0] = 1;
            }

            break screenSwitch;
          case 7:
            GameState.defaultInstance.setLength(0);
            GameState.defaultInstance.appendString(new StringBuffer().append(GameState.heldKeys[0]).append(".").append(GameState.heldKeys[1]).append(".").append(GameState.heldKeys[2]).toString());
            GameState.textBuffers[0][0] = GameState.defaultInstance.copy();
            break screenSwitch;
          case 14:
            Hud.setText(GameState.textBuffers[0][0], 67, 0);
            break screenSwitch;
          case 16: {
            int x;
            char[] array;

            x = GameState.indexTable[(GameState.currentIndex << 1) + 1] * 3;

            array = GameState.charTable[0][x];
            GameState.textBuffers[0][0] = GameState.fromChars(array, 0, -1);

            x = GameState.indexTable[GameState.currentIndex << 1] * 3;

            array = GameState.charTable[0][x];
            GameState.textBuffers[0][1] = GameState.fromChars(array, 0, -1);
            break screenSwitch;
          }
          case 17:
            // Only modes 17, 18 and 19 end with a plain break and so reach the common code after
            // this switch; every other case breaks screenSwitch and skips it.
            break;
          case 18:
          case 19: {
            int index;
            byte modulus;

            // One random value is drawn and discarded before the picks.
            GameState.random.nextInt();
            if (GameState.aiParams[205] == 1) {
              GameState.displayValues[0] = GameState.aiParams[242];
              GameState.displayValues[1] = GameState.aiParams[241];
              // The & 0xff value is already non-negative, so the result is 0..3. A modulus byte of
              // 0 read below would throw ArithmeticException.
              GameState.displayValues[2] = GameState.abs(nextRandom() & 0xff) % 4;

              index = GameState.readShort((GameState.displayValues[2] << 1) + 1);
              modulus = GameState.getBuffer()[index];
              GameState.displayValues[3] = GameState.abs(nextRandom() & 0xff) % modulus;
            } else {
              GameState.displayValues[0] = GameState.abs(nextRandom() & 0xff) % 4;

              index = GameState.readShort((GameState.displayValues[0] << 1) + 1);
              modulus = GameState.getBuffer()[index];
              GameState.displayValues[1] = GameState.abs(nextRandom() & 0xff) % modulus;

              GameState.displayValues[2] = GameState.abs(nextRandom() & 0xff) % 4;

              index = GameState.readShort((GameState.displayValues[2] << 1) + 1);
              modulus = GameState.getBuffer()[index];
              GameState.displayValues[3] = GameState.abs(nextRandom() & 0xff) % modulus;
            }

            Renderer.setCamera(-255, 2);
            for (int k = 0; k < 256; k++) {
              GameState.cooldownTimers[k] = 5000;
            }

            break;
          }
          case 21: {
            GameState.aiParams[194] = 2;
            GameState.aiParams[230] = GameState.aiParams[191];
            GameState.aiParams[232] = GameState.aiParams[191];
            GameState.aiParams[200] = GameState.aiParams[192];
            GameState.aiParams[184] = 1;
            runWithArray(GameState.thresholdTable, 31);
            runWithArray(GameState.extraTable, 32);
            // Both tables need at least 256 entries.
            System.arraycopy(GameState.extraTable, 0, GameState.cooldownTimers, 0, 256);
            // Opposite direction to the copy made when mode 1 is left: here countTable is filled
            // from aiParams[10..27].
            for (int i = 0; i < 18; i++) {
              GameState.countTable[i] = GameState.aiParams[i + 10];
            }

            ensureUniqueOrder(false);
            for (int i = 0; i < 18; i++) {
              // For the first 11 entries whose threshold has any bit in 504 (bits 3 to 8), a swap
              // partner is sought from index 12. The search stops at the first index that passes
              // both checks, or at 17, which is then taken unchecked.
              if ((i < 11)
                  && ((GameState.thresholdTable[GameState.countTable[i]] & 504) > 0)) {
                int index = 12;
                while (true) {
                  boolean check = false;
                  for (int k = 0; k < 11; k++) {
                    if ((GameState.countTable[k] == index)
                        || ((GameState.thresholdTable[GameState.countTable[index]] & 504) > 0)) {
                      check = true;
                      index++;
                      break;
                    }
                  }

                  if ((check == false) || (index >= 17)) {
                    int temp;

                    temp = GameState.countTable[i];
                    GameState.countTable[i] = GameState.countTable[index];
                    GameState.countTable[index] = temp;
                    GameState.aiParams[i + 10] = GameState.countTable[i];
                    GameState.aiParams[index + 10] = GameState.countTable[index];
                    break;
                  }
                }
              }
            }

            Hud.applyTrophies(true);
            if (!(GameState.ended)) {
              GameState.aiParams[202] = GameState.aiParams[189];
              GameState.aiParams[203] = GameState.aiParams[190];
              GameState.aiParams[5] = GameState.aiParams[186];
              GameState.aiParams[6] = GameState.aiParams[187];
              GameState.aiParams[7] = GameState.aiParams[188];
            }

            GameState.buildPairs(GameState.aiParams[185], GameState.aiParams[193]);
            GameState.getFlag();
            break screenSwitch;
          }
          case 32: {
            if (!(GameState.initialized)) {
              if (GameState.loaded) {
                saveStats();
              }

              GameState.displayValues[5] = 0;
              GameState.displayValues[6] = 1;

              GameState.buildPairs(GameState.aiParams[185], GameState.aiParams[193]);
              // For example, aiParams[193] = 16 lowers ranks[7] by 3, while mode 26 lowers it by
              // the full 6.
              GameState.ranks[7] -= (22 - GameState.aiParams[193]) / 2;
              applyLevel(GameState.aiParams[230]);
              Hud.setStatusAt(GameState.tileFlags[0][6] | GameState.tileFlags[1][6] << 16);
              // getFlag sees aiParams[185] one higher than stored; the value is restored right
              // after.
              GameState.aiParams[185]++;
              GameState.getFlag();
              GameState.aiParams[185]--;
              GameState.initialized = true;
            }

            GameState.displayValues[0] = 0;

            // For example, with aiParams[193] = 16 this is set from aiParams[185] = 14 on.
            if ((GameState.aiParams[185] + 1) >= (GameState.aiParams[193] - 1)) {
              GameState.displayValues[0] = 1;
            }

            // Once an empty pair is met, every later row reads the pair after it
            boolean check = false;
            int row;
            // Once an empty pair has set check, i is bumped past it, so row r reads pairs[r + 1]
            // while still writing slot r. The loop resumes at row + 1 and is bumped again, which
            // keeps the shift for all later rows.
            for (int i = 0; i < (GameState.aiParams[193] / 2); i = row + 1) {
              if ((GameState.pairs[i][0] == -1) || (GameState.pairs[i][1] == -1)) {
                check = true;
              }

              row = i;
              if (check) {
                i++;
              }

              if ((GameState.pairs[i][0] == GameState.aiParams[192])
                  || (GameState.pairs[i][1] == GameState.aiParams[192])) {
                // This highlight is indexed by the shifted i, while the four row values below use
                // the unshifted row.
                GameState.displayValues[i + 54] = 6624263;
              } else {
                GameState.displayValues[i + 54] = 0;
              }

              int bonus = GameState.bonusTable[i];
              byte cardA = GameState.pairs[i][0];
              byte cardB = GameState.pairs[i][1];
              int bonusLevel = bonus & 255;
              // The shift is signed, so a bonus with its top bit set gives a negative pairState.
              int pairState  = bonus >> 16;
              // Each row takes four ints starting at 10 + 4 * row. With aiParams[193] = 22, the 11
              // rows fill 10..53, ending just before the highlights at 54.
              GameState.displayValues[10 + (row << 2)] = cardA;
              GameState.displayValues[11 + (row << 2)] = cardB;
              GameState.displayValues[12 + (row << 2)] = bonusLevel;
              GameState.displayValues[13 + (row << 2)] = pairState;
            }

            break screenSwitch;
          }
          case 28:
            GameState.aiParams[5] = GameState.levelIds[0] - 1;
            // Skips ids whose entry has bit 2 set, wrapping past 9 back to 0.
            while ((GameState.charTable[0][(GameState.aiParams[5] + 1)*3 + 2][0] & 2) != 0){

              GameState.aiParams[5]++;

              if ((GameState.aiParams[5]) > 9) {
                GameState.aiParams[5] = 0;
              }

            }

            GameState.aiParams[6] = GameState.levelIds[1] - 1;
            while ((GameState.charTable[0][(GameState.aiParams[6] + 1)*3 + 2][0] & 2) != 0){
              GameState.aiParams[6]++;

              if ((GameState.aiParams[6]) > 9) {
                GameState.aiParams[6] = 0;
              }

            }

            GameState.aiParams[7] = GameState.levelIds[2] - 1;
            while ((GameState.charTable[0][(GameState.aiParams[7] + 1)*3 + 2][0] & 2) != 0){
              GameState.aiParams[7]++;

              if ((GameState.aiParams[7]) > 9) {
                GameState.aiParams[7] = 0;
              }

            }
            break screenSwitch;
          case 22:
            Hud.loadTable(GameState.thresholdTable, 256, 6, false);
            Hud.loadTable(GameState.extraTable, 18, 9, false);
            // The thresholdTable copy below overwrites both of these after applyLevel has run.
            GameState.displayValues[5] = 0;
            GameState.displayValues[6] = 1;

            applyLevel(GameState.aiParams[230]);

            GameState.displayValues[0] = GameState.thresholdTable[61];
            GameState.displayValues[1] = GameState.thresholdTable[62];
            GameState.displayValues[2] = GameState.thresholdTable[63];
            GameState.displayValues[3] = GameState.thresholdTable[64];
            GameState.displayValues[4] = GameState.thresholdTable[65];
            GameState.displayValues[5] = GameState.thresholdTable[66];
            GameState.displayValues[6] = GameState.thresholdTable[67];
            GameState.displayValues[7] = GameState.thresholdTable[68];
            GameState.displayValues[8] = GameState.thresholdTable[69];
            GameState.displayValues[9] = GameState.thresholdTable[70];
            GameState.displayValues[10] = GameState.thresholdTable[71];
            GameState.displayValues[11] = GameState.thresholdTable[72];

            // Flags 12 and 13 mean values 0 and 2 are positive; flags 14 and 15 mean values 4 and
            // 8 are at least -100.
            if ((GameState.displayValues[2] <= 0)) {
              GameState.displayValues[13] = 0;
            } else {
              GameState.displayValues[13] = 1;
            }

            if ((GameState.displayValues[0] <= 0)) {
              GameState.displayValues[12] = 0;
            } else {
              GameState.displayValues[12] = 1;
            }

            if ((GameState.displayValues[4] < -100)) {
              GameState.displayValues[14] = 0;
            } else {
              GameState.displayValues[14] = 1;
            }

            if ((GameState.displayValues[8] < -100)) {
              GameState.displayValues[15] = 0;
            } else {
              GameState.displayValues[15] = 1;
            }

            break screenSwitch;
          case 30:
          case 33:
            applyLevel(GameState.aiParams[230]);
            refreshPairs();

            GameState.displayValues[1] = GameState.aiParams[233];
            GameState.displayValues[3] = GameState.aiParams[234];

            if (GameState.displayValues[1] == GameState.aiParams[192]) {
              GameState.displayValues[25] = 0;
              GameState.displayValues[26] = 1;
            } else {
              GameState.displayValues[25] = 1;
              GameState.displayValues[26] = 0;
            }

            GameState.displayValues[100] = GameState.aiParams[185] + 1;
            Renderer.setTile(20, GameState.displayValues[100]);

            GameState.displayValues[101] = GameState.aiParams[193] - 1;

            SpriteLoader.setRunning(true);
            break screenSwitch;
          case 24:
            GameState.decodeFrameTable(true);
            break screenSwitch;
          case 23:
            applyLevel(GameState.aiParams[230]);
            setupScreen(GameState.displayValues[1], GameState.aiParams[202], GameState.screenData);
            GameState.hashCodeStep();
            break screenSwitch;
          case 26:
            GameState.ranks[7] -= 22 - GameState.aiParams[193];
            applyLevel(GameState.aiParams[230]);
            GameState.reset();
            break screenSwitch;
          default:
            break screenSwitch;
        }

        if ((GameState.aiParams[205] == 0) && (GameState.currentMode == 17)) {
          setCursorPosition(15, 9);
        }

        // A failure in setRunning is ignored so the rest of the switch still runs.
        try {
          boolean loadOther = (mode == 19);
          SpriteLoader.setRunning(loadOther);
        } catch (Exception e) {}

        if (mode == 17) {
          int frame = GameState.displayValues[0];
          // Reads six entries starting at 6 * displayValues[1]; a value of 2 gives entries 12..17.
          int col = (GameState.displayValues[1] * 6) - 2;
            GameState.displayValues[2] = GameState.frameRows[frame][col + 2];
            GameState.displayValues[3] = GameState.frameRows[frame][col + 3];
            GameState.displayValues[4] = GameState.frameRows[frame][col + 4];
            GameState.displayValues[5] = GameState.frameRows[frame][col + 5];
            GameState.displayValues[6] = GameState.frameRows[frame][col + 6];
            GameState.displayValues[7] = GameState.frameRows[frame][col + 7];
        }
        break;
      case 2:
        switch (mode) {
          case 1:
            GameState.aiParams[2] = GameState.pendingA;
            break;
        }

        break;
      case 3:
        switch (mode) {
          case 11: {
            int index = -1;
            for (int i = 0; i < 18; i++) {
              // rowIndex must be in countTable; otherwise index stays -1 and charTable[0][-3]
              // throws.
              if (GameState.countTable[i] == GameState.rowIndex) {
                index = i;
                break;
              }
            }

            GameState.defaultInstance.setLength(0);
            GameState.defaultInstance.appendString(new StringBuffer().append(getSpriteY(index)).append(". ").toString());
            char[] array = GameState.charTable[0][index * 3];
            GameState.defaultInstance.append(GameState.fromChars(array, 0, -1));
            GameState.textBuffers[0][0] = GameState.defaultInstance.copy();
            GameState.loadRow();
            setCursorPosition(15, 495);
            break;
          }
          case 13:
            setCursorPosition(17, 18);
            // States other than 6 and 7 leave displayValues[0] and [1] cleared.
            if ((GameState.state == 6)) {
              GameState.displayValues[0] = 444;
              GameState.displayValues[1] = 0;
            } else if ((GameState.state == 7)) {
              GameState.nextId();
              Hud.setText(GameState.textBuffers[0][0], 48, GameState.idCounter);
              GameState.displayValues[0] = 455;
              GameState.displayValues[1] = 0;
            }
            break;
          case 8: {
            GameState.displayValues[0] = 309;
            int index = findActiveSide();
            GameState.textBuffers[0][0] = GameState.headerText[index];
            int nameIdxFirst = GameState.nameIdxA;
            int nameIdxSecond = GameState.nameIdxB;
            int count = GameState.indexTable[(GameState.currentHeaderIndex << 1)];
            Renderer.setTile(1, getSpriteY(nameIdxSecond));
            GameState.textBuffers[0][2] = GameState.fromChars(GameState.charTable[0][count * 3], 0, -1);
            count = GameState.indexTable[(GameState.currentHeaderIndex << 1) + 1];
            Renderer.setTile(3, getSpriteY(nameIdxFirst));
            GameState.textBuffers[0][4] = GameState.fromChars(GameState.charTable[0][count * 3], 0, -1);
            Hud.drawPanel(0, 42);
            break;
          }
          case 12:
            GameState.textBuffers[0][17] = new GameState("#");
            GameState.displayValues[0] = chooseAction();
            setCursorPosition(15, 9);
            break;
          case 4:
            GameState.textBuffers[0][17] = new GameState("#");
            GameState.displayValues[0] = 315;
            // The masked value is non-negative, so the result is 0..5.
            GameState.displayValues[1] = (GameState.random.nextInt() & 0xFFFF) % 6;
            setCursorPosition(9, 9);
            break;
          case 0:
          case 3:
            setCursorPosition(7, 9);
            GameState.penaltyCount = 5;
            GameState.displayValues[0] = GameState.pendingC;
            GameState.displayValues[2] = GameState.savedY;
            break;
          case 7:
            GameState.displayValues[0] = GameState.bonusBase + GameState.bonusValue2;
            break;
          case 5:
            if (GameState.penaltyCount == 5) {
              Hud.drawPanel(0, 42);
            }

            break;
          case 1:
            setCursorPosition(17, 18);
            break;
          case 2:
            GameState.updateHud();
            // Only an exact value of 128 selects the alternate cursor.
            if (GameState.attrFlags == 128) {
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
}
