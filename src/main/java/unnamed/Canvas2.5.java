package unnamed;

public final class Canvas2 
{
	public boolean moved;
	public GameCore cameraState;

	public static void updateCamera(int myCar[], int state0)
	{
		GameState.tileFlags[GameState.activeBank][8]++;

		int x3 = GameState.offsetX - GameState.playerState[0];
		int y3 = GameState.offsetY - GameState.playerState[1];
		
		// The squared length is shifted down 16 bits before the root, so dis is the distance
		// divided by 256. For example, 25600 on one axis gives sqrt(655360000 >> 16) = sqrt(10000)
		// = 100. The sum stays within int only while each difference is at most about 32767 in
		// magnitude.
		int dis = GameState.sqrt(((x3 * x3) + (y3 * y3)) >> 16);
		int ang = GameCore.angleIndex(x3, y3);
		
		int amt1x = GameState.sinTable[ang] >> 8;
		// Adding 64 and masking to the 256-entry table gives the quarter-turn companion of the
		// sine at line 19. The + binds before the &.
		int amt1z = GameState.sinTable[ang + 64 & 255] >> 8;
		
		if ((state0 & 16) != 0) 
		{
			GameState.playerState[10] = 0;
			GameState.playerState[3] = GameState.sinTable[ang & 255] << 2;
			GameState.playerState[3] = GameState.playerState[3] >> 9;  
			GameState.playerState[4] = GameState.sinTable[(ang + 64) & 255] << 2;
			GameState.playerState[4] = GameState.playerState[4] >> 9;  
			GameState.playerState[5] = 400;
		}
		else
		{
			GameState.playerState[10] = 64;
			GameState.playerState[3] = 0; 
			GameState.playerState[4] = 12;

			GameState.pathData[0][0] = GameState.playerState[0] >> 2;
			GameState.pathData[0][1] = GameState.playerState[1] >> 2;
			GameState.pathData[0][2] = GameState.playerState[2] >> 2;
			
			if (dis < 4)
				dis = 4;
			
			int lY;
			if ((state0 & 16) != 0)
				lY = 1500;
			else
				lY = 3523;

			if ((state0 & 32) != 0)
				lY = 100;
			else
			{
				if ((GameState.mode == 3) && (GameState.currentUnit != null) && (GameState.currentUnit[28] > 30))
				{
					int lTX = 8471 - GameState.playerState[0];
					int lTZ = (myCar[53] == 0 ? 32015 : 0) - GameState.playerState[1];
					int lA2 = GameCore.angleIndex(lTX, lTZ);

					if (ang < lA2)
					{
						// While the play condition holds, the first control point's aim is swung
						// 10 table steps toward one side of the angle to lA2. The second point,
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
			
			// The >> 2 applies to the whole sum, since + binds tighter than shift. Like every
			// pathData coordinate, this stores the point quartered.
			GameState.pathData[0][3] = GameState.playerState[0] + amt1x * dis / 4 >> 2;
			GameState.pathData[0][4] = GameState.playerState[1] + amt1z * dis / 4 >> 2;
			// This equals offsetZ / 4 plus dis * lY / 1024, so the height grows with the camera
			// distance.
			GameState.pathData[0][5] = ((GameState.offsetZ << 8) + dis * lY) >> 10;

			if (dis > 10)
			{
				int lY2;
				if ((state0 & 16) != 0)
					lY2 = 1500;
				else
					lY2 = 3523;

				if ((state0 & 32) != 0)
					lY2 = 200;
				else
				{
					if ((GameState.mode == 3) && (GameState.currentUnit != null) && (GameState.currentUnit[28] > 30))
					{
						int lTX = 8471 - GameState.playerState[0];
						int lTZ = (myCar[53] == 0 ? 32015 : 0) - GameState.playerState[1];
						int lA2 = GameCore.angleIndex(lTX, lTZ);

						if (ang < lA2)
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
				
				GameState.pathData[0][6] = GameState.playerState[0] + amt1x * dis * 3 / 4 >> 2;
				GameState.pathData[0][7] = GameState.playerState[1] + amt1z * dis * 3 / 4 >> 2;
				GameState.pathData[0][8] = ((GameState.offsetZ << 8) + dis * lY2) >> 10;
			}
			else
			{
				// When the distance is 10 or less, the second control point collapses onto the
				// first. Both heights are then recomputed to one equal value.
				GameState.pathData[0][6] = GameState.pathData[0][3];
				GameState.pathData[0][7] = GameState.pathData[0][4];

				int lY2;
				if ((state0 & 16) != 0)
					lY2 = 1600;
				else
					lY2 = 3523;

				if ((state0 & 32) != 0)
					lY2 = 200;

				GameState.pathData[0][5] = (GameState.offsetZ << 8) + dis * lY2 >> 10;  
				GameState.pathData[0][8] = (GameState.offsetZ << 8) + dis * lY2 >> 10; 
			}
			
			GameState.pathData[0][9] = GameState.offsetX >> 2;
			GameState.pathData[0][10] = GameState.offsetY >> 2;
			GameState.pathData[0][11] = GameState.offsetZ >> 2;
			
			GameState.speedTarget = 60 + (myCar[29] << 3);
			if (dis > 30)
				GameState.speedTarget += 40;

			GameState.speedTarget = maxOf(GameState.speedTarget, 500);
			GameState.speedTarget = GameState.min(GameState.speedTarget, 900);

			// speedTarget is clamped to 500..900 above. For example, dis 40 with target 500 gives
			// k = 10240 / 500 = 20, so playerState[4] = 256 / 20 = 12.
			int k = (dis << 8) / GameState.speedTarget;
			if (k != 0)
				GameState.playerState[4] = 256 / k; 
			else
				GameState.playerState[4] = 4;  

			if (state0 == 4)
				GameState.playerState[10] = 0;
		}
		
		GameState.activeSprite = null;
		GameState.hasGoal = false;
		GameState.braking = false;
	}

	private static void updateUnitAi()
	{
		int i;
		int i2;
		int k;
		int j;
		int h;

		int target = -1;
		// dist2 starts huge, and target == -1 also lets the first candidate win, so the nearest
		// qualifying slot among 1..10 is chosen.
		int dist2 = 1 << 30;
		int dx, dz;
		
		if ((GameState.tileFlags[GameState.activeBank ^ 1][0] & 2) != 2)
		{
			for (i = 1; i < 11; i++)
			{
				k = GameState.boardTable[GameState.activeBank ^ 1][i][40];
				
				j = GameState.boardTable[GameState.activeBank ^ 1][i][22];
				h = GameState.min(k, 3);
				if ((j == 71) || (j == 0) || (j == 93))
					if ((GameState.boardTable[GameState.activeBank ^ 1][i][40] != 3) &&
						(GameState.boardTable[GameState.activeBank ^ 1][i][40] != 4) &&
						(GameState.boardTable[GameState.activeBank ^ 1][i] != GameState.enemyTarget) &&
							(h != 0))
					{
						if ((h == 1) || (h == 2))
						{
							dx = GameState.playerState[0] - GameState.boardTable[GameState.activeBank ^ 1][i][18]; 
							// Distance is measured to a point twice playerState[4] ahead on z, not
							// to the player itself.
							dz = GameState.playerState[1] + (GameState.playerState[4] << 1) - GameState.boardTable[GameState.activeBank ^ 1][i][19]; 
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
				// playerState[10] is set. Other slots still at 93 revert once unit[47] exceeds 2.
				for (i = 0; i < 11; i++)
				{
					int[] unit = GameState.boardTable[GameState.activeBank ^ 1][i];
					if (i == target)
					{
						if (unit[22] != 93)
							if ((GameState.playerState[10] & 0x80) != 0)
								Renderer.placeUnit(unit, GameState.activeBank ^ 1, 0, 0, 93); 
					}
					else
						if (unit[22] == 93)
							if (unit[47] > 2)
								Renderer.placeUnit(unit, GameState.activeBank ^ 1, 0, 0, 0); 
				}
			}
		}

		int ta, celm;
		for (ta = 0; ta < 2; ta++)
		{
			celm = 10;
			int zp = GameState.playerState[1];
			// When bit 1 is clear, z is mirrored through 32015. The test below then covers the
			// first third of the field from either end (10671 * 3 is about 32015).
			if ((GameState.tileFlags[GameState.activeBank][0] & 1) == 0)
				zp = 32015 - zp;
			
			if ((zp >= 0) && (zp <= 10671))
				if ((GameState.tileFlags[ta][0] & 4) != 0)
					if (GameState.activeBank == ta)
					{
						// The + 1 - 1 cancels, so rows are visited from formationData[..][0] down
						// to 1. celm walks down from slot 10 as rows and units are passed.
						for (i = GameState.formationData[GameState.tileFlags[ta][4]][0] + 1 - 1; i > 0; i--)
						{
							k = GameState.formationData[GameState.tileFlags[ta][4]][i];
							if ((i == 4) || (i == 3))
							{
								for (j = 0; j < k; j++)
								{
									int[] unit = GameState.boardTable[ta][celm];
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
											
											// Past the midline, 16007 being half of 32015, targets
											// are mirrored to the far half.
											if (GameState.playerState[1] > 16007) 
												tz = 32015 - tz;
												
											Renderer.placeUnit(unit, ta, tx, tz, 69);
										}
									}
									celm--;
								}
							}
							else if (i == 2)
							{ 
								i2 = GameState.formationData[GameState.tileFlags[ta][4]][1] + 1;

								// This caps how many units are placed per row, indexed by
								// tileFlags[ta][5], which must be 0..5. Units already of type 69
								// or 68 count toward the cap without being placed again.
								int pcts[] = new int[6];
								pcts[0] = 3;
								pcts[1] = 0;
								pcts[2] = 5;
								pcts[3] = 2;
								pcts[4] = 2;
								pcts[5] = 2;

								int made = 0;
								for (j = 0; j < k && made < pcts[GameState.tileFlags[ta][5]]; j++)
								{
									int unit[] = GameState.boardTable[ta][i2 + GameState.transitions[k][j]];
									int type = unit[22];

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
												k3 = GameState.playerState[1]; 
												if (k3 > 16007) 
													tz2 = 32015 - tz2;
												Renderer.placeUnit(unit, ta, tx3, tz2, 69);
												made++;
											}
									}
									else
										made++;
								}
							}
							celm--;
						}
					}
		}
		
		// The AI step runs only when bits 0x20, 0x40, 0x80 and 0x2000 of playerState[10] are all
		// clear.
		if ((GameState.playerState[10] & 0x20e0) == 0)
		{
			if (GameState.gameMode != 2)
			{
				int ta2 = 0;
				if ((GameState.tileFlags[0][0] & 2) == 2)
					ta2 = 1;

				int unit[] = GameState.findNearest(GameState.playerState, ta2, 0);

				if ((unit[22] != 34) && (unit[22] != 37) && (unit[22] != 38)) 
					Renderer.placeUnit(unit, ta2, 0, 0, 34);
			}	
				
		}
	}
	
	public static void loadTileColors(int x1, int z1, int x2, int z2, boolean doDouble)
	{
		int id[] = new int[2];
		int id2[] = new int[2];
		
		id[0] = id[1] = 0;
		id2[0] = id2[1] = 0;
		
		//Find textures..
		id[0] = GameState.readShort(z1 * 2 + GameState.readShort(x1 * 2 + 1) + 1);
		if (doDouble)
			id[1] = GameState.readShort(z2 * 2 + GameState.readShort(x2 * 2 + 1) + 1);
		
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
		
		int tsb = GameState.buffer2[0];
		int pc;
		int co;
		
		for (int poly = 0; poly < 2; poly++)
		{
			// The top two bits of the texture byte pick the shading mode, and the low six bits
			// index a colour. Masking with 0xFFFFFF keeps 24-bit RGB.
			pc = (GameState.buffer2[id[poly] + 20 + id2[poly]] >> 6) & 3;
			GameState.colors[poly][0] = GameCore.colorAt(1 + tsb * 2 + ((GameState.buffer2[id[poly] + 20 + id2[poly]] & 0x3F) << 2)) & 0xFFFFFF; 
			GameState.colors[poly][3] = GameCore.colorAt(1 + tsb * 2 + ((GameState.buffer2[id[poly] + 20 + id2[poly]] & 0x3F) << 2)) & 0xFFFFFF;
			GameState.colors[poly][1] = GameCore.colorAt(1 + tsb * 2 + ((GameState.buffer2[id[poly] + 20 + id2[poly]] & 0x3F) << 2)) & 0xFFFFFF;
			GameState.colors[poly][4] = GameCore.colorAt(1 + tsb * 2 + ((GameState.buffer2[id[poly] + 22 + id2[poly]] & 0x3F) << 2)) & 0xFFFFFF;
			GameState.colors[poly][2] = GameCore.colorAt(1 + tsb * 2 + ((GameState.buffer2[id[poly] + 19 + id2[poly]] & 0x3F) << 2)) & 0xFFFFFF;
			GameState.palette[poly << 1] = GameState.colors[poly][0];
			GameState.palette[(poly << 1) + 1] = GameCore.colorAt(1 + tsb * 2 + ((GameState.buffer2[id[poly] + 21 + id2[poly]] & 0x3F) << 2)) & 0xFFFFFF;
			
			// Mode 2 replaces corner 3 with the alternate colour, and mode 1 replaces corners 3
			// and 1.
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
				
			for (co = 0; co < 4; co++)
				for (k = 0; k < 3; k++)
					for (pc = 0; pc < 3; pc++)
					{
						// pc 0, 1 and 2 shift by 16, 8 and 0, taking the high, middle and low
						// byte. Shade k darkens by (50 - 10k) * k, which is 0, 40 or 60, floored
						// at 0. Each poly writes 3 + 4 * 3 * 3 = 39 entries.
						GameState.dither[poly][count] = (byte)(GameState.colors[poly][co] >> (8 * -((pc - 2))));
						if ((GameState.dither[poly][count] & 0xFF) - (50 - k * 10) * k < 0)
							GameState.dither[poly][count] = 0;
						else
							GameState.dither[poly][count] -= ((50 - k * 10) * k);
						count++;
					}
		}
	}

	public static void addToGrid(int unit[], int value)
	{
		// Cells are 2048 units wide (>> 11) on a 12 by 20 grid, and unit[11] is the radius. For
		// example, x 5000 with radius 1200 gives cell 2, spanning cells 1..3. Since y2 <= y <= y1
		// and x1 <= x <= x2, no cell gets the value twice. Slot [0] of each cell counts entries,
		// and a cell holding 9 silently drops the unit.
		byte uval = (byte)value;
		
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
		if (GameState.pieceTable[x][y][0] < 9)
				GameState.pieceTable[x][y][++GameState.pieceTable[x][y][0]] = uval;
	}
	
	public static void updateDirection(int unit[], int dir)
	{
		if (dir == 0)
			return;

		int tH = GameState.headings[dir];
		// Headings are eighths of the 0..255 angle (>> 5). The pairs 1/7 and 0/6 are treated as
		// two steps apart across the wrap.
		int pH = GameState.playerState[15] >> 5;

		int diff = tH - pH;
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
		// A two-step change turns only one step, in gear 3, and any smaller change snaps straight
		// to the target in gear 5.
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
			// The difference is folded to the shorter arc before the horn threshold of 110 is
			// tested.
			if ((diff2 = GameState.abs(GameState.playerState[15] - nC2)) > 128) 
				diff2 = 256 - diff2;

			if ((diff2 > 110) && (unit[22] != 32))  
			{
				if (!GameState.honking)
					GameState.honking = true;
			}
			
			GameState.playerState[15] = nC2; 
		}
		else if (unit[22] == 13) 
		{
			int amt1x, amt1z;
			int pp = GameState.playerState[14] >> 1;
			int rc[] = GameState.boardTable[GameState.activeBank][pp];
	
			if ((diff2 = unit[26] - nC2) < 0)
				diff2 = -diff2;
	
			if (diff2 > 128)
				diff2 = 255 - diff2;
	
			if (diff2 < 16) 
				if (unit[27] < 15) 
				{
					if (((GameState.playerState[10] & 128) != 0) && (rc[22] == 9) && (rc[27] < unit[27])) 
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
							// The unit aims at a point beside rc, 16 steps off rc's heading, with
							// the side chosen by where the unit faces relative to rc.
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
			unit[17] = unit[16] = nC2; 
			GameState.playerState[15] = unit[16]; 
		}
	}

	public static void computeSegments(int z, int series, int matrix[][])
	{
		int k;
		int s1;
		int mid2;
		int vals[] = new int[3];
		int vals2[] = new int[3];
		vals[0] = vals[1] = vals[2] = 0;
		vals2[0] = vals2[1] = vals2[2] = 0;
		
		// The series is capped at 9, so ranges and formationData need rows 0..9.
		int maxE = GameState.min(series, 9);
	
		for (k = 0; k < 3; k++)
		{
			byte ss1 = GameState.patterns[z][k << 1];
			byte ss2 = GameState.patterns[z][(k << 1) + 1];
		
			int min = GameState.ranges[maxE][k][0] << 8;
			int max;
			if ((max = GameState.ranges[maxE][k][1] << 8) < min)
			{
				int temp = min;
				min = max;
				max = temp;
			}
			
			int mid = (max - min);
			// ss1 is a percentage of the range. For example, range 0..25600 with ss1 50 gives a
			// 12800 span centred at 6400, before the ss2 offset.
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
			// This gives about the start plus half the gap, but the division truncates first. For
			// example, a gap of 10000 gives 79, so 16007 * 79 >> 8 = 4939.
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
				// Column centres split 16942 evenly, for example 2117, 6352, 10587 and 14822 for a
				// row of 4. A zero row size would divide by zero.
				s1 = (mx * (16942 / rowSize)) + (16942 / (rowSize << 1));
				
				// Row 4 sits at the third level, 3072 further for series 6. In four-row
				// formations, row 3 sits 2560 short of it.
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
				
				// Rows fill from index 1, so matrix must hold one more row than the total
				// formation size.
				matrix[n][0] = s1;
				matrix[n][1] = mid2;
				n++;
			}
		}
	}
}
