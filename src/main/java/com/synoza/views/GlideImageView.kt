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
import com.bumptech.glide.i_2
import com.bumptech.glide.load.engine.GlideException
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.ortiz.touchview.TouchImageView
import com.synoza.fassaha.R
import app.audio.ClipTransformation
import app.audio.ImageRequestBuilder
import audio.ImageRequestManager
import leaders.ImageTouchListener
import app.ui.ViewAnimations
import utils.BundleUtils
import h2.f_2

@SuppressLint("ClickableViewAccessibility")
class GlideImageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), f_2<Drawable> {
    private lateinit var imageView: ImageView
    private lateinit var touchImageView: TouchImageView
    private lateinit var indicator: CircularProgressIndicator
    private var scrollParent: NestedScrollView? = null
    private val progressRunnable = ProgressRunnable()
    private val glideListener = GlideLoadListener()
    private var loadCallback: ((Boolean, Drawable?) -> Unit)? = null

    private var showPlaceholder = true
    private var progressEnabled = true
    private var progressDelayMs = 800L
    private var touchEnabled = false
    private var centerCrop = false
    private var imageScale: t6.c_2? = null

    // Listener for GIF requests, which are shown in the plain image view.
    private inner class GlideLoadListener : f_2<c2.c_2> {
        override fun g(
            e: GlideException?,
            model: Any?,
            target: i2.h_2<c2.c_2>?,
            isFirstResource: Boolean
        ): Boolean {
            BundleUtils.log("GlideImageView.onLoadFailed (gif) hashCode=${hashCode()}")
            if (progressEnabled) {
                // Clearing isActive stops a delayed ProgressRunnable that has not fired yet from
                // showing the indicator later. The runnable stays queued but does nothing.
                progressRunnable.isActive = false
                indicator.visibility = View.GONE
            }
            loadCallback?.invoke(false, null)
            // Returning false lets the target still handle the failure, for example by showing the
            // placeholder set with i.
            return false
        }


        override fun h(
            resource: c2.c_2?,
            model: Any?,
            target: i2.h_2<c2.c_2>?,
            dataSource: com.bumptech.glide.load.a_2?,
            isFirstResource: Boolean
        ): Boolean {
            BundleUtils.log("GlideImageView.onResourceReady (gif) hashCode=${hashCode()}")
            if (progressEnabled) {
                progressRunnable.isActive = false
                indicator.visibility = View.GONE
            }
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
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.GlideImageView, 0, 0)
        // Attributes are read by raw index, so each index must match its position in
        // R.styleable.GlideImageView. Reordering the declaration breaks every read.
        showPlaceholder = typedArray.getBoolean(9, true)
        progressEnabled = typedArray.getBoolean(8, true)
        touchEnabled = typedArray.getBoolean(2, false)
        if (touchEnabled) {
            touchImageView.setOnTouchListener(ImageTouchListener(this))
        }
        // Defaults to 800 ms when the attribute is absent.
        progressDelayMs = typedArray.getInteger(5, progressDelayMs.toInt()).toLong()
        centerCrop = typedArray.getBoolean(1, false)
        // A dimension becomes t6.a_2 in whole pixels, and a fraction becomes t6.g_2. Any other
        // type, or no value at all, leaves imageScale null.
        imageScale = typedArray.peekValue(0)?.let {
            when (it.type) {
                TypedValue.TYPE_DIMENSION -> t6.a_2(
                    TypedValue.complexToDimensionPixelSize(
                        it.data,
                        typedArray.resources.displayMetrics
                    )
                )

                // With base 1, the fraction is returned unchanged, so "50%" gives 0.5.
                TypedValue.TYPE_FRACTION -> t6.g_2(it.getFraction(1f, 1f))
                else -> null
            }
        }
        if (progressEnabled) {
            val color = typedArray.getColorStateList(4)
            val trackThickness = typedArray.getDimensionPixelSize(7, 0)
            val indicatorSize = typedArray.getDimensionPixelSize(6, 0)
            // Only the default color of the state list is used; other states are ignored.
            color?.let {
                indicator.trackColor = h6.a_2.e(it.defaultColor, 51)
                indicator.setIndicatorColor(it.defaultColor)
            }
            // Zero means the attribute was not set, so the indicator keeps its own size.
            if (trackThickness != 0) {
                indicator.trackThickness = trackThickness
            }
            if (indicatorSize != 0) {
                indicator.indicatorSize = indicatorSize
            }
        }
        if (centerCrop) {
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            touchImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        // This only runs in the layout preview. It shows the resource at index 3 in both image
        // views.
        if (isInEditMode) {
            typedArray.getResourceId(3, 0).takeIf { it != 0 }?.let {
                imageView.setImageResource(it)
                touchImageView.setImageResource(it)
            }
        }
        typedArray.recycle()
    }

    @SuppressLint("CheckResult")
    fun load(resource: Any, callback: ((Boolean, Drawable?) -> Unit)?) {
        val hashCode = hashCode()
        BundleUtils.log("GlideImageView.load resource=$resource hashCode=$hashCode")
        // Each load replaces the stored callback, so the listener methods report to the most
        // recent caller.
        loadCallback = callback
        // A Drawable skips the indicator. Other models show it only if loading takes longer than
        // progressDelayMs.
        if (resource !is Drawable && progressEnabled) {
            progressRunnable.isActive = true
            postDelayed(progressRunnable, progressDelayMs)
        }
        val transformations: MutableList<p1.h_2<Bitmap>> = ArrayList()
        if (centerCrop) {
            transformations.add(y1.h_2())
        }
        imageScale?.let { scale ->
            transformations.add(
                ClipTransformation(
                    scale,
                    { RectF(ViewAnimations.viewBounds(imageView)) })
            )
        }
        // Strings ending in "gif" are loaded as animated GIFs.
        val url = (resource as? String)?.takeIf { it.isNotEmpty() }
        // Only the last three characters are compared, case-insensitively. "a.GIF" matches, and so
        // does any string ending in "gif", with or without a dot.
        if (url != null && url.substring(url.length - 3).lowercase() == "gif") {
            // GIFs always go to the plain imageView, even when touch is enabled.
            imageView.visibility = View.VISIBLE
            touchImageView.visibility = View.GONE
            val requestBuilder = ((com.bumptech.glide.c_2.f(this) as ImageRequestManager)
                .g(c2.c_2::class.java).E_2(i_2.A) as ImageRequestBuilder<c2.c_2>)
                .P(url) as ImageRequestBuilder<c2.c_2>
            if (transformations.isNotEmpty()) {
                requestBuilder.X(*transformations.toTypedArray())
            }
            // 300 ms cross-fade
            val transitionOptions = a2.c_2()
            transitionOptions.p = j2.a_2(300, false)
            requestBuilder.R(transitionOptions)
            if (showPlaceholder) {
                requestBuilder.i(R.drawable.ic_baseline_broken_image_24)
            }
            requestBuilder.L(glideListener).K(imageView)
            return
        }
        imageView.visibility = if (touchEnabled) View.GONE else View.VISIBLE
        touchImageView.visibility = if (touchEnabled) View.VISIBLE else View.GONE
        val requestBuilder = ((com.bumptech.glide.c_2.f(this) as ImageRequestManager)
            .n() as ImageRequestBuilder<Drawable>).P(resource) as ImageRequestBuilder<Drawable>
        requestBuilder.s(1024, 1024)
        if (transformations.isNotEmpty()) {
            requestBuilder.X(*transformations.toTypedArray())
        }
        // 300 ms cross-fade
        val transitionOptions = a2.c_2()
        transitionOptions.p = j2.a_2(300, false)
        requestBuilder.R(transitionOptions)
        if (showPlaceholder) {
            requestBuilder.i(R.drawable.ic_baseline_broken_image_24)
        }
        requestBuilder.L(this)
        // Without touch, Glide writes straight into imageView. With touch, the custom target sets
        // touchImageView and calls the callback itself.
        if (!touchEnabled) {
            requestBuilder.K(imageView)
        } else {
            // Int.MIN_VALUE is Glide's SIZE_ORIGINAL value for target width and height.
            requestBuilder.J(object : i2.d_2<Drawable>(Int.MIN_VALUE, Int.MIN_VALUE) {
                override fun f(drawable: Drawable, transition: j2.d_2<in Drawable>?) {
                    touchImageView.setImageDrawable(drawable)
                    callback?.invoke(true, drawable)
                }

                override fun k(placeholder: Drawable?) {
                }

                // Only the error drawable is applied here; the failure callback comes from g.
                override fun c(errorDrawable: Drawable?) {
                    Log.w("MY_LOG", "...... Load failed. Resource: $resource")
                    touchImageView.setImageDrawable(errorDrawable)
                }
            }, null, requestBuilder, l2.e_2.a)
        }

    }

    override fun g(
        e: GlideException?,
        model: Any?,
        target: i2.h_2<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        BundleUtils.log("GlideImageView.onLoadFailed hashCode=${hashCode()}")
        if (progressEnabled) {
            progressRunnable.isActive = false
            indicator.visibility = View.GONE
        }
        loadCallback?.invoke(false, null)
        return false
    }

    override fun h(
        resource: Drawable?,
        model: Any?,
        target: i2.h_2<Drawable>?,
        dataSource: com.bumptech.glide.load.a_2?,
        isFirstResource: Boolean
    ): Boolean {
        BundleUtils.log("GlideImageView.onResourceReady hashCode=${hashCode()}")
        if (progressEnabled) {
            progressRunnable.isActive = false
            indicator.visibility = View.GONE
        }
        loadCallback?.invoke(true, resource)
        return false
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // A scroll parent is only looked up in touch mode. Once set, it is kept for all later
        // layouts.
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
        var isActive = false

        override fun run() {
            BundleUtils.log("GlideImageView.progressDelayed isActive=$isActive hashCode=${hashCode()}")
            // Reaching this with isActive false means the load already finished, so the indicator
            // stays hidden.
            if (isActive) {
                indicator.visibility = View.VISIBLE
            }
        }
    }
}
