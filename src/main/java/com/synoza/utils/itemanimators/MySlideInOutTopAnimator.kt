package com.synoza.utils.itemanimators

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * Item animator of a vertical list: added rows slide down into place from above while fading in,
 * removed rows slide up and fade out. Moves and changes animate as in DefaultItemAnimator.
 */
class MySlideInOutTopAnimator(private val recyclerView: RecyclerView) : DefaultItemAnimator() {

    /** How far a row travels: a quarter of the list's height. */
    private val distance: Float
        get() = recyclerView.height / 4f

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        endAnimation(holder)
        val view = holder.itemView
        view.translationY = -distance
        view.alpha = 0f
        view.animate().translationY(0f).alpha(1f).setDuration(addDuration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) = dispatchAddStarting(holder)
                override fun onAnimationCancel(animation: Animator) {
                    view.translationY = 0f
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
        view.animate().translationY(-distance).alpha(0f).setDuration(removeDuration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) = dispatchRemoveStarting(holder)
                override fun onAnimationEnd(animation: Animator) {
                    view.animate().setListener(null)
                    view.translationY = 0f
                    view.alpha = 1f
                    dispatchRemoveFinished(holder)
                }
            }).start()
        return false
    }
}
