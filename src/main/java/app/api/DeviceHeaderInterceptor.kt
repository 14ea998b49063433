package app.api

import com.synoza.App
import okhttp3.Interceptor
import okhttp3.Response

class DeviceHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Read on each request, so a changed user agent applies to later calls.
        val value = App.userAgent

        // Replaces any "device" header with the single new value
        return chain.proceed(chain.request().newBuilder().header("device", value).build())
    }
}
