/*
 * Draws a circular bubble with three dots in a row, which stands for more streamers. An outer box
 * sets the full diameter and paints a ring in the surface color. Inside it, a smaller silver
 * circle sits centered and holds three surface-colored dots with spacers between them. All sizes
 * come from dimension resources, so the proportions depend on those values.
 */
package de.calrivex.showdetails.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import de.renmezo.calrivex.R
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.colorSilver

@Composable
internal fun MoreStreamersIndicatorBubble(modifier: Modifier = Modifier) {
    // The same CircleShape shapes the ring, the silver disc and each dot, so all of them stay
    // concentric or round.
    val shape = CircleShape
    Box(
        modifier = modifier
            .size(dimensionResource(R.dimen.show_details_streamer_bubble_border_diameter_size))
            .border(
                width = dimensionResource(R.dimen.show_details_streamer_bubble_border_width),
                color = Theme.colors.surface,
                shape = shape
            ),
        contentAlignment = Alignment.Center
    ) {
        // Clip comes before background, so the silver fills only the circle and not the square
        // layout bounds. The centered arrangement and alignment keep the dot group in the middle
        // of the disc.
        Row(
            modifier = Modifier
                .size(dimensionResource(R.dimen.show_details_streamer_bubble_size))
                .clip(shape)
                .background(colorSilver),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                Modifier
                    .size(dimensionResource(R.dimen.show_details_streamer_bubble_indicator_dot_size))
                    .clip(shape)
                    .background(Theme.colors.surface)
            )
            // A Spacer has no content, so padding on all sides makes it twice the dimension wide.
            // For example, a 2dp value leaves a 4dp gap between dots.
            Spacer(
                Modifier.padding(
                    dimensionResource(R.dimen.show_details_streamer_bubble_indicator_dot_spacer)
                )
            )
            Box(
                Modifier
                    .size(dimensionResource(R.dimen.show_details_streamer_bubble_indicator_dot_size))
                    .clip(shape)
                    .background(Theme.colors.surface)
            )
            Spacer(
                Modifier.padding(
                    dimensionResource(R.dimen.show_details_streamer_bubble_indicator_dot_spacer)
                )
            )
            Box(
                Modifier
                    .size(dimensionResource(R.dimen.show_details_streamer_bubble_indicator_dot_size))
                    .clip(shape)
                    .background(Theme.colors.surface)
            )
        }
    }
}
