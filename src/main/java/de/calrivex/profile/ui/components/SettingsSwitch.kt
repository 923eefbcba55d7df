/*
 * Builds a settings row whose trailing control is a Switch, reusing SettingsInteractionItem for
 * the title, padding and divider.
 */
package de.calrivex.profile.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.spacing

@Composable
fun SettingsSwitch(
    title: String,
    onToggle: (Boolean) -> Unit,
    checked: Boolean,
    modifier: Modifier = Modifier,
) {
    val spacing = MaterialTheme.spacing

    // Row clicks are disabled, so only the Switch itself toggles. It reports the new state through
    // onToggle and shows whatever checked value is passed back in. The start padding is large,
    // while the other three sides are medium.
    SettingsInteractionItem(
        title = title,
        enabled = false,
        modifier = modifier,
        contentPadding = PaddingValues(
            start = spacing.large,
            top = spacing.medium,
            end = spacing.medium,
            bottom = spacing.medium,
        ),
        interactionContent = {
            Switch(
                checked = checked,
                onCheckedChange = onToggle,
                colors = SwitchDefaults.colors(checkedThumbColor = Theme.colors.accent),
            )
        },
    )
}
