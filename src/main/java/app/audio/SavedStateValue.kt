package app.audio

import androidx.lifecycle.SavedStateHandle as a0_2
import androidx.lifecycle.MutableLiveData as u_2

class SavedStateValue<T>(
    private val handle: a0_2,
    private val key: String,
    private val defaultValue: T
) : KeyedValue<T> {
    override fun get(): T {
        // A stored null also yields the default, so null cannot be read back.
        return handle.get<T>(key) ?: defaultValue
    }

    override fun set(value: T) {
        handle.set(key, value)
    }

    override fun asLiveData(): u_2<T> {
        // Reuses the live data cached for the key, or creates one seeded with the stored value and caches it.
        return handle.getLiveData(key)
    }
}
