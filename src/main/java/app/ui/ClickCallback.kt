/*
 * Adapts a no-argument lambda into a View click listener, ignoring which view was clicked.
 */
package app.ui

import android.view.View

class ClickCallback(
    private val callback: () -> Unit
) : View.OnClickListener {

    override fun onClick(v: View?) {
        callback()
    }

}
