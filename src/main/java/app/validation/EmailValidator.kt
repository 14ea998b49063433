/*
 * Checks an email value: blank gives the empty message, no match for ValidationRules.emailRegex
 * gives the not-valid message, and otherwise the message is null. The first pair value is always
 * the required flag.
 */
package app.validation

import android.content.Context
import com.synoza.fassaha.R

class EmailValidator(
    private val required: Boolean
) : (Context, String) -> Pair<Boolean, String?> {

    override fun invoke(context: Context, value: String): Pair<Boolean, String?> = Pair(
            required, when {
        value.isBlank() -> context.getString(R.string.validation_email_empty)
        // contains lets the pattern match any part of the value.
        !value.contains(ValidationRules.emailRegex) -> context.getString(R.string.validation_email_not_valid)
        else -> null
    }
    )
}
