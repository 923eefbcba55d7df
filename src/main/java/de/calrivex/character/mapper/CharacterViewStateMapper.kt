/*
 * Declares how interaction section components and interaction previews are combined into
 * interactions data grouped by section.
 */
package de.calrivex.character.mapper

import de.calrivex.character.ui.InteractionsData
import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
import de.calrivex.uibuilder.domain.model.LiveUIComponent

interface CharacterViewStateMapper {

    fun mapToInteractionsData(
        interactionSectionUiComponents: ArrayList<LiveUIComponent.Section.InteractionUIComponent>,
        interactions: List<InteractionPreviewViewState>
    ): InteractionsData
}
