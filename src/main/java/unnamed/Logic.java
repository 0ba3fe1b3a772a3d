package unnamed;

public class Logic {
    public void updateRelations(int a0, boolean a1) {
        throw new UnsupportedOperationException("Logic.updateRelations");
    }

}
