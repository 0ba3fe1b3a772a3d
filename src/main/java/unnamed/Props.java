package unnamed;

/** An app property's value, read into an empty string. */
public class Props {
    /**
     * The lone 0 is the ShortString terminator, so no characters have been read yet.
     */
    public ShortString value = new ShortString(new short[] {0});
}
