/*
 * Adapts a Kotlin lambda to View.OnTouchListener; the lambda's Boolean result is returned as the
 * consumed flag.
 */
package app.events.filter

import android.view.MotionEvent
import android.view.View

class FunctionTouchListener(
    val handler: (View, MotionEvent) -> Boolean
) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return handler.invoke(view, event)
    }
}
