/*
 * Draws the new exercise and exam state right away. In the callback passed to the root's circular
 * reveal, it then hides the interceptor view and launches the redraw from old to new data, which
 * waits until the fragment is started.
 */
package app.exercises.jobs

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.synoza.ui.learn.tabs.exercises.TabExercisesViewModel

internal fun TabExercisesFragment.redrawExerciseCoroutine(
    data: TabExercisesViewModel.Data,
    oldData: TabExercisesViewModel.Data
) {
    drawExercise(data.exerciseResponse.deck, data.exerciseResponse.exercise)
    drawExamState(data)
    animateCircularReveal(binding.root) {
        binding.viewInterceptor.visibility = View.GONE
        lifecycleScope.launchWhenStarted { runRedraw(oldData, data) }
    }
}
