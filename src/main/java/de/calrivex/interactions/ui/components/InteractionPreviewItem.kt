/*
 * Renders one interaction preview card. It parses the voting's hex background color and may fire
 * the immediate-open callback once. It then builds a clipped, clickable modifier that sends taps
 * to either the open-voting callback or the failure callback, depending on connectivity. The
 * interaction type picks the card layout, and that layout gets both the color and the shared
 * modifier.
 */
package de.calrivex.interactions.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color

import de.calrivex.coreUi.utils.parseHexColor
import de.calrivex.interactions.ui.model.VotingActions
import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
import de.calrivex.interactions.ui.viewstate.InteractionType

@Composable
fun InteractionPreviewItem(
    interactionPreviewViewState: InteractionPreviewViewState,
    votingActions: VotingActions,
    modifier: Modifier = Modifier,
) {
    // remember is keyed on the hex value, so the color is parsed again only when it changes.
    val votingColor = remember(interactionPreviewViewState.voting.backgroundColorHex) {
        parseHexColor(interactionPreviewViewState.voting.backgroundColorHex)
    }
    // A preview asked to open at once hands its voting's link to the screen, which shows the
    // voting dialog.
    if (interactionPreviewViewState.openImmediately) {
        // The effect is keyed on the link, so recompositions with the same link do not call the
        // callback again. A new link starts it again, and it is cancelled once openImmediately
        // turns false and the block leaves composition.
        LaunchedEffect(interactionPreviewViewState.voting.interactionLink) {
            votingActions.onOpenVotingImmediately(interactionPreviewViewState.voting.interactionLink)
        }
    }
    run {
        // The clip comes before clickable, so the touch ripple stays inside the large shape. Every
        // layout gets this one modifier, so all of them share the same click rule.
        val commonModifier = modifier
            .clip(MaterialTheme.shapes.large)
            .clickable(
                onClick = {
                    // Without a connection the voting cannot be opened
                    when {
                        interactionPreviewViewState.hasInternet ->
                            votingActions.onOpenVotingClick(interactionPreviewViewState)

                        else -> votingActions.onOpenVotingFail()
                    }
                },
            )
        // A type not matched below draws nothing, but the immediate-open effect above still runs
        // for it.
        when (interactionPreviewViewState.interactionType) {
            InteractionType.SMALL -> InteractionPreviewItemSmall(
                interactionPreviewViewState = interactionPreviewViewState,
                backgroundColor = votingColor,
                modifier = commonModifier,
            )

            InteractionType.SMALL_WITH_COVER -> InteractionPreviewItemSmallWithCover(
                interactionPreviewViewState = interactionPreviewViewState,
                backgroundColor = votingColor,
                modifier = commonModifier,
            )

            InteractionType.LARGE -> InteractionPreviewItemLarge(
                interactionPreviewViewState = interactionPreviewViewState,
                votingColor = votingColor,
                modifier = commonModifier,
            )

            InteractionType.COMMENT -> renderInteractionPreviewItemComment(
                interactionPreviewViewState = interactionPreviewViewState,
                backgroundColor = votingColor,
                modifier = commonModifier,
            )

            else -> {}
        }
    }
}
