package app.audio

import app.api.retrofit
import app.session.AppPrefs
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.synoza.App
import com.synoza.api.requests.FirebaseTokensRequest
import firebase.standin.MessagingTokenStandIn
import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.tasks.await

/**
 * Sends the stored and the current Firebase tokens to the server, then stores the current one.
 */
suspend fun trySendFirebaseToken(newToken: String?) {
    // Any failure, including fetching the token or the request, skips the save below, so the next
    // call sends the same stored token again.
    try {
        val oldToken = AppPrefs.prefs.getString("firebase_token", "") ?: ""
        // A null newToken falls back to the current Firebase token.
        val tokensRequest = FirebaseTokensRequest(
            oldToken,
            newToken ?: currentFirebaseToken()
        )
        retrofit { App.instance.api.updateFirebaseTokens(tokensRequest) }
        AppPrefs.setFirebaseToken(tokensRequest.newFirebaseToken)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Failures are logged and otherwise ignored.
        Log.w("trySendFirebaseToken", "Sending Firebase tokens failed", e)
    }
}

/**
 * The device's current push token: Firebase's, or the stand-in's where no Firebase app is
 * configured.
 */
private suspend fun currentFirebaseToken(): String {
    if (FirebaseApp.getApps(App.instance).isEmpty()) return MessagingTokenStandIn.token(App.instance)
    return FirebaseMessaging.getInstance().token.await()
}
