/*
 * A single shared no-argument function that does nothing, usable wherever a callback is required.
 */
package app.settings

object EmptyFunction : () -> Unit {

    override fun invoke() {}

}
