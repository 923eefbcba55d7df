/*
 * Renders a home lane of streamers: a header row with a title and an optional arrow, an optional
 * row of tag chips, and a horizontal row of at most ten streamer cards. The selected tag is kept
 * in saveable state. It decides which streamers the card row shows, and tapping the same chip
 * again clears it. The lane's own click and the arrow are active only when there are more than
 * four streamers. Card taps report the streamer id with a one-based position.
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
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

import de.calrivex.home.ui.StreamTag
import de.calrivex.home.ui.components.streamers.Tag
import de.renmezo.calrivex.R
import de.calrivex.ui.theme.spacing

@Composable
public fun StreamersHomeLane(
    title: String?,
    streamers: LaneItems.Streamers,
    tags: List<StreamTag>,
    onClick: () -> Unit,
    onStreamerClick: (id: String, position: Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // With 5 or more items the whole column becomes clickable and the arrow shows; with 4 or
    // fewer, both stay off.
    val isEnabled = streamers.items.size > 4
    Column(
        modifier = modifier
            .clickable(enabled = isEnabled, onClick = onClick)
            .padding(bottom = MaterialTheme.spacing.medium)
    ) {
        Row(
            modifier = Modifier
                .padding(all = MaterialTheme.spacing.medium)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title all width the arrow leaves free, so a long title ends in
            // an ellipsis instead of pushing the arrow out; a null title falls back to the streams
            // string resource.
            Text(
                modifier = Modifier.weight(1f),
                text = title ?: stringResource(R.string.streams),
                style = MaterialTheme.typography.subtitle1,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            if (isEnabled) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_black_right_arrow),
                    contentDescription = null,
                )
            }
        }

        // No tag is selected at first; STREAM_TAG_SAVER is what lets rememberSaveable store a
        // StreamTag across configuration changes.
        var selectedTag by rememberSaveable(stateSaver = StreamTag.STREAM_TAG_SAVER) {
            mutableStateOf<StreamTag?>(null)
        }

        // Without tags the chip row is left out, and selectedTag stays null unless restored, so
        // every streamer is eligible.
        if (tags.isNotEmpty()) {
            LazyRow(
                modifier = Modifier.padding(
                    bottom = dimensionResource(id = R.dimen.home_streamers_lane_padding_bottom),
                ),
                contentPadding = PaddingValues(horizontal = MaterialTheme.spacing.medium),
                horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.small),
            ) {
                items(
                    count = tags.size,
                ) {
                    val tag = tags[it]
                    // Selection compares ids rather than object identity, so a restored tag still
                    // matches its chip.
                    val isSelected = selectedTag?.id == tag.id
                    Tag(
                        text = tag.text,
                        selected = isSelected,
                        onClick = {
                            selectedTag = if (isSelected) null else tag
                        },
                    )
                }
            }
        }

        // A streamer passes when any of its tag names equals the selected tag's text; the result,
        // or the full list when nothing is selected, is then cut to ten, so 14 matches show the
        // first 10.
        val before10items = (selectedTag?.let { tag ->
            streamers.items.filter { streamer ->
                streamer.tags
                    .map { it.name }
                    .contains(tag.text)
            }
        } ?: streamers.items)
            .take(10)

        LazyRow(
            modifier = Modifier.padding(top = dimensionResource(id = R.dimen.home_streamers_lane_streamers_padding_top)),
            contentPadding = PaddingValues(horizontal = MaterialTheme.spacing.medium),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.medium),
        ) {
            items(
                count = before10items.size,
            ) {
                val streamer = before10items[it]
                StreamerCard(
                    name = streamer.name,
                    imageUrl = streamer.imageUrl,
                    viewersCount = streamer.viewersCount,
                    isVerified = streamer.isVerified,
                    isTrending = streamer.isTrending,
                    cardWidth = dimensionResource(id = R.dimen.lane_interaction_size),
                    onClick = { onStreamerClick(streamer.id, it + 1) }
                )
            }
        }
    }
}
