/*
 * Builds a PopupSimpleBinding from an inflated popup view by finding five required child views by
 * id, with each lookup nested inside the success of the one before it. The id variable always
 * holds the id of the lookup in progress. When any lookup returns null, control drops to the end
 * and reports that id's resource name in a NullPointerException. The object is itself a (View) ->
 * PopupSimpleBinding function, so it can be passed wherever such a factory is expected, as
 * SimplePopupFragment does.
 */
package app.popup

import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.binding.PopupSimpleBinding
import com.google.android.material.button.MaterialButton
import com.synoza.fassaha.R

object PopupSimpleBindingFactory : (View) -> PopupSimpleBinding {
    override fun invoke(view: View): PopupSimpleBinding {
        // Id of the view being looked up, reported if it is missing
        var id = R.id.buttonEnd
        val buttonEnd = ViewBindings.findChildViewById<MaterialButton>(view, R.id.buttonEnd)
        if (buttonEnd != null) {
            id = R.id.buttonStart
            val buttonStart = ViewBindings.findChildViewById<MaterialButton>(view, R.id.buttonStart)
            if (buttonStart != null) {
                id = R.id.layoutContent
                val layoutContent = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layoutContent)
                if (layoutContent != null) {
                    id = R.id.textMessage
                    val textMessage = ViewBindings.findChildViewById<TextView>(view, R.id.textMessage)
                    if (textMessage != null) {
                        id = R.id.textMessageScroll
                        val textMessageScroll = ViewBindings.findChildViewById<ScrollView>(view, R.id.textMessageScroll)
                        if (textMessageScroll != null) {
                            // The root is cast to FrameLayout, so a layout whose root is another
                            // view type fails here with a ClassCastException instead of the
                            // missing-view error.
                            return PopupSimpleBinding(
                                view as FrameLayout,
                                buttonEnd,
                                buttonStart,
                                layoutContent,
                                textMessage,
                                textMessageScroll
                            )
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup. For example, if buttonEnd and buttonStart are found
        // but layoutContent is not, id is still R.id.layoutContent.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
