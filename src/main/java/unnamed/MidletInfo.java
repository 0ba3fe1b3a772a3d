package unnamed;

import com.ea.sdk.SDKMIDlet;

import javax.microedition.lcdui.Display;

/**
 * The game's MIDlet. Its start sets up what GameCore reads and starts the owner thread, whose
 * loop takes the queued events, steps the game and repaints. Pause and resume go through
 * GameCore.queueEvent as events 3 and 6; a key press is event 1 and a release event 2.
 */
public class MidletInfo extends SDKMIDlet implements Runnable {
    public boolean destroyed;
    public long[] eventBuf = new long[8];
    public int eventCount;
    public boolean exiting;
    public String launchUrl;
    public Thread owner;
    public boolean paused;
    public boolean platformRequested;
    public long startTime = -1L;
    public boolean suspended;

    protected void startApp() {
        if (owner != null) {
            GameCore.queueEvent((short) 6, (short) 0, (short) 0, this);
            return;
        }
        GameCore.midlet = this;
        GameCore.midletRef = this;
        GameState.app = this;
        GameCore.lockDepth = new int[2];
        GameCore.slotCount = 4;
        Holder holder = new Holder();
        holder.canvasRef = this;
        GameCore.sharedState = holder;
        GameCanvas canvas = new GameCanvas(this);
        GameCore.canvas = canvas;
        NodeSet nodes = new NodeSet();
        nodes.parents = new short[33];
        nodes.children = new short[33];
        nodes.logic = canvas;
        nodes.resources = Codec.load("/t_index");
        holder.node = nodes;
        GameCore.bitTree = nodes;
        GameState.sound = GameCore.getSettings();
        GameCore.loadTextBank(1);
        GameCore.instance = new GameCore(GameCore.newCoords3(240, 320));
        holder.value = new SynchronizedBlock();
        GameState.animator = new TrackPlayer(GameCore.getPlayback());
        GameState.pressed = new boolean[] {true, true, true, true};
        GameState.volumeMax = 255;
        Renderer.setPaused(GameState.sound.active);
        Renderer.setMusic(true, 8);
        Display.getDisplay(this).setCurrent(canvas);
        owner = new Thread(this);
        owner.start();
    }

    protected void pauseApp() {
        GameCore.queueEvent((short) 3, (short) 0, (short) 0, this);
    }

    protected void destroyApp(boolean unconditional) {
        destroyed = true;
    }

    /** The owner thread: events, one step of the game and a repaint a frame, until exit. */
    public void run() {
        while (!destroyed) {
            long frameStart = System.currentTimeMillis();
            long[] events;
            int count;
            synchronized (eventBuf) {
                events = new long[eventCount];
                System.arraycopy(eventBuf, 0, events, 0, eventCount);
                count = eventCount;
                eventCount = 0;
            }
            for (int k = 0; k < count; k++) {
                int type = (int) (events[k] >>> 48);
                short arg = (short) (events[k] >>> 32);
                switch (type) {
                    case 1:
                    case 2:
                        GameCore.updateNode(GameCore.mapKeyCode(arg), type == 2, GameCore.bitTree);
                        break;
                    case 3:
                        paused = true;
                        break;
                    case 5:
                        GameCore.exitApp(this);
                        return;
                    case 6:
                        paused = false;
                        break;
                    default:
                        break;
                }
            }
            if (!paused) {
                if (GameState.loadStep <= 5) {
                    GameCore.loadAssets(GameState.loadMenu, GameState.loadStep, 0);
                    if (GameState.loadStep == 5) {
                        System.arraycopy(GameState.menuBin, Mapper.readShort(GameState.menuBin, 6), GameState.menuData, 0,
                                GameState.menuData.length);
                    }
                    GameState.loadStep = GameState.loadError == 0 ? GameState.loadStep + 1 : 6;
                } else {
                    GameState.updateMenu();
                }
                GameCore.canvas.repaint();
                GameCore.canvas.serviceRepaints();
            }
            long rest = 50 - (System.currentTimeMillis() - frameStart);
            try {
                Thread.sleep(rest > 5 ? rest : 5);
            } catch (InterruptedException e) {
            }
        }
    }
}
