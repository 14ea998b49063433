/*
 * Forwards a tap on a question view to onChoiceClicked with isCorrect false; the group must be a
 * Choice or the cast throws.
 */
package app.exercise.listeners

import android.view.View
import com.synoza.ui.learn.tabs.exercises.types.Exercise9Fragment

class Exercise9QuestionClickListener(val fragment: Exercise9Fragment, val group: Exercise9Fragment.Chunk) :
    View.OnClickListener {

    override fun onClick(v: View) {
        fragment.onChoiceClicked(group as Exercise9Fragment.Chunk.Choice, isCorrect = false)
    }

}
