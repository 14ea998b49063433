package app.links

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import logging.logDebug

/**
 * Opens a web link: in a Custom Tab over the app, or with external true in whatever app handles
 * the link. A device with no such app leaves the tap without effect (it is logged).
 */
object LinkOpener {

    fun open(context: Context, url: String, external: Boolean) {
        val uri = Uri.parse(url)
        try {
            if (external) {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } else {
                val tab = CustomTabsIntent.Builder().build()
                if (context !is Activity) tab.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                tab.launchUrl(context, uri)
            }
        } catch (e: ActivityNotFoundException) {
            logDebug("LinkOpener: nothing opens $url")
        }
    }
}
