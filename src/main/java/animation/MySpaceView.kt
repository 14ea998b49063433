/*
 * Hosts the buttonMySpace child as a floating button that can be dragged up and down, and keeps
 * its vertical offset in AppPrefs. Once the view is sized, it works out the largest allowed
 * translationY, sets the scale pivot and restores the saved offset through the clamping setter. On
 * first use it starts at half the range instead. Pressing down starts a timer coroutine in the
 * hosting fragment's view scope, and moves drag the button only after that timer finishes.
 * Releasing then saves the offset. A short release before the timer finishes turns into a click.
 */
package animation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.synoza.fassaha.R
import ui.helpers.launchInFragmentViewScope
import ui.helpers.spToPxView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import app.session.AppPrefs
import kotlin.math.roundToLong
import kotlin.math.abs
import kotlin.math.max

class MySpaceView(context: Context, attrs: AttributeSet? = null, flag: Int = DEFAULT_FLAG) : FrameLayout(context, attrs), View.OnTouchListener {
    /**
     * Threshold from spToPxView(5f). Half of it cancels a pending long press on move, and the full
     * value separates a tap from nothing on release.
     */
    private val touchSlop = spToPxView(5f)
    private val viewCache = mutableMapOf<Int, View>()
    private var touchStartTranslationY = 0f
    private var touchStartRawY = 0f
    private val animationDuration = 150L
    /**
     * Long-press timer. Dragging is enabled only once it has completed, and it is set to null
     * after a cancel by movement or by ACTION_CANCEL.
     */
    private var touchJob: Job? = null
    /**
     * Recomputed on each size change. Before the first measurement it is 0, so until then clamping
     * yields at most 0.
     */
    private var maxTranslationY = 0f

    companion object {
        const val DEFAULT_FLAG = 0
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_my_space, this)
        clipChildren = false

