/*
 * Shared function object that does nothing when invoked.
 */
package app.exercises.jobs

internal object EmptyAction : () -> Unit {
    override fun invoke() {}
}
