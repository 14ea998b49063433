/*
 * Checks that picking English in the language dialog of the subject choice saves the language in
 * AppPrefs and in its preferences, redraws the screen in English and closes the dialog. startLabel
 * reads the first subject's start button, which gives French before the choice and English after.
 * The language is cached in AppPrefs, so it is cleared after the test.
 */
package com.synoza.ui.select_subject

import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.session.AppPrefs
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.waitFor
import language.Language
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChangeLanguageTest {

    @get:Rule
    val rule = CourseServerRule()

    private val steps = SubjectSteps(rule)

    /** AppPrefs keeps the language in memory: the next test starts from the default again. */
    @After
    fun forgetLanguage() {
        AppPrefs.languageCache = null
    }

    /** The label of the first subject's start button as the screen shows it now. */
    private fun startLabel() = steps.activity.findViewById<RecyclerView>(R.id.recyclerSubjects)
        ?.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.buttonStart)?.text?.toString()

    @Test
    fun languageButtonBringsTheScreenBackInTheChosenLanguage() {
        steps.openSubjects()
        // The app starts in French, so the label reads Commencer.
        assertEquals("Commencer", waitFor { startLabel() })
        steps.activity.findViewById<View>(R.id.buttonLanguage).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val languages = dialog.findViewById<RecyclerView>(R.id.recyclerLanguages)
        // Waits for the row whose text reads English among the list's laid-out children.
        val english = waitFor { languages.children.firstOrNull { it.findViewById<TextView>(R.id.textView).text == "English" } }
        // The flag button picks that row's language.
        english!!.findViewById<View>(R.id.buttonFlag).performClick()
        assertEquals(Language.ENGLISH, AppPrefs.language)
        // The choice is stored under the language key as its code.
        assertEquals("en", AppPrefs.prefs.getString("language", null))
        // The label is awaited until it changes, since the screen is drawn again in English after
        // the choice.
        assertEquals("Start", waitFor { startLabel().takeIf { it == "Start" } })
        // The screen stays on the subject choice, and the dialog has closed.
        assertEquals(R.id.selectSubjectScreen, steps.destination())
        assertFalse(dialog.isShowing)
    }
}
