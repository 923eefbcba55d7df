/*
 * Renders one show card on the home screen from a ShowViewState: a one-line title row with an
 * arrow, the show image with an optional draft badge, an interactions preview chosen by its Async
 * state, and then optional talent and streamer lanes. The composable holds no state of its own.
 * Every user action goes upward through the callback parameters or the VotingActions passed in. A
 * tap anywhere on the card reports the show's id, name and list position, and the lanes get their
 * own click handlers.
 */
package de.calrivex.home.ui.components.shows

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.AsyncImage
import de.calrivex.configuration.ui.DraftShowIndicator
import de.calrivex.core.viewstate.Async
import de.calrivex.home.ui.ShowViewState
import de.calrivex.home.ui.components.interactions.InteractionsList
import de.calrivex.home.ui.components.lane.InteractionLane
import de.calrivex.home.ui.components.lane.LaneType
import de.calrivex.home.ui.components.loading.LoadingInteractions
import de.calrivex.home.ui.model.VideoAppState
import de.calrivex.interactions.ui.model.VotingActions
import de.calrivex.ui.theme.spacing
import de.renmezo.calrivex.R

@Composable
internal fun showItem(
    showViewState: ShowViewState,
    videoAppState: VideoAppState,
    onShowItemClick: (showId: String, showTitle: String, itemPosition: Int) -> Unit,
    votingActions: VotingActions,
    onTalentsLaneClick: (String) -> Unit,
    onStreamersLaneClick: (tags: List<String>, tabTitle: String) -> Unit,
    onStreamerClick: (streamId: String, itemPosition: Int) -> Unit,
    onCharacterClick: (characterId: String, eventVariantId: String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The click modifier sits on the outer Column, so the whole card is the tap target. It passes
    // itemPosition so the caller knows which entry in the list was tapped.
    Column(
        modifier = modifier.clickable { onShowItemClick(showViewState.showId, showViewState.displayName, showViewState.itemPosition) },
        verticalArrangement = Arrangement.Top,
    ) {
        // show title with details arrow
        Row(
            Modifier.padding(horizontal = MaterialTheme.spacing.medium),
        ) {
            // weight(1f) gives the title all width left over by the spacer and icon, which keeps
            // the arrow at the row's end. Long names are cut to one line with an ellipsis.
            Text(
                text = showViewState.displayName,
                modifier = Modifier.weight(1f).align(Alignment.CenterVertically),
                style = MaterialTheme.typography.h2,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // Only the width of this spacer separates the title from the arrow icon.
            Spacer(Modifier.size(width = MaterialTheme.spacing.small, height = MaterialTheme.spacing.medium))
            Icon(painterResource(R.drawable.ic_black_right_arrow), stringResource(R.string.cd_show_channel_details))
        }
        Box(
            modifier =
            Modifier.padding(top = MaterialTheme.spacing.medium),
            contentAlignment = Alignment.TopStart,
        ) {
            // The image fills the card's width at a fixed height from a dimension resource.
            // FillHeight scales the picture to that height, so its width may not match the card's
            // width.
            AsyncImage(
                model = showViewState.image.buildUrl(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(R.dimen.home_screen_show_image_height)),
                contentScale = ContentScale.FillHeight,
            )
            // Because Box stacks its children, the draft badge is drawn over the image's top-end
            // corner and takes no extra space.
            if (showViewState.isDraft) {
                DraftShowIndicator(modifier = Modifier.align(Alignment.TopEnd))
            }
        }
        // interactions preview
        when (val interactionPreviewItems = showViewState.interactionPreviewItems) {
            is Async.Success -> InteractionsList(
                interactionPreviewItems = interactionPreviewItems.value,
                characters = showViewState.characters,
                votingActions = votingActions,
                videoAppState = videoAppState,
                onCharacterClick = onCharacterClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .offset(y = dimensionResource(R.dimen.home_screen_interactions_list_offset)),
            )

            is Async.Fail -> Unit
            // Loading and Uninitialized both show the loading placeholder, while a failed load
            // draws nothing at all. The offset on the success branch moves the list visually
            // without changing the space it takes in the Column.
            Async.Loading, Async.Uninitialized ->
                LoadingInteractions()
        }

        // talent section
        showViewState.talents?.takeIf { it.items.isNotEmpty() }
            ?.let {
                // A lane is built only when talents is non-null and has at least one item;
                // otherwise nothing is drawn. Clicks with a null interaction are ignored. The
                // streamer lane below follows the same rule. It sends an empty tag list when
                // tmgTag is null and also forwards item clicks.
                InteractionLane(
                    laneItems = it,
                    laneType = LaneType.TALENT,
                    streamerName = showViewState.tmgTagTitle,
                    onLaneClick = { onTalentsLaneClick(showViewState.showId) },
                    onInteractionClick = { it?.let(votingActions.onOpenVotingImmediately) },
                )
            }

        // streamer section
        showViewState.streamers?.takeIf { it.items.isNotEmpty() }
            ?.let { streamersLaneItems ->
                InteractionLane(
                    laneItems = streamersLaneItems,
                    laneType = LaneType.STREAMER,
                    streamerName = showViewState.tmgTagTitle,
                    onLaneClick = { title -> onStreamersLaneClick(listOfNotNull(showViewState.tmgTag), title) },
                    onInteractionClick = { it?.let(votingActions.onOpenVotingImmediately) },
                    onItemClick = onStreamerClick,
                )
            }
    }
}
