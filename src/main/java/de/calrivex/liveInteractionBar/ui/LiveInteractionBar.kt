package de.calrivex.liveInteractionBar.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.AsyncImage
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import de.calrivex.coreUi.models.Image
import de.calrivex.coreUi.models.ImageProfile
import de.calrivex.ui.theme.spacing
import de.renmezo.eve_core.voting.InteractionLink
import de.renmezo.calrivex.R

@Composable
fun LiveInteractionBar(
  viewState: LiveInteractionBarViewState,
  onInteractionClick: (InteractionLink) -> Unit,
  modifier: Modifier = Modifier
) {
  ConstraintLayout(
    modifier = modifier
      .fillMaxWidth()
      .height(dimensionResource(id = R.dimen.live_interaction_bar_height))
  ) {
    val (background, logo, pulse, label, badge) = createRefs()

    val backgroundHeight = dimensionResource(id = R.dimen.live_interaction_bar_background_height)

    Box(
      modifier = Modifier
        .constrainAs(background) {
          // Vertical bias 1 pins the background to the bottom of the bar, so any extra bar height
          // is left free above it for the raised logo.
          linkTo(
            start = parent.start,
            top = parent.top,
            end = parent.end,
            bottom = parent.bottom,
            verticalBias = 1f
          )
          width = Dimension.fillToConstraints
          height = Dimension.value(backgroundHeight)
        }
        .clip(RoundedCornerShape(topStart = MaterialTheme.spacing.medium, topEnd = MaterialTheme.spacing.medium))
        .background(viewState.backgroundColor)
        .clickable { onInteractionClick(viewState.voting.interactionLink) }
    )

    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.live_interaction_bar_anim))
    val progress by animateLottieCompositionAsState(composition, iterations = LottieConstants.IterateForever)

    val pulseSize = dimensionResource(id = R.dimen.live_interaction_bar_pulse_size)

    // The pulse animation is centered on the logo
    LottieAnimation(
      composition = composition,
      progress = progress,
      modifier = Modifier
        .constrainAs(pulse) {
          // Linking all four edges to the logo centres the pulse on it. Its size is independent of
          // the logo's, so it can extend past the logo's edges.
          linkTo(logo.start, logo.top, logo.end, logo.bottom)
          width = Dimension.value(pulseSize)
          height = Dimension.value(pulseSize)
        }
    )

    val badgeSize = dimensionResource(id = R.dimen.live_interaction_bar_badge_size)
    val badgeMarginStart = dimensionResource(id = R.dimen.live_interaction_bar_badge_margin_start)

    AsyncImage(
      model = viewState.voting.entryPoint.userGuesses.firstOrNull()?.imageUrl?.let {
        Image(it, ImageProfile.ORIGINAL)
      }?.buildUrl() ?: viewState.logoImage.buildUrl(),
      contentDescription = null,
      modifier = Modifier
        .constrainAs(logo) {
          start.linkTo(background.start, badgeMarginStart)
          top.linkTo(badge.bottom)
          width = Dimension.value(badgeSize)
          height = Dimension.value(badgeSize)
        }
        .clip(CircleShape),
      contentScale = ContentScale.Crop
    )

    // The offset is measured from the parent start, which is also the background's start.
    val barrier = createGuidelineFromStart(badgeSize + badgeMarginStart)

    VoteNowLabel(
      text = viewState.voting.entryPoint.label,
      color = viewState.onBackgroundColor,
      modifier = Modifier
        .constrainAs(label) {
          linkTo(
            start = logo.end,
            top = background.top,
            end = barrier,
            bottom = background.bottom
          )
          this.width = Dimension.fillToConstraints
        }
    )

    val badgeVerticalOffset = dimensionResource(id = R.dimen.live_interaction_bar_badge_vertical_offset)

    // Invisible anchor above the background that the logo hangs from
    Spacer(
      modifier = Modifier
        .constrainAs(badge) {
          // The badge bottom sits badgeVerticalOffset above the background top. The logo's top is
          // linked to it, so the logo begins that far above the background.
          bottom.linkTo(background.top, badgeVerticalOffset)
        }
    )
  }
}

@Composable
fun backgroundHeight(state: LiveInteractionBarViewState?): Dp =
  state?.let { dimensionResource(id = R.dimen.live_interaction_bar_background_height) } ?: 0.dp
