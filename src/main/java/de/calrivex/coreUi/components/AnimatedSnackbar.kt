/*
 * Draws the messages queued on a SnackbarHostState as a full-width themed row with a status icon
 * followed by the message text. A single success flag picks the background colour, the text and
 * icon colour, and the icon together. The flag is set once per call and not per message, so every
 * message that goes through one host is styled the same way.
 */
package de.calrivex.coreUi.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import de.renmezo.calrivex.R
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.snackbarText
import de.calrivex.ui.theme.spacing

/**
 * Callers show messages by calling showSnackbar on hostState, and the host decides when each
 * message appears and disappears.
 */
@Composable
fun AnimatedSnackbar(
    hostState: SnackbarHostState,
    modifier: Modifier = Modifier,
    success: Boolean = false
) {
    // navigationBarsPadding lifts the snackbar above the system navigation bar so it is not drawn
    // underneath it.
    SnackbarHost(
        modifier = modifier.navigationBarsPadding(),
        hostState = hostState,
        snackbar = { snackbarData ->
            val backgroundColor = if (success) {
                // The background and content colours come from the same success or error theme
                // pair, so the text keeps its intended contrast.
                Theme.colors.successBackground
            } else {
                Theme.colors.errorBackground
            }
            val textColor = if (success) {
                Theme.colors.successContent
            } else {
                Theme.colors.errorContent
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(R.dimen.snackbar_height))
                    .padding(
                        horizontal = MaterialTheme.spacing.medium,
                        vertical = MaterialTheme.spacing.small
                    )
                    .background(
                        backgroundColor,
                        shape = MaterialTheme.shapes.medium
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // In the Row modifier chain, padding comes before background, so the rounded
                // coloured shape is inset by the spacing values inside the fixed snackbar height.
                Icon(
                    painter = painterResource(
                        when (success) {
                            // Any value other than true falls to the cross icon, and tint
                            // recolours the white drawable to textColor.
                            true -> R.drawable.ic_white_circle_checkmark
                            else -> R.drawable.ic_white_circle_x
                        }
                    ),
                    contentDescription = null,
                    modifier = Modifier.padding(
                        horizontal = dimensionResource(R.dimen.snackbar_horizontal_padding),
                        vertical = dimensionResource(R.dimen.snackbar_vertical_padding)
                    ),
                    tint = textColor
                )
                // Only snackbarData.message is rendered, and the end padding keeps the text off
                // the right edge of the coloured shape.
                Text(
                    modifier = Modifier.padding(
                        end = dimensionResource(R.dimen.snackbar_text_end_margin)
                    ),
                    text = snackbarData.message,
                    color = textColor,
                    style = MaterialTheme.typography.snackbarText
                )
            }
        }
    )
}
