/*
 * Turns interaction previews, characters and streamers into the ordered section list for a show,
 * and builds the preview list itself. mapInteractionPreviews delegates the raw mapping to the
 * injected InteractionPreviewViewStateMapper and keeps only previews with format details.
 * mapInteractions splits previews by whether they have a talent, so a preview can reach voting
 * sections or talent sections but never both. The class keeps no state beyond the injected mapper.
 */
package de.calrivex.showdetails.mapper

import de.calrivex.interactions.ui.viewstate.InteractionStatus
import de.calrivex.home.ui.components.lane.LaneItem
import de.calrivex.interactions.ui.mapper.InteractionPreviewViewStateMapper
import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
import de.calrivex.interactions.usecase.InteractionPreviewData
import de.calrivex.showdetails.ui.InteractionsData
import de.calrivex.showdetails.ui.StreamerSection
import de.calrivex.showdetails.ui.TalentSection
import de.calrivex.showdetails.ui.VotingSection
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import de.calrivex.uibuilder.domain.model.LiveUIComponent.Section
import de.calrivex.user.domain.model.User

class ShowDetailsViewStateMapperImpl(
    val interactionPreviewViewStateMapper: InteractionPreviewViewStateMapper,
) : ShowDetailsViewStateMapper {

    override fun mapInteractions(
        interactionSectionUIComponents: List<Section>,
        interactions: List<InteractionPreviewViewState>,
        characters: List<VotingSection.Character>,
        streamers: List<LaneItem.Streamer>,
    ): InteractionsData {

        // Gives one output section per input component, in input order; an empty component list
        // yields InteractionsData with no sections.
        val sections = interactionSectionUIComponents.map { section ->
            when (section) {
                is Section.InteractionUIComponent -> {
                    // Talent previews are left out here because talent sections take them; for a
                    // section tagged x, only non-talent previews whose voting contains x remain.
                    val previews = interactions
                        .filterNot { it.hasTalent() }
                        .filter { it.voting.containsTag(section.tag) }

                    // Characters are matched on the same tag against their preview tags; if none
                    // match, a VotingSection is still produced.
                    val relatedCharacters = characters.filter { character ->
                        section.tag in character.characterPreview.tags
                    }

                    VotingSection(
                        displayName = section.displayName,
                        interactions = previews,
                        characters = relatedCharacters
                    )
                }

                is Section.StreamerUIComponent -> {
                    // Each streamer section gets the full streamer list, with no tag filtering.
                    StreamerSection(
                        displayName = section.displayName,
                        streamers = streamers,
                    )
                }

                is Section.TalentUIComponent -> {
                    // Keeps previews that have both format details and a talent, builds the lane
                    // talent, then keeps it only if one of its entry point tag ids equals the
                    // section tag.
                    TalentSection(
                        displayName = section.displayName,
                        talents = interactions
                            .filter { it.hasFormatDetails() }
                            .filter { it.hasTalent() }
                            .map {
                                // TalentData carries the entry point tags next to the talent so
                                // the tag filter can run after mapping; newIndicatorLabel is the
                                // state description only when the status is NEW, otherwise null.
                                TalentData(
                                    LaneItem.Talent(
                                        name = it.voting.entryPoint.label,
                                        imageUrl = it.voting.entryPoint.imageUrl,
                                        newIndicatorLabel = it.interactionIndicatorViewState.interactionState
                                            ?.takeIf { state -> state.status == InteractionStatus.NEW }?.description,
                                        interactionLink = it.voting.interactionLink,
                                        openImmediately = it.openImmediately,
                                    ),
                                    it.voting.entryPoint.tags
                                )
                            }
                            .filter { data ->
                                data.tags.map { it.id }.contains(section.tag)
                            }
                            .map { it.talent }
                    )
                }
            }
        }

        return InteractionsData(sections)
    }

    override fun mapInteractionPreviews(
        showId: String,
        showTitle: String?,
        showUiComponent: LiveUIComponent.ShowUIComponent,
        interactionPreviewData: InteractionPreviewData,
        user: User,
    ): ArrayList<InteractionPreviewViewState> {
        // Keeps the delegate's order, drops previews without format details and returns a new
        // ArrayList.
        return interactionPreviewViewStateMapper.toPreviewStates(interactionPreviewData)
            .filter { it.hasFormatDetails() }
            .toCollection(ArrayList())
    }
}
