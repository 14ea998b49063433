/*
 * Start action of the exam result popup; it opens the deck.
 */
package app.branches.ui

import com.synoza.models.branchesTree.DeckList

class ExamCloseAction(
    val fragment: BranchesTreeFragment,
    val deck: DeckList
) : () -> Unit {
    override fun invoke() {
        fragment.navigateToDeck(deck)
    }
}
