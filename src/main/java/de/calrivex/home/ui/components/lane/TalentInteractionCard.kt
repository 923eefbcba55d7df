/*
 * Renders one talent as a lane card: the image URL is built from `imageUrl`, and the body stacks
 * an optional new-indicator label at the top and the name at the bottom. Tapping the body and the
 * `ImmediatelyOpenableItem` open path both call `onInteractionClick` with the same
 * `interactionLink`, so callers handle one event whichever route fires.
 */
package de.calrivex.home.ui.components.lane

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import de.calrivex.coreUi.models.Image
import de.calrivex.coreUi.models.ImageProfile
import de.calrivex.home.ui.components.interactions.NewIndicator
import de.calrivex.home.ui.components.interactions.ImmediatelyOpenableItem
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.caption
import de.calrivex.ui.theme.spacing
import de.renmezo.eve_core.voting.InteractionLink

@Composable
fun TalentInteractionCard(
    name: String,
    imageUrl: String?,
    openImmediately: Boolean,
    newIndicatorLabel: String?,
    interactionLink: InteractionLink,
    onInteractionClick: (InteractionLink) -> Unit,
    cardWidth: Dp,
    modifier: Modifier = Modifier,
) {

    // The nullable `imageUrl` is passed to `Image` as is, with the `ORIGINAL` profile, and
    // `LaneCard` receives the URL that `buildUrl()` returns.
    val imageSource = Image(imageUrl, ImageProfile.ORIGINAL).buildUrl()

    LaneCard(
        imageUrl = imageSource,
        width = cardWidth,
        modifier = modifier
    ) {
        // `openImmediately` goes straight through as `open`, and `onOpenImmediately` forwards the
        // same link as a tap does.
        ImmediatelyOpenableItem(
            open = openImmediately,
            onOpenImmediately = {
                onInteractionClick.invoke(interactionLink)
            },
            content = {

                Column (
                    Modifier
                        .clickable {
                            // The click is on the padded `Column` inside the card, not on
                            // `LaneCard` itself.
                            onInteractionClick.invoke(interactionLink)
                        }
                        .padding(MaterialTheme.spacing.medium),
                    Arrangement.Top,
                    Alignment.Start
                ) {

                    // When the label is null no indicator is drawn, but the spacer below still
                    // keeps the name at the bottom.
                    if (newIndicatorLabel != null) {
                        NewIndicator(text = newIndicatorLabel)
                    }

                    // This weighted spacer takes the height the `Column` leaves free, which pushes
                    // the name text to the bottom edge.
                    Spacer(modifier = Modifier.weight(1f, true))

                    Text(
                        text = name,
                        modifier = Modifier
                            .fillMaxWidth(),
                        color = Theme.colors.onBackground,
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.caption
                    )

                }
            }
        )

    }

}

@Preview(showBackground = true)
@Composable
fun TalentInteractionCardPreview() {
    AppTheme(darkTheme = false) {
    }
}
