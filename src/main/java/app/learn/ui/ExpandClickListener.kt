/*
 * Expands a truncated row in place. It pins the add button at its current y so that the button
 * stops following the text, then animates the text view growing to at most ten lines.
 */
package app.learn.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.synoza.fassaha.R

internal class ExpandClickListener(private val view: View) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Read before the constraints are cleared, while y still reflects the constrained
        // position.
        val buttonY = view.findViewById<ImageButton>(R.id.buttonAdd).y

        // detach the button from its vertical constraints and keep it at its current position
        view.findViewById<ImageButton>(R.id.buttonAdd).layoutParams =
                (view.findViewById<ImageButton>(R.id.buttonAdd).layoutParams as ConstraintLayout.LayoutParams).apply {
                    topToTop = ConstraintLayout.LayoutParams.UNSET
                    bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                }

        // Once its vertical constraints are unset, the button sits at the top of the
        // ConstraintLayout, so translationY puts back the captured offset.
        view.findViewById<ImageButton>(R.id.buttonAdd).translationY = buttonY

        // Only the text view is a transition target, so just its height change animates over 200
        // ms.
        TransitionManager.beginDelayedTransition(view as ViewGroup, AutoTransition().apply {
            setDuration(200L)
            addTarget(view.findViewById<TextView>(R.id.textView))
        })

        view.findViewById<TextView>(R.id.textView).maxLines = 10
    }
}
