/*
 * Stand-in for JSR 184's Graphics3D (3D renderer), which MicroEmulator lacks and no registry
 * serves. The game only calls getInstance(); no 3D is drawn.
 */
package javax.microedition.m3g;

/**
 * Only getInstance exists here, unlike JSR 184, whose Graphics3D also binds targets and renders.
 */
public class Graphics3D {
    private static Graphics3D instance;

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }
}
