/*
 * Waits 500 ms, then stores the query in the filters and filters the words again. Cancelling the
 * coroutine during the wait drops this query before it is applied.
 */
package app.dictionary

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class SearchTextCoroutine(
    @JvmField val fragment: DictionaryTabFragment,
    @JvmField val query: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(500L)
        fragment.filters.search = query
        fragment.wordsAdapter.filterWords(
            filters = fragment.filters,
            lifecycleOwner = fragment.viewLifecycleOwner
        )
    }
}
