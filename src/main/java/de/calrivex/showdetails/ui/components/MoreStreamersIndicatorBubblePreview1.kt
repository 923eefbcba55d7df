/*
 * Renders MoreStreamersIndicatorBubble inside AppTheme for the IDE preview, with showBackground
 * set so the preview draws its background.
 */
package de.calrivex.showdetails.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import de.calrivex.ui.theme.AppTheme

@Preview(backgroundColor = 0x0, showBackground = true)
@Composable
fun MoreStreamersIndicatorBubblePreview() {
    AppTheme {
        MoreStreamersIndicatorBubble()
    }
}
