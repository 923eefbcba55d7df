/*
 * Renders FaqTextLink inside AppTheme for the IDE preview, with a click handler that does nothing.
 */
package de.calrivex.showdetails.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import de.calrivex.ui.theme.AppTheme

@Preview
@Composable
private fun FaqTextLinkPreview() {
    AppTheme {
        FaqTextLink( onClick = {})
    }
}
