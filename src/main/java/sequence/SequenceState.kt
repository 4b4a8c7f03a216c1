package sequence

/** initial is a provider.ValueSource and step a SequenceStep. */
class SequenceState(val initial: Any, val step: Any)
