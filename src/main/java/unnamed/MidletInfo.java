package unnamed;

public class MidletInfo extends com.ea.sdk.SDKMIDlet {
    public boolean destroyed;
    public long[] eventBuf;
    public int eventCount;
    public boolean exiting;
    public String launchUrl;
    public Thread owner;
    public boolean paused;
    public boolean platformRequested;
    public long startTime;
    public boolean suspended;
    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

}
