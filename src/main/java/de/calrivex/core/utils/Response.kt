/*
 * Wraps a paginated chunk as either the first page or an appended page.
 */
package de.calrivex.core.utils

sealed class Response<T> {
    data class InitialData<T>(val value: PaginatedResponse<T>) : Response<T>()
    data class AppendData<T>(val value: PaginatedResponse<T>) : Response<T>()
}
