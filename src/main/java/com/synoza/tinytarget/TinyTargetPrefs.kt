/*
 * Stores flags in a private preferences file named tiny_targets: one global ENABLED switch, and
 * one flag per target screen saying whether it has been shown.
 */
package com.synoza.tinytarget

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.synoza.App

object TinyTargetPrefs {
    /**
     * Opened on first use, so App.instance must exist before any flag is read.
     */
    private val prefsLazy = lazy { App.instance.getSharedPreferences("tiny_targets", Context.MODE_PRIVATE) }

    fun getPrefs(): SharedPreferences = prefsLazy.value

    val isEnabled: Boolean get() = getPrefs().getBoolean("ENABLED", false)

    enum class TargetScreen {
        DASHBOARD_SCREEN,
        WORD_LIST_SCREEN,
        BRANCHES_SCREEN,
        LEARN_SCREEN,
        MY_SPACE_GAUGE_POPUP,
        TRAINING_SWIPE_HINT;

        // Keyed by the constant's name, so renaming a constant loses its stored value; keys never
        // written read as false.
        var isShown: Boolean
            get() = getPrefs().getBoolean(name, false)
            set(value) {
                getPrefs().edit { putBoolean(name, value) }
            }
    }
}
