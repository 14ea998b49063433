// Stand-in for the registration token of Firebase Cloud Messaging where no Firebase app is
// configured (this build has no google-services configuration, and none runs under Robolectric):
// a random token made once per installation and kept in the app's files, as FCM keeps its own.
package firebase.standin

import android.content.Context
import java.util.UUID

object MessagingTokenStandIn {
    private const val PREFS = "messaging_token_stand_in"

    /** This installation's token, made on first use. */
    fun token(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getString("token", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("token", it).apply() }
    }
}
