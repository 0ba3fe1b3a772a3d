package unnamed;

/**
 * cameraState supplies the graphics object used directly for arcs.
 */
public final class Canvas2 {

    public boolean enabled;
    public GameCore cameraState;

    /** draws a frame */
    public static void render(Canvas2 g) {

        int i, j, temp2, temp3;

        /* fills background with color */
        g.setClip(0, 0, 240, 300);
        g.setClip(0, 0, 240, GameState.viewHeight);
        g.setColor(0x77AA44);
        g.fillRect(0, 0, 240, 300);
        g.setClip(0, 0, 240, GameState.viewHeight);

        /* draws labels */
        if (GameState.particleCount == 0) {
            g.setColor(0xBAE896);
        } else {
            g.setColor(0xA6D482);
        }
        TrackPlayer.drawLabel(g, GameState.labelA, 14);

        if (GameState.particleCount == 0) {
            g.setColor(0xBAE896);
        } else {
            g.setColor(0xA6D482);
        }
        TrackPlayer.drawLabel(g, GameState.labelB, 14);

        TrackPlayer.drawLabel(g, GameState.statA, 8);
        TrackPlayer.drawLabel(g, GameState.statB, 8);
        TrackPlayer.drawLabel(g, GameState.statC, 8);
        TrackPlayer.drawLabel(g, GameState.statD, 8);

        /* draws arcs (first 7 entries) and rectangles (rest) */
        g.setColor(0xBAE896);
        for (i = 0; i < 10; i++) {
            if (i < 7) {
                // posX and sizeTable hold pairs, with x and width at 2i and y and height at 2i +
                // 1. The box is centred on the position.
                int temp1 = GameState.posX[i << 1] - (GameState.sizeTable[i << 1] >> 1);
                temp2 = GameState.posX[(i << 1) + 1] - (GameState.sizeTable[(i << 1) + 1] >> 1);
                if (temp1 + GameState.sizeTable[i << 1] >= GameState.cameraX && temp1 <= GameState.cameraX + 240 && temp2 + GameState.sizeTable[i << 1] >= GameState.cameraY && temp2 <= GameState.cameraY + GameState.viewHeight) {
                    // Graphics.drawArc covers width + 1 by height + 1 pixels, so 1 is subtracted
                    // to fit the stored size.
                    g.cameraState.graphics.drawArc(temp1 - GameState.cameraX, temp2 - GameState.cameraY, GameState.sizeTable[i << 1] - 1, GameState.sizeTable[(i << 1) + 1] - 1, GameState.spriteAngles[i << 1], GameState.spriteAngles[(i << 1) + 1]);
                }
            } else {
                // Rectangles are not culled; the clip discards anything off-screen.
                g.fillRect(GameState.posX[i << 1] - (GameState.sizeTable[i << 1] >> 1) - GameState.cameraX, GameState.posX[(i << 1) + 1] - (GameState.sizeTable[(i << 1) + 1] >> 1) - GameState.cameraY, GameState.sizeTable[i << 1], GameState.sizeTable[(i << 1) + 1]);
            }
        }

        /* draws sparks */
        for (i = 0; i < 256; i += 4) {
            if (GameState.sparkCoords[i] >= 0) {
                temp2 = GameState.sparkCoords[i] - GameState.cameraX;
                temp3 = GameState.sparkCoords[i + 1] - GameState.cameraY;
                if (temp2 >= -GameState.cullMargin && temp2 <= GameState.viewWidth + GameState.cullMargin && temp3 >= -GameState.cullMargin && temp3 <= GameState.mapHeight + GameState.cullMargin) {
                    int temp6 = GameState.sparkColorA;
                    // Sparks below world y 96 use the second colour, the same 96 boundary the rain
                    // colours use.
                    if (GameState.sparkCoords[i + 1] > 96) {
                        temp6 = GameState.sparkColorB;
                    }
                    GameState.sparkSprite.draw(g, GameState.sparkCoords[i] - GameState.cameraX, GameState.sparkCoords[i + 1] - GameState.cameraY, GameState.sparkCoords[i + 3], temp6, 3, GameState.sparkCoords[i + 2]);
                }
            }
        }

        /* draws target pointer */
        if ((GameState.attrFlags == 1024 && GameState.buttonMask == 16384 || GameState.attrFlags == 8192 && Renderer.isReady()) && (GameState.tileFlags[GameState.activeBank][0] & 2) == 2) {
            // The position read from lastPos after select is in world space. Subtracting the
            // camera turns it into screen space.
            Renderer.select(GameState.fallbackRoute[0], GameState.fallbackRoute[1], 0);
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
            for (j = 0; j < 11; j++) {
                GameState.drawnFlags[i][j] = false;
            }
        }

        /* draws blocks (pass 1) */
        for (i = 0; i < GameState.drawOrderSize; i++) {
            if ((temp3 = GameState.drawOrder[i]) >= 0) {
                if (GameState.drawList[temp3][0] == 1) {
                    int[] tile = GameState.boardTable[GameState.drawList[temp3][1]][GameState.drawList[temp3][2]];
                    TrackPlayer.tileFrame(tile);
                    temp2 = 0;
                    if (tile[51] == 16 || tile[51] == 27) {
                        // Java precedence makes the trailing & 7 apply to the whole sum, so the
                        // frame is always 0..7. For example, tile[50] = 2 gives frame 3, whatever
                        // tile[17] holds.
                        temp2 = 1 + ((7 + (tile[17] + 16 >> 5) & 7) << 3) + tile[50] & 7;
                    }
                    g.setClip(0, 0, 240, GameState.viewHeight);
                    GameState.iconSprite.draw(g, GameState.spriteScreenPos[GameState.drawList[temp3][3]][0] - GameState.iconSprite.getWidth(temp2) + 4, GameState.spriteScreenPos[GameState.drawList[temp3][3]][1] - GameState.iconSprite.getHeight(temp2) + 2, temp2, 0, 20, 0);
                    GameState.drawnFlags[GameState.drawList[temp3][1]][GameState.drawList[temp3][2]] = true;
                }
            }
        }

        /* draws blocks (pass 2) */
        for (i = 0; i < GameState.drawOrderSize; i++) {
            if ((temp3 = GameState.drawOrder[i]) >= 0) {
                if ((GameState.drawList[temp3][0] == 0) || (GameState.drawList[temp3][0] == 12)) {
                    // Type 0 and 12 entries get an icon only if pass 1 did not already draw one
                    // for the same board cell.
                    if (!GameState.drawnFlags[GameState.drawList[temp3][1]][GameState.drawList[temp3][2]]) {
                        int[] tile = GameState.boardTable[GameState.drawList[temp3][1]][GameState.drawList[temp3][2]];
                        TrackPlayer.tileFrame(tile);
                        temp2 = 0;
                        if (tile[51] == 16 || tile[51] == 27) {
                            temp2 = 1 + ((7 + (tile[17] + 16 >> 5) & 7) << 3) + tile[50] & 7;
                        }
                        g.setClip(0, 0, 240, GameState.viewHeight);
                        GameState.iconSprite.draw(g, GameState.spriteScreenPos[GameState.drawList[temp3][3]][0] - GameState.iconSprite.getWidth(temp2) + 4, GameState.spriteScreenPos[GameState.drawList[temp3][3]][1] - GameState.iconSprite.getHeight(temp2) + 2, temp2, 0, 20, 0);
                    }
                }
            }
        }

        /* draws drawing list objects */
        for (i = 0; i < GameState.drawOrderSize; i++) {
            if ((temp3 = GameState.drawOrder[i]) >= 0) {
                if (GameState.drawList[temp3][0] != 0 && GameState.drawList[temp3][0] != 12) {
                    if (GameState.drawList[temp3][0] == 2) {
                        g.setClip(0, 0, 240, GameState.viewHeight);
                        if ((GameState.playerState[10] & 0x20000) == 0) {
                            GameState.iconSprite.draw(g, GameState.spriteScreenPos[GameState.drawList[temp3][3]][0] - (GameState.iconSprite.getWidth(64) >> 1) - 2, GameState.spriteScreenPos[GameState.drawList[temp3][3]][1] - GameState.iconSprite.getHeight(64) + 1, 64, 0, 20, 0);
                            Renderer.select(GameState.playerState[0], GameState.playerState[1], GameState.playerState[2]);
                            GameState.lastPos[0] -= GameState.cameraX;
                            GameState.lastPos[1] -= GameState.cameraY;
                            GameState.lastPos[0] -= 3;
                            GameState.lastPos[1] -= 5;
                            // slotIndex is (playerState[13] >> 2) & 3, so 0..3, and each slot is a
                            // 7x7 cell in the engine image. Slots whose row would start past the
                            // image height wrap into a second column at x = 7. For example, with
                            // height 14, slot 3 gives 21 > 14, so the source is x 7, y 7.
                            if ((GameState.slotIndex = GameState.playerState[13] >> 2 & 3) * 7 > GameState.engine.level.height) {
                                temp2 = 7;
                            } else {
                                temp2 = 0;
                            }
                            if (GameState.slotIndex * 7 > GameState.engine.level.height) {
                                temp3 = GameState.slotIndex * 7 - GameState.engine.level.height;
                            } else {
                                temp3 = GameState.slotIndex * 7;
                            }
                            // The 7x7 source region is drawn only when it lies fully inside the
                            // image.
                            if (temp2 + 7 <= ((Bitmap) GameState.engine.level).width && temp3 + 7 <= GameState.engine.level.height) {
                                g.drawRegion(GameState.engine, temp2, temp3, 7, 7, 0, GameState.lastPos[0], GameState.lastPos[1], 20);
                            }
                        }
                    } else if (GameState.drawList[temp3][0] == 4 || GameState.drawList[temp3][0] == 5 || GameState.drawList[temp3][0] == 6) {
                        // Entry types 4, 5 and 6 draw nothing. They store their screen position in
                        // shortBuffer slots (type - 4) * 2 and the next slot. The arrow loop
                        // further down reads these slots, so this pass must run first. The cast to
                        // short truncates any position outside -32768..32767.
                        GameState.shortBuffer[GameState.drawList[temp3][0] - 4 << 1] = (short) GameState.spriteScreenPos[GameState.drawList[temp3][3]][0];
                        GameState.shortBuffer[(GameState.drawList[temp3][0] - 4 << 1) + 1] = (short) GameState.spriteScreenPos[GameState.drawList[temp3][3]][1];
                    } else if (GameState.drawList[temp3][0] >= 7 && GameState.drawList[temp3][0] <= 10) {
                        temp2 = GameState.drawList[temp3][0] - 7;
                        GameState.unitSprite.draw(g, GameState.fieldPos[temp2 << 1] - GameState.cameraX, GameState.fieldPos[(temp2 << 1) + 1] - GameState.cameraY, temp2, 0, 20, 0);
                    } else if (GameState.drawList[temp3][0] >= 13 && GameState.drawList[temp3][0] <= 16) {
                        temp2 = GameState.drawList[temp3][0] - 13;
                        g.setClip(0, 0, 240, GameState.viewHeight);
                        GameState.pieceSprite.draw(g, GameState.fixedSprites[temp2][0] - GameState.cameraX, GameState.fixedSprites[temp2][1] - GameState.cameraY, temp2, 0, 20, 0);
                    }
                } else {
                    int[] unit;
                    if (GameState.drawList[temp3][0] == 0) {
                        unit = GameState.boardTable[GameState.drawList[temp3][1]][GameState.drawList[temp3][2]];
                    } else {
                        unit = GameState.routeTable[GameState.exitIndex];
                    }
                    temp2 = TrackPlayer.tileFrame(unit);
                    // This packs the unit's look into one int. Bit 8 holds the side
                    // (drawList[..][1] & 1) and bits 6-7 hold boundsTable[unit[51]][1] & 3. Bits
                    // 0-4 come from unit[44]. Only bits 8 and 6-7 are read back below. For
                    // example, side 1 with bounds value 2 gives 0x100 | 0x80 = 384, so color 1 and
                    // variant 2.
                    int bits = (GameState.drawList[temp3][1] & 1) << 8 | (GameState.boundsTable[unit[51]][1] & 3) << 6 | (unit[44] >> 3 & 3) << 3 | (unit[44] >> 1 & 3) << 1 | unit[44] & 1;
                    g.setClip(0, 0, 240, GameState.viewHeight);
                    int temp4 = 0;
                    if ((unit[10] & 0x2000) != 0) {
                        temp4 = 1;
                    }
                    int temp5 = GameState.spriteScreenPos[GameState.drawList[temp3][3]][0] - 24;
                    int temp6 = GameState.spriteScreenPos[GameState.drawList[temp3][3]][1] - 48;
                    int color = bits >> 8 & 1;
                    int variant = bits >> 6 & 3;
                    // buttonMask -1 has every bit set, so it is excluded before the bit-0 test.
                    // When bit 0 is set and the sprite starts above world y -90, drawing is
                    // limited to a 52-pixel-wide strip at world x 1086.
                    if (GameState.buttonMask != -1 && (GameState.buttonMask & 1) != 0 && temp6 < -90 - GameState.cameraY) {
                        g.setClip(1086 - GameState.cameraX, -90 - GameState.cameraY, 52, 300);
                    } else {
                        // Unit sprites get a 300-high clip, so they may reach below the view
                        // height. The clip is restored after the layers are drawn.
                        g.setClip(0, 0, 240, 300);
                    }
                    // Only the first layer is drawn with the side colour; the other three use
                    // colour 0.
                    GameState.screenGrid[variant][0].draw(g, temp5, temp6, temp2, color, 0, 0);
                    GameState.screenGrid[variant][1].draw(g, temp5, temp6, temp2, 0, 0, 0);
                    GameState.screenGrid[variant][2].draw(g, temp5, temp6, temp2, 0, 0, 0);
                    GameState.screenGrid[variant][3].draw(g, temp5, temp6, temp2, 0, 0, 0);
                    // A frameSets entry equal to the array's length marks a frame with no icon
                    // overlay.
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
        if ((GameState.attrFlags == 1024 && GameState.buttonMask == 16384 || GameState.attrFlags == 8192 && Renderer.isReady()) && (GameState.tileFlags[GameState.activeBank][0] & 2) == 2) {
            Renderer.select(GameState.fallbackRoute[0], GameState.fallbackRoute[1], GameState.fallbackRoute[2]);
            GameState.lastPos[0] -= GameState.cameraX;
            GameState.lastPos[1] -= GameState.cameraY;
            g.setClip(0, 0, 240, GameState.viewHeight);
            g.setColor(0xff00ff);
            g.setColor(0xF8F800);
            g.fillRect(GameState.lastPos[0] - 4, GameState.lastPos[1] - 1, 8, 2);
            g.fillRect(GameState.lastPos[0] - 1, GameState.lastPos[1] - 4, 2, 8);
        }

        /* draws snow */
        if (GameState.gameMode != 5 && GameState.attrFlags == 1 && (GameState.buttonMask == 4096 || GameState.buttonMask == 1) && (GameState.initialized || GameState.shaking)) {
            g.setClip(0, 0, 240, GameState.viewHeight);
            // snowData holds 4 ints per flake: x, y, colour and depth. The flake count is
            // shakeTimer >> 8, so a timer of 2560 draws 10 flakes.
            for (i = 0, temp3 = 0; i < GameState.shakeTimer >> 8; i++, temp3 += 4) {
                // Depths below 3 use the base colour with length 3 - depth. Depths of 3 and up add
                // 0x333333 to the colour, and their length is depth - 3.
                if (GameState.snowData[temp3 + 3] < 3) {
                    temp2 = 3 - GameState.snowData[temp3 + 3];
                    g.setColor(GameState.snowData[temp3 + 2]);
                } else {
                    temp2 = GameState.snowData[temp3 + 3] - 3;
                    g.setColor(GameState.snowData[temp3 + 2] + 0x333333);
                }
                // The & 0xffff keeps the value non-negative before %, since Java's % takes the
                // sign of the dividend. For example, x - cameraX = -10 becomes 65526, and 65526 %
                // 240 gives 6. In y, the subtraction binds tighter than >> 1, so (y % 300 -
                // length) is halved. An offset of 200 with length 2 lands at 99.
                g.fillRect((GameState.snowData[temp3] - GameState.cameraX & 0xffff) % 240, ((GameState.snowData[temp3 + 1] - GameState.cameraY & 0xffff) % 300) - temp2 >> 1, 3, temp2);
                if (GameState.snowData[temp3] > 240 || GameState.snowData[temp3 + 1] > 300) {
                    // This respawns a flake anywhere on screen. 240 * (r & 0xff) >> 8 spans
                    // 0..239, and the y form spans 0..298. For example, r & 0xff = 255 gives x
                    // 239.
                    GameState.snowData[temp3] = 240 * (nextRandom() & 0xff) >> 8;
                    GameState.snowData[temp3 + 1] = 300 * (nextRandom() & 0xff) >> 8;
                }
            }
        }

        /* draws rain */
        if (GameState.gameMode != 5 && GameState.particleCount > 0) {
            g.setClip(0, 0, 240, GameState.viewHeight);
            for (i = 0; i < 100; i++) {
                int temp1;
                // The rain colour row depends on world y: above 0 uses row 0, above 96 uses row 1,
                // and anything lower uses row 2.
                if (GameState.cameraY + GameState.particleY[i] < 0) {
                    temp1 = 0;
                } else if (GameState.cameraY + GameState.particleY[i] < 96) {
                    temp1 = 1;
                } else {
                    temp1 = 2;
                }
                for (j = 0; j < 4; j++) {
                    // Each drop is 4 segments, each a quarter of its width and height, stepping
                    // left and down. For example, width 16 and height 32 give segment 1 from (x -
                    // 4, y + 8) to (x - 8, y + 15).
                    int x1 = GameState.particleX[i] - (GameState.particleWidth[GameState.particleOrder[i]] * j >> 2);
                    int x2 = x1 - (GameState.particleWidth[GameState.particleOrder[i]] >> 2);
                    int y1 = GameState.particleY[i] + (GameState.particleHeight[GameState.particleOrder[i]] * j >> 2);
                    int y2 = y1 + (GameState.particleHeight[GameState.particleOrder[i]] >> 2) - 1;
                    g.setColor(GameState.colors[temp1][j]);
                    g.drawLine(x1, y1, x2, y2);
                }
            }
            // windSpeed is only updated on frames where rain is drawn.
            GameState.windSpeed = GameState.cameraX;
        }

        /* advances the stage intro state */
        if (GameState.gameState != 7) {
            if (GameState.gameMode == 5) {
                if (GameState.state == 1) {
                    GameState.aiParams[2] = 470;
                    GameState.aiParams[3] = GameState.stage;
                    updateState(5);
                    GameState.blinkFlag = 1;
                } else if (GameState.state == 4 && GameState.aiParams[2] != 407) {
                    GameState.aiParams[2] = 407;
                    GameState.aiParams[3] = 0;
                    updateState(5);
                    GameState.blinkFlag = 1;
                } else if (GameState.state == 6 || GameState.state == 7) {
                    updateState(13);
                    GameState.blinkFlag = 1;
                }
            }
        }

        /* draws battle gauge */
        int xPos = -1, yPos = -1;
        if (GameState.state2 == 1) {
            if (GameState.enemyTarget != null) {
                Renderer.select(GameState.enemyTarget[0], GameState.enemyTarget[1], GameState.enemyTarget[2]);
                // The extra 30 shifts the 60-pixel gauge left so it is centred on the unit.
                GameState.lastPos[0] -= GameState.cameraX + 30;
                GameState.lastPos[1] -= GameState.cameraY;
                xPos = GameState.lastPos[0];
                yPos = GameState.lastPos[1];
            } else if (GameState.buttonMask == 32768 || GameState.attrFlags == 2048) {
                Renderer.select(GameState.currentUnit[0], GameState.currentUnit[1], 0);
                GameState.lastPos[0] -= GameState.cameraX + 30;
                GameState.lastPos[1] -= GameState.cameraY;
                xPos = GameState.lastPos[0];
                yPos = GameState.lastPos[1];
            }
            temp3 = xPos + 60 - 4;
            j = xPos + 4;
            if (GameState.hasZones == 0) {
                g.setClip(0, 0, 240, GameState.viewHeight);
                // The gauge has a left cap (frame 0) at xPos and a right cap (frame 3) at xPos +
                // 56. The middle is filled with frame 1 every 4 pixels.
                GameState.skillBar.draw(g, xPos, yPos - 67, 0, 0, 0, 0);
                GameState.skillBar.draw(g, xPos + 60 - 4, yPos - 67, 3, 0, 0, 0);
                for (i = j; i <= temp3 - 4; i += 4) {
                    GameState.skillBar.draw(g, i, yPos - 67, 1, 0, 0, 0);
                }
                for (i = 0; i < GameState.gameType; i++) {
                    // Range bounds are scaled by 520 / 1000 into pixels from the inner left edge.
                    // For example, a bound of 50 lands 26 pixels right of j.
                    temp2 = j + GameState.rangeBounds[i << 1] * 520 / 1000;
                    temp3 = j + GameState.rangeBounds[(i << 1) + 1] * 520 / 1000;
                    // A 1-pixel span collapses to zero width, so its clip draws nothing.
                    if (temp3 - temp2 == 1) {
                        temp3 = temp2;
                    }
                    g.setClip(temp2, yPos - 67, temp3 - temp2, 12);
                    if (temp2 < temp3 + 4 - 11) {
                        for (; temp2 <= temp3 + 4; temp2 += 4) {
                            GameState.greenGame.draw(g, temp2 + 1, yPos - 67, 2, 0, 0, 0);
                        }
                    }
                }
            } else {
                // With zones present, a fixed bar is drawn instead: 10 pixels yellow, 22 orange
                // and 22 red.
                g.setClip(0, 0, 240, GameState.viewHeight);
                temp2 = xPos + 4;
                g.setColor(0xffff00);
                g.fillRect(temp2, yPos - 67, 10, 12);
                g.setColor(0xff8800);
                g.fillRect(temp2 + 10, yPos - 67, 22, 12);
                g.setColor(0xff0000);
                g.fillRect(temp2 + 10 + 22, yPos - 67, 22, 12);
            }
            g.setClip(0, 0, 240, GameState.viewHeight);
            // The marker moves 0.49 pixels per unit of elapsed. For example, elapsed 100 places it
            // at xPos + 53.
            GameState.skillBar.draw(g, xPos + GameState.elapsed * 490 / 1000 + 4, yPos - 67, 4, 0, 0, 0);
        }

        /* draws enemy/target arrows */
        if (GameState.attrFlags != 1 || (GameState.buttonMask & 0x100f) == 0) {
            g.setClip(0, 0, 240, GameState.viewHeight);
            for (i = 0; i < 3; i++) {
                GameState.lastPos[0] = GameState.shortBuffer[i << 1];
                GameState.lastPos[1] = GameState.shortBuffer[(i << 1) + 1];
                if (GameState.lastPos[0] == -999 && GameState.lastPos[1] == -999 || GameState.gameState == 7) {
                    continue;
                }
                int[] temp8 = GameState.lastPos;
                int temp1 = i;
                int temp4;
                if ((GameState.playerState[10] & 0xe0) == 0) {
                    temp4 = 1;
                } else {
                    temp4 = 0;
                }
                // The base frames are 0 for pointer 0, 4 for pointer 1 and 2 for pointer 2.
                int temp7 = 0;
                switch (temp1) {
                case 0:
                    if (GameState.state2 != 1 && GameState.attrFlags != 67108864) {
                        break;
                    }
                    continue;
                case 1:
                    if (GameState.frameData == null && GameState.enemyUnit == null || (GameState.tileFlags[GameState.activeBank][0] & 2) == 0 || (GameState.tileFlags[GameState.activeBank][0] & 2) == 2 && temp4 != 0 && GameState.attrFlags != 64 && GameState.attrFlags != 32 && GameState.attrFlags != 8192) {
                        continue;
                    }
                    temp7 = 4;
                    break;
                case 2:
                    if (GameState.auxData == null && GameState.lastUnit == null && GameState.pathSpare == null || GameState.attrFlags == 8192 || (GameState.tileFlags[GameState.activeBank][0] & 2) == 0 || (GameState.tileFlags[GameState.activeBank][0] & 2) == 2 && temp4 != 0 && GameState.attrFlags != 64 && GameState.attrFlags != 32 && GameState.attrFlags != 8192) {
                        continue;
                    }
                    if (temp8[0] < 0 && (GameState.attrFlags == 67108864 || GameState.attrFlags == 536870912) && GameState.pathSpare != null) {
                        temp8[0] = GameState.pathSpare[0];
                        temp8[1] = GameState.pathSpare[1];
                    }
                    temp7 = 2;
                    break;
                default:
                    break;
                }
                temp2 = 0;
                if (GameState.gameMode == 3 || GameState.gameMode == 1 && GameState.flagState == 4 || GameState.attrFlags == 1 && (GameState.buttonMask & 0x1ea00) != 0) {
                    continue;
                }
                if ((GameState.tileFlags[GameState.activeBank][0] & 2) == 2) {
                    if ((GameState.playerState[10] & 0x20) != 0) {
                        continue;
                    }
                    if (GameState.onGround && (temp1 == 1 || temp1 == 2)) {
                        if (GameState.auxData != null && temp1 == 1 && GameState.attrFlags != 64) {
                            continue;
                        }
                        temp2 = 1;
                    }
                    if (GameState.attrFlags != 67108864 && GameState.activeUnit != null) {
                        if (GameState.activeUnit == GameState.frameData && temp1 == 1) {
                            temp2 = 1;
                        }
                        if (GameState.activeUnit == GameState.auxData && temp1 == 2) {
                            temp2 = 1;
                        }
                    }
                }
                // keyCount rises once per frame, so this block runs on every odd frame. Each run
                // flips visited[temp1], so the pointer frame alternates 1 and 5 across odd frames.
                // Even frames keep the base frame chosen above.
                if (temp2 != 0 && (GameState.keyCount & 1) != 0) {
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
                        unit = GameState.frameData;
                    } else {
                        unit = GameState.auxData;
                    }
                    if (unit == null) {
                        continue;
                    }
                    // && binds tighter than ||, so turnMode only gates the first alternative. A
                    // unit past the opposing anchor with tileFlags bit 0 clear always gets frame
                    // 3.
                    if (GameState.turnMode == 1 && (GameState.tileFlags[findActiveSide()][0] & 1) == 1 && unit[1] < GameState.anchorPos[findActiveSide() ^ 1] || (GameState.tileFlags[findActiveSide()][0] & 1) == 0 && unit[1] > GameState.anchorPos[findActiveSide() ^ 1]) {
                        temp7 = 3;
                    }
                }
                temp8[0] -= 12;
                temp8[1] -= 54;
                int temp5 = GameState.mapHeight;
                int direction = 0;
                int m = GameState.pointerSprite.getWidth(0);
                int n = GameState.pointerSprite.getHeight(0);
                // A pointer is skipped only when both coordinates are negative. Otherwise it is
                // pinned to the screen edge. Direction 1 means the left edge, 3 the right edge and
                // 2 the top.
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
                    // The side branches above already clamp y to 0 or more. The +2 for the top
                    // edge therefore only applies to pointers not pinned to a side.
                    if (temp8[1] < 0) {
                        direction += 2;
                        temp8[1] = 0;
                    } else if (temp8[1] > temp5 - n) {
                        temp8[1] = temp5 - n - n;
                    }
                    int[] temp9 = null;
                    switch (i) {
                    case 0:
                        temp9 = GameState.enemyTarget;
                        break;
                    case 1:
                        temp9 = GameState.frameData;
                        break;
                    case 2:
                        temp9 = GameState.auxData;
                        break;
                    default:
                        break;
                    }
                    if (temp9 != null) {
                        // A charTable entry with bit 8 set overrides the edge direction with frame
                        // 4.
                        if ((GameState.charTable[0][temp9[54] * 3 + 2][0] & 8) != 0) {
                            direction = 4;
                        }

                        /* draws enemy/target pointer */
                        GameState.pointerSprite.draw(g, temp8[0], temp8[1], direction, temp7, 0, 0);
                    }
                }
            }
        }
        if (GameState.gameMode != 5) {
            if (GameState.gameState != 7 && (GameState.attrFlags & 0x40000088) == 0) {
                if (GameState.gameMode != 2 && (GameState.attrFlags != 1 || GameState.buttonMask != 512 || findActiveSide() != (GameState.playerState[14] & 1))) {
                    if (GameState.attrFlags != 1 || (GameState.buttonMask & (4096 | 3)) == 0) {
                        /* draws status header */
                        g.setClip(0, 0, 240, 300);
                        GameState.scoreSprite.draw(g, 11, GameState.layoutA, 0, 0, 0, 0);
                        drawText(g, 26, GameState.layoutB, 0, GameState.headerText[0], GameState.headerText[0].length2(), 20);
                        drawText(g, 141, GameState.layoutB, 0, GameState.headerText[1], GameState.headerText[1].length2(), 20);
                        int value1;
                        // Mode 3, or mode 1 with flagState 4, reads score column 15 instead of 6.
                        if (GameState.gameMode != 3 && (GameState.gameMode != 1 || GameState.flagState != 4)) {
                            value1 = GameState.tileFlags[0][6];
                        } else {
                            value1 = GameState.tileFlags[0][15];
                        }
                        // Scores are shown as two characters, with values below 10 space-padded.
                        // For example, 7 shows as " 7" and 42 as "42".
                        if (value1 >= 10) {
                            GameState.textBox2.setChar(0, (char) (value1 / 10 + 48));
                            GameState.textBox2.setChar(1, (char) (value1 % 10 + 48));
                        } else {
                            GameState.textBox2.setChar(0, ' ');
                            GameState.textBox2.setChar(1, (char) (value1 + 48));
                        }
                        drawText(g, 51, GameState.layoutB, 0, GameState.textBox2, 2, 20);
                        int value2;
                        if (GameState.gameMode != 3 && (GameState.gameMode != 1 || GameState.flagState != 4)) {
                            value2 = GameState.tileFlags[1][6];
                        } else {
                            value2 = GameState.tileFlags[1][15];
                        }
                        if (value2 >= 10) {
                            GameState.textBox2.setChar(0, (char) (value2 / 10 + 48));
                            GameState.textBox2.setChar(1, (char) (value2 % 10 + 48));
                        } else {
                            GameState.textBox2.setChar(0, ' ');
                            GameState.textBox2.setChar(1, (char) (value2 + 48));
                        }
                        drawText(g, 166, GameState.layoutB, 0, GameState.textBox2, 2, 20);
                    }

                    if ((GameState.attrFlags != 1 || (GameState.buttonMask & (4096 | 3)) == 0) && GameState.gameMode != 3 && GameState.flagState != 4) {

                        /* formats and draws the counter */
                        int temp1;
                        // Values of 100 and up fill slot 0 with the hundreds digit. For example,
                        // 123 gives '1', '2', '3'. The bonus always fills slots 4 and 5 with two
                        // digits.
                        if ((temp1 = GameState.delays[GameState.flagState] + GameState.points) >= 100) {
                            GameState.instance.setChar(0, (char) (temp1 / 100 + 48));
                            GameState.instance.setChar(1, (char) ((temp1 - 100) / 10 + 48));
                        } else {
                            GameState.instance.setChar(1, (char) (temp1 / 10 + 48));
                        }
                        GameState.instance.setChar(2, (char) (temp1 % 10 + 48));
                        GameState.instance.setChar(4, (char) (GameState.bonus / 10 + 48));
                        GameState.instance.setChar(5, (char) (GameState.bonus % 10 + 48));
                        drawText(g, 83, GameState.layoutB, 0, GameState.instance, 6, 20);
                    }
                }

                if (GameState.penaltyCount == 5) {

                    /* draws target status panel */
                    if (GameState.attrFlags != 8 && GameState.attrFlags != 1073741824 && (GameState.attrFlags != 1 || (GameState.buttonMask & (4096 | 3)) == 0)) {
                        g.setClip(0, 0, 240, 300);
                        GameState.nameSprite.draw(g, 11, GameState.nameY, 0, 0, 0, 0);
                    }

                    // The target is picked by successive overrides, and the last matching rule
                    // wins. The order is: enemy target or auxData (or exitPoint), then frameData,
                    // then board slot 0 when still null, then currentRow for 65536, then costTable
                    // or the player's board cell.
                    int[] unit;
                    temp3 = findActiveSide();
                    if (GameState.gameMode != 3 && GameState.attrFlags != 1024) {
                        if (GameState.enemyTarget != null) {
                            unit = GameState.enemyTarget;
                        } else {
                            unit = GameState.auxData;
                        }
                    } else {
                        unit = GameState.exitPoint;
                        temp3 = GameState.fixedSide;
                    }
                    if ((GameState.attrFlags & 0x20) != 0 || (GameState.attrFlags & 0x40) != 0 && (GameState.buttonMask & 0x40000) != 0 || (GameState.attrFlags & 0x2000) != 0 && !Renderer.isReady() && GameState.frameData != null) {
                        unit = GameState.frameData;
                    }
                    boolean hidden = false;
                    if (unit == null) {
                        // With no unit, the panel stays hidden unless the flags allow a fallback
                        // to the active side's first board entry.
                        if ((GameState.attrFlags & 0x2400c300) == 0 && (GameState.attrFlags != 1 || (GameState.buttonMask & 0x30) == 0) || (GameState.tileFlags[GameState.activeBank][0] & 2) != 2) {
                            hidden = true;
                        } else {
                            unit = GameState.boardTable[findActiveSide()][0];
                        }
                    }
                    if (GameState.attrFlags == 65536) {
                        unit = GameState.currentRow;
                        temp3 = GameState.sideIndex ^ 1;
                        hidden = false;
                    }
                    int temp4 = (GameState.playerState[10] & 0x40) != 0 ? 1 : 0;
                    if (temp4 != 0 || GameState.attrFlags == 1 && (GameState.buttonMask == 1048576 || GameState.buttonMask == 512 || GameState.buttonMask == 1024)) {
                        if (GameState.costTable != null) {
                            unit = GameState.costTable;
                        } else {
                            unit = GameState.boardTable[GameState.playerState[14] & 1][GameState.playerState[14] >> 1];
                        }
                        hidden = false;
                    }

                    if (GameState.attrFlags != 8 && GameState.attrFlags != 1073741824 && (unit != null || (GameState.tileFlags[GameState.activeBank][0] & 2) == 2 && GameState.buttonMask == 262144 || GameState.gameMode == 3 || GameState.attrFlags == 1024) && (GameState.attrFlags != 1 || (GameState.buttonMask & (4096 | 3)) == 0) && !hidden) {

                        /* draws target info */
                        int color;
                        if (temp3 == findActiveSide()) {
                            color = 0;
                        } else {
                            color = GameState.otherSideColor;
                        }
                        GameState temp10 = GameState.createText(GameState.charTable[color][unit[54] * 3], 0, -1);
                        drawText(g, 54, GameState.topY, 0, temp10, temp10.length2(), 20);

                        /* draws name */
                        int width = GameCore.loadText(temp10, 27 + GameState.strengthTable[GameState.tileFlags[findActiveSide()][4]][unit[13]], 0);
                        drawText(g, 26, GameState.topY, 0, temp10, width, 1);
                        g.setClip(0, 0, 240, 300);

                        /* draws status icons */
                        GameState.textOffset = 3;
                        int x1 = GameState.nameSprite.getWidth(0);
                        if (unit[43] == 1) {
                            GameState.cardSprite.draw(g, x1 + 11 - GameState.textOffset, GameState.topY + 3, 1, 0, 24, 0);
                            GameState.textOffset += GameState.cardSprite.getWidth(1) + 2;
                        } else if (unit[43] == 2) {
                            GameState.cardSprite.draw(g, x1 + 11 - GameState.textOffset, GameState.topY + 3, 2, 0, 24, 0);
                            GameState.textOffset += GameState.cardSprite.getWidth(1) + 2;
                        }
                        if ((unit[10] & 0x1000000) != 0) {
                            GameState.cardSprite.draw(g, x1 + 11 - GameState.textOffset, GameState.topY + 3, 3, 0, 24, 0);
                            GameState.textOffset += GameState.cardSprite.getWidth(3) + 2;
                        }
                        if (!(GameState.buttonMask == 4 || GameState.buttonMask == 8)) {
                            if ((GameState.charTable[0][unit[54] * 3 + 2][0] & 8) != 0) {
                                GameState.cardSprite.draw(g, x1 + 11 - GameState.textOffset, GameState.topY + 3, 6, 0, 24, 0);
                            }
                        }
                    }
                    if (hidden) {
                        temp4 = 0;
                    } else {
                        // The hidden case is the one where unit may be null, so unit[45] is only
                        // read when not hidden. The bar covers 90 - temp4 pixels from x 12 +
                        // temp4. For example, a timer of 2500 gives temp4 = 46 and a 44-pixel bar.
                        temp4 = (GameState.cooldownTimers[unit[45]] * 90 / 5000) + 1;
                    }

                    /* draws target health bar */
                    if ((GameState.attrFlags != 1 || (GameState.buttonMask & (4096 | 3)) == 0) && !hidden) {
                        g.setColor(0x3f00);
                        g.fillRect(12 + temp4, GameState.bottomY, 90 - temp4, 3);
                    }
                }

                if (GameState.attrFlags == 1 && (GameState.buttonMask & 1) != 0) {

                    /* draws phase header */
                    GameState.defaultInstance.setLength(0);
                    GameState.defaultInstance.appendString(GameState.nodes[0]);
                    if (GameState.flagState != 0) {
                        GameState.defaultInstance.appendString(" " + GameState.tileFlags[0][6]);
                    }
                    // The two side lines and the hint sit at 2/16, 3/16 and 4/16 of the map
                    // height. For example, a height of 300 gives 36, 54 and 72.
                    drawText(g, GameState.viewWidth >> 1, (GameState.mapHeight >> 4) << 1, 0, GameState.defaultInstance, GameState.defaultInstance.length2(), 17);
                    if (GameState.flagState == 0) {
                        GameCore.loadText(GameState.root, 281, 7);
                        drawText(g, GameState.viewWidth >> 1, (GameState.mapHeight >> 4) * 3, 0, GameState.root, GameState.root.length2(), 17);
                    }
                    GameState.defaultInstance.setLength(0);
                    GameState.defaultInstance.appendString(GameState.nodes[1]);
                    if (GameState.flagState != 0) {
                        GameState.defaultInstance.appendString(" " + GameState.tileFlags[1][6]);
                    }
                    drawText(g, GameState.viewWidth >> 1, (GameState.mapHeight >> 4) << 2, 0, GameState.defaultInstance, GameState.defaultInstance.length2(), 17);
                }
            }

            if (GameState.gameState != 7) {
                /* picks the centred message */
                int temp1 = -1;
                if (GameState.attrFlags == 4) {
                    switch (GameState.maskX) {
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
                } else if (GameState.attrFlags == 1) {
                    if (GameState.buttonMask == 8) {
                        switch (GameState.flagState) {
                        case 0:
                            if (GameState.points <= 0) {
                                temp1 = 4;
                            }
                            break;
                        case 1:
                            if (GameState.points <= 0) {
                                temp1 = 5;
                            }
                            break;
                        case 2:
                        case 3:
                            if (GameState.points <= 0) {
                                temp1 = 6;
                            }
                            break;
                        default:
                            break;
                        }
                    } else if (GameState.buttonMask == 512) {
                        temp1 = 16;
                    } else if (GameState.buttonMask == 1024) {
                        temp1 = 15;
                    }
                } else if (GameState.attrFlags == 65536) {
                    if (GameState.stepState == 3) {
                        if (GameState.currentRow[43] == 2) {
                            temp1 = 13;
                        } else {
                            temp1 = 12;
                        }
                    }
                } else if (GameState.attrFlags == 8) {
                    switch (GameState.flagState) {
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
                } else if (GameState.attrFlags == 1073741824) {
                    int value1 = GameState.tileFlags[findActiveSide()][6];
                    int value2 = GameState.tileFlags[findActiveSide() ^ 1][6];
                    if (GameState.flagState == 4) {
                        value1 = GameState.tileFlags[findActiveSide()][15];
                        value2 = GameState.tileFlags[findActiveSide() ^ 1][15];
                    }
                    // Messages 9, 10 and 11 mean the active side is ahead, level or behind.
                    if (value1 > value2) {
                        temp1 = 9;
                    } else if (value1 == value2) {
                        temp1 = 10;
                    } else {
                        temp1 = 11;
                    }
                } else if (GameState.buttonMask == 8192 && GameState.flagState != 4) {
                    temp1 = 17;
                }

                if (temp1 >= 0) {
                    g.setClip(0, 0, 240, 300);
                    temp2 = GameCore.loadText(GameState.root, 281, temp1);
                    drawText(g, GameState.viewWidth >> 1, GameState.mapHeight >> 1, 0, GameState.root, temp2, 1);
                }
            }
        }
        if (GameState.penaltyCount != 5 && (GameState.currentMode == 6 || GameState.currentMode == 7 || GameState.currentMode == -68 || GameState.currentMode == 8 || GameState.currentMode == 5 || GameState.currentMode == 9)) {
            // Any exception from drawMenu is discarded, so the overlays and the keyCount increment
            // still run.
            try {
                TrackPlayer.drawMenu(g);
            } catch (Exception err) {
            }
        } else {
            Renderer.drawScreen(g);
        }

        /* draws overlays */
        if (GameState.gameMode != 5 && GameState.gameState != 7 && GameState.attrFlags != 128) {
            GameCore.drawOverlay(g);
            TrackPlayer.drawHud(g);
        }

        /* increments frame counter */
        GameState.keyCount++;
    }
}
