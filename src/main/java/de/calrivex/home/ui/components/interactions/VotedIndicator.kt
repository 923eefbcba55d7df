/*
 * Draws a small badge with a checkmark that marks an item as voted. The badge is a Box filled with
 * the theme background in the small Material shape, and the icon is centred inside it. Its size
 * comes from dimension resources, and the caller's modifier is applied before the background and
 * size.
 */
package de.calrivex.home.ui.components.interactions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import de.calrivex.ui.theme.Theme

import de.renmezo.calrivex.R

@Composable
fun VotedIndicator(modifier: Modifier = Modifier) {
    // The width uses the voted-icon dimension, while the height reuses the card badge height
    // resource.
    Box(
        modifier = modifier
            .background(Theme.colors.background, shape = MaterialTheme.shapes.small)
            .width(dimensionResource(id = R.dimen.home_screen_interaction_voted_icon_width))
            .height(dimensionResource(id = R.dimen.home_screen_interaction_card_badge_height)),
        contentAlignment = Alignment.Center
    ) {
        // The tint recolours the drawable with the theme's icon colour, and the content
        // description gives screen readers a text label.
        Icon(
            painter = painterResource(id = R.drawable.ic_checkmark),
            contentDescription = stringResource(id = R.string.cd_voted_icon),
            tint = Theme.colors.iconTint
        )
    }
}
