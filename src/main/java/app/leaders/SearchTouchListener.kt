package app.leaders

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.synoza.ui.leaders.LeadersScreen
import com.synoza.utils.extensions.hideKeyboard

/**
 * On the leaders' search field: a tap on its end icon (the clear icon) empties the search, which
 * brings the whole list back, and closes the keyboard; any other touch is left to the field.
 */
class SearchTouchListener(private val screen: LeadersScreen) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val field = view as? EditText ?: return false
        val icon = field.compoundDrawablesRelative[2] ?: return false
        if (event.action != MotionEvent.ACTION_UP || event.x < field.width - field.paddingEnd - icon.bounds.width()) return false
        field.text.clear()
        screen.hideKeyboard()
        return true
    }
}
