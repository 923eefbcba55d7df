/*
 * Groups the interaction and open-voting-failure view states with the click callbacks that the
 * voting section of the show details screen uses, including the nested streamer lane actions.
 */
package de.calrivex.showdetails.ui.model

import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
import de.calrivex.showdetails.ui.ShowDetailsViewState
import de.renmezo.eve_core.voting.InteractionLink

/**
 * onOpenVotingClick receives both the preview and a function that opens an InteractionLink, so the
 * handler decides whether and how to call it; onOpenVotingFailed takes no arguments.
 */
data class ShowDetailsVotingsState(
    val interactions: ShowDetailsViewState.Interactions,
    val openVotingFailed: ShowDetailsViewState.OpenVotingFailed,
    val streamerLaneActions: StreamerLaneActions,
    val onTalentsLaneClick: (
        characterDetailAppUrl: String,
    ) -> Unit,
    val onCharacterClick: (laneId: String, characterDetailAppUrl: String) -> Unit,
    val onOpenVotingClick: (
        preview: InteractionPreviewViewState,
        openVoting: (InteractionLink) -> Unit,
    ) -> Unit,
    val onOpenVotingFailed : () -> Unit
)
