package com.synoza.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import app.binding.ActivityMainBinding
import app.session.AppPrefs
import com.google.android.material.snackbar.Snackbar
import com.synoza.fassaha.R
import com.synoza.views.LanguagesView
import language.MyNotification
import utils.BundleUtils

/**
 * The one activity: it hosts the navigation graph (start destination launchScreen), opens the
 * screen that a notification or a password-reset link asks for, and shows the progress overlay and
 * snackbars for the screens.
 */
class MainActivity : AppCompatActivity() {

    lateinit var binding: ActivityMainBinding
        private set

    val navHostFragment: NavHostFragment
        get() = supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screens come in the app's language (AppPrefs.language), not the device's.
        BundleUtils.updateLocale(this)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Screenshots stay blocked unless the admin password in the settings allowed them.
        if (!AppPrefs.isScreenshotsEnabled()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Opens the screen that [intent] asks for and returns true, or returns false when it asks for
     * none. A handled intent is consumed, so coming back to the launch screen doesn't open it again.
     */
    fun handleIntent(intent: Intent?): Boolean {
        if (intent == null) return false
        val navController = navHostFragment.navController
        val extras = intent.extras ?: Bundle()
        val token = intent.data?.getQueryParameter("token")
        when {
            intent.action == MyNotification.EVENTS.actionName ->
                navController.navigate(R.id.eventDetailsScreen, bundleOf("eventId" to extras.getInt("eventId")))
            intent.action == MyNotification.PAYMENTS.actionName ->
                navController.navigate(R.id.paymentsScreen)
            intent.action == MyNotification.NEWS.actionName ->
                navController.navigate(R.id.action_global_mainScreen, bundleOf("newsId" to extras.getInt("newsId")))
            intent.action == MyNotification.HOMEWORK.actionName ->
                navController.navigate(R.id.homeworkScreen, bundleOf("homeworkId" to extras.getInt("homeworkId")))
            intent.action == MyNotification.HOMEWORK_TODO.actionName ->
                navController.navigate(R.id.homeworkTodoScreen, bundleOf("homeworkTodoId" to extras.getInt("homeworkTodoId")))
            !token.isNullOrEmpty() ->
                navController.navigate(R.id.passwordResetScreen, bundleOf("token" to token))
            else -> return false
        }
        setIntent(Intent(this, MainActivity::class.java))
        return true
    }

    fun showProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    fun hideProgress() {
        binding.progress.visibility = View.GONE
    }

    /**
     * Shows [message] for [durationMs]; with a [retryAction] the snackbar offers to try again.
     */
    fun showSnackbar(message: String, durationMs: Long, retryAction: (() -> Unit)?) {
        val snackbar = Snackbar.make(binding.root, message, durationMs.toInt())
        if (retryAction != null) {
            snackbar.setAction(R.string.common_try_again) { retryAction() }
        }
        snackbar.show()
    }

    /**
     * Shows the languages in a dialog; picking one changes the language and closes the dialog.
     * The view is built on this activity, since LanguagesView changes the language only when its
     * context is MainActivity.
     */
    fun showLanguages() {
        val languagesView = LanguagesView(this, null)
        val dialog = AlertDialog.Builder(this)
            .setView(languagesView)
            .create()
        languagesView.setOnChangeLanguage { dialog.dismiss() }
        dialog.show()
    }
}
