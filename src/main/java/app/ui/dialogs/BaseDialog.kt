/*
 * Provides a full-screen themed dialog that displays itself as soon as it is constructed. It fades
 * the content root in while the subclass's content view scales up, and it fades out when closing.
 * The base constructor calls getContentView before any subclass initializer runs, so overrides may
 * only look up views in the inflated layout. dismiss cancels the dialog and the lifecycle watcher
 * after the fade. It then runs the caller's action and onDismissed only while the owner is at
 * least CREATED.
 */
package app.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import app.ui.fadeIn
import app.ui.fadeOut
import com.synoza.fassaha.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation

abstract class BaseDialog constructor(context: Context, private val lifecycle: Lifecycle, @LayoutRes layoutRes: Int, private val cancelable: Boolean) : Dialog(context, R.style.AppTheme_Dialog) {

    protected val rootView by lazy {
        // This is first read after setContentView in init, so the content frame exists. The !!
        // would throw if it were read before that.
        window?.decorView?.findViewById<View>(android.R.id.content)!!
    }

    val animationDuration = 300L

    /**
     * Launched at the end of init and cancelled by dismiss, so the watcher stops once the dialog
     * has closed.
     */
    private var closeJob: Job? = null

    init {
        setContentView(layoutRes)
        setCancelable(cancelable)
        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        if (cancelable) {
            // Taps on the root that no child consumes close the dialog, but only when it is
            // cancelable.
            rootView.setOnClickListener { dismiss(null) }
        }
        rootView.visibility = View.INVISIBLE
        rootView.fadeIn(duration = animationDuration)
        animateIn(getContentView())
        // Showing from the constructor means that creating an instance is enough to display the
        // dialog.
        super.show()

        // Closes the dialog once the lifecycle's scope is cancelled
        closeJob = lifecycle.coroutineScope.launchWhenCreated {
            try {
                awaitCancellation()
            } finally {
                // dismiss calls cancel() before it cancels this job, so isShowing is already false
                // at that point and no second fade-out starts.
                if (isShowing) dismiss(null)
            }
        }
    }

    protected abstract fun getContentView(): View

    protected open fun onContentReady(contentView: View) {

    }

    protected open fun animateIn(contentView: View?) {
        contentView?.apply {
            scaleX = 0.5f
            scaleY = 0.5f
            animate()
                    .setDuration(animationDuration)
                    .setInterpolator(OvershootInterpolator(1.5f))
                    .scaleX(1f)
                    .scaleY(1f)
        }
    }

    /**
     * The fade-out runs first, and afterAction runs only when it ends.
     */
    fun dismiss(afterAction: (() -> Unit)? = null) {
        rootView.fadeOut(duration = animationDuration) {
            cancel()
            closeJob?.cancel()
            // Callbacks only run while the owner is still at least created
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                afterAction?.invoke()
                onDismissed()
            }
        }
        onContentReady(getContentView())
    }

    protected open fun onDismissed() {

    }

    override fun onBackPressed() {
        // A non-cancelable dialog ignores the back button.
        if (cancelable) {
            dismiss(null)
        }
    }
}
