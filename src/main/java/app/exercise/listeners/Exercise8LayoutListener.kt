/*
 * Once layout is done, marks each word pair as matched in an Exercise8Fragment. It finds the top
 * and bottom word views by their text, sets both to state 2 and links them as a permanent match.
 */
package app.exercise.listeners

import android.view.View
import com.synoza.ui.learn.tabs.exercises.types.Exercise8Fragment

class Exercise8LayoutListener(
    private val pairs: List<Pair<String, String>>,
    private val fragment: Exercise8Fragment,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        view.removeOnLayoutChangeListener(this)
        pairs.forEach { (topWord, bottomWord) ->
            try {
                // first throws when no view has the text, and the empty catch then skips just that
                // pair.
                val topView = fragment.topWords.first { view -> view.text.toString() == topWord }
                val bottomView = fragment.bottomWords.first { view -> view.text.toString() == bottomWord }

                fragment.setWordState(topView, 2, false)
                fragment.setWordState(bottomView, 2, false)
                fragment.matchWordPair(topView, bottomView, temporary = false)
            }
            catch (_: Exception) {}
        }
    }
}
