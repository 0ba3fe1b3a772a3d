package unnamed;

/** The sound and vibration options. */
public class Settings {
    public boolean active = true;
    public Vibration vibration = new Vibration();

    /**
     * The argument is not read; vibration starts on, as does active.
     */
    public Settings(int unused) {
        vibration.enabled = true;
    }
}
