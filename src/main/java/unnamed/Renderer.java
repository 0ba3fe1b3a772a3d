package unnamed;

public class Renderer {
    public Renderer() {
    }

    public String[] gameNames;
    public short[] groupIds;
    public short[][] groupItems;
    public String[][] groupLabels;
    public Object[] images;
    public short[] itemIds;
    public short[] itemX;
    public short[] itemY;
    public short[][] linksA;
    public short[][] linksB;
    public short[] slotValues;
    public int[] slots;
    public int spacing;
    public static boolean canCounter() {
        throw new UnsupportedOperationException("Renderer.canCounter");
    }

    public static void clampPoint(int a0, int a1, int a2) {
        throw new UnsupportedOperationException("Renderer.clampPoint");
    }

    public static void clearScreen() {
        throw new UnsupportedOperationException("Renderer.clearScreen");
    }

    public static void copyState(int[] a0, int[] a1, int a2) {
        throw new UnsupportedOperationException("Renderer.copyState");
    }

    public static int countActive(int a0) {
        throw new UnsupportedOperationException("Renderer.countActive");
    }

    public static Screen createSprite(String a0, byte[] a1, int a2, int a3, int a4, boolean a5) {
        throw new UnsupportedOperationException("Renderer.createSprite");
    }

    public static int distanceSq(int[] a0, int[] a1) {
        throw new UnsupportedOperationException("Renderer.distanceSq");
    }

    public static void drawCell(int[] a0, int a1, int a2, int a3, int a4) {
        throw new UnsupportedOperationException("Renderer.drawCell");
    }

    public static void drawScreen(Canvas2 a0) {
        throw new UnsupportedOperationException("Renderer.drawScreen");
    }

    public static void endFrame() {
        throw new UnsupportedOperationException("Renderer.endFrame");
    }

    public static void fillBox(Canvas2 a0, int a1, int a2, int a3, int a4) {
        throw new UnsupportedOperationException("Renderer.fillBox");
    }

    public static int findResource(String a0) {
        throw new UnsupportedOperationException("Renderer.findResource");
    }

    public static void finish() {
        throw new UnsupportedOperationException("Renderer.finish");
    }

    public static void flushFrame() {
        throw new UnsupportedOperationException("Renderer.flushFrame");
    }

    public static int getScale() {
        throw new UnsupportedOperationException("Renderer.getScale");
    }

    public static void initScreen(int a0) {
        throw new UnsupportedOperationException("Renderer.initScreen");
    }

    public static void initTrack(int a0) {
        throw new UnsupportedOperationException("Renderer.initTrack");
    }

    public static boolean isAnimating() {
        throw new UnsupportedOperationException("Renderer.isAnimating");
    }

    public static boolean isReady(int a0) {
        throw new UnsupportedOperationException("Renderer.isReady");
    }

    public static boolean isReady() {
        throw new UnsupportedOperationException("Renderer.isReady");
    }

    public static int lineHeight() {
        throw new UnsupportedOperationException("Renderer.lineHeight");
    }

    public static GameState loadText(GameState a0, int a1, int a2) {
        throw new UnsupportedOperationException("Renderer.loadText");
    }

    public static void moveSprite(int a0, int a1, int a2) {
        throw new UnsupportedOperationException("Renderer.moveSprite");
    }

    public static void pauseFor(int a0) {
        throw new UnsupportedOperationException("Renderer.pauseFor");
    }

    public static void placeEntry(int[] a0, int a1, int a2, int a3, int a4) {
        throw new UnsupportedOperationException("Renderer.placeEntry");
    }

    public static void placeUnit(int[] a0, int a1, int a2, int a3, int a4) {
        throw new UnsupportedOperationException("Renderer.placeUnit");
    }

    public static void playEffect(int a0, int a1) {
        throw new UnsupportedOperationException("Renderer.playEffect");
    }

    public static void prepareUnit(int[] a0) {
        throw new UnsupportedOperationException("Renderer.prepareUnit");
    }

    public static int readByte() {
        throw new UnsupportedOperationException("Renderer.readByte");
    }

    public static int readValue(int[] a0, int a1, int a2, boolean a3) {
        throw new UnsupportedOperationException("Renderer.readValue");
    }

    public static void reload() {
        throw new UnsupportedOperationException("Renderer.reload");
    }

    public static void renderScreen(int a0) {
        throw new UnsupportedOperationException("Renderer.renderScreen");
    }

    public static void resetKickoff() {
        throw new UnsupportedOperationException("Renderer.resetKickoff");
    }

    public static void resetRenderer() {
        throw new UnsupportedOperationException("Renderer.resetRenderer");
    }

    public static void resetResults() {
        throw new UnsupportedOperationException("Renderer.resetResults");
    }

    public static void select(int a0, int a1, int a2) {
        throw new UnsupportedOperationException("Renderer.select");
    }

    public static void setAction(int[] a0, int a1, int a2, int a3, int a4) {
        throw new UnsupportedOperationException("Renderer.setAction");
    }

    public static void setCamera(int a0, int a1) {
        throw new UnsupportedOperationException("Renderer.setCamera");
    }

    public static void setCamera(int a0, int a1, int a2) {
        throw new UnsupportedOperationException("Renderer.setCamera");
    }

    public static void setLoopMode(boolean a0, int a1) {
        throw new UnsupportedOperationException("Renderer.setLoopMode");
    }

    public static void setMode(int a0, int a1) {
        throw new UnsupportedOperationException("Renderer.setMode");
    }

    public static void setMusic(boolean a0, int a1) {
        throw new UnsupportedOperationException("Renderer.setMusic");
    }

    public static void setPaused(boolean a0) {
        throw new UnsupportedOperationException("Renderer.setPaused");
    }

    public static void setScene(int a0) {
        throw new UnsupportedOperationException("Renderer.setScene");
    }

    public static void setTile(int a0, int a1) {
        throw new UnsupportedOperationException("Renderer.setTile");
    }

    public static void showHint(int a0, int a1) {
        throw new UnsupportedOperationException("Renderer.showHint");
    }

    public static void updateTurn(boolean a0) {
        throw new UnsupportedOperationException("Renderer.updateTurn");
    }

    public static void writeTable(int[] a0, int a1, int a2, boolean a3) {
        throw new UnsupportedOperationException("Renderer.writeTable");
    }

}
