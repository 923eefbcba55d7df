/*
 * Draws a small text badge, which is a tinted box with rounded corners and the text centred inside
 * it. Its colours default to the theme's error pair, so callers only need to pass text unless they
 * want other colours.
 */
package de.calrivex.coreUi.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.indicator
import de.calrivex.ui.theme.spacing
import de.renmezo.calrivex.R

@Composable
fun Indicator(
        text: String,
        modifier: Modifier = Modifier,
        textColor: Color = Theme.colors.onError,
        backgroundColor: Color = Theme.colors.errorSecondary,
) {
    // The caller's modifier comes before the background, so any size or padding it carries sets
    // the area the tint fills.
    Box(
            modifier = modifier
                    .background(
                            color = backgroundColor,
                            shape = MaterialTheme.shapes.small
                    ),
            contentAlignment = Alignment.Center
    ) {
        // Padding sits on the text rather than the box, so the badge grows with text length plus a
        // fixed horizontal and vertical margin.
        Text(
                text = text,
                modifier = Modifier.padding(
                        horizontal = dimensionResource(id = R.dimen.home_screen_interaction_card_new_indicator_padding_horizontal),
                        vertical = MaterialTheme.spacing.micro
                ),
                style = MaterialTheme.typography.indicator,
                color = textColor
        )
    }
}
