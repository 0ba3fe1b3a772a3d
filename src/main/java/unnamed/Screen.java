package unnamed;

/**
 * A sprite sheet of frames. The art is a blank placeholder: a frame has a size and draws
 * nothing. frames holds each frame's width and height, as GameState.loadImage reads them.
 */
public class Screen {
    public Object[][] cells;
    public int colCount;
    public Object extra;
    public int[][] frames;
    public Object mask;
    public Object offsets;
    public Object palettes;
    public Object pixels;
    public int rowCount;

    public void draw(Canvas2 g, int x, int y, int frame, int palette, int anchor, int transform) {
    }

    public Object frame(int index) {
        // Returns the frame's {width, height} pair; index must be below frames.length.
        return frames[index];
    }

    public int frameWidth(int index) {
        return frames[index][0];
    }

    public int frameHeight(int index) {
        return frames[index][1];
    }
}
