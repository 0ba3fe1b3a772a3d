package unnamed;

/** An image sheet: the image of its Surface, sheetWidth x sheetHeight. */
public class Level extends Surface {
    public int sheetHeight;
    public int sheetWidth;

    /**
     * Returns the Surface's image field as it is; startMatch sets it to a 28x28 image for the ball
     * sheet.
     */
    public javax.microedition.lcdui.Image getImage() {
        return image;
    }
}
