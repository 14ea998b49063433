/*
 * Wraps a redraw as a plain no-argument function that can be passed on and called later. Calling
 * it launches the redraw in the fragment's lifecycle scope once the fragment is started.
 */
package app.exercises.jobs

import androidx.lifecycle.lifecycleScope
import com.synoza.ui.learn.tabs.exercises.TabExercisesViewModel

internal class RedrawExerciseLauncher(
    private val fragment: TabExercisesFragment,
    private val data: TabExercisesViewModel.Data,
    private val oldData: TabExercisesViewModel.Data
) : () -> Unit {
    override fun invoke() {
        fragment.lifecycleScope.launchWhenStarted {
            fragment.redrawExerciseCoroutine(data, oldData)
        }
    }
}
