/*
 * Draws the first three streamer images as a left-overlapping row of StreamerBubble items, with a
 * MoreStreamersIndicatorBubble appended when the list has more than three, above a caption and a
 * LiveIndicatorIcon. The column centres both rows, and xOffset pushes the bubble row right to
 * offset the leftward shift the overlap causes. The preview renders the empty, channel-less case.
 */
package de.calrivex.showdetails.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import de.calrivex.coreUi.components.LiveIndicatorIcon
import de.calrivex.coreUi.utils.CalrivexPreviews
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.overline
import de.calrivex.ui.theme.spacing

import de.renmezo.calrivex.R

@Composable
fun StreamerBubbles(streamerImageUrls: List<String>, channelName: String?, modifier: Modifier = Modifier) {
    // Shifts the row right to balance the overlap of the bubbles
    val xOffset = if(streamerImageUrls.size == 2) {
        4
    } else if(streamerImageUrls.size == 3) {
        8
    } else if(streamerImageUrls.size > 3) {
        12
    } else {
        0
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.offset(x = xOffset.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Bubble i moves left by 8·i dp and gets zIndex −i, so earlier images draw on top of
            // later ones (index 2 sits at −16dp, behind the others).
            streamerImageUrls
                .take(3)
                .forEachIndexed { index, s ->
                    StreamerBubble(
                        imageModel = s,
                        modifier = Modifier
                            .offset(x = (-index * 8).dp)
                            .zIndex(-index.toFloat())
                    )
                }
            // Placed as a fourth slot: −24dp and zIndex −3 continue the same 8dp step and stacking
            // order.
            if (streamerImageUrls.size > 3) {
                MoreStreamersIndicatorBubble(
                    Modifier
                        .offset(x = (-24).dp)
                        .zIndex(-3f)
                )
            }
        }

        // Padding on an empty Spacer gives a 4dp gap, 2dp on each side.
        Spacer(modifier = Modifier.padding(2.dp))

        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null or blank name falls back to the plain string; otherwise the smart-cast name
            // fills the format argument.
            val caption = if (channelName.isNullOrBlank()) {
                stringResource(R.string.streams)
            } else {
                stringResource(R.string.streams_to, channelName)
            }
            Text(
                modifier = Modifier
                    .padding(end = MaterialTheme.spacing.small),
                text = caption,
                color = Theme.colors.onSurface,
                style = MaterialTheme.typography.overline
            )
            LiveIndicatorIcon()
        }
    }
}

@CalrivexPreviews
@Composable
fun StreamerBubblesPreview() {
    AppTheme {
        // An empty list draws no bubbles and leaves xOffset at 0, so only the caption row shows.
        StreamerBubbles(listOf(), null)
    }
}
