/*
 * Renders the bubble inside the app theme, which supplies the border colour, with a local drawable
 * as the image model.
 */
package de.calrivex.showdetails.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

import de.calrivex.ui.theme.AppTheme
import de.renmezo.calrivex.R

@Preview
@Composable
internal fun StreamerBubblePreview() {
    AppTheme {
        StreamerBubble(R.drawable.ic_audio)
    }
}
