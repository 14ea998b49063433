/*
 * Routes a tap on its view to selectFilter with the fragment's branch filter.
 */
package app.dictionary

import android.view.View

internal class SecondFilterClickListener(
    private val fragment: DictionaryTabFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.selectFilter(
            fragment.filters.branch
        )
    }
}
