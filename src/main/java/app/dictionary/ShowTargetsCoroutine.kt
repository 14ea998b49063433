/*
 * Builds a one-step tour over the word list after a 500 ms pause. It takes up to six attached
 * child views of the words RecyclerView. It passes them, the tutorial text and the word-list
 * screen key to TourDialog, tied to the fragment's view lifecycle.
 */
package app.dictionary

import android.graphics.RectF
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.tour.dialog.HighlightTarget
import app.tour.dialog.TourDialog
import com.synoza.fassaha.R
import com.synoza.tinytarget.TinyTargetPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Highlights the first visible words in a tutorial dialog
internal class ShowTargetsCoroutine(
    private val fragment: DictionaryTabFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(500L)
        val layoutManager = fragment.requireView()
            .findViewById<RecyclerView>(R.id.recyclerWords)
            .layoutManager ?: return
        val viewsToHighlight = ArrayList<View>()
        // childCount counts only attached views, so 4 rows on screen give 4 targets and 10 rows
        // give the first 6.
        for (index in 0 until minOf(layoutManager.childCount, 6)) {
            val child = layoutManager.getChildAt(index)
            if (child != null) {
                viewsToHighlight.add(child)
            }
        }
        // With no rows, no dialog is created.
        if (viewsToHighlight.isEmpty()) {
            return
        }
        val highlightRect = RectF()
        val steps = listOf(
            HighlightTarget(viewsToHighlight, R.string.tutorial_word_list_1, highlightRect)
        )
        val lifecycle = fragment.viewLifecycleOwner.lifecycle
        TourDialog(
            fragment.requireContext(),
            lifecycle,
            steps,
            TinyTargetPrefs.TargetScreen.WORD_LIST_SCREEN
        )
    }
}
