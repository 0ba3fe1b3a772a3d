package unnamed;

public class Source {
    public byte[] data;
}
