/*
 * Robolectric tests of the edit-profile screens. Each is opened signed in through
 * rule.openEditProfile and then driven by taps and typed text. Results are read back from the
 * in-process server through rule.user, so each test checks what the server stored as well as what
 * the screen shows. Accepted changes arrive asynchronously and are polled with waitFor. Refused
 * input is asserted right after the tap, since its errors appear without a server round trip.
 */
package com.synoza.ui.edit_profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.synoza.App
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.ui.MainActivity
import com.synoza.ui.profile.destination
import com.synoza.ui.profile.openEditProfile
import com.synoza.ui.profile.settle
import com.synoza.ui.profile.tap
import com.synoza.ui.profile.text
import com.synoza.ui.profile.user
import com.synoza.waitFor
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EditProfileTest {

    @get:Rule
    val rule = CourseServerRule()

    /**
     * Replaces the whole text of the EditText in one setText call instead of typing key by key.
     */
    private fun MainActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * The id must be a TextInputLayout, not its EditText. The result is the error text, or null
     * when none is shown.
     */
    private fun MainActivity.error(id: Int) = (findViewById<View>(id) as TextInputLayout).error?.toString()

    @Test
    fun editedNameIsSavedAndShown() {
        val activity = rule.openEditProfile()
        activity.tap(R.id.buttonName)
        activity.type(R.id.editName, "Samira Student")
        activity.findViewById<View>(R.id.buttonSave).performClick()
        // Waits first for the server to hold the new name, then for the profile to show it.
        waitFor { rule.user("student@example.com")?.name?.takeIf { it == "Samira Student" } }
        assertEquals("Samira Student", waitFor { activity.text(R.id.textName).takeIf { it == "Samira Student" } })
        settle()
        // After the screen settles, the user info block must be visible again.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutUserInfo).visibility)
    }

    @Test
    fun blankNameAndUnmatchedPasswordsAreRefused() {
        val activity = rule.openEditProfile()
        activity.tap(R.id.buttonName)
        // Two spaces count as an empty name and are refused with the same message.
        activity.type(R.id.editName, "  ")
        activity.findViewById<View>(R.id.buttonSave).performClick()
        assertEquals(activity.getString(R.string.validation_name_empty), activity.error(R.id.textLayoutName))

        // Back leaves the name editor, so the password editor can be opened from the profile.
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        activity.tap(R.id.buttonPassword)
        activity.type(R.id.editCurrentPassword, "secret123")
        activity.type(R.id.editNewPassword, "newsecret1")
        activity.type(R.id.editNewPasswordRepeat, "newsecret2")
        activity.findViewById<View>(R.id.buttonSave).performClick()
        assertEquals(activity.getString(R.string.validation_passwords_not_match), activity.error(R.id.textLayoutNewPassword))
        // The pause gives any request that was sent time to reach the server before its record is
        // checked as unchanged.
        Thread.sleep(300)
        val user = rule.user("student@example.com")!!
        assertEquals("Sam Student" to "secret123", user.name to user.password)
    }

    @Test
    fun wrongCurrentPasswordShowsTheServersMessage() {
        val activity = rule.openEditProfile()
        activity.tap(R.id.buttonPassword)
        activity.type(R.id.editCurrentPassword, "not-my-password")
        activity.type(R.id.editNewPassword, "newsecret1")
        activity.type(R.id.editNewPasswordRepeat, "newsecret1")
        activity.findViewById<View>(R.id.buttonSave).performClick()
        // The server's error text appears in a Material snackbar. The poll ends once its text view
        // exists.
        val message = waitFor { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text }
        assertEquals("Current password is wrong", message.toString())
        assertEquals("secret123", rule.user("student@example.com")!!.password)
    }

    @Test
    fun pickedPhotoIsUploadedAndLinkedToTheUser() {
        val activity = rule.openEditProfile()
        val photo = File(activity.cacheDir, "picked.jpg")
        // A real 40 by 30 JPEG is written to the cache so the upload has image data to read.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        activity.tap(R.id.imageProfile)
        // Tapping the photo starts a content picker for a result. Robolectric records the request
        // instead of running a picker.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // The request is answered as a picker would, with a file URI to the prepared JPEG.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val path = waitFor { rule.user("student@example.com")?.photo?.get("path")?.jsonPrimitive?.content }
        // The stored path must be users/1/photo_, then digits, then .jpg. The path itself is the
        // failure message.
        assertTrue(path!!, path.matches(Regex("users/1/photo_\\d+\\.jpg")))
    }

    @Test
    fun confirmedDeletionForgetsTheUserAndLogsOut() {
        val activity = rule.openEditProfile()
        activity.tap(R.id.buttonDeleteAccount)
        assertEquals(activity.getString(R.string.edit_profile_delete_account_popup_question), activity.text(R.id.textMessage))
        activity.tap(R.id.buttonEnd)
        // After the confirmed deletion, either the launch screen or the e-mail check screen counts
        // as logged out.
        waitFor { activity.destination().takeIf { it == R.id.launchScreen || it == R.id.checkEmailScreen } }
        assertNull(rule.user("student@example.com"))
        // An empty auth token is how the app shows that nobody is signed in.
        assertEquals("", App.instance.getAuthToken())
    }

    @Test
    fun privacySettingsHideThePhone() {
        val activity = rule.openEditProfile()
        activity.tap(R.id.buttonPrivacySettings)
        waitFor { activity.destination().takeIf { it == R.id.privacySettingsScreen } }
        val hidePhone = activity.findViewById<CheckBox>(R.id.checkBoxHidePhone)
        assertFalse(hidePhone.isChecked)
        assertEquals("+33 6 00 00 00 01", activity.text(R.id.textPhone))
        hidePhone.performClick()
        activity.tap(R.id.buttonSaveSettings)
        // Waits until the server marks phone as not public. Email must still be public, and saving
        // returns to the edit-profile screen.
        val fields = waitFor { rule.user("student@example.com")?.fieldsToBePublic?.takeIf { it["phone"]?.jsonPrimitive?.boolean == false } }
        assertEquals(true, fields?.get("email")?.jsonPrimitive?.boolean)
        assertEquals(R.id.editProfileScreen, activity.destination())
    }
}
