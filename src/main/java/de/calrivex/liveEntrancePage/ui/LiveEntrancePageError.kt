/*
 * Renders a full-height error state: a padded, horizontally centred column with a decorative
 * image, a title and a description, and a primary button at the bottom that passes taps to the
 * caller's onGoButtonClick. Two weighted spacers share the leftover height, so the image and texts
 * sit midway between the top and the button.
 */
package de.calrivex.liveEntrancePage.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import de.renmezo.calrivex.R
import de.calrivex.coreUi.components.PrimaryButton
import de.calrivex.ui.theme.description
import de.calrivex.ui.theme.getSpacing

@Composable
internal fun showLiveEntrancePageError(
    onGoButtonClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.padding(MaterialTheme.getSpacing().large),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // This spacer and the one below the description have equal weight and split the free
        // height in half; removing either one moves the message block to the top or pushes the
        // button up.
        Spacer(Modifier.weight(1f))

        // A null content description makes accessibility services skip the image, so the title and
        // description carry the message.
        Image(
            painter = painterResource(R.drawable.empty_box),
            contentDescription = null
        )

        Text(
            text = stringResource(R.string.live_entrance_page_error_title),
            modifier = Modifier.padding(top = MaterialTheme.getSpacing().medium),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h6
        )

        Text(
            text = stringResource(R.string.live_entrance_page_error_description),
            modifier = Modifier.padding(top = MaterialTheme.getSpacing().medium),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.description
        )

        Spacer(Modifier.weight(1f))

        PrimaryButton(
            R.string.okay_lets_go,
            Modifier.padding(MaterialTheme.getSpacing().medium),
            onClick = { onGoButtonClick() }
        )
    }
}
