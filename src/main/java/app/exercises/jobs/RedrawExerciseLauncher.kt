package app.exercises.jobs

import com.synoza.ui.learn.tabs.exercises.TabExercisesViewModel

/**
 * A deferred callback that runs the redraw, passing new data first and old data second.
 */
internal class RedrawExerciseLauncher(
    private val fragment: TabExercisesFragment,
    private val data: TabExercisesViewModel.Data,
    private val oldData: TabExercisesViewModel.Data
) : () -> Unit {
    override fun invoke() {
        e.b_2.e(fragment).j {
            fragment.redrawExerciseCoroutine(data, oldData)
        }
    }
}
