package app.exercises.jobs

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import utils.MathUtils

// Writes each exam timer value into the exam layout of the tab
class ExamTimerCollector(private val fragment: TabExercisesFragment) {

    /**
     * Suspends until the caller's scope is cancelled; nothing is written while the exam layout is
     * absent.
     */
    suspend fun collect() {
        fragment.viewModel.ticks
            .filterNotNull()
            .collectLatest { timer ->
                fragment.examBinding?.textTimer?.text = MathUtils.formatTime(timer)
            }
    }

}
