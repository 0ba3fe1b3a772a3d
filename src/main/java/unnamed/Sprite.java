/*
 * Pairs a Size, held as level, with a Level, held as sheet.
 */
package unnamed;

public class Sprite {
    public Size level;
    public Level sheet;
}
