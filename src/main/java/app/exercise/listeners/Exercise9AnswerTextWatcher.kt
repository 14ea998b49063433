/*
 * Copies the text typed into an answer field onto its Input chunk after every edit, and asks the
 * fragment to reset that slot to NORMAL if it was marked WRONG. The group passed in must be an
 * Input and also a Slot, or the casts throw ClassCastException.
 */
package app.exercise.listeners

import android.text.Editable
import android.text.TextWatcher
import com.synoza.ui.learn.tabs.exercises.types.Exercise9Fragment

class Exercise9AnswerTextWatcher(val group: Exercise9Fragment.Chunk, val fragment: Exercise9Fragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val input = group as Exercise9Fragment.Chunk.Input
        input.typedText = s.toString()
        // Only a WRONG status triggers the reset; any other status is left as it is while the user
        // types.
        if (input.status == Exercise9Fragment.Chunk.Slot.Status.WRONG) {
            // Typing again clears the wrong-answer state
            fragment.updateSlotStatus(
                group as Exercise9Fragment.Chunk.Slot,
                Exercise9Fragment.Chunk.Slot.Status.NORMAL
            )
        }
    }

}
