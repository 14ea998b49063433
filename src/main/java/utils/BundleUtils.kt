package utils

import android.content.Context
import app.session.AppPrefs

object BundleUtils {

    /**
     * Puts AppPrefs.language into the configuration of context's resources, in place, so strings
     * read from them afterwards come in that language. App.attachBaseContext does the same for a
     * new base context; this one is for contexts that already exist (the activity and the
     * application after the user picks a language).
     */
    @Suppress("DEPRECATION")
    fun updateLocale(context: Context) {
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(AppPrefs.language.locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
