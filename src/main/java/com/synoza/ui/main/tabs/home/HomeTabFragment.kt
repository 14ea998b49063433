package com.synoza.ui.main.tabs.home

import android.os.Bundle
import android.view.View
import androidx.fragment.app.commit
import app.branches.ui.BranchesTreeFragment
import app.home.HomeFragment
import app.ui.screen.BaseFragment
import com.synoza.fassaha.R
import solver.TabEnums

/**
 * The HOME tab of the main screen: the dashboard (HOME) and, above it, the branches tree
 * (BRANCHES_TREE). Arguments ARG_FRAGMENT_NAME and ARG_FRAGMENT_ARGS open the tree at once.
 */
class HomeTabFragment : BaseFragment(R.layout.fragment_home_tab) {

    /** The sub-tabs, in the order of their codes in solver.TabEnums (HOME = 1, BRANCHES_TREE = 2). */
    enum class FragmentName { HOME, BRANCHES_TREE }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentById(R.id.fragment) == null) {
            childFragmentManager.commit { add(R.id.fragment, HomeFragment(), FragmentName.HOME.name) }
            val name = arguments?.getString(ARG_FRAGMENT_NAME)
            if (name != null && TabEnums.parseBranchFragment(name) != 1) {
                goToTab(TabEnums.parseBranchFragment(name), arguments?.getBundle(ARG_FRAGMENT_ARGS))
            }
        }
    }

    /**
     * Shows the sub-tab of code [tab] (see FragmentName) with [args]; the branches tree goes above
     * the dashboard, so back returns to it.
     */
    fun goToTab(tab: Int, args: Bundle?) {
        when (FragmentName.values()[TabEnums.ordinalMinusOne(tab)]) {
            FragmentName.HOME -> childFragmentManager.popBackStack()
            FragmentName.BRANCHES_TREE -> childFragmentManager.commit {
                replace(R.id.fragment, BranchesTreeFragment().apply { arguments = args }, FragmentName.BRANCHES_TREE.name)
                addToBackStack(FragmentName.BRANCHES_TREE.name)
            }
        }
    }

    /** Back leaves the branches tree for the dashboard; on the dashboard it is the main screen's. */
    override fun navigateBackOrFinish() {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        } else {
            (parentFragment as? BaseFragment)?.navigateBackOrFinish() ?: super.navigateBackOrFinish()
        }
    }

    companion object {
        const val ARG_FRAGMENT_NAME = "ARG_FRAGMENT_NAME"
        const val ARG_FRAGMENT_ARGS = "ARG_FRAGMENT_ARGS"
    }
}
