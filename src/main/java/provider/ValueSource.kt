/*
 * A no-argument supplier, usable as a Kotlin or Java lambda.
 */
package provider

/** Gives the first value of a sequence. */
fun interface ValueSource {
    fun get(): Any?
}
