/*
 * Handles a tap on a subject-tree node. Unpriced, free or already-owned subjects set the screen's
 * next session action and then switch subject in the view model's scope. Other taps do nothing.
 */
package com.synoza.ui.select_subject

import androidx.lifecycle.viewModelScope
import com.synoza.models.subjects.SubjectTree
import kotlinx.coroutines.launch
import ui.selectsubject.impl.changeSubject
import ui.selectsubject.impl.OpenMainAction
import ui.selectsubject.impl.OpenOffersAction

// Bound reference to SelectSubjectScreen.onClickSubject
class SubjectClickReference(val screen: SelectSubjectScreen) : (SubjectTree) -> Unit {
    override fun invoke(tree: SubjectTree) {
        // The tap is handled when price is null, price is zero, negative or NaN, or purchased is
        // true or null. For example, price 4.99 with purchased false is ignored.
        if (tree.price == null || !(tree.price!! > 0F) || tree.purchased != false) {
            // onSessionReady is assigned before changeSubject is launched, so it is already in
            // place when that call runs.
            screen.onSessionReady = when {
                // A non-empty offers list leads to the offers action. A null or empty list leads
                // to the main action.
                tree.offers.isNullOrEmpty().not() -> OpenOffersAction(screen, tree)
                else -> OpenMainAction(screen)
            }
            val viewModel = screen.viewModel
            viewModel.viewModelScope.launch {
                viewModel.changeSubject(tree.id)
            }
        }
    }
}
