/*
 * Shows one deck's progress bar, a learned/total counter and a status icon for a single exercise.
 * setData launches a coroutine in the fragment scope and calls awaitLiveDataValue before touching
 * any view. It then reads the deck's fields inside apply.
 */
package com.synoza.ui.learn.tabs.exercises

import android.view.View
import app.ui.screen.BaseFragment
import com.synoza.databinding.FragmentDeckProgressExerciseBinding
import com.synoza.fassaha.R
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import com.synoza.utils.extensions.awaitLiveDataValue
import ui.helpers.launchInFragmentScope
import extensions.viewBinding
import exercise.ExerciseData
import utils.MathUtils

class DeckProgressExerciseFragment : BaseFragment(R.layout.fragment_deck_progress_exercise) {

    private val binding: FragmentDeckProgressExerciseBinding by viewBinding(FragmentDeckProgressExerciseBinding::bind)

    fun setData(learnDeck: LearnDeck, exercise: Exercise<out ExerciseData>) {
        launchInFragmentScope { awaitLiveDataValue()
            learnDeck.apply {
                // A deck with an exam it has not passed hides this whole fragment view, and the
                // return skips every binding update. Nothing in this method makes the view visible
                // again.
                if (exam != null && !passed) {
                    requireView().visibility = View.GONE
                    return@launchInFragmentScope
                }

                binding.progressDeck.progress = MathUtils.toProgress(percent)
                binding.textDeckCounters.text = "$learnedCount / $count"

                binding.imageStatus.visibility = View.VISIBLE
                // Order matters: an unpassed exercise shows the hourglass whatever its learned
                // flag, and only passed exercises split by learned.
                if (!exercise.passed) {
                    binding.imageStatus.setImageResource(R.drawable.ic_hourglass)
                } else if (exercise.learned) {
                    binding.imageStatus.setImageResource(R.drawable.ic_exercise_learned)
                } else {
                    binding.imageStatus.setImageResource(R.drawable.ic_exercise_not_learned)
                }
            }
        }
    }
}
