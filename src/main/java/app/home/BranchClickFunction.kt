/*
 * Handles a branch tap by asking the parent HomeTabFragment to open tab 2 with the branch id in
 * the arguments, so the parent fragment must be that type.
 */
package app.home

import androidx.core.os.bundleOf
import com.synoza.models.branchesTree.Branch
import com.synoza.ui.main.tabs.home.HomeTabFragment

class BranchClickFunction(private val fragment: HomeFragment) : (Branch) -> Unit {
        override fun invoke(branch: Branch) {
            (fragment.parentFragment as HomeTabFragment).goToTab(2, bundleOf(
                "ARG_SELECTED_BRANCH_ID" to branch.id
            ))
        }
}
