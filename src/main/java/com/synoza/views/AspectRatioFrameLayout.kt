/*
 * Measures a frame layout so that one side follows from the other by a ratio read from a styled
 * attribute. The init block parses the attribute once into orientation and aspectRatio. onMeasure
 * then forces the derived side to an EXACTLY spec before the normal frame layout measuring.
 */
package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.synoza.fassaha.R.styleable as Styleable
import kotlin.math.roundToInt

class AspectRatioFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0, 0) {
    private val orientation: Int
    private val aspectRatio: Float

    init {
        var orientation = 1
        var aspectRatio = 0.0f

        context.obtainStyledAttributes(attrs, Styleable.AspectRatioLayout, 0, 0).also { typedArray ->
            // Expected format: "<W|H>,<width>:<height>"
            val aspectRatioStr = typedArray.getString(0)

            if (aspectRatioStr != null) {
                // The string must contain a comma, and the part after it a colon, or the
                // destructuring throws; an unknown type letter falls back to deriving the height.
                val (typeStr, aspectStr) = aspectRatioStr.split(",")

                orientation = when (typeStr) {
                    "H" -> 1
                    "W" -> 0
                    else -> 1
                }

                val (w, h) = aspectStr.split(":")

                aspectRatio = w.toFloat() / h.toFloat()
            }

            typedArray.recycle()
        }

        this.orientation = orientation
        this.aspectRatio = aspectRatio
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        if (this.orientation == 1) {
            val width = View.MeasureSpec.getSize(widthSpec)
            // Height follows width: with "H,16:9" and a width of 1080 px, 1080 / 1.777… = 607.5,
            // which rounds to 608.
            val height = width / this.aspectRatio

            super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(
                    height.roundToInt(),
                    View.MeasureSpec.EXACTLY
            ))
        } else {
            val height = View.MeasureSpec.getSize(heightSpec)
            val width = height * aspectRatio

            super.onMeasure(View.MeasureSpec.makeMeasureSpec(
                    width.roundToInt(),
                    View.MeasureSpec.EXACTLY
            ), heightSpec)
        }
    }
}
