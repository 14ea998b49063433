/*
 * Runs the learn screen's videos tab: a list of a deck's videos, a card for the selected video
 * with its thumbnail and an embedded player child fragment, and a collapsible panel of that
 * video's words. View-model data arrives through onDataChanged, which on the first load sets up
 * the translation switch and hides the words panel, then drawVideos fills the list and
 * auto-selects the first ready video. selectVideo stops any active player before its callback
 * runs, and stopPlayer leaves fullscreen before hiding the player, so isFullscreen, playerActive
 * and selectedVideo are shared state that these methods keep in step. Fullscreen moves the player
 * layout out of the card into a dialog and back, while requested orientations are recorded so
 * sensor rotations are acted on only once.
 */
package app.learn.ui

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import com.google.android.exoplayer2.Player
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.audio.OrientationListener
import extensions.viewBinding
import ui.helpers.dimenPixelSizeFragment as dimenFromFragment
import ui.helpers.dpToPxView
import ui.helpers.launchInFragmentScope
import ui.helpers.launchInFragmentViewScope
import app.ui.applyTypefaceFromResource
import app.ui.base.BaseLearnFragment
import app.ui.AnimatorDetachGuard
import app.ui.fadeOut
import app.ui.fadeOut as fadeOutThen
import app.ui.removeFromParent
import app.ui.setSize as resizeLayout
import androidx.core.content.ContextCompat
import device.DeviceInfo
import app.video.vimeo.VimeoLoader
import com.synoza.App
import app.binding.FragmentTabVideosBinding
import com.synoza.fassaha.R
import com.synoza.models.TopicCategory
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.Video
import com.synoza.models.learn.Word
import com.synoza.ui.learn.tabs.videos.DeckProgressVideoFragment
import com.synoza.ui.learn.tabs.videos.TabVideosFragmentViewModel
import com.synoza.ui.learn.tabs.videos.VideoPlayerFragment
import com.synoza.utils.extensions.findHostFragment
import com.synoza.utils.extensions.isStateAtLeastCreated
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlin.math.abs

