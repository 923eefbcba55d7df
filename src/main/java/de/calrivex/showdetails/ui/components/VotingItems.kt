/*
 * Adds the interaction sections of a show details screen to a lazy list, in the order of
 * interactionsData.sections, and skips any section with nothing to show. Streamer and talent
 * sections each become one horizontal lane item. A voting section becomes a header item, then one
 * row per interaction, then one row per character. Click callbacks forward to the passed action
 * objects, with showData supplying ids and tracking values.
 */
package de.calrivex.showdetails.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import de.calrivex.broadcasts.domain.model.BroadcastId
import de.calrivex.character.ui.components.CharacterPreviewItem
import de.calrivex.home.ui.StreamAnalyticsData
import de.calrivex.home.ui.components.interactions.ImmediatelyOpenableItem
import de.calrivex.home.ui.components.lane.InteractionLane
import de.calrivex.home.ui.components.lane.LaneItems
import de.calrivex.home.ui.components.lane.LaneType
import de.calrivex.interactions.ui.components.InteractionPreviewItem
import de.calrivex.interactions.ui.model.VotingActions
import de.calrivex.showdetails.ui.InteractionsData
import de.calrivex.showdetails.ui.ShowData
import de.calrivex.showdetails.ui.StreamerSection
import de.calrivex.showdetails.ui.TalentSection
import de.calrivex.showdetails.ui.VotingSection
import de.calrivex.showdetails.ui.model.StreamerLaneActions
import de.calrivex.ui.theme.spacing
import de.renmezo.calrivex.R

/**
 * Shows a section title as a full-width subtitle with medium side padding and top padding from a
 * dimension resource; the gap below comes from the Spacer, since bottom padding is zero.
 */
@Composable
fun InteractionsHeader(
    intRes: String
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = intRes,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = MaterialTheme.spacing.medium,
                    top = dimensionResource(R.dimen.show_details_lane_title_padding_top),
                    end = MaterialTheme.spacing.medium,
                    bottom = 0.dp,
                ),
            style = MaterialTheme.typography.subtitle1,
        )

        Spacer(modifier = Modifier.height((MaterialTheme.spacing.medium)))
    }
}

/**
 * As a LazyListScope extension it adds items straight into the caller's list, so these rows scroll
 * together with whatever the caller puts around them.
 */
fun LazyListScope.votingItems(
    showData: ShowData,
    onOpenImmediately: () -> Unit,
    interactionsData: InteractionsData,
    streamerLaneActions: StreamerLaneActions,
    onTalentsLaneClick: (String) -> Unit,
    onCharacterClick: (String, String) -> Unit,
    votingActions: VotingActions,
) {
    // The when is a statement without an else branch, so a section of any other type adds no
    // items.
    interactionsData.sections.forEach { section ->
        when (section) {
            is StreamerSection -> {
                // An empty streamer list adds no item at all, so no blank lane appears.
                if (section.streamers.isNotEmpty()) {
                    item {
                        // A lane click passes tmgId, or an empty string when it is null, together
                        // with the lane title. A null interaction click value is ignored. An item
                        // click builds tracking data where lanePosition is fixed at 1 and
                        // laneTitle is the show title, not the section name. For example, a tap on
                        // the second of three streamers sends the lane's teaserPosition with
                        // numberOfTeasers 3.
                        InteractionLane(
                            laneItems = LaneItems.Streamers(
                                items = section.streamers
                            ),
                            laneType = LaneType.STREAMER,
                            streamerName = showData.tmgTagTitle,
                            onLaneClick = { laneTitle ->
                                streamerLaneActions.onStreamerLaneClick.invoke(
                                    showData.tmgId.orEmpty(),
                                    laneTitle
                                )
                            },
                            onInteractionClick = { it?.let(votingActions.onOpenVotingImmediately) },
                            onItemClick = { broadcastId: String, teaserPosition: Int ->
                                val streamAnalyticsData = StreamAnalyticsData(
                                    showId = showData.id,
                                    showTitle = showData.title,
                                    laneTitle = showData.title,
                                    lanePosition = 1,
                                    teaserPosition = teaserPosition,
                                    numberOfTeasers = section.streamers.size,
                                    laneTrackingId = showData.laneTrackingId.orEmpty(),
                                )
                                streamerLaneActions.onStreamerClick.invoke(
                                    BroadcastId(broadcastId),
                                    streamAnalyticsData,
                                )
                            },
                            title = section.displayName,
                        )
                    }
                }
            }

            is TalentSection -> {
                // An empty talent list adds no item, the same as for streamers.
                if (section.talents.isNotEmpty()) {
                    item {
                        // Unlike the streamer lane, this passes tmgId as it is, so it may be null.
                        // A lane click forwards only the show id, and no item click handler is
                        // given.
                        InteractionLane(
                            laneItems = LaneItems.Talents(
                                items = section.talents
                            ),
                            laneType = LaneType.TALENT,
                            streamerName = showData.tmgId,
                            onLaneClick = { onTalentsLaneClick(showData.id) },
                            onInteractionClick = { it?.let(votingActions.onOpenVotingImmediately) },
                            title = section.displayName,
                        )
                    }
                }
            }

            is VotingSection -> {
                // The header is added if either list has entries, so a section with only
                // characters still gets a title.
                if (section.interactions.isNotEmpty() ||
                    section.characters.isNotEmpty()
                ) {

                    // The copy runs onOpenImmediately first, then the original voting callback.
                    // Only the interaction rows below get this copy; the lane items above call the
                    // original callback directly.
                    val votingActionsWithDialog = votingActions
                        .copy(onOpenVotingImmediately = { votingStreamLink ->
                            onOpenImmediately()
                            votingActions.onOpenVotingImmediately(votingStreamLink)
                        })

                    item {
                        InteractionsHeader(
                            intRes = section.displayName
                        )
                    }

                    // Adds one lazy item per interaction, in list order, before any character
                    // rows.
                    items(section.interactions) { interaction ->
                        InteractionPreviewItem(
                            interactionPreviewViewState = interaction,
                            votingActions = votingActionsWithDialog,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = MaterialTheme.spacing.large)
                                .padding(horizontal = MaterialTheme.spacing.medium)
                        )
                    }

                    // The click lambda reports the character's id and contextId to
                    // onCharacterClick.
                    items(section.characters) { data ->
                        // Handle item click here.
                        val onItemClick = { ->
                            val character = data.characterPreview
                            onCharacterClick(character.id, character.contextId)
                        }
                        // When data.openImmediately is set, the wrapper gets a callback that runs
                        // onOpenImmediately before the same character click.
                        ImmediatelyOpenableItem(
                            open = data.openImmediately,
                            onOpenImmediately = remember(onOpenImmediately, onItemClick) {
                                {
                                    // Runs before onItemClick, in the same order as the voting
                                    // callback wrapper above.
                                    onOpenImmediately()
                                    onItemClick()
                                }
                            },
                        ) {
                            // A direct tap on the preview calls onItemClick only, without
                            // onOpenImmediately. The actorName parameter is filled from
                            // characterName.
                            CharacterPreviewItem(
                                maskName = data.characterPreview.maskName,
                                imageUrl = data.characterPreview.imageUrl,
                                actorName = data.characterPreview.characterName,
                                onClick = onItemClick,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(bottom = MaterialTheme.spacing.large)
                                    .padding(horizontal = MaterialTheme.spacing.medium)
                            )
                        }
                    }
                }
            }
        }
    }
}
