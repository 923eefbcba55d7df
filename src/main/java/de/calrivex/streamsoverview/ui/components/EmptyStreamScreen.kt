/*
 * Shows a vertically centred placeholder: a camera image, a heading, a centred caption and a
 * primary button whose click goes straight to the caller's onButtonClick. The image, texts and
 * most sizes come from Android resources, and the gaps come from the theme's spacing scale. The
 * background and padding are chained after the caller's modifier, so they apply on top of whatever
 * the caller passes. The preview wraps the screen in AppTheme so the theme values resolve.
 */
package de.calrivex.streamsoverview.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import de.calrivex.coreUi.components.PrimaryButton
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.caption as themeCaption
import de.calrivex.ui.theme.spacing
import de.renmezo.calrivex.R

@Composable
fun EmptyStreamScreen(
    onButtonClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once in composable scope so the outer padding, the title gap and the button gap all use
    // the same spacing scale.
    val spacing = MaterialTheme.spacing
    Column(
        modifier = modifier
            .background(Theme.colors.background)
            .padding(spacing.large),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null contentDescription marks the image as decorative, so accessibility services skip
        // it and the heading carries the message.
        Image(
            painterResource(R.drawable.ic_video_camera),
            contentDescription = null,
            modifier = Modifier.size(dimensionResource(R.dimen.overview_list_no_streamers_image_size))
        )
        // The top gap comes from a screen-specific dimension resource, while the bottom gap uses
        // the shared medium spacing to separate the heading from the caption.
        Text(
            text = stringResource(R.string.just_missed),
            modifier = Modifier.padding(
                top = dimensionResource(R.dimen.overview_list_no_streamers_title_padding_top),
                bottom = spacing.medium
            ),
            style = MaterialTheme.typography.h1
        )
        Text(
            text = stringResource(R.string.streams_ended_message),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.caption,
        )
        // No state is kept here; the click is forwarded unchanged to onButtonClick.
        PrimaryButton(
            R.string.more_streams,
            modifier = Modifier.padding(top = spacing.medium),
            onClick = onButtonClick,
        )
    }
}

@Preview
@Composable
private fun EmptyStreamScreenPreview() {
    AppTheme {
        EmptyStreamScreen(onButtonClick = {})
    }
}
