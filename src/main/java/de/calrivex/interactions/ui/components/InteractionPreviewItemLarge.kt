/*
 * Draws the large interaction card as a horizontally centered column on the theme's surface color.
 * The card stacks the entry point's image with rounded top corners, the indicators over its
 * top-start corner, the title, an optional description and a call-to-action button. All text and
 * the image come from the voting's entry point, and the indicators come from the view state's
 * indicator state. The caller's votingColor goes only to the image, and the caller's modifier is
 * applied before the surface background.
 */
package de.calrivex.interactions.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.spacing
import de.renmezo.calrivex.R

@Composable
fun InteractionPreviewItemLarge(
    interactionPreviewViewState: InteractionPreviewViewState,
    votingColor: Color,
    modifier: Modifier = Modifier,
) {
    // The with scope makes voting and interactionIndicatorViewState readable without a prefix.
    with(interactionPreviewViewState) {
        val interaction = voting.entryPoint
        val topCornerSize = dimensionResource(
            id = R.dimen.show_details_large_interaction_card_top_corner_radius,
        )
        val backgroundColor = Theme.colors.surface
        // The background is chained after the caller's modifier, so a clip placed there also
        // bounds the surface fill.
        Column(
            modifier = modifier.background(backgroundColor),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The Box draws its children in order, so the indicators declared after the image are
            // painted on top of it.
            Box(contentAlignment = Alignment.TopStart) {
                val votingExtraImage = interaction.imageUrl
                InteractionImage(
                    imageUrl = votingExtraImage,
                    votingColor = votingColor,
                    shape = RoundedCornerShape(
                        topStart = topCornerSize,
                        topEnd = topCornerSize,
                        bottomStart = 0.dp,
                        bottomEnd = 0.dp,
                    ),
                )

                renderInteractionIndicators(
                    interactionIndicatorViewState,
                    Modifier.padding(
                        dimensionResource(
                            id = R.dimen.home_screen_interaction_card_details_header_padding,
                        ),
                    ),
                )
            }
            val title = interaction.title
            InteractionTitle(
                text = title,
                modifier = Modifier
                    .padding(
                        horizontal = MaterialTheme.spacing.large,
                    )
                    .padding(
                        top = MaterialTheme.spacing.large,
                        bottom = MaterialTheme.spacing.medium,
                    ),
            )
            val description = interaction.description
            // A null, empty or whitespace-only description drops the whole Text along with its
            // bottom padding, so the button follows the title directly.
            if (!description.isNullOrBlank()) {
                // Long text is cut after the fourth line and ends with an ellipsis.
                Text(
                    modifier = Modifier
                        .padding(horizontal = MaterialTheme.spacing.large)
                        .padding(
                            bottom = dimensionResource(
                                id = R.dimen.show_details_interactions_large_copy_padding_bottom,
                            ),
                        ),
                    text = description,
                    color = Theme.colors.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 4,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body2,
                )
            }
            // The button takes its colors from the theme and not from votingColor, so it looks the
            // same on every voting.
            val buttonColor = Theme.colors.primary
            val interactionHighlightTextColor = Theme.colors.buttonContent
            val ctaIconSize = dimensionResource(
                id = R.dimen.show_details_interactions_large_cta_icon_size,
            )
            // These values are the inner padding handed to the button, while the modifier below
            // sets its outer spacing.
            val ctaPaddingValues = PaddingValues(
                horizontal = dimensionResource(id = R.dimen.show_details_interactions_large_padding_horizontal),
                vertical = dimensionResource(id = R.dimen.show_details_interactions_large_padding_vertical),
            )
            // The button receives the whole view state rather than only the entry point.
            InteractionButton(
                interactionPreviewViewState = interactionPreviewViewState,
                modifier = Modifier
                    .padding(horizontal = MaterialTheme.spacing.large)
                    .padding(bottom = MaterialTheme.spacing.large),
                backgroundColor = buttonColor,
                contentColor = interactionHighlightTextColor,
                iconSize = ctaIconSize,
                style = MaterialTheme.typography.button,
                values = ctaPaddingValues,
            )
        }
    }
}
