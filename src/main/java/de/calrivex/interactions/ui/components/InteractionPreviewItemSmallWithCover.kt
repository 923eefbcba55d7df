/*
 * Renders a cover variant of the small preview card: a fixed-height box filled by the entry
 * point's image over the given background color, with the shared content column and the first
 * guess avatar on top. There is no image above the card and no voting-type branching, and the
 * title is always hidden.
 */
package de.calrivex.interactions.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource

import de.renmezo.calrivex.R
import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState

@Composable
internal fun InteractionPreviewItemSmallWithCover(
    interactionPreviewViewState: InteractionPreviewViewState,
    backgroundColor: Color,
    modifier: Modifier = Modifier
) {

    val voting = interactionPreviewViewState.voting
    val teaser = voting.entryPoint
    val guess = teaser.userGuesses.firstOrNull()

    Box(
        modifier = modifier
            .height(dimensionResource(id = R.dimen.home_screen_interaction_card_height))
            .fillMaxWidth()
    ) {
        // Same height as the Box, so the image fills the card; it is declared first so the content
        // and avatar draw over it.
        InteractionImage(
            imageUrl = teaser.imageUrl,
            backgroundColor = backgroundColor,
            height = dimensionResource(id = R.dimen.home_screen_interaction_card_height)
        )

        InteractionPreviewItemSmallContent(
            interactionPreviewViewState = interactionPreviewViewState,
            showTitle = false
        )

        if (interactionPreviewViewState.isGuess) {
            guess?.imageUrl?.let {
                interactionPreviewItemSmallUserGuess(it)
            }
        }
    }
}
