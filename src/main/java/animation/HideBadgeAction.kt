/*
 * A callable action that removes the badge view from layout by setting it to GONE.
 */
package animation

import com.synoza.views.BadgeTextView

class HideBadgeAction(private val badgeView: BadgeTextView) : () -> Unit {
    override fun invoke() {
        badgeView.visibility = android.view.View.GONE
    }
}
