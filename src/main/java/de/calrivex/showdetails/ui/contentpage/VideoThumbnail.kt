/*
 * Shows a tappable 16:9 video thumbnail loaded from a URL, with a play button centred over it, and
 * calls `onClick` on tap. The caller's modifier is extended with full width, padding, the aspect
 * ratio and a rounded clip. The image is cropped to fill that box, and the icon sits on a
 * translucent circle.
 */
package de.calrivex.showdetails.ui.contentpage

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import de.calrivex.ui.theme.overlayLight3
import de.calrivex.ui.theme.spacing
import de.renmezo.calrivex.R

@Composable
fun VideoThumbnail(thumbnailUrl: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // This shadows the parameter. Padding comes before `aspectRatio`, so the ratio applies to the
    // inner area: a 360 dp slot with 16 dp padding yields a 328 × 184.5 dp image. The clip comes
    // last, so it rounds the image, not the padding.
    val modifier = modifier
        .fillMaxWidth()
        .padding(MaterialTheme.spacing.medium)
        .aspectRatio(16f / 9f)
        .clip(RoundedCornerShape(dimensionResource(R.dimen.content_page_video_corner_radius)))

    // `clickable` follows the clip, so the tap ripple is cut to the rounded corners.
    Box(modifier = modifier.clickable { onClick() }, contentAlignment = Alignment.Center) {
        // Crop scales the image to cover the 16:9 box and trims any overflow, so images with
        // another ratio lose their edges.
        AsyncImage(
            model = thumbnailUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // The background is set before the padding, so the circle fills the full button size. The
        // start padding comes from its own dimension while the other sides use `spacing.medium`,
        // which moves the glyph sideways within the circle. `Color.Unspecified` keeps the
        // drawable's own colours.
        Icon(
            painter = painterResource(id = R.drawable.ic_play_video),
            contentDescription = null,
            modifier = Modifier
                .size(dimensionResource(R.dimen.content_page_play_button_size))
                .background(overlayLight3, CircleShape)
                .padding(
                    start = dimensionResource(R.dimen.content_page_play_icon_padding_start),
                    top = MaterialTheme.spacing.medium,
                    end = MaterialTheme.spacing.medium,
                    bottom = MaterialTheme.spacing.medium,
                ),
            tint = Color.Unspecified,
        )
    }
}
