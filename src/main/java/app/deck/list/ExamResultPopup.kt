/*
 * Shows a finished deck exam's outcome: the elapsed time, a percentage score on a circular bar,
 * and a status line coloured by result. Both button labels and callbacks come from the
 * constructor, so one popup serves several flows. When the view is created, the listeners are
 * wired first, then the exam data is filled in if an exam was given.
 */
package app.deck.list

import android.os.Bundle
import android.view.View
import com.synoza.databinding.PopupExamResultBinding
import com.synoza.fassaha.R
import com.synoza.models.branchesTree.DeckExam
import androidx.core.content.ContextCompat
import app.audio.FragmentViewBindingLazy
import app.ui.popups.BasePopupFragment
import utils.MathUtils
import ui.helpers.updateProgressView

class ExamResultPopup(
    private val exam: DeckExam? = null,
    private val startLabelRes: Int = R.string.exam_result_popup_button_start,
    private val endLabelRes: Int = R.string.exam_result_popup_button_end,
    val onStart: (() -> Unit)? = null,
    val onEnd: (() -> Unit)? = null,
) : BasePopupFragment<Unit>(R.layout.popup_exam_result, true, false) {
    /**
     * The binding resolves its views through ExamResultBinder.
     */
    private val binding: PopupExamResultBinding by FragmentViewBindingLazy(this, ExamResultBinder)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            // The seek bar is disabled, which keeps it display-only so the user cannot drag the
            // score.
            circle.isEnabled = false

            buttonStart.setText(startLabelRes)
            buttonStart.setOnClickListener {
                // Each callback waits for the animated dismissal to complete before running.
                dismissAnimated { onStart?.invoke() }
            }

            buttonEnd.setText(endLabelRes)
            buttonEnd.setOnClickListener {
                dismissAnimated { onEnd?.invoke() }
            }

            // With no exam, the buttons stay functional and every text keeps its layout default.
            exam ?: return

            val startDate = exam.startDate
            val endDate = exam.endDate
            // Time is shown only when both dates exist; otherwise textTime is left untouched.
            if (startDate != null && endDate != null)
                textTime.text = MathUtils.formatDuration(endDate - startDate)

            // Percentage score, for example 7 points of 20 gives 7f / 20 * 100 = 35. Because the
            // division is in Float, a totalPoints of 0 yields Infinity, or NaN if points is also
            // 0, instead of throwing.
            val progress = exam.points.toFloat() / exam.totalPoints * 100

            // Passes textProgress along with the circle, so the percentage can be reflected in
            // both the ring and the label.
            circle.updateProgressView(textProgress, progress, exam)

            // Status ordinals: 2 waiting for homework, 3 passed, 4 not passed
            when (exam.status.ordinal) {
                // Ordinals outside 2 to 4 match no branch, leaving textStatus with its layout text
                // and colour.
                2 -> {
                    textStatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.exam_finished_wait_homework))
                    // waitHomeworks is used twice: first to pick the plural form, then as the
                    // format argument. For example, 1 selects the singular string with 1 inserted.
                    textStatus.text = resources.getQuantityString(
                        R.plurals.exam_result_popup_status_finished_wait_homework,
                        exam.waitHomeworks,
                        exam.waitHomeworks
                    )
                }
                3 -> {
                    textStatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.exam_finished_passed))
                    textStatus.text =
                        getString(R.string.exam_result_popup_status_finished_passed)
                }
                4 -> {
                    textStatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.exam_finished_not_passed))
                    textStatus.text =
                        getString(R.string.exam_result_popup_status_finished_not_passed)
                }
            }
        }
    }

    /** The result of an exam just finished in the exercises tab: Back runs [endCallback], Continue [rewardsCallback]. */
    constructor(deckExam: DeckExam, endCallback: () -> Unit, rewardsCallback: () -> Unit) :
        this(deckExam, onStart = endCallback, onEnd = rewardsCallback)
}
