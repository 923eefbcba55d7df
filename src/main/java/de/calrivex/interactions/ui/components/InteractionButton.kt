/*
 * Renders a voting's call-to-action pill: an optional icon followed by a one-line label, both read
 * from the voting's entry point in the preview view state. The label is chosen in a fixed order of
 * fallbacks and can be uppercased afterwards. Colours, shape, padding, icon size and text style
 * default to theme values and resources, so callers override only what differs.
 */
package de.calrivex.interactions.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.button as themeButton
import de.renmezo.calrivex.R
import de.calrivex.ui.theme.spacing

/**
 * Defaults are read from the theme and resources at composition time, so this must be called from
 * a composable context; the modifier passed in gets the background and padding applied after it.
 */
@Composable
fun InteractionButton(
    interactionPreviewViewState: InteractionPreviewViewState,
    modifier: Modifier = Modifier,
    contentColor: Color = Theme.colors.buttonContent,
    backgroundColor: Color = Theme.colors.primary,
    iconSize: Dp = dimensionResource(id = R.dimen.home_screen_interaction_cta_icon_size),
    style: TextStyle = MaterialTheme.typography.themeButton(),
    shape: Shape = CircleShape,
    uppercase: Boolean = false,
    values: PaddingValues = PaddingValues(
        horizontal = MaterialTheme.spacing.medium,
        vertical = MaterialTheme.spacing.small
    )
) {
    // Icon and label both come from voting.entryPoint, so the same state decides whether an icon
    // is shown and what text is shown.
    val icon = interactionPreviewViewState.voting.entryPoint.ctaIcon
    val votingLabel = interactionPreviewViewState.voting.entryPoint.ctaLabel
    Row(
        modifier = modifier
            .background(color = backgroundColor, shape = shape)
            .padding(paddingValues = values),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null icon skips the Icon entirely; it has no content description, so the label is the
        // only text exposed for accessibility.
        icon?.let {
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier
                    .size(iconSize),
                tint = contentColor
            )
        }
        // A blank label falls back to a generic call to action
        val label = interactionPreviewViewState.run {
            // Checks run top to bottom: a non-blank label wins, then a live show gives join_now,
            // otherwise participate; for example, a blank label with showTime.isShowLive true
            // yields the join_now string.
            when {
                votingLabel.isNotBlank() -> votingLabel
                showTime.isShowLive -> stringResource(id = R.string.join_now)
                else -> stringResource(id = R.string.participate)
            }
        }.let { if (uppercase) it.uppercase() else it }
        // The label keeps its start padding even without an icon, and any text too long for one
        // line is cut with an ellipsis. The uppercase flag is applied after the fallback is
        // chosen, so the resource strings are uppercased too.
        Text(
            text = label,
            modifier = Modifier
                .padding(
                    start = MaterialTheme.spacing.small
                ),
            color = contentColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = style
        )
    }
}
