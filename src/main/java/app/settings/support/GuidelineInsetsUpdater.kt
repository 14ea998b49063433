package app.settings.support

import android.graphics.Rect
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.transition.Fade
import androidx.transition.TransitionManager

/**
 * Updates the position of the guidelines as needed when the insets are changed.
 * Used for when the keyboard is shown.
 */
class GuidelineInsetsUpdater(val popup: SupportPopup, val guidelineLayoutContentTop: Float,  val guidelineLayoutContentBottom: Float) : (android.view.View, WindowInsetsCompat, Rect, Rect, Int) -> Unit {
    override fun invoke(view: android.view.View, imeInsets: WindowInsetsCompat, leftMargin: Rect, rightMargin: Rect, bottomMargin: Int) {
        // Fades only layoutContent over 200 ms while the guidelines jump to their new positions.
        TransitionManager.beginDelayedTransition(
            popup.binding.root,
            Fade().apply {
                duration = 200
                addTarget(popup.binding.layoutContent)
            }
        )

        // A positive bottom margin is treated as the keyboard being open; zero restores the
        // percent layout.
        if (bottomMargin > 0) {
            // Keyboard open
            val systemBarsInsets = imeInsets.getInsets(WindowInsetsCompat.Type.statusBars())

            // Put the bottom guideline at the keyboard top so that the lower part of the content is not blocked
            popup.binding.guidelineLayoutContentBottom.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // -1 clears the percent so the guideline is placed by guideEnd alone.
                guidePercent = -1f
                guideEnd = bottomMargin
            }

            // Move the top guideline up by the part of the keyboard that overlaps the content, but not above the status bar
            val wantedSpaceBetweenKeyboardAndListTop = popup.binding.root.run { height - paddingTop } - popup.binding.guidelineLayoutContentBottom.bottom
            // Example: content height 1000, bottom guideline at 800 gives 200; a 500 px keyboard
            // with the top guideline at 300 gives 300 - (500 - 200) = 0, then raised to the status
            // bar inset.
            val textTop = popup.binding.guidelineLayoutContentTop.top - (bottomMargin - wantedSpaceBetweenKeyboardAndListTop)
            val textTopConstrained = maxOf(textTop, systemBarsInsets.top)
            popup.binding.guidelineLayoutContentTop.updateLayoutParams<ConstraintLayout.LayoutParams> {
                guideBegin = textTopConstrained
                guidePercent = -1f
            }
        } else {
            // Reset guidelines values for when the keyboard is closed
            popup.binding.guidelineLayoutContentBottom.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // -1 clears the pixel offset so the percent captured in onViewCreated applies
                // again.
                guideEnd = -1
                guidePercent = guidelineLayoutContentBottom
            }

            popup.binding.guidelineLayoutContentTop.updateLayoutParams<ConstraintLayout.LayoutParams> {
                guideBegin = -1
                guidePercent = guidelineLayoutContentTop
            }
        }
    }
}
