/*
 * Bundles shared references: startApp fills midlet, node and value, then publishes it as
 * GameCore.sharedState.
 */
package unnamed;

public class Holder {
    public Buffer buffer;
    public javax.microedition.midlet.MIDlet midlet;
    public Object node;
    public Channel playback;
    public Settings settings;
    public Object value;
}
