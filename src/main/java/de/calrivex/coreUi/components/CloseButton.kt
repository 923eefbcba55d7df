/*
 * Draws a circular, clickable close icon. The icon's content description comes from a string
 * resource, and the click is marked with the Button role for accessibility. The icon color and
 * background default to the theme's primary color and transparent, so callers who pass nothing get
 * a bare tinted icon.
 */
package de.calrivex.coreUi.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import de.calrivex.ui.theme.Theme
import de.renmezo.calrivex.R

/**
 * A close ("X") button: the icon in iconColor (by default the theme's primary color) on a round
 * background (none by default), inset by contentPadding.
 */
@Composable
fun CloseButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    iconColor: Color = Theme.colors.primary,
    backgroundColor: Color = Color.Transparent,
    contentPadding: PaddingValues = PaddingValues(12.dp),
) {
    // The modifiers are chained as clip, background, clickable, then padding. Clipping first keeps
    // both the fill and the press ripple inside the circle. Padding comes last, so the 12dp
    // default enlarges the clickable circle around the icon instead of adding space outside it.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(backgroundColor)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(contentPadding)
    ) {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = stringResource(R.string.cd_close),
            tint = iconColor,
        )
    }
}
