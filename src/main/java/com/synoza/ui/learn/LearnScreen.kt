/*
 * Shows one deck as a screen of up to four tab sections, each a child fragment that is added the
 * first time it is opened, and slides between them in tab-bar order. New data in onDataChanged
 * builds the tab list and each tab's argument bundle, then opens the requested or first section. A
 * tab tap goes through onClickTab, which may show exam popups first, then to showSection, which
 * either adds the fragment or calls switchTo. Adding a fragment is asynchronous, so the switch
 * waits in pendingOnEnd until onChildDismissed records the child's view in tabViews, or until a
 * running slide ends. The screen also hosts a deck picker popup and plays a chain of reward
 * animations and dialogs.
 */
package com.synoza.ui.learn

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.animation.doOnEnd
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.api.retrofit as apiRequest
import app.learn.showNextLevelRewardsJob
import app.learn.sendBranchRating
import app.learn.showTargetsJob
import app.ui.AnimatorDetachGuard
import app.ui.removeFromParent
import androidx.core.view.isVisible
import com.synoza.App
import com.synoza.databinding.ScreenLearnBinding
import com.synoza.fassaha.R
import com.synoza.models.Counts
import com.synoza.models.LargeReward
import com.synoza.models.LearningAction
import com.synoza.models.Rewards
import com.synoza.models.UserInfo
import com.synoza.tinytarget.TinyTargetPrefs
import com.synoza.utils.extensions.enableStatusBar
import com.synoza.utils.extensions.findHostFragment
import ui.learn.popups.CommunicationPopup
import device.DeviceInfo
import app.ui.dialogs.BranchRatingDialog
import app.ui.dialogs.RewardDialog
import app.deck.list.ExamInfoPopup
import app.deck.list.ExamResultPopup
import ui.helpers.dimenPixelSizeFragment as dimenPixelSizeFromFragment
import ui.helpers.dimenPixelSizeView
import ui.helpers.launchInFragmentScope
import androidx.interpolator.view.animation.FastOutSlowInInterpolator as SmoothInterpolator
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import app.learn.DeckListAdapter
import app.learn.LearnScreenArgs
import animation.RewardView
import animation.SmallRewardView
import app.ui.screen.BaseFragment
import app.ui.screen.ScreenFragment
import app.ui.theory.TabTheoryFragment
import app.exercises.jobs.TabExercisesFragment
import app.learn.ui.TabVideosFragment
import extensions.viewBinding
import app.learn.words.TabWordsFragment
import kotlin.math.roundToInt

class LearnScreen : ScreenFragment<LearnScreenViewModel.Data>(R.layout.screen_learn) {
    override val viewModel: LearnScreenViewModel by viewModels()
    val binding by viewBinding(ScreenLearnBinding::bind)
    val deckArgs: LearnScreenArgs by navArgs()
    /**
     * Built on first use and handed to recyclerDecks each time data arrives, so the list keeps one
     * adapter instance.
     */
    private val adapter: DeckListAdapter by lazy { DeckListAdapter(DeckClickFunction(this)) }
    var decksPopup: PopupWindow? = null
    /**
     * Restored from saved state in onCreate. When it is non-null at data time, the screen
     * reselects this tab instead of opening a section itself.
     */
    var currentSection: FragmentName? = null
    /**
     * Order matches the tab bar and sets the slide direction in switchTo. It is always rebuilt as
     * videos, theory, words, exercises, skipping empty sections.
     */
    val tabs: MutableList<FragmentName> = mutableListOf()
    /**
     * Extra arguments per section, merged into the fragment's arguments when showSection adds it.
     */
    private val tabArguments: MutableMap<FragmentName, Bundle> = mutableMapOf()
    private val tabViews: MutableMap<FragmentName, View?> = mutableMapOf()
    private val animationDuration: Long by lazy { resources.getInteger(R.integer.screen_animation_duration).toLong() }

