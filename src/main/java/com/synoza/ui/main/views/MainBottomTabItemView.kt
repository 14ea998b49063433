/*
 * Renders one bottom tab as an icon, a label and a count badge, styled from a dedicated theme and
 * from XML attributes. The constructor inflates the children, wraps them in a binding and sets a
 * borderless ripple foreground. `active` recolours the icon and label and changes the label's
 * font, `updateBadge` shows, pulses or hides the badge, and `setEnabled` swaps between the saved
 * background and a flat colour.
 */
package com.synoza.ui.main.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.res.ResourcesCompat

import com.synoza.fassaha.R
import com.synoza.views.BadgeTextView

import androidx.viewbinding.ViewBindings

import com.synoza.fassaha.R.styleable as Styleable

import app.binding.ItemHomeworkPendingTodoBinding

import animation.HideBadgeAction

import app.ui.applyTypefaceFromResource
import app.ui.resolveColor

import android.util.TypedValue

class MainBottomTabItemView : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?): super(
        ContextThemeWrapper(
            context, R.style.AppTheme_MainBottomTabItemViewTheme),
        attrs,
        0,
        0
    ) {
        // Inflation happens before any binding access, because `binding` is only assigned at the
        // end of this block.
        LayoutInflater.from(context).inflate(R.layout.view_main_bottom_tab_item, this)

        // Look up the inflated child views; a missing one is a layout error
        val badgeTextView = ViewBindings.findChildViewById(this, R.id.badgeTextView) as BadgeTextView?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.badgeTextView))
        val imageIcon = ViewBindings.findChildViewById(this, R.id.imageIcon) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.imageIcon))
        val textName = ViewBindings.findChildViewById(this, R.id.textName) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.textName))

        binding = ItemHomeworkPendingTodoBinding(this, badgeTextView, imageIcon, textName)

        // Captured before the disabled colour can be applied below, so `setEnabled(true)` can
        // later restore it. It may be null.
        defaultBackground = background

        // `this.context` is the theme wrapper, so the ripple attribute resolves against the tab
        // theme rather than the caller's theme.
        val gripTypedValue = TypedValue().also {
            this.context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, it, true)
        }
        foreground = ResourcesCompat.getDrawable(resources, gripTypedValue.resourceId, this.context.theme)

        val array = context.obtainStyledAttributes(attrs,
            Styleable.MainBottomTabItemView, 0, 0)

        // The label is read from index 1 and the icon from index 0. A missing icon gives id 0.
        textName.text = array.getString(1)
        imageIcon.setImageResource(array.getResourceId(0, 0))

        // The View constructor can already have set the enabled flag from XML without calling the
        // overridden `setEnabled`, so the disabled background is applied here.
        if(!isEnabled) {
            this.setBackgroundResource(R.color.colorBackground)
        }

        array.recycle()
    }

    var active: Boolean = false
        set(value) {
            // Repeating the current value is ignored. Because the field starts false, assigning
            // false first does not restyle the views.
            if(field == value) return
            if(value) {
                val color = resolveColor(R.color.bottom_tab_color_selected)
                (binding.imageIcon as ImageView).imageTintList = ColorStateList.valueOf(color)
                (binding.textName as TextView).setTextColor(color)
                (binding.textName as TextView).applyTypefaceFromResource(R.font.montserrat_black)
            } else {
                val color = resolveColor(R.color.bottom_tab_color_normal)
                (binding.imageIcon as ImageView).imageTintList = ColorStateList.valueOf(color)
                (binding.textName as TextView).setTextColor(color)
                (binding.textName as TextView).applyTypefaceFromResource(R.font.montserrat_regular)
            }
            field = value
        }

    /**
     * For example, 12 shows "9+". A hidden badge becomes visible, with a pop only when animated. A
     * visible badge whose count changes pulses from 1.5 to 1.0 over 1500 ms even when not
     * animated, so 12 to 15 pulses while the text stays "9+". Zero or negative counts hide a
     * visible badge.
     */
    fun updateBadge(count: Int, animated: Boolean) {
        val badge = binding.badgeTextView as BadgeTextView
        badge.apply {
            if(count > 0) {
                text = if(count > 9) "9+" else "$count"
                if(visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                    if (animated) this.animateTextScale(
                        OvershootInterpolator(3f),
                        300L, floatArrayOf(1f), null
                    )
                } else if(badgeCount != count) {
                    this.animateTextScale(
                        PathInterpolator(0.31f, 0.92f, 0.88f, 0.09f),
                        1500L, floatArrayOf(1.5f, 1.0f), null
                    )
                }
            } else if(visibility == View.VISIBLE) {
                if(animated) {
                    this.animateTextScale(LinearInterpolator(), 300L, floatArrayOf(0f), HideBadgeAction(this))
                } else visibility = View.GONE
            }
            // Recorded in every case, so the next call compares against this count.
            badgeCount = count
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A null saved background leaves the view without a background.
        if(enabled) {
            background = defaultBackground
        } else {
            this.setBackgroundResource(R.color.colorBackground)
        }
    }

    private val binding: ItemHomeworkPendingTodoBinding
    private val defaultBackground: Drawable?
}
