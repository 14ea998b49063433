/*
 * Loads any Glide model into one of two child views: a plain ImageView, or a TouchImageView when
 * touch is enabled by attribute. load picks the path: strings ending in gif go to the plain view
 * as animated GIFs reported to glideListener, and everything else is decoded as a Drawable
 * reported to this view. Styled attributes read once in init fix the options for the view's
 * lifetime. A delayed ProgressRunnable shows the spinner for slow loads, and every success or
 * failure callback disarms it and hides the spinner before reporting to the stored loadCallback.
 */
package com.synoza.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import android.view.MotionEvent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.color.MaterialColors
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.RelativeCornerSize
import com.ortiz.touchview.TouchImageView
import com.synoza.fassaha.R
import app.audio.ClipTransformation
import app.ui.getLocalBounds
import logging.log

@SuppressLint("ClickableViewAccessibility")
class GlideImageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), RequestListener<Drawable> {
    private lateinit var imageView: ImageView
    private lateinit var touchImageView: TouchImageView
    private lateinit var indicator: CircularProgressIndicator
    private var scrollParent: NestedScrollView? = null
    private val progressRunnable = ProgressRunnable()
    private val glideListener = GlideLoadListener()
    /**
     * Replaced on every load; the callbacks report through it as (success, drawable), with a null
     * drawable on failure.
     */
    private var loadCallback: ((Boolean, Drawable?) -> Unit)? = null

    private var showPlaceholder = true
    private var progressEnabled = true
    /**
     * Milliseconds a load must run before the spinner appears; the attribute at index 5 can change
     * it.
     */
    private var progressDelayMs = 800L
    private var touchEnabled = false
    private var centerCrop = false
    /**
     * Corner size for ClipTransformation; stays null unless the attribute at index 0 is a
     * dimension or a fraction.
     */
    private var imageScale: CornerSize? = null

