/*
 * Renders a title string through AutoResizeThemeText. It defaults to the theme's caption style,
 * centered alignment and the theme's onSurface color, and callers may override any of these. The
 * overflow handling and the line limit are fixed inside the function.
 */
package de.calrivex.interactions.ui.components

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import de.calrivex.coreUi.components.AutoResizeThemeText
import de.calrivex.ui.theme.Theme
// Aliased so the theme's extension is used instead of the Typography member of the same name
import de.calrivex.ui.theme.caption as themeCaption

@Composable
fun InteractionTitle(text: String, modifier: Modifier = Modifier, style: TextStyle = MaterialTheme.typography.themeCaption(), textAlign: TextAlign = TextAlign.Center, color: Color = Theme.colors.onSurface) {
    // Long titles stop at four lines and end with an ellipsis; callers cannot change either
    // setting.
    AutoResizeThemeText(
        text = text,
        modifier = modifier,
        style = style,
        textAlign = textAlign,
        color = color,
        overflow = TextOverflow.Ellipsis,
        maxLines = 4
    )
}
