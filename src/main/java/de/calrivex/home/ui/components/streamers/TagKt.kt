/*
 * Builds a fixed two-tag row, 8 dp apart and vertically centred, with only the first tag selected.
 */
package de.calrivex.home.ui.components.streamers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

@Composable
public fun TagLambda(): @Composable () -> Unit {
    // Nothing composes here; the Row appears only where the caller invokes the returned lambda.
    return {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Tag("#news", selected = true) {
            }

            Tag("#lifestyle", selected = false) {
            }
        }
    }
}
