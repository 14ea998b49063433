package app.learn

import androidx.lifecycle.y_2
import app.api.retrofit
import app.network.runRequest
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
        // Runs after success or failure; exceptions other than ApiException still propagate
        // afterwards.
        y_2.a(this) {
            function.invoke()
        }
    }
}
