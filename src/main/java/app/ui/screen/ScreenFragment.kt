/*
 * Extends DataFragment with a dimmed progress overlay driven by per-action load states, an
 * optional MySpaceView side overlay tied to user info, and handlers for shared API-error and
 * reward events. onViewCreated builds the views and starts collectors bound to the view lifecycle.
 * applyLoadingStates and onDataChanged then drive those views, and onDestroyView drops the
 * references to them. Failed actions flow from handleError to handleApiException. showApiException
 * reports some errors to Crashlytics, then shows them as a snackbar or dialog. Every dialog goes
 * through showPopup, which adds a child fragment into the screen root once the fragment is
 * started.
 */
package app.ui.screen

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.isVisible
import androidx.fragment.app.commit
import app.ui.MessageBar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.synoza.App
import com.synoza.api.ApiException
import com.synoza.fassaha.R
import com.synoza.ui.MainActivity
import app.api.SkillzApi
import app.data.LoadState
import app.session.AppPrefs
import app.session.BlockingExceptionEvent as ApiErrorHandler
import app.session.SessionHelper
import app.session.logout
import app.ui.popups.BasePopupFragment
import app.popup.SimplePopupFragment
import animation.MySpaceView
import app.loading.LoadingHandle
import app.ui.fadeIn as animateIn
import app.ui.fadeIn
import app.ui.fadeOut
import app.ui.removeFromParent as remove
import ui.helpers.launchInFragmentScope
import ui.helpers.launchInFragmentViewScope
import app.ui.dialogs.RewardDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import java.util.concurrent.CancellationException

/**
 * Suppresses the warnings from the `this as ScreenFragment<Any>` casts used when handing the
 * fragment to action objects.
 */
