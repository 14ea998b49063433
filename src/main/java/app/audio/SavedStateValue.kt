package app.audio

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.MutableLiveData

class SavedStateValue<T>(
    private val handle: SavedStateHandle,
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

    override fun asLiveData(): MutableLiveData<T> {
        // Reuses the live data cached for the key, or creates one seeded with the stored value and caches it.
        return handle.getLiveData(key)
    }
}
