package app.audio

import androidx.lifecycle.a0_2
import androidx.lifecycle.u_2

class SavedStateValue<T>(
    private val handle: a0_2,
    private val key: String,
    private val defaultValue: T
) : KeyedValue<T> {
    override fun get(): T {
        // A stored null also yields the default, so null cannot be read back.
        return handle.a(key) ?: defaultValue
    }

    override fun set(value: T) {
        handle.b(key, value)
    }

    override fun asLiveData(): u_2<T> {
        // Reuses the live data cached for the key, or creates one seeded with the stored value and caches it.
        var liveData: u_2<*>? = handle.c[key]
        if (liveData == null) {
            // Testing containsKey instead of the value also seeds the live data when the stored
            // entry is null.
            liveData = if (handle.a.containsKey(key)) {
                a0_2.b_2<Any?>(handle, key, handle.a[key])
            } else {
                a0_2.b_2<Any?>(handle, key)
            }
            // Caching makes later calls for this key return the same instance.
            @Suppress("UNCHECKED_CAST")
            (handle.c as MutableMap<String, Any?>)[key] = liveData
        }
        @Suppress("UNCHECKED_CAST")
        return liveData as u_2<T>
    }
}
