/*
 * Shows zoom in and zoom out buttons that change the app-wide text scale kept in AppPrefs. The
 * whole view is hidden unless the current user's subject enables text scaling. While attached, it
 * collects the scale flow and updates which buttons are visible on every change; detaching cancels
 * that collection. The click listeners receive this view.
 */
package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isInvisible
import animation.TextScaleDecreaseListener
import animation.TextScaleIncreaseListener
import com.synoza.fassaha.databinding.ViewTextScaleBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.session.AppPrefs

class TextScaleView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, 0) {

    private val binding = ViewTextScaleBinding.inflate(LayoutInflater.from(context), this)

    val defaultScale = 1.0f
    val maxScale = 3.0f
    val scaleStep = 0.2f

    private var collectJob: Job? = null

    fun updateZoomButtons() {
        // A missing stored scale counts as 1.0, the default, so only zoom in shows.
        val scale = AppPrefs.textScale.value ?: 1.0f
        // isInvisible keeps each button's space in the layout, so the other button does not shift
        // when one is hidden at a limit.
        binding.imageZoomIn.isInvisible = scale == maxScale
        binding.imageZoomOut.isInvisible = scale == defaultScale
    }

    init {
        orientation = VERTICAL

        // Hidden unless the current subject allows scaling the text
        if (!isInEditMode && AppPrefs.userInfo.value?.subject?.scaleTextEnabled != true) {
            visibility = View.GONE
        } else {
            binding.imageZoomIn.setOnClickListener(TextScaleIncreaseListener(this))

            binding.imageZoomOut.setOnClickListener(TextScaleDecreaseListener(this))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on the main dispatcher immediately so button updates happen on the UI thread;
        // collectLatest drops an update that is still running when a newer scale arrives.
        collectJob = CoroutineScope(Dispatchers.Main.immediate).launch {
            AppPrefs.textScale.flow.collectLatest { updateZoomButtons() }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cleared after cancelling so a later attach starts a fresh collection and no stale job
        // remains.
        collectJob?.cancel()
        collectJob = null
    }
}
