/*
 * Swaps the search button and the progress indicator while a search runs. Searching hides the
 * button but keeps its space, and shows the spinner. Otherwise the button returns and the spinner
 * is removed from layout.
 */
package app.dictionary

import android.view.View
import android.widget.ImageButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.synoza.fassaha.R

internal class SearchProgressToggle(
    private val fragment: DictionaryTabFragment
) : Function1<Boolean, Unit> {

    override fun invoke(searching: Boolean) {
        fragment.requireView().findViewById<ImageButton>(R.id.buttonSearch).apply {
            visibility = if (searching) View.INVISIBLE else View.VISIBLE
        }

        fragment.requireView().findViewById<CircularProgressIndicator>(R.id.progressSearch).apply {
            visibility = if (searching) View.VISIBLE else View.GONE
        }
    }
}
