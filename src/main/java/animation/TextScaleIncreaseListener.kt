/*
 * Click handler that raises AppPrefs.textScale by the view's scaleStep, treating an unset value as
 * 1f and never going above maxScale, then refreshes the zoom buttons.
 */
package animation

import android.view.View
import com.synoza.views.TextScaleView
import app.session.AppPrefs
import kotlin.math.min

class TextScaleIncreaseListener(private val textView: TextScaleView) : View.OnClickListener {
    override fun onClick(v: View?) {
        val newIndex = min((AppPrefs.textScale.value ?: 1f) + textView.scaleStep, textView.maxScale)
        AppPrefs.textScale.setPref(newIndex)
        textView.updateZoomButtons()
    }
}
