/*
 * Robolectric tests of the homework and homework to-do screens, each opened after a signed-in
 * launch with an intent like a notification's, passed to MainActivity.handleIntent. The test fills
 * in the screen, submits with the answer button and waits to be back on the main screen. It then
 * finds the answer the server recorded by its type and data id. Picker, camera and scanner
 * requests are answered through Robolectric's record of started activities, and the files they
 * would write are made by hand in the cache dir. Main-looper time is moved on explicitly wherever
 * the screens wait on it.
 */
package com.synoza.ui.homework

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.core.app.NotificationCompat
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.ui.MainActivity
import com.synoza.waitFor
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import language.MyNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class HomeworkScreensTest {

    @get:Rule
    val rule = CourseServerRule()

    private lateinit var activity: MainActivity

    @Before
    fun signIn() = rule.signIn()

    /** Opens [screen] for [id] as a notification's intent does, once the edit form shows. */
    private fun open(notification: MyNotification, key: String, id: Int, screen: Int, posted: (MainActivity) -> Unit = {}) {
        activity = launchMain().also(posted)
        // The action is the notification's actionName, and the id travels as an Int extra under
        // key.
        activity.handleIntent(Intent(notification.actionName).putExtra(key, id))
        waitFor { activity.destination().takeIf { it == screen } }
        // The homework is drawn: its answer button set up or hidden.
        waitFor { activity.findViewById<View>(R.id.buttonAnswerEnd)?.takeIf { it.hasOnClickListeners() || it.visibility == View.GONE } }
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    /** The server's record of the user's homework answering [type] [dataId], if any. */
    private fun answer(type: String, dataId: Int): JsonObject? = synchronized(rule.server.state) {
        rule.server.state.homeworks.map { it.getValue("item").jsonObject }
            .firstOrNull { it["type"]!!.jsonPrimitive.content == type && it["data"]!!.jsonObject["id"]!!.jsonPrimitive.int == dataId }
    }

    private fun submit(): Boolean {
        // The button must be enabled. performClick is true only if a listener handled the tap.
        val button = view<View>(R.id.buttonAnswerEnd)
        assertTrue(button.isEnabled)
        return button.performClick()
    }

    /** Back on the main screen once the answer is sent (a shown loading state lasts 500 ms of the looper's clock). */
    private fun backOnMain() = assertEquals(R.id.mainScreen, waitFor {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        activity.destination().takeIf { it == R.id.mainScreen }
    })

    /** A picker or camera activity that the screen started answers [result]. */
    private fun answerStartedActivity(result: Intent?, before: (Intent) -> Unit = {}) {
        // Waits for the screen to start an activity for a result and lets before inspect its
        // intent. It then answers RESULT_OK with result, which is null for the camera.
        val started = waitFor { shadowOf(activity).nextStartedActivityForResult }!!
        before(started.intent)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result)
    }

    /**
     * Writes a blank 40 by 30 RGB JPEG with ImageIO, creating the parent folders first, and
     * returns the same file.
     */
    private fun jpeg(file: File) = file.apply {
        parentFile.mkdirs()
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", this)
    }

    @Test
    fun editedHomeworkIsPatchedAndItsNotificationCancelled() {
        // A lambda, because activity is only set inside open.
        val manager = { activity.getSystemService(NotificationManager::class.java) }
        open(MyNotification.HOMEWORK, "homeworkId", 1, R.id.homeworkScreen) {
            val posted = it.getSystemService(NotificationManager::class.java)
            // Posted with tag HOMEWORK and id 1 on the homework channel, before the screen opens.
            posted.notify("HOMEWORK", 1, NotificationCompat.Builder(it, "CHANNEL_ID_HOMEWORK").setSmallIcon(R.drawable.ic_microphone).build())
            assertEquals(1, shadowOf(posted).allNotifications.size)
        }
        // The screen cancels it a second after it shows (on the main looper's clock).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals(0, shadowOf(manager()).allNotifications.size)
        // The answer loads asynchronously, so an empty field counts as not there yet.
        assertEquals("مرحبا، صباح الخير، أهلا", waitFor { view<EditText>(R.id.editMessage).text.toString().ifEmpty { null } })
        view<EditText>(R.id.editMessage).setText("مرحبا، مساء الخير")
        assertTrue(submit())
        backOnMain()
        // The server's exercise answer for exercise 1 now holds the edited text.
        assertEquals("مرحبا، مساء الخير", answer("EXERCISE", 1)!!["userData"]!!.jsonObject["text"]!!.jsonPrimitive.content)
    }

    @Test
    fun approvedHomeworkCannotBeChanged() {
        open(MyNotification.HOMEWORK, "homeworkId", 2, R.id.homeworkScreen)
        // An approved homework hides the answer button, gives delete no listener and hides the
        // photos.
        assertEquals(View.GONE, view<View>(R.id.buttonAnswerEnd).visibility)
        assertFalse(view<View>(R.id.buttonDelete).hasOnClickListeners())
        assertFalse(view<View>(R.id.layoutPhotos).isShown)
    }

    @Test
    fun todoAnswerIsSentAndTheScreenGoesBack() {
        open(MyNotification.HOMEWORK_TODO, "homeworkTodoId", 2, R.id.homeworkTodoScreen)
        view<EditText>(R.id.editMessage).setText("A book of Arabic proverbs.")
        assertTrue(submit())
        backOnMain()
        val sent = answer("HOMEWORK_TODO", 2)!!
        // A typed to-do answer goes to the server as WAIT_REVIEW, unlike a scanned code.
        assertEquals("WAIT_REVIEW", sent["status"]!!.jsonPrimitive.content)
        assertEquals("A book of Arabic proverbs.", sent["userData"]!!.jsonObject["text"]!!.jsonPrimitive.content)
    }

    @Test
    fun photosAreUploadedBeforeTheAnswerIsSubmitted() {
        open(MyNotification.HOMEWORK_TODO, "homeworkTodoId", 2, R.id.homeworkTodoScreen)
        view<View>(R.id.imageTakePhoto).performClick()
        // The camera writes its picture where the screen asked it to.
        answerStartedActivity(null) { intent ->
            val uri = intent.getParcelableExtra<Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
            // The camera's file is the output URI's last segment, written under exercises/photos
            // in the cache.
            jpeg(File(activity.cacheDir, "exercises/photos/" + uri.lastPathSegment))
        }
        view<View>(R.id.imageSelectPhoto).performClick()
        answerStartedActivity(Intent().setData(Uri.fromFile(jpeg(File(activity.cacheDir, "gallery.jpg")))))
        // Submitting is only enabled once both photos are ready.
        waitFor { view<View>(R.id.buttonAnswerEnd).takeIf { it.isEnabled } }
        assertTrue(submit())
        backOnMain()
        val photos = answer("HOMEWORK_TODO", 2)!!["userData"]!!.jsonObject["photos"]!!.jsonArray
        assertEquals(2, photos.size)
        // Each of the two photo paths must be a key in the server's uploads, so the files arrived
        // as well as their references.
        photos.forEach { assertTrue(rule.server.state.uploads.containsKey(it.jsonObject["path"]!!.jsonPrimitive.content)) }
    }

    @Test
    fun scannedCodeApprovesTheTodo() {
        open(MyNotification.HOMEWORK_TODO, "homeworkTodoId", 2, R.id.homeworkTodoScreen)
        view<View>(R.id.qrCodeButtonImage).performClick()
        // The scanner replies in the SCAN_RESULT extra, which fills the code field.
        answerStartedActivity(Intent().putExtra("SCAN_RESULT", "LIBRARY-2025"))
        assertEquals("LIBRARY-2025", view<EditText>(R.id.qrCodeInput).text.toString())
        assertTrue(submit())
        backOnMain()
        val sent = answer("HOMEWORK_TODO", 2)!!
        // A scanned code is sent as APPROVED, with approvedByStudent true.
        assertEquals("APPROVED", sent["status"]!!.jsonPrimitive.content)
        assertTrue(sent["approvedByStudent"]!!.jsonPrimitive.content.toBoolean())
    }

    @Test
    fun recordedAudioIsUploadedWithTheAnswer() {
        synchronized(rule.server.state) {
            // Adds to-do 3 as a copy of the first to-do, and the test then opens that one.
            val todo = rule.server.state.homeworkTodos.first()
            rule.server.state.homeworkTodos += JsonObject(todo + ("id" to JsonPrimitive(3)))
        }
        open(MyNotification.HOMEWORK_TODO, "homeworkTodoId", 3, R.id.homeworkTodoScreen)
        // Recording permission is granted before the first tap, which starts recording. The second
        // tap stops it.
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        view<View>(R.id.buttonRecord).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        view<View>(R.id.buttonRecord).performClick()
        // The record button's state animations run their course.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // The microphone's recording, where the recorder was told to write it.
        File(activity.cacheDir, "exercises/audio/exercise7_audio_record.aac").writeBytes(ByteArray(64) { it.toByte() })
        assertTrue(submit())
        backOnMain()
        val audio = answer("HOMEWORK_TODO", 3)!!["userData"]!!.jsonObject["audio"]!!.jsonObject
        assertEquals("AUDIO", audio["properties"]!!.jsonObject["type"]!!.jsonPrimitive.content)
        // The stored upload must be exactly the 64 bytes written to the recorder's file.
        assertEquals(64, rule.server.state.uploads[audio["path"]!!.jsonPrimitive.content]!!.size)
    }
}
