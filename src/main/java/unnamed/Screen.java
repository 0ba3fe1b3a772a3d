package unnamed;

public class Screen {
    public Screen() {
    }

    public Object[][] cells;
    public int colCount;
    public Object extra;
    public Object frames;
    public Object mask;
    public Object offsets;
    public Object palettes;
    public Object pixels;
    public int rowCount;
    public void draw(Canvas2 a0, int a1, int a2, int a3, int a4, int a5, int a6) {
        throw new UnsupportedOperationException("Screen.draw");
    }

    public Object frame(int a0) {
        throw new UnsupportedOperationException("Screen.frame");
    }

    public int frameHeight(int a0) {
        throw new UnsupportedOperationException("Screen.frameHeight");
    }

    public int frameWidth(int a0) {
        throw new UnsupportedOperationException("Screen.frameWidth");
    }

    public int getHeight(int a0) {
        throw new UnsupportedOperationException("Screen.getHeight");
    }

    public int getWidth(int a0) {
        throw new UnsupportedOperationException("Screen.getWidth");
    }

}
