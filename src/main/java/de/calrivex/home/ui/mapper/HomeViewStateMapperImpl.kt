/*
 * Turns home-screen layout components and their fetched data into view states. For a show, it
 * sorts HOME-tagged interaction previews into a talents lane or a plain preview list, takes HOME
 * candidates as characters, maps broadcasts to streamer items and asks the video-apps mapper for
 * deep-link info. For a streamer lane, it dedupes broadcasts and keeps only configured tags whose
 * text appears on some broadcast. No state is held beyond the three injected mappers.
 */
package de.calrivex.home.ui.mapper

import de.calrivex.broadcasts.domain.model.Badge
import de.calrivex.broadcasts.domain.model.Broadcast
import de.calrivex.character.mapper.CharacterPreviewMapper
import de.calrivex.core.viewstate.Async
import de.calrivex.coreUi.models.Image
import de.calrivex.coreUi.models.ImageProfile
import de.calrivex.home.ui.BroadcastingData
import de.calrivex.home.ui.ShowViewState
import de.calrivex.home.ui.StreamTag
import de.calrivex.home.ui.StreamerLane
import de.calrivex.home.ui.components.lane.LaneItem
import de.calrivex.home.ui.components.lane.LaneItems
import de.calrivex.home.ui.components.lane.toStreamerItem
import de.calrivex.interactions.ui.mapper.InteractionPreviewViewStateMapper
import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
import de.calrivex.interactions.ui.viewstate.InteractionStatus
import de.calrivex.interactions.usecase.InteractionPreviewData
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import de.calrivex.uibuilder.domain.model.PublishType
import de.calrivex.videoapps.domain.model.ShowInfo
import de.calrivex.videoapps.mapper.VideoAppsMapper
import de.calrivex.votings.domain.model.VotingMetadataType
import de.calrivex.votings.domain.model.VotingTag

class HomeViewStateMapperImpl(
    private val interactionPreviewViewStateMapper: InteractionPreviewViewStateMapper,
    private val characterPreviewMapper: CharacterPreviewMapper,
    private val videoAppsMapper: VideoAppsMapper,
) : HomeViewStateMapper {

    override fun mapShowViewState(
        showData: ShowData,
        showUiComponent: LiveUIComponent.ShowUIComponent,
        position: Int,
        tmgTagTitle: String?
    ): ShowViewState {
        val show = showData.show
        // Characters are voting metadata entries of type CANDIDATE that carry the HOME tag id,
        // mapped in their original order.
        val characters = showData.metadata
            .filter { it.type == VotingMetadataType.CANDIDATE && it.tags.contains(VotingTag.HOME.id) }
            .map { votingMetadata ->
                characterPreviewMapper.map(votingMetadata)
            }

        val interactionsPreview: List<InteractionPreviewViewState> =
            interactionPreviewViewStateMapper.toPreviewStates(
                interactionPreviewData = showData.interactionPreviewData,
                position = position,
            )
        // Only previews whose entry point has the HOME tag are kept; this list feeds both the
        // preview items (no talent) and the talents lane (with talent), so once loaded each kept
        // preview lands in exactly one of them.
        val interactions = interactionsPreview.filter { it.voting.entryPoint.tags.any { it.id == VotingTag.HOME.id } }

        //Determines whether the data is still being loaded or if it's been loaded already somehow
        val votingDataAsync = if (showData.interactionPreviewData == InteractionPreviewData.EMPTY) {
            Async.Loading
        } else {
            Async.Success(interactions.filterNot { it.hasTalent() })
        }

        // Stays null when the show has no broadcasting times, and that null goes into ShowInfo
        // unchanged.
        val broadcastingData =
            show.broadcastingTimes?.map { BroadcastingData(time = it.startTime, tvChannelLogoUrl = it.channelLogoUrl) }

        // Unlike mapStreamerLane, broadcasts are not deduplicated here; verified and trending come
        // from the BRANDSAFE and TRENDING badges.
        val streamers = showData.broadcasts.map {
            LaneItem.Streamer(
                id = it.id,
                name = it.streamer.name,
                imageUrl = it.streamer.profileImageUrl,
                viewersCount = it.totalViewers,
                isVerified = it.badges.contains(Badge.BRANDSAFE),
                isTrending = it.badges.contains(Badge.TRENDING),
                tags = it.tags
            )
        }

        // Talents keep the interactions' order; a talent's new-indicator label is the interaction
        // state's description only when that state exists with status NEW, else null. isDraft is
        // true only for PublishType.DRAFT.
        return ShowViewState(
            displayName = showUiComponent.displayName,
            showId = show.id,
            image = Image(url = show.homeImageUrl, profile = ImageProfile.ORIGINAL),
            interactionPreviewItems = votingDataAsync,//if we have no data we should use the data fetching flag
            characters = characters,
            isDraft = showUiComponent.publishType == PublishType.DRAFT,
            itemPosition = position,
            showDeepLinkInfo = videoAppsMapper.createDeepLinkInfo(
                showInfo = ShowInfo(
                    title = showUiComponent.displayName,
                    videoAppLinks = show.videoAppLinks,
                    broadcasts = broadcastingData,
                    isStreamable = showUiComponent.isStreamable
                ),
                countryLocation = showData.countryLocation
            ),
            tmgTag = showUiComponent.tmgId,
            tmgTagTitle = tmgTagTitle,
            talents = LaneItems.Talents(
                interactions
                    .filter { it.hasTalent() }
                    .map { interaction ->
                        LaneItem.Talent(
                            name = interaction.voting.entryPoint.label,
                            imageUrl = interaction.voting.entryPoint.imageUrl,
                            newIndicatorLabel = interaction.interactionIndicatorViewState.interactionState
                                ?.takeIf { it.status == InteractionStatus.NEW }?.description,
                            interactionLink = interaction.voting.interactionLink,
                            openImmediately = interaction.openImmediately
                        )
                    }
            ),
            streamers = LaneItems.Streamers(streamers),
            laneTrackingId = showUiComponent.trackingId
        )
    }

    /**
     * Streamers are deduped by broadcast id, keeping the first. A tmg id becomes a StreamTag, in
     * component order, only if the lookup has it and its text matches some broadcast tag name:
     * tmgIds [a, b], lookup {a: "Chart"}, tag names ["Chart"] gives (a, "Chart"); b is dropped.
     * getValue cannot throw, since the filter required the key.
     */
    override fun mapStreamerLane(
        streamLaneComponent: LiveUIComponent.StreamLaneUIComponent,
        broadcasts: List<Broadcast>,
        tags: Map<String, String>
    ): StreamerLane =
        StreamerLane(
            id = streamLaneComponent.id,
            title = streamLaneComponent.displayName,
            streamers = LaneItems.Streamers(broadcasts.distinctBy { broadcast -> broadcast.id }.map { it.toStreamerItem() }),
            tags = streamLaneComponent.tmgIds.filter { id ->
                tags.containsKey(id) && broadcasts.flatMap { it.tags }.map { it.name }.distinct()
                    .contains(tags[id])
            }.map { id -> StreamTag(id = id, text = tags.getValue(id)) },
            trackingId = streamLaneComponent.trackingId
        )
}
