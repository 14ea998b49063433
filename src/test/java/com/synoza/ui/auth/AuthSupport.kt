package com.synoza.ui.auth

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.synoza.fassaha.R
import com.synoza.launchApp
import com.synoza.ui.MainActivity
import com.synoza.waitFor

val MainActivity.destination get() = navHostFragment.navController.currentDestination?.id

fun MainActivity.waitForScreen(id: Int) = waitFor { destination.takeIf { it == id } }

/** Starts the app and checks [email] on the check-e-mail screen, as a user does. */
fun checkEmail(email: String): MainActivity = launchApp().apply {
    waitForScreen(R.id.checkEmailScreen)
    findViewById<EditText>(R.id.editEmail).setText(email)
    tap(R.id.buttonCheck)
}

fun MainActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun MainActivity.tap(id: Int) = findViewById<TextView>(id).performClick()

/** The error that the validators show under a field, if any. */
fun MainActivity.errorOf(id: Int) =
    (findViewById<EditText>(id).parent.parent as TextInputLayout).error?.toString()

/** Waits until a view of the activity (snackbars and popups included) shows [text]. */
fun MainActivity.waitForText(text: String) = waitFor { window.decorView.findText(text) }

private fun View.findText(text: String): View? = when {
    this is TextView && this.text.toString() == text && isShown -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findText(text) }
    else -> null
}