    private var tabAnimator: Animator? = null
    /**
     * Holds at most one deferred switch, so a later request replaces an earlier one that has not
     * run yet. It runs either when a child's view is recorded or when a slide animation ends, and
     * is cleared before it is invoked.
     */
    private var pendingOnEnd: (() -> Unit)? = null
    /**
     * When true, onCreateAnimation returns the no-animation resource. Otherwise it returns null,
     * which keeps the fragment's default transition.
     */
    var useNoAnimation = false
    /**
     * Kept in saved state, so the finished-exam result popup is shown at most once, even across
     * recreation.
     */
    private var examResultPopupShown = false
    /**
     * Set only when the rewards include a next level. It fetches user info and counts in the view
     * lifecycle scope.
     */
    var rewardsJob: Deferred<Pair<UserInfo, Counts>>? = null

    /**
     * Back first closes an open deck popup. Only a second back leaves the screen.
     */
    override fun navigateBackOrFinish() {
        if (decksPopup?.isShowing == true) {
            toggleDecksPopup()
        } else {
            super.navigateBackOrFinish()
        }
    }

    /**
     * Maps the child to its section and stores the child's view, which turns that tabViews entry
     * from null into a usable view. With nothing pending and the child being the current section,
     * as after recreation, the view is shown directly and its tab selected, with no slide.
     * Otherwise any queued switch runs now that the view exists.
     */
    override fun onChildDismissed(child: BaseFragment) {
        when (child) {
            is TabVideosFragment -> FragmentName.VIDEOS
            is TabTheoryFragment -> FragmentName.THEORY
            is TabWordsFragment -> FragmentName.WORDS
            is TabExercisesFragment -> FragmentName.EXERCISES
            else -> null
        }?.let { section ->
            tabViews[section] = child.requireView()
            val onEnd = pendingOnEnd
            if (onEnd == null && section == currentSection) {
                child.requireView().visibility = View.VISIBLE
                binding.learnTabsView.selectTab(section, animationDuration)
            } else if (onEnd != null) {
                pendingOnEnd = null
                onEnd()
            }
            clearViews()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Nothing to restore on first creation.
        if (savedInstanceState == null) return
        // The stored name always comes from onSaveInstanceState below, so valueOf gets a valid
        // constant.
        savedInstanceState.getString("currentFragmentName")?.let { currentSection = FragmentName.valueOf(it) }
        examResultPopupShown = savedInstanceState.getBoolean("examResultPopupShowedOnce", false)
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return if (useNoAnimation) {
            AnimationUtils.loadAnimation(requireContext(), R.anim.fragment_no_anim)
        } else null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The enter transition waits for the content, but for no longer than 500 ms.
        postponeEnterTransition(500L)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        decksPopup?.dismiss()
        decksPopup = null
        tabs.clear()
        tabArguments.clear()
        tabViews.clear()
        // Listeners are removed before cancel because cancelling fires the end callback, which
        // would touch views and run pendingOnEnd after the view is gone.
        tabAnimator?.removeAllListeners()
        tabAnimator?.cancel()
        tabAnimator = null
        pendingOnEnd = null
        // Phones get the status bar reset on the way out, matching the toggling in showSection.
        if (!DeviceInfo.isTablet()) {
            enableStatusBar(false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("currentFragmentName", currentSection?.name)
        outState.putBoolean("examResultPopupShowedOnce", examResultPopupShown)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.layoutDecks.setOnClickListener { toggleDecksPopup() }
        binding.buttonBack.setOnClickListener { navigateBackOrFinish() }
        binding.learnTabsView.setOnClickTab { section ->
            onClickTab(section)
        }
        collectDataViewModel(viewModel)
    }

    fun rotateDecksArrow(rotate: Boolean) {
        // Rotates to an absolute angle, 270 when open and 90 when closed, so repeated calls with
        // the same flag end at the same angle.
        ObjectAnimator.ofFloat(binding.imageCurrentDeckArrow, View.ROTATION, if (rotate) 270F else 90F)
            .setDuration(300)
            .start()
    }

    fun showSection(section: FragmentName) {
        // On phones the status bar is enabled only for the videos and theory sections and disabled
        // for the others. Tablets are left as they are.
        if (section != FragmentName.VIDEOS && section != FragmentName.THEORY) {
            if (!DeviceInfo.isTablet()) {
                enableStatusBar(false)
            }
        } else {
            if (!DeviceInfo.isTablet()) {
                enableStatusBar(true)
            }
        }

        // tabViews holds three states per section: no key means the fragment was never added, a null
        // value means it was added but its view has not arrived, and a view means it can be
        // switched to. While the value is null, taps on that section do nothing.
        val view = tabViews[section]
        if (!tabViews.containsKey(section)) {
            // The tab fragment is added now; switching happens once its view is ready
            tabViews[section] = null
            // Set before the commit because commit only schedules the add. The child's view
            // arrives later, through onChildDismissed.
            pendingOnEnd = { switchTo(section) }
            childFragmentManager.commit {
                val fragment: Fragment = when (section) {
                    FragmentName.VIDEOS -> TabVideosFragment()
                    FragmentName.THEORY -> TabTheoryFragment()
                    FragmentName.WORDS -> TabWordsFragment()
                    FragmentName.EXERCISES -> TabExercisesFragment()
                }
                // The stored bundle for this section, or a new one, gets the deck id from the
                // navigation arguments. A stored bundle is changed in place.
                fragment.arguments = (tabArguments[section] ?: Bundle()).apply { putInt("ARG_DECK_ID", deckArgs.deckId) }
                add(R.id.fragments, fragment, section.name)
            }
        } else if (view != null) {
            // A tap during a slide is queued for the end of that slide. Only the latest such tap
            // is kept.
            if (tabAnimator?.isRunning == true) {
                pendingOnEnd = { switchTo(section) }
            } else switchTo(section)
        }
    }

    override suspend fun onDataChanged(previous: LearnScreenViewModel.Data?, data: LearnScreenViewModel.Data) {
        super.onDataChanged(previous, data)
        App.crashlytics.log("LearnScreen.drawData: deckId=" + deckArgs.deckId)
        // Header, deck list and communication button are set before the availability check, so
        // they update even for an unavailable deck.
        binding.textCurrentDeck.text = data.deck.name
        val decks = data.branch.decks

        binding.recyclerDecks.adapter = adapter
        adapter.updateItems(decks)
        // A null or empty link hides the button. Otherwise a tap opens a popup with the link
        // through the host fragment.
        if (data.deck.communicationLink.isNullOrEmpty()) {
            binding.buttonCommunication.visibility = View.GONE
        } else {
            binding.buttonCommunication.setOnClickListener {
                val uri: String = data.deck.communicationLink!!
                val popup = CommunicationPopup()
                popup.arguments = bundleOf("ARG_COMMUNICATION_URI" to uri)
                findHostFragment().showPopup(popup)
            }
        }

        val deck = data.deck
        // An unavailable deck stops here, so no tabs are built and the targets tutorial below is
        // skipped.
        if (!deck.available) {
            binding.textNotAvailable.visibility = View.VISIBLE
            return
        }
        // A deck counts as empty only when it has no videos, no theory HTML or PDF, no words and
        // no exercises.
        if (deck.videos.count <= 0 && deck.theory.html.isEmpty() && deck.theory.pdf == null && deck.words.count <= 0 && deck.exercises.count <= 0) {
            binding.deckIsEmpty.showLoading()
            clearViews()
        } else {
            // Example: a deck with only a theory PDF and 5 exercises gets tabs [THEORY,
            // EXERCISES].
            tabs.clear()
            if (deck.videos.count > 0) tabs += FragmentName.VIDEOS
            if (deck.theory.html.isNotEmpty() || deck.theory.pdf != null) tabs += FragmentName.THEORY
            if (deck.words.count > 0) tabs += FragmentName.WORDS
            if (deck.exercises.count > 0) tabs += FragmentName.EXERCISES

            // Arguments from navigation go to the section they name. That name must match one of
            // the FragmentName constants.
            if (deckArgs.fragmentName != null && deckArgs.fragmentArgs != null) {
                tabArguments[FragmentName.valueOf(deckArgs.fragmentName!!)] = deckArgs.fragmentArgs!!
            }
            if (FragmentName.THEORY in tabs) {
                // Theory HTML and PDF URL are merged into any bundle already stored for theory,
                // and they overwrite keys of the same name.
                tabArguments[FragmentName.THEORY] = (tabArguments[FragmentName.THEORY] ?: Bundle()).apply {
                    putAll(bundleOf("ARG_HTML" to deck.theory.html, "ARG_PDF_URL" to deck.theory.pdf?.url))
                }
            }
            binding.learnTabsView.setTabs(tabs)

            // On the first data, the section named in the navigation arguments opens, or else the
            // first tab. After recreation, only the tab bar selection is restored.
            if (currentSection == null) {
                val section = deckArgs.fragmentName?.let { FragmentName.valueOf(it) } ?: tabs.first()
                showSection(section)
            } else {
                binding.learnTabsView.selectTab(currentSection!!, animationDuration)
            }
        }

        // The targets tutorial runs only while the feature is enabled and has not yet been shown
        // for this screen.
        if (TinyTargetPrefs.isEnabled && !TinyTargetPrefs.TargetScreen.LEARN_SCREEN.isShown) {
            launchInFragmentScope {
                showTargetsJob()
            }
        }
    }

    fun onClickTab(section: FragmentName) {
        // Tapping the current tab does nothing, and so does any tap before data has arrived.
        if (currentSection == section) return
        val deck = data?.deck ?: return
        val exam = deck.exam
        if (section == FragmentName.EXERCISES && exam != null) {
            // An exam that has not started gets an info popup instead, and the exercises open only
            // from that popup's callback.
            if (exam.startDate == null) {
                findHostFragment().showPopup(ExamInfoPopup(deck.name, deck.exercises.count, exam.timeLimit) {
                    showSection(FragmentName.EXERCISES)
                })
                return
            }
            // A finished exam shows its result popup on the first tap only. Later taps go straight
            // to the section.
            if (exam.status.isFinished && !examResultPopupShown) {
                findHostFragment().showPopup(ExamResultPopup(exam, R.string.common_cancel, onStart = {
                    showSection(section)
                }))
                examResultPopupShown = true
                return
            }
        }
        showSection(section)
    }

    fun showBranchPicker(doOnEnd: () -> Unit) {
        // Without loaded branch data, no dialog is shown and doOnEnd is never called.
        data?.branch?.let { branch ->
            BranchRatingDialog(requireContext(), viewLifecycleOwner.lifecycle) { rating: Int ->
                // -1 means the dialog was closed without a rating
                if (rating == -1) {
                    doOnEnd()
                } else {
                    launchInFragmentScope {
                        // doOnEnd is handed to sendBranchRating, so the caller continues only
                        // through that call.
                        sendBranchRating(branch.id, rating, doOnEnd)
                    }
                }
            }
        }
    }

    /**
     * Leaves the screen through the base class and skips the deck popup check in
     * navigateBackOrFinish.
     */
    fun invokeSuperBack() = super.navigateBackOrFinish()

    fun showLargeReward(reward: LargeReward, onEnd: () -> Unit) {
        // The dialog is tied to the view lifecycle, and onEnd continues the reward chain.
        RewardDialog(requireContext(), viewLifecycleOwner.lifecycle, reward, onEnd)
    }

    /**
     * Plays the rewards in a chain. The small reward floats up on its own. A medium reward flips,
     * then leads to the large reward when one exists. Without a medium reward, the large reward is
     * shown at once. The end of the large reward runs onEnd, then the next-level step, then
     * refreshTrainings. With no large reward, the chain ends after the medium reward or does not
     * start at all.
     */
    fun showRewards(rewards: Rewards) {
        // Runs after all other reward steps are done
        val refreshTrainings: () -> Unit = {
            rewards.large?.let { largeReward ->
                // The reward's next action: the next tab, back, or nothing.
                lifecycleScope.launchWhenResumed(showRewardsNextCoroutine(largeReward, this))
            }
        }

        // True only when a large reward exists and contains a branch-learning item. Otherwise it
        // is false.
        val hasLearnBranchReward = rewards.large?.items?.any { it.type == LearningAction.LEARN_BRANCH } == true
        if (rewards.nextLevel != null) {
            // Started before any animation plays, so both requests run while the rewards are on
            // screen.
            rewardsJob = viewLifecycleOwner.lifecycle.coroutineScope.async {
                val userInfo = apiRequest { userRepository.getUserInfo() }
                val counts = apiRequest { userRepository.getCounts() }
                userInfo to counts
            }
        }

        val nextLevelReward: () -> Unit = {
            val nextLevel = rewards.nextLevel
            if (nextLevel != null) {
                launchInFragmentScope {
                    showNextLevelRewardsJob(nextLevel, refreshTrainings)
                }
            } else {
                refreshTrainings()
            }
        }

        // Resumed-only launch, so the end step waits while the screen is paused.
        val onEnd: () -> Unit = {
            lifecycleScope.launchWhenResumed(showRewardsEndCoroutine(hasLearnBranchReward, this, nextLevelReward))
        }

        rewards.small?.let { smallReward ->
            val reward = SmallRewardView(requireContext())
            val layoutRewards = binding.layoutRewards
            // Example: 15 points shows "+15", and the title uses the plural form chosen for 15.
            reward.findViewById<TextView>(R.id.textPoints).text = "+" + smallReward.points
            reward.findViewById<TextView>(R.id.textPointsTitle).text =
                reward.resources.getQuantityString(R.plurals.rewards_small_points, smallReward.points)

            val horizontalMargin = reward.dimenPixelSizeView(R.dimen.small_reward_margin)
            val size = reward.dimenPixelSizeView(R.dimen.small_reward_size)
            // The small reward sits square in the bottom-end corner of the rewards layout.
            val params = FrameLayout.LayoutParams(size, size, Gravity.BOTTOM or Gravity.END)
            params.marginStart = horizontalMargin
            params.marginEnd = horizontalMargin
            layoutRewards.addView(reward, params)

            // Fades in and back out while rising three times its own height. Example: a 100 px
            // size ends 300 px above its start.
            val alpha = ObjectAnimator.ofFloat(reward, View.ALPHA, 0F, 1F, 0F)
            val translation = ObjectAnimator.ofFloat(reward, View.TRANSLATION_Y, 0F, reward.layoutParams.height * -3F)
            val set = AnimatorSet()
            set.duration = 1000
            set.interpolator = PathInterpolator(0.31F, 0.92F, 0.88F, 0.09F)
            set.playTogether(alpha, translation)
            // The view removes itself once the animation ends, so repeated rewards do not pile up
            // in the layout.
            set.doOnEnd { (reward.parent as? ViewGroup)?.removeView(reward) }
            AnimatorDetachGuard.cancelAnimatorOnDetach(set, reward)
        }

        val medium = rewards.medium
        if (medium != null) {
            // Continues only when there is a large reward. Otherwise the chain stops after the
            // flip.
            val onMediumEnd: () -> Unit = {
                rewards.large?.let { largeReward ->
                    lifecycleScope.launchWhenResumed(showRewardsCoroutine(this, largeReward, onEnd))
                }
            }

            val rewardView = RewardView(requireContext())
            val layoutRewards = binding.layoutRewards
            rewardView.findViewById<TextView>(R.id.textLearned).text = medium.count.toString()
            rewardView.findViewById<TextView>(R.id.textTitle).text = medium.title
            rewardView.findViewById<TextView>(R.id.textSubtitle).text = medium.subtitle

            val size = rewardView.dimenPixelSizeView(R.dimen.medium_reward_size)
            layoutRewards.addView(rewardView, FrameLayout.LayoutParams(size, size, Gravity.CENTER))

            // Starts edge-on, turned 90 degrees, at 70% scale, so the two flip animations bring it
            // into view and then out.
            rewardView.rotationY = 90f
            rewardView.scaleX = 0.7f
            rewardView.scaleY = 0.7f

            val set = AnimatorSet()
            set.playSequentially(rewardView.createFlipAnimation(true), rewardView.createFlipAnimation(false))
            set.interpolator = SmoothInterpolator()
            // The view is removed before the chain continues to the large reward.
            set.doOnEnd {
                (rewardView.parent as? ViewGroup)?.removeView(rewardView)
                onMediumEnd()
            }
            set.start()
        } else {
            rewards.large?.let { largeReward ->
                showLargeReward(largeReward, onEnd)
            }
        }
    }

    private fun switchTo(section: FragmentName) {
        // With no current section, the new view is simply shown. Otherwise both views slide.
        val previous = this.currentSection

        if (previous != null) {
            // Either view still missing means the method returns without a switch. Neither the
            // selected tab nor currentSection changes.
            val previousView = tabViews[previous] ?: return
            val currentView = tabViews[section] ?: return
            // Negative when the new tab lies to the right. Example: tabs [VIDEOS, THEORY, WORDS],
            // going from VIDEOS (0) to WORDS (2) gives -2. The new view then enters from +width
            // and the old one leaves toward -width.
            val direction = tabs.indexOf(previous) - tabs.indexOf(section)

            // Slide the new tab in from the side it sits on in the tab bar
            currentView.visibility = View.VISIBLE
            currentView.translationX = if (direction < 0) currentView.width.toFloat() else -currentView.width.toFloat()

            val set = AnimatorSet()
            set.duration = animationDuration
            // At the end, the old view is hidden and put back in place. Its fragment is capped at
            // STARTED and the new one is allowed to reach RESUMED, so only the visible tab is
            // resumed. allowStateLoss lets this run after state has been saved.
            set.doOnEnd {
                previousView.translationX = 0f
                previousView.visibility = View.INVISIBLE
                childFragmentManager.findFragmentByTag(previous.name)?.let {
                    childFragmentManager.commit(allowStateLoss = true) { setMaxLifecycle(it, Lifecycle.State.STARTED) }
                }
                childFragmentManager.findFragmentByTag(section.name)?.let {
                    childFragmentManager.commit(allowStateLoss = true) { setMaxLifecycle(it, Lifecycle.State.RESUMED) }
                }
                // A tab tap queued during this slide runs only now.
                pendingOnEnd?.let {
                    pendingOnEnd = null
                    it()
                }
            }
            set.playTogether(
                ObjectAnimator.ofFloat(previousView, View.TRANSLATION_X,
                    if (direction < 0) -previousView.width.toFloat() else previousView.width.toFloat()),
                ObjectAnimator.ofFloat(currentView, View.TRANSLATION_X, 0f))
            set.start()
            // Kept so showSection can see a running slide and onDestroyView can cancel it.
            tabAnimator = set
        } else {
            // First display has no slide and no lifecycle cap.
            tabViews[section]?.let { view ->
                view.visibility = View.VISIBLE
            }
        }
        binding.learnTabsView.selectTab(section, animationDuration)

        // Updated only after a switch succeeds or a first view is shown.
        currentSection = section
    }

    private fun toggleDecksPopup() {
        if (decksPopup?.isShowing != true) {
            // The popup is built once and reused. Its content view is detached from the layout
            // first, because a view can have only one parent.
            if (decksPopup == null) {
                binding.layoutRecyclerDecks.removeFromParent()
                binding.layoutRecyclerDecks.isVisible = true
                decksPopup = PopupWindow(
                    binding.layoutRecyclerDecks,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (binding.root.height * 0.4F).roundToInt(),
                    true
                )
                decksPopup!!.elevation = binding.layoutRecyclerDecks.elevation
                // Any dismissal, not just a toggle, turns the arrow back.
                decksPopup?.setOnDismissListener { rotateDecksArrow(false) }
            }
            decksPopup?.showAsDropDown(
                binding.buttonBack,
                0,
                dimenPixelSizeFromFragment(R.dimen.header_navigation_button_margin_top_bottom),
            )
            rotateDecksArrow(true)
            // Without data, the popup still opens but the list is not scrolled.
            val data = data ?: return
            // Scrolls to the deck marked as selected, if there is one.
            val i = data.branch.decks.indexOfFirst { it.selected }
            if (i != -1) {
                binding.recyclerDecks.scrollToPosition(i)
            }
        } else {
            decksPopup?.dismiss()
            rotateDecksArrow(false)
        }
    }

    /**
     * Constant names are used as child fragment tags, as saved-state values and as names in the
     * navigation arguments, so renaming one changes all three.
     */
    enum class FragmentName {
        VIDEOS, THEORY, WORDS, EXERCISES
    }
}
