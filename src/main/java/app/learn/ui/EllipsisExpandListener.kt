/*
 * Decides once, after the text is laid out, whether a row's text was truncated and so whether
 * tapping the row should expand it.
 */
package app.learn.ui

import android.view.View
import android.widget.TextView
import com.synoza.fassaha.R

internal class EllipsisExpandListener(private val view: View) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // The listener removes itself first, so later layouts, such as the expansion itself,
        // cannot reset the click listener.
        v.removeOnLayoutChangeListener(this)

        val textView = view.findViewById<TextView>(R.id.textView)
        // A positive ellipsis count on the last visible line means the text was cut off.
        if (textView.layout.getEllipsisCount(textView.lineCount - 1) > 0) {
            view.setOnClickListener(ExpandClickListener(view))
        } else {
            view.setOnClickListener(null)
        }
    }
}
