/*
 * Lays out word chips in two wrapped rows, answers above an underline and inputs below, and lets
 * the user move words by tapping or by long-press dragging. onMeasure computes a target Rect for
 * every child into viewBounds, and onLayout then places children at those Rects, animating
 * children that were already laid out. Touch handling only edits answerViews and inputViews and
 * calls requestLayout, so the measure and layout pass is what actually moves words. During a drag,
 * the dragged word's slot in its list is taken by an empty placeholder View. Reordering shuffles
 * that placeholder while the word follows the finger, and cancelDrag puts the word back into the
 * placeholder's slot.
 */
package com.synoza.ui.learn.tabs.exercises.types.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.viewbinding.ViewBindings
import com.synoza.fassaha.R
import app.binding.ViewExercise3and5Binding
import databinding.WordItemBinding
import ui.helpers.ViewUtils
import app.exercise.tabs.ExerciseAlphaSupplier
import exercise.ExerciseMoveListener
import timer.LongPressTimer
import views.PointUtils
import app.ui.anim.ViewAnimations
import kotlin.math.roundToInt

/**
 * Two rows of draggable words: answers (top) and inputs (bottom). Words wrap within available width.
 * A tap moves a word to the other row. A long press (150ms) starts a drag; moving too far before it fires cancels it.
 */
