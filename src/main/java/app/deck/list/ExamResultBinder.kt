/*
 * Builds a PopupExamResultBinding from an inflated result popup root by resolving each required
 * child view by ID. This includes the CircularSeekBar that shows the score ring. A missing view
 * ends the build with a NullPointerException that carries its resource name. ExamResultPopup
 * passes this object to FragmentViewBindingLazy, which makes it the only source of that popup's
 * view references.
 */
package app.deck.list

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.synoza.databinding.PopupExamResultBinding
import com.synoza.fassaha.R
import me.tankery.lib.circularseekbar.CircularSeekBar

internal object ExamResultBinder : (View) -> PopupExamResultBinding {
    override fun invoke(root: View): PopupExamResultBinding {
        // Returns the exception instead of throwing it, so each lookup can use it after the elvis
        // operator.
        fun missingId(id: Int): NullPointerException {
            val resName = root.resources.getResourceName(id)
            return NullPointerException("Missing required view with ID: $resName")
        }

        // Lookups stop at the first absent view, so only the first missing ID in this order gets
        // reported.
        val buttonEnd = ViewBindings.findChildViewById<MaterialButton>(root, R.id.buttonEnd)
            ?: throw missingId(R.id.buttonEnd)
        val buttonStart = ViewBindings.findChildViewById<MaterialButton>(root, R.id.buttonStart)
            ?: throw missingId(R.id.buttonStart)
        val circle = ViewBindings.findChildViewById<CircularSeekBar>(root, R.id.circle)
            ?: throw missingId(R.id.circle)
        val layoutContent = ViewBindings.findChildViewById<ConstraintLayout>(root, R.id.layoutContent)
            ?: throw missingId(R.id.layoutContent)
        val textProgress = ViewBindings.findChildViewById<TextView>(root, R.id.textProgress)
            ?: throw missingId(R.id.textProgress)
        val textStatus = ViewBindings.findChildViewById<TextView>(root, R.id.textStatus)
            ?: throw missingId(R.id.textStatus)
        val textTime = ViewBindings.findChildViewById<TextView>(root, R.id.textTime)
            ?: throw missingId(R.id.textTime)
        val textTitle = ViewBindings.findChildViewById<TextView>(root, R.id.textTitle)
            ?: throw missingId(R.id.textTitle)

        // The cast needs the layout's root element to be a FrameLayout, or it throws a
        // ClassCastException.
        return PopupExamResultBinding(
            root as FrameLayout,
            buttonEnd,
            buttonStart,
            circle,
            layoutContent,
            textProgress,
            textStatus,
            textTime,
            textTitle,
        )
    }
}
