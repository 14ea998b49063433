package extensions

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.audio.FragmentViewBindingLazy

/** The text the user has typed. */
fun EditText.textOf(): String = text?.toString().orEmpty()

/** Calls [callback] after each change of the text. */
fun EditText.addTextChangedCallback(callback: () -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) = callback()
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}

/** The binding of the fragment's view, made on first use and dropped with the view. */
fun <T : ViewBinding> Fragment.viewBinding(binder: (View) -> T) = FragmentViewBindingLazy(this, binder)

/** Calls [action] when the keyboard's action key (done, go, enter) is pressed in this field. */
fun EditText.setOnEnterListener(action: () -> Unit) {
    setOnEditorActionListener { _, _, _ ->
        action()
        true
    }
}
