/*
 * result is an ActivityResult or a ScanIntentResult, depending on the contract's kind.
 */
package results;

/** Receives an activity result, parsed by its contract. */
public interface ActivityResultCallback {
    void onActivityResult(Object result);
}
