/*
 * A fragment that fills a progress bar, a learned-out-of-total counter and an hourglass icon from
 * a LearnDeck passed to the suspending setData.
 */
package com.synoza.ui.learn.tabs.words

import com.synoza.databinding.FragmentDeckProgressWordBinding as DeckProgressWordBinding
import com.synoza.fassaha.R
import com.synoza.models.learn.LearnDeck
import com.synoza.utils.extensions.awaitLiveDataValue
import extensions.viewBinding
import app.ui.screen.BaseFragment
import kotlin.math.roundToInt

class DeckProgressWordFragment : BaseFragment(R.layout.fragment_deck_progress_word) {

    val binding by viewBinding(DeckProgressWordBinding::bind)

    /**
     * Shows the deck's progress once the view exists: learned over total, e.g. "3 / 10".
     */
    suspend fun setData(deck: LearnDeck) {
        // setData suspends here before touching the binding, so callers must invoke it from a
        // coroutine.
        awaitLiveDataValue()
        // The deck's percent is rounded to the nearest whole number for the bar, so 66.5 becomes
        // 67.
        binding.progressBar.progress = deck.percent.roundToInt()
        binding.deckCount.text = "${deck.learnedCount} / ${deck.count}"
        binding.icon.setImageResource(R.drawable.ic_hourglass)
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