class TabVideosFragment :
    BaseLearnFragment<TabVideosFragmentViewModel.Data>(
        layoutRes = R.layout.fragment_tab_videos
    ) {
    override val screenName: String = "LearnVideosTab"

    override val viewModel: TabVideosFragmentViewModel by viewModels()

    val binding by viewBinding(FragmentTabVideosBinding::bind)

    /**
     * Lazy, so the adapter is built on first use and word taps go to onWordClick.
     */
    private val wordsAdapter by lazy {
        WordAdapter(::onWordClick)
    }

    /**
     * Created in onCreate, so videoAdapter, which reads it lazily, must not be touched before
     * onCreate.
     */
    private lateinit var vimeoLoader: VimeoLoader

    internal val videoAdapter by lazy {
        // The adapter outlives each view of this fragment, so it runs its work in the fragment's
        // scope.
        VideoAdapter(
            lifecycleScope,
            vimeoLoader,
            typeColors,
        ) { video ->
            // A tapped row becomes the selected video and plays once the previous one has stopped;
            // the card then replays it with its words.
            selectVideo(video, PlayVideoAction(this, video))
            // The card's listener is replaced on each tap so a tap on the card acts on the video
            // just chosen.
            binding.layoutVideo.setOnClickListener(VideoClickListener(this, video))
        }
    }

    /**
     * Maps video.type to a tint for the learned check mark; SparseIntArray.get returns 0 for any
     * other type, which is a fully transparent tint. Lazy because requireContext needs the
     * fragment to be attached.
     */
    private val typeColors by lazy {
        SparseIntArray().apply {
            put(1, ContextCompat.getColor(requireContext(), R.color.video_type_practice))
            put(2, ContextCompat.getColor(requireContext(), R.color.video_type_theory))
        }
    }

    /**
     * Keyed by video id so the Vimeo thumbnail lookup of the previous selection can be cancelled
     * when another video is selected.
     */
    private val thumbJobs = mutableMapOf<Int, Job>()

    private var videos: List<Video>? = null
    /**
     * Set last in selectVideo; stopPlayer uses it to mark its list row uninitialized.
     */
    var selectedVideo: Video? = null

    /**
     * Fetched from the child fragment manager in onViewCreated, so it is only usable once the view
     * exists.
     */
    lateinit var videoPlayerFragment: VideoPlayerFragment

    private val transitionDelay = 800L

    /**
     * True while the player layout lives in fullscreenDialog rather than in the card.
     */
    var isFullscreen = false
    /**
     * stopPlayer returns at once while this is false and clears it when it stops; onResume
     * re-enables orientation sensing only when it is set.
     */
    var playerActive = false

    /**
     * Last value passed to setOrientation, so onOrientationChange ignores rotations already
     * requested.
     */
    private var requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    /**
     * Decides whether toggleWordsPanel animates to the expanded or the collapsed height.
     */
    private var wordsExpanded = false
    /**
     * A fragment field that survives view recreation, so the first ready video is auto-selected
     * once per fragment instance.
     */
    private var firstVideoSelected = false

    private var fullscreenDialog: Dialog? = null
    var orientationListener: OrientationListener? = null

    /**
     * The copy is taken at click time so updateWord gets both the word and a snapshot of it as it
     * was; the row is refreshed after the update returns, and the view scope cancels the work if
     * the view is destroyed first.
     */
    fun onWordClick(word: Word) {
        val wordCopy = word.copy()
        launchInFragmentViewScope {
            viewModel.updateWord(word, wordCopy)
            wordsAdapter.refreshItem(word)
        }
    }

    /**
     * A back press while fullscreen only leaves fullscreen and stays on this screen.
     */
    override fun navigateBackOrFinish() {
        if (isFullscreen) {
            exitFullscreen()
            return
        }
        super.navigateBackOrFinish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to the fragment's scope, not the view's, so it outlives view recreation;
        // onViewCreated hands the same loader to the player fragment.
        vimeoLoader = VimeoLoader(lifecycleScope)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The enter transition waits for data; the first onDataChanged that reaches its end starts
        // it.
        postponeEnterTransition(500L)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        // The dialog may still hold binding.layoutVideoPlayer, so it is dismissed before the view
        // goes, and isFullscreen is reset so the next view starts inline.
        fullscreenDialog?.dismiss()
        fullscreenDialog = null
        isFullscreen = false
        super.onDestroyView()
        // onViewCreated makes a new listener bound to the new view.
        orientationListener = null
    }

    // The views this tab keeps outside its binding are dropped in onDestroyView.
    override fun clearViews() {}

    /**
     * Order matters: request landscape, build the dialog, set immersive flags on its window, move
     * the player layout into the dialog, then show it. setCancelable(false) keeps the back key
     * from dismissing the dialog while it holds the player.
     */
    fun enterFullscreen() {
        if (isFullscreen) return

        setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)

        fullscreenDialog = Dialog(requireContext(), R.style.AppTheme_Dialog).apply {
            setContentView(R.layout.dialog_video_fullscreen)
            setCancelable(false)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        setSystemUiMode(true, fullscreenDialog?.window)

        // A view can have only one parent, so it must leave the card before addView, which would
        // otherwise throw.
        binding.layoutVideoPlayer.removeFromParent()
        fullscreenDialog?.findViewById<FrameLayout>(R.id.root)?.addView(binding.layoutVideoPlayer)

        fullscreenDialog?.show()
        isFullscreen = true

        videoPlayerFragment.isFullscreen = true
        // ExoPlayer mode only swaps the fullscreen button's icon and description; YouTube mode
        // switches the YouTube view into its own fullscreen and resumes playback if it was
        // playing.
        when(videoPlayerFragment.playbackMode) {
            VideoPlayerFragment.VIDEO -> {
                videoPlayerFragment.binding.exoPlayerView.findViewById<ImageButton>(R.id.exo_fullscreen).apply {
                    setImageResource(R.drawable.exo_controls_fullscreen_exit)
                    contentDescription = videoPlayerFragment.getString(R.string.exo_controls_fullscreen_exit_description)
                }
            }
            VideoPlayerFragment.YOUTUBE -> {
                videoPlayerFragment.binding.youtubePlayerView.enterFullScreen()
                if (videoPlayerFragment.playerState == VideoPlayerFragment.PlaybackState.PLAYING)
                    videoPlayerFragment.youTubePlayer?.play()
            }
            VideoPlayerFragment.IDLE -> {}
        }
    }

    /**
     * Immersive flags and orientation sensing are turned off while paused; onResume turns them
     * back on.
     */
    override fun onPause() {
        super.onPause()
        setSystemUiMode(false, fullscreenDialog?.window)
        orientationListener?.disable()
    }

    fun exitFullscreen() {
        if (!isFullscreen) return

        // Always requests portrait, whatever the orientation was before fullscreen.
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

        setSystemUiMode(false, fullscreenDialog?.window)

        binding.layoutVideoPlayer.removeFromParent()
        // The player layout is detached first so cancelling the dialog does not take it along;
        // index 0 puts it beneath the card's other children in drawing order.
        fullscreenDialog?.cancel()
        binding.layoutVideo.addView(binding.layoutVideoPlayer, 0)
        isFullscreen = false

        videoPlayerFragment.isFullscreen = false
        when(videoPlayerFragment.playbackMode) {
            VideoPlayerFragment.VIDEO -> {
                videoPlayerFragment.binding.exoPlayerView.findViewById<ImageButton>(R.id.exo_fullscreen).apply {
                    setImageResource(R.drawable.exo_controls_fullscreen_enter)
                    contentDescription = videoPlayerFragment.getString(R.string.exo_controls_fullscreen_enter_description)
                }
            }
            VideoPlayerFragment.YOUTUBE -> {
                videoPlayerFragment.binding.youtubePlayerView.exitFullScreen()
            }
            VideoPlayerFragment.IDLE -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        if (isFullscreen) setSystemUiMode(true, fullscreenDialog?.window)
        if (playerActive) orientationListener?.enable()
    }

    /**
     * Leaves fullscreen first so the player layout is back in the card before it is hidden.
     * ExoPlayer is paused, rewound to 0 and set to not repeat; YouTube's playback job is cancelled
     * and the player paused; either way the mode becomes IDLE.
     */
    fun stopPlayer(onStopped: (() -> Unit)? = null) {
        if (!playerActive) return
        if (isFullscreen) exitFullscreen()

        playerActive = false
        orientationListener?.disable()

        videoPlayerFragment.apply {
            when(playbackMode) {
                VideoPlayerFragment.VIDEO -> {
                    exoPlayer.apply {
                        playWhenReady = false
                        seekTo(0)
                        repeatMode = Player.REPEAT_MODE_OFF
                    }
                    binding.exoPlayerView.isVisible = false
                }
                VideoPlayerFragment.YOUTUBE -> {
                    playbackJob?.cancel()
                    youTubePlayer?.pause()
                    binding.youtubePlayerView.isVisible = false
                }
                VideoPlayerFragment.IDLE -> {}
            }

            playbackMode = VideoPlayerFragment.IDLE
            currentVideo = null
        }

        // onStopped runs only after the info fade-out and only if the fragment is still at least
        // created, so a callback can be dropped when the fragment goes away mid-fade.
        binding.layoutVideoInfo.fadeOutThen {
            if (isStateAtLeastCreated()) {
                binding.layoutVideoPlayer.isVisible = false
                onStopped?.invoke()
            }
        }

        // Clearing initialized and refreshing the row lets the list redraw the stopped video's
        // item.
        selectedVideo?.apply {
            initialized = false
            videoAdapter.notifyItemChanged(videoAdapter.items.indexOf(this))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        orientationListener = OrientationListener(requireContext(), ::onOrientationChange)

        // Must run before the callbacks below are wired onto the player fragment.
        videoPlayerFragment =
            childFragmentManager.findFragmentById(R.id.layoutVideoPlayer) as VideoPlayerFragment

        binding.recyclerWords.apply {
            adapter = wordsAdapter

            itemAnimator?.apply {
                addDuration = 300
                removeDuration = 300
                changeDuration = 300
                moveDuration = 300
            }
        }

        binding.recyclerVideos.apply {
            adapter = videoAdapter

            itemAnimator?.apply {
                addDuration = 300
                removeDuration = 300
                changeDuration = 300
                moveDuration = 300
            }
        }

        videoPlayerFragment.apply {
            onClickFullscreen = FullScreenToggle(this@TabVideosFragment)
            onPlayerStateChanged = PlayerStateListener(this@TabVideosFragment)
            // The player shares this fragment's loader rather than building its own.
            vimeoLoader = this@TabVideosFragment.vimeoLoader
        }

        applyTranslationFonts()

        // The panel starts collapsed to the expand button's height plus its bottom margin, the
        // same height toggleWordsPanel collapses back to.
        binding.layoutWords.resizeLayout(
            binding.layoutWords.width,
            dimenFromFragment(R.dimen.videos_button_expand_words_height) +
                    dimenFromFragment(R.dimen.videos_button_expand_words_margin_bottom)
        )
        wordsExpanded = false
        binding.buttonExpandWords.setOnClickListener { toggleWordsPanel() }
        binding.layoutVideo.apply {
            setPadding(dpToPxView(50), dpToPxView(5), dpToPxView(50), dpToPxView(5))
            radius = 20f
        }
        binding.buttonExpandWords.visibility = View.GONE

        // Collected last so onDataChanged only runs once the views and adapters above are wired.
        collectDataViewModel(viewModel)
    }

    /**
     * A null window, as when no dialog exists, does nothing; disabling writes 0, which clears
     * every flag, not only those set here. IMMERSIVE_STICKY lets the bars show briefly on a swipe
     * and hide again.
     */
    private fun setSystemUiMode(enabled: Boolean, window: Window?) {
        window ?: return

        if (enabled)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        else
            window.decorView.systemUiVisibility = 0
    }

    /**
     * The two labels swap weights: checked gives the source label the black face and the
     * translation label the regular one, unchecked the reverse.
     */
    private fun applyTranslationFonts() = binding.run {
        if (switchLang.isChecked) {
            textTranslation.applyTypefaceFromResource(R.font.montserrat_regular)
            textSource.applyTypefaceFromResource(R.font.montserrat_black)
        } else {
            textTranslation.applyTypefaceFromResource(R.font.montserrat_black)
            textSource.applyTypefaceFromResource(R.font.montserrat_regular)
        }
    }

    private fun toggleWordsPanel() {
        val startHeight = binding.layoutWords.height

        // Expanding fills the space left below the panel; collapsing returns to the button height
        val (endHeight, expand) = if (!wordsExpanded) {
            // View.y already includes translationY, so for a panel slid up this gives its layout
            // top. Example: parent 1000 px, top 350 and translationY -50 give y 300, plus 50 is
            // 350, so 1000 - 350 - 20 bottom margin expands to 630.
            val buttonTop = binding.layoutWords.run { (parent as ViewGroup).height - (y + abs(translationY)) } -
                    binding.layoutWords.run { (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0 }
            buttonTop.toInt() to true
        } else
            dimenFromFragment(R.dimen.videos_button_expand_words_height) +
                    dimenFromFragment(R.dimen.videos_button_expand_words_margin_bottom) to false

        wordsExpanded = !wordsExpanded

        // The button's text shows only while the panel is collapsed.
        binding.textButtonExpand.isVisible = !expand

        val anim = ValueAnimator.ofInt(startHeight, endHeight).apply {
            duration = 500
            // Overshoot gives the expansion a bounce; the collapse simply slows to a stop.
            interpolator = if (expand) OvershootInterpolator() else DecelerateInterpolator()
            addUpdateListener(WordsFlipListener(this@TabVideosFragment, expand))
        }
        AnimatorDetachGuard.cancelAnimatorOnDetach(anim, binding.layoutWords)
    }

    /**
     * A non-empty list expands a collapsed panel; an empty one slides the panel up by its own
     * height out of sight without collapsing it, and a later non-empty list slides it back to 0.
     */
    fun showWords(words: List<Word>, animated: Boolean) {
        wordsAdapter.updateItemsDeprecated(words, viewLifecycleOwner.lifecycleScope)
        if (!wordsExpanded && words.isNotEmpty()) toggleWordsPanel()

        if (words.isEmpty())
            if (animated)
                binding.layoutWords.animate().setDuration(500).translationY(-binding.layoutWords.height.toFloat())
            else
                binding.layoutWords.translationY = -(binding.layoutWords.height.toFloat())
        else
            if (animated)
                binding.layoutWords.animate().setDuration(500).translationY(0f)
            else
                binding.layoutWords.translationY = 0f
    }

    // Tablets follow every rotation; phones only leave portrait while already in fullscreen
    private fun onOrientationChange(rotation: Int) {
        // The rotation must be one of the ActivityInfo orientation constants. Example: a phone in
        // fullscreen reporting reverse landscape while landscape is requested calls
        // enterFullscreen, which returns since already fullscreen, and then requests reverse
        // landscape; a phone not in fullscreen that reports landscape does nothing.
        if ((DeviceInfo.isTablet() || isFullscreen &&
                    (rotation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                            rotation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) &&
            requestedOrientation != rotation
        ) {
            if (rotation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT &&
                rotation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            )
                enterFullscreen()
            else
                exitFullscreen()
            if (requestedOrientation != rotation) setOrientation(rotation)
        }
    }

    private fun setOrientation(orientation: Int) {
        // The request goes to the host fragment's activity, and the value is recorded for
        // onOrientationChange.
        findHostFragment().requireActivity().setRequestedOrientation(orientation)
        requestedOrientation = orientation
    }

    /**
     * With a player active, onDelayed runs after stopPlayer's fade-out; otherwise it runs 300 ms
     * later in the view scope and is dropped if the view is destroyed first.
     */
    fun selectVideo(video: Video, onDelayed: (() -> Unit)? = null) {
        if (playerActive)
            stopPlayer(onDelayed)
        else
            launchInFragmentViewScope { delay(300L); onDelayed?.invoke() }

        binding.apply {
            textVideoTitle.text = video.name
            // learned is force-unwrapped, so a video whose learned is null throws here.
            imageVideoPlay.isVisible = !video.learned!!
            if (video.learned!!) {
                imageVideoCheck.isVisible = true
                imageVideoCheck.imageTintList =
                    ColorStateList.valueOf(typeColors.get(video.type))
            } else
                imageVideoCheck.isVisible = false
        }

        // selectedVideo still holds the previous video, so this cancels that video's Vimeo lookup
        // before a new one starts.
        selectedVideo?.apply { thumbJobs[id]?.cancel() }
        binding.layoutVideoThumbLoading.isVisible = true
        val vimeo = video.source.vimeo
        if (vimeo != null)
            // The Vimeo thumbnail needs an async lookup first, so its job is stored to be
            // cancelled on the next selection.
            thumbJobs[video.id] = launchInFragmentViewScope {
                binding.imageVideoThumb.load(vimeoLoader.getVimeoVideo(vimeo)?.thumb ?: "") { _, _ ->
                    if (isStateAtLeastCreated()) binding.layoutVideoThumbLoading.fadeOut()
                }
            }
        // When several sources are set, each issues its own load into the same image view, and
        // each completion fades out the loading overlay.
        if (video.source.youtube != null)
            binding.imageVideoThumb.load(video.source.youtube!!.thumbnailUrl) { _, _ ->
                if (isStateAtLeastCreated()) binding.layoutVideoThumbLoading.fadeOut()
            }
        if (video.thumbUrl != null)
            binding.imageVideoThumb.load(video.thumbUrl) { _, _ ->
                if (isStateAtLeastCreated()) binding.layoutVideoThumbLoading.fadeOut()
            }

        selectedVideo = video
    }

    private fun drawVideos(videos: List<Video>, learnDeck: LearnDeck) {
        val deckProgressVideoFragment =
            childFragmentManager.findFragmentById(R.id.deckProgressVideoFragment) as DeckProgressVideoFragment
        // The update is launched in the child's scope rather than this fragment's.
        deckProgressVideoFragment.launchInFragmentScope {
            // The deck's progress is applied in the child fragment's scope, once its view exists.
            DeckProgressUpdater(deckProgressVideoFragment, learnDeck).run()
        }

        this.videos = videos

        videoAdapter.updateItemsDeprecated(videos, viewLifecycleOwner.lifecycleScope)
        // Only the first readyToWatch video is selected. Example: with A not ready and B and C
        // ready, B is selected and the flag stops C from being chosen.
        videos.forEach {
            if (!firstVideoSelected && it.readyToWatch) {
                selectVideo(it, null)
                binding.layoutVideo.setOnClickListener(VideoClickListener(this, it))
                firstVideoSelected = true
            }
        }
    }

    override suspend fun onDataChanged(
        prev: TabVideosFragmentViewModel.Data?,
        curr: TabVideosFragmentViewModel.Data
    ) {
        // loadCount is 0 on the first delivery, which alone shows content and sets up the words
        // panel and language switch.
        if (loadCount == 0) showContent()

        // Records the deck id with each data change for crash reports.
        App.crashlytics.log("TabVideosFragment.drawData: deckId=${viewModel.deckId}")

        if (loadCount == 0) {
            val subject = curr.userInfo.subject

            wordsAdapter.subject = subject
            // General subjects always show translations and hide the language switch and its two
            // labels.
            if (subject.subjectType == TopicCategory.GENERAL) {
                if (!wordsAdapter.showTranslation) {
                    wordsAdapter.showTranslation = true
                    wordsAdapter.notifyItemRangeChanged(0, wordsAdapter.itemCount)
                }
                binding.textTranslation.isVisible = false
                binding.switchLang.isVisible = false
                binding.textSource.isVisible = false
            } else {
                binding.switchLang.setOnCheckedChangeListener { _, isChecked ->
                    if (wordsAdapter.showTranslation != isChecked) {
                        wordsAdapter.showTranslation = isChecked
                        wordsAdapter.notifyItemRangeChanged(0, wordsAdapter.itemCount)
                    }
                    applyTranslationFonts()
                }
                // Language names are uppercased with each side's own locale.
                binding.textSource.text = subject.wordsSource.language.uppercase(subject.sourceLocale)
                binding.textTranslation.text =
                    subject.wordsTranslation.language.uppercase(subject.translationLocale)
            }

            // Waits for layout so the panel's height is known; before layout it is 0, and the
            // panel would not be moved out of sight.
            binding.layoutWords.doOnLayout { showWords(emptyList(), false) }
        }

        // With no videos, this returns before drawing and before starting the postponed enter
        // transition.
        val videos = curr.videosResponse.videos ?: return
        drawVideos(videos, curr.videosResponse.deck)

        if (loadCount == 0) startPostponedEnterTransition()
    }
}
