/*
 * Loads pages from a suspend page source into one growing list, mapped and shared as a flow. Each
 * emission on requests is a function of the previous request state, and scan folds them into the
 * current request, which fetches page 0, a later page, or nothing. A second scan merges responses
 * into the accumulated list before mapping and deduplicating. nextPage and reset push further
 * transitions into the same requests flow.
 */
package de.calrivex.core.utils

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

internal class PaginatedSourceImpl<T, R>(
    private val pageSource: suspend (Int) -> PaginatedResponse<T>,
    private val pageSize: Int = 10,
    private val mapper: suspend (List<T>) -> List<R>,
) : PaginatedSource<R> {

    private val requests = createStateSharedFlow<(NextRequest?) -> NextRequest>()

    /**
     * The onStart seed makes the first page load without any caller action.
     */
    val items: SharedFlow<List<R>> = requests.onStart { emit { NextRequest.InitialRequest } }
        .scan(::reduceRequests)
        .flatMapConcat<NextRequest, Response<T>?> {
            when (it) {
                is NextRequest.InitialRequest -> flow {
                    emit(Response.InitialData(pageSource(0)))
                }
                is NextRequest.Data -> flow {
                    emit(Response.AppendData(pageSource(it.nextPage)))
                }
                is NextRequest.Unavailable -> flowOf(null)
            }
        }
        .filterNotNull()
        .scan(::reduceNextPage)
        .map(mapper)
        .distinctUntilChanged()
        .shareReplayLatest()

    private fun reduceRequests(value: NextRequest?, operation: (NextRequest?) -> NextRequest) = operation(value)

    // A page shorter than pageSize means there is nothing more to load.
    private suspend fun reduceNextPage(list: List<T>?, response: Response<T>): List<T> =
        when (response) {
            is Response.InitialData -> response.value.items
            is Response.AppendData -> {
                // Emitting Unavailable here makes later nextPage calls keep Unavailable, so no
                // further page is fetched.
                if (response.value.items.size < pageSize) {
                    requests.emit { NextRequest.Unavailable }
                }
                (list ?: emptyList()) + response.value.items
            }
        }

    /**
     * Example: InitialRequest becomes Data(1), then Data(1) becomes Data(2).
     */
    suspend fun nextPage() = requests.emit {
        when (it) {
            is NextRequest.Data -> NextRequest.Data(it.nextPage + 1)
            NextRequest.InitialRequest -> NextRequest.Data(1)
            NextRequest.Unavailable -> it
            null -> throw IllegalStateException("NextRequest mustn't be null when requesting next page")
        }
    }

    /**
     * Returning to InitialRequest fetches page 0 again, and InitialData then replaces the
     * accumulated list instead of appending.
     */
    suspend fun reset() {
        requests.emit { NextRequest.InitialRequest }
    }
}
