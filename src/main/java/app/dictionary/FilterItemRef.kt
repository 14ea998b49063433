/*
 * Copies a tapped choice's name and value into the selected filter, if any, then hands the apply
 * step to resetFilterThen.
 */
package app.dictionary

internal class FilterItemRef(
    private val fragment: DictionaryTabFragment
) : Function1<FilterItem, Unit> {

    override fun invoke(item: FilterItem) {
        val filter = fragment.selectedFilter
        filter?.name = item.name
        val filter2 = fragment.selectedFilter
        filter2?.value = item.value
        fragment.resetFilterThen(FilterApplyAction(fragment))
    }
}
