/*
 * A ConstraintLayout that shows training counts as a gauge: a ring with a green progress arc, a
 * pivoting arrow, segment marks and a marker with the learned count, all painted into an offscreen
 * bitmap and then copied to the screen. The init block inflates the child text views, reads the
 * attributes and sets up the paints. onMeasure fixes the height from the width, and onSizeChanged
 * runs updateLayout, at once or after the next layout pass, to fill the shared bounds, paths and
 * text sizes. setCounts turns the counts into progressAngle and arrowOffset, directly or through
 * an animator, and onDraw reads those fields together with the geometry. The lazy bitmaps read
 * outerBounds and ringWidth on first access, so updateLayout must run before the first onDraw.
 */
package com.synoza.ui.my_space.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.synoza.fassaha.R
import com.synoza.models.trainings.TrainingsCountsItem

import app.ui.AnimatorDetachGuard
import app.ui.setMargins
import ui.helpers.dpToPxView as dpToPxFromView
import ui.helpers.spToPx as spToPxFromContext
import ui.helpers.spToPxView as spToPxFromView

import kotlin.math.roundToInt

/**
 * The gauge geometry lives in public mutable fields on the instance, and the companion helpers
 * read and write them through the view parameter.
 */
class MySpaceGaugeView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    companion object
    {
        // Margin used wherever a side is not set, or a child's layout params are not
        // MarginLayoutParams.
        const val ZERO = 0

        /**
         * Recomputes the gauge bounds, paths and text sizes from the current view size.
         * @param view Owner
         */
        private fun updateLayout(view: MySpaceGaugeView) {
            // The bottom is taken from the width so the gauge stays circular
            view.outerBounds.set(
                /* left   */view.paddingLeft.toFloat(),
                /* top    */view.paddingTop.toFloat(),
                /* right  */(view.width - view.paddingRight).toFloat(),
                /* bottom */(view.width - view.paddingBottom).toFloat()
            )
            // The ring is 9.87% of the outer width: a 300 px wide gauge gets a stroke of 300 *
            // .0329 * 3 ≈ 29.6 px, and innerBounds is inset by that much on every side.
            val gaugeStroke = view.outerBounds.width() * .0329F * 3F
            view.ringWidth = gaugeStroke
            view.innerBounds.set(
                /* left   */(view.outerBounds.left + gaugeStroke),
                /* top    */(view.outerBounds.top + gaugeStroke),
                /* right  */(view.outerBounds.right - gaugeStroke),
                /* bottom */(view.outerBounds.bottom - gaugeStroke)
            )

            // The pointer oval is pushed down by 20% of its radius to make a shadow under the
            // arrow pivot: at 300 px the radius is 300 / 3.15 / 2 ≈ 47.6 and the shift is ≈ 9.5
            // px.
            val shadowOffsetVertical = .2F
            val gaugeOvalSize = (view.outerBounds.width() / 3.15F) / 2F
            val gaugeOvalTop = view.outerBounds.centerY() - gaugeOvalSize
            view.pointerBounds.set(
                /* left   */view.outerBounds.centerX() - gaugeOvalSize,
                /* top    */gaugeOvalTop + gaugeOvalSize * shadowOffsetVertical,
                /* right  */view.outerBounds.centerX() + gaugeOvalSize,
                /* bottom */view.outerBounds.centerY() + gaugeOvalSize + gaugeOvalSize * shadowOffsetVertical
            )

            // The eraser oval has a half width of 1.13 times the gauge width, so it runs past both
            // sides, and its top sits at 58% of the height. onDraw clears it with clearPaint,
            // which cuts off the lower part of everything drawn before it.
            val gaugeEraserWidth = view.outerBounds.width() * 2.26F / 2F
            val gaugeEraserHeight = view.outerBounds.height() * 1.28F
            val gaugeEraserRect = RectF(
                /* left   */view.outerBounds.centerX() - gaugeEraserWidth,
                /* top    */view.outerBounds.top + view.outerBounds.height() * .58F,
                /* right  */view.outerBounds.centerX() + gaugeEraserWidth,
                /* bottom */view.outerBounds.centerY() + gaugeEraserHeight
            )

            // ovalPath is reset before adding so that repeated size changes do not pile up ovals.
            view.ovalPath.reset()
            view.ovalPath.addOval(
                view.pointerBounds,
                Path.Direction.CW
            )
            view.gaugePath.reset()
            view.gaugePath.addOval(
                gaugeEraserRect,
                Path.Direction.CW
            )

            // In full mode the text sizes and margins scale with the gauge width; compact mode
            // only hides the four labels.
            if (!view.compact) {
                val textCount = view.findViewCached<TextView>(R.id.textTrainedCount)
                textCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.outerBounds.width() * .0769F)

                val text = view.findViewCached<TextView>(R.id.textTitle)
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.outerBounds.width() * .0512F)

                val figures = view.findViewCached<TextView>(R.id.textZero)
                figures.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.outerBounds.width() * .0769F)

                val figures2 = view.findViewCached<TextView>(R.id.textCount)
                figures2.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.outerBounds.width() * .0769F)

                view.textPaint.textSize = view.outerBounds.width() * .0512F
                // Measured again here because the text size just changed; onDraw uses it to center
                // the count text on its path.
                view.labelWidth = view.textPaint.measureText(view.countText)

                view.findViewCached<TextView>(R.id.textTitle).setMargins(
                    /* left   */ZERO,
                    /* top    */(view.outerBounds.width() * .07F).roundToInt(),
                    /* right  */ZERO,
                    /* bottom */ZERO
                )
                // The left margin of textZero is set to the gauge's left padding plus 0.7 of the
                // ring width, so it lines up with the ring. Its other three margins are copied
                // from textCount's current params.
                view.findViewCached<TextView>(R.id.textZero).setMargins(
                    /* left   */(view.outerBounds.left + view.ringWidth * .7F).roundToInt(),
                    /* top    */(view.findViewCached<TextView>(R.id.textCount).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: ZERO,
                    /* right  */(view.findViewCached<TextView>(R.id.textCount).layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: ZERO,
                    /* bottom */(view.findViewCached<TextView>(R.id.textCount).layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: ZERO
                )
                // Mirror of the step above: textCount keeps its own left, top and bottom margins
                // and gets the same ring-based value as its right margin.
                view.findViewCached<TextView>(R.id.textCount).setMargins(
                    /* left   */(view.findViewCached<TextView>(R.id.textCount).layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: ZERO,
                    /* top    */(view.findViewCached<TextView>(R.id.textCount).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: ZERO,
                    /* right  */(view.outerBounds.left + view.ringWidth * .7F).roundToInt(),
                    /* bottom */(view.findViewCached<TextView>(R.id.textCount).layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: ZERO
                )
            } else {
                // Compact mode hides all four labels and leaves their sizes and margins untouched.
                val textCount = view.findViewCached<TextView>(R.id.textTrainedCount)
                textCount.visibility = View.GONE

                val text = view.findViewCached<TextView>(R.id.textTitle)
                text.visibility = View.GONE

                val figures = view.findViewCached<TextView>(R.id.textZero)
                figures.visibility = View.GONE

                val figures2 = view.findViewCached<TextView>(R.id.textCount)
                figures2.visibility = View.GONE
            }
        }

        /**
         * Loads a drawable as a bitmap whose width is the given fraction of the inner gauge width.
         */
        private fun loadScaledBitmap(view: MySpaceGaugeView, @DrawableRes res: Int, scale: Float): Bitmap {
            // The !! throws a NullPointerException if the resource gives no drawable.
            val asis: Drawable = ContextCompat.getDrawable(view.context, res)!!
            // The target width is a fraction of the inner disc width: with an outer width of 300
            // and a ring of 29.6, a scale of .08 gives (300 − 59.2) * .08 ≈ 19.3 px.
            val scaleFactor = (view.outerBounds.width() - view.ringWidth * 2F) * scale
            val newWidth: Float = scaleFactor
            // The height follows the drawable's own aspect ratio.
            val newHeight: Float = newWidth / asis.intrinsicWidth * asis.intrinsicHeight.toFloat()
            return if (asis is BitmapDrawable) {
                // The source bitmap is returned as is when the rounded target size already matches
                // it, and no copy is made.
                if (newWidth.roundToInt() == asis.intrinsicWidth && newHeight.roundToInt() == asis.intrinsicHeight) asis.bitmap
                else Bitmap.createScaledBitmap(
                    asis.bitmap,
                    newWidth.roundToInt(),
                    newHeight.roundToInt(),
                    true
                )

            } else {
                // Any other drawable is drawn into a new ARGB_8888 bitmap at the target size. Its
                // previous bounds are saved here and put back afterwards, so the drawable instance
                // is left as it was found.
                val savedBounds = asis.bounds
                val savedTop = savedBounds.top
                val savedLeft = savedBounds.left
                val savedRight = savedBounds.right
                val savedBottom = savedBounds.bottom

                val outBitmap = Bitmap.createBitmap(newWidth.roundToInt(), newHeight.roundToInt(), Bitmap.Config.ARGB_8888)

                asis.setBounds(0, 0, newWidth.roundToInt(), newHeight.roundToInt())

                asis.draw(Canvas(outBitmap))

                asis.setBounds(savedLeft, savedTop, savedRight, savedBottom)
                outBitmap
            }
        }

    }
    /**
     * ringWidth is set by updateLayout. progressAngle is the green sweep in degrees from
     * startAngle. arrowOffset is the arrow's rotation past arrowStartAngle.
     */
    var ringWidth = .0F
    var progressAngle = .0F
    var labelWidth = .0F
    var arrowOffset = .0F
    /**
     * Holds the current animation so that a new setCounts call can cancel it first.
     */
    var animator: ValueAnimator? = null
    /**
     * Maps view ids to children that were found, so repeated lookups skip findViewById.
     */
    val viewCache = mutableMapOf<Int, View>()
    val outerBounds = RectF()
    val innerBounds = RectF()
    val pointerBounds = RectF()
    val ovalPath = Path()
    val gaugePath = Path()
    @ColorInt val backgroundColor = Color.WHITE
    @ColorInt val alertColor = Color.parseColor("#ce2a6a")
    @ColorInt val progressColor = Color.parseColor("#53ae67")
    @ColorInt val shadowColor = Color.BLACK
    val paint = Paint() // general color holder
    val bitmapPaint = Paint() // bitmap filter holder
    val clearPaint = Paint() // PorterDuff.Mode.CLEAR
    val textPaint = Paint() // count on gauge
    /**
     * In Android canvas angles, which turn clockwise from three o'clock, the arc runs from −197°
     * (17° below the left horizontal) over the top to −197 + 214 = 17°, making it symmetric.
     */
    val startAngle = -197F
    val maxSweep = 214F
    var countText: String = ""
    /**
     * The arrow covers −191° to −191 + 202 = 11°, a little inside the arc's ends.
     */
    var arrowStartAngle = -191F // стрелка в начале анимации
    var arrowRange = 202F
    /**
     * Assigned in init from the compact attribute before anything else reads it.
     */
    var compact: Boolean

    /**
     * Created on the first onDraw at the width and height of that moment and kept afterwards;
     * Bitmap.createBitmap throws if either is zero.
     */
    private val mainBitmap: Pair<Bitmap, Canvas> by lazy {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        return@lazy Pair(bitmap, canvas)
    }

    /**
     * The three lazy bitmaps size themselves from outerBounds and ringWidth when first read, so
     * they must not be touched before updateLayout has run.
     */
    private val segmentBitmap: Bitmap by lazy {
        return@lazy loadScaledBitmap(this, R.drawable.ic_my_space_gauge_segment, .08F)
    }

    private val arrowBitmap: Bitmap by lazy {
        return@lazy loadScaledBitmap(this, R.drawable.ic_my_space_gauge_arrow, .186F)
    }

    private val learnedArrowBitmap: Bitmap by lazy {
        return@lazy loadScaledBitmap(this, R.drawable.ic_my_space_gauge_learned_arrow, .0597500015F)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_my_space_gauge, this)

        // ViewGroups skip onDraw by default; this turns it back on so the gauge is painted.
        setWillNotDraw(false)
        val values = context.obtainStyledAttributes(attrs, R.styleable.MySpaceGaugeView, 0, 0)
        val text = findViewCached<TextView>(R.id.textTitle)
        // Index 1 of the styleable array is read as the title text and index 0 as the compact
        // flag.
        text.text = values.getString(1) // title attribute
        compact = values.getBoolean(0, false) // compact attribute
        values.recycle()

        paint.isAntiAlias = true
        bitmapPaint.isAntiAlias = true
        bitmapPaint.isFilterBitmap = true
        clearPaint.isAntiAlias = true
        clearPaint.color = Color.TRANSPARENT
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        textPaint.color = progressColor
        textPaint.textSize = spToPxFromView(8F)
        // The layout editor gets sample counts so that the gauge shows a preview; the font is
        // loaded only at runtime.
        if (isInEditMode) {
            if (compact) {
                setCounts(TrainingsCountsItem(1000, 850, 500), false)
            } else {
                val padding = dpToPxFromView(10)
                setPadding(padding, padding, padding, padding)
                setCounts(TrainingsCountsItem(3265, 3265, 1235), false)
            }
        } else {
            textPaint.typeface = ResourcesCompat.getFont(context, R.font.montserrat_medium)
        }
    }

    /**
     * The height is forced to exactly match the width, or 66% of it in compact mode: a width of
     * 300 gives 198.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val idealHeight = if (compact) (width * .66F).roundToInt() else width
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(idealHeight, MeasureSpec.EXACTLY))
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        // When layout is already settled the geometry is computed now. Otherwise a one-shot
        // listener waits for the next layout, removes itself and then computes it, so it fires
        // once per size change.
        if (isLaidOut && !isLayoutRequested) {
            updateLayout(this)
        } else {
            // Wait for the next layout pass before computing the gauge geometry
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    updateLayout(this@MySpaceGaugeView)
                }
            })
        }
    }

    override fun onDraw(canvas: Canvas) {

        var offset = .0F

        val mainCanvas = mainBitmap.second
        // Clears the last frame, since the offscreen bitmap is reused on every draw.
        mainCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        //// Основное кольцо
        paint.color = backgroundColor
        // Painting order makes the layers: a white outer disc, then the inner disc all in
        // alertColor, then a green sector (useCenter is true) of progressAngle over it, so the
        // part of the arc not yet reached shows the alert color.
        mainCanvas.drawOval(outerBounds, paint)

        //// Индикатор
        paint.color = alertColor
        mainCanvas.drawOval(innerBounds, paint)

        //// Индикатор
        paint.color = progressColor
        mainCanvas.drawArc(innerBounds, startAngle, progressAngle, true, paint)

        //// Грань начального угла
        if (progressAngle > .0F) {
            // A thin wedge from the center to the left edge, 8% of the inner height deep at the
            // center. Turning it by 180 + startAngle = −17° lines its edge up with the arc's start
            // and gives a slanted start edge.
            val chamferLeft = Path()
            chamferLeft.moveTo(innerBounds.centerX(), innerBounds.centerY() - 1F)
            chamferLeft.lineTo(innerBounds.left, innerBounds.centerY() - 1F)
            chamferLeft.lineTo(innerBounds.left, innerBounds.centerY())
            chamferLeft.lineTo(innerBounds.centerX(), innerBounds.centerY() + innerBounds.height() * .08F)
            chamferLeft.close()
            mainCanvas.save()
            mainCanvas.rotate(180 + startAngle, innerBounds.centerX(), innerBounds.centerY())
            mainCanvas.drawPath(chamferLeft, paint)
            mainCanvas.restore()
        }

        //// Грань конечного угла
        if (progressAngle > 206F) {
            // The chamfer grows from zero as the arc passes 206 degrees
            offset = (progressAngle - 206F) / (maxSweep - 206F)
            // For example, a progressAngle of 210 gives offset (210 − 206) / 8 = 0.5, so the wedge
            // is 4% of the inner height deep.
            val height2 = innerBounds.height() * .08F * offset
            val chamferRight = Path()
            chamferRight.moveTo(innerBounds.centerX(), innerBounds.centerY() - 1F)
            chamferRight.lineTo(innerBounds.right, innerBounds.centerY() - 1F)
            chamferRight.lineTo(innerBounds.right, innerBounds.centerY())
            chamferRight.lineTo(innerBounds.centerX(), innerBounds.centerY() + height2)
            chamferRight.close()

            mainCanvas.save()
            // The wedge points at 0°, so turning it by startAngle + progressAngle puts it on the
            // end of the green arc.
            mainCanvas.rotate(startAngle + progressAngle, innerBounds.centerX(), innerBounds.centerY())
            mainCanvas.drawPath(chamferRight, paint)
            mainCanvas.restore()
        }

        //// Тень от стрелки
        paint.color = shadowColor
        // A dark disc under the arrow pivot, drawn before the segments and the arrow so that they
        // sit on top of it.
        mainCanvas.drawPath(ovalPath, paint)

        //// Полосы сегментации
        val segmentBmpPos = PointF(
            /* x */(outerBounds.right - ringWidth - segmentBitmap.width *  1.1F),
            /* y */(outerBounds.centerY() - (segmentBitmap.height / 2F))
        )
        // Segment marks go at −188°, −140°, −90° (the top), −40° and 8°. Each is the same bitmap,
        // placed inside the ring on its right side and turned about the gauge center.
        drawSegment(mainCanvas, -140F - 48F, segmentBmpPos)
        drawSegment(mainCanvas, -140F, segmentBmpPos)
        drawSegment(mainCanvas, -90F, segmentBmpPos)
        drawSegment(mainCanvas, -40F, segmentBmpPos)
        drawSegment(mainCanvas, 10F - 2F, segmentBmpPos)

        //// Стрелка
        mainCanvas.save()
        // The arrow turns about the pointer center and starts just inside the oval's right edge,
        // overlapping it by 5% of the arrow bitmap's width.
        mainCanvas.rotate(arrowStartAngle + arrowOffset, pointerBounds.centerX(), pointerBounds.centerY())
        mainCanvas.drawBitmap(
            arrowBitmap,
            pointerBounds.right - arrowBitmap.width * .05F,
            pointerBounds.centerY() - arrowBitmap.height / 2F,
            bitmapPaint
        )
        mainCanvas.restore()

        //// Заглушка от прозрачного начерно круга
        mainCanvas.drawPath(gaugePath, clearPaint)

        //// Число и стрелка
        if (!compact) {

            // The learned-count marker and its text sit 0.7 of the ring width in from the outer
            // right edge. The text path is a vertical line of labelWidth centered on the gauge's
            // middle height, so the text runs along it, centered, and the rotation carries it to
            // the end of the arc.
            val enableRadius = outerBounds.right - ringWidth * .7F

            val textCount = Path()
            val textCountOffset = context.spToPxFromContext(-2F)
            textCount.moveTo(enableRadius, outerBounds.centerY() - labelWidth / 2F)
            textCount.lineTo(enableRadius, outerBounds.centerY() + labelWidth / 2F)

            mainCanvas.save()
            mainCanvas.rotate(startAngle + progressAngle, outerBounds.centerX(), outerBounds.centerY())
            mainCanvas.drawBitmap(
                learnedArrowBitmap,
                outerBounds.right - ringWidth,
                outerBounds.centerY() - learnedArrowBitmap.height /  2F,
                bitmapPaint
            )
            mainCanvas.drawTextOnPath(countText, textCount, 0F, textCountOffset, textPaint)
            mainCanvas.restore()

        }

        // Copies the finished offscreen image onto the view's canvas in one step.
        canvas.drawBitmap(
            mainBitmap.first,
            .0F,
            .0F,
            bitmapPaint
        )
    }

    /**
     * Angles are ratios of count: with count 1000, trainedCount 850 and learnedCount 500,
     * progressAngle is 500 / 1000 * 214 = 107 and arrowOffset is 0.85 * 202 = 171.7. In Kotlin
     * float division, a count of zero gives NaN or infinite angles.
     */
    fun setCounts(counts: TrainingsCountsItem, animate: Boolean) {
        if (!compact) {
            val title = findViewCached<TextView>(R.id.textZero)
            // In full mode the labels show 0 at the low end, the total count at the high end and
            // the trained count.
            title.text = "0"
            val textCount = findViewCached<TextView>(R.id.textCount)
            textCount.text = counts.count.toString()
            findViewCached<TextView>(R.id.textTrainedCount).text = counts.trainedCount.toString()
        }
        val promise = counts.learnedCount
        val metric = counts.count.toFloat()
        val percent = (counts.trainedCount / metric)
        val offset = (promise / metric) * maxSweep
        val offsetMax = percent * arrowRange
        countText = promise.toString()
        labelWidth = textPaint.measureText(countText)

        if (animate) {
            // The current angles become the start values, so a new animation picks up from
            // wherever the drawing stands.
            val progressAngleAs = progressAngle
            val progressAngleTo = offset

            val arrowOffsetAs = arrowOffset
            val arrowOffsetTo = offsetMax

            // These local pairs shadow the fields of the same names, which is why the update
            // listener writes through this.
            val progressAngle = progressAngleAs to progressAngleTo
            val arrowOffset = arrowOffsetAs to arrowOffsetTo
            // A previous animation is cancelled so that two listeners do not write the angles at
            // once.
            animator?.let { itIsOk -> itIsOk.cancel() }
            animator = ValueAnimator.ofFloat(0F, 1F)
            animator!!.duration = 1000L
            // Both angles move from their start to their end value with the animator's fraction:
            // at 0.5, angles (10, 30) give 20.
            animator!!.addUpdateListener { update ->
                val fraction = update.animatedFraction
                this.progressAngle = (progressAngle.second - progressAngle.first) * fraction + progressAngle.first
                this.arrowOffset = (arrowOffset.second - arrowOffset.first) * fraction + arrowOffset.first
                invalidate()
            }
            AnimatorDetachGuard.cancelAnimatorOnDetach(animator!!, this)
        } else {
            // Without animation the final angles are set directly and one redraw is asked for.
            progressAngle = offset
            arrowOffset = offsetMax
            invalidate()
        }
    }

    /**
     * Each mark's rotation is undone by restore, so rotations from successive calls do not add up.
     */
    fun drawSegment(mainCanvas: Canvas, angle: Float, bitmapPosition: PointF) {
        mainCanvas.save()
        mainCanvas.rotate(angle, outerBounds.centerX(), outerBounds.centerY())
        mainCanvas.drawBitmap(
            segmentBitmap,
            bitmapPosition.x,
            bitmapPosition.y,
            bitmapPaint
        )
        mainCanvas.restore()
    }

    /**
     * Only lookups that find a view are cached; a missing id is looked up again on every call.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T: View> findViewCached(@IdRes id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

}
