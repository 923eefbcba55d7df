/*
 * Lays out one settings row: a title followed by caller-supplied trailing content, with a one-dp
 * border-coloured divider beneath it. The caller can make the row clickable through enabled and
 * onClick, and the content slot decides which control sits at the end.
 */
package de.calrivex.profile.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.ui.theme.Theme

@Composable
fun SettingsInteractionItem(
    title: String,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    contentPadding: PaddingValues = PaddingValues(0.dp),
    interactionContent: @Composable () -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Clickable comes before padding, so the tap area and its ripple cover the contentPadding
        // too. With enabled false, taps on the row itself do nothing and only the trailing content
        // reacts.
        Row(
            modifier = Modifier
                .clickable(
                    enabled = enabled,
                    onClick = remember(onClick) { { onClick() } },
                )
                .padding(contentPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1 lets the title take whatever width the row has left, which pushes the
            // interaction content to the end.
            ThemeText(
                text = title,
                modifier = Modifier.weight(1F),
                style = MaterialTheme.typography.body1,
            )
            interactionContent()
        }
        // Divider line below the item
        Box(
            modifier = Modifier
                .height(1.dp)
                .fillMaxWidth()
                .background(Theme.colors.border),
        )
    }
}
