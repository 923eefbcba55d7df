/*
 * Shows a full-screen offline notice made of an image, a title, a description and a settings
 * button, stacked in a scrollable column. A short snackbar with the offline text appears once,
 * when the screen first enters composition. The remembered snackbar host state is filled from a
 * launched effect and read by AnimatedSnackbar, which is drawn after the content box. The only
 * outward action is the settings button, which forwards to the caller's onSettingsClick.
 */
package de.calrivex.coreUi.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.description
import de.calrivex.ui.theme.spacing
import de.renmezo.calrivex.R
import kotlinx.coroutines.launch

@Composable
fun NoInternetConnection(
    onSettingsClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    // Remembered so the same host state survives recomposition; the effect below writes to it and
    // AnimatedSnackbar reads from it.
    val snackbarHostState = remember { SnackbarHostState() }
    // Resolved here because stringResource is composable and cannot be called inside the effect's
    // coroutine.
    val snackbarText = stringResource(R.string.no_internet_snackbar_text)
    // Keyed on Unit, so the snackbar is requested only on first composition and not again on each
    // recomposition.
    LaunchedEffect(Unit) {
        // Launched in the remembered composition scope; showSnackbar suspends until the short
        // duration ends or the snackbar is dismissed.
        coroutineScope.launch {
            snackbarHostState.showSnackbar(
                message = snackbarText,
                actionLabel = null,
                duration = SnackbarDuration.Short
            )
        }
    }
    // The caller's modifier sizes and places this box, and the column inside fills it.
    Box(
        modifier = modifier.background(Theme.colors.background),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    horizontal = MaterialTheme.spacing.medium,
                    vertical = MaterialTheme.spacing.medium
                )
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Weighted the same as the spacer after the button, so any leftover height is shared
            // equally above and below the content.
            Spacer(Modifier.weight(1f))
            Image(
                painter = painterResource(R.drawable.no_internet_connection),
                contentDescription = null
            )
            ThemeText(
                text = stringResource(R.string.no_internet_title),
                modifier = Modifier
                    .padding(top = dimensionResource(R.dimen.no_internet_title_padding_top)),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h6
            )
            ThemeText(
                text = stringResource(R.string.no_internet_description),
                modifier = Modifier
                    .padding(
                        top = MaterialTheme.spacing.medium
                    ),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.description
            )
            PrimaryButton(
                textId = R.string.settings,
                modifier = Modifier
                    .padding(
                        top = dimensionResource(R.dimen.no_internet_settings_button_padding_top)
                    ),
                onClick = { onSettingsClick() }
            )
            Spacer(Modifier.weight(1f))
        }
    }
    // Emitted after the box, so it is a sibling of the box in whatever layout holds this
    // composable rather than part of the scrolling column.
    AnimatedSnackbar(snackbarHostState)
}
