/*
 * Wraps the shared Indicator for labels such as "new". The text color defaults to the theme's
 * indicator content color and the background to its indicator background color. The color argument
 * maps to textColor and background maps to backgroundColor.
 */
package de.calrivex.home.ui.components.interactions

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import de.calrivex.coreUi.components.Indicator
import de.calrivex.ui.theme.Theme

@Composable
internal fun NewIndicator(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Theme.colors.indicatorContent,
    background: Color = Theme.colors.indicatorBackground,
) {
    Indicator(
        text = text,
        modifier = modifier,
        textColor = color,
        backgroundColor = background,
    )
}
