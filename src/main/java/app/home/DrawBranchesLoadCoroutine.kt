/*
 * Hands a new branch list to the adapter for display.
 */
package app.home

import com.synoza.models.branchesTree.Branch

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun HomeFragment.drawBranchesLoadCoroutine(branches: List<Branch>) {
    branchesAdapter.updateItems(branches)
}
