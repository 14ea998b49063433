/*
 * The states a pagination row can be in; Error carries the ApiException that caused it.
 */
package app.pagination

import com.synoza.api.ApiException

sealed class PaginationState {
    object Loading : PaginationState()
    object Idle : PaginationState()
    data class Error(val exception: ApiException) : PaginationState()
}
