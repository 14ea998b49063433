/*
 * Collects EditTexts with their validators and checks them together. validate skips hidden fields
 * and runs each visible field's validators in order, stopping at the first one that returns a
 * message. That message is shown on the enclosing TextInputLayout only if that validator is
 * required. The form passes only when every field passes, and typing in a field clears its shown
 * error.
 */
package app.validation

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import extensions.textOf
import com.google.android.material.textfield.TextInputLayout

class FormValidator(private val context: Context) {
    val fields = mutableListOf<ValidatedField>()

    fun addField(editText: EditText, vararg validators: (Context, String) -> Pair<Boolean, String?>) {
        fields.add(ValidatedField(editText, validators))
    }

    fun validate(): Boolean {
        // Counting instead of using all() evaluates every field, so every failing field gets its
        // error shown in one pass.
        return fields.count {
            // Hidden fields count as valid
            val layout = it.layout
            if ((layout != null && layout.visibility != View.VISIBLE) || it.editText.visibility != View.VISIBLE)
                return@count true
            it.validators.forEach { validator ->
                val (required, errorMessage) = validator(context, it.editText.textOf())
                if (errorMessage != null) {
                    // A non-required failure still fails the field, but it shows no message.
                    if (required) {
                        it.setError(errorMessage)
                    }
                    return@count false
                }
            }
            // Clears any earlier error once all validators pass.
            it.setError(null)
            true
        } == fields.count()
    }

    inner class ValidatedField(
        val editText: EditText,
        val validators: Array<out (Context, String) -> Pair<Boolean, String?>>
    ) {
        /**
         * Looks two parents up for a TextInputLayout; the result is null if there is no parent or
         * the grandparent is another type.
         */
        val layout by lazy { (editText.parent as ViewGroup?)?.parent as? TextInputLayout }

        init {
            // Reading layout here resolves the lazy value, so the EditText should already be in
            // its layout when addField is called.
            if (layout != null) {
                editText.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(p0: Editable?) {
                        setError(null)
                    }

                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                })
            }
        }

        fun setError(value: String?) {
            layout?.isErrorEnabled = value != null
            layout?.error = value
        }
    }
}
