/*
 * Holds one track's media type, its bytes in source and the Player built from them; addTrack fills
 * the first two, GameCore.createPlayer sets player.
 */
package unnamed;

public class TrackHolder {
    public String mediaType;
    public javax.microedition.media.Player player;
    public ByteBuf source;
}
