package com.synoza

import android.os.Looper
import app.session.AppPrefs
import com.synoza.ui.MainActivity
import coursestub.CourseServer
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Starts the stand-in course server on a free local port for each test and points the app at it.
 */
class CourseServerRule : ExternalResource() {
    lateinit var server: CourseServer

    override fun before() {
        server = CourseServer().start()
        System.setProperty("api.baseUrl", server.baseUrl)
        System.setProperty("vimeo.baseUrl", server.baseUrl + "vimeo/")
    }

    override fun after() {
        server.stop()
        System.clearProperty("api.baseUrl")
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

/** Starts the app as the launcher does. */
fun launchApp(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/**
 * Runs the main looper until [value] gives a result, for at most five seconds: network calls and
 * delays run on other threads in real time.
 */
fun <T> waitFor(value: () -> T?): T? {
    val end = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(20)
    }
    return null
}
