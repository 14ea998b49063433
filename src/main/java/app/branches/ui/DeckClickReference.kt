/*
 * Decides what tapping a deck does, returning silently if data is not loaded or the deck's branch
 * is missing. An inactive account gets a dialog first, then a closed deck gets a dialog naming
 * why. An open deck whose exam is its only content shows an exam info or result popup. Otherwise a
 * learned deck asks for confirmation before navigateToDeck, and any other deck opens at once.
 */
package app.branches.ui

import com.synoza.fassaha.R
import com.synoza.models.AccessMode
import com.synoza.models.branchesTree.DeckList
import com.synoza.utils.extensions.findHostFragment
import app.deck.list.ExamInfoPopup
import app.deck.list.ExamResultPopup

class DeckClickReference(val fragment: BranchesTreeFragment) : (DeckList) -> Unit {
    override fun invoke(deck: DeckList) {
        val data = fragment.viewModel.data.value ?: return
        val branch = data.branches.firstOrNull { it.id == deck.branchId } ?: return
        // A null userInfo counts as inactive, because only an explicit true passes.
        if (data.userInfo?.isActive != true) {
            fragment.findHostFragment().showDialog(fragment.getString(R.string.deactivated_account_popup2))
        } else if (!deck.open) {
            // The first matching case wins, so a level closed by access control is reported ahead
            // of a deck closed by access control or an unpaid branch.
            val stringRes = when {
                !branch.levelOpen && branch.levelClosedReason == AccessMode.ACCESSCONTROL -> R.string.decks_item_level_access_denied
                deck.closedReason == AccessMode.ACCESSCONTROL -> R.string.decks_item_access_denied
                branch.price > 0f && !branch.purchased -> R.string.decks_item_not_purchased_branch
                !branch.levelOpen -> R.string.decks_item_not_open_level
                !branch.open -> R.string.decks_item_not_open_branch
                else -> R.string.decks_item_not_open
            }
            fragment.findHostFragment().showDialog(fragment.getString(stringRes))
        } else {
            val exam = deck.exam
            if (exam != null) {
                // Count the deck's non-empty sections
                var sections = 0
                if (deck.videos.count > 0) {
                    sections = 1
                }
                if (deck.hasTheory) {
                    sections++
                }
                if (deck.words.count > 0) {
                    sections++
                }
                val examCount = deck.exercises.count
                if (examCount > 0) {
                    sections++
                }
                // With no videos, no theory, no words and 12 exercises, sections is 1 and the
                // count is positive, so an unfinished exam shows the info popup, whose next action
                // opens the deck.
                if (!exam.status.isFinished && examCount > 0 && sections == 1) {
                    fragment.findHostFragment()
                        .showPopup(ExamInfoPopup(deck.name, deck.exercises.count, exam.timeLimit, ExamNextAction(fragment, deck)))
                    return
                }
                // A finished exam with one non-empty section shows its result, and the popup's
                // start action opens the deck.
                if (exam.status.isFinished && sections == 1) {
                    fragment.findHostFragment()
                        .showPopup(ExamResultPopup(exam, R.string.common_close, onStart = ExamCloseAction(fragment, deck)))
                    return
                }
            }
            // Decks with several sections, and exams matching neither case above, fall through to
            // here.
            if (deck.learned) {
                fragment.findHostFragment().showDialog(
                    fragment.getString(R.string.decks_already_learned),
                    startButtonText = fragment.getString(R.string.common_no),
                    endButtonText = fragment.getString(R.string.common_yes),
                    onPositive = ConfirmLearnAction(fragment, deck)
                )
            } else {
                fragment.navigateToDeck(deck)
            }
        }
    }
}