class Exercise3And5View(
    context: Context,
    attrs: AttributeSet?
) : ViewGroup(context, attrs, 0) {

    /**
     * The layout is inflated straight into this ViewGroup, and the two fixed children are then
     * looked up by hand; a missing one throws. These two views are children but are never part of
     * answerViews or inputViews.
     */
    internal val binding: ViewExercise3and5Binding = run {
        LayoutInflater.from(context).inflate(R.layout.view_exercise3and5, this)
        val textEmptyAnswer = ViewBindings.findChildViewById<TextView>(this, R.id.textEmptyAnswer)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.textEmptyAnswer))
        val viewUnderline = ViewBindings.findChildViewById<View>(this, R.id.viewUnderline)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.viewUnderline))
        ViewExercise3and5Binding(this, textEmptyAnswer, viewUnderline)
    }
    private var alignment = Alignment.LEFT
    private var animationsEnabled = true
    private val answerViews = mutableListOf<View>()
    private val inputViews = mutableListOf<View>()
    /**
     * Holds the target rectangle for each child, filled during onMeasure. onLayout skips children
     * with no entry, and findWordAt uses !!, so every word in the lists must have been measured
     * before touches arrive.
     */
    private val viewBounds = mutableMapOf<View, Rect>()
    /**
     * Holds the last position animator per child, so a new move can cancel the old one and the two
     * do not fight.
     */
    private val runningAnimators = mutableMapOf<View, Animator>()
    private val itemSpacing = ViewUtils.dpToPxFromView(this, 6)
    private val animationDuration = 200L
    private val longPressDelay = 150.toLong()
    private val dragThreshold = ViewUtils.dpToPxFromView(this, 5)
    private val longPressTimer = LongPressTimer()
    /**
     * Touch position at ACTION_DOWN, compared against dragThreshold to tell a tap or a hold from a
     * movement.
     */
    private var touchDownPoint = Point()
    /**
     * Vector from the touch point to the dragged word's top-left corner. For example, word left
     * 100 and touch x 130 give -30, so the word keeps the spot where it was grabbed.
     */
    private val dragOffset = Point()
    /**
     * Row whose list holds the placeholder during a drag; after a tap it names the row the word
     * moved to.
     */
    private var currentKind = WordKind.INPUT
    private val emptyAnswerAlpha = lazy(ExerciseAlphaSupplier(this))
    private var textSize = 1.0f
    /**
     * needsMeasure forces every child to be measured again, and skipLayoutAnimation makes the next
     * onLayout snap children into place. Both are set by setTextSize and reset after one pass.
     */
    private var needsMeasure = false
    private var skipLayoutAnimation = false

    /**
     * draggedView and placeholderView are both non-null only while a drag is active; cancelDrag
     * clears them together.
     */
    private var draggedView: TextView? = null
    private var placeholderView: View? = null

    /**
     * In the layout preview, shows 11 sample answers and 11 inputs (0..10 inclusive) at 12sp with
     * animations off.
     */
    init {
        if (isInEditMode) {
            textSize = ViewUtils.spToPxFromView(this, 12f)
            val emptyText = resources.getString(R.string.exercise3_empty_answer)
            val answers = ArrayList<String>()
            for (i in 0..10) answers.add("answer $i")
            val inputs = ArrayList<String>()
            for (i in 0..10) inputs.add("input $i")
            setContent(alignment, animationsEnabled = false, emptyText, answers, inputs)
        }
    }

    enum class Alignment { LEFT, RIGHT, CENTER }
    enum class WordKind { ANSWER, INPUT }

    /**
     * Returns the live list rather than a copy, so writes through the result reorder that row
     * directly.
     */
    private fun getMovingTypeViews(): MutableList<View> = when (currentKind) {
        WordKind.ANSWER -> answerViews
        WordKind.INPUT -> inputViews
    }

    private fun getTextEmptyAnswerInitialAlpha(): Float = emptyAnswerAlpha.value.toFloat()

    /**
     * Wraps greedily and only writes Rects into viewBounds; it does not call layout. With
     * available width 300, spacing 6 and three words of width 100, the widths go 100, then 206,
     * then 312. That passes 300, so the third word starts a second row. Each row advances by its
     * last word's height, and the method returns the bottom of the last row, or top when there are
     * no words.
     */
    fun layoutWordRows(width: Int, top: Int, wordViews: List<View>): Int {
        val availableWidth = width - paddingLeft - paddingRight
        val rows = mutableListOf<MutableList<View>>()
        var currentRow = mutableListOf<View>()
        var rowWidth = 0
        for (wordView in wordViews) {
            // The gap is added before the overflow check, so the check includes it. When a wrap
            // happens, rowWidth is reset to 0 and the gap is dropped.
            if (currentRow.isNotEmpty()) rowWidth += itemSpacing
            // The isNotEmpty guard lets a word wider than the available width sit alone on its own
            // row instead of wrapping forever.
            if (currentRow.isNotEmpty() && rowWidth + wordView.measuredWidth > availableWidth) {
                rows.add(currentRow)
                currentRow = mutableListOf()
                rowWidth = 0
            }
            currentRow.add(wordView)
            rowWidth += wordView.measuredWidth
        }
        if (currentRow.isNotEmpty()) rows.add(currentRow)

        var currentTop = top
        for ((i, row) in rows.withIndex()) {
            if (i > 0) currentTop += itemSpacing
            val height: Int = when (alignment) {
                Alignment.LEFT -> {
                    var left = paddingLeft
                    for ((j, v) in row.withIndex()) {
                        if (j > 0) left += itemSpacing
                        viewBounds[v] = Rect(left, currentTop, left + v.measuredWidth, currentTop + v.measuredHeight)
                        left += v.measuredWidth
                    }
                    row.last().measuredHeight
                }
                Alignment.RIGHT -> {
                    // Words are placed from right to left, so the first word in the list ends up
                    // rightmost.
                    var right = width - paddingRight
                    for ((j, v) in row.withIndex()) {
                        if (j > 0) right -= itemSpacing
                        viewBounds[v] = Rect(right - v.measuredWidth, currentTop, right, currentTop + v.measuredHeight)
                        right -= v.measuredWidth
                    }
                    row.last().measuredHeight
                }
                Alignment.CENTER -> {
                    // Centers on the full width and ignores padding. With width 320 and two words
                    // of width 100, totalWidth is 206 and left is 57.
                    val totalWidth = row.sumOf { it.measuredWidth } + (row.size - 1) * itemSpacing
                    var left = (width - totalWidth) / 2
                    for ((j, v) in row.withIndex()) {
                        if (j > 0) left += itemSpacing
                        viewBounds[v] = Rect(left, currentTop, left + v.measuredWidth, currentTop + v.measuredHeight)
                        left += v.measuredWidth
                    }
                    row.last().measuredHeight
                }
            }
            currentTop += height
        }
        return currentTop
    }

    /**
     * Only TextViews count, so a placeholder sitting in the answer row does not hide the hint.
     */
    fun updateEmptyAnswerHint() {
        val answerTextViews = answerViews.filterIsInstance<TextView>()
        if (answerTextViews.isEmpty()) {
            ViewAnimations.animateAlpha(binding.textEmptyAnswer, getTextEmptyAnswerInitialAlpha(), animationDuration)
        } else {
            ViewAnimations.animateAlpha(binding.textEmptyAnswer, 0f, animationDuration)
        }
    }

    /**
     * Ends every drag, whether completed or cancelled, by putting the dragged word into the
     * placeholder's slot in the list named by currentKind. ACTION_MOVE keeps that list in step
     * with where the placeholder is. The method does nothing unless both views are set.
     */
    fun cancelDrag() {
        val dragged = draggedView ?: return
        val placeholder = placeholderView ?: return
        when (currentKind) {
            WordKind.ANSWER -> answerViews[answerViews.indexOf(placeholder)] = dragged
            WordKind.INPUT -> inputViews[inputViews.indexOf(placeholder)] = dragged
        }
        // Dropping the placeholder's bounds keeps onLayout and findWordAt from seeing a view that
        // is about to be removed.
        viewBounds.remove(placeholder)
        removeView(placeholder)
        dragged.animate().setDuration(animationDuration).scaleX(1f).scaleY(1f)
        dragged.elevation = 0f
        draggedView = null
        placeholderView = null
        updateEmptyAnswerHint()
        // The next measure gives the word the placeholder's old slot, and onLayout animates it
        // there from wherever the finger left it.
        requestLayout()
    }

    /**
     * Hit-tests against the target Rects in viewBounds rather than the current animated positions,
     * checking answers first. During a drag the dragged word is in neither list, so it is never
     * returned. Returns null when no word is under the point.
     */
    fun findWordAt(point: Point): Pair<TextView, WordKind>? {
        for (v in answerViews) {
            if (v == placeholderView) continue
            val bounds = viewBounds[v]!!
            if (bounds.contains(point.x, point.y)) return Pair(v as TextView, WordKind.ANSWER)
        }
        for (v in inputViews) {
            if (v == placeholderView) continue
            val bounds = viewBounds[v]!!
            if (bounds.contains(point.x, point.y)) return Pair(v as TextView, WordKind.INPUT)
        }
        return null
    }

    /**
     * Shifts the word's own Rect in place so its top-left sits at the touch point plus dragOffset,
     * then lays it out directly without waiting for onLayout.
     */
    fun moveDraggedView(dragged: TextView, point: Point) {
        val bounds = viewBounds[dragged]!!
        bounds.offset(point.x + dragOffset.x - bounds.left, point.y + dragOffset.y - bounds.top)
        dragged.layout(bounds.left, bounds.top, bounds.right, bounds.bottom)
    }

    /**
     * Appends to the existing lists rather than replacing them. Each word is inflated unattached
     * and then added as a child. Applying textSize at the end triggers the full remeasure whenever
     * any words exist.
     */
    fun setContent(
        alignment: Alignment,
        animationsEnabled: Boolean,
        emptyAnswerText: String,
        answers: List<String>,
        input: List<String>
    ) {
        this.alignment = alignment
        this.animationsEnabled = animationsEnabled
        binding.textEmptyAnswer.text = emptyAnswerText

        val inflater = LayoutInflater.from(context)
        for (answer in answers) {
            val tv = WordItemBinding.inflate(inflater, this, false).root
            tv.text = answer
            answerViews.add(tv)
            addView(tv)
        }
        for (inputWord in input) {
            val tv = WordItemBinding.inflate(inflater, this, false).root
            tv.text = inputWord
            inputViews.add(tv)
            addView(tv)
        }
        updateEmptyAnswerHint()
        setTextSize(textSize)
    }

    /**
     * MarginLayoutParams are required because onMeasure casts children's params to
     * MarginLayoutParams and uses measureChildWithMargins.
     */
    override fun generateDefaultLayoutParams(): LayoutParams = MarginLayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
    )

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    /**
     * filterIsInstance drops the placeholder, so while a drag is active the dragged word is
     * missing from both this result and getInputWords.
     */
    fun getAnswerWords(): List<String> = answerViews.filterIsInstance<TextView>().map { it.text.toString() }

    fun getInputWords(): List<String> = inputViews.filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * A child that already has a size and is not in a snap pass animates from its current position
     * to its target through a ValueAnimator over 0..100. Any other child is placed directly. The
     * dragged word's Rect matches where moveDraggedView laid it, so it stays where it is.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (child in children) {
            val targetBounds = viewBounds[child] ?: continue
            if (child.width != 0 && !skipLayoutAnimation) {
                if (targetBounds != ViewAnimations.getViewBounds(child)) {
                    val dx = targetBounds.left - child.left
                    val dy = targetBounds.top - child.top
                    runningAnimators[child]?.cancel()
                    val anim = ValueAnimator.ofInt(0, 100)
                    anim.duration = animationDuration
                    anim.addUpdateListener(ExerciseMoveListener(child.left, dx, child.top, dy, child))
                    anim.start()
                    runningAnimators[child] = anim
                }
            } else {
                child.layout(targetBounds.left, targetBounds.top, targetBounds.right, targetBounds.bottom)
            }
        }
        // Reset here so that only the single pass after setTextSize snaps.
        skipLayoutAnimation = false
    }

    /**
     * Each child is measured once unless needsMeasure is set. The hint is placed at top 0, answers
     * start at paddingTop, and answerBottom takes the lower of the answer rows and the hint. This
     * keeps the underline below the hint even when there are no answers. The width is the spec
     * size whatever the spec mode.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (needsMeasure || binding.textEmptyAnswer.measuredWidth == 0) {
            measureChildWithMargins(binding.textEmptyAnswer, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        if (needsMeasure || binding.viewUnderline.measuredWidth == 0) {
            measureChild(binding.viewUnderline, widthMeasureSpec, heightMeasureSpec)
        }
        for (child in answerViews) {
            if (needsMeasure || child.measuredWidth == 0) measureChild(child, widthMeasureSpec, heightMeasureSpec)
        }
        for (child in inputViews) {
            if (needsMeasure || child.measuredWidth == 0) measureChild(child, widthMeasureSpec, heightMeasureSpec)
        }
        val contentWidth = MeasureSpec.getSize(widthMeasureSpec)
        // The minimum height is padding plus twice the hint's height. For example, a hint 40 tall
        // with 8px padding on each side gives 96.
        val minHeight = paddingTop + binding.textEmptyAnswer.measuredHeight * 2 + paddingBottom

        // Empty answer hint
        val textParams = binding.textEmptyAnswer.layoutParams as MarginLayoutParams
        val textBounds = Rect()
        textBounds.left = paddingLeft + textParams.leftMargin
        textBounds.top = 0
        textBounds.right = textBounds.left + binding.textEmptyAnswer.measuredWidth
        textBounds.bottom = textBounds.top + binding.textEmptyAnswer.measuredHeight
        viewBounds[binding.textEmptyAnswer] = textBounds

        // Answers
        val answerBottom = maxOf(layoutWordRows(contentWidth, paddingTop, answerViews), viewBounds[binding.textEmptyAnswer]!!.bottom)

        // Underline
        val underlineParams = binding.viewUnderline.layoutParams as MarginLayoutParams
        val ulBounds = Rect()
        ulBounds.left = paddingLeft
        ulBounds.top = answerBottom + underlineParams.topMargin
        ulBounds.right = ulBounds.left + binding.viewUnderline.measuredWidth
        ulBounds.bottom = ulBounds.top + binding.viewUnderline.measuredHeight
        viewBounds[binding.viewUnderline] = ulBounds

        // Inputs
        val inputTop = answerBottom + binding.viewUnderline.measuredHeight + underlineParams.topMargin + underlineParams.bottomMargin
        val inputBottom = layoutWordRows(contentWidth, inputTop, inputViews)

        setMeasuredDimension(contentWidth, maxOf(inputBottom + paddingBottom, minHeight))
        needsMeasure = false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Event coordinates are rounded to whole pixels so they can be compared with the Rect
        // bounds.
        val touchPoint = Point(event.x.roundToInt(), event.y.roundToInt())
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Returning false when the touch misses every word means this view gets none of
                // the rest of that gesture.
                val wordPair = findWordAt(touchPoint) ?: return false
                val word = wordPair.first
                val kind = wordPair.second
                // A long press is only armed when none is pending; the callback below captures
                // this word and its row.
                if (!longPressTimer.isPending) {
                    touchDownPoint = touchPoint
                    // Runs after longPressDelay unless ACTION_MOVE, ACTION_UP or ACTION_CANCEL
                    // clear it first. With animations disabled it does nothing, so only taps move
                    // words.
                    longPressTimer.pendingCallback = {
                        if (animationsEnabled) {
                            val bounds = viewBounds[word]!!
                            // The placeholder is sized exactly to the word and takes its index, so
                            // the row keeps a gap of the same size.
                            val ph = View(context)
                            ph.measure(
                                MeasureSpec.makeMeasureSpec(word.width, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(word.height, MeasureSpec.EXACTLY)
                            )
                            addView(ph)
                            when (kind) {
                                WordKind.ANSWER -> answerViews[answerViews.indexOf(word)] = ph
                                WordKind.INPUT -> inputViews[inputViews.indexOf(word)] = ph
                            }
                            ph.layout(bounds.left, bounds.top, bounds.right, bounds.bottom)
                            word.animate().setDuration(animationDuration).scaleX(1.2f).scaleY(1.2f)
                            draggedView = word
                            currentKind = kind
                            placeholderView = ph
                            // The offset uses the touch point from ACTION_DOWN, not the position
                            // when the timer fires.
                            dragOffset.set(word.left - touchPoint.x, word.top - touchPoint.y)
                            // The placeholder shares the word's Rect object, so moveDraggedView's
                            // offsets also move this entry until the next onMeasure gives the
                            // placeholder a new Rect.
                            viewBounds[ph] = bounds
                            word.elevation = 1f
                            moveDraggedView(word, touchPoint)
                        }
                    }
                    (longPressTimer.handler as Handler).postDelayed(longPressTimer, longPressDelay)
                }
                return true
            }
            MotionEvent.ACTION_POINTER_DOWN -> return false
            MotionEvent.ACTION_MOVE -> {
                // Moving past the threshold before the long press fires clears the callback. The
                // event is still consumed, so the gesture stays with this view.
                if (longPressTimer.isPending && PointUtils.distance(touchDownPoint, touchPoint) > dragThreshold) {
                    longPressTimer.pendingCallback = null
                    return true
                }
                val dragged = draggedView ?: return false
                // Once a drag is under way, the parent is told not to intercept, which keeps a
                // scrolling container from taking the gesture.
                parent.requestDisallowInterceptTouchEvent(true)
                val placeholder = placeholderView ?: return true

                // The row is picked by comparing the finger's y with the underline's y. On a
                // change of row, the placeholder goes to the end of the other row's list.
                val newKind = if (touchPoint.y < binding.viewUnderline.y) WordKind.ANSWER else WordKind.INPUT
                var changed = false
                if (newKind != currentKind) {
                    currentKind = newKind
                    when (newKind) {
                        WordKind.ANSWER -> { inputViews.remove(placeholder); answerViews.add(placeholder) }
                        WordKind.INPUT -> { answerViews.remove(placeholder); inputViews.add(placeholder) }
                    }
                    changed = true
                }

                val wordPair = findWordAt(touchPoint)
                val tappedWord = wordPair?.first
                if (tappedWord != null) {
                    val placeholderIdx = getMovingTypeViews().indexOf(placeholder)
                    val tappedIdx = getMovingTypeViews().indexOf(tappedWord)
                    // If the hovered word sits right after the placeholder, the two swap. For
                    // example, [A, P, B, C] over B becomes [A, B, P, C]. Otherwise the placeholder
                    // is removed and reinserted before the hovered word, so [A, P, B, C] over A
                    // becomes [P, A, B, C].
                    if (tappedIdx - 1 == placeholderIdx) {
                        getMovingTypeViews()[placeholderIdx] = tappedWord
                        getMovingTypeViews()[tappedIdx] = placeholder
                    } else {
                        getMovingTypeViews().remove(placeholder)
                        getMovingTypeViews().add(getMovingTypeViews().indexOf(tappedWord), placeholder)
                    }
                    changed = true
                }
                if (changed) requestLayout()
                moveDraggedView(dragged, touchPoint)
                return true
            }
            MotionEvent.ACTION_POINTER_UP -> return false
            MotionEvent.ACTION_UP -> {
                // A pending timer at ACTION_UP means no drag started, so a release within the
                // threshold is a tap. The tapped word then moves to the end of the other row.
                if (longPressTimer.isPending) {
                    val wordPair = findWordAt(touchPoint)
                    if (wordPair != null) {
                        val word = wordPair.first
                        val kind = wordPair.second
                        if (PointUtils.distance(touchDownPoint, touchPoint) < dragThreshold) {
                            when (kind) {
                                WordKind.INPUT -> { inputViews.remove(word); answerViews.add(word); currentKind = WordKind.ANSWER }
                                WordKind.ANSWER -> { answerViews.remove(word); inputViews.add(word); currentKind = WordKind.INPUT }
                            }
                            updateEmptyAnswerHint()
                            requestLayout()
                        }
                    }
                    // Clearing the callback stops the long press from firing after the finger has
                    // lifted.
                    longPressTimer.pendingCallback = null
                } else {
                    // Without a pending timer, an active drag is ended by cancelDrag, which drops
                    // the word where the placeholder now sits. With no drag, the event is not
                    // consumed.
                    draggedView?.let { cancelDrag() } ?: return false
                }
            }
            // Cancel ends things the same way as ACTION_UP but never counts as a tap.
            MotionEvent.ACTION_CANCEL -> {
                if (longPressTimer.isPending) {
                    longPressTimer.pendingCallback = null
                } else {
                    if (draggedView != null) cancelDrag() else return false
                }
            }
            else -> return false
        }
        return true
    }

    /**
     * Sizes are in pixels, and every list entry is cast to TextView. The remeasure and the snap
     * are only requested when there are words to resize.
     */
    fun setTextSize(size: Float) {
        textSize = size
        binding.textEmptyAnswer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        for (v in answerViews) (v as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        for (v in inputViews) (v as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        if (answerViews.isNotEmpty() || inputViews.isNotEmpty()) {
            needsMeasure = true
            skipLayoutAnimation = true
            requestLayout()
        }
    }

    companion object {
        const val ZERO = 0
    }
}
