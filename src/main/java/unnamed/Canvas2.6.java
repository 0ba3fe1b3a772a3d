package unnamed;

import java.io.IOException;
import java.io.InputStream;

final public class Canvas2
{
  //========== CONSTANTS
  final private static short CUR_PLAYER = 0,
                             OPP_PLAYER = 1;
  final private static byte STATE_ERROR     = 0x01;


  //========== RELEASE STATE

  public final static void releaseState()
  {
    try
    {
      int     i,              // Loop variable counter
              j,              // Loop variable segment
              k;              // Loop variable

      GameState.hasAudio = false;

      if ( GameState.scriptBytes != null)
      {
        switch ( GameState.screenType)
        {
          case 1:
           if ( GameState.aiParams != null)
           {
             // Read and write previous
             Renderer.setPaused( GameState.aiParams[ 0] == 0);
             // Screen type 1 takes the pause flag from aiParams[0] and the key from aiParams[1]
             // unless looping; screen type 3 reads the key from aiParams[16].
             GameState.pendingC = GameState.aiParams[ 0];
             if ( !GameState.looped)
             {
               GameState.lastKey = (byte) GameState.aiParams [ 1];
               GameState.keyReleased = ( GameState.lastKey == 0);
             }
           }

           // Memory cleaning
           if ( GameState.aiParams != null)
           {
             GameCore.resetFlags( 1);
             if ( GameState.pendingA >= 0)
              GameCore.resetFlags( 1);
           }

           GameState.buffer2      = null;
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
           if ( GameState.aiParams != null)
           {
             // Flag A is stored with bit 0 inverted, flag B as stored.
             GameState.stateFlagA   = GameState.aiParams[ 236] ^ 1;
             GameState.stateFlagB   = GameState.aiParams[ 237];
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
           if ( GameState.aiParams != null)
           {
             GameCore.resetFlags( 3);
             Renderer.setPaused( GameState.aiParams[ 0] == 0);
             GameState.lastKey = (byte) GameState.aiParams [ 16];
             GameState.keyReleased = ( GameState.lastKey == 0);
           }
           break;
        }
      }

      if ( GameState.opcodeTables != null)
      {
        for ( i = 0; i < GameState.opcodeTables.length; ++i)
        {
          if ( GameState.opcodeTables[ i] != null)
          {
            Screen aStoreEntry;
            aStoreEntry = GameState.opcodeTables[ i];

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

            GameState.opcodeTables[ i] = null;
          }
        }
      }
      // Cleared last so each store entry is emptied first; scriptBytes is cleared below, so a
      // second call skips the per-screen reads.
      GameState.opcodeTables = null;

      // Memory cleaning
      GameState.scriptBytes  = null;
      GameState.commandBytes   = null;
      GameState.paletteBytes     = null;
      GameState.cacheC  = null;
      GameState.limits  = null;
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
    int team = GameState.aiParams[ 241],
        categ = GameState.aiParams[ 242],
        pos, winner;

    // Get score position
    pos = 6 * team - 2;

    // Total
    winner = ( GameState.tileFlags[ 0][ 0] & 2) == 2 ? CUR_PLAYER : OPP_PLAYER;
    GameState.segmentData[ categ][ pos + 2]++;
    GameState.segmentData[ categ][ pos + 7] += GameState.tileFlags[ winner ^ 1][ 6];
    GameState.segmentData[ categ][ pos + 6] += GameState.tileFlags[ winner][ 6];
    if ( GameState.tileFlags[ winner][ 6] > GameState.tileFlags[ winner ^ 1][ 6] )
      GameState.segmentData[ categ][ pos + 3]++;
    else if ( GameState.tileFlags[ winner][ 6] < GameState.tileFlags[ winner ^ 1][ 6] )
      GameState.segmentData[ categ][ pos + 5]++;
    else
      GameState.segmentData[ categ][ pos + 4]++;

    // Save data
    GameState.loaded = false;
    // 5 categories by 20 teams by 6 values, two bytes each, give 1200 bytes; values are stored
    // high byte first and cut to 16 bits.
    byte dataBytes[] = new byte[ 5 * 20 * 6 * 2];
    int index = 0;
    for ( int n = 0; n < 5; n++)
    {
     for ( int m = 0; m < 20; m++)
     {
       for ( int l = 0; l < 6; l++)
       {
        dataBytes[ index ] = (byte) (GameState.segmentData[ n][ m * 6 + l] >> 8);
        dataBytes[ index + 1] = (byte) GameState.segmentData[ n][ m * 6 + l];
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
      // Keeps room for one more line start plus the trailing length and end character; only the
      // shared buffer grows, so a caller's array must already be large enough.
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
        // newSpaceWidth is the width since the last separator, which is what carries over to the
        // next line on a word split.
        newSpaceWidth += charSize;

        // Reached end of line
        if ( oldSpaceWidth > lineWidth)
        {
          // If there is no end space, split anywhere
          if ( lastSpace == -1)
          {
            arr[ arrIdx++] = (short) i;
            oldSpaceWidth = charSize;
            newSpaceWidth = 0;

          // Otherwise, split on the last end space
          }
          else
          {
            arr[arrIdx++] = (short) ( lastSpace + 1);
            // A space or soft hyphen is a break point even when it is the character that
            // overflowed.
            if ( ( currentChar == ' ') || ( currentChar == '\u00ad'))
              lastSpace = i;
            else
              lastSpace = -1;
            // The next line starts after the last separator, so its width is the part already
            // measured past it, including this character.
            oldSpaceWidth = newSpaceWidth;
            newSpaceWidth = 0;
          }

        // If there is a separator, note it for the future
        }
        else
        {
          if (( currentChar == ' ') || ( currentChar == '\u00ad'))
          {
            lastSpace = i;
            newSpaceWidth = 0;
          }
        }
      }
    }

    // Set limits and size on the string
    arr[ 0] = (short) ( arrIdx - 1);
    arr[ arrIdx] = (short) len;
    arr[ arrIdx + 1] = endchar;

    // Copy the shared buffer to an exact-size array
    if ( dynamicArr)
    {
      // The copy keeps the length and end character, so it stops at arrIdx + 2 rather than arrIdx.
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

    // Entries are four bytes apart after a header of twice buffer2[0] plus four bytes.
    offset = ( GameState.buffer2[ 0] << 1) + 1 + 3;
    // Bits 6 and 7 select the row layout; the low six bits are the entry index.
    j = ( GameState.buffer2[ x + 20 + xType] >> 6) & 3;
    k = ( GameState.buffer2[ y + 20 + yType] >> 6) & 3;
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
    pos[ 0] = GameState.buffer2[ offset + (( GameState.buffer2[ x + row1 + xType] & 63) << 2 ) ];
    pos[ 1] = GameState.buffer2[ offset + (( GameState.buffer2[ y + row2 + yType] & 63) << 2 ) ];
    if ( j == 1)
    {
      pos[ 2] = GameState.buffer2[ offset + ( (GameState.buffer2[ y + el1 + xType] & 63) << 2) ];
    }
    if ( k == 1)
    {
      pos[ 3] = GameState.buffer2[ offset + (( GameState.buffer2[ y + el2 + yType] & 63) << 2) ];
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
        // Picks the other of the two values.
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
    InputStream is = ((Object) GameState.midlet).getClass().getResourceAsStream("/index");

    // Read index data
    try
    {
      // Skip header byte
      GameCore.readField( is, 1);
      GameState.segmentCount      = GameCore.readField( is, 2);
      int bytesPerEntry    = GameCore.readField( is, 1);
      GameState.columnCount      = GameCore.readField( is, 1);

      GameState.segmentStarts        = new int[ GameState.segmentCount];
      // Each segment stores columnCount + 1 end values followed by one more field that is read and
      // dropped.
      GameState.segmentEnds   = new int[ GameState.segmentCount][ GameState.columnCount + 1];
      for ( int i = 0; i < GameState.segmentCount; i++)
      {
        GameState.segmentStarts[ i]    = GameCore.readField( is, 2);
        for ( int j = 0; j < GameState.columnCount + 1; j++)
        {
          GameState.segmentEnds[ i][ j] = GameCore.readField( is, bytesPerEntry);
        }
        GameCore.readField( is, bytesPerEntry);
      }

      GameState.pointTotal = GameCore.readField( is, 2);

      // Initialize index data
      int bytesPerReference = GameState.columnCount / 8;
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
        int bitReference = GameCore.readField( is, bytesPerReference);
        int bitsTrue = 0;
        for ( int j = 0; j < GameState.columnCount; j++)
        {
          GameState.segmentFlags[ i][ j] = (( bitReference & ( 1 << j)) != 0);
          if ( GameState.segmentFlags[ i][ j])
          {
            bitsTrue++;
          }
        }

        // Read linked list reference
        GameState.segmentOffsets[ i] = GameCore.readField( is, bytesPerEntry);

        // Read linked list elements
        GameState.segmentPoints[ i] = new int[ bitsTrue];
        int nlist = 0;
        for ( int j = 0; j < GameState.columnCount; j++)
        {
          if ( GameState.segmentFlags[ i][ j])
          {
            GameState.segmentPoints[ i][ nlist] = GameCore.readField( is, bytesPerEntry);
            nlist++;
          }
        }
      }

    // IO errors are ignored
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
    int selection;

    // Score difference between the two sides
    selection = (GameState.tileFlags[ findActiveSide() ][ 6] - GameState.tileFlags[ findActiveSide() ^ 1][ 6]);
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
      // When several conditions hold, the last one sets actionCode, so 11 overrides 10.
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

    if ( GameState.posX < 3)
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
        // Retries until an enabled slot comes up; this ends because at least one slot was set, and
        // slot 3 is never enabled.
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
    Codec resources = GameCore.getResources();
    int scale = Renderer.getScale(),
        c = 0,
        xstep = 0, ystep = 0;

    // Align text virtually
    if (( anchor & 2) != 0)
    {
      // Centring uses half the overhang and right alignment the whole, and the handled alignment
      // bit is cleared before drawing.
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
    // The wrap array holds the end character two slots after the last line start index stored in
    // element 0.
    short endChar = linePoint[ ( linePoint[ 0] & 0xffff) + 2];
    // sLine counts from 1, and sLine + lines must not pass linePoint[0], because each line reads
    // the next start, or the length entry, as its end.
    for ( int i = sLine; i < sLine + lines; i++)
    {
      iniPos = linePoint[ i] & 0xffff;
      size = ( linePoint[ i + 1] & 0xffff) - iniPos;

      ch = text.charAt( ( linePoint[ i + 1] & 0xffff) - 1);
      // A trailing end character or space is not drawn.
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
    if (( GameState.particleCount > 0) || (( GameState.particleCount == 0)  && (( GameState.keyCount & 1) == 0)) )
    {
      // Update camera position
      Renderer.setCamera( a[ 0], a[ 1], 0);

      // Skip positions close to 96
      if (( GameState.lastPos[ 1] + 16 < 96) || ( GameState.lastPos[ 1] - 16 > 96))
      {
        // Store new position and process angle and velocity
        GameState.history[GameState.historyIndex] = GameState.lastPos[ 0];
        GameState.history[ GameState.historyIndex + 1] = GameState.lastPos[ 1];
        // Adding 16 centres the eight 32-wide sectors, so raw 250 wraps to 10 and falls in sector
        // 0.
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
        GameState.history[ GameState.historyIndex + 2] = velocity;
        GameState.history[ GameState.historyIndex + 3] = angle;

        // Increase by 4, wrapping at 64
        GameState.historyIndex += 4;
        if ( GameState.historyIndex >= 64 )
          GameState.historyIndex = 0;
      }
    }
  }

  //========== CREATE EXTRA DATA FOR THE APPLICATION
  public static void initMode( int mode)
  {
    try
    {
      switch ( mode)
      {
        case 0:
          // Init renderer objects and game state
          GameState.trackState  = new int[ 9][ 4];
          for ( int t = 0; t < 9; t++)
            Renderer.initTrack( t);
          GameState.configA = new int[] { 0, 4, 0, 0, 6, 5, 7, 0, 2, 3, 1, 0, 0, 0, 0, 0};
          GameState.deltaX = new int[] { 0, -65, 65, 0, 0, 0, 0, 0, 0};
          GameState.deltaY = new int[] { 0, 0, 0, 0, 65, 0, 0, 0, -65};

          // Precalculate segmentation
          GameState.computeSegments();
          break;

        case 1:
          break;

        // Start the level for the chosen game mode
        case 2:
          // Only game modes 1, 2, 3 and 5 start a level; other modes do nothing here.
          if ( !GameState.inMenu)
          {
            if (( GameState.gameMode == 1) || ( GameState.gameMode == 2))
            {
              GameCore.startLevel( 0);
            }
            else if ( GameState.gameMode == 3)
            {
              GameCore.startLevel( 4);
            }
            else if ( GameState.gameMode == 5)
            {
              GameCore.startLevel( 5);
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
  private static void switchTurn( int k, boolean setSpeech)
  {
    int l = 0, m = 0, p = 0, tmpCursor = 0;

    // Mirror the vertical coordinate depending on the side
    tmpCursor = GameState.targetX;
    l = GameState.targetY;
    // When bit 0 of the side's flags is clear, the vertical coordinate is mirrored before the area
    // test.
    if (( GameState.tileFlags[ GameState.sideIndex][ 0] & 1) == 0)
    {
      l = 32015 - l;
    }

    // Pass the turn to the other side
    GameState.activeBank = GameState.sideIndex ^ 1;
    // Field 13 of the other side counts k == 4 and field 10 counts every other k.
    if ( k == 4)
    {
      GameState.tileFlags[ GameState.sideIndex ^ 1][ 13]++;
      if ( setSpeech)
        playChannel( 1);
    }
    else
    {
      GameState.tileFlags[ GameState.sideIndex ^ 1][ 10]++;
      if ( setSpeech)
        playChannel( 1);
    }

    // Dispatch the event depending on the cursor area
    if (( l > 4213) || ( tmpCursor < 3322) || ( tmpCursor > 13620))
    {
      if (( GameState.nextRow != null) && ( GameState.nextRow[ 22] == 81))
        Renderer.setLoopMode( true, 0x5);
      GameCore.dispatchEvent( 4, -1, 1 << 28, -1);
    }
    else
    {
      GameCore.dispatchEvent( 4, -1, 1024, 8192);
    }

    // Clear target
    if ( GameState.enemyTarget != null)
      GameCore.setTarget( null);

    // Redraw board cells
    for ( m = 0; m < 2; m++)
    {
      // Cells 1 to 10 of both sides are redrawn.
      for ( p = 1; p < 11; p++)
      {
        Renderer.drawCell( GameState.boardTable[ m][ p], m, 0, 0, 0);
      }
    }
  }

  //========== MAKE ORDER TABLE ENTRIES UNIQUE
  public static void ensureUniqueOrder( boolean rebuild)
  {
    boolean failed = false;
    try
    {
      // Read numbers and count repeated ones
      boolean temp[] = new boolean[ 18];
      int total = 0;
      // Values must be 0 to 17; anything else throws, which is caught and resets the renderer.
      for ( int n = 0; n < 18; n++)
      {
        int l = GameState.countTable[ n];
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
          for ( int ni = 0; ni < 18;)
          {
            int repe = GameState.countTable[ ni];
            if ( !b[ repe] )
            {
              b[ repe] = true;
              ni++;
            }
            else
            {
              // mi is the later copy; the backward scan leaves maxim at the earliest earlier copy.
              mi = ni;
              ni--;
              while ( ni >= 0)
              {
                // Remember the earliest earlier occurrence
                if ( GameState.countTable[ ni] == repe)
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
            GameState.countTable[ maxim] = missing;
          else
            GameState.countTable[ mi] = missing;

          // Rebuild
          ensureUniqueOrder( true);
        }
        else
        {
          failed = true;
        }
      }
    // Error - reset
    }
    catch ( Exception e)
    {
      failed = true;
    }

    if ( failed)
      Renderer.resetRenderer();
  }





  //========== INIT PARTICLE COLORS
  public static void initColors()
  {

    // Precalculate particle colors
    GameState.particleWidth = new int[] { 2, 4, 8};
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
      // The first 10 particles get depth 2, the next 40 depth 1 and the last 50 depth 0.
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
  public static void smoothChannel( int[] cursorx)
  {
    int tk = 0;

    // Angles are on a 0 to 255 circle and only their low bytes are compared.
    if ( ( cursorx[ 16] & 255 ) != ( cursorx[ 17] & 255 ) )
    {
      if ( cursorx[ 22 ] != 9 && cursorx[ 22 ] != 10 && cursorx[ 22 ] != 85 && cursorx[ 22 ] != 96
          && cursorx[ 22 ] != 65 && cursorx[ 22 ] != 86 && cursorx[ 22 ] != 90)
      {
        int offset1 = cursorx[ 16] - cursorx[ 17];
        int c = ( offset1 > 0 ) ? 1 : -1;
        // A gap above 128 either way is shorter around the other side, so the direction flips;
        // from 240 to 20 the gap is -220 and the step becomes positive.
        if ( offset1 < -128 || offset1 > 128 )
          c = -c;

        tk = cursorx[ 42];
        if ( cursorx[ 6] < 128 )
          tk += 32;
        int offset = offset1;
        if ( offset < 0 )
          offset = -offset;
        if ( offset > 128 )
          offset = 255 - offset;
        // The step is clamped to the remaining distance so it never overshoots; a gap over 50 that
        // needs more than one step also slows cursorx[6] by 12 via maxOf with 64.
        if ( offset < tk )
          tk = offset;
        else
        {
          if ( offset > 50 )
            cursorx[ 6 ] = maxOf( cursorx[ 6 ] - 12, 64);
        }

        // Step the angle towards the target
        cursorx[ 17] += c * tk;
        // Wraps the stepped angle back into 0 to 255, for example 248 + 16 becomes 8.
        cursorx[ 17] = ( cursorx[ 17] & 255 );
      }
    }
  }
  public boolean enabled;
  public GameCore cameraState;
}
