/*
 * Draws a badge made of two overlaid icons, both centered in a Box: a star tinted with starColor,
 * and on top of it a caller-chosen icon tinted with iconColor. The preview shows the trending icon
 * on the accent star within the app theme.
 */
package de.calrivex.home.ui.components.lane

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.Theme
import de.renmezo.calrivex.R

@Composable
fun StarIcon(
    @DrawableRes iconRes: Int,
    iconColor: Color,
    starColor: Color,
    modifier: Modifier = Modifier,
    paddingValues: PaddingValues = PaddingValues(0.dp)
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // The star is drawn first so it sits beneath the second icon. Neither icon has a content
        // description, so both are treated as decorative.
        Icon(
            painter = painterResource(id = R.drawable.ic_star),
            contentDescription = null,
            tint = starColor,
        )

        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.padding(paddingValues),
            tint = iconColor,
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun StarIconPreview() {
    AppTheme {
        StarIcon(
            iconRes = R.drawable.ic_trending,
            iconColor = Theme.colors.onSecondary,
            starColor = Theme.colors.accent,
        )
    }
}
