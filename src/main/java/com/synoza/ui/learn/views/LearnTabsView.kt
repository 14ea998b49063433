/*
 * A row of equally wide text tabs, one per learn section, with a coloured indicator bar drawn
 * along the bottom under the selected tab. setTabs picks general or language titles from the
 * user's subject and hands the sections to populateTabs, which inflates one weighted TextView per
 * section, routes clicks to the listener from setOnClickTab and gives all tabs the same font size.
 * The indicator is a rectangle one tab wide: updateIndicator sizes it, tabOffset gives its left
 * edge, and selectTab moves it, animating once some tab was selected before. selectedIndex and
 * tabViews are the state these steps share.
 */
package com.synoza.ui.learn.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.widget.AutoSizeableTextView
import androidx.viewbinding.ViewBindings
import app.binding.FrameBinding
import com.synoza.fassaha.R
import com.synoza.models.TopicCategory
import com.synoza.ui.learn.LearnScreen
import com.synoza.ui.learn.LearnScreen.FragmentName as Section
import app.ui.applyTypefaceFromResource
import app.ui.resolveColor
import ui.helpers.dimenView as dimenFromView
import app.session.AppPrefs

class LearnTabsView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    companion object {
        const val FIRST_INDEX = 0
    }

    private val binding: FrameBinding
    /**
     * Filled by populateTabs in section order, so an index here matches the index of the same
     * section in the list passed to it.
     */
    private val tabViews = ArrayList<TextView>()
    private val indicatorHeight: Float
    private val indicatorPaint = Paint()
    private val indicatorRect = RectF()
    /**
     * Stays -1 until selectTab finds a tab; while -1, tabOffset gives minus one tab width, so the
     * bar sits left of the view.
     */
    private var selectedIndex = -1
    private var indicatorAnimator: Animator? = null
    private var onTabClickListener: ((section: Section) -> Unit)? = null

    private var tabs = emptyList<Section>()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_learn_tabs, this)
        val layoutTabs = ViewBindings.findChildViewById<LinearLayout>(this, R.id.layoutTabs)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.layoutTabs)
            )
        binding = FrameBinding(this, layoutTabs)
        val accentColor = resolveColor(R.color.colorPrimaryDark)
        indicatorHeight = dimenFromView(R.dimen.learn_tabs_indicator_height).toFloat()
        // FrameLayout skips onDraw by default; without this the indicator would never be drawn.
        setWillNotDraw(false)
        with(indicatorPaint) {
            isAntiAlias = true
            color = accentColor
        }

        // In a layout preview the second tab is selected and all four sections are shown with
        // language titles.
        if (isInEditMode) {
            selectedIndex = FIRST_INDEX + 1

            val sections = listOf(
                Section.VIDEOS,
                Section.THEORY,
                Section.WORDS,
                Section.EXERCISES
            )
            populateTabs(sections, isGeneralMode = false)
        }
    }

    /**
     * Every tab is one indicator width wide, so with a 400 px view and 4 tabs, position 2 starts
     * at 100 * 2 = 200.
     */
    fun tabOffset(position: Int): Float = indicatorRect.width() * position

    fun updateIndicator() {
        // With no height yet the bar would be placed above the view; onSizeChanged calls this
        // again once a size is known.
        if (height == 0) return
        // Spans the bottom indicatorHeight pixels and one tab's width from x 0; callers then shift
        // it with offsetTo.
        indicatorRect.set(
            0f,
            height - indicatorHeight,
            width / tabViews.size.toFloat(),
            height.toFloat()
        )
    }

    fun selectTab(tab: Section, duration: Long) {
        val index = tabs.indexOf(tab)
        // A section that is not among the shown tabs is ignored and the selection stays as it was.
        if (index == -1) return

        // The first selection jumps straight to the tab and leaves the fonts unchanged.
        if (selectedIndex == -1) {
            indicatorRect.offsetTo(tabOffset(index), indicatorRect.top)
            invalidate()
        } else {
            tabViews[selectedIndex].applyTypefaceFromResource(R.font.montserrat_regular)
            tabViews[index].applyTypefaceFromResource(R.font.montserrat_black)

            val fromIndicatorX = indicatorRect.left
            val toIndicatorX = tabOffset(index)
            // A running animation is cancelled so two animators never move the rect at once; the
            // new one starts from wherever the bar is now, even midway.
            indicatorAnimator?.cancel()
            indicatorAnimator = ValueAnimator.ofFloat(fromIndicatorX, toIndicatorX).apply {
                this.duration = duration
                addUpdateListener { animation ->
                    indicatorRect.offsetTo(animation.animatedValue as Float, indicatorRect.top)
                    invalidate()
                }
                start()
            }
        }
        // Set only after the animation is started, since the font switch above needs the previous
        // index.
        selectedIndex = index
    }

    /**
     * @param isGeneralMode whether the tab titles for a general subject are used
     */
    fun populateTabs(sections: List<Section>, isGeneralMode: Boolean) {
        // A single section means only that tab is shown: it loses its background and gets no click
        // listener, so it reads as a plain title.
        val showOnlyWords = sections.size == 1
        val inflater = LayoutInflater.from(context)

        for (section in sections) {
            val tab = inflater
                .inflate(R.layout.item_learn_tab, binding.childView as LinearLayout, false)
                as TextView

            if (showOnlyWords) {
                tab.setBackgroundResource(0)
            }

            tab.setText(
                when {
                    isGeneralMode -> when (section) {
                        Section.VIDEOS -> R.string.learn_tab_general_videos
                        Section.THEORY -> R.string.learn_tab_general_theory
                        Section.WORDS -> R.string.learn_tab_general_words
                        Section.EXERCISES -> R.string.learn_tab_general_exercises
                    }
                    else -> when (section) {
                        Section.VIDEOS -> R.string.learn_tab_language_videos
                        Section.THEORY -> R.string.learn_tab_language_theory
                        Section.WORDS -> R.string.learn_tab_language_words
                        Section.EXERCISES -> R.string.learn_tab_language_exercises
                    }
                }
            )

            if (!showOnlyWords) {
                tab.setOnClickListener {
                    onTabClickListener?.invoke(section)
                }
            }
            tabViews.add(tab)

            (binding.childView as LinearLayout).addView(
                tab,
                LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1f
                )
            )
        }
        // Sizes the bar for the new tab count and moves it under the selected tab.
        updateIndicator()
        indicatorRect.offsetTo(tabOffset(selectedIndex), indicatorRect.top)

        // Make all the tabs the same font size as the smallest one.
        // Applied right away if the layout is already laid out, otherwise after its next layout.
        val tabsLayout = binding.childView as LinearLayout

        // A layout still pending may change the text sizes, so the listener waits for it and
        // removes itself to run only once.
        if (!ViewCompat.isLaidOut(tabsLayout) || tabsLayout.isLayoutRequested) {
            tabsLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    // Measured after layout, so the smallest size already reflects how each title
                    // was fitted to its width.
                    val smallest = tabViews.minByOrNull { it.textSize }
                    if (smallest != null) {
                        for (tabView in tabViews) {
                            // Auto-sizing is switched off first, otherwise it could override the
                            // fixed size set below; before API 27 only views implementing
                            // AutoSizeableTextView offer that switch.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                                tabView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE)
                            } else if (tabView is AutoSizeableTextView) {
                                (tabView as AutoSizeableTextView).setAutoSizeTextTypeWithDefaults(
                                    TextView.AUTO_SIZE_TEXT_TYPE_NONE
                                )
                            }
                            tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallest.textSize)
                        }
                    }
                }
            })
        } else {
            // Layout is already done, so the sizes are final and the same equalising runs now.
            val smallest = tabViews.minByOrNull { it.textSize }
            if (smallest != null) {
                for (tabView in tabViews) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        tabView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE)
                    } else if (tabView is AutoSizeableTextView) {
                        (tabView as AutoSizeableTextView).setAutoSizeTextTypeWithDefaults(
                            TextView.AUTO_SIZE_TEXT_TYPE_NONE
                        )
                    }
                    tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallest.textSize)
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Children are drawn after onDraw, so the tabs paint over the bar where they overlap.
        canvas.drawRect(indicatorRect, indicatorPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Runs on every resize so the bar stays one tab wide and under the selected tab.
        updateIndicator()
        indicatorRect.offsetTo(tabOffset(selectedIndex), indicatorRect.top)
    }

    fun setOnClickTab(onClickTab: (section: Section) -> Unit) {
        onTabClickListener = onClickTab
    }

    /**
     * @param tabs to show
     */
    fun setTabs(tabs: List<Section>) {
        this.tabs = tabs
        // A missing user or subject counts as not general, so language titles are shown.
        val subjectType = AppPrefs.userInfo.value?.subject?.subjectType
        populateTabs(tabs, isGeneralMode = subjectType == TopicCategory.GENERAL)
    }
}
