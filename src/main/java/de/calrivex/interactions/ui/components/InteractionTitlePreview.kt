/*
 * Previews InteractionTitle with a sample title inside AppTheme, so its theme-based default style
 * and color resolve.
 */
package de.calrivex.interactions.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import de.calrivex.ui.theme.AppTheme

@Preview
@Composable
fun InteractionTitlePreview() {
    AppTheme {
        InteractionTitle("Whooo? I think it's a simple Interaction-Title")
    }
}
