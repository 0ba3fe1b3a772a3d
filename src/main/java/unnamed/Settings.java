package unnamed;

public class Settings {
    public Settings(int a0) {
    }

    public Vibration vibration;
}
