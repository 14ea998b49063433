/*
 * Shows a payment web page in a dialog whose content slides up from below. The first request
 * carries device, authorization, locale and timezone headers. PaymentWebViewClient watches the
 * navigation, stores its delayed work in loadJob and closeJob, and sets paymentSucceeded. On
 * dismissal both jobs are cancelled, and onClose runs only if paymentSucceeded was set.
 */
package app.ui.dialogs

import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.session.AppPrefs
import app.util.screenHeight
import com.synoza.App
import com.synoza.fassaha.R
import kotlinx.coroutines.Job

class PaymentDialog(
    context: Context,
    owner: LifecycleOwner,
    url: String,
    private val onClose: () -> Unit,
) : BaseDialog(context, owner.lifecycle, R.layout.dialog_payment, true)
{
    var loadJob: Job? = null
    var closeJob: Job? = null
    var paymentSucceeded = false

    init
    {
        @Suppress("DEPRECATION")
        window?.let {
            // xor toggles the layout-fullscreen flag instead of setting it, so a flag that was
            // already on is turned off.
            it.decorView.systemUiVisibility =
                it.decorView.systemUiVisibility xor View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        findViewById<ImageButton>(R.id.buttonBack).setOnClickListener {
            // The back button steps back through the web history first and closes the dialog only
            // when there is nothing left to go back to.
            if (findViewById<WebView>(R.id.webView).canGoBack())
                findViewById<WebView>(R.id.webView).goBack()
            else
                dismiss(null)
        }
        findViewById<ImageButton>(R.id.buttonClose).setOnClickListener {
            dismiss(null)
        }

        val scope = owner.lifecycleScope
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true

        // Remote debugging of web contents is turned on only when the app is built as debuggable.
        WebView.setWebContentsDebuggingEnabled(
            (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        )

        findViewById<WebView>(R.id.webView).webViewClient = PaymentWebViewClient(this, scope)
        findViewById<WebView>(R.id.webView).loadUrl(url, mapOf(
            "device" to App.userAgent,
            "authorization" to App.instance.getAuthToken(),
            "company-id" to 2.toString(),
            "locale" to AppPrefs.language.code,
            "timezoneoffset" to App.timeZoneOffset.toString(),
        ))
    }

    override fun onContentReady(content: View)
    {
        content.animate().setDuration(300L)
            .translationY(context.screenHeight.div(3f))
    }

    override fun animateIn(content: View?)
    {
        if (content == null) return
        // The content starts a third of the screen height below its place and slides to 0 over 300
        // ms; on a screen 2400 high it starts 800 down.
        content.translationY = context.screenHeight.div(3f)
        content.animate().setDuration(300L).translationY(0f)
    }

    override fun getContentView(): View = findViewById<LinearLayout>(R.id.layoutContent)

    override fun onDismissed()
    {
        loadJob?.cancel()
        closeJob?.cancel()
        // A cancel or a failed result dismisses without calling onClose.
        if (paymentSucceeded) onClose()
    }
}
