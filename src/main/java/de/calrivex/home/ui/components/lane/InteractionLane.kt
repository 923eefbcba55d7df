/*
 * Draws a lane header plus a horizontal row of streamer or talent cards. The header text comes
 * from an explicit title or else from the lane type and streamer name. That same text is handed to
 * onLaneClick when the lane is tapped, which is allowed only when the list holds more than four
 * items; the header arrow appears under the same condition. Cards are drawn from at most the first
 * ten items and share one width from resources. Streamer cards report their id and one-based
 * position through onItemClick, while talent cards pass their interaction link to
 * onInteractionClick.
 */
package de.calrivex.home.ui.components.lane

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import de.calrivex.coreUi.components.LiveIndicatorIcon
import de.calrivex.ui.theme.spacing
import de.renmezo.eve_core.voting.InteractionLink
import de.renmezo.calrivex.R

@Composable
fun InteractionLane(
    laneItems: LaneItems,
    laneType: LaneType,
    streamerName: String?,
    onLaneClick: (String) -> Unit,
    onInteractionClick: (InteractionLink?) -> Unit,
    modifier: Modifier = Modifier,
    onItemClick: (String, Int) -> Unit = { _, _ -> },
    style: TextStyle = MaterialTheme.typography.subtitle1,
    title: String? = null
) {
    // Counts the full list, not the ten drawn, so five items turn on both the lane click and the
    // arrow, while exactly four leave both off.
    val showMore = laneItems.items.size > 4
    // Any non-null title wins, including an empty one, so the resource strings are used only when
    // title is null.
    val laneTitle = title ?: when (laneType) {
        LaneType.TALENT ->
            stringResource(R.string.news_from_the_talents)
        // A null, empty or whitespace-only name falls back to the generic label instead of being
        // formatted into the community string.
        LaneType.STREAMER -> if (streamerName.isNullOrBlank()) {
            stringResource(R.string.streams)
        } else {
            stringResource(R.string.streamers_community, streamerName)
        }
    }
    val cardSize = dimensionResource(id = R.dimen.lane_interaction_size)
    // Built on the caller's modifier so the click covers the whole column, header and cards alike;
    // with showMore false the clickable is disabled.
    val clickableModifier = modifier.clickable(enabled = showMore) { onLaneClick.invoke(laneTitle) }
    Column(
        modifier = clickableModifier
            .padding(bottom = MaterialTheme.spacing.medium),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier
                .padding(MaterialTheme.spacing.medium)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The filling weight takes all width left over, which pushes the arrow icon to the far
            // end of the header row.
            Row(
                modifier = Modifier.weight(1f, true),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (laneType == LaneType.STREAMER) {
                    LiveIndicatorIcon()
                }
                // A non-filling weight lets the text shrink and ellipsize on one line without
                // stretching, so a long title cannot squeeze out the live indicator before it.
                Text(
                    text = laneTitle,
                    modifier = Modifier
                        .weight(1f, false)
                        .padding(horizontal = MaterialTheme.spacing.small),
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = style
                )
            }
            if (showMore) {
                Icon(
                    painter = painterResource(R.drawable.ic_black_right_arrow),
                    contentDescription = null
                )
            }
        }
        LazyRow(
            contentPadding = PaddingValues(horizontal = MaterialTheme.spacing.medium),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.medium)
        ) {
            // Items past the tenth are not drawn here, though they still count toward showMore
            // above.
            itemsIndexed(laneItems.items.take(10)) { index, it ->
                when (it) {
                    is LaneItem.Streamer -> {
                        StreamerCard(
                            name = it.name,
                            imageUrl = it.imageUrl,
                            viewersCount = it.viewersCount,
                            isVerified = it.isVerified,
                            isTrending = it.isTrending,
                            cardWidth = cardSize,
                            onClick = { onItemClick(it.id, index + 1) }
                        )
                    }
                    is LaneItem.Talent -> {
                        TalentInteractionCard(
                            name = it.name,
                            imageUrl = it.imageUrl,
                            openImmediately = it.openImmediately,
                            newIndicatorLabel = it.newIndicatorLabel,
                            interactionLink = it.interactionLink,
                            onInteractionClick = onInteractionClick,
                            cardWidth = cardSize
                        )
                    }
                    else -> {

                    }
                }
            }
        }
    }
}
