/*
 * Shows a placeholder message with an animated image for empty or loading screens. The message
 * comes from the layout attribute and can be replaced later with setText. At runtime the view
 * starts hidden, and showLoading and hideLoading fade it in and out. The image is loaded through
 * Glide on the first showLoading only.
 */
package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.StringRes
import app.ui.fadeIn as fadeFrom
import app.ui.fadeOut as fadeTo
import com.bumptech.glide.Glide
import com.synoza.fassaha.R
import com.synoza.fassaha.databinding.ViewNoContentBinding

class NoContentView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    private val binding = ViewNoContentBinding.inflate(LayoutInflater.from(context), this)

    private var imageLoaded = false

    init {
        orientation = VERTICAL
        // Reads the first attribute of the NoContentView styleable; a missing value yields a null
        // text, and the array is recycled even if reading fails.
        val a = context.theme.obtainStyledAttributes(
            attrs, R.styleable.NoContentView, 0, 0
        )
        try {
            val text = a.getString(0)
            binding.textNoContent.text = text
        } finally {
            a.recycle()
        }

        // The layout editor gets a static drawable so the preview is not empty, while real screens
        // stay hidden until showLoading.
        if (isInEditMode) {
            binding.imageNoContent.setImageResource(
                R.drawable.gif_camel
            )
        } else {
            visibility = View.GONE
        }
    }

    fun setText(@StringRes textRes: Int) {
        binding.textNoContent.setText(textRes)
    }

    fun showLoading() {
        // The flag stops a second Glide load on later calls; the image set by the first load stays
        // in place.
        if (!imageLoaded) {
            Glide.with(this).load(R.drawable.gif_camel).into(binding.imageNoContent)
            imageLoaded = true
        }
        fadeFrom()
    }

    fun hideLoading() {
        fadeTo()
    }
}
