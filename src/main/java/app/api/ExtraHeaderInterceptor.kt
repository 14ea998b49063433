package app.api

import com.synoza.App
import okhttp3.Interceptor
import okhttp3.Response

class ExtraHeaderInterceptor(@JvmField val headerType: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Type 0 sends the company id, any other type the time zone offset
        val name: String
        val value: String
        when (headerType) {
            0 -> {
                name = "company-id"
                // The company id is the constant 2 for every request.
                value = 2.toString()
            }
            else -> {
                name = "TimeZoneOffset"
                // Read on each request, so a changed offset applies to later calls.
                value = App.timeZoneOffset.toString()
            }
        }

        // Replaces any header of that name with the single new value
        return chain.proceed(chain.request().newBuilder().header(name, value).build())
    }
}
