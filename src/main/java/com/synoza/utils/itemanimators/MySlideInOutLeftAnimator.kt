package com.synoza.utils.itemanimators

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * Item animator of a vertical list: added rows slide in from the left while fading in, removed
 * rows slide out to the left and fade out. Moves and changes animate as in DefaultItemAnimator.
 */
class MySlideInOutLeftAnimator(private val recyclerView: RecyclerView) : DefaultItemAnimator() {

    /** How far a row travels: a quarter of the list's width. */
    private val distance: Float
        get() = recyclerView.width / 4f

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        endAnimation(holder)
        val view = holder.itemView
        view.translationX = -distance
        view.alpha = 0f
        view.animate().translationX(0f).alpha(1f).setDuration(addDuration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) = dispatchAddStarting(holder)
                override fun onAnimationCancel(animation: Animator) {
                    view.translationX = 0f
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
        view.animate().translationX(-distance).alpha(0f).setDuration(removeDuration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) = dispatchRemoveStarting(holder)
                override fun onAnimationEnd(animation: Animator) {
                    view.animate().setListener(null)
                    view.translationX = 0f
                    view.alpha = 1f
                    dispatchRemoveFinished(holder)
                }
            }).start()
        return false
    }
}
