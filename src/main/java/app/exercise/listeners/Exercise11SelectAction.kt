/*
 * Callback that selects the choice at its stored index on the given Exercise11Fragment.
 */
package app.exercise.listeners

import com.synoza.ui.learn.tabs.exercises.types.Exercise11Fragment

class Exercise11SelectAction(
    val fragment: Exercise11Fragment,
    val index: Int,
) : () -> Unit {
    override fun invoke() {
        fragment.onChoiceSelected(index)
    }
}
