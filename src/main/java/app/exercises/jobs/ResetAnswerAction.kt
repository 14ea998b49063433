/*
 * When reset is true, calling it replaces the learn screen's pending action with the no-op
 * EmptyAction.
 */
package app.exercises.jobs

internal class ResetAnswerAction(
    private val reset: Boolean,
    private val fragment: TabExercisesFragment
) : () -> Unit {
    override fun invoke() {
        if (reset) fragment.learnScreen.setPendingAction(EmptyAction)
    }
}
