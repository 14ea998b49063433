/*
 * Base RecyclerView adapter that holds a list of items and turns each list replacement into
 * fine-grained change notifications. updateItems computes a DiffUtil diff on the Default
 * dispatcher through the inner DiffCallback, which defers equality and payload decisions to
 * subclass hooks. It then swaps the list and dispatches the changes; when either list is empty it
 * notifies a plain insert or remove range instead. Change payloads are paired with the old item in
 * TaggedFields and reach the holder's bind through the three-argument onBindViewHolder.
 */
package app.audio

import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.log

abstract class DiffRecyclerAdapter<T>(items: List<T>) : RecyclerView.Adapter<ItemViewHolder<T>>() {

    var items: List<T> = items

    /**
     * Job of the diff launched by updateItemsDeprecated; it is cancelled before any later update
     * there or in submitList, so a slower older diff cannot overwrite newer items.
     */
    var updateJob: Job? = null

    /**
     * A null or empty list means no payload, and the row is rebound in full.
     */
    open fun getChangePayload(oldItem: T, newItem: T): List<Any>? {
        return null
    }

    override fun onBindViewHolder(holder: ItemViewHolder<T>, position: Int, payloads: MutableList<Any>) {
        log("${javaClass.simpleName} onBindViewHolder payloads.size = ${payloads.size}")
        // Only the first payload is used for a partial rebind
        var diff: TaggedFields<T>? = null
        // An empty payload list means a full rebind, so the holder gets null.
        if (payloads.size > 0) {
            diff = payloads.get(0) as TaggedFields<T>
        }
        holder.bind(getItem(position), diff)
    }

    override fun onBindViewHolder(holder: ItemViewHolder<T>, position: Int) {
        holder.bind(getItem(position), null)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    suspend fun updateItems(newItems: List<T>) {
        // Going from empty to, say, 5 items needs no diff: an insert of range (0, 5) is enough.
        if (items.isEmpty() && newItems.isNotEmpty()) {
            items = newItems
            notifyItemRangeInserted(0, newItems.size)
            return
        }
        if (items.isNotEmpty() && newItems.isEmpty()) {
            val oldSize = items.size
            items = newItems
            notifyItemRangeRemoved(0, oldSize)
            return
        }
        if (items.isEmpty() && newItems.isEmpty()) {
            return
        }
        // The diff runs off the main thread, but items is replaced only after it returns.
        // getItemCount and binding keep seeing the old list until the changes are dispatched.
        val startTime = System.currentTimeMillis()
        val diffCallback = DiffCallback(items, newItems)
        val diff = withContext(Dispatchers.Default) {
            DiffUtil.calculateDiff(diffCallback)
        }
        log("${javaClass.simpleName} updateItems calculateDiff elapsed ${System.currentTimeMillis() - startTime} ms")
        // items must already hold the new list when dispatching, since the notifications make
        // RecyclerView read counts and bind new positions.
        items = newItems
        dispatchUpdates(diff)
    }

    /**
     * When both lists are non-empty, the diff runs in a launched coroutine and the callback
     * follows dispatch. Otherwise the change is applied at once and the callback is launched
     * afterwards.
     */
    open fun updateItemsDeprecated(newItems: List<T>, coroutineScope: CoroutineScope, callback: (suspend () -> Unit)? = null) {
        if (items.isNotEmpty() && newItems.isNotEmpty()) {
            updateJob?.cancel()
            updateJob = coroutineScope.launch {
                val diffCallback = DiffCallback(items, newItems)
                val diff = withContext(Dispatchers.Default) {
                    DiffUtil.calculateDiff(diffCallback)
                }
                items = newItems
                dispatchUpdates(diff)
                callback?.invoke()
            }
        } else {
            updateJob?.cancel()
            // One of the lists is empty, so no diff is needed
            val oldSize = items.size
            items = newItems
            // When both lists are empty, oldSize is 0 and an insert of zero items is notified.
            if (oldSize == 0) {
                notifyItemRangeInserted(0, newItems.size)
            } else {
                notifyItemRangeRemoved(0, oldSize)
            }
            // The callback runs in a new coroutine, not inline, so it runs after this method
            // returns.
            callback?.let {
                coroutineScope.launch {
                    it.invoke()
                }
            }
        }
    }

    /**
     * AdapterListUpdateCallback turns the diff's inserts, removes, moves and changes into
     * notifyItem calls on this adapter.
     */
    open fun dispatchUpdates(d: DiffUtil.DiffResult) {
        d.dispatchUpdatesTo(AdapterListUpdateCallback(this))
    }

    abstract fun areItemsTheSame(oldItem: T, newItem: T): Boolean

    abstract fun areContentsTheSame(oldItem: T, newItem: T): Boolean

    open fun getItem(position: Int): T {
        return items[position]
    }

    /**
     * Replaces the list without diffing and cancels any pending diff so it cannot overwrite this
     * list.
     */
    open fun submitList(items: List<T>) {
        updateJob?.cancel()
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * The position comes from indexOf, so equals picks the row and the first match wins.
     */
    open fun refreshItem(o: T) {
        notifyItemChanged(items.indexOf(o))
    }

    /**
     * Holds references to both lists, so the comparison works on the lists given even after items
     * is reassigned.
     */
    inner class DiffCallback(val oldList: List<T>, val newList: List<T>) : DiffUtil.Callback() {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return areItemsTheSame(oldList[oldItemPosition], newList[newItemPosition])
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return areContentsTheSame(oldList[oldItemPosition], newList[newItemPosition])
        }

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            val oldItem = oldList.get(oldItemPosition)
            val newItem = newList.get(newItemPosition)
            val payload = getChangePayload(oldItem, newItem)
            // A null return makes DiffUtil notify the change without a payload.
            return if (payload.isNullOrEmpty()) null else TaggedFields(payload, oldItem)
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }
    }
}
