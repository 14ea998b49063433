/*
 * Shows a popup with the correct answer to an exercise: optional answer text, a column of audio
 * players and a set of images. Each section is made visible only when its constructor argument is
 * non-null. The binding comes from CorrectAnswerBindingFactory through FragmentViewBindingLazy.
 * Images are sized from the width of layoutImages, so they are added at once if that layout is
 * already measured, or handed to ImageLayoutListener to run after the next layout. The positive
 * button dismisses the popup with animation and passes onDismissListener along as the action.
 */
package exercise.answer

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import androidx.core.view.updateLayoutParams
import app.audio.FragmentViewBindingLazy
import app.session.AppPrefs
import app.ui.anim.ViewAnimations
import app.ui.popups.BasePopupFragment
import app.binding.ItemCorrectAnswerImageBinding as MediaItemBinding
import com.synoza.fassaha.R
import com.synoza.models.ApiFileUrl
import com.synoza.views.AudioView
import kotlin.math.roundToInt
import ui.helpers.ViewUtils

class CorrectAnswerPopup(
	private val answerText: String? = null,
	private val gravity: Int = Gravity.TOP or Gravity.START,
	private val correctUrls: List<ApiFileUrl>? = null,
	private val audioUrls: List<ApiFileUrl>? = null,
	private val onDismissListener: (() -> Unit)? = null
) : BasePopupFragment<Unit>(R.layout.popup_exercise_correct_answer, false, false) {
	/**
	 * Left public because ImageLayoutListener reads layoutImages through it.
	 */
	val binding by FragmentViewBindingLazy(this, CorrectAnswerBindingFactory)
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		
		// runAfterAnimation gets the popup's animationDuration as its delay base and an
		// AfterAnimateCallback that calls dismissAnimated with onDismissListener as the action.
		binding.buttonPositive.setOnClickListener { ViewAnimations.runAfterAnimation(context = requireActivity(), delayBase = animationDuration, callback = AfterAnimateCallback(this) { onDismissListener?.invoke() }) }
		// Shrink the scroll area to its content when the content is shorter
		binding.scrollViewChild.doOnPreDraw {
			// This check only shrinks the area; content as tall as the scroll view or taller keeps
			// the fixed height and scrolls. layoutContent switches to wrap content so that the
			// popup shrinks along with it.
			if (binding.scrollViewChild.height < binding.scrollView.height) {
				binding.scrollView.updateLayoutParams {
					height = binding.scrollViewChild.height
				}
				binding.layoutContent.updateLayoutParams {
					height = ViewGroup.LayoutParams.WRAP_CONTENT
				}
			}
		}
		
		if (answerText != null) {
			binding.textCorrectAnswer.visibility = View.VISIBLE
			binding.textCorrectAnswer.text = answerText
			binding.textCorrectAnswer.gravity = gravity
			// The size in pixels is the base dimension times the user's text scale, which defaults
			// to 1.0 when unset; for example, a 20px dimension at scale 1.5 gives 30px.
			binding.textCorrectAnswer.setTextSize(TypedValue.COMPLEX_UNIT_PX, (AppPrefs.textScale.value ?: 1.0f) * ViewUtils.dimenFromFragment(this, R.dimen.exercises_answer_text_size))
		}
		
		if (audioUrls != null) {
			binding.layoutAudios.visibility = View.VISIBLE
			
			for (apiFileUrl in audioUrls) {
				// attachToRoot is false, so the view is added explicitly, then cast to AudioView
				// and bound to the view lifecycle.
				layoutInflater.inflate(R.layout.item_correct_answer_audio, binding.layoutAudios, false).also {
					binding.layoutAudios.addView(it)
					(it as AudioView).bind(viewLifecycleOwner.lifecycle, apiFileUrl)
				}
			}
		}
		
		if (correctUrls != null) {
			binding.layoutImages.visibility = View.VISIBLE
			// Size the images now if already laid out, otherwise after the next layout
			if (binding.layoutImages.isLaidOut && !binding.layoutImages.isLayoutRequested) {
				val image1Width: Int
				val image1Height: Int
				
				if (correctUrls.size == 1) {
					image1Width = binding.layoutImages.width
				} else {
					// Two or more images share a row, each taking half the width less 10dp; for
					// example, a 1000px width with 10dp at 30px gives 470px.
					image1Width = binding.layoutImages.width / 2 - ViewUtils.dpToPxFromFragment(this, 10)
				}
				// The height keeps a 16:9 ratio: 470px wide gives 470 * 9 / 16 = 264.375, which
				// rounds to 264px.
				image1Height = (image1Width / (16 / 9.0f)).roundToInt()
				for (apiFileUrl in correctUrls) {
					val imageBinding = MediaItemBinding.inflateImage(layoutInflater, binding.layoutImages, true)
					imageBinding.root.updateLayoutParams {
						width = image1Width
						height = image1Height
					}
					imageBinding.root.load(apiFileUrl.url, null)
				}
			} else {
				binding.layoutImages.addOnLayoutChangeListener(ImageLayoutListener(correctUrls, this))
			}
		}
	}

    /** Dismisses the popup with its animation, then runs [action]. */
    internal class AfterAnimateCallback(private val popup: CorrectAnswerPopup, private val action: () -> Unit) : () -> Unit {
        override fun invoke() = popup.dismissAnimated(action)
    }
}
