/*
 * Shows a video thumbnail with a round play button centred on top of it, and pressing the button
 * passes the video's URL to the caller. VideoItem stacks the image and PlayIcon in a centred Box,
 * so the image sets the item's size and the icon sits in its middle.
 */
package de.calrivex.liveEntrancePage.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import de.renmezo.calrivex.R
import de.calrivex.ui.theme.getSpacing
import de.calrivex.ui.theme.overlayLight2
import de.calrivex.vpaas.ui.EntrancePageData

/**
 * The circular background is added after the caller's modifier, so any size or padding the caller
 * gives applies before the circle is drawn.
 */
@Composable
fun PlayIcon(onClick: () -> Unit, modifier: Modifier = Modifier) {
    IconButton(
        onClick = onClick, modifier = modifier
            .background(overlayLight2, CircleShape),
    ) {
        // The 10dp padding leaves space between the play glyph and the edge of the circle.
        Icon(
            modifier = Modifier.padding(10.dp),
            painter = painterResource(R.drawable.ic_play),
            contentDescription = null
        )
    }
}

@Composable
internal fun VideoItem(video: EntrancePageData.Video, onPlayClick: (url: String) -> Unit, modifier: Modifier = Modifier) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // The image fills the width at a fixed height taken from a dimension resource. Crop scales
        // it to cover that box and trims the overflow. The theme's small spacing sets the corner
        // radius.
        AsyncImage(
            model = video.thumbnailUrl,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(de.renmezo.calrivex.R.dimen.live_entrance_page_video_height))
                .clip(RoundedCornerShape(MaterialTheme.getSpacing().small)),
            contentScale = ContentScale.Crop,
        )

        // The lambda reads the URL of the video this item was composed with, so the callback gets
        // that item's URL.
        PlayIcon(
            onClick = { onPlayClick(video.videoUrl) },
        )
    }
}
