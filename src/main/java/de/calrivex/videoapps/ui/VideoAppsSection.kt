/*
 * Shows a section of a title above a tappable link, stacked in a column and centered horizontally.
 * A tap reaches the caller only through the onButtonClicked lambda. Both texts default to string
 * resources, and callers can replace either one.
 */
package de.calrivex.videoapps.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import de.renmezo.calrivex.R
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.sectionTitle
import de.calrivex.ui.theme.typography

@Composable
fun VideoAppsSection(
    onButtonClicked: () -> Unit,
    modifier: Modifier = Modifier,
    title: String = stringResource(R.string.looking_for_favourite_shows),
    linkText: String = stringResource(R.string.learn_more)
) {
    // fillMaxSize is added to the caller's modifier, so the section takes all the space its parent
    // offers.
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ThemeText(
            text = title,
            textAlign = TextAlign.Center,
            style = typography.sectionTitle
        )

        // The gap between title and link comes from a dimension resource, so it can differ per
        // screen configuration.
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.welcome_screen_joyn_link_top_margin)))

        // Padding comes before clickable, so the tap area includes the padding as well as the
        // text; any linkText passed in is shown in capitals.
        ThemeText(
            text = linkText.uppercase(),
            modifier = Modifier
                .padding(dimensionResource(id = R.dimen.welcome_screen_joyn_link_padding))
                .clickable(onClick = onButtonClicked),
            style = typography.button
        )
    }
}

/**
 * Previews the section with a click handler that does nothing, inside AppTheme.
 */
@Preview
@Composable
private fun VideoAppsSectionPreview() {
    AppTheme {
        VideoAppsSection(onButtonClicked = {})
    }
}
