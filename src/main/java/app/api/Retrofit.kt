/*
 * Runs a network call on the IO dispatcher and turns failures into ApiException. HTTP errors are
 * parsed from the error body, and ApiException and coroutine cancellation pass through unchanged.
 * Any other exception is wrapped with status 503 for network errors or 520 otherwise.
 */
package app.api

import com.synoza.api.ApiException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

suspend fun <T> retrofit(block: suspend () -> T): T = withContext(Dispatchers.IO) {
    try {
        block()
    }
    catch (e: HttpException) {
        throw ApiException.parse(e.response()?.errorBody()?.string())
    }
    catch (e: Exception) {
        if (e is ApiException) throw e

        // Rethrowing cancellation keeps coroutine cancellation working instead of reporting it as
        // an API error.
        if (e is CancellationException) throw e

        // Network failures map to 503, anything else to 520
        val code = when (e) {
            is SocketTimeoutException,
            is UnknownHostException,
            is ConnectException,
            is SSLException -> 503
            else -> 520
        }

        throw ApiException(
            statusCode = code,
            error = e.javaClass.simpleName,
            message = e.message,
            cause = e
        )
    }
}
