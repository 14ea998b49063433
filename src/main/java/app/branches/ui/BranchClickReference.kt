/*
 * Snaps the spacing decoration to a clicked branch's position; clicking the branch that is already
 * selected does nothing.
 */
package app.branches.ui

import com.synoza.models.branchesTree.Branch

class BranchClickReference(val fragment: BranchesTreeFragment) : (Branch, Int) -> Unit {
    override fun invoke(branch: Branch, position: Int) {
        if (!branch.selected) {
            fragment.spacingDecoration.snapToPosition(position, true)
        }
    }
}
