package app.home

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.deactivateduser.DeactivatedUserPopup
import app.news.NewsPopupFragment
import app.session.ViewTracker
import app.ui.screen.BaseFragment
import app.ui.screen.DataFragment
import com.synoza.fassaha.R
import com.synoza.ui.main.tabs.home.BranchAdapter
import com.synoza.ui.main.tabs.home.HomeViewModel
import com.synoza.ui.main.views.MainBottomTabItemView
import com.synoza.utils.extensions.findHostFragment
import kotlinx.coroutines.flow.filterNotNull

/**
 * The home dashboard: the levels of the start info, and the branches of the selected level. A tap
 * on a level selects it (LevelClickFunction); a tap on a branch opens the branches tree on it
 * (BranchClickFunction). The header opens the news popup, the payments and the profile.
 */
class HomeFragment : DataFragment<HomeViewModel.Data>(R.layout.fragment_home) {

    override val screenName = "Dashboard"

    override val viewModel: HomeViewModel by viewModels()

    internal val levelsAdapter by lazy { LevelAdapter(LevelClickFunction(this), false) }

    internal val branchesAdapter by lazy { BranchAdapter(BranchClickFunction(this), false) }

    private fun button(id: Int): MainBottomTabItemView = requireView().findViewById(id)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerLevels).adapter = levelsAdapter
        view.findViewById<RecyclerView>(R.id.recyclerBranches).adapter = branchesAdapter
        button(R.id.buttonNews).setOnClickListener {
            findHostFragment().showPopup(NewsPopupFragment.newInstance(NewsPopupFragment.DEFAULT_POSITION))
        }
        button(R.id.buttonPayments).setOnClickListener { navController.navigate(R.id.action_mainScreen_to_paymentsScreen) }
        button(R.id.buttonProfile).setOnClickListener { navController.navigate(R.id.action_mainScreen_to_profileScreen) }
        collectDataViewModel(viewModel)
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            ViewTracker.unreadNews.count.collect { button(R.id.buttonNews).updateBadge(it, loadCount > 0) }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            ViewTracker.newsSeedFlow.value.filterNotNull().collect { button(R.id.buttonPayments).updateBadge(it.data, true) }
        }
    }

    override suspend fun onDataChanged(oldData: HomeViewModel.Data?, newData: HomeViewModel.Data) {
        super.onDataChanged(oldData, newData)
        // Locks and progress show as open only for an active (or demo) user.
        val active = newData.userInfo.isActiveOrDemo()
        requireView().findViewById<TextView>(R.id.textCompanyName).text = newData.company.name
        requireView().findViewById<TextView>(R.id.textLevelName).text = newData.selectedLevel?.name
        if (oldData == null || oldData.userInfo.isActiveOrDemo() != active) {
            drawLevelsExpandCoroutine(active)
            drawBranchesExpandCoroutine(active)
            // An inactive user is shown the company's contacts.
            if (!active) findHostFragment().showPopup(DeactivatedUserPopup(newData.company))
        }
        drawLevelsLoadCoroutine(newData.levels)
        drawBranchesLoadCoroutine(newData.selectedLevelBranches)
        ViewTracker.markNewsViewed(newData.news)
    }

    /** Back belongs to the home tab, then to the main screen. */
    override fun navigateBackOrFinish() {
        (parentFragment as? BaseFragment)?.navigateBackOrFinish() ?: super.navigateBackOrFinish()
    }
}
