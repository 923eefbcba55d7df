/*
 * Declares the contract for building show details section data and interaction preview lists from
 * UI builder components.
 */
package de.calrivex.showdetails.mapper

import de.calrivex.home.ui.components.lane.LaneItem
import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
import de.calrivex.interactions.usecase.InteractionPreviewData
import de.calrivex.showdetails.ui.InteractionsData
import de.calrivex.showdetails.ui.VotingSection
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import de.calrivex.user.domain.model.User

interface ShowDetailsViewStateMapper {
    /**
     * Builds one section per given section component from the supplied previews, characters and
     * streamers.
     */
    fun mapInteractions(
        interactionSectionUIComponents: List<LiveUIComponent.Section>,
        interactions: List<InteractionPreviewViewState>,
        characters: List<VotingSection.Character>,
        streamers: List<LaneItem.Streamer>,
    ): InteractionsData

    /**
     * Returns a mutable ArrayList of preview view states for one show and user.
     */
    fun mapInteractionPreviews(
        showId: String,
        showTitle: String?,
        showUiComponent: LiveUIComponent.ShowUIComponent,
        interactionPreviewData: InteractionPreviewData,
        user: User,
    ): ArrayList<InteractionPreviewViewState>
}
