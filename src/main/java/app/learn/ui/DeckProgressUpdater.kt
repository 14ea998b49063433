/*
 * Fills a deck's progress views in a fragment. It first suspends on fragment.awaitLiveDataValue()
 * and then sets the bar, the count text and the icon.
 */
package app.learn.ui

import com.synoza.fassaha.R
import com.synoza.models.learn.LearnDeck
import com.synoza.ui.learn.tabs.videos.DeckProgressVideoFragment
import com.synoza.utils.extensions.awaitLiveDataValue
import kotlin.math.roundToInt

class DeckProgressUpdater(
    private val fragment: DeckProgressVideoFragment,
    private val deck: LearnDeck
) {

    suspend fun run() {
        fragment.awaitLiveDataValue()
        // The percent is rounded to the nearest whole number, so 66.5 shows as 67.
        fragment.binding.progressBar.setProgress(deck.percent.roundToInt())
        // For example, 5 learned cards out of 12 show as "5 / 12".
        fragment.binding.deckCount.text = "${deck.learnedCount} / ${deck.count}"
        fragment.binding.icon.setImageResource(R.drawable.ic_hourglass)
    }

}
