/*
 * Shows a single full-width row with the logout button centered in it, passing clicks straight to
 * the caller.
 */
package de.calrivex.profile.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import de.calrivex.coreUi.components.PrimaryButton
import de.calrivex.ui.theme.typography
import de.renmezo.calrivex.R

@Composable
internal fun ProfileLogout(
    onLogOutClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.fillMaxWidth()
    ) {
        // The button is always enabled. It is centered by the Box, whose width comes from
        // fillMaxWidth applied to the caller's modifier.
        PrimaryButton(
            textId = R.string.logout,
            modifier = Modifier.align(Alignment.Center),
            enabled = true,
            style = typography.button,
            onClick = onLogOutClick
        )
    }
}
