/*
 * Tooling preview of NewIndicator with its default colors. It is wrapped in AppTheme so the theme
 * colors resolve.
 */
package de.calrivex.home.ui.components.interactions

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import de.calrivex.ui.theme.AppTheme

@Composable
@Preview
private fun NewIndicatorPreview() {
    AppTheme {
        NewIndicator(text = "NEW")
    }
}
