package unnamed;

public class Props {
    public Props() {
    }

    public ShortString value;
}
