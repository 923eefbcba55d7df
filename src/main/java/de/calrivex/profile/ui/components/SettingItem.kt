/*
 * Builds a clickable settings row by passing a title, the click handler, medium padding on all
 * sides and a trailing chevron icon to SettingsInteractionItem.
 */
package de.calrivex.profile.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.spacing

import de.renmezo.calrivex.R

@Composable
fun SettingItem(
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    SettingsInteractionItem(
        title,
        true,
        modifier = modifier,
        onClick = onClick,
        contentPadding = PaddingValues(all = MaterialTheme.spacing.medium),
    ) {
        // The null content description keeps accessibility services from announcing the decorative
        // chevron separately from the title.
        Icon(
            painter = painterResource(id = R.drawable.ic_chevron_right),
            contentDescription = null,
            tint = Theme.colors.onPrimary,
        )
    }
}
