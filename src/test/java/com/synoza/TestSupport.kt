package com.synoza

import androidx.core.content.FileProvider
import android.content.Intent
import android.os.Looper
import app.session.AppPrefs
import app.session.BlockingExceptionEvent
import app.session.SessionHelper
import com.synoza.tinytarget.TinyTargetPrefs
import com.synoza.ui.MainActivity
import coursestub.CourseServer
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts the stand-in course server on a free local port for each test and points the app at it.
 */
class CourseServerRule : ExternalResource() {
    lateinit var server: CourseServer

    override fun before() {
        closeApps() // left by a test without this rule
        server = CourseServer().start()
        System.setProperty("api.baseUrl", server.baseUrl)
        System.setProperty("shop.baseUrl", server.shopUrl)
        System.setProperty("vimeo.baseUrl", server.baseUrl + "vimeo/")
    }

    override fun after() {
        closeApps()
        server.stop()
        System.clearProperty("api.baseUrl")
        System.clearProperty("shop.baseUrl")
        System.clearProperty("vimeo.baseUrl")
    }

    /** Signs [email] in as a login would: a new session on the server, saved in the app. */
    fun signIn(email: String = "student@example.com") {
        val session = synchronized(server.state) { server.state.newSession(server.state.findUser(email)!!) }
        App.instance.setAuthToken(session.getValue("token").jsonPrimitive.content)
        AppPrefs.prefs.edit()
            .putInt("user_id", session.getValue("userId").jsonPrimitive.int)
            .putInt("company_id", session.getValue("companyId").jsonPrimitive.int)
            .putInt("subject_id", session.getValue("subjectId").jsonPrimitive.int)
            .commit()
    }
}

private val launched = mutableListOf<ActivityController<MainActivity>>()

/** Starts the app as the launcher does, or with [intent] (a link, a notification's intent). */
@JvmOverloads
fun launchApp(intent: Intent? = null): MainActivity {
    val controller = Robolectric.buildActivity(MainActivity::class.java, intent).create()
    launched += controller
    return controller.start().postCreate(null).resume().visible().get()
}

/** Rebuilds the last activity started from its saved state, as a rotation does. */
fun recreateApp(): MainActivity = launched.last().recreate().get()

/**
 * Destroys the activities the test started: the app's shared event flows outlive a test, and a
 * screen left running would still collect them in the next one.
 */
fun closeApps() {
    launched.forEach { runCatching { it.pause().stop().destroy() } }
    launched.clear()
    // Like a new process, the next test starts with none of this one's pending app-wide events.
    BlockingExceptionEvent.state.value = null
    SessionHelper.rewardsCache.state.value = null
    // The tutorial's flags too: TinyTargetPrefs keeps the first app's prefs object for the whole run.
    TinyTargetPrefs.getPrefs().edit().clear().commit()
    // And FileProvider keeps the first app's file roots, while each test's app has its own directories.
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
}

/**
 * Whether the user sees [this]: shown, and neither it nor a parent faded out (a postponed enter
 * transition that never starts leaves a fragment's view at alpha 0).
 */
fun android.view.View.isSeen(): Boolean = isShown && generateSequence(this) { it.parent as? android.view.View }.all { it.alpha > 0f }

/**
 * Runs the main looper until [value] gives a result, for at most thirty seconds (on a busy machine
 * the first call of a test run, which loads the network classes, can take many): network calls and
 * delays run on other threads in real time.
 */
fun <T> waitFor(value: () -> T?): T? {
    val end = System.currentTimeMillis() + 30000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(20)
    }
    return null
}
