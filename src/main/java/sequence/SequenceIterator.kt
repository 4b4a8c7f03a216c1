/*
 * Lazily walks a sequence: the first element comes from the source's initial supplier, each later
 * one from its step applied to the previous element, ending at null.
 */
package sequence

class SequenceIterator(val source: SequenceState) : Iterator<Any> {
    // -2: not started, -1: current value consumed, 0: exhausted, 1: value ready
    var state = -2
    var value: Any? = null

    /**
     * Computes the next value only on demand, so hasNext and next share one fetched value.
     */
    fun advance() {
        value = if (state == -2) {
            source.initial.get()
        } else {
            source.step.next(value!!)
        }
        state = if (value == null) 0 else 1
    }

    override fun hasNext(): Boolean {
        if (state < 0) {
            advance()
        }
        return state == 1
    }

    override fun next(): Any {
        if (state < 0) {
            advance()
        }
        if (state == 0) {
            throw NoSuchElementException()
        }
        // The value is kept after consumption because advance feeds it to the step.
        val v = value!!
        state = -1
        return v
    }
}
