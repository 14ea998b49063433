/*
 * Rejects values shorter than six characters, counting spaces: "abc12" fails and "abc123" passes.
 * The first pair value is the required flag.
 */
package app.validation

import android.content.Context
import com.synoza.fassaha.R

class PasswordValidator(
    private val required: Boolean
) : (Context, String) -> Pair<Boolean, String?> {

    override fun invoke(context: Context, value: String) =
            Pair(required, if (value.length < 6) context.getString(R.string.validation_password_short) else null)
}