    // Listener for GIF requests, which are shown in the plain image view.
    private inner class GlideLoadListener : RequestListener<GifDrawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<GifDrawable>,
            isFirstResource: Boolean
        ): Boolean {
            log("GlideImageView.onLoadFailed (gif) hashCode=${hashCode()}")
            if (progressEnabled) {
                progressRunnable.isActive = false
                indicator.visibility = View.GONE
            }
            loadCallback?.invoke(false, null)
            // Returning false lets the target still handle the failure, for example by showing the
            // placeholder set with error().
            return false
        }


        override fun onResourceReady(
            resource: GifDrawable,
            model: Any,
            target: Target<GifDrawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            log("GlideImageView.onResourceReady (gif) hashCode=${hashCode()}")
            if (progressEnabled) {
                progressRunnable.isActive = false
                indicator.visibility = View.GONE
            }
            // GIFs always use the plain view, so success is reported here in both touch modes.
            loadCallback?.invoke(true, resource)
            return false
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_glide_image, this)
        imageView = findViewById<ImageView>(R.id.imageView)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.imageView))
        indicator = findViewById<CircularProgressIndicator>(R.id.sircularProgressIndicator)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.sircularProgressIndicator))
        touchImageView = findViewById<TouchImageView>(R.id.touch_image_view)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.touch_image_view))
        // The numbers below are positions in the R.styleable.GlideImageView array, and each getter
        // falls back to its given default when the attribute is absent.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.GlideImageView, 0, 0)
        showPlaceholder = typedArray.getBoolean(9, true)
        progressEnabled = typedArray.getBoolean(8, true)
        touchEnabled = typedArray.getBoolean(2, false)
        if (touchEnabled) {
            touchImageView.setOnTouchListener { _, event ->
                // While two fingers are on the image the scroll parent leaves the gesture to it, so
                // a pinch zooms instead of scrolling; the image still handles every touch itself.
                scrollParent?.requestDisallowInterceptTouchEvent(event.pointerCount > 1 && event.actionMasked != MotionEvent.ACTION_UP)
                false
            }
        }
        // Read as an integer and widened to Long, with the current 800 as the default.
        progressDelayMs = typedArray.getInteger(5, progressDelayMs.toInt()).toLong()
        centerCrop = typedArray.getBoolean(1, false)
        // A dimension becomes AbsoluteCornerSize in whole pixels, and a fraction becomes
        // RelativeCornerSize. Any other type, or no value at all, leaves imageScale null.
        imageScale = typedArray.peekValue(0)?.let {
            when (it.type) {
                // For example, 8dp at a density of 2 becomes a 16 px corner.
                TypedValue.TYPE_DIMENSION -> AbsoluteCornerSize(
                    TypedValue.complexToDimensionPixelSize(
                        it.data,
                        typedArray.resources.displayMetrics
                    ).toFloat()
                )

                // getFraction(1f, 1f) yields the fraction itself, so 50% gives a relative corner
                // size of 0.5.
                TypedValue.TYPE_FRACTION -> RelativeCornerSize(it.getFraction(1f, 1f))
                else -> null
            }
        }
        // A zero thickness or size keeps the indicator's own value.
        if (progressEnabled) {
            val color = typedArray.getColorStateList(4)
            val trackThickness = typedArray.getDimensionPixelSize(7, 0)
            val indicatorSize = typedArray.getDimensionPixelSize(6, 0)
            color?.let {
                // The track takes the indicator's default color with its alpha scaled by
                // compositeARGBWithAlpha using 51 out of 255.
                indicator.trackColor = MaterialColors.compositeARGBWithAlpha(it.defaultColor, 51)
                indicator.setIndicatorColor(it.defaultColor)
            }
            if (trackThickness != 0) {
                indicator.trackThickness = trackThickness
            }
            if (indicatorSize != 0) {
                indicator.indicatorSize = indicatorSize
            }
        }
        // Both children get CENTER_CROP so either path fills its bounds the same way, while the
        // CenterCrop transformation in load also crops the bitmap itself.
        if (centerCrop) {
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            touchImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        // Only the layout preview shows the resource at index 3; at runtime images come from load.
        if (isInEditMode) {
            typedArray.getResourceId(3, 0).takeIf { it != 0 }?.let {
                imageView.setImageResource(it)
                touchImageView.setImageResource(it)
            }
        }
        typedArray.recycle()
    }

    @SuppressLint("CheckResult")
    fun load(resource: Any?, callback: ((Boolean, Drawable?) -> Unit)? = null) {
        val hashCode = hashCode()
        log("GlideImageView.load resource=$resource hashCode=$hashCode")
        // Stored before the request starts so the listener callbacks can reach it.
        loadCallback = callback
        // Drawables are taken as ready, so no spinner is scheduled for them. For other models the
        // runnable shows the spinner only if no callback has cleared isActive within
        // progressDelayMs.
        if (resource !is Drawable && progressEnabled) {
            progressRunnable.isActive = true
            postDelayed(progressRunnable, progressDelayMs)
        }
        // CenterCrop runs before the clip, so the corners are cut from the already cropped bitmap.
        // The clip bounds come from imageView through a lambda instead of being captured now.
        val transformations: MutableList<Transformation<Bitmap>> = ArrayList()
        if (centerCrop) {
            transformations.add(CenterCrop())
        }
        imageScale?.let { scale ->
            transformations.add(
                ClipTransformation(
                    scale,
                    { RectF(imageView.getLocalBounds()) })
            )
        }
        // Strings ending in "gif" are loaded as animated GIFs.
        val url = (resource as? String)?.takeIf { it.isNotEmpty() }
        // Compares only the last three characters, ignoring case, so a URL ending in .GIF matches.
        // An empty string was already turned into null, so it takes the Drawable path.
        if (url != null && url.substring(url.length - 3).lowercase() == "gif") {
            imageView.visibility = View.VISIBLE
            touchImageView.visibility = View.GONE
            val requestBuilder = Glide.with(this)
                .asGif()
                .load(url)
            if (transformations.isNotEmpty()) {
                requestBuilder.transform(*transformations.toTypedArray())
            }
            // 300 ms cross-fade
            val transitionOptions = DrawableTransitionOptions.withCrossFade(300)
            requestBuilder.transition(transitionOptions)
            if (showPlaceholder) {
                requestBuilder.error(R.drawable.ic_baseline_broken_image_24)
            }
            // glideListener receives the GIF callbacks because this view's own listener methods
            // are typed for Drawable.
            requestBuilder.listener(glideListener).into(imageView)
            return
        }
        imageView.visibility = if (touchEnabled) View.GONE else View.VISIBLE
        touchImageView.visibility = if (touchEnabled) View.VISIBLE else View.GONE
        val requestBuilder = Glide.with(this)
            .asDrawable().load(resource)
        // Limits the decoded size to 1024 by 1024 pixels for every non-GIF image.
        requestBuilder.override(1024, 1024)
        if (transformations.isNotEmpty()) {
            requestBuilder.transform(*transformations.toTypedArray())
        }
        // 300 ms cross-fade
        val transitionOptions = DrawableTransitionOptions.withCrossFade(300)
        requestBuilder.transition(transitionOptions)
        if (showPlaceholder) {
            requestBuilder.error(R.drawable.ic_baseline_broken_image_24)
        }
        requestBuilder.listener(this)
        if (!touchEnabled) {
            requestBuilder.into(imageView)
        } else {
            // Int.MIN_VALUE on both sides is Glide's SIZE_ORIGINAL value, so the target adds no
            // size limit of its own.
            requestBuilder.into(object : CustomTarget<Drawable>(Int.MIN_VALUE, Int.MIN_VALUE) {
                override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
                    touchImageView.setImageDrawable(drawable)
                    // Uses this call's callback argument rather than loadCallback; onResourceReady
                    // skips its own report in touch mode, so success is reported once.
                    callback?.invoke(true, drawable)
                }

                // Nothing is removed from touchImageView when Glide releases the request.
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                // Only the error drawable is applied here; the failure callback comes from
                // onLoadFailed of the listener.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    Log.w("MY_LOG", "...... Load failed. Resource: $resource")
                    touchImageView.setImageDrawable(errorDrawable)
                }
            })
        }

    }

    /**
     * Handles failures on the Drawable path in both touch modes; returning false lets Glide still
     * apply the error drawable to the target.
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        log("GlideImageView.onLoadFailed hashCode=${hashCode()}")
        if (progressEnabled) {
            progressRunnable.isActive = false
            indicator.visibility = View.GONE
        }
        loadCallback?.invoke(false, null)
        return false
    }

    /**
     * Returning false lets Glide pass the drawable on to the target, which puts it on the visible
     * view.
     */
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        log("GlideImageView.onResourceReady hashCode=${hashCode()}")
        if (progressEnabled) {
            progressRunnable.isActive = false
            indicator.visibility = View.GONE
        }
        // In touch mode the custom target reports success after setting the drawable.
        if (!touchEnabled) {
            loadCallback?.invoke(true, resource)
        }
        return false
    }

    /**
     * In touch mode, finds the nearest NestedScrollView ancestor so the touch listener can stop it
     * from intercepting pinches. Once one is found it is kept, and later layouts walk the parents
     * without changing it.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!touchEnabled) return
        var parentView = parent
        while (parentView != null) {
            if (scrollParent == null && parentView is NestedScrollView) {
                scrollParent = parentView
                break
            }
            parentView = parentView.parent
        }
    }

    // Shows the progress indicator after the delay if the load is still running.
    private inner class ProgressRunnable : Runnable {
        /**
         * Set true by load and false by any listener callback, so a run after the load has
         * finished leaves the spinner hidden.
         */
        var isActive = false

        override fun run() {
            log("GlideImageView.progressDelayed isActive=$isActive hashCode=${hashCode()}")
            if (isActive) {
                indicator.visibility = View.VISIBLE
            }
        }
    }
}
