/*
 * Builds a PopupExamInfoBinding from an already inflated popup root by finding each required child
 * view by ID. Any missing view stops the build with a NullPointerException that names the missing
 * resource. ExamInfoPopup hands this object to its viewBinding delegate as the factory, so every
 * view reference that popup uses comes from these lookups.
 */
package app.deck.list

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.synoza.databinding.PopupExamInfoBinding
import com.synoza.fassaha.R

internal object ExamInfoBinder : (View) -> PopupExamInfoBinding {
    override fun invoke(root: View): PopupExamInfoBinding {
        // Only builds the exception; each lookup below throws it. getResourceName turns the
        // integer ID into its readable package:type/entry name for the message.
        fun missingId(id: Int): NullPointerException {
            val resName = root.resources.getResourceName(id)
            return NullPointerException("Missing required view with ID: $resName")
        }

        // Lookups run in this fixed order and stop at the first missing view, so one failure
        // reports only that single ID even if several are absent.
        val buttonEnd = ViewBindings.findChildViewById<MaterialButton>(root, R.id.buttonEnd)
            ?: throw missingId(R.id.buttonEnd)
        val buttonStart = ViewBindings.findChildViewById<MaterialButton>(root, R.id.buttonStart)
            ?: throw missingId(R.id.buttonStart)
        val layoutContent = ViewBindings.findChildViewById<ConstraintLayout>(root, R.id.layoutContent)
            ?: throw missingId(R.id.layoutContent)
        val layoutInfo = ViewBindings.findChildViewById<LinearLayout>(root, R.id.layoutInfo)
            ?: throw missingId(R.id.layoutInfo)
        val textDeckName = ViewBindings.findChildViewById<TextView>(root, R.id.textDeckName)
            ?: throw missingId(R.id.textDeckName)
        val textInfoExercises = ViewBindings.findChildViewById<TextView>(root, R.id.textInfoExercises)
            ?: throw missingId(R.id.textInfoExercises)
        val textInfoOneTry = ViewBindings.findChildViewById<TextView>(root, R.id.textInfoOneTry)
            ?: throw missingId(R.id.textInfoOneTry)
        val textInfoPause = ViewBindings.findChildViewById<TextView>(root, R.id.textInfoPause)
            ?: throw missingId(R.id.textInfoPause)
        val textInfoTimeLimit = ViewBindings.findChildViewById<TextView>(root, R.id.textInfoTimeLimit)
            ?: throw missingId(R.id.textInfoTimeLimit)
        val textTitle = ViewBindings.findChildViewById<TextView>(root, R.id.textTitle)
            ?: throw missingId(R.id.textTitle)

        // The root itself is cast rather than looked up, so a layout whose top-level view is not a
        // FrameLayout fails here with a ClassCastException.
        return PopupExamInfoBinding(
            root as FrameLayout,
            buttonEnd,
            buttonStart,
            layoutContent,
            layoutInfo,
            textDeckName,
            textInfoExercises,
            textInfoOneTry,
            textInfoPause,
            textInfoTimeLimit,
            textTitle,
        )
    }
}
