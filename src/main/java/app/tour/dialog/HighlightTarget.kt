/*
 * One tour step: views highlighted together, the text resource shown, and sp padding around them.
 */
package app.tour.dialog

import android.graphics.RectF
import android.view.View

class HighlightTarget(
    val views: List<View>,
    val order: Int,
    val shapePadding: RectF
)
