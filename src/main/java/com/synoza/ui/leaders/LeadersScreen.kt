/*
 * Shows the leaders held by LeadersScreenViewModel in a RecyclerView and filters them by the
 * search box text. Data reaches the list on two paths: collectDataViewModel hands each new Data to
 * onDataChanged, which applies the current query, and typing re-filters the view model's latest
 * leaders and submits them. Both paths keep a leader when its toString contains the query,
 * ignoring case. Taps go through onLeaderClick to handleLeaderClick, and are enabled only by the
 * arguments.
 */
package com.synoza.ui.leaders

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.ui.screen.ScreenFragment
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.synoza.fassaha.R
import com.synoza.models.Leader
import com.synoza.utils.itemanimators.MySlideInOutTopAnimator
import app.leaders.handleLeaderClick
import app.leaders.LeadersAdapter
import app.leaders.SearchTouchListener

/** Screen for showing all leaders. */
class LeadersScreen: ScreenFragment<LeadersScreenViewModel.Data>(R.layout.screen_leaders) {
	override val screenName: String = "LeadersScreen"
	val isKeepStateOnBack: Boolean = true
	override fun isUserInfoEnabled(): Boolean = true

	override val viewModel: LeadersScreenViewModel by viewModels()

	/** Adapter for recyclerview called [R.id.recyclerLeaders]. */
	val adapter by lazy { LeadersAdapter(::onLeaderClick) }

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Remove the window insets listener of the toolbar layout
		ViewCompat.setOnApplyWindowInsetsListener(requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout), null)

		// Whether leaders may open the user info
		val isOpenUserInfo = arguments?.getBoolean("ARG_SUBJECT_OPEN_USER_INFO_ENABLED") ?: false

		// Set adapter for recyclerview
		adapter.clickable = isOpenUserInfo
		requireView().findViewById<RecyclerView>(R.id.recyclerLeaders).adapter = adapter

		// Add animation to item
		requireView().findViewById<RecyclerView>(R.id.recyclerLeaders).itemAnimator = MySlideInOutTopAnimator(requireView().findViewById<RecyclerView>(R.id.recyclerLeaders))
		// Re-reads the animator just installed and sets all four animation durations to 300 ms.
		requireView().findViewById<RecyclerView>(R.id.recyclerLeaders).itemAnimator?.apply {
			addDuration = 300
			removeDuration = 300
			changeDuration = 300
			moveDuration = 300
		}

		// Buttons
		requireView().findViewById<ImageButton>(R.id.buttonBack).setOnClickListener {
			navigateBackOrFinish()
		}
		requireView().findViewById<ImageButton>(R.id.buttonDashboard).setOnClickListener {
			// Passing false keeps mainScreen on the back stack and pops only the screens above it.
			navController.popBackStack(R.id.mainScreen, false)
		}
		// Search bar
		requireView().findViewById<EditText>(R.id.editTextSearchInList).addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
			override fun afterTextChanged(s: Editable?) {
				// Filters the latest loaded leaders, not the shown list, so deleting characters
				// brings items back; before any data loads this submits an empty list.
				val leaders = viewModel.data.value?.leaders?.filter {
					it.toString().contains(s.toString(), true)
				} ?: emptyList()
				adapter.submitList(leaders)
			}
		})
		requireView().findViewById<EditText>(R.id.editTextSearchInList).setOnTouchListener(SearchTouchListener(this))

		// Called after the search box is set up, so onDataChanged can read its text.
		collectDataViewModel(viewModel)
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	private fun onLeaderClick(leader: Leader) {
		// The click handler runs only once the fragment is at least started.
		lifecycleScope.launchWhenStarted { handleLeaderClick(leader) }
	}

	override suspend fun onDataChanged(oldData: LeadersScreenViewModel.Data?, newData: LeadersScreenViewModel.Data) {
		super.onDataChanged(oldData, newData)
		val query = requireView().findViewById<EditText>(R.id.editTextSearchInList).text.toString()
		// Reapplies the typed query so new data does not undo the filter; an empty query keeps
		// every leader.
		val leaders = newData.leaders.filter { it.toString().contains(query, true) }
		adapter.updateItemsDeprecated(leaders, viewLifecycleOwner.lifecycleScope, null)
	}
}
