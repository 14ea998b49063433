/*
 * Sizes and loads the correct-answer images once layoutImages has been laid out, following the
 * same rule as CorrectAnswerPopup: full width for a single URL, otherwise half the width less
 * 10dp, with a 16:9 height. It removes itself on the first layout change, so the images are added
 * only once.
 */
package exercise.answer

import android.view.View
import androidx.core.view.updateLayoutParams
import app.binding.ItemCorrectAnswerImageBinding as MediaItemBinding
import com.synoza.models.ApiFileUrl
import kotlin.math.roundToInt
import ui.helpers.ViewUtils

internal class ImageLayoutListener(private val urls: List<ApiFileUrl>, private val fragment: CorrectAnswerPopup) : View.OnLayoutChangeListener {
	override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
		// Removed first so that the layout pass caused by the added images cannot inflate them a
		// second time.
		view.removeOnLayoutChangeListener(this)

		val image1Width: Int
		val image1Height: Int

		if (urls.size == 1) {
			image1Width = fragment.binding.layoutImages.width
		} else {
			image1Width = fragment.binding.layoutImages.width / 2 - ViewUtils.dpToPxFromFragment(fragment, 10)
		}

		image1Height = (image1Width / (16 / 9.0f)).roundToInt()
		for (apiFileUrl in urls) {
			val binding = MediaItemBinding.inflateImage(fragment.layoutInflater, fragment.binding.layoutImages, true)
			binding.root.updateLayoutParams {
				width = image1Width
				height = image1Height
			}
			binding.root.load(apiFileUrl.url, null)
		}
	}
}
