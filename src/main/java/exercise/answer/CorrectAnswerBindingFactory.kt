/*
 * Builds a PopupExerciseCorrectAnswerBinding from the popup's inflated root by looking up each
 * required child view by ID, in a fixed order. Each lookup must succeed before the next one runs.
 * The first missing view stops the chain, and its ID, still held in i, is named in the thrown
 * exception. The object is itself a (View) -> binding function, so it can be passed wherever a
 * binding factory is expected, as CorrectAnswerPopup does.
 */
package exercise.answer

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.button.MaterialButton
import com.synoza.databinding.PopupExerciseCorrectAnswerBinding
import com.synoza.fassaha.R
import com.synoza.views.ArabicTextView

internal object CorrectAnswerBindingFactory : (View) -> PopupExerciseCorrectAnswerBinding {
	override fun invoke(view: View): PopupExerciseCorrectAnswerBinding {
		// i is reassigned before every lookup so that, when a lookup returns null, it still holds
		// the ID of that missing view for the error message.
		var i = R.id.buttonPositive
		val buttonPositive = ViewBindings.findChildViewById<MaterialButton>(view, i)
		if (buttonPositive != null) {
			i = R.id.layoutAudios
			val layoutAudios = ViewBindings.findChildViewById<LinearLayout>(view, i)
			if (layoutAudios != null) {
				i = R.id.layoutContent
				val layoutContent = ViewBindings.findChildViewById<ConstraintLayout>(view, i)
				if (layoutContent != null) {
					i = R.id.layoutImages
					val layoutImages = ViewBindings.findChildViewById<FlexboxLayout>(view, i)
					if (layoutImages != null) {
						i = R.id.scrollView
						val scrollView = ViewBindings.findChildViewById<NestedScrollView>(view, i)
						if (scrollView != null) {
							i = R.id.scrollViewChild
							val scrollViewChild = ViewBindings.findChildViewById<FrameLayout>(view, i)
							if (scrollViewChild != null) {
								i = R.id.textCorrectAnswer
								val textCorrectAnswer = ViewBindings.findChildViewById<ArabicTextView>(view, i)
								if (textCorrectAnswer != null) {
									i = R.id.textTitle
									val textTitle = ViewBindings.findChildViewById<TextView>(view, i)
									if (textTitle != null) {
										i = R.id.textWrong
										val textWrong = ViewBindings.findChildViewById<TextView>(view, i)
										if (textWrong != null) {
											// The root is cast to FrameLayout; a root of any other
											// type throws ClassCastException instead of the
											// missing-view error.
											return PopupExerciseCorrectAnswerBinding(
												view as FrameLayout,
												buttonPositive,
												layoutAudios,
												layoutContent,
												layoutImages,
												scrollView,
												scrollViewChild,
												textCorrectAnswer,
												textTitle,
												textWrong
											)
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Reached only when a lookup returned null; getResourceName turns the numeric ID into its
		// full resource name.
		throw NullPointerException(
			"Missing required view with ID: ".plus(
				view.resources.getResourceName(i)
			)
		)
	}
}
