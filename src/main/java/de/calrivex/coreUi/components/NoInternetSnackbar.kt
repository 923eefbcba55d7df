/*
 * Wraps ErrorSnackbar with a fixed offline message, the same string resource that the offline
 * screen's own snackbar shows.
 */
package de.calrivex.coreUi.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.renmezo.calrivex.R

@Composable
fun NoInternetSnackbar(modifier: Modifier = Modifier) {
    ErrorSnackbar(
        modifier = modifier,
        message = stringResource(R.string.no_internet_snackbar_text),
    )
}
