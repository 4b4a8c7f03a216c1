package k0;

/** The splash screen stays on screen while b() holds. */
public interface h {
    boolean b();
}
