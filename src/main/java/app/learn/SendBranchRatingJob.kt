/*
 * Sends a branch rating and swallows ApiException. Whatever the outcome, it runs the callback only
 * once the screen is resumed.
 */
package app.learn

import androidx.lifecycle.whenResumed
import app.api.retrofit
import app.api.retrofit as runRequest
import com.synoza.api.ApiException
import com.synoza.ui.learn.LearnScreen

suspend fun LearnScreen.sendBranchRating(id: Int, rating: Int, function: () -> Unit) {
    try {
        runRequest {
            retrofit { userRepository.rateBranch(id, rating) }
        }
    } catch (e: ApiException) {
        // API errors are ignored; the callback still runs in finally
    } finally {
        whenResumed {
            function.invoke()
        }
    }
}
