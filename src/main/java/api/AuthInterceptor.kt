package api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the current token in the "authorization" header. The token is read on each request, so a
 * login or logout applies to the next call; without a token the request goes out unchanged.
 */
class AuthInterceptor(private val holder: AuthTokenHolder) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = holder.getAuthToken()
        if (token.isEmpty()) return chain.proceed(chain.request())
        return chain.proceed(chain.request().newBuilder().header("authorization", token).build())
    }
}
