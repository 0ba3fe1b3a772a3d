/*
 * Carries a single public flag, held, and has no methods.
 */
package unnamed;

public class SynchronizedBlock {
    public boolean held;
}
