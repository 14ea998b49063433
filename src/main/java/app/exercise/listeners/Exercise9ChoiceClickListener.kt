/*
 * Forwards a tap on a choice view to the fragment's onChoiceClicked for its Choice item, always
 * flagged as correct.
 */
package app.exercise.listeners

import android.view.View
import com.synoza.ui.learn.tabs.exercises.types.Exercise9Fragment

class Exercise9ChoiceClickListener(val fragment: Exercise9Fragment, val item: Exercise9Fragment.Chunk.Choice) :
    View.OnClickListener {

    override fun onClick(v: View) {
        fragment.onChoiceClicked(item, isCorrect = true)
    }

}
