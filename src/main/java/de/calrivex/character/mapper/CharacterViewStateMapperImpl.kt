/*
 * Groups interaction previews into sections, one per UI component in the components' order, each
 * holding the previews whose voting carries that component's tag.
 */
package de.calrivex.character.mapper

import de.calrivex.character.ui.InteractionSection
import de.calrivex.character.ui.InteractionsData
import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
import de.calrivex.uibuilder.domain.model.LiveUIComponent

class CharacterViewStateMapperImpl : CharacterViewStateMapper {

    override fun mapToInteractionsData(
        interactionSectionUiComponents: ArrayList<LiveUIComponent.Section.InteractionUIComponent>,
        interactions: List<InteractionPreviewViewState>
    ): InteractionsData {

        // A preview matching several tags appears in several sections, and one matching none
        // appears in no section; an empty component list yields no sections.
        val data = interactionSectionUiComponents.map { uiComponent ->
            InteractionSection(
                displayName = uiComponent.displayName,
                interactions = interactions.filter { interaction -> interaction.voting.containsTag(uiComponent.tag) }
            )
        } as ArrayList<InteractionSection>

        return InteractionsData(
            sections = data
        )
    }
}
