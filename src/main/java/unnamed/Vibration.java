/*
 * Holds the vibration setting, which the options test expects to follow progress[16] being
 * non-zero.
 */
package unnamed;

public class Vibration {
    public boolean enabled;
}
