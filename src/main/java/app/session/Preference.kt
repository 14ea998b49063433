/*
 * Wraps one SharedPreferences entry in a StateFlow, so callers can both read the stored value and
 * observe changes to it. Subclasses supply read and write for their value type. setPref writes or
 * removes the key and then pushes the new value into state.
 */
package app.session

import android.content.SharedPreferences
import com.synoza.App
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.KSerializer

abstract class Preference<T>(
    val key: String,
    val defaultValue: T
) {

    /**
     * Filled on first access. It holds the default when the key is absent and null when the stored
     * value cannot be read, so value can be null even for a non-null T.
     */
    val state: MutableStateFlow<T?> by lazy {
        MutableStateFlow(
            if (!prefs.contains(key)) {
                defaultValue
            } else {
                try {
                    read(prefs)
                } catch (e: Exception) {
                    null
                }
            }
        )
    }

    val flow: StateFlow<T?> by lazy { state.asStateFlow() }

    val value: T?
        get() = state.value

    abstract fun read(prefs: SharedPreferences): T

    abstract fun write(prefs: SharedPreferences, value: T & Any)

    /**
     * Accessing state here triggers its lazy initial read before the new value replaces it.
     */
    open fun setPref(value: T?) {

        if (value == null) {
            with(prefs.edit()) {
                remove(key)
                apply()
            }
        } else {
            write(prefs, value)
        }
        state.value = value
    }

    private val prefs: SharedPreferences
        get() = App.instance.preferences

    open class SerializedPreference<T>(val serializer: KSerializer<T>,
                                  key: String) : Preference<T?>(key, null) {

        /**
         * State only calls this when the key exists, so the empty default is not expected. A
         * decode failure is thrown here, and state then starts as null.
         */
        override fun read(prefs: SharedPreferences): T? {
            val value = prefs.getString(key, "")
            return (App.json.decodeFromString(serializer, value!!))
        }

        override fun write(prefs: SharedPreferences, value: T & Any) {
            with(prefs.edit()) {
                putString(key, App.json.encodeToString(serializer, value))
                apply()
            }
        }
    }

    class FloatPreference(key: String, defaultValue: Float) :
        Preference<Float>(key, defaultValue) {
        override fun read(prefs: SharedPreferences): Float {
            return prefs.getFloat(key, 0f)
        }

        override fun write(prefs: SharedPreferences, value: Float) {
            with(prefs.edit()) {
                putFloat(key, value)
                apply()
            }
        }
    }

}
