/*
 * Draws a single-line badge on a rounded, tinted background, with an optional leading icon and
 * optional text. When the text is null or blank, the label is dropped. The icon's start padding
 * and a trailing spacer then both use one dedicated no-description padding, so an icon-only badge
 * has the same padding on both sides. The preview renders a clock icon beside a time string.
 */
package de.calrivex.home.ui.components.interactions

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.indicator
import de.calrivex.ui.theme.overlayLight2
import de.calrivex.ui.theme.spacing
import de.renmezo.calrivex.R

@Composable
fun CardBadge(
    text: String?,
    modifier: Modifier = Modifier,
    backgroundColor: Color = overlayLight2,
    iconTint: Color = MaterialTheme.colors.onSurface,
    textColor: Color = MaterialTheme.colors.onSurface,
    @DrawableRes icon: Int? = null
) {
    // The badge height comes from a dimension resource rather than from its content, so the text's
    // vertical padding sits inside that fixed height.
    Row(
        modifier = modifier
            .background(backgroundColor, MaterialTheme.shapes.small)
            .height(dimensionResource(R.dimen.home_screen_interaction_card_badge_height)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        icon?.let {
            // With text present, the icon gets medium start spacing, and the text adds its own
            // medium horizontal padding between icon and label. Without text, the icon's start
            // padding matches the end spacer below.
            val startPadding = if (text.isNullOrBlank()) {
                dimensionResource(R.dimen.interaction_badges_no_description_padding)
            } else {
                MaterialTheme.spacing.medium
            }
            // A null content description means accessibility services do not announce the icon on
            // its own.
            Icon(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = Modifier.padding(start = startPadding),
                tint = iconTint
            )
        }

        // isNullOrBlank treats whitespace-only text like null, so " " shows no label and falls
        // through to the spacer.
        if (!text.isNullOrBlank()) {
            // One line with an ellipsis keeps long text from wrapping inside the fixed badge
            // height.
            Text(
                text,
                modifier = Modifier.padding(
                    horizontal = MaterialTheme.spacing.medium,
                    vertical = MaterialTheme.spacing.small
                ),
                color = textColor,
                style = MaterialTheme.typography.indicator,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        } else {
            // End padding when there is no text
            Spacer(modifier = Modifier.padding(end = dimensionResource(R.dimen.interaction_badges_no_description_padding)))
        }
    }
}

@Preview
@Composable
private fun CardBadgePreview() {
    AppTheme {
        CardBadge("03:56", icon = R.drawable.ic_clock)
    }
}