@Suppress("UNCHECKED_CAST")
abstract class ScreenFragment<T>(
    layoutResId: Int
) : DataFragment<T>(layoutResId) {
    private var mySpaceView: MySpaceView? = null
    internal var loadingHandle: LoadingHandle? = null
    private var progressContainer: FrameLayout? = null
    internal var errorHandler: MessageBar? = null
    /**
     * States accumulate across calls keyed by action, so an action keeps its last reported state
     * until a later map overwrites that key.
     */
    private val loadingStates = mutableMapOf<Enum<*>, LoadState>()
    override fun shouldApplyInsets(): Boolean = true
    override suspend fun handleError(code: Enum<*>, error: ApiException) {
        handleApiException(code, error)
    }

    /**
     * Screens override this to react to a failed action; by default the error is shown.
     */
    open suspend fun handleApiException(actionId: Enum<*>?, exception: ApiException?) {
        if (exception != null) HandleApiExceptionSuspend(exception, this as ScreenFragment<Any>, true, true, MessageBar.DEFAULT_DURATION, null)()
    }
    override suspend fun applyLoadingStates(states: Map<Enum<*>, LoadState>) {
        loadingStates.putAll(states)

        // Example: if action A reported SHOW_LOADING and a later call reports only action B with
        // another state, A's stored entry keeps the overlay shown.
        val shouldShow = loadingStates.values.any { it == LoadState.SHOW_LOADING }

        // The container is clickable, so it is grown to full size before fading in, and it then
        // swallows touches on the content beneath the dim.
        if (shouldShow) {
            // включаем interception только у контейнера
            progressContainer?.apply {
                (layoutParams as ViewGroup.LayoutParams).apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                    // Reassigning layoutParams is what makes the view request a new layout with
                    // the changed size.
                    layoutParams = this
                }
            }
            progressContainer?.fadeIn(
                duration = 200)
        } else {
            // The size drops back to 0x0 only after the fade ends, so the dim stays visible while
            // it animates out.
            progressContainer?.fadeOut(
                duration = 200,
                onEnd = {
                    // the hidden container stops intercepting touches again
                    progressContainer?.apply {
                        (layoutParams as ViewGroup.LayoutParams).apply {
                            width = 0
                            height = 0
                            layoutParams = this
                        }
                    }
                }
            )
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // These views belong to the destroyed view hierarchy, so the references are dropped and
        // rebuilt in the next onViewCreated.
        mySpaceView = null
        progressContainer = null
        errorHandler = null
    }
    val userRepository: SkillzApi
        get() = App.instance.api

    val mainActivity: MainActivity
        get() = activity as MainActivity
    /**
     * The progress appears only if block is still running after initialDelay + stepDelay. With the
     * defaults, a 300 ms block shows nothing. An 800 ms block shows progress at 500 ms, and it
     * stays 200 ms longer to reach minShowTime.
     */
    suspend fun <T> loadWithProgressDeprecated(
        initialDelay: Long = 500L,
        minShowTime: Long = 500L,
        stepDelay: Long = 0L,
        onProgressStart: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null,
        block: suspend () -> T
    ): T {
        // Cancels the handle of any earlier load before this one starts.
        loadingHandle?.cancel()
        loadingHandle = null
        var startedAt = 0L
        // startedAt is set only after the progress has actually been shown, and cancelProgress
        // reads it to measure the visible time.
        val progressJob = launchInFragmentScope {
            delay(initialDelay + stepDelay)
            // whenStarted suspends until the lifecycle is at least STARTED, so the progress never
            // changes while the screen is stopped.
            whenStarted {
                onProgressStart?.invoke() ?: mainActivity.showProgress()
            }
            startedAt = System.currentTimeMillis()
        }

        // Hides the progress, keeping it on screen for at least minShowTime unless cancelled
        suspend fun cancelProgress(isCancellationException: Boolean) {
            // If the progress job has not finished, the progress was never shown, so cancelling
            // the pending job is all the cleanup needed.
            if (!progressJob.isCompleted) {
                progressJob.cancel()
                return
            }
            // On cancellation the progress is hidden at once instead of waiting out minShowTime.
            if (!isCancellationException) {
                val shownTime = System.currentTimeMillis() - startedAt
                val remaining = minShowTime - shownTime
                if (remaining > 0) {
                    delay(remaining)
                }
            }
            whenStarted {
                onCancel?.invoke() ?: mainActivity.hideProgress()
            }
        }

        val start = System.currentTimeMillis()
        try {
            val result = block()
            val elapsed = System.currentTimeMillis() - start
            // Holds the result until stepDelay has passed since start: with stepDelay 300 and a
            // 100 ms block, it waits another 200 ms.
            if (stepDelay > elapsed) {
                delay(stepDelay - elapsed)
            }
            cancelProgress(false)
            return result
        } catch (e: Exception) {
            // NonCancellable lets the hide, including its delays, still run while this coroutine
            // is being cancelled. The exception is then rethrown unchanged.
            withContext(NonCancellable) { cancelProgress(e is CancellationException) }
            throw e
        }
    }

    /**
     * Clicks that arrive while a delayed action is still pending are ignored. The action runs
     * delayTime after the first click, in the view-lifecycle scope, and the job is then cleared
     * for the next click.
     */
    fun View.onClickDelayDeprecated(delayTime: Long, action: () -> Unit) {
        this.setOnClickListener(object : View.OnClickListener {
            private var job: Job? = null
            override fun onClick(v: View){
                if (job?.isActive == true) return
                job = launchInFragmentViewScope{
                    delay(delayTime)
                    action()
                    job = null
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // showPopup adds popups into the container with this id, so it must be set on the root
        // before any popup is shown.
        view.id = R.id.screenFragment
        (view as FrameLayout).let { screenFrame ->
            // Container, progressContainer
            val newProgressContainer = FrameLayout(requireContext()).apply {
                // Starts transparent and at 0x0 size (set below), so it neither shows nor blocks
                // touches until applyLoadingStates grows it and fades it in.
                alpha = 0f
                setBackgroundResource(R.color.colorLoadingDim)
                isClickable = true
                isFocusable = true
                val loader = CircularProgressIndicator(
                    ContextThemeWrapper(requireContext(), R.style.AppTheme_LoadingIndicator),
                    null
                )
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                }
                addView(loader, params)
            }
            // Added as the last child, so it draws above the layout's own views.
            screenFrame.addView(
                newProgressContainer,
                FrameLayout.LayoutParams(
                    0,
                    0
                )
            )
            // Инициализация c progressContainer
            progressContainer = newProgressContainer
            errorHandler = MessageBar(view)
        }
        // The MySpaceView overlay is managed only for screens that override isUserInfoEnabled to
        // return true.
        if(isUserInfoEnabled()) {
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                // collectLatest drops an unfinished handling when newer user info arrives, and
                // null values are skipped.
                AppPrefs.userInfo.flow.filterNotNull().collectLatest { userInfo ->
                    when {
                        // Creates the overlay only when none exists and the flag is on. It removes
                        // it only when one exists and the flag is off, and otherwise does nothing,
                        // so repeated values cause no duplicates.
                        mySpaceView == null && userInfo.subject.showMySpace -> {
                            // показываем оверлей
                            val rootLayout = (view as FrameLayout)
                            // Создаём оверлей
                            val newMySpaceView = MySpaceView(requireContext()).apply {
                                visibility = View.INVISIBLE
                            }
                            // The overlay is inserted directly above layoutContent in drawing
                            // order, so later children such as the progress container stay on top.
                            val contentIndex = rootLayout.indexOfChild(rootLayout.findViewById(R.id.layoutContent))
                            val layoutParams = FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            ).apply {
                                gravity = Gravity.END
                            }
                            rootLayout.addView(newMySpaceView, contentIndex + 1, layoutParams)
                            val content = requireView().findViewById<View>(R.id.layoutContent)
                            // Shown at once only if the content is already fully visible.
                            // Otherwise onDataChanged reveals it when data first arrives.
                            if (content.isVisible && content.alpha == 1f)  {
                                newMySpaceView.visibility = View.VISIBLE
                            }
                            mySpaceView = newMySpaceView
                        }
                        mySpaceView != null && !userInfo.subject.showMySpace -> {
                            // скрываем оверлей
                            mySpaceView?.remove()
                            mySpaceView = null
                        }
                    }
                }
            }        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Events are collected only while the view is started. consume is called after each
            // event, whatever its kind.
            ApiErrorHandler.state.filterNotNull().collect { event ->
                val (error, payload) = event.data
                when (error) {
                    ApiErrorHandler.ErrorKind.UPGRADE_REQUIRED -> {
                        // For UPGRADE_REQUIRED the payload is expected to be the ApiException,
                        // whose message becomes the text of the non-cancelable update dialog.
                        val apiEx = payload as ApiException
                        showDialog(
                            message = apiEx.message ?: "",
                            cancelable = false,
                            endButtonText = getString(R.string.common_update_app),
                            onPositive = OpenPlayMarketAction(this@ScreenFragment as ScreenFragment<Any>)
                        )
                    }
                    ApiErrorHandler.ErrorKind.AUTH_REJECTED -> {
                        showBadTokenError()
                    }
                }
                event.consume()
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Each non-null reward event opens a RewardDialog bound to the view lifecycle.
            SessionHelper.rewardsCache.filterNotNull().collect { rewardEvent ->
                RewardDialog(requireContext(), viewLifecycleOwner.lifecycle, rewardEvent.data)
                rewardEvent.consume()
            }
        }
    }

    fun showPopup(popup: BasePopupFragment<*>) {
        // Uses the fragment's lifecycle, not the view's, and waits for STARTED so the transaction
        // does not commit after state has been saved.
        lifecycleScope.launchWhenStarted {
            childFragmentManager.commit {
                // The popup's class name is used as the tag, so several popups of one class share
                // a tag.
                add(R.id.screenFragment, popup, popup::class.simpleName)
            }
        }
    }


    fun showDialog(
        message: String,
        cancelable: Boolean = true,
        startButtonText: String = "",
        onDismiss: (() -> Unit)? = null,
        endButtonText: String = getString(R.string.common_ok),
        onPositive: (() -> Unit)? = null
    ) {
        // With the default empty startButtonText, onDismiss is passed as the start action together
        // with that empty label.
        val dialog = SimplePopupFragment(
            message = message,
            cancelable = cancelable,
            startButtonText = startButtonText,
            startAction = onDismiss,
            endButtonText = endButtonText,
            endAction = onPositive
        )
        showPopup(dialog)
    }

    open fun isUserInfoEnabled() : Boolean {
        return false
    }


    /**
     * The session is cleared before the dialog is even built, so the user is already logged out
     * whichever way the dialog ends.
     */
    internal fun showBadTokenError() {
        // The session is cleared before the dialog, and the button goes back to the launch screen
        // (which then asks for the e-mail) instead of returning to this screen.
        logout()
        val apiEx = getString(R.string.error_bad_token)
        showDialog(
            message = apiEx,
            cancelable = false,
            endButtonText = getString(R.string.login_button),
            onPositive = NavigateToLaunchScreen(this as ScreenFragment<Any>)
        )
    }

    internal fun openPlayStore() {
        try {
            // setPackage limits the intent to the Play Store app. If no such app can handle it,
            // startActivity throws and the catch leaves the screen unchanged.
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://play.google.com/store/apps/details?id=com.synoza.fassaha")
                setPackage("com.android.vending")
            }
            startActivity(intent)
        } catch (e: Throwable) {
        }
    }
    /**
     * Content is shown only while loadCount is 0, and the same condition reveals a pending
     * MySpaceView.
     */
    override suspend fun onDataChanged(oldData: T?, newData: T & Any) {
        if (loadCount == 0) {
            showContent()
        }
        when {
            // Появление данных
            mySpaceView != null && loadCount == 0 -> {
               val overlayView = mySpaceView!!
                // Animates the overlay in only while started, where the animation can be seen.
                // Otherwise it just sets it visible.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    overlayView.animateIn()
                } else {
                    overlayView.visibility = View.VISIBLE
                }
            }
        }
    }

    suspend fun showApiException(
        e: ApiException,
        showError: Boolean = true,
        useSnackbar: Boolean = true,
        durationMs: Long = 5000L,
        retryAction: (() -> Unit)? = null
    ) {
        // Only status code 520 is reported to Crashlytics, with the code, error, message and cause
        // attached as custom keys before the exception is recorded.
        if (e.statusCode == 520) {
            val crashlytics = App.crashlytics

            crashlytics.setCustomKey("statusCode", e.statusCode.toString())
            crashlytics.setCustomKey("error", e.error)
            crashlytics.setCustomKey("message", e.message ?: "")
            crashlytics.setCustomKey("cause", e.cause?.toString() ?: "null")

            App.crashlytics.recordException(e)
        }
        // Waits until the fragment is started before showing anything. useSnackbar picks between
        // the activity snackbar with durationMs and a dialog whose positive button runs
        // retryAction.
        whenStarted {
            if (showError) {
                val message = e.message ?: ""
                if (useSnackbar) {
                    mainActivity.showSnackbar(message, durationMs, retryAction)
                } else {
                    showDialog(
                        message = message,
                        onPositive = retryAction
                    )
                }
            }
        }

    }
}
