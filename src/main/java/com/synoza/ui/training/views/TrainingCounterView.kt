/*
 * Compound view that inflates its own counter layout, an icon and a text. It sets the icon from a
 * styled attribute, and callers change the text through setString; in the layout editor a second
 * attribute supplies sample text. Child lookups go through a small id-to-view cache.
 */
package com.synoza.ui.training.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.synoza.fassaha.R
import com.synoza.fassaha.R.styleable as Styleable

class TrainingCounterView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    private val viewCache = mutableMapOf<Int, View>()

    init {
        LayoutInflater.from(context).inflate(
            R.layout.view_training_counter, this
        )

        context.obtainStyledAttributes(
            attrs,
            Styleable.TrainingCounterView,
            0, 0
        ).run {
            (findCachedView(R.id.imageIcon) as ImageView).setImageResource(
                getResourceId(0, 0)
            )
            if (isInEditMode)
                (findCachedView(R.id.textCounter) as TextView).text =
                    getString(1)
            // The TypedArray must be recycled once its attributes have been read.
            recycle()
        }
    }

    fun setString(value: String) {
        (findCachedView(R.id.textCounter) as TextView).text = value
    }

    /**
     * Only successful lookups are cached. A missing id returns null and is searched again on the
     * next call, and the casts at the call sites would then throw.
     */
    private fun findCachedView(id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
}
