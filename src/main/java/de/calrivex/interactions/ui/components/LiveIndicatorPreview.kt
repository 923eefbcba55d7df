/*
 * Previews LiveIndicator labelled "Live" inside AppTheme, which supplies the theme values the
 * indicator reads.
 */
package de.calrivex.interactions.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import de.calrivex.ui.theme.AppTheme

@Preview
@Composable
fun LiveIndicatorPreview() {
    AppTheme {
        LiveIndicator("Live")
    }
}
