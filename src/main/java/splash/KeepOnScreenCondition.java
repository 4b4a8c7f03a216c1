/*
 * Polled before every frame until it first returns false.
 */
package splash;

/** The splash screen stays on screen while shouldKeepOnScreen() holds. */
public interface KeepOnScreenCondition {
    boolean shouldKeepOnScreen();
}
