/*
 * Reads and writes app settings in the application's SharedPreferences under fixed string keys.
 * The logging flag, the language and the two badge states are cached in memory after their first
 * read, so later reads skip storage. Text scale and user info go through Preference objects, which
 * keep their own StateFlow.
 */
package app.session

import android.content.SharedPreferences
import com.synoza.App
import com.synoza.models.UserInfo
import language.Language

object AppPrefs {

    /**
     * Created on first access; until a value is stored, its state holds 1.0.
     */
    val textScale: Preference.FloatPreference by lazy {
        Preference.FloatPreference(
            "TEXT_SCALE",
            1.0f)
    }

    /**
     * Null means not yet read. Setting either cache back to null makes the next read go to
     * SharedPreferences again.
     */
    var loggingCache: Boolean? = null
    var languageCache: Language? = null
    private var badgeNewsCache: ViewedIdsState? = null
    private var badgeEventsCache: ViewedIdsState? = null


    val userInfo: Preference.SerializedPreference<UserInfo> by lazy {
        UserInfoPref(serializer = UserInfo.serializer())
    }

    /**
     * Reads the flag once and caches it, so later changes to the stored "logging" key are not seen
     * while loggingCache holds a value.
     */
    fun isLogging(): Boolean {
        val v = loggingCache
        if (v != null) return v
        val value = prefs.getBoolean("logging", false)
        loggingCache = value
        return value
    }

    fun isScreenshotsEnabled(): Boolean {
        return prefs.getBoolean("screenshots_enabled", false)
    }

    val authToken: String
        get() {
            return prefs.getString("auth_token", "") ?: ""
        }

    val userId: Int
        get() {
            // Returns -1 when no id is stored.
            return prefs.getInt("user_id", -1)
        }

    fun setMySpaceTranslationY(value: Float) {
        with(prefs.edit()) {
            putFloat("my_space_translation_y", value)
            apply()
        }
    }

    val subjectId: Int
        get() = prefs.getInt("subject_id", -1)

    val language: Language
        get() {
            val cached = languageCache
            if (cached != null) return cached
            val code = prefs.getString("language", "") ?: ""
            // A missing or unrecognized code falls back to French, and the fallback is cached as
            // well.
            val lang = Language.ALL.find { it.code == code } ?: Language.FRENCH
            languageCache = lang
            return lang
        }

    var badgeNews: ViewedIdsState
        get() {
            val v = badgeNewsCache
            if (v != null) return v
            val str = prefs.getString("badge_news", "")
            val parsed = ViewedIdsState.parse(str)
            badgeNewsCache = parsed
            return parsed
        }
        set(value) {
            // Equal values are not written again. If the getter has never run, the cache is null,
            // so the first set always writes. The value is stored with toString() and read back
            // through ViewedIdsState.parse, so the two formats must match.
            if (badgeNewsCache == value) return
            badgeNewsCache = value
            with(prefs.edit()) {
                putString("badge_news", value.toString())
                apply()
            }
        }

    var badgeEvents: ViewedIdsState
        get() {
            val v = badgeEventsCache
            if (v != null) return v
            val str = prefs.getString("badge_events", "")
            val parsed = ViewedIdsState.parse(str)
            badgeEventsCache = parsed
            return parsed
        }
        set(value) {
            if (badgeEventsCache == value) return
            badgeEventsCache = value
            with(prefs.edit()) {
                putString("badge_events", value.toString())
                apply()
            }
        }

    fun setFirebaseToken(value: String) {
        with(prefs.edit()) {
            putString("firebase_token", value)
            apply()
        }
    }

    val prefs: SharedPreferences
        get() = App.instance.preferences
}
