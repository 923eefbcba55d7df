/*
 * Draws a fixed-height preview card for an interaction's comment section, with the entry point's
 * image faded in the background. The indicator row sits at the top, and the title, an optional
 * subtitle and a join-discussion prompt are stacked at the bottom. All content comes from the
 * passed view state: the voting entry point supplies the image, title and description, and the
 * indicator state is passed on unchanged to renderInteractionIndicators.
 */
package de.calrivex.interactions.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import de.calrivex.coreUi.components.ImageWithGradient
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.coreUi.models.Image
import de.calrivex.coreUi.models.ImageProfile
import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.getSpacing
import de.calrivex.ui.theme.caption as themeCaption
import de.calrivex.ui.theme.body2 as themeBody2
import de.renmezo.calrivex.R

@Composable
internal fun renderInteractionPreviewItemComment(
    interactionPreviewViewState: InteractionPreviewViewState,
    backgroundColor: Color,
    modifier: Modifier = Modifier
) {
    val voting = interactionPreviewViewState.voting
    val teaser = voting.entryPoint
    // The height comes from a dimension resource rather than from the content, so the image and
    // column below fill a fixed area.
    Box(
        modifier = modifier
            .height(dimensionResource(R.dimen.show_details_comments_interaction_card_height))
            .background(backgroundColor),
        contentAlignment = Alignment.Center
    ) {
        // The ORIGINAL profile is requested, and buildUrl can return null, which orEmpty turns
        // into an empty string before it reaches ImageWithGradient. Alpha 0.6 lets the card's
        // backgroundColor show through the image.
        ImageWithGradient(
            imageUrl = Image(
                url = teaser.imageUrl,
                profile = ImageProfile.ORIGINAL
            ).buildUrl().orEmpty(),
            modifier = Modifier
                .matchParentSize(),
            alpha = 0.6f
        )

        // matchParentSize takes the Box's size without taking part in its measurement, so the
        // column cannot make the card taller than its fixed height.
        Column(
            modifier = Modifier
                .matchParentSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // CardBadges (NEW, LIVE, Timer,...)
            renderInteractionIndicators(
                interactionIndicatorViewState = interactionPreviewViewState.interactionIndicatorViewState,
                modifier = Modifier
                    .padding(
                        dimensionResource(R.dimen.home_screen_interaction_card_details_header_padding)
                    )
            )

            // Takes all free height in the column, pushing the indicators to the top and
            // everything after this spacer to the bottom edge.
            Spacer(modifier = Modifier.weight(1f, true))

            // InteractionTitle
            InteractionTitle(
                text = teaser.title,
                modifier = Modifier
                    .padding(
                        horizontal = MaterialTheme.getSpacing().medium,
                        vertical = MaterialTheme.getSpacing().small
                    ),
                textAlign = TextAlign.Start,
                color = Theme.colors.onSurface
            )

            // InteractionSubtitle
            teaser.description?.let {
                // Null and blank descriptions are both skipped, so no empty padded line is drawn.
                if (it.isNotBlank()) {
                    ThemeText(
                        text = it,
                        modifier = Modifier
                            .padding(
                                horizontal = MaterialTheme.getSpacing().medium
                            ),
                        color = Theme.colors.hint,
                        style = MaterialTheme.typography.themeCaption()
                    )
                }
            }

            // A non-null username is passed as the format argument of join_discussion_user, and a
            // null username falls back to the plain join_discussion text.
            val text = interactionPreviewViewState.username?.let {
                stringResource(R.string.join_discussion_user, it)
            } ?: stringResource(R.string.join_discussion)

            // Modifier order matters here: the first padding leaves a margin around the full-width
            // pill, the background is drawn with the small shape inside that margin, and the
            // second padding insets the text within the pill.
            Text(
                text = text,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(MaterialTheme.getSpacing().medium)
                    .background(Theme.colors.background, MaterialTheme.shapes.small)
                    .padding(
                        horizontal = MaterialTheme.getSpacing().medium,
                        vertical = dimensionResource(R.dimen.home_screen_interaction_card_comment_padding_vertical)
                    ),
                color = Theme.colors.onBackground,
                style = MaterialTheme.typography.themeBody2()
            )
        }
    }
}
