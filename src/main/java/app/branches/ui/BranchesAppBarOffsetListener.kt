package app.branches.ui

import com.google.android.material.appbar.AppBarLayout

/**
 * Follows the collapsing bar of the branches tree: the branch carousel fades out as the bar
 * collapses over the decks, and back in as it opens.
 */
class BranchesAppBarOffsetListener(private val fragment: BranchesTreeFragment) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val range = appBarLayout.totalScrollRange
        // The offset runs from 0 (open) to -range (collapsed).
        fragment.binding.recyclerBranches.alpha = if (range == 0) 1f else 1f + verticalOffset.toFloat() / range
    }
}
