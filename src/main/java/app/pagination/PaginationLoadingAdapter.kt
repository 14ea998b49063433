/*
 * Adapts pagination state into at most one extra list row: no row while Idle, and one row
 * otherwise. That row shows a spinner for Loading, or an error text with a retry button for Error.
 * setState turns each state change into an insert, remove or change notification on row 0, and
 * waits while the RecyclerView is mid-layout. The attached RecyclerView is kept so that an error
 * row can be scrolled into view. The data source's stateFlow tells it whether the error belongs to
 * the start or the end of the list.
 */
package app.pagination

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.audio.BaseAdapter
import app.audio.BaseViewHolder
import logging.log
import app.ui.cancelAnimations
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.synoza.fassaha.R
import kotlinx.coroutines.yield

class PaginationLoadingAdapter<T : Any>(
    val viewModel: PaginationDataSource<T>
) : BaseAdapter<PaginationState>() {

    /**
     * Set only while attached; null otherwise, so scrolling is skipped.
     */
    private var recyclerView: RecyclerView? = null

    private var state: PaginationState = PaginationState.Idle

    override fun getItemCount(): Int = if (state != PaginationState.Idle) 1 else 0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<PaginationState> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pagination_loading, parent, false)
        return LoadingViewHolder(view)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun getItem(position: Int): PaginationState = state

    inner class LoadingViewHolder(view: View) : BaseViewHolder<PaginationState>(view) {
        override fun bind(item: PaginationState) {
            when (item) {
                is PaginationState.Loading -> {
                    itemView.findViewById<CircularProgressIndicator>(R.id.progressIndicator).isVisible = true
                    itemView.findViewById<LinearLayout>(R.id.layoutError).isVisible = false
                }
                is PaginationState.Error -> {
                    itemView.findViewById<CircularProgressIndicator>(R.id.progressIndicator).isVisible = false
                    itemView.findViewById<LinearLayout>(R.id.layoutError).isVisible = true
                    itemView.findViewById<TextView>(R.id.textError).setText(R.string.error_exception)
                    itemView.findViewById<MaterialButton>(R.id.buttonTryAgain).setOnClickListener(RetryClickListener(item, this@PaginationLoadingAdapter))
                    // Error is a data class, so this compares exceptions; a start error scrolls to
                    // the top, and an end error scrolls to position items.size.
                    if (item == viewModel.stateFlow.value.loadingStateStart) {
                        recyclerView?.scrollToPosition(0)
                    } else if (item == viewModel.stateFlow.value.loadingStateEnd) {
                        recyclerView?.scrollToPosition(viewModel.stateFlow.value.items.size)
                    }
                }
                else -> {}
            }
        }
    }

    suspend fun setState(state: PaginationState) {
        // RecyclerView throws if it is notified of changes while it is computing layout, so the
        // update is postponed.
        if (recyclerView?.isComputingLayout == true) {
            log("recyclerView.isComputingLayout")
            recyclerView?.cancelAnimations()
            yield() // lets the layout pass end before the retry
            // Retries after each yield until the layout pass has finished.
            setState(state)
        } else {
            val previousState = this.state
            // Trace: Idle→Loading inserts row 0, Loading→Error changes it, Error→Idle removes it,
            // and Idle→Idle does nothing.
            if (previousState == PaginationState.Idle) {
                if (state != PaginationState.Idle) {
                    notifyItemInserted(0)
                }
            } else if (state == PaginationState.Idle) {
                notifyItemRemoved(0)
            } else if (this.state != state) {
                notifyItemChanged(0)
            }
            this.state = state
        }
    }
}
