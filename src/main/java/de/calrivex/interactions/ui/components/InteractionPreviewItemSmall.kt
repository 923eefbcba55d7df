/*
 * Renders a small interaction preview card: an optional image above a fixed-height rounded card
 * whose background layer depends on the voting type, with indicators, title and action button on
 * top and, for guesses, the user's first guess avatar in the bottom-start corner.
 * InteractionPreviewItemSmall reads the entry point and first guess from the view state, picks the
 * background branch and tells InteractionPreviewItemSmallContent whether to show the title; the
 * cover variant reuses that content column and the avatar helper. Children of a Box draw in
 * declaration order, so the background layer comes first and the avatar last to stay on top.
 */
package de.calrivex.interactions.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import de.renmezo.calrivex.R
import de.calrivex.coreUi.models.Image
import de.calrivex.coreUi.models.ImageProfile
import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
import de.calrivex.ui.theme.spacing
import de.calrivex.ui.theme.overlayLight1
import de.calrivex.ui.theme.Theme

import de.renmezo.eve_core.model.VotingType

@Composable
internal fun InteractionPreviewItemSmall(
    interactionPreviewViewState: InteractionPreviewViewState,
    backgroundColor: Color,
    modifier: Modifier = Modifier,
) {
    val voting = interactionPreviewViewState.voting
    val teaser = voting.entryPoint
    // Only the first entry of userGuesses is ever used; an empty list gives null, and the avatar
    // below is then skipped.
    val guess = teaser.userGuesses.firstOrNull()

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
    ) {
        // Optional image above the card, shifted down by the configured offset.
        if (interactionPreviewViewState.shouldShowImage && teaser.imageUrl != null) {
            // offset shifts only where the image is drawn, not its layout slot, so the card below
            // keeps its position and the image can overlap it.
            InteractionImage(
                imageUrl = teaser.imageUrl,
                modifier = Modifier.offset(
                    x = 0.dp,
                    y = dimensionResource(id = R.dimen.home_screen_interaction_image_offset),
                )
            )
        }


        // The shape applies only to the drawn background; the children inside are not clipped to
        // it.
        Box(
            modifier = Modifier
                .height(dimensionResource(id = R.dimen.home_screen_interaction_card_height))
                .fillMaxWidth()
                .background(backgroundColor, shape = MaterialTheme.shapes.large)
        ) {
            // Cover image for video surveys and candidate scores, comments background for comments
            if (teaser.votingType == VotingType.VideoSurvey && teaser.imageUrl != null) {
                InteractionImage(imageUrl = teaser.imageUrl)
            } else if (teaser.votingType == VotingType.Comment) {
                Image(
                    painter = painterResource(id = R.drawable.ic_comments_bg),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = MaterialTheme.spacing.extraLarge)
                )
            } else if (teaser.votingType == VotingType.CandidateScore) {
                InteractionImage(imageUrl = teaser.imageUrl)
                // Declared after the image, so overlayLight1 covers the whole card above the image
                // but below the content; any voting type not matched here shows only
                // backgroundColor.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color = overlayLight1)
                )
            }

            // showTitle is false exactly when the VideoSurvey cover branch ran; a VideoSurvey
            // without an image URL still shows its title on the plain background.
            InteractionPreviewItemSmallContent(
                interactionPreviewViewState = interactionPreviewViewState,
                showTitle = !(teaser.votingType == VotingType.VideoSurvey && teaser.imageUrl != null)
            )

            // The avatar needs isGuess, a first guess and a non-null imageUrl on that guess; if
            // any is missing, nothing is drawn.
            if (interactionPreviewViewState.isGuess) {
                guess?.imageUrl?.let {
                    interactionPreviewItemSmallUserGuess(it)
                }
            }
        }
    }
}

@Composable
internal fun InteractionPreviewItemSmallContent(
    interactionPreviewViewState: InteractionPreviewViewState,
    showTitle: Boolean,
    modifier: Modifier = Modifier
) {

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
    ) {
        renderInteractionIndicators(
            interactionIndicatorViewState = interactionPreviewViewState.interactionIndicatorViewState,
            modifier = Modifier.padding(dimensionResource(id = R.dimen.home_screen_interaction_card_details_header_padding))
        )
        // A weight with fill true makes each spacer take a share of the leftover height. With the
        // title shown, two equal spacers place it midway between indicators and button; without
        // it, the single spacer pushes the button to the bottom.
        Spacer(modifier = Modifier.weight(1f, true))
        if (showTitle) {
            InteractionTitle(
                text = interactionPreviewViewState.voting.entryPoint.title,
                modifier = Modifier.padding(horizontal = MaterialTheme.spacing.medium),
                color = Theme.colors.onSurface
            )
            Spacer(modifier = Modifier.weight(1f, true))
        }
        // Chained padding adds up: small on each side, plus medium below only.
        InteractionButton(
            interactionPreviewViewState,
            Modifier
                .padding(horizontal = MaterialTheme.spacing.small)
                .padding(bottom = MaterialTheme.spacing.medium),
        )
    }

}

/**
 * The BoxScope receiver gives access to align, so this can only be called inside a Box's content
 * and pins itself to that Box's bottom-start corner.
 */
@Composable
internal fun BoxScope.interactionPreviewItemSmallUserGuess(imageUrl: String, modifier: Modifier = Modifier) {
    // Padding comes before size, so the size is the image's own. aspectRatio(1f) keeps it square,
    // so the CircleShape clip after it gives a true circle, and Crop fills that square.
    AsyncImage(
        model = Image(imageUrl, ImageProfile.ORIGINAL).buildUrl(),
        contentDescription = null,
        modifier = modifier
            .align(Alignment.BottomStart)
            .padding(
                horizontal = MaterialTheme.spacing.small,
                vertical = dimensionResource(id = R.dimen.home_screen_interaction_user_guess_image_padding_vertical)
            )
            .size(dimensionResource(id = R.dimen.home_screen_interaction_user_voted_image_size))
            .aspectRatio(1f)
            .clip(shape = CircleShape),
        contentScale = ContentScale.Crop
    )
}
