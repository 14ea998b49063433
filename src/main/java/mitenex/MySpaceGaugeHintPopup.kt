/*
 * A popup with a close button and a gauge filled with fixed sample counts. Whenever window insets
 * are applied, it lines its content up vertically with a view in the host fragment. The content's
 * top margin becomes the status bar's top inset plus that host view's top edge on screen. This
 * relies on the host fragment's view existing each time insets arrive.
 */
package mitenex

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import com.synoza.fassaha.R
import com.synoza.models.trainings.TrainingsCountsItem
import com.synoza.ui.my_space.views.MySpaceGaugeView
import com.synoza.utils.extensions.findHostFragment
import app.ui.popups.BasePopupFragment
import app.ui.setInsetsListener as doOnApplyWindowInsets
import app.ui.getScreenBounds as getRectOnScreen

class MySpaceGaugeHintPopup :
    BasePopupFragment<Unit>(R.layout.popup_my_space_gauge_hint, true, false) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.imageClose).setOnClickListener {
            dismissAnimated()
        }
        // Fills the gauge with constant counts rather than the user's own data.
        view.findViewById<MySpaceGaugeView>(R.id.gauge)
            .setCounts(
                TrainingsCountsItem(
                    1000,
                    850,
                    500
                ), true
            )

        // Places the content below the host's "trained" colour hint, shifted by the status bar height
        view.doOnApplyWindowInsets { _, insets, _, _ ->
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            // requireView throws if the host fragment has no view when insets are dispatched.
            val rect = findHostFragment().requireView().findViewById<View>(R.id.layoutColorHintTrained).getRectOnScreen()
            (view.findViewById<ConstraintLayout>(R.id.layoutContent).layoutParams as ViewGroup.MarginLayoutParams).apply {
                // For example, a 24 px status bar and a host view top of 300 px give a 324 px
                // margin.
                topMargin = statusBarInsets.top + rect.top
            }.let {
                // Reassigning layoutParams makes the view lay itself out again, so the new margin
                // takes effect.
                view.findViewById<ConstraintLayout>(R.id.layoutContent).layoutParams = it
            }
            // Hands the insets back unchanged.
            insets
        }

    }
}
