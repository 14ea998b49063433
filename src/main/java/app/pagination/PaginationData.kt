/*
 * Immutable snapshot of held items plus each end's loading state.
 */
package app.pagination

data class PaginationData<T : Any>(
    val items: List<T>,
    val loadingStateStart: PaginationState,
    val loadingStateEnd: PaginationState
)
