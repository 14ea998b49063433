package app.learn

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Touch handling of the PDF pages in their list.
 */
object AdapterCallback {
    /**
     * A page keeps its pinch and pan: while two fingers are down the list does not take the touch
     * over; lifting them gives scrolling back to the list. The page still gets every touch.
     */
    @SuppressLint("ClickableViewAccessibility")
    val DEFAULT_TOUCH_LISTENER = View.OnTouchListener { view, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> view.parent?.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.parent?.requestDisallowInterceptTouchEvent(false)
        }
        false
    }
}
