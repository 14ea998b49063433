/*
 * Shows a paged list in a RecyclerView, with a loading row before and after it, joined in order by
 * concatHelper. submitData applies one PaginationData snapshot: the items are diffed through
 * updateItems, then each sink gets the loading state for its end. While the list is scrolled, or
 * rows are requested near the tail, the adapter asks dataSource for another page. Scroll checks
 * are skipped while a submit is running, so layout changes from the update do not trigger loads.
 */
package app.pagination

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.DiffRecyclerAdapter
import kotlinx.coroutines.CoroutineScope

abstract class PaginationAdapter<T : Any>(val dataSource: PaginationDataSource<T>) : DiffRecyclerAdapter<T>(emptyList()) {

    val startSink = PaginationLoadingAdapter(dataSource)

    val endSink = PaginationLoadingAdapter(dataSource)

    val concatHelper: ConcatAdapter = ConcatAdapter(startSink, this, endSink)

    private var submitting: Boolean = false

    /**
     * submitting stays true across the suspending updateItems call, so the scroll listener ignores
     * the scroll events the diff causes.
     */
    suspend fun submitData(data: PaginationData<T>) {
        submitting = true
        updateItems(data.items)
        startSink.setState(data.loadingStateStart)
        endSink.setState(data.loadingStateEnd)
        submitting = false
    }

    override fun updateItemsDeprecated(items: List<T>, coroutineScope: CoroutineScope, block: (suspend () -> Unit)?) {
        /* This adapter doesn't support this method. Use submitData instead. */
        error("Use submitData instead")
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnScrollListener(scrollListener)
    }

    // Requests the previous or next page when the list is scrolled close to one of its ends.
    private val scrollListener = object: RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy == 0 || submitting) return
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            if (dy < 0) {
                val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                // With pageSize 20, scrolling up while any of the first 19 positions is visible
                // requests the previous page.
                if (firstVisiblePosition < dataSource.pageSize) {
                    dataSource.loadStart(false)
                }
            } else {
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                // With pageSize 20 and 100 held items, a last visible position above 80 requests
                // the next page; the size comes from the data source, which may already be ahead
                // of this adapter.
                if (lastVisiblePosition > dataSource.stateFlow.value.items.size - dataSource.pageSize) {
                    dataSource.loadEnd(false)
                }
            }
        }
    }

    override fun getItem(position: Int): T {
        // Binding rows near the tail also requests the next page, even when no scroll happened.
        if (position > dataSource.stateFlow.value.items.size - dataSource.pageSize) {
            dataSource.loadEnd(false)
        }
        return items[position]
    }
}
