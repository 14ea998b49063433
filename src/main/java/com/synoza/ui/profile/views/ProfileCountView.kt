/*
 * Shows an icon, a title and a learned count inside a ConstraintLayout. The icon and title are
 * read from the view's styled attributes when it is built, and each showCounts call after the
 * first animates the change.
 */
package com.synoza.ui.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.getResourceIdOrThrow
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.synoza.databinding.ViewProfileCountsBinding
import com.synoza.fassaha.R
import com.synoza.models.CountsItem
import com.synoza.fassaha.R.styleable as Styleable
import androidx.transition.AutoTransition
import transitions.TextChangeTransition

open class ProfileCountView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0, 0) {

    /**
     * Inflates the layout straight into this view, so the binding's child views are children of
     * this ConstraintLayout.
     */
    private val binding = ViewProfileCountsBinding
        .bind(LayoutInflater.from(context).inflate(R.layout.view_profile_counts,
            this, true))

    // The first update shows the counts without a transition
    private var skipAnimation = true

    init {
        context.theme.obtainStyledAttributes(attrs, Styleable.ProfileCountView, 0, 0).apply {
            binding.apply {
                // Index 0 must be a resource id, or construction throws; index 1 is the title
                // string.
                imageIcon.setImageResource(getResourceIdOrThrow(0))
                textTitle.text = getString(1)

                recycle()
            }
        }
    }

    fun showCounts(counts: CountsItem, postfix: String = "") {
        if (skipAnimation) {
            skipAnimation = false
        } else {
            // The auto transition and the text change transition run together for 200 ms over this
            // view's subtree.
            TransitionSet().apply {
                addTransition(AutoTransition())
                addTransition(TextChangeTransition().apply { setChangeMode(3) })
                setDuration(200)
            }.also { transitionSet ->
                TransitionManager.beginDelayedTransition(this, transitionSet)
            }
        }

        binding.apply {
            // The text is the learned count with the postfix added, so 12 with "%" gives "12%".
            textCount.text = "${counts.learnedCount}$postfix"
        }
    }

    fun setTitle(title: String) {
        binding.apply {
            textTitle.text = title
        }
    }
}
