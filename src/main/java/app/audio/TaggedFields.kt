/*
 * Pairs an untyped list of values with a typed tag.
 */
package app.audio

class TaggedFields<T>(
    val fields: List<Any>,
    val tag: T
)
