/*
 * Opens the choice list for one of the three filters. It builds the choices for letters, for
 * branches, or for the decks of the chosen branch. It then marks that filter as selected, loads
 * the choices into the filter adapter, fades the filter list in and turns the filter's arrow.
 * Nothing changes when data is missing, the item is not one of the three filters, or the chosen
 * branch is not found.
 */
package app.dictionary

import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.ui.fadeIn
import com.synoza.fassaha.R
import com.synoza.ui.main.tabs.dictionary.WordsFiltersItem

internal class FilterItemExpand(
    private val fragment: DictionaryTabFragment,
    private val item: WordsFiltersItem
) : Function0<Unit> {

    override fun invoke() {
        // Check if there's data
        val data = fragment.data ?: return

        // Get the current language
        val currentLanguage = fragment.currentLanguage()

        // Build the items for the selected filter
        val filterItems = when {
            item === fragment.filters.azItem -> {
                fragment.buildAlphabetItems(currentLanguage)
            }

            item === fragment.filters.branch -> {
                data.branches.map { branch ->
                    FilterItem(
                        name = branch.name,
                        value = branch.id.toString(),
                        textSize = fragment.smallTextSize
                    )
                }
            }

            item === fragment.filters.deck -> {
                // A non-numeric branch value becomes -1, which matches no branch unless one has
                // that id, so the deck list stays closed.
                val branchId = fragment.filters.branch.value.toIntOrNull() ?: -1
                data.branches.firstOrNull { it.id == branchId }?.decks?.map { deck ->
                    FilterItem(
                        name = deck.name,
                        value = deck.id.toString(),
                        textSize = fragment.smallTextSize
                    )
                } ?: return
            }

            else -> return
        }

        // Set the selected filter
        fragment.selectedFilter = item

        // Submit filter items to adapter
        fragment.filterAdapter.updateItemsDeprecated(
            filterItems,
            fragment.viewLifecycleOwner.lifecycleScope
        )

        // Make filter RecyclerView visible with animation
        fragment.requireView()
            .findViewById<RecyclerView>(R.id.recyclerFilter)
            .fadeIn()

        // Update filter view appearance
        val filterView = fragment.filterViews[item.viewIndex]
        // The arrow turns and the view is marked selected only once, so a repeated expand doesn't
        // restart the animation.
        if (!filterView.isSelected) {
            filterView.apply {
                findViewById<ImageView>(R.id.imageArrow)
                    .animate()
                    .setDuration(300)
                    .rotation(270f)

                isSelected = true
            }
        }
    }
}
