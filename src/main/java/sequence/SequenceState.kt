package sequence

import provider.ValueSource

/** The first value's source and the step to each next value. */
class SequenceState(val initial: ValueSource, val step: SequenceStep)
