package app.session

import app.events.ReloadEvents
import com.synoza.App
import com.synoza.api.responses.TokenResponse

/**
 * Keeps a new session: the token for later calls, and the user, company and subject it is for.
 */
fun saveSession(session: TokenResponse) {
    App.instance.setAuthToken(session.token)
    AppPrefs.prefs.edit()
        .putInt("user_id", session.userId)
        .putInt("company_id", session.companyId)
        .putInt("subject_id", session.subjectId)
        .apply()
    ReloadEvents.profile.tryEmit(Unit)
}

/**
 * Ends the session: the token and the stored user are dropped, so the app starts over at the
 * e-mail check.
 */
fun logout() {
    App.instance.setAuthToken("")
    AppPrefs.prefs.edit()
        .remove("user_id")
        .remove("company_id")
        .remove("subject_id")
        .apply()
    AppPrefs.userInfo.setPref(null)
}
