package app.api

import android.os.Build
import app.session.AppPrefs
import okhttp3.Interceptor
import okhttp3.Response

// Adds the app language to every request as the "Locale" header.
class LocaleInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Falls back to "en" when Build.DEVICE is null; otherwise sends the saved app language
        // code.
        val locale = if (Build.DEVICE != null) AppPrefs.language.code else "en"

        // header() replaces any existing "Locale" value rather than adding a second one.
        return chain.proceed(
            request.newBuilder()
                .header("Locale", locale)
                .build()
        )
    }
}
