package app.audio

import androidx.lifecycle.MutableLiveData

/**
 * A value that can be read, written and observed as live data.
 */
interface KeyedValue<T> {
    /**
     * Each implementation decides what get returns when nothing has been set.
     */
    fun get(): T
    fun set(value: T)
    fun asLiveData(): MutableLiveData<T>
}
