/*
 * Shows one exercise question: its text with links, an optional image, an audio player, a video
 * player child fragment and an extra-theory button for an appendix PDF. setQuestion fills the
 * binding inside launchInFragmentScope once awaitLiveDataValue returns. Each media view is made
 * visible only when the question carries that media. The text size follows AppPrefs.textScale
 * while the view is started, and stopMedia lets the host pause whichever players setQuestion
 * revealed.
 */
package com.synoza.ui.learn.tabs.exercises

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.View
import android.webkit.WebView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.synoza.databinding.FragmentExerciseQuestionBinding
import com.synoza.fassaha.R
import com.synoza.models.learn.exercises.Appendix
import com.synoza.models.learn.exercises.ExerciseDataQuestion
import com.synoza.ui.VideoPlayerNewFragment
import com.synoza.utils.extensions.awaitLiveDataValue
import extensions.viewBinding
import ui.helpers.dimenFragment
import ui.helpers.launchInFragmentScope
import app.homework.ClickHandler
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.collectLatest
import app.ui.screen.BaseFragment
import app.session.AppPrefs

class ExerciseQuestionFragment : BaseFragment(R.layout.fragment_exercise_question) {

    private val bindingDelegate by viewBinding(FragmentExerciseQuestionBinding::bind)
    val binding get() = bindingDelegate

    /**
     * Base text size in pixels, read once on first use; the scale collector multiplies it by the
     * current scale factor.
     */
    private val textSizeLazy by lazy {
        dimenFragment(R.dimen.exercises_question_text_size)
    }

    // Opens the link through a Custom Tabs view intent.
    class CustomTabsUrlSpan(internal val url: String, internal val context: Context) : ClickableSpan() {
        /**
         * Builds an ACTION_VIEW intent with Custom Tabs extras, so a browser that supports them
         * can show the link as a custom tab.
         */
        override fun onClick(arg0: View) {
            val url = url
            Intent(Intent.ACTION_VIEW)
                .apply {
                    // A new Intent has no extras, so the null session binder is added; the key's
                    // presence, even with a null binder, marks the intent as a Custom Tabs
                    // request.
                    val hasSession = hasExtra("android.support.customtabs.extra.SESSION")
                    if (!hasSession) {
                        val mExtras = Bundle()
                        mExtras.putBinder("android.support.customtabs.extra.SESSION", null)
                        putExtras(mExtras)
                    }

                    putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true)
                    putExtras(Bundle())
                    putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0)

                    val tempContext: Context = WebView(context).context
                    data = Uri.parse(url)

                    // Null options start the activity with default transitions.
                    ContextCompat.startActivity(tempContext, this, null)
                }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // launchWhenStarted suspends collection while the view is below STARTED, collectLatest
        // applies only the newest scale, and null values are dropped.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            AppPrefs.textScale.flow.filterNotNull().collectLatest { textSize ->
                binding.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLazy * textSize)
            }
        }
    }

    /**
     * Hidden players are skipped because setQuestion reveals a player only when the question has
     * that media.
     */
    fun stopMedia() {
        if (binding.audioView.isVisible) {
            binding.audioView.pauseIfPlaying()
        }

        if (binding.videoPlayerNewFragment.isVisible) {
            // The cast relies on setQuestion putting a VideoPlayerNewFragment into this container
            // in the same step that makes it visible.
            val videoPlayerFragment = childFragmentManager.findFragmentById(R.id.videoPlayerNewFragment) as VideoPlayerNewFragment
            videoPlayerFragment.pausePlayback()
        }
    }

    companion object {
        @JvmStatic
        fun ExerciseQuestionFragment.showMoreText() {
            // The post waits for a layout pass so textView.layout and its ellipsis counts reflect
            // the text just set.
            val showMoreText = binding.text.context.getString(R.string.common_show_more)

            // Shortens an ellipsized question and appends the "show more" label.
            binding.text.post {
                val textView = binding.text
                val layout = textView.layout ?: return@post
                val lastLine = textView.lineCount - 1
                if (lastLine >= 0 && layout.getEllipsisCount(lastLine) > 0) {
                    // Example: the last line starts at 200 and its ellipsis starts 30 characters
                    // in, so visibleEnd is 230; with a 9-character label, cutAt is 230 - 9 - 1 =
                    // 220, leaving room for the space and label. coerceAtLeast keeps a short text
                    // from giving a negative index.
                    val visibleEnd = layout.getLineStart(lastLine) + layout.getEllipsisStart(lastLine)
                    val cutAt = (visibleEnd - showMoreText.length - 1).coerceAtLeast(0)
                    // This constructor keeps the spans inside the first cutAt characters, so link
                    // spans set earlier survive the cut.
                    textView.text = SpannableStringBuilder(textView.text, 0, cutAt)
                        .append(' ')
                        .append(showMoreText)
                }
            }
        }
    }

    fun setQuestion(question: ExerciseDataQuestion, appendix: Appendix) {
        launchInFragmentScope {
            awaitLiveDataValue()

            if (question.text.isNotBlank()) {
                binding.text.isVisible = true
                binding.text.text = question.text
                val currentText = binding.text.text
                if (currentText is Spannable) {
                    val spans = currentText.getSpans(0, currentText.length, URLSpan::class.java)
                    // Copies the text, drops every span, then adds back one CustomTabsUrlSpan per
                    // URLSpan over the same range, so link taps open through the Custom Tabs
                    // intent and any other styling is discarded.
                    val s = SpannableStringBuilder(currentText)
                    s.clearSpans()
                    for (span in spans) {
                        val url = span.url
                        s.setSpan(
                            CustomTabsUrlSpan(url, requireContext()),
                            currentText.getSpanStart(span),
                            currentText.getSpanEnd(span),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                    }
                    binding.text.text = s
                }
                // Called after the final text is set, so the shortening works on the text with its
                // rewritten links.
                showMoreText()
                binding.text.setOnClickListener(ClickHandler(this@ExerciseQuestionFragment, question))
            }
            if (question.image != null) {
                binding.image.isVisible = true
                binding.image.load(question.image.url, null)
            }
            if (question.audio != null) {
                binding.audioView.isVisible = true
                binding.audioView.bind(viewLifecycleOwner.lifecycle, question.audio)
            }

            // Each call puts a new VideoPlayerNewFragment in the container, replacing any earlier
            // one; stopMedia finds it by this container id.
            if (question.video.isNotBlank()) {
                binding.videoPlayerNewFragment.isVisible = true
                childFragmentManager.beginTransaction().apply {
                    val videoPlayerFragment = VideoPlayerNewFragment()
                    videoPlayerFragment.setVideoUrl(question.video)
                    replace(R.id.videoPlayerNewFragment, videoPlayerFragment)
                    commit()
                }
            }

            // Visibility is set in both branches, so a question without a PDF hides the button
            // even if an earlier call showed it.
            if (appendix.pdf != null) {
                binding.extraTheoryButton.setOnClickListener(ClickHandler(appendix, this@ExerciseQuestionFragment))
                binding.extraTheoryButton.isVisible = true
            } else {
                binding.extraTheoryButton.isVisible = false
            }
        }
    }
}
