/*
 * Sealed home view events, so a `when` over them can be exhaustive; NavigateToStream's id defaults
 * to StreamId.EMPTY_BROADCAST_ID.
 */
package de.calrivex.home.ui

sealed class HomeViewEvent {
    data class NavigateToStream(val streamId: StreamId = StreamId.EMPTY_BROADCAST_ID) : HomeViewEvent()
}
