/*
 * Calls the adapter's onSelectionChanged with false, returning null when no callback is set.
 */
package app.dictionary

import kotlinx.coroutines.CoroutineScope

internal class WordsFilterCoroutine(
    private val owner: WordsAdapter
) : suspend (CoroutineScope) -> Unit? {

    override suspend fun invoke(scope: CoroutineScope): Unit? {
        return owner.onSelectionChanged?.invoke(false)
    }
}
