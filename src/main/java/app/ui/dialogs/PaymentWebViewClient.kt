/*
 * Drives PaymentDialog from the WebView's navigation events. When a page finishes loading, it
 * swaps the loading indicator for the web view. When the page tries to open a result or cancel
 * address, the dialog is closed instead of loading it. Delayed work runs in the given scope, and
 * its job is stored on the dialog so that dismissal can cancel it.
 */
package app.ui.dialogs

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.fadeIn
import app.ui.fadeOut
import logging.log
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.synoza.fassaha.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PaymentWebViewClient(
    private val dialog: PaymentDialog,
    private val scope: CoroutineScope,
) : WebViewClient()
{
    override fun onPageFinished(view: WebView, url: String) = with(dialog) {
        loadJob = scope.launch {
            // Every finished page, including pages reached by redirects, launches a new job and
            // replaces loadJob.
            delay(200L)
            findViewById<CircularProgressIndicator>(R.id.indicatorLoading).fadeOut()
            findViewById<WebView>(R.id.webView).fadeIn()
            loadJob = null
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean
    {
        val url = request.url.toString()
        log("shouldOverrideUrlLoading: $url")

        if (url.startsWith("https://shop.example/result/"))
        {
            // Any result address containing "success", such as one ending in /result/success?id=1,
            // marks the payment as successful. Every result address closes the dialog one second
            // later without loading the result page.
            if (url.contains("success"))
                dialog.paymentSucceeded = true

            dialog.closeJob = scope.launch {
                delay(1000L)
                dialog.dismiss(null)
                dialog.closeJob = null
            }

            return true
        }
        else if (url == "https://shop.example/cancel")
        {
            dialog.dismiss(null)
            return true
        }

        // Returning false lets the WebView load every other address itself.
        return false
    }
}
