/*
 * Passes its item to the adapter's onItemClick callback whenever the view is clicked.
 */
package app.settings

import android.view.View

class LanguageClickListener(val adapter: LanguageAdapter, val item: LanguageAdapter.Item) :
    View.OnClickListener {

    override fun onClick(v: View) {
        adapter.onItemClick(item)
    }

}
