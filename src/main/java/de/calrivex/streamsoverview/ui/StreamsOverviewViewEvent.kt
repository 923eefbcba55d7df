/*
 * Defines one-off streams overview events: opening a given broadcast, or signalling an invalid
 * tracker id.
 */
package de.calrivex.streamsoverview.ui

import de.calrivex.broadcasts.domain.model.BroadcastId

sealed class StreamsOverviewViewEvent {
    data class NavigateToStream(val broadcastId: BroadcastId): StreamsOverviewViewEvent()

    object InvalidTrackerId : StreamsOverviewViewEvent()
}
