/*
 * Renders a letter-tracing exercise. The letter image is scaled to the view width, normalized
 * track points are scaled onto it, and the finger must reach each track point in turn, within a
 * tolerance. setupForSize derives the sizes, the tolerance and the stroke widths. It runs when
 * arabicLetter is set and on every size change, and does nothing until the view has a size and a
 * source bitmap. onTouchEvent advances currentPointIndex and trackIndex, collects touched outline
 * points and builds the paths that onDraw composes offscreen and cuts to the letter's shape. When
 * the last track is released with no outline points left, onExerciseCompleted fires and later
 * touches are ignored.
 */
package com.synoza.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.synoza.fassaha.R
import com.synoza.ui.learn.LearnScreen
import com.synoza.ui.learn.tabs.exercises.types.Exercise6Fragment
import ui.helpers.ViewUtils
import kotlinx.coroutines.launch
import app.letters.ArabicLetter
import app.exercise.listeners.animateTrackCoroutine
import logging.logDebug
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt

class LetterDrawView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /**
     * Pairs a path with the paint to draw it; onDraw draws it only when both are set.
     */
    class PathStroke(
        var path: Path? = null,
        var paint: Paint? = null
    )

    /**
     * A value of 0 means no resource, so setupForSize falls back to the letter's own bitmap.
     */
    private var hintResId: Int = 0

    var exercise6Fragment: Exercise6Fragment? = null

    // ── Public ────────────────────────────────────────────────────────────────

    var arabicLetter: ArabicLetter? = null
        set(value) {
            field = value
            // Setting a letter starts tracing on its first track; a null tracks list leaves the
            // track empty.
            track = value?.tracks?.get(0) ?: emptyList()
            hintResId =
                if (value == null) 0
                else value.drawableResId
            // The outline points are added to whatever is still pending; each one must later be
            // touched on ACTION_DOWN before the exercise can complete.
            remainingPoints.addAll(value?.outline ?: emptyList())
            // This returns early while the view has no size; onSizeChanged repeats the setup once
            // it has one.
            setupForSize(width, height)
            invalidate()
        }

    private var viewWidth: Float = 0f
    /**
     * Set when a press lands on an outline point and cleared on every ACTION_UP; while it is set,
     * a release neither restarts nor advances the track.
     */
    private var touchLocked = false
    private var trackIndex = 0
    /**
     * The offscreen frame that onDraw composes and then copies to the screen; it has the view's
     * size.
     */
    var bitmap: Bitmap? = null
        private set
    /**
     * Holds the letter image; its alpha decides which composed pixels survive.
     */
    private var maskBitmap: Bitmap? = null
    /**
     * The letter image scaled to the view width; scalePoint and measureStrokeWidth both read its
     * size.
     */
    var drawableBitmap: Bitmap? = null
        private set
    private var maskCanvas: Canvas? = null
    private var bitmapCanvas: Canvas? = null
    private var expertBitmap: Bitmap? = null
    /**
     * This must be true before setupForSize runs, because only then is expertPath built, and
     * onDraw dereferences it in expert mode.
     */
    var expertMode = false

    var onExerciseCompleted: (() -> Unit)? = null
    var learnScreen: LearnScreen? = null

    // ── Exercise logic ────────────────────────────────────────────────────────

    private var track: List<PointF> = emptyList()

    private val backgroundPaint = Paint()
    private var currentPath = Path()
    /**
     * Finished tracks, redrawn with completedPaint on every frame.
     */
    private val completedPaths = mutableListOf<Path>()
    private var currentStroke: PathStroke? = null
    /**
     * A straight line from the last reached track point to the touch's projection on the current
     * segment; it is rebuilt on every move.
     */
    private val guidePath = Path()
    /**
     * Dots marking the outline points that have been touched.
     */
    private val strokeStartPath = Path()
    private val strokePaint = Paint()
    private val completedPaint = Paint()
    private val maskPaint = Paint()
    private val letterPaint = Paint()
    private val hintPaint = Paint()
    private var expertPath: Path? = null

    /**
     * Normalized outline points not yet touched; completion requires this list to be empty.
     */
    private var remainingPoints = mutableListOf<PointF>()
    /**
     * The largest distance, in px, between the touch and the next track point that still counts;
     * the 15dp value set in init lasts only until setupForSize replaces it.
     */
    private var tolerance = 0f
    /**
     * Index in track of the next point to reach; it equals track.size once the whole track is
     * done.
     */
    private var currentPointIndex = 0
    /**
     * Half of this value is also the touch radius for outline points.
     */
    private var letterThickness = 0f

    private fun dpToPx(value: Int) = ViewUtils.dpToPxFromView(this, value).toFloat()

    init {
        val highlightPaint = Paint()
        tolerance = dpToPx(15)
        backgroundPaint.apply { color = Color.WHITE }
        strokePaint.apply {
            isDither = true
            color = Color.BLACK
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            strokeWidth = dpToPx(10)
        }
        completedPaint.apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }
        highlightPaint.color = Color.YELLOW
        letterPaint.apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            strokeWidth = dpToPx(40).also { letterThickness = it }
        }
        // DST_IN keeps destination pixels only where the mask has alpha, scaled by that alpha.
        maskPaint.apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) }
        hintPaint.apply {
            color = ContextCompat.getColor(context, R.color.exercise6_hint_paint)
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }
    }

    /**
     * Scaled distance between the smallest and largest y over all tracks; an empty track counts as
     * spanning y 0 to 1.
     */
    private val letterHeight: Float
        get() {
            val minY = arabicLetter?.tracks?.map { track -> track.map { it.y }.minOrNull() ?: 0f }?.minOrNull() ?: 0f
            val maxY = arabicLetter?.tracks?.map { track -> track.map { it.y }.maxOrNull() ?: 1f }?.maxOrNull() ?: 1f
            val top = scalePoint(PointF(0f, minY)).y
            return scalePoint(PointF(0f, maxY)).y - top
        }

    /**
     * drawableBitmap is scaled before any scalePoint or measureStrokeWidth call, because both read
     * its size.
     */
    private fun setupForSize(width: Int, height: Int) {
        if (width == 0 || height == 0) return

        // Determine source bitmap: drawable resource or letter image
        val src: Bitmap = when {
            // A resource id takes priority over the letter's bitmap; with neither, nothing is set
            // up.
            hintResId != 0 -> BitmapFactory.decodeResource(context.resources, hintResId)
            arabicLetter != null -> arabicLetter?.bitmap ?: return
            else -> return
        }
        drawableBitmap = src

        viewWidth = width.toFloat()
        // This width is provisional and is replaced further down.
        strokePaint.strokeWidth = viewWidth * 0.15f

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        // Scaling keeps the aspect ratio. For example, an 800×400 image in a 400 px wide view has
        // ratio 2 and becomes 400×200.
        drawableBitmap?.let { bmp ->
            if (bmp.width != width) {
                val aspectRatio = bmp.width.toFloat() / drawableBitmap!!.height
                val newHeight = (viewWidth / aspectRatio).roundToInt()
                drawableBitmap = Bitmap.createScaledBitmap(bmp, width, newHeight, true)
            }
        }

        // A value of -1 marks a letter without a width ratio.
        val widthRatio = arabicLetter?.ratio ?: -1f
        val pixelWidth: Float = if (widthRatio != -1f) {
            // For example, a 400 px view with ratio 0.05 gives 20 px.
            viewWidth * widthRatio
        } else if (arabicLetter != null) {
            val ratios = arabicLetter!!.tracks
            // Without a ratio, the width is measured across the opaque image at a quarter of the
            // way along the first segment of the first track, and at 10% and 80% along the last
            // segment of the last track; the result is the larger of the first measure and the
            // smaller of the other two.
            val x = measureStrokeWidth(scalePoint(ratios[0][0]), scalePoint(ratios[0][1]), 0.25f)
            val track = ratios[ratios.lastIndex]
            val a = scalePoint(track[track.lastIndex - 1])
            val b = scalePoint(track[track.lastIndex])
            max(x, min(measureStrokeWidth(a, b, 0.1f), measureStrokeWidth(a, b, 0.8f)))
        } else 0f

        // vertical extent of the letter image at the first outline point
        val thickness: Float =
            if (arabicLetter == null) 0f
            else arabicLetter?.outline?.let { outline ->
                val x = scalePoint(outline[0])
                var y1 = x.y
                val b = drawableBitmap!!
                // Moves up from the first outline point while pixels are opaque, then down the
                // same way. Opaque rows 100 to 130 scanned from y 115 stop at 99 and 131, giving
                // 32.
                while (y1.roundToInt() < b.height && y1.roundToInt() >= 0) {
                    if (Color.alpha(b.getPixel(x.x.roundToInt(), y1.roundToInt())) != 0) {
                        y1 -= 1
                    } else {
                        break
                    }
                }
                var y2 = x.y
                while (y2.roundToInt() < b.height && y2.roundToInt() >= 0) {
                    if (Color.alpha(b.getPixel(x.x.roundToInt(), y2.roundToInt())) != 0) {
                        y2 += 1
                    } else {
                        break
                    }
                }
                y2 - y1
            } ?: 0f

        // With a ratio, a pixelWidth of 20 gives a tolerance of 40 and strokes of 20. Without one,
        // the tolerance equals the measured width, the live stroke is 1.2 times it and finished
        // strokes are 1.7 times it.
        tolerance = if (widthRatio != -1f) pixelWidth * 2f else pixelWidth

        letterThickness = thickness
        letterPaint.strokeWidth = thickness
        strokePaint.strokeWidth = if (widthRatio == -1f) pixelWidth * 1.2f else pixelWidth
        completedPaint.strokeWidth = if (widthRatio == -1f) pixelWidth * 1.7f else pixelWidth
        // The hint stroke is 9% of the scaled image width.
        hintPaint.strokeWidth = drawableBitmap!!.width * 0.09f

        bitmapCanvas = Canvas(bitmap!!)
        maskCanvas = Canvas(maskBitmap!!)

        // In expert mode onDraw shows a polyline through the first three points of the current
        // track instead of the letter image, so that track needs at least three points.
        if (expertMode) {
            expertBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            Canvas(expertBitmap!!)
            expertPath = Path()
            expertPath!!.apply {
                moveTo(
                    scalePoint(
                        track[0]).x, scalePoint(track[0]).y
                )
                lineTo(
                    scalePoint(
                        track[1]).x,
                    scalePoint(track[1]).y
                )
                lineTo(scalePoint(track[2]).x, scalePoint(track[2]).y)
            }
        }
    }

    /**
     * Measures how wide the opaque image is across a segment given in px. It starts relPos of the
     * way from topPoint to bottomPoint, walks both ways along the perpendicular until it meets a
     * transparent pixel or the bitmap edge, and returns the distance between the two stopping
     * points.
     */
    private fun measureStrokeWidth(
        topPoint: PointF, bottomPoint: PointF, relPos: Float
    ): Float {
        val x1 = topPoint.x
        val y1 = topPoint.y
        val x2 = bottomPoint.x
        val y2 = bottomPoint.y

        val dx = x2 - x1
        val dy = y2 - y1

        // For example, (0,0)→(10,10) at relPos 0.25 starts at (2.5, 2.5).
        val stx = x1 + relPos * dx
        val sty = y1 + relPos * dy

        // gradient of stroke line (nullable)
        val strokeGradient = if (dx == 0f) null
        else (dy / dx)

        // gradient of perpendicular line (null when the perpendicular is vertical)
        val perpGradient = if (strokeGradient == null) 0f
        else (if (strokeGradient != 0f) -1f / strokeGradient else null)

        val bmp = drawableBitmap!!


        // distance upwards
        var yup = sty
        var xup = stx

        while ((xup.roundToInt() < bmp.width)
            && (yup.roundToInt() < bmp.height)
            && (xup.roundToInt() >= 0)
            && (yup.roundToInt() >= 0)
        ) {
            if (Color.alpha(
                    bmp.getPixel(
                        xup.roundToInt(),
                        yup.roundToInt()
                    )
                ) != 0
            ) {
                // Steps x by a quarter pixel and recomputes y on the perpendicular through the
                // start point.
                if (perpGradient != null) {
                    xup += 0.25f
                    yup = perpGradient.lineYAt(xup, stx, sty)
                } else {
                    yup += 1f
                }
            } else {
                break
            }
        }

        // distance downwards
        var xdown = stx
        var ydown = sty
        while ((xdown.roundToInt() < bmp.width)
            && (ydown.roundToInt() < bmp.height)
            && (xdown.roundToInt() >= 0)
            && (ydown.roundToInt() >= 0)
        ) {
            if (Color.alpha(
                    bmp.getPixel(
                        xdown.roundToInt(),
                        ydown.roundToInt()
                    )
                ) != 0
            ) {
                // This mirrors the upward walk, with x decreasing.
                if (perpGradient != null) {
                    xdown -= 0.25f
                    ydown = perpGradient.lineYAt(xdown, stx, sty)
                } else {
                    ydown += -1f
                }
            } else {
                break
            }
        }

        return sqrt(
            ((xup - xdown) * (xup - xdown)
                    + (yup - ydown) * (yup - ydown))
        )
    }

    /**
     * Projects the touch, in px, onto the current segment from track[currentPointIndex-1] to
     * track[currentPointIndex]. Before the first point and past the last, the point itself is
     * returned. Each coordinate of the foot is then clamped separately to the segment's bounding
     * box.
     */
    private fun nearestPointOnTrack(point: PointF): PointF {
        if (currentPointIndex == 0) return scalePoint(track[0])
        if (currentPointIndex > track.lastIndex) return scalePoint(track.last())

        val frameStart = scalePoint(track[currentPointIndex - 1])
        val frameEnd = scalePoint(track[currentPointIndex])

        // gradient of line surrounding frame (nullable)
        val frameDx = frameEnd.x - frameStart.x
        val frameG = if (frameDx == 0f) null
        else (frameEnd.y - frameStart.y) / frameDx

        // gradient of perpendicular (nullable)
        val eG = if (frameG == null) 0f else (if (frameG != 0f) -1f / frameG else null)

        val nearX: Float
        val nearY: Float
        // For a horizontal segment the foot keeps the touch's x and the segment's y.
        if (eG == null) {
            nearX = point.x
            nearY = frameStart.y
        } else if (eG != 0f && frameG != null) {
            // intersection of the frame line with the perpendicular through the point
            val tlf = -eG * point.x + point.y
            // For segment (0,0)→(10,10) and touch (10,0): frameG is 1, eG is -1 and tlf is 10, so
            // nearX is 10/2 = 5 and nearY is -10/-2 = 5.
            nearX = (frameG * frameStart.x + tlf - frameStart.y) / (frameG - eG)
            nearY = (eG * frameStart.y + (eG * frameG * point.x + -frameG * point.y) - frameG * eG * frameStart.x) / (eG - frameG)
        } else {
            // For a vertical segment the foot takes the segment's x and the touch's y.
            nearX = frameStart.x
            nearY = point.y
        }

        val x = nearX.coerceIn(
            minimumValue = min(frameStart.x, frameEnd.x),
            maximumValue = max(frameStart.x, frameEnd.x)
        )

        val y = nearY.coerceIn(
            minimumValue = min(frameStart.y, frameEnd.y),
            maximumValue = max(frameStart.y, frameEnd.y)
        )
        return PointF(x, y)
    }

    private var completed = false

    // y at x on the line with this gradient through (px, py)
    private fun Float.lineYAt(x: Float, px: Float, py: Float) =
        (this
                * (x - px) + py)

    private fun distance(a: PointF, b: PointF): Float {
        val dx = a.x - b.x
        val dy = a.y - b.y
        return sqrt(dx * dx + dy * dy)
    }

    /**
     * Moves the current path into the finished list and starts a new one, so later resets of
     * currentPath leave finished strokes intact.
     */
    private fun commitCurrentPath() {
        completedPaths.add(currentPath)
        currentPath = Path()
    }

    /**
     * Points are fractions of the image size, so (0.5, 0.25) on a 400×200 image becomes (200, 50).
     */
    internal fun scalePoint(p: PointF) = PointF(p.x * drawableBitmap!!.width, p.y * drawableBitmap!!.height)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (arabicLetter == null) return
        val srcBmp = drawableBitmap ?: return

        // User can only see the intersection of the image and the mask
        maskCanvas?.drawBitmap(srcBmp, 0f, 0f, null)


        // Exercise logic below
        val bc = bitmapCanvas
        // Clears the previous frame, but only over the image's bounds.
        bc?.drawRect(
            0f, 0f,
            srcBmp.width.toFloat(),
            srcBmp.height.toFloat(),
            backgroundPaint
        )

        if (expertMode) {
            bc?.drawPath(expertPath!!, hintPaint)
        } else {
            bc?.drawBitmap(srcBmp, 0f, 0f, null)
        }


        for (p in completedPaths) {
            bc?.drawPath(p, completedPaint)
        }

        currentStroke?.let { stroke ->
            val path = stroke.path
            val paint = stroke.paint
            if (path != null && paint != null) bc?.drawPath(path, paint)
        }

        bc?.drawPath(guidePath, strokePaint)
        bc?.drawPath(strokeStartPath, letterPaint)
        // The mask is applied last, so every layer above it, strokes included, is cut to the
        // letter's opaque pixels.
        bc?.drawBitmap(maskBitmap!!, 0f, 0f, maskPaint)


        canvas?.drawBitmap(bitmap!!, 0f, 0f, null)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        setupForSize(w, h)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Any new press stops and hides the fragment's hint animation.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            exercise6Fragment?.apply {
                binding.trackHintView.animate().cancel()
                trackAnimationJob?.cancel()
                binding.trackHintView.visibility = GONE
            }
        }
        if (arabicLetter == null) return true
        if (event?.action == MotionEvent.ACTION_UP) {
            if (!touchLocked) {
                // release
                if (currentPointIndex < track.size) {
                    // track hasn't been completed, restart
                    currentPointIndex = 0
                    currentPath.reset()
                    guidePath.reset()
                    // Wipes the offscreen frame; onDraw rebuilds it from the paths, so only the
                    // unfinished stroke is lost, and the hint animation replays the same track.
                    bitmapCanvas?.drawColor(Color.WHITE)
                    currentStroke = null
                    exercise6Fragment?.apply {
                        val animatedTrack = this@LetterDrawView.track
                        trackAnimationJob = launch { animateTrackCoroutine(animatedTrack) }
                    }
                } else if (trackIndex <
                    // track has been completed !
                    arabicLetter!!.tracks.lastIndex
                ) {
                    currentPointIndex = 0
                    // move on to new track
                    trackIndex = (trackIndex + 1)
                    // The finished stroke is committed after switching tracks, so it stays visible
                    // while the next track starts with an empty path.
                    track = arabicLetter!!.tracks[trackIndex]
                    commitCurrentPath()
                    exercise6Fragment?.apply {
                        val animatedTrack = this@LetterDrawView.track
                        trackAnimationJob = launch { animateTrackCoroutine(animatedTrack) }
                    }
                } else {
                    // all tracks completed
                    // check if all points have been traversed
                    if (remainingPoints.isEmpty()) {
                        commitCurrentPath()
                        invalidate()
                        completed = true
                        onExerciseCompleted?.invoke()
                    } else {
                        // points left to traverse
                        commitCurrentPath() // keep progress
                    }
                }
            } else {
                // A locked release completes the exercise only when no outline points remain, the
                // last track is current and all of its points are reached.
                if (remainingPoints.isNotEmpty() || trackIndex != arabicLetter!!.tracks.lastIndex || currentPointIndex < track.size) {
                    // points left to traverse
                    // no action for now
                } else {
                    // user has made a full drawing and was previously disallowed to traverse a point
                    // therefore drawing may be incomplete
                    // this action restores touch and allows drawing to not be interrupted abruptly
                    commitCurrentPath() // keep progress
                    invalidate()
                    completed = true
                    onExerciseCompleted?.invoke()
                }
            }
            touchLocked = false // lift finger
        }
        // Once the exercise is completed, every touch is consumed and ignored.
        if (completed) return true
        // apply subsequently to all touch gestures
        val a = PointF(event!!.x, event.y)
        // Past the end, the last point stays the target, so the distance below remains defined.
        val nextPoint =
            if (currentPointIndex > track.lastIndex) scalePoint(track.last())
            else scalePoint(track[currentPointIndex])
        val distanceFromNextPoint = distance(a, nextPoint)
        val pathStroke = PathStroke()
        if (event.action == MotionEvent.ACTION_DOWN) {
            var fd: PointF? = null
            val touch = PointF(event.x, event.y)
            // Outline points take precedence over the track. The first one within half the letter
            // thickness is removed and marked, and the loop breaks right after the removal, so
            // iteration never continues over the changed list.
            for ((i, point) in remainingPoints.withIndex()) {
                if (distance(touch, scalePoint(point)) <=
                    letterThickness / 2
                ) {
                    remainingPoints.removeAt(i)
                    fd = scalePoint(point)
                    break
                }
            }
            if (fd != null) {
                // track any touch point on a letter outline
                touchLocked = true
                strokeStartPath.moveTo(fd.x, fd.y)
                strokeStartPath.lineTo(fd.x + 1, fd.y)
            } else {
                // A stroke starts only near the next track point. After a restart currentStroke is
                // null, so moves are ignored until a press lands within tolerance.
                if (distanceFromNextPoint <= tolerance) {
                    currentPath.moveTo(event.x, event.y)
                    currentPath.lineTo(event.x + 1, event.y)
                    pathStroke.path = currentPath
                    pathStroke.paint = strokePaint
                    currentStroke =
                        pathStroke
                }
            }
        } else if (event.action == MotionEvent.ACTION_MOVE && currentStroke != null) {
            // Keeps a scrolling parent from taking over the gesture while tracing.
            parent.requestDisallowInterceptTouchEvent(true)

            val lastFrameDistance =
                if (currentPointIndex == 0) 0f
                else distance(a, scalePoint(track[currentPointIndex-1]))

            // Past the end of the track, the width is set just above twice the tolerance.
            val lastFrameWidth =
                if (currentPointIndex == 0) 0f
                else if (currentPointIndex >= track.size) 2 * tolerance + 1f
                else distance(scalePoint(track[currentPointIndex - 1]), scalePoint(track[currentPointIndex]))

            // A point counts as reached when the touch is within tolerance and the projection has
            // the point's x. At index 0 the projection is the first point itself; later this holds
            // when the foot is clamped to the segment end's x, or on a vertical segment. The path
            // then snaps to the exact point, not to the finger.
            if (distanceFromNextPoint <= tolerance && currentPointIndex < track.size
                && nearestPointOnTrack(a).x == nextPoint.x
            ) {
                // Is the pen near the track ?
                // if so, allow drawing
                currentPointIndex++
                currentPath.lineTo(nextPoint.x, nextPoint.y)
                pathStroke.path = currentPath
                pathStroke.paint = strokePaint
                currentStroke = pathStroke
            } else {
                // pen far outside the track ?
                if (currentPointIndex in 1..track.size) {
                    // This is an ellipse test with foci at the segment ends. Tolerance 10 and a 50
                    // px segment give a limit of 77, while any touch on the segment sums to 50.
                    // The check only logs.
                    if (lastFrameDistance + distanceFromNextPoint > (tolerance * 2 + lastFrameWidth) * 1.1f)
                        logDebug("drawing should be cancelled")
                }
            }

            // The guide runs from the last reached point to the touch's projection on the current
            // segment.
            if (currentPointIndex > 0) {
                var nfe: PointF? = null
                guidePath.reset()

                var pfe = track[(currentPointIndex - 1).coerceAtLeast(0)]
                pfe = scalePoint(pfe)

                nfe = nearestPointOnTrack(a)
                guidePath.moveTo(pfe.x, pfe.y)
                guidePath.lineTo(nfe.x, nfe.y)
            }

        }
        invalidate()
        return true
    }
}
