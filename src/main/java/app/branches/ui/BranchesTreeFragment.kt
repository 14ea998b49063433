/*
 * Shows a list of branches and, below it, the decks of the selected branch, fed by the view
 * model's data. onViewCreated postpones the enter transition, sets up listeners and item
 * animators, then starts collecting data. Each update reaches onDataChanged, which sets the title
 * and redraws both lists; on the first load (loadCount equal to STATE_NONE) it also starts the
 * transition and may show the branches target hints. A lazily created ScaleSnapHelper is attached
 * to the branch list after its first layout and detached in onDestroyView, while errors and
 * loading states are passed on to the host fragment.
 */
package app.branches.ui

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.doOnLayout
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.ui.screen.DataFragment as BaseDataFragment
import androidx.core.os.bundleOf as argumentsOf
import com.synoza.api.ApiException
import com.synoza.fassaha.R
import com.synoza.models.branchesTree.Branch
import com.synoza.models.branchesTree.DeckList
import com.synoza.tinytarget.TinyTargetPrefs
import com.synoza.ui.branches.BranchesAdapter
import com.synoza.ui.branches.BranchesTreeViewModel
import com.synoza.utils.extensions.findHostFragment
import com.synoza.utils.itemanimators.MySlideInOutTopAnimator
import databinding.FragmentBranchesTreeBinding
import app.deck.list.DeckListAdapter
import extensions.viewBinding
import com.synoza.ui.main.tabs.home.HomeTabFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.data.LoadState
import ui.helpers.dimenPixelSizeFragment as dimenPixelSize
import ui.helpers.launchInFragmentViewScope
import java.io.Serializable
import kotlin.coroutines.coroutineContext

class BranchesTreeFragment : BaseDataFragment<BranchesTreeViewModel.Data>(R.layout.fragment_branches_tree) {
    override val screenName = "BranchesTree"

    private val hasTopBar = true
    private val hasBottomBar = true

    override val viewModel: BranchesTreeViewModel by viewModels()

    val binding: FragmentBranchesTreeBinding by viewBinding(FragmentBranchesTreeBinding::bind)

    /**
     * Insets are applied only when hasTopBar is set; both bar flags are constant true here.
     */
    override fun shouldApplyInsets() = hasTopBar

    /**
     * Relies on the parent being a HomeTabFragment, since the unchecked cast throws for any other
     * parent.
     */
    override fun navigateBackOrFinish() {
        (parentFragment as HomeTabFragment).navigateBackOrFinish()
    }

    override suspend fun handleError(e: Enum<*>, ex: ApiException) {
        findHostFragment().handleError(e, ex)
    }

    override suspend fun applyLoadingStates(loadingStates: Map<Enum<*>, LoadState>) {
        findHostFragment().applyLoadingStates(loadingStates)
    }

    override fun reloadsOnViewCreated() = hasBottomBar

    /**
     * Created once, so the active flag is read from the data present at first access; later
     * changes reach the adapter through showProgress.
     */
    private val branchesAdapter by lazy {
        BranchesAdapter(BranchClickReference(this), viewModel.data.value?.userInfo?.isActiveOrDemo() == true)
    }

    /**
     * Attaches the adapter only once, then sets the progress flag in a child coroutine of the
     * caller's context.
     */
    private suspend fun drawBranches(branches: List<Branch>, active: Boolean) {
        if (binding.recyclerBranches.adapter == null) {
            binding.recyclerBranches.adapter = branchesAdapter
        }

        CoroutineScope(coroutineContext).launch {
            branchesAdapter.showProgress = active
            branchesAdapter.notifyDataSetChanged()
        }
        // When either list is empty the items are replaced at once; otherwise the update runs in a
        // child coroutine and item decorations are invalidated before the next draw so spacing is
        // recomputed for the new items.
        if (branchesAdapter.items.isEmpty() || branches.isEmpty()) {
            branchesAdapter.updateItems(branches)
        } else {
            CoroutineScope(coroutineContext).launch {
                branchesAdapter.updateItems(branches)
                binding.recyclerBranches.doOnPreDraw {
                    binding.recyclerBranches.invalidateItemDecorations()
                }
            }
        }
        // Runs only on the first load, after layout, because it needs the root width.
        if (loadCount == STATE_NONE) {
            binding.recyclerBranches.doOnLayout {
                // Lets the last branch scroll up to the start edge
                val endPadding = binding.root.width - dimenPixelSize(R.dimen.branches_padding_start)
                binding.recyclerBranches.setPadding(
                    binding.recyclerBranches.paddingLeft, binding.recyclerBranches.paddingTop,
                    endPadding, binding.recyclerBranches.paddingBottom
                )
                spacingDecoration.attachToRecyclerView(binding.recyclerBranches)
                // The snap without animation happens only when some branch is marked selected.
                val index = branches.indexOfFirst { it.selected }
                if (index != -1) {
                    spacingDecoration.snapToPosition(index, false)
                }
            }
        }
    }

