/*
 * Maps the inflated popup layout onto a PopupWordDecksBinding by looking up each required child
 * view by ID and casting the root to FrameLayout. It is the factory handed to viewBinding in the
 * popup. Any missing view aborts binding with a NullPointerException that names the resource.
 */
package app.ui.worddecks

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.synoza.databinding.PopupWordDecksBinding
import com.synoza.fassaha.R
import com.synoza.views.ArabicTextView

internal object WordDecksPopupBinder : (View) -> PopupWordDecksBinding {
    override fun invoke(view: View): PopupWordDecksBinding {
        val buttonClose = ViewBindings.findChildViewById<ImageButton>(view, R.id.buttonClose)
                ?: missingView(view, R.id.buttonClose)
        val layoutContent = ViewBindings.findChildViewById<LinearLayout>(view, R.id.layoutContent)
                ?: missingView(view, R.id.layoutContent)
        val layoutHeader = ViewBindings.findChildViewById<FrameLayout>(view, R.id.layoutHeader)
                ?: missingView(view, R.id.layoutHeader)
        val recyclerWordDecks = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerWordDecks)
                ?: missingView(view, R.id.recyclerWordDecks)
        val textTranslation = ViewBindings.findChildViewById<ArabicTextView>(view, R.id.textTranslation)
                ?: missingView(view, R.id.textTranslation)
        val textWordInDecksTitle = ViewBindings.findChildViewById<TextView>(view, R.id.textWordInDecksTitle)
                ?: missingView(view, R.id.textWordInDecksTitle)
        // A root that is not a FrameLayout throws ClassCastException here, not the missing-view
        // error.
        val rootView = view as FrameLayout
        return PopupWordDecksBinding(rootView, buttonClose, layoutContent, layoutHeader, recyclerWordDecks, textTranslation, textWordInDecksTitle)
    }

    /**
     * Returning Nothing lets each elvis branch type-check as the non-null view, and the message
     * shows the resource name, such as package:id/buttonClose, rather than the raw integer ID.
     */
    private fun missingView(view: View, id: Int): Nothing =
        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id)}")

}
