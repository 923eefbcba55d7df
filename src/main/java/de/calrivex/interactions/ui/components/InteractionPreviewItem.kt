package de.calrivex.interactions.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color

import de.calrivex.coreUi.utils.parseHexColor
import de.calrivex.home.ui.components.interactions.VotingDialog
import de.calrivex.interactions.ui.model.VotingActions
import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
import de.calrivex.interactions.ui.viewstate.InteractionType

/**
 * Wraps one voting preview in a VotingDialog and picks the card layout from interactionType.
 * Whichever layout is chosen gets the caller's modifier with the large-shape clip and the click
 * handling added.
 */
@Composable
fun InteractionPreviewItem(
    interactionPreviewViewState: InteractionPreviewViewState,
    votingActions: VotingActions,
    modifier: Modifier = Modifier,
) {
    // remember has no key, so the color is parsed once and kept across recompositions of this
    // item.
    val votingColor = remember { Color(parseHexColor(interactionPreviewViewState.voting.color)) }
    VotingDialog(
        openImmediately = interactionPreviewViewState.openImmediately,
        onDismiss = { votingActions.onOpenVotingImmediately(interactionPreviewViewState.voting.id) },
    ) {
        // Clip comes before clickable so the press ripple stays inside the rounded shape.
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
        // Interaction types not listed here draw nothing inside the dialog.
        when (interactionPreviewViewState.interactionType) {
            InteractionType.SMALL -> interactionPreviewItemSmall(
                interactionPreviewViewState = interactionPreviewViewState,
                votingColor = votingColor,
                modifier = commonModifier,
            )

            InteractionType.SMALL_WITH_COVER -> interactionPreviewItemSmallWithCover(
                interactionPreviewViewState = interactionPreviewViewState,
                votingColor = votingColor,
                modifier = commonModifier,
            )

            InteractionType.LARGE -> InteractionPreviewItemLarge(
                interactionPreviewViewState = interactionPreviewViewState,
                votingColor = votingColor,
                modifier = commonModifier,
            )

            InteractionType.COMMENT -> renderInteractionPreviewItemComment(
                interactionPreviewViewState = interactionPreviewViewState,
                votingColor = votingColor,
                modifier = commonModifier,
            )

            else -> {}
        }
    }
}
