/*
 * Redraws the words tab from item once the fragment is started. It fills the deck progress child
 * fragment with the deck's percent and counts, draws the word, and runs a circular reveal. Only
 * when the reveal finishes is the interceptor view hidden and any rewards shown on the learn
 * screen.
 */
package app.learn.words

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.synoza.fassaha.R
import com.synoza.ui.learn.tabs.words.DeckProgressWordFragment
import com.synoza.ui.learn.tabs.words.TabWordsViewModel
import kotlin.math.roundToInt
import com.synoza.utils.extensions.awaitLiveDataValue
import ui.helpers.launchInFragmentScope

class LaunchRedrawAction (
    private val fragment: TabWordsFragment,
    private val item: TabWordsViewModel.Data
) : () -> Unit{
    override fun invoke() {
        fragment.lifecycleScope.launchWhenStarted {
            val deckProgressWordFragment = fragment
                .childFragmentManager
                .findFragmentById(R.id.deckProgressWordFragment) as DeckProgressWordFragment

            val theDeck = item.wordResponse.deck
            val theWord = item.wordResponse.word

            with(deckProgressWordFragment){
                launchInFragmentScope {
                    // Suspends here first, so the binding below is written only after
                    // awaitLiveDataValue returns.
                    deckProgressWordFragment.awaitLiveDataValue()

                    with(binding){
                        // The deck percent is rounded for the progress bar, e.g. 42.6 becomes 43.
                        progressBar.progress = theDeck.percent.roundToInt()
                        // With 12 learned of 40, this shows "12 / 40".
                        deckCount.text = "${theDeck.learnedCount} / ${theDeck.count}"
                        icon.setImageResource(R.drawable.ic_hourglass)
                    }
                }
            }

            fragment.apply {
                drawWord(theWord)

                animateCircularReveal(binding.root) {
                    binding.viewInterceptor.visibility = View.GONE

                    // Rewards are shown only when present, in a fresh started-scope launch after
                    // the reveal ends.
                    item.wordResponse.rewards?.let { rewards ->
                        lifecycleScope.launchWhenStarted {
                            getLearnScreen().showRewards(rewards)
                        }
                    }

                }
            }
        }
    }
}
