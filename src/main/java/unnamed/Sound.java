package unnamed;

public class Sound {
    public boolean active;
}
