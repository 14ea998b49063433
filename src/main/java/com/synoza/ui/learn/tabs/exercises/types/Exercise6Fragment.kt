package com.synoza.ui.learn.tabs.exercises.types

import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.core.view.isVisible
import com.synoza.App
import com.synoza.databinding.FragmentExercise6Binding
import com.synoza.fassaha.R
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Appendix
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise6Data
import com.synoza.models.learn.exercises.ExerciseDataQuestion
import app.exercises.jobs.BaseExerciseTypeFragment
import app.exercise.listeners.drawData
import exerciseview.ExerciseTitles
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import extensions.viewBinding
import kotlin.math.roundToLong
import kotlin.math.sqrt

class Exercise6Fragment : BaseExerciseTypeFragment(R.layout.fragment_exercise6) {

    internal val data: Data by lazy {
        App.json.decodeFromString(Data.serializer(), arguments?.getString("ARG_DATA") ?: "")
    }
    internal val binding by viewBinding(FragmentExercise6Binding::bind)

    internal var layoutReady = false
    internal var trackAnimationJob: Job? = null

    // Pivot of the arm image, as fractions of the arm's size (0..1).
    // arm.translationX/Y is the *View*'s top-left,
    // so to anchor a specific pixel inside the View at the path coordinate, the
    // View's top-left has to be positioned this fraction of (width, height) back.
    private val pivotOffset = PointF(0.429078f,0.0575f )

    companion object {
        private const val START_INDEX = 0
    }

    override val answerResult: Boolean? get() {
        exerciseQuestionFragment.stopMedia()
        // Null means no answer is given yet, and the dialog prompts the user.
        if (!layoutReady) {
            learnScreen.showDialog(getString(R.string.exercises_title_type6_choose_answer))
            return null
        }
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The enter transition waits at most 500 ms. Both layout branches below release it
        // earlier.
        postponeEnterTransition(500L)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onLastExerciseFinished() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindAnswerButtons(
            binding.layoutAnswerButtons,
            binding.viewExamInterceptor,
            data.exercise,
            data.learnDeck
        )

        // When the exam is finished, the interceptor view is shown over the answer buttons.
        if (data.learnDeck.exam?.status?.isFinished == true) {
            binding.viewExamInterceptor.isVisible = true
        }

        binding.textTitle.text = ExerciseTitles.getExerciseTitle(requireContext(), data.exercise)

        deckProgressFragment.setData(data.learnDeck, this.data.exercise)
        exerciseQuestionFragment.setQuestion(
            ExerciseDataQuestion(
                this.data.exercise.data.question.text,
                null,
                this.data.exercise.data.question.audio,
                this.data.exercise.data.question.video,
            ), Appendix(null),
        )


        // If the view is already measured, sizes are valid now. Otherwise the start waits for the
        // first layout.
        if (view.isLaidOut && !view.isLayoutRequested) {
            layoutReady = false
            launch {
                drawData()
            }
            startPostponedEnterTransition()
        } else {
            // Wait for the first layout before starting.
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, l: Int, t: Int, r: Int, b: Int, oldl: Int, oldt: Int, oldr: Int, oldb: Int,
                ) {
                    // Removing the listener first keeps the animation from restarting on later
                    // layout passes.
                    v.removeOnLayoutChangeListener(this)
                    layoutReady = false
                    launch {
                        drawData()
                    }
                    startPostponedEnterTransition()
                }
            })
        }
    }

    override fun setPlaybackSpeed(speed: Float) {

    }

    /**
     * @param track normalized coordinates (0..1) on the letter bitmap that the
     *   arm's pivot point follows. The View is translated so its top-left lands at
     *   `(x * imgW - pivotOffset.x * arm.width, y * imgH - pivotOffset.y * arm.height)`,
     *   so the pivot pixel inside the View ends up at the path coordinate
     *   regardless of the View's current size.
     */
    private suspend fun animateAlongPath(
        track: List<PointF>,
        startDelay: Long,
    ) {
        binding.arm.isVisible = true
        binding.arm.alpha = 0f
        // The track must hold at least one point, or this index throws.
        val start = track[START_INDEX]

        // Nothing to animate until the letter bitmap is available. Normalized path × pixel
        // size + per-View-size pivot offset == pixel View top-left position such
        // that the pivot pixel inside the View lands at the path coordinate.
        val bitmap = binding.letterView.drawableBitmap ?: return
        // If there is no bitmap, the function returns with the arm visible but at alpha 0, so
        // nothing shows.
        val imgWidth = bitmap.width
        val imgHeight = bitmap.height

        // For example, imgWidth 500, start.x 0.5 and an arm 100 px wide give 250 - 42.9 = 207.1.
        binding.arm.translationX = imgWidth * start.x - pivotOffset.x * binding.arm.width
        binding.arm.translationY = imgHeight * start.y - pivotOffset.y * binding.arm.height

        delay(startDelay)

        // Fade in
        binding.arm.animate()
            .setDuration(300L)
            .alpha(1f)

        // Movement starts only after the 300 ms fade-in has finished.
        delay(300L)

        // The arm's width/height are read again on every step.
        for (i in 1 until track.size) {
            val point = track[i]
            val prev = track[i - 1]
            val startPxX = imgWidth * prev.x - pivotOffset.x * binding.arm.width
            val startPxY = imgHeight * prev.y - pivotOffset.y * binding.arm.height
            val endPxX = imgWidth * point.x - pivotOffset.x * binding.arm.width
            val endPxY = imgHeight * point.y - pivotOffset.y * binding.arm.height
            // Both ends subtract the same pivot offset, so it cancels. The distance is just the
            // path step scaled to bitmap pixels.
            val distance = sqrt(((endPxX - startPxX) * (endPxX - startPxX) + (endPxY - startPxY) * (endPxY - startPxY)).toDouble()).toFloat()
            // Milliseconds are the pixel distance divided by pixels per millisecond. With imgWidth
            // 800 and a 200 px segment, 200 / 0.8 gives 250 ms.
            val duration = (distance / (imgWidth / 1000f)).roundToLong() // moves one bitmap width per second

            binding.arm.animate()
                .setDuration(duration)
                .setInterpolator(LinearInterpolator())
                .translationY(endPxY)
                .translationX(endPxX)

            // Each segment waits for its own animation to finish. Otherwise the next animate()
            // call would cancel the running translation.
            delay(duration)
        }

        binding.arm.animate()
            .setDuration(300L)
            .alpha(0f)

        // The suspend call ends only after the fade-out, so the caller sees the whole sequence
        // done.
        delay(300L)
    }

    /** Launches [block] while the fragment's view lives. */
    internal fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewLifecycleOwner.lifecycleScope.launch(block = block)

    /** The arm follows [track], then waits [pauseAfterMs]. */
    internal suspend fun animateTrack(track: List<PointF>, pauseAfterMs: Long) {
        animateAlongPath(track, 0L)
        delay(pauseAfterMs)
    }

    @Serializable
    data class Data(
        val exercise: Exercise<Exercise6Data>,
        val learnDeck: LearnDeck,
    )

}
