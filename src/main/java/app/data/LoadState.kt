/*
 * Defines three load states: none, loading, and showing loading.
 */
package app.data

internal enum class LoadState {
    NONE,
    LOADING,
    SHOW_LOADING
}
