package utils

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import app.session.AppPrefs
import com.synoza.App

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

    /** The colour [colorRes] in [context]'s theme-independent form. */
    fun getColorCompat(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    /** The height of a notification's big picture: the platform's 256 dp. */
    fun bigPictureHeight(context: Context): Int = (256 * context.resources.displayMetrics.density).toInt()

    /** Reports [message] to Crashlytics as a non-fatal error. */
    fun reportError(message: String) {
        App.crashlytics.recordException(IllegalStateException(message))
    }
}
