package app.ui

import androidx.recyclerview.widget.RecyclerView

/**
 * Ends the item animations running on this list at once (their views jump to the end state).
 */
fun RecyclerView.cancelAnimations() {
    itemAnimator?.endAnimations()
}
