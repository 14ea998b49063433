package app.dictionary

import android.widget.CompoundButton
import com.synoza.ui.main.tabs.dictionary.ShowItems

/**
 * The dictionary's two switches: kind 0 is words / phrases, kind 1 is source / translation. A
 * change updates the filters and the fonts of the labels, then filters the list again.
 */
internal class BranchAdapter(
    private val fragment: DictionaryTabFragment,
    private val kind: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        val filters = fragment.filters
        if (kind == 0) {
            filters.showItems = if (isChecked) ShowItems.WORDS else ShowItems.PHRASES
            fragment.applyWordTypeFonts()
        } else {
            filters.filterBySource = isChecked
            // The letters differ between the two languages, so a chosen letter no longer applies.
            filters.azItem.copyFrom(fragment.defaultFilters.azItem)
            fragment.updateFilterViews()
            fragment.applyLanguageFonts()
        }
        fragment.wordsAdapter.filterWords(filters, fragment.viewLifecycleOwner)
    }
}
