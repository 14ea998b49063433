package app.exercise.listeners

import android.widget.TextView
import com.synoza.ui.learn.tabs.exercises.types.Exercise8Fragment
import states.WordState

/** A wrong word of the match-pairs exercise turns back to normal once its delay has passed. */
class WordStateResetRunnable(private val fragment: Exercise8Fragment, private val word: TextView) : Runnable {
    override fun run() {
        if (fragment.view != null) fragment.setWordState(word, WordState.NORMAL, true)
    }
}
