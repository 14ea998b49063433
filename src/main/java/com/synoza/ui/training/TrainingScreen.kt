/*
 * Runs a training round in which the user drags a word up toward an OK label or down toward a KO
 * label, and records the answer once the word settles on one of them. Touches on the word go to
 * DragGestureListener, which moves the word within the span between the two label centers.
 * updateWordForPosition then fades and shrinks the word and enlarges the label it nears. On
 * release, onDragReleased records the answer, snaps the word onto a label, or starts an idle drift
 * toward KO. The label and background rectangles and the snap offsets must be measured before any
 * drag or animation reads them. View model data drives word changes, counters and pausing, while
 * one-off events close the screen or show the finish dialog.
 */
package com.synoza.ui.training

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.RectF
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.ui.screen.ScreenFragment
import com.synoza.fassaha.R
import com.synoza.tinytarget.TinyTargetPrefs
import com.synoza.ui.training.views.TrainingCounterView
import app.training.animation.HandHintAnimation
import app.ui.AnimatorDetachGuard
import training.TrainingFinishDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import ui.helpers.launchInFragmentViewScope as launch
import utils.MathUtils.formatDuration
import app.ui.getLocalBounds as getViewBounds

/**
 * Several methods treat a null data as nothing loaded and skip their work.
 */
class TrainingScreen : ScreenFragment<TrainingScreenViewModel.Data>(R.layout.screen_training) {

    override val screenName = "TrainingScreen"

    override val viewModel: TrainingScreenViewModel by viewModels()

    /**
     * Word scale when its center sits on a label center; it grows linearly back to 1 at the inner
     * edge of that label's background.
     */
    val minScale = 0.5f
    /**
     * Scale a label reaches when the word's center reaches that label's center.
     */
    val maxScale = 1.2f
    /**
     * Label alpha while the word is outside that label's zone; it rises to 1 as the word reaches
     * the label.
     */
    val inactiveAlpha = 0.5f

    /**
     * Measured in onViewCreated, or after the first layout if the view isn't laid out yet; being
     * lateinit, reading them earlier throws.
     */
    lateinit var imageOkBackgroundRect: RectF
    lateinit var imageKoBackgroundRect: RectF
    lateinit var textOkRect: RectF
    lateinit var textKoRect: RectF

    /**
     * Distance from a label center to the inner edge of its background; updateWordForPosition
     * divides by it, so the fade spans exactly that distance.
     */
    var okSnapOffset = 0f
    var koSnapOffset = 0f

    /**
     * True from touch down until release, so startIdleAnimation won't move the word under the
     * finger.
     */
    var isDragging = false

    /**
     * Kept so touches and lifecycle calls can cancel, pause or resume them.
     */
    var idleAnimator: ValueAnimator? = null
    var snapAnimator: ValueAnimator? = null

