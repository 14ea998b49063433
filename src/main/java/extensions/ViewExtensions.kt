package extensions

import android.animation.ValueAnimator
import android.graphics.PorterDuff
import android.graphics.Rect
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import app.ui.observeImeInsets
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.audio.FragmentViewBindingLazy

/** The text the user has typed. */
fun EditText.textOf(): String = text?.toString().orEmpty()

/** The binding of the fragment's view, made on first use and dropped with the view. */
fun <T : ViewBinding> Fragment.viewBinding(binder: (View) -> T) = FragmentViewBindingLazy(this, binder)

/** Calls [action] when the keyboard's action key (done, go, enter) is pressed in this field. */
fun EditText.setOnEnterListener(action: () -> Unit) {
    setOnEditorActionListener { _, _, _ ->
        action()
        true
    }
}

/**
 * Shows this view and keeps it clear of the keyboard: on each change of the keyboard's inset,
 * [adjust] gets this view, the focused view, that view's previous and current screen rects and the
 * keyboard height (0 while it is unchanged).
 */
fun View.showWithTranslatePadding(adjust: (View, View?, Rect, Rect, Int) -> Unit) {
    visibility = View.VISIBLE
    var previous = Rect()
    observeImeInsets { _, _, _, _, imeHeight ->
        val focused = rootView.findFocus()
        val current = Rect().also { focused?.getGlobalVisibleRect(it) }
        adjust(this, focused, previous, current, imeHeight)
        previous = current
    }
}

/** Tints the image with [color] (source-in: the image's shape in that colour). */
fun ImageView.setFastColorFilter(color: Int) {
    setColorFilter(color, PorterDuff.Mode.SRC_IN)
}

/** Starts the animator, and cancels it when [view] leaves the window. */
fun ValueAnimator.startAndCancelOnDetach(view: View) {
    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}
        override fun onViewDetachedFromWindow(v: View) {
            v.removeOnAttachStateChangeListener(this)
            cancel()
        }
    })
    start()
}