    /**
     * Lazy, so it keeps one instance across view recreation; it is attached in drawBranches and
     * detached in onDestroyView.
     */
    val spacingDecoration by lazy {
        ScaleSnapHelper(dimenPixelSize(R.dimen.branches_spacing), BranchesSnapChangedReference(this))
    }

    private val decksAdapter by lazy {
        DeckListAdapter(requireContext(), DeckClickReference(this), viewModel.data.value?.userInfo?.let { it.isActiveOrDemo() } == true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching releases the destroyed RecyclerView, and the next first load attaches the same
        // helper to the new one.
        spacingDecoration.attachToRecyclerView(null)
    }

    override suspend fun onDataChanged(prev: BranchesTreeViewModel.Data?, new: BranchesTreeViewModel.Data) {
        if (loadCount == STATE_NONE) {
            showContent()
        }
        // The first branch flagged selected supplies the decks; with none selected the deck list
        // becomes empty.
        val selectedBranch = new.branchesByLevel.firstOrNull { it.selected }
        val decks = selectedBranch?.decks ?: emptyList()
        val level = new.level
        
        with(this@BranchesTreeFragment) {
            // A null level leaves the previous title in place.
            if (level != null) {
                binding.textTitle.text = level.name
            }
        }

        val active = new.userInfo?.isActiveOrDemo() == true
        drawBranches(new.branchesByLevel, active)
        drawDecks(decks, active)
        if (loadCount == STATE_NONE) {
            startPostponedEnterTransition()
        }

        // Only on the first load and only while the tiny target hints are enabled; the block waits
        // until the fragment is resumed.
        if (loadCount == STATE_NONE && TinyTargetPrefs.isEnabled) {
            lifecycleScope.launchWhenResumed {
                // Brings the first deck into view for the tiny target hint
                binding.recyclerDecks.scrollToPosition(0)
                // The branches tour shows once, until the tutorial is restarted.
                if (!TinyTargetPrefs.TargetScreen.BRANCHES_SCREEN.isShown) ShowBranchesTargets(this@BranchesTreeFragment)
            }
        }
    }

    /**
     * Mirrors drawBranches: adapter set once, highlight flag updated in a child coroutine, items
     * replaced directly when either list is empty.
     */
    private suspend fun drawDecks(decks: List<DeckList>, active: Boolean) {
        if (binding.recyclerDecks.adapter == null) {
            binding.recyclerDecks.adapter = decksAdapter
        }

        CoroutineScope(coroutineContext).launch {
            decksAdapter.highlightEnabled = active
            decksAdapter.notifyDataSetChanged()
        }
        if (decksAdapter.items.isEmpty() || decks.isEmpty()) {
            decksAdapter.updateItems(decks)
        } else {
            CoroutineScope(coroutineContext).launch {
                decksAdapter.updateItems(decks)
            }
        }
        // An empty deck list shows the loading state of the empty layout instead of hiding it.
        if (decks.isEmpty()) {
            binding.layoutEmpty.showLoading()
        } else {
            binding.layoutEmpty.hideLoading()
        }
    }

    /**
     * Opens the learn screen for the deck, passing its id with a null fragment name.
     */
    fun navigateToDeck(deckList: DeckList) {
        val navController = navController
        val args = argumentsOf("deckId" to deckList.id, "fragmentName" to null)
        // The learn screen takes no extra fragment arguments here
        if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
            args.putParcelable("fragmentArgs", null)
        } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
            args.putSerializable("fragmentArgs", null)
        }
        navController.navigate(R.id.action_global_learnScreen, args)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Postpones before collecting data; onDataChanged starts the transition on the first load.
        beginPostpone()

        ViewCompat.setOnApplyWindowInsetsListener(binding.collapsingToolbar, null)

        binding.buttonBack.setOnClickListener {
            navigateBackOrFinish()
        }
        binding.appBar.addOnOffsetChangedListener(BranchesAppBarOffsetListener(this))
        ( binding.recyclerBranches.itemAnimator)?.run {
            addDuration = 300L
            removeDuration = 300L
            changeDuration = 300L
            moveDuration = 300L
        }
        binding.recyclerDecks.run {
            itemAnimator = MySlideInOutTopAnimator(binding.recyclerDecks).apply {
                addDuration = 300L
                removeDuration = 300L
                changeDuration = 300L
                moveDuration = 300L
            }
        }
        collectDataViewModel(viewModel)
        binding.root.doOnLayout { }
        (binding.textTitle).setOnClickListener {
            // Index is -1 when there is no data or no selected branch, and then no snap happens;
            // otherwise it snaps with animation.
            val index = viewModel.data.value?.branchesByLevel?.indexOfFirst { it.selected } ?: -1
            if (index != -1) spacingDecoration.snapToPosition(index, true)
        }

        launchInFragmentViewScope {
            delay(1_000L)
            viewModel.data.value?.branches?.firstOrNull { it.id == 1020 }?.decks?.firstOrNull { it.id == 1638 }
        }
    }

    companion object {
       /**
        * loadCount equal to this value marks the first data delivery for the view.
        */
       const val STATE_NONE = 0
    }
}