    /**
     * Set when the hand hint is launched, so the word's fade-in end doesn't start the idle drift
     * while the hint plays.
     */
    var swipeHintShown = false

    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Once data is loaded, leaving is handed to the view model with POP_BACK rather than
     * navigating here.
     */
    override fun navigateBackOrFinish() =
        if (data != null) {
            viewModel.finish(TrainingScreenViewModel.ExitMode.POP_BACK)
        } else super.navigateBackOrFinish()

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy; keeping them would hand stale views to
        // the next onViewCreated.
        viewCache.clear()
    }

    override fun onPause() {
        super.onPause()
        // Timer and animations are paused only mid-round; onResume mirrors this, so a finished
        // round stays stopped.
        if (data?.status == TrainingScreenViewModel.Status.RUNNING) {
            viewModel.stopStopwatch()
            idleAnimator?.pause()
            snapAnimator?.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (data?.status == TrainingScreenViewModel.Status.RUNNING) {
            viewModel.startStopwatch()
            idleAnimator?.resume()
            snapAnimator?.resume()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findViewCached<ImageButton>(R.id.buttonBack).setOnClickListener {
            navigateBackOrFinish()
        }

        val gestureDetector = GestureDetectorCompat(context, DragGestureListener())
        // Every event is consumed so the word receives the whole gesture. UP and CANCEL still
        // reach the detector before the release logic runs.
        findViewCached<TextView>(R.id.textWord).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                gestureDetector.onTouchEvent(event)
                onDragReleased()
                return@setOnTouchListener true
            }
            gestureDetector.onTouchEvent(event)
            true
        }

        // Events close the round: SHOW_POPUP opens the finish dialog with the counters, and any
        // other exit mode navigates up.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.events.filterNotNull().collect {
                if (it.data.first == TrainingScreenViewModel.ExitMode.SHOW_POPUP) {
                    val counters = it.data.second
                    showPopup(
                        TrainingFinishDialog().apply {
                            arguments = bundleOf(
                                "ARG_COUNTERS" to counters
                            )
                        }
                    )
                } else {
                    navController.navigateUp()
                }
                // Marks the event handled, so it isn't acted on again.
                it.consume()
            }
        }

        // Bounds can only be read after layout. If layout is pending, a one-shot layout listener
        // does the same measurement.
        if (requireView().isLaidOut && !requireView().isLayoutRequested) {
            imageOkBackgroundRect = RectF(findViewCached<ImageView>(R.id.imageOkBackground).getViewBounds())
            imageKoBackgroundRect = RectF(findViewCached<ImageView>(R.id.imageKoBackground).getViewBounds())

            textOkRect = RectF(findViewCached<TextView>(R.id.textOk).getViewBounds())
            textKoRect = RectF(findViewCached<TextView>(R.id.textKo).getViewBounds())

            // okSnapOffset runs from the OK label center down to the OK background bottom, and
            // koSnapOffset from the KO background top down to the KO label center.
            okSnapOffset = imageOkBackgroundRect.bottom - textOkRect.centerY()
            koSnapOffset = textKoRect.centerY() - imageKoBackgroundRect.top
        } else {
            requireView().addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // Removed first so the bounds are measured only once, not on every later
                    // layout pass.
                    view.removeOnLayoutChangeListener(this)

                    imageOkBackgroundRect = RectF(findViewCached<ImageView>(R.id.imageOkBackground).getViewBounds())
                    imageKoBackgroundRect = RectF(findViewCached<ImageView>(R.id.imageKoBackground).getViewBounds())

                    textOkRect = RectF(findViewCached<TextView>(R.id.textOk).getViewBounds())
                    textKoRect = RectF(findViewCached<TextView>(R.id.textKo).getViewBounds())

                    okSnapOffset = imageOkBackgroundRect.bottom - textOkRect.centerY()
                    koSnapOffset = textKoRect.centerY() - imageKoBackgroundRect.top
                }
            })
        }

        collectDataViewModel(viewModel)

        findViewCached<TextView>(R.id.textDebugCounter).visibility = View.GONE
    }

    // Looks up a view of the fragment's layout by id and keeps it until the view is destroyed.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        // Misses aren't cached, so a lookup made before the view exists is retried on the next
        // call.
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        return cached as T
    }

    override suspend fun onDataChanged(prev: TrainingScreenViewModel.Data?, current: TrainingScreenViewModel.Data) {
        super.onDataChanged(prev, current)
        onStateChangeInternal(prev, current)
    }

    private fun onStateChangeInternal(
        prev: TrainingScreenViewModel.Data?,
        current: TrainingScreenViewModel.Data,
    ) {
        // Runs only when the word differs from the previous data. While running, it resets the
        // word's transform, returns both labels to their inactive look and fades the word in.
        current.word?.let { word ->
            if (prev?.word != word) {
                if (current.status != TrainingScreenViewModel.Status.FINISHED) {
                    findViewCached<TextView>(R.id.textWord).text = word.source
                }

                if (current.status == TrainingScreenViewModel.Status.RUNNING) {
                    with(findViewCached<TextView>(R.id.textWord)) {
                        translationY = 0f
                        scaleX = 1f
                        scaleY = 1f
                        // Starts transparent at full scale, so the 300 ms animation below is a
                        // pure fade-in.
                        alpha = 0f
                    }

                    findViewCached<TextView>(R.id.textOk).animate()
                        .setDuration(100)
                        .alpha(inactiveAlpha)
                        .scaleX(1f)
                        .scaleY(1f)

                    findViewCached<TextView>(R.id.textKo).animate()
                        .setDuration(100)
                        .alpha(inactiveAlpha)
                        .scaleX(1f)
                        .scaleY(1f)

                    // The new word pops in (from transparent to opaque at full scale).
                    findViewCached<TextView>(R.id.textWord).animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .setDuration(300)
                        .withEndAction {
                            // The idle drift starts after the fade only if no hand hint was
                            // launched and isReadyToShow allows it.
                            if (!swipeHintShown) {
                                if (isReadyToShow()) {
                                    startIdleAnimation()
                                }
                            }
                        }
                }
            }
        }

        // Counters are redrawn only when they change, not on every data emission.
        if (prev?.counters != current.counters) {
            val counters = current.counters

            findViewCached<TrainingCounterView>(R.id.counterWords).setString(counters.wordsTrainedCount.toString())
            findViewCached<TrainingCounterView>(R.id.counterPhrases).setString(counters.phrasesTrainedCount.toString())
            findViewCached<TrainingCounterView>(R.id.counterDuration).setString(formatDuration(counters.duration))
        }

        // Uses the enum order: any status from FINISHED onward pauses the animators, once per
        // status change.
        if (prev?.status != current.status && current.status >= TrainingScreenViewModel.Status.FINISHED) {
            idleAnimator?.pause()
            snapAnimator?.pause()
        }

        // Runs only for the first load. Without a shown hint, the hint starts after 500 ms and the
        // stopwatch is left to it. Otherwise the stopwatch starts at once if the round is running.
        if (loadCount == 0) {
            if (!TinyTargetPrefs.TargetScreen.TRAINING_SWIPE_HINT.isShown) {
                swipeHintShown = true

                launch {
                    delay(500)
                    // The hand drags the word up to OK; its end marks the hint shown, starts the
                    // timer and the idle drift.
                    HandHintAnimation(this@TrainingScreen)()
                }
            } else if (current.status == TrainingScreenViewModel.Status.RUNNING) {
                viewModel.startStopwatch()
            }
        }
    }

    fun updateWordForPosition() {
        val textWord = findViewCached<TextView>(R.id.textWord)
        // Position and fade are judged by the word's vertical center in its parent.
        val wordCenterY = textWord.y + textWord.height / 2f

        // Inside the OK zone, opacity runs from 1 at the background edge to 0 at the label center.
        // For example, with the label center at 200 and the edge at 300, a center at 250 gives
        // 0.5. The KO zone mirrors this, and between the zones the word stays fully opaque.
        val (offscreenOpacity, offscreenTextView) = when {
            wordCenterY <= imageOkBackgroundRect.bottom -> {
                ((wordCenterY - textOkRect.centerY()) / okSnapOffset) to findViewCached<TextView>(R.id.textOk)
            }

            wordCenterY >= imageKoBackgroundRect.top -> {
                ((textKoRect.centerY() - wordCenterY) / koSnapOffset) to findViewCached<TextView>(R.id.textKo)
            }

            else -> 1f to null
        }

        offscreenTextView?.let { otherTextView ->
            val complement = 1f - offscreenOpacity
            // With opacity 0.5, the complement is 0.5, so the label alpha is 0.5 + 0.5 × 0.5 =
            // 0.75 and its scale is 1 + 0.5 × 0.2 = 1.1.
            otherTextView.alpha = inactiveAlpha + complement * (1f - inactiveAlpha)
            val scale = 1f + complement * (maxScale - 1f)
            otherTextView.scaleX = scale
            otherTextView.scaleY = scale
        }

        // Word alpha equals the opacity, and its scale runs from minScale to 1. Opacity 0.5 gives
        // alpha 0.5 and scale 0.75.
        val wordOpacity = 0f + 1f * offscreenOpacity
        val wordScale = (1f - minScale) * offscreenOpacity + minScale

        findViewCached<TextView>(R.id.textWord).let {
            it.alpha = wordOpacity
            it.scaleX = wordScale
            it.scaleY = wordScale
        }
    }

    fun onDragReleased() {
        isDragging = false
        val textWord = findViewCached<TextView>(R.id.textWord)
        val wordCenterY = textWord.y + textWord.height / 2f

        when {
            // An answer counts only when the word's center matches a label center exactly, as it
            // does after a drag clamped onto a label or after a finished snap.
            wordCenterY == textOkRect.centerY() -> {
                viewModel.recordAnswer(true)
            }

            wordCenterY == textKoRect.centerY() -> {
                viewModel.recordAnswer(false)
            }

            else -> {
                // A word inside a label zone snaps to that label's center. A word between the
                // zones drifts again instead.
                val targetCenterY = when {
                    wordCenterY <= imageOkBackgroundRect.bottom -> textOkRect.centerY()
                    wordCenterY >= imageKoBackgroundRect.top -> textKoRect.centerY()
                    else -> {
                        startIdleAnimation()
                        return
                    }
                }
                val dY = targetCenterY - wordCenterY
                // Each frame moves the word and refreshes the fade and scale, so the snap looks
                // like the drag.
                snapAnimator = ValueAnimator.ofFloat(textWord.translationY, textWord.translationY + dY).apply {
                    duration = 300

                    addUpdateListener { animator ->
                        textWord.translationY = animator.animatedValue as Float
                        updateWordForPosition()
                    }
                    // On a normal end, release is evaluated again at the landed position to record
                    // the answer. A cancel, as from a new touch down, suppresses this.
                    addListener(object : Animator.AnimatorListener {
                        var cancelled = false
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            if (!cancelled) {
                                onDragReleased()
                            }
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            cancelled = true
                        }

                        override fun onAnimationRepeat(animation: Animator) {}
                    })

                    // Ties the animator to the word view, so it's cancelled if the view is
                    // detached.
                    AnimatorDetachGuard.cancelAnimatorOnDetach(this, findViewCached<TextView>(R.id.textWord))
                }
            }
        }
    }

    fun startIdleAnimation() {
        // Won't start under a held finger or during a snap, because either would fight over
        // translationY.
        if (isDragging || snapAnimator?.isRunning == true) return
        val textWord = findViewCached<TextView>(R.id.textWord)
        // Over 3000 ms with acceleration, the word moves toward the KO label without updating its
        // fade. At the end, onDragReleased evaluates wherever it landed.
        idleAnimator = ValueAnimator.ofFloat(
            textWord.translationY,
            textKoRect.centerY() - RectF(textWord.getViewBounds()).centerY()
        ).apply {
            duration = 3000
            interpolator = AccelerateInterpolator(2f)
            addUpdateListener { animator ->
                textWord.translationY = animator.animatedValue as Float
            }

            // Same end and cancel handling as the snap: only an uncancelled drift triggers release
            // evaluation.
            addListener(object : Animator.AnimatorListener {
                var cancelled = false
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    if (!cancelled) {
                        onDragReleased()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })

            AnimatorDetachGuard.cancelAnimatorOnDetach(this, findViewCached<TextView>(R.id.textWord))
        }
    }

    inner class DragGestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Finger rawY minus the word's translation at touch down, so the word keeps its offset
         * from the finger while dragged.
         */
        var dragStartOffset = 0f

        override fun onDown(event: MotionEvent): Boolean {
            dragStartOffset = event.rawY - findViewCached<TextView>(R.id.textWord).translationY
            isDragging = true
            // Cancelling first sets each listener's cancelled flag, so their end callbacks don't
            // call onDragReleased mid-touch.
            idleAnimator?.cancel()
            idleAnimator = null
            snapAnimator?.cancel()
            snapAnimator = null
            return true
        }

        override fun onScroll(
            event1: MotionEvent,
            event2: MotionEvent,
            distanceX: Float,
            distanceY: Float,
        ): Boolean {
            val currentY = event2.rawY
            // New translation follows the finger's screen-space movement since touch down.
            var newTranslationY = currentY - dragStartOffset

            val topBound = findViewCached<TextView>(R.id.textWord).top + newTranslationY
            val textWordCenterY = topBound + findViewCached<TextView>(R.id.textWord).height / 2f

            // Clamps the word center between the OK and KO label centers. Reaching a bound puts
            // the center exactly on that label, which onDragReleased then records as an answer.
            when {
                textWordCenterY <= textOkRect.centerY() -> {
                    newTranslationY -= (textWordCenterY - textOkRect.centerY())
                }

                textWordCenterY >= textKoRect.centerY() -> {
                    newTranslationY -= (textWordCenterY - textKoRect.centerY())
                }

                else -> {}
            }

            findViewCached<TextView>(R.id.textWord).translationY = newTranslationY
            updateWordForPosition()
            return true
        }
    }

    companion object {
        const val DEFAULT_ARG = 0
    }
}
