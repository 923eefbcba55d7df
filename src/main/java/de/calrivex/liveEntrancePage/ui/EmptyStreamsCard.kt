/*
 * Builds a rounded surface card with a camera image, a title, a centred description and, when
 * asked, a clickable uppercase call-to-action text. Every string and size comes from resources or
 * theme values. The card keeps no state. The caller decides whether the action appears and what a
 * tap does through the two parameters. A private function shows the card inside AppTheme with the
 * action hidden.
 */
package de.calrivex.liveEntrancePage.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.description
import de.calrivex.ui.theme.spacing
import de.calrivex.ui.theme.primaryButton
import de.renmezo.calrivex.R

@Composable
fun EmptyStreamsCard(
    showGoLiveButton: Boolean,
    onButtonClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Clip comes before background so the surface colour is cut to the rounded shape. Padding
    // comes after background so the padded area is also filled.
    Column(
        modifier = modifier
            .clip(shape = MaterialTheme.shapes.medium)
            .background(MaterialTheme.colors.surface)
            .padding(
                horizontal = dimensionResource(R.dimen.live_entrance_page_no_streams_padding_horizontal),
                vertical = MaterialTheme.spacing.extraLarge
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription makes the image decorative for accessibility services. The
        // offset moves only where it is drawn, not the space it takes in the column.
        Image(
            painter = painterResource(id = R.drawable.ic_cam),
            contentDescription = null,
            modifier = Modifier
                .offset(x = dimensionResource(R.dimen.live_entrance_page_no_streams_image_offset))
                .padding(bottom = dimensionResource(R.dimen.live_entrance_page_no_streams_image_padding_bottom))
        )

        ThemeText(
            text = stringResource(id = R.string.live_entrance_page_empty_streams_title),
            style = MaterialTheme.typography.h6
        )

        ThemeText(
            text = stringResource(id = R.string.live_entrance_page_empty_streams_description),
            modifier = Modifier.padding(vertical = MaterialTheme.spacing.large),
            style = MaterialTheme.typography.description,
            textAlign = TextAlign.Center
        )

        // When false, nothing is emitted and the column ends at the description, so the card gets
        // shorter.
        if (showGoLiveButton) {
            // The whole text bounds take the tap. uppercase() uses the invariant locale.
            ThemeText(
                modifier = Modifier.clickable {
                    onButtonClick()
                },
                text = stringResource(id = R.string.go_live_now).uppercase(),
                style = MaterialTheme.typography.primaryButton
            )
        }
    }
}

@Composable
private fun EmptyStreamsCardPreview() {
    // AppTheme has to wrap the card so the MaterialTheme shapes, colours and spacing it reads
    // resolve.
    AppTheme {
        EmptyStreamsCard(showGoLiveButton = false, onButtonClick = {})
    }
}
