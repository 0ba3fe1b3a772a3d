package unnamed;

public class ResourceState {
    public int count;
    public int[] counts;
    public int[] flags;
    public boolean scanning;
    public byte selected;
    public int size;
    public Object table;
    public void applyCount(int a0) {
        throw new UnsupportedOperationException("ResourceState.applyCount");
    }

}
