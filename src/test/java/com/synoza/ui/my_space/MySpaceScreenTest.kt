/*
 * Checks the my space screen for the seeded student, who is signed in with words 1 to 3 marked
 * learned on the server before each test. openMySpace launches the app, waits for the main screen,
 * walks through the profile and rank buttons to the my space button and waits until the exercises
 * count is drawn. The tests read the gauges and counters, run the branch dialog into the training
 * screen, check the one-time gauge hint and open the learn screen from the exercises block.
 * Opening animations and posted work are passed by idling Robolectric's main looper for set
 * durations.
 */
package com.synoza.ui.my_space

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.launchApp
import com.synoza.tinytarget.TinyTargetPrefs.TargetScreen
import com.synoza.ui.MainActivity
import com.synoza.waitFor
import kotlinx.serialization.json.jsonArray
import mitenex.MySpaceGaugeHintPopup
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MySpaceScreenTest {

    @get:Rule
    val rule = CourseServerRule()

    private lateinit var activity: MainActivity
    /**
     * Read anew on each use, since activity is assigned only in openMySpace.
     */
    private val navController get() = activity.navHostFragment.navController

    @Before
    fun learnedWords() {
        rule.signIn()
        // The !! fails the setup if the seed has no such user.
        rule.server.state.findUser("student@example.com")!!.learnedWordIds += listOf(1, 2, 3)
    }

    /** The app on my space, its counts drawn. */
    private fun openMySpace(hintShown: Boolean = true) {
        // false makes the screen treat the gauge hint as not yet seen; the default true keeps the
        // popup out of the other tests.
        TargetScreen.MY_SPACE_GAUGE_POPUP.isShown = hintShown
        activity = launchApp()
        waitFor { navController.currentDestination?.takeIf { it.id == R.id.mainScreen } }
        // Subject 1 shows the floating my space button, here on the leaders board (profile, rank).
        for (id in listOf(R.id.buttonProfile, R.id.buttonRank, R.id.buttonMySpace)) waitFor { view(id)?.takeIf { it.isShown } }!!.performClick()
        // A non-empty exercises text marks the counts as loaded.
        waitFor { view(R.id.textExercises)?.let { it as TextView }?.text?.takeIf { it.isNotEmpty() } }
    }

    private fun view(id: Int): View? = activity.findViewById(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()

    @Test
    fun countsThenATrainingOnTheChosenBranch() {
        openMySpace()
        // Of the subject's 5 words 2 are learned, none trained yet; no exercise done, no branch learned.
        val exercises = rule.server.state.subject(1)!!.decks.sumOf { it["exercises"]?.jsonArray?.size ?: 0 }
        assertEquals("5", view(R.id.gaugeWords)!!.findViewById<TextView>(R.id.textCount).text)
        assertEquals("0", view(R.id.gaugeWords)!!.findViewById<TextView>(R.id.textTrainedCount).text)
        assertEquals("0/$exercises", text(R.id.textExercises))
        assertEquals("0 / 6", text(R.id.textBranches))
        assertEquals("5", text(R.id.textSpendTime))
        assertEquals(View.GONE, view(R.id.textNoLearnedWords)!!.visibility)
        // No training yet: the history keeps its place but hides.
        assertEquals(View.INVISIBLE, view(R.id.buttonTrainingsHistory)!!.visibility)

        view(R.id.buttonStartTraining)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The list shows after the dialog's opening animation (main-looper time).
        val list = waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); dialog.findViewById<RecyclerView>(R.id.recyclerBranches).takeIf { it.adapter!!.itemCount > 0 } }!!
        // The list has no real window here, so measuring and laying it out by hand gives it the
        // child views that getChildAt reads.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertEquals("Greetings", list.getChildAt(0).findViewById<TextView>(R.id.textName).text)
        // Clicking the first card, the Greetings branch, selects it before Start is pressed.
        list.getChildAt(0).findViewById<View>(R.id.layoutCard).performClick()
        dialog.findViewById<View>(R.id.buttonStart).performClick()
        // 400 ms of looper time let the work posted by the Start click run before the destination
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(R.id.trainingScreen, navController.currentDestination?.id)
        // The training receives only the chosen branch, id 1.
        assertArrayEquals(intArrayOf(1), navController.currentBackStackEntry!!.arguments!!.getIntArray("branchIds"))
    }

    @Test
    fun theGaugeHintShowsOnceOnTheFirstVisit() {
        openMySpace(hintShown = false)
        // The hint appears after a delay, so the looper is moved 1.1 s on before looking for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        // The nav host's first child fragment is the my space screen, and the popup is one of that
        // screen's own child fragments.
        val screen = activity.navHostFragment.childFragmentManager.fragments.first()
        assertTrue(screen.childFragmentManager.fragments.any { it is MySpaceGaugeHintPopup })
        // Showing the hint sets its flag, which keeps it from showing on later visits.
        assertTrue(TargetScreen.MY_SPACE_GAUGE_POPUP.isShown)
    }

    @Test
    fun theExercisesBlockOpensTheFirstDeckWithExercisesLeft() {
        openMySpace()
        // The block leads to deck 1, the first deck with exercises left, in the exercises
        // fragment.
        view(R.id.layoutExercises)!!.performClick()
        assertEquals(R.id.learnScreen, navController.currentDestination?.id)
        val args = navController.currentBackStackEntry!!.arguments!!
        assertEquals(1, args.getInt("deckId"))
        assertEquals("EXERCISES", args.getString("fragmentName"))
    }
}
