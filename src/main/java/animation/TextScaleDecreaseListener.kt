/*
 * Click handler that lowers AppPrefs.textScale by the view's scaleStep, treating an unset value as
 * 1f and never going below defaultScale, then refreshes the zoom buttons.
 */
package animation

import android.view.View
import com.synoza.views.TextScaleView
import app.session.AppPrefs
import kotlin.math.max

class TextScaleDecreaseListener(private val textView: TextScaleView) : View.OnClickListener {
    override fun onClick(v: View?) {
        val newIndex = max((AppPrefs.textScale.value ?: 1f) - textView.scaleStep, textView.defaultScale)
        AppPrefs.textScale.setPref(newIndex)
        textView.updateZoomButtons()
    }
}
