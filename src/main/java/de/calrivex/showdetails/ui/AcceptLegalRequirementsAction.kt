/*
 * Accepts the live legal requirements, first navigating to the stream when a broadcast is known.
 */
package de.calrivex.showdetails.ui

import de.calrivex.broadcasts.domain.model.BroadcastId

internal class AcceptLegalRequirementsAction(private val viewModel: ShowDetailsViewModel) {

  suspend operator fun invoke() {
    with(viewModel) {
      // An empty id skips navigation, but acceptance is still recorded.
      if (broadcastId != BroadcastId(""))
        publishEvent(ShowDetailsViewEvent.NavigateToStream(broadcastId = broadcastId))
      liveLegalRepository.acceptLegalRequirements()
    }
  }
}
