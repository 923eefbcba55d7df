/*
 * Closed set of show details view events: two invalid-id signals as singleton objects and a
 * navigation event carrying a broadcast id.
 */
package de.calrivex.showdetails.ui

import de.calrivex.broadcasts.domain.model.BroadcastId

sealed class ShowDetailsViewEvent {

    object InvalidShowId : ShowDetailsViewEvent()
    object InvalidInteractionId : ShowDetailsViewEvent()
    data class NavigateToStream(val broadcastId: BroadcastId) : ShowDetailsViewEvent()
}
