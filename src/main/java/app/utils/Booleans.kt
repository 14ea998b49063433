package app.utils

import app.data.LoadState

object Booleans {
    /** True for true, and for a load state that is running (not NONE); false for null. */
    @JvmStatic
    fun isTrue(value: Any?): Boolean = when (value) {
        is Boolean -> value
        is LoadState -> value != LoadState.NONE
        else -> false
    }
}
