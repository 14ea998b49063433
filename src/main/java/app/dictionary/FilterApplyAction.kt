/*
 * Applies the filter the user just edited. Choosing from azItem or branch resets the other filters
 * to their defaults. Then the filter views are refreshed, the words are filtered again and the
 * selection is cleared.
 */
package app.dictionary

internal class FilterApplyAction(
    private val fragment: DictionaryTabFragment
) : Function0<Unit> {

    override fun invoke() {
        // Get the current selected filter
        val filter = fragment.selectedFilter

        // Reset the other filters to their defaults
        when {
            // A deck or null selection matches neither case and resets nothing, so a deck choice
            // keeps the azItem and branch values.
            filter === fragment.filters.azItem -> {
                fragment.filters.branch.copyFrom(
                    fragment.defaultFilters.branch
                )

                fragment.filters.deck.copyFrom(
                    fragment.defaultFilters.deck
                )
            }

            filter === fragment.filters.branch -> {
                fragment.filters.azItem.copyFrom(
                    fragment.defaultFilters.azItem
                )

                fragment.filters.deck.copyFrom(
                    fragment.defaultFilters.deck
                )
            }
        }

        // Update ui
        fragment.updateFilterViews()

        // Filter words by filter
        fragment.wordsAdapter.filterWords(
            filters = fragment.filters,
            lifecycleOwner = fragment.viewLifecycleOwner
        )

        // Reset selected filter
        fragment.selectedFilter = null
    }
}
