/*
 * Draws an image, loaded by Coil from whatever model the caller passes, clipped to a circle inside
 * a circular border. The outer box takes the border diameter and centres the image, whose own size
 * comes from a separate dimension resource.
 */
package de.calrivex.showdetails.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource

import coil.compose.AsyncImage

import de.calrivex.ui.theme.Theme
import de.renmezo.calrivex.R

@Composable
fun StreamerBubble(
    imageModel: Any,
    modifier: Modifier = Modifier,
) {
    // One shape is shared so the border and the image clip describe the same circle.
    val shape = CircleShape

    Box(
        modifier = modifier
            .size(dimensionResource(id = R.dimen.show_details_streamer_bubble_border_diameter_size))
            .border(
                width = dimensionResource(id = R.dimen.show_details_streamer_bubble_border_width),
                color = Theme.colors.border,
                shape = shape,
            ),
        contentAlignment = Alignment.Center
    ) {
        // Crop fills the sized area before clipping, and the null content description marks the
        // image as decorative for accessibility services.
        AsyncImage(
            model = imageModel,
            contentDescription = null,
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.show_details_streamer_bubble_size))
                .clip(shape),
            contentScale = ContentScale.Crop
        )
    }
}
