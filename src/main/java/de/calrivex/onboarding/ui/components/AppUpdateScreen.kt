/*
 * Shows a full-screen prompt telling the user that a newer app version exists and asking them to
 * update. One horizontally centred Column stacks a logo, a title, a body text and an update
 * button, with a background image at the bottom. The screen holds no state. Its only behaviour is
 * passing button taps to the caller's onUpdateClick. A preview renders it inside the app theme.
 */
package de.calrivex.onboarding.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import de.calrivex.coreUi.components.PrimaryButton
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.ui.theme.CalrivexTheme
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.body
import de.calrivex.ui.theme.spacing
import de.renmezo.calrivex.R

@Composable
fun AppUpdateScreen(
    onUpdateClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first in the chain, so any padding it adds sits outside the
    // themed background.
    Column(
        modifier = modifier
            .background(Theme.colors.background)
            .fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // This spacer and the one below the button share the leftover height equally. The
        // logo-to-button block is therefore centred in the space above the bottom image: with
        // 400dp free, each spacer gets 200dp.
        Spacer(modifier = Modifier.weight(1f))

        // A null content description marks the logo as decorative. Fit scales the whole logo to
        // the fixed size without cropping.
        Image(
            modifier = Modifier.size(dimensionResource(id = R.dimen.app_update_logo_size)),
            painter = painterResource(id = R.drawable.joyn_me_logo_color),
            contentDescription = null,
            contentScale = ContentScale.Fit
        )

        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.app_update_title_top_margin)))

        ThemeText(
            text = stringResource(id = R.string.new_version_of_app),
            style = MaterialTheme.typography.h6,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = MaterialTheme.spacing.medium),
        )

        Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

        ThemeText(
            text = stringResource(id = R.string.please_update_now),
            style = MaterialTheme.typography.body,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = MaterialTheme.spacing.medium),
        )

        Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

        // Padding is applied before fillMaxWidth, so the button spans the full width minus medium
        // spacing on each side.
        PrimaryButton(
            modifier = Modifier.padding(horizontal = MaterialTheme.spacing.medium).fillMaxWidth(),
            textId = R.string.to_update,
            onClick = { onUpdateClick() },
            buttonPadding = PaddingValues(horizontal = dimensionResource(R.dimen.app_update_button_padding_horizontal),
                vertical = dimensionResource(id = R.dimen.app_update_button_padding_vertical))
        )

        Spacer(modifier = Modifier.weight(1f))

        // Crop makes the image cover the full width and trims any overflow around the centre.
        Image(
            modifier = Modifier.fillMaxWidth(),
            painter = painterResource(id = R.drawable.app_update_background),
            contentDescription = null,
            alignment = Alignment.Center,
            contentScale = ContentScale.Crop
        )

    }
}

@Preview
@Composable
fun AppUpdateScreenPreview() {
        CalrivexTheme {
                    // The empty callback makes the button do nothing in the preview.
                    AppUpdateScreen(onUpdateClick = {})
        }
}