        // The listeners go on the button, not on this container. Because onTouch consumes the down
        // event, the click listener fires only through the performClick call in onTouch.
        findCachedView(R.id.buttonMySpace)!!.setOnTouchListener(this)
        findCachedView(R.id.buttonMySpace)!!.setOnClickListener(MySpaceClickListener(this))
    }

    fun animateScale(isScalingUp: Boolean) {
        val scaleValue = if (isScalingUp) 1.2f else 1f
        // The pivot set in onSizeChanged is the right edge at vertical center, so scaling grows
        // the button toward the left.
        findCachedView(R.id.buttonMySpace)!!.animate()
            .setDuration(animationDuration)
            .scaleX(scaleValue)
            .scaleY(scaleValue)
    }

    // Keeps the button between its top margin and the lowest position that still fits
    fun setClampedTranslationY(target: Float) {
        val maxY = maxTranslationY

        val topMargin = (findCachedView(R.id.buttonMySpace)!!.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0

        // The lower bound is applied first and the upper bound last, so maxY wins if it falls
        // below topMargin. For example, with topMargin 20 and maxY 650, a target of -5 gives 20
        // and a target of 700 gives 650.
        findCachedView(R.id.buttonMySpace)!!.translationY = minOf(
            maxY,
            max(
                topMargin.toFloat(),
                target
            )
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Stops a pending long-press timer so it cannot scale the button after the view leaves the
        // window.
        touchJob?.cancel()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The button's size is read only when layout has settled. Otherwise the same work waits
        // for the next layout pass.
        if (isLaidOut && !isLayoutRequested) {
            // Example: a container of 800 and a button of 100, with margins of 20 top and 30
            // bottom, give 650. A first run would then store 325.
            maxTranslationY = height.toFloat() - findCachedView(R.id.buttonMySpace)!!.height - ((findCachedView(R.id.buttonMySpace)!!.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) - ((findCachedView(R.id.buttonMySpace)!!.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)

            findCachedView(R.id.buttonMySpace)!!.pivotX = findCachedView(R.id.buttonMySpace)!!.width.toFloat()
            findCachedView(R.id.buttonMySpace)!!.pivotY = findCachedView(R.id.buttonMySpace)!!.height / 2f

            // -1 marks that no offset has been saved yet. The computed midpoint is written back,
            // so later size changes reuse it.
            var y = AppPrefs.prefs.getFloat("my_space_translation_y", -1f)
            if (y == -1f) {
                // No position saved yet: start halfway down
                y = maxTranslationY / 2f
                AppPrefs.setMySpaceTranslationY(y)
            }

            setClampedTranslationY(y)
        } else {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    v.removeOnLayoutChangeListener(this)

                    maxTranslationY = height.toFloat() - findCachedView(R.id.buttonMySpace)!!.height - ((findCachedView(R.id.buttonMySpace)!!.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) - ((findCachedView(R.id.buttonMySpace)!!.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)

                    findCachedView(R.id.buttonMySpace)!!.pivotX = findCachedView(R.id.buttonMySpace)!!.width.toFloat()
                    findCachedView(R.id.buttonMySpace)!!.pivotY = findCachedView(R.id.buttonMySpace)!!.height / 2f

                    var y = AppPrefs.prefs.getFloat("my_space_translation_y", -1f)
                    if (y == -1f) {
                        // No position saved yet: start halfway down
                        y = maxTranslationY / 2f
                        AppPrefs.setMySpaceTranslationY(y)
                    }

                    setClampedTranslationY(y)
                }
            })
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartTranslationY = findCachedView(R.id.buttonMySpace)!!.translationY
                touchStartRawY = event.rawY

                // Walk up the view tree to the fragment hosting this view
                var view: View? = this
                var fragment: Fragment? = null
                while (view != null) {
                    // The first ancestor tagged with fragment_container_view_tag supplies the
                    // Fragment whose view scope owns touchJob.
                    fragment = view.getTag(androidx.fragment.R.id.fragment_container_view_tag) as? Fragment
                    if (fragment != null) {
                        break
                    }
                    view = view.parent as? View
                }
                if (fragment == null) {
                    throw IllegalStateException("View $this does not have a Fragment set")
                }

                // The job scales the button up at 150 ms and completes 135 ms later (150 × 0.9,
                // rounded). Only a completed job lets moves drag.
                touchJob = fragment.launchInFragmentViewScope {
                    delay(animationDuration)

                    animateScale(true)

                    delay(
                        (animationDuration * 0.9f).roundToLong()
                    )
                }

                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = event.rawY - touchStartRawY

                // After a completed long press every move drags. Before that, moving more than
                // half the slop abandons the long press for the rest of the gesture.
                if(touchJob != null && touchJob!!.isCompleted) {
                    setClampedTranslationY(touchStartTranslationY + dy)
                } else if(abs(dy) > touchSlop / 2) {
                    animateScale(false)

                    // Moved too far before the long press completed: cancel it
                    touchJob?.cancel()
                    touchJob = null
                }

                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                animateScale(false)

                touchJob?.cancel()
                touchJob = null

                return false
            }
            MotionEvent.ACTION_UP -> {
                // A release after a completed long press saves the dragged offset. A release
                // within the full slop counts as a tap instead.
                if(touchJob != null && touchJob!!.isCompleted) {
                    animateScale(false)

                    val translationY = findCachedView(R.id.buttonMySpace)!!.translationY
                    AppPrefs.setMySpaceTranslationY(translationY)
                } else if(abs(event.rawY - touchStartRawY) <= touchSlop) {
                    animateScale(false)

                    touchJob?.cancel()
                    touchJob = null

                    //Button up = perform click
                    findCachedView(R.id.buttonMySpace)!!.performClick()
                }


                return true
            }
            else -> {
                return false
            }
        }
    }

    fun findCachedView(id: Int): View? {
        // Only views that are found get cached, so a missing id is looked up again on each call.
        var view = viewCache[id]
        if(view == null) {
            view = findViewById(id)

            if(view != null) {
                viewCache[id] = view
            }
        }

        return view
    }
}
