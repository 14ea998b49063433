/*
 * Tests TextScaleView against AppPrefs.textScale. The helper zoomView stores a UserInfo in the
 * prefs, launches the app, and attaches a new view to the activity. One test steps the scale up
 * and down with the zoom buttons and checks its bounds and which buttons show. The other checks
 * that a subject without text scaling hides the view and puts the scale back to 1.
 */
package com.synoza.views

import android.os.Looper
import android.view.View
import android.view.ViewGroup.LayoutParams
import app.session.AppPrefs
import com.synoza.App
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.launchApp
import com.synoza.models.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TextScaleViewTest {

    @get:Rule
    val rule = CourseServerRule()

    /** The signed-in user's UserInfo as the server sends it (its subject scales text). */
    private fun userInfo(): UserInfo = App.json.decodeFromJsonElement(
        UserInfo.serializer(), rule.server.state.userInfo(rule.server.state.findUser("student@example.com")!!)
    )

    private fun zoomView(info: UserInfo): TextScaleView {
        // The UserInfo is stored before the view is built, because its subject decides whether the
        // view scales text at all.
        AppPrefs.userInfo.setPref(info)
        val activity = launchApp()
        return TextScaleView(activity, null).also {
            activity.addContentView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            // Idling the main looper lets the view finish being attached and laid out before the
            // test taps it.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun zoomStepsTheTextScaleBetweenOneAndThree() {
        val view = zoomView(userInfo())
        val zoomIn = view.findViewById<View>(R.id.imageZoomIn)
        val zoomOut = view.findViewById<View>(R.id.imageZoomOut)
        // The test expects the scale to start at 1, the lowest value, where the zoom-out button is
        // hidden.
        assertEquals(View.INVISIBLE, zoomOut.visibility)
        zoomIn.performClick()
        // One tap raises the scale by 0.2, from 1 to 1.2.
        assertEquals(1.2f, AppPrefs.textScale.value!!, 0.001f)
        assertEquals(View.VISIBLE, zoomOut.visibility)
        // Fifteen more taps would reach 4.2, but ten taps already reach 3, so the scale stops at 3
        // and zoom-in hides.
        repeat(15) { zoomIn.performClick() }
        assertEquals(3f, AppPrefs.textScale.value)
        assertEquals(View.INVISIBLE, zoomIn.visibility)
        // Fifteen taps down go past the ten steps needed to get back, so the scale stops at 1.
        repeat(15) { zoomOut.performClick() }
        assertEquals(1f, AppPrefs.textScale.value)
    }

    @Test
    fun hiddenAndResetWhenTheSubjectDoesNotScaleText() {
        // Starting from a scale of 2 shows that the reset to 1 really happens.
        AppPrefs.textScale.setPref(2f)
        val info = userInfo().let { it.copy(subject = it.subject.copy(scaleTextEnabled = false)) }
        assertEquals(View.GONE, zoomView(info).visibility)
        assertEquals(1f, AppPrefs.textScale.value)
    }
}
