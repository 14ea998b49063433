/*
 * Shows an error message with a retry button, or hides itself, depending on whether an
 * ApiException is given. Callers normally go through show, which turns a string resource into text
 * and passes it to updateState. The retry button then calls the retry callback of the exception
 * shown last.
 */
package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.synoza.api.ApiException
import com.synoza.fassaha.R
import app.ui.fadeIn
import app.ui.fadeOut

class ExceptionLoadingView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_exeption_loading, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }

    /**
     * A non-null exception fills in the message, hides textException, rebinds the retry button to
     * this exception and shows the view. A null exception hides the view, and the hide is skipped
     * when the view is already GONE.
     */
    fun updateState(exception: ApiException?, text: String, animated: Boolean) {
        if (exception != null) {
            val textView = findViewById<TextView>(R.id.textError)
            textView.text = text
            val textException = findViewById<TextView>(R.id.textException)
            textException.visibility = View.GONE
            val retryButton = findViewById<MaterialButton>(R.id.buttonTryAgain)
            retryButton.setOnClickListener(RetryClickListener(exception))
            if (animated) {
                fadeIn(200L)
            } else {
                visibility = VISIBLE
            }
        } else if (visibility != GONE) {
            if (animated) {
                fadeOut(200L)
            } else {
                visibility = GONE
            }
        }
    }

    /**
     * Holds the exception from one updateState call, so each call replaces the previous retry
     * target; nothing happens when retry is null.
     */
    private class RetryClickListener(private val exception: ApiException) : View.OnClickListener {
        override fun onClick(view: View) {
            exception.retry?.invoke()
        }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun show(
            exceptionLoadingView: ExceptionLoadingView,
            exception: ApiException?,
            messageResId: Int = R.string.error_exception,
            animated: Boolean = true
        ) {
            // messageResId defaults to R.string.error_exception and animated to true, and
            // @JvmOverloads gives Java callers the shorter overloads.
            val message: String = exceptionLoadingView.context.getString(messageResId)
            exceptionLoadingView.updateState(exception, message, animated)
        }
    }
}
