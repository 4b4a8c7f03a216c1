/*
 * Receives only non-null values; returning null ends the sequence.
 */
package sequence

/** Gives the value after the given one, or null to end the sequence. */
fun interface SequenceStep {
    fun next(value: Any): Any?
}
