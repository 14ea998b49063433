/*
 * Collects up to six branch rows already on screen into one highlight target with one tutorial
 * text, then builds a TourDialog for the branches screen, tied to the fragment's view lifecycle.
 * It returns early when the list has no layout manager or no laid-out rows.
 */
package app.branches.ui

import android.graphics.RectF
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.tour.dialog.HighlightTarget
import app.tour.dialog.TourDialog
import com.synoza.fassaha.R
import com.synoza.tinytarget.TinyTargetPrefs
import kotlinx.coroutines.delay

suspend fun ShowBranchesTargets(fragment: BranchesTreeFragment) {
    // Waits before reading children, since the layout manager only holds rows once the list has
    // been laid out.
    delay(500)
    
    val recyclerView: RecyclerView = fragment.binding.recyclerBranches
    val layoutManager = recyclerView.layoutManager ?: return
    
    // Highlight at most the first six visible branch items
    val allTargets = mutableListOf<View>()
    val visibleItemCount = layoutManager.childCount
    
    for (i in 0 until minOf(visibleItemCount, 6)) {
        val view = layoutManager.getChildAt(i)
        if (view != null) {
            allTargets.add(view)
        }
    }
    
    if (allTargets.isEmpty()) {
        return
    }
    
    val targets = listOf(
        HighlightTarget(allTargets, R.string.tutorial_branches_1, RectF(6f, 6f, 6f, 6f))
    )
    
    val context = fragment.requireContext()
    val lifecycleOwner = fragment.viewLifecycleOwner.lifecycle
    
    val tour = TourDialog(context, lifecycleOwner, targets, TinyTargetPrefs.TargetScreen.BRANCHES_SCREEN)
}
