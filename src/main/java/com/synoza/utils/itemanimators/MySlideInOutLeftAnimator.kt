package com.synoza.utils.itemanimators

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * Item animator of a vertical list: added rows slide in from the left (from above when [vertical])
 * while fading in, removed rows slide out the same way and fade out. Moves and changes animate as
 * in DefaultItemAnimator.
 */
open class MySlideInOutLeftAnimator(
    private val recyclerView: RecyclerView,
    private val vertical: Boolean = false
) : DefaultItemAnimator() {

    /** How far a row travels: a quarter of the list's width (height when vertical). */
    private val distance: Float
        get() = (if (vertical) recyclerView.height else recyclerView.width) / 4f

    private fun ViewPropertyAnimator.slide(offset: Float) = if (vertical) translationY(offset) else translationX(offset)

    private fun View.place(offset: Float) {
        if (vertical) translationY = offset else translationX = offset
    }

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        endAnimation(holder)
        val view = holder.itemView
        view.place(-distance)
        view.alpha = 0f
        view.animate().slide(0f).alpha(1f).setDuration(addDuration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) = dispatchAddStarting(holder)
                override fun onAnimationCancel(animation: Animator) {
                    view.place(0f)
                    view.alpha = 1f
                }
                override fun onAnimationEnd(animation: Animator) {
                    view.animate().setListener(null)
                    dispatchAddFinished(holder)
                }
            }).start()
        return false
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        endAnimation(holder)
        val view = holder.itemView
        view.animate().slide(-distance).alpha(0f).setDuration(removeDuration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) = dispatchRemoveStarting(holder)
                override fun onAnimationEnd(animation: Animator) {
                    view.animate().setListener(null)
                    view.place(0f)
                    view.alpha = 1f
                    dispatchRemoveFinished(holder)
                }
            }).start()
        return false
    }
}
