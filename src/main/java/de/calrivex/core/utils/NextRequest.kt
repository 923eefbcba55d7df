/*
 * Tells a paginated load which page to request next, if any.
 */
package de.calrivex.core.utils

sealed class NextRequest {
    data class Data(val nextPage: Int) : NextRequest()
    object InitialRequest : NextRequest()
    object Unavailable : NextRequest()
}
