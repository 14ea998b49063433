/*
 * Next action of the exam info popup; it opens the deck.
 */
package app.branches.ui

import com.synoza.models.branchesTree.DeckList

class ExamNextAction(
    val fragment: BranchesTreeFragment,
    val deck: DeckList
) : () -> Unit {
    override fun invoke() {
        fragment.navigateToDeck(deck)
    }
}
