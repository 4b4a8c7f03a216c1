package c;

/** Receives an activity result, parsed by its contract. */
public interface c_2 {
    void a(Object result);
}
