/*
 * Compares the value with the other given EditTexts and returns the mismatch message if any of
 * them holds non-empty text that differs. Empty fields are skipped, so a mismatch is only reported
 * once a field is filled.
 */
package app.validation

import android.content.Context
import android.widget.EditText
import extensions.textOf
import com.synoza.fassaha.R

class PasswordMatchValidator(
    private val editTexts: Array<EditText>,
    private val required: Boolean
) : (Context, String) -> Pair<Boolean, String?> {

    override fun invoke(context: Context, value: String): Pair<Boolean, String?> {
        return Pair(
            required, if (editTexts.map { it.textOf() }.any { it.isNotEmpty() && it != value }) context.getString(
                R.string.validation_passwords_not_match
            ) else null
        )
    }
}
