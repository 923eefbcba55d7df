/*
 * Renders the offline screen inside the app theme for the IDE preview, with a no-op settings
 * action.
 */
package de.calrivex.coreUi.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import de.calrivex.ui.theme.CalrivexTheme

@Preview(showBackground = true)
@Composable
fun NoInternetConnectionPreview() {
    CalrivexTheme {
        NoInternetConnection(onSettingsClick = {})
    }
}
