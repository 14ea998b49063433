package app.dictionary

import com.synoza.tinytarget.TinyTargetPrefs
import com.synoza.ui.main.tabs.dictionary.ShowItems
import kotlinx.coroutines.launch

internal class DrawWordsCoroutine(
    @JvmField val tourDialog: Boolean,
    @JvmField val adapter: DictionaryTabFragment
) : suspend () -> Unit {

    override suspend fun invoke() {
        // Runs only outside a tour dialog, with targets enabled, on a list showing words, and only
        // until the word list screen is marked shown.
        if (!tourDialog && TinyTargetPrefs.isEnabled) {
            val dictionaryTab = adapter
            if (dictionaryTab.filters.showItems === ShowItems.ALL || dictionaryTab.filters.showItems === ShowItems.WORDS) {
                val shown = TinyTargetPrefs.TargetScreen.WORD_LIST_SCREEN.isShown()
                if (!shown) {
                    dictionaryTab.launch(block = ShowTargetsCoroutine(dictionaryTab))
                }
            }
        }
    }
}
