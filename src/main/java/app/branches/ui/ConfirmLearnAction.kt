/*
 * Positive-button action for the already-learned dialog, which opens the deck anyway.
 */
package app.branches.ui

import com.synoza.models.branchesTree.DeckList

class ConfirmLearnAction(
    val fragment: BranchesTreeFragment,
    val deck: DeckList
) : () -> Unit {
    override fun invoke() {
        fragment.navigateToDeck(deck)
    }
}
