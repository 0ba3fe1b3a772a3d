package unnamed;

public class Level extends Surface {
    public int sheetHeight;
    public int sheetWidth;
    public javax.microedition.lcdui.Image getImage() {
        throw new UnsupportedOperationException("Level.getImage");
    }

}
