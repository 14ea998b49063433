package com.synoza.utils.itemanimators

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * Item animator of a list whose rows slide in from above and slide out upwards while fading;
 * moved rows glide to their new place and changed rows are rebound at once. Animations start as
 * soon as they are asked for.
 */
class MySlideInOutTopAnimator(private val recyclerView: RecyclerView) : SimpleItemAnimator() {

    private val running = mutableSetOf<RecyclerView.ViewHolder>()

    /** The distance a row travels: its own height, or the list's when it has none yet. */
    private fun RecyclerView.ViewHolder.offset() =
        -(itemView.height.takeIf { it > 0 } ?: recyclerView.height).toFloat()

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        running += holder
        holder.itemView.animate().setDuration(removeDuration).translationY(holder.offset()).alpha(0f)
            .withEndAction { finish(holder) { dispatchRemoveFinished(it) } }
        return false
    }

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        running += holder
        holder.itemView.translationY = holder.offset()
        holder.itemView.alpha = 0f
        holder.itemView.animate().setDuration(addDuration).translationY(0f).alpha(1f)
            .withEndAction { finish(holder) { dispatchAddFinished(it) } }
        return false
    }

    override fun animateMove(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
        if (fromX == toX && fromY == toY) {
            dispatchMoveFinished(holder)
            return false
        }
        running += holder
        holder.itemView.translationX = (fromX - toX).toFloat()
        holder.itemView.translationY = (fromY - toY).toFloat()
        holder.itemView.animate().setDuration(moveDuration).translationX(0f).translationY(0f)
            .withEndAction { finish(holder) { dispatchMoveFinished(it) } }
        return false
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder, newHolder: RecyclerView.ViewHolder?,
        fromLeft: Int, fromTop: Int, toLeft: Int, toTop: Int
    ): Boolean {
        dispatchChangeFinished(oldHolder, true)
        if (newHolder != null && newHolder !== oldHolder) dispatchChangeFinished(newHolder, false)
        return false
    }

    /** Puts the row back in place, at full alpha, and reports its animation done. */
    private fun finish(holder: RecyclerView.ViewHolder, dispatch: (RecyclerView.ViewHolder) -> Unit) {
        if (!running.remove(holder)) return
        holder.itemView.translationX = 0f
        holder.itemView.translationY = 0f
        holder.itemView.alpha = 1f
        dispatch(holder)
        if (running.isEmpty()) dispatchAnimationsFinished()
    }

    override fun runPendingAnimations() {}

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        item.itemView.animate().cancel()
        finish(item) { dispatchAnimationFinished(it) }
    }

    override fun endAnimations() {
        running.toList().forEach { endAnimation(it) }
    }

    override fun isRunning(): Boolean = running.isNotEmpty()
}
