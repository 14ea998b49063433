/*
 * Keeps a sliding window of items fetched through the subclass's loadPage and publishes it as
 * stateFlow. positionOffset is the absolute index of the first held item, so loadEnd fetches from
 * the offset plus the held count and loadStart fetches the page just before the offset. When the
 * window grows past maxSize, items are dropped from the opposite end. Starting a load at one end
 * cancels a running load at the other. An error blocks further loads at that end unless force is
 * true, and initialize resets the window to a first page at index 0.
 */
package app.pagination

import com.synoza.api.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

abstract class PaginationDataSource<T : Any>(val pageSize: Int, val scope: CoroutineScope) {

    private val state = MutableStateFlow(PaginationData<T>(emptyList(), PaginationState.Idle, PaginationState.Idle))

    val stateFlow = state.asStateFlow()

    // At most this many items are kept in memory; the rest is trimmed from the opposite end.
    private val maxSize: Int = pageSize * 5

    /**
     * Absolute index of items[0] in the full list.
     */
    private var positionOffset = 0

    private var startReached = true

    private var endReached = false

    private var startJob: Job? = null

    private var endJob: Job? = null

    abstract suspend fun loadPage(startIndex: Int, count: Int): List<T>

    private fun appendPage(list: List<T>): List<T> {
        // With pageSize 20, maxSize is 100; appending 20 items to 100 held gives excess 20, so the
        // first 20 are dropped and the offset rises by 20.
        val excess = state.value.items.size + list.size - maxSize
        return if (excess > 0) {
            positionOffset += excess
            state.value.items.drop(excess) + list
        } else state.value.items + list
    }

    private fun prependPage(list: List<T>): List<T> {
        val excess = state.value.items.size + list.size - maxSize
        val newItems = if (excess > 0) {
            list + state.value.items.dropLast(excess)
        } else list + state.value.items

        // The offset moves back by the full page; items trimmed from the tail do not affect it.
        positionOffset -= list.size
        return newItems
    }

    fun loadEnd(force: Boolean) {
        // A stored error stops automatic retries from scrolling; RetryClickListener passes force
        // true.
        if (!force && state.value.loadingStateEnd is PaginationState.Error) return

        if (endJob?.isActive == true || endReached) return

        // Both loads read and change positionOffset and items, so only one may run.
        startJob?.cancel()

        endJob = scope.launch {
            state.emit(state.value.copy(loadingStateStart = PaginationState.Idle, loadingStateEnd = PaginationState.Loading))
            try {

                try {
                    val list = loadPage(positionOffset + state.value.items.size, pageSize)
                    val newItems = appendPage(list)
                    if (list.size < pageSize) endReached = true
                    // Once items before the window were trimmed, the start must be loadable again.
                    if (positionOffset > 0) startReached = false
                    state.emit(state.value.copy(items = newItems, loadingStateEnd = PaginationState.Idle))
                } catch (e: ApiException) {
                    state.emit(state.value.copy(loadingStateEnd = PaginationState.Error(e)))
                }

            } finally {
                // Runs on cancellation too, so a later call is not blocked by a stale job.
                endJob = null
            }
        }
    }

    fun loadStart(force: Boolean) {
        if (!force && state.value.loadingStateStart is PaginationState.Error) return

        if (startJob?.isActive == true || startReached) return

        endJob?.cancel()

        startJob = scope.launch {
            state.emit(state.value.copy(loadingStateStart = PaginationState.Loading, loadingStateEnd = PaginationState.Idle))
            try {

                try {
                    // Offset 30 with pageSize 20 loads indices 10 to 29; offset 15 loads only 0 to
                    // 14, so no index below 0 is requested.
                    val list = if (positionOffset >= pageSize)
                        loadPage(positionOffset - pageSize, pageSize)
                    else loadPage(0, positionOffset)

                    val oldOffset = positionOffset
                    val newItems = prependPage(list)
                    // Any non-empty prepend clears endReached, since the tail may have been
                    // trimmed.
                    if (positionOffset < oldOffset) endReached = false
                    if (positionOffset == 0) startReached = true

                    state.emit(state.value.copy(items = newItems, loadingStateStart = PaginationState.Idle))
                } catch (e: ApiException) {
                    state.emit(state.value.copy(loadingStateStart = PaginationState.Error(e)))
                }

            } finally {
                startJob = null
            }
        }
    }

    /**
     * Pending loads are cancelled first so they cannot write into the new window.
     */
    suspend fun initialize(list: List<T>) {
        startJob?.cancel()
        startJob = null
        endJob?.cancel()
        endJob = null
        startReached = true
        // A first page shorter than pageSize means there is nothing more to load.
        endReached = list.size < pageSize
        positionOffset = 0

        state.emit(PaginationData(list, PaginationState.Idle, PaginationState.Idle))
    }
}
