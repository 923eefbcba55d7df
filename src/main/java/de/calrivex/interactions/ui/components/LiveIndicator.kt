package de.calrivex.interactions.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import de.renmezo.calrivex.R
import de.calrivex.coreUi.components.LiveIndicatorIcon
import de.calrivex.ui.theme.colorPeach
import de.calrivex.ui.theme.spacing
// Aliased so the theme's extension is used instead of the Typography member of the same name
import de.calrivex.ui.theme.overline as themeOverline

/**
 * [LiveIndicator] is a [Composable] that shows a live icon followed by a text on a [colorPeach] background.
 *
 * @param text text to stick in
 * @param modifier [Modifier] to be applied to the container
 */
@Composable
fun LiveIndicator(text: String, modifier: Modifier = Modifier) {
    // The background comes after the caller's modifier, so any padding the caller passes stays
    // outside the peach shape.
    Row(modifier = modifier.background(color = colorPeach, shape = MaterialTheme.shapes.small), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // The icon has no end padding because the text's horizontal padding supplies the gap
        // between them.
        LiveIndicatorIcon(
            Modifier.padding(start = MaterialTheme.spacing.small, top = MaterialTheme.spacing.small, bottom = MaterialTheme.spacing.small),
            dimensionResource(R.dimen.home_screen_interaction_card_live_indicator_circle_size),
            Color.White,
            Color.White.copy(alpha = .3f),
            false
        )
        // White text relies on the peach background for contrast.
        Text(text = text, modifier = Modifier.padding(horizontal = MaterialTheme.spacing.small, vertical = MaterialTheme.spacing.extraSmall), color = Color.White, style = MaterialTheme.typography.themeOverline())
    }
}
