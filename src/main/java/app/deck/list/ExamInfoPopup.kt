/*
 * Shows a deck's exam details before the exam begins, and lets the user confirm with one button or
 * back out with the other. Views come lazily from ExamInfoBinder, and the text is filled from the
 * constructor arguments once the view exists.
 */
package app.deck.list

import android.os.Bundle
import android.view.View
import com.synoza.databinding.PopupExamInfoBinding
import com.synoza.fassaha.R
import extensions.viewBinding
import app.ui.popups.BasePopupFragment

class ExamInfoPopup(
    private val deckName: String? = null,
    private val exerciseCount: Int? = null,
    private val timeLimit: Int? = null,
    val onConfirm: (() -> Unit)? = null,
) : BasePopupFragment<Unit>(R.layout.popup_exam_info, true, false) {
    private val binding: PopupExamInfoBinding by viewBinding(ExamInfoBinder)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            buttonEnd.setOnClickListener {
                // The confirm action runs only after the animated dismissal completes.
                dismissAnimated { onConfirm?.invoke() }
            }

            buttonStart.setOnClickListener {
                // Backing out never calls onConfirm.
                navigateBackOrFinish()
            }

            // Listeners are attached before these early returns, so the buttons still work when
            // any argument is null; the texts then keep their layout defaults.
            deckName ?: return

            exerciseCount ?: return
            timeLimit ?: return

            textDeckName.text = deckName
            textInfoExercises.text = getString(R.string.exam_info_popup_exercises, exerciseCount)
            textInfoTimeLimit.text = getString(R.string.exam_info_popup_time_limit, timeLimit)
        }
    }
}
