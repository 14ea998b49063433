/*
 * Flags a name that is empty or whitespace only with the empty-name message; the first pair value
 * is the required flag.
 */
package app.validation

import android.content.Context
import com.synoza.fassaha.R

class NameValidator(
    private val required: Boolean
) : (Context, String) -> Pair<Boolean, String?> {

    override fun invoke(context: Context, value: String) =
            Pair(required, if (value.isBlank()) context.getString(R.string.validation_name_empty) else null)
}
