/*
 * Bundles a voting with its logo image and theme colors, as built by QueryLiveInteractionData.
 */
package de.calrivex.liveInteractionBar.usecase

import androidx.compose.ui.graphics.Color
import de.calrivex.coreUi.models.Image
import de.calrivex.votings.domain.model.Voting

data class LiveInteractionData(
  val voting: Voting,
  val logoImage: Image,
  val backgroundColor: Color,
  val onBackgroundColor: Color,
)
