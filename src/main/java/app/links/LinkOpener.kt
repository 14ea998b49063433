package app.links

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/** Opens web links of the app's content (news, ...). */
object LinkOpener {

    /**
     * Opens [url] in a Custom Tab over the app when [inApp] is set, else in the browser. A link that
     * no app on the device can open is ignored.
     */
    fun open(activity: Activity, url: String, inApp: Boolean) {
        val uri = Uri.parse(url)
        try {
            if (inApp) {
                CustomTabsIntent.Builder().build().launchUrl(activity, uri)
            } else {
                activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        } catch (e: ActivityNotFoundException) {
        }
    }
}
