/*
 * Sets up process-wide services: the saved language is applied to the base context before anything
 * else, then onCreate registers notification channels, restores the stored auth token and tags
 * crash and analytics reports with the signed-in user. The API client is built only on first
 * access to api, and its AuthInterceptor reads the token back through getAuthToken. The companion
 * holds the single instance plus a lenient shared Json and fixed header values.
 */
package com.synoza

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import api.AuthInterceptor
import api.AuthTokenHolder
import app.api.DeviceHeaderInterceptor
import app.api.ExtraHeaderInterceptor
import app.api.LocaleInterceptor
import app.api.SkillzApi
import app.session.AppPrefs
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.synoza.models.learn.exercises.Exercise7PatchPayload
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass
import language.MyNotification
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import exercise.ExercisePatchPayload as ExerciseBase
import utils.toStringOrEmpty
import utils.toStringOrNull
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * AuthInterceptor gets this object as its AuthTokenHolder, so whatever setAuthToken stores is what
 * later requests carry.
 */
class App : Application(), AuthTokenHolder {
    lateinit var preferences: SharedPreferences
    /**
     * Empty until onCreate loads it from AppPrefs or setAuthToken replaces it.
     */
    private var authToken: String = ""

    /**
     * Built once, on the first read of api, not at startup.
     */
    private val apiHolder = lazy {
        val app = instance
        val connectTimeout: Long = 300 // 5 min
        // OkHttp runs these interceptors in the order added, so ExtraHeaderInterceptor(1) sees the
        // request after LocaleInterceptor has handled it, and ExtraHeaderInterceptor(0) before.
        val client = OkHttpClient.Builder()
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .addInterceptor(DeviceHeaderInterceptor())
            .addInterceptor(AuthInterceptor(app))
            .addInterceptor(ExtraHeaderInterceptor(0))
            .addInterceptor(LocaleInterceptor())
            .addInterceptor(ExtraHeaderInterceptor(1))
            .build()

        // Exercise7PatchPayload is the only subclass registered for the ExercisePatchPayload base,
        // so it is the only one this converter can handle polymorphically.
        val module = SerializersModule {
            polymorphic(ExerciseBase::class) {
                subclass(Exercise7PatchPayload::class)
            }
        }

        // This Json keeps the default strict settings, unlike the companion json, which ignores
        // unknown keys.
        val format = Json {
            serializersModule = module
        }.asConverterFactory("application/json".toMediaType())
        val retrofit = Retrofit.Builder()
            // The system property "api.baseUrl" points the app at another server, e.g. a local one.
            .baseUrl(System.getProperty("api.baseUrl") ?: "https://api.courses.example/api/v1/")
            .client(client)
            .addConverterFactory(format)
            .build()
        retrofit.create(SkillzApi::class.java)
    }

    val api: SkillzApi
        get() = apiHolder.value

    override fun getAuthToken(): String = authToken

    init { instance = this }

    override fun attachBaseContext(base: Context) {
        preferences = base.getSharedPreferences(
            "default",
            Context.MODE_PRIVATE
        )

        val resources = base.resources
        val currentConfig = resources.configuration
        val configuration = Configuration(currentConfig)
        // The locale must be set before super.attachBaseContext, so that every resource read
        // through the application context uses the saved language.
        configuration.setLocale(Locale(AppPrefs.language.code))

        val contextStage = base.createConfigurationContext(configuration)

        super.attachBaseContext(contextStage)
    }

    /**
     * Updates the in-memory token used by requests and persists it; apply writes asynchronously.
     */
    fun setAuthToken(authToken: String) {
        this.authToken = authToken
        val editor = AppPrefs.prefs.edit()
        editor.putString("auth_token", authToken)
        editor.apply()
    }

    override fun onCreate() {
        super.onCreate()
        // Notification channels exist only from API 26 (O), so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (spec in MyNotification.ALL) {
                val channel = NotificationChannel(
                    spec.channelId, getString(spec.nameRes), NotificationManager.IMPORTANCE_DEFAULT)
                channel.description = getString(spec.descriptionRes)
                (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
            }
        }

        instance = this
        authToken = AppPrefs.authToken
        // Identifiers are attached only when a token is stored, that is, when someone is signed
        // in.
        if (AppPrefs.authToken.isNotEmpty()) {
            val userId = AppPrefs.userId
            // Reads -1 when no company id was saved.
            val companyId = AppPrefs.prefs.getInt("company_id", -1)
            val subjectId = AppPrefs.subjectId
            crashlytics.setUserId(userId.toStringOrEmpty())
            crashlytics.setCustomKey("companyId", companyId.toStringOrEmpty())
            crashlytics.setCustomKey("subjectId", subjectId.toStringOrEmpty())
            // Analytics is given nullable strings, while Crashlytics above gets strings that may
            // be empty.
            analytics.setUserId(userId.toStringOrNull())
            analytics.setUserProperty("companyId", companyId.toStringOrNull())
            analytics.setUserProperty("subjectId", subjectId.toStringOrNull())
        }
    }

    companion object {
        lateinit var instance: App

        /**
         * Looked up on each access and needs instance to be set.
         */
        val analytics: FirebaseAnalytics
            get() = FirebaseAnalytics.getInstance(instance)
        val crashlytics: FirebaseCrashlytics
            get() = FirebaseCrashlytics.getInstance()

        private val jsonHolder = lazy {
            Json {
                ignoreUnknownKeys = true
                isLenient = true
            }
        }

        val json get() = jsonHolder.value
        val userAgent: String by lazy {
            "android/com.synoza.fassaha/64/1.14.0/1.0.12"
        }
        /**
         * Computed once, in milliseconds, including any daylight-saving shift in effect then, so
         * later time-zone changes are not reflected; 0 when Build.DEVICE is null.
         */
        val timeZoneOffset: Int by lazy {
            if (Build.DEVICE == null) 0
            else TimeZone.getDefault().getOffset(System.currentTimeMillis())
        }
    }
}
