/*
 * Draws a square card of the given width, clipped to the theme's large shape over a
 * surface-colored background, with an optional full-size image beneath caller-supplied content.
 */
package de.calrivex.home.ui.components.lane

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import de.calrivex.coreUi.components.ImageWithGradient
import de.calrivex.ui.theme.Theme

@Composable
fun LaneCard(
    imageUrl: String?,
    width: Dp,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    Box(
        modifier = modifier
            .width(width)
            .aspectRatio(1f)
            .clip(MaterialTheme.shapes.large)
            .background(color = Theme.colors.surface),
    ) {
        // When imageUrl is null no image is drawn, and only the background shows behind the
        // content.
        imageUrl?.let { ImageWithGradient(imageUrl, Modifier.fillMaxSize()) }
        // Content is emitted after the image, so the Box stacks it on top.
        content()
    }
}
